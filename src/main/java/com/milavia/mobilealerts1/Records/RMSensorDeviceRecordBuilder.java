/*
 * Turns the JSON text of a sensor-device response into a list of RMSensorDeviceRecord objects and
 * updates shared RMGlobalData settings on the way. sensorDeviceFromJSON_2 first checks the
 * envelope in a fixed order: success flag, primary domain, phone id, cloning flag, then the result
 * object. It then walks result.devices, fills the fields common to all devices on a fresh record,
 * and hands the device JSON to one type-specific parser chosen by devicetypeid. Each type parser
 * changes the record in place and returns it, reading a settings object, a measurements array and
 * usually an alertevents array. Each key is read in its own try block, so a missing or mistyped
 * key leaves only that field untouched. The builder's parsedSuccess and errorMessage fields report
 * the outcome beside the returned list. Each record's refresh time is either stamped and cached or
 * restored from the cache, as the caller chooses.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only state is the two result fields. One instance can be reused across calls, but those
 * fields are written on some paths only and keep their values between calls. Read them right after
 * the call whose list you are handling, not later.
 */
public class RMSensorDeviceRecordBuilder {

	/**
	 * Set to true as soon as the success flag passes, before primarydomain, phoneid and result are
	 * checked. A true value therefore does not promise that the returned list holds devices. It is
	 * left unchanged when the text is not JSON at all, so it can still hold a value from an
	 * earlier call.
	 */
	public boolean parsedSuccess = false;
	/**
	 * Holds the whole response object written back out as text when success is false. Nothing in
	 * this class clears it, so after a later successful parse it still shows the earlier failure.
	 */
	public String errorMessage = "";

	//-----------------------------------------------------------------------------------------------
	public ArrayList<RMSensorDeviceRecord> sensorDeviceFromJSON(
			String jsonString,
			RMGlobalData g,
			String caller,
			boolean getRefreshTimestamp) throws JSONException {
		// Public entry point that only logs and delegates. Calling sensorDeviceFromJSON_2 directly
		// gives the same list, side effects and exceptions, minus this one log line.
		RMDbgLog.e("RMINFO", "RMSensorDeviceRecordBuilder start parsing data");
		// The caller's flag is forwarded as given, so only a true flag gives each record a fresh
		// refresh timestamp and writes it to the cache.
		return sensorDeviceFromJSON_2(jsonString, g, caller, getRefreshTimestamp);
	}

	//-----------------------------------------------------------------------------------------------
	public ArrayList<RMSensorDeviceRecord> sensorDeviceFromJSON_2(
			String jsonString,
			RMGlobalData g,
			String caller,
			boolean getRefreshTimestamp) throws JSONException {
		//---------------------------------------------------------------------
		JSONObject jobj = null;
		// Text that is not a JSON object ends the call with null rather than an empty list. That
		// is how a caller can tell unreadable text from a response the server marked as failed.
		// parsedSuccess and errorMessage are not touched on this path.
		try {
			jobj = new JSONObject(jsonString);
		} catch (JSONException e1) {
			RMDbgLog.e("RMINFO", "RMSensorDeviceRecordBuilder + Error parsing data " + e1.toString());
			return null;
		}

		// Created before any envelope check, so every early return after this point hands back an
		// empty, non-null list instead of null.
		ArrayList<RMSensorDeviceRecord> records = new ArrayList<RMSensorDeviceRecord>();


		//---------------------------------------------------------------------
		Boolean b = jobj.getBoolean("success");
		// getBoolean throws if success is missing or cannot be read as a boolean. That
		// JSONException leaves the method through its throws clause, so the caller gets neither
		// null nor a list. The primitive result is boxed into b, so b is never null here and the
		// test reduces to !b. A false flag takes this branch; true goes to the else.
		if ((b != null) ? !b : true) {
			// parse error
			RMDbgLog.e("RMINFO", "RMSensorDeviceRecordBuilder: Error parsing data sensor device builder!");
			parsedSuccess = false;
			// The full response text is kept so a caller can show or log whatever detail the
			// server put next to the flag. For example, the object {"success":false} is stored as
			// that same text.
			errorMessage = jobj.toString();
			return records;
		} else {
			parsedSuccess = true;
		}


		//---------------------------------------------------------------------
		// check primary domain
		String primarydomain = jobj.getString("primarydomain");
		// primarydomain is mandatory once success is true: a missing key throws out of the method
		// with parsedSuccess already true. Settings are persisted only when the value differs from
		// g.primarydomain, so repeated identical responses cause no storeSettings writes.
		if (!primarydomain.equals(g.primarydomain)) {
			// The field is assigned before storeSettings runs, so the stored settings already
			// contain the new domain.
			g.primarydomain = primarydomain;
			g.storeSettings();
		}


		//---------------------------------------------------------------------
		// check phone id
		String phoneid = "";
			// Unlike primarydomain, a missing phoneid does not throw but ends parsing with an
			// empty list. The cloning flag, deviceids and devices are then never read, and
			// g.cloningInProcess keeps its previous value.
			try {
				phoneid = jobj.getString("phoneid");
			} catch (JSONException e) {
				return records;
			}

		// getString never returns null, so in practice the test is whether the received id differs
		// from the stored g.phoneID. When it does, the old and new ids are logged with the caller
		// tag, which shows which request replaced the id.
		if (phoneid != null && !phoneid.equals(g.phoneID)) {

			RMDbgLog.i("RMINFO", "RMSensorDeviceRecordBuilder SensorDeviceRecordBuilder (" + caller + "): Phone ID old: " + g.phoneID);
			RMDbgLog.i("RMINFO", "RMSensorDeviceRecordBuilder SensorDeviceRecordBuilder (" + caller + "): Phone ID new: " + phoneid);
			// The order is assign, persist, then raise updateSettingCells. This builder only ever
			// sets that flag to true and never clears it.
			g.phoneID = phoneid;
			g.storeSettings();
			g.updateSettingCells = true;
		}

		//---------------------------------------------------------------------
		// add cloninginprocess
		Boolean bCloninginprocess = false;
		// A missing or non-boolean cloninginprocess is swallowed and leaves the local value false.
		// Every call that gets this far therefore overwrites g.cloningInProcess, and a response
		// without the key resets it to false rather than keeping an older true.
		try {
			bCloninginprocess = jobj.getBoolean("cloninginprocess");
		} catch (JSONException ex) {

		}

		// set cloning in process
		if (bCloninginprocess != null) {
			// getBoolean returns a primitive that is boxed here, so the else branch below cannot
			// be reached from the assignments shown. Either way g ends with a definite true or
			// false.
			g.cloningInProcess = bCloninginprocess;
		} else {
			g.cloningInProcess = false;
		}

		//---------------------------------------------------------------------

		JSONObject jobjResult = jobj.getJSONObject("result");

		// ----------------------------------------------------------------
		// device ids?
		try {
			// result is mandatory; the line above throws when it is missing or not an object. If
			// result carries deviceids, that value is stored on g and the call returns an empty
			// list at once, ignoring any devices array next to it. Only when deviceids is absent
			// does the empty catch let control fall through to device parsing. For example, a
			// result of {"deviceids":"A,B"} sets g.deviceids to "A,B" and yields an empty list.
			g.deviceids = jobjResult.getString("deviceids");
			return records;
		} catch (JSONException e) {

		}


		// ----------------------------------------------------------------
		// devices

		JSONArray arr = jobjResult.getJSONArray("devices");


		// Once deviceids is absent, devices must exist as an array, or the line above throws. The
		// logged count is the number of entries the loop will attempt.
		RMDbgLog.i("RMINFO", "RMSensorDeviceRecordBuilder Devices: " + arr.length());



		// Taken once, in whole seconds, so every record from one response gets the same refresh
		// time. For example, 1700000000999 ms becomes 1700000000 s, the fraction dropped by
		// integer division.
		long nowTimestamp = System.currentTimeMillis() / 1000;
		for (int n=0; n<arr.length(); n++) {
			// A non-object element makes getJSONObject throw here, outside any catch. The whole
			// call then fails and the records already built in this loop are not returned.
			JSONObject jobjDevice = arr.getJSONObject(n);

			// Every field below is read in its own try block. A missing key, or a value org.json
			// cannot coerce, leaves that field as the record was constructed, and the next key is
			// still tried.
			RMSensorDeviceRecord rec = new RMSensorDeviceRecord();

			try {
				// No device key is required. An entry with no deviceid still produces a record and
				// is added to the list.
				rec.deviceid = jobjDevice.getString("deviceid");
			} catch (JSONException e) {

			}
			try {
				// name and lang are plain strings copied as given; no trimming or validation
				// happens here.
				rec.name = jobjDevice.getString("name");
			} catch (JSONException e) {

			}

			try {
				rec.lang = jobjDevice.getString("lang");
			} catch (JSONException e) {

			}

			try {
				// getInt coerces a numeric JSON value by truncation, so 3.9 becomes 3. A value
				// that is not a number, or a string that cannot be parsed as one, throws and is
				// skipped.
				rec.timezoneoffset = jobjDevice.getInt("timezoneoffset");
			} catch (JSONException e) {

			}

			try {
				// Read with getInt like the other time-like keys on the device object.
				rec.lastseen = jobjDevice.getInt("lastseen");
			} catch (JSONException e) {

			}

			try {
				// getBoolean also accepts the strings "true" and "false" in any letter case. A
				// number such as 1 is not accepted, and the field keeps its constructed value.
				rec.lowbattery = jobjDevice.getBoolean("lowbattery");
			} catch (JSONException e) {

			}

			try {
				// linkquality is read as an int with the same truncating coercion as
				// timezoneoffset.
				rec.linkquality = jobjDevice.getInt("linkquality");
			} catch (JSONException e) {

			}

			try {
				// Only the stored flag is copied here; no alert state is derived from the
				// measurements read later.
				rec.alertwasactive = jobjDevice.getBoolean("alertwasactive");
			} catch (JSONException e) {

			}

			// ----------------------------------------------------------------
			// device type
			try {
				// devicetypeid must be read before the min/max block and the switch, because both
				// branch on it. If the key is missing, both see the constructed value.
				rec.devicetypeid = jobjDevice.getInt("devicetypeid");
			} catch (JSONException e) {

			}

			// ----------------------------------------------------------------
			// rhi
			try {
				// rhiatt and rhiap are read for every device type, independently of the
				// type-specific parsers below.
				rec.rhiatt = jobjDevice.getInt("rhiatt");
			} catch (JSONException e) {

			}

			// ----------------------------------------------------------------
			// rhi
			try {
				rec.rhiap = jobjDevice.getInt("rhiap");
			} catch (JSONException e) {

			}

			// ----------------------------------------------------------------
			// min max
			if (
					rec.devicetypeid == 1
							|| rec.devicetypeid == 9
							|| rec.devicetypeid == 14
							|| rec.devicetypeid == 24
					) {
				// t1
				try {
					// Runs only for device types 1, 9, 14 and 24. For any other type these keys
					// are never read, even when present. getDouble is narrowed to float, so a
					// value of 21.1 is stored as about 21.100000381.
					rec.t1min = (float) jobjDevice.getDouble("t1min");
				} catch (JSONException e) {

				}

				try {
					// Each group reads five keys: min, mint, max, maxt and resett. The value keys
					// are read as doubles, the three keys ending in t as ints.
					rec.t1mint = jobjDevice.getInt("t1mint");
				} catch (JSONException e) {

				}

				try {
					rec.t1max = (float) jobjDevice.getDouble("t1max");
				} catch (JSONException e) {

				}

				try {
					rec.t1maxt = jobjDevice.getInt("t1maxt");
				} catch (JSONException e) {

				}

				try {
					rec.t1resett = jobjDevice.getInt("t1resett");
				} catch (JSONException e) {

				}

				// t2
				try {
					// A device of these types that omits the t2 keys keeps constructed values for
					// them. Nothing on the record marks the group as absent.
					rec.t2min = (float) jobjDevice.getDouble("t2min");
				} catch (JSONException e) {

				}

				try {
					rec.t2mint = jobjDevice.getInt("t2mint");
				} catch (JSONException e) {

				}
				try {
					rec.t2max = (float) jobjDevice.getDouble("t2max");
				} catch (JSONException e) {

				}
				try {
					rec.t2maxt = jobjDevice.getInt("t2maxt");
				} catch (JSONException e) {

				}
				try {
					rec.t2resett = jobjDevice.getInt("t2resett");
				} catch (JSONException e) {

				}

				// h
				try {
					// The h group follows the same five-key pattern and the same int/float split
					// as t1 and t2.
					rec.hmin = (float) jobjDevice.getDouble("hmin");
				} catch (JSONException e) {

				}
				try {
					rec.hmint = jobjDevice.getInt("hmint");
				} catch (JSONException e) {

				}
				try {
					rec.hmax = (float) jobjDevice.getDouble("hmax");
				} catch (JSONException e) {

				}
				try {
					rec.hmaxt = jobjDevice.getInt("hmaxt");
				} catch (JSONException e) {

				}
				try {
					rec.hresett = jobjDevice.getInt("hresett");
				} catch (JSONException e) {

				}

				// ap
				try {
					// The ap group is the last of the four; a missing ap key affects only its own
					// field.
					rec.apmin = (float) jobjDevice.getDouble("apmin");
				} catch (JSONException e) {

				}
				try {
					rec.apmint = jobjDevice.getInt("apmint");
				} catch (JSONException e) {

				}
				try {
					rec.apmax = (float) jobjDevice.getDouble("apmax");
				} catch (JSONException e) {

				}
				try {
					rec.apmaxt = jobjDevice.getInt("apmaxt");
				} catch (JSONException e) {

				}
				try {
					rec.apresett = jobjDevice.getInt("apresett");
				} catch (JSONException e) {

				}
			}

			// ----------------------------------------------------------------
			// oldestmeasurementt
			try {
				// oldestmeasurementt and oldestalertt are read for every device type, outside both
				// the min/max block and the type parsers.
				rec.oldestmeasurementt = jobjDevice.getInt("oldestmeasurementt");
			} catch (JSONException e) {

			}

			// ----------------------------------------------------------------
			// oldestalertt
			try {
				rec.oldestalertt = jobjDevice.getInt("oldestalertt");
			} catch (JSONException e) {

			}

			// ----------------------------------------------------------------
			// cloninginprocess
			try {
				// This per-device cloninginprocess is separate from the response-level flag copied
				// into g.cloningInProcess; this code never combines the two.
				rec.cloninginprocess = jobjDevice.getBoolean("cloninginprocess");
			} catch (JSONException e) {

			}

			// ----------------------------------------------------------------
			// cloningcurrent
			try {
				// cloningcurrent and cloningtotal are read independently. A response with only one
				// of them leaves the other as constructed, and no ratio is computed here.
				rec.cloningcurrent = jobjDevice.getInt("cloningcurrent");
			} catch (JSONException e) {

			}

			// ----------------------------------------------------------------
			// cloningtotal
			try {
				rec.cloningtotal = jobjDevice.getInt("cloningtotal");
			} catch (JSONException e) {

			}

			// ----------------------------------------------------------------
			// device specific data
			switch (rec.devicetypeid) {
				// Dispatches on devicetypeid, with hexadecimal and decimal labels mixed: 0x0A is
				// 10, 0x0B is 11, 0x10 is 16, 0x11 is 17, 0x12 is 18 and 0x15 is 21. A type with
				// no case, such as 12 or 13, gets no settings, measurements or alerts, and those
				// fields stay as constructed.
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 9:
					// seperate parser
					rec = parseDeviceRecord_01_02_03_04_05_06_07_09(rec, jobjDevice);
					break;

				case 8: 	// RainSensor
					// seperate parser
					rec = parseDeviceRecord_08(rec, jobjDevice);
					break;

				case 0x0A : // SmokeDetector
					// Type 10; all of its type-specific data goes into the smoke-detector fields.
					rec = parseDeviceRecord_0A(rec, jobjDevice);
					break;

				case 0x0B: // Windmeter
					// Type 11 fills the windmeter settings, measurement and alert fields.
					rec = parseDeviceRecord_0B(rec, jobjDevice);
					break;

				case 0x10: // WindowSensor
					// Type 16 fills the window-sensor fields only.
					rec = parseDeviceRecord_10(rec, jobjDevice);
					break;

				case 0x11: // ThreePlus1Sensor
					// Type 17 fills the four-channel 3Plus1 fields.
					rec = parseDeviceRecord_11(rec, jobjDevice);
					break;

				case 0x12: // HumidityMonitor
					// Type 18 fills the humidity-monitor fields through the shared measurement
					// helper.
					rec = parseDeviceRecord_12(rec, jobjDevice);
					break;

				case 0x15 : // WallSwitchMeasurement
					// seperate parser
					rec = parseDeviceRecord_15(rec, jobjDevice);
					break;

				// These types reuse the temperature/humidity parser, so their data lands in
				// rec.alarmsettings, rec.measurements and rec.alerts. Of them, 14 and 24 also had
				// the min/max keys read above; 15, 23 and 32 did not.
				case 14:
				case 15:
				case 23:
				case 24:
				case 32:

					// same as t/h
					rec = parseDeviceRecord_01_02_03_04_05_06_07_09(rec, jobjDevice);
					break;
			}


			// With the flag set, every record gets nowTimestamp and writes it to the cache.
			// Otherwise lastRefreshTime is restored from the cache, so parsing the same response
			// again keeps the time stored earlier instead of the current one.
			if (getRefreshTimestamp) {
				rec.lastRefreshTime = nowTimestamp;
				rec.storeLastRefreshTimeInApplicationCache();
			} else {
				rec.loadLastRefreshTimeFromApplicationCache();

			}

			// Loaded for every record whatever getRefreshTimestamp is; this builder never writes
			// that time itself.
			rec.loadLastSettingsChangedTimeFromApplicationCache();

			// Runs after the refresh time is settled, so it logs the value the record will
			// actually carry. Formatting goes through g, which this method uses throughout and so
			// must be non-null.
			RMDbgLog.i("RMINFO", "RMSensorDeviceRecordBuilder " + rec.deviceid + " lastRefreshTime: " + g.RMgetTimeWithSecondDateStringFromGlobalSettings(rec.lastRefreshTime));

			// Records are appended in the order of the devices array, one per entry, including
			// entries of unknown type.
			records.add(rec);
		} // device for
		// Reached only when every device entry parsed without an uncaught exception. The list is
		// empty when devices is an empty array.
		return records;
	}

