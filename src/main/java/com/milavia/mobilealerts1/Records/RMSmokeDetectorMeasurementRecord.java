/*
 * Holds one smoke detector measurement: four boolean readings a1–a4, a temperature t1, per-channel
 * flags for user-enabled alarms and raised alerts, and temperature hysteresis fields. The
 * positional accessors map positions 0–3 to the four channels and 4 to the temperature, but only
 * for sensor type SENSOR_ID_0A_TYPE_A_A_A_A_T; any other type gets the neutral default. Records
 * order by ts through compareTo. RMSmokeDetectorMeasurementRecordBuilder fills them from server
 * JSON and leaves the defaults below for absent keys.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;

import java.io.Serializable;
import java.util.Objects;

public class RMSmokeDetectorMeasurementRecord implements Serializable, Comparable<RMSmokeDetectorMeasurementRecord> {
    private static final long serialVersionUID = 2561L;

    /**
     * Marks a temperature that was not delivered. t1, t1hison and t1hisoff start at this value,
     * and getFahrenheitFromCelsius passes it through unconverted.
     */
    public static float MISSING_FLOAT_VALUE = (float) -300.0;

    public int Id = -1;
    public String idx = "";
    /**
     * Boxed timestamp, so compareTo compares it with Objects.equals before unboxing.
     */
    public Integer ts = 0;

    public boolean a1 = false;
    public boolean a2 = false;
    public boolean a3 = false;
    public boolean a4 = false;
    public float t1 = MISSING_FLOAT_VALUE;

    public boolean a1asactive = false;
    public boolean a2asactive = false;
    public boolean a3asactive = false;
    public boolean a4asactive = false;
    public boolean t1alarmactive = false;

    public boolean a1a = false;
    public boolean a2a = false;
    public boolean a3a = false;
    public boolean a4a = false;
    public boolean t1hi = false;

    public boolean t1hise = false;
    public boolean t1hiee = false;
    public float t1hison = MISSING_FLOAT_VALUE;
    public float t1hisoff = MISSING_FLOAT_VALUE;
    public Integer tsEndEvent = 0;

    public RMSmokeDetectorMeasurementRecord() {

    }

    /**
     * Copies all 23 instance fields from r, including tsEndEvent. It returns this so the call can
     * be chained, as in new RMSmokeDetectorMeasurementRecord().copyData(other).
     */
    public RMSmokeDetectorMeasurementRecord copyData(RMSmokeDetectorMeasurementRecord r) {

        this.Id = r.Id;
        this.idx = r.idx;
        this.ts = r.ts;
        this.a1 = r.a1;
        this.a2 = r.a2;
        this.a3 = r.a3;
        this.a4 = r.a4;
        this.t1 = r.t1;
        this.a1asactive = r.a1asactive;
        this.a2asactive = r.a2asactive;
        this.a3asactive = r.a3asactive;
        this.a4asactive = r.a4asactive;
        this.t1alarmactive = r.t1alarmactive;
        this.a1a = r.a1a;
        this.a2a = r.a2a;
        this.a3a = r.a3a;
        this.a4a = r.a4a;
        this.t1hi = r.t1hi;
        this.t1hise = r.t1hise;
        this.t1hiee = r.t1hiee;
        this.t1hison = r.t1hison;
        this.t1hisoff = r.t1hisoff;
        this.tsEndEvent = r.tsEndEvent;

        return this;
    }

    /**
     * Reads the raised-alert flags: positions 0–3 give a1a–a4a and position 4 gives t1hi. A
     * position outside 0–4, or any other sensor type, falls through to false.
     */
    public boolean isAlarmActiveInMeasurement(int pos, RMGlobalData.ENUM_SENSOR_TYPE sType) {

        if (sType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0A_TYPE_A_A_A_A_T) {
            switch (pos) {
                case 0:
                    return a1a;
                case 1:
                    return a2a;
                case 2:
                    return a3a;
                case 3:
                    return a4a;
                case 4:
                    return t1hi;
            }
        }
        return false;
    }

    /**
     * Uses the same position scheme as isAlarmActiveInMeasurement, but returns the user-enabled
     * flags a1asactive–a4asactive and t1alarmactive.
     */
    public boolean isAlarmActivatedByUserInMeasurement(int pos, RMGlobalData.ENUM_SENSOR_TYPE sType) {

        if (sType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0A_TYPE_A_A_A_A_T) {
            switch (pos) {
                case 0:
                    return a1asactive;
                case 1:
                    return a2asactive;
                case 2:
                    return a3asactive;
                case 3:
                    return a4asactive;
                case 4:
                    return t1alarmactive;
            }
        }
        return false;
    }

    /**
     * Returns the value to show at a position: channel booleans become 1.0 or 0.0, position 4
     * gives t1 in the user's chosen unit, and anything else stays MISSING_FLOAT_VALUE. The
     * settings come through RMMainRegister.mContext, which must be set before this is called, even
     * for positions 0–3.
     */
    public float getValueForPosition(int pos, RMGlobalData.ENUM_SENSOR_TYPE sType) {
        float dataReturn = MISSING_FLOAT_VALUE;
        RMGlobalData rmGlobalData = ((RMGlobalData) RMMainRegister.mContext.getApplicationContext());

        if (sType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0A_TYPE_A_A_A_A_T) {

            switch (pos) {
                case 0:
                    dataReturn = (a1 ? 1.f : 0.f);
                    break;
                case 1:
                    dataReturn = (a2 ? 1.f : 0.f);
                    break;
                case 2:
                    dataReturn = (a3 ? 1.f : 0.f);
                    break;
                case 3:
                    dataReturn = (a4 ? 1.f : 0.f);
                    break;
                case 4:
                    // The temperature is converted only for display units; MISSING_FLOAT_VALUE is
                    // kept as it is.
                    dataReturn = t1;

                    // With Fahrenheit selected, a t1 of 25.0 becomes 25.0 * 1.8 + 32 = 77.0.
                    if (!rmGlobalData.setting_Units_use_celsius) {
                        dataReturn = getFahrenheitFromCelsius(dataReturn);
                    }
                    break;
                default:
                    break;

            }

        }
        return dataReturn;
    }

    public int getNrOfMeasurementsHasAlerts() {
        int iReturn = 0;

        iReturn += (a1a ? 1 : 0);
        iReturn += (a2a ? 1 : 0);
        iReturn += (a3a ? 1 : 0);
        iReturn += (a4a ? 1 : 0);
        iReturn += (t1hi ? 1 : 0);
        return iReturn;
    }

    public boolean hasAlert() {
        return a1a || a2a || a3a || a4a || t1hi;
    }

    /**
     * Packs the channel alerts as bits: a1a is 1, a2a is 2, a3a is 4 and a4a is 8. For example,
     * a1a and a3a raised give 1 + 4 = 5. t1hi gets no bit here, while getNrOfMeasurementsHasAlerts
     * and hasAlert do count it.
     */
    public int getHasAlertAsBitmask() {
        int iReturn = 0;
        int additionalValue = 1;

        iReturn += a1a ? additionalValue : 0;
        additionalValue <<= 1;
        iReturn += a2a ? additionalValue : 0;
        additionalValue <<= 1;
        iReturn += a3a ? additionalValue : 0;
        additionalValue <<= 1;
        iReturn += a4a ? additionalValue : 0;

        return iReturn;
    }

    @Override
    public int compareTo(RMSmokeDetectorMeasurementRecord recordToCompare) {
        // Uses Objects.equals rather than == because ts is a boxed Integer. == would compare
        // object identity for timestamps outside the small Integer cache and report equal times as
        // different.
        if (Objects.equals(ts, recordToCompare.ts)) {
            return 0;
        } else if (ts < recordToCompare.ts) {
            return -1;
        } else {
            return 1;
        }
    }

    public float getFahrenheitFromCelsius(float celsiusValue) {

        // The conversion is computed first and then replaced for marker inputs. Without that step,
        // MISSING_FLOAT_VALUE of -300 would come out as -508 and look like a real reading.
        float fReturn = (celsiusValue * 1.8f) + 32;

        // Marker values are passed through unchanged
        if (celsiusValue == RMGlobalData.TEMPERATURE_OVERFLOW ||
                celsiusValue == RMGlobalData.TEMPERATURE_NOTCONNECTED || celsiusValue == MISSING_FLOAT_VALUE) {
            fReturn = celsiusValue;
        }

        return fReturn;

    }
}
