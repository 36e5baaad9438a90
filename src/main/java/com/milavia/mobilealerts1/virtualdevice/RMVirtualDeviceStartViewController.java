/*
 * Shows one combined screen for a virtual device built from up to four real dashboard sensors:
 * outdoor temperature/humidity, rain, wind and indoor temperature/humidity. Their IDs come from
 * the semicolon-separated sensorMore string of the selected dashboard entry. onResume resolves
 * those sensors, starts one RMHistoryDownloaderPost per sensor and a 50 ms UI timer. Each download
 * answers through receiveHandlerHistoryLoader to historyDownloaderDidLoad; once no load is marked
 * running, updateAnimator calls updateGUICompletely, which recomputes extremes, merges all series
 * into 7-minute pseudo measurements and rebuilds the list. In landscape an RMMultiDrawView chart
 * is built by initMultiDraw and redrawn by updateMultidrawLayer whenever touch, pinch, slider or
 * menu buttons move its window utcSeconds..utcSecondsStop. Per-type descriptor arrays and the
 * virtual record are static and exposed through static getters.
 */
package com.milavia.mobilealerts1.virtualdevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMGlobalData.UNIT_ENUM_TYPE;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMHistoryDownloaderPost;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.rainsensor.ColorRecord;
import com.milavia.mobilealerts1.rainsensor.MeasurementDrawRecord;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import com.milavia.mobilealerts1.rainsensor.RMRainSensorStartViewController;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;
import com.milavia.mobilealerts1.sensor.RMSensorDetailViewController;
import com.milavia.mobilealerts1.windmeter.RMWindmeterStartViewController;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

//================ RMVirtualDeviceStartViewController ================

public class RMVirtualDeviceStartViewController extends Activity implements View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher
{

    /**
     * Half-width of the moving-average window used for chart lines. incrementFilter cycles it
     * through 0..8 and the menu label shows N = 2 * nFilter + 1, so 0 means lines are drawn
     * unfiltered and 8 averages 17 neighbouring points.
     */
    private int nFilter;
    /**
     * Number of points last handed to a chart drawing call in updateMultidrawLayer, either the raw
     * or the smoothed list.
     */
    private long nrFilteredData;

    /**
     * Static, so code that only knows the class can post to the handlers; onCreate assigns them,
     * so the most recently created instance receives every message.
     */
    public static Handler receiveHandlerReloadDashboard,
                          receiveHandlerHistoryLoader;                //check download von history
    /**
     * The application object, cast in onCreate; it holds the dashboard list, the scanned sensor
     * list, the settings and the theme that this screen reads and writes.
     */
    public RMGlobalData GlobalData;
    public RMUnits Units;

    RMStatusBar statusBar;

    // reference to the selected device etc...
    public RMSensorDeviceRecord sensorDeviceRec;
    /**
     * Static alias of the virtual dashboard record. getSensorDeviceRec returns it, and the history
     * button attaches the current rising pseudo list to it before opening the history screen.
     */
    public static RMSensorDeviceRecord sensorDeviceRecVirtual;
    /**
     * Deserialized copy passed in the intent. textFieldFinished writes the edited name into it and
     * then copies it over the matching entry of the global scanned list.
     */
    public RMScannedSensorRecord scannedSensorRec;


    // Textviews on the dlg
    public TextView 	infoTxt, labelLeft, labelMoreInfoLeft, labelMoreInfoRight;
    /**
     * Header background with the editable name, plus the slider container and the slider created
     * by addSlider; the slider exists only while the chart is shown.
     */
    public LinearLayout labelTopBackground;
    private LinearLayout layoutSlider;
    private SeekBar      sliderDrawView;

    public EditText textDescription;
    ListView tableMeasurementValues;
    public ImageView imagePenEdit;

    public LinearLayout linearLayoutMain;

    //ScaleGestureDetector
    ScaleGestureDetector SGD;
    /**
     * Time of the last completed load per sensor. updateAnimator sets it to now unless that
     * sensor's loader ended in error (3); ClickShow passes it on in seconds, and
     * updateLabelMoreInfo uses it as reference for the outdated check.
     */
    public static Date xmlDataUpdateTimeDeviceRain; // get reference to
						    // timestamp of device
    public static Date xmlDataUpdateTimeDeviceWind; // get reference to
						    // timestamp of device
    public static Date xmlDataUpdateTimeDeviceTempOutdoor; // get reference to
							   // timestamp of
							   // device
    public static Date xmlDataUpdateTimeDeviceTempIndoor; // get reference to
							  // timestamp of
							  // device
    public static int dashboardIndexRain, dashboardIndexWind, dashboardIndexTempOutdoor, dashboardIndexTempIndoor;


    /**
     * Zoom factor returned by setMagicScreenScaler; recomputed on each orientation change.
     */
    public static float masterZoomScale = 1.0f;                 // Zoom of screen (normalize widths)

    // re-init the viewController dlg.
    public boolean     reloadAllData;

    // IDs of all sensors
    public String      devRecRainSensorID="", devRecWindSensorID="", devRecTempOutdoorSensorID="", devRecTempIndoorSensorID="";
    /**
     * Upper bound passed to the next history download per sensor, in seconds; 0 means a fresh
     * start. historyDownloaderDidLoad moves it to the newest loaded timestamp, or 14 days further
     * when the server reports more data but nothing newer arrived.
     */
    public long        newestMeasuremtTimeStampTempOutdoor = 0, newestMeasuremtTimeStampWind = 0, newestMeasuremtTimeStampTempIndoor = 0;

    // merging
    public boolean mergingRuns = false;
    // if devices were removed before going back to configuration, they have to
    // be re-initialized
    public boolean clearValuesAfterConfiguration = false;
    // enable loading more data from server
    public boolean enableMoreDataDownload = false;

    public Date xmlDataUpdateTimeAllDevices;

    /**
     * Type of the virtual device, derived in initViewController from the scanned sensor ID; it
     * selects the description, unit, format and image arrays and the number of chart layers.
     */
    public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;

    public String strInfo;

    // Ladezustand: 0 = nicht geladen, 1 = lädt, 2 = geladen, 3 = Fehler
    public int markerLoadedRain;
    public int markerLoadedWind;

    public int markerLoadedTempOutdoor;
    public int markerLoadedTempIndoor;

    /**
     * Pending downloader per sensor, kept so onBackPressed can cancel it; set to null when its
     * result arrives in historyDownloaderDidLoad.
     */
    public RMHistoryDownloaderPost downloaderRain;
    public RMHistoryDownloaderPost downloaderTempIndoor;
    public RMHistoryDownloaderPost downloaderTempOutdoor;
    public RMHistoryDownloaderPost downloaderWind;

    /**
     * Dashboard records of the four real sensors, resolved by getSensorDeviceRecords on every full
     * update; null when that field of sensorMore is missing or its ID is not in the scanned list.
     */
    public RMSensorDeviceRecord devRecRain;						// virtuelle Devices
    public RMSensorDeviceRecord devRecTempIndoor;						// virtuelle Devices
    public RMSensorDeviceRecord devRecTempOutdoor;				// virtuelle Devices
    public RMSensorDeviceRecord devRecWind;						// virtuelle Devices

    /**
     * Read only in ClickShow: while it is positive, taps on the action rows do nothing.
     */
    public int pushViewContorllerStarted;
    public boolean updateTitle;

    /**
     * List adapter, recreated by buildItemApdater on each full GUI update; it stays null until the
     * first updateGUICompletely.
     */
    public RMVirtualDeviceCell eventAdapter = null;

    public Bitmap virtualDeviceBitmapImageRose = null;
    public int sensorDashboardIndex = 0; // CAUTION, this is the index of the
					 // whole dashboard, and not an
					 // offset of the merged dashlets!!

    public boolean start = false;

    // footer
    RMVirtualDeviceTabBarController footer;

    /**
     * System accelerometer-rotation setting, re-read on every 50 ms tick by
     * allowScreenOrientation; 1 means auto-rotate is on.
     */
    int autoRotation;

    /**
     * Set in onResume and startFullRefresh. While false, updateAnimator only stops the spinner and
     * skips the rebuild.
     */
    public boolean viewVisible;
    public boolean alertConnectionVisible;

    // animated hourglass
    public ProgressBar animatorLoadingData;

    /**
     * Static context used by the handlers when they show error pages; it refers to the most
     * recently created instance.
     */
    private static Context ownContext; // Our Context

    //----- ArrayLists for data display
    public ArrayList<RMMeasurementRecord> arrayMesRecTempIndoor = null;      // Values for temp indoor...
    /**
     * Each sensor has a raw list (arrayMesRec*) and a processed list (arrayProcessedRangeRec*).
     * historyDownloaderDidLoad makes the processed field refer to the same list object as the raw
     * one, and mergePseudoMeasurements reads only the processed lists.
     */
    public ArrayList<RMMeasurementRecord> arrayProcessedRangeRecTempIndoor = null;    // Processed values for temp indoor

    public ArrayList<RMMeasurementRecord> arrayMesRecTempOutdoor;				// alle geladenen Records (Base)
    public ArrayList<RMMeasurementRecord> arrayProcessedRangeRecTempOutdoor = null;       // Processed values for temp outdoor

    public ArrayList<RMWindmeterMeasurementRecord> arrayMesRecWind = null;              // Values for wind
    public ArrayList<RMWindmeterMeasurementRecord> arrayProcessedRangeRecWind = null;                 // Processed values for wind

    public ArrayList<RMRainSensorMeasurementRecord> arrayMesRecRain = null;               // Values for rain sensor
    public ArrayList<RMRainSensorMeasurementRecord> arrayProcessedRangeRecRain = null;                  // Processed values for rain
    /**
     * Merged records every 420 s in ascending time; source of the chart, the slider range and the
     * history screen.
     */
    public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsRising = null;    // Processed values for rising temperature
    /**
     * The newest records of the rising list, newest first, at most 51; buildItemApdater sizes the
     * list rows from it.
     */
    public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsFalling = null;   // Processed values for falling temperature

    // ArrayList, which contains our Rain Sensor data
    private ArrayList<RMRainSensorRangeRecord> arrayProcessedRainRec;

    /**
     * Static per-type descriptor arrays, filled in initViewController and returned by the static
     * getters near the end of the class.
     */
    public static ArrayList<String> arrayUnitsStr;
    public static ArrayList<String> arrayImagesStr;
    public static ArrayList<String> arrayFormatStr;
    public static ArrayList<String> arrayFormatScrollStr;
    public static ArrayList<String> arrayValueDescriptions;
    public static ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits;

    /**
     * Extremes computed by getMinMaxTemperaturAndHumidity*; MISSING_FLOAT_VALUE when no record
     * lies at or after the reset time.
     */
    public float temperatureValueMinIndoor, temperatureValueMaxIndoor, humidityValueMinIndoor, humidityValueMaxIndoor;
    public Date   temperatureResetTimeIndoor, humdityResetTimeIndoor;

    public float temperatureValueMinOutdoor, temperatureValueMaxOutdoor, humidityValueMinOutdoor, humidityValueMaxOutdoor;
    public Date  temperatureResetTimeOutdoor, humdityResetTimeOutdoor;

    public float rainValue60Min,rainValue24Hours,rainMaximumLast24Hour;
    /**
     * Newest wind values taken from the wind sensor's own record by updateWindMeasurements;
     * initBasicValues marks them missing when that record has no measurements.
     */
    public float actualWindSpeed, actualWindGust;
    public int actualWindDirection,actualWindDirection2,actualWindDirection3; // need 3 for extrapolation
    public float gustMaximumLast24Hour;

    public ArrayList<String> arrayWindDirectionNames;

    /**
     * Static flags: newWindData is set on each full update, loadedRainData once the merge found
     * rain records, and markerDrawRose once the list has laid out after an adapter rebuild.
     */
    public static boolean newWindData = true;
    public static boolean loadedRainData = false;
    public static boolean markerDrawRose = false;

    /**
     * Toggled by tapping a value row when an indoor sensor exists. When false, chart slots 4 and 5
     * show indoor temperature and humidity instead of wind speed and gust, and rain and wind
     * direction return missing.
     */
    public boolean showOutdoorValues = true;

    // refreshing via timer
    private Timer timer = null;
    /**
     * UI timer task that posts cyclicTimer every 50 ms; cancelled in onPause and created again in
     * onResume.
     */
    private TimerTask timerTask = null;

    // cyclic timer
    private Timer timerCyclic = null;
    private TimerTask timerTaskCyclic = null;

    /**
     * Marker for a missing reading, compared by exact equality; every min/max scan and chart range
     * computation skips it.
     */
    private float MISSING_FLOAT_VALUE = RMMeasurementRecord.MISSING_FLOAT_VALUE;
    private boolean showValues; // true to show measurements in our info layer

    // Interface, Scaling and Scroll variables
    private int    startMeasurementIndex;

    private RMMultiDrawView multiDraw = null;			// Multi measurement draw view

    /**
     * Counted in ticks of the 250 ms chart timer, so 16 ticks clear the value box about 4 s after
     * the finger is lifted.
     */
    private static int FADEOUT_TIME = 16;// lets fade the time horizonal line after x ticks
    /**
     * -1 means idle. A positive value counts down once per chart tick; at FADEOUT_TIME - 2 the
     * snapshot and values buttons appear, and at 0 the value box layer is cleared.
     */
    private int fadeoutCounter;					// Info box fadeout animation


    /**
     * Copy of multidrawScale taken when the chart is first built; touch coordinates are multiplied
     * by it before hit tests.
     */
    private float scalePanHandler = 1.0f;

    /**
     * actionScaleMultidraw maps 0 to the seven-day width, 1 to one day and 2 to one hour;
     * updateMultidrawLayer chooses the stripe and label counts from it.
     */
    private int scaleMode; // (0=month, 1=day, 2=hour)
    /**
     * Time spans are in seconds: 600 * 6 = 3600 s is one hour, 600 * 144 = 86400 s is one day, 600
     * * 1008 = 604800 s is seven days.
     * Time-window widths in seconds: one hour, one day and seven days. Pinch zoom steps between
     * them and the segment buttons match only these exact values.
     */
    private static int SCREEN_WIDTH_HOUR = 600 * 6; // 1 hour
    private static int SCREEN_WIDTH_DAY = 600 * 144; // 24 hours
    private static int SCREEN_WIDTH_WEEK = 600 * 1008; // 7 days
    /**
     * Width of the visible chart window in seconds. Pinch zoom changes it in hour steps, so it can
     * lie between the three presets; then no segment button stays checked.
     */
    private int screenWidthInSeconds;

    /**
     * Right edge when the chart was first built or updateSlider last ran; scrolling right and the
     * slider never move the right edge beyond it.
     */
    private long utcSecondsStopFirstInit;
    /**
     * Right and left edge of the visible window in Unix seconds; each chart rebuild draws the
     * merged records with utcSeconds <= ts <= utcSecondsStop.
     */
    private long utcSecondsStop;
    private long utcSeconds;

    // Margins of the draw area
    private static float DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE = 45.0f; // left width for graph lines
    /**
     * Base height of the chart footer before scaling; initMultiDraw multiplies it by 1 for rain, 2
     * for wind direction and 1.4 for the other layers.
     */
    private static float DRAW_FRAME_FOOTER_VIRTUAL_DEVICE = 65.0f;

    /**
     * Pixel width of one background stripe, set while layer 0 is drawn; a horizontal drag must
     * exceed it to step the window once.
     */
    private float widthBackgroundStripes;

    /**
     * Stays 1.0 in this class; it multiplies the value ranges and is the step by which a vertical
     * drag shifts a layer.
     */
    private float yScaleFactor;

    private boolean yIsScrolling;
    /**
     * Drag accumulators for updateScrolling; the Last values hold the previous touch position and
     * drawScroll the current finger position used by scrollLeftRight and the value box.
     */
    private float yDeltaScroll, yLastValue,
                  drawScrollX, drawScrollY;

    // Scroll/Zoom handler
    ScaleGestureDetector scaleGesture;

    private float xDeltaScroll, xLastValue;
    private boolean xIsScrolling;

    /**
     * Vertical shift of each layer in value units, subtracted from that layer's range; changed by
     * vertical drags over the side frames.
     */
    private float[] arrayYOffsets = new float[10];
    /**
     * Draw mode per layer. Six slots are set to 2 (shown); a tap subtracts 2 and a result below
     * zero wraps back to 2, so slots flip between 2 and 0 (hidden). Mode 1 would additionally draw
     * min and max lines.
     */
    private int[] arrayShowMeasurementsVirtualDevice = new int[10];			// Selected mobile alerts measurements

    private boolean multiDrawVisible = false;	// Indicate multi draw view visible

    /**
     * True while initMultiDraw runs; the chart timer skips scrolling then so a redraw does not
     * trigger another.
     */
    private boolean multiDrawUpdate = false;
    /**
     * Scale of the chart drawing; each failed layer add multiplies it by 0.8, so the next first
     * build creates a smaller drawing.
     */
    private float multidrawScale = 1.0f;

    // timer handling in multidraw mode
    Timer  virtualDeviceMultidrawTimer = null;
    /**
     * Chart timer running cyclicTimerActionVirtualDeviceMultidraw every 250 ms; created by
     * reinitViewControllerMultiDraw only when null, cancelled and cleared in onPause.
     */
    TimerTask virtualDeviceMultidrawTimerTask = null;

