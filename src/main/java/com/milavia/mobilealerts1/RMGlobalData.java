/*
 * Acts as the Android Application object that screens reach through the application context. It
 * holds app-wide settings, colours, server and web page addresses, the scanned sensor list and
 * dashboard list, favourites and push messages, and the background tasks that talk to the server.
 * Init() sets the defaults, loadSettings() replaces each one that has a stored value, and
 * storeSettings() writes them back through defaultsWrite(), one small file per key. Every server
 * request gets a fresh signed parameter string from buildStandardParameterString(), takes its
 * endpoint from serverURL(), and starts one RMUniversalPostDownloadAndParseTask guarded by a
 * marker field, so a second request of the same kind is refused while the marker is 1. Per-type
 * lookups map the first two hex digits of a 12-character sensor ID to ENUM_SENSOR_TYPE, and from
 * there to unit, format, description and icon lists whose positions correspond per measured value.
 */
package com.milavia.mobilealerts1;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.milavia.mobilealerts1.Records.EventRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import com.milavia.mobilealerts1.helper.RMTheme;
import com.milavia.mobilealerts1.helper.RMUniversalPostDownloadAndParseTask;
import com.milavia.mobilealerts1.helper.SerializeObject;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Application-wide holder of constants, feature flags, colours, server and
 * store URLs, settings and shared state.
 *
 * Application subclass that holds app-wide state and settings. Most fields only get their defaults
 * from Init(), so they stay null or zero until Init() has run.
 *
 * Application subclass holding app-wide state, so activities and tasks can reach these flags and
 * task references through the application context. Each loader below starts at most one task of
 * its kind at a time.
 *
 * Holds the global settings and the per-sensor-type lookups for measurement units,
 * unit strings and image arrays.
 */
