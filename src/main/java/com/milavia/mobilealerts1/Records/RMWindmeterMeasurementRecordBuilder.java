/*
 * Turns a JSON response text into a list of measurement records and, along the way, writes several
 * response-level values into the shared RMGlobalData. The top-level object must carry success and
 * primarydomain, plus a result object holding a measurements array. If one of these required keys
 * is missing, JSONException is thrown to the caller; malformed text or success false return null
 * instead. Optional keys are read inside empty catch blocks, so when one is absent the earlier or
 * default value stays.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RMWindmeterMeasurementRecordBuilder
{
    /**
     * apitype is used only in log messages.
     */
    public ArrayList<RMWindmeterMeasurementRecord> sensorMeasurementFromJSON(String jsonData, RMGlobalData gd, String apitype) throws JSONException {
        JSONObject jsonDataVal = null;
        try {
            jsonDataVal = new JSONObject(jsonData);
        }
        catch(JSONException e) {
            RMDbgLog.e("RMWindmeterMeasurementRecordBuilder", "Error parsing data " + e.toString());
            return null;
        }

        ArrayList<RMWindmeterMeasurementRecord> sensors = new ArrayList<>();

        // A missing or non-boolean success throws JSONException out of this method; success false
        // returns null.
        Boolean bResult = (jsonDataVal.getBoolean("success"));
        if((bResult != null) ? !bResult.booleanValue() : true) {
            RMDbgLog.e("RMWindmeterMeasurementRecordBuilder", "Error parsing data sensor device builder!");
            return null;
        }

        String primary = jsonDataVal.getString("primarydomain");
        // storeSettings is called only when the domain actually changed.
        if(!primary.equals(gd.primarydomain)) {
            gd.primarydomain = primary;
            gd.storeSettings();
        }

        String phoneID = "";
        try {phoneID = jsonDataVal.getString("phoneid");} catch (JSONException e) {}
        // An absent or empty phoneid leaves gd.phoneID unchanged. A different one is stored, and
        // updateSettingCells is raised.
        if((phoneID.length() > 0) && (!phoneID.equals(gd.phoneID))) {
            RMDbgLog.i("RMINFO", "RMWindmeterMeasurementRecord (" + apitype + "): Phone ID old: " + gd.phoneID);
            RMDbgLog.i("RMINFO", "RMWindmeterMeasurementRecord (" + apitype + "): Phone ID new: " + phoneID);
            gd.phoneID = phoneID;
            gd.storeSettings();
            gd.updateSettingCells = true;
        }

        Boolean cloninginprocess = false;
        try {
            cloninginprocess = (jsonDataVal.getBoolean("cloninginprocess"));
        } catch (JSONException e) {
        }
        // An absent key leaves the value false, so every successful parse resets cloningInProcess
        // unless the response sets it.
        if(cloninginprocess != null) {gd.cloningInProcess = cloninginprocess;} else {gd.cloningInProcess = false;}

        JSONObject jsonDataRes = jsonDataVal.getJSONObject("result");

        try {
            // deviceids is optional; when it is absent, gd.deviceids keeps its earlier value.
            gd.deviceids = jsonDataRes.getString("deviceids");
        } catch (JSONException e) {}

        try {jsonDataRes.getInt("total");} catch (JSONException e) {}

        JSONArray jsonDataArray = jsonDataRes.getJSONArray("measurements");

        for (int i = 0; i < jsonDataArray.length(); i++) {
            JSONObject measurement = jsonDataArray.getJSONObject(i);

            // The no-argument constructor pre-fills the marker values, so a key missing from a
            // measurement keeps -1, MISSING_FLOAT_VALUE, false or 0, and a missing ts stays 0.
            RMWindmeterMeasurementRecord sensorMeasurement = new RMWindmeterMeasurementRecord();

            try {sensorMeasurement.ts = measurement.getInt("ts");} catch (JSONException e) {}
            try {sensorMeasurement.ts = measurement.getInt("ts");} catch (JSONException e) {}
            try {sensorMeasurement.wd = measurement.getInt("wd");} catch (JSONException e) {}
            // The double values are narrowed to float.
            try {sensorMeasurement.ws = (float)measurement.getDouble("ws");} catch (JSONException e) {}
            try {sensorMeasurement.wg = (float)measurement.getDouble("wg");} catch (JSONException e) {}
            try {sensorMeasurement.wsa = measurement.getBoolean("wsa");} catch (JSONException e) {}
            try {sensorMeasurement.wsaactive = measurement.getBoolean("wsaactive");} catch (JSONException e) {}
            try {sensorMeasurement.wsas = (float)measurement.getDouble("wsas");} catch (JSONException e) {}
            try {sensorMeasurement.wga = measurement.getBoolean("wga");} catch (JSONException e) {}
            try {sensorMeasurement.wgaactive = measurement.getBoolean("wgaactive");} catch (JSONException e) {}
            try {sensorMeasurement.wgas = (float)measurement.getDouble("wgas");} catch (JSONException e) {}
            try {sensorMeasurement.wds = measurement.getInt("wds");} catch (JSONException e) {}

            // Records are added in array order; no sorting happens here.
            sensors.add(sensorMeasurement);
        }

        return sensors;
    }
}
