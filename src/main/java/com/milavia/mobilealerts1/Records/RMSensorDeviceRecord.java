/*
 * Holds what the app knows about one sensor device: identity and status fields, per-type alarm
 * settings, measurement and alert lists, and min/max statistics for up to four channel groups. The
 * channel getters turn a (channel, sensor type) pair into one of those statistics fields, and
 * getDescription uses the same mapping to pick a label resource. The humidity helpers combine the
 * indoor humidity-monitor reading at index 0 with the outdoor reading at index 0 to choose a
 * localized ventilation advice text. They fall back to status texts when data is missing or stale.
 * Localized text, date formatting, device lookup and the per-device key/value cache all go through
 * the static RMMainRegister.mContext, which must be set before those methods run.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serializable, so every non-transient field type it references must also be serializable or
 * writing the record throws NotSerializableException.
 */
public class RMSensorDeviceRecord implements Serializable {
    // Version and unique identification
    private static final long serialVersionUID = 1002;

	/**
	 * Sentinel for "no value": the constructor seeds every min/max value with it, the channel
	 * getters return it for unmapped combinations, and getHumidtyInfoString compares against it.
	 * It is a non-static, non-final field, so it is part of each object's serialized state.
	 */
	public float	MISSING_FLOAT_VALUE = -300.0f;

	/**
	 * Stays -1 until a real id is assigned.
	 */
	public int		Id;
	/**
	 * Also forms the prefix of the cache keys used by the load/store time methods, so it must be
	 * set before those are called.
	 */
	public String 	deviceid;
	public String 	name;
	public String 	lang;
	public Integer 	timezoneoffset;
	/**
	 * Passed to the global date formatter; a value of 0 or below makes the last-seen methods
	 * return the DASH_05 text instead.
	 */
	public long 	lastseen;
	public boolean 	lowbattery;
	public Integer	linkquality;
	public boolean	alertwasactive;
	public Integer 	devicetypeid;

    /**
     * The constructor sets these to empty strings; copyData does not copy them.
     */
    public String   sd1name;
    public String   sd2name;
    public String   sd3name;
    public String   sd4name;

    public long     rhiatt;
    public Integer  rhiap;
    public long     oldestmeasurementt;
    public long     oldestalertt;

	/**
	 * While cloninginprocess is true, getLastSeenStringWithCloningInfo reports cloningcurrent /
	 * cloningtotal as a percentage.
	 */
	public boolean 	cloninginprocess;
	public long 	cloningcurrent;
	public long 	cloningtotal;

	// Alarm settings (for every type)
	public RMAlarmSettingsRecord                    alarmsettings;
	/**
	 * copyData fills these existing objects in place rather than replacing them, so they must stay
	 * non-null.
	 */
	public RMRainSensorAlarmSettingsRecord          alarmSettingsRainSensor;
	public RMSmokeDetectorAlarmSettingsRecord       alarmSettingsSmokeDetector;
	public RMWindmeterAlarmSettingsRecord           alarmSettingsWindmeter;
	public RMWindowSensorAlarmSettingsRecord        alarmSettingsWindowSensor;
	public RM3Plus1AlarmSettingsRecord              alarmSettings3Plus1Sensor;
	public RMHumidityMonitorAlarmSettingsRecord     alarmSettingsHumidityMonitor;

	// Current measurements
	public ArrayList<RMMeasurementRecord>               measurements;
	/**
	 * The humidity helpers treat index 0 of measurementsHumidityMonitor and of measurements as the
	 * reading to use.
	 */
	public ArrayList<RMRainSensorMeasurementRecord>     measurementsRainSensor;
	public ArrayList<RMSmokeDetectorMeasurementRecord>  measurementsSmokeDetector;
	public ArrayList<RMWindmeterMeasurementRecord>      measurementsWindmeter;
	public ArrayList<RMWindowSensorMeasurementRecord>   measurementsWindowSensor;
    /**
     * Kept apart from the list; null after construction, but copyData always replaces it with a
     * new object, left default-constructed when the source has none.
     */
    public RMWindowSensorMeasurementRecord			    newestMeasurementRecordWindowSensor;
	public ArrayList<RM3Plus1MeasurementRecord>         measurements3Plus1Sensor;
	public ArrayList<RMHumidityMonitorMeasurementRecord>measurementsHumidityMonitor;
	public ArrayList<RMWallSwitchMeasurementRecord>     measurementsWallSwitch;

	/**
	 * copyData copies none of the alert lists, measurementsVirtualDevice or alertsHumidityMonitor;
	 * they keep whatever this record held.
	 */
	public ArrayList<RMMeasurementRecord>               alerts;
	public ArrayList<RMRainSensorMeasurementRecord>     alertsRainSensor;
	public ArrayList<RMWindowSensorMeasurementRecord>   alertsWindowSensor;
	public ArrayList<RM3Plus1MeasurementRecord>         alerts3Plus1Sensor;
	public ArrayList<RMSmokeDetectorMeasurementRecord>  alertsSmokeDetector;
	public ArrayList<RMWindmeterMeasurementRecord>      alertsWindmeter;

	// Virtual devices
	public ArrayList<RMVirtualDeviceMeasurementRecord>  measurementsVirtualDevice;

	/**
	 * Unlike the other lists, this one and measurementsVirtualDevice are not created by the
	 * constructor and stay null until assigned.
	 */
	public ArrayList<RMHumidityMonitorMeasurementRecord>alertsHumidityMonitor;

	/**
	 * copyData fills this object in place, so it must be non-null.
	 */
	public RMScannedSensorRecord	scannedAndUserData;

