/*
 * Shows one wind sensor's history as two scroll-linked lists, value cells and graph cells, whose
 * rows are time ranges grouped into titled sections. A segment control picks hour, day, week or
 * month ranges, and its first segment opens a wind rose instead. actionModeChanged calls
 * filterDataForRange to bucket the measurements into range records and sections, then
 * buildDynamicGUIElements wraps them in fresh adapters. A 200 ms timer keeps both lists and the
 * section header in step. Selecting a row unlocks rotation; in landscape the range is drawn as
 * bars through two RMRemoteDrawView instances with a touch overlay. Deleting zeroes a range's
 * readings, and back writes the list to the dashboard.
 */
package com.milavia.mobilealerts1.windmeter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterRangeRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;
import com.milavia.mobilealerts1.rainsensor.ColorRecord;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;
import com.milavia.mobilealerts1.rainsensor.RectRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity owns all list, selection and drawing state itself; the two cell adapters receive a
 * reference to it and read rows back through getWindmeterRangeRecord, getSectionForRow,
 * getselectedRowValue and the public fields.
 */
public class RMWindmeterHistoryViewController extends Activity {

	RMGlobalData              GlobalData;
	Context                   ownContext;
	/**
	 * Converts speeds from metres per second into the display unit, both for the overlay texts and
	 * for the y scale labels of the graph.
	 */
	RMUnits                   Units = new RMUnits();
	
	public ArrayList<String>        arrayUnitsStr;
	public ArrayList<String>        arrayFormatStr;
	public ArrayList<String>        arraySectionStr;
	public ArrayList<String>        arraySegmentDescriptionsStr;
	RMSensorDeviceRecord     sensorDeviceRec;
	RMScannedSensorRecord    sensorRec;
	RMGlobalData.ENUM_SENSOR_TYPE sensorType; 

	/**
	 * The sensor's raw measurement list, the same object as sensorDeviceRec.measurementsWindmeter;
	 * filterDataForRange and filterDataForGrafic work on copies, but deleteSelectedRange zeroes
	 * records in this list directly.
	 */
	public ArrayList<RMWindmeterMeasurementRecord>  arrayMesRec;
	/**
	 * Despite its name, this holds measurement records: the sorted copies that fall inside the
	 * current draw window, set by filterDataForGrafic and scanned by updateMeasurementInfo.
	 */
	public ArrayList<RMWindmeterMeasurementRecord>  arrayProcessedRangeRec;
	/**
	 * Despite its name, this holds the range records built by filterDataForRange in ascending time
	 * order, before they are split into sections.
	 */
	public ArrayList<RMWindmeterRangeRecord>  arrayProcessedMesRec;
	/**
	 * Sections of range records, parallel to arraySectionStr; a data row index counts through
	 * these lists in order, so sizes [3, 2] give rows 0 to 4.
	 */
	public ArrayList<ArrayList<RMWindmeterRangeRecord>> arrayArrayRangeData;
	
	LinearLayout             linearLayoutMain;
	LinearLayout             layoutSectionHeader;
	LinearLayout             layoutSorting;
	LinearLayout             layoutTableGraph;
	LinearLayout             layoutImageWind;
	
	ImageView                imageWind;
	TextView                 labelInfoDate;
	TextView                 labelInfoGust;
	ImageView                imageSorting;
	public ImageView          imageGraph;
	public ImageView          imageInfo;
	public LinearLayout		  layoutImageInfo, layoutImageGraph;
	
	RMStatusBar              statusBar;
	String                   strInfo;
	
    public SegmentedRadioGroup segmentValue;
	RadioButton              segmentButton0;
	RadioButton              segmentButton1;
	RadioButton              segmentButton2;
	RadioButton              segmentButton3;
	RadioButton              segmentButton4;
	
	/**
	 * Midpoint in UTC seconds of the range that should stay in view after re-filtering or
	 * re-sorting; 0 means there is no such range.
	 */
	public long              updateTimeForSelectedIndex = 0;
	
	boolean                  loadXMLFromMemory;
	int                      markerCatalogLoaded;
	boolean                  alertVisible;
	GregorianCalendar        xmlDataUpdateTime;

	public boolean			 drawVisible, viewVisible;
	
	// Defines the table view
	private ListView           tableValue;
	
	// Defines the table view
	private ListView           tableGraph;

	public 	float	tableValueXPos;
	public 	float 	tableGraphXPos;
	/**
	 * Pixels reserved at the left edge of the graph for the y scale labels; panHandler ignores
	 * touches left of it and updateMeasurementInfo removes it before turning x into time.
	 */
	public static float WINDMETER_GRAPH_SCALE_WIDTH  = 40;
	private View currentSelectedViewValue, currentSelectedViewGraph;
	/**
	 * Selected display row, -1 for none; every write in this class sets this and
	 * selectedRowWindmeterHistoryValue to the same value, and with showDataInverse the row counts
	 * from the newest range.
	 */
	int	selectedRowWindmeterHistoryGraph = -1; 
	public	RMWindmeterHistoryGraphCell adapterGraph = null;
	/**
	 * Height of the graph list's container, measured once in the layout listener of
	 * initViewController; it stays 1 until that listener runs.
	 */
	public	int		tableGraphheight = 1;
	int	selectedRowWindmeterHistoryValue = -1;
	public	RMWindmeterHistoryValueCell adapterValue = null;
	
	/**
	 * Set by the list touch listeners and cleared on every timer tick by scrollViewDidScroll,
	 * which uses them to decide which list the other one follows.
	 */
	boolean tableValueTouched = false;
	boolean tableGraphTouched = false;
	boolean scrollToMiddlePostion = false;
	
	/**
	 * 0 opens the rose, 1 to 4 group by hour, day, week and month, matching the button order in
	 * the segment group; the value 2 matches the button checked at start.
	 */
	public int selectedSegmentIndex      = 2;
	public int sensorDashboardIndex      = 0;
	/**
	 * Highest gust among the range records of the last filterDataForRange run, 0 when there were
	 * none.
	 */
	public float maxMeasurementValue     = 0;
	/**
	 * When true, display row 0 shows the last range record, which is the newest because ranges are
	 * built in ascending time; row r maps to data index count - 1 - r.
	 */
	public boolean showDataInverse       = true;
	
	public static Handler receiveHandler;
	
	Timer timer;
	
	// in seconds
	static long SEVEN_MINUTES_IN_SECONDS = 60 * 7;
	
	// The value range and the time range of the graph
	public float    drawMinValue, drawMaxValue;
	/**
	 * Time window in UTC seconds for the landscape graph; only updateDrawView changes it, and only
	 * while a row is selected.
	 */
	public long     drawUTCStart, drawUTCStop;
    /**
     * Toggled between 0 and 1 by ModeListener; in this class it only picks the label of the right
     * status bar button.
     */
    public int      drawMode = 0;
    public long     retValueAtTime;

    /**
     * Both draw views exist only after initDrawViewGraph has run in landscape, so
     * filterDataForGrafic, drawData and updateMeasurementInfo must not be called before that.
     */
    public RMRemoteDrawView drawViewGraph;
    public RMRemoteDrawView drawViewInfo;
    
