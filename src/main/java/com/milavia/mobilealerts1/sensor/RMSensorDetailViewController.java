/*
 * Shows the detail page for one dashboard sensor: a header with an editable name and a last-seen
 * line, a list of measurement rows, and a footer with dashboard, alerts, history and battery.
 * onCreate reads the sensor index and record from the intent and creates three reply handlers, one
 * each for the device reload, the settings upload and the min/max reset. initViewController then
 * sets up the page for the sensor type. onResume starts a 50 ms timer whose cyclicTimer polls
 * flags on the application object to start reloads or resets, and each successful reply rebuilds
 * the list adapter through buildDynamicGUIElements. The current sensor, its type and the per-type
 * display arrays are kept in static fields and exposed through static getters.
 */
package com.milavia.mobilealerts1.sensor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;
import com.milavia.mobilealerts1.alerts.RMAlertsViewController;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.history.RMHistoryViewController;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The listener methods this class implements itself, near the end, do nothing or return false. The
 * name field's real Done handling is the anonymous listener set in initViewController, and this
 * instance is registered only as the field's text watcher.
 */
public class RMSensorDetailViewController extends Activity implements android.view.View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher
{
    /**
     * Application object, cast in onCreate; it holds the dashboard lists, the theme, the loading
     * markers and the flags that cyclicTimer polls.
     */
    RMGlobalData GlobalData;
    
    LinearLayout layoutHistory;
    LinearLayout layoutAlerts;
    
    RMStatusBar statusBar;
    
    /**
     * Replaced by buildItemApdater on every page build and null until the first build, which is
     * why the layout listener checks it before notifying.
     */
    public RMValueType1Cell eventAdapter = null;
    
    
    ListView tableMeasurementValues;
    public TextView infoTxt;
    
    /**
     * Position of this sensor in GlobalData.arrayDashBoard and arrayScannedSensorIDs; also passed
     * to the alerts and history screens and to the row adapter.
     */
    public int sensorDashboardIndex = 0;
    private Context ownContext;
    
    public ImageView imagesPenEdit;
    
    public int markerCatalogLoadedDevice, markerCatalogLoadedSettings;
    
    public boolean loadXMLFromMemoryDevice;
    
    /**
     * Seconds since the epoch of the last successful device load, taken from the intent or set by
     * receiveHandlerDevice; 0 makes updateLabelMoreInfo use the current time instead.
     */
    long xmlSensorDataUpdateTimeDevice;
    
    public boolean dataReloadedDevice;
    
    /**
     * Set true in onCreate; orientationChangedSensor opens the history view on landscape only
     * while this is true.
     */
    public boolean isActive;
    
    RMSensorTabBarController footer;
    
    ProgressBar animatorLoadingData;
    
    LinearLayout linearLayoutMain;
    
    public EditText textDescription;
    public LinearLayout labelTopBackground;
    public TextView labelMoreInfo;
    public TextView labelLeft;
    public ImageView imageEdit;
    
    public boolean alertVisible;
    
    public boolean start=false;
    public boolean markerGoHistory;
    public boolean updateTitle;
    
    /**
     * Set in initViewController for four sensor types; when true, buildItemApdater adds one more
     * row and the adapter receives the flag.
     */
    static public boolean addExportElements;
    
    
    /**
     * A new timer is created in each onResume and cancelled in onPause, so polling runs only while
     * the page is in the foreground.
     */
    Timer timer = null;
    TimerTask timerTask = null;
    
    public String strInfo;
    
    /**
     * Value of the system ACCELEROMETER_ROTATION setting, read with a default of 0; 1 means
     * auto-rotation is on.
     */
    int autoRotation;
    
    /**
     * Set from isGraphicAvailableForSensor on each orientation change; landscape opens history
     * only when it is true.
     */
    public boolean enableMultidraw;
    
    /**
     * Static so other classes can reach the current sensor through the getters below; each
     * onCreate replaces it, so the most recently created detail page determines what the getters
     * return.
     */
    public static RMScannedSensorRecord sensorRec;
    public static RMSensorDeviceRecord sensorDeviceRec;
    public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    
    public static ArrayList<String> arrayValueDescriptions;
    public static ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits;
    public static ArrayList<String> arrayUnitsStr;
    public static ArrayList<String> arrayFormatStr;
    public static ArrayList<String> arrayFormatScrollStr;
    public static ArrayList<String> arrayImagesStr;
    
    /**
     * Three quarters of the full display width, computed in initViewController.
     */
    public static float tableWidth;
    
    /**
     * Scale returned by setMagicScreenScaler for the main layout in onCreate.
     */
    static public float masterZoomScale = 1.0f;
    
    /**
     * Right margin for the value rows, computed after layout in addTableTreeObserver.
     */
    public static int measurementMarginsRight;
    
    public int selectedRow;
    
    /**
     * Starts at -1 and is only read, through getselectedRow.
     */
    static int selectedRowSensorDetail = -1;
    
    /**
     * The status bar back arrow, the back area and the footer dashboard tab all use this listener,
     * which just finishes this activity.
     */
    android.view.View.OnClickListener BackListener = new android.view.View.OnClickListener() 
    {
        @Override
        public void onClick(View view) 
        {
            finish();
        }
    };
    
    /**
     * Opens the alerts screen, passing the dashboard index and the serializable sensor record as
     * extras.
     */
    android.view.View.OnClickListener AlertsListener = new android.view.View.OnClickListener() 
    {
        @Override
        public void onClick(View view) 
        {
            RMDbgLog.i("RMINFO", "Sensor: AlertsListener");
            Intent myIntent = new Intent(RMSensorDetailViewController.this, RMAlertsViewController.class);
            
            myIntent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
            myIntent.putExtra("sensorRec", sensorRec);
            
            RMSensorDetailViewController.this.startActivity(myIntent); 
        }
    };
    
    
    /**
     * Opens the history screen with showDataLast24Hours false. The landscape switch in
     * orientationChangedSensor passes true instead.
     */
    android.view.View.OnClickListener HistoryListener = new android.view.View.OnClickListener() 
    {
        @Override
        public void onClick(View view) 
        {
            Intent myIntent = new Intent(RMSensorDetailViewController.this, RMHistoryViewController.class);

            myIntent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
            myIntent.putExtra("sensorRec", sensorRec);
            myIntent.putExtra("showDataLast24Hours", false);
            
            RMSensorDetailViewController.this.startActivity(myIntent); 
        }
    };
    
