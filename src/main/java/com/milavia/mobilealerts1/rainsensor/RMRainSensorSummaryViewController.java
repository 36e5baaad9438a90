/*
 * Shows a rain summary for one sensor: a list of six described rows, a From/To date range, and
 * static helpers that compute rain figures over the sensor's measurement list. onCreate reads the
 * dashboard index and sensor record from the intent and points the static arrayMeasurementRecords
 * at that device's list. It then calls initViewController, which derives the initial range in
 * initDatePicker and starts a 500 ms timer. Picking a date rewrites the static
 * utcRangeStart/utcRangeStop (seconds) and GlobalData's saved range, then buildDynamicGUIElements
 * rebuilds adapter, list and debug text. Static fields and helpers are shared by all instances,
 * hold whatever the last onCreate set, and must not be used before one has run.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDatePickerBuilder;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity whose static members double as a data source: static getters expose the measurement
 * list, the unit, image and description arrays and the selected row to code outside the instance.
 */
public class RMRainSensorSummaryViewController extends Activity
{
	/**
	 * Static so the static tools can reach settings; it stays null until the first onCreate, so
	 * filterData with a non-zero step fails before that because it reads
	 * GlobalData.setting_GUI_use_local_time.
	 */
	static RMGlobalData GlobalData;

	LinearLayout 	linearLayoutMain;
	ListView 		tableEvents;
	
	/**
	 * -1 means no row picked; ClickShow stores the tapped position and getselectedRow hands it
	 * out.
	 */
	static int selectedRowSensorDetail = -1;

    RMStatusBar   statusBar;
	
    /**
     * Holds the same list object as sensorDeviceRec.measurementsRainSensor, not a copy.
     * initDatePicker, getTotalRainInRange and getMinimumTickTimeForAllData treat it as ascending
     * by ts in seconds: element 0 is taken as the earliest, and loops stop at the first record
     * past the range.
     */
    public static ArrayList<RMRainSensorMeasurementRecord> arrayMeasurementRecords;

	private View currentSelectedView;
	
	boolean dataReloaded;
	boolean alertVisible;

    Context ownContext;
    
    /**
     * Filled in initViewController from the sensor type; arrayDescriptionsStr always gets six
     * entries, which fixes the number of rows buildItemApdater creates.
     */
    public static ArrayList<String> arrayUnitsStr;
    public static ArrayList<String> arrayImagesStr;
    public static ArrayList<String> arrayDescriptionsStr;
	
	int markerCatalogLoaded;

	Timer timer;

	/**
	 * Static so loadPage can hand it to GlobalData.loadAlerts; it is created in onCreate on the
	 * main thread, so its messages are handled there.
	 */
	public static Handler receiveHandler;
	/**
	 * Range bounds in seconds since the epoch; initDatePicker replaces both before any list is
	 * built, and every date change rewrites them.
	 */
	public static long utcRangeStart = 1335996000L;
	public static long utcRangeStop = 1422745140L;

	/**
	 * Recreated by each buildItemApdater call; it stays null until the first build, which happens
	 * in onStart.
	 */
	public RMRainSensorSummaryCell eventAdapter = null;
	public int sensorDashboardIndex = 0;

	RMScannedSensorRecord 	sensorRec;
	static RMGlobalData.ENUM_SENSOR_TYPE sensorType;

	RMSensorDeviceRecord sensorDeviceRec;

	ProgressBar		animatorLoadingData;
		
	GregorianCalendar xmlDataUpdateTime;
	boolean loadXMLFromMemory;
	
    public Date dateMeasurementStart;
    public Date dateMeasurementStartStartOfDay;
    public Date dateMeasurementStop;
    public Date dateRangeStart;
    public Date dateRangeStop;
    public TextView labelFrom;
    public TextView labelDateFrom;
    public TextView labelTo;
    public TextView labelDateTo;
    /**
     * Preset values for the two picker dialogs; the month is zero-based as Calendar.MONTH and
     * DatePicker report it.
     */
    private int selectedYearFrom;
	private int selectedMonthFrom;
	private int selectedDayFrom;
    private int selectedYearTo;
	private int selectedMonthTo;
	private int selectedDayTo;
    /**
     * createDatePickerDialog handles only these two IDs; any other leaves its dialog null and
     * show() throws.
     */
    static final int DATE_DIALOG_ID_FROM = 0;
    static final int DATE_DIALOG_ID_TO = 1;

	TextView 		infoTxt;
    String 			strInfo;
    
    /**
     * The order matters: views, sensorRec and arrayMeasurementRecords must all be set before
     * initViewController, which reads the sensor ID, the records and the date labels.
     */
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        ownContext = this;
        GlobalData = (RMGlobalData) getApplicationContext();
        GlobalData.setGlobalFontScale(this);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        setContentView(R.layout.rm_rainsensor_summary_viewcontroller);
                
        GlobalData.setKeepScreenOn(this);

		View statusBarView = this.findViewById(R.id.RMRainSensorSummary_Main_Layout2);
		statusBar = new RMStatusBar(this, statusBarView, 0);

