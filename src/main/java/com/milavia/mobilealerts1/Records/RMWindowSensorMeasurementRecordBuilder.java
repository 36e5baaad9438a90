/*
 * Parses the server's JSON text into a list of measurement records and updates shared state in
 * RMGlobalData along the way. Steps run in this order: parse the root, require success, sync
 * primarydomain and phoneid into globalData, set cloningInProcess, read deviceids, then build one
 * record for each element of result.measurements. Returns null when the text cannot be parsed or
 * success is false. If success, primarydomain, result or measurements is missing, JSONException
 * reaches the caller, while a missing optional key only leaves a default in place.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RMWindowSensorMeasurementRecordBuilder {
	
	// ---------------------------------------------------------------------------------------------------------------------
	public ArrayList<RMWindowSensorMeasurementRecord> sensorMeasurementFromJSON(String dateToParse, RMGlobalData globalData, String sourceInfo) throws JSONException {
		JSONObject jsonRootObject;
		
		// A parse failure is logged and turned into a null return, so callers must handle both
		// null and a thrown JSONException.
		try{
		  // Parse the string into JSON
		  jsonRootObject = new JSONObject(dateToParse);
		}catch(JSONException e){
			RMDbgLog.e("RMWindowSensorMeasurementRecordBuilder", "Error parsing data " + e.toString());
		  return null;
		}
		
		ArrayList<RMWindowSensorMeasurementRecord> measurementList = new ArrayList<RMWindowSensorMeasurementRecord>();
		
		Boolean jsonResultSuccess = null;

		// A missing or non-boolean success key throws JSONException out of this method; it is not
		// treated as null.
		jsonResultSuccess = jsonRootObject.getBoolean("success");

		if (jsonResultSuccess == null || !jsonResultSuccess) {
			RMDbgLog.e("RMWindowSensorMeasurementRecordBuilder", "Error parsing data sensor device builder!");
			return null;
		}

		String jsonPrimaryDomain = "";

		jsonPrimaryDomain = jsonRootObject.getString("primarydomain");

		// Settings are written and stored only when the domain actually changes, which avoids
		// needless storeSettings calls.
		if (!jsonPrimaryDomain.equals(globalData.primarydomain)) {

			globalData.primarydomain = jsonPrimaryDomain;
			globalData.storeSettings();
		}

		String jsonPhoneID = "";

		// phoneid is optional; when it is absent the ID stays empty and the check below skips it.
		try {
			jsonPhoneID = jsonRootObject.getString("phoneid");
		} catch (JSONException ex) {
		}

		// An empty ID never replaces the stored one. A new ID is stored and updateSettingCells is
		// set to true for other code to pick up.
		if ((jsonPhoneID.length() > 0) && !(jsonPhoneID.equals(globalData.phoneID))) {

			RMDbgLog.i("RMINFO", "WindowSensorMeasurementRecordBuilder (" + sourceInfo + "): Phone ID old: " + globalData.phoneID);
			RMDbgLog.i("RMINFO", "WindowSensorMeasurementRecordBuilder (" + sourceInfo + "): Phone ID new: " + jsonPhoneID);

			globalData.phoneID = jsonPhoneID;
			globalData.storeSettings();
			globalData.updateSettingCells = true;
		}

		// When the key is absent this stays false, so cloningInProcess is reset to false on every
		// successful parse.
		Boolean cloninginprocess = false;

		try {
			cloninginprocess = jsonRootObject.getBoolean("cloninginprocess");
		} catch (JSONException ex) {
		}

		if (cloninginprocess != null) {
			globalData.cloningInProcess = cloninginprocess;
		} else {
			globalData.cloningInProcess = false;
		}

		JSONObject jsonResultObject = null;
		jsonResultObject = jsonRootObject.getJSONObject("result");

		// If deviceids is missing, globalData keeps its previous value.
		try {
			globalData.deviceids = jsonResultObject.getString("deviceids");
		} catch (JSONException ex) {
		}

		// get total number:
		try {
			jsonResultObject.getInt("total");
		} catch (JSONException ex) {
		}
		
		// the mesurements:
		JSONArray jsonMeasurementsArray = null;

		// A missing measurements array throws; an empty array gives an empty list rather than
		// null.
		jsonMeasurementsArray = jsonResultObject.getJSONArray("measurements");


		for (int i = 0; i < jsonMeasurementsArray.length(); i++) {
			// An element that is not an object throws and aborts the whole parse, discarding
			// records already built.
			JSONObject jsonRootMeasurementObject = jsonMeasurementsArray.getJSONObject(i);

			RMWindowSensorMeasurementRecord aMeasurementRecord = new RMWindowSensorMeasurementRecord();

			// Each key is read in its own try so that a missing or mistyped key keeps only that
			// field's default. For example, {"ts":100,"w":true} gives ts 100 and w true, with tx
			// -1 and wutt true.
			try {
				// org.json getInt also accepts a number sent as a string and truncates decimals,
				// so 1.7 becomes 1.
				aMeasurementRecord.ts = jsonRootMeasurementObject.getInt("ts");
			} catch (JSONException e) {
			}

			try {
				aMeasurementRecord.w = jsonRootMeasurementObject.getBoolean("w");
			} catch (JSONException e) {
			}

			try {
				aMeasurementRecord.wo = jsonRootMeasurementObject.getBoolean("wo");
			} catch (JSONException e) {
			}

			try {
				aMeasurementRecord.wc = jsonRootMeasurementObject.getBoolean("wc");
			} catch (JSONException e) {
			}

			try {
				aMeasurementRecord.wot = jsonRootMeasurementObject.getBoolean("wot");
			} catch (JSONException e) {
			}
			
			try {
				aMeasurementRecord.wots = jsonRootMeasurementObject.getInt("wots");
			} catch (JSONException e) {
			}
			
			try {
				aMeasurementRecord.wct = jsonRootMeasurementObject.getBoolean("wct");
			} catch (JSONException e) {
			}
			
			try {
				aMeasurementRecord.wcts = jsonRootMeasurementObject.getInt("wcts");
			} catch (JSONException e) {
			}
			
			try {
				aMeasurementRecord.wsct = jsonRootMeasurementObject.getBoolean("wsct");
			} catch (JSONException e) {
			}
			
			try {
				aMeasurementRecord.tx = jsonRootMeasurementObject.getInt("tx");
			} catch (JSONException e) {
			}
			
			try {
				aMeasurementRecord.wutt = jsonRootMeasurementObject.getBoolean("wutt");
			} catch (JSONException e) {
			}

			try {
				aMeasurementRecord.woa = jsonRootMeasurementObject.getBoolean("woa");
			} catch (JSONException e) {
			}
			
			try {
				aMeasurementRecord.wota = jsonRootMeasurementObject.getBoolean("wota");
			} catch (JSONException e) {
			}

			try {
				aMeasurementRecord.wca = jsonRootMeasurementObject.getBoolean("wca");
			} catch (JSONException e) {
			}
			
			try {
				aMeasurementRecord.wcta = jsonRootMeasurementObject.getBoolean("wcta");
			} catch (JSONException e) {
			}
			
			// Records are added in array order. Id and idx are never read from the JSON, so they
			// stay -1 and "".
			measurementList.add(aMeasurementRecord);

		}
		return measurementList;
	}
}
