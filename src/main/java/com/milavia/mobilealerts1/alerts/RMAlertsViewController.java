/*
 * Shows the alert events recorded for one sensor as a list. onCreate takes the dashboard index and
 * the scanned sensor record from the Intent, looks up the device record in
 * GlobalData.arrayDashBoard and wires up the views and a main-thread Handler. initViewController
 * then works out the sensor type and sends the device record's alert history to the processing
 * method for that type. Each processing method splits the history into one row per triggered
 * limit, joins start rows with their end rows, stores the result in the static arrayAlerts and
 * rebuilds the list adapter. The reload button runs loadPage, whose result comes back through
 * receiveHandler, and type 11 sensors get a four-button channel selector whose choice is kept in
 * GlobalData.typ11SelectedChannel. A 500 ms timer checks for push messages while this screen is
 * the active one.
 */
package com.milavia.mobilealerts1.alerts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMSmokeDetectorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity for the alerts screen. Most of the state that other classes read (alert rows, sensor
 * type, device record, unit and image lists) is kept in static fields and exposed through the
 * static getters at the end. Because these fields are static, the most recently created instance
 * overwrites them for every caller.
 */
public class RMAlertsViewController extends Activity {

    /**
     * Application object, cast from getApplicationContext in onCreate. Holds the dashboard array,
     * the settings flags and the markerUpdateAlerts status shared with the rest of the app.
     */
    RMGlobalData GlobalData;
    /**
     * Points at this Activity. Code inside the anonymous Handler uses it because `this` there
     * refers to the Handler.
     */
    Context ownContext;

    RMStatusBar statusBar;

    public LinearLayout linearLayoutMain; // linear layout main containing the background image

    /**
     * Result of the last processing run, in history order. Its element class depends on
     * sensorType: RMSmokeDetectorMeasurementRecord for 0A, RMWindowSensorMeasurementRecord for 10,
     * RM3Plus1MeasurementRecord for 11, RMHumidityMonitorMeasurementRecord for 12, and
     * RMMeasurementRecord for all other types. Each process method replaces the whole list rather
     * than editing it in place.
     */
    public static ArrayList<?> arrayAlerts;
    ListView tableAlerts;

    /**
     * Rebuilt on every buildDynamicGUIElements call. It stays null if no processing run has built
     * it yet, for example when the history was empty.
     */
    public RMAlertsType1Cell eventAdapter = null;

    /**
     * Set to 2 by each process method when it finishes.
     */
    int markerCatalogLoaded;


    TextView infoTxt;
    /**
     * Filled with the ALERTS_01 string in initViewController.
     */
    String strInfo;

    /**
     * Spinner shown while loadPage waits for data. It is hidden again as soon as receiveHandler
     * gets any message.
     */
    ProgressBar animatorLoadingData;

    /**
     * Unit strings for the current sensorType, set in initViewController and read through
     * getArrayUnitsStr.
     */
    public static ArrayList<String> arrayUnitsStr;
    public static ArrayList<String> arrayImagesStr;
    /**
     * Titles of the four channel buttons. This list is only filled for type 11 sensors.
     */
    public static ArrayList<String> arraySegmentDescriptionsStr;

    /**
     * Scanned record taken from the Intent. Supplies the sensorID used for type lookup, file names
     * and the screen title.
     */
    RMScannedSensorRecord sensorRec;
    /**
     * Device record for the sensor being shown, taken from GlobalData.arrayDashBoard. Its per-type
     * alert lists feed every processing run.
     */
    static RMSensorDeviceRecord sensorDeviceRec;
    /**
     * Set from sensorRec.sensorID in initViewController. It chooses the processing method, the
     * channel selector and which getter fits arrayAlerts.
     */
    static RMGlobalData.ENUM_SENSOR_TYPE sensorType;


    /**
     * Passed to GlobalData.loadAlerts, which reports back through it. It is static, so the Handler
     * of the most recent instance receives every report.
     */
    static public Handler receiveHandler; // handler for AsyncTask(Thread)
    boolean loadXMLFromMemory;
    GregorianCalendar xmlDataUpdateTime;

    /**
     * Set to false before processing and in onResume. Every process method sets it to true when it
     * finishes.
     */
    boolean dataReloaded;

    /**
     * Reset to false in initViewController.
     */
    boolean alertVisible; // alert criteria active


    public LinearLayout labelTopBackground; // use for rounded corner
    public TextView labelDescription;
    public TextView labelMoreInfo;
    public LinearLayout labelSegmentBackground;

    public static int selectedSegmentIndex;
    /**
     * Static, so it refers to the selector of the most recently created instance.
     */
    public static SegmentedRadioGroup segmentChannel;
    RadioButton segmentButton1;
    RadioButton segmentButton2;
    RadioButton segmentButton3;
    RadioButton segmentButton4;

    private View currentSelectedView;
    /**
     * -1 means no row is selected. This is the value getselectedRow returns.
     */
    static int selectedRowSensorDetail = -1; // no row selected

    /**
     * Index into GlobalData.arrayDashBoard, read from the Intent extra "sensorDashboardIndex".
     */
    int sensorDashboardIndex = 0; // index of sensor in arrayDashboard

    private Timer sTimer; // cyclic update timer, cancelled in onDestroy



    /** Called when the activity is first created. */
    @Override public void onCreate(Bundle savedInstanceState) {

        // The Activity framework requires super.onCreate to run before any window or view work.
        super.onCreate(savedInstanceState);
        ownContext = this; // Context and Activity are linked

        // Window features must be requested before setContentView; Android throws an
        // AndroidRuntimeException if this is done after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // This cast only succeeds if the application object is an RMGlobalData.
        GlobalData = (RMGlobalData)getApplicationContext();
        // Called before setContentView, so the font scale is set before the layout is inflated.
        GlobalData.setGlobalFontScale(this);

        setContentView(R.layout.rm_alerts_viewcontroller);

        GlobalData.setKeepScreenOn(this);

        View topView = findViewById(R.id.RMAlerts_Main_Layout2);
        // Status bar built inside the layout's top view. Its buttons are wired just below.
        statusBar = new RMStatusBar(this, topView, 1); // status bar with back and reload button

        linearLayoutMain = (LinearLayout)findViewById(R.id.RMAlerts_Main_Layout);
        GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, true);

