package com.milavia.mobilealerts1.virtualdevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMHistoryDownloaderPost;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

//================ RMVirtualDeviceStartViewController ================

public class RMVirtualDeviceStartViewController extends Activity implements View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher
{

    private int nFilter;
    private long nrFilteredData;

    public static Handler receiveHandlerReloadDashboard,
                          receiveHandlerHistoryLoader;
    public RMGlobalData GlobalData;
    public RMUnits Units;

    RMStatusBar statusBar;

    public RMSensorDeviceRecord sensorDeviceRec;
    public static RMSensorDeviceRecord sensorDeviceRecVirtual;
    public RMScannedSensorRecord scannedSensorRec;


    public TextView 	infoTxt, labelLeft, labelMoreInfoLeft, labelMoreInfoRight;
    public LinearLayout labelTopBackground;
    private LinearLayout layoutSlider;
    private SeekBar      sliderDrawView;

    public EditText textDescription;
    ListView tableMeasurementValues;
    public ImageView imagePenEdit;

    public LinearLayout linearLayoutMain;

    //ScaleGestureDetector
    ScaleGestureDetector SGD;
    public static Date xmlDataUpdateTimeDeviceRain = null;
    public static Date xmlDataUpdateTimeDeviceWind = null;
    public static Date xmlDataUpdateTimeDeviceTempOutdoor = null;
    public static Date xmlDataUpdateTimeDeviceTempIndoor = null;
    public static int dashboardIndexRain, dashboardIndexWind, dashboardIndexTempOutdoor, dashboardIndexTempIndoor;


    public static float masterZoomScale = 1.0f;

    public boolean     reloadAllData;

    public String      devRecRainSensorID="", devRecWindSensorID="", devRecTempOutdoorSensorID="", devRecTempIndoorSensorID="";
    public long        newestMeasuremtTimeStampTempOutdoor = 0, newestMeasuremtTimeStampWind = 0, newestMeasuremtTimeStampTempIndoor = 0;

    public boolean mergingRuns = false;
    public boolean clearValuesAfterConfiguration = false;
    public boolean enableMoreDataDownload = false;

    public Date xmlDataUpdateTimeAllDevices;

    public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;

    public String strInfo;

    public int markerLoadedRain;
    public int markerLoadedWind;

    public int markerLoadedTempOutdoor;
    public int markerLoadedTempIndoor;

    public RMHistoryDownloaderPost downloaderRain;
    public RMHistoryDownloaderPost downloaderTempIndoor;
    public RMHistoryDownloaderPost downloaderTempOutdoor;
    public RMHistoryDownloaderPost downloaderWind;

    public RMSensorDeviceRecord devRecRain;
    public RMSensorDeviceRecord devRecTempIndoor;
    public RMSensorDeviceRecord devRecTempOutdoor;
    public RMSensorDeviceRecord devRecWind;

    public int pushViewContorllerStarted;
    public boolean updateTitle;

    public RMVirtualDeviceCell eventAdapter = null;

    public Bitmap virtualDeviceBitmapImageRose = null;
    public int sensorDashboardIndex = 0;

    public boolean start = false;

    RMVirtualDeviceTabBarController footer;

    int autoRotation;

    public boolean viewVisible;
    public boolean alertConnectionVisible;

    public ProgressBar animatorLoadingData;

    private static Context ownContext; // Our Context

    //----- ArrayLists for data display
    public ArrayList<RMMeasurementRecord> arrayMesRecTempIndoor;
    public ArrayList<RMMeasurementRecord> arrayProcessedRangeRecTempIndoor;

    public ArrayList<RMMeasurementRecord> arrayMesRecTempOutdoor;
    public ArrayList<RMMeasurementRecord> arrayProcessedRangeRecTempOutdoor;

    public ArrayList<RMWindmeterMeasurementRecord> arrayMesRecWind;
    public ArrayList<RMWindmeterMeasurementRecord> arrayProcessedRangeRecWind;

    public ArrayList<RMRainSensorMeasurementRecord> arrayMesRecRain;
    public ArrayList<RMRainSensorMeasurementRecord> arrayProcessedRangeRecRain;
    public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsRising;
    public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsFalling;

