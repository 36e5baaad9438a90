/*
 * Runs one server request off the UI thread: it posts form data, or reads the answer stored
 * earlier when offline, then parses it into device records or a measurement list chosen by
 * parseType and sensorType. onPostExecute, on the UI thread, writes the parsed data into the
 * shared RMGlobalData application object, sets the matching loading flag and sends the result
 * string to the handler. parsedDevices and parsedMeasurements carry the data from doInBackground
 * to onPostExecute. The public fields sensorType and storeFile are read in the background, so they
 * must be set before execute.
 */
package com.milavia.mobilealerts1.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecordBuilder;
import com.milavia.mobilealerts1.Records.RMHumdityMonitorMeasurementRecordBuilder;
import com.milavia.mobilealerts1.Records.RMMeasurementRecordBuilder;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecordBuilder;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecordBuilder;
import com.milavia.mobilealerts1.Records.RMSmokeDetectorMeasurementRecordBuilder;
import com.milavia.mobilealerts1.Records.RMWallSwitchMeasurementRecordBuilder;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecordBuilder;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecordBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task behind every server request of RMGlobalData: execute(url, postData) posts the
 * form data, keeps the answer in the app file fileName (when storeFile is set), parses it with
 * the record builders and puts the result into the GlobalData list the parseType's callers read.
 * The handler then gets a message whose "message" is "done" or the error text.
 *
 * parseType: 0 device, 1 history, 2 settings update, 3 dashboard, 5 alerts, 6 export settings,
 * 7 min/max reset, 8 clone phone ID, 9 rain history, 10 wind history.
 */
public class RMUniversalPostDownloadAndParseTask extends AsyncTask<String, String, String>
{
	/**
	 * Picks the measurement builder in parseMeasurements and the per-sensor alert field in
	 * onPostExecute.
	 */
	public RMGlobalData.ENUM_SENSOR_TYPE sensorType = RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_00_UNKOWN;
	public boolean storeFile = true;

	private TextView statusTextView;
	/**
	 * When true, the stored file is never used as an offline fallback, so an offline request goes
	 * to the network and fails there.
	 */
	private boolean assumeRequiresNetwork;
	private Context cContext;
	/**
	 * An empty name turns off both storing the answer and the offline fallback.
	 */
	private String fileName;
	private int parseType;
	private Handler msgHandler;

	private RMGlobalData GlobalData;
	private String deviceID = "";
	/**
	 * Filled in the background and read only in onPostExecute; they stay null when parsing never
	 * reached them.
	 */
	private ArrayList<RMSensorDeviceRecord> parsedDevices;
	private ArrayList parsedMeasurements;

	public RMUniversalPostDownloadAndParseTask(TextView statusTextView,
											   boolean assumeRequiresNetwork,
											   Context cContext,
											   String fileName,
											   int parseType,
											   Handler msgHandler)
	{
		this.statusTextView = statusTextView;
		this.assumeRequiresNetwork = assumeRequiresNetwork;
		this.cContext = cContext;
		this.fileName = fileName;
		this.parseType = parseType;
		this.msgHandler = msgHandler;
		// The application object must be an RMGlobalData, otherwise this cast throws.
		this.GlobalData = (RMGlobalData) cContext.getApplicationContext();
	}

	/**
	 * sResults[0] is the URL, sResults[1] the form data. Without a network connection a task that
	 * does not require one parses the answer kept earlier in fileName instead.
	 */
	protected String doInBackground(String... sResults)
	{
		String answer;
		boolean online = RMGlobalData.wifiConnected || RMGlobalData.mobileConnected;
		// Needs the parameter to follow an '&'; a missing deviceid gives "", which matches no
		// dashboard record later.
		this.deviceID = getPostValue(sResults[1], "deviceid");

		try {
			File storedFile = new File(this.cContext.getFilesDir(), this.fileName);
			// All four conditions are needed for the offline path; otherwise the request is sent
			// even without a connection.
			if (!online && !this.assumeRequiresNetwork && this.fileName.length() > 0 && storedFile.exists())
			{
				RMDbgLog.i("RMINFO", "RMUniversalPostDownloadAndParseTask: offline, using " + this.fileName);
				answer = new String(readBytes(this.cContext.openFileInput(this.fileName)), "UTF-8");
			}
			else
			{
				publishProgress("Connecting server ...");
				answer = new String(readBytes(downloadUrl(sResults[0], sResults[1])), "UTF-8");

				// Only downloaded answers are stored, so an offline read never rewrites the file
				// it came from.
				if (this.storeFile && this.fileName.length() > 0)
				{
					FileOutputStream fos = this.cContext.openFileOutput(this.fileName, Context.MODE_PRIVATE);
					fos.write(answer.getBytes("UTF-8"));
					fos.close();
				}
			}
			publishProgress("Loaded: " + answer.length() + " Bytes");

			// A JSONException thrown by the builders lands in the catch below and becomes an error
			// string.
			return parseAnswer(answer);
		}
		catch (IOException e) {
			RMDbgLog.e("RMINFO", "RMUniversalPostDownloadAndParseTask IOException: " + e.toString());
			// Error strings never equal "done", so onPostExecute applies no data but still sets
			// the loading flag.
			return "Error IOException: " + e.toString();
		}
		catch (JSONException e) {
			RMDbgLog.e("RMINFO", "RMUniversalPostDownloadAndParseTask JSONException: " + e.toString());
			return "Error JSONException: " + e.toString();
		}
	}

