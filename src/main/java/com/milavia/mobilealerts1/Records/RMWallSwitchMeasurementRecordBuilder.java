/*
 * Turns a server JSON response into a list of wall switch measurement records. It checks success,
 * then updates the primary domain, phone ID, cloning flag and device IDs in rmGlobalData. After
 * that it hands each element of result.measurements to
 * RMSensorDeviceRecordBuilder.parseWallSwitchMeasurementRecord. Malformed text or a false success
 * give null, while missing required keys throw JSONException.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RMWallSwitchMeasurementRecordBuilder {

    public ArrayList<RMWallSwitchMeasurementRecord> sensorMeasurementFromJSON(String transferredDataString, RMGlobalData rmGlobalData, String method) throws JSONException {
        JSONObject json;
        try {
            json = new JSONObject(transferredDataString);
        } catch (JSONException e) {
            RMDbgLog.e("RMWallSwitchMeasurementRecord", "Error parsing data " + e.toString());
            return null;
        }

        ArrayList<RMWallSwitchMeasurementRecord> wallSwitchMeasurements = new ArrayList<RMWallSwitchMeasurementRecord>();

        // getBoolean throws JSONException when success is missing, so only an explicit false
        // reaches the null return.
        Boolean success = json.getBoolean("success");

        if (success == null || !success.booleanValue()) {
            RMDbgLog.e("RMWallSwitchMeasurementRecord", "Error parsing data sensor device builder!");
            return null;
        }

        // Store the primary domain reported by the server if it changed
        String primaryDomain = json.getString("primarydomain");
        // Settings are rewritten only when the reported domain differs from the stored one.
        if (!primaryDomain.equals(rmGlobalData.primarydomain)) {
            rmGlobalData.primarydomain = primaryDomain;
            rmGlobalData.storeSettings();
        }

        String sPhoneID = "";
        try {
            sPhoneID = json.getString("phoneid");
        } catch (JSONException e) {
        }
        // An empty or absent phoneid leaves the stored ID unchanged. A different one is stored,
        // persisted, and sets updateSettingCells.
        if(sPhoneID.length() > 0){
            if (!sPhoneID.equals(rmGlobalData.phoneID)) {
                // The phone ID returned by the server differs from the stored one
                RMDbgLog.i("RMINFO", "RMWallSwitchMeasurementRecord (" +method+"): Phone ID old: " + rmGlobalData.phoneID);
                RMDbgLog.i("RMINFO", "RMWallSwitchMeasurementRecord ("+method+"): Phone ID new: " + sPhoneID);
                rmGlobalData.phoneID = sPhoneID;
                rmGlobalData.storeSettings();
                rmGlobalData.updateSettingCells = true;
            }
        }

        // Defaults to false, so a response without the key clears cloningInProcess.
        Boolean isCloningInProcess = false;
        try {
            isCloningInProcess = json.getBoolean("cloninginprocess");
        } catch (JSONException e) {
        }

        if (isCloningInProcess != null) {
            rmGlobalData.cloningInProcess = isCloningInProcess.booleanValue();
        } else {
            rmGlobalData.cloningInProcess = false;
        }
        // Settings changed above stay stored even if result or measurements is missing and this
        // method throws.
        JSONObject resultOBJ = json.getJSONObject("result");
        try {
            rmGlobalData.deviceids = resultOBJ.getString("deviceids");
        } catch (JSONException e) {
        }
        try {
            resultOBJ.getInt("total");
        } catch (JSONException e) {
        }
        JSONArray measurements = resultOBJ.getJSONArray("measurements");

        // One parser instance serves every element.
        RMSensorDeviceRecordBuilder rmSensorDeviceRecordBuilder = new RMSensorDeviceRecordBuilder();

        for (int i = 0; i < measurements.length(); i++) {
            // create a JSONObject for measurement
            JSONObject mesElement = measurements.getJSONObject(i);
            // create a RMWallSwitchMeasurementRecord

            RMWallSwitchMeasurementRecord mesRec_wallSwitchMeasurement = new RMWallSwitchMeasurementRecord();

            // The list receives the returned record, so the return value of
            // parseWallSwitchMeasurementRecord, not just the object passed in, decides the entry.
            mesRec_wallSwitchMeasurement = rmSensorDeviceRecordBuilder.parseWallSwitchMeasurementRecord(mesRec_wallSwitchMeasurement, mesElement);
            wallSwitchMeasurements.add(mesRec_wallSwitchMeasurement);
        }
        // Order follows the JSON array; nothing is sorted here.
        return wallSwitchMeasurements;
    }
}
