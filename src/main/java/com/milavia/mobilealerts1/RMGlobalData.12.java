package com.milavia.mobilealerts1;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import com.milavia.mobilealerts1.helper.RMTheme;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.UUID;

public class RMGlobalData extends Application {

    /**
     * The constant order is part of the Parcelable encoding, so new types must be appended before
     * the virtual device entry only if no parcel outlives an app update. The hex in the names does
     * not equal the ordinal: for example SENSOR_ID_15 has ordinal 19.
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
                // The enum is sent as its ordinal, so inserting or reordering constants changes
                // what already-written parcels decode to. An ordinal outside the range throws
                // ArrayIndexOutOfBoundsException.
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
            // The reader indexes values() with this number, so the position of a constant is its
            // wire format.
            dest.writeInt(this.ordinal());
        }
    }


    public int screenSizeLinitDP;
    public float masterOffsetY;
    public int setting_screenMode;
    public boolean setting_scaleBackroundBlack;
    public RMTabhostViewController tabhostController;
    public RMTheme globalTheme;
    public RMMainRegister globalMainRegister;


    /*
     * general helpers for screen size
     */
    public float getMagicZoomScale(Activity ma) {
        // The zoom is above 1 only in screen mode 2, and only when the screen is wider than the dp
        // limit converted to pixels. In every other case it is 1. For example, a width of 1440 px
        // with a limit of 400 dp at density 2 gives 1440 / 800 = 1.8.
        RMTableBackgroundBuilder helper = new RMTableBackgroundBuilder();
        helper.activity = ma;
        int screenWidth = helper.getMetricsWidth();
        float scale = getDensityViewScale();

        int targetWidth = (int) (screenSizeLinitDP * scale);

        if (setting_screenMode > 0) {
            if (setting_screenMode == 2) {
                if (screenWidth > targetWidth) {
                    float overscale = ((float) screenWidth / targetWidth);
                    return overscale;
                }

            }
        }

        return 1.0f;
    }

    /**
     * This is the density multiplied by the zoom from getMagicZoomScale, with the zoom capped at
     * 2. For example, a density of 3 and a zoom of 2.5 give 6.
     */
    public float getMagicDrawScale(Activity ma) {
        // the zoom factor is capped at 2
        float scale = getDensityViewScale();
        float multiscale = getMagicZoomScale(ma);

        if (multiscale > 2.0f) { multiscale = 2.0f; }
        return scale * multiscale;
    }




    /**
     * This is a plain alias. Its third parameter is passed as disableInPortrait, even though the
     * name there reads as text-only scaling.
     */
    public float setMagicScreenScaler2(Activity ma, LinearLayout titleBarView, boolean scaleTextOnly, boolean applyOffset) {
        return setMagicScreenScalerDashboard(ma, titleBarView, scaleTextOnly, applyOffset);
    }


    public float setMagicScreenScalerDashboard(Activity ma, LinearLayout zoomLayout, boolean disableInPortrait, boolean addOffset) {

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

        int statusBarHeight = getStatusBarHeight();
        int actionBarHeight = getActionBarHeight();
        int bottomTabBarHeight = 0;
        // The tab bar height is subtracted only when there is a tab host, addOffset is true, and
        // the tab widget is visible. getHeight returns 0 before layout.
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
        // The fall-through is intended: mode 2 sets scaleMode and then takes case 1's width limit.
        // Any other value, including negatives, means no limit.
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
                    // Integer halving loses odd pixels. For example, a gap of 101 gives 50 px on
                    // each side.
                    marginL = (screenWidth - maxScaleWidth) / 2;
                    marginR =  marginL;
                }


                screenWidth = screenWidth - (marginL + marginR);
                screenHeight = (screenHeightFull - yMyOffset - bottomTabBarHeight);