    /**
     * Used by the back button, the back area and the dashboard tab of the footer.
     */
    View.OnClickListener BackListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    };

    View.OnClickListener AlertsListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Clearing this stops historyDownloaderDidLoad from chaining further downloads while
            // the alerts screen is in front.
            enableMoreDataDownload = false;

            Intent myIntent = new Intent(RMVirtualDeviceStartViewController.this, RMVirtualDeviceAlertsViewController.class);
            myIntent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
            myIntent.putExtra("sensorRec", scannedSensorRec);

            startActivity(myIntent);
        }
    };

    View.OnClickListener HistoryListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Opens the history only when merged data exists and the dashboard is not currently
            // loading (marker 1); otherwise the tap does nothing.
            if(!(arrayPseudoMeasurementsRising == null || arrayPseudoMeasurementsRising.size() <= 0) && !(GlobalData.markerDashboardLoaded == 1))
            {
                enableMoreDataDownload = false;

                Intent myIntent = new Intent(RMVirtualDeviceStartViewController.this, RMVirtualDeviceHistoryViewController.class);
                myIntent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
                myIntent.putExtra("sensorRec", scannedSensorRec);
                // The dashboard record is re-read and the rising pseudo list attached to it, so
                // the history screen can reach the merged data through the static
                // sensorDeviceRecVirtual.
                sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
                sensorDeviceRecVirtual = sensorDeviceRec;
                sensorDeviceRecVirtual.measurementsVirtualDevice = arrayPseudoMeasurementsRising;
                startActivity(myIntent);
            }
        }
    };

    View.OnClickListener EditListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Stops chained downloads while the configuration screen is open.
            enableMoreDataDownload = false;

            final Intent intent = new Intent(getBaseContext(), RMVirtualDeviceConfigureViewControllerOLD.class);

            intent.putExtra("markerAddButton", false);  // config view is opened in edit mode
            intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
            intent.putExtra("sensorRec", scannedSensorRec);

            // Request code 10 is handled in onActivityResult; result 1 makes the next onResume
            // drop all loaded lists.
            startActivityForResult(intent, 10);
        }
    };

    View.OnClickListener ReloadListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Restarts all downloads from scratch.
            startFullRefresh();
        }
    };

    View.OnClickListener DeleteListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Wired only when the test-server flag is set; see rightActionDelete.
            rightActionDelete();
        }
    };

    View.OnClickListener actionShowHideMenu = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Menu, snapshot, values, average and info buttons belong to the chart and are wired
            // in initMultiDraw.
            multiDraw.fadeMenu();
        }
    };

    View.OnClickListener actionChangeAverage = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Steps the smoothing window and redraws the chart.
            incrementFilter();
        }
    };

    View.OnClickListener actionCaptureMultidraw = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Takes a JPEG of the chart without its menu.
            hideMenuTakeScreenshot();
        }
    };

    View.OnClickListener actionChangeScroll = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Switches between value-box mode and scroll mode.
            RMVirtualDeviceStartViewController.this.actionChangeScroll();
        }
    };

    // Toggles the info page and its close button
    View.OnClickListener actionShowHideInfo = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The info page and its close button always change visibility together.
            if (multiDraw.webViewInfo.getVisibility() == View.VISIBLE)
            {
                multiDraw.webViewInfo.setVisibility(View.GONE);
                multiDraw.buttonCloseLayout.setVisibility(View.GONE);
            }
            else
            {
                multiDraw.webViewInfo.setVisibility(View.VISIBLE);
                multiDraw.buttonCloseLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    //----- onCreate ------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ownContext=this; // Set own context to this


        // The cast requires RMGlobalData to be the application class; all shared state is reached
        // through this object.
        GlobalData = (RMGlobalData) getApplicationContext();
        Units = new RMUnits();

        GlobalData.setGlobalFontScale(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Starts locked to portrait; allowScreenOrientation unlocks rotation on the timer when
        // system auto-rotate is on, and turning to landscape builds the chart.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        setContentView(R.layout.rm_virtualdevice_start_viewcontroller);

        // define behaviour of screen if is is currently in sleep-mode or not
        GlobalData.setKeepScreenOn(RMVirtualDeviceStartViewController.this);

        // adjust main layout to actual screen-resolution
        linearLayoutMain = (LinearLayout) findViewById(R.id.RMVirtualDeviceStart_Main_Layout);
        masterZoomScale = GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);

        // --- Initialize Status bar (BASIC) -
        View viewFrameLayout = findViewById(R.id.RMVirtualDeviceStart_Main_Layout2);

        // Reload runs a full refresh; the left button and the back area close the screen.
        statusBar = new RMStatusBar( RMVirtualDeviceStartViewController.this,viewFrameLayout ,1);
        statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);

        statusBar.leftButton2.setVisibility(View.INVISIBLE);
        // The second left button stays invisible except in test-server builds, where it deletes
        // all cached data of this virtual device.
        if (RMGlobalData.DEBUG_USE_TESTSERVER_DOMAIN)
        {
            statusBar.leftButton2.setOnClickListener(DeleteListener);
            statusBar.leftButton2.setVisibility(View.VISIBLE);
        }



        imagePenEdit =  (ImageView)findViewById(R.id.RMVirtualDeviceStart_image_PenEdit);
        animatorLoadingData = (ProgressBar) findViewById(R.id.RMVirtualDeviceStart_ProgressBar);
        // The spinner stays hidden until a download or merge starts.
        stopAnimators();

        // --- Initialize Small Tab Bar -

        footer = new RMVirtualDeviceTabBarController(getApplicationContext(), viewFrameLayout, 4);
        footer.layoutDash.setOnClickListener(BackListener); // We push additional listener on main Tab-Dash Button
        footer.layoutAlerts.setOnClickListener(AlertsListener);
        footer.layoutHistory.setOnClickListener(HistoryListener);
        footer.layoutEdit.setOnClickListener(EditListener);

        infoTxt = (TextView)findViewById(R.id.RMVirtualDeviceStart_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));

        infoTxt.setText("Start ...");
        if (!GlobalData.setting_GUI_show_header)infoTxt.setVisibility(View.GONE);

        labelTopBackground = (LinearLayout) findViewById(R.id.RMVirtualDeviceStart_Main_LayoutTop);
        textDescription = (EditText) findViewById(R.id.RMVirtualDeviceStart_label_Description);
        labelMoreInfoLeft = (TextView) findViewById(R.id.RMVirtualDeviceStart_label_MoreInfoLeft);
        labelLeft = (TextView) findViewById(R.id.RMVirtualDeviceStart_Label_Left);
        ((TextView) findViewById(R.id.RMVirtualDeviceStart_label_MoreInfoRight)).setVisibility(View.INVISIBLE);

        tableMeasurementValues = (ListView) findViewById(R.id.RMVirtualDeviceStart_ListView);
        // Rows react only through ClickShow; the list itself is made non-clickable and gets a
        // selector without highlight.
        tableMeasurementValues.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position,long id)
            {
                ClickShow(itemView, position);

            }
        });

        tableMeasurementValues.setDivider(null);
        tableMeasurementValues.setDividerHeight(0);


        tableMeasurementValues.setScrollingCacheEnabled(false);
        tableMeasurementValues.setCacheColorHint(Color.TRANSPARENT);  //No cache color
        tableMeasurementValues.setChoiceMode(ListView.CHOICE_MODE_NONE);
        tableMeasurementValues.setClickable(false);  //Listview itself does not handle any clicks

        tableMeasurementValues.setSelector(R.drawable.rm_list_selector_none);

        // The chart exists only in landscape; null means it has not been built or has been torn
        // down.
        multiDraw = null;

        //----- Init Sensor Device Record from received intent -----------------------------------------------------------------------------------------------------------------------------------------
        Intent intentSensorDevice = getIntent();

        // Both extras are required; the index selects the virtual device in the dashboard list,
        // and the same index is later used on the scanned sensor list.
        sensorDashboardIndex = intentSensorDevice.getExtras().getInt("sensorDashboardIndex");
        scannedSensorRec = (RMScannedSensorRecord) intentSensorDevice.getExtras().getSerializable("sensorRec");
        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        sensorDeviceRecVirtual = sensorDeviceRec;

        //----- Create handler that receives messages from the reload dashboard thread ---------------------------------------------------------------------------------------------------------------------------------
        receiveHandlerReloadDashboard = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Bundle bundle = msg.getData();
                String string = bundle.getString("message");

                //----- message processing for positive result from dashboard loader ---------------------------------------------------------------
                if (string != null)
                {

                    // Only the text "done" triggers a full rebuild; other texts only reach
                    // updateAnimator below.
                    if (string.equals("done"))
                    {
                        updateGUICompletely();
                    }
                }
                else //----- message processing for errors from dashboard loader ------------------------------------------------------------------
                {
                    // A message without text counts as a failed dashboard load (marker 3) and
                    // opens the error page.
                    GlobalData.markerDashboardLoaded = 3;
                    GlobalData.showErrorPage(false, "<BR>" + string + " (FF01)", ownContext);
                }
                // Runs for every message so the spinner stops once nothing is loading any more.
                updateAnimator();
            }
        };

        receiveHandlerHistoryLoader = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Every history result, success or error, is handled on the UI thread here.
                historyDownloaderDidLoad(msg);
            }
        };

        // Relies on the views, records and handlers set above.
        initViewController();
    }

    
    /**
     * Waits for the next layout of the list, removes itself so it fires only once, then sets
     * markerDrawRose and refreshes the rows; called again after each adapter rebuild.
     */
    void addTableTreeObserver(){
    	
		ViewTreeObserver viewTreeObserver = tableMeasurementValues.getViewTreeObserver();
        if(viewTreeObserver.isAlive()){
        	viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout()
				{
	                RMDbgLog.i("RMINFO", "VirtualDevice: ViewTreeObserver Table Ready");
                	tableMeasurementValues.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if(eventAdapter != null){
                    	markerDrawRose = true;
                    	eventAdapter.notifyDataSetChanged();
                    }
				}

        	});
        }	
    }
	/**
	 * Handles a tap on row index. Rows 0..3 (0..2 without an indoor sensor) open a single-sensor
	 * screen; later rows toggle outdoor/indoor values. Without an indoor sensor every index is
	 * shifted by one, so row 0 opens wind, row 1 outdoor temperature and row 2 rain; with it, row
	 * 0 opens indoor temperature.
	 */
	void ClickShow(View v, int index) {

        RMDbgLog.i("RMINFO", "VirtualDevice: onItemClick selected: " + index);

        // Should the Indoor cell be hidden??
        int addIndexIfNoIndoorVisible = 0;
        int maxIndex = 3;
        if (devRecTempIndoor == null) {
        	addIndexIfNoIndoorVisible = 1;
        	maxIndex = 2;
        }
        
        // Action rows are ignored while pushViewContorllerStarted is positive.
        if ((index >= 0) && (index <= maxIndex)) {  // action selected
        	index = index + addIndexIfNoIndoorVisible;
            if (pushViewContorllerStarted > 0) {
            	// View controller is already started... we ignore it!
            	return;
            } 
        }
        else {                     // Value selected
        	// A value row toggles only when there is an indoor sensor to switch to; otherwise
        	// outdoor values are forced.
        	if (devRecTempIndoor != null) {
            	showOutdoorValues = !showOutdoorValues;        		
        	} else {
        		showOutdoorValues = true;
        	}
        	eventAdapter.notifyDataSetChanged();
        	// Shifted value-row indices are at least 4, so the switch below matches no case and
        	// nothing opens.
        	index = index + addIndexIfNoIndoorVisible;
        }
        
        Intent intent= null;
        // Each case clears the sensor's alert marker and opens its screen with the dashboard
        // index, the scanned record and the last update time in seconds, or 0 when none is known.
        switch (index) {
        	case 0:  // Measurements of indoor temperature
        		if ((dashboardIndexTempIndoor >= 0)&&(devRecTempIndoor!=null)) {
        			GlobalData.arrayScannedSensorIDs.get(dashboardIndexTempIndoor).alertWasActiveMarker = false;
        			RMScannedSensorRecord scanRec = GlobalData.arrayScannedSensorIDs.get(dashboardIndexTempIndoor);
        			intent =new Intent(RMVirtualDeviceStartViewController.this, RMSensorDetailViewController.class);
        			intent.putExtra("sensorDashboardIndex", dashboardIndexTempIndoor);
        			intent.putExtra("sensorRec", scanRec);        		
        			if (xmlDataUpdateTimeDeviceTempIndoor != null) {
        				intent.putExtra("xmlSensorDataUpdateTimeDevice", xmlDataUpdateTimeDeviceTempIndoor.getTime() / 1000);        					
        			} else {
        				intent.putExtra("xmlSensorDataUpdateTimeDevice", 0);
        			}
        			startActivity(intent);
        		}
        		break;
        	case 2:   // Measurements for outdoor temperature
        		if ((dashboardIndexTempOutdoor >= 0)&&(devRecTempOutdoor!=null)) {
        			GlobalData.arrayScannedSensorIDs.get(dashboardIndexTempOutdoor).alertWasActiveMarker = false;
        			RMScannedSensorRecord scanRec = GlobalData.arrayScannedSensorIDs.get(dashboardIndexTempOutdoor);
        			intent =new Intent(RMVirtualDeviceStartViewController.this, RMSensorDetailViewController.class);
        			intent.putExtra("sensorDashboardIndex", dashboardIndexTempOutdoor);
        			intent.putExtra("sensorRec", scanRec);        		
        			if (xmlDataUpdateTimeDeviceTempOutdoor != null) {
        				intent.putExtra("xmlSensorDataUpdateTimeDevice", xmlDataUpdateTimeDeviceTempOutdoor.getTime() / 1000);        					
        			} else {
        				intent.putExtra("xmlSensorDataUpdateTimeDevice", 0);
        			}
        			startActivity(intent);
        		}
        		break;
        	case 3: // Measurements for rain
        		if ((dashboardIndexRain >= 0)&&(devRecRain!=null)) {
        			GlobalData.arrayScannedSensorIDs.get(dashboardIndexRain).alertWasActiveMarker = false;
        			RMScannedSensorRecord scanRec = GlobalData.arrayScannedSensorIDs.get(dashboardIndexRain);
        			intent =new Intent(RMVirtualDeviceStartViewController.this, RMRainSensorStartViewController.class);
        			intent.putExtra("sensorDashboardIndex", dashboardIndexRain);
        			intent.putExtra("sensorRec", scanRec);        		
        			if (xmlDataUpdateTimeDeviceRain != null) {
        				intent.putExtra("xmlSensorDataUpdateTimeDevice", xmlDataUpdateTimeDeviceRain.getTime() / 1000);        					
        			} else {
        				intent.putExtra("xmlSensorDataUpdateTimeDevice", 0);
        			}
        			// The rain screen receives startFromHistoryForDay as false from here.
        			intent.putExtra("startFromHistoryForDay", false);
        			startActivity(intent);
        		}
        		break;
        	case 1: // Measurements for wind
        		if ((dashboardIndexWind >= 0)&&(devRecWind!=null)) {
        			GlobalData.arrayScannedSensorIDs.get(dashboardIndexWind).alertWasActiveMarker = false;
        			RMScannedSensorRecord scanRec = GlobalData.arrayScannedSensorIDs.get(dashboardIndexWind);
        			intent =new Intent(RMVirtualDeviceStartViewController.this, RMWindmeterStartViewController.class);
        			intent.putExtra("sensorDashboardIndex", dashboardIndexWind);
        			intent.putExtra("sensorRec", scanRec);        		
        			if (xmlDataUpdateTimeDeviceWind != null) {
        				intent.putExtra("xmlSensorDataUpdateTimeDevice", xmlDataUpdateTimeDeviceWind.getTime() / 1000);        					
        			} else {
        				intent.putExtra("xmlSensorDataUpdateTimeDevice", 0);
        			}
        			startActivity(intent);
        		}
        		break;

        }
	}

    /**
     * Resolves the real sensors from sensorMore split at ';': field 0 is outdoor temperature, 1
     * rain, 2 wind and 4 indoor temperature; field 3 is not read. For each ID found in the scanned
     * list it stores the index, the dashboard record and the ID and clears that sensor's alert
     * marker. Example: "A;B;C;x;D" yields outdoor A, rain B, wind C and indoor D.
     */
    void getSensorDeviceRecords() {
    	
    	// Clear all device records
        devRecTempOutdoor = null;
        devRecRain = null;
        devRecWind = null;
        devRecTempIndoor = null;
    	
        String parseString = sensorDeviceRecVirtual.scannedAndUserData.sensorMore;
        // String.split drops trailing empty fields, so "A;B;;;" has length 2 and leaves wind and
        // indoor null.
        String [] parseResult = parseString.split(";");
        int mySensorID = 0;

    	if (parseResult.length>0) {
    		int dashboardIndex;
    		// The index from the scanned list is used for the dashboard list as well, so both
    		// lists must keep the same order.
    		mySensorID = GlobalData.getSensorIDIndexInList(parseResult[0]);
    		if (mySensorID >= 0) {
    			dashboardIndexTempOutdoor = mySensorID;
    			devRecTempOutdoor = GlobalData.arrayDashBoard.get(mySensorID);
                dashboardIndex = mySensorID;
                RMScannedSensorRecord scanRec = GlobalData.arrayScannedSensorIDs.get(dashboardIndex);
                scanRec.alertWasActiveMarker = false;
                devRecTempOutdoorSensorID = scanRec.sensorID;
    		} 

    	}

    	if (parseResult.length>1) {
    		int dashboardIndex;
    		mySensorID = GlobalData.getSensorIDIndexInList(parseResult[1]);
    		if (mySensorID >= 0) {
    			dashboardIndexRain = mySensorID;
    			devRecRain = GlobalData.arrayDashBoard.get(mySensorID);
                dashboardIndex = mySensorID;
                RMScannedSensorRecord scanRec = GlobalData.arrayScannedSensorIDs.get(dashboardIndex);
                scanRec.alertWasActiveMarker = false;
                devRecRainSensorID = scanRec.sensorID;
    		}
    		
    	}

    	if (parseResult.length>2) {
    		int dashboardIndex;
    		mySensorID = GlobalData.getSensorIDIndexInList(parseResult[2]);
    		if (mySensorID >= 0) {
    			dashboardIndexWind = mySensorID;
    			devRecWind = GlobalData.arrayDashBoard.get(mySensorID);
    			dashboardIndex = mySensorID;
    	        RMScannedSensorRecord scanRec = GlobalData.arrayScannedSensorIDs.get(dashboardIndex);
    	        scanRec.alertWasActiveMarker = false;
                devRecWindSensorID = scanRec.sensorID;
    		}
    		
    	}

    	if (parseResult.length>4) {
    		int dashboardIndex;
    		mySensorID = GlobalData.getSensorIDIndexInList(parseResult[4]);
    		if (mySensorID >= 0) {
    			dashboardIndexTempIndoor = mySensorID;
    			devRecTempIndoor = GlobalData.arrayDashBoard.get(mySensorID);
                dashboardIndex = mySensorID;
                RMScannedSensorRecord scanRec = GlobalData.arrayScannedSensorIDs.get(dashboardIndex);
                scanRec.alertWasActiveMarker = false;
                devRecTempIndoorSensorID = scanRec.sensorID;
    		}
    		
    	}
    }
    
    /**
     * Runs on every UI tick, so switching system auto-rotate takes effect while the screen is
     * open.
     */
    void allowScreenOrientation() {
    	autoRotation = android.provider.Settings.System.getInt(getContentResolver(), 
    	                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);       
    	
    	if (autoRotation == 1) {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    	} else {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    }
    
    
    void openKeyBoard() {
        // Makes the name field editable and forces the soft keyboard open for it.
        textDescription.setFocusable(true);
        textDescription.requestFocus();
        InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.toggleSoftInputFromWindow(textDescription.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);    	
    }
    
    /**
     * Sets theme colours, the name field, the footer and the per-type descriptor arrays, resolves
     * the sensors and resets all data lists and load markers to empty. Runs once from onCreate;
     * onResume then starts the downloads.
     */
    public void initViewController() {

    	// Definition of Colors for the controls...
    	int backgroundColor;
    	int textColor;
    	// In full-colour dashboard mode the theme header colour and theme text colour are used,
    	// otherwise plain white with black text.
    	if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true)
    	{
    		backgroundColor = GlobalData.globalHeaderGreyColor;
    		textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);   
    	} else
    	{
    		backgroundColor = Color.WHITE;
    		textColor = Color.BLACK;
    	}
    	
    	// Initialize all elements with strings
    	labelLeft.setText("");    

        tableMeasurementValues = GlobalData.globalTheme.getTableBackgroundImage(tableMeasurementValues, this);        

        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);
        linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);

        
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true)
    	{
    		labelLeft.setVisibility(View.GONE);
    	} else {
    		labelLeft.setVisibility(View.INVISIBLE);
    	}        
    	labelLeft.setText("");    

        labelTopBackground = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(labelTopBackground, 255, backgroundColor);   

    	// Load Icons
    	Bitmap image = GlobalData.globalTheme.getSymbolForPencil();
    	
    	imagePenEdit.setImageBitmap(image);   	
    	
    	// Initialize the Textbox
        textDescription.setSingleLine(true);
        textDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The TextWatcher callbacks at the end of the class are empty, so this registration has no
        // visible effect.
        textDescription.addTextChangedListener(this);
        
        // Rounded TextBox
        GradientDrawable gradientDraw = GlobalData.globalTheme.createBackgroundWithRoundShape(255,0xFF000000,0);				
		textDescription.setBackgroundDrawable(gradientDraw);
    	
    	// Define what should happen for user input
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    	// The field starts unfocused with the keyboard hidden; the keyboard opens through the pen
    	// icon.
    	textDescription.clearFocus();
		// The keyboard is toggled on every editor action, and Done commits the name through
		// textFieldFinished.
		textDescription.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);    
        		if (actionId == EditorInfo.IME_ACTION_DONE)
        		{	
	               textFieldFinished();
        		}        		
                return false;
            }
        });
        
		// On touch, a field still showing the default placeholder name is emptied so the user
		// types a fresh name; sample sensors keep their text.
		textDescription.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
            	if (!GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) && sensorDeviceRec.scannedAndUserData.sensorUserDescription.equals(NSLocalizedString(R.string.SCANNER_07)))
            	{
					textDescription.setText("");		        			        				
            	}
				
				return false;
            }        	
        });
    	
		textDescription.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
			}});

		// Real sensors get the pen icon; sample sensors are read-only and show a fixed name.
		if (!GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID))
    	{
	    	// Show the pen-edit imageview and react on it
	    	imagePenEdit.setVisibility(View.VISIBLE);
	    	imagePenEdit.setOnClickListener(new View.OnClickListener()
	    	{
	    		@Override
	    		public void onClick(View v)
	    		{
	    			// Pen icon was pressed, so open the keyboard!
	    			openKeyBoard();
	    		};
	    	});
    	} else
    	{
    		// disable edit for sample sensors
    		textDescription.setFocusable(false);
    		// disable imageview for sample sensors
    		imagePenEdit.setVisibility(View.INVISIBLE);
    		// set fixed user description for sample sensors
    		textDescription.setText(GlobalData.getSampleSensorNameString(sensorDeviceRec.scannedAndUserData.sensorID));
    	}
		
		// NEEDED DATA
		// in which unit should we display!

        sensorType = GlobalData.deviceGetTypeByIDString(scannedSensorRec.sensorID);
        
    	// Local Arrays
    	arrayValueDescriptions = GlobalData.deviceGetValueDescriptionArray(sensorType);	// Array of value descriptions
    	arrayUnits = GlobalData.deviceGetMeasurementUnitArray(sensorType);				// Array of the measurement units
    	arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);				// Array of unit strings
    	arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);				// Array of value format strings
    	arrayFormatScrollStr = GlobalData.deviceGetFormatScrollStringArray(sensorType);	// Array of value format strings for scrollview
    	arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);					// Array of Strings defining the correct images

    	// Arms the one-shot layout listener for the first layout of the list.
    	addTableTreeObserver();
    	
    	// Footer Stuff
    	footer.labelDash.setTextColor(GlobalData.globalTextColor);
    	footer.labelBatteryValue.setTextColor(GlobalData.globalTextColor);
    	updateBatteryInfo();
    	footer.labelBattery.setTextColor(GlobalData.globalTextColor);
    	footer.labelAlerts.setTextColor(GlobalData.globalTextColor);
    	footer.labelHistory.setTextColor(GlobalData.globalTextColor);
    	footer.labelEdit.setTextColor(GlobalData.globalTextColor);
    	
    	// Clears the global detail-update flag and the cached wind rose image.
    	GlobalData.updateSensorDetail=false;
    	virtualDeviceBitmapImageRose = null;
    	
		loadedRainData = false;
		newWindData = true;
		// Sensors must be resolved before their IDs can be used below.
		getSensorDeviceRecords();
        
		if (devRecTempOutdoor != null) {
			loadUpdateTimeFromApplicationCache(devRecTempOutdoorSensorID);
		}
		if (devRecRain != null) {
			loadUpdateTimeFromApplicationCache(devRecRainSensorID);
		}
		if (devRecWind != null) {
			loadUpdateTimeFromApplicationCache(devRecWindSensorID);
		}
		if (devRecTempIndoor != null) {
			loadUpdateTimeFromApplicationCache(devRecTempIndoorSensorID);
		}
		
		// All loaders idle (0) so the first startHistoryDownload for each sensor passes its guard.
		markerLoadedTempOutdoor = 0;
        markerLoadedRain = 0;
        markerLoadedWind = 0;
        markerLoadedTempIndoor = 0;
        
        // Fresh empty lists; the downloads started in onResume fill them.
        arrayMesRecTempOutdoor = new ArrayList<RMMeasurementRecord>();        // Values for temp outdoor
        arrayMesRecRain = new ArrayList<RMRainSensorMeasurementRecord>();     // Values for rain sensor
        arrayMesRecWind = new ArrayList<RMWindmeterMeasurementRecord>();       // Values for wind
        arrayMesRecTempIndoor = new ArrayList<RMMeasurementRecord>();         // Values for temp indoor
        
        arrayProcessedRangeRecTempOutdoor = new ArrayList<RMMeasurementRecord>();
        arrayProcessedRangeRecRain = new ArrayList<RMRainSensorMeasurementRecord>();
        arrayProcessedRangeRecWind = new ArrayList<RMWindmeterMeasurementRecord>(); 
        arrayProcessedRangeRecTempIndoor = new ArrayList<RMMeasurementRecord>();
        
        arrayPseudoMeasurementsRising = new ArrayList<RMVirtualDeviceMeasurementRecord>();  // Processed values for rising temperature
        arrayPseudoMeasurementsFalling = new ArrayList<RMVirtualDeviceMeasurementRecord>();    // Processed values for falling temperature
        
        // With no wind measurements on the wind record, this sets speed, gust and directions to
        // their defaults through initBasicValues.
        updateWindMeasurements();
		// Chart defaults: unfiltered, one-day window, value-box mode.
		initViewControllerMultidraw();

    	// set all fonts for subviews of window
		linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);    	

    }
        
    
    @Override
    public void onStart()
    {
       super.onStart();
       
       // The title is set on every start.
       statusBar.title.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_00));
    }

    
    

    @Override
    public void onResume() {
	super.onResume();

	// Logs the screen name with the sensor ID.
	String logString = String.format("Virtual Device Start %s",
	scannedSensorRec.sensorID);
	GlobalData.FALogScreenName(RMVirtualDeviceStartViewController.this, logString);

	// Allows chained downloads while this screen is in front; the footer listeners and the back
	// key clear it again.
	mergingRuns = false;
	enableMoreDataDownload = true;
	
	
	// Sensors are re-resolved because the configuration screen may have changed which sensors
	// belong to this device.
	getSensorDeviceRecords();
	reloadAllData = true;
	reloadAllData = false;

	// Set by onActivityResult when the configuration returned 1; drops all loaded lists before new
	// downloads fill them.
	if (clearValuesAfterConfiguration) {
	    clearValuesAfterConfiguration = false;
	    clearArrays();
	}

	
	// One download per configured sensor; startHistoryDownload skips a sensor whose loader is
	// still marked running. Only the indoor sensor is passed false.
	if (devRecRain != null) {
	    startHistoryDownload(devRecRainSensorID, true);
	}

	if (devRecWind != null) {
	    startHistoryDownload(devRecWindSensorID, true);
	}
	
	if (devRecTempOutdoor != null) {
	    startHistoryDownload(devRecTempOutdoorSensorID, true);
	}
	
	if (devRecTempIndoor != null) {
	    startHistoryDownload(devRecTempIndoorSensorID, false);
	}

	// fill data
	updateGUICompletely();

	
	// Must be true for updateAnimator to rebuild the GUI when the downloads finish.
	viewVisible = true;
	// Only the active controller polls push messages in cyclicTimer.
	GlobalData.activeViewController = this;

	
	
	// Timer threads must not touch views, so each tick posts its work to a Handler created here on
	// the UI thread.
	final Handler handler = new Handler();
	timer = new Timer(false);
	// Fires immediately and then every 50 ms; cancelled in onPause.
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
	timer.schedule(timerTask, 0, 50);  //every 1/20th of a second

	
	// start cyclic refresh every minute
	if (GlobalData.setting_load_weatherstation_data_cylic) {

	    // Optional full refresh once a minute, first run immediately.
	    final Handler handlerCyclic = new Handler();
	    timerCyclic = new Timer(false);
	    timerTaskCyclic = new TimerTask() {
		@Override
		public void run() {
		    handlerCyclic.post(new Runnable() {

			@Override
			public void run() {
			    updateCyclicRefresh();
			}
		    });
		}
	    };
	    // Scheduled on the 50 ms timer object, so cancelling that timer in onPause stops the
	    // minute refresh too.
	    timer.schedule(timerTaskCyclic, 0, 60000); // every minute
	}

	// Shows all six chart layers again and starts the 250 ms chart timer if it is not running.
	reinitViewControllerMultiDraw();
	
	
        // get the name from the scannedSensorRecord
        if (!GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID)) {
            // Real sensors show the stored user description; sample sensors keep the fixed name
            // set in initViewController.
            textDescription.setText(scannedSensorRec.sensorUserDescription);
        }

        // store unity strings
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);

        
        
        
        // last seen
        updateLabelMoreInfo();
	
        
        
        // return to dashboard, if the dialog was left and opened again
        if (GlobalData.applicationWasInBackground) {

            // With the "always start with dashboard" setting, coming back from the background
            // closes this screen and the flag stays set; otherwise the flag is cleared here.
            if (GlobalData.setting_always_start_with_dashboard) {
                this.finish();
            } else {
                // else go right here...
                GlobalData.applicationWasInBackground = false;
            }


        }
        

    }

    @Override
    public void onDestroy() {
	super.onDestroy();
    }

    @Override
    public void onPause() {
	// Stops the UI timer, the minute refresh and the chart timer so nothing runs in the
	// background; onResume recreates them, and the chart timer is set to null so
	// reinitViewControllerMultiDraw builds a new one.
	if (timer != null) {
	    timer.cancel();
	}

	if (timerCyclic != null) {
	    timerCyclic.cancel();
	}
	
	if (virtualDeviceMultidrawTimer != null) {
		virtualDeviceMultidrawTimer.cancel();
		virtualDeviceMultidrawTimer = null;
	}
	
	super.onPause();
    }

    
    /**
     * Writes the newest "last seen" time of the four sensors into the left info label and colours
     * it as a warning when any sensor is outdated, reports a low battery or has never been seen.
     */
    void updateLabelMoreInfo() {

	int COLOR_NEUTRAL = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
	int COLOR_WARNING = GlobalData.globalTheme.getTextColorForWarning(GlobalData.globalTextColor);
	
	// Without full-colour mode the neutral text is black.
	if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
	    COLOR_NEUTRAL = Color.BLACK;
	}
	
	// time stamp
	long timestampTempOutdoor = 0;
	// Reference time per sensor is its last completed load in seconds, or now when none is known;
	// the outdated checks compare lastseen against it.
	if (RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceTempOutdoor != null) {
	    timestampTempOutdoor = RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceTempOutdoor
		    .getTime() / 1000;
	} else {
	    long ts = System.currentTimeMillis();
	    timestampTempOutdoor = ts / 1000;
	}

	long timestampRain = 0;
	if (RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceRain != null) {
	    timestampRain = RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceRain.getTime() / 1000;
	} else {
	    long ts = System.currentTimeMillis();
	    timestampRain = ts / 1000;
	}

	
	long timestampWind = 0;
	if (RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceWind != null) {
	    timestampWind = RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceWind.getTime() / 1000;
	} else {
	    long ts = System.currentTimeMillis();
	    timestampWind = ts / 1000;
	}
	
	
	long timestampTempIndoor = 0;
	if (RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceTempIndoor != null) {
	    timestampTempIndoor = RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceTempIndoor
		    .getTime() / 1000;
	} else {
	    long ts = System.currentTimeMillis();
	    timestampTempIndoor = ts / 1000;
	}

	// take time stamp of sensors for "last seen"
	long lastSeen = 0;

	// Picks the largest positive lastseen. Example: outdoor 1000, rain 0, wind 1200, no indoor
	// gives 1200.
	if (devRecTempOutdoor != null) {
	    if (devRecTempOutdoor.lastseen > 0)
		lastSeen = devRecTempOutdoor.lastseen;
	}

	if (devRecRain != null) {
	    if (devRecRain.lastseen > 0)
		if ((devRecRain.lastseen >= lastSeen) || (lastSeen == 0))
		    lastSeen = devRecRain.lastseen;
	}

	if (devRecWind != null) {
	    if (devRecWind.lastseen > 0)
		if ((devRecWind.lastseen >= lastSeen) || (lastSeen == 0))
		    lastSeen = devRecWind.lastseen;
	}

	if (devRecTempIndoor != null) {
	    if (devRecTempIndoor.lastseen > 0)
		if ((devRecTempIndoor.lastseen >= lastSeen) || (lastSeen == 0))
		    lastSeen = devRecTempIndoor.lastseen;
	}

	// error handling
	String dateTimeStr = NSLocalizedString(R.string.DASH_05);

	// Without any positive lastseen the localized fallback text stays.
	if (lastSeen > 0) {
	    dateTimeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(lastSeen);
	}

	labelMoreInfoLeft.setText(dateTimeStr);
	
	
	// set color
	
	long timeOut = 0;
	
	// Indoor and outdoor share the temperature/humidity timeout; rain and wind have their own.
	long tempHumidTimeout = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
	long rainTimeout = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN);
	long windTimeout = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V);
	
	
	boolean bDataOutdatedTempOutdoor = false;
	boolean bDataOutdatedRain = false;
	boolean bDataOutdatedWind = false;
	boolean bDataOutdatedTempIndoor = false;
	
	boolean bLowBatteryTempOutdoor = false;
	boolean bLowBatteryRain = false;
	boolean bLowBatteryWind = false;
	boolean bLowBatteryTempIndoor = false;
	
	long lastseenTempOutdoor = 0;
	long lastseenRain = 0;
	long lastseenWind = 0;
	
	
	timeOut = 0;
	if (devRecTempOutdoor != null) {
	    timeOut = devRecTempOutdoor.lastseen;
	    // Outdated when lastseen is older than reference minus timeout: reference 10000, timeout
	    // 3600 and lastseen 6000 gives 6000 < 6400, so outdated.
	    if (timeOut < (timestampTempOutdoor - tempHumidTimeout)) {
		bDataOutdatedTempOutdoor = true;
	    }
	    bLowBatteryTempOutdoor = devRecTempOutdoor.lowbattery;
	    lastseenTempOutdoor = devRecTempOutdoor.lastseen;
	}

	timeOut = 0;
	if (devRecRain != null) {
	    timeOut = devRecRain.lastseen;
	    if (timeOut < (timestampRain - rainTimeout)) {
		bDataOutdatedRain = true;
	    }
	    bLowBatteryRain = devRecRain.lowbattery;
	    lastseenRain = devRecRain.lastseen;
	}

	
	
	timeOut = 0;
	if (devRecWind != null) {
	    timeOut = devRecWind.lastseen;
	    if (timeOut < (timestampWind - windTimeout)) {
		bDataOutdatedWind = true;
	    }
	    bLowBatteryWind = devRecWind.lowbattery;
	    lastseenWind = devRecWind.lastseen;
	}
	
	
	
	timeOut = 0;
	if (devRecTempIndoor != null) {
	    timeOut = devRecTempIndoor.lastseen;
	    if (timeOut < (timestampTempIndoor - tempHumidTimeout)) {
		bDataOutdatedTempIndoor = true;
	    }
	    bLowBatteryTempIndoor = devRecTempIndoor.lowbattery;
	    // the indoor sensor's time stamp takes the place of the outdoor one in the checks below
	    lastseenTempOutdoor = devRecTempIndoor.lastseen;
	}
	
	
	
	boolean bLabelDataOutDated = false;
	// A sensor slot left null keeps its lastseen at 0, which also turns the label into a warning.
	if ( (bDataOutdatedTempOutdoor == true) || (bLowBatteryTempOutdoor == true) || (lastseenTempOutdoor == 0) ||
		(bDataOutdatedRain == true) || (bLowBatteryRain == true) || (lastseenRain == 0) ||
		(bDataOutdatedWind == true) || (bLowBatteryWind == true) || (lastseenWind == 0) ||
		(bDataOutdatedTempIndoor == true) || (bLowBatteryTempIndoor == true) ) {
	    bLabelDataOutDated = true;
	}
	
	if (lastseenTempOutdoor == 0) {
	    bLabelDataOutDated = true;	
	}
	
	
	if (bLabelDataOutDated == true) {
	    labelMoreInfoLeft.setTextColor(COLOR_WARNING);
	} else {
	    labelMoreInfoLeft.setTextColor(COLOR_NEUTRAL);
	}
	
	
    }

    
    /**
     * The footer battery shows low when any configured sensor reports a low battery; missing
     * sensors count as fine.
     */
    void updateBatteryInfo() {
        
        boolean lowBattery = false;
        
	// check, if any sensor reports a low battery
        if (devRecTempOutdoor != null) {
    	    if (devRecTempOutdoor.lowbattery == true) {
    	        lowBattery = true;
    	    }
        }
        
        if (devRecRain != null) {
    	    if (devRecRain.lowbattery == true) {
    	        lowBattery = true;
    	    }
        }
        
        if (devRecWind != null) {
    	    if (devRecWind.lowbattery == true) {
    	        lowBattery = true;
    	    }
        }
        
        if (devRecTempIndoor != null) {
    	    if (devRecTempIndoor.lowbattery == true) {
    	        lowBattery = true;
    	    }
        }
        
        GlobalData.globalTheme.updateBatteryInfo(footer.labelBatteryValue, footer.imageBattery, lowBattery);
        
        
	
    }

    
    /**
     * Full rebuild; the order matters: sensors are re-resolved, extremes and wind values are
     * computed from the loaded lists, the lists are merged into pseudo measurements, and only then
     * is the list adapter rebuilt from the merged data.
     */
    void updateGUICompletely() {
        RMDbgLog.i("RMINFO", "VirtualDevice: updateGUICompletely");
	// Hole die Daten vom Sensor record
        
        // in case the Sensor Record Data has been updated, this is needed
        getSensorDeviceRecords();
        
	// update min max of humidity and temperature
	getMinMaxTemperaturAndHumidityOutdoor();
	getMinMaxTemperaturAndHumidityIndoor();

	updateBatteryInfo();

	// Makes the processed wind list the raw wind list before the merge reads it.
	collectDataForWindmeter();

	updateWindMeasurements();
	
	// update the date strings
	updateLabelMoreInfo();

	// Aggregate new data
	threadMergeMeasurements();
	newWindData = true;
	
	// Draw all dynamic elements
	buildDynamicGUIElements();

	
    }

    
    /**
     * Uses a fixed range of 24 * 3600 = 86400 s.
     */
    void collectDataForWindmeter() {
        long rangeSeconds = 0;
        
        rangeSeconds = 24*3600; 
        filterDataWind(rangeSeconds);
        
    }
 
    /**
     * Scans records newer than now minus rangeSeconds for speed and gust extremes held in local
     * variables, then sets arrayProcessedRangeRecWind to the raw list itself, so both fields refer
     * to one list object.
     */
    void filterDataWind(long rangeSeconds) {
        long ts = 0;
        
        long actTimeSeconds = System.currentTimeMillis() / 1000;
        long minWindTimeStamp = actTimeSeconds - rangeSeconds;
        
        
        float value = 0;
        
        RMDbgLog.i("RMInfo", String.format("VirtualDevice: filter data from %s to %s", GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(minWindTimeStamp), GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(actTimeSeconds)));
        
        float maxWind = 0.0f, minWind = 0.0f;
	float maxGust = 0.0f, minGust = 0.0f;
	
	for (int i = 0; i < arrayMesRecWind.size(); i++) {
	    RMWindmeterMeasurementRecord mesWind = arrayMesRecWind.get(i);

	    ts = mesWind.ts.intValue();
	    if (ts >= minWindTimeStamp) {
	        
		value = mesWind.ws;
		if (value > maxWind) {
                    maxWind = value;
		} else if (value < minWind) {
		    minWind = value;
		}

		
		value = mesWind.wg;
		if (value > maxGust) {
                    maxGust = value;
		} else if (value < minGust) {
                    minGust = value;
		}
	    }
	}

	// activate the filter in default
	arrayProcessedRangeRecWind = arrayMesRecWind;
    }
    
    
    /**
     * Reads the stream to its end in 1 KB chunks and returns the bytes decoded with the platform
     * default charset; an IOException ends reading quietly and returns what was read so far.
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

    /**
     * Reads the wind sensor's stored measurements, sorts a copy by rising time and stores the
     * newest speed, gust and direction, plus the directions of the second and third newest
     * records. With fewer than three records the missing directions repeat the newest one; with
     * none, initBasicValues sets defaults.
     */
    void updateWindMeasurements() {

	ArrayList<RMWindmeterMeasurementRecord> array = new ArrayList<RMWindmeterMeasurementRecord>();

	// get array from WS record
	if (devRecWind != null) {
	    // Copied so that sorting does not reorder the record's own list.
	    ArrayList<RMWindmeterMeasurementRecord> arrayTmp = new ArrayList<RMWindmeterMeasurementRecord>(
		devRecWind.measurementsWindmeter);

	    // sort rising, even though arrayMesRec should be already in a
	    // sorted range
	    Collections.sort(arrayTmp,
		RMWindmeterMeasurementRecord.Comparators.RISING);

	    // copy sorted
	    array = new ArrayList<RMWindmeterMeasurementRecord>(arrayTmp);
	}

	// one measurement at least?
	if (array.size() > 0) {

	    // update the latest value
	    RMWindmeterMeasurementRecord newest = array.get(array.size() - 1);

	    RMDbgLog.i("RMINFO", String.format(Locale.ENGLISH, "VirtualDevice: Wind Newest measurement: %s %5.1f",GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(newest.ts.intValue()), newest.ws));

	    
	    // values stored as members
	    actualWindDirection = newest.wd;
	    // All three directions start as the newest value and are overwritten below when older
	    // records exist.
	    actualWindDirection2 = newest.wd;
	    actualWindDirection3 = newest.wd;

	    actualWindSpeed = newest.ws;

	    actualWindGust = newest.wg;
	    
	    // second and third value if available
	    if (array.size() > 1) {
		// The second newest is at size - 2 because the list is sorted rising.
		RMWindmeterMeasurementRecord second = array.get(array.size()
		- 2);
		actualWindDirection2 = second.wd;

		if (array.size() > 2) {
		    RMWindmeterMeasurementRecord third = array.get(array
			    .size() - 3);
		    actualWindDirection3 = third.wd;
		}

	    }

	    long actDateLong = new Date().getTime() / 1000;
	    RMDbgLog.i("RMINFO", "VirtualDevice: Actual date : " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(actDateLong));

	} else {

	    // initialize with default values
	    initBasicValues();

	}

    }

    /**
     * Speed and gust become MISSING_FLOAT_VALUE so they are shown as missing; directions fall back
     * to 0.
     */
    void initBasicValues() {
	actualWindSpeed = MISSING_FLOAT_VALUE;

	actualWindGust = MISSING_FLOAT_VALUE;

	actualWindDirection = 0;
	
	actualWindDirection2 = 0;
	actualWindDirection3 = 0;

    }

    
    /* EVENTS */

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
	    final Intent data) {

	// Request 2: re-fetch the dashboard and scanned record at the same index and rebuild at once.
	if (requestCode == 2) {

	    // get the device again
	    sensorDeviceRec = GlobalData.arrayDashBoard
		    .get(sensorDashboardIndex);
	    // get the scannedSensorRec
	    scannedSensorRec = GlobalData.arrayScannedSensorIDs
		    .get(sensorDashboardIndex);

	    updateGUICompletely();
	}

	// Request 10 comes from the edit button. Only the records are re-fetched here; onResume, which
	// follows the result, does the reload and checks clearValuesAfterConfiguration.
	if (requestCode == 10) {
	    // get the device again
	    sensorDeviceRec = GlobalData.arrayDashBoard
		    .get(sensorDashboardIndex);
	    // get the scannedSensorRec
	    scannedSensorRec = GlobalData.arrayScannedSensorIDs
		    .get(sensorDashboardIndex);

	    // no action needed in case device was not modified within
	    // deviceConfiguration
	    if (resultCode == 1) {
		clearValuesAfterConfiguration = true;
	    } else {
		clearValuesAfterConfiguration = false;
	    }
	}
    }

    /**
     * Resource string lookup by id.
     */
    private String NSLocalizedString(int id) {
	return getResources().getString(id);
    }

    /**
     * Commits the edited name: empty input becomes the default placeholder name, the name is
     * written to the dashboard record and into the first scanned-list entry with the same sensor
     * ID, and the list is persisted.
     */
    void textFieldFinished() {
	// Logik der Interaktion mit dem TextElement
	// changes the name of the sensorRecord

	// set name in master record
	scannedSensorRec.sensorUserDescription = textDescription.getText()
		.toString();

	// An empty name is replaced in both the field and the record.
	if (scannedSensorRec.sensorUserDescription.length() == 0) {
	    textDescription.setText(NSLocalizedString(R.string.SCANNER_07));
	    scannedSensorRec.sensorUserDescription = NSLocalizedString(R.string.SCANNER_07);
	}

	// Keeps the dashboard record's name and its user data in step with the scanned record.
	sensorDeviceRec.name = scannedSensorRec.sensorUserDescription;
	sensorDeviceRec.scannedAndUserData.sensorUserDescription = scannedSensorRec.sensorUserDescription;

	// overwrite the matching entry in arrayScannedSensorIDs with the new data
	RMGlobalData replacingObject = (RMGlobalData) getApplicationContext();

	// run across all records, search for the edited sensor
	for (int i = 0; i < replacingObject.arrayScannedSensorIDs
		.size(); i++) {
	    RMScannedSensorRecord rec = replacingObject.arrayScannedSensorIDs
		    .get(i);
	    // Sensor IDs are compared by value; only the first match is updated.
	    if (rec.sensorID.equals(scannedSensorRec.sensorID)) {
		// replace argument data by local data
		rec.copyData(scannedSensorRec);
		break;
	    }
	}

	// Persists the whole scanned list so the new name survives a restart.
	replacingObject.storeSensorIDsInUserDefaults();

    }

    /* DATA & ANIMATION */

    void startAnimators() {

	// Fade-in of 400 ms for the spinner.
	Animation fadeStartAnimation = new AlphaAnimation(0.0f, 1.0f);
	fadeStartAnimation.setDuration(400);

	// Over the chart the spinner is shown without the fade animation.
	if (multiDrawVisible == true) {
	    animatorLoadingData.setVisibility(View.INVISIBLE);
	    animatorLoadingData.setVisibility(View.VISIBLE);
	} else {
	    animatorLoadingData.startAnimation(fadeStartAnimation);
	    animatorLoadingData.bringToFront();
	    animatorLoadingData.setVisibility(View.VISIBLE);
	}

    }

    /**
     * Does nothing before the spinner view has been looked up.
     */
    void stopAnimators() {
	if (animatorLoadingData != null) {
	    animatorLoadingData.clearAnimation();
	    animatorLoadingData.setVisibility(View.GONE);
	}
    }

    // refresh gui gui updates
    void cyclicTimer() {
	// check if new data were loaded
	if (GlobalData.activeViewController == this) {
	    // When verifyPushMessages returns true, a dashboard reload is requested; loadDashboard
	    // returns true when it started one, and the result arrives at
	    // receiveHandlerReloadDashboard.
	    if (GlobalData.verifyPushMessages(this) == true) {
		if (GlobalData.loadDashboard(true, infoTxt, receiveHandlerReloadDashboard, ownContext) == true) {
		    // true if dashboard reload was started
		    startAnimators();
		}
	    }
	}

	
	// Checked every tick so rotation follows the system setting.
	allowScreenOrientation();
	
        // Another part of the app can request a rebuild through this global flag; it is cleared
        // before rebuilding so each request rebuilds once.
        if (GlobalData.updateVirtualDeviceGUI == true) {
            GlobalData.updateVirtualDeviceGUI = false;
            // update gui with new data
            updateGUICompletely();
        }
        

	
    }

    /**
     * Called once a minute when cyclic loading is enabled.
     */
    void updateCyclicRefresh() {
	// refresh all device data
	startFullRefresh();
    }

    
    
    @Override
    public void onBackPressed() {
	
	// With the chart visible the activity stays open; downloads are cancelled in both cases.
	if (multiDrawVisible == false) {
	    finish();
	}

	
	// Cancel history downloaders
	enableMoreDataDownload = false;

	// Each cancelled loader is marked 2 so the spinner logic and later downloads do not wait for
	// it.
	if (downloaderTempOutdoor != null) {
	    downloaderTempOutdoor.cancel(true);
	    downloaderTempOutdoor = null;

	    markerLoadedTempOutdoor = 2; // user cancelled
	}

	if (downloaderRain != null) {
	    downloaderRain.cancel(true);
	    downloaderRain = null;

	    markerLoadedRain = 2; // user cancelled
	}

	if (downloaderWind != null) {
	    downloaderWind.cancel(true);
	    downloaderWind = null;

	    markerLoadedWind = 2; // user cancelled
	}
	
	if (downloaderTempIndoor != null) {
	    downloaderTempIndoor.cancel(true);
	    downloaderTempIndoor = null;

	    markerLoadedTempIndoor = 2; // user cancelled
	}

    }

    
    /**
     * Starts from widthPixels, then tries getRawWidth and getRealSize by reflection; a later
     * success overrides an earlier one, so where getRealSize exists the width includes the
     * navigation bar. Failures keep the previous value.
     */
    public int getMetricsWidth() {

	Display display = getWindowManager().getDefaultDisplay();

	DisplayMetrics metrics = new DisplayMetrics();
	display.getMetrics(metrics);
	
	int width = metrics.widthPixels;
	
	try {
	    Method mGetRawW = Display.class.getMethod("getRawWidth");
	    width = (Integer) mGetRawW.invoke(display);
	} catch (Exception e) {
	}

	// Include navigation bar
	try {
	    Point realSize = new Point();
	    Display.class.getMethod("getRealSize", Point.class).invoke(display,
		realSize);
	    width = realSize.x;
	} catch (Exception e) {
	}
	
	
	return width;
    }


        /**
         * Persists now, in seconds, under a per-sensor key, stores it as the outdoor record's
         * temperature reset time and refreshes the rows; the next min/max scan then starts from
         * now. The key spelling must match loadTemperatureResetTime and
         * deleteTemperatureResetTime.
         */
        public Date storeTemperatureResetTime(String deviceScanID) {
            String key = String.format("Measurements_%s_TemperatueResetTime", deviceScanID);

            Date now = new Date();

            long timestmap = (long) (now.getTime() / 1000);
            String timestampStr = String.format(Locale.ENGLISH, "%d", timestmap);

            GlobalData.defaultsWrite(timestampStr, key);

            devRecTempOutdoor.t1resett = timestmap;
            if (eventAdapter != null)
            {
                eventAdapter.notifyDataSetChanged();
            }
            return (now);
        }

        /**
         * Same as the temperature variant, for the humidity reset time under its own key.
         */
        Date storeHumidityResetTime(String deviceScanID) {
            String key = String.format("Measurements_%s_HumidityResetTime", deviceScanID);

            Date now = new Date();

            long timestmap = (long) (now.getTime() / 1000);
            String timestampStr = String.format(Locale.ENGLISH, "%d", timestmap);

            GlobalData.defaultsWrite(timestampStr, key);
            devRecTempOutdoor.hresett = timestmap;

            if (eventAdapter != null)
            {
                eventAdapter.notifyDataSetChanged();
            }
            return (now);
        }


        /**
         * Returns the stored reset time, or the epoch when nothing is stored or the text is not a
         * valid int; min/max callers treat 0 as no reset. Example: "3600" gives a Date of 3600000
         * ms.
         */
        Date loadTemperatureResetTime(String deviceScanID)
        {
            String key = String.format("Measurements_%s_TemperatueResetTime", deviceScanID);

            String timestamp = GlobalData.defaultsRead(key);

            long lTimestamp = 0;
            // Requires defaultsRead to return a non-null string; an empty string means nothing
            // stored.
            if (timestamp.length() > 0) {
                try {
                    lTimestamp = Integer.parseInt(timestamp);
                } catch (NumberFormatException e) {
                    lTimestamp = 0;
                }
            }
            Date temperatureResetTime = new Date(lTimestamp * 1000L);

            return (temperatureResetTime);
        }


        Date loadHumidityResetTime(String deviceScanID)
        {
            String key = String.format("Measurements_%s_HumidityResetTime", deviceScanID);

            String timestamp = GlobalData.defaultsRead(key);

            long lTimestamp = 0;
            if (timestamp.length() > 0)
            {
                try
                {
                    lTimestamp = Integer.parseInt(timestamp);
                }
                catch (NumberFormatException e)
                {
                    lTimestamp = 0;
                }
            }

            Date temperatureResetTime = new Date(lTimestamp * 1000L);

            return (temperatureResetTime);
        }


        /**
         * Removes the stored temperature reset so the next scan covers all records again.
         */
        void deleteTemperatureResetTime(String deviceScanID) {
            String key = String.format("Measurements_%s_TemperatueResetTime", deviceScanID);

            GlobalData.defaultsDelete(key);
        }

    /**
     * Removes the stored humidity reset so the next scan covers all records again.
     */
    void deleteHumidityResetTime(String deviceScanID) {
        String key = String.format("Measurements_%s_HumidityResetTime", deviceScanID);

        GlobalData.defaultsDelete(key);
    }


    /**
     * Records now as this sensor's last completed download in the shared defaults and returns it.
     */
    Date storeUpdateTimeInApplicationCache(String deviceScanID) {
            String key = String.format("SensorDetail_%s_UpdateTime", deviceScanID);

            Date now = new Date();

            long timestmap = (long) (now.getTime() / 1000);
            String timestampStr = String.format(Locale.ENGLISH, "%d", timestmap);

            GlobalData.defaultsWrite(timestampStr, key);

            return (now);
        }


        /**
         * Reads the last download time stored by storeUpdateTimeInApplicationCache; missing or
         * unparsable text gives the epoch.
         */
        Date loadUpdateTimeFromApplicationCache(String deviceScanID)
        {
            String key = String.format("SensorDetail_%s_UpdateTime", deviceScanID);

            String timestamp = GlobalData.defaultsRead(key);

            long lTimestamp = 0;
            if (timestamp.length() > 0)
            {
                try
                {
                    lTimestamp = Integer.parseInt(timestamp);
                }
                catch (NumberFormatException e)
                {
                    lTimestamp = 0;
                }
            }

            Date updateTime = new Date(lTimestamp * 1000L);

            return (updateTime);
        }



        /**
         * Finds outdoor temperature and humidity extremes since each value's reset time and writes
         * them, with their timestamps and the reset times, to the outdoor record. Without a stored
         * reset (0) the first record's ts is used, so the whole list counts.
         */
        void getMinMaxTemperaturAndHumidityOutdoor()
        {
            long temperatureResetTimestamp = 0;
            long humidityResetTimestamp = 0;

            if (devRecTempOutdoor != null) {
                temperatureResetTimeOutdoor = loadTemperatureResetTime(devRecTempOutdoor.scannedAndUserData.sensorID);
                humdityResetTimeOutdoor = loadHumidityResetTime(devRecTempOutdoor.scannedAndUserData.sensorID);
                temperatureResetTimestamp = (temperatureResetTimeOutdoor.getTime() / 1000L);
                humidityResetTimestamp = (humdityResetTimeOutdoor.getTime() / 1000L);
            }

            // Reset time falls back to the oldest loaded record.
            if ((temperatureResetTimestamp == 0) && (arrayMesRecTempOutdoor.size() > 0))
            {
                temperatureResetTimestamp = arrayMesRecTempOutdoor.get(0).ts;
            }

            if ((humidityResetTimestamp == 0) && (arrayMesRecTempOutdoor.size() > 0))
            {
                humidityResetTimestamp = arrayMesRecTempOutdoor.get(0).ts;
            }

            // Start values are replaced by the first real reading; an empty list gives missing at
            // once.
            float tempMinOutdoor = 100000;
            float tempMaxOutdoor= -100;

            if (arrayMesRecTempOutdoor.size() == 0) {
                tempMinOutdoor = MISSING_FLOAT_VALUE;
                tempMaxOutdoor = MISSING_FLOAT_VALUE;
            }

            float humidityMinOutdoor = 100000;
            float humidityMaxOutdoor = 0;

            if (arrayMesRecTempOutdoor.size() == 0) {
                humidityMinOutdoor = MISSING_FLOAT_VALUE;
                humidityMaxOutdoor = MISSING_FLOAT_VALUE;
            }

            long tempMinTimestamp = 0;
            long tempMaxTimestamp = 0;
            long humidityMinTimestamp = 0;
            long humidityMaxTimestamp = 0;

            boolean foundTemperature = false;
            boolean foundHumidity = false;

            int arrayindex = 0;

            // Skips ahead in steps of 100 records while they are older than the reset, then backs
            // up one step so no record is missed; relies on rising ts. Example: 450 records, first
            // new one at 230: checks 0, 100, 200, 300, then starts at 200. With 100 records or
            // fewer, or when the skip reaches size - 100, it starts at 0.
            while (true)
            {
                if (arrayindex >= (arrayMesRecTempOutdoor.size() - 100))
                {
                    // no start found while skipping ahead: scan from the beginning
                    arrayindex = 0;
                    break;
                }
                if (arrayMesRecTempOutdoor.get(arrayindex).ts < temperatureResetTimestamp)
                    arrayindex += 100;
                else {
                    arrayindex -= 100;
                    if (arrayindex < 0)
                    {
                        arrayindex = 0;
                    }
                    break;
                }
            }

            // Linear scan from there; records at or after the reset update min and max, missing
            // readings are skipped, and any such record marks temperature as found.
            while(arrayindex < arrayMesRecTempOutdoor.size())
            {
                RMMeasurementRecord mesRec = arrayMesRecTempOutdoor.get(arrayindex);

                if (mesRec.ts >= temperatureResetTimestamp)
                {


                        if ((mesRec.t1 > tempMaxOutdoor) && (mesRec.t1 != MISSING_FLOAT_VALUE)) {
                            tempMaxOutdoor = mesRec.t1;
                            tempMaxTimestamp = mesRec.ts;
                        }

                        if ((mesRec.t1 < tempMinOutdoor) && (mesRec.t1 != MISSING_FLOAT_VALUE)) {
                            tempMinOutdoor = mesRec.t1;
                            tempMinTimestamp = mesRec.ts;
                        }

                        foundTemperature = true;
                }
                arrayindex++;
            }


            // Same skip-ahead search for the humidity reset time.
            arrayindex = 0;

            while (true)
            {
                if (arrayindex >= (arrayMesRecTempOutdoor.size() - 100))
                {
                    // no start found while skipping ahead: scan from the beginning
                    arrayindex = 0;
                    break;
                }
                if (arrayMesRecTempOutdoor.get(arrayindex).ts < humidityResetTimestamp)
                    arrayindex += 100;
                else {
                    arrayindex -= 100;
                    if (arrayindex < 0)
                    {
                        arrayindex = 0;
                    }
                    break;
                }
            }


            // Humidity scan from the found start, same rules as for temperature.
            while(arrayindex < arrayMesRecTempOutdoor.size())
            {
                RMMeasurementRecord mesRec = arrayMesRecTempOutdoor.get(arrayindex);
                if (mesRec.ts >= humidityResetTimestamp)
                {
                    if ((mesRec.h > humidityMaxOutdoor) && (mesRec.h != MISSING_FLOAT_VALUE)) {
                        humidityMaxOutdoor = mesRec.h;
                        humidityMaxTimestamp = mesRec.ts;
                    }


                    if ((mesRec.h < humidityMinOutdoor) && (mesRec.h != MISSING_FLOAT_VALUE)) {
                        humidityMinOutdoor = mesRec.h;
                        humidityMinTimestamp = mesRec.ts;
                    }

                    foundHumidity = true;
                }

                arrayindex++;
            }

            // No record since the reset: both extremes become missing.
            if (foundTemperature == false)
            {
                tempMinOutdoor = MISSING_FLOAT_VALUE;
                tempMaxOutdoor = MISSING_FLOAT_VALUE;
            }

            if (foundHumidity == false)
            {
                humidityMinOutdoor = MISSING_FLOAT_VALUE;
                humidityMaxOutdoor = MISSING_FLOAT_VALUE;
            }

            temperatureValueMinOutdoor = tempMinOutdoor;
            temperatureValueMaxOutdoor = tempMaxOutdoor;

            humidityValueMinOutdoor = humidityMinOutdoor;
            humidityValueMaxOutdoor = humidityMaxOutdoor;

            // Results and reset timestamps are also stored on the outdoor dashboard record.
            if (devRecTempOutdoor != null) {
                devRecTempOutdoor.t1max = tempMaxOutdoor;
                devRecTempOutdoor.t1min = tempMinOutdoor;
                devRecTempOutdoor.t1maxt = tempMaxTimestamp;
                devRecTempOutdoor.t1mint = tempMinTimestamp;
                devRecTempOutdoor.t1resett = temperatureResetTimestamp;

                devRecTempOutdoor.hmax = humidityMaxOutdoor;
                devRecTempOutdoor.hmin = humidityMinOutdoor;
                devRecTempOutdoor.hmaxt = humidityMaxTimestamp;
                devRecTempOutdoor.hmint = humidityMinTimestamp;
                devRecTempOutdoor.hresett = humidityResetTimestamp;
            }
        }

    /**
     * Same result for the indoor list, but in one pass over all records that checks the
     * temperature and humidity reset times separately, without the skip-ahead search.
     */
    void getMinMaxTemperaturAndHumidityIndoor()
    {
        long temperatureResetTimestamp = 0;
        long humidityResetTimestamp = 0;

        if (devRecTempIndoor != null) {
            temperatureResetTimeIndoor = loadTemperatureResetTime(devRecTempIndoor.scannedAndUserData.sensorID);
            humdityResetTimeIndoor = loadHumidityResetTime(devRecTempIndoor.scannedAndUserData.sensorID);
            temperatureResetTimestamp = (temperatureResetTimeIndoor.getTime() / 1000);
            humidityResetTimestamp = (humdityResetTimeIndoor.getTime() / 1000);
        }

        // Falls back to the oldest indoor record when no reset is stored.
        if ((temperatureResetTimestamp == 0) && (arrayMesRecTempIndoor.size() > 0))
        {
            temperatureResetTimestamp = arrayMesRecTempIndoor.get(0).ts;
        }

        if ((humidityResetTimestamp == 0) && (arrayMesRecTempIndoor.size() > 0))
        {
            humidityResetTimestamp = arrayMesRecTempIndoor.get(0).ts;
        }

        float tempMinIndoor = 100000;
        float tempMaxIndoor= -100;

        if (arrayMesRecTempIndoor.size() == 0) {
            tempMinIndoor = MISSING_FLOAT_VALUE;
            tempMaxIndoor = MISSING_FLOAT_VALUE;
        }

        float humidityMinIndoor = 100000;
        float humidityMaxIndoor = 0;

        if (arrayMesRecTempIndoor.size() == 0) {
            humidityMinIndoor = MISSING_FLOAT_VALUE;
            humidityMaxIndoor = MISSING_FLOAT_VALUE;
        }

        long tempMinTimestamp = 0;
        long tempMaxTimestamp = 0;
        long humidityMinTimestamp = 0;
        long humidityMaxTimestamp = 0;

        boolean foundTemperature = false;
        boolean foundHumidity = false;

        // Each record is tested against both reset times, so one pass serves both values.
        for (RMMeasurementRecord mesRec : arrayMesRecTempIndoor)
        {
            if (mesRec.ts >= temperatureResetTimestamp)
            {
                if ((mesRec.t1 > tempMaxIndoor) && (mesRec.t1 != MISSING_FLOAT_VALUE)) {
                    tempMaxIndoor = mesRec.t1;
                    tempMaxTimestamp = mesRec.ts;
                }

                if ((mesRec.t1 < tempMinIndoor) && (mesRec.t1 != MISSING_FLOAT_VALUE)) {
                    tempMinIndoor = mesRec.t1;
                    tempMinTimestamp = mesRec.ts;
                }

                foundTemperature = true;
            }

            if (mesRec.ts >= humidityResetTimestamp)
            {
                if ((mesRec.h > humidityMaxIndoor) && (mesRec.h != MISSING_FLOAT_VALUE)) {
                    humidityMaxIndoor = mesRec.h;
                    humidityMaxTimestamp = mesRec.ts;
                }

                if ((mesRec.h < humidityMinIndoor) && (mesRec.h != MISSING_FLOAT_VALUE)) {
                    humidityMinIndoor = mesRec.h;
                    humidityMinTimestamp = mesRec.ts;
                }

                foundHumidity = true;
            }

        }

        if (foundTemperature == false)
        {
            tempMinIndoor = MISSING_FLOAT_VALUE;
            tempMaxIndoor = MISSING_FLOAT_VALUE;
        }

        if (foundHumidity == false)
        {
            humidityMinIndoor = MISSING_FLOAT_VALUE;
            humidityMaxIndoor = MISSING_FLOAT_VALUE;
        }

        temperatureValueMinIndoor = tempMinIndoor;
        temperatureValueMaxIndoor = tempMaxIndoor;

        humidityValueMinIndoor = humidityMinIndoor;
        humidityValueMaxIndoor = humidityMaxIndoor;

        if (devRecTempIndoor != null) {
            devRecTempIndoor.t1max = tempMaxIndoor;
            devRecTempIndoor.t1min = tempMinIndoor;
            devRecTempIndoor.t1maxt = tempMaxTimestamp;
            devRecTempIndoor.t1mint = tempMinTimestamp;
            devRecTempIndoor.t1resett = temperatureResetTimestamp;

            devRecTempIndoor.hmax = humidityMaxIndoor;
            devRecTempIndoor.hmin = humidityMinIndoor;
            devRecTempIndoor.hmaxt = humidityMaxTimestamp;
            devRecTempIndoor.hmint = humidityMinTimestamp;
            devRecTempIndoor.hresett = humidityResetTimestamp;
        }
    }

    /**
     * Builds one combined record every 420 s from sTime to eTime, copying in the outdoor reading,
     * the rain sum and the wind reading found near each slot. Each sensor keeps its own running
     * index, so the lists, sorted by rising ts, are walked roughly once overall. Slots where no
     * scanned sensor yields data are dropped; results replace arrayPseudoMeasurementsRising and
     * the newest 51 go to arrayPseudoMeasurementsFalling.
     */
    void mergePseudoMeasurements(final long dateOlder, final long dateNewer, boolean runOverAll) {
        long startAnalyzing = System.currentTimeMillis();

        long eTime = dateNewer;

        long sTime = dateOlder;

        ArrayList<RMVirtualDeviceMeasurementRecord> arrayTempPseudoMeasurements = new ArrayList<RMVirtualDeviceMeasurementRecord>();

        // Works on shallow copies of the processed lists; the records themselves are shared.
        ArrayList<RMMeasurementRecord> arrayProcessedRangeMesRecTempOutdoor = new ArrayList<RMMeasurementRecord>(arrayProcessedRangeRecTempOutdoor);
        ArrayList<RMRainSensorMeasurementRecord> arrayProcessedRangeRecRainSensor = new ArrayList<RMRainSensorMeasurementRecord>(arrayProcessedRangeRecRain);
        ArrayList<RMWindmeterMeasurementRecord> arrayProcessedRangeRecWindmeter = new ArrayList<RMWindmeterMeasurementRecord>(arrayProcessedRangeRecWind);
        ArrayList<RMMeasurementRecord> arrayProcessedRangeRecTempIndoor = new ArrayList<RMMeasurementRecord>(this.arrayProcessedRangeRecTempIndoor);

        RMDbgLog.i("RMINFO", String.format(Locale.ENGLISH, "VirtualDevice: TempOut: %5d   Rain: %5d   Wind: %5d   TempIn: %5d",
                arrayProcessedRangeMesRecTempOutdoor.size(),
                arrayProcessedRangeRecRainSensor.size(),
                arrayProcessedRangeRecWindmeter.size(),
                arrayProcessedRangeRecTempIndoor.size()));

        // With runOverAll the range grows to cover the oldest and newest record of every sensor; a
        // first ts of 0 never becomes the start.
        if (runOverAll) {
            if (arrayProcessedRangeMesRecTempOutdoor.size() > 0) {
                long t = arrayProcessedRangeMesRecTempOutdoor.get(0).ts;

                // Only an earlier non-zero start widens the range.
                if ((sTime > t) && (t != 0)) {
                    sTime = t;
                }
                t = arrayProcessedRangeMesRecTempOutdoor.get(arrayProcessedRangeMesRecTempOutdoor.size() - 1).ts;
                if (eTime < t) {
                    eTime = t;
                }
            }

            if (arrayProcessedRangeRecRainSensor.size() > 0) {
                long t = arrayProcessedRangeRecRainSensor.get(0).ts;
                if ((sTime > t) && (t != 0))
                    sTime = t;
                t = arrayProcessedRangeRecRainSensor.get(arrayProcessedRangeRecRainSensor.size() - 1).ts;
                if (eTime < t)
                    eTime = t;
                // Static flag set whenever merged input contains rain records.
                loadedRainData = true;
            }

            if (arrayProcessedRangeRecWindmeter.size() > 0) {
                long t = arrayProcessedRangeRecWindmeter.get(0).ts;
                if ((sTime > t) && (t != 0))
                    sTime = t;
                t = arrayProcessedRangeRecWindmeter.get(arrayProcessedRangeRecWindmeter.size() - 1).ts;
                if (eTime < t)
                    eTime = t;
            }


            if (arrayProcessedRangeRecTempIndoor.size() > 0) {
                long t = arrayProcessedRangeRecTempIndoor.get(0).ts;
                if ((sTime > t) && (t != 0))
                    sTime = t;
                t = arrayProcessedRangeRecTempIndoor.get(arrayProcessedRangeRecTempIndoor.size() - 1).ts;
                if (eTime < t)
                    eTime = t;
            }

            RMDbgLog.i("RMINFO", "VirtualDevice: Oldest pseudo measurement: " + this.GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(sTime));
        }

        RMDbgLog.i("RMINFO", "VirtualDevice: Newest pseudo measurement: " + this.GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(eTime)  );


        // A 366-day year, so the limit lies 3 * 31622400 = 94867200 s before now, then rounded
        // down to a whole minute.
        final long NUM_SECONDS_PER_YEAR = 60 * 60 * 24 * 366;

        long minimumDate = System.currentTimeMillis() / 1000;

        minimumDate -= (NUM_SECONDS_PER_YEAR * 3);

        long timestampInMinutes = minimumDate / 60;
        timestampInMinutes *= 60;

        // Older data is not merged, which caps the slots at about 94867200 / 420, roughly 225874.
        if (sTime < timestampInMinutes)
        {
            long sTimeString  = sTime;
            RMDbgLog.i("RMINFO", "VirtualDevice: Warning oldest pseudo measurement older 3 year: "+ this.GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(sTimeString));
            sTime = timestampInMinutes;

            RMDbgLog.i("RMINFO", "VirtualDevice: Limiting oldest pseudo measurement to date:     "+ this.GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(sTime));
            RMDbgLog.i("RMINFO", "");
        }


        // Outdoor search window per slot: from 60 s before it (ts) to 420 s after it (tea), with
        // te = ts + 540, that is 480 s after the slot; neighbouring windows overlap.
        final long minuteLeftBorder  = 1;      // 1 min left border
        final long minuteRightBorder = 7;	   // 7 min right border

        final long searchLeftBorder  = minuteLeftBorder * 60;
        final long searchRightBorder = (minuteRightBorder) * 60;
        final long searchRange = (searchLeftBorder + searchRightBorder) + 60;



        long pseudoIndexTempOutdoor = 0;
        long pseudoIndexRain = 0;
        long pseudoIndexWind = 0;

        // one pseudo measurement every 7 minutes
        final long timeStep = minuteRightBorder * 60;

        // One slot per 420 s step; example: sTime 0, eTime 1000 gives slots at 0, 420 and 840.
        for (long i = sTime; i <= eTime; i+=timeStep)
        {
            RMVirtualDeviceMeasurementRecord pseudoMeasurementRecord = new RMVirtualDeviceMeasurementRecord(true);

            pseudoMeasurementRecord.ts = i;

            long ts = pseudoMeasurementRecord.ts - searchLeftBorder;
            long tea = pseudoMeasurementRecord.ts + searchRightBorder;
            long te = ts + searchRange;

            boolean dataFound = false;

            // A sensor whose download is still running (marker 1) is left out so half-filled lists
            // are not merged.
            if (markerLoadedTempOutdoor != 1)
            {
                long idx;
                for (idx = pseudoIndexTempOutdoor; idx < arrayProcessedRangeMesRecTempOutdoor.size(); idx++)
                {
                    RMMeasurementRecord measurementRec = arrayProcessedRangeMesRecTempOutdoor.get((int) idx);

                    // every record looked at marks this time slot as having data
                    dataFound = true;

                    // A record in [slot - 60, slot + 480) is copied; one before slot + 420 ends
                    // the search for this slot, while one in [slot + 420, slot + 480) is copied
                    // too and the loop goes on, so the last match wins.
                    if ((measurementRec.ts >= ts) && (measurementRec.ts < te)) {

                        pseudoMeasurementRecord.mesRecTempOutdoor.copyDataWeatherStation(measurementRec);

                        if (measurementRec.ts < tea) {
                            break;
                        } else {
                            pseudoIndexTempOutdoor = idx - 1;

                            if (pseudoIndexTempOutdoor < 0) {
                                pseudoIndexTempOutdoor = 0;
                            }
                        }
                    } else if (measurementRec.ts >= tea) {
                        break;
                    }
                }

                // the next time slot continues where the search stopped
                if (idx < arrayProcessedRangeMesRecTempOutdoor.size()) {
                    pseudoIndexTempOutdoor = idx;
                }
            }

            long u;

            int rainIdx;
            float rainFall = 0;
            RMRainSensorMeasurementRecord rainRec;

            // Rain: sums rf of all records in [slot, slot + 420), keeps a copy of the last one and
            // moves the index past them; slots are 420 s apart, so each rain record counts in at
            // most one slot.
            if (markerLoadedRain != 1) {

                for (u = pseudoIndexRain; u < arrayProcessedRangeRecRainSensor.size(); u++) {

                    rainIdx = (int) u;
                    rainRec = arrayProcessedRangeRecRainSensor.get(rainIdx);

                    // Records before the slot are passed over without being counted.
                    if ((rainRec.ts >= pseudoMeasurementRecord.ts) && (rainRec.ts < tea))
                    {
                        rainFall += rainRec.rf;

                        pseudoMeasurementRecord.mesRecRain.copyData(rainRec);

                        pseudoIndexRain = u + 1;
                        dataFound = true;
                    } else if (rainRec.ts >= tea)
                    {
                        break;
                    }
                }

                if (pseudoMeasurementRecord.mesRecRain != null)
                {
                    // The sum is stored as whole clicks; rf 2 and 3 in one slot give 5.
                    if (rainFall >= 0) {
                        pseudoMeasurementRecord.mesRecRain.rf = (int)rainFall;
                    }
                }
            }


            int windIdx;
            RMWindmeterMeasurementRecord windRec;

            // Wind: accepts a record within 20 s around [slot, slot + 420); a match before slot +
            // 420 ends the search, and the index stays on it so the next slot starts there.
            if (markerLoadedWind != 1)
            {
                for (u = pseudoIndexWind; u < arrayProcessedRangeRecWindmeter.size(); u++)
                {
                    windIdx = (int) u;

                    windRec = (RMWindmeterMeasurementRecord) arrayProcessedRangeRecWindmeter.get(windIdx);

                    if ((windRec.ts >= (pseudoMeasurementRecord.ts - 20)) && (windRec.ts < (tea + 20)))
                    {
                        pseudoMeasurementRecord.mesRecWind.copyData(windRec);

                        pseudoIndexWind = u;
                        dataFound = true;

                        if (windRec.ts < tea) {
                            break;
                        }
                    } else if (windRec.ts >= tea)
                    {
                        break;
                    }
                }
            }

            // Only slots with data from at least one sensor are kept.
            if (dataFound == true)
            {
                arrayTempPseudoMeasurements.add(pseudoMeasurementRecord);
            }
        }

        // The rising list is replaced by a new list, so a reference taken earlier keeps the old
        // data.
        arrayPseudoMeasurementsRising = new ArrayList<RMVirtualDeviceMeasurementRecord>(arrayTempPseudoMeasurements);

        arrayPseudoMeasurementsFalling = new ArrayList<RMVirtualDeviceMeasurementRecord>();

        long itemCount = arrayPseudoMeasurementsRising.size();

        // Walks back from the end: with 10 merged records the falling list holds indices 9 down to
        // 0; with 200 it holds 199 down to 149.
        long itemsToAdd = 51;

        for (long ii = 0; ii < itemsToAdd; ii++)
        {
            long index = itemCount - 1 - ii;

            if (index < 0)
            {
                break;
            }

            RMVirtualDeviceMeasurementRecord pseudoMeasurement = (RMVirtualDeviceMeasurementRecord) arrayPseudoMeasurementsRising.get((int) index);
            arrayPseudoMeasurementsFalling.add(pseudoMeasurement);
        }

        long timeToAnalyze = System.currentTimeMillis() - startAnalyzing;
        RMDbgLog.i("RMINFO", "VirtualDevice: time for merging " + timeToAnalyze + " ms, datasets " + arrayPseudoMeasurementsRising.size());
        RMDbgLog.i("RMINFO", "");
    }

    /**
     * Runs the merge synchronously on the calling thread for one day back from now, widened to all
     * loaded data by runOverAll; mergingRuns blocks re-entry. Afterwards the spinner stops only
     * when no download is marked running.
     */
    void threadMergeMeasurements()
    {
        if (mergingRuns == false)
        {
            mergingRuns = true;

            startAnimators();

            Date now = new Date();
            long runningTimestamp = now.getTime() / 1000;

            // merge starting one day (in seconds) back
            mergePseudoMeasurements(runningTimestamp - 86400L, runningTimestamp, true);

            if (multiDrawVisible) {
                // A visible chart is redrawn with the new merge.
                initMultiDraw(false, "threadMergeMeasurements");
            }

            mergingRuns = false;

            // Any loader still at 1 keeps the spinner running.
            if ((markerLoadedTempOutdoor != 1) && (markerLoadedRain != 1) && (markerLoadedWind != 1) && (markerLoadedTempIndoor != 1)) {

                stopAnimators();
            }
        }
    }

    void startThreadMergeMeasurements()
    {
        new Runnable()
        {
            @Override
            public void run()
            {
                if (!mergingRuns) {
                    threadMergeMeasurements();
                }
            }
        };
    }


    /*************************************************************************************************************************
    /*														History-Laden												*
     *************************************************************************************************************************/


    void rightActionDelete() {

        // Debug reset: markers go to 0, every sensor's cached measurements and both reset times
        // are deleted, the lists are emptied and the GUI rebuilt. An outdoor sensor must be
        // configured because its record is passed to the helper below.
        markerLoadedTempOutdoor = 0;											// History wurde noch nicht geladen
        markerLoadedRain = 0;
        markerLoadedWind = 0;
        markerLoadedTempIndoor = 0;
        updateAnimator();

        // This downloader is not started; it is created only to call its cache deletion for each
        // sensor ID.
        RMHistoryDownloaderPost post = new RMHistoryDownloaderPost(infoTxt, this, receiveHandlerHistoryLoader, "", "", 0L, 0L, arrayProcessedRangeRecTempOutdoor, devRecTempOutdoor.measurements, true, true, true, 0L);
        post.deleteMeasurementsFromApplicationCache(devRecTempOutdoorSensorID);
        post.deleteMeasurementsFromApplicationCache(devRecRainSensorID);
        post.deleteMeasurementsFromApplicationCache(devRecWindSensorID);
        post.deleteMeasurementsFromApplicationCache(devRecTempIndoorSensorID);

        // Lists are emptied before the rebuild so the merge finds no data.
        clearArrays();

        deleteTemperatureResetTime(devRecTempOutdoorSensorID);
        deleteHumidityResetTime(devRecTempOutdoorSensorID);
        deleteTemperatureResetTime(devRecTempIndoorSensorID);
        deleteHumidityResetTime(devRecTempIndoorSensorID);

        updateGUICompletely();

        RMDbgLog.i("RMINFO", "VirtualDevice: " + RMVirtualDeviceStartViewController.sensorDeviceRecVirtual.scannedAndUserData.sensorID + " deleted data");
    }

    /*******************************************************************************************/

    void clearArrays() {

        // Assigns new empty lists instead of clearing, so lists already handed to running
        // downloaders or copied elsewhere keep their content.
        arrayMesRecTempOutdoor = new ArrayList<RMMeasurementRecord>();
        arrayMesRecRain = new ArrayList<RMRainSensorMeasurementRecord>();
        arrayMesRecWind = new ArrayList<RMWindmeterMeasurementRecord>();
        arrayMesRecTempIndoor = new ArrayList<RMMeasurementRecord>();

        arrayProcessedRangeRecTempOutdoor = new ArrayList<RMMeasurementRecord>();
        arrayProcessedRangeRecRain = new ArrayList<RMRainSensorMeasurementRecord>();
        arrayProcessedRangeRecWind = new ArrayList<RMWindmeterMeasurementRecord>();
        arrayProcessedRangeRecTempIndoor = new ArrayList<RMMeasurementRecord>();

        arrayPseudoMeasurementsRising = new ArrayList<RMVirtualDeviceMeasurementRecord>();
        arrayPseudoMeasurementsFalling = new ArrayList<RMVirtualDeviceMeasurementRecord>();

        newestMeasuremtTimeStampTempOutdoor = 0;								// 2 Wochen = 1209600
        newestMeasuremtTimeStampWind = 0;
        newestMeasuremtTimeStampTempIndoor = 0;

    }

    /*******************************************************************************************/

    void startHistoryDownload(String sensorIDCheck, boolean sensorOutdoor) {

        // Starts at most one downloader per call, chosen by the ID's type: temperature/humidity as
        // outdoor or indoor by sensorOutdoor, rain, or wind. A type starts only when its marker is
        // not 1, and the marker is set to 1 before execute, so one sensor never has two downloads
        // at once. A null ID does nothing.
        if(sensorIDCheck == null) return;

        ENUM_SENSOR_TYPE tempType = GlobalData.deviceGetTypeByIDString(sensorIDCheck);

        if (sensorOutdoor) {																	// Outdoor 0x03 0x0E

            // Only the temperature/humidity types 03 and 0E load here; other types fall through to
            // the rain and wind checks below.
            if (tempType == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H || tempType == ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H) {
                if (markerLoadedTempOutdoor != 1) {

                    RMDbgLog.i("RMINDO", String.format("VirtualDevice: %s start history download", sensorIDCheck));

                    startAnimators();

                    // Range sent to the server: from the record's oldest measurement time up to
                    // the stored upper bound, which is 0 on a fresh start.
                    long oldestmeasurementt = devRecTempOutdoor.oldestmeasurementt;
                    long newestmeasurementt = newestMeasuremtTimeStampTempOutdoor;
                    RMDbgLog.i("RMINFO", String.format("VirtualDevice: %s temp outdoor data available from %s", sensorIDCheck, GlobalData.RMgetTimeDateStringFromGlobalSettings(oldestmeasurementt)));

                    downloaderTempOutdoor = new RMHistoryDownloaderPost(infoTxt, this, receiveHandlerHistoryLoader, "", sensorIDCheck, oldestmeasurementt, newestmeasurementt, arrayProcessedRangeRecTempOutdoor, devRecTempOutdoor.measurements, true, true, true, 0);
                    markerLoadedTempOutdoor = 1;
                    downloaderTempOutdoor.execute();
                }
            }

        } else {

            // Indoor branch; a wind ID passed here with false does not match and reaches the wind
            // check below.
            if ((tempType == ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H || tempType == ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H)) {
                if (markerLoadedTempIndoor != 1) {

                    RMDbgLog.i("RMINDO", String.format("VirtualDevice: %s start history download", sensorIDCheck));

                    startAnimators();

                    long oldestmeasurementt = devRecTempIndoor.oldestmeasurementt;
                    long newestmeasurementt = newestMeasuremtTimeStampTempIndoor;
                    RMDbgLog.i("RMINFO", String.format("VirtualDevice: %s temp indoor data available from %s", sensorIDCheck, GlobalData.RMgetTimeDateStringFromGlobalSettings(oldestmeasurementt)));

                    downloaderTempIndoor = new RMHistoryDownloaderPost(infoTxt, this, receiveHandlerHistoryLoader, "", sensorIDCheck, oldestmeasurementt, newestmeasurementt, arrayProcessedRangeRecTempIndoor, devRecTempIndoor.measurements, true, true, true, 0);
                    markerLoadedTempIndoor = 1;
                    downloaderTempIndoor.execute();
                }
            }
        }


        if (tempType == ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN) {		// Rain
            if (markerLoadedRain != 1) {

                RMDbgLog.i("RMINDO", String.format("VirtualDevice: %s start history download", sensorIDCheck));

                startAnimators();
                // Rain always requests with both bounds 0.
                downloaderRain = new RMHistoryDownloaderPost(infoTxt, this, receiveHandlerHistoryLoader, "", sensorIDCheck, 0, 0, arrayProcessedRangeRecRain, devRecRain.measurementsRainSensor, true, true, true, 0);
                markerLoadedRain = 1;
                downloaderRain.execute();
            }
        }

        // Wind uses the same oldest/newest range scheme as temperature.
        if (tempType == ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V) {		// Wind
            if (markerLoadedWind != 1) {

                RMDbgLog.i("RMINDO", String.format("VirtualDevice: %s start history download", sensorIDCheck));

                startAnimators();

                long oldestmeasurementt = devRecWind.oldestmeasurementt;
                long newestmeasurementt = newestMeasuremtTimeStampWind;
                RMDbgLog.i("RMINFO", String.format("VirtualDevice: %s wind data available from %s", sensorIDCheck, GlobalData.RMgetTimeDateStringFromGlobalSettings(oldestmeasurementt)));

                downloaderWind = new RMHistoryDownloaderPost(infoTxt, this, receiveHandlerHistoryLoader, "", sensorIDCheck, oldestmeasurementt, newestmeasurementt, arrayProcessedRangeRecWind, devRecWind.measurementsWindmeter, true, true, true, 0);
                markerLoadedWind = 1;
                downloaderWind.execute();
            }
        }
    }

    /*******************************************************************************************/

    void historyDownloaderDidLoad(Message msg) 	{

        // Handles a downloader result. Errors show the error page and mark every slot with that ID
        // as 3. Success copies the data into the matching raw list, marks it 2, stores the update
        // time and makes the processed list the same object. For temperature and wind, a server
        // hint of more data starts the next chunk unless enableMoreDataDownload was cleared.
        boolean moreDataAvailable = false;

        String result = msg.getData().getString("result");
        String sensorIDCheck = msg.getData().getString("sensorID");

        // The result text must be present; anything but "done" counts as an error.
        if (!result.equals("done")) {

            String messageError = msg.getData().getString("message");
            GlobalData.showErrorPage(false, "<BR>Sensor " + sensorIDCheck + ":<BR>" + messageError + " (FF02)", ownContext);

            // The ID is compared against all four slots, so one sensor used twice is marked in
            // both.
            if (sensorIDCheck.equals(devRecTempOutdoorSensorID)) markerLoadedTempOutdoor = 3;
            if (sensorIDCheck.equals(devRecRainSensorID)) markerLoadedRain = 3;
            if (sensorIDCheck.equals(devRecWindSensorID)) markerLoadedWind = 3;
            if (sensorIDCheck.equals(devRecTempIndoorSensorID)) markerLoadedTempIndoor = 3;

        } else if (sensorIDCheck != null) {

            ArrayList arrayList = msg.getData().getParcelableArrayList("data");

            moreDataAvailable = msg.getData().getBoolean("moreDataAvailable");

            // A slot counts only while its record exists and the IDs match.
            if ((devRecTempOutdoor != null) && (sensorIDCheck.equals(devRecTempOutdoorSensorID))) {

                arrayMesRecTempOutdoor = new ArrayList<RMMeasurementRecord>(arrayList);
                downloaderTempOutdoor = null;
                markerLoadedTempOutdoor = 2;

                if (arrayMesRecTempOutdoor.size() > 0) {
                    // Extremes are recomputed from the new outdoor list at once.
                    getMinMaxTemperaturAndHumidityOutdoor();
                    long newestLoadedStamp = arrayMesRecTempOutdoor.get(arrayMesRecTempOutdoor.size()-1).ts.intValue();
                    // Next upper bound: the newest loaded ts, or, when nothing newer arrived but
                    // more data exists, 1209600 s (14 days) further. Example: bound 1000000,
                    // newest loaded 990000, more data: 2209600.
                    if (newestLoadedStamp <= newestMeasuremtTimeStampTempOutdoor && moreDataAvailable) newestMeasuremtTimeStampTempOutdoor += 14*24*3600;
                    else newestMeasuremtTimeStampTempOutdoor = newestLoadedStamp;
                }

                storeUpdateTimeInApplicationCache(sensorIDCheck);
                arrayProcessedRangeRecTempOutdoor = arrayMesRecTempOutdoor;													//	Daten für GUI-Update
            }

            if ((devRecRain != null) && (sensorIDCheck.equals(devRecRainSensorID))) {

                // Rain data replaces the raw and processed rain lists without chaining.
                arrayMesRecRain = new ArrayList<RMRainSensorMeasurementRecord>(arrayList);
                downloaderRain = null;
                markerLoadedRain = 2;

                storeUpdateTimeInApplicationCache(sensorIDCheck);
                arrayProcessedRangeRecRain = arrayMesRecRain;													//	Daten für GUI-Update
            }

            if ((devRecWind != null) && (sensorIDCheck.equals(devRecWindSensorID))) {
                arrayMesRecWind = new ArrayList<RMWindmeterMeasurementRecord>(arrayList);
                downloaderWind = null;
                markerLoadedWind = 2;

                // Wind needs at least two records to continue; otherwise moreDataAvailable is
                // cleared and no follow-up download starts.
                if (arrayMesRecWind.size() > 1) {
                    long newestLoadedStamp = arrayMesRecWind.get(arrayMesRecWind.size()-1).ts.intValue();
                    if (newestLoadedStamp <= newestMeasuremtTimeStampWind && moreDataAvailable) newestMeasuremtTimeStampWind += 14*24*3600;
                    else newestMeasuremtTimeStampWind = newestLoadedStamp;
                } else moreDataAvailable = false;

                storeUpdateTimeInApplicationCache(sensorIDCheck);
                arrayProcessedRangeRecWind = arrayMesRecWind;													//	Daten für GUI-Update
            }

            if ((devRecTempIndoor != null) && (sensorIDCheck.equals(devRecTempIndoorSensorID))) {

                arrayMesRecTempIndoor = new ArrayList<RMMeasurementRecord>(arrayList);
                downloaderTempIndoor = null;
                markerLoadedTempIndoor = 2;

                if (arrayMesRecTempIndoor.size() > 0) {
                    getMinMaxTemperaturAndHumidityIndoor();
                    long newestLoadedStamp = arrayMesRecTempIndoor.get(arrayMesRecTempIndoor.size()-1).ts.intValue();
                    if (newestLoadedStamp <= newestMeasuremtTimeStampTempIndoor && moreDataAvailable) newestMeasuremtTimeStampTempIndoor += 14*24*3600;
                    else newestMeasuremtTimeStampTempIndoor = newestLoadedStamp;
                }

                storeUpdateTimeInApplicationCache(sensorIDCheck);
                arrayProcessedRangeRecTempIndoor = arrayMesRecTempIndoor;													//	Daten für GUI-Update
            }

            RMDbgLog.i("RMINFO", String.format(Locale.ENGLISH, "VirtualDevice: %s datasets %d", sensorIDCheck, arrayList.size()));
        }

        // Rain never chains. Any ID other than outdoor goes through the indoor branch of
        // startHistoryDownload, where a wind ID still reaches the wind check.
        if ((sensorIDCheck.equals(devRecTempOutdoorSensorID) || sensorIDCheck.equals(devRecWindSensorID) || sensorIDCheck.equals(devRecTempIndoorSensorID)) && moreDataAvailable && enableMoreDataDownload) {

            RMDbgLog.i("RMINFO", String.format("VirtualDevice: %s load more data .......................................", sensorIDCheck));
            if (sensorIDCheck.equals(devRecTempOutdoorSensorID)) startHistoryDownload(sensorIDCheck, true);
            else startHistoryDownload(sensorIDCheck, false);
        }



        updateAnimator();

    }

    /*******************************************************************************************/

    void updateAnimator() {

        // Hidden screen: the spinner stops once all four loaders and the dashboard load are idle,
        // but nothing is rebuilt.
        if (viewVisible == false) {
            if (markerLoadedTempOutdoor != 1 && markerLoadedRain != 1 && markerLoadedWind != 1  && markerLoadedTempIndoor != 1 && GlobalData.markerDashboardLoaded != 1) stopAnimators();
            RMDbgLog.i("RMINFO", "VirtualDevice: updateAnimator cancelled");
            return;
        }

        // All loads done: update times are set, a visible chart is re-anchored and redrawn, then
        // the GUI is rebuilt; the rebuild shows the spinner and threadMergeMeasurements stops it
        // again.
        if (markerLoadedTempOutdoor != 1 && markerLoadedRain != 1 && markerLoadedWind != 1 && markerLoadedTempIndoor != 1 && GlobalData.markerDashboardLoaded != 1) {

            stopAnimators();

            // A sensor whose load failed (3) keeps its previous update time.
            if (markerLoadedTempOutdoor != 3) xmlDataUpdateTimeDeviceTempOutdoor = new Date();
            if (markerLoadedRain != 3) xmlDataUpdateTimeDeviceRain = new Date();
            if (markerLoadedWind != 3) xmlDataUpdateTimeDeviceWind = new Date();
            if (markerLoadedTempIndoor != 3) xmlDataUpdateTimeDeviceTempIndoor = new Date();

            if (multiDrawVisible) {
                updateSlider();
                initMultiDraw(false, "updateAnimator");
            }


            if (viewVisible == true) {
                startAnimators();
                updateGUICompletely();
            }

        }

        // Rows are refreshed after every status change; this expects the adapter to have been
        // built by an earlier rebuild.
        eventAdapter.notifyDataSetChanged();
    }

    /*******************************************************************************************/

    void startFullRefresh() {
        // Upper bounds reset to 0 so each downloader starts fresh; then all configured sensors
        // load, and the dashboard is flagged for its own update.
        enableMoreDataDownload = true;
        viewVisible = true;
        newestMeasuremtTimeStampTempOutdoor = 0;
        newestMeasuremtTimeStampWind = 0;
        newestMeasuremtTimeStampTempIndoor = 0;
        if (devRecTempOutdoor != null) startHistoryDownload(devRecTempOutdoorSensorID, true);
        if (devRecRain != null) startHistoryDownload(devRecRainSensorID, true);
        if (devRecWind != null) startHistoryDownload(devRecWindSensorID, true);
        if (devRecTempIndoor != null) startHistoryDownload(devRecTempIndoorSensorID, false);

        GlobalData.updateDashBoard = true;
    }

    /*******************************************************************************************/

    public static ENUM_SENSOR_TYPE getSensorType(){
        // Static getters return the state written by the most recently initialised instance.
        return sensorType;
    }

    public static RMSensorDeviceRecord getSensorDeviceRec(){
        return sensorDeviceRecVirtual;
    }
    public static ArrayList<UNIT_ENUM_TYPE> getArrayUnits(){
        return arrayUnits;
    }
    public static ArrayList<String> getArrayUnitsStr(){
        return arrayUnitsStr;
    }
    public static ArrayList<String> getArrayFormatScrollStr(){
        return arrayFormatScrollStr;
    }
    public static ArrayList<String> getArrayFormatStr(){
        return arrayFormatStr;
    }
    public static ArrayList<String> getArrayImagesStr(){
        return arrayImagesStr;
    }
    public static ArrayList<String> getArrayValueDescriptions(){
        return arrayValueDescriptions;
    }


    /***************************************
     ListviewTable & HeaderScrollview und History
     ***************************************/

    void updateListView() {
        RMDbgLog.i("RMINFO", "VirtualDevice: updateListView ...");
        // Reattaching the adapter redraws all rows.
        tableMeasurementValues.setAdapter(eventAdapter);
    }

    /*******************************************************************************************/

    void buildDynamicGUIElements() {

        // Recreates the adapter, attaches it and re-arms the one-shot layout listener, in that
        // order.
        RMDbgLog.i("RMINFO", "VirtualDevice: buildDynamicGUIElements");
        buildItemApdater();
        updateListView();
        addTableTreeObserver();
    }

    /**
     * Row count is four action rows plus the falling list, capped at 54: 51 falling records give
     * 55, cut to 54. Row labels are just "1".."n"; the controller itself is passed to the cell
     * adapter.
     */
    public void buildItemApdater() {
        int maxEntries = 4 + arrayPseudoMeasurementsFalling.size();

        if (maxEntries > 54) maxEntries = 54; // Höchstens 54 Einträge anzeigen
        String[] items = new String[maxEntries];
        for (int i = 0; i < maxEntries; i++) items[i] = Integer.toString(i+1);

        eventAdapter = new RMVirtualDeviceCell(this, R.layout.rm_history_cell, items, this);
    }

    /**************************************************
     *
     *  Multidraw
     *
     **************************************************/


    public int getScreenOrientation()
    {
        // Returns 1 for portrait, 2 for landscape and 3 for a square display, from the default
        // display's width and height.
        Display getOrient = getWindowManager().getDefaultDisplay();
        int orientation = 1; // 1 = Hochformat, 2 = Querformat, 3 = Quadrat
        if(getOrient.getWidth()==getOrient.getHeight()){
            orientation = 3;
        } else {
            if(getOrient.getWidth() < getOrient.getHeight()){
                orientation = 1;
            } else
                orientation = 2;
        }
        return orientation;
    }



    // ________________________________________________________________________________________________
    // MultiDrawView bezogene Methoden und Attribute

    void initViewControllerMultidraw() {

        // Chart defaults: no smoothing, no fade pending, one-day window, value-box mode, day scale
        // mode, unscaled values.
        nFilter = (int)0;
        fadeoutCounter = -1;

        screenWidthInSeconds = SCREEN_WIDTH_DAY;
        showValues = true;
        scaleMode = 1;
        yScaleFactor = 1.0f;

    }

    /*******************************************************************************************/

    void actionChangeScroll() {

        // Leaving value mode lets the box fade on the next tick; entering it draws the box at
        // once. Drag accumulators restart from the last touch position.
        showValues = !showValues;
        multiDraw.changeScroll(showValues);
        yDeltaScroll = 0;
        xDeltaScroll = 0;
        yLastValue = drawScrollY;
        xLastValue = drawScrollX;

        if (showValues == false) {																			// fadeout initialisieren
            fadeoutCounter = 1;
        }

        else {																								// Messwert-Info initialisieren
            fadeoutCounter = FADEOUT_TIME;
            updateMeasurementInfo(multiDraw.infoLayer.height/2.0f, multiDraw.infoLayer.width/2.0f+50.0f);
        }
    }

    /*******************************************************************************************/

    void hideMenuTakeScreenshot() {

        // The menu is hidden for the capture and shown again afterwards, so the snapshot shows
        // only the chart.
        multiDraw.hideMenu(true);
        multiDraw.invalidate();
        shootSound();
        takeScreenShootAndStore(multiDraw);
        multiDraw.hideMenu(false);
    }


	/**
	 * Plays the system camera click only when the notification volume is above zero; if the sound
	 * file cannot be opened, create returns null and nothing plays.
	 */
	public void shootSound() {

		AudioManager meng = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

		if (volume != 0) {
			MediaPlayer _shootMP = MediaPlayer.create(this,
					Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
			if (_shootMP != null) {
				_shootMP.start();
			}
		}
	}
	 
	/**
	 * Measures and lays out the view at full display size, then draws it into an ARGB_8888 bitmap
	 * of that size; the view's layout is changed as a side effect.
	 */
	public static Bitmap loadBitmapFromView(Context context, View v) {

		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		v.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels,
				View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
				displayMetrics.heightPixels, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(v.getMeasuredWidth(),
				v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		v.draw(c);

		return bitmap;
	}

	/**
	 * Writes the chart as JPEG, quality 90, named screen_<millis>.jpeg into the external storage
	 * root, then runs "sync"; failures are logged and shown on the error page.
	 */
	public void takeScreenShootAndStore(View v) {
		Bitmap b = loadBitmapFromView(RMVirtualDeviceStartViewController.this,
				v);

		String mPath = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "screen_" + System.currentTimeMillis()
				+ ".jpeg";
		File imageFile = new File(mPath);

		OutputStream fout = null;
		try {
			fout = new FileOutputStream(imageFile);
			b.compress(Bitmap.CompressFormat.JPEG, 90, fout);
			fout.flush();
			fout.close();

			RunCmd("sync", true);

		} catch (FileNotFoundException e) {

			RMDbgLog.e("RMINFO", "VirtualDevice: FileNotFoundException " + e);
			GlobalData.showErrorPage(false, "Snapshot FileNotFoundException: " + e.toString(), ownContext);

		} catch (IOException e) {
			RMDbgLog.e("RMINFO", "VirtualDevice: IOException " + e);
			GlobalData.showErrorPage(false, "Snapshot IOException: " + e.toString(), ownContext);
		}
	}
	
	/**
	 * Runs a shell command; with wait it returns the exit code, without it -1, and -1 on any
	 * exception.
	 */
	public int RunCmd(String cmd, boolean wait)
	{
	    try
	    {
	        Process p = Runtime.getRuntime().exec(cmd);
	        int res = -1;
	        if (wait)
	        {
	            res = p.waitFor();
	        }
            RMDbgLog.i("RMINFO", "cmd: " + cmd + " exitVal = " + res);
	        return res;
	    }
	    catch (IOException e)
	    {
	        RMDbgLog.e("RMINFO", e.getLocalizedMessage());
	    }
	    catch (InterruptedException e)
	    {
	        RMDbgLog.e("RMINFO", e.getLocalizedMessage());
	    }
	    return -1;
	}
	
	/**
	 * Applies a preset width around the current window centre. Example: window 0..86400 (centre
	 * 43200) switched to mode 2 gives 41400..45000.
	 */
	void actionScaleMultidraw(int scaleMode) {
		this.scaleMode = scaleMode;
		fadeoutCounter = 1;

		long utcSecondsStopLastInit = utcSecondsStop;
		long utcSecondMiddle = utcSecondsStopLastInit - ((utcSecondsStopLastInit - utcSeconds) / 2);

		switch (scaleMode) {
		case 0:
			screenWidthInSeconds = SCREEN_WIDTH_WEEK;
			utcSeconds = utcSecondMiddle - SCREEN_WIDTH_WEEK / 2;
			utcSecondsStop = utcSeconds + SCREEN_WIDTH_WEEK;
			break;
		case 1:
			screenWidthInSeconds = SCREEN_WIDTH_DAY;
			utcSeconds = utcSecondMiddle - SCREEN_WIDTH_DAY / 2;
			utcSecondsStop = utcSeconds + SCREEN_WIDTH_DAY;
			break;
		case 2:
			screenWidthInSeconds = SCREEN_WIDTH_HOUR;
			utcSeconds = utcSecondMiddle - SCREEN_WIDTH_HOUR / 2;
			utcSecondsStop = utcSeconds + SCREEN_WIDTH_HOUR;
			break;
		}

		if (scaleMode >= 0) {
			initMultiDraw(false, "actionScaleMultidraw");
		}
	}

	/**
	 * Builds the chart on firstInit when none is visible, otherwise only recomputes each layer's
	 * time and value range; in both cases every layer is redrawn afterwards.
	 */
	void initMultiDraw(boolean firstInit, String initFrom) {
		float magicDrawScale = GlobalData.getMagicDrawScale(this);
		// Blocks timer-driven scrolling until the end of this method.
		multiDrawUpdate = true;
		long lastTime = System.currentTimeMillis();

		RMDbgLog.i("RMINFO", "VirtualDevice: init multidraw start " + firstInit + " " + initFrom);
		
		if (multiDraw != null) {
			multiDraw.setVisibility(View.VISIBLE);
		}

		// Number of chart layers for this device type; the arrays below hold at most 10.
		int nrOfMeasurements = GlobalData
			.deviceGetNrOfMeasuremnts(sensorType);
		
		// First build: creates the chart view, wraps it in a full-size layout and adds it over the
		// main layout.
		if (firstInit && !multiDrawVisible) {

			multiDraw = new RMMultiDrawView(this);

			RelativeLayout mainRelativeLayout = ((RelativeLayout)findViewById(R.id.RMVirtualDeviceStart_Main_Relative_Layout));
			LinearLayout linearLayout = new LinearLayout(this);
			
			RelativeLayout.LayoutParams parameter2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
			parameter2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			parameter2.addRule(RelativeLayout.CENTER_VERTICAL);
			linearLayout.setLayoutParams(parameter2);

			linearLayout.setOrientation(LinearLayout.VERTICAL);

			linearLayout.addView(multiDraw);
			
			mainRelativeLayout.addView(linearLayout);

			RMTableBackgroundBuilder TBB = new RMTableBackgroundBuilder();
			TBB.activity = this;

			int metricsWidth = TBB.getMetricsWidth();
			int metricsHeight = TBB.getMetricsHeight();

			int statusBarHeight = getStatusBarHeight();
			int actionBarHeight = getActionBarHeight();

			// Screen minus action bar width and status bar height; swapped when needed so width is
			// the longer side.
			int widthOfGrafik = metricsWidth - actionBarHeight;
			int heightOfGrafik = metricsHeight - statusBarHeight;

			RMDbgLog.e("RMINFO", "VirtualDevice: Grafik: width = " + widthOfGrafik + ", height = " + heightOfGrafik);

			if (widthOfGrafik < heightOfGrafik) {
				int swap = widthOfGrafik;
				widthOfGrafik = heightOfGrafik;
				heightOfGrafik = swap;
			}

			// Touch scaling is fixed from here on to the current drawing scale.
			scalePanHandler = multidrawScale;

			int drawWidth = (int) (scalePanHandler * (float) widthOfGrafik);
			int drawHeight = (int) (scalePanHandler * (float) heightOfGrafik);

			scaleMode = 1;

			// Y-Werte initialisieren

			for (int layer = 0; layer < nrOfMeasurements; layer++) {
				arrayYOffsets[layer] = 0.0f;
			}

			// Window starts at now and reaches back screenWidthInSeconds; this right edge becomes
			// the scroll limit.
			utcSecondsStop = (new Date()).getTime() / 1000;
			utcSeconds = utcSecondsStop - screenWidthInSeconds;
			utcSecondsStopFirstInit = utcSecondsStop;

			startMeasurementIndex = 0;

			// Hintergrundfarbe
			multiDraw.setBackgroundColor(Color.argb(255, 25, 25, 25));
			multiDraw.RMMultiDrawViewInit(drawWidth, drawHeight, false);
			multiDraw.initDone = true;

			RMDbgLog.i("RMINFO","VirtualDevice: time for first init       : " + (System.currentTimeMillis() - lastTime) + " ms");
		}

		RMDbgLog.i("RMINFO","VirtualDevice: utcSeconds " + GlobalData.RMgetTimeDateStringFromGlobalSettings(utcSeconds));

		// Time margin so the plot fits between the side frames: window * frame / (frame width - 2
		// * frame). Example: 86400 s, frame 45 px, scale 1, width 990 px: 86400 * 45 / 900 = 4320
		// s.
		int rand = (int) ((utcSecondsStop - utcSeconds) * (DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * magicDrawScale
						/ (multiDraw.drawFrameWidth - (DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * 2 * magicDrawScale))));

		ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayMeasurementUnit = GlobalData
				.deviceGetMeasurementUnitArray(sensorType);

		// In indoor mode slots 4 and 5 are measured in temperature and percent.
		if (!showOutdoorValues) {
			arrayMeasurementUnit.set(4, RMGlobalData.UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
			arrayMeasurementUnit.set(5, RMGlobalData.UNIT_ENUM_TYPE.UNIT_PERCENT);
		}

		startMeasurementIndex = 0;

		// Skips ahead in steps of 100 to one block before the first record inside the window.
		for (int nSearchStartIndex = 0; nSearchStartIndex < arrayPseudoMeasurementsRising
				.size() - 100; nSearchStartIndex += 100) {
			RMVirtualDeviceMeasurementRecord mr = arrayPseudoMeasurementsRising
					.get(nSearchStartIndex);
			if (mr.ts < utcSeconds) {
				continue;
			}
			startMeasurementIndex = nSearchStartIndex - 100;
			if (startMeasurementIndex < 0)
				startMeasurementIndex = 0;
			break;
		}

		long rainTime = System.currentTimeMillis();
		// Hourly (60-minute) rain buckets from that start to the right edge.
		createRainMeasurements(60, startMeasurementIndex);

		RMDbgLog.i("RMINFO","VirtualDevice: time for createRainMeasurements: " + (System.currentTimeMillis() - rainTime) + " ms");

		boolean firstGraphicInit = true;
		boolean startIndexFound = false;

		int xOffset;
		float yBottom = 0, yTop = 1;
		float yMin = 0;
		float yMax = 1;
		boolean yValueInit = false;
		RMGlobalData.UNIT_ENUM_TYPE unitType = null;

		// Per layer: the value range covers its own visible values and those of every other shown
		// layer with the same unit, so such layers share one scale.
		for (xOffset = 0; xOffset < nrOfMeasurements; xOffset++) {

			// Layers 0 and 1 read each other's value index; the others keep theirs.
			int nMeasurementIdx = swapPositionForType(xOffset);

			unitType = arrayMeasurementUnit.get(nMeasurementIdx);

			if (arrayShowMeasurementsVirtualDevice[xOffset] > 0) {
				yValueInit = false;
				for (int i = startMeasurementIndex; i < arrayPseudoMeasurementsRising.size(); i++) {
					RMVirtualDeviceMeasurementRecord mr = arrayPseudoMeasurementsRising.get(i);

					if (mr.ts >= utcSeconds && mr.ts <= utcSecondsStop) {
						float val = getValueForPosition(nMeasurementIdx,mr);
						
						// While scanning value index 0, the start index is moved to the first
						// record inside the window.
						if (nMeasurementIdx == 0 && startIndexFound == false) {
							startMeasurementIndex = i;
							RMDbgLog.i("RMINFO", "VirtualDevice: time for startindex       : " + (System.currentTimeMillis() - lastTime)	+ " ms");
							startIndexFound = true;
						}

						// Not-connected, overflow and missing values do not widen the range.
						if (val == RMGlobalData.TEMPERATURE_NOTCONNECTED || val == RMGlobalData.TEMPERATURE_OVERFLOW || val == MISSING_FLOAT_VALUE) {
							continue;
						}
						if (yValueInit == false) {
							yValueInit = true;
							yMin = val;
							yMax = val;
						} else {
							if (val < yMin)
								yMin = val;
							if (val > yMax)
								yMax = val;
						}
					}
					if (mr.ts > utcSecondsStop)
						break;
				}
			}
			else {
				yValueInit = false;
			}

			// include the other shown measurements with the same unit in the range
			for (int i = 0; i < nrOfMeasurements; i++) {
				int nMeasurementIdx2 = swapPositionForType(i);

				RMGlobalData.UNIT_ENUM_TYPE unitType2 = arrayMeasurementUnit.get(nMeasurementIdx2);

				if (nMeasurementIdx == nMeasurementIdx2)
					continue;

				if (unitType2 != unitType)
					continue;
				if (arrayShowMeasurementsVirtualDevice[i] <= 0)
					continue;

				for (int j = startMeasurementIndex; j < arrayPseudoMeasurementsRising.size(); j++) {
					RMVirtualDeviceMeasurementRecord mr = arrayPseudoMeasurementsRising
							.get(j);
					if (mr.ts > utcSecondsStop)
						break;
					if (mr.ts < utcSeconds)
						continue;
					float val2 = getValueForPosition(nMeasurementIdx2,mr);

					if (val2 == RMGlobalData.TEMPERATURE_NOTCONNECTED || val2 == RMGlobalData.TEMPERATURE_OVERFLOW || val2 == MISSING_FLOAT_VALUE) {
						continue;
					}
					if (yValueInit == false) {
						yValueInit = true;
						yMin = val2;
						yMax = val2;
					} else {
						if (val2 < yMin)
							yMin = val2;
						if (val2 > yMax)
							yMax = val2;
					}
				}
			}

			// alle Rohdaten sind bekannt, dann Bereich festlegen
			if (yMin == yMax) {
				// Flat data still gets a range of one unit.
				yMax = yMax + 1;
			}

			// Truncation plus margin: yMax 21.7 gives top 23, yMin 12.3 gives bottom 11.
			yTop = (int) (yMax * yScaleFactor) + 2;

			yBottom = (int) (yMin * yScaleFactor) - 1;

			// Slots 4 and 5 never show negative values.
			if ((xOffset == 4 || xOffset == 5) && yBottom < 0) {
				yBottom = 0;
			}
			// Wind direction uses a fixed range of -1..16 around its 16 direction steps.
			if (xOffset == 3) {
				yBottom = -1;
				yTop = 16;
			}

			// Rain uses fixed bounds, converted to inch when mm is off.
			if (xOffset == 2) {
				yBottom = -100;
				yTop = 100000000;

				if (GlobalData.setting_Units_use_mm == false) {
					yBottom = Units.getInchFromMM(yBottom);
				}
				if (GlobalData.setting_Units_use_mm == false) {
					yTop = Units.getInchFromMM(yTop);
				}
			}

			// Danach Wertebereich um den Offset verschieben
			yBottom = yBottom - arrayYOffsets[xOffset];
			yTop = yTop - arrayYOffsets[xOffset];

			// the shifted range is carried over into the next layer
			yMin = yBottom;
			yMax = yTop;

			// widen the value range so that header and footer do not cover the curve
			float masterScale = getMasterScale();
			float headerHeight = 30 * masterScale * magicDrawScale;
			float footerSize = 1.4f;
			if (xOffset == 2) {
				footerSize = 1;
			}
			if (xOffset == 3) {
				footerSize = 2;
			}
			// Footer band height for this layer in pixels.
			float footerHeight = footerSize * DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * masterScale * magicDrawScale;

			float yRange = yTop - yBottom;
			// Extra value range so the curve clears header and footer: range * header / (frame
			// height - header - footer). Example: range 10, header 30, footer 91, height 600: 300
			// / 479, about 0.63 on top.
			float yTempTop = headerHeight * yRange
					/ (multiDraw.drawFrameHeight - (headerHeight + footerHeight));
			float yTempBottom = yRange * footerHeight
					/ (multiDraw.drawFrameHeight - (headerHeight + footerHeight));

			// First build adds the layer with its fixed colour; later calls only update its ranges
			// and footer height.
			if (firstInit && !multiDrawVisible) {

				int rgb = Color.WHITE;

				switch (xOffset) {
				case 0: //orange
					rgb = Color.rgb(255, 128, 0);
					break;
				case 1: //yellow
					rgb = Color.YELLOW;
					break;
				case 2: //blue
					rgb = GlobalData.globalBlueColor;
					break;
				case 3: //white
					rgb = Color.WHITE;
					break;
				case 4: //dark green
					rgb = Color.rgb(0, 153, 0);
					break;
				case 5: //green
					rgb = Color.GREEN;
					break;
				}

				String layerName = "Layer " + xOffset;
				boolean graphAdded = multiDraw.addDrawView(utcSeconds - rand,
						utcSecondsStop + rand, yBottom - yTempBottom, yTop + yTempTop, rgb, layerName);

				if (xOffset != 0) {
					multiDraw.arrayGraphs.get(xOffset).clearBitmapAlways = 0;
				}
				
				// A failed add marks the first build as incomplete; the drawing scale shrinks at
				// the end.
				if (!graphAdded)
					firstGraphicInit = false;

				multiDraw.draw_frame_left_right = DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE;

			} else {
				multiDraw.arrayGraphs.get(xOffset).xLeft = utcSeconds - rand;
				multiDraw.arrayGraphs.get(xOffset).xRight = utcSecondsStop
						+ rand;

				multiDraw.arrayGraphs.get(xOffset).yBottom = yBottom - yTempBottom;
				multiDraw.arrayGraphs.get(xOffset).yTop = yTop + yTempTop;

				multiDraw.arrayGraphs.get(xOffset).updateScaleXY();

				multiDraw.arrayGraphs.get(xOffset).draw_frame_footer = footerHeight;
			}

		}

		// Footer and info layers are added once, with the last layer's range widened by 10% each
		// way.
		if (firstInit && !multiDrawVisible) {

			float layerLeft = utcSeconds - rand;
			float layerRight = utcSecondsStop + rand;
			float layerBottom = yBottom * 0.9f;
			float layerTop = yTop * 1.1f;

			boolean footerAdded = multiDraw.addFooterLayer(layerLeft, layerRight,
					layerBottom, layerTop);
			multiDraw.footerLayer.drawDircectly = 0;

			if (!footerAdded)
				firstGraphicInit = false;

			boolean infoAdded = multiDraw.addInfoLayer(utcSeconds - rand,
					utcSecondsStop + rand, layerBottom, layerTop);
			multiDraw.infoLayer.drawDircectly = 0;

			if (!infoAdded)
				firstGraphicInit = false;

			multiDraw.draw_frame_top = 30 * magicDrawScale;
			multiDraw.draw_frame_left_right = DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * magicDrawScale;

			// Pinch zoom is enabled only when every layer was added.
			if (firstGraphicInit)
				SGD = new ScaleGestureDetector(this, new ScaleListener());

			RMDbgLog.i("RMINFO","VirtualDevice: time for add info        : " + (System.currentTimeMillis() - lastTime) + " ms");
		} else {
			multiDraw.infoLayer.xLeft = utcSeconds - rand;
			multiDraw.infoLayer.xRight = utcSecondsStop + rand;

			multiDraw.infoLayer.yBottom = 0.9f * yBottom;
			multiDraw.infoLayer.yTop = 1.1f * yTop;

			multiDraw.infoLayer.updateScaleXY();
		}

		// Menu buttons and the time-scale segment are wired only on a complete first build.
		if (firstInit && !multiDrawVisible && firstGraphicInit) {

			float posx = multiDraw.drawFrameWidth;
			multiDraw.addMenu(posx, GlobalData.URL_INFO_GRAPHIC2);
			
			multiDraw.buttonMenuLayout.setOnClickListener(actionShowHideMenu);
			multiDraw.buttonSnapshotLayout.setOnClickListener(actionCaptureMultidraw);
			multiDraw.buttonShowValuesLayout.setOnClickListener(actionChangeScroll);
			multiDraw.buttonAverageLayout.setOnClickListener(actionChangeAverage);
			multiDraw.buttonInfoLayout.setOnClickListener(actionShowHideInfo);
			// The day preset is checked to match the initial one-day window.
			int checkedId = multiDraw.segmentButton2.getId();
			multiDraw.segmentTimeScale.check(checkedId);
			
			multiDraw.segmentTimeScale.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
			{
				@Override
				public void onCheckedChanged(RadioGroup group , int checkedId)
				{
					// Changes are ignored while the menu is hidden.
					if(multiDraw.menuHidden == true)
					{
						return;
					}
					// The checked child's position, 0, 1 or 2, becomes the scale mode.
					for (int i = 0; i < group.getChildCount(); i++) 
					{
						if (group.getChildAt(i).getId() == checkedId) 
						{
							RMDbgLog.i("RMINFO", "VirtualDevice: Radio check index " + i + " checkedId: " + checkedId);
							actionScaleMultidraw(i);
							break;
						}
					}
				}
			});
			
			
			multiDraw.buttonCloseLayout.setOnClickListener(actionShowHideInfo);
			
			multiDraw.menuHidden = false;
			multiDraw.fadeMenu();
			
			// -1 plus incrementFilter gives 0, sets the label to N=1 and redraws.
			nFilter = -1;
			incrementFilter();
			
			// The slider is added once; later rebuilds keep it.
			if(sliderDrawView == null)
			{
				addSlider(0, 0);
			}

			RMDbgLog.i("RMINFO","VirtualDevice: time for set action  : " + (System.currentTimeMillis() - lastTime) + " ms");
		}

		RMDbgLog.i("RMINFO","VirtualDevice: time for init layers      : " + (System.currentTimeMillis() - lastTime)	+ " ms");

		// Every layer's drawing commands are rebuilt with the new ranges.
		for (xOffset = 0; xOffset < nrOfMeasurements; xOffset++) {
			updateMultidrawLayer(xOffset, startMeasurementIndex);
		}

		// Marks the chart as present so later calls only update ranges.
		if (firstInit) {
			multiDrawVisible = true;
		}

		// Hides the portrait content behind the chart.
		findViewById(R.id.RMVirtualDeviceStart_Main_Layout2)
				.setVisibility(View.GONE);
		// Footer commands queued by the layers are applied.
		multiDraw.footerLayer.insertElementByString("u" + ";");

		RMDbgLog.i("RMINFO","VirtualDevice: time for redraw layers    : " + (System.currentTimeMillis() - lastTime) + " ms");

		multiDraw.invalidate();
		multiDrawUpdate = false;
		// Any failed add shrinks the drawing by 20% for the next attempt.
		if (!firstGraphicInit) {
			multidrawScale *= 0.8f;
		}
	}


	/**
	 * Shows all six layers and starts the 250 ms chart timer unless one already exists.
	 */
	void reinitViewControllerMultiDraw() {
        arrayShowMeasurementsVirtualDevice[0] = 2;
        arrayShowMeasurementsVirtualDevice[1] = 2;
        arrayShowMeasurementsVirtualDevice[2] = 2;
        arrayShowMeasurementsVirtualDevice[3] = 2;
        arrayShowMeasurementsVirtualDevice[4] = 2;
        arrayShowMeasurementsVirtualDevice[5] = 2;

		// Ticks post to a Handler on the UI thread because they change views.
		if (virtualDeviceMultidrawTimer == null) {
			final Handler handlerMultidraw = new Handler();
			// Start timer which makes the refresh cycle
			virtualDeviceMultidrawTimer = new Timer(false);
	        virtualDeviceMultidrawTimerTask = new TimerTask() {
	        	@Override
				public void run() {
	        		handlerMultidraw.post(new Runnable() {
						@Override
						public void run() {
							cyclicTimerActionVirtualDeviceMultidraw();
						}
	        		});
	        	}
	        };
	        virtualDeviceMultidrawTimer.schedule(
	        		virtualDeviceMultidrawTimerTask, 0L,
	        		250); //Use (float)1000/4 = 250 (milliseconds) for 4 fps
		}
	}

	/**
	 * Value of one chart slot from a merged record in display units: 0 outdoor temperature, 1
	 * outdoor humidity, 2 rain in mm or inch, 3 wind direction step, 4 and 5 wind speed and gust,
	 * or indoor temperature and humidity when showOutdoorValues is off. Rain and direction stay
	 * missing in indoor mode.
	 */
	float getValueForPosition(int nIndexOfTappedGraph, RMVirtualDeviceMeasurementRecord mesRec) {
		float result = MISSING_FLOAT_VALUE;

		switch (nIndexOfTappedGraph) {
			case 0: {
				result = mesRec.mesRecTempOutdoor.t1;
				// Celsius is converted only for real readings; missing stays missing.
				if ((result != MISSING_FLOAT_VALUE) && (!GlobalData.setting_Units_use_celsius)) {
					result = GlobalData.getFahrenheitFromCelsius(result);
				}
			}
			break;
			case 1: {
				result = mesRec.mesRecTempOutdoor.h;
			}
			break;
			case 2: {
				if (showOutdoorValues) {
					result = mesRec.mesRecRain.rf;
					// Clicks times the mm per click, then inch if needed; a missing or negative
					// click count shows 0.
					if ((result != MISSING_FLOAT_VALUE) && (result >= 0)) {
						result *= RMGlobalData.RAIN_SENSOR_CLICK_IN_MM;
						if (!GlobalData.setting_Units_use_mm) {
							result = Units.getInchFromMM(result);
						}
					} else {
						result = 0.0f;
					}
				}
			}
			break;
			case 3: {
				if (showOutdoorValues) {
					result = mesRec.mesRecWind.wd;
                    // result value is in degrees 0-360. So conversion is not needed.
				}
			}
			break;
			case 4: {
				// Wind speeds are converted from m/s to the chosen speed unit.
				if (showOutdoorValues) {
					result = mesRec.mesRecWind.ws;
					if (result != MISSING_FLOAT_VALUE)
						result = Units.getConvertedSpeedFromMeterPerSeconds(result);
				} else {
					result = mesRec.mesRecTempIndoor.t1;
					if ((result != MISSING_FLOAT_VALUE) && (!GlobalData.setting_Units_use_celsius)) {
						result = Units.getFahrenheitFromCelsius(result);
					}
				}
			}
			break;
			case 5: {
				if (showOutdoorValues) {
					result = mesRec.mesRecWind.wg;
					if (result != MISSING_FLOAT_VALUE)
						result = Units.getConvertedSpeedFromMeterPerSeconds(result);
				} else {
					result = mesRec.mesRecTempIndoor.h;
				}
			}
			break;
		}

		return result;
	}

    // Get value for the selected rain sensor range
	float getValueForRainRange(int nIndexOfTappedRainGraph, RMVirtualDeviceMeasurementRecord mesRec) {
		// Returns the click sum of the hourly bucket containing the record's ts, in mm or inch;
		// missing when no bucket covers it.
		float result = RMMeasurementRecord.MISSING_FLOAT_VALUE;
		long ts = mesRec.ts;

        // Buckets are in time order, so the first match is the only one.
        for (RMRainSensorRangeRecord rainRangeRec : arrayProcessedRainRec) {
			if (ts >= rainRangeRec.tsStart && ts <= rainRangeRec.tsStop) {
				result = rainRangeRec.v*RMGlobalData.RAIN_SENSOR_CLICK_IN_MM;
				break;
			}
        }

		if ((result != MISSING_FLOAT_VALUE) && (!GlobalData.setting_Units_use_mm)) {
			result = Units.getInchFromMM(result);
		}

        return result;
	}
	
	/**
	 * Cycles the smoothing window and redraws: nFilter 3 becomes 4 (N=9), 8 wraps to 0 (N=1).
	 */
	void incrementFilter() {
		nFilter++;
		if (nFilter > 8)
			nFilter = 0;
		// Convert nFilter (range 0-8) to N (1,3,5,7...17)
		int nDisplayFilter = nFilter * 2 + 1;
		String strValue = String.format(Locale.ENGLISH, "N=%d", nDisplayFilter);
		multiDraw.labelAverage.setText(strValue);
		initMultiDraw(false, "incrementFilter footer");
	}

	/**
	 * Handles a touch-down on the chart: header taps toggle a layer, taps on the right frame
	 * toggle wind direction, anything else becomes the value-box position.
	 */
	void tapHandler(float tapX, float tapY) {
		// Calculate the scale (which includes the screensize so that 
		// the result is a size independent of the resolution of the device)
		float magicScale = GlobalData.getMagicDrawScale(RMVirtualDeviceStartViewController.this);
		// Scale independent of the device resolution, used for the footer band height.
		float scale = magicScale * getMasterScale(); 
		// Calculate the offset because the tapX and tapY are on the scaled screen
		float offsetX = tapX * scalePanHandler;
		float offsetY = tapY * scalePanHandler;
		float scrollViewWidth = multiDraw.infoLayer.width;
		float scrollViewHeight = multiDraw.infoLayer.height;
		// Hit test for selected info layer
		if (offsetY < multiDraw.draw_frame_top) {
			// The header is split into five columns: width 1000 and x 650 give column 3, which
			// toggles layer 5.
			int nTappedColumn = (int) (offsetX / (scrollViewWidth / 5));
			// The fourth header column toggles graph 5
			int nIndexOfTappedGraph = (nTappedColumn == 3) ? 5 : nTappedColumn;
			if (nIndexOfTappedGraph < multiDraw.arrayGraphs.size()) {
				// 2 becomes 0 (hidden); 0 becomes -2 and wraps to 2.
				arrayShowMeasurementsVirtualDevice[nIndexOfTappedGraph] -= 2;
				if (arrayShowMeasurementsVirtualDevice[nIndexOfTappedGraph] < 0)
	        		arrayShowMeasurementsVirtualDevice[nIndexOfTappedGraph] = 2;
				initMultiDraw(false, "tapHandler 1");
			}
		}
		boolean tapInScrollView = true;
		// Right frame between header and footer band toggles the wind direction layer.
		if ((offsetX > (scrollViewWidth - multiDraw.draw_frame_left_right)) &&
			(offsetY > multiDraw.draw_frame_top) &&
			(offsetY < (scrollViewHeight - (DRAW_FRAME_FOOTER_VIRTUAL_DEVICE*2*scale)))) {
			tapInScrollView = false;
			arrayShowMeasurementsVirtualDevice[3] -= 2;
			if (arrayShowMeasurementsVirtualDevice[3] < 0)
        		arrayShowMeasurementsVirtualDevice[3] = 2;
			initMultiDraw(false, "tapHandler 2");
		}

		// Other taps set the value-box position.
		if (tapInScrollView) {
			drawScrollX = offsetX;
			drawScrollY = offsetY;
		}        		    		
	}


    /**
     * Rebuilds one layer's drawing commands: background, and for layer 0 also the footer, side
     * frames, stripes and time labels, then the y scale, legend, min/max text, the graph and its
     * smoothed version. Commands are semicolon strings queued with insertElementByString; colours
     * go into processedParameterArray, and the final "u;" applies them.
     */
    void updateMultidrawLayer(int whichGraph, int startIndex) {
        float scaleFactor = getMasterScale() * GlobalData.getMagicDrawScale(this);
        float fontFactor = 12 * scaleFactor;
        RMRemoteDrawView currentLayer = multiDraw.arrayGraphs.get(whichGraph);
        RMRemoteDrawView footerLayer = multiDraw.footerLayer;
        // The layer's previous commands are discarded and a fresh layer started.
        currentLayer.insertElementByString("d;");
        currentLayer.insertElementByString("n;");
        // Themed layer 0 uses the theme background; otherwise a grey rectangle covers the plot
        // area.
        if (whichGraph == 0 && GlobalData.globalTheme.themeNr != 0) {
            currentLayer.insertElementByString("B;");
        } else {
            if (whichGraph == 0) {
                currentLayer.insertElementByString("c;0.3;0.3;0.3;1");
            } else {
                currentLayer.insertElementByString("c;0.8;0.8;0.8;0.01");
            }

            // Hintergrund zeichnen:
            currentLayer.insertElementByString(
                    String.format(Locale.ENGLISH, "r;0;%d;%d;%d;1",
                            (int) (30 * scaleFactor),
                            (int) currentLayer.width,
                            (int) (currentLayer.height - (DRAW_FRAME_FOOTER_VIRTUAL_DEVICE + 30) * scaleFactor)
                    ));
        }
        // Only layer 0 draws the shared footer, frames and time grid.
        if (whichGraph == 0) {
            footerLayer.insertElementByString("d;");
            footerLayer.insertElementByString("n;");
            if (GlobalData.globalTheme.themeNr == 0) {
                footerLayer.insertElementByString("c;0.1;0.1;0.1;1");
            } else {
                footerLayer.insertElementByString("c;0;0;0;0");
            }
            footerLayer.insertElementByString(String.format(Locale.ENGLISH, "r;0;%d;%d;%d;1",
                    0,
                    (int) currentLayer.width,
                    (int) (30 * scaleFactor)
            ));
            footerLayer.insertElementByString(String.format(Locale.ENGLISH, "r;0;%d;%d;%d;1",
                    (int) (currentLayer.height - DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scaleFactor),
                    (int) currentLayer.width,
                    (int) (DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scaleFactor)
            ));

            // Schriftfarbe für Graph (weiß)
            footerLayer.insertElementByString(GlobalData.globalTheme.getTextColorForGraphicAsMessage("c;1;1;1;0.6"));

            // Window width in hours under the plot: 86400 / 3600 gives "24 h".
            footerLayer.insertElementByString(String.format(Locale.ENGLISH, "t;%d;%d;%d;c;%d h",
                    (int) currentLayer.width / 2,
                    (int) ((currentLayer.height) - (4 * fontFactor)),
                    (int) (15 * scaleFactor),
                    (int) (screenWidthInSeconds / SCREEN_WIDTH_HOUR)
            ));

            // Start/Stop-Labels:
            String infoText = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcSeconds);
            // Start time at the left of the footer.
            footerLayer.insertElementByString(String.format(Locale.ENGLISH, "t;%d;%d;%.0f;l;%s",
                    0,
                    (int) currentLayer.height - (int) (4 * fontFactor),
                    fontFactor,
                    infoText
            ));
            infoText = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcSecondsStop - 1); // 1 second earlier (23:59:59 instead of next day 00:00:00)
            footerLayer.insertElementByString(String.format(Locale.ENGLISH, "t;%d;%d;%.0f;r;%s",
                    (int) (currentLayer.width),
                    (int) currentLayer.height - (int) (4 * fontFactor),
                    fontFactor,
                    infoText
            ));

            // Side frames are filled in a theme-dependent colour.
            if (GlobalData.globalTheme.themeNr != 0) {
                currentLayer.insertElementByString("c;0;0;0;0.1");
            } else {
                currentLayer.insertElementByString("c;0.1;0.1;0.1;1");
            }

            currentLayer.insertElementByString(String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1",
                    0,
                    (int) (30 * scaleFactor),
                    (int) (DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scaleFactor),
                    (int) currentLayer.height - (int) (30 * scaleFactor) - (int) (DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scaleFactor)
            ));

            currentLayer.insertElementByString(String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1",
                    (int) (currentLayer.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scaleFactor),
                    (int) (30 * scaleFactor),
                    (int) (DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scaleFactor),
                    (int) currentLayer.height - (int) (30 * scaleFactor) - (int) (DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scaleFactor)
            ));
            if (GlobalData.globalTheme.themeNr != 0) {
                currentLayer.insertElementByString("c;0.2;0.2;0.2;0.5");
            } else {
                currentLayer.insertElementByString("c;0.2;0.2;0.2;0.5");
            }
            // Stripe and label counts: week 28 stripes and 14 labels, day 24 stripes with 24 or 12
            // labels, hour 64 stripes and 16 labels.
            int hourBars = 24;
            int hourValues = 24;
            switch (scaleMode) {
                case 0:
                    hourBars = 28;
                    hourValues = 14;
                    break;
                case 1:
                    if (GlobalData.setting_GUI_use_24hour) {
                        hourBars = 24;
                        hourValues = 24;
                    } else {
                        hourBars = 24;
                        hourValues = 12;
                    }
                    break;
                case 2:
                    hourBars = 64;
                    hourValues = 16;
                    break;
                default:
                    hourBars = 1;
                    hourValues = 1;
                    break;
            }
            float xOffset = DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scaleFactor;
            // Example: layer width 1000, frame 45 gives 910 px of plot and 24 stripes of about
            // 37.9 px.
            float xBarWidth = (float) (currentLayer.width - xOffset * 2) / hourBars;
            float xOffsetValue = (float) (currentLayer.width - xOffset * 2) / hourValues;
            widthBackgroundStripes = xBarWidth;
            // Balken abwechselnd sichtbar/unsichtbar:
            for (int i = 0; i < hourBars; i+=2) {
                // Every second stripe is filled, giving alternating bands.
                xOffset = DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scaleFactor + xBarWidth * i;
                currentLayer.insertElementByString(String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1",
                        (int) xOffset,
                        (int) (30 * scaleFactor),
                        (int) (xBarWidth),
                        (int) currentLayer.height - (int) (30 * scaleFactor) - (int) (DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scaleFactor)
                ));
            }

            // Uhrzeiten unten:

            // Schriftfarbe für Graph
            footerLayer.insertElementByString(GlobalData.globalTheme.getTextColorForGraphicAsMessage("c;0.8;0.8;0.8;1"));

            // Labels on every second step: a day with 24 values has 3600 s steps, so 13 labels
            // every 7200 s at i = 0, 2, ..., 24.
            long deltaTime = screenWidthInSeconds / hourValues;
            long actTime = utcSeconds;
            float yPos = (int) currentLayer.height - (int) (DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scaleFactor) + 6;
            for (int i = 0; i < (hourValues + 1); i+=2) {
                String timeStr = GlobalData.RMgetTimeStringFromGlobalSettings(actTime);
                xOffset = DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scaleFactor + xOffsetValue * i;
                footerLayer.insertElementByString(String.format(Locale.ENGLISH, "t;%d;%d;%.0f;c;%s",
                        (int) xOffset,
                        (int) yPos,
                        fontFactor,
                        timeStr
                ));
                footerLayer.insertElementByString(String.format(Locale.ENGLISH, "l;%d;%d;%d;%d",
                        (int) xOffset,
                        (int) (yPos - (6)),
                        (int) xOffset,
                        (int) (yPos + (3))
                ));

                // Advances two label steps.
                actTime += 2. * deltaTime;
            }
        }

        // Slots 4 and 5 show their scale in outdoor mode when either of them is shown.
        boolean allowGraphicDefault = arrayShowMeasurementsVirtualDevice[whichGraph] >= 1 ? true : false;
        if (whichGraph == 4 || whichGraph == 5) {
            if (showOutdoorValues == true) {
                if ((arrayShowMeasurementsVirtualDevice[4] >= 1) || (arrayShowMeasurementsVirtualDevice[5] >= 1)) {
                    allowGraphicDefault = true;
                }
            }
        }
        float fontSizeYScale = fontFactor;
        // The wind direction scale is drawn even when its layer is hidden.
        if (allowGraphicDefault || whichGraph == 3) { // the y-scale is drawn for wind direction in any case
            currentLayer.processedParameterArray.add(currentLayer.lineColor);
            float yBottom = (float) currentLayer.yBottom;
            float yTop = (float) currentLayer.yTop;

            // Scale labels start at the truncated bottom value.
            float startValue = (int) yBottom;

            int valuesInY = (int) (yTop - yBottom);

            // At most 9 divisions: range 11..23 gives 9 steps of (int)(12 / 9) = 1.
            if (valuesInY > 9) { // max 9 div on y-scale
                valuesInY = 9;
            }

            // Truncated step; a range below 1 would give 0 divisions.
            float deltaY = (int) ((yTop - yBottom) / valuesInY);

            if (whichGraph == 3) {
                fontSizeYScale = 10 * scaleFactor;
            }

            switch (whichGraph) {
                default:
                    // Skalierung Y-Achse:
                    for (int i = 0; i < valuesInY + 10; i++) {
                        // Labels outside the visible band are skipped; the loop runs 10 extra
                        // steps to cover the padding.
                        Point actPoint = currentLayer.convertValueToPixel(0, startValue);

                        // don't draw scale if above or below draw-Screen:
                        // another 6 pixels to process the text-length (otherwise text gets cut in half)
                        if (actPoint.y <= ((int) currentLayer.height - DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scaleFactor - 6)) {
                            if (actPoint.y >= (30 + 6) * scaleFactor) {
                                currentLayer.insertElementByString(String.format("%s%s",
                                        getFormatScaleString(whichGraph, actPoint.y - 6 * scaleFactor, fontSizeYScale),
                                        String.format(Locale.ENGLISH, "%.0f", startValue)));
                            }
                        }

                        startValue += deltaY;
                    }
                    break;

                case 2: // precipitation
                    if (showOutdoorValues == true) {
                        // A hidden rain layer draws its scale in the dot colour.
                        if (arrayShowMeasurementsVirtualDevice[whichGraph] == 0) { // line is not set?
                            currentLayer.processedParameterArray.add(currentLayer.dotColor);
                        }
                        // Only the first three values, 0.3, 1 and 3, are placed on the logarithmic
                        // scale.
                        float logValues[] = new float[7];
                        logValues[0] = 0.3f;
                        logValues[1] = 1.0f;
                        logValues[2] = 3.0f;
                        logValues[3] = 5.0f;
                        for (int i = 0; i < 3; i++) {
                            // Skalierung Y-Achse:
                            float val = logValues[i];
                            Point actPoint = currentLayer.convertValueToPixelLogarithmic(0, val);
                            String infoText = getFormatScaleString(2, actPoint.y - 6, fontSizeYScale);
                            String infoText2 = String.format(Locale.ENGLISH, "%.1f", val);
                            currentLayer.insertElementByString(String.format(Locale.ENGLISH, "%s%s", infoText, infoText2));

                        }
                    }
                    break;

                case 3: // wind direction
                    if (showOutdoorValues == true) {

                        if (arrayShowMeasurementsVirtualDevice[whichGraph] == 0) { // line is not set?
                            currentLayer.processedParameterArray.add(currentLayer.dotColor);
                        }

                        String infoText = "";
                        String directionString = "";
                        startValue = 0;
                        // 16 direction labels, reversed so name 15 - i sits at value i.
                        for (int i = 0; i < 16; i++) {
                            // Skalierung Y-Achse:
                            Point actPoint = currentLayer.convertValueToPixel(0, startValue);
                            infoText = getFormatScaleString(3, actPoint.y - 6, fontSizeYScale);
                            directionString = new RMWindmeterMeasurementRecord().getDirectionString(15-i);
                            currentLayer.insertElementByString(
                                    String.format(Locale.ENGLISH, "%s%s", infoText, directionString));
                            startValue += 1;
                        }
                    }
                    break;
            }
        }

        // Legende
        int mappedType = swapPositionForType(whichGraph);
        // Legend colour follows the shown/hidden state.
        if (arrayShowMeasurementsVirtualDevice[whichGraph] > 0) {
            currentLayer.processedParameterArray.add(currentLayer.lineColor);
            footerLayer.processedParameterArray.add(currentLayer.lineColor);
        } else {
            currentLayer.processedParameterArray.add(currentLayer.dotColor);
            footerLayer.processedParameterArray.add(currentLayer.dotColor);
        }

        // Descriptions for slots 4 and 5 are replaced by localized wind names on a shallow copy.
        ArrayList<String> arrayText = GlobalData.deviceGetValueDescriptionArray(sensorType);
        ArrayList<String> arrayTextNew = new ArrayList<String>();
        arrayTextNew = (ArrayList<String>) arrayText.clone();
        arrayTextNew.set(4,NSLocalizedString(R.string.WIND_13));
        arrayTextNew.set(5,NSLocalizedString(R.string.WIND_09));

        // Legend position for this layer in the header row.
        String infoText = getFormatInfoString(whichGraph, 0, fontSizeYScale);
        int offset = 0;
        // Indoor mode reads the description and unit two entries further: slot 4 uses entry 6.
        if (showOutdoorValues == false && (mappedType == 4 || mappedType == 5)) {
            offset = 2;
        }
        String valueName = arrayTextNew.get(mappedType + offset);
        // Rain gets its legend with the window sum below.
        if (whichGraph != 2) {
            String infoUnitText = String.format(Locale.ENGLISH, "%s (%s)", valueName, arrayUnitsStr.get(mappedType + offset));
            footerLayer.insertElementByString(String.format(Locale.ENGLISH, "%s%s", infoText, infoUnitText));
        }

        // Min/Max erstellen:
        float minValueFloat = 0.0f;
        float maxValueFloat = 1.0f;
        ArrayList<MeasurementDrawRecord> arrayProcessedMeasurements = new ArrayList<MeasurementDrawRecord>();

        RMVirtualDeviceMeasurementRecord minValueRec = null;
        RMVirtualDeviceMeasurementRecord maxValueRec = null;

        // Nothing is drawn when the window starts past the end of the merged data.
        if (arrayPseudoMeasurementsRising.size() > startIndex) {
            // Rain legend: sum of positive values in the window and the rate of one click per
            // shortest tick time found there.
            if (mappedType == 2 && showOutdoorValues == true) {
                float summaryValue = 0f;
                float value;

                // Loop through all measurements in the recorded data
                for (int i = startIndex; i < arrayPseudoMeasurementsRising.size(); i++) {
                    RMVirtualDeviceMeasurementRecord currentRecord = arrayPseudoMeasurementsRising.get(i);
                    if ((currentRecord.ts >= utcSeconds) &&
                            (currentRecord.ts <= utcSecondsStop)) {
                        value = getValueForPosition(mappedType, currentRecord);
                        if (value > 0) {
                            summaryValue += value;
                        }

                        if (currentRecord.ts > utcSecondsStop) {
                            // Schleife wird verlassen, da der Zeitpunkt,
                            // der momentan am rechten Rand des Anzeige-Fensters
                            // steht bereits erreicht wurde.
                            // Alle weiteren Records werden ignoriert.

                            break;
                        }
                    }
                }

                // DIREKT UMRECHNEN IN ANZAHL REGENTICKS
                float minSecondsPerTick = new RMRainSensorMeasurementRecord().getMinimumTickTimeForRange(arrayProcessedRangeRecRain, utcSeconds, utcSecondsStop);

                // Rate per second of one click over the shortest tick interval.
                float ftz = RMGlobalData.RAIN_SENSOR_CLICK_IN_MM / minSecondsPerTick;
                String mmStepsStr;

                if (GlobalData.setting_Units_use_mm == false) {
                    ftz *= Units.getInchFromMM(1);
                    mmStepsStr = String.format(Locale.ENGLISH, "%%.2f%%s");
                } else {
                    mmStepsStr = String.format(Locale.ENGLISH, "%%.1f%%s");
                }

                String mmStr = String.format(Locale.ENGLISH, " %s/h", arrayUnitsStr.get(2));

                String maxInfoStr = String.format(Locale.ENGLISH, mmStepsStr, ftz,
                        mmStr);

                currentLayer.processedParameterArray.add(currentLayer.lineColor);
                String stringValue2 = GlobalData.getFormattedValueString(
                        mappedType, arrayFormatScrollStr, summaryValue);

                footerLayer.insertElementByString(String.format(Locale.ENGLISH, "%s%s: %s %s",
                        infoText, valueName,
                        stringValue2,
                        arrayUnitsStr.get(mappedType)));

                infoText = getFormatInfoString(whichGraph, fontFactor, fontSizeYScale);
                footerLayer.insertElementByString(String.format(Locale.ENGLISH, "%sMAX: %s", infoText, maxInfoStr));

            }

            // Collects the window's values as draw points and tracks their min and max.
            for (int i = startIndex; i < arrayPseudoMeasurementsRising.size(); i++) {
                RMVirtualDeviceMeasurementRecord currentRecord = arrayPseudoMeasurementsRising.get(i);
                if ((currentRecord.ts > utcSecondsStop) ||
                        (currentRecord.ts < utcSeconds)) {
                    continue;
                }

                if (currentRecord.ts > utcSecondsStop) {
                    // Schleife wird verlassen, da der Zeitpunkt,
                    // der momentan am rechten Rand des Anzeige-Fensters
                    // steht bereits erreicht wurde.
                    // Alle weiteren Records werden ignoriert.

                    break;
                }

                // stellt ein Measurement eines einzelnen Zeitpunkts dar
                MeasurementDrawRecord tempRecord = new MeasurementDrawRecord();
                tempRecord.x = currentRecord.ts;
                tempRecord.y = getValueForPosition(mappedType, currentRecord);
                // Direction is mirrored (15 - value) to match the reversed scale; -1 counts as
                // missing.
                if (mappedType == 3) { // swap y-Value for wind direction
                    if (tempRecord.y != -1) { // not set
                        tempRecord.y = 15 - tempRecord.y;
                    } else {
                        tempRecord.y = MISSING_FLOAT_VALUE;
                    }
                }
                // Values equal to these two codes or missing are not drawn.
                if ((tempRecord.y == 0xAA0A) ||
                        (tempRecord.y == 0xFF0F) ||
                        tempRecord.y == MISSING_FLOAT_VALUE) {
                    continue; // skip this record because missing value
                }
                arrayProcessedMeasurements.add(tempRecord);
                // The first point sets both extremes.
                if (minValueRec == null) { // first overall record
                    minValueRec = currentRecord;
                    maxValueRec = minValueRec;
                    minValueFloat = tempRecord.y;
                    maxValueFloat = tempRecord.y;
                } else {
                    if (tempRecord.y < minValueFloat) {
                        minValueFloat = tempRecord.y;
                        minValueRec = currentRecord;
                    }
                    if (tempRecord.y > maxValueFloat) {
                        maxValueFloat = tempRecord.y;
                        maxValueRec = currentRecord;
                    }
                }
            }
        }

        if ((minValueRec != null) && (maxValueRec != null)) {
            currentLayer.processedParameterArray.add(currentLayer.lineColor);

            infoText = getFormatInfoString(whichGraph, fontFactor, fontFactor);

            String minValueString = GlobalData.getFormattedValueString(
                    mappedType,
                    arrayFormatScrollStr,
                    minValueFloat);

            String maxValueString = GlobalData.getFormattedValueString(
                    mappedType,
                    arrayFormatScrollStr,
                    maxValueFloat);

            // No MIN/MAX text for rain and direction.
            if ((mappedType != 2) && (mappedType != 3)) {
                footerLayer.insertElementByString(String.format("%sMIN:%s|MAX:%s",
                        infoText,
                        minValueString,
                        maxValueString));
            }
            // Mode 1 also draws horizontal lines at min and max.
            if (arrayShowMeasurementsVirtualDevice[whichGraph] == 1) { // only if drawMode is STANDARD

                Point actPoint = currentLayer.convertValueToPixel(0, minValueFloat);
                currentLayer.insertElementByString(String.format(Locale.ENGLISH, "l;%d;%d;%d;%d;1",
                        (int) (DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scaleFactor),
                        (int) actPoint.y,
                        (int) (currentLayer.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scaleFactor),
                        (int) actPoint.y));

                actPoint = currentLayer.convertValueToPixel(0, maxValueFloat);
                currentLayer.insertElementByString(String.format(Locale.ENGLISH, "l;%d;%d;%d;%d;1",
                        (int) (30 * scaleFactor),
                        (int) actPoint.y,
                        (int) (currentLayer.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scaleFactor),
                        (int) actPoint.y));
            }
        }

        // Smoothing half-width for this pass.
        int filterMode = nFilter;

        // Raw drawing when unfiltered, and always for rain and direction: points in hour mode,
        // lines otherwise, dots for direction, bars for rain.
        if (((filterMode == 0) || (whichGraph == 2) || (whichGraph == 3))
                && (arrayShowMeasurementsVirtualDevice[whichGraph] > 0)) {

            if (whichGraph != 2) {
                if (whichGraph != 3) {
                    if (scaleMode == 2) {
                        multiDraw.drawMeasurements(whichGraph, arrayProcessedMeasurements, true, scaleFactor);
                    } else {
                        currentLayer.insertElementByString(String.format(Locale.ENGLISH, "s;%d;", (int) (1 * scaleFactor)));
                        multiDraw.drawMeasurementsLine(whichGraph, arrayProcessedMeasurements, true, scaleFactor);
                        currentLayer.insertElementByString("s;1;"); /* reset line-width to "1" pixel (default) line-width for subsequent strokes */
                    }
                } else {
                    multiDraw.drawMeasurementsDots(whichGraph, arrayProcessedMeasurements, true, scaleFactor);
                }
            } else { // precipitation
                int screenWidthInSecondsThreshold = SCREEN_WIDTH_DAY;

                // Wider than a day: hourly buckets as bars 56 minutes wide; up to a day: merged
                // values with 6-minute bars.
                if (screenWidthInSeconds > screenWidthInSecondsThreshold) {
                    Point actPoint = currentLayer.convertValueToPixel(2 * 60, 0);
                    Point pointNextBarX = currentLayer.convertValueToPixel(58 * 60, 0);
                    float deltaX =  pointNextBarX.x - actPoint.x; // offset of bars next to each other

                    ArrayList<MeasurementDrawRecord> processedMeasurementRecordsRain = new ArrayList<MeasurementDrawRecord>();

                    for (int i = 0; i < arrayProcessedRainRec.size(); i++) {
                        RMRainSensorRangeRecord rainRecord = arrayProcessedRainRec.get(i);
                        if (rainRecord.tsStop >= utcSeconds && rainRecord.tsStart <= utcSecondsStop) {
                            MeasurementDrawRecord measurementRecordRain = new MeasurementDrawRecord();
                            measurementRecordRain.x = rainRecord.tsStart;
                            measurementRecordRain.y = rainRecord.v * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM; // 0.258 mm/tick

                            processedMeasurementRecordsRain.add(measurementRecordRain);
                        }
                    }

                    multiDraw.drawMeasurementsRects(whichGraph, processedMeasurementRecordsRain,true
                            ,deltaX
                            ,utcSeconds
                            ,utcSecondsStop
                            ,0
                            ,scaleFactor);
                } else {
                    // Bar width of 6 minutes in pixels.
                    Point actPoint = currentLayer.convertValueToPixel(0 * 60, 0);
                    Point pointNextBarX = currentLayer.convertValueToPixel(6 * 60, 0);
                    float deltaX =  pointNextBarX.x - actPoint.x; // offset of bars next to each other

                    multiDraw.drawMeasurementsRects(whichGraph, arrayProcessedMeasurements,false
                            ,deltaX
                            ,utcSeconds
                            ,utcSecondsStop
                            ,-190 // offset
                            ,scaleFactor);
                }

            }
            // Count of raw points drawn.
            nrFilteredData = arrayProcessedMeasurements.size();
        }

        // Filter aktiv?
        if(arrayShowMeasurementsVirtualDevice[whichGraph] > 0) {
            currentLayer.processedParameterArray.add(currentLayer.lineColor);
        } else {
            currentLayer.processedParameterArray.add(currentLayer.dotColor);
        }
        // Moving average over 2 * filterMode + 1 neighbours, clamping at both ends: with N=3 the
        // first point averages points 0, 0 and 1.
        if (filterMode >= 1 && whichGraph != 2 && whichGraph != 3) {
            currentLayer.insertElementByString("c;1;1;1;0.3");
            ArrayList<MeasurementDrawRecord> filteredMeasurementRecords = new ArrayList<MeasurementDrawRecord>();
            for (int i = 0; i < arrayProcessedMeasurements.size(); i++) {
                float valueFloat = 0;
                // Neighbours beyond the ends repeat the first or last point.
                for (int j = -filterMode; j <= filterMode; j++) {
                    MeasurementDrawRecord actFilterRecord;
                    if (i + j < 0) {
                        actFilterRecord = arrayProcessedMeasurements.get(0);
                    } else {
                        if (i + j < arrayProcessedMeasurements.size()) {
                            actFilterRecord = arrayProcessedMeasurements.get(i + j);
                        } else {
                            actFilterRecord = arrayProcessedMeasurements.get(arrayProcessedMeasurements.size() - 1);
                        }
                    }
                    valueFloat = valueFloat + actFilterRecord.y;
                }
                MeasurementDrawRecord currentRecord = arrayProcessedMeasurements.get(i);

                MeasurementDrawRecord tempRecord = new MeasurementDrawRecord();
                tempRecord.x = currentRecord.x;
                // Points equal to the codes or missing keep their raw value.
                if (currentRecord.y != 0xAA0A &&
                        currentRecord.y != 0xFF0F &&
                        currentRecord.y != MISSING_FLOAT_VALUE) {
                    tempRecord.y = valueFloat / (2 * filterMode + 1);
                } else {
                    tempRecord.y = currentRecord.y; // ignore inserted missing-values
                }

                filteredMeasurementRecords.add(tempRecord);
            }
            if (arrayShowMeasurementsVirtualDevice[whichGraph] > 0) {
                if (scaleMode == 2) {
                    multiDraw.drawMeasurements(whichGraph, filteredMeasurementRecords, true, scaleFactor);
                } else {
                    currentLayer.insertElementByString(String.format(
                            Locale.ENGLISH,
                            "s;%d;",
                            (int) (1 * scaleFactor)));
                    multiDraw.drawMeasurementsLine(whichGraph, filteredMeasurementRecords, true, scaleFactor);
                    currentLayer.insertElementByString("s;1;"); /* reset line-width to "1" pixel (default) line-width for subsequent strokes */
                }

                nrFilteredData = filteredMeasurementRecords.size();
            }
        }
        currentLayer.insertElementByString("u;");
    }


