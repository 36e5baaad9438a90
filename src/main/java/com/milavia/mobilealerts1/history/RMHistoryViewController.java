/*
 * Shows the stored measurement history of one sensor, either as a list of rows or, when the screen
 * is in landscape, as a scrollable multi-layer graph drawn by RMMultiDrawView. onCreate reads the
 * sensor from the intent, and initViewController prepares the labels, the history-day limit and
 * the date. Picking a date calls loadMeasurementsforDate, which asks GlobalData.loadHistory to
 * fetch one UTC day; the result comes back through receiveHandler. That handler replaces or merges
 * arrayMeasurements and rebuilds the list and the graph. A 250 ms timer started in onResume drives
 * the fading of the value overlay, day-by-day reloading in week view and edge scrolling. Most
 * state lives in instance fields, but the records and sensor lookups sit in static fields so that
 * other classes can read them through the static getters.
 */
package com.milavia.mobilealerts1.history;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDatePickerBuilder;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;
import com.milavia.mobilealerts1.rainsensor.ColorRecord;
import com.milavia.mobilealerts1.rainsensor.MeasurementDrawRecord;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * An Activity whose static fields (records, sensor, unit and format arrays, channel segment,
 * handler) are shared by every instance and are overwritten by each onCreate, so the static
 * getters always reflect the most recently created history screen.
 */
public class RMHistoryViewController extends Activity {

	static final int DATE_DIALOG_ID = 0;
	/**
	 * Number of days back the date picker allows, counted from the oldest measurement of the
	 * device and capped at 90 for most sensor types; it also limits how far scrollLeftRight may
	 * move into the past.
	 */
	int nrOfHistoryDays;

	public float masterZoomScale = 1.0f;
	
	RMGlobalData GlobalData;
	Context ownContext;
	/**
	 * Records currently shown, normally sorted by ascending timestamp; the scroll and graph code
	 * relies on that order, because it reads index 0 as the oldest and the last index as the
	 * newest record and stops its loops at the first record past the window.
	 */
	public static ArrayList<?> arrayMeasurements;
	public RMHistoryCell eventAdapter = null;
	/**
	 * Row index last tapped in the list, or -1 before any tap; it is static so that getselectedRow
	 * can hand it to code outside this instance.
	 */
	static int selectedRowHistory = -1;
	public int sensorDashboardIndex = 0;
	
	public boolean dataReloadedDevice;
	public boolean alertVisible;
	public boolean loadXMLFromMemoryDevice;
	public int markerCatalogLoadedDevice;
	public int markerCatalogLoadedSettings;
	public GregorianCalendar xmlDataUpdateTimeDevice;
	public Calendar xmlDataUpdateTimeDeviceXXX;
	
	/**
	 * The scanned sensor passed in the intent; its sensorID selects the type, the data to load and
	 * the cache file name.
	 */
	public static RMScannedSensorRecord sensorRec;
	public static RMSensorDeviceRecord sensorDeviceRec;

	public TextView labelDescription;
	public TextView labelMoreInfo;
	public TextView labelLeft;
	public TextView labelChooseDate;
	
	public static SegmentedRadioGroup segmentChannel;
	public LinearLayout labelSegmentBackground;
	
	RadioButton segmentButton1;
	RadioButton segmentButton2;
	RadioButton segmentButton3;
	RadioButton segmentButton4;
	
	// date picker
	private int mYear;
	/**
	 * Month as Calendar.MONTH and DatePicker report it, so January is 0; mYear, mMonth and mDay
	 * always hold the date last loaded or the date shown first.
	 */
	private int mMonth;
	private int mDay;
	public static int selectedSegmentIndex;
	/**
	 * Created anew in every onResume and cancelled in onPause, so a stopped screen never receives
	 * timer ticks.
	 */
	Timer timer = null;
    TimerTask timerTask = null;
	/**
	 * Start of the day currently being shown; scrollLeftRight reads it to decide whether the next
	 * day would lie in the future before loading it.
	 */
	private Date datePickerHistory;
	public TextView infoTxt;
	ListView tableMeasurementValues;
	public String strInfo;
	public LinearLayout labelTopBackground;
	public ProgressBar animatorLoadingData;
	private View currentSelectedView;
	RMStatusBar statusBar;
	LinearLayout linearLayoutMain;
	
	public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
	
	/**
	 * True while the landscape graph is built and shown. It decides whether loaded data replaces
	 * the list or is merged into the graph, and whether Back is ignored.
	 */
	private boolean multiDrawVisible = false;
	/**
	 * Set for the duration of initMultiDraw so that the timer does not start another scroll step
	 * while the layers are being rebuilt.
	 */
	private boolean multiDrawUpdate = false;
	private RMMultiDrawView multiDraw = null;
	/**
	 * Factor applied to touch coordinates before they are used; it is reset to 1.0 whenever the
	 * graph is created.
	 */
	private float scalePanHandler = 1.0f;
	
	private long nrFilteredData;
	private float yScaleFactor;
	/**
	 * Per-layer vertical shift in value units, subtracted from the layer's minimum and maximum in
	 * initMultiDraw; a larger offset lowers the range and so lifts the curve. The array holds room
	 * for 10 layers, so a sensor with more measurements than that would overflow it.
	 */
	private float arrayYOffsets[] = new float[10];
	/**
	 * Display state of each layer, cycled by header taps: 2 draws the curve, 1 also draws
	 * horizontal lines at the minimum and maximum, and 0 hides the curve and uses the dot colour
	 * instead of the line colour.
	 */
	private int arrayShowMeasurements[] = new int[10];
	private boolean enableMultidraw;	
	/**
	 * Half-width of the moving average: 0 draws raw values, and n averages 2n+1 neighbouring
	 * points. incrementFilter cycles it through 0 to 8.
	 */
	private int nFilter;
	/**
	 * Counts 250 ms timer ticks until the value overlay is cleared. A value of -1 means idle, and
	 * a positive value is decremented by cyclicUpdateTimer.
	 */
	private int fadeoutCounter;
	/**
	 * Width of the visible time window in seconds; it is one of the three SCREEN_WIDTH constants.
	 */
	private int screenWidthInSeconds;
	private static int SCREEN_WIDTH_WEEK = 7 * 24 * 60 * 60;
	private static int SCREEN_WIDTH_DAY = 24 * 60 * 60;
	private static int SCREEN_WIDTH_HOUR = 60 * 60;
	/**
	 * Start of the visible time window in UTC seconds; utcSecondsStop is its end. Every draw,
	 * range and scroll step is computed from this pair.
	 */
	private long utcSeconds;
	private long utcSecondsStop;
	/**
	 * Week view loads its days one at a time. This marks the end of the next day that is still to
	 * be loaded, and cyclicUpdateTimer moves it back 24 h after each load until it reaches
	 * utcSeconds.
	 */
	private long utcWeekReloadSeconds;
	/**
	 * Selects the touch mode: true shows values under the finger and scrolls when the finger rests
	 * at a frame edge, while false pans and shifts layers by dragging.
	 */
	private boolean showValues;
	/**
	 * Last touch position used by scrollLeftRight. An x of -1 (or anything not above 0) turns edge
	 * scrolling off.
	 */
	private float drawScrollX;
	private float drawScrollY;
    private boolean xIsScrolling;
    private float xLastValue;
    /**
     * Horizontal drag distance, in pixels, that has built up since the last scroll step. One
     * background stripe width of it moves the window by one step.
     */
    private float xDeltaScroll;
    private boolean yIsScrolling;
    private float yLastValue;
    private float yDeltaScroll;
    /**
     * Pixel width of one background stripe of the graph, computed when layer 0 is drawn;
     * updateScrolling uses it as the drag distance for one scroll step.
     */
    private float widthBackgroundStripes;
	/**
	 * Time scale of the graph: 0 is a week, 1 a day and 2 an hour, matching the index of the
	 * segment button in the graph menu.
	 */
	private int scaleMode;
	/**
	 * 16 timer ticks of 250 ms, so the value overlay stays visible for about four seconds after
	 * the last touch.
	 */
	private static int FADEOUT_TIME = 2*8;
	private float maxLastValue;
	private float minLastValue;
	
	/**
	 * Right-hand margin for the list cells, computed once from the list width after the first
	 * layout; it is static so that the cell adapter can read it.
	 */
	public static int measurementMarginsRightHistory;
	/**
	 * Receives the result of GlobalData.loadHistory. It is built in onCreate on the main thread,
	 * so handleMessage runs there as well and may touch views directly.
	 */
	public static Handler receiveHandler;
	public static ArrayList<String> arrayValueDescriptions;
	public static ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits;
	public static ArrayList<String> arrayUnitsStr;
	public static ArrayList<String> arrayFormatStr;
	public static ArrayList<String> arrayFormatScrollStr;
	public static ArrayList<String> arrayImagesStr;
	public static ArrayList<String> arraySegmentDescriptionsStr;
	
	/**
	 * Intent flag that shows the records already held by the dashboard device as a 24-hour graph,
	 * instead of opening the date picker.
	 */
	private boolean showDataLast24Hours;
	
	/**
	 * Sets up the views, reads the sensor from the intent, installs the load-result handler and
	 * finally calls initViewController, which needs sensorType and sensorDeviceRec to be set
	 * first.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	ownContext = this;
    	
    	// The platform only accepts window features before setContentView, so this call has to
    	// stay above it.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// The application object is the shared RMGlobalData, which holds the settings, the theme,
    	// the dashboard array and the loader used throughout this class.
    	GlobalData = ((RMGlobalData) getApplicationContext());   
    	GlobalData.setGlobalFontScale(this);
    	setContentView(R.layout.rm_history_viewcontroller);        

    	GlobalData.setKeepScreenOn(this);   	
    	linearLayoutMain =  (LinearLayout) findViewById(R.id.RMHistory_Main_Layout);
    	masterZoomScale = GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);
    	
    	View include = findViewById(R.id.RMHistory_Main_Layout2);
    	statusBar = new RMStatusBar(this, include, 1);
    	// The right status bar button reloads the current date with force set; the left button and
    	// the back area close the screen.
    	statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
    	statusBar.leftButton.setOnClickListener(BackListener);
    	statusBar.layoutBack.setOnClickListener(BackListener);
		
    	animatorLoadingData = (ProgressBar) findViewById(R.id.RMHistory_ProgressBar);
    	// Hides the progress bar until a load is actually started by startAnimator.
    	stopAnimator();

    	findViewById(R.id.RMHistory_Main_Layout).setBackgroundColor(GlobalData.globalFrameColor);
    	labelSegmentBackground =  (LinearLayout) findViewById(R.id.RMHistory_Layout_Segment);
    	
    	segmentChannel = (SegmentedRadioGroup) findViewById(R.id.RMHistory_Segment);    	    	
    	segmentButton1 = (RadioButton) findViewById(R.id.RMHistory_Button_01);
    	segmentButton2 = (RadioButton) findViewById(R.id.RMHistory_Button_02);
    	segmentButton3 = (RadioButton) findViewById(R.id.RMHistory_Button_03);
    	segmentButton4 = (RadioButton) findViewById(R.id.RMHistory_Button_04);
    	
    	segmentButton1.setTextColor(Color.WHITE);
    	segmentButton2.setTextColor(Color.WHITE);
    	segmentButton3.setTextColor(Color.BLACK);
    	segmentButton4.setTextColor(Color.WHITE);
    	
    	labelChooseDate = (TextView) findViewById(R.id.RMHistory_Label_ChooseDate);
		tableMeasurementValues = (ListView) findViewById(R.id.RMHistory_ListView);
			
		GlobalData.FAVerifyTheme(getClass().toString());
		tableMeasurementValues = GlobalData.globalTheme.getTableBackgroundImage(tableMeasurementValues, this);
		linearLayoutMain = (LinearLayout) GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);
		
		// A row tap only highlights the row and records its index; it does not open anything.
		tableMeasurementValues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long arg3) {
				ClickShow(v, position);
			}
        });
			
		infoTxt = (TextView) findViewById(R.id.RMHistory_TextInfo);
		infoTxt.setBackgroundColor(this.getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
		infoTxt.setText("Start ...");
		// The info text line is only shown when the header setting is on.
		if (GlobalData.setting_GUI_show_header == false) {				
			infoTxt.setVisibility(View.GONE);	
		}
		
		labelTopBackground = (LinearLayout) findViewById(R.id.RMHistory_Main_LayoutEdit);	
		labelDescription = (TextView) findViewById(R.id.RMHistory_label_Description);
		labelMoreInfo = (TextView) findViewById(R.id.RMHistory_label_MoreInfo);
		labelLeft = (TextView) findViewById(R.id.RMHistory_Label_Left);
		multiDraw = null;
		
		Intent intent = getIntent();
		// The intent must carry extras; the dashboard index selects the device record, which
		// supplies the oldest measurement time and the last-seen text.
		sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");
		sensorRec = (RMScannedSensorRecord) intent.getExtras().getSerializable("sensorRec");
		showDataLast24Hours = intent.getExtras().getBoolean("showDataLast24Hours");
		sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);	
		
		arrayMeasurements = new ArrayList<Object>();
		// The sensor type is derived from the ID string and chooses the record class, the unit
		// arrays, the colours and the scale layout used everywhere below.
		sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
		
		// The loader sends a Bundle whose "message" is "done" on success; any other text is shown
		// as an error, tagged 0301 when the message is not null and 0302 when it is.
		receiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {  
            	
            	// The progress bar is stopped for every reply, whether the load succeeded or
            	// failed.
            	stopAnimator();
            	
	        	Bundle data = msg.getData();
	        	String message = data.getString("message");
    	        
	    	    if (message != null) {      	    
			    	if (message.equals("done") == true) {
			    		
			    		// In list mode the freshly loaded day replaces the records. In graph mode
			    		// the old and new records are appended into one list and sorted, so
			    		// scrolling past a loaded day extends the data rather than replacing it.
			    		// Records present in both lists are kept twice.
			    		if (multiDrawVisible == false) {
			    			handleLoadedData(GlobalData.arrayMeasurements);
			    		}
			    		else {  
			    			
			        		ArrayList<RMMeasurementRecord> arrayLoadedMeasurements = new ArrayList<RMMeasurementRecord>();
			        		for (int i = 0; i < arrayMeasurements.size(); i++) {
			        			RMMeasurementRecord mesRec = (RMMeasurementRecord) arrayMeasurements.get(i);
			        			arrayLoadedMeasurements.add(mesRec);
			        		}

			        		ArrayList<RMMeasurementRecord> array_mes_loaded = (ArrayList<RMMeasurementRecord>) GlobalData.arrayMeasurements;

			        		for (RMMeasurementRecord mb : array_mes_loaded) {
			        			arrayLoadedMeasurements.add(mb);
			        		}
	 			    		    			        		
			        		// The merged list is sorted by the records' natural order, which the
			        		// graph code relies on being ascending time.
			        		Collections.sort(arrayLoadedMeasurements);			        		
			        		arrayMeasurements = arrayLoadedMeasurements;
			    			    			    			
			        		// The graph is only re-initialised when it exists and is visible, and
			        		// firstTime is false, so only the layer ranges and contents are
			        		// rebuilt.
			        		if (multiDraw != null) {
			        			if (multiDrawVisible) {
			        				initMultiDraw(false, "handleLoadedData");
			        			}
			        		}
			    		}

			    		// The list adapter is rebuilt from the new record count and attached to
			    		// the list even in graph mode, so the list matches the data when the graph
			    		// is closed.
			    		buildDynamicGUIElements();
			    		// markerUpdateHistory is 2 after a successful load and 3 after a failed
			    		// one. The scroll code and the week reload only start a new load while it
			    		// is not 1.
			    		GlobalData.markerUpdateHistory = 2;
			    		updateLabelMoreInfo();						
		    		}
			    	else {		    		
				    	updateListView();
			    		GlobalData.markerUpdateHistory = 3;
						GlobalData.showErrorPage(false, "<BR>" + message + " (0301)", ownContext);
			    	}
			    } else {
		    		GlobalData.markerUpdateHistory = 3;
					GlobalData.showErrorPage(false, "<BR>" + message + " (0302)", ownContext);
		    	}  			           		
            }
        };

          
        // Runs after the handler exists, because the date picker opened later sends its results to
        // receiveHandler.
        initViewController();
	}

	/**
	 * Copies the loaded records into a typed list and sorts them by their natural order; window
	 * records, which have none, are taken over as they are. Empty input leaves arrayMeasurements
	 * unchanged.
	 */
	void handleLoadedData(ArrayList<?> arrayLoadedMeasurements) {

		// An empty result keeps the previous records, so a day without data leaves the last view
		// unchanged.
		if (arrayLoadedMeasurements.size() > 0) {
			
			// Each branch copies the elements into a list of the concrete record type. The cast is
			// unchecked, so a record of another class fails with a ClassCastException inside the
			// loop.
			switch (sensorType) {
			
			// *****************************************************
			// server data for sensor type SENSOR_ID_11_TYPE_TH_TH_TH_TH
			// *****************************************************
			case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
			{
				ArrayList<RM3Plus1MeasurementRecord> array_mes_loaded = new ArrayList<RM3Plus1MeasurementRecord>();
				for (RM3Plus1MeasurementRecord mb11 : (ArrayList<RM3Plus1MeasurementRecord>) arrayLoadedMeasurements) {
					array_mes_loaded.add(mb11);
				}
				Collections.sort(array_mes_loaded);	
				arrayMeasurements = array_mes_loaded;
				break;}
			// *****************************************************
			// server data for sensor type SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH
			// *****************************************************
			case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
			{
				ArrayList<RMHumidityMonitorMeasurementRecord> array_mes_loaded = new ArrayList<RMHumidityMonitorMeasurementRecord>();
				for (RMHumidityMonitorMeasurementRecord mbhm : (ArrayList<RMHumidityMonitorMeasurementRecord>) arrayLoadedMeasurements) {
					array_mes_loaded.add(mbhm);
				}
				Collections.sort(array_mes_loaded);	
				arrayMeasurements = array_mes_loaded;
				break;}
			// *****************************************************
			// server data for sensor type SENSOR_ID_10_TYPE_W (not Comparable: kept in the server's order)
			// *****************************************************
			case SENSOR_ID_10_TYPE_W:
				// The list object returned by the loader becomes arrayMeasurements itself, without
				// a copy and without sorting.
				arrayMeasurements = arrayLoadedMeasurements;
				break;
			// *****************************************************
			// server data for all other sensor types
			// *****************************************************
			default:
			{
				ArrayList<RMMeasurementRecord> array_mes_loaded = new ArrayList<RMMeasurementRecord>();
				for (RMMeasurementRecord mb : (ArrayList<RMMeasurementRecord>) arrayLoadedMeasurements) {
					array_mes_loaded.add(mb);
				}
				Collections.sort(array_mes_loaded);	
				arrayMeasurements = array_mes_loaded;
				break;}
			}
		}
	}