        // The back arrow and the surrounding back area both close the screen. The right-hand
        // layout forces a reload through loadPage.
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);
        statusBar.rightButtonLayout.setOnClickListener(ReloadListener);

        animatorLoadingData = (ProgressBar)findViewById(R.id.RMAlerts_ProgressBar);
        // The spinner starts hidden. It is shown only when loadPage reports that a load has
        // started.
        stopAnimator();

        tableAlerts = (ListView)findViewById(R.id.RMAlerts_ListView);

        infoTxt = (TextView)findViewById(R.id.RMAlerts_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY)); // set TextView background
        infoTxt.setText("Start ...");
        // The info header stays in the layout but takes no space when the header setting is off.
        if (GlobalData.setting_GUI_show_header == false) infoTxt.setVisibility(View.GONE); // hide header

        labelTopBackground = (LinearLayout)findViewById(R.id.RMAlerts_Main_LayoutEdit);
        labelDescription = (TextView)findViewById(R.id.RMAlerts_Label_Description);
        labelMoreInfo = (TextView)findViewById(R.id.RMAlerts_Label_MoreInfo);

        labelSegmentBackground = (LinearLayout)findViewById(R.id.RMAlerts_Layout_Segment);
        segmentChannel = (SegmentedRadioGroup)findViewById(R.id.RMAlerts_Segment);
        segmentButton1 = (RadioButton)findViewById(R.id.RMAlerts_Button_01);
        segmentButton2 = (RadioButton)findViewById(R.id.RMAlerts_Button_02);
        segmentButton3 = (RadioButton)findViewById(R.id.RMAlerts_Button_03);
        segmentButton4 = (RadioButton)findViewById(R.id.RMAlerts_Button_04);

        // default text colors of the segment buttons
        segmentButton1.setTextColor(Color.WHITE);
        segmentButton2.setTextColor(Color.WHITE);
        // Starting colours only. Once a button is checked, the checked-change listener set in
        // initViewController repaints all four on theme 0: white for unchecked and black for
        // checked.
        segmentButton3.setTextColor(Color.BLACK);
        segmentButton4.setTextColor(Color.WHITE);

        // get data from the calling ViewController

        Intent i = getIntent();
        // getExtras() must not be null, because the calling screen has to pass both extras. getInt
        // returns 0 when the key is missing.
        sensorDashboardIndex = i.getExtras().getInt("sensorDashboardIndex");
        // sensorRec supplies the sensor ID and the user description used throughout this screen.
        sensorRec = (RMScannedSensorRecord) i.getExtras().getSerializable("sensorRec"); // get object (serializable)
        // The index must be valid for arrayDashBoard, otherwise get throws
        // IndexOutOfBoundsException. The record is stored in a static field so the static getters
        // can hand it out.
        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex); // TRICK! store the current sensor record here

        // A Handler created with no arguments binds to the current thread's Looper, which is the
        // main thread here. handleMessage can therefore touch views even when the loader posts
        // from a background thread.
        receiveHandler = new Handler()
        {
            // This is the callback method referenced from the task, when done
            public void handleMessage(Message msg) {

                // The spinner is stopped for every reply, whether it reports success or failure.
                stopAnimator();

                // The loader puts its result under the key "message". The exact string "done"
                // means success, and any other text is shown as an error.
                String str1 = msg.getData().getString("message");
                if (str1 != null) {
                    if (str1.equals("done")) { // when done with no errors
                        // Same type-to-list mapping as in initViewController, so a reload
                        // processes the list that matches this sensor.
                        switch (sensorType) {
                            case SENSOR_ID_0A_TYPE_A_A_A_A_T: handleLoadedData(sensorDeviceRec.alertsSmokeDetector); break;
                            case SENSOR_ID_10_TYPE_W: handleLoadedData(sensorDeviceRec.alertsWindowSensor); break;
                            case SENSOR_ID_11_TYPE_TH_TH_TH_TH: handleLoadedData(sensorDeviceRec.alerts3Plus1Sensor); break;
                            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH: handleLoadedData(sensorDeviceRec.alertsHumidityMonitor); break;
                            default: handleLoadedData(sensorDeviceRec.alerts); break;
                        }

                        // Each process method already rebuilds the adapter. This extra call
                        // matters when the list was empty and handleLoadedData returned early: the
                        // adapter is then rebuilt from the arrayAlerts left by the previous run.
                        buildDynamicGUIElements();
                        // markerUpdateAlerts becomes 2 after a successful reload and 3 after a
                        // failed one (both branches below).
                        GlobalData.markerUpdateAlerts = 2;
                    }
                    else {
                        // On failure the existing adapter is re-linked, so the previous rows stay
                        // on screen behind the error page.
                        updateListView();
                        GlobalData.markerUpdateAlerts = 3;
                        GlobalData.showErrorPage(false, "<BR>" + str1+ " (0401)", ownContext);
                    }
                }
                else {
                    // Reached when the reply has no "message" string at all. It is reported with
                    // code 0402 instead of 0401.
                    GlobalData.markerUpdateAlerts = 3;
                    GlobalData.showErrorPage(false, "<BR>" + str1 + " (0402)", ownContext);
                }

            }
        };

        // Runs after receiveHandler exists. It processes the stored alerts and starts the cyclic
        // timer.
        initViewController();

    } // onCreate