	//-------------------------------------------------------------------------------------
	RMSensorDeviceRecord parseDeviceRecord_01_02_03_04_05_06_07_09(RMSensorDeviceRecord rec,	 JSONObject jobjDevice) {
		// settings
		try {
			// A missing or non-object settings key jumps to the outer catch, and rec.alarmsettings
			// stays as constructed. When settings is present, a new RMAlarmSettingsRecord is
			// assigned even if none of its keys could be read.
			JSONObject jobjSettings = jobjDevice.getJSONObject("settings");
			RMAlarmSettingsRecord alarmsettings = new RMAlarmSettingsRecord();
			try {
				// Thresholds are doubles narrowed to float. Each is paired with a separately read
				// ...active boolean, so a threshold can be set while its active flag keeps its
				// default.
				alarmsettings.ts1loalarm = (float)jobjSettings.getDouble("ts1loalarm");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.ts1loalarmactive = jobjSettings.getBoolean("ts1loalarmactive");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.ts1hialarm = (float)jobjSettings.getDouble("ts1hialarm");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.ts1hialarmactive = jobjSettings.getBoolean("ts1hialarmactive");
			} catch(JSONException ex) {

			}
			try {
				// The ts2 pair mirrors ts1 key for key. A device without these keys keeps
				// constructed values on both fields.
				alarmsettings.ts2loalarm = (float)jobjSettings.getDouble("ts2loalarm");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.ts2loalarmactive = jobjSettings.getBoolean("ts2loalarmactive");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.ts2hialarm = (float)jobjSettings.getDouble("ts2hialarm");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.ts2hialarmactive = jobjSettings.getBoolean("ts2hialarmactive");
			} catch(JSONException ex) {

			}

			try {
				// The h thresholds use the same low/high and active-flag layout as the temperature
				// ones.
				alarmsettings.hloalarm = (float)jobjSettings.getDouble("hloalarm");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.hloalarmactive = jobjSettings.getBoolean("hloalarmactive");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.hhialarm = (float)jobjSettings.getDouble("hhialarm");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.hhialarmactive = jobjSettings.getBoolean("hhialarmactive");
			} catch(JSONException ex) {

			}

			try {
				// h2 repeats that layout under its own key prefix.
				alarmsettings.h2loalarm = (float)jobjSettings.getDouble("h2loalarm");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.h2loalarmactive = jobjSettings.getBoolean("h2loalarmactive");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.h2hialarm = (float)jobjSettings.getDouble("h2hialarm");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.h2hialarmactive = jobjSettings.getBoolean("h2hialarmactive");
			} catch(JSONException ex) {

			}


			try {
				// The ppm key has only a high threshold and active flag, with no low counterpart.
				alarmsettings.ppmhialarm = (float)jobjSettings.getDouble("ppmhialarm");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.ppmhialarmactive = jobjSettings.getBoolean("ppmhialarmactive");
			} catch(JSONException ex) {

			}
			try {
				// The ap group has low and high thresholds like the others, plus the cr and cf
				// pairs further down.
				alarmsettings.aploalarm = (float)jobjSettings.getDouble("aploalarm");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.aploalarmactive = jobjSettings.getBoolean("aploalarmactive");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.aphialarm = (float)jobjSettings.getDouble("aphialarm");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.aphialarmactive = jobjSettings.getBoolean("aphialarmactive");
			} catch(JSONException ex) {

			}
			try {
				// apcr and apcf each read a threshold, a second float (apcrdtalarm, apcfdtalarm)
				// and an active flag. Any of the three can be missing independently.
				alarmsettings.apcralarm = (float)jobjSettings.getDouble("apcralarm");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.apcrdtalarm = (float)jobjSettings.getDouble("apcrdtalarm");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.apcralarmactive = jobjSettings.getBoolean("apcralarmactive");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.apcfalarm = (float)jobjSettings.getDouble("apcfalarm");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.apcfdtalarm = (float)jobjSettings.getDouble("apcfdtalarm");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.apcfalarmactive = jobjSettings.getBoolean("apcfalarmactive");
			} catch(JSONException ex) {

			}
			try {
				// lsalarmactive is a flag with no threshold key read next to it.
				alarmsettings.lsalarmactive = jobjSettings.getBoolean("lsalarmactive");
			} catch(JSONException ex) {

			}
			// weekly export
			try {
				// exportemail is read as a string. When the key is missing, the field keeps its
				// constructed value.
				alarmsettings.exportweeklyactive = jobjSettings.getBoolean("exportweeklyactive");
			} catch(JSONException ex) {

			}
			try {
				alarmsettings.exportemail = jobjSettings.getString("exportemail");
			} catch(JSONException ex) {

			}

			// Assigned only after every settings key has been tried. Any earlier failure inside
			// this block was caught key by key and cannot skip this line.
			rec.alarmsettings = alarmsettings;
		} catch (JSONException ex) {

		}

		// measurements
		rec.measurements = new ArrayList<RMMeasurementRecord>();
		// The list was replaced just before this lookup, so a device without a measurements array
		// ends with an empty list rather than null or a list from an earlier parse.
		try {
			JSONArray arrMeasurements = jobjDevice.getJSONArray("measurements");

			// One RMMeasurementRecordBuilder serves the whole array, and each element is parsed
			// into its own new RMMeasurementRecord.
			RMMeasurementRecordBuilder measurementBuilder = new RMMeasurementRecordBuilder();
			for (int m = 0; m < arrMeasurements.length(); m++) {

				// Unlike the device loop, a non-object element here is caught by the surrounding
				// try. Parsing stops at that element and the entries already added stay. An array
				// of 3 whose second element is a number therefore yields a list of 1.
				JSONObject jobjMeasurement = arrMeasurements.getJSONObject(m);
				RMMeasurementRecord mrec = measurementBuilder.parseMeasurementRecord(new RMMeasurementRecord(), jobjMeasurement);

				rec.measurements.add(mrec);
			}// for


		} catch(JSONException ex) {
		}
		// alerts
		rec.alerts = new ArrayList<RMMeasurementRecord>();
		try {
			// Alert events use the same measurement parser and record type as the measurements, so
			// both lists hold the same kind of object.
			JSONArray arrAlerts = jobjDevice.getJSONArray("alertevents");

			RMMeasurementRecordBuilder alertBuilder = new RMMeasurementRecordBuilder();
			for (int m = 0; m < arrAlerts.length(); m++) {

				JSONObject jobjAlert = arrAlerts.getJSONObject(m);
				RMMeasurementRecord alertrec = alertBuilder.parseMeasurementRecord(new RMMeasurementRecord(), jobjAlert);
				rec.alerts.add(alertrec);
			}// for


		} catch (JSONException ex) {
		}

		// The same object that was passed in is returned, now carrying settings and both lists.
		return rec;
	}

