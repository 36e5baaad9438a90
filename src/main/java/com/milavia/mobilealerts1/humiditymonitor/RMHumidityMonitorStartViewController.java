/*
 * Shows the detail screen of one humidity monitor sensor. The screen has header labels with the
 * last-seen time and ID, an editable description, a footer with dashboard, alerts, history and
 * edit tabs, a list whose rows come from RMHumidityMonitorCell, and a layered graph that
 * RMMultiDrawView draws from text command strings. onCreate wires the views and four static
 * Handlers that receive loader results; onResume starts two Timers and may start a 30-day history
 * download. Downloaded records go through historyDownloaderDidLoad into sorted rising and falling
 * copies, updateTimeRange cuts out the visible time window, and initMultiDraw with
 * updateMultidrawLayer turns that window into per-layer draw commands. Four marker ints (0 init, 1
 * loading, 2 ok, 3 error) are shared by the start methods and the handlers, and updateAnimator
 * hides the progress bar and rebuilds the GUI once none of them is 1.
 */
package com.milavia.mobilealerts1.humiditymonitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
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
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.RMTabhostViewController;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.alerts.RMAlertsViewController;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMHistoryDownloaderPost;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.history.RMHistoryViewController;
import com.milavia.mobilealerts1.rainsensor.ColorRecord;
import com.milavia.mobilealerts1.rainsensor.MeasurementDrawRecord;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Humidity monitor start view
 */
public class RMHumidityMonitorStartViewController extends Activity implements OnKeyListener, OnEditorActionListener, TextWatcher 
{
    /**
     * Application object cast in onCreate. It holds the dashboard and scanned-sensor lists, the
     * global settings and flags, and the entry points that start loads and uploads, so most state
     * this screen changes is shared with other screens through it.
     */
    public RMGlobalData 				GlobalData;
    public RMUnits                      Units;

	ListView 							tableMeasurementValues;
	public ProgressBar 					animatorLoadingData;
	public LinearLayout 				linearLayoutMain;
	
	/**
	 * Top graph frame height in unscaled units. It is not final because onCreate sets it to 0 when
	 * DASHBOARD_FULL_BG_COLOR is false. Its uses multiply it by the zoom scale, so 5 at a zoom of
	 * 2.0 gives a 10 px strip.
	 */
	public float                		DRAW_FRAME_TOP_HUMIDITY_MONITOR = 5.0f;
	/**
	 * Bottom frame height, also multiplied by the zoom scale; the start and end time labels and
	 * the unit strings are placed inside this strip.
	 */
	public final float                  DRAW_FRAME_FOOTER_HUMIDITY_MONITOR = 15.0f;
	/**
	 * Left and right frame width. initMultiDraw turns it into extra seconds on each side of the
	 * time window, and scrollLeftRight treats both frames as touch zones that move the window.
	 */
	public final float                  DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR = 23.0f;
	
	public boolean              		viewVisible;
	public boolean              		start =  false;
	
	public TextView 					infoTxt;
	public String						strInfo;
	
	private Timer 						timer;
	private TimerTask 					timerTask;
	
	Timer                       		virtualDeviceMultidrawTimer;
	TimerTask                   		virtualDeviceMultidrawTimerTask;	
	
	public LinearLayout 				labelTopBackground;
	public TextView 					labelMoreInfoLeft;
	public TextView 					labelMoreInfoRight;
	public TextView 					labelLeft;
	
    public ImageView 					imageEdit; 
    public TextView 					textDescription;   

	RMStatusBar 						statusBar;

    public Bitmap 						bitmapPenRed;
    public Bitmap 						bitmapPlusRed;
	
	/**
	 * A value of 1 marks a running load. The start methods check it before starting the same load
	 * again, and updateAnimator keeps the progress bar visible until none of the four is 1.
	 */
	public int     						markerCatalogLoadedSettings;  // 0 .. init, 1 .. loading, 2 .. ok, 3 .. error
	public int     						markerCatalogLoadedDeviceID12;   // 0 .. init, 1 .. loading, 2 .. ok, 3 .. error
	public int     						markerLoadedID12_30Days;  // 0 .. init, 1 .. loading, 2 .. ok, 3 .. error
	public int     						markerCatalogLoadedDeviceID03;   // 0 .. init, 1 .. loading, 2 .. ok, 3 .. error
	
	/**
	 * Static so the loaders started through GlobalData can hand results back on the main thread.
	 * onCreate replaces all four on every creation of the screen, and each handler returns at once
	 * if its field has been set to null.
	 */
	public static Handler 				receiveHandlerDeviceID12;         // Receive status message for sensor download
	public static Handler 				receiveHandlerDeviceID03;         // Receive status message for coupled sensor download
	public static Handler 				receiveHandlerSettingsID12;       // Receive status message for settings upload
	public static Handler 				receiveHandlerHistoryLoaderID12_30Days;             // Receive status message for history download
	
	/**
	 * Static copy of this activity set in onCreate. Handler callbacks pass it as the context for
	 * error pages and for loads they start.
	 */
	private static Context				ownContext;

	/**
	 * Marker value for an absent reading, copied from RMMeasurementRecord; the min/max code skips
	 * values equal to it.
	 */
	private float MISSING_FLOAT_VALUE = RMMeasurementRecord.MISSING_FLOAT_VALUE;
	ScaleGestureDetector 				SGD;
	ScaleGestureDetector 				scaleGesture;
	/**
	 * Dashboard record of the shown sensor. onCreate, onActivityResult and
	 * getCoupledTemperatureSensorDeviceRecord reassign it from GlobalData.arrayDashBoard, so code
	 * should read the field rather than keep an older reference.
	 */
	public RMSensorDeviceRecord 		sensorDeviceRec;
	/**
	 * Scanned-sensor record passed in the intent as "sensorRec"; its sensorID selects the sensor
	 * type and its description fills the editable text field.
	 */
	public RMScannedSensorRecord 		scannedSensorRec;
	/**
	 * Position of this sensor in GlobalData.arrayDashBoard and, after request code 2, in
	 * GlobalData.arrayScannedSensorIDs; it is forwarded unchanged to the alerts, history and
	 * configure screens.
	 */
	public int                    		sensorDashboardIndex  = 0;
	
	/**
	 * Epoch seconds of the last successful sensor load. It is seeded from the intent extra and set
	 * to now by the ID12 handler on "done"; 0 makes updateLabelMoreInfo measure freshness against
	 * the current time instead.
	 */
	public long                		 	xmlDataUpdateTimeID12;
	public long                		 	xmlDataUpdateTimeID03;
	/**
	 * Chooses how startDownloadDashboardForOneSensorID12 calls the loader: false passes true and
	 * checks the marker first, true passes false and skips the marker check.
	 */
	public boolean               		loadXMLFromMemoryDeviceID12 ;
    public boolean               		loadXMLFromMemoryDeviceID03 ;

	public boolean                		alertConnectionVisible;
	/**
	 * Stays false until the first onResume finishes; the automatic history download in onResume
	 * runs only while it is false.
	 */
	public boolean                		firstInit = false;

	public boolean              		reloadAllData;
	
	/**
	 * Downloader of the running history load; historyDownloaderDidLoad drops the reference when a
	 * result for this sensor arrives.
	 */
	public RMHistoryDownloaderPost 		downloaderID12_30Days;

	RMHumidityMonitorTabBarController 	footer;
	
	/**
	 * Dashboard record of the sensor named in the first ';' field of sensorMore; it is set only
	 * when that ID is found in the list.
	 */
	public RMSensorDeviceRecord 		devRecCoupledTemperature;
	/**
	 * Index of the coupled sensor in the dashboard list, or the negative lookup result when it is
	 * not found, which makes startDownloadDashboardForOneSensorID03 skip its load.
	 */
	public int							dashboardIndexCoupledTemperature;
	public int							dashboardIndexTempID12;
	
	/**
	 * Minimum and maximum temperature and humidity over the last day, filled by
	 * getMinMaxTemperaturAndHumidity; MISSING_FLOAT_VALUE means no usable reading in that window.
	 */
	public float temperatureValueMin = 0;
	public float temperatureValueMax = 0;
	public float humidityValueMin = 0;
	public float humidityValueMax = 0;
	
	/**
	 * Records of the rising list with ts at or after utcSeconds. Despite the name it covers
	 * whichever range updateTimeRange or scrolling selected, and the graph, value box and scroll
	 * code read it.
	 */
	public ArrayList<RMHumidityMonitorMeasurementRecord> arrayMeasurements30Days;
	/**
	 * Raw result of the last history download for this sensor; createFallingRisingData prefers it
	 * over the stored measurements when it is not empty.
	 */
	public ArrayList<RMHumidityMonitorMeasurementRecord> arrayMesRecTempID12;
	/**
	 * Copies of the chosen source list, sorted by the record type's FALLING and RISING
	 * comparators.
	 */
	public ArrayList<RMHumidityMonitorMeasurementRecord> arrayMeasurementsFallingID12;
	public ArrayList<RMHumidityMonitorMeasurementRecord> arrayMeasurementsRisingID12;
	public ArrayList<RMHumidityMonitorMeasurementRecord> arrayProcessedMeasurements;
	
	/**
	 * Set once the graph view has been built; while it is true, initMultiDraw only recomputes axis
	 * ranges instead of creating layers again.
	 */
	public boolean multiDrawVisible;
	public RMMultiDrawView multiDraw;
	/**
	 * Zoom factor returned by setMagicScreenScaler in onCreate. It scales the graph's pixel size,
	 * while initMultiDraw and updateMultidrawLayer use a local value of the same name from
	 * getMagicDrawScale for frames and text.
	 */
	public static float masterZoomScale 				= 1.0f;
	
 	public float rainValue60Min = 0;
 	public float rainValue24Hours = 0;
 	public float rainMaximumLast24Hour = 0;
 	public float gustMaximumLast24Hour = 0;	
 	
	public static boolean newGraphData = true; 	
	 	
 	/**
 	 * The static sensor type and per-value arrays below are filled in initViewController from the
 	 * sensor ID and exposed through static getters; they keep whatever the most recently
 	 * initialised screen stored.
 	 */
 	public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
 	public static ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits;
 	public static ArrayList<String> arrayUnitsStr;
 	public static ArrayList<String> arrayFormatStr;
 	public static ArrayList<String> arrayFormatScrollStr;
 	public static ArrayList<String> arrayImagesStr;
    public static ArrayList<String> arrayValueDescriptions;
    
    /**
     * 75 % of the real screen width from getMetricsWidth, set in initViewController.
     */
    public static float 				tableWidth;
    
    /**
     * List cells that host the graph. initMultiDraw adds the cell when it builds the view, and
     * later redraws use entry 0.
     */
    public ArrayList<View> 				arrayMultiDrawCell = new ArrayList<View>();
    
    /**
     * Visible span in seconds chosen by updateTimeRange, for example 10800 for three hours.
     */
    public long 				        screenWidthInSeconds;
    public long 				        utcSeconds; // Zeit links
 	public long 				        utcSecondsStop; // Zeit rechts
 	/**
 	 * Current time in seconds, taken once in onCreate. updateTimeRange puts the right edge here,
 	 * scrolling right stops at it, and scrolling left stops 30 days before it.
 	 */
 	public long 				        utcSecondsStopFirstInit;
 	public long 				        utcWeekReloadSeconds;
 	/**
 	 * 0 is 3 hours, 1 is 24 hours, 2 is one week, 3 is 30 days. The index also picks the stripe
 	 * count and the scroll step.
 	 */
 	public int      		            timeRangeSelectedIndex;
 	 	
 	/**
 	 * Per-layer visibility: 0 hidden, 1 and 2 shown alike. onCreate sets the first four to 2. A
 	 * tap in the header lowers the value and wraps -1 back to 2, so two taps hide a layer and a
 	 * third shows it again.
 	 */
 	private int[]                       arrayShowMeasurements = new int[10];
    /**
     * Factor applied to touch coordinates in tapHandler and panHandler; reset to 1 when the graph
     * is built.
     */
    private float 						scalePanHandler = 1.0f;
    /**
     * Per-layer vertical shift subtracted from the layer's range in initMultiDraw; updateScrolling
     * changes it in steps of yScaleFactor.
     */
    private float[]                     arrayYOffsets = new float[10];	 	
 	/**
 	 * Multiplies each layer's min and max before rounding in initMultiDraw; onCreate sets it to 1.
 	 */
 	public float                        yScaleFactor;
 	
 	
 	/**
 	 * Number of 250 ms multidraw ticks before the value box is cleared: 16 × 250 ms is 4 s.
 	 */
 	static final int FADEOUT_TIME = 16; 
	/**
	 * Drag state for updateScrolling. The flags mark a drag in progress, the deltas accumulate
	 * movement since it began, and the last values hold the previous position.
	 */
	public boolean yIsScrolling;
	public boolean xIsScrolling;
 	public float xDeltaScroll;
 	public float yDeltaScroll;
 	public float xLastValue;
 	public float yLastValue;
	/**
	 * Last touch position used by scrollLeftRight. A drawScrollX of -1 stops timer-driven
	 * scrolling, because that method needs x above 0.
	 */
	public float drawScrollY;
 	public float drawScrollX;
    /**
     * Ticks left before the value box is cleared. A value above 0 counts down, reaching 0 clears
     * the box once, and the value then becomes -1 so the clear is not repeated.
     */
    public int fadeoutCounter;
    private boolean multiDrawUpdate = false;
    /**
     * Unscaled min and max of the last layer processed by initMultiDraw.
     */
    public float minLastValue;
    public float maxLastValue;
  
 	/**
 	 * 3600 s, 86400 s and 604800 s.
 	 */
 	static final long SCREEN_WIDTH_HOUR = 3600;             // 1 hour
 	static final long SCREEN_WIDTH_DAY = 24*SCREEN_WIDTH_HOUR;     // 1 day
 	static final long SCREEN_WIDTH_WEEK = 168*SCREEN_WIDTH_HOUR;     // 1 week

    /**
     * Half-width of the moving average in updateMultidrawLayer. The window holds nFilter*2+1
     * points, and 0 draws the raw data.
     */
    private int                                 nFilter; 			
 	private float 								multidrawScale = 1.0f;
 	/**
 	 * Point count of the last drawn layer, shown in the debug footer.
 	 */
 	public long 								nrFilteredData;
 	
 	private Timer 								timerMulitDraw = null;
 	private TimerTask 							timerTaskMulitDraw = null;

 	/**
 	 * Width in pixels of one background stripe, set by updateMultidrawLayer; updateScrolling
 	 * shifts the window each time a drag passes this distance.
 	 */
 	public float  								widthBackgroundStripes;
 	
