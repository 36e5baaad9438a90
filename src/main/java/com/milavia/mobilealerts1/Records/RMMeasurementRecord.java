/*
 * Holds one sensor reading as flat public fields: measured values, hi/lo alarm flags with their
 * companion flags, alarm thresholds and an end-event timestamp, with MISSING_FLOAT_VALUE wherever
 * nothing was received. The per-type methods map a display position (0 to 3) to fields for a given
 * ENUM_SENSOR_TYPE. They use that mapping to read a value, test alarm flags or build pressure
 * alarm text, and for several types an alarm only counts when ts is newer than a caller-supplied
 * lastUpdateTS. The copy methods fill this record from another, either fully or for temperature
 * and humidity only. The list helpers copy loaded records, sort them by rising ts and append those
 * newer than the last entry of an existing list. Unit conversion, localized text, logging and
 * request parameters read the global application object through RMMainRegister.mContext, which
 * must be set before those methods run.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Natural order (compareTo) is ascending ts, the same as Comparators.RISING; Serializable lets a
 * whole record, including all flags and thresholds, be stored or passed as one object.
 */
public class RMMeasurementRecord implements Serializable, Comparable<RMMeasurementRecord> {
    /**
     * Fixed version for Java serialization; stored records whose class version does not match fail
     * to deserialize, so change this only together with an incompatible field change.
     */
    private static final long serialVersionUID = 1002L;

    /**
     * Defaults to -1 until set; the copy methods carry it over unchanged and nothing in this class
     * derives it.
     */
    public  int                         Id = -1;

    public Integer                      ts = 0;     //timestamp
    // DATA VALUES
    // MEASURE VALUES
    public  static float                MISSING_FLOAT_VALUE = -300.0f; // value to indicate that no value was transfered
    /**
     * t1 and h get the marker here, so both constructors start with them missing; t2, ppm, h2 and
     * ap only get the marker in the no-argument constructor and stay 0.0f after the boolean one.
     */
    public  float                       t1 = MISSING_FLOAT_VALUE;
    public  float                       t2;
    public  float                       h  = MISSING_FLOAT_VALUE;
    public  float                       ppm;
    public  float                       h2;
    public  float                       ap;

    // STATE VALUES
    public  boolean                     t1hi = false;
    /**
     * Each quantity has a current hi or lo flag plus *se and *ee companions;
     * isAlarmActiveInMeasurementWithTime reads only the hi/lo flags,
     * isAlarmStartEndEventInMeasurement reads only the *se flags, and the *ee flags are only ever
     * copied here.
     */
    public  boolean                     t1hise = false;
    public  boolean                     t1hiee = false;
    public  boolean                     t1lo = false;
    public  boolean                     t1lose = false;
    public  boolean                     t1loee = false;
    public  boolean                     t2hi = false;
    public  boolean                     t2hise = false;
    public  boolean                     t2hiee = false;
    public  boolean                     t2lo = false;
    public  boolean                     t2lose = false;
    public  boolean                     t2loee = false;
    public  boolean                     hhi = false;
    public  boolean                     hhise = false;
    public  boolean                     hhiee = false;
    public  boolean                     hlo = false;
    public  boolean                     hlose = false;
    public  boolean                     hloee = false;
    /**
     * Copied by copyData only; none of the alarm checks or counts in this class look at it.
     */
    public  boolean                     r = false;
    public  boolean                     ppmhi = false;
    public  boolean                     ppmhise = false;
    public  boolean                     ppmhiee = false;
    public  boolean                     h2hi = false;
    public  boolean                     h2hise = false;
    public  boolean                     h2hiee = false;
    public  boolean                     h2lo = false;
    public  boolean                     h2lose = false;
    public  boolean                     h2loee = false;
    public  boolean                     aphi = false;
    public  boolean                     aphise = false;
    public  boolean                     aphiee = false;
    public  boolean                     aplo = false;
    public  boolean                     aplose = false;
    public  boolean                     aploee = false;
    /**
     * apcr and apcf count in hasAlert and hasAlertForType but not in getNrOfMeasurementsHasAlerts,
     * and for SENSOR_ID_18_TYPE_P_T_H they belong to position 0 together with aphi and aplo.
     */
    public  boolean                     apcr = false;
    public  boolean                     apcf = false;

    // ALERT THRESHOLD VALUES
    public  float                       t1his;
    /**
     * Of the thresholds, only aplos, aphis, apcft, apcfdt, apcrt and apcrdt are read in this
     * class, by getAlarmString; the others are set to the marker by the no-argument constructor
     * and carried over by the copy methods.
     */
    public  float                       t1los;
    public  float                       hhis;
    public  float                       hlos;
    public  float                       t2his;
    public  float                       t2los;
    public  float                       ppmhis;
    public  float                       h2his;
    public  float                       h2los;
    public  float                       aphis;
    public  float                       aplos;
    public  float                       apcrdt;
    public  float                       apcrt;
    public  float                       apcfdt;
    public  float                       apcft;