/* *************************************************************************************************************
ViewController (life) Methods - the order is the life-cycle order
************************************************************************************************************* */

    /**
     Sets up theme, list view and segment control, processes the alerts and starts the cyclic update timer.
     */
    public void initViewController() {

        // Same application object as the GlobalData field, fetched again locally.
        RMGlobalData thisGlobalData = (RMGlobalData)getApplicationContext();
        int font_color;

        strInfo = NSLocalizedString(R.string.ALERTS_01);

        // set background image
        linearLayoutMain = thisGlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);

        tableAlerts = thisGlobalData.globalTheme.getTableBackgroundImage(tableAlerts, this);
        // The list is display only: it has no dividers, no selection, no click handling and an
        // empty selector drawable, so touching a row has no visible effect.
        tableAlerts.setDivider(null);
        tableAlerts.setDividerHeight(0);
        tableAlerts.setScrollingCacheEnabled(false);
        tableAlerts.setCacheColorHint(Color.TRANSPARENT);
        tableAlerts.setChoiceMode(ListView.CHOICE_MODE_NONE); // no choice mode
        tableAlerts.setClickable(false); // do not handle any more touch input.
        tableAlerts.setSelector(R.drawable.rm_list_selector_none);

        // Theme text colour, used for every subview here and later as the tint of the channel
        // selector.
        font_color = thisGlobalData.globalTheme.getTextColor(thisGlobalData.globalTextColor);
        linearLayoutMain = thisGlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, font_color);

        // MAIN data creation code...
        sensorType = thisGlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
        arrayUnitsStr = thisGlobalData.deviceGetUnitStringArray(sensorType);
        arrayImagesStr = thisGlobalData.deviceGetImageArray(sensorType);
        // Cleared before processing. The process method sets it back to true when it runs.
        dataReloaded = false;

        alertVisible = false;
        // arrayAlerts is static, so it is reset here to drop rows left by an earlier instance. If
        // the history is empty, handleLoadedData returns early, no adapter is built and the list
        // stays empty.
        arrayAlerts = new ArrayList<Object>();

        // Picks the device record's alert list that matches the sensor type. For example, type 10
        // reads alertsWindowSensor, and any type not listed reads the generic alerts list.
        switch (sensorType) {
            case SENSOR_ID_0A_TYPE_A_A_A_A_T: handleLoadedData(sensorDeviceRec.alertsSmokeDetector); break;
            case SENSOR_ID_10_TYPE_W: handleLoadedData(sensorDeviceRec.alertsWindowSensor); break;
            case SENSOR_ID_11_TYPE_TH_TH_TH_TH: handleLoadedData(sensorDeviceRec.alerts3Plus1Sensor); break;
            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH: handleLoadedData(sensorDeviceRec.alertsHumidityMonitor);  break;
            default: handleLoadedData(sensorDeviceRec.alerts); break;
        }


        // ----------------------------------------------------------------------------------
        // INIT THE CUSTOM GUI ELEMENTS FOR TOP BUTTON(s) AND SEGMENT ELEMENTS
        // ----------------------------------------------------------------------------------

        // segment element only for this view
        labelSegmentBackground.setVisibility(View.GONE);

        // The build-wide DASHBOARD_FULL_BG_COLOR flag chooses between a themed background with
        // rounded corners and a flat light grey one for the top label.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            int bgcolor = thisGlobalData.globalTheme.getBackgroundColorForHistoryTopLabel(thisGlobalData.globalBlueColor);
            labelTopBackground = (LinearLayout)thisGlobalData.globalTheme.setCornerRadiusBackground(labelTopBackground, 255, bgcolor);

        }
        else {
            // set default background color
            labelTopBackground.setBackgroundColor(thisGlobalData.globalLigthgreyColor);
        }


        // check if we have segment channel handling ...
        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH) {
            labelSegmentBackground.setVisibility(View.VISIBLE);
            labelSegmentBackground.setBackgroundColor(Color.TRANSPARENT);

            // set the nice background image and selected image
            segmentChannel.tintColor = font_color;
            segmentChannel.forceClassicMode = false;
            segmentChannel.useInvertedColor = true;
            segmentChannel.changeButtonsImages(true);

            // segment titles from string resources
            arraySegmentDescriptionsStr = new ArrayList<String>();
            arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_02));
            arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_03));
            arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_04));
            arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_05));

            segmentButton1.setText(arraySegmentDescriptionsStr.get(0));
            segmentButton2.setText(arraySegmentDescriptionsStr.get(1));
            segmentButton3.setText(arraySegmentDescriptionsStr.get(2));
            segmentButton4.setText(arraySegmentDescriptionsStr.get(3));

            // The channel number passed on is the radio button's child position in the group, 0 to
            // 3. The button order in the layout must therefore match the case order in onResume.
            // Every child must be a RadioButton, or the cast throws ClassCastException.
            segmentChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Takes the application object through RMMainRegister.mContext instead of this
                    // Activity. getApplicationContext returns the same Application object either
                    // way.
                    RMGlobalData thisGlobalData = (RMGlobalData)RMMainRegister.mContext.getApplicationContext();

                // the child index in the group is used as channel index

                // find which radio button is selected
                    for(int i=0; i < group.getChildCount();i++) {

                        RadioButton radioButton = (RadioButton)group.getChildAt(i);
                        // On theme 0, every button is set to white first, and only the checked one
                        // is then turned black.
                        if (thisGlobalData.globalTheme.themeNr == 0) radioButton.setTextColor(Color.WHITE); // unselect

                        if (group.getChildAt(i).getId() == checkedId) {
                            if (thisGlobalData.globalTheme.themeNr == 0) radioButton.setTextColor(Color.BLACK); // select

                            RMDbgLog.i("RMINFO", "Radio check index " + i + " checkedId: " + checkedId);
                            // Reprocesses the alerts for the newly selected channel index i.
                            actionChannelChanged(i);
                        }
                    }

                    // selected image - must be set after text color because it is changed
                    if (thisGlobalData.globalTheme.themeNr != 0) segmentChannel.updateTextColors();
                }
            });

        }

        // Fonts are applied after the segment titles are set, so those texts are styled too.
        linearLayoutMain = thisGlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

        // --------------------------------------------------------------------
        // start cyclic update timer for messages
        Handler handler = new Handler();
        sTimer = new Timer(false); // not a daemon thread
        // The first run is immediate (delay 0) and then repeats every 500 ms. The timer is
        // cancelled in onDestroy.
        sTimer.schedule(new TimerTask() { // start cyclic loop
            @Override
            public void run() {
                // Hands off to the main thread. The TimerTask itself never calls into the Activity
                // from the timer thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cyclicUpdateTimer();
                    }
                });
            }
        }, 0, 500); // every 500 milliseconds



    } // initViewController


    /**
     * Sends a history list to the processing method for sensorType. An empty list returns at once,
     * leaving arrayAlerts, the adapter and dataReloaded unchanged. A null list throws
     * NullPointerException at size().
     */
    void handleLoadedData(ArrayList<?> data) {

        if (data.size() == 0) {
            return;
        }

        switch (sensorType) {
            case SENSOR_ID_0A_TYPE_A_A_A_A_T: processAlertsforType_0A(data); break;
            case SENSOR_ID_10_TYPE_W: processAlertsforType_10(data); break;
            // Type 11 also needs the channel index saved in GlobalData. Values 0 to 3 select
            // channels 1 to 4.
            case SENSOR_ID_11_TYPE_TH_TH_TH_TH: processAlertsforType_11(data, GlobalData.typ11SelectedChannel); break;
            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH: processAlertsforType_12(data); break;
            default: processAlertsforTypes_01_to_07_and_09(data); break;
        }

    }



    /**
     * Window sensor alerts are not joined into start and end pairs. Each history record produces
     * one row per flag that is set among wo, wc, wot and wct. For example, a record with wo and
     * wot both true becomes two rows with the same ts: one carrying wo, the other carrying wot and
     * wots.
     */
    void processAlertsforType_10(ArrayList<?> data) {

        // Step 1: find the alarm events
        ArrayList<RMWindowSensorMeasurementRecord> dataAlerts = new ArrayList<RMWindowSensorMeasurementRecord> ();

        // read data from measurement history
        for (RMWindowSensorMeasurementRecord item: (ArrayList<RMWindowSensorMeasurementRecord>) data) {

            RMWindowSensorMeasurementRecord sensoralertrecord;

            // Only wo is copied to this row, along with ts and the current value w, so the row
            // stands for that one event.
            if (item.wo == true) {
                sensoralertrecord = new RMWindowSensorMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.w = item.w; // set actual value
                sensoralertrecord.wo = item.wo;
                dataAlerts.add(sensoralertrecord);
            }

            if (item.wc == true) {
                sensoralertrecord = new RMWindowSensorMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.w = item.w; // set actual value
                sensoralertrecord.wc = item.wc;
                dataAlerts.add(sensoralertrecord);
            }

            // The two timed events also carry their extra fields, wots and wcts, which the plain
            // open and close rows do not copy.
            if (item.wot == true) {
                sensoralertrecord = new RMWindowSensorMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.w = item.w; // set actual value
                sensoralertrecord.wot = item.wot;
                sensoralertrecord.wots = item.wots;
                dataAlerts.add(sensoralertrecord);
            }

            if (item.wct == true) {
                sensoralertrecord = new RMWindowSensorMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.w = item.w; // set actual value
                sensoralertrecord.wct = item.wct;
                sensoralertrecord.wcts = item.wcts;
                dataAlerts.add(sensoralertrecord);
            }

        } // for

        // Final Step: assign the result to the global variables and build GUI elements
        arrayAlerts = dataAlerts;
        // This closing sequence is the same in all four process methods. The static result is
        // replaced, the status is marked and the adapter is rebuilt and linked.
        markerCatalogLoaded = 2; // done
        dataReloaded = true;
        buildDynamicGUIElements();

    } // processAlertsforType_10



    /** HANDLE TYPES 1,2,3,4,5,6,7,9 */
    void processAlertsforTypes_01_to_07_and_09(ArrayList<?> data) {


        // Step 1: find the alarm events
        ArrayList<RMMeasurementRecord> dataAlerts = new ArrayList<RMMeasurementRecord> ();

        // read data from measurement history
        for (RMMeasurementRecord item: (ArrayList<RMMeasurementRecord>) data) {

            // These two checks only write debug logs. They do not affect which rows are built.
            if (item.t1hiee || item.t1loee || item.t2hiee || item.t2loee || item.hhiee || item.hloee || item.ppmhiee || item.h2hiee || item.h2loee || item.aploee) {
                RMDbgLog.i("RMINFO", "Alerts: handleLoadedData, End event");
            }

            if (item.t1hise || item.t1lose || item.t2hise || item.t2lose || item.hhise || item.hlose || item.ppmhise || item.h2hise || item.h2lose || item.aphiee) {
                RMDbgLog.i("RMINFO", "Alerts: handleLoadedData, Start event");
            }


            RMMeasurementRecord sensoralertrecord;

            // Each limit on the history record is checked separately. When its start or end flag
            // is set, a new row is built with the timestamp, the measured value, the limit, both
            // flags and the matching "s" field. A record that both starts and ends the same limit
            // gives a single row with both flags set.
            if (item.t1hiee == true || item.t1hise == true) {
                sensoralertrecord = new RMMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.t1 = item.t1;
                sensoralertrecord.t1hi = item.t1hi;
                sensoralertrecord.t1hise = item.t1hise;
                sensoralertrecord.t1hiee = item.t1hiee;

                sensoralertrecord.t1his = item.t1his;
                dataAlerts.add(sensoralertrecord);
            }

            if (item.t1loee == true || item.t1lose == true) {
                sensoralertrecord = new RMMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.t1 = item.t1;
                sensoralertrecord.t1lo = item.t1lo;
                sensoralertrecord.t1lose = item.t1lose;
                sensoralertrecord.t1loee = item.t1loee;

                sensoralertrecord.t1los = item.t1los;
                dataAlerts.add(sensoralertrecord);
            }


            if (item.t2hiee == true || item.t2hise == true) {
                sensoralertrecord = new RMMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.t2 = item.t2;
                sensoralertrecord.t2hi = item.t2hi;
                sensoralertrecord.t2hise = item.t2hise;
                sensoralertrecord.t2hiee = item.t2hiee;

                sensoralertrecord.t2his = item.t2his;
                dataAlerts.add(sensoralertrecord);
            }

            if (item.t2loee == true || item.t2lose == true) {
                sensoralertrecord = new RMMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.t2 = item.t2;
                sensoralertrecord.t2lo = item.t2lo;
                sensoralertrecord.t2lose = item.t2lose;
                sensoralertrecord.t2loee = item.t2loee;
                sensoralertrecord.t2los = item.t2los;
                dataAlerts.add(sensoralertrecord);
            }


            if (item.hhiee == true || item.hhise == true) {
                sensoralertrecord = new RMMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.h = item.h;
                sensoralertrecord.hhi = item.hhi;
                sensoralertrecord.hhise = item.hhise;
                sensoralertrecord.hhiee = item.hhiee;

                sensoralertrecord.hhis = item.hhis;
                dataAlerts.add(sensoralertrecord);
            }

            if (item.hloee == true || item.hlose == true) {
                sensoralertrecord = new RMMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.h = item.h;
                sensoralertrecord.hlo = item.hlo;
                sensoralertrecord.hlose = item.hlose;
                sensoralertrecord.hloee = item.hloee;

                sensoralertrecord.hlos = item.hlos;
                dataAlerts.add(sensoralertrecord);
            }

            if (item.ppmhiee == true || item.ppmhise == true) {
                sensoralertrecord = new RMMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.ppm = item.ppm;
                sensoralertrecord.ppmhi = item.ppmhi;
                sensoralertrecord.ppmhise = item.ppmhise;
                sensoralertrecord.ppmhiee = item.ppmhiee;

                sensoralertrecord.ppmhis = item.ppmhis;
                dataAlerts.add(sensoralertrecord);
            }

            if (item.h2hiee == true || item.h2hise == true) {
                sensoralertrecord = new RMMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.h2 = item.h2;
                sensoralertrecord.h2hi = item.h2hi;
                sensoralertrecord.h2hise = item.h2hise;
                sensoralertrecord.h2hiee = item.h2hiee;

                sensoralertrecord.h2his = item.h2his;
                dataAlerts.add(sensoralertrecord);
            }

            if (item.h2loee == true || item.h2lose == true) {
                sensoralertrecord = new RMMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.h2 = item.h2;
                sensoralertrecord.h2lo = item.h2lo;
                sensoralertrecord.h2lose = item.h2lose;
                sensoralertrecord.h2loee = item.h2loee;

                sensoralertrecord.h2los = item.h2los;
                dataAlerts.add(sensoralertrecord);
            }

            if (item.aphiee == true || item.aphise == true) {
                sensoralertrecord = new RMMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.ap = item.ap;
                sensoralertrecord.aphi = item.aphi;
                sensoralertrecord.aphise = item.aphise;
                sensoralertrecord.aphiee = item.aphiee;

                sensoralertrecord.aphis = item.aphis;
                dataAlerts.add(sensoralertrecord);
            }

            if (item.aploee == true || item.aplose == true) {
                sensoralertrecord = new RMMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.ap = item.ap;
                sensoralertrecord.aplo = item.aplo;
                sensoralertrecord.aplose = item.aplose;
                sensoralertrecord.aploee = item.aploee;

                sensoralertrecord.aplos = item.aplos;
                dataAlerts.add(sensoralertrecord);
            }

            // Rows for apcr and apcf carry their t and dt fields. These are never joined with
            // other rows in the pairing step below.
            if (item.apcr == true) {
                sensoralertrecord = new RMMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.ap = item.ap;
                sensoralertrecord.apcr = item.apcr;

                sensoralertrecord.apcrt = item.apcrt;
                sensoralertrecord.apcrdt = item.apcrdt;
                dataAlerts.add(sensoralertrecord);
            }

            if (item.apcf == true) {
                sensoralertrecord = new RMMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.ap = item.ap;
                sensoralertrecord.apcf = item.apcf;

                sensoralertrecord.apcft = item.apcft;
                sensoralertrecord.apcfdt = item.apcfdt;
                dataAlerts.add(sensoralertrecord);
            }

        } // for


        // merge each start event with the preceding matching end event into one item
        int idx2 = 0;
        // Rows to remove are collected here and removed after the loop. Removing them inside the
        // for-each would throw ConcurrentModificationException.
        ArrayList<RMMeasurementRecord> itemsRemove = new ArrayList<RMMeasurementRecord>();
        // At least two rows are needed to form a pair.
        if (dataAlerts.size() > 1) {

            for (RMMeasurementRecord item1: (ArrayList<RMMeasurementRecord>) dataAlerts) {

                    // idx2 is the position of item1, so the backwards search only looks at rows
                    // that come before it in dataAlerts. Rows already marked for removal are still
                    // searched, because nothing is removed until the loop ends.
                    if (item1.t1hise) {
                        for (int idx = idx2 - 1; idx >= 0; idx--) {
                            RMMeasurementRecord item2 = (RMMeasurementRecord)(dataAlerts.get(idx));
                            if (item2.t1hiee) {
                                item1.t1hiee = true;
                                item1.tsEndEvent = item2.ts;
                                itemsRemove.add((RMMeasurementRecord)dataAlerts.get(idx));
                                break; // previous was found
                            }
                        }
                    }

                    if (item1.t1lose) {
                        for (int idx = idx2 - 1; idx >= 0; idx--) {
                            RMMeasurementRecord item2 = (RMMeasurementRecord)(dataAlerts.get(idx));
                            if (item2.t1loee) {
                                item1.t1loee = true;
                                item1.tsEndEvent = item2.ts;
                                itemsRemove.add((RMMeasurementRecord)dataAlerts.get(idx));
                                break; // previous was found
                            }
                        }
                    }

                    if (item1.hhise) {
                        for (int idx = idx2 - 1; idx >= 0; idx--) {
                            RMMeasurementRecord item2 = (RMMeasurementRecord)(dataAlerts.get(idx));
                            if (item2.hhiee) {
                                item1.hhiee = true;
                                item1.tsEndEvent = item2.ts;
                                itemsRemove.add((RMMeasurementRecord)dataAlerts.get(idx));
                                break; // previous was found
                            }
                        }
                    }

                    if (item1.hlose) {
                        for (int idx = idx2 - 1; idx >= 0; idx--) {
                            RMMeasurementRecord item2 = (RMMeasurementRecord)(dataAlerts.get(idx));
                            if (item2.hloee) {
                                item1.hloee = true;
                                item1.tsEndEvent = item2.ts;
                                itemsRemove.add((RMMeasurementRecord)dataAlerts.get(idx));
                                break; // previous was found
                            }
                        }
                    }

                if (item1.t2hise) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RMMeasurementRecord item2 = (RMMeasurementRecord)(dataAlerts.get(idx));
                        if (item2.t2hiee) {
                            item1.t2hiee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RMMeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }

                if (item1.t2lose) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RMMeasurementRecord item2 = (RMMeasurementRecord)(dataAlerts.get(idx));
                        if (item2.t2loee) {
                            item1.t2loee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RMMeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }


                if (item1.ppmhise) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RMMeasurementRecord item2 = (RMMeasurementRecord)(dataAlerts.get(idx));
                        if (item2.ppmhiee) {
                            item1.ppmhiee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RMMeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }

                if (item1.h2hise) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RMMeasurementRecord item2 = (RMMeasurementRecord)(dataAlerts.get(idx));
                        if (item2.h2hiee) {
                            item1.h2hiee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RMMeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }

                if (item1.h2lose) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RMMeasurementRecord item2 = (RMMeasurementRecord)(dataAlerts.get(idx));
                        if (item2.h2loee) {
                            item1.h2loee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RMMeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }

                if (item1.aphise) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RMMeasurementRecord item2 = (RMMeasurementRecord)(dataAlerts.get(idx));
                        if (item2.aphiee) {
                            item1.aphiee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RMMeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }

                if (item1.aplose) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RMMeasurementRecord item2 = (RMMeasurementRecord)(dataAlerts.get(idx));
                        if (item2.aploee) {
                            item1.aploee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RMMeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }

                // A for-each loop has no index, so idx2 keeps item1's position for the backwards
                // searches.
                idx2 = idx2 + 1;

            } // for 1
        } // if
        // Removes the end rows that were joined into start rows. What remains is one row per
        // joined pair plus any rows that found no partner.
        dataAlerts.removeAll(itemsRemove);


        // Final Step: assign the result to the global variables and build GUI elements
        arrayAlerts = dataAlerts;
        markerCatalogLoaded = 2; // done
        dataReloaded = true;
        buildDynamicGUIElements();

    } // processAlertsforTypes_01_to_07_and_09



    /**
     * Smoke detector history produces two kinds of rows. Alarm-group rows are full copies of
     * records whose bitmask is greater than zero, with t1hi cleared. Smoke rows come from records
     * with t1hi set and have the group flags a1a to a4a cleared. A record with both produces a
     * group row followed by a smoke row with the same ts.
     */
    void processAlertsforType_0A(ArrayList<?> data) {

        // Step 1: find the alarm events
        ArrayList<RMSmokeDetectorMeasurementRecord> dataAlerts = new ArrayList<RMSmokeDetectorMeasurementRecord>();

        // read data from measurement history
        for (RMSmokeDetectorMeasurementRecord item : (ArrayList<RMSmokeDetectorMeasurementRecord>) data) {

            RMSmokeDetectorMeasurementRecord sensoralertrecord;

            // ---------------------------------------------------------------------------
            // 1. Alarms start ... up to 4 alarm groups can trigger an alarm
            // A lot of records must be cloned
            // ---------------------------------------------------------------------------
            if (item.getHasAlertAsBitmask() > 0) {
                sensoralertrecord = new RMSmokeDetectorMeasurementRecord();
                // The whole record is copied, then t1hi is cleared. The pairing passes below then
                // treat this copy as a group row and not as a smoke row.
                sensoralertrecord.copyData(item);
                sensoralertrecord.t1hi = false; // do not duplicate events ...
                dataAlerts.add(sensoralertrecord);
            }

            // ---------------------------------------------------------------------------
            // 2. Smoke detector (alarm) events start ?
            // ---------------------------------------------------------------------------
            if (item.t1hi) {
                sensoralertrecord = new RMSmokeDetectorMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.t1 = item.t1;
                sensoralertrecord.t1hi = item.t1hi;
                sensoralertrecord.t1hiee = false;
                sensoralertrecord.t1hison = item.t1hison;

                // reset alarms for this event
                sensoralertrecord.a1a = false;
                sensoralertrecord.a2a = false;
                sensoralertrecord.a3a = false;
                sensoralertrecord.a4a = false;
                // This resets tsEndEvent on the history record itself, not on the new row.
                item.tsEndEvent = 0;

                dataAlerts.add(sensoralertrecord);
            }
        }

        // find pairs of start and end events and merge them into one item ...
        int idx2 = 0;
        ArrayList<RMSmokeDetectorMeasurementRecord> itemsRemove = new ArrayList<RMSmokeDetectorMeasurementRecord>();
        if (dataAlerts.size() > 1) {

            for (RMSmokeDetectorMeasurementRecord item1: (ArrayList<RMSmokeDetectorMeasurementRecord>) dataAlerts) {

                // find the end event for a smoke alarm start event
                if (item1.t1hi) {
                    for (int idx = (idx2 - 1); idx >= 0; idx--) { // go back
                        RMSmokeDetectorMeasurementRecord item2 = (RMSmokeDetectorMeasurementRecord)(dataAlerts.get(idx));
                        if (!item2.t1hi) { // no an alarm item ...
                            item1.t1hiee = true;
                            // A record with both a group flag and t1hi produces G(700) followed by
                            // S(700). Without this check, S would be joined with its own group
                            // row, so the search skips rows with the same ts and keeps going back.
                            if (item1.ts != item2.ts) { // never add itself as end event
                                item1.tsEndEvent = item2.ts;
                                itemsRemove.add((RMSmokeDetectorMeasurementRecord) dataAlerts.get(idx));
                                break; // previous was found
                            }
                        }
                    }
                }

                idx2++;
            }


            // alert sub-group items
            // for every item with alarm groups set the end event and remove previous entries with the same bitmask
            idx2 = 0;
            for (RMSmokeDetectorMeasurementRecord item1: (ArrayList<RMSmokeDetectorMeasurementRecord>) dataAlerts) {

                int mask = item1.getHasAlertAsBitmask();
                if (mask > 0) {

                    if (item1.t1hi == false) { // no an alarm item ...

                        // search previous items with the same bitmask
                        for (int idx = (idx2 - 1); idx >= 0; idx--) {

                            RMSmokeDetectorMeasurementRecord item2 = (RMSmokeDetectorMeasurementRecord)(dataAlerts.get(idx));

                            // At the first earlier row with a different bitmask, that row's ts
                            // becomes the end time and the walk stops. That row itself is kept.
                            if (mask != item2.getHasAlertAsBitmask()) {
                                item1.tsEndEvent = item2.ts; // must set the tsEndEvent, but do not remove!
                                break;
                            }

                            item1.tsEndEvent = item2.ts; // remove also last entry
                            itemsRemove.add((RMSmokeDetectorMeasurementRecord) dataAlerts.get(idx));
                        }
                    }
                }

                idx2++;
            }
        }
        // Removal runs once, after both passes. A row marked more than once only needs to be
        // removed once.
        dataAlerts.removeAll(itemsRemove);

        // Final Step: assign the result to the global variables and build GUI elements
        arrayAlerts = dataAlerts;
        markerCatalogLoaded = 2; // done
        dataReloaded = true;
        buildDynamicGUIElements();

    } // processAlertsforType_0A



    /**
     * selTimeIntervalIndex holds the channel index from the selector. Index 0 extracts only the t1
     * and h1 flags, 1 extracts t2 and h2, 2 extracts t3 and h3, and 3 extracts t4 and h4. Any
     * other value leaves dataAlerts empty, which gives an empty list.
     */
    void processAlertsforType_11(ArrayList<?> data, int selTimeIntervalIndex) {


        // Step 1: find the alarm events
        ArrayList<RM3Plus1MeasurementRecord> dataAlerts = new ArrayList<RM3Plus1MeasurementRecord> ();

        // read data from measurement history
        for (RM3Plus1MeasurementRecord item: (ArrayList<RM3Plus1MeasurementRecord>) data) {

            // Logging only. These checks cover all four channels, whatever channel is selected.
            if ((item.t1hiee == true) || (item.t1loee == true) || (item.t2hiee == true) || (item.t2loee == true) || (item.t3hiee == true) || (item.t3loee == true) || (item.t4hiee == true) || (item.t4loee == true) || (item.h1hiee == true) || (item.h1loee == true) || (item.h2hiee == true) || (item.h2loee == true) || (item.h3hiee == true) || (item.h3loee == true) || (item.h4hiee == true) || (item.h4loee == true)) {
                RMDbgLog.i("RMINFO", "End event");
            }

            if ((item.t1hise == true) || (item.t1lose == true) || (item.t2hise == true) || (item.t2lose == true) || (item.t3hise == true) || (item.t3lose == true) || (item.t4hise == true) || (item.t4lose == true) || (item.h1hise == true) || (item.h1lose == true) || (item.h2hise == true) || (item.h2lose == true) || (item.h3hise == true) || (item.h3lose == true) || (item.h4hise == true) || (item.h4lose == true)) {
                RMDbgLog.i("RMINFO", "Start event");
            }

            RM3Plus1MeasurementRecord sensoralertrecord;


            // Rows for channel 1. Each row copies ts, the value, the limit, both flags and the
            // matching "s" field for one limit, as for the generic types.
            if (selTimeIntervalIndex == 0) {

                if ((item.t1hiee == true) || (item.t1hise == true)) {
                    sensoralertrecord = new RM3Plus1MeasurementRecord();
                    sensoralertrecord.ts = item.ts;
                    sensoralertrecord.t1 = item.t1;
                    sensoralertrecord.t1hi = item.t1hi;
                    sensoralertrecord.t1hise = item.t1hise;
                    sensoralertrecord.t1hiee = item.t1hiee;
                    sensoralertrecord.t1his = item.t1his;
                    dataAlerts.add(sensoralertrecord);
                }

                if ((item.t1loee == true) || (item.t1lose == true)) {
                    sensoralertrecord = new RM3Plus1MeasurementRecord();
                    sensoralertrecord.ts = item.ts;
                    sensoralertrecord.t1 = item.t1;
                    sensoralertrecord.t1lo = item.t1lo;
                    sensoralertrecord.t1lose = item.t1lose;
                    sensoralertrecord.t1loee = item.t1loee;
                    sensoralertrecord.t1los = item.t1los;
                    dataAlerts.add(sensoralertrecord);
                }


                if ((item.h1hiee == true) || (item.h1hise == true)) {
                    sensoralertrecord = new RM3Plus1MeasurementRecord();
                    sensoralertrecord.ts = item.ts;
                    sensoralertrecord.h1 = item.h1;
                    sensoralertrecord.h1hi = item.h1hi;
                    sensoralertrecord.h1hise = item.h1hise;
                    sensoralertrecord.h1hiee = item.h1hiee;
                    sensoralertrecord.h1his = item.h1his;
                    dataAlerts.add(sensoralertrecord);
                }

                if ((item.h1loee == true) || (item.h1lose == true)) {
                    sensoralertrecord = new RM3Plus1MeasurementRecord();
                    sensoralertrecord.ts = item.ts;
                    sensoralertrecord.h1 = item.h1;
                    sensoralertrecord.h1lo = item.h1lo;
                    sensoralertrecord.h1lose = item.h1lose;
                    sensoralertrecord.h1loee = item.h1loee;
                    sensoralertrecord.h1los = item.h1los;
                    dataAlerts.add(sensoralertrecord);
                }

            }

            if (selTimeIntervalIndex == 1) {

                if ((item.t2hiee == true) || (item.t2hise == true)) {
                    sensoralertrecord = new RM3Plus1MeasurementRecord();
                    sensoralertrecord.ts = item.ts;
                    sensoralertrecord.t2 = item.t2;
                    sensoralertrecord.t2hi = item.t2hi;
                    sensoralertrecord.t2hise = item.t2hise;
                    sensoralertrecord.t2hiee = item.t2hiee;
                    sensoralertrecord.t2his = item.t2his;
                    dataAlerts.add(sensoralertrecord);
                }

                if ((item.t2loee == true) || (item.t2lose == true)) {
                    sensoralertrecord = new RM3Plus1MeasurementRecord();
                    sensoralertrecord.ts = item.ts;
                    sensoralertrecord.t2 = item.t2;
                    sensoralertrecord.t2lo = item.t2lo;
                    sensoralertrecord.t2lose = item.t2lose;
                    sensoralertrecord.t2loee = item.t2loee;
                    sensoralertrecord.t2los = item.t2los;
                    dataAlerts.add(sensoralertrecord);
                }

                if ((item.h2hiee == true) || (item.h2hise == true)) {
                    sensoralertrecord = new RM3Plus1MeasurementRecord();
                    sensoralertrecord.ts = item.ts;
                    sensoralertrecord.h2 = item.h2;
                    sensoralertrecord.h2hi = item.h2hi;
                    sensoralertrecord.h2hise = item.h2hise;
                    sensoralertrecord.h2hiee = item.h2hiee;
                    sensoralertrecord.h2his = item.h2his;
                    dataAlerts.add(sensoralertrecord);
                }

                if ((item.h2loee == true) || (item.h2lose == true)) {
                    sensoralertrecord = new RM3Plus1MeasurementRecord();
                    sensoralertrecord.ts = item.ts;
                    sensoralertrecord.h2 = item.h2;
                    sensoralertrecord.h2lo = item.h2lo;
                    sensoralertrecord.h2lose = item.h2lose;
                    sensoralertrecord.h2loee = item.h2loee;
                    sensoralertrecord.h2los = item.h2los;
                    dataAlerts.add(sensoralertrecord);
                }
            }

            if (selTimeIntervalIndex == 2) {

                if ((item.t3hiee == true) || (item.t3hise == true)) {
                    sensoralertrecord = new RM3Plus1MeasurementRecord();
                    sensoralertrecord.ts = item.ts;
                    sensoralertrecord.t3 = item.t3;
                    sensoralertrecord.t3hi = item.t3hi;
                    sensoralertrecord.t3hise = item.t3hise;
                    sensoralertrecord.t3hiee = item.t3hiee;
                    sensoralertrecord.t3his = item.t3his;
                    dataAlerts.add(sensoralertrecord);
                }

                if ((item.t3loee == true) || (item.t3lose == true)) {
                    sensoralertrecord = new RM3Plus1MeasurementRecord();
                    sensoralertrecord.ts = item.ts;
                    sensoralertrecord.t3 = item.t3;
                    sensoralertrecord.t3lo = item.t3lo;
                    sensoralertrecord.t3lose = item.t3lose;
                    sensoralertrecord.t3loee = item.t3loee;
                    sensoralertrecord.t3los = item.t3los;
                    dataAlerts.add(sensoralertrecord);
                }

                if ((item.h3hiee == true) || (item.h3hise == true)) {
                    sensoralertrecord = new RM3Plus1MeasurementRecord();
                    sensoralertrecord.ts = item.ts;
                    sensoralertrecord.h3 = item.h3;
                    sensoralertrecord.h3hi = item.h3hi;
                    sensoralertrecord.h3hise = item.h3hise;
                    sensoralertrecord.h3hiee = item.h3hiee;
                    sensoralertrecord.h3his = item.h3his;
                    dataAlerts.add(sensoralertrecord);
                }

                if ((item.h3loee == true) || (item.h3lose == true)) {
                    sensoralertrecord = new RM3Plus1MeasurementRecord();
                    sensoralertrecord.ts = item.ts;
                    sensoralertrecord.h3 = item.h3;
                    sensoralertrecord.h3lo = item.h3lo;
                    sensoralertrecord.h3lose = item.h3lose;
                    sensoralertrecord.h3loee = item.h3loee;
                    sensoralertrecord.h3los = item.h3los;
                    dataAlerts.add(sensoralertrecord);
                }

            }

            if (selTimeIntervalIndex == 3) {

                if ((item.t4hiee == true) || (item.t4hise == true)) {
                    sensoralertrecord = new RM3Plus1MeasurementRecord();
                    sensoralertrecord.ts = item.ts;
                    sensoralertrecord.t4 = item.t4;
                    sensoralertrecord.t4hi = item.t4hi;
                    sensoralertrecord.t4hise = item.t4hise;
                    sensoralertrecord.t4hiee = item.t4hiee;
                    sensoralertrecord.t4his = item.t4his;
                    dataAlerts.add(sensoralertrecord);
                }

                if ((item.t4loee == true) || (item.t4lose == true)) {
                    sensoralertrecord = new RM3Plus1MeasurementRecord();
                    sensoralertrecord.ts = item.ts;
                    sensoralertrecord.t4 = item.t4;
                    sensoralertrecord.t4lo = item.t4lo;
                    sensoralertrecord.t4lose = item.t4lose;
                    sensoralertrecord.t4loee = item.t4loee;
                    sensoralertrecord.t4los = item.t4los;
                    dataAlerts.add(sensoralertrecord);
                }

                if ((item.h4hiee == true) || (item.h4hise == true)) {
                    sensoralertrecord = new RM3Plus1MeasurementRecord();
                    sensoralertrecord.ts = item.ts;
                    sensoralertrecord.h4 = item.h4;
                    sensoralertrecord.h4hi = item.h4hi;
                    sensoralertrecord.h4hise = item.h4hise;
                    sensoralertrecord.h4hiee = item.h4hiee;
                    sensoralertrecord.h4his = item.h4his;
                    dataAlerts.add(sensoralertrecord);
                }

                if ((item.h4loee == true) || (item.h4lose == true)) {
                    sensoralertrecord = new RM3Plus1MeasurementRecord();
                    sensoralertrecord.ts = item.ts;
                    sensoralertrecord.h4 = item.h4;
                    sensoralertrecord.h4lo = item.h4lo;
                    sensoralertrecord.h4lose = item.h4lose;
                    sensoralertrecord.h4loee = item.h4loee;
                    sensoralertrecord.h4los = item.h4los;
                    dataAlerts.add(sensoralertrecord);
                }

            }

        } // for history


        // find pairs of start and end events and merge them into one item ...
        int idx2 = 0;
        // Rows are removed after the loop to avoid ConcurrentModificationException during the
        // for-each.
        ArrayList<RM3Plus1MeasurementRecord> itemsRemove = new ArrayList<RM3Plus1MeasurementRecord>();
        if (dataAlerts.size() > 1) {

            for (RM3Plus1MeasurementRecord item1: (ArrayList<RM3Plus1MeasurementRecord>) dataAlerts) {

                if (item1.t1hise) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RM3Plus1MeasurementRecord item2 = (RM3Plus1MeasurementRecord)(dataAlerts.get(idx));
                        if (item2.t1hiee) {
                            item1.t1hiee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RM3Plus1MeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }

                if (item1.t1lose) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RM3Plus1MeasurementRecord item2 = (RM3Plus1MeasurementRecord)(dataAlerts.get(idx));
                        if (item2.t1loee) {
                            item1.t1loee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RM3Plus1MeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }

                if (item1.t2hise) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RM3Plus1MeasurementRecord item2 = (RM3Plus1MeasurementRecord)(dataAlerts.get(idx));
                        if (item2.t2hiee) {
                            item1.t2hiee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RM3Plus1MeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }

                if (item1.t2lose) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RM3Plus1MeasurementRecord item2 = (RM3Plus1MeasurementRecord)(dataAlerts.get(idx));
                        if (item2.t2loee) {
                            item1.t2loee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RM3Plus1MeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }

                if (item1.t3hise) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RM3Plus1MeasurementRecord item2 = (RM3Plus1MeasurementRecord)(dataAlerts.get(idx));
                        if (item2.t3hiee) {
                            item1.t3hiee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RM3Plus1MeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }

                if (item1.t3lose) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RM3Plus1MeasurementRecord item2 = (RM3Plus1MeasurementRecord)(dataAlerts.get(idx));
                        if (item2.t3loee) {
                            item1.t3loee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RM3Plus1MeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }

                if (item1.t4hise) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RM3Plus1MeasurementRecord item2 = (RM3Plus1MeasurementRecord)(dataAlerts.get(idx));
                        if (item2.t4hiee) {
                            item1.t4hiee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RM3Plus1MeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }

                if (item1.t4lose) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RM3Plus1MeasurementRecord item2 = (RM3Plus1MeasurementRecord)(dataAlerts.get(idx));
                        if (item2.t4loee) {
                            item1.t4loee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RM3Plus1MeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }


                if (item1.h1hise) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RM3Plus1MeasurementRecord item2 = (RM3Plus1MeasurementRecord)(dataAlerts.get(idx));
                        if (item2.h1hiee) {
                            item1.h1hiee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RM3Plus1MeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }

                if (item1.h1lose) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RM3Plus1MeasurementRecord item2 = (RM3Plus1MeasurementRecord)(dataAlerts.get(idx));
                        if (item2.h1loee) {
                            item1.h1loee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RM3Plus1MeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }

                if (item1.h2hise) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RM3Plus1MeasurementRecord item2 = (RM3Plus1MeasurementRecord)(dataAlerts.get(idx));
                        if (item2.h2hiee) {
                            item1.h2hiee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RM3Plus1MeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }

                if (item1.h2lose) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RM3Plus1MeasurementRecord item2 = (RM3Plus1MeasurementRecord)(dataAlerts.get(idx));
                        if (item2.h2loee) {
                            item1.h2loee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RM3Plus1MeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }

                if (item1.h3hise) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RM3Plus1MeasurementRecord item2 = (RM3Plus1MeasurementRecord)(dataAlerts.get(idx));
                        if (item2.h3hiee) {
                            item1.h3hiee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RM3Plus1MeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }

                if (item1.h3lose) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RM3Plus1MeasurementRecord item2 = (RM3Plus1MeasurementRecord)(dataAlerts.get(idx));
                        if (item2.h3loee) {
                            item1.h3loee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RM3Plus1MeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }

                if (item1.h4hise) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RM3Plus1MeasurementRecord item2 = (RM3Plus1MeasurementRecord)(dataAlerts.get(idx));
                        if (item2.h4hiee) {
                            item1.h4hiee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RM3Plus1MeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }

                if (item1.h4lose) {
                    for (int idx = idx2 - 1; idx >= 0; idx--) {
                        RM3Plus1MeasurementRecord item2 = (RM3Plus1MeasurementRecord)(dataAlerts.get(idx));
                        if (item2.h4loee) {
                            item1.h4loee = true;
                            item1.tsEndEvent = item2.ts;
                            itemsRemove.add((RM3Plus1MeasurementRecord)dataAlerts.get(idx));
                            break; // previous was found
                        }
                    }
                }


                idx2 = idx2 + 1;
            } // for 1
        }
        // After this, every joined start row carries tsEndEvent, and its end row is gone from the
        // list.
        dataAlerts.removeAll(itemsRemove);

        // Final Step: assign the result to the global variables and build GUI elements
        arrayAlerts = dataAlerts;
        markerCatalogLoaded = 2; // done
        dataReloaded = true;
        buildDynamicGUIElements();

    } // processAlertsforType_11



    /**
     * Humidity monitor rows come from the t1 and h1 limit flags, copied with value, limit, both
     * flags and the "s" field, and from the hi and lo flags of the h3havg, h24havg, h7davg and
     * h30davg averages. Each average row copies the average value, its flag and the matching "s"
     * field.
     */
    void processAlertsforType_12(ArrayList<?> data) {

        // Step 1: find the alarm events
        ArrayList<RMHumidityMonitorMeasurementRecord> dataAlerts = new ArrayList<RMHumidityMonitorMeasurementRecord> ();

        // read data from measurement history

        for (RMHumidityMonitorMeasurementRecord item : (ArrayList<RMHumidityMonitorMeasurementRecord>) data) {

            RMHumidityMonitorMeasurementRecord sensoralertrecord;


            // The | operator on booleans evaluates every operand and gives the same result as ||.
            // This check only writes a log line.
            if (item.t1hiee | item.t1loee | item.h1hiee | item.h1loee) {
                RMDbgLog.i("RMINFO", "End event");
            }

            if (item.t1hise | item.t1lose | item.h1hise | item.h1lose) {
                RMDbgLog.i("RMINFO", "Start event");
            }

            if (item.t1hiee == true || item.t1hise == true) {
                sensoralertrecord = new RMHumidityMonitorMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.t1 = item.t1;
                sensoralertrecord.t1hi = item.t1hi;
                sensoralertrecord.t1hise = item.t1hise;
                sensoralertrecord.t1hiee = item.t1hiee;
                sensoralertrecord.t1his = item.t1his;
                dataAlerts.add(sensoralertrecord);
            }

            if (item.t1loee == true || item.t1lose == true) {
                sensoralertrecord = new RMHumidityMonitorMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.t1 = item.t1;
                sensoralertrecord.t1lo = item.t1lo;
                sensoralertrecord.t1lose = item.t1lose;
                sensoralertrecord.t1loee = item.t1loee;
                sensoralertrecord.t1los = item.t1los;
                dataAlerts.add(sensoralertrecord);
            }


            if (item.h1hiee == true || item.h1hise == true) {
                sensoralertrecord = new RMHumidityMonitorMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.h = item.h;
                sensoralertrecord.h1hi = item.h1hi;
                sensoralertrecord.h1hise = item.h1hise;
                sensoralertrecord.h1hiee = item.h1hiee;
                sensoralertrecord.h1his = item.h1his;
                dataAlerts.add(sensoralertrecord);
            }

            if (item.h1loee == true || item.h1lose == true) {
                sensoralertrecord = new RMHumidityMonitorMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.h = item.h;
                sensoralertrecord.h1lo = item.h1lo;
                sensoralertrecord.h1lose = item.h1lose;
                sensoralertrecord.h1loee = item.h1loee;
                sensoralertrecord.h1los = item.h1los;
                dataAlerts.add(sensoralertrecord);
            }


            // Each average flag produces its own row, so a record with, for example, both h3havghi
            // and h24havghi gives two rows with the same ts.
            if (item.h3havghi) {
                sensoralertrecord = new RMHumidityMonitorMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.h3havg = item.h3havg;
                sensoralertrecord.h3havghi = item.h3havghi;
                sensoralertrecord.h3havghis = item.h3havghis;
                dataAlerts.add(sensoralertrecord);
            }

            if (item.h3havglo) {
                sensoralertrecord = new RMHumidityMonitorMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.h3havg = item.h3havg;
                sensoralertrecord.h3havglo = item.h3havglo;
                sensoralertrecord.h3havglos = item.h3havglos;
                dataAlerts.add(sensoralertrecord);
            }


            if (item.h24havghi) {
                sensoralertrecord = new RMHumidityMonitorMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.h24havg = item.h24havg;
                sensoralertrecord.h24havghi = item.h24havghi;
                sensoralertrecord.h24havghis = item.h24havghis;
                dataAlerts.add(sensoralertrecord);
            }

            if (item.h24havglo) {
                sensoralertrecord = new RMHumidityMonitorMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.h24havg = item.h24havg;
                sensoralertrecord.h24havglo = item.h24havglo;
                sensoralertrecord.h24havglos = item.h24havglos;
                dataAlerts.add(sensoralertrecord);
            }



            if (item.h7davghi) {
                sensoralertrecord = new RMHumidityMonitorMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.h7davg = item.h7davg;
                sensoralertrecord.h7davghi = item.h7davghi;
                sensoralertrecord.h7davghis = item.h7davghis;
                dataAlerts.add(sensoralertrecord);
            }

            if (item.h7davglo) {
                sensoralertrecord = new RMHumidityMonitorMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.h7davg = item.h7davg;
                sensoralertrecord.h7davglo = item.h7davglo;
                sensoralertrecord.h7davglos = item.h7davglos;
                dataAlerts.add(sensoralertrecord);
            }



            if (item.h30davghi) {
                sensoralertrecord = new RMHumidityMonitorMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.h30davg = item.h30davg;
                sensoralertrecord.h30davghi = item.h30davghi;
                sensoralertrecord.h30davghis = item.h30davghis;
                dataAlerts.add(sensoralertrecord);
            }

            if (item.h30davglo) {
                sensoralertrecord = new RMHumidityMonitorMeasurementRecord();
                sensoralertrecord.ts = item.ts;
                sensoralertrecord.h30davg = item.h30davg;
                sensoralertrecord.h30davglo = item.h30davglo;
                sensoralertrecord.h30davglos = item.h30davglos;
                dataAlerts.add(sensoralertrecord);
            }


        } // for


        // start and end events are not merged for this sensor type
        ArrayList<RMHumidityMonitorMeasurementRecord> itemsRemove = new ArrayList<RMHumidityMonitorMeasurementRecord>();
        if (dataAlerts.size() > 1) {

            for (RMHumidityMonitorMeasurementRecord item1: (ArrayList<RMHumidityMonitorMeasurementRecord>) dataAlerts) {
                boolean t1hise = item1.t1hise;
                boolean t1lose = item1.t1lose;
                boolean h1hise = item1.h1hise;
                boolean h1lose = item1.h1lose;
            }
        }
        dataAlerts.removeAll(itemsRemove);

        // Final Step: assign the result to the global variables and build GUI elements
        arrayAlerts = dataAlerts;
        markerCatalogLoaded = 2; // done
        dataReloaded = true;
        buildDynamicGUIElements();

    } // processAlertsforType_12



    /**
     * Fills the labels that depend on the sensor every time the screen becomes visible. The title
     * comes from SENSOR_16. The info line gets the last-seen time and the sensor ID, and the
     * description gets either the built-in sample name or the user's text.
     */
    @Override public void onStart() {
        super.onStart();


        // update GUI elements in view

        RMGlobalData thisGlobalData = (RMGlobalData)getApplicationContext();

        statusBar.title.setText(R.string.SENSOR_16);

        // lastseen is converted to text using the date and time format from the global settings.
        String str1 = thisGlobalData.RMgetTimeDateStringFromGlobalSettings(sensorDeviceRec.lastseen);

        // The SENSOR_02 format string receives two arguments, the time string and the sensor ID,
        // in that order.
        labelMoreInfo.setText(String.format(NSLocalizedString(R.string.SENSOR_02), str1, sensorDeviceRec.scannedAndUserData.sensorID));

        // Sample sensors take their name from GlobalData. Real sensors use the description from
        // the scanned record.
        if (thisGlobalData.isSampleSensorID(sensorRec.sensorID) ) {
            labelDescription.setText(thisGlobalData.getSampleSensorNameString(sensorRec.sensorID));
        }
        else {
            labelDescription.setText(sensorRec.sensorUserDescription);
        }

    } // onStart



    @Override public void onResume() {
        super.onResume();

        int sel;

        // The format adds one more space after "Alerts ". For a sensor ID "X" the logged name is
        // "Alerts  X", with two spaces.
        String screenName = String.format("%s %s", "Alerts ", sensorRec.sensorID);
        GlobalData.FALogScreenName(this, screenName);

        // ONLY FOR TYPE 11 set SEGMENT BUTTON SELECTION

        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH) {

            // Default for a saved channel outside 0 to 3, which selects button 1.
            sel = segmentButton1.getId();

            int selSegment = GlobalData.typ11SelectedChannel;
            switch (selSegment) {
                case 0: sel = segmentButton1.getId(); break;
                case 1: sel = segmentButton2.getId(); break;
                case 2: sel = segmentButton3.getId(); break;
                case 3: sel = segmentButton4.getId(); break;
            }

            // selects the radio button of the saved channel
            segmentChannel.check(sel);


        } // sensorType == ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH

        // Reset on every resume. A processing run sets it back to true.
        dataReloaded = false;

        // if ViewController is back in focus after System changes (e.g locked device,starts other App, or is in Background)
        if (GlobalData.applicationWasInBackground) {
            if (GlobalData.setting_always_start_with_dashboard)
                finish();
            else {
                GlobalData.applicationWasInBackground = false;
            }
        }

    } // onResume


    @Override public void onDestroy() {
        // sTimer is null if onCreate never reached initViewController. Cancelling stops further
        // scheduled runs of the timer task.
        if (sTimer != null) sTimer.cancel();
        super.onDestroy();
    }



    // LISTENERS AND OTHER CALLBACKS


    View.OnClickListener BackListener = new View.OnClickListener() {
        // Closes this screen and returns to the one that started it.
        public void onClick(View v) {
            finish();
        }
    };


    View.OnClickListener ReloadListener = new View.OnClickListener() {
        public void onClick(View v) {
            // true forces a fresh load instead of accepting existing data.
            loadPage(true);
        }
    };



    // handling methods


    void updateLoadingInfo() {


        RMGlobalData thisGlobalData = (RMGlobalData)getApplicationContext();

        // mark alerts update as done when the settings task has finished

        if (thisGlobalData.taskSensorUpdateSettings != null) {

            if (thisGlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED) {

                if (thisGlobalData.markerUpdateAlerts != 2) thisGlobalData.markerUpdateAlerts = 2;

            }
        }


    }



    /** link the adapter to the list view */
    void updateListView() {

        RMDbgLog.i("RMINFO", "Alerts: updateListView ...");

        // link adapter
        tableAlerts.setAdapter(eventAdapter);
    }



    /* --------------------------------------------------------------------------------------------------------
     Build the item adapter and update the list view
     -------------------------------------------------------------------------------------------------------- */
    void buildDynamicGUIElements() {

        RMDbgLog.i("RMINFO", "Alerts: buildDynamicGUIElements");

        // The adapter must be built before it is linked, otherwise updateListView would set the
        // previous or a null adapter.
        buildItemApdater();
        updateListView();

    }



    /**
     * Builds a new adapter with one placeholder string per row in arrayAlerts, so the row count
     * always matches the current result. For example, three alerts give {"1", "2", "3"}.
     */
    public void buildItemApdater()
    {



        int msize = arrayAlerts.size();
        String[] itemStringArray = new String[msize];
        for (int i = 0; i < msize; i++)
        {
            // row number as placeholder text
            itemStringArray[i] = Integer.toString(i+1);
        }


        // Each row uses the rm_alerts_type1_cell layout.
        eventAdapter = new RMAlertsType1Cell(this, R.layout.rm_alerts_type1_cell, itemStringArray);

    }



    /**
     * Runs on the main thread every 500 ms. It does work only while GlobalData marks this instance
     * as the active view controller, so an instance in the background returns at once.
     */
    void  cyclicUpdateTimer() {

        RMGlobalData thisGlobalData = (RMGlobalData)getApplicationContext();

        if (thisGlobalData.activeViewController != this) return;
        {
            // Checks for pending push messages, with this Activity passed in as context.
            thisGlobalData.verifyPushMessages(this);
        }


    } // cyclicUpdateTimer