                // The content keeps the logical width maxScaleWidth and is then enlarged by scale
                // to fill the full width. The height is shrunk by the same factor so it fits after
                // scaling. For example, with a width of 1600 px and a limit of 800 px, the factor
                // is 2, an available height of 1000 becomes 500, and the top and bottom margins
                // are (fullHeight - 500) / 2.
                if ((scaleMode > 0) && (screenWidthFull > maxScaleWidth)) {
                    float screenFactor = (float) screenWidthFull / (float) maxScaleWidth;
                    float heightFactor = (float) screenHeight / (float) screenFactor;
                    screenHeight = (int) heightFactor;
                    // The margin is measured from the full screen height rather than from the
                    // height left after the bars, unlike setMagicMultiFrameScaler.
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

                // marginL is still 0 on this branch, so the width equals the full metrics width.
                layoutParams = new LinearLayout.LayoutParams(screenWidth - marginL, ViewGroup.LayoutParams.MATCH_PARENT);
                // This is the only place masterOffsetY is assigned, and only on the unlimited,
                // scaled path.
                masterOffsetY = statusBarHeight;
            }



        }

        layoutParams.setMargins(marginL, marginT, marginR, marginB);
        // The scale is 1.0 unless mode 2 widened the content. Callers receive the same value from
        // the return.
        zoomLayout.setScaleX(scale);
        zoomLayout.setScaleY(scale);
        zoomLayout.setY(0.0f);
        zoomLayout.setLayoutParams(layoutParams);


        //background handler
        Window w = ma.getWindow();
        View vvv = w.findViewById(Window.ID_ANDROID_CONTENT);
        LinearLayout layoutBackground = (LinearLayout) ma.findViewById(R.id.RMDashboard_Main_LayoutZoom);

        // The dark background fills the margins around the limited-width content. The yellow and
        // magenta colors apply only when the setting is off. This method assumes globalTheme is
        // non-null when the setting is on.
        if (this.setting_scaleBackroundBlack == true) {
            if (this.globalTheme.themeNr == 0) {
                vvv.setBackgroundColor(Color.BLACK);
                if (layoutBackground != null) {
                    layoutBackground.setBackgroundColor(Color.BLACK);
                }

            }
            else
            {
                vvv.setBackgroundColor(Color.TRANSPARENT);
                if (layoutBackground != null) {
                    layoutBackground.setBackgroundColor(Color.BLACK);
                }
            }
        }
        else {
            vvv.setBackgroundColor(Color.YELLOW);
            if (layoutBackground != null) {
                layoutBackground.setBackgroundColor(Color.MAGENTA);
            }

        }

        return scale;

    }




    /**
     * This follows the same logic as setMagicScreenScalerDashboard, except that no tab bar height
     * is subtracted and the background is left untouched.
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
                    float heightFactor = (float) screenHeight / (float) screenFactor;
                    // The margin is computed from the height that remains after the status bar and
                    // action bar, before that height is reduced. Because of this, the assignment
                    // order of marginT and screenHeight matters.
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
        Display getOrient = ma.getWindowManager().getDefaultDisplay();
        int orientation;
        // The return values are 3 for a square display, 1 for portrait, and 2 for landscape. The
        // scalers test only for 2.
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
        float scale = getResources().getDisplayMetrics().density;
        return scale;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // An id of 0 means the platform does not define the dimension, in which case the height is
        // 0.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getActionBarHeightXXX() {
        int statusBarHeight = 0;
        TypedValue typedValue = new TypedValue();
        // Returns 0 when the theme has no actionBarSize attribute.
        if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, this.getResources().getDisplayMetrics());
            statusBarHeight = actionBarHeight;
        }
        return statusBarHeight;
    }


    public int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue typedValue = new TypedValue();
        // Below API 11, typedValue has never been resolved, so its data is 0. The result is
        // therefore 0.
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


    public class Installation {
        private static final String INSTALLATIONSTR = "RemoteMonitorInstallation";

        private String sID = null;

        /**
         * The id is created once per install as a random UUID in the app's files directory and
         * cached afterwards. This is synchronized, so concurrent first calls do not both create
         * the file. Any I/O error is rethrown as a RuntimeException.
         */
        public synchronized String id(Context context) {
            if (sID == null) {
                File installation = new File(context.getFilesDir(), INSTALLATIONSTR);
                try {
                    if (!installation.exists())
                        writeInstallationFile(installation);
                    sID = readInstallationFile(installation);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            return sID;
        }

        private String readInstallationFile(File installation) throws IOException {
            RandomAccessFile f = new RandomAccessFile(installation, "r");
            // The whole file is read as the id. The cast to int assumes a small file, which holds
            // for the UUID written below.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            // Decoding uses the platform default charset, the same one getBytes uses when writing.
            // The UUID text is ASCII in any case.
            return new String(bytes);
        }

        private void writeInstallationFile(File installation) throws IOException {
            FileOutputStream out = new FileOutputStream(installation);
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
            out.close();
        }
    }



    /**
     * The records are written back to back with no count or separator, and the reader relies on
     * the stream ending. Any exception stops writing and is swallowed, so a failure leaves a
     * partial record in the stream. The reader drops that trailing partial record.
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
     * The field order here must match archiveDataType_03_0E exactly: int, two floats, twelve
     * booleans, four floats. The stream has no record count or type marker, so any reordering
     * silently shifts every later value. An empty stream gives an empty list.
     */
    public ArrayList<RMMeasurementRecord> unarchiveDataType_03_0E(ObjectInputStream os)
    {
        ArrayList<RMMeasurementRecord> arrayList = new ArrayList<>();

        // read records until the stream ends
        int recordCount = 0;
        // Each pass reads one record and the loop ends only when a read throws an IOException,
        // normally EOFException at the end of the stream. A record cut off partway is dropped
        // because add is never reached, and the records read before it are kept.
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
     * The layout per record is int, int, float, float, two booleans, float, two booleans, float,
     * int. unarchiveDataType_0B must read the same sequence. Errors are swallowed here too, which
     * can leave a partial last record.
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
     * Reads the layout written by archiveDataType_0B in the same order. Changing either method
     * alone corrupts every record after the first one.
     */
    public ArrayList<RMWindmeterMeasurementRecord> unarchiveDataType_0B(ObjectInputStream os)
    {
        ArrayList<RMWindmeterMeasurementRecord> arrayList = new ArrayList<>();

        // read records until the stream ends
        int recordCount = 0;
        // This loop ends only on IOException at the end of the stream. A record that is only
        // partly read is discarded, and all complete records before it are returned.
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

    public enum UNIT_ENUM_TYPE {
        UNIT_CELSIUS_FAHRENHEIT,
        UNIT_PERCENT,
        UNIT_PERCENT_SWITCH,
        UNIT_PPM,
        UNIT_MM_INCH,
        UNIT_TEXT_ONLY,
        UNIT_SPEED,
        UNIT_PRESSURE,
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
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A device without phone radio is counted as a tablet, so a phone with no telephony would
        // also count as one.
        return manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    /*
     * analytics stuff
     */
    public boolean setting_allowTracking;
    public FirebaseAnalytics getFirebaseAnalytics() {
        // Returns null until globalMainRegister is set. FALogScreenName then dereferences the
        // result with no null check.
        if (globalMainRegister == null) {
            return null;
        }
        return globalMainRegister.getFirebaseAnalytics();
    }



    public void FALogScreenName(Activity ctx, String className) {
        // Nothing is sent unless the user allowed tracking.
        if (setting_allowTracking == false) {
            return;
        }
        FirebaseAnalytics mFirebaseAnalytics = getFirebaseAnalytics();
        mFirebaseAnalytics.setCurrentScreen( ctx, className, null);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "666");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, className);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen name");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void FAVerifyTheme(String message) {
        // This rebuilds a missing theme, for example after the process is recreated, and reloads
        // the settings. Failures are only logged, so globalTheme may remain set but partly
        // initialised.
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
        // Example: 212 °F gives (212 - 32) × 5 / 9 = 100 °C.
        return (value - 32.0f) * 5.0f / 9.0f;
    }

    public float getFahrenheitFromCelsius(float value) {
        // Example: 100 °C gives 100 × 1.8 + 32 = 212 °F. This is the inverse of
        // getCelsiusFromFahrenheit, apart from float rounding.
        return (value * 1.8f) + 32.0f;
    }

}
