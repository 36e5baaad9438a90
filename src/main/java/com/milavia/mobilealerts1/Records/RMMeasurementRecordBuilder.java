/*
 * Turns a server response string into lists of sensor measurement records, and along the way
 * copies account values from the response into the shared RMGlobalData. Each of the three public
 * parsers runs the same steps in order: parse the text, require "success" to be true, sync
 * "primarydomain", "phoneid", "cloninginprocess" and "result.deviceids" into the global object,
 * then walk "result.measurements" and build one record per element. The general parser hands each
 * element to parseMeasurementRecord, which reads every key it knows. The two ID-specific parsers
 * read a smaller set of t1 and h keys inline. Global settings are written before the measurement
 * array is read, so they persist even if a later step throws.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so each call works only on its arguments, and the only shared state the parsers
 * change lives in the RMGlobalData they are given.
 */
public class RMMeasurementRecordBuilder {


    /**
     * Nothing to set up; the parsers can be called on an instance right after construction.
     */
    public RMMeasurementRecordBuilder()
    {

    }

    /**
     * Returns null when the text is not JSON or "success" is false, an empty list when
     * "measurements" is empty, and otherwise one RMMeasurementRecord per array element in array
     * order. A missing "success", "primarydomain", "result" or "measurements", or an array element
     * that is not an object, throws JSONException to the caller. _deviceid is used only in log
     * lines.
     */
    public ArrayList <RMMeasurementRecord> sensorMeasurementFromJSON (String _returnData, RMGlobalData _globalData, String _deviceid) throws JSONException {
        JSONObject jsonObj = null;
        Boolean _success = false;

        //--- Convert plain to json...
        try {
            // A malformed string is caught here and logged, so it yields null instead of an
            // exception; for example "abc" returns null, while "{}" parses and then throws at the
            // "success" lookup.
            jsonObj = new JSONObject(_returnData);
        } catch (JSONException ex) {
            RMDbgLog.e("RMMeasurementRecordBuilder", "Error parsing data " + ex.toString());
            // Returning null here, rather than rethrowing, lets callers tell unreadable text apart
            // from well-formed JSON with missing keys, which throws instead.
            return null;
        }

        // Created before the checks but returned only at the very end, so a caller never receives
        // a list from a response that failed a check or threw partway through the loop.
        ArrayList <RMMeasurementRecord> devicesArray = new ArrayList<RMMeasurementRecord>();

        //--- Did we get the right string?
        _success = jsonObj.getBoolean("success");
        // A "success" of false logs an error and returns null before any global setting is
        // touched, so a rejected response leaves RMGlobalData as it was.
        if(_success != null) {
            if(_success == false) {
                RMDbgLog.e("RMMeasurementRecordBuilder", "Error parsing data sensor device builder!");
                return null;
            }
        }
        else {
            RMDbgLog.e("RMMeasurementRecordBuilder", "Error parsing data sensor device builder!");
            return null;
        }

        //--- Store the returned primary domain, if has changed...
        String _primarydomain = jsonObj.getString("primarydomain");
        // getString is not inside a try, so a response without "primarydomain" ends the method
        // with JSONException. Equal text skips both the assignment and storeSettings, so settings
        // are written only when the domain really changes.
        if(_primarydomain.equals(_globalData.primarydomain) == false) {
            _globalData.primarydomain = _primarydomain;
            //--- Save the new primary domain...
            _globalData.storeSettings();
        }

        //--- Store the returned phone id, if has changed...
        String _phoneid = "";
        // Unlike the domain, "phoneid" is optional: a missing key is swallowed and _phoneid keeps
        // its empty default.
        try {
            _phoneid = jsonObj.getString("phoneid");
        }
        catch(JSONException ex) {
        }

        // The length test stops an empty or absent phone id from wiping the stored one. For
        // example, with "A" stored, a response of "" keeps "A", while a response of "B" replaces
        // it, saves settings and raises updateSettingCells.
        if(_phoneid.length() > 0 && _phoneid.equals(_globalData.phoneID) == false) {
            RMDbgLog.i("RMINFO", "SensorDeviceRecordBuilder (" + _deviceid + "): Phone ID old: " + _globalData.phoneID);
            RMDbgLog.i("RMINFO", "SensorDeviceRecordBuilder (" + _deviceid + "): Phone ID new: " + _phoneid);
            _globalData.phoneID = _phoneid;
            //--- Save the new phone id...
            _globalData.storeSettings();
            //--- Update the settings tableview...
            _globalData.updateSettingCells = true;
        }


        //--- The cloningInProcess flag we receive...
        _success = false;
        // _success is reused for this flag and reset to false first, so a response without
        // "cloninginprocess" clears the global flag instead of leaving an earlier true in place.
        try {
            _success = jsonObj.getBoolean("cloninginprocess");
        }
        catch(JSONException ex) {
        }

        if(_success != null) {
            _globalData.cloningInProcess = _success;
        }
        else {
            _globalData.cloningInProcess = false;
        }


        //----- The real stuff...
        JSONObject jsonObjResult = jsonObj.getJSONObject("result");

        //----- Stores a string with allowed device ids

        try {
            // Optional: when "deviceids" is missing, the previous global string stays untouched,
            // whereas a present value, even an empty one, replaces it. The getJSONObject("result")
            // call above is not guarded, so a response without it throws after the settings above
            // were already saved.
            _globalData.deviceids = jsonObjResult.getString("deviceids");
        }
        catch(JSONException ex) {
        }

        //----- The real stuff...
        JSONArray jsonArrayMeasurementsObj = jsonObjResult.getJSONArray("measurements");
        //---- Loop through all the measurements...
        int i = 0;
        // Elements are handled in index order and appended, so the list keeps the server order; a
        // three-element array yields three records at indexes 0 to 2. Each element gets a fresh
        // RMMeasurementRecord, so no value carries over from one element into the next.
        while(i < jsonArrayMeasurementsObj.length()) {
            //---- Get the measurement object stored in this list...
            JSONObject jsonGetMeasurementObject = jsonArrayMeasurementsObj.getJSONObject(i);
            //---- Parse the measurement values...
            RMMeasurementRecord aMeasurement = parseMeasurementRecord(new RMMeasurementRecord(), jsonGetMeasurementObject);
            //---- Add the measurement to the list...
            devicesArray.add(aMeasurement);
            i++;
        }

        return devicesArray;
    }

