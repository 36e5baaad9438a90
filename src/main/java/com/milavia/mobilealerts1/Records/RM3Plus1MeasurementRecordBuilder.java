/*
 * Turns a JSON response string into a list of RM3Plus1MeasurementRecord objects, and on the way
 * copies session values from the response into the shared RMGlobalData. The method first checks
 * the success flag, then syncs primarydomain, phoneid, cloninginprocess and deviceids into the
 * global object, calling storeSettings when the domain or phone ID changes. Only after that does
 * it walk result.measurements, building one record per entry. Malformed text or a false success
 * flag gives null, a missing required key throws JSONException to the caller, and a missing
 * per-measurement key leaves that field at its initial value.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so each call depends only on its arguments and on the RMGlobalData it is given,
 * and one instance can be reused for many responses.
 */
public class RM3Plus1MeasurementRecordBuilder {

    /**
     * The gt argument is mutated in place as a side effect, and devID is used only in log text.
     * Callers must handle three outcomes: null (unparseable text or success not true), a thrown
     * JSONException (a required key is missing), or a list that may be empty.
     */
    public ArrayList<RM3Plus1MeasurementRecord> sensorMeasurementFromJSON(String jsonString, RMGlobalData gt, String devID) throws JSONException {
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException ex) {
            // Unlike the required-key reads below, a syntax error is logged and turned into a null
            // return rather than propagated, even though the method declares JSONException.
            RMDbgLog.e("RM3Plus1MeasurementRecordBuilder", "Error parsing data " + ex.toString());
            return null;
        }

        ArrayList<RM3Plus1MeasurementRecord> sensorMeasurements = new ArrayList<>();

        // There is no try here, so a missing or non-boolean "success" key throws out of the
        // method. A value of false goes to the null return below, before gt is touched.
        Boolean success = json.getBoolean("success");
        if (success != null ? !success : true) {
            RMDbgLog.e("RM3Plus1MeasurementRecordBuilder", "Error parsing data sensor device builder!");
            return null;
        }

        // The "primarydomain" key is required and throws if absent. equals is called on the new
        // value, so a null gt.primarydomain still compares safely, and storeSettings runs only
        // when the value actually differs.
        String primarydomain = json.getString("primarydomain");
        if (!primarydomain.equals(gt.primarydomain)) {
            gt.primarydomain = primarydomain;
            gt.storeSettings();
        }

        // Starting from the empty string lets a missing key fall through the empty catch. Empty is
        // then treated as "no new ID", so a response without phoneid never clears the stored ID.
        // For example, if the stored ID is "abc" and the response omits the key, the stored ID
        // stays "abc".
        String phoneid = "";
        try {
            phoneid = json.getString("phoneid");
        } catch (JSONException e) {
        }
        if ((phoneid.length() > 0) && (!phoneid.equals(gt.phoneID))) {
            RMDbgLog.i("RMINFO", "RM3Plus1MeasurementRecordBuilder (" + devID + "): Phone ID old: " + gt.phoneID);
            RMDbgLog.i("RMINFO", "RM3Plus1MeasurementRecordBuilder (" + devID + "): Phone ID new: " + phoneid);
            gt.phoneID = phoneid;
            gt.storeSettings();
            // The updateSettingCells flag is raised only for a phone ID change, not for a domain
            // change, and it is never reset here.
            gt.updateSettingCells = true;
        }

        // If the key is absent, the value stays false, so each response without "cloninginprocess"
        // sets gt.cloningInProcess back to false instead of keeping the earlier state.
        Boolean cloninginprocess = false;
        try {
            cloninginprocess = json.getBoolean("cloninginprocess");
        } catch (JSONException e) {
        }
        if (cloninginprocess != null) {
            gt.cloningInProcess = cloninginprocess;
        } else {
            gt.cloningInProcess = false;
        }

        // The "result" key is required. If it is missing, the method throws after gt has already
        // been updated and possibly stored above, so the session changes persist even though no
        // records are returned.
        JSONObject results = json.getJSONObject("result");

        try {
            // The "deviceids" key is optional. When it is absent, gt.deviceids keeps whatever
            // value it held before this call.
            gt.deviceids = results.getString("deviceids");
        } catch (JSONException ex) {
        }
        try {
            results.getInt("total");
        } catch (JSONException ex) {
        }