// Show draw view scale and info

    String getFormatScaleString(int index, float x, float y) {


        // Builds the "t;x;y;size;align;" prefix of a scale label; parameter x is the label's
        // vertical position and y its font size, while the horizontal position depends on the
        // slot: 0 at the left edge, 1 in the left frame, 2, 3 and indoor 4 at the right edge, 5
        // slightly inside it. Outdoor slot 4 gets an empty prefix.
        String text = "";

        float MagicHistoryScale = GlobalData.getMagicDrawScale(this);
        float histScale = MagicHistoryScale * getMasterScale();
        final float w = multiDraw.drawFrameWidth;

        if (index == 0)
            text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;l;", 1f, (int) x, (int) y);

        if (index == 1)
            text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;l;", DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE / 2f * histScale + 1f, (int) x, (int) y);

        if (index == 2)
            text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", w - 1f, (int) x, (int) y);

        if (index == 3) {
            text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", w - 1f, (int) x, (int) y);
        }

        if (index == 4 && !showOutdoorValues)
            text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", w - 1f, (int) x, (int) y);

        if (index == 5) {
            if (showOutdoorValues)
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", w - 1f - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * 0.65 * histScale, (int) x, (int) y);
            else
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", w - 1f - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE / 2f * histScale, (int) x, (int) y);
        }


        return text;
    }


