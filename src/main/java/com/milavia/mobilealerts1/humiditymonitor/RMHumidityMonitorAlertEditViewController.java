/*
 * Edits the humidity monitor alarm settings of one dashboard entry. The entry is found by the
 * index passed in the intent, and four averages are selected with a segment. updateEditAndSwitch
 * copies the selected average's record fields into loValue, hiValue, timeValue and repeatValue and
 * into the switches and pickers. The switch and picker listeners then call updateDataInRecord,
 * which writes all of that average's fields back at once, and they set
 * GlobalData.alertSettingsChanged. Back stores the entry at its index again and returns RESULT_OK.
 * A timer started in initViewController checks push messages every 250 ms while this screen is the
 * active controller, and onDestroy stops it.
 */
package com.milavia.mobilealerts1.humiditymonitor;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorAlarmSettingsRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Edits the average humidity alerts of a humidity monitor. The segment picks the average
 * (3 h, 24 h, 7 d, 30 d); for it the low and high limit with their switches, the alert time with
 * its switch, the repeat count and the not-on-Sunday/Monday flag are shown. Changes go straight
 * into the alarm settings record of the dashboard entry, which is stored back on back.
 */
public class RMHumidityMonitorAlertEditViewController extends Activity {

    /**
     * Reassigned from the theme calls in onCreate and initViewController, which return the layout
     * they style.
     */
    LinearLayout linearLayoutMain;
    RMStatusBar statusBar;

    RMGlobalData GlobalData;
    public RMSensorDeviceRecord sensorDeviceRec;
    public RMHumidityMonitorAlarmSettingsRecord alertSettings;

    /**
     * Index into GlobalData.arrayDashBoard. It is read in onCreate to find the record and used
     * again in onBackPressed to store it.
     */
    public int sensorDashboardIndex = 0;
    /**
     * It must be 0..3, because it indexes segmentButtons and the label name arrays. Otherwise an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public int selectedSegmentIndex;
    public RMScannedSensorRecord sensorRec;
    public ENUM_SENSOR_TYPE sensorType;

    public LinearLayout labelHeaderBackground, labelBackgroundLow, labelBackgroundHigh, labelBackgroundTime, labelBackgroundNotSunMo;
    public TextView labelDescription, labelLow, labelLowInfo, labelHigh, labelHighInfo, labelTime, labelTimeInfo, labelRepeat, labelNotSunMo;
    public CheckBox switchLow, switchHigh, switchTime, switchNotSunMo;
    public Spinner pickerLow, pickerHigh, pickerTime, pickerRepeat;

    public SegmentedRadioGroup segmentChannel;
    /**
     * In segment order 3 h, 24 h, 7 d, 30 d, matching selectedSegmentIndex 0..3.
     */
    RadioButton[] segmentButtons = new RadioButton[4];

    // values of the selected segment; only the edited one changes, the rest are written back as loaded
    float loValue, hiValue;
    int timeValue, repeatValue;
    // true while the controls are loaded from the record, so the switch listeners store nothing
    boolean updatingControls = false;
    // cyclic timer of this screen, cancelled when the screen is destroyed
    Timer timer;

    // humidity in %, times of day in 30 minute steps, repeat counts
    public ArrayList<String> arrValueForPicker, arrTimeForPicker, arrRepeatForPicker;

    /**
     * The status bar's back button and back area both go through onBackPressed, so every way out
     * stores the record.
     */
    View.OnClickListener BackListener = new View.OnClickListener() { public void onClick(View v) { onBackPressed(); } };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, and throws
        // otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GlobalData = (RMGlobalData)getApplicationContext();
        GlobalData.setGlobalFontScale(this);
        setContentView(R.layout.rm_humidity_monitor_alertedit_viewcontroller);
        GlobalData.setKeepScreenOn(this);

        View contentRoot = findViewById(R.id.RMHumidityMonitorAlertEdit_Main_LayoutEdit);
        // The status bar and linearLayoutMain below are both given the same layout id.
        statusBar = new RMStatusBar(this, contentRoot, 0);

