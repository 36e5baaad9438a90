/*
 * Holds one timestamped reading of four temperature and four humidity values, and answers
 * per-index questions about them. For each value it also keeps boolean alert flags and a high and
 * a low alert level. Most accessors address the eight values by a position: 0 to 3 select t1 to
 * t4, 4 to 7 select h1 to h4, and any other position gives false or MISSING_FLOAT_VALUE.
 * hasAlertForChannel instead pairs tN with hN for indexes 0 to 3. The value and level getters
 * convert temperatures to Fahrenheit when the application's unit setting asks for it, and they
 * read that setting through the static RMMainRegister.mContext. Records are Serializable and sort
 * by ts.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;

import java.io.Serializable;

public class RM3Plus1MeasurementRecord implements Serializable, Comparable<RM3Plus1MeasurementRecord> {
    /**
     * Java serialization checks this number against the stream, so changing it makes previously
     * serialized records fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1101L;

    // Use this value if value is missing, so if value is a null
    public static float MISSING_FLOAT_VALUE = -300;

    public int Id = -1;

    public String idx = "";

    // Time
    public Integer ts = 0;

    /**
     * Every value and level field is set from MISSING_FLOAT_VALUE (-300) when the record is
     * created, so a reading that is never filled in stays at -300. getFahrenheitFromCelsius passes
     * this marker through unconverted instead of turning it into -508.
     */
    public float t1 = MISSING_FLOAT_VALUE;
    public float t2 = MISSING_FLOAT_VALUE;
    public float t3 = MISSING_FLOAT_VALUE;
    public float t4 = MISSING_FLOAT_VALUE;
    public float h1 = MISSING_FLOAT_VALUE;
    public float h2 = MISSING_FLOAT_VALUE;
    public float h3 = MISSING_FLOAT_VALUE;
    public float h4 = MISSING_FLOAT_VALUE;

    // Alerts
    // Flags
    public boolean t1hi = false;
    /**
     * Each of the eight values has six flags: hi and lo, plus the hise, hiee, lose and loee
     * variants, all false by default. The query methods below each read a different subset of
     * these flags, so check which ones a method consults before relying on it.
     */
    public boolean t1hise = false;
    public boolean t1hiee = false;
    public boolean t1lo = false;
    public boolean t1lose = false;
    public boolean t1loee = false;
    public boolean t2hi = false;
    public boolean t2hise = false;
    public boolean t2hiee = false;
    public boolean t2lo = false;
    public boolean t2lose = false;
    public boolean t2loee = false;
    public boolean t3hi = false;
    public boolean t3hise = false;
    public boolean t3hiee = false;
    public boolean t3lo = false;
    public boolean t3lose = false;
    public boolean t3loee = false;
    public boolean t4hi = false;
    public boolean t4hise = false;
    public boolean t4hiee = false;
    public boolean t4lo = false;
    public boolean t4lose = false;
    public boolean t4loee = false;
    public boolean h1hi = false;
    public boolean h1hise = false;
    public boolean h1hiee = false;
    public boolean h1lo = false;
    public boolean h1lose = false;
    public boolean h1loee = false;
    public boolean h2hi = false;
    public boolean h2hise = false;
    public boolean h2hiee = false;
    public boolean h2lo = false;
    public boolean h2lose = false;
    public boolean h2loee = false;
    public boolean h3hi = false;
    public boolean h3hise = false;
    public boolean h3hiee = false;
    public boolean h3lo = false;
    public boolean h3lose = false;
    public boolean h3loee = false;
    public boolean h4hi = false;
    public boolean h4hise = false;
    public boolean h4hiee = false;
    public boolean h4lo = false;
    public boolean h4lose = false;
    public boolean h4loee = false;

    // Alert levels
    public float t1his = MISSING_FLOAT_VALUE;
    /**
     * These levels stay at the missing marker until they are set. getAlertValueForPosition reads
     * them and converts only positions 0 to 3.
     */
    public float t1los = MISSING_FLOAT_VALUE;
    public float t2his = MISSING_FLOAT_VALUE;
    public float t2los = MISSING_FLOAT_VALUE;
    public float t3his = MISSING_FLOAT_VALUE;
    public float t3los = MISSING_FLOAT_VALUE;
    public float t4his = MISSING_FLOAT_VALUE;
    public float t4los = MISSING_FLOAT_VALUE;
    public float h1his = MISSING_FLOAT_VALUE;
    public float h1los = MISSING_FLOAT_VALUE;
    public float h2his = MISSING_FLOAT_VALUE;
    public float h2los = MISSING_FLOAT_VALUE;
    public float h3his = MISSING_FLOAT_VALUE;
    public float h3los = MISSING_FLOAT_VALUE;
    public float h4his = MISSING_FLOAT_VALUE;
    public float h4los = MISSING_FLOAT_VALUE;

    public Integer tsEndEvent = 0;

    /**
     * Copy data
     */
    public RM3Plus1MeasurementRecord copyData(RM3Plus1MeasurementRecord mr) {
        // Copies every instance field from mr into this record and returns this, so new
        // RM3Plus1MeasurementRecord().copyData(mr) yields a separate copy. idx and ts are copied
        // as references, but String and Integer are immutable, so neither record can change the
        // other's value through them. A null mr throws NullPointerException here. Any field added
        // to the class must also be added to this method, or copies will keep that field's
        // default.
        this.Id = mr.Id;
        this.idx = mr.idx;
        this.ts = mr.ts;

        this.t1 = mr.t1;
        this.t2 = mr.t2;
        this.t3 = mr.t3;
        this.t4 = mr.t4;
        this.h1 = mr.h1;
        this.h2 = mr.h2;
        this.h3 = mr.h3;
        this.h4 = mr.h4;

        // Alerts
        // Flags
        this.t1hi = mr.t1hi;
        this.t1hise = mr.t1hise;
        this.t1hiee = mr.t1hiee;
        this.t1lo = mr.t1lo;
        this.t1lose = mr.t1lose;
        this.t1loee = mr.t1loee;
        this.t2hi = mr.t2hi;
        this.t2hise = mr.t2hise;
        this.t2hiee = mr.t2hiee;
        this.t2lo = mr.t2lo;
        this.t2lose = mr.t2lose;
        this.t2loee = mr.t2loee;
        this.t3hi = mr.t3hi;
        this.t3hise = mr.t3hise;
        this.t3hiee = mr.t3hiee;
        this.t3lo = mr.t3lo;
        this.t3lose = mr.t3lose;
        this.t3loee = mr.t3loee;
        this.t4hi = mr.t4hi;
        this.t4hise = mr.t4hise;
        this.t4hiee = mr.t4hiee;
        this.t4lo = mr.t4lo;
        this.t4lose = mr.t4lose;
        this.t4loee = mr.t4loee;
        this.h1hi = mr.h1hi;
        this.h1hise = mr.h1hise;
        this.h1hiee = mr.h1hiee;
        this.h1lo = mr.h1lo;
        this.h1lose = mr.h1lose;
        this.h1loee = mr.h1loee;
        this.h2hi = mr.h2hi;
        this.h2hise = mr.h2hise;
        this.h2hiee = mr.h2hiee;
        this.h2lo = mr.h2lo;
        this.h2lose = mr.h2lose;
        this.h2loee = mr.h2loee;
        this.h3hi = mr.h3hi;
        this.h3hise = mr.h3hise;
        this.h3hiee = mr.h3hiee;
        this.h3lo = mr.h3lo;
        this.h3lose = mr.h3lose;
        this.h3loee = mr.h3loee;
        this.h4hi = mr.h4hi;
        this.h4hise = mr.h4hise;
        this.h4hiee = mr.h4hiee;
        this.h4lo = mr.h4lo;
        this.h4lose = mr.h4lose;
        this.h4loee = mr.h4loee;

        // Alerts
        // Levels
        this.t1his = mr.t1his;
        this.t1los = mr.t1los;
        this.t2his = mr.t2his;
        this.t2los = mr.t2los;
        this.t3his = mr.t3his;
        this.t3los = mr.t3los;
        this.t4his = mr.t4his;
        this.t4los = mr.t4los;
        this.h1his = mr.h1his;
        this.h1los = mr.h1los;
        this.h2his = mr.h2his;
        this.h2los = mr.h2los;
        this.h3his = mr.h3his;
        this.h3los = mr.h3los;
        this.h4his = mr.h4his;
        this.h4los = mr.h4los;

        tsEndEvent = mr.tsEndEvent;

        return this;
    }

    /**
     * Check if there is an active high or low alarm at the given index
     */
    public boolean isAlarmActiveInMeasurement(int index, RMGlobalData.ENUM_SENSOR_TYPE sensorType) {
        // Only the SENSOR_ID_11_TYPE_TH_TH_TH_TH sensor type is handled; any other type, or an
        // index outside 0 to 7, leaves the result false. The non-short-circuit | gives the same
        // answer as || here because both operands are plain field reads. Example: index 5 with
        // h2lo true and h2hi false returns true.
        boolean alarmActive = false;

        if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH) {

            switch(index) {
                case 0:
                    alarmActive = t1hi | t1lo;
                    break;
                case 1:
                    alarmActive = t2hi | t2lo;
                    break;
                case 2:
                    alarmActive = t3hi | t3lo;
                    break;
                case 3:
                    alarmActive = t4hi | t4lo;
                    break;
                case 4:
                    alarmActive = h1hi | h1lo;
                    break;
                case 5:
                    alarmActive = h2hi | h2lo;
                    break;
                case 6:
                    alarmActive = h3hi | h3lo;
                    break;
                case 7:
                    alarmActive = h4hi | h4lo;
                    break;
            }

        }

        return alarmActive;
    }

    /**
     * Check if there is a high or low alarm start event at the given index
     */
    public boolean isAlarmStartEndEventInMeasurement(int index, RMGlobalData.ENUM_SENSOR_TYPE sensorType) {
        // Reads only the hise and lose flags for the index; the hiee and loee flags are not
        // consulted. So a record whose only set flag is t1hiee returns false for index 0.
        // Sensor-type and index limits are the same as in isAlarmActiveInMeasurement.
        boolean alarmStartedOrEnded = false;

        if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH) {

            switch(index) {
                case 0:
                    alarmStartedOrEnded = t1hise | t1lose;
                    break;
                case 1:
                    alarmStartedOrEnded = t2hise | t2lose;
                    break;
                case 2:
                    alarmStartedOrEnded = t3hise | t3lose;
                    break;
                case 3:
                    alarmStartedOrEnded = t4hise | t4lose;
                    break;
                case 4:
                    alarmStartedOrEnded = h1hise | h1lose;
                    break;
                case 5:
                    alarmStartedOrEnded = h2hise | h2lose;
                    break;
                case 6:
                    alarmStartedOrEnded = h3hise | h3lose;
                    break;
                case 7:
                    alarmStartedOrEnded = h4hise | h4lose;
                    break;
            }

        }

        return alarmStartedOrEnded;
    }

    /**
     * Get value for xx position
     */
    public float getValueForPosition(int position, RMGlobalData.ENUM_SENSOR_TYPE sensorType) {
        // Temperatures at positions 0 to 3 are converted when setting_Units_use_celsius is false;
        // humidities at positions 4 to 7 are returned as stored. Example: t2 = 20 with Fahrenheit
        // selected gives 20 * 1.8 + 32 = 68 for position 1.
        float value = MISSING_FLOAT_VALUE;

        // The context is dereferenced before the sensor type is checked, so
        // RMMainRegister.mContext must be set even when the result will be MISSING_FLOAT_VALUE. A
        // null context throws NullPointerException here.
        RMGlobalData rmGlobalData = (RMGlobalData) RMMainRegister.mContext.getApplicationContext();

        if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH) {

            switch(position) {
                case 0:
                    value = t1;
                    if(!rmGlobalData.setting_Units_use_celsius)
                        value = getFahrenheitFromCelsius(value);
                    break;
                case 1:
                    value = t2;
                    if(!rmGlobalData.setting_Units_use_celsius)
                        value = getFahrenheitFromCelsius(value);
                    break;
                case 2:
                    value = t3;
                    if(!rmGlobalData.setting_Units_use_celsius)
                        value = getFahrenheitFromCelsius(value);
                    break;
                case 3:
                    value = t4;
                    if(!rmGlobalData.setting_Units_use_celsius)
                        value = getFahrenheitFromCelsius(value);
                    break;
                case 4:
                    value = h1;
                    break;
                case 5:
                    value = h2;
                    break;
                case 6:
                    value = h3;
                    break;
                case 7:
                    value = h4;
                    break;
            }

        }

        return value;
    }

    /**
     * Return the alert values
     */
    public float getAlertValueForPosition(int position, boolean highOrLowValue){
        // Unlike getValueForPosition, this method has no sensor-type check and answers for any
        // record. Positions 0 to 3 follow the unit setting, 4 to 7 are returned as stored, and any
        // other position gives MISSING_FLOAT_VALUE.
        float alertValue = RM3Plus1MeasurementRecord.MISSING_FLOAT_VALUE;

        // The context is read on every call, before the position is checked, so it must be set
        // even for out-of-range positions.
        RMGlobalData rmGlobalData = (RMGlobalData) RMMainRegister.mContext.getApplicationContext();

        // true selects the his level of the position and false the los level. Example: t1los = -5
        // with Fahrenheit selected and false for position 0 gives -5 * 1.8 + 32 = 23.
        if(highOrLowValue){

            switch(position){
                case 0:
                    alertValue = t1his;
                    if(!rmGlobalData.setting_Units_use_celsius)
                        alertValue = getFahrenheitFromCelsius(alertValue);
                    break;
                case 1:
                    alertValue = t2his;
                    if(!rmGlobalData.setting_Units_use_celsius)
                        alertValue = getFahrenheitFromCelsius(alertValue);
                    break;
                case 2:
                    alertValue = t3his;
                    if(!rmGlobalData.setting_Units_use_celsius)
                        alertValue = getFahrenheitFromCelsius(alertValue);
                    break;
                case 3:
                    alertValue = t4his;
                    if(!rmGlobalData.setting_Units_use_celsius)
                        alertValue = getFahrenheitFromCelsius(alertValue);
                    break;
                case 4:
                    alertValue = h1his;
                    break;
                case 5:
                    alertValue = h2his;
                    break;
                case 6:
                    alertValue = h3his;
                    break;
                case 7:
                    alertValue = h4his;
                    break;
            }

        } else {

            switch(position){
                case 0:
                    alertValue = t1los;
                    if(!rmGlobalData.setting_Units_use_celsius)
                        alertValue = getFahrenheitFromCelsius(alertValue);
                    break;
                case 1:
                    alertValue = t2los;
                    if(!rmGlobalData.setting_Units_use_celsius)
                        alertValue = getFahrenheitFromCelsius(alertValue);
                    break;
                case 2:
                    alertValue = t3los;
                    if(!rmGlobalData.setting_Units_use_celsius)
                        alertValue = getFahrenheitFromCelsius(alertValue);
                    break;
                case 3:
                    alertValue = t4los;
                    if(!rmGlobalData.setting_Units_use_celsius)
                        alertValue = getFahrenheitFromCelsius(alertValue);
                    break;
                case 4:
                    alertValue = h1los;
                    break;
                case 5:
                    alertValue = h2los;
                    break;
                case 6:
                    alertValue = h3los;
                    break;
                case 7:
                    alertValue = h4los;
                    break;
            }

        }

        return alertValue;
    }


    /**
     * Get the total number of measurements which are on high or low in the current measurement
     *   0 -> no alerts
     *   1 -> 1 alert
     *   etc...
     */
    public int getNrOfMeasurementsHasAlerts() {
        // Counts the hi and lo flags separately across all eight values, so the result ranges from
        // 0 to 16, and a value with both hi and lo set adds 2. The hise, hiee, lose and loee flags
        // are not counted. Example: t1hi, h2hi and h2lo set give 3.
        int nrMeasurements = 0;

        if(t1hi)
            nrMeasurements++;
        if(t1lo)
            nrMeasurements++;
        if(t2hi)
            nrMeasurements++;
        if(t2lo)
            nrMeasurements++;
        if(t3hi)
            nrMeasurements++;
        if(t3lo)
            nrMeasurements++;
        if(t4hi)
            nrMeasurements++;
        if(t4lo)
            nrMeasurements++;
        if(h1hi)
            nrMeasurements++;
        if(h1lo)
            nrMeasurements++;
        if(h2hi)
            nrMeasurements++;
        if(h2lo)
            nrMeasurements++;
        if(h3hi)
            nrMeasurements++;
        if(h3lo)
            nrMeasurements++;
        if(h4hi)
            nrMeasurements++;
        if(h4lo)
            nrMeasurements++;

        return nrMeasurements;
    }

    /**
     * Return true if the current measurement has an alert
     */
    public boolean hasAlert(){
        // Gives the same answer as getNrOfMeasurementsHasAlerts() > 0: true when any of the 16 hi
        // or lo flags is set, ignoring the other four flag kinds.
        boolean hasAlert = false;

        hasAlert = t1hi || t2hi || t3hi || t4hi || t1lo || t2lo || t3lo || t4lo
                || h1hi || h2hi || h3hi || h4hi || h1lo || h2lo || h3lo || h4lo;

        return hasAlert;
    }

    /**
     * Return true if the current measurement has an alert for a specific index
     */
    public boolean hasAlertForChannel(int index){
        // Here the index names a channel, not a value position. Index n (0 to 3) combines
        // temperature n+1 with humidity n+1, so index 1 checks t2 and h2. Indexes 4 and above
        // return false, unlike the 0-to-7 positions the other methods accept.
        boolean hasAlert = false;

        // Check alerts for specific index
        switch(index){
            case 0:
                hasAlert = t1hi || t1lo || h1hi || h1lo;
                break;
            case 1:
                hasAlert = t2hi || t2lo || h2hi || h2lo;
                break;
            case 2:
                hasAlert = t3hi || t3lo || h3hi || h3lo;
                break;
            case 3:
                hasAlert = t4hi || t4lo || h4hi || h4lo;
                break;
        }

        return hasAlert;
    }


    /**
     * Return true if current data has at least a high or a low alert for a specific index
     */
    public boolean hasHighOrLowAlertForIndex(int index) {
        // Gives the same result as isAlarmActiveInMeasurement does for the TH_TH_TH_TH sensor
        // type, but without a sensor-type check. Positions outside 0 to 7 return false.
        boolean hasAlert = false;

        switch(index){
            case 0:
                hasAlert = t1hi | t1lo;
                break;
            case 1:
                hasAlert = t2hi | t2lo;
                break;
            case 2:
                hasAlert = t3hi | t3lo;
                break;
            case 3:
                hasAlert = t4hi | t4lo;
                break;
            case 4:
                hasAlert = h1hi | h1lo;
                break;
            case 5:
                hasAlert = h2hi | h2lo;
                break;
            case 6:
                hasAlert = h3hi | h3lo;
                break;
            case 7:
                hasAlert = h4hi | h4lo;
                break;
        }

        return hasAlert;
    }

    /**
     * Return true if there is a high (or low) alert, start event or end event for a specific position
     */
    public boolean hasHighAlertOrEventForIndex(int index, boolean highOrLowValue) {
        // The boolean picks the side. true ORs the hi, hise and hiee flags of the position; false
        // ORs the lo, lose and loee flags. Example: index 3 with only t4loee set returns true for
        // false and false for true.
        boolean hasAlert = false;

        if(highOrLowValue) {
            // High values
            switch(index){
                case 0:
                    hasAlert = t1hi | t1hise | t1hiee;
                    break;
                case 1:
                    hasAlert = t2hi | t2hise | t2hiee;
                    break;
                case 2:
                    hasAlert = t3hi | t3hise | t3hiee;
                    break;
                case 3:
                    hasAlert = t4hi | t4hise | t4hiee;
                    break;
                case 4:
                    hasAlert = h1hi | h1hise | h1hiee;
                    break;
                case 5:
                    hasAlert = h2hi | h2hise | h2hiee;
                    break;
                case 6:
                    hasAlert = h3hi | h3hise | h3hiee;
                    break;
                case 7:
                    hasAlert = h4hi | h4hise | h4hiee;
                    break;
            }
        } else {
            // Low values
            switch(index){
                case 0:
                    hasAlert = t1lo | t1lose | t1loee;
                    break;
                case 1:
                    hasAlert = t2lo | t2lose | t2loee;
                    break;
                case 2:
                    hasAlert = t3lo | t3lose | t3loee;
                    break;
                case 3:
                    hasAlert = t4lo | t4lose | t4loee;
                    break;
                case 4:
                    hasAlert = h1lo | h1lose | h1loee;
                    break;
                case 5:
                    hasAlert = h2lo | h2lose | h2loee;
                    break;
                case 6:
                    hasAlert = h3lo | h3lose | h3loee;
                    break;
                case 7:
                    hasAlert = h4lo | h4lose | h4loee;
                    break;
            }
        }



        return hasAlert;
    }

    /**
     * Check if has start event for a specific index
     */
    public boolean hasStartEventForIndex(int index) {
        // Reads only the hise flag of the position; the lose flags are never consulted. So a
        // record with only t1lose set returns false for index 0. Indexes outside 0 to 7 return
        // false.
        boolean hasEvent = false;

        switch(index){
            case 0:
                hasEvent = t1hise;
                break;
            case 1:
                hasEvent = t2hise;
                break;
            case 2:
                hasEvent = t3hise;
                break;
            case 3:
                hasEvent = t4hise;
                break;
            case 4:
                hasEvent = h1hise;
                break;
            case 5:
                hasEvent = h2hise;
                break;
            case 6:
                hasEvent = h3hise;
                break;
            case 7:
                hasEvent = h4hise;
                break;
        }

        return hasEvent;
    }

    /**
     * Check if has end event for specific index
     */
    public boolean hasEndEventForIndex(int index) {
        // Mirrors hasStartEventForIndex using only the hiee flags; the loee flags are never
        // consulted, and indexes outside 0 to 7 return false.
        boolean hasEvent = false;

        switch(index){
            case 0:
                hasEvent = t1hiee;
                break;
            case 1:
                hasEvent = t2hiee;
                break;
            case 2:
                hasEvent = t3hiee;
                break;
            case 3:
                hasEvent = t4hiee;
                break;
            case 4:
                hasEvent = h1hiee;
                break;
            case 5:
                hasEvent = h2hiee;
                break;
            case 6:
                hasEvent = h3hiee;
                break;
            case 7:
                hasEvent = h4hiee;
                break;
        }

        return hasEvent;
    }


    /**
     * Compare the measurements based on time stamp
     */
    @Override
    public int compareTo(RM3Plus1MeasurementRecord another) {
        // ts is an Integer, so == first tests reference identity, which also returns 0 when both
        // ts are null. Otherwise the values are unboxed and compared, and a null ts on only one
        // side throws NullPointerException. The order is ascending by ts. Example: ts 100 against
        // 250 returns -1.
        if(this.ts == another.ts || this.ts.intValue() == another.ts.intValue())
            return 0;
        else if(this.ts < another.ts)
            return -1;
        else
            return 1;
    }

    /**
     * Convert celsius to fahrenheit
     */
    public float getFahrenheitFromCelsius(float celcius) {
    	// The formula is applied first, and the result is then replaced by the input when the
    	// input equals one of three marker values, so markers survive the unit change. The tests
    	// use exact float equality, so a marker passes through only if it is stored exactly.
    	// Example: 30 becomes 86, while MISSING_FLOAT_VALUE (-300) stays -300 instead of becoming
    	// -508. Within this class, only temperature values and levels are passed here.
    	float result = (celcius * 1.8f) + 32;
    	
    	// Special marker values are returned unconverted
    	if(celcius == RMGlobalData.TEMPERATURE_OVERFLOW) {
    		result = celcius;
    	} else if(celcius == RMGlobalData.TEMPERATURE_NOTCONNECTED) {
    		result = celcius;
    	} else if(celcius == MISSING_FLOAT_VALUE) {
    		result = celcius;
    	}
    	
        return result;
    }
}