    /**
     * Copies every key it knows from one measurement object into _currentRecord and returns that
     * same object. Each key sits in its own try, so a missing or unconvertible key leaves that
     * field at whatever the record already held and does not stop the keys after it. Passing in an
     * already filled record therefore overwrites only the fields present in the JSON.
     */
    public RMMeasurementRecord parseMeasurementRecord(RMMeasurementRecord _currentRecord, JSONObject _jsonArrayObject) {
        try {
            // getInt turns a JSON number into an int, so a fractional value such as 12.9 is stored
            // as 12.
            _currentRecord.ts = _jsonArrayObject.getInt("ts");
        }
        catch(JSONException ex) {
        }

        try {
            // getDouble reads the value at double precision and the cast narrows it to float, so
            // 21.35 is stored as the nearest float, 21.35 with a tiny rounding error.
            _currentRecord.t1 = (float) _jsonArrayObject.getDouble("t1");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.t2 = (float) _jsonArrayObject.getDouble("t2");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.h = (float) _jsonArrayObject.getDouble("h");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.ppm = (float) _jsonArrayObject.getDouble("ppm");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.h2 = (float) _jsonArrayObject.getDouble("h2");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.ap = (float) _jsonArrayObject.getDouble("ap");
        }
        catch(JSONException ex) {
        }


        try {
            // The flag groups that follow use one pattern per channel: a base flag plus variants
            // whose keys add "se" or "ee". Each is read on its own, so a response can carry any
            // subset of them.
            _currentRecord.t1hi = _jsonArrayObject.getBoolean("t1hi");
        }
        catch(JSONException ex) {
        }
        try {
            _currentRecord.t1hise = _jsonArrayObject.getBoolean("t1hise");
        }
        catch(JSONException ex) {
        }
        try {
            _currentRecord.t1hiee = _jsonArrayObject.getBoolean("t1hiee");
        }
        catch(JSONException ex) {
        }


        try {
            _currentRecord.t1lo = _jsonArrayObject.getBoolean("t1lo");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.t1lose = _jsonArrayObject.getBoolean("t1lose");
        }
        catch(JSONException ex) {
        }
        try {
            _currentRecord.t1loee = _jsonArrayObject.getBoolean("t1loee");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.t2hi = _jsonArrayObject.getBoolean("t2hi");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.t2hise = _jsonArrayObject.getBoolean("t2hise");
        }
        catch(JSONException ex) {
        }
        try {
            _currentRecord.t2hiee = _jsonArrayObject.getBoolean("t2hiee");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.t2lo = _jsonArrayObject.getBoolean("t2lo");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.t2lose = _jsonArrayObject.getBoolean("t2lose");
        }
        catch(JSONException ex) {
        }
        try {
            _currentRecord.t2loee = _jsonArrayObject.getBoolean("t2loee");
        }
        catch(JSONException ex) {
        }


        try {
            _currentRecord.hhi = _jsonArrayObject.getBoolean("hhi");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.hhise = _jsonArrayObject.getBoolean("hhise");
        }
        catch(JSONException ex) {
        }
        try {
            _currentRecord.hhiee = _jsonArrayObject.getBoolean("hhiee");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.hlo = _jsonArrayObject.getBoolean("hlo");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.hlose = _jsonArrayObject.getBoolean("hlose");
        }
        catch(JSONException ex) {
        }
        try {
            _currentRecord.hloee = _jsonArrayObject.getBoolean("hloee");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.r = _jsonArrayObject.getBoolean("r");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.h2hi = _jsonArrayObject.getBoolean("h2hi");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.h2hise = _jsonArrayObject.getBoolean("h2hise");
        }
        catch(JSONException ex) {
        }
        try {
            _currentRecord.h2hiee = _jsonArrayObject.getBoolean("h2hiee");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.h2lo = _jsonArrayObject.getBoolean("h2lo");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.h2lose = _jsonArrayObject.getBoolean("h2lose");
        }
        catch(JSONException ex) {
        }
        try {
            _currentRecord.h2loee = _jsonArrayObject.getBoolean("h2loee");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.r = _jsonArrayObject.getBoolean("r");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.ppmhi = _jsonArrayObject.getBoolean("ppmhi");
        }
        catch(JSONException ex) {
        }
        try {
            _currentRecord.ppmhise = _jsonArrayObject.getBoolean("ppmhise");
        }
        catch(JSONException ex) {
        }
        try {
            _currentRecord.ppmhiee = _jsonArrayObject.getBoolean("ppmhiee");
        }
        catch(JSONException ex) {
        }


        try {
            _currentRecord.aphi = _jsonArrayObject.getBoolean("aphi");
        }
        catch(JSONException ex) {
        }
        try {
            _currentRecord.aphise = _jsonArrayObject.getBoolean("aphise");
        }
        catch(JSONException ex) {
        }
        try {
            _currentRecord.aphiee = _jsonArrayObject.getBoolean("aphiee");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.aplo = _jsonArrayObject.getBoolean("aplo");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.aplose = _jsonArrayObject.getBoolean("aplose");
        }
        catch(JSONException ex) {
        }
        try {
            _currentRecord.aploee = _jsonArrayObject.getBoolean("aploee");
        }
        catch(JSONException ex) {
        }

        // apcr and apcf are read as lone flags, without the hi/lo and se/ee variants used above.
        try {
            _currentRecord.apcr = _jsonArrayObject.getBoolean("apcr");
        }
        catch(JSONException ex) {
        }
        try {
            _currentRecord.apcf = _jsonArrayObject.getBoolean("apcf");
        }
        catch(JSONException ex) {
        }


        // The float settings per channel follow, each narrowed to float like the measured values;
        // absent ones keep the record's prior value.
        try {
            _currentRecord.t1his = (float) _jsonArrayObject.getDouble("t1his");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.t1los = (float) _jsonArrayObject.getDouble("t1los");
        }
        catch(JSONException ex) {
        }
        try {
            _currentRecord.hhis = (float) _jsonArrayObject.getDouble("hhis");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.hlos = (float) _jsonArrayObject.getDouble("hlos");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.t2his = (float) _jsonArrayObject.getDouble("t2his");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.t2los = (float) _jsonArrayObject.getDouble("t2los");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.ppmhis = (float) _jsonArrayObject.getDouble("ppmhis");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.h2his = (float) _jsonArrayObject.getDouble("h2his");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.h2los = (float) _jsonArrayObject.getDouble("h2los");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.aphis = (float) _jsonArrayObject.getDouble("aphis");
        }
        catch(JSONException ex) {
        }

        try {
            _currentRecord.aplos = (float) _jsonArrayObject.getDouble("aplos");
        }
        catch(JSONException ex) {
        }

        // Read like the other float keys; a JSON null or a string that is not a number throws
        // inside the try and is ignored, leaving the prior value.
        try {
            _currentRecord.apcrdt = (float) _jsonArrayObject.getDouble("apcrdt");
        }
        catch(JSONException ex) {
        }
        try {
            _currentRecord.apcrt = (float) _jsonArrayObject.getDouble("apcrt");
        }
        catch(JSONException ex) {
        }
        try {
            _currentRecord.apcfdt = (float) _jsonArrayObject.getDouble("apcfdt");
        }
        catch(JSONException ex) {
        }
        try {
            _currentRecord.apcft = (float) _jsonArrayObject.getDouble("apcft");
        }
        catch(JSONException ex) {
        }

        //--- Timestamp of the event end, if returned.
        try {
            // Read with getInt like ts, so the same truncation applies to a fractional number.
            _currentRecord.tsEndEvent = _jsonArrayObject.getInt("tsEndEvent");
        }
        catch(JSONException ex) {
        }

        // The caller's own object comes back, not a copy, which lets sensorMeasurementFromJSON
        // pass a new record in and add the result straight to its list.
        return _currentRecord;
    }