public class RMGlobalData
extends Application
{
    /**
     * Set only by Init(). The wake-lock, dialog, width and cache-delete helpers read it, so they
     * need Init() to have run before they are called; dialogErrorOK() also falls back to it when
     * no context is passed.
     */
    public static Context globalContext;
	/**
	 * These flags are static, so all users of the class share one connection state. They are only
	 * refreshed by updateConnectedFlags.
	 * Static, so every instance and caller sees the same connectivity state.
	 * updateConnectedFlags() refreshes both before any request that needs the network.
	 */
	public static boolean wifiConnected = false;
	public static boolean mobileConnected = false;

	public static final boolean	ALLWAYS_REQUEST_DEVICE_TOKEN = true;
    /**
     * Init() compares stringAppName against these same four texts, written out there as literals,
     * to choose the icon, store links and web page patterns; a change to one of these texts has to
     * be matched in those comparisons or no branch will apply.
     */
    public static final String APP_NAME_STRING_ELV_ALERTS = "ELV Alerts";
    public static final String APP_NAME_STRING_RENROVAN = "Mobile Alerts";
    public static final String APP_NAME_STRING_WEATHERHUB = "WeatherHub";
    public static final String APP_NAME_STRING_THERMO_CONNECT = "Thermo Connect";

    private static final String URL_GOOGLE_PLAY_RENROVAN_DIS = "https://play.google.com/store/apps/details?id=eu.renrovan.mobilealerts";
	private static final String URL_GOOGLE_PLAY_MARKET_RENROVAN_DIS = "market://details?id=eu.renrovan.mobilealerts";
	private static final String URL_GOOGLE_PLAY_MY_ALERTS_DIS = "https://play.google.com/store/apps/details?id=eu.renrovan.myalerts";
	private static final String URL_GOOGLE_PLAY_MARKET_MY_ALERTS_DIS = "market://details?id=eu.renrovan.myalerts";
    private static final String URL_GOOGLE_PLAY_WEATHERHUB_DIS = "https://play.google.com/store/apps/details?id=eu.renrovan.weatherhub";
	private static final String URL_GOOGLE_PLAY_MARKET_WEATHERHUB_DIS = "market://details?id=eu.renrovan.weatherhub";
    private static final String URL_GOOGLE_PLAY_THERMO_CONNECT_DIS = "https://play.google.com/store/apps/details?id=eu.renrovan.thermoconnect";
	private static final String URL_GOOGLE_PLAY_MARKET_THERMO_CONNECT_DIS = "market://details?id=eu.renrovan.thermoconnect";

    private static final String URL_GOOGLE_PLAY_REMOTE_MONITOR = "https://play.google.com/store/apps/details?id=com.milavia.remotemonitor";
	private static final String URL_GOOGLE_PLAY_MARKET_REMOTE_MONITOR = "market://details?id=com.milavia.remotemonitor";

    /**
     * Init() assigns stringIcon the matching name for the current app name as a literal, so
     * renaming an icon resource means changing it in both places.
     */
    private static final String ICON_NAME_STRING_MY_ALERTS = "elv_icon_512_no_alpha";
    private static final String ICON_NAME_STRING_RENROVAN = "technoline_icon_512_no_alpha";
    private static final String ICON_NAME_STRING_WEATHERHUB = "tfa_icon_512_no_alpha";
    private static final String ICON_NAME_STRING_THERMO_CONNECT = "thermoconnect_icon_512_no_alpha";

    /**
     * This default matches APP_NAME_STRING_RENROVAN; keep the two texts equal if either
     * changes.
     */
    public String stringAppName = "Mobile Alerts"; // "ELV Alerts", "Thermo Connect", "WeatherHub", "Mobile Alerts"
	public final String stringAppNamePrefix = "Mobile Alerts";
	/**
	 * Resource name of the app icon; Init() overwrites it in each of its four app-name branches,
	 * and this default remains only when stringAppName matches none of them.
	 */
	public String stringIcon = "technoline_icon_512_no_alpha";
	/**
	 * Default store links, replaced in each of Init()'s four app-name branches; the market: form
	 * and the https form carry the same application id, so either can open the same listing.
	 */
	public String URL_APP_MARKET = "market://details?id=com.example.remotemonitor";
	public String URL_APP_APPSTORE = "https://play.google.com/store/apps/details?id=com.example.remotemonitor";

    /**
     * These switches are static final constants, so the compiler folds their values into every
     * use; changing one takes a rebuild and cannot be done at runtime, unlike
     * DASHBOARD_FULL_BG_COLOR below.
     */
    public static final boolean ALLWAYS_LOAD_FROM_SERVER = false;

    public static final boolean ON_START_SHOW_VERSION_TOAST = false;

    public static final boolean DISABLE_LOADING_TASKS = false;

    public static final boolean GOOGLE_ANALYTICS = true;

    public static final boolean FAKE_MODUL_SEARCH = false;

    public static final boolean DISABLE_IMAGE_INVERTING = false;
    /**
     * Not final, unlike its neighbours, so this can be switched at runtime.
     * Read on every call of both icon methods, so changing it switches every later lookup
     * app-wide. Lists returned earlier are not updated. Being static, it is shared by all
     * instances.
     * When false, the theme is reset to theme 0 while loading the settings.
     */
    public static boolean DASHBOARD_FULL_BG_COLOR = true;

    public static boolean DEBUG_FAST_START;
    /**
     * Switch between different server urls.
     */
    public static boolean DEBUG_USE_TESTSERVER_DOMAIN = false;
    public static final boolean DEBUG_DEFAULTS_READ_WRITE = false;
    public static final boolean DEBUG_DASHBOARD_SHOW_BG = false;
    public static final boolean DEBUG_SHOW_TABLE_HEADER = false;
    public static final boolean USE_COLORED_INFO_TEXTS = false;
    public static final boolean DEBUG_HUMIDITOR_MONITOR_FULL_GRAPHIC = false;

    public static final boolean DEBUG_ADD_DEFAULT_SENSOR = false;
    public static final boolean DEBUG_FAKE_DATA_SENSOR_01 = false;
    public static final boolean DEBUG_FAKE_DATA_SENSOR_0A = false;
    public static final boolean DEBUG_FAKE_DATA_SENSOR_11 = false;
    public static final boolean DEBUG_FAKE_LOW_BATT = false;

    public static final boolean ADD_DEMO_DASHBOARD_MODE = false;

    public static final boolean USE_OLD_VIRTUAL_DEVICE_CONFIGURE = true;

    // Sensor types enabled in the app
    public static final boolean USE_SENSOR_01 = true;
    public static final boolean USE_SENSOR_02 = true;
    public static final boolean USE_SENSOR_03 = true;
    public static final boolean USE_SENSOR_04 = true;
    public static final boolean USE_SENSOR_05 = true;
    public static final boolean USE_SENSOR_06 = true;
    public static final boolean USE_SENSOR_07 = true;
    public static final boolean USE_SENSOR_08 = true;
    public static final boolean USE_SENSOR_09 = true;
    public static final boolean USE_SENSOR_0A = true;
    public static final boolean USE_SENSOR_0B = true;
    public static final boolean USE_SENSOR_0E = true;
    public static final boolean USE_SENSOR_0F = true;
    public static final boolean USE_SENSOR_10 = true;
    public static final boolean USE_SENSOR_11_TFA = true;
    public static final boolean USE_SENSOR_12 = true;
    public static final boolean USE_SENSOR_15 = true;
    public static final boolean USE_SENSOR_17 = true;
    public static final boolean USE_SENSOR_18 = true;
    public static final boolean USE_SENSOR_20 = true;
    public static final boolean USE_SENSOR_FF_VIRTUAL_DEVICE = true;

    // Demo dashboard sensors
    public static final String DEMO_DASHBOARD_SENDER_ID_01 = "010000083E2D";
    /**
     * loadSensorIDsForDemoMode() adds sensors with exactly these IDs and descriptions, written
     * there as literals. Each ID is 12 characters and its first two hex digits select the type in
     * deviceGetTypeByIDString(), so an ID starting "0B" becomes SENSOR_ID_0B_TYPE_D_V_V.
     */
    public static final String DEMO_DASHBOARD_SENDER_ID_02 = "024AF224A292";
    public static final String DEMO_DASHBOARD_SENDER_ID_03 = "0333C94B9BF7";
    public static final String DEMO_DASHBOARD_SENDER_ID_04 = "043E5B985F00";
    public static final String DEMO_DASHBOARD_SENDER_ID_05 = "050893269DE8";
    public static final String DEMO_DASHBOARD_SENDER_ID_06 = "0602622F1140";
    public static final String DEMO_DASHBOARD_SENDER_ID_07 = "0706D3E17D33";
    public static final String DEMO_DASHBOARD_SENDER_ID_08 = "080009B2A4B0";
    public static final String DEMO_DASHBOARD_SENDER_ID_09 = "0900B8046A0E";
    public static final String DEMO_DASHBOARD_SENDER_ID_0A = "0A112233000B";
    public static final String DEMO_DASHBOARD_SENDER_ID_0B = "0B21A22EF27D";
    public static final String DEMO_DASHBOARD_SENDER_ID_0E = "0E000A15D1FF";
    public static final String DEMO_DASHBOARD_SENDER_ID_0F = "0F16050300C6";
    public static final String DEMO_DASHBOARD_SENDER_ID_10 = "10014613A917";
    public static final String DEMO_DASHBOARD_SENDER_ID_11 = "1100C9DBFA48";
    public static final String DEMO_DASHBOARD_SENDER_ID_12 = "120AE93FDA36";
    public static final String DEMO_DASHBOARD_SENDER_ID_FF = "FF0000000009";
    /**
     * A virtual device's sensorMore text: three member IDs separated by semicolons, then a flag
     * field. isPartOfExistingWeatherStation() searches this text, and
     * isMemberOfVirtualDeviceAndHidden() hides the three members when the fourth field is "1".
     */
    public static final String DEMO_DASHBOARD_SENDER_ID_FF_MORE = "0333C94B9BF7;080009B2A4B0;0B21A22EF27D;0";
    public static final String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_01 = "Demo ID 01";
    public static final String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_02 = "Demo ID 02";
    public static final String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_03 = "Demo ID 03";
    public static final String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_04 = "Demo ID 04";
    public static final String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_05 = "Demo ID 05";
    public static final String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_06 = "Demo ID 06";
    public static final String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_07 = "Demo ID 07";
    public static final String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_08 = "Demo ID 08";
    public static final String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_09 = "Demo ID 09";
    public static final String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_0A = "Demo ID 0A";
    public static final String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_0B = "Demo ID 0B";
    public static final String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_0E = "Sample ID 0E";
    public static final String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_0F = "Demo ID 0F";
    public static final String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_10 = "Demo ID 10";
    public static final String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_11 = "Demo ID 11";
    public static final String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_12 = "Demo ID 12";
    public static final String DEMO_DASHBOARD_SENDER_USER_DESCRIPTION_FF = "Demo ID FF";

    // Sample sensors
    public static final String DEMO_SENDER_DATE = "31.08.2015";
    public static final String DEMO_SENDER_ID_03 = "0301548CBC4A";
    public static final String DEMO_SENDER_ID_08 = "08004EA0B619";
    public static final String DEMO_SENDER_ID_09 = "090005AC99E2";
    public static final String DEMO_SENDER_ID_0B = "0B002FA7C3D3";
    public static final String DEMO_SENDER_ID_10 = "107EEEB46F02";
    public static final String DEMO_SENDER_ID_12 = "1200099803A1";
    /**
     * addSampleSensor() gives the type 12 sample this sensorMore text, naming one other sample
     * sensor followed by a semicolon.
     */
    public static final String DEMO_SENDER_ID_12_MORE = "0301548CBC4A;";
    public static final String DEMO_SENDER_ID_FF = "FF0000000001";
    /**
     * addSampleSensor() uses this text as sensorMore of the virtual device sample, so each of the
     * three named samples counts as part of an existing virtual device in
     * isPartOfExistingWeatherStation(); the trailing "0" keeps them visible in
     * isMemberOfVirtualDeviceAndHidden().
     */
    public static final String DEMO_SENDER_ID_FF_MORE = "0301548CBC4A;08004EA0B619;0B002FA7C3D3;0";
    public static final String DEMO_SENDER_MORE = "Demo sender for test";
    public static final String DEMO_SENDER_USER_DESCRIPTION_03 = "Sample Sensor Berlin";
    public static final String DEMO_SENDER_USER_DESCRIPTION_08 = "Sample Rain Sensor";
    public static final String DEMO_SENDER_USER_DESCRIPTION_09 = "Sample Sensor Hannover";
    public static final String DEMO_SENDER_USER_DESCRIPTION_0B = "Sample Wind Sensor";
    public static final String DEMO_SENDER_USER_DESCRIPTION_10 = "Sample Contact Sensor";
    public static final String DEMO_SENDER_USER_DESCRIPTION_12 = "Sample Sensor Humidity Guard";
    public static final String DEMO_SENDER_USER_DESCRIPTION_FF = "Sample Weather Station";

    // Constant-----------------------------------------------------------------------
    public static final long TEMPERATURE_NOTCONNECTED = 0xAA0AL;
    public static final long TEMPERATURE_OVERFLOW = 0xFF0FL;
    //convert in mm/Tick
    public static final float RAIN_SENSOR_CLICK_IN_MM = 0.258f;        //mm/Triger
    /**
     * Timeouts in seconds, e.g. 15*60 = 900. getLastSeenTimeoutForType() repeats these values as
     * literals (4*60*60 + 10*60 = 15000 for the rain type, 5*60*60 = 300*60 = 18000 for type 0A),
     * so a change here has to be made there as well.
     */
    public static final int LAST_SEEN_TIMEOUT_TYPES_01_TO_09 = 15*60;
    public static final int LAST_SEEN_TIMEOUT_TYPE_08 = 4*60*60 + 10*60;
    public static final int LAST_SEEN_TIMEOUT_TYPES_0A = 5*60*60;
    public static final int LAST_SEEN_TIMEOUT_TYPE_0B = 30*60;
    public static final int LAST_SEEN_TIMEOUT_TYPE_10 = 13*60*60;
    public static final int LAST_SEEN_TIMEOUT_TYPE_12 = 32*60;
    public static final int LAST_SEEN_TIMEOUT_TYPE_15 = 2*60*60;
    public static final int LAST_SEEN_TIMEOUT_TYPE_20 = 31*60;

	/**
	 * Plain-HTTP production endpoints. serverURL() chooses among the four families below by
	 * setting_use_testserver and setting_use_https, and may then replace the host with
	 * setting_server_address.
	 */
	public final String URL_HTTP_UPDATE_SETTINGS = "http://www.server.example:8080/api/v1/device/updatesettings";
	public final String URL_HTTP_MEASUREMENTS = "http://www.server.example:8080/api/v1/device/measurements";
	public final String URL_HTTP_DEVICE = "http://www.server.example:8080/api/v1/device";
	public final String URL_HTTP_DASHBOARD = "http://www.server.example:8080/api/v1/dashboard";
	public final String URL_HTTP_UPDATE_EXPORT = "http://www.server.example:8080/api/v1/device/sendmeasurements";
	public final String URL_HTTP_RESET_MINMAX = "http://www.server.example:8080/api/v1/device/resetminmax";
    public final String URL_HTTP_CLONE_PHONEID = "http://www.server.example:8080/api/v1/device/clonephoneid";

    /**
     * HTTPS production endpoints; these are picked with the defaults Init() sets, https on and
     * test server off.
     */
    public final String URL_HTTPS_UPDATE_SETTINGS = "https://www.server.example/api/v1/device/updatesettings";
    public final String URL_HTTPS_MEASUREMENTS = "https://www.server.example/api/v1/device/measurements";
    public final String URL_HTTPS_DEVICE = "https://www.server.example/api/v1/device";
    public final String URL_HTTPS_DASHBOARD = "https://www.server.example/api/v1/dashboard";
    public final String URL_HTTPS_UPDATE_EXPORT = "https://www.server.example/api/v1/device/sendmeasurements";
    public final String URL_HTTPS_RESET_MINMAX = "https://www.server.example/api/v1/device/resetminmax";
    public final String URL_HTTPS_CLONE_PHONEID = "https://www.server.example/api/v1/device/clonephoneid";

    /**
     * Plain-HTTP test server endpoints, used only when setting_use_testserver is true and
     * setting_use_https is false.
     */
    public final String URL_HTTP_TESTSERVER_UPDATE_SETTINGS = "http://test.server.example:8080/api/v1/device/updatesettings";
    public final String URL_HTTP_TESTSERVER_MEASUREMENTS = "http://test.server.example:8080/api/v1/device/measurements";
    public final String URL_HTTP_TESTSERVER_DEVICE = "http://test.server.example:8080/api/v1/device";
    public final String URL_HTTP_TESTSERVER_DASHBOARD = "http://test.server.example:8080/api/v1/dashboard";
    public final String URL_HTTP_TESTSERVER_UPDATE_EXPORT = "http://test.server.example:8080/api/v1/device/sendmeasurements";
    public final String URL_HTTP_TESTSERVER_RESET_MINMAX = "http://test.server.example:8080/api/v1/device/resetminmax";
    public final String URL_HTTP_TESTSERVER_CLONE_PHONEID = "http://test.server.example:8080/api/v1/device/clonephoneid";

    /**
     * HTTPS test server endpoints; loadSettings() restores the test server flag only when
     * DEBUG_USE_TESTSERVER_DOMAIN is true, so otherwise these stay unselected after a restart.
     */
    public final String URL_HTTPS_TESTSERVER_UPDATE_SETTINGS = "https://test.server.example/api/v1/device/updatesettings";
    public final String URL_HTTPS_TESTSERVER_MEASUREMENTS = "https://test.server.example/api/v1/device/measurements";
    public final String URL_HTTPS_TESTSERVER_DEVICE = "https://test.server.example/api/v1/device";
    public final String URL_HTTPS_TESTSERVER_DASHBOARD = "https://test.server.example/api/v1/dashboard";
    public final String URL_HTTPS_TESTSERVER_UPDATE_EXPORT = "https://test.server.example/api/v1/device/sendmeasurements";
    public final String URL_HTTPS_TESTSERVER_RESET_MINMAX = "https://test.server.example/api/v1/device/resetminmax";
    public final String URL_HTTPS_TESTSERVER_CLONE_PHONEID = "https://test.server.example/api/v1/device/clonephoneid";


    public static final String STANDARD_MEASUREMENT_CACHE_FILE_NAME = "RMMeasurementsCache_%s";

    public static final int STATE_CATALOG_INIT = 0;
    public static final int STATE_CATALOG_LOADING = 1;
    public static final int STATE_CATALOG_LOADED = 2;
    public static final int STATE_CATALOG_ERROR = 3;

    // Web-Seiten Adressen
    public final String URL_START_RENROVAN = "https://portal.example/vendor/%s/android/dashboard.html?theme=%d&cnt=%d";
    /**
     * This has the same value as URL_START_RENROVAN, so choosing either one gives the same
     * start page.
     */
    public final String URL_START_ELV_ALERTS = "https://portal.example/vendor/%s/android/dashboard.html?theme=%d&cnt=%d";
    public final String URL_START_THERMO_CONNECT = "https://www.portal.example/thermoconnect/%s/android/start.html?theme=%d&cnt=%d";
    public final String URL_START_WEATHERHUB = "https://app.partner.example/weatherhub/%s/android/infos.html?theme=%d&cnt=%d";
    /**
     * Current start page pattern. Init() replaces it in each of its four app-name branches; the
     * default stays only when no branch matches.
     */
    public String URL_START = URL_START_RENROVAN;

    // in verschiedenen Sprachen

    public final String URL_START2_RENROVAN_DE =  "https://portal.example/%s/category/de-app/?theme=%d&cnt=%d";
    public final String URL_START2_RENROVAN_EN =  "https://portal.example/%s/category/en-app/?theme=%d&cnt=%d";
    public final String URL_START2_RENROVAN_FR =  "https://portal.example/%s/category/fr-app/?theme=%d&cnt=%d";

    /**
     * This variant takes the language code as its %s, placed in the query as lang= rather than in
     * the path.
     */
    public final String URL_START2_WEATHERHUB = "https://www.partner-shop.example/themenwelten/smarthome/?lang=%s&theme=%d&cnt=%d";
    /**
     * Init() switches this to the German or French pattern when Locale.getDefault().getLanguage()
     * returns "de" or "fr", in two of its app branches; another branch uses a shop page with lang
     * in the query, and the fourth leaves this value as it is.
     */
    public String URL_START2 = URL_START2_RENROVAN_EN;


    // What's new pages
    public final String URL_WHAT_IS_NEW_RENROVAN = "https://portal.example/vendor/%s/android/whatsnew.html?theme=%d&cnt=%d";
    public final String URL_WHAT_IS_NEW_WEATHERHUB = "https://app.partner.example/weatherhub/%s/android/updateinfo.html?theme=%d&cnt=%d";
    /**
     * Init() sets the what's-new pattern in only two of its four app branches; the other two keep
     * this default. buildStandardParameterString() raises goToWhatIsNew for two package names when
     * the build changes.
     */
    public String URL_WHAT_IS_NEW = URL_WHAT_IS_NEW_RENROVAN;

    // terms and conditions
    public final String URL_AGB_RENROVAN = "https://www.portal.example/vendor/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
    public final String URL_AGB_MY_ALERTS = "https://www.portal.example/myportal/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
    public final String URL_AGB_THERMO_CONNECT = "https://www.portal.example/thermoconnect/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
    public final String URL_AGB_WEATHERHUB = "https://app.partner.example/weatherhub/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
    /**
     * Terms page pattern; each of Init()'s four app branches replaces it.
     */
    public String URL_AGB = URL_AGB_RENROVAN;

    // help pages
    public final String URL_HELP_RENROVAN = "https://www.portal.example/vendor/%s/android/index.html?theme=%d&cnt=%d";
    public final String URL_HELP_MY_ALERTS = "https://www.portal.example/myportal/%s/android/index.html?theme=%d&cnt=%d";
    public final String URL_HELP_THERMO_CONNECT = "https://www.portal.example/thermoconnect/%s/android/index.html?theme=%d&cnt=%d";
    public final String URL_HELP_WEATHERHUB = "https://app.partner.example/weatherhub/%s/android/index.html?theme=%d&cnt=%d";
    public String URL_HELP = URL_HELP_RENROVAN;

    /**
     * Takes four arguments: a %s path part, a %s inserted after "ID" in the file name, then the
     * theme and count integers.
     */
    public final String URL_SAMPLE_SENSOR_INFO_RENROVAN = "https://www.portal.example/vendor/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
    public final String URL_SAMPLE_SENSOR_INFO_MY_ALERTS = "https://www.portal.example/myportal/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
    public final String URL_SAMPLE_SENSOR_INFO_THERMO_CONNECT = "https://www.portal.example/thermoconnect/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
    public final String URL_SAMPLE_SENSOR_INFO_WEATHERHUB = "https://app.partner.example/weatherhub/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
    public String URL_SAMPLE_SENSOR_INFO = URL_SAMPLE_SENSOR_INFO_RENROVAN;

    public final String URL_ID20_INFO_RENROVAN = "https://www.portal.example/vendor/%s/android/info/ID20.html?theme=%d&cnt=%d";
    public final String URL_ID20_INFO_MY_ALERTS = "https://www.portal.example/myportal/%s/android/info/ID20.html?theme=%d&cnt=%d";
    public final String URL_ID20_INFO_THERMO_CONNECT = "https://www.portal.example/thermoconnect/%s/android/info/ID20.html?theme=%d&cnt=%d";
    public final String URL_ID20_INFO_WEATHERHUB = "https://app.partner.example/weatherhub/%s/android/info/ID20.html?theme=%d&cnt=%d";
    public String URL_ID20_INFO = URL_ID20_INFO_RENROVAN;

    public final String URL_INFO_GRAPHIC2_RENROVAN= "https://www.portal.example/vendor/%s/android/graphic-info2.html?theme=%d&cnt=%d";
    /**
     * Init() never assigns this field, so every app name keeps this pattern.
     */
    public String URL_INFO_GRAPHIC2 = URL_INFO_GRAPHIC2_RENROVAN;

    // graphic info pages
    public final String URL_INFO_GRAPHIC_RENROVAN= "https://www.portal.example/vendor/%s/android/graphic-info.html?theme=%d&cnt=%d";
    public final String URL_INFO_GRAPHIC_MY_ALERTS= "https://www.portal.example/myportal/%s/android/graphic-info.html?theme=%d&cnt=%d";
    public final String URL_INFO_GRAPHIC_THERMO_CONNECT= "https://www.portal.example/thermoconnect/%s/android/graphic-info.html?theme=%d&cnt=%d";
    public final String URL_INFO_GRAPHIC_WEATHERHUB= "https://app.partner.example/weatherhub/%s/android/graphic-info.html?theme=%d&cnt=%d";
    public String URL_INFO_GRAPHIC = URL_INFO_GRAPHIC_RENROVAN;

    // forward info pages
    public final String URL_INFO_FORWARD_RENROVAN= "https://www.portal.example/vendor/%s/android/forward.html?theme=%d&cnt=%d";
    public final String URL_INFO_FORWARD_MY_ALERTS= "https://www.portal.example/myportal/%s/android/forward.html?theme=%d&cnt=%d";
    public final String URL_INFO_FORWARD_THERMO_CONNECT= "https://www.portal.example/thermoconnect/%s/android/forward.html?theme=%d&cnt=%d";
    public final String URL_INFO_FORWARD_WEATHERHUB= "https://app.partner.example/weatherhub/%s/android/forward.html?theme=%d&cnt=%d";
    public String URL_INFO_FORWARD = URL_INFO_FORWARD_RENROVAN;

    public static final int STANDARD_FRAME_WIDTH = 10;

    // Colours
    public int RMCOLOR_formtileInputBackgroundColor;
    /**
     * Colour ints filled by Init() from resources; red, green, yellow and orange come from
     * setBackgroundAlertColors(). All are 0 until Init() has run.
     */
    public int globalBlueColor;
    public int globalDarkgreyColor;
    public int globalFrameColor;
    public int globalGreenColor;
    public int globalHeaderGreyColor;
    public int globalHeaderGreyColor2;
    public int globalLigthgreyColor;
    public int globalOrangeColor;
    public int globalRedColor;
    public int globalSettingsBackgroundColor;
    public int globalSettingsLightGreyColor;
    public int globalSettingsTextColor;
    public int globalTextColor;
    /**
     * Created and initialised in Init(). storeSettings(), setBackgroundAlertColors(),
     * predefinedBitmaps(), deviceGetImageArray() and the scaler backgrounds dereference it, and
     * FAVerifyTheme() rebuilds it when it is found null.
     */
    public RMTheme globalTheme;
    public int globalTopBottomColor;
    public int globalYellowColor;

    // Shared data
    public ArrayList arrayAlerts;
    public ArrayList<EventRecord> arrayAllEvents;
	/**
	 * addSampleSensor() and loadSensorIDsFromUserDefaults() add each new sensor to this list and
	 * to arrayScannedSensorIDs together; addSampleSensor() inserts at the front of both.
	 */
	public ArrayList<RMSensorDeviceRecord> arrayDashBoard; 		// contains all dashboard sensors in an own list
	/**
	 * addToFavorites() and removeFromFavorites() change this list together with arrayFavorites;
	 * removeFromFavorites() logs an error when their sizes differ afterwards.
	 */
	public ArrayList<Integer> arrayEventIds = null;			// Messages - favorite IDs
	public ArrayList<EventRecord> arrayFavorites = null; 			// Messages - favorite events
    public ArrayList arrayMeasurements;
    public ArrayList<RMRainSensorMeasurementRecord> arrayRainSensorMeasurements;
	/**
	 * Source of the records persisted by storeSensorIDsInUserDefaults() and of the deviceids sent
	 * by loadDashboard(); records loaded from storage always carry 12-character IDs.
	 */
	public ArrayList<RMScannedSensorRecord> arrayScannedSensorIDs;	// contains all scanned sensors
    public ArrayList<RMWindmeterMeasurementRecord> arrayWindmeterMeasurements;
    public RMDelegateViewController delegateVC;
	/**
	 * Sent verbatim after &deviceids= while cloningProcessStarted is true, and saved and restored
	 * by storeSettings() and loadSettings().
	 */
	public String deviceids = "";			// This variable is not a cache for deviceids. It is used by loadDashboard during the cloning process.
    /**
     * Init() sets it from a string resource; loadSettings() replaces it with the stored value. It
     * is sent as phoneid in every request.
     */
    public String phoneID;
    public String primarydomain;
	/**
	 * Rebuilt on every call of buildStandardParameterString(), so it carries a fresh timestamp and
	 * request token each time a request is prepared.
	 */
	public String standardParameterString = ""; 					// Used by loadDashboard
    /**
     * Init() sets it to "empty"; it is sent as devicetoken in the standard parameters.
     */
    public String stringDeviceToken;
    /**
     * Holds the installation UUID after Init() has read it through Installation; it stays "empty"
     * if that ID comes back null or empty.
     */
    public String stringVendorID;
    int nrOfNewMessages;
    public int pageSize;
    public float mainScale;
    /**
     * Set by Init() from determineIsTablet().
     */
    public boolean isTablet;
    public int typ11SelectedChannel;

    // State flags
    public boolean alertSettingsChanged;
    public boolean cloningInProcess;
	// During the cloning process loadDashboard will be executed, but a new loading
	// of the dashboard from the database should not happen.
	public boolean cloningProcessStarted = false;
    public boolean favoritesChanged;
	/**
	 * buildStandardParameterString() clears this once a stored build string exists, and
	 * loadSensorIDsFromUserDefaults() clears it after adding the sample sensors.
	 */
	public boolean firstAppInstallation = true;			 		// Flag for first installation, the sample sensors are added once
    public boolean goToAppstore;
    public boolean goToScanner;
    /**
     * Set by buildStandardParameterString() when the build number changes for two of the package
     * names it checks; Init() clears it.
     */
    public boolean goToWhatIsNew;
    //these flags mark if a task was running and performed a callback method
    public boolean loadingAlertsDone;
    public boolean loadingCloneSettingsDone;
    public boolean loadingDashboardDone;
    public boolean loadingExportSettingsDone;
    public boolean loadingHistoryDone;
    public boolean loadingMinMaxResetDone;
    public boolean loadingSensorDetailDone;
    public boolean loadingUpdateSettingDone;
    public boolean redrawDashboard;
    public boolean showDashboardLastEntry;
    public boolean showPushNotificationsInFavorites;
    public boolean updateDashBoard;
    public boolean updateDashBoardAppplicationActive;
    public boolean updateHumidityMonitorDelayed;
    public boolean updateSensorDetail;
    public boolean updateSettingCells;
    public boolean updateSettingsForMultiframe;
    public boolean updateVirtualDeviceDelayed;
    public boolean updateVirtualDeviceGUI;
    public boolean windmeterRunRoseAnimation;

    // Push notifications
    public boolean pushNotificationsAlert;
    public boolean pushNotificationsBadge;
    public boolean pushNotificationsSound;

    // Time ranges
    public Date rainSensorStartDate;
    public Date rainSensorStopDate;
    public Date virtualDeviceStartDate;
    public Date virtualDeviceStopDate;
    public Date windmeterStartDate;
    public Date windmeterStopDate;

    // Settings
    public boolean setting_GUI_automatic_timezone;
    /**
     * loadSettings() always leaves this false, whatever value was stored.
     */
    public boolean setting_GUI_show_header;
    /**
     * Offset from UTC in minutes, e.g. 60 for UTC+1; the time formatting multiplies it by 60 to
     * add it to Unix seconds, and it is sent as timezoneoffset.
     */
    public int setting_GUI_timezone;
    /**
     * Overwritten from the system 24-hour setting by loadSettings() and by every time formatting
     * call with a non-zero time, so a stored value does not persist across those calls.
     */
    public boolean setting_GUI_use_24hour;
    public boolean setting_GUI_use_colors;
    public boolean setting_GUI_use_local_time;
    public boolean setting_PlaySoundForNewMessage;
    /**
     * Values 0 to 4 select the wind speed unit in the order m/s, km/h, miles/h, kn, Bft, as
     * deviceGetUnitStringArray() spells them; mode 4 also switches the speed formats to whole
     * numbers. It is sent as speedunit.
     */
    public int setting_Units_speed_mode;
    public boolean setting_Units_use_celsius;
    public boolean setting_Units_use_celsius_changed;
    public boolean setting_Units_use_mm;
    public boolean setting_accept_tac;
    public boolean setting_allowTracking;
    public boolean setting_always_start_with_dashboard;
    public boolean setting_ccon;
    public boolean setting_disable_standby;
    public boolean setting_disable_start_graphic;
    public boolean setting_load_weatherstation_data_cylic;
    public String setting_oldBuildStr;
    /**
     * Sent as pagesize by loadAlerts(). Init() sets 500, but loadSettings() sets 5000 when no
     * value is stored.
     */
    public int setting_pageSize;
    public boolean setting_scanner_use_keyboard;
    public boolean setting_show_debug_info;
	public boolean setting_use_https = true; 				// Control HTTP/HTTPS protocol to use here
    /**
     * loadSettings() restores this only when DEBUG_USE_TESTSERVER_DOMAIN is true; otherwise it
     * stays at Init()'s false.
     */
    public boolean setting_use_testserver;
    public String setting_server_address = "";		// host[:port] of the server, "" for the URL_* addresses

	// Flags
	public boolean setting_demo_mode_active = false;
	public ArrayList<String> arrayPushMessages = null;
	/**
	 * Index of the next push message verifyPushMessages() will show;
	 * loadMessagesFromUserDefaults() restores it from setting_cntPushMessages and falls back to
	 * the message count.
	 */
	int cntPushMessages = 0;
	/**
	 * Chooses the content background colours in the scalers: black when true (transparent content
	 * with black zoom layout for non-zero themes in the dashboard scaler), yellow and magenta when
	 * false.
	 */
	public boolean setting_scaleBackroundBlack = true;
	/**
	 * 0 uses the full width, 1 narrows the content to screenSizeLinitDP and centres it, 2 narrows
	 * and then scales the content up so it fills the screen width; each scaler reads it.
	 */
	public int setting_screenMode = 0;

    public final int DEFAULT_SHORT_CONNECTION_TIMEOUT_TIME =  15;
	public int connectTimeoutTime = DEFAULT_SHORT_CONNECTION_TIMEOUT_TIME;

	// Flags/Informationen bei den Dashboard Anfragen
	public String stringAnswerFromServer = "";
	//marker == 1 means the corresponding task is still running
	public int markerDashboardLoaded = 0;	// set to 1 while the dashboard is loading

	/**
	 * loadDashboard() refuses while markerDashboardLoaded is 1 without looking at this task's
	 * status, so the marker has to be set back to 0 before another dashboard load can start.
	 */
	public RMUniversalPostDownloadAndParseTask taskDashBoard = null; // retrieves all the dashboard information

	/**
	 * Each marker and task pair below follows one rule: the loader sets the marker to 1 and starts
	 * a new task, and on its next call resets the marker to 0 when the task is null or FINISHED,
	 * so the marker clears itself once the AsyncTask has ended.
	 */
	public int markerSensorLoaded = 0;

	public RMUniversalPostDownloadAndParseTask taskSensorDetail = null;

	public int markerUpdateSetting = 0;
	public RMUniversalPostDownloadAndParseTask taskSensorUpdateSettings = null;

	public int markerUpdateHistory = 0;
	public RMUniversalPostDownloadAndParseTask taskUpdateHistory = null;
	public Calendar historyDate = null;

	public int markerUpdateAlerts = 0;
	public RMUniversalPostDownloadAndParseTask taskUpdateAlerts = null;
	public Calendar AlertsDate = null;

	public int markerExportSettings = 0;
	public RMUniversalPostDownloadAndParseTask taskExportSettings = null;

	public int markerCloneSettings = 0;
	public RMUniversalPostDownloadAndParseTask taskCloneSettings = null;

	public int markerMinMaxReset = 0;
	public RMUniversalPostDownloadAndParseTask taskMinMaxReset = null;
	public boolean startMinMaxUpdate = false;
	public int MinMaxIndex = 0;

    // Allgemeine Daten
    public RMMainRegister globalMainRegister = null;
    /**
     * When set, the scalers subtract its visible tab bar height from the usable screen height.
     */
    public RMTabhostViewController tabhostController = null;
	public boolean dashBoardTopmostVC = false;
	public boolean applicationWasInBackground = true;

	// Die aktuelle View
	public Activity activeViewController = null;

	public Bitmap bitmapValue1 = null;
	public Bitmap bitmapValue2 = null;
	public Bitmap bitmapValue3a = null;
	public Bitmap bitmapValue3b = null;
	public Bitmap bitmapValue4a = null;
	public Bitmap bitmapValue4b = null;

	/**
	 * Filled by predefinedBitmaps(), which Init() calls after the theme exists, because the tint
	 * of the white dot and of the pressure icon depends on globalTheme.
	 */
	public Bitmap bitmapDotDark = null;
	public Bitmap bitmapDotWhite= null;
	public Bitmap bitmapRefreshRed = null;
	public Bitmap bitmapDeleteRed = null;
	public Bitmap bitmapValue1_ID18 = null;

	public String strLastScannedSensorID = "";

	/**
	 * Set to the status bar height by the two magic scalers in their no-width-limit case, and used
	 * as the Y offset by setMagicScreenScaler() in mode 2.
	 */
	public float masterOffsetY = 0;

	/**
	 * Width limit in dp; the scalers multiply it by the display density, e.g. 400 dp at density
	 * 2.0 gives 800 px.
	 */
	public int screenSizeLinitDP = 400;
	public int screenRescaleCounter = 0;


	/**
	 * Linear search of arrayEventIds; comparing an Integer element with an int unboxes it, so the
	 * match is by value. Returns the first index or -1, and needs arrayEventIds non-null, which
	 * Init() and loadFavoritesFromUserDefaults() ensure.
	 */
	public int getIsInStoredFavoritesIDs(int eventID)
	{
		for( int i = 0; i < arrayEventIds.size(); i++ )
		{
			if( arrayEventIds.get(i) == eventID ) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Same search over arrayFavorites by eventId; removeFromFavorites() uses it to find the event
	 * record that belongs to an ID it removed.
	 */
	private int getIsInStoredFavorites(int eventID)
	{
		for( int i = 0; i < arrayFavorites.size(); i++ )
		{
			if( arrayFavorites.get(i).eventId == eventID )
				return i;
		}
		return -1;
	}

	/**
	 * Splits each scanned record into four parallel string lists and writes each list through
	 * SerializeObject to its own file. loadSensorIDsFromUserDefaults() joins them again by index,
	 * so the four lists have to keep equal length and the same order.
	 */
	public void storeSensorIDsInUserDefaults()
	{
		if( setting_demo_mode_active ) {
			RMDbgLog.i("RMINFO", "Demo mode: changes in dashboard not stored!");
			return;
		}

		ArrayList<String> _arrayScannedSensorIDs = new ArrayList<String>();
		ArrayList<String> _arrayScannedSensorIDsDateStr = new ArrayList<String>();
		ArrayList<String> _arrayScannedSensorIDsMore = new ArrayList<String>();
		ArrayList<String> _arrayScannedSensorIDsUserDescription = new ArrayList<String>();
		String string_Json_Temp = "";

		// Go through the arrayScannedSensorIDs
		for (int i = 0; i < arrayScannedSensorIDs.size(); i++)
		{
			RMScannedSensorRecord record = arrayScannedSensorIDs.get(i);

			// Store the data in respective Array List
			_arrayScannedSensorIDs.add(record.sensorID);
			_arrayScannedSensorIDsDateStr.add(record.sensorDateStr);
			_arrayScannedSensorIDsMore.add(record.sensorMore);
			_arrayScannedSensorIDsUserDescription.add(record.sensorUserDescription);
		}// for

		Context context = getApplicationContext();

		// Persisting sensor IDs
		String string_Json = SerializeObject.objectToString(_arrayScannedSensorIDs);
		// A null or empty serialization is written as an empty string; the loader treats an empty
		// file as no stored data and keeps an empty list.
		if (string_Json==null || string_Json.equalsIgnoreCase(""))
			SerializeObject.WriteSettings(context, "", "SensorRecords_IDs.dat");
		else
			SerializeObject.WriteSettings(context, string_Json, "SensorRecords_IDs.dat");

		// Persisting sensor IDs date string
		string_Json_Temp = SerializeObject.objectToString(_arrayScannedSensorIDsDateStr);
		if (string_Json_Temp==null || string_Json_Temp.equalsIgnoreCase(""))
			SerializeObject.WriteSettings(context, "", "SensorRecords_DateStrs.dat");
		else
			SerializeObject.WriteSettings(context, string_Json_Temp, "SensorRecords_DateStr.dat");

		// Persisting sensor IDs more
		string_Json_Temp = SerializeObject.objectToString(_arrayScannedSensorIDsMore);
		if (string_Json_Temp==null || string_Json_Temp.equalsIgnoreCase(""))
			SerializeObject.WriteSettings(context, "", "SensorRecords_More.dat");
		else
			SerializeObject.WriteSettings(context, string_Json_Temp, "SensorRecords_More.dat");

		// Persisting sensor IDs user description
		string_Json_Temp = SerializeObject.objectToString(_arrayScannedSensorIDsUserDescription);
		if (string_Json_Temp==null || string_Json_Temp.equalsIgnoreCase(""))
			SerializeObject.WriteSettings(context, "", "SensorRecords_UserDescription.dat");
		else
			SerializeObject.WriteSettings(context, string_Json_Temp, "SensorRecords_UserDescription.dat");

		RMDbgLog.i("Global data","Store Sensor IDs: " + arrayScannedSensorIDs.size());
	}// storeSensorIDsInUserDefaults
	/**
	 * Replaces arrayScannedSensorIDs with what the four files hold and appends a dashboard record
	 * per accepted sensor, then rebuilds the parameter string and, on a first installation, adds
	 * the sample sensors and saves. Returns false only if one of the four lists ends up null.
	 */
	public boolean loadSensorIDsFromUserDefaults()
	{
		// Initiate and clean the array list
		ArrayList<String> _arrayScannedSensorIDs = new ArrayList<>();
		ArrayList<String> _arrayScannedSensorIDsDateStr = new ArrayList<>();
		ArrayList<String> _arrayScannedSensorIDsMore = new ArrayList<>();
		ArrayList<String> _arrayScannedSensorIDsUserDescription = new ArrayList<>();

		boolean returnValue = true;
		Context context = getApplicationContext();
		// Only the scanned list is replaced here; arrayDashBoard is not cleared, and new dashboard
		// records are appended to whatever it already holds.
		arrayScannedSensorIDs = new ArrayList<>();
		Object deserializedData = null;
		String string_Json;



		// Read all the 4 parameters which are persisted sensor data
		string_Json = SerializeObject.ReadSettings(context,"SensorRecords_IDs.dat");
		if (string_Json!=null && !string_Json.equalsIgnoreCase("")) // persisted data found
		{
			// A file whose content does not deserialize to an ArrayList is ignored and the empty
			// list created above stays in place.
			deserializedData = SerializeObject.stringToObject(string_Json);
			if (deserializedData instanceof ArrayList<?>)
				_arrayScannedSensorIDs = (ArrayList<String>) deserializedData;
		}
		string_Json = SerializeObject.ReadSettings(context,"SensorRecords_DateStr.dat");
		if (string_Json!=null && !string_Json.equalsIgnoreCase("")) // persisted data found
		{
			deserializedData = SerializeObject.stringToObject(string_Json);
			if (deserializedData instanceof ArrayList<?>)
				_arrayScannedSensorIDsDateStr = (ArrayList<String>) deserializedData;
		}
		string_Json = SerializeObject.ReadSettings(context,"SensorRecords_More.dat");
		if (string_Json!=null && !string_Json.equalsIgnoreCase("")) // persisted data found
		{
			deserializedData = SerializeObject.stringToObject(string_Json);
			if (deserializedData instanceof ArrayList<?>)
				_arrayScannedSensorIDsMore = (ArrayList<String>) deserializedData;
		}
		string_Json = SerializeObject.ReadSettings(context,"SensorRecords_UserDescription.dat");
		if (string_Json!=null && !string_Json.equalsIgnoreCase("")) // persisted data found
		{
			deserializedData = SerializeObject.stringToObject(string_Json);
			if (deserializedData instanceof ArrayList<?>)
				_arrayScannedSensorIDsUserDescription = (ArrayList<String>) deserializedData;
		}

		if (_arrayScannedSensorIDs==null ||
				_arrayScannedSensorIDsDateStr==null ||
				_arrayScannedSensorIDsMore==null ||
				_arrayScannedSensorIDsUserDescription==null)
		{
			returnValue = false;
		}
		else	// all information read from persistence
		{
			// The ID list decides the count; the other three lists are indexed with the same i, so
			// each needs at least as many entries as the ID list.
			for (int i = 0; i < _arrayScannedSensorIDs.size(); i++)
			{
				RMScannedSensorRecord record = new RMScannedSensorRecord();
				record.sensorID = _arrayScannedSensorIDs.get(i);
				record.sensorDateStr = _arrayScannedSensorIDsDateStr.get(i);
				record.sensorMore = _arrayScannedSensorIDsMore.get(i);
				record.sensorUserDescription = _arrayScannedSensorIDsUserDescription.get(i);
				RMDbgLog.i("RMINFO","Global: "+String.format("'%s' '%s' '%s' '%s'",record.sensorID, record.sensorDateStr , record.sensorMore, record.sensorUserDescription));
				// Skips IDs already in the list and any ID that is not exactly 12 characters, the
				// length deviceGetTypeByIDString() needs to read a type.
				if (isSensorIDsInList(record.sensorID) == false && record.sensorID.length() == 12)
				{
					arrayScannedSensorIDs.add(record);

					// Fill the dashboard list with read data from store
					RMSensorDeviceRecord deviceRecord = new RMSensorDeviceRecord();
					deviceRecord.deviceid = record.sensorID;
					deviceRecord.name = record.sensorUserDescription;
					deviceRecord.scannedAndUserData = record;
					// The dashboard record refers to the same RMScannedSensorRecord object, so a
					// description changed through either list is seen in both.
					arrayDashBoard.add(deviceRecord);
				}// if

			}// for

		}// else

		// Called before the first-installation check because it clears firstAppInstallation when a
		// build string was stored earlier, so the samples are added only on a real first run.
		buildStandardParameterString();

		if( firstAppInstallation )
		{
			RMDbgLog.i("RMINFO", "Add demo sensors to dashboard");
			// addSampleSensor() inserts at index 0, so the sensor of the last call ends up first
			// in both lists.
			addSampleSensor("0B002FA7C3D3","Sample Wind Sensor");
			addSampleSensor("107EEEB46F02", "Sample Contact Sensor");
			addSampleSensor("090005AC99E2", "Sample Sensor Hannover");
			addSampleSensor("08004EA0B619", "Sample Rain Sensor");
			addSampleSensor("0301548CBC4A", "Sample Sensor Berlin");
			addSampleSensor("FF0000000001", "Sample Weather Station");
			addSampleSensor("1200099803A1", "Sample Sensor Humidity Guard");
			// Saves at once, so the samples are stored even if nothing else changes in this
			// session.
			storeSensorIDsInUserDefaults();
			firstAppInstallation = false;
		}
		RMDbgLog.i("RMINFO", "Global: Loaded Sensor IDs: " + arrayScannedSensorIDs.size());
		return returnValue;
	}

	// Fills the scanned sensor list with the fixed demo sensors
	public boolean loadSensorIDsForDemoMode()
	{
		// Replaces the scanned list with the demo set but leaves arrayDashBoard as it is, so the
		// demo records are inserted in front of its existing rows; samples marked deleted by
		// storeSampleSensorAsDeleted() are skipped here too.
		RMDbgLog.i("RMINFO", "Add demo sensors for demo mode to dashboard");
		arrayScannedSensorIDs = new ArrayList<>();
		addSampleSensor("FF0000000009", "Demo ID FF");
		addSampleSensor("120AE93FDA36", "Demo ID 12");
		addSampleSensor("1100C9DBFA48", "Demo ID 11");
		addSampleSensor("10014613A917", "Demo ID 10");
		addSampleSensor("0F16050300C6", "Demo ID 0F");
		addSampleSensor("0E000A15D1FF", "Sample ID 0E");
		addSampleSensor("0B21A22EF27D", "Demo ID 0B");
		addSampleSensor("0A112233000B", "Demo ID 0A");
		addSampleSensor("0900B8046A0E", "Demo ID 09");
		addSampleSensor("080009B2A4B0", "Demo ID 08");
		addSampleSensor("0706D3E17D33", "Demo ID 07");
		addSampleSensor("0602622F1140", "Demo ID 06");
		addSampleSensor("050893269DE8", "Demo ID 05");
		addSampleSensor("043E5B985F00", "Demo ID 04");
		addSampleSensor("0333C94B9BF7", "Demo ID 03");
		addSampleSensor("024AF224A292", "Demo ID 02");
		addSampleSensor("010000083E2D", "Demo ID 01");
		RMDbgLog.i("RMINFO", "Loaded Sensor IDs: " + arrayScannedSensorIDs.size());
		return true;
	}

	/**
	 * Exact, case-sensitive match on sensorID. Any exception during the scan, such as a null list
	 * or a record without ID, is logged to Crashlytics and reported as not found.
	 */
	public boolean isSensorIDsInList( String sensorID )
	{
		boolean found = false;
		try {
			for( RMScannedSensorRecord scannedRecord : arrayScannedSensorIDs )
			{
				if( scannedRecord.sensorID.equals( sensorID ) )
				{
					found = true;
					break;
				}
			}
		}catch (Exception exception)
		{
			FirebaseCrashlytics.getInstance().log("RMGlobalData isSensorIDsInList()");
		}
		return found;
	}

	// Return index if found, else return negative value
	public int getSensorIDIndexInList(String sensorID)
	{
		// go through the device records and find if was already added
		int index = 0;
		// Same match as isSensorIDsInList() but returns the position or -1; unlike that method it
		// lets exceptions reach the caller.
		for( RMScannedSensorRecord scannedRecord : arrayScannedSensorIDs ) {
			if (scannedRecord.sensorID.equals(sensorID)) {
				return index;
			} else
				index++;
		}
		return -1;
	}

	public void storeFavoritesInUserDefaults()
	{
		// Writes the IDs as text with a space after each, e.g. [12, 7] becomes "12 7 "; split(" ")
		// in the loader drops the trailing empty piece.
		String userDefaultsStr = "";
		for( int i = 0; i < arrayEventIds.size(); i++ )
		{
			userDefaultsStr += String.valueOf(arrayEventIds.get(i)) + " ";
		}

		defaultsWrite(userDefaultsStr, "setting_CIFavorites");
	}

	/**
	 * Returns true only if at least one ID was read. Integer.parseInt() throws on any piece that
	 * is not a number, such as an empty piece between two spaces, which the writer never produces.
	 */
	boolean loadFavoritesFromUserDefaults()
	{
		String userDefaultsStr = defaultsRead( "setting_CIFavorites");
		RMDbgLog.i("RMINFO", "Global: loadFavoritesFromUserDefaults IDs: " + userDefaultsStr );

		// The list is always replaced, so IDs added in memory before this call are dropped.
		arrayEventIds = new ArrayList<Integer>();

		if( userDefaultsStr.length() > 0 )
		{
			String[] arr = userDefaultsStr.split(" ");
			int number;
			for( int i = 0; i < arr.length; i++ )
			{
				number = Integer.parseInt(arr[i]);
				arrayEventIds.add(number);
			}
		}
		if( arrayEventIds.size() > 0 )
			return true;
		else
			return false;
	}

	/**
	 * Adds a copy of the event, not the caller's object, so later changes to eventRecord do not
	 * reach the list. Nothing happens if an event with the same eventId is already a favourite.
	 */
	public void addToFavorites(EventRecord eventRecord, boolean storeFavoritesTrue )
	{
		int favoriteCount = 0;
		EventRecord recordTemp;
		{
			for (int i = 0; i < arrayFavorites.size(); i++)
			{
				recordTemp = arrayFavorites.get(i);
				if (recordTemp.eventId == eventRecord.eventId) {
					favoriteCount++;
				}// if
			}// for
		}

		if( favoriteCount==0 )
		{
			EventRecord event = createEmptyEvent();
			event.copyData( eventRecord );
			RMDbgLog.i("RMINFO", "Global: addToFavorites, Add to list favorite ID = " + event.eventId );
			arrayFavorites.add(event);

			// Check also in the extra favorite ID list
			if( getIsInStoredFavoritesIDs(event.eventId) == -1 )
				arrayEventIds.add(event.eventId);

			// Passing false lets a caller add several favourites and store once at the end.
			if( storeFavoritesTrue )
				storeFavoritesInUserDefaults();
		}
	}

	/**
	 * The ID list decides: if eventId is not in arrayEventIds nothing is removed, even when
	 * arrayFavorites holds a matching event. Returns true only when the ID was removed.
	 */
	public boolean removeFromFavorites(int eventId,  boolean storeFavoritesTrue)
	{
		boolean bReturn = false;
		int i = 0;
		int foundIndex= getIsInStoredFavoritesIDs(eventId);
		if( foundIndex < 0 )
			RMDbgLog.i("RMINFO", "Global: removeFromFavorites Unkown id");

		if( foundIndex < arrayEventIds.size() && foundIndex >= 0 )
		{
			// favoritesChanged is raised only on an actual removal.
			favoritesChanged = true;
			RMDbgLog.i("RMINFO", "Global: removeFromFavorites, Remove from event id list '" + eventId + "' at index " + foundIndex );
			arrayEventIds.remove(foundIndex);

			i = getIsInStoredFavorites(eventId);
			if( i < arrayFavorites.size() && i >= 0 )
			{
				RMDbgLog.i("RMINFO", "Global: removeFromFavorites, Remove from favorites list '" + eventId + "' at index " + i);
				arrayFavorites.remove(i);
			}

			if( storeFavoritesTrue )
				storeFavoritesInUserDefaults();
			bReturn = true;
		}

		// The two lists are compared after every call, including calls that removed nothing; a
		// size mismatch is only logged and does not change the return value.
		if( arrayFavorites.size() != arrayEventIds.size() )
		{
			String msg = "Fatal error: Favorite IDs != Favorites events !!";
			RMDbgLog.e("removeFromFavorites", msg);
		}

		return bReturn;
	}

	////////////////////////////////////////////////////////////////////////
	private EventRecord createEmptyEvent()
	{
		EventRecord event = new EventRecord();
		return event;
	}
	/**
	 * Looks at the active network only: a connection that is neither Wi-Fi nor mobile, such as
	 * Ethernet, leaves both flags false, and the loaders then treat the device as offline.
	 */
	public void updateConnectedFlags() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo != null && activeInfo.isConnected()) {
			wifiConnected = activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
			mobileConnected = activeInfo.getType() == ConnectivityManager.TYPE_MOBILE;
		} else {
			wifiConnected = false;
			mobileConnected = false;
		}

	}

	// Every request goes to one server: the URL_* address that the test and https flags choose,
	// with its host replaced by setting_server_address (host[:port]) when that is set.
	public String serverURL(String https, String http, String httpsTest, String httpTest) {
		// Example: with the test server off and https on, the first argument is chosen.
		String url = setting_use_testserver ? (setting_use_https ? httpsTest : httpTest) : (setting_use_https ? https : http);
		return setting_server_address.length() > 0 ? url.replaceFirst("//[^/]+", "//" + setting_server_address) : url;
	}

	/**
	 * Posts all scanned sensor IDs (or, while cloning, the stored deviceids) to the dashboard
	 * endpoint together with per-sensor time windows, and returns true once the task has started.
	 * It returns false when offline while considerConnection is true, or while
	 * markerDashboardLoaded is 1; textView receives status text and is handed to the task, and
	 * handler receives its result.
	 */
	public boolean loadDashboard( boolean considerConnection, TextView textView, Handler handler, Context context )
	{
		if (considerConnection) {
			updateConnectedFlags();
		}

		// With considerConnection false the flags are not refreshed and this check is skipped, so
		// the request is sent whatever the stored flags say.
		if( !wifiConnected && !mobileConnected && considerConnection)
		{
			//Update the error message at very first place
			String message = "";
			if( considerConnection )
				showErrorPage( true, message, context );
			return false; // do nothing
		}

		// Check if already loaded
		if( markerDashboardLoaded == 1 )
			return false;

		textView.setText("Dashboard connecting to server...");

		RMDbgLog.i("RMINFO", "GlobalData loadDashboard "+ context.getClass().getName() );

		// The cast needs the application context to be this RMGlobalData; the flags set through
		// appState are the ones the loaders' callers read through the context.
		RMGlobalData appState = (RMGlobalData) getApplicationContext();
		appState.loadingDashboardDone = false;
		// The marker is set before execute(), so a second call while this request runs returns
		// false.
		markerDashboardLoaded = 1;
		// Mode 3 and the file name are passed through to the task, which decides how the reply is
		// stored and parsed.
		taskDashBoard = new RMUniversalPostDownloadAndParseTask(textView, considerConnection, getBaseContext(), "RMDashBoard.xml",3,handler );

		// Rebuilt so that this request carries a current timestamp and request token.
		buildStandardParameterString();

		String URL = serverURL(URL_HTTPS_DASHBOARD, URL_HTTP_DASHBOARD, URL_HTTPS_TESTSERVER_DASHBOARD, URL_HTTP_TESTSERVER_DASHBOARD);

		int countOfUnknownSensors = 0;

		// This string may NOT be empty! If it is not necessary for the service, it should be filled in with reasonable values.
		// Otherwise inputs may get mixed up in sequence !
		String postParameters=standardParameterString+"&deviceids=";

		String 		measurementfroms;		// measurementfroms Line ale Werte übergeben werden oder leer sein.
		String 		measurementcounts; 		// Optional teilweise mit Werten, teilweise leer, aber gleiche Anzahl und Reihenfolge wie measurementfroms.
		// Each non-virtual sensor appends one comma-terminated entry to both lists, a window start
		// and a count, or two empty entries; the final comma is cut below.
		measurementfroms="&measurementfroms=";
		measurementcounts="&measurementcounts=";

		// During cloning only the cloned device IDs are requested
		if( appState.cloningProcessStarted )
		{
			// The stored deviceids text is appended as it is, and no time window entries are
			// added, so both window lists stay as their bare parameter names.
			postParameters=postParameters+appState.deviceids;
		}
		else
		{
			for( RMScannedSensorRecord scannedRecord: appState.arrayScannedSensorIDs )
			{
				ENUM_SENSOR_TYPE deviceSuffix = deviceGetTypeByIDString(scannedRecord.sensorID);
				// Filter FF only virtual device
				if( deviceSuffix == ENUM_SENSOR_TYPE.SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE )
					continue;

				// The test server receives every non-virtual ID; production leaves out IDs of
				// unknown type and only counts them for the log.
				if( setting_use_testserver )
				{
					postParameters += String.format("%s,", scannedRecord.sensorID );
				}
				else
				{
					if(	deviceGetTypeByIDString( scannedRecord.sensorID ) == ENUM_SENSOR_TYPE.SENSOR_ID_00_UNKOWN )
						countOfUnknownSensors ++;
					else
					postParameters += String.format("%s,", scannedRecord.sensorID );
				}

				// Start of the 24-hour window in Unix seconds, e.g. a current time of 1000086400
				// gives 1000000000.
				long currentTimeUTCInSecondsGraph = System.currentTimeMillis()/1000;
				currentTimeUTCInSecondsGraph -= 24*60*60; // 24 hours back

				switch ( deviceSuffix)
				{
					// These types ask for everything since the window start, sent as that start
					// plus count 0.
					case SENSOR_ID_0E_TYPE_T_H:     // X,T,H   - X,10:30:45 PM,23.1,56
						measurementfroms += String.format( Locale.ENGLISH, "%d,", currentTimeUTCInSecondsGraph);
						measurementcounts += "0,";
					break;

					case SENSOR_ID_0F_TYPE_T_TP:     // X, T, T/P
						measurementfroms += String.format( Locale.ENGLISH, "%d,", currentTimeUTCInSecondsGraph);
						measurementcounts += "0,";
						break;

					case SENSOR_ID_07_TYPE_T_H_T_H:
						measurementfroms += String.format( Locale.ENGLISH, "%d,", currentTimeUTCInSecondsGraph );
						measurementcounts += "0,";
						break;

					case SENSOR_ID_18_TYPE_P_T_H:
						measurementfroms += String.format( Locale.ENGLISH, "%d,", currentTimeUTCInSecondsGraph );
						measurementcounts += "0,";
						break;

					// A type 03 sensor listed in a virtual device's member text gets the 24-hour
					// window; any other type 03 sensor asks for its newest 50 values with start 0.
					case SENSOR_ID_03_TYPE_T_H:
						// if Weather Station, then measure since currentTimeUTCInSecondsGraph
						// else measure last 50 measurements
						if( isPartOfExistingWeatherStation(scannedRecord.sensorID) )
						{
							measurementfroms += String.format(Locale.ENGLISH, "%d,", currentTimeUTCInSecondsGraph);
							measurementcounts += "0,";

						}
						else	// no existing weather station
						{
							measurementfroms += "0,";
							measurementcounts += "50,";
						}
						break;

					// Other types send empty entries, which keeps the positions of the following
					// sensors in both lists.
					default:
						measurementfroms += ",";
						measurementcounts += ",";
						break;
				}// switch
			}// for

			RMDbgLog.i("RMINFO", "Device-IDs dashboard:   " + (long )arrayScannedSensorIDs.size() );
			RMDbgLog.i("RMINFO", "Device-IDs unsupported: " + (long )countOfUnknownSensors );
		}

		// measurementfroms and measurementcounts must be checked for a trailing character ',' and have it removed
		// It should be deleted since one character is one byte for the https message
		if( measurementfroms.length() > 0 )
		{
			// Example: "&measurementfroms=1,0," becomes "&measurementfroms=1,0"; when no entry was
			// added the text ends with "=" and stays unchanged.
			String tailChar = measurementfroms.substring(measurementfroms.length()-1, measurementfroms.length());
			if( tailChar.equals(",") )
			{
				measurementfroms = measurementfroms.substring(0,measurementfroms.length()-1);
			}
		}
		if( measurementcounts.length() > 0 )
		{
			String tailChar = measurementcounts.substring(measurementcounts.length()-1, measurementcounts.length());
			if( tailChar.equals(",")  )
			{
				measurementcounts = measurementcounts.substring(0,measurementcounts.length()-1);
			}

		}

		// The final body is the standard parameters, &deviceids=..., then &measurementfroms=...
		// and &measurementcounts=..., in that order.
		postParameters += measurementfroms;		// measurementfroms
		postParameters += measurementcounts;

			String postURL = URL;

		// execute() runs the request on a background thread; an AsyncTask instance can run only
		// once, which is why a new task is created on every call.
		taskDashBoard.execute(postURL, postParameters);

		return true;
	}


    /**
     * Parcelable so a type can travel inside Intents and Bundles; it is written as its ordinal, so
     * reordering or inserting constants changes what an already written parcel decodes to.
     */
    public enum ENUM_SENSOR_TYPE implements Parcelable {
        SENSOR_ID_00_UNKOWN (),
        SENSOR_ID_01_TYPE_T_TP (),
        SENSOR_ID_02_TYPE_T (),
        SENSOR_ID_03_TYPE_T_H (),
        SENSOR_ID_04_TYPE_T_HS_H (),
        SENSOR_ID_05_TYPE_T_TP_Q_H (),
        SENSOR_ID_06_TYPE_T_TP_H (),
        SENSOR_ID_07_TYPE_T_H_T_H (),
        SENSOR_ID_08_TYPE_RAIN (),
        SENSOR_ID_09_TYPE_T_TP_H (),
        SENSOR_ID_0A_TYPE_A_A_A_A_T (),
        SENSOR_ID_0B_TYPE_D_V_V (),
        SENSOR_ID_0C_TYPE (),
        SENSOR_ID_0D_TYPE (),
        SENSOR_ID_0E_TYPE_T_H (),
        SENSOR_ID_0F_TYPE_T_TP (),
        SENSOR_ID_10_TYPE_W (),
        SENSOR_ID_11_TYPE_TH_TH_TH_TH (),
        SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH (),
        SENSOR_ID_15_TYPE_S1_S2_S3_S4 (),
        SENSOR_ID_17_TYPE_T_AC (),
        SENSOR_ID_18_TYPE_P_T_H (),
        SENSOR_ID_20_TYPE_T (),
        SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE ();

        private ENUM_SENSOR_TYPE() {}

        public static final Creator<ENUM_SENSOR_TYPE> CREATOR = new Creator<ENUM_SENSOR_TYPE>() {
            @Override
            public ENUM_SENSOR_TYPE createFromParcel(Parcel in) {
                // values()[ordinal] throws ArrayIndexOutOfBoundsException for an int outside 0 to
                // values().length - 1.
                return ENUM_SENSOR_TYPE.values()[in.readInt()];
            }

            @Override
            public ENUM_SENSOR_TYPE[] newArray(int size) {
                return new ENUM_SENSOR_TYPE[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ordinal());
        }
    }


    /*
     * general helpers for screen size
     */
    public float getMagicZoomScale(Activity ma) {
        // Returns the factor by which the screen width exceeds the dp limit, only in screen mode 2
        // and only when the screen is wider than the limit; in every other case it returns 1.
        RMTableBackgroundBuilder helper = new RMTableBackgroundBuilder();
        helper.activity = ma;
        int screenWidth = helper.getMetricsWidth();
        float scale = getDensityViewScale();

        int targetWidth = (int) (screenSizeLinitDP * scale);

        if (setting_screenMode > 0) {
            if (setting_screenMode == 2) {
                if (screenWidth > targetWidth) {
                    // Example: a 1600 px wide screen at density 2 has a limit of 800 px and gives
                    // 1600 / 800 = 2.0.
                    float overscale = ((float) screenWidth / targetWidth);
                    return overscale;
                }

            }
        }

        return 1.0f;
    }

    /**
     * Density times zoom, with the zoom capped at 2: density 3 with a zoom of 2.5 gives 3 * 2 = 6.
     */
    public float getMagicDrawScale(Activity ma) {
        // the zoom factor is capped at 2
        float scale = getDensityViewScale();
        float multiscale = getMagicZoomScale(ma);

        if (multiscale > 2.0f) { multiscale = 2.0f; }
        return scale * multiscale;
    }




    /**
     * Delegates unchanged: scaleTextOnly is passed as disableInPortrait and applyOffset as
     * addOffset.
     */
    public float setMagicScreenScaler2(Activity ma, LinearLayout titleBarView, boolean scaleTextOnly, boolean applyOffset) {
        return setMagicScreenScalerDashboard(ma, titleBarView, scaleTextOnly, applyOffset);
    }


    /**
     * Sizes and scales zoomLayout by setting_screenMode: mode 0 uses the full width with
     * MATCH_PARENT height, mode 1 narrows to the dp limit with equal side margins, and mode 2
     * narrows and then scales the layout up so it fills the screen width. Returns the scale
     * applied, 1 unless mode 2 enlarges; in landscape with disableInPortrait true the layout fills
     * its parent instead.
     */
    public float setMagicScreenScalerDashboard(Activity ma, LinearLayout zoomLayout, boolean disableInPortrait, boolean addOffset) {

        int disableScaleInPortrait = disableInPortrait ? 1 : 0;
        // getScreenOrientation() returns 1 for portrait, 2 for landscape and 3 for a square
        // display; only 2 is tested below.
        int mode = this.getScreenOrientation(ma);

        RMTableBackgroundBuilder helper = new RMTableBackgroundBuilder();
        helper.activity = ma;
        int screenWidth = helper.getMetricsWidth();
        int screenWidthFull = screenWidth;
        int screenHeight = helper.getMetricsHeight();
        int screenHeightFull = screenHeight;
        float densityScale = getDensityViewScale();
        float scale = 1.0f;

        int statusBarHeight = getStatusBarHeight();
        int actionBarHeight = getActionBarHeight();
        int bottomTabBarHeight = 0;
        // The tab bar height is subtracted only when addOffset is true and the tab widget is
        // visible; otherwise it stays 0.
        if (this.tabhostController != null) {
        /* we have tabs, calculate the space for the tabsbar */
            if (addOffset == true) {
                if (this.tabhostController.mTabHost.getTabWidget().getVisibility() == View.VISIBLE) {
                    bottomTabBarHeight = this.tabhostController.mTabHost.getTabWidget().getHeight();
                }
            }
        }

        int scaleMode = 0;
        int adaptZoom = 0;
        // Case 2 falls through into case 1, so mode 2 sets both scaleMode and adaptZoom while mode
        // 1 sets only adaptZoom.
        switch (this.setting_screenMode) {
            case 2:
                scaleMode = 1;
                // mode 2 also limits the width, like mode 1
            case 1: {
                adaptZoom = 1;
            }
            break;
            case 0:
            default:
                break;
        }


        LinearLayout.LayoutParams layoutParams;
        int marginL = 0;
        int marginT = 0;
        int marginR = 0;
        int marginB = 0;

        // Example: a 400 dp limit at density 2.75 gives (int) 1100.0 = 1100 px.
        int maxScaleWidth =  (int) (screenSizeLinitDP * densityScale);

        if (adaptZoom > 0) {
            /* we need to adapt the screensize */
            if ((mode == 2) && (disableScaleInPortrait != 0)) {
                /* landscape and scaling disabled: fill the parent */
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            else {

                int yMyOffset = actionBarHeight + statusBarHeight;
                // center the content within the limited width
                if (screenWidth > maxScaleWidth) {
                    // Centres the narrowed layout: a 1600 px screen with a 1100 px limit gets
                    // (1600 - 1100) / 2 = 250 px on each side.
                    marginL = (screenWidth - maxScaleWidth) / 2;
                    marginR =  marginL;
                }


                screenWidth = screenWidth - (marginL + marginR);
                // Height left after action bar, status bar and any counted tab bar.
                screenHeight = (screenHeightFull - yMyOffset - bottomTabBarHeight);

                if ((scaleMode > 0) && (screenWidthFull > maxScaleWidth)) {
                    // Scaling up by screenFactor would push the layout past the screen height, so
                    // the height is divided by the same factor and centred with equal top and
                    // bottom margins; e.g. 1600 over 800 gives 2, and a usable height of 1200
                    // becomes 600, with margins of (full height - 600) / 2.
                    float screenFactor = (float) screenWidthFull / (float) maxScaleWidth;
                    float heightFactor = (float) screenHeight / screenFactor;
                    screenHeight = (int) heightFactor;
                    marginT = (screenHeightFull - screenHeight) / 2;
                    marginB = marginT;
                    scale = (float) screenWidthFull / (float) maxScaleWidth;
                }


                layoutParams = new LinearLayout.LayoutParams(screenWidth, screenHeight);
            }
        }
        else {
            /*
             * no width limit
             */
            if ((mode == 2) && (disableScaleInPortrait != 0)) {
                /* landscape and scaling disabled */
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            else {

                // No width limit: marginL is still 0 here, so the width is the full screen;
                // masterOffsetY records the status bar height for setMagicScreenScaler().
                layoutParams = new LinearLayout.LayoutParams(screenWidth - marginL, ViewGroup.LayoutParams.MATCH_PARENT);
                masterOffsetY = statusBarHeight;
            }



        }

        layoutParams.setMargins(marginL, marginT, marginR, marginB);
        // setScaleX/Y scale around the view's pivot, by default its centre, so the layout is first
        // narrowed through its margins and then enlarged to fill the width.
        zoomLayout.setScaleX(scale);
        zoomLayout.setScaleY(scale);
        // Clears any earlier Y translation of the layout.
        zoomLayout.setY(0.0f);
        zoomLayout.setLayoutParams(layoutParams);


        //background handler
        Window w = ma.getWindow();
        View contentView = w.findViewById(Window.ID_ANDROID_CONTENT);
        // Null when the activity's layout has no view with this id; the checks below allow that.
        LinearLayout layoutBackground = (LinearLayout) ma.findViewById(R.id.RMDashboard_Main_LayoutZoom);

        // Theme 0 paints the window content black and other themes leave it transparent, while the
        // zoom layout is black in both cases; with the flag off, yellow and magenta are used.
        if (this.setting_scaleBackroundBlack == true) {
            if (this.globalTheme.themeNr == 0) {
                contentView.setBackgroundColor(Color.BLACK);
                if (layoutBackground != null) {
                    layoutBackground.setBackgroundColor(Color.BLACK);
                }

            }
            else
            {
                contentView.setBackgroundColor(Color.TRANSPARENT);
                if (layoutBackground != null) {
                    layoutBackground.setBackgroundColor(Color.BLACK);
                }
            }
        }
        else {
            contentView.setBackgroundColor(Color.YELLOW);
            if (layoutBackground != null) {
                layoutBackground.setBackgroundColor(Color.MAGENTA);
            }

        }

        return scale;

    }




    /**
     * Same sizing rules as setMagicScreenScalerDashboard(), but without tab bar height, background
     * colours or Y reset, and with the vertical margins taken from the usable height rather than
     * the full screen height.
     */
    public float setMagicMultiFrameScaler(Activity ma, LinearLayout zoomLayout, boolean disableInPortrait) {

        int disableScaleInPortrait = disableInPortrait ? 1 : 0;
        int mode = this.getScreenOrientation(ma);

        RMTableBackgroundBuilder helper = new RMTableBackgroundBuilder();
        helper.activity = ma;
        int screenWidth = helper.getMetricsWidth();
        int screenWidthFull = screenWidth;
        int screenHeight = helper.getMetricsHeight();
        int screenHeightFull = screenHeight;
        float densityScale = getDensityViewScale();
        float scale = 1.0f;
        float yOffset = 0.0f;

        int statusBarHeight = getStatusBarHeight();
        int actionBarHeight = getActionBarHeight();


        int scaleMode = 0;
        boolean adaptZoom = false;

        switch (this.setting_screenMode) {
            case 2:
                scaleMode = 1;
                // mode 2 also limits the width, like mode 1
            case 1: {
                adaptZoom = true;
            }
            break;
            case 0:
            default:
                break;
        }


        LinearLayout.LayoutParams layoutParams;
        int marginL = 0;
        int marginT = 0;
        int marginR = 0;
        int marginB = 0;

        int maxScaleWidth =  (int) (screenSizeLinitDP * densityScale);

        if (adaptZoom) {
            /* we need to adapt the screensize */
            if ((mode == 2) && (disableScaleInPortrait != 0)) {
                /* landscape and scaling disabled: fill the parent */
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            else {

                int yMyOffset = actionBarHeight + statusBarHeight;
                // center the content within the limited width
                if (screenWidth > maxScaleWidth) {
                    marginL = (screenWidth - maxScaleWidth) / 2;
                    marginR =  marginL;
                }


                screenWidth = screenWidth - (marginL + marginR);
                screenHeight = (screenHeightFull - yMyOffset);

                if ((scaleMode > 0) && (screenWidthFull > maxScaleWidth)) {
                    float screenFactor = (float) screenWidthFull / (float) maxScaleWidth;
                    float heightFactor = (float) screenHeight / screenFactor;
                    // Example: a usable height of 1200 with factor 2 gives a 600 px layout with
                    // (1200 - 600) / 2 = 300 px margins above and below.
                    marginT = (screenHeight - (int) heightFactor) / 2;
                    marginB = marginT;
                    screenHeight = (int) heightFactor;
                    scale = (float) screenWidthFull / (float) maxScaleWidth;
                }


                layoutParams = new LinearLayout.LayoutParams(screenWidth, screenHeight);
            }
        }
        else {
            /*
             * no width limit
             */
            if ((mode == 2) && (disableScaleInPortrait != 0)) {
                /* landscape and scaling disabled */
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            else {

                layoutParams = new LinearLayout.LayoutParams(screenWidth - marginL, ViewGroup.LayoutParams.MATCH_PARENT);
                masterOffsetY = statusBarHeight;
            }



        }

        layoutParams.setMargins(marginL, marginT, marginR, marginB);
        zoomLayout.setScaleX(scale);
        zoomLayout.setScaleY(scale);
        zoomLayout.setLayoutParams(layoutParams);


        RMDbgLog.i("RMINFO", "setMagicMultiFrameScaler: z: " + scale + " m:" + marginT + "," + marginB + "," + marginL + "," + marginR + " l:" + adaptZoom + " o:" + yOffset);


        return scale;
    }


    /*
     * helpers
     */
    public int getScreenOrientation(Activity ma)
    {
        // Compares the default display's width and height in pixels: equal gives 3, narrower gives
        // 1, wider gives 2. These values equal Configuration.ORIENTATION_PORTRAIT and
        // ORIENTATION_LANDSCAPE, which setMagicScreenScaler() compares against.
        Display getOrient = ma.getWindowManager().getDefaultDisplay();
        int orientation;
        if(getOrient.getWidth()==getOrient.getHeight()){
            orientation = 3;
        } else{
            if(getOrient.getWidth() < getOrient.getHeight()){
                orientation = 1;
            }else {
                orientation = 2;
            }
        }
        return orientation;
    }


    float getDensityViewScale() {
        // Display density factor relative to 160 dpi, e.g. 2.0 on a 320 dpi screen.
        return getResources().getDisplayMetrics().density;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; returns 0 when no such
        // resource exists.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Same lookup as getActionBarHeight(), without its SDK version branch.
     */
    public int getActionBarHeightXXX() {
        int statusBarHeight = 0;
        TypedValue typedValue = new TypedValue();
        if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, this.getResources().getDisplayMetrics());
            statusBarHeight = actionBarHeight;
        }
        return statusBarHeight;
    }


    public int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's actionBarSize attribute to pixels; the height stays 0 when the
        // theme does not define it.
        if (Build.VERSION.SDK_INT >= 11) {
            if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, this.getResources().getDisplayMetrics());
            }
        }
        else {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, this.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }


    /**
     * Gives a per-installation ID: a random UUID written once to a file in the app's files
     * directory and read back on every later call, so it stays the same for as long as that file
     * exists.
     */
    public class Installation {
        private static final String INSTALLATIONSTR = "RemoteMonitorInstallation";

        /**
         * Cached per Installation object only; Init() creates a new object each time, so each
         * Init() reads the file again.
         */
        private String sID = null;

        /**
         * synchronized on this instance so two threads using the same object cannot both create
         * the file.
         */
        public synchronized String id(Context context) {
            if (sID == null) {
                File installation = new File(context.getFilesDir(), INSTALLATIONSTR);
                try {
                    if (!installation.exists())
                        writeInstallationFile(installation);
                    sID = readInstallationFile(installation);
                } catch (Exception e) {
                    // Any I/O failure is rethrown unchecked, so Init() stops rather than
                    // continuing without an ID.
                    throw new RuntimeException(e);
                }
            }
            return sID;
        }

        private String readInstallationFile(File installation) throws IOException {
            RandomAccessFile f = new RandomAccessFile(installation, "r");
            // Reads the whole file into one buffer; new String() decodes it with the platform
            // charset, which gives the same characters for the ASCII text of a UUID.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            return new String(bytes);
        }

        private void writeInstallationFile(File installation) throws IOException {
            FileOutputStream out = new FileOutputStream(installation);
            // The UUID in its standard 36-character text form: five groups of 8, 4, 4, 4 and 12
            // hex digits joined by hyphens.
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
            out.close();
        }
    }



    /**
     * Writes each record as a fixed field sequence: int ts, floats t1 and h, twelve booleans, then
     * four floats, 4 + 8 + 12 + 16 = 40 bytes of data per record. unarchiveDataType_03_0E() must
     * read the same fields in the same order; no count is written, and any exception ends writing
     * without a log entry.
     */
    public void archiveDataType_03_0E(ObjectOutputStream os, ArrayList<RMMeasurementRecord> theMeasurementData) {
        try
        {
            for (RMMeasurementRecord record1: theMeasurementData)
            {
                os.writeInt(record1.ts);
                os.writeFloat(record1.t1);
                os.writeFloat(record1.h);
                os.writeBoolean(record1.t1hi);
                os.writeBoolean(record1.t1hise);
                os.writeBoolean(record1.t1hiee);
                os.writeBoolean(record1.t1lo);
                os.writeBoolean(record1.t1lose);
                os.writeBoolean(record1.t1loee);
                os.writeBoolean(record1.hhi);
                os.writeBoolean(record1.hhise);
                os.writeBoolean(record1.hhiee);
                os.writeBoolean(record1.hlo);
                os.writeBoolean(record1.hlose);
                os.writeBoolean(record1.hloee);
                os.writeFloat(record1.t1his);
                os.writeFloat(record1.t1los);
                os.writeFloat(record1.hhis);
                os.writeFloat(record1.hlos);
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Reads records until any IOException, normally the end of the data; a record cut off part-way
     * is dropped, because it is added only after its last field has been read.
     */
    public ArrayList<RMMeasurementRecord> unarchiveDataType_03_0E(ObjectInputStream os)
    {
        ArrayList<RMMeasurementRecord> arrayList = new ArrayList<>();

        // read records until the stream ends
        int recordCount = 0;
        while (recordCount >= 0) {
            try {
                RMMeasurementRecord record = new RMMeasurementRecord(true);
                record.ts = os.readInt();
                recordCount++;
                record.t1 = os.readFloat();
                record.h = os.readFloat();
                record.t1hi = os.readBoolean();
                record.t1hise = os.readBoolean();
                record.t1hiee = os.readBoolean();
                record.t1lo = os.readBoolean();
                record.t1lose = os.readBoolean();
                record.t1loee = os.readBoolean();
                record.hhi = os.readBoolean();
                record.hhise = os.readBoolean();
                record.hhiee = os.readBoolean();
                record.hlo = os.readBoolean();
                record.hlose = os.readBoolean();
                record.hloee = os.readBoolean();
                record.t1his = os.readFloat();
                record.t1los = os.readFloat();
                record.hhis = os.readFloat();
                record.hlos = os.readFloat();
                arrayList.add(record);
            } catch (IOException e) {
                break;
            }
        }
        return arrayList;
    }



    /**
     * Per record: int ts, int wd, floats ws and wg, two booleans, a float, two booleans, a float
     * and int wds, 4 + 4 + 8 + 2 + 4 + 2 + 4 + 4 = 32 bytes; the order must match
     * unarchiveDataType_0B().
     */
    public void archiveDataType_0B(ObjectOutputStream os, ArrayList<RMWindmeterMeasurementRecord> theMeasurementData) {
        try
        {
            for (RMWindmeterMeasurementRecord record1 : theMeasurementData)
            {
                os.writeInt(record1.ts);
                os.writeInt(record1.wd);
                os.writeFloat(record1.ws);
                os.writeFloat(record1.wg);
                os.writeBoolean(record1.wsa);
                os.writeBoolean(record1.wsaactive);
                os.writeFloat(record1.wsas);
                os.writeBoolean(record1.wga);
                os.writeBoolean(record1.wgaactive);
                os.writeFloat(record1.wgas);
                os.writeInt(record1.wds);
            }
        }
        catch (Exception e) { }
    }

    /**
     * Same end-of-data rule as unarchiveDataType_03_0E(): the loop ends at the first IOException
     * and only complete records are returned.
     */
    public ArrayList<RMWindmeterMeasurementRecord> unarchiveDataType_0B(ObjectInputStream os)
    {
        ArrayList<RMWindmeterMeasurementRecord> arrayList = new ArrayList<>();

        // read records until the stream ends
        int recordCount = 0;
        while (recordCount >= 0) {
            try {
                RMWindmeterMeasurementRecord record = new RMWindmeterMeasurementRecord(true);
                record.ts = os.readInt();
                recordCount++;
                record.wd = os.readInt();
                record.ws = os.readFloat();
                record.wg = os.readFloat();
                record.wsa = os.readBoolean();
                record.wsaactive = os.readBoolean();
                record.wsas = os.readFloat();
                record.wga = os.readBoolean();
                record.wgaactive = os.readBoolean();
                record.wgas = os.readFloat();
                record.wds = os.readInt();
                arrayList.add(record);
            } catch (IOException e) {
                break;
            }
        }
        return arrayList;
    }

    /*
     * advanced utilities
     */
    public void playSound() {
    }


    /*
     * stuff for phone
     */
    public boolean determineIsTablet() {
        // Counts a device without a telephony radio (PHONE_TYPE_NONE) as a tablet, whatever its
        // screen size.
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    /*
     * analytics stuff
     */
    public FirebaseAnalytics getFirebaseAnalytics() {
        // Analytics come from the main register object, so this is null until globalMainRegister
        // has been set.
        if (globalMainRegister == null) {
            return null;
        }
        return globalMainRegister.getFirebaseAnalytics();
    }



    public void FALogScreenName(Activity ctx, String className) {
        // Returns at once when tracking is off; otherwise it needs globalMainRegister set, since
        // the analytics object is used without a null check.
        if (setting_allowTracking == false) {
            return;
        }
        FirebaseAnalytics mFirebaseAnalytics = getFirebaseAnalytics();
        mFirebaseAnalytics.setCurrentScreen( ctx, className, null);

        Bundle bundle = new Bundle();
        // Each screen is logged twice: as the current screen and as a SELECT_CONTENT event with
        // the class name as item name and a fixed item ID.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "666");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, className);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen name");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void FAVerifyTheme(String message) {
        // Repairs a null theme by creating one and reloading the settings, which also reapplies
        // the stored theme number and font; failures are only logged to Crashlytics.
        if (this.globalTheme == null) {
            FirebaseCrashlytics.getInstance().log("FAVerifyTheme " + message + " GlobalData.globalTheme null");
            try {
                this.globalTheme = new RMTheme();
                this.globalTheme.init();
                this.loadSettings();
                FirebaseCrashlytics.getInstance().log("FAVerifyTheme " + message + " GlobalData.globalTheme reinit done");
            }
            catch (Exception e) {
                FirebaseCrashlytics.getInstance().log("FAVerifyTheme " + message + " reinit " + e.getMessage());
            }
        }


    }

    /*
     * unit utils
     */
    public float getCelsiusFromFahrenheit(float value) {
        // Example: 212 °F gives (212 - 32) * 5 / 9 = 100 °C.
        return (value - 32.0f) * 5.0f / 9.0f;
    }

    public float getFahrenheitFromCelsius(float value) {
        // Example: 25 °C gives 25 * 1.8 + 32 = 77 °F; the two methods are inverses apart from
        // float rounding.
        return (value * 1.8f) + 32.0f;
    }


    /**
     * Kind of unit for one value position; deviceGetUnitString() turns each kind into display text
     * using the current unit settings.
     */
    public enum UNIT_ENUM_TYPE
    {
        UNIT_CELSIUS_FAHRENHEIT,
        UNIT_PERCENT,
        UNIT_PERCENT_SWITCH,
        UNIT_PPM,
        UNIT_MM_INCH,
        UNIT_TEXT_ONLY,
        UNIT_SPEED,
        UNIT_PRESSURE
    }

    
  

  /**
   * Lists one unit kind per value position of a sensor type, in the same order as
   * deviceGetUnitStringArray() and the description list. Unknown types get the three-position
   * temperature, percent, temperature pattern, and the 15 type gets an empty list.
   */
  public ArrayList<UNIT_ENUM_TYPE> deviceGetMeasurementUnitArray(RMGlobalData.ENUM_SENSOR_TYPE sensorType) {

        ArrayList<UNIT_ENUM_TYPE> tmpdata = new ArrayList<RMGlobalData.UNIT_ENUM_TYPE>();
        switch (sensorType)
        {
        case SENSOR_ID_03_TYPE_T_H:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            break;

        case SENSOR_ID_0E_TYPE_T_H:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            break;

        case SENSOR_ID_0F_TYPE_T_TP:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            break;

        case SENSOR_ID_07_TYPE_T_H_T_H:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            break;

        case SENSOR_ID_18_TYPE_P_T_H:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PRESSURE);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            break;

        case SENSOR_ID_09_TYPE_T_TP_H:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            break;

        case SENSOR_ID_08_TYPE_RAIN:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_MM_INCH);
            break;

        case SENSOR_ID_0B_TYPE_D_V_V:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_SPEED);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_SPEED);
           break;

        case SENSOR_ID_01_TYPE_T_TP:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            break;

        case SENSOR_ID_02_TYPE_T:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            break;

        case SENSOR_ID_04_TYPE_T_HS_H:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT_SWITCH);
            break;

        case SENSOR_ID_05_TYPE_T_TP_Q_H:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PPM);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            break;

        case SENSOR_ID_06_TYPE_T_TP_H:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
           break;

        case SENSOR_ID_17_TYPE_T_AC:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT_SWITCH);
            break;

        case SENSOR_ID_20_TYPE_T:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            break;

        case SENSOR_ID_0A_TYPE_A_A_A_A_T:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            break;

        case SENSOR_ID_10_TYPE_W:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
            break;

        case SENSOR_ID_15_TYPE_S1_S2_S3_S4:
            break;

        case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            break;

        case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            break;

        // Eight positions for the virtual device: temperature, humidity, rain, a text-only value,
        // two speeds, then temperature and humidity again, matching the eight unit strings and
        // icons of the same type.
        case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_MM_INCH);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_SPEED);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_SPEED);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            break;

        default:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            break;
        }

        return tmpdata;

    }


    /**
     * Builds the display unit texts from setting_Units_use_celsius, setting_Units_use_mm and
     * setting_Units_speed_mode at call time, so a list is only current until one of those settings
     * changes. Text-only positions get an empty string so the positions stay aligned.
     */
    public ArrayList<String> deviceGetUnitStringArray(RMGlobalData.ENUM_SENSOR_TYPE sensorType){
        ArrayList<String> tmpunits =new ArrayList<String>();
        switch (sensorType) {
            case SENSOR_ID_03_TYPE_T_H: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "%"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "%"));
                }
                break;
            }
            case SENSOR_ID_0E_TYPE_T_H: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "%"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "%"));
                }
                break;
            }

            case SENSOR_ID_0F_TYPE_T_TP: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "°C"));
                   } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "°F"));
                }
                break;
            }

            case SENSOR_ID_07_TYPE_T_H_T_H: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "%", "°C", "%"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "%", "°F", "%"));
                }
                break;
            }
            case SENSOR_ID_18_TYPE_P_T_H: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("hPa", "°C", "%"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("hPa", "°F", "%"));
                }
                break;
            }
            case SENSOR_ID_09_TYPE_T_TP_H: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "%", "°C"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "%", "°F"));
                }
                break;
            }

            case SENSOR_ID_08_TYPE_RAIN: {
                if (this.setting_Units_use_mm) {
                    tmpunits = new ArrayList<String>(Arrays.asList("mm"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("in"));
                }
                break;
            }

            case SENSOR_ID_0B_TYPE_D_V_V: {
                // Speed unit texts for this type come from string resources, while the virtual
                // device case below uses fixed texts; a speed mode outside 0 to 4 leaves the list
                // empty.
                switch (setting_Units_speed_mode) {
                    case 0:
                        tmpunits = new ArrayList<String>(Arrays.asList("", NSLocalizedString(R.string.WIND_SETTINGS_03), NSLocalizedString(R.string.WIND_SETTINGS_03))); //m/s
                        break;
                    case 1:
                        tmpunits = new ArrayList<String>(Arrays.asList("", NSLocalizedString(R.string.WIND_SETTINGS_04),NSLocalizedString(R.string.WIND_SETTINGS_04))); //kmh
                        break;
                    case 2:
                        tmpunits = new ArrayList<String>(Arrays.asList("", NSLocalizedString(R.string.WIND_SETTINGS_05),NSLocalizedString(R.string.WIND_SETTINGS_05))); //Miles/h
                        break;
                    case 3:
                        tmpunits = new ArrayList<String>(Arrays.asList("", NSLocalizedString(R.string.WIND_SETTINGS_06), NSLocalizedString(R.string.WIND_SETTINGS_06))); //kn
                        break;
                    case 4:
                        tmpunits = new ArrayList<String>(Arrays.asList("", NSLocalizedString(R.string.WIND_SETTINGS_07), NSLocalizedString(R.string.WIND_SETTINGS_07))); //Bft
                        break;
                    default:
                        break;
                }

                break;
            }

            case SENSOR_ID_01_TYPE_T_TP: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "°C"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "°F"));
                }
                break;
            }
            case SENSOR_ID_02_TYPE_T: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F"));
                }
                break;
            }
            case SENSOR_ID_04_TYPE_T_HS_H: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "%", ""));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "%", ""));
                }
                break;
            }

            case SENSOR_ID_05_TYPE_T_TP_Q_H: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "%", "ppm", "°C"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "%", "ppm", "°F"));

                }
                break;
            }
            case SENSOR_ID_06_TYPE_T_TP_H: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "%", "°C"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "%", "°F"));
                }
                break;
            }

            case SENSOR_ID_17_TYPE_T_AC: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", ""));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", ""));
                }
                break;
            }

            case SENSOR_ID_20_TYPE_T: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F"));
                }
                break;
            }

            case SENSOR_ID_0A_TYPE_A_A_A_A_T: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("", "", "", "", "°C"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("", "", "", "", "°F"));
                }
                break;
            }

            case SENSOR_ID_10_TYPE_W: {
                tmpunits = new ArrayList<String>(Arrays.asList(""));
                break;
            }
            case SENSOR_ID_15_TYPE_S1_S2_S3_S4: {
                // Empty list for the 15 type, which has no numeric values.
                tmpunits = new ArrayList<String>(Arrays.asList((new String[0])));
                break;
            }
            case SENSOR_ID_11_TYPE_TH_TH_TH_TH: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "°C", "°C", "°C", "%", "%", "%", "%"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "°F", "°F", "°F", "%", "%", "%", "%"));
                }
                break;
            }
            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "%", "%", "%", "%", "%"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "%", "%", "%", "%", "%"));
                }
                break;
            }
            case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE: {
                String temp_unit = "°F";
                if (this.setting_Units_use_celsius) temp_unit = "°C";
                String windspeed_unit = "";
                switch (setting_Units_speed_mode) {
                    case 0:
                        windspeed_unit = "m/s";
                        break;
                    case 1:
                        windspeed_unit = "km/h";
                        break;
                    case 2:
                        windspeed_unit = "miles/h";
                        break;
                    case 3:
                        windspeed_unit = "kn";
                        break;
                    case 4:
                        windspeed_unit = "Bft";
                        break;
                    default:
                        windspeed_unit = "";
                        break;
                }
                String rain_unit = "in";
                if (this.setting_Units_use_mm) {
                    rain_unit = "mm";
                }

                // The order follows the eight positions of deviceGetMeasurementUnitArray() for
                // this type.
                tmpunits = new ArrayList<String>(Arrays.asList(temp_unit, "%", rain_unit, "", windspeed_unit, windspeed_unit, temp_unit, "%"));
                break;
            }

            default:
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "%", "°C"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "%", "°F"));
                }
                break;
        }
        return tmpunits;
    }






    /**
     * Theme 0 uses the classic icon names and any other theme number the modern ones; globalTheme
     * has to exist.
     */
    public ArrayList<String> deviceGetImageArray(RMGlobalData.ENUM_SENSOR_TYPE sensorType){

                    if (this.globalTheme.themeNr == 0) {

                        return deviceGetImageArrayClassic(sensorType);
                    }
                    else {

                        return deviceGetImageArrayModern(sensorType);
                    }
                }


	/**
	 * Gives the String.format pattern per value position used by getFormattedValueString(): "%.1f"
	 * shows one decimal, so 21.46 becomes "21.5", and "%.0f" rounds to a whole number. A type's
	 * list length need not equal its unit count; the 0F and 01 types have three patterns for two
	 * units.
	 */
	public ArrayList<String> deviceGetFormatStringArray(ENUM_SENSOR_TYPE type)
	{
		ArrayList<String> stringList;
		stringList = new ArrayList<String>();
    	    	
    	switch(type)
    	{
    	case SENSOR_ID_03_TYPE_T_H:
   	    {
   	    	stringList = new ArrayList<String>(Arrays.asList(
   	    			"%.1f",
   	    			"%.1f"
   	    			) );
    	}
   	    break;
    	case SENSOR_ID_0E_TYPE_T_H:
   	    	{
   	    	stringList = new ArrayList<String>(Arrays.asList(
   	    			"%.1f",
   	    			"%.1f"
   	    			) );
   	    	}
   	    	break;
    	case SENSOR_ID_0F_TYPE_T_TP:
	    	{
		    	stringList = new ArrayList<String>(Arrays.asList(
			    	"%.1f",
			    	"%.1f",
			    	"%.1f"
			    	) );
	    	}
    	    break;
    	case SENSOR_ID_07_TYPE_T_H_T_H:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
		    			"%.1f",
		    			"%.1f",
		    			"%.1f",
		    			"%.1f"
		    			) );
		    }
    	    break;
		case SENSOR_ID_18_TYPE_P_T_H:
			{
				stringList = new ArrayList<String>(Arrays.asList(
						"%.1f",
						"%.1f",
						"%.1f"
						) );
			}
			break;
    	case SENSOR_ID_09_TYPE_T_TP_H:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",
    					"%.1f",
    					"%.1f"
    					) );
		    }
    	    break;
		case SENSOR_ID_08_TYPE_RAIN:
			{
				stringList = new ArrayList<String>(Arrays.asList(
						"%.1f"
				) );
			}
			break;
		case SENSOR_ID_0B_TYPE_D_V_V:
			{
				// Beaufort values (speed mode 4) are shown without decimals, the other speed units
				// with one.
				if (setting_Units_speed_mode == 4)
					stringList = new ArrayList<String>(Arrays.asList(
						"%s",
						"%.0f",
						"%.0f"
						) );
				else
					stringList = new ArrayList<String>(Arrays.asList(
							"%s",
							"%.1f",
							"%.1f"
							) );
			}
			break;
		case SENSOR_ID_01_TYPE_T_TP:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",
    					"%.1f",
    					"%.1f"
    					) );
		    }
    	    break;
		case SENSOR_ID_02_TYPE_T:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f"
    					) );
		    }
    	    break;
		case SENSOR_ID_04_TYPE_T_HS_H:
			{
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",
    					"%.1f",
    					"%@"
    					) );
			}
			break;
		case SENSOR_ID_05_TYPE_T_TP_Q_H:
		    {
				stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",		// Temperatur
    					"%.1f",		// Taupunkt
    					"%.0f",		// CO2-Wert
    					"%.1f"		// Feuchte
    					) );
		    }
    	    break;
		case SENSOR_ID_06_TYPE_T_TP_H:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",
    					"%.1f",
    					"%.1f"
    					) );
		    }
    	    break;
		case SENSOR_ID_17_TYPE_T_AC:
			{
				stringList = new ArrayList<String>(Arrays.asList(
						"%.1f",		// Temperatur
						"%s"
						) );
			}
			break;
		case SENSOR_ID_20_TYPE_T:
			{
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f"
    					) );
			}
    	    break;
		case SENSOR_ID_0A_TYPE_A_A_A_A_T:
			{
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%s",
    					"%s",
    					"%s",
    					"%s",
    					"%.1f"
    					) );
			}
    	    break;
		case SENSOR_ID_10_TYPE_W:
			{
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%s"
    					) );
			}
		    break;
		case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
		    {
	    	    stringList = new ArrayList<String>(Arrays.asList(
	    	    			"%.1f",
	    	    			"%.1f",
	    	    			"%.1f",
	    	    			"%.1f",
	    	    			"%.0f",
	    	    			"%.0f",
	    	    			"%.0f",
	    	    			"%.0f"
	    				) );
		    }
    	    break;
		case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",
    					"%.1f",
    					"%.0f",
    					"%.0f",
    					"%.0f",
    					"%.0f"
    					) );
		    }
    	    break;
		case SENSOR_ID_15_TYPE_S1_S2_S3_S4:
			{
    			stringList = new ArrayList<String>();
			}
    	    break;
		case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
			{
				if (setting_Units_speed_mode == 4)
					stringList = new ArrayList<String>(Arrays.asList(
						"%.1f",
						"%.0f",
						"%.1f",
						"%s",
						"%.0f",
						"%.0f",
						"%.1f",
						"%.0f"
						) );
				else
					stringList = new ArrayList<String>(Arrays.asList(
							"%.1f",
							"%.0f",
							"%.1f",
							"%s",
							"%.1f",
							"%.1f",
							"%.1f",
							"%.0f"
							) );
			}
			break;
		default:
			{
		    	stringList = new ArrayList<String>(Arrays.asList(
		    			"%.1f",
		    			"%.1f",
		    			"%.1f"
		    			) );
			}
	    	break;
    	}
    	
		
		return stringList;
	}
	
	/**
	 * Same layout as deviceGetFormatStringArray(), but most humidity positions use whole numbers,
	 * so 56.4 % shows as "56" here and as "56.4" there. The 0A type has no case in this switch and
	 * gets the three-position default.
	 */
	public ArrayList<String> deviceGetFormatScrollStringArray(ENUM_SENSOR_TYPE type)
	{
		ArrayList<String> stringList;
		stringList = new ArrayList<String>();
		
    	switch(type)
    	{
    	case SENSOR_ID_03_TYPE_T_H:
   	    {
   	    	stringList = new ArrayList<String>(Arrays.asList(
     	    			"%.1f",
     	    			"%.0f"
     	    			) );
  	    }
   	    break;
    	case SENSOR_ID_0E_TYPE_T_H:
   	    	{
   	    	stringList = new ArrayList<String>(Arrays.asList(
   	    			"%.1f",
   	    			"%.1f"
   	    			) );
   	    	}
   	    	break;
    	case SENSOR_ID_0F_TYPE_T_TP:
	    	{
		    	stringList = new ArrayList<String>(Arrays.asList(
			    	"%.1f",
			    	"%.1f"
			    	) );
	    	}
    	    break;
    	case SENSOR_ID_07_TYPE_T_H_T_H:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",
    					"%.0f",
    					"%.1f",
    					"%.0f"
		    			) );
		    }
    	    break;
		case SENSOR_ID_18_TYPE_P_T_H:
		{
			stringList = new ArrayList<String>(Arrays.asList(
					"%.1f",
					"%.1f",
					"%.0f"
			) );
		}
		break;
    	case SENSOR_ID_09_TYPE_T_TP_H:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
		    			"%.1f",
		    			"%.0f",
		    			"%.1f"
		    			) );
		    }
    	    break;
		case SENSOR_ID_08_TYPE_RAIN:
		{
			stringList = new ArrayList<String>(Arrays.asList(
					"%.1f"
			) );
		}
		break;
		case SENSOR_ID_0B_TYPE_D_V_V:
		{
			if (setting_Units_speed_mode == 4)
				stringList = new ArrayList<String>(Arrays.asList(
					"%s",
					"%.0f",
					"%.0f"
					) );
			else
				stringList = new ArrayList<String>(Arrays.asList(
						"%s",
						"%.1f",
						"%.1f"
						) );
		}
		break;
		case SENSOR_ID_01_TYPE_T_TP:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
		    			"%.1f",
		    			"%.1f"
		    			) );
		    }
    	    break;
		case SENSOR_ID_02_TYPE_T:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
		    			"%.1f"
		    			) );
		    }
    	    break;
		case SENSOR_ID_04_TYPE_T_HS_H:
			{
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",
    					"%.0f",
    					"%@"
		    			) );
			}
			break;
		case SENSOR_ID_05_TYPE_T_TP_Q_H:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",		// Temperatur
    					"%.0f",		// Taupunkt
    					"%.0f",		// CO2-Wert
    					"%.1f"		// Feuchte
    					) );
		    }
    	    break;
		case SENSOR_ID_06_TYPE_T_TP_H:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",
    					"%.0f",
    					"%.1f"
    					) );
		    }
    	    break;
		case SENSOR_ID_17_TYPE_T_AC:
			{
				stringList = new ArrayList<String>(Arrays.asList(
						"%.1f",		// Temperatur
						"%s"
						) );
			}
			break;
		case SENSOR_ID_20_TYPE_T:
			{
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f"
    					) );
			}
    	    break;
		case SENSOR_ID_10_TYPE_W:
			{
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%s"
    					) );
			}
		    break;
		case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
		    {
	    	    stringList = new ArrayList<String>(Arrays.asList(
	    	    			"%.1f",
	    	    			"%.1f",
	    	    			"%.1f",
	    	    			"%.1f",
	    	    			"%.0f",
	    	    			"%.0f",
	    	    			"%.0f",
	    	    			"%.0f"
	    				) );
		    }
    	    break;
		case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",
    					"%.0f",
    					"%.0f",
    					"%.0f",
    					"%.0f",
    					"%.0f"
    					) );
		    }
    	    break;
		case SENSOR_ID_15_TYPE_S1_S2_S3_S4:
			{
    			stringList = new ArrayList<String>();
			}
    	    break;
		case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
			{
				if (setting_Units_speed_mode == 4)
					stringList = new ArrayList<String>(Arrays.asList(
						"%.1f",
						"%.0f",
						"%.1f",
						"%s",
						"%.0f",
						"%.0f",
						"%.1f",
						"%.0f"
						) );
				else
					stringList = new ArrayList<String>(Arrays.asList(
							"%.1f",
							"%.0f",
							"%.1f",
							"%s",
							"%.1f",
							"%.1f",
							"%.1f",
							"%.0f"
							) );
			}
			break;
		default:
			{
		    	stringList = new ArrayList<String>(Arrays.asList(
		    			"%.1f",
		    			"%.0f",
		    			"%.1f"
		    			) );
			}
	    	break;
    	}
		
		return stringList;
	}

	public String deviceGetUnitString(UNIT_ENUM_TYPE unit_type)
	{
		String unit;
		
		switch(unit_type) {
			case UNIT_CELSIUS_FAHRENHEIT: {
				if (setting_Units_use_celsius)
					unit = "\u00B0C";
				else
					unit = "\u00B0F";
				}
				break;
	         
			case UNIT_PERCENT:
			case UNIT_PERCENT_SWITCH:
				// The switch kind shares the percent sign with plain percent.
				unit = "%";
				break;
	
			case UNIT_PPM:
				unit = "ppm";
				break;
			
			case UNIT_PRESSURE:
				unit = "hPa";
				break;
			
			case UNIT_MM_INCH: {
				if (setting_Units_use_mm)
					unit = "mm";
				else
					unit = "in";
			}
			break;
			case UNIT_TEXT_ONLY: {
				unit = "";
				}
			break; 
			
			default: {
				unit = "?";
				}
			break;
		}
		return unit;
	}
	
	
	/**
	 * The formatter uses its own default time zone, so the result is the device-local time of that
	 * instant; e.g. pattern "HH:mm" and 0 ms give "01:00" in a zone at UTC+1.
	 */
	public static String getDate(long milliSeconds, String dateFormat)
	{
	    // Create a DateFormatter object for displaying date in specified format.
	    SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

	    // Create a calendar object that will convert the date and time value in milliseconds to date. 
	    Calendar calendar = Calendar.getInstance();
	    TimeZone temp = calendar.getTimeZone();
	    temp.setRawOffset(0);										// remove timezone from calender, not from formatter!
	    calendar.setTimeZone(temp);
	    calendar.setTimeInMillis(milliSeconds);
	    return formatter.format(calendar.getTime());
	}
	
	
	//
	// global setting information ...
	//
	public String RMgetTimeDateStringFromGlobalSettings(long unixTime) {
		// Mode 0: two-digit day, month and year with hours and minutes, as DD.MM.YY  hh:mm.
		return RMgetTimeDateStringFromGlobal(unixTime,0);
	}

	public String RMgetTimeStringFromGlobalSettings(long unixTime) {
		// Mode 2: time only, hh:mm, with AM/PM in 12-hour mode.
		return RMgetTimeDateStringFromGlobal(unixTime,2);
	}

	public String RMgetDateStringFromGlobalSettings(long unixTime) {
		// Mode 1: date only, with the four-digit year.
		return RMgetTimeDateStringFromGlobal(unixTime,1);
	}

	public String RMgetTimeWithSecondDateStringFromGlobalSettings(long unixTime) {
		// Mode 3: date and time including seconds.
		return RMgetTimeDateStringFromGlobal(unixTime,3);
	}
	
	public String RMgetUTCTimeStringFromGlobalSettings(long unixTime) {
		// Mode 4: time only in UTC, ignoring the local time and time zone settings.
		return RMgetTimeDateStringFromGlobal(unixTime,4);
	}

	/**
	 * Shifts the Unix time by the chosen offset and then reads its fields from a GMT calendar, so
	 * the shown fields are local time without depending on the device zone. A time of 0 returns a
	 * resource string instead of a date.
	 */
	String RMgetTimeDateStringFromGlobal(long unixTime, int mode) {
		String datum;

		if (unixTime == 0) {
			datum = NSLocalizedString(R.string.DASH_05);
		} else {

			// Refreshes the 24-hour flag from the system setting on every call, replacing whatever
			// loadSettings() or the user set.
			setting_GUI_use_24hour = DateFormat.is24HourFormat(RMGlobalData.this);
		
			long localTimetStamp;
			
			// mode 4 always shows UTC
			if (this.setting_GUI_use_local_time && mode != 4)
				if (this.setting_GUI_automatic_timezone)
					localTimetStamp = (unixTime + this.getDefaultGMTOffsetTimeWithDst(unixTime)*60);
				else
					localTimetStamp = (unixTime + this.setting_GUI_timezone*60);
			else
				localTimetStamp = unixTime;
    	   
			// The fields are read in GMT, so the shift added above is the only conversion:
			// unixTime 0 with setting_GUI_timezone 120 becomes 0 + 120 * 60 = 7200 s and reads as
			// 02:00.
			Calendar cal = new GregorianCalendar();
			cal.setTimeZone(TimeZone.getTimeZone("gmt"));
			cal.set(Calendar.DST_OFFSET, 0);
			cal.set(Calendar.ZONE_OFFSET, 0);
    	   
			cal.setTimeInMillis(localTimetStamp*1000L);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int month = cal.get(Calendar.MONTH) + 1;
			// The year minus 2000 gives the two-digit year, so 20xy becomes xy; the four-digit
			// formats add 2000 back.
			int year = cal.get(Calendar.YEAR) - 2000;
			int hour_of_day = cal.get(Calendar.HOUR_OF_DAY);
			int hour = cal.get(Calendar.HOUR);
			int minute = cal.get(Calendar.MINUTE);
			int am_pm = cal.get(Calendar.AM_PM); // 0 = AM, 1 = PM
			int second = cal.get(Calendar.SECOND);
    	   
			String temp_string_datum = "ERROR";
    	   
			if (setting_GUI_use_24hour) {
    		   switch (mode) { /* 24-Stundenanzeige */
    		   	   case 0:		temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d", day, month, year, hour_of_day, minute);					break;
      		   	   case 1:		temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%04d", day, month, year + 2000);											break;
      		   	   case 2:		temp_string_datum = String.format(Locale.ENGLISH, "%02d:%02d", hour_of_day, minute);																	break;
      		   	   case 3:		temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d:%02d", day, month, year, hour_of_day, minute, second);						break;
      		   	   case 4:		temp_string_datum = String.format(Locale.ENGLISH, "%02d:%02d", hour_of_day, minute);																	break;
      		   	   default:		temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d", day, month, year, hour_of_day, minute);					break;
    		   		}
      		   } 
    	   else {
    		   // Calendar.HOUR is 0 for both midnight and noon; showing it as 12 gives the usual
    		   // 12 AM and 12 PM.
    		   if (hour == 0)	hour = 12;  // zeigt immer einen wert an auch wenn 0 wird 0Uhr oder 12Uhr als AM/PM ausgegeben
    		   if (am_pm == 0)		// 0 = AM  	
    			   switch (mode) { /* 12-Stundenanzeige, AM */
    			   case 0: 			temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d AM", day, month, year, hour, minute);							break;
    			   case 1:  		temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%04d", day, month, year + 2000);													break;
    			   case 2: 		 	temp_string_datum = String.format(Locale.ENGLISH, "%02d:%02d AM", hour, minute);																break;
    			   case 3: 		 	temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d:%02d AM", day, month, year, hour, minute, second);				break;
    			   case 4: 		 	temp_string_datum = String.format(Locale.ENGLISH, "%02d:%02d AM", hour, minute);																break;
    			   default:    		temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d AM", day, month, year, hour, minute);							break;
    			   }
    		   else	// 1 = PM
    			   switch (mode) { /* 12-Stundenanzeige, PM */
    			   case 0:  		temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d PM", day, month, year, hour, minute);							break;
    			   case 1:   		temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%04d", day, month, year + 2000); 													break;
    			   case 2:   		temp_string_datum = String.format(Locale.ENGLISH, "%02d:%02d PM", hour, minute);																break;
    			   case 3:   		temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d:%02d PM", day, month, year, hour, minute, second);				break;
    			   case 4:   		temp_string_datum = String.format(Locale.ENGLISH, "%02d:%02d PM", hour, minute);																break;
    			   default:   		temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d PM", day, month, year, hour, minute);							break;
    			   }    		   	
    	   }

		datum = temp_string_datum;
		}
		return datum;
	}


	/**
	 * Returns date with its time of day replaced: the hour only when new_hour >= 0, minute and
	 * second always. With local time on, the change is made in a calendar of the device's default
	 * zone, otherwise in a GMT calendar.
	 */
	public Date RMsetDate(Date date, int new_hour, int new_minute, int new_second)
	{
		long dateTimeStamp = date.getTime();
		long timetStamp = dateTimeStamp / 1000L;
		
		long offset;
		
		if (this.setting_GUI_use_local_time)
			if (this.setting_GUI_automatic_timezone)
				offset = this.getDefaultGMTOffsetTimeWithDst(timetStamp) *60;
			else
				offset = this.setting_GUI_timezone * 60;
		else
			offset = 0;

		Calendar cal_utc = new GregorianCalendar();
		cal_utc.setTimeZone(TimeZone.getTimeZone("gmt"));
		cal_utc.set(Calendar.DST_OFFSET, 0);
		cal_utc.set(Calendar.ZONE_OFFSET, (int)offset);
		   
		cal_utc.setTimeInMillis(timetStamp*1000L);
		int day = cal_utc.get(Calendar.DAY_OF_MONTH);
		int month = cal_utc.get(Calendar.MONTH) + 1;
		int year = cal_utc.get(Calendar.YEAR) - 2000;
		int hour_of_day = cal_utc.get(Calendar.HOUR_OF_DAY);
		int hour = cal_utc.get(Calendar.HOUR);
		int minute = cal_utc.get(Calendar.MINUTE);
		int am_pm = cal_utc.get(Calendar.AM_PM); // 0 = AM, 1 = PM
		
		Calendar cal_local = new GregorianCalendar();
	    cal_local.setTimeZone(TimeZone.getDefault());
	   
		cal_local.setTimeInMillis(timetStamp*1000L);
		day = cal_local.get(Calendar.DAY_OF_MONTH);
		month = cal_local.get(Calendar.MONTH) + 1;
		year = cal_local.get(Calendar.YEAR) - 2000;
		hour_of_day = cal_local.get(Calendar.HOUR_OF_DAY);
		hour = cal_local.get(Calendar.HOUR);
		minute = cal_local.get(Calendar.MINUTE);
		am_pm = cal_local.get(Calendar.AM_PM); // 0 = AM, 1 = PM
		   
		Calendar c;
		if (this.setting_GUI_use_local_time)
			c = cal_local;
		else
			c = cal_utc;
		
		// A negative new_hour keeps the hour, so (-1, 0, 0) moves the date to the start of its
		// current hour.
		if (new_hour >= 0)
			c.set(Calendar.HOUR_OF_DAY, new_hour);
		
		c.set(Calendar.MINUTE, new_minute);
		c.set(Calendar.SECOND, new_second);
		
		long dt = c.getTimeInMillis();
		return new Date(dt);
	}
	
	// last seen timeout in seconds
	public int getLastSeenTimeoutForType(ENUM_SENSOR_TYPE type)
	{
		 // Seconds since the last reading after which a sensor of this type counts as not seen;
		 // types without a case get 900 (15 minutes). For example the rain type's 15000 s is 4 h
		 // 10 min.
		 int last_seen_treshhold_in_seconds = 900;
    	    	 
		 switch(type) {
			case SENSOR_ID_08_TYPE_RAIN: {last_seen_treshhold_in_seconds = 15000;} break;
			case SENSOR_ID_0A_TYPE_A_A_A_A_T: {last_seen_treshhold_in_seconds = 300*60;} break;
			case SENSOR_ID_0B_TYPE_D_V_V: {last_seen_treshhold_in_seconds = 30*60;} break;
			case SENSOR_ID_10_TYPE_W: {last_seen_treshhold_in_seconds = 780*60;} break;
			case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH: {last_seen_treshhold_in_seconds = 32*60;} break;
			case SENSOR_ID_15_TYPE_S1_S2_S3_S4: {last_seen_treshhold_in_seconds = 120*60;} break;
			case SENSOR_ID_20_TYPE_T: {last_seen_treshhold_in_seconds = 31*60;} break;
			default: {last_seen_treshhold_in_seconds = 900;} break;
		 	}
		
		return last_seen_treshhold_in_seconds;
	}
	
	/**
	 * Offset of the device's default zone at the given instant, plus the DST amount if DST applies
	 * then; e.g. a zone with raw offset +60 min gives 60 + 60 = 120 during its summer time.
	 */
	public int getDefaultGMTOffsetTimeWithDst(long unixTime) {
		Date d = new Date();
		d.setTime(unixTime*1000L);		// Millisekunden
		
		Calendar cal = new GregorianCalendar();
		
		TimeZone tz = cal.getTimeZone();
		
		// Get the offset value
		int offset = tz.getRawOffset();
		  
		if (tz.inDaylightTime(d))
			// Add modifier offset of DST
			offset += tz.getDSTSavings();
		
		// Integer division by 60000 ms drops any leftover seconds of the offset.
		int offset_in_minutes = offset / (1000*60);
		
		return offset_in_minutes;
	}
	
	/**
	 * Same calculation as getDefaultGMTOffsetTimeWithDst(), but for the current instant.
	 */
	public int getDefaultTimezoneInMinutes() {
		Calendar cal = new GregorianCalendar();
		Date d = cal.getTime();
		
		TimeZone tz = cal.getTimeZone();
		
		// Get the offset value
		int offset = tz.getRawOffset();
		  
		if (tz.inDaylightTime(d))
			// Add modifier offset of DST
			offset += tz.getDSTSavings();
		
		int offset_in_minutes = offset / (1000*60);
		
		return offset_in_minutes;
	}


    ///////////////////////////////////////////////////////////////////////
    // Start uploading the clone request for a new phone ID to the server
    ///////////////////////////////////////////////////////////////////////
    
    public boolean startCloneSettingsUpload(TextView LabelWithErrorMessage, Handler callback, String phoneID, Context context) {
        // Sends the standard parameters plus &newphoneid= to the clone endpoint. Returns true when
        // the task starts, false while a clone task is still running or when there is no
        // connection, in which case an error dialog is shown.
        String ServerPage = "";

        updateConnectedFlags();

        if ( (wifiConnected) || (mobileConnected) ) {

            // A finished or never-created task clears the marker, so a new clone request can
            // start.
            if ((taskCloneSettings == null) || (taskCloneSettings.getStatus() == AsyncTask.Status.FINISHED))  // clear marker to allow further cloning of settings
                markerCloneSettings = 0;

            if (markerCloneSettings != 1) {                                     // Skip when a clone task is already running

                LabelWithErrorMessage.setText(" Connecting server: Clone ...");
                loadingCloneSettingsDone = false;

                markerCloneSettings = 1;
                // Mode 8 with an empty file name; the task reports its result to callback.
                taskCloneSettings   = new RMUniversalPostDownloadAndParseTask(LabelWithErrorMessage, true, getBaseContext(), "", 8, callback);

                buildStandardParameterString();

                ServerPage = serverURL(URL_HTTPS_CLONE_PHONEID, URL_HTTP_CLONE_PHONEID, URL_HTTPS_TESTSERVER_CLONE_PHONEID, URL_HTTP_TESTSERVER_CLONE_PHONEID);

                String sentParameter        = standardParameterString + String.format("&newphoneid=%s", phoneID);
                taskCloneSettings.execute(ServerPage, sentParameter);
                return true;
            } else
                return false;
        } else {
            showErrorPage(true, "", context);
        }

        return false;
    }


    ///////////////////////////////////////////////////////////////////////
    // Show Errorpage
    ///////////////////////////////////////////////////////////////////////
    
    public void showErrorPage(boolean FirstError, String errorMessage, Context context) {
        // FirstError selects the plain connection message; otherwise another resource text is
        // shown followed by errorMessage.
        if (FirstError)    dialogErrorOK(NSLocalizedString(R.string.HISTORY_08), context);
        else               dialogErrorOK(NSLocalizedString(R.string.HISTORY_07) + " " + errorMessage, context);
    }

    ///////////////////////////////////////////////////////////////////////
    // Show an Error-Dialog with 'specific Text' and 'OK'
    ///////////////////////////////////////////////////////////////////////
    
    public void dialogErrorOK(String errMessage, Context context) {
        // Builds a two-button dialog through RMDialogBuilder with the app name and errMessage;
        // both buttons only close it. Exceptions are caught and logged, so a failure never reaches
        // the caller.
        try {
            AlertDialog.Builder builder;

            // A dialog on a finishing activity cannot be shown, so the method returns early; a
            // context that is not an Activity makes this cast throw, which the catch turns into a
            // log entry.
            if (((Activity) context).isFinishing())
                return;                             // Skip when the activity is already closing
            if (context == null)    { builder = new AlertDialog.Builder(globalContext, R.style.CustomTheme_Dialog); }
            else                    { builder = new AlertDialog.Builder(context, R.style.CustomTheme_Dialog); }

            String stringButton2 = NSLocalizedString(R.string.Cancel);
            String stringnButton3 = NSLocalizedString(R.string.SEARCH_08);

            builder.setNegativeButton(stringButton2, null);
            builder.setPositiveButton(stringnButton3, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            // Create GUI-Dialog
            RMDialogBuilder rmDialogBuilder = new RMDialogBuilder();

            rmDialogBuilder.setRMDialogGUI(globalContext, builder, stringAppName, errMessage);

            // Show button-dialog
            AlertDialog alertDialog = builder.create();
                        alertDialog.show();

            // Button styling is applied after show(), because a dialog's buttons exist only once
            // it has been shown.
            rmDialogBuilder.setRMDialogButtonGUI(globalContext, alertDialog, false, false);
        } catch (Exception e) {
            Log.e("RMINFO", "RMGlobalData dialogErrorOK: " + e.getLocalizedMessage());
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // Translate the type ID in the first two hex places of the ID string to our Enum
    ///////////////////////////////////////////////////////////////////////

    public ENUM_SENSOR_TYPE deviceGetTypeByIDString(String rawID) {
        // Reads the first two characters as a hex type number: an ID starting "0B" parses to 11
        // and gives SENSOR_ID_0B_TYPE_D_V_V. An ID that is not 12 characters long or whose prefix
        // is not hex gives SENSOR_ID_00_UNKOWN; a null ID throws.
        String                  typeIDstring    = "";
        ENUM_SENSOR_TYPE sensorType      = ENUM_SENSOR_TYPE.SENSOR_ID_00_UNKOWN;

        if (rawID.length() == 12) {                                                      // length should always be 12
            typeIDstring            = rawID.substring(0, 2);                        // Use the first two places as type ID
            try {
                sensorType      = deviceGetTypeByID(Integer.parseInt(typeIDstring, 16));
            } catch (NumberFormatException ignored) {

            }
        }

        return sensorType;
    }

    ///////////////////////////////////////////////////////////////////////
    // Get Sensor Type based on the numeric type ID
    ///////////////////////////////////////////////////////////////////////
    
    public ENUM_SENSOR_TYPE deviceGetTypeByID(int id) {
        ENUM_SENSOR_TYPE sensorType;

        // The cases are decimal: 14 is 0x0E, 32 is 0x20 and 255 is 0xFF. Unlisted numbers, 0x0C
        // and 0x0D among them, give SENSOR_ID_00_UNKOWN.
        switch (id) {
            case 14:    sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H;                        break;
            case 15:    sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP;                       break;
            case 17:    sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH;                break;
            case 18:    sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH;            break;
            case 21:    sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_15_TYPE_S1_S2_S3_S4;                break;
            case 32:    sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_20_TYPE_T;                          break;
            case 23:    sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC;                       break;
            case 24:    sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H;                      break;

            case 10:    sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_0A_TYPE_A_A_A_A_T;                  break;
            case 11:    sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V;                      break;
            case 9:     sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H;                     break;
            case 1:     sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP;                       break;
            case 2:     sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_02_TYPE_T;                          break;
            case 3:     sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H;                        break;
            case 4:     sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H;                     break;
            case 5:     sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H;                   break;
            case 6:     sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_06_TYPE_T_TP_H;                     break;
            case 7:     sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H;                    break;
            case 8:     sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN;                       break;
            case 16:    sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W;                          break;
            case 255:   sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE;             break;
            default:    sensorType = ENUM_SENSOR_TYPE.SENSOR_ID_00_UNKOWN;                          break;
        }

        return sensorType;
    }

    ///////////////////////////////////////////////////////////////////////
    // Check whether a sensor type is supported by this version
    ///////////////////////////////////////////////////////////////////////

    public boolean isSensorTypeAvailable(ENUM_SENSOR_TYPE id) {
        boolean typeAtReleaseOfThisVersionAvailable;

        // True for every type except SENSOR_ID_00_UNKOWN, SENSOR_ID_0C_TYPE and SENSOR_ID_0D_TYPE.
        switch (id) {
            case SENSOR_ID_08_TYPE_RAIN:                typeAtReleaseOfThisVersionAvailable = true; break;

            case SENSOR_ID_0A_TYPE_A_A_A_A_T:           typeAtReleaseOfThisVersionAvailable = true; break;
            case SENSOR_ID_0B_TYPE_D_V_V:               typeAtReleaseOfThisVersionAvailable = true; break;
            case SENSOR_ID_10_TYPE_W:                   typeAtReleaseOfThisVersionAvailable = true; break;

            case SENSOR_ID_15_TYPE_S1_S2_S3_S4:         typeAtReleaseOfThisVersionAvailable = true; break;
            case SENSOR_ID_17_TYPE_T_AC:                typeAtReleaseOfThisVersionAvailable = true; break;
            case SENSOR_ID_11_TYPE_TH_TH_TH_TH:         typeAtReleaseOfThisVersionAvailable = true; break;
            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:     typeAtReleaseOfThisVersionAvailable = true; break;
            case SENSOR_ID_09_TYPE_T_TP_H:              typeAtReleaseOfThisVersionAvailable = true; break;
            case SENSOR_ID_18_TYPE_P_T_H:               typeAtReleaseOfThisVersionAvailable = true; break;

            case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:      typeAtReleaseOfThisVersionAvailable = true; break;


            case SENSOR_ID_03_TYPE_T_H:                 typeAtReleaseOfThisVersionAvailable = true; break;
            case SENSOR_ID_0E_TYPE_T_H:                 typeAtReleaseOfThisVersionAvailable = true; break;

            case SENSOR_ID_0F_TYPE_T_TP:                typeAtReleaseOfThisVersionAvailable = true; break;

            case SENSOR_ID_07_TYPE_T_H_T_H:             typeAtReleaseOfThisVersionAvailable = true; break;

            case SENSOR_ID_01_TYPE_T_TP:                typeAtReleaseOfThisVersionAvailable = true; break;
            case SENSOR_ID_02_TYPE_T:                   typeAtReleaseOfThisVersionAvailable = true; break;
            case SENSOR_ID_04_TYPE_T_HS_H:              typeAtReleaseOfThisVersionAvailable = true; break;
            case SENSOR_ID_05_TYPE_T_TP_Q_H:            typeAtReleaseOfThisVersionAvailable = true; break;
            case SENSOR_ID_06_TYPE_T_TP_H:              typeAtReleaseOfThisVersionAvailable = true; break;
            case SENSOR_ID_20_TYPE_T:                   typeAtReleaseOfThisVersionAvailable = true; break;

            default:                                    typeAtReleaseOfThisVersionAvailable = false;
        }

        return typeAtReleaseOfThisVersionAvailable;
    }

    ///////////////////////////////////////////////////////////////////////
    // Get the Number of measured values of a (special|virtual) device
    ///////////////////////////////////////////////////////////////////////
    
    public int deviceGetNrOfMeasuremnts(ENUM_SENSOR_TYPE id) {
        int nrOfValues;

        // These counts can differ from the lengths of the unit and description lists: the virtual
        // device reports 6 against lists of 8 entries, and the 12 type 2 against 6. Unknown types
        // get 3.
        switch (id) {

            case SENSOR_ID_08_TYPE_RAIN:                nrOfValues = 1; break;  // Rain = 1 Value(s)
            case SENSOR_ID_20_TYPE_T:                   nrOfValues = 1; break;
            case SENSOR_ID_02_TYPE_T:                   nrOfValues = 1; break;  // 1-temp device
            case SENSOR_ID_10_TYPE_W:                   nrOfValues = 1; break;  // 1 FLAG only

            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:     nrOfValues = 2; break;
            case SENSOR_ID_0F_TYPE_T_TP:                nrOfValues = 2; break;
            case SENSOR_ID_01_TYPE_T_TP:                nrOfValues = 2; break;
            case SENSOR_ID_17_TYPE_T_AC:                nrOfValues = 2; break;
            case SENSOR_ID_03_TYPE_T_H:                 nrOfValues = 2; break;
            case SENSOR_ID_0E_TYPE_T_H:                 nrOfValues = 2; break;


            case SENSOR_ID_05_TYPE_T_TP_Q_H:            nrOfValues = 4; break;
            case SENSOR_ID_07_TYPE_T_H_T_H:             nrOfValues = 4; break;

            case SENSOR_ID_0A_TYPE_A_A_A_A_T:           nrOfValues = 5; break;  // 5 Values
            case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:      nrOfValues = 6; break;

            case SENSOR_ID_09_TYPE_T_TP_H:              nrOfValues = 3; break;
            case SENSOR_ID_18_TYPE_P_T_H:               nrOfValues = 3; break;

            case SENSOR_ID_0B_TYPE_D_V_V:               nrOfValues = 3; break;  // Wind-sensor

            case SENSOR_ID_06_TYPE_T_TP_H:              nrOfValues = 3; break;
            case SENSOR_ID_04_TYPE_T_HS_H:              nrOfValues = 3; break;
            case SENSOR_ID_11_TYPE_TH_TH_TH_TH:         nrOfValues = 8; break;
            case SENSOR_ID_15_TYPE_S1_S2_S3_S4:         nrOfValues = 0; break;

            default:                                    nrOfValues = 3; break;     //        if sensor-type isn't known, we allow 3 values
        }

        return nrOfValues;
    }

    ///////////////////////////////////////////////////////////////////////
    // Get descriptions of the values of the device
    ///////////////////////////////////////////////////////////////////////
    
    public ArrayList<String> deviceGetValueDescriptionArray(ENUM_SENSOR_TYPE id) {
        // Localised labels per value position, read from string resources at call time, so they
        // follow the current locale; the position order matches the unit lists of the same type.
        ArrayList<String> arrayListToFill = new ArrayList<>();

        switch (id) {

            case SENSOR_ID_03_TYPE_T_H:                 arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05)));                            break;
            case SENSOR_ID_0E_TYPE_T_H:                 arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05)));                            break;

            case SENSOR_ID_0F_TYPE_T_TP:                arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_04)));                            break;

            case SENSOR_ID_07_TYPE_T_H_T_H:             arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SENSOR_10), NSLocalizedString(R.string.SENSOR_11), NSLocalizedString(R.string.SENSOR_12), NSLocalizedString(R.string.SENSOR_26)));                                                                            break;

            case SENSOR_ID_01_TYPE_T_TP:                arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_04)));                            break;
            case SENSOR_ID_02_TYPE_T:                   arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03)));                                                                                                                                    break;
            case SENSOR_ID_04_TYPE_T_HS_H:              arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_07)));                            break;
            case SENSOR_ID_05_TYPE_T_TP_Q_H:            arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SENSOR_10), NSLocalizedString(R.string.SENSOR_11), NSLocalizedString(R.string.SENSOR_13), NSLocalizedString(R.string.SENSOR_12)));    break;
            case SENSOR_ID_06_TYPE_T_TP_H:              arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_04)));                            break;
            case SENSOR_ID_09_TYPE_T_TP_H:              arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_04)));                            break;
            case SENSOR_ID_20_TYPE_T:                   arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03)));                                                                                                                                    break;
            case SENSOR_ID_08_TYPE_RAIN:                arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.RAIN_START_02)));                                                                                                                                break;
            case SENSOR_ID_17_TYPE_T_AC:                arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.ID17_SENSOR)));                                                                                           break;
            case SENSOR_ID_18_TYPE_P_T_H:               arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SENSOR_39), NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05)));                           break;
            case SENSOR_ID_0A_TYPE_A_A_A_A_T: arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SMOKE_07), NSLocalizedString(R.string.SMOKE_08), NSLocalizedString(R.string.SMOKE_09),NSLocalizedString(R.string.SMOKE_10),NSLocalizedString(R.string.SENSOR_03)));      break;

            case SENSOR_ID_10_TYPE_W:                   arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.WINDOW_01)));                                                                                                            break;

            case SENSOR_ID_0B_TYPE_D_V_V:               arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.WIND_06), NSLocalizedString(R.string.WIND_04), NSLocalizedString(R.string.WIND_05))); break;
            case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:      arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.RAIN_START_02), NSLocalizedString(R.string.WIND_06), NSLocalizedString(R.string.WIND_04), NSLocalizedString(R.string.WIND_05), NSLocalizedString(R.string.SENSOR_10), NSLocalizedString(R.string.SENSOR_11)));                                     break;
            case SENSOR_ID_11_TYPE_TH_TH_TH_TH:         arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_05)));              break;    // 4x T + 4x H
            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:     arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.PLACEHOLDER_TBD), NSLocalizedString(R.string.PLACEHOLDER_TBD), NSLocalizedString(R.string.PLACEHOLDER_TBD), NSLocalizedString(R.string.PLACEHOLDER_TBD)));    break;    // unknown values
            case SENSOR_ID_15_TYPE_S1_S2_S3_S4:         arrayListToFill = new ArrayList<>(Arrays.<String>asList());                                                                                                                                                                 break;    // No numeric values available

            default:                                    arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_04)));      break;     // unknown sensor types get three value descriptions
        }

        return  arrayListToFill;
    }

    ///////////////////////////////////////////////////////////////////////
    // Translate current locale-Resource-Strings to a 'real' localized string
    ///////////////////////////////////////////////////////////////////////

    private String NSLocalizedString(int myId) {
        // Thin wrapper over Resources.getString(); an unknown id throws
        // Resources.NotFoundException.
        return getResources().getString(myId);
    }


    public void setBackgroundAlertColors(){

        // Theme 0 takes all four alert colours from fixed resources; other themes take red, yellow
        // and orange from the theme and keep the resource green. globalTheme has to exist.
        if (globalTheme.themeNr == 0) {
            globalRedColor = getResources().getColor(R.color.RMCOLOR_tileRedBackgroundStartX);
            globalGreenColor = getResources().getColor(R.color.RMCOLOR_tileGreenBackgroundStartX);
            globalYellowColor = getResources().getColor(R.color.RMCOLOR_tileYellowBackgroundStartX);
            globalOrangeColor = getResources().getColor(R.color.RMCOLOR_tileOrangeBackgroundStartX);
        } else {
            globalRedColor = globalTheme.getAlertColor();
            globalGreenColor = getResources().getColor(R.color.RMCOLOR_tileGreenBackgroundStartX);
            globalYellowColor = globalTheme.getWarningColor();
            globalOrangeColor = globalTheme.getAlertWasActiveColor();
        }
    }

    //
    // StandardParameterString
    //
    public String buildStandardParameterString() {

        //
        // Info for Server
        //
        String version = "0.0";
        // Builds the query string sent with every request: device and app identity, time zone and
        // unit settings, a timestamp and an MD5 request token over those. It also detects a new
        // build number, which resets the terms acceptance and may raise goToWhatIsNew, and keeps
        // an automatic time zone current; both changes are saved with storeSettings().
        int build = 0;
        try {
            // version and build keep "0.0" and 0 if the package lookup fails.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            build   = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("RMINFO", "buildStandardParameterString: " + e.getMessage());
        }

        //
        // Show new Tac the first time a new (or updated) version is starting
        //
        if (setting_oldBuildStr.length() > 0) {
            // A build was stored before, so this is not the first installation on the device
            firstAppInstallation = false;
        }

        // Example: a stored "41" and a current build of 42 differ, so the block below records
        // "42", clears the terms acceptance and saves. setting_oldBuildStr has to be non-null,
        // which Init() ensures.
        String buildStr = String.format(Locale.ENGLISH, "%d", build);
        if (!setting_oldBuildStr.equals(buildStr)) {
            // This is if a upateted version is installed or a new version is installed for the first time on the device
            setting_oldBuildStr = buildStr;
            // Acceptance is cleared first; for the four package names checked below an update (not
            // a first install) restores it, so only a new installation must accept again. For any
            // other package name it stays cleared.
            setting_accept_tac = false;

            String pkgName = getPackageName();

            if (pkgName.equals("eu.renrovan.mobilealerts")) {
                setting_accept_tac = !firstAppInstallation;
                goToWhatIsNew = true;
            }
            if (pkgName.equals("eu.renrovan.myalerts")) {
                setting_accept_tac = !firstAppInstallation;
            }
            if (pkgName.equals("eu.renrovan.weatherhub")) {
                setting_accept_tac = !firstAppInstallation;
                goToWhatIsNew = true;
            }
            if (pkgName.equals("eu.renrovan.thermoconnect")) {
                setting_accept_tac = !firstAppInstallation;
            }

            // Saving here stores the new build string, so this reset happens once per build.
            storeSettings();
        }

        //
        // Info for Server
        //

        String executable;
        try {
            // executable and bundle both hold the package name; the fallback texts apply only if
            // the package lookup fails.
            executable = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("RMINFO", "buildStandardParameterString: " + e.getMessage());
            executable = "exe";
        }
        String bundle;
        try {
            bundle = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("RMINFO", "buildStandardParameterString: " + e.getMessage());
            bundle = "bundle";
        }

        // Language code of the default locale, e.g. "de".
        String language = Locale.getDefault().getLanguage();

        String addDeviceTokenParam;
        // A null value, such as an unset token, is formatted as the text "null".
        addDeviceTokenParam =
                String.format(Locale.ENGLISH,
                        "devicetoken=%s&vendorid=%s&phoneid=%s&version=%s&build=%d&executable=%s&bundle=%s&lang=%s",
                        stringDeviceToken, stringVendorID, phoneID, version, build, executable, bundle, language);

        int newSetting_GUI_timezone;
        // The assignment inside the condition runs only when the first two tests pass; the stored
        // offset is updated only when it differs, e.g. from 60 to 120 minutes after a DST change.
        if (  setting_GUI_automatic_timezone
                 && setting_GUI_use_local_time
                 && setting_GUI_timezone != (newSetting_GUI_timezone = getDefaultTimezoneInMinutes())
        )
        {
            setting_GUI_timezone = newSetting_GUI_timezone;
            storeSettings();
        }


        String addAllSelectedSettings;
        addAllSelectedSettings =
                addDeviceTokenParam
                        + String.format(Locale.ENGLISH, "&timezoneoffset=%d", setting_GUI_timezone);

        if (setting_GUI_use_24hour)
            addAllSelectedSettings += "&timeampm=false";
        else
            addAllSelectedSettings += "&timeampm=true";

        if (setting_Units_use_celsius)
            addAllSelectedSettings += "&usecelsius=true";
        else
            addAllSelectedSettings += "&usecelsius=false";

        if (setting_Units_use_mm)
            addAllSelectedSettings += "&usemm=true";
        else
            addAllSelectedSettings += "&usemm=false";

        addAllSelectedSettings += String.format(Locale.ENGLISH, "&speedunit=%d", setting_Units_speed_mode);

        if (setting_ccon)
            addAllSelectedSettings += "&ccon=true";
        else
            addAllSelectedSettings += "&ccon=false";

        String addTimestamp;
        // Seconds since the epoch, shared by the sent query and the hashed text.
        long timestamp = System.currentTimeMillis() / 1000L;
        // The hashed text is the query plus a fixed suffix appended below; that suffix is not part
        // of the sent query.
        String md5Str = addAllSelectedSettings + String.format(Locale.ENGLISH, "&timestamp=%d", timestamp);
        addTimestamp = addAllSelectedSettings + String.format(Locale.ENGLISH, "&timestamp=%d", timestamp);
        // The request token is the MD5 of the parameters plus a shared secret
        md5Str += "REQUEST_TOKEN_SALT_PLACEHOLDER";
        // Before hashing, hyphens, commas and dots are removed and the text is lower-cased, e.g.
        // "version=1.2-b" becomes "version=12b"; the sent query keeps the original characters.
        String md5 = RMGlobalData.getMD5EncryptedString(md5Str.replaceAll("-", "").replaceAll(",", "").replaceAll("\\.", "").toLowerCase(Locale.ENGLISH));
        addTimestamp += String.format("&requesttoken=%s", md5);
        standardParameterString = addTimestamp;
        return standardParameterString;
    }

    /**
     * Returns the MD5 digest as lower-case hex, or "" if hashing throws.
     */
    public static String getMD5EncryptedString(String encTarget) {
        MessageDigest mdEnc;
        String out = "";
        try {
            mdEnc = MessageDigest.getInstance("MD5");
            mdEnc.reset();
            byte[] bytesEncoded = encTarget.getBytes();
            String s = new String(bytesEncoded, "UTF-8");
            byte[] stringA = s.getBytes();
            s.length();
            mdEnc.update(stringA, 0, stringA.length);
            byte[] digest =  mdEnc.digest();
            BigInteger bi = new BigInteger(1, digest);
            out = bi.toString(16);
            // BigInteger.toString(16) drops leading zeros, so a digest whose first byte is 0x0A
            // would give 31 characters; padding restores the full 32.
            while (out.length() < 32) {
                out = "0" + out;
            }
        } catch (Exception e1) {
            System.out.println("Exception while encrypting to md5");
            e1.printStackTrace();
        }
        return out;
    }


    /**
     * Writes each setting to its own file through defaultsWrite(), booleans as "1" or "0" and
     * numbers as decimal text, matching the parsing in loadSettings(). globalTheme has to exist,
     * since its number and font are saved too.
     */
    public void storeSettings() {

        RMDbgLog.i("RMINFO", "Global: Store settings for " + stringAppName);

        if (setting_always_start_with_dashboard) {
            defaultsWrite("1", "setting_always_start_with_dashboard");
        } else {
            defaultsWrite("0", "setting_always_start_with_dashboard");
        }

        if (setting_disable_standby) {
            defaultsWrite("1", "setting_disable_standby");
        } else {
            defaultsWrite("0", "setting_disable_standby");
        }

        if (setting_disable_start_graphic) {
            defaultsWrite("1", "setting_disable_start_graphic");
        } else {
            defaultsWrite("0", "setting_disable_start_graphic");
        }

        String cad = String.format(Locale.ENGLISH, "%d", globalTheme.themeNr);
        defaultsWrite(cad, "setting_themeNr");

        defaultsWrite(globalTheme.fontName, "setting_fontName");

        if (globalTheme.useColoredText) {
            defaultsWrite("1", "setting_use_colored_text");
        } else {
            defaultsWrite("0", "setting_use_colored_text");
        }

        cad = String.format(Locale.ENGLISH, "%d", setting_screenMode);
        defaultsWrite(cad, "setting_screenMode");

        if (setting_Units_use_celsius) {
            defaultsWrite("1", "setting_Units_use_celsius");
        } else {
            defaultsWrite("0", "setting_Units_use_celsius");
        }

        if (setting_Units_use_mm) {
            defaultsWrite("1", "setting_Units_use_mm");
        } else {
            defaultsWrite("0", "setting_Units_use_mm");
        }

        cad = String.format(Locale.ENGLISH, "%d", setting_Units_speed_mode);
        defaultsWrite(cad, "setting_Units_speed_mode");

        if (setting_load_weatherstation_data_cylic) {
            defaultsWrite("1", "setting_load_weatherstation_data_cylic");
        } else {
            defaultsWrite("0", "setting_load_weatherstation_data_cylic");
        }

        if (setting_GUI_use_24hour) {
            defaultsWrite("1", "setting_GUI_use_24hour");
        } else {
            defaultsWrite("0", "setting_GUI_use_24hour");
        }
        if (setting_GUI_use_local_time) {
            defaultsWrite("1", "setting_GUI_use_local_time");
        } else {
            defaultsWrite("0", "setting_GUI_use_local_time");
        }
        if (setting_GUI_automatic_timezone) {
            defaultsWrite("1", "setting_GUI_automatic_timezone");
            // With automatic time zone on, the offset is refreshed from the device just before it
            // is written below, so the saved value is current.
            setting_GUI_timezone = getDefaultTimezoneInMinutes();
        } else {
            defaultsWrite("0", "setting_GUI_automatic_timezone");
        }
        cad = String.format(Locale.ENGLISH, "%d", setting_GUI_timezone);
        defaultsWrite(cad, "setting_GUI_timezone");

        if (setting_ccon) {
            defaultsWrite("1", "setting_ccon");
        } else {
            defaultsWrite("0", "setting_ccon");
        }

        if (setting_scanner_use_keyboard) {
            defaultsWrite("1", "setting_scanner_use_keyboard");
        } else {
            defaultsWrite("0", "setting_scanner_use_keyboard");
        }

        if (setting_accept_tac) {
            defaultsWrite("1", "setting_accept_tac");
        } else {
            defaultsWrite("0", "setting_accept_tac");
        }
        defaultsWrite(setting_oldBuildStr, "setting_oldBuildStr");

        if (setting_allowTracking) {
            defaultsWrite("1", "setting_allow_tracking");
        } else {
            defaultsWrite("0", "setting_allow_tracking");
        }

        if (setting_GUI_show_header) {
            defaultsWrite("1", "setting_GUI_show_header");
        } else {
            defaultsWrite("0", "setting_GUI_show_header");
        }

        if (setting_GUI_use_colors) {
            defaultsWrite("1", "setting_GUI_use_colors");
        } else {
            defaultsWrite("0", "setting_GUI_use_colors");
        }

        if (setting_use_testserver) {
            defaultsWrite("1", "setting_use_testserver");
        } else {
            defaultsWrite("0", "setting_use_testserver");
        }

        if (setting_use_https) {
            defaultsWrite("1", "setting_use_https");
        } else {
            defaultsWrite("0", "setting_use_https");
        }
        defaultsWrite(setting_server_address, "setting_server_address");

        // A null primarydomain or phoneID would be stored as the text "null", because
        // defaultsWrite() concatenates "" + value.
        defaultsWrite(primarydomain, "setting_primarydomain");

        defaultsWrite(phoneID, "setting_phoneID");

        if (cloningProcessStarted) {
            defaultsWrite("1", "setting_cloningProcessStarted");
        } else {
            defaultsWrite("0", "setting_cloningProcessStarted");
        }
        defaultsWrite(deviceids, "setting_deviceids");

        // - Page Size -
        cad = String.format(Locale.ENGLISH, "%d", setting_pageSize);
        defaultsWrite(cad, "setting_pageSize");
    }

    /**
     * Stores value in the private app file RM_<key>.txt (mode 0 is MODE_PRIVATE), replacing
     * earlier content; errors are ignored without logging.
     */
    public void defaultsWrite(String value, String key) {
        try {
            String dateiname = "RM_" + key + ".txt";
            OutputStreamWriter out = new OutputStreamWriter(openFileOutput(dateiname, 0));
            out.write("" + value);
            out.flush();
            out.close();
        } catch (Throwable t) {
        }
    }

    /**
     * Returns the file's text up to the first NUL character, or "" when the file does not exist or
     * cannot be read; callers treat "" as no stored value.
     */
    public String defaultsRead(String key) {

        // - Read -
        String zeile = "";
        try {
            String dateiname = "RM_" + key + ".txt";
            InputStream fIn = openFileInput(dateiname);
            DataInputStream Eingabe = new DataInputStream(fIn);

            // Read all bytes; the value ends at the first NUL of the buffer
            int z = 0;
            // The buffer starts at 1000 bytes and doubles when full; only the z bytes read are
            // decoded. A value containing a NUL byte is cut at that byte.
            byte puffer[] = new byte[1000];
            // available() serves as the end test, and the stream is read one byte at a time.
            while (Eingabe.available() > 0) {
                if (z == puffer.length)
                    puffer = Arrays.copyOf(puffer, puffer.length * 2);
                puffer[z] = (byte) Eingabe.read();
                z++;
            }
            zeile = (new String(puffer, 0, z, "UTF-8"));
            String[] stringArray = zeile.split("\0");
            zeile = stringArray[0];
            Eingabe.close();
            fIn.close();

        } catch(Throwable t) {
        }
        return zeile;
    }

    /**
     * Removes the file for key; defaultsRead() then returns "" for it.
     */
    public void defaultsDelete(String key) {
        String dateiname = "RM_" + key + ".txt";
        deleteFile(dateiname);
    }


    /**
     * Each key replaces the current field only when its file holds text, so Init()'s defaults
     * remain for keys never stored. Integer.parseInt() throws on a corrupt numeric value, which
     * ends loading at that key.
     */
    public void loadSettings() {

        String cad;

        RMDbgLog.i("loadSettings", "Load settings for " + stringAppName);

        cad = defaultsRead("setting_always_start_with_dashboard");
        if (cad.length() > 0)
            setting_always_start_with_dashboard = cad.equals("1");

        cad = defaultsRead("setting_disable_standby");
        if (cad.length() > 0)
            setting_disable_standby = cad.equals("1");

        cad = defaultsRead("setting_disable_start_graphic");
        if (cad.length() > 0)
            setting_disable_start_graphic = cad.equals("1");

        // Theme number and font are read only when a theme exists, so Init() or FAVerifyTheme()
        // has to run first for them to apply.
        if (globalTheme != null) {
            cad = defaultsRead("setting_themeNr");
            if (cad.length() > 0)
                globalTheme.themeNr = Integer.parseInt(cad);

            if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                globalTheme.themeNr = 0;
            }

            cad = defaultsRead("setting_fontName");
            if (cad.length() > 0) {
                globalTheme.fontName = cad;
                globalTheme.fontNr = globalTheme.getFontNr(globalTheme.fontName);
            } else {
                globalTheme.fontNr = globalTheme.getFontNr("?");
            }
            defaultsWrite(globalTheme.fontName, "");
        }

        // The stored value is read but not applied
        cad = defaultsRead("setting_use_colored_text");

        // The screen mode falls back to 0 when nothing is stored.
        setting_screenMode = 0;
        cad = defaultsRead("setting_screenMode");
        if (cad.length() > 0)
            setting_screenMode = Integer.parseInt(cad);

        cad = defaultsRead("setting_Units_use_celsius");
        if (cad.length() > 0)
            setting_Units_use_celsius = cad.equals("1");

        cad = defaultsRead("setting_Units_use_mm");
        if (cad.length() > 0)
            setting_Units_use_mm = cad.equals("1");

        cad = defaultsRead("setting_Units_speed_mode");
        if (cad.length() > 0) {
            setting_Units_speed_mode = Integer.parseInt(cad);
        } else {
            setting_Units_speed_mode = 0;
        }

        cad = defaultsRead("setting_load_weatherstation_data_cylic");
        if (cad.length() > 0)
            setting_load_weatherstation_data_cylic = cad.equals("1");

        // Always taken from the system setting, never from the stored value.
        setting_GUI_use_24hour = DateFormat.is24HourFormat(this);

        cad = defaultsRead("setting_GUI_use_local_time");
        if (cad.length() > 0) {
            setting_GUI_use_local_time = cad.equals("1");
        }
        // A stored offset is applied only while local time is on; without a stored offset the
        // device's current offset is used.
        cad = defaultsRead("setting_GUI_timezone");
        if (cad.length() > 0) {
            if (setting_GUI_use_local_time)
                setting_GUI_timezone = Integer.parseInt(cad);
        } else {
            setting_GUI_timezone = getDefaultTimezoneInMinutes();
        }

        // Read after the offset, so automatic mode replaces the stored offset with the device's
        // current one.
        cad = defaultsRead("setting_GUI_automatic_timezone");
        if (cad.length() > 0) {
            setting_GUI_automatic_timezone = cad.equals("1");
            if (setting_GUI_automatic_timezone)
                setting_GUI_timezone = getDefaultTimezoneInMinutes();
        }

        cad = defaultsRead("setting_ccon");
        if (cad.length() > 0)
            setting_ccon = cad.equals("1");

        cad = defaultsRead("setting_scanner_use_keyboard");
        if (cad.length() > 0)
            setting_scanner_use_keyboard = cad.equals("1");

        cad = defaultsRead("setting_accept_tac");
        if (cad.length() > 0)
            setting_accept_tac = cad.equals("1");

        cad = defaultsRead("setting_oldBuildStr");
        if (cad.length() > 0) {
            setting_oldBuildStr = cad;
        }

        cad = defaultsRead("setting_allow_tracking");
        if (cad.length() > 0) {
            setting_allowTracking = cad.equals("1");
        }

        cad = defaultsRead("setting_GUI_show_header");
        if (cad.length() > 0)
            setting_GUI_show_header = cad.equals("1");
        setting_GUI_show_header = false;

        cad = defaultsRead("setting_GUI_use_colors");
        if (cad.length() > 0)
            setting_GUI_use_colors = cad.equals("1");

        if (RMGlobalData.DEBUG_USE_TESTSERVER_DOMAIN) {
            cad = defaultsRead("setting_use_testserver");
            if (cad.length() > 0)
                setting_use_testserver = cad.equals("1");
        }

        cad = defaultsRead("setting_use_https");
        if (cad.length() > 0)
            setting_use_https = cad.equals("1");

        cad = defaultsRead("setting_server_address");
        if (cad.length() > 0)
            setting_server_address = cad;

        cad = defaultsRead("setting_primarydomain");
        if (cad.length() > 0) {
            primarydomain = cad;
        }

        cad = defaultsRead("setting_phoneID");
        if (cad.length() > 0) {
            phoneID = cad;
        }

        cad = defaultsRead("setting_cloningProcessStarted");
        if (cad.length() > 0) {
            cloningProcessStarted = cad.equals("1");
        }

        cad = defaultsRead("setting_deviceids");
        if (cad.length() > 0) {
            deviceids = cad;
        }

        // - Page Size -
        cad = defaultsRead("setting_pageSize");
        if (cad.length() > 0) {
            setting_pageSize = Integer.parseInt(cad);
        } else {
            setting_pageSize = 5000;
        }

        // An empty page size file marks settings that were never saved; the defaults are then
        // written out once so later loads find every key.
        if (cad.length() == 0) {
            storeSettings();
        }
    }

    /**
     * Writes each message followed by a newline; a message that contains a newline comes back as
     * several messages after loading.
     */
    public void storeMessagesInUserDefaults() {

        String tmpMsgStr = "";
        for (int k = 0; k < arrayPushMessages.size(); k++) {
            tmpMsgStr += arrayPushMessages.get(k) + "\n";
        }
        defaultsWrite(tmpMsgStr, "setting_CIMessages");
    }

    /**
     * Returns true if at least one message was read. The shown-counter has its own file; a missing
     * or non-numeric value falls back to the message count, which verifyPushMessages() treats as
     * all messages shown.
     */
    public boolean loadMessagesFromUserDefaults() {

        // - Content -
        String cad = defaultsRead("setting_CIMessages");
        RMDbgLog.i("loadMessagesFromUserDefaults", "Messages " + cad);
        arrayPushMessages = new ArrayList<String>();
        if (cad.length() > 0) {
            String[] zeilen = cad.split("\n");
            arrayPushMessages.addAll(Arrays.asList(zeilen));
        }

        // - Counter -
        boolean retVal = arrayPushMessages.size() > 0;
        cad = defaultsRead("setting_cntPushMessages");
        try {
            cntPushMessages = Integer.parseInt(cad);
        } catch (NumberFormatException nfe) {
            // - Fallback -
            cntPushMessages = arrayPushMessages.size();
        }

        return retVal;
    }


    /**
     * Sets every default the rest of the class relies on: context, installation ID, settings,
     * colours, lists, theme, per-app web pages and bitmaps. loadSettings() and the loaders expect
     * these to exist, and a second call discards the lists and state held so far.
     */
    public void Init(Context context) {

        globalContext = context;
        // Every known app name enables the full background colour except one, which turns it off;
        // an unknown name keeps true.
        DASHBOARD_FULL_BG_COLOR = true;
        if (stringAppName.equals("Mobile Alerts")) {
            DASHBOARD_FULL_BG_COLOR = true;
        }
        if (stringAppName.equals("ELV Alerts")) {
            DASHBOARD_FULL_BG_COLOR = true;
        }
        if (stringAppName.equals("Thermo Connect")) {
            DASHBOARD_FULL_BG_COLOR = true;
        }
        if (stringAppName.equals("WeatherHub")) {
            DASHBOARD_FULL_BG_COLOR = false;
        }

        stringDeviceToken = "empty";

        // read UUID

        stringVendorID = "empty";

        Installation dummy = new Installation();

        // Reads or creates the installation UUID file; an I/O error there propagates as a
        // RuntimeException.
        String stringUUID = dummy.id(getApplicationContext());

        if(stringUUID!=null) {
            if(stringUUID.length()>0) {
                stringVendorID = stringUUID;
                FirebaseCrashlytics.getInstance().setUserId(stringUUID);
            } else {
                FirebaseCrashlytics.getInstance().log("RMGlobalData Init() stringUUID empty");
            }
        } else {
            FirebaseCrashlytics.getInstance().log("RMGlobalData Init() stringUUID null");
        }

        RMDbgLog.i("RMINFO", "Global: RMGlobalData.Init, UUID = '" + stringVendorID +"'");

        // New online System
        primarydomain = "www.data-server.example";

        phoneID = NSLocalizedString(R.string.GLOBAL_01);

        cloningProcessStarted =  false;
        cloningInProcess = false;
        deviceids = "";
        standardParameterString = "";

        arrayPushMessages = new ArrayList<>();

        showPushNotificationsInFavorites = true;
        pushNotificationsAlert = true;
        pushNotificationsBadge = true;
        pushNotificationsSound = true;

        // User settings
        setting_always_start_with_dashboard = false;
        setting_disable_standby = true;
        setting_disable_start_graphic = false;

        setting_pageSize = 500;

        setting_Units_use_celsius = true;
        setting_Units_use_celsius_changed = false;
        setting_Units_use_mm = true;
        setting_Units_speed_mode = 0;
        setting_load_weatherstation_data_cylic = false;

        setting_GUI_use_24hour = true;
        setting_GUI_use_local_time = true;
        // The device's current offset in minutes, e.g. 60 for a UTC+1 zone outside DST.
        setting_GUI_timezone = getDefaultTimezoneInMinutes();
        setting_GUI_automatic_timezone = true;

        setting_ccon = false;
        setting_scanner_use_keyboard = false;

        setting_accept_tac = false;
        setting_oldBuildStr = "";
        setting_allowTracking = true;
        goToWhatIsNew = false;

        setting_GUI_show_header = false;
        setting_GUI_use_colors = false;

        // Colors
        globalTextColor = getResources().getColor(R.color.RMCOLOR_mainTextColorX);
        globalBlueColor = getResources().getColor(R.color.RMCOLOR_tileBlueBackgroundEndX);
        globalDarkgreyColor = getResources().getColor(R.color.RMCOLOR_tileDarkgrayBackgroundStartX);
        globalLigthgreyColor = getResources().getColor(R.color.RMCOLOR_tileLightgrayBackgroundStartX);
        globalFrameColor = getResources().getColor(R.color.RMCOLOR_STANDARD_FRAME_X);
        globalTopBottomColor = getResources().getColor(R.color.RMCOLOR_STANDARD_TOP_BOTTOM_X);

        globalHeaderGreyColor = getResources().getColor(R.color.RMCOLOR_tileGrayBackgroundStartX);
        globalHeaderGreyColor2 = getResources().getColor(R.color.RMCOLOR_tileGrayBackgroundEndX);

        globalSettingsTextColor = Color.BLACK;
        globalSettingsBackgroundColor = Color.WHITE;
        globalSettingsLightGreyColor = Color.WHITE;

        // Colors (newMobileAlerts)
        RMCOLOR_formtileInputBackgroundColor = getResources().getColor(R.color.RMCOLOR_formtileInputBackgroundColor);

        arrayScannedSensorIDs = new ArrayList<>();

        arrayDashBoard = new ArrayList<>();
        updateDashBoard = false;
        updateDashBoardAppplicationActive = false;

        goToScanner = false;
        goToAppstore = false;

        historyDate = null;
        arrayMeasurements = new ArrayList<>();

        arrayRainSensorMeasurements = new ArrayList<>();
        arrayWindmeterMeasurements = new ArrayList<>();

        alertSettingsChanged = false;
        rainSensorStartDate = null; rainSensorStopDate = null;
        windmeterStartDate = null; windmeterStopDate = null;

        windmeterRunRoseAnimation = true;

        showDashboardLastEntry = false;
        virtualDeviceStartDate = null; virtualDeviceStopDate = null;

        updateVirtualDeviceDelayed = false;
        updateVirtualDeviceGUI = false;
        firstAppInstallation = true;

        updateHumidityMonitorDelayed = false;
        updateSettingCells = false;
        setting_use_testserver = false;
        setting_show_debug_info = false;
        setting_use_https = true;
        setting_screenMode = 0;

        typ11SelectedChannel = 0;

        // The theme is created before setBackgroundAlertColors() and predefinedBitmaps(), since
        // both read it.
        globalTheme = new RMTheme();
        globalTheme.init();

        setBackgroundAlertColors();

        isTablet = determineIsTablet();

        delegateVC = null;
        updateSettingsForMultiframe = false;
        mainScale = 1.0f;

        redrawDashboard = false;

        // Push notifications
        arrayPushMessages = new ArrayList<>();

        nrOfNewMessages = 0;
        favoritesChanged = true;

        arrayEventIds = new ArrayList<>();
        arrayFavorites = new ArrayList<>();

        setting_PlaySoundForNewMessage = false;

        loadingUpdateSettingDone = false;
        loadingDashboardDone = false;
        loadingSensorDetailDone = false;
        loadingHistoryDone = false;

        // *********************************************************************************************

        if (stringAppName.equals("Mobile Alerts")) {
            // Each branch sets the icon, store links and web page patterns for one app name; a
            // pattern not assigned in a branch keeps its field initialiser.
            stringIcon = "technoline_icon_512_no_alpha";

            URL_APP_APPSTORE = "https://play.google.com/store/apps/details?id=com.example.appone";
            URL_APP_MARKET = "market://details?id=com.example.appone";

            URL_START = "https://vendor-web.example/technoline/%s/android/dashboard.html?theme=%d&cnt=%d";
            URL_START2 = "https://vendor-web.example/%s/category/en-app/?theme=%d&cnt=%d";
            String lang = Locale.getDefault().getLanguage();
            if (lang.equals("de")) {
                URL_START2 = "https://vendor-web.example/%s/category/de-app/?theme=%d&cnt=%d";
            } else if (lang.equals("fr")) {
                URL_START2 = "https://vendor-web.example/%s/category/fr-app/?theme=%d&cnt=%d";
            }
            URL_WHAT_IS_NEW = "https://vendor-web.example/technoline/%s/android/whatsnew.html?theme=%d&cnt=%d";
            URL_AGB = "https://www.vendor-web.example/technoline/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
            URL_HELP = "https://www.vendor-web.example/technoline/%s/android/index.html?theme=%d&cnt=%d";

            URL_SAMPLE_SENSOR_INFO = "https://www.vendor-web.example/technoline/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
            URL_INFO_GRAPHIC = "https://www.vendor-web.example/technoline/%s/android/graphic-info.html?theme=%d&cnt=%d";
            URL_INFO_FORWARD = "https://www.vendor-web.example/technoline/%s/android/forward.html?theme=%d&cnt=%d";
            URL_ID20_INFO = "https://www.vendor-web.example/technoline/%s/android/info/ID20.html?theme=%d&cnt=%d";

        } else if (stringAppName.equals("ELV Alerts")) {

            stringIcon = "elv_icon_512_no_alpha";

            URL_APP_APPSTORE = "https://play.google.com/store/apps/details?id=com.example.apptwo";
            URL_APP_MARKET = "market://details?id=com.example.apptwo";

            URL_START = "https://vendor-web.example/technoline/%s/android/dashboard.html?theme=%d&cnt=%d";
            URL_START2 = "https://vendor-web.example/%s/category/en-app/?theme=%d&cnt=%d";
            String lang = Locale.getDefault().getLanguage();
            if (lang.equals("de")) {
                URL_START2 = "https://vendor-web.example/%s/category/de-app/?theme=%d&cnt=%d";
            } else if (lang.equals("fr")) {
                URL_START2 = "https://vendor-web.example/%s/category/fr-app/?theme=%d&cnt=%d";
            }
            URL_AGB = "https://www.vendor-web.example/myalerts/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
            URL_HELP = "https://www.vendor-web.example/myalerts/%s/android/index.html?theme=%d&cnt=%d";

            URL_SAMPLE_SENSOR_INFO = "https://www.vendor-web.example/myalerts/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
            URL_INFO_GRAPHIC = "https://www.vendor-web.example/myalerts/%s/android/graphic-info.html?theme=%d&cnt=%d";
            URL_INFO_FORWARD = "https://www.vendor-web.example/myalerts/%s/android/forward.html?theme=%d&cnt=%d";
            URL_ID20_INFO = "https://www.vendor-web.example/myalerts/%s/android/info/ID20.html?theme=%d&cnt=%d";

        } else if (stringAppName.equals("Thermo Connect")) {

            stringIcon = "thermoconnect_icon_512_no_alpha";

            URL_APP_APPSTORE = "https://play.google.com/store/apps/details?id=com.example.appthree";
            URL_APP_MARKET = "market://details?id=com.example.appthree";

            URL_START = "https://www.vendor-web.example/thermoconnect/%s/android/start.html?theme=%d&cnt=%d";
            URL_AGB = "https://www.vendor-web.example/thermoconnect/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
            URL_HELP = "https://www.vendor-web.example/thermoconnect/%s/android/index.html?theme=%d&cnt=%d";

            URL_SAMPLE_SENSOR_INFO = "https://www.vendor-web.example/thermoconnect/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
            URL_INFO_GRAPHIC = "https://www.vendor-web.example/thermoconnect/%s/android/graphic-info.html?theme=%d&cnt=%d";
            URL_INFO_FORWARD = "https://www.vendor-web.example/thermoconnect/%s/android/forward.html?theme=%d&cnt=%d";
            URL_ID20_INFO = "https://www.vendor-web.example/thermoconnect/%s/android/info/ID20.html?theme=%d&cnt=%d";

        } else if (stringAppName.equals("WeatherHub")) {

            stringIcon = "tfa_icon_512_no_alpha";

            URL_APP_APPSTORE = "https://play.google.com/store/apps/details?id=com.example.appfour";
            URL_APP_MARKET = "market://details?id=com.example.appfour";

            URL_START = "https://app.partner-web.example/weatherhub/%s/android/infos.html?theme=%d&cnt=%d";
            URL_START2 = "https://www.partner-shop.example/themenwelten/smarthome/?lang=%s&theme=%d&cnt=%d";
            URL_WHAT_IS_NEW = "https://app.partner-web.example/weatherhub/%s/android/updateinfo.html?theme=%d&cnt=%d";
            URL_AGB = "https://app.partner-web.example/weatherhub/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
            URL_HELP = "https://app.partner-web.example/weatherhub/%s/android/index.html?theme=%d&cnt=%d";

            URL_SAMPLE_SENSOR_INFO = "https://app.partner-web.example/weatherhub/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
            URL_INFO_GRAPHIC = "https://app.partner-web.example/weatherhub/%s/android/graphic-info.html?theme=%d&cnt=%d";
            URL_INFO_FORWARD = "https://app.partner-web.example/weatherhub/%s/android/forward.html?theme=%d&cnt=%d";
            URL_ID20_INFO = "https://app.partner-web.example/weatherhub/%s/android/info/ID20.html?theme=%d&cnt=%d";
        }

        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String pkgName = info.packageName;
        }
        catch (android.content.pm.PackageManager.NameNotFoundException e) {
            Log.v("RMINFO", "buildStandardParameterString: " + e.getMessage());
        }

        predefinedBitmaps();

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // Memory classes in MB, only logged; the large class is the limit for apps that request a
        // large heap.
        int largeAmount  = am.getLargeMemoryClass();
        int normalAmount = am.getMemoryClass();

        RMDbgLog.i("RMINFO", "largeAmount = " + largeAmount + " MB, "
                + " normalAmount = " + normalAmount + " MB");
        RMDbgLog.i("RMINFO", "");

    }

    /**
     * Decodes and tints the shared icons: a light dot made from the dark one, red refresh and
     * delete icons, and the air-pressure icon in the theme's text colour. Theme 0 tints the dot to
     * a fixed grey (200, 200, 200); other themes first pass that grey through the theme's text
     * colour.
     */
    public void predefinedBitmaps() {

        bitmapDotDark = BitmapFactory.decodeResource(getResources(), R.drawable.bullet_gr);

        if (globalTheme.themeNr == 0) {
            bitmapDotWhite = RMTabhostViewController.colorBitmapFast(bitmapDotDark, 200, 200, 200);
        } else {
            int colorW = Color.argb(255, 200, 200, 200);
            int colorXW = globalTheme.getTextColor(colorW);

            // Splits the ARGB int into its channels, e.g. 0xFFC8C8C8 gives r = g = b = 200.
            int r1 = (colorXW >> 16) & 0xff;
            int g1 = (colorXW >> 8) & 0xff;
            int b1 = colorXW & 0xff;

            bitmapDotWhite = RMTabhostViewController.colorBitmapOld2(bitmapDotDark, r1, g1, b1);
        }

        // Icons
        bitmapRefreshRed = BitmapFactory.decodeResource(getResources(), R.drawable.fa_repeat_64);
        bitmapRefreshRed = RMTabhostViewController.colorBitmapOld2(bitmapRefreshRed, 255, 0, 0);

        bitmapDeleteRed = BitmapFactory.decodeResource(getResources(), R.drawable.papierkorb);
        bitmapDeleteRed = RMTabhostViewController.colorBitmapOld2(bitmapDeleteRed, 255, 0, 0);

        // Sensor ID18

        int logo_color = globalTheme.getTextColor(globalTextColor);

        bitmapValue1_ID18 = BitmapFactory.decodeResource(getResources(), R.drawable.air_pressure);
        bitmapValue1_ID18 = RMTabhostViewController.colorImageFast(bitmapValue1_ID18, logo_color);

    }


    /**
     * Posts one deviceid to the device endpoint with a time window chosen by its type, and has the
     * reply stored under a per-sensor file name RMSensorDetail_<id>.xml. Returns true when the
     * task starts, false when offline (with an error dialog if assume_requires_network) or while
     * the previous detail task is still running.
     */
    public boolean loadDashboardForOneSensor(boolean assume_requires_network, TextView newStatusTextView, Handler h, String deviceID, Context contextForMessages) {

        boolean runningLoading = false;

        if (assume_requires_network) {
            this.updateConnectedFlags();
        }

        if (!wifiConnected && !mobileConnected && assume_requires_network) {
            //no connection available
            if (assume_requires_network) {
                this.showErrorPage(true, "", contextForMessages);
            }
        } else {

            if (this.taskSensorDetail == null) {
                this.markerSensorLoaded = 0;
            } else {
                if (this.taskSensorDetail.getStatus() == AsyncTask.Status.FINISHED) {
                    this.markerSensorLoaded = 0;
                }
            }
            if (this.markerSensorLoaded != 1) {
                newStatusTextView.setText(" Verbinde mit Server: Dashboard ...");
                this.loadingSensorDetailDone = false;
                this.markerSensorLoaded = 1;

                String newxml = "RMSensorDetail_" + deviceID + ".xml";
                this.taskSensorDetail = new RMUniversalPostDownloadAndParseTask(newStatusTextView, assume_requires_network, getBaseContext(), newxml, 0, h);

                //build standard parameters
                this.buildStandardParameterString();

                //prepare post data
                String postData = this.standardParameterString;

                String serverAdress = serverURL(URL_HTTPS_DEVICE, URL_HTTP_DEVICE, URL_HTTPS_TESTSERVER_DEVICE, URL_HTTP_TESTSERVER_DEVICE);

                postData += "&deviceid=" + deviceID;

                ENUM_SENSOR_TYPE deviceType = this.deviceGetTypeByIDString(deviceID);
                // One day in seconds, 60 * 60 * 24 = 86400, taken off the current Unix time.
                long myTimeDifference = 60*60*24; //one day
                long myCurrentTime = System.currentTimeMillis() / 1000L;
                myCurrentTime -= myTimeDifference;
                String dateFrom = "";
                String dateCount = "";

                // Graph types ask for everything since a day ago with count "0"; a type 03 sensor
                // does so only as a member of a virtual device, and every other type asks for its
                // newest 50 values.
                switch(deviceType) {

                    //measurements of the last day
                    case SENSOR_ID_0F_TYPE_T_TP:
                    case SENSOR_ID_18_TYPE_P_T_H:
                    case SENSOR_ID_09_TYPE_T_TP_H:
                    case SENSOR_ID_07_TYPE_T_H_T_H:
                    {
                        dateFrom =  String.format(Locale.ENGLISH, "%d", myCurrentTime);
                        dateCount = "0";
                    }
                    break;

                    case SENSOR_ID_03_TYPE_T_H:
                    {
                        if (this.isPartOfExistingWeatherStation(deviceID)) {
                            dateFrom =  String.format(Locale.ENGLISH, "%d", myCurrentTime);
                            dateCount = "0";
                        } else {
                            dateFrom = "0";
                            dateCount = "50";
                        }
                    }
                    break;

                    default:
                    {
                        dateFrom = "0";
                        dateCount = "50";
                    }
                    break;
                }

                // Singular parameter names here, unlike the plural lists loadDashboard() sends.
                postData += "&measurementfrom=" + dateFrom;
                postData += "&measurementcount=" + dateCount;

                this.taskSensorDetail.execute(serverAdress , postData);
                runningLoading = true;

            }
        }

        return runningLoading;
    }


    public boolean loadHistory(boolean assume_requires_network
            , boolean storeFile
            , TextView newStatusTextView
            , Handler h
            , String deviceID
            , long datefromUnix
            , long datetoUnix
            , String newxml
            , Context contextForMessages) {

        // Requests the measurements of one device from datefromUnix on, up to datetoUnix unless
        // that is 0. The task's parse mode depends on the type: 9 for the rain type, 10 for the 0B
        // type, 1 for all others; the same connection and marker rules as the other loaders apply.
        boolean runningLoading = false;

        if (assume_requires_network) {
            this.updateConnectedFlags();
        }

        if (!wifiConnected && !mobileConnected && assume_requires_network) {
            //no connection available
            if (assume_requires_network) {
                this.showErrorPage(true, "", contextForMessages);
            }
        } else {

            if (this.taskUpdateHistory == null) {
                this.markerUpdateHistory = 0;
            } else {
                if (this.taskUpdateHistory.getStatus() == AsyncTask.Status.FINISHED) {
                    this.markerUpdateHistory = 0;
                }
            }
            if (this.markerUpdateHistory != 1) {
                newStatusTextView.setText(" Verbinde mit Server: History ...");
                ((RMGlobalData) this.getApplicationContext()).loadingHistoryDone = false;
                this.markerUpdateHistory = 1;

                //check sensortype
                ENUM_SENSOR_TYPE deviceType = this.deviceGetTypeByIDString(deviceID);

                switch(deviceType) {

                    case SENSOR_ID_08_TYPE_RAIN:
                    {
                        this.taskUpdateHistory = new RMUniversalPostDownloadAndParseTask(newStatusTextView, assume_requires_network, getBaseContext(), newxml, 9, h);
                        this.taskUpdateHistory.sensorType = deviceType;
                    }
                    break;

                    case SENSOR_ID_0B_TYPE_D_V_V:
                    {
                        this.taskUpdateHistory = new RMUniversalPostDownloadAndParseTask(newStatusTextView, assume_requires_network, getBaseContext(), newxml, 10, h);
                        this.taskUpdateHistory.sensorType = deviceType;
                    }
                    break;

                    default:
                    {
                        this.taskUpdateHistory = new RMUniversalPostDownloadAndParseTask(newStatusTextView, assume_requires_network, getBaseContext(), newxml, 1, h);
                        this.taskUpdateHistory.sensorType = deviceType;
                    }
                    break;
                }

                //build standard parameters
                this.buildStandardParameterString();

                //prepare post data
                String postData = this.standardParameterString;

                String serverAdress = serverURL(URL_HTTPS_MEASUREMENTS, URL_HTTP_MEASUREMENTS, URL_HTTPS_TESTSERVER_MEASUREMENTS, URL_HTTP_TESTSERVER_MEASUREMENTS);

                postData += String.format("&deviceid=" + deviceID);
                postData += String.format("&from=%d", datefromUnix);
                if (datetoUnix != 0) {
                    postData += String.format("&to=%d", datetoUnix);
                }

                // storeFile is set on each new task, so whether the reply is saved follows this
                // call's argument.
                this.taskUpdateHistory.storeFile = false;
                if (storeFile) {
                    this.taskUpdateHistory.storeFile = true;
                }

                this.taskUpdateHistory.execute(serverAdress , postData);
                runningLoading = true;

            }
        }

        return runningLoading;
    }


    public boolean loadAlerts(boolean assume_requires_network
            , TextView newStatusTextView
            , Handler h
            , String deviceID
            , String newxml
            , Context contextForMessages) {

        // Asks the measurements endpoint for alarm events only of one device, newest first, page 1
        // of setting_pageSize entries, with task mode 5. The same connection and marker rules as
        // the other loaders apply.
        boolean runningLoading = false;

        if (assume_requires_network) {
            this.updateConnectedFlags();
        }

        if (!wifiConnected && !mobileConnected && assume_requires_network) {
            //no connection available
            if (assume_requires_network) {
                this.showErrorPage(true, "", contextForMessages);
            }
        } else {

            if (this.taskUpdateAlerts == null) {
                this.markerUpdateAlerts = 0;
            } else {
                if (this.taskUpdateAlerts.getStatus() == AsyncTask.Status.FINISHED) {
                    this.markerUpdateAlerts = 0;
                }
            }
            if (this.markerUpdateAlerts != 1) {
                newStatusTextView.setText(" Verbinde mit Server: History ...");
                RMGlobalData app = (RMGlobalData) this.getApplicationContext();
                app.loadingAlertsDone = false;
                this.markerUpdateAlerts = 1;

                this.taskUpdateAlerts = new RMUniversalPostDownloadAndParseTask(newStatusTextView, assume_requires_network, getBaseContext(), newxml, 5, h);

                //determine device type
                ENUM_SENSOR_TYPE deviceType = app.deviceGetTypeByIDString(deviceID);
                this.taskUpdateAlerts.sensorType = deviceType;

                //build standard parameters
                this.buildStandardParameterString();

                //prepare post data
                String postData = this.standardParameterString;

                String serverAdress = serverURL(URL_HTTPS_MEASUREMENTS, URL_HTTP_MEASUREMENTS, URL_HTTPS_TESTSERVER_MEASUREMENTS, URL_HTTP_TESTSERVER_MEASUREMENTS);

                postData += String.format("&deviceid=%s", deviceID);
                postData += String.format("&alarmeventsonly=%s", "true");
                postData += String.format("&orderdesc=%s", "true");
                postData += String.format(Locale.ENGLISH, "&page=%d", 1);
                // Example: with the page size loadSettings() sets when none is stored, the request
                // asks for up to 5000 events.
                postData += String.format(Locale.ENGLISH,"&pagesize=%d", this.setting_pageSize);

                this.taskUpdateAlerts.execute(serverAdress , postData);
                runningLoading = true;

            }
        }

        return runningLoading;
    }


    public boolean startSettingsUpload(boolean assume_requires_network
            , TextView newStatusTextView
            , Handler h
            , RMSensorDeviceRecord recordToUpload
            , Context contextForMessages) {

        // Sends a device's ID, name and alarm settings to the update-settings endpoint; which
        // settings object supplies the fields depends on the type read from the ID, and types
        // without a case send only ID and name.
        boolean runningSettingsUpload = false;

        if (assume_requires_network) {
            this.updateConnectedFlags();
        }

        if (!wifiConnected && !mobileConnected && assume_requires_network) {
            //no connection available
            if (assume_requires_network) {
                this.showErrorPage(true, "", contextForMessages);
            }
        } else {

            if (this.taskSensorUpdateSettings == null) {
                this.markerUpdateSetting = 0;
            } else {
                if (this.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED) {
                    this.markerUpdateSetting = 0;
                }
            }
            if (this.markerUpdateSetting != 1) {
                newStatusTextView.setText(" Verbinde mit Server: Update Settings ...");
                ((RMGlobalData) this.getApplicationContext()).loadingUpdateSettingDone = false;
                this.markerUpdateSetting = 1;

                this.taskSensorUpdateSettings = new RMUniversalPostDownloadAndParseTask(newStatusTextView, assume_requires_network, getBaseContext(), "RMSettingsUpdate.xml", 2, h);

                //build standard parameters
                this.buildStandardParameterString();

                //prepare post data
                String postData = this.standardParameterString;

                postData += String.format("&deviceid=%s", recordToUpload.deviceid);
                postData += String.format("&name=%s", recordToUpload.scannedAndUserData.sensorUserDescription);

                ENUM_SENSOR_TYPE deviceType = this.deviceGetTypeByIDString(recordToUpload.deviceid);
                switch(deviceType) {

                    //smoke detector with names of its parts
                    case SENSOR_ID_0A_TYPE_A_A_A_A_T:
                    {

                        // The 0A type adds its alarm fields and then the names of its four parts.
                        postData += recordToUpload.alarmSettingsSmokeDetector.getPostDataForSettingsUpload();

                        postData += String.format("&sd1name=%s", recordToUpload.sd1name);
                        postData += String.format("&sd2name=%s", recordToUpload.sd2name);
                        postData += String.format("&sd3name=%s", recordToUpload.sd3name);
                        postData += String.format("&sd4name=%s", recordToUpload.sd4name);
                    }
                    break;

                    //Window sensor
                    case SENSOR_ID_10_TYPE_W:
                    {
                        postData += recordToUpload.alarmSettingsWindowSensor.getPostDataForSettingsUpload();
                    }
                    break;

                    //sensors with the standard alarm settings
                    case SENSOR_ID_0E_TYPE_T_H:
                    case SENSOR_ID_0F_TYPE_T_TP:

                    case SENSOR_ID_01_TYPE_T_TP:
                    case SENSOR_ID_02_TYPE_T:
                    case SENSOR_ID_03_TYPE_T_H:
                    case SENSOR_ID_04_TYPE_T_HS_H:
                    case SENSOR_ID_05_TYPE_T_TP_Q_H:
                    case SENSOR_ID_06_TYPE_T_TP_H:
                    case SENSOR_ID_09_TYPE_T_TP_H:
                    case SENSOR_ID_17_TYPE_T_AC:
                    case SENSOR_ID_18_TYPE_P_T_H:
                    case SENSOR_ID_20_TYPE_T:

                    case SENSOR_ID_07_TYPE_T_H_T_H:
                    {
                        // All the temperature and humidity types listed above share the general
                        // alarmsettings object.
                        postData += recordToUpload.alarmsettings.getPostDataForSettingsUpload();
                    }
                    break;

                    //Rainsensor
                    case SENSOR_ID_08_TYPE_RAIN:
                    {
                        postData += recordToUpload.alarmSettingsRainSensor.getPostDataForSettingsUpload();
                    }
                    break;

                    //Wind
                    case SENSOR_ID_0B_TYPE_D_V_V:
                    {
                        postData += recordToUpload.alarmSettingsWindmeter.getPostDataForSettingsUpload();
                    }
                    break;

                    case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
                    {
                        postData += recordToUpload.alarmSettings3Plus1Sensor.getPostDataForSettingsUpload();
                    }
                    break;

                    case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
                    {
                        postData += recordToUpload.alarmSettingsHumidityMonitor.getPostDataForSettingsUpload();
                    }
                    break;

                    default:
                        break;

                }

                String serverAdress = serverURL(URL_HTTPS_UPDATE_SETTINGS, URL_HTTP_UPDATE_SETTINGS, URL_HTTPS_TESTSERVER_UPDATE_SETTINGS, URL_HTTP_TESTSERVER_UPDATE_SETTINGS);

                this.taskSensorUpdateSettings.execute(serverAdress , postData);
                runningSettingsUpload = true;

            }
        }

        return runningSettingsUpload;
    }


    public boolean startExportSettingsUpload(TextView newStatusTextView
            , Handler h
            , RMSensorDeviceRecord recordToUpload
            , Context contextForMessages) {

        // Always checks the connection, with no flag to skip it, and sends the device ID, export
        // e-mail address and weekly flag to the export endpoint; returns true when the task
        // starts.
        boolean runningExportSettingsUpload = false;

        this.updateConnectedFlags();

        if (!wifiConnected && !mobileConnected) {
            //no connection available
            this.showErrorPage(true, "", contextForMessages);
        } else {

            if (this.taskExportSettings == null) {
                this.markerExportSettings = 0;
            } else {
                if (this.taskExportSettings.getStatus() == AsyncTask.Status.FINISHED) {
                    this.markerExportSettings = 0;
                }
            }
            if (this.markerExportSettings != 1) {
                newStatusTextView.setText(" Connecting server: Export ...");
                this.loadingExportSettingsDone = false;
                this.markerExportSettings = 1;

                this.taskExportSettings = new RMUniversalPostDownloadAndParseTask(newStatusTextView, true, getBaseContext(), "", 6, h);

                //build standard parameters
                this.buildStandardParameterString();

                //prepare post data
                String postData = this.standardParameterString;

                String serverAdress = serverURL(URL_HTTPS_UPDATE_EXPORT, URL_HTTP_UPDATE_EXPORT, URL_HTTPS_TESTSERVER_UPDATE_EXPORT, URL_HTTP_TESTSERVER_UPDATE_EXPORT);

                //email
                postData += String.format("&deviceid=%s", recordToUpload.deviceid);
                postData += String.format("&email=%s", recordToUpload.alarmsettings.exportemail);

                //weekly export flag is always sent
                if (recordToUpload.alarmsettings.exportweeklyactive) {
                    postData += "&weeklyexport=true";
                } else {
                    postData += "&weeklyexport=false";
                }

                this.taskExportSettings.execute(serverAdress, postData);
                runningExportSettingsUpload = true;

            }
        }

        return runningExportSettingsUpload;
    }


    //send min/max reset values to portal
    public boolean startMinMaxResetUpload(TextView newStatusTextView
            , Handler h
            , RMSensorDeviceRecord recordToUpload
            , Context contextForMessages
            , int channelPos) {

        // Resets one min/max channel: channelPos selects which reset flag is added for the 0E, 18,
        // 09 and 01 types, and any other type or position sends only the device ID. Example: type
        // 18 with channelPos 0 sends &apreset=true.
        boolean runningMinMaxResetUpload = false;

        this.updateConnectedFlags();

        if (!wifiConnected && !mobileConnected) {
            //no connection available
            this.showErrorPage(true, "", contextForMessages);
        } else {

            if (this.taskMinMaxReset == null) {
                this.markerMinMaxReset = 0;
            } else {
                if (this.taskMinMaxReset.getStatus() == AsyncTask.Status.FINISHED) {
                    this.markerMinMaxReset = 0;
                }
            }
            if (this.markerMinMaxReset != 1) {
                newStatusTextView.setText(" Connecting server: MinMaxReset ...");
                this.loadingMinMaxResetDone = false;
                this.markerMinMaxReset = 1;

                this.taskMinMaxReset = new RMUniversalPostDownloadAndParseTask(newStatusTextView, true, getBaseContext(), "", 7, h);

                //build standard parameters
                this.buildStandardParameterString();

                //prepare post data
                String postData = this.standardParameterString;

                String serverAdress = serverURL(URL_HTTPS_RESET_MINMAX, URL_HTTP_RESET_MINMAX, URL_HTTPS_TESTSERVER_RESET_MINMAX, URL_HTTP_TESTSERVER_RESET_MINMAX);

                postData += String.format("&deviceid=%s", recordToUpload.deviceid);

                ENUM_SENSOR_TYPE deviceType = this.deviceGetTypeByIDString(recordToUpload.deviceid);
                switch(deviceType) {

                    case SENSOR_ID_0E_TYPE_T_H:
                    {
                        if (channelPos == 0) {
                            postData += "&t1reset=true";
                        }
                        if (channelPos == 1) {
                            postData += "&hreset=true";
                        }
                    }
                    break;

                    //Barometer
                    case SENSOR_ID_18_TYPE_P_T_H:
                    {
                        if (channelPos == 0) {
                            postData += "&apreset=true";
                        }
                        if (channelPos == 1) {
                            postData += "&t1reset=true";
                        }
                        if (channelPos == 2) {
                            postData += "&hreset=true";
                        }
                    }
                    break;

                    case SENSOR_ID_09_TYPE_T_TP_H:
                    {
                        if (channelPos == 0) {
                            postData += "&t1reset=true";
                        }
                        if (channelPos == 1) {
                            postData += "&hreset=true";
                        }
                        if (channelPos == 2) {
                            postData += "&t2reset=true";
                        }
                    }
                    break;

                    case SENSOR_ID_01_TYPE_T_TP:
                    {
                        if (channelPos == 0) {
                            postData += "&t1reset=true";
                        }
                        if (channelPos == 1) {
                            postData += "&t2reset=true";
                        }
                    }
                    break;

                    default:
                        break;
                }

                this.taskMinMaxReset.execute(serverAdress, postData);
                runningMinMaxResetUpload = true;

            }
        }

        return runningMinMaxResetUpload;
    }


    /**
     * Formats one value with the pattern at its position: "??" when the position is past the list
     * end, "OFL" for the overflow marker, "---" for the not-connected marker or
     * RMMeasurementRecord.MISSING_FLOAT_VALUE. Example: "%.1f" with 21.46 gives "21.5";
     * Locale.ENGLISH keeps the decimal point a dot.
     */
    public  String getFormattedValueString(int sensorBlockParameter, ArrayList<String> formatArray, float valueStr ) {
        if (sensorBlockParameter < formatArray.size())
        {
            if (valueStr == TEMPERATURE_OVERFLOW) {
                return "OFL";
            } else if (valueStr == TEMPERATURE_NOTCONNECTED || valueStr == RMMeasurementRecord.MISSING_FLOAT_VALUE ) {
                return "---";
            } else {
                return String.format(Locale.ENGLISH, formatArray.get(sensorBlockParameter), valueStr);
            }
        }
        else
        {
            return "??";
        }
    }

    /**
     * Same as getFormattedValueString(), but the overflow marker is also shown as "---".
     */
    public  String getFormattedValueStringID12(int sensorBlockParameter, ArrayList<String> formatArray, float valueStr ) {
        if (sensorBlockParameter < formatArray.size())
        {
            if (valueStr == TEMPERATURE_OVERFLOW || valueStr == TEMPERATURE_NOTCONNECTED || valueStr == RMMeasurementRecord.MISSING_FLOAT_VALUE )
            {
                return "---";
            }
            else
            {
                return String.format(Locale.ENGLISH, formatArray.get(sensorBlockParameter), valueStr);
            }
        }
        else
        {
            return "??";
        }
    }
    /**
     * Created on first use in setScreenOnToSettings() and kept for the life of this application
     * object.
     */
    private PowerManager.WakeLock screenWakeLock = null;

    public void setScreenOnToSettings(  )
    {
        // Acquires the dim-screen wake lock when standby is disabled and releases it otherwise, so
        // calling this again after a settings change switches the state. Needs globalContext from
        // Init().
        PowerManager pm = (PowerManager) RMGlobalData.globalContext.getSystemService(Context.POWER_SERVICE);
        // One wake lock is kept and reused, so a later call can release the lock an earlier call
        // acquired.
        if( screenWakeLock == null )
            screenWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK ,
                "mytag");
        PowerManager.WakeLock wl = screenWakeLock;
        if( wl != null )
        {
            if (setting_disable_standby && !wl.isHeld() )
                    wl.acquire();
            try
            {
                if (!setting_disable_standby && wl.isHeld() )
                    wl.release();
            }
            catch ( Throwable th )
            {
                RMDbgLog.e( "RMINFO", "Error:"+th.getMessage() );
            }
        }
        else
        {
            RMDbgLog.e( "RMINFO", "Wakelock reference is null" );
        }
    }
    public void setKeepScreenOn( Activity act )
    {
        // Adds or clears four window flags together, dismiss keyguard, turn screen on, show when
        // locked and keep screen on, following setting_disable_standby.
        if( setting_disable_standby )
            act.getWindow().addFlags( WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        else
            act.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

    }

    public void setStandardLeftWidth( TextView localGuiItem, String strResultValue, int visible )
    {
        // 30 dp converted to pixels, e.g. 60 px at density 2; the view must already have layout
        // params, since they are changed in place.
        float widthDP = 30;
        int widthPX = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                      widthDP,  RMGlobalData.globalContext.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = localGuiItem.getLayoutParams();
        params.width = widthPX;
        localGuiItem.setLayoutParams(params);
        localGuiItem.setVisibility(visible);
        localGuiItem.setText(strResultValue);
    }
    public void setStandardLeftWidthSmall( TextView localGuiItem, String strResultValue, int visible )
    {
        // Same as setStandardLeftWidth() with 20 dp.
        float widthDP = 20;
        int widthPX = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                widthDP,  RMGlobalData.globalContext.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = localGuiItem.getLayoutParams();
        params.width = widthPX;
        localGuiItem.setLayoutParams(params);
        localGuiItem.setVisibility(visible);
        localGuiItem.setText(strResultValue);
    }


    public void AutoShrinkTextToFit(TextView parentView, String adjustStr, int localFontSize, int displayAreaLength )
    {
        // Lowers the text size in steps of 1 from localFontSize until the measured width fits
        // displayAreaLength, then further until the height fits the view's current height; it
        // stops at size 1 and skips the height pass while the view has no height yet.
        float fontSize = ( float)localFontSize;
        parentView.setTextSize(fontSize);
        parentView.setText(adjustStr);
        // measure(0, 0) passes UNSPECIFIED in both directions, so the text is measured at its
        // natural width.
        parentView.measure(0, 0);

        int fontWidth = parentView.getMeasuredWidth();
        int fontHeigth = parentView.getMeasuredHeight();

        while (fontWidth > displayAreaLength && fontSize > 1)
        {
            fontSize -= 1.0;
            parentView.setTextSize(fontSize);
            parentView.setText(adjustStr);
            parentView.measure(0, 0);

            fontWidth = parentView.getMeasuredWidth();
            fontHeigth = parentView.getMeasuredHeight();
        }
        int maxHeight = parentView.getHeight();
        while (( fontSize > 1) &&( fontHeigth > maxHeight )&& (maxHeight !=0) )
        {
            fontSize -= 1.0;
            parentView.setTextSize(fontSize);
            parentView.setText(adjustStr);
            parentView.measure(0, 0);

            fontHeigth = parentView.getMeasuredHeight();
        }
        parentView.setTextSize(fontSize);
        parentView.setText(adjustStr);
    }
    /**
     * Multi-line variant: measures with the width as an upper bound so the text wraps, and shrinks
     * until the wrapped height fits displayAreaLengthHeight. adjustStr is set only after the loop,
     * so the measuring uses the text the view shows before the call.
     */
    public void AutoShrinkTextToFitMultilineOLD(TextView parentView, String adjustStr, int localFontSize, int displayAreaLengthWidth, int displayAreaLengthHeight )
    {
        float fontSize = ( float)localFontSize;
        parentView.setTextSize(fontSize);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(displayAreaLengthWidth, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(displayAreaLengthHeight, View.MeasureSpec.UNSPECIFIED);
        parentView.measure(widthSpec,heightSpec);

        int fontHeigth = parentView.getMeasuredHeight();
        while (fontSize > 1 && fontHeigth > displayAreaLengthHeight && (displayAreaLengthHeight !=0) )
        {
            fontSize -= 1.0;
            parentView.setTextSize(fontSize);
            parentView.measure(widthSpec, heightSpec);

            fontHeigth = parentView.getMeasuredHeight();
            RMDbgLog.i( "RMINFO", "measure:" );
            RMDbgLog.i( "RMINFO", "Width: "+fontHeigth+" Size: "+fontSize );
        }
        parentView.setTextSize(fontSize);
        parentView.setText(adjustStr);
    }

    /**
     * Allows four lines and shrinks while the unwrapped width is more than three times the
     * available width, e.g. text 900 px wide in a 250 px area has a ratio of 3.6 and is shrunk. A
     * zero width skips the shrinking, a zero height stops the loop at once, and adjustStr is set
     * only at the end, so the measuring uses the view's earlier text.
     */
    public void AutoShrinkTextToFitMultiline(TextView parentView, String adjustStr, int localFontSize, int displayAreaLengthWidth, int displayAreaLengthHeight )
    {
        float fontSize = ( float)localFontSize;
        int maxLength = 4;
        parentView.setLines( maxLength );

        if( displayAreaLengthWidth > 0 ) {


            parentView.setTextSize(fontSize);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(displayAreaLengthWidth, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(displayAreaLengthHeight, View.MeasureSpec.UNSPECIFIED);
            parentView.measure(widthSpec, heightSpec);

            int fontWidth = parentView.getMeasuredWidth();

            int maxSize = displayAreaLengthWidth;

            // ratio of the unwrapped text width to the available width
            float ratio = (float)fontWidth / (float)maxSize;
            while ((fontSize > 1) && (ratio > 3)&& (displayAreaLengthHeight != 0)) {
                fontSize -= 1.0;
                parentView.setTextSize(fontSize);
                parentView.measure(widthSpec, heightSpec);

                fontWidth = parentView.getMeasuredWidth();
                ratio = (float)fontWidth / (float)maxSize;
                RMDbgLog.i("RMINFO", "measure:");
                RMDbgLog.i("RMINFO", "Width: " + fontWidth + " Size: " + fontSize);
            }
        }
        parentView.setTextSize(fontSize);
        parentView.setText(adjustStr);
    }

    /**
     * Shows at most one unseen push message per call: when the counter differs from the list size,
     * the message at the counter is shown, the counter advances and is saved. Example: three
     * messages with counter 1 show the second message and store 2; an empty list resets the
     * counter to 0.
     */
    public boolean verifyPushMessages( Activity act )
    {
        boolean foundPushMessages = false;
        if (arrayPushMessages != null)
        {
            if (arrayPushMessages.size() != cntPushMessages)

            {
                // A counter past the end, e.g. 5 with three messages, is pulled back to 2, so the
                // newest message is shown.
                if (cntPushMessages > arrayPushMessages.size() - 1)
                {
                    cntPushMessages = arrayPushMessages.size() - 1;
                }
                if (cntPushMessages >= 0)
                {
                    foundPushMessages = true;

                    String message = (String) arrayPushMessages.get(cntPushMessages);
                    String textStr = message + "<BR><BR><BR>";

                    dialogOK( act, textStr);
                    cntPushMessages++;
                }
                else
                {
                    cntPushMessages = 0;
                }
                String string = String.format(Locale.ENGLISH, "%d", cntPushMessages);
                String strPushMessagesCounter = "setting_cntPushMessages";
                defaultsWrite(string, strPushMessagesCounter);
            }
        }
        return foundPushMessages;
    }
    /**
     * Same two-button dialog as dialogErrorOK(), titled with a resource text followed by the app
     * name, built on the given activity instead of the global context.
     */
    public void dialogOK( Activity act,String message )
    {
        try {
            if (act.isFinishing()) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(act,R.style.CustomTheme_Dialog);
            String localizedString =  NSLocalizedString(R.string.PUSH_01) + stringAppName;

            builder.setNegativeButton(NSLocalizedString(R.string.Cancel),null);
            builder.setPositiveButton(NSLocalizedString(R.string.SEARCH_08), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                }
            });
            RMDialogBuilder rmDialog = new RMDialogBuilder();
            rmDialog.setRMDialogGUI( act, builder, localizedString, message );

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            rmDialog.setRMDialogButtonGUI( act, alertDialog, false, false);
        }
        catch( Exception ex )
        {
            Log.e( "RMINFO", "RMGlobalData dialogOK: "+ex.getLocalizedMessage().toString());
        }
    }
    /**
     * Deletes fileName from the app's files directory and logs its former size; returns false when
     * the file does not exist or globalContext is not set yet.
     */
    public boolean deleteCatalogInApplicationCache(String fileName )
    {
        long fsize = 0;
        boolean success = false;
        try {
           File file = new File(RMGlobalData.globalContext.getFilesDir(), fileName);
           fsize = file.length();
           success = file.delete();
        } catch (NullPointerException ex) {

        }
        if (success) {
            RMDbgLog.i("RMINFO", "Dashboard Delete " + fileName + " "+fsize+" Bytes" );
        }
        return success;
    }
    /**
     * True for exactly the seven sample IDs that the first-run path adds; the demo-mode IDs are
     * not included.
     */
    public boolean isSampleSensorID(String sensorID)
    {
        if (sensorID.equals("0301548CBC4A")) return true;
        if (sensorID.equals("08004EA0B619")) return true;
        if (sensorID.equals("090005AC99E2")) return true;
        if (sensorID.equals("0B002FA7C3D3")) return true;
        if (sensorID.equals("107EEEB46F02")) return true;
        if (sensorID.equals("1200099803A1")) return true;
        if (sensorID.equals("FF0000000001")) return true;
         return false;
    }
    /**
     * Name for a sample ID, the same name used when the sample was added; "" for any other ID.
     */
    public String getSampleSensorNameString(String sensorID)
    {
    if (sensorID.equals("0301548CBC4A")) return "Sample Sensor Berlin";
    if (sensorID.equals("08004EA0B619")) return "Sample Rain Sensor";
    if (sensorID.equals("090005AC99E2")) return "Sample Sensor Hannover";
    if (sensorID.equals("0B002FA7C3D3")) return "Sample Wind Sensor";
    if (sensorID.equals("107EEEB46F02")) return "Sample Contact Sensor";
    if (sensorID.equals("1200099803A1")) return "Sample Sensor Humidity Guard";
    if (sensorID.equals("FF0000000001")) return "Sample Weather Station";
        return "";
    }
    /**
     * Inserts a sample at the front of both the scanned list and the dashboard, unless the ID is
     * already listed or the user deleted that sample before. The type 12 and type FF samples get
     * member lists in sensorMore that name other samples.
     */
    void addSampleSensor( String sensorID, String sensorName )
    {
        boolean isDeleted = isSampleSensorDeleted( sensorID );
        if( !isSensorIDsInList( sensorID ) && !isDeleted)
        {
            RMScannedSensorRecord item = new RMScannedSensorRecord();
            item.sensorID = sensorID;
            item.sensorDateStr = "31.08.2015";
            item.sensorMore = "Demo sender for test";
            if( sensorID.equals( "1200099803A1" ) )
            {
                item.sensorMore = "0301548CBC4A;";
            }
            if( sensorID.equals( "FF0000000001" ) )
            {
                item.sensorMore = "0301548CBC4A;08004EA0B619;0B002FA7C3D3;0";
            }
            item.sensorUserDescription = sensorName;
            // Index 0 puts each new sample first, so the loaders' call order appears reversed on
            // screen.
            arrayScannedSensorIDs.add( 0, item );

            RMSensorDeviceRecord item2 = new RMSensorDeviceRecord();
            item2.deviceid = item.sensorID;
            item2.name = item.sensorUserDescription;
            item2.scannedAndUserData = item;
            arrayDashBoard.add( 0, item2 );
        }
    }
    /**
     * Reads the per-ID file written by storeSampleSensorAsDeleted(); only the text "1" counts as
     * deleted.
     */
    public boolean isSampleSensorDeleted( String deviceIDString )
    {
        boolean isDeleted = false;
        String idStr = String.format("setting_deleted_sample_id_%s", deviceIDString);
        String isDeletedStr = defaultsRead( idStr );
        if (isDeletedStr.length() > 0 )
        {
            if (isDeletedStr.equals( "1" )) isDeleted = true;
        }
        return isDeleted;
    }
    /**
     * Marks a sample as removed by the user, so addSampleSensor() does not add it back on later
     * calls.
     */
    public void storeSampleSensorAsDeleted(  String deviceIDString )
    {
        String idStr = String.format( "setting_deleted_sample_id_%s", deviceIDString);
        defaultsWrite( "1", idStr );
    }
    public float getGlobalFontScale()
    {
        Resources r = this.getResources();
        Configuration configuration = r.getConfiguration();
        return configuration.fontScale;
    }
    /**
     * Forces a font scale of 1.0 whatever the system font size, and sets scaledDensity equal to
     * density so sp and dp convert alike; updateConfiguration() applies this to the base context's
     * resources.
     */
    public void setGlobalFontScale( Activity act)
    {

        Resources r = this.getResources();
        Configuration configuration = r.getConfiguration();
        configuration.fontScale = 1.00F;
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        this.getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    /**
     * True only if the scanned list holds, among non-sample sensors, at least one 03 or 0E type,
     * one 08 type and one 0B type.
     */
    public boolean isVirtualDeviceAvailable()
    {
        boolean isVDTA = false;
        boolean isVDPA = false;
        boolean isVDWA = false;
        Iterator<RMScannedSensorRecord> element = arrayScannedSensorIDs.iterator();
        while (element.hasNext()) {
            RMScannedSensorRecord obj = element.next();

            ENUM_SENSOR_TYPE sensorTyp = deviceGetTypeByIDString( obj.sensorID );
            if( sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H || sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H )
            {
                if( !isSampleSensorID(obj.sensorID)) isVDTA = true;
            }
            if( sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN )
            {
                if( !isSampleSensorID(obj.sensorID)) isVDPA = true;
            }
            if( sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V )
            {
                if( !isSampleSensorID(obj.sensorID)) isVDWA = true;
            }
        }
        return (isVDTA & isVDPA & isVDWA);
    }
    /**
     * Same test as isVirtualDeviceAvailable(), but sensors already named in a virtual device's
     * sensorMore do not count, so only sensors outside every virtual device qualify.
     */
    public boolean isNewVirtualDeviceAvailable()
    {
        boolean isVDTA = false;
        boolean isVDPA = false;
        boolean isVDWA = false;
        Iterator<RMScannedSensorRecord> element = arrayScannedSensorIDs.iterator();
        while (element.hasNext()) {
            RMScannedSensorRecord obj = element.next();


            ENUM_SENSOR_TYPE sensorTyp = deviceGetTypeByIDString( obj.sensorID );
            if( sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H || sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H )
            {
                if( !isSampleSensorID(obj.sensorID) && !isPartOfExistingWeatherStation(obj.sensorID))
                {
                    isVDTA = true;
                }
            }
            if( sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN )
            {
                if( !isSampleSensorID(obj.sensorID) && !isPartOfExistingWeatherStation(obj.sensorID))
                {
                    isVDPA = true;
                }
            }
            if( sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V )
            {
                if( !isSampleSensorID(obj.sensorID) && !isPartOfExistingWeatherStation(obj.sensorID))
                {
                    isVDWA = true;
                }
            }
        }
        return (isVDTA & isVDPA & isVDWA);
    }
    /**
     * Substring search in each virtual device's sensorMore:
     * "0301548CBC4A;08004EA0B619;0B002FA7C3D3;0" contains each of its three member IDs, so each of
     * them matches.
     */
    public boolean isPartOfExistingWeatherStation( String IDsearch )
    {
        boolean isMember = false;
        Iterator<RMScannedSensorRecord> element = arrayScannedSensorIDs.iterator();
        while (element.hasNext()) {
            RMScannedSensorRecord obj = element.next();

            ENUM_SENSOR_TYPE sensorTyp = deviceGetTypeByIDString(obj.sensorID);
            if( sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE )
            {
                if (obj.sensorMore.contains(IDsearch)) return true;
            }
        }
        return isMember;
    }
    /**
     * For a non-virtual sensor at index in arrayScannedSensorIDs, returns 0 when some record's
     * sensorMore has at least four semicolon-separated fields, the fourth is "1" and one of the
     * first three is this sensor's ID; otherwise valueInt comes back unchanged. Example: "A;B;C;1"
     * hides A, B and C, while "A;B;C;0" hides none.
     */
    public float isMemberOfVirtualDeviceAndHidden( ENUM_SENSOR_TYPE currentSensorType, int index, float valueInt )
    {
        if( currentSensorType != ENUM_SENSOR_TYPE.SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE )
        {
            String searchSensorID = arrayScannedSensorIDs.get( index ).sensorID;
            Iterator<RMScannedSensorRecord> element = arrayScannedSensorIDs.iterator();
            while (element.hasNext()) {
                RMScannedSensorRecord obj = element.next();

                String strTemp = obj.sensorMore;
                // Every record is examined, not only virtual devices, because the test relies on
                // the sensorMore layout alone.
                String[] subStringArray = strTemp.split(";");
                if( subStringArray.length > 3 )
                {
                    if (subStringArray[3].equals("1"))
                    {
                        if ((subStringArray[0].equals(searchSensorID) || subStringArray[1].equals(searchSensorID) || subStringArray[2].equals(searchSensorID)))
                        {
                            valueInt = 0.0F;
                            return valueInt;
                        }
                    }
                }
            }
        }
        return valueInt;
    }


    /**
     * Graphs exist for types 01, 03, 07, 09, 0E and 18, and a type 03 sensor qualifies only as a
     * member of a virtual device.
     */
    public boolean isGraphicAvailableForSensor(String sensorID)
    {
        ENUM_SENSOR_TYPE sensorTyp = deviceGetTypeByIDString( sensorID );
        boolean graphicAvailability = sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP ||
                                      sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H ||
                                      sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H ||
                                      sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H ||
                                      sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H ||
                                      sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H;

        if (sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H ) // Only on part of weatherstation
        {
            if( !isPartOfExistingWeatherStation( sensorID ) )
            {
                graphicAvailability = false;
            }
        }
        return graphicAvailability;
    }
    /**
     * FrameLayout version of the scalers: mode 0 fills the width, modes 1 and 2 narrow to the dp
     * limit with equal side margins, and mode 2 also scales by screen width over the limit and
     * shrinks the height to match. Returns the scale factor.
     */
    public float setMagicScreenScaler( Activity act, LinearLayout localView, boolean useFullWidth , boolean useTabbar)
    {
        int screenOrientation = getScreenOrientation( act );
        RMTableBackgroundBuilder localBuilder = new RMTableBackgroundBuilder();
        localBuilder.activity = act;
        int screenWidth = localBuilder.getMetricsWidth();
        int screenHeight =  localBuilder.getMetricsHeight();
        float scaledDensity = getDensityViewScale();
        int statusBarHeight = getStatusBarHeight();
        int actionBarHeight = getActionBarHeight();
        int tabbarHeight = 0;
        boolean foundCustomLayout = false;
        boolean useCustomLayout = false;
        if ( tabhostController != null && useTabbar)
        {
            if (tabhostController != null && tabhostController.mTabHost.getTabWidget().getVisibility() == View.VISIBLE)
            {
                tabbarHeight = tabhostController.mTabHost.getTabWidget().getHeight();
            }
        }
        switch (setting_screenMode) {
            case 0: {
                foundCustomLayout = false;
                break;
            }
            case 1: {
                foundCustomLayout = true;
                break;
            }
            case 2: {
                foundCustomLayout = true;
                useCustomLayout = true;
                break;
            }
        }
        float scaler = 1.00F;
        float offsetY = 0.0F;

        int leftMargin = 0;
        int rightMargin = 0;
        int phoneScreenWidth = (int)(screenSizeLinitDP*scaledDensity);

        FrameLayout.LayoutParams mFrameLayoutParams = null;

        if( foundCustomLayout )
        {
            // Configuration.ORIENTATION_LANDSCAPE is 2, the value getScreenOrientation() returns
            // for a display wider than tall.
            if( screenOrientation == Configuration.ORIENTATION_LANDSCAPE && useFullWidth==true )
            {
                mFrameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
            else
            {
                if( screenWidth > phoneScreenWidth )
                {
                    leftMargin = (screenWidth - phoneScreenWidth)/2;
                    rightMargin = leftMargin;
                }
                int currentWidthMax = screenWidth - (leftMargin + rightMargin);
                int currentHeightMax =  screenHeight - (statusBarHeight+actionBarHeight+tabbarHeight);

                if( useCustomLayout )
                {
                    if( screenWidth > phoneScreenWidth )
                    {
                        // Example: 1600 px over an 800 px limit gives scale 2, and a usable height
                        // of 1300 px becomes 650.
                        scaler = (float)screenWidth/(float)phoneScreenWidth;
                        currentHeightMax =(int) ((float)currentHeightMax/scaler);
                        if( tabhostController != null )
                            if (tabhostController.mTabHost.getTabWidget().getVisibility() == View.VISIBLE)
                            {
                                int bottomLayoutOffset = tabhostController.mTabHost.getTabWidget().getHeight();
                            }
                        offsetY = masterOffsetY;
                    }
                }

                mFrameLayoutParams = new FrameLayout.LayoutParams( currentWidthMax, currentHeightMax );
            }
        }
        else
        {
            if( screenOrientation == Configuration.ORIENTATION_LANDSCAPE && useFullWidth ==true )
            {
                mFrameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
            else
            {
                int currentWidthMax = screenWidth - (leftMargin + rightMargin);
                int currentHeightMax =  screenHeight - (statusBarHeight+actionBarHeight);

                mFrameLayoutParams = new FrameLayout.LayoutParams( currentWidthMax, currentHeightMax );
            }
        }
        mFrameLayoutParams.setMargins( leftMargin, 0, rightMargin, 0);
        // Scale, offset and layout params are applied only when the scale differs from 1 and
        // masterOffsetY is non-zero; otherwise the view keeps its layout and only the background
        // colour below is set.
        if( scaler != 1.0 && offsetY != 0.0 )
        {
            localView.setScaleX(scaler);
            localView.setScaleY(scaler);
            localView.setY(offsetY);

            localView.setLayoutParams(mFrameLayoutParams);
        }
        View contentView = act.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        if( this.setting_scaleBackroundBlack )
            contentView.setBackgroundColor(Color.BLACK);
        else
            contentView.setBackgroundColor(Color.YELLOW);

        return scaler;
    }


	/**
	 * Returns the modern icon names for the given sensor type;
	 * the icon set depends on DASHBOARD_FULL_BG_COLOR
	 */
	public ArrayList<String> deviceGetImageArrayModern (
							ENUM_SENSOR_TYPE devType)
	{
		// Icon names per value position for non-zero themes; a list can hold more entries than the
		// type has values, such as the open and closed pair of the 10 type or the on and off pair
		// of the 17 type.
		ArrayList<String> o = new ArrayList<> ();
		switch (devType)
		{
			case SENSOR_ID_01_TYPE_T_TP:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_temperature",
																					"sym_temperature_probe"))
											:	new ArrayList<> (Arrays.asList ("icon_device_temperature",
																					"icon_device_temperature_probe"));
				break;

			case SENSOR_ID_02_TYPE_T:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_temperature"))
											:	new ArrayList<> (Arrays.asList ("icon_device_temperature"));
				break;

			case SENSOR_ID_03_TYPE_T_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_temperature",
																			"sym_humidity"))
											:	new ArrayList<> (Arrays.asList ("icon_device_temperature",
																			"icon_device_humidity"));
				break;

			case SENSOR_ID_04_TYPE_T_HS_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_temperature",
																			"sym_humidity",
																			"sym_h2o"))
											:	new ArrayList<> (Arrays.asList ("icon_device_temperature",
																			"icon_device_humidity",
																			"icon_h2o_dark_32"));
				break;

			case SENSOR_ID_07_TYPE_T_H_T_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (
																							"sym_temperature_inside",
																							"sym_humidity_inside",
																							"sym_temperature_outside",
																							"sym_humidity_outside"))
											:   new ArrayList<> (Arrays.asList (
																							"temperature_inside_32",
																							"humidity_inside_32",
																							"temperature_outside_32",
																							"humidity_outside_32"));
				break;

			case SENSOR_ID_0E_TYPE_T_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_temperature",
																			"sym_humidity"))
											:	new ArrayList<> (Arrays.asList ("icon_device_temperature",
																			"icon_device_humidity"));
				break;

			case SENSOR_ID_08_TYPE_RAIN:
				// The rain type lists two icons for its single value.
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_umbrella",
																			"fa_umbrella_32"))
											:	new ArrayList<> (Arrays.asList ("fa_umbrella_invert_32",
																			"fa_umbrella_32"));
				break;

			case SENSOR_ID_0F_TYPE_T_TP:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_temperature",
																			"sym_temperature_probe"))
											:	new ArrayList<> (Arrays.asList ("icon_device_temperature",
																			"icon_device_temperature_probe"));
				break;

			case SENSOR_ID_20_TYPE_T:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_temperature"))
											:	new ArrayList<> (Arrays.asList ("icon_device_temperature"));
				break;

			case SENSOR_ID_0A_TYPE_A_A_A_A_T:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("fa_volume_up_32_invert_255",
																				"fa_volume_up_32_invert_255",
																				"fa_volume_up_32_invert_255",
																				"fa_volume_up_32_invert_255",
																				"sym_temperature","fa_clock_o"))
											:   new ArrayList<> (Arrays.asList ("fa_volume_up_32_invert_155",
																				"fa_volume_up_32_invert_155",
																				"fa_volume_up_32_invert_155",
																				"fa_volume_up_32_invert_155",
																				"icon_device_temperature","fa_clock_o"));
				break;

			case SENSOR_ID_09_TYPE_T_TP_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList  ("sym_temperature",
																			"sym_humidity",
																			"sym_temperature_probe"))
											:	new ArrayList<> (Arrays.asList ("icon_device_temperature",
																			"icon_device_humidity",
																			"icon_device_temperature_probe"));
				break;

			case SENSOR_ID_06_TYPE_T_TP_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_temperature",
																			"sym_humidity",
																			"sym_temperature_pool"))

											:	new ArrayList<> (Arrays.asList ("icon_device_temperature",
																			"icon_device_humidity",
																			"icon_device_temperature_probe"));
				break;

			case SENSOR_ID_0B_TYPE_D_V_V:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_wind_direction",
																			"sym_wind",
																			"sym_wind"))
											:	new ArrayList<> (Arrays.asList ("windrose_32_invert_255",
																			"wind_32_invert_255",
																			"wind_32_invert_255"));
				break;

			case SENSOR_ID_05_TYPE_T_TP_Q_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (
																				"sym_temperature_inside",
																				"sym_humidity_inside",
																				"sym_airquality",
																				"sym_temperature_outside"))
											:   new ArrayList<> (Arrays.asList (
																				"temperature_inside_32",
																				"humidity_inside_32",
																				"air_quality_inside_32",
																				"temperature_outside_32"));
				break;

			case SENSOR_ID_17_TYPE_T_AC:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_temperature",
																			"ac_on","ac_off"))
											:	new ArrayList<> (Arrays.asList ("icon_device_temperature",
																			"ac_on","ac_off"));
				break;

			case SENSOR_ID_18_TYPE_P_T_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList ("air_pressure",
																				"sym_temperature",
																				"sym_humidity"))
											:	new ArrayList<>(Arrays.asList ("air_pressure",
																				"icon_device_temperature",
																				"icon_device_humidity"));
				break;

			case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList ("sym_temperature",
																					"sym_humidity",
																					"sym_humidity",
																					"sym_humidity",
																					"sym_humidity",
																					"sym_humidity"))
											:	new ArrayList<>(Arrays.asList ("icon_device_temperature",
																					"icon_device_humidity",
																					"icon_device_humidity",
																					"icon_device_humidity",
																					"icon_device_humidity",
																					"icon_device_humidity"));
				break;

			case SENSOR_ID_10_TYPE_W:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList ("sym_window_opened",
																					"sym_window_closed"))
											:	new ArrayList<>(Arrays.asList ("window_opened_invert_32",
																					"window_closed_invert_32"));
				break;

			case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList ("sym_temperature",
																					"sym_humidity"))
											:	new ArrayList<>(Arrays.asList ("icon_device_temperature","icon_device_humidity"));
				break;

			case SENSOR_ID_15_TYPE_S1_S2_S3_S4:    //no icons for this type
			{
				o = new ArrayList<>();
			}
			break;

			case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList ("sym_temperature", "sym_humidity",
						"sym_umbrella","sym_wind_direction", "sym_wind", "sym_wind",
						"sym_temperature", "sym_humidity" ))
											:	new ArrayList<>(Arrays.asList ("icon_device_temperature", "icon_device_humidity",
											"fa_umbrella_invert_32","windrose_32_invert_255", "wind_32_invert_255", "wind_32_invert_255",
											"icon_device_temperature", "icon_device_humidity" ));
				break;

			default:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList ("sym_temperature",
																				"icon_small_sensor_humidity",
																				"icon_small_sensor_temperature_probe"))

											:	new ArrayList<>(Arrays.asList ("icon_device_temperature",
																				"icon_device_humidity",
																				"icon_device_temperature_probe"));
				break;
		}
		return o;
	}


	/**
	 * Returns the classic icon names for the given sensor type;
	 * the icon set depends on DASHBOARD_FULL_BG_COLOR
	 */
	public ArrayList<String> deviceGetImageArrayClassic (
							ENUM_SENSOR_TYPE devType)
	{
		// Icon names for theme 0; for the 07 and 05 types both branches of the flag give the same
		// names.
		ArrayList<String> o = new ArrayList<> ();
		switch (devType)
		{
			case SENSOR_ID_01_TYPE_T_TP:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList  (   "icon_small_sensor_temperature",
																					"icon_small_sensor_temperature_probe" ))
											:	new ArrayList<> (Arrays.asList (    "icon_device_temperature",
																					"icon_device_temperature_probe"  ));
				break;

			case SENSOR_ID_02_TYPE_T:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList  ("icon_small_sensor_temperature"))
											:	new ArrayList<> (Arrays.asList  ("icon_device_temperature"));
				break;

			case SENSOR_ID_03_TYPE_T_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList  (   "icon_small_sensor_temperature",
																					"icon_small_sensor_humidity"))
											:	new ArrayList<> (Arrays.asList (    "icon_device_temperature",
																					"icon_device_humidity"));
				break;

			case SENSOR_ID_04_TYPE_T_HS_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList  (   "icon_small_sensor_temperature",
																					"icon_small_sensor_humidity",
																					"icon_h2o_32"))
											:	new ArrayList<> (Arrays.asList (    "icon_device_temperature",
																					"icon_device_humidity",
																					"icon_h2o_dark_32"));
				break;

			case SENSOR_ID_07_TYPE_T_H_T_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList  (   "temperature_inside_32",
																					"humidity_inside_32",
																					"temperature_outside_32",
																					"humidity_outside_32"))
											:	new ArrayList<> (Arrays.asList  (   "temperature_inside_32",
																					"humidity_inside_32",
																					"temperature_outside_32",
																					"humidity_outside_32"));
				break;

			case SENSOR_ID_0E_TYPE_T_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (    "icon_small_sensor_temperature",
																					"icon_small_sensor_humidity"))
											:	new ArrayList<> (Arrays.asList (    "icon_device_temperature",
																					"icon_device_humidity"));
				break;

			case SENSOR_ID_08_TYPE_RAIN:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (    "fa_umbrella_invert_32",
																					"fa_umbrella_32"))
											:	new ArrayList<> (Arrays.asList (    "fa_umbrella_32","fa_umbrella_32"));
				break;

			case SENSOR_ID_0F_TYPE_T_TP:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (    "icon_small_sensor_temperature",
																					"icon_small_sensor_temperature_probe"))
											:	new ArrayList<> (Arrays.asList (    "icon_device_temperature",
																					"icon_device_temperature_probe"));
				break;

			case SENSOR_ID_20_TYPE_T:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (    "icon_small_sensor_temperature"))
											:	new ArrayList<> (Arrays.asList (    "icon_device_temperature"));
				break;

			case SENSOR_ID_0A_TYPE_A_A_A_A_T:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (    "fa_volume_up_32_invert_255",
																					"fa_volume_up_32_invert_255",
																					"fa_volume_up_32_invert_255",
																					"fa_volume_up_32_invert_255",
																					"icon_small_sensor_temperature",
																					"fa_clock_o"))
											:   new ArrayList<> (Arrays.asList (    "fa_volume_up_32_invert_155",
																					"fa_volume_up_32_invert_155",
																					"fa_volume_up_32_invert_155",
																					"fa_volume_up_32_invert_155",
																					"icon_device_temperature",
																					"fa_clock_o"));
				break;

			case SENSOR_ID_09_TYPE_T_TP_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (    "icon_small_sensor_temperature",
																					"icon_small_sensor_humidity",
																					"icon_small_sensor_temperature_probe"))
											:	new ArrayList<> (Arrays.asList (    "icon_device_temperature",
																					"icon_device_humidity",
																					"icon_device_temperature_probe"));
				break;

			case SENSOR_ID_06_TYPE_T_TP_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (    "icon_small_sensor_temperature",
																					"icon_small_sensor_humidity",
																					"icon_small_sensor_temperature_probe"))
											:	new ArrayList<> (Arrays.asList (    "icon_device_temperature",
																					"icon_device_humidity",
																					"icon_device_temperature_probe"));
				break;

			case SENSOR_ID_0B_TYPE_D_V_V:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (    "windrose_32","wind_32","wind_32"))
											:	new ArrayList<> (Arrays.asList (    "windrose_32_invert_255", "wind_32_invert_255","wind_32_invert_255" ));
				break;

			case SENSOR_ID_05_TYPE_T_TP_Q_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList ("temperature_inside_32",
																				"humidity_inside_32",
																				"air_quality_inside_32",
																				"temperature_outside_32"))
											:   new ArrayList<>(Arrays.asList ("temperature_inside_32",
																				"humidity_inside_32",
																				"air_quality_inside_32",
																				"temperature_outside_32"));
				break;

			case SENSOR_ID_17_TYPE_T_AC:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (    "icon_small_sensor_temperature",
																					"ac_on","ac_off"))
											:	new ArrayList<> (Arrays.asList (    "icon_device_temperature",
																					"ac_on","ac_off"));
				break;
			case SENSOR_ID_18_TYPE_P_T_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList (	"air_pressure",
																					"icon_small_sensor_temperature",
																					"icon_small_sensor_humidity"))
											:	new ArrayList<>(Arrays.asList (	"air_pressure",
																					"icon_device_temperature",
																					"icon_device_humidity"));
				break;

			case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList (	"icon_small_sensor_temperature",
																					"icon_small_sensor_humidity",
																					"icon_small_sensor_humidity",
																					"icon_small_sensor_humidity",
																					"icon_small_sensor_humidity",
																					"icon_small_sensor_humidity"))
											:	new ArrayList<>(Arrays.asList (	"icon_device_temperature",
																					"icon_device_humidity",
																					"icon_device_humidity",
																					"icon_device_humidity",
																					"icon_device_humidity",
																					"icon_device_humidity"));
				break;

			case SENSOR_ID_10_TYPE_W:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList  (	"window_opened_32",
																					"window_closed_32"))
											:	new ArrayList<>(Arrays.asList  (	"window_opened_invert_32",
																					"window_closed_invert_32"));
				break;

			case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList (     "icon_small_sensor_temperature",
																					"icon_small_sensor_humidity"))
											:	new ArrayList<>(Arrays.asList (     "icon_device_temperature",
																					"icon_device_humidity"));
				break;

			case SENSOR_ID_15_TYPE_S1_S2_S3_S4:    //no icons for this type
				{
					o = new ArrayList<>();
				}
				break;

			case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList (     "icon_small_sensor_temperature",
																						"icon_small_sensor_humidity",
																						"fa_umbrella_invert_32","windrose_32", "wind_32", "wind_32",
																						"icon_small_sensor_temperature",
																						"icon_small_sensor_humidity"))

											:	new ArrayList<>(Arrays.asList (     "icon_device_temperature",
																						"icon_device_humidity",
																						"fa_umbrella_32","windrose_32_invert_255",
																						"wind_32_invert_255","wind_32_invert_255",
																						"icon_device_temperature","icon_device_humidity"));
				break;

			default:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList  (   "icon_small_sensor_temperature",
																						"icon_small_sensor_humidity",
																						"icon_small_sensor_temperature_probe"))
											:	new ArrayList<>(Arrays.asList  (   "icon_device_temperature",
																						"icon_device_humidity",
																						"icon_device_temperature_probe"));
				break;

		}
		return o;
	};
}
