/*
 * Runs a screen for adding or editing a virtual device that combines one temperature, one rain and
 * one wind sensor ID. onCreate reads the intent extras (dashboard index, scanned record, add
 * flag), and initViewController then builds the three candidate ID lists from the scanned sensors,
 * fills the fields and sets up one spinner per field. Touching a field hides it and shows its
 * spinner; the spinner's selection callbacks and a 250 ms UI timer share the flags
 * allowPickerToClose and pickerExpanded to decide when the chosen ID is written back.
 * actionAddVirtualDevice stores the IDs and the hide flag as one semicolon-joined string, either
 * appending new scanned and dashboard records or updating the existing ones, then returns with
 * configurationChanged as the result code.
 */
package com.milavia.mobilealerts1.virtualdevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import android.widget.Spinner;
import android.widget.TextView;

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

public class RMVirtualDeviceConfigureViewControllerOLD extends Activity implements View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher
{

	RMGlobalData GlobalData;
	RMStatusBar statusBar;
    LinearLayout linearLayoutMain;

    /**
     * Index into GlobalData.arrayDashBoard taken from the intent; in edit mode the same index is
     * also used to replace the entry in arrayScannedSensorIDs.
     */
    public int sensorDashboardIndex = 0;
    /**
     * True for add mode and false for edit mode; it decides whether the IDs come from the stored
     * record or from the first candidates, and which branch of actionAddVirtualDevice runs.
     */
    public boolean markerAddButton;
    /**
     * Record being edited; it stays null when the intent has no "sensorRec" extra, and edit mode
     * reads its sensorID, description and sensorMore without a null check.
     */
    public  RMScannedSensorRecord scannedSensorRec;
    public RMSensorDeviceRecord sensorDeviceRec;

    /**
     * Result code handed to setResult on every exit; it is 0 until an edit is saved, when it
     * becomes 1.
     */
    public int configurationChanged = 0;


    public  LinearLayout labelTopBackground;
    public  EditText textDescription;
    public TextView labelMoreInfo;
    public ImageView imageEdit;

    public  LinearLayout labelBackgroundTemperature;
    public TextView labelTemperature;
    public TextView labelTemperatureInfo;
    public  EditText editTemperature;
    public  ImageView imageTemperature;

    public  LinearLayout labelBackgroundRain;
    public  TextView labelRain;
    public TextView labelRainInfo;
    public  EditText editRain;
    public  ImageView imageRain;

    public  LinearLayout labelBackgroundWind;
    public  TextView labelWind;
    public TextView labelWindInfo;
    public  EditText editWind;
    public  ImageView imageWind;

    public LinearLayout labelBackgroundButton;
    public  CheckBox switchHideDevicesInDashboard;
    public TextView labelHideDevicesInfo;



    public  TextView labelAddVirtualDevice;


    /**
     * Candidate IDs offered by each field's spinner; rebuilt by buildArraysForVirtualDevices and
     * read by initFirstIDs, the touch handlers and the picker.
     */
    public ArrayList<String> arrayTemperatureIDs;
    public ArrayList<String> arrayRainIDs;
    public ArrayList<String> arrayWindIDs;

    /**
     * Stored IDs split out of sensorMore by getSensorDeviceIDs; each is an empty string when its
     * slot is missing.
     */
    public  String strIDTemp;
    public  String strIDRain;
    public  String strIDWind;
    /**
     * ID of the virtual device itself: taken from the record in edit mode, generated in add mode,
     * and used as the new record's ID on save.
     */
    public  String virtualIDstr;


    // picker
    Spinner myPickerView;
    /**
     * Position of the current text in pickerViewArray when a picker opens, and the selected
     * position when it closes.
     */
    public int pickerArrayIndex;
    /**
     * Edit field that is hidden while the spinner replaces it; it stays null until the first
     * picker opens.
     */
    public EditText pickerEdit;
    /**
     * Holds the same list object as one of the three ID arrays, so the spinner position maps
     * straight to an entry of that list.
     */
    public ArrayList<String> pickerViewArray;
    // picker edit automation
    Spinner myPickerView_Edit_Temp;
    Spinner myPickerView_Edit_Rain;
    Spinner myPickerView_Edit_Wind;

    ArrayAdapter<String> spinnerArrayAdapter = null;
    /**
     * Recreated each time a picker opens and null until then, which is why cyclicUpdateTimer
     * checks it before use.
     */
    ListeningArrayAdapter<String> spinnerArrayAdapterX = null;

    /**
     * One-shot gate that makes closePicker ignore the first selection callback caused by
     * setSelection when a picker opens; the next call may then hide it.
     */
    public boolean allowPickerToClose;
    /**
     * Latch set while the dropdown list has focus, so the first timer tick after it loses focus
     * closes the picker exactly once.
     */
    boolean pickerExpanded = false;
    /**
     * Repeating timer created in initViewController and cancelled in onDestroy.
     */
    Timer timer = null;


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The cast requires the application object to be an RMGlobalData; all shared lists and
        // settings are reached through it.
        GlobalData = (RMGlobalData)this.getApplicationContext();
        GlobalData.setGlobalFontScale(this);
        setContentView(com.milavia.mobilealerts1.R.layout.rm_virtualdevice_configure_viewcontroller_old);
        GlobalData.setKeepScreenOn(this);