	// Min/max values per channel with their times and reset times
	public float	t1min;
	/**
	 * Each of the groups t1, t2, h and ap holds a min and a max value, the time each was reached
	 * and a reset time; the getters below pick a group by sensor type and channel.
	 */
	public long	t1mint;
	public float	t1max;
	public long	t1maxt;
	public long	t1resett;
	public float	t2min;
	public long	t2mint;
	public float	t2max;
	public long	t2maxt;
	public long	t2resett;
	public float	hmin;
	public long	hmint;
	public float	hmax;
	public long	hmaxt;
	public long	hresett;
	public float	apmin;
	public long	apmint;
	public float	apmax;
	public long	apmaxt;
	public long	apresett;

	/**
	 * Mirrored in the app cache under "<deviceid>_LastRefreshTime": loading overwrites this field,
	 * and storing writes it out.
	 */
	public long	lastRefreshTime;
	public long	lastSettingsChangedTime;

	/**
	 * Builds an empty record: ids -1, empty strings, language "en", link quality 100, fresh
	 * alarm-setting objects and empty lists. That way copyData and the getters can run without
	 * null checks on those members.
	 */
	public RMSensorDeviceRecord()
	{
		Id = -1;
		deviceid = "";
		name = "";
		lang = "en";
		timezoneoffset = 0;
		lastseen = 0;
		lowbattery = false;
		linkquality = 100;
		alertwasactive = false;
		devicetypeid = -1;

        sd1name = "";
        sd2name = "";
        sd3name = "";
        sd4name = "";

		rhiatt = 0;
		rhiap = -1;

		oldestmeasurementt = System.currentTimeMillis() / 1000L;
		oldestalertt = 0;

		cloninginprocess = false;
		cloningcurrent = 0;
		cloningtotal = 0;

    	alarmsettings = new RMAlarmSettingsRecord();
	    alarmSettingsRainSensor = new RMRainSensorAlarmSettingsRecord();
	    alarmSettingsSmokeDetector = new RMSmokeDetectorAlarmSettingsRecord();
		alarmSettingsWindmeter = new RMWindmeterAlarmSettingsRecord();
		alarmSettingsWindowSensor = new RMWindowSensorAlarmSettingsRecord();
		alarmSettings3Plus1Sensor = new RM3Plus1AlarmSettingsRecord();
		alarmSettingsHumidityMonitor = new RMHumidityMonitorAlarmSettingsRecord();

		measurements = new ArrayList<RMMeasurementRecord>();
		measurementsRainSensor = new ArrayList<RMRainSensorMeasurementRecord>();
		measurementsSmokeDetector = new ArrayList<RMSmokeDetectorMeasurementRecord>();
		measurementsWindmeter = new ArrayList<RMWindmeterMeasurementRecord>();
		measurementsWindowSensor = new ArrayList<RMWindowSensorMeasurementRecord>();
		newestMeasurementRecordWindowSensor = null;
		measurements3Plus1Sensor = new ArrayList<RM3Plus1MeasurementRecord>();
		measurementsHumidityMonitor = new ArrayList<RMHumidityMonitorMeasurementRecord>();
		measurementsWallSwitch = new ArrayList<RMWallSwitchMeasurementRecord>();

		alerts = new ArrayList<RMMeasurementRecord>();
		alertsRainSensor = new ArrayList<RMRainSensorMeasurementRecord>();
		alertsWindowSensor = new ArrayList<RMWindowSensorMeasurementRecord>();
        alerts3Plus1Sensor = new ArrayList<RM3Plus1MeasurementRecord>();
		alertsSmokeDetector = new ArrayList<RMSmokeDetectorMeasurementRecord>();
		alertsWindmeter = new ArrayList<RMWindmeterMeasurementRecord>();

		scannedAndUserData = new RMScannedSensorRecord();

		// Seeding with the sentinel lets a fresh record report "no value" rather than a
		// real-looking 0.
		t1min = MISSING_FLOAT_VALUE;
		t1mint = 0;
		t1max = MISSING_FLOAT_VALUE;
		t1maxt = 0;
		t1resett = 0;
		t2min = MISSING_FLOAT_VALUE;
		t2mint = 0;
		t2max = MISSING_FLOAT_VALUE;
		t2maxt = 0;
		t2resett = 0;
		hmin = MISSING_FLOAT_VALUE;
		hmint = 0;
		hmax = MISSING_FLOAT_VALUE;
		hmaxt = 0;
		hresett = 0;
		apmin = MISSING_FLOAT_VALUE;
		apmint = 0;
		apmax = MISSING_FLOAT_VALUE;
		apmaxt = 0;
		apresett = 0;

		lastRefreshTime = 0;
		lastSettingsChangedTime = 0;

		// Overrides the current-time value assigned earlier, so a new record always starts with
		// oldestmeasurementt 0.
		oldestmeasurementt = 0;
	}

