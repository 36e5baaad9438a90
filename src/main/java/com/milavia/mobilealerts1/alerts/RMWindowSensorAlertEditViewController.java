/*
 * Edits the window sensor alarms of the dashboard entry that the extra sensorDashboardIndex names:
 * four on/off switches, two of which also have a minute picker. onCreate binds the views and reads
 * the extras. initViewController then themes the rows, builds the 1 to 240 minute list, loads the
 * record into the controls and only after that attaches the listeners. A switch change copies all
 * four flags into the record, and a picker change writes wotalarm or wctalarm in minutes; both set
 * GlobalData.alertSettingsChanged. A 250 ms timer runs GlobalData.verifyPushMessages on the main
 * thread while this is the active screen, and back stores the record in the dashboard list and
 * returns RESULT_OK.
 */
package com.milavia.mobilealerts1.alerts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorAlarmSettingsRecord;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

//************************************************************************************************************
// RMWindowSensorAlertEditViewController class
//************************************************************************************************************
public class RMWindowSensorAlertEditViewController extends Activity {

	//---------------------------------------------------------------------------------------------
	// Variablen
	//---------------------------------------------------------------------------------------------
	RMGlobalData 		    GlobalData;

	/**
	 * Root content layout, reassigned from the return value of each theme helper.
	 */
	LinearLayout 			linearLayoutMain;
	RMStatusBar				statusBar;
	/**
	 * The dashboard record's own alarmSettingsWindowSensor object, so writes to it change the
	 * entry in GlobalData.arrayDashBoard directly.
	 */
	public RMWindowSensorAlarmSettingsRecord alertSettings;

	/**
	 * Index into GlobalData.arrayDashBoard, read from the extras and used again in onBackPressed
	 * to store the record.
	 */
	public int 				sensorDashboardIndex = 0;

	/**
	 * Read from the "unitValue" extra, then replaced in initViewController by the type derived
	 * from the sensor ID.
	 */
	public RMGlobalData.ENUM_SENSOR_TYPE sensorType;
	public int 				sensorSelectedIndex;
	public String           valueDescriptionString;

	public RMScannedSensorRecord sensorRec;
	public RMSensorDeviceRecord  sensorDeviceRec;

	public TextView 		labelDescription;
	public LinearLayout     labelBackgroundAlert1, labelBackgroundAlert2, labelBackgroundAlert3, labelBackgroundAlert4;
	public TextView 		labelAlert1, labelAlert2, labelAlert3, labelAlert4;
	/**
	 * Switch n belongs to row n: switches 1 and 2 stand alone, and switches 3 and 4 go with
	 * pickerOpenTime and pickerClosedTime.
	 */
	public CheckBox 		switchaAlert1, switchaAlert2, switchaAlert3, switchaAlert4;
	public Spinner          pickerOpenTime, pickerClosedTime;

	// minutes offered for the open/closed too long alarms
	public ArrayList<String> arrValueForPicker;

	/**
	 * Non-daemon timer created in initViewController and cancelled in onDestroy.
	 */
	Timer					timer;

	//---------------------------------------------------------------------------------------------
	// ViewDidLoad
	//---------------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Must come before setContentView, because Android accepts window features only before the
	    // content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

	    GlobalData = ((RMGlobalData)getApplicationContext());
	    GlobalData.setGlobalFontScale(this);
		setContentView(R.layout.rm_window_sensor_alertsedit_viewcontroller);

		GlobalData.setKeepScreenOn(this);

		// Status-Bar
		View view 	 = findViewById(R.id.RMWindowSensorAlertsEdit_Main_LayoutEdit);
		// The status bar is built on the same root layout that linearLayoutMain is bound to next.
		statusBar    = new RMStatusBar(this, view, 0);