    /**
     * Starts at 0 and is copied by all three copy methods; no other method here reads it.
     */
    public  Integer                     tsEndEvent = 0; // timestamp of the end event

    /**
     * Sets every value and threshold not initialized above to the marker, so a fresh record
     * returns MISSING_FLOAT_VALUE from getValueForPosition until data is copied in; all flags
     * start false from their initializers.
     */
    public RMMeasurementRecord()
    {
        this.t2 = MISSING_FLOAT_VALUE;
        this.ppm = MISSING_FLOAT_VALUE;
        this.h2 = MISSING_FLOAT_VALUE;
        this.ap = MISSING_FLOAT_VALUE;

        this.t1his = MISSING_FLOAT_VALUE;
        this.t1los = MISSING_FLOAT_VALUE;
        this.hhis = MISSING_FLOAT_VALUE;
        this.hlos = MISSING_FLOAT_VALUE;
        this.t2his = MISSING_FLOAT_VALUE;
        this.t2los = MISSING_FLOAT_VALUE;
        this.ppmhis = MISSING_FLOAT_VALUE;
        this.h2his = MISSING_FLOAT_VALUE;
        this.h2los = MISSING_FLOAT_VALUE;
        this.aphis = MISSING_FLOAT_VALUE;
        this.aplos = MISSING_FLOAT_VALUE;
        this.apcrdt = MISSING_FLOAT_VALUE;
        this.apcrt = MISSING_FLOAT_VALUE;
        this.apcfdt = MISSING_FLOAT_VALUE;
        this.apcft = MISSING_FLOAT_VALUE;
    }

    /**
     * Overwrites every field of this record with the source's and returns this, so the call can be
     * chained after construction as in handleLoadedDataMeasurements. ts and tsEndEvent are Integer
     * references and end up shared with the source, which is harmless because Integer is
     * immutable. A field added to the class must also be added here, or copies keep the target's
     * old value for it.
     */
    public RMMeasurementRecord copyData(RMMeasurementRecord measurmentSource)
    {
        this.Id = measurmentSource.Id;
        this.ts = measurmentSource.ts;
        this.t1 = measurmentSource.t1;
        this.t2 = measurmentSource.t2;
        this.h = measurmentSource.h;
        this.ppm = measurmentSource.ppm;
        this.h2 = measurmentSource.h2;
        this.ap = measurmentSource.ap;

        this.t1hi = measurmentSource.t1hi;
        this.t1hise = measurmentSource.t1hise;
        this.t1hiee = measurmentSource.t1hiee;
        this.t1lo = measurmentSource.t1lo;
        this.t1lose = measurmentSource.t1lose;
        this.t1loee = measurmentSource.t1loee;
        this.t2hi = measurmentSource.t2hi;
        this.t2hise = measurmentSource.t2hise;
        this.t2hiee = measurmentSource.t2hiee;
        this.t2lo = measurmentSource.t2lo;
        this.t2lose = measurmentSource.t2lose;
        this.t2loee = measurmentSource.t2loee;
        this.hhi = measurmentSource.hhi;
        this.hhise = measurmentSource.hhise;
        this.hhiee = measurmentSource.hhiee;
        this.hlo = measurmentSource.hlo;
        this.hlose = measurmentSource.hlose;
        this.hloee = measurmentSource.hloee;
        this.r = measurmentSource.r;
        this.ppmhi = measurmentSource.ppmhi;
        this.ppmhise = measurmentSource.ppmhise;
        this.ppmhiee = measurmentSource.ppmhiee;
        this.h2hi = measurmentSource.h2hi;
        this.h2hise = measurmentSource.h2hise;
        this.h2hiee = measurmentSource.h2hiee;
        this.h2lo = measurmentSource.h2lo;
        this.h2lose = measurmentSource.h2lose;
        this.h2loee = measurmentSource.h2loee;
        this.aphi = measurmentSource.aphi;
        this.aphise = measurmentSource.aphise;
        this.aphiee = measurmentSource.aphiee;
        this.aplo = measurmentSource.aplo;
        this.aplose = measurmentSource.aplose;
        this.aploee = measurmentSource.aploee;
        this.apcr = measurmentSource.apcr;
        this.apcf = measurmentSource.apcf;

        this.t1his = measurmentSource.t1his;
        this.t1los = measurmentSource.t1los;
        this.hhis = measurmentSource.hhis;
        this.hlos = measurmentSource.hlos;
        this.t2his = measurmentSource.t2his;
        this.t2los = measurmentSource.t2los;
        this.ppmhis = measurmentSource.ppmhis;
        this.h2his = measurmentSource.h2his;
        this.h2los = measurmentSource.h2los;
        this.aphis = measurmentSource.aphis;
        this.aplos = measurmentSource.aplos;
        this.apcrdt = measurmentSource.apcrdt;
        this.apcrt  = measurmentSource.apcrt;
        this.apcfdt = measurmentSource.apcfdt;
        this.apcft  = measurmentSource.apcft;

        this.tsEndEvent = measurmentSource.tsEndEvent;

        return this;
    }