	/**
	 * Copies the source into this record and returns this for chaining. Scalars are assigned, and
	 * the alarm settings and scannedAndUserData are filled in place through their own copyData.
	 * Each measurement list is rebuilt from new elements filled by the element's copyData, so the
	 * two records share no list or element instance.
	 */
	public RMSensorDeviceRecord copyData(RMSensorDeviceRecord fromThis)
	{
		this.Id = fromThis.Id;
		this.deviceid = fromThis.deviceid;
		this.name = fromThis.name;
		this.lang = fromThis.lang;
		this.timezoneoffset = fromThis.timezoneoffset;
		this.lastseen = fromThis.lastseen;
		this.lowbattery = fromThis.lowbattery;
		this.linkquality = fromThis.linkquality;
		this.alertwasactive = fromThis.alertwasactive;
		this.devicetypeid = fromThis.devicetypeid;

		this.rhiatt = fromThis.rhiatt;
		this.rhiap = fromThis.rhiap;

		this.oldestmeasurementt = fromThis.oldestmeasurementt;
		this.oldestalertt = fromThis.oldestalertt;

		this.cloninginprocess = fromThis.cloninginprocess;
		this.cloningcurrent = fromThis.cloningcurrent;
		this.cloningtotal = fromThis.cloningtotal;

		this.alarmsettings.copyData(fromThis.alarmsettings);
		this.alarmSettingsRainSensor.copyData(fromThis.alarmSettingsRainSensor);
		this.alarmSettingsSmokeDetector.copyData(fromThis.alarmSettingsSmokeDetector);
		this.alarmSettingsWindmeter.copyData(fromThis.alarmSettingsWindmeter);
		this.alarmSettingsWindowSensor.copyData(fromThis.alarmSettingsWindowSensor);
		this.alarmSettings3Plus1Sensor.copyData(fromThis.alarmSettings3Plus1Sensor);
		this.alarmSettingsHumidityMonitor.copyData(fromThis.alarmSettingsHumidityMonitor);

		// Replacing the list rather than clearing it means code still holding the old list keeps
		// the previous contents.
		measurements = new ArrayList<RMMeasurementRecord>();
		for (RMMeasurementRecord m : fromThis.measurements)
		{
			RMMeasurementRecord nm = new RMMeasurementRecord();
			nm.copyData(m);
			measurements.add(nm);
		}
		measurementsRainSensor = new ArrayList<RMRainSensorMeasurementRecord>();
		for (RMRainSensorMeasurementRecord m : fromThis.measurementsRainSensor)
		{
			RMRainSensorMeasurementRecord nm = new RMRainSensorMeasurementRecord();
			nm.copyData(m);
			measurementsRainSensor.add(nm);
		}
		measurementsSmokeDetector = new ArrayList<RMSmokeDetectorMeasurementRecord>();
		for (RMSmokeDetectorMeasurementRecord m : fromThis.measurementsSmokeDetector)
		{
			RMSmokeDetectorMeasurementRecord nm = new RMSmokeDetectorMeasurementRecord();
			nm.copyData(m);
			measurementsSmokeDetector.add(nm);
		}
		measurementsWindmeter = new ArrayList<RMWindmeterMeasurementRecord>();
		for (RMWindmeterMeasurementRecord m : fromThis.measurementsWindmeter)
		{
			RMWindmeterMeasurementRecord nm = new RMWindmeterMeasurementRecord();
			nm.copyData(m);
			measurementsWindmeter.add(nm);
		}
		measurementsWindowSensor = new ArrayList<RMWindowSensorMeasurementRecord>();
		for (RMWindowSensorMeasurementRecord m : fromThis.measurementsWindowSensor)
		{
			RMWindowSensorMeasurementRecord nm = new RMWindowSensorMeasurementRecord();
			nm.copyData(m);
			measurementsWindowSensor.add(nm);
		}
		// Allocated unconditionally, so after copyData this field is never null, even when the
		// source's was.
		newestMeasurementRecordWindowSensor = new RMWindowSensorMeasurementRecord();
		if (fromThis.newestMeasurementRecordWindowSensor != null)
			newestMeasurementRecordWindowSensor.copyData(fromThis.newestMeasurementRecordWindowSensor);
		measurements3Plus1Sensor = new ArrayList<RM3Plus1MeasurementRecord>();
		for (RM3Plus1MeasurementRecord m : fromThis.measurements3Plus1Sensor)
		{
			RM3Plus1MeasurementRecord nm = new RM3Plus1MeasurementRecord();
			nm.copyData(m);
			measurements3Plus1Sensor.add(nm);
		}
		measurementsHumidityMonitor = new ArrayList<RMHumidityMonitorMeasurementRecord>();
		for (RMHumidityMonitorMeasurementRecord m : fromThis.measurementsHumidityMonitor)
		{
			RMHumidityMonitorMeasurementRecord nm = new RMHumidityMonitorMeasurementRecord();
			nm.copyData(m);
			measurementsHumidityMonitor.add(nm);
		}
		measurementsWallSwitch = new ArrayList<RMWallSwitchMeasurementRecord>();
		for (RMWallSwitchMeasurementRecord m : fromThis.measurementsWallSwitch)
		{
			RMWallSwitchMeasurementRecord nm = new RMWallSwitchMeasurementRecord();
			nm.copyData(m);
			measurementsWallSwitch.add(nm);
		}

		this.scannedAndUserData.copyData(fromThis.scannedAndUserData);

		this.t1min = fromThis.t1min;
		this.t1mint = fromThis.t1mint;
		this.t1max = fromThis.t1max;
		this.t1maxt = fromThis.t1maxt;
		this.t1resett = fromThis.t1resett;
		this.t2min = fromThis.t2min;
		this.t2mint = fromThis.t2mint;
		this.t2max = fromThis.t2max;
		this.t2maxt = fromThis.t2maxt;
		this.t2resett = fromThis.t2resett;
		this.hmin = fromThis.hmin;
		this.hmint = fromThis.hmint;
		this.hmax = fromThis.hmax;
		this.hmaxt = fromThis.hmaxt;
		this.hresett = fromThis.hresett;
		this.apmin = fromThis.apmin;
		this.apmint = fromThis.apmint;
		this.apmax = fromThis.apmax;
		this.apmaxt = fromThis.apmaxt;
		this.apresett = fromThis.apresett;

		this.lastRefreshTime = fromThis.lastRefreshTime;
		this.lastSettingsChangedTime = fromThis.lastSettingsChangedTime;

		this.oldestmeasurementt = fromThis.oldestmeasurementt;

		return this;
	}