    /**
     * Same envelope steps and null/exception rules as sensorMeasurementFromJSON, but builds
     * RMMeasurementRecordID030E objects and reads a smaller set of keys inline instead of calling
     * parseMeasurementRecord: ts, t1, h, the t1 and h flag groups, t1his, t1los, hhis, hlos and
     * tsEndEvent. Progress is logged under the "RMINFO" tag at the start, after the text parses,
     * and around the loop.
     */
    public ArrayList <RMMeasurementRecordID030E> sensorMeasurementFromJSONID030E (String _returnData, RMGlobalData _globalData, String _deviceid) throws JSONException {
        JSONObject jsonObj = null;
        Boolean _success = false;

        RMDbgLog.i("RMINFO", "RMMeasurementRecordBuilderID030E: Start parsing ...");

        //--- Convert plain to json...
        try {
            // Malformed text returns null here, before the list is created or any global value is
            // touched.
            jsonObj = new JSONObject(_returnData);
        } catch (JSONException ex) {
            RMDbgLog.e("RMINFO", "RMMeasurementRecordBuilderID030E: Error parsing data " + ex.toString());
            return null;
        }
        RMDbgLog.i("RMINFO", "RMMeasurementRecordBuilderID030E: Start parsing to JSON done");


        ArrayList <RMMeasurementRecordID030E> devicesArray = new ArrayList<RMMeasurementRecordID030E>();

        //--- Did we get the right string?
        _success = jsonObj.getBoolean("success");
        // A false "success" returns null with no global changes; a missing one throws out of the
        // method, since getBoolean is not guarded.
        if(_success != null) {
            if(_success == false) {
                RMDbgLog.e("RMINFO", "RMMeasurementRecordBuilderID030E: Error parsing data sensor device builder!");
                return null;
            }
        }
        else {
            RMDbgLog.e("RMINFO", "RMMeasurementRecordBuilderID030E: Error parsing data sensor device builder!");
            return null;
        }

        //--- Store the returned primary domain, if has changed...
        String _primarydomain = jsonObj.getString("primarydomain");
        // Only a changed domain triggers storeSettings, so repeated identical responses cause no
        // writes.
        if(_primarydomain.equals(_globalData.primarydomain) == false) {
            _globalData.primarydomain = _primarydomain;
            //--- Save the new primary domain...
            _globalData.storeSettings();
        }

        //--- Store the returned phone id, if has changed...
        String _phoneid = "";
        try {
            _phoneid = jsonObj.getString("phoneid");
        }
        catch(JSONException ex) {
        }

        // An empty phone id never overwrites the stored one; a new non-empty one is saved and
        // updateSettingCells is set.
        if(_phoneid.length() > 0 && _phoneid.equals(_globalData.phoneID) == false) {
            RMDbgLog.i("RMINFO", "RMMeasurementRecordBuilderID030E (" + _deviceid + "): Phone ID old: " + _globalData.phoneID);
            RMDbgLog.i("RMINFO", "RMMeasurementRecordBuilderID030E (" + _deviceid + "): Phone ID new: " + _phoneid);
            _globalData.phoneID = _phoneid;
            //--- Save the new phone id...
            _globalData.storeSettings();
            //--- Update the settings tableview...
            _globalData.updateSettingCells = true;
        }


        //--- The cloningInProcess flag we receive...
        _success = false;
        // Reset before the read so that an absent key leaves cloningInProcess false rather than an
        // older value.
        try {
            _success = jsonObj.getBoolean("cloninginprocess");
        }
        catch(JSONException ex) {
        }

        if(_success != null) {
            _globalData.cloningInProcess = _success;
        }
        else {
            _globalData.cloningInProcess = false;
        }


        //----- The real stuff...
        JSONObject jsonObjResult = jsonObj.getJSONObject("result");

        //----- Stores a string with allowed device ids

        try {
            // An absent "deviceids" keeps the old global string, while "result" itself is required
            // and throws when missing.
            _globalData.deviceids = jsonObjResult.getString("deviceids");
        }
        catch(JSONException ex) {
        }

        //----- The real stuff...
        JSONArray jsonArrayMeasurementsObj = jsonObjResult.getJSONArray("measurements");
        //---- Loop through all the measurements...
        int i = 0;
        RMDbgLog.i("RMINFO", "RMMeasurementRecordBuilderID030E: Start parsing measurements");
        while(i < jsonArrayMeasurementsObj.length()) {
            //---- Get the measurement object stored in this list...
            JSONObject jsonGetMeasurementObject = jsonArrayMeasurementsObj.getJSONObject(i);

            // A new record per element, so keys missing from one element leave that record's
            // fields at their initial values rather than the previous element's values.
            RMMeasurementRecordID030E _currentRecord = new RMMeasurementRecordID030E();

            // Each key has its own try, so one missing or mistyped field skips only that field; ts
            // is truncated by getInt as in parseMeasurementRecord.
            try {
                _currentRecord.ts = jsonGetMeasurementObject.getInt("ts");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.t1 = (float) jsonGetMeasurementObject.getDouble("t1");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.h = (float) jsonGetMeasurementObject.getDouble("h");
            } catch (JSONException ex) {
            }

            // The t1 and h flag groups are read with getBoolean; keys absent from the element
            // leave the record's fields at their initial values.
            try {
                _currentRecord.t1hi = jsonGetMeasurementObject.getBoolean("t1hi");
            } catch (JSONException ex) {
            }
            try {
                _currentRecord.t1hise = jsonGetMeasurementObject.getBoolean("t1hise");
            } catch (JSONException ex) {
            }
            try {
                _currentRecord.t1hiee = jsonGetMeasurementObject.getBoolean("t1hiee");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.t1lo = jsonGetMeasurementObject.getBoolean("t1lo");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.t1lose = jsonGetMeasurementObject.getBoolean("t1lose");
            } catch (JSONException ex) {
            }
            try {
                _currentRecord.t1loee = jsonGetMeasurementObject.getBoolean("t1loee");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.hhi = jsonGetMeasurementObject.getBoolean("hhi");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.hhise = jsonGetMeasurementObject.getBoolean("hhise");
            } catch (JSONException ex) {
            }
            try {
                _currentRecord.hhiee = jsonGetMeasurementObject.getBoolean("hhiee");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.hlo = jsonGetMeasurementObject.getBoolean("hlo");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.hlose = jsonGetMeasurementObject.getBoolean("hlose");
            } catch (JSONException ex) {
            }
            try {
                _currentRecord.hloee = jsonGetMeasurementObject.getBoolean("hloee");
            } catch (JSONException ex) {
            }

            // Only the four t1 and h float settings are read here; keys such as t2his or ppmhis
            // are ignored even when present in the element.
            try {
                _currentRecord.t1his = (float) jsonGetMeasurementObject.getDouble("t1his");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.t1los = (float) jsonGetMeasurementObject.getDouble("t1los");
            } catch (JSONException ex) {
            }
            try {
                _currentRecord.hhis = (float) jsonGetMeasurementObject.getDouble("hhis");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.hlos = (float) jsonGetMeasurementObject.getDouble("hlos");
            } catch (JSONException ex) {
            }

            //--- Timestamp of the event end, if returned.
            try {
                _currentRecord.tsEndEvent = jsonGetMeasurementObject.getInt("tsEndEvent");
            } catch (JSONException ex) {
            }

            //---- Add the measurement to the list...
            devicesArray.add(_currentRecord);
            // The index advances only after the record was appended, so each array index maps to
            // exactly one list entry.
            i++;
        }

        // Logged only when the whole array parsed; a throw inside the loop skips this line and the
        // return.
        RMDbgLog.i("RMINFO", "RMMeasurementRecordBuilderID030E: Parsing measurements done");

        // null can only come from the earlier checks, so reaching this line always returns a list,
        // empty when "measurements" was empty.
        return devicesArray;
    }

