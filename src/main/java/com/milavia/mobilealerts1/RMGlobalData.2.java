package com.milavia.mobilealerts1;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import com.milavia.mobilealerts1.helper.RMUniversalPostDownloadAndParseTask;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Application object holding app-wide URLs, settings and state.
 */
public class RMGlobalData extends Application
{
	public final String stringAppNamePrefix = "Mobile Alerts";
	public String stringIcon = "technoline_icon_512_no_alpha";

	public String URL_APP_APPSTORE = "https://play.google.com/store/apps/details?id=com.example.remotemonitor";
	public String URL_APP_MARKET = "market://details?id=com.example.remotemonitor";

	/**
	 * Plain HTTP on port 8080 against the production host. The HTTPS group below has the same
	 * paths without a port.
	 */
	public final String URL_HTTP_UPDATE_SETTINGS = "http://www.server.example:8080/api/v1/device/updatesettings";
	public final String URL_HTTP_MEASUREMENTS = "http://www.server.example:8080/api/v1/device/measurements";
	public final String URL_HTTP_DEVICE = "http://www.server.example:8080/api/v1/device";
	public final String URL_HTTP_DASHBOARD = "http://www.server.example:8080/api/v1/dashboard";
	public final String URL_HTTP_UPDATE_EXPORT = "http://www.server.example:8080/api/v1/device/sendmeasurements";
	public final String URL_HTTP_RESET_MINMAX = "http://www.server.example:8080/api/v1/device/resetminmax";
    public final String URL_HTTP_CLONE_PHONEID = "http://www.server.example:8080/api/v1/device/clonephoneid";

    public final String URL_HTTPS_UPDATE_SETTINGS = "https://www.server.example/api/v1/device/updatesettings";
    public final String URL_HTTPS_MEASUREMENTS = "https://www.server.example/api/v1/device/measurements";
    public final String URL_HTTPS_DEVICE = "https://www.server.example/api/v1/device";
    public final String URL_HTTPS_DASHBOARD = "https://www.server.example/api/v1/dashboard";
    public final String URL_HTTPS_UPDATE_EXPORT = "https://www.server.example/api/v1/device/sendmeasurements";
    public final String URL_HTTPS_RESET_MINMAX = "https://www.server.example/api/v1/device/resetminmax";
    public final String URL_HTTPS_CLONE_PHONEID = "https://www.server.example/api/v1/device/clonephoneid";

    /**
     * These test-server groups mirror the production paths one for one. Keep all four groups in
     * step when an endpoint is added.
     */
    public final String URL_HTTP_TESTSERVER_UPDATE_SETTINGS = "http://test.server.example:8080/api/v1/device/updatesettings";
    public final String URL_HTTP_TESTSERVER_MEASUREMENTS = "http://test.server.example:8080/api/v1/device/measurements";
    public final String URL_HTTP_TESTSERVER_DEVICE = "http://test.server.example:8080/api/v1/device";
    public final String URL_HTTP_TESTSERVER_DASHBOARD = "http://test.server.example:8080/api/v1/dashboard";
    public final String URL_HTTP_TESTSERVER_UPDATE_EXPORT = "http://test.server.example:8080/api/v1/device/sendmeasurements";
    public final String URL_HTTP_TESTSERVER_RESET_MINMAX = "http://test.server.example:8080/api/v1/device/resetminmax";
    public final String URL_HTTP_TESTSERVER_CLONE_PHONEID = "http://test.server.example:8080/api/v1/device/clonephoneid";

    public final String URL_HTTPS_TESTSERVER_UPDATE_SETTINGS = "https://test.server.example/api/v1/device/updatesettings";
    public final String URL_HTTPS_TESTSERVER_MEASUREMENTS = "https://test.server.example/api/v1/device/measurements";
    public final String URL_HTTPS_TESTSERVER_DEVICE = "https://test.server.example/api/v1/device";
    public final String URL_HTTPS_TESTSERVER_DASHBOARD = "https://test.server.example/api/v1/dashboard";
    public final String URL_HTTPS_TESTSERVER_UPDATE_EXPORT = "https://test.server.example/api/v1/device/sendmeasurements";
    public final String URL_HTTPS_TESTSERVER_RESET_MINMAX = "https://test.server.example/api/v1/device/resetminmax";
    public final String URL_HTTPS_TESTSERVER_CLONE_PHONEID = "https://test.server.example/api/v1/device/clonephoneid";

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
     * Starts on the Mobile Alerts start page; the other URL_START_* constants are the alternatives
     * this field can be switched to. The templates take a %s, then two %d values for theme and
     * cnt, in that order.
     */
    public String URL_START = URL_START_RENROVAN;