    /**
     * Does not chain to the no-argument constructor, so only t1 and h start as the marker and
     * everything else starts at Java defaults. Since all flags are already false in a new object,
     * the only effect of passing false is that t1his, t1los, hhis and hlos become the marker;
     * passing true leaves them at 0.0f.
     */
    public RMMeasurementRecord(boolean preserveAlarmStates)
    {
        if(!preserveAlarmStates) {
            this.t1hi = false;
            this.t1hise = false;
            this.t1hiee = false;
            this.t1lo = false;
            this.t1lose = false;
            this.t1loee = false;
            this.hhi = false;
            this.hhise = false;
            this.hhiee = false;
            this.hlo = false;
            this.hlose = false;
            this.hloee = false;

            this.t1his = MISSING_FLOAT_VALUE;
            this.t1los = MISSING_FLOAT_VALUE;
            this.hhis = MISSING_FLOAT_VALUE;
            this.hlos = MISSING_FLOAT_VALUE;
        }
    }

    // copy the temperature and humidity data of another record
    public RMMeasurementRecord copyDataWeatherStation(RMMeasurementRecord measurmentSource)
    {
        this.Id = measurmentSource.Id;
        this.ts = measurmentSource.ts;
        this.t1 = measurmentSource.t1;
        this.h = measurmentSource.h;

        this.t1hi = measurmentSource.t1hi;
        this.t1hise = measurmentSource.t1hise;
        this.t1hiee = measurmentSource.t1hiee;
        this.t1lo = measurmentSource.t1lo;
        this.t1lose = measurmentSource.t1lose;
        this.t1loee = measurmentSource.t1loee;
        this.hhi = measurmentSource.hhi;
        this.hhise = measurmentSource.hhise;
        this.hhiee = measurmentSource.hhiee;
        this.hlo = measurmentSource.hlo;
        this.hlose = measurmentSource.hlose;
        this.hloee = measurmentSource.hloee;

        this.t1his = measurmentSource.t1his;
        this.t1los = measurmentSource.t1los;
        this.hhis = measurmentSource.hhis;
        this.hlos = measurmentSource.hlos;

        this.tsEndEvent = measurmentSource.tsEndEvent;

        return this;
    }

    // copy the temperature and humidity data of an ID030E record
    public RMMeasurementRecord copyDataFromID030E(RMMeasurementRecordID030E source)
    {
        // Same field subset as copyDataWeatherStation, read from a RMMeasurementRecordID030E;
        // fields outside that subset keep this record's current values.
        this.Id = source.Id;
        this.ts = source.ts;
        this.t1 = source.t1;
        this.h  = source.h;

        this.t1hi = source.t1hi;
        this.t1hise = source.t1hise;
        this.t1hiee = source.t1hiee;
        this.t1lo = source.t1lo;
        this.t1lose = source.t1lose;
        this.t1loee = source.t1loee;
        this.hhi = source.hhi;
        this.hhise = source.hhise;
        this.hhiee = source.hhiee;
        this.hlo = source.hlo;
        this.hlose = source.hlose;
        this.hloee = source.hloee;

        this.t1his = source.t1his;
        this.t1los = source.t1los;
        this.hhis = source.hhis;
        this.hlos = source.hlos;

        this.tsEndEvent = source.tsEndEvent;

        return this;
    }

    // check if a measurement has any alert
    public boolean hasAlertForType(RMGlobalData.ENUM_SENSOR_TYPE type, long lastUpdateTS)
    {
        // Uses the same thirteen flags as hasAlert, so r and all companion flags are ignored;
        // because of this early return, the ts gate below can only turn a true result into false.
        Boolean hasAlert = t1hi || t2hi || hhi || h2hi || t1lo || t2lo || hlo || h2lo || ppmhi || aphi || aplo || apcf || apcr;
        if (hasAlert == false) return false;

        // for these types the alert only counts if the measurement is newer than lastUpdateTS
        if((type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H) ||
                (type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0E_TYPE_T_H) ||
                (type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP) ||
                (type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC) ||
                (type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H) ||
                (type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_20_TYPE_T)) {
            // The type list here must match the time-gated cases in
            // isAlarmActiveInMeasurementWithTime, or the two methods disagree about whether an
            // alert is current.
            if(this.ts <= lastUpdateTS) return false;
        }
        // Reached for ungated types regardless of ts, or for gated types whose ts is strictly
        // newer; with t1hi set and ts = lastUpdateTS = 1000, SENSOR_ID_03_TYPE_T_H returns false
        // while SENSOR_ID_01_TYPE_T_TP returns true.
        return true;
    }

