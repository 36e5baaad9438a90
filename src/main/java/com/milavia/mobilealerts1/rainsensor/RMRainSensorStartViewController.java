/*
 * Shows one rain sensor's rainfall as a row of swipeable circle pages, one per time window, above
 * a bar or line graph of the same window, and keeps the sensor's tick records in a per-sensor
 * cache file. Measurements come from that cache, from the dashboard record in GlobalData and from
 * history downloads; static handlers receive each background load's "done" message, and
 * handleLoadedDataMeasurements merges the new records into arrayMesRec and stores them. Every
 * redraw goes through updateGUICompletely: it zeroes the rain totals, then updateDrawView picks
 * the window and bucket width for selectedInfoIndex, filterData sums and buckets the ticks and
 * sets the draw views' scales, and drawData queues the graph commands. The circle and graph draw
 * views are built only in layout callbacks, once their sizes are known, and a 50 ms timer running
 * between onResume and onPause snaps the scroller to the selected page, advances the first page
 * once at start and checks for push messages.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorAlarmSettingsRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is also registered as text watcher on the name field; its own listener-interface
 * methods at the end of the class are empty, only log, or return false.
 */
public class  RMRainSensorStartViewController
        extends Activity
        implements View.OnKeyListener , TextView.OnEditorActionListener , TextWatcher, GestureOverlayView.OnGestureListener {

    /**
     * Header bar: its right button starts a reload of history and dashboard data, and its left
     * button and back area close the screen.
     */
    RMStatusBar statusBar;

    LinearLayout linearLayoutMain;
    public LinearLayout HorizontalScrollView_LinearLayout;

    public TextView infoTxt;
    public String strInfo;

    public ProgressBar animatorLoadingData;

    public LinearLayout labelTopBackground;
    public EditText textDescription;
    public TextView labelMoreInfoLeft;
    public TextView labelMoreInfoRight;
    public TextView labelLeft;

    public ImageView imageEdit;
    public ImageView imageUmbrella;
    public ImageView imageAddAlert;
    public ImageView imageCircle;
    public ImageView imageGraph;
    public ImageView imageInfo;

    public TextView labelSetAlert;
    public TextView labelAlertInfo;

    public Button buttonMode;
    public Button buttonMMTick;
    public Button buttonHourTick;
    public Button buttonFakeData;

    /**
     * Extra horizontal gap on each side of a circle page. At zero the page stride in scrollInfo is
     * exactly scrollLabelWidth, which cyclicTimer also uses when it scrolls to selectedInfoIndex *
     * scrollLabelWidth.
     */
    int LABEL_ROOMS_SPACE = 0;
    /**
     * Parallel lists built in initScrollViewCircle with one entry per circle page: value texts
     * here, page titles below; the TextView lists further down hold the matching labels in the
     * same order.
     */
    public ArrayList<String> arrayCircleValue;
    public ArrayList<String> arrayCircleDescription;

    public ArrayList<String> arrayValueDescriptions;
    public ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits;
    public ArrayList<String> arrayUnitsStr;
    public ArrayList<String> arrayImagesStr;
    public ArrayList<String> arrayFormatStr;
    public ArrayList<String> arrayFormatScrollStr;

    /**
     * True while a finger is down or moving on the scroller; cyclicTimer skips its snapping while
     * it is set, so the page does not move under the finger.
     */
    boolean circleTouched = false;

    public ArrayList<TextView> arrayLabelCircleDescription;
    public ArrayList<TextView> arrayLabelCircleValue;
    TextView labelScrollValue;
    /**
     * Side of the square circle bitmap in pixels, set by initDrawViewCircle. initScrollViewCircle
     * derives the page width from it, so it has to run afterwards or every page gets zero width.
     */
    int circleSizeInPixel = 0;

    public RMRainSensorHorizontalScroller scrollViewCircle;
    View.OnTouchListener gestureListener;

    /**
     * Index of the shown circle page, which picks both the time window and the rain field. With
     * DASHBOARD_FULL_BG_COLOR false the pages are today, last hour, 24 h, 7 days and 30 days; with
     * it true they are 24 h, last hour, highest hourly rate, 7 days and 30 days. History-for-day
     * mode leaves out the last-hour page, so its later pages sit one index lower.
     */
    public int selectedInfoIndex;
    public int scrollLabelWidth;

    /**
     * Rain per window as tick counts, not millimetres. filterData writes only the field of the
     * current page, initBasicValues zeroes all of them before each full update, and
     * updateCircleValue multiplies by RAIN_SENSOR_CLICK_IN_MM for display.
     */
    public float rainToday;
    public float rainLastHour;
    public float rainLast24Hours;
    public float rainLast7Days;
    public float rainLast30Days;
    /**
     * Set in updateDrawView as click size divided by the shortest tick interval, so it already
     * contains the click size and is displayed with only a 1 mm factor (or its inch value) and a
     * per-hour unit.
     */
    public float rainMaximumLast24Hour;
    public float rainMaximumLast7Days;

    RMUnits Units;

    // Drawing
    public RMRemoteDrawView drawViewCircle;
    /**
     * drawViewCircle, drawViewGraph and drawViewInfo are created in the layout callbacks of
     * initViewController and are null before them; redrawCircleWithColor and
     * handleLoadedDataMeasurements check drawViewCircle for null before drawing.
     */
    public RMRemoteDrawView drawViewGraph;
    public RMRemoteDrawView drawViewInfo;

    public RelativeLayout layoutbaseGraph;
    /**
     * True while a finger is on the graph overlay; only the first contact dims the circle, later
     * moves do not restart the fade.
     */
    public boolean infoLayerTouched = false;

    /**
     * Debug toggles: drawRelative chooses per-measurement values versus a running total when no
     * buckets are used, drawHour chooses time buckets drawn as bars over one point per measurement
     * drawn as a line, and useFakeData switches to sample data built from a raw resource.
     */
    public boolean drawRelative;
    public boolean drawMM;
    public boolean drawHour;
    public boolean useFakeData;
    /**
     * drawUTCStart and drawUTCStop are Unix seconds bounding the drawn window; drawUTCStop is the
     * current time in normal mode and the intent's value in history-for-day mode.
     */
    public long drawUTCStart;
    public long drawUTCStop;

    /**
     * Smallest and largest range value found by filterData, in ticks; drawData shows them only in
     * its debug text.
     */
    public float      drawMinValue;
    public float      drawMaxValue;

    // Ref
    public RMGlobalData GlobalData;

    /**
     * Position of this sensor in GlobalData.arrayDashBoard and arrayScannedSensorIDs. Records are
     * read and written back through this index, so both lists have to keep that order while the
     * screen is open.
     */
    public int sensorDashboardIndex = 0;
    /**
     * Never changed from 0 in this class; actionShowAlertEdit uses it to pick the value
     * description and passes it on.
     */
    public int sensorSelectedIndex = 0;

    public RMScannedSensorRecord sensorRec;
    public RMSensorDeviceRecord sensorDeviceRec;
    public RMRainSensorAlarmSettingsRecord alertSettings;
    /**
     * Static, so each new instance of this activity replaces the shared sensor type, context and
     * handlers. A load started earlier posts to the handler object that was passed at call time.
     */
    public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    private static Context    ownContext;
    public static Handler receiveHandlerDevice;
    public static Handler receiveHandlerHistory;
    public static Handler receiveHandlerSettings;
    public boolean alertConnectionVisible;
    public boolean dataReloadedDevice;
    public long    xmlSensorDataUpdateTimeDevice;
    public long    xmlDataUpdateTimeDevice;
    public boolean loadXMLFromMemoryDevice;
    public int     markerCatalogLoadedDevice;
    public int     markerCatalogLoadedSettings;
    public int     markerLoadedHistory;
    /**
     * Read from the intent. When true the screen shows one past day ending at the intent's
     * drawUTCStop, with the name read-only, the alert controls hidden, no last-hour page and no
     * start-up page animation.
     */
    public boolean startFromHistoryForDay = false;
    /**
     * Start-up advance of the circle pages; cleared by any touch on the scroller and by
     * cyclicTimer after one advance. animationCnt counts cyclicTimer runs.
     */
    public boolean runCircleAnimation = false;
    public int  animationCnt = 0 ;
    /**
     * Screen scale factor returned by setMagicScreenScaler; view sizes are multiplied or divided
     * by it when converting between layout pixels and bitmap pixels.
     */
    public float masterZoomScale = 1.0f;
    public boolean start = true;

    /**
     * All tick records of the sensor, expected in ascending ts order: filterData stops at the
     * first record past its window, and several methods read the last element as the newest.
     * arrayProcessedRangeRec holds the ranges built by filterData for the current page.
     */
    public ArrayList<RMRainSensorMeasurementRecord> arrayMesRec;
    public ArrayList<RMRainSensorRangeRecord> arrayProcessedRangeRec;

    // Footer
    RMRainSensorTabBarController footer;

    /**
     * Builds the screen in a fixed order: window features and layout, view lookups and listeners,
     * intent extras, the three handlers, and last initViewController, which needs all of these.
     * The intent must carry extras, and sensorDashboardIndex must be a valid index into
     * arrayDashBoard.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a static field so the handlers and delayed timers can pass it to GlobalData
        // calls.
        ownContext = this;
        GlobalData = (RMGlobalData)getApplicationContext();
        Units = new RMUnits();
        GlobalData.setGlobalFontScale(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rm_rainsensor_start_viewcontroller);
        GlobalData.setKeepScreenOn(this);
        // Header

        View mainLayout2 = findViewById(R.id.RMRainSensorStart_Main_Layout2);
        statusBar  = new RMStatusBar(this, mainLayout2, 1);

        linearLayoutMain = (LinearLayout) findViewById(R.id.RMRainSensorStart_Main_Layout);
        // The returned factor is stored for all later layout-to-bitmap size conversions.
        masterZoomScale = GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);
        GlobalData.FAVerifyTheme(this.getClass().toString());

        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);

        statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);
        // With the test-server flag set a second left button appears that deletes the cached
        // measurements and redraws an empty graph.
        if (RMGlobalData.DEBUG_USE_TESTSERVER_DOMAIN) {
            statusBar.leftButton2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    actionDelete();
                }
            });
            statusBar.leftButton2.setVisibility(View.VISIBLE);
        }

        // Loading Animator
        animatorLoadingData = (ProgressBar) findViewById(R.id.RMRainSensorStart_ProgressBar);
        // The progress bar stays hidden until a load starts; each handler hides it again when its
        // message arrives.
        stopAnimator();

        // Footer
        footer = new RMRainSensorTabBarController(getApplicationContext(), mainLayout2, 7);
        footer.layoutDash.setOnClickListener(BackListener);
        footer.layoutAlerts.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { actionShowAlerts(); } });
        // The history tab either opens the history screen or closes this one, depending on
        // startFromHistoryForDay.
        footer.layoutHistory.setOnClickListener(HistoryListener);
        footer.layoutTotal.setOnClickListener(TotalListener);

        //  Header Info Label
        infoTxt = (TextView) findViewById(R.id.RMRainSensorStart_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        infoTxt.setText("Start ...");
        if (GlobalData.setting_GUI_show_header == false) infoTxt.setVisibility(View.GONE);

        labelTopBackground = (LinearLayout) findViewById(R.id.RMRainSensorStart_Main_LayoutEdit);
        textDescription = (EditText) findViewById(R.id.RMRainSensorStart_label_Description);
        labelMoreInfoLeft = (TextView) findViewById(R.id.RMRainSensorStart_label_MoreInfoLeft);
        labelMoreInfoRight = (TextView) findViewById(R.id.RMRainSensorStart_label_MoreInfoRight);
        labelLeft = (TextView) findViewById(R.id.RMRainSensorStart_Label_Left);

        imageEdit = (ImageView) findViewById(R.id.RMRainSensorStart_image_PenEdit);
        scrollViewCircle = (RMRainSensorHorizontalScroller) findViewById(R.id.RMRainSensorStart_HorizontalScrollViewGroups);
        scrollViewCircle.setScrollbarFadingEnabled(false);
        // The scroller keeps a reference to this activity as its parent.
        scrollViewCircle.parent = this;
        HorizontalScrollView_LinearLayout = (LinearLayout) findViewById(R.id.RMRainSensorStart_HorizontalLayout);

        buttonMode        = (Button) findViewById(R.id.RMRainSensorStart_button_Mode);
        buttonHourTick    = (Button) findViewById(R.id.RMRainSensorStart_button_HourTick);
        buttonFakeData    = (Button) findViewById(R.id.RMRainSensorStart_button_FakeData);
        buttonMode.setBackgroundResource(R.drawable.rm_button_debug);
        buttonHourTick.setBackgroundResource(R.drawable.rm_button_debug);
        buttonFakeData.setBackgroundResource(R.drawable.rm_button_debug);
        buttonMode.setTextColor(getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
        buttonHourTick.setTextColor(getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
        buttonFakeData.setTextColor(getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
        if (GlobalData.setting_show_debug_info == false) {
            buttonMode.setVisibility(View.GONE);
            buttonHourTick.setVisibility(View.GONE);
            buttonFakeData.setVisibility(View.GONE);
        }

        labelSetAlert      = (TextView)  findViewById(R.id.RMRainSensorStart_label_SetAlert);
        labelAlertInfo    = (TextView)  findViewById(R.id.RMRainSensorStart_label_AlertInfo);
        imageUmbrella   = (ImageView) findViewById(R.id.RMRainSensorStart_image_Umbrella);
        imageAddAlert       = (ImageView) findViewById(R.id.RMRainSensorStart_image_AddAlert);
        imageCircle         = (ImageView) findViewById(R.id.RMRainSensorStart_image_Circle_placeholder);
        layoutbaseGraph = (RelativeLayout) findViewById(R.id.RMRainSensorStart_layout_Graph);
        imageGraph          = (ImageView) findViewById(R.id.RMRainSensorStart_image_Graph_placeholder);
        imageInfo           = (ImageView) findViewById(R.id.RMRainSensorStart_image_Info_placeholder);

        // Get the message from the intent
        Intent intent = getIntent();
        // drawUTCStop from the intent survives only in history-for-day mode; in normal mode
        // updateStopDate replaces it with the current time as soon as measurements exist.
        sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");
        sensorRec = (RMScannedSensorRecord) intent.getExtras().getSerializable("sensorRec");
        startFromHistoryForDay = intent.getExtras().getBoolean("startFromHistoryForDay");
        drawUTCStop = intent.getExtras().getLong("drawUTCStop");

        // Dashboard record of this sensor and its rain alarm settings; the handlers and
        // onActivityResult fetch both again after every reload.
        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        alertSettings = sensorDeviceRec.alarmSettingsRainSensor;

        // Handler
        receiveHandlerDevice = new Handler()
        {
            // Receives the result of loadDashboard and loadDashboardForOneSensor. On "done" it
            // refreshes the dashboard record, clears the alert marker in the local and the global
            // scanned record, merges the dashboard measurements and redraws with a fresh stop
            // time. Any other text sets markerSensorLoaded to 3 and shows error page 0701; a
            // missing message sets markerDashboardLoaded to 3 and shows 0702, where string
            // concatenation prints the null as "null".
            @Override
            public void handleMessage(Message msg)
            {
                stopAnimator();
                Bundle data = msg.getData();
                String message = data.getString("message");
                if (message != null) {
                    if (message.equals("done")) {
                        xmlSensorDataUpdateTimeDevice = (System.currentTimeMillis() / 1000);

                        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
                        alertSettings = sensorDeviceRec.alarmSettingsRainSensor;
                        sensorRec.alertWasActiveMarker = false;
                        GlobalData.arrayScannedSensorIDs.get(sensorDashboardIndex).alertWasActiveMarker = false;

                        GlobalData.markerSensorLoaded = 2;
                        // checkUTC false merges the dashboard measurements straight into
                        // arrayMesRec, without the history-download decision.
                        generateWeatherDataFromFileAndDashboard(false);
                        updateGUICompletely(true);// update stop date
                    }
                    else

                    {
                        GlobalData.markerSensorLoaded = 3;
                        GlobalData.showErrorPage(false, "<BR>" + message + " (0701)", ownContext);
                    }
                }
                else
                {
                    GlobalData.markerDashboardLoaded = 3;
                    GlobalData.showErrorPage(false, "<BR>" + message + " (0702)", ownContext);
                }
            }
        };

        receiveHandlerSettings = new Handler()
        {
            // Receives the result of a settings upload, started by a rename or by an alert change.
            // On "done" it waits one second and then reloads the dashboard with
            // receiveHandlerDevice, so that handler redraws from fresh data; other texts or a
            // missing message set markerUpdateSetting to 3 and show error page 0711 or 0712.
            @Override
            public void handleMessage(Message msg)
            {
                stopAnimator();

                // Local variable shadowing the field; both refer to the same application object.
                RMGlobalData GlobalData = (RMGlobalData)getApplicationContext();
                Bundle data = msg.getData();
                String message = data.getString("message");
                if (message != null) {
                    if (message.equals("done")) {
                        GlobalData.markerUpdateSetting = 2;

                        RMDbgLog.i("RMINFO", "Sensor: receiveHandlerSettings, Sensor: Automatically update dashboard after settings update");
                        // A CountDownTimer of 1000 ms with empty 250 ms ticks, used only for its
                        // onFinish as a one-second delay on the main thread.
                        CountDownTimer updateTimer = new CountDownTimer(1000, 250) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {

                                RMGlobalData GlobalData = (RMGlobalData) getApplicationContext();

                                if (GlobalData.loadDashboard(true, infoTxt, receiveHandlerDevice, ownContext) == true) {
                                    startAnimator();
                                }
                            }
                        };
                        updateTimer.start();
                    } else

                    {
                        GlobalData.markerUpdateSetting = 3;
                        GlobalData.showErrorPage(false, "<BR>" + message + " (0711)", ownContext);
                    }
                }
                else
                {
                    GlobalData.markerUpdateSetting = 3;
                    GlobalData.showErrorPage(false, "<BR>" + message + " (0712)", ownContext);
                }
            }
        };

        receiveHandlerHistory = new Handler()
        {
            // Receives the result of startHistoryDownload; on "done" the downloaded list in
            // GlobalData.arrayRainSensorMeasurements is merged, which also stores the cache and
            // redraws once the circle view exists.
            @Override
            public void handleMessage(Message msg)
            {
                stopAnimator();

                RMGlobalData GlobalData = (RMGlobalData)getApplicationContext();
                Bundle data = msg.getData();
                String message = data.getString("message");
                if (message != null) {
                    if (message.equals("done")) {
                        GlobalData.markerUpdateHistory = 2;

                        handleLoadedDataMeasurements(GlobalData.arrayRainSensorMeasurements, "receiveHandlerHistory");
                    } else {
                        GlobalData.markerUpdateHistory = 3;
                        GlobalData.showErrorPage(false, "<BR>" + message + " (0721)", ownContext);
                    }
                }
                else
                {
                    GlobalData.markerUpdateHistory = 3;
                    GlobalData.showErrorPage(false, "<BR>" + message + " (0722)", ownContext);
                }
            }
        };

        // Runs after the handlers are assigned because it can start a history download that posts
        // to receiveHandlerHistory.
        initViewController();
    }

    // ##########################################################################

    View.OnClickListener BackListener = new View.OnClickListener() {
        // Shared by the status bar's back controls and the footer's dashboard tab.
        public void onClick(View v) {
            finish();
        }
    };

    View.OnClickListener HistoryListener = new View.OnClickListener() {
        public void onClick(View v) {

            // In history-for-day mode the history tab only closes this screen; otherwise it opens
            // the history screen with request code 2.
            if (startFromHistoryForDay == false) {
                startHistoryWithResult();
            }
            else
            {
                finish();
            }
        }
    };

    View.OnClickListener TotalListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Writes the merged arrayMesRec into the dashboard record at sensorDashboardIndex
            // before the summary screen starts, since that screen receives only the index and the
            // scanned record.
            Intent intent = new Intent(RMRainSensorStartViewController.this, RMRainSensorSummaryViewController.class);
            sensorDeviceRec.measurementsRainSensor = arrayMesRec;
            GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);
            intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
            intent.putExtra("sensorRec", sensorRec);
            startActivity(intent);
        }
    };

    /**
     * Finishes setup after onCreate: theme colours and icons, name-field behaviour for the current
     * mode, debug buttons, the sensor type's description, unit and format arrays, then the first
     * data load and the layout callbacks that build the draw views. The draw views do not exist
     * yet during this method, so the first full redraw happens in the graph layout callback.
     */
    public void initViewController() {

        int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);

        labelLeft.setVisibility(View.GONE);
        labelLeft.setText("");
        linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);
        labelTopBackground.setBackgroundColor(Color.TRANSPARENT);
        GradientDrawable gradientDrawable = GlobalData.globalTheme.createBackgroundWithRoundShape(255, Color.BLACK, Color.TRANSPARENT);
        textDescription.setBackgroundDrawable(gradientDrawable);

        Bitmap bitmap;
        // The full-background theme uses the normal icons, otherwise the inverted ones; the same
        // choice is repeated for the pencil below.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {
            bitmap = GlobalData.globalTheme.getSymbolForUmbrella();
        }
        else
        {
            bitmap = GlobalData.globalTheme.getSymbolForUmbrellaInvert();
        }
        imageUmbrella.setImageBitmap(bitmap);
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {
            bitmap = GlobalData.globalTheme.getSymbolForPencil();
        }
        else
        {
            bitmap = GlobalData.globalTheme.getSymbolForPencilInvert();
        }
        // The add-alert icon starts as the pencil; updateMaximumAlarmInfo swaps it for a plus icon
        // when no alert is active.
        imageAddAlert.setImageBitmap(bitmap);
        imageEdit.setImageBitmap(bitmap);

        // Text Edit
        textDescription.setSingleLine();
        textDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
        textDescription.addTextChangedListener(this);
        // Normal mode: the page animation runs once at start, the name can be edited, and the
        // alert label, alert info and umbrella each open the alert editor.
        if (startFromHistoryForDay == false) {

            runCircleAnimation = true ;

            textDescription.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // Hides the keyboard on any editor action, then saves only for DONE; returning
                    // false lets the field's default handling continue.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS, 0);

                    if (actionId == EditorInfo.IME_ACTION_DONE) {

                        textFieldFinished();
                    }
                    return false;
                }
            });

            textDescription.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // For a real sensor that still carries the default name SCANNER_07, touching
                    // the field empties it before typing; returning false keeps the normal touch
                    // handling.
                    if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false)
                    {
                        if (sensorDeviceRec.scannedAndUserData.sensorUserDescription.equals(NSLocalizedString(R.string.SCANNER_07)) == true) {
                            textDescription.setText("");
                        }
                    }
                    return false;
                }
            });

            textDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                }
            });

            // Sample sensors get a fixed name from getSampleSensorNameString and a non-focusable
            // field, so they cannot be renamed from here.
            if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false) {
                imageEdit.setVisibility(View.VISIBLE);
                imageEdit.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        openKeyBoard();
                    }
                });
            } else {
                textDescription.setFocusable(false);
                imageEdit.setVisibility(View.INVISIBLE);
                textDescription.setText(GlobalData.getSampleSensorNameString(sensorDeviceRec.scannedAndUserData.sensorID));
            }

            // Alert Infos
            labelSetAlert.setText(NSLocalizedString(R.string.RAIN_START_09));
            labelSetAlert.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    actionShowAlertEdit();
                }
            });

            labelAlertInfo.setText("?");
            labelAlertInfo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    actionShowAlertEdit();
                }
            });

            imageUmbrella.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    actionShowAlertEdit();
                }
            });
        }
        else
        {
            // History-for-day mode: the name is shown read-only and every alert control is hidden.
            textDescription.setFocusable(false);

            if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false) {
                textDescription.setText(sensorDeviceRec.scannedAndUserData.sensorUserDescription);
            }
            else
            {
                textDescription.setText(GlobalData.getSampleSensorNameString(sensorDeviceRec.scannedAndUserData.sensorID));
            }
            imageEdit.setVisibility(View.INVISIBLE);

            labelSetAlert.setVisibility(View.INVISIBLE);
            labelAlertInfo.setVisibility(View.INVISIBLE);
            imageUmbrella.setVisibility(View.INVISIBLE);
            imageAddAlert.setVisibility(View.INVISIBLE);
        }

        // Debug button: a tap clears cache and data, a long press toggles sample data and
        // regenerates it with mode 1.
        buttonFakeData.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                actionDelete();
            }
        });
        buttonFakeData.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                actionFakeData(1);
                return true;
            }
        });

        buttonHourTick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionHourTick();
            }
        });

        buttonMode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionChangeMode();
            }
        });

        // The sensor type is derived from the sensor ID and selects the per-type arrays; element 0
        // of arrayUnitsStr is the unit used in every rain text on this screen.
        sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
        arrayValueDescriptions = GlobalData.deviceGetValueDescriptionArray(sensorType);
        arrayUnits = GlobalData.deviceGetMeasurementUnitArray(sensorType);
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
        arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);
        arrayFormatScrollStr = GlobalData.deviceGetFormatScrollStringArray(sensorType);
        arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);

        // checkUTC true merges the cache file with the dashboard data, or starts a history
        // download when there is no cache or the dashboard data begins after the cache ends.
        generateWeatherDataFromFileAndDashboard(true);
        updateStopDate(); // Update last value

        // View sizes are known only after layout, so the circle bitmap and the pages are built in
        // a one-shot global-layout callback that removes itself. Order matters: initDrawViewCircle
        // sets circleSizeInPixel, which initScrollViewCircle needs for the page width.
        ViewTreeObserver vto = scrollViewCircle.getViewTreeObserver();
        if (vto.isAlive())
        {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    RMDbgLog.i("RMINFO", "ViewTreeObserver Circle Ready");
                    scrollViewCircle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    RMDbgLog.i("RMINFO", "Obsever resize scrollViewCircle width " + scrollViewCircle.getWidth());
                    initDrawViewCircle();
                    initScrollViewCircle();
                    updateCircleValue(1);
                }
            });
        }

        // Same one-shot pattern for the graph: initDrawViewGraph creates drawViewGraph and
        // drawViewInfo, which filterData writes its scales into, so the first full update runs
        // right after it.
        ViewTreeObserver vtoGraph = layoutbaseGraph.getViewTreeObserver();
        if (vtoGraph.isAlive())
        {
            vtoGraph.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    RMDbgLog.i("RMINFO", "ViewTreeObserver Graph Ready");
                    layoutbaseGraph.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    RMDbgLog.i("RMINFO", "Obersever resize layoutbaseGraph width " + layoutbaseGraph.getWidth());
                    initDrawViewGraph();
                    updateGUICompletely(true);
                }
            });
        }
        footer.labelDash.setTextColor(GlobalData.globalTextColor);
        footer.labelBatteryValue.setTextColor(GlobalData.globalTextColor);
        updateBatteryInfo();
        footer.labelBattery.setTextColor(GlobalData.globalTextColor);
        footer.labelAlerts.setTextColor(GlobalData.globalTextColor);
        footer.labelHistory.setTextColor(GlobalData.globalTextColor);
        footer.labelTotal.setTextColor(GlobalData.globalTextColor);

        // Reset of the load bookkeeping flags and of the global detail-update flag.
        dataReloadedDevice = false;
        loadXMLFromMemoryDevice = false;
        GlobalData.updateSensorDetail = false;

        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
    }

    // ##########################################################################

    void openKeyBoard() {

        // The field may have been made non-focusable in initViewController; focus is restored and
        // the keyboard toggled so renaming can start from the pencil icon.
        textDescription.setFocusable(true);
        textDescription.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(textDescription.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS, 0);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // onResume sets the title again right afterwards and picks the day string in
        // history-for-day mode.
        statusBar.title.setText(NSLocalizedString(R.string.RAIN_START_01));
    }

    public void onResume()
    {
        super.onResume();

        // cyclicTimer compares against this to decide whether push messages are handled by this
        // screen.
        GlobalData.activeViewController = this;

        // Timer
        final Handler handler = new Handler();
        // A cancelled java.util.Timer cannot be scheduled again, so each resume creates a new one
        // and onPause cancels it. The task runs on the timer thread and posts cyclicTimer to the
        // handler made on the main thread above, because cyclicTimer touches views.
        timer = new Timer(false);
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cyclicTimer();
                    }
                });
            }
        };

        // Start immediately, then every 50 ms
        timer.schedule(timerTask, 0, 50);
        // Update name
        if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false)
        {
            // Each resume copies the scanned record's description into the name field for real
            // sensors.
            textDescription.setText(sensorRec.sensorUserDescription);
        }

        // Re-read on every resume, so a unit setting changed on another screen applies to the next
        // redraw.
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
        updateLabelMoreInfo();

        if (startFromHistoryForDay == true)
        {
            String weekDay = GlobalData.RMgetDateStringFromGlobalSettings(drawUTCStop);
            // In history-for-day mode the title is the date of drawUTCStop and the reload button
            // is hidden.
            statusBar.title.setText(weekDay);
            statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
        }
        else
        {
            statusBar.title.setText(NSLocalizedString(R.string.RAIN_START_01));
            statusBar.rightButtonLayout.setVisibility(View.VISIBLE);
        }

        // Returning from background?
        if (GlobalData.applicationWasInBackground == true)
        {
            // When the app returns from the background and the setting asks to always start at the
            // dashboard, this screen closes; otherwise the flag is only cleared.
            if (GlobalData.setting_always_start_with_dashboard == true)
            {
                finish();
            }
            else
            {
                GlobalData.applicationWasInBackground = false;
            }
        }

    } // resume

    /**
     * Created in onResume and cancelled in onPause; null only before the first resume.
     */
    Timer timer = null;
    TimerTask timerTask = null;

    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        //  Timer stop
        if (timer != null) {
            timer.cancel();
        }
        super.onPause();
    }

    void updateBatteryInfo()
    {
        // The footer battery label and icon follow the dashboard record's low-battery flag.
        GlobalData.globalTheme.updateBatteryInfo(footer.labelBatteryValue, footer.imageBattery, sensorDeviceRec.lowbattery);
    }

    void updateLabelMoreInfo()
    {
        // The sensor counts as stale when its last-seen time is older than the last refresh time
        // minus the type's timeout. Example: lastRefreshTime 10000 and a timeout of 3600 mark any
        // lastseen below 6400; stale or low battery turns both info labels to the warning colour.
        long timeNow = sensorDeviceRec.lastRefreshTime;
        long lastSeenTime = GlobalData.getLastSeenTimeoutForType(sensorType);

        int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        int textColorWarning = GlobalData.globalTheme.getTextColorForWarningAlways(GlobalData.globalYellowColor);

        if((sensorDeviceRec.lastseen < (timeNow - lastSeenTime)) || (sensorDeviceRec.lowbattery == true))
        {
            labelMoreInfoLeft.setTextColor(textColorWarning);
            labelMoreInfoRight.setTextColor(textColorWarning);
        }
        else
        {
            labelMoreInfoLeft.setTextColor(textColor);
            labelMoreInfoRight.setTextColor(textColor);
        }

        String labelLastSeentString = sensorDeviceRec.getLastSeenString();
        labelMoreInfoLeft.setText(labelLastSeentString);
        labelMoreInfoRight.setText(String.format("ID: %s", sensorDeviceRec.scannedAndUserData.sensorID));
    }

    void initScrollViewCircle()
    {
        // Page width is 80 % of the circle size divided by the zoom factor. Example: a 500 px
        // circle with masterZoomScale 1.25 gives 400, then 320.
        int labelWidth = (int)(0.8f * (float)circleSizeInPixel);
        labelWidth = (int) ((float) labelWidth / masterZoomScale);

        ViewGroup.LayoutParams scrollLayoutParams = scrollViewCircle.getLayoutParams();
        scrollLayoutParams.width = labelWidth;
        scrollViewCircle.setLayoutParams(scrollLayoutParams);

        scrollViewCircle.setBackgroundColor(Color.TRANSPARENT);

        scrollViewCircle.setHorizontalScrollBarEnabled(false);
        scrollViewCircle.setVerticalScrollBarEnabled(false);

        scrollViewCircle.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Also resets the page and all debug toggles: page 0, relative values, one-hour buckets
        // and sensor data.
        selectedInfoIndex = 0;
        drawRelative = true;
        buttonMode.setText("Relatively");
        drawHour = true;
        buttonHourTick.setText("1 Hour");
        drawMM = true;
        useFakeData = false;
        buttonFakeData.setText("Sensor");

        // Zeroes the rain totals so the labels start from 0 until the next filterData.
        initBasicValues();

        arrayCircleDescription = new ArrayList<String>();
        // Titles per page; both layouts have five pages, and history-for-day mode leaves out
        // RAIN_START_05, giving four. Only the first title differs between the two layouts.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false)
        {
            arrayCircleDescription.add(NSLocalizedString(R.string.RAIN_START_13));
            if (startFromHistoryForDay == false) {
                arrayCircleDescription.add(NSLocalizedString(R.string.RAIN_START_05));
            }
            arrayCircleDescription.add(NSLocalizedString(R.string.RAIN_START_06));
            arrayCircleDescription.add(NSLocalizedString(R.string.RAIN_START_07));
            arrayCircleDescription.add(NSLocalizedString(R.string.RAIN_START_08));
        }
        else
        {
            arrayCircleDescription.add(NSLocalizedString(R.string.RAIN_START_04));
            if (startFromHistoryForDay == false) {
                arrayCircleDescription.add(NSLocalizedString(R.string.RAIN_START_05));
            }
            arrayCircleDescription.add(NSLocalizedString(R.string.RAIN_START_06));
            arrayCircleDescription.add(NSLocalizedString(R.string.RAIN_START_07));
            arrayCircleDescription.add(NSLocalizedString(R.string.RAIN_START_08));
        }

        // The label lists are rebuilt together with the value strings, so index i of each list
        // belongs to page i.
        arrayLabelCircleDescription = new ArrayList<TextView>();
        arrayCircleValue = new ArrayList<String>();
        arrayLabelCircleValue = new ArrayList<TextView>();

        // Clears earlier pages so a second call does not append a duplicate set.
        HorizontalScrollView_LinearLayout.removeAllViews();

        scrollLabelWidth = labelWidth;
        LinearLayout.LayoutParams layoutParamsXML = null;
        int id = 0;

        // With LABEL_ROOMS_SPACE 0 this equals labelWidth.
        int space = labelWidth - (LABEL_ROOMS_SPACE * 2);
        int MARGIN_TOP = 20;
        int MARGIN_RIGHT = 20;
        int MARGIN_BOTTOM = 20;
        int MARGIN_LEFT = 20;
        for (int i = 0; i < arrayCircleDescription.size(); i++)
        {
            LinearLayout linearLayout1 = new LinearLayout(this);
            linearLayout1.setOrientation(LinearLayout.VERTICAL);
            layoutParamsXML = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // setMargins takes left, top, right and bottom; all four are 20, so the constant names
            // do not change the result.
            layoutParamsXML.setMargins(MARGIN_TOP, MARGIN_RIGHT, MARGIN_BOTTOM, MARGIN_LEFT);
            linearLayout1.setLayoutParams(layoutParamsXML);

            {
                TextView catItemTV1 = new TextView(this);
                id = (int) System.currentTimeMillis();
                catItemTV1.setId(id++);
                catItemTV1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                catItemTV1.setTypeface(null, Typeface.BOLD);
                catItemTV1.setGravity(Gravity.CENTER | Gravity.BOTTOM);
                catItemTV1.setLines(2);
                catItemTV1.setText("?");
                // Width is the page width less 40 px of margins, height 0 with weight 1, so the
                // value label and the title label split the page height equally.
                layoutParamsXML = new LinearLayout.LayoutParams(space - MARGIN_RIGHT - MARGIN_LEFT, 0, 1);
                layoutParamsXML.setMargins(0, 0, 0, 0);
                catItemTV1.setLayoutParams(layoutParamsXML);
                catItemTV1.setBackgroundColor(Color.TRANSPARENT);
                catItemTV1.setTextColor(GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor));


                // The value text starts as "?" until updateCircleValue writes the first number.
                arrayCircleValue.add("?");
                arrayLabelCircleValue.add(catItemTV1);
                linearLayout1.addView(catItemTV1);
            }

            {
                TextView catItemTV2 = new TextView(this);
                id = (int) System.currentTimeMillis();
                catItemTV2.setId(id++);
                catItemTV2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                catItemTV2.setTypeface(null, Typeface.BOLD);
                catItemTV2.setGravity(Gravity.CENTER | Gravity.TOP);
                catItemTV2.setLines(3);
                layoutParamsXML = new LinearLayout.LayoutParams(space - MARGIN_RIGHT - MARGIN_LEFT, 0, 1);
                layoutParamsXML.setMargins(0, 0, 0, 0);
                catItemTV2.setLayoutParams(layoutParamsXML);
                catItemTV2.setBackgroundColor(Color.TRANSPARENT);
                catItemTV2.setTextColor(GlobalData.globalTheme.getTextColor(GlobalData.globalLigthgreyColor));
                catItemTV2.setText(arrayCircleDescription.get(i));

                arrayLabelCircleDescription.add(catItemTV2);
                linearLayout1.addView(catItemTV2);
            }

            HorizontalScrollView_LinearLayout.addView(linearLayout1);

        } // for i


        // Down or move sets circleTouched, every other action clears it, and any touch stops the
        // start-up animation. Returning false lets the scroller still perform the scroll.
        scrollViewCircle.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {

                if ((arg1.getAction() == MotionEvent.ACTION_DOWN) || (arg1.getAction() == MotionEvent.ACTION_MOVE))
                {
                    circleTouched = true;
                }
                else
                {
                    circleTouched = false;
                }
                runCircleAnimation = false;

                return false;
            }
        });

    }

    // ##########################################################################

    void scrollInfo()
    {
        // Converts the scroll offset to the page under the middle of the view: index = (scrollX +
        // width/2) / width. Example: width 320 and scrollX 500 give (500 + 160) / 320 = 2. Indexes
        // past the last label are ignored, and a change redraws everything through
        // updateScrollIndex.
        if (arrayCircleDescription.size() == 0) return;

        int viewIndex = (scrollViewCircle.getScrollX() + (scrollLabelWidth / 2)) / (scrollLabelWidth + (LABEL_ROOMS_SPACE * 2));

        if (viewIndex < arrayLabelCircleDescription.size()) {
            if (viewIndex != selectedInfoIndex) {
                updateScrollIndex(viewIndex);
            }
        }
    }

    void updateScrollIndex(int index)
    {

        RMDbgLog.i("RMINFO", "RainSensorStart: Scroll index: " + index);

        // Ignores a repeated report of the same page, which would otherwise trigger a full redraw.
        if (index == selectedInfoIndex) return;
        selectedInfoIndex = index;

        updateGUICompletely(true);
    }

     /**
      * Formats the rain figure of the selected page into that page's value label. Tick counts are
      * multiplied by the click size in millimetres with one decimal, or by its inch value with two
      * decimals when the mm setting is off. The rate page uses a 1 mm factor and a "/h" unit
      * because its value already contains the click size; an index without a branch leaves the
      * text "?".
      */
     void updateCircleValue(int reason)
        {

            int viewIndex = selectedInfoIndex;

            String measurementValue = "?";

            float inchFactor = RMGlobalData.RAIN_SENSOR_CLICK_IN_MM;
            float inchFactor1h = 1.0f;
            String unitpostfix = "%.1f %s";
            if (GlobalData.setting_Units_use_mm == false) {
                inchFactor = Units.getInchFromMM(inchFactor);
                inchFactor1h = Units.getInchFromMM(inchFactor1h);
                unitpostfix = "%.2f %s";
            }

            // Unit strings come from the per-type array re-read in onResume.
            String unitPostfixDisplay = arrayUnitsStr.get(0);
            String unitPostfixDisplay1h = String.format("%s/h", arrayUnitsStr.get(0));

            if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {

                if (startFromHistoryForDay == false) {
                    if (viewIndex == 0) {
                        measurementValue = String.format(Locale.ENGLISH, unitpostfix, (rainToday * inchFactor), unitPostfixDisplay);
                    } else if (viewIndex == 1) {
                        measurementValue = String.format(Locale.ENGLISH, unitpostfix, (rainLastHour * inchFactor), unitPostfixDisplay);
                    } else if (viewIndex == 2) {
                        measurementValue = String.format(Locale.ENGLISH, unitpostfix, (rainLast24Hours * inchFactor), unitPostfixDisplay);
                    } else if (viewIndex == 3) {
                        measurementValue = String.format(Locale.ENGLISH, unitpostfix, (rainLast7Days * inchFactor), unitPostfixDisplay);
                    } else if (viewIndex == 4) {
                        measurementValue = String.format(Locale.ENGLISH, unitpostfix, (rainLast30Days * inchFactor), unitPostfixDisplay);
                    }
                } else {
                    if (viewIndex == 0) {
                        measurementValue = String.format(Locale.ENGLISH, unitpostfix, (rainToday * inchFactor), unitPostfixDisplay);
                    } else if (viewIndex == 1) {
                        measurementValue = String.format(Locale.ENGLISH, unitpostfix, (rainLast24Hours * inchFactor), unitPostfixDisplay);
                    } else if (viewIndex == 2) {
                        measurementValue = String.format(Locale.ENGLISH, unitpostfix, (rainLast7Days * inchFactor), unitPostfixDisplay);
                    } else if (viewIndex == 3) {
                        measurementValue = String.format(Locale.ENGLISH, unitpostfix, (rainLast30Days * inchFactor), unitPostfixDisplay);
                    }
                }
            }
            else
            {
                if (startFromHistoryForDay == false) {
                    if (viewIndex == 0) {
                        measurementValue = String.format(Locale.ENGLISH, unitpostfix, (rainLast24Hours * inchFactor), unitPostfixDisplay);
                    } else if (viewIndex == 1) {
                        measurementValue = String.format(Locale.ENGLISH, unitpostfix, (rainLastHour * inchFactor), unitPostfixDisplay);
                    } else if (viewIndex == 2) {
                        measurementValue = String.format(Locale.ENGLISH, unitpostfix, (rainMaximumLast24Hour * inchFactor1h), unitPostfixDisplay1h);
                    } else if (viewIndex == 3) {
                        measurementValue = String.format(Locale.ENGLISH, unitpostfix, (rainLast7Days * inchFactor), unitPostfixDisplay);
                    } else if (viewIndex == 4) {
                        measurementValue = String.format(Locale.ENGLISH, unitpostfix, (rainLast30Days * inchFactor), unitPostfixDisplay);
                    }
                } else {
                    if (viewIndex == 0) {
                        measurementValue = String.format(Locale.ENGLISH, unitpostfix, (rainLast24Hours * inchFactor), unitPostfixDisplay);
                    } else if (viewIndex == 1) {
                        measurementValue = String.format(Locale.ENGLISH, unitpostfix, (rainMaximumLast24Hour * inchFactor1h), unitPostfixDisplay1h);
                    } else if (viewIndex == 2) {
                        measurementValue = String.format(Locale.ENGLISH, unitpostfix, (rainLast7Days * inchFactor), unitPostfixDisplay);
                    } else if (viewIndex == 3) {
                        measurementValue = String.format(Locale.ENGLISH, unitpostfix, (rainLast30Days * inchFactor), unitPostfixDisplay);
                    }
                }
            }

            // ### Shorten Units?
            if (measurementValue.length() > 7) {
                // Texts longer than seven characters lose their spaces to fit the two-line label;
                // an eight-character value text such as "123.4 xx" becomes "123.4xx".
                measurementValue = measurementValue.replace(" ", "");
            }

            // Update

            labelScrollValue = arrayLabelCircleValue.get(selectedInfoIndex);
            // Only the selected page's value label is rewritten; the other pages keep their last
            // text.
            labelScrollValue.setLines(2);
            labelScrollValue.setText(measurementValue);

            int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            labelScrollValue.setTextColor(textColor);

        }

    /**
     * Restores every page title, undoing the time range that updateMeasurementInfo writes while
     * the graph is touched. Does nothing before initScrollViewCircle has built the lists.
     */
    void updateCircleDescription() {

    if (arrayCircleDescription != null) {
        int viewIndex = 0;
        for (String vItem : arrayCircleDescription) {
            TextView labelDescription = arrayLabelCircleDescription.get(viewIndex);
            labelDescription.setText(vItem);
            viewIndex++;
        }
    }
}

        void updateDrawView()
        {

            // Both values depend on selectedInfoIndex and drawHour: the first is a bucket width in
            // minutes, 0 meaning one point per measurement, the second the window length in
            // seconds.
            long offsetTimeInMinutes = getSumTimeInMinutesForSelectedIndex(); // 15min group time, etc.
            long totalTimeInSeconds = getRangeTimeInSecondsForSelectedIndex(); // 24h, 7days
            int finalSelectedIndex = selectedInfoIndex;

            filterData(totalTimeInSeconds, offsetTimeInMinutes, finalSelectedIndex);


            if (startFromHistoryForDay == true)
            {
                // Example: with drawUTCStop at 23:59:59 and an 86400 s window, the start becomes
                // 00:00:00 of the same day.
                drawUTCStart = drawUTCStop - totalTimeInSeconds + 1; // 00:00..23:59
            }
            else
            {
                drawUTCStart = drawUTCStop - totalTimeInSeconds; // rolling window
            }

            // ### Add Maximum //////////////////////////

            RMRainSensorMeasurementRecord dummyMes = new RMRainSensorMeasurementRecord();

            // In history-for-day mode only page 1, the rate page of the full-background layout,
            // recomputes the highest rate; in normal mode every page does. A shorter minimum tick
            // interval from getMinimumTickTimeForRange gives a higher rate.
            if (startFromHistoryForDay == true) {
                if (finalSelectedIndex == 1) {
                    double minTickTime = dummyMes.getMinimumTickTimeForRange(arrayMesRec, drawUTCStart, drawUTCStop);
                    rainMaximumLast24Hour = RMGlobalData.RAIN_SENSOR_CLICK_IN_MM / (float) minTickTime;
                }
            }
            else
            {
                double minTickTime = dummyMes.getMinimumTickTimeForRange(arrayMesRec, drawUTCStart, drawUTCStop);
                rainMaximumLast24Hour = RMGlobalData.RAIN_SENSOR_CLICK_IN_MM / (float) minTickTime;
            }

            // Update labels and circle
            updateCircleValue(0);

            // ### Final display (linear -> bar packet)

            drawData(arrayProcessedRangeRec, offsetTimeInMinutes, finalSelectedIndex);

        }

        /**
         * Bucket width in minutes for the selected page, or 0 when drawHour is off. The default is
         * 60; the last-hour page uses 15, the 7-day page 360 and the 30-day page 1440. Example:
         * full-background layout, normal mode, page 3 gives 360, so a 7-day window becomes 28
         * six-hour bars.
         */
        long getSumTimeInMinutesForSelectedIndex()
        {

            long offsetTimeInMinutes = 0;

            if (drawHour == true) offsetTimeInMinutes = 60;

            int finalSelectedIndex = selectedInfoIndex;
            if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {

                if (finalSelectedIndex == 0) {
                    if (drawHour == true) offsetTimeInMinutes = 60; // 1h
                } else if (finalSelectedIndex == 1) {
                    if (drawHour == true) offsetTimeInMinutes = 15; // 15min
                } else if (finalSelectedIndex == 2) {
                    if (drawHour == true) offsetTimeInMinutes = 60; // 1h
                } else if (finalSelectedIndex == 3) {
                    if (drawHour == true) offsetTimeInMinutes = 360; // 6h
                } else if (finalSelectedIndex == 4) {
                    if (drawHour == true) offsetTimeInMinutes = 1440; // 1d
                }
            }
            else
            {
                if (startFromHistoryForDay == false) {
                    if (finalSelectedIndex == 1) {
                        if (drawHour == true) offsetTimeInMinutes = 15;
                    } else if (finalSelectedIndex == 3) {
                        if (drawHour == true) offsetTimeInMinutes = 360;
                    } else if (finalSelectedIndex == 4) {
                        if (drawHour == true) offsetTimeInMinutes = 1440;
                    }
                }
                else
                {
                    if (finalSelectedIndex == 2) {
                        if (drawHour == true) offsetTimeInMinutes = 360;
                    } else if (finalSelectedIndex == 3) {
                        if (drawHour == true) offsetTimeInMinutes = 1440;
                    }
                }
            }
            return offsetTimeInMinutes;
        }

        /**
         * Window length in seconds for the selected page, counted back from drawUTCStop. The today
         * page measures from the Date that RMsetDate builds with hour, minute and second 0; if
         * that is 00:00:00 of the same day, a stop at 14:30:00 gives 52200 s. Fixed pages use
         * 3600, 86400, 604800 or 2592000 s, and an index without a branch returns 0, an empty
         * window.
         */
        long getRangeTimeInSecondsForSelectedIndex()
        {
            long totalTimeInSeconds = 0;

            int finalSelectedIndex = selectedInfoIndex;
            if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
                Date stopDate = new Date(drawUTCStop * 1000);
                int seconds = 0;
                int minutes = 0;
                int hours = 0;
                Date utcMidnight = GlobalData.RMsetDate(stopDate, hours, minutes, seconds);
                long utcLessDate = utcMidnight.getTime() / 1000;

                // Draw Area definition in seconds
                if (startFromHistoryForDay == false) {
                    if (finalSelectedIndex == 0) {
                        totalTimeInSeconds = drawUTCStop - utcLessDate; // today
                    } else if (finalSelectedIndex == 1) {
                        totalTimeInSeconds = (long) 60 * 60; // 1h
                    } else if (finalSelectedIndex == 2) {
                        totalTimeInSeconds = (long) 24 * 60 * 60; // 24h
                    } else if (finalSelectedIndex == 3) {
                        totalTimeInSeconds = (long) 24 * 60 * 60 * 7; // 7d
                    } else if (finalSelectedIndex == 4) {
                        totalTimeInSeconds = (long) 24 * 60 * 60 * 30; // 30d
                    }
                }
                else
                {
                    if (finalSelectedIndex == 0) {
                        totalTimeInSeconds = drawUTCStop - utcLessDate; // today
                    } else if (finalSelectedIndex == 1) {
                        totalTimeInSeconds = (long) 24 * 60 * 60; // 24h
                    } else if (finalSelectedIndex == 2) {
                        totalTimeInSeconds = (long) 24 * 60 * 60 * 7; // 7d
                    } else if (finalSelectedIndex == 3) {
                        totalTimeInSeconds = (long) 24 * 60 * 60 * 30; // 30d
                    }
                }
            }
            else
            {
                if (startFromHistoryForDay == false) {
                    if (finalSelectedIndex == 0) {
                        totalTimeInSeconds = (long) 24 * 60 * 60; // 24h
                    } else if (finalSelectedIndex == 1) {
                        totalTimeInSeconds = (long) 60 * 60; // 1h
                    } else if (finalSelectedIndex == 2) {
                        totalTimeInSeconds = (long) 24 * 60 * 60; // 24h
                    } else if (finalSelectedIndex == 3) {
                        totalTimeInSeconds = (long) 24 * 60 * 60 * 7; // 7d
                    } else if (finalSelectedIndex == 4) {
                        totalTimeInSeconds = (long) 24 * 60 * 60 * 30; // 30d
                    }
                }
                else
                {
                    if ((finalSelectedIndex == 0) || (finalSelectedIndex == 1)) {
                        totalTimeInSeconds = (long) 24 * 60 * 60; // 24h
                    } else if (finalSelectedIndex == 2) {
                        totalTimeInSeconds = (long) 24 * 60 * 60 * 7; // 7d
                    } else if (finalSelectedIndex == 3) {
                        totalTimeInSeconds = (long) 24 * 60 * 60 * 30; // 30d
                    }
                }
            }

            return totalTimeInSeconds;
        }

    // ##########################################################################

    void updateGUICompletely(boolean allValues)
    {
        // Full redraw in a fixed order: footer battery, optionally a new stop time, alarm text and
        // circle colour, zeroed totals, page titles, then updateDrawView, which filters, draws and
        // fills the value label. initBasicValues has to come before updateDrawView because
        // filterData sets only the current page's total. allValues false keeps the current
        // drawUTCStop.
        updateBatteryInfo();
        if (allValues == true) {
            updateStopDate(); // Maximum date
        }

        RMDbgLog.i("RMINFO", "RainStart: Stopdate " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStop));

        updateMaximumAlarmInfo(alertSettings);

        // ### Final display (linear->bar packet)
        initBasicValues();
        updateCircleDescription();
        updateDrawView(); // update Values
        updateCircleValue(100); // Update values

    }

    // ##########################################################################

    void initBasicValues() {

        // Every total back to 0 ticks; pages whose window has no records keep this value.
        rainToday = 0.0f;
        rainLast24Hours = 0.0f;
        rainLastHour = 0.0f;
        rainMaximumLast24Hour = 0.0f;
        rainLast7Days = 0.0f;
        rainLast30Days = 0.0f;
        rainMaximumLast7Days = 0.0f;
    }

    void actionFakeData(int mode) {

        // With the cache deleted first, the load below can only find data stored right after
        // generation in mode 1; otherwise the sample data is generated again.
        deleteMeasurementsFromApplicationCache();

        // XOR with true flips the flag.
        useFakeData = useFakeData ^ true;

        if (useFakeData == true) {

            buttonFakeData.setText("Sample");
            if (mode == 1) {
                buttonFakeData.setText("Sample new");
                generateWeatherDataHourFromFile(20000);
                storeMeasurementsInApplicationCache();
            }
            if (loadMeasurementsFromApplicationCache() == false) {
                RMDbgLog.i("RMINFO", "RainSensorStart: load test data from file (txt)");
                generateWeatherDataHourFromFile(20000); // first run
            } else {
                RMDbgLog.i("RMINFO", "RainSensorStart: load test data from cache (binary)");
            }
            updateMaximumAlarmInfo(alertSettings);
        }
        else
        {
            buttonFakeData.setText("Sensor");

            // Back to sensor data: the sample set is removed from the cache, the cache load inside
            // the next call finds nothing, and the dashboard measurements are merged and drawn.
            deleteMeasurementsFromApplicationCache();
            generateWeatherDataFromFileAndDashboard(false);
            updateGUICompletely(true);// update stop date
        }

        updateStopDate(); // Maximum date
        updateDrawView(); // update labels and circle

    }

    void actionChangeMode() {

        // Relative versus running total only matters without buckets, because filterData
        // accumulates the ranges only when the bucket width is 0.
        drawRelative = drawRelative ^ true;

        if (drawRelative == true) {
            buttonMode.setText("Relatively");
        }
        else
        {
            buttonMode.setText("Absolutely");
        }
        updateDrawView(); // update labels and circle

    }

    void actionMMTick() {

        drawMM = drawMM ^ true;

        if (drawMM == true) {
            buttonMMTick.setText("mm");
        }
        else
        {
            buttonMMTick.setText("Ticks");
        }
        updateDrawView(); // update labels and circle

    }

    void actionHourTick() {

        // Switching buckets on also forces relative values: drawRelative is set false and
        // actionChangeMode flips it back to true, updating its button text and drawing once before
        // this method draws again.
        drawHour = drawHour ^ true;

        if (drawHour == true) {
            buttonHourTick.setText("1 Hour");
            drawRelative = false;
            actionChangeMode(); // back, set relative values
        }
        else
        {
            buttonHourTick.setText("1 Tick");
        }
        updateDrawView(); // update labels and circle

    }

    void actionDelete() {

        // Delete File
        deleteMeasurementsFromApplicationCache();

        // Second step: Delete from arrays, redraw
        arrayMesRec = new ArrayList<RMRainSensorMeasurementRecord>();
        arrayProcessedRangeRec = new ArrayList<RMRainSensorRangeRecord>();

        // With the list empty, updateStopDate leaves drawUTCStop unchanged and drawData shows the
        // no-data text.
        updateGUICompletely(true); // update everything
    }

    // ##########################################################################

    void generateWeatherDataHourFromFile(int limit)
        {

            // Builds sample tick records from the text resource raw/produkt_hannover_1. The text
            // is split at ';' and read in groups of six tokens starting at token 7: the first
            // eight characters of token l are parsed as yyyyMMdd, and token l+3 as the rainfall in
            // millimetres. Each amount becomes whole ticks, each tick a record with rf 1;
            // generation stops once more than limit records exist, so the total can exceed limit
            // by one amount's ticks.
            arrayMesRec = new ArrayList<RMRainSensorMeasurementRecord>();
            arrayProcessedRangeRec = new ArrayList<RMRainSensorRangeRecord>();

            String xmlStringPartHistory = readTextFile(getResources().openRawResource(getResources().getIdentifier("raw/produkt_hannover_1","txt",getPackageName())));

            RMDbgLog.i("RMINFO", "file size " + xmlStringPartHistory.length());

            String[] lineArray = xmlStringPartHistory.split(";");
            ArrayList<String> array = new ArrayList<String>(Arrays.asList(lineArray));

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.GERMAN);
            Date lastDate = new Date(); // current time
            Integer totalTicks = 0;
            Integer datasetTicks = 0;
            Integer maximumTicks = 0;
            long utcTimeStart = 0;

            ArrayList<RMRainSensorMeasurementRecord> filledArrray = new ArrayList<RMRainSensorMeasurementRecord>();

            for (int l = 7; l < array.size(); l += 6) {

                String dateTime = array.get(l + 0);
                String datePart = dateTime.substring(0, 8);
                String hourPart = dateTime.substring(8, 10);
                String value = array.get(l + 3);

                try
                {
                    // A date that fails to parse keeps the previous lastDate; the hour text is
                    // only checked as a number and does not enter the timestamp.
                    lastDate = simpleDateFormat.parse(datePart);
                    Integer.parseInt(hourPart);

                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
                catch (NumberFormatException e)
                {
                }

                float fValue = 0.0f;
                try
                {
                    fValue = Float.parseFloat(value);
                }
                catch (NumberFormatException em)
                {
                 }
                // Rounds up to whole ticks: an amount of 2.5 click sizes gives 2 from the division
                // and a third tick from the remainder. A value that does not parse counts as 0
                // ticks.
                Integer intValue = (int) (fValue / RMGlobalData.RAIN_SENSOR_CLICK_IN_MM);
                if ((float)intValue * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM < fValue) intValue++; // final ticks
                if (intValue > maximumTicks) {
                    maximumTicks = intValue;
                    RMDbgLog.i("RMINFO", datePart + ":" + intValue);
                }

                for (int i = 0; i < intValue; i++)
                {
                    totalTicks++;
                    datasetTicks++;
                    // Spreads the ticks evenly over 3600 s. Example: 4 ticks give delta 900 and
                    // timestamps at the parsed date plus 60, 960, 1860 and 2760 s.
                    long delta = 3600 / intValue;

                    RMRainSensorMeasurementRecord mesRec = new RMRainSensorMeasurementRecord();
                    mesRec.idx = "";
                    mesRec.rf = 1;

                    mesRec.ts = (lastDate.getTime() / 1000 ) + 60 + (delta * i);  // ticks spread over the hour

                    // Timestamps that go backwards are only logged; the records stay in input
                    // order.
                    if (mesRec.ts < utcTimeStart)
                    {
                        Date oldDate = new Date(utcTimeStart * 1000);
                        RMDbgLog.i("RMINFO", "..");
                        RMDbgLog.i("RMINFO", "UTC olddate  " + oldDate);
                        RMDbgLog.i("RMINFO", "UTC negative " + lastDate);
                        RMDbgLog.i("RMINFO", "..");
                    }
                    utcTimeStart = mesRec.ts;
                    filledArrray.add(mesRec);
                }

                if (filledArrray.size() > limit) break; // limit data

            } // for l


            // The list is stored and immediately reloaded, so arrayMesRec ends up as the
            // deserialised copy from the cache file.
            arrayMesRec = filledArrray;
            updateStopDate();
            storeMeasurementsInApplicationCache();
            loadMeasurementsFromApplicationCache();
        }

        /**
         * Reads the whole stream in 1 KB blocks and closes both streams. An IOException ends
         * reading and returns what was read so far; toString() decodes with the platform default
         * charset.
         */
        public String readTextFile(InputStream inputStream)
        {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            byte buf[] = new byte[1024];
            int len;
            try {
                while ((len = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }
                outputStream.close();
                inputStream.close();
            } catch (IOException e) {

            }
            return outputStream.toString();
        }

    void generateServerWeatherDataOLd()
    {
        // Replaces the measurements with a sorted copy of the dashboard record's list, without
        // using the cache.
        arrayMesRec = new ArrayList<RMRainSensorMeasurementRecord>();
        arrayProcessedRangeRec = new ArrayList<RMRainSensorRangeRecord>();

        ArrayList<RMRainSensorMeasurementRecord> filledArrray = new ArrayList<RMRainSensorMeasurementRecord>(sensorDeviceRec.measurementsRainSensor);
        Collections.sort(filledArrray);
        arrayMesRec = new ArrayList<RMRainSensorMeasurementRecord>(filledArrray);

    }

    // ##########################################################################

    void generateWeatherDataFromFileAndDashboard(boolean checkUTC)
        {

            // Starts from the cache file: loadMeasurementsFromApplicationCache replaces
            // arrayMesRec and leaves it empty when there is no usable file.
            arrayMesRec = new ArrayList<RMRainSensorMeasurementRecord>();
            arrayProcessedRangeRec = new ArrayList<RMRainSensorRangeRecord>();

            loadMeasurementsFromApplicationCache();

            long timeFile = 0;
            if (arrayMesRec.size() > 0) {
                // Newest cached time, from the last element; below, the dashboard time comes from
                // the first element after sorting.
                timeFile = arrayMesRec.get(arrayMesRec.size() - 1).ts;
            }

            ArrayList<RMRainSensorMeasurementRecord> filledArrray = new ArrayList<RMRainSensorMeasurementRecord>(sensorDeviceRec.measurementsRainSensor);
            Collections.sort(filledArrray);

            long timeDash = 0;
            if (filledArrray.size() > 0) {
                timeDash = filledArrray.get(0).ts;
            }

            if (checkUTC == false)
            {
                // Without the time check the dashboard list is always merged.
                handleLoadedDataMeasurements(filledArrray, "generate from dashboard");
            }
            else
            {
                // Server time older OR No file yet?
                RMDbgLog.i("RMINFO", "Dashboard time: " + GlobalData.RMgetTimeDateStringFromGlobalSettings(timeDash));
                RMDbgLog.i("RMINFO", "File      time: " + GlobalData.RMgetTimeDateStringFromGlobalSettings(timeFile));

                // Downloads when the dashboard data starts after the cache ends, or when there is
                // no cache. Example: cache ends at 1000 and dashboard starts at 1200, so history
                // is fetched; if the dashboard starts at 900 the lists overlap and are merged
                // directly. Equal times merge nothing, and in the download branch the dashboard
                // list is not merged here.
                if ((timeDash > timeFile) || (timeFile <= 0)) // server newer?, no file yet? -> history
                {
                    startHistoryDownload();
                }
                else
                {
                    if (timeDash != timeFile) // newer in a file?
                    {
                        handleLoadedDataMeasurements(filledArrray, "generate file and dashboard");
                    }
                }
            }
        }

        void updateStopDate()
        {

            // Acts only when measurements exist: in normal mode the stop time becomes now, in
            // history-for-day mode it keeps the intent's value. drawUTCStart collapses onto the
            // stop time until updateDrawView computes the window start.
            if (arrayMesRec.size() > 0) {

                RMRainSensorMeasurementRecord point = arrayMesRec.get(arrayMesRec.size() - 1);

                Date date = new Date();
                long now = date.getTime() / 1000 ;

                RMDbgLog.i("RMINFO", "Actual date       :    " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(now));

                if (startFromHistoryForDay == false) {
                    drawUTCStop = date.getTime() / 1000;
                }
                RMDbgLog.i("RMINFO", "Newest date : " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStop));
                drawUTCStart = drawUTCStop;
            }
        }

    void updateMaximumAlarmInfo(RMRainSensorAlarmSettingsRecord alert)
    {

        int greenColor = getResources().getColor(R.color.RMColor_RainSensor_Green);

        // Icon first: the pencil when an alert is active, else the plus icon with both alert texts
        // reset.
        if (alert.isAlertActive() == true) {
            Bitmap bitmap = GlobalData.globalTheme.getSymbolForPencil();
            imageAddAlert.setImageBitmap(bitmap);
        } else {
            labelSetAlert.setText(NSLocalizedString(R.string.SENSOR_14));
            labelAlertInfo.setText("");
            imageAddAlert.setImageResource(R.drawable.fa_plus_circle_invert);
        }

        int pValue = -1;

        // Alarm texts and the circle colour are only computed in normal mode; in history-for-day
        // mode pValue stays -1.
        if ((alert != null) && (startFromHistoryForDay == false))
        {
            if (alert.rbalarmactive == true) {
                imageUmbrella.setVisibility(View.VISIBLE);
            }
            else
            {
                imageUmbrella.setVisibility(View.INVISIBLE);
            }

            // Alarm 36/72h
            if (alert.rhialarmactive == true)
            {
                // High-rain alarm text: ">limit unit/hours h" with the current percentage on a
                // second line. Example: limit 20, 24 h and rhiap 80 give ">20 <unit>/24 h" and "80
                // %", and 80 falls into the orange band below.
                float inchFactor = alert.rhialarm;
                String unitPostfix = ">%.0f %s/%d h";
                if (GlobalData.setting_Units_use_mm == false) {
                    inchFactor = Units.getInchFromMM(alert.rhialarm);
                }

                // A negative percentage is shown as 0.
                float ap = (float) (sensorDeviceRec.rhiap.intValue());
                if (ap < 0.0f) ap = 0.0f;
                String alerts = String.format(Locale.ENGLISH, unitPostfix, inchFactor, arrayUnitsStr.get(0), (int) alert.rhitalarm);
                alerts += String.format("\n%.0f %%", ap);

                labelAlertInfo.setText(alerts);

                // Colour bands: up to 50 % green, up to 75 % yellow, up to 95 % orange, above that
                // red.
                if (ap <= 50.0f)
                {
                    pValue = greenColor;
                }
                else
                if (ap <= 75.0f)
                {
                    pValue = GlobalData.globalYellowColor;
                }
                else
                if (ap <= 95.0f)
                {
                    pValue = GlobalData.globalOrangeColor;
                }
                else
                {
                    pValue = GlobalData.globalRedColor;
                }
            }
            else
            {
                labelAlertInfo.setText("");
            }

            if (alert.rloalarmactive == true)
            {
                // Low-rain alarm text "<limit unit/hours h" replaces the default SENSOR_14 label.
                float alarm = alert.rloalarm;
                float displayValue = alarm;
                if (GlobalData.setting_Units_use_mm == false) {
                    displayValue = Units.getInchFromMM(alarm);
                }

                String alerts = String.format("<%.0f %s/%d h", displayValue, arrayUnitsStr.get(0), (int) alert.rlotalarm);
                labelSetAlert.setText(alerts);
            }
            else
            {
                labelSetAlert.setText(NSLocalizedString(R.string.SENSOR_14));
            }

        }

        // ### Red?
        int redColor = Color.red(pValue);
        // Splits the colour int into 0..1 components for the circle. With pValue -1, that is
        // 0xFFFFFFFF, every component is 255, so the ring is drawn with 1.0, 1.0, 1.0.
        int greenColor1 = Color.green(pValue);
        int blueColor1 = Color.blue(pValue);
        redrawCircleWithColor(((float)redColor / 255.0f), ((float)greenColor1 / 255.0f), ((float)blueColor1 / 255.0f));

    }

    float getMinimumTickTime(Integer minutes)
    {
        // Shortest time per tick, in hours, between consecutive records that both lie in
        // [drawUTCStop - minutes*3600, drawUTCStop]. Each pair gives ts difference divided by rf
        // difference seconds per tick; pairs with equal rf are skipped. Example: ts 1000 rf 5 and
        // ts 1300 rf 8 give 100 s, returned as about 0.0278. With no usable pair the result is
        // 1000000/3600.
        float value = 1000000.0f;
        long s      = drawUTCStop;
        long r      = minutes * 60 * 60;
        long min    = s - r;
        int  first  = 0;

        long maxIndexes = arrayMesRec.size() - 1;
        for (int i = 0 ; i < (int)maxIndexes; i++)
        {
            RMRainSensorMeasurementRecord mesRec1 = arrayMesRec.get(i);
            RMRainSensorMeasurementRecord mesRec2 = arrayMesRec.get(i+1);

            if ((mesRec1.ts >= min) && (mesRec1.ts <= s))
            {
                if ((mesRec2.ts >= min) && (mesRec2.ts <= s))
                {

                    long diff = mesRec2.rf - mesRec1.rf;
                    if (diff != 0) {

                        // Both operands are long, so the division truncates before the float
                        // conversion: 301 s over 3 ticks gives 100, not 100.33.
                        float t = (mesRec2.ts - mesRec1.ts) / diff; // seconds per tick

                        if (first == 0) {
                            value = t;
                            first = 1;
                        }
                        else
                        {
                            if (t < value) value  = t;
                        }
                    }
                }
            }

            // Scanning ends once the later record is past the window, relying on ascending ts.
            if (mesRec2.ts > s) break;
        }

        value = value / 3600;
        return value;
    }

    // ##########################################################################

    boolean loadMeasurementsFromApplicationCache()
    {

        // Reads the per-sensor file "RMMeasurementsCache_<sensorID>.xml" from app-private storage
        // with Java object serialisation, despite the suffix. arrayMesRec is cleared first, so
        // after a failure it stays empty. A stored empty list counts as success; a non-list
        // object, a list whose first element is not a measurement record, or any Throwable such as
        // a missing file counts as failure.
        arrayMesRec = new ArrayList<RMRainSensorMeasurementRecord>();
        Object readRawData = null;

        String fileName = String.format("RMMeasurementsCache_%s", sensorRec.sensorID);
        fileName += ".xml";

        boolean success = true;
        try
        {
            FileInputStream fin = openFileInput(fileName);
            ObjectInputStream oin = new ObjectInputStream(fin);
            readRawData = oin.readObject();

            if (readRawData instanceof ArrayList)
            {
                ArrayList<RMRainSensorMeasurementRecord> arr = (ArrayList<RMRainSensorMeasurementRecord>) readRawData;
                if (arr.size() > 0)
                {
                    if (arr.get(0) instanceof RMRainSensorMeasurementRecord)
                    {
                        arrayMesRec = new ArrayList<RMRainSensorMeasurementRecord>(arr);
                    }
                    else
                    {
                        success = false;
                    }

                }
            }
            else
            {
                success = false;
            }

        }
        catch (Throwable t)
        {
            RMDbgLog.i("RMINFO", "RainSensorStart: loadMeasurementsFromApplicationCache Exception: " + t.toString());
            success = false;
        }

        if (success == true)
        {
            RMDbgLog.i("RMINFO", "RainSensorStart: loadMeasurementsFromApplicationCache " + arrayMesRec.size() + " datasets");
        }
        else
        {
            RMDbgLog.i("RMINFO", "RainSensorStart: loadMeasurementsFromApplicationCache error");
        }
        return success;
    }

    void storeMeasurementsInApplicationCache()
    {
        // Overwrites the same per-sensor file with the serialised arrayMesRec; failures are only
        // logged, so callers cannot tell whether the cache was written.
        String fileName = String.format("RMMeasurementsCache_%s", sensorRec.sensorID);
        fileName += ".xml";

        try
        {
            FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);

            os.writeObject(arrayMesRec);
            os.flush();
            os.close();

            RMDbgLog.i("RMINFO", "RainSensorStart: storeMeasurementsInApplicationCache, The contents are saved in the file '" + fileName + "' " + new File(getFilesDir(), fileName).length() + " bytes");

        }
        catch (Throwable e)
        {
            RMDbgLog.i("RMINFO", "RainSensorStart: storeMeasurementsInApplicationCache, Exception: " + e.toString());
        }

    }

    boolean deleteMeasurementsFromApplicationCache()
    {
        String fileName = String.format("RMMeasurementsCache_%s", sensorRec.sensorID);
        fileName += ".xml";
        // Deletion goes through GlobalData.deleteCatalogInApplicationCache; a false result is
        // logged and returned.
        boolean success = GlobalData.deleteCatalogInApplicationCache(fileName);
        if (success == false)
        {
            RMDbgLog.i("RMINFO", "RainSensorStart: error deleting file '" + fileName + "'");
        }
        return success;
    }

    // ##########################################################################

    void initDrawViewCircle()
    {

        // Builds the circle bitmap as a square of the placeholder's smaller side scaled by
        // masterZoomScale, e.g. 600 x 500 at zoom 1.25 gives 625, and keeps that side in
        // circleSizeInPixel. The first ring is drawn with 0, 0, 1 until updateMaximumAlarmInfo
        // picks the colour.
        int width = imageCircle.getWidth();
        int height = imageCircle.getHeight();

        imageCircle.setBackgroundColor(Color.TRANSPARENT); // remove text from XML, only used for layout

        int side = width;
        if (height < width) side = height;

        side = (int) (side * masterZoomScale);
        circleSizeInPixel = side;

        drawViewCircle = new RMRemoteDrawView((int) side, (int) side, imageCircle, "Circle");
        drawViewCircle.drawInitImage(null);
        drawViewCircle.drawDircectly = 0;

        redrawCircleWithColor(0.0f, 0.0f, 1.0f);
    }

    void redrawCircleWithColor(float red, float green, float blue)
    {

        // Returns early while the circle view is not built. Thirty arcs with radii shrinking by
        // 0.5 px form a ring about 15 px thick: for a 400 px bitmap the radii run from 199 down to
        // 184.5. The colour components are printed with one decimal, so 0.392 becomes 0.4.
        if (drawViewCircle == null) return;

        float r = drawViewCircle.bitmapWidth / 2;
        float x = drawViewCircle.bitmapWidth / 2;
        float y = drawViewCircle.bitmapHeight / 2;

        drawViewCircle.insertElementByString("d;");
        drawViewCircle.insertElementByString("n;");

        drawViewCircle.insertElementByString("c;0.8;0.8;0.8;0");
        drawViewCircle.insertElementByString("r;0;0;1000;1000;1");

        // red, green, blue, alpha
        String colorString = String.format(Locale.ENGLISH, "c;%.1f;%.1f;%.1f;1", red, green, blue);
        drawViewCircle.insertElementByString(colorString);

        for (int i = 0; i < 30; i++) {

            colorString = String.format(Locale.ENGLISH, "a;%.1f;%.1f;%.1f;0.0;6.3;0;0", x, y, (r - (i * 0.5) - 1));
            drawViewCircle.insertElementByString(colorString);
        }
        drawViewCircle.insertElementByString("u;");

    }

    void initDrawViewGraph()
    {
        RelativeLayout bgLayout = (RelativeLayout) findViewById(R.id.RMRainSensorStart_layout_Graph);
        int width = bgLayout.getWidth();
        int height = bgLayout.getHeight();

        // Layout size converted to bitmap pixels with the zoom factor.
        width *= masterZoomScale;
        height *= masterZoomScale;

        bgLayout.setBackgroundColor(Color.TRANSPARENT);

        // ### Virtual scaling factor
        float density = getResources().getDisplayMetrics().density;
        float widthScale = width / 1;
        // widthScale equals width, so scale is 1 for any non-zero width and the size stays
        // unchanged.
        float scale = (int) ((float) width / widthScale);
        width = (int) ((float) width / scale);
        height = (int) ((float) height / scale);

        // Graph and info views share one size; the info view lies over the graph and holds only
        // the touch marker, so it can be cleared without redrawing the bars.
        drawViewGraph = new RMRemoteDrawView(width, height, imageGraph, "Graph");
        drawViewGraph.drawInitImage(null);
        drawViewGraph.drawDircectly = 0;

        // ### Info Layer
        drawViewInfo = new RMRemoteDrawView(width, height, imageInfo, "Info");
        drawViewInfo.drawInitImage(null);
        drawViewInfo.drawDircectly = 0;

        // Touch x is mapped from view pixels to bitmap pixels by dividing by view width / bitmap
        // width: a 1080 px view over an 864 px bitmap gives 1.25, so x 540 becomes 432; y is
        // passed unscaled. Down, move and up pan the marker and dim the circle on first contact;
        // other actions clear the info layer, restore the labels and fade the circle in. Returning
        // false lets the click listener run too.
        imageInfo.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getAction();
                if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_MOVE))
                {
                    float x = event.getX();
                    float y = event.getY();

                    // Scale
                    float xPixel = x / (float) ((float) imageInfo.getWidth() / (float) drawViewInfo.bitmapWidth);

                    // x,y = emulate mouse
                    panHandler(xPixel, y);

                    if (infoLayerTouched == false) {
                        fadeCircleIn(false);
                    }
                    infoLayerTouched = true;
                }
                else
                {
                    RMDbgLog.i("RMINFO", "onTouch Motion event " + action);
                    infoLayerTouched = false;
                    drawViewInfo.insertElementByString("d;");
                    drawViewInfo.insertElementByString("u;");
                    updateCircleDescription(); // reset description labels
                    updateCircleValue(5);
                    fadeCircleIn(true);
                }
                return false;
            }
        });

        // A click after lifting the finger clears the marker and restores the circle, since
        // ACTION_UP alone keeps the marker shown.
        imageInfo.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                RMDbgLog.i("RMINFO", "onClick  Event");
                drawViewInfo.insertElementByString("d;");
                drawViewInfo.insertElementByString("u;");
                updateCircleDescription(); // reset description labels
                updateCircleValue(6);
                fadeCircleIn(true);
                infoLayerTouched = false;
            }

        });

        // Initial graph content is one rectangle over the bitmap, committed at once; debug mode
        // adds a tinted rectangle on the info layer.
        drawViewGraph.insertElementByString("c;0.8;0.8;0.8;0");
        String commands = String.format(Locale.ENGLISH, "r;0;0;%d;%d;0", drawViewGraph.bitmapWidth, drawViewGraph.bitmapHeight - 1);
        drawViewGraph.insertElementByString(commands);
        drawViewGraph.insertElementByString("u;");

        if (GlobalData.setting_show_debug_info == true) {
            drawViewInfo.insertElementByString("c;1.0;0.8;0.8;0.3");
            commands = String.format(Locale.ENGLISH, "r;0;0;%d;%d;0", drawViewGraph.bitmapWidth, drawViewGraph.bitmapHeight - 1);
            drawViewInfo.insertElementByString(commands);
        }

        drawViewInfo.insertElementByString("u;");

    }

    void panHandler(float x, float y)
    {

        // Positions left of 0, right of the graph width or above the top reset the labels, clear
        // the info layer and fade the circle in; only other positions look up a value.
        if ((x < 0.0f) || (x > drawViewGraph.width) || (y < 0.0f)) {

            updateCircleValue(9);
            updateCircleDescription(); // reset description labels

            drawViewInfo.insertElementByString("d");
            drawViewInfo.insertElementByString("u");
            fadeCircleIn(true);
            return;
        }

        updateMeasurementInfo(x);
    }

    void updateMeasurementInfo(float xPixelUnscaled)
    {
        // Shows the range under pixel x: converts x to a timestamp with the info view's scale,
        // which filterData sets to match the graph, then walks arrayProcessedRangeRec to the first
        // matching range. Outside debug mode it draws a highlight bar from the baseline to the
        // range's top, then writes the range's rain into the selected page's value label and its
        // time span into the title.
        float x = xPixelUnscaled;

        // Pixel offset of the base line
        float f = getResources().getDisplayMetrics().density;
        // Baseline offset in pixels, the same formula drawData uses: density 2 and zoom 1 give 30
        // px above the bottom edge.
        f = f * (float) masterZoomScale * 15.0f;

        int viewIndex = selectedInfoIndex;

        RMRemoteDrawView drawView = drawViewInfo;

        drawViewInfo.insertElementByString("c;0;0;0;0");

        drawView.insertElementByString("d");

        long timeStamp = (long) drawView.convertXPixelToValue(x);

        if (GlobalData.setting_show_debug_info == true) {

            drawViewInfo.insertElementByString("c;1.0;0.0;0.0;1");

            String commands = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", x, 0.0f, x, 200.0f);
            drawView.insertElementByString(commands);

            String dateRec = GlobalData.RMgetTimeDateStringFromGlobalSettings(timeStamp);
            String labelDescription = "";
            if (x < (drawView.width / 2)) {
                labelDescription = String.format(Locale.ENGLISH, "t;%.1f;10;10;l;%s", x + 10, dateRec);
            } else {
                labelDescription = String.format(Locale.ENGLISH, "t;%.1f;10;10;r;%s", x - 10, dateRec);
            }
            drawView.insertElementByString(labelDescription);
        }

        long cnt = 0;

        while (cnt < arrayProcessedRangeRec.size()) {

            boolean skip = false;

            RMRainSensorRangeRecord mark = arrayProcessedRangeRec.get((int) cnt);

            // With buckets a range matches when tsStart <= t <= tsStop; without buckets only the
            // upper bound applies, so the first measurement at or after t matches.
            if ((timeStamp < mark.tsStart) && (drawHour ==true))
            {
                skip = true;
            }

            if (timeStamp > mark.tsStop)
            {
                skip = true;
            }

            if (skip == false) {

                Point halfPoint = drawViewGraph.convertValueToPixel(mark.tsStart, mark.v);

                String timeStamp1 = GlobalData.RMgetTimeDateStringFromGlobalSettings(mark.tsStart);
                // Example: a bucket from 5000 to 8599 is described as ending at 8600, the next
                // bucket's start, so consecutive ranges read as touching intervals.
                String timeStamp2 = GlobalData.RMgetTimeDateStringFromGlobalSettings(mark.tsStop + 1);

                if (GlobalData.setting_show_debug_info == true) {

                    // ### Marker line
                    drawViewInfo.insertElementByString("c;0;1;0;1");
                    String commands = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", (float) halfPoint.x, 0.0f, (float) halfPoint.x, 200.0f);
                    drawViewInfo.insertElementByString(commands);

                    // ### Marker date
                    String labelDescription = "";
                    if (x < (drawViewInfo.width / 2)) {
                        labelDescription = String.format(Locale.ENGLISH, "t;%.1f;20;10;l;%d %s", x + 10, mark.v, timeStamp1);
                    } else {
                        labelDescription = String.format(Locale.ENGLISH, "t;%.1f;20;10;r;%d %s", x - 10, mark.v, timeStamp1);
                    }
                    drawViewInfo.insertElementByString("c;1;1;1;1");
                    drawViewInfo.insertElementByString(labelDescription);

                }

                else
                {

                    Point marker0 = drawViewGraph.convertValueToPixel(drawUTCStart, 0.0);
                    marker0.y = (int) (marker0.y - f);

                    Point marker1 = drawViewGraph.convertValueToPixel(mark.tsStart, mark.v);
                    Point marker2 = drawViewGraph.convertValueToPixel(mark.tsStop, mark.v);
                    marker1.y = (int) (marker1.y - f);
                    marker2.y = (int) (marker2.y - f);

                    // Highlight width is the bucket width less 2 px when wider than 3 px, keeping
                    // a gap to the neighbours; its height runs from the baseline to the bar top.
                    float dX = (float) (marker2.x - marker1.x);
                    if (dX > 3) dX -= 2;

                    float dY = (float) (marker1.y - marker0.y);

                    String color = String.format(Locale.ENGLISH, "c;0.83;0.68;0;1");
                    drawViewInfo.insertElementByString(color);

                    color = String.format(Locale.ENGLISH, "r;%.1f;%.1f;%.1f;%.1f;1", (float) marker1.x, (float) marker0.y, dX, dY);
                    drawViewInfo.insertElementByString(color);

                }

                // ### Circle Value
                TextView labelView = arrayLabelCircleValue.get(viewIndex);
                // mark.v is a tick count; the click size turns it into millimetres, then inches if
                // the mm setting is off, shown with two decimals.
                float mes = mark.v * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM;
                if (GlobalData.setting_Units_use_mm == false) {
                    mes = Units.getInchFromMM(mes);
                }
                labelView.setText(String.format(Locale.ENGLISH, "%.2f %s", mes, arrayUnitsStr.get(0)));

                // Circle Description
                TextView labelViewD = arrayLabelCircleDescription.get(viewIndex);
                // A range with no rain restores the page's normal value and title instead of
                // showing 0.00.
                if (mes > 0.0f) {

                    String rangeName = timeStamp1;
                    // In history-for-day mode with drawUTCStop at 23:59:59, the window starts at
                    // 23:59:59 of the day before, so every bucket starts one second before the
                    // hour; adding 1 shows 00:00:00 instead of 23:59:59.
                    if (startFromHistoryForDay == true) rangeName = GlobalData.RMgetTimeDateStringFromGlobalSettings(mark.tsStart + 1);

                    labelViewD.setText(String.format(Locale.ENGLISH, "%s\n%s", rangeName, timeStamp2));
                    labelView.setTextColor(GlobalData.globalYellowColor);
                } else {
                    updateCircleValue(102);
                    updateCircleDescription(); // reset description labels
                }
                // Only the first matching range is shown.
                break;

            } // skip
            cnt++;
        } // while

        drawViewInfo.insertElementByString("u");

    } // updateMeasurementInfo

    /**
     * Rebuilds the data of one page: keeps the records between drawUTCStop - timeInSeconds and
     * drawUTCStop, stores their tick sum in the page's rain field, builds ranges (fixed buckets or
     * one per measurement), fills each range's tick count, and sets the value and time scales of
     * both draw views. offsetTimeInSeconds is a bucket width in minutes, converted with *60 below.
     * drawViewGraph and drawViewInfo must already exist.
     */
    void filterData(long timeInSeconds, long offsetTimeInSeconds, int searchIndex) {

        // ### First filter current measurements

        long maxTime = drawUTCStop;
        long minTime = drawUTCStop - timeInSeconds;

        String date1 = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(minTime);
        String date2 = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(maxTime);

        RMDbgLog.i("RMINFO", String.format("RainStart: filter from %s to %s", date1, date2));

        ArrayList<RMRainSensorMeasurementRecord> filteredTimeArray = new ArrayList<RMRainSensorMeasurementRecord>();
        float sumHourValues = 0.0f;
        float gapAddValue   = 0.0f;
        // Each record in the window is copied into a new object, so the rf adjustment below leaves
        // arrayMesRec untouched; only positive rf values add to the sum, e.g. rf 1, 1 and 0 give
        // 2.
        for (RMRainSensorMeasurementRecord rec : arrayMesRec) {

            if ((rec.ts <= maxTime) && (rec.ts >= minTime))
            {
                RMRainSensorMeasurementRecord mes = new RMRainSensorMeasurementRecord();

                mes.copyData(rec);

                if (mes.rf > 0) {
                    sumHourValues += (float) mes.rf;
                }

                filteredTimeArray.add(mes);
            }

            // Breaking at the first record past the window relies on arrayMesRec being ascending
            // by ts.
            if (rec.ts > maxTime) break; // Stop
        }

        Collections.sort(filteredTimeArray); // simply by ts

        for (RMRainSensorMeasurementRecord mes : filteredTimeArray) {
            mes.rf = (int) (mes.rf - (int) gapAddValue);
        }

        float totalRain = sumHourValues - gapAddValue;
        // With no records in the window no total is written, and the page keeps the 0 from
        // initBasicValues.
        if (filteredTimeArray.size() == 0)
        {
            RMDbgLog.e("RMINFO", "RainStart: filter data, no data");
        }
        int finalSelectedIndex = selectedInfoIndex;

        if (filteredTimeArray.size() > 0) {

            if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {

                // History-for-day mode has no 1 h entry, so its indexes from 1 onward map one slot
                // further.
                if ((startFromHistoryForDay == true) && (finalSelectedIndex > 0)) finalSelectedIndex++;

                // Example: in history-for-day mode page 1 is the 24 h page; the shift above makes
                // it slot 2, rainLast24Hours, which updateCircleValue reads for that page.
                if (finalSelectedIndex == 0) {
                    rainToday = totalRain - gapAddValue;
                } else if (finalSelectedIndex == 1) {
                    rainLastHour = totalRain - gapAddValue;
                } else if (finalSelectedIndex == 2) {
                    rainLast24Hours = totalRain - gapAddValue;
                } else if (finalSelectedIndex == 3) {
                    rainLast7Days = totalRain - gapAddValue;
                } else if (finalSelectedIndex == 4) {
                    rainLast30Days = totalRain - gapAddValue;
                }
            }
            else
            {
                if (startFromHistoryForDay == false) {

                    // In the full-background layout pages 0 and 2 both fill rainLast24Hours; page
                    // 2 then shows rainMaximumLast24Hour, computed afterwards in updateDrawView.
                    if ((finalSelectedIndex == 0) || (finalSelectedIndex == 2)) rainLast24Hours = totalRain - gapAddValue;
                    else
                    if (finalSelectedIndex == 1) rainLastHour = totalRain - gapAddValue;
                    else
                    if (finalSelectedIndex == 3) rainLast7Days = totalRain - gapAddValue;
                    else
                    if (finalSelectedIndex == 4) rainLast30Days = totalRain - gapAddValue;
                }
                else
                {
                    if (finalSelectedIndex == 0) rainLast24Hours = totalRain - gapAddValue;
                    else
                    if (finalSelectedIndex == 1) rainLastHour = totalRain - gapAddValue;
                    else
                    if (finalSelectedIndex == 2) rainLast7Days = totalRain - gapAddValue;
                    else
                    if (finalSelectedIndex == 3) rainLast30Days = totalRain - gapAddValue;
                }
            }
        }

        // ### Setup points
        arrayProcessedRangeRec = new ArrayList<RMRainSensorRangeRecord>();

        ArrayList<RMRainSensorRangeRecord> rangeStoreArray = new ArrayList<RMRainSensorRangeRecord>();
        // Buckets of plusTime seconds run back to back from minTime while their start is before
        // maxTime, so the last one may end after maxTime. Example: an 86400 s window with a
        // 60-minute width gives 24 buckets, the first covering minTime to minTime + 3599.
        if (offsetTimeInSeconds > 0)
        {
            long plusTime = offsetTimeInSeconds * 60; // minutes in seconds

            long timeStart = minTime;

            while (timeStart < maxTime)
            {
                RMRainSensorRangeRecord rangeRec = new RMRainSensorRangeRecord();
                rangeRec.tsStart = timeStart;
                timeStart = timeStart + plusTime;
                rangeRec.tsStop = timeStart - 1;
                rangeStoreArray.add(rangeRec);
            }
        }
        else
        // ###  Timebound
        {
            // Without buckets each measurement becomes a zero-length range at its own ts.
            for (RMRainSensorMeasurementRecord mes : filteredTimeArray) {

                RMRainSensorRangeRecord rangeRec = new RMRainSensorRangeRecord();
                rangeRec.tsStart = mes.ts;
                rangeRec.tsStop = mes.ts;
                rangeRec.v = mes.rf;

                rangeStoreArray.add(rangeRec);
            }
        }

        // Fill filled Array
        int measurementMarker = 0;
        // One pass over the sorted records with a shared cursor: a record is added to the current
        // range while its ts is strictly below that range's tsStop, so a record exactly at tsStop
        // waits for the next range, and records after the last range are not counted.
        for (RMRainSensorRangeRecord timeRec : rangeStoreArray)
        {
            float rangeValue = 0.0f;

            while (measurementMarker < filteredTimeArray.size()) {

                RMRainSensorMeasurementRecord mes = filteredTimeArray.get(measurementMarker);

                if (mes.ts < timeRec.tsStop)
                {
                    rangeValue += (float) mes.rf;
                    measurementMarker++;
                }
                else
                {
                    break;
                }
            }

            timeRec.v = (long) rangeValue;
        }

        // Running total only without buckets and in absolute mode; example: values 2, 0 and 3
        // become 2, 2 and 5.
        if ((offsetTimeInSeconds == 0) && (rangeStoreArray.size() > 0) && (drawRelative == false))
        {
            float sumValue = 0.0f;
            for (RMRainSensorRangeRecord timeRec : rangeStoreArray) {

                sumValue += (float) timeRec.v;
                timeRec.v = (long) sumValue;
            }
        }

        // Calculate min and max
        int counter = 0;
        // totalRain is reused from here on as the largest range value; with no ranges it keeps the
        // tick sum computed above and minValue stays 0.
        float minValue = 0.0f;
        for (RMRainSensorRangeRecord timeRec : rangeStoreArray)
        {
            if (counter == 0)
            {
                minValue = 1.0f * timeRec.v;
                totalRain = 1.0f * timeRec.v;
            } else {
                if (timeRec.v < minValue) minValue = timeRec.v;
                if (timeRec.v > totalRain) totalRain = timeRec.v;
            }
            counter++;
        }


        // Normalize and refresh
        arrayProcessedRangeRec = rangeStoreArray;

        // The x axis spans minTime to maxTime across the bitmap. The y axis starts at 0 so bar
        // heights stay proportional, and its top lies 20 % above the largest value: largest value
        // 10 gives yTop 12, and a largest value of 0 gives yTop 1, so the scale is never
        // zero-high.
        drawViewGraph.height = drawViewGraph.bitmapHeight;
        drawViewGraph.width = drawViewGraph.bitmapWidth;
        drawViewGraph.xLeft = minTime;
        drawViewGraph.xRight = maxTime;

        date1 = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(minTime);
        date2 = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(maxTime);

        RMDbgLog.i("RMINFO", String.format("RainStart: filter from %s to %s", date1, date2));

        // Adjust scale
        drawMinValue = minValue;
        drawMaxValue = totalRain;
        drawViewGraph.yBottom = 0; // real 0, not minimum
        drawViewGraph.yTop = (double)totalRain * 1.2;
        if (drawViewGraph.yBottom == drawViewGraph.yTop) drawViewGraph.yTop += 1;

        drawViewGraph.updateScaleXY();

        // ### set scaling value for info layer also
        drawViewInfo.height = drawViewGraph.bitmapHeight;
        // The info view gets the same scales so updateMeasurementInfo converts touch pixels into
        // timestamps that match the drawn bars; its yTop is not raised when it would be 0.
        drawViewInfo.width = drawViewGraph.bitmapWidth;
        drawViewInfo.xLeft = minTime;
        drawViewInfo.xRight = maxTime;
        drawViewInfo.yBottom = 0;
        drawViewInfo.yTop = (double)totalRain * 1.2;
        drawViewInfo.updateScaleXY();

    }

    /**
     * Same page-to-field mapping as updateCircleValue; drawData uses it to decide whether to show
     * the no-rain text. An index without a branch returns 0.
     */
    float getMeasurementValueForSelectedIndex()
    {

        float value = 0.0f;
        int viewIndex = selectedInfoIndex;

        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {

            if (startFromHistoryForDay == false) {

                if (viewIndex == 0) {
                    value = rainToday;

                } else if (viewIndex == 1) {
                    value = rainLastHour;

                } else if (viewIndex == 2) {
                    value = rainLast24Hours;

                } else if (viewIndex == 3) {
                    value = rainLast7Days;

                } else if (viewIndex == 4) {
                    value = rainLast30Days;
                }
            }
            else
            {
                if (viewIndex == 0) {
                    value = rainToday;

                } else if (viewIndex == 1) {
                    value = rainLast24Hours;

                } else if (viewIndex == 2) {
                    value = rainLast7Days;

                } else if (viewIndex == 3) {
                    value = rainLast30Days;

                }
            }
        }
        else
        {

            if (startFromHistoryForDay == false) {
                if (viewIndex == 0) {

                    value = rainLast24Hours;

                } else if (viewIndex == 1) {

                    value = rainLastHour;

                } else if (viewIndex == 2) {

                    value = rainMaximumLast24Hour;

                } else if (viewIndex == 3) {

                    value = rainLast7Days;

                } else if (viewIndex == 4) {

                    value = rainLast30Days;
                }
            }
            else
            {
                if (viewIndex == 0) {

                    value = rainLast24Hours;

                } else if (viewIndex == 1) {

                    value = rainMaximumLast24Hour;

                } else if (viewIndex == 2) {

                    value = rainLast7Days;

                } else if (viewIndex == 3) {

                    value = rainLast30Days;
                }
            }
        }

        return value;
    }

    /**
     * Queues the graph for the ranges from filterData into drawViewGraph and commits it: reset,
     * baseline, start and stop time labels at the bottom corners, then one bar per bucket
     * (drawHour) or a line with dots through the points, then a no-data or no-rain message, and
     * last a refresh of the value label.
     */
    void drawData(ArrayList<RMRainSensorRangeRecord> arr, long offsetTimeInSeconds, int index) {

        float density = getResources().getDisplayMetrics().density;
        // Pixel offset of the base line
        float f = density * (float) masterZoomScale * 15.0f;

// ### Graph view

        String colorString = "c;0;0.5;0;1";
        String[] colorArray = colorString.split(";");
        ArrayList<String> colorGraphArray = new ArrayList<String>(Arrays.asList(colorArray));

        // Colour commands are split into token lists for updateGraph; the bar colour depends on
        // the background layout.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) colorString = "c;0.0;0.0;1.0;0.5";
        else
        colorString = "c;0.0;0.68;0.93;0.5";

        colorArray = colorString.split(";");
        ArrayList<String> colorBarArray = new ArrayList<String>(Arrays.asList(colorArray));

        // Master switch -> reset all
        drawViewGraph.insertElementByString("d;");
        // NULL
        drawViewGraph.insertElementByString("n;");

        if (GlobalData.setting_show_debug_info == true) {

            drawViewGraph.insertElementByString("c;1;0;0.8;1");
            String commands3 = String.format(Locale.ENGLISH, "t;%.1f;0;14;c;Values:%d, Min:%.0f, Max:%.0f ", drawViewGraph.width / 2, (long) arr.size(), drawMinValue, drawMaxValue);
            drawViewGraph.insertElementByString(commands3);

        }

        drawViewGraph.insertElementByString("c;0.5;0.5;0.5;1");
        // Baseline f pixels above the bottom; marker0 is the baseline point at drawUTCStart from
        // which every bar's height is measured.
        String commands = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", 0.0f, ((float) drawViewGraph.height - f), (float) drawViewGraph.width, ((float) drawViewGraph.height - f));
        drawViewGraph.insertElementByString(commands);

        Point marker0 = drawViewGraph.convertValueToPixel(drawUTCStart, 0.0);
        marker0.y = (int) (marker0.y - f);

        if (GlobalData.setting_show_debug_info == true) {

            drawViewGraph.insertElementByString("c;1;0;0.8;1");
            String commands2 = String.format(Locale.ENGLISH, "t;%.1f;0;10;c;Values:%d, Min:%.0f, Max:%.0f ", drawViewGraph.width / 2, (long) arr.size(), drawMinValue, drawMaxValue);
            drawViewGraph.insertElementByString(commands2);

        }

        // Write dates
        String dateRec1 = "";
        String dateRec2 = "";
        if (GlobalData.setting_show_debug_info == true)
        {
            drawViewGraph.insertElementByString("c;1;0;0.8;1");
            dateRec1 = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStart);
            dateRec2 = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStop);
        }
        else
        {
            drawViewGraph.insertElementByString("c;1;1;1;1");
            dateRec1 = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStart);
            dateRec2 = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStop);
        }

        int sizeOffset = (int) f;
        // Time labels sit on the baseline with text size f. Example: f 30 and height 300 give y
        // 270 and size 30, left-aligned at x 0 and right-aligned at the right edge.
        String labelMinMaxValue = String.format(Locale.ENGLISH, "t;0;%.0f;%.0f;l;%s", (float) ((float)drawViewGraph.height - sizeOffset), (float) sizeOffset, dateRec1);
        drawViewGraph.insertElementByString(labelMinMaxValue);
        labelMinMaxValue = String.format(Locale.ENGLISH, "t;%.0f;%.0f;%.0f;r;%s", (float) drawViewGraph.width, (float) ((float)drawViewGraph.height - sizeOffset), (float) sizeOffset , dateRec2);
        drawViewGraph.insertElementByString(labelMinMaxValue);

        boolean startDrawingGraph = false;

        if (arr.size() > 0)
        {
            startDrawingGraph = true;
        }

        if (startDrawingGraph == true)
        {

            if (drawHour == true)
            {
                drawViewGraph.updateGraph(colorGraphArray);
            }

            for (int i = 0; i < arr.size(); i++)
            {
                RMRainSensorRangeRecord mark = arr.get(i);
                RMRainSensorRangeRecord markNext = mark;

                // markNext is the following range, or the same range for the last one, so the last
                // line segment has zero length.
                if (i < (arr.size() - 1)) {
                    markNext = arr.get(i + 1);
                }

                long tsStart = mark.tsStart;
                long tsStop  = markNext.tsStop;

                // Bars span their own bucket from tsStart to tsStop; lines run from this range's
                // start to the next range's stop.
                if (drawHour == true)
                {
                    tsStop = mark.tsStop;
                }

                Point halfPoint = drawViewGraph.convertValueToPixel(tsStart, mark.v);
                Point halfPointNext = drawViewGraph.convertValueToPixel(tsStop, markNext.v);
                halfPoint.y = (int) (halfPoint.y - f);
                halfPointNext.y = (int) (halfPointNext.y - f);

                if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
                    drawViewGraph.insertElementByString("c;0.0;0.68;0.93;1");
                }
                else
                {
                    drawViewGraph.insertElementByString("c;0;0;0.7;1");
                }

                if (drawHour == true) {

                    float dX = (float) (halfPointNext.x - halfPoint.x);
                    // Bars wider than 3 px lose 2 * density pixels as a gap, narrower ones keep
                    // their width, and a zero width becomes 2 * density so every bucket stays
                    // visible; height runs from the baseline to the value.
                    if (dX > 3) dX -= (2 * density);
                    if (dX == 0.0f) dX = (2 * density);
                    float dY = (float) (halfPoint.y - marker0.y);

                    String color = String.format(Locale.ENGLISH, "r;%.1f;%.1f;%.1f;%.1f;1", (float) halfPoint.x, (float) marker0.y, dX, dY);
                    drawViewGraph.insertElementByString(color);
                } // hours

                else {

                    // Very simple linear graph
                    commands = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", (float) halfPoint.x, (float) halfPoint.y, (float) halfPointNext.x, (float) halfPointNext.y);
                    drawViewGraph.insertElementByString(commands);

                    drawViewGraph.updateGraph(colorBarArray);
                    commands = String.format(Locale.ENGLISH, "a;%.1f;%.1f;2;0.0;6.3;0;1", (float) halfPoint.x, (float) halfPoint.y);
                    drawViewGraph.insertElementByString(commands);

                    // The last point gets a second dot at markNext, which for the last range is
                    // the same range.
                    if (i == (arr.size() - 1)) {
                        commands = String.format(Locale.ENGLISH, "a;%.1f;%.1f;2;0.0;6.3;0;1", (float) halfPointNext.x, (float) halfPointNext.y);
                        drawViewGraph.insertElementByString(commands);
                    }
                }

            }  // for i

        } // startDrawingGraph

        // Show info if not rain / offline
        drawViewGraph.insertElementByString("c;1;1;1;1");
        // No ranges means no data in the window; when ranges exist but the page value is at most
        // 0.001, the no-rain text is shown instead.
        if (arr.size() == 0)
        {
            String infoText = String.format(Locale.ENGLISH, NSLocalizedString(R.string.RAIN_START_11));
            commands = String.format(Locale.ENGLISH, "t;%.0f;%.0f;%.0f;c;%s", (drawViewGraph.width / 2), ((float)drawViewGraph.height / 2) - sizeOffset, (sizeOffset * 1.5f), infoText);
            drawViewGraph.insertElementByString(commands);
        }
        else
        if (getMeasurementValueForSelectedIndex() <= 0.001) {

            String infoText = String.format(Locale.ENGLISH, NSLocalizedString(R.string.RAIN_START_12));
            commands = String.format(Locale.ENGLISH, "t;%.0f;%.0f;%.0f;c; %s", drawViewGraph.width / 2, ((float)drawViewGraph.height / 2) - sizeOffset, (sizeOffset * 1.5f), infoText);
            drawViewGraph.insertElementByString(commands);
        }

        drawViewGraph.insertElementByString("u;");

        // Value label refreshed after the graph; updateGUICompletely calls updateCircleValue once
        // more afterwards.
        updateCircleValue(101);

    } // drawData

    // ##########################################################################

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results by request code: 3 from the alerts list (only with resultCode 1), 2 from the
        // history screen (any result), 1 from the alert editor (RESULT_OK). Each re-reads the
        // dashboard record by index before redrawing.
        if (requestCode == 3)
        {
            if (resultCode == 1)
            {
                sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
                alertSettings = sensorDeviceRec.alarmSettingsRainSensor;

                generateWeatherDataFromFileAndDashboard(false); // update arrayMesRec

                // arrayCircleDescription stays null until the circle layout callback has run, so
                // the redraw waits for the views.
                if (arrayCircleDescription != null) {
                    updateGUICompletely(true);
                }
            }
        }

        if (requestCode == 2)
        {
            sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
            // Request 2 replaces arrayMesRec with the dashboard record's list directly, without
            // merge or cache.
            arrayMesRec = sensorDeviceRec.measurementsRainSensor;
            updateGUICompletely(true);
        }

        if (requestCode == 1)
        {

            if (resultCode == RESULT_OK)
            {
                sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
                alertSettings = sensorDeviceRec.alarmSettingsRainSensor;

                RMDbgLog.i("RMINFO", "RainSensor: onActivityResult");

                // Redraws with the new alert settings but the same stop time. After one second the
                // settings are uploaded only when GlobalData.alertSettingsChanged is set, and the
                // flag is cleared first so a later timer finds nothing to upload.
                updateGUICompletely(false);
                CountDownTimer updateTimer = new CountDownTimer(1000, 250)
                {
                    public void onTick(long millisUntilFinished)
                    {
                    }

                    public void onFinish()
                    {

                        RMGlobalData GlobalData = (RMGlobalData) getApplicationContext();

                        if (GlobalData.alertSettingsChanged == true) {
                            GlobalData.alertSettingsChanged = false;

                            if (GlobalData.startSettingsUpload(true, infoTxt, receiveHandlerSettings, sensorDeviceRec, ownContext) == true) {
                                startAnimator();
                            }
                        }
                    }
                };
                updateTimer.start();
            }
        }
    }

    void updateLoadingInfo()
    {

        // Marks the settings update as finished (2) once the AsyncTask has reached FINISHED.
        if (GlobalData.taskSensorUpdateSettings != null) {
            if (GlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED) {
                if (GlobalData.markerUpdateSetting != 2) {
                    GlobalData.markerUpdateSetting = 2;
                }
            }
        }
    }

    // ##########################################################################

    void cyclicTimer()
    {

        // Alert
        if ((GlobalData.activeViewController == (Activity)RMRainSensorStartViewController.this) && (GlobalData.verifyPushMessages(this) == true))
        {

            // Runs every 50 ms on the main thread. When this screen is the active controller and
            // verifyPushMessages reports a message, the dashboard is reloaded into
            // receiveHandlerDevice.
            if (GlobalData.loadDashboard(true, infoTxt, receiveHandlerDevice, ownContext) == true) {
                startAnimator();
                RMDbgLog.i("RMINFO", "RainStart loadDashboard");
            }
            else
            {
                RMDbgLog.e("RMINFO", "RainStart loadDashboard error");
            }
        }

        // Start-up animation: every 60 runs, about 3 s, it checks the page; from page 0 it moves
        // to page 1, redraws and scrolls there, and the next check finds page 1 and stops, so it
        // advances only once. Example: animationCnt 60 moves to page 1, 120 ends the animation.
        if (runCircleAnimation == true) // animation cycles
        {
            animationCnt++;

            if ((animationCnt % 60) == 0) {

                if (selectedInfoIndex == 0) {
                    selectedInfoIndex++;
                    if (selectedInfoIndex >= arrayCircleDescription.size())
                        selectedInfoIndex = 0;

                    updateGUICompletely(true);
                    // Page x offset is index times page width, the same stride scrollInfo uses.
                    int x = (selectedInfoIndex * scrollLabelWidth);
                    scrollViewCircle.smoothScrollTo(x, 0);
                } else {
                    runCircleAnimation = false;
                }
            }
        } else {

            // While a finger is on the scroller the page stays where it is.
            if (circleTouched == true) {
                return;
            }

            if (arrayLabelCircleDescription != null) {
                if (arrayLabelCircleDescription.size() > 0) {

                        // Snaps the scroller to the selected page: more than 10 px away it moves a
                        // quarter of the distance per run, otherwise it jumps to the page.
                        // Example: from 0 to target 320, and with each scroll finished before the
                        // next run, the steps go to 80, 140, 185 and so on until within 10 px.
                        int dx = scrollViewCircle.getScrollX();
                        int dx2 = selectedInfoIndex * scrollLabelWidth;

                        int delta = Math.abs(dx - dx2);
                        if (delta > 10) {

                            int smoothx = dx2;

                            float ratio = 0.25f;

                            if (dx > dx2) smoothx = dx - (int)(delta * ratio);
                            else
                                smoothx = dx + (int)(delta * ratio);

                        scrollViewCircle.smoothScrollTo(smoothx, 0);
                    } // delta> x
                    else
                    {
                        scrollViewCircle.smoothScrollTo(dx2, 0);
                    }
                } // circles available
            } // not null

        } // animation cycles
    }

    /**
     * Reads a string resource by id.
     */
    private String NSLocalizedString(int id)
    {
        return getResources().getString(id);
    }

    // ##########################################################################

    void textFieldFinished()
    {


        // Saves the typed name: an empty entry falls back to the default SCANNER_07. The name is
        // then copied into the dashboard record and into the first scanned-sensor entry with the
        // same sensorID, persisted, and uploaded; the upload result goes to
        // receiveHandlerSettings, which reloads the dashboard one second later.
        sensorRec.sensorUserDescription = textDescription.getText().toString();
        if (sensorRec.sensorUserDescription.length() == 0) {
            textDescription.setText(NSLocalizedString(R.string.SCANNER_07));
            sensorRec.sensorUserDescription = NSLocalizedString(R.string.SCANNER_07);
        }
        sensorDeviceRec.name = sensorRec.sensorUserDescription;
        sensorDeviceRec.scannedAndUserData.sensorUserDescription = sensorRec.sensorUserDescription;


        RMGlobalData GlobalData = (RMGlobalData)getApplicationContext();

        // Save in UserDefaults
        for (RMScannedSensorRecord item : GlobalData.arrayScannedSensorIDs) {

            if (item.sensorID.equals(sensorRec.sensorID) == true) {
                item.copyData(sensorRec);
                break;
            }
        }
        GlobalData.storeSensorIDsInUserDefaults();
        GlobalData.startSettingsUpload(true, infoTxt, receiveHandlerSettings, sensorDeviceRec, ownContext);
    }


    // ###########################################################################################################################

    public void startHistoryDownload() {

        RMDbgLog.i("RMINFO", "RainSensorStart:  start history download");

        // Requests history from one hour before the newest record: timeFrom is last ts + 1 - 3600,
        // e.g. 96401 for a last ts of 100000; an empty list passes 0. The overlap is combined by
        // the merge in handleLoadedDataMeasurements.
        long timeFrom = 0;
        if (arrayMesRec.size() > 0) {
            RMRainSensorMeasurementRecord item = arrayMesRec.get(arrayMesRec.size() - 1);
            timeFrom = item.ts + 1;
        }
        if (timeFrom != 0) {
            timeFrom = timeFrom - 3600; // -1h
        }

        RMDbgLog.i("RMINFO", "RainSensorStart: history server from " + new Date(timeFrom));
        if (GlobalData.loadHistory(true, true, infoTxt, receiveHandlerHistory, sensorRec.sensorID, timeFrom,0,"", ownContext) == true) {
            startAnimator();
        }
    }

    // OPTIONS_MENU_RELOAD
    public void loadDashboardForOneSensor(boolean forceRefresh) {

        // Reloads this sensor's dashboard entry; the result arrives in receiveHandlerDevice.
        if (GlobalData.loadDashboardForOneSensor(forceRefresh, infoTxt, receiveHandlerDevice, sensorRec.sensorID, ownContext) == true) {
            startAnimator();
        }
    }

    // ###########################################################################################################################

    View.OnClickListener ReloadListener = new View.OnClickListener() {
        public void onClick(View v) {

            // Reload starts both loads; each handler hides the progress bar when its own result
            // arrives.
            startHistoryDownload();
            loadDashboardForOneSensor(true);
        }
    };

    // ###########################################################################################################################

    void startAnimator()
    {
        // Fades the progress bar in over 400 ms and brings it above the other views.
        Animation fadein = new AlphaAnimation(0, 1);
        fadein.setDuration(400);
        animatorLoadingData.startAnimation(fadein);
        animatorLoadingData.bringToFront();
        animatorLoadingData.setVisibility(View.VISIBLE);

    }

    void stopAnimator()
    {

        // Clears the fade and hides the bar; calling it again has the same effect.
        if (animatorLoadingData != null)
        {
            animatorLoadingData.clearAnimation();
            animatorLoadingData.setVisibility(View.GONE);
        }

    }

    // ##########################################################################

    void handleLoadedDataMeasurements(ArrayList<RMRainSensorMeasurementRecord> arr, String importID)
        {

            // Merges incoming records into arrayMesRec. The list copy is shallow, so the rebasing
            // below also changes the caller's record objects. After sorting, mergeMeasurementData
            // combines them with the existing list; a non-empty result is stored in the cache
            // except in sample mode, redrawn once the circle view exists, and the dashboard
            // record's hmax is set to MISSING_FLOAT_VALUE. An empty incoming list changes nothing.
            RMDbgLog.i("RMINFO", "RainSensorStart handleLoadedDataMeasurements: " + importID);
            ArrayList<RMRainSensorMeasurementRecord> parsedHistArray = new ArrayList<RMRainSensorMeasurementRecord>(arr);
            if (parsedHistArray.size() > 0)
            {
                long offset = 0;
                long dataOffset = 0;
                // Sample mode shifts incoming rf so the first incoming record continues from the
                // last existing one: rf + lastExisting - firstIncoming. Example: a last existing
                // rf of 500 and incoming 20 and 25 become 500 and 505.
                if (useFakeData == true) {
                    if (arrayMesRec.size() > 0)
                        offset = arrayMesRec.get(arrayMesRec.size() - 1).rf;

                    dataOffset = parsedHistArray.get(0).rf;
                    for (RMRainSensorMeasurementRecord mesRec : parsedHistArray)
                    {
                        mesRec.rf = (int) (mesRec.rf + offset - dataOffset);
                    }
                }

                // Merge with new array
                ArrayList<RMRainSensorMeasurementRecord> sortedArray = new ArrayList<RMRainSensorMeasurementRecord>(parsedHistArray);

                Collections.sort(sortedArray);

                RMRainSensorMeasurementRecord dummyMes = new RMRainSensorMeasurementRecord();
                // Download
                arrayMesRec = dummyMes.mergeMeasurementData(arrayMesRec, sortedArray, true);

                // Stored?
                if (arrayMesRec.size() > 0)
                {
                    if (useFakeData == false) {
                        storeMeasurementsInApplicationCache();
                    }
                    if (drawViewCircle != null) {
                        updateGUICompletely(true);
                    }
                    sensorDeviceRec.hmax = RMMeasurementRecord.MISSING_FLOAT_VALUE;
                }

            } // size >0

        }

    // ###########################################################################################################################

    void actionShowAlertEdit()
    {
        // Opens the alert editor with request code 1; the sensor type travels as a Parcelable
        // under "unitValue", together with the index, the value description, the scanned record
        // and the alert settings.
        Intent intent = new Intent(RMRainSensorStartViewController.this, RMRainSensorAlertsEditViewController.class);

        String valueDescriptionString = "?";
        if (sensorSelectedIndex < arrayValueDescriptions.size()) {
            valueDescriptionString = arrayValueDescriptions.get(sensorSelectedIndex);
        }

        Bundle b = new Bundle();
        b.putParcelable("unitValue", sensorType);
        intent.putExtras(b);

        intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
        intent.putExtra("sensorSelectedIndex", sensorSelectedIndex);
        intent.putExtra("valueDescriptionString", valueDescriptionString);
        intent.putExtra("sensorRec", sensorRec);
        intent.putExtra("alertSettings", alertSettings);

        startActivityForResult(intent, 1);
    }

    void actionShowAlerts()
    {
        // Alerts list with request code 3; the merged measurements are written into the dashboard
        // record first.
        Intent intent = new Intent(RMRainSensorStartViewController.this, RMRainSensorAlertsViewController.class);
        intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
        intent.putExtra("sensorRec", sensorRec);
        sensorDeviceRec.measurementsRainSensor = arrayMesRec;
        GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);
        startActivityForResult(intent, 3);
    }

    void startHistoryWithResult()
    {
        // History screen with request code 2, again after writing the merged measurements into the
        // dashboard record.
        Intent intent = new Intent(RMRainSensorStartViewController.this, RMRainSensorHistoryViewController.class);
        intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
        intent.putExtra("sensorRec", sensorRec);
        sensorDeviceRec.measurementsRainSensor = arrayMesRec;
        GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);
        startActivityForResult(intent, 2);
    }


    public int getMetricsWidth()
    {
        // Display width in pixels: starts from the metrics width, then tries getRawWidth and
        // getRealSize through reflection. Each call that succeeds overrides the previous value and
        // failures are ignored, so the result comes from the last method that worked.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int widthPixels = metrics.widthPixels;

        try
        {
            widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
        }
        catch (Exception ignored)
        {
        }

        try
        {
            Point realSize = new Point();
            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
            widthPixels = realSize.x;
        }
        catch (Exception ignored)
        {
        }

        return widthPixels;
    }

    // ##########################################################################

    void fadeCircleIn(boolean fadeIn)
    {

        // Dims or restores the circle area: fade-out goes from full to 20 % in 100 ms, fade-in
        // from 20 % back to full in 500 ms, and fillAfter keeps the final alpha. The same set is
        // applied to the circle, in normal mode also to the alert label, alert info and add icon,
        // and to the umbrella only when its alarm is active.
        int duration = 500;

        Animation transitionIn = null;

        if (fadeIn == true)
        {
            RMDbgLog.i("RMINFO", "Fade in");
            // Fade in circle and text
            transitionIn = new AlphaAnimation(0.2f, 1);
            transitionIn.setInterpolator(new LinearInterpolator());
            duration = 500;
        } else {
            RMDbgLog.i("RMINFO", "Fade out");
            // Fade out circle and text (circle, description, value)
            transitionIn = new AlphaAnimation(1f, 0.2f);
            transitionIn.setInterpolator(new LinearInterpolator());
            duration = 100;
        }

        transitionIn.setDuration(duration);

        final AnimationSet completeSet = new AnimationSet(true);
        completeSet.setStartOffset(0);
        completeSet.setFillAfter(true);
        completeSet.addAnimation(transitionIn);

        imageCircle.startAnimation(completeSet);

        if (startFromHistoryForDay == false) {
            labelSetAlert.startAnimation(completeSet);
            labelAlertInfo.startAnimation(completeSet);
            imageAddAlert.startAnimation(completeSet);

            if (alertSettings.rbalarmactive == true) {

                imageUmbrella.startAnimation(completeSet);
            }

        }
    }

    /**
     * Gesture callbacks for the graph: fling and single tap clear the marker and restore the
     * circle, scroll pans with x scaled from view to bitmap pixels, and onDown passes the raw view
     * x to updateMeasurementInfo without that scaling. onShowPress and onLongPress only log.
     */
    class RainSensorHistoryGestureDetector extends GestureDetector.SimpleOnGestureListener
    {

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // e1 = finger down
            RMDbgLog.i("RMINFO", "onFling  Event 1 x= " + e1.getX() + " Y= " + e1.getY());

            drawViewInfo.insertElementByString("d;");
            drawViewInfo.insertElementByString("u;");
            updateCircleDescription(); // reset description labels
            updateCircleValue( 7);
            fadeCircleIn(true);

            return true;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            RMDbgLog.i("RMINFO", "onScroll Event 2 X= " + e2.getX() + " Y= " + e2.getY());

            float x = e2.getX();
            float y = e2.getY();

            float scale = (float) ((float) imageInfo.getWidth() / (float) drawViewInfo.bitmapWidth);
            float xPixel = x / scale;

            panHandler(xPixel, y);

            return true;
        }

        public boolean onDown(MotionEvent e)
        {
            RMDbgLog.i("RMINFO", "onDown Event 1 x= " + e.getX() + " Y= " + e.getY());

            updateMeasurementInfo(e.getX());

            return true;
        }

        public boolean onSingleTapUp(MotionEvent e)
        {
            RMDbgLog.i("RMINFO", "onSingleTapUp Event 1 x= " + e.getX() + " Y= " + e.getY());

            drawViewInfo.insertElementByString("d;");
            drawViewInfo.insertElementByString("u;");
            updateCircleDescription(); // reset description labels
            updateCircleValue(8);
            fadeCircleIn(true);

            return true;
        }

        public void onShowPress(MotionEvent e)
        {
            RMDbgLog.i("RMINFO", "onShowPress Event 1 x= " + e.getX() + " Y= " + e.getY());
        }

        public void onLongPress(MotionEvent e)
        {
            RMDbgLog.i("RMINFO", "onLongPress Event 1 x= " + e.getX() + " Y= " + e.getY());
        }
    }

    /**
     * GestureOverlayView callbacks only log.
     */
    @Override
    public void onGesture(GestureOverlayView overlay, MotionEvent event)
    {
        RMDbgLog.i("RMINFO", "onGesture");
    }

    @Override
    public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event)
    {
        RMDbgLog.i("RMINFO", "onGestureCancelled");
    }

    @Override
    public void onGestureEnded(GestureOverlayView overlay, MotionEvent event)
    {
        RMDbgLog.i("RMINFO", "onGestureEnded");
    }

    @Override
    public void onGestureStarted(GestureOverlayView overlay, MotionEvent event)
    {
        RMDbgLog.i("RMINFO", "onGestureStarted");
    }

    /**
     * The activity is registered as text watcher on the name field, but these callbacks are empty;
     * the name is saved only through textFieldFinished.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    /**
     * Returning false leaves key and editor events to default handling; the name field uses its
     * own editor listener set in initViewController.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        return false;
    }

}