	//-------------------------------------------------------------------------------------
	RMSensorDeviceRecord parseDeviceRecord_08(RMSensorDeviceRecord rec,	JSONObject jobjDevice) {
		// settings
		try {
			// Fills an RMRainSensorAlarmSettingsRecord into alarmSettingsRainSensor. The
			// temperature/humidity alarmsettings field is left untouched for rain devices.
			JSONObject jobjSettings = jobjDevice.getJSONObject("settings");
			RMRainSensorAlarmSettingsRecord settings = new RMRainSensorAlarmSettingsRecord();
			try {
				// Both the low and the high rainfall alarm have an active flag, a threshold and a
				// second float (rlotalarm, rhitalarm). rbalarmactive has no values beside it.
				settings.rloalarmactive= jobjSettings.getBoolean("rloalarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.rloalarm = (float)jobjSettings.getDouble("rloalarm");
			} catch(JSONException ex) {

			}
			try {
				settings.rlotalarm = (float)jobjSettings.getDouble("rlotalarm");
			} catch(JSONException ex) {

			}
			try {
				settings.rhialarmactive = jobjSettings.getBoolean("rhialarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.rhialarm = (float)jobjSettings.getDouble("rhialarm");
			} catch(JSONException ex) {

			}
			try {
				settings.rhitalarm = (float)jobjSettings.getDouble("rhitalarm");
			} catch(JSONException ex) {

			}
			try {
				settings.rbalarmactive= jobjSettings.getBoolean("rbalarmactive");
			} catch(JSONException ex) {

			}

			rec.alarmSettingsRainSensor = settings;
		} catch (JSONException ex) {

		}

		// measurements
		rec.measurementsRainSensor = new ArrayList<RMRainSensorMeasurementRecord>();
		try {
			// Rain measurements are parsed inline rather than through a shared helper, so a key
			// added here must also be added to the alert loop below.
			JSONArray arrMeasurements = jobjDevice.getJSONArray("measurements");

			for (int m = 0; m < arrMeasurements.length(); m++) {
				JSONObject jobjMeasurement = arrMeasurements.getJSONObject(m);
				RMRainSensorMeasurementRecord mrec = new RMRainSensorMeasurementRecord();
				try {
					// ts and rf are read as ints; rhis, rhist, rlos and rlost as floats narrowed
					// from doubles; rhi, rlo and rb as booleans.
					mrec.ts= jobjMeasurement.getInt("ts");
				} catch(JSONException ex) {

				}
				try {
					mrec.rf= jobjMeasurement.getInt("rf");
				} catch(JSONException ex) {

				}
				try {
					mrec.rhi= jobjMeasurement.getBoolean("rhi");
				} catch(JSONException ex) {

				}
				try {
					mrec.rhis= (float)jobjMeasurement.getDouble("rhis");
				} catch(JSONException ex) {

				}
				try {
					mrec.rhist= (float)jobjMeasurement.getDouble("rhist");
				} catch(JSONException ex) {

				}
				try {
					mrec.rlo= jobjMeasurement.getBoolean("rlo");
				} catch(JSONException ex) {

				}
				try {
					mrec.rlos= (float)jobjMeasurement.getDouble("rlos");
				} catch(JSONException ex) {

				}
				try {
					mrec.rlost= (float)jobjMeasurement.getDouble("rlost");
				} catch(JSONException ex) {

				}
				try {
					mrec.rb= jobjMeasurement.getBoolean("rb");
				} catch(JSONException ex) {

				}
				// rainfall additonal
				mrec.rfa= mrec.rf;

				// rfa was set to a copy of rf just above, after all keys were read. A measurement
				// with rf 5 carries rfa 5, and one without rf carries the constructed rf value in
				// both fields.
				rec.measurementsRainSensor.add(mrec);
			} // for
		} catch(JSONException ex) {

		}
		// alerts
		rec.alertsRainSensor = new ArrayList<RMRainSensorMeasurementRecord>();
		try {
			// Alert events read the same keys as measurements, but the rfa copy is not made, so
			// rfa on alert records keeps its constructed value.
			JSONArray arrAlerts = jobjDevice.getJSONArray("alertevents");

			for (int m = 0; m < arrAlerts.length(); m++) {
				JSONObject jobjAlert = arrAlerts.getJSONObject(m);
				RMRainSensorMeasurementRecord arec = new RMRainSensorMeasurementRecord();
				try {
					// A missing alertevents array leaves alertsRainSensor empty, since the list
					// was created before the lookup.
					arec.ts= jobjAlert.getInt("ts");
				} catch(JSONException ex) {

				}
				try {
					arec.rf= jobjAlert.getInt("rf");
				} catch(JSONException ex) {

				}
				try {
					arec.rhi= jobjAlert.getBoolean("rhi");
				} catch(JSONException ex) {

				}
				try {
					arec.rhis= (float)jobjAlert.getDouble("rhis");
				} catch(JSONException ex) {

				}
				try {
					arec.rhist= (float)jobjAlert.getDouble("rhist");
				} catch(JSONException ex) {

				}
				try {
					arec.rlo= jobjAlert.getBoolean("rlo");
				} catch(JSONException ex) {

				}
				try {
					arec.rlos= (float)jobjAlert.getDouble("rlos");
				} catch(JSONException ex) {

				}
				try {
					arec.rlost= (float)jobjAlert.getDouble("rlost");
				} catch(JSONException ex) {

				}
				try {
					arec.rb= jobjAlert.getBoolean("rb");
				} catch(JSONException ex) {

				}

				rec.alertsRainSensor.add(arec);
			} // for
		} catch(JSONException ex) {

		}

		// Returns the same record with the rain settings and both lists attached.
		return rec;
	}

	//-------------------------------------------------------------------------------------
	// SD
	RMSensorDeviceRecord parseDeviceRecord_0A(RMSensorDeviceRecord rec,	JSONObject jobjDevice) {
		// settings
		try {
			// The four sd names are read from the device object itself, not from settings, so they
			// are filled even when settings is missing.
			rec.sd1name = jobjDevice.getString("sd1name");
		} catch (JSONException ex) {

		}
		try {
			rec.sd2name = jobjDevice.getString("sd2name");
		} catch (JSONException ex) {

		}
		try {
			rec.sd3name = jobjDevice.getString("sd3name");
		} catch (JSONException ex) {

		}
		try {
			rec.sd4name = jobjDevice.getString("sd4name");
		} catch (JSONException ex) {

		}


		try {
			// Smoke-detector settings hold four per-detector active flags plus ts1hialarmactive
			// and lsalarmactive. No threshold values are read here.
			JSONObject jobjSettings = jobjDevice.getJSONObject("settings");
			RMSmokeDetectorAlarmSettingsRecord settings = new RMSmokeDetectorAlarmSettingsRecord();
			try {
				settings.sd1alarmactive = jobjSettings.getBoolean("sd1alarmactive");
			} catch (JSONException ex) {

			}
			try {
				settings.sd2alarmactive = jobjSettings.getBoolean("sd2alarmactive");
			} catch (JSONException ex) {

			}
			try {
				settings.sd3alarmactive = jobjSettings.getBoolean("sd3alarmactive");
			} catch (JSONException ex) {

			}
			try {
				settings.sd4alarmactive = jobjSettings.getBoolean("sd4alarmactive");
			} catch (JSONException ex) {

			}

			try {
				settings.ts1hialarmactive = jobjSettings.getBoolean("ts1hialarmactive");
			} catch (JSONException ex) {

			}
			try {
				settings.lsalarmactive = jobjSettings.getBoolean("lsalarmactive");
			} catch (JSONException ex) {

			}
			rec.alarmSettingsSmokeDetector = settings;
		} catch (JSONException ex) {

		}

		// measurements
		rec.measurementsSmokeDetector = new ArrayList<RMSmokeDetectorMeasurementRecord>();
		try {
			// Measurements and alert events are read with the same key set into the same record
			// type, one list each.
			JSONArray arrMeasurements = jobjDevice.getJSONArray("measurements");

			for (int m = 0; m < arrMeasurements.length(); m++) {
				JSONObject jobjMeasurement = arrMeasurements.getJSONObject(m);
				RMSmokeDetectorMeasurementRecord mrec = new RMSmokeDetectorMeasurementRecord();
				try {
					// Each detector N has three booleans: aN, aNasactive and aNa. t1, t1hison and
					// t1hisoff are the only floats, all narrowed from doubles.
					mrec.ts = jobjMeasurement.getInt("ts");
				} catch (JSONException ex) {

				}
				try {
					mrec.a1 = jobjMeasurement.getBoolean("a1");
				} catch (JSONException ex) {

				}
				try {
					mrec.a2 = jobjMeasurement.getBoolean("a2");
				} catch (JSONException ex) {

				}
				try {
					mrec.a3 = jobjMeasurement.getBoolean("a3");
				} catch (JSONException ex) {

				}
				try {
					mrec.a4 = jobjMeasurement.getBoolean("a4");
				} catch (JSONException ex) {

				}
				try {
					mrec.t1 = (float)jobjMeasurement.getDouble("t1");
				} catch (JSONException ex) {

				}
				try {
					mrec.a1asactive = jobjMeasurement.getBoolean("a1asactive");
				} catch (JSONException ex) {

				}
				try {
					mrec.a2asactive = jobjMeasurement.getBoolean("a2asactive");
				} catch (JSONException ex) {

				}
				try {
					mrec.a3asactive = jobjMeasurement.getBoolean("a3asactive");
				} catch (JSONException ex) {

				}
				try {
					mrec.a4asactive = jobjMeasurement.getBoolean("a4asactive");
				} catch (JSONException ex) {

				}
				try {
					mrec.t1alarmactive = jobjMeasurement.getBoolean("t1alarmactive");
				} catch (JSONException ex) {

				}
				try {
					mrec.a1a = jobjMeasurement.getBoolean("a1a");
				} catch (JSONException ex) {

				}
				try {
					mrec.a2a = jobjMeasurement.getBoolean("a2a");
				} catch (JSONException ex) {

				}
				try {
					mrec.a3a = jobjMeasurement.getBoolean("a3a");
				} catch (JSONException ex) {

				}
				try {
					mrec.a4a = jobjMeasurement.getBoolean("a4a");
				} catch (JSONException ex) {

				}
				try {
					mrec.t1hi = jobjMeasurement.getBoolean("t1hi");
				} catch (JSONException ex) {

				}
				try {
					mrec.t1hise = jobjMeasurement.getBoolean("t1hise");
				} catch (JSONException ex) {

				}
				try {
					mrec.t1hiee = jobjMeasurement.getBoolean("t1hiee");
				} catch (JSONException ex) {

				}
				try {
					mrec.t1hison = (float)jobjMeasurement.getDouble("t1hison");
				} catch (JSONException ex) {

				}
				try {
					mrec.t1hisoff = (float)jobjMeasurement.getDouble("t1hisoff");
				} catch (JSONException ex) {

				}

				try {
					// tsEndEvent is read as an int like ts. When absent it keeps its constructed
					// value, and the record gives no sign of whether the key was present.
					mrec.tsEndEvent= jobjMeasurement.getInt("tsEndEvent");
				} catch(JSONException ex) {

				}

				// An element is added even when every key failed, so list length always matches
				// the count of object elements read.
				rec.measurementsSmokeDetector.add(mrec);
			} // for
		} catch (JSONException ex) {

		}
		// alerts
		rec.alertsSmokeDetector = new ArrayList<RMSmokeDetectorMeasurementRecord>();
		try {
			// The alert loop mirrors the measurement loop field for field, so a key added to one
			// must be added to the other.
			JSONArray arrAlerts = jobjDevice.getJSONArray("alertevents");

			for (int m = 0; m < arrAlerts.length(); m++) {
				JSONObject jobjAlert = arrAlerts.getJSONObject(m);
				RMSmokeDetectorMeasurementRecord arec = new RMSmokeDetectorMeasurementRecord();

				try {
					arec.ts = jobjAlert.getInt("ts");
				} catch (JSONException ex) {

				}
				try {
					arec.a1 = jobjAlert.getBoolean("a1");
				} catch (JSONException ex) {

				}
				try {
					arec.a2 = jobjAlert.getBoolean("a2");
				} catch (JSONException ex) {

				}
				try {
					arec.a3 = jobjAlert.getBoolean("a3");
				} catch (JSONException ex) {

				}
				try {
					arec.a4 = jobjAlert.getBoolean("a4");
				} catch (JSONException ex) {

				}
				try {
					arec.t1 = (float)jobjAlert.getDouble("t1");
				} catch (JSONException ex) {

				}
				try {
					arec.a1asactive = jobjAlert.getBoolean("a1asactive");
				} catch (JSONException ex) {

				}
				try {
					arec.a2asactive = jobjAlert.getBoolean("a2asactive");
				} catch (JSONException ex) {

				}
				try {
					arec.a3asactive = jobjAlert.getBoolean("a3asactive");
				} catch (JSONException ex) {

				}
				try {
					arec.a4asactive = jobjAlert.getBoolean("a4asactive");
				} catch (JSONException ex) {

				}
				try {
					arec.t1alarmactive = jobjAlert.getBoolean("t1alarmactive");
				} catch (JSONException ex) {

				}
				try {
					arec.a1a = jobjAlert.getBoolean("a1a");
				} catch (JSONException ex) {

				}
				try {
					arec.a2a = jobjAlert.getBoolean("a2a");
				} catch (JSONException ex) {

				}
				try {
					arec.a3a = jobjAlert.getBoolean("a3a");
				} catch (JSONException ex) {

				}
				try {
					arec.a4a = jobjAlert.getBoolean("a4a");
				} catch (JSONException ex) {

				}
				try {
					arec.t1hi = jobjAlert.getBoolean("t1hi");
				} catch (JSONException ex) {

				}
				try {
					arec.t1hise = jobjAlert.getBoolean("t1hise");
				} catch (JSONException ex) {

				}
				try {
					arec.t1hiee = jobjAlert.getBoolean("t1hiee");
				} catch (JSONException ex) {

				}
				try {
					arec.t1hison = (float)jobjAlert.getDouble("t1hison");
				} catch (JSONException ex) {

				}
				try {
					arec.t1hisoff = (float)jobjAlert.getDouble("t1hisoff");
				} catch (JSONException ex) {

				}

				try {
					arec.tsEndEvent = jobjAlert.getInt("tsEndEvent");
				} catch (JSONException ex) {

				}

				// Alert records are appended in array order, like measurements.
				rec.alertsSmokeDetector.add(arec);
			} // for
		} catch (JSONException ex) {

		}

		// Returns the record with its names, settings and both smoke-detector lists.
		return rec;
	}

	//-------------------------------------------------------------------------------------
	RMSensorDeviceRecord parseDeviceRecord_0B(RMSensorDeviceRecord rec,	JSONObject jobjDevice) {
		// settings
		try {
			// Windmeter settings hold two thresholds, ws and wg, each with an active flag, then
			// sixteen direction flags named wd...alarmactive, then the int wats.
			JSONObject jobjSettings = jobjDevice.getJSONObject("settings");
			RMWindmeterAlarmSettingsRecord settings = new RMWindmeterAlarmSettingsRecord();
			try {
				settings.wsalarmactive = jobjSettings.getBoolean("wsalarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.ws = (float)jobjSettings.getDouble("ws");
			} catch(JSONException ex) {

			}
			try {
				settings.wgalarmactive = jobjSettings.getBoolean("wgalarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.wg = (float)jobjSettings.getDouble("wg");
			} catch(JSONException ex) {

			}
			try {
				// Each direction flag is independent. A response that lists only some directions
				// leaves the others as constructed rather than false.
				settings.wdnalarmactive = jobjSettings.getBoolean("wdnalarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.wdnnealarmactive = jobjSettings.getBoolean("wdnnealarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.wdnealarmactive = jobjSettings.getBoolean("wdnealarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.wdenealarmactive = jobjSettings.getBoolean("wdenealarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.wdealarmactive = jobjSettings.getBoolean("wdealarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.wdesealarmactive = jobjSettings.getBoolean("wdesealarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.wdsealarmactive = jobjSettings.getBoolean("wdsealarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.wdssealarmactive = jobjSettings.getBoolean("wdssealarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.wdsalarmactive = jobjSettings.getBoolean("wdsalarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.wdsswalarmactive = jobjSettings.getBoolean("wdsswalarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.wdswalarmactive = jobjSettings.getBoolean("wdswalarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.wdwswalarmactive = jobjSettings.getBoolean("wdwswalarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.wdwalarmactive = jobjSettings.getBoolean("wdwalarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.wdwnwalarmactive = jobjSettings.getBoolean("wdwnwalarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.wdnwalarmactive = jobjSettings.getBoolean("wdnwalarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.wdnnwalarmactive = jobjSettings.getBoolean("wdnnwalarmactive");
			} catch(JSONException ex) {

			}
			try {
				// wats is read with getInt and truncated if the JSON holds a fraction.
				settings.wats = jobjSettings.getInt("wats");
			} catch(JSONException ex) {

			}
			rec.alarmSettingsWindmeter = settings;
		} catch (JSONException ex) {

		}

		// measurements
		rec.measurementsWindmeter = new ArrayList<RMWindmeterMeasurementRecord>();
		try {
			// Measurements and alerts share one record type and one key set.
			JSONArray arrMeasurements = jobjDevice.getJSONArray("measurements");

			for (int m = 0; m < arrMeasurements.length(); m++) {
				JSONObject jobjMeasurement = arrMeasurements.getJSONObject(m);
				RMWindmeterMeasurementRecord mrec = new RMWindmeterMeasurementRecord();
				try {
					// wd and wds are ints; ws, wg, wsas and wgas are floats; wsa, wsaactive, wga
					// and wgaactive are booleans.
					mrec.ts = jobjMeasurement.getInt("ts");
				} catch(JSONException ex) {

				}
				try {
					mrec.wd = jobjMeasurement.getInt("wd");
				} catch(JSONException ex) {

				}
				try {
					mrec.ws = (float)jobjMeasurement.getDouble("ws");
				} catch(JSONException ex) {

				}
				try {
					mrec.wg = (float)jobjMeasurement.getDouble("wg");
				} catch(JSONException ex) {

				}
				try {
					mrec.wsa = jobjMeasurement.getBoolean("wsa");
				} catch(JSONException ex) {

				}
				try {
					mrec.wsaactive = jobjMeasurement.getBoolean("wsaactive");
				} catch(JSONException ex) {

				}
				try {
					mrec.wsas = (float)jobjMeasurement.getDouble("wsas");
				} catch(JSONException ex) {

				}
				try {
					mrec.wga = jobjMeasurement.getBoolean("wga");
				} catch(JSONException ex) {

				}
				try {
					mrec.wgaactive = jobjMeasurement.getBoolean("wgaactive");
				} catch(JSONException ex) {

				}
				try {
					mrec.wgas = (float)jobjMeasurement.getDouble("wgas");
				} catch(JSONException ex) {

				}
				try {
					mrec.wds = jobjMeasurement.getInt("wds");
				} catch(JSONException ex) {

				}

				// Each object element adds a record, whatever its keys held.
				rec.measurementsWindmeter.add(mrec);
			} // for
		} catch(JSONException ex) {

		}
		// alerts
		rec.alertsWindmeter = new ArrayList<RMWindmeterMeasurementRecord>();
		try {
			// Alert events read exactly the keys the measurement loop reads, in the same order.
			JSONArray arrAlerts = jobjDevice.getJSONArray("alertevents");

			for (int m = 0; m < arrAlerts.length(); m++) {
				JSONObject jobjAlert = arrAlerts.getJSONObject(m);
				RMWindmeterMeasurementRecord arec = new RMWindmeterMeasurementRecord();

				try {
					arec.ts = jobjAlert.getInt("ts");
				} catch(JSONException ex) {

				}
				try {
					arec.wd = jobjAlert.getInt("wd");
				} catch(JSONException ex) {

				}
				try {
					arec.ws = (float)jobjAlert.getDouble("ws");
				} catch(JSONException ex) {

				}
				try {
					arec.wg = (float)jobjAlert.getDouble("wg");
				} catch(JSONException ex) {

				}
				try {
					arec.wsa = jobjAlert.getBoolean("wsa");
				} catch(JSONException ex) {

				}
				try {
					arec.wsaactive = jobjAlert.getBoolean("wsaactive");
				} catch(JSONException ex) {

				}
				try {
					arec.wsas = (float)jobjAlert.getDouble("wsas");
				} catch(JSONException ex) {

				}
				try {
					arec.wga = jobjAlert.getBoolean("wga");
				} catch(JSONException ex) {

				}
				try {
					arec.wgaactive = jobjAlert.getBoolean("wgaactive");
				} catch(JSONException ex) {

				}
				try {
					arec.wgas = (float)jobjAlert.getDouble("wgas");
				} catch(JSONException ex) {

				}
				try {
					arec.wds = jobjAlert.getInt("wds");
				} catch(JSONException ex) {

				}

				rec.alertsWindmeter.add(arec);
			} // for
		} catch(JSONException ex) {

		}

		// Returns the record with its windmeter settings and both lists.
		return rec;
	}

	//-------------------------------------------------------------------------------------
	// Windowsensor...
	RMSensorDeviceRecord parseDeviceRecord_10(RMSensorDeviceRecord rec,	 JSONObject jobjDevice) {
		// settings
		try {
			// Window-sensor settings carry four active flags and two int values, wotalarm and
			// wctalarm. Unlike most thresholds in this class these are read as ints, so a JSON
			// value of 30.5 is stored as 30.
			JSONObject jobjSettings = jobjDevice.getJSONObject("settings");
			RMWindowSensorAlarmSettingsRecord settings = new RMWindowSensorAlarmSettingsRecord();
			try {
				settings.woalarmactive= jobjSettings.getBoolean("woalarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.wcalarmactive= jobjSettings.getBoolean("wcalarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.wotalarmactive= jobjSettings.getBoolean("wotalarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.wotalarm= jobjSettings.getInt("wotalarm");
			} catch(JSONException ex) {

			}
			try {
				settings.wctalarmactive= jobjSettings.getBoolean("wctalarmactive");
			} catch(JSONException ex) {

			}
			try {
				settings.wctalarm = jobjSettings.getInt("wctalarm");
			} catch(JSONException ex) {

			}
			rec.alarmSettingsWindowSensor = settings;
		} catch (JSONException ex) {

		}


		// measurements
		rec.measurementsWindowSensor = new ArrayList<RMWindowSensorMeasurementRecord>();
		try {
			JSONArray arrMeasurements = jobjDevice.getJSONArray("measurements");

			for (int m = 0; m < arrMeasurements.length(); m++) {
				JSONObject jobjMeasurement = arrMeasurements.getJSONObject(m);
				RMWindowSensorMeasurementRecord mrec = new RMWindowSensorMeasurementRecord();

				try {
					// ts, wots, wcts and tx are ints; every other measurement key in this loop is
					// a boolean.
					mrec.ts= jobjMeasurement.getInt("ts");
				} catch(JSONException ex) {
				}

				try {
					mrec.w= jobjMeasurement.getBoolean("w");
				} catch(JSONException ex) {
				}
				try {
					mrec.wo= jobjMeasurement.getBoolean("wo");
				} catch(JSONException ex) {
				}
				try {
					mrec.wc= jobjMeasurement.getBoolean("wc");
				} catch(JSONException ex) {
				}

				try {
					mrec.wot= jobjMeasurement.getBoolean("wot");
				} catch(JSONException ex) {
				}
				try {
					mrec.wots= jobjMeasurement.getInt("wots");
				} catch(JSONException ex) {
				}
				try {
					mrec.wct= jobjMeasurement.getBoolean("wct");
				} catch(JSONException ex) {
				}
				try {
					mrec.wcts= jobjMeasurement.getInt("wcts");
				} catch(JSONException ex) {
				}
				try {
					// wsct, tx, wutt and the four keys ending in a (woa, wota, wca, wcta) are read
					// only for measurements. Alert records below skip them and keep constructed
					// values for those fields.
					mrec.wsct= jobjMeasurement.getBoolean("wsct");
				} catch(JSONException ex) {
				}
				try {
					mrec.tx= jobjMeasurement.getInt("tx");
				} catch(JSONException ex) {
				}
				try {
					mrec.wutt= jobjMeasurement.getBoolean("wutt");
				} catch(JSONException ex) {
				}

				try {
					mrec.woa= jobjMeasurement.getBoolean("woa");
				} catch(JSONException ex) {
				}
				try {
					mrec.wota= jobjMeasurement.getBoolean("wota");
				} catch(JSONException ex) {
				}
				try {
					mrec.wca= jobjMeasurement.getBoolean("wca");
				} catch(JSONException ex) {
				}
				try {
					mrec.wcta= jobjMeasurement.getBoolean("wcta");
				} catch(JSONException ex) {
				}

				// Each object element in measurements adds one record, in array order.
				rec.measurementsWindowSensor.add(mrec);
			} // m
		} catch(JSONException ex) {

		}
		// alerts
		rec.alertsWindowSensor = new ArrayList<RMWindowSensorMeasurementRecord>();
		try {
			JSONArray arrAlerts = jobjDevice.getJSONArray("alertevents");

			for (int m = 0; m < arrAlerts.length(); m++) {
				JSONObject jobjAlert = arrAlerts.getJSONObject(m);
				RMWindowSensorMeasurementRecord arec = new RMWindowSensorMeasurementRecord();

				try {
					// Alert events read only ts, w, wo, wc, wot, wots, wct and wcts, a subset of
					// the measurement keys.
					arec.ts= jobjAlert.getInt("ts");
				} catch(JSONException ex) {
				}

				try {
					arec.w= jobjAlert.getBoolean("w");
				} catch(JSONException ex) {
				}
				try {
					arec.wo= jobjAlert.getBoolean("wo");
				} catch(JSONException ex) {
				}
				try {
					arec.wc= jobjAlert.getBoolean("wc");
				} catch(JSONException ex) {
				}
				try {
					arec.wot= jobjAlert.getBoolean("wot");
				} catch(JSONException ex) {
				}
				try {
					arec.wots= jobjAlert.getInt("wots");
				} catch(JSONException ex) {
				}

				try {
					arec.wct= jobjAlert.getBoolean("wct");
				} catch(JSONException ex) {
				}
				try {
					arec.wcts= jobjAlert.getInt("wcts");
				} catch(JSONException ex) {
				}

				rec.alertsWindowSensor.add(arec);
			} // a
		} catch(JSONException ex) {

		}
		// Returns the record with its window settings and both lists.
		return rec;
	}

	//-------------------------------------------------------------------------------------
	// ThreePlus1Sensor...
	RMSensorDeviceRecord parseDeviceRecord_11(RMSensorDeviceRecord rec,	JSONObject jobjDevice) {
		// settings
		try {
			// Four temperature channels (ts1 to ts4) and four humidity channels (h1 to h4) each
			// have low and high thresholds with their own active flags: 32 keys, each read
			// separately.
			JSONObject jobjSettings = jobjDevice.getJSONObject("settings");
			RM3Plus1AlarmSettingsRecord settings = new RM3Plus1AlarmSettingsRecord();
			try {
				settings.ts1loalarm= (float)jobjSettings.getDouble("ts1loalarm");
			} catch(JSONException ex) {
			}
			try {
				settings.ts1loalarmactive= jobjSettings.getBoolean("ts1loalarmactive");
			} catch(JSONException ex) {
			}
			try {
				settings.ts1hialarm= (float)jobjSettings.getDouble("ts1hialarm");
			} catch(JSONException ex) {
			}
			try {
				settings.ts1hialarmactive= jobjSettings.getBoolean("ts1hialarmactive");
			} catch(JSONException ex) {
			}

			try {
				settings.ts2loalarm= (float)jobjSettings.getDouble("ts2loalarm");
			} catch(JSONException ex) {
			}
			try {
				settings.ts2loalarmactive= jobjSettings.getBoolean("ts2loalarmactive");
			} catch(JSONException ex) {
			}
			try {
				settings.ts2hialarm= (float)jobjSettings.getDouble("ts2hialarm");
			} catch(JSONException ex) {
			}
			try {
				settings.ts2hialarmactive= jobjSettings.getBoolean("ts2hialarmactive");
			} catch(JSONException ex) {
			}

			try {
				settings.ts3loalarm= (float)jobjSettings.getDouble("ts3loalarm");
			} catch(JSONException ex) {
			}
			try {
				settings.ts3loalarmactive= jobjSettings.getBoolean("ts3loalarmactive");
			} catch(JSONException ex) {
			}
			try {
				settings.ts3hialarm= (float)jobjSettings.getDouble("ts3hialarm");
			} catch(JSONException ex) {
			}
			try {
				settings.ts3hialarmactive= jobjSettings.getBoolean("ts3hialarmactive");
			} catch(JSONException ex) {
			}

			try {
				settings.ts4loalarm= (float)jobjSettings.getDouble("ts4loalarm");
			} catch(JSONException ex) {
			}
			try {
				settings.ts4loalarmactive= jobjSettings.getBoolean("ts4loalarmactive");
			} catch(JSONException ex) {
			}
			try {
				settings.ts4hialarm= (float)jobjSettings.getDouble("ts4hialarm");
			} catch(JSONException ex) {
			}
			try {
				settings.ts4hialarmactive= jobjSettings.getBoolean("ts4hialarmactive");
			} catch(JSONException ex) {
			}

			// The humidity thresholds follow after all four temperature channels, using the same
			// low/high and active-flag pattern.
			try {
				settings.h1loalarm= (float)jobjSettings.getDouble("h1loalarm");
			} catch(JSONException ex) {

			}
			try {
				settings.h1loalarmactive= jobjSettings.getBoolean("h1loalarmactive");
			} catch(JSONException ex) {
			}
			try {
				settings.h1hialarm= (float)jobjSettings.getDouble("h1hialarm");
			} catch(JSONException ex) {
			}
			try {
				settings.h1hialarmactive= jobjSettings.getBoolean("h1hialarmactive");
			} catch(JSONException ex) {
			}

			try {
				settings.h2loalarm= (float)jobjSettings.getDouble("h2loalarm");
			} catch(JSONException ex) {
			}
			try {
				settings.h2loalarmactive= jobjSettings.getBoolean("h2loalarmactive");
			} catch(JSONException ex) {
			}
			try {
				settings.h2hialarm= (float)jobjSettings.getDouble("h2hialarm");
			} catch(JSONException ex) {
			}
			try {
				settings.h2hialarmactive= jobjSettings.getBoolean("h2hialarmactive");
			} catch(JSONException ex) {
			}

			try {
				settings.h3loalarm= (float)jobjSettings.getDouble("h3loalarm");
			} catch(JSONException ex) {
			}
			try {
				settings.h3loalarmactive= jobjSettings.getBoolean("h3loalarmactive");
			} catch(JSONException ex) {
			}
			try {
				settings.h3hialarm= (float)jobjSettings.getDouble("h3hialarm");
			} catch(JSONException ex) {
			}
			try {
				settings.h3hialarmactive= jobjSettings.getBoolean("h3hialarmactive");
			} catch(JSONException ex) {
			}

			try {
				settings.h4loalarm= (float)jobjSettings.getDouble("h4loalarm");
			} catch(JSONException ex) {
			}
			try {
				settings.h4loalarmactive= jobjSettings.getBoolean("h4loalarmactive");
			} catch(JSONException ex) {
			}
			try {
				settings.h4hialarm= (float)jobjSettings.getDouble("h4hialarm");
			} catch(JSONException ex) {
			}
			try {
				settings.h4hialarmactive= jobjSettings.getBoolean("h4hialarmactive");
			} catch(JSONException ex) {
			}

			rec.alarmSettings3Plus1Sensor = settings;
		} catch (JSONException ex) {

		}


		// measurements
		rec.measurements3Plus1Sensor = new ArrayList<RM3Plus1MeasurementRecord>();
		try {
			JSONArray arrMeasurements = jobjDevice.getJSONArray("measurements");

			for (int m = 0; m < arrMeasurements.length(); m++) {
				JSONObject jobjMeasurement = arrMeasurements.getJSONObject(m);
				RM3Plus1MeasurementRecord mrec = new RM3Plus1MeasurementRecord();

				// Each measurement reads eight readings, then six booleans per channel (hi, hise,
				// hiee, lo, lose, loee) for all eight channels, then sixteen his/los floats, then
				// tsEndEvent.
				try {
					mrec.ts= jobjMeasurement.getInt("ts");
				} catch(JSONException ex) {
				}

				// The readings t1 to t4 and h1 to h4 are doubles narrowed to float.
				try {
					mrec.t1= (float)jobjMeasurement.getDouble("t1");
				} catch(JSONException ex) {
				}
				try {
					mrec.t2= (float)jobjMeasurement.getDouble("t2");
				} catch(JSONException ex) {
				}
				try {
					mrec.t3= (float)jobjMeasurement.getDouble("t3");
				} catch(JSONException ex) {
				}
				try {
					mrec.t4= (float)jobjMeasurement.getDouble("t4");
				} catch(JSONException ex) {
				}
				try {
					mrec.h1= (float)jobjMeasurement.getDouble("h1");
				} catch(JSONException ex) {
				}
				try {
					mrec.h2= (float)jobjMeasurement.getDouble("h2");
				} catch(JSONException ex) {
				}
				try {
					mrec.h3= (float)jobjMeasurement.getDouble("h3");
				} catch(JSONException ex) {
				}
				try {
					mrec.h4= (float)jobjMeasurement.getDouble("h4");
				} catch(JSONException ex) {
				}

				// alarm states

				try {
					// The alarm-state booleans come in the same six-key order for every channel,
					// temperature channels first, then humidity.
					mrec.t1hi= jobjMeasurement.getBoolean("t1hi");
				} catch(JSONException ex) {
				}
				try {
					mrec.t1hise= jobjMeasurement.getBoolean("t1hise");
				} catch(JSONException ex) {
				}
				try {
					mrec.t1hiee= jobjMeasurement.getBoolean("t1hiee");
				} catch(JSONException ex) {
				}
				try {
					mrec.t1lo= jobjMeasurement.getBoolean("t1lo");
				} catch(JSONException ex) {
				}
				try {
					mrec.t1lose= jobjMeasurement.getBoolean("t1lose");
				} catch(JSONException ex) {
				}
				try {
					mrec.t1loee= jobjMeasurement.getBoolean("t1loee");
				} catch(JSONException ex) {
				}

				try {
					mrec.t2hi= jobjMeasurement.getBoolean("t2hi");
				} catch(JSONException ex) {
				}
				try {
					mrec.t2hise= jobjMeasurement.getBoolean("t2hise");
				} catch(JSONException ex) {
				}
				try {
					mrec.t2hiee= jobjMeasurement.getBoolean("t2hiee");
				} catch(JSONException ex) {
				}
				try {
					mrec.t2lo= jobjMeasurement.getBoolean("t2lo");
				} catch(JSONException ex) {
				}
				try {
					mrec.t2lose= jobjMeasurement.getBoolean("t2lose");
				} catch(JSONException ex) {
				}
				try {
					mrec.t2loee= jobjMeasurement.getBoolean("t2loee");
				} catch(JSONException ex) {
				}

				try {
					mrec.t3hi= jobjMeasurement.getBoolean("t3hi");
				} catch(JSONException ex) {
				}
				try {
					mrec.t3hise= jobjMeasurement.getBoolean("t3hise");
				} catch(JSONException ex) {
				}
				try {
					mrec.t3hiee= jobjMeasurement.getBoolean("t3hiee");
				} catch(JSONException ex) {
				}
				try {
					mrec.t3lo= jobjMeasurement.getBoolean("t3lo");
				} catch(JSONException ex) {
				}
				try {
					mrec.t3lose= jobjMeasurement.getBoolean("t3lose");
				} catch(JSONException ex) {
				}
				try {
					mrec.t3loee= jobjMeasurement.getBoolean("t3loee");
				} catch(JSONException ex) {
				}


				try {
					mrec.t4hi= jobjMeasurement.getBoolean("t4hi");
				} catch(JSONException ex) {
				}
				try {
					mrec.t4hise= jobjMeasurement.getBoolean("t4hise");
				} catch(JSONException ex) {
				}
				try {
					mrec.t4hiee= jobjMeasurement.getBoolean("t4hiee");
				} catch(JSONException ex) {
				}
				try {
					mrec.t4lo= jobjMeasurement.getBoolean("t4lo");
				} catch(JSONException ex) {
				}
				try {
					mrec.t4lose= jobjMeasurement.getBoolean("t4lose");
				} catch(JSONException ex) {
				}
				try {
					mrec.t4loee= jobjMeasurement.getBoolean("t4loee");
				} catch(JSONException ex) {
				}


				try {
					mrec.h1hi= jobjMeasurement.getBoolean("h1hi");
				} catch(JSONException ex) {
				}
				try {
					mrec.h1hise= jobjMeasurement.getBoolean("h1hise");
				} catch(JSONException ex) {
				}
				try {
					mrec.h1hiee= jobjMeasurement.getBoolean("h1hiee");
				} catch(JSONException ex) {
				}
				try {
					mrec.h1lo= jobjMeasurement.getBoolean("h1lo");
				} catch(JSONException ex) {
				}
				try {
					mrec.h1lose= jobjMeasurement.getBoolean("h1lose");
				} catch(JSONException ex) {
				}
				try {
					mrec.h1loee= jobjMeasurement.getBoolean("h1loee");
				} catch(JSONException ex) {
				}


				try {
					mrec.h2hi= jobjMeasurement.getBoolean("h2hi");
				} catch(JSONException ex) {
				}
				try {
					mrec.h2hise= jobjMeasurement.getBoolean("h2hise");
				} catch(JSONException ex) {
				}
				try {
					mrec.h2hiee= jobjMeasurement.getBoolean("h2hiee");
				} catch(JSONException ex) {
				}
				try {
					mrec.h2lo= jobjMeasurement.getBoolean("h2lo");
				} catch(JSONException ex) {
				}
				try {
					mrec.h2lose= jobjMeasurement.getBoolean("h2lose");
				} catch(JSONException ex) {
				}
				try {
					mrec.h2loee= jobjMeasurement.getBoolean("h2loee");
				} catch(JSONException ex) {
				}

				try {
					mrec.h3hi= jobjMeasurement.getBoolean("h3hi");
				} catch(JSONException ex) {
				}
				try {
					mrec.h3hise= jobjMeasurement.getBoolean("h3hise");
				} catch(JSONException ex) {
				}
				try {
					mrec.h3hiee= jobjMeasurement.getBoolean("h3hiee");
				} catch(JSONException ex) {
				}
				try {
					mrec.h3lo= jobjMeasurement.getBoolean("h3lo");
				} catch(JSONException ex) {
				}
				try {
					mrec.h3lose= jobjMeasurement.getBoolean("h3lose");
				} catch(JSONException ex) {
				}
				try {
					mrec.h3loee= jobjMeasurement.getBoolean("h3loee");
				} catch(JSONException ex) {
				}


				try {
					mrec.h4hi= jobjMeasurement.getBoolean("h4hi");
				} catch(JSONException ex) {
				}
				try {
					mrec.h4hise= jobjMeasurement.getBoolean("h4hise");
				} catch(JSONException ex) {
				}
				try {
					mrec.h4hiee= jobjMeasurement.getBoolean("h4hiee");
				} catch(JSONException ex) {
				}
				try {
					mrec.h4lo= jobjMeasurement.getBoolean("h4lo");
				} catch(JSONException ex) {
				}
				try {
					mrec.h4lose= jobjMeasurement.getBoolean("h4lose");
				} catch(JSONException ex) {
				}
				try {
					mrec.h4loee= jobjMeasurement.getBoolean("h4loee");
				} catch(JSONException ex) {
				}

				// max/min
				try {
					// The his and los floats come after all booleans, one high and one low per
					// channel.
					mrec.t1his= (float)jobjMeasurement.getDouble("t1his");
				} catch(JSONException ex) {
				}
				try {
					mrec.t1los= (float)jobjMeasurement.getDouble("t1los");
				} catch(JSONException ex) {
				}
				try {
					mrec.t2his= (float)jobjMeasurement.getDouble("t2his");
				} catch(JSONException ex) {
				}
				try {
					mrec.t2los= (float)jobjMeasurement.getDouble("t2los");
				} catch(JSONException ex) {
				}
				try {
					mrec.t3his= (float)jobjMeasurement.getDouble("t3his");
				} catch(JSONException ex) {
				}
				try {
					mrec.t3los= (float)jobjMeasurement.getDouble("t3los");
				} catch(JSONException ex) {
				}
				try {
					mrec.t4his= (float)jobjMeasurement.getDouble("t4his");
				} catch(JSONException ex) {
				}
				try {
					mrec.t4los= (float)jobjMeasurement.getDouble("t4los");
				} catch(JSONException ex) {
				}

				try {
					mrec.h1his= (float)jobjMeasurement.getDouble("h1his");
				} catch(JSONException ex) {
				}
				try {
					mrec.h1los= (float)jobjMeasurement.getDouble("h1los");
				} catch(JSONException ex) {
				}
				try {
					mrec.h2his= (float)jobjMeasurement.getDouble("h2his");
				} catch(JSONException ex) {
				}
				try {
					mrec.h2los= (float)jobjMeasurement.getDouble("h2los");
				} catch(JSONException ex) {
				}
				try {
					mrec.h3his= (float)jobjMeasurement.getDouble("h3his");
				} catch(JSONException ex) {
				}
				try {
					mrec.h3los= (float)jobjMeasurement.getDouble("h3los");
				} catch(JSONException ex) {
				}
				try {
					mrec.h4his= (float)jobjMeasurement.getDouble("h4his");
				} catch(JSONException ex) {
				}
				try {
					mrec.h4los= (float)jobjMeasurement.getDouble("h4los");
				} catch(JSONException ex) {
				}

				try {
					// tsEndEvent is read last and, when missing, keeps its constructed value.
					mrec.tsEndEvent= jobjMeasurement.getInt("tsEndEvent");
				} catch(JSONException ex) {

				}

				// One record per object element, appended in array order.
				rec.measurements3Plus1Sensor.add(mrec);
			} // for
		} catch(JSONException ex) {

		}
		// alerts
		rec.alerts3Plus1Sensor = new ArrayList<RM3Plus1MeasurementRecord>();
		try {
			// Alert events read the identical key set into the same record type. This block
			// repeats the measurement block field for field, so a key added to one must be added
			// to the other.
			JSONArray arrAlerts = jobjDevice.getJSONArray("alertevents");

			for (int m = 0; m < arrAlerts.length(); m++) {
				JSONObject jobjAlert = arrAlerts.getJSONObject(m);
				RM3Plus1MeasurementRecord arec = new RM3Plus1MeasurementRecord();

				try {
					arec.ts= jobjAlert.getInt("ts");
				} catch(JSONException ex) {
				}

				try {
					arec.t1 = (float)jobjAlert.getDouble("t1");
				} catch(JSONException ex) {
				}
				try {
					arec.t2 = (float)jobjAlert.getDouble("t2");
				} catch(JSONException ex) {
				}
				try {
					arec.t3 = (float)jobjAlert.getDouble("t3");
				} catch(JSONException ex) {
				}
				try {
					arec.t4 = (float)jobjAlert.getDouble("t4");
				} catch(JSONException ex) {
				}
				try {
					arec.h1 = (float)jobjAlert.getDouble("h1");
				} catch(JSONException ex) {
				}
				try {
					arec.h2 = (float)jobjAlert.getDouble("h2");
				} catch(JSONException ex) {
				}
				try {
					arec.h3 = (float)jobjAlert.getDouble("h3");
				} catch(JSONException ex) {
				}
				try {
					arec.h4 = (float)jobjAlert.getDouble("h4");
				} catch(JSONException ex) {
				}

				// alarm states

				try {
					arec.t1hi= jobjAlert.getBoolean("t1hi");
				} catch(JSONException ex) {
				}
				try {
					arec.t1hise= jobjAlert.getBoolean("t1hise");
				} catch(JSONException ex) {
				}
				try {
					arec.t1hiee= jobjAlert.getBoolean("t1hiee");
				} catch(JSONException ex) {
				}
				try {
					arec.t1lo= jobjAlert.getBoolean("t1lo");
				} catch(JSONException ex) {
				}
				try {
					arec.t1lose= jobjAlert.getBoolean("t1lose");
				} catch(JSONException ex) {
				}
				try {
					arec.t1loee= jobjAlert.getBoolean("t1loee");
				} catch(JSONException ex) {
				}

				try {
					arec.t2hi= jobjAlert.getBoolean("t2hi");
				} catch(JSONException ex) {
				}
				try {
					arec.t2hise= jobjAlert.getBoolean("t2hise");
				} catch(JSONException ex) {
				}
				try {
					arec.t2hiee= jobjAlert.getBoolean("t2hiee");
				} catch(JSONException ex) {
				}
				try {
					arec.t2lo= jobjAlert.getBoolean("t2lo");
				} catch(JSONException ex) {
				}
				try {
					arec.t2lose= jobjAlert.getBoolean("t2lose");
				} catch(JSONException ex) {
				}
				try {
					arec.t2loee= jobjAlert.getBoolean("t2loee");
				} catch(JSONException ex) {
				}

				try {
					arec.t3hi= jobjAlert.getBoolean("t3hi");
				} catch(JSONException ex) {
				}
				try {
					arec.t3hise= jobjAlert.getBoolean("t3hise");
				} catch(JSONException ex) {
				}
				try {
					arec.t3hiee= jobjAlert.getBoolean("t3hiee");
				} catch(JSONException ex) {
				}
				try {
					arec.t3lo= jobjAlert.getBoolean("t3lo");
				} catch(JSONException ex) {
				}
				try {
					arec.t3lose= jobjAlert.getBoolean("t3lose");
				} catch(JSONException ex) {
				}
				try {
					arec.t3loee= jobjAlert.getBoolean("t3loee");
				} catch(JSONException ex) {
				}


				try {
					arec.t4hi= jobjAlert.getBoolean("t4hi");
				} catch(JSONException ex) {
				}
				try {
					arec.t4hise= jobjAlert.getBoolean("t4hise");
				} catch(JSONException ex) {
				}
				try {
					arec.t4hiee= jobjAlert.getBoolean("t4hiee");
				} catch(JSONException ex) {
				}
				try {
					arec.t4lo= jobjAlert.getBoolean("t4lo");
				} catch(JSONException ex) {
				}
				try {
					arec.t4lose= jobjAlert.getBoolean("t4lose");
				} catch(JSONException ex) {
				}
				try {
					arec.t4loee= jobjAlert.getBoolean("t4loee");
				} catch(JSONException ex) {
				}


				try {
					arec.h1hi= jobjAlert.getBoolean("h1hi");
				} catch(JSONException ex) {
				}
				try {
					arec.h1hise= jobjAlert.getBoolean("h1hise");
				} catch(JSONException ex) {
				}
				try {
					arec.h1hiee= jobjAlert.getBoolean("h1hiee");
				} catch(JSONException ex) {
				}
				try {
					arec.h1lo= jobjAlert.getBoolean("h1lo");
				} catch(JSONException ex) {
				}
				try {
					arec.h1lose= jobjAlert.getBoolean("h1lose");
				} catch(JSONException ex) {
				}
				try {
					arec.h1loee= jobjAlert.getBoolean("h1loee");
				} catch(JSONException ex) {
				}


				try {
					arec.h2hi= jobjAlert.getBoolean("h2hi");
				} catch(JSONException ex) {
				}
				try {
					arec.h2hise= jobjAlert.getBoolean("h2hise");
				} catch(JSONException ex) {
				}
				try {
					arec.h2hiee= jobjAlert.getBoolean("h2hiee");
				} catch(JSONException ex) {
				}
				try {
					arec.h2lo= jobjAlert.getBoolean("h2lo");
				} catch(JSONException ex) {
				}
				try {
					arec.h2lose= jobjAlert.getBoolean("h2lose");
				} catch(JSONException ex) {
				}
				try {
					arec.h2loee= jobjAlert.getBoolean("h2loee");
				} catch(JSONException ex) {
				}

				try {
					arec.h3hi= jobjAlert.getBoolean("h3hi");
				} catch(JSONException ex) {
				}
				try {
					arec.h3hise= jobjAlert.getBoolean("h3hise");
				} catch(JSONException ex) {
				}
				try {
					arec.h3hiee= jobjAlert.getBoolean("h3hiee");
				} catch(JSONException ex) {
				}
				try {
					arec.h3lo= jobjAlert.getBoolean("h3lo");
				} catch(JSONException ex) {
				}
				try {
					arec.h3lose= jobjAlert.getBoolean("h3lose");
				} catch(JSONException ex) {
				}
				try {
					arec.h3loee= jobjAlert.getBoolean("h3loee");
				} catch(JSONException ex) {
				}


				try {
					arec.h4hi= jobjAlert.getBoolean("h4hi");
				} catch(JSONException ex) {
				}
				try {
					arec.h4hise= jobjAlert.getBoolean("h4hise");
				} catch(JSONException ex) {
				}
				try {
					arec.h4hiee= jobjAlert.getBoolean("h4hiee");
				} catch(JSONException ex) {
				}
				try {
					arec.h4lo= jobjAlert.getBoolean("h4lo");
				} catch(JSONException ex) {
				}
				try {
					arec.h4lose= jobjAlert.getBoolean("h4lose");
				} catch(JSONException ex) {
				}
				try {
					arec.h4loee= jobjAlert.getBoolean("h4loee");
				} catch(JSONException ex) {
				}

				// max/min
				try {
					arec.t1his= (float)jobjAlert.getDouble("t1his");
				} catch(JSONException ex) {
				}
				try {
					arec.t1los= (float)jobjAlert.getDouble("t1los");
				} catch(JSONException ex) {
				}
				try {
					arec.t2his= (float)jobjAlert.getDouble("t2his");
				} catch(JSONException ex) {
				}
				try {
					arec.t2los= (float)jobjAlert.getDouble("t2los");
				} catch(JSONException ex) {
				}
				try {
					arec.t3his= (float)jobjAlert.getDouble("t3his");
				} catch(JSONException ex) {
				}
				try {
					arec.t3los= (float)jobjAlert.getDouble("t3los");
				} catch(JSONException ex) {
				}
				try {
					arec.t4his= (float)jobjAlert.getDouble("t4his");
				} catch(JSONException ex) {
				}
				try {
					arec.t4los= (float)jobjAlert.getDouble("t4los");
				} catch(JSONException ex) {
				}

				try {
					arec.h1his= (float)jobjAlert.getDouble("h1his");
				} catch(JSONException ex) {
				}
				try {
					arec.h1los= (float)jobjAlert.getDouble("h1los");
				} catch(JSONException ex) {
				}
				try {
					arec.h2his= (float)jobjAlert.getDouble("h2his");
				} catch(JSONException ex) {
				}
				try {
					arec.h2los= (float)jobjAlert.getDouble("h2los");
				} catch(JSONException ex) {
				}
				try {
					arec.h3his= (float)jobjAlert.getDouble("h3his");
				} catch(JSONException ex) {
				}
				try {
					arec.h3los= (float)jobjAlert.getDouble("h3los");
				} catch(JSONException ex) {
				}
				try {
					arec.h4his= (float)jobjAlert.getDouble("h4his");
				} catch(JSONException ex) {
				}
				try {
					arec.h4los= (float)jobjAlert.getDouble("h4los");
				} catch(JSONException ex) {
				}

				try {
					arec.tsEndEvent = jobjAlert.getInt("tsEndEvent");
				} catch(JSONException ex) {

				}


				rec.alerts3Plus1Sensor.add(arec);
			} // a
		} catch(JSONException ex) {
		}
		// Returns the record with its 3Plus1 settings and both lists.
		return rec;
	}

	//-------------------------------------------------------------------------------------
	// HumidityMonitor...
	RMSensorDeviceRecord parseDeviceRecord_12(RMSensorDeviceRecord rec,	 JSONObject jobjDevice) {
		// settings
		try {
			// Settings combine ts1 and h1 thresholds with four averaging blocks under the key
			// prefixes h3h, h24h, h7d and h30d. Each block has lo and hi thresholds with active
			// flags, plus time, notsunmo, repeat and timeactive keys.
			JSONObject jobjSettings = jobjDevice.getJSONObject("settings");
			RMHumidityMonitorAlarmSettingsRecord settings = new RMHumidityMonitorAlarmSettingsRecord();
			try {
				settings.ts1loalarm= (float)jobjSettings.getDouble("ts1loalarm");
			} catch(JSONException ex) {
			}
			try {
				settings.ts1loalarmactive= jobjSettings.getBoolean("ts1loalarmactive");
			} catch(JSONException ex) {
			}
			try {
				settings.ts1hialarm= (float)jobjSettings.getDouble("ts1hialarm");
			} catch(JSONException ex) {
			}
			try {
				settings.ts1hialarmactive= jobjSettings.getBoolean("ts1hialarmactive");
			} catch(JSONException ex) {
			}


			try {
				settings.h1loalarm= (float)jobjSettings.getDouble("h1loalarm");
			} catch(JSONException ex) {
			}
			try {
				settings.h1loalarmactive= jobjSettings.getBoolean("h1loalarmactive");
			} catch(JSONException ex) {
			}
			try {
				settings.h1hialarm= (float)jobjSettings.getDouble("h1hialarm");
			} catch(JSONException ex) {
			}
			try {
				settings.h1hialarmactive= jobjSettings.getBoolean("h1hialarmactive");
			} catch(JSONException ex) {
			}

			try {
				settings.h3hloalarm= (float)jobjSettings.getDouble("h3hloalarm");
			} catch(JSONException ex) {
			}
			try {
				settings.h3hloalarmactive= jobjSettings.getBoolean("h3hloalarmactive");
			} catch(JSONException ex) {
			}
			try {
				settings.h3hhialarm= (float)jobjSettings.getDouble("h3hhialarm");
			} catch(JSONException ex) {
			}
			try {
				settings.h3hhialarmactive= jobjSettings.getBoolean("h3hhialarmactive");
			} catch(JSONException ex) {
			}
			try {
				// The time and repeat keys are ints, truncated by getInt; notsunmo and timeactive
				// are booleans.
				settings.h3htime= jobjSettings.getInt("h3htime");
			} catch(JSONException ex) {
			}
			try {
				settings.h3hnotsunmo= jobjSettings.getBoolean("h3hnotsunmo");
			} catch(JSONException ex) {
			}
			try {
				settings.h3hrepeat= jobjSettings.getInt("h3hrepeat");
			} catch(JSONException ex) {
			}
			try {
				settings.h3htimeactive= jobjSettings.getBoolean("h3htimeactive");
			} catch(JSONException ex) {
			}


			try {
				settings.h24hloalarm= (float)jobjSettings.getDouble("h24hloalarm");
			} catch(JSONException ex) {
			}
			try {
				settings.h24hloalarmactive= jobjSettings.getBoolean("h24hloalarmactive");
			} catch(JSONException ex) {
			}
			try {
				settings.h24hhialarm= (float)jobjSettings.getDouble("h24hhialarm");
			} catch(JSONException ex) {
			}
			try {
				settings.h24hhialarmactive= jobjSettings.getBoolean("h24hhialarmactive");
			} catch(JSONException ex) {
			}
			try {
				settings.h24htime= jobjSettings.getInt("h24htime");
			} catch(JSONException ex) {
			}
			try {
				settings.h24hnotsunmo= jobjSettings.getBoolean("h24hnotsunmo");
			} catch(JSONException ex) {
			}
			try {
				settings.h24hrepeat= jobjSettings.getInt("h24hrepeat");
			} catch(JSONException ex) {
			}
			try {
				settings.h24htimeactive= jobjSettings.getBoolean("h24htimeactive");
			} catch(JSONException ex) {
			}


			try {
				settings.h7dloalarm= (float)jobjSettings.getDouble("h7dloalarm");
			} catch(JSONException ex) {
			}
			try {
				settings.h7dloalarmactive= jobjSettings.getBoolean("h7dloalarmactive");
			} catch(JSONException ex) {
			}
			try {
				settings.h7dhialarm= (float)jobjSettings.getDouble("h7dhialarm");
			} catch(JSONException ex) {
			}
			try {
				settings.h7dhialarmactive= jobjSettings.getBoolean("h7dhialarmactive");
			} catch(JSONException ex) {
			}
			try {
				settings.h7dtime= jobjSettings.getInt("h7dtime");
			} catch(JSONException ex) {
			}
			try {
				settings.h7dnotsunmo= jobjSettings.getBoolean("h7dnotsunmo");
			} catch(JSONException ex) {
			}
			try {
				settings.h7drepeat= jobjSettings.getInt("h7drepeat");
			} catch(JSONException ex) {
			}
			try {
				settings.h7dtimeactive= jobjSettings.getBoolean("h7dtimeactive");
			} catch(JSONException ex) {
			}


			try {
				settings.h30dloalarm= (float)jobjSettings.getDouble("h30dloalarm");
			} catch(JSONException ex) {
			}
			try {
				settings.h30dloalarmactive= jobjSettings.getBoolean("h30dloalarmactive");
			} catch(JSONException ex) {
			}
			try {
				settings.h30dhialarm= (float)jobjSettings.getDouble("h30dhialarm");
			} catch(JSONException ex) {
			}
			try {
				settings.h30dhialarmactive= jobjSettings.getBoolean("h30dhialarmactive");
			} catch(JSONException ex) {
			}
			try {
				settings.h30dtime= jobjSettings.getInt("h30dtime");
			} catch(JSONException ex) {
			}
			try {
				settings.h30dnotsunmo= jobjSettings.getBoolean("h30dnotsunmo");
			} catch(JSONException ex) {
			}
			try {
				settings.h30drepeat= jobjSettings.getInt("h30drepeat");
			} catch(JSONException ex) {
			}
			try {
				settings.h30dtimeactive= jobjSettings.getBoolean("h30dtimeactive");
			} catch(JSONException ex) {
			}


			// Assigned after all 36 keys have been tried, whatever each individual read did.
			rec.alarmSettingsHumidityMonitor = settings;
		} catch (JSONException ex) {

		}


		// measurements
		rec.measurementsHumidityMonitor = new ArrayList<RMHumidityMonitorMeasurementRecord>();
		try {
			// Measurements and alert events both go through parseHumidityMonitorMeasurementRecord,
			// so the two lists hold identically parsed records.
			JSONArray arrMeasurements = jobjDevice.getJSONArray("measurements");

			for (int m = 0; m < arrMeasurements.length(); m++) {
				JSONObject jobjMeasurement = arrMeasurements.getJSONObject(m);
				// A fresh record is passed in for every element, so no values carry over from the
				// previous entry.
				RMHumidityMonitorMeasurementRecord mrec = parseHumidityMonitorMeasurementRecord(new RMHumidityMonitorMeasurementRecord(), jobjMeasurement);

				rec.measurementsHumidityMonitor.add(mrec);
			} // m
		} catch (JSONException ex) {

		}
		// alerts
		rec.alertsHumidityMonitor = new ArrayList<RMHumidityMonitorMeasurementRecord>();
		try {
			JSONArray arrAlerts = jobjDevice.getJSONArray("alertevents");

			for (int m = 0; m < arrAlerts.length(); m++) {
				JSONObject jobjAlert = arrAlerts.getJSONObject(m);
				RMHumidityMonitorMeasurementRecord arec = parseHumidityMonitorMeasurementRecord(new RMHumidityMonitorMeasurementRecord(), jobjAlert);

				rec.alertsHumidityMonitor.add(arec);
			} // a
		} catch (JSONException ex) {

		}

		// Returns the record with its humidity-monitor settings and both lists.
		return rec;
	}

	//-----------------------------------------------------------------------------------------
	// 0x15
	RMSensorDeviceRecord parseDeviceRecord_15(RMSensorDeviceRecord rec,	 JSONObject jobjDevice) {

		// measurements
		rec.measurementsWallSwitch = new ArrayList<RMWallSwitchMeasurementRecord>();
		// Only measurements are read for this type: no settings object and no alert list. Any
		// settings or alert fields on the record keep their constructed values.
		try {
			JSONArray arrMeasurements = jobjDevice.getJSONArray("measurements");

			for (int m = 0; m < arrMeasurements.length(); m++) {
				JSONObject jobjMeasurement = arrMeasurements.getJSONObject(m);
				// Each element gets a fresh record filled by parseWallSwitchMeasurementRecord.
				RMWallSwitchMeasurementRecord srec = parseWallSwitchMeasurementRecord(new RMWallSwitchMeasurementRecord(), jobjMeasurement);
				rec.measurementsWallSwitch.add(srec);
			} // s
		} catch (JSONException ex) {

		}

		// Returns the record with measurementsWallSwitch replaced, empty when the array is
		// missing.
		return rec;
	}

	//-------------------------------------------------------------------------
	RMHumidityMonitorMeasurementRecord parseHumidityMonitorMeasurementRecord(RMHumidityMonitorMeasurementRecord srec, JSONObject jobjMeasurement) {
		try {
			// Fills the record passed in and returns that same object. Each key is independent, so
			// a partial element yields a partially filled record rather than an exception.
			srec.ts= jobjMeasurement.getInt("ts");
		} catch(JSONException ex) {

		}
		try {
			srec.t1= (float)jobjMeasurement.getDouble("t1");
		} catch(JSONException ex) {

		}
		try {
			srec.h= (float)jobjMeasurement.getDouble("h");
		} catch(JSONException ex) {

		}

		// alarms

		try {
			// The channel alarm keys come as a flag, two further flags and a float (his or los),
			// for t1 high, h1 high, t1 low and h1 low in that order.
			srec.t1hi = jobjMeasurement.getBoolean("t1hi");
		} catch(JSONException ex) {

		}
		try {
			srec.t1hise = jobjMeasurement.getBoolean("t1hise");
		} catch(JSONException ex) {

		}
		try {
			srec.t1hiee = jobjMeasurement.getBoolean("t1hiee");
		} catch(JSONException ex) {

		}
		try {
			srec.t1his = (float)jobjMeasurement.getDouble("t1his");
		} catch(JSONException ex) {

		}
		try {
			srec.h1hi = jobjMeasurement.getBoolean("h1hi");
		} catch(JSONException ex) {

		}
		try {
			srec.h1hise = jobjMeasurement.getBoolean("h1hise");
		} catch(JSONException ex) {

		}
		try {
			srec.h1hiee = jobjMeasurement.getBoolean("h1hiee");
		} catch(JSONException ex) {

		}
		try {
			srec.h1his = (float)jobjMeasurement.getDouble("h1his");
		} catch(JSONException ex) {

		}
		try {
			srec.t1lo = jobjMeasurement.getBoolean("t1lo");
		} catch(JSONException ex) {

		}
		try {
			srec.t1lose = jobjMeasurement.getBoolean("t1lose");
		} catch(JSONException ex) {

		}
		try {
			srec.t1loee = jobjMeasurement.getBoolean("t1loee");
		} catch(JSONException ex) {

		}
		try {
			srec.t1los = (float)jobjMeasurement.getDouble("t1los");
		} catch(JSONException ex) {

		}
		try {
			srec.h1lo = jobjMeasurement.getBoolean("h1lo");
		} catch(JSONException ex) {

		}
		try {
			srec.h1lose = jobjMeasurement.getBoolean("h1lose");
		} catch(JSONException ex) {

		}
		try {
			srec.h1loee = jobjMeasurement.getBoolean("h1loee");
		} catch(JSONException ex) {

		}
		try {
			srec.h1los = (float)jobjMeasurement.getDouble("h1los");
		} catch(JSONException ex) {

		}



		try {
			// Each averaging block, under the prefixes h3h, h24h, h7d and h30d, reads six keys:
			// avg, avghi, avghis, avglo, avglos and avgtactive. The avg, his and los values are
			// floats; the rest are booleans.
			srec.h3havg = (float)jobjMeasurement.getDouble("h3havg");
		} catch(JSONException ex) {

		}
		try {
			srec.h3havghi = jobjMeasurement.getBoolean("h3havghi");
		} catch(JSONException ex) {

		}
		try {
			srec.h3havghis = (float)jobjMeasurement.getDouble("h3havghis");
		} catch(JSONException ex) {

		}
		try {
			srec.h3havglo = jobjMeasurement.getBoolean("h3havglo");
		} catch(JSONException ex) {

		}
		try {
			srec.h3havglos = (float)jobjMeasurement.getDouble("h3havglos");
		} catch(JSONException ex) {

		}
		try {
			srec.h3havgtactive = jobjMeasurement.getBoolean("h3havgtactive");
		} catch(JSONException ex) {

		}



		try {
			srec.h24havg = (float)jobjMeasurement.getDouble("h24havg");
		} catch(JSONException ex) {

		}
		try {
			srec.h24havghi = jobjMeasurement.getBoolean("h24havghi");
		} catch(JSONException ex) {

		}
		try {
			srec.h24havghis = (float)jobjMeasurement.getDouble("h24havghis");
		} catch(JSONException ex) {

		}
		try {
			srec.h24havglo = jobjMeasurement.getBoolean("h24havglo");
		} catch(JSONException ex) {

		}
		try {
			srec.h24havglos = (float)jobjMeasurement.getDouble("h24havglos");
		} catch(JSONException ex) {

		}
		try {
			srec.h24havgtactive = jobjMeasurement.getBoolean("h24havgtactive");
		} catch(JSONException ex) {

		}


		try {
			srec.h7davg = (float)jobjMeasurement.getDouble("h7davg");
		} catch(JSONException ex) {

		}
		try {
			srec.h7davghi = jobjMeasurement.getBoolean("h7davghi");
		} catch(JSONException ex) {

		}
		try {
			srec.h7davghis = (float)jobjMeasurement.getDouble("h7davghis");
		} catch(JSONException ex) {

		}
		try {
			srec.h7davglo = jobjMeasurement.getBoolean("h7davglo");
		} catch(JSONException ex) {

		}
		try {
			srec.h7davglos = (float)jobjMeasurement.getDouble("h7davglos");
		} catch(JSONException ex) {

		}
		try {
			srec.h7davgtactive = jobjMeasurement.getBoolean("h7davgtactive");
		} catch(JSONException ex) {

		}


		try {
			srec.h30davg = (float)jobjMeasurement.getDouble("h30davg");
		} catch(JSONException ex) {

		}
		try {
			srec.h30davghi = jobjMeasurement.getBoolean("h30davghi");
		} catch(JSONException ex) {

		}
		try {
			srec.h30davghis = (float)jobjMeasurement.getDouble("h30davghis");
		} catch(JSONException ex) {

		}
		try {
			srec.h30davglo = jobjMeasurement.getBoolean("h30davglo");
		} catch(JSONException ex) {

		}
		try {
			srec.h30davglos = (float)jobjMeasurement.getDouble("h30davglos");
		} catch(JSONException ex) {

		}
		try {
			srec.h30davgtactive = jobjMeasurement.getBoolean("h30davgtactive");
		} catch(JSONException ex) {

		}


		// The same instance that came in is returned; callers add it straight to their list.
		return srec;
	}

	//-------------------------------------------------------------------------
	RMWallSwitchMeasurementRecord parseWallSwitchMeasurementRecord(RMWallSwitchMeasurementRecord srec, JSONObject jobjMeasurement) {

		// button
		try {
			// ts (int) and sc (boolean) come first, then four key groups kp1 to kp4, each with a t
			// and a c int. A group missing from the JSON keeps its constructed values.
			srec.ts = jobjMeasurement.getInt("ts");
		} catch (JSONException ex) {

		}
		try {
			srec.sc = jobjMeasurement.getBoolean("sc");
		} catch (JSONException ex) {

		}
		try {
			srec.kp1t = jobjMeasurement.getInt("kp1t");
		} catch (JSONException ex) {

		}
		try {
			srec.kp1c = jobjMeasurement.getInt("kp1c");
		} catch (JSONException ex) {

		}
		try {
			srec.kp2t = jobjMeasurement.getInt("kp2t");
		} catch (JSONException ex) {

		}
		try {
			srec.kp2c = jobjMeasurement.getInt("kp2c");
		} catch (JSONException ex) {

		}

		try {
			srec.kp3t = jobjMeasurement.getInt("kp3t");
		} catch (JSONException ex) {

		}
		try {
			srec.kp3c = jobjMeasurement.getInt("kp3c");
		} catch (JSONException ex) {

		}
		try {
			srec.kp4t = jobjMeasurement.getInt("kp4t");
		} catch (JSONException ex) {

		}
		try {
			srec.kp4c = jobjMeasurement.getInt("kp4c");
		} catch (JSONException ex) {

		}
		// Returns the filled record; there is no check that any key was actually present.
		return srec;
	}

}