 	/**
 	 * List adapter rebuilt by buildItemApdater. It is null until the first GUI build, and
 	 * updateTable and the layout observer do nothing while it is null.
 	 */
 	public RMHumidityMonitorCell 				adapter = null;

	 	
	/**
	 * Builds the screen in a fixed order: global data and layout, status bar and footer, header
	 * views, intent data, the four result handlers, then initViewController, which needs the
	 * sensor records from the intent, and finally the default three-hour window.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		this.ownContext = this;
		
		GlobalData = (RMGlobalData) getApplicationContext( );
        Units = new RMUnits( );
		GlobalData.setGlobalFontScale(this);		
		
		// Android requires requestWindowFeature to come before setContentView. The portrait lock
		// keeps the graph at its laid-out size.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.rm_humidity_monitor_start_viewcontroller);
		GlobalData.setKeepScreenOn(this);
		
        linearLayoutMain = (LinearLayout) findViewById(R.id.RMHumidityMonitorStart_Main_Layout);
        // The scale returned for the main layout is stored in the static masterZoomScale, which
        // later sizes the graph bitmap.
        masterZoomScale = GlobalData.setMagicScreenScaler( this, linearLayoutMain, false, false );				
		
        final View layout = findViewById( R.id.RMHumidityMonitorStart_Main_Layout2 );
		statusBar = new RMStatusBar(this, layout, 1);
        statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);
        
        statusBar.leftButton2.setVisibility(View.INVISIBLE);
        // The extra button shows only when the test server flag is set; it clears cached
        // measurements through rightActionDelete.
        if( GlobalData.DEBUG_USE_TESTSERVER_DOMAIN ) {
        	statusBar.leftButton2.setOnClickListener(DeleteListener);
        	statusBar.leftButton2.setVisibility(View.VISIBLE);
            }
        
        animatorLoadingData = (ProgressBar) findViewById(R.id.RMHumidityMonitorStart_ProgressBar);
        // The progress bar starts hidden; startAnimator shows it when a load actually starts.
        stopAnimator();
		
		footer = new RMHumidityMonitorTabBarController(getApplicationContext(), layout, 4 );
		footer.layoutDash.setOnClickListener(BackListener);
		footer.layoutAlerts.setOnClickListener(AlertsListener);
		footer.layoutHistory.setOnClickListener(HistoryListener);
		footer.layoutEdit.setOnClickListener(ConfigureListener);
		footer.viewToolbar.setBackgroundColor( GlobalData.globalTheme.getFooterColor() );
 		
		// Without the full background color the graph has no top strip, so the frame height
		// becomes 0. initMultiDraw and updateMultidrawLayer read the changed value.
		if( RMGlobalData.DASHBOARD_FULL_BG_COLOR == false ) {
			DRAW_FRAME_TOP_HUMIDITY_MONITOR = 0.0f;
			}
		
        this.infoTxt = (TextView) findViewById(R.id.RMHumidityMonitorStart_TextInfo);
        this.infoTxt.setBackgroundColor( this.getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        this.infoTxt.setText("Start ...");
        if( GlobalData.setting_GUI_show_header == false )
        	this.infoTxt.setVisibility( View.GONE );

        labelTopBackground = (LinearLayout) findViewById(R.id.RMHumidityMonitorStart_Main_LayoutEdit);
        textDescription = (TextView) findViewById(R.id.RMHumidityMonitorStart_label_Description);
        labelMoreInfoLeft = (TextView) findViewById(R.id.RMHumidityMonitorStart_label_MoreInfoLeft);
        labelMoreInfoRight = (TextView) findViewById(R.id.RMHumidityMonitorStart_label_MoreInfoRight);
        labelLeft = (TextView) findViewById(R.id.RMHumidityMonitorStart_Label_Left);

        imageEdit = (ImageView) findViewById(R.id.RMHumidityMonitorStart_image_PenEdit);
        tableMeasurementValues = (ListView) findViewById(R.id.RMHumidityMonitorStart_ListView);
        tableMeasurementValues.setDivider(null);
        tableMeasurementValues.setDividerHeight(0);
        tableMeasurementValues.setScrollingCacheEnabled(false);
        tableMeasurementValues.setCacheColorHint(Color.TRANSPARENT);
        tableMeasurementValues.setChoiceMode(ListView.CHOICE_MODE_NONE);
        tableMeasurementValues.setClickable( false );
        tableMeasurementValues.setSelector(R.drawable.rm_list_selector_none);
        tableMeasurementValues = GlobalData.globalTheme.getTableBackgroundImage(tableMeasurementValues, this);

        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);
        
        // Red copies of the pen and plus icons are made only in this mode; in the other mode both
        // bitmaps stay null.
        if( RMGlobalData.DASHBOARD_FULL_BG_COLOR == false ) {
        	Bitmap bitmapPen = BitmapFactory.decodeResource(this.getResources(), R.drawable.fa_pencil_2 );
    		bitmapPenRed = RMTabhostViewController.colorBitmapFast( bitmapPen, 255, 0, 0);
    		
        	Bitmap bitmapPlus = BitmapFactory.decodeResource(this.getResources(), R.drawable.fa_plus_circle );
    		bitmapPlusRed = RMTabhostViewController.colorBitmapFast( bitmapPlus, 255, 0, 0);
        	}        
 		
		multiDraw = null;
		Intent intent = getIntent();	
		// The intent must carry extras with these keys. A null getExtras() throws here, and a
		// missing long comes back as 0, which updateLabelMoreInfo treats as no load time.
		sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");
		this.scannedSensorRec = (RMScannedSensorRecord) intent.getExtras().getSerializable("sensorRec");
		xmlDataUpdateTimeID12 = intent.getExtras().getLong("xmlSensorDataUpdateTimeDevice");

		// The index must be valid for arrayDashBoard, because get throws otherwise.
		sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);

		// Handler für ID12
		receiveHandlerDeviceID12 = new Handler() 
   		{
   			// The "message" string "done" marks success and sets the load time to now in seconds.
   			// Any other text, or no text at all, sets both markers to 3 and shows an error page
   			// with the text and a number in parentheses. Each path ends in updateAnimator, so the
   			// GUI is rebuilt once no other load is running.
   			@Override
   			public void handleMessage(Message msg) 
   			{
   			    if( receiveHandlerDeviceID12 == null ) return;
   				
   				String buffer = msg.getData().getString("message");
   				if( buffer != null ) {
   					if( buffer.equals("done")) {
   						xmlDataUpdateTimeID12 = System.currentTimeMillis() / 1000;
   						GlobalData.markerSensorLoaded = 2;
   						markerCatalogLoadedDeviceID12 = 2;
   					}
   					else {
   						GlobalData.markerSensorLoaded = 3;
   						markerCatalogLoadedDeviceID12 = 3;
   						String errLoadBitmap = "<BR>" + buffer + " (1201)";
   						GlobalData.showErrorPage(false, errLoadBitmap,ownContext);
   					}
   				}
   				else {
   					GlobalData.markerSensorLoaded = 3;
   					markerCatalogLoadedDeviceID12 = 3;
   					String errLoadBitmap = "<BR>" + buffer + " (1202)";
   					GlobalData.showErrorPage(false, errLoadBitmap,ownContext);
   				}
   				updateAnimator();
   			}
   		};

   		// Handler für Settings
		receiveHandlerSettingsID12 = new Handler() 
   		{
   			@Override
   			public void handleMessage(Message msg) 
   			{
   			    if( receiveHandlerSettingsID12 == null ) return;
   				
   				String buffer = msg.getData().getString("message");
    				if( buffer != null ) {
    					if( buffer.equals("done")) {
    						GlobalData.markerUpdateSetting = 2;
    						markerCatalogLoadedSettings = 2;
    		                // After a successful upload, the first stored measurement's ts, or 0
    		                // for an empty list, is saved as the settings change time; the size
    		                // check keeps get(0) from throwing.
    		                long lastSettingsChangedTime = sensorDeviceRec.measurementsHumidityMonitor.size() > 0 ? sensorDeviceRec.measurementsHumidityMonitor.get(0).ts : 0;
    		                sensorDeviceRec.lastSettingsChangedTime = lastSettingsChangedTime;
    		                sensorDeviceRec.storeLastSettingsChangedTimeInApplicationCache();
    					}
    					else {
    						GlobalData.markerUpdateSetting = 3;
    						markerCatalogLoadedSettings = 3;
   	    					String errLoadBitmap = "<BR>" + buffer + " (1203)";
    						GlobalData.showErrorPage(false, errLoadBitmap,ownContext);
    					}
    				}
    				else {
    					GlobalData.markerUpdateSetting = 3;
    					markerCatalogLoadedSettings = 3;
   						String errLoadBitmap = "<BR>" + buffer + " (1204)";
    					GlobalData.showErrorPage(false, errLoadBitmap,ownContext);
    				}
    				updateAnimator();
   			}
   		};

		// Handler für ID03
		receiveHandlerDeviceID03 = new Handler() 
   		{
   			@Override
   			public void handleMessage(Message msg) 
   			{
   			    if( receiveHandlerDeviceID03 == null ) return;
   			    
   				String buffer = msg.getData().getString("message");
   				if( buffer != null ) {
   					if( buffer.equals("done")) {
   						xmlDataUpdateTimeID03 = System.currentTimeMillis() / 1000;
   						GlobalData.markerSensorLoaded = 2;
   						markerCatalogLoadedDeviceID03 = 2;
   					}
   					else {
   						GlobalData.markerSensorLoaded = 3;
   						markerCatalogLoadedDeviceID03 = 3;
   						String errLoadBitmap = "<BR>" + buffer + " (1205)";
   						GlobalData.showErrorPage(false, errLoadBitmap,ownContext);
   					}
   				} else {
   					GlobalData.markerSensorLoaded = 3;
   					markerCatalogLoadedDeviceID03 = 3;
   					String errLoadBitmap = "<BR>" + buffer + " (1206)";
   					GlobalData.showErrorPage(false, errLoadBitmap,ownContext);
   				}
   				updateAnimator();
   			}
   		};

		// Handler für History Download ID12
		receiveHandlerHistoryLoaderID12_30Days = new Handler() 
   		{
   			@Override
   			public void handleMessage(Message msg) 
   			{
   			    if( receiveHandlerHistoryLoaderID12_30Days == null ) return;

   			    historyDownloaderDidLoad( msg );   		
   			}
   		};

   		// Runs after the records are taken from the intent and the dashboard list, because it
   		// reads both and builds the measurement lists from them.
   		initViewController();
   		
   		multiDraw = null;
   		newGraphData 				= true; 
   		// Only the first four of the ten slots start visible; the others stay 0, and initMultiDraw
   		// sets slots 0 and 1 to 2 again when it builds the graph.
   		arrayShowMeasurements[0] 	= 2; // 0 .. hidden, > 0 .. visible
   		arrayShowMeasurements[1] 	= 2;
   		arrayShowMeasurements[2] 	= 2;
   		arrayShowMeasurements[3] 	= 2;
   		showValues                  = true;
   		
		yScaleFactor=  1.0f;
	   	
	   	utcSecondsStopFirstInit = System.currentTimeMillis() / 1000;
	   	// The anchor is set before the first updateTimeRange, which places the right edge on it;
	   	// an anchor of 1,000,000 with index 0 gives utcSeconds 989,200, three hours earlier.
	   	timeRangeSelectedIndex = 0;

	   	// update 0 .. 3h; 1 .. 24h; 2 .. 1 Woche; 3 .. 1 Monat
	   	updateTimeRange( 0 );	   	   
	   	} // end onCreate()

	private String NSLocalizedString(int id) {
		return getResources().getString(id);
	}
	
	/**
	 * Back, the dashboard tab and the status bar's back area all just finish this activity.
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
   			// Alerts and history receive the dashboard index and the scanned record, so they open
   			// on the same sensor.
   			Intent intent = new Intent(RMHumidityMonitorStartViewController.this, RMAlertsViewController.class);
			intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
			intent.putExtra("sensorRec", scannedSensorRec);
   			startActivity(intent);
        }
    };

    View.OnClickListener HistoryListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
                Intent intent = new Intent(RMHumidityMonitorStartViewController.this, RMHistoryViewController.class);
                intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
                intent.putExtra("sensorRec", scannedSensorRec);
                startActivity(intent);
        }
    };

    View.OnClickListener ConfigureListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {	
			// Started for a result with request code 2; onActivityResult reloads the records and
			// the coupled sensor when the configure screen returns.
			Intent intent = new Intent(RMHumidityMonitorStartViewController.this, RMHumidityMonitorConfigureViewController.class);
			intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
			intent.putExtra("sensorRec", scannedSensorRec);
			startActivityForResult(intent, 2);    
		}
    };

    View.OnClickListener ReloadListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	// Starts the history, sensor and coupled-sensor loads; each start method skips its
        	// load if its marker shows one already running.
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

    /**
     * Sets header colors and the description field's behavior, fills the static per-type arrays,
     * resets the four load markers and the measurement lists, finds the coupled sensor, flags a
     * delayed refresh for old data, and finally builds the sorted lists.
     */
    public void initViewController( )
    {

        // The red start value is replaced in both branches: the theme text color in full-color
        // mode, otherwise black on a white header, where labelLeft also shows as a white stripe.
        int textBackgroundColor = Color.RED;
        if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) textBackgroundColor = GlobalData.globalTheme.getTextColor( GlobalData.globalTextColor );        
        if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {
        	this.labelLeft.setVisibility(View.GONE);
        	}
        else {
        	this.labelLeft.setVisibility(View.VISIBLE);
        	GlobalData.setStandardLeftWidth( this.labelLeft, "", 0 );
        	this.labelLeft.setBackgroundColor( Color.WHITE );
        	textBackgroundColor = Color.BLACK;
        	}
        this.labelLeft.setText( "" );
        labelTopBackground = (LinearLayout) this.GlobalData.globalTheme.setMilkglasBackground( labelTopBackground, 255, GlobalData.globalHeaderGreyColor );
		this.labelMoreInfoLeft.setTextColor( textBackgroundColor );		
		this.labelMoreInfoRight.setTextColor( textBackgroundColor );