    /**
     * Same envelope steps and field set as sensorMeasurementFromJSONID030E, but it fills plain
     * RMMeasurementRecord objects, giving the same element type as sensorMeasurementFromJSON.
     * Every field this loop does not read stays at the value a new RMMeasurementRecord starts
     * with.
     */
    public ArrayList <RMMeasurementRecord> sensorMeasurementFromJSONID03 (String _returnData, RMGlobalData _globalData, String _deviceid) throws JSONException {
        JSONObject jsonObj = null;
        Boolean _success = false;

        RMDbgLog.i("RMINFO", "RMMeasurementRecordBuilderID03: Start parsing ...");

        //--- Convert plain to json...
        try {
            jsonObj = new JSONObject(_returnData);
        } catch (JSONException ex) {
            RMDbgLog.e("RMINFO", "RMMeasurementRecordBuilderID03: Error parsing data " + ex.toString());
            return null;
        }
        RMDbgLog.i("RMINFO", "RMMeasurementRecordBuilderID03: Start parsing to JSON done");


        ArrayList <RMMeasurementRecord> devicesArray = new ArrayList<RMMeasurementRecord>();

        //--- Did we get the right string?
        _success = jsonObj.getBoolean("success");
        if(_success != null) {
            if(_success == false) {
                RMDbgLog.e("RMINFO", "RMMeasurementRecordBuilderID03: Error parsing data sensor device builder!");
                return null;
            }
        }
        else {
            RMDbgLog.e("RMINFO", "RMMeasurementRecordBuilderID03: Error parsing data sensor device builder!");
            return null;
        }

        //--- Store the returned primary domain, if has changed...
        String _primarydomain = jsonObj.getString("primarydomain");
        if(_primarydomain.equals(_globalData.primarydomain) == false) {
            _globalData.primarydomain = _primarydomain;
            //--- Save the new primary domain...
            _globalData.storeSettings();
        }

        //--- Store the returned phone id, if has changed...
        String _phoneid = "";
        try {
            _phoneid = jsonObj.getString("phoneid");
        }
        catch(JSONException ex) {
        }

        if(_phoneid.length() > 0 && _phoneid.equals(_globalData.phoneID) == false) {
            RMDbgLog.i("RMINFO", "RMMeasurementRecordBuilderID03 (" + _deviceid + "): Phone ID old: " + _globalData.phoneID);
            RMDbgLog.i("RMINFO", "RMMeasurementRecordBuilderID03 (" + _deviceid + "): Phone ID new: " + _phoneid);
            _globalData.phoneID = _phoneid;
            //--- Save the new phone id...
            _globalData.storeSettings();
            //--- Update the settings tableview...
            _globalData.updateSettingCells = true;
        }


        //--- The cloningInProcess flag we receive...
        _success = false;
        try {
            _success = jsonObj.getBoolean("cloninginprocess");
        }
        catch(JSONException ex) {
        }

        if(_success != null) {
            _globalData.cloningInProcess = _success;
        }
        else {
            _globalData.cloningInProcess = false;
        }


        //----- The real stuff...
        JSONObject jsonObjResult = jsonObj.getJSONObject("result");

        //----- Stores a string with allowed device ids

        try {
            _globalData.deviceids = jsonObjResult.getString("deviceids");
        }
        catch(JSONException ex) {
        }

        //----- The real stuff...
        JSONArray jsonArrayMeasurementsObj = jsonObjResult.getJSONArray("measurements");
        //---- Loop through all the measurements...
        int i = 0;
        RMDbgLog.i("RMINFO", "RMMeasurementRecordBuilderID03: Start parsing measurements");
        while(i < jsonArrayMeasurementsObj.length()) {
            //---- Get the measurement object stored in this list...
            JSONObject jsonGetMeasurementObject = jsonArrayMeasurementsObj.getJSONObject(i);

            // Fresh record each time; t2, ppm, h2 and the ap values are never assigned here, so
            // they stay at what the constructor gives them.
            RMMeasurementRecord _currentRecord = new RMMeasurementRecord();

            // As in the other parsers, a missing or mistyped key skips only its own field.
            try {
                _currentRecord.ts = jsonGetMeasurementObject.getInt("ts");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.t1 = (float) jsonGetMeasurementObject.getDouble("t1");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.h = (float) jsonGetMeasurementObject.getDouble("h");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.t1hi = jsonGetMeasurementObject.getBoolean("t1hi");
            } catch (JSONException ex) {
            }
            try {
                _currentRecord.t1hise = jsonGetMeasurementObject.getBoolean("t1hise");
            } catch (JSONException ex) {
            }
            try {
                _currentRecord.t1hiee = jsonGetMeasurementObject.getBoolean("t1hiee");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.t1lo = jsonGetMeasurementObject.getBoolean("t1lo");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.t1lose = jsonGetMeasurementObject.getBoolean("t1lose");
            } catch (JSONException ex) {
            }
            try {
                _currentRecord.t1loee = jsonGetMeasurementObject.getBoolean("t1loee");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.hhi = jsonGetMeasurementObject.getBoolean("hhi");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.hhise = jsonGetMeasurementObject.getBoolean("hhise");
            } catch (JSONException ex) {
            }
            try {
                _currentRecord.hhiee = jsonGetMeasurementObject.getBoolean("hhiee");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.hlo = jsonGetMeasurementObject.getBoolean("hlo");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.hlose = jsonGetMeasurementObject.getBoolean("hlose");
            } catch (JSONException ex) {
            }
            try {
                _currentRecord.hloee = jsonGetMeasurementObject.getBoolean("hloee");
            } catch (JSONException ex) {
            }

            // Same four float settings as the ID030E parser; any other setting keys in the element
            // are skipped.
            try {
                _currentRecord.t1his = (float) jsonGetMeasurementObject.getDouble("t1his");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.t1los = (float) jsonGetMeasurementObject.getDouble("t1los");
            } catch (JSONException ex) {
            }
            try {
                _currentRecord.hhis = (float) jsonGetMeasurementObject.getDouble("hhis");
            } catch (JSONException ex) {
            }

            try {
                _currentRecord.hlos = (float) jsonGetMeasurementObject.getDouble("hlos");
            } catch (JSONException ex) {
            }

            //--- Timestamp of the event end, if returned.
            try {
                // Read with getInt, so a fractional number is truncated like ts.
                _currentRecord.tsEndEvent = jsonGetMeasurementObject.getInt("tsEndEvent");
            } catch (JSONException ex) {
            }

            //---- Add the measurement to the list...
            devicesArray.add(_currentRecord);
            i++;
        }

        RMDbgLog.i("RMINFO", "RMMeasurementRecordBuilderID03: Parsing measurements done");

        // As in the other parsers, returns a list in server order, or null only from the earlier
        // checks.
        return devicesArray;
    }

}