    // Return true if there is an active alarm for the given position (0,1,2,3)
    // for some types the measurement's ts also has to be greater than lastUpdateTS
    public boolean isAlarmActiveInMeasurementWithTime(int position, RMGlobalData.ENUM_SENSOR_TYPE type, long lastUpdateTS)
    {
        // Stays false for any position a type does not map, such as position 3 on
        // SENSOR_ID_01_TYPE_T_TP, and for gated types whenever ts is not greater than
        // lastUpdateTS.
        boolean hasActiveAlarm = false;
        // A null type throws NullPointerException here. Where default sits among the labels does
        // not affect matching, so the later labelled cases still handle their own values and only
        // enum values without a case take the t1/h/t2 layout.
        switch(type)
        {
            // positions 0:t1 1:t2
            case SENSOR_ID_01_TYPE_T_TP:
            {
                if(position == 0)
                    hasActiveAlarm = t1hi || t1lo;
                if(position == 1)
                    hasActiveAlarm = t2hi || t2lo;
            }
            break;

            // position 0:t1
            case SENSOR_ID_02_TYPE_T:
            {
                if(position == 0)
                    hasActiveAlarm = t1hi || t1lo;
            }
            break;

            // position 0:t1
            case SENSOR_ID_20_TYPE_T:
            {
                // Unlike SENSOR_ID_02_TYPE_T this type is gated by ts, in line with its entry in
                // hasAlertForType.
                if(this.ts > lastUpdateTS && position == 0)
                    hasActiveAlarm = t1hi || t1lo;
            }
            break;

            // positions 0:t1 1:h 2:t2
            case SENSOR_ID_09_TYPE_T_TP_H:
            case SENSOR_ID_06_TYPE_T_TP_H:
            case SENSOR_ID_04_TYPE_T_HS_H:
            default:
            {
                if(position == 0)
                    hasActiveAlarm =  t1hi || t1lo;
                if(position == 1)
                    hasActiveAlarm = hhi || hlo;
                if(position == 2)
                    hasActiveAlarm = t2hi || t2lo;
            }
            break;

            // positions 0:t1 1:h
            case SENSOR_ID_03_TYPE_T_H:
            case SENSOR_ID_0E_TYPE_T_H:
            {
                // With ts not newer than lastUpdateTS both T_H types return false for every
                // position, even with flags set.
                if(this.ts > lastUpdateTS) {
                    if(position == 0)
                        hasActiveAlarm = t1hi || t1lo;
                    if(position == 1)
                        hasActiveAlarm = hhi || hlo;
                }
            }
            break;
            // positions 0:t1 1:t2
            case SENSOR_ID_0F_TYPE_T_TP:
            {
                if(this.ts > lastUpdateTS) {
                    if (position == 0)
                        hasActiveAlarm = t1hi || t1lo;
                    if (position == 1)
                        hasActiveAlarm = t2hi || t2lo;
                }
            }
            break;

            // Same mapping and ts gate as SENSOR_ID_0F_TYPE_T_TP; position 1 reports the t2 flags.
            case SENSOR_ID_17_TYPE_T_AC:
            {
                if(this.ts > lastUpdateTS) {
                    if (position == 0)
                        hasActiveAlarm = t1hi || t1lo;
                    if (position == 1)
                        hasActiveAlarm = t2hi || t2lo;
                }
            }
            break;

            // for barometer the first column has the pressure alarms, all other have the normal ones
            // positions 0:ap 1:t1 2:h
            case SENSOR_ID_18_TYPE_P_T_H:
            {
                // Position 0 is true when any of the four pressure flags is set, so a level alarm
                // and a change alarm cannot be told apart through this method.
                if(this.ts > lastUpdateTS) {
                    if (position == 0)
                        hasActiveAlarm = aphi || aplo || apcf || apcr;
                    if (position == 1)
                        hasActiveAlarm = t1hi || t1lo;
                    if (position == 2)
                        hasActiveAlarm = hhi || hlo;
                }
            }
            break;

            // positions 0:t1 1:h 2:t2 3:h2
            case SENSOR_ID_07_TYPE_T_H_T_H:
            {
                if(position == 0)
                    hasActiveAlarm = t1hi || t1lo;
                if(position == 1)
                    hasActiveAlarm = hhi || hlo;
                if(position == 2)
                    hasActiveAlarm = t2hi || t2lo;
                if(position == 3)
                    hasActiveAlarm = h2hi || h2lo;
            }
            break;
            // positions 0:t1 1:h 2:ppm 3:t2
            case SENSOR_ID_05_TYPE_T_TP_Q_H:
            {
                if(position == 0)
                    hasActiveAlarm =  t1hi || t1lo;
                if(position == 1)
                    hasActiveAlarm = hhi || hlo;
                // ppm has only a high flag, so position 2 never reflects a low alarm.
                if(position == 2)
                    hasActiveAlarm = ppmhi;
                if(position == 3)
                    hasActiveAlarm = t2hi || t2lo;
            }
            break;

            // always false for this type
            case SENSOR_ID_15_TYPE_S1_S2_S3_S4:
            {
                ;
            }
            break;
        }
        return hasActiveAlarm;
    }