    private ArrayList<RMRainSensorRangeRecord> arrayProcessedRainRec;

    public static ArrayList<String> arrayUnitsStr;
    public static ArrayList<String> arrayImagesStr;
    public static ArrayList<String> arrayFormatStr;
    public static ArrayList<String> arrayFormatScrollStr;
    public static ArrayList<String> arrayValueDescriptions;
    public static ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits;

    public float temperatureValueMinIndoor, temperatureValueMaxIndoor, humidityValueMinIndoor, humidityValueMaxIndoor;
    public Date   temperatureResetTimeIndoor, humdityResetTimeIndoor;

    public float temperatureValueMinOutdoor, temperatureValueMaxOutdoor, humidityValueMinOutdoor, humidityValueMaxOutdoor;
    public Date  temperatureResetTimeOutdoor, humdityResetTimeOutdoor;

    public float rainValue60Min,rainValue24Hours,rainMaximumLast24Hour;
    public float actualWindSpeed, actualWindGust;
    public int   actualWindDirection, actualWindDirection2, actualWindDirection3;
    public float gustMaximumLast24Hour;

    public ArrayList<String> arrayWindDirectionNames;

    public static boolean newWindData = true;
    public static boolean loadedRainData = false;
    public static boolean markerDrawRose = false;

    public boolean showOutdoorValues = true;

    private Timer timer = null;
    private TimerTask timerTask = null;

    private Timer timerCyclic = null;
    private TimerTask timerTaskCyclic = null;

    /**
     * Local copy of the marker that flags absent float readings, so value checks compare against
     * the same constant as the records.
     */
    private float MISSING_FLOAT_VALUE = RMMeasurementRecord.MISSING_FLOAT_VALUE;
    private boolean showValues;

    // Interface, Scaling and Scroll variables
    private int    startMeasurementIndex;

    private RMMultiDrawView multiDraw = null;

    /**
     * Number of timer ticks before the menu fades out; fadeoutCounter counts toward it.
     */
    private static int FADEOUT_TIME = 16;
    private int fadeoutCounter;


    private float scalePanHandler = 1.0f;

    private int  scaleMode;
    /**
     * Time spans are in seconds: 600 * 6 = 3600 s is one hour, 600 * 144 = 86400 s is one day, 600
     * * 1008 = 604800 s is seven days.
     */
    private static int SCREEN_WIDTH_HOUR = 600 * 6; // 1 hour
    private static int SCREEN_WIDTH_DAY = 600 * 144; // 24 hours
    private static int SCREEN_WIDTH_WEEK = 600 * 1008; // 7 days
    private int screenWidthInSeconds;

    private long utcSecondsStopFirstInit;
    private long utcSecondsStop;
    private long utcSeconds;

    // Margins of the draw area
    private static float DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE = 45.0f;
    private static float DRAW_FRAME_FOOTER_VIRTUAL_DEVICE = 65.0f;

    private float widthBackgroundStripes;

    private float yScaleFactor;

    private boolean yIsScrolling;
    private float yDeltaScroll, yLastValue,
                  drawScrollX, drawScrollY;

    // Scroll/Zoom handler
    ScaleGestureDetector scaleGesture;

    private float xDeltaScroll, xLastValue;
    private boolean xIsScrolling;

    private float[] arrayYOffsets = new float[10];
    private int[] arrayShowMeasurementsVirtualDevice = new int[10];

    private boolean multiDrawVisible = false;

    private boolean multiDrawUpdate = false;
    private float multidrawScale = 1.0f;