	/**
	 * Maps a channel index to a min field by sensor type; for example, SENSOR_ID_18_TYPE_P_T_H
	 * channel 0 gives apmin, channel 1 t1min and channel 2 hmin. Any other type or channel returns
	 * MISSING_FLOAT_VALUE. The four getters below use the same mapping, so a change here must be
	 * repeated there and in getDescription.
	 */
	public float getMinValue(int channel, RMGlobalData.ENUM_SENSOR_TYPE sensorType)
	{
		float value = MISSING_FLOAT_VALUE;

		switch(sensorType)
		{
			case SENSOR_ID_01_TYPE_T_TP:
				if (channel == 0) value = t1min;
				if (channel == 1) value = t2min;
				break;
			case SENSOR_ID_09_TYPE_T_TP_H:
				if (channel == 0) value = t1min;
				if (channel == 1) value = hmin;
				if (channel == 2) value = t2min;
				break;
			case SENSOR_ID_0E_TYPE_T_H:
				if (channel == 0) value = t1min;
				if (channel == 1) value = hmin;
				break;
			case SENSOR_ID_0F_TYPE_T_TP:
				if (channel == 0) value = t1min;
				if (channel == 1) value = t2min;
				break;
			case SENSOR_ID_18_TYPE_P_T_H:
				if (channel == 0) value = apmin;
				if (channel == 1) value = t1min;
				if (channel == 2) value = hmin;
				break;
		}

		return(value);
	}

	/**
	 * For example, SENSOR_ID_09_TYPE_T_TP_H channel 1 gives hmax and channel 2 gives t2max;
	 * channel 3 matches nothing and yields MISSING_FLOAT_VALUE.
	 */
	public float getMaxValue(int channel, RMGlobalData.ENUM_SENSOR_TYPE sensorType)
	{
		float value = MISSING_FLOAT_VALUE;

		switch(sensorType)
		{
			case SENSOR_ID_01_TYPE_T_TP:
				if (channel == 0) value = t1max;
				if (channel == 1) value = t2max;
				break;
			case SENSOR_ID_09_TYPE_T_TP_H:
				if (channel == 0) value = t1max;
				if (channel == 1) value = hmax;
				if (channel == 2) value = t2max;
				break;
			case SENSOR_ID_0E_TYPE_T_H:
				if (channel == 0) value = t1max;
				if (channel == 1) value = hmax;
				break;
			case SENSOR_ID_0F_TYPE_T_TP:
				if (channel == 0) value = t1max;
				if (channel == 1) value = t2max;
				break;
			case SENSOR_ID_18_TYPE_P_T_H:
				if (channel == 0) value = apmax;
				if (channel == 1) value = t1max;
				if (channel == 2) value = hmax;
				break;
		}

		return(value);
	}

	/**
	 * Returns 0 for unmapped combinations, the same value the constructor stores for a time never
	 * reached, so callers cannot tell the two apart.
	 */
	public long getMinTime(int channel, RMGlobalData.ENUM_SENSOR_TYPE sensorType)
	{
		long time = 0;

		switch(sensorType)
		{
			case SENSOR_ID_01_TYPE_T_TP:
				if (channel == 0) time = t1mint;
				if (channel == 1) time = t2mint;
				break;
			case SENSOR_ID_09_TYPE_T_TP_H:
				if (channel == 0) time = t1mint;
				if (channel == 1) time = hmint;
				if (channel == 2) time = t2mint;
				break;
			case SENSOR_ID_0E_TYPE_T_H:
				if (channel == 0) time = t1mint;
				if (channel == 1) time = hmint;
				break;
			case SENSOR_ID_0F_TYPE_T_TP:
				if (channel == 0) time = t1mint;
				if (channel == 1) time = t2mint;
				break;
			case SENSOR_ID_18_TYPE_P_T_H:
				if (channel == 0) time = apmint;
				if (channel == 1) time = t1mint;
				if (channel == 2) time = hmint;
				break;
		}

		return time;
	}

	public long getMaxTime(int channel, RMGlobalData.ENUM_SENSOR_TYPE sensorType)
	{
		long time = 0;

		switch(sensorType)
		{
			case SENSOR_ID_01_TYPE_T_TP:
				if (channel == 0) time = t1maxt;
				if (channel == 1) time = t2maxt;
				break;
			case SENSOR_ID_09_TYPE_T_TP_H:
				if (channel == 0) time = t1maxt;
				if (channel == 1) time = hmaxt;
				if (channel == 2) time = t2maxt;
				break;
			case SENSOR_ID_0E_TYPE_T_H:
				if (channel == 0) time = t1maxt;
				if (channel == 1) time = hmaxt;
				break;
			case SENSOR_ID_0F_TYPE_T_TP:
				if (channel == 0) time = t1maxt;
				if (channel == 1) time = t2maxt;
				break;
			case SENSOR_ID_18_TYPE_P_T_H:
				if (channel == 0) time = apmaxt;
				if (channel == 1) time = t1maxt;
				if (channel == 2) time = hmaxt;
				break;
		}

		return time;
	}