    // return true if the hise/lose event flags are set for the given position
    public boolean isAlarmStartEndEventInMeasurement(int position, RMGlobalData.ENUM_SENSOR_TYPE type)
    {
        // Despite the variable name, only the *se flags are read here. No type is gated by ts, and
        // without a default label, types that have no case, such as SENSOR_ID_0E_TYPE_T_H and
        // SENSOR_ID_17_TYPE_T_AC, always give false.
        boolean hasEndEvent = false;
        switch(type)
        {

            // positions 0:t1 1:t2
            case SENSOR_ID_01_TYPE_T_TP:
            {
                if(position == 0)
                    hasEndEvent = t1hise || t1lose;
                if(position == 1)
                    hasEndEvent = t2hise || t2lose;
            }
            break;

            // single temperature sensor
            case SENSOR_ID_02_TYPE_T:
            case SENSOR_ID_20_TYPE_T:
            {
                if(position == 0)
                    hasEndEvent = t1hise || t1lose;
            }
            break;

            // positions 0:t1 1:t2
            case SENSOR_ID_0F_TYPE_T_TP:
            {
                if(position == 0)
                    hasEndEvent = t1hise || t1lose;
                if(position == 1)
                    hasEndEvent = t2hise || t2lose;
            }
            break;

            // positions 0:t1 1:h 2:t2
            case SENSOR_ID_06_TYPE_T_TP_H:
            case SENSOR_ID_09_TYPE_T_TP_H:
            {
                if(position == 0)
                    hasEndEvent =  t1hise || t1lose;
                if(position == 1)
                    hasEndEvent = hhise || hlose;
                if(position == 2)
                    hasEndEvent = t2hise || t2lose;
            }
            break;

            // for barometer the first column has the pressure alarms, all other have the normal ones
            // positions 0:ap 1:t1 2:h
            case SENSOR_ID_18_TYPE_P_T_H:
            {
                // Only aphise and aplose count at position 0; apcr and apcf have no companion
                // flags to test.
                if(position == 0)
                    hasEndEvent = aphise || aplose;
                if(position == 1)
                    hasEndEvent = t1hise || t1lose;
                if(position == 2)
                    hasEndEvent = hhise || hlose;
            }
            break;

            // positions 0:t1 1:h 2:t2
            case SENSOR_ID_04_TYPE_T_HS_H:
            {
                if(position == 0)
                    hasEndEvent = t1hise || t1lose;
                if(position == 1)
                    hasEndEvent = hhise || hlose;
                if(position == 2)
                    hasEndEvent = t2hise || t2lose;
            }
            break;

            // positions 0:t1 1:h
            case SENSOR_ID_03_TYPE_T_H: // temperature and hum1
            {
                if(position == 0)
                    hasEndEvent = t1hise || t1lose;
                if(position == 1)
                    hasEndEvent = hhise || hlose;
            }
            break;

            // positions 0:t1 1:h 2:ppm 3:t2
            case SENSOR_ID_05_TYPE_T_TP_Q_H:
            {
                if(position == 0)
                    hasEndEvent =  t1hise || t1lose;
                if(position == 1)
                    hasEndEvent = hhise || hlose;
                // ppm has only ppmhise, so a low event cannot show up at position 2.
                if(position == 2)
                    hasEndEvent = ppmhise;
                if(position == 3)
                    hasEndEvent = t2hise || t2lose;
            }
            break;

            // positions 0:t1 1:h 2:t2 3:h2
            case SENSOR_ID_07_TYPE_T_H_T_H:
            {
                if(position == 0)
                    hasEndEvent = t1hise || t1lose;
                if(position == 1)
                    hasEndEvent = hhise || hlose;
                if(position == 2)
                    hasEndEvent = t2hise || t2lose;
                if(position == 3)
                    hasEndEvent = h2hise || h2lose;
            }
            break;

            // just return false in all other cases
            case SENSOR_ID_15_TYPE_S1_S2_S3_S4:
            {
                ;
            }
            break;
        }
        return hasEndEvent;
    }