        // The "measurements" array is required. An empty array produces an empty list rather than
        // null.
        JSONArray measurements = results.getJSONArray("measurements");
        for (int i = 0; i < measurements.length(); i++) {
            // This throws if an entry is not a JSON object, which aborts the whole call and
            // discards records already built in earlier iterations.
            JSONObject measurement = measurements.getJSONObject(i);
            // A fresh record is created per entry, so values never leak from one measurement to
            // the next. Fields whose keys are absent keep the record's initial values.
            RM3Plus1MeasurementRecord measurementrecord = new RM3Plus1MeasurementRecord();

            // Each key is read inside its own try, so a missing or wrongly typed value skips only
            // that field while the rest of the entry is still read.
            try {
                measurementrecord.ts = measurement.getInt("ts");
            } catch (JSONException ex) {
            }
            try {
                // The JSON number is read as a double and narrowed to float, which keeps about
                // seven significant digits. For example, 21.123456789 is stored as roughly
                // 21.123457.
                measurementrecord.t1 = (float) measurement.getDouble("t1");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t2 = (float) measurement.getDouble("t2");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t3 = (float) measurement.getDouble("t3");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t4 = (float) measurement.getDouble("t4");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h1 = (float) measurement.getDouble("h1");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h2 = (float) measurement.getDouble("h2");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h3 = (float) measurement.getDouble("h3");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h4 = (float) measurement.getDouble("h4");
            } catch (JSONException ex) {
            }
            try {
                // The boolean flags follow one fixed pattern: for each channel t1 to t4 and then
                // h1 to h4, six keys are read in turn (hi, hise, hiee, lo, lose, loee). Any flag
                // that is absent keeps its initial value.
                measurementrecord.t1hi = measurement.getBoolean("t1hi");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t1hise = measurement.getBoolean("t1hise");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t1hiee = measurement.getBoolean("t1hiee");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t1lo = measurement.getBoolean("t1lo");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t1lose = measurement.getBoolean("t1lose");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t1loee = measurement.getBoolean("t1loee");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t2hi = measurement.getBoolean("t2hi");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t2hise = measurement.getBoolean("t2hise");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t2hiee = measurement.getBoolean("t2hiee");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t2lo = measurement.getBoolean("t2lo");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t2lose = measurement.getBoolean("t2lose");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t2loee = measurement.getBoolean("t2loee");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t3hi = measurement.getBoolean("t3hi");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t3hise = measurement.getBoolean("t3hise");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t3hiee = measurement.getBoolean("t3hiee");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t3lo = measurement.getBoolean("t3lo");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t3lose = measurement.getBoolean("t3lose");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t3loee = measurement.getBoolean("t3loee");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t4hi = measurement.getBoolean("t4hi");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t4hise = measurement.getBoolean("t4hise");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t4hiee = measurement.getBoolean("t4hiee");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t4lo = measurement.getBoolean("t4lo");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t4lose = measurement.getBoolean("t4lose");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t4loee = measurement.getBoolean("t4loee");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h1hi = measurement.getBoolean("h1hi");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h1hise = measurement.getBoolean("h1hise");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h1hiee = measurement.getBoolean("h1hiee");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h1lo = measurement.getBoolean("h1lo");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h1lose = measurement.getBoolean("h1lose");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h1loee = measurement.getBoolean("h1loee");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h2hi = measurement.getBoolean("h2hi");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h2hise = measurement.getBoolean("h2hise");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h2hiee = measurement.getBoolean("h2hiee");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h2lo = measurement.getBoolean("h2lo");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h2lose = measurement.getBoolean("h2lose");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h2loee = measurement.getBoolean("h2loee");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h3hi = measurement.getBoolean("h3hi");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h3hise = measurement.getBoolean("h3hise");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h3hiee = measurement.getBoolean("h3hiee");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h3lo = measurement.getBoolean("h3lo");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h3lose = measurement.getBoolean("h3lose");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h3loee = measurement.getBoolean("h3loee");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h4hi = measurement.getBoolean("h4hi");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h4hise = measurement.getBoolean("h4hise");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h4hiee = measurement.getBoolean("h4hiee");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h4lo = measurement.getBoolean("h4lo");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h4lose = measurement.getBoolean("h4lose");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h4loee = measurement.getBoolean("h4loee");
            } catch (JSONException ex) {
            }
            try {
                // The numeric "his" and "los" values are read in the same channel order as the
                // flags. Like the readings, they are narrowed from double to float.
                measurementrecord.t1his = (float) measurement.getDouble("t1his");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t1los = (float) measurement.getDouble("t1los");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t2his = (float) measurement.getDouble("t2his");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t2los = (float) measurement.getDouble("t2los");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t3his = (float) measurement.getDouble("t3his");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t3los = (float) measurement.getDouble("t3los");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t4his = (float) measurement.getDouble("t4his");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.t4los = (float) measurement.getDouble("t4los");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h1his = (float) measurement.getDouble("h1his");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h1los = (float) measurement.getDouble("h1los");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h2his = (float) measurement.getDouble("h2his");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h2los = (float) measurement.getDouble("h2los");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h3his = (float) measurement.getDouble("h3his");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h3los = (float) measurement.getDouble("h3los");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h4his = (float) measurement.getDouble("h4his");
            } catch (JSONException ex) {
            }
            try {
                measurementrecord.h4los = (float) measurement.getDouble("h4los");
            } catch (JSONException ex) {
            }
            try {
                // The "tsEndEvent" key is read as an int like "ts". When it is absent, the field
                // keeps its initial value.
                measurementrecord.tsEndEvent = measurement.getInt("tsEndEvent");
            } catch (JSONException ex) {
            }
            // A record is added even when none of its keys were present, so the list always has
            // exactly as many records as the array has entries.
            sensorMeasurements.add(measurementrecord);
        }
        // The list order matches the order of the JSON array, because records are appended by
        // increasing index.
        return sensorMeasurements;
    }
}
