package com.milavia.mobilealerts1;

import android.app.Application;
import android.content.pm.PackageManager;
import android.text.format.DateFormat;
import android.util.Log;

import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMTheme;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class RMGlobalData extends Application {

    /**************************************************************************************
     * Switch between different server urls.
     **************************************************************************************/
    public static boolean DEBUG_USE_TESTSERVER_DOMAIN      = false;

    /**************************************************************************************
     * When false, the theme is reset to theme 0 while loading the settings.
     **************************************************************************************/
    public static boolean DASHBOARD_FULL_BG_COLOR = true;

    /**************************************************************************************
     * Global Member Variables - Settings
     **************************************************************************************/
    public String setting_oldBuildStr;
    public boolean setting_accept_tac;

    public boolean setting_scanner_use_keyboard;
    public boolean setting_disable_standby;
    public boolean setting_ccon;

    public boolean setting_Units_use_celsius;
    public boolean setting_Units_use_mm;
    public int setting_Units_speed_mode;

    public boolean setting_load_weatherstation_data_cylic;
    public boolean setting_GUI_use_24hour;
    public boolean setting_GUI_use_local_time;
    public boolean setting_GUI_automatic_timezone;
    public int setting_GUI_timezone;

    public boolean setting_disable_start_graphic;
    public boolean setting_always_start_with_dashboard;
    public int setting_screenMode;

    public boolean setting_allowTracking;
    public boolean setting_GUI_show_header;
    public boolean setting_GUI_use_colors;

    public boolean setting_use_testserver;

    public int setting_pageSize;

    /**************************************************************************************
     * Global Member Variables
     **************************************************************************************/
    public String primarydomain;
    public boolean firstAppInstallation;
    public boolean cloningProcessStarted;
    public String deviceids;
    public boolean goToWhatIsNew;

    public String phoneID;
    public String stringDeviceToken;
    public String stringVendorID;

    public ArrayList<String> arrayPushMessages;
    int cntPushMessages;

    /**************************************************************************************
     * Global Member Variables - Theme
     **************************************************************************************/
    public RMTheme globalTheme;
    public String stringAppName = "Mobile Alerts";

    public int globalRedColor;
    public int globalGreenColor;
    public int globalYellowColor;
    public int globalOrangeColor;


    /**
     * Requires globalTheme to be set. Theme 0 takes all four colours from resources. Other themes
     * take red, yellow and orange from the theme, while green always comes from resources.
     */
    public void setBackgroundAlertColors(){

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
    public String standardParameterString;
    public String buildStandardParameterString() {

        //
        // Info for Server
        //
        String version = "0.0";
        // If package info is unavailable, "0.0" and build 0 are sent and compared.
        int build = 0;
        try {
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

        String buildStr = String.format(Locale.ENGLISH, "%d", build);
        // The build is compared as a decimal string, e.g. versionCode 57 gives "57". Any change,
        // up or down, counts as a new version.
        if (!setting_oldBuildStr.equals(buildStr)) {
            // This is if a upateted version is installed or a new version is installed for the first time on the device
            setting_oldBuildStr = buildStr;
            // After a version change, terms must be accepted again by default. Only the package
            // names listed below keep acceptance, and only when this is not the first
            // installation.
            setting_accept_tac = false;

            String pkgName = getPackageName();

            if (pkgName.equals("eu.renrovan.mobilealerts")) {
                setting_accept_tac = !firstAppInstallation;
                // For these packages a version change also opens the what's-new view.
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

            // Persisting the new build string keeps this branch from running again on the next
            // start of the same version.
            storeSettings();
        }

        //
        // Info for Server
        //

        String executable;
        try {
            // executable and bundle both take the package name. Each has its own fallback text if
            // the lookup fails.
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

        // Two-letter language code of the current default locale, e.g. "en".
        String language = Locale.getDefault().getLanguage();

        String addDeviceTokenParam;
        // Null fields are formatted as the text "null". Values are inserted without URL encoding.
        addDeviceTokenParam =
                String.format(Locale.ENGLISH,
                        "devicetoken=%s&vendorid=%s&phoneid=%s&version=%s&build=%d&executable=%s&bundle=%s&lang=%s",
                        stringDeviceToken, stringVendorID, phoneID, version, build, executable, bundle, language);

        int newSetting_GUI_timezone;
        // The assignment inside the condition runs only when both flags are true, because &&
        // short-circuits. Settings are written only when the device offset actually differs from
        // the stored one.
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
        // Seconds since the epoch, read once, so the sent timestamp and the hashed timestamp are
        // always the same value.
        long timestamp = System.currentTimeMillis() / 1000L;
        // md5Str and addTimestamp start from the same text and the same timestamp. Only md5Str
        // gets the shared secret appended, so the secret is hashed but never sent as a parameter.
        String md5Str = addAllSelectedSettings + String.format(Locale.ENGLISH, "&timestamp=%d", timestamp);
        addTimestamp = addAllSelectedSettings + String.format(Locale.ENGLISH, "&timestamp=%d", timestamp);
        // The request token is the MD5 of the parameters plus a shared secret
        md5Str += "REQUEST_TOKEN_SALT_PLACEHOLDER";
        // The token is computed over a normalised copy: lower-cased, with every '-', ',' and '.'
        // removed. The receiving side must apply the same rules. For example, version "1.2" and a
        // negative offset "-60" enter the hash as "12" and "60".
        String md5 = RMGlobalData.getMD5EncryptedString(md5Str.replaceAll("-", "").replaceAll(",", "").replaceAll("\\.", "").toLowerCase(Locale.ENGLISH));
        addTimestamp += String.format("&requesttoken=%s", md5);
        standardParameterString = addTimestamp;
        return standardParameterString;
    }

    /**
     * Returns "" if hashing throws. In that case the caller sends an empty requesttoken.
     */
    public static String getMD5EncryptedString(String encTarget) {
        MessageDigest mdEnc;
        String out = "";
        try {
            mdEnc = MessageDigest.getInstance("MD5");
            mdEnc.reset();
            // getBytes() uses the platform default charset, so the hashed bytes follow that
            // charset and not a fixed one.
            byte[] bytesEncoded = encTarget.getBytes();
            String s = new String(bytesEncoded, "UTF-8");
            byte[] stringA = s.getBytes();
            s.length();
            mdEnc.update(stringA, 0, stringA.length);
            byte[] digest =  mdEnc.digest();
            // Signum 1 keeps the 128-bit digest non-negative. toString(16) drops leading zeros, so
            // the loop pads back to 32 hex digits. For example, a digest starting with byte 0x0a
            // first yields 31 digits.
            BigInteger bi = new BigInteger(1, digest);
            out = bi.toString(16);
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
     * Writes every setting to its own file, booleans as "1"/"0". globalTheme must be non-null.
     * Automatic timezone mode also overwrites setting_GUI_timezone here before it is stored.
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
            // Recomputing before the write below means the stored offset always follows the device
            // while automatic mode is on.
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
     * One file per key, named "RM_<key>.txt", opened with mode 0 (private, overwrite). Failures
     * are swallowed, so the previous value stays on disk. A null value is stored as the text
     * "null".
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
     * Returns "" when the file is missing or unreadable. Every caller treats "" as "not stored"
     * and keeps its current value.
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
            // The buffer starts at 1000 bytes and doubles when full. Its unused tail stays zero,
            // which the NUL split below trims off. A value containing a NUL byte is cut at that
            // byte.
            byte puffer[] = new byte[1000];
            while (Eingabe.available() > 0) {
                if (z == puffer.length)
                    puffer = Arrays.copyOf(puffer, puffer.length * 2);
                puffer[z] = (byte) Eingabe.read();
                z++;
            }
            zeile = (new String(puffer, "UTF-8"));
            String[] stringArray = zeile.split("\0");
            zeile = stringArray[0];
            Eingabe.close();
            fIn.close();

        } catch(Throwable t) {
        }
        return zeile;
    }

    public void defaultsDelete(String key) {
        String dateiname = "RM_" + key + ".txt";
        deleteFile(dateiname);
    }


    /**
     * A field changes only when its file has content, so fields without a file keep their
     * in-memory defaults. Integer.parseInt throws on non-numeric content, and nothing here catches
     * it.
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

        if (globalTheme != null) {
            cad = defaultsRead("setting_themeNr");
            if (cad.length() > 0)
                globalTheme.themeNr = Integer.parseInt(cad);

            // Theme number is forced to 0 after reading whenever DASHBOARD_FULL_BG_COLOR is false.
            if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                globalTheme.themeNr = 0;
            }

            cad = defaultsRead("setting_fontName");
            if (cad.length() > 0) {
                globalTheme.fontName = cad;
                globalTheme.fontNr = globalTheme.getFontNr(globalTheme.fontName);
            } else {
                // Without a stored font name, the font number is looked up for "?".
                globalTheme.fontNr = globalTheme.getFontNr("?");
            }
            defaultsWrite(globalTheme.fontName, "");
        }

        // The stored value is read but not applied
        cad = defaultsRead("setting_use_colored_text");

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

        // The 24-hour flag always follows the system setting. The stored value is written but
        // never read back.
        setting_GUI_use_24hour = DateFormat.is24HourFormat(this);

        cad = defaultsRead("setting_GUI_use_local_time");
        if (cad.length() > 0) {
            setting_GUI_use_local_time = cad.equals("1");
        }
        cad = defaultsRead("setting_GUI_timezone");
        if (cad.length() > 0) {
            // The stored offset is applied only in local-time mode. Automatic mode, read next,
            // overrides it again, so this order decides which value wins.
            if (setting_GUI_use_local_time)
                setting_GUI_timezone = Integer.parseInt(cad);
        } else {
            // With no stored offset, the device default is used.
            setting_GUI_timezone = getDefaultTimezoneInMinutes();
        }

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

        // The test-server flag is only read back when DEBUG_USE_TESTSERVER_DOMAIN is set.
        // Otherwise it keeps its in-memory value.
        if (RMGlobalData.DEBUG_USE_TESTSERVER_DOMAIN) {
            cad = defaultsRead("setting_use_testserver");
            if (cad.length() > 0)
                setting_use_testserver = cad.equals("1");
        }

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
            // 5000 is the page size when none is stored.
            setting_pageSize = 5000;
        }

        // cad still holds the page-size read here. When that file is missing, all current values
        // are written so that every settings file exists afterwards.
        if (cad.length() == 0) {
            storeSettings();
        }
    }

    /**
     * Messages are joined with "\n" and end with one. A message that itself contains a newline
     * comes back as several entries.
     */
    public void storeMessagesInUserDefaults() {

        String tmpMsgStr = "";
        for (int k = 0; k < arrayPushMessages.size(); k++) {
            tmpMsgStr += arrayPushMessages.get(k) + "\n";
        }
        defaultsWrite(tmpMsgStr, "setting_CIMessages");
    }

    public boolean loadMessagesFromUserDefaults() {

        // - Content -
        String cad = defaultsRead("setting_CIMessages");
        RMDbgLog.i("loadMessagesFromUserDefaults", "Messages " + cad);
        arrayPushMessages = new ArrayList<String>();
        if (cad.length() > 0) {
            // split drops trailing empty strings, so the final "\n" adds no empty entry.
            String[] zeilen = cad.split("\n");
            arrayPushMessages.addAll(Arrays.asList(zeilen));
        }

        // - Counter -
        boolean retVal = arrayPushMessages.size() > 0;
        cad = defaultsRead("setting_cntPushMessages");
        try {
            // A missing counter file reads as "", which makes parseInt throw. The count then falls
            // back to the number of loaded messages.
            cntPushMessages = Integer.parseInt(cad);
        } catch (NumberFormatException nfe) {
            // - Fallback -
            cntPushMessages = arrayPushMessages.size();
        }

        // True only when at least one message was loaded. The counter does not affect it.
        return retVal;
    }

}
