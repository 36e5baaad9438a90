package com.milavia.mobilealerts1.virtualdevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.rainsensor.RMRainSensorStartViewController;
import com.milavia.mobilealerts1.sensor.RMSensorDetailViewController;
import com.milavia.mobilealerts1.windmeter.RMWindmeterStartViewController;
import java.util.ArrayList;
import java.util.Date;

public class RMVirtualDeviceStartViewController extends Activity implements View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher
{
    public static RMSensorDeviceRecord sensorDeviceRecVirtual = null;
    public RMScannedSensorRecord scannedSensorRec = null;
    public RMSensorDeviceRecord sensorDeviceRec = null;
    
    public RMSensorDeviceRecord devRecTempOutdoor = null;
    public RMSensorDeviceRecord devRecRain  = null;
    public RMSensorDeviceRecord devRecWind  = null;
    public RMSensorDeviceRecord devRecTempIndoor  = null;
    
    public RMGlobalData GlobalData = null;
    public LinearLayout linearLayoutMain = null;
    
    public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    
    public RMVirtualDeviceCell eventAdapter = null;
    ListView tableMeasurementValues = null;
    public LinearLayout labelTopBackground = null;
    public TextView labelLeft = null;
    public EditText textDescription = null;
    public ImageView imagePenEdit = null;
    RMStatusBar statusBar = null;
    
    int autoRotation;
    public int pushViewContorllerStarted = 0;
    
    public static ArrayList<String> arrayValueDescriptions = null;
    public static ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits = null;
    public static ArrayList<String> arrayUnitsStr = null;
    public static ArrayList<String> arrayFormatStr = null;
    public static ArrayList<String> arrayFormatScrollStr = null;
    public static ArrayList<String> arrayImagesStr = null;
    RMVirtualDeviceTabBarController footer = null;
    
    public static Date xmlDataUpdateTimeDeviceTempOutdoor = null;
    public static Date xmlDataUpdateTimeDeviceRain = null;
    public static Date xmlDataUpdateTimeDeviceWind = null;
    public static Date xmlDataUpdateTimeDeviceTempIndoor = null;
    
    public static int dashboardIndexTempOutdoor;
    public static int dashboardIndexRain;
    public static int dashboardIndexWind;
    public static int dashboardIndexTempIndoor;
    
    public static boolean newWindData = true;
    public static boolean markerDrawRose = false;
    
    public ArrayList<RMMeasurementRecord> arrayMesRecTempOutdoor = null;      // Values for temp outdoor
    public static boolean loadedRainData = false;
    public ArrayList<RMRainSensorMeasurementRecord> arrayMesRecRain = null;               // Values for rain sensor
    public ArrayList<RMWindmeterMeasurementRecord> arrayMesRecWind = null;              // Values for wind
    public ArrayList<RMMeasurementRecord> arrayMesRecTempIndoor = null;      // Values for temp indoor...
    public int markerLoadedTempOutdoor = 0;
    public int markerLoadedRain = 0;
    public int markerLoadedWind = 0;
    public int markerLoadedTempIndoor = 0;
    
    public ArrayList<RMMeasurementRecord> arrayProcessedRangeRecTempOutdoor = null;       // Processed values for temp outdoor
    public ArrayList<RMRainSensorMeasurementRecord> arrayProcessedRangeRecRain = null;                  // Processed values for rain
    public ArrayList<RMWindmeterMeasurementRecord> arrayProcessedRangeRecWind = null;                 // Processed values for wind
    public ArrayList<RMMeasurementRecord> arrayProcessedRangeRecTempIndoor = null;    // Processed values for temp indoor
    public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsRising = null;    // Processed values for rising temperature
    public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsFalling = null;   // Processed values for falling temperature
    
    public String devRecTempOutdoorSensorID = "";
    public String devRecRainSensorID = "";
    public String devRecWindSensorID = "";
    public String devRecTempIndoorSensorID = "";
    public boolean showOutdoorValues = true;
    