// Show entered parameter

    String getFormatInfoString(int index, float x, float y) {

        // Same prefix for centred legend texts in the header row. Outdoor mode spreads five
        // columns in the order 0, 1, 2, 5, 4; indoor four columns 0, 1, 5, 4, with no column for
        // rain.
        String text = "";

        getMasterScale();

        final float w = multiDraw.drawFrameWidth;

        // Example: width 1000 gives delta 199, so slots 0, 1, 2, 5, 4 are centred at 100.5, 301,
        // 500, 699 and 899.5.
        if (showOutdoorValues) {
            float delta = w / 5f - 1f;		// -1 as safe distance to border

            if (index == 0)
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", 1f + delta / 2f, (int) x, (int) y);

            if (index == 1)
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", w / 2f - delta, (int) x, (int) y);

            if (index == 2)
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", w / 2f, (int) x, (int) y);

            if (index == 5)
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", w / 2f + delta, (int) x, (int) y);

            if (index == 4)
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", w - 1f - delta / 2f, (int) x, (int) y);
        } else {
            float delta = w / 4f - 1f;		// -1 as safe distance to border

            if (index == 0)
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", 1f + delta / 2f, (int) x, (int) y);

            if (index == 1)
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", w / 2f - delta / 2f, (int) x, (int) y);

            if (index == 5)
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", w / 2f + delta / 2f, (int) x, (int) y);

            if (index == 4)
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", w - 1f - delta / 2f, (int) x, (int) y);
        }
        return text;
    }


