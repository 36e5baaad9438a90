package com.milavia.mobilealerts1.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMHumdityMonitorMeasurementRecordBuilder;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecordBuilder;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecordBuilder;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecordBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;

/**
 * Background task that fetches a sensor's measurement history, either by merging the cached
 * records with dashboard records or by posting a request to the server. Results go to msgHandler
 * as messages with "result", "sensorID" and, for data, "data" and "moreDataAvailable". If noError
 * is still false when the task ends, onPostExecute reports the result string as an error.
 */
public class RMHistoryDownloaderPost extends AsyncTask<String, String, String>
{
	ArrayList <?> fileData;
	private ArrayList 			  dashboardData;
	public ArrayList arrayOldMesRec;

    private long oldestMeasurementTime;
    private long newestMeasurementTime;
	
	private Context cContext;
	private TextView debugTextView;
	private Handler  msgHandler=null;
		
	private String postData;
	private String strSensorID;
	private String urlPath;
	private String fileName="";
	public long deleteDataOlderUTC; 
	private boolean noError=false;
	
	private boolean loadFromServer;
	private boolean moreDataAvailable;
	private boolean loadfromFile;
	private boolean mergeData;
	private boolean storeData;
	
	int MIN_NEW_DATASETS_FOR_STORING=20;

    RMGlobalData GlobalData;
    public RMGlobalData.ENUM_SENSOR_TYPE sensorType;
	
	public RMHistoryDownloaderPost (TextView debugTextView,
                                    Context cContext,
                                    Handler msgHandler,
                                    String postData,
                                    String strSensorID,
                                    long oldestMeasurementTime,
                                    long newestMeasurementTime,
                                    ArrayList <?> fileData,
                                    ArrayList <?> dashboardData,
                                    boolean loadfromFile,
                                    boolean mergeData,
                                    boolean storeData,
                                    long deleteDataOlderUTC)
	{
		this.debugTextView=debugTextView;
		this.cContext=cContext;
		this.msgHandler=msgHandler;
		this.postData=postData;
		this.strSensorID=strSensorID;
		this.oldestMeasurementTime=oldestMeasurementTime;
		this.newestMeasurementTime=newestMeasurementTime;
		this.loadfromFile=loadfromFile;
		this.fileData=fileData;
		this.dashboardData=dashboardData;
		this.mergeData=mergeData;
		this.storeData=storeData;	
		this.loadFromServer=true;
		this.deleteDataOlderUTC=deleteDataOlderUTC;
		this.moreDataAvailable=false;
		
		// Handle a reference to the RMGlobalData object
		this.GlobalData=(RMGlobalData)cContext.getApplicationContext();

		// Get the device type
		sensorType= this.GlobalData.deviceGetTypeByIDString(strSensorID);
	} 

	
	/**
	 * Sends a text-only message. Nothing is sent when sMessage is empty or when no handler was
	 * supplied.
	 */
	private void threadMsg(String sResult, String sMessage) {
		 if (!sMessage.equals(null) && !sMessage.equals("")) {
			 Handler Hand = msgHandler;
			 if (Hand != null) {
				Message msg = Hand.obtainMessage();
				Bundle b = new Bundle();
				String tmp_result = sResult;
				b.putString("result", tmp_result);
				b.putString("message", sMessage);
				b.putString("sensorID", this.strSensorID);
				msg.setData(b);
				Hand.sendMessage(msg);
			 }
		}
	}