    Timer  virtualDeviceMultidrawTimer = null;
    TimerTask virtualDeviceMultidrawTimerTask = null;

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
            // Stops further history paging while another screen is in front; the same is done
            // before opening history and edit.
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
            // History opens only when there are rising pseudo measurements and the dashboard is
            // not in load state 1; otherwise the tap is silently ignored.
            if(!(arrayPseudoMeasurementsRising == null || arrayPseudoMeasurementsRising.size() <= 0) && !(GlobalData.markerDashboardLoaded == 1))
            {
                enableMoreDataDownload = false;

                Intent myIntent = new Intent(RMVirtualDeviceStartViewController.this, RMVirtualDeviceHistoryViewController.class);
                myIntent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
                myIntent.putExtra("sensorRec", scannedSensorRec);
                // The record is fetched again from the dashboard at click time, so the history
                // screen sees the current entry at this index rather than the one read in
                // onCreate.
                sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
                sensorDeviceRecVirtual = sensorDeviceRec;
                // The rising measurements are attached to the shared static record before the
                // activity starts, because the history screen is handed only the index and the
                // scanned record, not the list itself.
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
            enableMoreDataDownload = false;

            final Intent intent = new Intent(getBaseContext(), RMVirtualDeviceConfigureViewControllerOLD.class);

            // false opens the configuration screen for editing the existing device instead of
            // adding a new one.
            intent.putExtra("markerAddButton", false);  // config view is opened in edit mode
            intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
            intent.putExtra("sensorRec", scannedSensorRec);

            startActivityForResult(intent, 10);
        }
    };

    View.OnClickListener ReloadListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            startFullRefresh();
        }
    };

    View.OnClickListener DeleteListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            rightActionDelete();
        }
    };

    View.OnClickListener actionShowHideMenu = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            multiDraw.fadeMenu();
        }
    };

    View.OnClickListener actionChangeAverage = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            incrementFilter();
        }
    };

    View.OnClickListener actionCaptureMultidraw = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            hideMenuTakeScreenshot();
        }
    };

    View.OnClickListener actionChangeScroll = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            RMVirtualDeviceStartViewController.this.actionChangeScroll();
        }
    };

    // Toggles the info page and its close button
    View.OnClickListener actionShowHideInfo = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Hides or shows the info page and its close button together, so the close button is
            // never left visible on its own.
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

        // Kept in a static field so the handler's error page can reach a context; it points to the
        // most recently created instance.
        ownContext=this; // Set own context to this


        // The application object must be an RMGlobalData, otherwise this cast fails at startup.
        GlobalData = (RMGlobalData) getApplicationContext();
        Units = new RMUnits();

        GlobalData.setGlobalFontScale(this);

        // Must be called before setContentView; requesting a window feature after content is added
        // throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        setContentView(R.layout.rm_virtualdevice_start_viewcontroller);

        // define behaviour of screen if is is currently in sleep-mode or not
        GlobalData.setKeepScreenOn(RMVirtualDeviceStartViewController.this);

        // adjust main layout to actual screen-resolution
        linearLayoutMain = (LinearLayout) findViewById(R.id.RMVirtualDeviceStart_Main_Layout);
        // The returned scale is stored statically so other views can size themselves to match this
        // layout.
        masterZoomScale = GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);

        // --- Initialize Status bar (BASIC) -
        View viewFrameLayout = findViewById(R.id.RMVirtualDeviceStart_Main_Layout2);

        statusBar = new RMStatusBar( RMVirtualDeviceStartViewController.this,viewFrameLayout ,1);
        statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);

        // The second left button is hidden by default and shown as a delete action only when the
        // test server domain flag is on.
        statusBar.leftButton2.setVisibility(View.INVISIBLE);
        if (RMGlobalData.DEBUG_USE_TESTSERVER_DOMAIN)
        {
            statusBar.leftButton2.setOnClickListener(DeleteListener);
            statusBar.leftButton2.setVisibility(View.VISIBLE);
        }



        imagePenEdit =  (ImageView)findViewById(R.id.RMVirtualDeviceStart_image_PenEdit);
        animatorLoadingData = (ProgressBar) findViewById(R.id.RMVirtualDeviceStart_ProgressBar);
        // Hides the progress indicators at start; updateAnimator turns them back on while loads
        // run.
        stopAnimators();

        // --- Initialize Small Tab Bar -

        footer = new RMVirtualDeviceTabBarController(getApplicationContext(), viewFrameLayout, 4);
        // Replaces the tab bar's own listener on the dash button so it closes this screen like the
        // back button.
        footer.layoutDash.setOnClickListener(BackListener); // We push additional listener on main Tab-Dash Button
        footer.layoutAlerts.setOnClickListener(AlertsListener);
        footer.layoutHistory.setOnClickListener(HistoryListener);
        footer.layoutEdit.setOnClickListener(EditListener);

        infoTxt = (TextView)findViewById(R.id.RMVirtualDeviceStart_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));

        infoTxt.setText("Start ...");
        // The header text is still filled in but stays hidden unless the header setting is on.
        if (!GlobalData.setting_GUI_show_header)infoTxt.setVisibility(View.GONE);

        labelTopBackground = (LinearLayout) findViewById(R.id.RMVirtualDeviceStart_Main_LayoutTop);
        textDescription = (EditText) findViewById(R.id.RMVirtualDeviceStart_label_Description);
        labelMoreInfoLeft = (TextView) findViewById(R.id.RMVirtualDeviceStart_label_MoreInfoLeft);
        labelLeft = (TextView) findViewById(R.id.RMVirtualDeviceStart_Label_Left);
        ((TextView) findViewById(R.id.RMVirtualDeviceStart_label_MoreInfoRight)).setVisibility(View.INVISIBLE);

        tableMeasurementValues = (ListView) findViewById(R.id.RMVirtualDeviceStart_ListView);
        tableMeasurementValues.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position,long id)
            {
                ClickShow(itemView, position);

            }
        });

        // Both the divider and its height are cleared so rows sit flush with no gap.
        tableMeasurementValues.setDivider(null);
        tableMeasurementValues.setDividerHeight(0);


        // Turning the scrolling cache off together with a transparent cache hint prevents the list
        // from drawing a solid background while it scrolls.
        tableMeasurementValues.setScrollingCacheEnabled(false);
        tableMeasurementValues.setCacheColorHint(Color.TRANSPARENT);  //No cache color
        tableMeasurementValues.setChoiceMode(ListView.CHOICE_MODE_NONE);
        // Row taps still reach the item click listener above; the empty selector below stops any
        // highlight from being drawn.
        tableMeasurementValues.setClickable(false);  //Listview itself does not handle any clicks

        tableMeasurementValues.setSelector(R.drawable.rm_list_selector_none);

        // The chart view is created later; handlers that use multiDraw, such as the menu and info
        // toggles, assume it exists by the time they are clicked.
        multiDraw = null;

        //----- Init Sensor Device Record from received intent -----------------------------------------------------------------------------------------------------------------------------------------
        Intent intentSensorDevice = getIntent();

        // The intent must carry both extras; with no extras getExtras() returns null and onCreate
        // fails here.
        sensorDashboardIndex = intentSensorDevice.getExtras().getInt("sensorDashboardIndex");
        scannedSensorRec = (RMScannedSensorRecord) intentSensorDevice.getExtras().getSerializable("sensorRec");
        // The index must be valid for the dashboard list, otherwise get throws
        // IndexOutOfBoundsException.
        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        // The static copy lets other screens of this virtual device reach the same record without
        // passing it through the intent.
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

                    if (string.equals("done"))
                    {
                        updateGUICompletely();
                    }
                }
                else //----- message processing for errors from dashboard loader ------------------------------------------------------------------
                {
                    // Load state 3 marks a failed dashboard load; the HistoryListener check only
                    // tests for state 1, so history stays reachable after an error.
                    GlobalData.markerDashboardLoaded = 3;
                    // The string is always null in this branch, so the page shows "null" followed
                    // by the code FF01.
                    GlobalData.showErrorPage(false, "<BR>" + string + " (FF01)", ownContext);
                }
                // Runs for every message, success or error, so the loading indicator always
                // follows the latest load state.
                updateAnimator();
            }
        };

        // History downloads report back here; all parsing of the message happens in
        // historyDownloaderDidLoad on the UI thread.
        receiveHandlerHistoryLoader = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                historyDownloaderDidLoad(msg);
            }
        };

        // Called last, after the handlers exist, so loads started from it can already post their
        // results.
        initViewController();
    }
}
