/*
 * Shows the alert list for one rain sensor taken from the dashboard. It builds alert rows from the
 * sensor's measurement records, in processAlertsforType_08. Reloads are started by the reload
 * button (loadPage) or by a 50 ms timer (cyclicUpdateTimer). Their results come back through the
 * static receiveHandler, which merges the new measurements, rebuilds the alerts and resets the
 * list adapter. The alert list, unit strings, image strings and sensor type are kept in static
 * fields so the static getters can serve them without an instance. GlobalData.activeViewController
 * gates the timer work, and GlobalData.markerUpdateAlerts reports success (2) or error (3).
 */
package com.milavia.mobilealerts1.rainsensor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

public class RMRainSensorAlertsViewController extends Activity {

	RMGlobalData GlobalData;
	Context ownContext;
	ListView tableAlerts;
    /**
     * Starts at -1 and is only read through getselectedRow in the code shown here.
     */
    static int selectedRowSensorDetail = -1;
	public RMRainSensorAlertsCell eventAdapter = null;
	String strInfo;
	public TextView	labelDescription;
	public TextView	labelMoreInfo;
	public LinearLayout labelTopBackground;
	LinearLayout linearLayoutMain;
	RMSensorDeviceRecord sensorDeviceRec;
	/**
	 * Starts as the dashboard record's own list, the same reference, and is replaced by the merged
	 * list in handleLoadedData.
	 */
	public ArrayList<RMRainSensorMeasurementRecord> arrayMeasurementData;
	/**
	 * Static so that getRainSensorMeasurementRecord can index it; it is reassigned on each
	 * processAlertsforType_08 run.
	 */
	public static ArrayList<?> arrayAlerts;
    GregorianCalendar xmlDataUpdateTime;
	TextView infoTxt;
	ProgressBar	animatorLoadingData;
	int markerCatalogLoaded;
	static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
	boolean dataReloaded;
	boolean alertVisible;
	/**
	 * Set by handleLoadedData and turned into result code 1 by BackListener.
	 */
	boolean dataUpdated = false;
	boolean loadXMLFromMemory;
	RMStatusBar statusBar;
	public static ArrayList<String> arrayUnitsStr;
	public static ArrayList<String> arrayImagesStr;
	public int sensorDashboardIndex =0;
	/**
	 * Static and shared with the load calls; handleMessage returns at once if it has been set to
	 * null.
	 */
	public static Handler receiveHandler;
	RMScannedSensorRecord sensorRec;
	private Timer cyclicTimer;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ownContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobalData = ((RMGlobalData)getApplicationContext());
		GlobalData.setGlobalFontScale(this);

		setContentView(R.layout.rm_rainsensor_alerts_viewcontroller);
		GlobalData.setKeepScreenOn(this);
		
		View statusbarView = findViewById(R.id.RMRainSensorAlerts_Main_Layout2);
		statusBar = new RMStatusBar(this, statusbarView, 1);