	/**
	 * Sends the record list as a Serializable. The moreDataAvailable value is taken at send time,
	 * so the 14-day window flag must be set before this is called.
	 */
	private void threadMsgWithData(String sResult, ArrayList <?> mesRec)
	{
		if (!sResult.equals(null) && !sResult.equals("")) {
			Handler Hand = msgHandler;
			if (Hand != null) {
				Message msg = Hand.obtainMessage();
				Bundle b = new Bundle();
				String tmp_result = sResult;
				b.putString("result", tmp_result);
				b.putString("sensorID", this.strSensorID);
				b.putSerializable("data", mesRec);
				b.putBoolean("moreDataAvailable", this.moreDataAvailable);
				msg.setData(b);
				Hand.sendMessage(msg);
			}
		}
	}
	
  
    /** The system calls this to perform work in a worker thread and
      * delivers it the parameters given to AsyncTask.execute() */
    protected String doInBackground(String... sResults) 
    {
    	// Our result value      	
		String result="done";
		// Result value returned if nothing could be downloaded
		String errorResult="error";
    	byte [] data = null;
    	String s;

   		try {

			// Create the array for the old measurement data
			arrayOldMesRec = new ArrayList();
			
			// With loadfromFile the request is built here from the cached records. Otherwise the
			// caller's postData is posted verbatim.
			if (loadfromFile) 
			{
				// Load the old measurements from the application cache file
				// if this is necessary

				boolean fileReadOK=true;		
								
				// Load measurements from application cache only if necessary
				if ( fileData == null) 
					{
						fileReadOK = loadMeasurementsFromApplicationCache(strSensorID);
						if (fileReadOK)
							{
								// This is the list filled by loadMeasurementsFromApplicationCache.
								// After a failed read it may hold whatever was read before the
								// failure.
								arrayOldMesRec=arrayMesRecLoadedFromCache;
							}	
					}
				else
				{
					if (fileData.size() == 0)
					{
						fileReadOK = loadMeasurementsFromApplicationCache(strSensorID);
						if (fileReadOK)
						{
							arrayOldMesRec=arrayMesRecLoadedFromCache;
						}	
					}
					else
					{
						arrayOldMesRec=fileData;						
					}
				}

				// The per-type merge runs only when there is at least one old record. An empty
				// cache goes straight to the server download with the caller's time range.
				if  ((fileReadOK) && (arrayOldMesRec.size() > 0)) 
				{
					switch (this.sensorType) {
                        case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH: {
                            long newestMeasurementDataTimestampDashboardHumdity=0;

                            ArrayList<RMHumidityMonitorMeasurementRecord> arrayNewRec = new ArrayList<RMHumidityMonitorMeasurementRecord>();

                            // Get the timestamp of the latest measurement data from the dashboard
                            if (dashboardData != null) {

                                arrayNewRec = new ArrayList(dashboardData);
                                Collections.sort(arrayNewRec, RMHumidityMonitorMeasurementRecord.Comparators.RISING);

                                if (arrayNewRec.size() > 0) {
                                    // get the timestamp of the oldest measurement data record from the dashboard
                                    RMHumidityMonitorMeasurementRecord oldestMesRecHum = arrayNewRec.get(0);
                                    newestMeasurementDataTimestampDashboardHumdity = oldestMesRecHum.ts;
                                }
                            }

                            // there are some measurement data records
                            // Get the timestamp of the last measurement data record from the application cache file
                            RMHumidityMonitorMeasurementRecord newestMesRecHum = (RMHumidityMonitorMeasurementRecord) arrayOldMesRec.get(arrayOldMesRec.size() - 1);
                            // The request start becomes the timestamp of the last cached record.
                            // This assumes the cached list is in ascending time order.
                            oldestMeasurementTime = newestMesRecHum.ts;

                            // see, if we have to load more data from server
                            if ((newestMeasurementDataTimestampDashboardHumdity <= newestMesRecHum.ts) && (0 > newestMesRecHum.ts) && (newestMesRecHum.ts > 0) && (newestMeasurementDataTimestampDashboardHumdity != newestMesRecHum.ts)) {
                                // Clearing loadFromServer skips the download below. doInBackground
                                // then returns "done" even though data stays null.
                                this.loadFromServer = false;

                                // Create the record for the data interpreting
                                RMHumidityMonitorMeasurementRecord rHumMesRecInterpret = new RMHumidityMonitorMeasurementRecord();
                                // The humidity and temperature branches pass (dashboard, old) to
                                // handleLoadedDataMeasurements. The rain branch passes (old,
                                // dashboard), so the argument order differs between types.
                                ArrayList<RMHumidityMonitorMeasurementRecord> newData = rHumMesRecInterpret.handleLoadedDataMeasurements(arrayNewRec, this.arrayOldMesRec);

                                // Remove measurement data older than deleteDataOlderUTC
                                if (this.deleteDataOlderUTC != 0) {
                                    newData = new RMHumidityMonitorMeasurementRecord().removeMeasurementDataOlderUTC(this.deleteDataOlderUTC, newData);
                                }

                                // Send the measurements to the caller
                                this.threadMsgWithData("done", newData);

                                this.noError = true;

                                // if the number of measurements increases more than 20 datasets we store the measurements
                                // in the application cache
                                // if we filter out old measurement data we store the data in the application cache always
                                long newDatasetsAdded = newData.size() - this.arrayOldMesRec.size();
                                // When pruning is active, the file is always rewritten so that
                                // removed records also disappear from the cache. Without pruning,
                                // only more than MIN_NEW_DATASETS_FOR_STORING (20) new records
                                // trigger a write.
                                if ((this.storeData == true) && ((newDatasetsAdded > MIN_NEW_DATASETS_FOR_STORING) || (this.deleteDataOlderUTC != 0))) {
                                    // Store the measurement data in the application cache
                                    this.storeMeasurementsInApplicationCache(this.strSensorID, newData);
                                }
                            }
                            break;
                        }
                        case SENSOR_ID_0B_TYPE_D_V_V: {

                            long newestMeasurementDataTimestampDashboard=0;

                            ArrayList<RMWindmeterMeasurementRecord> arrayNewRec = new ArrayList<RMWindmeterMeasurementRecord>();

                            // Get the timestamp of the latest measurement data from the dashboard
                            if (dashboardData  != null) {

                                arrayNewRec = new ArrayList(dashboardData);
                                Collections.sort(arrayNewRec, RMWindmeterMeasurementRecord.Comparators.RISING);

                                if (arrayNewRec.size() > 0) {
                                    // get the timestamp of the oldest measurement data record from the dashboard
                                    RMWindmeterMeasurementRecord oldestMesRecWind = arrayNewRec.get(0);
                                    newestMeasurementDataTimestampDashboard = oldestMesRecWind.ts.intValue();
                                    RMDbgLog.i("RMINFO",String.format("RMHistoryDownloaderPost: Wind oldest dashboard measurement: %s",
                                            this.GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(oldestMesRecWind.ts.intValue())));

                                    RMWindmeterMeasurementRecord lateestMesRecWind = arrayNewRec.get(arrayNewRec.size() - 1);
                                    newestMeasurementDataTimestampDashboard = oldestMesRecWind.ts.intValue();
                                    RMDbgLog.i("RMINFO",String.format("RMHistoryDownloaderPost: Wind newest dashboard measurement: %s",
                                            this.GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(lateestMesRecWind.ts.intValue())));
                                }
                            }

                            // there are some measurement data records
                            // Get the timestamp of the last measurement data record from the application cache file
                            RMWindmeterMeasurementRecord newestMesRecWind = (RMWindmeterMeasurementRecord) arrayOldMesRec.get(arrayOldMesRec.size() -1 );
                            // The wind timestamp goes through intValue(), so it is truncated to 32
                            // bits before widening back to long.
                            oldestMeasurementTime = newestMesRecWind.ts.intValue();

                            // see, if we have to load more data from server
                            if ((newestMeasurementDataTimestampDashboard <= (long) newestMesRecWind.ts.intValue()) && (0 > (long) newestMesRecWind.ts.intValue()) &&
                                (newestMesRecWind.ts.intValue() > 0) && (newestMeasurementDataTimestampDashboard != newestMesRecWind.ts.intValue())) {
                                RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: merge data");
                                this.loadFromServer = false;

                                // Create the record for the data interpreting
                                RMWindmeterMeasurementRecord rWindMesRecInterpret = new RMWindmeterMeasurementRecord();
                                // The wind merge uses mergeMeasurementData(old, new) instead of
                                // handleLoadedDataMeasurements.
                                ArrayList<RMWindmeterMeasurementRecord> newData = rWindMesRecInterpret.mergeMeasurementData(this.arrayOldMesRec, arrayNewRec);

                                // Send the measurements to the caller
                                this.threadMsgWithData("done", newData);

                                this.noError = true;

                                // if the number of measurements increases more than 20 datasets we store the measurements
                                // in the application cache
                                long newDatasetsAdded = newData.size() - this.arrayOldMesRec.size();
                                if ((this.storeData == true) && (newDatasetsAdded > this.MIN_NEW_DATASETS_FOR_STORING)) {
                                    // Store the measurement data in the application cache
                                    this.storeMeasurementsInApplicationCache(this.strSensorID, newData);
                                }
                            }
                            break;
                        }

                            case SENSOR_ID_08_TYPE_RAIN: {

                                // Rain keeps both dashboard bounds. Its merge condition also
                                // compares the oldest dashboard timestamp against the newest
                                // cached one.
                                long newestMeasurementDataTimestampDashboardRain=0;
                                long oldestMeasurementDataTimestampDashboardRain=0;

                                ArrayList<RMRainSensorMeasurementRecord> arrayNewRec = new ArrayList<RMRainSensorMeasurementRecord>();

                                // Get the timestamp of the latest measurement data from the dashboard
                                if (dashboardData  != null) {

                                    arrayNewRec = new ArrayList(dashboardData);
                                    Collections.sort(arrayNewRec, RMRainSensorMeasurementRecord.Comparators.RISING);

                                    if (arrayNewRec.size() > 0) {
                                        // get the timestamp of the oldest measurement data record from the dashboard
                                        RMRainSensorMeasurementRecord oldestMesRecRain = (RMRainSensorMeasurementRecord)arrayNewRec.get(0);
                                        oldestMeasurementDataTimestampDashboardRain = oldestMesRecRain.ts;
                                        RMDbgLog.i("RMINFO",String.format("RMHistoryDownloaderPost: Rain oldest dashboard measurement: %s",
                                                this.GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(oldestMesRecRain.ts)));


                                        RMRainSensorMeasurementRecord newestMesRecRain = (RMRainSensorMeasurementRecord)arrayNewRec.get(arrayNewRec.size() - 1 );
                                        newestMeasurementDataTimestampDashboardRain = oldestMesRecRain.ts;
                                        RMDbgLog.i("RMINFO",String.format("RMHistoryDownloaderPost: Rain newest dashboard measurement: %s",
                                                this.GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(newestMesRecRain.ts)));

                                    }
                                }

                                // there are some measurement data records
                                // Get the timestamp of the last measurement data record from the application cache file
                                RMRainSensorMeasurementRecord newestMesRecRain = (RMRainSensorMeasurementRecord)arrayOldMesRec.get(arrayOldMesRec.size() -1 );
                                oldestMeasurementTime = newestMesRecRain.ts;

                                // see, if we have to load more data from server
                                if ((newestMeasurementDataTimestampDashboardRain <= newestMesRecRain.ts) &&
                                    (oldestMeasurementDataTimestampDashboardRain > newestMesRecRain.ts) &&
                                    (newestMesRecRain.ts > 0) &&
                                    (newestMeasurementDataTimestampDashboardRain != newestMesRecRain.ts )) {

                                    RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: merge data");
                                    this.loadFromServer = false;

                                    // Create the record for the data interpreting
                                    RMRainSensorMeasurementRecord rRainMesRecInterpret = new RMRainSensorMeasurementRecord();
                                    ArrayList<RMRainSensorMeasurementRecord> newData = rRainMesRecInterpret.handleLoadedDataMeasurements(this.arrayOldMesRec, arrayNewRec);

                                    // Send the measurements to the caller
                                    this.threadMsgWithData("done", newData);

                                    this.noError = true;

                                    // if the number of measurements increases more than 20 datasets we store the measurements
                                    // in the application cache
                                    long newDatasetsAdded = newData.size() - this.arrayOldMesRec.size();
                                    if ((this.storeData == true) && (newDatasetsAdded > this.MIN_NEW_DATASETS_FOR_STORING)) {
                                        // Store the measurement data in the application cache
                                        this.storeMeasurementsInApplicationCache(this.strSensorID, newData);
                                    }
                                }
                                break;
                            }

						default: {

                            long newestMeasurementDataTimestampDashboardTempHum=0;

                            ArrayList<RMMeasurementRecord> arrayNewRec = new ArrayList<RMMeasurementRecord>();

                            // Get the timestamp of the latest measurement data from the dashboard
                            if (dashboardData  != null) {

                                arrayNewRec = new ArrayList(dashboardData);
                                Collections.sort(arrayNewRec, RMMeasurementRecord.Comparators.RISING);

                                if (arrayNewRec.size() > 0) {
                                    // get the timestamp of the oldest measurement data record from the dashboard
                                    RMMeasurementRecord oldestMesRecTempHum = arrayNewRec.get(0);
                                    newestMeasurementDataTimestampDashboardTempHum = oldestMesRecTempHum.ts.intValue();
                                }
                            }

                            // there are some measurement data records
                            // Get the timestamp of the last measurement data record from the application cache file
                            RMMeasurementRecord newestMesRecTmpHum = (RMMeasurementRecord)arrayOldMesRec.get(arrayOldMesRec.size() -1 );
                            oldestMeasurementTime = newestMesRecTmpHum.ts.intValue();

                            // see, if we have to load more data from server
                            if ((newestMeasurementDataTimestampDashboardTempHum <= newestMesRecTmpHum.ts.intValue()) &&
                                (0 > newestMesRecTmpHum.ts.intValue()) &&
                                (newestMesRecTmpHum.ts.intValue() > 0) &&
                                (newestMeasurementDataTimestampDashboardTempHum != newestMesRecTmpHum.ts.intValue() )) {
                                this.loadFromServer = false;

                                // Create the record for the data interpreting
                                RMMeasurementRecord rTmpHumMesRecInterpret = new RMMeasurementRecord();
                                ArrayList<RMMeasurementRecord> newData = rTmpHumMesRecInterpret.handleLoadedDataMeasurements(arrayNewRec, this.arrayOldMesRec);

                                // Send the measurements to the caller
                                this.threadMsgWithData("done", newData);

                                this.noError=true;

                                // if the number of measurements increases more than 20 datasets we store the measurements
                                // in the application cache
                                long newDatasetsAdded = newData.size() - this.arrayOldMesRec.size();
                                if ((this.storeData == true) && (newDatasetsAdded > MIN_NEW_DATASETS_FOR_STORING)) {
                                    // Store the measurement data in the application cache
                                    this.storeMeasurementsInApplicationCache(this.strSensorID, newData);
                                }
                            }
                            break;
                        }
                    }
                }
			
				// This is reached when no merge path was taken, including an empty or unreadable
				// cache.
				if (this.loadFromServer)
				{
					RMDbgLog.i("RMINFO", String.format("RMHistoryDownloaderPost: %s download from server", this.strSensorID));

	                RMMeasurementRecord rMesRec = new RMMeasurementRecord();

					// Do not request measurement data older than deleteDataOlderUTC
					if ((this.deleteDataOlderUTC != 0) && (this.oldestMeasurementTime < this.deleteDataOlderUTC)) {
						this.oldestMeasurementTime = this.deleteDataOlderUTC;
					}

					// Adjust the dateFrom and dateTo for devices 03, 0E and 0B. They are bound to 14 days per request
					long dateToSaved=0;
					// 2*604800 s = 1,209,600 s = 14 days. For example, a start 30 days ago gives
					// dateTo = start + 14 days, which is still before now, so moreDataAvailable is
					// set and the caller can request the next window.
					if ((this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) || (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H) || (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V))
					{
						long currentTimeUTC_sec=System.currentTimeMillis() /1000L;
						if ((currentTimeUTC_sec - this.oldestMeasurementTime) > 2*604800) // more than 2 weeks
						{
							// If the caller's newest known time is later than the start, the
							// window begins there. This avoids fetching data the caller already
							// has.
							if (this.oldestMeasurementTime < this.newestMeasurementTime)
							{
								this.oldestMeasurementTime=this.newestMeasurementTime;
							}
							// We download 14 days only and tell the caller
							// if more measurement data are available
							dateToSaved=this.oldestMeasurementTime + 2*604800;
							// When the 14-day end reaches the present, no further window is
							// announced.
							if (dateToSaved < currentTimeUTC_sec)
						    {
							  this.moreDataAvailable=true;
						    }
						}
					}

					// Build the post parameter string
					String postDataString=rMesRec.getPostURlForHistoryDownload(this.oldestMeasurementTime,dateToSaved,this.strSensorID);
					publishProgress("Connecting server ...");
				   	
			    	try {
				    	data = startDownload (postDataString);
			    	} 
		    		catch (IOException e) 
		    		{
		    			RMDbgLog.e("RMINFO","RMHistoryDownloaderPost doInBackground Exception: "+e.toString());

		    			// The error is kept but not thrown. data stays null and the null check
		    			// below returns errorResult.
		    			errorResult="RMHistoryDownloaderPost Error: "+e.toString();
		    		}	
				}
			}
			else
			{
				// Download with the post data given by the caller
				this.loadFromServer=true;
				publishProgress("Connecting server ...");

				try {
					data = startDownload (postData);
				}
				catch (IOException e)
				{
					RMDbgLog.e("RMINFO","doInBackground Exception: "+e.toString());

					errorResult="Error parser: "+e.toString();
				}
			}

			// A missing response is an error only when a download was attempted. A cache merge has
			// already sent its data and ends with "done".
			if ((data == null) && this.loadFromServer) {
				return errorResult;
			}
			
			if (data != null) {
				// Loading was successful
			    // Convert data bytes to a string
				s = new String(data, "UTF-8");
				int length = s.length();
				RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: length: "+length);
				
				// Inform the user about the loaded bytes
				publishProgress("Loaded: "+length+" Bytes");

				// The parse result becomes the task result. "done" on success, an "Error ..." text
				// otherwise.
				result=connectionDidFinishLoading(s);
				
				// Pass the result data back to the main activity
				publishProgress(result);  	
			}			
				
		} 
		catch (IOException e) {
    		RMDbgLog.e("RMINFO", "RMHistoryDownloaderPost: IOException " + e.toString());
    		result="Error IOException: "+e.toString();
    	} 
    	
    	return result;
	}
 
    
	/**
	 * Parses the JSON response with the builder for the sensor type. It then either merges with
	 * arrayOldMesRec or sends the parsed list unchanged. noError decides whether onPostExecute
	 * reports the returned string as an error.
	 */
	String connectionDidFinishLoading(String JSONDataString)
	{
		RMDbgLog.i("RMINFO",String.format("RMHistoryDownloaderPost: %s parsing %d Bytes", this.strSensorID,JSONDataString.length()));
	    String result="done";
		try {
			switch (this.sensorType)
			{
				case SENSOR_ID_08_TYPE_RAIN:

					RMRainSensorMeasurementRecordBuilder rainSensorMeasurementRecordBuilder = new RMRainSensorMeasurementRecordBuilder();
					ArrayList<RMRainSensorMeasurementRecord> rainSensorMeasurement = rainSensorMeasurementRecordBuilder.sensorMeasurementFromJSON(JSONDataString, this.GlobalData, "RMHistoryDownloaderPost");
					// Only rain checks the builder's parsedSuccess flag. On failure no data
					// message is sent.
					if (rainSensorMeasurementRecordBuilder.parsedSuccess)
					{
						this.noError=true;

						//Test for merging
						if (this.mergeData)
						{
							ArrayList<RMRainSensorMeasurementRecord> arrayNewRec = new ArrayList<RMRainSensorMeasurementRecord>();
							arrayNewRec = new ArrayList(rainSensorMeasurement);
							Collections.sort(arrayNewRec, RMRainSensorMeasurementRecord.Comparators.RISING);

							RMDbgLog.i("RMINFO","RMHistoryDownloaderPost: merge data");
							this.loadFromServer=false;

							// Create the record for the data interpreting
							RMRainSensorMeasurementRecord rainSensorMeasurementIntepreter= new RMRainSensorMeasurementRecord();

							// The old count is taken before merging because the stored-or-not
							// decision is based on the growth of the list.
							long numOldMesRec= this.arrayOldMesRec.size();
							ArrayList<RMRainSensorMeasurementRecord> newData=rainSensorMeasurementIntepreter.handleLoadedDataMeasurements(arrayNewRec,this.arrayOldMesRec);

							threadMsgWithData("done",newData);

							// if the number of measurements increases more than 20 datasets we store the measurements
							// in the application cache
							long newDatasetsAdded=newData.size()-numOldMesRec;
							if ((this.storeData == true) && (newDatasetsAdded > MIN_NEW_DATASETS_FOR_STORING))
							{
								// Store the measurement data in the application cache
								storeMeasurementsInApplicationCache(this.strSensorID, newData);
							}
						}
						else
						{
							// No data merging
							this.threadMsgWithData("done",rainSensorMeasurement);
						}
					}
					else
					{
						// Error in parsing the measurement data
						this.noError=false;
						RMDbgLog.e("RMINFO","RMHistoryDownloaderPost: Error parser: "+rainSensorMeasurementRecordBuilder.errorMessage);
						result="Error parser: "+rainSensorMeasurementRecordBuilder.errorMessage;
					}
					break;

                case SENSOR_ID_0B_TYPE_D_V_V:

					RMWindmeterMeasurementRecordBuilder windMeterMeasurementRecordBuilder = new RMWindmeterMeasurementRecordBuilder();
					ArrayList<RMWindmeterMeasurementRecord> windMeterMeasurement = windMeterMeasurementRecordBuilder.sensorMeasurementFromJSON(JSONDataString, this.GlobalData, "RMHistoryDownloaderPost");
					// A null wind result becomes an empty list, so merging and sending still work.
					// In that case noError is not set here.
					if (windMeterMeasurement == null) {
						// Error in parsing the measurement data
						windMeterMeasurement = new ArrayList<RMWindmeterMeasurementRecord>();
					}
					else {

						this.noError = true;
					}

					//Test for merging
					if (this.mergeData)
					{
						ArrayList<RMWindmeterMeasurementRecord> arrayNewRec = new ArrayList<RMWindmeterMeasurementRecord>();
						arrayNewRec = new ArrayList(windMeterMeasurement);
						Collections.sort(arrayNewRec, RMWindmeterMeasurementRecord.Comparators.RISING);

						RMDbgLog.i("RMINFO","RMHistoryDownloaderPost: merge data");
						this.loadFromServer=false;

						// Create the record for the data interpreting
						RMWindmeterMeasurementRecord windMeterMeasurementIntepreter= new RMWindmeterMeasurementRecord();

						long numOldMesRec= this.arrayOldMesRec.size();
						ArrayList<RMWindmeterMeasurementRecord> newData=windMeterMeasurementIntepreter.mergeMeasurementData(this.arrayOldMesRec,arrayNewRec);

						threadMsgWithData("done",newData);

						// if the number of measurements increases more than 20 datasets we store the measurements
						// in the application cache
						long newDatasetsAdded=newData.size()-numOldMesRec;
						if ((this.storeData == true) && (newDatasetsAdded > this.MIN_NEW_DATASETS_FOR_STORING))
						{
							// Store the measurement data in the application cache
							this.storeMeasurementsInApplicationCache(this.strSensorID, newData);
						}
					}
					else
					{
						// No data merging
						this.threadMsgWithData("done",windMeterMeasurement);
					}
					break;


				case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
					RMHumdityMonitorMeasurementRecordBuilder measurementRecordBuilder = new RMHumdityMonitorMeasurementRecordBuilder();

					// The humidity builder is called with "Universal" as its third argument,
					// unlike the other types.
					ArrayList newMeasurementData = measurementRecordBuilder.sensorMeasurementFromJSON(JSONDataString,this.GlobalData,"Universal");
					this.noError=true;

					if (this.mergeData)
					{
						// Sorted in place before merging, so the sent list is in ascending order
						// when mergeData is false too only if it was already sorted by the
						// builder.
						Collections.sort(newMeasurementData,RMHumidityMonitorMeasurementRecord.Comparators.RISING);
						
							long numOldMesRec= this.arrayOldMesRec.size();
							RMHumidityMonitorMeasurementRecord mRec=new RMHumidityMonitorMeasurementRecord();
							ArrayList<RMHumidityMonitorMeasurementRecord> updatedMesData = mRec.mergeMeasurementData(this.arrayOldMesRec, newMeasurementData);

							// Remove measurement data older than deleteDataOlderUTC
							if (this.deleteDataOlderUTC != 0)
							{
								// Pruning happens after merging so that old cached records are
								// also cut at deleteDataOlderUTC.
								updatedMesData = mRec.removeMeasurementDataOlderUTC(this.deleteDataOlderUTC, updatedMesData);
							}

							this.threadMsgWithData("done",updatedMesData);

							// if the number of measurements increases more than 20 datasets we store the measurements
							// in the application cache
							// if we filter out old measurement data we store the data in the application cache always
							long newDatasetsAdded=updatedMesData.size()-numOldMesRec;
							
							if ((this.storeData == true) && ((newDatasetsAdded > MIN_NEW_DATASETS_FOR_STORING) || (this.deleteDataOlderUTC != 0)))
							{
								// Store the measurement data in the application cache
								storeMeasurementsInApplicationCache(this.strSensorID, updatedMesData);
							}
	
						
					}
					else
					{
						// No data merging
						this.threadMsgWithData("done",newMeasurementData);
					}
					break;
					
								
					default:

						RMMeasurementRecordBuilder tmpHumMeasurementrcdBuilder = new RMMeasurementRecordBuilder();
						// All types not handled above are parsed as ID03-style records.
						ArrayList<RMMeasurementRecord> measurement = tmpHumMeasurementrcdBuilder.sensorMeasurementFromJSONID03(JSONDataString, this.GlobalData, "RMHistoryDownloaderPost");
							this.noError = true;

						//Test for merging
						if (this.mergeData)
						{
							Collections.sort(measurement, RMMeasurementRecord.Comparators.RISING);

							long numOldMesRec= this.arrayOldMesRec.size();
							RMMeasurementRecord mRec=new RMMeasurementRecord();
							ArrayList<RMMeasurementRecord> updatedMesData = mRec.mergeMeasurementData(this.arrayOldMesRec, measurement);

							this.threadMsgWithData("done",updatedMesData);

							// if the number of measurements increases more than 20 datasets we store the measurements
							// in the application cache
							long newDatasetsAdded=updatedMesData.size()-numOldMesRec;
							if ((this.storeData == true) && (newDatasetsAdded > MIN_NEW_DATASETS_FOR_STORING))
							{
								// Store the measurement data in the application cache
								storeMeasurementsInApplicationCache(this.strSensorID, updatedMesData);
							}
						}
						else
						{
							// No data merging
							this.threadMsgWithData("done",measurement);
						}
						break;
			}
			
		} catch (JSONException e) {
			// A JSON error clears noError, so onPostExecute sends the error text to the handler.
			this.noError=false;
    		RMDbgLog.e("RMINFO","RMHistoryDownloaderPost: JSONException "+e.toString());
    		result="Error JSONException: "+e.toString();			
		} 
		
		RMDbgLog.i("RMINFO","connectionDidFinishLoading done");
		return result;		
	}
 
    
    
