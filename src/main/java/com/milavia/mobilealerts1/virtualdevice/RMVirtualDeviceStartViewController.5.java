package com.milavia.mobilealerts1.virtualdevice;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMGlobalData.UNIT_ENUM_TYPE;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMHistoryDownloaderPost;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RMVirtualDeviceStartViewController extends Activity implements View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher {

    public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    public static Date xmlDataUpdateTimeDeviceTempOutdoor = null;
    public static Date xmlDataUpdateTimeDeviceRain = null;
    public static Date xmlDataUpdateTimeDeviceWind = null;
    public static Date xmlDataUpdateTimeDeviceTempIndoor = null;
    private static Context ownContext;

    public String devRecTempOutdoorSensorID = "";
    public String devRecRainSensorID = "";
    public String devRecWindSensorID = "";
    public String devRecTempIndoorSensorID = "";

    // Ladezustand: 0 = nicht geladen, 1 = lädt, 2 = geladen, 3 = Fehler
    public int markerLoadedTempOutdoor;
    public int markerLoadedRain;
    public int markerLoadedWind;
    public int markerLoadedTempIndoor;

    public RMGlobalData GlobalData;
    public boolean viewVisible;

    public long newestMeasuremtTimeStampTempOutdoor = 0;
    public long newestMeasuremtTimeStampWind = 0;
    public long newestMeasuremtTimeStampTempIndoor = 0;
    public boolean enableMoreDataDownload = false;

    /***************************************
     Virtuelle Devices
     ***************************************/

    public static RMSensorDeviceRecord sensorDeviceRecVirtual = null;
    public RMSensorDeviceRecord devRecTempOutdoor;				// virtuelle Devices
    public RMSensorDeviceRecord devRecRain;						// virtuelle Devices
    public RMSensorDeviceRecord devRecWind;						// virtuelle Devices
    public RMSensorDeviceRecord devRecTempIndoor;						// virtuelle Devices

    public RMHistoryDownloaderPost downloaderTempOutdoor;
    public RMHistoryDownloaderPost downloaderRain;
    public RMHistoryDownloaderPost downloaderWind;
    public RMHistoryDownloaderPost downloaderTempIndoor;

    public ArrayList<RMMeasurementRecord> arrayMesRecTempOutdoor;				// alle geladenen Records (Base)
    public ArrayList<RMRainSensorMeasurementRecord> arrayMesRecRain;
    public ArrayList<RMWindmeterMeasurementRecord> arrayMesRecWind;
    public ArrayList<RMMeasurementRecord> arrayMesRecTempIndoor;

    public ArrayList<RMMeasurementRecord> arrayProcessedRangeRecTempOutdoor;			// gefilterte Records (für Tabelle)
    public ArrayList<RMRainSensorMeasurementRecord> arrayProcessedRangeRecRain;
    public ArrayList<RMWindmeterMeasurementRecord> arrayProcessedRangeRecWind;
    public ArrayList<RMMeasurementRecord> arrayProcessedRangeRecTempIndoor;

    public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsRising;
    public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsFalling;

    public static ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits;
    public static ArrayList<String> arrayUnitsStr;
    public static ArrayList<String> arrayFormatScrollStr;
    public static ArrayList<String> arrayFormatStr;
    public static ArrayList<String> arrayImagesStr;
    public static ArrayList<String> arrayValueDescriptions;

    public RMVirtualDeviceCell eventAdapter = null;
    ListView tableMeasurementValues;

    public TextView infoTxt;


    public static Handler receiveHandlerHistoryLoader;                //check download von history

    /***************************************
     MultiDrawStuff
     ***************************************/

    private static int FADEOUT_TIME = 16;
    private static int SCREEN_WIDTH_DAY = 24*3600;

    private int nFilter;
    private float drawScrollY;
    private float drawScrollX;
    private int screenWidthInSeconds;
    private float yScaleFactor;
    private boolean showValues;
    //ViewController
    private int scaleMode;
    //ScrollState
    private float yLastValue;
    private float xLastValue;
    //AutoHide
    private int fadeoutCounter;
    private float xDeltaScroll;
    private float yDeltaScroll;
    //View
    private RMMultiDrawView multiDraw = null;
    private boolean multiDrawVisible = false;

    View.OnClickListener actionChangeScroll = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RMVirtualDeviceStartViewController.this.actionChangeScroll();
        }
    };

    /*************************************************************************************************************************
    /*														History-Laden												*
     *************************************************************************************************************************/


    void rightActionDelete() {

        // All markers go back to 0 before updateAnimator, so the animator is no longer held by
        // these downloads, although the dashboard marker can still keep it running.
        markerLoadedTempOutdoor = 0;											// History wurde noch nicht geladen
        markerLoadedRain = 0;
        markerLoadedWind = 0;
        markerLoadedTempIndoor = 0;
        updateAnimator();

        // This downloader is only a carrier for the cache deletes and is never executed; the
        // sensor ID and time range passed to it are empty.
        RMHistoryDownloaderPost post = new RMHistoryDownloaderPost(infoTxt, this, receiveHandlerHistoryLoader, "", "", 0L, 0L, arrayProcessedRangeRecTempOutdoor, devRecTempOutdoor.measurements, true, true, true, 0L);
        post.deleteMeasurementsFromApplicationCache(devRecTempOutdoorSensorID);
        post.deleteMeasurementsFromApplicationCache(devRecRainSensorID);
        post.deleteMeasurementsFromApplicationCache(devRecWindSensorID);
        post.deleteMeasurementsFromApplicationCache(devRecTempIndoorSensorID);

        clearArrays();

        // Reset times are cleared only for the two temperature sensors, because rain and wind keep
        // none.
        deleteTemperatureResetTime(devRecTempOutdoorSensorID);
        deleteHumidityResetTime(devRecTempOutdoorSensorID);
        deleteTemperatureResetTime(devRecTempIndoorSensorID);
        deleteHumidityResetTime(devRecTempIndoorSensorID);

        updateGUICompletely();

        RMDbgLog.i("RMINFO", "VirtualDevice: " + RMVirtualDeviceStartViewController.sensorDeviceRecVirtual.scannedAndUserData.sensorID + " deleted data");
    }

    /*******************************************************************************************/

    void clearArrays() {

        arrayMesRecTempOutdoor = new ArrayList<RMMeasurementRecord>();
        arrayMesRecRain = new ArrayList<RMRainSensorMeasurementRecord>();
        arrayMesRecWind = new ArrayList<RMWindmeterMeasurementRecord>();
        arrayMesRecTempIndoor = new ArrayList<RMMeasurementRecord>();

        arrayProcessedRangeRecTempOutdoor = new ArrayList<RMMeasurementRecord>();
        arrayProcessedRangeRecRain = new ArrayList<RMRainSensorMeasurementRecord>();
        arrayProcessedRangeRecWind = new ArrayList<RMWindmeterMeasurementRecord>();
        arrayProcessedRangeRecTempIndoor = new ArrayList<RMMeasurementRecord>();

        arrayPseudoMeasurementsRising = new ArrayList<RMVirtualDeviceMeasurementRecord>();
        arrayPseudoMeasurementsFalling = new ArrayList<RMVirtualDeviceMeasurementRecord>();

        // A newest timestamp of 0 makes the next download start from the device's oldest
        // measurement.
        newestMeasuremtTimeStampTempOutdoor = 0;								// 2 Wochen = 1209600
        newestMeasuremtTimeStampWind = 0;
        newestMeasuremtTimeStampTempIndoor = 0;

    }

    /*******************************************************************************************/

    void startHistoryDownload(String sensorIDCheck, boolean sensorOutdoor) {

        // A null ID does nothing; an empty ID still reaches the type lookup.
        if(sensorIDCheck == null) return;

        ENUM_SENSOR_TYPE tempType = GlobalData.deviceGetTypeByIDString(sensorIDCheck);

        // The outdoor flag only picks the temperature slot; rain and wind below are checked by
        // sensor type whatever its value, which is why startFullRefresh passes true for them.
        if (sensorOutdoor) {																	// Outdoor 0x03 0x0E

            if (tempType == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H || tempType == ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H) {
                // A state of 1 means a download for this slot is already running, so a second one
                // is not started; states 0, 2 and 3 all allow a new one.
                if (markerLoadedTempOutdoor != 1) {

                    RMDbgLog.i("RMINDO", String.format("VirtualDevice: %s start history download", sensorIDCheck));

                    startAnimators();

                    long oldestmeasurementt = devRecTempOutdoor.oldestmeasurementt;
                    long newestmeasurementt = newestMeasuremtTimeStampTempOutdoor;
                    RMDbgLog.i("RMINFO", String.format("VirtualDevice: %s temp outdoor data available from %s", sensorIDCheck, GlobalData.RMgetTimeDateStringFromGlobalSettings(oldestmeasurementt)));

                    // The range runs from the device's oldest measurement to the newest timestamp
                    // loaded so far; a newest value of 0 comes from a full refresh or a delete.
                    downloaderTempOutdoor = new RMHistoryDownloaderPost(infoTxt, this, receiveHandlerHistoryLoader, "", sensorIDCheck, oldestmeasurementt, newestmeasurementt, arrayProcessedRangeRecTempOutdoor, devRecTempOutdoor.measurements, true, true, true, 0);
                    // The marker is set to 1 before execute so that a call arriving while the
                    // download runs sees it as busy.
                    markerLoadedTempOutdoor = 1;
                    downloaderTempOutdoor.execute();
                }
            }

        } else {

            if ((tempType == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H || tempType == ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H)) {
                if (markerLoadedTempIndoor != 1) {

                    RMDbgLog.i("RMINDO", String.format("VirtualDevice: %s start history download", sensorIDCheck));

                    startAnimators();

                    long oldestmeasurementt = devRecTempIndoor.oldestmeasurementt;
                    long newestmeasurementt = newestMeasuremtTimeStampTempIndoor;
                    RMDbgLog.i("RMINFO", String.format("VirtualDevice: %s temp indoor data available from %s", sensorIDCheck, GlobalData.RMgetTimeDateStringFromGlobalSettings(oldestmeasurementt)));

                    downloaderTempIndoor = new RMHistoryDownloaderPost(infoTxt, this, receiveHandlerHistoryLoader, "", sensorIDCheck, oldestmeasurementt, newestmeasurementt, arrayProcessedRangeRecTempIndoor, devRecTempIndoor.measurements, true, true, true, 0);
                    markerLoadedTempIndoor = 1;
                    downloaderTempIndoor.execute();
                }
            }
        }


        if (tempType == ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN) {		// Rain
            if (markerLoadedRain != 1) {

                RMDbgLog.i("RMINDO", String.format("VirtualDevice: %s start history download", sensorIDCheck));

                startAnimators();
                // Rain always requests the 0..0 range and never advances a newest timestamp.
                downloaderRain = new RMHistoryDownloaderPost(infoTxt, this, receiveHandlerHistoryLoader, "", sensorIDCheck, 0, 0, arrayProcessedRangeRecRain, devRecRain.measurementsRainSensor, true, true, true, 0);
                markerLoadedRain = 1;
                downloaderRain.execute();
            }
        }

        if (tempType == ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V) {		// Wind
            if (markerLoadedWind != 1) {

                RMDbgLog.i("RMINDO", String.format("VirtualDevice: %s start history download", sensorIDCheck));

                startAnimators();

                long oldestmeasurementt = devRecWind.oldestmeasurementt;
                long newestmeasurementt = newestMeasuremtTimeStampWind;
                RMDbgLog.i("RMINFO", String.format("VirtualDevice: %s wind data available from %s", sensorIDCheck, GlobalData.RMgetTimeDateStringFromGlobalSettings(oldestmeasurementt)));

                downloaderWind = new RMHistoryDownloaderPost(infoTxt, this, receiveHandlerHistoryLoader, "", sensorIDCheck, oldestmeasurementt, newestmeasurementt, arrayProcessedRangeRecWind, devRecWind.measurementsWindmeter, true, true, true, 0);
                markerLoadedWind = 1;
                downloaderWind.execute();
            }
        }
    }

    /*******************************************************************************************/

    void historyDownloaderDidLoad(Message msg) 	{

        boolean moreDataAvailable = false;

        String result = msg.getData().getString("result");
        String sensorIDCheck = msg.getData().getString("sensorID");

        // result is dereferenced before the null check below, so a message without "result" or
        // "sensorID" throws here or in the comparisons further down.
        if (!result.equals("done")) {

            String messageError = msg.getData().getString("message");
            GlobalData.showErrorPage(false, "<BR>Sensor " + sensorIDCheck + ":<BR>" + messageError + " (FF02)", ownContext);

            // State 3 marks the failed sensor so updateAnimator keeps its previous update time
            // instead of stamping the current date.
            if (sensorIDCheck.equals(devRecTempOutdoorSensorID)) markerLoadedTempOutdoor = 3;
            if (sensorIDCheck.equals(devRecRainSensorID)) markerLoadedRain = 3;
            if (sensorIDCheck.equals(devRecWindSensorID)) markerLoadedWind = 3;
            if (sensorIDCheck.equals(devRecTempIndoorSensorID)) markerLoadedTempIndoor = 3;

        } else if (sensorIDCheck != null) {

            // The received list is copied into a new typed list, so later changes to the message
            // data do not reach the stored records.
            ArrayList arrayList = msg.getData().getParcelableArrayList("data");

            moreDataAvailable = msg.getData().getBoolean("moreDataAvailable");

            // A sensor ID can match more than one slot; every matching slot takes the same data,
            // which is why these checks are not chained with else.
            if ((devRecTempOutdoor != null) && (sensorIDCheck.equals(devRecTempOutdoorSensorID))) {

                arrayMesRecTempOutdoor = new ArrayList<RMMeasurementRecord>(arrayList);
                downloaderTempOutdoor = null;
                markerLoadedTempOutdoor = 2;

                if (arrayMesRecTempOutdoor.size() > 0) {
                    getMinMaxTemperaturAndHumidityOutdoor();
                    // The newest loaded timestamp becomes the start of the next paged request; if
                    // it did not advance past the previous start but the server reports more data,
                    // the window is pushed forward by 14 days (1209600 s) so the follow-up
                    // download cannot request the same range forever.
                    long newestLoadedStamp = arrayMesRecTempOutdoor.get(arrayMesRecTempOutdoor.size()-1).ts.intValue();
                    // Example: previous start 1000000, newest loaded 1000000, more data available,
                    // so the next start is 2209600; otherwise the start simply becomes the newest
                    // loaded timestamp.
                    if (newestLoadedStamp <= newestMeasuremtTimeStampTempOutdoor && moreDataAvailable) newestMeasuremtTimeStampTempOutdoor += 14*24*3600;
                    else newestMeasuremtTimeStampTempOutdoor = newestLoadedStamp;
                }

                storeUpdateTimeInApplicationCache(sensorIDCheck);
                // The processed range shares the same list object as the loaded records, so
                // changes to one are seen through the other.
                arrayProcessedRangeRecTempOutdoor = arrayMesRecTempOutdoor;													//	Daten für GUI-Update
            }

            if ((devRecRain != null) && (sensorIDCheck.equals(devRecRainSensorID))) {

                arrayMesRecRain = new ArrayList<RMRainSensorMeasurementRecord>(arrayList);
                downloaderRain = null;
                markerLoadedRain = 2;

                storeUpdateTimeInApplicationCache(sensorIDCheck);
                arrayProcessedRangeRecRain = arrayMesRecRain;													//	Daten für GUI-Update
            }

            if ((devRecWind != null) && (sensorIDCheck.equals(devRecWindSensorID))) {
                arrayMesRecWind = new ArrayList<RMWindmeterMeasurementRecord>(arrayList);
                downloaderWind = null;
                markerLoadedWind = 2;

                // Wind needs more than one record before its start timestamp is advanced; with
                // zero or one record the follow-up download is suppressed by clearing
                // moreDataAvailable.
                if (arrayMesRecWind.size() > 1) {
                    long newestLoadedStamp = arrayMesRecWind.get(arrayMesRecWind.size()-1).ts.intValue();
                    if (newestLoadedStamp <= newestMeasuremtTimeStampWind && moreDataAvailable) newestMeasuremtTimeStampWind += 14*24*3600;
                    else newestMeasuremtTimeStampWind = newestLoadedStamp;
                } else moreDataAvailable = false;

                storeUpdateTimeInApplicationCache(sensorIDCheck);
                arrayProcessedRangeRecWind = arrayMesRecWind;													//	Daten für GUI-Update
            }

            if ((devRecTempIndoor != null) && (sensorIDCheck.equals(devRecTempIndoorSensorID))) {

                arrayMesRecTempIndoor = new ArrayList<RMMeasurementRecord>(arrayList);
                downloaderTempIndoor = null;
                markerLoadedTempIndoor = 2;

                if (arrayMesRecTempIndoor.size() > 0) {
                    getMinMaxTemperaturAndHumidityIndoor();
                    long newestLoadedStamp = arrayMesRecTempIndoor.get(arrayMesRecTempIndoor.size()-1).ts.intValue();
                    if (newestLoadedStamp <= newestMeasuremtTimeStampTempIndoor && moreDataAvailable) newestMeasuremtTimeStampTempIndoor += 14*24*3600;
                    else newestMeasuremtTimeStampTempIndoor = newestLoadedStamp;
                }

                storeUpdateTimeInApplicationCache(sensorIDCheck);
                arrayProcessedRangeRecTempIndoor = arrayMesRecTempIndoor;													//	Daten für GUI-Update
            }

            RMDbgLog.i("RMINFO", String.format(Locale.ENGLISH, "VirtualDevice: %s datasets %d", sensorIDCheck, arrayList.size()));
        }

        // Follow-up downloads chain only for outdoor temperature, wind and indoor temperature, and
        // only while enableMoreDataDownload is set; rain is always loaded in one request with a
        // 0..0 range.
        if ((sensorIDCheck.equals(devRecTempOutdoorSensorID) || sensorIDCheck.equals(devRecWindSensorID) || sensorIDCheck.equals(devRecTempIndoorSensorID)) && moreDataAvailable && enableMoreDataDownload) {

            RMDbgLog.i("RMINFO", String.format("VirtualDevice: %s load more data .......................................", sensorIDCheck));
            // The outdoor flag must match the sensor, because startHistoryDownload picks the
            // outdoor or indoor temperature slot by this flag, not by the ID.
            if (sensorIDCheck.equals(devRecTempOutdoorSensorID)) startHistoryDownload(sensorIDCheck, true);
            else startHistoryDownload(sensorIDCheck, false);
        }



        updateAnimator();

    }

    /*******************************************************************************************/

    void updateAnimator() {

        // While the view is hidden the animator is stopped only once no download and no dashboard
        // load is still in state 1, and the GUI is not refreshed.
        if (viewVisible == false) {
            if (markerLoadedTempOutdoor != 1 && markerLoadedRain != 1 && markerLoadedWind != 1  && markerLoadedTempIndoor != 1 && GlobalData.markerDashboardLoaded != 1) stopAnimators();
            RMDbgLog.i("RMINFO", "VirtualDevice: updateAnimator cancelled");
            return;
        }

        // The GUI is updated only after every download and the dashboard load have left state 1,
        // so partial results are not drawn.
        if (markerLoadedTempOutdoor != 1 && markerLoadedRain != 1 && markerLoadedWind != 1 && markerLoadedTempIndoor != 1 && GlobalData.markerDashboardLoaded != 1) {

            stopAnimators();

            // State 3 keeps the last successful update time; every other state stamps the current
            // time.
            if (markerLoadedTempOutdoor != 3) xmlDataUpdateTimeDeviceTempOutdoor = new Date();
            if (markerLoadedRain != 3) xmlDataUpdateTimeDeviceRain = new Date();
            if (markerLoadedWind != 3) xmlDataUpdateTimeDeviceWind = new Date();
            if (markerLoadedTempIndoor != 3) xmlDataUpdateTimeDeviceTempIndoor = new Date();

            if (multiDrawVisible) {
                updateSlider();
                initMultiDraw(false, "updateAnimator");
            }


            if (viewVisible == true) {
                // Animators are restarted after the completed update, so they run again even
                // though every load has left state 1.
                startAnimators();
                updateGUICompletely();
            }

        }

        // eventAdapter must already exist here; it is built in buildItemApdater.
        eventAdapter.notifyDataSetChanged();
    }

    /*******************************************************************************************/

    void startFullRefresh() {
        // A full refresh resets all newest timestamps to 0 and enables chained follow-up
        // downloads, so every sensor reloads from its oldest measurement.
        enableMoreDataDownload = true;
        viewVisible = true;
        newestMeasuremtTimeStampTempOutdoor = 0;
        newestMeasuremtTimeStampWind = 0;
        newestMeasuremtTimeStampTempIndoor = 0;
        startHistoryDownload(devRecTempOutdoorSensorID, true);
        startHistoryDownload(devRecRainSensorID, true);
        startHistoryDownload(devRecWindSensorID, true);
        startHistoryDownload(devRecTempIndoorSensorID, false);

        GlobalData.updateDashBoard = true;
    }

    /*******************************************************************************************/

    public static ENUM_SENSOR_TYPE getSensorType(){
        return sensorType;
    }

    public static RMSensorDeviceRecord getSensorDeviceRec(){
        return sensorDeviceRecVirtual;
    }
    public static ArrayList<UNIT_ENUM_TYPE> getArrayUnits(){
        return arrayUnits;
    }
    public static ArrayList<String> getArrayUnitsStr(){
        return arrayUnitsStr;
    }
    public static ArrayList<String> getArrayFormatScrollStr(){
        return arrayFormatScrollStr;
    }
    public static ArrayList<String> getArrayFormatStr(){
        return arrayFormatStr;
    }
    public static ArrayList<String> getArrayImagesStr(){
        return arrayImagesStr;
    }
    public static ArrayList<String> getArrayValueDescriptions(){
        return arrayValueDescriptions;
    }


    /***************************************
     ListviewTable & HeaderScrollview und History
     ***************************************/

    void updateListView() {
        RMDbgLog.i("RMINFO", "VirtualDevice: updateListView ...");
        tableMeasurementValues.setAdapter(eventAdapter);
    }

    /*******************************************************************************************/

    void buildDynamicGUIElements() {

        RMDbgLog.i("RMINFO", "VirtualDevice: buildDynamicGUIElements");
        buildItemApdater();
        updateListView();
        addTableTreeObserver();
    }

    public void buildItemApdater() {
        // Four fixed rows plus one per falling pseudo-measurement, capped at 54; for example 60
        // falling entries still give 54 rows.
        int maxEntries = 4 + arrayPseudoMeasurementsFalling.size();

        if (maxEntries > 54) maxEntries = 54; // Höchstens 54 Einträge anzeigen
        String[] items = new String[maxEntries];
        // Each item is only its 1-based row number; the cell adapter fills in the content for that
        // row.
        for (int i = 0; i < maxEntries; i++) items[i] = Integer.toString(i+1);

        eventAdapter = new RMVirtualDeviceCell(this, R.layout.rm_history_cell, items, this);
    }

    /**************************************************
     *
     *  Multidraw
     *
     **************************************************/


    public int getScreenOrientation()
    {
        Display getOrient = getWindowManager().getDefaultDisplay();
        int orientation = 1; // 1 = Hochformat, 2 = Querformat, 3 = Quadrat
        // Equal width and height count as square (3); narrower than tall counts as portrait (1),
        // otherwise landscape (2).
        if(getOrient.getWidth()==getOrient.getHeight()){
            orientation = 3;
        } else {
            if(getOrient.getWidth() < getOrient.getHeight()){
                orientation = 1;
            } else
                orientation = 2;
        }
        return orientation;
    }



    // ________________________________________________________________________________________________
    // MultiDrawView bezogene Methoden und Attribute

    void initViewControllerMultidraw() {

        nFilter = (int)0;
        // A counter of -1 means the auto-hide fade-out is not running.
        fadeoutCounter = -1;

        // The initial visible span is one day, 86400 seconds.
        screenWidthInSeconds = SCREEN_WIDTH_DAY;
        showValues = true;
        scaleMode = 1;
        yScaleFactor = 1.0f;

    }

    /*******************************************************************************************/

    void actionChangeScroll() {

        showValues = !showValues;
        multiDraw.changeScroll(showValues);
        // Scroll deltas are cleared and the last values rebased on the current scroll position, so
        // toggling does not jump the view.
        yDeltaScroll = 0;
        xDeltaScroll = 0;
        yLastValue = drawScrollY;
        xLastValue = drawScrollX;

        if (showValues == false) {																			// fadeout initialisieren
            // Hiding starts the fade-out at 1; showing starts it at FADEOUT_TIME (16) and redraws
            // the info near the center of the info layer.
            fadeoutCounter = 1;
        }

        else {																								// Messwert-Info initialisieren
            fadeoutCounter = FADEOUT_TIME;
            // The first argument is half the layer height and the second half the width plus 50.
            updateMeasurementInfo(multiDraw.infoLayer.height/2.0f, multiDraw.infoLayer.width/2.0f+50.0f);
        }
    }

    /*******************************************************************************************/

    void hideMenuTakeScreenshot() {

        // The menu is hidden and the view redrawn before capture, so the menu does not show up in
        // the screenshot; it is shown again afterwards.
        multiDraw.hideMenu(true);
        multiDraw.invalidate();
        shootSound();
        takeScreenShootAndStore(multiDraw);
        multiDraw.hideMenu(false);
    }

}