	/**
	 * Unmapped combinations return 0, matching the constructor's default reset time.
	 */
	public long getResetTime(int channel, RMGlobalData.ENUM_SENSOR_TYPE sensorType)
	{
		long time = 0;

		switch(sensorType)
		{
			case SENSOR_ID_01_TYPE_T_TP:
				if (channel == 0) time = t1resett;
				if (channel == 1) time = t2resett;
				break;
			case SENSOR_ID_09_TYPE_T_TP_H:
				if (channel == 0) time = t1resett;
				if (channel == 1) time = hresett;
				if (channel == 2) time = t2resett;
				break;
			case SENSOR_ID_0E_TYPE_T_H:
				if (channel == 0) time = t1resett;
				if (channel == 1) time = hresett;
				break;
			case SENSOR_ID_0F_TYPE_T_TP:
				if (channel == 0) time = t1resett;
				if (channel == 1) time = t2resett;
				break;
			case SENSOR_ID_18_TYPE_P_T_H:
				if (channel == 0) time = apresett;
				if (channel == 1) time = t1resett;
				if (channel == 2) time = hresett;
				break;
		}

		return time;
	}

	/**
	 * Picks a label resource with the same channel mapping as the getters: channels mapped to t1
	 * or t2 use SENSOR_29, h channels use SENSOR_30 and the ap channel uses SENSOR_40. Unmapped
	 * combinations return "?".
	 */
	public String getDescription( int channel, RMGlobalData.ENUM_SENSOR_TYPE sensorType )
	{
		String desc = "?";

		switch(sensorType)
		{
			case SENSOR_ID_01_TYPE_T_TP:
				switch( channel )
				{
					case 0:
						desc = NSLocalizedString(R.string.SENSOR_29);
						break;
					case 1:
						desc = NSLocalizedString(R.string.SENSOR_29);
						break;
				}
				break;
			case SENSOR_ID_09_TYPE_T_TP_H:
				switch( channel )
				{
					case 0:
						desc = NSLocalizedString(R.string.SENSOR_29);
						break;
					case 1:
						desc = NSLocalizedString(R.string.SENSOR_30);
						break;
					case 2:
						desc = NSLocalizedString(R.string.SENSOR_29);
						break;
				}
				break;
			case SENSOR_ID_0E_TYPE_T_H:
				switch( channel )
				{
					case 0:
						desc = NSLocalizedString(R.string.SENSOR_29);
						break;
					case 1:
						desc = NSLocalizedString(R.string.SENSOR_30);
						break;
				}
				break;
			case SENSOR_ID_0F_TYPE_T_TP:
				switch( channel )
				{
					case 0:
						desc = NSLocalizedString(R.string.SENSOR_29);
						break;
					case 1:
						desc = NSLocalizedString(R.string.SENSOR_29);
						break;
				}
				break;
			case SENSOR_ID_18_TYPE_P_T_H:
				switch( channel )
				{
					case 0:
						desc = NSLocalizedString(R.string.SENSOR_40);
						break;
					case 1:
						desc = NSLocalizedString(R.string.SENSOR_29);
						break;
					case 2:
						desc = NSLocalizedString(R.string.SENSOR_30);
						break;
				}
				break;
		}

		return desc;
	}

	/**
	 * Three-way advice from dH, the expected minus the measured indoor humidity. dH from -5 to 5
	 * inclusive selects START_22, above 5 selects START_23 and below -5 selects START_24. For
	 * example, 5.0 gives START_22 and 5.1 gives START_23. A NaN dH fails both comparisons and
	 * lands in the last branch.
	 */
	String getVentitaltionRecommonadtion(float dH)
	{
		String strRet = NSLocalizedString(R.string.HUMIDITY_MONITOR_START_21);

		if ((dH >= -5.0f) && (dH <= 5.0f))		strRet = NSLocalizedString(R.string.HUMIDITY_MONITOR_START_22);

		else if ((dH > 5.0f))	    strRet = NSLocalizedString(R.string.HUMIDITY_MONITOR_START_23);

		else		strRet = NSLocalizedString(R.string.HUMIDITY_MONITOR_START_24);

		return strRet;
	}

