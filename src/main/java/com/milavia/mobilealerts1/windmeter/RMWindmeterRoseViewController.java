/*
 * Shows a wind rose for one windmeter sensor: onCreate reads the sensor and an optional time range
 * from the launching Intent, filterData sorts the stored measurements of that range into 16
 * directions and 6 speed ranges, and drawRose turns the resulting percentages into a queue of
 * string commands for an RMRemoteDrawView. The date labels, range edits, speed/gust toggle,
 * touches on the rose and a 150 ms timer all lead to updateGuiComplety, which refilters when asked
 * and then refreshes the labels and redraws. Range boundaries are kept unconverted in
 * arrayWindmeterRanges, converted through RMUnits only for display, and saved per sensor through
 * GlobalData defaults. Chosen dates are written to GlobalData so a later visit starts with them.
 * Drawing starts only after the first layout pass, when the rose image view has a size.
 */
package com.milavia.mobilealerts1.windmeter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.RMTabhostViewController;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDatePickerBuilder;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that owns all rose state in public fields; the touch, timer and picker callbacks read
 * and change these fields directly, so every change of range, direction or dates must end in
 * updateGuiComplety to keep labels and drawing in step.
 */
public class RMWindmeterRoseViewController extends Activity 
{

	/**
	 * Static and set in onCreate from the application context; the same object also carries the
	 * dashboard list, the saved window dates and the animation flag shared with other screens.
	 */
	static RMGlobalData GlobalData;
	RMUnits	Units;
	Context ownContext;	
	RMStatusBar statusBar;
	LinearLayout linearLayoutMain;
	
	/**
	 * Day shown first in the From and To date dialogs; months follow java.util.Calendar and start
	 * at 0 for January.
	 */
	private int mYearFrom;
	private int mMonthFrom;
	private int mDayFrom;

	private int mYearTo;
	private int mMonthTo;
	private int mDayTo;
    
	/**
	 * Sizes of every per-direction and per-range array below; the direction index comes from the
	 * low four bits of a record's wd, which allows exactly 16 values.
	 */
	static int WINDMETER_NR_OF_DIRECTIONS = 16;
	static int WINDMETER_NR_OF_RANGES = 6;
	
	/**
	 * Serializable record passed in the Intent; its sensorID selects the sensor type, units and
	 * the keys of the saved range settings.
	 */
	public RMScannedSensorRecord	sensorRec;
	/**
	 * First measurement time and last-seen time of the sensor; they bound the date dialogs and are
	 * set only by initDatePicker when there is at least one record.
	 */
	public java.util.Date 			dateMeasurementStart;
	public java.util.Date 			dateMeasurementStop;
	public java.util.Date 			dateRangeStart;
	public java.util.Date 			dateRangeStop;
	/**
	 * Filter window in seconds since the epoch; filterData keeps records whose ts lies inclusively
	 * between these two values.
	 */
	public long						utcRangeStart;
	public long						utcRangeStop;
	/**
	 * True when the caller passes a fixed range: the date labels and pencils are hidden and the
	 * Intent's utcRangeStart and utcRangeStop stay in use instead of being recomputed by
	 * initDatePicker.
	 */
	public boolean					startedForRange;
	public java.lang.String			strRangeDesription;

	
	public RMSensorDeviceRecord							sensorDeviceRec;
	public RMGlobalData.ENUM_SENSOR_TYPE				sensorType;
	/**
	 * Points at the dashboard device's own measurement list, so records are never added or removed
	 * here; filterData only copies from it.
	 */
	public ArrayList<RMWindmeterMeasurementRecord>	 	arrayMeasurementRecords;
	/**
	 * Rebuilt on every filterData call from copies of the records in range, then sorted; an empty
	 * list zeroes all statistics.
	 */
	public ArrayList<RMWindmeterMeasurementRecord>	 	arrayFilteredMesRec;
	public ArrayList<RMGlobalData.UNIT_ENUM_TYPE>		arrayUnits;
	public ArrayList<java.lang.String>					arrayUnitsStr;
	public ArrayList<java.lang.String>					arrayImagesStr;
	/**
	 * Count of records in the current window; 0 makes drawRose leave every sector at the inner
	 * circle.
	 */
	public long											nrOfMeasurementValues;
	public long											retValueAtTime;

	public int					 				sensorDashboardIndex;
	
	/**
	 * Scale returned by setMagicScreenScaler; drawing sizes, the draw bitmap size and the touch
	 * hit tests all multiply or divide by it, so those three must stay consistent.
	 */
	public float masterZoomScale = 1.0f;

	
	public TextView			labelFrom;
	public TextView			labelDateFrom;
	public TextView			labelTo;
	public TextView			labelDateTo;
	public ImageView 		imagePenFrom;
	public ImageView 		imagePenTo;

	
	public TextView			labelMaxWindDesription;
	public TextView			labelMaxWindValue;
	public TextView			labelMaxWindUnit;
	public TextView			labelMaxGustDesription;
	public TextView			labelMaxGustValue;
	public TextView			labelMaxGustUnit;
	
	public ImageView							imageDrawViewRose2;
	public RMRemoteDrawView 					drawViewRose;
	public RelativeLayout 						layoutbaseGraph;
	
	public TextView								labelWindSpeedHeader;
	public TextView								labelWindSpeedLeft;
	public ImageView							imageGoHistory;
	
    public ArrayList<TextView>  arrayLabelPercent;
	public TextView				labelPercentValue5;
	public TextView				labelPercentValue4;
	public TextView				labelPercentValue3;
	public TextView				labelPercentValue2;
	public TextView				labelPercentValue1;
	public TextView				labelPercentValue0;
	
	public TextView				labelPercentUnit5;
	public TextView				labelPercentUnit4;
	public TextView				labelPercentUnit3;
	public TextView				labelPercentUnit2;
	public TextView				labelPercentUnit1;
	public TextView				labelPercentUnit0;
	
	public LinearLayout			layoutColor5;
	public LinearLayout			layoutColor4;
	public LinearLayout			layoutColor3;
	public LinearLayout			layoutColor2;
	public LinearLayout			layoutColor1;
	public LinearLayout			layoutColor0;
	public int	colorLightBlue;
	public int	colorDarkBlue;
	public int	colorDarkGreen;
	public int	colorLightGreen;
	public int	colorGreenYellow;
	public int	colorLightYellow;
	
	
	public TextView				labelRangeStart5;
	public TextView				labelRangeStart4;
	public TextView				labelRangeStart3;
	public TextView				labelRangeStart2;
	public TextView				labelRangeStart1;
	public TextView				labelRangeStart0;
	   
	public TextView				labelRangeEnd5;
	public TextView				editValue4;
	public TextView				editValue3;
	public TextView				editValue2;
	public TextView				editValue1;
	public TextView				labelRangeEnd0;
	
	public ImageView			imageValue4;
	public ImageView			imageValue3;
	public ImageView			imageValue2;
	public ImageView			imageValue1;
	
 	
	Spinner		myPickerView;
	Spinner		myPickerView_Edit_Value4;
	Spinner		myPickerView_Edit_Value3;
	Spinner		myPickerView_Edit_Value2;
	Spinner		myPickerView_Edit_Value1;

	/**
	 * Values the open spinner shows; set to the same list as arrValueForPicker just before the
	 * spinner opens.
	 */
	public ArrayList<java.lang.String> pickerViewArray;
	public ArrayList<java.lang.String> arrValueForPicker;

	/**
	 * Range edit that the open spinner belongs to; it is hidden while its spinner is shown and
	 * decides which boundary updateFloatInRecord changes.
	 */
	public TextView  		pickerEdit;
	public int		 		pickerArrayIndex;
	/**
	 * Arms closing: the first closePicker call after the spinner opens only sets this to true, so
	 * the selection made while opening does not close it again at once.
	 */
	public boolean	 		allowPickerToClose;

	public ArrayList<java.lang.String> arrayWindDirectionNames;
	
	/**
	 * Seven boundaries of six speed ranges; range i covers values from entry i up to, not
	 * including, entry i+1. Entries 2 to 5 can be edited, entry 6 is a very large upper limit.
	 */
	public float[]			arrayWindmeterRanges = new float[WINDMETER_NR_OF_RANGES + 1];
	public ArrayList<java.lang.String> arrMaximumValueForPicker;
	public ArrayList<java.lang.String> arrMinimumValueForPicker;
	
	/**
	 * Record counts per direction and per range, filled by filterData.
	 */
	public int[][]						arrayWindmeterCollectedData = new int[WINDMETER_NR_OF_DIRECTIONS][WINDMETER_NR_OF_RANGES];
	/**
	 * For each direction, entry r holds the share of all records in ranges 1 to r, in percent;
	 * entry 0 stays 0. drawRose uses these running sums as arc radii.
	 */
	public double[][]					arrayWindmeterSumForRangesInPercent = new double[WINDMETER_NR_OF_DIRECTIONS][WINDMETER_NR_OF_RANGES];
	
	/**
	 * Share of all records that fall in each range, summed over every direction.
	 */
	public float[]						arrayPercenAllRanges = new float[WINDMETER_NR_OF_RANGES];
	/**
	 * Share of all records per direction and range; the denominator is the whole window, not the
	 * direction.
	 */
	public float[][]					arrayPercenRanges = new float[WINDMETER_NR_OF_DIRECTIONS][WINDMETER_NR_OF_RANGES]; 
	/**
	 * Share per range inside one direction, so the six entries of a direction that has records sum
	 * to 100.
	 */
	public float[][]					arrayPercenRangesOneSectorIs100Percent = new float[WINDMETER_NR_OF_DIRECTIONS][WINDMETER_NR_OF_RANGES];
	/**
	 * Share of all records that point in each direction.
	 */
	public float[]						arrayPercenDirectionSum = new float[WINDMETER_NR_OF_DIRECTIONS];
	public float						maxWindSpeed;
	public float						maxWindGust;
	/**
	 * Largest direction share once calm readings (range 0) are left out; it sets the outer grid
	 * ring and the radius scale of the rose.
	 */
	public float						maxPercentDirection;
	
	
	/**
	 * Lower bound of range 1; saved boundaries below it are ignored when settings are loaded.
	 */
	static float MIN_WIND = (float) 0.3;
	
	
	/**
	 * Ticks of the cyclic timer while the start animation runs; each tick is 150 ms.
	 */
	public int  animationCnt;
	Timer cyclicTimer;
	
	/**
	 * Outer radius of the drawn rose in draw-view pixels; the pan and tap handlers compare the
	 * touch distance from the centre against it divided by masterZoomScale.
	 */
	public float 	maxRadiusRose;
	public boolean	invertTextColor;
	/**
	 * True sorts records by wind speed ws, false by gust wg.
	 */
	public boolean	showWind;
	public boolean	alertVisible;
	
	public boolean	datePickerVisible;
	public boolean	largeDrawVisible;
	
	
	/**
	 * One colour per speed range in range order, shared by the legend boxes and the rose arcs.
	 */
	public int[]			arrayColors = new int[WINDMETER_NR_OF_RANGES];
	/**
	 * Direction shown alone, or -1 for all directions; the rose greys out other sectors and the
	 * percent labels switch to the sector's own shares.
	 */
	public int				selectedDirection;
	/**
	 * Sector chosen by the last tap, so tapping the same sector again clears the selection.
	 */
	public int				selectedDirectionTap = -1;
	

    ArrayAdapter<java.lang.String> spinnerArrayAdapter = null;
    /**
     * Adapter of the spinner that is open, kept so the timer can ask whether its drop-down list is
     * expanded.
     */
    ListeningArrayAdapter<java.lang.String> spinnerArrayAdapterX  = null;
    /**
     * Set while the drop-down list was seen expanded; when it collapses again the timer closes the
     * picker.
     */
    boolean pickerExpanded = false;

    /**
     * Last touch position, already converted by the touch listener, reused by the click listener
     * because onClick has no coordinates.
     */
    public float xLastPosition = 0;
    public float yLastPosition = 0;

    /**
     * Date dialog callbacks; each passes the picked day on to refilter and redraw.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListenerFrom = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, 
                              int monthOfYear, int dayOfMonth) 
        {
            updateMeasurementsFrom(year, monthOfYear, dayOfMonth);
        }
    };
    
    private DatePickerDialog.OnDateSetListener mDateSetListenerTo =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) 
                {
                    updateMeasurementsTo(year, monthOfYear, dayOfMonth);
                }
            };

            
	/**
	 * Selectors for createDatePickerDialog, one per date label.
	 */
	static final int DATE_DIALOG_ID_FROM = 0;
	static final int DATE_DIALOG_ID_TO = 1;

    
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // Setup order matters: views must be looked up before initViewController attaches
        // listeners and reads them.
        super.onCreate(savedInstanceState);
        
        ownContext = this;
        
        // Cast only works when the application class is RMGlobalData; the font scale is set before
        // setContentView so the inflated layout uses it.
        GlobalData  = (RMGlobalData) getApplicationContext();
        Units    = new RMUnits();
        