    // in verschiedenen Sprachen

    public final String URL_START2_RENROVAN_DE =  "https://portal.example/%s/category/de-app/?theme=%d&cnt=%d";
    public final String URL_START2_RENROVAN_EN =  "https://portal.example/%s/category/en-app/?theme=%d&cnt=%d";
    public final String URL_START2_RENROVAN_FR =  "https://portal.example/%s/category/fr-app/?theme=%d&cnt=%d";

    /**
     * Unlike the other start pages, %s here fills the lang query parameter and not a path segment.
     * The argument order (string, theme, cnt) stays the same.
     */
    public final String URL_START2_WEATHERHUB = "https://www.partner-shop.example/themenwelten/smarthome/?lang=%s&theme=%d&cnt=%d";
    /**
     * Defaults to the English category page. Only the DE, EN and FR variants are defined for this
     * brand.
     */
    public String URL_START2 = URL_START2_RENROVAN_EN;


    // What's new pages
    public final String URL_WHAT_IS_NEW_RENROVAN = "https://portal.example/vendor/%s/android/whatsnew.html?theme=%d&cnt=%d";
    public final String URL_WHAT_IS_NEW_WEATHERHUB = "https://app.partner.example/weatherhub/%s/android/updateinfo.html?theme=%d&cnt=%d";
    public String URL_WHAT_IS_NEW = URL_WHAT_IS_NEW_RENROVAN;

    // terms and conditions
    public final String URL_AGB_RENROVAN = "https://www.portal.example/vendor/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
    public final String URL_AGB_MY_ALERTS = "https://www.portal.example/myportal/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
    public final String URL_AGB_THERMO_CONNECT = "https://www.portal.example/thermoconnect/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
    public final String URL_AGB_WEATHERHUB = "https://app.partner.example/weatherhub/%s/android/terms-and-conditions.html?theme=%d&cnt=%d";
    public String URL_AGB = URL_AGB_RENROVAN;

    // help pages
    public final String URL_HELP_RENROVAN = "https://www.portal.example/vendor/%s/android/index.html?theme=%d&cnt=%d";
    public final String URL_HELP_MY_ALERTS = "https://www.portal.example/myportal/%s/android/index.html?theme=%d&cnt=%d";
    public final String URL_HELP_THERMO_CONNECT = "https://www.portal.example/thermoconnect/%s/android/index.html?theme=%d&cnt=%d";
    public final String URL_HELP_WEATHERHUB = "https://app.partner.example/weatherhub/%s/android/index.html?theme=%d&cnt=%d";
    public String URL_HELP = URL_HELP_RENROVAN;

    /**
     * This template has two %s placeholders before the two %d values, so format calls must pass
     * two strings first and then theme and cnt.
     */
    public final String URL_SAMPLE_SENSOR_INFO_RENROVAN = "https://www.portal.example/vendor/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
    public final String URL_SAMPLE_SENSOR_INFO_MY_ALERTS = "https://www.portal.example/myportal/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
    public final String URL_SAMPLE_SENSOR_INFO_THERMO_CONNECT = "https://www.portal.example/thermoconnect/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
    public final String URL_SAMPLE_SENSOR_INFO_WEATHERHUB = "https://app.partner.example/weatherhub/%s/android/demo/ID%s.html?theme=%d&cnt=%d";
    /**
     * Like URL_HELP and URL_AGB, this mutable field defaults to the Mobile Alerts variant; the
     * matching *_MY_ALERTS, *_THERMO_CONNECT or *_WEATHERHUB constant is the alternative.
     */
    public String URL_SAMPLE_SENSOR_INFO = URL_SAMPLE_SENSOR_INFO_RENROVAN;

    public final String URL_ID20_INFO_RENROVAN = "https://www.portal.example/vendor/%s/android/info/ID20.html?theme=%d&cnt=%d";
    public final String URL_ID20_INFO_MY_ALERTS = "https://www.portal.example/myportal/%s/android/info/ID20.html?theme=%d&cnt=%d";
    public final String URL_ID20_INFO_THERMO_CONNECT = "https://www.portal.example/thermoconnect/%s/android/info/ID20.html?theme=%d&cnt=%d";
    public final String URL_ID20_INFO_WEATHERHUB = "https://app.partner.example/weatherhub/%s/android/info/ID20.html?theme=%d&cnt=%d";
    public String URL_ID20_INFO = URL_ID20_INFO_RENROVAN;