		linearLayoutMain = (LinearLayout) findViewById (R.id.RMRainSensorSummary_Main_Layout);
		GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);
        
		statusBar.leftButton.setOnClickListener(BackListener);
		statusBar.layoutBack.setOnClickListener(BackListener);
		statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
		statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
        		
        animatorLoadingData = (ProgressBar) findViewById (R.id.RMRainSensorSummary_ProgressBar);        
        // Keeps the progress bar hidden until loadPage starts a load; only startAnimator shows it
        // again.
        stopAnimator();
        
		tableEvents = (ListView) findViewById(R.id.RMRainSensorSummary_ListView);        
        infoTxt = (TextView) findViewById(R.id.RMRainSensorSummary_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        
        infoTxt.setText("Start ...");
        // updateDebugRange still fills the info text; the setting decides only whether it is
        // visible.
        if (!GlobalData.setting_show_debug_info)
        {
        	infoTxt.setVisibility(View.GONE);
        }
        
        infoTxt.setTextColor(getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
        infoTxt.setBackgroundColor(Color.WHITE);
                
        labelFrom = (TextView)findViewById(R.id.RMRainSensorSummary_Label_From);
        labelDateFrom = (TextView)findViewById(R.id.RMRainSensorSummary_Label_DateFrom);
        labelTo = (TextView)findViewById(R.id.RMRainSensorSummary_Label_To);
        labelDateTo = (TextView)findViewById(R.id.RMRainSensorSummary_Label_DateTo);
        
        Intent intent = getIntent();        
        // Both extras are required: getExtras() returns null when the intent carries none, and
        // sensorDashboardIndex must be a valid index into GlobalData.arrayDashBoard.
        sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");        
        sensorRec = (RMScannedSensorRecord)intent.getExtras().getSerializable("sensorRec");
		sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        arrayMeasurementRecords = sensorDeviceRec.measurementsRainSensor;
	    	    
	    // Receives the outcome of GlobalData.loadAlerts under the data key "message": "done"
	    // rebuilds the screen and sets markerUpdateAlerts to 2, while any other text or a missing
	    // key shows an error page with code 0401 or 0402 and sets the marker to 3.
	    receiveHandler = new Handler() 
	    {	        
	        public void handleMessage(Message msgFromRequester) 
	        {
	        	if (receiveHandler == null)
	        		return;
	        	
	            // The progress bar is hidden first, so it disappears on success and on error
	            // alike.
	            stopAnimator();

	        	RMGlobalData myGlobalData = ((RMGlobalData)getApplicationContext());
	        		        	
	            Bundle receivedBundle = msgFromRequester.getData();
	            String errText = receivedBundle.getString("message");
	            
	            if (errText != null)
	            {            	
	            	if (errText.equals("done"))
	            	{
	            		// handleLoadedData only checks the size of GlobalData.arrayAlerts; the
	            		// rows themselves are rebuilt from arrayMeasurementRecords by
	            		// buildDynamicGUIElements.
	            		handleLoadedData(myGlobalData.arrayAlerts);
	            		buildDynamicGUIElements();
	 	                myGlobalData.markerUpdateAlerts = 2;
	            	}
	            	else
	            	{	            		
	            		updateListView();
	                	myGlobalData.markerUpdateAlerts = 3;
						myGlobalData.showErrorPage(false, "<BR>" + errText + " (0401)", ownContext);	                	
	            	}
	            }
	            else
	            {
	                myGlobalData.markerUpdateAlerts = 3;	            	
					myGlobalData.showErrorPage(false, "<BR>" + errText + " (0402)", ownContext);
	            }
	        }
	    };

	    initViewController();
    }
    
    /**
     * Closes the screen; the range saved in GlobalData stays for the next visit.
     */
    View.OnClickListener BackListener = new View.OnClickListener() 
    {
    	public void onClick(View v) 
    	{
    		finish();
    	}
    };

    View.OnClickListener ReloadListener = new View.OnClickListener() 
    {
    	public void onClick(View v) 
    	{
    		loadPage(true);
    	}
    };

    /**
     * Sets up the display-only list, labels and per-type arrays, then the date range and the
     * timer. The date label listeners must be attached before initDatePicker, because it removes
     * them again when there are no measurements.
     */
    public void initViewController()
    {   
        strInfo = NSLocalizedString(R.string.ALERTS_01);

        // Deactivate Listview and fix Items
		tableEvents = GlobalData.globalTheme.getTableBackgroundImage(tableEvents, this);
		// Divider, choice mode, clickability and selector together make the list display-only,
		// with no dividers or selection feedback.
		tableEvents.setDivider(null);
		tableEvents.setDividerHeight(0);
		tableEvents.setScrollingCacheEnabled(false);
		tableEvents.setCacheColorHint(Color.TRANSPARENT);
		tableEvents.setChoiceMode(ListView.CHOICE_MODE_NONE);
		tableEvents.setClickable(false);
		tableEvents.setSelector(R.drawable.rm_list_selector_none);
        
        //########## SET TEXT COLOR ##########        
		int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);
        
		labelFrom.setText(NSLocalizedString(R.string.RAIN_SUMMARY_02));
		labelDateFrom.setText("");
		labelTo.setText(NSLocalizedString(R.string.RAIN_SUMMARY_03));
		labelDateTo.setText("");
        labelDateFrom.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                createDatePickerDialog(DATE_DIALOG_ID_FROM);
			}
		});
        labelDateTo.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
            {
                createDatePickerDialog(DATE_DIALOG_ID_TO);
			}
		});

        
        // The sensor type, and with it the unit and image arrays, comes from the ID string in the
        // intent's sensorRec.
        sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
		arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
		arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
		
		// Six localized row descriptions; buildItemApdater makes one numbered row per entry.
		arrayDescriptionsStr = new ArrayList<String>();
		arrayDescriptionsStr.add(NSLocalizedString(R.string.RAIN_SUMMARY_04));
		arrayDescriptionsStr.add(NSLocalizedString(R.string.RAIN_SUMMARY_05));
		arrayDescriptionsStr.add(NSLocalizedString(R.string.RAIN_SUMMARY_06));
		arrayDescriptionsStr.add(NSLocalizedString(R.string.RAIN_SUMMARY_07));
		arrayDescriptionsStr.add(NSLocalizedString(R.string.RAIN_SUMMARY_08));
		arrayDescriptionsStr.add(NSLocalizedString(R.string.RAIN_SUMMARY_09));
		    	
		dataReloaded = false;
		alertVisible = false;
		
		initDatePicker();
		
   		linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

    	// Created on the main thread, so the runnables posted from the timer thread run
    	// cyclicUpdateTimer on the UI thread, where views may be touched.
    	final Handler handler = new Handler();
		timer = new Timer(false);
		TimerTask refreshGrid = new TimerTask() 
		{
			public void run() 
			{
				handler.post(new Runnable() 
				{
					public void run() 
					{
						cyclicUpdateTimer();
					}
	            });
			}
	    };
	  	    
       	// Runs every 500 ms from now on; this timer is cancelled in onDestroy.
       	timer.schedule(refreshGrid, 0, 500);
    }
    
    /**
     * Opens the From or To picker with the stored day preselected. Both pickers start at the day
     * of the first measurement; From ends at dateRangeStop and To at the last-seen time.
     * dateMeasurementStartStartOfDay must be set, which holds because initDatePicker removes the
     * label listeners when there are no records.
     */
    void createDatePickerDialog(int id)
    {
    	Dialog myRMDatePickupDialog = null;
		 
		switch (id) 
		{
		case DATE_DIALOG_ID_FROM:
			// DASHBOARD_FULL_BG_COLOR only picks the light Holo theme; range, preset day and
			// listener are the same in both branches.
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
			{
				myRMDatePickupDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, mDateSetListenerFrom, selectedYearFrom, selectedMonthFrom, selectedDayFrom);
			}
			else
			{
				myRMDatePickupDialog = new DatePickerDialog(this, mDateSetListenerFrom, selectedYearFrom, selectedMonthFrom, selectedDayFrom);
			}			
			DatePickerDialog mDialogFrom = (DatePickerDialog) myRMDatePickupDialog;
			DatePicker picInRangeFrom = mDialogFrom.getDatePicker();
		    picInRangeFrom.setMinDate(dateMeasurementStartStartOfDay.getTime());
		    picInRangeFrom.setMaxDate(dateRangeStop.getTime());
			break;
		case DATE_DIALOG_ID_TO:
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
			{
				myRMDatePickupDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, mDateSetListenerTo, selectedYearTo, selectedMonthTo, selectedDayTo);
			}
			else
			{
				myRMDatePickupDialog = new DatePickerDialog(this, mDateSetListenerTo, selectedYearTo, selectedMonthTo, selectedDayTo);
			}
			DatePickerDialog mDialogTo = (DatePickerDialog) myRMDatePickupDialog;		    
		    DatePicker picInRangeTo = mDialogTo.getDatePicker();
		    picInRangeTo.setMinDate(dateMeasurementStartStartOfDay.getTime());
		    picInRangeTo.setMaxDate(dateMeasurementStop.getTime());
			break;
		}
		
		myRMDatePickupDialog.show();
		
		
		RMDatePickerBuilder datePickerHelper = new RMDatePickerBuilder();
    	datePickerHelper.setRMDatePickerButtonGUI(this, (DatePickerDialog) myRMDatePickupDialog);
    }
    
    /**
     * Derives the initial range from GlobalData's saved start and stop when set, otherwise from
     * the first measurement and the device's lastseen time. It writes utcRangeStart/utcRangeStop,
     * the picker Y/M/D presets and both labels.
     */
    void initDatePicker()
    {
	    RMRainSensorMeasurementRecord firstRecord;    	
    	if (arrayMeasurementRecords.size() > 0)
	    {
    		firstRecord = arrayMeasurementRecords.get(0);        		    	
	    	// ts and lastseen are in seconds and Date takes milliseconds, hence * 1000L; ts 1000
	    	// gives Date(1000000).
	    	dateMeasurementStart = new Date(firstRecord.ts * 1000L);
	    	dateMeasurementStartStartOfDay = GlobalData.RMsetDate(dateMeasurementStart, 0, 0, 0);
	    	dateMeasurementStop = new Date(sensorDeviceRec.lastseen * 1000L);
	    }
	    else
	    {
	    	// With no records both bounds fall back to now and the labels stop reacting to taps,
	    	// so createDatePickerDialog never runs with dateMeasurementStartStartOfDay unset.
	    	dateMeasurementStart = new Date();
	    	dateMeasurementStop = new Date();

	    	labelDateFrom.setOnClickListener(null);
	    	labelDateTo.setOnClickListener(null);
	    }
		
	    // GlobalData keeps the range picked earlier, so reopening the screen restores it instead
	    // of resetting to the full measurement span.
	    if (GlobalData.rainSensorStartDate != null)
	    {
	    	dateRangeStart = GlobalData.rainSensorStartDate;
	    }
	    else
	    {
	    	dateRangeStart = dateMeasurementStart;
	    }
	    
	    if (GlobalData.rainSensorStopDate != null)
	    {
	    	dateRangeStop = GlobalData.rainSensorStopDate;
	    }
	    else
	    {
	    	dateRangeStop = dateMeasurementStop;
	    }
	    
	    // The picker presets are read in the default time zone from the dates after RMsetDate.
	    Calendar now = Calendar.getInstance();
	    
	    Date startOfRange = GlobalData.RMsetDate(dateRangeStart, 0, 0, 0);
	    utcRangeStart = startOfRange.getTime() / 1000;
	    now.setTime(startOfRange);
	    selectedYearFrom = now.get(Calendar.YEAR);
	    selectedMonthFrom = now.get(Calendar.MONTH);
	    selectedDayFrom = now.get(Calendar.DAY_OF_MONTH);

	    Date endOfRange = GlobalData.RMsetDate(dateRangeStop, 23, 59, 0);
	    utcRangeStop = endOfRange.getTime() / 1000;
	    now.setTime(endOfRange);
	    selectedYearTo = now.get(Calendar.YEAR);
	    selectedMonthTo = now.get(Calendar.MONTH);
	    selectedDayTo = now.get(Calendar.DAY_OF_MONTH);
	    
		String dateString;
		
		// The labels use the range dates before RMsetDate, while utcRangeStart/utcRangeStop hold
		// the adjusted ones.
		dateString = GlobalData.RMgetDateStringFromGlobalSettings(dateRangeStart.getTime() / 1000);
		labelDateFrom.setText(dateString);
		dateString = GlobalData.RMgetDateStringFromGlobalSettings(dateRangeStop.getTime() / 1000);
		labelDateTo.setText(dateString);
    }
    
    /**
     * Each picker dialog reports through its own listener to its own update method.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListenerFrom = new DatePickerDialog.OnDateSetListener() 
    {
        public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) 
        {
            updateMeasurementsFrom(year, monthOfYear, dayOfMonth);
        }
    };
    
    private DatePickerDialog.OnDateSetListener mDateSetListenerTo = new DatePickerDialog.OnDateSetListener() 
    {
        public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) 
        {
            updateMeasurementsTo(year, monthOfYear, dayOfMonth);
        }
    };
    
    /**
     * Applies a new From day: getDateFromYMD builds it, RMsetDate(0, 0, 0) adjusts it, and it is
     * stored in utcRangeStart, dateRangeStart and GlobalData before the screen is rebuilt.
     */
    void updateMeasurementsFrom(int year, int monthOfYear, int dayOfMonth)
    {
    	selectedYearFrom = year;
    	selectedMonthFrom = monthOfYear;
    	selectedDayFrom = dayOfMonth;
        Date pickedDate = getDateFromYMD(year, monthOfYear, dayOfMonth);
        
        pickedDate = GlobalData.RMsetDate(pickedDate, 0, 0, 0);
        utcRangeStart = pickedDate.getTime() / 1000;
        dateRangeStart = pickedDate;
        
	     // zasave to globals 
	    GlobalData.rainSensorStartDate = pickedDate;
	    
	    // Keeps start <= stop: when the new start lies after the stop, the stop moves to the
	    // picked day via RMsetDate with 23, 59, 59 and the To preset follows; picking day N+2
	    // while To is day N makes both day N+2.
	    if (utcRangeStart > utcRangeStop)
	    {
	    	utcRangeStop = utcRangeStart;
	    	dateRangeStop = GlobalData.RMsetDate(pickedDate, 23, 59, 59);
	    	utcRangeStop = dateRangeStop.getTime() / 1000; 

	    	GlobalData.rainSensorStopDate = dateRangeStop;

	    	selectedYearTo = selectedYearFrom;
	    	selectedMonthTo = selectedMonthFrom;
	    	selectedDayTo = selectedDayFrom;	    	
	    }
	    
		String dateString;
		
		// Both labels are refreshed from the utc values, so they show any adjustment made just
		// above.
		dateString = GlobalData.RMgetDateStringFromGlobalSettings(utcRangeStart);
		labelDateFrom.setText(dateString);
		dateString = GlobalData.RMgetDateStringFromGlobalSettings(utcRangeStop);
		labelDateTo.setText(dateString);

	     // refresh on screen data
    	buildDynamicGUIElements();
    }

    /**
     * Applies a new To day the same way as updateMeasurementsFrom, using RMsetDate with 23, 59, 0
     * for the stop.
     */
    void updateMeasurementsTo(int year, int monthOfYear, int dayOfMonth)
    {
    	selectedYearTo = year;
    	selectedMonthTo = monthOfYear;
    	selectedDayTo = dayOfMonth;
        Date pickedDate = getDateFromYMD(year,monthOfYear,dayOfMonth);
        pickedDate = GlobalData.RMsetDate(pickedDate, 23, 59, 0);
        
        utcRangeStop = pickedDate.getTime() / 1000;
        dateRangeStop = pickedDate;
        
     // zasave to globals 
	    GlobalData.rainSensorStopDate = pickedDate;
	    
	    // When the new stop lies before the start, the start moves onto the picked day and the
	    // From preset follows, so the range never ends before it begins.
	    if (utcRangeStop < utcRangeStart)
	    {
	    	utcRangeStart = utcRangeStop;
	    	dateRangeStart = GlobalData.RMsetDate(pickedDate, 0, 0, 0);
	    	utcRangeStart = dateRangeStart.getTime() / 1000;

	    	GlobalData.rainSensorStartDate = dateRangeStart;

	    	selectedYearFrom = selectedYearTo;
	    	selectedMonthFrom = selectedMonthTo;
	    	selectedDayFrom = selectedDayTo;
	    }

		String dateString;
		
		dateString = GlobalData.RMgetDateStringFromGlobalSettings(utcRangeStop);
		labelDateTo.setText(dateString);
		dateString = GlobalData.RMgetDateStringFromGlobalSettings(utcRangeStart);
		labelDateFrom.setText(dateString);

    	// refresh on screen data
    	buildDynamicGUIElements();
    }

    /**
     * Returns midnight GMT of the given year, zero-based month and day. The fields are set first
     * and the zone switched afterwards; because the time is only computed in getTimeInMillis, the
     * fields are read as GMT with zero offsets.
     */
    Date getDateFromYMD(int year,int month, int day)
    {
        Calendar calendar = Calendar.getInstance();
        
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // interpret the date in GMT without offsets
        calendar.setTimeZone(TimeZone.getTimeZone("gmt"));
        calendar.set(Calendar.DST_OFFSET, 0);
        calendar.set(Calendar.ZONE_OFFSET, 0);
        
    	Date date = new Date(calendar.getTimeInMillis());
        
        return date;
    }
    
    /**
     * Shows the range and its length in days, rounding a partial day up. A span of 86340 s is 0
     * full days plus a remainder, so 1 day; 172740 s gives 1 plus a remainder, so 2; exactly 86400
     * s stays 1.
     */
    void updateDebugRange()
    {
    	String tsStart = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcRangeStart);
    	String tsStop = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcRangeStop);
    	
    	long numDaysX = ((utcRangeStop - utcRangeStart) / 86400);
    	
    	long delta = (utcRangeStop - utcRangeStart);
    	long range = numDaysX * 86400;

    	// add one day
    	if (delta > range)
    		numDaysX++;
    	
   		String rangeString = String.format("%s - %s (%d days)", tsStart, tsStop, numDaysX);
   		infoTxt.setText(rangeString);   		
    }
    
    void handleLoadedData(ArrayList<?> loadedData)
    {
    	int Count = loadedData.size();
    	if (Count == 0)
    	{
    		return;
    	}
    }
    
    /**
     * Runs each time the screen becomes visible, so title, list and debug range follow the current
     * static range and data.
     */
    public void onStart() 
    {
        super.onStart();
        
        statusBar.title.setText(R.string.RAIN_SUMMARY_01);
	    
	    buildDynamicGUIElements();
    }

    /**
     * When the app comes back from the background and the dashboard setting is on, the screen
     * closes and leaves applicationWasInBackground set; otherwise the flag is cleared here.
     */
    public void onResume() 
    {
        super.onResume();
        
    	String logString = String.format("%s %s", "Rain Summary", sensorRec.sensorID);
    	GlobalData.FALogScreenName(this, logString);

        dataReloaded = false;

        if (GlobalData.applicationWasInBackground == true)
        {
        	if (GlobalData.setting_always_start_with_dashboard)
			{
				finish();
			}
        	else
        	{
        		GlobalData.applicationWasInBackground = false;
        	}
        }
    }
	
    @Override
    public void onDestroy() 
    {
    	// Cancelling stops further 500 ms ticks; timer is null only if initViewController never
    	// ran.
    	if (timer != null)
    		timer.cancel();
    	super.onDestroy();
    }

    /**
     * Turns row view v yellow and the previously highlighted one white, records pos for
     * getselectedRow and redraws the list so rows can read the new selection.
     */
    void ClickShow(View v, int pos)
    {
    	RMDbgLog.i("RMINFO", "Alerts: onItemClick selected: " + pos);

    	if ((currentSelectedView != null) && (currentSelectedView != v)) 
    	{
    		currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_WHITE));
    	} 
        
		currentSelectedView = v;
    	currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_YELLOW));
        
    	selectedRowSensorDetail = pos;
    	 
        tableEvents.invalidateViews();        
    }
   
    /**
     * Once GlobalData's settings task reports FINISHED, markerUpdateAlerts is forced to 2.
     */
    void updateLoadingInfo()
    {
		if (GlobalData.taskSensorUpdateSettings != null)
		{
			if (GlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED)
			{
		    	if (GlobalData.markerUpdateAlerts != 2)
		    	{
		    		GlobalData.markerUpdateAlerts = 2;
		    	}
			}
		}
    }
    
    /**
     * Setting the adapter again makes the list rebind every row from the current data.
     */
    void updateListView()
    {
    	RMDbgLog.i("RMINFO", "Alerts: updateListView ...");    	
		tableEvents.setAdapter(eventAdapter);  
    }
    
    /**
     * A new adapter is built first, then attached, and the debug range text is refreshed last.
     */
    void buildDynamicGUIElements()
    {
    	RMDbgLog.i("RMINFO", "Alerts: buildDynamicGUIElements");
		buildItemApdater();    	    	
        updateListView();
        updateDebugRange();
    }
    
    //**************************************************************************	
	//* ->buildItemApdater     	
	//**************************************************************************	
	public void buildItemApdater()
	{
        // Each row gets its one-based number as text, so six descriptions give {"1", ..., "6"} for
        // the rm_rainsensor_summary_cell layout.
        int Count = arrayDescriptionsStr.size();
		String stringArray[] = new String[Count];

		for (int i = 0; i < Count; i++)
		{
			stringArray[i] = Integer.toString(i + 1); 			
		}

		eventAdapter = new RMRainSensorSummaryCell(this, R.layout.rm_rainsensor_summary_cell, stringArray);		
	}    
    
    /**
     * Called on every 500 ms tick whether or not the screen is in front; only the active check
     * below decides whether push messages are verified.
     */
    void cyclicUpdateTimer()
    {
    	// Check if Activity is visible ...
    	if (GlobalData.activeViewController == this)
    	{
    		GlobalData.verifyPushMessages(this);       		    		
    	}
    }    
        
    private String NSLocalizedString(int nID)
    {
        return getResources().getString(nID);
    }

	// Only for table view
	public static int getselectedRow()
	{
		return selectedRowSensorDetail;
	}	
	
	/**
	 * index must lie between 0 and getNrOfMeasurementRecords() - 1, or ArrayList.get throws.
	 */
	public static RMRainSensorMeasurementRecord getRainSensorMeasurementRecord(int index)
	{
		RMRainSensorMeasurementRecord rec = arrayMeasurementRecords.get(index);
		
		return rec;
	}

	public static ArrayList<String> getArrayUnitsStr()
	{
		return arrayUnitsStr;
	}
	
	public static ArrayList<String> getArrayImagesStr()
	{
		return arrayImagesStr;
	}
	
	public static ArrayList<String> getArrayDescriptionsStr()
	{
		return arrayDescriptionsStr;
	}

	/**
	 * Throws NullPointerException if called before any instance ran onCreate, since the list field
	 * is unset until then.
	 */
	public static int getNrOfMeasurementRecords()
	{
		return arrayMeasurementRecords.size();
	}
	
	public static RMGlobalData.ENUM_SENSOR_TYPE getSensorType()
	{
		return sensorType;
	}

	//***************************************************************
	//** TOOLS
	//***************************************************************
	
	public static long getTotalRainInRange(long utcFrom, long utcTo)
	{
		// Sums the positive rf values of records with utcFrom <= ts <= utcTo and stops at the
		// first record past utcTo. Records (ts 10, rf 2), (30, 5), (40, 1) with range 15..35 give
		// 5, and the record at 40 ends the loop.
		long totalRainfall = 0;

		for (RMRainSensorMeasurementRecord rec: arrayMeasurementRecords)
		{
			if ((rec.ts < utcFrom) || (rec.ts > utcTo))
			{
				if (rec.ts > utcTo)
				{
					break;
				}
			}
			else
			{
				if (rec.rf > 0)
				{
					totalRainfall += rec.rf;
				}
			}
		}
		
		return totalRainfall;
	}
	
	//**************************************************************************	
	//* ->filterData
	//**************************************************************************	
	public static long filterData(long hourStep, long tsStart, long tsStop)
	{
    	// Counts how many hourStep-hour buckets from tsStart to tsStop hold rain; the buckets are
    	// local to this call and only their count is returned.
    	ArrayList<RMRainSensorMeasurementRecord> arrayFiltertMeasurementRecords;
    	long nrOfRangeRecordsWithValues;
   
		arrayFiltertMeasurementRecords = new ArrayList<RMRainSensorMeasurementRecord>();

		for (RMRainSensorMeasurementRecord rec: arrayMeasurementRecords)
		{
			if ((rec.ts < tsStart) || (rec.ts > tsStop))
			{
				continue;
			}
			
			RMRainSensorMeasurementRecord addRecord = new RMRainSensorMeasurementRecord();
			addRecord.copyData(rec);
	        arrayFiltertMeasurementRecords.add(addRecord);				
		}
		
		// No records in range gives 0 before any bucket is built; hourStep 0 also gives 0 because
		// no buckets are made.
		if (arrayFiltertMeasurementRecords.size() == 0)
		{
			return 0;
		}	

		// Sorted by the record type's own ordering; the bucket pass below expects ascending ts.
		Collections.sort(arrayFiltertMeasurementRecords);
		
		ArrayList<RMRainSensorMeasurementRecord> arrayFiltertMeasurementRecordsSorted = new ArrayList<RMRainSensorMeasurementRecord>(arrayFiltertMeasurementRecords);
		
		// Steps are in hours
		long range = hourStep * 60 * 60;
		

		TimeZone tz = TimeZone.getDefault();
		long roundingValue = 0;

		// Build Ranges for precessing and calculation
    	ArrayList<RMRainSensorRangeRecord> arrayDateRangeRecords;

    	arrayDateRangeRecords = new ArrayList<RMRainSensorRangeRecord>();

    	// only if step is not zero
		if (hourStep != 0) 
		{
	    	// A bucket spans start to start + range - 1, and the loop runs while the start is <=
	    	// tsStop, so the last bucket can reach past tsStop. With hourStep 1, tsStart 0 and
	    	// tsStop 7200 the buckets are 0-3599, 3600-7199 and 7200-10799.
	    	while(tsStart <= tsStop)
	    	{
	    		RMRainSensorRangeRecord rangeRec = new RMRainSensorRangeRecord();
	    		
	    		rangeRec.tsStart = tsStart;

				if ((GlobalData.setting_GUI_use_local_time) && (tz.inDaylightTime(new Date(tsStart))))
				{				    		
					roundingValue = tz.getOffset(tsStart);
				}
				else
				{
					roundingValue = 0;
				}

	    		tsStart = tsStart + range;

	    		// With local time on, each bound's value is the zone offset while in daylight time
	    		// and 0 otherwise; when the values at the old and new start differ, the new start
	    		// is moved by their difference.
	    		if (GlobalData.setting_GUI_use_local_time)
				{				        			    	
		        	long newRounding = 0;
    				if (tz.inDaylightTime(new Date(tsStart)))
    				{					        		
    					newRounding = tz.getOffset(tsStart);
    				}

					if (newRounding != roundingValue) 
					{
						tsStart = tsStart + (roundingValue - newRounding);
					}			    	
				}

	    		rangeRec.tsStop = tsStart;
	    		rangeRec.tsStop = rangeRec.tsStop - 1;

	    		arrayDateRangeRecords.add(rangeRec);	    	
	    	}
	    	
	    	// now create value for each range with range has value
	    	int listPos = 0;
	    	for (Object rangeObject: arrayDateRangeRecords)
	    	{
	    		RMRainSensorRangeRecord rangeRec = (RMRainSensorRangeRecord)(rangeObject);
	    		
	    		long rangeRecRf = 0;
				float sumValue = 0;	    		
	    		for (int i = listPos; i < arrayFiltertMeasurementRecordsSorted.size(); i++)
				{
	    			RMRainSensorMeasurementRecord rec = arrayFiltertMeasurementRecordsSorted.get(i);
					
					// all values are in ascending time order
	    			if (rec.ts < rangeRec.tsStop)
	    			{
						rangeRecRf = rec.rf;
	    				sumValue = sumValue + rangeRecRf; 
	    				listPos = i + 1;
	    			}
	    			else
	    			{
	    				break;
	    			}
				}    			
    			// The float sum is truncated to a whole number.
    			rangeRec.v = (long)(sumValue);	    		
	    	}		    	
		}

    	// Now calc nrOfRecords with values
    	nrOfRangeRecordsWithValues = 0;
    	for (Object rangeObject: arrayDateRangeRecords)
    	{
    		RMRainSensorRangeRecord rangeRec = (RMRainSensorRangeRecord)(rangeObject);

    		if (rangeRec.v != 0)
    		{
    			nrOfRangeRecordsWithValues++;
    		}
    	}
    	
		return nrOfRangeRecordsWithValues;
	}

	/**
	 * Second result of getLongestRainTime and getMinimumTickTimeForAllData: the start time of what
	 * they found. Each call overwrites it, so read it right after the call.
	 */
	public static long retValueAtTime;
	/**
	 * Finds the longest rain spell in utcFrom..utcTo, in seconds. Records with rf > 0 are sorted
	 * and grouped while each follows the previous one by at most 120 minutes (7200 s). A spell
	 * needs at least two records and lasts from its first to its last ts.
	 */
	static long getLongestRainTime(long utcFrom, long utcTo)
	{
		long longestSpellSeconds = 0;
		long lastTs = 0;

    	ArrayList<RMRainSensorMeasurementRecord> arrayFiltertMeasurementRecords;

    	arrayFiltertMeasurementRecords = new ArrayList<RMRainSensorMeasurementRecord>();

		for (RMRainSensorMeasurementRecord rec: arrayMeasurementRecords)
		{
			if ((rec.ts < utcFrom) || (rec.ts > utcTo))
			{
				continue;
			}
			
			if (rec.rf > 0)
			{
				RMRainSensorMeasurementRecord addRecord = new RMRainSensorMeasurementRecord();
				addRecord.copyData(rec);
		        arrayFiltertMeasurementRecords.add(addRecord);
			}
		}
		
		// With no rainy record in range it returns 0 and leaves retValueAtTime untouched; a single
		// record gives 0 with retValueAtTime 0.
		if (arrayFiltertMeasurementRecords.size() == 0)
		{
			return 0;
		}
		
		Collections.sort(arrayFiltertMeasurementRecords);
		
		ArrayList<RMRainSensorMeasurementRecord> arrayFiltertMeasurementRecordsSorted = new ArrayList<RMRainSensorMeasurementRecord>(arrayFiltertMeasurementRecords);
		ArrayList<RMRainSensorRangeRecord> arrayResultRangeRecords = new ArrayList<RMRainSensorRangeRecord>();
		
		RMRainSensorMeasurementRecord firstRecord = arrayFiltertMeasurementRecordsSorted.get(0);		
		long tsStartrain = firstRecord.ts;
		long tsStoprain = firstRecord.ts;
		long tsLimitRain = firstRecord.ts + 120 * 60;
		int summedUp = 1;
		
		// Records at 1000, 4600, 8000, 21000, 22000: 21000 exceeds 8000 + 7200 = 15200 and closes
		// spell 1000-8000 (7000 s). 21000-22000 (1000 s) is stored as the last item, so 7000 is
		// returned with retValueAtTime 1000.
		for (int x = 1; x < arrayFiltertMeasurementRecordsSorted.size(); x++)
		{
			firstRecord = arrayFiltertMeasurementRecordsSorted.get(x);
			if (firstRecord.ts > tsLimitRain)
			{				
				if (summedUp > 1)
				{					
					RMRainSensorRangeRecord rangeRecord = new RMRainSensorRangeRecord();				
					rangeRecord.tsStart = tsStartrain;
					rangeRecord.tsStop = tsStoprain;
					// v holds the spell length in seconds.
					rangeRecord.v = rangeRecord.tsStop - rangeRecord.tsStart;

					arrayResultRangeRecords.add(rangeRecord);
				}				

				tsStartrain = firstRecord.ts;
				tsStoprain = firstRecord.ts;
				tsLimitRain = tsStartrain + 120 * 60;
				summedUp = 1;
				continue;
			}
			else
			{
				tsStoprain = firstRecord.ts;
				tsLimitRain = firstRecord.ts + 120 * 60;
				summedUp++;				
				
				// last item
				if (x == (arrayFiltertMeasurementRecordsSorted.size() - 1))
				{
					if (summedUp > 1)
					{					
						RMRainSensorRangeRecord rangeRecord = new RMRainSensorRangeRecord();				
						rangeRecord.tsStart = tsStartrain;
						rangeRecord.tsStop = tsStoprain;
						rangeRecord.v = rangeRecord.tsStop - rangeRecord.tsStart;

						arrayResultRangeRecords.add(rangeRecord);
					}				
				}
			}
		}

		// get max range
		if (arrayResultRangeRecords.size() > 0)
		{
			RMRainSensorRangeRecord refRec = (RMRainSensorRangeRecord) arrayResultRangeRecords.get(0);
			longestSpellSeconds = refRec.v;
			lastTs = refRec.tsStart;

			for (Object rangeObject: arrayResultRangeRecords)
			{
				RMRainSensorRangeRecord rangeRec = (RMRainSensorRangeRecord) rangeObject;

				
				// The strict comparison keeps the earliest of equally long spells.
				if (rangeRec.v > longestSpellSeconds)
				{					
					longestSpellSeconds = rangeRec.v;
					lastTs = rangeRec.tsStart;
				}
			}
		}
		
		// A zero-length result reports time 0.
		if (longestSpellSeconds == 0)
		{
			lastTs = 0;
		}
		
		retValueAtTime = lastTs;
		
		return longestSpellSeconds;
	}
	
	
	/**
	 * Finds the shortest time per rf step between neighbouring records that both lie in
	 * utcFrom..utcTo, using the difference of their rf values. The result is in hours;
	 * retValueAtTime gets the earlier ts of the winning pair.
	 */
	public static float getMinimumTickTimeForAllData(long utcFrom, long utcTo)
	{
		int summedUp = 0;
		long tsStartrain = 0;
		// Start value when no pair qualifies; the result is then this number divided by 3600 and
		// retValueAtTime is 0.
		float minimumTickTimeForAllData = 10000000000.0f;
		
		// Stops one short of the end so x + 1 stays a valid index; an empty or one-element list
		// skips the loop.
		for(int x=0; x < (arrayMeasurementRecords.size() - 1); x++)
		{
			long ts1 = 0;
			long rf1 = 0;
			long rainfall = 0;
			long timeDelta = 0;
			
			RMRainSensorMeasurementRecord rec = arrayMeasurementRecords.get(x);
			ts1 = rec.ts;
			rf1 = rec.rf;
			
			rec = arrayMeasurementRecords.get(x + 1);
			
			// The walk ends once the later record is past utcTo, which relies on ascending ts.
			if (rec.ts > utcTo)
			{
				break;
			}			
			
			if ((ts1 > utcTo) || (ts1 < utcFrom))
			{
				continue;
			}
			
			if ((rec.ts > utcTo) || (rec.ts < utcFrom))
			{
				continue;
			}
			
			// A pair at ts 1000 and 1600 with rf 10 and 14 gives rainfall 4 and timeDelta 600, so
			// a tick of 150 s, returned as 150 / 3600, about 0.0417 h.
			rainfall = rec.rf - rf1;
			timeDelta = rec.ts - ts1;
			
			if (rainfall == 0)
			{
				continue;
			}

			// This is long division, truncated before the float conversion: 700 s for an rf change
			// of 3 gives 233, not 233.33.
			float tick = timeDelta / rainfall;
				
			// The first qualifying pair sets the minimum; later pairs replace it only when
			// strictly smaller.
			if (summedUp++ == 0)
			{
				tsStartrain = ts1;
				minimumTickTimeForAllData = tick;
			}
			else
			{
				if (tick < minimumTickTimeForAllData)
				{
					tsStartrain = ts1;
					minimumTickTimeForAllData = tick;
				}
			}
		}
				
		// in hours/tick
		minimumTickTimeForAllData = minimumTickTimeForAllData / 3600.0f;
		
		retValueAtTime = tsStartrain;
		
		return minimumTickTimeForAllData;
	}
	
	/**
	 * Loads through GlobalData.loadAlerts with a per-sensor file name of the form
	 * RMAlerts_<sensorID>.json; the result arrives at receiveHandler, which hides the progress
	 * bar. The bar is shown only when loadAlerts returns true.
	 */
	public void loadPage(boolean forceRetry)
	{		
		String fileName = String.format("RMAlerts_%s.json", sensorRec.sensorID);
		boolean retValue = GlobalData.loadAlerts(forceRetry, infoTxt, receiveHandler, sensorRec.sensorID, fileName, ownContext);
		
		if (retValue == true)
		{
			startAnimator(); 
		}
	}
	
	/**
	 * Fades the progress bar in over 400 ms and raises it above the list.
	 */
	void startAnimator()
	{		
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
    	animation.setDuration(400);
    	animatorLoadingData.startAnimation(animation);
    	animatorLoadingData.bringToFront();
    	
    	animatorLoadingData.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The null check lets this run even when the progress bar has not been looked up.
	 */
	void stopAnimator()
	{
		if (animatorLoadingData != null)
		{
			animatorLoadingData.clearAnimation();
			animatorLoadingData.setVisibility(View.GONE);			
		}
	}	
}