		linearLayoutMain = (LinearLayout) findViewById(R.id.RMRainSensorAlerts_Main_Layout);
		GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);
		linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);

		statusBar.leftButton.setOnClickListener(BackListener);
		statusBar.layoutBack.setOnClickListener(BackListener);
		statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
		
		animatorLoadingData = (ProgressBar) findViewById(R.id.RMRainSensorAlerts_ProgressBar);
		stopAnimator();
		
		tableAlerts = (ListView) findViewById(R.id.RMRainSensorAlerts_ListView);
		
		infoTxt = (TextView) findViewById(R.id.RMRainSensorAlerts_TextInfo);
		infoTxt.setBackgroundColor( getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
		infoTxt.setText("Start ...");

		if (!GlobalData.setting_GUI_show_header)
		{
			infoTxt.setVisibility(View.GONE);
		}

	    labelTopBackground = (LinearLayout) findViewById(R.id.RMRainSensorAlerts_Main_LayoutEdit);
	    labelDescription = (TextView) findViewById(R.id.RMRainSensorAlerts_Label_Description);
	    labelMoreInfo = (TextView) findViewById(R.id.RMRainSensorAlerts_Label_MoreInfo);
		
		Intent startingIntent = getIntent();
		// The starting intent must carry extras, and sensorDashboardIndex must be a valid index
		// into GlobalData.arrayDashBoard.
		sensorDashboardIndex = startingIntent.getExtras().getInt("sensorDashboardIndex");
		sensorRec = (RMScannedSensorRecord) startingIntent.getExtras().getSerializable("sensorRec");
		sensorDeviceRec =  GlobalData.arrayDashBoard.get(sensorDashboardIndex);
		arrayMeasurementData = sensorDeviceRec.measurementsRainSensor;


		// Each reply stops the progress animator. A "done" message re-reads the dashboard record,
		// because the loader may have replaced it, then merges the data and rebuilds the list. Any
		// other text is shown as an error page, tagged 0401 or 0402.
		receiveHandler = new Handler() {
			public void handleMessage(Message message) {
				if (receiveHandler == null) return;
				stopAnimator();
				Bundle bndl = message.getData();
				String messageText = bndl.getString("message");
				if (messageText != null)
				{
					if (messageText.equals("done")) {
						sensorDeviceRec =  GlobalData.arrayDashBoard.get(sensorDashboardIndex);
						handleLoadedData(sensorDeviceRec.measurementsRainSensor);
						buildDynamicGUIElements();
						GlobalData.markerUpdateAlerts = 2;
					}
					else {
						updateListView();
						GlobalData.markerUpdateAlerts = 3;
						GlobalData.showErrorPage(false, "<BR>" + messageText + " (0401)", ownContext);
					}
				}
				else
				{
					GlobalData.markerUpdateAlerts = 3;
					GlobalData.showErrorPage(false, "<BR>" + messageText + " (0402)", ownContext);
				}
			}
		};
		initViewController();
	}
	
	/**
	 * The local GlobalData refers to the same application object as the field. The sensor type
	 * derived from sensorRec.sensorID decides which unit and image arrays the static getters
	 * return.
	 */
	public void initViewController() {
		
		RMGlobalData GlobalData = ((RMGlobalData)getApplicationContext());
		strInfo = NSLocalizedString(R.string.ALERTS_01);
		
		tableAlerts = GlobalData.globalTheme.getTableBackgroundImage(tableAlerts, this);
		tableAlerts.setDivider(null);
		tableAlerts.setDividerHeight(0);
		tableAlerts.setScrollingCacheEnabled(false);
		tableAlerts.setCacheColorHint(0);
		tableAlerts.setChoiceMode(ListView.CHOICE_MODE_NONE);
		tableAlerts.setClickable(false);
		tableAlerts.setSelector(R.drawable.rm_list_selector_none);
		
		int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);

		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)    labelTopBackground = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(labelTopBackground, 255, GlobalData.globalBlueColor);
		else                                         labelTopBackground.setBackgroundColor(GlobalData.globalLigthgreyColor);

		sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
		arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
		arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);

		dataReloaded = false;
		alertVisible = false;
		// The first alert list is built from the data already held by the dashboard, before any
		// reload runs.
		processAlertsforType_08(arrayMeasurementData);

		linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

		final Handler handler = new Handler();
		cyclicTimer = new Timer(false);
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						cyclicUpdateTimer();
					}
				});
			}
		};
		// Runs cyclicUpdateTimer every 50 ms on the main thread by way of the handler. The timer is
		// cancelled in onDestroy. The check on activeViewController turns calls made while this
		// screen is not the active controller into no-ops.
		cyclicTimer.schedule(timerTask, 0, 50);
	}

	/**
	 * Copies and sorts the incoming list in its natural order before merging. The caller's list is
	 * never sorted in place. The merged result becomes the new arrayMeasurementData and is
	 * processed into alerts.
	 */
	void handleLoadedData(ArrayList<RMRainSensorMeasurementRecord> measurements)
	{
		ArrayList<RMRainSensorMeasurementRecord> nArrayMeasurementData = new ArrayList<RMRainSensorMeasurementRecord>(measurements);
		ArrayList<RMRainSensorMeasurementRecord> sortedNew = new ArrayList<RMRainSensorMeasurementRecord>(nArrayMeasurementData);
		Collections.sort(sortedNew);

		ArrayList<RMRainSensorMeasurementRecord> mergedRainSensorData = new RMRainSensorMeasurementRecord().mergeMeasurementData(arrayMeasurementData, sortedNew, true);
		arrayMeasurementData = mergedRainSensorData;
		dataUpdated = true;
		processAlertsforType_08(mergedRainSensorData);
	}

	/**
	 * Each of the flags rhi, rlo and rb on a measurement creates its own alert copy, so one
	 * measurement can yield up to three alerts. index counts measurements, not alerts. Alerts are
	 * added only while the list is shorter than alertsRainSensor.size(), so an empty
	 * alertsRainSensor gives no alerts at all.
	 */
	void processAlertsforType_08(ArrayList<RMRainSensorMeasurementRecord> measurementArray) {
		ArrayList<RMRainSensorMeasurementRecord> measurementSortedDataFalling = new ArrayList<RMRainSensorMeasurementRecord>(measurementArray);
		Collections.sort(measurementSortedDataFalling, RMRainSensorMeasurementRecord.Comparators.FALLING);

		ArrayList<RMRainSensorMeasurementRecord> alertArray = new ArrayList<RMRainSensorMeasurementRecord>();
		RMRainSensorMeasurementRecord rainSensorMeasurementRecord;

		int nrOfDataIn = measurementSortedDataFalling.size();
		// Upper bound on the number of alert rows kept; any extra alerts are dropped in loop
		// order.
		int nrOfDataOut = sensorDeviceRec.alertsRainSensor.size();

		Boolean newAlert = false;

		// index counts the records that raised an alert, recordPosition is the position in the sorted list
		int index = 0;
		int recordPosition = 0;

		for (RMRainSensorMeasurementRecord measurementRecord : measurementSortedDataFalling) {
			newAlert = false;

			// The rhi alert copies the single record's rain value and its rhis and rhist fields.
			if (measurementRecord.rhi == true)
			{
				rainSensorMeasurementRecord = new RMRainSensorMeasurementRecord();
				rainSensorMeasurementRecord.rf  = measurementRecord.rf;
				rainSensorMeasurementRecord.ts  = measurementRecord.ts;
				rainSensorMeasurementRecord.rhi = measurementRecord.rhi;
				rainSensorMeasurementRecord.rhis  = measurementRecord.rhis;
				rainSensorMeasurementRecord.rhist = measurementRecord.rhist;
				if (alertArray.size() < nrOfDataOut) alertArray.add(rainSensorMeasurementRecord);
				newAlert = true;
			}
			if (measurementRecord.rlo == true)
			{
				rainSensorMeasurementRecord = new RMRainSensorMeasurementRecord();
				rainSensorMeasurementRecord.ts = measurementRecord.ts;
				rainSensorMeasurementRecord.rlo  = measurementRecord.rlo;
				rainSensorMeasurementRecord.rlos  = measurementRecord.rlos;
				rainSensorMeasurementRecord.rlost = measurementRecord.rlost;
				// The rlo alert reports the total rain over the window rather than the single
				// value. That total is truncated to int below.
				float rain = measurementRecord.rf;

				// sum up the rain of all older records within the alert time span (hours)
				long startTimeMessage = measurementRecord.ts - (long)(measurementRecord.rlost * 60.0f * 60.0f);
				// Starts after the current record and stops at the first record older than the
				// window start.
				for(int update = recordPosition+1; update < measurementSortedDataFalling.size(); update++)
				{
					RMRainSensorMeasurementRecord measurementInfoRecord = measurementSortedDataFalling.get(update);
					if (measurementInfoRecord.ts < startTimeMessage) break;
					else {
					   rain  += (float)measurementInfoRecord.rf;
					}
				}
				rainSensorMeasurementRecord.rf = (int)rain;
				if (alertArray.size() < nrOfDataOut) alertArray.add(rainSensorMeasurementRecord);
				newAlert = true;
			}
			if (measurementRecord.rb == true)
			{
				rainSensorMeasurementRecord = new RMRainSensorMeasurementRecord();
				rainSensorMeasurementRecord.rf   = measurementRecord.rf;
				rainSensorMeasurementRecord.ts = measurementRecord.ts;
				rainSensorMeasurementRecord.rb = measurementRecord.rb;
				if (alertArray.size() < nrOfDataOut) alertArray.add(rainSensorMeasurementRecord);
				newAlert = true;
			}

			if (newAlert)  index++;
			recordPosition++;
		}

		String infoStr = String.format("RainAlerts handleLoadedData: alerts %d in %d, max. %d", index, nrOfDataIn, nrOfDataOut);
		RMDbgLog.i("RMINFO", infoStr);

		// Re-sorts because alerts were appended per flag and per record, which is not their final
		// order.
		Collections.sort(alertArray, RMRainSensorMeasurementRecord.Comparators.FALLING);

		arrayAlerts = alertArray;
		markerCatalogLoaded = 2;
		dataReloaded = true;

		// Rebuilds the adapter right away, so every call refreshes the visible list.
		buildDynamicGUIElements();
	}

	/**
	 * Returns result code 1 if a reload merged new data during this visit, otherwise 0, and passes
	 * the starting intent back.
	 */
	View.OnClickListener BackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = getIntent();
			if (dataUpdated)    setResult(1, intent);
			else                setResult(0, intent);
			finish();
		}
	};

	/**
	 * Forces a load for this sensor only; the result arrives through receiveHandler.
	 */
	View.OnClickListener ReloadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            loadPage(true);
		}
	};

	/**
	 * Fills the header on each start from the dashboard record's lastseen time and ID. Sample
	 * sensor IDs get their built-in name instead of the user description.
	 */
	@Override
	public void onStart() {
		super.onStart();
		RMGlobalData GlobalData = ((RMGlobalData)getApplicationContext());
		statusBar.title.setText(R.string.SENSOR_16);
		String dateStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(sensorDeviceRec.lastseen);

		labelMoreInfo.setText(String.format("%s\nID: %s", dateStr, sensorDeviceRec.scannedAndUserData.sensorID));
		if (GlobalData.isSampleSensorID(sensorRec.sensorID)) {
			labelDescription.setText( GlobalData.getSampleSensorNameString(sensorRec.sensorID));
		}
		else {
			labelDescription.setText(sensorRec.sensorUserDescription);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		String name = String.format("%s %s", "Rain Alerts ", sensorRec.sensorID);
		GlobalData.FALogScreenName(this, name);

		// Marks this screen as active, which lets cyclicUpdateTimer act again after a return to
		// the screen.
		GlobalData.activeViewController = this;
		dataReloaded = false;

		// After the app comes back from the background, the screen closes if the setting asks to
		// start on the dashboard. Otherwise the flag is cleared.
		if (GlobalData.applicationWasInBackground) {
			if (GlobalData.setting_always_start_with_dashboard) {
				finish();
			} else {
				GlobalData.applicationWasInBackground = false;
			}
		}
	}

	@Override
	public void onDestroy() {
		if (cyclicTimer != null) {
			cyclicTimer.cancel();
			cyclicTimer = null;
		}
		super.onDestroy();
	}

	void updateLoadingInfo() {
		RMGlobalData GlobalData = ((RMGlobalData)getApplicationContext());
		// Sets the success marker once the settings update task exists and has finished.
		if ((GlobalData.taskSensorUpdateSettings != null) && (GlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED)) {
			if (GlobalData.markerUpdateAlerts != 2) {
			   GlobalData.markerUpdateAlerts = 2;
			}
		}
	}

	void updateListView()
	{
		RMDbgLog.i("RMINFO", "RainAlerts: updateListView ...");
		// Setting the adapter again makes the list redraw fully from the current eventAdapter.
		tableAlerts.setAdapter(eventAdapter);
	}

	void buildDynamicGUIElements() {
		RMDbgLog.i("RMINFO", "RainAlerts: buildDynamicGUIElements");
		buildItemApdater();
		updateListView();
	}

    /**
     * The adapter gets the strings "1" to "n", one per alert. An empty alert list gives an empty
     * array and no rows.
     */
    public void buildItemApdater() {
		int maxviewSize = arrayAlerts.size();
		String[] dummy = new String[maxviewSize];
		for (int i = 0; i < maxviewSize; i++) {
			dummy[i] = Integer.toString(i+1);
		}
		eventAdapter = new RMRainSensorAlertsCell(this, R.layout.rm_rainsensor_alerts_cell, dummy);
    }

	private String NSLocalizedString(int ressourceID)
	{
		return getResources().getString(ressourceID);
	}
	
	public static int getselectedRow() {
		return selectedRowSensorDetail;
	}
	
	/**
	 * Throws if row is outside arrayAlerts, or if arrayAlerts has not yet been built.
	 */
	public static RMRainSensorMeasurementRecord getRainSensorMeasurementRecord(int row) {
		RMRainSensorMeasurementRecord lastRec = (RMRainSensorMeasurementRecord) arrayAlerts.get(row);
		return lastRec;
	}
	
	public static ArrayList<String> getArrayUnitsStr() {
		return arrayUnitsStr;
	}

	public static ArrayList<String> getArrayImagesStr() {
		return arrayImagesStr;
	}

	public static RMGlobalData.ENUM_SENSOR_TYPE getSensorType() {
		return sensorType;
	}

	/**
	 * The animator is started only when the load call returns true. If it does not, nothing shows
	 * progress and no reply is awaited.
	 */
	public void loadPage(boolean doForced) {
		boolean loadResult = GlobalData.loadDashboardForOneSensor( doForced, infoTxt, receiveHandler,sensorRec.sensorID, ownContext );
		if ( loadResult != false ) {
			startAnimator();
		}
	}

	/**
	 * Runs only while this screen is the active controller and verifyPushMessages returns true.
	 * Then it forces a full dashboard load whose reply goes to receiveHandler.
	 */
	void cyclicUpdateTimer()
	{
		if ((GlobalData.activeViewController != this) || (GlobalData.verifyPushMessages(this) == false))
			return;

		boolean loadResult = GlobalData.loadDashboard( true, infoTxt, receiveHandler, ownContext );
		if (loadResult != false) {
			startAnimator();
			RMDbgLog.i("RMINFO", "RainAlerts loadDashboard");
		} else {
			RMDbgLog.e("RMINFO", "RainAlerts loadDashboard error");
		}
	}

	
	/**
	 * Fades the progress bar in over 400 ms and raises it above the list.
	 */
	void startAnimator() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(400);
		animatorLoadingData.startAnimation(alphaAnimation);
		animatorLoadingData.bringToFront();
		animatorLoadingData.setVisibility(View.VISIBLE);
	}

	void stopAnimator() {
		// Guarded because the view may not yet be assigned when this runs.
		if (animatorLoadingData != null) {
			animatorLoadingData.clearAnimation();
			animatorLoadingData.setVisibility(View.GONE);
		}
	}
}
