package com.milavia.mobilealerts1;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.TextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.milavia.mobilealerts1.Records.EventRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUniversalPostDownloadAndParseTask;
import com.milavia.mobilealerts1.helper.SerializeObject;
import java.util.ArrayList;
import java.util.Locale;

public class RMGlobalData extends Application
{
	public int markerDashboardLoaded = 0;	// set to 1 while the dashboard is loading

	public boolean setting_use_testserver = false;
	public boolean setting_use_https = true; 				// Control HTTP/HTTPS protocol to use here

	public String deviceids = "";			// This variable is not a cache for deviceids. It is used by loadDashboard during the cloning process.
	public boolean setting_demo_mode_active = false;

	// During the cloning process loadDashboard will be executed, but a new loading
	// of the dashboard from the database should not happen.
	public boolean cloningProcessStarted = false;

	public boolean loadingDashboardDone = false;

	public ArrayList<RMScannedSensorRecord> arrayScannedSensorIDs;	// contains all scanned sensors
	public ArrayList<RMSensorDeviceRecord> arrayDashBoard; 		// contains all dashboard sensors in an own list
	public RMUniversalPostDownloadAndParseTask taskDashBoard = null; // retrieves all the dashboard information

	public ArrayList<Integer> arrayEventIds = null;			// Messages - favorite IDs
	public ArrayList<EventRecord> arrayFavorites = null; 			// Messages - favorite events
	public boolean firstAppInstallation = true;			 		// Flag for first installation, the sample sensors are added once
	public boolean favoritesChanged = false;

	public String standardParameterString = ""; 					// Used by loadDashboard