    // Selects the server URL and posts the given data to it.
    private byte[] startDownload(String strURL) throws IOException 
    {   	
    	String postURL=this.GlobalData.serverURL(this.GlobalData.URL_HTTPS_MEASUREMENTS, this.GlobalData.URL_HTTP_MEASUREMENTS,
    			this.GlobalData.URL_HTTPS_TESTSERVER_MEASUREMENTS, this.GlobalData.URL_HTTP_TESTSERVER_MEASUREMENTS);

   		return loadXmlFromNetworkAsByteArray(postURL, strURL);
    }

    // Posts the data to the given URL and returns the response as byte array
    private byte[] loadXmlFromNetworkAsByteArray(String postURL, String dataString) throws IOException
    {
    	byte [] responseResult = null;
    	InputStream stream = null;

		RMDbgLog.i("RMINFO","RMHistoryDownloaderPost: loadXmlFromNetworkAsByteArray, downloadUrl");
		// Network errors propagate as IOException to doInBackground.
		stream = downloadUrl(postURL,dataString);
      
   		if (stream != null) {
			RMDbgLog.i("RMINFO","RMHistoryDownloaderPost: loadXmlFromNetworkAsByteArray, download done");
   			// The whole response is buffered in memory before parsing.
   			responseResult = readBytes(stream);
   			
			RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: loadXmlFromNetworkAsByteArray, Read " + responseResult.length + " Bytes");
   			
   			stream.close();
   			
   		}
      
   		return responseResult;
    }
    