    /**
     * Reload button in the status bar; it reloads only this sensor, and the reply arrives at
     * receiveHandlerDevice.
     */
    android.view.View.OnClickListener ReloadListener = new android.view.View.OnClickListener() 
    {
        @Override
        public void onClick(View view) 
        {
            loadPage(true);
        }
    };
    
    
	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		// Order matters here: setContentView must come before any findViewById, the intent extras
		// must be read before initViewController uses sensorRec and sensorDeviceRec, and the
		// handlers must exist before anything can start a load that replies to them.
		super.onCreate(savedInstanceState);
		
		ownContext = this;
        
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        
        GlobalData = (RMGlobalData)getApplicationContext();
        GlobalData.setGlobalFontScale(this);
        
        // Locks portrait at once; later, allowScreenOrientation can unlock rotation on each timer
        // tick.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        setContentView(R.layout.rm_sensordetail_viewcontroller);
        
        GlobalData.setKeepScreenOn(this);
        
        isActive = true;
        markerGoHistory = false;
        
        
        enableMultidraw = false;
        
        
        View viewRef = findViewById(R.id.RMSensorDetail_Main_Layout2);
        
        statusBar = new RMStatusBar(this, viewRef, 1);
        
        linearLayoutMain = (LinearLayout)findViewById(R.id.RMSensorDetail_Main_Layout);
        // The returned scale is stored in the static masterZoomScale.
        masterZoomScale = GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);
        
        statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);
        
        
        
        imagesPenEdit = (ImageView)findViewById(R.id.RMSensorDetail_image_PenEdit);
        
        
        animatorLoadingData = (ProgressBar) findViewById(R.id.RMSensorDetail_ProgressBar);        
        // Keeps the progress bar hidden until a load actually starts.
        stopAnimator();
        
        
        
        footer =new RMSensorTabBarController(getApplicationContext(), viewRef, 4);
        
        footer.layoutDash.setOnClickListener(BackListener);
        footer.layoutAlerts.setOnClickListener(AlertsListener);
        footer.layoutHistory.setOnClickListener(HistoryListener);
        
        layoutHistory = (LinearLayout)findViewById(R.id.RMSensorToolbar_LinearLayout5);
        layoutAlerts = (LinearLayout)findViewById(R.id.RMSensorToolbar_LinearLayout3);
        
        
        tableMeasurementValues = (ListView)(findViewById(R.id.RMSensorDetail_ListView));
        // Each theme call returns the view to use, so the field is reassigned from its result;
        // initViewController repeats both calls.
        tableMeasurementValues = GlobalData.globalTheme.getTableBackgroundImage(tableMeasurementValues, this);
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);
        
        
        // A row tap only logs and redraws. The settings below leave the list with no divider, no
        // choice mode and a selector that draws nothing.
        tableMeasurementValues.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        { 
            @Override 
            public void onItemClick(AdapterView<?> a, View v, int position, long id)
            { //position 0-n
                    
                ClickShow(v, position); 
            } 
        });
        
        tableMeasurementValues.setDivider(null);
        tableMeasurementValues.setDividerHeight(0);
        tableMeasurementValues.setScrollingCacheEnabled(false);
        // Turns off the scrolling cache and sets a transparent cache hint, so the themed
        // background behind the list stays visible while scrolling.
        tableMeasurementValues.setCacheColorHint(Color.TRANSPARENT);
        tableMeasurementValues.setChoiceMode(ListView.CHOICE_MODE_NONE);
        tableMeasurementValues.setClickable(false);
        
        tableMeasurementValues.setSelector(R.drawable.rm_list_selector_none);
        
        
        infoTxt = (TextView)findViewById(R.id.RMSensorDetail_TextInfo);
	    infoTxt.setBackgroundColor(this.getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
	    infoTxt.setText("Start ...");
	    
	    // The info line that shows the entry and measurement counts is visible only when the
	    // header setting is on.
	    if(GlobalData.setting_GUI_show_header == false)
	    {
	        infoTxt.setVisibility(View.GONE);
	    }
        
        
        
        labelTopBackground = (LinearLayout)findViewById(R.id.RMSensorDetail_Main_LayoutEdit);
        
        textDescription = (EditText)findViewById(R.id.RMSensorDetail_label_Description);
        labelMoreInfo = (TextView)findViewById(R.id.RMSensorDetail_label_MoreInfo);
        
        
        labelLeft = (TextView)findViewById(R.id.RMSensorDetail_Label_Left);
        
        
        imageEdit = (ImageView)findViewById(R.id.RMSensorDetail_image_PenEdit);
        
        
        Intent intent = getIntent();
        
        // The intent must carry sensorDashboardIndex and sensorRec. A missing
        // xmlSensorDataUpdateTimeDevice reads as 0.
        sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");
        sensorRec = (RMScannedSensorRecord)intent.getExtras().getSerializable("sensorRec");
        xmlSensorDataUpdateTimeDevice = intent.getExtras().getLong("xmlSensorDataUpdateTimeDevice");
        
        // The live device record is taken from the global dashboard list, not from the intent, so
        // changes made here (for example the name) reach that list.
        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        
        
        // Handles the device load reply. The message data's "message" string is "done" on success;
        // any other text is shown on the error page. On success the record is fetched again from
        // arrayDashBoard because the load refreshes that list; then window data is filtered, the
        // alert markers are cleared, the list is rebuilt and the footer and header are updated.
        receiveHandlerDevice = new Handler(new Handler.Callback() 
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                String aResponse;
                stopAnimator();
                aResponse = msg.getData().getString("message");
                
                if(aResponse != null)
                {
                    if(aResponse.equals("done"))
                    {
                        // Stored in seconds, matching lastseen in the timeout test in
                        // updateLabelMoreInfo.
                        xmlSensorDataUpdateTimeDevice = System.currentTimeMillis()/1000;
                        
                        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
                        
                        // Cleared before filtering, so filterDataForSensorType_10 sets it from the
                        // first window record, or leaves it null when there are none.
                        sensorDeviceRec.newestMeasurementRecordWindowSensor = null; //reset
                        filterDataForSensorType_10();
                        sensorRec.alertWasActiveMarker = false; //reset
                        // The alert marker lives both in the intent's copy of the record and in
                        // the global scanned list, so both are cleared.
                        GlobalData.arrayScannedSensorIDs.get(sensorDashboardIndex).alertWasActiveMarker = false; //reset
                        
                        buildDynamicGUIElements();
                        
                        GlobalData.markerSensorLoaded = 2;
                        
                        updateBatteryInfo();
                        
                        updateLabelMoreInfo();
                    }
                    else
                    {
                        updateListView();
                        
                        GlobalData.markerSensorLoaded = 3;
                        // Each failure path appends its own code, so an error page shows which
                        // handler and which branch produced it.
                        GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0201)", ownContext);
                    }
                }
                else
                {
                    GlobalData.markerDashboardLoaded = 3;
                    GlobalData.showErrorPage(false, "<BR>" + aResponse + " (0202)", ownContext);
                }
                
                return true;
            }
        });
        
        
        
        // Handles the settings upload reply, started by textFieldFinished or by the alert-settings
        // path in onActivityResult. On "done" it stores the first measurement's timestamp as the
        // time the settings changed. It then waits one second and reloads the dashboard, so
        // receiveHandlerDevice rebuilds the page with fresh data.
        receiveHandlerSettings = new Handler(new Handler.Callback() 
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                String aResponse;
                RMGlobalData myGlobalData;
                
                stopAnimator();
                
                myGlobalData = (RMGlobalData)getApplicationContext();
                aResponse = msg.getData().getString("message");
                if(aResponse != null)
                {
                    if(aResponse.equals("done"))
                    {
                        myGlobalData.markerUpdateSetting = 2;
                        RMDbgLog.i("RMINFO", "Sensor: receiveHandlerSettings, Sensor: Automatically update dashboard after settings update");

                        long lastSettingsChanged = 0;
                        
                        // With no measurements, the stored change time stays 0.
                        if(sensorDeviceRec.measurements.size() > 0)
                        {
                            lastSettingsChanged = sensorDeviceRec.measurements.get(0).ts.intValue();
                        }
                        
                        sensorDeviceRec.lastSettingsChangedTime = lastSettingsChanged;
                        sensorDeviceRec.storeLastSettingsChangedTimeInApplicationCache();
                        
                        updateListView();
                        
                        int milliSeconds = 1000;
                        
                        // One-second countdown with 250 ms ticks; the ticks do nothing and only
                        // onFinish starts the reload, showing the spinner if the load began.
                        new CountDownTimer(milliSeconds, 250)
                        {
                            public void onTick(long millisUntilFinished)
                            {
                                //dont care
                            }
                            
                            
                            public void onFinish()
                            {
                                RMGlobalData myGlobalData = (RMGlobalData)getApplicationContext();
                                boolean startNow = myGlobalData.loadDashboard(true, infoTxt, receiveHandlerDevice, ownContext);
                                
                                if(startNow) startAnimator();
                            }
                        }.start();  
                    }
                    else
                    {
                        myGlobalData.markerUpdateSetting = 3;
                        myGlobalData.showErrorPage(false, "<BR>" + aResponse + " (0211)", ownContext);
                    }
                }
                else
                {
                    myGlobalData.markerUpdateSetting = 3;
                    myGlobalData.showErrorPage(false, "<BR>" + aResponse + " (0212)", ownContext);
                }
                
                return true;
            }
        });
        
        
        // Handles the min/max reset reply. On "done" it reloads this sensor through loadPage,
        // whose reply goes to receiveHandlerDevice and rebuilds the list.
        receiveHandlerMinMaxReset = new Handler(new Handler.Callback() 
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                stopAnimator();
                
                RMGlobalData myGlobalData;
                
                String aResponse;
                
                myGlobalData = (RMGlobalData)getApplicationContext();
                aResponse = msg.getData().getString("message");
                
                if(aResponse != null)
                {
                    if(aResponse.equals("done"))
                    {
                        myGlobalData.markerMinMaxReset = 2;
                        
                        loadPage(true);
                    }
                    else
                    {
                        myGlobalData.markerMinMaxReset = 3;
                        myGlobalData.showErrorPage(false, "<BR>" + aResponse + " (0221)", ownContext);
                    }
                }
                else
                {
                    myGlobalData.markerMinMaxReset = 3;
                    myGlobalData.showErrorPage(false, "<BR>" + aResponse + " (0222)", ownContext);
                }
                
                return true;
            }
        });
        
        // Runs last because it needs sensorDeviceRec, sensorRec and all the views found above.
        initViewController();
	}
	
	
	/**
	 * Applies the theme colors, sets up the name editor for sample and normal sensors, and hides
	 * footer tabs by sensor type. It also loads the per-type description, unit, format and image
	 * arrays that buildItemApdater and the getters depend on, computes tableWidth, registers the
	 * first layout listener and decides whether rotation is allowed.
	 */
	public void initViewController()
	{
	        
	    int standardTextColor = Color.BLACK; 
        int standardBackgroundColor = Color.WHITE;
        
        
        // In the full-background style the left color strip is hidden and status is shown by the
        // header color; otherwise the strip stays, is sized by setStandardLeftWidth, and
        // updateLabelMoreInfo colors it.
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            standardBackgroundColor = GlobalData.globalHeaderGreyColor;
            
            standardTextColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            
            labelLeft.setVisibility(View.GONE);
        }
        else
        {
            GlobalData.setStandardLeftWidth(labelLeft, "", 0);
            
            labelLeft.setBackgroundColor(Color.WHITE);
        }
        
        labelLeft.setText("");
        
        
        
        tableMeasurementValues = GlobalData.globalTheme.getTableBackgroundImage(tableMeasurementValues, this);
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);
        
        
        Bitmap imageBitmap = GlobalData.globalTheme.getSymbolForPencil();
        imagesPenEdit.setImageBitmap(imageBitmap);
        
        labelTopBackground = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(labelTopBackground, 
                255, standardBackgroundColor);
        
        
        labelMoreInfo.setTextColor(GlobalData.globalTheme.getTextColor(standardTextColor));
        
        textDescription.setTextColor(GlobalData.globalTheme.getTextColor(standardTextColor));
        
        GradientDrawable myColors = GlobalData.globalTheme.createBackgroundWithRoundShape(255, Color.BLACK, 0);
        
        textDescription.setBackgroundDrawable(myColors);
        textDescription.setSingleLine(true);
        
        textDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
        
        // This activity is the text watcher, but its watcher methods are empty, so typing alone
        // changes nothing until Done.
        textDescription.addTextChangedListener(this);
        
        // watch events "done, next etc."
        textDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() 
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
            {
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.toggleSoftInputFromWindow(v.getApplicationWindowToken(), 2, 0); //use 2 for flag
                
                if (actionId == EditorInfo.IME_ACTION_DONE) 
                {
                    // send Device Info data
                    textFieldFinished();
                }
                
                return false;
            }
        });
        
        
        // Touching a normal sensor's field clears it while it still holds the default name (string
        // SCANNER_07), so the user types on an empty field. Returning false lets focus and cursor
        // handling continue as usual.
        textDescription.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                //just touch: clear default sensor name
                
                RMGlobalData myGlobalData = ((RMGlobalData)getApplicationContext());
                
                if(!myGlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID))
                {
                    if(sensorDeviceRec.scannedAndUserData.sensorUserDescription.equals(NSLocalizedString(R.string.SCANNER_07)))
                    {
                        textDescription.setText("");
                    }
                }
                
                return false;
            }
        });
        

        textDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() 
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
            }
        });        
        
        
        
        // Sample sensors get their fixed sample name, a field that cannot take focus and no pen
        // icon, so their name cannot be edited. Other sensors open the keyboard through the pen
        // icon.
        if(GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false)
        {
            imageEdit.setVisibility(View.VISIBLE);
            imageEdit.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                    openKeyBoard();
                }
            });
        }
        else
        {
            textDescription.setFocusable(false);
            imageEdit.setVisibility(View.INVISIBLE);
            
            textDescription.setText(GlobalData.getSampleSensorNameString(sensorDeviceRec.scannedAndUserData.sensorID));
        }
        
        footer.labelDash.setTextColor(GlobalData.globalTextColor);
        footer.labelBatteryValue.setTextColor(GlobalData.globalTextColor);
        // The battery text and icon come from the record's lowbattery flag and are refreshed after
        // each successful device load.
        updateBatteryInfo();
        
        footer.labelBattery.setTextColor(GlobalData.globalTextColor);
        
        footer.labelAlerts.setTextColor(GlobalData.globalTextColor);
        footer.labelHistory.setTextColor(GlobalData.globalTextColor);
        
        imageEdit.setImageBitmap(GlobalData.globalTheme.getSymbolForPencil());
        
        
        
        // The type is derived from the sensor ID string and drives the export rows, the hidden
        // tabs and all the per-type arrays below.
        sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
        
        addExportElements = false;
        
        // These four types get the export elements, which add one more list row in
        // buildItemApdater.
        if(    sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP
            || sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H
            || sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H
            || sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H
            )
        {
            addExportElements = true;
        }
        
        // SENSOR_ID_10_TYPE_W hides history, while types 15 and 20 hide both history and alerts.
        if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W)
        {
            layoutHistory.setVisibility(View.GONE);
        }
        
        if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_15_TYPE_S1_S2_S3_S4)
        {
            layoutHistory.setVisibility(View.GONE);
            
            layoutAlerts.setVisibility(View.GONE);
        }
        
        if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_20_TYPE_T)
        {
            layoutHistory.setVisibility(View.GONE);
            
            layoutAlerts.setVisibility(View.GONE);
        }
        
                
        // arrayUnitsStr is the one per-type array not loaded here; onResume loads it on every
        // resume.
        arrayValueDescriptions = GlobalData.deviceGetValueDescriptionArray(sensorType);
        arrayUnits = GlobalData.deviceGetMeasurementUnitArray(sensorType);
        arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType); 
        arrayFormatScrollStr = GlobalData.deviceGetFormatScrollStringArray(sensorType);
        arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);
        
        
        dataReloadedDevice = false;
        alertVisible = false; 
        loadXMLFromMemoryDevice = false;
        
        updateTitle = false;
        GlobalData.updateSensorDetail = false;
        
        // For example, a display 1080 px wide gives tableWidth 810.
        tableWidth = getMetricsWidth();
        
        tableWidth = tableWidth*0.75f;
        
        // The row margin needs the list's real width, which is known only after layout.
        addTableTreeObserver();
        
        autoRotation = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
        
        // This is the same condition allowScreenOrientation checks, and the timer re-applies that
        // check every 50 ms.
        if(!(GlobalData.isGraphicAvailableForSensor(sensorRec.sensorID) == true && autoRotation == 1))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
	    
	}
	
	
	/**
	 * Registers a one-shot layout listener that removes itself on its first call, computes
	 * measurementMarginsRight from the list width and the number of values, and then notifies the
	 * adapter so the rows use the new margin. Because each registration fires only once,
	 * buildDynamicGUIElements registers again on every rebuild.
	 */
	void addTableTreeObserver()
	{
	    ViewTreeObserver vto = tableMeasurementValues.getViewTreeObserver(); 
        
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
        { 
            @SuppressWarnings("deprecation") 
            @Override 
            public void onGlobalLayout() 
            { 
                ViewTreeObserver obs = tableMeasurementValues.getViewTreeObserver(); 
                obs.removeGlobalOnLayoutListener(this); 
            
                measurementMarginsRight = tableMeasurementValues.getWidth();
                
                // Each value is allowed 150 px, and one eighth of the remaining width becomes the
                // margin. For example, width 1080 with 3 values leaves 630, giving 78; width 400
                // with 3 values leaves nothing, so the margin falls back to 5.
                if(measurementMarginsRight > arrayValueDescriptions.size()*150)
                {
                    measurementMarginsRight = measurementMarginsRight - arrayValueDescriptions.size()*150;
                    
                    measurementMarginsRight = (int)(measurementMarginsRight/8.0f);
                }
                else
                {
                    measurementMarginsRight = 5;
                }
                
                if(eventAdapter != null)
                {
                    eventAdapter.notifyDataSetChanged();
                }
            }
        });
	    
	}
	
	
	void openKeyBoard()
	{
	    // The field is made focusable first so that requestFocus can succeed; a failed keyboard
	    // toggle is only logged.
	    textDescription.setFocusable(true);
        textDescription.requestFocus();
        
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try
        {
            keyboard.toggleSoftInputFromWindow(textDescription.getApplicationWindowToken(), 2, 0);
        }
        catch(Exception e)
        {
            Log.e("RMINFO", String.format("toggleSoftInputFromWindow error: %s", e.toString()));
        }
	}
	
	@Override
	public void onStart()
	{
	    super.onStart();
        
        // The title is reset on every start from string SENSOR_01.
        statusBar.title.setText(NSLocalizedString(R.string.SENSOR_01));   
        
	}
	
	
    @Override
    public void onResume()
    {
        // Registers this screen as activeViewController, which cyclicTimer checks before acting.
        // It then starts the polling timer, refreshes the name and status from the records and
        // rebuilds the list.
        super.onResume();
        
        String myTitle = String.format("%s %s", "Sensor", sensorRec.sensorID);
        
        GlobalData.FALogScreenName(this, myTitle);
        
        
        GlobalData.activeViewController = this;
        
        // The Handler is created on the main thread, so the timer thread posts each tick back and
        // cyclicTimer runs on the UI thread, first immediately and then every 50 ms.
        final Handler handler = new Handler();
        timer = new Timer(false);
        timerTask = new TimerTask() 
        {
            @Override
            public void run() 
            {
                handler.post(new Runnable() 
                {
                    public void run() 
                    {
                        cyclicTimer();
                    }
                });
            }
        };

        timer.schedule(timerTask, 0, 50);
       
        // Sample sensors keep the sample name set in initViewController.
        if(GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false)
        {
            textDescription.setText(sensorRec.sensorUserDescription);
        }
        
        updateLabelMoreInfo();
        
        
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
        
        
        buildDynamicGUIElements();
        
        
        // After the app returns from the background, this setting closes the page; otherwise the
        // background flag is cleared here.
        if(GlobalData.applicationWasInBackground)
        {
            if(GlobalData.setting_always_start_with_dashboard)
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
        super.onDestroy();
    }
    
    @Override
    public void onPause()
    {
        // Stops the ticks before pausing; the next onResume creates a new timer.
        if(timer != null) timer.cancel();
        super.onPause();
    }
    
    void updateBatteryInfo()
    {
        // The theme renders the footer battery text and icon from the record's lowbattery flag.
        GlobalData.globalTheme.updateBatteryInfo(footer.labelBatteryValue, footer.imageBattery, sensorDeviceRec.lowbattery);
    }
    
    
    void updateLabelMoreInfo()
    {
        // Colors the header by status and writes the last-seen line. The sensor is stale when
        // lastseen is before currentTS minus the per-type timeout, when lastseen is 0, or when the
        // battery is low. For example, currentTS 10000 and timeout 3600 give a limit of 6400, so
        // lastseen 6000 is stale and 7000 is not.
        RMGlobalData myGlobalData = ((RMGlobalData)getApplicationContext());
        
        int colorStandardText = Color.BLACK;
        int colorStandardBackground = Color.WHITE;
        int colorStandardBackground2 = 0;
        int colorStandardTextWarning = 0;
        
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            colorStandardTextWarning = myGlobalData.globalTheme.getTextColorForWarning(myGlobalData.globalTextColor);
            colorStandardText = myGlobalData.globalTheme.getTextColor(myGlobalData.globalTextColor);
            
            colorStandardBackground = myGlobalData.globalTheme.getBackgroundColorForGreyTopLabel(myGlobalData.globalHeaderGreyColor);
            colorStandardBackground2 = myGlobalData.globalTheme.getBackgroundColorForTopLabel(myGlobalData.globalYellowColor);
        }
        
        
        long currentTS = xmlSensorDataUpdateTimeDevice;
        if(currentTS == 0) currentTS = (long)(System.currentTimeMillis()/1000);
        
        long timeOutValue = myGlobalData.getLastSeenTimeoutForType(sensorType);
        
        if(sensorDeviceRec.lastseen < currentTS - timeOutValue || sensorDeviceRec.lowbattery == true || sensorDeviceRec.lastseen == 0)
        {
            if(RMGlobalData.DASHBOARD_FULL_BG_COLOR)
            {
                labelTopBackground = (LinearLayout)myGlobalData.globalTheme.setColoredMilkglasBackground(labelTopBackground, 255, colorStandardBackground2);
                
                labelMoreInfo.setTextColor(colorStandardTextWarning);
            }
            else
            {
                labelLeft.setBackgroundColor(myGlobalData.globalYellowColor);
            }
        }
        else
        {
            // For type 15 with theme 0, a good state is shown in green instead of the standard
            // background.
            if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_15_TYPE_S1_S2_S3_S4 && myGlobalData.globalTheme.themeNr == 0)
            {
                int colorg = myGlobalData.globalGreenColor;
                
                if(RMGlobalData.DASHBOARD_FULL_BG_COLOR)
                {
                    labelTopBackground.setBackgroundColor(colorg);
                    textDescription.setBackgroundColor(colorg);
                    labelMoreInfo.setTextColor(colorStandardText);
                }
                else
                {
                    labelLeft.setBackgroundColor(colorg);
                }
            }
            else
            {
                labelTopBackground.setBackgroundColor(colorStandardBackground);
                labelMoreInfo.setTextColor(colorStandardText);
            }
        }
        
        String lastUpdate = sensorDeviceRec.getLastSeenString();
        // The SENSOR_02 format receives the last-seen string and the sensor ID, in that order.
        labelMoreInfo.setText(String.format(NSLocalizedString(R.string.SENSOR_02), lastUpdate, sensorDeviceRec.scannedAndUserData.sensorID));
    }
    
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // For request code 1 with RESULT_OK, the record is read again and the list rebuilt. One
        // second later a settings upload starts only if alertSettingsChanged is set, and the flag
        // is cleared first so the upload starts once per change.
        if(requestCode == 1)
        {
            if(resultCode == RESULT_OK)
            {
                sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
                
                RMDbgLog.i("RMINFO", "Sensor: onActivityResult");
                
                buildDynamicGUIElements();
                
                int milliSeconds = 1000;
                
                new CountDownTimer(milliSeconds, 250)
                {
                    public void onTick(long millisUntilFinished)
                    {
                        //dont care
                    }
                    
                    
                    public void onFinish()
                    {
                        RMGlobalData myGlobalData = ((RMGlobalData)getApplicationContext());
                        
                        if(myGlobalData.alertSettingsChanged == true)
                        {
                            myGlobalData.alertSettingsChanged = false;
                            
                            boolean startNow = myGlobalData.startSettingsUpload(true, infoTxt, receiveHandlerSettings, sensorDeviceRec, ownContext);
                            if(startNow) startAnimator();
                        }
                    }
                }.start(); 
            }
        }
    }
    
    
    
    // ----------------------------------------------------------------------
    // didSelectRowAtIndexPath
    // make notifyDataSetChanged
    // ----------------------------------------------------------------------
    
    void ClickShow(View v, int position)
    {
        // Stores no selection; it only logs the position and redraws the visible rows.
        RMDbgLog.i("RMINFO", "Sensor: onItemClick selected: " + position);
        tableMeasurementValues.invalidateViews();
    }
    
    
    void updateLoadingInfo()
    {
        // Once the global settings task reports FINISHED, markerUpdateSetting is set to 2, the
        // same value receiveHandlerSettings sets on success.
        RMGlobalData myGlobalData = ((RMGlobalData)getApplicationContext());

        if(myGlobalData.taskSensorUpdateSettings != null) 
        { 
            if(myGlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED)
            {
                if(myGlobalData.markerUpdateSetting != 2)
                {
                    myGlobalData.markerUpdateSetting = 2;
                }
            }
        }
    }
    
    
    
    void updateListView()
    {
        // Sets eventAdapter on the list again so every row is rebound. On a failed load this shows
        // whatever adapter is currently held.
        RMDbgLog.i("RMINFO", "Sensor: updateListView ...");
        
        tableMeasurementValues.setAdapter(eventAdapter);
    }
    

    
    // BUILD PAGE
    void buildDynamicGUIElements()
    {
        // Builds the new adapter, attaches it, and then registers a fresh one-shot layout listener
        // that recomputes the margin for the new rows.
        RMDbgLog.i("RMINFO", "Sensor: buildDynamicGUIElements");
        
        buildItemApdater();
        
        updateListView();
        
        
        addTableTreeObserver();
    }
    
    
    public void buildItemApdater()
    {
        // Row count: with no measurements there is one row per value description; otherwise
        // descriptions plus measurements plus 1, or plus 2 when export elements are on. For
        // example, 3 descriptions, 10 measurements and export on give 15 rows. Type 20 keeps the
        // starting count of 2. Each row item is just its 1-based number as a string.
        String[] itemArray;
        
        int arrayCount = 2;
        
        switch(sensorType) 
        {
            
            case SENSOR_ID_10_TYPE_W:
                
                if(sensorDeviceRec.measurementsWindowSensor.size() == 0)
                {
                    arrayCount = arrayValueDescriptions.size();
                }
                else
                {
                    if(addExportElements)
                    {
                        arrayCount = 2 + (arrayValueDescriptions.size() + sensorDeviceRec.measurementsWindowSensor.size());
                    }
                    else
                    {
                        arrayCount = 1 + (arrayValueDescriptions.size() + sensorDeviceRec.measurementsWindowSensor.size());
                    }
                }
                
                break;
                
            case SENSOR_ID_15_TYPE_S1_S2_S3_S4:
                
                if(sensorDeviceRec.measurementsWallSwitch.size() == 0)
                {
                    arrayCount = arrayValueDescriptions.size();
                }
                else
                {
                    if(addExportElements)
                    {
                        arrayCount = 2 + (arrayValueDescriptions.size() + sensorDeviceRec.measurementsWallSwitch.size());
                    }
                    else
                    {
                        arrayCount = 1 + (arrayValueDescriptions.size() + sensorDeviceRec.measurementsWallSwitch.size());
                    }
                }
                
                break;
                
            case SENSOR_ID_20_TYPE_T:
                //is set before
                break;
                
            default:
                
                int maxCount = sensorDeviceRec.measurements.size();
                // Type 0F shows at most 50 measurements, so 120 stored records still yield 50 data
                // rows.
                if(maxCount > 50 && sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP)
                {
                    maxCount = 50;
                }
                
                if(maxCount == 0)
                {
                    arrayCount = arrayValueDescriptions.size();
                }
                else
                {
                    if(addExportElements)
                    {
                        arrayCount = 2 + (arrayValueDescriptions.size() + maxCount);
                    }
                    else
                    {
                        arrayCount = 1 + (arrayValueDescriptions.size() + maxCount);
                    }
                }
                
                break;
        }
        
        // initialize itemArray with arrayCount
        itemArray = new String[arrayCount];
        
        for (int i=0; i<arrayCount; i++) 
        {
           itemArray[i] = String.valueOf(i+1);
        }
        
        
        // Receives the list's current width, which is 0 before the first layout; the layout
        // listener later notifies this adapter.
        eventAdapter = new RMValueType1Cell(this, R.layout.rm_sensor_value1_cell, itemArray, this.tableMeasurementValues.getWidth(),
                                                sensorType, addExportElements, sensorDashboardIndex, this); 
        
        // Writes the counts to the info line, which is hidden unless setting_GUI_show_header is
        // on.
        infoTxt.setText("Entries: " + arrayValueDescriptions.size() + " Measurements: " + sensorDeviceRec.measurements.size());
    }
    
    
    void filterDataForSensorType_10()
    {
        // For type 10 only, it copies the first window record into
        // newestMeasurementRecordWindowSensor and then replaces the list with the records that
        // have wutt set or an alert. For example, 5 records with 2 matching leave 2 records and
        // count 3. The copy is taken before filtering so that record stays available even when it
        // is filtered out.
        if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W)
        {
            if(sensorDeviceRec.measurementsWindowSensor.size() > 0)
            {
                sensorDeviceRec.newestMeasurementRecordWindowSensor = new RMWindowSensorMeasurementRecord();
                sensorDeviceRec.newestMeasurementRecordWindowSensor.copyData(sensorDeviceRec.measurementsWindowSensor.get(0));
            }
            
            int count = 0;
            ArrayList<RMWindowSensorMeasurementRecord> tempArray = new ArrayList<RMWindowSensorMeasurementRecord>();
            
            for (RMWindowSensorMeasurementRecord windowRec : sensorDeviceRec.measurementsWindowSensor) 
            {
                // keep only records with a WUTT flag or an alert
                if(windowRec.wutt == true || windowRec.hasAlert() == true)
                {
                    tempArray.add(windowRec);
                }
                else
                {
                    count++;
                }
            }
            
            RMDbgLog.i("RMINFO", "Sensor: filterDataForSensorType_10 from " + tempArray.size() + " datasets removed " + count);
            sensorDeviceRec.measurementsWindowSensor = tempArray;
        }
    }
    
    
    void allowScreenOrientation()
    {
        // Reads the system setting again on each call, so a change to auto-rotation takes effect
        // on the next timer tick. Rotation follows the sensor only when a graphic exists and
        // auto-rotation is on; otherwise portrait is locked.
        autoRotation = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
        
        if(GlobalData.isGraphicAvailableForSensor(sensorRec.sensorID) == true && autoRotation == 1)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    
    
    // ----------------------------------------------------------------------
    // cyclicTimer
    // ----------------------------------------------------------------------
    
    void cyclicTimer()
    {
        // Runs every 50 ms on the UI thread. Both actions require this activity to be the
        // registered active controller. A push message triggers a full dashboard reload. A pending
        // min/max request has its flag cleared before the upload, so it starts only once.
        RMGlobalData myGlobalData = ((RMGlobalData)getApplicationContext());
        
        allowScreenOrientation();
        
        if(myGlobalData.activeViewController == this && myGlobalData.verifyPushMessages(this) == true)
        {
            boolean startNow;
            
            startNow = myGlobalData.loadDashboard(true, infoTxt, receiveHandlerDevice, ownContext);
            if(startNow) startAnimator();
        }
        
        if(myGlobalData.activeViewController == this && myGlobalData.startMinMaxUpdate == true)
        {
            myGlobalData.startMinMaxUpdate = false;
            
            startResetMinMaxUpload(myGlobalData.MinMaxIndex);
        }
    }
    
    
    //-----------------------------------------------------------------------------------
    // func getMinMaxForID0F()
    //-----------------------------------------------------------------------------------
    void getMinMaxForID0F()
    {
        
        float myMin1, myMax1, myMin2, myMax2;
        
        // Scans all measurements twice to set the t1 and t2 minimum and maximum on the device
        // record. It skips MISSING_FLOAT_VALUE, and for t2 also TEMPERATURE_NOTCONNECTED. The
        // first valid value sets both min and max; each later value can only lower the min or
        // raise the max. For example, t1 values 5, missing, 3, 8 give min 3 and max 8. If no value
        // is valid, both stay MISSING_FLOAT_VALUE.
        myMin1 = RMMeasurementRecord.MISSING_FLOAT_VALUE;
        myMax1 = RMMeasurementRecord.MISSING_FLOAT_VALUE;
        
        myMin2 = RMMeasurementRecord.MISSING_FLOAT_VALUE;
        myMax2 = RMMeasurementRecord.MISSING_FLOAT_VALUE;
        
        
        for (RMMeasurementRecord aRec : sensorDeviceRec.measurements)
        {
            if(myMin1 == RMMeasurementRecord.MISSING_FLOAT_VALUE)
            {
                if(aRec.t1 != RMMeasurementRecord.MISSING_FLOAT_VALUE)
                {
                    myMin1 = aRec.t1;
                    myMax1 = aRec.t1;
                }
            }
            else
            {
                if(aRec.t1 != RMMeasurementRecord.MISSING_FLOAT_VALUE)
                {
                    if(aRec.t1 < myMin1)
                    {
                        myMin1 = aRec.t1;
                    }
                    else if(aRec.t1 > myMax1)
                    {
                        myMax1 = aRec.t1;
                    }
                }
            }
        }
        
        
        for (RMMeasurementRecord aRec : sensorDeviceRec.measurements)
        {
            if(myMin2 == RMMeasurementRecord.MISSING_FLOAT_VALUE)
            {
                if(aRec.t2 != RMMeasurementRecord.MISSING_FLOAT_VALUE)
                {
                    if(aRec.t2 != RMGlobalData.TEMPERATURE_NOTCONNECTED)
                    {
                        myMin2 = aRec.t2;
                        myMax2 = aRec.t2;
                    }
                }
            }
            else
            {
                if(aRec.t2 != RMMeasurementRecord.MISSING_FLOAT_VALUE)
                {
                    if(aRec.t2 != RMGlobalData.TEMPERATURE_NOTCONNECTED)
                    {
                        if(aRec.t2 < myMin2)
                        {
                            myMin2 = aRec.t2;
                        }
                        else if(aRec.t2 > myMax2)
                        {
                            myMax2 = aRec.t2;
                        }
                    }
                }
            }
        }
        
        sensorDeviceRec.t1min = myMin1;
        sensorDeviceRec.t1max = myMax1;
        sensorDeviceRec.t2min = myMin2;
        sensorDeviceRec.t2max = myMax2;
    }
    
    
    private String NSLocalizedString(int resString)
    {
        // Returns the resource string for the given id.
        String resultStr = "";
        
        resultStr = this.getResources().getString(resString);
        
        return resultStr;
    }
    

    
    
    // --------------------------------------------------------------
    // getter
    // --------------------------------------------------------------
    
    public static int getselectedRow()
    {
        return selectedRowSensorDetail;
    }
    
    public static RMScannedSensorRecord getSensorRec()
    {
        return sensorRec;
    }

    public static RMSensorDeviceRecord getSensorDeviceRec()
    {
        return sensorDeviceRec;
    }
    
    
    public static RMGlobalData.ENUM_SENSOR_TYPE getSensorType()
    {
        return sensorType;
    }
    
    public static ArrayList<String> getArrayValueDescriptions()
    {
        return arrayValueDescriptions;
    }
    
    public static ArrayList<RMGlobalData.UNIT_ENUM_TYPE> getArrayUnits()
    {
        return arrayUnits;
    }
    
    public static ArrayList<String> getArrayUnitsStr()
    {
        return arrayUnitsStr;
    }
    
    public static ArrayList<String> getArrayFormatStr()
    {
        return arrayFormatStr;
    }
    
    public static ArrayList<String> getArrayFormatScrollStr()
    {
        return arrayFormatScrollStr;
    }
    
    
    public static ArrayList<String> getArrayImagesStr()
    {
        return arrayImagesStr;
    }
    
    public static int getNrOfMeasurementValues()
    {
        // Throws a NullPointerException if called before initViewController has loaded
        // arrayValueDescriptions.
        return arrayValueDescriptions.size();
    }
    
    
    void textFieldFinished()
    {
        RMGlobalData myGlobalData;
        
        // An empty name falls back to the default string SCANNER_07. The name is then written to
        // sensorRec, to sensorDeviceRec.name and its scannedAndUserData, and to the first global
        // scanned record with the same sensorID; the list is saved and the settings upload starts
        // with receiveHandlerSettings as the reply target.
        sensorRec.sensorUserDescription = textDescription.getText().toString();
        
        if(sensorRec.sensorUserDescription.length() == 0)
        {
            textDescription.setText(NSLocalizedString(R.string.SCANNER_07));
            sensorRec.sensorUserDescription = NSLocalizedString(R.string.SCANNER_07);
        }
     
        //both sensorRec and sensorDeviceRec.scannedAndUserData must be synchronized
        sensorDeviceRec.name = sensorRec.sensorUserDescription;
        sensorDeviceRec.scannedAndUserData.sensorUserDescription = sensorRec.sensorUserDescription;
        
        myGlobalData = ((RMGlobalData)getApplicationContext());
        
        //Description must be updated in arrayScannedSensorIDs
        for(RMScannedSensorRecord element : myGlobalData.arrayScannedSensorIDs) 
        {
            // Only the first record with a matching ID is updated, because the loop breaks after
            // copying.
            if(element.sensorID.equals(sensorRec.sensorID) == true)
            {
                element.copyData(sensorRec);
                break;
            }
        }
        
        //save in User Defaults
        myGlobalData.storeSensorIDsInUserDefaults();
        
        myGlobalData.startSettingsUpload(true, infoTxt, receiveHandlerSettings, sensorDeviceRec, ownContext);
    }
    
    
    
    //-----------------------------------------------------------------------------------
    // func startResetMinMaxUpload
    //-----------------------------------------------------------------------------------
    
    public void startResetMinMaxUpload(int minMaxIndex)
    {
        boolean startNow;
        // The index comes from GlobalData.MinMaxIndex via cyclicTimer; the spinner shows only if
        // the upload actually started.
        startNow = ((RMGlobalData)getApplicationContext()).startMinMaxResetUpload(infoTxt, receiveHandlerMinMaxReset, sensorDeviceRec, ownContext, minMaxIndex); 
        if(startNow) startAnimator();
    }
    
    
    
    
    /**
     * Static and reassigned in each onCreate. They are passed into the GlobalData load and upload
     * calls, which reply to them with a "message" string.
     */
    public static Handler receiveHandlerDevice;                                 // Receive Data
    public static Handler receiveHandlerSettings;
    public static Handler receiveHandlerMinMaxReset;
    
    
    
    
    
    //-----------------------------------------------------------------------------------
    // Animator
    //-----------------------------------------------------------------------------------
    void startAnimator()
    {
        // The bar fades in over 400 ms and is brought to the front so it draws over the list.
        Animation animation1 = new AlphaAnimation(0.0f, 1.0f); // fade in from invisible to fully visible
        animation1.setDuration(400);
        animatorLoadingData.startAnimation(animation1);
        
        animatorLoadingData.bringToFront();
        animatorLoadingData.setVisibility(View.VISIBLE);
    }
    
    
    void stopAnimator()
    {
        // Every reply handler calls this first, whatever the result.
        if(animatorLoadingData != null) //nil: double call
        {
            animatorLoadingData.clearAnimation();

            animatorLoadingData.setVisibility(View.GONE);
        }
    }
    
    //-----------------------------------------------------------------------------------
    // Animator end
    //-----------------------------------------------------------------------------------
    
    
    public void loadPage(boolean allowAnimation)
    {
        // Loads only this sensor; the reply goes to receiveHandlerDevice, and the spinner shows
        // only when the call reports that the load started.
        boolean test = GlobalData.loadDashboardForOneSensor(allowAnimation, infoTxt, receiveHandlerDevice, sensorRec.sensorID, ownContext);
        if(test) startAnimator(); 
    }
    
    
    public int getMetricsWidth()
    {
        // Starts from widthPixels, then tries getRawWidth and getRealSize by reflection. Each
        // successful call overrides the value before it, so getRealSize wins where it exists, and
        // any failure keeps the previous value.
        int width = 0;
        
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        
        display.getMetrics(metrics);
        
        width = metrics.widthPixels;
        
        try 
        {
            width = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
        } 
        catch (Exception e) 
        {
            //Ignore
        }
        
        try 
        {
            Point mSize = new Point();
            Display.class.getMethod("getRealSize", Point.class).invoke(display, mSize);
            width = mSize.x;
        } 
        catch (Exception e) 
        {
            //Ignore
        }
        
        return width;
    }
    
    @Override
    public void onConfigurationChanged(Configuration myConfig) 
    {
        super.onConfigurationChanged(myConfig);
        
        // Both orientations call the same method, but only landscape leads to any action.
        if(myConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) //2
        {
            orientationChangedSensor(myConfig);
        } 
        else if(myConfig.orientation == Configuration.ORIENTATION_PORTRAIT) //1
        {
            orientationChangedSensor(myConfig);
        }
    }
    
    void orientationChangedSensor(Configuration myConfig) 
    {
        // In landscape, if the page is active and the sensor has a graphic, opens the history view
        // limited to the last 24 hours. Portrait only recomputes enableMultidraw and logs.
        int orientationLocal = myConfig.orientation;
        
        enableMultidraw = GlobalData.isGraphicAvailableForSensor(sensorRec.sensorID);
        
        RMDbgLog.e("RMINFO", "Sensor: Changed orientation");
        
        if(orientationLocal == 2)                 // Landscape
        {
            RMDbgLog.e("RMINFO", "Sensor: orientation Landscape");
            
            if(isActive == true && enableMultidraw == true)
            {
                markerGoHistory = false;
                Intent myIntent = new Intent(RMSensorDetailViewController.this, RMHistoryViewController.class);
                
                myIntent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
                myIntent.putExtra("sensorRec", sensorRec);
                myIntent.putExtra("showDataLast24Hours", true);
                
                RMSensorDetailViewController.this.startActivity(myIntent);
            }
        }
    }

    

    /**
     * The TextWatcher methods are empty, so edits are handled only when Done is pressed.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }


    /**
     * The name field uses the anonymous listener from initViewController, not this method.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
    {
        return false;
    }

    /**
     * Returns false so key events keep their default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        return false;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

}
