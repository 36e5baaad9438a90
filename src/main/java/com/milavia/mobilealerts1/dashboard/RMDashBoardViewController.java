/*
 * Runs the sensor dashboard screen. GlobalData.loadDashboard fills the global sensor lists, and
 * receiveHandler copies them into the static arrays and rebuilds a drag-sortable list. Tapping a
 * row opens the scanner, a clone screen or a screen chosen by sensor type. A 250 ms timer runs
 * cyclicTimer on the UI thread: it hides the start image, clears old history files, starts pending
 * refreshes and opens the terms screen. Edit mode rebuilds the list with only sensor rows so they
 * can be reordered by dragging, and the new order is saved back through GlobalData.
 */
package com.milavia.mobilealerts1.dashboard;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import com.milavia.mobilealerts1.humiditymonitor.RMHumidityMonitorStartViewController;
import com.milavia.mobilealerts1.info.RMTermsAndConditionsViewController;
import com.milavia.mobilealerts1.info.RMWebViewController;
import com.milavia.mobilealerts1.rainsensor.RMRainSensorStartViewController;
import com.milavia.mobilealerts1.sensor.RM3Plus1SensorDetailViewController;
import com.milavia.mobilealerts1.sensor.RMSensorDetailViewController;
import com.milavia.mobilealerts1.sensor.RMSmokeDetectorSensorDetailViewController;
import com.milavia.mobilealerts1.settings.RMSettingsViewController;
import com.milavia.mobilealerts1.virtualdevice.RMVirtualDeviceStartViewController;
import com.milavia.mobilealerts1.windmeter.RMWindmeterStartViewController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RMDashBoardViewController extends Activity {
	/**
	 * Request code used when RMScannerViewController is started for a result.
	 */
	private static final int ZBAR_SCANNER_REQUEST = 0;
	private static final int ZBAR_QR_SCANNER_REQUEST = 1;
    RMGlobalData GlobalData;
    /**
     * Static mirrors of the global sensor lists, kept index-parallel: entry i of arrayDashBoard
     * and of arrayScannedSensorIDs describe the same sensor. That is why drop moves both and
     * didSelectRow reads both with one index. They are pointed at the list objects held by
     * GlobalData after each load, resume and reorder.
     */
    public static ArrayList <RMSensorDeviceRecord> arrayDashBoard = new ArrayList <>();
	public static ArrayList <RMScannedSensorRecord> arrayScannedSensorIDs = new ArrayList <>();
	static LinearLayout linearLayoutMain;
	public static RMStatusBar statusBar;
	static DragSortListView tableEvents;
	private static Context ownContext;
	/**
	 * Row last tapped; stays -1 until the first tap, and while it is -1 onResume rebuilds the
	 * list.
	 */
	static int selectedRow=-1;
	/**
	 * A rebuild request that cyclicTimer honours only in edit mode; it is cleared on every tick
	 * either way.
	 */
	static boolean updateListView=false;
	ImageView startImage;
	private TextView infoTxt;
	/**
	 * Time of the last successful load in seconds since the epoch, passed as an extra to every
	 * sensor screen.
	 */
	static long xmlDashBoardDataUpdateTime = 0;
	public static Handler receiveHandler = null;
	public boolean firstStart = false;
	public boolean firstLoad = false;
	public static ArrayList <View > browserRowView = null;
	/**
	 * True in edit mode: rows can be dragged, taps and reloads are ignored, automatic refreshes
	 * wait, and the adapter holds only sensor rows.
	 */
	static boolean isEditing = false;
	public RMDashBoardCell eventAdapter=null;
	public float masterZoomScale = 1.0f;
	/**
	 * Tick counter since the timer was last (re)started. The first tick runs at once, so tick 1
	 * (hide the tab bar) is at 0 ms and tick 10 (show the list, hide the start image) is about
	 * 2.25 s later.
	 */
	int wait = 0;
	/**
	 * Cleanup counters: deviceDataCycleCnt throttles cleanup to every tenth tick,
	 * deviceDataDeleteState steps 0, 1, 2, and deviceDataDeleteCnt is the index of the next sensor
	 * to clean.
	 */
	int deviceDataCycleCnt=0;
	int deviceDataDeleteState=0;
	int deviceDataDeleteCnt=0;
	/**
	 * showTAC keeps the terms screen from opening more than once per resume; allowTAC stays false
	 * until tick 10 has hidden the start image.
	 */
	public boolean showTAC = false;
	public boolean allowTAC = false;
	public boolean alertAppstoreVisible = false;
	/**
	 * Whether the adapter gets an extra clone row; computed by checkShowCloneCell.
	 */
	public static boolean showCloneCell = true;
	/**
	 * Starts at 50, so the first tick pushes it past 50 and checks registration at once; after
	 * that the check runs every 51 ticks, about 12.75 s.
	 */
	int cntRegister = 50;
    ProgressBar animatorLoadingData;
	Handler handlerDashboard;
	TimerTask timerTask = null;
	Timer timerDashboard = null;
	Runnable timerRunnable = null;
	public static int widthLabelUnitWindmeter = 0;


	@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Held statically so receiveHandler and other callbacks can show error pages with this
			// activity as context.
			ownContext=this;
			GlobalData = (RMGlobalData) getApplicationContext();
			GlobalData.setGlobalFontScale(this);
			
			// requestWindowFeature has to run before setContentView, or the platform throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			GlobalData.setGlobalFontScale(this);
	        setContentView(R.layout.rm_dashboard_viewcontroller);

	        GlobalData.setKeepScreenOn(this);
	    	
	        View objHeaderViewController = findViewById(R.id.RMDashboard_Main_Layout2);
			// The status bar's right button reloads and its left button toggles edit mode; its
			// label switches between Edit and Ready in edetingChanged.
			statusBar = new RMStatusBar(this, objHeaderViewController, 1);
			statusBar.rightButtonLayout.setOnClickListener(ReloadListener);
			statusBar.leftButton.setText(NSLocalizedString(R.string.Edit));
			statusBar.leftButton.setOnClickListener(actionChangeSensors);
			animatorLoadingData = (ProgressBar) findViewById(R.id.RMDashboard_ProgressBar);
            // The spinner stays hidden until actionRefresh actually starts a load.
            stopAnimator();

	        linearLayoutMain = (LinearLayout) findViewById(R.id.RMDashboard_Main_Layout);
	        masterZoomScale = GlobalData.setMagicScreenScaler2(this, linearLayoutMain, false, true);
			addMainObserver();

			tableEvents = (DragSortListView) findViewById(R.id.RMDashboard_ListView);
			// Dragging starts disabled; only edetingChanged turns it on, and onDrop applies the
			// result to both sensor lists.
			tableEvents.setDropListener(onDrop);
			tableEvents.setRemoveListener(onRemove);
			tableEvents.setDragScrollProfile(ssProfile);
			tableEvents.setDragEnabled(false);
			tableEvents.setMaxScrollSpeed(0.0001f);
			tableEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	didSelectRow(view, position);
	            }
	        });
			startImage = (ImageView) findViewById(R.id.RMDashboard_Image_Start);
			
			startImage.setImageResource(R.drawable.technoline_startpage_640x1136px);
			// The start image is chosen by app name, and one name has a separate image for a
			// French locale. A name that matches none of the checks keeps the default image set
			// above.
			String lang = Locale.getDefault().getLanguage();
			if (GlobalData.stringAppName.equals("Mobile Alerts")) {
				if (lang.equals("fr")) {
					startImage.setImageResource(R.drawable.ma_lacrosse_appstart_640x1136);
				}
				else{
					startImage.setImageResource(R.drawable.ma_appstart_640x1136);
				}
				startImage.setBackgroundColor(Color.BLACK);
			}
			if (GlobalData.stringAppName.equals("ELV Alerts")) {
				startImage.setImageResource(R.drawable.elv_start_1242_2208);
				startImage.setBackgroundColor(Color.BLACK);
			}
			if (GlobalData.stringAppName.equals("Thermo Connect")) {
				startImage.setImageResource(R.drawable.thermo_start_1242_2208);
				startImage.setBackgroundColor(Color.BLACK);
			}
			if (GlobalData.stringAppName.equals("WeatherHub")) {
				startImage.setImageResource(R.drawable.tfa_startpage);
				startImage.setBackgroundColor(Color.WHITE);
			}

			RMTableBackgroundBuilder TableBackgroundBuilder = new RMTableBackgroundBuilder();
			TableBackgroundBuilder.masterScale = masterZoomScale;
			
			// The theme call returns the list view to keep using, so the field is reassigned from
			// its result.
			tableEvents = (DragSortListView) GlobalData.globalTheme.getTableBackgroundImage(tableEvents, this);
			linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);
			
			tableEvents.setDivider(null);
			tableEvents.setDividerHeight(0);
			tableEvents.setScrollingCacheEnabled(false);
			tableEvents.setCacheColorHint(Color.TRANSPARENT);
			tableEvents.setChoiceMode(ListView.CHOICE_MODE_NONE);
			tableEvents.setSelector(R.drawable.rm_list_selector_none);
			infoTxt = (TextView) findViewById(R.id.RMDashboard_TextInfo);
			infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
			infoTxt.setText("Start ...");
			if (GlobalData.setting_GUI_show_header == false)
				infoTxt.setVisibility(View.GONE);
			

			// With the start graphic enabled, only the start image shows at first; cyclicTimer
			// reveals the list at tick 10.
			if (GlobalData.setting_disable_start_graphic == false) {
				tableEvents.setVisibility(View.GONE);
				infoTxt.setVisibility(View.GONE);
				statusBar.layoutStatusBar.setVisibility(View.GONE);
				startImage.setVisibility(View.VISIBLE);
			}
			else {
				tableEvents.setVisibility(View.VISIBLE);
				infoTxt.setVisibility(View.GONE);
				statusBar.layoutStatusBar.setVisibility(View.VISIBLE);
				startImage.setVisibility(View.GONE);
			}

			// Takes the result of a load started by actionRefresh. The bundle's "message" is
			// "done" on success; any other string is an error text, and a missing string is also
			// handled as an error.
			receiveHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Loading finished, evaluate the result
					stopAnimator();
					Bundle bundle = msg.getData();
					String myValue = bundle.getString("message");
					if (myValue != null)
					{
						if (myValue.equals("done"))
						{
                            final long timeStampNow = System.currentTimeMillis() / 1000;

                            xmlDashBoardDataUpdateTime = timeStampNow;

							// While a dashboard clone is in progress the list is left as it is and
							// dialogCloneDashboard asks the user; its confirm button reloads.
							if (GlobalData.cloningInProcess) {
								dialogCloneDashboard();
							}
							else {
								arrayDashBoard = GlobalData.arrayDashBoard;
								arrayScannedSensorIDs = GlobalData.arrayScannedSensorIDs;
								// markerDashboardLoaded becomes 2 after a successful load and 3
								// after a failed one.
								GlobalData.markerDashboardLoaded = 2;
								GlobalData.updateVirtualDeviceGUI = true;
								checkShowCloneCell(getApplicationContext());
								// Saving and restoring the list state around the rebuild keeps the
								// scroll position, which setAdapter inside the rebuild would
								// otherwise reset.
								Parcelable state = null;
								if (tableEvents != null) {
									state = tableEvents.onSaveInstanceState();
								}
								buildDynamicGUIElements();
								if (tableEvents != null) {
									tableEvents.onRestoreInstanceState(state);
								}
                                // For a sensor that was just scanned, if the server has seen it
                                // but returned no measurements of any kind, another refresh is
                                // queued. Clearing strLastScannedSensorID first limits this to one
                                // retry.
                                for (RMSensorDeviceRecord sensorRec2 : GlobalData.arrayDashBoard) {
                                    if (GlobalData.strLastScannedSensorID.equals(sensorRec2.scannedAndUserData.sensorID)) {
                                        GlobalData.strLastScannedSensorID = "";
                                        if (sensorRec2.lastseen != 0) {
                                            if (sensorRec2.measurements.size() == 0
                                                    && sensorRec2.measurements3Plus1Sensor.size() == 0
                                                    && sensorRec2.measurementsHumidityMonitor.size() == 0
                                                    && sensorRec2.measurementsRainSensor.size() == 0
                                                    && sensorRec2.measurementsSmokeDetector.size() == 0
                                                    && sensorRec2.measurementsWallSwitch.size() == 0
													&& sensorRec2.measurementsWindmeter.size() == 0
													&& sensorRec2.measurementsWindowSensor.size() == 0)
                                            {
                                                Log.w("RMINFO", "Dashboard: No measurement data, try again");
                                                GlobalData.updateDashBoard = true;
                                            }
                                        }
                                    }
									// The newest window-sensor record is cleared on every sensor
									// after each successful load.
									sensorRec2.newestMeasurementRecordWindowSensor = null;
                                }
								// After the first successful load a second refresh is queued
								// through updateDashBoard, and cyclicTimer picks it up on its next
								// tick.
								if (firstLoad == false) {
									firstLoad = true;
									GlobalData.updateDashBoard = true;
								}
							}
						}
						else
						{
							// The list is still rebuilt from the global data on error, so whatever
							// was loaded earlier stays visible.
							arrayDashBoard = GlobalData.arrayDashBoard;
							arrayScannedSensorIDs = GlobalData.arrayScannedSensorIDs;
							GlobalData.markerDashboardLoaded = 3;
							
							updateListView();
							// One automatic retry with a 30 s connect timeout. For example, after
							// a return from the background the timeout is 15, so the first failure
							// raises it to 30 and reloads; a failure while it is already 30 shows
							// the error page with code 0101.
							if (GlobalData.connectTimeoutTime != 30) {
								GlobalData.connectTimeoutTime = 30;
								actionRefresh(true);
							}
							else {
								GlobalData.showErrorPage(false, "<BR>" + myValue + " (0101)", ownContext);
							}
						}
					}
					else
					{
						GlobalData.markerDashboardLoaded = 3;
						GlobalData.showErrorPage(false, "<BR>" + myValue + " (0102)", ownContext);
					}

				} // end handleMessage
			}; // end receiveHandler
		

	        browserRowView = new ArrayList <View>();

	        linearLayoutMain = GlobalData.globalTheme.setSubviewFonts ( (LinearLayout) linearLayoutMain);
	        // First load at startup; passing false keeps it from showing an error.
	        actionRefresh(false);
		}
	
	/**
	 * Only in screen mode 2: after the next layout pass, moves the main layout up so its top sits
	 * 20 px below the window top, and stores that offset globally. For example, a layout at window
	 * y 80 is moved to y -60. The listener removes itself, so each call adjusts the layout once.
	 */
	void addMainObserver() {
		if (GlobalData.setting_screenMode == 2) {
			ViewTreeObserver observer = linearLayoutMain.getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					linearLayoutMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					int[] location = new int[2];
					linearLayoutMain.getLocationInWindow(location);
					linearLayoutMain.setY(-location[1] + 20);
					GlobalData.masterOffsetY = -location[1] + 20;
				}
			});
		}
	}

	/**
	 * Offers the clone row when the dashboard is empty or holds only sample sensors, and hides it
	 * once any non-sample sensor is present. For example, [sample, sample] gives true and [sample,
	 * real] gives false. It reads the static arrayDashBoard, so callers sync that list first.
	 */
	static void checkShowCloneCell(Context context) {
		RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
		showCloneCell = false;
		if (arrayDashBoard.size() == 0) {
			showCloneCell = true;
		}
		else {
			if (arrayDashBoard.size() > 0) {
				int numNonSampleDevices = 0;
				for (RMSensorDeviceRecord sensorRec : arrayDashBoard) {
					if (GlobalData.isSampleSensorID(sensorRec.deviceid)) {
						showCloneCell = true;
					}
					else {
						numNonSampleDevices++;
					}
				}
				if (numNonSampleDevices != 0)
					showCloneCell = false;
			}
		}

	}

    @Override
	public void onStart() {
		super.onStart();
		// The title is set on each start, so it is reapplied when the screen returns to the
		// foreground.
		statusBar.title.setText(NSLocalizedString(R.string.Tab_Dash));
	}
	
	/**
	 * Registers this screen as the active controller, loads or rebuilds the list, reloads after a
	 * stay in the background, restarts the timer and resyncs the static lists with GlobalData.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String screenname="Dashboard (" + GlobalData.arrayDashBoard.size() + ")";
		GlobalData.FALogScreenName(this, screenname);
		GlobalData.activeViewController = this;
		// cyclicTimer uses up this counter with one rescale per tick while this screen is the
		// active controller.
		GlobalData.screenRescaleCounter++;

		statusBar.reinit();
		// With no sensors yet, a load starts; errors are shown only when a Wi-Fi or mobile
		// connection is reported.
		if (arrayDashBoard.size() == 0) {
            if (RMGlobalData.wifiConnected || RMGlobalData.mobileConnected) {
                actionRefresh(true);
            }
            else
                actionRefresh(false);
        }
        else {
			if (selectedRow == -1) {
				buildDynamicGUIElements();
			}
		}

		// Set by onUserLeaveHint, or by cyclicTimer when another app is on top. The reload uses a
		// 15 s timeout, which receiveHandler raises to 30 for its one retry.
		if (GlobalData.applicationWasInBackground) {
			GlobalData.applicationWasInBackground = false;
			GlobalData.connectTimeoutTime = 15;
			boolean ret = actionRefresh(true);
			// Only when a load actually started: the start image comes back, the first tab is
			// selected and wait is reset to 0, so the timer hides the image again at tick 10.
			if (ret) {
				// Show the start image again while reloading
				if (GlobalData.setting_disable_start_graphic == false) {
					tableEvents.setVisibility(View.GONE);
					infoTxt.setVisibility(View.GONE);
					statusBar.layoutStatusBar.setVisibility(View.GONE);
					startImage.setVisibility(View.VISIBLE);
					RMDbgLog.i("RMINFO", "RMDashBoardViewController wait = show image " + wait);
					GlobalData.tabhostController.mTabHost.setCurrentTab(0);
					wait = 0;
				}
			}
		}

		RMDbgLog.i("RMINFO", "RMDashBoardViewController wait = restart the timer ");
		// Creates a new timer if the old one was cancelled; otherwise the running schedule is left
		// as it is.
		restartTimer();

		// Other screens may have replaced the global lists, so the static mirrors are pointed at
		// them again before the adapter redraws.
		arrayDashBoard = GlobalData.arrayDashBoard;
		arrayScannedSensorIDs = GlobalData.arrayScannedSensorIDs;

		if (eventAdapter != null)
			eventAdapter.notifyDataSetChanged();		

		if (GlobalData.goToAppstore) {
			GlobalData.goToAppstore = false;
			if (alertAppstoreVisible == false) {
				dialogGoAppstore();
			}
		}
		if (GlobalData.showDashboardLastEntry) {
			GlobalData.showDashboardLastEntry = false;
			// Scrolls so the last rows are in view; with 12 rows the list selects row 8.
			tableEvents.setSelection(tableEvents.getCount() - 4);
		}
		tableEvents = (DragSortListView) GlobalData.globalTheme.getTableBackgroundImage(tableEvents, this);
		linearLayoutMain = GlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);
		// Reset on each resume, so the terms screen can open again once per visit while the terms
		// are not accepted.
		showTAC = false;
		// Tablets are held in portrait; landscape on the active screen restarts the app through
		// onConfigurationChanged.
		if (GlobalData.isTablet) {
			RMDbgLog.i("RMINFO", "Dashboard set SCREEN_ORIENTATION_PORTRAIT");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}


	@Override
	public void onDestroy() {
		// Cancelling stops further ticks from being posted after the activity is gone.
		if (timerDashboard != null) {
			timerDashboard.cancel();
			timerDashboard = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Portrait is requested on every pause, so the next screen opens in portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * One-shot listener: after the list's next layout pass it notifies the adapter so the rows are
	 * rebuilt once the list has been laid out.
	 */
	void addTableTreeObserver() {
		ViewTreeObserver observer = tableEvents.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				tableEvents.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if (eventAdapter != null)
					eventAdapter.notifyDataSetChanged();		
			}
		});
	}

	@Override
	protected void onUserLeaveHint() {
		// Tells onResume to reload and show the start image again when the user comes back.
		GlobalData.applicationWasInBackground = true;
		super.onUserLeaveHint();
	}

	/**
	 * Returns true when the top activity of the most recent task belongs to another package. An
	 * empty task list or any exception, which is only logged, gives false.
	 */
	private boolean isApplicationBroughtToBackground() {
		boolean ret = false;
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		if (am != null) {
			try {
				final List <ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
				if (!tasks.isEmpty()) {
					final ComponentName topActivity = tasks.get(0).topActivity;
					if (!topActivity.getPackageName().equals(this.getPackageName())) {
						ret = true;
					}
				}
			}
			catch (Exception e) {
				RMDbgLog.e("RMINFO", "getRunningTasks exception: " + e.getMessage());
			}
		}
		return ret;
	}

	/**
	 * Shows a message titled with the app name; both buttons only close the dialog. It is drawn on
	 * the active controller, which falls back to this activity when none is set.
	 */
	public void dialogOK(String message)
	{
		if (GlobalData.activeViewController == null)
			GlobalData.activeViewController = this;

		AlertDialog.Builder myBuilder = new AlertDialog.Builder(this, R.style.CustomTheme_Dialog);
		String title = NSLocalizedString(R.string.PUSH_01) + GlobalData.stringAppName;

		myBuilder.setNegativeButton(NSLocalizedString(R.string.Cancel), null);
		myBuilder.setPositiveButton(NSLocalizedString(R.string.SEARCH_08),
				new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
			}
		});

		RMDialogBuilder myRMDialogBuilder = new RMDialogBuilder();
		myRMDialogBuilder.setRMDialogGUI(GlobalData.activeViewController, myBuilder, title, message);

		AlertDialog myAlert = myBuilder.create();
		myAlert.show();
		myRMDialogBuilder.setRMDialogButtonGUI(GlobalData.activeViewController, myAlert, false, false);
	}

    /**
     * The positive button opens GlobalData.URL_APP_MARKET with an ACTION_VIEW intent; Cancel only
     * closes the dialog.
     */
    public void dialogGoAppstore()
    {
        AlertDialog.Builder myBuilder = new AlertDialog.Builder(this, R.style.CustomTheme_Dialog);
        String title = NSLocalizedString(R.string.DASH_06);
        String message = NSLocalizedString(R.string.DASH_07);

        myBuilder.setNegativeButton(NSLocalizedString(R.string.Cancel), null);
        myBuilder.setPositiveButton(NSLocalizedString(R.string.SEARCH_08),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalData.URL_APP_MARKET));
                        startActivity(browse);
                    }
                });

        RMDialogBuilder myRMDialogBuilder = new RMDialogBuilder();
		myRMDialogBuilder.setRMDialogGUI(this, myBuilder, title, message);

        AlertDialog myAlert = myBuilder.create();
        myAlert.show();
        myRMDialogBuilder.setRMDialogButtonGUI(this, myAlert, true, false);

    }

	/**
	 * Shown instead of the list update while a clone is in progress. The confirm button reloads
	 * with errors shown; the other button only closes the dialog.
	 */
	public void dialogCloneDashboard()
	{
		// Clone Dashboard
		AlertDialog.Builder myBuilder = new AlertDialog.Builder(this, R.style.CustomTheme_Dialog);
		String title = NSLocalizedString(R.string.CLONE_01);
		String message = NSLocalizedString(R.string.CLONE_07);

		myBuilder.setNegativeButton(NSLocalizedString(R.string.SEARCH_08),
				null);
		myBuilder.setPositiveButton(NSLocalizedString(R.string.CLONE_08),
				new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				actionRefresh(true);
			}
		});

		RMDialogBuilder myRMDialogBuilder = new RMDialogBuilder();
		myRMDialogBuilder.setRMDialogGUI(this, myBuilder, title, message);

		AlertDialog myAlert = myBuilder.create();
		myAlert.show();

		myRMDialogBuilder.setRMDialogButtonGUI(this, myAlert, true, false);
	}



	/**
	 * Runs cyclicTimer on the UI thread every 250 ms, the first time at once. TimerTask runs on
	 * the timer's own thread, so it posts through handlerDashboard, which was created on the UI
	 * thread because the tick changes views. If the timer already exists, scheduling the same task
	 * again makes Timer throw IllegalStateException; the exception is logged and the running
	 * schedule continues.
	 */
	void restartTimer() {
		RMDbgLog.i("RMINFO", "RMDashBoardViewController restartTimer()");
		if (handlerDashboard == null) {
			handlerDashboard = new Handler();
		}
		if (timerDashboard == null) {
			RMDbgLog.i("RMINFO", "RMDashBoardViewController restart the timer ");
			timerDashboard = new Timer(false);
			timerTask = new TimerTask() {
				@Override
				public void run() {
					handlerDashboard.post(new Runnable() {
						@Override
						public void run() {
							cyclicTimer();
						}
					});
				}
			};
		}
		try {
			timerDashboard.schedule(timerTask, 0, 250);
		}
		catch (Exception e) {
			RMDbgLog.e("RMINFO", "timerDashboard.schedule " + e);
		}
	}

	/**
	 * One timer tick. Each step is a separate check driven by counters or global flags, so after
	 * tick 10 only the periodic work repeats.
	 */
	void cyclicTimer() {
		wait++;
		if (wait < 20)
			RMDbgLog.i("RMINFO", "RMDashBoardViewController wait = " + wait);

		// Tick 1 hides the tab bar while the start image covers the screen.
		if (wait == 1) {
			if (GlobalData.tabhostController.mTabHost != null)
				GlobalData.tabhostController.mTabHost.getTabWidget().setVisibility(View.GONE);
		}
		// Tick 10 ends the start phase: the list, the header (if enabled), the status bar and the
		// tabs appear, scaling is redone and terms checks are allowed.
		if (wait == 10) {
			tableEvents.setVisibility(View.VISIBLE);
			if (GlobalData.setting_GUI_show_header)
				infoTxt.setVisibility(View.VISIBLE);
			statusBar.layoutStatusBar.setVisibility(View.VISIBLE);
			GlobalData.tabhostController.mTabHost.getTabWidget().setVisibility(View.VISIBLE);
			startImage.setVisibility(View.GONE);
			RMDbgLog.i("RMINFO", "RMDashBoardViewController wait = hide image " + wait);
			allowTAC = true;
			masterZoomScale = GlobalData.setMagicScreenScaler2(this, linearLayoutMain, false, true);
			addMainObserver();
		}

		// Every tenth tick, about every 2.5 s, the history cleanup moves on by one step.
		if (!RMGlobalData.DEBUG_FAST_START) {
			deviceDataCycleCnt++;
			if (deviceDataCycleCnt >= 10) {
				deviceDataCycleCnt = 0;
				deleteOldSensorData();
			}
		}

		// Refresh requests wait while editing, because the edit-mode list holds only sensor rows
		// and a reload would rebuild it.
		if (GlobalData.updateDashBoard && isEditing == false) {
            GlobalData.updateDashBoard = false;
			checkShowCloneCell(getApplicationContext());
			if (isEditing == false)
				actionRefresh(true);
		}

		if (updateListView) {
			if (isEditing)
				buildDynamicGUIElements();
		}
		updateListView = false;

		if (GlobalData.activeViewController == this)
			GlobalData.verifyPushMessages(this);

		if (GlobalData.setting_Units_use_celsius_changed) {
			GlobalData.setting_Units_use_celsius_changed = false;
			if (eventAdapter != null) {
				eventAdapter.notifyDataSetChanged();		
			}
		}

		
		// After the start phase, if another app is on top, the timer is cancelled and the
		// background flag is set. onResume then reloads and creates a new timer, since the field
		// is null.
		if (wait > 10) {
			if (isApplicationBroughtToBackground()) {
				GlobalData.applicationWasInBackground = true;
				if (timerDashboard != null) {
					RMDbgLog.i("RMINFO", "RMDashBoardViewController app in background, cancel timer");
					timerDashboard.cancel();
					timerDashboard = null;
				}
			}
		}

		cntRegister++;
		// A device token shorter than 10 characters counts as unregistered, so registration is
		// started again in the background.
		if (cntRegister > 50) {
			cntRegister = 0;
			if (GlobalData.stringDeviceToken.length() < 10) {
				GlobalData.globalMainRegister.registerInBackground();
			}
		}

		// While the first tab is showing, unaccepted terms open the terms screen once per resume,
		// and two specific package names also queue the what's-new page. Once the terms are
		// accepted, that queued page opens a single time.
		if (allowTAC) {
			if (GlobalData.tabhostController.mTabHost.getCurrentTab() == 0) {
				if (GlobalData.setting_accept_tac == false) {
					String appname = this.getPackageName();
					if (appname.equals("eu.renrovan.weatherhub")) {
						GlobalData.goToWhatIsNew = true;
					}
					if (appname.equals("eu.renrovan.mobilealerts")) {
						GlobalData.goToWhatIsNew = true;
					}
					if (showTAC == false) {
						showTAC = true;
						openTermsAndConditions();
					}
				}
				else {
					if (showTAC == false && GlobalData.goToWhatIsNew == true) {
						GlobalData.goToWhatIsNew = false;
						openWhatIsNew();
					}
				}
			}
		}

		// Uses up one rescale request per tick while this screen is active, redoing the screen
		// scaling and the layout offset.
		if (GlobalData.activeViewController == this) {
			if (GlobalData.screenRescaleCounter > 0) {
				GlobalData.screenRescaleCounter--;
				GlobalData.setMagicScreenScaler2(this, linearLayoutMain, false, true);
				linearLayoutMain.invalidate();
				addMainObserver();
			}
		}
	}
	
	/**
	 * Rebuilds the adapter and sets it on the list; any exception is logged and shown as an error
	 * page. In edit mode the scroll state is kept across the rebuild, and outside edit mode the
	 * callers keep it themselves.
	 */
	public void buildDynamicGUIElements()
    {
        RMDbgLog.i("RMINFO","Dashboard: buildDynamicGUIElements");
        final Context context = this;
        Parcelable state = null;
        if (isEditing && tableEvents != null) {
			state = tableEvents.onSaveInstanceState();
        }

        try
        {
            buildItemAdapter();
            updateListView();
            addTableTreeObserver();
        }
        catch (Exception e)
        {
            RMDbgLog.e("RMINFO","Dashboard: buildDynamicGUIElements Exception: " + e.getMessage());
            GlobalData.showErrorPage(false,"Dashboard: buildDynamicGUIElements Exception:" + e.toString(), context);
        }

        if (isEditing && tableEvents != null && state != null) {
			tableEvents.onRestoreInstanceState(state);
        }

    }
	
	/**
	 * Ignores taps in edit mode and before an adapter exists. The adapter's row type picks the
	 * action: 1 opens the scanner, or the terms screen until they are accepted; 0 opens a sensor
	 * screen; 4 opens the clone screen.
	 */
	void didSelectRow(View view, int position) {
		if (isEditing) {
			return;
		}
		
		if (eventAdapter == null)
			return;

		RMDbgLog.i("RMINFO", "Dashboard: onItemClick selected: " + position);

		selectedRow = position;

		int itemType =  eventAdapter.getItemViewType(selectedRow);
		// Scanner cell
		if (itemType == 1) {
			if (GlobalData.setting_accept_tac)
				launchQRScanner();
			else
				openTermsAndConditions();
		}

		// Device cell
		if (itemType == 0) {
			// position indexes both parallel lists. The alert marker is cleared on the record that
			// is passed on to the next screen.
			RMScannedSensorRecord scannedSensorRec = arrayScannedSensorIDs.get(selectedRow);
			scannedSensorRec.alertWasActiveMarker = false;
			RMSensorDeviceRecord sensorDeviceRec = arrayDashBoard.get(position);

			final RMGlobalData.ENUM_SENSOR_TYPE myType = GlobalData.deviceGetTypeByIDString(sensorDeviceRec.deviceid);
			// If this sensor type is not available, nothing opens; the sensor ID is only logged.
			boolean ret = GlobalData.isSensorTypeAvailable(myType);
			if (ret == false) {
				RMDbgLog.e("RMINFO", "Sensor type not available: " + sensorDeviceRec.deviceid);
				return;
			}

			// Real sensors, and every sensor when DEBUG_FAST_START is set, open the screen for
			// their type. Sample sensors open RMDashboardWebViewController with showFurtherButton
			// set.
			if (GlobalData.isSampleSensorID(sensorDeviceRec.scannedAndUserData.sensorID) == false || RMGlobalData.DEBUG_FAST_START) {
				// Every case passes the same three extras (row index, scanned record, load time);
				// the rain screen also gets startFromHistoryForDay set to false.
				switch (myType) {
					case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
					{
						Intent intent = new Intent(this, RMVirtualDeviceStartViewController.class);
						intent.putExtra("sensorDashboardIndex", selectedRow);
						intent.putExtra("sensorRec", scannedSensorRec);
						intent.putExtra("xmlSensorDataUpdateTimeDevice", xmlDashBoardDataUpdateTime);
						startActivity(intent);
						break;
					}
					case SENSOR_ID_0A_TYPE_A_A_A_A_T:
					{
						Intent intent = new Intent(this, RMSmokeDetectorSensorDetailViewController.class);
						intent.putExtra("sensorDashboardIndex", selectedRow);
						intent.putExtra("sensorRec", scannedSensorRec);
						intent.putExtra("xmlSensorDataUpdateTimeDevice", xmlDashBoardDataUpdateTime);
						startActivity(intent);
						break;
					}
					case SENSOR_ID_08_TYPE_RAIN:
					{
						Intent intent = new Intent(this, RMRainSensorStartViewController.class);
						intent.putExtra("sensorDashboardIndex", selectedRow);
						intent.putExtra("sensorRec", scannedSensorRec);
						intent.putExtra("xmlSensorDataUpdateTimeDevice", xmlDashBoardDataUpdateTime);
						intent.putExtra("startFromHistoryForDay", false);
						startActivity(intent);
						break;
					}
					case SENSOR_ID_0B_TYPE_D_V_V:
					{
						Intent intent = new Intent(this, RMWindmeterStartViewController.class);
						intent.putExtra("sensorDashboardIndex", selectedRow);
						intent.putExtra("sensorRec", scannedSensorRec);
						intent.putExtra("xmlSensorDataUpdateTimeDevice", xmlDashBoardDataUpdateTime);
						startActivity(intent);
						break;
					}
                    case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
                    {
                        Intent intent = new Intent(this, RM3Plus1SensorDetailViewController.class);
                        intent.putExtra("sensorDashboardIndex", selectedRow);
                        intent.putExtra("sensorRec", scannedSensorRec);
                        intent.putExtra("xmlSensorDataUpdateTimeDevice", xmlDashBoardDataUpdateTime);
                        startActivity(intent);
                        break;
                    }
                    case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
                    {
                        Intent intent = new Intent(this, RMHumidityMonitorStartViewController.class);
                        intent.putExtra("sensorDashboardIndex", selectedRow);
                        intent.putExtra("sensorRec", scannedSensorRec);
                        intent.putExtra("xmlSensorDataUpdateTimeDevice", xmlDashBoardDataUpdateTime);
                        startActivity(intent);
                        break;
                    }
                    default:
					{
						Intent intent = new Intent(this, RMSensorDetailViewController.class);
                        intent.putExtra("sensorDashboardIndex", selectedRow);
						intent.putExtra("sensorRec", scannedSensorRec);
						intent.putExtra("xmlSensorDataUpdateTimeDevice", xmlDashBoardDataUpdateTime);
						// sizeOf only feeds the log line. An exception from it or from
						// startActivity means the screen is not opened and an error page is shown.
						try {
							RMDbgLog.i("RMINFO", "Size sensorDeviceRec is " + sizeOf(sensorDeviceRec) + " Bytes");
							startActivity(intent);
						}
						catch(Exception e) {
							GlobalData.showErrorPage(false,"Dashboard exception: " + e.toString(), ownContext);
						}
						break;
					}
				}
			}
			else {
				Intent intent = new Intent(this, RMDashboardWebViewController.class);
				intent.putExtra("sensorRec", scannedSensorRec);
				intent.putExtra("sensorDashboardIndex", selectedRow);
				intent.putExtra("xmlSensorDataUpdateTimeDevice", xmlDashBoardDataUpdateTime);
				intent.putExtra("showFurtherButton", true);
				startActivity(intent);
			}

		}

		// Clone cell
		if (itemType == 4) {
			Intent intent = new Intent(this, RMDashboardCloneViewController.class);
			startActivity(intent);
		}
	}

	/**
	 * Resolves a string resource in the current locale.
	 */
	private String NSLocalizedString(int id)
	{
		return getResources().getString(id);
	}
	

	/**
	 * Measures an object by writing it with Java serialization into memory and returning the byte
	 * count; null gives -1. If the object cannot be serialized, writeObject throws and the
	 * IOException reaches the caller.
	 */
	public static final int sizeOf(Object obj) throws IOException {
        if (obj == null) {
            return -1;
        }
 
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        ObjectOutputStream objOutput = new ObjectOutputStream(byteOutput);
        objOutput.writeObject(obj);
        objOutput.flush();
        objOutput.close();
 
        byte[] buffer = byteOutput.toByteArray();
        return buffer == null ? 0 : buffer.length;
    }

 
	
    /**
     * Sets the current adapter, which resets the scroll position, then writes the sensor count and
     * the scanned count into the header using the DASH_01 format.
     */
    void updateListView()
    {
        RMDbgLog.i("RMINFO","Dashboard: updateListView ...");
        try
   		{
        	if (eventAdapter != null)
        		tableEvents.setAdapter(eventAdapter);
   		}
   		catch (Exception e)
   		{
            RMDbgLog.e("RMINFO","Dashboard: updateListView Exception: " + e.getMessage());
   		}


		infoTxt.setText(String.format(NSLocalizedString(R.string.DASH_01), arrayDashBoard.size(), arrayScannedSensorIDs.size()));
    }

	/**
	 * Static access for other screens to the dashboard lists; an index outside 0 to size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public static RMSensorDeviceRecord GetbyId(int what) 
	{
		return arrayDashBoard.get(what);
	}

	public static RMScannedSensorRecord GetbyIdScannedSensorRecord(int what)
	{
		return arrayScannedSensorIDs.get(what);
	}

	public static long GetXMLDataUpdateTime()
	{
		return xmlDashBoardDataUpdateTime;
	}

	public static int GetNrOfSensorsInDashBoard()
	{
		return arrayDashBoard.size();
	}

	public static boolean GetShowCloneCell()
	{
		return showCloneCell;
	}


	/**
	 * Sizes the adapter's item array. Outside edit mode it adds two rows, plus one when the clone
	 * row is shown; in edit mode it holds only sensor rows. For example, 3 sensors with the clone
	 * row give 6 items labelled "1" to "6", and in edit mode 3.
	 */
	public void buildItemAdapter()
	{
		String[] items;
		int add1 = 0;
		if (showCloneCell) {
			add1 = 1;
		}
		if (isEditing == false) {
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
				items = new String[arrayDashBoard.size() + 2 + add1];
			else
				items = new String[arrayDashBoard.size() + 2 + add1];
		}
		else
			items = new String[arrayDashBoard.size()];

		for (int i = 0; i < items.length; i++) {
			items[i] = Integer.toString(i + 1);
		}
		
		eventAdapter = new RMDashBoardCell(this, R.layout.rm_dashboard_cell, items, this);
		
	}

	/**
	 * Step machine for deleting history files. State 0 logs and moves to 1; state 1 cleans one
	 * sensor per call; once every sensor is done it moves to 2. No case handles 2, so the cleanup
	 * runs once per activity instance.
	 */
	void deleteOldSensorData() {
		String myFile;
		String filePrefix = "RMHistory_";
		String fileSuffix = ".json";
		switch(deviceDataDeleteState) {
			case 0: {
				// Init
				RMDbgLog.i("RMINFO", "Dashboard: Start deleting old data.");
				deviceDataDeleteState = 1;
				break;
			}
			case 1: {
				// Delete history files older than 100 days, one sensor per call
				if (deviceDataDeleteCnt < GlobalData.arrayScannedSensorIDs.size()) {
					RMScannedSensorRecord scannedRec = GlobalData.arrayScannedSensorIDs.get(deviceDataDeleteCnt);
					boolean ret;
					// Starts 100 days back and walks 365 days further back, deleting files named
					// RMHistory_<sensorID>_<year>_<month>_<day>.json for each day. The month comes
					// from Calendar.MONTH, which counts from 0. Files dated 100 to 464 days back
					// are removed; a missing file only makes delete return false.
					long timeStamp = Calendar.getInstance().getTimeInMillis() / 1000;
					long timeStampDeleteDate = timeStamp - 100*24*3600;
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(timeStampDeleteDate * 1000);
					int year, month, day;
					for (int i=0; i<365; i++) {
						year = c.get(Calendar.YEAR);
						month = c.get(Calendar.MONTH);
						day = c.get(Calendar.DAY_OF_MONTH);
						String myDate = String.format("%02d_%02d_%02d", year, month, day);
						myFile = String.format(filePrefix + "%s_%s" + fileSuffix, scannedRec.sensorID, myDate);
						ret = false;
						try {
							File file = new File(this.getFilesDir(), myFile);
							ret = file.delete();
						}
						catch (NullPointerException e) {

						}
						if (ret)
							RMDbgLog.i("RMINFO", "Dashboard: Delete " + myFile);
						// Go one day backwards
						timeStampDeleteDate -= 24*3600;
						c.setTimeInMillis(timeStampDeleteDate * 1000);
					}
					deviceDataDeleteCnt++;
				}
				else {
					deviceDataDeleteState = 2;
                    RMDbgLog.i("RMINFO", "Dashboard: Finish deleting old data.");
                }
				break;
			}
		}
	}

    /**
     * Fades the spinner in over 400 ms and raises it above the list.
     */
    void startAnimator() {
        AlphaAnimation fadeIn = new AlphaAnimation( 0.0f , 1.0f) ;
        fadeIn.setDuration(400);
        animatorLoadingData.startAnimation(fadeIn);
        animatorLoadingData.bringToFront();
        animatorLoadingData.setVisibility(View.VISIBLE);
    }

    void stopAnimator() {
        if (animatorLoadingData != null) {
            animatorLoadingData.clearAnimation();
            animatorLoadingData.setVisibility(View.GONE);
        }
    }


	/**
	 * Starts a load through GlobalData.loadDashboard and passes receiveHandler along to take the
	 * result; showError allows errors to be shown. The spinner appears only when the call returns
	 * true, and false is logged as a load still running. onResume uses the result to decide
	 * whether to show the start image again.
	 */
	public boolean actionRefresh(boolean showError)
	{
		boolean ret = GlobalData.loadDashboard(showError, infoTxt, receiveHandler, ownContext);
		// Show the animator while loading
		if (ret)
			startAnimator();
		else
			RMDbgLog.i("RMINFO", "Dashboard actionRefresh error, still loading");
		return ret;
	}

    /**
     * Uses the camera scanner for a result when a camera exists and keyboard entry is not chosen;
     * otherwise opens manual keyboard entry. Any exception shows an error page.
     */
    public void launchQRScanner() {
        try{
            if (isCameraAvailable() && GlobalData.setting_scanner_use_keyboard == false) {
                Intent intent = new Intent(this, RMScannerViewController.class);
                startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
            } else {
				startActivity(new Intent(this, RMKeyboardViewController.class));
            }
        } catch (Exception e) {
			GlobalData.showErrorPage(false,"<BR> QR Scanner:<BR>" + e.getMessage().toString(), ownContext);
        }
    }

	public void openTermsAndConditions() {
		Intent intent = new Intent(this, RMTermsAndConditionsViewController.class);
		// The extra tells the terms screen it was opened from the scanner path.
		intent.putExtra("startedScanner", true);
		startActivity(intent);
	}

	/**
	 * Same choice between scanner and keyboard as launchQRScanner, but either way the terms screen
	 * comes first until the terms are accepted.
	 */
	void openScannerTermsAlertCamera() {
        if (isCameraAvailable() && GlobalData.setting_scanner_use_keyboard == false) {
			if (GlobalData.setting_accept_tac)
				launchQRScanner();
			else
				openTermsAndConditions();
		}
        else {
			if (GlobalData.setting_accept_tac)
				startActivity(new Intent(this, RMKeyboardViewController.class));
			else
				openTermsAndConditions();
        }
	}

	/**
	 * Opens the what's-new page only for two specific package names; other builds do nothing.
	 */
	public void openWhatIsNew() {
		String appname = this.getPackageName();
		if (appname.equals("eu.renrovan.weatherhub") || appname.equals("eu.renrovan.mobilealerts")) {
			Intent intent = new Intent(this, RMWebViewController.class);
			intent.putExtra("urlStr", GlobalData.URL_WHAT_IS_NEW);
			startActivity(intent);
		}
	}

	public boolean isCameraAvailable(){
		// True when the device reports at least one camera.
		return Camera.getNumberOfCameras() > 0;
	}

	/**
	 * Reorders a sensor by drag and rejects moves that touch positions past the sensor count. For
	 * example, [A, B, C] with from 0 and to 2 becomes [B, C, A] in both parallel lists; the new
	 * order is then saved.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener()
	{
		@Override
		public void drop(int from, int to)
		{
			RMSensorDeviceRecord recorderTmp = null;
			if (from < arrayDashBoard.size() && to < arrayDashBoard.size()) {
				RMDbgLog.i("RMINFO", "Move from " + from + " to " + to);
				recorderTmp = new RMSensorDeviceRecord();
				// The record is copied before the removal, and the copy is inserted at the target
				// index, so both lists stay the same length and order.
				recorderTmp.copyData(GlobalData.arrayDashBoard.get(from));
				GlobalData.arrayDashBoard.remove(from);
				GlobalData.arrayDashBoard.add(to, recorderTmp);

				RMScannedSensorRecord record = new RMScannedSensorRecord();
				record.copyData(GlobalData.arrayScannedSensorIDs.get(from));
				GlobalData.arrayScannedSensorIDs.remove(from);
				GlobalData.arrayScannedSensorIDs.add(to, record);

				arrayDashBoard = GlobalData.arrayDashBoard;
				arrayScannedSensorIDs = GlobalData.arrayScannedSensorIDs;

				GlobalData.storeSensorIDsInUserDefaults();

				Parcelable state = null;
				if (tableEvents != null) {
					state = tableEvents.onSaveInstanceState();
				}
				// Toggling twice leaves edit mode as it was, but each toggle rebuilds the adapter
				// from the new order.
				edetingChanged();
				edetingChanged();
				buildDynamicGUIElements();
				eventAdapter.notifyDataSetChanged();
				if (tableEvents != null) {
					tableEvents.onRestoreInstanceState(state);
				}
			}
			else {
				RMDbgLog.i("RMINFO", "Illegal sort move from " + from + " to " + to);
			}
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener()
	{

		@Override
		public void remove(int which)
		{
		}

		
	};

	/**
	 * Drag-scroll speed: for w above 0.8 the speed is the row count divided by 0.001, so 5 rows
	 * give 5000; otherwise it is 0.5.
	 */
	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile()
	{
		@Override
		public float getSpeed(float w, long t)
		{
			if (w > 0.8f)
			{
				// Traverse all views in a millisecond
				return ((float) eventAdapter.getCount()) / 0.001f;
			}
			else
			{
				return 0.5f;
			}
		}
	};
	View.OnClickListener HomeListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			finish();
		}
	};
	View.OnClickListener SettingsListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Intent settings_screen_intent = new Intent(getBaseContext(), RMSettingsViewController.class);
			startActivity(settings_screen_intent);
		}
	};
	
	View.OnClickListener WebInfoListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Intent settings_screen_intent = new Intent(getBaseContext(), RMWebViewController.class);
			startActivity(settings_screen_intent);
		}
	};
	/**
	 * Reloads are ignored in edit mode, so a load cannot rebuild the list during a reorder.
	 */
	View.OnClickListener ReloadListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (isEditing == true) {
				return;
			}
			actionRefresh(true);
		}
	};

	View.OnClickListener actionChangeSensors = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			edetingChanged ();
		}
	};

	/**
	 * Toggles edit mode. isEditing flips before the rebuild so buildItemAdapter uses the right row
	 * count; then the button label and dragging are switched, and the scroll position is kept.
	 */
	void edetingChanged () {
		// Toggle between editable and non editable
		if (isEditing) {
			Parcelable state = null;
			if (tableEvents != null) {
				state = tableEvents.onSaveInstanceState();
			}
			isEditing = false;
			buildDynamicGUIElements();
			statusBar.leftButton.setText(NSLocalizedString(R.string.Edit));
			tableEvents.setDragEnabled(false);
			if (tableEvents != null) {
				tableEvents.onRestoreInstanceState(state);
			}
		}
		else {
			Parcelable state = null;
			if (tableEvents != null) {
				state = tableEvents.onSaveInstanceState();
			}
			isEditing = true;
			buildDynamicGUIElements();
			statusBar.leftButton.setText(NSLocalizedString(R.string.Ready));
			tableEvents.setDragEnabled(true);
			if (tableEvents != null) {
				tableEvents.onRestoreInstanceState(state);
			}
		}
		eventAdapter.notifyDataSetChanged();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		RMDbgLog.i("RMINFO", "RMDashBoardViewController: onConfigurationChanged = " + newConfig.orientation);
		// Landscape on the active dashboard restarts the app; portrait is only logged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			RMDbgLog.i("RMINFO", "RMDashBoardViewController: landscape");
			if (GlobalData.activeViewController == this) {
				RMDbgLog.i("RMINFO", "RMDashBoardViewController: restartApp");
				restartApp();
			}
		}
		else
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			RMDbgLog.i("RMINFO", "RMDashBoardViewController: portrait");
		}
	}

	/**
	 * Cancels the timer, then starts the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP,
	 * which closes the activities above an existing instance of the launch activity.
	 */
	void restartApp() {
		Log.i("RMINFO", "DashboardViewController: Restart app!");
		if (timerDashboard != null) {
			timerDashboard.cancel();
			timerDashboard = null;
		}
		Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mStartActivity);
	}

}