    /**
     * Reads until end of stream in 1024-byte chunks and returns the bytes read.
     */
    public byte[] readBytes(InputStream inputStream) throws IOException {
  	  // this dynamically extends to take the bytes you read
  	  ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

  	  // this is storing the temporary data
  	  int bufferSize = 1024;
  	  byte[] buffer = new byte[bufferSize];

  	  // we need to know how may bytes were read to write them to the byteBuffer
  	  int len = 0;
  	  int counter=0;
  	  while ((len = inputStream.read(buffer)) != -1) {
  	    byteBuffer.write(buffer, 0, len);
  	    // Progress is published on the first read and every 20th read after it, so at most about
  	    // every 20 KiB with 1024-byte reads.
  	    if (counter % 20 == 0)
  	    {
  	    	publishProgress("Loaded: "+byteBuffer.size()+" Bytes");  	
  	    }
  	    counter+=1;
  	  }


  	  return byteBuffer.toByteArray();
  	}
    
    private InputStream downloadUrl(String myurl, String dataString) throws IOException 
    {
    	URL url = new URL(myurl);
    	
    	HttpURLConnection  conn = (HttpURLConnection) url.openConnection();
   	    
   	    // Both connect and read time out after 60 s with an IOException.
   	    conn.setReadTimeout(60000);
   	    conn.setConnectTimeout(60000);
   	    conn.setRequestMethod("POST");

   	    // Disable caching
   	    conn.setUseCaches(false);
   	 
       // Set request headers
       conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");  

       conn.setDoInput(true);
       conn.setDoOutput(true);

       conn.connect();
       
       // getBytes() uses the platform default charset, while the header declares utf-8.
       byte [] byteData = dataString.getBytes();
		
       OutputStream os = conn.getOutputStream();
       os.write(byteData);
       os.flush();
       os.close();

   	   // HttpURLConnection throws IOException here for an HTTP error status, so error responses
   	   // never reach the parser.
   	   return conn.getInputStream();
   	    	     	 
    }
    
