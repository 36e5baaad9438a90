/*
 * Shows a wind meter summary for one dashboard sensor and lets the user narrow it to a from/to
 * date range. onCreate takes the sensor from the intent extras and the global dashboard list, then
 * initViewController sets up the list, the date labels, the date pickers and a half-second timer.
 * onStart and every date the user picks run filterData and then buildDynamicGUIElements.
 * filterData copies the records in range and stores its results in static fields: highest wind
 * speed and gust, the three most frequent directions, and the longest runs with and without wind.
 * Those fields and the static getters are shared by every instance and keep their values until the
 * next filter run that finds records.
 */
package com.milavia.mobilealerts1.windmeter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterRangeRecord;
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

public class RMWindmeterSummaryViewController extends Activity {
    /**
     * Same list object as sensorDeviceRec.measurementsWindmeter (assigned in onCreate, not
     * copied); filterData reads it but works on copies of the matching records.
     */
    public static ArrayList<RMWindmeterMeasurementRecord> arrayMeasurementRecords;
    public static ArrayList<String> arrayUnitsStr;
    public static ArrayList<String> arrayImagesStr;
    public static ArrayList<String> arrayDescriptionsStr;
    public static long retValueAtTime;
    /**
     * Replaced on each filterData run that finds records; if every record in range has ws of 0 or
     * less, it stays a freshly constructed record.
     */
    public static RMWindmeterMeasurementRecord mesRecHighestWindSpeed;
    public static RMWindmeterMeasurementRecord mesRecHighestWindGust;
    /**
     * Direction indexes 0..15 of the most, second and third most frequent wind directions; the
     * maxValueDirection fields hold their record counts.
     */
    public static int maxDirection1;
    public static int maxDirection2;
    public static int maxDirection3;
    public static long maxValueDirection1;
    public static long maxValueDirection2;
    public static long maxValueDirection3;
    /**
     * -1 means no row is selected; ClickShow sets it and getselectedRow exposes it.
     */
    static int selectedRowSensorDetail = -1;
    /**
     * Count of records inside the current range, not of the whole list; left unchanged when a
     * range holds no records.
     */
    public static long numberOfMeasurementValues;
    public static int sensorDashboardIndex;
    public static RMWindmeterRangeRecord rangeRecLongestTimeWithoutWind;
    public static RMWindmeterRangeRecord rangeRecLongestTimeWithWind;
    /**
     * Seconds since the epoch, compared with record ts in filterData; initDatePicker overwrites
     * both bounds in onCreate before onStart first filters.
     */
    public static long utcRangeStart = 1335996000;