    public Bitmap virtualDeviceBitmapImageRose = null;
    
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
	 * Rows 0 to maxIndex open a sensor's detail view; any other index toggles between outdoor and
	 * indoor values. Without an indoor sensor only rows 0..2 are actions, and each is shifted by
	 * one so it still lands on the wind, outdoor or rain case.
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
        
        if ((index >= 0) && (index <= maxIndex)) {  // action selected
        	// Example: with no indoor sensor, row 0 becomes case 1 (wind), row 1 becomes case 2
        	// (outdoor) and row 2 becomes case 3 (rain), so case 0 (indoor) can never be reached.
        	index = index + addIndexIfNoIndoorVisible;
            // While a detail view is already being started, a second tap on an action row returns
            // here, so at most one activity is launched per tap.
            if (pushViewContorllerStarted > 0) {
            	// View controller is already started... we ignore it!
            	return;
            } 
        }
        else {                     // Value selected
        	// Toggling only makes sense when both sides exist; with no indoor sensor the view is
        	// forced back to outdoor values.
        	if (devRecTempIndoor != null) {
            	showOutdoorValues = !showOutdoorValues;        		
        	} else {
        		showOutdoorValues = true;
        	}
        	eventAdapter.notifyDataSetChanged();
        }
        
        // After a value tap the index lies outside 0..3, no case matches and no activity is
        // started; only the adapter refresh above takes effect.
        Intent intent= null;
        switch (index) {
        	case 0:  // Measurements of indoor temperature
        		if ((dashboardIndexTempIndoor >= 0)&&(devRecTempIndoor!=null)) {
        			// The scanned sensor list is indexed with the same dashboard index as
        			// arrayDashBoard, so both lists must stay in the same order.
        			GlobalData.arrayScannedSensorIDs.get(dashboardIndexTempIndoor).alertWasActiveMarker = false;
        			RMScannedSensorRecord scanRec = GlobalData.arrayScannedSensorIDs.get(dashboardIndexTempIndoor);
        			intent =new Intent(RMVirtualDeviceStartViewController.this, RMSensorDetailViewController.class);
        			intent.putExtra("sensorDashboardIndex", dashboardIndexTempIndoor);
        			intent.putExtra("sensorRec", scanRec);        		
        			if (xmlDataUpdateTimeDeviceTempIndoor != null) {
        				// The detail view receives the update time in whole seconds since the
        				// epoch, or 0 when no time has been loaded.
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
        			// Only the rain view is told it is not being opened from a day in the history.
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
     * Splits sensorMore on ';' into sensor IDs at fixed positions: 0 outdoor temperature, 1 rain,
     * 2 wind, 4 indoor temperature. Position 3 is never read. A missing position or an ID not
     * found in the list leaves that record null.
     */
    void getSensorDeviceRecords() {
    	
    	// Clear all device records
        devRecTempOutdoor = null;
        devRecRain = null;
        devRecWind = null;
        devRecTempIndoor = null;
    	
        String parseString = sensorDeviceRecVirtual.scannedAndUserData.sensorMore;
        String [] parseResult = parseString.split(";");
        int mySensorID = 0;

    	if (parseResult.length>0) {
    		int dashboardIndex;
    		mySensorID = GlobalData.getSensorIDIndexInList(parseResult[0]);
    		if (mySensorID >= 0) {
    			// The dashboard index statics are only set when a sensor is found, so after a
    			// failed lookup they keep their earlier value; callers check the record for null
    			// as well as the index.
    			dashboardIndexTempOutdoor = mySensorID;
    			devRecTempOutdoor = GlobalData.arrayDashBoard.get(mySensorID);
                dashboardIndex = mySensorID;
                RMScannedSensorRecord scanRec = GlobalData.arrayScannedSensorIDs.get(dashboardIndex);
                // Resolving the virtual device also clears the alert marker of each member sensor.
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

    	// Index 4, not 3, holds the indoor sensor.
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
     * Follows the system auto-rotate setting: value 1 allows sensor-driven rotation, any other
     * value or a missing setting (default 0) locks the screen to portrait.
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
        textDescription.setFocusable(true);
        textDescription.requestFocus();
        InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is closed explicitly.
        mgr.toggleSoftInputFromWindow(textDescription.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);    	
    }
    
    /**
     * Sets up theme, text field, unit tables and footer, then reloads the member sensors and
     * resets all measurement lists. The steps after getSensorDeviceRecords depend on the device
     * records it fills in.
     */
    public void initViewController() {

    	// Definition of Colors for the controls...
    	int backgroundColor;
    	int textColor;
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

        
        // With a full background colour the label is GONE and takes no space; otherwise it is
        // INVISIBLE but still keeps its place in the layout.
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
        textDescription.addTextChangedListener(this);
        
        // Rounded TextBox
        GradientDrawable gradientDraw = GlobalData.globalTheme.createBackgroundWithRoundShape(255,0xFF000000,0);				
		textDescription.setBackgroundDrawable(gradientDraw);
    	
    	// Define what should happen for user input
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    	textDescription.clearFocus();
		textDescription.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // This toggles the keyboard on any editor action, which normally closes it after
                // Done.
                mgr.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);    
        		if (actionId == EditorInfo.IME_ACTION_DONE)
        		{	
	               textFieldFinished();
        		}        		
                // Returning false leaves the default handling of the action to the framework as
                // well.
                return false;
            }
        });
        
		textDescription.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
            	// When a real sensor still shows the default scanner description, the text is
            	// cleared on touch so the user can type a new name.
            	if (!GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) && sensorDeviceRec.scannedAndUserData.sensorUserDescription.equals(NSLocalizedString(R.string.SCANNER_07)))
            	{
					textDescription.setText("");		        			        				
            	}
				
				// Returning false lets the touch still reach the field, so the cursor and focus
				// work as usual.
				return false;
            }        	
        });
    	
		textDescription.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
			}});

		// Sample sensors cannot be renamed: the field cannot take focus and shows a fixed name
		// instead.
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

    	// The first complete layout of the table triggers a single redraw with markerDrawRose set;
    	// the listener removes itself so this runs only once.
    	addTableTreeObserver();
    	
    	// Footer Stuff
    	footer.labelDash.setTextColor(GlobalData.globalTextColor);
    	footer.labelBatteryValue.setTextColor(GlobalData.globalTextColor);
    	updateBatteryInfo();
    	footer.labelBattery.setTextColor(GlobalData.globalTextColor);
    	footer.labelAlerts.setTextColor(GlobalData.globalTextColor);
    	footer.labelHistory.setTextColor(GlobalData.globalTextColor);
    	footer.labelEdit.setTextColor(GlobalData.globalTextColor);
    	
    	// Clearing this flag and the cached rose bitmap makes the first update after opening start
    	// from scratch.
    	GlobalData.updateSensorDetail=false;
    	virtualDeviceBitmapImageRose = null;
    	
		// These flags are reset before the records are loaded so that the first wind update is
		// treated as new data.
		loadedRainData = false;
		newWindData = true;
		getSensorDeviceRecords();
        
		// Cached update times are only loaded for sensors that were resolved.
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
		
		// The loaded markers and all measurement lists are recreated on each init, so data from an
		// earlier device is not mixed in.
		markerLoadedTempOutdoor = 0;
        markerLoadedRain = 0;
        markerLoadedWind = 0;
        markerLoadedTempIndoor = 0;
        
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
        
        // Runs only after the wind record and lists above exist.
        updateWindMeasurements();
		initViewControllerMultidraw();

    	// set all fonts for subviews of window
		linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);    	

    }        
    
    @Override
    public void onStart()
    {
       super.onStart();
       
       // The title is set in onStart so it is applied again each time the activity becomes
       // visible.
       statusBar.title.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_00));
    }	
}