    /* Create archive of the measurement records
     *  
     */
    
    boolean storeMeasurementsInApplicationCache(String sensorID, ArrayList <?>measurements)
	{
    	
    	// Current system time
    	long curms = System.currentTimeMillis();
    	
		boolean dataSavedOK = true;
		String fn;
		String fileNamePrefix=String.format("RMMeasurementsCache_%s",sensorID);		
		// The file name rule must match loadMeasurementsFromApplicationCache and
		// deleteMeasurementsFromApplicationCache. Types 03, 0E and 0B use the GlobalData archive
		// format in ".bin". All others are Java-serialized in ".xml".
		if ((this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) || (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H) ||  (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V))
		{
			fn=fileNamePrefix+".bin";			
		}
		else
		{
			fn=fileNamePrefix+".xml";			
		}
		
		long l1=System.currentTimeMillis();
		try 
		  {
		     FileOutputStream fos = this.cContext.openFileOutput(fn, Context.MODE_PRIVATE);
			 BufferedOutputStream bos = new BufferedOutputStream(fos);
			 ObjectOutputStream out = new ObjectOutputStream(bos);
			 
			 if ((this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) || (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H) || (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V))
			 {
				 if ((this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) || (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H))
				 {
					 // The unchecked cast assumes the list holds RMMeasurementRecord for these
					 // types. A mismatch surfaces inside the archive call and is caught below.
					 this.GlobalData.archiveDataType_03_0E(out, (ArrayList <RMMeasurementRecord>)measurements);
				 }
				 if (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V)
				 {
					 this.GlobalData.archiveDataType_0B(out, (ArrayList <RMWindmeterMeasurementRecord>)measurements);
				 }
			 }
			 else
			 {			 
				 // Serializing the whole list requires every element to be Serializable.
				 out.writeObject(measurements);			 
			 }
			 out.flush();
			 out.close();
			 
			 RMDbgLog.i("RMINFO", "RMHistoryDownloaderPost: storeMeasurementsInApplicationCache, The contents are saved in the file '"+fn+"' "+new File(this.cContext.getFilesDir(), fn).length()+" bytes");			
		  }
		 catch(Throwable t)
		  {
		    RMDbgLog.i("RMINFO","RMHistoryDownloaderPost: storeMeasurementsInApplicationCache, Exception: "+t.toString());   
		    dataSavedOK = false;
		  }
		
		long l2=System.currentTimeMillis();
		
		RMDbgLog.i("RMINFO","RMHistoryDownloaderPost: "+this.strSensorID+" time for storing file "+Long.toString(l2-curms)+" ms, datasets "+measurements.size());   			
		
		return dataSavedOK;
	}
 