	/**
	 * Styles the top labels and the channel segment, computes how many days can be chosen,
	 * restores the last date and loads the unit and format arrays for the sensor type; it finishes
	 * with the graph defaults from initViewControllerMultidraw.
	 */
	public void initViewController() {

		labelLeft.setVisibility(View.GONE);
		labelLeft.setText("");
		int textColor = Color.WHITE;
		
		// In full background colour mode the top area takes the themed blue colour and the text
		// takes the themed text colour; otherwise the top area is light grey and the text stays
		// white.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {

			int color = GlobalData.globalBlueColor;
			color = GlobalData.globalTheme.getBackgroundColorForHistoryTopLabel(color);
			labelTopBackground.setBackgroundColor(color);
			labelDescription.setBackgroundColor(Color.TRANSPARENT);
			textColor = GlobalData.globalTextColor;
			textColor = GlobalData.globalTheme.getTextColor(textColor);
		}
		else {
			labelTopBackground.setBackgroundColor(GlobalData.globalLigthgreyColor);
		}		

		labelSegmentBackground.setVisibility(View.GONE);
		
		// Only the four-channel type 11 sensor shows the channel segment; for every other type it
		// stays hidden.
		if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH) {
			labelSegmentBackground.setVisibility(View.VISIBLE);
			labelSegmentBackground.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForGreyTopLabel(GlobalData.globalDarkgreyColor));
			
			arraySegmentDescriptionsStr = new ArrayList<String>();
	    	arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_02));	    	
	    	arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_03));
	    	arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_04));
	    	arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.STATION_05));

	    	segmentButton1.setText(arraySegmentDescriptionsStr.get(0));
	    	segmentButton2.setText(arraySegmentDescriptionsStr.get(1));
	    	segmentButton3.setText(arraySegmentDescriptionsStr.get(2));
	    	segmentButton4.setText(arraySegmentDescriptionsStr.get(3));
	    	
	    	segmentChannel.tintColor = textColor;
	    	segmentChannel.forceClassicMode = false;
	    	segmentChannel.useInvertedColor = true;
	    	segmentChannel.changeButtonsImages(true);
	    	    	
		   	// Selecting a channel stores its index globally and refreshes the list. With theme 0
		   	// the selected button's text turns black and the others turn white, while other themes
		   	// leave the colouring to updateTextColors.
		   	segmentChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {//set listener to the each button of the segment                  
		           	@Override
		           	public void onCheckedChanged(RadioGroup group, int checkedId) {
		           		
		           		for (int i = 0; i < group.getChildCount(); i++) {
		           			RadioButton button = (RadioButton) group.getChildAt(i);
		           			if (GlobalData.globalTheme.themeNr == 0) {	
		           				button.setTextColor(Color.WHITE);
		           			}
		           			if (group.getChildAt(i).getId() == checkedId) {
		           				if (GlobalData.globalTheme.themeNr == 0) {	
		           					button.setTextColor(Color.BLACK);
		           				}	           					           				
		                		RMDbgLog.i("RMINFO", "Radio check index " + i + " checkedId: " + checkedId);
		                		
		                		actionChannelChanged(i);
		                	}
		             	}
		           		if (GlobalData.globalTheme.themeNr != 0) {
		           			segmentChannel.updateTextColors();
		           		}
	             	}
				});	    	
		}
		
		linearLayoutMain = (LinearLayout) GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);
		
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {	
			labelDescription.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// The list shows no divider, no selector and no choice mode; ClickShow marks the tapped
		// row by colouring its view instead.
		tableMeasurementValues.setDivider(null);
		tableMeasurementValues.setDividerHeight(0);
		tableMeasurementValues.setScrollingCacheEnabled(false);
		tableMeasurementValues.setCacheColorHint(Color.TRANSPARENT);
		tableMeasurementValues.setChoiceMode(ListView.CHOICE_MODE_NONE);
		tableMeasurementValues.setClickable(false);
		tableMeasurementValues.setSelector(R.drawable.rm_list_selector_none);
		tableMeasurementValues.setFastScrollEnabled(true);
				
		// calc number of days
		long utcGMTSeconds = System.currentTimeMillis() / 1000;
		// The cast applies to the difference before the division, and any leftover part of a day
		// counts as one more day. For example, an oldest measurement 100000 s ago gives 100000 /
		// 86400 = 1 with 13600 s left over, so 2 days.
		nrOfHistoryDays = (int) (utcGMTSeconds - sensorDeviceRec.oldestmeasurementt) / (24*3600);
		if (((utcGMTSeconds - sensorDeviceRec.oldestmeasurementt) % (24*3600)) > 0)
			nrOfHistoryDays++;
		
		// Types 01, 03, 07, 0E and 09 keep their full history length, except a type 03 sensor that
		// is not part of an existing weather station; every other type is capped at 90 days.
		if (   (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP) 
			|| (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H)
			|| (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H)
			|| (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H) 
			|| (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H)) {
			
			if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) {
				
				if (GlobalData.isPartOfExistingWeatherStation(sensorRec.sensorID) == false) {					
					if (nrOfHistoryDays > 90)
						nrOfHistoryDays = 90;
				}
			}
		}
		else 
			if (nrOfHistoryDays > 90) 
				nrOfHistoryDays = 90;
		
		// Prevents a zero-day range, for example when the oldest measurement is exactly now, so
		// the picker always allows at least today.
		if (nrOfHistoryDays == 0)
			nrOfHistoryDays = 1;
		
		String strDays = String.format(Locale.ENGLISH, NSLocalizedString(R.string.HISTORY_10), nrOfHistoryDays);
		labelChooseDate.setText(strDays);
		labelChooseDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDatePickerDialog();
			}
		});
		
		// A date kept in GlobalData from an earlier visit is restored; without one, today is used.
		if (GlobalData.historyDate == null) {
			final Calendar c = Calendar.getInstance();
		    mYear = c.get(Calendar.YEAR);
		    mMonth = c.get(Calendar.MONTH);
		    mDay = c.get(Calendar.DAY_OF_MONTH);
		    datePickerHistory = c.getTime();
		}
		else {
			mYear = GlobalData.historyDate.get(Calendar.YEAR);
			mMonth = GlobalData.historyDate.get(Calendar.MONTH);
			mDay = GlobalData.historyDate.get(Calendar.DAY_OF_MONTH);
			datePickerHistory = GlobalData.historyDate.getTime();			
		}

		
		// These static arrays are indexed by measurement position and are read by the graph code
		// and by the cell adapter through the static getters.
		arrayValueDescriptions = GlobalData.deviceGetValueDescriptionArray(sensorType);
		arrayUnits = GlobalData.deviceGetMeasurementUnitArray(sensorType);
		arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);
		arrayFormatScrollStr = GlobalData.deviceGetFormatScrollStringArray(sensorType);
		arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
		arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
		
		dataReloadedDevice = false;
		alertVisible = false;

		loadXMLFromMemoryDevice = false;
			
		updateLabelMoreInfo();
					
		ViewTreeObserver vtoTable = tableMeasurementValues.getViewTreeObserver();
		// The list width is only known after layout, so this listener removes itself on its first
		// call and runs only once. For example, a width of 1080 with 4 value descriptions gives
		// (1080 - 4*150) / 8 = 60; a list of 600 px or less gives 5.
		vtoTable.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		        tableMeasurementValues.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        measurementMarginsRightHistory = tableMeasurementValues.getWidth();

				if (measurementMarginsRightHistory > (arrayValueDescriptions.size() * 150)) {
					measurementMarginsRightHistory -=  arrayValueDescriptions.size() * 150;
					measurementMarginsRightHistory /= 8;
				}
				else {
					measurementMarginsRightHistory = 5;
				}
				
				// Rows drawn before the margin was known are refreshed, but only in list mode.
				if (eventAdapter != null) {
					if (multiDrawVisible == false) {
						eventAdapter.notifyDataSetChanged();
					}
				}
		    }
		});
		
		
       	initViewControllerMultidraw();

    	linearLayoutMain = (LinearLayout) GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);				
	}
	
	/**
	 * Locks the screen to portrait when the sensor has no graph, or when the system auto-rotate
	 * setting is not 1. It also forces portrait for type 11 under one particular app name. It then
	 * resets the graph settings to the day scale, the value-inspection mode and no filter.
	 */
	public void initViewControllerMultidraw() {
				
		if (GlobalData.isGraphicAvailableForSensor(RMHistoryViewController.sensorRec.sensorID)) {
			// Remove LANDSCAPE MODE for MULTIDRAW
			if (Settings.System.getInt(this.getContentResolver(), 
					  android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {	
				setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		else {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		if (GlobalData.stringAppName.equals("WeatherHub")
				&& (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH)) {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// These defaults must be set before the first initMultiDraw call, which reads scaleMode,
		// yScaleFactor, showValues and nFilter.
		enableMultidraw = true;
		nFilter = 0;
		fadeoutCounter = -1;
		screenWidthInSeconds = SCREEN_WIDTH_DAY;
		utcWeekReloadSeconds = 0;
		showValues = true;
		scaleMode = 1;
		yScaleFactor = 1.0f;
	}

	/**
	 * Opens the date picker at the last date and limits it to the allowed history; a picked date
	 * goes to mDateSetListener.
	 */
	void createDatePickerDialog() {
		
		Dialog picker = null;
		
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true)
		{
			picker = new DatePickerDialog(this, 3, mDateSetListener, mYear, mMonth, mDay);
		}
		else 
		{
			picker = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}
		
		DatePickerDialog datePickerObj = (DatePickerDialog) picker;
		DatePicker datePicker = datePickerObj.getDatePicker();
		long utcSeconds = System.currentTimeMillis() / 1000;
		// Both limits are in milliseconds. For example, with nrOfHistoryDays = 2 the earliest
		// selectable instant is now minus 172800 s.
		datePicker.setMinDate(1000 * (utcSeconds - (nrOfHistoryDays*60*60*24)));
		datePicker.setMaxDate(1000 * utcSeconds);
		datePickerObj.show();
		
		// The button styling is applied after show(), so the dialog's buttons already exist when
		// it runs.
		RMDatePickerBuilder datePickerBuilder = new RMDatePickerBuilder();
		datePickerBuilder.setRMDatePickerButtonGUI(this, datePickerObj);	
		
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener =
	new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {	
			loadMeasurementsforDate(year, monthOfYear, dayOfMonth, false);
		}
	};	
	
	/**
	 * Loads one calendar day: it builds that day's midnight, shifts it to local time if the
	 * setting asks for that, and requests [start, start + 86400 s) from GlobalData.loadHistory. A
	 * successful request only starts the progress bar; the data itself arrives later through
	 * receiveHandler.
	 */
	void loadMeasurementsforDate(int year, int monthOfYear, int dayOfMonth, boolean force) {
		
		mYear = year;
		mMonth = monthOfYear;
		mDay = dayOfMonth;
		
		Calendar actualDate = Calendar.getInstance();
		int yearA = actualDate.get(Calendar.YEAR);
		int monthA = actualDate.get(Calendar.MONTH);
		int dayA = actualDate.get(Calendar.DAY_OF_MONTH);
		
		// The fields are set to 00:00:00 on the chosen day, and the zone and both offset fields
		// are forced to zero, so the resulting time is that midnight in UTC.
		Calendar dayca2 = Calendar.getInstance();
		dayca2.set(Calendar.YEAR, year);
		dayca2.set(Calendar.MONTH, monthOfYear);
		dayca2.set(Calendar.DATE, dayOfMonth);
		dayca2.set(Calendar.HOUR_OF_DAY, 0);
		dayca2.set(Calendar.MINUTE, 0);
		dayca2.set(Calendar.SECOND,0);
		dayca2.setTimeZone(TimeZone.getTimeZone("gmt")); 
		dayca2.set(Calendar.DST_OFFSET, 0);
		dayca2.set(Calendar.ZONE_OFFSET, 0);
		
		// The midnight is moved back by the GMT offset, given in minutes, taken either from the
		// automatic DST-aware offset or from the fixed timezone setting. For example, an offset of
		// 60 gives UTC midnight minus 3600 s, which is local midnight at UTC+1.
		if (GlobalData.setting_GUI_use_local_time) {			
			long seconds = (dayca2.getTimeInMillis() / 1000);
			
			if (GlobalData.setting_GUI_automatic_timezone) {
				long lastDefaultGMT0nWithDst = GlobalData.getDefaultGMTOffsetTimeWithDst(seconds);
				seconds -= lastDefaultGMT0nWithDst*60;		
				dayca2.setTimeInMillis(seconds * 1000);		
			} else {
				long defaultGMT0n = GlobalData.setting_GUI_timezone;
				seconds -= defaultGMT0n*60;	
				dayca2.setTimeInMillis(seconds * 1000);	
			}
		}		
		
		// Stored globally so that reopening the history screen starts on the same day.
		GlobalData.historyDate = dayca2;
		datePickerHistory = GlobalData.historyDate.getTime();
		
		long startTime = dayca2.getTimeInMillis() / 1000;		
		long stopTime = startTime + (24*60*60);
		
		// The month in the name is 0-based, as the picker reports it, so January is written as
		// "00".
		String filename = String.format(Locale.ENGLISH, "RMHistory_%s_%02d_%02d_%02d.json", sensorRec.sensorID, year, monthOfYear, dayOfMonth);
		RMDbgLog.i("RMINFO", "Load file : " + filename);
	
		// Today's data is requested with true as the first flag and false as the second, whatever
		// force is, while other days pass force and true.
		if (   (yearA == year) 
			&& (monthA == monthOfYear) 
			&& (dayA == dayOfMonth)) {
			
			boolean valid = GlobalData.loadHistory(true, false, infoTxt, receiveHandler, sensorRec.sensorID, startTime, stopTime, filename, ownContext);			
			if (valid) {		
				startAnimator();
			}
		}
		else {
			
			boolean valid = GlobalData.loadHistory(force, true, infoTxt, receiveHandler, sensorRec.sensorID, startTime, stopTime, filename, ownContext);			
			if (valid) {		
				startAnimator();	
			}
		}
	}
	
	/**
	 * Turns a Date into year, 0-based month and day in the default calendar and loads that day
	 * without force; the scroll code and the week reload use it.
	 */
	void loadMeasurementsforDate2(Date date2) {

		long utcSeconds = date2.getTime();
		
		Calendar dayca2 = Calendar.getInstance();
		dayca2.setTimeInMillis(utcSeconds);

		int year = dayca2.get(Calendar.YEAR);
		int monthOfYear = dayca2.get(Calendar.MONTH);
		int dayOfMonth = dayca2.get(Calendar.DAY_OF_MONTH);

		loadMeasurementsforDate(year, monthOfYear, dayOfMonth, false);
	}
	
	/**
	 * Sample sensors show a fixed name from GlobalData instead of the user description. The second
	 * label combines the last-seen text with the device's sensor ID and gets an extra hint and
	 * three lines when a graph exists for the sensor.
	 */
	void updateLabelMoreInfo() {
				
		if (GlobalData.isSampleSensorID(sensorRec.sensorID)) {
			
			String nameOfSampleSensor = GlobalData.getSampleSensorNameString(sensorRec.sensorID);
			labelDescription.setText(nameOfSampleSensor);
		}
		else {
			labelDescription.setText(sensorRec.sensorUserDescription);
		}
		
		String strWann = sensorDeviceRec.getLastSeenString();

		String moreInfo = "";			
		moreInfo = String.format(NSLocalizedString(R.string.SENSOR_02), strWann, sensorDeviceRec.scannedAndUserData.sensorID);
		
		if (GlobalData.isGraphicAvailableForSensor(RMHistoryViewController.sensorRec.sensorID)) {
			String moreInfoToAdd = NSLocalizedString(R.string.SENSOR_35);
			moreInfo += moreInfoToAdd;	
			labelMoreInfo.setLines(3);
		}	
				
		labelMoreInfo.setText(moreInfo);
	}
	
    /**
     * Sets the title, then either opens the date picker right away or, in 24-hour mode, shows the
     * device's records as a graph once the layout is known.
     */
    @Override
	public void onStart() {
	    super.onStart();
	    statusBar.title.setText(NSLocalizedString(R.string.HISTORY_01));
		   
	    if (showDataLast24Hours == false) {
	    	createDatePickerDialog();
	    }
	    else {
	    	
	    	masterZoomScale = GlobalData.setMagicScreenScaler(this, linearLayoutMain, true, false);
	    	
	    	// Only the first four layers are switched on here; the remaining entries of the
	    	// ten-element array keep their earlier values.
	    	arrayShowMeasurements[0] = 2;
			arrayShowMeasurements[1] = 2;
			arrayShowMeasurements[2] = 2;
			arrayShowMeasurements[3] = 2;
	    	
			// The device's own record list is copied and sorted, so sorting never reorders
			// sensorDeviceRec.measurements itself.
			arrayMeasurements = sensorDeviceRec.measurements;
			
			ArrayList<RMMeasurementRecord> array_mes_loaded = new ArrayList<RMMeasurementRecord>();
    		for (int i = 0; i < arrayMeasurements.size(); i++) {
    			RMMeasurementRecord mb = (RMMeasurementRecord) arrayMeasurements.get(i);	
    			array_mes_loaded.add(mb);
    		}    		
    		Collections.sort(array_mes_loaded);
    		
    		ArrayList<RMMeasurementRecord> array_mes = new ArrayList<RMMeasurementRecord>(array_mes_loaded);				
			arrayMeasurements = array_mes;
			// The window ends at the newest record's time passed through RMsetDate and starts one
			// day earlier; with no records, utcSeconds and utcSecondsStop keep their earlier
			// values.
			if (array_mes.size() > 0) {
				RMMeasurementRecord mesRec = (RMMeasurementRecord) arrayMeasurements.get(array_mes.size()-1);	

				Date date = new Date(1000L * mesRec.ts);
				String temp = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings((int) mesRec.ts);
				RMDbgLog.i("RMINFO", "Newest mesRec  " + temp);
				
				date = GlobalData.RMsetDate(date, -1, 0, 0);
				utcSecondsStop = date.getTime() / 1000;
				
				temp = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcSecondsStop);
				RMDbgLog.i("RMINFO", "utcSecondsStop " + temp);
								
				screenWidthInSeconds = SCREEN_WIDTH_DAY;		
				utcSeconds = utcSecondsStop - screenWidthInSeconds; 
			}
	    	
			if (enableMultidraw) {
				
				ViewTreeObserver vto = linearLayoutMain.getViewTreeObserver(); 
	    		// If the view tree is no longer alive, the graph is not set up in this call.
	    		if (!vto.isAlive()) 
	    			return;
	    		    		
	    		// initMultiDraw needs the final layout sizes, so it runs from the first global
	    		// layout and the listener removes itself right away.
	    		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	    		@Override 
	    			public void onGlobalLayout() { 
	    				linearLayoutMain.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
		    			RMDbgLog.i("RMINFO", "Obersever resize main width " + linearLayoutMain.getWidth() + " height " + linearLayoutMain.getHeight());
		    			initMultiDraw(true, "onStart");		    			
	    			} 
	    		});	    		
			}
	    }
	}
    
    /**
     * Restores the type 11 channel selection, starts the 250 ms timer and refreshes the labels and
     * the list; if the app returned from the background and the setting asks for it, the screen
     * closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        
   		String title = String.format("%s %s", "History ", sensorRec.sensorID);
	    GlobalData.FALogScreenName(this, title);
   		
        GlobalData.activeViewController = this;
    	
    	if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH) {
	    	// An index outside 0 to 3 falls back to the first button. Calling check fires the
	    	// segment listener, which stores the index again and refreshes the list.
	    	int seg = GlobalData.typ11SelectedChannel;
	    	int id = segmentButton1.getId();
	 		switch (seg) {
		    	case 0: {
		    		id = segmentButton1.getId();
		    		break;
		    	}
		    	case 1: {
		    		id = segmentButton2.getId();
		    		break;
		    	}
		    	case 2: {
		    		id = segmentButton3.getId();
		    		break;
		    	}
		    	case 3: {
		    		id = segmentButton4.getId();
		    		break;
		    	}
	    	}
	 		
	 		segmentChannel.check(id);
    	}
        
        // The Handler is created on the main thread, so each timer tick is posted back there and
        // cyclicUpdateTimer may touch views.
        final Handler handler = new Handler();
	    
	    // Timer(false) runs on a non-daemon thread; onPause cancels it, and each resume creates a
	    // new timer and task.
	    timer = new Timer(false);
		
		timerTask = new TimerTask() {
			 
            @Override
            public void run() {
                
            	handler.post(new Runnable() {
			 
                    @Override
                    public void run() {
                        
                    	cyclicUpdateTimer();
                    }
                });
            }
        };
        
        // Start the timer without delay, every 250 ms
        timer.schedule(timerTask, 0, 250);
        
		labelDescription.setText(sensorRec.sensorUserDescription);
		
		updateLabelMoreInfo();
		    
	    arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);		
		buildDynamicGUIElements();
		
		if (GlobalData.applicationWasInBackground) {
			if (GlobalData.setting_always_start_with_dashboard) {
				finish();
			}
			else {
				GlobalData.applicationWasInBackground = false;
			}
		}
    }
    
    @Override
    public void onDestroy () {   	
    	super.onDestroy();
    }  
   
    @Override
    public void onPause() {
		// The timer is stopped while the screen is not in front, so no drawing or loading is
		// started from the background.
		if (timer != null)
			timer.cancel();    	
        super.onPause();
    }
    
    View.OnClickListener BackListener = new View.OnClickListener() {
        public void onClick(android.view.View v) {
        	
        	finish(); 
        }
    };
    
    View.OnClickListener ReloadListener = new View.OnClickListener() {
        public void onClick(android.view.View v) {
       	
        	// Reloads the day currently shown with force set to true.
        	loadMeasurementsforDate(mYear, mMonth, mDay, true); 
        }
    }; 
    
    View.OnClickListener actionShowHideMenu = new View.OnClickListener() {
        public void onClick(android.view.View v) {
       	
        	// Only attached to the graph menu button, so multiDraw exists whenever this listener
        	// runs.
        	multiDraw.fadeMenu(); 
        }
    };  
	        
    /**
     * Highlights the tapped row yellow, resets the previously highlighted view to white and stores
     * the position for getselectedRow; invalidateViews redraws the rows so recycled views match
     * the new selection.
     */
    void ClickShow(View view, int position) {
    	
		RMDbgLog.i("onItemClick", "selected: " + position);
		if (this.currentSelectedView != null) {
			if (this.currentSelectedView != view) {
				this.currentSelectedView.setBackgroundColor(this.getResources().getColor(R.color.HK_COLOR_WHITE));
			}
		}
		this.currentSelectedView = view;
		this.currentSelectedView.setBackgroundColor(this.getResources().getColor(R.color.HK_COLOR_YELLOW));
		selectedRowHistory = position;
		
		tableMeasurementValues.invalidateViews();
    }
    
    View.OnClickListener actionChangeScroll = new View.OnClickListener() {
        public void onClick(android.view.View v) {
       	
        	actionChangeScroll();        	
        }
    };

	View.OnClickListener actionChangeAverage = new View.OnClickListener() {
	    public void onClick(android.view.View v) {
	   	
	    	incrementFilter();        	
	    }
	};

	View.OnClickListener actionCaptureMultidraw = new View.OnClickListener() {
		public void onClick(android.view.View v) {
			hideMenuTakeScreenshot();
		}
	};
	
	/**
	 * Switches between inspecting values and panning. Deltas and last positions are reset so the
	 * next drag starts from zero. Pan mode clears the overlay on the next tick, while value mode
	 * draws the overlay at a point built from the info layer's height and width and keeps it for
	 * FADEOUT_TIME ticks.
	 */
	void actionChangeScroll() {
				
		if (showValues == true) {
			showValues = false;
		}
		else {
			showValues = true;
		}
		
		multiDraw.changeScroll(showValues);
		
		yDeltaScroll = 0;
		xDeltaScroll = 0;
		yLastValue = drawScrollY;
		xLastValue = drawScrollX;

		if (showValues == false) {
			fadeoutCounter = 1;
		} 
		else {    				
			fadeoutCounter = FADEOUT_TIME;
			updateMeasurementInfo(multiDraw.infoLayer.height/2, multiDraw.infoLayer.width/2 + 50);
		}
    }
    
    /**
     * The menu is hidden before capturing so that the image holds only the graph, and it is shown
     * again afterwards.
     */
    void hideMenuTakeScreenshot() {
    	multiDraw.hideMenu(true);
    	multiDraw.invalidate();
    	shootSound();
    	takeScreenShootAndStore(multiDraw);
    	multiDraw.hideMenu(false);
    }
    
    /**
     * The click is only played when the notification stream volume is not zero; MediaPlayer.create
     * may return null, for example when the file cannot be opened, and then nothing plays.
     */
    public void shootSound() {
        AudioManager meng = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = meng.getStreamVolume( AudioManager.STREAM_NOTIFICATION);

        if (volume != 0) {
            MediaPlayer _shootMP = MediaPlayer.create(this, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
            if (_shootMP != null) {
                _shootMP.start();
            }
        }
    }
    
    /**
     * Measures the view to exactly the display size in pixels, lays it out at that size and draws
     * it into a new ARGB_8888 bitmap, so the capture has the full screen size whatever the view's
     * current size was.
     */
    public static Bitmap loadBitmapFromView(Context context, View view) {
    	
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
    
	/**
	 * Saves the capture as a JPEG at quality 90 named with the current millisecond time in the
	 * external storage root, then runs "sync" and waits for it. Errors are logged and shown on the
	 * error page.
	 */
	public void takeScreenShootAndStore(View view) {
	    Bitmap bitmap = loadBitmapFromView(this, view);

	    OutputStream fout = null;
	    String filePath = Environment.getExternalStorageDirectory().getPath() + File.separator +"screen_" + System.currentTimeMillis() + ".jpeg";
	    File imageFile = new File(filePath);

	    try {
	        fout = new FileOutputStream(imageFile);
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
	        fout.flush();
	        fout.close();
	        RunCmd("sync", true);
	    } catch (FileNotFoundException e) {
	        RMDbgLog.e("RMINFO", "FileNotFoundException " + e);
	        GlobalData.showErrorPage(false, "Snapshot FileNotFoundException: " + e.toString(), ownContext);	        
	    } catch (IOException e) {
	        RMDbgLog.e("RMINFO", "IOException " + e);
	        GlobalData.showErrorPage(false, "Snapshot IOException: " + e.toString(), ownContext);	        
	    }
	}
	
	/**
	 * Runs a shell command. With wait set it returns the process exit value; otherwise, or on an
	 * IO error or interruption, it returns -1.
	 */
	public int RunCmd(String cmd, boolean wait) 
	{
	    try 
	    {
	        int exitVal = -1;
	        if (wait) {
	            Process proc = Runtime.getRuntime().exec(cmd);
	            exitVal = proc.waitFor();
	        } else {
	            Runtime.getRuntime().exec(cmd);
	        }
	        RMDbgLog.i("RMINFO", "cmd: " + cmd + " exitVal = " + exitVal);
	        return exitVal;
	    } catch (IOException e) {
	        RMDbgLog.e("RMINFO", e.getLocalizedMessage());
	        return -1;
	    } catch (InterruptedException e) 
	    {
	        RMDbgLog.e("RMINFO", e.getLocalizedMessage());
	        return -1;
	    }
	}

	    
    /**
     * Changes the time scale while keeping the window centred. For example, going from day to hour
     * around centre C gives [C - 1800, C + 1800]. The week scale also clears the records and sets
     * the reload mark to the new end, so the timer loads the seven days one by one.
     */
    void actionScaleMultidraw(int selectedScale) {
		
		scaleMode = selectedScale;
		fadeoutCounter = 1;
				
		// Computes the middle of the current window before any bound changes, so the new window is
		// centred on it.
		long utcMiddleTime = utcSecondsStop - ((utcSecondsStop - utcSeconds)/2);
		
		switch (selectedScale) {
    		
    		case 0: { 
    			screenWidthInSeconds = SCREEN_WIDTH_WEEK;			
    			utcSeconds = utcMiddleTime - (screenWidthInSeconds/2);	
    			utcSecondsStop = utcSeconds + screenWidthInSeconds;	
    			utcWeekReloadSeconds = utcSecondsStop;
    			arrayMeasurements.clear();
    			break;
    		}
    		case 1: { 
    			screenWidthInSeconds = SCREEN_WIDTH_DAY;	
    			utcSeconds = utcMiddleTime - (screenWidthInSeconds/2);	
    			utcSecondsStop = utcSeconds + screenWidthInSeconds;	
    			break;
    		}
    		case 2: { 
    			screenWidthInSeconds = SCREEN_WIDTH_HOUR;
    			utcSeconds = utcMiddleTime - (screenWidthInSeconds/2);
    			utcSecondsStop = utcSeconds + screenWidthInSeconds;
    			break;
    		}
    		default: { break; }
		}
		
		initMultiDraw(false, "actionScaleMultidraw");
    }
    
    /**
     * Builds the graph on the first call, or updates the existing layers later. For each layer it
     * finds the value range in the window, pads it for header and footer, and sets the layer's
     * time and value bounds, then redraws every layer through updateMultidrawLayer. Many actions
     * call it with firstTime false after changing the window, offsets, filter or layer states.
     */
    void initMultiDraw(boolean firstTime, String caller) {
    	
    	multiDrawUpdate = true;
    	
    	long timeStamp = System.currentTimeMillis();
 
    	RMDbgLog.i("RMINFO", "History: init multidraw start " + firstTime + " " + caller);
		
		if (multiDraw != null) {
			multiDraw.setVisibility(View.VISIBLE);
		}
  	
		int nrOfMeasurements = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
    	float scaleXY = GlobalData.getMagicDrawScale(this);
		
    	// The view is only created when firstTime is set and no graph is showing yet; every other
    	// call requires multiDraw to exist already.
    	if ((firstTime == true) && (multiDrawVisible == false)) {
    		
    		multiDraw = new RMMultiDrawView(this);
    		RelativeLayout mainRelativeLayout = (RelativeLayout) findViewById(R.id.RMHistory_Main_Relative_Layout);
    		LinearLayout linear = new LinearLayout(this);
    		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
    				RelativeLayout.LayoutParams.MATCH_PARENT);
    		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    		linear.setLayoutParams(layoutParams);
    		linear.setOrientation(LinearLayout.VERTICAL);
    		linear.addView(multiDraw);
    		mainRelativeLayout.addView(linear);

    		
        	RMTableBackgroundBuilder builder = new RMTableBackgroundBuilder();
			builder.activity = this;
			int deviceWidth = builder.getMetricsWidth();
			int deviceHeight = builder.getMetricsHeight();	
	
			int offsetY = GlobalData.getStatusBarHeight();
			int offsetX = GlobalData.getActionBarHeight();
			
			// The status bar height is taken off the height and the action bar height off the
			// width before the graph size is set.
			deviceHeight -= offsetY;
			deviceWidth -= offsetX;
			    		
			scalePanHandler = 1.0f;
	    	scaleMode = 1;
			
			for (int i = 0; i < nrOfMeasurements; i++) {
				 arrayYOffsets[i] = 0.0f;
			}
			
			// When a date was picked, the window is that day from local midnight to 24 h later;
			// the 24-hour mode already set the window in onStart.
			if (showDataLast24Hours == false) {
	    	
		    	Calendar dayca2 = Calendar.getInstance();
				dayca2.set(Calendar.YEAR, mYear);
				dayca2.set(Calendar.MONTH, mMonth);
				dayca2.set(Calendar.DATE, mDay);
				dayca2.set(Calendar.HOUR, 0);				
				dayca2.set(Calendar.HOUR_OF_DAY, 0);
				dayca2.set(Calendar.MINUTE, 0);
				dayca2.set(Calendar.SECOND,0);
				long seconds = (dayca2.getTimeInMillis() / 1000);
				
				utcSeconds = seconds;
				utcSecondsStop = utcSeconds + 24*60*60;
			}
			
	    	multiDraw.setBackgroundColor(Color.argb(255, 25, 25, 25));
	    	multiDraw.RMMultiDrawViewInit(deviceWidth, deviceHeight, false); 
	    	multiDraw.initDone = true;
    	}
    	
    	RMDbgLog.i("RMINFO", "utcSeconds: " + GlobalData.RMgetTimeDateStringFromGlobalSettings(utcSeconds));
       	
    	float width = multiDraw.drawFrameWidth;
    	
		float separator = 30 * scaleXY;
		// Extra seconds added on each side so that a 30 px border is left at both edges. For
		// example, a span of 86400 s, scale 1 and a frame width of 1060 give 86400 * 30 / 1000 =
		// 2592 s.
		long newUtcDataWidth = (int) ((utcSecondsStop - utcSeconds) * (separator / (width - 60 * scaleXY)));
		
		ArrayList<RMGlobalData.UNIT_ENUM_TYPE> unitArray = GlobalData.deviceGetMeasurementUnitArray(sensorType); 	

		// Declared outside the layer loop, so a layer with no valid value in the window keeps the
		// numbers left by the previous layer, starting from 0 and 1.
		float valueMin = 0;
		float valueMax = 1;
		
		boolean setupOK = true;
		
		for (int i = 0; i < nrOfMeasurements; i++) {
			
	    	int position = swapPositionForType(i);
	    			    	
	    	boolean firstValueValid = false;
	    	RMGlobalData.UNIT_ENUM_TYPE currentType = unitArray.get(position);

			// Only records inside the window count, and the three marker values are skipped;
			// because records are sorted, the scan stops at the first record past the window end.
			if (arrayShowMeasurements[i] > 0) {
				
				for (int m2 = 0; m2 < arrayMeasurements.size(); m2++) {
					
					RMMeasurementRecord mesRec = (RMMeasurementRecord) arrayMeasurements.get(m2);	
	    			
					float value = mesRec.getValueForPosition(position, sensorType);
					
					if ((mesRec.ts <= utcSecondsStop) && (mesRec.ts >= utcSeconds)
							&& (value != RMGlobalData.TEMPERATURE_NOTCONNECTED) && (value != RMGlobalData.TEMPERATURE_OVERFLOW) && (value != RMMeasurementRecord.MISSING_FLOAT_VALUE)) {
				    	
						if (firstValueValid == false) {
							firstValueValid = true;
							valueMin = value;
							valueMax = value;
						}
						else {
							if (value < valueMin)
								valueMin = value;
							if (value > valueMax)
								valueMax = value;
						}
					}
					
					if (mesRec.ts > utcSecondsStop)
						break;
	    		}
			}
     		
	        // Include other values with the same unit in the range
	        for (int i2 = 0; i2 < nrOfMeasurements; i2++) {
	        	
	        	int position2 = swapPositionForType(i2);
	        	RMGlobalData.UNIT_ENUM_TYPE type2 = unitArray.get(position2);
	        	
	        	if (position != position2 && type2 == currentType && arrayShowMeasurements[i2] > 0) {
		        			
        			for (int m2 = 0; m2 < arrayMeasurements.size(); m2++) {
    					
    					RMMeasurementRecord mesRec = (RMMeasurementRecord) arrayMeasurements.get(m2);		            			    			
    										
    					if ((mesRec.ts <= utcSecondsStop) && (mesRec.ts >= utcSeconds)) {
    						
        					float value2 = mesRec.getValueForPosition(position2, sensorType);
        					
        					if ((value2 != RMGlobalData.TEMPERATURE_NOTCONNECTED) && (value2 != RMGlobalData.TEMPERATURE_OVERFLOW) && (value2 != RMMeasurementRecord.MISSING_FLOAT_VALUE)) {
				    			if (firstValueValid == false) {
				    				firstValueValid = true;
				    				valueMin = value2;
				    				valueMax = value2;
				    			}
				    			else {
				    				if (value2 < valueMin)
				    					valueMin = value2;
				    				if (value2 > valueMax)
				    					valueMax = value2;
				    			}
        					}
    						
    						if (mesRec.ts > utcSecondsStop)
    							break;  
    					}
					}
	        	}
	    	}
	        		 
    		// A flat series would give a zero range, so one unit is added to the maximum.
    		if (valueMin == valueMax)
				valueMax += 1.0f;
    		
			minLastValue = valueMin;
			maxLastValue = valueMax;

			// The range is scaled, widened by 1 below and 2 above and shifted by the layer's
			// offset. For example, 18.4 to 23.7 with factor 1 and offset 0 becomes 17 to 25, so
			// the range is always at least 3 units.
			valueMin = (int) (valueMin * yScaleFactor) - 1 - arrayYOffsets[i];
			valueMax = (int) (valueMax * yScaleFactor) + 2 - arrayYOffsets[i];
			
			// The layer's time bounds include the side padding computed above, so the window
			// itself fills the frame between the borders.
			long newUtcSeconds = utcSeconds - newUtcDataWidth;
	    	long newUtcSecondsStop = utcSecondsStop + newUtcDataWidth;
			
			int color = Color.YELLOW;
			
			// Layer colours are fixed by index: layer 0 is blue, and layers 1 to 3 use orange,
			// yellow and green for type 07, or yellow, orange and cyan for other types; any later
			// layer is white.
			if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H) {
				
				if (i == 0) {
					color = GlobalData.globalBlueColor;
				}
				else {
					color = Color.WHITE;
				}
				if (i == 1) {
					color = GlobalData.globalOrangeColor;
				}
				if (i == 2) {
					color = Color.YELLOW;
				}
				if (i == 3) {
					color = Color.GREEN;
				}
			}
			else {
				if (i == 0) {
					color = GlobalData.globalBlueColor;
				}
				else {
					color = Color.WHITE;
				}
				if (i == 1) {
					color = Color.YELLOW;
				}
				if (i == 2) {
					color = GlobalData.globalOrangeColor;
				}
				if (i == 3) {
					color = Color.CYAN;
				}
			}			

			float footerHeight = 50 * scaleXY;
			float valueRange = valueMax - valueMin;
			// Extends the value range so that the data fits between the header and the footer. For
			// example, with a height of 600, a separator of 30, a footer of 50 and a range of 8,
			// the top grows by 30*8/520 ≈ 0.46 and the bottom drops by 50*8/520 ≈ 0.77.
			float maxValueU = valueMax + (separator * valueRange / (multiDraw.drawFrameHeight - (separator + footerHeight)));
			float minValueU = valueMin - (footerHeight * valueRange / (multiDraw.drawFrameHeight - (separator + footerHeight)));
			
	    	if (firstTime == true && (multiDrawVisible == false)) {
	    		
				String title = String.format(Locale.ENGLISH, "Layer %d", i);

				boolean layerSetupOK = multiDraw.addDrawView(newUtcSeconds,
						newUtcSecondsStop, minValueU, maxValueU, color, title);
				// Layers above the first have clearBitmapAlways set to 0.
				if (i != 0) {
					multiDraw.arrayGraphs.get(i).clearBitmapAlways = 0;
				}

				if (layerSetupOK == false)
					setupOK = false; 
	    	}
	    	else {
	    		
	    		// On later calls the existing layer only gets new bounds; updateScaleXY must
	    		// follow so the layer's value-to-pixel conversion uses them.
	    		RMRemoteDrawView drawView = multiDraw.arrayGraphs.get(i);

	    		drawView.xLeft = newUtcSeconds;        	
	    		drawView.xRight = newUtcSecondsStop;
	    		drawView.yBottom = minValueU;
	    		drawView.yTop = maxValueU;
	    		drawView.updateScaleXY();
	    	}
		}  	 
		
    	if (firstTime == true && (multiDrawVisible == false)) {
    		
    		// The footer and info layers share the padded time range, but their value bounds come
    		// from valueMin and valueMax as left by the last layer in the loop.
    		float footerLeft = utcSeconds - newUtcDataWidth;
    		float footerRight = utcSecondsStop + newUtcDataWidth;
    		float footerBottom = 0.9f * valueMin;
    		float footerTop = 1.1f * valueMax;
    		
    		boolean footerSetupOK = multiDraw.addFooterLayer(footerLeft, footerRight, footerBottom, footerTop);        	
        	multiDraw.footerLayer.drawDircectly = 0;
        	if (footerSetupOK == false)
				setupOK = false;
        	
    		boolean infoSetupOK = multiDraw.addInfoLayer(utcSeconds - newUtcDataWidth, utcSecondsStop + newUtcDataWidth, footerBottom, footerTop);
			if (infoSetupOK == false)
				setupOK = false;
			
			multiDraw.draw_frame_top = separator;
			multiDraw.draw_frame_left_right = separator;
        			
			if (setupOK == true) {
				
	        	multiDraw.infoLayer.imageView.setOnTouchListener(new View.OnTouchListener() {
	        		
	        		@Override
	        	    public boolean onTouch(View v, MotionEvent event) {
	        			     
	        			// Down, move and up all update the overlay or the panning; only a down
	        			// also counts as a tap for the header. The listener returns false, so the
	        			// view's click listener still runs.
	        			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
	        								
	        				float xPixel = event.getX();
	        				float xPixelZoom = xPixel;
	        				float yPixel = event.getY();
	        				
	    					float imageWidth = multiDraw.infoLayer.imageView.getWidth();
	    					float bitmapWidth = multiDraw.infoLayer.bitmapWidth;
	    					// Touch x is converted from view pixels to bitmap pixels before
	    					// panning. For example, a 1080 px view over a 540 px bitmap gives a
	    					// factor of 2, so x = 500 becomes 250. The tap handler still receives
	    					// the raw x.
	    					float widthScaleFactor = imageWidth / bitmapWidth; 
	    					xPixelZoom /= widthScaleFactor;    					
	    					
	    					panHandler(xPixelZoom, yPixel);
	    					
	    					if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    						tapHandler(xPixel, yPixel);
	    					}    					
	    				}
	        			else {
	        				// Any other action, such as a cancel, clears the info layer.
	        				int action = event.getAction();
	        				
	        				RMDbgLog.i("RMINFO", "onTouch Motion event " + action);
							multiDraw.infoLayer.insertElementByString("d;");
							multiDraw.infoLayer.insertElementByString("u;");	  		
	        			}
	        			
	        			return false;	        			
	    			}
	        	});	
	        	
	        	multiDraw.infoLayer.imageView.setOnClickListener(new View.OnClickListener() {
	            	
	        	 public void onClick(android.view.View v) {
	        			 
    					RMDbgLog.i("RMINFO", "onClick  Event");
    					// A click restarts the fade-out and ends both scroll gestures; x = -1
    					// stops further edge scrolling from the timer.
    					fadeoutCounter = FADEOUT_TIME;
        				
        				xIsScrolling = false;
        				yIsScrolling = false;
        				drawScrollX = -1;
        			}
	        	});
			}	       	
    	}
		else {
			multiDraw.infoLayer.xLeft = utcSeconds - newUtcDataWidth;        	
			multiDraw.infoLayer.xRight = utcSecondsStop + newUtcDataWidth;
			multiDraw.infoLayer.yBottom = 0.9f * valueMin;
			multiDraw.infoLayer.yTop = 1.1f * valueMax;
			multiDraw.infoLayer.updateScaleXY();
		}
    	
    	// The menu is only added once, when the graph is created and all layers were set up.
    	if ((firstTime == true) && (multiDrawVisible == false) && (setupOK == true)) {
    		
    		float currentWidth = multiDraw.drawFrameWidth;

    		String urlWebViewToShow = GlobalData.URL_INFO_GRAPHIC;	
			multiDraw.addMenu(currentWidth, urlWebViewToShow);
    		
			multiDraw.buttonMenuLayout.setOnClickListener(actionShowHideMenu);
			multiDraw.buttonSnapshotLayout.setOnClickListener(actionCaptureMultidraw);
			multiDraw.buttonShowValuesLayout.setOnClickListener(actionChangeScroll);
			multiDraw.buttonAverageLayout.setOnClickListener(actionChangeAverage);
			multiDraw.buttonInfoLayout.setOnClickListener(actionShowHideInfo);
			
			// The day button is checked before the listener is attached, so this initial selection
			// does not trigger a rescale.
			int id = multiDraw.segmentButton2.getId();			
			multiDraw.segmentTimeScale.check(id);
			
			multiDraw.segmentTimeScale.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {//set listener to the each button of the segment                  
	        	@Override
	           	public void onCheckedChanged(RadioGroup group, int checkedId) {
	           		
	           		for (int i = 0; i < group.getChildCount(); i++) {
	           			if (group.getChildAt(i).getId() == checkedId) {
	           				RMDbgLog.i("RMINFO", "Radio check index " + i + " checkedId: " + checkedId);
	           				actionScaleMultidraw(i);
	           				break;
	                	}
	             	}
	           		if (GlobalData.globalTheme.themeNr != 0) {
	           			RMHistoryViewController.segmentChannel.updateTextColors();
	           		}
	             }
	        });
			
			multiDraw.buttonCloseLayout.setOnClickListener(actionShowHideInfo);
		
			multiDraw.menuHidden = false;
			multiDraw.fadeMenu();
			
	    	// Starting at -1 makes incrementFilter land on 0, which sets the label to "N=1" and
	    	// redraws the graph without a filter.
	    	nFilter = -1;
			incrementFilter();
    	}
    	
       	long timeStamp1 = System.currentTimeMillis();
		
    	for (int i = 0; i < nrOfMeasurements; i++) {
			updateMultidrawLayer(i);
		}

		// Set only after the first build, so the creation branch above never runs twice.
		if (firstTime == true)
			multiDrawVisible = true;

		// The status bar layout is hidden while the graph covers the screen;
		// orientationChangedHistory shows it again.
		findViewById(R.id.RMHistory_Main_Layout2).setVisibility(View.GONE);
		
		multiDraw.footerLayer.insertElementByString("u;");
		
		long timeStamp2 = System.currentTimeMillis();
		
		RMDbgLog.i("RMINFO", "History: time for redraw layers:" + (timeStamp2-timeStamp) + " ms");		
		RMDbgLog.i("RMINFO", "History: init multidraw time 2:" + (timeStamp2-timeStamp1) + " ms");
		
		multiDraw.invalidate(); 
		multiDrawUpdate = false;		
    }
    
    /**
     * Maps a layer index to a value position in a record. For type 09 layers 1 and 2 are swapped,
     * so layer 1 draws position 2; every other type uses the index unchanged.
     */
    int swapPositionForType(int i) {
    	
    	int position = i;
    	
    	if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H) {
    		if (i == 1)
    			position = 2;
    		else if (i == 2)
    			position = 1;
    	}
    	
    	return position;
    }
    
	/**
	 * Cycles the filter through 0 to 8 and shows the window size 2n+1, so the label runs N=1, 3,
	 * ..., 17 and then starts again at N=1.
	 */
	void incrementFilter() {
		
		nFilter++;
		
		if (nFilter > 8)
			nFilter = 0;
		
		String strN = String.format(Locale.ENGLISH, "N=%d", (nFilter * 2) + 1);
		multiDraw.labelAverage.setText(strN);	 
		
		initMultiDraw(false, "incrementFilter footer");
	}
    
    View.OnClickListener actionShowHideInfo = new View.OnClickListener() {
        public void onClick(android.view.View v) {
       	
        	if (multiDraw.webViewInfo.getVisibility() == View.VISIBLE) {
        		multiDraw.webViewInfo.setVisibility(View.GONE);
        		multiDraw.buttonCloseLayout.setVisibility(View.GONE);
        	}
        	else {
        		multiDraw.webViewInfo.setVisibility(View.VISIBLE);
        		multiDraw.buttonCloseLayout.setVisibility(View.VISIBLE);
        	}      	
        }
    };
    
    /**
     * A tap in the header strip cycles the display state of the layer under the finger. For
     * example, with a width of 1000 and 4 measurements each part is 250 px, so x = 600 selects
     * layer 2. Its state then goes 2 to 1 to 0 and back to 2.
     */
    void tapHandler(float xPixel, float yPixel) {
    	
    	yPixel *= scalePanHandler;
    	xPixel *= scalePanHandler;
    	
		drawScrollX = xPixel; 
		drawScrollY = yPixel; 	

		float width = multiDraw.infoLayer.width;
		
		// Tap into the header toggles the display mode of a measurement
		if (yPixel < multiDraw.draw_frame_top) {
			
			int nrOfMeasurements = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
			
			if (nrOfMeasurements > 0) {
			
				float part = width / nrOfMeasurements;
				
				float value = xPixel / part;
				int index = (int) value;
				
				// The index is checked against the existing layers, so a tap past the last part is
				// ignored.
				if (index < multiDraw.arrayGraphs.size()) {
					
					arrayShowMeasurements[index]--;
					if (arrayShowMeasurements[index] < 0) {
						arrayShowMeasurements[index] = 2;
					}

					initMultiDraw(false, "tapHandler header");
				}
			}
		}
    }
    
    /**
     * Fills one layer with drawing commands. Layer 0 also draws the frame, the stripes, the title,
     * the window times and the time axis into the footer layer. Every layer adds its scale labels,
     * its header text, its min and max, and its curve, raw or smoothed.
     */
    void updateMultidrawLayer(int layerIndex) {
		
		float scaleXY = GlobalData.getMagicDrawScale(this);
		float fontSize = 12 * scaleXY;
		
		RMRemoteDrawView drawView = multiDraw.arrayGraphs.get(layerIndex);   	
    	float width = drawView.width;
		float height = drawView.height;
		RMRemoteDrawView footerView = multiDraw.footerLayer;		
		
		RMRemoteDrawView view = drawView;
		view.insertElementByString("d;");
		view.insertElementByString("n;");
		
		int index = layerIndex;
		
		// With a non-default theme layer 0 uses the "B;" command, while otherwise layer 0 is drawn
		// opaque and the other layers nearly transparent over the area below the header.
		if (layerIndex == 0 && GlobalData.globalTheme.themeNr != 0) {
			view.insertElementByString("B;");
		}
		else {
			if (layerIndex == 0) {
				view.insertElementByString("c;0.3;0.3;0.3;1");
			}
			else {
				view.insertElementByString("c;0.8;0.8;0.8;0.01");
			}
			view.insertElementByString(String.format(Locale.ENGLISH, "r;0;%d;%d;%d;1", (int) (30 * scaleXY), (int) width, (int) (height - 80*scaleXY)));
		}
		
		if (layerIndex == 0) {
			
			footerView.insertElementByString("d;");
			footerView.insertElementByString("n;");
			
			if (GlobalData.globalTheme.themeNr == 0) {
				footerView.insertElementByString("c;0.1;0.1;0.1;1");
			}
			else {
				footerView.insertElementByString("c;0.1;0.1;0.1;0.01");
			}
			// Header background
			footerView.insertElementByString(String.format(Locale.ENGLISH, "r;0;%d;%d;%d;1", 0, (int) (width), (int) (30 * scaleXY ))); 
			// Footer background
			footerView.insertElementByString(String.format(Locale.ENGLISH, "r;0;%d;%d;%d;1", (int) (height - 50 * scaleXY ), (int) (width), (int) (50 * scaleXY ))); 
			
			String stringMiddle = GlobalData.globalTheme.getTextColorForGraphicAsMessage("c;1;1;1;0.6");
			footerView.insertElementByString(stringMiddle);
			
			// The title line is drawn centred in the footer using the description and the sensor
			// ID; the window start is drawn on the left and the last second of the window on the
			// right.
			String title = String.format(Locale.ENGLISH, "t;%d;%d;%.0f;c;%s : %s", (int) width / 2, (int) height - (int) (fontSize*2), (1.5f*fontSize), sensorRec.sensorUserDescription, sensorRec.sensorID);
			footerView.insertElementByString(title);
			
			String strWThatTimeIsIt = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcSeconds);
			footerView.insertElementByString(String.format(Locale.ENGLISH, "t;%d;%d;%.0f;l;%s", 0, (int) height - (int) (fontSize*2.5f), fontSize, strWThatTimeIsIt));
			strWThatTimeIsIt = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcSecondsStop-1);
			footerView.insertElementByString(String.format(Locale.ENGLISH, "t;%d;%d;%.0f;r;%s",  (int) width, (int) height - (int) (fontSize*2.5f), fontSize, strWThatTimeIsIt));
			
			float frameLeft = 30 * scaleXY;
			int posX1 = (int) frameLeft;
			int footerHeight = (int) (50 * scaleXY);
			int frameHeight = (int) height - posX1 - footerHeight;
			
			if (GlobalData.globalTheme.themeNr != 0) {
				view.insertElementByString("c;0;0;0;0.1"); 
			}
			else {
				view.insertElementByString("c;0.1;0.1;0.1;1");
			}
			view.insertElementByString(String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", 0, posX1, posX1, frameHeight));
			view.insertElementByString(String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1",  (int) (width - frameLeft), posX1, posX1, frameHeight));
			
			view.insertElementByString("c;0.2;0.2;0.2;0.5");
			
			int widthXXX = 1; 
			int plusOne = 1;
			
			// Chooses how many stripes and time divisions the axis gets. Labels go at every second
			// division, so a 24-hour day gets 13 labels 2 h apart, the 12-hour clock 7 labels 4 h
			// apart, a week one label per day and an hour one label every 450 s.
			switch (scaleMode) {
			
				case 0: { 
					widthXXX = 28; 
					plusOne = 14;
	    			break;
	    		}
				case 1: { 
					widthXXX = 24;
					plusOne = 12;
					
					if (GlobalData.setting_GUI_use_24hour) {
						plusOne = 24;
					}
					
	    			break;
	    		}
				case 2: { 
					widthXXX = 64;
					plusOne = 16;
	    			break;
	    		}
				default: { break; }
			}
			
			float middle = (width - (60 * scaleXY)) / widthXXX;
			float middle2 = (width - (60 * scaleXY)) / plusOne;
			
			widthBackgroundStripes = middle;
			
			// Only every second stripe is drawn, which gives alternating light and dark bands one
			// stripe wide.
			for (int c = 0; c < widthXXX; c += 2) {
				view.insertElementByString(String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1", (int) (c * middle + frameLeft), posX1, (int) middle, frameHeight));
			}
			
			footerView.insertElementByString(GlobalData.globalTheme.getTextColorForGraphicAsMessage("c;0.8;0.8;0.8;1"));
			float y4 = (int) height - footerHeight + 6;
			
			// Time scale
			for (int c = 0; c < plusOne+1; c += 2) {

				// The division length uses integer seconds, for example 86400 / 24 = 3600 s,
				// multiplied by the division index and added to the window start.
				String stringMinorTime = GlobalData.RMgetTimeStringFromGlobalSettings(screenWidthInSeconds / plusOne * c + utcSeconds);		
				int xTime = (int) (frameLeft + c * middle2);
				footerView.insertElementByString(String.format(Locale.ENGLISH, "t;%d;%d;%.0f;c;%s", xTime, (int) y4, fontSize, stringMinorTime));
				footerView.insertElementByString(String.format(Locale.ENGLISH, "l;%d;%d;%d;%d", xTime, (int) (y4 - 6), xTime, (int) (3 + y4)));
			}
		}
    	
        boolean showSensor = false;
        
    	// Some layers show a scale when a related layer is visible even if they are hidden
    	// themselves: for type 09 layer 1 when layers 0 and 1 are both on, and for type 07 layer 0
    	// when layer 0 or 2 is on and layer 3 when layer 1 or 3 is on.
    	if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H) {
    		if (layerIndex == 1) {
    			
    			if (arrayShowMeasurements[0] >= 1 && arrayShowMeasurements[1] >= 1) {
    				showSensor = true;
    			}      			
    		}
    	}
    	
    	if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H) {
    		if (layerIndex == 0) {
    			
    			if (arrayShowMeasurements[0] >= 1 || arrayShowMeasurements[2] >= 1) {
    				showSensor = true;
    			}   			
    		}
    		if (layerIndex == 3) {
    			
    			if (arrayShowMeasurements[1] >= 1 || arrayShowMeasurements[3] >= 1) {
    				showSensor = true;
    			}
    		}
    	}
    	
    	if (arrayShowMeasurements[layerIndex] >= 1 || showSensor == true) 
    	{ 			
    		switch (sensorType) {
	    		case SENSOR_ID_07_TYPE_T_H_T_H: {
	    			
	    			view.insertElementByString("c;1;1;1;1");
	    			break; 					    				    			
	    		}
	    		case SENSOR_ID_09_TYPE_T_TP_H: {
	    			
	    			if (layerIndex < 2) {
	    				view.insertElementByString("c;1;1;1;1");
	    			}
	    			else {
	    				view.processedParameterArray.add(view.lineColor);
	    			}
	    			break;
	    		}
	    		default: {
	    			
	    			view.processedParameterArray.add(view.lineColor);
	    			break; 			
	    		}
    		}
			
    		float valueMinFloat2 = (float) view.yBottom;
			float valueMaxFloat2 = (float) view.yTop;
    		
			// Scale labels start at the integer part of the bottom bound and use at most 9 steps
			// of whole units. For example, 16.23 to 25.46 starts at 16 with a step of (int)(9.23 /
			// 9) = 1. Only labels whose pixel lies between header and footer are drawn.
			float start2 = (int) valueMinFloat2;
			int measure = (int) (valueMaxFloat2 - valueMinFloat2);

			if (measure > 9)
				measure = 9;
			
			float add = (int) ((valueMaxFloat2 - valueMinFloat2) / measure);
			
			for (int k = 0; k < measure+10; k++) {
				
				String SScale = "";
				String SFormat = "%.1f";
				
				Point p = view.convertValueToPixel(0, start2);
				
				// Space from bottom for text
				if (p.y <= ((int) height - 50*scaleXY - 6) && p.y >= 36*scaleXY) {
					
					// The label position depends on the type. Types 09 and 07 leave the scale
					// empty for the related layers unless showSensor is set, types 01, 0E and 03
					// use the header positions, type 18 has its own positions without decimals,
					// and any other type draws no scale labels.
					switch (sensorType) {
		    			case SENSOR_ID_09_TYPE_T_TP_H: {
		    				
		    				if ((layerIndex == 1) && (showSensor == false)) {
		    					SScale = "";
		    				}
		    				else {
		    					SScale = getFormatScaleString(layerIndex, p.y-6, fontSize);
		    				}			    					   					
		    				break; 			
		    			}
		    			case SENSOR_ID_07_TYPE_T_H_T_H: {
			    				    				    			
		    				if (((layerIndex == 1) || (layerIndex == 2)) && (showSensor == false)) {
		    					SScale = "";
		    				}
		    				else {
		    					SScale = getFormatScaleString(layerIndex, p.y-6, fontSize);
		    				}			    				
		    				break; 			
		    			}
						case SENSOR_ID_01_TYPE_T_TP:
						case SENSOR_ID_0E_TYPE_T_H:
						case SENSOR_ID_03_TYPE_T_H: {
			    			
			    			SScale = getFormatInfoString(layerIndex, p.y-6*scaleXY, fontSize);
		    				break; 			
		    			}
						case SENSOR_ID_18_TYPE_P_T_H: {
			    			
							SFormat = "%.0f";
							SScale = getFormatScaleStringID18(layerIndex, p.y-6, fontSize);
	    					break; 			
	    				}
						default: {
							break;
						}
	    			}					

					if (SScale.length() > 0) {
		    			// The position prefix is joined with the value formatted by SFormat, so
		    			// the label always shows the scale value itself, not the unit.
		    			String textLayer = String.format(Locale.ENGLISH, "%s"+SFormat, SScale, start2);
		    			view.insertElementByString(textLayer);			    					    			
					}
				}  
    			start2 += add;    				    		
    		}
    	}
    	
    	int position = swapPositionForType(layerIndex);
    	
    	// Visible layers push lineColor and hidden ones dotColor onto both the layer and the
    	// footer before the header text, so a hidden layer's header still appears.
    	if (arrayShowMeasurements[layerIndex] > 0) {
    		
			view.processedParameterArray.add(view.lineColor);
			footerView.processedParameterArray.add(view.lineColor);
		} 
		else {    			
			view.processedParameterArray.add(view.dotColor);
			footerView.processedParameterArray.add(view.dotColor);
		}
        				
		String headerFormat = getFormatInfoString(index, 0, fontSize);
		String valueDescription = (String) GlobalData.deviceGetValueDescriptionArray(sensorType).get(position);
		String unit = (String) arrayUnitsStr.get(position);
		
		String headerText = String.format("%s%s (%s)", headerFormat, valueDescription, unit);			
		footerView.insertElementByString(headerText);
				
		float valueMin = 0;
		float valueMax = 1;
		RMMeasurementRecord mesRecMin = null;
		RMMeasurementRecord mesRecMax = null;
        
        ArrayList<MeasurementDrawRecord> list1 = new ArrayList<MeasurementDrawRecord>();
         
        // Collects every record in the window, including marker values, for drawing. Only values
        // other than not-connected and overflow take part in the min and max, and the loop stops
        // at the first record past the window end.
        for (int m = 0; m < arrayMeasurements.size(); m++) {
         	
        	RMMeasurementRecord mesRec = (RMMeasurementRecord) arrayMeasurements.get(m);
         	
        	if (mesRec.ts >= utcSeconds) {
         		 
        		if (mesRec.ts > utcSecondsStop)
        			break;
        		
        		MeasurementDrawRecord m2 = new MeasurementDrawRecord();
        		m2.x = mesRec.ts;
        		m2.y = mesRec.getValueForPosition(position, sensorType);
        		list1.add(m2);
        		
        		if ((m2.y != RMGlobalData.TEMPERATURE_NOTCONNECTED) && (m2.y != RMGlobalData.TEMPERATURE_OVERFLOW)) {
                				
        			if (mesRecMin == null) {    				
	        			valueMin = m2.y;
	                	valueMax = m2.y;
	                	mesRecMin = mesRec;
	                	mesRecMax = mesRec;
	            	}
        			else {
		            	if (m2.y < valueMin) {
		            		valueMin = m2.y;
		            		mesRecMin = mesRec;
		            	}
		                if (m2.y > valueMax) {
		                	valueMax = m2.y;
		                	mesRecMax = mesRec;
		                }
        			}
        		}
            }
        }
           
		if ((mesRecMin != null) && (mesRecMax != null)) {	
			
			float valueMinFloat = mesRecMin.getValueForPosition(position, sensorType);
			float valueMaxFloat = mesRecMax.getValueForPosition(position, sensorType);
			
			view.processedParameterArray.add(view.lineColor);
			
			String infoString1 = getFormatInfoString(index, fontSize, fontSize);
			
			String valueMinString = GlobalData.getFormattedValueString(position, arrayFormatScrollStr, valueMinFloat);
			String valueMaxString = GlobalData.getFormattedValueString(position, arrayFormatScrollStr, valueMaxFloat);
			
			String strMinMax;
			// With four measurements the min and max text is written without spaces so it fits
			// into a quarter of the width.
			if (GlobalData.deviceGetNrOfMeasuremnts(sensorType) == 4) {
				strMinMax = String.format("%sMIN:%s|MAX:%s", infoString1, valueMinString, valueMaxString);
			}
			else {
				strMinMax = String.format("%sMIN: %s | MAX: %s", infoString1, valueMinString, valueMaxString);
			}
			footerView.insertElementByString(strMinMax);
			
			// State 1 adds horizontal lines at the minimum and maximum values across the frame.
			if (arrayShowMeasurements[index] == 1) {
				
				Point p = view.convertValueToPixel(0, valueMinFloat);					
				String temp200 = String.format(Locale.ENGLISH, "l;%d;%d;%d;%d;1", (int) (30*scaleXY), (int) p.y, (int) (width - 30*scaleXY), (int) p.y);	 
				view.insertElementByString(temp200);
				
				Point p3 = view.convertValueToPixel(0, valueMaxFloat);
				String temp201 = String.format(Locale.ENGLISH, "l;%d;%d;%d;%d;1", (int) (30*scaleXY), (int) p3.y, (int) (width - 30*scaleXY), (int) p3.y);	 
				view.insertElementByString(temp201);
			}
		}
		
		if (nFilter == 0) {
			
			if (arrayShowMeasurements[index] > 0) {
				
				// The hour scale uses drawMeasurements, while the day and week scales use
				// drawMeasurementsLine; hidden layers draw nothing.
				if (screenWidthInSeconds < SCREEN_WIDTH_DAY) {
					multiDraw.drawMeasurements(index, list1, true, scaleXY);
				}
				else {
					multiDraw.drawMeasurementsLine(index, list1, true, scaleXY);
				}
				nrFilteredData = list1.size();
			}
		}
		
		if (arrayShowMeasurements[index] > 0) {
			view.processedParameterArray.add(view.lineColor);
		} 
		else {    			
			view.processedParameterArray.add(view.dotColor);
		}
		
		if (nFilter >= 1) {

			view.insertElementByString("c;1;1;1;0.3");

			ArrayList<MeasurementDrawRecord> updatedMeasurementArray = new ArrayList<MeasurementDrawRecord>();

			// Moving average over 2 * nFilter + 1 values, edges repeat the first/last value
			for (int i2 = 0; i2 < list1.size(); i2++) {
		        
				float avg = 0;
				
		        for (int j = -nFilter; j <= nFilter; j++)
		        {
		        	int pos = i2 + j;
		        	
		        	if (pos < 0) {
		        		MeasurementDrawRecord mesRec = list1.get(0);
		        		avg += mesRec.y;
			        }
			        else
			        {
			        	if (pos < list1.size()) {	
			        		MeasurementDrawRecord mesRec = list1.get(pos);
			        		avg += mesRec.y;
			        	}			            
			            else {			            
			            	MeasurementDrawRecord mesRec = list1.get(list1.size() - 1);
			        		avg += mesRec.y;
			            } 
			        }
		        }
		        MeasurementDrawRecord mesRec = list1.get(i2);
		        
				float value2 = mesRec.y;
			
				MeasurementDrawRecord m2 = new MeasurementDrawRecord();
				m2.x = mesRec.x ;
	    		
				if ((value2 == RMGlobalData.TEMPERATURE_NOTCONNECTED) || (value2 == RMGlobalData.TEMPERATURE_OVERFLOW)) {    				
	    			m2.y = value2;	    			
	        	}
	    		else {
	    			m2.y = avg / (float) ((nFilter * 2) + 1);
	    		}
	    		
	    		updatedMeasurementArray.add(m2);
			}
			
			if (arrayShowMeasurements[index] > 0) {
				
				if (screenWidthInSeconds < SCREEN_WIDTH_DAY) {
					multiDraw.drawMeasurements(index, updatedMeasurementArray, true, scaleXY);
				}
				else {
					// The smoothed curve on the day and week scales is drawn with twice the line
					// width.
					multiDraw.drawMeasurementsLine(index, updatedMeasurementArray, true, 2*scaleXY);
				}
				nrFilteredData = updatedMeasurementArray.size();
			}
		}
		
		if (index == 0) {
			
			// The debug line shows the times of the first and last stored records with the number
			// of drawn points and the total record count, and only on layer 0.
			if (GlobalData.setting_show_debug_info) {
				
				if (arrayMeasurements.size() > 0) {
					
					footerView.insertElementByString("c;1;1;1;0.6");
					
					RMMeasurementRecord mesRec = (RMMeasurementRecord) arrayMeasurements.get(0);
					String firstTimeString = GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts);	
					String temp300 = String.format(Locale.ENGLISH, "t;%d;%d;%.0f;r;[%s -", (int) width / 2 - 35, (int) height - 30, fontSize, firstTimeString);
					footerView.insertElementByString(temp300);
					
					mesRec = (RMMeasurementRecord) arrayMeasurements.get(arrayMeasurements.size() - 1);
					String strOldestDate = GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts);
					String temp301 = String.format(Locale.ENGLISH, "t;%d;%d;1%.0f;l; %s: %d / %d]", (int) (width / 2 - 35), (int) (height - 30), fontSize, strOldestDate, nrFilteredData, (long) arrayMeasurements.size());
					footerView.insertElementByString(temp301);
				}
			} 
		}			
		
		// Final update
		view.insertElementByString("u;");
	}
    
    /**
     * Returns the start of a text command placed for header slot i at height y: one measurement is
     * centred, two are split left and right, three are left, centre and right. With four, the
     * inner two sit half a quarter-part from the middle; for example, a width of 1000 gives x = 1,
     * 375.5, 624.5 and 999. Any other count returns an empty string.
     */
    String getFormatInfoString(int i, float y, float fontSize) {
    	
    	int nrOfMeasurements = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
    	float width = multiDraw.drawFrameWidth;
	    	
		if (nrOfMeasurements == 1) {
			
			return String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", width / 2, (int) y, (int)fontSize);
		}
		else if (nrOfMeasurements == 2) {
			
			if (i == 0) {
				return String.format(Locale.ENGLISH, "t;%.1f;%d;%d;l;", 1.0f, (int) y, (int)fontSize);
			}
			else {
				return String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", width - 1, (int) y, (int)fontSize);
			}
		}
		else if (nrOfMeasurements == 3) {
			
			if (i == 0) {
				return String.format(Locale.ENGLISH, "t;%.1f;%d;%d;l;", 1.0f, (int) y, (int)fontSize);
			}
			else if (i == 1) {
				return String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", width / 2, (int) y, (int)fontSize);
			}
			else {
				return String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", width - 1, (int) y, (int)fontSize);
			}
		}
		else if (nrOfMeasurements == 4) {
			
			float part = (width / 4) - 1;
			
			if (i == 0) {
				return String.format(Locale.ENGLISH, "t;%.1f;%d;%d;l;", 1.0f, (int) y, (int)fontSize);
			}
			else if (i == 1) {
				return String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", (width / 2) - (part / 2), (int) y, (int)fontSize);
			}
			else if (i == 2) {
				return String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", (width / 2) + (part / 2), (int) y, (int)fontSize);
			}
			else {
				return String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", width - 1, (int) y, (int)fontSize);
			}
		}
		
		return "";
    }  
	
    /**
     * Places scale labels for layers 0 and 1 at the left frame edge and for higher layers
     * right-aligned at the right edge; with fewer than three measurements it returns an empty
     * string, so no scale labels are drawn.
     */
    String getFormatScaleString(int i, float y, float fontSize) {
    	
    	int nrOfMeasurements = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
    	float width = multiDraw.drawFrameWidth;

		if (nrOfMeasurements >= 3) {
			
			if (i == 0) {
				return String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", multiDraw.draw_frame_left_right-1, (int) y, (int)fontSize);
			}
			else if (i == 1) {
				return String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", multiDraw.draw_frame_left_right-1, (int) y, (int)fontSize);
			}
			else {
				return String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", width - 1, (int) y, (int)fontSize);
			}
		}
		
		return "";
    } 
	
	/**
	 * Like getFormatScaleString, but for type 18 layer 1 is right-aligned half a border inside the
	 * right edge, so its labels do not overlap those of layer 2.
	 */
	String getFormatScaleStringID18(int i, float y, float fontSize) {
    	
    	int nrOfMeasurements = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
    	float width = multiDraw.drawFrameWidth;
    	
		if (nrOfMeasurements >= 3) {
			
			if (i == 0) {
				return String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", multiDraw.draw_frame_left_right-1, (int) y, (int)fontSize);
			}
			else if (i == 1) {				
				return String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", width - 1 - (multiDraw.draw_frame_left_right/2), (int) y, (int)fontSize);
			}
			else {
				return String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", width - 1, (int) y, (int)fontSize);
			}
		}
		
		return "";
    } 
    
	@Override
	public void onConfigurationChanged(Configuration newConfig)  {   
	
		super.onConfigurationChanged(newConfig);   
		
		// Any exception from rebuilding or tearing down the graph is logged and shown on the error
		// page instead of ending the activity.
		try {
			// Checks the orientation of the screen for landscape and portrait   
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)  {  
				orientationChangedHistory(newConfig);
			}  
			else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
				orientationChangedHistory(newConfig);
			}  
		}
		catch (Exception e) {
			RMDbgLog.e("RMINFO","History: onConfigurationChanged Exception: " + e.getMessage());	
			GlobalData.showErrorPage(false, "History: onConfigurationChanged Exception: "  + e.toString(), this);
		}
	}
	
	/**
	 * Turning to landscape builds the graph after the next layout if it is not showing yet.
	 * Turning back to portrait restores the status bar and either closes the 24-hour view or fades
	 * the graph out over one second and removes it.
	 */
	void orientationChangedHistory(Configuration newConfig) {

        int orientation = newConfig.orientation;
        
		enableMultidraw = true;
        
        // Orientation changes only affect the graph for sensors that have one, or when debug info
        // is enabled.
        if (GlobalData.isGraphicAvailableForSensor(RMHistoryViewController.sensorRec.sensorID) || GlobalData.setting_show_debug_info) {
	        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        	
				RMDbgLog.i("RMINFO","History: Lanscape mode");

		        if (multiDrawVisible == false) {
		        	
		        	masterZoomScale = GlobalData.setMagicScreenScaler(this, linearLayoutMain, true, false);
		        	
		        	initViewControllerMultidraw();
		        	
		        	arrayShowMeasurements[0] = 2;
					arrayShowMeasurements[1] = 2;
					arrayShowMeasurements[2] = 2;
					arrayShowMeasurements[3] = 2;
		        	
		        	// The records are copied and sorted before drawing, because the range and draw
		        	// loops stop at the first record past the window.
		        	ArrayList<RMMeasurementRecord> array_mes_loaded = new ArrayList<RMMeasurementRecord>();
		    		for (int i = 0; i < arrayMeasurements.size(); i++) {
		    			RMMeasurementRecord mb = (RMMeasurementRecord) arrayMeasurements.get(i);	
		    			array_mes_loaded.add(mb);
		    		}    		
		    		Collections.sort(array_mes_loaded);
		    		
		    		ArrayList<RMMeasurementRecord> array_mes = new ArrayList<RMMeasurementRecord>(array_mes_loaded);				
					arrayMeasurements = array_mes;
					
					ViewTreeObserver vto = linearLayoutMain.getViewTreeObserver(); 
		    		if (vto.isAlive()) {
		    		    		
			    		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			    		@Override 
			    			public void onGlobalLayout() { 
			    				linearLayoutMain.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
				    			RMDbgLog.i("RMINFO", "Obersever resize main width " + linearLayoutMain.getWidth() + " height " + linearLayoutMain.getHeight());
				    			initMultiDraw(true, "orientationChangedHistory");
				    			multiDraw.setAlpha(1.0f);
				    			multiDrawVisible = true;
			    			} 
			    		});
		    		}
		        }
	        }
	        else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
	        	
				RMDbgLog.i("RMINFO","History: Portrait mode");
				
		        if (multiDrawVisible == true) {
		        	
		        	masterZoomScale = GlobalData.setMagicScreenScaler(this, linearLayoutMain, true, false);
		        	
		        	findViewById(R.id.RMHistory_Main_Layout2).setVisibility(View.VISIBLE);		        	
		        	
		        	// The last-24-hours view closes when turned back to portrait
			    	if (showDataLast24Hours) {
			    		finish();
			    	}
			    	else {
			        	// Setting -1 stops the fade-out logic in the timer while the graph
			        	// disappears.
			        	fadeoutCounter = -1;
						
			        	Animation fadeOut = new AlphaAnimation(1, 0);
						fadeOut.setInterpolator(new LinearInterpolator());
						fadeOut.setDuration(1000);
						
						AnimationSet animationSet = new AnimationSet(true);
						animationSet.setStartOffset(0);
						animationSet.setFillAfter(true);

						animationSet.addAnimation(fadeOut);
	
						// The teardown runs when the animation ends. Because multiDraw is set to
						// null there, every later use of it has to check multiDrawVisible or null
						// first.
						animationSet.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationEnd(Animation arg0) {
						    	multiDrawVisible = false;
						    	multiDraw.multiDrawViewDeInit();
						    	multiDraw.removeAllViews();
						    	RelativeLayout mainRelativeLayout = (RelativeLayout) findViewById(R.id.RMHistory_Main_Relative_Layout);
						    	mainRelativeLayout.removeView(multiDraw);
						    	multiDraw = null; 
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {
							}
							
							@Override
							public void onAnimationStart(Animation arg0) {
							}
						});
								
						multiDraw.startAnimation(animationSet);
				    }
		        }
	        }
	        RMDbgLog.i("RMINFO", "History: Changed orientation");
        }
    }
	
    /**
     * While the graph is showing, Back does nothing, so the graph is only left by turning the
     * device to portrait.
     */
    @SuppressWarnings("static-access")
	@Override
    public void onBackPressed() {
    	
		if (multiDrawVisible == false) { 
			finish(); 
		}
    }
    
	/**
	 * Compares the display width and height: equal sizes report square, a narrower width reports
	 * portrait and anything else reports landscape.
	 */
	public int getScreenOrientation() {
	    Display display = getWindowManager().getDefaultDisplay();
	    int orientation;
	    if (display.getWidth() == display.getHeight()) {
	        orientation = Configuration.ORIENTATION_SQUARE;
	    } else {
	        if (display.getWidth() < display.getHeight()) {
	            orientation = Configuration.ORIENTATION_PORTRAIT;
	        } else {
	            orientation = Configuration.ORIENTATION_LANDSCAPE;
	        }
	    }
	    return orientation;
	}  
   
    /**
     * These static accessors cast the shared record at the given index to the requested record
     * class; a wrong type throws ClassCastException and a bad index throws
     * IndexOutOfBoundsException.
     */
    public static RMMeasurementRecord getByID(int id) {
    	return (RMMeasurementRecord) arrayMeasurements.get(id);
    }
    
	public static RMWindowSensorMeasurementRecord getWindowSensorByID(int id) {
		return (RMWindowSensorMeasurementRecord) arrayMeasurements.get(id);
	}
    
	public static RM3Plus1MeasurementRecord get3Plus1ByID(int id) {
		return (RM3Plus1MeasurementRecord) arrayMeasurements.get(id);
	}
	
	public static RMHumidityMonitorMeasurementRecord getHumidityMonitorByID(int id) {
		return (RMHumidityMonitorMeasurementRecord) arrayMeasurements.get(id);
	}
	
    private String NSLocalizedString(int id) {
    	
    	return this.getResources().getString(id);
	}   
    
    
    public static int getselectedRow() {
    	return selectedRowHistory;    	
    }  
   
    /**
     * The adapter has to be rebuilt before it is attached, because it is created with the current
     * record count.
     */
    void buildDynamicGUIElements() {

		RMDbgLog.i("tableMeasurementValues", "buildDynamicGUIElements");		
		buildItemApdater();
		updateListView();        	
    }
  
	/**
	 * The adapter gets one label per record, numbered from 1, so an empty record list gives an
	 * empty list view.
	 */
	public void buildItemApdater() {

		int row = arrayMeasurements.size();
		
		String[] values = new String[row];
		
		for(int i = 0; i < row; ++i) {
		    values[i] = Integer.toString(1 + i);
		}
		eventAdapter = new RMHistoryCell(this, R.layout.rm_history_cell, values);
	}

	
	void updateListView() {

		RMDbgLog.i("tableMeasurementValues", "updateListView ...");	
		tableMeasurementValues.setAdapter(eventAdapter);
	}
	
	public static RMGlobalData.ENUM_SENSOR_TYPE getSensorType() {
		return sensorType;
	}
	
	public static RMSensorDeviceRecord getSensorDeviceRec() {
		return sensorDeviceRec;
	}
	
	public static  ArrayList<RMGlobalData.UNIT_ENUM_TYPE> getArrayUnits() {
		return arrayUnits;
	}
	
	public static  ArrayList<String> getArrayUnitsStr() {
		return arrayUnitsStr;
	}
	
	public static  ArrayList<String> getArrayFormatScrollStr() {
		return arrayFormatScrollStr;
	}
	
	public static  ArrayList<String> getArrayImagesStr() {
		return arrayImagesStr;
	}
		
	/**
	 * Fades the progress bar in over 400 ms and brings it in front of the list or graph.
	 */
	void startAnimator() {
		
		Animation flickerAnimation = new AlphaAnimation(0f, 1.0f);
		flickerAnimation.setDuration(400);
		animatorLoadingData.startAnimation(flickerAnimation);
		animatorLoadingData.bringToFront();
		animatorLoadingData.setVisibility(View.VISIBLE);
	}
	
	void stopAnimator() {
		
		if (animatorLoadingData != null) {
			animatorLoadingData.clearAnimation();
			animatorLoadingData.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs every 250 ms on the main thread. It checks push messages while this screen is active,
	 * advances the overlay fade, loads one more day in week view, and continues edge scrolling
	 * while the finger rests near the frame edge in value mode.
	 */
	void cyclicUpdateTimer() {
    	
    	if (GlobalData.activeViewController == this) {
			GlobalData.verifyPushMessages(this);
    	}    	
    	
    	if (fadeoutCounter > 0) {
    		
	    	fadeoutCounter--;	    	
	    	// Two ticks after a restart, about 500 ms, the snapshot and values buttons are shown
	    	// again.
	    	if (fadeoutCounter == FADEOUT_TIME-2) {
	    		
	    		if (multiDraw != null) {
	    			
	    			multiDraw.buttonSnapshotLayout.setVisibility(View.VISIBLE);
	    			multiDraw.buttonShowValuesLayout.setVisibility(View.VISIBLE);
	    		}
	    	}	    	
	    	if (fadeoutCounter == 0) {
	    		
	    		if (multiDraw != null) {
	    			
	    			multiDraw.infoLayer.insertElementByString("d;");
					multiDraw.infoLayer.insertElementByString("u;");
	    		}
	    		
		    	fadeoutCounter = -1;
	    	}
    	}
		
    	if (multiDrawVisible == false)
			return;
    	    	
    	// In week view each tick loads the day ending at the reload mark and moves the mark back
    	// 24 h. A fresh week therefore needs seven ticks, and the return skips scrolling while
    	// days are still loading.
    	if (GlobalData.markerUpdateHistory != 1) {
	    	if (scaleMode == 0) {
				if (utcSeconds < utcWeekReloadSeconds) {
					
					Date date = new Date(utcWeekReloadSeconds * 1000); 
					date = GlobalData.RMsetDate(date, 0, 0, 0);
					
					loadMeasurementsforDate2(date);
					utcWeekReloadSeconds -= 24*60*60;
					return;
				}
	    	}
    	}
    	
    	if (showValues == true) {
    		if (multiDrawUpdate == false) {
    			scrollLeftRight();
    		}
    	}
	}
	
    float getDensityScale(){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.density;
    }
    
	/**
	 * Stores the chosen channel globally and refreshes the list; the graph is not redrawn.
	 */
	void actionChannelChanged(int selectedSegmentIndex) {		
	    GlobalData.typ11SelectedChannel = selectedSegmentIndex;
	    
	    if (eventAdapter != null) {
		    if (multiDrawVisible == false) {
		    	
		    	eventAdapter.notifyDataSetChanged();
		    }
	    }
	}

	/**
	 * Routes a touch to the value overlay in value mode, or to panning otherwise. In value mode a
	 * touch outside the info layer width sets x to -1, which stops edge scrolling, and restarts
	 * the fade-out.
	 */
	void panHandler(float xPixel, float yPixel) {
		
		yPixel *= scalePanHandler;
		
		if (multiDraw == null)
			return;

		if (showValues == true) {
			drawScrollX = xPixel; 
			drawScrollY = yPixel; 	
			
			if ((xPixel < 0) || (xPixel >= multiDraw.infoLayer.width)) {
				drawScrollX = -1;
				fadeoutCounter = FADEOUT_TIME;
				return;
			}
			
			RMDbgLog.i("RMINFO", String.format("X %.1f", xPixel));
			
			updateMeasurementInfo(xPixel, yPixel);
		}
		else {
			updateScrolling(xPixel, yPixel);
		}
	}
	
	/**
	 * Draws a red line at the touch, converts the clamped label position to a time and finds the
	 * first record at or after it. For that record it draws a marker, a box with its date, and a
	 * line, a point and a value text for each visible layer. If no record is at or after that
	 * time, only the line and the date appear.
	 */
	void updateMeasurementInfo(float xPixel, float yPixel) {
		
		float scaleXY = GlobalData.getMagicDrawScale(this);
		
		multiDraw.infoLayer.insertElementByString("c;0;0;0;0");
		multiDraw.infoLayer.insertElementByString("d");
		multiDraw.infoLayer.insertElementByString("n");
		multiDraw.infoLayer.insertElementByString("c;1.0;0.0;0.0;1");
		
		String line = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", xPixel, 0.0f, xPixel, multiDraw.infoLayer.height);
		multiDraw.infoLayer.insertElementByString(line);		
				
		float fontSize = 14*scaleXY;
		float xLabel = 30;
		
		// Keep the label position inside the frame
		if (!(xPixel < xLabel)) {				
			if (xPixel > multiDraw.infoLayer.width - xLabel) {
				xLabel = multiDraw.infoLayer.width - xLabel;
			}
			else {
				xLabel = xPixel;
			}
		}		
		
		float utcFound = (long) multiDraw.infoLayer.convertXPixelToValue(xLabel); 	
		
		int measurements = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
		
		float boxWidth = 80 * scaleXY;
		float boxHeight = (measurements+1) * fontSize;
		float boxS = yPixel - multiDraw.drawFrameHeight / 4;
		float boxBegin = 0.8f * xLabel + 10;
		
		String strDate = GlobalData.RMgetTimeDateStringFromGlobalSettings((long) utcFound);
		String str = "";
		
		// In the left half the date text is drawn to the right of the box, and in the right half
		// to the left, so it stays on screen.
		if (xLabel < multiDraw.infoLayer.width / 2) { 				
			str = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;l;%s", boxBegin + (90*scaleXY), (boxHeight / 2) + boxS - ((fontSize) / 2), fontSize, strDate);
		}
		else {				
			str = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;r;%s", boxBegin - (10*scaleXY), (boxHeight / 2) + boxS - ((fontSize) / 2), fontSize, strDate);
		}
		multiDraw.infoLayer.insertElementByString(str);
				
		for (int a = 0; a < arrayMeasurements.size(); a++) {
			
			RMMeasurementRecord mesRec = getByID(a);	
			
			if (mesRec.ts >= utcFound) {
				
				RMRemoteDrawView drawView = multiDraw.arrayGraphs.get(0);   	

				float value = mesRec.getValueForPosition(0, sensorType);
				Point xyPixel = drawView.convertValueToPixel(mesRec.ts, value);
				
				multiDraw.infoLayer.insertElementByString("c;0;1;0;1");
				line = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", (float) xyPixel.x, 0.0f, (float) xyPixel.x, multiDraw.infoLayer.height);
				multiDraw.infoLayer.insertElementByString(line);

				multiDraw.infoLayer.insertElementByString("c;0.2;0.2;0.2;0.8");	
				String temp211 = String.format(Locale.ENGLISH, "e;%.1f;%.1f;%.1f;%.1f;1", boxBegin, boxS, boxWidth, boxHeight);
				multiDraw.infoLayer.insertElementByString(temp211);
				multiDraw.infoLayer.insertElementByString("c;0;0.8;0;1");

				strDate = GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts);
				if (xLabel < multiDraw.infoLayer.width / 2) { 				
					str = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;l;%s", boxBegin + (90*scaleXY), (boxHeight / 2) + boxS + ((fontSize) / 2), fontSize, strDate);
				}
				else {				
					str = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;r;%s", boxBegin - (10*scaleXY), (boxHeight / 2) + boxS + ((fontSize) / 2), fontSize, strDate);
				}
				multiDraw.infoLayer.insertElementByString(str);
									
				for (int layer = 0; layer < measurements; layer++) {
				    
				    int position = swapPositionForType(layer);
				    
					if (arrayShowMeasurements[layer] > 0) {

						RMRemoteDrawView drawView2 = multiDraw.arrayGraphs.get(layer);  
						
						ColorRecord colorRecord = new ColorRecord();
						colorRecord.r = drawView2.baseColor.r;
						colorRecord.g = drawView2.baseColor.g;
						colorRecord.b = drawView2.baseColor.b;
						colorRecord.a = 0.4f;
						multiDraw.infoLayer.processedParameterArray.add(colorRecord);
						
						float value2 = mesRec.getValueForPosition(position, sensorType);
						Point xyPixel2 = drawView2.convertValueToPixel(mesRec.ts, value2);
						
						String line2 = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", 0.0f, (float) xyPixel2.y, multiDraw.infoLayer.width, (float) xyPixel2.y);
						multiDraw.infoLayer.insertElementByString(line2);
						
						ColorRecord colorRecord2 = new ColorRecord();
						colorRecord2.r = drawView2.baseColor.r;
						colorRecord2.g = drawView2.baseColor.g;
						colorRecord2.b = drawView2.baseColor.b;
						colorRecord2.a = 1.0f;
						multiDraw.infoLayer.processedParameterArray.add(colorRecord2);
						
						String temp205 = String.format(Locale.ENGLISH, "a;%.1f;%.1f;%.0f;0.0;6.3;0;0", (float) xyPixel2.x, (float) xyPixel2.y, 5*scaleXY);
						multiDraw.infoLayer.insertElementByString(temp205);
	
						value = mesRec.getValueForPosition(position, sensorType);
						
						String string1;
						// For type 04, position 2 is shown as one of two fixed texts chosen by
						// whether the value is 0, instead of a number with a unit.
						if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H && position == 2) {
							if (value == 0) {
								string1 = NSLocalizedString(R.string.SENSOR_08);
							}
							else {
								string1 = NSLocalizedString(R.string.SENSOR_09);
							}
						}
						else {
							String unit = (String) arrayUnitsStr.get(position);
							String formatString2 = GlobalData.getFormattedValueString(position, arrayFormatScrollStr, value);
							string1 = String.format("%s%s", formatString2, unit);
						}

						String temp206 = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;c;%s", boxBegin + 40*scaleXY, (double) boxS + ((double) layer + 0.5) * (double) fontSize, fontSize, string1);
						multiDraw.infoLayer.insertElementByString(temp206);
					}
				}
				break;
			}		
		}
		multiDraw.infoLayer.insertElementByString("u");
	}
	
	/**
	 * Pans by dragging. A vertical drag of more than 10 px inside a layer's scale area shifts that
	 * layer by one step and redraws it, and dragging up lifts the curve. A horizontal drag longer
	 * than one stripe width moves the time window by one step.
	 */
	void updateScrolling(float xPixel, float yPixel) {

    	if (yIsScrolling) 
        {
        	// A positive delta means the finger moved up; it only builds up from the second touch
        	// event of a gesture.
        	yDeltaScroll += yLastValue - yPixel;
        }
        else
        {
        	yDeltaScroll = 0;
        	yIsScrolling = true;
        }
        
        yLastValue = yPixel;        
        
        if (xIsScrolling) 
        {
        	xDeltaScroll += xLastValue - xPixel;
        }
        else
        {
        	xDeltaScroll = 0;
        	xIsScrolling = true;
        }
        
        xLastValue = xPixel;
        
        int measurements = GlobalData.deviceGetNrOfMeasuremnts(sensorType);

		boolean resetViews = false;
		
        for (int a = 0; a < measurements; a++) {
        	
        	if (isInScrollYRange(a, xPixel, yPixel) == true) {

    			if (yDeltaScroll > 10) {
    				
    				arrayYOffsets[a] += yScaleFactor;

    				initMultiDraw(false, "panHandler");  
    				resetViews = true;
    			}
    			else if (yDeltaScroll < -10) {
    				
    				arrayYOffsets[a] -= yScaleFactor;

    				initMultiDraw(false, "panHandler");    
    				resetViews = true;
    			}
        	}
        }
        
        if (resetViews) {
        	yDeltaScroll = 0;
        }
		
		if (isInScrollXRange(xPixel, yPixel) == true) {

    		// A fake touch just outside the right or left border makes scrollLeftRight move by (10
    		// / 7) = 1 step. Afterwards x is set just inside the border, so the timer does not
    		// keep scrolling. For example, with 40 px stripes a 45 px drag gives one step and
    		// keeps 5 px.
    		if ((xDeltaScroll > widthBackgroundStripes) || (xDeltaScroll < -widthBackgroundStripes)) {
    			
    			if (xDeltaScroll > widthBackgroundStripes) {
    				xDeltaScroll -= widthBackgroundStripes;
    				
        			drawScrollY = 100;
        			drawScrollX = multiDraw.infoLayer.width-multiDraw.draw_frame_left_right+10;
        			
		        	scrollLeftRight();  
		        	
		        	drawScrollX = multiDraw.infoLayer.width-multiDraw.draw_frame_left_right-10;
    			}
    			else {
    				xDeltaScroll += widthBackgroundStripes;
    				
        			drawScrollY = 100;
        			drawScrollX = multiDraw.draw_frame_left_right-10;
        			
		        	scrollLeftRight();
		        	
		        	drawScrollX = multiDraw.draw_frame_left_right+10; 
    			}
    		}
		}
		
	}
   
	
	/**
	 * Moves the window while the finger is within the left or right border band. The step count
	 * grows by one for every 7 px into the band, and each step is 6 h in week view, 1 h in day
	 * view and 3 min in hour view. If the window passes the loaded records, that day is loaded;
	 * otherwise the graph is redrawn.
	 */
	void scrollLeftRight() {

		int scrollMultiplikator = 1;
		
		 int separator = (int) (scrollMultiplikator * 1.0f * (30 * GlobalData.getMagicDrawScale(this)));
		
   	 	 int SCROLL_VALUE = 0;

		 switch (scaleMode) {
			
			case 0: { SCROLL_VALUE = 6*3600; break; }
			case 1: { SCROLL_VALUE = 60*60; break; }
			case 2: { SCROLL_VALUE = 3*60; break; }
			default: { break; }
		}

   	 	float xPixelF = drawScrollX;
   	 	float yPixelF = drawScrollY;

		// Touches in the top 50 px, or with an x of -1, do not scroll.
		if (xPixelF > 0 && yPixelF > 50*1) {
    		
			if ((xPixelF < separator) || (xPixelF >= multiDraw.infoLayer.width - separator)) {
				
				long newOldestTimestamp = utcSeconds;  
			
				if (arrayMeasurements.size() > 0) {
					RMMeasurementRecord mesRec = getByID(0);	
					newOldestTimestamp = mesRec.ts;
				}

	        	long newNewestTimestamp = utcSecondsStop;
	        	
	        	if (arrayMeasurements.size() > 0) {
	        		RMMeasurementRecord mesRec = getByID(arrayMeasurements.size() - 1);		
	        		newNewestTimestamp = mesRec.ts;
	        	}
				
				long utcCurrentSeconds = new Date().getTime() / 1000;
			
		    	if (xPixelF < separator) {
		    	    	
		    		// For example, with a 30 px border and a touch at x = 2, the scroll is (30 -
		    		// 2) / 7 = 4 steps, which is 4 h back in day view.
		    		int valueX = (int) (separator - xPixelF) / 7;
		    		
		    		if (GlobalData.markerUpdateHistory != 1) {
    	
			    		Date dateOldestPossible = new Date(1000L * utcSeconds);			    	
				    	long oldest = utcCurrentSeconds - (nrOfHistoryDays * 24 * (60*60));
				    	// Scrolling left is refused if it would move the start before the oldest
				    	// allowed day, which is nrOfHistoryDays before now.
				    	if (utcSeconds >= oldest - (valueX*SCROLL_VALUE)) {
				    		
				    		RMDbgLog.i("RMINFO", "History: Scroll left");
							utcSeconds -= valueX * SCROLL_VALUE;
							utcSecondsStop -= valueX * SCROLL_VALUE;
							
					        // Crossing the oldest loaded record loads that day; receiveHandler
					        // then merges the result into the graph and redraws it.
					        if (utcSeconds < newOldestTimestamp) {
					        	
					        	Date date = new Date(1000L * utcSeconds); 
					        	date = GlobalData.RMsetDate(date, 0, 0, 0);
					        	datePickerHistory = date;
					        	loadMeasurementsforDate2(date);
					        }
					        else {	
					        	initMultiDraw(false, "scroll left");
					        	if (showValues == true) {
					        		updateMeasurementInfo(drawScrollX, drawScrollY);
					        	}
					        }
			        	}    

				        Date date = new Date(1000L * utcSeconds);				        
				        date = GlobalData.RMsetDate(date, 0, 0, 0);
				        datePickerHistory = date;
		    		}
		    	}
		    	else {
		    		
		    		if (GlobalData.markerUpdateHistory != 1) {
		    			
			    		int valueX = (int) ((xPixelF - (multiDraw.infoLayer.width - separator)) / 7.0f);			    		
			    		
			    		// The step count is reduced until the new window end would still lie
			    		// before now. For example, with an end 2.5 h before now and 3 steps of 1
			    		// h, 3 steps are refused and 2 are taken.
			    		while (valueX > 0) {			    			
			    			
				    		if (utcSecondsStop < utcCurrentSeconds - (valueX*SCROLL_VALUE)) {				    			
	
				    			RMDbgLog.i("RMINFO", "History: Scroll right");
				    			utcSeconds += valueX * SCROLL_VALUE;
						    	utcSecondsStop += valueX * SCROLL_VALUE;
						    	
						        Date date = new Date(1000L * utcSecondsStop);		
						        
						        if (utcSecondsStop > newNewestTimestamp) {
						        	
						            long oldest = datePickerHistory.getTime() / 1000;
						            oldest += (24*60*60);
						            // Only load days that are not in the future
						            if (oldest <= new Date().getTime() / 1000) {
						            	Date loadDate = GlobalData.RMsetDate(date, 0, 0, 0);
						            	datePickerHistory = loadDate;
						            	loadMeasurementsforDate2(loadDate);
						            }
						        }
						        else {	
						        	initMultiDraw(false, "scroll right");
						        	if (showValues == true) {
						        		updateMeasurementInfo(drawScrollX, drawScrollY);
						        	}
						        }
						        
					        	date = GlobalData.RMsetDate(date, 0, 0, 0);
					        	datePickerHistory = date;
					        	break;
				    		}   						    			
				    		valueX--;
			    		}		    		
		    		}	
		    	}
	    	}
    	}
	}
    
    /**
     * Every position counts as inside the horizontal scroll area.
     */
    boolean isInScrollXRange(float xPixel, float yPixel) {
    	
    	return true;
    }
    
     /**
      * Decides whether a vertical drag at this position may shift layer a. Sensors without a graph
      * allow every layer. Otherwise the left border band owns the layers whose scale is drawn on
      * the left and the right band owns the others, per sensor type, and any other position
      * returns false.
      */
     boolean isInScrollYRange(int a, float xPixel, float yPixel) {
    	
		float width = multiDraw.infoLayer.width;
		float frameLeftRight = multiDraw.draw_frame_left_right;
		
		if (GlobalData.isGraphicAvailableForSensor(RMHistoryViewController.sensorRec.sensorID) == false) {
			return true;
		}
		
		boolean scrollYAllowed = false;

		// Right scale area
		if (xPixel >= width-frameLeftRight && xPixel < width) { 

			switch (sensorType) {
				case SENSOR_ID_07_TYPE_T_H_T_H: {
					
					if (a == 1 || a == 3) {
						scrollYAllowed = true;
					}
					break; 			
	    		}
				case SENSOR_ID_09_TYPE_T_TP_H: {
					
					if (a == 2) {
						scrollYAllowed = true;
					}
					break; 			
				}
				case SENSOR_ID_01_TYPE_T_TP: {
					
					if (a == 1) {
						scrollYAllowed = true;
					}
					break; 			
				}
				case SENSOR_ID_03_TYPE_T_H: {
					
					if (a == 1) {
						scrollYAllowed = true;
					}
					break; 			
				}
				case SENSOR_ID_0E_TYPE_T_H: {
					
					if (a == 1) {
						scrollYAllowed = true;
					}
					break; 			
				}
				case SENSOR_ID_18_TYPE_P_T_H: {
					
					if (a == 1 || a == 2) {
						scrollYAllowed = true;
					}
					break; 			
				}
				default: { 
					
					break;
				}
			}
		}
				
		// Left scale area
		if (xPixel >= 0 && xPixel < frameLeftRight) {
		
			switch (sensorType) {
				case SENSOR_ID_07_TYPE_T_H_T_H: {
					
					if ((a == 0) || (a == 2)) { 
						scrollYAllowed = true;
					}
    				break; 			
    			}
				case SENSOR_ID_09_TYPE_T_TP_H: {
    				
					if ((a == 0) || (a == 1)) { 

						scrollYAllowed = true;
	    			}
    				break; 			
    			}
				case SENSOR_ID_01_TYPE_T_TP: {
	    			
					if (a == 0) {
						scrollYAllowed = true;
					}
    				break; 			
    			}						
				case SENSOR_ID_03_TYPE_T_H: {
	    			
					if (a == 0) {
						scrollYAllowed = true;
					}
    				break; 			
    			}
				case SENSOR_ID_0E_TYPE_T_H: {
	    			
					if (a == 0) {
						scrollYAllowed = true;
					}
    				break; 			
    			}
				case SENSOR_ID_18_TYPE_P_T_H: {
	    			
					if (a == 0) {
						scrollYAllowed = true;
					}
					break; 			
				}
				default: { 
					
					break;
				}
			}
		}
    	
    	return scrollYAllowed;
    }

}