        this.textDescription.setTextColor( textBackgroundColor ); 
        GradientDrawable gradientDrawable = this.GlobalData.globalTheme.createBackgroundWithRoundShape(255, Color.BLACK, 0);
        this.textDescription.setBackgroundDrawable(gradientDrawable);
        this.textDescription.setSingleLine( true );
        this.textDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.textDescription.addTextChangedListener(this);
        // Toggles the soft keyboard on every editor action and saves the text only on
        // IME_ACTION_DONE; returning false lets the default action run as well.
        this.textDescription.setOnEditorActionListener(new OnEditorActionListener() {
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
	            if( actionId == EditorInfo.IME_ACTION_DONE ) {
	            	textFieldFinished();
	            	}
            	return false;
	        }
        });
        
        this.textDescription.setOnTouchListener( new OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) 
	        {	        	
	            // Touching the field clears it when a real sensor still shows the SCANNER_07
	            // placeholder, so the user types a fresh name; returning false keeps the normal
	            // focus and cursor handling.
	            if(!GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) && sensorDeviceRec.scannedAndUserData.sensorUserDescription.equals(NSLocalizedString(R.string.SCANNER_07)) ) {
	            	textDescription.setText("");
	            	}
                return false;
            	}
        	});
        
        this.textDescription.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus){
            	
            	}
            });

        
        // Sample sensors get a fixed name, no focus and no pen icon, so their description cannot
        // be edited.
        if( GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) ) {
            textDescription.setFocusable(false);
            imageEdit.setVisibility( View.INVISIBLE );
            textDescription.setText( GlobalData.getSampleSensorNameString(sensorDeviceRec.scannedAndUserData.sensorID) );
        	}
        else {
        	imageEdit.setVisibility( View.VISIBLE );
        	imageEdit.setOnClickListener(new View.OnClickListener() {  
        		public void onClick(View v) {
        			openKeyBoard();
        		}
        	});        	
        }

		// Sensor type comes from the scanned record's ID; the value descriptions, units, formats
		// and images below are looked up for that type.
		sensorType = GlobalData.deviceGetTypeByIDString(scannedSensorRec.sensorID);

		arrayValueDescriptions = GlobalData.deviceGetValueDescriptionArray( sensorType );
		arrayUnits             = GlobalData.deviceGetMeasurementUnitArray( sensorType );
		arrayUnitsStr          = GlobalData.deviceGetUnitStringArray( sensorType );
		arrayFormatStr         = GlobalData.deviceGetFormatStringArray( sensorType );
		arrayFormatScrollStr   = GlobalData.deviceGetFormatScrollStringArray( sensorType );
		arrayImagesStr         = GlobalData.deviceGetImageArray( sensorType );

		
		
		footer.labelDash.setTextColor( GlobalData.globalTextColor );
		footer.labelBatteryValue.setTextColor( GlobalData.globalTextColor );
		updateBatteryInfo();
		footer.labelBattery.setTextColor( GlobalData.globalTextColor  );
		footer.labelAlerts.setTextColor( GlobalData.globalTextColor  );
		footer.labelHistory.setTextColor( GlobalData.globalTextColor  );
		footer.labelEdit.setTextColor( GlobalData.globalTextColor  );
		imageEdit.setImageBitmap( GlobalData.globalTheme.getSymbolForPencil() ); 

		
        GlobalData.updateSensorDetail = false;
        
        // All four loads begin in state 0, so the first call of each start method is not blocked.
        this.markerCatalogLoadedSettings = 0;
        this.markerCatalogLoadedDeviceID12 = 0;
        this.markerLoadedID12_30Days = 0;
        this.markerCatalogLoadedDeviceID03 = 0;
        
        arrayMeasurements30Days = new ArrayList<RMHumidityMonitorMeasurementRecord>();
        arrayMesRecTempID12 = new ArrayList<RMHumidityMonitorMeasurementRecord>();
        arrayMeasurementsFallingID12 = new ArrayList<RMHumidityMonitorMeasurementRecord>();
        arrayMeasurementsRisingID12 = new ArrayList<RMHumidityMonitorMeasurementRecord>();
        arrayProcessedMeasurements = new ArrayList<RMHumidityMonitorMeasurementRecord>();
        // Uses the real screen width from getMetricsWidth, not the width of this view.
        tableWidth = this.getMetricsWidth() * 0.75f;
        this.getCoupledTemperatureSensorDeviceRecord();

		GlobalData.updateHumidityMonitorDelayed = false;
        this.firstInit = false;
		// If the first stored measurement is more than 300 s old, the delayed flag is set.
		// onResume then skips its own history download, and the 50 ms timer runs a full refresh
		// instead; ts 1000 with now 1400 gives 1400 > 1300, so the flag is set.
		if( this.sensorDeviceRec.measurementsHumidityMonitor.size() > 0 ) {
			long checkUpdateTimeOut = System.currentTimeMillis() / 1000;
			if( checkUpdateTimeOut > this.sensorDeviceRec.measurementsHumidityMonitor.get(0).ts + 5*60 ) 
				GlobalData.updateHumidityMonitorDelayed = true;
			}

        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts( linearLayoutMain );      
        
        // Runs last: arrayMesRecTempID12 was just emptied, so the sorted lists are built from the
        // stored measurements until a download arrives.
        this.createFallingRisingData();        
        
        } // end initViewController

	 void addTableTreeObserver( )      
	    {
	        // Adds a one-shot layout listener that removes itself on the first layout pass and
	        // then refreshes the table, so cells have their measured sizes. Each call adds a new
	        // listener, and the isAlive check avoids a dead observer.
	        ViewTreeObserver vto = tableMeasurementValues.getViewTreeObserver();
	        if( vto.isAlive() == true ) {
	            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
	            {
	                @Override
	                public void onGlobalLayout()
	                {
	                    RMDbgLog.i("RMINFO","Humidty Monitor: ViewTreeObserver Table Ready");
	                    tableMeasurementValues.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if( adapter != null ) updateTable(); 
	                }
	            });
	        }
	    }
	     
	 /**
	  * When true, panHandler draws the value box and the multidraw timer calls scrollLeftRight;
	  * onCreate sets it.
	  */
	 public boolean showValues;
	 
	 /**
	  * The TextWatcher callbacks are empty; the description is saved only in textFieldFinished.
	  */
	 @Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		/**
		 * These activity-level callbacks return false and leave events to default handling; the
		 * description field uses its own anonymous editor listener.
		 */
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			return false;
			}
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
				}
		
		 void openKeyBoard() {
			// The field is made focusable before focus is requested, because requestFocus does
			// nothing on a view that cannot take focus; the keyboard is then toggled for the
			// field's window.
			textDescription.setFocusable(true);
			textDescription.requestFocus();
	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.toggleSoftInputFromWindow(textDescription.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
			}

    @Override
    public void onStart()
    {
        super.onStart();
        statusBar.title.setText( NSLocalizedString(R.string.SENSOR_01) );
        }

    /**
     * Creates fresh timers on every resume, since onPause cancels them. It also updates the header
     * text, may close the screen after a return from background, starts the first history download
     * and rebuilds the GUI.
     */
    @Override
    public void onResume() 
    {
        super.onResume();

        String logString = String.format("%s %s", "Virtual Device Start" , scannedSensorRec.sensorID );
        GlobalData.FALogScreenName(this, logString );
        
        viewVisible = true;
        // cyclicTimer reacts to push messages only while this screen is the active controller.
        GlobalData.activeViewController = this;
        
        // A TimerTask runs on the timer's own thread; posting through a Handler created here on
        // the main thread moves cyclicTimer onto the main thread, where views may be touched.
        final Handler handler = new Handler();
        timer= new Timer(false);
        timerTask= new TimerTask() {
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
            // First run at once, then every 50 ms.
            timer.schedule(timerTask, 0, 50); // 50 ms    	
    	
        final Handler handler2 = new Handler();
        timerMulitDraw = new Timer(false);
        timerTaskMulitDraw = new TimerTask()  {
            @Override
            public void run() {
                handler2.post(new Runnable() {
                    @Override
                    public void run() {
                        cyclicTimerMultidraw();
                    }
                    });
                }
            };
            // Multidraw timer every 250 ms, driving the fadeout count and edge scrolling.
            timerMulitDraw.schedule(timerTaskMulitDraw, 0, 250); // 250 ms            

            
        if( GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false ) {
        	textDescription.setText( scannedSensorRec.sensorUserDescription );
        	}            

		arrayUnitsStr = GlobalData.deviceGetUnitStringArray( sensorType );
        this.updateLabelMoreInfo(); 
        
        // After a return from background, the screen either closes, when the user setting asks to
        // start on the dashboard, or clears the flag and stays.
        if( GlobalData.applicationWasInBackground ) {
        	if( GlobalData.setting_always_start_with_dashboard )
        		finish();
        	else
        		GlobalData.applicationWasInBackground = false;
        	}            

		// The initial delta download runs only on the first resume, and only when neither an
		// alert-settings upload nor a delayed full refresh is pending; each of those starts its
		// own loads.
		if( GlobalData.alertSettingsChanged == false && GlobalData.updateHumidityMonitorDelayed == false && this.firstInit == false ) {
			startHistoryDownload30Days( sensorDeviceRec.scannedAndUserData.sensorID, true );
			}
		this.firstInit = true;

        updateGUICompletely();
    	} 

    @Override
    public void onDestroy() 
    {
        super.onDestroy();
    } 
    
    /**
     * cancel stops further runs of each timer, but a runnable already posted may still run once
     * afterwards. onResume recreates the timers.
     */
    @Override
    public void onPause()
    {
    	if( timer != null )
    		timer.cancel();
    	if( timerMulitDraw != null )
    		timerMulitDraw.cancel();
    	if( virtualDeviceMultidrawTimer != null )
    		this.virtualDeviceMultidrawTimer.cancel();
    	super.onPause();
	} 
    

    void updateBatteryInfo( )
    {
    	GlobalData.globalTheme.updateBatteryInfo( this.footer.labelBatteryValue, this.footer.imageBattery, sensorDeviceRec.lowbattery );
    }
    
    /**
     * Chooses header colors from sensor freshness and battery state, then writes the last-seen
     * text on the left and the sensor ID on the right.
     */
    void updateLabelMoreInfo( )
    {
        int textColor = Color.BLACK;
        int textColorForWarning = Color.BLACK;
        int backgroundColor = Color.WHITE;
        int backgroundColorForWarning = Color.WHITE;
        if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {
            textColor = GlobalData.globalTheme.getTextColor( GlobalData.globalTextColor );
            textColorForWarning = GlobalData.globalTheme.getTextColorForWarning( GlobalData.globalTextColor );
            backgroundColor = GlobalData.globalTheme.getBackgroundColorForGreyTopLabel( GlobalData.globalHeaderGreyColor );
            backgroundColorForWarning = GlobalData.globalTheme.getBackgroundColorForTopLabel( GlobalData.globalYellowColor );
        	}
        
        // The reference time is the last successful sensor load, or now if none has happened.
        long checkUpdateTimeOut = this.xmlDataUpdateTimeID12; 
        if( checkUpdateTimeOut == 0 ) 
        	checkUpdateTimeOut = System.currentTimeMillis() / 1000;

        long sensorTimeout = GlobalData.getLastSeenTimeoutForType( sensorType );
    	// Fresh means last seen within the type's timeout before the reference time, with no low
    	// battery. With reference 10,000 and timeout 3,600, lastseen 6,400 or later counts as
    	// fresh; 6,399 or a low battery shows warning colors.
    	if( sensorDeviceRec.lastseen >= checkUpdateTimeOut - sensorTimeout && sensorDeviceRec.lowbattery == false ) {
    		labelTopBackground.setBackgroundColor( backgroundColor );         
			this.labelMoreInfoLeft.setTextColor( textColor );		
			this.labelMoreInfoRight.setTextColor( textColor );		
    	}
    	else  {
        	// Warning look: a tinted glass background with warning text color in full-color mode;
        	// otherwise the header keeps its color and the left stripe turns yellow.
        	if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {
	    		labelTopBackground = (LinearLayout) this.GlobalData.globalTheme.setColoredMilkglasBackground( labelTopBackground, 255, backgroundColorForWarning );
    			this.labelMoreInfoLeft.setTextColor( textColorForWarning );		
    			this.labelMoreInfoRight.setTextColor( textColorForWarning );		
    			}
    		else {
    			labelTopBackground.setBackgroundColor( backgroundColor );         
    			labelLeft.setBackgroundColor( GlobalData.globalYellowColor ); 
    			}
	        }
        
        String textLeft = sensorDeviceRec.getLastSeenString();
        this.labelMoreInfoLeft.setText( textLeft );		
        
        String textRight = String.format("ID: %s", sensorDeviceRec.scannedAndUserData.sensorID );
        if( xmlDataUpdateTimeID03 != 0 )
        	checkUpdateTimeOut = this.xmlDataUpdateTimeID03;
        else
        	checkUpdateTimeOut = System.currentTimeMillis() / 1000;
			this.labelMoreInfoRight.setText( textRight );		
        
    }
    
    /**
     * Order matters: the coupled record and the day min/max are refreshed before the list adapter
     * is rebuilt, so rows built afterwards read current values through this activity.
     */
    void updateGUICompletely( )
    {
    	RMDbgLog.i("RMINFO", "VirtualDevice: updateGUICompletely");

        this.getCoupledTemperatureSensorDeviceRecord();
        this.getMinMaxTemperaturAndHumidity( SCREEN_WIDTH_DAY);        
    	
        this.updateBatteryInfo();
        this.updateLabelMoreInfo();
        
        this.buildDynamicGUIElements();

    }
    
    /**
     * Reads the stream to its end in 1 KB chunks and closes both streams. An IOException is
     * swallowed, and whatever was read so far is returned. toString() decodes the bytes with the
     * platform default charset.
     */
    public String readTextFile(InputStream inputStream) {
    	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    	byte buf[] = new byte[1024];
    	int len;
    	try {
    	while (( len=inputStream.read(buf)) != -1) {
    	outputStream.write(buf, 0, len);
    	}
    	outputStream.close();
    	inputStream.close();
    	} catch (IOException e) {
    	}
    	return outputStream.toString();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	// Request code 1 refreshes the record and the GUI, then one second later uploads settings
    	// if alert settings changed; request code 2 reloads the records after the configure screen
    	// and loads the coupled sensor.
    	if( requestCode == 1 ) {
            this.sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);

    		updateGUICompletely();
            // A 1000 ms CountDownTimer with 250 ms ticks. Only onFinish acts, giving a one-second
            // delay on the main thread, and the flag is cleared before the upload so a later pass
            // does not repeat it.
            new CountDownTimer(1000, 250) {
            	public void onTick(long millisUntilFinished) {
            		}
            	public void onFinish() {
                	RMGlobalData gData = (RMGlobalData) getApplicationContext();
                	if( gData.alertSettingsChanged == true ) {
                		gData.alertSettingsChanged = false;
                		if( gData.startSettingsUpload( true, infoTxt, receiveHandlerSettingsID12, sensorDeviceRec, ownContext ) ) {
                            startAnimator();
                        	}
                		}
            		}
            	}.start();            
    	}
    	
    	if( requestCode == 2 ) {
    		if( this.sensorDashboardIndex >= 0 ) {
    			// Both global lists are read at the same index, so they must stay aligned with
    			// each other.
    			this.scannedSensorRec = GlobalData.arrayScannedSensorIDs.get( this.sensorDashboardIndex );
    			this.sensorDeviceRec = GlobalData.arrayDashBoard.get(this.sensorDashboardIndex);
    			this.getCoupledTemperatureSensorDeviceRecord();
    			if( this.dashboardIndexCoupledTemperature >= 0 ) {
    				this.startDownloadDashboardForOneSensorID03();
    				}
    			}
    		}    		 
        } // end onActivityResult			
    
	 /**
	  * Runs every 50 ms on the main thread. Pending push messages trigger a dashboard load and a
	  * full refresh, but only for the active controller. The delayed-update flag is cleared before
	  * its refresh, so that refresh runs once.
	  */
	 void cyclicTimer( )
	    {
	        if (GlobalData.activeViewController == this)
	        {
	            boolean pushMsgOn = GlobalData.verifyPushMessages(this);
	            if (pushMsgOn)
	            {
	            	if( GlobalData.loadDashboard( true, infoTxt, receiveHandlerDeviceID12, ownContext ) ) {
	                    startAnimator();
                	}
                	startFullRefresh();
	            }
	        }
			if( GlobalData.updateHumidityMonitorDelayed ) {
				GlobalData.updateHumidityMonitorDelayed = false;
            	startFullRefresh();
				}
	        
	    }
	 
	 /**
	  * Runs every 250 ms. After a click sets fadeoutCounter to 16, the box clears 16 ticks (4 s)
	  * later; after updateTimeRange sets 2, it clears 500 ms later. The counter then stays at -1
	  * until it is set again.
	  */
	 void cyclicTimerMultidraw( )
	    {
		 if( multiDraw != null ) {
		    	if( fadeoutCounter > 0 ) {
		    		fadeoutCounter--;
		    		if( fadeoutCounter == 0 ) {
		    			if( multiDraw != null ) {
		    				multiDraw.infoLayer.insertElementByString("d;");
		    				multiDraw.infoLayer.insertElementByString("u;");		    				
		    				}
		    			fadeoutCounter = -1;
		    			}
		    		}		
	    	if( showValues )
	    		scrollLeftRight(); 	
		    }
	    }

	/**
	 * An empty entry is replaced by the SCANNER_07 string. The name goes to the scanned record,
	 * the device record and the first global scanned entry with the same sensor ID, is written to
	 * user defaults, and is then uploaded as settings; the progress bar shows only if the upload
	 * started.
	 */
	void textFieldFinished( )
    {
    	this.scannedSensorRec.sensorUserDescription = this.textDescription.getText().toString();
    	if( this.scannedSensorRec.sensorUserDescription.length() == 0 ) {
    		this.textDescription.setText( NSLocalizedString(R.string.SCANNER_07) );
    		this.scannedSensorRec.sensorUserDescription = NSLocalizedString(R.string.SCANNER_07);
    	}
    	sensorDeviceRec.name = scannedSensorRec.sensorUserDescription;
    	this.sensorDeviceRec.scannedAndUserData.sensorUserDescription = this.scannedSensorRec.sensorUserDescription;
		RMGlobalData sGlobalData = (RMGlobalData) getApplicationContext( );
    	for( RMScannedSensorRecord sRec : sGlobalData.arrayScannedSensorIDs ) {
    		if( sRec.sensorID.equals(scannedSensorRec.sensorID) ) 
    		{
    			sRec.copyData(scannedSensorRec);
    			break;
    		}
    	}

    	sGlobalData.storeSensorIDsInUserDefaults( );    	    	

		if( sGlobalData.startSettingsUpload( true, infoTxt, receiveHandlerSettingsID12, sensorDeviceRec, ownContext ) ) {
            startAnimator();
        	}        
    } // end textFieldFinished
	          
    void startAnimator()
    {
    	// Fades the progress bar in from alpha 0 to 1 over 400 ms and brings it above the list.
    	Animation animate = new AlphaAnimation(0, 1);
        animate.setDuration(400);        
       	this.animatorLoadingData.startAnimation(animate);
    	this.animatorLoadingData.bringToFront();
    	this.animatorLoadingData.setVisibility(View.VISIBLE);
    }
    
    void stopAnimator()
    {
    	// The null check lets this run even if the view lookup failed.
    	if( this.animatorLoadingData != null ) {
    		this.animatorLoadingData.clearAnimation();
    		this.animatorLoadingData.setVisibility(View.GONE);
    	}
    }	

    @Override
    public void onBackPressed() 
    {
        this.finish();
    }
    
    /**
     * Starts from DisplayMetrics.widthPixels, then calls getRawWidth and getRealSize through
     * reflection, each overwriting the value if it exists. getRealSize runs last, so its full
     * width including system bars wins. A reflection failure is ignored and the earlier value is
     * kept.
     */
    public int getMetricsWidth( ) 
    {
    	Display display = this.getWindowManager().getDefaultDisplay();

    	DisplayMetrics displayMetrics = new DisplayMetrics();
    	display.getMetrics(displayMetrics);
    	int retval = displayMetrics.widthPixels;
    	try {
    	    Method mGetRawW = Display.class.getMethod("getRawWidth");
    	    int realWidth = (Integer) mGetRawW.invoke(display);
        	retval = realWidth;
    	} catch (Exception ex) {
    	}
    	try {
    	    Point realSize = new Point();
    	    Method mGetRealSize = Display.class.getMethod("getRealSize", Point.class);
    	    mGetRealSize.invoke(display, realSize);
        	retval = realSize.x;
    	} catch (Exception ex) {
    	}
		return retval;
        }

    Date storeUpdateTimeInApplicationCache( String sensorID )
    {
    	// Saves the current time as decimal epoch seconds under "SensorDetail_<id>_UpdateTime";
    	// Locale.ENGLISH keeps ASCII digits for Integer.parseInt on the way back.
    	String key = String.format("SensorDetail_%s_UpdateTime", sensorID);
    	Date date = new Date();
    	long updateTime = date.getTime() / 1000;
    	String value = String.format(Locale.ENGLISH, "%d", updateTime);
    	GlobalData.defaultsWrite(value, key);
    	return date;
    }

    Date loadUpdateTimeFromApplicationCache( String sensorID )
    {
    	String key = String.format("SensorDetail_%s_UpdateTime", sensorID);
    	String value = GlobalData.defaultsRead(key);
    	long updateTime = 0;
    	// An empty or unparsable value gives epoch 0, and a value beyond the int range also fails
    	// parseInt and gives 0. Seconds are multiplied by 1000 for Date.
    	if( value.length() > 0 ) {
    		try {
    			updateTime = Integer.parseInt(value);
    		} catch (NumberFormatException e) {
    			updateTime = 0;
    		}
    	}
    	return new Date(updateTime * 1000);
    }

    /**
     * Clears the cached measurements of this sensor through a downloader created only for that
     * call, then resets the four markers and the measurement lists. updateAnimator runs before the
     * reset, after the history marker has already been set to 0.
     */
    void rightActionDelete( )
    {
    	this.markerLoadedID12_30Days = 0;
    	updateAnimator();
    	new RMHistoryDownloaderPost( this.infoTxt, this, receiveHandlerHistoryLoaderID12_30Days, "", "", 0, 0, null, null,
    			true, true, true, 0 ).deleteMeasurementsFromApplicationCache( sensorDeviceRec.scannedAndUserData.sensorID );
        this.markerCatalogLoadedSettings = 0;
        this.markerCatalogLoadedDeviceID12 = 0;
        this.markerLoadedID12_30Days = 0;
        this.markerCatalogLoadedDeviceID03 = 0;
        arrayMesRecTempID12 = new ArrayList<RMHumidityMonitorMeasurementRecord>();
        arrayMeasurementsFallingID12 = new ArrayList<RMHumidityMonitorMeasurementRecord>();
        arrayMeasurementsRisingID12 = new ArrayList<RMHumidityMonitorMeasurementRecord>();
        arrayProcessedMeasurements = new ArrayList<RMHumidityMonitorMeasurementRecord>();
        arrayProcessedMeasurements = new ArrayList<RMHumidityMonitorMeasurementRecord>();
    }

    /**
     * Called after every load result. If history finishes with 2 while ID12 is still 1, nothing
     * happens; when the ID12 message later sets 2, the bar hides and the GUI is rebuilt once.
     */
    void updateAnimator( )
    {
    	// Only when no download is running any more
    	if( this.markerLoadedID12_30Days != 1 && this.markerCatalogLoadedSettings != 1 && this.markerCatalogLoadedDeviceID12 != 1
    			&& this.markerCatalogLoadedDeviceID03 != 1 ) {
    		stopAnimator();
    		updateGUICompletely();
    		}
    }

    /**
     * Full history load with deltaUpdate false, which means timeSince 0, plus both dashboard
     * loads; each start method checks its own guard.
     */
    void startFullRefresh( )
    {
    	startHistoryDownload30Days( sensorDeviceRec.scannedAndUserData.sensorID, false );
    	startDownloadDashboardForOneSensorID12();
    	startDownloadDashboardForOneSensorID03();
    }
    
    public static RMGlobalData.ENUM_SENSOR_TYPE getSensorType( )
    {
        return sensorType;
    }
    
    public static ArrayList<RMGlobalData.UNIT_ENUM_TYPE> getArrayUnits( )
    {
        return arrayUnits;
    }
    
    public static ArrayList<String> getArrayUnitsStr( )
    {
        return arrayUnitsStr ;
    }
    
    public static ArrayList<String> getArrayFormatScrollStr( )
    {
        return arrayFormatScrollStr;
    }
	
    public static ArrayList<String> getArrayFormatStr( )
    {
        return arrayFormatStr;
    }	 
    
    public static ArrayList<String> getArrayImagesStr( )
    {
        return arrayImagesStr;
    }
    
    public static ArrayList<String> getArrayValueDescriptions( )
    {
        return arrayValueDescriptions;
    }  
    
    /**
     * Needs initViewController to have filled the array, since the static field is null before
     * that.
     */
    public static int getNrOfMeasurementValues( )
    {
        return arrayValueDescriptions.size();
    }    
    
    public RMSensorDeviceRecord getSensorDeviceRec( )
    {
        return this.sensorDeviceRec;
    }    

	void updateListView( )
    {
    	RMDbgLog.i("RMINFO", " RMHumidityMonitorStart: updateListView ...");
    	if( this.adapter != null ) {
        	// setAdapter replaces the list's adapter, so the rows are recreated from the new
        	// adapter.
        	tableMeasurementValues.setAdapter(this.adapter);            		
        	}
	}

    /**
     * Adapter first, then attach, then observer, so the table refresh after layout finds the new
     * adapter.
     */
    void buildDynamicGUIElements( )
    {
    	RMDbgLog.i("RMINFO", " RMHumidityMonitorStart: buildDynamicGUIElements");
    	
		this.buildItemApdater( );
        this.updateListView( );     
        this.addTableTreeObserver( );
    }
    
    /**
     * Row count is the coupled-sensor row (full-color mode only) plus 5, plus the average alerts
     * minus one when there are any, plus one per stored measurement. With a coupled sensor, 3
     * average alerts and 10 measurements: 1 + 5 + 3 - 1 + 10 = 18 rows named "1" to "18".
     */
    public void buildItemApdater( )
    {
    	
    	int nrOfMeasurementValues = 0;
    	if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {
            nrOfMeasurementValues = nrOfMeasurementValues + this.isTemperatureSensorCoupled();
        	}
    	nrOfMeasurementValues = nrOfMeasurementValues + 5;
    	int nrAverage = this.sensorDeviceRec.alarmSettingsHumidityMonitor.getNumberOfHumidityAverageAlerts();
    	nrOfMeasurementValues += nrAverage; 
    	if( nrAverage > 0 ) {
    		nrOfMeasurementValues--;
    		}
    	nrOfMeasurementValues = nrOfMeasurementValues + this.sensorDeviceRec.measurementsHumidityMonitor.size();
    	
    	final String[] itemNames = new String[ nrOfMeasurementValues ];
    	for( int i=0; i<itemNames.length; i++ ) {
    		int idx = i+1;
    		itemNames[i] = Integer.toString( idx );
    		}      	

        this.adapter = new RMHumidityMonitorCell(this, R.layout.rm_history_cell, itemNames, 0, sensorType, false, this.sensorDashboardIndex, this );        	
    }
    
    /**
     * Refreshes sensorDeviceRec from the index of the scanned ID, then reads the coupled ID from
     * the first ';' field of sensorMore; both sensors found get alertWasActiveMarker cleared. A
     * sensorMore of only separators, such as ";", splits into zero parts and leaves the coupled
     * index unchanged, while an empty string yields one empty part that is looked up like any ID.
     */
    void getCoupledTemperatureSensorDeviceRecord( )
    {
        int rowID03 = GlobalData.getSensorIDIndexInList( this.scannedSensorRec.sensorID );
        if( rowID03 >= 0 ) {
        	dashboardIndexTempID12 = rowID03;
        	this.sensorDeviceRec = GlobalData.arrayDashBoard.get(rowID03);
        	GlobalData.arrayScannedSensorIDs.get(rowID03).alertWasActiveMarker = false;
        	}        
    	
    	String[] column = this.sensorDeviceRec.scannedAndUserData.sensorMore.split(";");
    	int nrParts = column.length;
    	if( nrParts > 0 ) {
        	rowID03 = GlobalData.getSensorIDIndexInList( column[0] );
            if( rowID03 >= 0 ) {
            	this.devRecCoupledTemperature = GlobalData.arrayDashBoard.get(rowID03);
            	GlobalData.arrayScannedSensorIDs.get(rowID03).alertWasActiveMarker = false;
            	}
			this.dashboardIndexCoupledTemperature = rowID03;
    		}
    	} // end getCoupledTemperatureSensorDeviceRecord

    void getMinMaxTemperaturAndHumidity( long timeSpan )           
    {
    	// The temperature start values -100000 and 100000 lie outside any real reading, so
    	// readings below zero are found as the maximum too.
    	float maxTemp = -100000;
    	float minTemp = 100000;
    	float minHumidity = 100000;
    	float maxHumidity = 0;
		Date date = new Date();
		long now = date.getTime() / 1000;    	  		 	  		
		long last24HourTimeStamp = now - timeSpan;
		String dateString1 = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings( last24HourTimeStamp);
		String dateString2 = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings( now);
 		RMDbgLog.i("RMINFO",String.format("RMHumidityMonitorStart: filter data from %s to %s", dateString1, dateString2 ) );

 		// These flags record whether any reading fell inside the window at all.
 		boolean setTemp = false;
 		boolean setHumidity = false;
 		// An empty rising list gives MISSING_FLOAT_VALUE for all four results.
 		if( this.arrayMeasurementsRisingID12.size() == 0 ) {
	 		maxTemp = MISSING_FLOAT_VALUE;
	 		minTemp = MISSING_FLOAT_VALUE;
 			}
 		if( this.arrayMeasurementsRisingID12.size() == 0 ) {
	 		minHumidity = MISSING_FLOAT_VALUE;
	 		maxHumidity = MISSING_FLOAT_VALUE;
 			}

	 	// Three records in the window with t1 21.5, missing and 19.0 give min 19.0 and max 21.5;
	 	// records older than now minus timeSpan are skipped.
	 	for( RMHumidityMonitorMeasurementRecord record : arrayMeasurementsRisingID12 ) 
		{
			long time = record.ts;
			if( time >= last24HourTimeStamp ) {
				float value = record.t1;
				setTemp |= value != MISSING_FLOAT_VALUE;
				if( value > maxTemp && value != MISSING_FLOAT_VALUE ) {
					maxTemp = value;
					long diffSec = now - time;
					}
				
				if( value < minTemp && value != MISSING_FLOAT_VALUE ) {
					minTemp = value;
					long diffSec = now - time;
					}
				}	
			}
	 	// With no usable temperature in the window, both results become MISSING_FLOAT_VALUE
	 	// instead of keeping the out-of-range start values.
	 	if( setTemp == false ) {
	 		maxTemp = MISSING_FLOAT_VALUE;
	 		minTemp = MISSING_FLOAT_VALUE;
	 		}
	 		

	 	// The humidity pass reads record.h. Its maximum starts at 0 rather than a large negative
	 	// value.
	 	for( RMHumidityMonitorMeasurementRecord record : arrayMeasurementsRisingID12 ) 
		{
			long time = record.ts;
			if( time >= last24HourTimeStamp ) {
				setHumidity = true;
				float value = record.h;
				if( value > maxHumidity && value != MISSING_FLOAT_VALUE ) {
					maxHumidity = value;
					long diffSec = now - time;
					}
				
				if( value < minHumidity && value != MISSING_FLOAT_VALUE ) {
					minHumidity = value;
					long diffSec = now - time;
					}
				}	
			}
	 	
	 	if( setHumidity == false ) {
	 		minHumidity = MISSING_FLOAT_VALUE;
	 		maxHumidity = MISSING_FLOAT_VALUE;
	 		}
	 	 
	 	this.temperatureValueMin = minTemp;
	 	this.temperatureValueMax = maxTemp;
	 	this.humidityValueMin = minHumidity;
	 	this.humidityValueMax = maxHumidity;
    }
        
    /**
     * Starts only for the ID12 humidity type and only while no history load is running.
     * deltaUpdate true asks for data since now minus 30 days (2,592,000 s); false passes 0. The
     * marker is set to 1 before execute, so updateAnimator treats the load as running, and the
     * result comes back through receiveHandlerHistoryLoaderID12_30Days.
     */
    void startHistoryDownload30Days( String sensorID, boolean deltaUpdate )                // Start Download History
    {
    	if( sensorID == null ) return;
		RMGlobalData.ENUM_SENSOR_TYPE sType = GlobalData.deviceGetTypeByIDString(sensorID);
        if( sType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH && this.markerLoadedID12_30Days != 1 ) {	        	
        	long timeSince = 0;
        	long actualTimeStamp = System.currentTimeMillis() / 1000;
			long returnTimeStamp = actualTimeStamp - 30*24*3600; // 30 days				
        	if( deltaUpdate )
				timeSince = returnTimeStamp;
        	this.markerLoadedID12_30Days = 1;
	 		RMDbgLog.i("RMINDO",String.format("RMHumidityMonitorStart: %s start history download", sensorID ) );
        	startAnimator();       
        	downloaderID12_30Days = new RMHistoryDownloaderPost( this.infoTxt, this, 
        			receiveHandlerHistoryLoaderID12_30Days, "", sensorID, 0, 0, arrayMesRecTempID12, sensorDeviceRec.measurementsHumidityMonitor,
        			true, true, true, timeSince);
    		this.markerLoadedID12_30Days = 1;
            downloaderID12_30Days.execute(); 
        } // end check for History Download	        	
    } // end startHistoryDownload30Days

    void updateTable( )
    {
    	// If the graph is shown, its ranges and layers are recomputed without rebuilding the view
    	// before the list is told its data changed.
    	if( adapter != null ) {
        	if( arrayMultiDrawCell.size() > 0 && this.multiDrawVisible ) {
        	    View cell = arrayMultiDrawCell.get(0);
        	    this.initMultiDraw( false, "updateTable", cell);
        		cell.invalidate();
        		}    		 		 	
        	adapter.notifyDataSetChanged();
        }
    }      
    
    /**
     * Accepts a result only for the shown sensor: the list replaces arrayMesRecTempID12 (null
     * becomes empty) and the marker becomes 2. A non-empty list then rebuilds the sorted data, the
     * day min/max and the table. Another sensor ID sets the marker to 3, a missing ID leaves it
     * alone, and updateAnimator runs in every case.
     */
    @SuppressWarnings("unchecked")
	void historyDownloaderDidLoad( Message msg )
    {
    	String sensorID = msg.getData().getString( "sensorID" );
    	ArrayList<RMHumidityMonitorMeasurementRecord> arrayMeasurementID12 = (ArrayList<RMHumidityMonitorMeasurementRecord>) msg.getData().getSerializable( "data" );
		
		if( sensorID != null ) {
   			if( sensorID.equals(sensorDeviceRec.scannedAndUserData.sensorID )) {
        		arrayMesRecTempID12 = arrayMeasurementID12;
        		if( arrayMesRecTempID12 == null ) arrayMesRecTempID12 = new ArrayList<RMHumidityMonitorMeasurementRecord>();  		
        		downloaderID12_30Days = null;    			
	            this.markerLoadedID12_30Days = 2;
	            
	            if( arrayMesRecTempID12.size() > 0 ) {
	            	createFallingRisingData();
	            	
	        		this.getMinMaxTemperaturAndHumidity(SCREEN_WIDTH_DAY);
		    		
		        	this.updateTable();
	            	}
   				}
   			else {
   	            this.markerLoadedID12_30Days = 3;    				
   	            }     
			RMDbgLog.i("RMINFO",String.format("RMHumidityMonitorStart: %s datasets %d", sensorID, arrayMeasurementID12 != null ? arrayMeasurementID12.size() : 0 ) );
			}    		
		
        updateAnimator( );
    	} // end historyDownloaderDidLoad
    
    /**
     * Source is the downloaded list if it is not empty, otherwise the stored measurements,
     * otherwise nothing. Copies are sorted, so the source lists keep their order. The method ends
     * with updateTimeRange on the current index, which resets any scrolling and refilters the
     * window.
     */
    void createFallingRisingData( )           
    {
		this.arrayMeasurementsRisingID12 = new ArrayList<RMHumidityMonitorMeasurementRecord>();
		ArrayList<RMHumidityMonitorMeasurementRecord> arrRising = this.arrayMeasurementsRisingID12;
		
		if( this.arrayMesRecTempID12.size() > 0 ) {
			arrRising = new ArrayList<RMHumidityMonitorMeasurementRecord>( this.arrayMesRecTempID12 );		    	
			Collections.sort( arrRising, RMHumidityMonitorMeasurementRecord.Comparators.RISING);
			arrRising = new ArrayList<RMHumidityMonitorMeasurementRecord>( arrRising );		        	
        	}
		else if( this.sensorDeviceRec.measurementsHumidityMonitor.size() > 0 ) {
			arrRising = new ArrayList<RMHumidityMonitorMeasurementRecord>( this.sensorDeviceRec.measurementsHumidityMonitor );		    	
			Collections.sort( arrRising, RMHumidityMonitorMeasurementRecord.Comparators.RISING);
			arrRising = new ArrayList<RMHumidityMonitorMeasurementRecord>( arrRising );		        	
        	}	  
		
		this.arrayMeasurementsRisingID12 = arrRising;		
			
		this.arrayMeasurementsFallingID12 = new ArrayList<RMHumidityMonitorMeasurementRecord>( this.arrayMeasurementsRisingID12);		    	
		Collections.sort( this.arrayMeasurementsFallingID12, RMHumidityMonitorMeasurementRecord.Comparators.FALLING);	
			
  		RMDbgLog.i("RMINFO",String.format("RMHumidityMonitorStart createFallingRisingData datasets: %d/%d", this.arrayMeasurementsRisingID12.size(), this.arrayMeasurementsFallingID12.size()));	
		
		updateTimeRange( this.timeRangeSelectedIndex );
		
		newGraphData = true; 	
		}	
    
    void updateTimeRange( int newIndex )                
    {
    	// A negative index is ignored. The span is taken from the index and the right edge is put
    	// back on utcSecondsStopFirstInit, so any scrolling is discarded. An index outside 0 to 3
    	// leaves span 0 and collapses the window onto the anchor, and fadeoutCounter 2 clears the
    	// value box after two ticks.
    	if( newIndex >= 0 ) {
	    	this.timeRangeSelectedIndex = newIndex;
	    	long selectedTimeSpanSec = 0;
			    	
	    	switch( timeRangeSelectedIndex ) {    		
		    	case 0:
		    		selectedTimeSpanSec  = 3 * SCREEN_WIDTH_HOUR;    // 3 hours
		    		break;
		    		
		    	case 1:
		    		selectedTimeSpanSec  = SCREEN_WIDTH_DAY;    // 1 day
		    		break;
		    		
		    	case 2:
		    		selectedTimeSpanSec  = SCREEN_WIDTH_WEEK;   // 1 week
		    		break;
		    		
		    	case 3:
		    		selectedTimeSpanSec  = 30 * SCREEN_WIDTH_DAY; // 30 days
		    		break;					
	    		} // end switch
	    	
	    	// With index 2, the span is 604,800 s, and utcSeconds becomes the anchor minus
	    	// 604,800.
	    	this.screenWidthInSeconds = selectedTimeSpanSec;
	 	   	this.utcSecondsStop = utcSecondsStopFirstInit;
	 	   	this.utcSeconds = utcSecondsStop - screenWidthInSeconds;	 	   	
			this.fadeoutCounter = 2;
			this.collectDataForGraphicTimeRange();
			this.updateTable();
    	}
    } // end updateTimeRange 
    
    void collectDataForGraphicTimeRange( )           
    {
    	// Keeps rising-list records at or after the left edge, in list order. There is no
    	// upper-bound check here; the drawing code compares against utcSecondsStop itself.
    	this.arrayMeasurements30Days = new ArrayList<RMHumidityMonitorMeasurementRecord>();
 		for( RMHumidityMonitorMeasurementRecord record : arrayMeasurementsRisingID12 ) 
		{
			if( record.ts >= this.utcSeconds ) {
				arrayMeasurements30Days.add(record);			
		    	}
			}
 		 		 		
   		RMDbgLog.i("RMINFO",String.format("RMHumidityMonitorStart: collectDataForRange datasets: %d", this.arrayMeasurements30Days.size() ) );
        } // end collectDataForGraphicTimeRange 	
      

	 /**
	  * The marker becomes 1 only when the loader call returns true; false leaves both the marker
	  * and the progress bar unchanged.
	  */
	 void startDownloadDashboardForOneSensorID12( )    
	    {
	    	RMDbgLog.i("RMINFO", String.format("Sensor: -> startDownloadDashboardForOneSensor (%s)", GlobalData.phoneID ) );
       	    if( this.loadXMLFromMemoryDeviceID12 == false ) {
       	    	if( this.markerCatalogLoadedDeviceID12 != 1 ) {
		       		if( GlobalData.loadDashboardForOneSensor( true, infoTxt, receiveHandlerDeviceID12, scannedSensorRec.sensorID, ownContext))
		            	{
		                    this.markerCatalogLoadedDeviceID12 = 1;
		                    startAnimator();
		            	}
		            }
	            } 
	        else {
	        	if( GlobalData.loadDashboardForOneSensor( false, infoTxt, receiveHandlerDeviceID12, scannedSensorRec.sensorID, ownContext))
	        		{
		            this.markerCatalogLoadedDeviceID12 = 1; 
				 	startAnimator();
	        		}           
	            }

		} // end startDownloadDashboardForOneSensorID12

	 void startDownloadDashboardForOneSensorID03( )    
	    {
	         	// Needs a coupled sensor found in the dashboard list, and loads it by
	         	// devRecCoupledTemperature.deviceid.
	         	if( dashboardIndexCoupledTemperature >= 0 ) {
	         		if( this.markerCatalogLoadedDeviceID03 != 1 ) {
			         	if( GlobalData.loadDashboardForOneSensor( true, infoTxt, receiveHandlerDeviceID03, this.devRecCoupledTemperature.deviceid, ownContext))
			            	{
			                this.markerCatalogLoadedDeviceID03 = 1;
			                startAnimator();
			            	}
	         			}
	            	}
	        	else {
        			RMDbgLog.e("RMINFO", "startDownloadDashboardForOneSensorID03 task busy");
	         		}
		} // end startDownloadDashboardForOneSensorID03
	 
	  /**
	   * Returns 1 when the first ';' field of scannedSensorRec.sensorMore is exactly 12
	   * characters, each a digit, an uppercase A to F or a comma, and 0 otherwise.
	   * "0A1B2C3D4E5F;x" gives 1, and the lowercase form gives 0. buildItemApdater adds the result
	   * as one row in full-color mode.
	   */
	  int isTemperatureSensorCoupled( )                    
	    {
	    	String[] column = this.scannedSensorRec.sensorMore.split(";");
	    	int nrParts = column.length;

	    	if( nrParts > 0 ) {
				String pattern = "[0-9,A-F]{12}"; // Muss genau 12 Zeichen lang sein
				Pattern r = Pattern.compile(pattern);					
				Matcher m = r.matcher(column[0]);	
				if( m.matches() )
					return 1;
	    		}	


			return 0;
	    } // end isTemperatureSensorCoupled

	  /**
	   * Builds or refreshes the graph. With initGraphData true and multiDrawVisible false it
	   * creates the view, layers and touch listeners; otherwise it only moves the axes of existing
	   * layers. multiDraw is read after the creation block, so a refresh call needs a view that
	   * has already been built. It ends by rebuilding each layer's commands and invalidating the
	   * view.
	   */
	  void initMultiDraw( boolean initGraphData, String initSource, View cell )             
	    {
		  	multiDrawUpdate = true;
			long startTime = System.currentTimeMillis();
			RMDbgLog.i("RMINFO","History: init multidraw start " + initGraphData + " " + initSource );
			if( this.multiDraw != null ) 
				multiDraw.setVisibility( View.VISIBLE );
			int nrOfMeasuremnts = GlobalData.deviceGetNrOfMeasuremnts( sensorType );
	    	float masterZoomScale = GlobalData.getMagicDrawScale( this ); 
			
	    	if( initGraphData && multiDrawVisible == false ) {
	        	
	        	arrayShowMeasurements[0] 	= 2;
	        	arrayShowMeasurements[1] 	= 2;
	    		RMHumidityMonitorCell.ViewHolderHumidityMonitorGraph viewHolder = (RMHumidityMonitorCell.ViewHolderHumidityMonitorGraph) cell.getTag( );   		 			
	           	RelativeLayout relativeLayoutGraph = viewHolder.relativeLayoutGraph; 
	           	// The hosting cell is stored so later refreshes from updateTable, tapHandler and
	           	// scrolling can reach it.
	           	arrayMultiDrawCell.add(cell);
	           	this.multiDraw = new  RMMultiDrawView( this );
	        	LinearLayout linearLayoutForGraph = new LinearLayout( this );
	        	RelativeLayout.LayoutParams  linearParamsGraph = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	        	linearParamsGraph.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        	linearParamsGraph.addRule(RelativeLayout.CENTER_VERTICAL);
	        	linearLayoutForGraph.setLayoutParams( linearParamsGraph );        	
	        	linearLayoutForGraph.setOrientation(LinearLayout.VERTICAL);
	        	linearLayoutForGraph.addView(multiDraw);
				relativeLayoutGraph.addView( linearLayoutForGraph );
				int pixelWidth = viewHolder.imageGraph.getWidth();
				int pixelHeight = viewHolder.imageGraph.getHeight();
				// A width of 0 means the image has not been laid out yet, so the graph falls back
				// to 800 × 400 before zoom.
				if( pixelWidth == 0 ) { // Restore of the table view
					pixelWidth = 800;
					pixelHeight = 400;	            		
		       		}	   	            		            	
				viewHolder.imageGraph.setBackgroundColor( Color.TRANSPARENT );

				// Uses the static masterZoomScale from onCreate, not the local scale read above.
				pixelWidth = (int)( pixelWidth * RMHumidityMonitorStartViewController.masterZoomScale );		    	
				pixelHeight = (int)( pixelHeight * RMHumidityMonitorStartViewController.masterZoomScale );		    	
				scalePanHandler = 1.0f;
	            for( int i=0; i<nrOfMeasuremnts; i++ ) {
	            	this.arrayYOffsets[i] = 0.0f;
	            	}	     	            			  
            	multiDraw.setBackgroundColor( GlobalData.globalTheme.getBackgroundColorForCell( Color.rgb(25, 25, 25) ) ); // 1f1f1f
	            multiDraw.RMMultiDrawViewInit( pixelWidth, pixelHeight, true );
	        	multiDraw.initDone = true;
	        	}	    		 
	    	
			RMDbgLog.i("RMINFO", "utcSeconds: " + GlobalData.RMgetTimeDateStringFromGlobalSettings( this.utcSeconds)  );			
			float draw_frame_left_right = DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR * masterZoomScale;
			// Converts the frame width into seconds so the window's edges fall on the frame
			// boundaries. With frame 23 and drawFrameWidth 800 the ratio is 23 / 754 ≈ 0.0305, and
			// a 3-hour window of 10,800 s gets about 329 s added on each side.
			float boarder = draw_frame_left_right / ( multiDraw.drawFrameWidth - 2.0f * DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR * masterZoomScale );					
			long timeFrame = (int)( ( utcSecondsStop - utcSeconds ) * boarder );

			ArrayList<RMGlobalData.UNIT_ENUM_TYPE> units = GlobalData.deviceGetMeasurementUnitArray( this.sensorType );
			float fMin = 0;
			float fMax = 1;
			boolean allLayersAdded = true;
			int index = 0;			
			for( int i=0; i<nrOfMeasuremnts; i++ ) {
				int idxGraphic = swapPositionForType(i);			
				RMGlobalData.UNIT_ENUM_TYPE unitType = units.get( idxGraphic );
				boolean first = true;
				
				
				for( int k=0; k<this.arrayMeasurements30Days.size(); k++ ) {
					RMHumidityMonitorMeasurementRecord record = (RMHumidityMonitorMeasurementRecord) this.arrayMeasurements30Days.get(k);
					float value = record.getValueForPosition(idxGraphic, this.sensorType);					
					if( record.ts <= this.utcSecondsStop && record.ts >= this.utcSeconds ) {
							
							// Readings equal to TEMPERATURE_NOTCONNECTED or TEMPERATURE_OVERFLOW
							// are left out of the range.
							if( value != RMGlobalData.TEMPERATURE_NOTCONNECTED && value != RMGlobalData.TEMPERATURE_OVERFLOW ) { // error/empty
							
					        	if( first ) {
					        		fMin = value;
					        		fMax = value;
					        		first = false;
					        		}
					        	else {
					        		if( value < fMin )
					        			fMin = value;
					        		if( value > fMax )
					        			fMax = value;			        		
					        		}
					        	}
					        }			      			        
					} // end for
				// Include all other visible graphs with the same unit
				for( int k=0; k<nrOfMeasuremnts; k++ ) {
					int idxGraphic3 = swapPositionForType(k);			
					RMGlobalData.UNIT_ENUM_TYPE unitType2 = units.get( idxGraphic3 );
					// Other visible layers with the same unit widen this range, so they share one
					// vertical scale; hidden layers do not count.
					if( idxGraphic != idxGraphic3 && unitType2 == unitType && arrayShowMeasurements[k] > 0 ) {
						for( int m=0; m<this.arrayMeasurements30Days.size(); m++ ) {
							RMHumidityMonitorMeasurementRecord record = (RMHumidityMonitorMeasurementRecord) this.arrayMeasurements30Days.get(m);
							if( record.ts <= this.utcSecondsStop && record.ts >= this.utcSeconds ) {
								float value = record.getValueForPosition(idxGraphic3, this.sensorType);
								if( value != RMGlobalData.TEMPERATURE_NOTCONNECTED && value != RMGlobalData.TEMPERATURE_OVERFLOW ) { // error/empty
					        		if( value < fMin )
					        			fMin = value;
					        		if( value > fMax )
					        			fMax = value;			        		
						        	}
					        	}     		        
							} // end for					
						}
					} // end for
						
				// A flat line would give a zero range, so the top is raised by 1.
				if( fMin == fMax )
					fMax += 1.0f;
				
				minLastValue = fMin;
				maxLastValue = fMax;

				// Values from 40.3 to 55.8 with yScaleFactor 1 and no offset become 39 and 57:
				// truncated, then one unit below and two above.
				fMin = (int)( fMin * yScaleFactor ) - 1 - arrayYOffsets[i];
				fMax = (int)( fMax * yScaleFactor ) + 2 - arrayYOffsets[i];

					
					// Layer 0 is yellow; layer 1 is orange or blue depending on mode; layer 2 uses
					// the global blue; layer 3 is cyan; any further layer is white.
					int lineColor = i == 0 ? Color.YELLOW : Color.WHITE;
					if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {
				    	if( i == 1 ) lineColor = GlobalData.globalOrangeColor;
					    	}
				    else {
							if( i == 1 ) lineColor = Color.BLUE;					    		
					    	}

					if( i == 2 ) lineColor = GlobalData.globalBlueColor;
					if( i == 3 ) lineColor = Color.CYAN;
					
					boolean canvasAdded;
		    		float draw_frame_top = this.DRAW_FRAME_TOP_HUMIDITY_MONITOR * masterZoomScale;
		    		if( RMGlobalData.DASHBOARD_FULL_BG_COLOR == false )
			    		draw_frame_top = 0.0f;
		    		float draw_frame_bottom = this.DRAW_FRAME_FOOTER_HUMIDITY_MONITOR * masterZoomScale;
		    		// Frame margins are converted to value units. With a range of 18, a 5 px top
		    		// frame, a 15 px bottom frame and drawFrameHeight 400, the bottom gets 15 × 18
		    		// / 380 ≈ 0.71 and the top 5 × 18 / 380 ≈ 0.24, so the axis runs from about
		    		// 38.29 to 57.24.
		    		float diffValue = fMax - fMin;
		    		float diffValue_Draw_Top = draw_frame_top * diffValue;
		    		float diffValue_Draw_Bottom = draw_frame_bottom * diffValue;			    		
		    		float diffValue_Draw_Frame_Top = diffValue_Draw_Top / ( multiDraw.drawFrameHeight - ( draw_frame_top + draw_frame_bottom ) );
		    		float diffValue_Draw_Frame_Bottom = diffValue_Draw_Bottom / ( multiDraw.drawFrameHeight - ( draw_frame_top + draw_frame_bottom ) );	
					
					// Creation adds layers named "Layer 0", "Layer 1" and so on, and layers after
					// the first get clearBitmapAlways 0; a refresh only moves the existing layer's
					// axes and rescales it.
					if( initGraphData && multiDrawVisible == false  ) {
				        String name = "Layer " + index;
			    		canvasAdded = multiDraw.addDrawView( utcSeconds - timeFrame, utcSecondsStop + timeFrame, fMin - diffValue_Draw_Frame_Bottom, fMax + diffValue_Draw_Frame_Top, lineColor, name );	    		    			    		
			            if( index != 0 ) 
			            	multiDraw.arrayGraphs.get( index ).clearBitmapAlways = 0;
					    	if( canvasAdded == false ) allLayersAdded = false;
						    	}
			    	else {
						multiDraw.arrayGraphs.get( index ).xLeft   = utcSeconds - timeFrame;
						multiDraw.arrayGraphs.get( index ).xRight  = utcSecondsStop + timeFrame;						
						multiDraw.arrayGraphs.get( index ).yBottom = fMin - diffValue_Draw_Frame_Bottom; 
						multiDraw.arrayGraphs.get( index ).yTop    = fMax + diffValue_Draw_Frame_Top;
						multiDraw.arrayGraphs.get( index ).updateScaleXY( );
			    		}
					
					index++;
				} // end for
			
			if( initGraphData && multiDrawVisible == false  ) {
				
		    	// Footer and info layers take their value range from the last layer's fMin and
		    	// fMax, widened by 10 % below and above.
		    	boolean canvasAdded = multiDraw.addFooterLayer( (float)( utcSeconds - timeFrame ), (float)( utcSecondsStop + timeFrame ), fMin * 0.9f, fMax * 1.1f );
		    	multiDraw.footerLayer.drawDircectly = 0;
		    	if( canvasAdded == false ) allLayersAdded = false; 

		    	canvasAdded = multiDraw.addInfoLayer( utcSeconds - timeFrame, utcSecondsStop + timeFrame, fMin * 0.9f, fMax * 1.1f );	    		    			    		
		    	if( canvasAdded == false ) allLayersAdded = false; 
			
				// The scaled top frame height becomes the header strip that tapHandler tests; when
				// the top frame is 0, no tap lands in it.
				multiDraw.draw_frame_top = DRAW_FRAME_TOP_HUMIDITY_MONITOR * masterZoomScale;
				
				multiDraw.draw_frame_left_right = draw_frame_left_right;
				
				// Touch and click handling is attached only when every layer was created.
				if( allLayersAdded ) {
					multiDraw.infoLayer.imageView.setOnTouchListener(new OnTouchListener() {
                		@Override
                		public boolean onTouch(View v, MotionEvent event) {
		                    // For down, up and move, x is mapped from view pixels to bitmap
		                    // pixels: a 1080-wide view over an 800 px bitmap gives factor 1.35, so
		                    // x 540 becomes 400. panHandler gets the scaled x and raw y, and
		                    // tapHandler on down gets the raw x. Other actions clear the info
		                    // layer. Returning false lets the click listener run.
		                    int histroryAction = event.getAction();            
		                    if( event.getAction() == MotionEvent.ACTION_DOWN ||
		                    	event.getAction() == MotionEvent.ACTION_UP ||
		                    	event.getAction() == MotionEvent.ACTION_MOVE ) {
                                float x = event.getX();
		                        float y = event.getY();
		                        float factorX = (float) multiDraw.infoLayer.imageView.getWidth() / (float) multiDraw.infoLayer.bitmapWidth;
		                        float xScaled = x / factorX;
		                        panHandler(xScaled, y);
		                        if( event.getAction() == MotionEvent.ACTION_DOWN ) {
			                        tapHandler(x, y);	    
		                        	}
                            	}
		                    else {
                                RMDbgLog.i("RMINFO","onTouch Motion event " + histroryAction );
				            	multiDraw.infoLayer.insertElementByString("d;");
				            	multiDraw.infoLayer.insertElementByString("u;");
		                    	}	                    	
		                    return false;
		                }
		            });
					
					multiDraw.infoLayer.imageView.setOnClickListener( new OnClickListener() {
	
	      				// A click restarts the 4 s fadeout, ends drag tracking and sets
	      				// drawScrollX to -1, so timer-driven scrolling stops.
	      				public void onClick(View v) {
	                        RMDbgLog.i("RMINFO","onClick  Event"  );		                    
					    	fadeoutCounter = FADEOUT_TIME;
					    	xIsScrolling = false;
					    	yIsScrolling = false;
					    	drawScrollX = -1.0f;
	                        }
	                    }
	                );
					
					} // end if allLayersAdded				
				} // end if
			else {

				// On refresh only the info layer's axes move; the footer layer keeps its range.
				multiDraw.infoLayer.xLeft = utcSeconds - timeFrame;
				multiDraw.infoLayer.xRight = utcSecondsStop + timeFrame;						
				multiDraw.infoLayer.yBottom = fMin * 0.9f; 
				multiDraw.infoLayer.yTop = fMax * 1.1f;
				multiDraw.infoLayer.updateScaleXY( );
				
			}
			for( int i=0; i<nrOfMeasuremnts; i++ )
				updateMultidrawLayer( i );
	    	
			if( initGraphData ) {
	    		multiDrawVisible = true;
	    	}
			

			RMDbgLog.i("RMINFO","History: init multidraw time " + (System.currentTimeMillis() - startTime) + " ms");
	    	
			multiDraw.footerLayer.insertElementByString("u;");
			multiDraw.invalidate();
			multiDrawUpdate = false;
			
	    	} // end initMultiDraw
	  
	    /**
	     * Cycles nFilter from 0 to 8 and back. The label shows the window size 2n+1: n 8 shows
	     * N=17, and the next call gives 0 and N=1.
	     */
	    void incrementFilter( )
	    {	    					
	    	this.nFilter++;
	    	if( nFilter > 8 )
	    		nFilter = 0;
	    	String infoText = String.format( Locale.ENGLISH, "N=%d", nFilter*2+1); 
			multiDraw.labelAverage.setText( infoText );
	    }
	    
	  /**
	   * A tap above the header height toggles a layer. The width is split into equal parts, one
	   * per measurement: width 800 with 2 measurements and a tap at x 500 gives parts of 400 and
	   * index 1. The value changes only when the index is below the layer count, and the graph is
	   * then refreshed.
	   */
	  void tapHandler( float xValue, float yValue ) 
	    {
		  drawScrollY = yValue * this.scalePanHandler;		  
		  drawScrollX = xValue * this.scalePanHandler;		              	   
          float sumX = multiDraw.infoLayer.width;
		  if( drawScrollY < multiDraw.draw_frame_top ) {        		  
			  int nrOfMeasuremnts = GlobalData.deviceGetNrOfMeasuremnts( sensorType );
			  if( nrOfMeasuremnts > 0 ) {
				  float partWidth = sumX / nrOfMeasuremnts;
				  int idx = (int)( drawScrollX / partWidth );
				  if( idx < multiDraw.arrayGraphs.size() ) {
					  View cell = null;
					  this.arrayShowMeasurements[idx]--;
			    	  if( arrayShowMeasurements[idx] < 0 ) arrayShowMeasurements[idx] = 2;
				      if( arrayMultiDrawCell.size() > 0 ) {
				    	   cell = arrayMultiDrawCell.get(0);
		           	       this.initMultiDraw( false, "tapHandler header", cell );		           	       
				      	}
				      }
				  }
			  
			  }
	    	}
	  
	    /**
	     * Rebuilds one layer's command list. Layer 0 also draws the background, frames, time
	     * labels and stripes into itself and the footer. Then come the scale labels, the unit
	     * label, the data points (raw or averaged) and, for layer 0 with debug on, the data range
	     * text.
	     */
	    void updateMultidrawLayer( int index ) 
	    {
	    	float masterZoomScale = GlobalData.getMagicDrawScale( this ); 
	    	float textSize = 12.0f * masterZoomScale;

	    	RMRemoteDrawView graphics = multiDraw.arrayGraphs.get(index);
	    	RMRemoteDrawView graphicsFooter = multiDraw.footerLayer;
	    	graphics.insertElementByString("d;");
	    	graphics.insertElementByString("n;");
	    	
	    	if( index == 0 ) {
		    	if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {
		    		graphics.insertElementByString("c;0.3;0.3;0.3;1");
					if( GlobalData.globalTheme.themeNr != 0 ) {	
						int color = Color.argb( 127,  38, 109, 145 );
						if( GlobalData.globalTheme.themeNr != 0 ) {	
							color = GlobalData.globalTheme.getFooterColorWithAlfa( 0.7f );
						}
				    	graphics.insertElementByString(GlobalData.globalTheme.getColorForGraphicAsMessage(color));    			
		    		}
		    		else {
				    	graphics.insertElementByString("c;0.3;0.3;0.3;1");
				    	}
		    		}
		    	else 
		    		graphics.insertElementByString("c;0.5;0.5;0.5;1");
	    		}
	        else 
	        	graphics.insertElementByString("c;0.8;0.8;0.8;0");
	    	// This command string takes 0, the scaled top frame, the layer width, and the height
	    	// left between the top and bottom frames.
	    	graphics.insertElementByString( String.format(Locale.ENGLISH, "r;0;%d;%d;%d;1", (int)( this.DRAW_FRAME_TOP_HUMIDITY_MONITOR * masterZoomScale ), 
					(int)graphics.width, (int)( graphics.height - ( this.DRAW_FRAME_TOP_HUMIDITY_MONITOR + this.DRAW_FRAME_FOOTER_HUMIDITY_MONITOR) * masterZoomScale ) ) );

	    	if( index == 0 ) {
		    	graphicsFooter.insertElementByString("d;");
		        graphicsFooter.insertElementByString("n;");
		    	if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {	
					if( GlobalData.globalTheme.themeNr != 0 ) {
						graphicsFooter.insertElementByString("c;0;0;0;0");
					}
					else {
				    	graphicsFooter.insertElementByString("c;0.1;0.1;0.1;1");
				    	}
			    	}
			    else {
			    	graphicsFooter.insertElementByString("c;1.0;1.0;1.0;1");
			    	}
			    graphicsFooter.insertElementByString( String.format(Locale.ENGLISH, "r;0;%d;%d;%d;1", (int)0, (int)graphics.width, (int)( this.DRAW_FRAME_TOP_HUMIDITY_MONITOR * masterZoomScale ) ) );		    	
			    graphicsFooter.insertElementByString( String.format(Locale.ENGLISH, "r;0;%d;%d;%d;1", (int)( graphics.height - this.DRAW_FRAME_FOOTER_HUMIDITY_MONITOR * masterZoomScale ), 
						(int)graphics.width, (int)( this.DRAW_FRAME_FOOTER_HUMIDITY_MONITOR * masterZoomScale ) ) );
				if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {
	    			int color = Color.argb( 255-102,  0xff, 0xff, 0xff );
					color = GlobalData.globalTheme.getTextColor( color );
					graphicsFooter.insertElementByString( GlobalData.globalTheme.getColorForGraphicAsMessage( color ) );
	    		}
				else
		    		graphicsFooter.insertElementByString("c;0;0;0;1");		    	
				float drawFrameLeftRight = DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR * masterZoomScale;
			    int x = (int)( drawFrameLeftRight );
			    int yInfo = (int)( 15.0f * masterZoomScale );
				// Time labels show the left edge utcSeconds and the right edge utcSecondsStop
				// minus one second, yInfo above the bottom.
				String timeString = GlobalData.RMgetTimeDateStringFromGlobalSettings( utcSeconds );
			    graphicsFooter.insertElementByString( String.format(Locale.ENGLISH, "t;%d;%d;%.0f;l;%s", x, (int)graphics.height - yInfo, textSize, timeString ) );
				timeString = GlobalData.RMgetTimeDateStringFromGlobalSettings( utcSecondsStop-1);		    	
			    graphicsFooter.insertElementByString( String.format(Locale.ENGLISH, "t;%d;%d;%.0f;r;%s", (int)(graphics.width) - x, (int)graphics.height - yInfo, textSize, timeString ) );
	    	
				if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {
					if( GlobalData.globalTheme.themeNr != 0 ) {	
				    	graphics.insertElementByString("c;0;0;0;0");
				    	}
			    	else {
						graphics.insertElementByString("c;0.1;0.1;0.1;1");
				    	}
					}
	    		else {
	    			graphics.insertElementByString("c;0.5;0.5;0.5;1");
	    			}

				// Height from the top frame down to yInfo above the bottom, used for the side
				// frames and the stripes.
				int maxYLeft = (int)(graphics.height) - (int) ( this.DRAW_FRAME_TOP_HUMIDITY_MONITOR * masterZoomScale ) - yInfo;			
				graphics.insertElementByString( String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", 0, 
						(int)( this.DRAW_FRAME_TOP_HUMIDITY_MONITOR * masterZoomScale ), (int)x, maxYLeft ) );
				if( RMGlobalData.DASHBOARD_FULL_BG_COLOR == false ) {
				    graphicsFooter.insertElementByString("c;0.5;0.5;0.5;1");
					graphicsFooter.insertElementByString( String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", 0, 
							maxYLeft, (int)x, maxYLeft - yInfo ) );
				}
				
				if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {
					if( GlobalData.globalTheme.themeNr != 0 ) {	
				    	graphics.insertElementByString("c;0;0;0;0");
				    	}
			    	else {
						graphics.insertElementByString("c;0.1;0.1;0.1;1");
				    	}
					}
	    		else {
	    			graphics.insertElementByString("c;0.7;0.7;0.7;1");
	    			}
				graphics.insertElementByString( String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", (int)(graphics.width - drawFrameLeftRight), 
						(int)( this.DRAW_FRAME_TOP_HUMIDITY_MONITOR * masterZoomScale ), (int)x, maxYLeft ) );
				if( RMGlobalData.DASHBOARD_FULL_BG_COLOR == false ) {
					graphicsFooter.insertElementByString("c;0.7;0.7;0.7;1");
					graphicsFooter.insertElementByString( String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", (int)(graphics.width - drawFrameLeftRight), 
							maxYLeft, (int)x, maxYLeft - yInfo ) );
						}				
		    	if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {
		    		graphics.insertElementByString("c;0.2;0.2;0.2;0.5");
					int sColor = Color.argb( 127, 51, 51, 51 ); 
					if( GlobalData.globalTheme.themeNr != 0 ) {	
						int footerColor = GlobalData.globalTheme.getFooterColorWithAlfa(0.7f);
				    	sColor = GlobalData.globalTheme.getlighterColor( footerColor );
			    	}
			    	graphics.insertElementByString(GlobalData.globalTheme.getColorForGraphicAsMessage(sColor));    			
					}
				else {
		    		graphics.insertElementByString("c;0.7;0.7;0.7;1");
					}
				// With width 800 and frame 23 the inner width is 754 px. The day view has 24
				// stripes of about 31.4 px, one hour each, and every other stripe is filled. The
				// 3-hour view's 18 stripes are 10 minutes each, the week's 28 are 6 hours, and the
				// 30 days' 30 are one day.
				int stripeCount = 1;
		    	switch( timeRangeSelectedIndex ) {
			    	case 0:
			    		stripeCount = 18;
			    		break;

			        case 1:
			        	stripeCount = 24;
			    		break;
			    		
			        case 2:
			        	stripeCount = 28;
			    		break;
			    		
			        case 3:
			        	stripeCount = 30;
			    		break;					
		    		} // end switch		    	
				float sumX = graphics.width - 2.0f * DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR * masterZoomScale;
				float dX = sumX / stripeCount;
				sumX = graphics.width;
				this.widthBackgroundStripes = dX;
				for( int stripe=0; stripe<stripeCount; stripe+=2 ) {
					float xPos = stripe * dX + drawFrameLeftRight;  
					graphics.insertElementByString( String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", (int)( xPos ), (int)( this.DRAW_FRAME_TOP_HUMIDITY_MONITOR * masterZoomScale ), (int)dX, maxYLeft ) );
					}
		    	} // end if( index == 0 ) {
	        			
			// Steps are the integer range capped at 5, and the step size is the truncated range
			// divided by that. An axis from 38.29 to 57.24 gives 5 steps of int(18.95 / 5) = 3, so
			// labels 38, 41, 44 and so on. The loop runs steps + 10 times but emits only labels
			// whose pixel y lies at least 6 scaled units inside both frames.
			if( this.arrayShowMeasurements[index] >= 1 ) {
				graphics.processedParameterArray.add( graphics.lineColor );
				
				float yLow   = (float) graphics.yBottom;
				float yHigh  = (float) graphics.yTop;
				float textCounter = (int) yLow;
				
				int nrOfSteps = (int)( yHigh - yLow );
				if( nrOfSteps > 5 ) nrOfSteps = 5;
				float counterStep = (int)( (yHigh - yLow) / nrOfSteps );
				
				for( int i=0; i<nrOfSteps+10; i++ ) {
					Point posY = graphics.convertValueToPixel( 0.0, textCounter );
					if( posY.y <= (int) graphics.height - masterZoomScale * this.DRAW_FRAME_FOOTER_HUMIDITY_MONITOR - 6.0f
							&& posY.y >= ( this.DRAW_FRAME_TOP_HUMIDITY_MONITOR + 6.0f ) * masterZoomScale
							) {
						String infoText = getFormatInfoString(index, posY.y - 6.0f * masterZoomScale, textSize );
						String tempString = infoText + String.format( Locale.ENGLISH, "%.0f", textCounter );			    	        	
						graphics.insertElementByString( tempString );
						}

		        	textCounter += counterStep;
					}
				} // end if arrayShowMeasurements

			// The unit label goes to the footer, in the line color when the layer is shown and the
			// dot color when hidden.
			int idx = this.swapPositionForType(index);
			// Unit String			
			if( arrayShowMeasurements[index] > 0 ) {
				graphics.processedParameterArray.add( graphics.lineColor );
				graphicsFooter.processedParameterArray.add( graphics.lineColor );
				}
			else {
				graphics.processedParameterArray.add( graphics.dotColor );
				graphicsFooter.processedParameterArray.add( graphics.dotColor );
				}
			String infoText = getFormatInfoUnitString(index, graphics.height - this.DRAW_FRAME_FOOTER_HUMIDITY_MONITOR * masterZoomScale, textSize );
			String tempString = infoText + arrayUnitsStr.get( idx );
			graphicsFooter.insertElementByString( tempString );				    				

            RMHumidityMonitorMeasurementRecord recordMax = null;
            float valueMax = 0;
            float valueMin = 0;
		   	
		 	// Points inside the window are collected with their error values kept, so the drawn
		 	// sequence has no gaps in time order.
		 	ArrayList<MeasurementDrawRecord> arrayDraw = new ArrayList<MeasurementDrawRecord>();
			for( int j=0; j<this.arrayMeasurements30Days.size(); j++ ) {
				RMHumidityMonitorMeasurementRecord record = (RMHumidityMonitorMeasurementRecord) this.arrayMeasurements30Days.get(j);
				if( record.ts <= utcSecondsStop && record.ts >= utcSeconds ) {				
					MeasurementDrawRecord xyMeasurementRec = new MeasurementDrawRecord();
					xyMeasurementRec.x = record.ts;
					xyMeasurementRec.y = record.getValueForPosition(idx, this.sensorType);
					arrayDraw.add(xyMeasurementRec);
					if( xyMeasurementRec.y != RMGlobalData.TEMPERATURE_NOTCONNECTED && xyMeasurementRec.y != RMGlobalData.TEMPERATURE_OVERFLOW ) { // error/empty 
						if( recordMax == null ){
							valueMax = xyMeasurementRec.y;
							valueMin = xyMeasurementRec.y;
							recordMax = record;
						}
						else {
						    if( xyMeasurementRec.y < valueMin ) {
						    	valueMin = xyMeasurementRec.y;
						    	recordMax = record;
	                     	}
 						    if( xyMeasurementRec.y > valueMax ) 
								valueMax = xyMeasurementRec.y;
							}
						}
					
					if( record.ts > this.utcSecondsStop ) break;
					}     		        
				} // end for					
			
			// Raw drawing: windows shorter than a day use drawMeasurements, and a day or more uses
			// drawMeasurementsLine, so the 3-hour view draws with the first and the 24-hour view
			// with the second.
			if( nFilter == 0 ) {
				if( arrayShowMeasurements[index] > 0 ) {
					if( screenWidthInSeconds < SCREEN_WIDTH_DAY )
						multiDraw.drawMeasurements( index, arrayDraw, true, masterZoomScale );
					else
						multiDraw.drawMeasurementsLine( index, arrayDraw, true, masterZoomScale );
					this.nrFilteredData = arrayDraw.size();
					}					
				}
			
			if( arrayShowMeasurements[index] > 0 ) {
				graphics.processedParameterArray.add( graphics.lineColor );		    	
				}
			else {
				graphics.processedParameterArray.add( graphics.dotColor );
				}
			
			// Centered moving average that clamps at both ends. With nFilter 1 and y values 10,
			// 12, 14, the first point is (10 + 10 + 12) / 3 ≈ 10.67, the middle is 12 and the last
			// is (12 + 14 + 14) / 3 ≈ 13.33. Points holding an error value keep their own value.
			// Line mode draws this average with twice the scale.
			if( nFilter >= 1 ) {
				graphics.insertElementByString("c;1;1;1;0.3");
				ArrayList<MeasurementDrawRecord> arrayDrawFilter = new ArrayList<MeasurementDrawRecord>();
				for( int i=0; i<arrayDraw.size(); i++ ) {
					float sumA0 = 0;
					for( int j=-nFilter; j<=nFilter; j++ ) {
						int index2 = i + j;
						MeasurementDrawRecord recDraw = null;
						if( index2 >= 0 ) {
							if( index2 < arrayDraw.size() )
								recDraw = arrayDraw.get(index2);
							else {
								recDraw = arrayDraw.get(arrayDraw.size()-1);
								}
						   }
						else {
							recDraw = arrayDraw.get( 0 );
							}
						sumA0 += recDraw.y;
						}
					MeasurementDrawRecord recDraw0 = arrayDraw.get(i);
					MeasurementDrawRecord xyMeasurementRec = new MeasurementDrawRecord();
		        	xyMeasurementRec.x = recDraw0.x;	      
					if( recDraw0.y != RMGlobalData.TEMPERATURE_NOTCONNECTED && recDraw0.y != RMGlobalData.TEMPERATURE_OVERFLOW ) { // error/empty 
						xyMeasurementRec.y = sumA0 / ( nFilter*2 + 1 );
						}
					else {
						xyMeasurementRec.y = recDraw0.y;						
						}
					arrayDrawFilter.add(xyMeasurementRec);
					}
				
				if( arrayShowMeasurements[index] > 0 ) {
					if( screenWidthInSeconds < SCREEN_WIDTH_DAY )
						multiDraw.drawMeasurements( index, arrayDrawFilter, true, masterZoomScale );
					else
						multiDraw.drawMeasurementsLine( index, arrayDrawFilter, true, masterZoomScale * 2.0f);
					this.nrFilteredData = arrayDrawFilter.size();
					}
			    	} // end if( nFilter >= 1 ) {
				
			// Debug text shows the times of the first and last records in the window and the drawn
			// versus total point counts.
			if( index == 0 && GlobalData.setting_show_debug_info ) {
				if( arrayMeasurements30Days.size() > 0 ) {		    	
					graphicsFooter.insertElementByString("c;1;1;1;0.6");			    	
				    RMHumidityMonitorMeasurementRecord record = (RMHumidityMonitorMeasurementRecord) arrayMeasurements30Days.get(0);			 	
				    String timeDescription = GlobalData.RMgetTimeDateStringFromGlobalSettings( record.ts );
				    
					int xText = (int) graphics.width / 2 - 35;
				    graphicsFooter.insertElementByString( String.format(Locale.ENGLISH, "t;%d;%d;%.0f;r;[%s -", xText, (int) graphics.height - 30, textSize, timeDescription ) );
		    	
				    record = (RMHumidityMonitorMeasurementRecord) arrayMeasurements30Days.get( arrayMeasurements30Days.size() - 1 );			 	
				    String tempString2 = GlobalData.RMgetTimeDateStringFromGlobalSettings( record.ts );
					    int x = (int)( graphics.width/2 - 35 );
					    graphicsFooter.insertElementByString( String.format( Locale.ENGLISH, "t;%d;%d;1%.0f;l; %s: %d / %d]", x, (int)(graphics.height-30), textSize, tempString2, nrFilteredData, arrayMeasurements30Days.size() ) );
	    	
					} // end if( arrayMeasurements30Days.size() > 0 ) {			    		    	
				} // end if( debug )			    	
		    	    	

			graphics.insertElementByString("u;");
			}	        
	    
	    /**
	     * Returns a command prefix with x, y, text size and a letter l, c or r, chosen by the
	     * measurement count and index; counts other than 1 to 4 give an empty string. With width
	     * 800 and four measurements, dx is 199, index 1 sits at 300.5 and index 2 at 499.5.
	     */
	    String getFormatInfoString( int index, float y, float textSize )
	    {
	    	int nrOfMeasuremnts = GlobalData.deviceGetNrOfMeasuremnts( sensorType );
            String infoText = "";
            float sumX = multiDraw.drawFrameWidth;
            float x = 0;
            if( nrOfMeasuremnts == 1 ) {
            	x = sumX / 2;
        		infoText = String.format( Locale.ENGLISH, "t;%.1f;%d;%d;c;", x, (int)y, (int)textSize );
        		}
            else if( nrOfMeasuremnts == 2 ) {
      		    if( index == 0 ) {
                	x = 1;
            		infoText =  String.format( Locale.ENGLISH, "t;%.1f;%d;%d;l;", x, (int)y, (int)textSize );
            		}
      		    else {
                	x = sumX - 1;
            		infoText =  String.format( Locale.ENGLISH, "t;%.1f;%d;%d;r;", x, (int)y, (int)textSize );
            		}
      		    }
            else if( nrOfMeasuremnts == 3 ) {
      		    if( index == 0 ) {
                	x = 1;
            		infoText =  String.format( Locale.ENGLISH, "t;%.1f;%d;%d;l;", x, (int)y, (int)textSize );
            		}
      		    else if( index == 1 ) {
                	x = sumX / 2;
            		infoText =  String.format( Locale.ENGLISH, "t;%.1f;%d;%d;c;", x, (int)y, (int)textSize );
            		}
      		    else {
                	x = sumX - 1; 
            		infoText = String.format( Locale.ENGLISH, "t;%.1f;%d;%d;r;", x, (int)y, (int)textSize );
            		}
    		    }
            else if( nrOfMeasuremnts == 4 ) {
            	float dx = sumX/4 - 1;
        		if( index == 0 ) {
                	x = 1;
            		infoText =  String.format( Locale.ENGLISH, "t;%.1f;%d;%d;l;", x, (int)y, (int)textSize );
            		}
        		else if( index == 1 ) {
                	x = sumX / 2 - dx/2;
            		infoText =  String.format( Locale.ENGLISH, "t;%.1f;%d;%d;c;", x, (int)y, (int)textSize );
            		}
        		else if( index == 2 ) {
                	x = sumX / 2 + dx/2;
            		infoText =  String.format( Locale.ENGLISH, "t;%.1f;%d;%d;c;", x, (int)y, (int)textSize );
            		}
        		else {
                	x = sumX - 1; 
            		infoText =  String.format( Locale.ENGLISH, "t;%.1f;%d;%d;r;", x, (int)y, (int)textSize );
            		}
    		    }
    		return infoText;
    		}
	    
	    /**
	     * Index 0 is placed at x 12.5 and every other index at width minus 12.5, both with the
	     * letter c.
	     */
	    String getFormatInfoUnitString( int index, float y, float textSize )
	    {
	    	GlobalData.deviceGetNrOfMeasuremnts( sensorType );
            String infoText = "";
            float sumX = multiDraw.drawFrameWidth;
            float x = 0;
            float dX = 12.5f;
      		if( index == 0 ) {
                x += dX;
            	infoText =  String.format( Locale.ENGLISH, "t;%.1f;%d;%d;c;", x, (int)y, (int)textSize );
        		}
      		else {
            	x = sumX - dX;
            	infoText =  String.format( Locale.ENGLISH, "t;%.1f;%d;%d;c;", x, (int)y, (int)textSize );
        		}
    		
    		return infoText;
    		}

	    /**
	     * With three or more measurements, indexes 0 and 1 sit one pixel left of the left frame
	     * edge and the others at width minus 1, all with the letter r; fewer measurements give an
	     * empty string.
	     */
	    String getFormatScaleString( int index, float y, float textSize )
	    {
	    	int nrOfMeasuremnts = GlobalData.deviceGetNrOfMeasuremnts( sensorType );
            String infoText = "";
            float sumX = multiDraw.drawFrameWidth;
            float x = 0;
      		if( nrOfMeasuremnts >= 3 ) {
      		    if( index == 0 ) {
                	x = multiDraw.draw_frame_left_right - 1;
            		infoText =  String.format( Locale.ENGLISH, "t;%.1f;%d;%d;r;", x, (int)y, (int)textSize );
            		}
      		    else if( index == 1 ) {
                	x = multiDraw.draw_frame_left_right - 1;
            		infoText =  String.format( Locale.ENGLISH, "t;%.1f;%d;%d;r;", x, (int)y, (int)textSize );
            		}
      		    else {
                	x = sumX - 1; 
            		infoText = String.format( Locale.ENGLISH, "t;%.1f;%d;%d;r;", x, (int)y, (int)textSize );
            		}
    		    }
    		
    		return infoText;
    		}
	    
	    void panHandler( float xValue, float yValue ) 
	    {
	    	// Does nothing while multiDraw is null or showValues is false. An x outside the layer
	    	// width hides the box by setting drawScrollX to -1 and restarting the fadeout;
	    	// otherwise the box is drawn at the touch.
	    	RMDbgLog.e("RMINFO", "x " + xValue + " y " + yValue );
	    	yValue = yValue * this.scalePanHandler;
    	  	if( multiDraw != null && this.showValues ) {      		
    			drawScrollX = xValue;
    	  		drawScrollY = yValue;
	            if( xValue < 0 || xValue >= multiDraw.infoLayer.width ) { 
	            	drawScrollX = -1.0f;
	    	    	fadeoutCounter = FADEOUT_TIME;
	            	}
	            else {
		    		RMDbgLog.i("RMINFO",String.format("X %.1f", xValue) );
	    	    	updateMeasurementInfo(xValue, yValue);
	            	}
    	  		}
	    	} // end panHandler

	    /**
	     * Clamps x to the unscaled frame width and converts it to a timestamp. It then finds the
	     * first record in list order at or after that time and draws a line at its pixel x on
	     * layer 0's scale, a box, its time and each visible value in the layer's color. If no
	     * record qualifies, only the selected time text is drawn.
	     */
	    void updateMeasurementInfo( float xValue, float yValue ) {
	    	RMDbgLog.e("RMINFO", "x " + xValue + " y " + yValue );			
	    	float masterZoomScale = GlobalData.getMagicDrawScale( this ); 
					    		 				        	  		
         	multiDraw.infoLayer.insertElementByString("c;0;0;0;0");			    	
         	multiDraw.infoLayer.insertElementByString("d");
         	multiDraw.infoLayer.insertElementByString("n");
         	
         	float fontSize = 14.0f * masterZoomScale;
            if( xValue < DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR ) 
            	xValue  = DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR;
            else if( xValue > multiDraw.infoLayer.width - DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR ) 
            	xValue = multiDraw.infoLayer.width - DRAW_FRAME_LEFT_RIGHT_HUMIDITY_MONITOR;							    		
	    	
    		float tsSelect = (long) multiDraw.infoLayer.convertXPixelToValue(xValue);			    		
            int nrOfMeasuremnts = GlobalData.deviceGetNrOfMeasuremnts( sensorType );						
    		float x = xValue;
            float width = 80.0f * masterZoomScale;
            // The box height holds one line per measurement plus one for the time, and it is
            // centered on the touch using half the frame height, divided by the zoom when
            // screenMode is above 0.
            float height = ( nrOfMeasuremnts + 1 ) * fontSize;  
            float y = yValue - multiDraw.drawFrameHeight / 2;
            if( GlobalData.setting_screenMode > 0 ) 
            	y = yValue - multiDraw.drawFrameHeight / ( masterZoomScale * 2.0f );
		    float marker = 0.8f;
            // The box starts at 0.8 × x + 10, so x 200 gives 170. In the left half the time text
            // sits 90 zoomed units to the right with the letter l; in the right half it sits 10
            // units to the left with the letter r.
            float x1 = marker * x + 10.0f;
            
        	float vPos = height/2 + y - fontSize/2; 
			String timeDescription = GlobalData.RMgetTimeDateStringFromGlobalSettings( (long) tsSelect );
			float xTemp;
			String tempString;
			if( x < multiDraw.infoLayer.width/2 ) { 
				xTemp = x1 + masterZoomScale*90;
				tempString = String.format( Locale.ENGLISH, "t;%.1f;%.1f;%.0f;l;%s", xTemp, vPos, fontSize, timeDescription );
		    	}
			else {
				xTemp = x1 - masterZoomScale*10;
				tempString = String.format( Locale.ENGLISH, "t;%.1f;%.1f;%.0f;r;%s", xTemp, vPos, fontSize, timeDescription );
		    	}			
        	multiDraw.infoLayer.insertElementByString( tempString );				        
 
			for( int i=0; i<arrayMeasurements30Days.size(); i++ ) 
    		{
    			RMHumidityMonitorMeasurementRecord record = arrayMeasurements30Days.get( i );
    			if( record.ts >= tsSelect ) {
    				RMRemoteDrawView graphics = multiDraw.arrayGraphs.get(0);
    				int idx = 0;        			        	
    				float value = record.getValueForPosition(idx, this.sensorType);				
    			 	Point point = new Point();
			    	point = graphics.convertValueToPixel( record.ts, value );			
			    			
			 	   	multiDraw.infoLayer.insertElementByString("c;1;1;1;1");			    		    	
			        tempString = String.format( Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", (float) point.x, 0.0f, (float) point.x, multiDraw.infoLayer.height );			
			 	   	multiDraw.infoLayer.insertElementByString( tempString );

			 	   	multiDraw.infoLayer.insertElementByString("c;0.2;0.2;0.2;0.8");
			 	   	if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {
			 	   		multiDraw.infoLayer.insertElementByString("c;0.2;0.2;0.2;0.8");				 	   		
			 	   		}
				    else {
				    	multiDraw.infoLayer.insertElementByString("c;0.2;0.2;0.2;0.4");				    		
				    	}
				    
	        	    tempString = String.format( Locale.ENGLISH, "e;%.1f;%.1f;%.1f;%.1f;1", x1, y, width, height );			
	        	   	multiDraw.infoLayer.insertElementByString( tempString );

	        	  	multiDraw.infoLayer.insertElementByString("c;1;1;1;1");
				    
        		    timeDescription = GlobalData.RMgetTimeDateStringFromGlobalSettings( record.ts );
				    vPos = height/2 + y + fontSize/2; 
				    if( x < multiDraw.infoLayer.width/2 ) { 
				    	xTemp = masterZoomScale * 90 + x1;
				    	tempString = String.format( Locale.ENGLISH, "t;%.1f;%.1f;%.0f;l;%s", xTemp, vPos, fontSize, timeDescription );
				    	}
				    else {
				    	xTemp = x1 - masterZoomScale * 10;
				    	tempString = String.format( Locale.ENGLISH, "t;%.1f;%.1f;%.0f;r;%s", xTemp, vPos, fontSize, timeDescription );
				    	}			
				    multiDraw.infoLayer.insertElementByString( tempString );				        

    				for( int f=0; f<nrOfMeasuremnts; f++ ) {
        		  		int idx2 = swapPositionForType(f);
        		  		
    	    			if( arrayShowMeasurements[f] > 0 ) {
    	    				int idx3 = swapPositionForType(f);
    	     			 	RMRemoteDrawView graphicsCanvasView = multiDraw.arrayGraphs.get(f);
    	     			 	ColorRecord bgLight = new ColorRecord();
    	     			 	bgLight.r = graphicsCanvasView.baseColor.r;
    	     			 	bgLight.g = graphicsCanvasView.baseColor.g;
    	     			 	bgLight.b = graphicsCanvasView.baseColor.b;
    	     			 	bgLight.a = 0.4f;
          	     			 	
    	    				// Each value adds two colors from its layer: one at alpha 0.4 and one
    	    				// at full alpha.
    	    				multiDraw.infoLayer.processedParameterArray.add( bgLight );
    	    				// Unit 
    	    				bgLight = new ColorRecord();
    	     			 	bgLight.r = graphicsCanvasView.baseColor.r;
    	     			 	bgLight.g = graphicsCanvasView.baseColor.g;
    	     			 	bgLight.b = graphicsCanvasView.baseColor.b;
    	     			 	bgLight.a = 1.0f;
    	    				multiDraw.infoLayer.processedParameterArray.add( bgLight );
    	                		
            	    		value = record.getValueForPosition(idx3, this.sensorType);				    			    			    		
    	        	    	tempString = String.format(Locale.ENGLISH, "%s%s", GlobalData.getFormattedValueString( idx2, arrayFormatScrollStr, value ), (String) arrayUnitsStr.get( idx2 ) );
    	        	    	float xStringTemp = masterZoomScale * 40 + x1;
    	        	    	// Row f of the value list sits at y + (f + 0.5) × fontSize.
    	        	    	double yStringTemp = (double) y + ( f + 0.5 ) * (double) fontSize;
    	        	    	tempString = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;c;%s",  xStringTemp, yStringTemp, fontSize, tempString );    
    	            		multiDraw.infoLayer.insertElementByString( tempString );    
    	                	
    	                	} // end if( arrayShowMeasurements[f] > 0 ) 
    					} // end for
    				// Stops at the first matching record, so only one time point is shown.
    				break;
    				} // end if( record.ts >= tsSelect ) {
    			} // end for
				        	
			multiDraw.infoLayer.insertElementByString("u");			        	
	    	
	    	} // end updateMeasurementInfo 	    
	    
	    /**
	     * Called every 250 ms while showValues is true. A touch with x above 0 and y above 50
	     * inside the left or right frame shifts the window. The step per half pixel of depth is 15
	     * minutes, 2 hours or 12 hours for indexes 0 to 2; index 3 leaves it at 0, so the 30-day
	     * view does not move. Nothing moves while GlobalData.markerUpdateHistory is 1.
	     */
	    void scrollLeftRight( )
	    {
			this.getDensityScale( );			    	
	    	float tolx = (int) multiDraw.draw_frame_left_right;
            long deltaSeconds = 0;
            
	       	switch( timeRangeSelectedIndex ) {    		
	    	case 0:
	    		deltaSeconds  = 15 * 60;
	    		break;
	    		
	    	case 1:
	    		deltaSeconds  = 2 * 3600;
	    		break;
	    		
	    	case 2:
	    		deltaSeconds = 12 * 3600;
	    		break;
	    		} // end switch
	    	
		    float x = drawScrollX;
		    float y = drawScrollY;
		    if( x > 0 && y > 50 ) {
		    	 if( x < tolx || x >= multiDraw.infoLayer.width - tolx ) {
		    	
		    	View cell = null;
				if( this.arrayMeasurements30Days.size() > 0 ) {
					long utcMin = this.arrayMeasurements30Days.get(0).ts;
					long utcMax = this.arrayMeasurements30Days.get( this.arrayMeasurements30Days.size() - 1 ).ts;
					}
		    	if( arrayMultiDrawCell.size() > 0 )
		    		cell = arrayMultiDrawCell.get(0);
			    		         		    	
			    	if( x < tolx ) {
			    		 // With tolx 23 and x 5, (23 - 5) / 2 gives 9, and the 3-hour view moves 9
			    		 // × 900 = 8,100 s back. The move happens only if utcSeconds stays at or
			    		 // after the anchor minus 30 days.
			    		 long nrPixel = (int) ( tolx - x ) / 2;
			    		 
			    		 if( GlobalData.markerUpdateHistory != 1 ) {
						    Date dStart = new Date( utcSeconds * 1000  );
						    long utcSecondsStopLimit = utcSecondsStopFirstInit - (long)( 30*24*3600 );
			    		
						    if( utcSeconds >= (utcSecondsStopLimit + nrPixel*deltaSeconds) ) {
								RMDbgLog.i("RMINFO","History: Scroll left");
								utcSeconds -= nrPixel*deltaSeconds;
								utcSecondsStop -= nrPixel*deltaSeconds;
			    		
								this.collectDataForGraphicTimeRange();
						    	
		    	        		this.initMultiDraw( false, "scroll left", cell );
		    	        		if( this.showValues )
		    	        			this.updateMeasurementInfo(drawScrollX, drawScrollY );
						    	}	        	    
			    		 } // end markerUpdateHistory != 1
			        	
				    	} // end if                 
			    	else if( GlobalData.markerUpdateHistory != 1 ) {
			    		// The depth past the right frame edge is halved the same way, and the
			    		// window moves forward only while utcSecondsStop plus the shift stays at
			    		// or before the anchor.
			    		long nrPixel = (int) ( ( x - ( multiDraw.infoLayer.width - tolx ) ) / 2.0f);
	
				    	if( utcSecondsStop <= utcSecondsStopFirstInit - (long)( nrPixel*deltaSeconds ) ) {
	    	        	
	    	        		RMDbgLog.i("RMINFO","History: Scroll right");			        	
	    	        		utcSeconds += nrPixel*deltaSeconds;
							utcSecondsStop += nrPixel*deltaSeconds;		    		
		    		
				    		this.collectDataForGraphicTimeRange();
					        	
			        		this.initMultiDraw( false, "scroll right", cell );
			        		if( this.showValues )
			        			this.updateMeasurementInfo(drawScrollX, drawScrollY );
					    	}        	    
			    		}
			        
			    	} // end if
		    	
				} // end if( x > 0 && y > 50 ) {	    	
	    
	    	} // end scrollLeftRight

	    /**
	     * Accumulates drag movement, resetting it on the first call of a drag. A vertical total
	     * beyond 10 px changes the offset of each layer whose scale is touched by one yScaleFactor
	     * and redraws. A horizontal total beyond one stripe width fakes a touch 8 px past the
	     * right frame edge, which is 4 steps (3,600 s in the 3-hour view), or 7 px inside the left
	     * edge, which is 3 steps (2,700 s), then moves drawScrollX back inside so the timer does
	     * not keep scrolling.
	     */
	    void updateScrolling( float xValue, float yValue )
	    {
	    	if( yIsScrolling ) {
	    		this.yDeltaScroll += this.yLastValue - yValue;
	    		}
	    	else {
	    		this.yDeltaScroll = 0.0f;
	    		yIsScrolling = true;
	    		}
	    	this.yLastValue = yValue;
	    	if( xIsScrolling ) {
	    		this.xDeltaScroll += this.xLastValue - xValue;
	    		}
	    	else {
	    		this.xDeltaScroll = 0.0f;
	    		xIsScrolling = true;
	    		}
	    	this.xLastValue = xValue;

	    	int nrOfMeasuremnts = GlobalData.deviceGetNrOfMeasuremnts( sensorType );
	    	boolean offsetChanged = false;
	    	for( int i=0; i<nrOfMeasuremnts; i++ ) {
	    		if( isInScrollYRange( i, xValue, yValue ) ) {
	    			if( this.yDeltaScroll > 10.0 ) {
	    				arrayYOffsets[i] += yScaleFactor;
	    				if( arrayMultiDrawCell.size() > 0 )
	    					this.initMultiDraw( false, "panHandler", arrayMultiDrawCell.get(0) );
	    				}
	    			else if( this.yDeltaScroll < -10.0 ) {
	    				arrayYOffsets[i] -= yScaleFactor;
	    				if( arrayMultiDrawCell.size() > 0 )
	    					this.initMultiDraw( false, "panHandler", arrayMultiDrawCell.get(0) );
	    				}
	    			else {
	    				continue;
	    				}
	    			offsetChanged = true;
	    			}
	    		}
	    	if( offsetChanged )
	    		this.yDeltaScroll = 0.0f;

	    	if( isInScrollXRange( xValue, yValue ) ) {
	    		float xDelta = this.xDeltaScroll;
	    		float stripeWidth = this.widthBackgroundStripes;
	    		if( xDelta > stripeWidth ) {
	    			this.xDeltaScroll = xDelta - stripeWidth;
	    			drawScrollY = 100.0f;
	    			drawScrollX = multiDraw.infoLayer.width - multiDraw.draw_frame_left_right + 8.0f;
	    			scrollLeftRight();
	    			drawScrollX = multiDraw.infoLayer.width - multiDraw.draw_frame_left_right - 8.0f;
	    			}
	    		else if( xDelta < -stripeWidth ) {
	    			this.xDeltaScroll = xDelta + stripeWidth;
	    			drawScrollY = 100.0f;
	    			drawScrollX = multiDraw.draw_frame_left_right - 7.0f;
	    			scrollLeftRight();
	    			drawScrollX = multiDraw.draw_frame_left_right + 7.0f;
	    			}
	    		}
	    } // end updateScrolling

	    /**
	     * Returns true for every index when a graphic is available for the sensor. Otherwise each
	     * sensor type maps frames to indexes: for SENSOR_ID_07 the right frame selects 1 and 3,
	     * and the left selects 0 and 2. Other types give false.
	     */
	    boolean isInScrollYRange( int index, float xValue, float yValue )
	    {
	    	float width = multiDraw.infoLayer.width;
	    	float frameLeftRight = multiDraw.draw_frame_left_right;
	    	if( GlobalData.isGraphicAvailableForSensor( scannedSensorRec.sensorID ) )
	    		return true;

	    	// Right scale area
	    	boolean inRightRange = false;
	    	if( xValue >= width - frameLeftRight && xValue < width ) {
	    		switch( sensorType ) {
	    			case SENSOR_ID_01_TYPE_T_TP:
	    				inRightRange = index == 1;
	    				break;
	    			case SENSOR_ID_03_TYPE_T_H:
	    				inRightRange = index == 1;
	    				break;
	    			case SENSOR_ID_07_TYPE_T_H_T_H:
	    				inRightRange = index == 1 || index == 3;
	    				break;
	    			case SENSOR_ID_09_TYPE_T_TP_H:
	    				inRightRange = index == 2;
	    				break;
	    			default:
	    				inRightRange = false;
	    				break;
	    			}
	    		}

	    	// Left scale area
	    	if( xValue >= 0.0f && xValue < frameLeftRight ) {
	    		switch( sensorType ) {
	    			case SENSOR_ID_01_TYPE_T_TP:
	    				if( index == 0 ) return true;
	    				break;
	    			case SENSOR_ID_03_TYPE_T_H:
	    				if( index == 0 ) return true;
	    				break;
	    			case SENSOR_ID_07_TYPE_T_H_T_H:
	    				if( index == 0 || index == 2 ) return true;
	    				break;
	    			case SENSOR_ID_09_TYPE_T_TP_H:
	    				if( index == 0 || index == 1 ) return true;
	    				break;
	    			default:
	    				break;
	    			}
	    		}
	    	return inRightRange;
	    } // end isInScrollYRange

	    /**
	     * Types other than 01 and 09 accept any x. Those two accept only x between the frames,
	     * which leaves their frames to vertical scrolling.
	     */
	    boolean isInScrollXRange( float xValue, float yValue )
	    {
	    	float width = multiDraw.infoLayer.width;
	    	return ( sensorType != RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP
	    			&& sensorType != RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H )
	    			|| ( xValue < width - multiDraw.draw_frame_left_right && xValue > multiDraw.draw_frame_left_right );
	    } // end isInScrollXRange

    /**
     * Screen density factor from the display metrics.
     */
    float getDensityScale( )
    {
    	return this.getResources().getDisplayMetrics().density;
    	}

	/**
	 * Returns the index unchanged, so layer position and value position are the same; callers
	 * still route through it when mapping one to the other.
	 */
	int swapPositionForType( int idx ) // History: Graph swap
	{
		return idx;
	}
	
} // end class
