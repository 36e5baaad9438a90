package com.milavia.mobilealerts1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class RMGlobalData extends Application
{
    /**
     * Static application context used by the helpers here. It must be set before any of them run.
     */
    public static Context globalContext;

    public  boolean setting_disable_standby;
    public  int setting_screenMode;
    public  boolean setting_scaleBackroundBlack;
    public  int screenSizeLinitDP;
    public  float masterOffsetY;

    public RMTabhostViewController tabhostController;
    public  ArrayList<String> arrayPushMessages;
    public  ArrayList<RMScannedSensorRecord> arrayScannedSensorIDs;
    public  ArrayList<RMSensorDeviceRecord> arrayDashBoard;
    int cntPushMessages;
    public  String stringAppName  = "Mobile Alerts";

    public  String getFormattedValueString(int sensorBlockParameter, ArrayList<String> formatArray, float valueStr ) {
        if (sensorBlockParameter < formatArray.size())
        {
            // These two magic values are sentinels, not readings. With this method, 65295 shows as
            // overflow, while 43530 or the missing marker shows as dashes. An index past the end
            // of formatArray gives "??" instead of throwing.
            if (valueStr == 65295.0F) {
                return "OFL";
            } else if (valueStr == 43530.0F || valueStr == RMMeasurementRecord.MISSING_FLOAT_VALUE ) {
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

    public  String getFormattedValueStringID12(int sensorBlockParameter, ArrayList<String> formatArray, float valueStr ) {
        if (sensorBlockParameter < formatArray.size())
        {
            // Same as getFormattedValueString, except that the overflow sentinel is shown as
            // dashes rather than "OFL".
            if (valueStr == 65295.0F || valueStr == 43530.0F || valueStr == RMMeasurementRecord.MISSING_FLOAT_VALUE )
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
    public void setScreenOnToSettings(  )
    {
        PowerManager pm = (PowerManager) RMGlobalData.globalContext.getSystemService(Context.POWER_SERVICE);
        // A new wake lock is created on every call. The release branch therefore works on a lock
        // that this call never acquired, and the Throwable catch absorbs the resulting error.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK ,
                "mytag");
        if( wl != null )
        {
            if (setting_disable_standby )
                    wl.acquire();
            try
            {
                if (!setting_disable_standby )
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
        // The lock-screen and screen-on flags are set or cleared together with the keep-screen-on
        // flag, so that all of them follow the standby setting.
        if( setting_disable_standby )
            act.getWindow().addFlags( WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        else
            act.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

    }

    public void setStandardLeftWidth( TextView localGuiItem, String strResultValue, int visible )
    {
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
        float widthDP = 20;
        int widthPX = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                widthDP,  RMGlobalData.globalContext.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = localGuiItem.getLayoutParams();
        params.width = widthPX;
        localGuiItem.setLayoutParams(params);
        localGuiItem.setVisibility(visible);
        localGuiItem.setText(strResultValue);
    }


    /**
     * The font size is first reduced until the unwrapped text fits the given width, then until it
     * fits the view's current height. The height pass is skipped while the view is not yet laid
     * out (height 0). Sizes never go below 1.
     */
    public void AutoShrinkTextToFit(TextView parentView, String adjustStr, int localFontSize, int displayAreaLength )
    {
        float fontSize = ( float)localFontSize;
        parentView.setTextSize(fontSize);
        parentView.setText(adjustStr);
        // measure(0, 0) uses UNSPECIFIED for both dimensions, so the measured width is the full
        // single-line text width.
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
     * The height loop stops when the height limit is 0. The text is set only after measuring, so
     * any text already in the view is what gets measured.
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
     * The text is limited to 4 lines. The font shrinks until the unwrapped width is at most 3
     * times the available width, which roughly matches what wraps into the lines. Example: 900 px
     * of text in a 250 px area gives a ratio of 3.6, so the font shrinks. The loop is skipped when
     * the width is 0 or less or the height is 0.
     */
    public void AutoShrinkTextToFitMultiline(TextView parentView, String adjustStr, int localFontSize, int displayAreaLengthWidth, int displayAreaLengthHeight )
    {
        float fontSize = ( float)localFontSize;
        int maxLength = 4;
        parentView.setLines( maxLength );

        if( displayAreaLengthWidth > 0 ) {


            parentView.setTextSize(fontSize);
            // UNSPECIFIED width is used so the measurement reports the unwrapped text length for
            // the ratio below.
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

    public boolean verifyPushMessages( Activity act )
    {
        boolean foundPushMessages = false;
        if (arrayPushMessages != null)
        {
            // The stored counter is compared with the list size, so only messages added since the
            // last run are shown. Each call shows at most one message and moves the counter
            // forward by one.
            if (arrayPushMessages.size() != cntPushMessages)

            {
                // The counter is clamped to the last valid index when it is past the end. On an
                // empty list it becomes -1, is then reset to 0, and no dialog is shown.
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
                // The counter is saved on every change so messages already shown are not repeated
                // after a restart.
                defaultsWrite(string, strPushMessagesCounter);
            }
        }
        return foundPushMessages;
    }
    public void dialogOK( Activity act,String message )
    {
        try {
            // Showing a dialog on a finishing activity would throw, so nothing is shown in that
            // case.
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
            // getLocalizedMessage can be null, and that would throw here inside the catch.
            Log.e( "RMINFO", "RMGlobalData dialogOK: "+ex.getLocalizedMessage().toString());
        }
    }
    /**
     * Deletes a file in the app's private files directory. Returns false when the file is absent
     * or the delete fails.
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
     * Samples that are already listed, or that the user deleted, are not added again. New entries
     * go in at index 0 in both lists so the dashboard and the scanned list stay in the same order.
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
                // The member list uses the "id;id;id;flag" layout that
                // isMemberOfVirtualDeviceAndHidden reads. The last field "0" means the members are
                // not hidden.
                item.sensorMore = "0301548CBC4A;08004EA0B619;0B002FA7C3D3;0";
            }
            item.sensorUserDescription = sensorName;
            arrayScannedSensorIDs.add( 0, item );

            RMSensorDeviceRecord item2 = new RMSensorDeviceRecord();
            item2.deviceid = item.sensorID;
            item2.name = item.sensorUserDescription;
            item2.scannedAndUserData = item;
            arrayDashBoard.add( 0, item2 );
        }
    }
    public boolean isSampleSensorDeleted( String deviceIDString )
    {
        boolean isDeleted = false;
        // The key includes the sensor ID, so each sample has its own deletion flag; only the value
        // "1" counts as deleted.
        String idStr = String.format("setting_deleted_sample_id_%s", deviceIDString);
        String isDeletedStr = defaultsRead( idStr );
        if (isDeletedStr.length() > 0 )
        {
            if (isDeletedStr.equals( "1" )) isDeleted = true;
        }
        return isDeleted;
    }
    public void storeSampleSensorAsDeleted(  String deviceIDString )
    {
        String idStr = String.format( "setting_deleted_sample_id_%s", deviceIDString);
        defaultsWrite( "1", idStr );
    }
    public float getGlobalFontScale()
    {
        Resources r = this.getResources();
        Configuration configuration = r.getConfiguration();
        float fontScale = configuration.fontScale;
        return fontScale;
    }
    public void setGlobalFontScale( Activity act)
    {

        Resources r = this.getResources();
        Configuration configuration = r.getConfiguration();
        // The font scale is forced to 1.0 and scaledDensity is set to density, so system font-size
        // settings do not change the layout. This changes the shared Configuration object in
        // place.
        configuration.fontScale = 1.00F;
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        this.getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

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
        // True only when at least one real (non-sample) sensor of each of the three types is
        // present. Non-short-circuit & is fine because all three are plain booleans.
        return (isVDTA & isVDPA & isVDWA);
    }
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
                // Unlike isVirtualDeviceAvailable, sensors already used by a weather station do
                // not count. That way the check only passes while a new, complete set of the three
                // types is still free.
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
    public boolean isPartOfExistingWeatherStation( String IDsearch )
    {
        boolean isMember = false;
        Iterator<RMScannedSensorRecord> element = arrayScannedSensorIDs.iterator();
        while (element.hasNext()) {
            RMScannedSensorRecord obj = element.next();

            ENUM_SENSOR_TYPE sensorTyp = deviceGetTypeByIDString(obj.sensorID);
            if( sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE )
            {
                // The check is a substring search on the raw member list, not an exact match on a
                // split field.
                if (obj.sensorMore.contains(IDsearch)) return true;
            }
        }
        return isMember;
    }
    /**
     * Returns 0 when the record at index is listed in any sensorMore whose fourth field is "1", so
     * a member of a hidden station adds nothing. Otherwise valueInt comes back unchanged. The
     * layout is "id;id;id;flag", as in the sample weather station record; entries with three or
     * fewer fields are ignored. index must be valid for arrayScannedSensorIDs.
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


    public boolean isGraphicAvailableForSensor(String sensorID)
    {
        ENUM_SENSOR_TYPE sensorTyp = deviceGetTypeByIDString( sensorID );
        boolean graphicAvailability = sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP ||
                                      sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H ||
                                      sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H ||
                                      sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H ||
                                      sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H ||
                                      sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H;

        // A type 03 sensor shows a graphic only when it belongs to a virtual weather station.
        if (sensorTyp == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H ) // Only on part of weatherstation
        {
            if( !isPartOfExistingWeatherStation( sensorID ) )
            {
                graphicAvailability = false;
            }
        }
        return graphicAvailability;
    }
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
            // Mode 2 is the only mode that scales the layout up; mode 1 just centres it at phone
            // width, and mode 0 uses the whole screen. Other values behave like mode 0.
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
        // The dp limit is converted to pixels with the view density scale so it can be compared
        // with the pixel screen width.
        int phoneScreenWidth = (int)(screenSizeLinitDP*scaledDensity);

        FrameLayout.LayoutParams mFrameLayoutParams = null;

        if( foundCustomLayout )
        {
            if( screenOrientation == Configuration.ORIENTATION_LANDSCAPE && useFullWidth==true )
            {
                mFrameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
            else
            {
                if( screenWidth > phoneScreenWidth )
                {
                    // The extra width is split evenly so the phone-sized layout is centred.
                    // Example: 1200 px screen and 600 px limit give 300 px on each side.
                    leftMargin = (screenWidth - phoneScreenWidth)/2;
                    rightMargin = leftMargin;
                }
                int currentWidthMax = screenWidth - (leftMargin + rightMargin);
                int currentHeightMax =  screenHeight - (statusBarHeight+actionBarHeight+tabbarHeight);

                if( useCustomLayout )
                {
                    if( screenWidth > phoneScreenWidth )
                    {
                        // Example: screenWidth 1200 px and phoneScreenWidth 600 px give scaler
                        // 2.0, and an available height of 1000 px shrinks to 500 px. Once scaled
                        // by 2 the view fills the height again.
                        scaler = (float)screenWidth/(float)phoneScreenWidth;
                        currentHeightMax =(int) ((float)currentHeightMax/scaler);
                        if( tabhostController != null )
                            if (tabhostController.mTabHost.getTabWidget().getVisibility() == View.VISIBLE)
                            {
                                int bottomLayoutOffset = tabhostController.mTabHost.getTabWidget().getHeight();
                            }
                        offsetY = (float)masterOffsetY;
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
        // Scale, offset and layout params are applied only when both scaler and offsetY differ
        // from their defaults. With masterOffsetY at 0 a scaled layout is not applied, and in mode
        // 1 the margins computed above never reach the view.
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
}
