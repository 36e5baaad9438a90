/*
 * Lets the user edit the wind alert settings of one dashboard sensor and stores them when the
 * screen is left. onCreate reads the intent extras, takes the device record from
 * GlobalData.arrayDashBoard and calls initViewController. That method themes the views, builds the
 * speed list and loads the switches and pickers from alertSettings before any listener is
 * attached. From then on, each switch toggle or newly picked row writes into alertSettings and
 * sets GlobalData.alertSettingsChanged. onBackPressed writes the settings into the device record.
 * A 250 ms timer checks push messages while this screen is the active one, and onDestroy cancels
 * it.
 */
package com.milavia.mobilealerts1.windmeter;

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
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterAlarmSettingsRecord;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for editing a wind meter's alert settings: a wind speed and a gust limit, each with its
 * switch, and the sixteen directions the alerts apply to. The settings come as a copy in the
 * "alertSettings" extra; on back the copy is put into the dashboard record, which is stored back
 * into the dashboard list.
 */
public class RMWindmeterAlertsEditViewController extends Activity {

    /**
     * The application object, cast to the app's global data class; it holds the dashboard list,
     * theme, colours and flags shared across screens.
     */
    RMGlobalData GlobalData;
	/**
	 * Converts speeds between metres per second, which the record stores, and the unit chosen in
	 * the settings.
	 */
	RMUnits Units;

	RMStatusBar statusBar;

	LinearLayout linearLayoutMain;
	public LinearLayout labelTopBackground;
	public LinearLayout labelBackgroundSpeed;
	public LinearLayout labelBackgroundGust;
	public LinearLayout labelBackgroundDirection;

	public TextView labelDescription;
	public TextView labelSpeed, labelSpeedInfo, labelSpeedUnit;
	public TextView labelGust, labelGustInfo, labelGustUnit;
	public TextView labelDirection;
	public CheckBox switchSpeed, switchGust;
	/**
	 * Index i matches directionIds[i], directionNames[i] and the field order used in
	 * updateEditAndSwitch and updateSwitchDataInRecord; changing one order without the others
	 * pairs switches with the wrong fields.
	 */
	public CheckBox[] switchDirection = new CheckBox[16];
	public Spinner pickerSpeed, pickerGust;

	/**
	 * Position in GlobalData.arrayDashBoard, used both to fetch the device record and to store it
	 * back.
	 */
	public int sensorDashboardIndex=0;
	public int sensorSelectedIndex;
	/**
	 * Filled from the "unitValue" extra, then replaced in initViewController by the type derived
	 * from the sensor ID.
	 */
	public ENUM_SENSOR_TYPE sensorType;
	public String valueDescriptionString;

	public RMScannedSensorRecord sensorRec;
	public RMSensorDeviceRecord sensorDeviceRec;
	/**
	 * Edited in place by the listeners; it reaches the device record only in onBackPressed.
	 */
	public RMWindmeterAlarmSettingsRecord alertSettings;

	public ArrayList<String> arrayUnitsStr;
	// speeds in the unit chosen in the settings
	public ArrayList<String> arrValueForPicker;

	/**
	 * Runs cyclicUpdateTimer; stays null until initViewController and is cancelled in onDestroy.
	 */
	Timer mTimer;

	// N, NNE, NE, ENE, E, ESE, SE, SSE, S, SSW, SW, WSW, W, WNW, NW, NNW: the order of the record fields
	static final int[] directionIds = { R.id.RMWindmeterAlertsEdit_Switch_Dir01, R.id.RMWindmeterAlertsEdit_Switch_Dir02,
			R.id.RMWindmeterAlertsEdit_Switch_Dir03, R.id.RMWindmeterAlertsEdit_Switch_Dir04, R.id.RMWindmeterAlertsEdit_Switch_Dir05,
			R.id.RMWindmeterAlertsEdit_Switch_Dir06, R.id.RMWindmeterAlertsEdit_Switch_Dir07, R.id.RMWindmeterAlertsEdit_Switch_Dir08,
			R.id.RMWindmeterAlertsEdit_Switch_Dir09, R.id.RMWindmeterAlertsEdit_Switch_Dir10, R.id.RMWindmeterAlertsEdit_Switch_Dir11,
			R.id.RMWindmeterAlertsEdit_Switch_Dir12, R.id.RMWindmeterAlertsEdit_Switch_Dir13, R.id.RMWindmeterAlertsEdit_Switch_Dir14,
			R.id.RMWindmeterAlertsEdit_Switch_Dir15, R.id.RMWindmeterAlertsEdit_Switch_Dir16 };
	/**
	 * Label strings in the same order as directionIds.
	 */
	static final int[] directionNames = { R.string.WIND_N, R.string.WIND_NNE, R.string.WIND_NE, R.string.WIND_ENE,
			R.string.WIND_E, R.string.WIND_ESE, R.string.WIND_SE, R.string.WIND_SSE, R.string.WIND_S, R.string.WIND_SSW,
			R.string.WIND_SW, R.string.WIND_WSW, R.string.WIND_W, R.string.WIND_WNW, R.string.WIND_NW, R.string.WIND_NNW };