    public float getValueForPosition(int position, RMGlobalData.ENUM_SENSOR_TYPE type)
    {
        float value = MISSING_FLOAT_VALUE;
        // Fetched on every call, so each branch sees the current unit setting; this line needs
        // RMMainRegister.mContext to be set before any value is read.
        RMGlobalData appCtx = (RMGlobalData) RMMainRegister.mContext.getApplicationContext();
        // Temperatures go through getFahrenheitFromCelsius when the Celsius setting is off, so t1
        // = 20 becomes 68; humidity, ppm and pressure are always returned as stored.
        switch(type)
        {
            // positions 0:t1 1:t2
            case SENSOR_ID_01_TYPE_T_TP:
            {
                if(position == 0) {
                    value = t1;
                    if(!appCtx.setting_Units_use_celsius)
                        value = getFahrenheitFromCelsius(value);
                }
                else if(position == 1)
                {
                    value = t2;
                    if(!appCtx.setting_Units_use_celsius)
                        value = getFahrenheitFromCelsius(value);
                }
            }
            break;

            // positions 0:t1 1:t2 (t2 without unit conversion)
            case SENSOR_ID_17_TYPE_T_AC:
            {
                if(position == 0) {
                    value = t1;
                    if(!appCtx.setting_Units_use_celsius)
                        value = getFahrenheitFromCelsius(value);
                }
                else if(position == 1)
                    value = t2;
            }
            break;

            // positions 0:t1 1:h 2:t2 (t2 without unit conversion)
            case SENSOR_ID_04_TYPE_T_HS_H:
            {
                if(position == 0) {
                    value = t1;
                    if(!appCtx.setting_Units_use_celsius)
                        value = getFahrenheitFromCelsius(value);
                }
                else if(position == 1)
                    value = h;
                else if(position == 2)
                    value = t2;
            }
            break;

            // positions 0:t1 1:h 2:t2 3:h2
            case SENSOR_ID_07_TYPE_T_H_T_H:
            {
                if(position == 0) {
                    value = t1;
                    if(!appCtx.setting_Units_use_celsius)
                        value = getFahrenheitFromCelsius(value);
                }
                else if(position == 1)
                    value = h;
                else if(position == 2)
                {
                    value = t2;
                    if(!appCtx.setting_Units_use_celsius)
                        value = getFahrenheitFromCelsius(value);
                }
                else if(position == 3)
                    value = h2;
            }
            break;

            // single temperature sensor
            case SENSOR_ID_02_TYPE_T:
            case SENSOR_ID_20_TYPE_T:
            {
                if(position == 0) {
                    value = t1;
                    if(!appCtx.setting_Units_use_celsius)
                        value = getFahrenheitFromCelsius(value);
                }
            }
            break;

            case SENSOR_ID_0F_TYPE_T_TP: // temperature external and probe temperature
            {
                if(position == 0) {
                    value = t1;
                    if(!appCtx.setting_Units_use_celsius)
                        value = getFahrenheitFromCelsius(value);
                }
                else if(position == 1)
                {
                    value = t2;
                    if(!appCtx.setting_Units_use_celsius)
                        value = getFahrenheitFromCelsius(value);
                }
            }
            break;
            // Both T_H types share the t1/h layout; position 1 returns h unconverted.
            case SENSOR_ID_03_TYPE_T_H: // temperature and hum1
            case SENSOR_ID_0E_TYPE_T_H:
            {
                if(position == 0) {
                    value = t1;
                    if(!appCtx.setting_Units_use_celsius)
                        value = getFahrenheitFromCelsius(value);
                }
                else if(position == 1)
                    value = h;
            }
            break;

            // barometer
            case SENSOR_ID_18_TYPE_P_T_H:
            {
                if(position == 0) {
                    value = ap;
                }
                else if(position == 1)
                {
                    value = t1;
                    if(!appCtx.setting_Units_use_celsius)
                        value = getFahrenheitFromCelsius(value);
                }
                else if(position == 2)
                    value = h;
            }
            break;

            // positions 0:t1 1:h 2:t2
            case SENSOR_ID_06_TYPE_T_TP_H: // temperature, humidity and probe temperature
            case SENSOR_ID_09_TYPE_T_TP_H:
            {
                if(position == 0) {
                    value = t1;
                    if(!appCtx.setting_Units_use_celsius)
                        value = getFahrenheitFromCelsius(value);
                }
                else if(position == 1)
                    value = h;
                else if(position == 2) {
                    value = t2;
                    if(!appCtx.setting_Units_use_celsius)
                        value = getFahrenheitFromCelsius(value);
                }
            }
            break;

            // positions 0:t1 1:h 2:ppm 3:t2
            case SENSOR_ID_05_TYPE_T_TP_Q_H:
            {
                if(position == 0) {
                    value = t1;
                    if(!appCtx.setting_Units_use_celsius)
                        value = getFahrenheitFromCelsius(value);
                }
                else if(position == 1)
                    value = h;
                else if(position == 2)
                    value = ppm;
                else if(position == 3) {
                    value = t2;
                    if(!appCtx.setting_Units_use_celsius)
                        value = getFahrenheitFromCelsius(value);
                }
            }
            break;

            // Types with no case, such as SENSOR_ID_15_TYPE_S1_S2_S3_S4, return the marker, as do
            // unmapped positions of known types through the starting value.
            default: value = MISSING_FLOAT_VALUE;
        }

        return value;
    }