	/**
	 * Returns the position of eventID in the stored ID list, or -1 if it is not there.
	 */
	public int getIsInStoredFavoritesIDs(int eventID)
	{
		for( int i = 0; i < arrayEventIds.size(); i++ )
		{
			// arrayEventIds holds Integer objects; comparing with an int unboxes the value, so
			// this compares numbers, not references.
			if( arrayEventIds.get(i) == eventID ) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Same search as above, but over the full event records in arrayFavorites.
	 */
	private int getIsInStoredFavorites(int eventID)
	{
		for( int i = 0; i < arrayFavorites.size(); i++ )
		{
			if( arrayFavorites.get(i).eventId == eventID )
				return i;
		}
		return -1;
	}

	/**
	 * In demo mode nothing is written, so changes to the demo dashboard are never persisted.
	 */
	public void storeSensorIDsInUserDefaults()
	{
		if( setting_demo_mode_active ) {
			RMDbgLog.i("RMINFO", "Demo mode: changes in dashboard not stored!");
			return;
		}

		// The scanned records are split into four parallel string lists, each written to its own
		// file in the same order.
		ArrayList<String> _arrayScannedSensorIDs = new ArrayList<String>();
		ArrayList<String> _arrayScannedSensorIDsDateStr = new ArrayList<String>();
		ArrayList<String> _arrayScannedSensorIDsMore = new ArrayList<String>();
		ArrayList<String> _arrayScannedSensorIDsUserDescription = new ArrayList<String>();
		String string_Json_Temp = "";

		// Go through the arrayScannedSensorIDs
		for (int i = 0; i < arrayScannedSensorIDs.size(); i++)
		{
			RMScannedSensorRecord record = arrayScannedSensorIDs.get(i);

			// Store the data in respective Array List
			_arrayScannedSensorIDs.add(record.sensorID);
			_arrayScannedSensorIDsDateStr.add(record.sensorDateStr);
			_arrayScannedSensorIDsMore.add(record.sensorMore);
			_arrayScannedSensorIDsUserDescription.add(record.sensorUserDescription);
		}// for

		Context context = getApplicationContext();

		// Persisting sensor IDs
		String string_Json = SerializeObject.objectToString(_arrayScannedSensorIDs);
		// An empty or null serialization writes an empty file, which the loader treats as "no
		// data".
		if (string_Json==null || string_Json.equalsIgnoreCase(""))
			SerializeObject.WriteSettings(context, "", "SensorRecords_IDs.dat");
		else
			SerializeObject.WriteSettings(context, string_Json, "SensorRecords_IDs.dat");

		// Persisting sensor IDs date string
		string_Json_Temp = SerializeObject.objectToString(_arrayScannedSensorIDsDateStr);
		if (string_Json_Temp==null || string_Json_Temp.equalsIgnoreCase(""))
			SerializeObject.WriteSettings(context, "", "SensorRecords_DateStrs.dat");
		else
			SerializeObject.WriteSettings(context, string_Json_Temp, "SensorRecords_DateStr.dat");

		// Persisting sensor IDs more
		string_Json_Temp = SerializeObject.objectToString(_arrayScannedSensorIDsMore);
		if (string_Json_Temp==null || string_Json_Temp.equalsIgnoreCase(""))
			SerializeObject.WriteSettings(context, "", "SensorRecords_More.dat");
		else
			SerializeObject.WriteSettings(context, string_Json_Temp, "SensorRecords_More.dat");

		// Persisting sensor IDs user description
		string_Json_Temp = SerializeObject.objectToString(_arrayScannedSensorIDsUserDescription);
		if (string_Json_Temp==null || string_Json_Temp.equalsIgnoreCase(""))
			SerializeObject.WriteSettings(context, "", "SensorRecords_UserDescription.dat");
		else
			SerializeObject.WriteSettings(context, string_Json_Temp, "SensorRecords_UserDescription.dat");

		RMDbgLog.i("Global data","Store Sensor IDs: " + arrayScannedSensorIDs.size());
	}// storeSensorIDsInUserDefaults
	/**
	 * Rebuilds arrayScannedSensorIDs from scratch and appends every accepted record to
	 * arrayDashBoard, which has to exist already. It returns false only if one of the lists is
	 * null.
	 */
	public boolean loadSensorIDsFromUserDefaults()
	{
		// Initiate and clean the array list
		ArrayList<String> _arrayScannedSensorIDs = new ArrayList<>();
		ArrayList<String> _arrayScannedSensorIDsDateStr = new ArrayList<>();
		ArrayList<String> _arrayScannedSensorIDsMore = new ArrayList<>();
		ArrayList<String> _arrayScannedSensorIDsUserDescription = new ArrayList<>();

		boolean returnValue = true;
		Context context = getApplicationContext();
		arrayScannedSensorIDs = new ArrayList<>();
		Object deserializedData = null;
		String string_Json;



		// Read all the 4 parameters which are persisted sensor data
		string_Json = SerializeObject.ReadSettings(context,"SensorRecords_IDs.dat");
		if (string_Json!=null && !string_Json.equalsIgnoreCase("")) // persisted data found
		{
			// Anything that does not deserialize to an ArrayList is ignored, and the empty list
			// from above is kept.
			deserializedData = SerializeObject.stringToObject(string_Json);
			if (deserializedData instanceof ArrayList<?>)
				_arrayScannedSensorIDs = (ArrayList<String>) deserializedData;
		}
		string_Json = SerializeObject.ReadSettings(context,"SensorRecords_DateStr.dat");
		if (string_Json!=null && !string_Json.equalsIgnoreCase("")) // persisted data found
		{
			deserializedData = SerializeObject.stringToObject(string_Json);
			if (deserializedData instanceof ArrayList<?>)
				_arrayScannedSensorIDsDateStr = (ArrayList<String>) deserializedData;
		}
		string_Json = SerializeObject.ReadSettings(context,"SensorRecords_More.dat");
		if (string_Json!=null && !string_Json.equalsIgnoreCase("")) // persisted data found
		{
			deserializedData = SerializeObject.stringToObject(string_Json);
			if (deserializedData instanceof ArrayList<?>)
				_arrayScannedSensorIDsMore = (ArrayList<String>) deserializedData;
		}
		string_Json = SerializeObject.ReadSettings(context,"SensorRecords_UserDescription.dat");
		if (string_Json!=null && !string_Json.equalsIgnoreCase("")) // persisted data found
		{
			deserializedData = SerializeObject.stringToObject(string_Json);
			if (deserializedData instanceof ArrayList<?>)
				_arrayScannedSensorIDsUserDescription = (ArrayList<String>) deserializedData;
		}

		if (_arrayScannedSensorIDs==null ||
				_arrayScannedSensorIDsDateStr==null ||
				_arrayScannedSensorIDsMore==null ||
				_arrayScannedSensorIDsUserDescription==null)
		{
			returnValue = false;
		}
		else	// all information read from persistence
		{
			// The four lists are parallel: entry i of each belongs to the same sensor. They must
			// be stored with the same length and order, because the date, extra and description
			// lists are read at every index of the ID list.
			for (int i = 0; i < _arrayScannedSensorIDs.size(); i++)
			{
				RMScannedSensorRecord record = new RMScannedSensorRecord();
				record.sensorID = _arrayScannedSensorIDs.get(i);
				record.sensorDateStr = _arrayScannedSensorIDsDateStr.get(i);
				record.sensorMore = _arrayScannedSensorIDsMore.get(i);
				record.sensorUserDescription = _arrayScannedSensorIDsUserDescription.get(i);
				RMDbgLog.i("RMINFO","Global: "+String.format("'%s' '%s' '%s' '%s'",record.sensorID, record.sensorDateStr , record.sensorMore, record.sensorUserDescription));
				// A record is kept only if its ID is not already in the list and is exactly 12
				// characters long, so duplicates and malformed IDs read from storage are dropped
				// from both the scanned list and the dashboard.
				if (isSensorIDsInList(record.sensorID) == false && record.sensorID.length() == 12)
				{
					arrayScannedSensorIDs.add(record);

					// Fill the dashboard list with read data from store
					RMSensorDeviceRecord deviceRecord = new RMSensorDeviceRecord();
					deviceRecord.deviceid = record.sensorID;
					deviceRecord.name = record.sensorUserDescription;
					deviceRecord.scannedAndUserData = record;
					arrayDashBoard.add(deviceRecord);
				}// if

			}// for

		}// else

		buildStandardParameterString();

		// On the first run the sample sensors are added, the list is saved, and the flag is
		// cleared so this happens once per loaded object.
		if( firstAppInstallation )
		{
			RMDbgLog.i("RMINFO", "Add demo sensors to dashboard");
			addSampleSensor("0B002FA7C3D3","Sample Wind Sensor");
			addSampleSensor("107EEEB46F02", "Sample Contact Sensor");
			addSampleSensor("090005AC99E2", "Sample Sensor Hannover");
			addSampleSensor("08004EA0B619", "Sample Rain Sensor");
			addSampleSensor("0301548CBC4A", "Sample Sensor Berlin");
			addSampleSensor("FF0000000001", "Sample Weather Station");
			addSampleSensor("1200099803A1", "Sample Sensor Humidity Guard");
			storeSensorIDsInUserDefaults();
			firstAppInstallation = false;
		}
		RMDbgLog.i("RMINFO", "Global: Loaded Sensor IDs: " + arrayScannedSensorIDs.size());
		return returnValue;
	}

	// Fills the scanned sensor list with the fixed demo sensors
	public boolean loadSensorIDsForDemoMode()
	{
		RMDbgLog.i("RMINFO", "Add demo sensors for demo mode to dashboard");
		arrayScannedSensorIDs = new ArrayList<>();
		addSampleSensor("FF0000000009", "Demo ID FF");
		addSampleSensor("120AE93FDA36", "Demo ID 12");
		addSampleSensor("1100C9DBFA48", "Demo ID 11");
		addSampleSensor("10014613A917", "Demo ID 10");
		addSampleSensor("0F16050300C6", "Demo ID 0F");
		addSampleSensor("0E000A15D1FF", "Sample ID 0E");
		addSampleSensor("0B21A22EF27D", "Demo ID 0B");
		addSampleSensor("0A112233000B", "Demo ID 0A");
		addSampleSensor("0900B8046A0E", "Demo ID 09");
		addSampleSensor("080009B2A4B0", "Demo ID 08");
		addSampleSensor("0706D3E17D33", "Demo ID 07");
		addSampleSensor("0602622F1140", "Demo ID 06");
		addSampleSensor("050893269DE8", "Demo ID 05");
		addSampleSensor("043E5B985F00", "Demo ID 04");
		addSampleSensor("0333C94B9BF7", "Demo ID 03");
		addSampleSensor("024AF224A292", "Demo ID 02");
		addSampleSensor("010000083E2D", "Demo ID 01");
		RMDbgLog.i("RMINFO", "Loaded Sensor IDs: " + arrayScannedSensorIDs.size());
		return true;
	}

	/**
	 * Any exception during the search is logged to Crashlytics and reported as "not found".
	 */
	public boolean isSensorIDsInList( String sensorID )
	{
		boolean found = false;
		try {
			for( RMScannedSensorRecord scannedRecord : arrayScannedSensorIDs )
			{
				if( scannedRecord.sensorID.equals( sensorID ) )
				{
					found = true;
					break;
				}
			}
		}catch (Exception exception)
		{
			FirebaseCrashlytics.getInstance().log("RMGlobalData isSensorIDsInList()");
		}
		return found;
	}

	// Return index if found, else return negative value
	public int getSensorIDIndexInList(String sensorID)
	{
		// go through the device records and find if was already added
		int index = 0;
		for( RMScannedSensorRecord scannedRecord : arrayScannedSensorIDs ) {
			if (scannedRecord.sensorID.equals(sensorID)) {
				return index;
			} else
				index++;
		}
		return -1;
	}

	public void storeFavoritesInUserDefaults()
	{
		String userDefaultsStr = "";
		for( int i = 0; i < arrayEventIds.size(); i++ )
		{
			userDefaultsStr += String.valueOf(arrayEventIds.get(i)) + " ";
		}

		defaultsWrite(userDefaultsStr, "setting_CIFavorites");
	}

	boolean loadFavoritesFromUserDefaults()
	{
		// Favorites are stored as IDs separated by spaces, with a trailing space, e.g. [5, 12]
		// becomes "5 12 ". String.split drops the trailing empty string, so this reads back as
		// ["5", "12"].
		String userDefaultsStr = defaultsRead( "setting_CIFavorites");
		RMDbgLog.i("RMINFO", "Global: loadFavoritesFromUserDefaults IDs: " + userDefaultsStr );

		// The ID list is replaced on every load. An empty stored string leaves it empty and
		// returns false.
		arrayEventIds = new ArrayList<Integer>();

		if( userDefaultsStr.length() > 0 )
		{
			String[] arr = userDefaultsStr.split(" ");
			int number;
			for( int i = 0; i < arr.length; i++ )
			{
				number = Integer.parseInt(arr[i]);
				arrayEventIds.add(number);
			}
		}
		if( arrayEventIds.size() > 0 )
			return true;
		else
			return false;
	}

	/**
	 * A favorite is matched by eventId only. The list gets its own EventRecord filled by copyData,
	 * not the caller's object.
	 */
	public void addToFavorites(EventRecord eventRecord, boolean storeFavoritesTrue )
	{
		int favoriteCount = 0;
		EventRecord recordTemp;
		{
			for (int i = 0; i < arrayFavorites.size(); i++)
			{
				recordTemp = arrayFavorites.get(i);
				if (recordTemp.eventId == eventRecord.eventId) {
					favoriteCount++;
				}// if
			}// for
		}

		if( favoriteCount==0 )
		{
			EventRecord event = createEmptyEvent();
			event.copyData( eventRecord );
			RMDbgLog.i("RMINFO", "Global: addToFavorites, Add to list favorite ID = " + event.eventId );
			arrayFavorites.add(event);

			// Check also in the extra favorite ID list
			if( getIsInStoredFavoritesIDs(event.eventId) == -1 )
				arrayEventIds.add(event.eventId);

			if( storeFavoritesTrue )
				storeFavoritesInUserDefaults();
		}
	}

	/**
	 * Removal is driven by the ID list. If the ID is not there, the event list is left unchanged
	 * even if it contains a matching event.
	 */
	public boolean removeFromFavorites(int eventId,  boolean storeFavoritesTrue)
	{
		boolean bReturn = false;
		int i = 0;
		int foundIndex= getIsInStoredFavoritesIDs(eventId);
		if( foundIndex < 0 )
			RMDbgLog.i("RMINFO", "Global: removeFromFavorites Unkown id");

		if( foundIndex < arrayEventIds.size() && foundIndex >= 0 )
		{
			favoritesChanged = true;
			RMDbgLog.i("RMINFO", "Global: removeFromFavorites, Remove from event id list '" + eventId + "' at index " + foundIndex );
			arrayEventIds.remove(foundIndex);

			i = getIsInStoredFavorites(eventId);
			if( i < arrayFavorites.size() && i >= 0 )
			{
				RMDbgLog.i("RMINFO", "Global: removeFromFavorites, Remove from favorites list '" + eventId + "' at index " + i);
				arrayFavorites.remove(i);
			}

			if( storeFavoritesTrue )
				storeFavoritesInUserDefaults();
			bReturn = true;
		}

		// Both lists are expected to have the same length after every change; a difference is only
		// logged.
		if( arrayFavorites.size() != arrayEventIds.size() )
		{
			String msg = "Fatal error: Favorite IDs != Favorites events !!";
			RMDbgLog.e("removeFromFavorites", msg);
		}

		return bReturn;
	}

	////////////////////////////////////////////////////////////////////////
	private EventRecord createEmptyEvent()
	{
		EventRecord event = new EventRecord();
		return event;
	}

	/**
	 * These flags are static, so all users of the class share one connection state. They are only
	 * refreshed by updateConnectedFlags.
	 */
	public static boolean wifiConnected = false;
	public static boolean mobileConnected = false;
	public void updateConnectedFlags() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo != null && activeInfo.isConnected()) {
			// Only an active, connected network sets a flag; any other network type leaves both
			// flags false.
			wifiConnected = activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
			mobileConnected = activeInfo.getType() == ConnectivityManager.TYPE_MOBILE;
		} else {
			wifiConnected = false;
			mobileConnected = false;
		}

	}