	/**
	 * Parses the answer into parsedDevices or parsedMeasurements. Returns "done" or the error text.
	 */
	String parseAnswer(String answer) throws JSONException
	{
		switch (this.parseType)
		{
			// Device requests go through the device builder; a null list and a failed parse give
			// different error strings.
			case 0:
			case 3:
			case 8:
				RMSensorDeviceRecordBuilder deviceBuilder = new RMSensorDeviceRecordBuilder();
				this.parsedDevices = deviceBuilder.sensorDeviceFromJSON(answer, this.GlobalData, "RMUniversalPostDownloadAndParseTask", true);
				if (this.parsedDevices == null)
					return "Error parser: " + answer;
				if (!deviceBuilder.parsedSuccess)
					return deviceBuilder.errorMessage;
				return "done";

			// History, alerts and the rain and wind histories all give a measurement list whose
			// type is chosen by sensorType.
			case 1:
			case 5:
			case 9:
			case 10:
				this.parsedMeasurements = parseMeasurements(answer);
				if (this.parsedMeasurements == null)
					return "Error parser: " + answer;
				return "done";

			default:
				// Settings, export, min/max reset: only the success flag counts
				if (new JSONObject(answer).getBoolean("success"))
					return "done";
				// The raw answer is passed on so that the handler can show the server's text.
				return answer;
		}
	}

	// The measurement builder that fits sensorType
	ArrayList parseMeasurements(String answer) throws JSONException
	{
		String caller = "RMUniversalPostDownloadAndParseTask";
		switch (this.sensorType)
		{
			case SENSOR_ID_08_TYPE_RAIN:             return new RMRainSensorMeasurementRecordBuilder().sensorMeasurementFromJSON(answer, this.GlobalData, caller);
			case SENSOR_ID_0B_TYPE_D_V_V:            return new RMWindmeterMeasurementRecordBuilder().sensorMeasurementFromJSON(answer, this.GlobalData, caller);
			case SENSOR_ID_10_TYPE_W:                return new RMWindowSensorMeasurementRecordBuilder().sensorMeasurementFromJSON(answer, this.GlobalData, caller);
			// This builder and the generic one receive the device ID as third argument; the others
			// receive the caller name.
			case SENSOR_ID_11_TYPE_TH_TH_TH_TH:      return new RM3Plus1MeasurementRecordBuilder().sensorMeasurementFromJSON(answer, this.GlobalData, this.deviceID);
			case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:  return new RMHumdityMonitorMeasurementRecordBuilder().sensorMeasurementFromJSON(answer, this.GlobalData, caller);
			case SENSOR_ID_15_TYPE_S1_S2_S3_S4:      return new RMWallSwitchMeasurementRecordBuilder().sensorMeasurementFromJSON(answer, this.GlobalData, caller);
			// Without a break this falls through to the default case, e.g. a smoke detector
			// history request (type 1) gets the generic builder.
			case SENSOR_ID_0A_TYPE_A_A_A_A_T:
				// The smoke detector's alerts; its day history list reads generic records (getByID)
				if (this.parseType == 5)
					return new RMSmokeDetectorMeasurementRecordBuilder().sensorMeasurementFromJSON(answer, this.GlobalData, caller);
			default:                                 return new RMMeasurementRecordBuilder().sensorMeasurementFromJSON(answer, this.GlobalData, this.deviceID);
		}
	}

