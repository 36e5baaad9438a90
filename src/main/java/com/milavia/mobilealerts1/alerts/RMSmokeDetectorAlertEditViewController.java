/*
 * Lets the user switch six alarm flags of one smoke detector sensor on or off: four detector
 * alarms, a T1 temperature alarm and a time-based alarm. onCreate reads the dashboard index and
 * scanned sensor record from the starting Intent and looks up the dashboard device record and its
 * smoke detector alarm settings, which updateSwitchDataInRecord then edits directly.
 * initViewController themes the rows, fills the labels, loads the checkboxes from the settings,
 * attaches the listeners and starts a polling timer. onBackPressed writes the device record back
 * into the dashboard list and finishes with RESULT_OK, and onDestroy cancels the timer.
 */
package com.milavia.mobilealerts1.alerts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMSmokeDetectorAlarmSettingsRecord;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

//************************************************************************************************************
// RMSmokeDetectorAlertEditViewController class
//************************************************************************************************************
public class RMSmokeDetectorAlertEditViewController extends Activity {

	//---------------------------------------------------------------------------------------------
	// Variablen
	//---------------------------------------------------------------------------------------------
	RMGlobalData 		    GlobalData;
	
	/**
	 * Root layout. It is reassigned with the views the theme helpers return, so later steps work
	 * on whatever those calls hand back.
	 */
	LinearLayout 			linearLayoutMain;
	RMStatusBar				statusBar;
	/**
	 * Smoke detector alarm settings of sensorDeviceRec, taken in onCreate; the checkbox listeners
	 * write their state straight into this object.
	 */
	public RMSmokeDetectorAlarmSettingsRecord alertSettings;
	
	/**
	 * Position of the edited device in GlobalData.arrayDashBoard; onCreate reads the record from
	 * it and onBackPressed writes the record back to it.
	 */
	public int 				sensorDashboardIndex = 0;
	/**
	 * Assigned only at the end of initViewController, so it can still be null when onDestroy runs.
	 */
	private Timer			timer;

	/**
	 * Per-sensor-type lists from GlobalData: indices 0 to 3 label the four detector rows and index
	 * 4 the T1 row, so each list needs at least five entries.
	 */
	public ArrayList<String>         arrayValueDescriptions;
	public ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits;
	public ArrayList<String>         arrayUnitsStr;

	/**
	 * Filled from the Intent in onCreate, then replaced in initViewController with the type
	 * derived from sensorRec.sensorID.
	 */
	public RMGlobalData.ENUM_SENSOR_TYPE sensorType;
	public int 				sensorSelectedIndex;
	public String           valueDescriptionString;
	public RMGlobalData.UNIT_ENUM_TYPE	unitValue;
	
	/**
	 * The scanned sensor record passed in the Intent; it supplies the sensor ID and user
	 * description.
	 */
	public RMScannedSensorRecord sensorRec;
	public RMSensorDeviceRecord  sensorDeviceRec;

	public TextView 		labelDescription;
	
	/**
	 * Each alarm row has a background layout, a label and a checkbox. The T1 and time rows also
	 * have an info label underneath.
	 */
	public LinearLayout labelBackgroundAlert1;
	public TextView 		labelAlert1;
	public CheckBox 		switchaAlert1;

	public LinearLayout labelBackgroundAlert2;
	public TextView 		labelAlert2;
	public CheckBox 		switchaAlert2;

	public LinearLayout labelBackgroundAlert3;
	public TextView 		labelAlert3;
	public CheckBox 		switchaAlert3;

	public LinearLayout labelBackgroundAlert4;
	public TextView 		labelAlert4;
	public CheckBox 		switchaAlert4;

	public LinearLayout labelBackgroundAlertT1;
	public TextView 		labelAlertT1;
	public CheckBox 		switchaAlertT1;
	public TextView 		labelT1Info;

	public LinearLayout labelBackgroundAlertTime;
	public TextView 		labelAlertTime;
	public CheckBox 		switchaAlertTime;
	public TextView 		labelTimeInfo;