/* *****************************************************************************************************************
Getters and Setters
***************************************************************************************************************** */

// returns the localized string for a resource id
private String NSLocalizedString(int viewID)
{
    // Reads a string resource. An unknown id throws Resources.NotFoundException.
    return getResources().getString(viewID);
}

public static int getselectedRow() {

    // Returns -1 when no row is selected, the initial value.
    return selectedRowSensorDetail;
}


public static RMMeasurementRecord getMeasurementRecord(int position) {
    // The cast only works when sensorType is one of the generic types. For 0A, 10, 11 or 12, the
    // matching typed getter below must be used instead. position must be within
    // arrayAlerts.size().
    return (RMMeasurementRecord)arrayAlerts.get(position);
}


public static RMWindowSensorMeasurementRecord getWindowSensorMeasurementRecord(int position) {
    // Valid only when sensorType is SENSOR_ID_10_TYPE_W.
    return (RMWindowSensorMeasurementRecord)arrayAlerts.get(position);
}


public static RM3Plus1MeasurementRecord get3Plus1MeasurementRecord(int position) {
    // Valid only when sensorType is SENSOR_ID_11_TYPE_TH_TH_TH_TH. The rows belong to the channel
    // that was selected.
    return (RM3Plus1MeasurementRecord)arrayAlerts.get(position);
}