	/**
	 * Runs on the UI thread: puts the parsed data where the callers read it, marks the request as
	 * done and reports to the handler.
	 */
	protected void onPostExecute(String sResult)
	{
		RMDbgLog.i("RMINFO", "RMUniversalPostDownloadAndParseTask type " + this.parseType + " result: " + sResult);
		// Only the exact string "done" counts as success; every other result is an error or server
		// text.
		boolean parsedOK = sResult.equals("done");

		switch (this.parseType)
		{
			case 0:
				// Replaces each dashboard entry with the same deviceid by the fresh record,
				// carrying over its scan and user data; devices not already on the dashboard are
				// not added.
				if (parsedOK) {
					for (RMSensorDeviceRecord rec : this.parsedDevices) {
						for (int i = 0; i < this.GlobalData.arrayDashBoard.size(); i++) {
							RMSensorDeviceRecord oldRec = this.GlobalData.arrayDashBoard.get(i);
							if (oldRec.deviceid.equals(rec.deviceid)) {
								rec.scannedAndUserData = oldRec.scannedAndUserData;
								this.GlobalData.arrayDashBoard.set(i, rec);
							}
						}
					}
				}
				// Set on failure too, so whatever waits on it stops waiting; the outcome reaches
				// it through the handler message.
				this.GlobalData.loadingSensorDetailDone = true;
				break;

			case 3:
				if (parsedOK)
					updateDashBoard();
				this.GlobalData.loadingDashboardDone = true;
				break;

			case 1:
			case 9:
			case 10:
				// On failure the lists keep their previous content.
				if (parsedOK) {
					if (this.parseType == 9)       this.GlobalData.arrayRainSensorMeasurements = this.parsedMeasurements;
					else if (this.parseType == 10) this.GlobalData.arrayWindmeterMeasurements = this.parsedMeasurements;
					else                           this.GlobalData.arrayMeasurements = this.parsedMeasurements;
				}
				this.GlobalData.loadingHistoryDone = true;
				break;

			case 5:
				if (parsedOK) {
					// Every dashboard record with this device ID receives the same list; a wall
					// switch (type 15) gets it only in arrayAlerts.
					this.GlobalData.arrayAlerts = this.parsedMeasurements;
					// The generic alert screens read the list from the sensor's dashboard record
					for (RMSensorDeviceRecord rec : this.GlobalData.arrayDashBoard) {
						if (!rec.deviceid.equals(this.deviceID))
							continue;
						switch (this.sensorType) {
							case SENSOR_ID_08_TYPE_RAIN:            rec.alertsRainSensor = this.parsedMeasurements; break;
							case SENSOR_ID_0B_TYPE_D_V_V:           rec.alertsWindmeter = this.parsedMeasurements; break;
							case SENSOR_ID_0A_TYPE_A_A_A_A_T:       rec.alertsSmokeDetector = this.parsedMeasurements; break;
							case SENSOR_ID_10_TYPE_W:               rec.alertsWindowSensor = this.parsedMeasurements; break;
							case SENSOR_ID_11_TYPE_TH_TH_TH_TH:     rec.alerts3Plus1Sensor = this.parsedMeasurements; break;
							case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH: rec.alertsHumidityMonitor = this.parsedMeasurements; break;
							case SENSOR_ID_15_TYPE_S1_S2_S3_S4:     break;
							default:                                rec.alerts = this.parsedMeasurements; break;
						}
					}
				}
				this.GlobalData.loadingAlertsDone = true;
				break;

			// These types only mark completion; their outcome reaches callers through the handler
			// message.
			case 2: this.GlobalData.loadingUpdateSettingDone = true; break;
			case 6: this.GlobalData.loadingExportSettingsDone = true; break;
			case 7: this.GlobalData.loadingMinMaxResetDone = true; break;
			case 8: this.GlobalData.loadingCloneSettingsDone = true; break;
		}

		// Sent for every parseType, including ones the switch does not list.
		threadMsg(sResult);
	}