    // return the number of set hi/lo alert flags
    public int getNrOfMeasurementsHasAlerts()
    {
        // Counts eleven flags, every hi/lo flag except apcr and apcf, so a record with only apcr
        // set gives 0 here while hasAlert returns true.
        int nrofAlerts = 0;
        if(t1hi)  nrofAlerts++;
        if(t1lo)  nrofAlerts++;
        if(t2hi)  nrofAlerts++;
        if(t2lo)  nrofAlerts++;
        if(hhi)   nrofAlerts++;
        if(hlo)   nrofAlerts++;
        if(ppmhi) nrofAlerts++;
        if(h2hi)  nrofAlerts++;
        if(h2lo)  nrofAlerts++;
        if(aphi)  nrofAlerts++;
        if(aplo)  nrofAlerts++;

        return nrofAlerts;
    }


    // return true if there is any alert
    public boolean hasAlert()
    {
        // Same thirteen flags as the first check in hasAlertForType, but without any type or ts
        // gate.
        return  t1hi || t2hi || hhi || h2hi || aphi || apcr ||
                t1lo || t2lo || hlo || h2lo || aplo || apcf ||
                ppmhi;
    }

    // returns the alert text for the pressure alarms of the barometer (ID 18), empty for all other types
    public String getAlarmString(int position, RMGlobalData.ENUM_SENSOR_TYPE type, int unitType)
    {
        // Entries are added in the fixed order aplo, aphi, apcf, apcr, with a newline only between
        // entries, so a single set flag gives one line and no trailing newline; every other
        // position or type yields the empty string.
        String result = "";
        switch(type)
        {
            // position 0: ap
            case SENSOR_ID_18_TYPE_P_T_H:
            {
                if(position == 0)
                {
                    if(aplo)
                        result = result + String.format(Locale.ENGLISH, "< %.0fhPa", aplos);
                    if(aphi)
                    {
                        if(result.length() > 0) result = result + "\n";
                        result = result + String.format(Locale.ENGLISH, "> %.0fhPa", aphis);
                    }
                    if(apcf)
                    {
                        if(result.length() > 0) result = result + "\n";
                        // The resource text serves as the format pattern and receives apcft first
                        // and apcfdt second; changing this argument order or the resource's
                        // placeholders changes the output.
                        result = result + String.format(Locale.ENGLISH, NSLocalizedString(R.string.ID18_13), apcft, apcfdt);
                    }
                    if(apcr)
                    {
                        if(result.length() > 0) result = result + "\n";
                        result = result + String.format(Locale.ENGLISH, NSLocalizedString(R.string.ID18_14), apcrt, apcrdt);
                    }
                }
            }
            break;

            default:
            break;
        }
        return result;
    }
    // returns the localized string for the given resource id
    private String NSLocalizedString(int localizedStringID)
    {
        // Resolves the id through the resources of RMMainRegister.mContext, so the text follows
        // that context's locale configuration rather than the Locale.ENGLISH used for number
        // formatting.
        return RMMainRegister.mContext.getResources().getString(localizedStringID);
    }

    /**
     * The exclusions use exact float equality, so only those exact values pass through unchanged;
     * a value merely close to one of them is converted.
     */
    public float getFahrenheitFromCelsius(float valueCelsius)
    {
        float valueFahreheit = valueCelsius; // default
        // These two values and the missing marker are returned unchanged and are not converted.
        // Any other input goes through F = C * 1.8 + 32, so -10 becomes 14.
        if((valueCelsius != RMGlobalData.TEMPERATURE_OVERFLOW) && (valueCelsius != RMGlobalData.TEMPERATURE_NOTCONNECTED) && (valueCelsius != MISSING_FLOAT_VALUE))
            valueFahreheit = valueCelsius * (1.8f) + 32.0f;
        return valueFahreheit;
    }

    /**
     * Both comparators order by ts alone and return 0 for equal ts, so the stable Collections.sort
     * keeps equal-timestamp records in their incoming order.
     */
    public static class Comparators {

        // sorts by ascending ts
        public static Comparator<RMMeasurementRecord> RISING = new Comparator<RMMeasurementRecord>() {
            @Override
            public int compare(RMMeasurementRecord s1, RMMeasurementRecord s2) {
                // == on Integer compares references and equals compares values, so together they
                // catch equal timestamps in distinct objects before < unboxes both. A null ts on
                // either side, unless both are null, throws NullPointerException.
                if(s1.ts == s2.ts || s1.ts.equals(s2.ts)) {
                    return 0;
                }
                else if (s1.ts < s2.ts) {
                    return -1;
                }
                return 1;
            }
        };
        // sorts by descending ts
        public static Comparator<RMMeasurementRecord> FALLING = new Comparator<RMMeasurementRecord>() {
            @Override
            public int compare(RMMeasurementRecord s1, RMMeasurementRecord s2) {
                // Same tests as RISING with the sign reversed; ts 100 against 200 gives 1 here and
                // -1 in RISING.
                if(s1.ts == s2.ts || s1.ts.equals(s2.ts)) {
                    return 0;
                }
                else if (s1.ts > s2.ts) {
                    return -1;
                }
                return 1;
            }
        };
    }