    /* Delete the file for the measurement records
     *  
     */

    public boolean deleteMeasurementsFromApplicationCache(String sensorID)
	{
    	
        // Get the device type
    	this.GlobalData=(RMGlobalData)cContext.getApplicationContext();
		this.sensorType= this.GlobalData.deviceGetTypeByIDString(sensorID);
	    
    	String fn;
		String fileNamePrefix=String.format("RMMeasurementsCache_%s",sensorID);		
		if ((this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) || (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H) || ( this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V))
		{
			fn=fileNamePrefix+".bin";			
		}
		else
		{
			fn=fileNamePrefix+".xml";			
		}
    	
	    // Delete the measurement data file in the application cache	
        File directory = this.cContext.getFilesDir();
        File file = new File(directory, fn);
        // This is 0 when the file does not exist.
        long fileSize=file.length();
         
        boolean deletedOK = file.delete();
         
        if (deletedOK)
         {
        	RMDbgLog.i("RMINFO",String.format("RMHistoryDownloaderPost: %s deleted file %s %d Bytes", sensorID, fn, fileSize));        	        	
         }
        else
         {
        	RMDbgLog.i("RMINFO",String.format("RMHistoryDownloaderPost: %s error deleting file %s %d Bytes", sensorID, fn, fileSize));        	        	        	        	
         }
        
        return deletedOK;
	}
    
    
	/**
	 * Filled by loadMeasurementsFromApplicationCache and read by doInBackground after a successful
	 * load.
	 */
	ArrayList <?> arrayMesRecLoadedFromCache;	
    /**
     * Reads the cache file for sensorID into arrayMesRecLoadedFromCache. It uses this.sensorType,
     * not the type of sensorID, to choose the file name and format. A missing file gives false.
     */
    public boolean loadMeasurementsFromApplicationCache(String sensorID)
	{
    	// Current system time
    	long curms = System.currentTimeMillis();
    	
		boolean dataFileLoadedOK = true;
		
		// Create the array for the measurement data
		arrayMesRecLoadedFromCache = new ArrayList<>();

		String fn;		
		String fileNamePrefix=String.format("RMMeasurementsCache_%s",sensorID);		
		
		if ((this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) || (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H) || (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V))
		{
			fn=fileNamePrefix+".bin";			
		}
		else
		{
			fn=fileNamePrefix+".xml";			
		}
		
		try 
		  {
		     FileInputStream fis = this.cContext.openFileInput(fn);
			 BufferedInputStream bis = new BufferedInputStream(fis);
			 ObjectInputStream in = new ObjectInputStream(bis);
			 
			 try 
			   {
				 if ((this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) || (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H) || (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V))
				 {
					 if ((this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) || (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H))
					 {
						 this.arrayMesRecLoadedFromCache= this.GlobalData.unarchiveDataType_03_0E(in);
					 }
					 if (this.sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V)
					 {
						 this.arrayMesRecLoadedFromCache= this.GlobalData.unarchiveDataType_0B(in);
					 }
				 }
				 else
				 {			     
					 // The unchecked cast accepts any ArrayList. Element types are only checked
					 // when records are cast later.
					 this.arrayMesRecLoadedFromCache = (ArrayList<?>)in.readObject();
				 }
			   }
			   catch(IOException ioe) 
				{
					// A read error marks the cache file as not loaded
					dataFileLoadedOK=false;
			    }
		  }
		catch(Throwable t) 
		  {
		  	RMDbgLog.i("RMINFO","RMHistoryDownloaderPost: loadMeasurementsFromApplicationCache Exception: "+t.toString());
		  	dataFileLoadedOK = false;
		  }
		 
		if (dataFileLoadedOK)
		{
			RMDbgLog.i("RMINFO","RMHistoryDownloaderPost: loadMeasurementsFromApplicationCache "+arrayMesRecLoadedFromCache.size() + " datasets");
		}
		else
		{
			RMDbgLog.i("RMINFO","RMHistoryDownloaderPost: loadMeasurementsFromApplicationCache error");
		}
		
		long l2=System.currentTimeMillis();
		
		RMDbgLog.i("RMINFO","RMHistoryDownloaderPost: "+this.strSensorID+" time for loading file "+Long.toString(l2-curms)+" ms, datasets "+arrayMesRecLoadedFromCache.size());   			

		
		return dataFileLoadedOK;
		
	}
    
    /** The system calls this to perform work in the UI thread and delivers
      * the progress values from publishProgress() */
    protected void onProgressUpdate(String... InfoStrings ) 
    {
  	  // The text view is optional. Only the first progress string is shown.
  	  if (debugTextView != null)
  	  {
  	     TextView myTextView = debugTextView;
  	     myTextView.setText(InfoStrings[0]);  		  	     
  	  }
  	  
  	  for (String s : InfoStrings) {
        }
  	} 
  	
    
    
    /** The system calls this to perform work in the UI thread and delivers
      * the result from doInBackground() */
    protected void onPostExecute(String sResult)  
    {
    	// On success the data message was already sent from the background thread. Only failures
    	// produce an extra "error" message here.
    	if (!noError)
    	{
    		threadMsg("error",sResult);
    	}
    	
    	RMDbgLog.i("RMINFO","RMHistoryDownloaderPost: result: "+sResult);
    	
    }
  	
	
}