        linearLayoutMain = (LinearLayout) findViewById(R.id.RMHumidityMonitorAlertEdit_Main_LayoutEdit);
        GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);

        GlobalData.FAVerifyTheme(this.getClass().toString());

        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);

        // The screen has no right-hand action, so that button is hidden but still takes its space.
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
        statusBar.leftButton.setOnClickListener(this.BackListener);
        statusBar.layoutBack.setOnClickListener(this.BackListener);

        labelHeaderBackground = (LinearLayout) findViewById(R.id.RMHumidityMonitorAlertEdit_layoutTop);
        labelDescription = (TextView) findViewById(R.id.RMHumidityMonitorAlertEdit_Label_Description);

        segmentChannel = (SegmentedRadioGroup) findViewById(R.id.RMHumidityMonitorAlertEdit_Segment);
        segmentButtons[0] = (RadioButton) findViewById(R.id.RMHumidityMonitorAlertEdit_Button_01);
        segmentButtons[1] = (RadioButton) findViewById(R.id.RMHumidityMonitorAlertEdit_Button_02);
        segmentButtons[2] = (RadioButton) findViewById(R.id.RMHumidityMonitorAlertEdit_Button_03);
        segmentButtons[3] = (RadioButton) findViewById(R.id.RMHumidityMonitorAlertEdit_Button_04);

        labelBackgroundLow = (LinearLayout) findViewById(R.id.RMHumidityMonitorAlertEdit_Layout_Low);
        labelLow = (TextView) findViewById(R.id.RMHumidityMonitorAlertEdit_Label_Low);
        labelLowInfo = (TextView) findViewById(R.id.RMHumidityMonitorAlertEdit_Label_LowInfo);
        switchLow = (CheckBox) findViewById(R.id.RMHumidityMonitorAlertEdit_Switch_Low);
        pickerLow = (Spinner) findViewById(R.id.RMHumidityMonitorAlertEdit_Spinner_Low);

        labelBackgroundHigh = (LinearLayout) findViewById(R.id.RMHumidityMonitorAlertEdit_Layout_High);
        labelHigh = (TextView) findViewById(R.id.RMHumidityMonitorAlertEdit_Label_High);
        labelHighInfo = (TextView) findViewById(R.id.RMHumidityMonitorAlertEdit_Label_HighInfo);
        switchHigh = (CheckBox) findViewById(R.id.RMHumidityMonitorAlertEdit_Switch_High);
        pickerHigh = (Spinner) findViewById(R.id.RMHumidityMonitorAlertEdit_Spinner_High);

        labelBackgroundTime = (LinearLayout) findViewById(R.id.RMHumidityMonitorAlertEdit_Layout_Time);
        labelTime = (TextView) findViewById(R.id.RMHumidityMonitorAlertEdit_Label_Time);
        labelTimeInfo = (TextView) findViewById(R.id.RMHumidityMonitorAlertEdit_Label_TimeInfo);
        labelRepeat = (TextView) findViewById(R.id.RMHumidityMonitorAlertEdit_Label_Repeat);
        switchTime = (CheckBox) findViewById(R.id.RMHumidityMonitorAlertEdit_Switch_Time);
        pickerTime = (Spinner) findViewById(R.id.RMHumidityMonitorAlertEdit_Spinner_Time);
        pickerRepeat = (Spinner) findViewById(R.id.RMHumidityMonitorAlertEdit_Spinner_Repeat);

        labelBackgroundNotSunMo = (LinearLayout) findViewById(R.id.RMHumidityMonitorAlertEdit_Layout_NotSunMo);
        labelNotSunMo = (TextView) findViewById(R.id.RMHumidityMonitorAlertEdit_Label_NotSunMo);
        switchNotSunMo = (CheckBox) findViewById(R.id.RMHumidityMonitorAlertEdit_Switch_NotSunMo);

        Intent intent = getIntent();
        // The intent must carry extras with all four keys: getExtras() is dereferenced without a
        // null check. The sensor type arrives under the key "unitValue".
        this.sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");
        this.sensorRec = (RMScannedSensorRecord) intent.getExtras().getSerializable("sensorRec");
        this.sensorType = (ENUM_SENSOR_TYPE) intent.getExtras().getParcelable("unitValue");
        this.selectedSegmentIndex = intent.getExtras().getInt("selectedSegmentIndex");

        // This is the sensor record including the alert data
        this.sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        // alertSettings is a reference to the record's own settings object, not a copy, so every
        // edit below changes the dashboard entry in place.
        this.alertSettings = sensorDeviceRec.alarmSettingsHumidityMonitor;

        // initViewController needs sensorRec and alertSettings, so it has to run after they are
        // read above.
        initViewController();
    }

    public void initViewController() {

        int textColor = Color.BLACK;
        // Only the full-background mode takes the text color from the theme; otherwise the text
        // stays black.
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR) textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);

        int alertSettingsLightBackgroundColor = GlobalData.globalTheme.getBackgroundColorForAlertSettingsLight( GlobalData.globalLigthgreyColor );
        int alertSettingsDarkBackgroundColor = GlobalData.globalTheme.getBackgroundColorForAlertSettingsDark( GlobalData.globalDarkgreyColor );

        // Full-background mode uses theme colors with rounded first and last rows. The other mode
        // alternates white and dark grey rows.
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            labelHeaderBackground.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForBlueTopLabel( GlobalData.globalBlueColor ));
            GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundLow, 15, alertSettingsLightBackgroundColor);
            labelBackgroundHigh.setBackgroundColor(alertSettingsDarkBackgroundColor);
            labelBackgroundTime.setBackgroundColor(alertSettingsLightBackgroundColor);
            GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundNotSunMo, 240, alertSettingsDarkBackgroundColor);
        } else {
            labelHeaderBackground.setBackgroundColor(GlobalData.globalDarkgreyColor);
            labelDescription.setTextColor(Color.WHITE);

            // the dark grey rows get white text
            labelBackgroundLow.setBackgroundColor(Color.WHITE);
            labelBackgroundHigh.setBackgroundColor(GlobalData.globalDarkgreyColor);
            labelBackgroundTime.setBackgroundColor(Color.WHITE);
            labelBackgroundNotSunMo.setBackgroundColor(GlobalData.globalDarkgreyColor);
            labelHigh.setTextColor(Color.WHITE);
            labelHighInfo.setTextColor(Color.WHITE);
            labelNotSunMo.setTextColor(Color.WHITE);
        }

        // Sample sensors show their built-in name, and all other sensors show the description the
        // user entered.
        if(GlobalData.isSampleSensorID(this.sensorRec.sensorID))
            labelDescription.setText(GlobalData.getSampleSensorNameString( this.sensorRec.sensorID));
        else
            labelDescription.setText(this.sensorRec.sensorUserDescription);

        labelLowInfo.setText(NSLocalizedString(R.string.EDITALERT_05));
        labelHighInfo.setText(NSLocalizedString(R.string.EDITALERT_06));
        labelTime.setText(NSLocalizedString(R.string.EDITALERT_09));
        labelTimeInfo.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERT_EDIT_TIME_INFO));
        labelRepeat.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERT_EDIT_REPEAT));
        labelNotSunMo.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERT_EDIT_NOTSUNMO));

        // Humidity from 20 up to, but not including, 99 % as in the model's humidity picker;
        // times of day 00:00..23:30; repeat counts 1..10.
        arrValueForPicker = new ArrayList<>();
        // 79 entries, "20" to "98", so a value's row is value - 20. For example, 45 % is row 25.
        for (int xIdx = 20; xIdx < 99; xIdx++) arrValueForPicker.add(String.format("%d", xIdx));
        arrTimeForPicker = new ArrayList<>();
        // 48 entries, one per 30 minutes, so row = minutes / 30. For example, 450 minutes is
        // "07:30" at row 15.
        for (int xIdx = 0; xIdx < 24 * 60; xIdx += 30) arrTimeForPicker.add(String.format("%02d:%02d", xIdx / 60, xIdx % 60));
        arrRepeatForPicker = new ArrayList<>();
        // Row = count - 1. For example, a count of 3 is row 2.
        for (int xIdx = 1; xIdx <= 10; xIdx++) arrRepeatForPicker.add(String.format("%d", xIdx));

        segmentChannel.tintColor = textColor;
        segmentChannel.forceClassicMode = false;
        segmentChannel.useInvertedColor = true;

        segmentButtons[0].setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERT_EDIT_01));
        segmentButtons[1].setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERT_EDIT_02));
        segmentButtons[2].setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERT_EDIT_03));
        segmentButtons[3].setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERT_EDIT_04));
        // The segment is checked before its listener is attached, so this first selection does not
        // trigger a reload.
        segmentChannel.check(segmentButtons[selectedSegmentIndex].getId());
        segmentChannel.changeButtonsImages(true);

        // The controls are loaded before the switch and picker listeners are attached, so loading
        // does not count as an edit.
        updateEditAndSwitch();

        segmentChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The loop maps the checked button id back to its segment index and reloads the
                // controls for that average.
                for (int x = 0; x < 4; x++) {
                    if (segmentButtons[x].getId() == checkedId) {
                        selectedSegmentIndex = x;
                        updateEditAndSwitch();
                    }
                }
                // Called after each segment change, whether or not a button matched.
                segmentChannel.updateTextColors();
            }
        });

        CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Set by updateEditAndSwitch while it loads switch states, so loading writes
                // nothing into the record.
                if (updatingControls) return;
                updateDataInRecord();
                // Global flag raised on any stored change, for code elsewhere to read.
                GlobalData.alertSettingsChanged = true;
            }
        };
        switchLow.setOnCheckedChangeListener(switchListener);
        switchHigh.setOnCheckedChangeListener(switchListener);
        switchTime.setOnCheckedChangeListener(switchListener);
        switchNotSunMo.setOnCheckedChangeListener(switchListener);

        // One listener serves all four pickers and tells them apart by the parent passed in.
        pickerLow.setOnItemSelectedListener(PickerListener);
        pickerHigh.setOnItemSelectedListener(PickerListener);
        pickerTime.setOnItemSelectedListener(PickerListener);
        pickerRepeat.setOnItemSelectedListener(PickerListener);

        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

        // The Handler is created on the UI thread here, so posted runnables run there. The Timer's
        // own thread must not touch views.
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
        // The first run is immediate, then it repeats every 250 ms until onDestroy cancels the
        // timer.
        timer.schedule(timerTask, 0, 250);
    }

    void cyclicUpdateTimer() {
        // activeViewController is set in onResume, so checks run only while this screen is the
        // active controller.
        if (GlobalData.activeViewController == this)
            GlobalData.verifyPushMessages(this);
    }

    /**
     * Only a row other than the one loaded into the picker counts as a change, as in the model's
     * picker.
     */
    AdapterView.OnItemSelectedListener PickerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // setupPicker puts the loaded row into the tag. The selection callback a Spinner
            // reports after setSelection carries that same position and is ignored here. The tag
            // must be set before this runs, or unboxing the null tag throws.
            if (position == (Integer) parent.getTag()) return;
            // Stores the new row so that reporting it again is not counted as a second change.
            parent.setTag(position);

            if (parent == pickerLow) loValue = Float.parseFloat(arrValueForPicker.get(position));
            if (parent == pickerHigh) hiValue = Float.parseFloat(arrValueForPicker.get(position));
            // Minutes after midnight. For example, row 15 becomes 450.
            if (parent == pickerTime) timeValue = position * 30;
            if (parent == pickerRepeat) repeatValue = Integer.parseInt(arrRepeatForPicker.get(position));

            // Writes all eight fields of the selected average. The unchanged ones get the values
            // loaded by updateEditAndSwitch.
            updateDataInRecord();
            GlobalData.alertSettingsChanged = true;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void onBackPressed() {

        // Send intent with all information back to parent viewcontroller
        Intent intent = getIntent();

        // Puts back the same object that was read in onCreate. Its settings have already been
        // edited in place.
        GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);

        // Returns the incoming intent with its extras as the result.
        setResult(RESULT_OK, intent);

        this.finish();
    }

    @Override
    protected void onDestroy() {
        // The timer is null if onCreate failed before initViewController. Cancelling it stops
        // further runs from being scheduled.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is set again each time the screen starts.
        statusBar.title.setText(NSLocalizedString(R.string.EDITALERT_01));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen is logged as "Edit alert " followed by the sensor ID.
        String activeScreenNameString = String.format("%s %s", "Edit alert ", this.sensorRec.sensorID);
        GlobalData.FALogScreenName(this,activeScreenNameString);

        GlobalData.activeViewController = this;

        // After a return from the background, the setting decides between closing this screen and
        // staying here with the flag cleared.
        if (GlobalData.applicationWasInBackground == true) {
            if (GlobalData.setting_always_start_with_dashboard == true) {
                finish();
            } else {
                GlobalData.applicationWasInBackground = false;
            }
        }
    }

    /**
     * Loads the selected segment. Its slots in the record's index layout are 2 (3 h) to 5 (30 d).
     */
    void updateEditAndSwitch() {
        RMHumidityMonitorAlarmSettingsRecord s = alertSettings;
        // Example: segment 0 (3 h) uses slot 2 and segment 3 (30 d) uses slot 5, for the
        // getAlert*ForIndex calls below.
        int idx = selectedSegmentIndex + 2;
        boolean timeActive = false, notSunMo = false;

        switch (selectedSegmentIndex) {
            case 0: timeValue = s.h3htime;  repeatValue = s.h3hrepeat;  timeActive = s.h3htimeactive;  notSunMo = s.h3hnotsunmo;  break;
            case 1: timeValue = s.h24htime; repeatValue = s.h24hrepeat; timeActive = s.h24htimeactive; notSunMo = s.h24hnotsunmo; break;
            case 2: timeValue = s.h7dtime;  repeatValue = s.h7drepeat;  timeActive = s.h7dtimeactive;  notSunMo = s.h7dnotsunmo;  break;
            case 3: timeValue = s.h30dtime; repeatValue = s.h30drepeat; timeActive = s.h30dtimeactive; notSunMo = s.h30dnotsunmo; break;
        }
        // The limits are read by slot index, but updateDataInRecord writes them back through the
        // named fields of the same average.
        loValue = s.getAlertValueForIndex(idx, false);
        hiValue = s.getAlertValueForIndex(idx, true);

        // HUMIDITY_MONITOR_ALERTS_1..4 name the high and 5..8 the low alert of each average
        int[] highNames = { R.string.HUMIDITY_MONITOR_ALERTS_1, R.string.HUMIDITY_MONITOR_ALERTS_2, R.string.HUMIDITY_MONITOR_ALERTS_3, R.string.HUMIDITY_MONITOR_ALERTS_4 };
        int[] lowNames = { R.string.HUMIDITY_MONITOR_ALERTS_5, R.string.HUMIDITY_MONITOR_ALERTS_6, R.string.HUMIDITY_MONITOR_ALERTS_7, R.string.HUMIDITY_MONITOR_ALERTS_8 };
        labelLow.setText(NSLocalizedString(lowNames[selectedSegmentIndex]));
        labelHigh.setText(NSLocalizedString(highNames[selectedSegmentIndex]));

        // setChecked calls switchListener whenever the state changes. Without the guard, a
        // half-loaded set of switches would be written into the record and alertSettingsChanged
        // would be raised.
        updatingControls = true;
        switchLow.setChecked(s.getAlertActiveForIndex(idx, false));
        switchHigh.setChecked(s.getAlertActiveForIndex(idx, true));
        switchTime.setChecked(timeActive);
        switchNotSunMo.setChecked(notSunMo);
        updatingControls = false;

        // The value is truncated to a whole percent before lookup. For example, 45.7 becomes "45",
        // which is row 25. A value outside 20..98 gives -1, so the first row is shown while
        // loValue keeps the record's value until the user picks a row.
        setupPicker(pickerLow, arrValueForPicker, arrValueForPicker.indexOf(String.format("%d", (int) loValue)));
        setupPicker(pickerHigh, arrValueForPicker, arrValueForPicker.indexOf(String.format("%d", (int) hiValue)));
        // A time that is not a whole 30-minute step gives -1. A step past the last row, such as
        // 1440, gives 48. setupPicker turns both into row 0, "00:00", while timeValue keeps its
        // value.
        setupPicker(pickerTime, arrTimeForPicker, (timeValue % 30 == 0) ? timeValue / 30 : -1);
        setupPicker(pickerRepeat, arrRepeatForPicker, arrRepeatForPicker.indexOf(String.format("%d", repeatValue)));
    }

    /**
     * A value not in the list shows the first row. The loaded row is kept in the tag.
     */
    void setupPicker(Spinner picker, ArrayList<String> values, int index) {
        ArrayAdapter<String> adapter;
        // Only the row layout depends on the background mode. The values and the selection logic
        // are the same in both modes.
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR)
            adapter = new ArrayAdapter<>(this, R.layout.rm_spinner_dropdown_simple_number_text, values);
        else
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, values);

        // Any index outside the list, including the -1 from a failed indexOf, becomes row 0.
        if (index < 0 || index >= values.size()) index = 0;

        picker.setAdapter(adapter);
        picker.setSelection(index);
        // The tag is the same index passed to setSelection, so PickerListener can tell a reported
        // load from a user change.
        picker.setTag(index);
    }

    /**
     * Writes the switches and the values of the selected segment into the record.
     */
    void updateDataInRecord() {
        RMHumidityMonitorAlarmSettingsRecord s = alertSettings;
        // All four switches are read every time, so a change to any one of them stores the whole
        // average.
        boolean lo = switchLow.isChecked(), hi = switchHigh.isChecked(), ta = switchTime.isChecked(), ns = switchNotSunMo.isChecked();

        // Each case writes only the fields of one average, so the other three averages keep their
        // stored values.
        switch (selectedSegmentIndex) {
            case 0:
                s.h3hloalarm = loValue;  s.h3hloalarmactive = lo;  s.h3hhialarm = hiValue;  s.h3hhialarmactive = hi;
                s.h3htime = timeValue;   s.h3hrepeat = repeatValue; s.h3htimeactive = ta;    s.h3hnotsunmo = ns;
                break;
            case 1:
                s.h24hloalarm = loValue; s.h24hloalarmactive = lo; s.h24hhialarm = hiValue; s.h24hhialarmactive = hi;
                s.h24htime = timeValue;  s.h24hrepeat = repeatValue; s.h24htimeactive = ta;  s.h24hnotsunmo = ns;
                break;
            case 2:
                s.h7dloalarm = loValue;  s.h7dloalarmactive = lo;  s.h7dhialarm = hiValue;  s.h7dhialarmactive = hi;
                s.h7dtime = timeValue;   s.h7drepeat = repeatValue; s.h7dtimeactive = ta;    s.h7dnotsunmo = ns;
                break;
            case 3:
                s.h30dloalarm = loValue; s.h30dloalarmactive = lo; s.h30dhialarm = hiValue; s.h30dhialarmactive = hi;
                s.h30dtime = timeValue;  s.h30drepeat = repeatValue; s.h30dtimeactive = ta;  s.h30dnotsunmo = ns;
                break;
        }
    }

    // Shortcut for resource strings
    private String NSLocalizedString(int text_id){
        // The string is looked up in the app resources for the current locale.
        return getResources().getString(text_id);
    }
}