    public static long utcRangeStop = 1422745140;
    public static RMScannedSensorRecord sensorRec;
    static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    /**
     * dateRangeStart/Stop hold the chosen range; dateMeasurementStart/Stop hold the span of
     * available data (first record ts, sensor lastseen) and serve as picker limits.
     */
    public Date dateRangeStart;
    public Date dateRangeStop;
    public Date dateMeasurementStart;
    public Date dateMeasurementStop;
    /**
     * Start second of the longest windy or calm run, or 0 when none was found.
     */
    public long atTimeLongestTimeWithWind;
    public long atTimeLongestTimeWithoutWind;
    public RMWindmeterSummaryCell eventAdapter = null;
    public TextView labelDateFrom;
    public TextView labelDateTo;
    public TextView labelFrom;
    public TextView labelTo;
    /**
     * Histogram size; filterData indexes it with wd & 15, so it must stay at least 16.
     */
    int WINDMETER_NR_OF_DIRECTIONS = 16;
    int WINDMETER_NR_OF_RANGES = 6;
    /**
     * Wind threshold: a windy run starts above 0.3 and ends below 0.4, and a calm run starts below
     * 0.4 and ends above 0.3.
     */
    float MIN_WIND = 0.3f;
    static RMGlobalData GlobalData;
    Context ownContext;
    RMSensorDeviceRecord sensorDeviceRec;
    RMStatusBar statusBar;
    GregorianCalendar xmlDataUpdateTime;
    ListView tableEvents;
    TextView infoTxt;
    String strInfo;
    ProgressBar animatorLoadingData;
    boolean alertVisible;
    LinearLayout linearLayoutMain;
    static final int DATE_DIALOG_ID_FROM = 0;
    static final int DATE_DIALOG_ID_TO = 1;
    /**
     * Picker defaults; months are 0-based as in Calendar.MONTH and DatePicker, so 2 means March.
     */
    private int mYearFrom;
    private int mMonthFrom;
    private int mDayFrom;
    private int mYearTo;
    private int mMonthTo;
    private int mDayTo;
    private View currentSelectedView;
    private Timer timer;
    /**
     * Forwards the picked start day to updateMeasurementsFrom, which refilters and rebuilds the
     * list.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListenerFrom =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    updateMeasurementsFrom(year, monthOfYear, dayOfMonth);
                }
            };

    /**
     * Forwards the picked end day to updateMeasurementsTo.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListenerTo =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    updateMeasurementsTo(year, monthOfYear, dayOfMonth);
                }
            };

    /**
     * The launching intent must carry the sensorDashboardIndex and sensorRec extras.
     * initViewController reads sensorRec and the measurement list, so both are assigned before it
     * runs.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        ownContext = this;
        GlobalData = (RMGlobalData) this.getApplicationContext();

        GlobalData.setGlobalFontScale(this);

        // Android needs window features requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rm_windmeter_summary_viewcontroller);

        GlobalData.setKeepScreenOn(this);

        View v = findViewById(R.id.RMWindmeterSummary_Main_Layout2);
        statusBar = new RMStatusBar(this, v, 0);

        linearLayoutMain = (LinearLayout) findViewById(R.id.RMWindmeterSummary_Main_Layout);
        GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, false);
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);

        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);

        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);

        animatorLoadingData = (ProgressBar) findViewById(R.id.RMWindmeterSummary_ProgressBar);
        // The progress bar starts hidden.
        stopAnimator();

        tableEvents = (ListView) findViewById(R.id.RMWindmeterSummary_ListView);

        infoTxt = (TextView) findViewById(R.id.RMWindmeterSummary_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        infoTxt.setText("Start ...");
        // The debug line with the range and day count is shown only when the debug setting is on.
        if (GlobalData.setting_show_debug_info == false)
            infoTxt.setVisibility(View.GONE);
        infoTxt.setTextColor(getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
        infoTxt.setBackgroundColor(Color.WHITE);

        labelFrom = (TextView) findViewById(R.id.RMWindmeterSummary_Label_From);
        labelDateFrom = (TextView) findViewById(R.id.RMWindmeterSummary_Label_DateFrom);
        labelTo = (TextView) findViewById(R.id.RMWindmeterSummary_Label_To);
        labelDateTo = (TextView) findViewById(R.id.RMWindmeterSummary_Label_DateTo);

        // get pointer to sensorDeviceRec

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        sensorDashboardIndex = extras.getInt("sensorDashboardIndex");
        sensorRec = (RMScannedSensorRecord) extras.getSerializable("sensorRec");

        // The dashboard index picks the device record whose windmeter measurements feed every
        // statistic on this screen.
        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        arrayMeasurementRecords = sensorDeviceRec.measurementsWindmeter;

        initViewController();
    }

    /**
     * Builds the static state that the list rows render from, so it must run after the sensor and
     * the measurement list are set in onCreate.
     */
    public void initViewController() {
        strInfo = NSLocalizedString(R.string.RAIN_SUMMARY_01);

        tableEvents = GlobalData.globalTheme.getTableBackgroundImage(tableEvents, this);
        tableEvents.setDivider(null);
        tableEvents.setDividerHeight(0);
        tableEvents.setScrollingCacheEnabled(false);
        tableEvents.setCacheColorHint(0);
        tableEvents.setChoiceMode(ListView.CHOICE_MODE_NONE);
        tableEvents.setClickable(false);
        tableEvents.setSelector(R.drawable.rm_list_selector_none);

        int color = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        linearLayoutMain = GlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, color);

        labelFrom.setText(NSLocalizedString(R.string.RAIN_SUMMARY_02));
        labelDateFrom.setText("");
        labelTo.setText(NSLocalizedString(R.string.RAIN_SUMMARY_03));
        labelDateTo.setText("");

        labelDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDatePickerDialog(RMWindmeterSummaryViewController.DATE_DIALOG_ID_FROM);
            }
        });
        labelDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDatePickerDialog(RMWindmeterSummaryViewController.DATE_DIALOG_ID_TO);
            }
        });

        // Units and image names depend on the sensor type derived from the sensor ID string.
        sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);
        arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);


        // strings are fixed

        arrayDescriptionsStr = new ArrayList<String>();
        // Seven entries; buildItemApdater makes one list row per entry, so adding a string here
        // adds a row.
        arrayDescriptionsStr.add(NSLocalizedString(R.string.WIND_SUMMARY_00));
        arrayDescriptionsStr.add(NSLocalizedString(R.string.WIND_SUMMARY_01));
        arrayDescriptionsStr.add(NSLocalizedString(R.string.WIND_SUMMARY_02));
        arrayDescriptionsStr.add(NSLocalizedString(R.string.WIND_SUMMARY_03));
        arrayDescriptionsStr.add(NSLocalizedString(R.string.WIND_SUMMARY_04));
        arrayDescriptionsStr.add(NSLocalizedString(R.string.WIND_SUMMARY_05));
        arrayDescriptionsStr.add(NSLocalizedString(R.string.EXPORT_00));
        alertVisible = false;

        // Needs arrayMeasurementRecords and sensorDeviceRec, which onCreate sets before calling
        // this.
        initDatePicker();

        // set font and size

        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);

        // The timer is cancelled in onDestroy. The check on activeViewController in
        // cyclicUpdateTimer keeps ticks from a screen that is not active from checking push
        // messages.
        final Handler handler = new Handler();
        // The Handler is created on the UI thread, so each tick posts cyclicUpdateTimer back to
        // the main thread. Ticks start at once and repeat every 500 ms.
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
        timer.schedule(timerTask, 0, 500);
    }

    /**
     * Opens the picker for the start or the end day. The end picker can't go before the chosen
     * start, and the start picker can't go past the chosen stop, so a range picked here keeps
     * start before stop.
     */
    void createDatePickerDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID_FROM: {
                // The flag only switches between the default dialog and the holo light theme;
                // bounds and listener are the same in both branches.
                boolean spinnerFlag = RMGlobalData.DASHBOARD_FULL_BG_COLOR;
                if (spinnerFlag == false) {
                    dialog = new DatePickerDialog(this,
                            mDateSetListenerFrom,
                            mYearFrom, mMonthFrom, mDayFrom);
                } else {
                    dialog = new DatePickerDialog(this,
                            DatePickerDialog.THEME_HOLO_LIGHT,
                            mDateSetListenerFrom,
                            mYearFrom, mMonthFrom, mDayFrom);
                }
                DatePicker dp = ((DatePickerDialog) dialog).getDatePicker();
                // 24L * 60 * 60 * 1000 = 86,400,000 ms, so the start picker reaches one day before
                // the first measurement.
                dp.setMinDate(dateMeasurementStart.getTime() - (24L * 60 * 60 * 1000));
                dp.setMaxDate(dateRangeStop.getTime());
            }
            break;
            case DATE_DIALOG_ID_TO: {
                boolean spinnerFlag = RMGlobalData.DASHBOARD_FULL_BG_COLOR;
                if (spinnerFlag == false) {
                    dialog = new DatePickerDialog(this,
                            mDateSetListenerTo,
                            mYearTo, mMonthTo, mDayTo);
                } else {
                    dialog = new DatePickerDialog(this,
                            DatePickerDialog.THEME_HOLO_LIGHT,
                            mDateSetListenerTo,
                            mYearTo, mMonthTo, mDayTo);
                }
                DatePicker dp = ((DatePickerDialog) dialog).getDatePicker();
                dp.setMinDate(dateRangeStart.getTime());
                // The end picker is capped at the sensor's last seen time.
                dp.setMaxDate(dateMeasurementStop.getTime());
            }
            break;
        }
        dialog.show();
        RMDatePickerBuilder dpb;
        dpb = new RMDatePickerBuilder();
        dpb.setRMDatePickerButtonGUI(this,(DatePickerDialog) dialog);
    }

    void initDatePicker() {
        // The data span comes from the first list entry's ts and the device's lastseen, both in
        // seconds, multiplied by 1000 for Date.
        if (arrayMeasurementRecords.size() > 0) {
            RMWindmeterMeasurementRecord mesRec = arrayMeasurementRecords.get(0);
            dateMeasurementStart = new Date(((long) (mesRec.ts)) * 1000L);
            dateMeasurementStop = new Date(((long)(sensorDeviceRec.lastseen)) * 1000L);
        }
        // A range the user picked before is kept in GlobalData and wins over the data span, so the
        // screen reopens with the earlier selection.
        if (GlobalData.windmeterStartDate != null) {
            dateRangeStart = GlobalData.windmeterStartDate;
        } else {
            dateRangeStart = dateMeasurementStart;
        }

        if (GlobalData.windmeterStopDate != null) {
            dateRangeStop= GlobalData.windmeterStopDate;
        } else {
            dateRangeStop = dateMeasurementStop;
        }

        Calendar calendar = Calendar.getInstance();

        // The pickers open on the data span, not on the stored range.
        calendar.setTime(dateMeasurementStart);
        mYearFrom = calendar.get(Calendar.YEAR);
        mMonthFrom = calendar.get(Calendar.MONTH);
        mDayFrom = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTime(dateMeasurementStop);
        mYearTo = calendar.get(Calendar.YEAR);
        mMonthTo = calendar.get(Calendar.MONTH);
        mDayTo = calendar.get(Calendar.DAY_OF_MONTH);


        // set time range
        Date resulttime_from = GlobalData.RMsetDate(dateRangeStart, 0, 0, 0);
        utcRangeStart = resulttime_from.getTime() / 1000;

        Date resulttime_to = GlobalData.RMsetDate(dateRangeStop, 23, 59, 0);
        utcRangeStop = resulttime_to.getTime() / 1000;

        String txt = GlobalData.RMgetDateStringFromGlobalSettings(dateRangeStart.getTime() / 1000);
        labelDateFrom.setText(txt);
        txt = GlobalData.RMgetDateStringFromGlobalSettings(dateRangeStop.getTime() / 1000);
        labelDateTo.setText(txt);
    }

    /**
     * Builds the picked day at 00:00:00 in GMT with both offsets forced to 0, runs it through
     * RMsetDate, and stores the result as the range start in seconds, in dateRangeStart and in
     * GlobalData. Then it refilters and rebuilds the list.
     */
    void updateMeasurementsFrom(int year, int month, int day) {
        mYearFrom = year;
        mMonthFrom = month;
        mDayFrom = day;
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // The fields set above are interpreted in the GMT zone set here when getTimeInMillis
        // computes the time.
        String mTimeZoneString = "gmt";
        cal.setTimeZone(TimeZone.getTimeZone(mTimeZoneString));
        cal.set(Calendar.DST_OFFSET, 0);
        cal.set(Calendar.ZONE_OFFSET, 0);
        Date date = new Date(cal.getTimeInMillis());

        Date resulttime = GlobalData.RMsetDate(date, 0, 0, 0);
        utcRangeStart = resulttime.getTime() / 1000;
        dateRangeStart = resulttime;
        // Stored globally so initDatePicker restores this start the next time the screen opens.
        GlobalData.windmeterStartDate = resulttime;            // store as global value

        String txt = GlobalData.RMgetDateStringFromGlobalSettings(utcRangeStart);
        labelDateFrom.setText(txt);
        // Refilters with the new start and the current stop.
        filterData(24, utcRangeStart, utcRangeStop);
        buildDynamicGUIElements();
    }

    /**
     * Same steps as updateMeasurementsFrom for the end day, but RMsetDate gets 23,59,0 and the
     * result becomes utcRangeStop.
     */
    void updateMeasurementsTo(int year, int month, int day) {
        mYearTo = year;
        mMonthTo = month;
        mDayTo = day;
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        String mTimeZoneString = "gmt";
        cal.setTimeZone(TimeZone.getTimeZone(mTimeZoneString));
        cal.set(Calendar.DST_OFFSET, 0);
        cal.set(Calendar.ZONE_OFFSET, 0);
        Date date = new Date(cal.getTimeInMillis());

        Date resulttime = GlobalData.RMsetDate(date, 23, 59, 0);
        utcRangeStop = resulttime.getTime() / 1000;
        dateRangeStop = resulttime;
        GlobalData.windmeterStopDate = resulttime;            // store as global value

        String txt = GlobalData.RMgetDateStringFromGlobalSettings(utcRangeStop);
        labelDateTo.setText(txt);
        filterData(24, utcRangeStart, utcRangeStop);
        buildDynamicGUIElements();
    }


    /**
     * Shows the range and its length in days, rounded up. Example: 0 to 86,340 gives 86,340 /
     * 86,400 = 0 with a remainder, so 1 day; exactly 172,800 gives 2 days.
     */
    void updateDebugRange() {
        String startDate = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcRangeStart);
        String endDate = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcRangeStop);
        long nrOfDays = (utcRangeStop - utcRangeStart) / (24L * 60L * 60L);
        if ((utcRangeStop - utcRangeStart) > (24L * 60L * 60L * nrOfDays)) {
            nrOfDays++;
        }
        String strDebugInfo = String.format("%s - %s (%d days)", startDate, endDate, nrOfDays);
        infoTxt.setText(strDebugInfo);
    }

    void actionShowExport() {
    }

    /**
     * Attached to both the left button and the back area of the status bar; finishing returns to
     * the previous screen.
     */
    View.OnClickListener BackListener = new View.OnClickListener() {
        public void onClick(View v) {

            finish();
        }
    };

    /**
     * Recomputes on every start, so coming back to the screen shows statistics for the current
     * range.
     */
    @Override
    public void onStart() {
        super.onStart();
        statusBar.title.setText(R.string.RAIN_SUMMARY_01);

        filterData(24, utcRangeStart, utcRangeStop);
        buildDynamicGUIElements();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the screen name together with the sensor ID.
        String logText = String.format("%s %s", "Windmeter Summary", sensorRec.sensorID);
        GlobalData.FALogScreenName(this, logText);

        // When the app comes back from the background, the "always start with dashboard" setting
        // closes this screen. The flag is cleared only in the other branch, so it stays set when
        // finishing.
        if (GlobalData.applicationWasInBackground == true) {
            // display start page

            if (GlobalData.setting_always_start_with_dashboard == true) {
                finish();        // return to RMTabViewController
            } else {
                GlobalData.applicationWasInBackground = false;
            }
            return;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks of the non-daemon timer thread started in
        // initViewController.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Highlights the tapped row in yellow and resets the row selected before it to white. The
     * static selection is stored, and invalidateViews makes the cells redraw with it.
     */
    void ClickShow(View view, int selectedRow) {
        RMDbgLog.i("RMINFO", "Windmeter summary: onItemClick selected: " + selectedRow);
        if ((currentSelectedView != null) && (currentSelectedView != view)) {
            // unselect previous selection
            currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_WHITE));
        }
        currentSelectedView = view;
        currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_YELLOW));

        selectedRowSensorDetail = selectedRow;     // global variable for rendering;
        tableEvents.invalidateViews();
    }

    //-------------------------------------------------------------------------
    //--- GUI update
    //-------------------------------------------------------------------------

    void updateListView() {
        // Setting the adapter makes the ListView rebuild every row from the adapter made in
        // buildItemApdater.
        RMDbgLog.i("RMINFO", "Alerts: updateListView ...");
        tableEvents.setAdapter(eventAdapter);
    }

    void buildDynamicGUIElements() {
        RMDbgLog.i("RMINFO", "Alerts: buildDynamicGUIElements");

        // Order matters: the adapter must exist before updateListView attaches it.
        buildItemApdater();
        updateListView();
        updateDebugRange();

    }

    /**
     * Makes one item per description string; each item carries only its 1-based position, so with
     * seven descriptions the items are "1" to "7".
     */
    public void buildItemApdater() {
        String[] arrayItems;
        int sizeArray;

        sizeArray = arrayDescriptionsStr.size();
        arrayItems = new String[sizeArray];
        for (int i = 0; i < sizeArray; i++) {
            int num = i + 1;
            arrayItems[i] = Integer.toString(num);
        }
        eventAdapter = new RMWindmeterSummaryCell(this, R.layout.rm_windmeter_summary_cell, arrayItems);
    }

    //-------------------------------------------------------------------------
    //--- animators
    //-------------------------------------------------------------------------

    void startAnimator() {
        // Fades the progress bar in over 400 ms and puts it above the list.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(400);
        animatorLoadingData.startAnimation(animation);
        animatorLoadingData.bringToFront();
        animatorLoadingData.setVisibility(View.VISIBLE);
    }

    void stopAnimator() {
        // Clears any running fade as well as hiding the bar.
        if (animatorLoadingData != null) {
            animatorLoadingData.clearAnimation();
            animatorLoadingData.setVisibility(View.GONE);
        }

    }

    //-------------------------------------------------------------------------
    //--- timer
    //-------------------------------------------------------------------------

    void cyclicUpdateTimer() {
        // The posted tick runs on the main thread; push messages are checked only while this
        // instance is the active view controller.
        if (GlobalData.activeViewController == this) {
            GlobalData.verifyPushMessages(this);
        }
    }

    //-------------------------------------------------------------------------
    //--- language to internal translator
    //-------------------------------------------------------------------------

    private String NSLocalizedString(int id) {
        // Returns the resource string for the current locale.
        return getResources().getString(id);
    }

    /**
     * -1 until a row is tapped.
     */
    public static int getselectedRow() {
        return selectedRowSensorDetail;
    }

    /**
     * Indexes the full measurement list, not the filtered range. ArrayList.get throws for -1, so a
     * row must be selected first.
     */
    public static RMWindmeterMeasurementRecord getWindmeterrMeasurementRecord(int selectedRowSensorDetail) {
        return arrayMeasurementRecords.get(selectedRowSensorDetail);
    }

    public static ArrayList<String> getArrayUnitsStr() {
        return arrayUnitsStr;
    }

    public static ArrayList<String> getArrayImagesStr() {
        return arrayImagesStr;
    }

    public static ArrayList<String> getArrayDescriptionsStr() {
        return arrayDescriptionsStr;
    }

    /**
     * Size of the whole list, while numberOfMeasurementValues counts only the current range.
     */
    public static int getNrOfMeasurementRecords() {
        return arrayMeasurementRecords.size();
    }

    public static RMGlobalData.ENUM_SENSOR_TYPE getSensorType() {
        return sensorType;
    }

    /**
     * Keeps records whose ts lies in the inclusive range [utcStartTime, utcStopTime], copying each
     * so the sensor's list is never changed. It then sorts the copies and fills the static result
     * fields. Returns the number of records in range, or 0 with no field touched when none match.
     */
    long filterData(long nrHours, long utcStartTime, long utcStopTime) {
        long retValue;
        ArrayList<RMWindmeterMeasurementRecord> dayFilteredRecords;
        ArrayList<RMWindmeterMeasurementRecord> dayroundedRecords;

        dayFilteredRecords = new ArrayList<RMWindmeterMeasurementRecord>();
        for (RMWindmeterMeasurementRecord mesRec : arrayMeasurementRecords) {

            if ((mesRec.ts >= utcStartTime) && (mesRec.ts <= utcStopTime)) {
                RMWindmeterMeasurementRecord recCopy = new RMWindmeterMeasurementRecord();
                recCopy.copyData(mesRec);
                dayFilteredRecords.add(recCopy);
            }
        }
        if (dayFilteredRecords.size() == 0) {
            return 0;
        }

        // sorted
        ArrayList<RMWindmeterMeasurementRecord> unsortedList = new ArrayList(dayFilteredRecords);
        // Sorted with the records' own compareTo; the run searches below rely on this order for
        // their start and stop times.
        Collections.sort(unsortedList);
        ArrayList<RMWindmeterMeasurementRecord> sortedList = new ArrayList<RMWindmeterMeasurementRecord>(unsortedList);

        dayroundedRecords = sortedList;
        numberOfMeasurementValues = dayroundedRecords.size();

        // find max wind

        mesRecHighestWindSpeed = new RMWindmeterMeasurementRecord();
        // The search starts at 0 and needs a strictly greater value, so on a tie the earliest
        // record in sorted order is kept.
        float maxWindSpeed = 0;
        for (RMWindmeterMeasurementRecord mesRecFlat : dayroundedRecords) {
            if (mesRecFlat.ws > maxWindSpeed) {
                mesRecHighestWindSpeed.copyData(mesRecFlat);
                maxWindSpeed = mesRecFlat.ws;
            }
        }
        // find max wind gust

        mesRecHighestWindGust = new RMWindmeterMeasurementRecord();
        float maxWindGust = 0;
        for (RMWindmeterMeasurementRecord mesRecFlat : dayroundedRecords) {
            if (mesRecFlat.wg > maxWindGust) {
                mesRecHighestWindGust.copyData(mesRecFlat);
                maxWindGust = mesRecFlat.wg;
            }
        }

        // wind direction

        long[] windDirection = new long[WINDMETER_NR_OF_DIRECTIONS];

        for (int i = 0; i < WINDMETER_NR_OF_DIRECTIONS; i++) {
            windDirection[i] = 0;
        }
        int windDirIndex;

        for (RMWindmeterMeasurementRecord mesRecFlat : dayroundedRecords) {
            // Only records with ws above 0.3 count. The direction index is wd cut to an int and
            // masked to 0..15; for example wd 18 goes to index 2.
            if ((mesRecFlat.ws > MIN_WIND) || (mesRecFlat.ws > MIN_WIND)) {
                windDirIndex = (int) mesRecFlat.wd & 15;
                windDirection[windDirIndex]++;
            }
        }

        // Each pass takes the largest count, with the lower index winning ties, then zeroes it so
        // the next pass finds the runner-up. Example: counts 10 at index 4, 10 at index 12 and 3
        // at index 0 give directions 4, 12, 0. Unfilled places keep direction 0 with count 0.
        maxValueDirection1 = 0;
        maxDirection1 = 0;
        for (int i = 0; i < WINDMETER_NR_OF_DIRECTIONS; i++) {
            if (windDirection[i] > maxValueDirection1) {
                maxValueDirection1 = windDirection[i];
                maxDirection1 = i;
            }
        }
        windDirection[maxDirection1] = 0;

        maxValueDirection2 = 0;
        maxDirection2 = 0;
        for (int i = 0; i < WINDMETER_NR_OF_DIRECTIONS; i++) {
            if (windDirection[i] > maxValueDirection2) {
                maxValueDirection2 = windDirection[i];
                maxDirection2 = i;
            }
        }
        windDirection[maxDirection2] = 0;

        maxValueDirection3 = 0;
        maxDirection3 = 0;
        for (int i = 0; i < WINDMETER_NR_OF_DIRECTIONS; i++) {
            if (windDirection[i] > maxValueDirection3) {
                maxValueDirection3 = windDirection[i];
                maxDirection3 = i;
            }
        }
        windDirection[maxDirection3] = 0;


        // find longest time with wind

        getLongestTimeWithWind(dayroundedRecords);

        // find longest time without wind

        getLongestTimeWithoutWind(dayroundedRecords);

        retValue = numberOfMeasurementValues;
        return retValue;
    }

    /**
     * Finds windy runs with a two-state scan. State 0 waits for ws above 0.3 and takes that
     * record's ts as the start. State 1 waits for ws below 0.4, or for the last record, and takes
     * its ts as the stop. Runs longer than 0 seconds are collected and the longest is stored.
     */
    long getLongestTimeWithWind(ArrayList<RMWindmeterMeasurementRecord> dayList) {
        long longestTime = 0;
        long longestTimeStart = 0;
        long longestTimeStop = 0;
        long runStart;
        long runStop;
        long ts;
        int state;
        RMWindmeterMeasurementRecord mesRecFlat, mesRecFlatPrevious;
        long retValue = 0;
        ArrayList<RMWindmeterRangeRecord> range = new ArrayList<RMWindmeterRangeRecord>();

        if (dayList.size() == 0) {
            atTimeLongestTimeWithWind = 0;
            return 0;
        }

        mesRecFlatPrevious = dayList.get(0);
        // ts first holds the first record's timestamp to seed runStart and runStop, then becomes
        // the loop index from 1. The first record therefore never opens a run.
        ts = (long) mesRecFlatPrevious.ts;
        runStart = ts;
        runStop = ts;
        state = 0;
        for (ts = 1; ts < dayList.size(); ts++) {
            mesRecFlat = dayList.get((int) ts);
            switch (state) {
                case 0: {
                    // search for start
                    if (mesRecFlat.ws > MIN_WIND) {
                        runStart = mesRecFlat.ts;
                        state = 1;
                    }
                }
                break;
                case 1: {
                    // search for end or last record
                    if ((mesRecFlat.ws < (MIN_WIND + 0.1f)) || (ts == (dayList.size() - 1))) {

                        // generate range

                        runStop = mesRecFlat.ts;

                        if (runStop > runStart) {
                            RMWindmeterRangeRecord rangeRec = new RMWindmeterRangeRecord();
                            rangeRec.tsStart = runStart;
                            rangeRec.tsStop = runStop;
                            rangeRec.v = rangeRec.tsStop - rangeRec.tsStart;
                            range.add(rangeRec);
                        }
                        // The record that closed a run is not checked again as a start; the next
                        // run can open only from the following record.
                        state = 0;
                    }
                }
                break;
            }
        }
        // find the longest range
        longestTime = 0;
        if (range.size() > 0) {
            RMWindmeterRangeRecord rangeRecMax = range.get(0);
            longestTime = rangeRecMax.v;
            longestTimeStart = rangeRecMax.tsStart;
            longestTimeStop = rangeRecMax.tsStop;

            // Needs a strictly greater value, so among runs of equal length the earliest is kept.
            for (RMWindmeterRangeRecord rangeRec : range) {
                if (rangeRec.v > longestTime) {
                    longestTime = rangeRec.v;
                    longestTimeStart = rangeRec.tsStart;
                    longestTimeStop = rangeRec.tsStop;
                }
            }
        }

        if (longestTime == 0) {
            longestTime = 0;
            longestTimeStart = 0;
            longestTimeStop = 0;
        }

        // create range
        rangeRecLongestTimeWithWind = new RMWindmeterRangeRecord();
        rangeRecLongestTimeWithWind.tsStart = longestTimeStart;
        rangeRecLongestTimeWithWind.tsStop = longestTimeStop;
        rangeRecLongestTimeWithWind.v = longestTime;

        // 0 when no run was found.
        atTimeLongestTimeWithWind = longestTimeStart;

        retValue = longestTime;
        return retValue;
    }

    /**
     * Mirrors getLongestTimeWithWind with the thresholds swapped. A calm run opens at the first
     * record with ws below 0.4 and closes at ws above 0.3 or at the last record. Example: ws 0.35
     * both opens and closes a calm run, since it is under 0.4 and over 0.3.
     */
    long getLongestTimeWithoutWind(ArrayList<RMWindmeterMeasurementRecord> dayList) {
        long longestTime = 0;
        long longestTimeStart = 0;
        long longestTimeStop = 0;
        long runStart;
        long runStop;
        long ts;
        int state;
        RMWindmeterMeasurementRecord mesRecFlat, mesRecFlatPrevious;
        long retValue = 0;
        ArrayList<RMWindmeterRangeRecord> range = new ArrayList<RMWindmeterRangeRecord>();

        if (dayList.size() == 0) {
            atTimeLongestTimeWithoutWind = 0;
            return 0;
        }

        mesRecFlatPrevious = dayList.get(0);
        ts = (long) mesRecFlatPrevious.ts;
        runStart = ts;
        runStop = ts;
        state = 0;
        // As in the windy scan, the first record is only used as a seed and never opens a run.
        for (ts = 1; ts < dayList.size(); ts++) {
            mesRecFlat = dayList.get((int) ts);
            switch (state) {
                case 0: {
                    // search for start
                    if (mesRecFlat.ws < (MIN_WIND + 0.1f)) {
                        runStart = mesRecFlat.ts;
                        state = 1;
                    }
                }
                break;
                case 1: {
                    // search for end or last record
                    if ((mesRecFlat.ws > MIN_WIND) || (ts == (dayList.size() - 1))) {

                        // generate range

                        runStop = mesRecFlat.ts;

                        // Zero-length runs are dropped, so every collected range has v greater
                        // than 0.
                        if (runStop > runStart) {
                            RMWindmeterRangeRecord rangeRec = new RMWindmeterRangeRecord();
                            rangeRec.tsStart = runStart;
                            rangeRec.tsStop = runStop;
                            rangeRec.v = rangeRec.tsStop - rangeRec.tsStart;
                            range.add(rangeRec);
                        }
                        state = 0;
                    }
                }
                break;
            }
        }
        // find the longest range
        longestTime = 0;
        if (range.size() > 0) {
            RMWindmeterRangeRecord rangeRecMax = range.get(0);
            longestTime = rangeRecMax.v;
            longestTimeStart = rangeRecMax.tsStart;
            longestTimeStop = rangeRecMax.tsStop;

            // Among calm runs of equal length the earliest is kept.
            for (RMWindmeterRangeRecord rangeRec : range) {
                if (rangeRec.v > longestTime) {
                    longestTime = rangeRec.v;
                    longestTimeStart = rangeRec.tsStart;
                    longestTimeStop = rangeRec.tsStop;
                }
            }
        }

        if (longestTime == 0) {
            longestTime = 0;
            longestTimeStart = 0;
            longestTimeStop = 0;
        }

        // create range
        rangeRecLongestTimeWithoutWind = new RMWindmeterRangeRecord();
        rangeRecLongestTimeWithoutWind.tsStart = longestTimeStart;
        rangeRecLongestTimeWithoutWind.tsStop = longestTimeStop;
        rangeRecLongestTimeWithoutWind.v = longestTime;

        // 0 when no calm run was found.
        atTimeLongestTimeWithoutWind = longestTimeStart;

        retValue = longestTime;
        return retValue;
    }

}