	/**
	 * The status bar's back button and back area go through onBackPressed, so they save the
	 * settings exactly as the system back key does.
	 */
	View.OnClickListener BackListener = new View.OnClickListener(){
		public void onClick(View v) {
			onBackPressed();
		}
	};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, which is why
        // this comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        GlobalData=(RMGlobalData)getApplicationContext();
        Units=new RMUnits();
        GlobalData.setGlobalFontScale(this);

        setContentView(R.layout.rm_windmeter_alertsedit_viewcontroller);

        GlobalData.setKeepScreenOn(this);

		View loLayout = findViewById(R.id.RMWindmeterAlertsEdit_Main_LayoutEdit);
		statusBar=new RMStatusBar(this, loLayout, 0);

		linearLayoutMain = (LinearLayout)findViewById(R.id.RMWindmeterAlertsEdit_Main_LayoutEdit);

		//  Scale Application according to Screen RESOLUTION
		GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);

		//	Setup the background image
		linearLayoutMain=GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);

		// Only the back control stays active in the status bar.
		statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
		statusBar.leftButton.setOnClickListener(BackListener);
		statusBar.layoutBack.setOnClickListener(BackListener);

		labelTopBackground = (LinearLayout)findViewById(R.id.RMWindmeterAlertsEdit_layoutTop);
		labelDescription = (TextView)findViewById(R.id.RMWindmeterAlertsEdit_Label_Description);

		labelBackgroundSpeed = (LinearLayout)findViewById(R.id.RMWindmeterAlertsEdit_Layout_Speed);
		labelSpeed = (TextView)findViewById(R.id.RMWindmeterAlertsEdit_Label_Speed);
		labelSpeedInfo = (TextView)findViewById(R.id.RMWindmeterAlertsEdit_Label_SpeedInfo);
		labelSpeedUnit = (TextView)findViewById(R.id.RMWindmeterAlertsEdit_Label_SpeedUnit);
		switchSpeed = (CheckBox)findViewById(R.id.RMWindmeterAlertsEdit_Switch_Speed);
		pickerSpeed = (Spinner)findViewById(R.id.RMWindmeterAlertsEdit_Spinner_Speed);

		labelBackgroundGust = (LinearLayout)findViewById(R.id.RMWindmeterAlertsEdit_Layout_Gust);
		labelGust = (TextView)findViewById(R.id.RMWindmeterAlertsEdit_Label_Gust);
		labelGustInfo = (TextView)findViewById(R.id.RMWindmeterAlertsEdit_Label_GustInfo);
		labelGustUnit = (TextView)findViewById(R.id.RMWindmeterAlertsEdit_Label_GustUnit);
		switchGust = (CheckBox)findViewById(R.id.RMWindmeterAlertsEdit_Switch_Gust);
		pickerGust = (Spinner)findViewById(R.id.RMWindmeterAlertsEdit_Spinner_Gust);

		labelBackgroundDirection = (LinearLayout)findViewById(R.id.RMWindmeterAlertsEdit_Layout_Direction);
		labelDirection = (TextView)findViewById(R.id.RMWindmeterAlertsEdit_Label_Direction);
		for (int i = 0; i < 16; i++) switchDirection[i] = (CheckBox)findViewById(directionIds[i]);

		Intent intent;
    	intent=getIntent();

    	// The caller must supply these extras; without an extras bundle getExtras() returns null
    	// and onCreate throws.
    	sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");
    	sensorRec = (RMScannedSensorRecord) intent.getExtras().getSerializable("sensorRec");
		sensorType= (ENUM_SENSOR_TYPE)intent.getExtras().getParcelable("unitValue");
		sensorSelectedIndex = intent.getExtras().getInt("sensorSelectedIndex");
    	valueDescriptionString = intent.getExtras().getString("valueDescriptionString");
    	alertSettings = (RMWindmeterAlarmSettingsRecord) intent.getExtras().getSerializable("alertSettings");

    	// The index must be valid for the dashboard list, otherwise get throws.
    	sensorDeviceRec=GlobalData.arrayDashBoard.get(sensorDashboardIndex);

    	// Needs sensorRec and alertSettings from the extras above.
    	initViewController();
    }


	public void initViewController(){

        // Black text by default; in full background colour mode the theme supplies the colour.
        int textColor=Color.BLACK;
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
            textColor=GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        linearLayoutMain=GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);

		int colorLightGreyLocal=GlobalData.globalTheme.getBackgroundColorForAlertSettingsLight(GlobalData.globalLigthgreyColor);
        int colorDarkGreyLocal=GlobalData.globalTheme.getBackgroundColorForAlertSettingsDark(GlobalData.globalDarkgreyColor);
        // The two branches set the same three section backgrounds, with theme colours or with
        // fixed white and dark grey.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            labelTopBackground.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForBlueTopLabel(GlobalData.globalBlueColor));

            GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundSpeed, 15, colorLightGreyLocal);
            labelBackgroundGust.setBackgroundColor(colorDarkGreyLocal);
            GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundDirection, 240, colorLightGreyLocal);
        } else {
            labelTopBackground.setBackgroundColor(GlobalData.globalDarkgreyColor);
            labelDescription.setTextColor(Color.WHITE);

            labelBackgroundSpeed.setBackgroundColor(Color.WHITE);
            labelBackgroundGust.setBackgroundColor(GlobalData.globalDarkgreyColor);
            labelBackgroundDirection.setBackgroundColor(Color.WHITE);
            labelGust.setTextColor(Color.WHITE);
            labelGustInfo.setTextColor(Color.WHITE);
            labelGustUnit.setTextColor(Color.WHITE);
        }

        // Sample sensors show a fixed name from GlobalData; real ones show the user's description.
        if (GlobalData.isSampleSensorID(sensorRec.sensorID))
            labelDescription.setText(GlobalData.getSampleSensorNameString(sensorRec.sensorID));
        else
            labelDescription.setText(sensorRec.sensorUserDescription);

        sensorType=GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
		arrayUnitsStr=GlobalData.deviceGetUnitStringArray(sensorType);

		// index 1 is the wind speed and index 2 the gust, as on the start screen
		labelSpeedUnit.setText(arrayUnitsStr.get(1));
		labelGustUnit.setText(arrayUnitsStr.get(2));

		// The same format string is filled once with the wind speed name and once with the gust
		// name.
		labelSpeed.setText(String.format(NSLocalizedString(R.string.EDITALERT_03), NSLocalizedString(R.string.WIND_04)));
		labelGust.setText(String.format(NSLocalizedString(R.string.EDITALERT_03), NSLocalizedString(R.string.WIND_05)));
		labelSpeedInfo.setText(NSLocalizedString(R.string.EDITALERT_06));
		labelGustInfo.setText(NSLocalizedString(R.string.EDITALERT_06));
		labelDirection.setText(NSLocalizedString(R.string.WIND_06));
		for (int i = 0; i < 16; i++) switchDirection[i].setText(NSLocalizedString(directionNames[i]));

		// Whole speeds from 1 up to 50 m/s in the chosen unit, e.g. 1..180 km/h or 1..12 bft.
		int iValueEnd = Math.round(Units.getConvertedSpeedFromMeterPerSeconds(50.0f));
		// Built before updateEditAndSwitch because setupPicker searches this list for the stored
		// speed.
		arrValueForPicker = new ArrayList<String>();
		// The list starts at 1, so a stored speed that rounds to 0 finds no row and the picker
		// shows "1".
		for (int iSteps = 1; iSteps <= iValueEnd; ++iSteps){
			arrValueForPicker.add(String.format("%d", iSteps));
		}

		// The switches are set from the record before their listeners are attached, so loading
		// the stored state is no change.
		updateEditAndSwitch();

		// A single listener serves all 18 switches, since updateSwitchDataInRecord copies every
		// switch anyway.
		CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	updateSwitchDataInRecord();
	        }
	    };
		switchSpeed.setOnCheckedChangeListener(switchListener);
		switchGust.setOnCheckedChangeListener(switchListener);
		for (int i = 0; i < 16; i++) switchDirection[i].setOnCheckedChangeListener(switchListener);

		// The callback the Spinner makes for the row loaded in setupPicker is dropped by the tag
		// check in PickerListener.
		pickerSpeed.setOnItemSelectedListener(PickerListener);
		pickerGust.setOnItemSelectedListener(PickerListener);

		linearLayoutMain= GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

		// The Handler is created on the main thread, so the timer thread's posts run
		// cyclicUpdateTimer on the UI thread.
		final Handler handler = new Handler();
		mTimer = new Timer(false);
		// First tick immediately, then every 250 ms.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						cyclicUpdateTimer();
					}
				});
			}
		}, 0,(long)250);
	}


	@Override
	public void onDestroy() {
		// The Timer thread is not a daemon, so it keeps running after the screen closes unless
		// cancelled here.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}

	void cyclicUpdateTimer(){
		// activeViewController is set in onResume, so screens left in the background do not check
		// push messages.
		if (GlobalData.activeViewController==this) {
			GlobalData.verifyPushMessages(this);
		}
	}

	/**
	 * Only a row other than the one loaded into the picker counts as a change. The record holds
	 * metres per second, so the picked speed is converted back before storing.
	 */
	AdapterView.OnItemSelectedListener PickerListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The tag holds the row loaded in setupPicker or the last one handled; it must be set
			// before the first callback or unboxing it fails.
			if (position == (Integer) parent.getTag()) return;
			parent.setTag(position);

			// The row text is a whole number in the display unit; for example, with km/h the row
			// "36" is stored as 10 m/s.
			float fValue = Units.getConvertedSpeedinMeterPerSeconds(Float.parseFloat(arrValueForPicker.get(position)));
			if (parent == pickerSpeed) alertSettings.ws = fValue;
			if (parent == pickerGust)  alertSettings.wg = fValue;

			// Only a real change reaches this line, because an unchanged row returns early at the
			// tag check.
			GlobalData.alertSettingsChanged=true;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};

    /**
     * The edited copy replaces the wind alarm settings of the device record, which is written
     * back into the dashboard list before returning RESULT_OK.
     */
    @Override
    public void onBackPressed(){
    	// Returns the intent this screen was started with; the caller sees RESULT_OK.
    	Intent returnIntent=getIntent();

    	// The edited settings replace the device record's wind alarm settings, and the record is
    	// put back at the same index.
    	sensorDeviceRec.alarmSettingsWindmeter = alertSettings;
    	GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);
    	setResult(RESULT_OK, returnIntent);

    	finish();
    }

    @Override
    public void onStart() {
    	super.onStart();

    	// The title is set on every start, not only on creation.
    	statusBar.title.setText(NSLocalizedString(R.string.EDITALERT_01));
    }

    @Override
    public void onResume() {
    	super.onResume();

    	// Screen name reported to analytics, with the sensor ID appended.
    	String nsFireBaseString=String.format("%s %s", "Edit alert ", sensorRec.sensorID);
    	GlobalData.FALogScreenName(this, nsFireBaseString);

    	// Enables push message checks in cyclicUpdateTimer for this screen.
    	GlobalData.activeViewController=this;

    	// Returning from the background with "always start with dashboard" set closes the screen
    	// through finish(), which skips onBackPressed and its write-back.
    	if (GlobalData.applicationWasInBackground==true){
    		if (GlobalData.setting_always_start_with_dashboard==true){
    			finish();
    		}else{
            	// The flag is cleared only when this screen stays open.
            	GlobalData.applicationWasInBackground=false;
    		}
		}
    }

    void updateEditAndSwitch(){
    	switchSpeed.setChecked(alertSettings.wsalarmactive);
    	switchGust.setChecked(alertSettings.wgalarmactive);

    	// Listed in directionIds order, N through NNW, so index i feeds switchDirection[i].
    	boolean[] directions = { alertSettings.wdnalarmactive, alertSettings.wdnnealarmactive, alertSettings.wdnealarmactive,
    			alertSettings.wdenealarmactive, alertSettings.wdealarmactive, alertSettings.wdesealarmactive, alertSettings.wdsealarmactive,
    			alertSettings.wdssealarmactive, alertSettings.wdsalarmactive, alertSettings.wdsswalarmactive, alertSettings.wdswalarmactive,
    			alertSettings.wdwswalarmactive, alertSettings.wdwalarmactive, alertSettings.wdwnwalarmactive, alertSettings.wdnwalarmactive,
    			alertSettings.wdnnwalarmactive };
    	// No listener is attached yet, so setting these does not mark the settings as changed.
    	for (int i = 0; i < 16; i++) switchDirection[i].setChecked(directions[i]);

    	// Each picker receives its own adapter over the shared speed list.
    	setupPicker(pickerSpeed, alertSettings.ws);
    	setupPicker(pickerGust, alertSettings.wg);
    }

    /**
     * The stored speed is shown rounded to a whole number in the chosen unit; a value not in the
     * list shows the first row. The loaded row is kept in the tag.
     */
    void setupPicker(Spinner picker, float value){
		ArrayAdapter<String> adapter;
		// The layout of the picker rows depends on the full background colour mode.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
			adapter=new ArrayAdapter<String>(this, R.layout.rm_spinner_dropdown_simple_number_text, arrValueForPicker);
		else
			adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrValueForPicker);

		// The stored m/s value is converted and rounded before the search; for example, 10 m/s
		// shown in km/h becomes "36". A speed that converts above the last row or below 1 gives
		// -1, which the next line turns into the first row.
		int i = arrValueForPicker.indexOf(String.format("%d", Math.round(Units.getConvertedSpeedFromMeterPerSeconds(value))));
		if (i < 0) i = 0;

		// The adapter must be set before setSelection, since the selection indexes its rows.
		picker.setAdapter(adapter);
		picker.setSelection(i);
		// Stores the loaded row so that PickerListener can tell a user's choice from the initial
		// selection callback.
		picker.setTag(i);
    }

	/**
	 * All switches are copied together, so any one toggle stores the full current state and
	 * marks the settings as changed.
	 */
	void updateSwitchDataInRecord(){
		// Each call reads the state of every switch, not only the one that changed.
		alertSettings.wsalarmactive = switchSpeed.isChecked();
		alertSettings.wgalarmactive = switchGust.isChecked();

		alertSettings.wdnalarmactive   = switchDirection[0].isChecked();
		alertSettings.wdnnealarmactive = switchDirection[1].isChecked();
		alertSettings.wdnealarmactive  = switchDirection[2].isChecked();
		alertSettings.wdenealarmactive = switchDirection[3].isChecked();
		alertSettings.wdealarmactive   = switchDirection[4].isChecked();
		alertSettings.wdesealarmactive = switchDirection[5].isChecked();
		alertSettings.wdsealarmactive  = switchDirection[6].isChecked();
		alertSettings.wdssealarmactive = switchDirection[7].isChecked();
		alertSettings.wdsalarmactive   = switchDirection[8].isChecked();
		alertSettings.wdsswalarmactive = switchDirection[9].isChecked();
		alertSettings.wdswalarmactive  = switchDirection[10].isChecked();
		alertSettings.wdwswalarmactive = switchDirection[11].isChecked();
		alertSettings.wdwalarmactive   = switchDirection[12].isChecked();
		alertSettings.wdwnwalarmactive = switchDirection[13].isChecked();
		alertSettings.wdnwalarmactive  = switchDirection[14].isChecked();
		alertSettings.wdnnwalarmactive = switchDirection[15].isChecked();

		// Set on every toggle, even when the final state equals the loaded one.
		GlobalData.alertSettingsChanged=true;
	}

	/**
	 * Looks up a string resource by its ID in the current locale.
	 */
	private String NSLocalizedString(int aTextID){
		return getResources().getString(aTextID);
	}

}