    @Override
    public int compareTo(RMMeasurementRecord element) {
        // Same result as Comparators.RISING, so Collections.sort without a comparator also yields
        // ascending ts.
        if(this.ts == element.ts || this.ts.equals(element.ts)) {
            return 0;
        }
        else if (this.ts < element.ts) {
            return -1;
        }
        return 1;
    }

    // copies the loaded measurements, sorts them by rising ts and appends the newer ones to measurements
    public ArrayList<RMMeasurementRecord> handleLoadedDataMeasurements(ArrayList<RMMeasurementRecord> loadedMeasurements,
                                                                             ArrayList<RMMeasurementRecord> measurements) {
        // check if the loaded measurements contain data (if not then we are done)
        ArrayList<RMMeasurementRecord> newData = new ArrayList<>(loadedMeasurements);
        // An empty loaded list returns measurements untouched; otherwise the returned list is the
        // same object as measurements, which mergeMeasurementData has appended to in place.
        if (!newData.isEmpty()) {
            ArrayList<RMMeasurementRecord> listMeasurements = new ArrayList<>();
            // copy the items
            for (RMMeasurementRecord m1 : newData) {
                // Copying into fresh objects means the sorted and merged list holds no objects
                // from loadedMeasurements, so later changes to merged entries do not reach the
                // caller's loaded records.
                RMMeasurementRecord m2 = new RMMeasurementRecord();
                m2.copyData(m1);
                listMeasurements.add(m2);
            }
            // Sorting first keeps the appended entries in ascending order, which the next merge
            // relies on when it takes the last entry as the newest.
            Collections.sort(listMeasurements, RMMeasurementRecord.Comparators.RISING); // sort by rising date
            measurements = mergeMeasurementData(measurements, listMeasurements);
        }
        return measurements;
    }

    // merge the loaded history with the current data
    // only entries newer than the last entry of inData are appended, older or equal ones are skipped
    // assumption: both arrays are in ascending order
    // returns inData
    public ArrayList<RMMeasurementRecord> mergeMeasurementData(ArrayList<RMMeasurementRecord> inData, ArrayList<RMMeasurementRecord> toAppend)
    {
        // The loop starts at newStartPoint, which stays 0, so every entry of toAppend is examined.
        int insertions = 0;
        int newStartPoint = 0;
        // With an empty inData the cutoff stays 0, so every entry with ts above 0 is appended and
        // entries with ts 0 or less are dropped.
        long lastTimeStamp = 0;
        if(inData.size() > 0) {
            // ignore duplicates
            lastTimeStamp = inData.get(inData.size() - 1).ts;

            // Only reached when inData has entries; the log line needs RMMainRegister.mContext for
            // date formatting.
            RMGlobalData appState = (RMGlobalData) RMMainRegister.mContext.getApplicationContext();
            RMDbgLog.i("RMINFO", "RMMeasurementRecord: newest history date " + appState.RMgetTimeDateStringFromGlobalSettings(lastTimeStamp));
        }

        for(long i = newStartPoint; i < toAppend.size(); i++) {
            RMMeasurementRecord mAppend = toAppend.get((int) i);
            // The cutoff is not raised as entries are added, so duplicates within toAppend are all
            // kept: with inData ending at 3600 and toAppend ts 0, 3600, 7200, 7200, both 7200
            // entries are appended and the first two skipped.
            if(mAppend.ts > lastTimeStamp) {
                // gap check between consecutive entries, the result is not used
                if(i > 0) {
                    RMMeasurementRecord mAppendBefore = toAppend.get((int) (i - 1));
                    if(mAppendBefore.ts + 60 * 60 != mAppend.ts)
                        ;
                }

                // The object itself is added, not a copy, so inData and toAppend share it
                // afterwards.
                inData.add(mAppend);
                insertions++;
            }
        }
        RMDbgLog.i("RMINFO", "RMMeasurementRecord: mergeMeasurementData " + insertions);
        return inData;
    }


    // create a string with the standard parameters plus deviceId and from; to is only added if it is not 0
    public String getPostURlForHistoryDownload(long from, long to, String deviceId)
    {
        // Returns a query-style parameter string built on the global standard parameters rather
        // than a full address. from is always appended and to only when non-zero: from = 1000, to
        // = 0, deviceId "abc" appends "&deviceid=abc&from=1000".
        RMGlobalData appState = (RMGlobalData) RMMainRegister.mContext.getApplicationContext();
        String paramString = appState.buildStandardParameterString();
        paramString += String.format("&deviceid=%s", deviceId);
        paramString += String.format("&from=%d", from);
        if(to != 0) paramString += String.format("&to=%d", to);
        return paramString;
    }
}
