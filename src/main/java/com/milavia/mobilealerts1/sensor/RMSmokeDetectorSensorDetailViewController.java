/*
 * Runs the detail screen for one smoke detector sensor. It shows an editable sensor name, a
 * last-seen and ID line that turns to a warning style, the battery state and a list of measurement
 * rows drawn by RMValueType0ACell. onCreate reads the dashboard index, the serialized record and
 * the update time from the intent and creates two handlers that receive load and upload results.
 * onResume starts a 50 ms timer that calls cyclicTimer, which can start a settings upload or a
 * dashboard reload; their results rebuild the list. The current sensor, its type and the per-type
 * arrays live in static fields that the static getters expose, and each new instance overwrites
 * them.
 */
package com.milavia.mobilealerts1.sensor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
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
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.alerts.RMAlertsViewController;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.history.RMHistoryViewController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The listener interfaces are implemented with empty or false-returning methods; the name field's
 * editor action uses the anonymous listener set in initViewController instead.
 */
public class RMSmokeDetectorSensorDetailViewController extends Activity
        implements View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher {

    /**
     * Starts at -1 and is not changed in this class; getselectedRow only reads it.
     */
    static int selectedRowSensorDetail = -1;
    /**
     * Both handlers are static and reassigned in every onCreate, so the loaders they are passed to
     * report to the most recently created instance.
     */
    public static Handler receiveHandlerDevice;
    public static Handler receiveHandlerSettings;
    public static ArrayList<String> arrayValueDescriptions;                            // string array containing all names off all sensor values
    public static ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits;                            // array containing all units off all sensor values
    /**
     * Filled in onResume, not in initViewController, so it is current before
     * buildDynamicGUIElements runs.
     */
    public static ArrayList<String> arrayUnitsStr; // array containing all unit strings off all sensor values
    public static RMScannedSensorRecord sensorRec;
    public static RMSensorDeviceRecord sensorDeviceRec;
    public static final Handler handlerFocus = new Handler();
    public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    public static ArrayList<String> arrayFormatStr;
    public static ArrayList<String> arrayFormatScrollStr;
    public static ArrayList<String> arrayImagesStr;
    /**
     * Set to 75% of the full screen width from getMetricsWidth, e.g. 1080 px gives 810.0.
     */
    public static float tableWidth;
    /**
     * Right margin for measurement rows, computed from the list width on the first layout pass
     * after each list rebuild.
     */
    public static int measurementMarginsRight;
    public static EditText focusEditText;
    public static int focusPosition;
    /**
     * Reset to -1 together with clearing focusEditText when the keyboard is opened by
     * openKeyBoardOLD or closed.
     */
    public static int focusLastPosition;
    public static boolean softKeyboardVisible;
    /**
     * Polled by cyclicTimer: when true, it is cleared first and one settings upload is started.
     */
    public static boolean alertSettingsChangedName = false;
    /**
     * True only for sensor types 01 and 09; it adds one extra row to the adapter size in
     * buildItemApdater.
     */
    public static boolean addExportElements;

    RMGlobalData GlobalData;

    LinearLayout layoutHistory;
    LinearLayout linearLayoutMain;
    ListView tableMeasurementValues;
    public LinearLayout labelTopBackground;
    public EditText textDescription;
    public TextView labelMoreInfo;
    public TextView infoTxt;
    public TextView labelLeft;
    public ImageView imagesPenEdit;
    private View currentSelectedView;
    public ImageView imageDash;
    public ImageView imageEdit;
    public boolean alertVisible;
    public boolean dataReloadedDevice;
    public boolean loadXMLFromMemoryDevice;
    public boolean updateTitle;
    public int selectedRow;
    public int markerCatalogLoadedDevice;
    public int markerCatalogLoadedSettings;
    /**
     * Time in seconds, not milliseconds; 0 makes updateLabelMoreInfo use the current time instead.
     */
    long xmlSensorDataUpdateTimeDevice;
    RMStatusBar statusBar;
    public RMValueType0ACell eventAdapter = null;
    ProgressBar animatorLoadingData;
    RMSensorTabBarController footer;
    public int sensorDashboardIndex = 0;
    public boolean start = false;
    public String strInfo;
    /**
     * A new Timer is created in each onResume and cancelled in onPause, so at most one drives
     * cyclicTimer while the screen is in the foreground.
     */
    Timer timer = null;
    TimerTask timerTask = null;
    /**
     * Static so the handlers and timer callbacks can pass this activity as the context to the
     * global load and upload calls.
     */
    private static Context ownContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ownContext = this;
        // The title feature must be requested before setContentView; Android rejects the request
        // once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        GlobalData = (RMGlobalData) getApplicationContext();
        GlobalData.setGlobalFontScale(this);
        setContentView(R.layout.rm_sensordetail_viewcontroller);
        GlobalData.setKeepScreenOn(this);

        View root1 = findViewById(R.id.RMSensorDetail_Main_Layout2);
        statusBar = new RMStatusBar(this, root1, 1);
        linearLayoutMain = (LinearLayout) findViewById(R.id.RMSensorDetail_Main_Layout);
        GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, true);
        statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
        statusBar.leftButton.setOnClickListener(BackListener);
        statusBar.layoutBack.setOnClickListener(BackListener);

        animatorLoadingData = (ProgressBar) findViewById(R.id.RMSensorDetail_ProgressBar);
        // Hides the progress bar at start; it is shown only when a load or upload has been
        // started.
        stopAnimator();

        footer = new RMSensorTabBarController(getApplicationContext(), root1, 4);
        footer.layoutDash.setOnClickListener(BackListener);
        footer.layoutAlerts.setOnClickListener(AlertsListener);
        footer.layoutHistory.setOnClickListener(HistoryListener);

        tableMeasurementValues = (ListView) findViewById(R.id.RMSensorDetail_ListView);
        // The theme calls return the view they styled, so the fields are reassigned with the
        // result.
        tableMeasurementValues = GlobalData.globalTheme.getTableBackgroundImage(tableMeasurementValues, this);
        linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);
        layoutHistory = (LinearLayout) findViewById(R.id.RMSensorToolbar_LinearLayout5);
        tableMeasurementValues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View currentView, int position, long id) {
                ClickShow(currentView, position);
            }
        });

        tableMeasurementValues.setDivider(null);
        tableMeasurementValues.setDividerHeight(0);
        tableMeasurementValues.setDivider(null);
        tableMeasurementValues.setDividerHeight(0);
        tableMeasurementValues.setScrollingCacheEnabled(false);
        tableMeasurementValues.setCacheColorHint(Color.TRANSPARENT);
        // No choice mode and an empty selector leave rows without highlight; a tap only reaches
        // ClickShow, which logs it.
        tableMeasurementValues.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        tableMeasurementValues.setClickable(false);
        tableMeasurementValues.setSelector(R.drawable.rm_list_selector_none);

        infoTxt = (TextView) findViewById(R.id.RMSensorDetail_TextInfo);
        infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
        infoTxt.setText("Start ...");
        if (GlobalData.setting_GUI_show_header == false)
            infoTxt.setVisibility(View.GONE);

        labelTopBackground = (LinearLayout) findViewById(R.id.RMSensorDetail_Main_LayoutEdit);
        textDescription = (EditText) findViewById(R.id.RMSensorDetail_label_Description);
        labelMoreInfo = (TextView) findViewById(R.id.RMSensorDetail_label_MoreInfo);
        labelLeft = (TextView) findViewById(R.id.RMSensorDetail_Label_Left);
        imageEdit = (ImageView) findViewById(R.id.RMSensorDetail_image_PenEdit);

        Intent i = getIntent();
        // The caller must supply these extras; without them getExtras() returns null and onCreate
        // fails here.
        sensorDashboardIndex = i.getExtras().getInt("sensorDashboardIndex");
        sensorRec = (RMScannedSensorRecord) (i.getExtras().getSerializable("sensorRec"));
        xmlSensorDataUpdateTimeDevice = i.getExtras().getLong("xmlSensorDataUpdateTimeDevice");
        // The live record is taken from the global dashboard array at the given index, so the
        // index must be valid for arrayDashBoard.
        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);

        // Created on the main thread, so results are handled on the UI thread. The "message" entry
        // is "done" on success; any other text is treated as an error and shown on the error page.
        receiveHandlerDevice = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                stopAnimator();
                Bundle mBundle = msg.getData();
                String s = mBundle.getString("message");

                if (s != null) {
                    if (s.equals("done")) {
                        // Stamps the refresh in seconds, the same unit updateLabelMoreInfo
                        // compares against lastseen.
                        xmlSensorDataUpdateTimeDevice = System.currentTimeMillis() / 1000;
                        // Re-read from the array so the screen shows whatever record the dashboard
                        // now holds at this index.
                        sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
                        // The alert marker is cleared both on the local copy and on the global
                        // scanned record at the same index.
                        sensorRec.alertWasActiveMarker = false;
                        GlobalData.arrayScannedSensorIDs.get(sensorDashboardIndex).alertWasActiveMarker = false;
                        buildDynamicGUIElements();
                        // markerSensorLoaded uses 2 for done and 3 for error, as the next branch
                        // shows.
                        GlobalData.markerSensorLoaded = 2; // done !!!
                        updateBatteryInfo();
                        updateLabelMoreInfo();
                    } else {
                        // On error the list is reattached with the adapter built earlier, so the
                        // previous rows stay visible.
                        updateListView();
                        GlobalData.markerSensorLoaded = 3; // error
                        GlobalData.showErrorPage(false, "<BR>" + s + " (0201)", ownContext);
                    }
                } else {
                    GlobalData.markerDashboardLoaded = 3; // error
                    GlobalData.showErrorPage(false, "<BR>" + s + " (0202)", ownContext);
                }
            }
        };

        // Receives the result of startSettingsUpload. On "done" it waits one second and then
        // reloads the dashboard with receiveHandlerDevice as the target, so the device handler
        // refreshes this screen afterwards.
        receiveHandlerSettings = new Handler() { //startSettingsUpload: --> receiveHandlerSettings
            @Override
            public void handleMessage(Message msg) {
                stopAnimator();
                RMGlobalData GlobalLocal = (RMGlobalData) getApplicationContext();
                Bundle mBundle = msg.getData();
                String s = mBundle.getString("message");

                if (s != null) {
                    if (s.equals("done")) {
                        GlobalLocal.markerUpdateSetting = 2;
                        RMDbgLog.i("RMINFO", "Sensor: receiveHandlerSettings, Sensor: Automatically update dashboard after settings update");
                        // Only onFinish matters; the 250 ms ticks do nothing, so this is a
                        // one-second delay on the main thread.
                        CountDownTimer timer2 = new CountDownTimer(1 * 1000, 250) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                RMGlobalData GlobalLocalTimer = (RMGlobalData) getApplicationContext();
                                // A true result shows the spinner, which receiveHandlerDevice
                                // hides again when the load reports back.
                                boolean status = GlobalLocalTimer.loadDashboard(true, infoTxt, receiveHandlerDevice, ownContext);
                                if (status == true) {
                                    startAnimator();
                                }
                            }
                        };
                        timer2.start();
                    } else {
                        GlobalLocal.markerUpdateSetting = 3;
                        GlobalLocal.showErrorPage(false, "<BR>" + s + " (0211)", ownContext);
                    }
                } else {
                    GlobalLocal.markerUpdateSetting = 3;
                    GlobalLocal.showErrorPage(false, "<BR>" + s + " (0212)", ownContext);
                }
            }
        };

        // Called last because it needs footer, sensorRec and sensorDeviceRec, which are set above.
        initViewController();
    }

    /**
     * Styles the header from the theme, wires the name field and reads the per-type description,
     * unit, format and image arrays that the list and static getters use. It also resets the
     * reload flags and registers the first width observer for the list.
     */
    public void initViewController() {

        int color, color2;

        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {
            color = GlobalData.globalHeaderGreyColor;
            color2 = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            labelLeft.setVisibility(View.GONE);
        } else {
            // Without the full background color the header is white with black text and the left
            // label gets the standard width.
            color = 0xFFFFFFFF;
            color2 = 0xFF000000;
            GlobalData.setStandardLeftWidth(labelLeft, "", 0);
            labelLeft.setBackgroundColor(0xFFFFFFFF);
        }

        labelLeft.setText("");

        Bitmap bm = GlobalData.globalTheme.getSymbolForPencil();
        imageEdit.setImageBitmap(bm);

        labelTopBackground = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(labelTopBackground, 255, color);
        labelMoreInfo.setTextColor(GlobalData.globalTheme.getTextColor(color2));

        textDescription.setTextColor(GlobalData.globalTheme.getTextColor(color2));
        GradientDrawable shape = GlobalData.globalTheme.createBackgroundWithRoundShape(255, 0xFF000000, 0);
        textDescription.setBackgroundDrawable(shape);

        // Single line with a Done key, so finishing the edit goes through the editor action
        // listener below.
        textDescription.setSingleLine(true);
        textDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
        textDescription.addTextChangedListener(this);
        textDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is toggled on every editor action, not only on Done; only Done
                // commits the name through textFieldFinished.
                imm.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    textFieldFinished();
                }

                // Returning false lets the default editor handling continue after the toggle.
                return false;
            }
        });
        // On touch the field takes focus, and for real sensors a name that still equals the
        // default SCANNER_07 text is cleared so the user starts from empty. Returning false keeps
        // normal touch handling.
        textDescription.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                textDescription.setFocusable(true);
                textDescription.requestFocus();
                if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false) {
                    if (sensorDeviceRec.scannedAndUserData.sensorUserDescription.equals(NSLocalizedString(R.string.SCANNER_07)))
                        textDescription.setText("");
                }
                return false;
            }
        });


        textDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // Real sensors get the pen icon to open the keyboard; sample sensors cannot take focus and
        // show their fixed sample name.
        if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false) {
            imageEdit.setVisibility(View.VISIBLE);
            imageEdit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openKeyBoard();
                }
            });
        } else {
            textDescription.setFocusable(false);
            imageEdit.setVisibility(View.INVISIBLE);
            textDescription.setText(GlobalData.getSampleSensorNameString(sensorDeviceRec.scannedAndUserData.sensorID));
        }

        footer.labelDash.setTextColor(GlobalData.globalTextColor);
        footer.labelBatteryValue.setTextColor(GlobalData.globalTextColor);
        // Relies on footer and sensorDeviceRec, both assigned in onCreate before this method runs.
        updateBatteryInfo();
        footer.labelBattery.setTextColor(GlobalData.globalTextColor);
        footer.labelAlerts.setTextColor(GlobalData.globalTextColor);
        footer.labelHistory.setTextColor(GlobalData.globalTextColor);

        addExportElements = false;
        // The sensor type comes from the ID of the record passed in the intent and selects every
        // per-type array below.
        sensorType = GlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP || sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_09_TYPE_T_TP_H) {
            addExportElements = true;
        }

        // Hide History
        layoutHistory.setVisibility(View.GONE);

        arrayValueDescriptions = GlobalData.deviceGetValueDescriptionArray(sensorType);
        arrayUnits = GlobalData.deviceGetMeasurementUnitArray(sensorType);
        arrayFormatStr = GlobalData.deviceGetFormatStringArray(sensorType);
        arrayFormatScrollStr = GlobalData.deviceGetFormatScrollStringArray(sensorType);
        arrayImagesStr = GlobalData.deviceGetImageArray(sensorType);

        dataReloadedDevice = false;
        alertVisible = false;
        loadXMLFromMemoryDevice = false;
        updateTitle = false;
        // Clears the global flag asking for a sensor detail refresh while the screen is being set
        // up.
        GlobalData.updateSensorDetail = false;

        int width = getMetricsWidth();
        tableWidth = width * 0.75f;

        tableMeasurementValues.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });

        addTableTreeObserver();

        // Applies the theme fonts to all subviews last, after every view above has been styled.
        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
    }

    /**
     * Registers a one-shot global layout listener that removes itself on the first layout. It
     * reserves 150 px per value description and divides the leftover width by 8 for the right
     * margin, e.g. width 1080 with 4 descriptions gives (1080 - 600) / 8 = 60. A width of 600 or
     * less gives 5. The adapter is then told to redraw with the new margin.
     */
    void addTableTreeObserver() {
        tableMeasurementValues.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tableMeasurementValues.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                measurementMarginsRight = tableMeasurementValues.getWidth();
                // Strict comparison: a width exactly equal to 150 per description falls through to
                // the fixed margin of 5.
                if (measurementMarginsRight > 150 * arrayValueDescriptions.size()) {
                    measurementMarginsRight = measurementMarginsRight - 150 * arrayValueDescriptions.size();
                    measurementMarginsRight = (int) (measurementMarginsRight / 8.0f);
                } else {
                    measurementMarginsRight = 5;
                }
                if (eventAdapter != null) {
                    eventAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Makes the name field focusable, focuses it and force-toggles the soft keyboard; the matching
     * hide happens in the editor action listener.
     */
    void openKeyBoard() {
        textDescription.setFocusable(true);
        textDescription.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(textDescription.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Clears focus from any focused list field, sets the window to always show the keyboard and
     * requests it implicitly for the name field, logging the field's focus and input state on the
     * way.
     */
    void openKeyBoardOLD() {
        RMDbgLog.i("RMINFO", "openKeyBoard");
        softKeyboardVisible = true;

        if (focusEditText != null) {
            focusEditText.clearFocus();
            focusEditText = null;
            focusLastPosition = -1;
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        textDescription.setFocusableInTouchMode(true);
        textDescription.requestFocus();

        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (textDescription.isFocusable() == true)
            RMDbgLog.i("RMINFO", "textDescription isFocusable");

        if (mgr.isActive(textDescription) == true)
            RMDbgLog.i("RMINFO", "textDescription isActive");

        mgr.showSoftInput(textDescription, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Makes the name field non-focusable before clearing focus, so it cannot take focus back, then
     * hides the keyboard and clears any list field focus.
     */
    void closeKeyBoard() {
        RMDbgLog.i("RMINFO", "closeKeyBoard");

        textDescription.setFocusable(false);

        textDescription.clearFocus();

        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(textDescription.getWindowToken(), 0);

        if (focusEditText != null) {
            focusEditText.clearFocus();
            focusEditText = null;
            focusLastPosition = -1;
        }

        softKeyboardVisible = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        statusBar.title.setText(NSLocalizedString(R.string.SENSOR_01));
    }

    @Override
    public void onResume() {

        super.onResume();
        // Screen name reported through FALogScreenName, e.g. "Sensor" followed by the sensor ID.
        final String name = String.format("%s %s", "Sensor", sensorRec.sensorID);
        GlobalData.FALogScreenName(this, name);
        // Registers this instance so cyclicTimer reacts to push messages only while it is the
        // active controller.
        GlobalData.activeViewController = this;

        final Handler handler = new Handler();
        timer = new Timer(false);
        // The TimerTask runs on the Timer's own thread and posts each call to a Handler made here
        // on the main thread, so cyclicTimer always runs on the UI thread, every 50 ms starting at
        // once.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        cyclicTimer();
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 50);


        // Sample sensors keep the fixed name set in initViewController; real sensors show the
        // stored user description.
        if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false) {
            textDescription.setText(sensorRec.sensorUserDescription);
        }

        updateLabelMoreInfo();
        arrayUnitsStr = GlobalData.deviceGetUnitStringArray(sensorType);

        buildDynamicGUIElements(); // builds mInteractArray + updates adapter --> resize

        // After returning from the background the screen closes itself when the dashboard should
        // always come first; otherwise the flag is cleared so the check runs once.
        if (GlobalData.applicationWasInBackground == true) {
            if (GlobalData.setting_always_start_with_dashboard == true) {
                finish();
            } else {
                GlobalData.applicationWasInBackground = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    // activity is leaving, stop the cyclic timer
    @Override
    public void onPause() {

        // Stops the 50 ms polling while the screen is not in the foreground; onResume creates a
        // fresh timer.
        if (timer != null)
            timer.cancel();
        super.onPause();
    }

    void updateBatteryInfo() {
        GlobalData.globalTheme.updateBatteryInfo(footer.labelBatteryValue, footer.imageBattery, sensorDeviceRec.lowbattery);
    }

    /**
     * Shows the normal style unless the sensor was last seen longer ago than its type's timeout,
     * has a low battery or was never seen (lastseen 0). For example lastseen 1000 with now 5000
     * and timeout 3600 gives 1000 < 1400, so the warning style is used.
     */
    void updateLabelMoreInfo() {

        int color0 = 0xFF000000;
        int color1 = 0xFFFFFFFF;
        int color2 = 0xFFFFFFFF;
        int color3 = 0xFFFFFFFF;

        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {
            color0 = GlobalData.globalTheme.getTextColorForWarning(GlobalData.globalTextColor);
            color1 = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            color2 = GlobalData.globalTheme.getBackgroundColorForGreyTopLabel(GlobalData.globalHeaderGreyColor);
            color3 = GlobalData.globalTheme.getBackgroundColorForTopLabel(GlobalData.globalYellowColor);
        } else {
            color1 = 0xFF000000;
        }

        // Despite the name the value is in seconds, matching lastseen and the timeout.
        long nowMilisec = xmlSensorDataUpdateTimeDevice;
        if (xmlSensorDataUpdateTimeDevice == 0)
            nowMilisec = (System.currentTimeMillis() / 1000);

        long lastSeenTimeoutSeconds = GlobalData.getLastSeenTimeoutForType(sensorType);

        boolean showNormal = true;
        if (sensorDeviceRec.lastseen < nowMilisec - lastSeenTimeoutSeconds)
            showNormal = false;
        if (sensorDeviceRec.lowbattery == true)
            showNormal = false;
        if (sensorDeviceRec.lastseen == 0L)
            showNormal = false;

        if (showNormal == true) {
            labelTopBackground.setBackgroundColor(color2);
            labelMoreInfo.setTextColor(color1);
        } else {
            // In full color mode the warning recolors the whole header and the text; otherwise
            // only the left label turns yellow.
            if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {
                labelTopBackground = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(labelTopBackground, 255, color3);
                labelMoreInfo.setTextColor(color0);
            } else {
                labelLeft.setBackgroundColor(GlobalData.globalYellowColor);
            }
        }

        String lastSeenStr = sensorDeviceRec.getLastSeenString();
        // SENSOR_02 is formatted with the last-seen text first and the sensor ID second.
        labelMoreInfo.setText(String.format(NSLocalizedString(R.string.SENSOR_02), lastSeenStr, sensorDeviceRec.scannedAndUserData.sensorID));
    }


    /**
     * On an OK result for request code 1, re-reads the dashboard record and rebuilds the list,
     * then after one second starts a settings upload if the global alertSettingsChanged flag is
     * set. The flag is cleared first, so one change leads to one upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
            RMDbgLog.i("RMINFO", "Sensor: onActivityResult");
            buildDynamicGUIElements(); // builds mInteractArray + updates adapter --> resize

            CountDownTimer timer = new CountDownTimer(1 * 1000, 250) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    RMGlobalData GlobalLocalTimer = (RMGlobalData) getApplicationContext(); //startSettingsUpload: --> receiveHandlerSettings
                    if (GlobalLocalTimer.alertSettingsChanged == true) {
                        GlobalLocalTimer.alertSettingsChanged = false;
                        boolean startUpload = GlobalLocalTimer.startSettingsUpload(true, infoTxt, receiveHandlerSettings, sensorDeviceRec, ownContext);
                        if (startUpload == true)
                            startAnimator();
                    }
                }
            };
            timer.start();
        }
    }


    /**
     * Row taps are only logged; no row opens anything.
     */
    void ClickShow(View aView, int position) {

        RMDbgLog.i("RMINFO", "Sensor: onItemClick selected: " + position);
    }

    /**
     * Marks the settings update as done once the global upload task has finished, without waiting
     * for receiveHandlerSettings.
     */
    void updateLoadingInfo() {
        RMGlobalData GlobalLocal = (RMGlobalData) getApplicationContext();
        if (GlobalLocal.taskSensorUpdateSettings != null) // startSettingsUpload: --> receiveHandlerSettings
        {
            if (GlobalLocal.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED) {
                if (GlobalLocal.markerUpdateSetting != 2) {
                    GlobalLocal.markerUpdateSetting = 2;
                }
            }
        }
    }

    /**
     * Attaches whatever adapter buildItemApdater last created.
     */
    void updateListView() {
        RMDbgLog.i("RMINFO", "Sensor: updateListView ...");
        tableMeasurementValues.setAdapter(eventAdapter);
    }

    /**
     * The adapter must be built before it is attached, and the width observer is registered again
     * because the previous one removed itself after its first run.
     */
    void buildDynamicGUIElements() {

        RMDbgLog.i("RMINFO", "Sensor: buildDynamicGUIElements");
        buildItemApdater();
        updateListView();

        addTableTreeObserver();
    }

    /**
     * The row count is the number of value descriptions, plus one row per smoke detector
     * measurement and one more row when there are measurements, and another row for export types.
     * For example 3 descriptions and 5 measurements give 9 rows, or 10 with export; with no
     * measurements only the 3 description rows remain. Items are the strings "1" to "size", and
     * the adapter receives the list's current width, which is 0 before the first layout.
     */
    public void buildItemApdater() {
        int size;
        if (sensorDeviceRec.measurementsSmokeDetector.size() == 0)
            size = arrayValueDescriptions.size();
        else
        if (addExportElements == true)
            size = arrayValueDescriptions.size() + sensorDeviceRec.measurementsSmokeDetector.size() + 2;
        else
            size = arrayValueDescriptions.size() + sensorDeviceRec.measurementsSmokeDetector.size() + 1;

        String[] mInteractArray = new String[size];

        for (int i = 0; i < mInteractArray.length; i++) {
            mInteractArray[i] = Integer.toString(i + 1);
        }

        eventAdapter = new RMValueType0ACell(this, // context
                R.layout.rm_sensor_value_type_0a_cell, // layout
                mInteractArray, // Items to be displayed
                tableMeasurementValues.getWidth(),
                sensorType,
                addExportElements,
                sensorDashboardIndex
        );
        // Overwrites the header text with the description and measurement counts.
        infoTxt.setText("Entries: "+arrayValueDescriptions.size() + " Measurements: " + sensorDeviceRec.measurementsSmokeDetector.size());
    }

    /**
     * Runs every 50 ms on the UI thread. It starts a settings upload after a name change, and
     * reloads the dashboard when verifyPushMessages reports true while this instance is the active
     * controller.
     */
    void cyclicTimer() {
        RMGlobalData GlobalLocal = (RMGlobalData) getApplicationContext();

        if (alertSettingsChangedName == true) {
            alertSettingsChangedName = false;
            boolean startUpload = GlobalLocal.startSettingsUpload(true, infoTxt, receiveHandlerSettings, sensorDeviceRec, ownContext);
            if (startUpload == true)
                startAnimator();
        }

        if (GlobalLocal.activeViewController == this) {
            if (GlobalLocal.verifyPushMessages(this)) {
                boolean status = GlobalLocal.loadDashboard(true, infoTxt, receiveHandlerDevice, ownContext);
                if (status == true) {
                    startAnimator();
                }
            }
        }
    }

    /**
     * Returns the string resource for the id, used for all localized texts on this screen.
     */
    private String NSLocalizedString(int id) {
        return getResources().getString(id);
    }

    /**
     * The static getters return the state written by the most recently created instance of this
     * screen.
     */
    public static int getselectedRow() {
        return selectedRowSensorDetail;
    }

    public static RMScannedSensorRecord getSensorRec() {
        return sensorRec;
    }

    public static RMSensorDeviceRecord getSensorDeviceRec() {
        return sensorDeviceRec;
    }

    public static RMGlobalData.ENUM_SENSOR_TYPE getSensorType() {
        return sensorType;
    }

    public static ArrayList<String> getArrayValueDescriptions() {
        return arrayValueDescriptions;
    }

    public static ArrayList<RMGlobalData.UNIT_ENUM_TYPE> getArrayUnits() {
        return arrayUnits;
    }

    public static ArrayList<String> getArrayUnitsStr() {
        return arrayUnitsStr;
    }

    public static ArrayList<String> getArrayFormatStr() {
        return arrayFormatStr;
    }

    public static ArrayList<String> getArrayFormatScrollStr() {
        return arrayFormatScrollStr;
    }

    public static ArrayList<String> getArrayImagesStr() {
        return arrayImagesStr;
    }


    /**
     * Counts the value descriptions for the sensor type, not the stored measurements.
     */
    public static int getNrOfMeasurementValues() {
        return arrayValueDescriptions.size();
    }


    /**
     * The TextWatcher callbacks are empty, so typing changes nothing until textFieldFinished
     * commits the name.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Not installed on the name field, which uses the anonymous listener from initViewController.
     */
    @Override
    public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }


    /**
     * Commits the edited name. An empty name is replaced by the default SCANNER_07 text, and the
     * name is copied into the intent record, the dashboard record and its user data. The first
     * scanned record with the same ID is updated, the list is saved, and then a settings upload is
     * started whose result arrives in receiveHandlerSettings.
     */
    void textFieldFinished() {

        sensorRec.sensorUserDescription = textDescription.getText().toString();

        if (sensorRec.sensorUserDescription.length() == 0) {
            textDescription.setText(NSLocalizedString(R.string.SCANNER_07));
            sensorRec.sensorUserDescription = NSLocalizedString(R.string.SCANNER_07);
        }

        sensorDeviceRec.name = sensorRec.sensorUserDescription;
        sensorDeviceRec.scannedAndUserData.sensorUserDescription = sensorRec.sensorUserDescription;

        // get internal data record and update data
        RMGlobalData GlobalLocal = (RMGlobalData) getApplicationContext();
        // Only the first record with a matching ID is updated; if none matches, the saved list
        // keeps its old name.
        for (RMScannedSensorRecord scannedSensorRec : GlobalLocal.arrayScannedSensorIDs) {
            if (scannedSensorRec.sensorID.equals(sensorRec.sensorID)) {
                scannedSensorRec.copyData(sensorRec);
                break;
            }
        }

        // Save data
        GlobalLocal.storeSensorIDsInUserDefaults();

        // Unlike cyclicTimer, the return value is ignored here, so no spinner is shown for this
        // upload.
        GlobalLocal.startSettingsUpload(true, infoTxt, receiveHandlerSettings, sensorDeviceRec, ownContext);
    }

    /**
     * Fades the progress bar in over 400 ms and brings it above the list.
     */
    void startAnimator() {

        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(400);
        animatorLoadingData.startAnimation(fadeIn);
        animatorLoadingData.bringToFront();
        animatorLoadingData.setVisibility(View.VISIBLE);
    }

    /**
     * The null check lets handlers call this even if the progress bar has not been looked up yet.
     */
    void stopAnimator() {
        if(animatorLoadingData != null) {
            animatorLoadingData.clearAnimation();
            animatorLoadingData.setVisibility(View.GONE);
        }
    }

    /**
     * Used for the status bar back button, the back area and the dashboard tab; each closes this
     * screen.
     */
    View.OnClickListener BackListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Opens the alerts screen with the dashboard index and the serializable sensor record.
     */
    View.OnClickListener AlertsListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent i = new Intent(RMSmokeDetectorSensorDetailViewController.this, RMAlertsViewController.class);
            i.putExtra("sensorDashboardIndex", sensorDashboardIndex);
            i.putExtra("sensorRec", sensorRec);
            startActivity(i);
        }
    };

    View.OnClickListener HistoryListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Opens the history screen with the same extras and showDataLast24Hours set to false.
            Intent i = new Intent(RMSmokeDetectorSensorDetailViewController.this, RMHistoryViewController.class);
            i.putExtra("sensorDashboardIndex", sensorDashboardIndex);
            i.putExtra("sensorRec", sensorRec);
            i.putExtra("showDataLast24Hours", false);
            startActivity(i);
        }
    };

    View.OnClickListener ReloadListener = new View.OnClickListener() {
        public void onClick(View v) {
            loadPage(true);
        }
    };

    /**
     * Loads data for this sensor ID only; the result arrives in receiveHandlerDevice, which hides
     * the spinner again.
     */
    public void loadPage(boolean userWantsReload) {
        boolean status = GlobalData.loadDashboardForOneSensor(userWantsReload, infoTxt, receiveHandlerDevice, sensorRec.sensorID, ownContext);
        if (status == true) {
            startAnimator();
        }
    }

    /**
     * Starts with the width from getMetrics, then tries getRawWidth and getRealSize by reflection,
     * each overriding the value when it succeeds, so the last call that works wins. Exceptions
     * from a missing or failing method are caught and ignored, leaving the earlier width.
     */
    @SuppressLint("NewApi")
    public int getMetricsWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;

        try {
            Method mGetRawW = Display.class.getMethod("getRawWidth");
            int realW = (Integer) mGetRawW.invoke(display);
            widthPixels = realW;
        } catch (Exception vError) {
        }

        try {
            Point realSize = new Point();
            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
            widthPixels = realSize.x;
        } catch (Exception vError) {
        }

        return widthPixels;
    }
}