	/**
	 * Rebuilds arrayDashBoard in the order of arrayScannedSensorIDs from the loaded devices.
	 * Sensors the server did not send (virtual devices, unknown types) keep their record. When a
	 * clone has finished on the server, its devices become the phone's own sensors.
	 */
	void updateDashBoard()
	{
		// A clone counts as finished once it was started, is no longer running and the server
		// returned devices; new IDs are added first so the rebuild below includes them.
		if (this.GlobalData.cloningProcessStarted && !this.GlobalData.cloningInProcess && this.parsedDevices.size() > 0) {
			for (RMSensorDeviceRecord rec : this.parsedDevices) {
				if (!this.GlobalData.isSensorIDsInList(rec.deviceid)) {
					RMScannedSensorRecord scannedRec = new RMScannedSensorRecord();
					scannedRec.sensorID = rec.deviceid;
					scannedRec.sensorUserDescription = rec.name;
					this.GlobalData.arrayScannedSensorIDs.add(scannedRec);
				}
			}
			// Persists the grown ID list, then clears the clone state so this branch runs once per
			// clone.
			this.GlobalData.storeSensorIDsInUserDefaults();
			this.GlobalData.cloningProcessStarted = false;
			this.GlobalData.deviceids = "";
			this.GlobalData.storeSettings();
		}

		ArrayList<RMSensorDeviceRecord> newDashBoard = new ArrayList<RMSensorDeviceRecord>();
		// For each scanned ID the last matching fresh record wins, else the last matching old
		// dashboard record, else a blank record. Example: scanned A, B, C with the server sending
		// B and A gives new A, new B and the old C; server devices not in the scanned list are
		// dropped.
		for (RMScannedSensorRecord scannedRec : this.GlobalData.arrayScannedSensorIDs) {
			RMSensorDeviceRecord devRec = null;
			for (RMSensorDeviceRecord rec : this.parsedDevices)
				if (rec.deviceid.equals(scannedRec.sensorID)) devRec = rec;
			if (devRec == null)
				for (RMSensorDeviceRecord rec : this.GlobalData.arrayDashBoard)
					if (rec.deviceid.equals(scannedRec.sensorID)) devRec = rec;
			if (devRec == null) {
				devRec = new RMSensorDeviceRecord();
				devRec.deviceid = scannedRec.sensorID;
				devRec.name = scannedRec.sensorUserDescription;
			}
			devRec.scannedAndUserData = scannedRec;
			// Only ever sets the marker, never clears it.
			if (devRec.alertwasactive)
				scannedRec.alertWasActiveMarker = true;
			newDashBoard.add(devRec);
		}
		// Clears and refills the same list object, so code holding a reference to arrayDashBoard
		// sees the new content.
		this.GlobalData.arrayDashBoard.clear();
		this.GlobalData.arrayDashBoard.addAll(newDashBoard);
	}

	// Value of one parameter of the form data, "" when it is missing
	static String getPostValue(String postData, String name)
	{
		// Example: "&a=1&deviceid=0A1&b=2" with name "deviceid" gives "0A1"; a last parameter runs
		// to the end of the string.
		String key = "&" + name + "=";
		int start = postData.indexOf(key);
		if (start < 0)
			return "";
		start += key.length();
		int end = postData.indexOf('&', start);
		return (end < 0) ? postData.substring(start) : postData.substring(start, end);
	}

	private void threadMsg(String sMessage)
	{
		Handler Hand = this.msgHandler;
		// Without a handler the result is only logged.
		if (Hand != null) {
			Message msg = Hand.obtainMessage();
			Bundle b = new Bundle();
			b.putString("message", sMessage);
			msg.setData(b);
			Hand.sendMessage(msg);
		}
	}

	protected void onProgressUpdate(String... InfoStrings)
	{
		if (this.statusTextView != null)
			this.statusTextView.setText(InfoStrings[0]);
	}

	// Reads until end of stream and closes it
	byte[] readBytes(InputStream inputStream) throws IOException
	{
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// Copies 1024-byte chunks until read returns -1; the stream is closed only after a full
		// read.
		while ((len = inputStream.read(buffer)) != -1)
			byteBuffer.write(buffer, 0, len);
		inputStream.close();
		return byteBuffer.toByteArray();
	}

	// Posts the form data; an HTTP error status throws IOException
	private InputStream downloadUrl(String myurl, String dataString) throws IOException
	{
		URL url = new URL(myurl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		// connectTimeoutTime is in seconds; 0 means HttpURLConnection waits with no time limit.
		conn.setReadTimeout(this.GlobalData.connectTimeoutTime * 1000);
		conn.setConnectTimeout(this.GlobalData.connectTimeoutTime * 1000);
		conn.setRequestMethod("POST");
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		conn.setDoInput(true);
		conn.setDoOutput(true);

		OutputStream os = conn.getOutputStream();
		// dataString is written as it is, so it must already be URL-encoded form data.
		os.write(dataString.getBytes("UTF-8"));
		os.flush();
		os.close();

		return conn.getInputStream();
	}
}