// Orientation changed

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Exceptions in the orientation handling are logged and shown on the error page.
        super.onConfigurationChanged(newConfig);

        try {

            // Checks the orientation of the screen
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                orientationChangedVirtualDevice(newConfig);

            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

                orientationChangedVirtualDevice(newConfig);

            }

        } catch (Exception exception) {

            RMDbgLog.e("RMINFO", "VirtualDevice: onConfigurationChanged Exception: " + exception.getMessage());
            GlobalData.showErrorPage(false, "VirtualDevice: onConfigurationChanged Exception: " + exception.toString(), this);
        }

    }

// Orientation changed

    void orientationChangedVirtualDevice(Configuration newConfig) {

        // Landscape without chart: builds it now and once more after the next layout. Portrait
        // with chart: shows the list again, fades the chart out over 1 s, then tears it down with
        // its slider.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RMDbgLog.i("RMINFO", "VirtualDevice: Landscape mode");

            // All six layers are shown again on each new landscape entry.
            if (!multiDrawVisible) {
                masterZoomScale = GlobalData.setMagicScreenScaler(this, linearLayoutMain, true, false);

                arrayShowMeasurementsVirtualDevice[0] = 2;
                arrayShowMeasurementsVirtualDevice[1] = 2;
                arrayShowMeasurementsVirtualDevice[2] = 2;
                arrayShowMeasurementsVirtualDevice[3] = 2;
                arrayShowMeasurementsVirtualDevice[4] = 2;
                arrayShowMeasurementsVirtualDevice[5] = 2;

                showValues = true;

                initMultiDraw(true, "orientationChangedVirtualDevice");

                // The main layout is sized for landscape only after the next layout pass.
                ViewTreeObserver vto = linearLayoutMain.getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            linearLayoutMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            RMDbgLog.i("RMINFO", "VirtualDevice: Obersever resize main width " + linearLayoutMain.getWidth() + " height " + linearLayoutMain.getHeight());

                            // Runs once; the chart is already marked visible, so this call only
                            // updates ranges and redraws with the laid-out size.
                            initMultiDraw(true, "orientationChangedHistory");

                            multiDraw.setAlpha(1);

                            multiDrawVisible = true;
                        }
                    });

                }
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RMDbgLog.i("RMINFO", "VirtualDevice: Portrait mode");

            // Teardown happens only when a chart exists.
            if (multiDrawVisible) {
                masterZoomScale = GlobalData.setMagicScreenScaler(this, linearLayoutMain, true, false);

                // Show main view
                findViewById(R.id.RMVirtualDeviceStart_Main_Layout2).setVisibility(View.VISIBLE);

                fadeoutCounter = -1;

                Animation fadeout = new AlphaAnimation(1.0f, 0.0f);

                fadeout.setInterpolator(new LinearInterpolator());
                fadeout.setDuration(1000);

                AnimationSet animation = new AnimationSet(true); // true -> share interpolator
                animation.setStartOffset(0);
                // Keeps the chart invisible until it is removed.
                animation.setFillAfter(true);
                animation.addAnimation(fadeout);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hide draw view
                        multiDrawVisible = false;

                        // Deinitialize multi draw
                        multiDraw.multiDrawViewDeInit();
                        // Remove draw view
                        multiDraw.removeAllViews();
                        ((RelativeLayout) findViewById(R.id.RMVirtualDeviceStart_Main_Relative_Layout)).removeView(multiDraw);
                        multiDraw = null;
                        SGD = null;

                        if (sliderDrawView != null) {
                            sliderDrawView.setOnSeekBarChangeListener(null);
                            if (layoutSlider != null)
                                layoutSlider.removeView(sliderDrawView);
                            sliderDrawView = null;
                            layoutSlider = null;
                        }
                    }
                });
                // Teardown runs in the animation's end callback.
                multiDraw.startAnimation(animation);

            }
        }
        RMDbgLog.i("RMINFO", "VirtualDevice: Changed orientation");
    }