        View mainView = findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_Main_Layout);
        statusBar = new RMStatusBar(this, mainView, 0);
        linearLayoutMain = (LinearLayout)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_Main_Layout);
        GlobalData.setMagicScreenScaler(this, linearLayoutMain,false,true);
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain,this);

        // init local ui elements
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);

        labelTopBackground  = (LinearLayout)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_Main_Layout2);
        textDescription  = (EditText)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_label_Description);
        labelMoreInfo = (TextView)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_label_MoreInfo);
        imageEdit = (ImageView)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_image_PenEdit);

        labelBackgroundTemperature  = (LinearLayout)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_Layout_BackgroundTemperature);
        labelTemperature  = (TextView)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_label_Temperature);
        labelTemperatureInfo  = (TextView)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_label_TemperatureInfo);
        editTemperature  = (EditText)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_edit_Temperature);
        imageTemperature  = (ImageView)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_image_EditTemperature);

        labelBackgroundRain  = (LinearLayout)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_Layout_Background_Rain);
        labelRain  = (TextView)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_label_Rain);
        labelRainInfo  = (TextView)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_label_RainInfo);
        editRain  = (EditText)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_edit_Rain);
        imageRain  = (ImageView)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_image_EditRain);

        labelBackgroundWind  = (LinearLayout)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_Layout_Background_Wind);
        labelWind  = (TextView)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_label_Wind);
        labelWindInfo  = (TextView)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_label_WindInfo);
        editWind  = (EditText)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_edit_Wind);
        imageWind  = (ImageView)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_image_EditWind);

        labelBackgroundButton = (LinearLayout)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_layout_BackgroundButton);

        switchHideDevicesInDashboard  = (CheckBox)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_switch_HideDevicesInDashboard);
        labelHideDevicesInfo  = (TextView)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_label_HideDevicesInfo);

        labelAddVirtualDevice = (TextView)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_label_AddVirtualDevice);

        // read which view we should start
        Intent intent = getIntent();
        // The extras bundle must be present, since containsKey is called on it directly.
        Bundle bundle = intent.getExtras();

        sensorDeviceRec = null;
        if (bundle.containsKey("sensorDashboardIndex") == true)
        {
            sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");
            // Record taken from the shared dashboard list at that index; edit mode later changes
            // it in place.
            sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        }
        scannedSensorRec = null;
        if (bundle.containsKey("sensorRec") == true)
            scannedSensorRec = (RMScannedSensorRecord)intent.getExtras().getSerializable("sensorRec");
        // A missing "markerAddButton" extra reads as false, so the screen then opens in edit mode.
        markerAddButton = intent.getExtras().getBoolean("markerAddButton");

        // All views must be looked up before this call, because initViewController uses every
        // field assigned above.
        initViewController();
    }

    public void initViewController()
    {
        // do init via code
        editTemperature.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View arg0, MotionEvent arg1)
            {
                boolean returnValue = false;
                int action = arg1.getAction();
                if (action == MotionEvent.ACTION_DOWN)
                {
                    editLabelTemperatureEditDidBegin();
                }
                return returnValue;
            }
        });
        editRain.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View arg0, MotionEvent arg1)
            {
                boolean returnValue = false;
                int action = arg1.getAction();
                if (action == MotionEvent.ACTION_DOWN)
                {
                    editLabelRainEditDidBegin();
                }
                return returnValue;
            }
        });
        editWind.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View arg0, MotionEvent arg1)
            {
                boolean returnValue = false;
                int action = arg1.getAction();
                if (action == MotionEvent.ACTION_DOWN)
                {
                    editLabelWindEditDidBegin();
                }
                return returnValue;
            }
        });
        // Nothing reacts when the checkbox is toggled; its state is read only when saving, as the
        // fourth part of sensorMore.
        switchHideDevicesInDashboard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {

            }
        });

        labelAddVirtualDevice.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                actionAddVirtualDevice();
            }
        });

        // With the full background colour option the text colour is derived through the theme,
        // otherwise the global text colour is used as is.
        int globalCellTextColor;
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true)
            globalCellTextColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        else
            globalCellTextColor = GlobalData.globalTextColor;

        // The theme call returns the layout, and the field is reassigned with that return value.
        linearLayoutMain = (LinearLayout)GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, globalCellTextColor);
        // load and execute images for symbols for theme
        if (GlobalData.globalTheme.themeNr == 0)
        { // black edit fields
            textDescription.setTextColor(Color.BLACK);
            editTemperature.setTextColor(Color.BLACK);
            editRain.setTextColor(Color.BLACK);
            editWind.setTextColor(Color.BLACK);
        }

        // One pencil bitmap is shared by the description image and the three field images.
        Bitmap bmp = GlobalData.globalTheme.getSymbolForPencil();

        imageEdit.setImageBitmap(bmp);
        imageTemperature.setImageBitmap(bmp);
        imageRain.setImageBitmap(bmp);
        imageWind.setImageBitmap(bmp);

        int cellBackgroundColor1, cellBackgroundColor2, cellBackgroundColor3;
        cellBackgroundColor1 = GlobalData.globalTheme.getBackgroundColorForAlertSettingsLight(GlobalData.globalLigthgreyColor);
        cellBackgroundColor2 = GlobalData.globalTheme.getBackgroundColorForAlertSettingsDark(GlobalData.globalDarkgreyColor);
        // The rows alternate light and dark backgrounds; the first and last rows get rounded
        // corners through the theme helper with radii 15 and 240.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true)
        {
            cellBackgroundColor3 = GlobalData.globalTheme.getBackgroundColorForGreyTopLabel(GlobalData.globalHeaderGreyColor);
            labelTopBackground.setBackgroundColor(cellBackgroundColor3);
            GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundTemperature, 15, cellBackgroundColor1);
            labelBackgroundRain.setBackgroundColor(cellBackgroundColor2);
            labelBackgroundWind.setBackgroundColor(cellBackgroundColor1);
            GlobalData.globalTheme.setCornerRadiusBackground(labelBackgroundButton, 240, cellBackgroundColor2);
        }
        else
        {
            // Without the full background option the rows alternate dark grey and white, and the
            // labels get fixed black or white text to match their row.
            labelTopBackground.setBackgroundColor(GlobalData.globalDarkgreyColor);
            labelBackgroundTemperature.setBackgroundColor(Color.WHITE);
            labelBackgroundRain.setBackgroundColor(GlobalData.globalDarkgreyColor);
            labelBackgroundWind.setBackgroundColor(Color.WHITE);
            labelBackgroundButton.setBackgroundColor(GlobalData.globalDarkgreyColor);
            // fixed label text colors
            labelTemperature.setTextColor(Color.BLACK);
            labelTemperatureInfo.setTextColor(Color.BLACK);
            labelRain.setTextColor(Color.WHITE);
            labelRainInfo.setTextColor(Color.WHITE);
            labelWind.setTextColor(Color.BLACK);
            labelWindInfo.setTextColor(Color.BLACK);
        }

        // The add/save label is blue under theme 0 and uses the cell text colour under other
        // themes.
        if (GlobalData.globalTheme.themeNr == 0)
            labelAddVirtualDevice.setTextColor(GlobalData.globalBlueColor);
        else
            labelAddVirtualDevice.setTextColor(globalCellTextColor);

        labelTemperature.setBackgroundColor(Color.TRANSPARENT);
        labelTemperatureInfo.setBackgroundColor(Color.TRANSPARENT);
        labelWind.setBackgroundColor(Color.TRANSPARENT);
        labelWindInfo.setBackgroundColor(Color.TRANSPARENT);
        labelRain.setBackgroundColor(Color.TRANSPARENT);
        labelRainInfo.setBackgroundColor(Color.TRANSPARENT);
        labelHideDevicesInfo.setBackgroundColor(Color.TRANSPARENT);
        labelAddVirtualDevice.setBackgroundColor(Color.TRANSPARENT);

        // background color
        editTemperature.setBackgroundColor(GlobalData.RMCOLOR_formtileInputBackgroundColor);
        editRain.setBackgroundColor(GlobalData.RMCOLOR_formtileInputBackgroundColor);
        editWind.setBackgroundColor(GlobalData.RMCOLOR_formtileInputBackgroundColor);

        // update sensor descritptions
        labelTemperatureInfo.setText(NSLocalizedString(com.milavia.mobilealerts1.R.string.VIRTUAL_DEVICE_CFG_04));
        labelRainInfo.setText(NSLocalizedString(com.milavia.mobilealerts1.R.string.VIRTUAL_DEVICE_CFG_05));
        labelWindInfo.setText(NSLocalizedString(com.milavia.mobilealerts1.R.string.VIRTUAL_DEVICE_CFG_06));
        labelHideDevicesInfo.setText(NSLocalizedString(com.milavia.mobilealerts1.R.string.VIRTUAL_DEVICE_CFG_12));
        labelTemperature.setText(NSLocalizedString(com.milavia.mobilealerts1.R.string.VIRTUAL_DEVICE_CFG_09));
        labelRain.setText(NSLocalizedString(com.milavia.mobilealerts1.R.string.VIRTUAL_DEVICE_CFG_10));
        labelWind.setText(NSLocalizedString(com.milavia.mobilealerts1.R.string.VIRTUAL_DEVICE_CFG_11));


        // add / edit
        if (markerAddButton == false)
        {
            labelAddVirtualDevice.setText(NSLocalizedString(com.milavia.mobilealerts1.R.string.VIRTUAL_DEVICE_CFG_08));
            virtualIDstr = scannedSensorRec.sensorID;
            if (GlobalData.setting_show_debug_info == true)
                labelMoreInfo.setText(String.format(NSLocalizedString(com.milavia.mobilealerts1.R.string.VIRTUAL_DEVICE_CFG_03), virtualIDstr));
            else
                labelMoreInfo.setText("");
            // text
            textDescription.setText(scannedSensorRec.sensorUserDescription);
        }
        else
        {
            // Add mode shows the add caption and a placeholder name, clears the hide checkbox and
            // generates a free ID.
            labelAddVirtualDevice.setText(NSLocalizedString(com.milavia.mobilealerts1.R.string.VIRTUAL_DEVICE_CFG_07));
            textDescription.setText(NSLocalizedString(com.milavia.mobilealerts1.R.string.SCANNER_07));
            switchHideDevicesInDashboard.setChecked(false);
            generateVirtualIDString();
        }

        // build arrays
        buildArraysForVirtualDevices();
        // create initial values
        initFirstIDs();

        // edit view
        textDescription.setSingleLine(true);
        textDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
        textDescription.addTextChangedListener(this);
        // The editor action toggles the soft keyboard, which openKeyBoard forced open, and on DONE
        // restores the placeholder if the text is empty; returning false keeps the default
        // handling.
        textDescription.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {  // text field finished settings

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                // text field entry finished
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    textFieldFinished();
                }
                return false;
            }
        });
        // Touching the description clears the placeholder text, for non-sample devices only, so
        // the user starts typing on an empty field.
        textDescription.setOnTouchListener(new View.OnTouchListener()
        {  // TextView

            public boolean onTouch(View arg0, MotionEvent arg1)
            {
                // handle touch
                boolean returnValue = false;
                if (((RMGlobalData) getApplicationContext()).isSampleSensorID(virtualIDstr) == false)
                {
                    if (textDescription.getText().toString().equals(NSLocalizedString(com.milavia.mobilealerts1.R.string.SCANNER_07)) == true)
                        textDescription.setText("");
                }
                return returnValue;
            }
        });
        textDescription.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View arg0, boolean arg1)
            {
            }
        });
        // Sample devices keep a fixed name from GlobalData: the field is not focusable and the
        // pencil is hidden; other devices open the keyboard through the pencil.
        if (GlobalData.isSampleSensorID(virtualIDstr) == false)
        {
            imageEdit.setVisibility(View.VISIBLE);
            imageEdit.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    openKeyBoard();
                }
            });
        }
        else
        {
            textDescription.setFocusable(false);
            imageEdit.setVisibility(View.INVISIBLE);
            textDescription.setText(GlobalData.getSampleSensorNameString(virtualIDstr));
        }



        // hide picker views
        allowPickerToClose = false;

        // create spinner picker
        createPicker();

        // update fonts
        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain); // as last command: sets fonts for all labels (if needed)


        // The Handler is created on the UI thread; the timer thread only posts to it, so
        // cyclicUpdateTimer runs on the UI thread.
        final Handler handler = new Handler();
        timer = new Timer(false);
        timer.schedule(new TimerTask()
        {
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
        }, 0L, 250L); // wait 0ms before task, repeat every 250ms
        // end init view controller
    }


    /**
     * Fills the three candidate lists and returns true only for a non-sample ID whose three lists
     * are all non-empty; a sample ID returns false and leaves the add label visible.
     */
    boolean buildArraysForVirtualDevices()
    {
        boolean returnValue = false;

        arrayTemperatureIDs = new ArrayList<String>();
        arrayRainIDs = new ArrayList<String>();
        arrayWindIDs = new ArrayList<String>();

        // A sample device gets exactly one fixed ID per list, so initFirstIDs later disables all
        // three fields.
        if (GlobalData.isSampleSensorID(virtualIDstr) == true)
        { // fixed ;  we trust in sample sensors
            arrayTemperatureIDs.add("0301548CBC4A");
            arrayRainIDs.add("08004EA0B619");
            arrayWindIDs.add("0B002FA7C3D3");
        }
        else
        { // exisiting usr sensor


            // set values from stored sensor data
            if (markerAddButton == false)
            { // first is current id
                // In edit mode the stored IDs go first, skipping empty ones; this call also resets
                // the hide checkbox from the stored flag.
                getSensorDeviceIDs();
                if (strIDTemp.length() > 0)
                    arrayTemperatureIDs.add(strIDTemp);
                if (strIDRain.length() > 0)
                    arrayRainIDs.add(strIDRain);
                if (strIDWind.length() > 0)
                    arrayWindIDs.add(strIDWind);
            }

            // now scan all arrays for other devices
            for (RMScannedSensorRecord recX: GlobalData.arrayScannedSensorIDs)
            {
                RMGlobalData.ENUM_SENSOR_TYPE ourType = (RMGlobalData.ENUM_SENSOR_TYPE) GlobalData.deviceGetTypeByIDString(recX.sensorID);

                if (ourType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H || ourType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H)
                {
                    if (GlobalData.isSampleSensorID(recX.sensorID) == false)
                        if (GlobalData.isPartOfExistingWeatherStation(recX.sensorID) == false)
                            arrayTemperatureIDs.add(recX.sensorID);
                }
                if (ourType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN)
                {
                    if (GlobalData.isSampleSensorID(recX.sensorID) == false)
                        if (GlobalData.isPartOfExistingWeatherStation(recX.sensorID) == false)
                            arrayRainIDs.add(recX.sensorID);
                }
                if (ourType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V)
                {
                    if (GlobalData.isSampleSensorID(recX.sensorID) == false)
                        if (GlobalData.isPartOfExistingWeatherStation(recX.sensorID) == false)
                            arrayWindIDs.add(recX.sensorID);
                }
            }

            // All three kinds are needed; if any list is empty the add/save label is hidden, so
            // the device cannot be saved from this screen.
            if ((arrayTemperatureIDs.size() > 0 && arrayRainIDs.size() > 0) && arrayWindIDs.size()  > 0)
            {
                returnValue = true;
            }
            else
            {
                labelAddVirtualDevice.setVisibility(View.INVISIBLE);
            }
        }

        return returnValue;
    }

    /**
     * Puts the starting IDs into the three fields and disables any field that has no alternative
     * to offer.
     */
    void initFirstIDs()
    {
        if (markerAddButton == false)
        {
            // Edit mode shows a stored ID only if it is found in its list; otherwise the field
            // keeps whatever text it already has.
            getSensorDeviceIDs();

            for (String strX: arrayTemperatureIDs)
            {
                if (strX.equals(strIDTemp) == true)
                {
                    editTemperature.setText(strIDTemp);
                    break;
                }
            }
            for (String strX: arrayRainIDs)
            {
                if (strX.equals(strIDRain) == true)
                {
                    editRain.setText(strIDRain);
                    break;
                }
            }
            for (String strX: arrayWindIDs)
            {
                if (strX.equals(strIDWind) == true)
                {
                    editWind.setText(strIDWind);
                    break;
                }
            }
        }
        else
        { // first is current id
            // Add mode uses the first candidate of each list, and leaves a field untouched when
            // its list is empty.
            if (arrayTemperatureIDs.size() > 0)
                editTemperature.setText(arrayTemperatureIDs.get(0));
            if (arrayRainIDs.size() > 0)
                editRain.setText(arrayRainIDs.get(0));
            if (arrayWindIDs.size() > 0)
                editWind.setText(arrayWindIDs.get(0));
        }

        // check for edit fields
        if (arrayTemperatureIDs.size() <= 1)
        {
            editTemperature.setEnabled(false);
            imageTemperature.setVisibility(View.INVISIBLE);
        }
        if (arrayRainIDs.size() <= 1)
        {
            editRain.setEnabled(false);
            imageRain.setVisibility(View.INVISIBLE);
        }
        if (arrayWindIDs.size() <= 1)
        {
            editWind.setEnabled(false);
            imageWind.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Parses sensorMore laid out as "temp;rain;wind;hide"; for example "A;;C;1" gives temperature
     * "A", rain "", wind "C" and a checked checkbox.
     */
    void getSensorDeviceIDs()
    {
        strIDTemp = "";
        strIDRain = "";
        strIDWind = "";

        String strData = scannedSensorRec.sensorMore;

        String[] arrSubStrings = strData.split(";");
        if (arrSubStrings.length > 0)
            strIDTemp = arrSubStrings[0];
        if (arrSubStrings.length > 1)
            strIDRain = arrSubStrings[1];
        if (arrSubStrings.length > 2)
            strIDWind = arrSubStrings[2];
        // The checkbox is cleared first, so only a fourth part exactly equal to "1" checks it.
        switchHideDevicesInDashboard.setChecked(false);
        if (arrSubStrings.length > 3)
        {
            if (arrSubStrings[3].equals("1") == true)
                switchHideDevicesInDashboard.setChecked(true);
        }
    }

    /**
     * Searches upward from 2 for the first ID of the form "FF" plus ten zero-padded digits that
     * GlobalData does not know yet.
     */
    void generateVirtualIDString()
    {
        int index = 2; // start with 2

        String strTest;
        String strFormat;
        boolean isUnique = false;

        do
        {
            strFormat = "FF%010d";
            // For index 2 this gives "FF0000000002"; index is incremented after formatting, so
            // strTest keeps the value that was tested.
            strTest = String.format(Locale.ENGLISH, strFormat, index);
            index++;
            if (GlobalData.isSensorIDsInList(strTest) == false)
            {
                isUnique = true;
            }
        } while (isUnique == false);

        virtualIDstr = strTest;
        // The generated ID is shown only when debug info is enabled.
        if (GlobalData.setting_show_debug_info == true)
            labelMoreInfo.setText(String.format(NSLocalizedString(com.milavia.mobilealerts1.R.string.VIRTUAL_DEVICE_CFG_03), virtualIDstr));
        else
            labelMoreInfo.setText("");
    }

    @Override
    public boolean onKey(View arg0, int arg1, KeyEvent arg2)
    {
        boolean returnValue = false;
        return returnValue;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean returnValue = false;
        return returnValue;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    void minimumChanged()
    {

    }

    /**
     * Runs every 250 ms on the UI thread, covering a dropdown that closes without a selection
     * callback.
     */
    void cyclicUpdateTimer()
    {
        if (spinnerArrayAdapterX != null)
        {
            // While the list has focus the latch is set; on the first tick after focus is gone it
            // is cleared and the picker is closed once.
            boolean hasFocus = spinnerArrayAdapterX.isExpanded();
            if (hasFocus == true)
            {
                pickerExpanded = true;
            }
            else
            {
                if (pickerExpanded == true)
                {
                    pickerExpanded = false;
                    closePicker();
                }
            }
        }

        // Push messages are checked only while this screen is the active one, which onResume
        // records.
        if (GlobalData.activeViewController == this)
            GlobalData.verifyPushMessages(this);
    }

    View.OnClickListener BackListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // go to previrous dialog
            onBackPressed();
        }
    };

    @Override
    public void onBackPressed()
    {
        // Returns the intent that started this screen, with result code 0, or 1 after an edit was
        // saved.
        Intent returnIntent = this.getIntent();
        setResult(configurationChanged, returnIntent);
        finish();
    }

    @Override
    public void onStart()
    {

        super.onStart();
        statusBar.title.setText(NSLocalizedString(com.milavia.mobilealerts1.R.string.Edit));
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Reports the screen name together with the device ID.
        String tempStr = String.format("%s %s", "Weathersation configure", virtualIDstr);
        GlobalData.FALogScreenName(this, tempStr);
        RMGlobalData globalData = (RMGlobalData) getApplicationContext();
        // Makes this screen the active one, which cyclicUpdateTimer compares against before
        // checking push messages.
        globalData.activeViewController = this;

        // The field backgrounds set in initViewController are replaced with rounded drawables on
        // every resume; only the description field depends on the theme.
        if (globalData.globalTheme.themeNr == 0)
            textDescription.setBackgroundResource(com.milavia.mobilealerts1.R.drawable.lr_text_round_shape_grey);
        else
            textDescription.setBackgroundResource(com.milavia.mobilealerts1.R.drawable.lr_text_round_shape_transparent);
        editTemperature.setBackgroundResource(com.milavia.mobilealerts1.R.drawable.lr_text_round_shape_grey);
        editRain.setBackgroundResource(com.milavia.mobilealerts1.R.drawable.lr_text_round_shape_grey);
        editWind.setBackgroundResource(com.milavia.mobilealerts1.R.drawable.lr_text_round_shape_grey);

        // After the app was in the background this screen finishes if the dashboard should always
        // show first; the flag is cleared only in the other branch.
        if (globalData.applicationWasInBackground == true)
        { // maybe we should show dashboard
            if (globalData.setting_always_start_with_dashboard == true)
                finish();
            else
                globalData.applicationWasInBackground = false;
        }
    }

    @Override
    public void onDestroy()
    {
        // Stops the repeating task so no more updates are posted after the screen is gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }


    /**
     * Each field's touch handler follows the same steps: hide the keyboard and, when there is more
     * than one ID and no picker showing, swap the field for its spinner.
     */
    void editLabelTemperatureEditDidBegin()
    {
        // hide keyboard
        hideKeyboard();
        // edit range
        if (arrayTemperatureIDs.size() > 1)
        {
            // The visibility check uses the spinner that was active last, so no second picker
            // opens while one is visible.
            if (myPickerView.getVisibility() == View.GONE)
            {
                // The edit field, spinner and list must all be switched before
                // buttonShowRemotePicker, which reads all three.
                pickerEdit = editTemperature;
                pickerEdit.setVisibility(View.GONE);
                myPickerView = myPickerView_Edit_Temp;
                pickerViewArray = arrayTemperatureIDs;
                allowPickerToClose = false;
                buttonShowRemotePicker();
            }
        }
    }

    void editLabelRainEditDidBegin()
    {
        // hide keyboard
        hideKeyboard();
        // edit range
        if (arrayRainIDs.size() > 1)
        {
            if (myPickerView.getVisibility() == View.GONE)
            {
                pickerEdit = editRain;
                pickerEdit.setVisibility(View.GONE);
                myPickerView = myPickerView_Edit_Rain;
                pickerViewArray = arrayRainIDs;
                allowPickerToClose = false;
                buttonShowRemotePicker();
            }
        }
    }

    void editLabelWindEditDidBegin()
    {
        // hide keyboard
        hideKeyboard();
        // edit range
        if (arrayWindIDs.size() > 1)
        {
            if (myPickerView.getVisibility() == View.GONE)
            {
                pickerEdit = editWind;
                pickerEdit.setVisibility(View.GONE);
                myPickerView = myPickerView_Edit_Wind;
                pickerViewArray = arrayWindIDs;
                allowPickerToClose = false;
                buttonShowRemotePicker();
            }
        }
    }


    /**
     * Opens the active spinner on the list entry that matches the field's text; for example with
     * list [A, B, C] and text "B" the index is 1.
     */
    void buttonShowRemotePicker()
    {
        if (myPickerView.getVisibility() == View.GONE)
        {
            // set picker to correct value; an unknown entry yields the list size
            RMDbgLog.i("RMINFO", "Show picker");
            String selWord = pickerEdit.getText().toString();
            int indexCounter = 0;

            for (String strX: pickerViewArray)
            {
                if (strX.equals(selWord) == true)
                {
                    break;
                }
                indexCounter++;
            }
            RMDbgLog.i("RMINFO", "Show picker index " + indexCounter);
            pickerArrayIndex = indexCounter;

            // Creating adapter for spinner
            spinnerArrayAdapterX = new ListeningArrayAdapter<String>(this, android.R.layout.simple_spinner_item, pickerViewArray);
            // Drop down layout style - list view with radio button
            spinnerArrayAdapterX.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            myPickerView.setAdapter(spinnerArrayAdapterX);

            // show picker and open list
            myPickerView.setVisibility(View.VISIBLE);
            // setSelection can raise a selection callback; allowPickerToClose is false, so
            // closePicker lets that callback pass without closing.
            myPickerView.setSelection(pickerArrayIndex, true);
            // performClick opens the dropdown list at once, so one touch on the field goes
            // straight to the choices.
            myPickerView.performClick();

            allowPickerToClose = false;
        }
    }

    /**
     * Writes the selected ID back into the edit field and swaps the field back in place of the
     * spinner; it does nothing if the spinner is already hidden.
     */
    void buttonHideRemotePicker()
    {
        // check visibility
        if (myPickerView.getVisibility() == View.VISIBLE)
        {
            RMDbgLog.i("RMINFO", "Hide picker");
            pickerArrayIndex = myPickerView.getSelectedItemPosition();
            // SELECT STRING
            String selectedProtcol;
            selectedProtcol = pickerViewArray.get(pickerArrayIndex);
            // save string into edit
            pickerEdit.setText(selectedProtcol);

            // show edit field
            myPickerView.setVisibility(View.GONE);
            // Clearing the latch keeps the timer from calling closePicker again for this picker.
            pickerExpanded = false;
            pickerEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the three spinners, hides them and routes their selection callbacks to closePicker.
     */
    void createPicker()
    {
        pickerArrayIndex = 0;
        pickerEdit = null;
        // view
        myPickerView_Edit_Temp = (Spinner)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_spinner_Temperature);
        myPickerView_Edit_Rain = (Spinner)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_spinner_EditRain);
        myPickerView_Edit_Wind = (Spinner)findViewById(com.milavia.mobilealerts1.R.id.RMVirtualDeviceConfigure_spinner_EditWind);
        // picker: select first
        myPickerView = myPickerView_Edit_Temp;
        myPickerView.setVisibility(View.GONE);
        myPickerView_Edit_Rain.setVisibility(View.GONE);
        myPickerView_Edit_Wind.setVisibility(View.GONE);
        myPickerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {  // list was closed
                closePicker();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            { // list was close
            }
        });

        // Every spinner sends its selection callback to closePicker; the gate flag there decides
        // whether it closes.
        myPickerView_Edit_Temp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {  // list was closed
                closePicker();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            { // list was close
            }
        });

        myPickerView_Edit_Rain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {  // list was closed
                closePicker();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            { // list was close
            }
        });

        myPickerView_Edit_Wind.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {  // list was closed
                closePicker();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            { // list was close
            }
        });
    }

    /**
     * Reached from selection callbacks and the timer, both of which happen only after an adapter
     * was created. The first call after opening only arms the gate; the next one hides the picker.
     */
    void closePicker()
    {
        boolean hasFocus = spinnerArrayAdapterX.isExpanded();
        if (hasFocus == true)
            pickerExpanded = true;
        if (allowPickerToClose == true)
            buttonHideRemotePicker();
        allowPickerToClose = true;
    }

    /**
     * Detects whether the spinner's dropdown is open by watching the focus of the ListView that
     * asks for dropdown rows.
     */
    public class ListeningArrayAdapter<String> extends ArrayAdapter<String>
    {
        private ViewGroup itemParent;
        private final Collection<SpinnerListener> spinnerListeners = new ArrayList<SpinnerListener>();

        public ListeningArrayAdapter(Context context, int textViewResId, ArrayList<String> objects)
        {
            super(context, textViewResId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            // Only a new non-null ListView parent is taken, so its focus listener is wrapped once
            // and not again on each row request.
            if(isParentTheListView(parent))
            {
                itemParent = parent;
                addFocusListenerAsExpansionListener();
            }

            return super.getDropDownView(position, convertView, parent);
        }

        private boolean isParentTheListView(ViewGroup parent)
        {
            // Comparing with the stored parent stops wrappers from nesting around each other when
            // rows are requested repeatedly.
            return parent != itemParent && parent != null && ListView.class.isAssignableFrom(parent.getClass());
        }

        private void addFocusListenerAsExpansionListener()
        {
            OnFocusChangeListenerWrapper wrapper =
                    new OnFocusChangeListenerWrapper(itemParent.getOnFocusChangeListener(), spinnerListeners);
            itemParent.setOnFocusChangeListener(wrapper);
        }

        public boolean isExpanded()
        {
            // The dropdown counts as open while its remembered list has focus; it is false until a
            // dropdown row was first built.
            return itemParent != null && itemParent.hasFocus();
        }

        /**
         * Listeners go into the same collection that each new focus wrapper is given, so they are
         * called on later focus changes.
         */
        public void addSpinnerListener(SpinnerListener spinnerListener)
        {
            spinnerListeners.add(spinnerListener);
        }

        public boolean removeSpinnerListener(SpinnerListener spinnerListener)
        {
            return spinnerListeners.remove(spinnerListener);
        }

        private class OnFocusChangeListenerWrapper implements View.OnFocusChangeListener
        {
            private final Collection<SpinnerListener> spinnerListeners;
            private final View.OnFocusChangeListener originalFocusListener;

            private OnFocusChangeListenerWrapper(View.OnFocusChangeListener originalFocusListener,
                                                 Collection<SpinnerListener> spinnerListeners)
            {
                this.spinnerListeners = spinnerListeners;
                this.originalFocusListener = originalFocusListener;
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // The original listener runs first, then every registered spinner listener.
                if(originalFocusListener != null)
                {
                    originalFocusListener.onFocusChange(v, hasFocus);
                }
                callSpinnerListeners(hasFocus);
            }

            private void callSpinnerListeners(boolean hasFocus)
            {
                for (SpinnerListener spinnerListener : spinnerListeners)
                {
                    // Null entries in the collection are skipped.
                    if(spinnerListener != null)
                    {
                        callSpinnerListener(hasFocus, spinnerListener);
                    }
                }
            }

            /**
             * Gaining focus means the dropdown opened and losing it means it closed.
             */
            private void callSpinnerListener(boolean hasFocus, SpinnerListener spinnerListener)
            {
                if (hasFocus)
                {
                    spinnerListener.onSpinnerExpanded();
                } else {
                    spinnerListener.onSpinnerCollapsed();
                }
            }
        }
    }

    public interface SpinnerListener
    {
        public void onSpinnerExpanded();

        public void onSpinnerCollapsed();
    }

    /**
     * Hides the soft keyboard only when some view has focus, since the window token is taken from
     * that view.
     */
    private void hideKeyboard()
    {
        getApplicationContext();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null)
        {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Reads a string resource by ID from this activity's resources.
     */
    private String NSLocalizedString(int id)
    {
        String returnValue = "";
        returnValue = getResources().getString(id);
        return returnValue;
    }

    /**
     * Makes the description focusable again, focuses it and toggles the keyboard open.
     */
    void openKeyBoard()
    {
        textDescription.setFocusable(true);
        textDescription.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInputFromWindow(textDescription.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Puts the placeholder name back when DONE is pressed on an empty description.
     */
    void textFieldFinished()
    {
        // text field entry finished
        String editStr = textDescription.getText().toString();
        if (editStr.length() == 0)
            textDescription.setText(NSLocalizedString(com.milavia.mobilealerts1.R.string.SCANNER_07));
    }

    /**
     * Saves the device under virtualIDstr, with the current time as text and the field values as
     * sensorMore.
     */
    void actionAddVirtualDevice()
    {
        String sensorID = virtualIDstr;
        // saving...
        Date dateNow = new Date();
        // Milliseconds are divided by 1000 to get Unix seconds for the formatting helper.
        long unixTime = dateNow.getTime()/1000L;
        String strTime = GlobalData.RMgetTimeDateStringFromGlobalSettings(unixTime);

        String hideDevicesStr = "0";
        if (switchHideDevicesInDashboard.isChecked() == true)
            hideDevicesStr = "1";

        // Same "temp;rain;wind;hide" layout that getSensorDeviceIDs parses; for example "A;B;C;0"
        // when the checkbox is clear.
        String strMoreData = String.format("%s;%s;%s;%s", editTemperature.getText().toString(), editRain.getText().toString(), editWind.getText().toString(), hideDevicesStr);

        // entry exists in dashboard ?!
        // entry exists in scanned ?
        if (markerAddButton == true)
        {
            // check for type locked
            RMGlobalData.ENUM_SENSOR_TYPE theType;
            theType = GlobalData.deviceGetTypeByIDString(sensorID);
            // Add mode saves only if the ID's type is available and the ID is not yet known;
            // otherwise nothing is saved and the screen stays open.
            if (GlobalData.isSensorTypeAvailable(theType) == true)
            {
                if (GlobalData.isSensorIDsInList(sensorID) == false)
                {
                    // save scanned SensorData
                    RMScannedSensorRecord dataRec = new RMScannedSensorRecord();
                    dataRec.sensorID = sensorID;
                    dataRec.sensorDateStr = strTime;
                    dataRec.sensorMore = strMoreData;
                    dataRec.sensorUserDescription = textDescription.getText().toString();
                    GlobalData.arrayScannedSensorIDs.add(dataRec);
                    // create dashboard entry
                    RMSensorDeviceRecord deviceRec = new RMSensorDeviceRecord();
                    deviceRec.deviceid = dataRec.sensorID;
                    deviceRec.name = dataRec.sensorUserDescription;
                    deviceRec.scannedAndUserData = dataRec;
                    GlobalData.arrayDashBoard.add(deviceRec);
                    // store array in user defaults
                    GlobalData.storeSensorIDsInUserDefaults();
                    // update positionon dashboard
                    GlobalData.showDashboardLastEntry = true;
                    GlobalData.updateSettingCells = true;
                    // go back to dashboard
                    onBackPressed();
                }

            }
        }
        else
        { // edit
            // Edit mode updates the existing scanned record in place with the new values.
            scannedSensorRec.sensorID = sensorID;
            scannedSensorRec.sensorDateStr = strTime;
            scannedSensorRec.sensorMore = strMoreData;
            scannedSensorRec.sensorUserDescription = textDescription.getText().toString();

            // Writes the record back into the scanned list at the dashboard index, which assumes
            // both lists keep their entries at the same positions.
            GlobalData.arrayScannedSensorIDs.set(sensorDashboardIndex, scannedSensorRec);
            // update dashboard entry
            sensorDeviceRec.deviceid = scannedSensorRec.sensorID;
            sensorDeviceRec.name = scannedSensorRec.sensorUserDescription;
            sensorDeviceRec.scannedAndUserData = scannedSensorRec;
            // store array in user defaults
            GlobalData.storeSensorIDsInUserDefaults();
            GlobalData.updateSettingCells = true;
            // change occured
            configurationChanged = 1;
            // go back to dashboard
            onBackPressed();
        }
    }
}