	public boolean loadDashboard( boolean considerConnection, TextView textView, Handler handler, Context context )
	{
		if (considerConnection) {
			updateConnectedFlags();
		}

		// The connection is only checked when considerConnection is true; otherwise the request is
		// sent even without a network.
		if( !wifiConnected && !mobileConnected && considerConnection)
		{
			//Update the error message at very first place
			String message = "";
			if( considerConnection )
				showErrorPage( true, message, context );
			return false; // do nothing
		}

		// Check if already loaded
		if( markerDashboardLoaded == 1 )
			return false;

		textView.setText("Dashboard connecting to server...");

		RMDbgLog.i("RMINFO", "GlobalData loadDashboard "+ context.getClass().getName() );

		// appState is this same Application instance, obtained through the application context.
		RMGlobalData appState = (RMGlobalData) getApplicationContext();
		appState.loadingDashboardDone = false;
		markerDashboardLoaded = 1;
		taskDashBoard = new RMUniversalPostDownloadAndParseTask(textView, considerConnection, getBaseContext(), "RMDashBoard.xml",3,handler );

		buildStandardParameterString();

		String URL="";
		if( setting_use_testserver == true  )
		{
			if( setting_use_https )
				URL = "https://test.sensorcloud.example/api/v1/dashboard";
			else
				URL = "http://test.sensorcloud.example:8080/api/v1/dashboard";
		}
		else
		{
			if( setting_use_https )
				URL = "https://www.sensorcloud.example/api/v1/dashboard";
			else
				URL = "http://www.sensorcloud.example:8080/api/v1/dashboard";
		}

		int countOfUnknownSensors = 0;

		// This string may NOT be empty! If it is not necessary for the service, it should be filled in with reasonable values.
		// Otherwise inputs may get mixed up in sequence !
		String postParameters=standardParameterString+"&deviceids=";

		String 		measurementfroms;		// measurementfroms Line ale Werte übergeben werden oder leer sein.
		String 		measurementcounts; 		// Optional teilweise mit Werten, teilweise leer, aber gleiche Anzahl und Reihenfolge wie measurementfroms.
		measurementfroms="&measurementfroms=";
		measurementcounts="&measurementcounts=";

		// During cloning only the cloned device IDs are requested
		if( appState.cloningProcessStarted )
		{
			// In cloning mode only the prepared ID string is sent; the measurementfroms and
			// measurementcounts fields stay empty, since the loop that fills them is skipped.
			postParameters=postParameters+appState.deviceids;
		}
		else
		{
			for( RMScannedSensorRecord scannedRecord: appState.arrayScannedSensorIDs )
			{
				// Each sensor that is not skipped adds exactly one entry to measurementfroms and
				// one to measurementcounts, so both lists keep the order of the IDs. Virtual FF
				// devices add nothing to any of the three lists.
				ENUM_SENSOR_TYPE deviceSuffix = deviceGetTypeByIDString(scannedRecord.sensorID);
				// Filter FF only virtual device
				if( deviceSuffix == ENUM_SENSOR_TYPE.SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE )
					continue;

				// On the test server every ID is sent. On the production server, IDs whose type is
				// SENSOR_ID_00_UNKOWN are only counted, not sent.
				if( setting_use_testserver )
				{
					postParameters += String.format("%s,", scannedRecord.sensorID );
				}
				else
				{
					if(	deviceGetTypeByIDString( scannedRecord.sensorID ) == ENUM_SENSOR_TYPE.SENSOR_ID_00_UNKOWN )
						countOfUnknownSensors ++;
					else
					postParameters += String.format("%s,", scannedRecord.sensorID );
				}

				long currentTimeUTCInSecondsGraph = System.currentTimeMillis()/1000;
				// 24*60*60 = 86400 seconds, so with a current time of 1700000000 the requested
				// start is 1699913600, i.e. the last day of readings with count 0.
				currentTimeUTCInSecondsGraph -= 24*60*60; // 24 hours back

				switch ( deviceSuffix)
				{
					case SENSOR_ID_0E_TYPE_T_H:     // X,T,H   - X,10:30:45 PM,23.1,56
						measurementfroms += String.format( Locale.ENGLISH, "%d,", currentTimeUTCInSecondsGraph);
						measurementcounts += "0,";
					break;

					case SENSOR_ID_0F_TYPE_T_TP:     // X, T, T/P
						measurementfroms += String.format( Locale.ENGLISH, "%d,", currentTimeUTCInSecondsGraph);
						measurementcounts += "0,";
						break;

					case SENSOR_ID_07_TYPE_T_H_T_H:
						measurementfroms += String.format( Locale.ENGLISH, "%d,", currentTimeUTCInSecondsGraph );
						measurementcounts += "0,";
						break;

					case SENSOR_ID_18_TYPE_P_T_H:
						measurementfroms += String.format( Locale.ENGLISH, "%d,", currentTimeUTCInSecondsGraph );
						measurementcounts += "0,";
						break;

					case SENSOR_ID_03_TYPE_T_H:
						// if Weather Station, then measure since currentTimeUTCInSecondsGraph
						// else measure last 50 measurements
						if( isPartOfExistingWeatherStation(scannedRecord.sensorID) )
						{
							measurementfroms += String.format(Locale.ENGLISH, "%d,", currentTimeUTCInSecondsGraph);
							measurementcounts += "0,";

						}
						else	// no existing weather station
						{
							// A type-03 sensor that is not part of a weather station gets start 0
							// and count 50 instead of a time window.
							measurementfroms += "0,";
							measurementcounts += "50,";
						}
						break;

					default:
						// Other types add an empty entry so that later entries stay aligned with
						// their device IDs.
						measurementfroms += ",";
						measurementcounts += ",";
						break;
				}// switch
			}// for

			RMDbgLog.i("RMINFO", "Device-IDs dashboard:   " + (long )arrayScannedSensorIDs.size() );
			RMDbgLog.i("RMINFO", "Device-IDs unsupported: " + (long )countOfUnknownSensors );
		}

		// measurementfroms and measurementcounts must be checked for a trailing character ',' and have it removed
		// It should be deleted since one character is one byte for the https message
		if( measurementfroms.length() > 0 )
		{
			String tailChar = measurementfroms.substring(measurementfroms.length()-1, measurementfroms.length());
			if( tailChar.equals(",") )
			{
				measurementfroms = measurementfroms.substring(0,measurementfroms.length()-1);
			}
		}
		if( measurementcounts.length() > 0 )
		{
			String tailChar = measurementcounts.substring(measurementcounts.length()-1, measurementcounts.length());
			if( tailChar.equals(",")  )
			{
				measurementcounts = measurementcounts.substring(0,measurementcounts.length()-1);
			}

		}

		postParameters += measurementfroms;		// measurementfroms
		postParameters += measurementcounts;

			String postURL = URL;

		taskDashBoard.execute(postURL, postParameters);

		return true;
	}


}
