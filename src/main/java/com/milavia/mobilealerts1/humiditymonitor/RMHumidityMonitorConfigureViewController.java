package com.milavia.mobilealerts1.humiditymonitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RMHumidityMonitorConfigureViewController extends Activity {

    RMGlobalData GlobalData;

    public int sensorDashboardIndex=0;
    public float masterZoomScale=1.0f;

    // link to sensor
    public RMSensorDeviceRecord sensorDeviceRec;
    public RMScannedSensorRecord scannedSensorRec;

    RMStatusBar statusBar;

    public TextView labelDescription, labelMoreInfo, labelHeaderInfo, labelTemperatureInfo, labelTemperatureIDName, editTemperatureID;
    public LinearLayout layoutInfo, layoutTemperature,labelTopBackground;
    public ImageView imageTemperature;

    LinearLayout linearLayoutMain;

    Spinner myPickerView, myPickerView_Edit_Temp;
    public TextView pickerEdit;
    public ArrayList<String> pickerViewArray;
    public int pickerArrayIndex;
    public boolean allowPickerToClose;

    public ArrayList<String> arrayTemperatureIDs;
    public ArrayList<String> arrayTemperatureNames;

    public String strIDCoupledTemperatureSensor;


    ArrayAdapter<String> spinnerArrayAdapter = null;
    ListeningArrayAdapter<String> spinnerArrayAdapterX = null;


    boolean pickerExpanded=false;

    boolean firstInit = false;

    Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	// This removes the Titlebar - must be on TOP of setContentView
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                         
        // load settings from global program data
        GlobalData = (RMGlobalData) getApplicationContext();
        GlobalData.setGlobalFontScale(this);

        setContentView(R.layout.rm_humidity_monitor_configure_viewcontroller);

        // keep the screen on while this view is active
        GlobalData.setKeepScreenOn(this);

        // check for status bar, initialize global theme and layout size for this screen
        linearLayoutMain = (LinearLayout) findViewById(R.id.RMHumidityMonitorConfigure_Main_Layout);
        statusBar = new RMStatusBar(this, linearLayoutMain, 0);
        masterZoomScale = GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, true);
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);

        // the right button is not used on this screen
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);

        // Set the onClick listener
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);

        // look for all subviews
        labelTopBackground = (LinearLayout) findViewById(R.id.RMHumidityMonitorConfigure_Main_Layout2);
        labelDescription = (TextView) findViewById(R.id.RMHumidityMonitorConfigure_label_Description);
        labelMoreInfo = (TextView) findViewById(R.id.RMHumidityMonitorConfigure_label_MoreInfo);
        layoutInfo = (LinearLayout) findViewById(R.id.RMHumidityMonitorConfigure_layout_Info);
        labelHeaderInfo = (TextView) findViewById(R.id.RMHumidityMonitorConfigure_label_InfoHeader);
        labelTemperatureInfo = (TextView) findViewById(R.id.RMHumidityMonitorConfigure_label_Info);
        layoutTemperature = (LinearLayout) findViewById(R.id.RMHumidityMonitorConfigure_layout_Temperature);
        labelTemperatureIDName = (TextView) findViewById(R.id.RMHumidityMonitorConfigure_label_IDName);
        editTemperatureID = (TextView) findViewById(R.id.RMHumidityMonitorConfigure_label_TemperatureID);
        imageTemperature = (ImageView) findViewById(R.id.RMHumidityMonitorConfigure_image_EditTemperature);

        myPickerView_Edit_Temp = (Spinner) findViewById(R.id.RMHumidityMonitorConfigure_spinner_EditTemperatureID);


        // parameters passed by the calling view controller
        Intent intent = getIntent();
        Bundle b = intent.getExtras();

        // get the information for this 'record' from previous view controller
        sensorDeviceRec = null;
        // getExtras must be non-null. sensorRec is also needed, because initViewController reads
        // scannedSensorRec directly.
        if(b.containsKey("sensorDashboardIndex"))
        {
            sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");
            // The index must be valid for arrayDashBoard, and it is also reused as the write index
            // in changeCoupledSensor.
            sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        }

        // "parameter" from neighbour view controller
        scannedSensorRec=null;
        if(b.containsKey("sensorRec"))
        {
            scannedSensorRec = (RMScannedSensorRecord) intent.getExtras().getSerializable("sensorRec");
        }


        initViewController();
    }

    public void initViewController()
    {
        // touching the coupled sensor ID opens the picker
        editTemperatureID.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN)
                {
                    editLabelTemperatureEditDidBegin();
                }
                return(false);
            }
        });

        // fill GUI with data
        int textColorForForm = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColorForForm);
        // Theme 0 forces black text in the ID box, overriding the form color set just before.
        if(GlobalData.globalTheme.themeNr==0)
        {
            editTemperatureID.setTextColor(Color.BLACK);
        }

        int bgColorGrayLabel = GlobalData.globalDarkgreyColor;
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
            bgColorGrayLabel = GlobalData.globalTheme.getBackgroundColorForGreyTopLabel(GlobalData.globalDarkgreyColor);
        labelTopBackground.setBackgroundColor(bgColorGrayLabel);

        int bgColorInputLight =  GlobalData.globalTheme.getBackgroundColorForAlertSettingsLight(GlobalData.globalLigthgreyColor);
        int bgColorInputDark =  GlobalData.globalTheme.getBackgroundColorForAlertSettingsDark(GlobalData.globalDarkgreyColor);
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            GlobalData.globalTheme.setCornerRadiusBackground(layoutInfo, 255, bgColorInputLight);
            GlobalData.globalTheme.setCornerRadiusBackground(layoutTemperature, 255, bgColorInputDark);
        }
        else
        {
            layoutTemperature.setBackgroundColor(Color.WHITE);
            labelTemperatureInfo.setTextColor(Color.BLACK);
            layoutInfo.setBackgroundColor(GlobalData.globalLigthgreyColor);
            layoutTemperature.setBackgroundColor(GlobalData.globalDarkgreyColor);
        }
        labelDescription.setBackgroundColor(Color.TRANSPARENT);
        labelMoreInfo.setBackgroundColor(Color.TRANSPARENT);
        labelHeaderInfo.setBackgroundColor(Color.TRANSPARENT);
        labelTemperatureInfo.setBackgroundColor(Color.TRANSPARENT);
        labelTemperatureIDName.setBackgroundColor(Color.TRANSPARENT);
        editTemperatureID.setBackgroundColor(Color.TRANSPARENT);

        // background color inside editable text box
        editTemperatureID.setBackgroundColor(GlobalData.RMCOLOR_formtileInputBackgroundColor);
        // The background resource replaces the color set just above, so the rounded grey shape is
        // what shows.
        editTemperatureID.setBackgroundResource(R.drawable.lr_text_round_shape_grey);


        // fill in arrays and get coupled sensor ID
        buildArrayForTemperatureSensor();
        getCoupledTemperatureSensorID();

        // set data inside dialog
        editTemperatureID.setText(strIDCoupledTemperatureSensor);
        labelHeaderInfo.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_CFG_TEXT_1));
        // More than one entry means real sensors exist, so the help text differs from the "none
        // only" case.
        if(arrayTemperatureIDs.size()>1)
        {
            labelTemperatureInfo.setText(String.format("%s\n\n%s", NSLocalizedString(R.string.HUMIDITY_MONITOR_HELP_TEXT_7), NSLocalizedString(R.string.HUMIDITY_MONITOR_HELP_TEXT_8) ));
        }
        else
        {
            labelTemperatureInfo.setText(String.format("%s\n\n%s", NSLocalizedString(R.string.HUMIDITY_MONITOR_HELP_TEXT_5), NSLocalizedString(R.string.HUMIDITY_MONITOR_HELP_TEXT_6) ));
        }
        labelDescription.setText(scannedSensorRec.sensorUserDescription);
        labelMoreInfo.setText(String.format("ID: %s", scannedSensorRec.sensorID));


        // pencil edit symbol
        Bitmap pencilImage = GlobalData.globalTheme.getSymbolForPencil();
        imageTemperature.setImageBitmap(pencilImage);

        allowPickerToClose = false;
        createPicker();


        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
    }

    View.OnClickListener BackListener =   new View.OnClickListener() {
        public void onClick(View v) {
            onBackPressed();
        }
    };


    @Override
    public void onBackPressed()
    {
        // The incoming intent is returned unchanged as the result; the selection is already stored
        // by then.
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }


    @Override
    public void onStart() {
        super.onStart();
        // titlebar text
        statusBar.title.setText(NSLocalizedString(R.string.Edit));
    }


    @Override
    public void onResume() {
        super.onResume();

        String strScreenNr = "Humdity monitor configure";
        // sensorDeviceRec is only set when the sensorDashboardIndex extra was passed, and this
        // line needs it.
        String strLogMessage = String.format("%s %s", strScreenNr, sensorDeviceRec.name);
        // Log the screen name for analytics
        GlobalData.FALogScreenName(this, strLogMessage);

        // this information is needed to determine, when the application comes 'from background to front'
        GlobalData.activeViewController  = this;

        // When coming back from background with the dashboard-start setting on, the screen closes
        // itself; otherwise the flag is cleared here.
        if(GlobalData.applicationWasInBackground==true)
        {
            if(GlobalData.setting_always_start_with_dashboard)
            {
                finish();        // end activity and return to dashboard
            }
            else
            {
                GlobalData.applicationWasInBackground=false;
            }
        }

        // The Handler binds to the main thread, so cyclicUpdateTimer runs on the UI thread even
        // though the Timer fires on its own thread.
        final Handler handler = new Handler();
        timer = new Timer(false);
        TimerTask timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // post a runnable to the handler
                handler.post(new Runnable()
                {
                    @Override
                    public void run() {
                        cyclicUpdateTimer();
                    }
                });
            }
        };
        // This fires immediately and then every 250 ms.
        timer.schedule(timerTask, 0, 250);
    }


    @Override
    public void onPause() {
        super.onPause();
        if(timer!=null)
        {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    void editLabelTemperatureEditDidBegin()
    {
        // only if there are possible temperature sensors
        if(arrayTemperatureIDs.size()>=1 && myPickerView.getVisibility()==View.GONE)
        {
            pickerEdit = editTemperatureID;
            editTemperatureID.setVisibility(View.GONE);

            myPickerView = myPickerView_Edit_Temp;

            pickerViewArray = arrayTemperatureIDs;

            allowPickerToClose = false;

            buttonShowRemotePicker();
        }
    }

    void buttonShowRemotePicker()
    {
        // only if hopefully picker was closed correctly before
        if(myPickerView.getVisibility()==View.GONE)
        {
            int i = 0;
            RMDbgLog.i("RMINFO", "Show picker");

            String strLabelValue = pickerEdit.getText().toString();
            // Find the entry that matches the current label text; if none matches, i ends at the
            // list size and is reset to 0 below.
            for(String s : pickerViewArray)
            {
                if(s.equals(strLabelValue))
                    break;
                i++;
            }
            RMDbgLog.i("RMINFO", "Show picker index "+i);
            if(i>=pickerViewArray.size())
                i=0;
            pickerArrayIndex = i;


            // Initialize array adapter when creating new picker - do not use the "old" picker array over and over again
            spinnerArrayAdapterX = new ListeningArrayAdapter<String>(RMHumidityMonitorConfigureViewController.this, android.R.layout.simple_spinner_item, pickerViewArray);
            spinnerArrayAdapterX.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


            myPickerView.setAdapter(spinnerArrayAdapterX);
            myPickerView.setVisibility(View.VISIBLE);
            myPickerView.setSelection(pickerArrayIndex,true);
            // performClick opens the drop-down at once, so the user sees the list rather than the
            // collapsed spinner.
            myPickerView.performClick();

            // this can be used internal for auto or 'selection' closing
            allowPickerToClose = false;
        }
    }

    void buttonHideRemotePicker()
    {
        if(myPickerView.getVisibility()==View.VISIBLE)
        {
            RMDbgLog.i("RMINFO", "Hide picker");
            // Read the selection before hiding, because it becomes both the label text and the
            // stored coupled ID.
            pickerArrayIndex =  myPickerView.getSelectedItemPosition();
            String strTXT = pickerViewArray.get(pickerArrayIndex);
            pickerEdit.setText(strTXT);

            strIDCoupledTemperatureSensor = strTXT;
            // This persists at once, so every close of the picker writes the current choice, even
            // when it is unchanged.
            changeCoupledSensor();

            myPickerView.setVisibility(View.GONE);
            pickerExpanded=false;

            pickerEdit.setVisibility(View.VISIBLE);
        }
    }


    //
    // We CANNOT use the defalt onItemSelected for picker view since it will also trigger by the spinner change
    // of putting in the data from table
    // So it is not possible to have two listeners - one for table UP and DOWN and one for user change it with SINGLE CLICK
    //
    void createPicker()
    {
        pickerArrayIndex=0;
        // Both listeners below go to the same spinner, so the second replaces the first and only
        // it stays active.
        myPickerView = myPickerView_Edit_Temp;

        // initially all invisible - only activate selective areas, where a picker shall be !
        myPickerView.setVisibility(View.GONE);

        myPickerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                closePicker();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });

        myPickerView_Edit_Temp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                closePicker();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });
    }

    void closePicker()
    {
        // The drop-down list holding focus counts as expanded. The cyclic timer then closes the
        // picker once that focus is lost.
        if(spinnerArrayAdapterX.isExpanded())
        {
            pickerExpanded = true;
            // A SINGLE CLICK happened, or the picker was expanded
        }

        // the first selection event after showing the picker does not close it,
        // every following one closes it and stores the selection
        if(allowPickerToClose)
        {
            buttonHideRemotePicker();
        }
        allowPickerToClose= true;
    }



    boolean buildArrayForTemperatureSensor()
    {
        boolean bRet = false;

        // build the arrays of selectable temperature sensors
        arrayTemperatureIDs = new ArrayList<String>();
        // The "none" entry is always appended last, so the lists are never empty and a size above
        // 1 means at least one real candidate exists.
        arrayTemperatureNames = new ArrayList<String>();


        // if this ID is the sample sensor
        if(GlobalData.isSampleSensorID(scannedSensorRec.sensorID))
        {
            arrayTemperatureIDs.add("0301548CBC4A");
            arrayTemperatureNames.add("Sample Sensor Berlin");
        }
        else
        {
            // Check if there are some real sensors THAT COULD BE USED for 'temperature' coupling
            for(RMScannedSensorRecord rb: GlobalData.arrayScannedSensorIDs)
            {
                RMGlobalData.ENUM_SENSOR_TYPE type = GlobalData.deviceGetTypeByIDString(rb.sensorID);
                // Only these types carry a temperature value that can be coupled; sample sensors
                // are excluded even when their type matches.
                if(type==RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H ||
                        type==RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_06_TYPE_T_TP_H  ||
                        type==RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H  ||
                        type==RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H  )
                {
                    // DO NOT COUPLE TO A SAMPLE SENSOR
                    if(GlobalData.isSampleSensorID(rb.sensorID)==false)
                    {
                        arrayTemperatureIDs.add(rb.sensorID);
                        arrayTemperatureNames.add(rb.sensorUserDescription);
                    }
                }
            }

            // if there are possible drop down items
            if(arrayTemperatureIDs.size() > 0)
            {
                bRet = true;
            }
        }

        // Add last element NONE
        arrayTemperatureIDs.add(NSLocalizedString(R.string.HUMIDITY_MONITOR_CFG_TEXT_2));
        arrayTemperatureNames.add("---");


        // True only when real sensors were found; callers here ignore it and use the list size
        // instead.
        return(bRet);
    }


    //
    // Reads the coupled temperature sensor ID from the first ';'-separated field of sensorMore
    //
    boolean getCoupledTemperatureSensorID()
    {
        boolean bRet=false;

        // This is the default when the first field is not a valid ID; it is the same text as the
        // last picker entry, so the picker can find it.
        strIDCoupledTemperatureSensor = NSLocalizedString(R.string.HUMIDITY_MONITOR_CFG_TEXT_2);

        String strTXT = scannedSensorRec.sensorMore;
        // An empty sensorMore still splits into one empty field, which fails the pattern, so the
        // "none" text is kept.
        String[] strSplit = strTXT.split(";");
        if(strSplit.length>0)
        {
            String strID = strSplit[0];
            // The ID must be exactly 12 characters from 0-9, A-F or a comma, since matches() tests
            // the whole field; for example "A1B2C3D4E5F6" is accepted, while lowercase hex or 13
            // characters are not.
            Pattern r = Pattern.compile("[0-9,A-F]{12}");
            Matcher m = r.matcher(strID);
            if(m.matches())
            {
                // temp ID
                strIDCoupledTemperatureSensor = strID;
                bRet = true;
            }
        }

        return(bRet);
    }

    void changeCoupledSensor()
    {

        long currSec = System.currentTimeMillis() / 1000;
        String strTimeNow = GlobalData.RMgetTimeDateStringFromGlobalSettings(currSec);
        String strNew = strIDCoupledTemperatureSensor;

        // change VALUE and DATE
        scannedSensorRec.sensorDateStr = strTimeNow;
        // The whole sensorMore string is replaced by the ID, so any other ';'-separated fields are
        // dropped.
        scannedSensorRec.sensorMore = strNew;
        // sensorDashboardIndex is used here as the index into arrayScannedSensorIDs as well as
        // into the dashboard array.
        GlobalData.arrayScannedSensorIDs.set(sensorDashboardIndex, scannedSensorRec);
        sensorDeviceRec.scannedAndUserData = scannedSensorRec;

        GlobalData.storeSensorIDsInUserDefaults();
    }



    public class ListeningArrayAdapter<T> extends ArrayAdapter<T> {

        private final Collection<SpinnerListener> spinnerListeners = new ArrayList<>();

        private ViewGroup itemParent;

        public ListeningArrayAdapter(Context context, int resource, ArrayList<T> objects) {
            super(context, resource, objects);

        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // this solution only works if there is only ONE dropdown list which inherits from ListView
            if (isParentTheListView(parent)) {
                this.itemParent = parent;
                addFocusListenerAsExpansionListener();
            }
            return super.getDropDownView(position, convertView, parent);
        }

        /**
         * Checks if given parent is the listview and not the same as the previous parent
         *
         * @param parent parent candidate being the listview
         * @return true if it is the listview
         */
        private boolean isParentTheListView(ViewGroup parent) {
            // A new parent that is a ListView or a subclass qualifies; null and the parent already
            // hooked are rejected.
            return parent != itemParent && parent != null && ListView.class.isAssignableFrom(parent.getClass());
        }

        /**
         * Adds a focus listener as expansion listener.
         * <p>
         * Adds a focus listener as expansion listener which also wraps an existing listener to not discard it.
         *
         * @see #getDropDownView(int, View, ViewGroup)
         */
        private void addFocusListenerAsExpansionListener() {
            // Wrap the list's existing focus listener, so it is still called before the spinner
            // listeners.
            OnFocusChangeListenerWrapper onFocusListener = new OnFocusChangeListenerWrapper(itemParent.getOnFocusChangeListener(), spinnerListeners);
            itemParent.setOnFocusChangeListener(onFocusListener);
        }

        public boolean isExpanded(){
            // This is false until a drop-down list has been created and hooked.
            return itemParent != null && itemParent.hasFocus();
        }

        public void addSpinnerListener(SpinnerListener spinnerListener){
            spinnerListeners.add(spinnerListener);
        }

        public boolean removeSpinnerListener(SpinnerListener spinnerListener) {
            return spinnerListeners.remove(spinnerListener);
        }

        private class OnFocusChangeListenerWrapper implements View.OnFocusChangeListener {

            private final View.OnFocusChangeListener originalFocusListener;
            private final Collection<SpinnerListener> spinnerListeners;

            private OnFocusChangeListenerWrapper(final View.OnFocusChangeListener originalFocusListener, final Collection<SpinnerListener> spinnerListeners) {
                this.spinnerListeners = spinnerListeners;
                this.originalFocusListener = originalFocusListener;
            }

            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // Run the original listener first, then report expand or collapse to every
                // non-null spinner listener.
                if(originalFocusListener!=null) originalFocusListener.onFocusChange(v, hasFocus);
                callSpinnerListeners(hasFocus);
            }

            private void callSpinnerListeners(boolean hasFocus) {
                for(SpinnerListener spinnerListener: spinnerListeners) {
                    if(spinnerListener!=null) callSpinnerListener(hasFocus, spinnerListener);
                }
            }

            private void callSpinnerListener(boolean hasFocus, SpinnerListener spinnerListener) {
                if(hasFocus) spinnerListener.onSpinnerExpanded();
                else spinnerListener.onSpinnerCollapsed();
            }
        }

    }




    void cyclicUpdateTimer()
    {
        // The first 250 ms tick starts a one-second countdown, and later ticks watch the drop-down
        // state.
        if(firstInit==false)
        {
            firstInit=true;

            // fire this after 1 sec
            int timeLimitInMS = 1000;
            CountDownTimer startJumpTimer = new CountDownTimer(timeLimitInMS, 250) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // Open automatically only when more than the "none" entry exists; any failure
                    // hides the picker again.
                    if(arrayTemperatureIDs.size()> 1)
                    {
                        try
                        {
                            // if there are temperature sensors available, automatically open the picker
                            editLabelTemperatureEditDidBegin();

                            firstInit=true;
                        }
                        catch (Exception e)
                        {
                            RMDbgLog.e("RMINFO","Exception editLabelTemperatureEditDidBegin "+e.toString());
                            buttonHideRemotePicker();
                        }
                    }

                }
            }.start();
        }
        else
        {
            //
            // detect the picker drop down being collapsed again
            //
            if (spinnerArrayAdapterX != null) {
                // Expanded is latched, and a later tick that sees it collapsed counts that as the
                // user closing the list.
                if (spinnerArrayAdapterX.isExpanded()) {
                    // A SINGLE CLICK happened, or the picker was expanded
                    pickerExpanded = true;
                } else {
                    if (pickerExpanded) {
                        pickerExpanded = false;

                        // drop down was closed, close the picker and store the selection
                        closePicker();
                    }
                }
            }
        }
        // Push messages are only checked while this screen is the active one.
        if(GlobalData.activeViewController == this)
        {
            // check for new incoming push messages
            GlobalData.verifyPushMessages(this);
        }
    }



    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Translation helper, since the Android function is long and could be shortened
    private String NSLocalizedString(int nID) {
        return(getResources().getString(nID));
    }


    static public interface SpinnerListener {
        public void onSpinnerExpanded();
        public void onSpinnerCollapsed();
    }
}
