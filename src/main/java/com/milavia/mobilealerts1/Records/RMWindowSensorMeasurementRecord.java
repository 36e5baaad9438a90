/*
 * Holds one sensor measurement as flags and boxed integers. RMWindowSensorMeasurementRecordBuilder
 * fills each field from JSON, and a field keeps its default when its key is absent. hasAlert and
 * getNrOfMeasurementsHasAlerts read the same four flags, wo, wc, wot and wct: the first answers
 * yes or no, the second counts 0 to 4. getValueForPosition turns the w flag into 1 or 0 for one
 * sensor type and returns MISSING_FLOAT_VALUE for every other type.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;

import java.io.Serializable;

public class RMWindowSensorMeasurementRecord implements Serializable {

	private static final long serialVersionUID = 10020L;

	/**
	 * getValueForPosition returns this sentinel when the sensor type does not match; -300 cannot
	 * be confused with its 0 or 1 results.
	 */
	public static float MISSING_FLOAT_VALUE = -300;

	public RMWindowSensorMeasurementRecord() {

	}

	/**
	 * Copies every field. The Integer fields share references, which is harmless because Integer
	 * is immutable.
	 */
	public RMWindowSensorMeasurementRecord copyData(RMWindowSensorMeasurementRecord otherMeasurement) {
		this.Id = otherMeasurement.Id;
		this.idx = otherMeasurement.idx;
		this.ts = otherMeasurement.ts;
		this.w = otherMeasurement.w;
		this.wo = otherMeasurement.wo;
		this.wc = otherMeasurement.wc;
		this.wot = otherMeasurement.wot;
		this.wots = otherMeasurement.wots;
		this.wct = otherMeasurement.wct;
		this.wcts = otherMeasurement.wcts;
		this.wsct = otherMeasurement.wsct;
		this.tx = otherMeasurement.tx;
		this.wutt = otherMeasurement.wutt;
		
		this.woa = otherMeasurement.woa;
		this.wota = otherMeasurement.wota;
		
		this.wca = otherMeasurement.wca;
		this.wcta = otherMeasurement.wcta;
		
		
		return this;
	}

	public int Id = -1;
	public String idx = "";
	/**
	 * Among the defaults, tx starts at -1 and wutt is the only flag that starts true. The builder
	 * keeps these values whenever a key is missing.
	 */
	public Integer ts = 0;
	public boolean w = false;
	public boolean wo = false;
	public boolean wc = false;
	public boolean wot = false;
	public Integer wots = 0;
	public boolean wct = false;
	public Integer wcts = 0;
	public boolean wsct = false;
	public Integer tx = -1;
	public boolean wutt = true;
	
	// ------------------------------------------------------------------------------------------------------------------------
	public boolean woa = false;
	public boolean wota = false;
	
	// ------------------------------------------------------------------------------------------------------------------------
	public boolean wca = false;
	public boolean wcta = false;

	// ------------------------------------------------------------------------------------------------------------------------
	public boolean hasAlert() {
		// woa, wota, wca and wcta are not consulted here or in the count below.
		if (wo | wc | wot | wct) {
			return true;
		} else {
			return false;
		}
	}

	// ------------------------------------------------------------------------------------------------------------------------
	public int getNrOfMeasurementsHasAlerts() {

		// For example, wo and wct true with wc and wot false gives 2.
		int nrOfMeasurementsHasAlerts = 0;

		if (wo) {
			nrOfMeasurementsHasAlerts++;
		}

		if (wc) {
			nrOfMeasurementsHasAlerts++;
		}

		if (wot) {
			nrOfMeasurementsHasAlerts++;
		}

		if (wct) {
			nrOfMeasurementsHasAlerts++;
		}

		return nrOfMeasurementsHasAlerts;
	}

	// ------------------------------------------------------------------------------------------------------------------------
	public float getValueForPosition(int position, RMGlobalData.ENUM_SENSOR_TYPE sensorType) {

		// Only sensor type SENSOR_ID_10_TYPE_W gets a value, 1 when w is set and 0 otherwise.
		// Every other type returns the sentinel.
		float value = MISSING_FLOAT_VALUE;

		if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
			value = w ? 1 : 0;
		}

		return value;
	}
}
