/*
 * Turns a server JSON response into a list of smoke detector measurement records. It parses the
 * text and rejects the response unless success is true. Before reading the measurements array, it
 * updates shared settings in rmGlobalData from the envelope: primary domain, phone ID, cloning
 * flag and device IDs. Each array element becomes a fresh record whose fields are read key by key,
 * so a missing or mistyped key leaves that field at its default. Malformed text or a false success
 * give null; a missing success, primarydomain, result or measurements key throws JSONException to
 * the caller.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RMSmokeDetectorMeasurementRecordBuilder {
    /**
     * method appears only in the phone ID log lines, where it shows which caller received the
     * change.
     */
    public ArrayList<RMSmokeDetectorMeasurementRecord> sensorMeasurementFromJSON(String transferredDataString, RMGlobalData rmGlobalData, String method) throws JSONException {
        JSONObject json;
        try {
            // Unparseable text is logged and turned into null rather than thrown, so callers must
            // check for null as well as catch JSONException.
            json = new JSONObject(transferredDataString);
        } catch (JSONException e) {
            RMDbgLog.e("RMSmokeDetectorMeasurementRecordBuilder", "Error parsing data " + e.toString());
            return null;
        }

        ArrayList<RMSmokeDetectorMeasurementRecord> smokeDetectorMeasurement = new ArrayList<RMSmokeDetectorMeasurementRecord>();

        // org.json's getBoolean throws when the key is missing. An absent success flag therefore
        // escapes as JSONException instead of reaching the null return below.
        Boolean success = json.getBoolean("success");

        if (success == null || !success.booleanValue()) {
            RMDbgLog.e("RM3Plus1MeasurementRecordBuilder", "Error parsing data sensor device builder!");
            return null;
        }

        // Store the primary domain reported by the server if it changed
        String primaryDomain = json.getString("primarydomain");
        // storeSettings runs only when the domain changes, so a repeated response with the same
        // domain does not rewrite the settings.
        if (!primaryDomain.equals(rmGlobalData.primarydomain)) {
            rmGlobalData.primarydomain = primaryDomain;
            rmGlobalData.storeSettings();
        }

        String sPhoneID = "";
        try {
            sPhoneID = json.getString("phoneid");
        } catch (JSONException e) {
        }
        // An absent or empty phoneid leaves the stored ID untouched. A different one replaces it,
        // is persisted, and sets updateSettingCells so settings views can refresh.
        if (sPhoneID.length() > 0) {
            if (!sPhoneID.equals(rmGlobalData.phoneID)) {
                // The phone ID returned by the server differs from the stored one
                RMDbgLog.i("RMINFO", "RMSmokeDetectorMeasurementRecord (" + method + "): Phone ID old: " + rmGlobalData.phoneID);
                RMDbgLog.i("RMINFO", "RMSmokeDetectorMeasurementRecord (" + method + "): Phone ID new: " + sPhoneID);
                rmGlobalData.phoneID = sPhoneID;
                rmGlobalData.storeSettings();
                rmGlobalData.updateSettingCells = true;
            }
        }

        // Starts at false, so a response without cloninginprocess clears the flag in rmGlobalData
        // instead of keeping an earlier value.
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
        // The settings updates above are already stored by the time a missing result or
        // measurements key throws here.
        JSONObject resultOBJ = json.getJSONObject("result");
        try {
            // deviceids is optional; when it is absent, the previous value in rmGlobalData is
            // kept.
            rmGlobalData.deviceids = resultOBJ.getString("deviceids");
        } catch (JSONException e) {
        }
        try {
            resultOBJ.getInt("total");
        } catch (JSONException e) {
        }
        JSONArray measurements = resultOBJ.getJSONArray("measurements");

        // Each key has its own try block, so one missing key does not drop the whole record. For
        // example, an element with only ts and t1 gives a record with those two set, all flags
        // false, t1hison and t1hisoff at MISSING_FLOAT_VALUE, and tsEndEvent 0. An element that is
        // not an object throws from getJSONObject.
        for (int i = 0; i < measurements.length(); i++) {
            // create a JSONObject for measurement
            JSONObject mesElement = measurements.getJSONObject(i);
            // create a RMSmokeDetectorMeasurementRecord

            RMSmokeDetectorMeasurementRecord mesRec_sensorMeasurement = new RMSmokeDetectorMeasurementRecord();

            try {
                mesRec_sensorMeasurement.ts = mesElement.getInt("ts");
            } catch (JSONException e) {
            }
            try {
                mesRec_sensorMeasurement.a1 = mesElement.getBoolean("a1");
            } catch (JSONException e) {
            }
            try {
                mesRec_sensorMeasurement.a2 = mesElement.getBoolean("a2");
            } catch (JSONException e) {
            }
            try {
                mesRec_sensorMeasurement.a3 = mesElement.getBoolean("a3");
            } catch (JSONException e) {
            }
            try {
                mesRec_sensorMeasurement.a4 = mesElement.getBoolean("a4");
            } catch (JSONException e) {
            }
            try {
                // getDouble is narrowed to float. A missing t1 keeps MISSING_FLOAT_VALUE, which
                // the display code passes through unconverted.
                mesRec_sensorMeasurement.t1 = (float) mesElement.getDouble("t1");
            } catch (JSONException e) {
            }

            try {
                mesRec_sensorMeasurement.a1asactive = mesElement.getBoolean("a1asactive");
            } catch (JSONException e) {
            }
            try {
                mesRec_sensorMeasurement.a2asactive = mesElement.getBoolean("a2asactive");
            } catch (JSONException e) {
            }
            try {
                mesRec_sensorMeasurement.a3asactive = mesElement.getBoolean("a3asactive");
            } catch (JSONException e) {
            }
            try {
                mesRec_sensorMeasurement.a4asactive = mesElement.getBoolean("a4asactive");
            } catch (JSONException e) {
            }

            try {
                mesRec_sensorMeasurement.t1alarmactive = mesElement.getBoolean("t1alarmactive");
            } catch (JSONException e) {
            }

            try {
                mesRec_sensorMeasurement.a1a = mesElement.getBoolean("a1a");
            } catch (JSONException e) {
            }
            try {
                mesRec_sensorMeasurement.a2a = mesElement.getBoolean("a2a");
            } catch (JSONException e) {
            }
            try {
                mesRec_sensorMeasurement.a3a = mesElement.getBoolean("a3a");
            } catch (JSONException e) {
            }
            try {
                mesRec_sensorMeasurement.a4a = mesElement.getBoolean("a4a");
            } catch (JSONException e) {
            }
            try {
                mesRec_sensorMeasurement.t1hi = mesElement.getBoolean("t1hi");
            } catch (JSONException e) {
            }

            try {
                mesRec_sensorMeasurement.t1hise = mesElement.getBoolean("t1hise");
            } catch (JSONException e) {
            }
            try {
                mesRec_sensorMeasurement.t1hiee = mesElement.getBoolean("t1hiee");
            } catch (JSONException e) {
            }

            try {
                mesRec_sensorMeasurement.t1hison = (float) mesElement.getDouble("t1hison");
            } catch (JSONException e) {
            }
            try {
                mesRec_sensorMeasurement.t1hisoff = (float) mesElement.getDouble("t1hisoff");
            } catch (JSONException e) {
            }

            try {
                mesRec_sensorMeasurement.tsEndEvent = mesElement.getInt("tsEndEvent");
            } catch (JSONException e) {
            }
            smokeDetectorMeasurement.add(mesRec_sensorMeasurement);
        }
        // Records are appended in array order; nothing is sorted here.
        return smokeDetectorMeasurement;
    }

}
