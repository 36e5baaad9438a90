/*
 * Builds the pressure alarm editor for the dashboard entry that the extra sensorDashboardIndex
 * names. onCreate binds the views and reads the extras. initViewController then themes the rows,
 * fills the three picker lists and loads the record into the switches and spinners before any
 * listener is attached. After that, a switch change rewrites all four active flags, and a spinner
 * change writes one float limit, chosen by which spinner fired, refreshes the rise and fall info
 * lines and sets GlobalData.alertSettingsChanged. A 250 ms timer runs
 * GlobalData.verifyPushMessages on the main thread while this screen is active, and onBackPressed
 * puts the device record back into the shared dashboard list and returns RESULT_OK.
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
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMAlarmSettingsRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Edits the air pressure alarms of a type 18 sensor (row 0): low and high limit, and rise and
 * fall by an amount within a number of hours. Changes go straight into the alarm settings record
 * of the dashboard entry, which is stored back into the dashboard list on back.
 */
public class RMAlertsEditTyp18ViewController extends Activity {

    /**
     * Root content layout; it is reassigned from the return value of each theme helper, so later
     * calls work on whatever the previous helper returned.
     */
    LinearLayout linearLayoutMain;
    RMStatusBar statusBar;

    /**
     * The application object cast to RMGlobalData; every screen reads the dashboard list, the
     * theme and the shared flags through it.
     */
    RMGlobalData GlobalData;
    /**
     * Entry at sensorDashboardIndex in GlobalData.arrayDashBoard; alertSettings is its
     * alarmsettings field, so both fields refer to the same settings object.
     */
    public RMSensorDeviceRecord sensorDeviceRec;
    public RMAlarmSettingsRecord alertSettings;

    public int sensorSelectedIndex;
    /**
     * Position of the edited entry in GlobalData.arrayDashBoard, read from the extras and used
     * again by onBackPressed to store the record at the same place.
     */
    public int sensorDashboardIndex = 0;
    public String valueDescriptionString;
    public RMScannedSensorRecord sensorRec;
    /**
     * First cast from the "unitValue" extra, then replaced in initViewController by the type
     * derived from the sensor ID.
     */
    public ENUM_SENSOR_TYPE sensorType;

    public LinearLayout labelHeaderBackground, labelBackgroundLow, labelBackgroundHigh, labelBackgroundRise, labelBackgroundFall;
    public TextView labelDescription, labelLow, labelLowInfo, labelHigh, labelHighInfo, labelRise, labelRiseInfo, labelFall, labelFallInfo;
    public CheckBox switchLow, switchHigh, switchRise, switchFall;
    /**
     * Rise and fall each use two spinners: an amount from arrChangeForPicker and a time span from
     * arrTimeForPicker.
     */
    public Spinner pickerLow, pickerHigh, pickerRise, pickerRiseTime, pickerFall, pickerFallTime;

    // hPa limits, hPa changes and hours offered by the pickers
    public ArrayList<String> arrPressureForPicker, arrChangeForPicker, arrTimeForPicker;

    /**
     * Non-daemon timer created in initViewController and cancelled in onDestroy, so its ticks stop
     * when the activity is destroyed.
     */
    private Timer timer;

    /**
     * The back button and the back area of the status bar both go through onBackPressed, so either
     * one stores the record and sets the result.
     */
    View.OnClickListener BackListener = new View.OnClickListener() { public void onClick(View v) { onBackPressed(); } };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android accepts window features only before the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GlobalData = (RMGlobalData)getApplicationContext();
        GlobalData.setGlobalFontScale(this);
        setContentView(R.layout.rm_alertsedit_typ18_viewcontroller);
        GlobalData.setKeepScreenOn(this);

        View contentRoot = findViewById(R.id.RMAlertsEditTyp18_Main_LayoutEdit);
        // The status bar is built on the same root layout that linearLayoutMain is bound to next.
        statusBar = new RMStatusBar(this, contentRoot, 0);

