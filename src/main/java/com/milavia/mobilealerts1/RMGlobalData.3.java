package com.milavia.mobilealerts1;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.milavia.mobilealerts1.Records.EventRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMTheme;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Application subclass that holds app-wide state and settings. Most fields only get their defaults
 * from Init(), so they stay null or zero until Init() has run.
 */
public class RMGlobalData extends Application {

    public static Context globalContext;

    public static boolean DASHBOARD_FULL_BG_COLOR = true;

    public String URL_APP_APPSTORE, URL_APP_MARKET, URL_START, URL_START2, URL_WHAT_IS_NEW, URL_AGB,
            URL_HELP, URL_SAMPLE_SENSOR_INFO, URL_INFO_GRAPHIC, URL_INFO_FORWARD, URL_ID20_INFO;

    public String standardParameterString;
    public String primarydomain;

    public String deviceids;
    public boolean cloningInProcess, cloningProcessStarted;

    public String stringVendorID;
    public String stringDeviceToken;
    public String stringIcon;
    public String stringAppName = "Mobile Alerts"; // "ELV Alerts", "Thermo Connect", "WeatherHub", "Mobile Alerts"

    public ArrayList<String> arrayPushMessages;
    public boolean showPushNotificationsInFavorites;
    public boolean pushNotificationsAlert;
    public boolean pushNotificationsBadge;
    public boolean pushNotificationsSound;

    public boolean redrawDashboard;

    // User settings
    public boolean setting_always_start_with_dashboard;
    public boolean setting_disable_standby;
    public boolean setting_disable_start_graphic;

    public int setting_pageSize;

    public boolean setting_Units_use_celsius;
    public boolean setting_Units_use_celsius_changed;
    public boolean setting_Units_use_mm;
    public int setting_Units_speed_mode;
    public boolean setting_load_weatherstation_data_cylic;

    public boolean setting_GUI_use_24hour;
    public boolean setting_GUI_use_local_time;
    public int setting_GUI_timezone;
    public boolean setting_GUI_automatic_timezone;

    public boolean setting_ccon;
    public boolean setting_scanner_use_keyboard;

    public boolean setting_accept_tac;
    public String setting_oldBuildStr;
    public boolean setting_allowTracking;
    public boolean goToWhatIsNew;

    public boolean setting_GUI_show_header;
    public boolean setting_GUI_use_colors;

    // Colors
    public int globalTextColor;
    public int globalBlueColor;
    public int globalDarkgreyColor;
    public int globalLigthgreyColor;
    public int globalFrameColor;
    public int globalTopBottomColor;
    public int globalHeaderGreyColor;
    public int globalHeaderGreyColor2;
    public int globalSettingsTextColor;
    public int globalSettingsBackgroundColor;
    public int globalSettingsLightGreyColor;

    // Colors (newMobileAlerts)
    public int RMCOLOR_formtileInputBackgroundColor;

    public ArrayList<RMScannedSensorRecord> arrayScannedSensorIDs;

    public ArrayList<RMSensorDeviceRecord> arrayDashBoard;
    public boolean updateDashBoard, updateDashBoardAppplicationActive;

    public boolean goToScanner;
    public boolean goToAppstore;

    public Calendar historyDate;
    public ArrayList arrayMeasurements;

    public ArrayList<RMRainSensorMeasurementRecord> arrayRainSensorMeasurements;
    public ArrayList<RMWindmeterMeasurementRecord> arrayWindmeterMeasurements;

    public boolean alertSettingsChanged;
    public Date rainSensorStartDate, rainSensorStopDate;
    public Date windmeterStartDate, windmeterStopDate;

    public boolean windmeterRunRoseAnimation;

    public boolean showDashboardLastEntry;
    public Date virtualDeviceStartDate, virtualDeviceStopDate;

    public boolean updateVirtualDeviceDelayed;
    public boolean updateVirtualDeviceGUI;
    public boolean firstAppInstallation;

    public boolean updateHumidityMonitorDelayed;
    public boolean updateSettingCells;
    public boolean setting_use_testserver;
    public int setting_screenMode;
    public boolean setting_show_debug_info;
    public boolean setting_use_https;

    // Type 11
    public int typ11SelectedChannel;
    public boolean setting_PlaySoundForNewMessage;

    // Theme support
    public RMTheme globalTheme;

    // screen size scaling
    public boolean isTablet;
    public RMDelegateViewController delegateVC;
    public boolean updateSettingsForMultiframe;
    public float mainScale;

    // new Push notifications
    int nrOfNewMessages;

    public boolean favoritesChanged;
    public ArrayList<EventRecord> arrayFavorites;
    public ArrayList<Integer> arrayEventIds;

    // Start settings
    public boolean loadingUpdateSettingDone, loadingDashboardDone, loadingSensorDetailDone, loadingHistoryDone;

	public String phoneID;

    // Predefined items
    public Bitmap bitmapDotDark;
    public Bitmap bitmapDotWhite;
    public Bitmap bitmapRefreshRed;
    public Bitmap bitmapDeleteRed;

    public Bitmap bitmapValue1_ID18;