        GlobalData.setGlobalFontScale(this);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.rm_windmeter_rose2_viewcontroller);
        
        GlobalData.setKeepScreenOn(this);
        
        View statusbarMain = findViewById(R.id.RMWindmeterRose_Main_Layout2);
        statusBar = new RMStatusBar(this, statusbarMain, 0);

        linearLayoutMain = (LinearLayout) findViewById(R.id.RMWindmeterRose_Main_Layout);
		// The returned scale is kept for drawing and touch mapping; the layout is then given the
		// theme's background.
		masterZoomScale = GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);
		linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);
		
		// The back button and the whole back area both finish the activity; the reload button is
		// hidden.
		statusBar.leftButton.setOnClickListener(this.BackListener);
		statusBar.layoutBack.setOnClickListener(this.BackListener);
		statusBar.rightButtonLayout.setOnClickListener(this.ReloadListener);
		statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
		
		labelFrom    = (TextView) findViewById(R.id.RMWindmeterRose_Label_From);
		labelDateFrom    = (TextView) findViewById(R.id.RMWindmeterRose_Label_DateFrom);
		labelTo    = (TextView) findViewById(R.id.RMWindmeterRose_Label_To);
		labelDateTo    = (TextView) findViewById(R.id.RMWindmeterRose_Label_DateTo);
        
		imagePenFrom    = (ImageView) findViewById(R.id.RMWindmeterRose_image_PenFrom);
		imagePenTo    = (ImageView) findViewById(R.id.RMWindmeterRose_image_PenTo);
        
		labelMaxWindDesription    = (TextView) findViewById(R.id.RMWindmeterRose_label_MaxWindDesription);
		labelMaxWindValue    = (TextView) findViewById(R.id.RMWindmeterRose_label_MaxWindValue);
		labelMaxWindUnit    = (TextView) findViewById(R.id.RMWindmeterRose_label_MaxWindUnit);
		labelMaxGustDesription    = (TextView) findViewById(R.id.RMWindmeterRose_label_MaxGustDesription);
		labelMaxGustValue    = (TextView) findViewById(R.id.RMWindmeterRose_label_MaxGustValue);
		labelMaxGustUnit    = (TextView) findViewById(R.id.RMWindmeterRose_label_MaxGustUnit);
        
		imageDrawViewRose2  = (ImageView) findViewById(R.id.RMWindmeterRose_image_drawViewRose2);
		
		layoutbaseGraph     = (RelativeLayout)  findViewById(R.id.RMWindmeterRose_layout_Direction);
		labelWindSpeedHeader  = (TextView) findViewById(R.id.RMWindmeterRose_label_WindSpeedHeader);
		labelWindSpeedLeft    = (TextView) findViewById(R.id.RMWindmeterRose_label_WindSpeedLeft);
		imageGoHistory   = (ImageView) findViewById(R.id.RMWindmeterRose_image_GoHistory);

		labelPercentValue5    = (TextView) findViewById(R.id.RMWindmeterRose_label_PercentValue5);
		labelPercentValue4    = (TextView) findViewById(R.id.RMWindmeterRose_label_PercentValue4);
		labelPercentValue3    = (TextView) findViewById(R.id.RMWindmeterRose_label_PercentValue3);
		labelPercentValue2    = (TextView) findViewById(R.id.RMWindmeterRose_label_PercentValue2);
		labelPercentValue1    = (TextView) findViewById(R.id.RMWindmeterRose_label_PercentValue1);
		labelPercentValue0    = (TextView) findViewById(R.id.RMWindmeterRose_label_PercentValue0);

		labelPercentUnit5    = (TextView) findViewById(R.id.RMWindmeterRose_label_PercentUnit5);
		labelPercentUnit4    = (TextView) findViewById(R.id.RMWindmeterRose_label_PercentUnit4);
		labelPercentUnit3    = (TextView) findViewById(R.id.RMWindmeterRose_label_PercentUnit3);
		labelPercentUnit2    = (TextView) findViewById(R.id.RMWindmeterRose_label_PercentUnit2);
		labelPercentUnit1    = (TextView) findViewById(R.id.RMWindmeterRose_label_PercentUnit1);
		labelPercentUnit0    = (TextView) findViewById(R.id.RMWindmeterRose_label_PercentUnit0);
			
		layoutColor5     = (LinearLayout) findViewById(R.id.RMWindmeterRose_layout_Color5);
		layoutColor4     = (LinearLayout) findViewById(R.id.RMWindmeterRose_layout_Color4);
		layoutColor3     = (LinearLayout) findViewById(R.id.RMWindmeterRose_layout_Color3);
		layoutColor2     = (LinearLayout) findViewById(R.id.RMWindmeterRose_layout_Color2);
		layoutColor1     = (LinearLayout) findViewById(R.id.RMWindmeterRose_layout_Color1);
		layoutColor0     = (LinearLayout) findViewById(R.id.RMWindmeterRose_layout_Color0);
			
        
		labelRangeStart5     = (TextView) findViewById(R.id.RMWindmeterRose_label_RangeStart5);
		labelRangeStart4     = (TextView) findViewById(R.id.RMWindmeterRose_label_RangeStart4);
		labelRangeStart3     = (TextView) findViewById(R.id.RMWindmeterRose_label_RangeStart3);
		labelRangeStart2     = (TextView) findViewById(R.id.RMWindmeterRose_label_RangeStart2);
		labelRangeStart1     = (TextView) findViewById(R.id.RMWindmeterRose_label_RangeStart1);
		labelRangeStart0     = (TextView) findViewById(R.id.RMWindmeterRose_label_RangeStart0);
			
		labelRangeEnd5  = (TextView) findViewById(R.id.RMWindmeterRose_label_RangeEnd5);
		
		editValue4  = (TextView) findViewById(R.id.RMWindmeterRose_edit_Value4);
		editValue3  = (TextView) findViewById(R.id.RMWindmeterRose_edit_Value3);
		editValue2  = (TextView) findViewById(R.id.RMWindmeterRose_edit_Value2);
		editValue1  = (TextView) findViewById(R.id.RMWindmeterRose_edit_Value1);
		
		
		editValue4.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
		editValue3.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
		editValue2.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
		editValue1.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
		
		labelRangeEnd0  = (TextView) findViewById(R.id.RMWindmeterRose_label_RangeEnd0);
			
		imageValue4  = (ImageView) findViewById(R.id.RMWindmeterRose_image_EditValue4);
		imageValue3  = (ImageView) findViewById(R.id.RMWindmeterRose_image_EditValue3);
		imageValue2  = (ImageView) findViewById(R.id.RMWindmeterRose_image_EditValue2);
		imageValue1  = (ImageView) findViewById(R.id.RMWindmeterRose_image_EditValue1);
		

		// Extras are read without checks, so the launcher must provide sensorRec,
		// sensorDashboardIndex, strRangeDesription, startedForRange and both range times.
		Intent intent = getIntent();
		sensorRec  = (RMScannedSensorRecord) intent.getExtras().getSerializable("sensorRec");

		sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");
		sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
		// Device record at the dashboard index; its windmeter list is used as the data source for
		// every filter pass.
		this.arrayMeasurementRecords = this.sensorDeviceRec.measurementsWindmeter; 

		strRangeDesription = intent.getExtras().getString("strRangeDesription");
		startedForRange = intent.getExtras().getBoolean("startedForRange");
		// Taken from the Intent; in date-picker mode initDatePicker replaces both values.
		this.utcRangeStart = (int)intent.getExtras().getLong("utcRangeStart");
		this.utcRangeStop  = (int)intent.getExtras().getLong("utcRangeStop");
		
		
		// All later setup, including the first draw, is driven from here.
		initViewController();

	}

	
	public void initViewController()
	{
	
		// The theme colour is applied to all subviews first, so the explicit colours set below
		// override it.
		int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
		linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);

				
		labelFrom.setText(NSLocalizedString(R.string.RAIN_SUMMARY_02));
		labelDateFrom.setText("");
		labelTo.setText(NSLocalizedString(R.string.RAIN_SUMMARY_03));
		labelDateTo.setText("");
		
		  
		// Tapping a date opens its dialog; the dialog limits come from the measurement and range
		// dates set by initDatePicker.
		labelDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                createDatePickerDialog(DATE_DIALOG_ID_FROM);
            }
        });


		labelDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                createDatePickerDialog(DATE_DIALOG_ID_TO);
            }
        });

		int textInverseInverse = GlobalData.globalTheme.getTextColor(GlobalData.globalLigthgreyColor);
		labelWindSpeedLeft.setTextColor(textInverseInverse);
		  
		  
		// Both the header and the side label switch between speed and gust on touch down;
		// returning false lets the views handle the touch as well.
		labelWindSpeedHeader.setOnTouchListener(new View.OnTouchListener() 
		{
            @Override
            public boolean onTouch(View v, MotionEvent event) 
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                	actionButtonChangeSpeedGust();
                }
                return false;
            }
        });
		
		labelWindSpeedLeft.setOnTouchListener(new View.OnTouchListener() 
		{
            @Override
            public boolean onTouch(View v, MotionEvent event) 
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                	actionButtonChangeSpeedGust();
                }
                return false;
            }
        });
		
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.fa_bar_chart_32);
		int r=155;
		int g=155;
		int b=155;
		bitmap = RMTabhostViewController.colorBitmapFast(bitmap, r, g, b);
		imageGoHistory.setImageBitmap(bitmap);
		  
		imageGoHistory.setOnClickListener(WindmeterHistoryListListener);
		
		// Six legend colours, from the calm range to the highest range.
		this.colorLightBlue    = android.graphics.Color.rgb(0, 204, 204);
		this.colorDarkBlue     = android.graphics.Color.rgb(0, 0, 227);
		this.colorDarkGreen    = android.graphics.Color.rgb(0, 117, 0);
		this.colorLightGreen   = android.graphics.Color.rgb(0, 200, 0);
		this.colorGreenYellow  = android.graphics.Color.rgb(201, 228, 0);
		this.colorLightYellow  = android.graphics.Color.rgb(255, 186, 0);

		// Index i colours speed range i, both in the legend boxes below and in the rose arcs.
		this.arrayColors[0] = this.colorLightBlue;
		this.arrayColors[1] = this.colorDarkBlue;
		this.arrayColors[2] = this.colorDarkGreen;
		this.arrayColors[3] = this.colorLightGreen;
		this.arrayColors[4] = this.colorGreenYellow;
		this.arrayColors[5] = this.colorLightYellow;
		  
		  
		layoutColor0.setBackgroundColor(this.colorLightBlue);
		layoutColor1.setBackgroundColor(this.colorDarkBlue);
		layoutColor2.setBackgroundColor(this.colorDarkGreen);
		layoutColor3.setBackgroundColor(this.colorLightGreen);
		layoutColor4.setBackgroundColor(this.colorGreenYellow);
		layoutColor5.setBackgroundColor(this.colorLightYellow);
		  
		
		// In theme 0 the history symbol is tinted grey and the pencils keep their colours; other
		// themes tint the pencils with the text colour.
		int colorPencil = Color.argb(255, 155, 155, 155);
		Bitmap bitmapHistory = GlobalData.globalTheme.getSymbolForHistory();
		if (GlobalData.globalTheme.themeNr == 0)
			bitmapHistory = RMTabhostViewController.colorImageFast(bitmapHistory, colorPencil);
		imageGoHistory.setImageBitmap(bitmapHistory);
		  
		
		
		Bitmap bitmapPencil = GlobalData.globalTheme.getSymbolForPencil();
		if (GlobalData.globalTheme.themeNr != 0)
			bitmapPencil = RMTabhostViewController.colorImageFast(bitmapPencil, textColor);
		
		imageValue4.setImageBitmap(bitmapPencil);
		imageValue3.setImageBitmap(bitmapPencil);
		imageValue2.setImageBitmap(bitmapPencil);
		imageValue1.setImageBitmap(bitmapPencil);
		imagePenFrom.setImageBitmap(bitmapPencil);
		imagePenTo.setImageBitmap(bitmapPencil);

		// Fixed-range mode shows the caller's description, or the two range times when that is
		// empty, and hides the date controls; otherwise the dates come from the data and saved
		// settings.
		if (this.startedForRange)
		{
			if (strRangeDesription.length() > 0)
				labelFrom.setText(strRangeDesription);
			else
			{
				RMDbgLog.i("RMINFO", String.format("WindmeterRoseStart: filter from %s to %s", GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(this.utcRangeStart), GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(this.utcRangeStop) ));
				java.lang.String strRange = java.lang.String.format("%s  |  %s", GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(this.utcRangeStart), GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(this.utcRangeStop) );
				labelFrom.setText(strRange);
			}
			
			labelFrom.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

			labelDateFrom.setVisibility(View.GONE);
  		    labelDateTo.setVisibility(View.GONE);
  		    labelTo.setVisibility(View.GONE);  			  
			imagePenFrom.setVisibility(View.GONE);
			imagePenTo.setVisibility(View.GONE);
		}
		else
			initDatePicker();


		// Looks up the four spinners and hides them before the edits can open them.
		initPickerWindSpeed();

		  
		editValue1.setTextColor(Color.BLACK);
		editValue2.setTextColor(Color.BLACK);
		editValue3.setTextColor(Color.BLACK);
		editValue4.setTextColor(Color.BLACK);
		
		  
		// Each range edit opens its own spinner on touch down; the four listeners differ only in
		// the method they call.
		editValue1.setOnTouchListener(new View.OnTouchListener() 
		{
		     @Override
		     public boolean onTouch(View v, MotionEvent event) 
		     {
		        if (event.getAction() == MotionEvent.ACTION_DOWN)
		           editRange1DidBegin();
		      
		        return false;
		     }
		});
		  
		editValue2.setOnTouchListener(new View.OnTouchListener() 
		{
		     @Override
		     public boolean onTouch(View v, MotionEvent event) 
		     {
		        if (event.getAction() == MotionEvent.ACTION_DOWN)
		           editRange2DidBegin();
		      
		        return false;
		     }
		});
		 
		editValue3.setOnTouchListener(new View.OnTouchListener() 
		{
		     @Override
		     public boolean onTouch(View v, MotionEvent event) 
		     {
		        if (event.getAction() == MotionEvent.ACTION_DOWN)
		           editRange3DidBegin();
		      
		        return false;
		     }
		});
		 
		editValue4.setOnTouchListener(new View.OnTouchListener() 
		{
		     @Override
		     public boolean onTouch(View v, MotionEvent event) 
		     {
		        if (event.getAction() == MotionEvent.ACTION_DOWN)
		           editRange4DidBegin();
		      
		        return false;
		     }
		});
		 

		  
		  
		// The rose cannot be sized before layout, because initDrawViewRose reads the image view's
		// width and height.
		final ViewTreeObserver vto = layoutbaseGraph.getViewTreeObserver();
		if (vto.isAlive())
		{
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		    {
		        @Override
		        public void onGlobalLayout()
		        {
		            RMDbgLog.i("RMINFO", "ViewTreeObserver Graph Ready");
		            ViewTreeObserver obs = layoutbaseGraph.getViewTreeObserver();
		            // Removing the listener at once makes the rose set up and draw only on the
		            // first layout pass.
		            obs.removeGlobalOnLayoutListener(this);

		            
		            RMDbgLog.i("RMINFO", "Obersever resize layoutbaseGraph width " + layoutbaseGraph.getWidth());
		    
		            // The layout callback runs after the rest of this method, so ranges, units and
		            // the selection below are already set when it draws.
		            initDrawViewRose();
		            updateForBeaufort();
		            updateGuiComplety(selectedDirection, true);
		        }
		    });
		}

		  
		// Type, units, unit strings and images all depend on the sensor ID; arrayUnitsStr entries
		// 1 and 2 are later used as the speed and gust units.
		sensorType = GlobalData.deviceGetTypeByIDString(this.sensorRec.sensorID);
		this.arrayUnits          = GlobalData.deviceGetMeasurementUnitArray(this.sensorType);
		this.arrayUnitsStr       = GlobalData.deviceGetUnitStringArray(this.sensorType);
		this.arrayImagesStr      = GlobalData.deviceGetImageArray(this.sensorType);

		
		// -1 starts with all directions shown and no tapped sector.
		this.selectedDirection = -1;
		this.selectedDirectionTap = -1;
		
		
		this.maxRadiusRose = 0;
		// Resets ranges to their defaults and then applies saved boundaries for this sensor.
		this.loadRangeSettingsFromUserDefaults();
		
		this.animationCnt  = 0;
		
		this.invertTextColor = false;
		this.showWind   = true;
		alertVisible    = false;
			
		linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
		  
		  
		final Handler handler = new Handler();
		Timer timer           = new Timer(false);
		this.cyclicTimer      = timer;
		// The timer thread only posts to the main-thread handler, because cyclicUpdateTimer
		// touches views. The timer is cancelled in onDestroy.
		TimerTask timerTask   = new TimerTask()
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
		};
		// First tick runs at once, then one every 150 ms, which paces both the picker check and
		// the start animation.
		timer.schedule(timerTask, 0 , 150);
		

	}

	/**
	 * Opens the history list for the same sensor and the same filter window.
	 */
	View.OnClickListener WindmeterHistoryListListener = new View.OnClickListener()
	{
		  public void onClick(View v)
		  {
			  Intent myTrackerWindmeterHistoryListIntent = new Intent(RMWindmeterRoseViewController.this,RMWindmeterHistoryListViewController.class);
			  myTrackerWindmeterHistoryListIntent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
			  myTrackerWindmeterHistoryListIntent.putExtra("sensorRec", sensorRec);  
			  myTrackerWindmeterHistoryListIntent.putExtra("utcRangeStart", utcRangeStart);  
			  myTrackerWindmeterHistoryListIntent.putExtra("utcRangeStop", utcRangeStop);  
		      startActivity(myTrackerWindmeterHistoryListIntent);
		      
		  }
		};
		
	    
	    /**
	     * Looks up a string resource by ID.
	     */
	    private java.lang.String NSLocalizedString(int ident)
	    {
	    	Resources	res = getResources();
	    	return res.getString(ident);
	    }
	
	
	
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
		  }
	};
	
	


	
	
	  /**
	   * Builds the From or To date dialog with limits that keep From no later than the current
	   * range end and To no earlier than the current range start. It needs dateMeasurementStart,
	   * dateMeasurementStop and the range dates set by initDatePicker.
	   */
	  void createDatePickerDialog(int id)
	  {
		  Dialog dialogDatePicker = null;
      	  switch (id)
      	  {
	           case DATE_DIALOG_ID_FROM:
	              if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		  			dialogDatePicker = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, mDateSetListenerFrom, mYearFrom, mMonthFrom, mDayFrom);
            	  else
            		dialogDatePicker = new DatePickerDialog(this, mDateSetListenerFrom, mYearFrom, mMonthFrom, mDayFrom);
	              
	              DatePicker dp = ((DatePickerDialog)dialogDatePicker).getDatePicker();
	                
	              long utcmin =  this.dateMeasurementStart.getTime()/1000;
                  RMDbgLog.i("RMINFO","From " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcmin));

	                
                  utcmin =  this.dateRangeStop.getTime()/1000;
                  RMDbgLog.i("RMINFO","To   " +  GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcmin));
                  
                  // allow one day before the first measurement
                  dp.setMinDate(this.dateMeasurementStart.getTime()-(24*60*60*1000L));
	              // The From day cannot pass the current range end.
	              dp.setMaxDate(this.dateRangeStop.getTime());
	              break;
	              
	           case DATE_DIALOG_ID_TO:
	        	   if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
	        		   dialogDatePicker = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, mDateSetListenerTo, mYearTo, mMonthTo, mDayTo);
	        	   else
	        		   dialogDatePicker = new DatePickerDialog(this, mDateSetListenerTo, mYearTo, mMonthTo, mDayTo);

	                  
	                  DatePicker dpTo   = ((DatePickerDialog)dialogDatePicker).getDatePicker();
	                  utcmin =           this.dateRangeStart.getTime()/1000;
	                  RMDbgLog.i("RMINFO","From " +  GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcmin));

                      utcmin = this.dateMeasurementStop.getTime()/1000;
                      RMDbgLog.i("RMINFO","To   " +  GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcmin));
                    	  
	                  // The To day lies between the current range start and the sensor's last-seen
	                  // time.
	                  dpTo.setMinDate(this.dateRangeStart.getTime());
	                  dpTo.setMaxDate(this.dateMeasurementStop.getTime());
	                  break;

      	  }
      	  
      	  // The dialog is shown before RMDatePickerBuilder changes its buttons.
      	  dialogDatePicker.show();

          RMDatePickerBuilder mDatePickerBuilder = new RMDatePickerBuilder();
          mDatePickerBuilder.setRMDatePickerButtonGUI(this, (DatePickerDialog)dialogDatePicker);

	  }  
	 
	    
	    /**
	     * Sets the measurement bounds from the data, the range from saved global dates or those
	     * bounds, the filter window from 00:00 of the first day to 23:59 of the last, and the
	     * dialog start days and labels.
	     */
	    void initDatePicker()
	    {
	       java.util.Date dateMin = null;

	       if (this.arrayMeasurementRecords.size() > 0)
	       {
	    	   // The first record's ts, in seconds, gives the earliest date; the sensor's lastseen
	    	   // gives the latest.
	    	   RMWindmeterMeasurementRecord	record = arrayMeasurementRecords.get(0);  
			   dateMin = new java.util.Date(record.ts * 1000L);
			   dateMeasurementStart = dateMin;
               long utcmin =  this.dateMeasurementStart.getTime()/1000;
               RMDbgLog.i("RMINFO","First    " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcmin));

               dateMeasurementStop = new java.util.Date(this.sensorDeviceRec.lastseen * 1000L);
			   utcmin =  this.dateMeasurementStop.getTime()/1000;
               RMDbgLog.i("RMINFO","Lastseen " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utcmin));
	       }
	 
	       // Dates picked on an earlier visit, held in GlobalData, take priority over the data
	       // bounds.
	       if (GlobalData.windmeterStartDate != null)
	         dateRangeStart = GlobalData.windmeterStartDate;
	       else
	         dateRangeStart = dateMeasurementStart;
	    		

	       if (GlobalData.windmeterStopDate != null)
		     dateRangeStop = GlobalData.windmeterStopDate;
		   else
		     dateRangeStop = dateMeasurementStop;


	       long utc =  this.dateRangeStart.getTime()/1000;
           RMDbgLog.i("RMINFO","Start    " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utc));

           utc =  this.dateRangeStop.getTime()/1000;
           RMDbgLog.i("RMINFO","Stop     " + GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(utc));
	   		
	   		// Whole days: the window starts at 00:00 of the first day and ends at 23:59 of the
	   		// last. For example 3 March to 5 March covers three days.
	   		java.util.Date dateFrom0H00 = GlobalData.RMsetDate(dateRangeStart,  0,  0,  0);
	  		java.util.Date dateTo23H59  = GlobalData.RMsetDate(dateRangeStop , 23, 59,  0);

	 	   // init filter range
	       this.utcRangeStart = dateFrom0H00.getTime()/1000;
	       this.utcRangeStop  = dateTo23H59.getTime()/1000;
	   		
	       // The dialogs start at the measurement bounds, not at the chosen range.
	       Calendar calendar = Calendar.getInstance();
	 	   calendar.setTime(dateMeasurementStart);
	  	   this.mYearFrom = calendar.get(Calendar.YEAR);
		   this.mMonthFrom = calendar.get(Calendar.MONTH);
		   this.mDayFrom = calendar.get(Calendar.DAY_OF_MONTH);

	  	   calendar.setTime(dateMeasurementStop);
	  	   this.mYearTo = calendar.get(Calendar.YEAR);
		   this.mMonthTo = calendar.get(Calendar.MONTH);
		   this.mDayTo = calendar.get(Calendar.DAY_OF_MONTH);


			// The labels show the chosen range dates.
			String strDate = GlobalData.RMgetDateStringFromGlobalSettings(dateRangeStart.getTime()/1000);
			labelDateFrom.setText(strDate);

			strDate = GlobalData.RMgetDateStringFromGlobalSettings(dateRangeStop.getTime()/1000);
			labelDateTo.setText(strDate);
	        
	    }

	    
	    /**
	     * Handles a picked From day: sets the window start to 00:00 of that day, saves it globally
	     * and refilters.
	     */
	    void updateMeasurementsFrom(int year, int month, int day)
	    {
	    	this.mYearFrom = year;
	    	this.mMonthFrom = month;
	    	this.mDayFrom = day;
	    	
	        final Calendar c = Calendar.getInstance();
	        c.set(Calendar.YEAR, year);
	        c.set(Calendar.MONTH, month);
	        c.set(Calendar.DAY_OF_MONTH, day);
	        c.set(Calendar.HOUR_OF_DAY, 0);
	        c.set(Calendar.MINUTE, 0);
	        c.set(Calendar.SECOND, 0);
	        // The fields are set first and the zone and offsets are changed afterwards, so the
	        // result rests on Calendar's field recomputation; RMsetDate then sets the time of day.
	        c.setTimeZone(TimeZone.getTimeZone("gmt"));
	        c.set((c.ZONE_OFFSET) , 0);
	        c.set( (c.DST_OFFSET) , 0);
	   
	        java.util.Date dateF = new java.util.Date(c.getTimeInMillis());
	        java.util.Date dateFrom0H00 = GlobalData.RMsetDate(dateF,  0,  0,  0);

	        this.utcRangeStart = dateFrom0H00.getTime()/1000;
	    	this.dateRangeStart = dateFrom0H00;
	    	
	    	// Kept in GlobalData so that initDatePicker uses this start next time.
	    	GlobalData.windmeterStartDate = dateFrom0H00;

	    	
	    	String strDate = GlobalData.RMgetDateStringFromGlobalSettings(this.utcRangeStart);
	  		labelDateFrom.setText(strDate);
	  		
	  		// Refilters with the direction that is currently selected.
	  		updateGuiComplety(this.selectedDirection, true);
	    }
	 
	    
	    
	    /**
	     * Handles a picked To day the same way, with the window end at 23:59 of that day.
	     */
	    void updateMeasurementsTo (int year, int month, int day)
	    {
	    	this.mYearTo = year;
	    	this.mMonthTo = month;
	    	this.mDayTo = day;
	    	
	        final Calendar c = Calendar.getInstance();
	        c.set(Calendar.YEAR, year);
	        c.set(Calendar.MONTH, month);
	        c.set(Calendar.DAY_OF_MONTH, day);
	        c.set(Calendar.HOUR_OF_DAY, 0);
	        c.set(Calendar.MINUTE, 0);
	        c.set(Calendar.SECOND, 0);
	        c.setTimeZone(TimeZone.getTimeZone("gmt"));
	        c.set((c.ZONE_OFFSET) , 0);
	        c.set( (c.DST_OFFSET) , 0);

	        java.util.Date dateT = new java.util.Date(c.getTimeInMillis());
            java.util.Date dateTo23H59 = GlobalData.RMsetDate(dateT, 23, 59,  0);

	        this.utcRangeStop = dateTo23H59.getTime()/1000;	    	
	    	this.dateRangeStop = dateTo23H59;
	    	
	    	// Kept in GlobalData so that initDatePicker uses this end next time.
	    	GlobalData.windmeterStopDate = dateTo23H59;
	    	
	    	String strDate = GlobalData.RMgetDateStringFromGlobalSettings(this.utcRangeStop);
	  		labelDateTo.setText(strDate);
	  		
	  		updateGuiComplety(this.selectedDirection, true);
	    }
	 
	    
	    /**
	     * Central refresh: optionally refilters, drops a direction selection that has nothing to
	     * show, then updates range labels, percent and max labels, and redraws. Touch and
	     * animation paths pass false and reuse the last counts and maxima.
	     */
	    void updateGuiComplety(int directionIndex, boolean doFilterData)
	    {
	    		// Refiltering uses the current window, the given direction for the maxima, and the
	    		// speed or gust choice.
	    		if (doFilterData)
	    			this.filterData(this.utcRangeStart, this.utcRangeStop, directionIndex, this.showWind);


	    		if (directionIndex != -1)
	    		{
	    			int ranges = RMWindmeterRoseViewController.WINDMETER_NR_OF_RANGES;
	    			// The last running sum counts every reading above calm in this direction, so 0
	    			// means only calm or no readings there and the view falls back to all
	    			// directions.
	    			if (this.arrayWindmeterSumForRangesInPercent[directionIndex][ranges-1] == 0)
	    			{
	    				// No values for this direction: clear the selection
	    				this.selectedDirection    = -1;
	              		this.selectedDirectionTap = -1;
	              		directionIndex = -1;
	    			}
	    		}


    			// Labels are updated before drawing; drawRose reads only the arrays that
    			// filterData filled.
    			this.updateLabelAndEditsForRanges();
    			this.updatePercentRangesAndMaxValues(directionIndex);
  			
    			this.drawRose(directionIndex);
    	}

	    
	    // calc values in arrayFiltered
	    long filterData(long utcRangeStart, long utcRangeStop, int directionIndex, boolean showWind)
	    {
	    	// first filter records base on range
	    	this.arrayFilteredMesRec = new ArrayList<RMWindmeterMeasurementRecord>();

	    	
	    	// Copies records with ts inside the window, both ends included, so sorting and later
	    	// changes never touch the device's list.
	    	for (RMWindmeterMeasurementRecord	record : this.arrayMeasurementRecords)
	    	{
	    		if (record.ts.intValue() >= utcRangeStart &&  record.ts.intValue() <= utcRangeStop)
	    		{
	    			RMWindmeterMeasurementRecord rec = new RMWindmeterMeasurementRecord(); 
	    			rec.copyData(record);
	    			this.arrayFilteredMesRec.add(rec);
	    		}
	    	}
	    	
	        // With no records in range the counts, percentages and maxima are cleared and the
	        // method returns early.
	        if (this.arrayFilteredMesRec.size() == 0)
	        {
	        	for (int dirIndex=0; dirIndex< WINDMETER_NR_OF_DIRECTIONS; dirIndex++)
	        	{
	        		Arrays.fill(this.arrayWindmeterCollectedData[dirIndex], 0);
	        		Arrays.fill(this.arrayWindmeterSumForRangesInPercent[dirIndex], 0);
	        		Arrays.fill(this.arrayPercenRanges[dirIndex], 0);
	        		Arrays.fill(this.arrayPercenRangesOneSectorIs100Percent[dirIndex], 0);
	        	}
	        	Arrays.fill(this.arrayPercenAllRanges, 0);
	        	Arrays.fill(this.arrayPercenDirectionSum, 0);
	        	this.maxWindSpeed = 0;
	        	this.maxWindGust  = 0;
	        	this.maxPercentDirection = 0;
	        	this.nrOfMeasurementValues = 0;
	        	return 0;
	        }

	        long nrOfMeasurement = this.arrayFilteredMesRec.size(); 
	        // Sorts with the records' own Comparable order.
	        Collections.sort (this.arrayFilteredMesRec);
	        
	        
	        // now filter by direction
	        
	        // first clear data
	        for (int dirIndex=0; dirIndex< WINDMETER_NR_OF_DIRECTIONS; dirIndex++)
	        for (int rangeIndex=0; rangeIndex< WINDMETER_NR_OF_RANGES; rangeIndex++)   
	        {
	          this.arrayWindmeterCollectedData[dirIndex][rangeIndex] = 0;
	          this.arrayWindmeterSumForRangesInPercent[dirIndex][rangeIndex] = 0;
	        }

	       
	        this.maxWindSpeed = 0;
	        this.maxWindGust  = 0;
	       
	        for (RMWindmeterMeasurementRecord	record : this.arrayFilteredMesRec)
	        {
	          // The low four bits of wd give the sector 0 to 15; for example wd 18 gives 18 & 15 =
	          // 2.
	          int wd =  record.wd;
	          int directionIndex2 = wd & 0x0F;
	          
	          
	          for (int rangeIndex=0; rangeIndex< WINDMETER_NR_OF_RANGES; rangeIndex++)
	          { 
	          
	        	  // Max speed and gust count only the selected direction, or every record when
	        	  // directionIndex is -1; the checks repeat for each range step but give the same
	        	  // result.
	        	  if (directionIndex == -1  ||   (directionIndex != -1  && (directionIndex == directionIndex2)))
	              if (record.ws > this.maxWindSpeed)
	                 this.maxWindSpeed = record.ws;

	          
	        	  if (directionIndex == -1  ||   (directionIndex != -1  && (directionIndex == directionIndex2)))
	              if (record.wg > this.maxWindGust)
	                 this.maxWindGust = record.wg;

	          
	              // The record falls in the first range whose boundaries hold it, and the loop
	              // stops there. With default boundaries 0, 0.3, 3, 6, 12, 20, 1000000, a speed of
	              // 4.5 lands in range 2 (3 <= 4.5 < 6). A value outside 0 to 1000000 lands in no
	              // range but still counts in the total.
	              if (showWind)
	              {
	                 if (record.ws >= arrayWindmeterRanges[rangeIndex]   &&  record.ws < arrayWindmeterRanges[rangeIndex+1])
	                 {
	                   this.arrayWindmeterCollectedData[directionIndex2][rangeIndex] = this.arrayWindmeterCollectedData[directionIndex2][rangeIndex]+1;
	                   break;
	                 }
	              }
	              else
	              {
	                if ( record.wg >= arrayWindmeterRanges[rangeIndex]  &&   record.wg < arrayWindmeterRanges[rangeIndex+1])
	                {
	                   this.arrayWindmeterCollectedData[directionIndex2][rangeIndex] = this.arrayWindmeterCollectedData[directionIndex2][rangeIndex]+1;
	                   break;
	                }
	              }

	          }
	       }
	       
	       // The total includes records that matched no range, so shares can add up to less than
	       // 100.
	       this.nrOfMeasurementValues = nrOfMeasurement;
	       
	       // calc sum	               
	       for (int rangeIndex=0; rangeIndex< WINDMETER_NR_OF_RANGES; rangeIndex++)
	       {  
	    	  // Share of a range over all directions: for example 6 of 40 records gives 15.
	    	  this.arrayPercenAllRanges[rangeIndex] = 0;
	          for (int dirIndex=0; dirIndex< WINDMETER_NR_OF_DIRECTIONS; dirIndex++)
	          {
	        	  this.arrayPercenAllRanges[rangeIndex] = this.arrayPercenAllRanges[rangeIndex] + (float)this.arrayWindmeterCollectedData[dirIndex][rangeIndex];
	          }
	          
	          this.arrayPercenAllRanges[rangeIndex] = this.arrayPercenAllRanges[rangeIndex]/(float)nrOfMeasurement*100;
	       }
	       

	       maxPercentDirection = 0;
	       for (int dirIndex=0; dirIndex< WINDMETER_NR_OF_DIRECTIONS; dirIndex++)
	       {
	    	 
	         this.arrayPercenDirectionSum[dirIndex] = 0;
	         for (int rangeIndex=0; rangeIndex< WINDMETER_NR_OF_RANGES; rangeIndex++)
	         {
	        	 // Adds up the raw count per direction first; it becomes a percent only after the
	        	 // inner loops.
	        	 this.arrayPercenDirectionSum[dirIndex] = this.arrayPercenDirectionSum[dirIndex] + this.arrayWindmeterCollectedData[dirIndex][rangeIndex]; 
	        	 
	        	 // Share of the whole window; 3 records of 20 in direction 2, range 2, give 15.
	        	 this.arrayPercenRanges[dirIndex][rangeIndex] = (float)this.arrayWindmeterCollectedData[dirIndex][rangeIndex]/(float)nrOfMeasurement*100;
	         }
	         for (int rangeIndex=0; rangeIndex< WINDMETER_NR_OF_RANGES; rangeIndex++)
	         {
	        	 // Shares within one direction: counts 2, 6, 2 in a direction of 10 records give
	        	 // 20, 60 and 20; a direction with no records gives zeros, which avoids dividing
	        	 // by 0.
	        	 float sum = this.arrayPercenDirectionSum[dirIndex];
	        	 float val = this.arrayWindmeterCollectedData[dirIndex][rangeIndex];
	        	 if (sum > 0)
	              this.arrayPercenRangesOneSectorIs100Percent[dirIndex][rangeIndex] = val/sum*100;
	        	 else
	        	  this.arrayPercenRangesOneSectorIs100Percent[dirIndex][rangeIndex] = 0;
	         }
	        	 	        	 
	    	 // Turns the direction count into a share of the whole window.
	    	 this.arrayPercenDirectionSum[dirIndex] = (this.arrayPercenDirectionSum[dirIndex]/ (float)nrOfMeasurement)*100;
	       }
	       
	       // The largest direction share without calm readings: a direction with 30 percent of all
	       // records, 10 of them calm, counts as 20.
	       for (int dirIndex=0; dirIndex< WINDMETER_NR_OF_DIRECTIONS; dirIndex++)
	       {
	    	   // without Zero	        	   
	    	   float percent = this.arrayPercenDirectionSum[dirIndex] - ((float)this.arrayWindmeterCollectedData[dirIndex][0]/(float)nrOfMeasurement)*100;
	    	   if (percent > this.maxPercentDirection)
	    		   this.maxPercentDirection = percent;
	       }
	       
	       
	       // Now calc the Summation for Ranges
	       for (int dirIndex=0; dirIndex< WINDMETER_NR_OF_DIRECTIONS; dirIndex++)
	       {
	    	   // Sum of ranges 1 to 5 in this direction, used only for the check below.
	    	   double sum = 0;
	    	   
	           for (int rangeIndex=1; rangeIndex< WINDMETER_NR_OF_RANGES; rangeIndex++)    	   
	        	   sum = sum +(double)this.arrayWindmeterCollectedData[dirIndex][rangeIndex];
	           
	           // Running sums over ranges 1 to r, from the top range down. With counts 1, 2, 3, 4,
	           // 0, 0 for ranges 0 to 5 and 20 records in all, entry 1 is 10, entry 2 is 25, entry
	           // 3 is 45, and entries 4 and 5 are also 45.
	           for (int rangeIndex=WINDMETER_NR_OF_RANGES-1; rangeIndex > 0; rangeIndex--)
	           {
	        	   double sumRange = 0;
	        	   for (int i=1; i<= rangeIndex; i++)
	        	   {
	        		   sumRange = sumRange + (double)this.arrayWindmeterCollectedData[dirIndex][i];
	        	   }
	        	   
	        	   // Uses the field, already set to the total above, as the denominator.
	        	   arrayWindmeterSumForRangesInPercent[dirIndex][rangeIndex] = (sumRange/nrOfMeasurementValues)*100;

	        	   double percentforRange =  arrayWindmeterSumForRangesInPercent[dirIndex][rangeIndex];
	               if (sum > 0)
	                 percentforRange =  arrayWindmeterSumForRangesInPercent[dirIndex][rangeIndex];
	           }       	   
	       }

	       return nrOfMeasurement;
	    }
	   
	    
	    
	    // --------------------------- Graph
	    void drawRose(int directionIndex)
	    {
	    	// Builds the whole rose as a command list for drawViewRose: direction names, axes, one
	    	// stacked arc group per sector, a centre circle with the calm share, and labelled grid
	    	// rings. directionIndex -1 colours every sector, otherwise only that one.
	    	float density = getResources().getDisplayMetrics().density;
	    	float scale = masterZoomScale * density;
	    	
	    	float maxXRange = this.drawViewRose.width; 
			float maxYRange = this.drawViewRose.height;

			
			float middleYY = (float)maxYRange/2;
			
			// Radius of the centre circle in pixels; arcs start at its edge and the touch radius
			// includes it.
			float middlePointXX = 15*scale;
			
			// The rose radius uses the smaller side: half of it minus the centre circle, so a 400
			// by 300 view with scale 1 gives 150 - 15 = 135.
			float radius = middleYY - middlePointXX; 
			
			if ( maxYRange > maxXRange)
			{
				middleYY = (float)maxXRange/2;
				radius = middleYY  - middlePointXX;
			}
			
			
			// Each drawing starts with these commands and ends with u; after the last ring.
			drawViewRose.insertElementByString("d;");
			drawViewRose.insertElementByString("n;");
			
	    	String command = String.format("c;0.0;0.0;0.0;1");
	    	drawViewRose.insertElementByString(command);
	   		  
		    drawViewRose.insertElementByString("s;2");
			
			// The rose centre is the middle of the view in both directions, even when the radius
			// came from the width.
			float middleXX = (float)maxXRange/2;
			middleYY = (float)maxYRange/2;
			
			java.lang.String strGridColor = "c;0.8;0.8;0.8;1";

			// Themes other than 0 get their grid colour from the theme.
			if (GlobalData.globalTheme.themeNr != 0)
				strGridColor = GlobalData.globalTheme.getTextColorForGraphicAsMessage(strGridColor);

			drawViewRose.insertElementByString(strGridColor);

			// direction names around the rose
			drawViewRose.insertElementByString("s;3");
		    // Eight labels from the top, turning PI/4 per step and taking every second name (N,
		    // NE, E and so on); y is negated because screen y grows downwards.
		    float step = (float) Math.PI / 4;
			float angle = (float) Math.PI /2;
		  
			for (int i= 0; i<8; i++)
			{      		          
		             float offset = 4*scale;
		             float xx = (radius+offset) * (float)Math.cos(angle);
		             float yy = -(radius+offset) * (float)Math.sin(angle);

					// The four main points use the centre circle radius in the size field, the
					// diagonal points use 12 times the scale.
					if ((i % 2) == 0)
						command = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;c;%s", middleXX + xx, middleYY + yy - 8*scale, middlePointXX, this.arrayWindDirectionNames.get(i*2));
					else
						command = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;c;%s", middleXX + xx, middleYY + yy - 6*scale, 12*scale, this.arrayWindDirectionNames.get(i*2));

					drawViewRose.insertElementByString(command);
					angle -= step;
			 }		    

		    // Axis lines and sectors
		    float startAngle = (float)-Math.PI /2;
		    
    		// Grid scale from the largest non-calm direction share, rounded up to a whole percent,
    		// for example 23.4 becomes 24.
    		float valueRange  = this.maxPercentDirection;
    	    
    		float maxValueRange = (int)valueRange;
    		if (maxValueRange < valueRange)
    		{
    			maxValueRange = maxValueRange + 1;
    		}

    		// Ring step is a fifth of the share rounded down, or 0.5 when that is below 1; 23.4
    		// gives a step of 4 and 6 rings at 24, 20, 16, 12, 8 and 4.
    		float step0      = (int)(valueRange/5);
    		if (step0 < 1)
    			step0 = .5f;
    		// Number of rings drawn; with share 3.2, maxValueRange 4 and step 0.5 give 8 rings.
    		int valueRange1 = (int)(maxValueRange / step0);
    		
		    float scaleY     = 0;
		    // Pixels per percent, leaving 6 pixels and the centre circle inside the radius; a
		    // maximum of 0 keeps the scale 0 and every arc at the centre circle.
		    if (maxValueRange > 0)
		    {
		        float plusy11 = 6.0f;
		        scaleY = (float)(radius - plusy11 - middlePointXX)/(float)(maxValueRange);
		    }	
				
		    drawViewRose.insertElementByString("c;0.0;0.0;0.0;1");   
	    	command = String.format(Locale.ENGLISH, "s;%.0f;", 1*scale);
		    drawViewRose.insertElementByString(command);
		    float ySpacePlus = 0;
		    // Horizontal and vertical axes through the centre, as long as the outer ring on each
		    // side.
		    command = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f",  middleXX-middlePointXX -((maxValueRange* scaleY)),middleYY, middleXX+middlePointXX +((maxValueRange* scaleY)),middleYY);
			drawViewRose.insertElementByString(command);
			command = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f",  middleXX,middleYY-middlePointXX +  ySpacePlus - (maxValueRange* scaleY), middleXX,middleYY+middlePointXX +(maxValueRange* scaleY) );
		    drawViewRose.insertElementByString(command);   
 
		    drawViewRose.insertElementByString("s;1");      
		    		    
	        // Sectors start at -PI/2 and move PI/8 per direction index, in the same order as the
	        // wd sectors and the direction names.
	        for (int directionIndex1 = 0; directionIndex1<WINDMETER_NR_OF_DIRECTIONS; directionIndex1++)
	        {
  		      // Ranges are drawn from the highest down; each running sum is smaller than the one
  		      // before, so lower ranges are painted over the larger arcs and the sector shows
  		      // colour bands.
  		      for (int rangeIndex=WINDMETER_NR_OF_RANGES-1; rangeIndex> 0; rangeIndex--)
  		      {  		    	  
  		          
  	               int color = Color.rgb(102, 102, 102);
  		           // With a direction selected, all other sectors are drawn in grey.
  		           if (directionIndex < 0  ||   (directionIndex >= 0  && (directionIndex == directionIndex1)))
  	    		   {
  	    		     color = this.arrayColors[rangeIndex];
  	    		   }
  		            
  		           // Splits the packed colour into red, green and blue and scales each to 0 to 1
  		           // for the command string.
  		           float [] argb = new float[4]; 
  		           argb[0] = (color >> 16) & 0xFF;
  		           argb[1] = (color >> 8) & 0xFF;
  		           argb[2] = (color >> 0) & 0xFF;
  		           argb[3] = 1;

  		           argb[0] = argb[0]/255;
  		           argb[1] = argb[1]/255;
  		           argb[2] = argb[2]/255;  		           
  		           
  		           command = String.format(Locale.ENGLISH, "c;%.1f;%.1f;%.1f;%.1f", argb[0]/*red*/, argb[1]/*green*/, argb[2]/*blue*/, argb[3]);
  		           drawViewRose.insertElementByString(command);   		           
     	           
  	   	           float  winSum   = 0;  
  	   		       // Arc radius is the running share times the scale, plus the centre circle; with
  	   		       // scaleY 5, share 25 and scale 1 this gives 125 + 15 = 140 pixels.
  	   		       if (this.nrOfMeasurementValues > 0)
  	   	        	winSum    =  (float)(scaleY*arrayWindmeterSumForRangesInPercent[directionIndex1][rangeIndex]) + middlePointXX + ySpacePlus;
  		         
  		           // half sector width: 10 degrees
  		           float anglePlus1 = (float) (Math.PI / 18);
  		           // Each arc is centred on its sector angle and spans anglePlus1 on both sides.
  		           command = String.format(Locale.ENGLISH, "a;%.1f;%.1f;%.1f;%.2f;%.2f;0;1", middleXX,middleYY,winSum, startAngle+anglePlus1,startAngle-anglePlus1);
  			       drawViewRose.insertElementByString(command);   		            
  		      }
  		      
  		      // 2*PI/16 equals PI/8, the sector width.
  		      startAngle +=  (float)((2*Math.PI/16));
	       }

	        // center circle
	        int color1 = this.arrayColors[0];
	        // The centre circle uses the calm colour, so its percent is the calm share.
	        float [] argb1 = new float[4]; 
	        argb1[0] = (color1 >> 16) & 0xFF;
	        argb1[1] = (color1 >> 8) & 0xFF;
	        argb1[2] = (color1 >> 0) & 0xFF;
	        argb1[3] = 1;

	        argb1[0] = argb1[0]/255;
	        argb1[1] = argb1[1]/255;
	        argb1[2] = argb1[2]/255;  		           
	        
	        command = String.format(Locale.ENGLISH, "c;%.1f;%.1f;%.1f;%.1f", argb1[0]/*red*/, argb1[1]/*green*/, argb1[2]/*blue*/, argb1[3]);
	        drawViewRose.insertElementByString(command);

	        // Full circle of the centre radius, drawn after the sectors so it covers their inner
	        // ends.
	        command = String.format(Locale.ENGLISH, "a;%.1f;%.1f;%.1f;%.2f;%.2f;0;1", middleXX, middleYY, middlePointXX, 0f, (float) (2*Math.PI) );
	        drawViewRose.insertElementByString(command);     		            
		   
		   // Calm share of all records, or the calm share inside the selected sector.
		   float centerPercent = this.arrayPercenAllRanges[0];
		   if (directionIndex != -1)
 		   {
			   centerPercent = this.arrayPercenRangesOneSectorIs100Percent[directionIndex][0];
 		   }
		   
		   // percentage in the center
		   drawViewRose.insertElementByString("c;0;0;0;1");
		   drawViewRose.insertElementByString("s;1");
		   // Full-background mode writes the number without a percent sign and in a larger font.
		   if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		   {
			   command = java.lang.String.format(Locale.ENGLISH, "%.1f%%", centerPercent);   
			   float fs   = (float)11*scale; 
			   command = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;c;%s", middleXX, middleYY - 8*scale,  fs, command);
		   }
		   else
		   {
			   command = java.lang.String.format(Locale.ENGLISH, "%.1f", centerPercent);   
			   float fs   = (float)13*scale; 
			   command = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;c;%s", middleXX, middleYY - 8*scale,  fs, command);
		   }
		   drawViewRose.insertElementByString(command);
		   
		   // Stored before the ring loop lowers maxValueRange; the pan and tap handlers use it as
		   // the touch limit.
		   this.maxRadiusRose  = middlePointXX + maxValueRange*scaleY;
		   
		   // draw Range InnerCircle
		   for (int i1=0; i1<valueRange1; i1++)
		   {
		    	command = String.format(Locale.ENGLISH, "s;%.0f;", 1*scale);
		    	drawViewRose.insertElementByString(command);
			    
				drawViewRose.insertElementByString("c;0;0;0;1");
				// Each ring is drawn at the current value's radius, starting from the outer ring
				// and lowering by step0 per pass.
				command = String.format(Locale.ENGLISH, "a;%.1f;%.1f;%.1f;%.2f;%.2f;0;0", middleXX, middleYY, maxValueRange*scaleY + middlePointXX, 0f, (float) (2*Math.PI) );
				drawViewRose.insertElementByString(command);
		    
                // Ring labels sit at 3*PI/8 on the ring, just right of the vertical axis below the
                // centre.
                double textAngle = (float) (3*Math.PI/8);

     	        float xx = (float)Math.cos(textAngle)*(maxValueRange*scaleY + middlePointXX);
     	        float yy = (maxValueRange*scaleY + middlePointXX)*(float)Math.sin(textAngle);
    		    float fs = (float)12*scale;
		 
		        drawViewRose.insertElementByString("s;1;");
  		 
		        float sYdistance = (float) 7*scale;

		        // The label is built from the value before this pass lowers it.
		        command = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;l;%.0f %%",  xx + middleXX+1,        yy + middleYY-sYdistance, fs,      maxValueRange);

		        // Label colour comes from invertTextColor, which initViewController sets to false,
		        // giving the white variant.
		        if (invertTextColor)
		          drawViewRose.insertElementByString("c;0;0;0;1");
		        else
		      	  drawViewRose.insertElementByString("c;1;1;1;1");
		         
		          // With half-percent steps only every second ring gets a label, so 8 rings on a 4
		          // percent scale are labelled 4, 3, 2 and 1.
		          if (step0 >= 1  || (step0 < 1 && (i1%2) == 0) )
		          {
		      	    drawViewRose.insertElementByString(command);
		          }
		          
		          maxValueRange -= step0;
		   }
		   
		   
		   // Closes the command list that began with d; and n;.
		   drawViewRose.insertElementByString("u;");
  		    	    	
	   }
	    
	    
	    
	    
	    /**
	     * Formats the window as start and stop times with a day count.
	     */
	    void updateDebugRange()
	    {
	         java.lang.String strStart =  GlobalData.RMgetTimeDateStringFromGlobalSettings(this.utcRangeStart);
	         java.lang.String strStop  =  GlobalData.RMgetTimeDateStringFromGlobalSettings(this.utcRangeStop);	
	         
	         // Days rounded up: 1.5 days gives 86400 + 43200 seconds, 1 full day plus a rest, so
	         // 2.
	         long timeRange = (this.utcRangeStop-this.utcRangeStart)/86400L;
	         
	         if ((this.utcRangeStop-this.utcRangeStart) > (86400L *timeRange))
	         {
	        	 timeRange += 1;
	         }
	    	   
	    	   
		     java.lang.String strDebugTimeRange = String.format("%s - %s (%d days)", strStart,strStop, timeRange);
	    	   
	    }

	  
	
	

	@Override
	public void onStart() {
		super.onStart();  // Always call the superclass method first
        
        // Title is set each time the activity becomes visible.
        statusBar.title.setText(R.string.HISTORY_01 );


	}
	
	
	@Override
	public void onResume()  
	{
		// Resets the edits' look and reloads the unit strings, so the labels follow the current
		// unit setting when the screen comes back.
		super.onResume();  
		
		editValue1.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
		editValue2.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
		editValue3.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
		editValue4.setBackgroundResource(R.drawable.lr_text_round_shape_grey);
		
		// Entry 1 is used as the speed unit in the header text.
		arrayUnitsStr  = GlobalData.deviceGetUnitStringArray(this.sensorType);

		
		labelMaxWindDesription.setText(NSLocalizedString(R.string.WIND_ROSE_00));
		labelMaxGustDesription.setText(NSLocalizedString(R.string.WIND_ROSE_01));
		this.labelWindSpeedHeader.setText(java.lang.String.format(NSLocalizedString(R.string.WIND_ROSE_02), (java.lang.String) this.arrayUnitsStr.get(1) ));
		this.labelWindSpeedLeft.setText(java.lang.String.format(NSLocalizedString(R.string.WIND_ROSE_05) ));

		  
		// After a return from background the screen closes if the dashboard must always come
		// first; otherwise the flag is cleared here.
		if (GlobalData.applicationWasInBackground)
		{
			if (GlobalData.setting_always_start_with_dashboard)
				finish();
			else
			{
				GlobalData.applicationWasInBackground = false;
			}
		}

	}

	
	@Override
	public void onDestroy()
	{
		 super.onDestroy();
		 // Stops the 150 ms timer so no more updates are posted after the activity is gone.
		 if (this.cyclicTimer != null)
			 this.cyclicTimer.cancel();

		}
	  
	/**
	 * Runs on the main thread every 150 ms: closes a spinner whose list was collapsed without a
	 * choice, plays the start animation, and checks for push messages while this screen is the
	 * active one.
	 */
	void cyclicUpdateTimer()
	{

    	// Expanded once and now collapsed means the user dismissed the list; closePicker then
    	// hides the spinner if it is armed.
    	if (this.spinnerArrayAdapterX != null)
    	{
    	 if (this.spinnerArrayAdapterX.isExpanded())
    		 this.pickerExpanded = true;
    	 else
    	 if (this.pickerExpanded)
    	 {
    		 this.pickerExpanded = false;
    		 this.closePicker();
    	 }   	
    	}
	  
		// Start animation driven by a global flag that the pan and tap handlers clear, so a touch
		// stops it.
		if (GlobalData.windmeterRunRoseAnimation)
		{
			this.animationCnt++;
			
			int cntStart = 8;
			int cntStop  = 24;
			
			
			// After 8 ticks (about 1.2 s) ticks 9 to 23 select sectors 1 to 15 in turn, without
			// refiltering.
			if (this.animationCnt > cntStart)
			{
				// At tick 24 the selection is cleared, speed and gust are toggled, which refilters
				// and redraws, and the animation flag is turned off.
				if (this.animationCnt == cntStop)
				{
					this.selectedDirection = -1;
					this.actionButtonChangeSpeedGust();
					GlobalData.windmeterRunRoseAnimation = false;
				}

				if (this.animationCnt < cntStop)
				{
					this.selectedDirection = this.animationCnt - cntStart;
					this.updateGuiComplety(this.selectedDirection, false);
				}
				
			}
		}
		


    	// Push messages are checked only while GlobalData names this activity as active.
    	if (GlobalData.activeViewController == this)
    	{
             this.GlobalData.verifyPushMessages(this);
    	}

	}
	        
	   
	    /**
	     * Switches between speed and gust, updates the header and side texts to match, and
	     * refilters.
	     */
	    void actionButtonChangeSpeedGust()
	    {
	    	
	    	this.showWind = !this.showWind;
	    	if (this.showWind)
	    	{
	  		  this.labelWindSpeedHeader.setText(java.lang.String.format(NSLocalizedString(R.string.WIND_ROSE_02), (java.lang.String) this.arrayUnitsStr.get(1) ));
			  this.labelWindSpeedLeft.setText(java.lang.String.format(NSLocalizedString(R.string.WIND_ROSE_05) ));
	  	    }
	  	    else
	  	    {
	  	    	  this.labelWindSpeedHeader.setText(java.lang.String.format(NSLocalizedString(R.string.WIND_ROSE_03), (java.lang.String) this.arrayUnitsStr.get(1) ));	    		  
			      this.labelWindSpeedLeft.setText(java.lang.String.format(NSLocalizedString(R.string.WIND_ROSE_04) ));
	  	    } 
	    	
	        
	    	// Refiltering is needed because the buckets depend on ws or wg.
	    	this.updateGuiComplety(this.selectedDirection, true);

	    }
	    
	    
	    
	    // -------------------------- Picker ---------------------------------------------	    
	    void initPickerWindSpeed()
	    {
	    	// Sets up the range spinners hidden; values are built later when an edit opens one.
	    	this.createPicker();
	    	 
	    }
 
	    
	    /**
	     * Builds whole-number spinner values for the current edit, from the converted lower bound
	     * up to, not including, the converted upper bound.
	     */
	    void initPickerArrayValues()
	    {
	       pickerViewArray = null;
		    
		    // create picker source
	        
	        float startSpeedMS = 1;
	        // Bounds overlap, moving up by one per edit, so each boundary can still lie above the
	        // one below it.
	        float endSpeedMS   = 51;
	    	
	    	// MS Range Value ---------------------------------------------------------------
	    	if (this.pickerEdit == this.editValue1)
	    	{
	    		startSpeedMS = 1;
	    	    endSpeedMS   = 48;
	    	} 
	    	else
	    	if (this.pickerEdit == this.editValue2)
	    	{
	    		startSpeedMS = 2;
	    	    endSpeedMS   = 49;
	    	} 
	    	else
	    	if (this.pickerEdit == this.editValue3)
	    	{
	    		startSpeedMS = 3;
	    	    endSpeedMS   = 50;
	    	} 

	    	else
	    	if (this.pickerEdit == this.editValue4)
	    	{
	    		startSpeedMS = 4;
	    	    endSpeedMS   = 51;
	    	}    
	    	

	    	// If the conversion returns the value unchanged, editValue1 offers 1 to 47 and
	    	// editValue4 offers 4 to 50.
	    	float windMS   = this.Units.getConvertedSpeedFromMeterPerSeconds(startSpeedMS);
	    	float windMSEnd = this.Units.getConvertedSpeedFromMeterPerSeconds(endSpeedMS);
	   	    
	    	int WS      = (int) windMS;
	       
	       	this.arrValueForPicker = new ArrayList<java.lang.String>();
	    	java.lang.String textPicker = "";
	    	
	    	
	    	// Truncating the bounds to int drops fractions before counting whole steps.
	    	while (WS < (int) windMSEnd)
	    	{
	    	   textPicker = java.lang.String.format(Locale.ENGLISH,"%d", WS);
	    	   arrValueForPicker.add(textPicker);

	    	   WS++;
	    	}
	    }    
	 
	    
	    /**
	     * Opens the spinner for the lowest editable boundary, arrayWindmeterRanges entry 2.
	     */
	    void editRange1DidBegin()
	    {
	        this.hideKeyboard();
	    	
	        // No other spinner may be open; checked on the spinner that was shown last.
	        if (myPickerView.getVisibility() == View.GONE)
	        {
	       	   this.pickerEdit = this.editValue1;
	       	   // The edit is hidden while its spinner takes its place; buttonHideRemotePicker
	       	   // shows it again.
	       	   this.pickerEdit.setVisibility(View.GONE);
	    	   this.myPickerView = this.myPickerView_Edit_Value1;
	       	   this.initPickerArrayValues();

	       	   this.pickerViewArray = this.arrValueForPicker;
	       	   // Disarmed so that the selection event caused by opening does not close the
	       	   // spinner.
	       	   this.allowPickerToClose = false;
	       	   this.buttonShowRemotePicker();
	        }
	 
	    }
	 	 
	    void editRange2DidBegin()
	    {
	        this.hideKeyboard();
	    	
	        // Same steps as editRange1DidBegin for boundary entry 3.
	        if (this.myPickerView.getVisibility() == View.GONE)
	        {
	       	   this.pickerEdit = this.editValue2;
	       	   this.pickerEdit.setVisibility(View.GONE);
	    	   this.myPickerView = this.myPickerView_Edit_Value2;
	       	   this.initPickerArrayValues();

	       	   this.pickerViewArray = this.arrValueForPicker;
	       	   this.allowPickerToClose = false;
	       	   this.buttonShowRemotePicker();
	        }
	 
	    }
	    
	    void editRange3DidBegin()
	    {
	        this.hideKeyboard();
	    	
	        if (this.myPickerView.getVisibility() == View.GONE)
	        {
	       	   this.pickerEdit = this.editValue3;
	       	   this.pickerEdit.setVisibility(View.GONE);
	    	   this.myPickerView = this.myPickerView_Edit_Value3;
	       	   this.initPickerArrayValues();

	       	   this.pickerViewArray = this.arrValueForPicker;
	       	   this.allowPickerToClose = false;
	       	   this.buttonShowRemotePicker();
	        }
	 
	    }
	    
	    void editRange4DidBegin()
	    {
	        this.hideKeyboard();
	    	
	        if (this.myPickerView.getVisibility() == View.GONE)
	        {
	       	   this.pickerEdit = this.editValue4;
	       	   this.pickerEdit.setVisibility(View.GONE);
	    	   this.myPickerView = this.myPickerView_Edit_Value4;
	       	   this.initPickerArrayValues();

	       	   this.pickerViewArray = this.arrValueForPicker;
	       	   this.allowPickerToClose = false;
	       	   this.buttonShowRemotePicker();
	        }
	 
	    }
	    
	    
	    /**
	     * Shows the current edit's spinner with its adapter, preselects the edit's current value
	     * and opens the drop-down list.
	     */
	    void buttonShowRemotePicker()
	    {
	        if (this.myPickerView.getVisibility() == View.GONE)
	        {
	 
		     RMDbgLog.i("RMINFO","Show picker");
		     
		     // The edit text is parsed as a float and truncated, so "6.0" is searched as "6".
		     java.lang.String sensorDesription = java.lang.String.format("%d", (int) Float.parseFloat(this.pickerEdit.getText().toString()));
		     
             // Linear search for that text; no match falls back to the first entry. With values
             // starting at 1, "6" is found at index 5.
             int i=0;
    		 while (i<this.pickerViewArray.size() && !(this.pickerViewArray.get(i).equals(sensorDesription)))
    			 i++;
	
        	 if (i >= this.arrValueForPicker.size())
        		 i = 0;
             RMDbgLog.i("RMINFO","Show picker index "+i);
             this.pickerArrayIndex = i;

              // A new listening adapter each time, so the timer can check expansion of this
              // spinner's list.
              this.spinnerArrayAdapterX = new RMWindmeterRoseViewController.ListeningArrayAdapter<java.lang.String>(this, android.R.layout.simple_spinner_item, this.pickerViewArray);
              if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        	     this.spinnerArrayAdapterX.setDropDownViewResource(R.layout.rm_spinner_dropdown_simple_number);
              
              this.myPickerView.setAdapter(this.spinnerArrayAdapterX);

              this.myPickerView.setVisibility(View.VISIBLE);
              // Setting the selection can fire onItemSelected, which only arms closing because of
              // allowPickerToClose.
              this.myPickerView.setSelection(this.pickerArrayIndex, true);
      		  // Opens the drop-down list at once, so one touch on the edit goes straight to the
      		  // list.
      		  this.myPickerView.performClick();
      		  this.allowPickerToClose = false;
              
	        }
	    }
	    
	    /**
	     * Takes the chosen value from the visible spinner, shows it in the edit, stores it as a
	     * range boundary and restores the edit.
	     */
	    void buttonHideRemotePicker()
	    {
	        if (this.myPickerView.getVisibility() == View.VISIBLE)
	        {
	    		
	  		 RMDbgLog.i("RMINFO","Hide picker");

	  		 // Selection index into the same list that the spinner shows.
	  		 this.pickerArrayIndex = this.myPickerView.getSelectedItemPosition();
	  		 float val = Float.parseFloat(this.pickerViewArray.get(this.pickerArrayIndex));
	         
	         // The edit shows the chosen value with one decimal, as updateLabelAndEditsForRanges
	         // does.
	         this.pickerEdit.setText(java.lang.String.format(Locale.ENGLISH,"%5.1f", val));
	    		 
	    		 // speed mode 4: Beaufort
	    		 if (this.GlobalData.setting_Units_speed_mode == 4)
	    			 val = this.Units.getMaximumMeterPerSecondsFromBeaufort((int)val);
		    	    else
		    	    	val = this.Units.getConvertedSpeedinMeterPerSeconds(val);
	    		 
	    		 // The value passed on is unconverted: in Beaufort mode the upper limit of that
	    		 // Beaufort number, otherwise the display value converted back.
	    		 this.updateFloatInRecord(val,  this.pickerEdit);
	    		 
	         
	          // Hiding the spinner and clearing the expanded flag stops the timer from closing it
	          // a second time.
	          this.myPickerView.setVisibility(View.GONE);
	          this.pickerExpanded = false;
	         
	          this.pickerEdit.setVisibility(View.VISIBLE);

	        }
	    
	    }
	    
	    
	    /**
	     * Looks up the four spinners, hides them and sends every selection to closePicker.
	     */
	    void createPicker()
	    {
	      this.pickerArrayIndex = 0;

	      this.pickerEdit = null;
	 	     	      	       	
	      this.myPickerView_Edit_Value4 = (Spinner) this.findViewById(R.id.RMWindmeterRose_Spinner_EditValue4);
	      this.myPickerView_Edit_Value3 = (Spinner) this.findViewById(R.id.RMWindmeterRose_Spinner_EditValue3);
	      this.myPickerView_Edit_Value2 = (Spinner) this.findViewById(R.id.RMWindmeterRose_Spinner_EditValue2);
	      this.myPickerView_Edit_Value1 = (Spinner) this.findViewById(R.id.RMWindmeterRose_Spinner_EditValue1);
	     	       
	      
	      // Starts as the top spinner so the first visibility check in editRange*DidBegin has a
	      // spinner to test.
	      this.myPickerView = this.myPickerView_Edit_Value4;
	           
	   	  this.myPickerView.setVisibility(View.GONE);
	   	  this.myPickerView_Edit_Value3.setVisibility(View.GONE);
	   	  this.myPickerView_Edit_Value2.setVisibility(View.GONE);
	   	  this.myPickerView_Edit_Value1.setVisibility(View.GONE);
	   	  
	      
	  	  // This listener is set on the same spinner again just below, so the later listener
	  	  // replaces it; both call closePicker.
	  	  this.myPickerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		   {
		      @Override
		      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
		      {
		         closePicker();
		      }
		 	   
		      @Override
		      public void onNothingSelected(AdapterView<?> arg0)
		      {
		      }
		   });
	  	  
	     	   
	  	  this.myPickerView_Edit_Value4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		   {
		      @Override
		      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
		      {
		         closePicker();
		      }
		 	   
		      @Override
		      public void onNothingSelected(AdapterView<?> arg0)
		      {
		      }
		   });
	  	  
	  	  this.myPickerView_Edit_Value3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		   {
		      @Override
		      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
		      {
		         closePicker();
		      }
		 	   
		      @Override
		      public void onNothingSelected(AdapterView<?> arg0)
		      {
		      }
		   });
	  	  
	  	  this.myPickerView_Edit_Value2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		   {
		      @Override
		      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
		      {
		         closePicker();
		      }
		 	   
		      @Override
		      public void onNothingSelected(AdapterView<?> arg0)
		      {
		      }
		   });
	  	  
	  	  this.myPickerView_Edit_Value1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		   {
		      @Override
		      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
		      {
		         closePicker();
		      }
		 	   
		      @Override
		      public void onNothingSelected(AdapterView<?> arg0)
		      {
		      }
		   });
	      
	    }    
	        
	    /**
	     * Called on item selection and by the timer; it hides the spinner only from the second
	     * call on after it was opened.
	     */
	    void closePicker()
	    {
            // Notes an expanded list so the timer can detect its later collapse.
            if (this.spinnerArrayAdapterX.isExpanded())
   		       this.pickerExpanded = true;
	   	
			if (this.allowPickerToClose == true)
			{
		      this.buttonHideRemotePicker();
			}

			// Arms closing for the next call.
			this.allowPickerToClose = true;
	    }
	    
	    
	    
	    /**
	     * Resets the boundaries, then loads saved boundaries 2 to 5 for this sensor; empty,
	     * unreadable or too small values keep the defaults.
	     */
	    void loadRangeSettingsFromUserDefaults()
	    {
	      this.initRanges();
	    	
	      for (int index=2; index < WINDMETER_NR_OF_RANGES; index++)    
	      {
	         // Same key pattern as storeRangeSettingsInUserDefaults, one key per sensor and
	         // boundary index.
	         java.lang.String key =  java.lang.String.format("setting_windmeter_range_%s_%d", this.sensorRec.sensorID, index);
		     java.lang.String strValueSaved = GlobalData.defaultsRead(key);
		     

		     // An empty string means no saved value; parse errors are caught and ignored.
		     if (strValueSaved.length() > 0)
		     {
		        try
		        {
		           float saveValue  = Float.parseFloat(strValueSaved);
		           // Values below the calm limit are skipped so boundary 2 stays above boundary 1.
		           if (saveValue >= RMWindmeterRoseViewController.MIN_WIND)
		        	   this.arrayWindmeterRanges[index] = saveValue;
		        }
		        catch (NumberFormatException nfe)
		        {}
		     }   
	      }   
	    }
	    
	    
	    
	    /**
	     * Saves boundaries 2 to 5 with three decimals under per-sensor keys; boundaries 0, 1 and 6
	     * are fixed and not saved.
	     */
	    void storeRangeSettingsInUserDefaults()
	    {
	       for (int index=2; index < RMWindmeterRoseViewController.WINDMETER_NR_OF_RANGES; index++)
	       {
	    	   java.lang.String key = java.lang.String.format(Locale.ENGLISH,"setting_windmeter_range_%s_%d", this.sensorRec.sensorID, index);
	    	   // English locale gives a dot as decimal mark, which Float.parseFloat reads back.
	    	   java.lang.String value = java.lang.String.format(Locale.ENGLISH, "%.3f", this.arrayWindmeterRanges[index]);
	    	   GlobalData.defaultsWrite(value, key);
	       }
	    }

	    
	    
	    /**
	     * Default boundaries: calm below 0.3, then 3, 6, 12, 20 and a very large top limit.
	     */
	    void initRanges()
	    {
	    	this.arrayWindmeterRanges[0] = 0;
	    	this.arrayWindmeterRanges[1] = RMWindmeterRoseViewController.MIN_WIND;           // calm wind
	    	this.arrayWindmeterRanges[2] = 3;
	    	this.arrayWindmeterRanges[3] = 6;
	    	this.arrayWindmeterRanges[4] = 12;
	    	this.arrayWindmeterRanges[5] = 20;
	    	this.arrayWindmeterRanges[6] = 1000000;
	    	
	    	// Percent labels in range order, so index i matches range i in
	    	// updatePercentRangesAndMaxValues.
	    	this.arrayLabelPercent = new ArrayList<TextView>();
	    	
	    	this.arrayLabelPercent.add(labelPercentValue0 );
	    	this.arrayLabelPercent.add(labelPercentValue1 );
	    	this.arrayLabelPercent.add(labelPercentValue2 );
	    	this.arrayLabelPercent.add(labelPercentValue3 );
	    	this.arrayLabelPercent.add(labelPercentValue4 );
	    	this.arrayLabelPercent.add(labelPercentValue5 );

	    }
	    
	    
	    
	    /**
	     * Shows the converted boundaries: each range's start label is the previous boundary plus a
	     * small step, its upper boundary is in the edit, and the top label shows the converted 50.
	     */
	    void updateLabelAndEditsForRanges()
	    {
	    	// In Beaufort mode the step is 0.6 with no decimals, so a boundary of 3 gives 3.6,
	    	// shown as 4; otherwise 3.0 gives 3.1.
	    	float decremantXX = 0.1f;
		    java.lang.String format = "%.1f";
	    	    	
	    	// speed mode 4: Beaufort
	    	if (this.GlobalData.setting_Units_speed_mode == 4)
		    {
		    	decremantXX = 0.6f;
		    	format = "%.0f";
		    }
	    
	    
		  // Range 0 starts at 0, shown as "0.0 -".
		  float range = this.arrayWindmeterRanges[0];
		  float convertedRange = this.Units.getConvertedSpeedFromMeterPerSeconds(range);
		  java.lang.String text = java.lang.String.format(Locale.ENGLISH,format, convertedRange) + " " + "-";
		  this.labelRangeStart0.setText(text);
	      
		  
		range = this.arrayWindmeterRanges[1];
		convertedRange = this.Units.getConvertedSpeedFromMeterPerSeconds(range);
		text = java.lang.String.format(Locale.ENGLISH,format, convertedRange);
		
		// In Beaufort mode the calm range ends at 0 and range 1 starts at 1.
		if (this.GlobalData.setting_Units_speed_mode == 4)
		    text = "0";
		 
		
	    this.labelRangeEnd0.setText(text);
		
		// Start of range 1 is the converted calm limit plus the step, for example 0.3 + 0.1 gives
		// "0.4 -" if the conversion returns the value unchanged.
		text = java.lang.String.format(Locale.ENGLISH,format, convertedRange+decremantXX) + " " +"-";
		if (this.GlobalData.setting_Units_speed_mode == 4)
		    text = "1"+" "+"-";
		 
	    
	    this.labelRangeStart1.setText(text);
		  
		range = this.arrayWindmeterRanges[2];
		convertedRange = this.Units.getConvertedSpeedFromMeterPerSeconds(range);
		text = java.lang.String.format(Locale.ENGLISH,format, convertedRange);
		this.editValue1.setText(text);
		 
		// Same pattern for boundaries 2 to 5: the edit shows the boundary and the next range's
		// start label adds the step.
		text = java.lang.String.format(Locale.ENGLISH,format, convertedRange+decremantXX)+" "+"-";
		this.labelRangeStart2.setText(text);
		  
		  
		range = this.arrayWindmeterRanges[3];
		convertedRange = this.Units.getConvertedSpeedFromMeterPerSeconds(range);
		text = java.lang.String.format(Locale.ENGLISH,format, convertedRange);
		this.editValue2.setText(text);
		 
		text = java.lang.String.format(Locale.ENGLISH,format, convertedRange+decremantXX)+" "+"-";
		this.labelRangeStart3.setText(text);
		  
		  
		range = this.arrayWindmeterRanges[4];
		convertedRange = this.Units.getConvertedSpeedFromMeterPerSeconds(range);
		text = java.lang.String.format(Locale.ENGLISH,format, convertedRange);
		this.editValue3.setText(text);
		 
		text = java.lang.String.format(Locale.ENGLISH,format, convertedRange+decremantXX)+" "+"-";
		this.labelRangeStart4.setText(text);
		  
		  
		range = this.arrayWindmeterRanges[5];
		convertedRange = this.Units.getConvertedSpeedFromMeterPerSeconds(range);
		text = java.lang.String.format(Locale.ENGLISH,format, convertedRange);
		this.editValue4.setText(text);
		 
		text = java.lang.String.format(Locale.ENGLISH,format, convertedRange+decremantXX)+" "+"-";
		this.labelRangeStart5.setText(text);
		  
		// The top label shows 50 converted, or 12 in Beaufort mode, rather than the large internal
		// limit.
		range = (float)50;
		convertedRange = this.Units.getConvertedSpeedFromMeterPerSeconds(range);
		text = java.lang.String.format(Locale.ENGLISH,format, convertedRange);
	    this.labelRangeEnd5.setText(text);
	    
	    if (this.GlobalData.setting_Units_speed_mode == 4)
		    this.labelRangeEnd5.setText("12");
	    
	    }
	    
	    
	    /**
	     * Fills the six percent labels from the all-direction shares or the selected sector's
	     * shares, and shows the converted max speed and gust with their units.
	     */
	    void updatePercentRangesAndMaxValues(int directionIndex)
	    {
			   for (int index=0;  index < WINDMETER_NR_OF_RANGES; index++)
			   {
				   float percent = this.arrayPercenAllRanges[index];   // ALL
				   // With a direction selected the labels show shares within that sector, which
				   // sum to 100 when it has records.
				   if (directionIndex != -1)
				   {
					 percent = this.arrayPercenRangesOneSectorIs100Percent[directionIndex][index];
				   }
					 
				   java.lang.String text = java.lang.String.format(Locale.ENGLISH,"%.1f", percent);
				   this.arrayLabelPercent.get(index).setText(text);
					   
			   } 
			   
			   
			   // Max speed is converted for display; Beaufort mode shows it without decimals.
			   float windValue  = this.maxWindSpeed;
			   windValue  = this.Units.getConvertedSpeedFromMeterPerSeconds(windValue);
			   
			   java.lang.String string = java.lang.String.format(Locale.ENGLISH, "%.1f",  windValue);
			   if (this.GlobalData.setting_Units_speed_mode == 4)
		    		string = java.lang.String.format(Locale.ENGLISH,"%5.0f", (float)windValue);
			   
 		       this.labelMaxWindValue.setText(string);
		 	 
 		       
			   float windGustValue  = this.maxWindGust;			   
			   float f = Units.getConvertedSpeedFromMeterPerSeconds(windGustValue);
	   	    	
			   string = java.lang.String.format(Locale.ENGLISH, "%.1f", f);
			   if (this.GlobalData.setting_Units_speed_mode == 4)
			    	string = java.lang.String.format(Locale.ENGLISH,"%2.0f", f);
 		       this.labelMaxGustValue.setText(string);
 		       
 		       
 			   // Unit strings: entry 1 for speed, entry 2 for gust.
 			   this.labelMaxWindUnit.setText((java.lang.String) this.arrayUnitsStr.get(1));
 			   this.labelMaxGustUnit.setText((java.lang.String) this.arrayUnitsStr.get(2));
	    }
	    
	    
	    /**
	     * Stores a new boundary from one of the four edits, keeps it at least 1 to 4 by edit,
	     * pushes lower boundaries down and higher ones up so they stay ascending, then refilters
	     * and saves. val comes in unconverted.
	     */
	    void updateFloatInRecord(float val, TextView edit)
	    {
	         // One display unit, converted back, used as the gap when boundaries are pushed apart;
	         // Beaufort mode uses 1.
	         float oneMS = this.Units.getConvertedSpeedinMeterPerSeconds(1);

	         if (this.GlobalData.setting_Units_speed_mode == 4)
		    	    	oneMS = 1;
		    	    
		     // Each edit owns one entry: editValue1 entry 2, editValue2 entry 3, editValue3 entry
		     // 4, editValue4 entry 5.
		     if (edit == this.editValue1)
		     {
		    	  if (val < 1)
		    		  val = 1;
		    	  
		    	  this.arrayWindmeterRanges[2] = val;
		    	  if (val < this.arrayWindmeterRanges[1])
		    		  val = 1;
		       }   
		    
		       if (edit == this.editValue2)
		       {
		    	 if (val < 2)
		    		 val = 2;
		    	  
		    	  this.arrayWindmeterRanges[3] = val;
		    	  // With entries 3 and 6, setting editValue2 to 2 leaves 2 in entry 3, then entry
		    	  // 2 becomes 2 - oneMS.
		    	  if ( val <= this.arrayWindmeterRanges[2])   // push the lower limits down
		    	  {
	                 for (int index=3; index>2; index--)
	                 {
	                	 if (this.arrayWindmeterRanges[index-1] >= this.arrayWindmeterRanges[index])
	                		 this.arrayWindmeterRanges[index-1] = this.arrayWindmeterRanges[index] - oneMS;
	                
	                 }        // for
		    	  }           // if 

		       }
		    
		       if (edit == this.editValue3)
		       {
		    	   if (val < 3)
		    		   val = 3;
		    	  
		     	  this.arrayWindmeterRanges[4] = val;
		    	  if (val <= this.arrayWindmeterRanges[3])   // push the lower limits down
		    	  {
	                 // With boundaries 3, 6, 12, 20 and a gap of 1, setting editValue3 to 5 gives
	                 // entry 4 = 5, then entry 3 = 4; entry 2 stays 3 because it is below 4.
	                 for (int index=4; index>2; index--)
	                 {
	                	 if (this.arrayWindmeterRanges[index-1] >= this.arrayWindmeterRanges[index])
	                		 this.arrayWindmeterRanges[index-1] = this.arrayWindmeterRanges[index] - oneMS;
	                
	                 }        // for
		    	  }           // if 

		       }
		    
		       if (edit == this.editValue4)
		       {
		    	  if (val < 4)
		    		  val = 4;
		    	  
		     	  this.arrayWindmeterRanges[5] = val;
		    	  if (val <= this.arrayWindmeterRanges[4])   // push the lower limits down
		    	  {
	                 for (int index=5; index>2; index--)
	                 {
	                	 
	                	 if (this.arrayWindmeterRanges[index-1] >= this.arrayWindmeterRanges[index])
	                		 this.arrayWindmeterRanges[index-1] = this.arrayWindmeterRanges[index] - oneMS;
	                
	                 }        // for
		    	  }           // if 

		       }
		    
		       // Beaufort mode snaps the boundaries to Beaufort limits instead of pushing upwards.
		       if (this.GlobalData.setting_Units_speed_mode == 4)
		    	    	this.updateForBeaufort();
		    	    else
		    	    {
	                   // Pushes higher boundaries up: with 3, 6, 12, 20 and editValue2 set to 15,
	                   // entry 4 becomes 16 and entry 5 stays 20.
	                   for (int index=2; index<(WINDMETER_NR_OF_RANGES-1); index++)
	                   {
	                	 if (this.arrayWindmeterRanges[index] >= this.arrayWindmeterRanges[index+1])
	                		 this.arrayWindmeterRanges[index+1] = this.arrayWindmeterRanges[index] + oneMS;
	                
	                   }        // for
		    	    }
		    
		       // Refilters so the buckets use the new boundaries.
		       this.updateGuiComplety(this.selectedDirection, true);

		       // Saved after every change, so the next visit loads these boundaries.
		       this.storeRangeSettingsInUserDefaults();

	    }
	    
	    
	    
	    /**
	     * In Beaufort mode sets the calm limit to the upper limit of Beaufort 0 and snaps
	     * boundaries 2 to 5 to Beaufort upper limits, each one at least one Beaufort number above
	     * the one before.
	     */
	    void updateForBeaufort()
	    {
	    	  if (this.GlobalData.setting_Units_speed_mode == 4)
	    	  {
	    	    	this.arrayWindmeterRanges[0] = 0;
	    	    	// Range 1 now ends at Beaufort 0's upper limit instead of the default calm
	    	    	// value.
	    	    	this.arrayWindmeterRanges[1] = this.Units.getMaximumMeterPerSecondsFromBeaufort(0);
	    	    	  
	    	    	// Each pass snaps entry index and entry index+1; the next pass snaps index+1
	    	    	// again from its new value.
	    	    	for (int index=2; index<5; index++)
	    	    	{
	    	    		float winValue = this.Units.getConvertedSpeedFromMeterPerSeconds(this.arrayWindmeterRanges[index]);
	    	    		this.arrayWindmeterRanges[index] = (float) this.Units.getMaximumMeterPerSecondsFromBeaufort((int)winValue);
	    	    		
	    	    		float winValueNext = this.Units.getConvertedSpeedFromMeterPerSeconds(this.arrayWindmeterRanges[index+1]);
	    	    		this.arrayWindmeterRanges[index+1] = (float) this.Units.getMaximumMeterPerSecondsFromBeaufort((int)winValueNext);
	    	    	    // Equal Beaufort numbers are split by moving the upper boundary to the
	    	    	    // next number's limit.
	    	    	    if (winValue >= winValueNext)
	    	    	    {
	    	    	    	this.arrayWindmeterRanges[index+1] = (float) this.Units.getMaximumMeterPerSecondsFromBeaufort((int) winValueNext + 1);
	    	    	    }
	    	     
	    	    	}
	    	  }
	    }
	    
	    
	    
		@SuppressLint("NewApi") 
		void initDrawViewRose()
	    {
	    	   // Sixteen direction names in sector order from north; drawRose takes every second
	    	   // one.
	    	   this.arrayWindDirectionNames = new ArrayList<java.lang.String>();

	    	   this.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_N));
	    	   this.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_NNE));
	    	   this.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_NE));
	    	   this.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_ENE));
	    	   this.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_E));
	    	   this.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_ESE));
	    	   this.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_SE));
	    	   this.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_SSE));
	    	   this.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_S));
	    	   this.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_SSW));
	    	   this.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_SW));
	    	   this.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_WSW));
	    	   this.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_W));
	    	   this.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_WNW));
	    	   this.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_NW));
	    	   this.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_NNW));
	             
	    	   // The draw bitmap is the view size times masterZoomScale; the view has a size here
	    	   // because this runs from the layout callback.
	    	   int width  = (int) (this.imageDrawViewRose2.getWidth()*this.masterZoomScale);
	    	   int height = (int) (this.imageDrawViewRose2.getHeight()*this.masterZoomScale);
	    	   
	    	   this.imageDrawViewRose2.setBackgroundColor(Color.TRANSPARENT);

			   this.drawViewRose = new RMRemoteDrawView(width, height, this.imageDrawViewRose2, "Rose");
			   this.drawViewRose.drawInitImage(null);
			   // Width and height are copied onto the draw view because drawRose and the touch
			   // handlers read them there.
			   this.drawViewRose.drawDircectly = 0; 
			   this.drawViewRose.width            = width;
			   this.drawViewRose.height           = height;

			   
			   // Down, move and up all update the selection as the finger slides; any other action
			   // only queues d; and u; to the draw view.
			   this.imageDrawViewRose2.setOnTouchListener(new View.OnTouchListener() 
				{
				    @Override
				    public boolean onTouch(View v, MotionEvent event) 
				    {
				        int actionID = event.getAction();
				        
				        // getAction is compared without a mask, so a pointer action of a second
				        // finger goes to the other branch.
				        if (event.getAction() == MotionEvent.ACTION_DOWN  ||  event.getAction() == MotionEvent.ACTION_UP  ||   event.getAction() == MotionEvent.ACTION_MOVE)
				        {
				    		float x = (float)event.getX();
				    		float y = (float)event.getY();
				    		
				    		// Converts x by the ratio of view width times masterZoomScale to the
				    		// draw bitmap width; a view of 300 pixels, scale 1 and a bitmap width
				    		// of 300 leave x unchanged. y is passed on as it is.
				    		x = x/((float)imageDrawViewRose2.getWidth()*masterZoomScale/(float)drawViewRose.bitmapWidth);

				    		xLastPosition = x;
				    		yLastPosition = y;
				    		panHandlerWindmeterRose(x, y);
				        } 
				        else
				        {
				        	RMDbgLog.i("RMINFO", "onTouch Motion event " + actionID);
		            	    
				        	drawViewRose.insertElementByString("d;");
				        	drawViewRose.insertElementByString("u;");
				        }
						  
				        // Returning false lets the view go on to raise the click that
				        // tapHandlerRose handles.
				        return false;
				    }//onTouch()
		   
				});//OnTouchListener()
			   
			   
			   // The click uses the last touch position, because the click event has none.
			   this.imageDrawViewRose2.setOnClickListener(new View.OnClickListener() 
			   {
			        @Override
			        public void onClick(View v) 
			        {
						RMDbgLog.i("RMINFO", "onClick  Event");
						tapHandlerRose(xLastPosition, yLastPosition);
			        }
			    });

	    }
	    
	 /**
	  * Selects the sector under a touch that moves over the rose; a touch outside the view or
	  * outside the rose clears the selection. Only redraws, no refilter.
	  */
	 void panHandlerWindmeterRose(float x, float y)
	 {
		 // Any touch stops the start animation.
		 GlobalData.windmeterRunRoseAnimation = false;
		 
		 if (drawViewRose == null)
		   return;
		 
		 
		 // Outside the draw view's size the selection is cleared.
		 if (x < 0 ||  x > (float)drawViewRose.width  ||  y < 0  ||   y > (float)drawViewRose.height)   // out of range
		 {
			 
  		      RMDbgLog.i("RMINFO","panHandler Ended 1");
		      
		      // end direction
		      this.selectedDirectionTap = -1;
		      this.selectedDirection    = -1;
		      
		      this.updateGuiComplety(-1, false);
		      return;
		 }
		 
		 
  		// Rose centre in touch units: half the draw size divided by the zoom scale.
  		float x1 = (float)(drawViewRose.width/2.0f)/masterZoomScale;
  		float y1 = (float)(drawViewRose.height/2.0f)/masterZoomScale;
  		 
  		double xx  = (double)(((float)x - x1));
  		double yy  = (double)(((float)y - y1));
  		 
  		double len = Math.sqrt((xx*xx) + (yy*yy));
  		
  		// Touches beyond the outer grid ring clear the selection.
  		if ((float)len > this.maxRadiusRose/(float)masterZoomScale)   // => out of range
  		{
  			
  		      RMDbgLog.i("RMINFO","panHandler Out of range");
  			  this.selectedDirection = -1;
  			  this.selectedDirectionTap = -1;
  			  this.updateGuiComplety(-1, false);
  			  return;
  		}
  		 
  		 
  		// atan2 uses screen y, which grows downwards, so straight up is -PI/2. Adding about PI/2
  		// puts north at 0; the PI/32 shift is added on the right half and taken away on the left.
  		float angleRad = (float)Math.atan2(yy, xx);      // angle in rad
  		 
  		
  		 // right half
		 if (xx >= 0)
		    angleRad = (float)(angleRad + (Math.PI/2 + Math.PI/32));
		 else
		  // left half
		    angleRad = (float)(angleRad + (Math.PI/2 - Math.PI/32));
  		
		 // 16 sectors of PI/8
  		 int sector = (int)((double)angleRad/(Math.PI/8));
  		 // Negative values come from the upper left: at 45 degrees up-left, -3PI/4 + PI/2 - PI/32
  		 // gives -2.25 sectors, truncated to -2, which becomes 14. Straight up gives PI/32, so
  		 // sector 0, and straight right gives 4.25, so sector 4.
  		 if (sector < 0)
  		 {
  			 sector = 16 + sector;
  		 }
		              	 	            		
		  RMDbgLog.i("RMINFO","Sector "+sector);

		  // Touch selection does not refilter, so the max labels keep the values of the last
		  // filter pass.
		  selectedDirection = sector;
		  this.updateGuiComplety(sector, false);

	}
	    
	    
	 /**
	  * Same sector mapping as panHandlerWindmeterRose, but tapping the selected sector again
	  * clears it and a tap outside the rose changes nothing.
	  */
	 void tapHandlerRose(float x, float y)
	 {
		 GlobalData.windmeterRunRoseAnimation = false;
		 if (drawViewRose == null)
			   return;
		

	   		float x1 = (float)(drawViewRose.width/2.0f)/masterZoomScale;
	   		float y1 = (float)(drawViewRose.height/2.0f)/masterZoomScale;
	   		 
	   		double xx  = (double)(((float)x - x1));
	   		double yy  = (double)(((float)y - y1));
	   		 
	   		double len = Math.sqrt((xx*xx) + (yy*yy));
	   		
	   		// Unlike panning, a tap outside the rose keeps the current selection.
	   		if ((float)len > this.maxRadiusRose/(float)masterZoomScale)   // => out of range
	   		{
	   			
	   		     RMDbgLog.i("RMINFO","tapHandler Out of range");
	   			
	   			  return;
	   		}
	   		 
	   		 
	   		float angleRad = (float)Math.atan2(yy, xx);      // angle in rad
	   		 
	   		
	   		 // right half
			 if (xx >= 0)
			    angleRad = (float)(angleRad + (Math.PI/2 + Math.PI/32));
			 else
			  // left half
			    angleRad = (float)(angleRad + (Math.PI/2 - Math.PI/32));
	   		
			 // 16 sectors of PI/8
	   		 int sector = (int)((double)angleRad/(Math.PI/8));
	   		 if (sector < 0)
	   		 {
	   			 sector = 16 + sector;
	   		 }
			              	 	            		
			  RMDbgLog.i("RMINFO","Sector "+sector);

			  // tapping the selected sector again clears the selection
			  if (this.selectedDirectionTap == sector)
			  {
				  this.selectedDirectionTap = -1;
	    	      this.selectedDirection = -1;
	    	      this.updateGuiComplety(-1, false);
			  }  
			  else
			  {
				  this.selectedDirectionTap = sector;
	    	      this.selectedDirection = sector;
				  this.updateGuiComplety(sector, false);
			  }   
	 }
	    
	    
	  private void hideKeyboard()
	  {
	  }
	  
	  
	    /**
	     * Adapter that can tell whether the spinner's drop-down list is open: the list is found
	     * when it first asks for a drop-down view, and its focus stands for the open state.
	     */
	    public class ListeningArrayAdapter<T> extends ArrayAdapter<T> {

	        private final Collection<SpinnerListener> spinnerListeners = new ArrayList<RMWindmeterRoseViewController.SpinnerListener>();
	        private ViewGroup itemParent;

	        /**
	         * {@inheritDoc}
	         */
	        public ListeningArrayAdapter(Context context, int textViewResourceId, ArrayList<T> objects) {
	            super(context, textViewResourceId, objects);
	        }

	        /**
	         * {@inheritDoc}
	         */
	        @Override
	        public View getDropDownView(int position, View convertView, ViewGroup parent) {
	        	 // The spinner itself also asks for views; only a ListView parent different from
	        	 // the one already stored gets the focus wrapper, so a list is wrapped once.
	        	 if (isParentTheListView(parent))
		 	        {
		 	            this.itemParent = parent;
		 	            addFocusListenerAsExpansionListener();
		 	        }
	            return super.getDropDownView(position, convertView, parent);
	        }

	        /**
	         * @param parent which parent requested the drop down view.
	         * @return {@code true} if the parent is the list view and not the spinner.
	         */
	        private boolean isParentTheListView(ViewGroup parent) {
	            // True for a new ListView parent, false for null, the stored list or any other
	            // view.
	            return parent != itemParent && parent != null && ListView.class.isAssignableFrom(parent.getClass());
	        }

	        private void addFocusListenerAsExpansionListener() {
	            // Wraps the list's current focus listener so it still runs before the spinner
	            // listeners.
	            OnFocusChangeListenerWrapper listener = new OnFocusChangeListenerWrapper(itemParent.getOnFocusChangeListener(), spinnerListeners);
	            itemParent.setOnFocusChangeListener(listener);
	        }

	        /**
	         * @return {@code true} if the drop-down list currently has focus.
	         */
	        public boolean isExpanded() {
	            // Open means a list has been seen and it has focus now; before the first drop-down
	            // view it reports false.
	            return itemParent != null && itemParent.hasFocus();
	        }

	        /**
	         * Adds a spinner listener.
	         *
	         * @param spinnerListener
	         *            the spinner listener to add
	         */
	        public void addSpinnerListener(SpinnerListener spinnerListener) {
	            spinnerListeners.add(spinnerListener);
	        }

	        /**
	         * Removes a spinner listener.
	         *
	         * @param spinnerListener
	         *            the spinner listener to remove
	         * @return {@code true} if the listener was registered, {@code false} otherwise
	         */
	        public boolean removeSpinnerListener(SpinnerListener spinnerListener) {
	            return spinnerListeners.remove(spinnerListener);
	        }

			/**
			 * Focus listener that first runs the list's previous listener, then tells each
			 * registered spinner listener about expanding or collapsing.
			 */
			private class OnFocusChangeListenerWrapper implements View.OnFocusChangeListener {

	            private final Collection<SpinnerListener> spinnerListeners;
	            private final View.OnFocusChangeListener originalFocusListener;

	            private OnFocusChangeListenerWrapper(View.OnFocusChangeListener originalFocusListener, Collection<SpinnerListener> spinnerListeners) {
	                this.spinnerListeners = spinnerListeners;
	                this.originalFocusListener = originalFocusListener;
	            }

	            @Override
	            public void onFocusChange(View v, boolean hasFocus) {
	                if (originalFocusListener != null) {
	                    originalFocusListener.onFocusChange(v, hasFocus);
	                }
	                // Focus gained counts as expanded, focus lost as collapsed; null entries are
	                // skipped.
	                callSpinnerListeners(hasFocus);
	            }

	            private void callSpinnerListeners(boolean hasFocus) {
	                for (SpinnerListener spinnerListener : spinnerListeners) {
	                    if (spinnerListener != null) {
	                        callSpinnerListener(hasFocus, spinnerListener);
	                    }
	                }
	            }

	            private void callSpinnerListener(boolean hasFocus, SpinnerListener spinnerListener) {
	                if (hasFocus) {
	                    spinnerListener.onSpinnerExpanded();
	                } else {
	                    spinnerListener.onSpinnerCollapsed();
	                }
	            }
	        }
	    }

	    /**
	     * A listener to detect if a spinner is expanded.
	     */
	    public interface SpinnerListener {
	        /**
	         * Called, when the spinner is expanded (focused).
	         */
	        public void onSpinnerExpanded();
	        /**
	         * Called, when the spinner is collapsed (lost focus).
	         */
	        public void onSpinnerCollapsed();
	    }
    
}
