/*
 * Lets the user create or edit a virtual device built from an outdoor temperature, a rain, a wind
 * and an indoor temperature sensor picked from the scanned sensors. onCreate reads the launching
 * Intent, then initViewController styles the views, builds the candidate ID lists, preselects one
 * ID per field and starts a 250 ms timer. Tapping an ID field swaps it for a Spinner; closePicker,
 * fed by selection callbacks and by the timer polling ListeningArrayAdapter.isExpanded, writes the
 * choice back. actionAddVirtualDevice stores the choices as one semicolon-separated string, the
 * layout getSensorDeviceIDs parses, persists through RMGlobalData and closes with a result code.
 */
package com.milavia.mobilealerts1.virtualdevice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the editor-action, text-watcher and key listener interfaces itself; in the shown code
 * only the TextWatcher role is registered, on textDescription, and each of these callbacks is
 * empty or returns false.
 */
public class RMVirtualDeviceConfigureViewController extends Activity
        implements TextView.OnEditorActionListener, TextWatcher, View.OnKeyListener {
    // vars------------------------------------
    public int sensorDashboardIndex = 0;
    /**
     * Candidate IDs for each picker, rebuilt by buildArraysForVirtualDevices. The indoor list
     * always starts with a localized string at index 0, so its size is at least 1; the other three
     * lists may be empty.
     */
    public ArrayList<String> arrayTemperatureIndoorIDs;
    public ArrayList<String> arrayTemperatureOutdoorIDs;
    public ArrayList<String> arrayRainIDs;
    public ArrayList<String> arrayWindIDs;
    /**
     * The ID field whose Spinner is currently shown; buttonHideRemotePicker writes the selected
     * entry into it. It is null until the first picker opens.
     */
    public EditText pickerEdit;
    /**
     * Position in pickerViewArray of the current selection, set when a picker opens and read back
     * from the Spinner when it closes.
     */
    public int pickerArrayIndex;
    /**
     * The candidate list backing the open picker. It is assigned one of the four arrays directly,
     * so Spinner positions index that array.
     */
    public ArrayList<String> pickerViewArray;
    /**
     * ID of the device being configured: a newly generated 12-character ID starting with FF in add
     * mode, the scanned record's sensorID in edit mode.
     */
    public String virtualIDstr;
    /**
     * Arming flag for closePicker. Each picker opening resets it to false, so the first
     * closePicker call afterwards only sets it to true and a later call actually hides the picker.
     */
    public boolean allowPickerToClose;
    public RMSensorDeviceRecord sensorDeviceRec;
    /**
     * Parsed from the stored record's sensorMore by getSensorDeviceIDs; each is an empty string
     * when its field is absent.
     */
    public String strIDTemp;
    public String strIDRain;
    public String strIDWind;
    public String strIDTempIndoor;
    /**
     * Used as the activity result code in onBackPressed: it stays 0 unless an existing device is
     * saved, which sets it to 1.
     */
    public int configurationChanged;
    /**
     * True when a new virtual device is added, false when the record in scannedSensorRec is
     * edited.
     */
    public boolean markerAddButton;
    public RMScannedSensorRecord scannedSensorRec;
    ArrayAdapter<String> spinnerArrayAdapter = null;
    /**
     * Adapter of the picker opened most recently; it stays null until then, which is why
     * cyclicUpdateTimer checks it before polling.
     */
    ListeningArrayAdapter<String> spinnerArrayAdapterX = null;
    /**
     * Set while the open picker's dropdown is seen expanded, so the timer detects the change from
     * expanded to collapsed only once.
     */
    boolean pickerExpanded = false;
    RMGlobalData GlobalData;
    LinearLayout linearLayoutMain;
    RMStatusBar statusBar;
    Timer timer;

    public LinearLayout labelTopBackground;

    public EditText textDescription;
    public TextView labelMoreInfo;
    public ImageView imageEdit;
    public LinearLayout labelBackgroundTemperatureIndoor;
    public TextView labelTemperatureIndoor;
    public TextView labelTemperatureInfoIndoor;
    public EditText editTemperatureIndoor;
    public ImageView imageTemperatureIndoor;
    public LinearLayout labelBackgroundTemperature;
    public TextView labelTemperature;
    public TextView labelTemperatureInfo;
    public EditText editTemperature;
    public ImageView imageTemperature;

    public LinearLayout labelBackgroundRain;
    public TextView labelRain;
    public TextView labelRainInfo;
    public EditText editRain;
    public ImageView imageRain;

    public LinearLayout labelBackgroundWind;
    public TextView labelWind;
    public TextView labelWindInfo;
    public EditText editWind;
    public ImageView imageWind;

    public LinearLayout labelBackgroundButton;
    public CheckBox switchHideDevicesInDashboard;
    public TextView labelHideDevicesInfo;
    public TextView labelAddVirtualDevice;
    /**
     * Points at whichever of the four Spinners below is in use. It starts as the outdoor
     * temperature Spinner, and its visibility decides whether a new picker may open.
     */
    Spinner myPickerView;
    Spinner myPickerView_Edit_TempIndoor;
    Spinner myPickerView_Edit_Temp;
    Spinner myPickerView_Edit_Rain;
    Spinner myPickerView_Edit_Wind;
    //==========================================================================

    /*
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView; Android rejects a
        // feature request once content has been added.
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // The application object is the shared RMGlobalData; the dashboard list, scanned list,
        // theme and settings used throughout come from it.
        GlobalData = (RMGlobalData) this.getApplicationContext();
        GlobalData.setGlobalFontScale(this);
        setContentView(R.layout.rm_virtualdevice_configure_viewcontroller);

        GlobalData.setKeepScreenOn(this);

        // title

        View viewStatusBar = findViewById(R.id.RMVirtualDeviceConfigure_Main_Layout2);
        statusBar = new RMStatusBar(this, viewStatusBar, 0);

        // color scheme

        linearLayoutMain = findViewById(R.id.RMVirtualDeviceConfigure_Main_Layout);
        GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, true);
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);
        // The right status bar button is hidden, and both the left button and the back area go
        // through onBackPressed so the result code is always set.
        statusBar.rightButtonLayout.setVisibility(RelativeLayout.INVISIBLE);
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);
        //----------------------------------------------------------------------
        // add items

        labelTopBackground = findViewById(R.id.RMVirtualDeviceConfigure_Main_Layout2);
        textDescription = findViewById(R.id.RMVirtualDeviceConfigure_label_Description);
        labelMoreInfo = findViewById(R.id.RMVirtualDeviceConfigure_label_MoreInfo);
        imageEdit = findViewById(R.id.RMVirtualDeviceConfigure_image_PenEdit);

        labelBackgroundTemperatureIndoor = findViewById(R.id.RMVirtualDeviceConfigure_Layout_BackgroundTemperatureIndoor);
        labelTemperatureIndoor = findViewById(R.id.RMVirtualDeviceConfigure_label_TemperatureIndoor);
        labelTemperatureInfoIndoor = findViewById(R.id.RMVirtualDeviceConfigure_label_TemperatureInfoIndoor);
        editTemperatureIndoor = findViewById(R.id.RMVirtualDeviceConfigure_edit_TemperatureIndoor);
        imageTemperatureIndoor = findViewById(R.id.RMVirtualDeviceConfigure_image_EditTemperatureIndoor);
        labelBackgroundTemperature = findViewById(R.id.RMVirtualDeviceConfigure_Layout_BackgroundTemperature);
        labelTemperature = findViewById(R.id.RMVirtualDeviceConfigure_label_Temperature);
        labelTemperatureInfo = findViewById(R.id.RMVirtualDeviceConfigure_label_TemperatureInfo);
        editTemperature = findViewById(R.id.RMVirtualDeviceConfigure_edit_Temperature);
        imageTemperature = findViewById(R.id.RMVirtualDeviceConfigure_image_EditTemperature);

        labelBackgroundRain = findViewById(R.id.RMVirtualDeviceConfigure_Layout_Background_Rain);
        labelRain = findViewById(R.id.RMVirtualDeviceConfigure_label_Rain);
        labelRainInfo = findViewById(R.id.RMVirtualDeviceConfigure_label_RainInfo);
        editRain = findViewById(R.id.RMVirtualDeviceConfigure_edit_Rain);
        imageRain = findViewById(R.id.RMVirtualDeviceConfigure_image_EditRain);

        labelBackgroundWind = findViewById(R.id.RMVirtualDeviceConfigure_Layout_Background_Wind);
        labelWind = findViewById(R.id.RMVirtualDeviceConfigure_label_Wind);
        labelWindInfo = findViewById(R.id.RMVirtualDeviceConfigure_label_WindInfo);
        editWind = findViewById(R.id.RMVirtualDeviceConfigure_edit_Wind);
        imageWind = findViewById(R.id.RMVirtualDeviceConfigure_image_EditWind);

        labelBackgroundButton = findViewById(R.id.RMVirtualDeviceConfigure_layout_BackgroundButton);
        switchHideDevicesInDashboard = findViewById(R.id.RMVirtualDeviceConfigure_switch_HideDevicesInDashboard);
        labelHideDevicesInfo = findViewById(R.id.RMVirtualDeviceConfigure_label_HideDevicesInfo);
        labelAddVirtualDevice = findViewById(R.id.RMVirtualDeviceConfigure_label_AddVirtualDevice);

        configurationChanged = 0;

        sensorDeviceRec = null;
        Intent intent = getIntent();
        Bundle bd = intent.getExtras();
        // The extras bundle must be present. sensorDashboardIndex selects the dashboard record
        // that an edit updates; sensorRec carries the scanned record whose sensorMore holds the
        // stored IDs.
        if (bd.containsKey("sensorDashboardIndex") == true) {
            sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");
            sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        }
        scannedSensorRec = null;
        if (bd.containsKey("sensorRec") == true) {
            scannedSensorRec = (RMScannedSensorRecord) intent.getExtras().getSerializable("sensorRec");
        }
        // getBoolean returns false for a missing key, so a launch without it is treated as edit
        // mode and then needs sensorRec.
        markerAddButton = intent.getExtras().getBoolean("markerAddButton");
        //----------------------------------------------------------------------

        initViewController();
    }

    //==========================================================================
    public void initViewController() {
        // Keeps the keyboard hidden when the screen opens; the description gets it only through
        // the pen icon or a touch.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Touching an ID field opens its picker on ACTION_DOWN. Returning false lets the event
        // continue to the view's normal handling; the fields are made non-focusable further down,
        // so no keyboard appears for them.
        editTemperatureIndoor.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    editLabelTemperatureIndoorEditDidBegin();
                }
                return false;
            }
        });
        editTemperature.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    editLabelTemperatureEditDidBegin();
                }
                return false;
            }
        });

        editRain.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    editLabelRainEditDidBegin();
                }
                return false;
            }
        });
        editWind.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    editLabelWindEditDidBegin();
                }
                return false;
            }
        });

        //-----------------------------------------

        switchHideDevicesInDashboard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
        //-----------------------------------------------------

        labelAddVirtualDevice.setOnClickListener(new View.OnClickListener() {

            // The same action runs in both modes; only the label text set further down differs
            // between add and edit.
            public void onClick(View view) {
                actionAddVirtualDevice();
            }
        });

        //----------------------------------------------

        // set color scheme
        int useForegroundColor = 0;
        // With full background colour the global text colour is passed through the theme;
        // otherwise it is used as is.
        if (GlobalData.DASHBOARD_FULL_BG_COLOR == true) {
            useForegroundColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        } else {
            useForegroundColor = GlobalData.globalTextColor;
        }
        linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, useForegroundColor);
        //&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&
        if (GlobalData.globalTheme.themeNr == 0) {
            // Theme 0 forces black text in the description and the four ID fields, whatever
            // foreground colour was chosen above.
            textDescription.setTextColor(Color.BLACK);
            editTemperatureIndoor.setTextColor(Color.BLACK);
            editTemperature.setTextColor(Color.BLACK);
            editRain.setTextColor(Color.BLACK);
            editWind.setTextColor(Color.BLACK);
        }

        Bitmap imagePencil = GlobalData.globalTheme.getSymbolForPencil();
        imageEdit.setImageBitmap(imagePencil);
        imageTemperature.setImageBitmap(imagePencil);
        imageRain.setImageBitmap(imagePencil);
        imageWind.setImageBitmap(imagePencil);
        imageTemperatureIndoor.setImageBitmap(imagePencil);

        // test0 and test1 are the theme's light and dark row backgrounds. With full background
        // colour the rows alternate: indoor light, outdoor dark, rain light, wind dark, button
        // light.
        int test0 = GlobalData.globalTheme.getBackgroundColorForAlertSettingsLight(GlobalData.globalLigthgreyColor);
        int test1 = GlobalData.globalTheme.getBackgroundColorForAlertSettingsDark(GlobalData.globalDarkgreyColor);

        if (GlobalData.DASHBOARD_FULL_BG_COLOR == true) {
            // full background color
            int topLabelColor = GlobalData.globalTheme.getBackgroundColorForGreyTopLabel(GlobalData.globalHeaderGreyColor);
            labelTopBackground.setBackgroundColor(topLabelColor);

            // Only the indoor row and the button row get rounded corners, with radii 15 and 240;
            // the rows between get plain fills.
            GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundTemperatureIndoor,
                    15, test0);
            labelBackgroundTemperature.setBackgroundColor(test1);
            labelBackgroundRain.setBackgroundColor(test0);
            labelBackgroundWind.setBackgroundColor(test1);
            GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundButton,
                    240, test0);
        } else {
            // Without full background colour the rows alternate white and dark grey, and the label
            // text is set to contrast with each: black on white, white on grey.
            labelBackgroundTemperatureIndoor.setBackgroundColor(Color.WHITE);
            labelBackgroundTemperature.setBackgroundColor(GlobalData.globalDarkgreyColor);
            labelBackgroundRain.setBackgroundColor(Color.WHITE);
            labelBackgroundWind.setBackgroundColor(GlobalData.globalDarkgreyColor);
            labelBackgroundButton.setBackgroundColor(Color.WHITE);


            labelTemperatureIndoor.setTextColor(Color.BLACK);
            labelTemperatureInfoIndoor.setTextColor(Color.BLACK);
            labelTemperature.setTextColor(Color.WHITE);
            labelTemperatureInfo.setTextColor(Color.WHITE);
            labelRain.setTextColor(Color.BLACK);
            labelRainInfo.setTextColor(Color.BLACK);
            labelWind.setTextColor(Color.WHITE);
            labelWindInfo.setTextColor(Color.WHITE);
        }

        if (GlobalData.globalTheme.themeNr == 0) {
            // Theme 0 shows the add label in the global blue; other themes use the foreground
            // colour.
            labelAddVirtualDevice.setTextColor(GlobalData.globalBlueColor);
        } else {
            labelAddVirtualDevice.setTextColor(useForegroundColor);
        }

        // Labels get a transparent background so the row colour shows through.
        labelTemperatureIndoor.setBackgroundColor(Color.TRANSPARENT);
        labelTemperatureInfoIndoor.setBackgroundColor(Color.TRANSPARENT);
        labelTemperature.setBackgroundColor(Color.TRANSPARENT);
        labelTemperatureInfo.setBackgroundColor(Color.TRANSPARENT);
        labelWind.setBackgroundColor(Color.TRANSPARENT);
        labelWindInfo.setBackgroundColor(Color.TRANSPARENT);
        labelRain.setBackgroundColor(Color.TRANSPARENT);
        labelRainInfo.setBackgroundColor(Color.TRANSPARENT);
        labelHideDevicesInfo.setBackgroundColor(Color.TRANSPARENT);
        labelAddVirtualDevice.setBackgroundColor(Color.TRANSPARENT);

        editTemperatureIndoor.setBackgroundColor(GlobalData.RMCOLOR_formtileInputBackgroundColor);
        editTemperature.setBackgroundColor(GlobalData.RMCOLOR_formtileInputBackgroundColor);
        editRain.setBackgroundColor(GlobalData.RMCOLOR_formtileInputBackgroundColor);
        editWind.setBackgroundColor(GlobalData.RMCOLOR_formtileInputBackgroundColor);

        //&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&
        editTemperatureIndoor.setFocusable(false);
        // None of the four ID fields takes focus, so tapping them never brings up a keyboard;
        // their values come only from the pickers.
        editTemperature.setFocusable(false);
        editRain.setFocusable(false);
        editWind.setFocusable(false);

        //&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&
        labelTemperatureInfoIndoor.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_13));
        labelTemperatureInfo.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_04));
        labelRainInfo.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_05));
        labelWindInfo.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_06));
        labelHideDevicesInfo.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_12));

        labelTemperatureIndoor.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_14));
        labelTemperature.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_09));
        labelRain.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_10));
        labelWind.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_11));

        //&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&
        if (markerAddButton == true) {
            // Add mode: default description, hide switch cleared, and a new ID generated, which
            // also fills labelMoreInfo.
            labelAddVirtualDevice.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_07));
            textDescription.setText(NSLocalizedString(R.string.SCANNER_07));

            switchHideDevicesInDashboard.setChecked(false);

            // generate virtual id
            this.generateVirtualIDString();
        } else {
            // Edit mode: the ID and description come from scannedSensorRec, so it must not be null
            // here.
            labelAddVirtualDevice.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_08));
            virtualIDstr = scannedSensorRec.sensorID;
            if (GlobalData.setting_show_debug_info) {
                // The localized string serves as a format receiving the ID; it is shown only with
                // the debug setting on.
                labelMoreInfo.setText(String.format(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_03), virtualIDstr));
            } else {
                labelMoreInfo.setText("");
            }

            textDescription.setText(scannedSensorRec.sensorUserDescription);
        }
        // Order matters: virtualIDstr must be set first because both calls test isSampleSensorID
        // on it, and the lists must exist before initFirstIDs fills the fields from them.
        buildArraysForVirtualDevices();
        initFirstIDs();

        //&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&
        textDescription.setSingleLine(true);
        // Single line with a Done action, so Enter finishes editing instead of adding a line.
        textDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Hide keyboard button on ENTER
        textDescription.addTextChangedListener(this);
        textDescription.setOnEditorActionListener(new EditText.OnEditorActionListener() { // Automatically listens to ENTER button
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Toggling here hides a keyboard that is showing; on Done, textFieldFinished
                // restores the default name if the field was left empty.
                imm.toggleSoftInputFromWindow(
                        v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                if (actionId == EditorInfo.IME_ACTION_DONE) {// respond when keyboard ENTER is clicked
                    textFieldFinished();
                }
                return false;
            }
        });

        // clear the default name when the user starts editing
        textDescription.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clears the field only while it still holds the default SCANNER_07 name, so a
                // custom name is kept; sample devices are left untouched. Returning false keeps
                // the normal touch handling.
                if (((RMGlobalData) getApplicationContext()).isSampleSensorID(virtualIDstr) == false) {
                    String test = textDescription.getText().toString();
                    String sensorname = NSLocalizedString(R.string.SCANNER_07);
                    if (test.equals(sensorname)) {
                        textDescription.setText("");
                    }
                }
                return false;
            }
        });

        textDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View vi, boolean hasFocus) {
            }
        });

        // Only non-sample devices can be renamed through the pen icon; a sample device gets its
        // fixed sample name in a non-focusable field.
        if (GlobalData.isSampleSensorID(virtualIDstr) == false) {
            imageEdit.setVisibility(View.VISIBLE);
            imageEdit.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    openKeyBoard();
                }
            });
        } else {
            // die darf nicht editiert werden
            textDescription.setFocusable(false);
            imageEdit.setVisibility(View.INVISIBLE);
            String sampleName = GlobalData.getSampleSensorNameString(virtualIDstr);
            textDescription.setText(sampleName);
        }

        allowPickerToClose = false;
        // Must run before any ID field is touched, since every touch handler reads myPickerView's
        // visibility.
        createPicker();
        // main init finished
        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

        //==========================
        final Handler handler = new Handler();
        timer = new Timer(false);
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
        // The timer runs every 250 ms and posts to the main thread through the Handler, because
        // the views may only be touched there. It is cancelled in onDestroy.
        timer.schedule(timerTask, 0, 250); //execute every 250 ms
    }

    //==========================================================================
    boolean buildArraysForVirtualDevices() {
        // Rebuilds all four lists from scratch. It returns true only for a non-sample device whose
        // outdoor, rain and wind lists are all non-empty; for a non-sample device failing that it
        // also hides the add label.
        arrayTemperatureIndoorIDs = new ArrayList<String>();
        // The localized entry at index 0 keeps the indoor list from ever being empty.
        arrayTemperatureIndoorIDs.add(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_15));
        arrayTemperatureOutdoorIDs = new ArrayList<String>();
        arrayRainIDs = new ArrayList<String>();
        arrayWindIDs = new ArrayList<String>();
        // sample device: use the sample sensors
        if (GlobalData.isSampleSensorID(virtualIDstr)) {
            // Sample device: outdoor, rain and wind each get exactly one fixed ID, so initFirstIDs
            // disables those three fields. Only the indoor list collects real
            // SENSOR_ID_03_TYPE_T_H or SENSOR_ID_0E_TYPE_T_H sensors that are not samples.
            arrayTemperatureOutdoorIDs.add("0301548CBC4A");
            arrayRainIDs.add("08004EA0B619");
            arrayWindIDs.add("0B002FA7C3D3");

            for (RMScannedSensorRecord rec : GlobalData.arrayScannedSensorIDs) {
                RMGlobalData.ENUM_SENSOR_TYPE test = GlobalData.deviceGetTypeByIDString(rec.sensorID);
                if ((test == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) ||
                        (test == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H)) {
                    if (GlobalData.isSampleSensorID(rec.sensorID) == false) {
                        arrayTemperatureIndoorIDs.add(rec.sensorID);
                    }
                }
            }
        } else {
            if (markerAddButton == false) {
                // Edit mode: stored IDs still present in the sensor list go in first, regardless
                // of the isPartOfExistingWeatherStation filter in the loop below. A stored outdoor
                // or indoor ID is added to both temperature lists, so both fields can offer the
                // same sensor; showHideButton hides the add label when they match.
                getSensorDeviceIDs();
                if (strIDTempIndoor.length() > 0) {
                    if (GlobalData.isSensorIDsInList(strIDTempIndoor) == true) {
                        arrayTemperatureIndoorIDs.add(strIDTempIndoor);
                        arrayTemperatureOutdoorIDs.add(strIDTempIndoor);
                    }
                }

                if (strIDTemp.length() > 0) {
                    if (GlobalData.isSensorIDsInList(strIDTemp) == true) {
                        arrayTemperatureOutdoorIDs.add(strIDTemp);
                        arrayTemperatureIndoorIDs.add(strIDTemp);
                    }
                }
                if (strIDRain.length() > 0) {
                    if (GlobalData.isSensorIDsInList(strIDRain) == true) {
                        arrayRainIDs.add(strIDRain);
                    }
                }
                if (strIDWind.length() > 0) {
                    if (GlobalData.isSensorIDsInList(strIDWind) == true) {
                        arrayWindIDs.add(strIDWind);
                    }
                }
            }
            // nehme irgendeinen, der nicht Teil eines synch. sensors ist
            // und nicht als Beispiel vorhanden ist
            for (RMScannedSensorRecord rec : GlobalData.arrayScannedSensorIDs) {
                // Each scanned sensor that is neither a sample nor part of an existing weather
                // station is offered by type: temperature/humidity types to both temperature
                // lists, SENSOR_ID_08_TYPE_RAIN to rain, SENSOR_ID_0B_TYPE_D_V_V to wind.
                RMGlobalData.ENUM_SENSOR_TYPE test = GlobalData.deviceGetTypeByIDString(rec.sensorID);

                if ((test == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) ||
                        (test == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H)) {
                    if (GlobalData.isSampleSensorID(rec.sensorID) == false) {
                        if (GlobalData.isPartOfExistingWeatherStation(rec.sensorID) == false)
                            arrayTemperatureIndoorIDs.add(rec.sensorID);
                    }
                }

                if ((test == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) ||
                        (test == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H)) {
                    if (GlobalData.isSampleSensorID(rec.sensorID) == false) {
                        if (GlobalData.isPartOfExistingWeatherStation(rec.sensorID) == false)
                            arrayTemperatureOutdoorIDs.add(rec.sensorID);
                    }
                }
                if (test == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN) {
                    if (GlobalData.isSampleSensorID(rec.sensorID) == false) {
                        if (GlobalData.isPartOfExistingWeatherStation(rec.sensorID) == false)
                            arrayRainIDs.add(rec.sensorID);

                    }
                }
                if (test == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V) {
                    if (GlobalData.isSampleSensorID(rec.sensorID) == false) {
                        if (GlobalData.isPartOfExistingWeatherStation(rec.sensorID) == false)
                            arrayWindIDs.add(rec.sensorID);

                    }
                }
            }
            // A device needs at least one outdoor, one rain and one wind candidate; the indoor
            // list always has its index 0 entry.
            if ((arrayTemperatureOutdoorIDs.size() > 0) && (arrayRainIDs.size() > 0) && (arrayWindIDs.size() > 0)) {
                return true;
            } else {
                labelAddVirtualDevice.setVisibility(View.INVISIBLE);
            }
        }
        return false;
    }
    //==========================================================================
    //==========================================================================

    void initFirstIDs() {
        // Fills each ID field from its list. In edit mode a stored ID wins when it is still in the
        // list, with the first entry as fallback; in add mode each non-empty list supplies its
        // first entry.
        if (markerAddButton == false) {
            // -------------- Temperature indoor
            int result = getSensorDeviceIDs();
            // old entry ok?
            if (arrayTemperatureIndoorIDs.size() > 0) {
                // A count other than 5 means the stored string had no indoor field, for example
                // "A;B;C;0" splits into 4, so the indoor field starts at the entry at index 0.
                if (result != 5) {
                    editTemperatureIndoor.setText(arrayTemperatureIndoorIDs.get(0));
                }
            }
            for (String index : arrayTemperatureIndoorIDs) {
                if (index.equals(strIDTempIndoor)) {
                    editTemperatureIndoor.setText(strIDTempIndoor);
                    break;
                }
            }

            // Fallback when no stored indoor ID matched; index 0 always exists in this list.
            if (editTemperatureIndoor.getText().toString().length() == 0) {
                // then setup to first
                editTemperatureIndoor.setText(arrayTemperatureIndoorIDs.get(0));
            }
            // ---------------- Temperature
            for (String index : arrayTemperatureOutdoorIDs) {
                if (index.equals(strIDTemp)) {
                    editTemperature.setText(strIDTemp);
                    break;
                }
            }
            if (editTemperature.getText().toString().length() == 0) {
                // Falls back to the first candidate when the stored outdoor ID is no longer
                // offered; rain and wind below follow the same pattern.
                editTemperature.setText(arrayTemperatureOutdoorIDs.get(0));
            }
            // -------------- Rain
            for (String index : arrayRainIDs) {
                if (index.equals(strIDRain)) {
                    editRain.setText(strIDRain);
                    break;
                }
            }
            if (editRain.getText().toString().length() == 0) {
                editRain.setText(arrayRainIDs.get(0));
            }
            // -------------- Wind
            for (String index : arrayWindIDs) {
                if (index.equals(strIDWind)) {
                    editWind.setText(strIDWind);
                    break;
                }
            }
            if (editWind.getText().toString().length() == 0) {
                editWind.setText(arrayWindIDs.get(0));
            }
        } else {
            // Add mode takes the first entry of each list, skipping empty lists.
            if (arrayTemperatureIndoorIDs.size() > 0) {
                editTemperatureIndoor.setText(arrayTemperatureIndoorIDs.get(0));
            }
            if (arrayTemperatureOutdoorIDs.size() > 0) {
                editTemperature.setText(arrayTemperatureOutdoorIDs.get(0));
            }
            if (arrayRainIDs.size() > 0) {
                editRain.setText(arrayRainIDs.get(0));
            }
            if (arrayWindIDs.size() > 0) {
                editWind.setText(arrayWindIDs.get(0));
            }
        }
        //============================================ check if only one is available

        if (arrayTemperatureIndoorIDs.size() <= 1) {
            // With one entry or fewer there is nothing to choose, so the field is disabled and its
            // pen icon hidden; for the indoor list that means only the index 0 entry exists.
            editTemperatureIndoor.setEnabled(false);
            imageTemperatureIndoor.setVisibility(View.INVISIBLE);

        }
        if (arrayTemperatureOutdoorIDs.size() <= 1) {
            editTemperature.setEnabled(false);
            imageTemperature.setVisibility(View.INVISIBLE);
        }

        if (arrayRainIDs.size() <= 1) {
            editRain.setEnabled(false);
            imageRain.setVisibility(View.INVISIBLE);
        }

        if (arrayWindIDs.size() <= 1) {
            editWind.setEnabled(false);
            imageWind.setVisibility(View.INVISIBLE);
        }
        // Re-evaluates the add label now that the fields hold their initial IDs.
        showHideButton();
    }

    //==========================================================================
    void showHideButton() {
        // Hides the add label when the indoor and outdoor fields hold the same 12-character ID,
        // e.g. both "ABCDEF123456". Otherwise it shows the label only if the outdoor, rain and
        // wind lists are all non-empty, and leaves its visibility unchanged if not.
        boolean test = false;
        String str1 = editTemperatureIndoor.getText().toString();
        String str2 = editTemperature.getText().toString();

        // indoor and outdoor temperature must not be the same sensor
        if ((str1.length() == 12) && (str2.length() == 12))
            if (str1.equals(str2)) {
                test = true;
            }
        if (test) {
            labelAddVirtualDevice.setVisibility(View.INVISIBLE);
        } else if ((arrayTemperatureOutdoorIDs.size() > 0) && (arrayRainIDs.size() > 0) && (arrayWindIDs.size() > 0))
            labelAddVirtualDevice.setVisibility(View.VISIBLE);
    }

    //==========================================================================
    int getSensorDeviceIDs() {
        // Resets all four IDs so an absent field reads as empty instead of keeping a value from an
        // earlier call.
        strIDTemp = "";
        strIDRain = "";
        strIDWind = "";
        strIDTempIndoor = "";

        // Layout of sensorMore: outdoor;rain;wind;hide flag;indoor. String.split drops trailing
        // empty strings, so "A;B;C;0;" yields 4 fields and the indoor ID stays empty.
        String[] result = scannedSensorRec.sensorMore.split(";");

        if (result.length > 0) {
            strIDTemp = result[0];
        }
        if (result.length > 1) {
            strIDRain = result[1];
        }
        if (result.length > 2) {
            strIDWind = result[2];
        }
        // Side effect: this also sets the hide switch, and only the exact string "1" checks it.
        switchHideDevicesInDashboard.setChecked(false);
        if (result.length > 3) {
            if (result[3].equals("1")) {
                switchHideDevicesInDashboard.setChecked(true);
            }
        }

        if (result.length > 4) {
            strIDTempIndoor = result[4];
        }
        // Returns the number of fields, e.g. 5 for "A;B;C;1;D"; initFirstIDs uses it to recognise
        // records that carry an indoor ID.
        return result.length;
    }

    //==========================================================================
    void generateVirtualIDString() {
        // Searches upward from 2 for the first ID not in the sensor list. The format gives FF plus
        // 10 zero-padded digits, always 12 characters: count 2 gives "FF0000000002", and if that
        // is taken, count 3 gives "FF0000000003". Locale.ENGLISH keeps the digits ASCII.
        int count = 2;
        String str = "";
        boolean accept = false;
        // accept is never set; the loop ends only through the break once an unused ID is found.
        while (accept == false) {
            str = String.format(Locale.ENGLISH, "FF%010d", count);
            count++;

            if (GlobalData.isSensorIDsInList(str) == false) {
                break;
            }
        }

        virtualIDstr = str;

        if (GlobalData.setting_show_debug_info) {
            labelMoreInfo.setText(String.format(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_03), virtualIDstr));
        } else {
            labelMoreInfo.setText("");
        }
    }

    //==========================================================================
    void cyclicUpdateTimer() {
        // Polls the open picker: while its dropdown has focus pickerExpanded is set, and on the
        // first tick after focus is lost the flag is cleared and closePicker runs, which also
        // covers a dropdown dismissed without a new selection.
        if (spinnerArrayAdapterX != null) {
            if (spinnerArrayAdapterX.isExpanded()) {
                pickerExpanded = true;
            } else {
                if (pickerExpanded) {
                    pickerExpanded = false;
                    closePicker();
                }
            }
        }
        // Push messages are checked only while this screen is the active one, which onResume
        // records.
        if (GlobalData.activeViewController == this) {
            GlobalData.verifyPushMessages(this);
        }
    }

    //==========================================================================
    public void onBackPressed() {
        Intent intent = getIntent();
        // Hands back the launching Intent with configurationChanged as result code: 1 after an
        // edit is saved, 0 after an add or a plain back.
        setResult(configurationChanged, intent);
        finish();
    }

    //==========================================================================
    @Override
    public void onStart() {
        super.onStart();
        // The title is set on every start to the localized Edit string, in both add and edit mode.
        statusBar.title.setText(NSLocalizedString(R.string.Edit));
    }

    //==========================================================================
    public void onResume() {
        super.onResume();

        String test = "";
        test = String.format("%s %s", "Weathersation configure ", virtualIDstr);
        // Logs a screen name containing the device ID through FALogScreenName on every resume.
        GlobalData.FALogScreenName(this, test);

        RMGlobalData App = (RMGlobalData) getApplicationContext();
        // Registers this screen as active, which enables the push check in cyclicUpdateTimer.
        App.activeViewController = this;
//&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&
        // 0xaaffffff - whiteColor; 0xff000000 - blackColor;
        GradientDrawable drawableBackground = App.globalTheme.createBackgroundWithRoundShape(255, 0xff000000, 0);

        // Backgrounds are reapplied on every resume: a black rounded drawable for the description
        // and a grey rounded resource for each ID field.
        textDescription.setBackgroundDrawable(drawableBackground);

        editTemperatureIndoor.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
        editTemperature.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
        editRain.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
        editWind.setBackgroundResource(R.drawable.lr_text_round_shape_grey);

        // Coming back from background with the always-start-with-dashboard setting closes this
        // screen and leaves the flag set; otherwise the flag is cleared here.
        if (GlobalData.applicationWasInBackground == true) {
            if (GlobalData.setting_always_start_with_dashboard == true) {
                this.finish();
            } else {
                GlobalData.applicationWasInBackground = false;
            }
        }
    }

    //==========================================================================
    public void onDestroy() {

        // Stops the ticks so no further cyclicUpdateTimer runs are posted for this activity; timer
        // stays null if initViewController never ran.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();

    }

    //==========================================================================

    void editLabelTemperatureIndoorEditDidBegin() {

        // Opens the indoor picker only when there is a real choice and no picker is visible: the
        // field is hidden, its Spinner and list become current, and buttonShowRemotePicker shows
        // the Spinner in the field's place.
        hideKeyboard();

        if (arrayTemperatureIndoorIDs.size() > 1) {
            if (myPickerView.getVisibility() == View.GONE) {
                pickerEdit = editTemperatureIndoor;
                pickerEdit.setVisibility(View.GONE);
                myPickerView = myPickerView_Edit_TempIndoor;
                pickerViewArray = arrayTemperatureIndoorIDs;
                allowPickerToClose = false;
                buttonShowRemotePicker();
            }
        }
    }

    //==========================================================================
    void editLabelTemperatureEditDidBegin() {
        hideKeyboard();
        // Same steps as the indoor handler, for the outdoor temperature field and list.
        if (arrayTemperatureOutdoorIDs.size() > 1) {
            if (myPickerView.getVisibility() == View.GONE) {
                pickerEdit = editTemperature;
                pickerEdit.setVisibility(View.GONE);
                myPickerView = myPickerView_Edit_Temp;
                pickerViewArray = arrayTemperatureOutdoorIDs;
                allowPickerToClose = false;
                buttonShowRemotePicker();
            }
        }
    }

    //==========================================================================
    void editLabelRainEditDidBegin() {
        hideKeyboard();
        // Same steps as the indoor handler, for the rain field and list.
        if (arrayRainIDs.size() > 1) {
            if (myPickerView.getVisibility() == View.GONE) {
                pickerEdit = editRain;
                pickerEdit.setVisibility(View.GONE);
                myPickerView = myPickerView_Edit_Rain;
                pickerViewArray = arrayRainIDs;
                allowPickerToClose = false;
                buttonShowRemotePicker();
            }
        }
    }

    //==========================================================================
    void editLabelWindEditDidBegin() {
        hideKeyboard();
        // Same steps as the indoor handler, for the wind field and list.
        if (arrayWindIDs.size() > 1) {
            if (myPickerView.getVisibility() == View.GONE) {
                pickerEdit = editWind;
                pickerEdit.setVisibility(View.GONE);
                myPickerView = myPickerView_Edit_Wind;
                pickerViewArray = arrayWindIDs;
                allowPickerToClose = false;
                buttonShowRemotePicker();
            }
        }
    }

    //==========================================================================
    void buttonShowRemotePicker() {
        if (myPickerView.getVisibility() == View.GONE) {
            RMDbgLog.i("RMINFO", "Show picker");
            // Finds the position of the field's current text in the list: for a list [P, A, B] and
            // text "A", count stops at 1. Without a match, count ends equal to the list size.
            String temp = pickerEdit.getText().toString();
            int count = 0;
            for (String index : pickerViewArray) {
                if (index.equals(temp)) {
                    break;
                }
                count++;
            }
            RMDbgLog.i("RMINFO", "Show picker index " + count);
            pickerArrayIndex = count;
            // A new ListeningArrayAdapter per opening, so isExpanded reflects this Spinner's
            // dropdown; it is also the adapter cyclicUpdateTimer polls.
            spinnerArrayAdapterX = new ListeningArrayAdapter<String>(this, android.R.layout.simple_spinner_item, pickerViewArray);
            spinnerArrayAdapterX.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            myPickerView.setAdapter(spinnerArrayAdapterX);
            myPickerView.setVisibility(View.VISIBLE);
            myPickerView.setSelection(pickerArrayIndex, true);
            // performClick opens the dropdown directly, so one tap on the field shows the choices.
            myPickerView.performClick();
            // Disarmed after opening, so the next closePicker call only arms the flag instead of
            // hiding the picker.
            allowPickerToClose = false;
        }
    }

    //==========================================================================
    void buttonHideRemotePicker() {
        // Copies the Spinner's selected entry into pickerEdit, swaps the Spinner back for the
        // field, clears pickerExpanded and rechecks the add label; nothing happens if no picker is
        // visible.
        if (myPickerView.getVisibility() == View.VISIBLE) {
            RMDbgLog.i("RMINFO", "Hide picker");
            pickerArrayIndex = myPickerView.getSelectedItemPosition();
            String selectStr = pickerViewArray.get(pickerArrayIndex);
            pickerEdit.setText(selectStr);
            myPickerView.setVisibility(View.GONE);
            pickerExpanded = false;
            pickerEdit.setVisibility(View.VISIBLE);
            showHideButton();
        }
    }

    //==========================================================================
    void createPicker() {
        // Looks up the four Spinners, hides them all and routes every selection to closePicker.
        // myPickerView starts at the outdoor Spinner, which is GONE, so the check in the edit
        // handlers passes on the first tap.
        pickerArrayIndex = 0;
        pickerEdit = null;

        myPickerView_Edit_TempIndoor = findViewById(R.id.RMVirtualDeviceConfigure_spinner_TemperatureIndoor);
        myPickerView_Edit_Temp = findViewById(R.id.RMVirtualDeviceConfigure_spinner_Temperature);
        myPickerView_Edit_Rain = findViewById(R.id.RMVirtualDeviceConfigure_spinner_EditRain);
        myPickerView_Edit_Wind = findViewById(R.id.RMVirtualDeviceConfigure_spinner_EditWind);

        myPickerView = myPickerView_Edit_Temp;

        myPickerView_Edit_TempIndoor.setVisibility(View.GONE);
        myPickerView_Edit_Temp.setVisibility(View.GONE);
        myPickerView_Edit_Rain.setVisibility(View.GONE);
        myPickerView_Edit_Wind.setVisibility(View.GONE);

        // myPickerView is the same Spinner as myPickerView_Edit_Temp at this point;
        // setOnItemSelectedListener keeps one listener, so the later call on it replaces this one,
        // and both call closePicker.
        myPickerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
                closePicker();
            }

            public void onNothingSelected(AdapterView arg0) {
            }
        });
        myPickerView_Edit_TempIndoor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
                closePicker();
            }

            public void onNothingSelected(AdapterView arg0) {
            }
        });
        myPickerView_Edit_Temp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
                closePicker();
            }

            public void onNothingSelected(AdapterView arg0) {
            }
        });
        myPickerView_Edit_Rain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
                closePicker();
            }

            public void onNothingSelected(AdapterView arg0) {
            }
        });
        myPickerView_Edit_Wind.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
                closePicker();
            }

            public void onNothingSelected(AdapterView arg0) {
            }
        });
    }

    //==========================================================================
    void closePicker() {
        // Marks the dropdown as expanded if it still has focus, so the timer calls again once it
        // collapses.
        if (spinnerArrayAdapterX.isExpanded()) {
            pickerExpanded = true;
        }
        // The first call after opening only arms the flag; any later call hides the picker and
        // writes the choice back.
        if (allowPickerToClose) {
            buttonHideRemotePicker();
        }
        allowPickerToClose = true;
    }

    //==========================================================================
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Returning false leaves the editor action to default handling.
        return false;
    }

    //==========================================================================
    private void hideKeyboard() {
        // Hides the keyboard of the focused view, if any; run before each picker opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    //==========================================================================
    private String NSLocalizedString(int val) {
        // Resolves a string resource id against the current resources, so texts follow the device
        // language.
        Resources res = getResources();         //get resource
        return res.getString(val);
    }

    //==========================================================================

    void openKeyBoard() {

        // Focusability is enabled before requestFocus, which does not succeed on a non-focusable
        // view; the forced toggle then shows the keyboard for the description.
        textDescription.setFocusable(true);
        textDescription.requestFocus();

        InputMethodManager imm =
                (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(
                textDescription.getApplicationWindowToken(),
                InputMethodManager.SHOW_FORCED, 0);
    }

    //==========================================================================
    void textFieldFinished() {
        // An empty description is replaced by the default SCANNER_07 name, the counterpart of the
        // touch handler that clears that name.
        String test1 = textDescription.getText().toString();
        if (test1.length() == 0) {
            textDescription.setText(NSLocalizedString(R.string.SCANNER_07));
        }
    }

    //==========================================================================
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves key events to default handling.
        return false;
    }

    //==========================================================================
    void actionAddVirtualDevice() {
        String sensorIDStr = virtualIDstr;
        // Current time in seconds: milliseconds divided by 1000, e.g. 12345 ms becomes 12, then
        // formatted per the global settings.
        long timevalue = (new Date().getTime());
        timevalue = timevalue / 1000;

        String receivedStrBC = GlobalData.RMgetTimeDateStringFromGlobalSettings(timevalue);
        String receivedStrmore = "";

        // The hide switch is stored as "1" or "0"; getSensorDeviceIDs treats only "1" as checked.
        String testCheck = "0";
        if (switchHideDevicesInDashboard.isChecked() == true) {
            testCheck = "1";
        }
        // Field order must match getSensorDeviceIDs: outdoor, rain, wind, flag, indoor. With IDs
        // A, B, C, switch off and indoor D this gives "A;B;C;0;D". The indoor field's text is
        // stored as is, including the index 0 entry.
        receivedStrmore = String.format("%s;%s;%s;%s;%s",
                editTemperature.getText().toString(),
                editRain.getText().toString(),
                editWind.getText().toString(),
                testCheck,
                editTemperatureIndoor.getText().toString());

        // add mode
        if (markerAddButton == true) {
            // first check it is right id
            RMGlobalData.ENUM_SENSOR_TYPE temp = GlobalData.deviceGetTypeByIDString(sensorIDStr);

            // Add mode saves only when the ID's type is available and the ID is still unused;
            // otherwise nothing happens and the screen stays open.
            if (GlobalData.isSensorTypeAvailable(temp) && (GlobalData.isSensorIDsInList(sensorIDStr) == false)) {
                // add in the list
                RMScannedSensorRecord recActuel = new RMScannedSensorRecord();
                recActuel.sensorID = sensorIDStr;
                recActuel.sensorDateStr = receivedStrBC;
                recActuel.sensorMore = receivedStrmore;
                recActuel.sensorUserDescription = textDescription.getText().toString();
                // add on the scanned list
                GlobalData.arrayScannedSensorIDs.add(recActuel);

                // The new dashboard record references the same scanned record object that was just
                // added to the scanned list.
                RMSensorDeviceRecord recDevice = new RMSensorDeviceRecord();
                recDevice.deviceid = recActuel.sensorID;
                recDevice.name = recActuel.sensorUserDescription;
                recDevice.scannedAndUserData = recActuel;
                // add on the dashboard
                GlobalData.arrayDashBoard.add(recDevice);
                // Persists, flags the dashboard to show its last entry and the settings cells to
                // refresh, then leaves with result code 0.
                GlobalData.storeSensorIDsInUserDefaults();
                GlobalData.showDashboardLastEntry = true;
                GlobalData.updateSettingCells = true;
                onBackPressed();
            }
        } else {

            // Edit mode updates the scanned record in place, stores it in arrayScannedSensorIDs at
            // sensorDashboardIndex and points the dashboard record at it.
            scannedSensorRec.sensorID = sensorIDStr;
            scannedSensorRec.sensorDateStr = receivedStrBC;
            scannedSensorRec.sensorMore = receivedStrmore;
            scannedSensorRec.sensorUserDescription = textDescription.getText().toString();
            // replace in the scanned list
            GlobalData.arrayScannedSensorIDs.set(sensorDashboardIndex, scannedSensorRec);

            sensorDeviceRec.deviceid = scannedSensorRec.sensorID;
            sensorDeviceRec.name = scannedSensorRec.sensorUserDescription;
            sensorDeviceRec.scannedAndUserData = scannedSensorRec;
            GlobalData.storeSensorIDsInUserDefaults();
            GlobalData.updateSettingCells = true;
            // Result code 1 tells the caller the configuration changed.
            configurationChanged = 1;
            onBackPressed();
        }
    }

    /**
     * The TextWatcher callbacks registered on textDescription do nothing.
     */
    @Override

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    //==========================================================================
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    //==========================================================================
    void minimumChanged() {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Shared by the status bar's left button and back area, so both leave through onBackPressed.
     */
    View.OnClickListener BackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    /**
     * Callbacks for dropdown expansion and collapse, driven by focus changes of the dropdown list.
     */
    public interface SpinnerListener {

        void onSpinnerExpanded();

        void onSpinnerCollapsed();

    }

    /**
     * A modified ArrayAdapter allowing the client to add listeners to determine
     * if the Android-Java Spinner is expanded or collapsed.
     * <p>
     * Client can add listener to determine expansion and collapsion
     */
    public class ListeningArrayAdapter<String> extends ArrayAdapter<String> {

        /**
         * Handed to each focus wrapper by reference, so listeners added later still reach wrappers
         * already installed.
         */
        private final Collection<SpinnerListener> spinnerListeners = new ArrayList<SpinnerListener>();
        /**
         * The dropdown ListView captured in getDropDownView; its focus serves as the expansion
         * signal.
         */
        private ViewGroup itemParent;

        public ListeningArrayAdapter(final Context context, final int textViewResourceId, final ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
            // Dropdown rows are built with the dropdown list as parent; the first time a new
            // ListView parent appears it is captured and its focus listener wrapped. The row
            // itself comes unchanged from ArrayAdapter.
            if (this.isParentTheListView(parent)) {
                this.itemParent = parent;
                this.addFocusListenerAsExpansionListener();
            }

            return super.getDropDownView(position, convertView, parent);
        }

        private boolean isParentTheListView(final ViewGroup parent) {
            // True only for a non-null ListView different from the captured one, so the wrapper is
            // installed once per dropdown list rather than for every row.
            return parent != this.itemParent && null != parent && ListView.class.isAssignableFrom(parent.getClass());
        }

        private void addFocusListenerAsExpansionListener() {
            // Wraps any existing focus listener so it keeps running, with the spinner listener
            // callbacks added after it.
            final View.OnFocusChangeListener replaceItemParentFocusListener = new OnFocusChangeListenerWrapper(
                    this.itemParent.getOnFocusChangeListener(), this.spinnerListeners);

            this.itemParent.setOnFocusChangeListener(replaceItemParentFocusListener);
        }

        public boolean isExpanded() {
            // Expanded means the captured list exists and has focus; this is false before any
            // dropdown has been shown.
            return null != this.itemParent && this.itemParent.hasFocus();
        }

        public void addSpinnerListener(final SpinnerListener a_listener) {
            this.spinnerListeners.add(a_listener);
        }

        public boolean removeSpinnerListener(final SpinnerListener a_listener) {
            // Returns whether the listener was in the list.
            return this.spinnerListeners.remove(a_listener);
        }

        /**
         * OnFocusListener providing listener functionality
         * <p>
         * One can add {@link SpinnerListener} objects to the listener list
         * <p>
         * Each time the OnFocusListener is triggered through a focus-change
         * the listeners added to it will be informed. Informed here means
         * that onSpinnerExpanded() or onSpinnerCollapsed() are called on
         * each listener added to it.
         */
        private class OnFocusChangeListenerWrapper implements View.OnFocusChangeListener {

            /**
             * May be null when the list had no focus listener, hence the check in onFocusChange.
             */
            private final View.OnFocusChangeListener originalFocusListener;
            private final Collection<SpinnerListener> spinnerListeners;

            private OnFocusChangeListenerWrapper(final View.OnFocusChangeListener a_originalFocusListener,
                                                 final Collection<SpinnerListener> a_spinnerListeners) {
                this.spinnerListeners = a_spinnerListeners;
                this.originalFocusListener = a_originalFocusListener;
            }

            @Override
            public void onFocusChange(final View parent, final boolean hasFocus) {
                if (null != this.originalFocusListener) {
                    // call the original listener first
                    this.originalFocusListener.onFocusChange(parent, hasFocus);
                }

                // Then each non-null listener gets onSpinnerExpanded on focus gain or
                // onSpinnerCollapsed on focus loss.
                callSpinnerListeners(hasFocus);
            }

            private void callSpinnerListeners(final boolean eventFocus) {
                for (final SpinnerListener listener : this.spinnerListeners) {
                    if (null != listener) {
                        this.callSpinnerListener(eventFocus, listener);
                    }
                }
            }

            private void callSpinnerListener(final boolean eventFocus, final SpinnerListener listener) {
                if (eventFocus) {
                    listener.onSpinnerExpanded();
                } else {
                    listener.onSpinnerCollapsed();
                }
            }
        }
    }

}// end class
