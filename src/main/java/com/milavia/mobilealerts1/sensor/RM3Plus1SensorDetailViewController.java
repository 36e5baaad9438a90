/*
 * Shows the detail screen for one multi-channel sensor: a header with its editable name and
 * last-seen status, four channel tabs, a list of measurement rows, and a footer leading to alerts
 * and history. onCreate reads the dashboard index, scanned record and update time from the intent,
 * builds three result handlers and then styles the widgets in initViewController, which also loads
 * the per-type description, unit, format and image lists into static fields. onResume starts a 50
 * ms timer that may reload the dashboard, rebuilds the list adapter and re-checks the stored
 * channel tab, and onPause cancels that timer. Loads and uploads are started through RMGlobalData
 * and report back through the handlers, which stop the spinner and rebuild or show an error page.
 * The static fields and getters let other classes, such as the cell adapter, read the current
 * sensor state without having a reference to this activity.
 */
package com.milavia.mobilealerts1.sensor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMGlobalData.UNIT_ENUM_TYPE;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.alerts.RMAlertsViewController;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;
import com.milavia.mobilealerts1.history.RMHistoryViewController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import static com.milavia.mobilealerts1.RMGlobalData.DASHBOARD_FULL_BG_COLOR;

//  View controller für 3+1 sensors
//
public class RM3Plus1SensorDetailViewController extends Activity  implements OnKeyListener, OnEditorActionListener, TextWatcher
{
    /**
     * Set to the newest instance in onCreate and used as the context for error pages and for load
     * and upload calls made from handlers and delayed timers.
     */
    private static Context ownContext;
    //==============================================================================================
    // Shared Variables
    //==============================================================================================
    public static float  tableWidth;                     // Width of the Dashboard
    /**
     * Computed in addTreeObserverForTable once the list is laid out: the list width minus 150 per
     * value description, divided by 8, or 5 when the list is not wider than 150 per description.
     */
    public static int    measurementMarginsRight;        // Margin for factor buttons (scan, alerts)
    public static boolean addExportElements;             // Flag if export elements like background colors should be added or not
    public static int    selectedSegmentIndex;           // Selected channel (tab)
    /**
     * Starts at -1 and is only read through getselectedRow here; nothing in this class assigns it.
     */
    static int selectedRowSensorDetail = -1;
    /**
     * Null until initViewController fills it from the sensor type; the layout listener reads its
     * size, so initViewController must run before the first layout pass.
     */
    public static ArrayList<String> arrayValueDescriptions = null;
    public static ArrayList<UNIT_ENUM_TYPE> arrayUnits;  // Array with measurement units for segment
    /**
     * Unlike the other per-type lists, this one is filled in onResume, so it is refreshed on every
     * return to the screen.
     */
    public static ArrayList<String> arrayUnitsStr;       // Array with measurement units for segment
    public static ArrayList<String> arrayFormatStr;
    public static ArrayList<String> arrayFormatScrollStr;
    public static ArrayList<String> arraySegmentDescriptionsStr;
    public static ArrayList<String> arrayImagesStr;
    // We need the next variables because of screen orientation changes is not possible
    // to pass data to subviews via standard
    //==============================================================================================
    // Static data for measurements
    //==============================================================================================
    // Global:
    public static Handler receiveHandlerDevice        ;
    public static Handler receiveHandlerSettings      ;
    public static Handler receiveHandlerMinMaxReset   ;
    /**
     * Derived from the sensor ID string in initViewController and used to pick the description,
     * unit, format, image and unit-string lists and the row count of the adapter.
     */
    public static ENUM_SENSOR_TYPE sensorType;
    //==============================================================================================
    // Shared Views
    //==============================================================================================
    public ImageView       imageEdit;
    public EditText        textDescription;

    public LinearLayout    labelTopBackground;
    public TextView        labelLeft;
    public TextView        labelMoreInfo;
    /**
     * Rebuilt by buildItemApdater on every resume and every successful load; it stays null until
     * the first build.
     */
    public RMValueType1Cell eventAdapter = null;
    /**
     * Index into both GlobalData.arrayDashBoard and GlobalData.arrayScannedSensorIDs; the handlers
     * assume both lists hold this sensor at the same position.
     */
    public int sensorDashboardIndex = 0;
    public boolean start = false;
    /**
     * The timer and its task are created fresh in each onResume and the timer is cancelled in
     * onPause, so only one runs while the screen is visible.
     */
    Timer timer = null;
    TimerTask timerTask = null;
    public LinearLayout  labelSegmentBackground;
    /**
     * Static so that code holding no reference to this activity can reach the tab group; it points
     * to the widget of the most recently created instance.
     */
    public static SegmentedRadioGroup segmentChannel;
    private View currentSelectedView;
    //==============================================================================================
    // Shared vars
    //==============================================================================================
    RMGlobalData           GlobalData;

    public  int selectedRow;
    public  int markerCatalogLoadedDevice;
    public  int markerCatalogLoadedSettings;
    public  boolean isActive;
    public  boolean dataReloadedDevice;
    public  boolean alertVisible;
    public  boolean loadXMLFromMemoryDevice;
    public  boolean updateTitle;
    public  String strInfo;
    /**
     * Seconds since the epoch of the last successful load; 0 from the intent means the label logic
     * uses the current time instead.
     */
    long    xmlSensorDataUpdateTimeDevice;

    /**
     * Read from the intent; its user description is what the name field shows and edits.
     */
    public static RMScannedSensorRecord sensorRec;
    /**
     * The live entry at sensorDashboardIndex in GlobalData.arrayDashBoard; it is fetched again
     * after each successful load and after a returned activity result.
     */
    public static RMSensorDeviceRecord sensorDeviceRec;

    //==============================================================================================
    // Own Methods
    //==============================================================================================
    public TextView        infoTxt;

    // local widgets
    RMStatusBar            statusBar;
    ListView               tableMeasurementValues;
    RMSensorTabBarController footer;
    ProgressBar            animatorLoadingData;
    LinearLayout           linearLayoutMain;

