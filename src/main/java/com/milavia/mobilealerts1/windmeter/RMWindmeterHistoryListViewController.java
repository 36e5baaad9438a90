/*
 * Shows the windmeter measurements of one dashboard sensor that fall within a UTC range passed in
 * the Intent. onCreate reads the sensor record, dashboard index and range from the extras, then
 * initViewController styles the list, wires row clicks and starts a 500 ms timer. onStart copies
 * matching records into the static arrayFilteredMesRec and attaches an RMWindmeterHistoryCell
 * adapter built from 1-based id strings. The filtered records, selected row, units, images and
 * sensor type are kept in static fields and exposed through static getters for use from outside
 * the activity, so they are shared by every instance. onDestroy cancels the timer.
 */
package com.milavia.mobilealerts1.windmeter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RMWindmeterHistoryListViewController extends Activity {

	RMGlobalData GlobalData;
	RMStatusBar statusBar;
	ListView tableMeasurementValues;
	public LinearLayout linearLayoutMain;
	public ArrayList<RMWindmeterMeasurementRecord>  arrayMeasurementsRecords;
	/**
	 * Replaced with a new list on every onStart; getWindmeterMeasurementRecord reads it by
	 * zero-based index.
	 */
	public static ArrayList<RMWindmeterMeasurementRecord> arrayFilteredMesRec; 
	public RMWindmeterHistoryCell eventAdapter = null;

	public LinearLayout  labelTopBackground ;
	public TextView labelDescription ;
	public TextView labelMoreInfo ;
	TextView infoTxt;

	public static ArrayList<String> arrayImagesStr;
	public static ArrayList<String> arrayFormatScrollStr;
	public static ArrayList<String> arrayUnitsStr;

	RMScannedSensorRecord sensorRec;
	RMSensorDeviceRecord sensorDeviceRec;
	public int sensorDashboardIndex = 0;
	long utcRangeStart, utcRangeStop;

	boolean alertVisible;
	/**
	 * -1 means no row is selected; the field is static so getselectedRow can serve it without an
	 * instance.
	 */
	static int selectedRowWindmeterHistoryList = -1;
	
	Context ownContext;
	Timer timer;

	static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ownContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobalData = (RMGlobalData) getApplicationContext();
		GlobalData.setGlobalFontScale(this);

		setContentView(R.layout.rm_windmeter_history_list_viewcontroller);
		GlobalData.setKeepScreenOn(this);

		// init status bar
		statusBar = new RMStatusBar( this, findViewById(R.id.RMWindmeterHistoryList_Main_Layout2), 1);
		linearLayoutMain = (LinearLayout) findViewById(R.id.RMWindmeterHistoryList_Main_Layout);

		Boolean useFullySize = false;
		Boolean smallerFonts = false;
		GlobalData.setMagicScreenScaler(this, linearLayoutMain, useFullySize, smallerFonts);

		tableMeasurementValues = (ListView) findViewById(R.id.RMWindmeterHistoryList_ListView);
		tableMeasurementValues = GlobalData.globalTheme.getTableBackgroundImage(tableMeasurementValues, this);
		linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);

		// menu buttons
		statusBar.leftButton.setOnClickListener(BackListener);
		statusBar.layoutBack.setOnClickListener(BackListener);
		statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);		// no info button

		infoTxt = (TextView) findViewById(R.id.RMWindmeterHistoryList_TextInfo);
		infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
		infoTxt.setText("Start ...");
		if (!GlobalData.setting_GUI_show_header)
			infoTxt.setVisibility(View.GONE);

		labelTopBackground  = (LinearLayout) findViewById(R.id.RMWindmeterHistoryList_Main_LayoutEdit);
		labelDescription = (TextView) findViewById(R.id.RMWindmeterHistoryList_Label_Description);
		labelMoreInfo    = (TextView) findViewById(R.id.RMWindmeterHistoryList_Label_MoreInfo);

		Intent intent = getIntent();
		// The Intent must carry extras, otherwise getExtras() returns null and these calls fail.
		// sensorDashboardIndex must be a valid index into arrayDashBoard.
		sensorRec = (RMScannedSensorRecord) intent.getExtras().getSerializable("sensorRec");
		sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");
		sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);

		// select same rows from measurement
		arrayMeasurementsRecords = sensorDeviceRec.measurementsWindmeter;

		utcRangeStart   = intent.getExtras().getLong("utcRangeStart");
		utcRangeStop   = intent.getExtras().getLong("utcRangeStop");

		// init all dynamic data already in oncreate
		initViewController(); 
	}

	// init all dynamic data already in oncreate
	public void initViewController() {

		// Stays -1 unless DASHBOARD_FULL_BG_COLOR is set, and is then passed unchanged to
		// setTextColorForSubviews.
		int globalTextColorHeaderFooter = -1;		
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) 
		{
			labelTopBackground  = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(labelTopBackground , 255, GlobalData.globalBlueColor);
			labelDescription.setBackgroundColor(Color.TRANSPARENT);
			globalTextColorHeaderFooter = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		}
		else {
			labelTopBackground.setBackgroundColor(GlobalData.globalLigthgreyColor );
		}	

		linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, globalTextColorHeaderFooter);

		tableMeasurementValues.setDivider(null);
		tableMeasurementValues.setDividerHeight(0);

		tableMeasurementValues.setScrollingCacheEnabled(false);
		tableMeasurementValues.setCacheColorHint(Color.TRANSPARENT);
		tableMeasurementValues.setChoiceMode(ListView.CHOICE_MODE_NONE);				// disable selection
		tableMeasurementValues.setClickable(false);
		tableMeasurementValues.setSelector( R.drawable.rm_list_selector_none);
		tableMeasurementValues.setFastScrollEnabled(true);

		// The click listener still toggles the selection through ClickShow, even though the list's
		// choice mode is NONE.
		tableMeasurementValues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClickShow(view, position);
			}
		});

		// Get info records
		sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
		arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
		arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
		arrayFormatScrollStr = GlobalData.deviceGetFormatScrollStringArray(sensorType);

		// reset selection
		selectedRowWindmeterHistoryList = -1;
		alertVisible=false;

		// run cyclicUpdateTimer on the UI thread every 500ms
		final Handler handler = new Handler();
		timer = new Timer(false);
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						cyclicUpdateTimer(); // cyclic
					}
				});
			}
		};
		// start immediate and repeat after 500ms
		timer.schedule(timerTask, 0, 500);

	}		

	@Override
	public void onStart() {
		super.onStart();		
		RMGlobalData GlobalData = (RMGlobalData) getApplicationContext();

		statusBar.title.setText(NSLocalizedString(R.string.SENSOR_17));
		String strIDDate = GlobalData.RMgetTimeDateStringFromGlobalSettings(sensorDeviceRec.lastseen);
		labelMoreInfo.setText(String.format("%s\nID: %s", strIDDate, sensorDeviceRec.scannedAndUserData.sensorID));
		if (GlobalData.isSampleSensorID(sensorRec.sensorID)) 
			labelDescription.setText(GlobalData.getSampleSensorNameString(sensorRec.sensorID));
		else
			labelDescription.setText(sensorRec.sensorUserDescription);

		// new filtered list
		filterData(utcRangeStart, utcRangeStop);

		buildDynamicGUIElements();
	}


	@Override
	public void onResume() {
		super.onResume();

		String screenname = String.format("%s %s", "Windmeter History List ", sensorRec.sensorID);
		GlobalData.FALogScreenName(this, screenname);

		// After a return from background, the activity either closes, when
		// always-start-with-dashboard is set, or only clears the flag.
		if ( GlobalData.applicationWasInBackground ) { 

			// return to the dashboard
			if (GlobalData.setting_always_start_with_dashboard) {
				this.finish();
			}
			// normal flow
			else {
				GlobalData.applicationWasInBackground = false;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling stops further posts to the Handler once the activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	View.OnClickListener BackListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();	// go back
		}
	};	


	void ClickShow(final View view, int position) {
		RMDbgLog.i("RMINFO", "Windmeter History List: onItemClick selected: " + position);

		// Tapping the selected row again deselects it. invalidateViews then redraws the visible
		// rows.
		if (selectedRowWindmeterHistoryList == position) {
			selectedRowWindmeterHistoryList = -1;		
		}
		else {
			selectedRowWindmeterHistoryList = position; 
		}
		tableMeasurementValues.invalidateViews();
	}


	/**
	 * Once the sensor settings task has finished, markerUpdateAlerts is set to 2; a missing task
	 * or an unfinished one leaves it unchanged.
	 */
	void updateLoadingInfo() {
		RMGlobalData GlobalData = (RMGlobalData) getApplicationContext();
		if (GlobalData.taskSensorUpdateSettings != null) {
			AsyncTask.Status status = GlobalData.taskSensorUpdateSettings.getStatus(); 
			if (status == AsyncTask.Status.FINISHED) { 
				if (GlobalData.markerUpdateAlerts != 2) {
					GlobalData.markerUpdateAlerts = 2;
				}					
			}
		}
	}


	long filterData(long utcRangeStart, long utcRangeStop)  {   		
		
		arrayFilteredMesRec = new ArrayList<RMWindmeterMeasurementRecord>(); 

		for (RMWindmeterMeasurementRecord mesRec : arrayMeasurementsRecords) 
		{
			// select valid range
			if ((mesRec.ts.intValue() < utcRangeStart) || (mesRec.ts.intValue() > utcRangeStop))
				continue;
			
			
			RMWindmeterMeasurementRecord newRec = new RMWindmeterMeasurementRecord();
			newRec.copyData(mesRec);
			arrayFilteredMesRec.add(newRec); 
		}	
		
		// Returns the number of kept records; onStart does not use the value.
		Long ret = Long.valueOf(arrayFilteredMesRec.size());
		return ret;
	}


	// update complete list auf view
	void updateListView() {
		RMDbgLog.i("RMINFO", "Windmeter History List: updateListView ...");
		tableMeasurementValues.setAdapter(eventAdapter);
	}


	void buildDynamicGUIElements() {
		RMDbgLog.i("RMINFO", "Windmeter History List: buildDynamicGUIElements");		
		buildItemApdater();
		updateListView();
	}

	public void buildItemApdater() {
		// Builds ids "1" to "n", one per filtered record; an empty filter result gives an empty
		// adapter.
		int myArrayLen = arrayFilteredMesRec.size();
		final String[] ids = new String[myArrayLen];
		int i;
		for (i = 0; i < ids.length; i++) {
			ids[i] = Integer.toString(i + 1);
		}

		int rowId = R.layout.rm_windmeter_history_cell;
		eventAdapter = new RMWindmeterHistoryCell(this, rowId, ids);
	}


	/**
	 * Only the controller registered as active checks push messages, so a background instance's
	 * timer does nothing.
	 */
	void cyclicUpdateTimer() {
		RMGlobalData GlobalData = (RMGlobalData) getApplicationContext();
		if (GlobalData.activeViewController == this) {
			GlobalData.verifyPushMessages(this);  			// check push messages
		}
	} 

	private String NSLocalizedString(int intId) {
		return getResources().getString(intId);
	}

	// used for List
	public static int getselectedRow() {
		return selectedRowWindmeterHistoryList;
	}

	// used for List
	public static RMWindmeterMeasurementRecord getWindmeterMeasurementRecord(int adjustedRow) {
		// The index is zero-based; an index outside the filtered list throws
		// IndexOutOfBoundsException.
		return arrayFilteredMesRec.get(adjustedRow);
	}


	public static  ArrayList<String> getArrayUnitsStr() {
		return arrayUnitsStr;
	}
	public static  ArrayList<String> getArrayImagesStr() {
		return arrayImagesStr;
	}	
	public static RMGlobalData.ENUM_SENSOR_TYPE getSensorType() {
		return sensorType;
	}
}
