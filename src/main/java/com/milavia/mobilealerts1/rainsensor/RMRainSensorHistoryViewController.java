/*
 * Shows a rain sensor's measurements as totals per hour, day, week, month or year in two lists, a
 * graph list and a value list, kept scrolled together. onCreate takes the dashboard record from
 * the intent, and initViewController wires the views, runs actionModeChanged for the week period
 * and starts a 200 ms timer. actionModeChanged calls filterData, which cuts time into range
 * records and groups them into titled sections, then builds fresh adapters over the flat row
 * count. Timer ticks sync the lists and the section label. Deleting a selected range sets rf to
 * zero for its measurements, refilters and saves; going back returns the list to the dashboard.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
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
 * Activity whose fields hold both the view references and the model handed to the adapters: the
 * measurement list, the range records per section, the section titles, the selected rows, the sort
 * direction and the current period.
 */
public class RMRainSensorHistoryViewController extends Activity {
    
    /**
     * Set to this activity in onCreate; used for string lookups and passed to the loading and
     * error-page calls so they work against this screen.
     */
    Context ownContext;
    /**
     * The application object cast to RMGlobalData; it supplies the theme, user settings, the
     * dashboard array and the loading helpers used throughout.
     */
    RMGlobalData GlobalData;
    
    //View
    LinearLayout linearLayoutMain;
    RMStatusBar statusBar;

    /**
     * Shown by startAnimator when loadPage starts a load, and hidden again by stopAnimator both at
     * creation and when receiveHandler gets the load result.
     */
    ProgressBar animatorLoadingData;
    ImageView imageSorting;

    public SegmentedRadioGroup segmentValue;
    LinearLayout layoutGraph;
    LinearLayout layoutSorting;

    TextView labelSection;

    /**
     * Child position i of the segment group becomes selectedSegmentIndex i through
     * actionModeChanged, and getHoursForFilterMode and filterData branch on that index from 0 to
     * 4.
     */
    RadioButton segmentButton1;    // Hour
    RadioButton segmentButton2;    // Day
    RadioButton segmentButton3;    // Week
    RadioButton segmentButton4;    // Month
    RadioButton segmentButton5;    // Year

    /**
     * Row selected in the graph list, -1 for none. The click handlers, actionModeChanged and
     * deleteSelectedRange set it together with selectedRowRainsSensorHistoryValue, because both
     * lists have the same rows in the same order.
     */
    int selectedRowRainsSensorHistoryGraph = -1;
    private ListView tableGraph;
    public RMRainSensorHistoryGraphCell adapterGraph = null;
    /**
     * Starts at 1 and is replaced by the measured height of layoutGraph once the first global
     * layout pass has run.
     */
    public  int tableGraphheight = 1;

    int selectedRowRainsSensorHistoryValue = -1;
    private ListView tableValue;
    public RMRainSensorHistoryValueCell adapterValue = null;

    /**
     * Set by the two touch listeners and cleared at the end of every scrollViewDidScroll call, so
     * a tick only follows the list touched since the previous tick.
     */
    boolean tableValueTouched = false;
    boolean tableGraphTouched = false;
    /**
     * True after a graph row is clicked; while it stays true, each timer tick moves both lists
     * until the selected row is among the visible ones.
     */
    boolean scrollToMiddlePostion = false;

    // Model
    String                  strInfo;
    /**
     * Starts at 2 so that the first filter run matches the third button, which initViewController
     * checks before attaching the listener.
     */
    public int              selectedSegmentIndex = 2; // Week;
    public int              sensorDashboardIndex = 0;

    GregorianCalendar xmlDataUpdateTime;
    boolean loadXMLFromMemory;
    int markerCatalogLoaded;
    
    RMSensorDeviceRecord    sensorDeviceRec;
    RMScannedSensorRecord   sensorRec;
    RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    
    public ArrayList<String> arraySegmentDescriptionsStr;

    boolean dataReloaded;
    boolean alertVisible;

    public ArrayList<String> arrayUnitsStr;

    /**
     * The same list object as sensorDeviceRec.measurementsRainSensor; deleteSelectedRange changes
     * its records in place, while filterData works on copies and leaves it untouched.
     */
    public ArrayList<RMRainSensorMeasurementRecord> arrayMesRec;
    /**
     * Largest v among the range records built by the last filterData run; stays 0 when no range
     * was built.
     */
    public float            maxMeasurementValue = 0.0f;

    /**
     * Parallel to arrayArrayRangeData: entry i is the title of section i, and filterData always
     * adds a title and a range list as a pair.
     */
    public ArrayList<String> arraySectionStr = new ArrayList<String>();

    /**
     * Range records grouped into sections; the flat row index used by the lists runs across these
     * lists in order, e.g. with sizes 3 and 5, row 4 is entry 1 of section 1.
     */
    public ArrayList<ArrayList<RMRainSensorRangeRecord>> arrayArrayRangeData = new ArrayList<ArrayList<RMRainSensorRangeRecord>>();
    /**
     * Flat, chronological list of every range record from the last filterData run, before grouping
     * into sections.
     */
    public ArrayList<RMRainSensorRangeRecord> arrayProcessedMesRec;

    /**
     * Reset to 0 by actionModeChanged and scrollToSeledtedDate whenever no timestamp is known to
     * scroll to.
     */
    public float     tableGraphXPos;
    public float     tableValueXPos;

    /**
     * When true, list row r stands for flat record N-1-r, N being getNrOfMeasurementRecords, so
     * row 0 shows the latest range; e.g. with N=10 row 2 maps to record 7.
     */
    public boolean          showDataInverse = true;

    /**
     * Toggled between 0 and 1 by ModeListener; updateRightButton picks the label of rightButton2
     * from it while no row is selected.
     */
    public int              drawMode = 0;
    /**
     * Midpoint timestamp kept by the last period or sort change, or 0 when there was nothing to
     * keep in view.
     */
    public long             updateTimeForSelectedIndex = 0;
    public long retValueAtTime;

    /**
     * Receives the result of GlobalData.loadAlerts on the UI thread, as a text under the key
     * "message" in the message data.
     */
    public Handler receiveHandler = null;
    /**
     * Created in initViewController and canceled in onDestroy.
     */
    Timer timer = null;

    // -------------------------------------------------------------------------------------------------------------------------
    /**
    * Standard: Called when the activity is first created.
    */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        ownContext = this;
        GlobalData = (RMGlobalData) getApplicationContext();
        GlobalData.setGlobalFontScale(this);

        // Android requires window features to be requested before setContentView, so this call has
        // to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rm_rainsensor_history_viewcontroller);
        GlobalData.setKeepScreenOn(this);

        View titleBar = findViewById(R.id.RMRainSensorHistory_Main_Layout2);
        // Wraps the title bar view so its buttons and title can be reached as fields of statusBar.
        statusBar = new RMStatusBar(this, titleBar, 0);

