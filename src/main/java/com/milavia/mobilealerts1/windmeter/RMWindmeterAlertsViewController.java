/*
 * Shows the wind and gust alerts of one wind-meter sensor from the dashboard. onCreate reads the
 * dashboard index and a serialized scanned-sensor record from the intent, wires the status bar and
 * a result handler, then calls initViewController. initViewController themes the list, looks up
 * the type's unit and image arrays, renders the alerts already cached on the dashboard record, and
 * starts a 500 ms timer. processAlertsforType_0B turns each measurement into one row per raised
 * alert, sorts them, stores them in the static arrayAlerts and rebuilds the adapter. The reload
 * button asks RMGlobalData.loadAlerts for fresh data, whose outcome comes back through
 * receiveHandler. The list, units, images and sensor type sit in static fields read through static
 * getters, so the latest instance's data is what outside readers see.
 */
package com.milavia.mobilealerts1.windmeter;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

public class RMWindmeterAlertsViewController extends Activity {
    private View currentSelectedView = null;
    Context     ownContext;
    
    public  LinearLayout     labelTopBackground;
    public  TextView         labelDescription;
    public  TextView         labelMoreInfo;
    
    /**
     * Starts at -1 and is handed out by the static getselectedRow.
     */
    static  int                         selectedRowSensorDetail = -1;
    static  RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    public  static  ArrayList<String> arrayUnitsStr;
    public  static  ArrayList<String> arrayImagesStr;
    /**
     * Replaced as a whole each time processAlertsforType_0B runs; being static, a second instance
     * of this activity overwrites the list the first one built.
     */
    public  static  ArrayList<?>    arrayAlerts;
    
    RMStatusBar statusBar;
    LinearLayout         linearLayoutMain;
    ListView             tableAlerts;
    TextView             infoTxt;
    
    /**
     * Reassigned in every onCreate and passed to GlobalData.loadAlerts, so a load started from
     * this screen reports to the most recently created instance.
     */
    public static Handler  receiveHandler;
    
    RMScannedSensorRecord sensorRec;
    RMSensorDeviceRecord  sensorDeviceRec;
    GregorianCalendar             xmlDataUpdateTime;
    
    String strInfo;
    RMGlobalData GlobalData;
    
    public RMWindmeterAlertsCell eventAdapter = null;
    
    boolean alertVisible;
    boolean dataReloaded;
    boolean loadXMLFromMemory;
    /**
     * Set to 2 once an alert list has been processed.
     */
    int     markerCatalogLoaded;
    public  int                sensorDashboardIndex = 0;
    
    // Loading animation
    ProgressBar animatorLoadingData;
    
    /**
     * Created in initViewController and cancelled in onDestroy.
     */
    Timer timer;

    // Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        ownContext = this;
        // Window features must be requested before setContentView adds content; after it Android
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The cast only holds while the application class is RMGlobalData; any other Application
        // subclass fails here with ClassCastException.
        GlobalData = (RMGlobalData) getApplicationContext();
        GlobalData.setGlobalFontScale(this);
        setContentView(R.layout.rm_windmeter_alerts_viewcontroller);
		GlobalData.setKeepScreenOn(this);
        
