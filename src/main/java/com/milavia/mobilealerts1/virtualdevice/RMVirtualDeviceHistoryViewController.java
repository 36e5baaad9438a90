/*
 * Shows a date-filtered table of a virtual device's stored measurements, and lets the user narrow
 * the date window with two date pickers or export it. onCreate reads the dashboard index and
 * scanned sensor record from the intent and takes the full measurement list from the dashboard
 * record. initViewController then styles the views, works out the date bounds and starts a
 * half-second timer. onStart and each picker callback call selectDataForRange to copy the records
 * inside the window into the static processed list, and buildDynamicGUIElements then rebuilds the
 * list adapter. The chosen dates are stored in GlobalData, so a later opening starts with the same
 * window, and static getters expose the processed list and the strings for the sensor type.
 */
package com.milavia.mobilealerts1.virtualdevice;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.RMTabhostViewController;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDatePickerBuilder;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.sensor.RMSensorExportViewController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most data fields are static, so they are shared by every instance and hold whatever the most
 * recent onCreate or range selection wrote.
 */
public class RMVirtualDeviceHistoryViewController extends Activity
{
	/**
	 * Row index last passed to ClickShow; it stays -1 until a row is chosen and is returned by
	 * getselectedRow.
	 */
	static int selectedRowSensorDetail=-1;
	public static ArrayList<String> arrayUnitsStr;
	public static ArrayList<String> arrayImagesStr;
	public static ArrayList<String> arrayDescriptionsStr;
	/**
	 * Full measurement list with ts in seconds; the searches in selectDataForRange assume it is in
	 * ascending ts order.
	 */
	public static ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsRising;
	/**
	 * Copies of the records inside the current window; it is null until the first
	 * selectDataForRange, so the adapter builder and the getters must not run before that call.
	 */
	public static ArrayList<RMVirtualDeviceMeasurementRecord> arrayProcessedPseudoMeasurements;
	public ImageView imageFrom;
	public ImageView imageTo;
	public  TextView labelFrom;
	public  TextView labelTo;
	public  TextView labelDateFrom;
	public  TextView labelDateTo;
	
	/**
	 * The dateRange pair is the window the user chose, and the dateMeasurement pair is the span
	 * covered by the data; the date pickers are bounded by both.
	 */
	public  Date dateRangeStart;
	public  Date dateRangeStop;
	public  Date dateMeasurementStart;
	public  Date dateMeasurementStop;
	
	ListView tableEvents;
	
	/**
	 * Window bounds in Unix seconds; initDatePicker replaces these initial values before onStart
	 * first reads them.
	 */
	public static long utcRangeStart=1335996000;
	public static long utcRangeStop=1422745140;
	
	public static ArrayList<String> arrayFormatScrollStr;
	
	public static long retValueAtTime;
	public static RMScannedSensorRecord sensorRec=null;
	/**
	 * Day values preselected in the two pickers; the month is zero-based, as Calendar and
	 * DatePicker use it.
	 */
	private int mYearFrom;
	private int mMonthFrom;
	private int mDayFrom;
	private int mYearTo;
	private int mMonthTo;
	private int mDayTo;
	  
	GregorianCalendar xmlDataUpdateTime;
	String strInfo;
	public static int sensorDashboardIndex;
	
	int WINDMETER_NR_OF_DIRECTIONS=16;
	int WINDMETER_NR_OF_RANGES=6;
	
	float MIN_WIND=(float) 0.3;
	
    public RMVirtualDeviceHistoryCell eventAdapter=null;
    private View currentSelectedView;
    
    RMStatusBar statusBar;
    Context ownContext;
    
    LinearLayout linearLayoutMain;
    boolean alertVisible;
    static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    static RMGlobalData GlobalData;
    /**
     * Flipped by each ClickShow, after which the list redraws its rows.
     */
    public boolean showOutdoorValues=true;
    TextView infoTxt;
	static final int DATE_DIALOG_ID_FROM = 0;
    static final int DATE_DIALOG_ID_TO = 1;
    