        linearLayoutMain = (LinearLayout) findViewById(R.id.RMRainSensorHistory_Main_Layout);
        GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);

        GlobalData.FAVerifyTheme(getClass().toString());
        // The theme call returns the layout to keep using, so the field is reassigned with its
        // result.
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);
        
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);
        statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
        // The reload button is hidden, and rightButton2 becomes the mode and action button whose
        // text and color updateRightButton switches.
        statusBar.rightButtonLayout.setVisibility(View.GONE);
  
        statusBar.rightButton2.setVisibility(View.VISIBLE);
        statusBar.rightButton2.setText(R.string.RAIN_HISTORY_06);
        // Wrap-content width and full height, aligned right, so the button sits at the right end
        // of the bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT;
        statusBar.rightButton2.setLayoutParams(layoutParams);
        statusBar.rightButton2.setOnClickListener(ModeListener);

        animatorLoadingData = (ProgressBar) findViewById(R.id.RMRainSensorHistory_ProgressBar);

        // Hides the progress bar right away; stopAnimator checks for null because it is also
        // reached from receiveHandler.
        stopAnimator();
  
        tableValue = (ListView) findViewById(R.id.RMRainSensorHistory_ListView_Value);
        tableGraph = (ListView) findViewById(R.id.RMRainSensorHistory_ListView_Graph);

        labelSection = (TextView) findViewById(R.id.RMRainSensorHistory_TextInfo);

        segmentValue = (SegmentedRadioGroup) findViewById(R.id.RMRainSensorHistory_Segment);
        segmentButton1 = (RadioButton) findViewById(R.id.RMRainSensorHistory_Button_01);
        segmentButton2 = (RadioButton) findViewById(R.id.RMRainSensorHistory_Button_02);
        segmentButton3 = (RadioButton) findViewById(R.id.RMRainSensorHistory_Button_03);
        segmentButton4 = (RadioButton) findViewById(R.id.RMRainSensorHistory_Button_04);
        segmentButton5 = (RadioButton) findViewById(R.id.RMRainSensorHistory_Button_05);

        segmentValue.useInvertedColor = true;
        // In theme 0 the third button, which initViewController checks first, gets black text and
        // the others white, the same scheme the checked-change listener applies later.
        if (GlobalData.globalTheme.themeNr == 0) {
           segmentButton1.setTextColor(Color.WHITE);
           segmentButton2.setTextColor(Color.WHITE);
           segmentButton3.setTextColor(Color.BLACK);
           segmentButton4.setTextColor(Color.WHITE);
           segmentButton5.setTextColor(Color.WHITE);
       } else {
           segmentValue.forceClassicMode = false;
           segmentValue.changeButtonsImages(true);
       }

        layoutSorting = (LinearLayout)findViewById(R.id.RMRainSensorHistory_Layout_Sorting);
        layoutSorting.setOnClickListener(changedInverseModeListener);
        imageSorting = (ImageView)findViewById(R.id.RMRainSensorHistory_Image_Sorting);

        Intent intent = getIntent();
        // getExtras must be non-null here; a missing index reads as 0, and the index has to lie
        // inside arrayDashBoard or the get below throws.
        sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");
        sensorRec = (RMScannedSensorRecord) intent.getExtras().getSerializable("sensorRec");
        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);

        // Aliases the dashboard record's list rather than copying it, so in-place changes are
        // visible through both references.
        arrayMesRec = sensorDeviceRec.measurementsRainSensor;

        // A "done" text rebuilds the adapters and sets markerUpdateAlerts to 2; any other text
        // reattaches the existing adapters and shows an error page tagged 0401; no text shows one
        // tagged 0402.
        receiveHandler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                stopAnimator();

                final RMGlobalData globalData = (RMGlobalData) getApplicationContext();

                String jsonString = msg.getData().getString("message");
                if (jsonString != null) {
                    if (jsonString.equals("done")) {
                        handleLoadedData(globalData.arrayAlerts);
                        buildDynamicGUIElements();
                        globalData.markerUpdateAlerts = 2;
                    } else  {
                        updateListViewValue();
                        updateListViewGraph();
                        globalData.markerUpdateAlerts = 3;
                        globalData.showErrorPage(false, "<BR>" + jsonString + " (0401)", ownContext);
                    }
                } else {
                    globalData.markerUpdateAlerts = 3;
                    globalData.showErrorPage(false, "<BR>" + jsonString + " (0402)", ownContext);
                }
            }
        };

        // Must run after the views are found and sensorRec is read, since it configures those
        // views and reads sensorRec.sensorID.
        initViewController();
    }

    public void initViewController() {

        // Colors are read from the current theme once here and reused for the label, the value
        // list and the segment tint.
        int backSectionColor = GlobalData.globalTheme.getBackgroundColorForSection(-1);
        int seperatorFrameColor = GlobalData.globalTheme.getSeparatorFrameColor();
        int viewTextColor = GlobalData.globalTheme.getTextColor(Color.BLACK);

        strInfo = NSLocalizedString(R.string.HISTORY_01);

        labelSection.setBackgroundColor(backSectionColor);
        labelSection.setTextColor(viewTextColor);

        tableValue.setBackgroundColor(seperatorFrameColor);
        tableValue.setDivider(null);
        tableValue.setDividerHeight(0);
        tableValue.setCacheColorHint(0);
        tableValue.setChoiceMode(ListView.CHOICE_MODE_NONE);
        tableValue.setClickable(false);
        tableValue.setSelector(R.drawable.rm_list_selector_none);
        // Item clicks on the value list go to ClickShowValue, which toggles the shared selection.
        tableValue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ClickShowValue(v, position);
            }
        });
        // Touching the value list marks both flags; scrollViewDidScroll checks tableValueTouched
        // first, so the graph list follows the value list. Returning false leaves the ListView
        // free to scroll.
        tableValue.setOnTouchListener(new View.OnTouchListener()  {
            public boolean onTouch(View v, MotionEvent event ) {
                tableValueTouched = true;
                tableGraphTouched = true;
                return false;
            }
        });

        // The sensor type is derived from the ID string and decides which unit strings
        // getArrayUnitsStr hands out.
        sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);

        // Localization
        arraySegmentDescriptionsStr = new ArrayList<String>();
        arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.RAIN_HISTORY_01));
        arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.RAIN_HISTORY_02));
        arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.RAIN_HISTORY_03));
        arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.RAIN_HISTORY_04));
        arraySegmentDescriptionsStr.add(NSLocalizedString(R.string.RAIN_HISTORY_05));

        segmentButton1.setText(arraySegmentDescriptionsStr.get(0));
        segmentButton2.setText(arraySegmentDescriptionsStr.get(1));
        segmentButton3.setText(arraySegmentDescriptionsStr.get(2));
        segmentButton4.setText(arraySegmentDescriptionsStr.get(3));
        segmentButton5.setText(arraySegmentDescriptionsStr.get(4));

        segmentValue.forceClassicMode = false;
        segmentValue.tintColor = viewTextColor;
        // The third button is checked before the listener is attached, so no actionModeChanged
        // call fires for it; the first filter run comes from the explicit call further down.
        int index = segmentButton3.getId();  // set inital selection
        segmentValue.check(index);
        segmentValue.changeButtonsImages(true);

        // set the listener to make another action on checked changed
        segmentValue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(final RadioGroup group, final int checkedId){
                // Walks every child, resets text colors for theme 0, and for the checked child
                // calls actionModeChanged with its child position, which becomes
                // selectedSegmentIndex.
                for (int i = 0; i<group.getChildCount(); i++) {
                        RadioButton radioButton = (RadioButton)group.getChildAt(i);
                    if (GlobalData.globalTheme.themeNr == 0) {
                        radioButton.setTextColor(Color.WHITE);
                    }
                    if (group.getChildAt(i).getId() == checkedId) {
                        if (GlobalData.globalTheme.themeNr == 0) { radioButton.setTextColor(Color.BLACK); }
                        RMDbgLog.i("RMINFO", "Radio check index " + i + " checkedId: " + checkedId);
                        actionModeChanged(i);
                    }
                  }
                // Themes other than 0 let the segment group recolor its own buttons.
                if (GlobalData.globalTheme.themeNr != 0) {
                    segmentValue.updateTextColors();
                }
            }
        });

        imageSorting.setImageBitmap(GlobalData.globalTheme.getSymbolForArrowDown());

        layoutGraph = (LinearLayout)findViewById(R.id.RMRainSensorHistory_Main_LayoutGraph);

        ViewTreeObserver vtoDay = layoutGraph.getViewTreeObserver();
        // Runs once after layoutGraph is measured: the listener removes itself first, then sizes
        // tableGraph from the measured box.
        vtoDay.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                layoutGraph.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width  = layoutGraph.getWidth();
                int height = layoutGraph.getHeight();

                tableGraphheight = height;

                // The measured height is passed as the list width and the measured width as its
                // height; e.g. a 1080 by 600 layoutGraph yields a list 600 wide and 1080 high.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tableGraphheight, width);
                tableGraph.setLayoutParams(layoutParams);

                tableGraph.setBackgroundColor(0);
                tableGraph.setDivider(null);
                tableGraph.setDividerHeight(0);
                tableGraph.setCacheColorHint(0);
                tableGraph.setChoiceMode(ListView.CHOICE_MODE_NONE);
                tableGraph.setClickable(false);
                tableGraph.setSelector(R.drawable.rm_list_selector_none);
                tableGraph.setHorizontalScrollBarEnabled(false);
                tableGraph.setVerticalScrollBarEnabled(false);
                tableGraph.setOverScrollMode(View.OVER_SCROLL_NEVER);
                tableGraph.setFadingEdgeLength(0);
                tableGraph.setFastScrollEnabled(true);

                tableGraph.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        ClickShowGraph(v, position);
                    }
                });

                // Catch touch
                tableGraph.setOnTouchListener(new View.OnTouchListener()  {
                    public boolean onTouch(View v, MotionEvent event ) {
                        tableGraphTouched = true;
                        tableValueTouched = false;
                        return false;
                    }
                });

                // actionModeChanged below may already have built the adapter before this layout
                // pass, so it is refreshed to draw rows with the new size.
                if (adapterGraph != null) {
                    adapterGraph.notifyDataSetChanged();
                }
            }
        });

        dataReloaded = false;

        alertVisible = false;

            // Builds the first data set for the week period. If the lists have no laid-out rows
            // yet, getLastVisiblePosition returns -1, no midpoint is found and both lists reset to
            // their start.
            actionModeChanged(selectedSegmentIndex);

            // setSubviewFonts returns the layout to keep, so the field is reassigned.
            linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

        // Timer
        final Handler handler = new Handler();
        // The timer runs every 200 ms until the activity is destroyed. Each tick is posted to the UI
        // thread, since it touches views.
        timer = new Timer(false);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        cyclicUpdateTimer();
                    }
                });
            }
        };
        // First tick at once, then one every 200 ms, each calling cyclicUpdateTimer through the
        // handler.
        timer.schedule(timerTask, 0, 200);
    }

    /**
     * Gives the graph list an explicit size, keeps the list object the theme call returns and
     * refreshes the adapter so its rows redraw at the new size.
     */
    void resizeTableGraph(int width, int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        tableGraph.setLayoutParams(layoutParams);
        tableGraph = GlobalData.globalTheme.getTableBackgroundImage(tableGraph, this);
        if (adapterGraph != null) {
            adapterGraph.notifyDataSetChanged();
        }
    }

    void updateDebugRange() {
        labelSection.setText("");
    }

   
    /**
     * Called by receiveHandler with the global alert list after a successful load; the size call
     * throws NullPointerException on a null list, which stops the handler before
     * buildDynamicGUIElements.
     */
    void handleLoadedData(ArrayList<?> arrMeasurements) {

        arrMeasurements.size();
    }


    // Standard: called before the view gets visible
    @Override
    public void onStart()
    {
        super.onStart();

        // Sets the title and rebuilds both adapters from the current sections each time the
        // activity becomes visible.
        statusBar.title.setText(R.string.HISTORY_01);
      
        buildDynamicGUIElements();
    }

    // Standard: called if view gets focus
    @Override
    public void onResume()
    {
        super.onResume();

        // The screen name logged includes the sensor ID.
        String sensorName = String.format("%s %s", "Rain History ", sensorRec.sensorID);
        GlobalData.FALogScreenName(this, sensorName);

        dataReloaded = false;

        // Coming back from the background, the screen closes when the start-with-dashboard setting
        // is on; otherwise the flag is cleared so the check does not repeat.
        if (GlobalData.applicationWasInBackground) {
            if (GlobalData.setting_always_start_with_dashboard) {
                finish();
            } else {
                GlobalData.applicationWasInBackground = false;
            }
        }
    }

    // Standard
    @Override
    public void onDestroy()
    {
        // Stops further ticks, so no posted update touches the views after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    // Reaction -------------------------------------------------------------------------------------------------------------------------

    View.OnClickListener BackListener = new View.OnClickListener() {
        public void onClick(View v) {

            onBackPressed();
        }
    };

    View.OnClickListener ReloadListener = new View.OnClickListener() {
        public void onClick(View v) {

            loadPage(true);
        }
    };

    /**
     * With no row selected it toggles drawMode between 0 and 1, except when the global app name
     * equals one fixed string; with a row selected it opens the day graphic for the day period or
     * asks before deleting the range.
     */
    View.OnClickListener ModeListener = new View.OnClickListener() {
        public void onClick(View v) {

            if (selectedRowRainsSensorHistoryGraph < 0) {
                if (!GlobalData.stringAppName.equals("WeatherHub")) {
                    drawMode++;
                    if (drawMode > 1) { drawMode= 0; }
                }
                updateRightButton();
            } else {
                if (selectedSegmentIndex == 1 /* Day */) {
                    showGraphicForDay();
                } else {
                    dialogDeleteRange();
                }
            }

            // Both adapters exist once initViewController has run actionModeChanged, since
            // arrayArrayRangeData starts as an empty list and is never set to null.
            adapterGraph.notifyDataSetChanged();
            adapterValue.notifyDataSetChanged();
        }
    };

    View.OnClickListener changedInverseModeListener = new View.OnClickListener() {
        public void onClick(View v) {

            long selectedAverageTimeStamp = 0;
            // The selected record is read before showDataInverse flips, because
            // getSelectedRangeRecord maps the row through the current direction.
            RMRainSensorRangeRecord rec = getSelectedRangeRecord();

            if (rec != null) {
                RMDbgLog.i("RMINFO", "Select start date: " + GlobalData.RMgetTimeDateStringFromGlobalSettings(rec.tsStart));
                RMDbgLog.i("RMINFO", "Select stop  date: " + GlobalData.RMgetTimeDateStringFromGlobalSettings(rec.tsStop));

                // Halves are added to get the midpoint; e.g. tsStart 1000 and tsStop 1999 give 500
                // + 999 = 1499.
                selectedAverageTimeStamp = rec.tsStart /2 + rec.tsStop / 2;
                updateTimeForSelectedIndex = selectedAverageTimeStamp;
            } else {
                updateTimeForSelectedIndex = 0;
            }

            showDataInverse = !showDataInverse;

            if (showDataInverse == true) {
                imageSorting.setImageBitmap(GlobalData.globalTheme.getSymbolForArrowDown());
            } else {
                imageSorting.setImageBitmap(GlobalData.globalTheme.getSymbolForArrowUp());
            }

            adapterGraph.notifyDataSetChanged();
            adapterValue.notifyDataSetChanged();

            // With select true, scrollToSeledtedDate finds the row holding the midpoint in the new
            // direction and makes it the selected row again.
            if (updateTimeForSelectedIndex != 0) {
                RMDbgLog.i("RMINFO", "Jump to date average date: " + GlobalData.RMgetTimeDateStringFromGlobalSettings(updateTimeForSelectedIndex));
                scrollToSeledtedDate(updateTimeForSelectedIndex, true);
            }
        }
    };

    // -------------------------------------------------------------------------------------------------------------------------

    void ClickShowValue(View v, int position) {
        RMDbgLog.i("RMINFO", "Rain History: onItemClick value selected: " + position);

        View previousView;

        // A different previously clicked row view gets its background recolored before the new
        // view is remembered.
        previousView = currentSelectedViewValue;
        if (previousView != null) {
            if (previousView != v) {
                 previousView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_WHITE));
                 previousView.setBackgroundColor(Color.CYAN);
            }
        }
        currentSelectedViewValue = v;

        // Clicking the selected row again clears the selection in both lists; any other row
        // becomes selected in both, since the two lists share row positions.
        if (selectedRowRainsSensorHistoryValue == position) {
            selectedRowRainsSensorHistoryValue = -1;
            selectedRowRainsSensorHistoryGraph = -1;
            currentSelectedViewValue = null;
            currentSelectedViewGraph = null;
        }
        else {
            selectedRowRainsSensorHistoryValue = position;
            selectedRowRainsSensorHistoryGraph = position;
        }
        // invalidateViews redraws every visible row of both lists so the new selection state
        // shows.
        tableGraph.invalidateViews();
        tableValue.invalidateViews();

        updateRightButton();
    }

    /**
     * Last clicked row view of each list, or null after the selection was cleared.
     */
    private View currentSelectedViewGraph;
    private View currentSelectedViewValue;


    void ClickShowGraph(View v, int position) {
        RMDbgLog.i("RMINFO", "Rain History: onItemClick graph selected: " + position);

        View previousView;

        previousView = currentSelectedViewGraph;
        if (previousView != null) {
            if (previousView != v) {
                previousView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        currentSelectedViewGraph = v;

        // The toggle test uses selectedRowRainsSensorHistoryValue; a new selection also sets
        // scrollToMiddlePostion so the timer brings the value list to that row.
        if (selectedRowRainsSensorHistoryValue == position) {
            selectedRowRainsSensorHistoryValue = -1;
            selectedRowRainsSensorHistoryGraph = -1;
            scrollToMiddlePostion = false;
            currentSelectedViewValue = null;
            currentSelectedViewGraph = null;
        }
        else {
            selectedRowRainsSensorHistoryValue = position;
            selectedRowRainsSensorHistoryGraph = position;
            scrollToMiddlePostion = true;
        }

        tableGraph.invalidateViews();
        tableValue.invalidateViews();

        updateRightButton();
    }

    /**
     * With no selection the label follows drawMode, and mode 0 is blank for the one app name
     * ModeListener also checks; with a selection it offers the day view in the day period,
     * otherwise Delete.
     */
    void updateRightButton() {

        if (selectedRowRainsSensorHistoryValue < 0) {

            int color;

                switch (drawMode) {
                    case 0:
                        if (!GlobalData.stringAppName.equals("WeatherHub")) {
                            statusBar.rightButton2.setText(R.string.RAIN_HISTORY_06);
                        } else {
                            statusBar.rightButton2.setText("");
                        }
                        break;
                    case 1:
                        statusBar.rightButton2.setText(R.string.RAIN_HISTORY_07);
                        break;
                }
            // Text colors come from the theme, with red passed for the mode label and the global
            // yellow for the action label.
            color = GlobalData.globalTheme.getTextColor(Color.RED);
            statusBar.rightButton2.setTextColor(color);
        } else {
            if (selectedSegmentIndex == 1 /* Day */ ) {
                statusBar.rightButton2.setText(NSLocalizedString(R.string.RAIN_HISTORY_08));
            } else {
                statusBar.rightButton2.setText(NSLocalizedString(R.string.Delete));
            }
            int color = GlobalData.globalTheme.getTextColor(GlobalData.globalYellowColor);
            statusBar.rightButton2.setTextColor(color);
        }
    }

    /**
     * Once the global settings task has finished, markerUpdateAlerts is set to 2 if it is not
     * already.
     */
    void updateLoadingInfo() {

        if (GlobalData.taskSensorUpdateSettings != null) {
            if (GlobalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED) {
                if (GlobalData.markerUpdateAlerts != 2) {
                    GlobalData.markerUpdateAlerts = 2;
                }
            }
        }
    }

    /**
     * setAdapter makes the ListView start from its first row again, which is why actionModeChanged
     * scrolls back to a date after rebuilding.
     */
    void updateListViewValue() {

        RMDbgLog.i("RMINFO", "Rain History Value: updateListView ...");

        tableValue.setAdapter(adapterValue);
    }

      
    void updateListViewGraph() {

        RMDbgLog.i("RMINFO", "Rain History Graph: updateListView ...");

        tableGraph.setAdapter(adapterGraph);
    }

    /**
     * The adapters are built first and then attached, and the section label is cleared; callers
     * run filterData beforehand so the adapters see the current sections.
     */
    void buildDynamicGUIElements() {

        RMDbgLog.i("RMINFO", "Rain History: buildDynamicGUIElements");

        buildItemApdaterValue();
        buildItemApdaterGraph();

        updateListViewValue();
        updateListViewGraph();

        updateDebugRange();
    }

    /**
     * Creates one string "1" to "N" per range record across all sections, so the adapter's row
     * count equals getNrOfMeasurementRecords; e.g. sections of 3 and 5 give items "1" to "8".
     */
    public void buildItemApdaterValue() {
        if (arrayArrayRangeData == null) {return;}

        String[] numbers;

        int totalRowsInSection = 0;
        int nrSections = arrayArrayRangeData.size();
        for (int ii = 0; ii< nrSections; ii++) {
            totalRowsInSection += arrayArrayRangeData.get(ii).size();
        }

        numbers = new String[totalRowsInSection];
        for (int i = 0; i < totalRowsInSection; i++) { numbers[i] = Integer.toString(i + 1); }

        adapterValue = new RMRainSensorHistoryValueCell(this, R.layout.rm_rainsensor_history_value_cell, numbers, this);
    }

    /**
     * Same row list as the value adapter, so both lists always have equally many rows.
     */
    public void buildItemApdaterGraph() {
        if (arrayArrayRangeData == null) {return;}

        String[] numbers;

        int totalRowsInSection = 0;
        int nrSections = arrayArrayRangeData.size();
        for (int ii = 0; ii< nrSections; ii++) {
            totalRowsInSection += arrayArrayRangeData.get(ii).size();
        }

        numbers = new String[totalRowsInSection];
        for (int i = 0; i < totalRowsInSection; i++) { numbers[i] = Integer.toString(i + 1); }

        adapterGraph = new RMRainSensorHistoryGraphCell(this, R.layout.rm_rainsensor_history_graph_cell, numbers, this);
    }


    // Cyclic ---------------------------------------------------------------------------------------------------------------------------


    void cyclicUpdateTimer() {


        // Push messages are checked only while this screen is the active one; the scroll sync runs
        // on every tick.
        if (GlobalData.activeViewController == this) {
            GlobalData.verifyPushMessages(this);
        }



        scrollViewDidScroll();
    }

    // --- ListView Events ---------------------

    public int getSectionForRow(int row) {
        // Adds section sizes until the running total passes row; e.g. sizes 3, 5, 2 and row 4 give
        // totals 3, then 8, returning section 1. A row past the total returns the section count.
        int sections = arrayArrayRangeData.size();
        int countItems = 0;
        int countSections = 0;

        for (int ii = 0; ii < sections; ii++) {
            countItems += arrayArrayRangeData.get(ii).size();

            if (row < countItems) {
                break;
            }
            countSections++;
        }
        return(countSections);
    }

    public RMRainSensorRangeRecord getRainSensorRangeRecord(int item) {

        // The row minus the rows of all earlier sections is the index inside its section; e.g. row
        // 4 with sizes 3, 5 is entry 1 of section 1. A row past the total makes the get throw.
        int currentSection = getSectionForRow(item);
        int prevSectionsItemCount = 0;

        for (int ii = 0; ii < currentSection; ii++) {
            prevSectionsItemCount += arrayArrayRangeData.get(ii).size();
        }

        RMRainSensorRangeRecord retRec = arrayArrayRangeData.get(currentSection).get(item - prevSectionsItemCount);
        return (retRec);
    }

    public int getselectedRowValue() {
        return(selectedRowRainsSensorHistoryValue);
    }

      
    /**
     * Counts range records across all sections, which is the row count of both lists, not the
     * number of raw measurements.
     */
    public int getNrOfMeasurementRecords() {
        int ret = 0;

        int totalRowsInSection = 0;
        int nrSections = arrayArrayRangeData.size();
        for (int ii = 0; ii< nrSections; ii++) {
            totalRowsInSection += arrayArrayRangeData.get(ii).size();
        }
        ret = totalRowsInSection;

        return(ret);
    }

    public ArrayList<String> getArrayUnitsStr() {
        return(arrayUnitsStr);
    }

    public String getSectionStr(int sec) {
        final Context context = ownContext;
        // The RAIN_START_11 text is returned when sec lies past the last title, as happens when
        // there are no sections at all.
        String ret = context.getResources().getString(R.string.RAIN_START_11);

        if (sec < arraySectionStr.size()) {
            ret = arraySectionStr.get(sec);
        }

        return(ret);
    }

    public int getNrOfSections() {
        int ret = arraySectionStr.size();
        return(ret);
    }

    // --- ScrollProtocol ---------------------

    void scrollViewDidScroll() {

        // The first visible row decides the section label; in inverse order it is mapped first,
        // e.g. with 10 rows row 0 stands for record 9.
        int row = tableValue.getFirstVisiblePosition();

        int currentSection = getSectionForRow(row);
        if (showDataInverse == true) {
            currentSection  = getSectionForRow(getNrOfMeasurementRecords()-1 - row);
        }

        String strSection = getSectionStr(currentSection);
        labelSection.setText(strSection);


        // If the selected row is already visible the scroll stops; otherwise the row just past or
        // just before the middle of the visible rows goes to the top of both lists, e.g. visible
        // rows 10 to 20 with row 50 selected put row 16 at the top.
        if (scrollToMiddlePostion == true ) {
            int firstRow = tableValue.getFirstVisiblePosition();
            int lastRow = tableValue.getLastVisiblePosition();
            int middleRow = (firstRow+lastRow)/2;

            int tempRow = selectedRowRainsSensorHistoryValue;

            if (tempRow >= firstRow && tempRow <= lastRow) {
                scrollToMiddlePostion = false;
            } else {
                if (middleRow < tempRow) {
                    middleRow++;
                } else {
                    middleRow--;
                }

                tableValue.setSelection(middleRow);
                tableGraph.setSelection(middleRow);
            }
        } else if (tableValueTouched == true) {
            tableGraph.setSelection(row);
        } else if (tableGraphTouched == true){
            int graphFirstRow = tableGraph.getFirstVisiblePosition();
            tableValue.setSelection(graphFirstRow);
        }
        tableValueTouched = false;
        tableGraphTouched = false;
    }
      
    // --- Helper ------------------------------------------------------------------------------------------------------------------------------------

    private String NSLocalizedString(int stringID) { 
        return getResources().getString(stringID);
    }

    // --- logic ------------------------------------------------------------------------------------------------------------------------------------

    public void loadPage(boolean forceReload) {

        // The cache file name holds the sensor ID; the progress bar appears only when loadAlerts
        // returns true, and the result arrives through receiveHandler.
        String jsonFileStore = String.format("RMAlerts_%s.json", sensorRec.sensorID);
        boolean res = GlobalData.loadAlerts(forceReload, labelSection, receiveHandler, sensorRec.sensorID, jsonFileStore, ownContext);
        if (res == true) {
            startAnimator();
        }
    }

      
    void startAnimator() {
        // Fades the bar in from alpha 0 to 1 over 400 ms and raises it above the lists before
        // showing it.
        AlphaAnimation inAnimation_01 = new AlphaAnimation(0.0f, 1.0f);
        inAnimation_01.setDuration(400);
        animatorLoadingData.startAnimation(inAnimation_01);
        animatorLoadingData.bringToFront();
        animatorLoadingData.setVisibility(View.VISIBLE);
    }

      
    void stopAnimator() {
        if (animatorLoadingData != null) {
            animatorLoadingData.clearAnimation();
            animatorLoadingData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {

        Intent intent = getIntent();
        // The measurement list, which deleteSelectedRange may have changed, is written back into
        // the dashboard record and array before the result is set.
        sensorDeviceRec.measurementsRainSensor = arrayMesRec;
        GlobalData.arrayDashBoard.set(sensorDashboardIndex, sensorDeviceRec);
        setResult(RESULT_OK, intent); // Indicate have data to be returned
        finish();
    }

    void showGraphicForDay() {
        // Needs a selected row, which ModeListener ensures; the selected day's tsStop is passed as
        // drawUTCStop together with the sensor and the day flag.
        long utcStopTime = getSelectedRangeRecord().tsStop;

        Intent intent = new Intent(this, RMRainSensorStartViewController.class);
        intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
        intent.putExtra("sensorRec", sensorRec);
        boolean startFromHistoryForDay = true;
        intent.putExtra("startFromHistoryForDay", startFromHistoryForDay);
        intent.putExtra("drawUTCStop", utcStopTime);
        startActivity(intent);
    }

    void dialogDeleteRange() {

        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this, R.style.CustomTheme_Dialog );
        String title = NSLocalizedString(R.string.RAIN_HISTORY_09);
        String message = NSLocalizedString(R.string.RAIN_HISTORY_10);

        // Cancel has no listener and just closes the dialog; only Delete goes on to
        // deleteSelectedRange.
        dlgAlert.setNegativeButton(NSLocalizedString(R.string.Cancel), null);

        dlgAlert.setPositiveButton(NSLocalizedString(R.string.Delete),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        deleteSelectedRange();
                    }
                });

        RMDialogBuilder dialogBuilder = new RMDialogBuilder();
        dialogBuilder.setRMDialogGUI(this, dlgAlert, title, message);

        final AlertDialog dialog = dlgAlert.create();
        dialog.show();

        // Called after show, when the dialog's buttons exist and can be styled.
        dialogBuilder.setRMDialogButtonGUI( this, dialog, true, false);
    }

    void deleteSelectedRange() {
        RMRainSensorRangeRecord rec = getSelectedRangeRecord();
        if (rec != null) {

            RMDbgLog.i("RMINFO", "Delete start date  : " + GlobalData.RMgetTimeDateStringFromGlobalSettings(rec.tsStart));
            RMDbgLog.i("RMINFO", "Delete stop  date  : " + GlobalData.RMgetTimeDateStringFromGlobalSettings(rec.tsStop));

            // Bounds are inclusive, so measurements at exactly tsStart or tsStop get rf set to 0;
            // the records are changed in place inside the shared list.
            for (RMRainSensorMeasurementRecord recMes : arrayMesRec) {
                if (recMes.ts >= rec.tsStart && recMes.ts <= rec.tsStop) {
                    recMes.rf = 0;
                }
            }

            // Refilters with the current period; ts values stay the same, so the same ranges come
            // back with new totals and the adapters only need a refresh.
            filterData(getHoursForFilterMode());

            selectedRowRainsSensorHistoryGraph = -1;
            selectedRowRainsSensorHistoryValue = -1;

            adapterGraph.notifyDataSetChanged();
            adapterValue.notifyDataSetChanged();
            updateRightButton();

            // Saves the changed list, so the cleared values are kept in the measurement cache file
            // as well.
            storeMeasurementsInApplicationCache();
        }
    }

    RMRainSensorRangeRecord getSelectedRangeRecord() {
        if (selectedRowRainsSensorHistoryGraph >= 0) {
            int row = selectedRowRainsSensorHistoryGraph;
            // In inverse order the selected row maps to record N-1-row; e.g. N=20 and row 3 give
            // record 16.
            if (showDataInverse) {
                row = getNrOfMeasurementRecords()-1 - selectedRowRainsSensorHistoryGraph;
            }

            RMRainSensorRangeRecord rec = getRainSensorRangeRecord(row);
            return (rec);
        }
        return(null);
    }

    void actionModeChanged(int modeSelected) {

        if (modeSelected >= 0) {
            updateRightButton();
        }

        // The moment to keep in view is computed before filterData replaces the sections, because
        // the old rows still describe the current screen.
        long selectedAverageTimeStamp = 0;
        RMRainSensorRangeRecord rec = getSelectedRangeRecord();
        if (rec == null) {
            // Nothing selected: Use the average date of the visible range.

            int rowFirst = tableValue.getFirstVisiblePosition();
            int rowLast  = tableValue.getLastVisiblePosition();

            // Needs laid-out rows; a list without rows gives -1 for the last position and the
            // timestamp stays 0.
            if (rowFirst >= 0 && rowLast >= 0) {

                // Both visible rows are mapped to records, e.g. with 20 rows visible rows 0 and 5
                // become records 19 and 14; the halved sum gives the same midpoint in either
                // order.
                if (showDataInverse) {
                    int temp = rowFirst;
                    int rows = getNrOfMeasurementRecords();
                    rowFirst = rows - temp - 1;

                    temp = rowLast;
                    rowLast = rows - temp - 1;
                }

                RMRainSensorRangeRecord recFirst = getRainSensorRangeRecord(rowFirst);
                RMRainSensorRangeRecord recLast = getRainSensorRangeRecord(rowLast);

                long ts0 = recFirst.tsStart;
                long ts1 = recLast.tsStop;

                RMDbgLog.i("RMINFO", "Visible start date  : " + GlobalData.RMgetTimeDateStringFromGlobalSettings(ts0));
                RMDbgLog.i("RMINFO", "Visible stop  date  : " + GlobalData.RMgetTimeDateStringFromGlobalSettings(ts1));

                selectedAverageTimeStamp = ts0 / 2 + ts1 / 2;
            }

        } else {
            selectedAverageTimeStamp = rec.tsStop /2 + rec.tsStart /2;
        }
        RMDbgLog.i("RMINFO", "Visible average date: " + GlobalData.RMgetTimeDateStringFromGlobalSettings(selectedAverageTimeStamp));

        // The old selection is dropped because row positions change meaning under a new period.
        selectedSegmentIndex = modeSelected;
        long periodTime = getHoursForFilterMode();
        selectedRowRainsSensorHistoryValue = -1;
        selectedRowRainsSensorHistoryGraph = -1;

        filterData(periodTime);

        buildDynamicGUIElements();

        updateTimeForSelectedIndex = selectedAverageTimeStamp;

        // With no timestamp both lists start at the top; otherwise they jump to the row holding it
        // without selecting it.
        if (selectedAverageTimeStamp == 0) {
            tableGraphXPos = 0.0f;
            tableValueXPos = 0.0f;
        } else {
            scrollToSeledtedDate(selectedAverageTimeStamp, false);
        }

        updateRightButton();
    }

    /**
     * Zero means no target: both lists go to row 0. Otherwise a linear scan counts flat rows until
     * a range contains the timestamp.
     */
    void scrollToSeledtedDate(long selectedAverageTimeStamp, boolean select) {

        if (selectedAverageTimeStamp == 0) {
            tableGraphXPos = 0.0f;
            tableValueXPos = 0.0f;
            tableGraph.setSelection(0);
            tableValue.setSelection(0);
        } else {
            // Find the average date and set this row
            int scrollNextIndex = 0;

            int rec = -1;
            boolean found = false;

            // The found flag stops the outer loop after the inner break; arraySectionStr has as
            // many entries as arrayArrayRangeData, so the bound matches.
            for (int sec = 0; sec < arraySectionStr.size() && found == false; sec++) {
                ArrayList<RMRainSensorRangeRecord> arrayMesRec = arrayArrayRangeData.get(sec);
                for (int idx = 0; idx < arrayMesRec.size(); idx++) {

                    rec = sec;

                    RMRainSensorRangeRecord tempRec = arrayMesRec.get(idx);

                    if (selectedAverageTimeStamp >= tempRec.tsStart && selectedAverageTimeStamp <= tempRec.tsStop) {
                        found = true;
                        RMDbgLog.i("RMINFO", "Next average date:    " + GlobalData.RMgetTimeDateStringFromGlobalSettings(tempRec.tsStart));
                        break;
                    }
                    scrollNextIndex++;
                }
            }

            if (found == true) {
                // Inverse: need to "swap" index
                if (showDataInverse) {
                    // The flat index is mirrored for inverse order; e.g. 30 rows and a match at
                    // record 4 give row 25.
                    int temp = scrollNextIndex;
                    int rows = 0;
                    for (int ii=0; ii<arraySectionStr.size(); ii++) {
                        rows += arrayArrayRangeData.get(ii).size();
                    }
                    int sectionCount = arrayArrayRangeData.get(rec).size();
                    int sections = arraySectionStr.size();

                    scrollNextIndex = rows - temp - 1;
                }

                tableGraph.setSelection(scrollNextIndex);
                tableValue.setSelection(scrollNextIndex);

                // With select true the found row becomes the selected row in both lists; with no
                // match nothing scrolls or changes.
                if (select) {
                    selectedRowRainsSensorHistoryValue = scrollNextIndex;
                    selectedRowRainsSensorHistoryGraph = scrollNextIndex;
                }
            }
        }
    }

    /**
     * Returns hours per period for indexes 0 to 4 and 0 for any other index; filterData builds no
     * ranges for 0 and replaces the month and year values with the real month and year lengths.
     */
    long getHoursForFilterMode() {

        long periodTime = 0;
        switch (selectedSegmentIndex) {
            case 0: periodTime = 1 /* Hour */; break;
            case 1: periodTime = 24; break; // 24 hours
            case 2: periodTime = 7*24;      // 7 days
                break;
            case 3: periodTime = 30*24;       // 30 days
                break;
            case 4: periodTime = 365*24;      // 365 days
                break;
        }
        return(periodTime);
    }

    /**
     * Builds range records from an aligned start up to lastseen, sums measurements into them and
     * groups them into sections titled by day, month or year. The results replace
     * arrayProcessedMesRec, maxMeasurementValue, arraySectionStr and arrayArrayRangeData.
     */
    void filterData(long period_hours) {

        // Collect data to process
        ArrayList<RMRainSensorMeasurementRecord> arrayCurrentRainSensorMeasurement = new ArrayList<RMRainSensorMeasurementRecord>();
        // New records filled by copyData, so sorting and summing do not touch the records in the
        // field arrayMesRec.
        for (int ii=0; ii<arrayMesRec.size(); ii++) {
            RMRainSensorMeasurementRecord mesRec = arrayMesRec.get(ii);
            RMRainSensorMeasurementRecord mesRecToAdd = new RMRainSensorMeasurementRecord();
            mesRecToAdd.copyData(mesRec);
            arrayCurrentRainSensorMeasurement.add(mesRecToAdd);
        }
        // With no measurements the method returns early, and the previous sections and ranges stay
        // as they were.
        if (arrayCurrentRainSensorMeasurement.size() ==0) {
            return;
        }

        ArrayList<RMRainSensorMeasurementRecord> arrSortedMesRec = new ArrayList<RMRainSensorMeasurementRecord>(arrayCurrentRainSensorMeasurement);
        // Sorted by the records' natural order; the summing pass below walks this list once in
        // step with the ranges, so it depends on that order following ts.
        Collections.sort(arrSortedMesRec);
        // This local list hides the field of the same name for the rest of the method; its first
        // entry gives the start timestamp.
        ArrayList<RMRainSensorMeasurementRecord> arrayMesRec = new ArrayList<>(arrSortedMesRec);


        // Period in seconds, e.g. 168 hours for a week give 604800.
        int periodTime_sec = (int)(period_hours * 60 *60);

        TimeZone tzUTC = TimeZone.getTimeZone("gmt");
        long timeStamp = arrayMesRec.get(0).ts;		// First date
        // The value is later multiplied by 1000 and used as a millisecond offset, so it is handled
        // as seconds there.
        int timezoneOffset_min = 0;

        if (GlobalData.setting_GUI_use_local_time == true) {

            if(GlobalData.setting_GUI_automatic_timezone == true) {
                if (GlobalData.setting_GUI_use_local_time == false) {
                    timezoneOffset_min = 0;
                } else {
                    timezoneOffset_min = GlobalData.getDefaultGMTOffsetTimeWithDst(timeStamp);
                    timezoneOffset_min *= 60;
                }
            } else {
                timezoneOffset_min = GlobalData.setting_GUI_timezone * 60;
            }
        }
        
        Date lastDateUTC = new Date(timeStamp*1000);

        GregorianCalendar calendarUTC = new GregorianCalendar();
        calendarUTC.setTimeZone(tzUTC);
        calendarUTC.set(Calendar.DST_OFFSET, 0);
        calendarUTC.set(Calendar.ZONE_OFFSET, timezoneOffset_min * 1000);
        calendarUTC.setTimeInMillis(timeStamp*1000);

        // Uses the device zone, or a GMT zone forced to the manual offset when local time is on
        // without the automatic zone.
        GregorianCalendar calendarLocal = new GregorianCalendar();
        TimeZone tzLocal = TimeZone.getDefault();
        if (GlobalData.setting_GUI_use_local_time == true) {
            if(GlobalData.setting_GUI_automatic_timezone == false) {
                // A GMT zone, whose raw offset is then forced to the manually chosen one; it has no
                // daylight saving time.
                tzLocal = TimeZone.getTimeZone("GMT");
                tzLocal.setRawOffset(timezoneOffset_min * 1000);
                boolean hasDST = tzLocal.useDaylightTime();
                if (hasDST == true) {
                    RMDbgLog.i("RMINFO", "x");
                }
            }
        }

        calendarLocal.setTimeZone(tzLocal);
        calendarLocal.setTimeInMillis(timeStamp * 1000);

        GregorianCalendar calendar = null;
        // Local time settings decide which calendar the start alignment and the section grouping
        // use.
        if (GlobalData.setting_GUI_use_local_time == true) {
            calendar = calendarLocal;
        } else {
            calendar = calendarUTC;
        }

        int calendarOffsetForStartdate_sec = calendar.get(Calendar.ZONE_OFFSET);
        // Aligns the start to the full hour; milliseconds are already zero because the start came
        // from whole seconds.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // The weekday is read before any alignment, so the week case knows how far back to step.
        int curWeekDay = calendar.get(Calendar.DAY_OF_WEEK);

        switch (selectedSegmentIndex) {
            case 0:
                break;

            case 1:
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                break;

            case 2:

                // The week case first goes to midnight, then steps back in 24 hour steps until the
                // weekday equals Calendar.MONDAY, the constant 2.
                calendar.set(Calendar.HOUR_OF_DAY, 0);

                // Step back day by day to the previous Monday
                while (curWeekDay != 2) {
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    TimeZone timeZone = calendar.getTimeZone();
                    Date date1 = calendar.getTime();
                    // Zone offset in seconds at the midnight before stepping back, compared below
                    // with the offset on the Monday.
                    long rawOffset1 = timeZone.getOffset(date1.getTime()) / 1000;

                    while (curWeekDay != 2) {
                        calendar.setTime(date1);
                        timeStamp = date1.getTime() / 1000 - (60 * 60 * 24);
                        lastDateUTC = new Date(timeStamp * 1000);
                        calendar.setTime(lastDateUTC);
                        date1 = calendar.getTime();
                        curWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
                    }
                    long rawOffset2 = timeZone.getOffset(date1.getTime()) / 1000;
                    // If daylight saving time changed in between, the start is shifted by the
                    // difference; e.g. 7200 before and 3600 on Monday add 3600 seconds so it stays
                    // on midnight.
                    if (rawOffset2 != rawOffset1) {
                        timeStamp += (rawOffset1-rawOffset2);
                        calendar.setTimeInMillis(timeStamp*1000);	// set local time
                    }
                    break;
                }

                break;

            case 3:
                // Month start: day 1 at midnight; getTime makes the calendar resolve the set
                // fields before getActualMaximum, so e.g. a 29 day February gives 2505600 seconds.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.getTime();
                periodTime_sec = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) * 24 * 60 * 60;

                break;
            case 4:
                // Year start: 1 January at midnight, with a period of 365 or 366 days from the
                // year of the first measurement.
                calendar.set(Calendar.MONTH, 0);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                periodTime_sec = (int)(getNoOfDaysThisStartdate(lastDateUTC, calendar) * 24 * 60 * 60);

                break;

            default:
                break;
        }

        // Aligned start as seconds; the ranges are built from here.
        long notLocalizedStartTimeStamp = calendar.getTime().getTime() / 1000;

        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        int startMonth = calendar.get(Calendar.MONTH)+1;
        int startYear = calendar.get(Calendar.YEAR);
        int startHour = calendar.get(Calendar.HOUR_OF_DAY);
        int startMin = calendarLocal.get(Calendar.MINUTE);

        String strLocalDate = String.format("Startdate: %02d.%02d.%04d %02d:%02d", startDay, startMonth, startYear, startHour, startMin);
        RMDbgLog.i("RMINFO", strLocalDate);

        calendar.setTime(new Date(notLocalizedStartTimeStamp*1000));
        // Ranges are built up to the device record's lastseen, not up to the last stored
        // measurement.
        long lastNoLocalStamp = sensorDeviceRec.lastseen;
        long lastStamp = lastNoLocalStamp;
        TimeZone tz = TimeZone.getDefault();         // Default local time

        ArrayList<RMRainSensorRangeRecord> arrCollectedMesRec = new ArrayList<RMRainSensorRangeRecord>();

        // A zero period, from an index outside 0 to 4, leaves the range list empty.
        if (period_hours != 0) {
            long nextTimeStampNoLocal = notLocalizedStartTimeStamp;

            while (nextTimeStampNoLocal <= lastStamp) {
                RMRainSensorRangeRecord newMesRec = new RMRainSensorRangeRecord();
                newMesRec.tsStart = nextTimeStampNoLocal;

                // Calculate offset for next date for winter-summer change
                long offsetStart = 0;
                // Local zone offset at the range start, using the device default zone; the hour
                // period skips this correction.
                if (GlobalData.setting_GUI_use_local_time == true && selectedSegmentIndex != 0) {
                    Date startDate = new Date(nextTimeStampNoLocal * 1000);
                    offsetStart = tz.getOffset(startDate.getTime()) / 1000;
                }

                nextTimeStampNoLocal += periodTime_sec;

                // Calculate offset for next date for winter-summer change
                if (GlobalData.setting_GUI_use_local_time == true && selectedSegmentIndex != 0) {
                    Date stopDate = new Date(nextTimeStampNoLocal * 1000);
                    long offsetStop = tz.getOffset(stopDate.getTime()) / 1000;

                    // A different offset at the stop shifts the next start by the difference; e.g.
                    // 3600 at start and 7200 at stop subtract 3600, giving a 23 hour day.
                    if (offsetStop != offsetStart) {
                        nextTimeStampNoLocal += (offsetStart-offsetStop);
                    }
                }

                newMesRec.tsStop = nextTimeStampNoLocal;
                // Adjacent ranges do not share a boundary second; e.g. start 0 with a day period
                // gives stop 86399 and the next start 86400.
                newMesRec.tsStop -= 1;		// Avoid 2 identical dates from end and start range

                if (selectedSegmentIndex == 4) {
                    RMDbgLog.i("RMINFO", "stopDate2 " + new Date(newMesRec.tsStop*1000));
                }

                arrCollectedMesRec.add(newMesRec);

                if (arrCollectedMesRec.size() %100 == 0) {
                    RMDbgLog.i("RMINFO", "arrCollectedMesRec " + arrCollectedMesRec.size() + " time " + nextTimeStampNoLocal + " stop " + lastStamp);
                }

                // Calculate timestamp for the month
                if (selectedSegmentIndex == 3) {
                    calendar.setTime(new Date(nextTimeStampNoLocal*1000));
                    int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                    period_hours = days * 24;

                    periodTime_sec = (int)(period_hours * 60 *60);
                }

                // Calculate timestamp for the months for each year
                if (selectedSegmentIndex == 4) {

                    long daysLong = getNoOfDaysThisStartdate(new Date(nextTimeStampNoLocal*1000), calendar);

                    period_hours = daysLong * 24;

                    periodTime_sec = (int)(period_hours * 60 *60);
                }
            }

            // Fill in the values
            int mesRecIndex = 0;
            for (RMRainSensorRangeRecord sectionRangeRec : arrCollectedMesRec) {
                boolean greater = true;
                float sumRainfall = 0.0f;
                // The loop leaves through its two breaks: at the end of the measurements or at the
                // first one not before tsStop.
                do {
                    if (mesRecIndex >= arrSortedMesRec.size()) { break; }

                    RMRainSensorMeasurementRecord mesRec = arrSortedMesRec.get(mesRecIndex);
                    if (mesRec.ts >= sectionRangeRec.tsStop) { break; }

                    // Zero and negative rf values are skipped, so cleared measurements add
                    // nothing.
                    if (mesRec.rf > 0) {
                        sumRainfall += mesRec.rf;
                    }

                    mesRecIndex++;
                } while (greater);
                // The float sum is truncated to a whole number, e.g. 2.7 becomes 2.
                sectionRangeRec.v = (long) sumRainfall;
            }
        }

        // Max value
        float maxSumRainfall = 0;
        // Largest range value, 0 when there are no ranges.
        for (RMRainSensorRangeRecord sectionRangeRec : arrCollectedMesRec) {
            if (sectionRangeRec.v > maxSumRainfall) {
                maxSumRainfall = sectionRangeRec.v;
            }
        }

        arrayProcessedMesRec = arrCollectedMesRec;
        maxMeasurementValue = maxSumRainfall;

        // New lists replace the old ones, so getters and adapters see the new sections from now
        // on.
        arraySectionStr = new ArrayList<String>();
        arrayArrayRangeData = new ArrayList<ArrayList<RMRainSensorRangeRecord>>();

        // The grouping key starts from the aligned start, so the first range matches it and never
        // closes an empty section.
        calendar.setTime(new Date(notLocalizedStartTimeStamp*1000));
        long currYear = calendar.get(Calendar.YEAR);
        long currhMonth = calendar.get(Calendar.MONTH);
        long currDayMonth = calendar.get(Calendar.DAY_OF_MONTH);
        ArrayList<RMRainSensorRangeRecord> arrayRain = new ArrayList<RMRainSensorRangeRecord>();

        int currWeekYear = 0;
        long currentDate = notLocalizedStartTimeStamp;

        int mesRecIndex = 0;
        // Each range either joins the open list or closes it under its title and starts a new one;
        // when the last range is reached, the open list is added with its title.
        for (RMRainSensorRangeRecord sectionRangeRec : arrayProcessedMesRec) {

            Date dateRange = new Date(sectionRangeRec.tsStart*1000);
            calendar.setTime(dateRange);

            long year = calendar.get(Calendar.YEAR);
            long month = calendar.get(Calendar.MONTH);
            long week = calendar.get(Calendar.WEEK_OF_YEAR);
            long day = calendar.get(Calendar.DAY_OF_MONTH);
            long hour = calendar.get(Calendar.HOUR_OF_DAY);
            long minute = calendar.get(Calendar.MINUTE);

            switch (selectedSegmentIndex) {
                case 0:
                    // Hour ranges are grouped by day of month, titled with the date of the latest
                    // range put in the group.
                    if (day == currDayMonth) {
                        currentDate = sectionRangeRec.tsStart;
                        arrayRain.add(sectionRangeRec);
                        if (mesRecIndex == arrayProcessedMesRec.size() -1) {
                            arraySectionStr.add(GlobalData.RMgetDateStringFromGlobalSettings(currentDate));
                            arrayArrayRangeData.add(arrayRain);
                        }
                    } else {
                        String sectionIndex = GlobalData.RMgetDateStringFromGlobalSettings(currentDate);

                        arraySectionStr.add(sectionIndex);
                        arrayArrayRangeData.add(arrayRain);
                        arrayRain = new ArrayList<RMRainSensorRangeRecord>();

                        arrayRain.add(sectionRangeRec);
                        if (mesRecIndex == arrayProcessedMesRec.size() -1) {
                            arraySectionStr.add(GlobalData.RMgetDateStringFromGlobalSettings(sectionRangeRec.tsStart));
                            arrayArrayRangeData.add(arrayRain);
                        }

                        currentDate = sectionRangeRec.tsStart;

                        currDayMonth = day;
                    }
                    break;

                case 1:
                    // Day ranges are grouped by month, titled with the month name in the default
                    // locale and the year.
                    if (month != currhMonth) {
                        Calendar calendar_m = Calendar.getInstance();
                        calendar_m.set(Calendar.YEAR, (int)currYear);
                        calendar_m.set(Calendar.MONTH, (int)currhMonth);
                        // Day 1 is set together with year and month, so a current date such as the
                        // 31st cannot roll the month over.
                        calendar_m.set(Calendar.DAY_OF_MONTH, 1);
                        String month_name1 = calendar_m.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

                        arraySectionStr.add(String.format("%s %d", month_name1, currYear));
                        arrayArrayRangeData.add(arrayRain);
                        arrayRain = new ArrayList<RMRainSensorRangeRecord>();

                        Calendar calender = Calendar.getInstance();
                        calender.setTime(dateRange);
                        String month_name = month_name1 = calender.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                        arrayRain.add(sectionRangeRec);
                        if (mesRecIndex == arrayProcessedMesRec.size()-1) {
                            arraySectionStr.add(String.format("%s %d", month_name, year));
                            arrayArrayRangeData.add(arrayRain);
                        }
                        currhMonth = month;
                        currYear = year;
                    } else {
                        arrayRain.add(sectionRangeRec);
                        if (mesRecIndex == arrayProcessedMesRec.size()-1) {
                            Calendar calendar_m = Calendar.getInstance();
                            calendar_m.set(Calendar.YEAR, (int)currYear);
                            calendar_m.set(Calendar.MONTH, (int)currhMonth);
                            calendar_m.set(Calendar.DAY_OF_MONTH, 1);
                            String month_name1 = calendar_m.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

                            arraySectionStr.add(String.format("%s %d", month_name1, currYear));
                            arrayArrayRangeData.add(arrayRain);
                        }
                    }

                    break;
                case 2:

                    // Week ranges store their week number and are grouped by year; a new group
                    // starts when the year changes or the week number does not grow.
                    sectionRangeRec.additionalValue = week;

                    if (year != currYear || week <= currWeekYear) {
                        // A December week that already counts as a lower week number is treated as
                        // part of the next year.
                        if (year == currYear && week < currWeekYear) {
                            year += 1;
                        }

                        arraySectionStr.add(String.format("%d", currYear));
                        arrayArrayRangeData.add(arrayRain);
                        arrayRain = new ArrayList<RMRainSensorRangeRecord>();

                        arrayRain.add(sectionRangeRec);

                        if (mesRecIndex == arrayProcessedMesRec.size() - 1) {
                            arraySectionStr.add(String.format("%d", year));
                            arrayArrayRangeData.add(arrayRain);
                        }
                        currYear = year;
                    } else {
                        arrayRain.add(sectionRangeRec);
                        if (mesRecIndex == arrayProcessedMesRec.size() - 1) {
                            arraySectionStr.add(String.format("%d", currYear));
                            arrayArrayRangeData.add(arrayRain);
                        }
                    }
                    currWeekYear = (int)week;
                    break;
                case 3:

                    // Month ranges store their zero-based month and are grouped by year.
                    sectionRangeRec.additionalValue = month;
                    if (year != currYear) {
                        arraySectionStr.add(String.format("%d", currYear));
                        arrayArrayRangeData.add(arrayRain);
                        arrayRain = new ArrayList<RMRainSensorRangeRecord>();

                        arrayRain.add(sectionRangeRec);
                        if (mesRecIndex == arrayProcessedMesRec.size()-1) {
                            arraySectionStr.add(String.format("%d", year));
                            arrayArrayRangeData.add(arrayRain);
                        }
                        currhMonth = month;
                        currYear = year;
                    } else {
                        arrayRain.add(sectionRangeRec);
                        if (mesRecIndex == arrayProcessedMesRec.size()-1) {
                            arraySectionStr.add(String.format("%d", currYear));
                            arrayArrayRangeData.add(arrayRain);
                        }
                    }
                    break;
                case 4:
                    // Year ranges store their year, so each group holds the ranges of one year.
                    sectionRangeRec.additionalValue = year;
                    if (year == currYear) {
                        arrayRain.add(sectionRangeRec);
                        if (mesRecIndex == arrayProcessedMesRec.size()-1) {
                            arraySectionStr.add(String.format("%d", currYear));
                            arrayArrayRangeData.add(arrayRain);
                        }
                    } else {
                        arraySectionStr.add(String.format("%d", currYear));
                        arrayArrayRangeData.add(arrayRain);
                        arrayRain = new ArrayList<RMRainSensorRangeRecord>();

                        arrayRain.add(sectionRangeRec);
                        if (mesRecIndex == arrayProcessedMesRec.size()-1) {
                            arraySectionStr.add(String.format("%d", year));
                            arrayArrayRangeData.add(arrayRain);
                        }
                        currYear = year;
                    }
                    break;

                default:
                    break;
            }
            mesRecIndex++;
        }
    }

    long getNoOfDaysThisStartdate(Date startDate, Calendar calendar) {
        // Works on a clone, so the caller's calendar is left unchanged; it has to be a
        // GregorianCalendar or the cast throws.
        GregorianCalendar gc = (GregorianCalendar) ((GregorianCalendar) calendar).clone();
        gc.setTime(startDate);
        long daysInCore = 0;

        int startYear = -1, startMonth = -1, startDay = -1;
        int startHour = -1; int startMin = -1; int startSec = -1;

        // Sums the length of each month of the date's year, giving 365 or 366; day 15 is set so
        // changing the month never rolls into the next one.
        for (int iYear = 0; iYear < 12; iYear++) {  //12 months in a year
            gc.set(Calendar.MONTH, iYear);
            gc.set(Calendar.DAY_OF_MONTH, 15);  //pick a constant day
            int dim = gc.getActualMaximum(Calendar.DAY_OF_MONTH);
            daysInCore += dim;
            startDay = gc.get(Calendar.DAY_OF_MONTH);
            startMonth = gc.get(Calendar.MONTH) + 1;
            startYear = gc.get(Calendar.YEAR);
            startHour = gc.get(Calendar.HOUR_OF_DAY);
            startMin = gc.get(Calendar.MINUTE);
            startSec = gc.get(Calendar.SECOND);

            RMDbgLog.i("RMINFO", String.format("loop: %02d.%02d.%04d %02d:%02d:%02d", startDay, startMonth, startYear, startHour, startMin, startSec));
        }

        RMDbgLog.i("RMINFO", String.format("loopgetNoOfDaysThisStartdate: %02d.%02d.%04d %02d:%02d:%02d : %d", startDay, startMonth, startYear, startHour, startMin, startSec, daysInCore));
        RMDbgLog.i("RMINFO", " ");

        return(daysInCore);
    }

    /**
     * Adds startZoneOffset to getTime, which is in milliseconds, then sums the month lengths of
     * that year in a GMT calendar the same way as getNoOfDaysThisStartdate.
     */
    long getNoOfDaysThisStartdateOLD(Date date, int startZoneOffset) {
        long timeStampUTC_sec = date.getTime();

        long startTimeStampLocal_sec = timeStampUTC_sec + startZoneOffset;

        Date startDateLocal = new Date(startTimeStampLocal_sec);

        TimeZone tzUTC = TimeZone.getTimeZone("gmt");

        GregorianCalendar calendarUTC = new GregorianCalendar();
        calendarUTC.setTimeZone(tzUTC);
        calendarUTC.set(Calendar.DST_OFFSET, 0);
        calendarUTC.set(Calendar.ZONE_OFFSET, (int)startZoneOffset);
        calendarUTC.setTime(startDateLocal);
        startDateLocal = calendarUTC.getTime();

        int day = calendarUTC.get(Calendar.DAY_OF_MONTH);
        int month = calendarUTC.get(Calendar.MONTH)+1;
        int year = calendarUTC.get(Calendar.YEAR);
        int hour = calendarUTC.get(Calendar.HOUR_OF_DAY);
        int minute = calendarUTC.get(Calendar.MINUTE);
        int second = calendarUTC.get(Calendar.SECOND);

        long daysInCore = 0;
        for (int ii=0; ii<12; ii++) {  //12 months in a year
            calendarUTC.set(Calendar.MONTH, ii);
            calendarUTC.set(Calendar.DAY_OF_MONTH, 15);  //pick a constant day
            int dim = calendarUTC.getActualMaximum(Calendar.DAY_OF_MONTH);
            daysInCore += dim;

            day = calendarUTC.get(Calendar.DAY_OF_MONTH);
            month = calendarUTC.get(Calendar.MONTH)+1;
            year = calendarUTC.get(Calendar.YEAR);
            hour = calendarUTC.get(Calendar.HOUR_OF_DAY);
            minute = calendarUTC.get(Calendar.MINUTE);
            second = calendarUTC.get(Calendar.SECOND);
            RMDbgLog.i("RMINFO", String.format("loop: %02d.%02d.%04d %02d:%02d:%02d", day, month, year, hour, minute, second));

        }

        RMDbgLog.i("RMINFO", String.format("getNoOfDaysThisStartdate: %02d.%02d.%04d %02d:%02d:%02d : %d", day, month, year, hour, minute, second, daysInCore));
        RMDbgLog.i("RMINFO", " ");

        return(daysInCore);
    }


    void storeMeasurementsInApplicationCache() {

        // The name ends in .xml, but the content is Java object serialization written by
        // ObjectOutputStream.
        String filename = String.format("RMMeasurementsCache_%s", sensorRec.sensorID);
        filename=filename+".xml" ;

        FileOutputStream fileOutputStream;
        try {
            // MODE_PRIVATE replaces an existing file of this name; the list's records have to be
            // serializable for writeObject to succeed.
            fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fileOutputStream);
            os.writeObject(arrayMesRec);
            os.flush();
            os.close();
            RMDbgLog.i("RMINFO", "RainSensorStart: storeMeasurementsInApplicationCache, The contents are saved in the file '" + filename + "' " + (new File(getFilesDir(), filename)).length() + " bytes");
        } catch (Throwable t) {
            RMDbgLog.i("RMINFO", "RainSensorStart: storeMeasurementsInApplicationCache, Exception: " + t.toString());
        }
    }
}