	//---------------------------------------------------------------------------------------------
	// ViewDidLoad
	//---------------------------------------------------------------------------------------------
	@Override 
	public void onCreate(Bundle savedInstanceState) {     
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    GlobalData = ((RMGlobalData)getApplicationContext());
	    GlobalData.setGlobalFontScale(this);
		setContentView(R.layout.rm_smoke_detector_alertsedit_viewcontroller);

		GlobalData.setKeepScreenOn(this);

		// Status-Bar
		View view 	 = findViewById(R.id.RMSmokeDetectorAlertsEdit_Main_LayoutEdit);
		statusBar    = new RMStatusBar(this, view, 0);

		// Main
		linearLayoutMain = (LinearLayout) findViewById(R.id.RMSmokeDetectorAlertsEdit_Main_LayoutEdit);
		GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);
		linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);
		
		// StatusBar settings
		statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);      	    
 	    statusBar.leftButton.setOnClickListener(BackListener);
 	    statusBar.layoutBack.setOnClickListener(BackListener);
		
		// Description
		labelDescription = (TextView) findViewById(R.id.RMSmokeDetectorAlertsEdit_Label_Description);
		
		// Alert 1
		labelBackgroundAlert1= (LinearLayout) findViewById(R.id.RMSmokeDetectorAlertsEdit_Layout_Alert1);
		labelAlert1 		 = (TextView)     findViewById(R.id.RMSmokeDetectorAlertsEdit_Label_Alert1);
		switchaAlert1 		 = (CheckBox)     findViewById(R.id.RMSmokeDetectorAlertsEdit_Switch_Alert1);

		// Alert 2 
		labelBackgroundAlert2= (LinearLayout) findViewById(R.id.RMSmokeDetectorAlertsEdit_Layout_Alert2);
		labelAlert2 		 = (TextView)     findViewById(R.id.RMSmokeDetectorAlertsEdit_Label_Alert2);
		switchaAlert2 		 = (CheckBox)     findViewById(R.id.RMSmokeDetectorAlertsEdit_Switch_Alert2);

		// Alert 3 
		labelBackgroundAlert3= (LinearLayout) findViewById(R.id.RMSmokeDetectorAlertsEdit_Layout_Alert3);
		labelAlert3 		 = (TextView)     findViewById(R.id.RMSmokeDetectorAlertsEdit_Label_Alert3);
		switchaAlert3 		 = (CheckBox)     findViewById(R.id.RMSmokeDetectorAlertsEdit_Switch_Alert3);

		// Alert 4 
		labelBackgroundAlert4= (LinearLayout) findViewById(R.id.RMSmokeDetectorAlertsEdit_Layout_Alert4);
		labelAlert4 		 = (TextView)     findViewById(R.id.RMSmokeDetectorAlertsEdit_Label_Alert4);
		switchaAlert4 		 = (CheckBox)     findViewById(R.id.RMSmokeDetectorAlertsEdit_Switch_Alert4);

		// Alert Temperature T1
		labelBackgroundAlertT1= (LinearLayout) findViewById(R.id.RMSmokeDetectorAlertsEdit_Layout_Alert_T1);
		labelAlertT1 		 = (TextView)     findViewById(R.id.RMSmokeDetectorAlertsEdit_Label_Alert_T1);
		switchaAlertT1 		 = (CheckBox)     findViewById(R.id.RMSmokeDetectorAlertsEdit_Switch_Alert_T1);
		labelT1Info 		 = (TextView)     findViewById(R.id.RMSmokeDetectorAlertsEdit_Label_Alert_T1_Info);

		// Alert Time
		labelBackgroundAlertTime= (LinearLayout) findViewById(R.id.RMSmokeDetectorAlertsEdit_Layout_Alert_Time);
		labelAlertTime 		 = (TextView)     findViewById(R.id.RMSmokeDetectorAlertsEdit_Label_Alert_Time);
		switchaAlertTime 	 = (CheckBox)     findViewById(R.id.RMSmokeDetectorAlertsEdit_Switch_Alert_Time);
		labelTimeInfo 		 = (TextView)     findViewById(R.id.RMSmokeDetectorAlertsEdit_Label_Alert_Time_Info);

		
	    // Vorherige Bildschirm-Daten holen	
		Intent intent = getIntent();
		// getExtras() must not be null. A missing int key gives 0, so the first dashboard entry
		// would be edited.
		sensorDashboardIndex = intent.getExtras().getInt   ("sensorDashboardIndex");
		sensorRec       	 = (RMScannedSensorRecord) intent.getExtras().getSerializable("sensorRec");
		sensorType           = intent.getExtras().getParcelable("unitValue");
		sensorSelectedIndex  = intent.getExtras().getInt("sensorSelectedIndex");
		valueDescriptionString = intent.getExtras().getString("valueDescriptionString");

		// sensorDashboardIndex must be a valid index into arrayDashBoard, or this lookup throws.
		sensorDeviceRec      = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
		alertSettings        = sensorDeviceRec.alarmSettingsSmokeDetector;
		
		// Runs last because it needs every view, sensorRec, sensorDeviceRec and alertSettings to
		// be set.
		initViewController();
	}	


	//---------------------------------------------------------------------------------------------
	// initViewController
	//---------------------------------------------------------------------------------------------
	public void initViewController()
	{
		int   textColor;
		
		// With the full background color theme, text takes the theme color; otherwise it is white,
		// and some labels are turned black further down.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		     textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		else textColor = Color.WHITE;
		
		// Applied to every subview first, so the per-label colors set in the else branch below
		// override it.
		linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);

		int nPos0 = GlobalData.globalTheme.getBackgroundColorForAlertSettingsLight(GlobalData.globalLigthgreyColor);
		int nPos1 = GlobalData.globalTheme.getBackgroundColorForAlertSettingsDark(GlobalData.globalDarkgreyColor);

		// Labels are made transparent so the alternating row backgrounds set below show through
		// them.
		labelAlert1.setBackgroundColor(Color.TRANSPARENT);
		labelAlert2.setBackgroundColor(Color.TRANSPARENT);
		labelAlert3.setBackgroundColor(Color.TRANSPARENT);
		labelAlert4.setBackgroundColor(Color.TRANSPARENT);
		labelAlertT1.setBackgroundColor(Color.TRANSPARENT);
		labelAlertTime.setBackgroundColor(Color.TRANSPARENT);
		labelT1Info.setBackgroundColor(Color.TRANSPARENT);
		labelTimeInfo.setBackgroundColor(Color.TRANSPARENT);

		// Rows alternate light (nPos0) and dark (nPos1), starting light at Alert 1 and ending dark
		// at the time row. Only the first and last rows get rounded corners.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			int nPos2 = GlobalData.globalTheme.getBackgroundColorForBlueTopLabel(GlobalData.globalBlueColor);

			labelDescription.setBackgroundColor(nPos2);
			GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundAlert1, 15, nPos0);
			labelBackgroundAlert2.setBackgroundColor(nPos1);
			labelBackgroundAlert3.setBackgroundColor(nPos0);
			labelBackgroundAlert4.setBackgroundColor(nPos1);
			labelBackgroundAlertT1.setBackgroundColor(nPos0);
			GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundAlertTime, 240, nPos1);
		}
		else
		{
			// Without the full background theme, rows alternate white and dark grey. The labels on
			// white rows (1, 3, T1 and the T1 info) get black text so they stay readable.
			labelDescription.setBackgroundColor(GlobalData.globalDarkgreyColor);

			labelAlert1.setTextColor(Color.BLACK);
			labelAlert3.setTextColor(Color.BLACK);
			labelAlertT1.setTextColor(Color.BLACK);
			labelT1Info.setTextColor(Color.BLACK);

			labelBackgroundAlert1.setBackgroundColor(Color.WHITE);
			labelBackgroundAlert2.setBackgroundColor(GlobalData.globalDarkgreyColor);
			labelBackgroundAlert3.setBackgroundColor(Color.WHITE);
			labelBackgroundAlert4.setBackgroundColor(GlobalData.globalDarkgreyColor);
			labelBackgroundAlertT1.setBackgroundColor(Color.WHITE);
			labelBackgroundAlertTime.setBackgroundColor(GlobalData.globalDarkgreyColor);
		}

		// Sample sensors show a built-in name, and real sensors show the name the user gave.
		if (GlobalData.isSampleSensorID(sensorRec.sensorID))
			 labelDescription.setText(GlobalData.getSampleSensorNameString(sensorRec.sensorID));
		else labelDescription.setText(sensorRec.sensorUserDescription);

		
		// Derives the type from the sensor ID and loads the description, unit and unit-string
		// lists that belong to that type.
		sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
		arrayValueDescriptions = GlobalData.deviceGetValueDescriptionArray(sensorType);
		arrayUnits             = GlobalData.deviceGetMeasurementUnitArray(sensorType);
		arrayUnitsStr          = GlobalData.deviceGetUnitStringArray(sensorType);

		// Throws if the description list has fewer than five entries.
		labelAlert1.setText(arrayValueDescriptions.get(0) );
		labelAlert2.setText(arrayValueDescriptions.get(1) );
		labelAlert3.setText(arrayValueDescriptions.get(2) );
		labelAlert4.setText(arrayValueDescriptions.get(3) );
		labelAlertT1.setText(arrayValueDescriptions.get(4) );
		labelAlertTime.setText(NSLocalizedString(R.string.SMOKE_12));

		// A non-empty custom detector name replaces the default description. The sdNname fields
		// must not be null, since length() is called on them.
		if (sensorDeviceRec.sd1name.length() > 0) labelAlert1.setText(sensorDeviceRec.sd1name);
		if (sensorDeviceRec.sd2name.length() > 0) labelAlert2.setText(sensorDeviceRec.sd2name);
		if (sensorDeviceRec.sd3name.length() > 0) labelAlert3.setText(sensorDeviceRec.sd3name);
		if (sensorDeviceRec.sd4name.length() > 0) labelAlert4.setText(sensorDeviceRec.sd4name);
		
		// Uses the unit of value index 4, the T1 temperature. For example, with Celsius, "%5.1f%s"
		// gives " 50.0" (padded to width 5) plus the unit string. With Fahrenheit, 50 becomes 122
		// and gives "122.0" plus the unit. That text is then passed into the localized T1 info
		// string, which serves as a format pattern.
		unitValue = arrayUnits.get(4);
		String s1 = String.format(Locale.ENGLISH, "%5.1f%s", getConvertedTemperatue(50.f), GlobalData.deviceGetUnitString(unitValue));
		s1        = String.format(Locale.ENGLISH, NSLocalizedString(R.string.SMOKE_DETECTOR_ALERT_T1_INFO), s1);
		labelT1Info.setText(s1);
		labelTimeInfo.setText(NSLocalizedString(R.string.SMOKE_DETECTOR_ALERT_TIME_INFO));
		
		// OnClickListener
		updateEditAndSwitch();
 		// All six listeners do the same thing: any change copies all six checkbox states back into
 		// alertSettings.
 		switchaAlert1.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() 
		{  
			@Override  
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{  
				updateSwitchDataInRecord();
			} 
		});
		
		switchaAlert2.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() 
		{  
			@Override  
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{  
				updateSwitchDataInRecord();
			} 
		});
		
		switchaAlert3.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() 
		{  
			@Override  
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{  
				updateSwitchDataInRecord();
			} 
		});
		
		switchaAlert4.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() 
		{  
			@Override  
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{  
				updateSwitchDataInRecord();
			} 
		});
		
		switchaAlertT1.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() 
		{  
			@Override  
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{  
				updateSwitchDataInRecord();
			} 
		});
		
		switchaAlertTime.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() 
		{  
			@Override  
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{  
				updateSwitchDataInRecord();
			} 
		});

		// Set default fonts
		linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
	  
		// Timer aktivieren
        final Handler handler = new Handler();
        // The timer fires every 250 ms until onDestroy cancels it; cyclicUpdateTimer only acts
        // while this controller is the active one.
        timer =  new Timer(false);
        // The TimerTask runs on the timer's own thread. It posts to the Handler created here on
        // the UI thread (initViewController is called from onCreate), so cyclicUpdateTimer always
        // runs on the main thread. The first run happens immediately (delay 0).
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
		// Push messages are only checked while this screen is the active controller; onResume sets
		// that on each return to the screen.
		if (GlobalData.activeViewController == this) GlobalData.verifyPushMessages(this);
	}


	//---------------------------------------------------------------------------------------------
	// BackListener
	//---------------------------------------------------------------------------------------------
	View.OnClickListener BackListener = new View.OnClickListener() 
	{
		// The status bar back button and its surrounding back layout both share this listener, so
		// they act like the hardware back key.
		public void onClick(View v) 
		{
			onBackPressed();  
		}
	};
	
	  
	//---------------------------------------------------------------------------------------------
	// onBackPressed
	//---------------------------------------------------------------------------------------------
	@Override
	public void onBackPressed() 
	{
	    Intent intent = getIntent();
	    
	    // Puts the device record back at the index it was read from in onCreate. The alert
	    // settings edited on this screen belong to that record.
	    GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);
	    
	    // Returns the same Intent that started this screen as the result data, with RESULT_OK.
	    setResult(RESULT_OK, intent);
        finish();
	    return;  
	}
	  
	 
	//---------------------------------------------------------------------------------------------
	// onStart
	//---------------------------------------------------------------------------------------------
	@Override
	public void onStart() 
	{
		super.onStart();
		// The status bar title is set again every time the screen becomes visible.
		statusBar.title.setText(NSLocalizedString(R.string.EDITALERT_01));
	}

	 
	//---------------------------------------------------------------------------------------------
	// onResume
	//---------------------------------------------------------------------------------------------
	@Override
	public void onResume() 
	{
		super.onResume();		
		// Screen name for logging, e.g. "Edit alert  " followed by the sensor ID (two spaces,
		// since the literal already ends in one).
		String szText = String.format("%s %s", "Edit alert ", sensorRec.sensorID);
		GlobalData.FALogScreenName(this, szText);
		// Marks this screen as the one whose timer may check push messages.
		GlobalData.activeViewController = this;

		// Unit strings are re-read on every resume, so a unit setting changed elsewhere is picked
		// up.
		arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
	    
		// When coming back from the background, the screen closes if the user chose to always
		// start on the dashboard. Otherwise it clears the background flag so it is handled only
		// once.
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
		// Cancels the non-daemon timer so no further ticks are posted after the activity is gone.
		if (timer != null) timer.cancel();
		super.onDestroy();
	} 
	
	
	//---------------------------------------------------------------------------------------------
	// updateEditAndSwitch
	//---------------------------------------------------------------------------------------------
	void updateEditAndSwitch()
	{
		// Each checkbox mirrors one settings flag, in row order: detectors 1 to 4, then T1 high
		// alarm, then the time alarm.
		switchaAlert1.setChecked(alertSettings.sd1alarmactive);
		switchaAlert2.setChecked(alertSettings.sd2alarmactive);
		switchaAlert3.setChecked(alertSettings.sd3alarmactive);
		switchaAlert4.setChecked(alertSettings.sd4alarmactive);
		switchaAlertT1.setChecked(alertSettings.ts1hialarmactive);
		switchaAlertTime.setChecked(alertSettings.lsalarmactive);
	}
	
	
	//---------------------------------------------------------------------------------------------
	// updateSwitchDataInRecord
	//---------------------------------------------------------------------------------------------
	void updateSwitchDataInRecord()
	{
		// All six flags are rewritten from the checkboxes, whichever one changed. This keeps the
		// record equal to the screen.
		alertSettings.sd1alarmactive = switchaAlert1.isChecked();
		alertSettings.sd2alarmactive = switchaAlert2.isChecked();
		alertSettings.sd3alarmactive = switchaAlert3.isChecked();
		alertSettings.sd4alarmactive = switchaAlert4.isChecked();
		alertSettings.ts1hialarmactive = switchaAlertT1.isChecked();
		alertSettings.lsalarmactive    = switchaAlertTime.isChecked();
		
		// Flags to the rest of the app that alert settings were edited.
		GlobalData.alertSettingsChanged = true;
	}
	

	//---------------------------------------------------------------------------------------------
	// getConvertedTemperatue
	//---------------------------------------------------------------------------------------------
	float getConvertedTemperatue(float fTemp)
	{
		// The local variable has the same name as the class. The unit setting is read through this
		// application instance.
		RMGlobalData RMGlobalData = ((RMGlobalData)getApplicationContext());
		
		// Input is always taken as Celsius and converted only when the app is set to Fahrenheit.
		if (!RMGlobalData.setting_Units_use_celsius)
			fTemp = getFahrenheitFromCelsius(fTemp);
		
		return fTemp;
	}
	
	
	//---------------------------------------------------------------------------------------------
	// NSLocalizedString
	//---------------------------------------------------------------------------------------------
	private String NSLocalizedString(int nID)
	{
		// Looks up a string resource by ID in the current locale.
		return getResources().getString(nID);  
	}

	
	//---------------------------------------------------------------------------------------------
	// getFahrenheitFromCelsius
	//---------------------------------------------------------------------------------------------
	public float getFahrenheitFromCelsius(float celsius) 
	{
		// Example: 50 °C gives 50 * 1.8 + 32 = 122 °F, the value used in the T1 info text.
		return celsius * 1.8f + 32.f;    // F = C * 1,8 + 32
	}

}
