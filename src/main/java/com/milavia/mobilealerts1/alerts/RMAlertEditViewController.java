/*
 * Lets the user edit the alert limits of one measured value of a sensor device held in the shared
 * dashboard list. onCreate reads the caller's intent extras and takes the device record from
 * GlobalData.arrayDashBoard. initViewController then works out the value index, fills the edit
 * fields and checkboxes from the record's alarm settings, builds a list of whole-number picker
 * entries from a per-sensor valid range, and starts a 250 ms UI timer. Touching a limit field
 * swaps it for a Spinner; when the Spinner closes, the chosen value is written into the record.
 * Checkbox changes write the active flags into the same record and set
 * GlobalData.alertSettingsChanged, and onBackPressed stores the record back at its dashboard index
 * before finishing.
 */
package com.milavia.mobilealerts1.alerts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMGlobalData.UNIT_ENUM_TYPE;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RM3Plus1AlarmSettingsRecord;
import com.milavia.mobilealerts1.Records.RMAlarmSettingsRecord;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorAlarmSettingsRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every lifecycle method and helper here relies on the application object being an RMGlobalData,
 * because each one casts getApplicationContext() to that class.
 */
public class RMAlertEditViewController extends Activity {

    LinearLayout linearLayoutMain;
    RMStatusBar statusBar;

    /**
     * Application-wide state set in onCreate; several methods shadow it with a local of the same
     * name that refers to the same application object.
     */
    RMGlobalData GlobalData;
    /**
     * The device record whose alarm settings are shown and changed; every switch and picker
     * handler writes into this object directly.
     */
    public RMSensorDeviceRecord sensorDeviceRec;

    /**
     * Lists per sensor type, all indexed by sensorRealIndex; arrayUnitsStr is fetched again in
     * onResume.
     */
    public ArrayList<String> arrayValueDescriptions, arrayUnitsStr;
    public ArrayList<UNIT_ENUM_TYPE> arrayUnits;

    /**
     * Unit of the edited value. It picks the text format ("%5.0f" for ppm, "%5.1f" otherwise),
     * Fahrenheit conversion for temperatures, and which controls are hidden.
     */
    public UNIT_ENUM_TYPE unitValue;
    /**
     * Value index received from the caller; for sensor type 11 it selects the block of four
     * channels, otherwise it is used as is.
     */
    public int sensorSelectedIndexX;
    /**
     * Index into the unit lists and into the alarm fields. For type 11 it is channel +
     * sensorSelectedIndexX * 4, so channel 2 with sensorSelectedIndexX 1 gives 6, which the type
     * 11 methods map to h3.
     */
    public int sensorRealIndex;
    /**
     * Position of sensorDeviceRec in GlobalData.arrayDashBoard, used to read the record in
     * onCreate and to write it back in onBackPressed.
     */
    public int sensorDashboardIndex = 0;

    public LinearLayout labelHeaderBackground, labelBackgroundMinimum, labelBackgroundMaximum, labelBackgroundRange, labelBackgroundAlertTime, labelSegmentBackground;
    public TextView labelDescription, labelMaximum, labelMaximumInfo, labelMaximumUnit, labelMinimum, labelMinimumInfo, labelMinimumUnit, labelRange, labelRangeInfo;
    public TextView labelUnitRangeMinimum, labelUnitRangeMaximum, labelSmaller, labelGreater, labelGreaterRange, labelSmallerRange, labelAlertTime, labelTimeInfo;
    public EditText editMinimum, editMaximum, editRangeMinimum, editRangeMaximum;
    public CheckBox switchMinimum, switchMaximum, switchRange, switchAlertTime;

    public ImageView imageEditMinimum, imageEditMaximum, imageEditRangeMinimum, imageEditRangeMaximum;
    public String valueDescriptionString;
    public RMScannedSensorRecord sensorRec;
    /**
     * Adapter of the Spinner that is currently open. It stays null until the first picker is
     * shown, and it is polled by cyclicUpdateTimer to see whether the dropdown is open.
     */
    ListeningArrayAdapter<String> spinnerArrayAdapterX = null;
    /**
     * Set while the timer sees the dropdown open, so that the step from open to closed can be
     * caught once and turned into a closePicker call.
     */
    boolean pickerExpanded = false;
    /**
     * The single repeating timer of this screen; it is replaced on every initViewController call
     * and cancelled in onDestroy.
     */
    Timer cyclicTimer = null;

    /**
     * Refers to the same list object as arrValueForPicker; the picker adapters and the value
     * lookups read this list.
     */
    public ArrayList<String> pickerViewArray;
    /**
     * Static, so the channel names are shared by every instance of this screen and rebuilt each
     * time a type 11 sensor is initialised.
     */
    public static ArrayList<String> arraySegmentDescriptionsStr;

    /**
     * Bounds of the picker entries, first assigned in the sensor's native unit and turned into
     * Fahrenheit when Celsius is not selected.
     */
    public float valid_minimum_value, valid_maximum_value;
    public ArrayList<String> arrValueForPicker;
    public static int selectedSegmentIndex;

    // edit field and spinner of the currently edited value
    public EditText pickerEdit;
    /**
     * The Spinner that is shown or hidden right now. GONE means no picker is open, and every edit
     * handler tests this before opening another one.
     */
    Spinner myPickerView;
    Spinner myPickerView_Edit_Minimum, myPickerView_Edit_Maximum, myPickerView_Edit_RageMinimum, myPickerView_Edit_RageMaximum;
    /**
     * Makes closePicker skip the first call after a picker opens, because setSelection on the new
     * adapter can fire onItemSelected before the user has chosen anything.
     */
    public boolean allowPickerToClose;
    /**
     * Entry index chosen when the picker opened; buttonHideRemotePicker compares it with the final
     * selection to decide whether the settings changed.
     */
    public int pickerArrayIndex;
    /**
     * First taken from the "unitValue" extra, then overwritten in initViewController with the type
     * resolved from the sensor ID.
     */
    public RMGlobalData.ENUM_SENSOR_TYPE sensorType;

    /**
     * Both back controls of the status bar go through onBackPressed, so the record is written back
     * whichever one is used.
     */
    View.OnClickListener BackListener = new View.OnClickListener() { public void onClick(View v) { onBackPressed(); } };

    /**
     * Static, so the channel selector of the most recently created instance is the one this field
     * refers to.
     */
    public static SegmentedRadioGroup segmentChannel;

    RadioButton segmentButton1;
    RadioButton segmentButton2;
    RadioButton segmentButton3;
    RadioButton segmentButton4;