	/**
	 * Order matters here: requestWindowFeature must come before setContentView, and every
	 * findViewById needs the content view; the intent must carry the sensorDashboardIndex and
	 * sensorRec extras, and the dashboard entry at that index must be an RMSensorDeviceRecord.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ownContext = this;
    	GlobalData = (RMGlobalData) getApplicationContext();

    	Units  = new RMUnits(); 
		GlobalData.setGlobalFontScale(this);
		// Android accepts window features only before the content view is set, so this call cannot
		// move below setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.rm_windmeter_history_viewcontroller);

		GlobalData.setKeepScreenOn(this);
		// The screen stays in portrait until a row is selected; updateRightButton switches between
		// locked and sensor-driven orientation as the selection changes.
		disableScreenOrientation();
		View status_button = this.findViewById(R.id.RMWindmeterHistory_Main_Layout2);
		statusBar          = new RMStatusBar(this, status_button, 0);

		linearLayoutMain = (LinearLayout) findViewById(R.id.RMWindmeterHistory_Main_Layout);
		// masterZoomScale is declared further down; orientationChangedWindmeterHistory sets it
		// again with the rotated layout.
		masterZoomScale = GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);
		linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);

		statusBar.leftButton.setOnClickListener(BackListener);
		statusBar.layoutBack.setOnClickListener(BackListener);

		statusBar.rightButton2.setOnClickListener(ModeListener);
		statusBar.rightButton2.setVisibility(View.VISIBLE);
		statusBar.rightButton2.setText(R.string.RAIN_HISTORY_06);
		LinearLayout.LayoutParams segmentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT); 
		segmentParams.gravity = Gravity.RIGHT;
		statusBar.rightButton2.setLayoutParams(segmentParams);

		statusBar.rightButtonLayout.setOnClickListener(DeleteListener);
		statusBar.rightButton.setOnClickListener(DeleteListener);
		statusBar.rightButton.setImageResource(R.drawable.papierkorb);
		// The trash button shows only while a row is selected; updateRightButton toggles it.
		statusBar.rightButton.setVisibility(View.GONE);
		float scale = getResources().getDisplayMetrics().density;
		// Converts 30 density-independent pixels to physical pixels, so a density of 2.0 gives a
		// 60 by 60 pixel button.
		int pixel = (int)(30 * scale);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(pixel, pixel); 
		statusBar.rightButton.setLayoutParams(imageParams);
		
		layoutTableGraph = (LinearLayout) findViewById(R.id.RMWindmeterHistory_Main_LayoutTableGraph);
		imageGraph = (ImageView) findViewById(R.id.RMWindmeterHistory_image_Graph_placeholder);
		imageInfo = (ImageView) findViewById(R.id.RMWindmeterHistory_image_Info_placeholder);
		// Both drawing surfaces stay hidden in portrait; orientationChangedWindmeterHistory shows
		// them on landscape and hides them again on portrait.
		imageGraph.setVisibility(View.GONE);
		imageInfo.setVisibility(View.GONE);
		layoutImageGraph = (LinearLayout) findViewById(R.id.RMWindmeterHistory_layout_Graph_placeholder);
		layoutImageInfo = (LinearLayout) findViewById(R.id.RMWindmeterHistory_layout_Info_placeholder);

		tableValue = (ListView) findViewById(R.id.RMWindmeterHistory_ListView_Value);
		tableGraph = (ListView) findViewById(R.id.RMWindmeterHistory_ListView_Graph);

		layoutSectionHeader = (LinearLayout) findViewById(R.id.RMWindmeterHistory_Layout_SectionHeader);
		labelInfoDate = (TextView) findViewById(R.id.RMWindmeterHistory_TextInfo);
		labelInfoGust = (TextView) findViewById(R.id.RMWindmeterHistory_label_InfoGust);

		layoutImageWind = (LinearLayout) findViewById(R.id.RMWindmeterHistory_layout_ImageWind);
		imageWind = (ImageView) findViewById(R.id.RMWindmeterHistory_image_Wind);

		segmentValue =    (SegmentedRadioGroup) findViewById(R.id.RMWindmeterHistory_Segment);
		segmentButton0 = (RadioButton) findViewById(R.id.RMWindmeterHistory_Button_00);
		segmentButton1 = (RadioButton) findViewById(R.id.RMWindmeterHistory_Button_01);
		segmentButton2 = (RadioButton) findViewById(R.id.RMWindmeterHistory_Button_02);
		segmentButton3 = (RadioButton) findViewById(R.id.RMWindmeterHistory_Button_03);
		segmentButton4 = (RadioButton) findViewById(R.id.RMWindmeterHistory_Button_04);
		// In the classic theme the checked button gets black text and the rest white; button 2 is
		// black because segment 2 is the one checked at start.
		if(GlobalData.globalTheme.themeNr == 0) {
			segmentButton0.setTextColor(Color.WHITE);
			segmentButton1.setTextColor(Color.WHITE);
			segmentButton2.setTextColor(Color.BLACK);
			segmentButton3.setTextColor(Color.WHITE);
			segmentButton4.setTextColor(Color.WHITE);
		}
		else {
			segmentValue.forceClassicMode = false;
			segmentValue.changeButtonsImages(true);
		}

		layoutSorting =    (LinearLayout) findViewById(R.id.RMWindmeterHistory_Layout_Sorting);
		layoutSorting.setOnClickListener(changedInverseModeListener);
		imageSorting = (ImageView) findViewById(R.id.RMWindmeterHistory_Image_Sorting);

		//***************************************************************************
		//************************* Get the parameter from the main view controller
		//***************************
		Intent intent       = getIntent();
		// The measurements are not passed in the intent: only the index is, and the list is read
		// from the global dashboard array, so edits here reach that shared record.
		sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");
		sensorRec           = ((RMScannedSensorRecord) intent.getExtras().getSerializable("sensorRec"));
		sensorDeviceRec     = (RMSensorDeviceRecord) GlobalData.arrayDashBoard.get(sensorDashboardIndex);
		arrayMesRec         = sensorDeviceRec.measurementsWindmeter;
		selectedSegmentIndex = 2;
		//*************************************

		// Setup the ViewController
		initViewController();
	}
	
	/**
	 * SENSOR lets the device rotate, which brings up the landscape graph; PORTRAIT in
	 * disableScreenOrientation forces portrait again when the selection is cleared.
	 */
	void enableScreenOrientation() {
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);	
	}
	
	void disableScreenOrientation() {
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
	}

	/**
	 * Runs once from onCreate after all views are found: styles the header and lists, wires the
	 * segment control, measures the graph list after layout, performs the first filtering and
	 * starts the refresh timer.
	 */
	public void initViewController() {

	     strInfo =  NSLocalizedString(R.string.HISTORY_01); 
	     
	     int separatorBackgroundColor = GlobalData.globalTheme.getBackgroundColorForSection(0xffffffff);
		 int separatorTextColor       = GlobalData.globalTheme.getTextColor(Color.BLACK);
	     layoutSectionHeader.setBackgroundColor(separatorBackgroundColor);
	     labelInfoDate.setTextColor(separatorTextColor);
	     labelInfoDate.setBackgroundColor(Color.TRANSPARENT);
	     labelInfoGust.setTextColor(separatorTextColor);
	     labelInfoGust.setBackgroundColor(Color.TRANSPARENT);
	     layoutImageWind.setBackgroundColor(Color.TRANSPARENT);
	     Bitmap imageV = GlobalData.globalTheme.getSymbolForWind();
	     imageWind.setImageBitmap(imageV);

		 tableValue.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
		 tableValue.setDivider(null);
		 tableValue.setDividerHeight(0);
		 tableValue.setCacheColorHint(0);
		 tableValue.setChoiceMode(ListView.CHOICE_MODE_NONE);
		 tableValue.setClickable(false);
		 tableValue.setSelector(R.drawable.rm_list_selector_none);
		 // A tap on a value row toggles the shared selection through ClickShowValue.
		 tableValue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
               ClickShowValue(v, i);
            }
         }); 
  		 // Returning false leaves scrolling and clicks to the ListView; both flags are set, and
  		 // since scrollViewDidScroll tests tableValueTouched first, the graph list follows the
  		 // value list.
  		 tableValue.setOnTouchListener(new View.OnTouchListener() {
             @Override
             public boolean onTouch(View v, MotionEvent event) {
                tableValueTouched = true;
                tableGraphTouched = true;
                return false;
             }
          }); 
 
	     // Units and format strings of the sensor type
	     sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID); 
	     // Index 1 of the unit and format arrays is used for wind speed and index 2 for gust by
	     // updateMeasurementInfo and drawData.
	     arrayUnitsStr  = GlobalData.deviceGetUnitStringArray(sensorType);
	     arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);
	     
	     // The five descriptions are in button order, so entry x labels the button whose index
	     // actionModeChanged receives as x.
	     arraySegmentDescriptionsStr = new ArrayList<String>();
		 arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.WIND_HISHORY_00)); 
		 arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.RAIN_HISTORY_01)); 
		 arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.RAIN_HISTORY_02)); 
		 arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.RAIN_HISTORY_03)); 
		 arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.RAIN_HISTORY_04)); 
	     
	     // Initialize the table view segment buttons
	    
		segmentButton0.setText(arraySegmentDescriptionsStr.get(0));
		segmentButton1.setText(arraySegmentDescriptionsStr.get(1));
		segmentButton2.setText(arraySegmentDescriptionsStr.get(2));
		segmentButton3.setText(arraySegmentDescriptionsStr.get(3));
		segmentButton4.setText(arraySegmentDescriptionsStr.get(4));
		segmentValue.useInvertedColor  = true;
	    segmentValue.forceClassicMode  = false;
		segmentValue.tintColor         = separatorTextColor;
		segmentValue.changeButtonsImages(true);
		// The check happens before setSegmentsetOnCheckedChangeListener installs the listener, so
		// it does not trigger actionModeChanged a second time.
		segmentValue.check(segmentButton2.getId());
		if(GlobalData.globalTheme.themeNr != 0)
		   segmentValue.changeButtonsImages(true);
		setSegmentsetOnCheckedChangeListener();

	    imageSorting.setImageBitmap(GlobalData.globalTheme.getSymbolForArrowDown());
	    
    	// Width and height are 0 until the container has been laid out, so the graph list is set
    	// up in a one-shot global layout listener that removes itself on its first call.
    	ViewTreeObserver vto = layoutTableGraph.getViewTreeObserver(); 
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	       @SuppressWarnings("deprecation") 
	       @Override 
	       public void onGlobalLayout() { 
	           layoutTableGraph.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
	           int width  = layoutTableGraph.getWidth(); 
	           int height = layoutTableGraph.getHeight();
	           tableGraphheight = height;
	           LinearLayout.LayoutParams tableParams = new LinearLayout.LayoutParams(height, width);
	           tableGraph.setLayoutParams(tableParams);
	           tableGraph.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
	           tableGraph.setDivider(null);
	           tableGraph.setDividerHeight(0);
	           tableGraph.setCacheColorHint(0);
	           tableGraph.setChoiceMode(ListView.CHOICE_MODE_NONE);
	           tableGraph.setClickable(false);
	           tableGraph.setSelector(R.drawable.rm_list_selector_none);
	           tableGraph.setHorizontalScrollBarEnabled(false);
	           tableGraph.setVerticalScrollBarEnabled(false);
	           tableGraph.setOverScrollMode(tableGraph.OVER_SCROLL_NEVER);
	           tableGraph.setFadingEdgeLength(0);
	           tableGraph.setFastScrollEnabled(true);
	           
	           tableGraph.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	              @Override
	              public void onItemClick(AdapterView<?> a, View v, int i, long id) {
	                 ClickShowGraph(v, i);
	              }
	           }); 
	           tableGraph.setOnTouchListener(new View.OnTouchListener() {
		             @Override
		             public boolean onTouch(View v, MotionEvent event) {
		                tableGraphTouched = true;
		                tableValueTouched = false;
		                return false;
		             }
		          });
	           // actionModeChanged may have built the graph adapter before layout finished, so its
	           // cells are redrawn once the height is known.
	           if(adapterGraph != null) {
	        	   adapterGraph.notifyDataSetChanged();
	           }
	       }
	    });

		labelInfoGust.setText(NSLocalizedString(R.string.WIND_09)); 
		// The first actionModeChanged call below runs while the lists have no rows; with no
		// children the last visible position is below zero, so no date is remembered and the lists
		// start at the top.
		alertVisible = false;
	    // Filter the data for the selected segment
		actionModeChanged(selectedSegmentIndex);
	     
		// Apply the theme fonts to the subviews
        linearLayoutMain =  GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
		
	    //******************************************************
		// Register the timer for the update display 
		//************************
		final Handler handler = new Handler();
		// The TimerTask runs on the timer's own thread and only posts to a Handler created here on
		// the UI thread, so cyclicUpdateTimer may touch views; onDestroy cancels the timer.
		timer = new Timer(false);
		TimerTask updateDisplayTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						cyclicUpdateTimer();
					}
				});
			}
		};
		// Starts at once and repeats every 200 ms, five list syncs per second.
		timer.schedule(updateDisplayTask, 0, 200);	
	}
	
	/**
	 * Replaces the graph list's size and background and then redraws its cells with the existing
	 * adapter.
	 */
	void resizeTableGraph(int x, int y) {
	    LinearLayout.LayoutParams tableParams = new LinearLayout.LayoutParams(x, y);
        tableGraph.setLayoutParams(tableParams);
        RMTableBackgroundBuilder tableBackground = new RMTableBackgroundBuilder();
    	// Set background of the table view
    	tableGraph.setBackgroundDrawable(tableBackground.buildDefaultTableBackground(this)); 
    	if(adapterGraph != null)
 	       adapterGraph.notifyDataSetChanged();
	}

    /**
     * Clears the date label; scrollViewDidScroll writes the section title back on the next timer
     * tick.
     */
    void updateDebugRange() {
    	
    	labelInfoDate.setText("");
    }
	
    /**
     * Rebuilds the adapters from the current range data on every start, including a return from
     * the rose activity.
     */
    @Override
	public void onStart() {
		super.onStart();
		statusBar.title.setText(R.string.HISTORY_01);
		// Build the table views
	    buildDynamicGUIElements();
	}
	
	/**
	 * Segment 0 only launches the rose activity, so on return the view falls back to the day
	 * segment; the listener was removed by actionModeChanged(0) and is installed again after the
	 * check, so the check itself fires nothing.
	 */
	@Override
	public void onResume() {
	   super.onResume();

	   // Log the screen name
	   String strMeasName = String.format("%s %s", "Wind History ", sensorRec.sensorID);
	   GlobalData.FALogScreenName(this, strMeasName);
		
	   if(selectedSegmentIndex == 0) {
	      selectedSegmentIndex = 2;
		  segmentValue.check(segmentButton2.getId());
 		  if(GlobalData.globalTheme.themeNr == 0) {
				segmentButton0.setTextColor(Color.WHITE);
				segmentButton2.setTextColor(Color.BLACK);
	      }
		  else if(GlobalData.globalTheme.themeNr != 0)
	          segmentValue.updateTextColors();
		  setSegmentsetOnCheckedChangeListener();
	      // The segment listener was off during the check above, so filtering for the day segment
	      // is started explicitly.
	      actionModeChanged(selectedSegmentIndex);
	   }
	   
		// When the app had gone to the background, this activity closes if the setting asks to
		// start over at the dashboard; otherwise the flag is cleared here.
		if(GlobalData.applicationWasInBackground == true) {
			// We must restart from the very beginning of the application, so we finish this ViewController
			if(GlobalData.setting_always_start_with_dashboard == true)
				this.finish();
			else
				GlobalData.applicationWasInBackground = false;
		}
	}
	
	/**
	 * Cancelling stops further posts to this activity's handler; the timer was created as a
	 * non-daemon timer.
	 */
	@Override
	public void onDestroy() {
		if(timer != null)
			timer.cancel();
		super.onDestroy();
	}

	/**
	 * The listener finds the checked button by walking the group's children and passes the child
	 * index to actionModeChanged, so the child order defines the segment numbers; every child is
	 * cast to RadioButton.
	 */
	void setSegmentsetOnCheckedChangeListener() {
	    segmentValue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(RadioGroup group, int checkedId)
	        {
		  	    for(int x = 0; x < group.getChildCount(); x++) {
		  	    	RadioButton button = (RadioButton) group.getChildAt(x);
					if(GlobalData.globalTheme.themeNr == 0)
		  	    		button.setTextColor(Color.WHITE);
		  	        if (group.getChildAt(x).getId() == checkedId)
		  	        {
				  	    if(GlobalData.globalTheme.themeNr == 0)
								button.setTextColor(Color.BLACK);
		  	        	RMDbgLog.i("RMINFO","Radio check index " + x + " checkedId: " + checkedId);
						actionModeChanged(x);	  	        		
		  	        }
		  	     }
				 if(GlobalData.globalTheme.themeNr != 0)
				 	segmentValue.updateTextColors();
	        }
	    });
   	
	}

	View.OnClickListener BackListener = new View.OnClickListener() { 
        public void onClick(View v) {
			onBackPressed();
     	}
	};

	View.OnClickListener DeleteListener = new View.OnClickListener() { 
        public void onClick(View v) {
			dialogDeleteRange();
     	}
	};
	
	/**
	 * With no row selected, the right button toggles drawMode between 0 and 1, unless the global
	 * app name equals the one fixed string checked here; with a row selected it opens the rose for
	 * that range.
	 */
	View.OnClickListener ModeListener = new View.OnClickListener() { 
          public void onClick(View v) {
		if(selectedRowWindmeterHistoryGraph < 0) {
			if(GlobalData.stringAppName.equals("WeatherHub") == false) {
				drawMode++;
			    if(drawMode > 1)
				    drawMode = 0;
			    }
			     updateRightButton();
		   }
		else 
 		    actionShowRoseForRange();
 		// Both adapters are dereferenced, so this relies on buildDynamicGUIElements having run
 		// with range data.
 		adapterGraph.notifyDataSetChanged();		 
        adapterValue.notifyDataSetChanged();		 
  	}
   };
	
	/**
	 * Toggles the sort order while keeping the selected range selected: its midpoint time is
	 * stored first, the order flips, and scrollToSeledtedDate then finds the new display row for
	 * that time.
	 */
	View.OnClickListener changedInverseModeListener = new View.OnClickListener() { 
		   public void onClick(View v) { 
			RMWindmeterRangeRecord rangeRecord = getSelectedRangeRecord();
			
			if(rangeRecord != null) {
				RMDbgLog.i("RMINFO", "Select start date: " + GlobalData.RMgetTimeDateStringFromGlobalSettings(rangeRecord.tsStart));
				RMDbgLog.i("RMINFO", "Select stop  date: " + GlobalData.RMgetTimeDateStringFromGlobalSettings(rangeRecord.tsStop));
				// Each bound is halved before adding; start 1000 and stop 4599 give 500 + 2299 =
				// 2799.
				updateTimeForSelectedIndex = rangeRecord.tsStop / 2 + rangeRecord.tsStart / 2;
			}
			else
				updateTimeForSelectedIndex = 0;
			showDataInverse = showDataInverse ? false : true;
			if (showDataInverse) {
				imageSorting.setImageBitmap(GlobalData.globalTheme.getSymbolForArrowDown());
			} else {
				imageSorting.setImageBitmap(GlobalData.globalTheme.getSymbolForArrowUp());
			}
			adapterGraph.notifyDataSetChanged();
			adapterValue.notifyDataSetChanged();

			// Passing true makes scrollToSeledtedDate also move the selection to the range's new
			// display row, since the stored row number still refers to the old order.
			if(updateTimeForSelectedIndex != 0) {
				RMDbgLog.i("RMINFO", "WindmeterHistory: Jump to date average date: " + GlobalData.RMgetTimeDateStringFromGlobalSettings(updateTimeForSelectedIndex));
				scrollToSeledtedDate(updateTimeForSelectedIndex, true);
			}
		}
	};
	
	/**
	 * Selection toggles: tapping the selected row clears both row indices and both remembered
	 * views, tapping another row selects it in both lists; both lists are invalidated so their
	 * cells redraw the highlight.
	 */
	void ClickShowValue(View anView, int nRow) {
		
		RMDbgLog.i("RMINFO", "Wind History: onItemClick value selected: " + nRow);
		
		if(currentSelectedViewValue != null) {
			if(currentSelectedViewValue != anView) {
				currentSelectedViewValue.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_WHITE));
				currentSelectedViewValue.setBackgroundColor(0xff00ffff);
			}
		}
		currentSelectedViewValue = anView;
		if(selectedRowWindmeterHistoryValue == nRow) {
			selectedRowWindmeterHistoryValue = -1;
			selectedRowWindmeterHistoryGraph = -1;
			currentSelectedViewValue = null;
			currentSelectedViewGraph = null;
		}
		else {
			selectedRowWindmeterHistoryValue = nRow;
			selectedRowWindmeterHistoryGraph = nRow;
		}
		tableGraph.invalidateViews();
		tableValue.invalidateViews();
		updateRightButton();
    }

	/**
	 * Same toggle as ClickShowValue, but a new selection also sets scrollToMiddlePostion so the
	 * timer moves both lists until the row is visible; the comparison uses the value index, which
	 * always equals the graph index.
	 */
	void ClickShowGraph(View anView, int nRow) {
		
		RMDbgLog.i("RMINFO", "Wind History: onItemClick graph selected: " + nRow);
		
		if(currentSelectedViewGraph != null) {
			if(currentSelectedViewGraph != anView) {
				currentSelectedViewGraph.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		currentSelectedViewGraph = anView;
		if(selectedRowWindmeterHistoryValue == nRow) {
			selectedRowWindmeterHistoryValue = -1;
			selectedRowWindmeterHistoryGraph = -1;
			scrollToMiddlePostion = false;
			currentSelectedViewValue = null;
			currentSelectedViewGraph = null;
		}
		else {
			selectedRowWindmeterHistoryValue = nRow;
			selectedRowWindmeterHistoryGraph = nRow;
			scrollToMiddlePostion = true;
		}
		tableGraph.invalidateViews();
		tableValue.invalidateViews();
		updateRightButton();
    }
    
    /**
     * Switches the status bar between its two states: without a selection the orientation is
     * locked, the button shows the drawMode label and the trash is hidden; with a selection
     * rotation is allowed, the button opens the rose and the trash is shown.
     */
    @SuppressWarnings("deprecation")
	void updateRightButton() {
		float scale = getResources().getDisplayMetrics().density;

		if(selectedRowWindmeterHistoryValue < 0) {
			disableScreenOrientation();
			
			switch (drawMode) {
		    case 0:
		    	if(GlobalData.stringAppName.equals("WeatherHub") == false) {
				    statusBar.rightButton2.setText(R.string.RAIN_HISTORY_06); 
		        }
		    	else {
				    statusBar.rightButton2.setText(""); 
		        }
				break;
		    case 1:
			    statusBar.rightButton2.setText(R.string.RAIN_HISTORY_07); 
				break;
		    }
		    int color = GlobalData.globalTheme.getTextColor(0xffff0000);
		    statusBar.rightButton2.setTextColor(color);
		    
		    statusBar.rightButton.setVisibility(View.GONE);
		    LinearLayout.LayoutParams segmentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT); 
			segmentParams.gravity = Gravity.RIGHT;
			// The density is cast to int before the multiplication, so a density of 2.75 gives a
			// margin of 2 * 10 = 20 pixels.
			segmentParams.rightMargin = (int)scale * 10;
		    statusBar.rightButton2.setLayoutParams(segmentParams);
	    }
		else {
			enableScreenOrientation();

			statusBar.rightButton2.setText(NSLocalizedString(R.string.WIND_HISHORY_06));
			int color = GlobalData.globalTheme.getTextColor(GlobalData.globalYellowColor);
			statusBar.rightButton2.setTextColor(color);
		    
		    statusBar.rightButton.setVisibility(View.VISIBLE);
		    LinearLayout.LayoutParams segmentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT); 
			segmentParams.gravity = Gravity.CENTER;
			segmentParams.weight = 25;
			segmentParams.rightMargin = (int)scale * 20;
		    statusBar.rightButton2.setLayoutParams(segmentParams);
		}
	}

	/**
	 * Once the global settings task has finished, the global alert update marker is set to 2.
	 */
	void updateLoadingInfo() {
		if(GlobalData.taskSensorUpdateSettings != null && GlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED) {
			if(GlobalData.markerUpdateAlerts != 2) {
			   GlobalData.markerUpdateAlerts = 2;
			}
		}
	}
	
	// Update the table view
	void updateListViewValue() {

		RMDbgLog.i("RMINFO", "Wind History Value: updateListView ...");
		tableValue.setAdapter(adapterValue);
	}

	// Update the table view
	void updateListViewGraph() {

		RMDbgLog.i("RMINFO", "Wind History Graph: updateListView ...");
		tableGraph.setAdapter(adapterGraph);
	}
	

	/**
	 * Nothing is built while arrayArrayRangeData is null, which stays so when filterDataForRange
	 * returned early for an empty measurement list.
	 */
	void buildDynamicGUIElements() {
		
		RMDbgLog.i("RMINFO", "Wind History: buildDynamicGUIElements");
		
		// Setup the table view elements
		if(arrayArrayRangeData != null) {
           buildItemApdaterValue();
           buildItemApdaterGraph();
           updateListViewValue();
	       updateListViewGraph();
           updateDebugRange(); 
		}
	}

	// Build the measurements data for each Cell
	public void buildItemApdaterValue() {
		
		// Counts rows across all sections and labels them "1" to "n"; sections of 3 and 2 rows
		// give five labels, and the cell adapter looks up the range record itself.
		int nRows  =0;

		int nSection = arrayArrayRangeData.size();
		for(int i = 0; i < nSection; i++) 
			 nRows = nRows + arrayArrayRangeData.get(i).size();

		String[] items = new String[nRows];
		for(int i = 0; i < nRows; i++) 
		     items[i] = Integer.toString(i + 1);
		
        adapterValue = new RMWindmeterHistoryValueCell(this, R.layout.rm_windmeter_history_value_cell, items, this);
	}

	// Build the measurements data for each Cell
	public void buildItemApdaterGraph() {
		
		// Uses the same row count as the value adapter, so both lists have equal length and one
		// row index addresses the same range in each.
		int nRows  =0;

		int nSection = arrayArrayRangeData.size();
		for(int i = 0; i < nSection; i++) 
			 nRows = nRows + arrayArrayRangeData.get(i).size();

		String[] items = new String[nRows];
		for(int i = 0; i < nRows; i++) 
		     items[i] = Integer.toString(i + 1);	
		
        adapterGraph = new RMWindmeterHistoryGraphCell(this, R.layout.rm_windmeter_history_graph_cell, items, this);
	}

	//
	// The timer function
	//
	
	void cyclicUpdateTimer() {
		
	    // Check the registration from push messages
		if(GlobalData.activeViewController == this) {
			// Push messages are checked only while this activity is the globally active one;
			// scrollViewDidScroll below runs on every tick.
			GlobalData.verifyPushMessages(this);
		}
		scrollViewDidScroll();
	}

    /**
     * Runs every 200 ms: sets the section header for the top visible row, then either moves both
     * lists toward a pending selection or makes the untouched list follow the touched one.
     */
    void scrollViewDidScroll() {
    	
    	int   nIndex = tableValue.getFirstVisiblePosition();
        // Converts the top display row to a data index when sorted inversely: with 10 rows and row
        // 0 on top, the header shows the section of data row 9.
        String strSection = getSectionStr(getSectionForRow(showDataInverse ? getNrOfMeasurementRecords() - 1 - nIndex : nIndex));
		labelInfoDate.setText(strSection);
		
		// setSelection puts the given row at the top, so each tick jumps about half a screen: top
		// 0, bottom 7 and selection 20 give middle 3 + 1 = 4; the next tick starts from top 4,
		// until the selected row is visible.
		if(scrollToMiddlePostion) {
		   int  topPosition    = tableValue.getFirstVisiblePosition();
		   int  bottomPosition = tableValue.getLastVisiblePosition();
		   int  middle         = (topPosition + bottomPosition) / 2;
		   int  selPosition    = selectedRowWindmeterHistoryValue;
		   
		   if(selPosition >= topPosition && selPosition <= bottomPosition)
			   scrollToMiddlePostion = false;
		   else {
			   if(middle < selPosition)
			      middle = middle + 1;
			   else
			      middle = middle - 1;
			   tableValue.setSelection(middle);
			   tableGraph.setSelection(middle);
		   }
		}
		else if(tableValueTouched) {
			// The value list was touched last, so the graph list jumps to the value list's top
			// row.
			tableGraph.setSelection(nIndex);
		}
        else if(tableGraphTouched) {
			// Only the graph list was touched, so the value list follows the graph list's top row.
			nIndex = tableGraph.getFirstVisiblePosition();
			tableValue.setSelection(nIndex);
		}
		// Clearing both flags makes each sync answer only touches since the previous tick.
		tableValueTouched = false;
		tableGraphTouched = false;
    }
    
	
	// return de localized strings
	//********************************************************
	private String NSLocalizedString(int id){
		return getResources().getString(id);
	}
	
	
	public int getselectedRowValue() {
		return selectedRowWindmeterHistoryValue;
	}

	
	/**
	 * Walks the running sum of section sizes and returns the first section whose sum exceeds the
	 * row; sizes [3, 2] map rows 0–2 to 0, rows 3–4 to 1, and row 5 to 2, one past the last
	 * section.
	 */
	public int getSectionForRow(int row) {
		
		int nSection = 0;
		int rownr = 0;
		int nSections = arrayArrayRangeData.size();
		for(int i = 0; i < nSections; i++) {
			int nRow = arrayArrayRangeData.get(i).size();
	       rownr = rownr + nRow;
           if (row < rownr)
              break;
           nSection++;
		}
		return nSection;
	}

	/**
	 * Takes a data row, not a display row; with sizes [3, 2] row 4 lies in section 1, three rows
	 * come before it, so entry 1 of section 1 is returned; rows beyond the total throw.
	 */
	public RMWindmeterRangeRecord getWindmeterRangeRecord(int row) {
		
		RMWindmeterRangeRecord  rec;
		int nSection = getSectionForRow(row);
		int rowCount = 0;
		
		for(int i = 0; i < nSection; i++) {
			int nRows = arrayArrayRangeData.get(i).size();
		    rowCount = rowCount + nRows;
		}
		rec = arrayArrayRangeData.get(nSection).get(row - rowCount);
		return rec;
	}
	
	/**
	 * Counts range rows over all sections, not raw measurements.
	 */
	public int getNrOfMeasurementRecords() {
		
		int nRows  =0;

		int nSection = arrayArrayRangeData.size();
		for(int i = 0; i < nSection; i++) 
			 nRows = nRows + arrayArrayRangeData.get(i).size();
		
		return nRows;
	}


	public ArrayList<String> getArrayUnitsStr() {
		return arrayUnitsStr;
	}

	public ArrayList<String> getArrayFormatStr() {
		return arrayFormatStr;
	}
	
	
	/**
	 * Section indices beyond the known titles fall back to the no-data string, which covers the
	 * one-past-the-end result of getSectionForRow.
	 */
	public String getSectionStr(int countSection) {
		
		String tag = ownContext.getResources().getString(R.string.RAIN_START_11);
		if(countSection < arraySectionStr.size())
			tag = arraySectionStr.get(countSection);
		return tag;
	}

	public int getNrOfSections() {
		
		return arraySectionStr.size(); 
	}
	
	//******************************************************************
	//******************************************************************
	//********** Normal code 
	//******************************************************************
	//******************************************************************
    
	void actionModeChanged(int modeSelected) {
		
		// Segment 0 removes the segment listener and opens the rose without touching the data;
		// onResume switches back to segment 2 and installs the listener again.
		if(modeSelected == 0) {
		   selectedSegmentIndex = 0;
		   segmentValue.setOnCheckedChangeListener(null);

		   actionShowRose();
		   return;
		}
		if(modeSelected >= 0)
		   updateRightButton();
		
		// The time to keep in view is the selected range's midpoint, or else the middle of the
		// visible rows.
		RMWindmeterRangeRecord rangeRecord = getSelectedRangeRecord();
		
		long utcDate = 0;
		
		
		if(rangeRecord != null)
			utcDate = rangeRecord.tsStop / 2 + rangeRecord.tsStart / 2;
		else {
			int indexTop    = tableValue.getFirstVisiblePosition();
			int indexBottom = tableValue.getLastVisiblePosition();
		    if(indexTop >= 0 && indexBottom >= 0) {
				// Display rows become data indices: with 10 rows and rows 0 to 4 visible, the
				// indices become 9 and 5, and the start of one and stop of the other give the
				// middle time.
				if(showDataInverse) {
					int nMax = getNrOfMeasurementRecords();
					indexTop    = nMax - (indexTop + 1);
					indexBottom = nMax - (indexBottom + 1);
				}
		       RMWindmeterRangeRecord recTop = getWindmeterRangeRecord(indexTop);
		       RMWindmeterRangeRecord recBottom = getWindmeterRangeRecord(indexBottom);
		       long utcStart = recTop.tsStart;
		       long utcStop  = recBottom.tsStop;
					
				RMDbgLog.i("RMINFO", "Visible start date  : " + GlobalData.RMgetTimeDateStringFromGlobalSettings(utcStart));
				RMDbgLog.i("RMINFO", "Visible stop  date  : " + GlobalData.RMgetTimeDateStringFromGlobalSettings(utcStop));
				utcDate = utcStart / 2 + utcStop / 2;
		    }
		}
		RMDbgLog.i("RMINFO", "Visible average date: " + GlobalData.RMgetTimeDateStringFromGlobalSettings(utcDate));

		// The selection is cleared because the rows are rebuilt for the new period and the old row
		// numbers no longer match.
		selectedSegmentIndex = modeSelected;
		selectedRowWindmeterHistoryValue = -1;
		selectedRowWindmeterHistoryGraph = -1;
		
		// Filtering replaces the sections and buildDynamicGUIElements then creates new adapters,
		// so the scroll below finds the range containing the remembered time in the new rows.
		long periodTime = getHoursForFilterMode();
		filterDataForRange(periodTime);
		buildDynamicGUIElements();
		updateTimeForSelectedIndex = utcDate;
		// Without a remembered time the lists are left where the new adapters put them; otherwise
		// they scroll without selecting.
		if(utcDate == 0) {
			tableGraphXPos = 0.0f;
			tableValueXPos = 0.0f;
		}
		else
		    scrollToSeledtedDate(utcDate, false);
		updateRightButton();
	}
    
	/**
	 * Finds the range whose start and stop include the given time by a linear walk over all
	 * sections, counting skipped rows as the data index, then scrolls both lists there; if no
	 * range matches, nothing moves.
	 */
	void scrollToSeledtedDate(long time, boolean setSelectionIndex) {
			
		if(time == 0) {
			tableGraphXPos = 0.0f;
			tableValueXPos = 0.0f;
   		    tableGraph.setSelection(0);
		    tableValue.setSelection(0);
		}
        else {
			int   nSelectedIndex;
			int   nFoundSection = -1;
			long  utcNext;
			int   nNextIndex = 0;
			boolean found = false;

			// found ends the outer loop after the inner break, so nNextIndex stays the data index
			// of the matching range.
			for(int numSection = 0; numSection < arraySectionStr.size(); numSection++) {
				if(found)
					break;
				ArrayList<RMWindmeterRangeRecord> arrSectionRec = arrayArrayRangeData.get(numSection);
				for(int j = 0; j < arrSectionRec.size(); j++) {
					RMWindmeterRangeRecord rangeRecord = (RMWindmeterRangeRecord) arrSectionRec.get(j);
					utcNext =  rangeRecord.tsStart;
					
					if(time >= rangeRecord.tsStart && time <= rangeRecord.tsStop) {
						RMDbgLog.i("RMINFO", "Next average date:    " + GlobalData.RMgetTimeDateStringFromGlobalSettings(utcNext));
						found = true;
						nFoundSection = numSection;
						break;
					}
					else 
						nNextIndex = nNextIndex + 1;
				}
			}
			if(found) {
				// Inverse order maps the data index to a display row: with 10 rows, data index 2
				// becomes row 10 - 3 = 7.
				if(showDataInverse) {
					int nMax = 0;
					for(int i = 0; i < arraySectionStr.size(); i++) { 
						int nRow = arrayArrayRangeData.get(i).size();
						nMax = nMax + nRow;
					}
					int nSection = arrayArrayRangeData.get(nFoundSection).size();
					nSection = arraySectionStr.size();
					nSelectedIndex = nMax - (nNextIndex + 1);
				}
				else
					nSelectedIndex = nNextIndex;
			   tableGraph.setSelection(nSelectedIndex);
			   tableValue.setSelection(nSelectedIndex);
			   if(setSelectionIndex) {
					selectedRowWindmeterHistoryValue = nSelectedIndex;   
					selectedRowWindmeterHistoryGraph = nSelectedIndex;
			   }
			}
        }
	}

    /**
     * Returns the bucket length in hours for filterDataForRange: 1, 24, 168 for 7 × 24 and 720 for
     * 30 × 24; segment 0 maps to 1 and unknown values to 0, which skips building ranges.
     */
    long getHoursForFilterMode() {

		switch (selectedSegmentIndex) {
		case 0:
		case 1:
			return(1);
		case 2:
			return( 24);
		case 3:
			return(168);
		case 4:
			return(720);
		default:
			return(0);
		}
    }
	
	void filterDataForRange(long periodTime) {

		// Copies are sorted so the shared measurement list keeps its order.
		ArrayList<RMWindmeterMeasurementRecord> arrCollectedMesRec = new ArrayList<RMWindmeterMeasurementRecord>();

		for (RMWindmeterMeasurementRecord mesRec: arrayMesRec) {
			RMWindmeterMeasurementRecord record = new RMWindmeterMeasurementRecord();
			record.copyData(mesRec);
			arrCollectedMesRec.add(record); 
		}
		// An empty list returns before anything is published, so the previous ranges and sections
		// stay in place.
		if(arrCollectedMesRec.size() == 0)
			return;
		ArrayList<RMWindmeterMeasurementRecord> arrSortedMesRec = new ArrayList<RMWindmeterMeasurementRecord>(arrCollectedMesRec);
		// The bucket loop further down walks this list once and relies on the sort putting records
		// in ascending ts order.
		Collections.sort(arrSortedMesRec);
        
		
		ArrayList<RMWindmeterRangeRecord> arrRangeRec = new ArrayList<RMWindmeterRangeRecord>(); 
        float maxWgMeasurementValue = 0;
    	// Bucket length in seconds, for example 24 hours give 86400; the month mode replaces it
    	// with the length of each month.
    	long  rangeValueLong   = periodTime * 60 * 60;
        RMWindmeterMeasurementRecord firstRecord = arrSortedMesRec.get(0);
		long time              = firstRecord.ts;
		// Buckets are generated up to the time the sensor was last seen, not only up to the last
		// measurement.
		long endTime           = sensorDeviceRec.lastseen;
		long startTimeNext     = time;

		// The correction is in seconds: automatic mode uses the offset including DST at the first
		// measurement, manual mode the configured minutes, so 120 minutes give 7200.
		int lTimeZoneCorrection = 0;
		if(GlobalData.setting_GUI_use_local_time) {
		   if(GlobalData.setting_GUI_automatic_timezone == true) {
			  if(GlobalData.setting_GUI_use_local_time == false)
			     lTimeZoneCorrection = 0;
			  else {
				 int nMinutes = GlobalData.getDefaultGMTOffsetTimeWithDst(time);
				 lTimeZoneCorrection = nMinutes * 60;
			  }
		   }
		   else {
              int nMinutes = GlobalData.setting_GUI_timezone;
			  lTimeZoneCorrection = nMinutes * 60;
		   }
		}
		
		Date a = new Date(time * 1000);
		Calendar calendar = new GregorianCalendar();
		// The correction is nonzero only when local time is on, and then calendar is replaced by
		// dstCalendar, so this GMT calendar is used only with a zero offset.
		calendar.setTimeZone(TimeZone.getTimeZone("gmt"));
		calendar.set(calendar.DST_OFFSET, 0); 
		calendar.set(calendar.ZONE_OFFSET, lTimeZoneCorrection * 1000); 
		
		calendar.setTimeInMillis(time * 1000);
		Calendar dstCalendar = new GregorianCalendar();
		dstCalendar.setTimeZone(TimeZone.getDefault());
		dstCalendar.setTimeInMillis(time * 1000);
		if(GlobalData.setting_GUI_use_local_time)
			calendar = dstCalendar;
		
		dstCalendar.get(Calendar.ZONE_OFFSET);

		// Truncates to the full hour, 14:37:22 becomes 14:00:00; milliseconds are already zero
		// because time holds whole seconds.
		calendar.set(calendar.MINUTE, 0); 
		calendar.set(calendar.SECOND, 0);
		
		// The weekday is read before the mode switch, as the week case steps back from it to
		// Monday.
		int startdayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		switch (selectedSegmentIndex) {
		case 1:
			calendar.set(calendar.HOUR, 0);
			break; 
		case 2:
			
			// Daily buckets start at midnight of the first measurement's day.
			calendar.set(calendar.HOUR_OF_DAY, 0);
			break;
		case 3:
			// Steps back one day of 86400 seconds at a time until Monday, then corrects for a DST
			// switch in between: an offset of 7200 at the start and 3600 on Monday adds 3600, so
			// the week still starts at local midnight.
			calendar.set(calendar.HOUR_OF_DAY, 0);
			//***************************************
			// Go back to the monday of the week
			while(startdayOfWeek != Calendar.MONDAY) {
				calendar.set(calendar.HOUR_OF_DAY, 0);
				TimeZone timeZone = calendar.getTimeZone();
				Date dateX = calendar.getTime();
				long zoneOffsetStart = timeZone.getOffset(dateX.getTime())/ 1000;
				while(startdayOfWeek != Calendar.MONDAY) {
			        calendar.setTime(dateX);
			        time = dateX.getTime()/ 1000 - 24 * 60 * 60;
			        dateX = new Date(time * 1000);
			        calendar.setTime(dateX);
			        startdayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
				}
				long zoneOffsetStop = timeZone.getOffset(dateX.getTime())/ 1000;
				if(zoneOffsetStop != zoneOffsetStart) {
					long offset = zoneOffsetStart - zoneOffsetStop;
					time = time + offset;
					dateX = new Date(time * 1000);
					calendar.setTime(dateX);
				}
			}
			break;
		case 4:
			// Monthly buckets start at midnight on the first of the month, and the first bucket
			// lasts that month's days, so 31 days give 2678400 seconds.
			calendar.set(calendar.DATE, 1);
			calendar.set(calendar.HOUR_OF_DAY, 0);
			calendar.getTime();
			rangeValueLong = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) * 24 * 60 * 60;
			break;
		default:
			break;
		}
		
		// From here on time is the start of the first bucket in UTC seconds.
		time = calendar.getTime().getTime() / 1000;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = dstCalendar.get(Calendar.MINUTE);
		
		RMDbgLog.i("RMINFO", String.format("Startdate: %02d.%02d.%04d %02d:%02d", day, month, year, hour, min));

		a = new Date(time*1000);
		calendar.setTime(a);
		startTimeNext = time;
		endTime           = sensorDeviceRec.lastseen;
		TimeZone tz = TimeZone.getDefault();
		int OFFSET = 0;
		
    	// Buckets are contiguous: each starts where the previous one ended, and the stop is one
    	// second before the next start.
    	if(periodTime != 0) {
			while (startTimeNext <= endTime) {
				// The loop stops once a start lies past the last-seen time, so the last bucket is
				// the one that contains or begins at it.
				RMWindmeterRangeRecord rangeRecord = new RMWindmeterRangeRecord();
				rangeRecord.tsStart = startTimeNext;
				if(GlobalData.setting_GUI_use_local_time && selectedSegmentIndex != 1)  {
					a = new Date(startTimeNext * 1000);
					OFFSET = tz.getOffset(a.getTime()) / 1000;
				}
				
				startTimeNext = startTimeNext + rangeValueLong;
				// Keeps day, week and month boundaries at local midnight across DST: a start at
				// offset 3600 plus 86400 that lands at offset 7200 is pulled back 3600 seconds,
				// giving a 23-hour day; hourly buckets are not adjusted.
				if(GlobalData.setting_GUI_use_local_time && selectedSegmentIndex != 1)  {
					a = new Date(startTimeNext * 1000);
					long OFFSET2 = tz.getOffset(a.getTime()) / 1000;
					if(OFFSET2 != OFFSET)
						startTimeNext = startTimeNext + (OFFSET - OFFSET2);
				}
				rangeRecord.tsStop  = startTimeNext;
				// Subtract one second, so the stop time lies before the start time of the next range
				rangeRecord.tsStop  = rangeRecord.tsStop - 1;
				arrRangeRec.add(rangeRecord);
				if(arrRangeRec.size() % 100 == 0)
					RMDbgLog.i("RMINFO", "arrCollectedMesRec " + arrRangeRec.size() + " time " + startTimeNext + " stop " + endTime);

				// Each month's length is recomputed from the calendar set to the new start, so
				// January is followed by February's 28 or 29 days.
				if(selectedSegmentIndex == 4) {
					calendar.setTime(new Date(startTimeNext * 1000));
					rangeValueLong = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) * 24 * 60 * 60;
				}
			}
			// Measurements are handed out in one pass: nStartIndex carries on from where the
			// previous range stopped, so each record is counted in one range at most.
			int nStartIndex = 0;
			for(RMWindmeterRangeRecord rangeRecord : arrRangeRec) {
				int  nCont = 0;
				float maxvalue = 0;
				float maxgust = 0;
				int i;
				for(i = nStartIndex; i < arrSortedMesRec.size(); i++) {
				   RMWindmeterMeasurementRecord  windMesRecNext = arrSortedMesRec.get(i);
				   // A record with ts equal to tsStop belongs to the next range; records after the
				   // last range's stop are not counted anywhere.
				   if(windMesRecNext.ts < rangeRecord.tsStop) {
					  if(windMesRecNext.ws > 0)
					     maxvalue = maxvalue + windMesRecNext.ws;
					  if(windMesRecNext.wg > maxgust)
					     maxgust = windMesRecNext.wg;	
					  if(nCont == 0)
						  rangeRecord.tsStartFirst =  windMesRecNext.ts;
					  ++nCont;
				   }
				   else {
					   break;
				   }
				}
				nStartIndex = i;
				// wsMax receives the mean speed over all records in the range, with zero or
				// negative speeds skipped in the sum but counted in the divisor: speeds 2, 0 and 4
				// give 6 / 3 = 2.0; wgMax takes the highest gust.
				rangeRecord.wsMax = 0;
				if(nCont > 0)
				   rangeRecord.wsMax = maxvalue / nCont;
				rangeRecord.wgMax = maxgust;
			}
		}
        // The overall gust maximum is taken over the finished ranges, so empty ranges add 0.
        for(RMWindmeterRangeRecord rangeRecord : arrRangeRec) {
		   if(rangeRecord.wgMax > maxWgMeasurementValue) {	
			  maxWgMeasurementValue = rangeRecord.wgMax;
		   }
        }
    	// Update the processed records only at the end
		arrayProcessedMesRec  = arrRangeRec;
		maxMeasurementValue   = maxWgMeasurementValue;
		arrayProcessedMesRec = arrRangeRec;
		maxMeasurementValue  = maxWgMeasurementValue;
		// Each mode groups the ranges into sections: hours by day, days by month, weeks and months
		// by year; a section is closed when the key changes, and the last record closes the final
		// one.
		arraySectionStr      = new ArrayList<String>();
		arrayArrayRangeData   = new ArrayList<ArrayList<RMWindmeterRangeRecord>>();
		calendar.setTime(new Date(time * 1000));
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		int dontCare = calendar.get(Calendar.MONTH);
		int year1 = calendar.get(Calendar.YEAR);
		ArrayList<RMWindmeterRangeRecord> arrayRangeData = new ArrayList<RMWindmeterRangeRecord>();
		int countW = 0;
		int oldCountW = 0;
		for(RMWindmeterRangeRecord rangeRecord : arrayProcessedMesRec) {
	          Date c = new Date(rangeRecord.tsStart * 1000);
	          calendar.setTime(c);
	          int dayOfMonth2 = calendar.get(Calendar.DAY_OF_MONTH);
	          int month1 = calendar.get(Calendar.MONTH);
	          int year2 = calendar.get(Calendar.YEAR);
	          int week1 = calendar.get(Calendar.WEEK_OF_YEAR);
		      switch (selectedSegmentIndex) {
		      // Hourly rows are grouped by day of month; the title is the date of the group's
		      // latest range, because time follows each added range.
		      case 1:
			        if(dayOfMonth2 == dayOfMonth) {
			        	time = rangeRecord.tsStart; 
			            arrayRangeData.add(rangeRecord);
			            if(countW == arrayProcessedMesRec.size() - 1) {
		            	   String  sectionTitel = GlobalData.RMgetDateStringFromGlobalSettings(time);
				           arraySectionStr.add(sectionTitel);
				           arrayArrayRangeData.add(arrayRangeData);
			            }
			        }
			        else {
	            	   String  sectionTitel = GlobalData.RMgetDateStringFromGlobalSettings(time);
				       arraySectionStr.add(sectionTitel);
				       arrayArrayRangeData.add(arrayRangeData);
	            	   arrayRangeData = new ArrayList<RMWindmeterRangeRecord>();
		               arrayRangeData.add(rangeRecord);
				       if(countW == arrayProcessedMesRec.size() - 1) {
	            	      sectionTitel = GlobalData.RMgetDateStringFromGlobalSettings(rangeRecord.tsStart);
				          arraySectionStr.add(sectionTitel);
				          arrayArrayRangeData.add(arrayRangeData);
			           }
				       time = rangeRecord.tsStart;
				       dayOfMonth = dayOfMonth2;
			        }
			        break; 
		      // Daily rows are grouped by month, titled with the month's display name and year;
		      // the name is computed for the group's month and recomputed from the new record once
		      // the month changes.
		      case 2:
		            Calendar cal = Calendar.getInstance();
		            cal.set(Calendar.MONTH, dontCare);
		            cal.set(Calendar.MONTH, dontCare);
		            cal.set(Calendar.DAY_OF_MONTH, 1);
   			        String strMonth = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
   			        String dateStr; 
			        if(month1 == dontCare) {
			            arrayRangeData.add(rangeRecord);
			            if(countW == arrayProcessedMesRec.size() - 1) {
			        	   dateStr = String.format("%s %d", strMonth, year1);
				           arraySectionStr.add(dateStr);
				           arrayArrayRangeData.add(arrayRangeData);
			            }
			        }
			        else {
			        	dateStr = String.format("%s %d", strMonth, year1);
			            arraySectionStr.add(dateStr);
			            arrayArrayRangeData.add(arrayRangeData);
	            	    arrayRangeData = new ArrayList<RMWindmeterRangeRecord>();
	            	    //**************************************************************
		  	            cal.setTime(c);
   			            strMonth =  cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
   			            //*************************************************************
			            arrayRangeData.add(rangeRecord);
		            	if(countW == arrayProcessedMesRec.size() - 1) {
		            	   dateStr = String.format("%s %d", strMonth, year2);
			               arraySectionStr.add(dateStr);
			               arrayArrayRangeData.add(arrayRangeData);
		        	    }
			            dontCare = month1;
 				        year1 = year2;
			        }
			        break; 
		       // additionalValue keeps the week number shown in the rose title; a new section
		       // starts when the year changes or the week number stops increasing.
		       case 3:
		    	    rangeRecord.additionalValue = week1;
			        if(year2 == year1 && week1 > oldCountW) {
			      	    arrayRangeData.add(rangeRecord);
				        if(countW == arrayProcessedMesRec.size() - 1) {
			        	   dateStr = String.format("%d", year1);
				           arraySectionStr.add(dateStr);
				           arrayArrayRangeData.add(arrayRangeData);
				        }
			         }
			        else {
			        	// A week number that drops within the same calendar year, such as a
			        	// late-December Monday counted as week 1, opens a new section titled with
			        	// the following year.
			        	if(year2 == year1 && week1 < oldCountW) 
			        		year2 = year2 + 1;
			        	dateStr = String.format("%d", year1);
			            arraySectionStr.add(dateStr);
			            arrayArrayRangeData.add(arrayRangeData);
	            	    arrayRangeData = new ArrayList<RMWindmeterRangeRecord>();
			            arrayRangeData.add(rangeRecord);
			            if(countW == arrayProcessedMesRec.size() - 1) {
				           dateStr = String.format("%d", year2);
				           arraySectionStr.add(dateStr);
				           arrayArrayRangeData.add(arrayRangeData);
				        }
			            year1 = year2;
			         }
			         oldCountW = week1;
			       break; 
		         // additionalValue keeps the zero-based Calendar month of the range; rows are
		         // grouped by year.
		         case 4:
		    	    rangeRecord.additionalValue = month1;
			        if(year2 == year1) {
			      	    arrayRangeData.add(rangeRecord);
				        if(countW == arrayProcessedMesRec.size() - 1) {
			        	   dateStr = String.format("%d", year1);
				           arraySectionStr.add(dateStr);
				           arrayArrayRangeData.add(arrayRangeData);
				        }
			         }
			        else {
			        	dateStr = String.format("%d", year1);
			            arraySectionStr.add(dateStr);
			            arrayArrayRangeData.add(arrayRangeData);
	            	    arrayRangeData = new ArrayList<RMWindmeterRangeRecord>();
			            arrayRangeData.add(rangeRecord);
			            if(countW == arrayProcessedMesRec.size() - 1) {
				           dateStr = String.format("%d", year2);
				           arraySectionStr.add(dateStr);
				           arrayArrayRangeData.add(arrayRangeData);
				        }
			            year1 = year2;
			         }
			       break; 
		        }
	            // countW is the position in arrayProcessedMesRec, which the closing checks compare
	            // with the last index.
	            countW = countW + 1;
		 }		
	}
    
	/**
	 * Shifts the date by OFFSET milliseconds and returns the number of days in its year, 365 or
	 * 366, by adding the actual length of each of the twelve months.
	 */
	long getNoOfDaysThisStartdate(Date aStartDate, int OFFSET) {
		
	  	long utm = aStartDate.getTime();
        utm = utm + OFFSET;
        Date dateX = new Date(utm);
	   
		Calendar calendar = new GregorianCalendar();
		calendar.setTimeZone(TimeZone.getTimeZone("gmt"));
		calendar.set(calendar.DST_OFFSET, 0);
		calendar.set(calendar.ZONE_OFFSET, OFFSET); 
		calendar.setTime(dateX);
		dateX = calendar.getTime();

		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		RMDbgLog.i("RMINFO", String.format("getNoOfDaysThisStartdate: %02d.%02d.%04d %02d:%02d:%02d", day, month, year, hour, min, sec));
		
		long daysOfYear = 0;
		
		for(int i = 0; i < 12; i++) {
			// The day is set to 15 along with the month, so a start date on the 31st cannot roll
			// February over into March when the fields are computed.
			calendar.set(Calendar.MONTH, i);
			calendar.set(Calendar.DAY_OF_MONTH, 15);
			
			int noOfDaysPerMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			daysOfYear = daysOfYear + noOfDaysPerMonth;
			
			 day = calendar.get(Calendar.DAY_OF_MONTH);
			 month = calendar.get(Calendar.MONTH) + 1;
			 year = calendar.get(Calendar.YEAR);
			 hour = calendar.get(Calendar.HOUR_OF_DAY);
			 min = calendar.get(Calendar.MINUTE);
			 sec = calendar.get(Calendar.SECOND);
			RMDbgLog.i("RMINFO", String.format("loop: %02d.%02d.%04d %02d:%02d:%02d", day, month, year, hour, min, sec));

		}
		return daysOfYear;
	} 
	
	/**
	 * Copies the window's measurements, notes the lowest speed and the highest gust, and sets both
	 * draw views' x range to the window and y range from 0 to 1.25 times that gust; both draw
	 * views must already exist.
	 */
	void filterDataForGrafic(long rangeValueInSeconds, int nFilterIndex) {

		// Only measurements between drawUTCStart and drawUTCStop are kept.
		// The loop stops at the first record after the window, which assumes arrayMesRec is in
		// ascending time order.
		long utcStart = drawUTCStart;
		RMDbgLog.i("RMINFO", String.format("WindmeterStart: filter from %s to %s", 
				                   GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcStart),
				                   GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStop)));
		ArrayList<RMWindmeterMeasurementRecord> arrCollectedMesRec = new ArrayList<RMWindmeterMeasurementRecord>();
		
		// The extremes start at 0, so wsMin goes below 0 only for negative speeds and wgMax stays
		// 0 for an empty window.
		float wsMin = 0;
		float wsMax = 0;
		float wgMax = 0;
		float wgMin = 0;
		
		for (RMWindmeterMeasurementRecord mesRec: arrayMesRec) {
			if(mesRec.ts <= drawUTCStop && mesRec.ts >= utcStart) {
			   RMWindmeterMeasurementRecord record = new RMWindmeterMeasurementRecord();
			   record.copyData(mesRec);
			   arrCollectedMesRec.add(record); 
			   if(record.ws > wsMax)
				  wsMax = record.ws;
			   else if(record.ws < wsMin)
				  wsMin = record.ws;
			   if(record.wg > wgMax)
				  wgMax = record.wg;
			   else if(record.wg < wgMin)
					  wgMin = record.wg;
			}
			if(mesRec.ts > drawUTCStop)
				break;
		}
		// The copies are sorted and stored as arrayProcessedRangeRec, which updateMeasurementInfo
		// scans by index.
		ArrayList<RMWindmeterMeasurementRecord> arrSortedMesRec = new ArrayList<RMWindmeterMeasurementRecord>(arrCollectedMesRec);
		Collections.sort(arrSortedMesRec);
        arrCollectedMesRec = new ArrayList<RMWindmeterMeasurementRecord>(arrSortedMesRec);
		
		int nMax = arrSortedMesRec.size();
		if(nMax == 0)
			RMDbgLog.i("RMINFO", "WindmeterStart: filter data, no data");
		arrayProcessedRangeRec = arrCollectedMesRec;
		
		drawViewGraph.height     = drawViewGraph.bitmapHeight;
		drawViewGraph.width      = drawViewGraph.bitmapWidth;
		drawViewGraph.xOffset    = WINDMETER_GRAPH_SCALE_WIDTH;
		drawViewGraph.xLeft      = drawUTCStart;
		drawViewGraph.xRight     = drawUTCStop;
		
		RMDbgLog.i("RMINFO", String.format("WindmeterStart: filter from %s to %s", 
                GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStart),
                GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStop)));
		
 		// The y range uses the lowest speed and the highest gust; drawData builds its scale from
 		// their difference.
 		drawMinValue             = wsMin;
		drawMaxValue             = wgMax;
		drawViewGraph.yBottom    = 0;
		// A quarter of headroom is left above the highest bar, so a gust of 8 gives a top of 10.
		drawViewGraph.yTop       = drawMaxValue * (float) 1.25;
		// An empty window gives a top of 0, which is raised to 1 so the y span is never zero for
		// the graph.
		if(drawViewGraph.yBottom == drawViewGraph.yTop)
		   drawViewGraph.yTop = drawViewGraph.yTop + 1;
		drawViewGraph.updateScaleXY();

		// The info view takes the same size and window as the graph so its pixels line up with the
		// graph's, but it gets no x offset and no zero-span bump.
		drawViewInfo.height            = drawViewGraph.bitmapHeight;
	    drawViewInfo.width             = drawViewGraph.bitmapWidth;
		drawViewInfo.xLeft             = drawUTCStart;
		drawViewInfo.xRight            = drawUTCStop;
		drawViewInfo.yBottom           = 0;
		drawViewInfo.yTop              = drawMaxValue * (float) 1.25;
	    
		drawViewInfo.updateScaleXY();
	    
	}
	
	
	
    /**
     * Writes the measurement list, including zeroed ranges, back into the dashboard record and
     * returns RESULT_OK with the original intent.
     */
    @Override
	public void onBackPressed() {
    	Intent intent = getIntent();	
    	sensorDeviceRec.measurementsWindmeter = arrayMesRec;
    	GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);
    	setResult(Activity.RESULT_OK, intent);
    	finish();
	}

	/**
	 * Opens the rose for the whole history: startedForRange is false and both range times are 0.
	 */
	void actionShowRose() {
		
		Intent intentNew = new Intent(this, RMWindmeterRoseViewController.class); 
        intentNew.putExtra("sensorDashboardIndex", sensorDashboardIndex);
        intentNew.putExtra("sensorRec", sensorRec);
        intentNew.putExtra("strRangeDesription", "");
        intentNew.putExtra("startedForRange", false);
        intentNew.putExtra("utcRangeStart", 0);
        intentNew.putExtra("utcRangeStop", 0);
         startActivityForResult(intentNew, 1);
   	}
 
	/**
	 * ModeListener calls this only when a row is selected, so rangeRecord is not null; the
	 * description names the period, for example week number and year section title in week mode.
	 */
	void actionShowRoseForRange() {
		
		Intent intentNew = new Intent(this, RMWindmeterRoseViewController.class); 
		RMWindmeterRangeRecord rangeRecord = getSelectedRangeRecord();
		
		String strDescription = "";
		String measurement    = "";
		String sectionTitel   = "";
		Date   a;
		Calendar dateStart    = Calendar.getInstance();
		switch (selectedSegmentIndex) {
		case 0:
			break;
		case 1:
			measurement = GlobalData.RMgetTimeDateStringFromGlobalSettings(rangeRecord.tsStart);
			strDescription = String.format("%s: %s", NSLocalizedString(R.string.WIND_HISHORY_01), measurement);
			break;
		case 2:
			measurement = GlobalData.RMgetDateStringFromGlobalSettings(rangeRecord.tsStart);
			strDescription = String.format("%s: %s", NSLocalizedString(R.string.WIND_HISHORY_02), measurement);
			break;
		// additionalValue holds the week number stored by filterDataForRange and is printed
		// without decimals, followed by the year section title.
		case 3:
			sectionTitel = getSectionStr(getSectionForRow(selectedRowWindmeterHistoryGraph));
			strDescription = String.format(Locale.ENGLISH, "%s: %.0f / %s", NSLocalizedString(R.string.WIND_HISHORY_03), rangeRecord.additionalValue, sectionTitel);
			break; 
		case 4:
			a = new Date(rangeRecord.tsStart * 1000);
			dateStart.setTime(a);
		    measurement  = dateStart.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
			sectionTitel = getSectionStr(getSectionForRow(selectedRowWindmeterHistoryGraph));
			strDescription = String.format("%s: %s  %s", NSLocalizedString(R.string.WIND_HISHORY_04), measurement, sectionTitel);
			break; 

		}

        intentNew.putExtra("sensorDashboardIndex", sensorDashboardIndex);
		intentNew.putExtra("sensorRec", sensorRec);
        intentNew.putExtra("strRangeDesription", strDescription);
        intentNew.putExtra("startedForRange", true);
        intentNew.putExtra("utcRangeStart", rangeRecord.tsStart);
        intentNew.putExtra("utcRangeStop", rangeRecord.tsStop);
        startActivityForResult(intentNew, 1);
	}

	/**
	 * Deletion needs confirmation; only the positive button calls deleteSelectedRange.
	 */
	void dialogDeleteRange() {
		AlertDialog.Builder builder   = new AlertDialog.Builder(this, R.style.CustomTheme_Dialog);
		String              alertHead = NSLocalizedString(R.string.RAIN_HISTORY_09);
		String              alertText = NSLocalizedString(R.string.RAIN_HISTORY_10);

		builder.setNegativeButton(NSLocalizedString(R.string.Cancel), null);
		builder.setPositiveButton(NSLocalizedString(R.string.Delete), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteSelectedRange();
			}
		});
		RMDialogBuilder rmBuilder = new RMDialogBuilder();
		rmBuilder.setRMDialogGUI(this, builder, alertHead, alertText);

		// The button styling is applied after show(), because an AlertDialog creates its buttons
		// when it is shown.
		AlertDialog alert = builder.create();
		alert.show();
		rmBuilder.setRMDialogButtonGUI(this, alert, true, false);
	}
	
	/**
	 * Deleting keeps the records and only zeroes speed and gust inside the selected range,
	 * inclusive at both ends; then ranges are rebuilt, the selection is cleared and the list is
	 * saved.
	 */
	void  deleteSelectedRange() {
		RMWindmeterRangeRecord rangeRecord = getSelectedRangeRecord();
		
		if(rangeRecord != null) {
			RMDbgLog.i("RMINFO", "Delete start date  : " + GlobalData.RMgetTimeDateStringFromGlobalSettings(rangeRecord.tsStart));
			RMDbgLog.i("RMINFO", "Delete stop  date  : " + GlobalData.RMgetTimeDateStringFromGlobalSettings(rangeRecord.tsStop));
			for (RMWindmeterMeasurementRecord mesRec: arrayMesRec) {
				if(mesRec.ts >= rangeRecord.tsStart && mesRec.ts <= rangeRecord.tsStop) {
					mesRec.ws = 0;					   
				    mesRec.wg = 0;					   
				}
			}
			// The timestamps are unchanged, so the rebuilt ranges have the same count and
			// notifying the existing adapters is enough.
			long periodTime = getHoursForFilterMode();
			filterDataForRange(periodTime);
			selectedRowWindmeterHistoryGraph = -1;
			selectedRowWindmeterHistoryValue = -1; 
			adapterGraph.notifyDataSetChanged();
			adapterValue.notifyDataSetChanged();
			updateRightButton();
			storeMeasurementsInApplicationCache();
		}
	}
	
	/**
	 * Maps the selected display row to its range record, converting from inverse order first: with
	 * 10 rows display row 0 is data index 9; returns null without a selection.
	 */
	RMWindmeterRangeRecord getSelectedRangeRecord() {
		
		RMWindmeterRangeRecord rangeRecord = null;
		
		if(selectedRowWindmeterHistoryGraph >= 0) {
		   int indexMem = selectedRowWindmeterHistoryGraph;

		   if(showDataInverse) {
			  int nMax = getNrOfMeasurementRecords();
			  indexMem = nMax - 1 - selectedRowWindmeterHistoryGraph;
		   }
		   rangeRecord = getWindmeterRangeRecord(indexMem);
		}
		
		return rangeRecord;
	}
	
	
	/**
	 * Writes the whole measurement list with Java object serialization into an app-private file
	 * named after the sensor ID, replacing any earlier content; any failure is only logged.
	 */
	void storeMeasurementsInApplicationCache() {
		
		String localFileName = String.format("RMMeasurementsCache_%s", sensorRec.sensorID) + ".xml";
		
		try {
			FileOutputStream fos = openFileOutput(localFileName, Context.MODE_PRIVATE);
			// Serialize the measurements into the file
			ObjectOutputStream is = new ObjectOutputStream(fos);
			is.writeObject(arrayMesRec);
	        is.flush();
	        is.close();
			File f = new File(getFilesDir(), localFileName);
	        RMDbgLog.i("RMINFO", "WindmeterHistory: storeMeasurementsInApplicationCache, The contents are saved in the file '" + localFileName + "' " + f.length() + " bytes");
		} catch (Throwable t) {
			RMDbgLog.i("RMINFO", "WindmeterHistory: storeMeasurementsInApplicationCache, Exception: " + t.toString());
		}
	}	

	// This block is called if the screen orientation is changed
	// I.e. the device is flipped from portrait to lanscape or back from lanscape to portrait
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this instead of recreating the activity only for changes its manifest
		// declares; here the window can rotate only while a row is selected.
		super.onConfigurationChanged(newConfig);
		try {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				orientationChangedWindmeterHistory(newConfig);
			}
			else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {		
				orientationChangedWindmeterHistory(newConfig);
			}	
		}
		catch (Exception ionfe) {
			RMDbgLog.e("RMINFO", "Windmeter History: onConfigurationChanged Exception: " + ionfe.getMessage());	
			String strMessage = String.format("Windmeter History: onConfigurationChanged Exception: %s", ionfe.toString());
			GlobalData.showErrorPage(false, strMessage, this);
		}	
	}
	
	/**
	 * Scale returned by the screen scaler, set in onCreate and again after each orientation
	 * change.
	 */
	float masterZoomScale = 1;
	/**
	 * Landscape shows the drawing surfaces and hides the status bar; the graph is set up in a
	 * one-shot layout listener, since the layout has no final size before that.
	 */
	void orientationChangedWindmeterHistory(Configuration newConfig) {
		
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			RMDbgLog.i("RMINFO","Windmeter History: Lanscape mode");
			masterZoomScale = GlobalData.setMagicScreenScaler(this, linearLayoutMain, true, false);
			imageInfo.setVisibility(View.VISIBLE);
			imageGraph.setVisibility(View.VISIBLE);
			View status_button = this.findViewById(R.id.RMWindmeterHistory_Main_Layout2);
			status_button.setVisibility(View.INVISIBLE);
			imageInfo.setBackgroundColor(Color.TRANSPARENT);
			imageGraph.setBackgroundColor(GlobalData.globalFrameColor);
			ViewTreeObserver viewTreeObserver = imageGraph.getViewTreeObserver(); 
			if(viewTreeObserver.isAlive()) {
			   viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			       @SuppressWarnings("deprecation") 
			       @Override 
			       public void onGlobalLayout() { 
			    		  imageGraph.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
							RMDbgLog.i("RMINFO", "Obersever resize main width " + imageGraph.getWidth() + " height " + imageGraph.getHeight());
							initDrawViewGraph();
							updateDrawView();
			       }
			    });
			}
		} else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait hides both drawing surfaces and shows the status bar again; the draw views
			// stay as they are.
			RMDbgLog.i("RMINFO","Windmeter History: Portrait mode");
			masterZoomScale = GlobalData.setMagicScreenScaler(this, linearLayoutMain, true, false);
			imageInfo.setVisibility(View.GONE);
			imageGraph.setVisibility(View.GONE);
			View status_button = this.findViewById(R.id.RMWindmeterHistory_Main_Layout2);
			status_button.setVisibility(View.VISIBLE);
			status_button.setBackgroundColor(GlobalData.globalFrameColor);
		}
		RMDbgLog.i("RMINFO", " WindmeterHistory: Changed orientation");
	}
	
	
	/**
	 * Creates the graph and overlay draw views at the main layout's size, in landscape proportion,
	 * and attaches the overlay's touch handling.
	 */
	void initDrawViewGraph() {
	  
		// Determine the size of the draw bitmaps from the main layout
		LinearLayout main = (LinearLayout) findViewById(R.id.RMWindmeterHistory_Main_Layout);
		
		int px_div    = 1;        
		int w         = main.getWidth();   
		int h         = main.getHeight();   
		main.setBackgroundColor(Color.TRANSPARENT);
		
		// With px_div 1, xx equals w, so for a nonzero width the scale is 1 and width and height
		// stay unchanged.
		float scale = (float) 1.0; 
		float xx = w / px_div;
		scale =	(int) (w / xx);
		w = (int) (w / scale);
		h = (int) (h / scale);
		// The bitmap is always drawn in landscape format
		if(h > w) {
			int x = h;
			h     = w;
			w     = x;
		}
		RMDbgLog.i("RMINFO", "initDrawViewGraph: w = " + w + "   h = " + h + "   scale = " + scale);
		    
		// The graph and the overlay have the same size, so pixels and times match between the two
		// images.
		drawViewGraph = new RMRemoteDrawView(w, h, imageGraph, "Graph");
		drawViewGraph.drawInitImage(null);
		drawViewGraph.drawDircectly = 0;
		
		// Create the info field
		drawViewInfo = new RMRemoteDrawView(w, h, imageInfo, "Info");
		drawViewInfo.drawInitImage(null);
		drawViewInfo.drawDircectly = 0;
	
		// Down, up and move pass the touch to panHandler after dividing x by the ratio of view
		// width to bitmap width; returning false lets the click listener run as well.
		imageInfo.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		    	int eventType = event.getAction();
		    	if(event.getAction() == MotionEvent.ACTION_DOWN 
				   || event.getAction() == MotionEvent.ACTION_UP 
				   || event.getAction() == MotionEvent.ACTION_MOVE) {
				   float posX = event.getX();
				   float posY = event.getY();
			       float newPan = posX / (imageInfo.getWidth() / drawViewInfo.bitmapWidth);

			       panHandler(newPan, posY);
			       
				 }
				 else {
					RMDbgLog.i("RMINFO", "onTouch Motion event " + eventType);
					drawViewInfo.insertElementByString("d;");
					drawViewInfo.insertElementByString("u;");
				 }
		         return false;
		     }
	   });
		
		imageInfo.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				 RMDbgLog.i("RMINFO", "onClick  Event");
				 drawViewInfo.insertElementByString("d;");
				 drawViewInfo.insertElementByString("u;");

		     }
	});
		
		//Send draw commands to remote device for drawing
		drawViewGraph.insertElementByString("c;0.8;0.8;0.8;0");

		// The command strings are queued on the draw view, and the bitmap height minus one fits
		// the frame inside the image.
		String drawElement = String.format(Locale.ENGLISH, "r;0;0;%d;%d;0", drawViewGraph.bitmapWidth, drawViewGraph.bitmapHeight - 1);
		drawViewGraph.insertElementByString(drawElement);
		drawViewGraph.insertElementByString("u;");

		if(GlobalData.setting_show_debug_info == true) {
		   drawViewInfo.insertElementByString("c;1.0;0.8;0.8;0.3");
		   drawElement = String.format(Locale.ENGLISH, "r;0;0;%d;%d;0", drawViewGraph.bitmapWidth, drawViewGraph.bitmapHeight - 1);
		   drawViewInfo.insertElementByString(drawElement);
		}
		drawViewInfo.insertElementByString("u;");
	}
	

	/**
	 * Touches outside the graph area send the overlay the same pair of commands as the other paths
	 * here; touches inside draw the cross and the readings.
	 */
	void panHandler(float xPos, float yPos) {
		
        if (xPos < WINDMETER_GRAPH_SCALE_WIDTH || xPos > drawViewGraph.width || yPos < 0) {
			 drawViewInfo.insertElementByString("d");
			 drawViewInfo.insertElementByString("u");
			 return;
	    }
	    // The touch point is inside the graph frame
		updateMeasurementInfo(xPos, yPos);
	}

	
	/**
	 * Draws the overlay for one touch: a vertical line at the touch, highlighted bars for the
	 * first measurement at or after the touched time, and a box with direction, speed, gust, date
	 * and time.
	 */
	void updateMeasurementInfo(float xPos, float yPos) {
		
	    float scaleDraw = getResources().getDisplayMetrics().density;
	   	float offsetY = 15 * scaleDraw;
		  
		//Send draw commands to remote device for drawing
	 	drawViewInfo.insertElementByString("c;0;0;0;0");
		drawViewInfo.insertElementByString("d");
		drawViewInfo.insertElementByString("n");
	
		{ // Draw the cross
			// Removes the scale width before mapping x to time: with a width of 1000, x = 520
			// gives 480 × 1000 / 960 = 500, the middle of the window.
			float xPixelCompensated = (xPos - WINDMETER_GRAPH_SCALE_WIDTH) * drawViewInfo.width / (drawViewInfo.width - WINDMETER_GRAPH_SCALE_WIDTH);
			long utcSelection = (long) drawViewInfo.convertXPixelToValue(xPixelCompensated);
	
			drawViewInfo.insertElementByString("c;1.0;0.0;0.0;1");
			
			String strLine = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", xPos, (float) 0, xPos, (float) drawViewInfo.height);
	        drawViewInfo.insertElementByString(strLine);

			for (int i = 0; i < arrayProcessedRangeRec.size(); i++) {
					
				RMWindmeterMeasurementRecord mesRec = (RMWindmeterMeasurementRecord) arrayProcessedRangeRec.get(i);
					
			   long periodTimeAdd = 0;
			   // Outside the hourly mode each measurement is matched seven minutes early, as its
			   // bar starts there; the hourly mode matches its own timestamp.
			   if(selectedSegmentIndex != 1)
				   periodTimeAdd = -SEVEN_MINUTES_IN_SECONDS;
			   long utcMes = mesRec.ts +  periodTimeAdd;
				// The first measurement that is not before the touched time ends the search
				// through the break at the end of this body.
				if(utcSelection > utcMes) 
				   continue;
			    // One bar covers seven minutes; if that is under one pixel, the touch would hit
			    // several records at once.
			    Point pointMax = drawViewGraph.convertValueToPixel(mesRec.ts, mesRec.wg);
				Point pointMax2 = drawViewGraph.convertValueToPixel(mesRec.ts + 7 * 60, mesRec.wg);
			    float selectearBarWidth = (float) pointMax2.x - pointMax.x;
			    if(selectearBarWidth < 1) {
			    	// Use the record with the highest gust of the records under one pixel
			    	int nIndexBuffer = (int) i;
			        float maxGast    = mesRec.wg;
			        // Looks ahead 1 / width + 1 records and keeps the one with the highest gust: a
			        // width of 0.25 pixels scans five records from i.
			        i = i + ((int) (1 / selectearBarWidth) + 1);
			    	for(int index = nIndexBuffer; index < i; index++) {
			    		if(index < arrayProcessedRangeRec.size()) {
					       RMWindmeterMeasurementRecord nextMesRec = (RMWindmeterMeasurementRecord) arrayProcessedRangeRec.get(index);
					       if(nextMesRec.wg > maxGast) {
					        maxGast  = nextMesRec.wg;
							nIndexBuffer = index;
							mesRec = nextMesRec;
					        }
			    		}
			    	}
			        i = nIndexBuffer;
			    }
			    // The bar width rounds down and adds one pixel; the hourly mode removes five
			    // pixels to match the gaps between its bars.
			    selectearBarWidth = (int) selectearBarWidth + 1;
				if(selectedSegmentIndex + 1 == 2) 
				    selectearBarWidth = selectearBarWidth - 5;
				int nWindRichtung = mesRec.wd;
				int w1 = mesRec.wd;
				if(i >= 1) {
				   w1 = ((RMWindmeterMeasurementRecord) arrayProcessedRangeRec.get(i - 1)).wd;
				   if(i >= 2) {
					  int w2 = ((RMWindmeterMeasurementRecord) arrayProcessedRangeRec.get(i - 2)).wd;
				   }
				}
				   
				String strCurrentDate = GlobalData.RMgetTimeDateStringFromGlobalSettings(mesRec.ts);
				Point pointCounter = drawViewGraph.convertValueToPixel(drawUTCStart, 0);
		    	pointCounter.y = (int) (pointCounter.y - offsetY);

				RMWindmeterMeasurementRecord startMesRec;
				if(i > 0)
					startMesRec = (RMWindmeterMeasurementRecord) arrayProcessedRangeRec.get(i - 1);
				else
					startMesRec = mesRec;
				long startTimeAverage;
				long endTimeAverage;
				// The hourly mode draws bars backwards from each timestamp, starting at the
				// previous measurement if that lies within seven minutes; other modes draw forward
				// for seven minutes.
				if(selectedSegmentIndex + 1 == 2) {
					startTimeAverage = mesRec.ts - SEVEN_MINUTES_IN_SECONDS; 
					if(startMesRec.ts != mesRec.ts && startMesRec.ts > mesRec.ts -  SEVEN_MINUTES_IN_SECONDS)
						startTimeAverage =  startMesRec.ts;
					endTimeAverage = mesRec.ts; 
				}
				else {
					startTimeAverage = mesRec.ts; 
					endTimeAverage = mesRec.ts + SEVEN_MINUTES_IN_SECONDS; 
				}
			    
				Point pointAverageLeft = drawViewGraph.convertValueToPixel(startTimeAverage, mesRec.wg);
				Point pointAverageRight = drawViewGraph.convertValueToPixel(endTimeAverage, mesRec.wg);
		        pointAverageLeft.y = (int) (pointAverageLeft.y - offsetY);
		        pointAverageRight.y = (int) (pointAverageRight.y - offsetY);
	
				drawViewInfo.insertElementByString("c;1.0;1.0;0;1");
				strLine = String.format(Locale.ENGLISH, "r;%.1f;%.1f;%.1f;%.1f;1", (float) pointAverageLeft.x, (float) pointCounter.y, selectearBarWidth, (float) pointAverageLeft.y - pointCounter.y);
		        drawViewInfo.insertElementByString(strLine);	
				Point pointAverageSpeedLeft = drawViewGraph.convertValueToPixel(startTimeAverage, mesRec.ws);
	
				Point pointAverageSpeedRight = drawViewGraph.convertValueToPixel(endTimeAverage, mesRec.ws);
				pointAverageSpeedLeft.y = (int) (pointAverageSpeedLeft.y - offsetY);
				pointAverageSpeedRight.y = (int) (pointAverageSpeedRight.y - offsetY);
				
				int maxPointHeight = pointAverageSpeedLeft.y - pointCounter.y;
	
				drawViewInfo.insertElementByString("c;0.83;0.68;0;1");
				strLine = String.format(Locale.ENGLISH, "r;%.1f;%.1f;%.1f;%.1f;1", (float) pointAverageSpeedLeft.x, (float) pointCounter.y, selectearBarWidth, (float) maxPointHeight);
		        drawViewInfo.insertElementByString(strLine);	
			
				// Draw filled rect fur angle and average text
				int windFontSize  =  (int) (14 * scaleDraw);
				// The info box scales with screen density, sits above the touch point and moves
				// right at 0.7 times the touch x plus 20 pixels.
				float boxWidth  = 120 * scaleDraw;
				float boxHeight = 6 * windFontSize;
				float rectTopY  = yPos - boxHeight - 125;
				float rectLeftX = xPos * (float) 0.7 + 20;
			
				drawViewInfo.insertElementByString("c;0.2;0.2;0.2;0.8");
				strLine = String.format(Locale.ENGLISH, "e;%.1f;%.1f;%.1f;%.1f;1", rectLeftX, rectTopY, boxWidth, boxHeight);
		        drawViewInfo.insertElementByString(strLine);	
			
				drawViewInfo.insertElementByString("c;1.0;1.0;1.0;0.8");
		        // Display the wind direction
				String strAverage;
				// Zero speed and gust, as left by a deletion, show dashes instead of a direction.
				if((mesRec.ws > 0 || mesRec.wg > 0))
				   strAverage = new RMWindmeterMeasurementRecord().getDirectionString(mesRec.wd);
				else 
					strAverage = "---";
				strLine = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%d;c;%s", rectLeftX + boxWidth / 2, rectTopY + 0.5 * windFontSize, windFontSize, strAverage);
		        drawViewInfo.insertElementByString(strLine);
	 	        // Display the measured value
				String strValue = "";
				// Values are kept in metres per second and converted for display; the unit text
				// comes from the sensor type's unit array.
				float convertedValue = Units.getConvertedSpeedFromMeterPerSeconds(mesRec.ws);
				strValue       = GlobalData.getFormattedValueString(1, arrayFormatStr, convertedValue);
				strLine = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%d;c;%s%s", rectLeftX + boxWidth / 2, rectTopY + 1.5 * windFontSize, windFontSize, strValue, arrayUnitsStr.get(1));
		        drawViewInfo.insertElementByString(strLine);
		        
				float convertedValue2 = Units.getConvertedSpeedFromMeterPerSeconds(mesRec.wg);
				strValue        = GlobalData.getFormattedValueString(2, arrayFormatStr, convertedValue2);
				strLine = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%d;c;%s%s", rectLeftX + boxWidth / 2, rectTopY + 2.5 * windFontSize, windFontSize, strValue, arrayUnitsStr.get(2));
		        drawViewInfo.insertElementByString(strLine);
		        
		        // Display the date
				strLine = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%d;c;%s", (float) rectLeftX + boxWidth / 2, rectTopY + 3.5 * windFontSize, windFontSize, GlobalData.RMgetDateStringFromGlobalSettings(mesRec.ts));
		        drawViewInfo.insertElementByString(strLine);
			
		        // Display the time
				strLine = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%d;c;%s", (float) rectLeftX + boxWidth / 2, rectTopY + 4.5 * windFontSize, windFontSize, GlobalData.RMgetTimeStringFromGlobalSettings(mesRec.ts));
		        drawViewInfo.insertElementByString(strLine);
			break;
			}
		}
	    drawViewInfo.insertElementByString("u");
	}
	
	/**
	 * Window lengths for segments 1 to 4: 3600, 86400, 604800 and 2592000 seconds; segment 0
	 * returns 0.
	 */
	long getRangeTimeInSecondsForSelectedIndex() {
		switch (selectedSegmentIndex - 1) {
		case 0:
			return( 60 * 60 * 1);        // 1 Stunde	
		case 1:
			return( 60 * 60 * 24);       // 1  Tag
		case 2:
			return( 60 * 60 * 24 * 7);   // 7  Tage
		case 3:
			return( 60 * 60 * 24 * 30);  // 30 Tage
		default:
			return( 0);                  // Fehler
		}
    }
	
	
	/**
	 * Takes the window from the selected range, filters its measurements and redraws the graph;
	 * without a selection the previous window is kept.
	 */
	void updateDrawView() {
		long rangeValueInSeconds = getRangeTimeInSecondsForSelectedIndex();
		int nFilterIndex = selectedSegmentIndex - 1;
		RMWindmeterRangeRecord rangeRecord = getSelectedRangeRecord();
		if(rangeRecord != null) {
		   drawUTCStop  = rangeRecord.tsStop;
		   drawUTCStart = rangeRecord.tsStart;
		   // In the hourly mode bars reach seven minutes back, so the window ends seven minutes
		   // later and, if the first reading lies less than seven minutes after tsStart, starts at
		   // that reading minus seven minutes: tsStart 36000 and first reading 36120 give 35700.
		   if(nFilterIndex == 0) {
		     drawUTCStop  = rangeRecord.tsStop + SEVEN_MINUTES_IN_SECONDS;
			 if(rangeRecord.tsStartFirst != 0 && rangeRecord.tsStartFirst - SEVEN_MINUTES_IN_SECONDS < rangeRecord.tsStart)
		        drawUTCStart = rangeRecord.tsStartFirst - SEVEN_MINUTES_IN_SECONDS;
		   }
		}
		// filterDataForGrafic sets the scales that drawData then uses through convertValueToPixel.
		filterDataForGrafic(rangeValueInSeconds, nFilterIndex);
		long windowTimeInSeconds = 0;
		drawData(arrayProcessedRangeRec, windowTimeInSeconds, nFilterIndex);
	}
	
	/**
	 * Redraws the graph: base line and start/stop times, gust and speed bars as records in
	 * processedParameterArray, y grid with labels, time markers, and the sensor label.
	 */
	void drawData(ArrayList<RMWindmeterMeasurementRecord> arrayData, long windowTimeInSeconds, int nFilterIndex) {

	    float scale = getResources().getDisplayMetrics().density;
	    //Send draw commands to remote device for drawing
	    long startTime = drawUTCStart;
	    String margin    = "c;0;0.5;0;1";
	    String gainValue = "c;0.0;0.0;1.0;0.5";
	    String[] segs = margin.split(";");
	    ArrayList<String> arrayMargin = new ArrayList<String>(Arrays.asList(segs));
	    segs = gainValue.split(";");
	    ArrayList<String> arrayMarkerGain = new ArrayList<String>(Arrays.asList(segs));
		int fontsize     = (int) (15 * scale);
		// Everything is lifted 15 density pixels above the bottom, leaving room for the times; a
		// density of 2 gives 30 pixels.
		float offsetY    = 15 * scale;

		//Clear the remote view
		drawViewGraph.insertElementByString("d;");
		drawViewGraph.insertElementByString("n;");

		if(GlobalData.setting_show_debug_info == true) {
		   drawViewGraph.insertElementByString("c;1;0;0.8;1");
		   String drawElement = String.format(Locale.ENGLISH, "r;0;0;%.0f;%.0f;0", drawViewGraph.width, drawViewGraph.height);
		   drawViewGraph.insertElementByString(drawElement);
		}
		
		drawViewGraph.insertElementByString("c;0.5;0.5;0.5;1");
		Point pointS;
		{ // Draw the base line
		    pointS = drawViewGraph.convertValueToPixel(startTime, (double) 0.0);
		    pointS.y = (int) (pointS.y - offsetY);
		    String strLine = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", (float) 0, (float) drawViewGraph.height - offsetY, (float) drawViewGraph.width, (float) drawViewGraph.height - offsetY);
	        drawViewGraph.insertElementByString(strLine);
		
		    if(GlobalData.setting_show_debug_info == true) {
		   	   drawViewGraph.insertElementByString("c;1;0;0.8;1");
		   	   String drawElement = String.format(Locale.ENGLISH, "t;%.1f;15;%d;c;Values:%d, Min:%.1f, Max:%.1f ", (float) (drawViewGraph.width / 2), fontsize, (long) arrayData.size(), drawMinValue, drawMaxValue);
		   	   drawViewGraph.insertElementByString(drawElement);
			}
			
			float yProzent = (int) drawViewGraph.height - fontsize;
		
			drawViewGraph.insertElementByString("c;1;1;1;1");
			String timeStart = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStart);
			String timeStop = GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(drawUTCStop);
			String drawElement = String.format(Locale.ENGLISH, "t;0;%.0f;%d;l;%s", yProzent, fontsize, timeStart);
			drawViewGraph.insertElementByString(drawElement);
			drawElement = String.format(Locale.ENGLISH, "t;%.0f;%.0f;%d;r;%s", (float) drawViewGraph.width, yProzent, fontsize, timeStop);
		    drawViewGraph.insertElementByString(drawElement);
			
		}
		
		// Bars are queued as ColorRecord and RectRecord objects instead of command strings, after
		// updateGraph receives the split command list.
		boolean haveGraphData = arrayData.size() > 0 ? true : false;
		
		if(haveGraphData == true) {
			
		   //Send draw commands to remote device for drawing
	       drawViewGraph.updateGraph(arrayMargin);
	        
	       //****************************************************
		   // Draw the bar from the wind speed and the wind gust
		   //****************************************************
	       for(int i = 0; i < arrayData.size(); i++) {
			   RMWindmeterMeasurementRecord mesRec     = (RMWindmeterMeasurementRecord) arrayData.get(i);
			   RMWindmeterMeasurementRecord lastMesRec = mesRec;
			   if(i > 0)
				  lastMesRec = (RMWindmeterMeasurementRecord) arrayData.get(i - 1);
			   long startTimeAverage;
			   long endTimeAverage;
			   // The hourly mode ends each bar at its timestamp and starts it at the previous
			   // reading if that lies within seven minutes, or seven minutes earlier; other modes
			   // start the bar at the timestamp and run seven minutes.
			   if(nFilterIndex == 0) {
 				   startTimeAverage = mesRec.ts - SEVEN_MINUTES_IN_SECONDS; 
 				   if(lastMesRec.ts != mesRec.ts && lastMesRec.ts > mesRec.ts - SEVEN_MINUTES_IN_SECONDS)
 					   startTimeAverage =  lastMesRec.ts;
 				   endTimeAverage = mesRec.ts; 
			    }
			    else {
				    startTimeAverage = mesRec.ts; 
				    endTimeAverage = mesRec.ts + 60 * 7; 
			    }
			    if(endTimeAverage - startTimeAverage <= 0)
			    	RMDbgLog.e("RMINFO", "Fatal error");
	       
			    // Convert the start and end of the bars to pixels
				Point pointStartSpeed = drawViewGraph.convertValueToPixel(startTimeAverage, mesRec.ws);
				Point pointStopSpeed  = drawViewGraph.convertValueToPixel(endTimeAverage, mesRec.ws);
				
				Point pointStart = drawViewGraph.convertValueToPixel(startTimeAverage, mesRec.wg);
				Point pointStop  = drawViewGraph.convertValueToPixel(endTimeAverage, mesRec.wg);
				
		        pointStartSpeed.y = (int) (pointStartSpeed.y - offsetY);
		        pointStopSpeed.y = (int) (pointStopSpeed.y - offsetY);
		        pointStart.y = (int) (pointStart.y - offsetY);
		        pointStop.y = (int) (pointStop.y - offsetY);
		       
		       // The gust bar is queued first and the speed bar after it with the same start, so
		       // the shorter speed bar is drawn over the gust bar.
		       ColorRecord colorRec = new ColorRecord();
		       colorRec.r = (float) 0.0;
		       colorRec.g = (float) 1.0;
		       colorRec.b = (float) 0.0;
		       colorRec.a = (float) 1.0;
		       
		       ColorRecord colorRecSpeed = new ColorRecord();
		       colorRecSpeed.r = (float) 0.0;
		       colorRecSpeed.g = (float) 0.4;
		       colorRecSpeed.b = (float) 0.0;
		       colorRecSpeed.a = (float) 1.0;
		       
		       drawViewGraph.processedParameterArray.add(colorRec);
		   	   // Widths round down and gain one pixel; the hourly mode instead subtracts five
		   	   // density pixels to leave gaps between neighbouring bars.
		   	   float selectedBarWidth = (float) (int) (pointStop.x - pointStart.x) + 1;
		   	   if(nFilterIndex == 0)
		 		  selectedBarWidth = (float) (pointStop.x - pointStart.x) - (float) 5 * scale;
		   	   RectRecord rectRec = new RectRecord();
		       rectRec.x = (float) pointStart.x;
		       rectRec.y = (float) pointS.y;
		       
		   	   float selectearBarHeight = (float) pointStart.y - pointS.y;
		   	   rectRec.w = selectedBarWidth;
		   	   rectRec.h = selectearBarHeight;
		   	   rectRec.f = (float) 1;
		       drawViewGraph.processedParameterArray.add(rectRec);
		       
		   	   // Draw the bar of the average wind speed over the gust bar
		       drawViewGraph.processedParameterArray.add(colorRecSpeed);
		   	   selectearBarHeight = (float) pointStartSpeed.y - pointS.y;
		   	   RectRecord rectRecSpeed = new RectRecord();
		   	   rectRecSpeed.x = (float) pointStart.x;
		   	   rectRecSpeed.y = (float) pointS.y;
		   	   rectRecSpeed.w = selectedBarWidth;
		   	   rectRecSpeed.h = selectearBarHeight;
		   	   rectRecSpeed.f = (float) 1;
		       drawViewGraph.processedParameterArray.add(rectRecSpeed);
	       }
		}
		{
			//Draw the value
			if(arrayData.size() > 0) {
			    drawViewGraph.insertElementByString("c;0;0;0;1");
		   	    // The grid spans max gust minus min speed in display units.
		   	    float marginValueMax = drawMaxValue - drawMinValue;
		   	    marginValueMax = Units.getConvertedSpeedFromMeterPerSeconds(marginValueMax);
		   	    float counterDraw = 0;
		   	    // The step is the whole-number span divided by 4, at least 1: a span of 13.7 gives
		   	    // 13 / 4 = 3 and 13 / 3 = 4, so lines are placed at 3, 6, 9, 12 and 15.
		   	    int nYMax = (int) marginValueMax / 4;
		   	    nYMax = nYMax < 1 ? 1 : nYMax;
				counterDraw = nYMax;
				int countValues =  (int) marginValueMax / nYMax;
				float yTopLine = 0;
		   	    // Each grid value is converted back to metres per second, because the graph's y
		   	    // scale is in metres per second.
		   	    for(int index = 0; index < countValues + 1; index++) {
			        drawViewGraph.insertElementByString("c;0;0;0;1");
				    Point pointStart            = drawViewGraph.convertValueToPixel((double) 0, Units.getConvertedSpeedinMeterPerSeconds(counterDraw));
				    pointStart.y = (int) (pointStart.y - offsetY);
				    // Lines closer than five pixels to the top are skipped, and yTopLine keeps the
				    // highest line drawn, where the vertical markers begin.
				    if(pointStart.y - 5 > 0) {
				       String strLine = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", WINDMETER_GRAPH_SCALE_WIDTH, (float) pointStart.y, (float) drawViewGraph.width, (float) pointStart.y);
				       drawViewGraph.insertElementByString(strLine);
					   drawViewGraph.insertElementByString("c;1;1;1;1");
					   String  strLabel = String.format(Locale.ENGLISH, "t;%.0f;%.0f;%d;r;%2.0f", (float) WINDMETER_GRAPH_SCALE_WIDTH - 2, (float) pointStart.y - 5, fontsize, counterDraw);
					   drawViewGraph.insertElementByString(strLabel);
					   yTopLine = pointStart.y;
				   }				   
				   counterDraw = counterDraw + (float) nYMax;
		        }
	       
			    //***********************************************
	 			// Draw the vertical dotted line and the X-Time value
	 			//***********************************************
		        int labelOffset = 0;
		        int labelStep = 24;
		        float markerWidth = 0;
		        long markerSetpInSeconds = 0;
		        String strFormat = "";
		        countValues = 6;
		        // Each mode spaces its markers over the window: 10 minutes for an hour, 4 hours
		        // for a day, 1 day for a week and 5 days for 30 days, six or seven gaps in each
		        // case.
		        switch (nFilterIndex) {
				case 0:
		        	markerSetpInSeconds = 10 * 60;
		        	countValues = 60 / 10;
		            labelStep = 60;
		            labelOffset = -10;
		            strFormat = NSLocalizedString(R.string.WIND_HISHORY_07);
					break;
				case 1:
		        	markerSetpInSeconds = 60 * 60 * 4;
		        	countValues = 24 / 4;
		            labelStep = 24;
		            labelOffset = -4;
		            strFormat = NSLocalizedString(R.string.WIND_HISHORY_08);
					break;
				case 2:
		        	markerSetpInSeconds = 60 * 60 * 24;
		        	countValues = 7;
		            labelStep = 7;
		            labelOffset = -1;
		            strFormat = NSLocalizedString(R.string.WIND_HISHORY_08);
					break;
				case 3:
		        	markerSetpInSeconds = 60 * 60 * 24 * 5;
		        	countValues = 30 / 5;
		            labelStep = 30;
		            labelOffset = -5;
		            strFormat = NSLocalizedString(R.string.WIND_HISHORY_08);
					break;
				default:
		        	markerSetpInSeconds = 1;
		        	countValues = 1;
		            labelOffset = 1;
		            strFormat = "";
					break;
				}
			    // The markers divide the width right of the scale evenly: a width of 1000 with six
			    // gaps gives (1000 - 41) / 6 ≈ 159.8 pixels.
			    markerWidth = (drawViewGraph.width - (WINDMETER_GRAPH_SCALE_WIDTH + 1)) / countValues;
			    float xPosMarker = WINDMETER_GRAPH_SCALE_WIDTH;
		   	    for(int index = 0; index < countValues + 1; index++) {
			        drawViewGraph.insertElementByString("c;0;0;0;1");
				    String strLine = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", xPosMarker, yTopLine, xPosMarker, (float) drawViewGraph.height - offsetY);
				    drawViewGraph.insertElementByString(strLine);
				      
				    // Only the inner markers get labels; the first and last lie at the edges next
				    // to the start and stop times.
				    if(index < countValues && index > 0) {
				       drawViewGraph.insertElementByString("c;1;1;1;1");
				       // Draw first scale time value
		               long utcDate = drawUTCStop - index * markerSetpInSeconds + 1;
				       String drawDate;
				       if(nFilterIndex <= 1)
				          drawDate = GlobalData.RMgetTimeStringFromGlobalSettings(utcDate);
				       else
				          drawDate = GlobalData.RMgetDateStringFromGlobalSettings(utcDate);
				       // The label shows the time offset of the marker
			  	       strLine = String.format(Locale.ENGLISH, "t;%.0f;%.0f;%d;c;%s", xPosMarker, (float) 0, fontsize, -(index * labelOffset + labelStep), drawDate);
				       drawViewGraph.insertElementByString(strLine);
				    }
				    xPosMarker = xPosMarker + markerWidth;
	            }
		   	    // Draw scale time value
			    drawViewGraph.insertElementByString("c;1;1;1;1");
		   	    // The left corner shows the speed unit and the right corner the time format of the
		   	    // markers.
		   	    String strLabel = String.format(Locale.ENGLISH, "t;%.0f;%.0f;%d;l;(%s)", (float) 5, (float) 0, fontsize, arrayUnitsStr.get(1));
			    drawViewGraph.insertElementByString(strLabel);
			    strLabel = String.format(Locale.ENGLISH, "t;%.0f;%.0f;%d;r;(%s)", (float) drawViewGraph.width - 2, (float) 0, fontsize, strFormat);
			    drawViewGraph.insertElementByString(strLabel);
		    }
	       else {
		       // Draw the "no data available" label
	 	       drawViewGraph.insertElementByString("c;1;1;1;1");
			   // Without data in the window, only the no-data text is drawn in the middle.
			   String strLabel = String.format(NSLocalizedString(R.string.RAIN_START_11));
			   String strLine = String.format(Locale.ENGLISH, "t;%.0f;%.0f;%d;c;%s", (float) drawViewGraph.width / 2, (float) drawViewGraph.height / 2 - 7, fontsize, strLabel);
		       drawViewGraph.insertElementByString(strLine);
		    }
		}
	    //****************************
		// Add the label
		//************************
		{
			// Add the name of the sensor to the draw list
		    String strLabel = sensorRec.sensorUserDescription;
		    // Sample sensors are labelled with their fixed sample name instead of the user
		    // description.
		    if(GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == true)
		    	strLabel = GlobalData.getSampleSensorNameString(sensorDeviceRec.scannedAndUserData.sensorID);
			
		    drawViewGraph.insertElementByString("c;1;1;1;0.6");
		    String strLine = String.format(Locale.ENGLISH, "t;%d;%.1f;%d;c;%s : %s", (int) drawViewGraph.width / 2, (float) drawViewGraph.height - offsetY, fontsize, strLabel, sensorRec.sensorID);
		    drawViewGraph.insertElementByString(strLine);
		}
		
		// Send the draw group
		drawViewGraph.insertElementByString("u;");
	}

}
