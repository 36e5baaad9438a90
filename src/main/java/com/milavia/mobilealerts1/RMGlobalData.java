package com.milavia.mobilealerts1;

import android.app.Application;
import android.content.Context;
import com.milavia.mobilealerts1.Records.EventRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMTheme;
import java.util.ArrayList;
import java.util.Date;

/**
 * Application-wide holder of constants, feature flags, colours, server and
 * store URLs, settings and shared state.
 */
public class RMGlobalData
extends Application
{
    public static Context globalContext;
    public static boolean mobileConnected;
    public static boolean wifiConnected;

	/**
	 * A final true constant, so every check of this flag always takes the same branch until the
	 * value is changed and the app rebuilt.
	 */
	public static final boolean	ALLWAYS_REQUEST_DEVICE_TOKEN = true;
    public static final String APP_NAME_STRING_ELV_ALERTS = "ELV Alerts";
    public static final String APP_NAME_STRING_RENROVAN = "Mobile Alerts";
    public static final String APP_NAME_STRING_WEATHERHUB = "WeatherHub";
    public static final String APP_NAME_STRING_THERMO_CONNECT = "Thermo Connect";

    /**
     * Store links come in pairs: the https form opens in a browser, the market: form is handled by
     * the Play Store app when it is installed.
     */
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

    private static final String ICON_NAME_STRING_MY_ALERTS = "elv_icon_512_no_alpha";
    private static final String ICON_NAME_STRING_RENROVAN = "technoline_icon_512_no_alpha";
    private static final String ICON_NAME_STRING_WEATHERHUB = "tfa_icon_512_no_alpha";
    private static final String ICON_NAME_STRING_THERMO_CONNECT = "thermoconnect_icon_512_no_alpha";

    /**
     * This default matches APP_NAME_STRING_RENROVAN; keep the two texts equal if either
     * changes.
     */
    public String stringAppName = "Mobile Alerts";
	/**
	 * A final field with no initializer here, so every constructor must assign it exactly once or
	 * the class does not compile.
	 */
	public final String stringAppNamePrefix;
    public String stringIcon;
    public String URL_APP_MARKET;
    public String URL_APP_APPSTORE;

    /**
     * The static final flags below are compile-time constants; changing one takes effect only
     * after a rebuild.
     */
    public static final boolean ALLWAYS_LOAD_FROM_SERVER = false;

    public static final boolean ON_START_SHOW_VERSION_TOAST = false;

    public static final boolean DISABLE_LOADING_TASKS = false;

    public static final boolean GOOGLE_ANALYTICS = true;

    public static final boolean FAKE_MODUL_SEARCH = false;

    public static final boolean DISABLE_IMAGE_INVERTING = false;
    /**
     * Not final, unlike its neighbours, so this can be switched at runtime.
     */
    public static boolean DASHBOARD_FULL_BG_COLOR = true;

    /**
     * No initializer, so this starts as false.
     */
    public static boolean DEBUG_FAST_START;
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
     * A semicolon-separated list of sender IDs ending in a field "0". It reuses the 03, 08 and 0B
     * demo IDs above, so change them together.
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
     * Ends with a semicolon and no trailing field, unlike the FF lists.
     */
    public static final String DEMO_SENDER_ID_12_MORE = "0301548CBC4A;";
    public static final String DEMO_SENDER_ID_FF = "FF0000000001";
    /**
     * Reuses DEMO_SENDER_ID_03, _08 and _0B; keep this list in step with them.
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
     * Timeouts are written as minutes*60, i.e. in seconds: 15*60 = 900.
     */
    public static final int LAST_SEEN_TIMEOUT_TYPES_01_TO_09 = 15*60;
    /**
     * 4 h 10 min = 14400 + 600 = 15000.
     */
    public static final int LAST_SEEN_TIMEOUT_TYPE_08 = 4*60*60 + 10*60;
    /**
     * 5*60*60 = 18000.
     */
    public static final int LAST_SEEN_TIMEOUT_TYPES_0A = 5*60*60;
    /**
     * 30*60 = 1800.
     */
    public static final int LAST_SEEN_TIMEOUT_TYPE_0B = 30*60;
    /**
     * 13*60*60 = 46800.
     */
    public static final int LAST_SEEN_TIMEOUT_TYPE_10 = 13*60*60;
    /**
     * 32*60 = 1920.
     */
    public static final int LAST_SEEN_TIMEOUT_TYPE_12 = 32*60;
    /**
     * 2*60*60 = 7200.
     */
    public static final int LAST_SEEN_TIMEOUT_TYPE_15 = 2*60*60;
    /**
     * 31*60 = 1860.
     */
    public static final int LAST_SEEN_TIMEOUT_TYPE_20 = 31*60;

    /**
     * Final, so each URL must be assigned exactly once in every constructor.
     */
    public final String URL_HTTP_UPDATE_SETTINGS;
    public final String URL_HTTP_MEASUREMENTS;
    public final String URL_HTTP_DEVICE;
    public final String URL_HTTP_DASHBOARD;
    public final String URL_HTTP_UPDATE_EXPORT;
    public final String URL_HTTP_RESET_MINMAX;
    public final String URL_HTTP_CLONE_PHONEID;
    public final String URL_HTTPS_UPDATE_SETTINGS;
    public final String URL_HTTPS_MEASUREMENTS;
    public final String URL_HTTPS_DEVICE;
    public final String URL_HTTPS_DASHBOARD;
    public final String URL_HTTPS_UPDATE_EXPORT;
    public final String URL_HTTPS_RESET_MINMAX;
    public final String URL_HTTPS_CLONE_PHONEID;

    public final String URL_HTTP_TESTSERVER_UPDATE_SETTINGS;
    public final String URL_HTTP_TESTSERVER_MEASUREMENTS;
    public final String URL_HTTP_TESTSERVER_DEVICE;
    public final String URL_HTTP_TESTSERVER_DASHBOARD;
    public final String URL_HTTP_TESTSERVER_UPDATE_EXPORT;
    public final String URL_HTTP_TESTSERVER_RESET_MINMAX;
    public final String URL_HTTP_TESTSERVER_CLONE_PHONEID;
    public final String URL_HTTPS_TESTSERVER_UPDATE_SETTINGS;
    public final String URL_HTTPS_TESTSERVER_MEASUREMENTS;
    public final String URL_HTTPS_TESTSERVER_DEVICE;
    public final String URL_HTTPS_TESTSERVER_DASHBOARD;
    public final String URL_HTTPS_TESTSERVER_UPDATE_EXPORT;
    public final String URL_HTTPS_TESTSERVER_RESET_MINMAX;
    public final String URL_HTTPS_TESTSERVER_CLONE_PHONEID;


    /**
     * A format pattern; %s is filled in with String.format, e.g. "abc" gives
     * "RMMeasurementsCache_abc".
     */
    public static final String STANDARD_MEASUREMENT_CACHE_FILE_NAME = "RMMeasurementsCache_%s";

    /**
     * Catalog states must stay distinct values; reusing a number would make two states
     * indistinguishable.
     */
    public static final int STATE_CATALOG_INIT = 0;
    public static final int STATE_CATALOG_LOADING = 1;
    public static final int STATE_CATALOG_LOADED = 2;
    public static final int STATE_CATALOG_ERROR = 3;

    /**
     * Final per-brand URLs, fixed once construction ends.
     */
    public final String URL_START_RENROVAN;
    public final String URL_START_ELV_ALERTS;
    public final String URL_START_WEATHERHUB;
    public final String URL_START_THERMO_CONNECT;
    public final String URL_START2_RENROVAN_DE;
    public final String URL_START2_RENROVAN_EN;
    public final String URL_START2_RENROVAN_FR;
    public final String URL_START2_WEATHERHUB;
    public final String URL_WHAT_IS_NEW_RENROVAN;
    public final String URL_WHAT_IS_NEW_WEATHERHUB;
    public final String URL_AGB_RENROVAN;
    public final String URL_AGB_MY_ALERTS;
    public final String URL_AGB_WEATHERHUB;
    public final String URL_AGB_THERMO_CONNECT;
    public final String URL_HELP_RENROVAN;
    public final String URL_HELP_MY_ALERTS;
    public final String URL_HELP_WEATHERHUB;
    public final String URL_HELP_THERMO_CONNECT;
    public final String URL_SAMPLE_SENSOR_INFO_RENROVAN;
    public final String URL_SAMPLE_SENSOR_INFO_MY_ALERTS;

    /**
     * Not final; these hold the variant picked from the brand URLs above and can be reassigned.
     */
    public String URL_START;
    public String URL_START2;
    public String URL_WHAT_IS_NEW;
    public String URL_AGB;
    public String URL_HELP;

    public static final int STANDARD_FRAME_WIDTH = 10;

    // Colours
    public int RMCOLOR_formtileInputBackgroundColor;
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
    public RMTheme globalTheme;
    public int globalTopBottomColor;
    public int globalYellowColor;

    // Shared data
    public ArrayList arrayAlerts;
    public ArrayList<EventRecord> arrayAllEvents;
    public ArrayList<RMSensorDeviceRecord> arrayDashBoard;
    public ArrayList<Integer> arrayEventIds;
    public ArrayList<EventRecord> arrayFavorites;
    public ArrayList arrayMeasurements;
    public ArrayList<RMRainSensorMeasurementRecord> arrayRainSensorMeasurements;
    public ArrayList<RMScannedSensorRecord> arrayScannedSensorIDs;
    public ArrayList<RMWindmeterMeasurementRecord> arrayWindmeterMeasurements;
    public RMDelegateViewController delegateVC;
    public String deviceids;
    public String phoneID;
    public String primarydomain;
    public String standardParameterString;
    public String stringDeviceToken;
    public String stringVendorID;
    /**
     * Package-private, unlike the surrounding public fields.
     */
    int nrOfNewMessages;
    public int pageSize;
    public float mainScale;
    public boolean isTablet;
    public int typ11SelectedChannel;

    // State flags
    public boolean alertSettingsChanged;
    public boolean cloningInProcess;
    public boolean cloningProcessStarted;
    public boolean favoritesChanged;
    public boolean firstAppInstallation;
    public boolean goToAppstore;
    public boolean goToScanner;
    public boolean goToWhatIsNew;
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
    public boolean setting_GUI_show_header;
    public int setting_GUI_timezone;
    public boolean setting_GUI_use_24hour;
    public boolean setting_GUI_use_colors;
    public boolean setting_GUI_use_local_time;
    public boolean setting_PlaySoundForNewMessage;
    public int setting_Units_speed_mode;
    public boolean setting_Units_use_celsius;
    /**
     * Separate from the unit flag itself so a change can be detected after the value is written.
     */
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
    public int setting_pageSize;
    public boolean setting_scanner_use_keyboard;
    public boolean setting_show_debug_info;
    public boolean setting_use_https;
    public boolean setting_use_testserver;
}