    /**
     * Resets every setting to its default and builds the URL templates for the app named in
     * stringAppName. Calling it again discards all values changed since the last call. It must run
     * after the resources and system services are available, because it reads colors, drawables
     * and the ActivityManager.
     */
    public void Init(Context context) {

        // Static, so any class can use this context without holding a reference to the Application
        // instance.
        globalContext = context;
        // The flag is static, so the branches below change it for the whole process. Only
        // "WeatherHub" turns it off.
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

        // "empty" marks values that have not been received or read yet.
        stringDeviceToken = "empty";

        // read UUID

        stringVendorID = "empty";

        // The id comes from Installation.id() and is read once on each Init() call.
        Installation dummy = new Installation();

        String stringUUID = dummy.id(getApplicationContext());

        // The vendor id stays "empty" when the UUID is null or has length 0. Crashlytics only gets
        // a user id when the UUID is non-empty; otherwise it only records a log line.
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

        // Filled from a localized string resource, so the value depends on the device language.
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

        // Page size of 500 entries by default.
        setting_pageSize = 500;

        setting_Units_use_celsius = true;
        setting_Units_use_celsius_changed = false;
        setting_Units_use_mm = true;
        setting_Units_speed_mode = 0;
        setting_load_weatherstation_data_cylic = false;

        setting_GUI_use_24hour = true;
        setting_GUI_use_local_time = true;
        // Offset from UTC in minutes, for example 60 for UTC+1. It is taken from the device
        // default when Init() runs.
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

        // The settings colors are fixed values and do not follow the theme resources.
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
        // Starts true and stays true until other code changes it.
        firstAppInstallation = true;

        updateHumidityMonitorDelayed = false;
        updateSettingCells = false;
        setting_use_testserver = false;
        setting_show_debug_info = false;
        setting_use_https = true;
        setting_screenMode = 0;

        typ11SelectedChannel = 0;

        // The theme has to be created and initialized before predefinedBitmaps() runs near the end
        // of Init(), because that method reads globalTheme.themeNr and calls getTextColor(). It
        // also depends on globalTextColor, which is set above.
        globalTheme = new RMTheme();
        globalTheme.init();

        // Runs after the theme exists, so it can use theme values.
        setBackgroundAlertColors();

        // Decided once per Init() call; a later configuration change does not update it.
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
            stringIcon = "technoline_icon_512_no_alpha";

            URL_APP_APPSTORE = "https://play.google.com/store/apps/details?id=com.example.appone";
            URL_APP_MARKET = "market://details?id=com.example.appone";

            URL_START = "https://vendor-web.example/technoline/%s/android/dashboard.html?theme=%d&cnt=%d";
            URL_START2 = "https://vendor-web.example/%s/category/en-app/?theme=%d&cnt=%d";
            // The ISO 639 language code of the default locale, for example "de". Only German and
            // French have their own category page; every other language gets the English one.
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

            // The Thermo Connect start page is start.html, unlike the dashboard.html used by
            // Mobile Alerts and ELV.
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
            // This link carries the language as a lang= query parameter instead of a path segment.
            // The %s is still the first format argument.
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

        // Must come after the theme and globalTextColor are set, since the bitmaps are tinted from
        // them.
        predefinedBitmaps();

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // Both values are in megabytes. The large class applies only when the manifest requests
        // largeHeap; otherwise the normal class is the limit.
        int largeAmount  = am.getLargeMemoryClass();
        int normalAmount = am.getMemoryClass();

        RMDbgLog.i("RMINFO", "largeAmount = " + largeAmount + " MB, "
                + " normalAmount = " + normalAmount + " MB");
        RMDbgLog.i("RMINFO", "");

    }

    /**
     * Decodes the shared icons once and tints them for the current theme. Run it again after a
     * theme change so the tints match. It needs globalTheme and globalTextColor to be set first.
     */
    public void predefinedBitmaps() {

        bitmapDotDark = BitmapFactory.decodeResource(getResources(), R.drawable.bullet_gr);

        // Theme 0 tints the dot with a fixed light grey (200, 200, 200). Other themes pass that
        // grey through the theme's text color mapping, so the dot follows the theme.
        if (globalTheme.themeNr == 0) {
            bitmapDotWhite = RMTabhostViewController.colorBitmapFast(bitmapDotDark, 200, 200, 200);
        } else {
            int colorW = Color.argb(255, 200, 200, 200);
            int colorXW = globalTheme.getTextColor(colorW);

            // Splits the packed ARGB int into its channels. For example, 0xFFC8C8C8 gives r1 = g1
            // = b1 = 200. The alpha byte is dropped.
            int r1 = (colorXW >> 16) & 0xff;
            int g1 = (colorXW >> 8) & 0xff;
            int b1 = colorXW & 0xff;

            bitmapDotWhite = RMTabhostViewController.colorBitmapOld2(bitmapDotDark, r1, g1, b1);
        }

        // Icons
        bitmapRefreshRed = BitmapFactory.decodeResource(getResources(), R.drawable.fa_repeat_64);
        // The decoded bitmap is replaced by its tinted copy, so only the red version is kept.
        bitmapRefreshRed = RMTabhostViewController.colorBitmapOld2(bitmapRefreshRed, 255, 0, 0);

        bitmapDeleteRed = BitmapFactory.decodeResource(getResources(), R.drawable.papierkorb);
        // Pure red (255, 0, 0) whatever the theme, so delete stays visually consistent.
        bitmapDeleteRed = RMTabhostViewController.colorBitmapOld2(bitmapDeleteRed, 255, 0, 0);

        // Sensor ID18

        int logo_color = globalTheme.getTextColor(globalTextColor);

        bitmapValue1_ID18 = BitmapFactory.decodeResource(getResources(), R.drawable.air_pressure);
        // colorImageFast takes the packed color int, unlike colorBitmapOld2, which takes separate
        // r, g and b values.
        bitmapValue1_ID18 = RMTabhostViewController.colorImageFast(bitmapValue1_ID18, logo_color);

    }
}
