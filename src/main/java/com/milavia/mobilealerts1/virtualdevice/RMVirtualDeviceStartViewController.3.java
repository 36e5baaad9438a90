package com.milavia.mobilealerts1.virtualdevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMHistoryDownloaderPost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RMVirtualDeviceStartViewController extends Activity implements
        View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher {

    public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;

    public static Handler receiveHandlerReloadDashboard = null;
    private static Context ownContext;
    public RMGlobalData GlobalData = null;

    // re-init the viewController dlg.
    public boolean reloadAllData = false;

    private float MISSING_FLOAT_VALUE = RMMeasurementRecord.MISSING_FLOAT_VALUE;

    // general state handling
    public boolean viewVisible;

    // IDs of all sensors
    public String devRecTempOutdoorSensorID = "";
    public String devRecRainSensorID = "";
    public String devRecWindSensorID = "";
    public String devRecTempIndoorSensorID = "";

    // Merging
    public ArrayList<RMWindmeterMeasurementRecord> arrayMesRecWind;
    public ArrayList<RMWindmeterMeasurementRecord> arrayProcessedRangeRecWind;

    // merging
    public boolean mergingRuns = false;
    // enable loading more data from server
    public boolean enableMoreDataDownload = false;

    public RMSensorDeviceRecord devRecTempOutdoor,    devRecRain,    devRecWind,    devRecTempIndoor;
    public RMHistoryDownloaderPost downloaderTempOutdoor, downloaderRain, downloaderWind,
	    downloaderTempIndoor;

    public int markerLoadedTempOutdoor, markerLoadedRain, markerLoadedWind,	    markerLoadedTempIndoor;

    public static Date xmlDataUpdateTimeDeviceTempOutdoor; // get reference to
							   // timestamp of
							   // device
    public static Date xmlDataUpdateTimeDeviceRain; // get reference to
						    // timestamp of device
    public static Date xmlDataUpdateTimeDeviceWind; // get reference to
						    // timestamp of device
    public static Date xmlDataUpdateTimeDeviceTempIndoor; // get reference to
							  // timestamp of
							  // device

    // reference to the selected device etc...
    public RMSensorDeviceRecord sensorDeviceRec;
    public int sensorDashboardIndex = 0; // CAUTION, this is the index of the
					 // whole dashboard, and not an
					 // offset of the merged dashlets!!
    public RMScannedSensorRecord scannedSensorRec;

    // if devices were removed before going back to configuration, they have to
    // be re-initialized
    public boolean clearValuesAfterConfiguration = false;

    // refreshing via timer
    private Timer timer = null;
    private TimerTask timerTask = null;
    // cyclic timer
    private Timer timerCyclic = null;
    private TimerTask timerTaskCyclic = null;

    private boolean multiDrawVisible = false;

    // arrays
    public static ArrayList<String> arrayUnitsStr;

    // Textviews on the dlg
    public TextView infoTxt;
    public EditText textDescription;

    // animated hourglass
    public ProgressBar animatorLoadingData;

    // footer
    RMVirtualDeviceTabBarController footer;

    
    public TextView labelMoreInfoLeft;

    
    // GUI
    public  static boolean newWindData = true;
    
    // timer handling in multidraw mode
    Timer virtualDeviceMultidrawTimer = null;
    
    

    @Override
    public void onResume() {
	super.onResume();

	String logString = String.format("Virtual Device Start %s",
	scannedSensorRec.sensorID);
	GlobalData.FALogScreenName(RMVirtualDeviceStartViewController.this, logString);

	mergingRuns = false;
	enableMoreDataDownload = true;
	
	
	getSensorDeviceRecords();
	// Set and cleared at once, so reloadAllData is always false after onResume.
	reloadAllData = true;
	reloadAllData = false;

	// Configuration returned a modified device (result code 1), so the old values are cleared
	// before the history downloads restart.
	if (clearValuesAfterConfiguration) {
	    clearValuesAfterConfiguration = false;
	    clearArrays();
	}

	
	if (devRecRain != null) {
	    startHistoryDownload(devRecRainSensorID, true);
	}

	if (devRecWind != null) {
	    startHistoryDownload(devRecWindSensorID, true);
	}
	
	if (devRecTempOutdoor != null) {
	    startHistoryDownload(devRecTempOutdoorSensorID, true);
	}
	
	if (devRecTempIndoor != null) {
	    // The indoor download is the only one started with false as the second argument.
	    startHistoryDownload(devRecTempIndoorSensorID, false);
	}

	// fill data
	updateGUICompletely();

	
	viewVisible = true;
	GlobalData.activeViewController = this;

	
	
	// The Handler is created here in onResume, on the main thread, so runnables posted from the
	// Timer thread run on the main thread.
	final Handler handler = new Handler();
	timer = new Timer(false);
	timerTask = new TimerTask() {
	    @Override
	    public void run() {
		handler.post(new Runnable() {

		    @Override
		    public void run() {
			cyclicTimer();
		    }
		});
	    }
	};
	// Runs every 50 ms; each tick posts cyclicTimer to the main thread through the handler, so the
	// UI is only touched from that thread.
	timer.schedule(timerTask, 0, 50);  //every 1/20th of a second

	
	// start cyclic refresh every minute
	if (GlobalData.setting_load_weatherstation_data_cylic) {

	    final Handler handlerCyclic = new Handler();
	    timerCyclic = new Timer(false);
	    timerTaskCyclic = new TimerTask() {
		@Override
		public void run() {
		    handlerCyclic.post(new Runnable() {

			@Override
			public void run() {
			    updateCyclicRefresh();
			}
		    });
		}
	    };
	    // The per-minute task is scheduled on timer, not timerCyclic, so timerCyclic never runs
	    // anything; cancelling timer in onPause stops both tasks.
	    timer.schedule(timerTaskCyclic, 0, 60000); // every minute
	}

	reinitViewControllerMultiDraw();
	
	
        // get the name from the scannedSensorRecord
        if (!GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID)) {
            textDescription.setText(scannedSensorRec.sensorUserDescription);
        }

        // store unity strings
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);

        
        
        
        // last seen
        updateLabelMoreInfo();
	
        
        
        // return to dashboard, if the dialog was left and opened again
        if (GlobalData.applicationWasInBackground) {

            if (GlobalData.setting_always_start_with_dashboard) {
                this.finish();
            } else {
                // else go right here...
                GlobalData.applicationWasInBackground = false;
            }


        }
        

    }

    @Override
    public void onDestroy() {
	super.onDestroy();
    }

    @Override
    public void onPause() {
	// All timers are cancelled on pause; onResume creates new ones, so a Timer is never reused
	// after cancel.
	if (timer != null) {
	    timer.cancel();
	}

	if (timerCyclic != null) {
	    timerCyclic.cancel();
	}
	
	if (virtualDeviceMultidrawTimer != null) {
		virtualDeviceMultidrawTimer.cancel();
	}
	
	super.onPause();
    }

    
    void updateLabelMoreInfo() {

	int COLOR_NEUTRAL = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
	int COLOR_WARNING = GlobalData.globalTheme.getTextColorForWarning(GlobalData.globalTextColor);
	
	if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
	    COLOR_NEUTRAL = Color.BLACK;
	}
	
	// time stamp
	long timestampTempOutdoor = 0;
	if (RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceTempOutdoor != null) {
	    timestampTempOutdoor = RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceTempOutdoor
		    .getTime() / 1000;
	} else {
	    long ts = System.currentTimeMillis();
	    timestampTempOutdoor = ts / 1000;
	}

	long timestampRain = 0;
	if (RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceRain != null) {
	    timestampRain = RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceRain.getTime() / 1000;
	} else {
	    long ts = System.currentTimeMillis();
	    timestampRain = ts / 1000;
	}

	
	long timestampWind = 0;
	if (RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceWind != null) {
	    timestampWind = RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceWind.getTime() / 1000;
	} else {
	    long ts = System.currentTimeMillis();
	    timestampWind = ts / 1000;
	}
	
	
	long timestampTempIndoor = 0;
	if (RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceTempIndoor != null) {
	    timestampTempIndoor = RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceTempIndoor
		    .getTime() / 1000;
	} else {
	    long ts = System.currentTimeMillis();
	    timestampTempIndoor = ts / 1000;
	}

	// take time stamp of sensors for "last seen"
	long lastSeen = 0;

	if (devRecTempOutdoor != null) {
	    if (devRecTempOutdoor.lastseen > 0)
		lastSeen = devRecTempOutdoor.lastseen;
	}

	if (devRecRain != null) {
	    if (devRecRain.lastseen > 0)
		if ((devRecRain.lastseen >= lastSeen) || (lastSeen == 0))
		    lastSeen = devRecRain.lastseen;
	}

	if (devRecWind != null) {
	    if (devRecWind.lastseen > 0)
		if ((devRecWind.lastseen >= lastSeen) || (lastSeen == 0))
		    lastSeen = devRecWind.lastseen;
	}

	if (devRecTempIndoor != null) {
	    if (devRecTempIndoor.lastseen > 0)
		if ((devRecTempIndoor.lastseen >= lastSeen) || (lastSeen == 0))
		    lastSeen = devRecTempIndoor.lastseen;
	}

	// error handling
	String dateTimeStr = NSLocalizedString(R.string.DASH_05);

	if (lastSeen > 0) {
	    dateTimeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(lastSeen);
	}

	labelMoreInfoLeft.setText(dateTimeStr);
	
	
	// set color
	
	long timeOut = 0;
	
	long tempHumidTimeout = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
	long rainTimeout = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN);
	long windTimeout = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V);
	
	
	boolean bDataOutdatedTempOutdoor = false;
	boolean bDataOutdatedRain = false;
	boolean bDataOutdatedWind = false;
	boolean bDataOutdatedTempIndoor = false;
	
	boolean bLowBatteryTempOutdoor = false;
	boolean bLowBatteryRain = false;
	boolean bLowBatteryWind = false;
	boolean bLowBatteryTempIndoor = false;
	
	long lastseenTempOutdoor = 0;
	long lastseenRain = 0;
	long lastseenWind = 0;
	
	
	timeOut = 0;
	if (devRecTempOutdoor != null) {
	    timeOut = devRecTempOutdoor.lastseen;
	    // Outdated when the last-seen is older than the reference time minus the type timeout; for
	    // example, with a reference of 10000 s and a timeout of 3600 s, a last-seen of 6000 is
	    // outdated and 6400 is not.
	    if (timeOut < (timestampTempOutdoor - tempHumidTimeout)) {
		bDataOutdatedTempOutdoor = true;
	    }
	    bLowBatteryTempOutdoor = devRecTempOutdoor.lowbattery;
	    lastseenTempOutdoor = devRecTempOutdoor.lastseen;
	}

	timeOut = 0;
	if (devRecRain != null) {
	    timeOut = devRecRain.lastseen;
	    if (timeOut < (timestampRain - rainTimeout)) {
		bDataOutdatedRain = true;
	    }
	    bLowBatteryRain = devRecRain.lowbattery;
	    lastseenRain = devRecRain.lastseen;
	}

	
	
	timeOut = 0;
	if (devRecWind != null) {
	    timeOut = devRecWind.lastseen;
	    if (timeOut < (timestampWind - windTimeout)) {
		bDataOutdatedWind = true;
	    }
	    bLowBatteryWind = devRecWind.lowbattery;
	    lastseenWind = devRecWind.lastseen;
	}
	
	
	
	timeOut = 0;
	if (devRecTempIndoor != null) {
	    timeOut = devRecTempIndoor.lastseen;
	    if (timeOut < (timestampTempIndoor - tempHumidTimeout)) {
		bDataOutdatedTempIndoor = true;
	    }
	    bLowBatteryTempIndoor = devRecTempIndoor.lowbattery;
	    // the indoor sensor's time stamp takes the place of the outdoor one in the checks below
	    lastseenTempOutdoor = devRecTempIndoor.lastseen;
	}
	
	
	
	boolean bLabelDataOutDated = false;
	// The label turns to the warning colour when any shown sensor is outdated, reports a low
	// battery, or has a zero last-seen; a null record leaves its last-seen at 0, so a missing rain
	// or wind device alone marks the label as outdated.
	if ( (bDataOutdatedTempOutdoor == true) || (bLowBatteryTempOutdoor == true) || (lastseenTempOutdoor == 0) ||
		(bDataOutdatedRain == true) || (bLowBatteryRain == true) || (lastseenRain == 0) ||
		(bDataOutdatedWind == true) || (bLowBatteryWind == true) || (lastseenWind == 0) ||
		(bDataOutdatedTempIndoor == true) || (bLowBatteryTempIndoor == true) ) {
	    bLabelDataOutDated = true;
	}
	
	if (lastseenTempOutdoor == 0) {
	    bLabelDataOutDated = true;	
	}
	
	
	if (bLabelDataOutDated == true) {
	    labelMoreInfoLeft.setTextColor(COLOR_WARNING);
	} else {
	    labelMoreInfoLeft.setTextColor(COLOR_NEUTRAL);
	}
	
	
    }

    
    void updateBatteryInfo() {
        
        boolean lowBattery = false;
        
	// check, if any sensor reports a low battery
        if (devRecTempOutdoor != null) {
    	    if (devRecTempOutdoor.lowbattery == true) {
    	        lowBattery = true;
    	    }
        }
        
        if (devRecRain != null) {
    	    if (devRecRain.lowbattery == true) {
    	        lowBattery = true;
    	    }
        }
        
        if (devRecWind != null) {
    	    if (devRecWind.lowbattery == true) {
    	        lowBattery = true;
    	    }
        }
        
        if (devRecTempIndoor != null) {
    	    if (devRecTempIndoor.lowbattery == true) {
    	        lowBattery = true;
    	    }
        }
        
        GlobalData.globalTheme.updateBatteryInfo(footer.labelBatteryValue, footer.imageBattery, lowBattery);
        
        
	
    }

    
    void updateGUICompletely() {
        RMDbgLog.i("RMINFO", "VirtualDevice: updateGUICompletely");
	// Hole die Daten vom Sensor record
        
        // in case the Sensor Record Data has been updated, this is needed
        getSensorDeviceRecords();
        
	// update min max of humidity and temperature
	getMinMaxTemperaturAndHumidityOutdoor();
	getMinMaxTemperaturAndHumidityIndoor();

	updateBatteryInfo();

	collectDataForWindmeter();

	updateWindMeasurements();
	
	// update the date strings
	updateLabelMoreInfo();

	// Aggregate new data
	threadMergeMeasurements();
	newWindData = true;
	
	// Draw all dynamic elements
	buildDynamicGUIElements();

	
    }

    
    void collectDataForWindmeter() {
        long rangeSeconds = 0;
        
        // Fixed window of 24 hours, 86400 seconds.
        rangeSeconds = 24*3600; 
        filterDataWind(rangeSeconds);
        
    }
 
    void filterDataWind(long rangeSeconds) {
        long ts = 0;
        
        long actTimeSeconds = System.currentTimeMillis() / 1000;
        long minWindTimeStamp = actTimeSeconds - rangeSeconds;
        
        
        float value = 0;
        
        RMDbgLog.i("RMInfo", String.format("VirtualDevice: filter data from %s to %s", GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(minWindTimeStamp), GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(actTimeSeconds)));
        
        float maxWind = 0.0f, minWind = 0.0f;
	float maxGust = 0.0f, minGust = 0.0f;
	
	for (int i = 0; i < arrayMesRecWind.size(); i++) {
	    RMWindmeterMeasurementRecord mesWind = arrayMesRecWind.get(i);

	    // intValue truncates the time stamp to int before the comparison.
	    ts = mesWind.ts.intValue();
	    if (ts >= minWindTimeStamp) {
	        
		value = mesWind.ws;
		if (value > maxWind) {
                    maxWind = value;
		} else if (value < minWind) {
		    minWind = value;
		}

		
		value = mesWind.wg;
		if (value > maxGust) {
                    maxGust = value;
		} else if (value < minGust) {
                    minGust = value;
		}
	    }
	}

	// activate the filter in default
	arrayProcessedRangeRecWind = arrayMesRecWind;
    }
    
    
    public String readTextFile(InputStream inputStream) {
	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

	byte buf[] = new byte[1024];
	int len;
	try {
	    // Copies the stream in 1 KB blocks until end of stream; an IOException is ignored and
	    // returns what was read so far, decoded with the platform default charset.
	    while ((len = inputStream.read(buf)) != -1) {
		outputStream.write(buf, 0, len);
	    }
	    outputStream.close();
	    inputStream.close();
	} catch (IOException e) {

	}
	return outputStream.toString();
    }

    void updateWindMeasurements() {

	ArrayList<RMWindmeterMeasurementRecord> array = new ArrayList<RMWindmeterMeasurementRecord>();

	// get array from WS record
	if (devRecWind != null) {
	    ArrayList<RMWindmeterMeasurementRecord> arrayTmp = new ArrayList<RMWindmeterMeasurementRecord>(
		devRecWind.measurementsWindmeter);

	    // sort rising, even though arrayMesRec should be already in a
	    // sorted range
	    Collections.sort(arrayTmp,
		RMWindmeterMeasurementRecord.Comparators.RISING);

	    // copy sorted
	    array = new ArrayList<RMWindmeterMeasurementRecord>(arrayTmp);
	}

	// one measurement at least?
	if (array.size() > 0) {

	    // update the latest value
	    RMWindmeterMeasurementRecord newest = array.get(array.size() - 1);

	    RMDbgLog.i("RMINFO", String.format(Locale.ENGLISH, "VirtualDevice: Wind Newest measurement: %s %5.1f",GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(newest.ts.intValue()), newest.ws));

	    
	    // values stored as members
	    actualWindDirection = newest.wd;
	    actualWindDirection2 = newest.wd;
	    actualWindDirection3 = newest.wd;

	    actualWindSpeed = newest.ws;

	    actualWindGust = newest.wg;
	    
	    // second and third value if available
	    if (array.size() > 1) {
		RMWindmeterMeasurementRecord second = array.get(array.size()
		- 2);
		actualWindDirection2 = second.wd;

		if (array.size() > 2) {
		    RMWindmeterMeasurementRecord third = array.get(array
			    .size() - 3);
		    actualWindDirection3 = third.wd;
		}

	    }

	    long actDateLong = new Date().getTime() / 1000;
	    RMDbgLog.i("RMINFO", "VirtualDevice: Actual date : " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(actDateLong));

	} else {

	    // initialize with default values
	    initBasicValues();

	}

    }

    void initBasicValues() {
	actualWindSpeed = MISSING_FLOAT_VALUE;

	actualWindGust = MISSING_FLOAT_VALUE;

	actualWindDirection = 0;
	
	actualWindDirection2 = 0;
	actualWindDirection3 = 0;

    }

    
    public float actualWindSpeed, actualWindGust;

    public int actualWindDirection,actualWindDirection2,actualWindDirection3; // need 3 for extrapolation

    
    /* EVENTS */

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
	    final Intent data) {

	// Request code 2 reloads the device and the GUI at once; code 10 only records whether values
	// must be cleared, which onResume handles.
	if (requestCode == 2) {

	    // get the device again
	    sensorDeviceRec = GlobalData.arrayDashBoard
		    .get(sensorDashboardIndex);
	    // get the scannedSensorRec
	    scannedSensorRec = GlobalData.arrayScannedSensorIDs
		    .get(sensorDashboardIndex);

	    updateGUICompletely();
	}

	if (requestCode == 10) {
	    // get the device again
	    sensorDeviceRec = GlobalData.arrayDashBoard
		    .get(sensorDashboardIndex);
	    // get the scannedSensorRec
	    scannedSensorRec = GlobalData.arrayScannedSensorIDs
		    .get(sensorDashboardIndex);

	    // no action needed in case device was not modified within
	    // deviceConfiguration
	    if (resultCode == 1) {
		clearValuesAfterConfiguration = true;
	    } else {
		clearValuesAfterConfiguration = false;
	    }
	}
    }

    private String NSLocalizedString(int id) {
	return getResources().getString(id);
    }

    void textFieldFinished() {
	// Logik der Interaktion mit dem TextElement
	// changes the name of the sensorRecord

	// set name in master record
	scannedSensorRec.sensorUserDescription = textDescription.getText()
		.toString();

	// An empty name is replaced by the SCANNER_07 text, both in the field and in the record.
	if (scannedSensorRec.sensorUserDescription.length() == 0) {
	    textDescription.setText(NSLocalizedString(R.string.SCANNER_07));
	    scannedSensorRec.sensorUserDescription = NSLocalizedString(R.string.SCANNER_07);
	}

	sensorDeviceRec.name = scannedSensorRec.sensorUserDescription;
	sensorDeviceRec.scannedAndUserData.sensorUserDescription = scannedSensorRec.sensorUserDescription;

	// overwrite the matching entry in arrayScannedSensorIDs with the new data
	RMGlobalData replacingObject = (RMGlobalData) getApplicationContext();

	// run across all records, search for the edited sensor
	for (int i = 0; i < replacingObject.arrayScannedSensorIDs
		.size(); i++) {
	    RMScannedSensorRecord rec = replacingObject.arrayScannedSensorIDs
		    .get(i);
	    // Only the first record with the same sensor ID gets the new data; the list is then saved.
	    if (rec.sensorID.equals(scannedSensorRec.sensorID)) {
		// replace argument data by local data
		rec.copyData(scannedSensorRec);
		break;
	    }
	}

	replacingObject.storeSensorIDsInUserDefaults();

    }

    /* DATA & ANIMATION */

    void startAnimators() {

	Animation fadeStartAnimation = new AlphaAnimation(0.0f, 1.0f);
	fadeStartAnimation.setDuration(400);

	// While multi-draw is shown the indicator is only made visible, without the fade-in.
	if (multiDrawVisible == true) {
	    animatorLoadingData.setVisibility(View.INVISIBLE);
	    animatorLoadingData.setVisibility(View.VISIBLE);
	} else {
	    animatorLoadingData.startAnimation(fadeStartAnimation);
	    animatorLoadingData.bringToFront();
	    animatorLoadingData.setVisibility(View.VISIBLE);
	}

    }

    void stopAnimators() {
	if (animatorLoadingData != null) {
	    animatorLoadingData.clearAnimation();
	    animatorLoadingData.setVisibility(View.GONE);
	}
    }

    // refresh gui gui updates
    void cyclicTimer() {
	// check if new data were loaded
	if (GlobalData.activeViewController == this) {
	    if (GlobalData.verifyPushMessages(this) == true) {
		if (GlobalData.loadDashboard(true, infoTxt, receiveHandlerReloadDashboard, ownContext) == true) {
		    // true if dashboard reload was started
		    startAnimators();
		}
	    }
	}

	
	allowScreenOrientation();
	
        // The flag is cleared before the update, so one request causes exactly one full refresh.
        if (GlobalData.updateVirtualDeviceGUI == true) {
            GlobalData.updateVirtualDeviceGUI = false;
            // update gui with new data
            updateGUICompletely();
        }
        

	
    }

    void updateCyclicRefresh() {
	// refresh all device data
	startFullRefresh();
    }

    
    
    @Override
    public void onBackPressed() {
	
	// Without multi-draw the activity finishes first; the downloaders are cancelled either way,
	// and marker 2 records a cancel by the user.
	if (multiDrawVisible == false) {
	    finish();
	}

	
	// Cancel history downloaders
	enableMoreDataDownload = false;

	if (downloaderTempOutdoor != null) {
	    downloaderTempOutdoor.cancel(true);
	    downloaderTempOutdoor = null;

	    markerLoadedTempOutdoor = 2; // user cancelled
	}

	if (downloaderRain != null) {
	    downloaderRain.cancel(true);
	    downloaderRain = null;

	    markerLoadedRain = 2; // user cancelled
	}

	if (downloaderWind != null) {
	    downloaderWind.cancel(true);
	    downloaderWind = null;

	    markerLoadedWind = 2; // user cancelled
	}
	
	if (downloaderTempIndoor != null) {
	    downloaderTempIndoor.cancel(true);
	    downloaderTempIndoor = null;

	    markerLoadedTempIndoor = 2; // user cancelled
	}

    }

    
    public int getMetricsWidth() {

	Display display = getWindowManager().getDefaultDisplay();

	DisplayMetrics metrics = new DisplayMetrics();
	display.getMetrics(metrics);
	
	int width = metrics.widthPixels;
	
	// Each reflective lookup overrides the width when it succeeds; getRealSize, tried last, wins
	// and includes the navigation bar, and failures keep the earlier value.
	try {
	    Method mGetRawW = Display.class.getMethod("getRawWidth");
	    width = (Integer) mGetRawW.invoke(display);
	} catch (Exception e) {
	}

	// Include navigation bar
	try {
	    Point realSize = new Point();
	    Display.class.getMethod("getRealSize", Point.class).invoke(display,
		realSize);
	    width = realSize.x;
	} catch (Exception e) {
	}
	
	
	return width;
    }
    
    
}
