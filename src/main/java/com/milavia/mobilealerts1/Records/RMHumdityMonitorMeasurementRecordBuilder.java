/*
 * Parses a JSON server response into a list of humidity monitor measurement records. Along the way
 * it writes the primary domain, phone id, cloning flag and device id list into the shared
 * RMGlobalData, and it persists the settings when the domain or the phone id changes. Each element
 * of result.measurements is handed to
 * RMSensorDeviceRecordBuilder.parseHumidityMonitorMeasurementRecord. Malformed JSON or a false
 * success flag returns null, while a missing required key throws JSONException to the caller.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RMHumdityMonitorMeasurementRecordBuilder {
    public ArrayList<RMHumidityMonitorMeasurementRecord> sensorMeasurementFromJSON(String json, RMGlobalData ng, String moduleName) throws JSONException {
        JSONObject root;

        // A parse failure is logged and turned into null, so callers must check for null as well
        // as catch JSONException.
        try {
            root = new JSONObject(json);
        } catch (JSONException e) {
            RMDbgLog.e("RMHumidityMonitorMeasurementRecord", "Error parsing data " + e.toString());
            return null;
        }

        ArrayList<RMHumidityMonitorMeasurementRecord> items = new ArrayList<RMHumidityMonitorMeasurementRecord>();


        // getBoolean throws if "success" is absent or not a boolean, and that exception leaves the
        // method. The null test cannot be true, because the primitive result is autoboxed.
        Boolean bBuf=root.getBoolean("success");
        if ( bBuf == null || bBuf == false )
        {
            RMDbgLog.e("RMHumidityMonitorMeasurementRecord", "Error parsing data sensor device builder!");
            return null;
        }

        // read primary domain
        String strBuf = root.getString("primarydomain");
        // The settings are stored only when the domain actually differs, so an unchanged response
        // does not write them again. "primarydomain" is required and throws if missing.
        if ( strBuf.equals(ng.primarydomain) == false ) {
            ng.primarydomain = strBuf;
            ng.storeSettings();
        }

        try {
            // phoneid is optional: a missing or empty value leaves ng.phoneID as it is. A new
            // value is stored and sets updateSettingCells.
            strBuf = root.getString("phoneid");
        } catch (JSONException e) {
            strBuf = "";
        }
        if ( strBuf.length() > 0 ) {
            if (strBuf.equals(ng.phoneID) == false) {
                RMDbgLog.i("RMINFO", "RMHumidityMonitorMeasurementRecord (" + moduleName + "): Phone ID old: " + ng.phoneID);
                RMDbgLog.i("RMINFO", "RMHumidityMonitorMeasurementRecord (" + moduleName + "): Phone ID new: " + strBuf);
                ng.phoneID = strBuf;
                ng.storeSettings();
                ng.updateSettingCells = true;
            }
        }

        // check if cloning is active
        try {
            // A missing "cloninginprocess" key resets the cloning flag to false instead of keeping
            // its previous value.
            bBuf = root.getBoolean("cloninginprocess");
        } catch (JSONException e) {
            bBuf = false;
        }
        if ( bBuf != null ) {
            ng.cloningInProcess = bBuf;
        } else {
            ng.cloningInProcess = false;
        }

        JSONObject result = root.getJSONObject("result");
        try {
            // If "deviceids" is missing, ng.deviceids keeps its earlier value.
            ng.deviceids = result.getString("deviceids");
        } catch (JSONException e) {
        }

        // total is read but not used
        try {
            result.getInt("total");
        } catch (JSONException e) {
        }

        // "measurements" is required. The list keeps the array's order, and an empty array yields
        // an empty list rather than null. A single record builder is reused for every item.
        JSONArray data = result.getJSONArray("measurements");
        RMSensorDeviceRecordBuilder srb = new RMSensorDeviceRecordBuilder();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            RMHumidityMonitorMeasurementRecord measurementRecord = new RMHumidityMonitorMeasurementRecord();
            measurementRecord = srb.parseHumidityMonitorMeasurementRecord(measurementRecord, item);
            items.add(measurementRecord);
        }

        return items;
    }
}