	/**
	 * Works on the two records passed in, not on this object's measurements. It computes the
	 * expected indoor humidity through RMUnits, then picks a text. Small widgets get the numeric
	 * summary. Otherwise the text is START_21 when no expectation was computed, the three-way
	 * advice when RMGlobalData.DASHBOARD_FULL_BG_COLOR is set, or the extended advice. Missing
	 * indoor data gives START_25, no outdoor record START_26, and an outdoor record without
	 * measurements START_27.
	 */
	public String getHumidtyInfoString(RMSensorDeviceRecord humidityMonitorDevRecord, RMSensorDeviceRecord outsideTPMonitorDevRecord, boolean isSmallWidget, boolean isAlternativeDashboard)
	{
		String strRecommendation = NSLocalizedString(R.string.HUMIDITY_MONITOR_START_21);
		RMHumidityMonitorMeasurementRecord lastInsideMeasurement;
		RMMeasurementRecord lastOutsideMeasurement;
		float expectedInsideHumidity;
		float outdoorTemp = 0.0f;
		long ots = 0;
		long ots2;
		float outdoorHumidity = 0.0f;
		float indoorTemp = 0.0f;
		float indoorHumidity = 0.0f;
		long its;
		long its2 = 0;

		if (humidityMonitorDevRecord.measurementsHumidityMonitor.size() > 0)
		{
			lastInsideMeasurement = humidityMonitorDevRecord.measurementsHumidityMonitor.get(0);
			indoorTemp = lastInsideMeasurement.t1;
			indoorHumidity = lastInsideMeasurement.h;
			its = lastInsideMeasurement.ts;
			// The cache read also overwrites the monitor record's lastRefreshTime field.
			its2 = humidityMonitorDevRecord.loadLastRefreshTimeFromApplicationCache();

			if (outsideTPMonitorDevRecord != null)
			{
				if (outsideTPMonitorDevRecord.measurements.size() > 0)
				{
					lastOutsideMeasurement = outsideTPMonitorDevRecord.measurements.get(0);
					outdoorTemp = lastOutsideMeasurement.t1;
					outdoorHumidity = lastOutsideMeasurement.h;
					ots = lastOutsideMeasurement.ts;
					ots2 = outsideTPMonitorDevRecord.loadLastRefreshTimeFromApplicationCache();

					expectedInsideHumidity = new RMUnits().getExpectedRelativHumidityInside(outdoorTemp, outdoorHumidity, indoorTemp);
					// Used as the final text only on small widgets; Locale.ENGLISH keeps the
					// decimal separator a period whatever the device locale.
					strRecommendation = String.format(Locale.ENGLISH, "To %.1f\u00B0C Ho %.0f%% Ti %.1f\uFFFDC Hi %.0f%% : HiNew %.0f%%",
							outdoorTemp, outdoorHumidity, indoorTemp, indoorHumidity, expectedInsideHumidity);
					if (isSmallWidget == false)
					{
						// Positive when the expected indoor humidity exceeds the measured one; for
						// example, expected 60 and measured 50 give dH 10.
						float dH = expectedInsideHumidity - indoorHumidity;
						// Without this branch, a sentinel result would give a dH of about -300
						// minus the humidity and still select an advice text.
						if (expectedInsideHumidity == MISSING_FLOAT_VALUE)
							strRecommendation = NSLocalizedString(R.string.HUMIDITY_MONITOR_START_21);
						else if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
							strRecommendation = getVentitaltionRecommonadtion(dH);
						else
							strRecommendation = getExtendedVentitaltionRecommonadtion(dH, indoorHumidity, isAlternativeDashboard);
					}
				}
				else
				{
					ots2 = 0;
					strRecommendation = NSLocalizedString(R.string.HUMIDITY_MONITOR_START_27);
				}
			}
			else
			{
				ots2 = 0;
				strRecommendation = NSLocalizedString(R.string.HUMIDITY_MONITOR_START_26);
			}
		}
		else
		{
			// Zeroing the times in each missing-data branch keeps the staleness check below from
			// firing: with all four times 0, 0 < -1800 is false.
			its = ots2 = 0;
			strRecommendation = NSLocalizedString(R.string.HUMIDITY_MONITOR_START_25);
		}

		// A reading is stale when its timestamp is more than 1800 below the record's cached last
		// refresh time. For example, its2 10000 and its 8000 give 8000 < 8200, so START_28
		// replaces any earlier text, including START_26 when no outdoor record was given.
		int timeThreshold = 1800;

		// check for outdated data
		if (ots < (ots2 - timeThreshold) || its < (its2 - timeThreshold))
		{
			// A stale reading on either side overrides the advice computed above.
			strRecommendation = NSLocalizedString(R.string.HUMIDITY_MONITOR_START_28);
		}

		return strRecommendation;
	}

