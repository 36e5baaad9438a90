package com.milavia.mobilealerts1;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.TextView;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMUniversalPostDownloadAndParseTask;
import java.util.Locale;

/**
 * Application subclass holding app-wide state, so activities and tasks can reach these flags and
 * task references through the application context. Each loader below starts at most one task of
 * its kind at a time.
 */
public class RMGlobalData extends Application {

    /**
     * Static, so every instance and caller sees the same connectivity state.
     * updateConnectedFlags() refreshes both before any request that needs the network.
     */
    static public boolean mobileConnected = false;
    static public boolean wifiConnected = false;

    //these flags mark if a task was running and performed a callback method
    public boolean loadingAlertsDone = false;
    public boolean loadingExportSettingsDone = false;
    public boolean loadingHistoryDone = false;
    public boolean loadingMinMaxResetDone = false;
    public boolean loadingSensorDetailDone = false;
    public boolean loadingUpdateSettingDone = false;

    public int setting_pageSize;
    public boolean setting_use_https;
    public boolean setting_use_testserver;
    public String standardParameterString;

    //marker == 1 means the corresponding task is still running
    public int markerSensorLoaded;
    public RMUniversalPostDownloadAndParseTask taskSensorDetail;
    public int markerUpdateSetting;
    public RMUniversalPostDownloadAndParseTask taskSensorUpdateSettings;
    public int markerUpdateHistory;
    public RMUniversalPostDownloadAndParseTask taskUpdateHistory;
    public int markerUpdateAlerts;
    public RMUniversalPostDownloadAndParseTask taskUpdateAlerts;
    public int markerExportSettings;
    public RMUniversalPostDownloadAndParseTask taskExportSettings;
    public int markerMinMaxReset;
    public RMUniversalPostDownloadAndParseTask taskMinMaxReset;