		// Main
		linearLayoutMain = (LinearLayout) findViewById(R.id.RMWindowSensorAlertsEdit_Main_LayoutEdit);
		GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);
		linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);

		// StatusBar settings
		statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
 	    // Both back controls go through onBackPressed, so the record is stored and the result is
 	    // set.
 	    statusBar.leftButton.setOnClickListener(BackListener);
 	    statusBar.layoutBack.setOnClickListener(BackListener);

		labelDescription = (TextView) findViewById(R.id.RMWindowSensorAlertsEdit_Label_Description);

		labelBackgroundAlert1 = (LinearLayout) findViewById(R.id.RMWindowSensorAlertsEdit_Layout_Alert1);
		labelAlert1           = (TextView)     findViewById(R.id.RMWindowSensorAlertsEdit_Label_Alert1);
		switchaAlert1         = (CheckBox)     findViewById(R.id.RMWindowSensorAlertsEdit_Switch_Alert1);

		labelBackgroundAlert2 = (LinearLayout) findViewById(R.id.RMWindowSensorAlertsEdit_Layout_Alert2);
		labelAlert2           = (TextView)     findViewById(R.id.RMWindowSensorAlertsEdit_Label_Alert2);
		switchaAlert2         = (CheckBox)     findViewById(R.id.RMWindowSensorAlertsEdit_Switch_Alert2);

		labelBackgroundAlert3 = (LinearLayout) findViewById(R.id.RMWindowSensorAlertsEdit_Layout_Alert3);
		labelAlert3           = (TextView)     findViewById(R.id.RMWindowSensorAlertsEdit_Label_Alert3);
		switchaAlert3         = (CheckBox)     findViewById(R.id.RMWindowSensorAlertsEdit_Switch_Alert3);
		// Row 3 holds the open-time picker and row 4 the closed-time picker.
		pickerOpenTime        = (Spinner)      findViewById(R.id.RMWindowSensorAlertsEdit_Spinner_Alert3);

		labelBackgroundAlert4 = (LinearLayout) findViewById(R.id.RMWindowSensorAlertsEdit_Layout_Alert4);
		labelAlert4           = (TextView)     findViewById(R.id.RMWindowSensorAlertsEdit_Label_Alert4);
		switchaAlert4         = (CheckBox)     findViewById(R.id.RMWindowSensorAlertsEdit_Switch_Alert4);
		pickerClosedTime      = (Spinner)      findViewById(R.id.RMWindowSensorAlertsEdit_Spinner_Alert4);

	    // Vorherige Bildschirm-Daten holen
		Intent intent = getIntent();
		// The starter must pass these extras, and the dashboard index must be valid for
		// GlobalData.arrayDashBoard.
		sensorDashboardIndex   = intent.getExtras().getInt("sensorDashboardIndex");
		sensorRec       	   = (RMScannedSensorRecord) intent.getExtras().getSerializable("sensorRec");
		// No cast is written here because Bundle.getParcelable is generic and the target type is
		// inferred.
		sensorType             = intent.getExtras().getParcelable("unitValue");
		sensorSelectedIndex    = intent.getExtras().getInt("sensorSelectedIndex");
		valueDescriptionString = intent.getExtras().getString("valueDescriptionString");

		// alertSettings points into the dashboard record, so every change lands in it directly.
		sensorDeviceRec      = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
		alertSettings        = sensorDeviceRec.alarmSettingsWindowSensor;

		// Runs last, because it reads sensorRec and alertSettings.
		initViewController();
	}


	//---------------------------------------------------------------------------------------------
	// initViewController
	//---------------------------------------------------------------------------------------------
	public void initViewController()
	{
		int   textColor;

		// Text is white by default here and takes the theme colour under the full-colour flag;
		// rows 1 and 3 are switched to black below when the flag is off.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		     textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		else textColor = Color.WHITE;

		linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);

		// Light and dark theme colours; the rows alternate light, dark, light, dark.
		int nPos0 = GlobalData.globalTheme.getBackgroundColorForAlertSettingsLight(GlobalData.globalLigthgreyColor);
		int nPos1 = GlobalData.globalTheme.getBackgroundColorForAlertSettingsDark(GlobalData.globalDarkgreyColor);

		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			labelDescription.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForBlueTopLabel(GlobalData.globalBlueColor));
			// The first and last rows get rounded theme backgrounds, and the two middle rows get
			// plain colours.
			GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundAlert1, 15, nPos0);
			labelBackgroundAlert2.setBackgroundColor(nPos1);
			labelBackgroundAlert3.setBackgroundColor(nPos0);
			GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundAlert4, 240, nPos1);
		}
		else
		{
			// The header uses the same dark grey as rows 2 and 4.
			labelDescription.setBackgroundColor(GlobalData.globalDarkgreyColor);

			// the white rows get black text
			labelAlert1.setTextColor(Color.BLACK);
			labelAlert3.setTextColor(Color.BLACK);

			labelBackgroundAlert1.setBackgroundColor(Color.WHITE);
			labelBackgroundAlert2.setBackgroundColor(GlobalData.globalDarkgreyColor);
			labelBackgroundAlert3.setBackgroundColor(Color.WHITE);
			labelBackgroundAlert4.setBackgroundColor(GlobalData.globalDarkgreyColor);
		}

		// Sample sensors show a name supplied by GlobalData; all others show the user's
		// description.
		if (GlobalData.isSampleSensorID(sensorRec.sensorID))
			 labelDescription.setText(GlobalData.getSampleSensorNameString(sensorRec.sensorID));
		else labelDescription.setText(sensorRec.sensorUserDescription);

		// Replaces the type read from the extras.
		sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);

		// minutes 1 to 240
		arrValueForPicker = new ArrayList<String>();
		// 240 entries, where index equals minutes minus 1: "1" at 0, "30" at 29 and "240" at 239.
		for (int i = 1; i <= 240; i++) arrValueForPicker.add(String.format("%d", i));

		// The switches and pickers are loaded before their listeners are set, so loading is no change.
		updateEditAndSwitch();

		// One listener for all four switches; each change copies every flag.
		CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				updateSwitchDataInRecord();
			}
		};
		switchaAlert1.setOnCheckedChangeListener(switchListener);
		switchaAlert2.setOnCheckedChangeListener(switchListener);
		switchaAlert3.setOnCheckedChangeListener(switchListener);
		switchaAlert4.setOnCheckedChangeListener(switchListener);

		// Both pickers use the same list and the same listener, which tells them apart by object
		// identity.
		pickerOpenTime.setOnItemSelectedListener(PickerListener);
		pickerClosedTime.setOnItemSelectedListener(PickerListener);

		// Set default fonts
		linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

		// Timer aktivieren
        final Handler handler = new Handler();
        // The Handler was created on the main thread, so each tick posted through it runs
        // cyclicUpdateTimer there.
        timer =  new Timer(false);
        // The first tick runs at once, then one every 250 ms until cancel in onDestroy.
        timer.schedule(new TimerTask(){
            @Override
            public void run()
            {
                handler.post(new Runnable()
                {
                    public void run()
                    {
                    	cyclicUpdateTimer();
                    }
                });
            }
        }, 0, 250);
	}


	//---------------------------------------------------------------------------------------------
	// cyclicUpdateTimer
	//---------------------------------------------------------------------------------------------
	void cyclicUpdateTimer()
	{
		// Acts only while GlobalData.activeViewController is this activity, as onResume sets it;
		// all other ticks do nothing.
		if (GlobalData.activeViewController == this) GlobalData.verifyPushMessages(this);
	}


	//---------------------------------------------------------------------------------------------
	// BackListener
	//---------------------------------------------------------------------------------------------
	View.OnClickListener BackListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			onBackPressed();
		}
	};


	//---------------------------------------------------------------------------------------------
	// PickerListener: only a row other than the loaded one counts as a change
	//---------------------------------------------------------------------------------------------
	AdapterView.OnItemSelectedListener PickerListener = new AdapterView.OnItemSelectedListener()
	{
		// The tag from setupPicker holds the loaded row, so when the spinner reports that same row
		// on layout, the listener returns without writing.
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// The tag must already hold an Integer set by setupPicker.
			if (position == (Integer) parent.getTag()) return;
			parent.setTag(position);

			// Example: row 29 gives "30", so 30 minutes. The shared list is read directly because
			// both pickers are built on it.
			int minutes = Integer.parseInt(arrValueForPicker.get(position));
			// Only the field of the picker that fired is written.
			if (parent == pickerOpenTime)   alertSettings.wotalarm = minutes;
			if (parent == pickerClosedTime) alertSettings.wctalarm = minutes;

			// Labels 3 and 4 include the minute values, so they are refreshed after the write.
			updateLabels();
			GlobalData.alertSettingsChanged = true;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};


	//---------------------------------------------------------------------------------------------
	// onBackPressed
	//---------------------------------------------------------------------------------------------
	@Override
	public void onBackPressed()
	{
	    // Returns the starting intent unchanged with RESULT_OK; no extras are added, because the
	    // data travels through the shared dashboard list.
	    Intent intent = getIntent();

	    // Puts the same record object back at its index; the edits are already in it.
	    GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);

	    setResult(RESULT_OK, intent);
        finish();
	}


	//---------------------------------------------------------------------------------------------
	// onStart
	//---------------------------------------------------------------------------------------------
	@Override
	public void onStart()
	{
		super.onStart();
		// The title is set on every start, not only on create.
		statusBar.title.setText(NSLocalizedString(R.string.EDITALERT_01));
	}


	//---------------------------------------------------------------------------------------------
	// onResume
	//---------------------------------------------------------------------------------------------
	@Override
	public void onResume()
	{
		super.onResume();
		// Gives, for example, "Edit alert " followed by a space and the sensor ID, so there are
		// two spaces before the ID.
		String szText = String.format("%s %s", "Edit alert ", sensorRec.sensorID);
		GlobalData.FALogScreenName(this, szText);
		// Makes this the screen that cyclicUpdateTimer acts for.
		GlobalData.activeViewController = this;

		// After a return from the background, the screen closes, leaving the flag set, when the
		// app should restart at the dashboard; otherwise it clears the flag and stays.
		if (GlobalData.applicationWasInBackground)
		{
			if (GlobalData.setting_always_start_with_dashboard)
			     finish();
			else GlobalData.applicationWasInBackground = false;
		}
	}


	//---------------------------------------------------------------------------------------------
	// onDestroy
	//---------------------------------------------------------------------------------------------
	@Override
	public void onDestroy()
	{
		// timer is null only if initViewController was not reached; cancel stops any further
		// ticks.
		if (timer != null) timer.cancel();
		super.onDestroy();
	}


	//---------------------------------------------------------------------------------------------
	// updateEditAndSwitch
	//---------------------------------------------------------------------------------------------
	void updateEditAndSwitch()
	{
		// Switches first, then pickers, then labels; this is called only before the listeners are
		// attached, so loading counts as no change.
		switchaAlert1.setChecked(alertSettings.woalarmactive);
		switchaAlert2.setChecked(alertSettings.wcalarmactive);
		switchaAlert3.setChecked(alertSettings.wotalarmactive);
		switchaAlert4.setChecked(alertSettings.wctalarmactive);

		// Both pickers take the shared minute list.
		setupPicker(pickerOpenTime,   alertSettings.wotalarm);
		setupPicker(pickerClosedTime, alertSettings.wctalarm);

		updateLabels();
	}


	//---------------------------------------------------------------------------------------------
	// setupPicker: the loaded row is kept in the tag; a value not in the list shows the first row
	//---------------------------------------------------------------------------------------------
	void setupPicker(Spinner picker, int value)
	{
		// Uses the custom dropdown row layout under the full-colour flag and the platform spinner
		// item otherwise.
		ArrayAdapter<String> adapter;
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
			adapter = new ArrayAdapter<String>(this, R.layout.rm_spinner_dropdown_simple_number_text, arrValueForPicker);
		else
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrValueForPicker);

		// Example: 30 finds index 29, while 0 or 300 are not in the list and give -1. Row 0 ("1")
		// is then shown, and the record keeps its value until another row is chosen.
		int index = arrValueForPicker.indexOf(String.format("%d", value));
		if (index < 0) index = 0;

		picker.setAdapter(adapter);
		picker.setSelection(index);
		// PickerListener compares against this tag, so the tag must equal the selection.
		picker.setTag(index);
	}


	//---------------------------------------------------------------------------------------------
	// updateLabels
	//---------------------------------------------------------------------------------------------
	void updateLabels()
	{
		// Rows 1 and 2 have fixed texts; rows 3 and 4 format the current minute values into their
		// resource strings using the default locale.
		labelAlert1.setText(NSLocalizedString(R.string.WINDOW_24));
		labelAlert2.setText(NSLocalizedString(R.string.WINDOW_25));
		labelAlert3.setText(String.format(NSLocalizedString(R.string.WINDOW_26), alertSettings.wotalarm));
		labelAlert4.setText(String.format(NSLocalizedString(R.string.WINDOW_27), alertSettings.wctalarm));
	}


	//---------------------------------------------------------------------------------------------
	// updateSwitchDataInRecord
	//---------------------------------------------------------------------------------------------
	void updateSwitchDataInRecord()
	{
		// All four flags are copied each time, whichever switch changed.
		alertSettings.woalarmactive  = switchaAlert1.isChecked();
		alertSettings.wcalarmactive  = switchaAlert2.isChecked();
		alertSettings.wotalarmactive = switchaAlert3.isChecked();
		alertSettings.wctalarmactive = switchaAlert4.isChecked();

		// Set on every switch change, as PickerListener does for the pickers.
		GlobalData.alertSettingsChanged = true;
	}


	//---------------------------------------------------------------------------------------------
	// NSLocalizedString
	//---------------------------------------------------------------------------------------------
	private String NSLocalizedString(int nID)
	{
		return getResources().getString(nID);
	}

}