    ProgressBar animatorLoadingData;
    /**
     * Non-daemon timer that drives cyclicUpdateTimer; onDestroy cancels it so its thread does not
     * outlive the screen.
     */
    Timer timer;
    
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        ownContext=this;
        GlobalData= (RMGlobalData)this.getApplicationContext();
        GlobalData.setGlobalFontScale(this);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.rm_virtualdevice_history_viewcontroller);
        GlobalData.setKeepScreenOn(this);
        
        View title = findViewById(R.id.RMVirtualDeviceHistory_Main_Layout2);
        statusBar = new RMStatusBar(this,title,0);
        linearLayoutMain=(LinearLayout)findViewById(R.id.RMVirtualDeviceHistory_Main_Layout);
        GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, true);
        
        // The theme call returns the layout, which is stored back so later styling works on the
        // same object.
        linearLayoutMain=GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain,this);
		
		statusBar.leftButton.setOnClickListener(BackListener);
		statusBar.layoutBack.setOnClickListener(BackListener);
		
		
		statusBar.rightButton.setVisibility(View.GONE);
		statusBar.rightButton2.setVisibility(View.VISIBLE);
		statusBar.rightButton2.setText(R.string.EXPORT_13);
		statusBar.rightButton2.setOnClickListener(ExportListener);
		
		animatorLoadingData = (ProgressBar)findViewById(R.id.RMVirtualDeviceHistory_ProgressBar);
		// The progress bar starts hidden.
		stopAnimator();
		
		tableEvents=(ListView)findViewById(R.id.RMVirtualDeviceHistory_ListView);
		infoTxt=(TextView)findViewById(R.id.RMVirtualDeviceHistory_TextInfo);
		infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
		infoTxt.setText("Start ...");
		// The info line shows the range text from updateDebugRange only when the debug setting is
		// on.
		if (GlobalData.setting_show_debug_info==false)
		{
			infoTxt.setVisibility(View.GONE);
		}	
		infoTxt.setTextColor(getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
		infoTxt.setBackgroundColor(Color.WHITE);
		
		labelFrom=(TextView)findViewById(R.id.RMVirtualDeviceHistory_Label_From);
		labelDateFrom=(TextView)findViewById(R.id.RMVirtualDeviceHistory_Label_DateFrom);
		labelTo=(TextView)findViewById(R.id.RMVirtualDeviceHistory_Label_To);
		labelDateTo=(TextView)findViewById(R.id.RMVirtualDeviceHistory_Label_DateTo);
		imageFrom=(ImageView)findViewById(R.id.RMVirtualDeviceHistory_image_PenFrom);
		imageTo=(ImageView)findViewById(R.id.RMVirtualDeviceHistory_image_PenTo);
   	   
   	   Intent intent = getIntent();
       // The intent must carry both extras; the index selects the dashboard record whose
       // measurements are shown.
       sensorDashboardIndex= intent.getExtras().getInt("sensorDashboardIndex");
       sensorRec = (RMScannedSensorRecord) intent.getExtras().getSerializable("sensorRec");
       // An empty list is the default, so a record without measurements gives an empty table;
       // otherwise the dashboard's own list instance is used.
       arrayPseudoMeasurementsRising = new  ArrayList<RMVirtualDeviceMeasurementRecord>();
	   sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
	   if (sensorDeviceRec.measurementsVirtualDevice!=null)
	   {
		   arrayPseudoMeasurementsRising=sensorDeviceRec.measurementsVirtualDevice;
	   }
       // Runs after sensorDeviceRec and the measurement list are set, because initDatePicker reads
       // both.
       initViewController();
      
    }
	RMSensorDeviceRecord sensorDeviceRec;
	
	public void  initViewController()
	{
		strInfo = NSLocalizedString(R.string.SENSOR_17);
		tableEvents=GlobalData.globalTheme.getTableBackgroundImage(tableEvents,this);
		tableEvents.setDivider(null);
		tableEvents.setDividerHeight(0);
		// Choice mode, clicks and the selector are turned off, so the ListView draws no selection
		// itself; ClickShow colours the row view instead.
		tableEvents.setScrollingCacheEnabled(false);
        tableEvents.setCacheColorHint(0x00000000); 
        tableEvents.setChoiceMode(ListView.CHOICE_MODE_NONE);
        tableEvents.setClickable(false);
        
		tableEvents.setSelector(R.drawable.rm_list_selector_none);
		
		int textContrastColor=GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		linearLayoutMain=GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain,textContrastColor);
		
	
		
		// A single white-tinted pencil bitmap is shared by both edit icons.
		Bitmap bitmap=RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForPencil(),0xffffffff);
		imageFrom.setImageBitmap(bitmap);
		imageTo.setImageBitmap(bitmap);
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
		
		// The sensor type, derived from the ID string, selects the unit, image and scroll-format
		// arrays.
		sensorType=GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
		arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
		arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
		arrayFormatScrollStr = GlobalData.deviceGetFormatScrollStringArray(sensorType);
		alertVisible=false;
		initDatePicker();
		linearLayoutMain=GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

 		 // cyclic check for push messages
       final Handler handler = new Handler();
       // The Handler belongs to the UI thread that runs initViewController, so each tick posted
       // from the Timer thread runs cyclicUpdateTimer on the UI thread; ticks start at once and
       // repeat every 500 ms.
       timer = new Timer(false);
       timer.schedule(new TimerTask() 
       {
           @Override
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
       }, 0, 500);
	}
	/**
	 * Builds and shows the picker for one end of the window; only the two dialog ids are handled.
	 */
	void createDatePickerDialog(int id) 
    {
        DatePickerDialog dpd=null;
        switch (id) 
        {
        case DATE_DIALOG_ID_FROM:
        	// Theme 3 is passed only when the full-background dashboard flag is set.
        	if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        	{
        		dpd = new DatePickerDialog(this,3,mDateSetListenerFrom,mYearFrom, mMonthFrom, mDayFrom);
        	}
        	else
        	{
        		dpd = new DatePickerDialog(this,mDateSetListenerFrom,mYearFrom, mMonthFrom, mDayFrom);
        	}
            
            DatePicker datePickerFrom = dpd.getDatePicker();
            // The start can go back to one day (86400000 ms) before the first measurement and no
            // later than the current stop, so start never passes stop.
            datePickerFrom.setMinDate(dateMeasurementStart.getTime()-86400000L); 
            datePickerFrom.setMaxDate(dateRangeStop.getTime());
            break;
        case DATE_DIALOG_ID_TO:
        	if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        	{
        		dpd = new DatePickerDialog(this,3,mDateSetListenerTo,mYearTo, mMonthTo, mDayTo);
        	}
        	else
        	{
        		dpd = new DatePickerDialog(this,mDateSetListenerTo,mYearTo, mMonthTo, mDayTo);
        	}
            DatePicker datePickerTo = dpd.getDatePicker();
            // The stop can go from the current start up to the end of the measurements.
            datePickerTo.setMinDate(dateRangeStart.getTime()); 
            datePickerTo.setMaxDate(dateMeasurementStop.getTime());
            break;
        }
        dpd.show();
        
        // The button styling helper is applied after show().
        RMDatePickerBuilder rmDatePickerBuilder=new RMDatePickerBuilder();
        rmDatePickerBuilder.setRMDatePickerButtonGUI(this, dpd);
     
        
    }
   
    private DatePickerDialog.OnDateSetListener mDateSetListenerFrom =new DatePickerDialog.OnDateSetListener() 
	{
	   public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
		   updateMeasurementsFrom(year, monthOfYear, dayOfMonth);	 
	   }
	};
	
	 private DatePickerDialog.OnDateSetListener mDateSetListenerTo =new DatePickerDialog.OnDateSetListener() 
		{
		   public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
		       updateMeasurementsTo(year, monthOfYear, dayOfMonth);	 
		   }
		};
		
		
    /**
     * Derives the data span and the window, fills the picker defaults, and sets
     * utcRangeStart/utcRangeStop and both date labels.
     */
    void initDatePicker()
    {
    	if (arrayPseudoMeasurementsRising.size()>0)
		{
			RMVirtualDeviceMeasurementRecord record =arrayPseudoMeasurementsRising.get(0);
			// ts is in seconds; multiplying by 1000L gives milliseconds in long arithmetic.
			dateMeasurementStart=new Date(record.ts*1000L);
			
			// A positive lastseen on the dashboard record takes precedence over the last record's
			// timestamp as the end of the data.
			if (sensorDeviceRec.lastseen>0)
			{
				dateMeasurementStop=new Date(sensorDeviceRec.lastseen*1000L);
			}
			else
			{
				record =arrayPseudoMeasurementsRising.get(arrayPseudoMeasurementsRising.size()-1);
				dateMeasurementStop=new Date(record.ts*1000L);
			}
	
		}
			
    	
    	// A window chosen earlier and stored in GlobalData is reused; without one, the window
    	// equals the data span.
    	if (GlobalData.virtualDeviceStartDate!=null)
    	{
    		dateRangeStart=GlobalData.virtualDeviceStartDate;
    	}
    	else
    	{
    		dateRangeStart=dateMeasurementStart;
    	}
    	
    	if (GlobalData.virtualDeviceStopDate!=null)
    	{
    		dateRangeStop=GlobalData.virtualDeviceStopDate;
    	}
    	else
    	{
    		dateRangeStop=dateMeasurementStop;
    	}
    		
		// With no measurements and no stored dates, every bound falls back to now, so the window
		// is today.
		if (dateRangeStart==null)
		{
			dateRangeStart=new Date();
		}
		
		if (dateRangeStop==null)
		{
			dateRangeStop=new Date();
		}
		
		if (dateMeasurementStart==null)
		{
			dateMeasurementStart=new Date();
		}
		
		if (dateMeasurementStop==null)
		{
			dateMeasurementStop=new Date();
		}
		
   
		// The pickers preselect the span of the data, not the stored window.
		Calendar cal=Calendar.getInstance();
		cal.setTime(dateMeasurementStart);
        mYearFrom = cal.get(Calendar.YEAR);
        mMonthFrom = cal.get(Calendar.MONTH);
        mDayFrom = cal.get(Calendar.DAY_OF_MONTH);
        
           
		cal.setTime(dateMeasurementStop);
        mYearTo = cal.get(Calendar.YEAR);
        mMonthTo = cal.get(Calendar.MONTH);
        mDayTo = cal.get(Calendar.DAY_OF_MONTH);
        
        // RMsetDate is called with 0,0,0 for the start and 23,59,0 for the stop, so the window
        // covers the start day from midnight to 23:59:00 of the stop day.
        utcRangeStart=GlobalData.RMsetDate(dateRangeStart,0, 0,0).getTime()/1000;
		utcRangeStop=GlobalData.RMsetDate(dateRangeStop,23, 59,0).getTime()/1000;
		String labelDate=GlobalData.RMgetDateStringFromGlobalSettings(dateRangeStart.getTime()/1000);
		labelDateFrom.setText(labelDate);
		labelDate=GlobalData.RMgetDateStringFromGlobalSettings(dateRangeStop.getTime()/1000);
		labelDateTo.setText(labelDate);
        
    }
    
    /**
     * Picker callback for the start date: stores the new start, persists it, relabels, and
     * refilters while keeping the current stop.
     */
    void updateMeasurementsFrom(int year,int month,int day)
    {// called from Date Picker
    	mYearFrom=year;
    	mMonthFrom=month;
    	mDayFrom=day;
    	
    	Calendar cal=Calendar.getInstance();
    	cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.setTimeZone(TimeZone.getTimeZone("gmt"));
        cal.set(Calendar.DST_OFFSET, 0);
        cal.set(Calendar.ZONE_OFFSET, 0);
        
         
        Date date=new Date(cal.getTimeInMillis());
        // Normalised to 00:00:00 of the picked day before it becomes the window start.
        date=GlobalData.RMsetDate(date,0, 0,0);
        utcRangeStart=date.getTime()/1000;
        dateRangeStart=date;
       
	    // Stored globally, so the next opening of this screen starts from this date.
	    GlobalData.virtualDeviceStartDate=date;
		String labelDate=GlobalData.RMgetDateStringFromGlobalSettings(utcRangeStart);
		
		labelDateFrom.setText(labelDate);
		selectDataForRange(utcRangeStart,utcRangeStop);
		buildDynamicGUIElements();
    }
    /**
     * Picker callback for the stop date; it mirrors updateMeasurementsFrom but sets 23:59:00 and
     * replaces only the stop.
     */
    void updateMeasurementsTo(int year,int month,int day)
    {// called from Date Picker
    	mYearTo=year;
    	mMonthTo=month;
    	mDayTo=day;
    	
    	Calendar cal=Calendar.getInstance();
    	cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.setTimeZone(TimeZone.getTimeZone("gmt"));
        cal.set(Calendar.DST_OFFSET, 0);
        cal.set(Calendar.ZONE_OFFSET, 0);
        
        Date date=new Date(cal.getTimeInMillis());
        date=GlobalData.RMsetDate(date,23, 59,0);
        utcRangeStop=date.getTime()/1000;
        dateRangeStop=date;
		GlobalData.virtualDeviceStopDate=date;
		String labelDate=GlobalData.RMgetDateStringFromGlobalSettings(utcRangeStop);
		labelDateTo.setText(labelDate);
		selectDataForRange(utcRangeStart,utcRangeStop);
		buildDynamicGUIElements();
    }
    
	/**
	 * Writes the window and its length in days to the debug line.
	 */
	void updateDebugRange()
    {
		String dateStart=GlobalData.RMgetTimeDateStringFromGlobalSettings(RMVirtualDeviceHistoryViewController.utcRangeStart);
		String dateStop=GlobalData.RMgetTimeDateStringFromGlobalSettings(RMVirtualDeviceHistoryViewController.utcRangeStop);
		long days=(RMVirtualDeviceHistoryViewController.utcRangeStop-RMVirtualDeviceHistoryViewController.utcRangeStart)/(86400L);
		// Rounds a partial day up. Example: 00:00:00 to 23:59:00 of the same day gives a
		// difference of 86340 s, so days is 0 and becomes 1; a two-day window of 172740 s gives 1,
		// which becomes 2.
		if ((RMVirtualDeviceHistoryViewController.utcRangeStop-RMVirtualDeviceHistoryViewController.utcRangeStart)>(86400L*days))
		{
			days=days+1;
		}
		String string=String.format(Locale.ENGLISH, "%s - %s (%d days)",dateStart,dateStop,days);
		infoTxt.setText(string);
    }
	
	
    /**
     * Refilters each time the screen becomes visible again, for example on return from export.
     */
    @Override
	public void onStart() 
    {
        super.onStart();
 		statusBar.title.setText(NSLocalizedString(R.string.SENSOR_17));
 		   
    	selectDataForRange(utcRangeStart,utcRangeStop);
    	buildDynamicGUIElements();
    }
  
    @Override
    public void onResume() 
    {
    	super.onResume();
    	// Export hands the rows shown over in the dashboard record; back here it gets the full list again.
    	sensorDeviceRec.measurementsVirtualDevice=arrayPseudoMeasurementsRising;
    	String strTempDiff=String.format("%s %s","Virtual Device History",RMVirtualDeviceHistoryViewController.sensorRec.sensorID);
		GlobalData.FALogScreenName(this,strTempDiff);
		// After a return from the background, the screen closes when the setting asks to start at
		// the dashboard; otherwise the flag is just cleared.
		if (GlobalData. applicationWasInBackground==true)
		{
			if (GlobalData.setting_always_start_with_dashboard)
       		 {
				finish();	
       		 }
			else
			{
    	        GlobalData. applicationWasInBackground=false;
			}
		}
    }
    
    @Override
    public void onDestroy() 
    {
	  timer.cancel();
	  super.onDestroy();
    }
    
    View.OnClickListener BackListener= new View.OnClickListener() 
    {
 		public void onClick(View v) 
 		{
 			finish();
       }
    };
    View.OnClickListener ExportListener= new View.OnClickListener() 
    {
 		public void onClick(View v) 
 		{
 				actionShowExport();
       }
    };
	
	/**
	 * Highlights the tapped row view in yellow, resets the previously highlighted view to white,
	 * records the position and toggles showOutdoorValues.
	 */
	void ClickShow(View v,int position)
    {
		RMDbgLog.i("RMINFO","Windmeter summary: onItemClick selected: "+position);
    		if (currentSelectedView!=null)
    		{
    			// The old view is reset only when it differs, so tapping the same row keeps it
    			// yellow.
    			if (currentSelectedView!=v)
    			{
    				currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_WHITE));
    	    	}
    		}
    		currentSelectedView=v;
    		
    		
    		currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_YELLOW));
    		
    		selectedRowSensorDetail=position;
    		
    		if (showOutdoorValues==true)
    		{
    			showOutdoorValues=false;
    		}
    		else
    		{
    			showOutdoorValues=true;
    		}
    		// Redraws every visible row so that they all pick up the toggled flag.
    		tableEvents.invalidateViews();
		
    }	
    void updateListView()
    {
    	RMDbgLog.i("RMINFO","Alerts: updateListView ...");
		tableEvents.setAdapter(eventAdapter);    	
    }
    /**
     * The adapter must be rebuilt before it is attached; both depend on selectDataForRange having
     * run first.
     */
    void buildDynamicGUIElements()
    {
    	RMDbgLog.i("RMINFO","Alerts: buildDynamicGUIElements");
		buildItemApdater();
		updateListView();
		updateDebugRange(); 
    }
    
    
    /**
     * Gives the adapter one label per processed record, "1" up to the record count; an empty
     * window gives an empty array.
     */
    public void buildItemApdater()
    {
        String[] array;
    
        int maxArray=arrayProcessedPseudoMeasurements.size();
        array= new String[maxArray];
        for (int i = 0; i < maxArray; i++)
        {
        	int nr=i+1;
             array[i]=Integer.toString(nr);
        }
        eventAdapter= new RMVirtualDeviceHistoryCell(this, R.layout.rm_virtualdevice_history_cell,array,this);
    }
   
    

    /**
     * Runs on each timer tick but checks push messages only while GlobalData marks this screen as
     * the active one.
     */
    void cyclicUpdateTimer()
   	{
   		if (GlobalData.activeViewController==this)
      	{
   			GlobalData.verifyPushMessages(this);
      	}
    }
	
	private String NSLocalizedString(int stringID)
	{
		return getResources().getString(stringID);
	}
	
	 
	 
	 
	   public static int getselectedRow()
	   {
		   return selectedRowSensorDetail;
	   }
	   /**
	    * The index must lie between 0 and getNrOfMeasurementRecords()-1.
	    */
	   public static RMVirtualDeviceMeasurementRecord getVirtualDevicerMeasurementRecord(int index)
	   {
		   return (RMVirtualDeviceMeasurementRecord) arrayProcessedPseudoMeasurements.get(index);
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
	   public static int getNrOfMeasurementRecords()
	   {
		   return arrayProcessedPseudoMeasurements.size();
	   }
	   public static RMGlobalData.ENUM_SENSOR_TYPE getSensorType()
	   {
		   return sensorType;
	   }
	   public static ArrayList<String> getArrayFormatScrollStr()
	   {
		   return arrayFormatScrollStr;
	   }
	 
	   /**
	    * Replaces the processed list with copies of the records whose ts lies in [timestampStart,
	    * timestampStop], assuming the source list is in ascending ts order.
	    */
	   void selectDataForRange(long timestampStart,long timestampStop)
		{
	    	long now = System.currentTimeMillis(); 
	    	RMDbgLog.i("RMINFO","VirtualDeviceHistory: selectDataForRange started ...");
	    	arrayProcessedPseudoMeasurements= new  ArrayList<RMVirtualDeviceMeasurementRecord>();
	    	int startIndex=0;
	    	int maxSteps=100;
	    	// coarse search for the start position in steps of maxSteps
	    	for (int i=0;i<arrayPseudoMeasurementsRising.size()-maxSteps;)
	        {
		    	RMVirtualDeviceMeasurementRecord record=(RMVirtualDeviceMeasurementRecord) arrayPseudoMeasurementsRising.get(i);
		    	if (record.ts>=timestampStart)
		    	{
		    		startIndex=i-maxSteps;
		    		if (startIndex<0)
		    		{
		    			startIndex=0;
		    		}
		    		break;
		    	}
		    	i+=maxSteps;
		    	
	        }
	    	// Fine scan: walks forward one record at a time to the first record with ts at or
	    	// after timestampStart. If no record qualifies, startIndex is set past the end and
	    	// nothing is copied.
	    	int coarseIndex=startIndex;
	    	startIndex=arrayPseudoMeasurementsRising.size();
	    	for (int i=coarseIndex;i<arrayPseudoMeasurementsRising.size();i++)
	        {
		    	RMVirtualDeviceMeasurementRecord record=(RMVirtualDeviceMeasurementRecord) arrayPseudoMeasurementsRising.get(i);
		    	if (record.ts>=timestampStart)
		    	{
		    		startIndex=i;
		    		break;
		    	}
	        }
	    	// copies all records up to timestampStop
	    	for (int i=startIndex;i<arrayPseudoMeasurementsRising.size();i++)
	    	{
	    		RMVirtualDeviceMeasurementRecord record=(RMVirtualDeviceMeasurementRecord) arrayPseudoMeasurementsRising.get(i);
		    	if ((record.ts<=timestampStop))
		    	{
		    		// Each record is copied into a new record, so the processed list holds its own
		    		// objects.
		    		RMVirtualDeviceMeasurementRecord measurementRecord=new RMVirtualDeviceMeasurementRecord(true);
		    		measurementRecord.copyData(record);
		        	arrayProcessedPseudoMeasurements.add(measurementRecord);
		    	}
		    	else
		    	{
		    		if (record.ts>timestampStop)
		        	{
		    			break;
		        	}
		    	}
	        }
    	RMDbgLog.i("RMINFO","VirtualDeviceHistory: selectDataForRange : "+(System.currentTimeMillis()-now)+" ms");

		}

	    /**
	     * Opens the export screen for this sensor with the CSV marker set.
	     */
	    public void actionShowExport()
	    {
		    	RMDbgLog.i("RMINFO","Virtual device: Start Export");
		    	Intent intent = new Intent(this,RMSensorExportViewController.class);
		      	intent.putExtra("sensorDashboardIndex",sensorDashboardIndex);
		      	intent.putExtra("scannedSensorRec", sensorRec);
		      	intent.putExtra("markerSendCSVFile", true);
		      	// Export reads the measurements from the dashboard record, so that record is given
		      	// the rows now shown; onResume puts the full list back.
		      	sensorDeviceRec.measurementsVirtualDevice= arrayProcessedPseudoMeasurements;
		      	startActivity(intent);
	    }
	    
	 
	    void startAnimator()
	    {
	    	// The loading indicator fades in over 400 ms and is brought above its siblings.
	    	Animation animation = new AlphaAnimation(0.0f, 1.0f);
	    	animation.setDuration(400);
	    	animatorLoadingData.startAnimation(animation);
	    	animatorLoadingData.bringToFront();
	    	animatorLoadingData.setVisibility(View.VISIBLE);
	    }
	    void stopAnimator()
	    {
	    	// Checks for null because the progress bar may not have been looked up yet.
	    	if (animatorLoadingData!=null)
	    	{
		    	animatorLoadingData.clearAnimation();
		    	animatorLoadingData.setVisibility(View.GONE);
	    	}
	    }
}