    /**
     * Starts a download of one sensor's dashboard data into "RMSensorDeviceRecord"-independent
     * file RMSensorDetail_<deviceID>.xml. Returns true only if a new task was executed. Returns
     * false when offline with assume_requires_network set, or when a dashboard task is still
     * pending or running. With assume_requires_network false, the connectivity check is skipped
     * and the task is started regardless.
     */
    public boolean loadDashboardForOneSensor(boolean assume_requires_network, TextView newStatusTextView, Handler h, String deviceID, Context contextForMessages) {

        boolean runningLoading = false;

        if (assume_requires_network) {
            this.updateConnectedFlags();
        }

        // Only reachable offline when the caller said the network is required. Then the user gets
        // the error page and nothing is started.
        if (!wifiConnected && !mobileConnected && assume_requires_network) {
            //no connection available
            if (assume_requires_network) {
                this.showErrorPage(true, "", contextForMessages);
            }
        } else {

            // A finished or never-created task clears the marker. An AsyncTask can run only once,
            // so a fresh task is created below for every request.
            if (this.taskSensorDetail == null) {
                this.markerSensorLoaded = 0;
            } else {
                if (this.taskSensorDetail.getStatus() == AsyncTask.Status.FINISHED) {
                    this.markerSensorLoaded = 0;
                }
            }
            // While a task is still running, the call returns false and leaves the status text
            // untouched.
            if (this.markerSensorLoaded != 1) {
                newStatusTextView.setText(" Verbinde mit Server: Dashboard ...");
                // Cleared before the task starts, so the done flag only turns true after this
                // request's callback.
                this.loadingSensorDetailDone = false;
                this.markerSensorLoaded = 1;

                String newxml = "RMSensorDetail_" + deviceID + ".xml";
                // Type code 0 selects dashboard parsing in the task. The same Handler h receives
                // the result.
                this.taskSensorDetail = new RMUniversalPostDownloadAndParseTask(newStatusTextView, assume_requires_network, getBaseContext(), newxml, 0, h);

                //build standard parameters
                this.buildStandardParameterString();

                //prepare post data
                String postData = this.standardParameterString;

                // The https flag overrides the host choice. With https off, port 8080 over plain
                // http is used. The test flag picks the test host in both schemes, which gives
                // four possible URLs.
                String serverAdress = "https://www.data199.com/api/v1/device";
                if (RMGlobalData.this.setting_use_testserver) {
                    serverAdress = "https://test.data199.com/api/v1/device";
                }
                if (!RMGlobalData.this.setting_use_https) {
                    serverAdress = "http://www.data199.com:8080/api/v1/device";
                    if (RMGlobalData.this.setting_use_testserver) {
                        serverAdress = "http://test.data199.com:8080/api/v1/device";
                    }
                }

                postData += "&deviceid=" + deviceID;

                ENUM_SENSOR_TYPE deviceType = this.deviceGetTypeByIDString(deviceID);
                // Seconds, not milliseconds: 60*60*24 = 86400. With now = 1,000,086,400 s, the
                // start becomes 1,000,000,000, which is exactly one day back.
                long myTimeDifference = 60*60*24; //one day
                long myCurrentTime = System.currentTimeMillis() / 1000L;
                myCurrentTime -= myTimeDifference;
                String dateFrom = "";
                String dateCount = "";

                // Two request shapes exist. The listed multi-value types ask for all measurements
                // since the one-day start, with count 0. Everything else asks for the latest 50
                // from time 0.
                switch(deviceType) {

                    //measurements of the last day
                    case SENSOR_ID_0F_TYPE_T_TP:
                    case SENSOR_ID_18_TYPE_P_T_H:
                    case SENSOR_ID_09_TYPE_T_TP_H:
                    case SENSOR_ID_07_TYPE_T_H_T_H:
                    {
                        // Locale.ENGLISH keeps the number in ASCII digits whatever the device
                        // locale is.
                        dateFrom =  String.format(Locale.ENGLISH, "%d", myCurrentTime);
                        dateCount = "0";
                    }
                    break;

                    case SENSOR_ID_03_TYPE_T_H:
                    {
                        // A T/H sensor is only treated like the multi-value types when it belongs
                        // to an existing weather station. A standalone one gets the last 50
                        // measurements.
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

                postData += "&measurementfrom=" + dateFrom;
                postData += "&measurementcount=" + dateCount;

                this.taskSensorDetail.execute(serverAdress , postData);
                runningLoading = true;

            }
        }

        return runningLoading;
    }


    /**
     * Loads measurements of one sensor between datefromUnix and datetoUnix, both in Unix seconds,
     * into newxml. Returns true only if a new task was started. Start, blocking and offline rules
     * are the same as for the dashboard.
     */
    public boolean loadHistory(boolean assume_requires_network
            , boolean storeFile
            , TextView newStatusTextView
            , Handler h
            , String deviceID
            , long datefromUnix
            , long datetoUnix
            , String newxml
            , Context contextForMessages) {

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

                // The parser code depends on the type: 9 for rain, 10 for wind, 1 for all others.
                // The type is also stored on the task for use while parsing.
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

                String serverAdress = "https://www.data199.com/api/v1/device/measurements";
                if (RMGlobalData.this.setting_use_testserver) {
                    serverAdress = "https://test.data199.com/api/v1/device/measurements";
                }

                if (!RMGlobalData.this.setting_use_https) {
                    serverAdress = "http://www.data199.com:8080/api/v1/device/measurements";
                    if (RMGlobalData.this.setting_use_testserver) {
                        serverAdress = "http://test.data199.com:8080/api/v1/device/measurements";
                    }
                }

                postData += String.format("&deviceid=" + deviceID);
                postData += String.format("&from=%d", datefromUnix);
                // A datetoUnix of 0 means no upper bound. The parameter is left out, so the server
                // decides the end.
                if (datetoUnix != 0) {
                    postData += String.format("&to=%d", datetoUnix);
                }

                // Reset explicitly because a new task is built each time. storeFile is the only
                // input that turns it on.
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


    /**
     * Loads alarm events of one sensor into newxml through the measurements endpoint. The extra
     * parameters restrict it to alarm events, newest first. Returns true only if a new task was
     * started.
     */
    public boolean loadAlerts(boolean assume_requires_network
            , TextView newStatusTextView
            , Handler h
            , String deviceID
            , String newxml
            , Context contextForMessages) {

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
                // Reads the application through the context, so the done flag is the one other
                // components see.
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

                String serverAdress = "https://www.data199.com/api/v1/device/measurements";
                if (RMGlobalData.this.setting_use_testserver) {
                    serverAdress = "https://test.data199.com/api/v1/device/measurements";
                }

                if (!RMGlobalData.this.setting_use_https) {
                    serverAdress = "http://www.data199.com:8080/api/v1/device/measurements";
                    if (RMGlobalData.this.setting_use_testserver) {
                        serverAdress = "http://test.data199.com:8080/api/v1/device/measurements";
                    }
                }

                postData += String.format("&deviceid=%s", deviceID);
                postData += String.format("&alarmeventsonly=%s", "true");
                postData += String.format("&orderdesc=%s", "true");
                // Always the first page. Its size comes from setting_pageSize, so older events
                // beyond one page are not requested.
                postData += String.format(Locale.ENGLISH, "&page=%d", 1);
                postData += String.format(Locale.ENGLISH,"&pagesize=%d", this.setting_pageSize);

                this.taskUpdateAlerts.execute(serverAdress , postData);
                runningLoading = true;

            }
        }

        return runningLoading;
    }


    /**
     * Uploads the user's name and alarm settings for one sensor and parses the reply into
     * RMSettingsUpdate.xml with type code 2. Returns true only if a new upload was started. A
     * pending or running upload blocks another one.
     */
    public boolean startSettingsUpload(boolean assume_requires_network
            , TextView newStatusTextView
            , Handler h
            , RMSensorDeviceRecord recordToUpload
            , Context contextForMessages) {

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
                // Each sensor type carries its settings in a different alarm-settings object on
                // the record. Only the one matching the type is appended. Types without a case
                // send just the device id and name.
                switch(deviceType) {

                    //smoke detector with names of its parts
                    case SENSOR_ID_0A_TYPE_A_A_A_A_T:
                    {

                        // The smoke detector sends its alarm settings plus a name for each of its
                        // four parts.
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

                // Same URL selection as the other requests. It is built after postData here, which
                // does not matter because it is only used at execute time.
                String serverAdress = "https://www.data199.com/api/v1/device/updatesettings";
                if (RMGlobalData.this.setting_use_testserver) {
                    serverAdress = "https://test.data199.com/api/v1/device/updatesettings";
                }

                if (!RMGlobalData.this.setting_use_https) {
                    serverAdress = "http://www.data199.com:8080/api/v1/device/updatesettings";
                    if (RMGlobalData.this.setting_use_testserver) {
                        serverAdress = "http://test.data199.com:8080/api/v1/device/updatesettings";
                    }
                }

                this.taskSensorUpdateSettings.execute(serverAdress , postData);
                runningSettingsUpload = true;

            }
        }

        return runningSettingsUpload;
    }


    /**
     * Sends the export email address and the weekly-export flag for one sensor. Unlike the other
     * loaders, connectivity is always checked and the task is always told the network is required.
     * An empty file name is passed, with type code 6.
     */
    public boolean startExportSettingsUpload(TextView newStatusTextView
            , Handler h
            , RMSensorDeviceRecord recordToUpload
            , Context contextForMessages) {

        boolean runningExportSettingsUpload = false;

        this.updateConnectedFlags();

        // Offline always shows the error page and returns false, because there is no caller flag
        // to bypass it.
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

                String serverAdress = "https://www.data199.com/api/v1/device/sendmeasurements";
                if (RMGlobalData.this.setting_use_testserver) {
                    serverAdress = "https://test.data199.com/api/v1/device/sendmeasurements";
                }

                if (!RMGlobalData.this.setting_use_https) {
                    serverAdress = "http://www.data199.com:8080/api/v1/device/sendmeasurements";
                    if (RMGlobalData.this.setting_use_testserver) {
                        serverAdress = "http://test.data199.com:8080/api/v1/device/sendmeasurements";
                    }
                }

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

                String serverAdress = "https://www.data199.com/api/v1/device/resetminmax";
                if (RMGlobalData.this.setting_use_testserver) {
                    serverAdress = "https://test.data199.com/api/v1/device/resetminmax";
                }

                if (!RMGlobalData.this.setting_use_https) {
                    serverAdress = "http://www.data199.com:8080/api/v1/device/resetminmax";
                    if (RMGlobalData.this.setting_use_testserver) {
                        serverAdress = "http://test.data199.com:8080/api/v1/device/resetminmax";
                    }
                }

                postData += String.format("&deviceid=%s", recordToUpload.deviceid);

                ENUM_SENSOR_TYPE deviceType = this.deviceGetTypeByIDString(recordToUpload.deviceid);
                // channelPos is the position of the channel in the sensor's display. The same
                // position maps to different reset parameters per type: position 0 is air pressure
                // on the barometer, but temperature 1 elsewhere. A position or type without a
                // mapping still sends the request, with only the device id.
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
                        // For this type, position 1 is humidity and position 2 is the second
                        // temperature. That order differs from the SENSOR_ID_01 type, where
                        // position 1 is the second temperature.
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

}