public static RMSmokeDetectorMeasurementRecord getSmokeDetectorMeasurementRecord(int position) {
    // Valid only when sensorType is SENSOR_ID_0A_TYPE_A_A_A_A_T.
    return (RMSmokeDetectorMeasurementRecord)arrayAlerts.get(position);
}



public static RMHumidityMonitorMeasurementRecord getHumidityMonitorMeasurementRecord(int position) {
    // Valid only when sensorType is SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH.
    return (RMHumidityMonitorMeasurementRecord)arrayAlerts.get(position);
}


/**
* @return ArrayList with units for the current sensor type
*/
public static ArrayList<String> getArrayUnitsStr()
{
    // Returns the static list filled in initViewController, which is null before the first
    // instance has run it.
    return arrayUnitsStr;
}



/**
 * @return ArrayList with image names for the current sensor type
 */
public static ArrayList<String> getArrayImagesStr()
{
    // Returns the static list filled in initViewController.
    return arrayImagesStr;
}



/**
 * @return Enum with sensor type
 */
public static RMGlobalData.ENUM_SENSOR_TYPE getSensorType()
{
    // Returns the type of the most recently initialised instance.
    return sensorType;
}



/**
 * @return Global sensor info record
 */
public static RMSensorDeviceRecord getSensorDeviceRecord()
{
    // Returns the dashboard record stored in onCreate.
    return sensorDeviceRec;
}



