/*
 * Parses a server JSON response into rain sensor records. A response without success true stores
 * the whole object in errorMessage and returns null, as does text that is not JSON. On success it
 * writes primarydomain and any new phoneid into globalData and persists them, then builds one
 * record per measurements element, where each field is optional.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RMRainSensorMeasurementRecordBuilder {
	/**
	 * Text that is not JSON returns before this is touched, so it keeps its value from the
	 * previous call.
	 */
	public boolean parsedSuccess = false;
	public String errorMessage = "";


	public ArrayList<RMRainSensorMeasurementRecord> sensorMeasurementFromJSON(String jsonString, RMGlobalData globalData, String methodName) throws JSONException {
			JSONObject obj = null;
			try {
				obj = new JSONObject(jsonString);
			} catch (JSONException e) {
				RMDbgLog.e("RMRainSensorMeasurementRecordBuilder","Error parsing data "+e.toString());
				return null;
			}
			ArrayList<RMRainSensorMeasurementRecord> list = new ArrayList<RMRainSensorMeasurementRecord>();
			//get the Json data
			Boolean status = obj.getBoolean("success");
			boolean success;

			// Check status
			if (status!=null) {
				success = status;
			} else {
				success = false;
			}
			if (success==false) {
				RMDbgLog.e("RMRainSensorMeasurementRecordBuilder", "Error parsing data sensor device builder!");
				this.parsedSuccess = false;
				this.errorMessage = obj.toString();
				return null;
			}
			this.parsedSuccess = true;

			// Store phone-id and primarydomain:

            String checkStringValue = obj.getString("primarydomain");
            if (!checkStringValue.equals(globalData.primarydomain)) {
                globalData.primarydomain = checkStringValue;
                globalData.storeSettings();
            }

			// phoneid is optional; missing or empty keeps the current ID, and a new one also sets
			// updateSettingCells.
			checkStringValue = "";
			try {
				checkStringValue = obj.getString("phoneid");
			} catch (JSONException e) { }

			if (checkStringValue.length() > 0) {
				if (!checkStringValue.equals(globalData.phoneID)) {

					RMDbgLog.i("RMINFO", "RMRainSensorMeasurementRecordBuilder (" + methodName + "): Phone ID old: " + globalData.phoneID);
					RMDbgLog.i("RMINFO", "RMRainSensorMeasurementRecordBuilder (" + methodName + "): Phone ID new: " + checkStringValue);
					globalData.phoneID = checkStringValue;
					globalData.storeSettings();
					globalData.updateSettingCells = true;


				}
			}


			JSONObject result = obj.getJSONObject("result");

			try {
				result.getInt("total");
			} catch (JSONException e) { }

			JSONArray jsonMeasurement = result.getJSONArray("measurements");

			// A missing key leaves the constructor default: ts 0, rf -1, flags false, floats 0.
			for (int i = 0; i < jsonMeasurement.length(); i++) {
				JSONObject jsonMeasurementObj = jsonMeasurement.getJSONObject(i);
				RMRainSensorMeasurementRecord measurement = new RMRainSensorMeasurementRecord();
				try {
					measurement.ts = jsonMeasurementObj.getInt("ts");
				} catch (JSONException e) { }
				try {
					measurement.rf = jsonMeasurementObj.getInt("rf");
				} catch (JSONException e) { }
				try {
					measurement.rhi = jsonMeasurementObj.getBoolean("rhi");
				} catch (JSONException e) { }
				try {
					measurement.rhis = (float) jsonMeasurementObj.getDouble("rhis");
				} catch (JSONException e) { }
				try {
					measurement.rhist = (float) jsonMeasurementObj.getDouble("rhist");
				} catch (JSONException e) { }
				try {
					measurement.rlo = jsonMeasurementObj.getBoolean("rlo");
				} catch (JSONException e) { }
				try {
					measurement.rlos = (float) jsonMeasurementObj.getDouble("rlos");
				} catch (JSONException e) { }
				try {
					measurement.rlost = (float) jsonMeasurementObj.getDouble("rlost");
				} catch (JSONException e) { }
				try {
					measurement.rb = jsonMeasurementObj.getBoolean("rb");
				} catch (JSONException e) { }

				// If rf was missing, both counters stay -1.
				measurement.rfa = measurement.rf;  // Absolute value; rf is replaced by the delta when merging.
				list.add(measurement);
			}
			return list;
	}
}
