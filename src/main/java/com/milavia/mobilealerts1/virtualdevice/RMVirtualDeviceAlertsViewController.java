/*
 * Shows one list of alerts for a virtual device that is made up of linked sensors: an outdoor
 * temperature/humidity sensor, a rain sensor, a wind sensor and an indoor temperature/humidity
 * sensor. onCreate reads the device from the intent and resolves the linked sensors from a
 * semicolon-separated ID list. initViewController then styles the screen, calls buildAlertList and
 * starts a 500 ms timer. buildAlertList turns each sensor's alert records into
 * RMVirtualDeviceMeasurementRecord entries in the static arrayAlerts, sorts them, and attaches an
 * adapter that has one row per entry. The static fields hold the alerts, units, images, sensor
 * type and selected row, and static getters expose them outside the instance.
 */
package com.milavia.mobilealerts1.virtualdevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

public class RMVirtualDeviceAlertsViewController extends Activity {
	Context ownContext;
	boolean alertVisible, dataReloaded, loadXMLFromMemory;
    int markerCatalogLoaded;
    public LinearLayout linearLayoutMain;
    public LinearLayout labelTopBackground;
    public TextView labelDescription, labelMoreInfo;
    public RMSensorDeviceRecord devRecTempOutdoor;
    public ArrayList<RMRainSensorMeasurementRecord> arrayMesRecRain;
    public RMSensorDeviceRecord devRecRain;
    public RMSensorDeviceRecord devRecWind;
    public RMSensorDeviceRecord devRecTempIndoor;
    TextView infoTxt;
	GregorianCalendar xmlDataUpdateTime;
	RMGlobalData GlobalData;
    RMStatusBar statusBar;
	String strInfo;
	ProgressBar animatorLoadingData;	
	private View currentSelectedView;
    /**
     * Created by buildItemApdater. onResume calls notifyDataSetChanged on it, so onCreate must
     * build the alert list before the activity resumes.
     */
    public RMVirtualDeviceAlertsCell eventAdapter= null;
    public  int sensorDashboardIndex = 0;
    /**
     * Each index stays -1, and its record stays null, when getSensorDeviceRecords cannot find the
     * matching sensor ID on the dashboard.
     */
    public int dashboardIndexTempOutdoor = -1;
    public int dashboardIndexRain = -1;
    public int dashboardIndexWind = -1;
    public int dashboardIndexTempIndoor = -1;
    public boolean showOutdoorValues = true;

	RMSensorDeviceRecord sensorDeviceRec;
	RMScannedSensorRecord sensorRec;
	ListView tableAlerts;
	Timer timer;
    /**
     * Static, so the selection outlives this instance; -1 means no row is selected. ClickShow sets
     * it and getselectedRow reads it.
     */
    static int selectedRowVirtualDevice = -1;
    /**
     * Replaced with a new list on every buildAlertList call. Entries from all sensors share this
     * list, so a row index refers to whichever sensor's alert sorted into that position.
     */
    public static ArrayList<RMVirtualDeviceMeasurementRecord> arrayAlerts;
    public static ArrayList<String> arrayUnitsStr;
    public static ArrayList<String> arrayImagesStr;
    /**
     * Derived from sensorRec.sensorID in initViewController, together with the unit and image
     * arrays below.
     */
    static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    public static Handler receiveHandler;
    
