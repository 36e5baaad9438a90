/*
 * Shows one wind sensor's data on a single screen: a rose marking the three newest wind
 * directions, a scrollable row of cards for speed, gust and direction, a bar or line graph over a
 * day, week or month, and a summary of the alarm settings. onCreate wires the views, listeners and
 * three message handlers, then initViewController loads the per-sensor measurement cache, merges
 * newer dashboard readings or starts a paged history download, and waits for layout before
 * building the rose and graph draw views. All measurements live in arrayMesRec, sorted by
 * timestamp with the newest last. filterData cuts the chosen range into arrayProcessedRangeRec and
 * sets the graph scale, and drawData and redrawCircleWithColor turn that into text draw commands.
 * A 50 ms timer, created in onResume and cancelled in onPause, polls for pushed data and animates
 * the card row.
 */
package com.milavia.mobilealerts1.windmeter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterAlarmSettingsRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMHistoryDownloaderPost;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;
import com.milavia.mobilealerts1.rainsensor.ColorRecord;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;
import com.milavia.mobilealerts1.rainsensor.RectRecord;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as text watcher on the description field, but the watcher, key and editor-action
 * callbacks at the end of the class have empty bodies; the real handling lives in the inline
 * listeners set up in initViewController.
 */
public class RMWindmeterStartViewController extends Activity implements View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher {
    private Context ownContext;
    public RMGlobalData GlobalData;
    RMStatusBar statusBar;
    RMWindmeterTabBarController footer;
    RMUnits Units;

    // GUI
    public LinearLayout linearLayoutMain;
    public TextView infoTxt;
    public TextView labelAlertWindDirection;
    public TextView labelAlertDirection;
    public TextView labelAlertWindGust;
    public ImageView imageAddAlert;
    public LinearLayout labelTopBackground;
    public LinearLayout labelSegmentBackground;
    public EditText textDescription;
    public TextView labelLeft;
    public TextView labelMoreInfoLeft;
    public TextView labelMoreInfoRight;
    public ImageView imageEdit;
    public Button buttonHourTick;
    public Button buttonMMTick;
    public Button buttonDelete;
    public Button buttonDebugOff;
    public Button buttonFakeData;
    public Button buttonFakeData2;
    public SegmentedRadioGroup segmentTimeRange;
    RadioButton segmentButton0;
    RadioButton segmentButton1;
    RadioButton segmentButton2;
    public ImageView imageCircle;
    public LinearLayout layoutbaseGraph;
    public ImageView imageGraph;
    public ImageView imageDash;
    public ImageView imageInfo;
    public RMRemoteDrawView drawViewCircle;
    public RMRemoteDrawView drawViewGraph;
    public RMRemoteDrawView drawViewInfo;
    public TextView labelGoGraph;
    public LinearLayout layoutTop;
    public RelativeLayout layoutTopCircle;
    public LinearLayout layoutAlerts;
    public LinearLayout layoutSegment;
    public LinearLayout layoutDebug;
    public RMWindmeterHorizontalScroller scrollViewCircle;
    public LinearLayout HorizontalScrollView_LinearLayout;
    public ArrayList<String> arrayCircleDescription;
    public ArrayList<TextView> arrayLabelCircleDescription;
    public ArrayList<String> arrayCircleValue;
    public ArrayList<TextView> arrayLabelCircleValue;
    public ArrayList<String> arrayWindDirectionNames;
    public ArrayList<String> arraySegmentDescriptionsStr;
    public ProgressBar animatorLoadingData;
    public boolean alertConnectionVisible;
    public String strInfo;

    // Parameters
    public RMScannedSensorRecord sensorRec;
    public RMSensorDeviceRecord sensorDeviceRec;
    public RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    public RMWindmeterAlarmSettingsRecord alertSettings;
    public ArrayList<String> arrayValueDescriptions;
    public ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits;
    public ArrayList<String> arrayUnitsStr;
    public ArrayList<String> arrayFormatStr;
    public ArrayList<String> arrayFormatScrollStr;
    public ArrayList<String> arrayImagesStr;

    // Document loader
    public boolean dataReloadedDevice;
    public boolean loadXMLFromMemoryDevice;

    /**
     * Static, so each newly created instance replaces it; it receives the result of a dashboard
     * load and refreshes the device record, battery icon and last-seen labels.
     */
    public static Handler receiveHandlerDevice;
    public Handler receiveHandlerSettings;
    /**
     * Set to the current time in seconds when a dashboard load reports "done".
     */
    public long xmlDataUpdateTimeDevice;
    public long xmlSensorDataUpdateTimeDevice;

    /**
     * Left margin, in graph bitmap pixels, kept free for the Y-axis tick labels; it is the graph's
     * xOffset, the x where horizontal tick lines start, and the lowest x that panHandler accepts.
     */
    public static float WINDMETER_GRAPH_SCALE_WIDTH = 40;
    /**
     * Marks a speed or gust that has not been read yet; initBasicValues sets it, and
     * updateRoseValue shows "---" instead of converting it.
     */
    static public float MISSING_FLOAT_VALUE = -300;
    public float actualWindSpeed;
    public float actualWindGust;
    /**
     * Direction indices 0..15 of the newest, second newest and third newest measurement; each
     * indexes arrayWindDirectionNames and selects the rose tick that gets an arrow.
     */
    public int actualWindDirection;
    public int actualWindDirection2;
    public int actualWindDirection3;
    /**
     * Set in initDrawViewCircle from the rose placeholder size; initScrollViewCircle uses the
     * width to size the card row.
     */
    float ellipseHeightInPixel;
    float ellipseWidthInPixel;
    /**
     * Not assigned anywhere in this class, so it keeps the int default 0, and the card pitch in
     * scrollInfo equals scrollLabelWidth.
     */
    int LABEL_ROOMS_SPACE;
    /**
     * Added to every rose angle before drawing; it stays 0 here.
     */
    public float offsetAngle;
    /**
     * True while a finger is down or moving on the card row; cyclicTimer only eases the row toward
     * the selected card when this is false.
     */
    boolean circleTouched;
    /**
     * Card index shown and edited: 0 wind speed, 1 wind gust, 2 wind direction; it is also the
     * index into arrayLabelCircleValue and arrayLabelCircleDescription.
     */
    public int selectedInfoIndex;
    public int scrollLabelWidth;
    public boolean infoLayerTouched;
    /**
     * Set from the intent when this screen is opened for one history day; it changes the title,
     * hides the refresh button and turns the history tab into a plain close.
     */
    public boolean startFromHistoryForDay;
    /**
     * While true, cyclicTimer counts ticks in animationCnt and steps the card row once; any touch
     * on the row clears it.
     */
    public boolean runCircleAnimation;
    public int animationCnt;
    /**
     * Scale returned by GlobalData.setMagicScreenScaler; layout sizes are multiplied by it to get
     * bitmap sizes and divided by it to go back.
     */
    public float masterZoomScale;
    public boolean viewVisible;
    public boolean start = true;

    // Debug
    public boolean largeDrawVisible;
    public boolean drawHour;
    public boolean drawMM;
    public boolean showFakeOneTime;
    public boolean drawRelative;
    /**
     * Graph time window in Unix seconds; drawUTCStart is drawUTCStop minus the range length once
     * updateDrawView has run.
     */
    public long drawUTCStart;
    public long drawUTCStop;
    /**
     * Lowest and highest plotted values found by filterData, in m/s except in speed mode 4, where
     * the maximum is already converted.
     */
    public float drawMinValue;
    public float drawMaxValue;
    public boolean useFakeData;

    // Catalog loader
    public RMHistoryDownloaderPost downloaderWind;
    public boolean enableMoreDataDownload;
    /**
     * Paging cursor for the history download, in Unix seconds; 0 means start from the sensor's
     * oldest measurement.
     */
    public long newestMeasuremtTimeStampWind;
    /**
     * Download state: 0 after a delete, 1 while a download runs, 2 when finished or cancelled, 3
     * after an error; startHistoryDownload refuses to start while it is 1.
     */
    public int markerLoadedWind;
    /**
     * Every known measurement, sorted by ts with the newest last; updateStopDate and the alarm
     * labels read the last entry as the current reading.
     */
    public ArrayList<RMWindmeterMeasurementRecord> arrayMesRec;
    /**
     * Copies of the measurements inside the selected time window, rebuilt by filterData and read
     * by drawData and updateMeasurementInfo.
     */
    public ArrayList<RMWindmeterMeasurementRecord> arrayProcessedRangeRec;
    public int markerCatalogLoadedDevice;
    public int markerCatalogLoadedSettings;
    public int markerLoadedHistory;

    /**
     * True when RMGlobalData.DASHBOARD_FULL_BG_COLOR is false; drawData then adds a unit label at
     * the graph's left edge and a column unit at the top right.
     */
    boolean weatherHubVersion;
    public int sensorDashboardIndex = 0;
    public int sensorSelectedIndex = 0;
    public static Handler receiveHandlerHistoryLoader;
    public int selectedTimeRange = 0;  // 0 Day, 1 Week, 2 Month
    /**
     * Last read value of the system auto-rotate setting; 1 unlocks free rotation in
     * allowScreenOrientation.
     */
    int autoRotation;

    /**
     * Builds the screen in a fixed order: global data and theme, views and listeners, intent
     * extras, then the three handlers; initViewController runs last because it reads sensorRec,
     * sensorDeviceRec and the handlers created here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        offsetAngle = 0;
        selectedTimeRange = 0;  // 0 Day, 1 Week, 2 Month
        ownContext = this;
        masterZoomScale = 1.0f;
        //----------------------------------------------------------------------------------------------
        // Set the screen orientation
        //----------------------------------------------------------------------------------------------
        GlobalData = (RMGlobalData) getApplicationContext();
        Units = new RMUnits();
        GlobalData.setGlobalFontScale(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rm_windmeter_start_viewcontroller);

        GlobalData.setKeepScreenOn(this);

        // Starts locked to portrait; cyclicTimer later calls allowScreenOrientation, which unlocks
        // rotation if the system auto-rotate setting is on.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // force portrait

        //----------------------------------------------------------------------------------------------
        // Load activity interface
        //----------------------------------------------------------------------------------------------

        linearLayoutMain = (LinearLayout) findViewById(R.id.RMWindmeterStart_Main_Layout);
        // The returned zoom scale converts between layout and bitmap pixels for the rose and
        // graph.
        masterZoomScale = GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);

        GlobalData.FAVerifyTheme((getClass().toString()));
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);

        View rootView = findViewById(R.id.RMWindmeterStart_Main_Layout2);

        statusBar = new RMStatusBar(this, rootView, 1);
        statusBar.rightButtonLayout.setOnClickListener(ReloadListener);

        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);

        animatorLoadingData = (ProgressBar) findViewById(R.id.RMWindmeterStart_ProgressBar);
        // The progress bar stays hidden until a download or dashboard load calls startAnimator.
        stopAnimator();

        footer = new RMWindmeterTabBarController(getApplicationContext(), rootView, 8);
        footer.layoutDash.setOnClickListener(BackListener);
        footer.layoutAlerts.setOnClickListener(AlertsListener);
        footer.layoutHistory.setOnClickListener(HistoryListener);
        footer.layoutTotal.setOnClickListener(TotalListener);

        infoTxt = (TextView) findViewById(R.id.RMWindmeterStart_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        infoTxt.setText("Start ...");
        if (!GlobalData.setting_GUI_show_header) {
            infoTxt.setVisibility(View.GONE);
        }
        //----------------------------------------------------------------------------------------------
        // Label Background
        //----------------------------------------------------------------------------------------------
        labelTopBackground = (LinearLayout) findViewById(R.id.RMWindmeterStart_Main_LayoutEdit);
        textDescription = (EditText) findViewById(R.id.RMWindmeterStart_label_Description);
        labelMoreInfoLeft = (TextView) findViewById(R.id.RMWindmeterStart_label_MoreInfoLeft);
        labelMoreInfoRight = (TextView) findViewById(R.id.RMWindmeterStart_label_MoreInfoRight);
        labelLeft = (TextView) findViewById(R.id.RMWindmeterStart_Label_Left);
        imageEdit = (ImageView) findViewById(R.id.RMWindmeterStart_image_PenEdit);

        scrollViewCircle = (RMWindmeterHorizontalScroller) findViewById(R.id.RMWindmeterStart_HorizontalScrollViewGroups);
        scrollViewCircle.setScrollbarFadingEnabled(false);
        scrollViewCircle.parent = this;
        HorizontalScrollView_LinearLayout = (LinearLayout) findViewById(R.id.RMWindmeterStart_HorizontalLayout);

        buttonHourTick = (Button) findViewById(R.id.RMWindmeterStart_button_HourTick);
        buttonDelete = (Button) findViewById(R.id.RMWindmeterStart_button_Delete);
        buttonDebugOff = (Button) findViewById(R.id.RMWindmeterStart_button_DebugOff);
        buttonFakeData = (Button) findViewById(R.id.RMWindmeterStart_button_FakeData);
        buttonFakeData2 = (Button) findViewById(R.id.RMWindmeterStart_button_FakeData2);
        buttonHourTick.setBackgroundResource(R.drawable.rm_button_debug);
        buttonDelete.setBackgroundResource(R.drawable.rm_button_debug);
        buttonDebugOff.setBackgroundResource(R.drawable.rm_button_debug);
        buttonFakeData.setBackgroundResource(R.drawable.rm_button_debug);
        buttonFakeData2.setBackgroundResource(R.drawable.rm_button_debug);
        buttonHourTick.setTextColor(getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
        buttonDelete.setTextColor(getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
        buttonDebugOff.setTextColor(getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
        buttonFakeData.setTextColor(getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
        buttonFakeData2.setTextColor(getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
        // The five debug buttons exist in every layout but are only visible when the debug-info
        // setting is on.
        if (!GlobalData.setting_show_debug_info) {
            buttonHourTick.setVisibility(View.GONE);
            buttonDelete.setVisibility(View.GONE);
            buttonDebugOff.setVisibility(View.GONE);
            buttonFakeData.setVisibility(View.GONE);
            buttonFakeData2.setVisibility(View.GONE);
        }

        labelAlertWindDirection = (TextView) findViewById(R.id.RMWindmeterStart_label_AlertWindDirection);
        labelAlertDirection = (TextView) findViewById(R.id.RMWindmeterStart_label_AlertDirection);
        labelAlertWindGust = (TextView) findViewById(R.id.RMWindmeterStart_label_AlertWindGust);
        imageAddAlert = (ImageView) findViewById(R.id.RMWindmeterStart_image_AddAlert);

        segmentTimeRange = (SegmentedRadioGroup) findViewById(R.id.RMWindmeterStart_Segment);
        segmentButton0 = (RadioButton) findViewById(R.id.RMWindmeterStart_Button_00);
        segmentButton1 = (RadioButton) findViewById(R.id.RMWindmeterStart_Button_01);
        segmentButton2 = (RadioButton) findViewById(R.id.RMWindmeterStart_Button_02);

        // In theme 0 the checked segment gets black text and the others white, the same colours
        // the change listener applies later; other themes let the segmented group draw its own
        // images.
        if (GlobalData.globalTheme.themeNr == 0) {
            segmentButton0.setTextColor(Color.BLACK);
            segmentButton1.setTextColor(Color.WHITE);
            segmentButton2.setTextColor(Color.WHITE);
            segmentTimeRange.useInvertedColor = true;
        }
        else
        {
            segmentTimeRange.forceClassicMode = false;
            segmentTimeRange.changeButtonsImages(true);
        }

        labelGoGraph = (TextView) findViewById(R.id.RMWindmeterStart_labelGraph);
        imageCircle = (ImageView) findViewById(R.id.RMWindmeterStart_image_Circle_placeholder);
        layoutbaseGraph = (LinearLayout) findViewById(R.id.RMWindmeterStart_layout_Graph);

        imageGraph = (ImageView) findViewById(R.id.RMWindmeterStart_image_Graph_placeholder);
        imageInfo = (ImageView) findViewById(R.id.RMWindmeterStart_image_Info_placeholder);
        infoLayerTouched = false;

        layoutTop = (LinearLayout) findViewById(R.id.RMWindmeterStart_Main_LayoutTop);
        layoutTopCircle = (RelativeLayout) findViewById(R.id.RMWindmeterStart_layout_Circle);
        layoutAlerts = (LinearLayout) findViewById(R.id.RMWindmeterStart_layout_Alerts);
        layoutSegment = (LinearLayout) findViewById(R.id.RMWindmeterStart_layout_Segment);
        layoutDebug = (LinearLayout) findViewById(R.id.RMWindmeterStart_layout_Debug);

        //----------------------------------------------------------------------------------------------
        // Get parameters passed with intent
        //----------------------------------------------------------------------------------------------
        Intent intent = getIntent();
        // The caller must pass these extras; sensorDashboardIndex picks the device record in
        // GlobalData.arrayDashBoard, and drawUTCStop is the day shown when opened from the history
        // screen.
        sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");
        sensorRec = (RMScannedSensorRecord) intent.getExtras().getSerializable("sensorRec");
        startFromHistoryForDay = intent.getExtras().getBoolean("startFromHistoryForDay");
        drawUTCStop = intent.getExtras().getLong("drawUTCStop");

        // The alarm settings come from the dashboard record, not from the intent, so they match
        // what the dashboard last loaded.
        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        alertSettings = sensorDeviceRec.alarmSettingsWindmeter;

        //----------------------------------------------------------------------------------------------
        // Init Handler
        //----------------------------------------------------------------------------------------------
        receiveHandlerDevice = new Handler() {
            public void handleMessage(android.os.Message msg)
            {
                stopAnimator();

                String s = msg.getData().getString("message");
                if (s != null)
                {
                    if (s.equals("done"))
                    {
                        // Stored in seconds, matching the other timestamps in this class.
                        xmlSensorDataUpdateTimeDevice = System.currentTimeMillis() / 1000;
                        // reload data
                        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
                        alertSettings = sensorDeviceRec.alarmSettingsWindmeter;
                        // The alert marker is cleared both on this screen's copy of the scanned
                        // sensor and on the global list entry at the same index.
                        sensorRec.alertWasActiveMarker = false; // reset
                        GlobalData.arrayScannedSensorIDs.get(sensorDashboardIndex).alertWasActiveMarker = false;
                        GlobalData.markerSensorLoaded = 2;
                        updateBatteryInfo();
                        updateLabelMoreInfo();
                    }
                    else
                    {
                        GlobalData.markerSensorLoaded = 3;
                        GlobalData.showErrorPage(false, "<BR>" + s + " (0701)", ownContext);
                    }
                }
                else
                {
                    // A message with no text sets the dashboard marker instead of the sensor
                    // marker.
                    GlobalData.markerDashboardLoaded = 3;
                    GlobalData.showErrorPage(false, "<BR>" + s + " (0702)", ownContext);
                }
            }
        };

        // Receives the outcome of a settings upload, such as a new description or changed alarms;
        // on "done" it waits one second and then reloads the dashboard so the screen shows the
        // stored settings.
        receiveHandlerSettings = new Handler() {
            public void handleMessage(android.os.Message msg)
            {
                stopAnimator();

                RMGlobalData GlobalData = (RMGlobalData) getApplicationContext();
                String s = msg.getData().getString("message");
                if (s != null)
                {
                    if (s.equals("done"))
                    {
                        GlobalData.markerUpdateSetting = 2;

                        // reload the dashboard automatically
                        RMDbgLog.i("RMINFO", "Sensor: receiveHandlerSettings, Sensor: Automatically update dashboard after settings update");

                        // Only onFinish does work: the 1000 ms timer delays the dashboard reload,
                        // and the 250 ms ticks are ignored.
                        new CountDownTimer(1000, 250){
                            public void onTick(long millisUntilFinished) {}
                            public void onFinish() {

                                RMGlobalData GlobalData = (RMGlobalData) getApplicationContext();
                                if (GlobalData.loadDashboard(true, infoTxt, receiveHandlerDevice, ownContext)) {
                                    startAnimator();
                                }
                            }
                        }.start();
                    }
                    else
                    {
                        GlobalData.markerUpdateSetting = 3;
                        GlobalData.showErrorPage(false, "<BR>"+s+" (0711)", ownContext);
                    }
                }
                else
                {
                    GlobalData.markerUpdateSetting = 3;
                    GlobalData.showErrorPage(false, "<BR>"+s+" (0712)", ownContext);
                }
            }
        };

        // Every page of the history download arrives here and is handled by
        // historyDownloaderDidLoad.
        receiveHandlerHistoryLoader = new Handler() {
            public void handleMessage(android.os.Message msg)
            {
                historyDownloaderDidLoad(msg);
            }
        };

        initViewController();
    }

    /**
     * Second half of setup: themes the views, installs listeners, reads the per-type unit and
     * format arrays, loads measurement data and registers two one-shot layout listeners that
     * create the draw views once their sizes are known.
     */
    public void initViewController()
    {
        weatherHubVersion = false;
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
            weatherHubVersion = true;
        }