    public final String URL_INFO_GRAPHIC2_RENROVAN= "https://www.portal.example/vendor/%s/android/graphic-info2.html?theme=%d&cnt=%d";
    /**
     * Only a Mobile Alerts variant exists for this page, so no other brand constant is available
     * to switch to.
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

	// Flags
	public boolean setting_demo_mode_active = false;
	/**
	 * This list is null until it is first filled, so readers must check for null before use.
	 */
	public ArrayList<String> arrayPushMessages = null;
	int cntPushMessages = 0;
	public boolean setting_scaleBackroundBlack = true;
	public int setting_screenMode = 0;

    public final int DEFAULT_SHORT_CONNECTION_TIMEOUT_TIME =  15;
	/**
	 * Starts at the short default of 15. Code that lengthens it should restore
	 * DEFAULT_SHORT_CONNECTION_TIMEOUT_TIME afterwards.
	 */
	public int connectTimeoutTime = DEFAULT_SHORT_CONNECTION_TIMEOUT_TIME;

	// Flags/Informationen bei den Dashboard Anfragen
	public String stringAnswerFromServer = "";
	/**
	 * Each marker int is paired with the task field that follows it. Because both live on the
	 * Application object, their state outlasts any single Activity.
	 */
	public int markerDashboardLoaded = 0;

	public RMUniversalPostDownloadAndParseTask taskDashBoard = null;

	public int markerSensorLoaded = 0;

	public RMUniversalPostDownloadAndParseTask taskSensorDetail = null;

	public int markerUpdateSetting = 0;
	public RMUniversalPostDownloadAndParseTask taskSensorUpdateSettings = null;

	public int markerUpdateHistory = 0;
	public RMUniversalPostDownloadAndParseTask taskUpdateHistory = null;
	/**
	 * Stays null until a history request sets it.
	 */
	public Calendar historyDate = null;

	public int markerUpdateAlerts = 0;
	public RMUniversalPostDownloadAndParseTask taskUpdateAlerts = null;
	/**
	 * Stays null until an alerts request sets it.
	 */
	public Calendar AlertsDate = null;

	public int markerExportSettings = 0;
	public RMUniversalPostDownloadAndParseTask taskExportSettings = null;

	public int markerCloneSettings = 0;
	public RMUniversalPostDownloadAndParseTask taskCloneSettings = null;

	public int markerMinMaxReset = 0;
	public RMUniversalPostDownloadAndParseTask taskMinMaxReset = null;
	/**
	 * Works together with MinMaxIndex to tell which entry a min/max reset applies to.
	 */
	public boolean startMinMaxUpdate = false;
	public int MinMaxIndex = 0;

    // Allgemeine Daten
    public RMMainRegister globalMainRegister = null;
    public RMTabhostViewController tabhostController = null;
	public boolean dashBoardTopmostVC = false;
	/**
	 * Begins as true, so the first foreground start is treated like a return from the background.
	 */
	public boolean applicationWasInBackground = true;

	// Die aktuelle View
	public Activity activeViewController = null;

	/**
	 * These shared bitmaps start as null and live as long as the process, so callers must check
	 * for null before drawing them.
	 */
	public Bitmap bitmapValue1 = null;
	public Bitmap bitmapValue2 = null;
	public Bitmap bitmapValue3a = null;
	public Bitmap bitmapValue3b = null;
	public Bitmap bitmapValue4a = null;
	public Bitmap bitmapValue4b = null;

	public Bitmap bitmapDotDark = null;
	public Bitmap bitmapDotWhite= null;
	public Bitmap bitmapRefreshRed = null;
	public Bitmap bitmapDeleteRed = null;
	public Bitmap bitmapValue1_ID18 = null;

	/**
	 * Empty until the first sensor scan stores an ID.
	 */
	public String strLastScannedSensorID = "";

	public float masterOffsetY = 0;

	/**
	 * The threshold is given in dp and starts at 400.
	 */
	public int screenSizeLinitDP = 400;
	public int screenRescaleCounter = 0;

}