	/**
	 * Detailed advice from dT, the humidity difference passed by getHumidtyInfoString, and the
	 * indoor humidity H. The int casts truncate toward zero, so 1.9 counts as 1 and -1.9 as -1. H2
	 * picks one of seven contiguous bands from 0 to 100; outside that range the START_21 text
	 * remains.
	 */
	public String getExtendedVentitaltionRecommonadtion(float dT, float H, boolean isAlternativeDashboard)
	{
		String rc = NSLocalizedString(R.string.HUMIDITY_MONITOR_START_21);
		int dts = (int) dT;
		int H2 = (int) H;

		if ((H2 >= 0) && (H2 <= 30))
		{
			// The later ifs overwrite earlier choices: dts 2..6 keeps the _02 text, 7..10 ends on
			// _06, and 11 or more passes all three assignments and ends on _10.
			if (dts < 2)   rc = NSLocalizedString(R.string.ID12_INFO_H_00_TO_30__D_LT____02);
			else    {
				rc = NSLocalizedString(R.string.ID12_INFO_H_00_TO_30__D_GT_EQ_02);
				if (dts > 6) rc = NSLocalizedString(R.string.ID12_INFO_H_00_TO_30__D_GT_EQ_06);
				if (dts > 10)    rc = NSLocalizedString(R.string.ID12_INFO_H_00_TO_30__D_GT_EQ_10);
			}
		}

		if ((H2 >= 31) && (H2 <= 35))
		{
			if (dts < 2)   rc = NSLocalizedString(R.string.ID12_INFO_H_31_TO_35__D_LT____02);
			else {
				rc = NSLocalizedString(R.string.ID12_INFO_H_31_TO_35__D_GT_EQ_02);
				if (dts > 6) rc = NSLocalizedString(R.string.ID12_INFO_H_31_TO_35__D_GT_EQ_06);
				if (dts > 10)    rc = NSLocalizedString(R.string.ID12_INFO_H_31_TO_35__D_GT_EQ_10);
			}
		}

		if ((H2 >= 36) && (H2 <= 40))
		{
			if (dts < 2)   rc = NSLocalizedString(R.string.ID12_INFO_H_36_TO_40__D_LT____02);
			else {
				rc = NSLocalizedString(R.string.ID12_INFO_H_36_TO_40__D_GT_EQ_02);
				if (dts > 6) rc = NSLocalizedString(R.string.ID12_INFO_H_36_TO_40__D_GT_EQ_06);
				if (dts > 10)    rc = NSLocalizedString(R.string.ID12_INFO_H_36_TO_40__D_GT_EQ_10);
			}
		}

		if ((H2 >= 41) && (H2 <= 54))
		{
			// The middle band is symmetric: -1..1 gives the XXX text, 2 and up the GT_EQ_02 text,
			// and -2 and below the LT_EQ_M02 text.
			if ((dts < 2) && (dts > -2))     rc = NSLocalizedString(R.string.ID12_INFO_H_41_TO_54__D_XXX);
			else
			if (dts >= 2)    rc = NSLocalizedString(R.string.ID12_INFO_H_41_TO_54__D_GT_EQ_02);
			else                rc = NSLocalizedString(R.string.ID12_INFO_H_41_TO_54__D_LT_EQ_M02);
		}

		if ((H2 >= 55) && (H2 <= 64))
		{
			// The upper bands step toward negative differences instead: 2 and up gives GT_EQ_02.
			// Otherwise -2..1 keeps LT_02, -6..-3 ends on M02, -10..-7 on M06, and -11 or below on
			// M10.
			if (dts >= 2)   rc = NSLocalizedString(R.string.ID12_INFO_H_55_TO_64__D_GT_EQ_02);
			else {
				rc = NSLocalizedString(R.string.ID12_INFO_H_55_TO_64__D_LT____02);
				if (dts < -2)    rc = NSLocalizedString(R.string.ID12_INFO_H_55_TO_64__D_LT_EQ_M02);
				if (dts < -6)    rc = NSLocalizedString(R.string.ID12_INFO_H_55_TO_64__D_LT_EQ_M06);
				if (dts < -10)   rc = NSLocalizedString(R.string.ID12_INFO_H_55_TO_64__D_LT_EQ_M10);
			}
		}

		if ((H2 >= 65) && (H2 <= 69))
		{
			if (dts >= 2)   rc = NSLocalizedString(R.string.ID12_INFO_H_65_TO_69__D_GT_EQ_02);
			else {
				rc = NSLocalizedString(R.string.ID12_INFO_H_65_TO_69__D_LT____02);
				if (dts < -2)    rc = NSLocalizedString(R.string.ID12_INFO_H_65_TO_69__D_LT_EQ_M02);
				if (dts < -6)    rc = NSLocalizedString(R.string.ID12_INFO_H_65_TO_69__D_LT_EQ_M06);
				if (dts < -10)   rc = NSLocalizedString(R.string.ID12_INFO_H_65_TO_69__D_LT_EQ_M10);
			}
		}

		if ((H2 >= 70) && (H2 <= 100))
		{
			if (dts >= 2)   rc = NSLocalizedString(R.string.ID12_INFO_H_70_TO_100__D_GT_EQ_02);
			else {
				rc = NSLocalizedString(R.string.ID12_INFO_H_70_TO_100__D_LT____02);
				if (dts < -2)    rc = NSLocalizedString(R.string.ID12_INFO_H_70_TO_100__D_LT_EQ_M02);
				if (dts < -6)    rc = NSLocalizedString(R.string.ID12_INFO_H_70_TO_100__D_LT_EQ_M06);
				if (dts < -10)   rc = NSLocalizedString(R.string.ID12_INFO_H_70_TO_100__D_LT_EQ_M10);
			}
		}

		// A '*' in a resource text marks a break. The alternative dashboard keeps only the part
		// before the first '*', while other layouts turn every '*' into a line break, so "A*B"
		// becomes A or A, newline, B.
		if (isAlternativeDashboard)
		{
			int ix = rc.indexOf("*");
			if (ix >= 0)
			{
				rc = rc.substring(0,ix);
			}
		}
		else
			rc = rc.replace("*", "\n");

		// Every result, including the START_21 fallback, is wrapped in double quotes.
		return String.format("\"%s\"", rc);
	}


	/**
	 * Returns the dew point in °C from the Magnus approximation with constants 17.62 and 243.12.
	 * At 100% humidity the log term is 0 and the result equals the temperature: 20 °C gives 20 °C.
	 * A humidity of 0 makes both log terms infinite and the result NaN. The float constants are
	 * widened to double and keep their float rounding.
	 */
	public double getDewPointTemperature(double relativeHumidity, double temperatureInCelsius)
	{
		double dewPointTemperatureInCelsius = 0.0;

		// Magnus formula; the numerator of the second term is 17.62f * 243.12f
		dewPointTemperatureInCelsius = ((17.62f * temperatureInCelsius / (243.12f + temperatureInCelsius)) + Math.log(relativeHumidity / 100.0f)) /
				((4283.7745179992635 / (243.12f + temperatureInCelsius)) - Math.log(relativeHumidity / 100.0f)) * 243.12f;

		return dewPointTemperatureInCelsius;
	}

	/**
	 * Returns 1 when the text before the first ';' is exactly 12 characters from 0-9, A-F or a
	 * comma, else 0. "0A1B2C3D4E5F;x" gives 1. Lowercase hex gives 0, and so does an empty string,
	 * which splits into one empty token. Text made only of semicolons splits into no tokens, hence
	 * the length check.
	 */
	public int isTemperatureSensorCoupled(String txt)
	{
		int ret = 0;
		String pattern = "[0-9,A-F]{12}";
		String token = "";
		String[] tokenList = txt.split(";");

		if (tokenList.length > 0)
		{
			token = tokenList[0];

			Pattern r = Pattern.compile(pattern);
			final Matcher m = r.matcher(token);

			if (m.matches())
			{
				ret = 1;
			}
		}

		return ret;
	}