        // Create and add the customized StatusBar to the view -------------------------------------------
        View viewTmp = findViewById(R.id.RMWindmeterAlerts_Main_Layout2);
        statusBar = new RMStatusBar(this, viewTmp, 1);
        // --------------------------------------------------------------- 
        linearLayoutMain           = (LinearLayout) findViewById(R.id.RMWindmeterAlerts_Main_Layout);
        GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);
        // The theme call returns the view to use, so the result is stored back into the field.
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, (Activity)this);
        
        // Attach new Handlers to the customized statusbar
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);
        // The right status-bar button forces a reload through loadPage(true).
        statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
        
        animatorLoadingData  = (ProgressBar)findViewById(R.id.RMWindmeterAlerts_ProgressBar);
        // The spinner stays hidden until loadPage starts a load.
        stopAnimator();
        
        tableAlerts = (ListView)         findViewById(R.id.RMWindmeterAlerts_ListView);
        infoTxt     = (TextView)         findViewById(R.id.RMWindmeterAlerts_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        infoTxt.setText("Start ...");
        
        // With the header setting off, the info text takes no layout space at all.
        if (GlobalData.setting_GUI_show_header == false)
        {
            infoTxt.setVisibility(View.GONE);
        }   
        
        labelTopBackground = (LinearLayout) findViewById(R.id.RMWindmeterAlerts_Main_LayoutEdit);	
        labelDescription   = (TextView)     findViewById(R.id.RMWindmeterAlerts_Label_Description);
        labelMoreInfo      = (TextView)     findViewById(R.id.RMWindmeterAlerts_Label_MoreInfo); 
        
        Intent itent = getIntent();
        // getExtras() must not be null here; a missing "sensorDashboardIndex" reads as 0, and a
        // missing "sensorRec" gives null, which fails later at sensorRec.sensorID.
        sensorDashboardIndex = itent.getExtras().getInt("sensorDashboardIndex");
        sensorRec  = (RMScannedSensorRecord) itent.getExtras().getSerializable("sensorRec");       	
        // The index must be inside arrayDashBoard or get throws IndexOutOfBoundsException.
        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        
        // Receives the result of loadAlerts
        receiveHandler = new Handler()
        {
            // This Handler is made on the UI thread in onCreate, so handleMessage runs there and
            // may touch views; every message first hides the spinner.
            @Override
            public void handleMessage(Message msg)
            {
                stopAnimator();
                
                RMGlobalData GlobalData = (RMGlobalData) getApplicationContext();
                String  str = msg.getData().getString("message");
                
                if (str != null)
                {
                    if (str.equals("done"))
                    {                          
                        // On success the list is read from GlobalData.arrayAlerts, not from the
                        // message, and goes through the same split-and-sort path as the cached
                        // data.
                        handleLoadedData((ArrayList<?>)GlobalData.arrayAlerts);
                        
                        buildDynamicGUIElements();
                        GlobalData.markerUpdateAlerts = 2;  // done
                    }
                    else
                    {
                        // Reload Error
                        updateListView();
                        // On failure the current adapter is set again, so the previously shown
                        // rows stay visible under the error page.
                        GlobalData.markerUpdateAlerts = 3;  // failed
                        GlobalData.showErrorPage(false, "<BR>" + str + " (0401)", ownContext);
                    }
                }
                else
                {
                    // Failure
                    GlobalData.markerUpdateAlerts = 3;  // failed
                    GlobalData.showErrorPage(false, "<BR>" + str + " (0402)", ownContext);
                }
            }
        };   
        
        // Runs last, after the views, intent data and handler it needs are set.
        initViewController();
    }
    // ----------------------------------------------------------------------------------------------------------------------
    
    public void initViewController()
    {
        RMGlobalData GlobalData = (RMGlobalData) getApplicationContext();
        
        strInfo = NSLocalizedString(R.string.ALERTS_01);		
        
        // The themed call may return the list view to use, so it replaces the field.
        tableAlerts = (ListView)GlobalData.globalTheme.getTableBackgroundImage(tableAlerts, (Activity)this);
        
        tableAlerts.setDivider(null);
        tableAlerts.setDividerHeight(0);
        tableAlerts.setScrollingCacheEnabled(false);
        tableAlerts.setCacheColorHint(Color.TRANSPARENT);
        // No choice mode, no selector, not clickable: the rows are for display only.
        tableAlerts.setChoiceMode(ListView.CHOICE_MODE_NONE);
        tableAlerts.setClickable(false);
        tableAlerts.setSelector(R.drawable.rm_list_selector_none);
        
        int foregroundColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        linearLayoutMain = (LinearLayout) GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, foregroundColor);
        
        // A static build flag picks the frosted blue header background over a plain light grey
        // one.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
            labelTopBackground = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(labelTopBackground, 255, GlobalData.globalBlueColor);    
        else
            labelTopBackground.setBackgroundColor(GlobalData.globalLigthgreyColor);
        
        // Get some default infos from Device Array
        sensorType   = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
        // The sensor type is derived from the ID string, and the unit and image arrays follow from
        // that type; they are static so outside code can read them through the getters.
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
        arrayImagesStr= GlobalData.deviceGetImageArray(sensorType);

        
        dataReloaded   = false;
        alertVisible   = false;
        
        // The first display uses the alerts stored on the dashboard record, without waiting for a
        // load.
        handleLoadedData((ArrayList<?>)sensorDeviceRec.alertsWindmeter);
        
        linearLayoutMain = (LinearLayout) GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
        
        // Made on the UI thread, so its post calls run cyclicUpdateTimer there.
        Handler handler = new Handler();
        
        // TimerTask           launches a thread for us.
        // handler.post        lets us perform some work in the UI thread.
        // 0L                  is the time at which to first launch the timer.
        // 500                 is the period between two runs.
        
        timer = new Timer(false);
        // Runs every 500 ms from the start and hops to the UI thread through handler.post. The
        // timer is cancelled in onDestroy.
        timer.schedule( new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                  // The TimerTask runs on the Timer's own thread; posting moves
                                  // the work onto the UI thread.
                                  handler.post( new Runnable()
                                  {
                                      public void run()
                                      {
                                           cyclicUpdateTimer();
                                      }
                                  });
                            }
                        }, 0L, 500);
    }
    
    // -------------------------------------------------------------------------------------------------------------------------------------------------
    void handleLoadedData(ArrayList<?> arrayAddItemsFromFirstPage)
    {
        // A null list would throw here at size().
        int listSize = arrayAddItemsFromFirstPage.size();
        if (  (listSize >= 0))
            processAlertsforType_0B(arrayAddItemsFromFirstPage);
    }
    
    // -------------------------------------------------------------------------------------------------------------------------------------------------
    
    void processAlertsforType_0B(ArrayList<?> arrayAlerts1)
    {
        ArrayList<RMWindmeterMeasurementRecord>  newAlertList = new ArrayList<RMWindmeterMeasurementRecord>();
        
        // Unchecked cast: an element that is not an RMWindmeterMeasurementRecord throws
        // ClassCastException while iterating.
        for (RMWindmeterMeasurementRecord wmw1 : (ArrayList<RMWindmeterMeasurementRecord>)arrayAlerts1) 
        {
            // A speed alert becomes its own row carrying ws and its setting wsas; a gust alert
            // (below) carries wg and wgas; both keep ts and wd. Example: three measurements, one
            // with wsa and wga both set, one with only wga, one with neither, give three rows.
            if (wmw1.wsa)
            {
                RMWindmeterMeasurementRecord wmwNews = new RMWindmeterMeasurementRecord();
                wmwNews.ts  = wmw1.ts;
                wmwNews.ws  = wmw1.ws;
                wmwNews.wsa = wmw1.wsa;
                wmwNews.wsas= wmw1.wsas;
                wmwNews.wd  = wmw1.wd;
                
                newAlertList.add(wmwNews);
            }
            
            if (wmw1.wga)
            {
                RMWindmeterMeasurementRecord wmwNews = new RMWindmeterMeasurementRecord();
                wmwNews.ts  = wmw1.ts;
                wmwNews.wg  = wmw1.wg;
                wmwNews.wga = wmw1.wga;
                wmwNews.wgas= wmw1.wgas;
                wmwNews.wd  = wmw1.wd;
                
                newAlertList.add(wmwNews);
            }
        }
        
        // Collections.sort is stable, so rows the comparator ranks equal keep their
        // speed-before-gust order.
        Collections.sort(newAlertList, RMWindmeterMeasurementRecord.Comparators.FALLING);
        // The static list is replaced, not changed in place, so the input list keeps its contents.
        arrayAlerts = newAlertList;
        markerCatalogLoaded = 2;
        dataReloaded = true;
        // Rebuilds the adapter so the list shows the new rows at once.
        buildDynamicGUIElements();
    };
    
    // -------------------------------------------------------------------------------------------------------------------------------------------------
    
    
    @Override
    public void onStart()
    {
        super.onStart();
        RMGlobalData GlobalData = (RMGlobalData) getApplicationContext();
        statusBar.title.setText(R.string.SENSOR_16);
        
        String timeDateString = GlobalData.RMgetTimeDateStringFromGlobalSettings(sensorDeviceRec.lastseen);
        // Line one shows when the sensor was last seen, line two its ID.
        labelMoreInfo.setText(String.format("%s\nID: %s", timeDateString, sensorDeviceRec.scannedAndUserData.sensorID));
        
        // Sample sensor IDs show a built-in name instead of the user's description.
        if (GlobalData.isSampleSensorID(sensorRec.sensorID))
            labelDescription.setText(GlobalData.getSampleSensorNameString(sensorRec.sensorID));
        else
            labelDescription.setText(sensorRec.sensorUserDescription);
    }
    
    // -------------------------------------------------------------------------------------------------------------------------------------------------
    
    @Override
    public void onResume() 
    {
        super.onResume();
        // The literal already ends in a space, so for ID "ABC" the name reads "Windmeter Alerts
        // ABC" with two spaces.
        String wName = String.format("%s %s", "Windmeter Alerts ", sensorRec.sensorID);
        // Uses the field set in onCreate; the local declared below shadows it from here on.
        GlobalData.FALogScreenName(this, wName);
        
        RMGlobalData GlobalData = (RMGlobalData) getApplicationContext();
        dataReloaded = false;
        
        // After a return from the background, either close this screen (when the app should reopen
        // on the dashboard) or clear the flag so the next resume goes on normally.
        if (GlobalData.applicationWasInBackground) 
        {
            if (GlobalData.setting_always_start_with_dashboard == true)
                finish();
            else
                GlobalData.applicationWasInBackground = false;
        }
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onDestroy()
    {
        if (timer != null)
        {
            // Stops further timer runs; a Runnable already posted to the handler can still run
            // once.
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------------

    void updateLoadingInfo()
    {   
        RMGlobalData GlobalData = (RMGlobalData) getApplicationContext();
        
        // Once the settings task exists and has finished, the alerts marker is set to 2.
        if (  (GlobalData.taskSensorUpdateSettings != null)
                && (GlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED))
        {
            if ((GlobalData.markerUpdateAlerts != 2))
            {
                GlobalData.markerUpdateAlerts = 2;
            }
        }	
    }
    
    // -------------------------------------------------------------------------------------------------------------------------------------------------

    void updateListView()
    {
        RMDbgLog.i("RMINFO", "Alerts: updateListView ...");
        // Replaces the adapter on every call; a null eventAdapter empties the list.
        tableAlerts.setAdapter(eventAdapter);
    }
    
    // -------------------------------------------------------------------------------------------------------------------------------------------------
    
    void buildDynamicGUIElements()
    {
        RMDbgLog.i("RMINFO", "Alerts: buildDynamicGUIElements");
        buildItemApdater();
        updateListView();
    }
    // -------------------------------------------------------------------------------------------------------------------------------------------------
    
    public void buildItemApdater()
    {
        // Build items for Listview ---------------------------------------
        int count = arrayAlerts.size();
        // Row i holds the string of i+1, e.g. three alerts give "1", "2", "3", a 1-based number
        // per row.
        String[] rowCellItems = new String[count];
        
        for (int ii = 0; ii < count; ii++)
            rowCellItems[ii] = Integer.toString(ii+1);

        eventAdapter = new RMWindmeterAlertsCell(RMWindmeterAlertsViewController.this, R.layout.rm_windmeter_alerts_cell, rowCellItems);
    }
    
    // -------------------------------------------------------------------------------------------------------------------------------------------------
    
    void cyclicUpdateTimer()
    {
        RMGlobalData GlobalData = (RMGlobalData) getApplicationContext();
        // Push messages are checked only while this activity is the one registered as active.
        if ((GlobalData.activeViewController == (Object) this))
        {
            // Check expired push messages
            GlobalData.verifyPushMessages(this);
        }
    }
    
    // -------------------------------------------------------------------------------------------------------------------------------------------------
    
    View.OnClickListener BackListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View arg0)
        {
            finish();
        }
    };
    
    // -------------------------------------------------------------------------------------------------------------------------------------------------
    
    View.OnClickListener ReloadListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Forced, so a load is requested even if data is already present.
            loadPage(true);
        }
    };
    
    // -------------------------------------------------------------------------------------------------------------------------------------------------
    
    private String NSLocalizedString(int ressourceStrId)
    {
        return getResources().getString(ressourceStrId);
    }
    
    // -------------------------------------------------------------------------------------------------------------------------------------------------
    
    public static int getselectedRow()
    {
        return selectedRowSensorDetail;
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------------
    
    public static RMWindmeterMeasurementRecord getWindmeterMeasurementRecord(int position)
    {
        // The position must be below arrayAlerts.size(), and the element must be an
        // RMWindmeterMeasurementRecord.
        return  (RMWindmeterMeasurementRecord) arrayAlerts.get(position);
    }
    
    // -------------------------------------------------------------------------------------------------------------------------------------------------
    
    public static ArrayList<String> getArrayUnitsStr()
    {
        return arrayUnitsStr;
    }
    
    // -------------------------------------------------------------------------------------------------------------------------------------------------
    
    public static ArrayList<String> getArrayImagesStr()
    {
        return arrayImagesStr;
    }
    
    // -------------------------------------------------------------------------------------------------------------------------------------------------
    
    public static  RMGlobalData.ENUM_SENSOR_TYPE getSensorType()
    {
        return sensorType;
    }
    
    // -------------------------------------------------------------------------------------------------------------------------------------------------
    
    public void loadPage(boolean forceReload)
    {    
        // For sensor ID "ABC" the file name is "RMAlerts_ABC.json".
        String urlFilename = String.format("RMAlerts_%s.json", sensorRec.sensorID);

        // A true return means a load was started, so the spinner is shown; receiveHandler hides it
        // again when the result arrives.
        if (GlobalData.loadAlerts(forceReload, infoTxt, receiveHandler, sensorRec.sensorID, urlFilename, ownContext) == true)
            startAnimator();
    }
    
    // -------------------------------------------------------------------------------------------------------------------------------------------------
    
    void startAnimator()
    {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        // Fades the spinner in from transparent to opaque over 400 ms.
        anim.setDuration(400);
        
        animatorLoadingData.startAnimation(anim);
        // Raised in front so the list does not cover it.
        animatorLoadingData.bringToFront();
        animatorLoadingData.setVisibility(View.VISIBLE);
    }
    
    // -------------------------------------------------------------------------------------------------------------------------------------------------
    
    void stopAnimator()
    {
        // Also called from receiveHandler; the null check keeps a call made before the view is
        // looked up from throwing.
        if (animatorLoadingData != null)
        {
            animatorLoadingData.clearAnimation();
            animatorLoadingData.setVisibility(View.GONE);
        }
    }
    
    // -------------------------------------------------------------------------------------------------------------------------------------------------
    
}