    /**
     * Binds the views, reads the caller's extras and takes the device record before
     * initViewController runs; every step below needs the layout set first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Casting fails with a ClassCastException if the application class is not RMGlobalData.
        GlobalData = (RMGlobalData)getApplicationContext();
        GlobalData.setGlobalFontScale(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rm_alertsedit_viewcontroller);
        GlobalData.setKeepScreenOn(this);

        // The status bar is attached to the same root layout that is scaled and themed below.
        View contentRoot = findViewById(R.id.RMAlertsEdit_Main_LayoutEdit);
        statusBar = new RMStatusBar(this, contentRoot, 0);

        linearLayoutMain = (LinearLayout) findViewById(R.id.RMAlertsEdit_Main_LayoutEdit);
        // The root is fetched a second time as a LinearLayout so it can be passed to the global
        // scaler.
        GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);

        GlobalData.FAVerifyTheme(this.getClass().toString());

        // The theme helper returns the layout it worked on, and that result replaces the field.
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);

        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
        statusBar.leftButton.setOnClickListener(this.BackListener);
        statusBar.layoutBack.setOnClickListener(this.BackListener);

        labelHeaderBackground = (LinearLayout) findViewById(R.id.RMAlertsEdit_layoutTop);
        labelDescription = (TextView) findViewById(R.id.RMAlertsEdit_Label_Description);

        labelSegmentBackground = (LinearLayout)findViewById(R.id.RMAlertsEdit_Layout_Segment);
        segmentChannel = (SegmentedRadioGroup) findViewById(R.id.RMAlertsEdit_Segment);
        segmentButton1 = (RadioButton)findViewById(R.id.RMAlertsEdit_Button_01);
        segmentButton2 = (RadioButton)findViewById(R.id.RMAlertsEdit_Button_02);
        segmentButton3 = (RadioButton)findViewById(R.id.RMAlertsEdit_Button_03);
        segmentButton4 = (RadioButton)findViewById(R.id.RMAlertsEdit_Button_04);

        // The third channel button starts with black text; theme 0 gives this color to the checked
        // button in the channel listener.
        segmentButton1.setTextColor(Color.WHITE);
        segmentButton2.setTextColor(Color.WHITE);
        segmentButton3.setTextColor(Color.BLACK);
        segmentButton4.setTextColor(Color.WHITE);

        labelBackgroundMinimum = (LinearLayout) findViewById(R.id.RMAlertsEdit_Layout_Edit_Minimum);
        labelMinimum = (TextView) findViewById(R.id.RMAlertsEdit_Label_Minimum);
        switchMinimum = (CheckBox) findViewById(R.id.RMAlertsEdit_Switch_Minimum);
        labelMinimumInfo = (TextView) findViewById(R.id.RMAlertsEdit_Label_MinimumInfo);
        labelMinimumUnit = (TextView) findViewById(R.id.RMAlertsEdit_Label_MinimumUnit);
        editMinimum = (EditText) findViewById(R.id.RMAlertsEdit_Edit_Minimum);

        labelBackgroundMaximum = (LinearLayout) findViewById(R.id.RMAlertsEdit_Layout_Edit_Maximum);
        labelMaximum = (TextView) findViewById(R.id.RMAlertsEdit_Label_Maximum);
        switchMaximum = (CheckBox) findViewById(R.id.RMAlertsEdit_Switch_Maximum);
        labelMaximumInfo = (TextView) findViewById(R.id.RMAlertsEdit_Label_MaximumInfo);
        labelMaximumUnit = (TextView) findViewById(R.id.RMAlertsEdit_Label_MaximumUnit);
        editMaximum = (EditText) findViewById(R.id.RMAlertsEdit_Edit_Maximum);

        labelBackgroundRange = (LinearLayout) findViewById(R.id.RMAlertsEdit_Layout_Edit_Range);
        labelRange = (TextView) findViewById(R.id.RMAlertsEdit_Label_Range);
        switchRange = (CheckBox) findViewById(R.id.RMAlertsEdit_Switch_Range);
        labelRangeInfo = (TextView) findViewById(R.id.RMAlertsEdit_Label_RangeInfo);
        labelUnitRangeMinimum = (TextView) findViewById(R.id.RMAlertsEdit_Label_RangeMinimumUnit);
        labelUnitRangeMaximum = (TextView) findViewById(R.id.RMAlertsEdit_Label_RangeMaximumUnit);
        editRangeMinimum = (EditText) findViewById(R.id.RMAlertsEdit_Edit_RangeMinimum);
        editRangeMaximum = (EditText) findViewById(R.id.RMAlertsEdit_Edit_RangeMaximum);
        labelSmaller = (TextView) findViewById(R.id.RMAlertsEdit_Label_Smaller);
        labelGreater = (TextView) findViewById(R.id.RMAlertsEdit_Label_Greater);
        labelGreaterRange = (TextView) findViewById(R.id.RMAlertsEdit_Label_RangeGreater);
        labelSmallerRange = (TextView) findViewById(R.id.RMAlertsEdit_Label_RangeSmaller);
        imageEditMinimum = (ImageView) findViewById(R.id.RMAlertsEdit_Image_EditMinimum);
        imageEditMaximum = (ImageView) findViewById(R.id.RMAlertsEdit_Image_EditMaximum);
        imageEditRangeMinimum = (ImageView) findViewById(R.id.RMAlertsEdit_Image_RangeMinimum);
        imageEditRangeMaximum = (ImageView) findViewById(R.id.RMAlertsEdit_Image_RangeMaximum);

        labelBackgroundAlertTime = (LinearLayout) findViewById(R.id.RMAlertsEdit_Layout_Alert_Time);
        labelAlertTime = (TextView) findViewById(R.id.RMAlertsEdit_Label_Alert_Time);
        switchAlertTime = (CheckBox) findViewById(R.id.RMAlertsEdit_Switch_Alert_Time);
        labelTimeInfo = (TextView) findViewById(R.id.RMAlertsEdit_Label_Alert_Time_Info);

        // Get dashboard index sent from last viewcontroller
        Intent intent = getIntent();
        // The caller must supply these extras; getExtras() returns null when the intent has none,
        // which would throw here.
        this.sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");
        this.sensorRec = (RMScannedSensorRecord) intent.getExtras().getSerializable("sensorRec");
        // The extra is named "unitValue" but is cast to a sensor type; initViewController then
        // replaces this value with one derived from the sensor ID.
        this.sensorType = (RMGlobalData.ENUM_SENSOR_TYPE) intent.getExtras().getParcelable("unitValue");
        this.sensorSelectedIndexX = intent.getExtras().getInt("sensorSelectedIndex");
        this.valueDescriptionString = intent.getExtras().getString("valueDescriptionString");

        // This is the sensor record including the alert data
        this.sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);

        // Everything that depends on the sensor type and value index is set up in
        // initViewController, so a channel change can rebuild it by calling that method again.
        initViewController();
    }

    /**
     * Rebuilds the whole editing state for the current sensor and index, from listeners, texts and
     * colors to checkbox and edit values, picker entries and the timer. It runs from onCreate and
     * again from actionChannelChanged, and each run adds the same listeners again in place of the
     * earlier ones.
     */
    public void initViewController() {

        // resolve the sensor type from the sensor id
        this.sensorType = GlobalData.deviceGetTypeByIDString(this.sensorRec.sensorID);

        // The touch handlers return false so the EditText still gets the event; since the fields
        // are made non-focusable below, no keyboard opens and the only way to change a value is
        // through the picker.
        editMinimum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN opens the picker, so one tap opens it once and not again on the
                // matching ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_DOWN) editLabelMinimunEditDidBegin();
                return false;
            }
        });

        editMaximum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) editLabelMaximumEditDidBegin();
                return false;
            }
        });

        editRangeMinimum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) editRangeMinimumEditDidBegin();
                return false;
            }
        });

        editRangeMaximum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) editRangeMaximumEditDidBegin();
                return false;
            }
        });

        switchMinimum.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                minimumChanged();
            }
        });
        switchMaximum.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                maximumChanged();
            }
        });
        switchRange.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rangeChanged();
            }
        });
        switchAlertTime.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                timeChanged();
            }
        });

        // Symbols shown between the labels and the edit fields: below the minimum, above the
        // maximum, and for the range either outside bound.
        labelSmaller.setText("<");
        labelGreater.setText(">");
        labelGreaterRange.setText("& >");
        labelSmallerRange.setText("<");

        // Subviews get black text unless the full background color mode is on, in which case the
        // theme's text color is used.
        int textColor = Color.BLACK;
        if(GlobalData.DASHBOARD_FULL_BG_COLOR) textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);

        // With theme 0 the edit fields keep black text even when the themed text color differs.
        if (GlobalData.globalTheme.themeNr == 0) {
            editMinimum.setTextColor(Color.BLACK);
            editMaximum.setTextColor(Color.BLACK);
            editRangeMinimum.setTextColor(Color.BLACK);
            editRangeMaximum.setTextColor(Color.BLACK);
        }

        // The channel selector is hidden by default and only shown again for type 11 sensors
        // further down.
        labelSegmentBackground.setVisibility(View.GONE);

        int alertSettingsLightBackgroundColor = GlobalData.globalTheme.getBackgroundColorForAlertSettingsLight( GlobalData.globalLigthgreyColor );
        int alertSettingsDarkBackgroundColor = GlobalData.globalTheme.getBackgroundColorForAlertSettingsDark( GlobalData.globalDarkgreyColor );

        // In full background color mode the rows alternate light and dark theme colors. For type
        // 18 the alert time row is the one after the range row, so it gets the rounded background
        // there; otherwise the range row gets it.
        if(GlobalData.DASHBOARD_FULL_BG_COLOR) {
            int bluetopLableColor = GlobalData.globalTheme.getBackgroundColorForBlueTopLabel( GlobalData.globalBlueColor );
            labelHeaderBackground.setBackgroundColor( bluetopLableColor );

            GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundMinimum, 15, alertSettingsLightBackgroundColor);

            labelBackgroundMaximum.setBackgroundColor(alertSettingsDarkBackgroundColor);

            if(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H) {
                labelBackgroundRange.setBackgroundColor(alertSettingsLightBackgroundColor);
                GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundAlertTime, 240, alertSettingsDarkBackgroundColor);
            } else {
                GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundRange, 240, alertSettingsLightBackgroundColor);
            }

            labelAlertTime.setGravity(Gravity.CENTER_VERTICAL);
            labelMaximum.setGravity(Gravity.CENTER_VERTICAL);
            labelMinimum.setGravity(Gravity.CENTER_VERTICAL);
            labelRange.setGravity(Gravity.CENTER_VERTICAL);

        } else {
            labelHeaderBackground.setBackgroundColor(GlobalData.globalDarkgreyColor);
            labelDescription.setTextColor(Color.WHITE);

            labelBackgroundMinimum.setBackgroundColor(Color.WHITE);
            labelMinimumInfo.setBackgroundColor(Color.WHITE);
            labelMaximum.setTextColor(Color.WHITE);
            labelMaximumInfo.setTextColor(Color.WHITE);
            labelMaximumUnit.setTextColor(Color.WHITE);
            labelBackgroundMaximum.setBackgroundColor(GlobalData.globalDarkgreyColor);

            labelBackgroundAlertTime.setBackgroundColor(GlobalData.globalDarkgreyColor);
            labelBackgroundRange.setBackgroundColor(Color.WHITE);

            labelAlertTime.setTextColor(Color.WHITE);
            labelTimeInfo.setTextColor(Color.WHITE);
        }

        // Type 11 sensors have four channels; the segmented selector picks the channel, and
        // choosing one reinitialises the screen for the new index.
        if(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH) {

            labelSegmentBackground.setVisibility( View.VISIBLE );
            labelSegmentBackground.setBackgroundColor(Color.TRANSPARENT);

            segmentChannel.tintColor = textColor;
            segmentChannel.forceClassicMode = false;
            segmentChannel.useInvertedColor = true;
            segmentChannel.changeButtonsImages(true);

            // The four channel captions come from localized resources and are also kept in the
            // static list.
            arraySegmentDescriptionsStr = new ArrayList<>();
            arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_02));
            arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_03));
            arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_04));
            arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_05));

            segmentButton1.setText(arraySegmentDescriptionsStr.get(0));
            segmentButton2.setText(arraySegmentDescriptionsStr.get(1));
            segmentButton3.setText(arraySegmentDescriptionsStr.get(2));
            segmentButton4.setText(arraySegmentDescriptionsStr.get(3));

            // On a change every button text is reset, and in theme 0 the checked one is turned
            // black. The position of the checked child, from 0 to 3, becomes the new channel.
            segmentChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    int count = group.getChildCount();
                    for (int x = 0; x < count; x++) {
                        // The cast assumes every child of the group is a RadioButton; any other
                        // child type would throw here.
                        RadioButton btn = (RadioButton) group.getChildAt(x);
                        if(GlobalData.globalTheme.themeNr == 0) btn.setTextColor(Color.WHITE);

                        if (group.getChildAt(x).getId() == checkedId) {
                            int index = x;

                            if(GlobalData.globalTheme.themeNr == 0) {
                                btn.setTextColor(Color.BLACK);
                            }

                            RMDbgLog.i("RMINFO", "Radio check index " +index+" checkedId: "+checkedId);
                            // actionChannelChanged calls initViewController, which registers this
                            // listener once more on the same group.
                            actionChannelChanged(index);
                        }
                    }

                    // Other themes leave text colors to the segmented group itself.
                    if(GlobalData.globalTheme.themeNr != 0) {
                        segmentChannel.updateTextColors();
                    }
                }
            });
        }

        // onResume and actionChannelChanged later replace these backgrounds with a drawable.
        editMinimum.setBackgroundColor(GlobalData.RMCOLOR_formtileInputBackgroundColor);
        editMaximum.setBackgroundColor(GlobalData.RMCOLOR_formtileInputBackgroundColor);
        editRangeMinimum.setBackgroundColor(GlobalData.RMCOLOR_formtileInputBackgroundColor);

        // Non-focusable fields never take focus, so the soft keyboard stays closed and the touch
        // handlers above are the only way to start an edit.
        editMinimum.setFocusable(false);
        editMaximum.setFocusable(false);
        editRangeMinimum.setFocusable(false);
        editRangeMaximum.setFocusable(false);

        // The alert time row is only kept visible for sensor types 0E and 18.
        if (sensorType != ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H && sensorType != ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H){
            labelBackgroundAlertTime.setVisibility(View.GONE);
            labelAlertTime.setVisibility(View.GONE);
            switchAlertTime.setVisibility(View.GONE);
            labelTimeInfo.setVisibility(View.GONE);
        }

        // Sample sensors show a name taken from GlobalData; real sensors show the user's
        // description from the scanned record.
        if(GlobalData.isSampleSensorID(this.sensorRec.sensorID))
            labelDescription.setText(GlobalData.getSampleSensorNameString( this.sensorRec.sensorID));
        else
            labelDescription.setText(this.sensorRec.sensorUserDescription);

        Bitmap pencilImage = GlobalData.globalTheme.getSymbolForPencil();

        imageEditMaximum.setImageBitmap(pencilImage);
        imageEditMinimum.setImageBitmap(pencilImage);
        imageEditRangeMaximum.setImageBitmap(pencilImage);
        imageEditRangeMinimum.setImageBitmap(pencilImage);

        // These lists are per sensor type and are all read with sensorRealIndex below.
        this.arrayValueDescriptions = GlobalData.deviceGetValueDescriptionArray(this.sensorType);
        this.arrayUnits = GlobalData.deviceGetMeasurementUnitArray(this.sensorType);
        this.arrayUnitsStr = GlobalData.deviceGetUnitStringArray(this.sensorType);

        // For type 11, channel 3 with sensorSelectedIndexX 0 gives index 3 (ts4), and channel 0
        // with sensorSelectedIndexX 1 gives index 4 (h1).
        if(this.sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH) {
            this.sensorRealIndex = GlobalData.typ11SelectedChannel + this.sensorSelectedIndexX * 4;
        } else {
            this.sensorRealIndex = this.sensorSelectedIndexX;
        }

        // An index beyond the list for this sensor type makes get() throw
        // IndexOutOfBoundsException.
        this.unitValue = arrayUnits.get(this.sensorRealIndex);

        // Values in ppm keep only the maximum row visible. A percent switch also hides the
        // maximum's edit field, symbol and pencil, which leaves only its checkbox and label.
        if ((this.unitValue == UNIT_ENUM_TYPE.UNIT_PPM || this.unitValue == UNIT_ENUM_TYPE.UNIT_PERCENT_SWITCH )){
            labelMinimumUnit.setVisibility(View.INVISIBLE);
            labelUnitRangeMinimum.setVisibility(View.INVISIBLE);
            labelUnitRangeMaximum.setVisibility(View.INVISIBLE);
            labelMinimum.setVisibility(View.INVISIBLE);
            labelRange.setVisibility(View.INVISIBLE);
            labelMinimumInfo.setVisibility(View.INVISIBLE);
            labelRangeInfo.setVisibility(View.INVISIBLE);
            switchMinimum.setVisibility(View.INVISIBLE);
            switchRange.setVisibility(View.INVISIBLE);
            labelSmaller.setVisibility(View.INVISIBLE);
            labelGreaterRange.setVisibility(View.INVISIBLE);
            labelSmallerRange.setVisibility(View.INVISIBLE);
            editMinimum.setVisibility(View.INVISIBLE);
            editRangeMinimum.setVisibility(View.INVISIBLE);
            editRangeMaximum.setVisibility(View.INVISIBLE);
            imageEditMinimum.setVisibility(View.INVISIBLE);
            imageEditRangeMinimum.setVisibility(View.INVISIBLE);
            imageEditRangeMaximum.setVisibility(View.INVISIBLE);

            if(this.unitValue == UNIT_ENUM_TYPE.UNIT_PERCENT_SWITCH) {
                labelGreater.setVisibility(View.INVISIBLE);
                imageEditMaximum.setVisibility(View.INVISIBLE);
                editMaximum.setVisibility(View.INVISIBLE);
			}
		}

        // All four unit labels show the same unit string, the one of the edited value.
        this.labelMinimumUnit.setText(arrayUnitsStr.get(this.sensorRealIndex));
        this.labelMaximumUnit.setText(arrayUnitsStr.get(this.sensorRealIndex));
        this.labelUnitRangeMinimum.setText(arrayUnitsStr.get(this.sensorRealIndex));
        this.labelUnitRangeMaximum.setText(arrayUnitsStr.get(this.sensorRealIndex));

        // The localized text is a format string into which the value description from the intent
        // is inserted.
        this.labelMinimum.setText(String.format(NSLocalizedString(R.string.EDITALERT_02), this.valueDescriptionString));

        // A percent switch has no maximum limit to describe, so its label is just the value
        // description.
        if (this.unitValue != UNIT_ENUM_TYPE.UNIT_PERCENT_SWITCH) {
            this.labelMaximum.setText(String.format(NSLocalizedString(R.string.EDITALERT_03), this.valueDescriptionString));
        } else {
            this.labelMaximum.setText(String.format("%s", this.valueDescriptionString));
        }

        this.labelRange.setText(String.format(NSLocalizedString(R.string.EDITALERT_04), this.valueDescriptionString));

        this.labelMaximumInfo.setText(NSLocalizedString(R.string.EDITALERT_06));
        // Index 2 of type 04 and index 1 of type 17 get their own info text for the maximum row.
        if (this.sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H && this.sensorRealIndex == 2)
        {
            this.labelMaximumInfo.setText(NSLocalizedString(R.string.EDITALERT_08));
        }
        if (this.sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC && this.sensorRealIndex == 1 )
        {
            this.labelMaximumInfo.setText(NSLocalizedString(R.string.ID17_EDIT_ALERT_INFO));
        }

        this.labelMinimumInfo.setText(NSLocalizedString(R.string.EDITALERT_05));
        this.labelRangeInfo.setText(NSLocalizedString(R.string.EDITALERT_07));

        this.labelAlertTime.setText(NSLocalizedString(R.string.SMOKE_12));
        this.labelTimeInfo.setText(NSLocalizedString(R.string.EDITALERT_09));

        // Loads the current limits and flags into the controls. Types 11 and 12 use their own
        // alarm records; all other types read the common alarmsettings record through the index
        // mapping below.
        switch (this.sensorType)
        {
            case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
            {
                updateSwitchAndEditTyp11();
                break;
            }

            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
            {
                updateSwitchAndEditTyp12();
                break;
            }

            default:
            {
                RMAlarmSettingsRecord alarmSettings = this.sensorDeviceRec.alarmsettings;
                boolean alertTimeActive = alarmSettings.lsalarmactive;
                switch (this.sensorRealIndex)
                {
                    case 0:{
                        updateEditAndSwitch(alarmSettings.ts1loalarm, alarmSettings.ts1loalarmactive, alarmSettings.ts1hialarm, alarmSettings.ts1hialarmactive);
                        break;
                    }

                    // Index 1 is the second temperature for types 01, 0F and 17, the first
                    // temperature for type 18 (index 0 there seems to be another value), and
                    // humidity for all other types.
                    case 1:{
                        if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP ||
                                sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP ||
                                sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC ) {

                            updateEditAndSwitch(alarmSettings.ts2loalarm, alarmSettings.ts2loalarmactive, alarmSettings.ts2hialarm, alarmSettings.ts2hialarmactive);
                        } else if(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H ) {
                            updateEditAndSwitch(alarmSettings.ts1loalarm, alarmSettings.ts1loalarmactive, alarmSettings.ts1hialarm, alarmSettings.ts1hialarmactive);
                        } else {
                            updateEditAndSwitch(alarmSettings.hloalarm, alarmSettings.hloalarmactive, alarmSettings.hhialarm, alarmSettings.hhialarmactive);
                        }
                        break;
                    }

                    // For type 05, index 2 is a ppm value with only an upper limit, so a low limit
                    // of 0 and inactive is passed; type 18 keeps humidity here, and the others a
                    // second temperature.
                    case 2:{
                        if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
                            updateEditAndSwitch(0, false, alarmSettings.ppmhialarm, alarmSettings.ppmhialarmactive);
                        } else if(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H ) {
                            updateEditAndSwitch(alarmSettings.hloalarm, alarmSettings.hloalarmactive, alarmSettings.hhialarm, alarmSettings.hhialarmactive);
                        } else {
                            updateEditAndSwitch(alarmSettings.ts2loalarm, alarmSettings.ts2loalarmactive, alarmSettings.ts2hialarm, alarmSettings.ts2hialarmactive);
                        }
                        break;
                    }

                    // Index 3 is the second temperature for type 05 and the second humidity for
                    // all other types.
                    case 3:{
                        if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
                            updateEditAndSwitch(alarmSettings.ts2loalarm, alarmSettings.ts2loalarmactive, alarmSettings.ts2hialarm, alarmSettings.ts2hialarmactive);
                        } else {
                            updateEditAndSwitch(alarmSettings.h2loalarm, alarmSettings.h2loalarmactive, alarmSettings.h2hialarm, alarmSettings.h2hialarmactive);
                        }
                        break;
                    }
                }

                switchAlertTime.setChecked(alertTimeActive);
                break;
            }
        }

        // Picker bounds per sensor type and index, written in Celsius, percent or ppm. A
        // combination that is not listed, such as type 18 with index 0 or any type not named here,
        // leaves both fields with the values they held before.
        switch (this.sensorType) {

            case SENSOR_ID_02_TYPE_T:{
                valid_minimum_value = -29;
                valid_maximum_value = 59;
                break;
            }
            case SENSOR_ID_20_TYPE_T:{
                valid_minimum_value = -5;
                valid_maximum_value = 39;
                break;
            }
            case SENSOR_ID_03_TYPE_T_H:
            case SENSOR_ID_0E_TYPE_T_H:{
                switch (this.sensorRealIndex) {
                    case 0:{
                        valid_minimum_value = -29;
                        valid_maximum_value = 59;
                        break;
                    }
                    case 1:{
                        valid_minimum_value = 20;
                        valid_maximum_value = 99;
                        break;
                    }
                }
                break;
            }
            case SENSOR_ID_09_TYPE_T_TP_H:{
                switch (this.sensorRealIndex) {
                    case 0:{
                        valid_minimum_value = -29;
                        valid_maximum_value = 59;
                        break;
                    }
                    case 1:{
                        valid_minimum_value = 20;
                        valid_maximum_value = 99;
                        break;
                    }
                    case 2:{
                        valid_minimum_value = -49;
                        valid_maximum_value = 109;
                        break;
                    }
                }
                break;
            }
            case SENSOR_ID_0F_TYPE_T_TP:{
                switch (this.sensorRealIndex) {
                    case 0:{
                        valid_minimum_value = -9;
                        valid_maximum_value = 59;
                        break;
                    }
                    case 1:{
                        valid_minimum_value = -29;
                        valid_maximum_value = 59;
                        break;
                    }
                }
                break;
            }
            case SENSOR_ID_17_TYPE_T_AC:
            {
                valid_minimum_value = -29;
                valid_maximum_value = 59;
                break;
            }
            case SENSOR_ID_06_TYPE_T_TP_H:{
                switch (this.sensorRealIndex) {
                    case 0:{
                        valid_minimum_value = -29;
                        valid_maximum_value = 59;
                        break;
                    }
                    case 1:{
                        valid_minimum_value = 20;
                        valid_maximum_value = 99;
                        break;
                    }
                    case 2:{
                        valid_minimum_value = -29;
                        valid_maximum_value = 59;
                        break;
                    }
                }
                break;
            }
            case SENSOR_ID_01_TYPE_T_TP:{
                switch (this.sensorRealIndex) {
                    case 0:{
                        valid_minimum_value = -29;
                        valid_maximum_value = 59;
                        break;
                    }
                    case 1:{
                        valid_minimum_value = -29;
                        valid_maximum_value = 59;
                        break;
                    }
                }
                break;
            }
            case SENSOR_ID_04_TYPE_T_HS_H:{
                switch (this.sensorRealIndex) {
                    case 0:{
                        valid_minimum_value = -29;
                        valid_maximum_value = 59;
                        break;
                    }
                    case 1:{
                        valid_minimum_value = 20;
                        valid_maximum_value = 99;
                        break;
                    }
                    // With both bounds 0 the loop below adds no entries, so the picker list for
                    // this index is empty.
                    case 2: {
                        valid_minimum_value = 0;
                        valid_maximum_value = 0;
                        break;
                    }
                }
                break;
            }
            case SENSOR_ID_05_TYPE_T_TP_Q_H:{
                switch (this.sensorRealIndex) {
                    case 0:{
                        valid_minimum_value = -9;
                        valid_maximum_value = 59;
                        break;
                    }
                    case 1:{
                        valid_minimum_value = 20;
                        valid_maximum_value = 95;
                        break;
                    }
                    // The ppm value of type 05 ranges from 900 to 2000 and is stepped by 50
                    // further down.
                    case 2:{
                        valid_minimum_value = 900;
                        valid_maximum_value = 2000;
                        break;
                    }
                    case 3:{
                        valid_minimum_value = -29;
                        valid_maximum_value = 59;
                        break;
                    }
                }
                break;
            }
            case SENSOR_ID_07_TYPE_T_H_T_H:{
                switch (this.sensorRealIndex) {
                    case 0:{
                        valid_minimum_value = -9;
                        valid_maximum_value = 59;
                        break;
                    }
                    case 1:{
                        valid_minimum_value = 20;
                        valid_maximum_value = 95;
                        break;
                    }
                    case 2:{
                        valid_minimum_value = -29;
                        valid_maximum_value = 59;
                        break;
                    }
                    case 3:{
                        valid_minimum_value = 20;
                        valid_maximum_value = 99;
                        break;
                    }
                }
                break;
            }
            // For type 11, indexes 0 to 3 are the four temperature channels and indexes 4 to 7 the
            // four humidity channels, matching the field mapping in the type 11 update methods.
            case SENSOR_ID_11_TYPE_TH_TH_TH_TH: {

                switch (this.sensorRealIndex) {
                    case 0: {
                        valid_minimum_value = -9;
                        valid_maximum_value = 60;
                        break;
                    }
                    case 1:
                    case 2:
                    case 3: {
                        valid_minimum_value = -39;
                        valid_maximum_value = 60;
                        break;
                    }
                    case 4:
                    case 5:
                    case 6:
                    case 7: {
                        valid_minimum_value = 2;
                        valid_maximum_value = 99;
                        break;
                    }
                }
                break;
            }
            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH: {

                switch (this.sensorRealIndex) {
                    case 0: {
                        valid_minimum_value = -9;
                        valid_maximum_value = 59;
                        break;
                    }
                    case 1:{
                        valid_minimum_value = 20;
                        valid_maximum_value = 99;
                        break;
                    }
                }
                break;
            }
            case SENSOR_ID_18_TYPE_P_T_H: {
                switch (this.sensorRealIndex) {
                    case 1:{
                        valid_minimum_value = -29;
                        valid_maximum_value = 59;
                        break;
                    }
                    case 2:{
                        valid_minimum_value = 20;
                        valid_maximum_value = 99;
                        break;
                    }
                }
                break;
            }
            default:
                break;
        }

        // Temperature limits are shown in Fahrenheit if Celsius is not selected
        if ( unitValue == UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT && GlobalData.setting_Units_use_celsius == false )
        {
            // For example -29 becomes -20.2 and 59 becomes 138.2.
            valid_minimum_value = getFahrenheitFromCelsius( valid_minimum_value );
            valid_maximum_value = getFahrenheitFromCelsius( valid_maximum_value );

        }

       // Convert float to integer and than to string, because without decimal
        int valid_int_min = (int)valid_minimum_value;
        int valid_int_max = (int)valid_maximum_value;

        // Fill the pickerArray with integer string
        int incrementX = 1;
        this.arrValueForPicker = new ArrayList<>();

        // Only the ppm value of type 05 uses steps of 50: 900, 950, up to 1950.
        if(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H && this.sensorRealIndex == 2) incrementX = 50;

        // The upper bound itself is not added because of the strict comparison; -29 to 59 in steps
        // of 1 gives 88 entries, from "-29" to "58".
        for (int xIdx=valid_int_min; xIdx < valid_int_max; xIdx += incrementX) {
            String pickerObj = String.format("%d",xIdx);
            this.arrValueForPicker.add(pickerObj);
        }

        // Both fields share one list, so changing one changes the other.
        this.pickerViewArray = this.arrValueForPicker;
        this.allowPickerToClose = false;

        // Picker state is reset after the entries exist, so any later picker opens with the fresh
        // list.
        this.createPicker();

        // Cleared after loading, because the checkbox handlers that ran while the record was
        // loaded have already set this flag.
        GlobalData.alertSettingsChanged = false;

        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

        // mini timer to verify picker close / open
        final Handler handler = new Handler();
        // A repeated initViewController cancels the old timer, so only one tick stream is running
        // at a time.
        if (cyclicTimer != null) cyclicTimer.cancel();
        Timer timer = new Timer(false);
        cyclicTimer = timer;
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
        // Starts at once and repeats every 250 ms. Each call of initViewController, including a
        // channel change, schedules a new timer in place of the previous one.
        timer.schedule(timerTask, 0, 250);
    }

    /**
     * Loads a type 11 channel from its own alarm record; the false and true flags fill the low and
     * the high arguments of updateEditAndSwitch.
     */
    void updateSwitchAndEditTyp11() {
        int idx = this.sensorRealIndex;
        RM3Plus1AlarmSettingsRecord rec = this.sensorDeviceRec.alarmSettings3Plus1Sensor;
        updateEditAndSwitch(rec.getAlertValueForIndex(idx, false), rec.getAlertActiveForIndex(idx, false),
                rec.getAlertValueForIndex(idx, true), rec.getAlertActiveForIndex(idx, true));
    }

    /**
     * Same as the type 11 loader but reads the humidity monitor alarm record used by type 12
     * sensors.
     */
    void updateSwitchAndEditTyp12() {
        int idx = this.sensorRealIndex;
        RMHumidityMonitorAlarmSettingsRecord rec = this.sensorDeviceRec.alarmSettingsHumidityMonitor;
        updateEditAndSwitch(rec.getAlertValueForIndex(idx, false), rec.getAlertActiveForIndex(idx, false),
                rec.getAlertValueForIndex(idx, true), rec.getAlertActiveForIndex(idx, true));
    }

    /**
     * Runs on the UI thread every 250 ms. A Spinner reports onItemSelected only when the selection
     * changes, so closing the dropdown on the same entry or without picking is only noticed here,
     * as a change from open to closed.
     */
    void cyclicUpdateTimer() {

        // picker open/close detection
        if (spinnerArrayAdapterX != null) {
            if (spinnerArrayAdapterX.isExpanded()) {
                pickerExpanded = true;
            } else {
                // Check if picker was open and now closed
                if (pickerExpanded) {
                    pickerExpanded = false;
                    // closePicker hides the picker only when allowPickerToClose is already true,
                    // so a close seen right after opening is not acted on.
                    closePicker(); // Get picker index value..
                }
            }
        }

        RMGlobalData GlobalData = (RMGlobalData)getApplicationContext();
        // Pending push messages are handled only while this screen is the one marked active in
        // onResume.
        if (GlobalData.activeViewController == this)
            GlobalData.verifyPushMessages(this);
    }

    /**
     * Puts the edited record back at its dashboard index and returns the caller's own intent as
     * the result with RESULT_OK. super.onBackPressed is not called; finish() closes the screen.
     */
    @Override
    public void onBackPressed() {

        // Send intent with all information back to parent viewcontroller
        Intent intent = getIntent();

        GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);

        setResult(RESULT_OK, intent);

        this.finish();
    }

    /**
     * The title is set on every start, so it is also refreshed when the screen comes back into
     * view.
     */
    @Override
    public void onStart() {
        super.onStart();
        statusBar.title.setText(NSLocalizedString(R.string.EDITALERT_01));
    }

    /**
     * Marks this screen active for the timer's push check, refreshes the unit strings, restores
     * the stored type 11 channel, and finishes if the app came back from background with the
     * always-start-with-dashboard setting.
     */
    @Override
    public void onResume() {
        super.onResume();

        String activeScreenNameString = String.format("%s %s", "Edit alert ", this.sensorRec.sensorID);
        GlobalData.FALogScreenName(this,activeScreenNameString);

        RMGlobalData GlobalData = (RMGlobalData) getApplicationContext();
        GlobalData.activeViewController = this;

        this.arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);

        // Checking a button that differs from the current one fires the channel listener, which
        // reinitialises the screen for that channel; RadioGroup does not fire it when the id is
        // already checked. A channel outside 0 to 3 falls back to the first button.
        if(this.sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH) {
            int idx = GlobalData.typ11SelectedChannel;
            int chkId = segmentButton1.getId();
            switch(idx) {
                case 0: {
                    chkId = segmentButton1.getId();
                    break;
                }
                case 1: {
                    chkId = segmentButton2.getId();
                    break;
                }
                case 2: {
                    chkId = segmentButton3.getId();
                    break;
                }
                case 3: {
                    chkId = segmentButton4.getId();
                    break;
                }
            }

            segmentChannel.check(chkId);
        }

        // All four edit fields get the grey rounded drawable, which replaces the plain background
        // color set in initViewController.
        editMinimum.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
        editMaximum.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
        editRangeMinimum.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
        editRangeMaximum.setBackgroundResource(R.drawable.lr_text_round_shape_grey);

        RMGlobalData appData = (RMGlobalData)getApplicationContext();

        // The flag is only cleared when the screen stays open; when it finishes, the flag is left
        // for the next screen to see.
        if (appData.applicationWasInBackground == true) {
            if (appData.setting_always_start_with_dashboard == true) {
                // go back if in other scene
                finish();
            } else {
                appData.applicationWasInBackground = false;
            }
        }
    }

    /**
     * Cancelling the timer stops further ticks from being posted to this finished screen.
     */
    @Override
    public void onDestroy() {
        if (cyclicTimer != null) cyclicTimer.cancel();
        super.onDestroy();
    }

    /**
     * Sets the checkboxes and edit texts from one pair of limits. l and h are the low and high
     * values, ab and ah their active flags. Each setChecked that changes a state runs that
     * checkbox's handler, which writes flags back into the record.
     */
    void updateEditAndSwitch(float l, boolean ab, float h, boolean ah)
    {
        // All three are cleared first, so the true cases below start from a known state.
        switchRange.setChecked(false);
        switchMinimum.setChecked(false);
        switchMaximum.setChecked(false);

        // Both limits active shows as the range checkbox; a single active limit shows as its own
        // checkbox.
        if (ab == true && ah == true)
        {
            switchRange.setChecked(true);
        }
        else
        {
            if (ab == true) { switchMinimum.setChecked(true); }
            if (ah == true) { switchMaximum.setChecked(true); }
        }

        // Temperatures are converted for display when Fahrenheit is selected, so 20.0 shows as "
        // 68.0". Locale.ENGLISH keeps a dot as the decimal sign, which Float.parseFloat needs when
        // the picker opens; the width of 5 only adds leading spaces, which parseFloat ignores.
        if (unitValue == UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT)
        {
            editMinimum.setText(String.format(Locale.ENGLISH, "%5.1f", getConvertedTemperatue(l)));
            editMaximum.setText(String.format(Locale.ENGLISH, "%5.1f", getConvertedTemperatue(h)));
            editRangeMinimum.setText(String.format(Locale.ENGLISH, "%5.1f", getConvertedTemperatue(l)));
            editRangeMaximum.setText(String.format(Locale.ENGLISH, "%5.1f", getConvertedTemperatue(h)));
        }
        else if (unitValue == UNIT_ENUM_TYPE.UNIT_PPM)
        {
            editMinimum.setText(String.format(Locale.ENGLISH, "%5.0f", l));
            editMaximum.setText(String.format(Locale.ENGLISH, "%5.0f", h));
            editRangeMinimum.setText(String.format(Locale.ENGLISH, "%5.0f", l));
            editRangeMaximum.setText(String.format(Locale.ENGLISH, "%5.0f", h));
        }
        else
        {
            editMinimum.setText(String.format(Locale.ENGLISH, "%5.1f", l));
            editMaximum.setText(String.format(Locale.ENGLISH, "%5.1f", h));
            editRangeMinimum.setText(String.format(Locale.ENGLISH, "%5.1f", l));
            editRangeMaximum.setText(String.format(Locale.ENGLISH, "%5.1f", h));
        }

    }

     /**
      * Opens the picker for the minimum field. It does nothing while another picker is visible;
      * otherwise it records which field is being edited, hides that field, and makes its Spinner
      * the current picker before showing it.
      */
     void editLabelMinimunEditDidBegin() {
         hideKeyboard();

            if (this.myPickerView.getVisibility() == View.GONE) {
                this.pickerEdit = editMinimum;
                this.pickerEdit.setVisibility(View.GONE);
                this.myPickerView = myPickerView_Edit_Minimum;
                this.allowPickerToClose = false;
                buttonShowRemotePicker();
            }

    }

    /**
     * Same steps as the minimum handler, for the maximum field and its Spinner.
     */
    void editLabelMaximumEditDidBegin() {

        hideKeyboard();

        if (this.myPickerView.getVisibility() == View.GONE) {
            this.pickerEdit = editMaximum;
            this.pickerEdit.setVisibility(View.GONE);
            this.myPickerView = myPickerView_Edit_Maximum;
            this.allowPickerToClose = false;
            buttonShowRemotePicker();
        }

    }

    /**
     * Same steps for the range minimum field and its Spinner.
     */
    void editRangeMinimumEditDidBegin() {
        hideKeyboard();
        if (this.myPickerView.getVisibility() == View.GONE) {
            this.pickerEdit = editRangeMinimum;
            this.pickerEdit.setVisibility(View.GONE);
            this.myPickerView = myPickerView_Edit_RageMinimum;
            this.allowPickerToClose = false;
            buttonShowRemotePicker();
        }
    }

    /**
     * Same steps for the range maximum field and its Spinner.
     */
    void editRangeMaximumEditDidBegin() {

        hideKeyboard();

        if (this.myPickerView.getVisibility() == View.GONE) {
            this.pickerEdit = editRangeMaximum;
            this.pickerEdit.setVisibility(View.GONE);
            this.myPickerView = myPickerView_Edit_RageMaximum;
            this.allowPickerToClose = false;
            buttonShowRemotePicker();
        }
    }

    /**
     * Fills the current Spinner with the picker entries, preselects the entry that matches the
     * whole-number part of the field's text, and opens the dropdown. It needs pickerEdit and
     * myPickerView set by one of the edit handlers first.
     */
    void buttonShowRemotePicker()
    {
        if (this.myPickerView.getVisibility() == View.GONE) {

            RMDbgLog.i("RMINFO", "Show picker");
            // The text must parse as a number; a value written by updateEditAndSwitch or
            // buttonHideRemotePicker does, while other text makes parseFloat throw
            // NumberFormatException.
            float floatValue = Float.parseFloat(this.pickerEdit.getText().toString());

            // The cast cuts toward zero: " 21.7" gives "21" and " -0.5" gives "0", which is then
            // searched for among the entries.
            int maxRelevantDigit = (int) floatValue;
            String displayedValueString = String.format("%d", maxRelevantDigit);

            // find the picker entry of the displayed value, first entry if none matches
            int dbgSearchNr = 0;
            int korrIndex = 0;
            // A value with no matching entry, such as one outside the valid range, leaves the
            // preselection at entry 0.
            for (String objStr : pickerViewArray) {

                if (objStr.equals(displayedValueString)) {
                    korrIndex = dbgSearchNr;
                    break;
                }
                dbgSearchNr = dbgSearchNr + 1;
            }

            if (korrIndex >= arrValueForPicker.size()) korrIndex = 0;

            RMDbgLog.i("RMINFO", "Show picker index " + korrIndex);

            this.pickerArrayIndex = korrIndex;

            // Each opening creates a new adapter over the same entry list, using a custom dropdown
            // layout in full background color mode.
            if(RMGlobalData.DASHBOARD_FULL_BG_COLOR)
                this.spinnerArrayAdapterX = new ListeningArrayAdapter<>(this, R.layout.rm_spinner_dropdown_simple_number_text, pickerViewArray);
            else
                this.spinnerArrayAdapterX = new ListeningArrayAdapter<>(this, android.R.layout.simple_spinner_item, pickerViewArray);

            myPickerView.setAdapter(spinnerArrayAdapterX);
            this.myPickerView.setVisibility(View.VISIBLE);
            // This selection can fire onItemSelected; allowPickerToClose is false, so the
            // closePicker call it causes only arms the picker for the next one.
            this.myPickerView.setSelection(pickerArrayIndex,true);
            // performClick opens the dropdown at once, so one tap on the field both shows the
            // Spinner and expands it.
            this.myPickerView.performClick();
            this.allowPickerToClose = false;
        }
    }

    /**
     * Takes the selected entry, writes it to the edited field, converts it back to the stored
     * unit, stores it in the record field for the current sensor type and index, then hides the
     * Spinner and shows the field again.
     */
    void buttonHideRemotePicker() {

        if (this.myPickerView.getVisibility() == View.VISIBLE) {

            RMDbgLog.i("RMINFO", "Hide picker");

			int atIndex = this.myPickerView.getSelectedItemPosition();

            // Only a different entry index marks the settings as changed; closing on the entry it
            // opened with changes nothing.
            if (this.pickerArrayIndex != atIndex)
            {
				// flag that config has changed
                GlobalData.alertSettingsChanged = true;
            }

			this.pickerArrayIndex = atIndex;

            String selectedValueStr = this.pickerViewArray.get(atIndex);

            float floatValue = Float.parseFloat(selectedValueStr);

            // The entry is a whole number, so "68" is shown as " 68.0", or " 1200" for ppm.
            if (unitValue == UNIT_ENUM_TYPE.UNIT_PPM)
                this.pickerEdit.setText(String.format(Locale.ENGLISH, "%5.0f", floatValue));
            else
                this.pickerEdit.setText(String.format(Locale.ENGLISH, "%5.1f", floatValue));

            RMGlobalData GlobalData = (RMGlobalData) getApplicationContext();

            // In Fahrenheit mode the picked value is converted by
            // GlobalData.getCelsiusFromFahrenheit before storing, the reverse of the conversion
            // used when the fields are filled, so 68 is stored as 20.
            if ( unitValue == UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT && GlobalData.setting_Units_use_celsius == false )
                floatValue = GlobalData.getCelsiusFromFahrenheit( floatValue );

            // Convert UI to struct value
            switch (this.sensorType)
            {
                case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
                    updateFloatInRecordTyp11(floatValue, this.pickerEdit);
                    break;
                case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
                    updateFloatInRecordTyp12(floatValue, this.pickerEdit);
                    break;
                default:
                    updateFloatInRecord(floatValue, this.pickerEdit);
                    break;
            }

            RMDbgLog.i("RMINFO", "Update the struct here !!!");

            // Setting the picker GONE lets the edit handlers open a new picker, and resetting
            // pickerExpanded keeps the timer from calling closePicker for this picker again.
            this.myPickerView.setVisibility(View.GONE);
            pickerExpanded = false;
            this.pickerEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the picker state, finds the four Spinners, hides them, and makes the minimum Spinner
     * the current one so the visibility checks in the edit handlers have a picker to test. The
     * item listeners send every selection to closePicker.
     */
    void createPicker() {

        this.pickerArrayIndex = 0;
        // No field is being edited until one of the edit handlers sets pickerEdit.
        pickerEdit = null;

        myPickerView_Edit_Minimum = (Spinner) findViewById(R.id.RMAlertsEdit_Spinner_Edit_Minimum);
        myPickerView_Edit_Maximum = (Spinner) findViewById(R.id.RMAlertsEdit_Spinner_Edit_Maximum);
        myPickerView_Edit_RageMinimum = (Spinner) findViewById(R.id.RMAlertsEdit_Spinner_Edit_RangeMinimum);
        myPickerView_Edit_RageMaximum = (Spinner) findViewById(R.id.RMAlertsEdit_Spinner_Edit_RangeMaximum);

        myPickerView = myPickerView_Edit_Minimum;

        myPickerView.setVisibility(View.GONE);
        myPickerView_Edit_Maximum.setVisibility(View.GONE);
        myPickerView_Edit_RageMinimum.setVisibility(View.GONE);
        myPickerView_Edit_RageMaximum.setVisibility(View.GONE);

        myPickerView.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                closePicker(); // Get picker index value..
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        myPickerView_Edit_Minimum.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                closePicker(); // Get picker index value..
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        myPickerView_Edit_Maximum.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                closePicker(); // Get picker index value..
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        myPickerView_Edit_RageMinimum.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                closePicker(); // Get picker index value..
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        myPickerView_Edit_RageMaximum.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                closePicker(); // Get picker index value..
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Shared end point for a picker selection and for the timer noticing a collapse. The first
     * call after a picker opens only sets allowPickerToClose; later calls hide the picker and
     * store the value.
     */
    void closePicker()
    {
        // Activated by itemSelection or by the picker collapsing
        if (spinnerArrayAdapterX.isExpanded() ) { pickerExpanded = true; }

        if(allowPickerToClose == true)
        {
            buttonHideRemotePicker();
        }
        allowPickerToClose = true;
    }

    /**
     * Hides the soft keyboard for the view that has focus; with no focused view it does nothing.
     */
    private void hideKeyboard() {
        getApplicationContext();
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Runs when the minimum checkbox is checked or unchecked. It clears the maximum and range
     * checkboxes, and any of them that was checked runs its own handler, then writes the flags and
     * marks the settings changed.
     */
    void minimumChanged()
    {
        switchMaximum.setChecked(false);
        switchRange.setChecked(false);
        updateSwitchData();
        GlobalData.alertSettingsChanged = true;
    }

    /**
     * Counterpart of minimumChanged for the maximum checkbox; it clears minimum and range.
     */
    void maximumChanged()
    {
        switchMinimum.setChecked(false);
        switchRange.setChecked(false);
        updateSwitchData();
        GlobalData.alertSettingsChanged = true;
    }

    /**
     * Counterpart for the range checkbox; it clears minimum and maximum, because range alone
     * stands for both limits active.
     */
    void rangeChanged()
    {
        switchMaximum.setChecked(false);
        switchMinimum.setChecked(false);
        updateSwitchData();
        GlobalData.alertSettingsChanged = true;
    }

    /**
     * The alert time checkbox does not affect the limit checkboxes; it only writes the flags.
     */
    void timeChanged()
    {
        updateSwitchData();
        GlobalData.alertSettingsChanged = true;
    }

    /**
     * Sends flag writes to the method that matches the sensor's alarm record: types 11 and 12 have
     * their own records, every other type, including those only reached by default, uses the
     * common one.
     */
    void updateSwitchData()
    {
        switch (this.sensorType) {
            case SENSOR_ID_02_TYPE_T:
            case SENSOR_ID_03_TYPE_T_H:
            case SENSOR_ID_0E_TYPE_T_H:
            case SENSOR_ID_17_TYPE_T_AC:
            case SENSOR_ID_20_TYPE_T:
            case SENSOR_ID_01_TYPE_T_TP: {
                updateSwitchDataInRecord();
                break;
            }

            case SENSOR_ID_04_TYPE_T_HS_H: {
                updateSwitchDataInRecord();
                break;
            }

            case SENSOR_ID_05_TYPE_T_TP_Q_H: {
                updateSwitchDataInRecord();
                break;
            }

            case SENSOR_ID_06_TYPE_T_TP_H: {
                updateSwitchDataInRecord();
                break;
            }

            case SENSOR_ID_07_TYPE_T_H_T_H: {
                updateSwitchDataInRecord();
                break;
            }

            case SENSOR_ID_09_TYPE_T_TP_H: {
                updateSwitchDataInRecord();
                break;
            }

            case SENSOR_ID_0F_TYPE_T_TP: {
                updateSwitchDataInRecord();
                break;
            }

            case SENSOR_ID_11_TYPE_TH_TH_TH_TH: {
                updateSwitchDataInRecordTyp11();
                break;
            }

            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH: {
                updateSwitchDataInRecordTyp12();
                break;
            }

            default: {
                updateSwitchDataInRecord();
                break;
            }
        }
    }

    /**
     * Writes the checkbox state into the common alarm record, using the same index mapping the
     * load path in initViewController reads from. The range checkbox sets both limits active;
     * otherwise each limit follows its own checkbox.
     */
    void updateSwitchDataInRecord() {

        boolean isChannelActive0 = false;
        boolean isChannelActive1 = false;

        // Range switch activates both limits
        if (switchRange.isChecked() == true) {
            isChannelActive0 = true;
            isChannelActive1 = true;
        } else {
            isChannelActive0 = switchMinimum.isChecked();
            isChannelActive1 = switchMaximum.isChecked();
        }

        // Index 0 is ts1; index 1 is ts2 for types 01, 0F and 17, ts1 for type 18 and humidity for
        // other types; index 2 is the ppm upper flag for type 05, humidity for type 18 and ts2
        // otherwise; index 3 is written only for types 05 (ts2) and 07 (h2).
        switch (this.sensorRealIndex) {
            case 0: {
                sensorDeviceRec.alarmsettings.ts1loalarmactive = isChannelActive0;
                sensorDeviceRec.alarmsettings.ts1hialarmactive = isChannelActive1;
                break;
            }

            case 1: {

                if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP ||
                        sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP ||
                        sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC) {
                    sensorDeviceRec.alarmsettings.ts2loalarmactive = isChannelActive0;
                    sensorDeviceRec.alarmsettings.ts2hialarmactive = isChannelActive1;
                } else if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H) {
                    sensorDeviceRec.alarmsettings.ts1loalarmactive = isChannelActive0;
                    sensorDeviceRec.alarmsettings.ts1hialarmactive = isChannelActive1;
                } else {
                    sensorDeviceRec.alarmsettings.hloalarmactive = isChannelActive0;
                    sensorDeviceRec.alarmsettings.hhialarmactive = isChannelActive1;
                }
                break;

            }

            case 2:
            {
                if(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H)
                {
                    // Only the upper flag exists for the ppm value, so the low flag is not written
                    // here.
                    sensorDeviceRec.alarmsettings.ppmhialarmactive = isChannelActive1;
                }
                else if(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H) {
                    sensorDeviceRec.alarmsettings.hloalarmactive = isChannelActive0;
                    sensorDeviceRec.alarmsettings.hhialarmactive = isChannelActive1;
                }
                else
                {
                    sensorDeviceRec.alarmsettings.ts2loalarmactive = isChannelActive0;
                    sensorDeviceRec.alarmsettings.ts2hialarmactive = isChannelActive1;
                }
                break;
            }

            case 3:
            {
                if(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H)
                {
                    sensorDeviceRec.alarmsettings.ts2loalarmactive = isChannelActive0;
                    sensorDeviceRec.alarmsettings.ts2hialarmactive = isChannelActive1;
                }

                if(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H)
                {
                    sensorDeviceRec.alarmsettings.h2loalarmactive = isChannelActive0;
                    sensorDeviceRec.alarmsettings.h2hialarmactive = isChannelActive1;
                }
                break;
            }
        }

        // The alert time flag is written on every call, whatever the index.
        sensorDeviceRec.alarmsettings.lsalarmactive = switchAlertTime.isChecked();
    }


    // switch data for type 11
    void updateSwitchDataInRecordTyp11() {

        boolean isChannelActive0 = false;
        boolean isChannelActive1 = false;

        // Range switch activates both limits
        if (switchRange.isChecked() == true) {
            isChannelActive0 = true;
            isChannelActive1 = true;
        } else {
            isChannelActive0 = switchMinimum.isChecked();
            isChannelActive1 = switchMaximum.isChecked();
        }

        switch( this.sensorRealIndex) {
            case 0:
            {
                sensorDeviceRec.alarmSettings3Plus1Sensor.ts1loalarmactive = isChannelActive0;
                sensorDeviceRec.alarmSettings3Plus1Sensor.ts1hialarmactive = isChannelActive1;
                break;
            }
            case 1:
            {
                sensorDeviceRec.alarmSettings3Plus1Sensor.ts2loalarmactive = isChannelActive0;
                sensorDeviceRec.alarmSettings3Plus1Sensor.ts2hialarmactive = isChannelActive1;
                break;
            }
            case 2:
            {
                sensorDeviceRec.alarmSettings3Plus1Sensor.ts3loalarmactive = isChannelActive0;
                sensorDeviceRec.alarmSettings3Plus1Sensor.ts3hialarmactive = isChannelActive1;
                break;
            }
            case 3:
            {
                sensorDeviceRec.alarmSettings3Plus1Sensor.ts4loalarmactive = isChannelActive0;
                sensorDeviceRec.alarmSettings3Plus1Sensor.ts4hialarmactive = isChannelActive1;
                break;
            }
            case 4:
            {
                sensorDeviceRec.alarmSettings3Plus1Sensor.h1loalarmactive = isChannelActive0;
                sensorDeviceRec.alarmSettings3Plus1Sensor.h1hialarmactive = isChannelActive1;
                break;
            }
            case 5:
            {
                sensorDeviceRec.alarmSettings3Plus1Sensor.h2loalarmactive = isChannelActive0;
                sensorDeviceRec.alarmSettings3Plus1Sensor.h2hialarmactive = isChannelActive1;
                break;
            }
            case 6:
            {
                sensorDeviceRec.alarmSettings3Plus1Sensor.h3loalarmactive = isChannelActive0;
                sensorDeviceRec.alarmSettings3Plus1Sensor.h3hialarmactive = isChannelActive1;
                break;
            }
            case 7:
            {
                sensorDeviceRec.alarmSettings3Plus1Sensor.h4loalarmactive = isChannelActive0;
                sensorDeviceRec.alarmSettings3Plus1Sensor.h4hialarmactive = isChannelActive1;
                break;
            }
            default:
                break;
        }
    }

    // switch data for type 12
    void updateSwitchDataInRecordTyp12() {

        boolean isChannelActive0 = false;
        boolean isChannelActive1 = false;

        // Range switch activates both limits
        if (switchRange.isChecked() == true) {
            isChannelActive0 = true;
            isChannelActive1 = true;
        } else {
            isChannelActive0 = switchMinimum.isChecked();
            isChannelActive1 = switchMaximum.isChecked();
        }

        switch( this.sensorRealIndex) {
            case 0:
            {
                sensorDeviceRec.alarmSettingsHumidityMonitor.ts1loalarmactive = isChannelActive0;
                sensorDeviceRec.alarmSettingsHumidityMonitor.ts1hialarmactive = isChannelActive1;
                break;
            }
            case 1:
            {
                sensorDeviceRec.alarmSettingsHumidityMonitor.h1loalarmactive = isChannelActive0;
                sensorDeviceRec.alarmSettingsHumidityMonitor.h1hialarmactive = isChannelActive1;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Stores a picked value in the common alarm record. The control that was edited decides low or
     * high: the minimum and range minimum fields write the low limit, the others the high one. The
     * index mapping is the same as in updateSwitchDataInRecord.
     */
    void updateFloatInRecord(float newValue, TextView atControl)
    {
        boolean isMinimumValue = false;
        if(atControl == editMinimum || atControl == editRangeMinimum) isMinimumValue = true;

        switch (this.sensorRealIndex)
        {
            case 0:
            {
                if(isMinimumValue)
                {
                    sensorDeviceRec.alarmsettings.ts1loalarm = newValue;
                }
                else
                {
                    sensorDeviceRec.alarmsettings.ts1hialarm = newValue;
                }

                break;
            }

            case 1:{

                if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP || sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP || sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC) {
                    if(isMinimumValue)
                    {
                        sensorDeviceRec.alarmsettings.ts2loalarm = newValue;
                    }
                    else
                    {
                        sensorDeviceRec.alarmsettings.ts2hialarm = newValue;
                    }
                } else if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H) {
                    if(isMinimumValue)
                    {
                        sensorDeviceRec.alarmsettings.ts1loalarm = newValue;
                    }
                    else
                    {
                        sensorDeviceRec.alarmsettings.ts1hialarm = newValue;
                    }
                } else {
                    if(isMinimumValue)
                    {
                        sensorDeviceRec.alarmsettings.hloalarm = newValue;
                    }
                    else
                    {
                        sensorDeviceRec.alarmsettings.hhialarm = newValue;
                    }
                }
                break;
            }
            case 2:
            {
                if(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H)
                {
                    // For the ppm value of type 05 the value goes to the upper limit whichever
                    // field was edited, since only the maximum field is visible there.
                    sensorDeviceRec.alarmsettings.ppmhialarm = newValue;
                }
                else if(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H) {
                    if(isMinimumValue)
                    {
                        sensorDeviceRec.alarmsettings.hloalarm = newValue;
                    }
                    else
                    {
                        sensorDeviceRec.alarmsettings.hhialarm = newValue;
                    }
                }
                else
                {
                    if(isMinimumValue)
                    {
                        sensorDeviceRec.alarmsettings.ts2loalarm = newValue;
                    }
                    else
                    {
                        sensorDeviceRec.alarmsettings.ts2hialarm = newValue;
                    }
                }
                break;
            }

            case 3:{

                if(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H)
                {
                    if(isMinimumValue)
                    {
                        sensorDeviceRec.alarmsettings.ts2loalarm = newValue;
                    }
                    else
                    {
                        sensorDeviceRec.alarmsettings.ts2hialarm = newValue;
                    }
                }

                if(sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H)
                {
                    if(isMinimumValue)
                    {
                        sensorDeviceRec.alarmsettings.h2loalarm = newValue;
                    }
                    else
                    {
                        sensorDeviceRec.alarmsettings.h2hialarm = newValue;
                    }
                }
                break;
            }
        }

        // Copies the new text to the paired field, so the single limit field and its range
        // counterpart keep showing the same number.
        if(atControl == editMinimum) editRangeMinimum.setText(atControl.getText().toString());
        if(atControl == editRangeMinimum) editMinimum.setText(atControl.getText().toString());

        if(atControl == editMaximum) editRangeMaximum.setText(atControl.getText().toString());
        if(atControl == editRangeMaximum) editMaximum.setText(atControl.getText().toString());
    }

    /**
     * Type 11 version: indexes 0 to 3 write ts1 to ts4 and indexes 4 to 7 write h1 to h4, low or
     * high by the edited control, then the paired field is synced the same way.
     */
    void updateFloatInRecordTyp11(float newValue, TextView atControl)
    {
        boolean isMinimumValue = false;
        if(atControl == editMinimum || atControl == editRangeMinimum) isMinimumValue = true;

        switch( sensorRealIndex) {
            case 0:
            {
                if(isMinimumValue)
                {
                    sensorDeviceRec.alarmSettings3Plus1Sensor.ts1loalarm = newValue;
                }
                else
                {
                    sensorDeviceRec.alarmSettings3Plus1Sensor.ts1hialarm = newValue;
                }
                break;
            }
            case 1:
            {
                if(isMinimumValue)
                {
                    sensorDeviceRec.alarmSettings3Plus1Sensor.ts2loalarm = newValue;
                }
                else
                {
                    sensorDeviceRec.alarmSettings3Plus1Sensor.ts2hialarm = newValue;
                }
                break;
            }
            case 2:
            {
                if(isMinimumValue)
                {
                    sensorDeviceRec.alarmSettings3Plus1Sensor.ts3loalarm = newValue;
                }
                else
                {
                    sensorDeviceRec.alarmSettings3Plus1Sensor.ts3hialarm = newValue;
                }
                break;

            }
            case 3:
            {
                if(isMinimumValue)
                {
                    sensorDeviceRec.alarmSettings3Plus1Sensor.ts4loalarm = newValue;
                }
                else
                {
                    sensorDeviceRec.alarmSettings3Plus1Sensor.ts4hialarm = newValue;
                }
                break;
            }
            case 4:
            {
                if(isMinimumValue)
                {
                    sensorDeviceRec.alarmSettings3Plus1Sensor.h1loalarm = newValue;
                }
                else
                {
                    sensorDeviceRec.alarmSettings3Plus1Sensor.h1hialarm = newValue;
                }
                break;
            }
            case 5:
            {
                if(isMinimumValue)
                {
                    sensorDeviceRec.alarmSettings3Plus1Sensor.h2loalarm = newValue;
                }
                else
                {
                    sensorDeviceRec.alarmSettings3Plus1Sensor.h2hialarm = newValue;
                }
                break;
            }
            case 6:
            {
                if(isMinimumValue)
                {
                    sensorDeviceRec.alarmSettings3Plus1Sensor.h3loalarm = newValue;
                }
                else
                {
                    sensorDeviceRec.alarmSettings3Plus1Sensor.h3hialarm = newValue;
                }
                break;
            }
            case 7:
            {
                if(isMinimumValue)
                {
                    sensorDeviceRec.alarmSettings3Plus1Sensor.h4loalarm = newValue;
                }
                else
                {
                    sensorDeviceRec.alarmSettings3Plus1Sensor.h4hialarm = newValue;
                }
                break;
            }
            default:
                break;
        }

        if(atControl == editMinimum) editRangeMinimum.setText(atControl.getText().toString());
        if(atControl == editRangeMinimum) editMinimum.setText(atControl.getText().toString());

        if(atControl == editMaximum) editRangeMaximum.setText(atControl.getText().toString());
        if(atControl == editRangeMaximum) editMaximum.setText(atControl.getText().toString());
    }

    /**
     * Type 12 version: index 0 writes ts1, index 1 writes h1, and other indexes store nothing,
     * though the paired field text is still synced.
     */
    void updateFloatInRecordTyp12(float newValue, TextView atControl)
    {
        boolean isMinimumValue = false;
        if(atControl == editMinimum || atControl == editRangeMinimum) isMinimumValue = true;

        switch( this.sensorRealIndex) {
            case 0:
            {
                if(isMinimumValue)
                {
                    sensorDeviceRec.alarmSettingsHumidityMonitor.ts1loalarm = newValue;
                }
                else
                {
                    sensorDeviceRec.alarmSettingsHumidityMonitor.ts1hialarm = newValue;
                }
                break;
            }
            case 1:
            {
                if(isMinimumValue)
                {
                    sensorDeviceRec.alarmSettingsHumidityMonitor.h1loalarm = newValue;
                }
                else
                {
                    sensorDeviceRec.alarmSettingsHumidityMonitor.h1hialarm = newValue;
                }
                break;
            }
            default:
                break;
        }

        if(atControl == editMinimum) editRangeMinimum.setText(atControl.getText().toString());
        if(atControl == editRangeMinimum) editMinimum.setText(atControl.getText().toString());

        if(atControl == editMaximum) editRangeMaximum.setText(atControl.getText().toString());
        if(atControl == editRangeMaximum) editMaximum.setText(atControl.getText().toString());
    }

    /**
     * Stores the chosen channel globally so onResume and later openings start on it, then rebuilds
     * the screen for the new index. initViewController computes the same index again from the
     * stored channel.
     */
    void actionChannelChanged(int newIndex) {

        GlobalData.typ11SelectedChannel = newIndex;
        this.sensorRealIndex = GlobalData.typ11SelectedChannel + this.sensorSelectedIndexX * 4;

        // update alert view
        initViewController();

        // The backgrounds are set again because initViewController has just replaced them with
        // plain colors.
        editMinimum.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
        editMaximum.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
        editRangeMinimum.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
        editRangeMaximum.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
    }

    /*
     * Helper methods
     */

    // Shortcut for resource strings
    private String NSLocalizedString(int text_id){
        return getResources().getString(text_id);
    }

    /**
     * Values in the record are in Celsius. They are returned unchanged when Celsius is selected
     * and converted otherwise, so 25 becomes 77.
     */
    float getConvertedTemperatue(float value) {
        RMGlobalData GlobalData = (RMGlobalData)getApplicationContext();
        float outValue = value;
        if(GlobalData.setting_Units_use_celsius == false) outValue = getFahrenheitFromCelsius( value );
        return outValue;
    }

    /**
     * Linear conversion: -29 gives -20.2 and 100 gives 212.
     */
    public float getFahrenheitFromCelsius(float celsiusValue) {
        return celsiusValue * 1.8f + 32f;
    }

    /*
     * Internal classes necessary for picker view expansion support
     */

    public class ListeningArrayAdapter<T> extends ArrayAdapter<T> {

        /**
         * This collection is handed to the focus wrapper as the same object, so listeners added
         * after the wrapper exists are still called.
         */
        private final Collection<SpinnerListener> spinnerListeners = new ArrayList<>();
        /**
         * The dropdown list last hooked; null until the dropdown has drawn its first row.
         */
        private ViewGroup itemParent;

        public ListeningArrayAdapter(Context context, int textViewResourceId, ArrayList<T> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * The first row drawn in a new dropdown list hooks that list; later rows in the same list
         * pass the check and are not hooked again.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            if ( isParentTheListView(parent)) {
                itemParent = parent;
                addFocusListenerAsExpansionListener();
            }

            return super.getDropDownView(position, convertView, parent);
        }

        /**
         * True only for a non-null ListView parent that differs from the one already hooked.
         */
        private boolean isParentTheListView(ViewGroup parent) {
            return parent != itemParent && parent != null && ListView.class.isAssignableFrom(parent.getClass());
        }

        /**
         * The list's existing focus listener is kept inside the wrapper, so it still runs after
         * this one is installed.
         */
        private void addFocusListenerAsExpansionListener() {
            final OnFocusChangeListenerWrapper focusChangeListener =
                    new OnFocusChangeListenerWrapper(itemParent.getOnFocusChangeListener(), spinnerListeners);
            itemParent.setOnFocusChangeListener(focusChangeListener);
        }

        /**
         * The dropdown counts as open while its hooked list has focus; before any dropdown has
         * drawn a row it reports false.
         */
        public boolean isExpanded() {
            return itemParent != null && itemParent.hasFocus();
        }

        public void addSpinnerListener(SpinnerListener listener) {
            spinnerListeners.add(listener);
        }

        public boolean removeSpinnerListener(SpinnerListener listener) {
            return spinnerListeners.remove(listener);
        }

        /**
         * Focus listener that first calls the listener it replaced and then tells every registered
         * SpinnerListener whether the list gained or lost focus.
         */
        private class OnFocusChangeListenerWrapper implements View.OnFocusChangeListener {

            private final Collection<SpinnerListener> spinnerListeners;
            private final View.OnFocusChangeListener originalFocusListener;

            private OnFocusChangeListenerWrapper(View.OnFocusChangeListener originalFocusListener, Collection<SpinnerListener> spinnerListeners) {
                this.spinnerListeners = spinnerListeners;
                this.originalFocusListener = originalFocusListener;
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (originalFocusListener != null) {
                    originalFocusListener.onFocusChange(v, hasFocus);
                }
                callSpinnerListeners(hasFocus);
            }

            private void callSpinnerListeners(boolean hasFocus) {
                // Null entries in the collection are skipped.
                for (SpinnerListener spinnerListener : spinnerListeners) {
                    if (spinnerListener != null) {
                        callSpinnerListener(hasFocus, spinnerListener);
                    }
                }
            }

            private void callSpinnerListener(boolean hasFocus, SpinnerListener listener) {
                // Gaining focus is reported as the dropdown opening, losing it as the dropdown
                // closing.
                if (hasFocus) {
                    listener.onSpinnerExpanded();
                } else {
                    listener.onSpinnerCollapsed();
                }
            }
        }
    }

    /**
     * Callbacks the adapter's focus wrapper calls when the dropdown list gains or loses focus.
     */
    public interface SpinnerListener {

        void onSpinnerExpanded();

        void onSpinnerCollapsed();
    }
}