        linearLayoutMain = (LinearLayout) findViewById(R.id.RMAlertsEditTyp18_Main_LayoutEdit);
        GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);

        GlobalData.FAVerifyTheme(this.getClass().toString());

        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);

        // Only a back action is offered; INVISIBLE hides the right-hand button but keeps its space
        // in the layout, unlike GONE.
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
        statusBar.leftButton.setOnClickListener(this.BackListener);
        statusBar.layoutBack.setOnClickListener(this.BackListener);

        labelHeaderBackground = (LinearLayout) findViewById(R.id.RMAlertsEditTyp18_layoutTop);
        labelDescription = (TextView) findViewById(R.id.RMAlertsEditTyp18_Label_Description);

        labelBackgroundLow = (LinearLayout) findViewById(R.id.RMAlertsEditTyp18_Layout_Low);
        labelLow = (TextView) findViewById(R.id.RMAlertsEditTyp18_Label_Low);
        labelLowInfo = (TextView) findViewById(R.id.RMAlertsEditTyp18_Label_LowInfo);
        switchLow = (CheckBox) findViewById(R.id.RMAlertsEditTyp18_Switch_Low);
        pickerLow = (Spinner) findViewById(R.id.RMAlertsEditTyp18_Spinner_Low);

        labelBackgroundHigh = (LinearLayout) findViewById(R.id.RMAlertsEditTyp18_Layout_High);
        labelHigh = (TextView) findViewById(R.id.RMAlertsEditTyp18_Label_High);
        labelHighInfo = (TextView) findViewById(R.id.RMAlertsEditTyp18_Label_HighInfo);
        switchHigh = (CheckBox) findViewById(R.id.RMAlertsEditTyp18_Switch_High);
        pickerHigh = (Spinner) findViewById(R.id.RMAlertsEditTyp18_Spinner_High);

        labelBackgroundRise = (LinearLayout) findViewById(R.id.RMAlertsEditTyp18_Layout_Rise);
        labelRise = (TextView) findViewById(R.id.RMAlertsEditTyp18_Label_Rise);
        labelRiseInfo = (TextView) findViewById(R.id.RMAlertsEditTyp18_Label_RiseInfo);
        switchRise = (CheckBox) findViewById(R.id.RMAlertsEditTyp18_Switch_Rise);
        pickerRise = (Spinner) findViewById(R.id.RMAlertsEditTyp18_Spinner_Rise);
        pickerRiseTime = (Spinner) findViewById(R.id.RMAlertsEditTyp18_Spinner_RiseTime);

        labelBackgroundFall = (LinearLayout) findViewById(R.id.RMAlertsEditTyp18_Layout_Fall);
        labelFall = (TextView) findViewById(R.id.RMAlertsEditTyp18_Label_Fall);
        labelFallInfo = (TextView) findViewById(R.id.RMAlertsEditTyp18_Label_FallInfo);
        switchFall = (CheckBox) findViewById(R.id.RMAlertsEditTyp18_Switch_Fall);
        pickerFall = (Spinner) findViewById(R.id.RMAlertsEditTyp18_Spinner_Fall);
        pickerFallTime = (Spinner) findViewById(R.id.RMAlertsEditTyp18_Spinner_FallTime);

        // The starter must supply all of these extras, and sensorDashboardIndex must be a valid
        // index into GlobalData.arrayDashBoard for the lookup below.
        Intent intent = getIntent();
        this.sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");
        this.sensorRec = (RMScannedSensorRecord) intent.getExtras().getSerializable("sensorRec");
        this.sensorType = (ENUM_SENSOR_TYPE) intent.getExtras().getParcelable("unitValue");
        this.sensorSelectedIndex = intent.getExtras().getInt("sensorSelectedIndex");
        this.valueDescriptionString = intent.getExtras().getString("valueDescriptionString");

        // This is the sensor record including the alert data
        this.sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        // No copy is taken: edits made through alertSettings are visible in the dashboard list at
        // once, even before back is pressed.
        this.alertSettings = sensorDeviceRec.alarmsettings;

        // Runs after the extras and the record are read, because it uses sensorRec and
        // alertSettings.
        initViewController();
    }

    /**
     * Called once from onCreate. The order inside matters: colours, then the picker lists, then
     * loading the values with updateEditAndSwitch, then the listeners, then the timer.
     */
    public void initViewController() {

        // Replaces the type taken from the extras with the one derived from the sensor ID.
        this.sensorType = GlobalData.deviceGetTypeByIDString(this.sensorRec.sensorID);

        // Text is black unless the full-colour dashboard flag is on; in that case the theme
        // supplies the colour for every subview.
        int textColor = Color.BLACK;
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR) textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);

        // Light and dark theme colours alternate over the four rows: low is light, high is dark,
        // rise is light and fall is dark.
        int alertSettingsLightBackgroundColor = GlobalData.globalTheme.getBackgroundColorForAlertSettingsLight( GlobalData.globalLigthgreyColor );
        int alertSettingsDarkBackgroundColor = GlobalData.globalTheme.getBackgroundColorForAlertSettingsDark( GlobalData.globalDarkgreyColor );

        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            labelHeaderBackground.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForBlueTopLabel( GlobalData.globalBlueColor ));
            // The first and last rows get rounded backgrounds through the theme helper, and the
            // two middle rows get plain colours.
            GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundLow, 15, alertSettingsLightBackgroundColor);
            labelBackgroundHigh.setBackgroundColor(alertSettingsDarkBackgroundColor);
            labelBackgroundRise.setBackgroundColor(alertSettingsLightBackgroundColor);
            GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundFall, 240, alertSettingsDarkBackgroundColor);
        } else {
            // Without the full-colour flag the header is dark grey with white description text,
            // and the rows alternate white and dark grey.
            labelHeaderBackground.setBackgroundColor(GlobalData.globalDarkgreyColor);
            labelDescription.setTextColor(Color.WHITE);

            // the dark grey rows get white text
            labelBackgroundLow.setBackgroundColor(Color.WHITE);
            labelBackgroundHigh.setBackgroundColor(GlobalData.globalDarkgreyColor);
            labelBackgroundRise.setBackgroundColor(Color.WHITE);
            labelBackgroundFall.setBackgroundColor(GlobalData.globalDarkgreyColor);
            labelHigh.setTextColor(Color.WHITE);
            labelHighInfo.setTextColor(Color.WHITE);
            labelFall.setTextColor(Color.WHITE);
            labelFallInfo.setTextColor(Color.WHITE);
        }

        // Sample sensors show a name supplied by GlobalData; all other sensors show the user's own
        // description.
        if(GlobalData.isSampleSensorID(this.sensorRec.sensorID))
            labelDescription.setText(GlobalData.getSampleSensorNameString( this.sensorRec.sensorID));
        else
            labelDescription.setText(this.sensorRec.sensorUserDescription);

        // The low and high info lines are fixed strings; only the rise and fall info lines depend
        // on values, and updateInfoLabels fills those.
        labelLow.setText(NSLocalizedString(R.string.ID18_07));
        labelHigh.setText(NSLocalizedString(R.string.ID18_05));
        labelRise.setText(NSLocalizedString(R.string.ID18_09));
        labelFall.setText(NSLocalizedString(R.string.ID18_11));
        labelLowInfo.setText(NSLocalizedString(R.string.EDITALERT_05));
        labelHighInfo.setText(NSLocalizedString(R.string.EDITALERT_06));

        // Picker entries run from the start up to, but not including, the end:
        // 900..1099 hPa, changes 1..20 hPa, time spans 1..24 h.
        arrPressureForPicker = new ArrayList<>();
        // 200 entries: "900" at index 0, "1013" at index 113 and "1099" at index 199.
        for (int xIdx = 900; xIdx < 1100; xIdx++) arrPressureForPicker.add(String.format("%d", xIdx));
        arrChangeForPicker = new ArrayList<>();
        // 20 entries, from "1" at index 0 to "20" at index 19.
        for (int xIdx = 1; xIdx < 21; xIdx++) arrChangeForPicker.add(String.format("%d", xIdx));
        arrTimeForPicker = new ArrayList<>();
        // 24 entries, from "1" at index 0 to "24" at index 23.
        for (int xIdx = 1; xIdx < 25; xIdx++) arrTimeForPicker.add(String.format("%d", xIdx));

        // Loaded before the listeners are set, so loading the record is no change.
        updateEditAndSwitch();

        // One listener serves all four switches; whichever switch changes, all four flags are
        // copied from the switches.
        CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSwitchDataInRecord();
            }
        };
        switchLow.setOnCheckedChangeListener(switchListener);
        switchHigh.setOnCheckedChangeListener(switchListener);
        switchRise.setOnCheckedChangeListener(switchListener);
        switchFall.setOnCheckedChangeListener(switchListener);

        // All six spinners share PickerListener, and updateFloatInRecord tells them apart by
        // object identity.
        pickerLow.setOnItemSelectedListener(PickerListener);
        pickerHigh.setOnItemSelectedListener(PickerListener);
        pickerRise.setOnItemSelectedListener(PickerListener);
        pickerRiseTime.setOnItemSelectedListener(PickerListener);
        pickerFall.setOnItemSelectedListener(PickerListener);
        pickerFallTime.setOnItemSelectedListener(PickerListener);

        // Applied once to the whole subtree, after every label has its text.
        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

        // The Handler is created on the main thread, so runnables posted from the timer thread run
        // cyclicUpdateTimer on the main thread, where views may be touched.
        final Handler handler = new Handler();
        timer = new Timer(false);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cyclicUpdateTimer();
                    }
                });
            }
        };
        // The first tick runs at once, then one every 250 ms until timer.cancel in onDestroy.
        timer.schedule(timerTask, 0, 250);
    }

    /**
     * Acts only while GlobalData.activeViewController is this activity, which onResume sets; while
     * that field holds another screen, the ticks do nothing.
     */
    void cyclicUpdateTimer() {
        if (GlobalData.activeViewController == this)
            GlobalData.verifyPushMessages(this);
    }

    /**
     * Only a row other than the one loaded into the picker counts as a change, as in the model's
     * picker.
     */
    AdapterView.OnItemSelectedListener PickerListener = new AdapterView.OnItemSelectedListener() {
        // A Spinner can also report its loaded row once it is laid out, and the tag set by
        // setupPicker makes that call return early. Example: pickerLow loaded at row 113 reports
        // 113, which equals the tag; a later pick of row 100 differs, so the tag becomes 100 and
        // aploalarm becomes 1000.0.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The tag must already hold an Integer set by setupPicker; the cast unboxes it for the
            // comparison.
            if (position == (Integer) parent.getTag()) return;
            parent.setTag(position);

            // The item is the decimal string built in initViewController; for example, "1013"
            // parses to 1013.0f and is written to the field that belongs to parent.
            updateFloatInRecord(Float.parseFloat((String) parent.getItemAtPosition(position)), parent);
            // The info lines read the record, so they are refreshed only after the write.
            updateInfoLabels();
            GlobalData.alertSettingsChanged = true;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * No extras are added: the caller's own intent is returned with RESULT_OK, and finish closes
     * the screen instead of super.onBackPressed.
     */
    @Override
    public void onBackPressed() {

        // Send intent with all information back to parent viewcontroller
        Intent intent = getIntent();

        // Puts the same record object back at the index it came from; the edits are already in it
        // through alertSettings.
        GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);

        setResult(RESULT_OK, intent);

        this.finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is set on every start, not only on create.
        statusBar.title.setText(NSLocalizedString(R.string.EDITALERT_01));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Gives, for example, "Edit alert " followed by a space and the sensor ID; the trailing
        // space in the literal and the space in the format make two spaces.
        String activeScreenNameString = String.format("%s %s", "Edit alert ", this.sensorRec.sensorID);
        GlobalData.FALogScreenName(this,activeScreenNameString);

        // Makes this screen the one that cyclicUpdateTimer acts for.
        GlobalData.activeViewController = this;

        // After the app returns from the background, the screen either closes, leaving the flag
        // set, when the app is set to start at the dashboard, or clears the flag and stays.
        if (GlobalData.applicationWasInBackground == true) {
            if (GlobalData.setting_always_start_with_dashboard == true) {
                finish();
            } else {
                GlobalData.applicationWasInBackground = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // timer is null only if onCreate did not reach initViewController; cancel stops any
        // further scheduled ticks.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    /**
     * Copies the record into the controls; it must run after the picker lists exist and before the
     * listeners are attached, as initViewController does.
     */
    void updateEditAndSwitch() {
        switchLow.setChecked(alertSettings.aploalarmactive);
        switchHigh.setChecked(alertSettings.aphialarmactive);
        switchRise.setChecked(alertSettings.apcralarmactive);
        switchFall.setChecked(alertSettings.apcfalarmactive);

        // Low and high share the pressure list; rise and fall share the change list and the time
        // list.
        setupPicker(pickerLow, arrPressureForPicker, alertSettings.aploalarm);
        setupPicker(pickerHigh, arrPressureForPicker, alertSettings.aphialarm);
        setupPicker(pickerRise, arrChangeForPicker, alertSettings.apcralarm);
        setupPicker(pickerRiseTime, arrTimeForPicker, alertSettings.apcrdtalarm);
        setupPicker(pickerFall, arrChangeForPicker, alertSettings.apcfalarm);
        setupPicker(pickerFallTime, arrTimeForPicker, alertSettings.apcfdtalarm);

        updateInfoLabels();
    }

    /**
     * The picker only holds whole numbers, so the stored value is truncated to find its row; a
     * value not in the list shows the first row. The loaded row is kept in the tag.
     */
    void setupPicker(Spinner picker, ArrayList<String> values, float value) {
        // Uses the custom dropdown row layout under the full-colour flag and the platform spinner
        // item otherwise.
        ArrayAdapter<String> adapter;
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR)
            adapter = new ArrayAdapter<>(this, R.layout.rm_spinner_dropdown_simple_number_text, values);
        else
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, values);

        // Example: 1013.7 truncates to 1013 and finds index 113, while 850 is not in the list and
        // gives -1. Row 0 ("900") is then shown, and the record keeps 850 until another row is
        // picked.
        int index = values.indexOf(String.format("%d", (int) value));
        if (index < 0) index = 0;

        picker.setAdapter(adapter);
        // PickerListener compares against this tag, so the tag must equal the selected row.
        picker.setSelection(index);
        picker.setTag(index);
    }

    /**
     * Fills the rise and fall lines from the record's amount and hours; Locale.ENGLISH keeps any
     * decimal separator a dot whatever the device language.
     */
    void updateInfoLabels() {
        labelRiseInfo.setText(String.format(Locale.ENGLISH, NSLocalizedString(R.string.ID18_14), alertSettings.apcralarm, alertSettings.apcrdtalarm));
        labelFallInfo.setText(String.format(Locale.ENGLISH, NSLocalizedString(R.string.ID18_13), alertSettings.apcfalarm, alertSettings.apcfdtalarm));
    }

    /**
     * All four flags are copied on every change, so the order in which switches are toggled does
     * not matter.
     */
    void updateSwitchDataInRecord() {
        alertSettings.aploalarmactive = switchLow.isChecked();
        alertSettings.aphialarmactive = switchHigh.isChecked();
        alertSettings.apcralarmactive = switchRise.isChecked();
        alertSettings.apcfalarmactive = switchFall.isChecked();

        // Set on every switch change, just as PickerListener sets the same flag for spinner
        // changes.
        GlobalData.alertSettingsChanged = true;
    }

    /**
     * Compares atControl by reference with the six spinners; a view that is none of them changes
     * nothing.
     */
    void updateFloatInRecord(float newValue, View atControl) {
        if (atControl == pickerLow) alertSettings.aploalarm = newValue;
        if (atControl == pickerHigh) alertSettings.aphialarm = newValue;
        if (atControl == pickerRise) alertSettings.apcralarm = newValue;
        if (atControl == pickerRiseTime) alertSettings.apcrdtalarm = newValue;
        if (atControl == pickerFall) alertSettings.apcfalarm = newValue;
        if (atControl == pickerFallTime) alertSettings.apcfdtalarm = newValue;
    }

    // Shortcut for resource strings
    private String NSLocalizedString(int text_id){
        return getResources().getString(text_id);
    }
}