void startAnimator() {

    // Fades the spinner in from fully transparent to opaque over 400 ms. bringToFront draws it
    // above the list.
    Animation anim1 = new AlphaAnimation(0.0f, 1.0f);
    anim1.setDuration(400);
    animatorLoadingData.startAnimation(anim1);
    animatorLoadingData.bringToFront();
    animatorLoadingData.setVisibility(View.VISIBLE);

}

void stopAnimator() {


    // Guards against a null field, since the reply handler and onCreate both call this.
    if (animatorLoadingData != null) {
        animatorLoadingData.clearAnimation();
        animatorLoadingData.setVisibility(View.GONE);
    }

}




/**
 * Saves the channel in GlobalData so onResume can select it again, then reprocesses the type 11
 * history. The process method already rebuilds and links a new adapter, so the notify call acts on
 * that new adapter.
 */
void actionChannelChanged(int newSelectedSegmentIndex) {


    // update alerts with new channel
    GlobalData.typ11SelectedChannel = newSelectedSegmentIndex; // save index for this sensor

    // If the type 11 history is empty, handleLoadedData returns early and the rows of the
    // previously shown channel stay in the list.
    handleLoadedData(sensorDeviceRec.alerts3Plus1Sensor);

    // update also alerts list
    if (eventAdapter != null)
        eventAdapter.notifyDataSetChanged();

}





/**
 * Asks GlobalData to load the alerts for this sensor. It passes the info label for status text,
 * receiveHandler for the reply and a file name such as "RMAlerts_X.json" for sensor ID "X". When
 * loadAlerts returns true the spinner is shown, and the handler hides it again when the reply
 * arrives.
 */
public void loadPage(boolean forceReloadData) {

    String str2 = String.format("RMAlerts_%s.json", sensorRec.sensorID);

    boolean isURLLoading =  GlobalData.loadAlerts(forceReloadData, infoTxt, receiveHandler, sensorRec.sensorID, str2, ownContext);
    if (isURLLoading) {
        startAnimator();
    }

}



} // end class RMAlertsViewController