    /**
     * Both the status bar's left button and its back area use this listener, so either one closes
     * the screen.
     */
    View.OnClickListener BackListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	finish();	    	 	
	    }
	};
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		ownContext = this;

        // Android requires window features to be requested before setContentView, so this call has
        // to stay ahead of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        // The application object is this app's RMGlobalData, which holds the dashboard lists and
        // the settings that the rest of the class reads.
        GlobalData = ((RMGlobalData)getApplicationContext());
        GlobalData.setGlobalFontScale(this);
        setContentView(R.layout.rm_virtualdevice_alerts_viewcontroller);
        GlobalData.setKeepScreenOn(this);
        
        View statusView = findViewById(R.id.RMVirtualDeviceAlerts_Main_Layout2);
        statusBar = new RMStatusBar(this, statusView,1);
        
        linearLayoutMain = (LinearLayout)findViewById(R.id.RMVirtualDeviceAlerts_Main_Layout);
        GlobalData.setMagicScreenScaler(this, linearLayoutMain, false, true);

        statusBar.leftButton.setOnClickListener(BackListener);  
        statusBar.layoutBack.setOnClickListener(BackListener);
        statusBar.rightButtonLayout.setVisibility(View.INVISIBLE);
        
        animatorLoadingData = (ProgressBar)findViewById(R.id.RMVirtualDeviceAlerts_ProgressBar);
        animatorLoadingData.setVisibility(View.INVISIBLE);
        tableAlerts = (ListView) findViewById(R.id.RMVirtualDeviceAlerts_ListView);
        infoTxt = (TextView) findViewById(R.id.RMVirtualDeviceAlerts_TextInfo);
		
    	infoTxt.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_LIGHT_GRAY));
		infoTxt.setText("Start ...");
		// The grey info header is removed from the layout entirely when the header setting is off,
		// rather than only hidden.
		if (GlobalData.setting_GUI_show_header == false) {
			infoTxt.setVisibility(View.GONE);
		}
        
		labelTopBackground = (LinearLayout)findViewById(R.id.RMVirtualDeviceAlerts_Main_LayoutEdit);
        labelDescription = (TextView)findViewById(R.id.RMVirtualDeviceAlerts_Label_Description);
        labelMoreInfo = (TextView)findViewById(R.id.RMVirtualDeviceAlerts_Label_MoreInfo);
        
		// get calling viewcontroller informations with intent
		Intent intent = getIntent();
		// The intent must carry both extras. The index must also be valid for arrayDashBoard,
		// otherwise the get below throws.
		sensorDashboardIndex = intent.getExtras().getInt("sensorDashboardIndex");
    	sensorRec = (RMScannedSensorRecord)intent.getExtras().getSerializable("sensorRec");
    	sensorDeviceRec = GlobalData.arrayDashBoard.get(sensorDashboardIndex);
        
        // Must run before initViewController, because buildAlertList only processes sensors whose
        // device records were resolved here.
        getSensorDeviceRecords();
        
        initViewController();
	}
	
	public void initViewController() {

        RMGlobalData userGlobalData = ((RMGlobalData)getApplicationContext()); 
       
        strInfo = NSLocalizedString(R.string.ALERTS_01);
        
        // The theme helpers return the view they styled, so each result is assigned back to its
        // field.
        linearLayoutMain = userGlobalData.globalTheme.setViewControllerBackgroundImage(linearLayoutMain, this);
        tableAlerts = userGlobalData.globalTheme.getTableBackgroundImage(tableAlerts, this);
        // The list only displays alerts: it has no dividers, no choice mode, no click handling and
        // an empty selector. Row highlighting is done by ClickShow instead.
        tableAlerts.setDivider(null);
        tableAlerts.setDividerHeight(0);
        tableAlerts.setScrollingCacheEnabled(false);
        tableAlerts.setCacheColorHint(Color.TRANSPARENT);
        tableAlerts.setChoiceMode(ListView.CHOICE_MODE_NONE);
        tableAlerts.setClickable(false); 
        tableAlerts.setSelector(R.drawable.rm_list_selector_none);       	

    	int textColor = userGlobalData.globalTheme.getTextColor(userGlobalData.globalTextColor);
    	
    	linearLayoutMain = userGlobalData.globalTheme.setTextColorForSubviews(linearLayoutMain, textColor);
        
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == true) {
			
			int backgroundColorForHistoryTopLabel = userGlobalData.globalTheme.getBackgroundColorForHistoryTopLabel(userGlobalData.globalBlueColor);
			
	        labelTopBackground = (LinearLayout)userGlobalData.globalTheme.setCornerRadiusBackground(labelTopBackground, 0xff, backgroundColorForHistoryTopLabel);
		}
		else {
	        labelTopBackground.setBackgroundColor(userGlobalData.globalLigthgreyColor);
		}

		// The type is looked up from the virtual device's own sensor ID, and it selects the unit
		// strings and images that the cells can read through the static getters.
		sensorType = userGlobalData.deviceGetTypeByIDString(sensorRec.sensorID);
        arrayUnitsStr = userGlobalData.deviceGetUnitStringArray(sensorType);
        arrayImagesStr = userGlobalData.deviceGetImageArray(sensorType);
		
    	dataReloaded = false;
    	alertVisible = false;
        
        buildAlertList();

        linearLayoutMain = userGlobalData.globalTheme.setSubviewFonts(linearLayoutMain);
        
		// The handler is created on the UI thread. The timer's background thread posts to it, so
		// cyclicUpdateTimer always runs on the main thread. The first run starts at once and later
		// runs follow every 500 ms until onDestroy cancels the timer.
		final Handler handler = new Handler();		
	    timer = new Timer(false);
	    TimerTask timerTask = new TimerTask() {
	        @Override
	        public void run() {
	            handler.post(new Runnable() {
	                @Override
	                public void run() {
	                	cyclicUpdateTimer();
	                }
	            });
	        }
	    };
	    timer.schedule(timerTask, 0, 500);
	}
	
	/**
	 * Position in the semicolon list decides the role: 0 is outdoor temperature, 1 rain, 2 wind
	 * and 4 indoor temperature, while position 3 is not read. For example, "A;B;C;D;E" gives A
	 * outdoor, B rain, C wind and E indoor. Each sensor that is found has its alertWasActiveMarker
	 * cleared.
	 */
	void getSensorDeviceRecords( ) {
		
        String cfgSensorIDs = sensorDeviceRec.scannedAndUserData.sensorMore;
        String[] arrayOfSensorIDs = cfgSensorIDs.split(";");
        
        if (arrayOfSensorIDs.length > 0) {
			int dashboardIndex = GlobalData.getSensorIDIndexInList(arrayOfSensorIDs[0]);
			if (dashboardIndex >= 0) {
				dashboardIndexTempOutdoor = dashboardIndex;
				devRecTempOutdoor = GlobalData.arrayDashBoard.get(dashboardIndex);
				
				// reset alarm marker
				RMScannedSensorRecord rec = GlobalData.arrayScannedSensorIDs.get(dashboardIndex);
				rec.alertWasActiveMarker = false;
			}
        }
        
        if (arrayOfSensorIDs.length > 1) {
    		int dashboardIndex = GlobalData.getSensorIDIndexInList(arrayOfSensorIDs[1]);
			if (dashboardIndex >= 0) {
				dashboardIndexRain = dashboardIndex;
				devRecRain = GlobalData.arrayDashBoard.get(dashboardIndex);
				
				// reset alarm marker
				RMScannedSensorRecord rec = GlobalData.arrayScannedSensorIDs.get(dashboardIndex);
				rec.alertWasActiveMarker = false;
			}
        }
        
        if (arrayOfSensorIDs.length > 2) {
    		int dashboardIndex = GlobalData.getSensorIDIndexInList(arrayOfSensorIDs[2]);
			if (dashboardIndex >= 0) {
				dashboardIndexWind = dashboardIndex;
				devRecWind = GlobalData.arrayDashBoard.get(dashboardIndex);
				
				// reset alarm marker
				RMScannedSensorRecord rec = GlobalData.arrayScannedSensorIDs.get(dashboardIndex);
				rec.alertWasActiveMarker = false;
			}
        }
        
        if (arrayOfSensorIDs.length > 4) {
    		int dashboardIndex = GlobalData.getSensorIDIndexInList(arrayOfSensorIDs[4]);
			if (dashboardIndex >= 0) {
				dashboardIndexTempIndoor = dashboardIndex;
				devRecTempIndoor = GlobalData.arrayDashBoard.get(dashboardIndex);
				
				// reset alarm marker
				RMScannedSensorRecord rec = GlobalData.arrayScannedSensorIDs.get(dashboardIndex);
				rec.alertWasActiveMarker = false;
			}
        }
        
	}
	
	/**
	 * Sensors whose record is null are skipped. Indoor temperature alerts go through the same
	 * routine as outdoor ones.
	 */
	void buildAlertList() {
		
		arrayAlerts = new ArrayList<RMVirtualDeviceMeasurementRecord> ();
		
		if (devRecTempOutdoor != null) {
			processAlertsforTypes_t1_h1(devRecTempOutdoor.alerts);
		}
		if (devRecRain != null) {
			loadRainMeasurementsFromApplicationCache();
			processAlertsforType_08(arrayMesRecRain); 
		}
		if (devRecWind != null) {
			processAlertsforType_0B(devRecWind.alertsWindmeter);
		}
		if (devRecTempIndoor != null) {
			processAlertsforTypes_t1_h1(devRecTempIndoor.alerts);
		}
		
		// sort alerts by time
		Collections.sort(arrayAlerts, RMVirtualDeviceMeasurementRecord.Comparators.FALLING);
		
		// The adapter is rebuilt from the new list and set on the ListView. Without this step the
		// screen would keep showing the old rows.
		buildDynamicGUIElements();

	}
	
	/**
	 * Splits each measurement record into separate events: temperature high, temperature low,
	 * humidity high and humidity low. Each event copies only its own fields, so one record that
	 * has both t1hise and hhise set yields two entries. End events are then merged into start
	 * events of the same kind, and every remaining event becomes one virtual-device alert.
	 */
	void processAlertsforTypes_t1_h1(ArrayList alertsArray) {

		ArrayList <RMMeasurementRecord> arraySwap = new ArrayList <RMMeasurementRecord> ();
		ArrayList <RMMeasurementRecord> arrayToRemove = new ArrayList <RMMeasurementRecord> ();
		
		for (RMMeasurementRecord dr : (ArrayList<RMMeasurementRecord>)alertsArray) {
			
			if (dr.t1hiee | dr.t1loee | dr.hhiee | dr.hloee) {
				RMDbgLog.i("RMINFO", "Alerts: handleLoadedData, End event");
			}
			if (dr.t1hise | dr.t1lose | dr.hhise | dr.hloee) {
				RMDbgLog.i("RMINFO", "Alerts: handleLoadedData, Start event");
			}
			
			if (dr.t1hiee | dr.t1hise) {
				RMMeasurementRecord eventRecord = new RMMeasurementRecord();
				
				eventRecord.ts = dr.ts;
				eventRecord.t1 = dr.t1;
				eventRecord.t1hi = dr.t1hi;
				eventRecord.t1hise = dr.t1hise;
				eventRecord.t1hiee = dr.t1hiee;
				eventRecord.t1his = dr.t1his;
				
				arraySwap.add(eventRecord);
			}

			if (dr.t1loee | dr.t1lose) {
				RMMeasurementRecord eventRecord = new RMMeasurementRecord();
				
				eventRecord.ts = dr.ts;
				eventRecord.t1 = dr.t1;
				eventRecord.t1lo = dr.t1lo;
				eventRecord.t1lose = dr.t1lose;
				eventRecord.t1loee = dr.t1loee;
				eventRecord.t1los = dr.t1los;
				
				arraySwap.add(eventRecord);
			}

			if (dr.hhiee | dr.hhise) {
				RMMeasurementRecord eventRecord = new RMMeasurementRecord();
				
				eventRecord.ts = dr.ts;
				eventRecord.h = dr.h;
				eventRecord.hhi = dr.hhi;
				eventRecord.hhise = dr.hhise;
				eventRecord.hhiee = dr.hhiee;
				eventRecord.hhis = dr.hhis;
				
				arraySwap.add(eventRecord);
							
			}
			
			if (dr.hloee | dr.hlose) {
				RMMeasurementRecord eventRecord = new RMMeasurementRecord();
				
				eventRecord.ts = dr.ts;
				eventRecord.h = dr.h;
				eventRecord.hlo = dr.hlo;
				eventRecord.hlose = dr.hlose;
				eventRecord.hloee = dr.hloee;
				eventRecord.hlos = dr.hlos;
				
				arraySwap.add(eventRecord);
				
			}
		}

		// combine t1hiee with t1hise, t1loee with t1lose, ... to single alerts
		int index = 0;
		// A start entry is matched only with an end entry that comes before it in arraySwap. The
		// search walks backward from the start's position and takes the nearest match. For
		// example, [t1hiee ts=200, t1hise ts=100] becomes a single entry with tsEndEvent=200, and
		// the end entry is queued for removal. With fewer than two entries no pairing is tried.
		if (arraySwap.size() > 1) {
			for (RMMeasurementRecord startEvent : arraySwap) {

				// t1hiee / t1hise
				if (startEvent.t1hise) {
					for (int i = index-1; i >= 0; i--) {
						RMMeasurementRecord endEvent = arraySwap.get(i);
						if (endEvent.t1hiee) {
							startEvent.t1hiee = true;
							startEvent.tsEndEvent = endEvent.ts;
							arrayToRemove.add(arraySwap.get(i));	
							break;
						}
					}
				}

				// t1loee / t1lose
				if (startEvent.t1lose) {
					for (int i = index-1; i >= 0; i--) {
						RMMeasurementRecord endEvent = arraySwap.get(i);
						if (endEvent.t1loee) {
							startEvent.t1loee = true;
							startEvent.tsEndEvent = endEvent.ts;
							arrayToRemove.add(arraySwap.get(i));	
							break;
						}
					}
				}
				
				// hhiee / hhise
				if (startEvent.hhise) {
					for (int i = index-1; i >= 0; i--) {
						RMMeasurementRecord endEvent = arraySwap.get(i);
						if (endEvent.hhiee) {
							startEvent.hhiee = true;
							startEvent.tsEndEvent = endEvent.ts;
							arrayToRemove.add(arraySwap.get(i));	
							break;
						}
					}
				}
				
				// hloee / hlose
				if (startEvent.hlose) {
					for (int i = index-1; i >= 0; i--) {
						RMMeasurementRecord endEvent = arraySwap.get(i);
						if (endEvent.hloee) {
							startEvent.hloee = true;
							startEvent.tsEndEvent = endEvent.ts;
							arrayToRemove.add(arraySwap.get(i));	
							break;
						}
					}
				}
				
				index++;
			}
		}
		
		// remove all ee alerts after combination with start alerts
		arraySwap.removeAll(arrayToRemove);
		
		// build new array with alerts 
		for (RMMeasurementRecord dr : arraySwap) {
			RMVirtualDeviceMeasurementRecord alr = new RMVirtualDeviceMeasurementRecord();
			
			// ts is narrowed to int for the virtual record. Indoor temperature events are also
			// stored in the mesRecTempOutdoor slot, and the other slots are set to null.
			alr.ts = dr.ts.intValue();
			alr.mesRecTempOutdoor.copyData(dr);
			alr.mesRecRain = null;
			alr.mesRecWind = null;
			alr.mesRecTempIndoor = null;
			
			arrayAlerts.add(alr);
		}
	}

	
	/**
	 * Always leaves arrayMesRecRain as a non-null list, emptied first, so processAlertsforType_08
	 * can iterate it even after a failure. Despite the .xml suffix, the file in the app's private
	 * storage is read with Java object deserialization.
	 */
	boolean loadRainMeasurementsFromApplicationCache() {
		
		boolean rc = false;
		
		arrayMesRecRain = new ArrayList<RMRainSensorMeasurementRecord>();
    	
		if (devRecRain == null) {
			return rc;
		}

		String cacheFileName = String.format("RMMeasurementsCache_%s", devRecRain.deviceid) + ".xml";
		
		try {
			FileInputStream fis = openFileInput(cacheFileName);
			ObjectInputStream ois = new ObjectInputStream(fis);
			Object loadData = (Object)ois.readObject();
			
			// Success requires an ArrayList whose first element is a rain record; an empty list
			// also counts as success. Any other object keeps the empty list and returns false.
			if (loadData instanceof ArrayList) {
				ArrayList loadDataArray = (ArrayList) loadData;

				if (loadDataArray.size() > 0) {
					Object listElement = (Object)loadDataArray.get(0);
					if (listElement instanceof RMRainSensorMeasurementRecord) {
						ArrayList<RMRainSensorMeasurementRecord> dataArray = new ArrayList<RMRainSensorMeasurementRecord>(loadDataArray);
						arrayMesRecRain = dataArray;
						rc = true;
					}
				}
				else {
					rc = true;
				}
			}
		} catch (Throwable throwable) {
			String reasonForLog = throwable.toString();
			RMDbgLog.i("RMINFO", "VirtualDeviceStart: loadMeasurementsFromApplicationCache Exception: " + reasonForLog);
		}

		if (rc == true) {
			RMDbgLog.i("RMINFO", "VirtualDeviceStart: loadMeasurementsFromApplicationCache " + arrayMesRecRain.size() + " datasets");
		}
		else {
			RMDbgLog.i("RMINFO", "VirtualDeviceStart: loadMeasurementsFromApplicationCache error"); 
		}
		
    	return rc;
	}
	
	/**
	 * Sorts the given list in place, which reorders arrayMesRecRain as well, and then builds
	 * events from the rhi, rlo and rb flags. Each flagged record yields one event per flag. The
	 * number of events is capped at the size of devRecRain.alertsRainSensor; for example, with 3
	 * configured alerts only the first 3 events in sorted order are kept.
	 */
	void processAlertsforType_08(ArrayList alertsArray) {
		
		int totalRecords = alertsArray.size();
		int currentAlertDataset = 0;     // alarm with measurementrecord and draw sections available
		Boolean alertFound = false;

		
		for (RMRainSensorMeasurementRecord dr : (ArrayList<RMRainSensorMeasurementRecord>)alertsArray) {
			// This loop only logs records whose rfa is -1 or 0; the records themselves are left
			// unchanged.
			if (dr.rfa == -1 || dr.rfa == 0) {
				int tmpRfa = dr.rfa;
                
                
				dr.rfa = tmpRfa;
				String strInfo = String.format("VirtualDeviceAlerts processAlertsforType_08: Error .rfa not set %d %s ?", 
						dr.rfa,
						GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(dr.ts));
				 
				RMDbgLog.i("RMINFO", strInfo);
			}
		}	

		// sort descending for alerts
		Collections.sort(alertsArray, RMRainSensorMeasurementRecord.Comparators.FALLING);

		ArrayList <RMRainSensorMeasurementRecord> arraySwap = new ArrayList <RMRainSensorMeasurementRecord> ();
		
		int index = 0;
		for (RMRainSensorMeasurementRecord dr : (ArrayList<RMRainSensorMeasurementRecord>)alertsArray) {
			if (dr.rhi) {
                RMRainSensorMeasurementRecord eventRecord = new RMRainSensorMeasurementRecord();
                eventRecord.rf = dr.rf;
                eventRecord.ts = dr.ts;
                eventRecord.rhi = dr.rhi;
                eventRecord.rhis = dr.rhis;
                eventRecord.rhist = dr.rhist;
				if (arraySwap.size() < devRecRain.alertsRainSensor.size()) {
					arraySwap.add(eventRecord);
				}
                alertFound = true;
			}
            if (dr.rlo) {
                RMRainSensorMeasurementRecord eventRecord = new RMRainSensorMeasurementRecord();
                eventRecord.ts = dr.ts;
                eventRecord.rlo = dr.rlo;
                eventRecord.rlos = dr.rlos;
                eventRecord.rlost = dr.rlost;
                // The low-rain event reports rain summed over its window. Records after this one
                // in the sorted list are added until one falls before ts minus rlost hours. For
                // example, with ts=10000 and rlost=1, the window starts at 6400: records at 9000
                // (rf 2) and 7000 (rf 3) are added, and one at 6000 stops the loop, giving
                // dr.rf+5.
                float accuRain = dr.rf;
                // rlost is given in hours
                long startTimeStamp = dr.ts - (long)(dr.rlost * 60.0f * 60.0f);
                
                for (int i = index+1; i < alertsArray.size(); i++) {
                    RMRainSensorMeasurementRecord sub = (RMRainSensorMeasurementRecord)alertsArray.get(i);
                    if (sub.ts < startTimeStamp) {
                        break;
                    }
                    accuRain += (float)sub.rf;
                }
                // The sum is kept as a float and truncated to int when stored.
                eventRecord.rf = (int)accuRain;
				if (arraySwap.size() < devRecRain.alertsRainSensor.size()) {
					arraySwap.add(eventRecord);
				}
                alertFound = true;
            }
            if (dr.rb) {
                RMRainSensorMeasurementRecord eventRecord = new RMRainSensorMeasurementRecord();
                eventRecord.rf = dr.rf;
                eventRecord.ts = dr.ts;
                eventRecord.rb = dr.rb;
				if (arraySwap.size() < devRecRain.alertsRainSensor.size()) {
					arraySwap.add(eventRecord);
				}
                alertFound = true;
            }

			if (alertFound) {
				currentAlertDataset++;
			}
			
			index++;
		}

		String strInfo = String.format("VirtualDeviceAlertsVC processAlertsforType_08: alerts %d in %d, max. %d", currentAlertDataset, totalRecords, devRecRain.alertsRainSensor.size()); 
		RMDbgLog.i("RMINFO", strInfo);

		// add entry to list 
		for (RMRainSensorMeasurementRecord dr : arraySwap) {
			RMVirtualDeviceMeasurementRecord alr = new RMVirtualDeviceMeasurementRecord();
			
			alr.ts = dr.ts;
			alr.mesRecTempOutdoor = null;
			// Only the rain slot is filled, and ts is copied without conversion.
			alr.mesRecRain.copyData(dr);
			alr.mesRecWind = null;
			alr.mesRecTempIndoor = null;
			
			arrayAlerts.add(alr);
		}
	}
	
	/**
	 * Turns wind speed alarms (wsa) and gust alarms (wga) into separate events that each carry the
	 * wind direction. A record with both flags gives two entries. No start/end pairing is done for
	 * wind.
	 */
	void processAlertsforType_0B(ArrayList alertsArray) {

		ArrayList <RMWindmeterMeasurementRecord> arraySwap = new ArrayList <RMWindmeterMeasurementRecord> ();
		
		for (RMWindmeterMeasurementRecord dr : (ArrayList<RMWindmeterMeasurementRecord>)alertsArray) {
			
			if (dr.wsa) {
				RMWindmeterMeasurementRecord eventRecord = new RMWindmeterMeasurementRecord();
				
				eventRecord.ts = dr.ts;
				eventRecord.ws = dr.ws;
				eventRecord.wsa = dr.wsa;
				eventRecord.wsas = dr.wsas;
				eventRecord.wd = dr.wd;
				
				arraySwap.add(eventRecord);
			}
			
			if (dr.wga) {
				RMWindmeterMeasurementRecord eventRecord = new RMWindmeterMeasurementRecord();
				
				eventRecord.ts = dr.ts;
				eventRecord.wg = dr.wg;
				eventRecord.wga = dr.wga;
				eventRecord.wgas = dr.wgas;
				eventRecord.wd = dr.wd;
				
				arraySwap.add(eventRecord);
			}
		}
		
		// build new array with alerts
		for (RMWindmeterMeasurementRecord dr : arraySwap) {
			RMVirtualDeviceMeasurementRecord alr = new RMVirtualDeviceMeasurementRecord();
			
			alr.ts = dr.ts.intValue();
			alr.mesRecTempOutdoor = null;
			alr.mesRecRain = null;
			alr.mesRecWind.copyData(dr);
			alr.mesRecTempIndoor = null;
			
			arrayAlerts.add(alr);
		}

	}
	
    @Override
	public void onStart() {
		super.onStart();
	}
	
    @Override
	public void onResume() {
		super.onResume();
		String dbgInfo = String.format("%s %s", "VirtualDevice Alerts ", sensorRec.sensorID); 
    	GlobalData.FALogScreenName(this, dbgInfo);
		statusBar.title.setText(R.string.SENSOR_16);
		
		// Shows the most recent lastseen among the outdoor, rain and wind sensors; the indoor
		// sensor is not checked. For example, outdoor 1000, rain 0 and wind 1500 give 1500. If
		// none is above 0, the value 0 is formatted.
		long newestDataTime = 0;
		
		if (devRecTempOutdoor != null) {
			if (devRecTempOutdoor.lastseen > 0) {
				newestDataTime = devRecTempOutdoor.lastseen;
			}
		}
		
		if (devRecRain != null) {
			if (devRecRain.lastseen > 0) {
				if ((devRecRain.lastseen >= newestDataTime) || (newestDataTime == 0)) {
					newestDataTime = devRecRain.lastseen;
				}
			}
		}
		
		if (devRecWind != null) {
			if (devRecWind.lastseen > 0) {
				if ((devRecWind.lastseen >= newestDataTime) || (newestDataTime == 0)) {
					newestDataTime = devRecWind.lastseen;
				}
			}
		}
		
		String timeString = GlobalData.RMgetTimeDateStringFromGlobalSettings(newestDataTime);
		
		// The ID shown belongs to the virtual device itself, not to any of the linked sensors.
		String lastSeenStr = String.format("%s\nID: %s", timeString, sensorDeviceRec.scannedAndUserData.sensorID);
		labelMoreInfo.setText(lastSeenStr);
		
		if (GlobalData.isSampleSensorID(sensorRec.sensorID)) {
			labelDescription.setText(GlobalData.getSampleSensorNameString(sensorRec.sensorID));
		}
		else {
			labelDescription.setText(sensorRec.sensorUserDescription);
		}
		
		eventAdapter.notifyDataSetChanged();
		dataReloaded = false;
		// After a return from background, the screen closes if the setting sends the user back to
		// the dashboard, and the flag stays set in that case. Otherwise the flag is cleared here.
		if (GlobalData.applicationWasInBackground == true) {
			if (GlobalData.setting_always_start_with_dashboard == true) {
				finish();
			}
			else {
				GlobalData.applicationWasInBackground = false;
			}
		}
	}
 
    @Override
    public void onDestroy() {
		// Cancelling stops the timer thread so that no more cyclicUpdateTimer posts are scheduled
		// after the activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
    }
	
	/**
	 * Turns the previously highlighted row white, unless it is the same view, and turns the
	 * pressed row yellow. The row is stored in the static selection, and the visible rows are
	 * redrawn.
	 */
	void ClickShow(View pressedView, int row) {
	    	RMDbgLog.i("RMINFO", "Windmeter Alerts: onItemClick selected: " + row);
			
			if (currentSelectedView != null) {
				// deselect the currently selected view when it differs from the pressed one
				if (currentSelectedView != pressedView) {
			        currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_WHITE));
					
				}
			}
			
			currentSelectedView = pressedView;
			currentSelectedView.setBackgroundColor(getResources().getColor(R.color.HK_COLOR_YELLOW));
			
	    	selectedRowVirtualDevice = row;
	    	tableAlerts.invalidateViews();
	}

    /**
     * Once the global settings update task has finished, it sets markerUpdateAlerts to 2. The
     * check for an existing 2 avoids rewriting a value that is already set.
     */
    void updateLoadingInfo() {
    	RMGlobalData globalData = ((RMGlobalData)getApplicationContext());

	    if (globalData.taskSensorUpdateSettings != null) {
    		if (globalData.taskSensorUpdateSettings.getStatus() == AsyncTask.Status.FINISHED) {
    			if (globalData.markerUpdateAlerts != 2) {
    				globalData.markerUpdateAlerts = 2;
    			}
    		}
	    }

    }
    
    void updateListView() {
    	RMDbgLog.i("RMINFO", "Alerts: updateListView ...");
    	tableAlerts.setAdapter(eventAdapter);
    }

    void buildDynamicGUIElements() {

    	RMDbgLog.i("RMINFO", "Alerts: buildDynamicGUIElements");
    	buildItemApdater();
    	updateListView();
    }
    
    /**
     * The row labels are "1" to "n", one per alert. The adapter gets these labels and this
     * activity, and the row count is taken from arrayAlerts as it is at this moment.
     */
    public void  buildItemApdater() {
    	final String[] countries = new  String[arrayAlerts.size()];
    	int rowCount = 0;
     
    	for (int i = 0; i < arrayAlerts.size(); i++) {
    		countries[rowCount++] =  Integer.toString(i+1);
    	}
     
    	eventAdapter  =  new  RMVirtualDeviceAlertsCell(this , R.layout.rm_virtualdevice_alerts_cell, countries, this);
    }
	
	/**
	 * Runs every 500 ms on the UI thread, but checks push messages only while the global state
	 * names this instance as the active view controller.
	 */
	void cyclicUpdateTimer() {
		RMGlobalData globalData = ((RMGlobalData)getApplicationContext());

		if (globalData.activeViewController == this) {
			globalData.verifyPushMessages(this);
		}
	}
    
    private String NSLocalizedString(int id) {
		return getResources().getString(id);    	
    }

	/**
	 * Returns -1 until ClickShow has recorded a row.
	 */
	public static int getselectedRow (){
		return selectedRowVirtualDevice;
	}

	/**
	 * Returns the alert at that row from the shared list, whichever sensor it came from. A row
	 * outside the list's bounds throws.
	 */
	public static RMVirtualDeviceMeasurementRecord getWindmeterMeasurementRecord(int row){
		return arrayAlerts.get(row);
	}

	public static ArrayList<String> getArrayUnitsStr () {
		return arrayUnitsStr;
	}

	public static ArrayList<String> getArrayImagesStr () { return arrayImagesStr; }

	public static RMGlobalData.ENUM_SENSOR_TYPE getSensorType() {
		return sensorType;
	}
}