        int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);

        // labelLeft is hidden and emptied on every start.
        labelLeft.setVisibility(View.GONE); // always gone
        labelLeft.setText("");

        linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);
        labelTopBackground.setBackgroundColor(Color.TRANSPARENT);

        Bitmap bitmapImage = GlobalData.globalTheme.getSymbolForPencil();
        imageEdit.setImageBitmap(bitmapImage);

        textDescription.setSingleLine(true);
        textDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
        textDescription.addTextChangedListener(this);

        GradientDrawable border = GlobalData.globalTheme.createBackgroundWithRoundShape(255, Color.BLACK, Color.TRANSPARENT);
        textDescription.setBackgroundDrawable(border);

        runCircleAnimation = true;

        // Done on the keyboard saves the description through textFieldFinished; the soft keyboard
        // is toggled for any editor action, and returning false keeps the default handling.
        textDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(exampleView.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    textFieldFinished();
                }
                return false;
            }
        });

        // If the field still shows the placeholder name, the first touch empties it so the user
        // can type right away; sample sensors are left untouched.
        textDescription.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID)) {
                    if (sensorDeviceRec.scannedAndUserData.sensorUserDescription.equals(NSLocalizedString(R.string.SCANNER_07))) {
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

        // Real sensors get a pencil icon that opens the keyboard; sample sensors show a fixed name
        // and cannot be edited.
        if (!GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID)) {
            imageEdit.setVisibility(View.VISIBLE);
            imageEdit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openKeyBoard();
                }
            });
        }
        else
        {
            textDescription.setFocusable(false);
            imageEdit.setVisibility(View.INVISIBLE); // hide
            textDescription.setText(GlobalData.getSampleSensorNameString(sensorDeviceRec.scannedAndUserData.sensorID));
        }

        // Alert
        labelAlertWindDirection.setText(NSLocalizedString(R.string.RAIN_START_09));
        labelAlertWindDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionShowAlertEdit();
            }
        });

        labelAlertDirection.setText("?");
        labelAlertDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionShowAlertEdit();
            }
        });

        labelAlertWindGust.setText("?");
        labelAlertWindGust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionShowAlertEdit();
            }
        });

        imageAddAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionShowAlertEdit();
            }
        });

        labelGoGraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionShowRoseForRange();
            }
        });

        labelGoGraph.setText(NSLocalizedString(R.string.WIND_HISHORY_06));

        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

        buttonFakeData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mode = 0;
                actionFakeData(mode);
            }
        });
        buttonHourTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionHourTick();
            }
        });
        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDelete();
            }
        });

        // The three segment titles are the time ranges that actionTimeRangeChanged maps to 0 day,
        // 1 week and 2 month.
        arraySegmentDescriptionsStr = new ArrayList<String>();
        arraySegmentDescriptionsStr.add(String.format("%s", NSLocalizedString(R.string.WIND_01)));
        arraySegmentDescriptionsStr.add(String.format("%s", NSLocalizedString(R.string.WIND_02)));
        arraySegmentDescriptionsStr.add(String.format("%s", NSLocalizedString(R.string.WIND_03)));

        segmentButton0.setText(arraySegmentDescriptionsStr.get(0));
        segmentButton1.setText(arraySegmentDescriptionsStr.get(1));
        segmentButton2.setText(arraySegmentDescriptionsStr.get(2));

        segmentTimeRange.forceClassicMode = false;
        segmentTimeRange.tintColor =  textColor;
        segmentTimeRange.changeButtonsImages(true);

        // The first segment is checked before the change listener is attached, so startup does not
        // trigger actionTimeRangeChanged.
        int idx = segmentButton0.getId();
        segmentTimeRange.check(idx); // Activate first button on startup

        segmentTimeRange.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Resets every segment's text colour and, for the checked one, passes its child
                // position 0..2 to actionTimeRangeChanged as the new time range.
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton view = (RadioButton) group.getChildAt(i);
                    if (GlobalData.globalTheme.themeNr==0)
                    {
                        view.setTextColor(Color.WHITE);
                    }
                    if (group.getChildAt(i).getId() == checkedId) {
                        if (GlobalData.globalTheme.themeNr==0)
                        {
                            view.setTextColor(Color.BLACK);
                        }
                        RMDbgLog.i("RMINFO","WindmeterStart: Radio check index "+i+" checkedId: "+checkedId);
                        actionTimeRangeChanged(i);
                    }
                }

                if (GlobalData.globalTheme.themeNr!=0) {
                    segmentTimeRange.updateTextColors(); // update text color after layout changed
                }
            }
        });


        // The per-type arrays are indexed by value: index 1 holds the wind speed unit or format
        // and index 2 the gust unit or format, as used by the rose cards, alarm labels and graph
        // popup.
        sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
        arrayValueDescriptions = GlobalData.deviceGetValueDescriptionArray(sensorType);
        arrayUnits = GlobalData.deviceGetMeasurementUnitArray(sensorType);
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
        arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);
        arrayFormatScrollStr = GlobalData.deviceGetFormatScrollStringArray(sensorType);
        arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);

        // Loads data before any view has a size; the draw views do not exist yet, so the merge
        // step here stores data but does not redraw.
        generateWeatherDataFromFileAndDashboard(true);
        // Fills the current speed, gust and directions from the newest record before the rose is
        // first drawn.
        updateStopDate();

        //----------------------------------------------------------------------------------------------
        // Observer for bitmap update
        //----------------------------------------------------------------------------------------------
        ViewTreeObserver vto = scrollViewCircle.getViewTreeObserver();
        if (vto.isAlive()) {
            {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        RMDbgLog.i("RMINFO", "WindmeterStart: ViewTreeObserver Circle Ready");
                        ViewTreeObserver obs = scrollViewCircle.getViewTreeObserver();
                        obs.removeGlobalOnLayoutListener(this); // Unregister the listener

                        {
                            RMDbgLog.i("RMINFO", "WindmeterStart: Obsever resize scrollViewCircle width " + scrollViewCircle.getWidth());
                            {
                                // initDrawViewCircle must run before initScrollViewCircle because
                                // it sets ellipseWidthInPixel, which sizes the card row.
                                initDrawViewCircle();
                                initScrollViewCircle();
                                updateRoseValue(1);
                            }
                        }
                    }
                });
            }
        }

        // Same one-shot pattern for the graph: once the graph container is laid out, the graph and
        // info views are created and the whole screen is drawn.
        ViewTreeObserver vto2 = layoutbaseGraph.getViewTreeObserver();
        if (vto2.isAlive()) {

            {
                vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        RMDbgLog.i("RMINFO", "WindmeterStart: ViewTreeObserver Graph Ready");
                        ViewTreeObserver obs = layoutbaseGraph.getViewTreeObserver();

                        obs.removeGlobalOnLayoutListener(this); // Unregister the listener

                        RMDbgLog.i("RMINFO", "WindmeterStart: Obersever resize layoutbaseGraph width " + layoutbaseGraph.getWidth());
                        {
                            initDrawViewGraph();
                            updateGUICompletely(true);
                        }
                    }

                });
            }
        }

        footer.labelDash.setTextColor(GlobalData.globalTextColor);
        footer.labelBatteryValue.setTextColor(GlobalData.globalTextColor);

        updateBatteryInfo();

        footer.labelBattery.setTextColor(GlobalData.globalTextColor);
        footer.labelAlerts.setTextColor(GlobalData.globalTextColor);
        footer.labelHistory.setTextColor(GlobalData.globalTextColor);
        footer.labelTotal.setTextColor(GlobalData.globalTextColor);

        //----------------------------------------------------------------------------------------------
        // Catalog stuff
        //----------------------------------------------------------------------------------------------
        dataReloadedDevice = false;
        loadXMLFromMemoryDevice = false;
        GlobalData.updateSensorDetail = false;
    }

    void allowScreenOrientation()
    {
      // Reads the system auto-rotate switch, defaulting to 0; with it on any orientation is
      // allowed and onConfigurationChanged switches layouts, otherwise portrait stays forced.
      autoRotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

      if (autoRotation == 1)
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // any orientation
       else
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // force portrait
    }


    /**
     * Makes the field focusable again before requesting focus, then forces the soft keyboard open.
     */
    void openKeyBoard()
    {
        textDescription.setFocusable(true);
        textDescription.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(textDescription.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Title is set here and again in onResume, which replaces it with the day's date when
        // opened from the history screen.
        statusBar.title.setText(NSLocalizedString(R.string.WIND_00));
    }

    /**
     * Registers this screen as the active one, starts the 50 ms UI timer and refreshes the
     * description, units and title each time the screen comes back.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        String screenName = String.format("%s %s", "Windmeter Start  ", sensorRec.sensorID);
        GlobalData.FALogScreenName(this, screenName);
        GlobalData.activeViewController = this;

        viewVisible = true;
        enableMoreDataDownload = true;

        final Handler handler = new Handler();
        // A new Timer is created on each resume because onPause cancels the old one, and a
        // cancelled java.util.Timer cannot schedule tasks again.
        timer = new Timer(false);

        {
            // The timer runs on its own thread, so each tick posts cyclicTimer through a Handler
            // created here on the main thread, where views may be changed.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cyclicTimer();
                        }
                    });
                }
            };

            // Runs immediately and then every 50 ms; cyclicTimer's animation counter counts these
            // ticks.
            timer.schedule(timerTask, 0, 50); //execute in every x ms
        }

        if (!GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID)) {
            textDescription.setText(sensorRec.sensorUserDescription);
        }

        // Unit strings are re-read so a unit setting changed on another screen takes effect on
        // return.
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
        updateLabelMoreInfo();

        if (startFromHistoryForDay)
        {
            String dateStr = GlobalData.RMgetDateStringFromGlobalSettings(drawUTCStop);
            statusBar.title.setText(dateStr);
            statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
        }
        else
        {
            statusBar.title.setText(NSLocalizedString(R.string.WIND_00));
            statusBar.rightButtonLayout.setVisibility(View.VISIBLE);
        }

        // After the app was in the background it either closes this screen to return to the
        // dashboard or clears the flag, depending on the user setting.
        if (GlobalData.applicationWasInBackground)
        {
            if (GlobalData.setting_always_start_with_dashboard == true) {
                finish(); // show dashboard
            } else {
                GlobalData.applicationWasInBackground = false;
            }
        }
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    // When view controller is hidden
    @Override
    public void onPause()
    {
        // Stops the UI timer while the screen is hidden, so no dashboard polling or scrolling runs
        // in the background.
        if (timer != null) timer.cancel();  // stop Timer
        super.onPause();
    }


    void updateBatteryInfo()
    {
        // The theme sets the battery text and icon from the record's low-battery flag.
        GlobalData.globalTheme.updateBatteryInfo(footer.labelBatteryValue, footer.imageBattery, sensorDeviceRec.lowbattery);
    }

    void updateLabelMoreInfo()
    {
        // Warning colour is used when the sensor was last seen more than the type's timeout before
        // the last refresh, or the battery is low; with lastRefreshTime 10000 and timeout 3600,
        // any lastseen below 6400 warns.
        long actualDateSeconds = sensorDeviceRec.lastRefreshTime;
        long timeout = GlobalData.getLastSeenTimeoutForType(sensorType);

        int tColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        int tColorAlert = GlobalData.globalTheme.getTextColorForWarningAlways(GlobalData.globalYellowColor);

        if (sensorDeviceRec.lastseen < (actualDateSeconds-timeout) || (sensorDeviceRec.lowbattery==true))  //show warning color
        {
            labelMoreInfoLeft.setTextColor(tColorAlert);
            labelMoreInfoRight.setTextColor(tColorAlert);
        }
        else
        {
            labelMoreInfoLeft.setTextColor(tColor);
            labelMoreInfoRight.setTextColor(tColor);
        }

        String infoStr = sensorDeviceRec.getLastSeenString();

        labelMoreInfoLeft.setText(infoStr);
        String s = String.format("ID: %s", sensorDeviceRec.scannedAndUserData.sensorID);
        labelMoreInfoRight.setText(s);
    }

    /**
     * The card label most recently written by updateRoseValue.
     */
    TextView labelScrollValue;

    /**
     * Builds one card per entry of arrayCircleDescription inside the horizontal scroller, each
     * with a large value label over a grey description label, and makes the row 80 % of the rose
     * width.
     */
    void initScrollViewCircle(){

        // Converts from bitmap back to layout pixels: with ellipseWidthInPixel 750 and
        // masterZoomScale 1.25, width is 600 then 480.
        int width = (int) (ellipseWidthInPixel * 0.8f);
        width = (int) (width/masterZoomScale);
        ViewGroup.LayoutParams params = scrollViewCircle.getLayoutParams();
        params.width = width;
        scrollViewCircle.setLayoutParams(params);

        scrollViewCircle.setBackgroundColor(Color.TRANSPARENT);
        scrollViewCircle.setHorizontalScrollBarEnabled(false);
        scrollViewCircle.setVerticalScrollBarEnabled(false);
        scrollViewCircle.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Strings for wind rose
        initBasicValues();
        // Also resets the debug state and button captions, so the row always starts on the speed
        // card in bar mode with real data.
        selectedInfoIndex = 0;
        drawHour = true;
        buttonHourTick.setText("Rect");
        buttonDelete.setText("Delete");
        buttonDebugOff.setText("Off");
        useFakeData = false;
        showFakeOneTime = false;
        buttonFakeData.setText("30 d.");
        buttonFakeData2.setText("300 d.");

        // Three descriptions give three cards; the trailing newline and space keep a second line
        // in each description label.
        arrayCircleDescription = new ArrayList<String>();
        arrayCircleDescription.add(String.format("%s\n ", NSLocalizedString(R.string.WIND_04)));
        arrayCircleDescription.add(String.format("%s\n ", NSLocalizedString(R.string.WIND_05)));
        arrayCircleDescription.add(String.format("%s\n ", NSLocalizedString(R.string.WIND_06)));
        arrayLabelCircleDescription = new ArrayList<TextView>();
        arrayCircleValue = new ArrayList<String>();
        arrayLabelCircleValue = new ArrayList<TextView>();

        // Clears earlier cards so a repeated call does not append a second set.
        HorizontalScrollView_LinearLayout.removeAllViews();

        LinearLayout.LayoutParams lps;
        LinearLayout layout_temp = null;

        scrollLabelWidth = width;
        int padding = 20;
        // labelWidth is the card width minus twice LABEL_ROOMS_SPACE; each label then also
        // subtracts twice the 20 px margin.
        int labelWidth = width - LABEL_ROOMS_SPACE * 2;

        int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        int textColor2 = GlobalData.globalTheme.getTextColor(GlobalData.globalLigthgreyColor);

        for (int i = 0; i < arrayCircleDescription.size(); i++) {

            layout_temp = new LinearLayout(this);
            layout_temp.setOrientation(LinearLayout.VERTICAL);
            // Both labels have height 0 and weight 1, so they share the card's height equally.
            lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lps.setMargins(padding, padding, padding, padding);

            layout_temp.setLayoutParams(lps);

            TextView labelValue = new TextView(this);
            int uniqueId = (int) System.currentTimeMillis();
            labelValue.setId(uniqueId);
            labelValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
            labelValue.setTypeface(null, Typeface.BOLD);
            labelValue.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            labelValue.setLines(2);

            labelValue.setText("?");
            LinearLayout.LayoutParams labelValueLayout = new LinearLayout.LayoutParams(labelWidth - padding*2, 0, 1);
            labelValueLayout.setMargins(0, 0, 0, 0);
            labelValue.setLayoutParams(labelValueLayout);
            if (i%2==0) {
                labelValue.setBackgroundColor(Color.TRANSPARENT);
            }
            else // odd
            {
                labelValue.setBackgroundColor(Color.TRANSPARENT);
            }

            labelValue.setTextColor(textColor);
            // arrayCircleValue, arrayLabelCircleValue and arrayLabelCircleDescription stay
            // parallel: index i is card i.
            arrayCircleValue.add("?");
            arrayLabelCircleValue.add(labelValue);

            TextView labelFeel = new TextView(this);
            uniqueId = (int) System.currentTimeMillis();
            labelFeel.setId(uniqueId);
            labelValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
            labelFeel.setTypeface(null, Typeface.BOLD);
            labelFeel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            labelFeel.setLines(3);

            LinearLayout.LayoutParams labelDescriptionLayout = new LinearLayout.LayoutParams(labelWidth - padding*2, 0, 1);
            labelDescriptionLayout.setMargins(0, 0, 0, 0);
            labelFeel.setLayoutParams(labelDescriptionLayout);
            labelFeel.setBackgroundColor(Color.TRANSPARENT);
            labelFeel.setTextColor(textColor2);

            labelFeel.setText(arrayCircleDescription.get(i));

            arrayLabelCircleDescription.add(labelFeel);
            layout_temp.addView(labelValue);
            layout_temp.addView(labelFeel);

            LinearLayout layout_temp2;
            layout_temp2 = GlobalData.globalTheme.setSubviewFonts(layout_temp);
            HorizontalScrollView_LinearLayout.addView(layout_temp2);
        }

        // Tracks whether the finger is on the row and stops the automatic card step for good;
        // returning false lets the scroller still scroll.
        scrollViewCircle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    circleTouched = true;
                }
                else
                {
                    circleTouched = false;
                }
                runCircleAnimation=false;

                return false;
            }
        });
    }

    void scrollInfo()
    {
        // Nothing to select before the cards exist.
        if (arrayCircleDescription.size()==0) return;

        int curScrollIndex;

        // The card under the centre of the visible row is selected: with scrollLabelWidth 600 and
        // scroll x 700, the centre is 1000 and 1000 / 600 gives card 1.
        int centerPos = scrollViewCircle.getScrollX()+scrollLabelWidth/2;
        curScrollIndex = centerPos/(scrollLabelWidth+LABEL_ROOMS_SPACE*2);

        // Ignores positions past the last card and the card that is already selected.
        if (curScrollIndex < arrayLabelCircleDescription.size())
        if (curScrollIndex != selectedInfoIndex ) {

            updateScrollIndex(curScrollIndex);
        }
    }

    /**
     * Changing the selected card rewrites that card's value text for the new quantity.
     */
    void updateScrollIndex(int index)
    {
        RMDbgLog.i("RMINFO","WindmeterStart: Scroll index: "+index);

        if (index != selectedInfoIndex)
        {
            selectedInfoIndex = index;

            updateRoseValue(44);
        }
    }

    /**
     * Returns the rose and cards to the current reading after a graph inspection changed them.
     */
    void restoreRose()
    {
        updateRoseValue(2);
        updateCircleDescription();
        redrawCircleWithColor(255,255,255,actualWindDirection,actualWindDirection2,actualWindDirection3);
    }

    /**
     * Writes the current value of the selected quantity into the selected card; fromWhere is only
     * logged to tell the callers apart.
     */
    void updateRoseValue(int fromWhere)
    {
        RMDbgLog.i("RMINFO","WindmeterStart: updateRoseValue "+fromWhere);

        int tColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);

        String valueStr;
        // One decimal normally; speed mode 4 shows whole numbers, so 5.24 becomes "5.2" or "5"
        // plus the unit.
        String formatStr = "%.1f %s";
        if (GlobalData.setting_Units_speed_mode==4)
        {
            formatStr = "%.0f %s";
        }

        switch (selectedInfoIndex) {
            case 0: // wind speed
                String unitStr = arrayUnitsStr.get(1);
                if (actualWindSpeed != MISSING_FLOAT_VALUE) {
                    float f = Units.getConvertedSpeedFromMeterPerSeconds(actualWindSpeed);
                    // Locale.ENGLISH keeps a dot as the decimal separator whatever the device
                    // language.
                    valueStr = String.format(Locale.ENGLISH, formatStr, f, unitStr);
                } else {
                    valueStr = String.format("--- %s", unitStr);
                }
                break;
            case 1: // wind gust
                unitStr = arrayUnitsStr.get(2);
                if (actualWindGust != MISSING_FLOAT_VALUE) {
                    float f = Units.getConvertedSpeedFromMeterPerSeconds(actualWindGust);
                    valueStr = String.format(Locale.ENGLISH, formatStr, f, unitStr);
                } else {
                    valueStr = String.format("--- %s", unitStr);
                }
                break;
            case 2: // wind direction
                // actualWindDirection is the 0..15 index into the 16 compass names built in
                // initDrawViewCircle.
                valueStr = arrayWindDirectionNames.get(actualWindDirection);
                if (actualWindGust == MISSING_FLOAT_VALUE ||  actualWindGust == MISSING_FLOAT_VALUE) {
                    valueStr = "---";
                }
                break;
            default:
                valueStr = "?";
                break;
        }

        // Calls before initScrollViewCircle find no cards and only compute the string.
        if (arrayLabelCircleValue != null) {
            if (arrayLabelCircleValue.size()>0) {
                labelScrollValue = (TextView) arrayLabelCircleValue.get(selectedInfoIndex);
                labelScrollValue.setText(valueStr);
                labelScrollValue.setTextColor(tColor);
            }
        }
    }

    /**
     * Puts the fixed descriptions back into the cards, replacing the timestamp that
     * updateMeasurementInfo writes during a graph inspection.
     */
    void updateCircleDescription()
    {
        if (arrayCircleDescription != null) {
            int i = 0;
            for (String s : arrayCircleDescription) {
                TextView tempTxt = (TextView) arrayLabelCircleDescription.get(i);
                tempTxt.setText(s);
                i++;
            }
        }
    }

    /**
     * Refilters the data for the selected time range and redraws the graph, with both steps timed
     * in the log.
     */
    void updateDrawView() {

        long sumTicks = getSumTimeInMinutesForSelectedIndex();
        long rangeTimeInSeconds = getRangeTimeInSecondsForSelectedIndex();
        int mode = selectedTimeRange;

        long startTime = System.currentTimeMillis();
        // If filtering throws, the error is only logged and drawing continues with the previous
        // arrayProcessedRangeRec and scale.
        try {
            filterData(rangeTimeInSeconds, sumTicks, mode);
        }
        catch (Exception e) {
            RMDbgLog.e("RMINFO", "Windmeter: Error filterData()"+e.getMessage());
        }
        long endTime = System.currentTimeMillis();
        RMDbgLog.i("RMINFO","Windmeter: time for filterData() "+(endTime - startTime)+ " ms, datasets "+arrayMesRec.size());

        // drawUTCStop is the right edge of the graph, so the left edge lies the range length
        // earlier.
        drawUTCStart = drawUTCStop - rangeTimeInSeconds; // if we use timeaxis
        updateRoseValue(99);

        startTime = System.currentTimeMillis();
        drawData(arrayProcessedRangeRec, sumTicks, mode);
        endTime = System.currentTimeMillis();
        RMDbgLog.i("RMINFO","Windmeter: time for drawData() "+(endTime - startTime)+ " ms, datasets "+arrayProcessedRangeRec.size());
    }

    /**
     * Minutes per section: 60 in bar mode and 0 in line mode; card 1 in bar mode gives 15. The
     * value is passed on to filterData and drawData.
     */
    long getSumTimeInMinutesForSelectedIndex()
    {
        int step = 0;
        if (drawHour==true) {
            step = 60; // 60 minutes
        }
        long sumTicks = step;

        switch (selectedInfoIndex)
        {
            case 1: if (drawHour) sumTicks = 15; break;
            case 3: if (drawHour) sumTicks = 360; break;
            case 4: if (drawHour) sumTicks = 1440; break;
        }
        return sumTicks;
    }

    /**
     * Range length in seconds for the segment: 86400 for a day, 604800 for a week, 2592000 for a
     * month; any other value gives 0.
     */
    long getRangeTimeInSecondsForSelectedIndex()
    {
        long rangeTimeInSeconds = 0;
        int mode = selectedTimeRange;

        switch (mode) {
            case 0:
                rangeTimeInSeconds = 24 * 60 * 60;
                break; // day
            case 1:
                rangeTimeInSeconds = 24 * 60 * 60 * 7;
                break; // week
            case 2:
                rangeTimeInSeconds = 24 * 60 * 60 * 30;
                break; // month
        }
        return rangeTimeInSeconds;
    }

    /**
     * Full redraw in a fixed order: battery, optional reset of the current values from the newest
     * record, alarm labels and rose, card descriptions, graph, selected card value and last-seen
     * line.
     */
    void updateGUICompletely(boolean updateDate)
    {
        updateBatteryInfo();

        if (updateDate)  updateStopDate();

        RMDbgLog.i("RMINFO","Windmeter Start: Stopdate "+GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStop));

        updateAlarmInfo(alertSettings);

        // The draw views are null until their layout listeners have run, so early calls skip the
        // drawing steps.
        if (drawViewCircle != null) {
            updateCircleDescription();
        }
        if (drawViewGraph != null) {
            updateDrawView();
        }

        if (drawViewCircle != null) {
            updateRoseValue(88);
        }

        updateLabelMoreInfo();
    }

    void initBasicValues()
    {
        // Shows "---" for speed and gust and puts all three rose arrows on index 0.
        actualWindSpeed = MISSING_FLOAT_VALUE;
        actualWindGust = MISSING_FLOAT_VALUE;
        actualWindDirection = 0;
        actualWindDirection2 = 0;
        actualWindDirection3 = 0;
    }

    /**
     * Debug switch between sample data and the sensor's real data; the cache file is deleted first
     * in either case, so both paths start from an empty file.
     */
    void actionFakeData(int mode)
    {
        deleteMeasurementsFromApplicationCache();
        useFakeData = !useFakeData;

        // For mode 0, as the debug button passes, nothing writes the cache again, so the load
        // finds no file, leaves arrayMesRec empty and returns false.
        if (useFakeData == true) {
            String s = "Sample";
            buttonFakeData.setText(s);

            if (mode == 1) { // create new data
                buttonFakeData.setText("Sample new");
                storeMeasurementsInApplicationCache();
            }

            boolean res = loadMeasurementsFromApplicationCache();
            if (res == false)
            {
                RMDbgLog.i("RMINFO","WindmeterStart: load test data from file (txt)");
            }
            else
            {
                RMDbgLog.i("RMINFO","WindmeterStart: load test data from cache (binary)");
            }
            updateAlarmInfo(alertSettings);
        }
        else
        {
            String s = "Sensor";
            buttonFakeData.setText(s);

            deleteMeasurementsFromApplicationCache();
            generateWeatherDataFromFileAndDashboard(false);
            updateGUICompletely(true);
        }
        updateStopDate();
        updateDrawView();
    }

    void actionChangeMode()
    {
        updateDrawView();
    }

    void actionMMTick()
    {
        drawMM = !drawMM;
        if (drawMM ==true) {
            buttonMMTick.setText("mm");
        } else {
            buttonMMTick.setText("Ticks");
        }
        updateDrawView();
    }

    /**
     * Toggles between bars per measurement (drawHour true) and lines through the points; switching
     * to bars also clears drawRelative, and the graph is redrawn at the end in both cases.
     */
    void actionHourTick()
    {
        drawHour = !drawHour;
        if (drawHour==true) {
            buttonHourTick.setText("1 Hour");
            drawRelative = false;
            actionChangeMode();
        } else {
            buttonHourTick.setText("1 Tick");
        }
        updateDrawView();
    }

    /**
     * Reads the whole stream through a 1 KB buffer and returns it as a string in the platform
     * charset; on an I/O error the bytes read so far are returned.
     */
    public String readTextFile(InputStream inputStream) {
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


    // Loads cached measurements and merges the dashboard measurements or starts a history download
    void generateWeatherDataFromFileAndDashboard(boolean checkTimes) {

        // Both times are Unix seconds of the newest record; 0 means that source has no records.
        long dashboardTime;
        long fileTime;
        arrayMesRec = new ArrayList<RMWindmeterMeasurementRecord>();
        arrayProcessedRangeRec = new ArrayList<RMWindmeterMeasurementRecord>();

        // Replaces arrayMesRec with the cached list, or with an empty list if there is no cache.
        loadMeasurementsFromApplicationCache();

        fileTime = 0; // no files
        if (arrayMesRec.size() > 0) {
            RMWindmeterMeasurementRecord r = arrayMesRec.get(arrayMesRec.size() - 1);
            fileTime = r.ts.intValue();
        }

        // get last dashboard reading ts
        ArrayList<RMWindmeterMeasurementRecord> arrayDashboard = new ArrayList<RMWindmeterMeasurementRecord>(sensorDeviceRec.measurementsWindmeter);
        Collections.sort(arrayDashboard);
        dashboardTime = 0;
        if (arrayDashboard.size() > 0) {
            RMWindmeterMeasurementRecord r = arrayDashboard.get(arrayDashboard.size() - 1);
            dashboardTime = r.ts.intValue();
        }

        // Without time checks the dashboard readings are merged straight into the cached list.
        if (!checkTimes) {
            handleLoadedDataMeasurements(arrayDashboard);
        }
        else {
            String ds1 = GlobalData.RMgetTimeDateStringFromGlobalSettings(dashboardTime);
            RMDbgLog.i("RMINFO", "WindmeterStart Dashboard time: " + ds1);
            String ds2 = GlobalData.RMgetTimeDateStringFromGlobalSettings(fileTime);
            RMDbgLog.i("RMINFO", "WindmeterStart File      time: " + ds2);

            // A download starts when the dashboard has newer data or there is no cache: cache
            // newest 1000 and dashboard newest 1600 downloads; cache newest 1600 and dashboard
            // 1000 merges; equal times do nothing.
            if (dashboardTime > fileTime || (fileTime<=0))
            {
                // file too old -> download data
                startHistoryDownload(sensorDeviceRec.scannedAndUserData.sensorID);
            }

            else {
                if (dashboardTime != fileTime) {
                    handleLoadedDataMeasurements(arrayDashboard);
                }
            }
        }
    }

    // Merges the loaded records into arrayMesRec, stores the cache and redraws (as the rain screen does).
    void handleLoadedDataMeasurements(ArrayList<RMWindmeterMeasurementRecord> arr)
    {
        // Works on a sorted copy of the input so the caller's list is left unchanged.
        ArrayList<RMWindmeterMeasurementRecord> sortedArray = new ArrayList<RMWindmeterMeasurementRecord>(arr);
        if (sortedArray.size() > 0) {
            Collections.sort(sortedArray);
            // The merge result becomes the new arrayMesRec.
            arrayMesRec = new RMWindmeterMeasurementRecord().mergeMeasurementData(arrayMesRec, sortedArray);
            if (arrayMesRec.size() > 0) {
                // Sample data is never written to the sensor's cache file.
                if (useFakeData == false)
                    storeMeasurementsInApplicationCache();
                // Redraws only once the rose exists; during startup the layout listeners draw
                // later.
                if (drawViewCircle != null)
                    updateGUICompletely(true);
            }
        }
    }

    /**
     * Takes the newest record as the current reading and its two predecessors as the older rose
     * arrows, then moves the graph's right edge to now.
     */
    void updateStopDate()
    {
        if (arrayMesRec.size()>0) {

            RMWindmeterMeasurementRecord lastR = arrayMesRec.get(arrayMesRec.size()-1);

            // With one or two records, the missing older arrows fall back to the newest direction,
            // so all arrows point the same way.
            actualWindDirection = lastR.wd;
            actualWindDirection2 = lastR.wd;
            actualWindDirection3 = lastR.wd;
            actualWindSpeed = lastR.ws;
            actualWindGust = lastR.wg;

            if (arrayMesRec.size() >1) {
                lastR = arrayMesRec.get(arrayMesRec.size() - 2);
                actualWindDirection2 = lastR.wd;
                if (arrayMesRec.size() >2) {
                    lastR = arrayMesRec.get(arrayMesRec.size() - 3);
                    actualWindDirection3 = lastR.wd;
                }
            }

            Date date = new Date();
            long ts = date.getTime()/1000;
            RMDbgLog.i("RMINFO","WindmeterStart Actual date       :    "+GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(ts));

            // The graph always ends at the current time when data exist, which replaces any
            // drawUTCStop passed in the intent.
            drawUTCStop = date.getTime()/1000; // actual date is newest
            RMDbgLog.i("RMINFO","WindmeterStart Newest date : "+GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStop));

            drawUTCStart = drawUTCStop;
        }
        else
        {
            initBasicValues();
        }
    }

    /**
     * Rewrites the alarm labels from the settings and colours them red when the newest measurement
     * has the matching alarm flag set, then redraws the rose.
     */
    void updateAlarmInfo(RMWindmeterAlarmSettingsRecord alarmInfo)
    {

        int tColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);

        RMWindmeterMeasurementRecord lastR = null;

        if (arrayMesRec.size()>0) {
            lastR = arrayMesRec.get(arrayMesRec.size()-1);
        }

        // An active alert shows the pencil icon for editing; otherwise the labels are cleared and
        // a plus icon invites adding one.
        if (alarmInfo.isAlertActive())
        {
            Bitmap bitmapImage = GlobalData.globalTheme.getSymbolForPencil();
            imageAddAlert.setImageBitmap(bitmapImage);
        }
        else
        {
            labelAlertWindDirection.setText(NSLocalizedString(R.string.SENSOR_14));
            labelAlertDirection.setText("");
            labelAlertWindGust.setText("");
            imageAddAlert.setImageResource(R.drawable.fa_plus_circle_invert); // white plus -> add alert
        }

        if (alarmInfo!=null)
        {
            // The direction list is shown only when a speed or gust alarm is on.
            if (alarmInfo.wsalarmactive | alarmInfo.wgalarmactive)
            {
                labelAlertDirection.setVisibility(View.VISIBLE);
            }
            else
            {
                labelAlertDirection.setVisibility(View.INVISIBLE);
            }

            if (alarmInfo.wsalarmactive | alarmInfo.wgalarmactive)
            {
                String infoStr;
                infoStr = "";

                // Lists the compass sectors whose direction alarm flag is set, each followed by a
                // space, in the order N, NE, E, SE, S, SW, W, NW.
                if (alarmInfo.wdnalarmactive==true)   infoStr = infoStr + NSLocalizedString(R.string.WIND_N)+" ";
                if (alarmInfo.wdnealarmactive==true)  infoStr = infoStr + NSLocalizedString(R.string.WIND_NE)+" ";
                if (alarmInfo.wdealarmactive==true)   infoStr = infoStr + NSLocalizedString(R.string.WIND_E)+" ";
                if (alarmInfo.wdsealarmactive==true)  infoStr = infoStr + NSLocalizedString(R.string.WIND_SE)+" ";
                if (alarmInfo.wdsalarmactive==true)   infoStr = infoStr + NSLocalizedString(R.string.WIND_S)+" ";
                if (alarmInfo.wdswalarmactive==true)  infoStr = infoStr + NSLocalizedString(R.string.WIND_SW)+" ";
                if (alarmInfo.wdwalarmactive==true)   infoStr = infoStr + NSLocalizedString(R.string.WIND_W)+" ";
                if (alarmInfo.wdnwalarmactive==true)  infoStr = infoStr + NSLocalizedString(R.string.WIND_NW)+" ";

                labelAlertDirection.setText(infoStr);
            }
            else
            {
                labelAlertDirection.setText("");
            }

            if (alarmInfo.wsalarmactive==true)
            {
                // Alarm limits are kept in m/s and converted to the user's speed unit before
                // formatting with the value's format at index 1.
                float f = alarmInfo.ws;
                f = Units.getConvertedSpeedFromMeterPerSeconds(f);
                String fStr = GlobalData.getFormattedValueString(1, arrayFormatStr, f);
                String alarmStr = String.format(Locale.ENGLISH,NSLocalizedString(R.string.WIND_07), fStr, arrayUnitsStr.get(1));

                labelAlertWindDirection.setText(alarmStr);

                // The newest record's wsa flag decides between red and the normal text colour;
                // with no records the colour is left as it was.
                if (lastR!=null) {
                    if (lastR.wsa == true) {
                        labelAlertWindDirection.setTextColor(GlobalData.globalRedColor);
                    } else {
                        labelAlertWindDirection.setTextColor(tColor);
                    }
                }
            }

            if (alarmInfo.wgalarmactive==true)
            {
                // The gust limit uses the format and unit at index 2.
                float f = alarmInfo.wg;
                f = Units.getConvertedSpeedFromMeterPerSeconds(f);

                String fStr = GlobalData.getFormattedValueString(2, arrayFormatStr, f);
                String alarmStr = String.format(Locale.ENGLISH,NSLocalizedString(R.string.WIND_08), fStr, arrayUnitsStr.get(2));
                labelAlertWindGust.setText(alarmStr);

                if (lastR!=null) {
                    if (lastR.wga == true) {
                        labelAlertWindGust.setTextColor(GlobalData.globalRedColor);
                    } else {
                        labelAlertWindGust.setTextColor(tColor);
                    }
                }
            } else
            {
               labelAlertWindGust.setText("");
            }
        }

        // Redraws the rose with the current three directions after the labels change.
        redrawCircleWithColor(255,255,255,actualWindDirection,actualWindDirection2,actualWindDirection3);
    }

    //----------------------------------------------------------------------------------------------
    // Data for history download
    //----------------------------------------------------------------------------------------------

    boolean loadMeasurementsFromApplicationCache() {
        // arrayMesRec is replaced before reading, so a failed load leaves an empty list and
        // returns false.
        arrayMesRec = new ArrayList<RMWindmeterMeasurementRecord>();
        boolean enableLoadFromFile = true;

        // One cache file per sensor, named from the sensor ID, in the app's private files
        // directory.
        String cacheName = String.format("RMMeasurementsCache_%s", sensorRec.sensorID);
        String fileName = cacheName + ".bin";

        try {
            FileInputStream fis = openFileInput(fileName);
            BufferedInputStream bis = new BufferedInputStream(fis);
            ObjectInputStream ois = new ObjectInputStream(bis);

            // GlobalData.unarchiveDataType_0B decodes the measurement list from the object stream.
            arrayMesRec = GlobalData.unarchiveDataType_0B(ois);

        } catch (Throwable t) {
            RMDbgLog.i("RMINFO", "WindmeterStart: loadMeasurementsFromApplicationCache Exception: " + t.toString());
            enableLoadFromFile = false;
        }

        if (enableLoadFromFile == true) {
            RMDbgLog.i("RMINFO", "WindmeterStart: loadMeasurementsFromApplicationCache " + arrayMesRec.size() + " datasets");
        } else {
            RMDbgLog.i("RMINFO", "WindmeterStart: loadMeasurementsFromApplicationCache error");
        }
        return enableLoadFromFile;
    }

    /**
     * Writes the whole arrayMesRec to the sensor's cache file, replacing the old content; failures
     * are only logged.
     */
    void storeMeasurementsInApplicationCache() {
        String cacheName = String.format("RMMeasurementsCache_%s", sensorRec.sensorID);
        String fileName = cacheName + ".bin";

        try {
            FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            ObjectOutputStream oos = new ObjectOutputStream(bos);

            GlobalData.archiveDataType_0B(oos, arrayMesRec);

            oos.flush();
            oos.close();

            RMDbgLog.i("RMINFO", "WindmeterStart: storeMeasurementsInApplicationCache, " + "The contents are saved in the file '" + fileName + "' " + new File(getFilesDir(), fileName).length() + " bytes");
        } catch (Throwable t) {
            RMDbgLog.i("RMINFO", "WindmeterStart: storeMeasurementsInApplicationCache, Exception: " + t.toString());
        }
    }

    /**
     * Removes the sensor's cache file through GlobalData and returns whether that succeeded.
     */
    boolean deleteMeasurementsFromApplicationCache()
    {
        String cacheName = String.format("RMMeasurementsCache_%s", sensorRec.sensorID);
        String fileName = cacheName + ".bin";

        boolean res = GlobalData.deleteCatalogInApplicationCache(fileName);
        if (res != true)
        {
            RMDbgLog.i("RMINFO","WindmeterStart: error deleting file '"+fileName+"'");
        }
        return res;
    }

    //----------------------------------------------------------------------------------------------
    // Wind rose draw view
    //----------------------------------------------------------------------------------------------

    void initDrawViewCircle()
    {
        // Sizes the rose bitmap from the placeholder image, creates its draw view and builds the
        // 16 compass names; layout must have run, or the sizes are 0.
        int imageWidth;
        int imageHeight;

        imageWidth  = imageCircle.getWidth();
        imageHeight = imageCircle.getHeight();

        imageCircle.setBackgroundColor(Color.TRANSPARENT);

        // minSize is the shorter side of the placeholder, used as the ellipse height.
        int minSize = (imageWidth>imageHeight) ? imageHeight : imageWidth;

        // Bitmap size is the layout size times masterZoomScale: 400 × 300 at scale 1.5 gives 600 ×
        // 450.
        int bitWidth = (int) (imageWidth*masterZoomScale);
        int bitHeight = (int) (imageHeight*masterZoomScale);

        // 600 bitmap pixels give an ellipse width of 450, which initScrollViewCircle reduces to
        // 360 and then divides by the zoom.
        ellipseWidthInPixel = bitWidth*0.75f;
        ellipseHeightInPixel = minSize;

        RMRemoteDrawView tempView = new RMRemoteDrawView(bitWidth, bitHeight, imageCircle,"Circle");

        tempView.drawInitImage(null);
        tempView.drawDircectly = 0;
        drawViewCircle = tempView;

        //----------------------------------------------------------------------------------------------
        //----------------------------------------------------------------------------------------------
        arrayWindDirectionNames = new ArrayList<String>();

        // The order sets the direction index: 0 N, 1 NNE, 2 NE, and so on clockwise to 15 NNW;
        // measurement wd values, alarm sectors and rose ticks all use this index.
        arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_N));
        arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_NNE));
        arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_NE));
        arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_ENE));
        arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_E));
        arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_ESE));
        arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_SE));
        arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_SSE));
        arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_S));
        arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_SSW));
        arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_SW));
        arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_WSW));
        arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_W));
        arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_WNW));
        arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_NW));
        arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_NNW));
    }

    /**
     * Redraws the rose: an ellipse, eight compass labels, sixteen ticks, and arrows at the three
     * given direction indices; wd1 is drawn as the newest, wd2 and wd3 as older directions.
     */
    void redrawCircleWithColor(float r,float g, float b, int wd1, int wd2, int wd3)
    {
        // Nothing is drawn before initDrawViewCircle has created the view.
        if (drawViewCircle==null)  return;

        // Display density times masterZoomScale scales stroke widths, fonts and offsets from dp to
        // bitmap pixels.
        float masterScale = getResources().getDisplayMetrics().density*masterZoomScale;
        float w = drawViewCircle.bitmapWidth;
        float h = drawViewCircle.bitmapHeight;
        float w2 = w/2;
        float h2 = h/2;

        // The ellipse spans 75 % of the width and 65 % of the height; on 600 × 450 that is 450 ×
        // 292.5.
        float realW = w*0.75f;
        float realH = h*0.65f;

        float dx = w*0.25f;
        float dy = h*0.35f;

        // Each drawing pass sends command strings to the view, starting with "d;" and "n;" and
        // ending with "u;", the same bracket used for every drawing in this class.
        drawViewCircle.insertElementByString("d;");
        drawViewCircle.insertElementByString("n;");

        // Colour commands carry red, green, blue and alpha between 0 and 1, so 255 becomes 1.0;
        // themes other than 0 may swap the colour for their text colour.
        String baseColor = String.format(Locale.ENGLISH,"c;%f;%f;%f;1", r / 255, g / 255, b / 255);
        if (GlobalData.globalTheme.themeNr != 0) {
            baseColor = GlobalData.globalTheme.getTextColorForGraphicAsMessage(baseColor);
        }
        drawViewCircle.insertElementByString(baseColor);

        String elementStr = String.format(Locale.ENGLISH,"s;%.0f", 2*masterScale);
        drawViewCircle.insertElementByString(elementStr);

        // The ellipse is given its corner offset and size; dx/2 and dy/2 of 150 and 157.5 on a 600
        // × 450 bitmap centre a 450 × 292.5 ellipse.
        elementStr = String.format(Locale.ENGLISH,"e;%.1f;%.1f;%.1f;%.1f;0", dx/2, dy/2, realW, realH);
        drawViewCircle.insertElementByString(elementStr);

        // All three tables have 16 entries, one per direction index: the angle in radians, the
        // tick length factor, and the half opening angle of an arrow.
        double[] angleValRad = new double[]{1.5707963267948966, 0.9424777960769379, 0.5497787143782138, 0.23561944901923448, 0.0, -0.23561944901923448, -0.5497787143782138, -0.9424777960769379, -1.5707963267948966, -2.199114857512855, -2.5918139392115793, -2.9059732045705586, -3.141592653589793, -3.3772121026090276, -3.691371367968007, -4.084070449666731};
        float[] angleScale = new float[]{4.0f, 4.5f, 5.0f, 4.5f, 4.0f, 4.5f, 5.0f, 4.5f, 4.0f, 4.5f, 5.0f, 4.5f, 4.0f, 4.5f, 5.0f, 4.5f};
        //angle for arc scale
        float[] angleValRad2 = new float[]{0.08f,  0.06f,  0.05f,  0.04f,  0.03f,  0.04f,  0.05f,  0.06f,  0.08f,  0.06f,  0.05f,  0.04f,  0.03f,  0.04f,  0.05f,  0.06f};

        // Shared loop counter for the three loops below.
        int i = 0;

        // half axes of the drawn ellipse; the ellipse center is (w2, h2)
        float ellipseMiddleX = realW/2;
        float ellipseMiddleY = realH/2;
        // Labels sit on an ellipse 25 pixels wider and 15 pixels taller in half-axis than the
        // drawn one, so they stay outside the rim.
        float textRadiusX = ellipseMiddleX+25;
        float textRadiusY = ellipseMiddleY+15;
        // Even label positions (N, E, S, W) use the size-14 font and odd ones (NE, SE, SW, NW) the
        // size-12 font.
        int fontBigSize = (int)(12*masterScale);
        int fontSmallSize = (int)(14*masterScale);

        String circleColor = "c;0.8;0.8;0.8;1";
        if (GlobalData.globalTheme.themeNr != 0) {
            circleColor = GlobalData.globalTheme.getTextColorForGraphicAsMessage(circleColor);
        }
        drawViewCircle.insertElementByString(circleColor);
        drawViewCircle.insertElementByString("s;3");

        // Eight labels, using every second direction index, so only N, NE, E, SE, S, SW, W and NW
        // are written.
        for(i=0;i<8;i++)
        {
            int angleIndex = i*2;

            double windAngle = angleValRad[angleIndex]+offsetAngle;
            // Polar radius of an ellipse with half axes a and b at angle θ is ab / sqrt(b²cos²θ +
            // a²sin²θ); with a = 250 and b = 160 it gives 250 at θ = 0 and 160 at θ = π/2.
            double denominatorTextPos = Math.sqrt(textRadiusY*textRadiusY* Math.cos(windAngle)* Math.cos(windAngle)+ textRadiusX*textRadiusX* Math.sin(windAngle)* Math.sin(windAngle));
            float scaleTextX = (float) ((textRadiusX*textRadiusY)/denominatorTextPos);
            float xpos =  scaleTextX* (float) Math.cos(windAngle);
            // Screen y grows downward, so the sine is negated to put positive angles above the
            // centre.
            float ypos = -scaleTextX* (float) Math.sin(windAngle);

            float labelShiftX = 0;
            float labelShiftY = -5*masterScale;

            // On bitmaps taller than 130 pixels the labels get extra per-position offsets; smaller
            // bitmaps only get the common 5-unit upward shift.
            if (h>130) // not weatherhub version
            {
                if (i==0) labelShiftY = -15*masterScale;
                if (i==1 || i==7) labelShiftY = -10*masterScale;
                if (i==3 || i==4 || i==5) labelShiftY = +5*masterScale;

                if (i==2) labelShiftX = +15*masterScale;
                if (i==6) labelShiftX = -15*masterScale;
            }
            String textElement;
            if (i%2==0) {
                textElement = String.format(Locale.ENGLISH,"t;%.1f;%.1f;%d;c;%s", xpos + w2 + labelShiftX, ypos + h2 -9+labelShiftY, fontSmallSize, arrayWindDirectionNames.get(angleIndex));
            }
            else
            {
                textElement = String.format(Locale.ENGLISH,"t;%.1f;%.1f;%d;c;%s", xpos + w2, ypos + h2 -9+labelShiftY, fontBigSize, arrayWindDirectionNames.get(angleIndex));
            }
            drawViewCircle.insertElementByString(textElement);
        }

        // First tick pass, 5 pixels outside the ellipse, draws 16 wide strokes inward with a
        // colour whose alpha component is 0.
        float scalebigX = ellipseMiddleX +5;
        float scalebigY = ellipseMiddleY +5;

        for (i = 0; i < 16; i++) {
            double windAngle = angleValRad[i]+offsetAngle;
            double denominatorScaleline = Math.sqrt(scalebigY * scalebigY * Math.cos(windAngle) * Math.cos(windAngle) + scalebigX * scalebigX * Math.sin(windAngle) * Math.sin(windAngle));
            float scaleBigVal = (float) ((scalebigX * scalebigY) / denominatorScaleline);
            float start_posx = scaleBigVal*(float)Math.cos(windAngle);
            float start_posy = -scaleBigVal*(float)Math.sin(windAngle);

            // The inner end lies angleScale × 5 × masterScale pixels inside the rim, so at density
            // 2 index 2 goes 50 pixels in and index 0 goes 40.
            scaleBigVal = scaleBigVal-angleScale[i] *5*masterScale;
            float stop_posx = scaleBigVal*(float)Math.cos(windAngle);
            float stop_posy = -scaleBigVal*(float)Math.sin(windAngle);

            drawViewCircle.insertElementByString("c;0.0;0.0;0.0;0.0");
            elementStr = String.format(Locale.ENGLISH,"s;%.0f", 10*masterScale);
            drawViewCircle.insertElementByString(elementStr);
            elementStr = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f", start_posx + w2, start_posy + h2, stop_posx + w2, stop_posy + h2);
            drawViewCircle.insertElementByString(elementStr);
        }

        // Second pass, 2 pixels outside the ellipse, draws a plain tick for each direction, or an
        // arrow for a direction in wd1, wd2 or wd3.
        scalebigX = ellipseMiddleX +2;
        scalebigY = ellipseMiddleY +2;

        for (i = 0; i < 16; i++)
        {
            double windAngle = angleValRad[i]+offsetAngle;
            double denominatorScaleline = Math.sqrt(scalebigY * scalebigY * Math.cos(windAngle) * Math.cos(windAngle) + scalebigX * scalebigX * Math.sin(windAngle) * Math.sin(windAngle));
            float scaleBigVal = (float) ((scalebigX * scalebigY) / denominatorScaleline);

            float start_posx = scaleBigVal*(float)Math.cos(windAngle);
            float start_posy = -scaleBigVal*(float)Math.sin(windAngle);

            // Plain ticks are shorter than the first pass: angleScale × 3 × masterScale.
            float scaleStopVal = scaleBigVal-angleScale[i] *3*masterScale;
            float stop_posx = scaleStopVal*(float)Math.cos(windAngle);
            float stop_posy = -scaleStopVal*(float)Math.sin(windAngle);

            int arcLength =30;  // Wind arc length

            if (i==wd1 || i==wd2 || i==wd3)
            { // use red scale item if direction hits existing direction

                // Arrow geometry along the tick's angle: a base ring 4 units inside the rim, an
                // inner point 22 (or 16 on small bitmaps) units inside, and for the newest arrow
                // an outer point 10 (or 6) units outside.
                float indentScale2 = scaleBigVal - 4 * masterScale;
                float spreadWidth = (h>130) ? 22 : 16;
                float indentBigScale = scaleBigVal - spreadWidth * masterScale;
                float indentBigScale2 = scaleBigVal + ((h>130) ? 10 * masterScale : 6 * masterScale);

                float bigArcStartPosx = indentBigScale * (float) Math.cos(windAngle);
                float bigArcStartPosy = -indentBigScale * (float) Math.sin(windAngle);

                float bigArcStopPosx = indentBigScale2 * (float) Math.cos(windAngle);
                float bigArcStopPosy = -indentBigScale2 * (float) Math.sin(windAngle);

                // half opening angle of the arrow, shrinks each step
                double arcSpread = angleValRad2[i];

                // Fills each arrow with a fan of thin lines while the half opening shrinks by
                // 0.0025 rad per step: 0.08 rad gives 30 steps because of the cap, and 0.03 rad
                // gives 12.
                for (int arcCnt = 0; arcCnt < arcLength && arcSpread > 0; arcCnt++) {
                    float arcTempStartPosx = indentScale2 * (float) Math.cos(windAngle - arcSpread);
                    float arcTempStartPosy = -indentScale2 * (float) Math.sin(windAngle - arcSpread);
                    float arcTempStopPosx = indentScale2 * (float) Math.cos(windAngle + arcSpread);
                    float arcTempStopPosy = -indentScale2 * (float) Math.sin(windAngle + arcSpread);
                    arcSpread -= 0.0025f;

                    // Newest direction red, older ones green; an older arrow on the same index as
                    // the newest stays red.
                    if (i == wd1) {
                        String currentColor = "c;0.8;0.0;0.0;1";
                        drawViewCircle.insertElementByString(currentColor);
                    } else if ((wd2 != wd1 && i == wd2) || (wd3 != wd1 && i == wd3)) {
                        String currentColor = "c;0.0;0.8;0.0;1";
                        drawViewCircle.insertElementByString(currentColor);
                    } else {
                        drawViewCircle.insertElementByString(baseColor);
                    }

                    elementStr = String.format(Locale.ENGLISH, "s;%.0f", 1 * masterScale);
                    drawViewCircle.insertElementByString(elementStr);

                    // Each step draws lines from the rim point and the inner point to both edges
                    // of the current base, which fills the shape.
                    elementStr = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", start_posx + w2, start_posy + h2, arcTempStartPosx + w2, arcTempStartPosy + h2);
                    drawViewCircle.insertElementByString(elementStr);
                    elementStr = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", start_posx + w2, start_posy + h2, arcTempStopPosx + w2, arcTempStopPosy + h2);
                    drawViewCircle.insertElementByString(elementStr);

                    elementStr = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", bigArcStartPosx + w2, bigArcStartPosy + h2, arcTempStartPosx + w2, arcTempStartPosy + h2);
                    drawViewCircle.insertElementByString(elementStr);
                    elementStr = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", bigArcStartPosx + w2, bigArcStartPosy + h2, arcTempStopPosx + w2, arcTempStopPosy + h2);
                    drawViewCircle.insertElementByString(elementStr);

                    // Only the newest arrow also gets lines to the outer point, so it reaches past
                    // the rim.
                    if (i == wd1) {
                        elementStr = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", bigArcStopPosx + w2, bigArcStopPosy + h2, arcTempStartPosx + w2, arcTempStartPosy + h2);
                        drawViewCircle.insertElementByString(elementStr);
                        elementStr = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", bigArcStopPosx + w2, bigArcStopPosy + h2, arcTempStopPosx + w2, arcTempStopPosy + h2);
                        drawViewCircle.insertElementByString(elementStr);
                    }
                }
                // Black outline along the two widest edges of the newest arrow, drawn after the
                // fill so it stays visible.
                if (i==wd1) {
                    float arcTempStartPosx = indentScale2 * (float) Math.cos(windAngle - angleValRad2[i]);
                    float arcTempStartPosy = -indentScale2 * (float) Math.sin(windAngle - angleValRad2[i]);
                    float arcTempStopPosx = indentScale2 * (float) Math.cos(windAngle + angleValRad2[i]);
                    float arcTempStopPosy = -indentScale2 * (float) Math.sin(windAngle + angleValRad2[i]);

                    String currentColor = "c;0;0;0;1";
                    drawViewCircle.insertElementByString(currentColor); // black outline for the newest direction
                    elementStr = String.format(Locale.ENGLISH, "s;%.0f", 1 * masterScale);
                    drawViewCircle.insertElementByString(elementStr);
                    elementStr = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", start_posx + w2, start_posy + h2, arcTempStartPosx + w2, arcTempStartPosy + h2);
                    drawViewCircle.insertElementByString(elementStr);
                    elementStr = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", start_posx + w2, start_posy + h2, arcTempStopPosx + w2, arcTempStopPosy + h2);
                    drawViewCircle.insertElementByString(elementStr);
                }
            }
            else // white lines
            {
                // Directions without an arrow get a plain tick in the base colour.
                drawViewCircle.insertElementByString(baseColor);
                elementStr = String.format(Locale.ENGLISH,"s;%.0f", 2*masterScale);
                drawViewCircle.insertElementByString(elementStr);

                elementStr = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f", start_posx + w2, start_posy + h2, stop_posx + w2, stop_posy + h2);
                drawViewCircle.insertElementByString(elementStr);
            }
        }
        // Ends the command batch started with "d;" and "n;".
        drawViewCircle.insertElementByString("u;");
    }

    /**
     * Creates the graph view and an overlay info view of the same size on top of it, installs the
     * inspection touch handlers and clears the graph area; called again after each orientation
     * change.
     */
    void initDrawViewGraph()
    {
        LinearLayout background = layoutbaseGraph;
        int imageWidth  = background.getWidth();
        int imageHeight = background.getHeight();

        background.setBackgroundColor(Color.TRANSPARENT);
        // The density value is overwritten on the next line.
        float masterScale = getResources().getDisplayMetrics().density;

        // For width 1080 this gives 1080 and then 1080 / 1080 = 1, so h and w below are the
        // container's pixel size.
        masterScale = imageWidth/1;
        masterScale = (int)(imageWidth/masterScale);

        int h = (int)(imageHeight/masterScale);
        int w = (int)(imageWidth/masterScale);

        // The longer side is always used as width, so a portrait-shaped container still gets a
        // wide bitmap.
        if (w<h)
        {
            int temp = w;
            w = h;
            h = temp;
        }

        int bitWidth = (int)(w*masterZoomScale);
        int bitHeight = (int)(h*masterZoomScale);
        RMDbgLog.i("RMINFO","WindmeterStart: initDrawViewGraph: w = "+bitWidth+ "   h = "+bitHeight + "   scale = "+masterScale);

        RMRemoteDrawView tempView = new RMRemoteDrawView(bitWidth, bitHeight, imageGraph,"Graph");

        tempView.drawInitImage(null);
        tempView.drawDircectly = 0;
        drawViewGraph = tempView;

        // Same size as the graph, so the x positions of the overlay and the graph line up.
        RMRemoteDrawView tempView2 = new RMRemoteDrawView(bitWidth, bitHeight,imageInfo,"Info");
        tempView2.drawInitImage(null);
        tempView2.drawDircectly = 0;

        drawViewInfo = tempView2; // init for non visible info layer

        // remote view controller  gestures (Touch events, click, double click, etc.)
        imageInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View mk, MotionEvent event) {

                // Down, move and up events inspect the point under the finger; any other action,
                // such as a cancel, clears the overlay and restores the rose.
                int action = event.getAction();

                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE )
                {
                    float x_pos1 = event.getX();
                    float y_pos1 = event.getY();

                    // Touch x is in view pixels and the overlay in bitmap pixels; dividing by the
                    // width ratio maps it onto the bitmap.
                    float fScale = ((float)imageInfo.getWidth())/drawViewInfo.bitmapWidth; // scale

                    x_pos1 = x_pos1 / fScale;
                    panHandler(x_pos1, y_pos1); // x_pos1 in pixel and y_pos1 in pixel

                    // The alert widgets are faded out only on the first event of a touch, not on
                    // every move.
                    if (infoLayerTouched == false) {
                        fadeCircleIn(false); // fade out
                    }
                    infoLayerTouched=true;

                }
                else
                {
                    RMDbgLog.i("RMINFO","onTouch Motion event "+action);
                    infoLayerTouched=false;
                    drawViewInfo.insertElementByString("d;");
                    drawViewInfo.insertElementByString("u;");
                    restoreRose();
                    fadeCircleIn(true);
                }
                return false;
            }
        });

        // A click also clears the overlay and restores the rose and alert widgets.
        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RMDbgLog.i("RMINFO","onClick  Event");

                drawViewInfo.insertElementByString("d;");
                drawViewInfo.insertElementByString("u;");
                restoreRose();
                fadeCircleIn(true);
                infoLayerTouched = false;
            }
        });

        // The first drawing is an empty rectangle over the whole bitmap, one pixel short in
        // height.
        drawViewGraph.insertElementByString("c;"+0.8+";"+0.8+";"+0.8+";0");
        String elementStr = String.format(Locale.ENGLISH,"r;0;0;%d;%d;0", drawViewGraph.bitmapWidth, drawViewGraph.bitmapHeight - 1); // we leave free one pixel
        drawViewGraph.insertElementByString(elementStr);
        drawViewGraph.insertElementByString("u;");

        // In debug mode the overlay gets a pale tint so its extent is visible.
        if (GlobalData.setting_show_debug_info == true) {
            drawViewInfo.insertElementByString("c;" + 1.0 + ";" + 0.8 + ";" + 0.8 + ";0.3");
            elementStr = String.format(Locale.ENGLISH, "r;0;0;%d;%d;0", drawViewGraph.bitmapWidth, drawViewGraph.bitmapHeight - 1); // we leave free one pixel
            drawViewInfo.insertElementByString(elementStr);
        }
        drawViewInfo.insertElementByString("u;");
    }

    /**
     * Touches left of the Y-axis margin, right of the graph or above the top restore the normal
     * view; others inspect the measurement at that x.
     */
    void panHandler(float x, float y)
    {
        if (x< WINDMETER_GRAPH_SCALE_WIDTH || x> drawViewGraph.width || y<0)
        {
            restoreRose();
            drawViewInfo.insertElementByString("d");
            drawViewInfo.insertElementByString("u");
            fadeCircleIn(true);
        }
        else
        {
            updateMeasurementInfo(x,y);
        }
    }

    /**
     * Shows the measurement at a touched x: draws a red vertical line, the bars of the first
     * record at or after that time, an optional popup, and writes speed/gust and time into the
     * selected card, then redraws the rose with that record's direction.
     */
    void updateMeasurementInfo(float x, float y) {

        int selectedIndex = selectedInfoIndex; // 0 Wind speed; 1 Wind gust, 2 wind Direction
        TextView tempTxt;

        // Bottom margin for the time labels, 10 units in portrait and 15 in landscape, scaled like
        // the graph.
        float s =  largeDrawVisible ? 15 : 10;
        float masterScale = getResources().getDisplayMetrics().density*masterZoomScale;
        float adjustscale = s * masterScale;

        drawViewInfo.insertElementByString("c;0;0;0;0");
        drawViewInfo.insertElementByString("d");
        drawViewInfo.insertElementByString("n");

        // Maps x from the area right of the Y-axis margin onto the full width before converting to
        // a time: width 800 and x 420 give 380 × 800 / 760 = 400.
        float dx = (x - WINDMETER_GRAPH_SCALE_WIDTH) * drawViewInfo.width / (drawViewInfo.width - WINDMETER_GRAPH_SCALE_WIDTH); //  correct axis start position in pixel drawn
        long selectedTS = (long) drawViewInfo.convertXPixelToValue(dx);

        drawViewInfo.insertElementByString("c;1.0;0.0;0.0;1");
        String elementStr = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f", x, 0.0f, x, drawViewInfo.height);
        drawViewInfo.insertElementByString(elementStr);
        RMWindmeterMeasurementRecord rec = null;
        int wd2 = 0;
        int wd3 = 0;
        // Scans in time order and stops at the first record whose ts is at or after the touched
        // time, so a touch past the last record finds nothing and leaves only the line.
        for (int i = 0; i < arrayProcessedRangeRec.size(); i++) {

            rec = arrayProcessedRangeRec.get(i);
            if (selectedTS > rec.ts) {
                rec = null;
                continue;
            }

            Point p1;
            Point p2;

            // In speed mode 4 the graph is plotted in the values returned by
            // getBeaufortFromMeterPerSeconds, so the inspection uses the same conversion.
            if (GlobalData.setting_Units_speed_mode==4)
            {
                p1 = drawViewGraph.convertValueToPixel(rec.ts, Units.getBeaufortFromMeterPerSeconds(rec.wg));
                p2 = drawViewGraph.convertValueToPixel(rec.ts+420, Units.getBeaufortFromMeterPerSeconds(rec.wg));
            }
            else {
                p1 = drawViewGraph.convertValueToPixel(rec.ts, rec.wg);
                p2 = drawViewGraph.convertValueToPixel(rec.ts+420, rec.wg);
            }

            // Pixel width of a 420-second bar, the same width drawData uses.
            float barWidth = (p2.x - p1.x);

            // When bars are narrower than a pixel, several records share one pixel; the highest
            // gust among the next 1/width + 1 records is chosen, so a width of 0.25 looks at 5
            // records.
            if (barWidth < 1) {  // point is smaller than one pixel
                int maxPixel = (int)((1 / barWidth) + 1);

                int maxIndex = i + maxPixel; // we watch 1 pixel width region
                float tempMax = rec.wg;
                for (int j = i; j < maxIndex; j++) {
                    if (j < arrayProcessedRangeRec.size()) {
                        RMWindmeterMeasurementRecord tempRec =  arrayProcessedRangeRec.get(j);
                        if (tempRec.wg > tempMax) {
                            tempMax = tempRec.wg;
                            rec = tempRec;
                            i = j;
                        }
                    }
                }
            }
            // Bars are rounded down and widened by one pixel, so they are never thinner than one
            // pixel.
            barWidth = (int) barWidth + 1; // we draw one pixel smallest

            wd2 = rec.wd;
            wd3 = rec.wd;

            // The two records before the chosen one supply the older arrows; at the start of the
            // range they fall back to the chosen direction.
            if (i >= 1) {
                RMWindmeterMeasurementRecord rec2 = arrayProcessedRangeRec.get(i-1);
                wd2 = rec2.wd;
            }
            if (i >= 2) {
                RMWindmeterMeasurementRecord rec3 = arrayProcessedRangeRec.get(i-2);
                wd3 = rec3.wd;
            }

            String ds = GlobalData.RMgetTimeDateStringFromGlobalSettings(rec.ts);

            // The bars start at the time axis, moved up by the same bottom margin as the graph.
            Point xAxis = drawViewGraph.convertValueToPixel(drawUTCStart, 0);
            xAxis.y = (int) (xAxis.y - adjustscale);

            Point datapoint;
            if (GlobalData.setting_Units_speed_mode==4)
            {
                datapoint = drawViewGraph.convertValueToPixel(rec.ts, Units.getBeaufortFromMeterPerSeconds(rec.wg));
            }
            else {
                datapoint = drawViewGraph.convertValueToPixel(rec.ts, rec.wg);
            }
            datapoint.y = (int) (datapoint.y - adjustscale);

            // Gust bar first in yellow, then the wind bar in a darker yellow on top of it.
            float barHeightGust = datapoint.y - xAxis.y;
            drawViewInfo.insertElementByString("c;1.0;1.0;0;1");
            elementStr = String.format(Locale.ENGLISH, "r;%.1f;%.1f;%.1f;%.1f;1", (float) datapoint.x, (float) xAxis.y, barWidth, barHeightGust);
            drawViewInfo.insertElementByString(elementStr);

            if (GlobalData.setting_Units_speed_mode==4)
            {
                datapoint = drawViewGraph.convertValueToPixel(rec.ts, Units.getBeaufortFromMeterPerSeconds(rec.ws));
            }
            else {
                datapoint = drawViewGraph.convertValueToPixel(rec.ts, rec.ws);
            }
            datapoint.y = (int) (datapoint.y - adjustscale);

            float barHeight = datapoint.y - xAxis.y;
            drawViewInfo.insertElementByString("c;0.83;0.68;0;1");
            elementStr = String.format(Locale.ENGLISH, "r;%.1f;%.1f;%.1f;%.1f;1", (float) datapoint.x, (float) xAxis.y, barWidth, barHeight);
            drawViewInfo.insertElementByString(elementStr);

            // In landscape a dark popup near the finger lists direction, speed, gust, date and
            // time.
            if (largeDrawVisible) {

                int popFontS = (int) (14 * masterScale);
                float popWidth = masterScale * 120;
                float popHeight = popFontS * 6;
                float popTxtY = y - popHeight - 125;
                float popTxtX = 0.7f * x + 20;

                drawViewInfo.insertElementByString("c;0.2;0.2;0.2;0.8");
                elementStr = String.format(Locale.ENGLISH, "e;%.1f;%.1f;%.1f;%.1f;1", popTxtX, popTxtY, popWidth, popHeight);
                drawViewInfo.insertElementByString(elementStr);

                drawViewInfo.insertElementByString("c;1.0;1.0;1.0;0.8");

                String dirString;
                // A calm record, with both speed and gust at most 0, shows "---" instead of a
                // direction.
                if (rec.ws > 0 || rec.wg > 0)
                {
                    int windDir = rec.wd;
                    RMWindmeterMeasurementRecord tempWindRec = new RMWindmeterMeasurementRecord();
                    dirString = tempWindRec.getDirectionString(windDir);
                }
                else
                {
                    dirString = "---";
                }

                elementStr = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%d;c;%s", popTxtX + popWidth/2, popTxtY + 0.5*popFontS, popFontS, dirString);
                drawViewInfo.insertElementByString(elementStr);

                float f = Units.getConvertedSpeedFromMeterPerSeconds(rec.ws);
                String s1 = GlobalData.getFormattedValueString(1, arrayFormatStr, f);
                String valueStr = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%d;c;%s%s", popTxtX + popWidth/2, popTxtY + 1.5*popFontS, popFontS, s1, arrayUnitsStr.get(1)); // speed
                drawViewInfo.insertElementByString(valueStr);

                f = Units.getConvertedSpeedFromMeterPerSeconds(rec.wg);
                s1 = GlobalData.getFormattedValueString(2, arrayFormatStr, f);
                valueStr = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%d;c;%s%s", popTxtX + popWidth/2, popTxtY + 2.5*popFontS, popFontS, s1, arrayUnitsStr.get(2)); // gust
                drawViewInfo.insertElementByString(valueStr);

                String textStr = GlobalData.RMgetDateStringFromGlobalSettings(rec.ts);
                elementStr = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%d;c;%s", popTxtX + popWidth/2, popTxtY + 3.5*popFontS, popFontS, textStr); // date
                drawViewInfo.insertElementByString(elementStr);

                textStr = GlobalData.RMgetTimeStringFromGlobalSettings(rec.ts);
                elementStr = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%d;c;%s", popTxtX + popWidth/2, popTxtY + 4.5*popFontS, popFontS, textStr); // time
                drawViewInfo.insertElementByString(elementStr);
            }

            // The selected card shows speed/gust in one string, using the speed unit at index 1.
            tempTxt = arrayLabelCircleValue.get(selectedIndex); // value

            float windSpeed = Units.getConvertedSpeedFromMeterPerSeconds(rec.ws);
            float windGust = Units.getConvertedSpeedFromMeterPerSeconds(rec.wg);

            if (GlobalData.setting_Units_speed_mode==4)
            {
                tempTxt.setText(String.format(Locale.ENGLISH,"%2.0f/%2.0f" + "%s", windSpeed, windGust, arrayUnitsStr.get(1)));
            }
            else {
                tempTxt.setText(String.format(Locale.ENGLISH,"%4.1f/%4.1f" + "%s", windSpeed, windGust, arrayUnitsStr.get(1)));
            }

            // The card description shows the record's date and time until updateCircleDescription
            // restores it.
            TextView descriptionTxt = arrayLabelCircleDescription.get(selectedIndex); // date
            ds = String.format(Locale.ENGLISH, "%s\n ", ds);
            descriptionTxt.setText(ds);

            tempTxt.setTextColor(GlobalData.globalYellowColor);
            // Only the first matching record is shown.
            break;
        }
        // The rose is redrawn only when a record was found.
        if (rec!=null)
        {
            redrawCircleWithColor(255,255,255,rec.wd,wd2,wd3);
        }
        // Closes the overlay command batch.
        drawViewInfo.insertElementByString("u");
    }

    /**
     * Returns the current value for the selected card, with the direction index as a float; any
     * other index gives 0.
     */
    float getMeasurementValueForSelectedIndex()
    {
        float fReturn = 0.0f;
         switch (selectedInfoIndex) // 0 wind speed, 1 wind gust, 2 wind direction
         {
             case 0: fReturn = actualWindSpeed; break;
             case 1: fReturn = actualWindGust; break;
             case 2: fReturn = actualWindDirection; break;
         }

        return fReturn;
    }

    /**
     * Draws the graph into drawViewGraph as command strings: axis line, start and end time labels,
     * bars or lines for each record, Y ticks, time columns, an optional download progress text and
     * a landscape caption.
     */
    void drawData(ArrayList<RMWindmeterMeasurementRecord> arrayDrawData,long minutePerSection, int mode) {

        // Bottom margin and font size in bitmap pixels: 10 or 15 units times density times zoom,
        // so 10 × 2 × 1.0 = 20.
        float s =  largeDrawVisible ? 15 : 10;
        float masterScale = getResources().getDisplayMetrics().density;
        float adjustscale = s * (masterScale*masterZoomScale);
        float fontSize = adjustscale;
        int fontS = (int) (fontSize);

        // Colour commands are split at the semicolons into lists for updateGraph.
        String colorArray = "c;0;0.5;0;1";
        String[] ar = colorArray.split(";");
        ArrayList<String> arrayColorGraph = new ArrayList<String>(Arrays.asList(ar));

        colorArray = "c;0.0;0.0;1.0;0.5";
        ar = colorArray.split(";");
        ArrayList<String> arrayColorScale = new ArrayList<String>(Arrays.asList(ar));

        // Starts a new graph drawing.
        drawViewGraph.insertElementByString("d;");
        drawViewGraph.insertElementByString("n;");

        if (GlobalData.setting_show_debug_info == true) {
            drawViewGraph.insertElementByString("c;"+1+";"+0+";"+0.8+";1");
            String elementStr = String.format(Locale.ENGLISH,"r;0;0;%.0f;%.0f;0",drawViewGraph.width,drawViewGraph.height);
            drawViewGraph.insertElementByString(elementStr);
        }

        // Zero  line (axis) 0,0;  x = 0, y = 0
        drawViewGraph.insertElementByString("c;0.5;0.5;0.5;1");
        // The horizontal axis is drawn one margin above the bitmap bottom.
        float topY = drawViewGraph.height-adjustscale;
        String elementStr = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f",0.0f,topY,drawViewGraph.width,topY);
        drawViewGraph.insertElementByString(elementStr);

        // Pixel position of value 0 at the window start, moved up by the margin; bars start from
        // its y.
        Point xAxisPoint = drawViewGraph.convertValueToPixel(drawUTCStart, 0);
        xAxisPoint.y = (int)(xAxisPoint.y-adjustscale);

        if (GlobalData.setting_show_debug_info == true) {
            drawViewGraph.insertElementByString("c;1;0;0.8;1");
            String ds = String.format(Locale.ENGLISH,"t;%.1f;%d;%d;c;Values:%d, Min:%.1f, Max:%.1f ",drawViewGraph.width/2,15,(int)fontSize, (long) arrayDrawData.size(),drawMinValue,drawMaxValue);
            drawViewGraph.insertElementByString(ds);
        }

        // Time labels go on the bottom line, one font height above the bitmap bottom.
        float labelTick = (int)drawViewGraph.height-fontS;

        drawViewGraph.insertElementByString("c;1;1;1;1");

        String startTS = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings((drawUTCStart));
        String stopTS = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings((drawUTCStop));

        // Landscape shows start and end time at the two edges; the portrait variants differ in
        // whether the unit is also printed at the left edge.
        if (largeDrawVisible) {
            String timeelementStr1 = String.format(Locale.ENGLISH,"t;0;%.0f;%d;l;%s", labelTick, fontS, startTS);
            drawViewGraph.insertElementByString(timeelementStr1);
            timeelementStr1 = String.format(Locale.ENGLISH,"t;%.0f;%.0f;%d;r;%s", drawViewGraph.width, labelTick, fontS, stopTS);
            drawViewGraph.insertElementByString(timeelementStr1);
        } else {
            if (weatherHubVersion) {
                String timeelementStr2 = String.format(Locale.ENGLISH,"t;%.0f;%.0f;%d;l;%s", WINDMETER_GRAPH_SCALE_WIDTH + 8*masterScale, labelTick, fontS, startTS);
                drawViewGraph.insertElementByString(timeelementStr2);
                startTS = String.format(Locale.ENGLISH,"%s", arrayUnitsStr.get(1));
                timeelementStr2 = String.format(Locale.ENGLISH,"t;%.0f;%.0f;%d;l;%s", (float) 0, labelTick, fontS, startTS);
                drawViewGraph.insertElementByString(timeelementStr2);
            } else {
                String timeelementStr2 = String.format(Locale.ENGLISH,"t;0;%.0f;%d;l;%s", labelTick, fontS, startTS);
                drawViewGraph.insertElementByString(timeelementStr2);
            }

            String timeelementStr3 = String.format(Locale.ENGLISH,"t;%.0f;%.0f;%d;r;%s", drawViewGraph.width, labelTick, fontS, stopTS);
            drawViewGraph.insertElementByString(timeelementStr3);
        }

        if ((arrayDrawData.size()>0))
        {
            // Themes other than 0 get a light panel behind the data area, right of the Y-axis
            // margin.
            if (GlobalData.globalTheme.themeNr != 0) {
                drawViewGraph.insertElementByString("c;0.9;0.9;0.9;0.5");
                String elementStr2 = String.format(Locale.ENGLISH,"r;%.0f;%.0f;%.0f;%.0f;1", (float) WINDMETER_GRAPH_SCALE_WIDTH, (float) 0, (float) drawViewGraph.width-WINDMETER_GRAPH_SCALE_WIDTH, drawViewGraph.height-adjustscale);
                drawViewGraph.insertElementByString(elementStr2);
            }

            if (drawHour==true) {
                drawViewGraph.updateGraph(arrayColorGraph);
            }

            ColorRecord colorRec = new ColorRecord();
            ColorRecord colorRecGust = GlobalData.globalTheme.getGustColorRecord();
            ColorRecord colorRecWind = GlobalData.globalTheme.getWindColorRecord();

            // Each record is paired with the next one for line mode; the last record is paired
            // with itself.
            for (int i = 0; i<arrayDrawData.size(); i++)
            {
                RMWindmeterMeasurementRecord rec1 =  arrayDrawData.get(i);
                RMWindmeterMeasurementRecord rec2 = rec1;

                if (i<arrayDrawData.size()-1)
                {
                    rec2 =  arrayDrawData.get(i+1);
                }

                long startTS2,endTS2;
                startTS2 = rec1.ts;

                // The second point's time is one second after the first, so in line mode both ends
                // sit at nearly the same x.
                endTS2 = startTS2+1;

                Point GraphPoint1 ;
                Point GraphPoint2 ;
                Point GraphPoint1Gust ;
                Point GraphPoint2Gust ;
                Point GraphPointCalcWidth1 ;

                if (GlobalData.setting_Units_speed_mode==4)
                {
                    GraphPoint1 = drawViewGraph.convertValueToPixel(startTS2, Units.getBeaufortFromMeterPerSeconds(rec1.ws));
                    GraphPoint2 = drawViewGraph.convertValueToPixel(endTS2, Units.getBeaufortFromMeterPerSeconds(rec2.ws));
                    GraphPoint1.y = (int)(GraphPoint1.y-adjustscale);
                    GraphPoint2.y = (int)(GraphPoint2.y-adjustscale);
                    GraphPoint1Gust = drawViewGraph.convertValueToPixel(startTS2, Units.getBeaufortFromMeterPerSeconds(rec1.wg));
                    GraphPoint2Gust = drawViewGraph.convertValueToPixel(endTS2, Units.getBeaufortFromMeterPerSeconds(rec2.wg));
                    GraphPoint1Gust.y = (int)(GraphPoint1Gust.y-adjustscale);
                    GraphPoint2Gust.y = (int)(GraphPoint2Gust.y-adjustscale);

                    // The x reached 420 seconds after the record gives the bar width in pixels.
                    GraphPointCalcWidth1 = drawViewGraph.convertValueToPixel(startTS2+420, Units.getBeaufortFromMeterPerSeconds(rec1.ws));
                }
                else {
                    GraphPoint1 = drawViewGraph.convertValueToPixel(startTS2, rec1.ws);
                    GraphPoint2 = drawViewGraph.convertValueToPixel(endTS2, rec2.ws);
                    GraphPoint1.y = (int)(GraphPoint1.y-adjustscale);
                    GraphPoint2.y = (int)(GraphPoint2.y-adjustscale);
                    GraphPoint1Gust = drawViewGraph.convertValueToPixel(startTS2, rec1.wg);
                    GraphPoint2Gust = drawViewGraph.convertValueToPixel(endTS2, rec2.wg);
                    GraphPoint1Gust.y = (int)(GraphPoint1Gust.y-adjustscale);
                    GraphPoint2Gust.y = (int)(GraphPoint2Gust.y-adjustscale);

                    GraphPointCalcWidth1 = drawViewGraph.convertValueToPixel(startTS2+420, rec1.ws);
                }

                // Bar mode adds a gust rectangle and then a wind rectangle on top of it, both as
                // parameter records for the draw view rather than command strings.
                if (drawHour == true) {

                    drawViewGraph.processedParameterArray.add(colorRecGust);

                    // Width is rounded down and widened by one pixel: 2.7 becomes 3.
                    float barWidthGust = (int)(((float)GraphPointCalcWidth1.x-GraphPoint1.x))+1; // scale up one pixel
                    float barHeightGust = ((float)GraphPoint1Gust.y-xAxisPoint.y);
                    RectRecord rectRecord2 = new RectRecord();
                    rectRecord2.x = (float) GraphPoint1Gust.x;
                    rectRecord2.y = (float) xAxisPoint.y;
                    rectRecord2.w = (float) barWidthGust;
                    rectRecord2.h = (float)barHeightGust;
                    rectRecord2.f = (float) 1;
                    drawViewGraph.processedParameterArray.add(rectRecord2);

                    drawViewGraph.processedParameterArray.add(colorRecWind);
                    float barHeightWind = ((float)GraphPoint1.y-xAxisPoint.y);
                    RectRecord rectRecord3 = new RectRecord();
                    rectRecord3.x = (float) GraphPoint1Gust.x;
                    rectRecord3.y = (float) xAxisPoint.y;
                    rectRecord3.w = (float) barWidthGust;
                    rectRecord3.h = (float)barHeightWind;
                    rectRecord3.f = (float) 1;
                    drawViewGraph.processedParameterArray.add(rectRecord3);
                }
                else
                {
                    // Line mode draws the speed segment, a small circle at its start, and the gust
                    // segment; the last record also gets a circle at its end point.
                    drawViewGraph.processedParameterArray.add(colorRecWind);

                    elementStr = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f", (float) GraphPoint1.x,(float) GraphPoint1.y,(float) GraphPoint2.x,(float) GraphPoint2.y);
                    drawViewGraph.insertElementByString(elementStr);

                    drawViewGraph.updateGraph(arrayColorScale);
                    elementStr = String.format(Locale.ENGLISH,"a;%.1f;%.1f;2;0.0;6.3;0;1", (float) GraphPoint1.x,(float) GraphPoint1.y);
                    drawViewGraph.insertElementByString(elementStr);

                    if (i==arrayDrawData.size()-1)
                    {
                        elementStr = String.format(Locale.ENGLISH, "a;%.1f;%.1f;2;0.0;6.3;0;1", (float) GraphPoint2.x, (float) GraphPoint2.y);
                        drawViewGraph.insertElementByString(elementStr);
                    }

                    drawViewGraph.processedParameterArray.add(colorRecGust);

                    elementStr = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f", (float) GraphPoint1Gust.x,(float) GraphPoint1Gust.y,(float) GraphPoint2Gust.x,(float) GraphPoint2Gust.y);
                    drawViewGraph.insertElementByString(elementStr);
                }
            }
        }

        // The Y ticks and time columns are only drawn when the range has data.
        if (arrayDrawData.size()>0)
        {
            String axisColor;
            if (GlobalData.globalTheme.themeNr != 0) {
                axisColor = "c;0;0;0;0";
            } else {
                axisColor = "c;0;0;0;1";
            }

            // The converted range is split into about four ticks of a whole step, at least 1: a
            // range of 22 gives a step of 5, 4 entries, and a loop over ticks 5, 10, 15, 20 and
            // 25.
            float tickDiff = Units.getConvertedSpeedFromMeterPerSeconds(drawMaxValue-drawMinValue);
            float axisplit = tickDiff/4.0f;
            axisplit = (int)axisplit;
            if (axisplit<1) axisplit=1;

            int scaleEntries = (int)(Units.getConvertedSpeedFromMeterPerSeconds(drawMaxValue-drawMinValue)/axisplit);
            int maxAxisValues = scaleEntries;

            float tempTickValue = axisplit;
            float yPosVertLine = 0;

            for (int i = 0; i < (maxAxisValues+1); i++) {

                drawViewGraph.insertElementByString(axisColor);

                Point datapoint;
                // In speed mode 4 the tick value is already on the plotted scale; otherwise it is
                // converted back to m/s before mapping to a pixel.
                if (GlobalData.setting_Units_speed_mode==4)
                {
                    datapoint = drawViewGraph.convertValueToPixel(0,tempTickValue);
                }
                else {
                    datapoint = drawViewGraph.convertValueToPixel(0, Units.getConvertedSpeedinMeterPerSeconds(tempTickValue));
                }
                datapoint.y = (int)(datapoint.y-adjustscale);

                // Ticks that would land within 5 pixels of the top are skipped; yPosVertLine keeps
                // the y of the highest tick drawn and becomes the top of the time columns.
                if (datapoint.y-5>0)
                {
                    elementStr = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f",(float)WINDMETER_GRAPH_SCALE_WIDTH , (float)datapoint.y, drawViewGraph.width, (float)datapoint.y);
                    drawViewGraph.insertElementByString(elementStr);

                    drawViewGraph.insertElementByString("c;1;1;1;1");

                    String timeelementStr4 = String.format(Locale.ENGLISH,"t;%.0f;%.0f;%d;r;%2.0f", WINDMETER_GRAPH_SCALE_WIDTH -2, (float)datapoint.y-5, fontS,tempTickValue);
                    drawViewGraph.insertElementByString(timeelementStr4);
                    yPosVertLine = datapoint.y;
                }

                tempTickValue = tempTickValue+axisplit;
            }

            String strColumnUnit;
            int startTime;
            int step;
            int scaleEntries2;

            // Column setup per range: 24 h back in steps of 4 over 6 columns, 7 days in steps of 1
            // over 7, or 30 days in steps of 5 over 6.
            switch (selectedTimeRange) // 0 day, 1 week, 2 month
            {
                case 0:
                {
                    startTime = 24;
                    step = -4;
                    strColumnUnit = "h";
                    scaleEntries2 = 6; break;
                } // day
                case 1:
                {
                    startTime = 7;
                    step = -1;
                    strColumnUnit = "d";
                    scaleEntries2 = 7; break;
                } // week
                case 2:
                {
                    startTime = 30;
                    step = -5;
                    strColumnUnit = "d";
                    scaleEntries2 = 6; break;
                } // month
                default:
                {
                    startTime = 24;
                    step = 1;
                    strColumnUnit = "";
                    scaleEntries2 = 1; break;
                }
            }

            // The width right of the Y margin, less one pixel, is divided evenly among the
            // columns.
            float tempTickValue2 = drawViewGraph.width-(WINDMETER_GRAPH_SCALE_WIDTH+1);

            tempTickValue2 = tempTickValue2/scaleEntries2;

            //  Axis columns

            float xStartPos = WINDMETER_GRAPH_SCALE_WIDTH;
            for (int i = 0; i < scaleEntries2+1; i++) {

                drawViewGraph.insertElementByString(axisColor);
                String columnLineStr = String.format(Locale.ENGLISH,"l;%.1f;%.1f;%.1f;%.1f",xStartPos,(float)yPosVertLine,xStartPos,(float)drawViewGraph.height-adjustscale);
                drawViewGraph.insertElementByString(columnLineStr);

                // Inner columns only get a label; the first coincides with the Y axis and the last
                // with the right edge.
                if (i<scaleEntries2)
                if (i>0) // dont draw first entry, it is the same as y axis
                {
                    drawViewGraph.insertElementByString("c;1;1;1;1");
                    if (!largeDrawVisible && !weatherHubVersion) {
                        strColumnUnit = "";
                    }

                    // The label is -(start + i × step): for a day that gives 20, 16, 12, 8 and 4
                    // at columns 1 to 5, and for a month 25 down to 5.
                    String columnLabelStr = String.format(Locale.ENGLISH,"t;%.0f;%.0f;%d;c;%2d", xStartPos, (float) 0, fontS, -(startTime+(i*step)));
                    drawViewGraph.insertElementByString(columnLabelStr);
                }

                xStartPos = xStartPos + tempTickValue2;
            }

            //  text left and right Y-axis labels

            if (largeDrawVisible) {

                // Landscape prints the speed unit top left and the column unit top right.
                drawViewGraph.insertElementByString("c;1;1;1;1");

                String strAxisUnit = arrayUnitsStr.get(1);
                String timeelementStr1 = String.format(Locale.ENGLISH,"t;%.0f;%.0f;%d;l;(%s)", (float) 5, (float) 0, fontS, strAxisUnit);
                drawViewGraph.insertElementByString(timeelementStr1);

                timeelementStr1 = String.format(Locale.ENGLISH,"t;%.0f;%.0f;%d;r;(%s)", (float) drawViewGraph.width-2, (float) 0, fontS, strColumnUnit);
                drawViewGraph.insertElementByString(timeelementStr1);
            }
            else if (weatherHubVersion) {

                drawViewGraph.insertElementByString("c;1;1;1;1");
                String timeelementStr1 = String.format(Locale.ENGLISH,"t;%.0f;%.0f;%d;r;(%s)", (float) drawViewGraph.width-2, (float) 0, fontS, strColumnUnit);
                drawViewGraph.insertElementByString(timeelementStr1);
            }
        }
        else
        {

            drawViewGraph.insertElementByString("c;1;1;1;1");
            String noDataString = String.format(NSLocalizedString(R.string.RAIN_START_11));
            elementStr = String.format(Locale.ENGLISH,"t;%.0f;%.0f;%d;c;%s",drawViewGraph.width/2, (float) drawViewGraph.height/2-7, fontS,noDataString);
        }

        // show progress with data
        if (markerLoadedWind == 1) {
            // While a download runs, the share of the sensor's history already loaded is shown in
            // the middle of the graph.
            drawViewGraph.insertElementByString("c;1;1;1;1");
            if (arrayMesRec != null) {
                Date date = new Date();
                long ts = date.getTime() / 1000;
                // Share of time from the oldest measurement to now that is covered: oldest 100
                // days ago and last record 25 days after it gives 25 %.
                long maxDays = ts - sensorDeviceRec.oldestmeasurementt;
                long loadedDays = 0;
                if (arrayMesRec.size() > 0) {
                    RMWindmeterMeasurementRecord lastR = arrayMesRec.get(arrayMesRec.size() - 1);
                    loadedDays = lastR.ts - sensorDeviceRec.oldestmeasurementt;
                }
                float percentLoadedData = (float) loadedDays / maxDays * 100.0f;

                String strInfo2;
                // Outside 1..99 % the generic text is shown instead of a percentage.
                if (percentLoadedData > 1 && percentLoadedData < 99) {
                    strInfo2 = String.format(Locale.ENGLISH, "%s %.0f%%", NSLocalizedString(R.string.VIRTUAL_DEVICE_START_10), percentLoadedData);
                } else {
                    strInfo2 = String.format(NSLocalizedString(R.string.RAIN_START_11));
                }
                String timeelementStr2 = String.format(Locale.ENGLISH,"t;%.0f;%.0f;30;c;%s", drawViewGraph.width / 2, drawViewGraph.height / 2 - 7, strInfo2);
                drawViewGraph.insertElementByString(timeelementStr2);
            }
        }

        // Landscape adds the sensor name and ID near the bottom.
        if (largeDrawVisible) {
            String infoStr2 = sensorRec.sensorUserDescription;
            if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID)) {
                infoStr2 = GlobalData.getSampleSensorNameString(sensorDeviceRec.scannedAndUserData.sensorID);
            }

            drawViewGraph.insertElementByString("c;1;1;1;0.6");
            elementStr = String.format(Locale.ENGLISH,"t;%d;%.1f;%d;c;%s : %s", (int)drawViewGraph.width/2, drawViewGraph.height-adjustscale, fontS,infoStr2, sensorRec.sensorID);
            drawViewGraph.insertElementByString(elementStr);
        }

        // Ends the drawing so the view renders it.
        drawViewGraph.insertElementByString("u;");

        // Keeps the selected card in step with the redrawn graph.
        updateRoseValue(33);
    }

    //----------------------------------------------------------------------------------------------
    // Data Filter
    //----------------------------------------------------------------------------------------------

    void filterData(long timeRangeSeconds, long minutePerSection, int mode) { // 0 day, 1 week, 2 month

        // Copies the records inside [drawUTCStop − range, drawUTCStop] into
        // arrayProcessedRangeRec, finds their extremes and sets the scales of the graph and the
        // overlay to that window.
        long startTS;
        long endTS;

        endTS = drawUTCStop;
        startTS = endTS - timeRangeSeconds;

        RMDbgLog.i("RMINFO", String.format("WindmeterStart: filter from %s to %s",GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(startTS),GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(endTS)));

        ArrayList<RMWindmeterMeasurementRecord> arrayRaininfoInfoTemp = new ArrayList<RMWindmeterMeasurementRecord>();

        // Skips through the sorted list in steps of 100 to the first probe at or after the start,
        // then steps back one block: with the start first reached at index 350, probes 0 to 300
        // are older, 400 is not, so the scan starts at 300.
        int fastForward = 100;
        int i = 0;
        int startIndex = 0;
        // Lists of 100 or fewer records skip the fast forward and scan from index 0; a first probe
        // already inside the window also keeps index 0.
        for (i = 0; i < arrayMesRec.size()-fastForward; i = i + fastForward) {
            RMWindmeterMeasurementRecord tempRec = arrayMesRec.get(i);

            if (tempRec.ts < startTS) continue;
            else {
                i = i - fastForward;
                if (i >= 0) {
                    startIndex = i;
                }
                break;
            }
        }

        float maxValue = 0.0f;
        float minValue = 0.0f;

        float maxGust = 0.0f;
        float maxWind = 0.0f;
        float minGust = 0.0f;
        float minWind = 0.0f;

        // Records are copied so the graph data can be changed without touching arrayMesRec.
        for (int i2 = startIndex; i2 < arrayMesRec.size(); i2++)
        {
            RMWindmeterMeasurementRecord tempRec = arrayMesRec.get(i2);

            if (tempRec.ts <= endTS && tempRec.ts >= startTS) {

                RMWindmeterMeasurementRecord rec = new RMWindmeterMeasurementRecord();
                rec.copyData(tempRec);

                // Maxima start at 0 and minima only move below 0, so for non-negative data the
                // minimum stays 0.
                if (rec.ws > maxWind) {
                    maxWind = rec.ws;
                } else if (rec.ws < minWind) {
                    minWind = rec.ws;
                }
                if (rec.wg > maxGust) {
                    maxGust = rec.wg;
                } else if (rec.wg < minGust) {
                    minGust = rec.wg;
                }

                arrayRaininfoInfoTemp.add(rec);
            }

            // The list is sorted, so the first record after the window ends the scan.
            if (tempRec.ts > endTS) {
                break;
            }
        }

        Collections.sort(arrayRaininfoInfoTemp);

        if (arrayRaininfoInfoTemp.size()==0)
        {
            RMDbgLog.i("RMINFO","WindmeterStart: filter data, no data");
        }

        // The scale runs from 0 to the highest gust; in speed mode 4 the maximum is converted and
        // the minimum fixed at 0.
        maxValue = maxGust;
        minValue = minWind;
        if (GlobalData.setting_Units_speed_mode==4)
        {
            maxValue = Units.getConvertedSpeedFromMeterPerSeconds(maxGust);
            minValue = 0;
        }

        arrayProcessedRangeRec = arrayRaininfoInfoTemp;

        drawMinValue = minValue;
        drawMaxValue = maxValue;

        // Headroom above the highest gust: 40 % in portrait and 25 % in landscape.
        float scaler = 1.4f;
        {
            scaler = largeDrawVisible ? 1.25f : 1.4f;
        }

        drawViewGraph.height = drawViewGraph.bitmapHeight;
        drawViewGraph.width = drawViewGraph.bitmapWidth;
        drawViewGraph.xOffset = WINDMETER_GRAPH_SCALE_WIDTH;

        drawViewGraph.xLeft = startTS;
        drawViewGraph.xRight = endTS;
        drawViewGraph.yBottom = 0;
        // A maximum gust of 10 gives a top of 14 in portrait.
        drawViewGraph.yTop = maxValue*scaler;

        // An all-zero range would give top equal to bottom, so the top is raised to 1 to keep a
        // non-zero scale.
        if (drawViewGraph.yBottom == drawViewGraph.yTop) {
            drawViewGraph.yTop = drawViewGraph.yTop +1;
        }

        drawViewGraph.updateScaleXY();
        //----------------------------------------------------------------------------------------------

        drawViewInfo.height = drawViewGraph.bitmapHeight;
        drawViewInfo.width = drawViewGraph.bitmapWidth;

        drawViewInfo.xLeft = startTS;
        drawViewInfo.xRight = endTS;
        drawViewInfo.yBottom = 0;
        drawViewInfo.yTop = maxValue*scaler;
        drawViewInfo.updateScaleXY();
    }

    // ----------------------------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 2 is the history screen, whose result is read back through the shared dashboard
        // record; request 1 is the alert editor or the range rose, and only an OK result reloads
        // the alarm settings.
        if (requestCode == 2) {
            sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
            arrayMesRec = sensorDeviceRec.measurementsWindmeter;
            updateGUICompletely(true);
        }

        if (requestCode == 1 && resultCode == RESULT_OK) {
            sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
            alertSettings = sensorDeviceRec.alarmSettingsWindmeter;
            RMDbgLog.i("RMINFO", "WindmeterStart: onActivityResult");
            updateGUICompletely(false);

            // One second later, alarm changes flagged in GlobalData are uploaded once and the flag
            // is cleared before the upload starts.
            new CountDownTimer(1000, 250){
                public void onTick(long millisUntilFinished) {}
                public void onFinish() {

                    RMGlobalData GlobalData = (RMGlobalData) getApplicationContext();
                    if (GlobalData.alertSettingsChanged) {
                        GlobalData.alertSettingsChanged = false;
                        if (GlobalData.startSettingsUpload(true, infoTxt, receiveHandlerSettings, sensorDeviceRec, ownContext)) {
                            startAnimator();
                        }
                    }
                }
            }.start();
        }
    }

    void updateLoadingInfo()
    {
        // Marks the settings upload as done when its task has finished but the marker does not
        // show it yet.
        if (GlobalData.taskSensorUpdateSettings != null && GlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED && GlobalData.markerUpdateSetting != 2) {
            GlobalData.markerUpdateSetting = 2;
        }
    }

    void actionTimeRangeChanged(int mode) {
        // The new range must be set before the full redraw because filterData reads
        // selectedTimeRange.
        selectedTimeRange = mode;
        updateGUICompletely(true);
        updateDrawView();
    }

    /**
     * Opens the alert editor with the sensor type, indices, value description, sensor and alarm
     * settings; the result comes back through onActivityResult with request code 1.
     */
    void actionShowAlertEdit()
    {
        Intent intent;
        intent = new Intent(this, RMWindmeterAlertsEditViewController.class);

        String valueString = "?";
        // Falls back to "?" when the selected index has no description.
        if (sensorSelectedIndex<arrayValueDescriptions.size())
        {
            valueString = arrayValueDescriptions.get(sensorSelectedIndex);
        }

        Bundle b = new Bundle();
        b.putParcelable("unitValue", sensorType);

        intent.putExtras(b);

        intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
        intent.putExtra("sensorSelectedIndex", sensorSelectedIndex);
        intent.putExtra("valueDescriptionString", valueString);

        intent.putExtra("sensorRec", sensorRec);
        intent.putExtra("alertSettings", alertSettings);

        startActivityForResult(intent, 1);

    }

    /**
     * Leaving the screen cancels any running download first.
     */
    View.OnClickListener BackListener = new View.OnClickListener() {
        public void onClick(View v) {
            cancelDownloaderWind();
            finish();
        }
    };

    View.OnClickListener AlertsListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(RMWindmeterStartViewController.this, RMWindmeterAlertsViewController.class);
            intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
            intent.putExtra("sensorRec", sensorRec);
            startActivity(intent);
        }
    };

    /**
     * When opened for one history day, the history tab just returns to the history screen that
     * opened it.
     */
    View.OnClickListener HistoryListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (startFromHistoryForDay==false) {
                startHistoryWithResult();
            }
            else
            {
                finish();
            }
        }
    };

    /**
     * The summary screen reads the merged measurements from the shared dashboard record, so they
     * are written back there first; nothing happens without data.
     */
    View.OnClickListener TotalListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (arrayMesRec.size()>0) {
                Intent intent = new Intent(RMWindmeterStartViewController.this, RMWindmeterSummaryViewController.class);

                sensorDeviceRec.measurementsWindmeter = arrayMesRec;
                GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);

                intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
                intent.putExtra("sensorRec", sensorRec);
                startActivity(intent);
            }
        }
    };

    View.OnClickListener ReloadListener = new View.OnClickListener() {
        public void onClick(View v) {
            rightActionRefresh();
        }
    };

    @Override
    public void onBackPressed() {
        // The download is always cancelled, but in landscape the screen stays open.
        cancelDownloaderWind();

        if (largeDrawVisible==false) {
            finish(); // in landscape mode the view does not terminate
        }
    }

    /**
     * Stops the paging loop by clearing enableMoreDataDownload and, if a download is running,
     * cancels it and marks the state as finished.
     */
    void cancelDownloaderWind()
    {
        enableMoreDataDownload = false;
        if (downloaderWind != null)
        {
            downloaderWind.cancel(true);
            downloaderWind = null;
            markerLoadedWind = 2;
        }
    }

    /**
     * Opens the history screen with request code 2 after writing the merged measurements into the
     * shared dashboard record; nothing happens without data.
     */
    void startHistoryWithResult()
    {
        if (arrayMesRec.size()>0) {
            Intent intent = new Intent(this, RMWindmeterHistoryViewController.class);

            intent.putExtra("sensorDashboardIndex",sensorDashboardIndex);
            intent.putExtra("sensorRec",sensorRec);

            sensorDeviceRec.measurementsWindmeter = arrayMesRec;
            GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);

            startActivityForResult(intent, 2);
        }
    }

    /**
     * Opens the range rose for the current time window, with a range title picked from the
     * selected segment and the record written back to the shared dashboard list.
     */
    void actionShowRoseForRange()
    {
        int timeRangeIndex = selectedTimeRange; // 0 = 1 Day, 1 = 1 Week, 2= 1 Month
        String strTemp = "";
        switch (timeRangeIndex)
        {
            case 0:  strTemp = NSLocalizedString(R.string.WIND_10); break;
            case 1:  strTemp = NSLocalizedString(R.string.WIND_11); break;
            case 2:  strTemp = NSLocalizedString(R.string.WIND_12); break;
        }

        Intent intent = new Intent(this, RMWindmeterRoseViewController.class);

        sensorDeviceRec.measurementsWindmeter = arrayMesRec;
        GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);

        intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
        intent.putExtra("sensorRec", sensorRec);
        intent.putExtra("strRangeDesription", strTemp);
        intent.putExtra("startedForRange", true);
        intent.putExtra("utcRangeStart", drawUTCStart);
        intent.putExtra("utcRangeStop", drawUTCStop);

        startActivityForResult(intent, 1);
    }
    /**
     * Screen width in pixels, preferring getRealSize over getRawWidth over DisplayMetrics; each
     * reflective call is simply skipped where the method is missing.
     */
    public int getMetricsWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int realWidth = metrics.widthPixels;

        try {
            realWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
        } catch (Exception e) {
        }

        try {
            Point size = new Point();
            Display.class.getMethod("getRealSize", Point.class).invoke(display, size);
            realWidth = size.x;
        } catch (Exception e) {
        }

        return realWidth;
    }

    //----------------------------------------------------------------------------------------------
    // for the popup view, we fade some GUI components out and fade in after
    //----------------------------------------------------------------------------------------------

    void fadeCircleIn(boolean updateGUI)
    {
        // Fades the alert widgets: true fades in from 0.2 to 1.0 over 500 ms, false fades out from
        // 1.0 to 0.2 over 100 ms; fill-after keeps the end alpha.
        float startAlpha = 0.2f;
        float endAlpha = 1.0f;
        int duration = 500;

        if (updateGUI==false)
        {
            duration = 100;
            startAlpha = 1.0f;
            endAlpha = 0.2f;
        }

        if (endAlpha != 0.2f) {
            RMDbgLog.i("RMINFO", "Fade in");
        }else{
            RMDbgLog.i("RMINFO", "Fade out");
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setDuration(duration);

        AnimationSet animation = new AnimationSet(true);
        animation.setStartOffset(0);
        animation.setFillAfter(true);
        animation.addAnimation(alphaAnimation);

        // A history-day screen leaves the alert widgets untouched.
        if (startFromHistoryForDay==false) {

            labelAlertWindDirection.startAnimation(animation);
            labelAlertWindGust.startAnimation(animation);
            imageAddAlert.startAnimation(animation);

            // The direction list only fades when an alert is active.
            if (alertSettings.isAlertActive()) {
                labelAlertDirection.startAnimation(animation);
            }
        }
    }

    /**
     * Both orientations go to the same switch method; any exception shows the error page instead
     * of ending the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        try {

            int orientation = newConfig.orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                orientationChangedWindmeterStart(newConfig);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                orientationChangedWindmeterStart(newConfig);
            }

        } catch (Exception e) {
            RMDbgLog.e("RMINFO", "WindmeterStart: onConfigurationChanged Exception: " + e.getMessage());
            GlobalData.showErrorPage(false, "Windmeter Start: onConfigurationChanged Exception: " + e.toString(), ownContext);
        }
    }

    /**
     * Landscape hides everything except the graph and enlarges its drawing; portrait brings back
     * all parts. Either way the graph views are rebuilt after the next layout, once the new size
     * is known.
     */
    void orientationChangedWindmeterStart(Configuration newConfig)
    {
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            RMDbgLog.i("RMINFO", "WindmeterStart: Lanscape mode");

            // Repeated landscape events do nothing while the large graph is already shown.
            if (largeDrawVisible==false) {
                masterZoomScale = GlobalData.setMagicScreenScaler(this, linearLayoutMain, true, false);

                layoutTop.setVisibility(View.GONE);
                layoutTopCircle.setVisibility(View.GONE);
                statusBar.layoutStatusBar.setVisibility(View.GONE);
                layoutAlerts.setVisibility(View.GONE);
                layoutDebug.setVisibility(View.GONE);
                layoutSegment.setVisibility(View.GONE);
                footer.viewToolbar.setVisibility(View.GONE);

                largeDrawVisible = true;

                // One-shot layout listener: the graph bitmap can only be sized after the hidden
                // parts have left the layout.
                ViewTreeObserver vto2 = imageGraph.getViewTreeObserver();
                if (vto2.isAlive()) {

                    vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            ViewTreeObserver obs = imageGraph.getViewTreeObserver();

                            obs.removeGlobalOnLayoutListener(this); // Unregister the listener

                            RMDbgLog.i("RMINFO", "WindmeterStart: Obersever resize main width " + imageGraph.getWidth() + " height " + imageGraph.getHeight());

                            initDrawViewGraph();
                            updateGUICompletely(false);
                        }
                    });
                }
            }
        }
        else
        {
            // Portrait always restores the full layout, even if it is already shown.
            if (orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                RMDbgLog.i("RMINFO", "WindmeterStart: Portrait mode");
                masterZoomScale = GlobalData.setMagicScreenScaler(this,linearLayoutMain, true, false);

                layoutTop.setVisibility(View.VISIBLE);
                layoutTopCircle.setVisibility(View.VISIBLE);
                statusBar.layoutStatusBar.setVisibility(View.VISIBLE);
                layoutDebug.setVisibility(View.VISIBLE);
                layoutAlerts.setVisibility(View.VISIBLE);
                layoutSegment.setVisibility(View.VISIBLE);
                footer.viewToolbar.setVisibility(View.VISIBLE);
                largeDrawVisible = false;

                ViewTreeObserver vto2 = imageGraph.getViewTreeObserver();
                if (vto2.isAlive()) {
                    // This listener removes itself, so it runs once after the next layout pass.
                    vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            ViewTreeObserver obs = imageGraph.getViewTreeObserver();

                            obs.removeGlobalOnLayoutListener(this); // Unregister the listener

                            RMDbgLog.i("RMINFO", "WindmeterStart: Obersever resize main width " + imageGraph.getWidth() + " height " + imageGraph.getHeight());

                            initDrawViewGraph();
                            updateGUICompletely(false);
                        }
                    });
                }
            }

            RMDbgLog.i("RMINFO","WindmeterStart: Changed orientation");
        }
    }

    public void rightActionRefresh()
    {
        // The refresh button forces a full reload of the sensor history.
        startFullRefresh();
    }

    void startFullRefresh()
    {
        // Clears the cursor so the download starts again from the sensor's oldest measurement, and
        // flags the dashboard for an update.
        enableMoreDataDownload = true;
        viewVisible = true;

        newestMeasuremtTimeStampWind = 0;
        startHistoryDownload(sensorDeviceRec.scannedAndUserData.sensorID); // starts the loop download

        GlobalData.updateDashBoard = true;
    }

    /**
     * Starts one page of the history download for the wind sensor type; other types and a download
     * already in progress (marker 1) are ignored.
     */
    void startHistoryDownload(String sensorIDString)
    {
        if (sensorIDString==null) return;

        RMDbgLog.i("RMINFO", "WindmeterStart:  start history download");

        RMGlobalData.ENUM_SENSOR_TYPE tp = GlobalData.deviceGetTypeByIDString(sensorIDString);

        if (tp == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V)
        if (markerLoadedWind != 1) {
           String s = String.format("WindmeterStart: %s start history download", sensorIDString );
           RMDbgLog.i("RMINDO", s );

            startAnimator();
            // The oldest measurement time of the device record is the lower bound of the download.
            long oldestmeasurement = sensorDeviceRec.oldestmeasurementt;
            s = String.format("WindmeterStart: %s wind data available from %s", sensorIDString, GlobalData.RMgetTimeDateStringFromGlobalSettings(oldestmeasurement));
            RMDbgLog.i("RMINFO", s );

            String baseString = "";

            long intervalMinutes = 0;

            // The downloader gets the current list and the dashboard readings along with the
            // cursor, and reports back to receiveHandlerHistoryLoader.
            downloaderWind = new RMHistoryDownloaderPost(infoTxt,this, receiveHandlerHistoryLoader, baseString, sensorIDString, oldestmeasurement,
                newestMeasuremtTimeStampWind, arrayMesRec, sensorDeviceRec.measurementsWindmeter, true, true, true, intervalMinutes);

            // The marker is set before execute so a second call cannot start a parallel download.
            markerLoadedWind = 1;
            downloaderWind.execute();
        }
    }

    /**
     * Handles one downloaded page: on error it shows the error page and stops paging; on success
     * it takes the returned list, advances the cursor, and either requests the next page or
     * reloads the dashboard for this sensor.
     */
    void historyDownloaderDidLoad(Message msg)
    {
        String Result = msg.getData().getString("result");
        String sensorIDString = msg.getData().getString("sensorID");

        String serverMessage="";
        ArrayList<RMWindmeterMeasurementRecord> arrayLoadedMeasurements = null;
        boolean moreDataAvailable = false;
        boolean errorPageDone = false;

        // Any result other than "done" stops further paging.
        if (!Result.equals("done"))
        {
            serverMessage = msg.getData().getString("message");

            String errorString;
            errorString = "<BR>Sensor "+sensorIDString+":<BR>"+serverMessage+" (FF02)";

            GlobalData.showErrorPage(false, errorString, ownContext);
            markerLoadedWind = 3;
            enableMoreDataDownload = false;
            errorPageDone = true;
        }
        else {

            if (sensorIDString != null) {
                arrayLoadedMeasurements = (ArrayList<RMWindmeterMeasurementRecord>) msg.getData().getSerializable("data");
                moreDataAvailable = msg.getData().getBoolean("moreDataAvailable");

                // Pages for another sensor are only logged, not applied.
                if (sensorIDString.equals(sensorDeviceRec.scannedAndUserData.sensorID)) {
                    // The returned list is taken as the new full set of measurements.
                    arrayMesRec = arrayLoadedMeasurements;

                    downloaderWind = null;
                    // Marks the download finished so startHistoryDownload accepts the next page.
                    markerLoadedWind = 2;

                    if (newestMeasuremtTimeStampWind==0)
                    {
                        newestMeasuremtTimeStampWind = sensorDeviceRec.oldestmeasurementt; // use oldest
                    }

                    long fetchStartTimeStamp = newestMeasuremtTimeStampWind;
                    long lastTimeStampDownloaded = fetchStartTimeStamp;

                    if (arrayMesRec.size()>0) {
                        RMWindmeterMeasurementRecord lastRec = arrayMesRec.get(arrayMesRec.size()-1);
                        lastTimeStampDownloaded = lastRec.ts;
                    }

                    // If a page brought nothing newer than the cursor while the server reports
                    // more data, the cursor jumps 14 days (1,209,600 s) so the loop cannot stall
                    // on an empty stretch.
                    if (lastTimeStampDownloaded<=fetchStartTimeStamp && moreDataAvailable)
                    {
                        newestMeasuremtTimeStampWind = fetchStartTimeStamp+86400*14 ; // jump 14 days if we have nothing back in 2 weeks
                    }
                    else
                    {
                        newestMeasuremtTimeStampWind =  lastTimeStampDownloaded; // take the last downloaded
                    }

                    // Records when this sensor's details were last fetched.
                    storeUpdateTimeInApplicationCache(sensorIDString);
                }

                String s = String.format("WindmeterStart: %s datasets %d", sensorIDString, arrayLoadedMeasurements.size() );
                RMDbgLog.i("RMINFO", s );
            }
        }

        if (errorPageDone == false)
        {
            // Paging stops when the server reports no more data or the user left or cancelled.
            if (moreDataAvailable == true && enableMoreDataDownload==true)
            {
                // load next data part
                String s = String.format("WindmeterStart: %s load more data from %s", sensorIDString, GlobalData.RMgetTimeDateStringFromGlobalSettings(newestMeasuremtTimeStampWind) );
                RMDbgLog.i("RMINFO", s );
                startHistoryDownload(sensorIDString);
            }
            else
            {
                loadDashboardForOneSensor(true); // load dashboard xml document
            }

            // The graph and animator are refreshed after every successful page.
            updateDrawView();
            updateAnimator();
        }
    }

    void updateAnimator()
    {
        // Once no download runs, the spinner is hidden and, if the screen is visible, everything
        // is redrawn.
        if (markerLoadedWind != 1) {
            stopAnimator();
            RMDbgLog.i("RMINFO", "Windmeter Start: updateAnimator cancelled");

            if (viewVisible) {
                updateGUICompletely(true);
            }
        }
    }

    Date storeUpdateTimeInApplicationCache(String sensorIDString)
    {
        // Stores the current Unix time in seconds as a decimal string under a per-sensor key in
        // the app defaults.
        String key = String.format("SensorDetail_%s_UpdateTime", sensorIDString);
        Date date = new Date();
        long ts = date.getTime()/1000;
        String dateString = String.format(Locale.ENGLISH, "%d", ts);
        GlobalData.defaultsWrite(dateString, key);
        return date;
    }

    void actionDelete()
    {
        // Debug action: stops any download, resets the state to 0, deletes the sensor's cache file
        // and empties all measurement lists, including the dashboard record's own list.
        if (downloaderWind!=null)  downloaderWind.cancel(true);
        markerLoadedWind =0;
        updateAnimator();

        String baseString="";

        long oldestmeasurement = 0;
        long newestmeasurement = 0;
        // A downloader instance is created only to use its cache delete method; it is never
        // executed.
        RMHistoryDownloaderPost cacheDeleter = new RMHistoryDownloaderPost(infoTxt,this, receiveHandlerHistoryLoader,baseString, "", oldestmeasurement, newestmeasurement, arrayMesRec, sensorDeviceRec.measurementsWindmeter, true, true, true, 0);
        cacheDeleter.deleteMeasurementsFromApplicationCache(sensorDeviceRec.scannedAndUserData.sensorID);

        arrayMesRec = new ArrayList<RMWindmeterMeasurementRecord>();
        arrayProcessedRangeRec = new ArrayList<RMWindmeterMeasurementRecord>();
        sensorDeviceRec.measurementsWindmeter = new ArrayList<RMWindmeterMeasurementRecord>();
        newestMeasuremtTimeStampWind=0;

        updateGUICompletely(true);
        RMDbgLog.i("RMINFO", "Windmeter Start: "+sensorDeviceRec.scannedAndUserData.sensorID + " deleted data");
    }

    /**
     * Looks up a string resource in the current locale.
     */
    private String NSLocalizedString(int id)
    {
        Resources res = getResources();
        return res.getString(id);
    }

    void textFieldFinished()
    {
        // An empty description is replaced by the default placeholder name, both in the field and
        // in the record.
        sensorRec.sensorUserDescription = textDescription.getText().toString();
        if (sensorRec.sensorUserDescription.length()==0)
        {
            textDescription.setText(NSLocalizedString(R.string.SCANNER_07));
            sensorRec.sensorUserDescription = NSLocalizedString(R.string.SCANNER_07);
        }

        // The new name is copied into the device record and into the matching entry of the global
        // scanned list, then saved and uploaded; the upload result arrives in
        // receiveHandlerSettings.
        sensorDeviceRec.name = sensorRec.sensorUserDescription;
        sensorDeviceRec.scannedAndUserData.sensorUserDescription = sensorRec.sensorUserDescription;
        RMGlobalData GlobalData = (RMGlobalData) getApplicationContext();
        for (RMScannedSensorRecord rec : GlobalData.arrayScannedSensorIDs)
        {
            if (rec.sensorID.equals(sensorRec.sensorID))
            {
                rec.copyData(sensorRec);
                break;
            }
        }
        GlobalData.storeSensorIDsInUserDefaults();
        GlobalData.startSettingsUpload(true, infoTxt, receiveHandlerSettings, sensorDeviceRec, ownContext); // send settings to modify sensor description
    }

    /**
     * The interface callbacks below have no effect; the description field is handled by the inline
     * listeners.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    //----------------------------------------------------------------------------------------------
    // catalog loading
    //----------------------------------------------------------------------------------------------

    public void loadDashboardForOneSensor(boolean usePush)
    {
        // Reloads only this sensor's dashboard entry; the spinner is shown when the load starts
        // and receiveHandlerDevice takes the result.
        if (GlobalData.loadDashboardForOneSensor(usePush, infoTxt, receiveHandlerDevice, sensorRec.sensorID, ownContext)) {
            startAnimator();
        }
    }

    Timer timer;
    TimerTask timerTask;

    /**
     * Fades the progress bar in over 400 ms and keeps it above the other views.
     */
    void startAnimator()
    {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(400);
        animatorLoadingData.startAnimation(anim);
        animatorLoadingData.bringToFront();
        animatorLoadingData.setVisibility(View.VISIBLE);
    }

    void stopAnimator() {

        // Safe to call before onCreate has found the progress bar.
        if (animatorLoadingData != null) {
            animatorLoadingData.clearAnimation();
            animatorLoadingData.setVisibility(View.GONE);
        }
    }

    /**
     * Runs every 50 ms on the main thread: polls for pushed data and reloads the dashboard when
     * there is some, then either steps the card row once or eases it toward the selected card.
     */
    void cyclicTimer()
    {
        boolean dataAvailableDevice = false;

        // Only the screen registered as active in GlobalData reacts to pushed data.
        if (GlobalData.activeViewController == this && GlobalData.verifyPushMessages(this)) {

            dataAvailableDevice = true; // start dashboard download
        }

        if (dataAvailableDevice==true) {

            if (GlobalData.loadDashboard(true, infoTxt, receiveHandlerDevice, ownContext)) {
                startAnimator();
            }
        }

        //----------------------------------------------------------------------------------------------
        if (runCircleAnimation) {
            // 60 ticks of 50 ms make 3 seconds between steps.
            animationCnt++;
            int mod = 60;
            if (animationCnt%mod == 0) {
                allowScreenOrientation();
                // The first step moves from card 0 to card 1; at the next step the index is no
                // longer 0, so the automatic stepping ends there.
                if (selectedInfoIndex == 0) // only scroll when start
                {
                    selectedInfoIndex++;
                    if (selectedInfoIndex >= arrayCircleDescription.size()) {
                        selectedInfoIndex = 0;
                    }
                    updateGUICompletely(true);
                    int scrollSpeed = 0;
                    int scrollPosition = selectedInfoIndex*scrollLabelWidth;
                    scrollViewCircle.smoothScrollTo(scrollPosition,scrollSpeed);
                }
                else
                {
                    runCircleAnimation = false;
                }
            }
        }
        else
        {
            // Eases the row a quarter of the remaining distance per tick and snaps once within 10
            // pixels: from 0 toward 600 it goes to 150, then 262, and so on.
            if (circleTouched == false)
            {
                 if (arrayLabelCircleDescription != null) {
                     if (arrayLabelCircleDescription.size() > 0)
                     {
                         int curScrollIndex = scrollViewCircle.getScrollX();
                         int currentPos = scrollLabelWidth*selectedInfoIndex;
                         int maxDiff = Math.abs(curScrollIndex-currentPos);
                         if (maxDiff>10) {
                             if (curScrollIndex>currentPos)
                             {
                                 curScrollIndex = curScrollIndex-maxDiff/4;
                             }
                             else
                             {
                                 curScrollIndex = curScrollIndex+maxDiff/4;
                             }
                         }
                         else
                         {
                             curScrollIndex = currentPos;
                         }
                         int scrollSpeed = 0;
                         scrollViewCircle.smoothScrollTo(curScrollIndex, scrollSpeed);
                     }
                 }
            }
        }
    }

    //----------------------------------------------------------------------------------------------
}