    /**
     * The four buttons map to channels 0 to 3 in that order, both in onResume and in the tab
     * listener, which uses child position.
     */
    RadioButton segmentButton1;
    RadioButton segmentButton2;
    RadioButton segmentButton3;
    RadioButton segmentButton4;
    //----------------------------------------------------------------------------------------------
    // onCreate
    //----------------------------------------------------------------------------------------------
    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);

        // Stored before any handler or timer is created, because their callbacks use it as the
        // context for loads and error pages.
        ownContext = this;
        // Don't use the title view !!
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The application object is RMGlobalData, so this cast gives access to the shared
        // dashboard lists, settings, theme and loading helpers.
        GlobalData =  ((RMGlobalData)getApplicationContext());
        GlobalData.setGlobalFontScale(this);
        setContentView(R.layout.rm_sensordetail_typ_11_viewcontroller);
        GlobalData.setKeepScreenOn(this);
        isActive = true;

        // StatusBar wird oben erzeugt, Footer wird unten erzeugt
        View rootView = findViewById(R.id.RM3Plus1SensorDetail_Main_Layout2);
        // The status bar is created on the root view before its buttons are wired: the right
        // button reloads this sensor, the left button and back area close the screen.
        statusBar = new RMStatusBar (this, rootView, 1);
        linearLayoutMain = (LinearLayout) this.findViewById (R.id.RM3Plus1SensorDetail_Main_Layout);
        GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, true);

        statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);

        imageEdit             = (ImageView)       this.findViewById (R.id.RM3Plus1SensorDetail_image_PenEdit);
        animatorLoadingData   = (ProgressBar)     this.findViewById (R.id.RM3Plus1SensorDetail_ProgressBar);
        // animatorLoadingData must be looked up before this call so the spinner starts hidden;
        // stopAnimator ignores a null view.
        stopAnimator();
        // Footer
        footer                = new RMSensorTabBarController (getApplicationContext(), rootView, 5);
        footer.layoutDash.setOnClickListener    (BackListener);
        footer.layoutAlerts.setOnClickListener  (AlertsListener);
        footer.layoutHistory.setOnClickListener (HistoryListener);


        //----------------------------------------------------------------------------------------------
        // Table
        //----------------------------------------------------------------------------------------------
        tableMeasurementValues       = (ListView) this.findViewById(R.id.RM3Plus1SensorDetail_ListView);
        // setzt nur background none
        tableMeasurementValues = GlobalData.globalTheme.getTableBackgroundImage (tableMeasurementValues, this);
        // Hintergrundbild hat nur Sinn, wenn die Tabelle am Ende noch freier Platz hat !!
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage (linearLayoutMain, this);

        // Row clicks are only logged through ClickShow; they have no other effect.
        tableMeasurementValues.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3)
            {
                ClickShow(v, position);
            }
        });

        // No divider, a transparent cache hint, no choice mode and an empty selector, so rows look
        // the same whether touched or not.
        tableMeasurementValues.setDivider(null);
        tableMeasurementValues.setDividerHeight(0);
        tableMeasurementValues.setScrollingCacheEnabled (false);
        tableMeasurementValues.setCacheColorHint (Color.TRANSPARENT);
        tableMeasurementValues.setChoiceMode(ListView.CHOICE_MODE_NONE);
        tableMeasurementValues.setClickable (false);
        tableMeasurementValues.setSelector(R.drawable.rm_list_selector_none);

        infoTxt = (TextView) this.findViewById(R.id.RM3Plus1SensorDetail_TextInfo);
        infoTxt.setBackgroundColor (this.getResources().getColor (R.color.HK_COLOR_LIGHT_GRAY));
        // Placeholder text until buildItemApdater writes the measurement count; the whole line is
        // hidden when the header setting is off.
        infoTxt.setText("Start ...");
        if (GlobalData.setting_GUI_show_header == false)
            infoTxt.setVisibility(View.GONE);

        labelTopBackground  = (LinearLayout) this.findViewById(R.id.RM3Plus1SensorDetail_Main_LayoutEdit);
        textDescription     = (EditText)      this.findViewById(R.id.RM3Plus1SensorDetail_label_Description);
        labelMoreInfo       = (TextView)      this.findViewById(R.id.RM3Plus1SensorDetail_label_MoreInfo);
        labelLeft           = (TextView)      this.findViewById (R.id.RM3Plus1SensorDetail_Label_Left);

        labelSegmentBackground = (LinearLayout) this.findViewById (R.id.RM3Plus1SensorDetail_Layout_Segment);
        segmentChannel         = (SegmentedRadioGroup)     this.findViewById(R.id.RM3Plus1SensorDetail_Segment);
        segmentButton1     = (RadioButton)     this.findViewById(R.id.RM3Plus1SensorDetail_Button_01);
        segmentButton2     = (RadioButton)     this.findViewById(R.id.RM3Plus1SensorDetail_Button_02);
        segmentButton3     = (RadioButton)     this.findViewById(R.id.RM3Plus1SensorDetail_Button_03);
        segmentButton4     = (RadioButton)     this.findViewById(R.id.RM3Plus1SensorDetail_Button_04);
        // Starting text colors only; the tab listener recolors every button on each check when
        // theme 0 is active.
        segmentButton1.setTextColor(Color.WHITE);
        segmentButton2.setTextColor(Color.WHITE);
        segmentButton3.setTextColor(Color.BLACK);
        segmentButton4.setTextColor(Color.WHITE);


        //----------------------------------------------------------------------------------------------
        // Holt Daten für Sensor Detail im xml Format
        // Für Übergabe von Daten an SubViews wenn die OS View neu erzeugt wird sind normale
        // Übergabeparameter Tabu, wir müssen ein statisches Array übergeben
        //----------------------------------------------------------------------------------------------
        Intent intent          = getIntent();
        // All three extras are read without defaults beyond the Bundle ones: a missing index gives
        // 0 and a missing time gives 0, which makes the status label use the current time.
        // getExtras() must not be null.
        sensorDashboardIndex   = intent.getExtras().getInt               ("sensorDashboardIndex");
        sensorRec              = (RMScannedSensorRecord) intent.getExtras().getSerializable("sensorRec");
        xmlSensorDataUpdateTimeDevice  = intent.getExtras().getLong   ("xmlSensorDataUpdateTimeDevice");
        // Taken from the global dashboard list rather than the intent, so edits to it are visible
        // to the dashboard screen.
        sensorDeviceRec        = GlobalData.arrayDashBoard.get (sensorDashboardIndex);

        //==============================================================================================
        // *** handler_tasks
        //==============================================================================================
        receiveHandlerDevice = new Handler()
        {
            @Override
            public void handleMessage (Message message)
            {
                // The spinner is stopped before the result is examined, so it hides on success and
                // on both error paths.
                stopAnimator();
                Bundle extras = message.getData ();
                String feedback = extras.getString ("message");
                if (feedback != null) {
                    if (feedback.equals ("done")) {
                        // Milliseconds divided by 1000, giving seconds to match the timestamp
                        // passed in through the intent.
                        xmlSensorDataUpdateTimeDevice = System.currentTimeMillis() / 1000;
                        // Fetched again so the rebuilt table and labels use the dashboard entry as
                        // it stands after the load, not the one captured in onCreate.
                        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
                        // ----------------------------------------------------------------------------------------------
                        // Remove last measurement record (cache for Export finished)
                        // ----------------------------------------------------------------------------------------------
                        sensorDeviceRec.newestMeasurementRecordWindowSensor = null;
                        // ----------------------------------------------------------------------------------------------
                        // Delete alert active state
                        // ----------------------------------------------------------------------------------------------
                        sensorRec.alertWasActiveMarker = false;
                        // The alert marker is cleared on the intent's record and on the global
                        // scanned record at the same index so both copies agree.
                        GlobalData.arrayScannedSensorIDs.get(sensorDashboardIndex).alertWasActiveMarker = false;
                        // Build dynamic object
                        buildDynamicGUIElements();
                        // Mark update as successful
                        GlobalData.markerSensorLoaded = 2;

                        updateBatteryInfo();
                        updateLabelMoreInfo ();

                        // The layout listener removes itself after one run, so it is registered
                        // again to recompute the right margin once the rebuilt list lays out.
                        addTreeObserverForTable();
                    } else {
                        // On a failed load the current adapter is reattached so the list still
                        // shows the previous rows behind the error page.
                        updateListView();
                        GlobalData.markerSensorLoaded = 3;      // Mark error case
                        GlobalData.showErrorPage(false, "<BR>" + feedback + " (0201)", ownContext);
                    }
                } else {
                    GlobalData.markerDashboardLoaded = 3;      // Mark error case
                    GlobalData.showErrorPage(false, "<BR>" + feedback + " (0202)", ownContext);
                }
            }
        };

        // Handles the reply to a settings upload, started either by a name change or by changed
        // alert settings after an activity result.
        receiveHandlerSettings = new Handler()
        {
            @Override
            public void handleMessage (Message message)
            {
                stopAnimator();
                RMGlobalData GlobalData = ((RMGlobalData) getApplicationContext());
                Bundle extras = message.getData ();
                String feedback = extras.getString("message");
                if (feedback != null)
                {
                    if (feedback.equals("done"))
                    {
                        GlobalData.markerUpdateSetting = 2;      // Mark update as successful
                        RMDbgLog.i("RMINFO", "Sensor: receiveHandlerSettings, Sensor: Automatically update dashboard after settings update");
                        // Trigger new timer for dashboard loading
                        CountDownTimer selfRestartingTimer = new CountDownTimer (1000, 250)
                        {
                            @Override
                            public void onFinish ()
                            {
                                boolean restartTimer = false;
                                // Load Dashboard without GUI (GlobalData.handler_dashboard needed only for animator status)
                                RMGlobalData GlobalData = ((RMGlobalData) getApplicationContext());
                                // The reload reports through receiveHandlerDevice, so a successful
                                // refresh after a settings change rebuilds this screen; a true
                                // result shows the spinner until that handler stops it.
                                restartTimer = GlobalData.loadDashboard (true, infoTxt, receiveHandlerDevice, ownContext);
                                if (restartTimer)
                                {// start again
                                    startAnimator();
                                }
                            }
                            @Override
                            public void onTick (long remainValue)
                            {
                            }
                        };
                        // Trigger new timer for GUI update
                        selfRestartingTimer.start();
                    } else {
                        // Error for updating Settings
                        GlobalData.markerUpdateSetting = 3;      // Mark error case
                        GlobalData.showErrorPage(false, "<BR>" + feedback + " (0211)", ownContext);
                    }
                } else {
                    GlobalData.markerUpdateSetting = 3;      // Mark error case
                    GlobalData.showErrorPage(false, "<BR>" + feedback + " (0212)", ownContext);
                }
            }
        };

        // On success the page is reloaded for this one sensor with loadPage(true); on failure the
        // marker is set to 3 and an error page is shown.
        receiveHandlerMinMaxReset = new Handler()
        {
            @Override
            public void handleMessage (Message message)
            {
                stopAnimator();
                RMGlobalData GlobalData = ((RMGlobalData) getApplicationContext());
                Bundle extras = message.getData ();
                String feedback = extras.getString("message");

                if (feedback != null)
                {
                    if (feedback.equals ("done"))
                    {
                        GlobalData.markerMinMaxReset = 2;      // Mark reset as successful
                        loadPage(true);
                    } else {
                        GlobalData.markerMinMaxReset = 3;      // Mark error case
                        GlobalData.showErrorPage(false, "<BR>" + feedback + " (0221)", ownContext);
                    }
                } else {
                    GlobalData.markerMinMaxReset = 3;      // Mark error case
                    GlobalData.showErrorPage(false, "<BR>" + feedback + " (0222)", ownContext);
                }
            }
        };

        // Must run after the intent extras are read, because it uses sensorRec and sensorDeviceRec
        // to choose the editable state and the per-type lists.
        initViewController();
    }

    //----------------------------------------------------------------------------------------------
    // initSensorViewController
    //----------------------------------------------------------------------------------------------
    public void initViewController ()
    {
        // White and black are the defaults; with DASHBOARD_FULL_BG_COLOR the theme's grey header
        // and text colors are used and the left color strip is hidden, otherwise the strip is
        // sized and made white.
        int bgColor = Color.WHITE;
        int txtColor = Color.BLACK;
        if (DASHBOARD_FULL_BG_COLOR) {
            bgColor = GlobalData.globalHeaderGreyColor;
            txtColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            // Use colored background
            labelLeft.setVisibility(View.GONE);
        } else {
            GlobalData.setStandardLeftWidth(labelLeft, "", 0);
            labelLeft.setBackgroundColor(Color.WHITE);
        }
        labelLeft.setText(""); // Need for correct position for outlineengine

        // The pencil icon comes from the current theme so it matches the chosen color scheme.
        Bitmap imgBmp = GlobalData.globalTheme.getSymbolForPencil ();
        imageEdit.setImageBitmap(imgBmp);
        labelTopBackground = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground (labelTopBackground, 255, bgColor);
        labelMoreInfo.setTextColor (GlobalData.globalTheme.getTextColor (txtColor));
        textDescription.setTextColor (GlobalData.globalTheme.getTextColor (txtColor));
        textDescription.setBackgroundColor (Color.TRANSPARENT);

        //----------------------------------------------------------------------------------------------
        // <imeOptions=actionDone> will force the button text to "Done"
        // <singleLine="true"> is to make it a single line edittext only
        //----------------------------------------------------------------------------------------------
        textDescription.setSingleLine(true);
        textDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
        //----------------------------------------------------------------------------------------------
        // Listeners for editing the sensor name
        //----------------------------------------------------------------------------------------------
        textDescription.addTextChangedListener (this);
        // Every editor action toggles the keyboard, but only the Done action saves the name;
        // returning false leaves the default action handling in place.
        textDescription.setOnEditorActionListener(new OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction (TextView v, int actionId, KeyEvent event)
            {
                // toggle keyboard
                InputMethodManager imm = (InputMethodManager)getSystemService (Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow (v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    textFieldFinished ();
                }
                return false;
            }
        });

        // When the name still equals the SCANNER_07 default string, a touch clears it so the user
        // types a new name; textFieldFinished puts the default back if the field is left empty.
        textDescription.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                RMGlobalData GlobalData = ((RMGlobalData) getApplicationContext());
                if (GlobalData.isSampleSensorID (sensorDeviceRec.scannedAndUserData.sensorID) == false) {
                    if (sensorDeviceRec.scannedAndUserData.sensorUserDescription.equals (NSLocalizedString (R.string.SCANNER_07))) {
                        textDescription.setText("");
                    }
                }
                // return false to pass the event to other listeners.
                return false;
            }
        });

        textDescription.setOnFocusChangeListener (new OnFocusChangeListener (){
            @Override
            public void onFocusChange (View v, boolean hasFocus)
            {
            }
        });
        // Sample sensors cannot be renamed: the field is not focusable, the pencil is hidden and a
        // fixed name from RMGlobalData is shown.
        if (GlobalData.isSampleSensorID (sensorDeviceRec.scannedAndUserData.sensorID) == false) {
            // Edit symbol
            imageEdit.setVisibility (View.VISIBLE);
            imageEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openKeyBoard ();
                }
            });
        } else {
            textDescription.setFocusable(false);
            imageEdit.setVisibility (View.INVISIBLE);
            textDescription.setText (GlobalData.getSampleSensorNameString (sensorDeviceRec.scannedAndUserData.sensorID));
        }

        labelSegmentBackground.setBackgroundColor (Color.TRANSPARENT);

        // The four tab labels come from resources STATION_02 to STATION_05 and are assigned to
        // buttons 1 to 4 by position.
        arraySegmentDescriptionsStr = new ArrayList<String> ();
        arraySegmentDescriptionsStr.add (NSLocalizedString (R.string.STATION_02));
        arraySegmentDescriptionsStr.add (NSLocalizedString (R.string.STATION_03));
        arraySegmentDescriptionsStr.add (NSLocalizedString (R.string.STATION_04));
        arraySegmentDescriptionsStr.add (NSLocalizedString (R.string.STATION_05));
        segmentButton1.setText (arraySegmentDescriptionsStr.get (0));
        segmentButton2.setText (arraySegmentDescriptionsStr.get (1));
        segmentButton3.setText (arraySegmentDescriptionsStr.get (2));
        segmentButton4.setText (arraySegmentDescriptionsStr.get (3));

        segmentChannel.tintColor = txtColor;
        segmentChannel.forceClassicMode = false;
        segmentChannel.useInvertedColor = true;
        segmentChannel.changeButtonsImages (true);
        // The channel number is the child position, not the button id; for example, checking the
        // third child gives i = 2, so typ11SelectedChannel becomes 2 and the adapter is refreshed.
        // Under theme 0 all buttons are set white and the checked one black.
        segmentChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    RadioButton btn = (RadioButton) radioGroup.getChildAt (i);
                    if (GlobalData.globalTheme.themeNr == 0)
                        btn.setTextColor(Color.WHITE);
                        // Default for text color is for contrast mode
                    if (radioGroup.getChildAt (i).getId() == checkedId) {
                        if (GlobalData.globalTheme.themeNr == 0)
                            btn.setTextColor(Color.BLACK);
                        RMDbgLog.i("RMINFO","Radio check index " + i + " checkedId: " + checkedId);
                        actionChannelChanged (i);
                    }
                }
                // Update text colors for non-default themes
                if (GlobalData.globalTheme.themeNr != 0)
                    segmentChannel.updateTextColors ();
            }
        });

        footer.labelDash.setTextColor(GlobalData.globalTextColor);
        footer.labelBatteryValue.setTextColor(GlobalData.globalTextColor);
        // Called here so the footer shows the battery state of sensorDeviceRec before any load
        // completes.
        updateBatteryInfo();
        footer.labelBattery.setTextColor(GlobalData.globalTextColor);
        footer.labelAlerts.setTextColor(GlobalData.globalTextColor);
        footer.labelHistory.setTextColor(GlobalData.globalTextColor);

        //----------------------------------------------------------------------------------------------
        // Read XML catalog must be done before this method !
        //----------------------------------------------------------------------------------------------
        addExportElements =  false;
        // The sensor type is derived from the ID string, and each per-type list below is looked up
        // with it.
        sensorType = GlobalData.deviceGetTypeByIDString  (sensorRec.sensorID);
        arrayValueDescriptions = GlobalData.deviceGetValueDescriptionArray  (sensorType);
        arrayUnits = GlobalData.deviceGetMeasurementUnitArray (sensorType);
        arrayFormatStr = GlobalData.deviceGetFormatStringArray (sensorType);
        arrayFormatScrollStr = GlobalData.deviceGetFormatScrollStringArray (sensorType);
        arrayImagesStr = GlobalData.deviceGetImageArray (sensorType);

        // These flags start false on every creation; GlobalData.updateSensorDetail is reset here
        // as well.
        dataReloadedDevice = false;
        alertVisible       = false;
        loadXMLFromMemoryDevice = false;
        updateTitle = false;
        GlobalData.updateSensorDetail = false;

        // Get layout size to get other kind of header again
        tableWidth              = getMetricsWidth ();
        tableWidth              = tableWidth * 0.75f;

        tableMeasurementValues.addOnLayoutChangeListener (new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });
        // First registration of the one-shot layout listener; it must follow the lines above
        // because it reads arrayValueDescriptions.
        addTreeObserverForTable();

        // The theme helper applies its fonts to all subviews and returns the layout, which is
        // stored back.
        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts (linearLayoutMain);
    }

    // Get ViewTreeObserver to update size of table
    // So we need only one table control for displaying the header and values together
    // For the header we need linear layouts inside the table. So we can use
    // layout weight parameters for dimension handling. But inside the rows of a
    // table width is undefined and so layout weight doesnt work.
    // So we must set the width of the table to ... parent has width of whole display
    // but then we cannot get the real table size of our own size of our table
    // so we have to wait for notification and then set real dimensions
    // Otherwise we have to use multiple tables
    void addTreeObserverForTable ()
    {
        // The listener unregisters itself on its first call, so each registration computes the
        // margin once. Worked example: width 1080 and 2 descriptions gives 1080 - 300 = 780, then
        // 780 / 8 = 97.5 truncated to 97; width 250 gives 5.
        ViewTreeObserver obs = tableMeasurementValues.getViewTreeObserver();
        obs.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tableMeasurementValues.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                measurementMarginsRight = tableMeasurementValues.getWidth();
                if (measurementMarginsRight > (arrayValueDescriptions.size() * 150))
                {
                    measurementMarginsRight -= (arrayValueDescriptions.size() * 150);
                    measurementMarginsRight = (int) ((float)measurementMarginsRight / 8.0f);
                }
                else
                    measurementMarginsRight = 5;

                // The adapter is refreshed so its cells pick up the new static margin; before the
                // first build there is no adapter to refresh.
                if (eventAdapter != null) {
                    eventAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Focus is enabled again before it is requested, then the soft keyboard is toggled open for
     * the name field.
     */
    void openKeyBoard ()
    {
        textDescription.setFocusable(true);
        textDescription.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService (Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow (textDescription.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }
    //----------------------------------------------------------------------------------------------
    // onStart
    //----------------------------------------------------------------------------------------------
    @Override
    public void onStart ()
    {
        super.onStart ();
        // The title is set on every start from the STATION_01 string.
        statusBar.title.setText (NSLocalizedString (R.string.STATION_01));
    }

    //----------------------------------------------------------------------------------------------
    // onResume
    //----------------------------------------------------------------------------------------------
    @Override
    public void onResume ()
    {
        super.onResume ();

        // Logs a screen name made of "3Plus1Sensor" and the sensor ID through the application's
        // analytics helper.
        String screenName = String.format("%s %s", "3Plus1Sensor", sensorRec.sensorID);
        GlobalData.FALogScreenName(this, screenName);

        RMGlobalData GlobalData = ((RMGlobalData) getApplicationContext());
        // cyclicTimer compares against this value, so only the activity last resumed reacts to
        // push messages.
        GlobalData.activeViewController = this;

        // Create a new Handler because the original
        // calling thread doesn't have an associated Looper to it.
        Handler handler = new Handler();
        //----------------------------------------------------------------------------------------------
        // Create timer
        //----------------------------------------------------------------------------------------------
        timer = new Timer(false);
        //----------------------------------------------------------------------------------------------
        // Trigger task with 0 ms Aufschub, 50ms Intervall
        //----------------------------------------------------------------------------------------------
        timerTask = new TimerTask () {
            @Override
            public void run () {
                // Post code that needs to run in the UI thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cyclicTimer();
                    }
                });
            }
        };
        // No initial delay and a 50 ms period, so cyclicTimer is queued about 20 times per second
        // while the screen is resumed.
        timer.schedule(timerTask, 0, 50);

        // The stored user description is shown again on each resume for real sensors; sample
        // sensors keep the fixed name set in initViewController.
        if (GlobalData.isSampleSensorID (sensorDeviceRec.scannedAndUserData.sensorID) == false) {
            textDescription.setText (sensorRec.sensorUserDescription);
        }

        // SetTitle nicht hier möglich
        updateLabelMoreInfo ();

        arrayUnitsStr = GlobalData.deviceGetUnitStringArray (sensorType);

        addTreeObserverForTable();

        // The adapter must exist before the tab is checked below, because the tab listener calls
        // actionChannelChanged, which refreshes eventAdapter.
        buildDynamicGUIElements ();

        // Button 1 is the default, so a stored channel outside 0 to 3 falls back to the first tab.
        int newChannelSelected = segmentButton1.getId();

        int i = GlobalData.typ11SelectedChannel;
        switch (i) {
            case 0:
                newChannelSelected = segmentButton1.getId(); break;
            case 1:
                newChannelSelected = segmentButton2.getId(); break;
            case 2:
                newChannelSelected = segmentButton3.getId(); break;
            case 3:
                newChannelSelected = segmentButton4.getId(); break;
        }

        // RadioGroup.check only reports a change when the id differs from the one already checked,
        // so on a repeated resume with the same channel the listener is not called.
        segmentChannel.check (newChannelSelected);

        // After the app returns from the background, the screen either closes so the user lands on
        // the dashboard, or clears the flag so this check runs only once.
        if (GlobalData.applicationWasInBackground) {
            if (GlobalData.setting_always_start_with_dashboard) {
                finish();
            } else {
                GlobalData.applicationWasInBackground = false;
            }

        }
    }

    //----------------------------------------------------------------------------------------------
    // onDestroy
    //----------------------------------------------------------------------------------------------
    @Override
    public void onDestroy ()
    {
        super.onDestroy ();
    }

    @Override
    public void onPause ()
    {
        // Cancelling stops further scheduled runs of the timer task; the timer is null only if
        // onResume has not run.
        if (timer != null) {
            timer.cancel();
        }
        super.onPause();
    }

    //----------------------------------------------------------------------------------------------
    // updateBatteryInfo
    //----------------------------------------------------------------------------------------------
    void updateBatteryInfo () {
        // The footer battery label and icon are driven only by the lowbattery flag of the
        // dashboard entry.
        boolean isLowbattery = sensorDeviceRec.lowbattery;
        GlobalData.globalTheme.updateBatteryInfo (footer.labelBatteryValue, footer.imageBattery, isLowbattery);
    }

    //----------------------------------------------------------------------------------------------
    // updateLabelMoreInfo
    //----------------------------------------------------------------------------------------------
    void updateLabelMoreInfo ()
    {
        // The warning, text and background colors stay at these defaults unless
        // DASHBOARD_FULL_BG_COLOR is set; 0 values are used only in that branch.
        int fontBackgroundColor = 0;
        int txtColor = Color.BLACK;
        int bgColor = Color.WHITE;
        int bgYellowColor = 0;
        if (DASHBOARD_FULL_BG_COLOR) {
            fontBackgroundColor = GlobalData.globalTheme.getTextColorForWarning (GlobalData.globalTextColor);
            txtColor = GlobalData.globalTheme.getTextColor (GlobalData.globalTextColor);
            bgColor = GlobalData.globalTheme.getBackgroundColorForGreyTopLabel (GlobalData.globalHeaderGreyColor);
            bgYellowColor = GlobalData.globalTheme.getBackgroundColorForTopLabel (GlobalData.globalYellowColor);
        }


        // Assign Label first (we need the timer for updating this labels)
        // Label
        long currentTimeStamp;
        // The reference time is the last successful load, or now when no load time is known.
        if (xmlSensorDataUpdateTimeDevice == 0)
            currentTimeStamp = System.currentTimeMillis() / 1000;
        else
            currentTimeStamp = xmlSensorDataUpdateTimeDevice;

        // The allowed silence depends on the sensor type.
        long timeout = GlobalData.getLastSeenTimeoutForType (sensorType);

        // The sensor counts as on only if it was seen at all, its battery is not low, and it was
        // seen within the timeout; for example, with reference 10000 and timeout 900 the lastseen
        // value must be at least 9100.
        if ((sensorDeviceRec.lastseen >= (currentTimeStamp - timeout)) && (sensorDeviceRec.lowbattery == false) && (sensorDeviceRec.lastseen != 0)) {
            // Sensor is on
            labelTopBackground.setBackgroundColor (bgColor);
            labelMoreInfo.setTextColor (txtColor);
        } else {    // Sensor does not respond (is off or out of reach)
            // With the full background flag the whole header gets the yellow rounded background
            // and warning text color; otherwise only the left strip turns yellow.
            if (DASHBOARD_FULL_BG_COLOR) {
                // Use colored background
                // Color cannot be updated otherwise for Android
                labelTopBackground = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground (labelTopBackground, 255, bgYellowColor);
                labelMoreInfo.setTextColor (fontBackgroundColor);
            } else {    // Leftside colored area
                labelLeft.setBackgroundColor(GlobalData.globalYellowColor);
            }
        }


        // ----------------------------------------------------------------------------------------------
        // Last seen info
        // ----------------------------------------------------------------------------------------------
        String strLastSeen = sensorDeviceRec.getLastSeenString();
        String strInfoFormat = NSLocalizedString (R.string.SENSOR_02);
        labelMoreInfo.setText(String.format(strInfoFormat, strLastSeen, sensorDeviceRec.scannedAndUserData.sensorID));
    }

    //----------------------------------------------------------------------------------------------
    // onActivityResult
    //----------------------------------------------------------------------------------------------
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        // Only request code 1 with RESULT_OK is handled; any other result leaves the screen
        // unchanged.
        if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                // The dashboard entry is fetched again and the list rebuilt so changes made in the
                // returned activity are shown.
                sensorDeviceRec = GlobalData.arrayDashBoard.get (sensorDashboardIndex);
                RMDbgLog.i("RMINFO","Sensor: onActivityResult");
                buildDynamicGUIElements ();

                // Trigger new timer for settings upload
                CountDownTimer selfRestartingTimer = new CountDownTimer (1000, 250)
                {
                    @Override
                    public void onFinish ()
                    {
                        boolean restartTimer = false;
                        // Upload settings if alert settings were changed
                        RMGlobalData GlobalData = ((RMGlobalData) getApplicationContext());
                        if (GlobalData.alertSettingsChanged == true)
                        {
                            GlobalData.alertSettingsChanged = false;
                            restartTimer = GlobalData.startSettingsUpload (true, infoTxt, receiveHandlerSettings, sensorDeviceRec, ownContext);
                            if (restartTimer)
                            {// start again
                                startAnimator();
                            }
                        }
                    }
                    @Override
                    public void onTick (long remainValue)
                    {
                    }
                };
                // Trigger new timer for GUI update
                selfRestartingTimer.start();
            }
        }
    }

    /**
     * Only logs the row index; it does not open anything.
     */
    void ClickShow (View view, int selectedRow)
    {
        RMDbgLog.i("RMINFO", "Sensor: onItemClick selected: " + selectedRow);
    }

    //----------------------------------------------------------------------------------------------
    // updateProgressBar
    //----------------------------------------------------------------------------------------------
    void updateLoadingInfo ()
    {
        // When the settings task has finished, the settings marker is forced to success even if no
        // reply set it.
        RMGlobalData GlobalData = (RMGlobalData) getApplicationContext();

        // Display marker for update setting finished  ("schwaches" handling)
        if (GlobalData.taskSensorUpdateSettings != null)
        {
            if (GlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED)
            {
                if (GlobalData.markerUpdateSetting != 2) // Not done yet
                    GlobalData.markerUpdateSetting = 2;
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // updateListView
    //----------------------------------------------------------------------------------------------
    void updateListView ()
    {
        // Setting the adapter again makes the list redraw all rows from the current adapter.
        RMDbgLog.i("RMINFO","Sensor: updateListView ...");
        tableMeasurementValues.setAdapter (eventAdapter);
    }

    //----------------------------------------------------------------------------------------------
    // buildDynamicGUIElements
    //----------------------------------------------------------------------------------------------
    void buildDynamicGUIElements ()
    {
        // The adapter is rebuilt first so the list is attached to rows for the current
        // measurements.
        RMDbgLog.i("RMINFO", "Sensor: buildDynamicGUIElements");
        buildItemApdater ();
        updateListView ();
    }

    //----------------------------------------------------------------------------------------------
    // buildItemApdater
    //----------------------------------------------------------------------------------------------
    public void buildItemApdater ()
    {
        // Row count: 1 for other types; for the multi-channel type, 2 rows when there are no
        // measurements, otherwise measurements plus 3, so 5 measurements give 8 rows.
        int count = 1;
        if (sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH) {
            if (sensorDeviceRec.measurements3Plus1Sensor.size() == 0)
                count = 2;
            else
                count = sensorDeviceRec.measurements3Plus1Sensor.size() + 3;
        }

        // Each item is its one-based row number as text, from "1" to count.
        String[] items = new String[count];
        for (int i = 0; i < count; ++i) items[i] = Integer.toString (i + 1);

        // The width is read at build time and is 0 if the list has not been laid out yet; the
        // layout listener later refreshes the adapter with the computed margin.
        eventAdapter = new RMValueType1Cell (this, R.layout.rm_sensor_value1_cell, items,
                tableMeasurementValues.getWidth(), sensorType, addExportElements, sensorDashboardIndex, null);

        RMDbgLog.i("RMINFO", "Entries: 2 Measurements: " + sensorDeviceRec.measurements3Plus1Sensor.size());
        infoTxt.setText("Entries: 2 Measurements: " + sensorDeviceRec.measurements3Plus1Sensor.size());
    }

    //----------------------------------------------------------------------------------------------
    // cyclicTimer
    //----------------------------------------------------------------------------------------------
    void cyclicTimer ()
    {
        // Runs on the UI thread about every 50 ms; it starts a dashboard load only for the active
        // screen and only when verifyPushMessages returns true, and the load reports to
        // receiveHandlerDevice.
        final RMGlobalData GlobalData = ((RMGlobalData) getApplicationContext());
        if (GlobalData.activeViewController == this) {
            if (GlobalData.verifyPushMessages (this) == true)
            {
                boolean restartTimer = GlobalData.loadDashboard (true, infoTxt, receiveHandlerDevice, ownContext);
                if (restartTimer)
                {// start again
                    startAnimator();
                }
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // Lokalisierung
    //----------------------------------------------------------------------------------------------
    private String NSLocalizedString (int id)
    {
        // Reads a string resource for the current locale.
        return getResources().getString (id);
    }

    //----------------------------------------------------------------------------------------------
    // Button listener
    //----------------------------------------------------------------------------------------------
    OnClickListener BackListener = new OnClickListener ()
    {
        // Closing the activity returns to whatever screen started it.
        public void onClick (View v) {
            RM3Plus1SensorDetailViewController.this.finish();
        }
    };

    //----------------------------------------------------------------------------------------------
    // Button listener
    //----------------------------------------------------------------------------------------------
    OnClickListener AlertsListener = new OnClickListener ()
    {
        public void onClick (View v)
        {
            RMDbgLog.i("RMINFO", "Sensor: AlertsListener");
            // Alerts are started with the dashboard index and the scanned record, as a normal
            // activity without a result.
            Intent intent = new Intent(RM3Plus1SensorDetailViewController.this , RMAlertsViewController.class);
            intent.putExtra ("sensorDashboardIndex", sensorDashboardIndex);
            intent.putExtra ("sensorRec", sensorRec);
            startActivity (intent);
        }
    };

    //----------------------------------------------------------------------------------------------
    // Button listener
    //----------------------------------------------------------------------------------------------
    OnClickListener HistoryListener = new OnClickListener ()
    {
        public void onClick (View v) {
            // History is opened for the same sensor with showDataLast24Hours set to false.
            Intent intent = new Intent(RM3Plus1SensorDetailViewController.this , RMHistoryViewController.class);
            intent.putExtra ("sensorDashboardIndex", sensorDashboardIndex);
            intent.putExtra ("sensorRec", sensorRec);
            intent.putExtra ("showDataLast24Hours", false);
            startActivity (intent);
        }
    };

    //----------------------------------------------------------------------------------------------
    // Button listener
    //----------------------------------------------------------------------------------------------
    OnClickListener ReloadListener = new OnClickListener ()
    {
        public void onClick (View v) {
            // Reloads data for this one sensor and restarts the loading timer.
            loadPage (true);
        }
    };

    /**
     * The static getters return the values last written by any instance of this screen; they are
     * null or defaults until onCreate and initViewController have run.
     */
    public static int getselectedRow ()
    {
        return (RM3Plus1SensorDetailViewController.selectedRowSensorDetail);
    }
    public static RMScannedSensorRecord getSensorRec ()
    {
        return (RM3Plus1SensorDetailViewController.sensorRec);
    }
    public static RMSensorDeviceRecord getSensorDeviceRec ()
    {
        return (RM3Plus1SensorDetailViewController.sensorDeviceRec);
    }
    public static ENUM_SENSOR_TYPE getSensorType ()
    {
        return (RM3Plus1SensorDetailViewController.sensorType);
    }
    public static ArrayList<String> getArrayValueDescriptions ()
    {
        return (RM3Plus1SensorDetailViewController.arrayValueDescriptions);
    }
    public static ArrayList<UNIT_ENUM_TYPE> getArrayUnits ()
    {
        return (RM3Plus1SensorDetailViewController.arrayUnits);
    }
    public static ArrayList<String> getArrayUnitsStr ()
    {
        return (RM3Plus1SensorDetailViewController.arrayUnitsStr);
    }
    public static ArrayList<String> getArrayFormatStr ()
    {
        return (RM3Plus1SensorDetailViewController.arrayFormatStr);
    }
    public static ArrayList<String> getArrayFormatScrollStr ()
    {
        return (RM3Plus1SensorDetailViewController.arrayFormatScrollStr);
    }
    public static ArrayList<String> getArrayImagesStr ()
    {
        return (RM3Plus1SensorDetailViewController.arrayImagesStr);
    }

    //*****************************************************************************************************
    // Callback when user has finished changing name (after changing the label to EditText)
    //*****************************************************************************************************
    void textFieldFinished ()
    {
        // The typed text becomes the new name; an empty entry is replaced with the SCANNER_07
        // default in both the field and the record.
        sensorRec.sensorUserDescription = textDescription.getText().toString();

        if (sensorRec.sensorUserDescription.length() == 0) {
            textDescription.setText (NSLocalizedString(R.string.SCANNER_07));
            sensorRec.sensorUserDescription = NSLocalizedString(R.string.SCANNER_07);
        }

        // Update Data
        // Don't forget that all changes made in this class must also be done in dashboard view controller
        sensorDeviceRec.name = sensorRec.sensorUserDescription;
        // The name is copied to the dashboard entry and its nested scanned data so the dashboard
        // shows it without a reload.
        sensorDeviceRec.scannedAndUserData.sensorUserDescription = sensorRec.sensorUserDescription;

        // Global Array
        RMGlobalData GlobalData = ((RMGlobalData) getApplicationContext());
        // Linear search by sensor ID that stops at the first match; with no match nothing is
        // copied, but storing and uploading still happen.
        for (RMScannedSensorRecord rec : GlobalData.arrayScannedSensorIDs) {
            if (rec.sensorID.equals (sensorRec.sensorID)) {
                rec.copyData (sensorRec);
                break;
            }
        }
        // The scanned list is saved locally first, then the settings are uploaded and the reply
        // goes to receiveHandlerSettings.
        GlobalData.storeSensorIDsInUserDefaults();

        // Send new data to MA server
        GlobalData.startSettingsUpload (true, infoTxt, receiveHandlerSettings, sensorDeviceRec, ownContext);
    }

    //----------------------------------------------------------------------------------------------
    // startAnimator
    //----------------------------------------------------------------------------------------------
    void startAnimator()
    {
        // Fades the spinner in from transparent to opaque over 400 ms and brings it in front of
        // its siblings so it is not covered.
        Animation FadeOut = new AlphaAnimation(0, 1);
        FadeOut.setDuration (400);
        animatorLoadingData.startAnimation(FadeOut);
        animatorLoadingData.bringToFront();
        animatorLoadingData.setVisibility(View.VISIBLE);
    }

    //----------------------------------------------------------------------------------------------
    // stopAnimator
    //----------------------------------------------------------------------------------------------
    void stopAnimator ()
    {
        // The null check allows calls before the progress bar is looked up.
        if (animatorLoadingData != null) {
            animatorLoadingData.clearAnimation();
            animatorLoadingData.setVisibility(View.GONE);
        }
    }

    //----------------------------------------------------------------------------------------------
    // loadPage
    //----------------------------------------------------------------------------------------------
    public void loadPage (boolean restartTimer)
    {
        boolean startLoading = GlobalData.loadDashboardForOneSensor(restartTimer, infoTxt, receiveHandlerDevice, sensorRec.sensorID, ownContext);
        if (startLoading)
        { // start oder restart
            startAnimator();
        }
        // Results are handled in receiveHandlerDevice
    }

    //-------------------------------------------------------------------------------------
    // getMetricsWidth
    //-------------------------------------------------------------------------------------
    public int getMetricsWidth ()
    {
        // Starts from widthPixels, then tries getRawWidth and getRealSize by reflection; each call
        // that succeeds overwrites the width, so the last success wins, and failures leave the
        // previous value.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics (outMetrics);

        int width = outMetrics.widthPixels;
        // a possible way to read actual dimensions via getRawWidth
        try {
            Method mGetRawW = Display.class.getMethod("getRawWidth");
            width = (Integer)mGetRawW.invoke(display);
        } catch (Exception e) {
            // do nothing
        }
        // a possible way to read actual dimensions via getRealSize
        try {
            Point size = new Point();
            Method mGetRealSize = Display.class.getMethod("getRealSize", Point.class);
            mGetRealSize.invoke(display, size);
            width = size.x;
        } catch (Exception e) {
            // do nothing
        }
        return width;
    }


    //--------------------------------------------------------------------------------------------------------------
    // S.2  Aktionen für spezielle Channels
    //--------------------------------------------------------------------------------------------------------------
    void actionChannelChanged (int channel)
    {
        // The channel is stored globally so onResume can check the same tab again, and the adapter
        // is refreshed so the rows show that channel.
        GlobalData.typ11SelectedChannel = channel;
        eventAdapter.notifyDataSetChanged();
    }

    //--------------------------------------------------------------------------------------------------------------
    // onEditorAction
    //--------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {return false;}
    //--------------------------------------------------------------------------------------------------------------
    // onKey
    //--------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {return false;}

    /**
     * This and the next two TextWatcher methods are registered on the name field but do nothing.
     */
    @Override
    public void afterTextChanged (Editable s)
    {
    }

    @Override
    public void beforeTextChanged (CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged (CharSequence s, int start, int before, int count) {
    }

    /**
     * Always reports 2, whatever the number of measurements held by the sensor.
     */
    public static int getNrOfMeasurementValues ()
    {
        return 2;
    }
}