// Pan handler

    void panHandler(float x, float y) {

        // Only y is scaled here; x arrives already mapped to the chart bitmap.
        y *= scalePanHandler;

        if (multiDraw != null) {

            // Value mode moves the value box; scroll mode hands the touch to updateScrolling.
            if (showValues) {

                drawScrollX = x;
                drawScrollY = y;
                if ((x >= 0) && (x < multiDraw.infoLayer.width)) {
                    RMDbgLog.i("RMINFO", "VirtualDevice: " + String.format("X %4.1f, Y %4.1f", x, y));

                    updateMeasurementInfo(x, y);

                } else {
                    // A touch outside the layer hides the box after the fade.
                    drawScrollX = -1;
                    fadeoutCounter = FADEOUT_TIME;
                }

            } else
                updateScrolling(x, y);
        }

    }


    /**
     * Redraws the value box: finds the first merged record at or after the touched time, draws a
     * red vertical line there, a box beside the finger (right of it in the left half, left of it
     * otherwise), the record time, and for each shown layer a short marker on its scale and its
     * value text.
     */
    void updateMeasurementInfo(float indoorX, float indoorY) {
        float masterScale = getMasterScale();
        float magicDrawScale = GlobalData.getMagicDrawScale(this);
        float finalScale = masterScale * magicDrawScale;
        // The info layer is cleared and recreated before new commands.
        multiDraw.infoLayer.insertElementByString("c;0;0;0;0");
        multiDraw.infoLayer.insertElementByString("d"); // destroy layer
        multiDraw.infoLayer.insertElementByString("n"); // create layer
        multiDraw.infoLayer.insertElementByString("c;1.0;0.0;0.0;1");
        // line height
        float lineHeight = 14.0f * finalScale;
        float fontSize = 14.0f * finalScale;
        // measurement box -width
        float boxWidth = 80.0f * finalScale;
        // keep indoorX away from the layer edges
        if (indoorX < 30)
            indoorX = 30;
        else if (indoorX > multiDraw.infoLayer.width - 30)
            indoorX = multiDraw.infoLayer.width - 30;
        // find the ts for time
        float ts = (long) multiDraw.infoLayer.convertXPixelToValue((double) indoorX);
        // One box line per measurement plus one for the time.
        int nrOfMesVd = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
        // measurement box - nrOfVisibleMeasurements
        float boxHeight = (nrOfMesVd + 1) * lineHeight;
        // Box top lies a third of the frame height above the finger.
        float boxYTop = indoorY - multiDraw.drawFrameHeight / 3;
        // find the first measurement at or after ts
        for (int measurementIndex = startMeasurementIndex; measurementIndex < arrayPseudoMeasurementsRising.size(); measurementIndex++) {
            // The search starts at the chart's start index; records are in rising time.
            RMVirtualDeviceMeasurementRecord record = arrayPseudoMeasurementsRising.get(measurementIndex);
            if (record.ts >= ts) {
                // found - draw vertical line
                // find the graph values
                RMRemoteDrawView drawView = multiDraw.arrayGraphs.get(0);
                float value1 = getValueForPosition(0, record);
                Point pixelIndoor1 = drawView.convertValueToPixel(record.ts, value1);
                // draw the line
                multiDraw.infoLayer.insertElementByString("c;1;0;0;1");
                String str = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f",
                        Float.valueOf(pixelIndoor1.x),
                        Float.valueOf(0.0f),
                        Float.valueOf(pixelIndoor1.x),
                        Float.valueOf(multiDraw.infoLayer.height));
                multiDraw.infoLayer.insertElementByString(str);
                multiDraw.infoLayer.insertElementByString("c;0.2;0.2;0.2;0.8");
                // draw an ellisis right of indoorX, indoorY
                if (indoorX < multiDraw.infoLayer.width / 2.0f) {
                    // Left half: box right of the finger.
                    str = String.format(Locale.ENGLISH, "e;%.1f;%.1f;%.1f;%.1f;1",
                            Float.valueOf(indoorX + boxWidth / 4),
                            Float.valueOf(boxYTop),
                            Float.valueOf(boxWidth),
                            Float.valueOf(boxHeight));
                } else {
                    // draw an ellisis left of indoorX, indoorY
                    str = String.format(Locale.ENGLISH, "e;%.1f;%.1f;%.1f;%.1f;1",
                            Float.valueOf(indoorX - 1.25f * boxWidth),
                            Float.valueOf(boxYTop),
                            Float.valueOf(boxWidth),
                            Float.valueOf(boxHeight));
                }
                multiDraw.infoLayer.insertElementByString(str);
                multiDraw.infoLayer.insertElementByString("c;1;0;0;1");
                // Time
                String timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(record.ts);
                if (indoorX < multiDraw.infoLayer.width / 2.0f)
                    str = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;l;%s",
                            indoorX + 1.25 * boxWidth,
                            boxHeight / 2.0f + boxYTop + lineHeight / 2.0f,
                            Float.valueOf(fontSize),
                            timeStr);
                else
                    str = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;r;%s",
                            indoorX - 1.25 * boxWidth,
                            boxHeight / 2.0f + boxYTop + lineHeight / 2.0f,
                            Float.valueOf(fontSize),
                            timeStr);
                multiDraw.infoLayer.insertElementByString(str);
                // draw every measurement
                for (int i = 0; i < nrOfMesVd; i++) {
                    // Box row order differs from layer order; the two swap tables map row to value
                    // index and value index to layer.
                    int dereferencedCurrentLine = swapPositionForTypeEllipse(i);
                    // get the graph
                    int graphIndex = swapPositionForType(dereferencedCurrentLine);
                    // draw only if measurement is in MV
                    if (arrayShowMeasurementsVirtualDevice[graphIndex] <= 0)
                        continue;
                    RMRemoteDrawView drawView1 = multiDraw.arrayGraphs.get(graphIndex);
                    RMRemoteDrawView drawView2 = multiDraw.arrayGraphs.get(graphIndex);
                    ColorRecord colorRec = null;
                    colorRec = new ColorRecord();
                    colorRec.r = drawView1.baseColor.r;
                    colorRec.g = drawView1.baseColor.g;
                    colorRec.b = drawView1.baseColor.b;
                    colorRec.a = 0.4f;
                    multiDraw.infoLayer.processedParameterArray.add(colorRec);
                    // find x and y - for our measurement
                    float value;
                    // Rain comes from merged records up to a day and from hourly buckets for wider
                    // windows.
                    if (dereferencedCurrentLine == 2) {
                        if (screenWidthInSeconds <= SCREEN_WIDTH_DAY)
                            value = getValueForPosition(dereferencedCurrentLine, record);
                        else
                            value = getValueForRainRange(dereferencedCurrentLine, record);
                    } else {
                        value = getValueForPosition(dereferencedCurrentLine, record);
                    }
                    // Direction is mirrored like on the chart; -1 becomes missing.
                    if (dereferencedCurrentLine == 3) {
                        if (value != -1.0f)
                            value = 15.0f - value;
                        else
                            value = MISSING_FLOAT_VALUE;
                    }
                    // Markers are drawn 5 px thick, then the width returns to 1.
                    multiDraw.infoLayer.insertElementByString("s;5.0");
                    Point pixelIndoor2;
                    // Rain uses the logarithmic mapping of its layer.
                    if ((dereferencedCurrentLine == 2)) {
                        // rain is logarithmically
                        pixelIndoor2 = drawView2.convertValueToPixelLogarithmic(record.ts, value);
                    } else
                        pixelIndoor2 = drawView2.convertValueToPixel(record.ts, value);
                    // draw a marker line on the scale of the value
                    switch (dereferencedCurrentLine) {
                        case 0:
                            str = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f",
                                    Float.valueOf(0.0f),
                                    Float.valueOf(pixelIndoor2.y),
                                    Float.valueOf(DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale / 2.0f),
                                    Float.valueOf(pixelIndoor2.y));
                            break;
                        case 1:
                            str = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f",
                                    Float.valueOf(DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale / 2.0f),
                                    Float.valueOf(pixelIndoor2.y),
                                    Float.valueOf(DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale),
                                    Float.valueOf(pixelIndoor2.y));
                            break;
                        case 2: // fall through
                        case 3:
                            // no line for rain and wind, the last text element is inserted again
                            break;
                        case 4:
                            if (showOutdoorValues)
                                str = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f",
                                        Float.valueOf(multiDraw.infoLayer.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale),
                                        Float.valueOf(pixelIndoor2.y),
                                        Float.valueOf(multiDraw.infoLayer.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE / 2.0f * finalScale),
                                        Float.valueOf(pixelIndoor2.y));
                            else
                                str = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f",
                                        Float.valueOf(multiDraw.infoLayer.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE / 2.0f * finalScale),
                                        Float.valueOf(pixelIndoor2.y),
                                        Float.valueOf(multiDraw.infoLayer.width),
                                        Float.valueOf(pixelIndoor2.y));
                            break;
                        case 5:
                            str = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f",
                                    Float.valueOf(multiDraw.infoLayer.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale / 2.0f),
                                    Float.valueOf(pixelIndoor2.y),
                                    Float.valueOf(multiDraw.infoLayer.width),
                                    Float.valueOf(pixelIndoor2.y));
                            break;
                    }
                    multiDraw.infoLayer.insertElementByString(str);
                    multiDraw.infoLayer.insertElementByString("s;1.0");
                    // draw description and value
                    colorRec = new ColorRecord();
                    colorRec.r = drawView1.baseColor.r;
                    colorRec.g = drawView1.baseColor.g;
                    colorRec.b = drawView1.baseColor.b;
                    colorRec.a = 1.0f;
                    multiDraw.infoLayer.processedParameterArray.add(colorRec);
                    String text;
                    // Indoor mode uses format and unit entries two further for slots 4 and 5.
                    int divideBy = 0;
                    if ((!showOutdoorValues)) {
                        if ((dereferencedCurrentLine == 4) || (dereferencedCurrentLine == 5)) {
                            divideBy = 2;
                        }
                    }
                    // Direction shows its name, not a number.
                    if (dereferencedCurrentLine != 3) {
                        text = GlobalData.getFormattedValueString(divideBy + dereferencedCurrentLine, arrayFormatScrollStr, value) + arrayUnitsStr.get(divideBy + dereferencedCurrentLine);
                    } else {
                        // wind direction
                        text = new RMWindmeterMeasurementRecord().getDirectionString(record.mesRecWind.wd);
                    }
                    // Rain and direction have no text in indoor mode.
                    if ((!showOutdoorValues) && ((dereferencedCurrentLine == 2) || (dereferencedCurrentLine == 3))) {
                        text = "";
                    }
                    if (indoorX < multiDraw.infoLayer.width / 2.0f) {
                        // text starts at the left or right of value
                        str = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%d;c;%s", indoorX + 0.75 * boxWidth, boxYTop + ((float) i + 0.5) * lineHeight, (int) lineHeight, text);
                    } else {
                        str = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%d;c;%s", indoorX - 0.75 * boxWidth, boxYTop + ((float) i + 0.5) * lineHeight, (int) lineHeight, text);
                    }
                    multiDraw.infoLayer.insertElementByString(str);
                }
                break;
            }
        }
        multiDraw.infoLayer.insertElementByString("u"); // update layer
    }

    /**
     * Scrolls while the finger stays in a side frame: each call moves by (depth into the frame /
     * 7) steps of 1/24 window. Left stops at the first merged record; right stops at the
     * first-init edge and snaps to it. Called every 250 ms in value mode and from updateScrolling.
     */
    void scrollLeftRight() {
        float magicDrawScale = GlobalData.getMagicDrawScale(this);
        float masterScale = getMasterScale();
        float finalScale = masterScale * magicDrawScale;
        int customBrp = (int) (DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale);
        // Step is 1/24 of the window: 3600 s in day mode.
        int nextScreenWidthInSeconds = screenWidthInSeconds / 24;
        // Only touches with x > 0 and y below 50 px can scroll, and only once there are
        // measurements and a slider.
        if (drawScrollX > 0 && drawScrollY > 50.0f && arrayPseudoMeasurementsRising.size() > 0 && sliderDrawView != null) {
            // Needs a touch below y 50, merged data and a slider.
            if ((drawScrollX < customBrp) || (drawScrollX >= multiDraw.infoLayer.width - customBrp)) {
                long utcSecondsHistStart = utcSeconds;
                if (arrayPseudoMeasurementsRising.size() > 0)
                    utcSecondsHistStart = arrayPseudoMeasurementsRising.get(0).ts;
                // scroll left
                if (drawScrollX < customBrp) {
                    // Example: frame 45 px, finger at x 10: (45 - 10) / 7 = 5 steps, 18000 s in
                    // day mode.
                    int deltaTimeScroll = (int) ((DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale - drawScrollX) / 7.0f);
                    long deltaTimeForScroll = deltaTimeScroll * nextScreenWidthInSeconds;
                    long utcSecondsAtStartMeasurement = arrayPseudoMeasurementsRising.get(0).ts;
                    // move the time window to earlier measurements
                    if (utcSeconds >= utcSecondsAtStartMeasurement - deltaTimeForScroll) {
                        RMDbgLog.i("RMINFO", "VirtualDevice: Scroll left");
                        utcSeconds -= deltaTimeForScroll;
                        utcSecondsStop -= deltaTimeForScroll;
                        // The listener is detached while setting progress so sliderAction does not
                        // run another redraw.
                        sliderDrawView.setOnSeekBarChangeListener(null);
                        // Slider position in hours since the first merged record.
                        sliderDrawView.setProgress((int) ((utcSeconds - utcSecondsHistStart) / 3600));
                        sliderSetOnSeekBarChangeListener();
                        initMultiDraw(false, "scroll left");
                        if (showValues)
                            updateMeasurementInfo(drawScrollX, drawScrollY);
                    }
                } else {
                    // scroll right, one step at most
                    int deltaTimeScroll = (int) ((drawScrollX - (multiDraw.infoLayer.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale)) / 7.0f);
                    if (deltaTimeScroll > 0) {
                        long deltaTimeForScroll = deltaTimeScroll * nextScreenWidthInSeconds;
                        // Right scroll only while the full step fits before the first-init edge.
                        if (utcSecondsStop < utcSecondsStopFirstInit - deltaTimeForScroll) {
                            // move the time window to later measurements
                            RMDbgLog.i("RMINFO", "VirtualDevice: Scroll right");
                            utcSeconds += deltaTimeForScroll;
                            utcSecondsStop += deltaTimeForScroll;
                            sliderDrawView.setOnSeekBarChangeListener(null);
                            sliderDrawView.setProgress((int) ((utcSeconds - utcSecondsHistStart) / 3600));
                            sliderSetOnSeekBarChangeListener();
                            initMultiDraw(false, "scroll right");
                            if (showValues)
                                updateMeasurementInfo(drawScrollX, drawScrollY);
                        } else {
                            // Otherwise snaps the window to end at that edge once.
                            if (utcSecondsStop != utcSecondsStopFirstInit) {
                                utcSecondsStop = utcSecondsStopFirstInit;
                                utcSeconds = utcSecondsStopFirstInit - screenWidthInSeconds;
                                initMultiDraw(false, "scroll right 2");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Drag handling in scroll mode: vertical drags over a layer's side frame shift it by
     * yScaleFactor each 10 px; horizontal drags beyond one stripe width step the window by placing
     * a virtual touch in the right or left frame for scrollLeftRight.
     */
    void updateScrolling(float x, float y) {
        GlobalData.getMagicDrawScale(this);
        getMasterScale();
        int nrOfMeasurements = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
        {
            // deltaScroll
            boolean somethingWasScrolled = false;
            // Upward movement increases yDeltaScroll.
            if (yIsScrolling)
                yDeltaScroll += yLastValue - y;
            else {
                yDeltaScroll = 0.0f;
                yIsScrolling = true;
            }
            yLastValue = y;
            if (xIsScrolling)
                xDeltaScroll += xLastValue - x;
            else
            {
                xDeltaScroll = 0.0f;
                xIsScrolling = true;
            }
            xLastValue = x;
            // Only layers 0, 1, 4 and 5 have a scroll area.
            for (int i = 0; i < nrOfMeasurements; i++) {
                // first find the right measurement
                if (isInScrollYRange(i, x, y)) {
                    // More than 10 px of accumulated drag moves the layer by one step.
                    if (yDeltaScroll > 10)
                    {
                        arrayYOffsets[i] += yScaleFactor; // -scroll down
                        initMultiDraw(false, "panHandler");
                        // scroll the draw view
                        somethingWasScrolled = true;
                    }
                    else if (yDeltaScroll < -10)
                    {
                        arrayYOffsets[i] -= yScaleFactor; // +scroll up
                        initMultiDraw(false, "panHandler");
                        // scroll the draw view
                        somethingWasScrolled = true;
                    }
                }
            }
            // The accumulator restarts after a shift.
            if (somethingWasScrolled)
                yDeltaScroll = 0.0f;
            if (isInScrollXRange(x, y)) {
                // Dragging left (x decreasing) grows xDeltaScroll and scrolls toward newer data.
                if (xDeltaScroll > widthBackgroundStripes)
                {
                    // One stripe width is consumed per step; y 100 satisfies the y > 50 check in
                    // scrollLeftRight.
                    xDeltaScroll -= widthBackgroundStripes;
                    // try scroll right
                    drawScrollY = 100.0f;
                    drawScrollX = multiDraw.infoLayer.width - multiDraw.draw_frame_left_right + 10.0f;
                    scrollLeftRight();
                    // The virtual touch is moved out of the frame zone afterwards.
                    drawScrollX = multiDraw.infoLayer.width - multiDraw.draw_frame_left_right - 10.0f;
                } else if (xDeltaScroll < -widthBackgroundStripes) {
                    xDeltaScroll += widthBackgroundStripes;
                    // try scroll left
                    drawScrollY = 100.0f;
                    drawScrollX = multiDraw.draw_frame_left_right - 10.0f;
                    scrollLeftRight();
                    drawScrollX = multiDraw.draw_frame_left_right + 10.0f;
                }
            }
        }
    }


    // check if scroll pos is in y scroll range
    boolean isInScrollYRange(int positionInArray, float x, float y)
    {
        // Left frame halves select layers 0 (outer) and 1 (inner); the right frame selects 4 and 5
        // together; rain and direction cannot be shifted.
        boolean retVal = false;
        float masterScale = getMasterScale();
        float magicDrawScale = GlobalData.getMagicDrawScale(this);
        float finalScale = masterScale * magicDrawScale;
        // calculate info width
        float infoWidth = multiDraw.infoLayer.width;
        switch (positionInArray)
        {
            case 0: // outer half of the left frame
                if ((x >= 0) && (x < DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale/2.0f))
                    return true;
                break;
            case 1: // inner half of the left frame
                if ((x >= DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale/2.0f) && (x < DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale))
                    return true;
                break;
            case 4: // fall through
            case 5:
                if ((x >= infoWidth - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale) && (x < infoWidth))
                    return true;
                break;
            case 2: // fall through
            case 3:
                break;
        }
        return retVal;
    }


    float getDensityViewScale() {
        // Display density of the resources.
        return getResources().getDisplayMetrics().density;
    }

    float getMasterScale() {
        // Chart scale; starts at 1 and shrinks with failed layer adds.
        float dScale = this.multidrawScale * 1.0f;
        return dScale;
    }


    /**
     * Sums rain into consecutive buckets of bucketMinutes each, from the timestamp at
     * firstPseudoIndex up to utcSecondsStop. The single index walks forward across all buckets, so
     * arrayPseudoMeasurementsRising must be sorted by ascending ts or values land in the wrong
     * bucket.
     */
    void createRainMeasurements(int bucketMinutes, int firstPseudoIndex) {

        // Buckets run from the record at firstPseudoIndex to the right window edge.
        int arrayPseudoMeasurementsRisingSize = arrayPseudoMeasurementsRising.size();
        long startTS = 0;
        long stopTS = 0;
        // Without merged records start and stop stay 0, so no buckets are made.
        if (arrayPseudoMeasurementsRisingSize > 0) {
            stopTS = utcSecondsStop;
            if (firstPseudoIndex < arrayPseudoMeasurementsRising.size())
                startTS = arrayPseudoMeasurementsRising.get(firstPseudoIndex).ts;
        }

        // Replaced at the end by the filled range list.
        arrayProcessedRainRec = new ArrayList<>();
        ArrayList<RMRainSensorRangeRecord> range = new ArrayList<>();
        // create ranges for rain values
        if (bucketMinutes > 0) {
            // Example: start 0, stop 7200, 60 minutes gives [0, 3599] and [3600, 7199].
            long stepSize = bucketMinutes * 60;
            long startSecond = startTS;
            while (startSecond < stopTS) {
                RMRainSensorRangeRecord rrRec = new RMRainSensorRangeRecord();
                rrRec.tsStart = startSecond;
                startSecond = startSecond + stepSize;
                rrRec.tsStop = startSecond;
                rrRec.tsStop = rrRec.tsStop - 1;//lets exclude this second
                range.add(rrRec);
            }
        }

        // collect rain values by timestamp
        for (RMRainSensorRangeRecord rrRec : range) {
            // Collects rain of consecutive merged records until one reaches the bucket's tsStop; a
            // record at exactly tsStop goes to the next bucket.
            float rfSum = 0;
            boolean loop = true;
            do {
                RMRainSensorMeasurementRecord rain;
                if (firstPseudoIndex < arrayPseudoMeasurementsRising.size()) {
                    rain = arrayPseudoMeasurementsRising.get(firstPseudoIndex).mesRecRain;
                    if (rain.ts < rrRec.tsStop) { //must be smaller, we have start in time and not stop in time
                        if (rain.rf > 0)
                            rfSum = rfSum + rain.rf;
                        firstPseudoIndex++;
                    } else {// after new range we will use the current measurement again
                        loop = false;
                    }
                } else {// end of looking for rain values
                    loop = false;
                    firstPseudoIndex = arrayPseudoMeasurementsRising.size();
                }
            } while (loop);
            // Click sum truncated to whole clicks.
            rrRec.v = (long) rfSum;
        }
        arrayProcessedRainRec = range;
    }

    void cyclicTimerActionVirtualDeviceMultidraw() {//for buttonfade out, time seperator on x-axis and scrolling

        // One count per 250 ms tick.
        if (fadeoutCounter > 0) {
            fadeoutCounter = fadeoutCounter - 1;

            // Two ticks in, the snapshot and values buttons appear.
            if (fadeoutCounter == FADEOUT_TIME - 2) {
                if (multiDraw != null) {
                    multiDraw.buttonSnapshotLayout.setVisibility(View.VISIBLE);
                    multiDraw.buttonShowValuesLayout.setVisibility(View.VISIBLE);
                }
            }
            // At zero the value box is cleared and the counter parked at -1.
            if (fadeoutCounter == 0) {
                if (multiDraw != null) {
                    multiDraw.infoLayer.insertElementByString("d;");
                    multiDraw.infoLayer.insertElementByString("u;");
                }
                fadeoutCounter = -1; // we reached the last tick
            }
        }

        // Edge scrolling runs each tick while the finger stays in a frame.
        if (multiDrawVisible) {
            if (showValues) {
                if (!multiDrawUpdate)//scrolling, but if screen is updating we wait to prevent loops
                    scrollLeftRight();
            }
        }
    }

    void addSlider(float alpha, float corr) {
        // Adds a seek bar at the bottom of the chart with one step per hour between the first and
        // last merged record, starting at the right end: three days of data give max 72.
        if(arrayPseudoMeasurementsRising.size() > 0) {
            float scale = getMasterScale();
            long fromTS = arrayPseudoMeasurementsRising.get(0).ts;
            long toTS = arrayPseudoMeasurementsRising.get(arrayPseudoMeasurementsRising.size() - 1).ts;

            sliderDrawView = new SeekBar(this);
            sliderDrawView.setMax((int) ((toTS - fromTS) / 3600));
            sliderDrawView.setProgress((int) ((toTS - fromTS) / 3600));
            sliderDrawView.setAlpha(0.5f);

            Drawable thumb = this.getResources().getDrawable(R.drawable.hk_scrubber_control);
            int w = thumb.getIntrinsicWidth();
            int h = thumb.getIntrinsicHeight();
            // Non-default themes use a grey oval thumb of the same size.
            if (GlobalData.globalTheme.themeNr != 0) {
                ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
                drawable.setIntrinsicHeight(h);
                drawable.setIntrinsicWidth(w);
                drawable.getPaint().setColor(Color.GRAY);
                thumb = drawable;
            }
            // Bounds fixed to the original thumb size.
            thumb.setBounds(new Rect(0, 0, w, h));
            sliderDrawView.setThumb(thumb);

            Drawable progress = this.getResources().getDrawable(R.drawable.hk_scrubber_progress);
            sliderDrawView.setProgressDrawable(progress);

            // Padding keeps the thumb inside the screen.
            sliderDrawView.setPadding(30, 0, 30, 0);
            sliderDrawView.setVisibility(View.VISIBLE);
            sliderDrawView.setBackgroundColor(Color.TRANSPARENT);
            sliderDrawView.setScaleX(1f);
            sliderDrawView.setScaleY(1f);

            RelativeLayout relative_virtualdevice = (RelativeLayout) findViewById(R.id.RMVirtualDeviceStart_Main_Relative_Layout);
            layoutSlider = new LinearLayout(this);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            // Horizontal margins scale with the chart.
            int margVxDPI = (int) (scale * 10);
            int margVyDPI = (int) (scale * 0);
            params.setMargins(margVxDPI, margVyDPI, margVxDPI, 1);
            layoutSlider.setLayoutParams(params);

            layoutSlider.setOrientation(LinearLayout.VERTICAL);
            layoutSlider.setGravity(Gravity.BOTTOM);
            layoutSlider.addView(sliderDrawView);

            // Added on top of the chart.
            relative_virtualdevice.addView(layoutSlider);

            sliderSetOnSeekBarChangeListener();
        }
    }

    void sliderSetOnSeekBarChangeListener() {
        // Every progress change, also from setProgress, redraws through sliderAction; code that
        // moves the slider itself detaches this first.
        sliderDrawView.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        RMDbgLog.i("RMINFO", "VirtualDevice: onStopTrackingTouch");
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        RMDbgLog.i("RMINFO", "VirtualDevice: onStartTrackingTouch");
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        sliderAction(progress);
                        RMDbgLog.i("RMINFO", "VirtualDevice: onProgressChanged " + progress);
                    }
                }
        );
    }

    void sliderAction(long progress) {
        // Maps the slider hour to the left edge, limited so the right edge does not pass the
        // first-init edge. Example: first record 0, progress 10 gives left edge 36000.
        long utcStart = arrayPseudoMeasurementsRising.get(0).ts;
        utcSeconds = progress * 3600 + utcStart;
        // Past the limit the window ends at the first-init edge.
        if(utcSeconds <= utcSecondsStopFirstInit - screenWidthInSeconds)
            utcSeconds = utcSeconds;
        else//first initialilzation time for stop
            utcSeconds = utcSecondsStopFirstInit - screenWidthInSeconds;
        utcSecondsStop = utcSeconds + screenWidthInSeconds;
        initMultiDraw(false, "sliderAction");
    }

    void updateSlider() {
        // After all loads finish, re-anchors the window at now and resizes the slider to the
        // merged data, placed at its right end.
        if(arrayPseudoMeasurementsRising.size() > 0) {
            // A chart opened before any data has no slider yet.
            if (sliderDrawView == null) addSlider(0, 0);
            // Only when no download is running, so the slider is not resized to partial data.
            if (markerLoadedTempOutdoor != 1 && markerLoadedRain != 1 && markerLoadedWind != 1 && markerLoadedTempIndoor != 1) {
                long utcNow = (new Date()).getTime() / 1000;
                utcSeconds = utcNow - screenWidthInSeconds;
                utcSecondsStop = utcNow;
                utcSecondsStopFirstInit = utcNow;

                long fromTS = arrayPseudoMeasurementsRising.get(0).ts;
                long toTS = arrayPseudoMeasurementsRising.get(arrayPseudoMeasurementsRising.size() - 1).ts;
                sliderDrawView.setMax((int) ((toTS - fromTS) / 3600));
                sliderDrawView.setProgress((int) ((toTS - fromTS) / 3600));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the chart exists touches are not handled here.
        if(SGD == null)
            return false;

        // The pinch detector sees every event first.
        SGD.onTouchEvent(event);
        int actionMask = event.getAction();

        RMDbgLog.i("RMINFO", "VirtualDevice: onTouch Motion event " + actionMask);

        // Other actions, such as a second finger, clear the value box.
        if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_MOVE) {
            RMDbgLog.i("RMINFO", "VirtualDevice: onTouch Motion event " + actionMask);
            multiDraw.infoLayer.insertElementByString("d;");// disable scrolling times
            multiDraw.infoLayer.insertElementByString("u;");// disable scrolling values
        } else {
            float xPos = event.getX();
            float yPos = event.getY();
            // On-screen width of the info layer's image.
            float imageViewWidth = multiDraw.infoLayer.imageView.getWidth();
            float statusBarHeight = (float) getStatusBarHeight();
            float xTps = xPos, yTps = yPos;

            // Maps x to the chart bitmap: a 500 px view showing a 1000 px bitmap scales x by 2.
            xTps = xTps / (imageViewWidth / multiDraw.infoLayer.bitmapWidth); //adjust position to hidden scaled bitmap
            if (yTps < statusBarHeight)
                return false; // touches inside the status bar are ignored
            yTps = yTps - statusBarHeight; // make the position relative to the area below the status bar
            // Drag or value box first, then layer toggles on down.
            panHandler(xTps, yTps);

            // Layer toggling only on touch-down, so a drag crossing the header does not toggle.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {//only on Down get the color for multidrawdetails to ignore crossing
                tapHandler(xPos, yTps);// try to find the color and handle gui
            }

            // Lifting the finger starts the fade and resets both drag accumulators.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                RMDbgLog.i("RMINFO", "VirtualDevice: onClick  Event");
                fadeoutCounter = FADEOUT_TIME; //after touchmove is released we can start to fade out
                xIsScrolling = false; //stop to increment pixel per second to move scale with every clock tick via scrollLeftRight
                yIsScrolling = false; //stop to increment pixel per second to move scale with every clock tick via scrollUpDown
                drawScrollX = -1; //reset position for next user input
            }
        }
        return false;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Reads the system status_bar_height dimension; 0 when the resource is missing.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // Theme's actionBarSize in pixels, 0 when unset.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    boolean isInScrollXRange(float xPos, float yPos) {
        // Every position counts as horizontal scroll area.
        return true;
    }

    // android editor action
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Interface callbacks are unused; the name field has its own anonymous listeners.
        return false;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    // swap device type left and right side
    int swapPositionForType(int xCurrentCube) {
        // Exchanges slots 0 and 1; 0 gives 1, 1 gives 0, 4 gives 4.
        int swapped = xCurrentCube;
        if (xCurrentCube == 0)
            swapped = 1;
        if (xCurrentCube == 1)
            swapped = 0;
        return swapped;
    }

    int swapPositionForTypeEllipse(int xCurrentCube) {
        // Box row order: 0 and 1 exchanged, 3 and 5 exchanged, 2 and 4 unchanged.
        int swapped = xCurrentCube;
        if (xCurrentCube == 0)
            swapped = 1;
        if (xCurrentCube == 1)
            swapped = 0;
        if (xCurrentCube == 2)
            swapped = 2;
        if (xCurrentCube == 3)
            swapped = 5;
        if (xCurrentCube == 4)
            swapped = 4;
        if (xCurrentCube == 5)
            swapped = 3;
        return swapped;
    }

    /**
     * Pinch zoom: pinching in widens the window and pinching out narrows it, in 1 h steps below a
     * day, 2 h from a day, 6 h from two days, capped at the week.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector ScaleGestureDetector) {
            // Factors between 0.98 and 1.02 change nothing.
            float scaleFactor = ScaleGestureDetector.getScaleFactor();
            if(SGD == null)
                return true;
            boolean update = false;
            float multiplay = 1;

            // Step factor from the current width: 86400 gives 2, 172800 and more give 6.
            if (screenWidthInSeconds >= SCREEN_WIDTH_DAY)
                multiplay = 2;
            if (screenWidthInSeconds >= SCREEN_WIDTH_DAY * 2)
                multiplay = 6;
            // Widening: up to week minus one step grows by a step; beyond that snaps to the week.
            // Example: 86400 with factor 2 gives 93600.
            if (scaleFactor < 0.98f) {
                if (screenWidthInSeconds <= SCREEN_WIDTH_WEEK - SCREEN_WIDTH_HOUR * multiplay) {
                    screenWidthInSeconds = (int) (screenWidthInSeconds + SCREEN_WIDTH_HOUR * multiplay);
                    update = true;
                } else if (screenWidthInSeconds == SCREEN_WIDTH_WEEK)
                    update = false;
                else {
                    screenWidthInSeconds = SCREEN_WIDTH_WEEK;
                    update = true;
                }
            }
            // Narrowing stops once the width is not above one step: at 3600 (factor 1) nothing
            // changes.
            if (scaleFactor > 1.02f) {
                if (screenWidthInSeconds > SCREEN_WIDTH_HOUR * multiplay) {
                    screenWidthInSeconds = (int) (screenWidthInSeconds - SCREEN_WIDTH_HOUR * multiplay);
                    update = true;
                }
            }
            // The right edge stays; the left edge follows the new width.
            if (update) {
                utcSeconds = utcSecondsStop - screenWidthInSeconds;

                initMultiDraw(false, "pinchHandler");

                int resId = -1;
                // A segment button is checked only when the width equals a preset exactly;
                // otherwise the segment is cleared.
                if (screenWidthInSeconds == SCREEN_WIDTH_HOUR)
                    resId = multiDraw.segmentButton1.getId();
                else if (screenWidthInSeconds == SCREEN_WIDTH_DAY)
                    resId = multiDraw.segmentButton2.getId();
                else if (screenWidthInSeconds == SCREEN_WIDTH_WEEK)
                    resId = multiDraw.segmentButton3.getId();
                if (resId == -1)
                    multiDraw.segmentTimeScale.clearCheck();
                else
                    multiDraw.segmentTimeScale.check(resId);
            }
            return true;
        }
    }
}