	/**
	 * Returns the DASH_05 text when lastseen is 0 or negative; otherwise formats the time through
	 * the app's global date settings.
	 */
	public String getLastSeenString()
	{
		String strTime =  NSLocalizedString(R.string.DASH_05);

		if (lastseen > 0)
		{
			RMGlobalData globalData = (RMGlobalData)RMMainRegister.mContext.getApplicationContext();
			strTime =  globalData.RMgetTimeDateStringFromGlobalSettings(lastseen);
		}

		return strTime;
	}

	/**
	 * While cloning, appends a progress suffix after a space: cloningcurrent 25 of cloningtotal
	 * 200 passes 12.5 to the DASH_09 format. A total of 0 reports 0.0 instead of dividing by zero.
	 */
	public String getLastSeenStringWithCloningInfo()
	{
		String strTime =  NSLocalizedString(R.string.DASH_05);
		double percentdone = 0.0;

		if (lastseen > 0)
		{
			RMGlobalData globalData = (RMGlobalData)RMMainRegister.mContext.getApplicationContext();
			strTime =  globalData.RMgetTimeDateStringFromGlobalSettings(lastseen);
		}

		if (cloninginprocess)
		{
			if (cloningtotal > 0)
			{
				percentdone = ( 100.0 * ((double)cloningcurrent / (double)cloningtotal) );
			}

			String strTime2 = String.format(Locale.ENGLISH, NSLocalizedString(R.string.DASH_09), percentdone);
			strTime = String.format("%s %s", strTime, strTime2);
		}

		return strTime;
	}

	/**
	 * Looks up the id before the first ';' through getSensorIDIndexInList and returns that
	 * dashboard entry, or null for a negative index. Unlike isTemperatureSensorCoupled, it does
	 * not check the id's format first.
	 */
	public RMSensorDeviceRecord getCoupledTemperatureSensorDeviceRecord(String txt)
	{
		RMSensorDeviceRecord deviceRecord = null;
		String token = "";
		RMGlobalData globalData = (RMGlobalData)RMMainRegister.mContext.getApplicationContext();

		String[] tokenList = txt.split(";");

		if (tokenList.length > 0)
		{
			token = tokenList[0];

			int temperatursensorDeviceIndexInList = globalData.getSensorIDIndexInList(token);
			if (temperatursensorDeviceIndexInList >= 0)
			{
				deviceRecord = globalData.arrayDashBoard.get(temperatursensorDeviceIndexInList);
			}
		}

		return deviceRecord;
	}

	/**
	 * Reads "<deviceid>_LastRefreshTime" from the app defaults, where empty text gives 0, and
	 * stores the result in lastRefreshTime before returning. Integer.parseInt accepts only
	 * int-range decimal text; anything else throws NumberFormatException.
	 */
	long loadLastRefreshTimeFromApplicationCache()
	{
		long lt = 0;
		String parameterName = String.format("%s_LastRefreshTime", deviceid);

		RMGlobalData globalData = (RMGlobalData)RMMainRegister.mContext.getApplicationContext();
		String tmp = globalData.defaultsRead(parameterName);

		if (tmp.length() > 0)    {
			lt = Integer.parseInt(tmp);
		}

		lastRefreshTime = lt;

		return lt;
	}

	/**
	 * Writes lastRefreshTime as decimal text under the key the loader reads; defaultsWrite takes
	 * the value first and the key second.
	 */
	void storeLastRefreshTimeInApplicationCache()
	{
		String parameterName = String.format("%s_LastRefreshTime", deviceid );
		String parameterValue = String.format("%d", lastRefreshTime);

		RMGlobalData globalData = (RMGlobalData)RMMainRegister.mContext.getApplicationContext();
		globalData.defaultsWrite(parameterValue, parameterName);
	}

	/**
	 * Same pattern as the refresh-time loader: empty text gives 0, and the loaded value overwrites
	 * lastSettingsChangedTime.
	 */
	public long loadLastSettingsChangedTimeFromApplicationCache()
	{
		long lt = 0;
		String parameterName = String.format("%s_LastSettingsChangedTime", deviceid);

		RMGlobalData globalData = (RMGlobalData)RMMainRegister.mContext.getApplicationContext();
		String tmp = globalData.defaultsRead(parameterName);

		if (tmp.length() > 0)    {
			lt = Integer.parseInt(tmp);
		}

		lastSettingsChangedTime = lt;

		return lt;
	}

	/**
	 * Writes the current field, so a load followed by a store leaves the cached value unchanged.
	 */
	public void storeLastSettingsChangedTimeInApplicationCache()
	{
		String parameterName = String.format("%s_LastSettingsChangedTime", deviceid );
		String parameterValue = String.format("%d", lastSettingsChangedTime);

		RMGlobalData globalData = (RMGlobalData)RMMainRegister.mContext.getApplicationContext();
		globalData.defaultsWrite(parameterValue, parameterName);
	}

	/**
	 * Every text-producing method here resolves resource ids through this, so
	 * RMMainRegister.mContext must be non-null before any of them runs.
	 */
	private String NSLocalizedString(int id)
	{
		return RMMainRegister.mContext.getResources().getString(id);
	}
	
}
