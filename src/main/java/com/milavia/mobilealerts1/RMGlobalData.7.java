package com.milavia.mobilealerts1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMUniversalPostDownloadAndParseTask;
import java.util.ArrayList;
import java.util.Arrays;

public class RMGlobalData extends Application {
    public static Context globalContext;

    public RMUniversalPostDownloadAndParseTask taskCloneSettings;

    public String  stringAppName = "Mobile Alerts";
    public String  standardParameterString;                                         // Global parameter-string for easy POST communications with server

    public  static boolean  wifiConnected;                                          // Contains the available connection-types (accessible from all activities)
    public  static boolean  mobileConnected;

    public int     markerCloneSettings;
    public boolean loadingCloneSettingsDone;

    public boolean setting_use_testserver;
    public boolean setting_use_https;

    ///////////////////////////////////////////////////////////////////////
    // Start uploading the clone request for a new phone ID to the server
    ///////////////////////////////////////////////////////////////////////
    
    public boolean startCloneSettingsUpload(TextView LabelWithErrorMessage, Handler callback, String phoneID, Context context) {
        String ServerPage = "";

        // The connection flags are refreshed on every call, so the check below uses the current
        // network state and not a value stored earlier.
        updateConnectedFlags();

        // With no Wi-Fi and no mobile connection, nothing is sent. An error dialog is shown
        // instead and the method returns false.
        if ( (wifiConnected) || (mobileConnected) ) {

            // A clone task that has finished, or was never created, clears the marker, so a new
            // clone can start after an earlier one ends. An AsyncTask instance can run only once,
            // so each clone needs a new task object.
            if ((taskCloneSettings == null) || (taskCloneSettings.getStatus() == AsyncTask.Status.FINISHED))  // clear marker to allow further cloning of settings
                markerCloneSettings = 0;

            // The marker stays 1 while a created task has not finished, so repeated calls return
            // false and never start a second upload at the same time.
            if (markerCloneSettings != 1) {                                     // Skip when a clone task is already running

                LabelWithErrorMessage.setText(" Connecting server: Clone ...");
                loadingCloneSettingsDone = false;

                // The marker is set before execute is called, so a second call arriving before the
                // task starts running is refused.
                markerCloneSettings = 1;
                // The task is built with the application's base context, not the caller's
                // activity, so it does not hold the activity after that activity closes. The label
                // shows progress and errors, and the handler receives the result.
                taskCloneSettings   = new RMUniversalPostDownloadAndParseTask(LabelWithErrorMessage, true, getBaseContext(), "", 8, callback);

                // The shared parameter string is rebuilt just before each upload, so the request
                // carries the current settings and not values left from an earlier call.
                buildStandardParameterString();

                // Two settings choose among four server addresses: the test or live host, over
                // HTTPS or over plain HTTP on port 8080.
                if (setting_use_testserver) {
                    if (setting_use_https)  ServerPage = "https://test.service.example/api/v1/device/clonephoneid";
                    else                    ServerPage = "http://test.service.example:8080/api/v1/device/clonephoneid";
                } else {
                    if (setting_use_https)  ServerPage = "https://www.service.example/api/v1/device/clonephoneid";
                    else                    ServerPage = "http://www.service.example:8080/api/v1/device/clonephoneid";
                }

                // The new phone ID is added as one more form field after the standard parameters.
                // It is inserted as given, so an empty ID sends an empty newphoneid value.
                String sentParameter        = standardParameterString + String.format("&newphoneid=%s", phoneID);
                // execute starts the background POST and returns at once. Success here means only
                // that the upload was started; the result reaches the caller later through the
                // handler.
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
        // The first error shows a fixed message. Later errors add the detail text after a space,
        // for example the fixed text followed by " timeout".
        if (FirstError)    dialogErrorOK(NSLocalizedString(R.string.HISTORY_08), context);
        else               dialogErrorOK(NSLocalizedString(R.string.HISTORY_07) + " " + errorMessage, context);
    }

    ///////////////////////////////////////////////////////////////////////
    // Show an Error-Dialog with 'specific Text' and 'OK'
    ///////////////////////////////////////////////////////////////////////
    
    public void dialogErrorOK(String errMessage, Context context) {
        try {
            AlertDialog.Builder builder;

            // The dialog is not shown for an activity that is closing, because showing a window
            // for a finishing activity fails.
            if (((Activity) context).isFinishing())
                return;                             // Skip when the activity is already closing
            // The application-wide context is used only when no context is passed in.
            if (context == null)    { builder = new AlertDialog.Builder(globalContext, R.style.CustomTheme_Dialog); }
            else                    { builder = new AlertDialog.Builder(context, R.style.CustomTheme_Dialog); }

            String stringButton2 = NSLocalizedString(R.string.Cancel);
            String stringnButton3 = NSLocalizedString(R.string.SEARCH_08);

            // Both buttons only close the dialog. The positive button's listener does nothing.
            builder.setNegativeButton(stringButton2, null);
            builder.setPositiveButton(stringnButton3, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            // Create GUI-Dialog
            RMDialogBuilder rmDialogBuilder = new RMDialogBuilder();

            // The dialog layout is styled through the global context with the app name as title.
            // This must happen before create, while the builder can still be changed.
            rmDialogBuilder.setRMDialogGUI(globalContext, builder, stringAppName, errMessage);

            // Show button-dialog
            AlertDialog alertDialog = builder.create();
                        alertDialog.show();

            // Button styling is applied after show, because the dialog's buttons exist only once
            // the dialog has been shown.
            rmDialogBuilder.setRMDialogButtonGUI(globalContext, alertDialog, false, false);
        } catch (Exception e) {
            Log.e("RMINFO", "RMGlobalData dialogErrorOK: " + e.getLocalizedMessage());
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // Translate the type ID in the first two hex places of the ID string to our Enum
    ///////////////////////////////////////////////////////////////////////

    public ENUM_SENSOR_TYPE deviceGetTypeByIDString(String rawID) {
        String                  typeIDstring    = "";
        ENUM_SENSOR_TYPE sensorType      = ENUM_SENSOR_TYPE.SENSOR_ID_00_UNKOWN;

        // Only a 12-character ID is decoded. Any other length gives the unknown type.
        if (rawID.length() == 12) {                                                      // length should always be 12
            // The first two characters are read as a hex byte. For example, "0E1234567890" gives
            // 0x0E = 14, which maps to SENSOR_ID_0E_TYPE_T_H.
            typeIDstring            = rawID.substring(0, 2);                        // Use the first two places as type ID
            try {
                // Characters that are not hex, such as "ZZ", throw NumberFormatException. This is
                // caught and the type stays unknown.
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
            // This type reports no numeric values, so it gets zero values and an empty description
            // list.
            case SENSOR_ID_15_TYPE_S1_S2_S3_S4:         nrOfValues = 0; break;

            default:                                    nrOfValues = 3; break;     //        if sensor-type isn't known, we allow 3 values
        }

        return nrOfValues;
    }

    ///////////////////////////////////////////////////////////////////////
    // Get descriptions of the values of the device
    ///////////////////////////////////////////////////////////////////////
    
    public ArrayList<String> deviceGetValueDescriptionArray(ENUM_SENSOR_TYPE id) {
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
            // The four temperature labels come first, followed by the four humidity labels,
            // matching this type's count of 8.
            case SENSOR_ID_11_TYPE_TH_TH_TH_TH:         arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_05)));              break;    // 4x T + 4x H
            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:     arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.PLACEHOLDER_TBD), NSLocalizedString(R.string.PLACEHOLDER_TBD), NSLocalizedString(R.string.PLACEHOLDER_TBD), NSLocalizedString(R.string.PLACEHOLDER_TBD)));    break;    // unknown values
            case SENSOR_ID_15_TYPE_S1_S2_S3_S4:         arrayListToFill = new ArrayList<>(Arrays.<String>asList());                                                                                                                                                                 break;    // No numeric values available

            // Unknown types get the same three descriptions as SENSOR_ID_09_TYPE_T_TP_H.
            default:                                    arrayListToFill = new ArrayList<>(Arrays.asList(NSLocalizedString(R.string.SENSOR_03), NSLocalizedString(R.string.SENSOR_05), NSLocalizedString(R.string.SENSOR_04)));      break;     // unknown sensor types get three value descriptions
        }

        return  arrayListToFill;
    }

    ///////////////////////////////////////////////////////////////////////
    // Translate current locale-Resource-Strings to a 'real' localized string
    ///////////////////////////////////////////////////////////////////////

    private String NSLocalizedString(int myId) {
        return getResources().getString(myId);
    }

}
