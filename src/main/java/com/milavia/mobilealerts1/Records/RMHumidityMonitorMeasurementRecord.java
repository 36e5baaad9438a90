package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMGlobalData.ENUM_SENSOR_TYPE;
import com.milavia.mobilealerts1.RMMainRegister;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * One stored reading of a temperature/humidity sensor with its alert flags, alert thresholds and
 * rolling humidity averages; natural order is by ts ascending, and every float that was never
 * filled holds MISSING_FLOAT_VALUE.
 */
public class RMHumidityMonitorMeasurementRecord implements Serializable, Comparable<RMHumidityMonitorMeasurementRecord> {

    private static final long serialVersionUID = 1201L;

    public long ts;								//time event UTC

    public float t1;								// temperature 1
    public float h;								// humidity 1

    public boolean	t1hi;							// flag, that indicates alert high for t1
    public boolean	t1hise;							// flag, that indicates alert high start for t1
    public boolean	t1hiee;							// flag, that indicates alert high end in event for t1
    public float	t1his;							// high alert value for t1

    public boolean	h1hi;							// flag, that indicates alert high for h1
    public boolean	h1hise;							// flag, that indicates alert high start for h1
    public boolean	h1hiee;							// flag, that indicates alert high end in event for h1
    public float	h1his;							// high alert value for h1

    public boolean	t1lo;							// flag, that indicates alert low for t1
    public boolean	t1lose;							// flag, that indicates alert low start for t1
    public boolean	t1loee;							// flag, that indicates alert low end in event for t1
    public float	t1los;							// low alert value for t1

    public boolean	h1lo;							// flag, that indicates alert low for h1
    public boolean	h1lose;							// flag, that indicates alert low start for h1
    public boolean	h1loee;							// flag, that indicates alert low end in event for h1
    public float	h1los;							// low alert value for h1

    public long 		tsEndEvent;						//time event end UTC


    //PASSED_ALERTS

    public float	h3havg;							// humidity 1 average for 3h
    public boolean	h3havghi;						// flag, that indicates alert high for average in 3 hour humidity
    public float	h3havghis;						// high alert value for average in 3 hour humidity
    public boolean	h3havglo;						// flag, that indicates alert low for average in 3 hour humidity
    public float	h3havglos;						// low alert value for average in 3 hour humidity
    public boolean	h3havgtactive;					// flag, that indicates that average in 3 hour humidity are present

    public float	h24havg;						// humidity 1 average for 24h
    public boolean	h24havghi;						// flag, that indicates alert high for average in 24 hour humidity
    public float	h24havghis;						// high alert value for average in 24 hour humidity
    public boolean	h24havglo;						// flag, that indicates alert low for average in 24 hour humidity
    public float	h24havglos;						// low alert value for average in 24 hour humidity
    public boolean	h24havgtactive;					// flag, that indicates that average in 24 hour humidity are present

    public float	h7davg;							// humidity 1 average for 7d
    public boolean	h7davghi;						// flag, that indicates alert high for average in 7 day humidity
    public float	h7davghis;						// high alert value for average in 7 day humidity
    public boolean	h7davglo;						// flag, that indicates alert low for average in 7 day humidity
    public float	h7davglos;						// low alert value for average in 7 day humidity
    public boolean	h7davgtactive;					// flag, that indicates that average in 7 day humidity are present

    public float	h30davg;						// humidity 1 average for 30d
    public boolean	h30davghi;						// flag, that indicates alert high for average in 30 day humidity
    public float	h30davghis;						// high alert value for average in 30 day humidity
    public boolean	h30davglo;						// flag, that indicates alert low for average in 30 day humidity
    public float	h30davglos;						// low alert value for average in 30 day humidity
    public boolean	h30davgtactive;					// flag, that indicates that average in 30 day humidity are present

    public static class Comparators {

        public static Comparator<RMHumidityMonitorMeasurementRecord> RISING = new Comparator<RMHumidityMonitorMeasurementRecord>() {

            @Override
            public int compare(RMHumidityMonitorMeasurementRecord o1, RMHumidityMonitorMeasurementRecord o2) {
                // Explicit comparison instead of subtracting two longs and casting, which could
                // overflow and flip the sign for far apart timestamps.
                if(o1.ts == o2.ts)
                    return 0;
                else if(o1.ts < o2.ts)
                    return -1;
                else
                    return 1;
            }
        };
        /**
         * Reverse of RISING: newest records sort first.
         */
        public static Comparator<RMHumidityMonitorMeasurementRecord> FALLING= new Comparator<RMHumidityMonitorMeasurementRecord>() {

            @Override
            public int compare(RMHumidityMonitorMeasurementRecord o1, RMHumidityMonitorMeasurementRecord o2) {
                if(o1.ts == o2.ts)
                    return 0;
                else if(o1.ts > o2.ts)
                    return -1;
                else
                    return 1;
            }
        };
    }

    /**
     * Sentinel for "no value"; chosen below any plausible humidity or Celsius reading. It is a
     * mutable static, so all records share whatever it currently holds.
     */
    public static float  MISSING_FLOAT_VALUE=-300.0f;


    /**
     * Every float starts at the sentinel and every flag at false, so a fresh record reports no
     * alerts and no values.
     */
    public RMHumidityMonitorMeasurementRecord() {

        ts 							=0;
        t1							=MISSING_FLOAT_VALUE;
        h							=MISSING_FLOAT_VALUE;

        t1hi						=false;							// flag, that indicates alert high for t1
        t1hise						=false;							// flag, that indicates alert high start for t1
        t1hiee						=false;							// flag, that indicates alert high end in event for t1
        t1his						=MISSING_FLOAT_VALUE;			// high alert value for t1

        h1hi						=false;							// flag, that indicates alert high for h1
        h1hise						=false;							// flag, that indicates alert high start for h1
        h1hiee						=false;							// flag, that indicates alert high end in event for h1
        h1his						=MISSING_FLOAT_VALUE;			// high alert value for h1

        t1lo						=false;							// flag, that indicates alert low for t1
        t1lose						=false;							// flag, that indicates alert low start for t1
        t1loee						=false;							// flag, that indicates alert low end in event for t1
        t1los						=MISSING_FLOAT_VALUE;			// low alert value for t1

        h1lo						=false;							// flag, that indicates alert low for h1
        h1lose						=false;							// flag, that indicates alert low start for h1
        h1loee						=false;							// flag, that indicates alert low end in event for h1
        h1los						=MISSING_FLOAT_VALUE;			// low alert value for h1

        tsEndEvent 					=0;								//time event end UTC


        //PASSED_ALERTS


        h3havg						=MISSING_FLOAT_VALUE;			// humidity 1  average for 3h
        h3havghi					=false;							// flag, that indicates alert high for average in 3 hour humidity
        h3havghis					=MISSING_FLOAT_VALUE;			// high alert value for average in 3 hour humidity
        h3havglo					=false;							// flag, that indicates alert low for average in 3 hour humidity;
        h3havglos					=MISSING_FLOAT_VALUE;			// low alert value for average in 3 hour humidity
        h3havgtactive				=false;							// flag, that indicates that average in 3 hour humidity are present


        h24havg						=MISSING_FLOAT_VALUE;			// humidity 1  average for 24h
        h24havghi					=false;							// flag, that indicates alert high for average in 24 hour humidity
        h24havghis					=MISSING_FLOAT_VALUE;			// high alert value for average in 24 hour humidity
        h24havglo					=false;							// flag, that indicates alert low for average in 24 hour humidity;
        h24havglos					=MISSING_FLOAT_VALUE;			// low alert value for average in 24 hour humidity
        h24havgtactive	            =false;							// flag, that indicates that average in 24 hour humidity are present


        h7davg						=MISSING_FLOAT_VALUE;			// humidity 1  average for 7d
        h7davghi					=false;							// flag, that indicates alert high for average in 7 day humidity
        h7davghis					=MISSING_FLOAT_VALUE;			// high alert value for average in 7 day humidity
        h7davglo					=false;							// flag, that indicates alert low for average in 7 day humidity;
        h7davglos					=MISSING_FLOAT_VALUE;			// low alert value for average in 7 day humidity
        h7davgtactive				=false;							// flag, that indicates that average in 7 day humidity are present


        h30davg						=MISSING_FLOAT_VALUE;			// humidity 1  average for 30d
        h30davghi					=false;							// flag, that indicates alert high for average in 30 day humidity
        h30davghis					=MISSING_FLOAT_VALUE;			// high alert value for average in 30 day humidity
        h30davglo					=false;							// flag, that indicates alert low for average in 30 day humidity;
        h30davglos					=MISSING_FLOAT_VALUE;			// low alert value for average in 30 day humidity
        h30davgtactive				=false;							// flag, that indicates that average in 30 day humidity are present


    }

    /**
     * Copies every field from otherEntry and returns this so the call can be chained after
     * construction; a null otherEntry throws NullPointerException.
     */
    public RMHumidityMonitorMeasurementRecord copyData(RMHumidityMonitorMeasurementRecord otherEntry) {

        ts						=otherEntry.ts;							//time event UTC
        t1						=otherEntry.t1;							// temperature 1
        h						=otherEntry.h;							// humidity 1


        t1hi					=otherEntry.t1hi;						// flag, that indicates alert high for t1
        t1hise					=otherEntry.t1hise;						// flag, that indicates alert high start for t1
        t1hiee					=otherEntry.t1hiee;						// flag, that indicates alert high end in event for t1
        t1his					=otherEntry.t1his;						// high alert value for t1

        h1hi					=otherEntry.h1hi;						// flag, that indicates alert high for h1
        h1hise					=otherEntry.h1hise;						// flag, that indicates alert high start for h1
        h1hiee					=otherEntry.h1hiee;						// flag, that indicates alert high end in event for h1
        h1his					=otherEntry.h1his;						// high alert value for h1

        t1lo					=otherEntry.t1lo;						// flag, that indicates alert low for t1
        t1lose					=otherEntry.t1lose;						// flag, that indicates alert low start for t1
        t1loee					=otherEntry.t1loee;						// flag, that indicates alert low end in event for t1
        t1los					=otherEntry.t1los;						// low alert value for t1

        h1lo					=otherEntry.h1lo;						// flag, that indicates alert low for h1
        h1lose					=otherEntry.h1lose;						// flag, that indicates alert low start for h1
        h1loee					=otherEntry.h1loee;						// flag, that indicates alert low end in event for h1
        h1los					=otherEntry.h1los;						// low alert value for h1

        tsEndEvent 				=otherEntry.tsEndEvent;					//time event end UTC

        h3havg					=otherEntry.h3havg;						// humidity 1  average for 3h
        h3havghi				=otherEntry.h3havghi;					// flag, that indicates alert high for average in 3 hour humidity
        h3havghis				=otherEntry.h3havghis;					// high alert value for average in 3 hour humidity
        h3havglo				=otherEntry.h3havglo;					// flag, that indicates alert low for average in 3 hour humidity;
        h3havglos				=otherEntry.h3havglos;					// low alert value for average in 3 hour humidity
        h3havgtactive			=otherEntry.h3havgtactive;				// flag, that indicates that average in 3 hour humidity are present

        h24havg					=otherEntry.h24havg;					// humidity 1  average for 24h
        h24havghi				=otherEntry.h24havghi;					// flag, that indicates alert high for average in 24 hour humidity
        h24havghis				=otherEntry.h24havghis;					// high alert value for average in 24 hour humidity
        h24havglo				=otherEntry.h24havglo;					// flag, that indicates alert low for average in 24 hour humidity;
        h24havglos				=otherEntry.h24havglos;					// low alert value for average in 24 hour humidity
        h24havgtactive			=otherEntry.h24havgtactive;				// flag, that indicates that average in 24 hour humidity are present

        h7davg					=otherEntry.h7davg;						// humidity 1  average for 7d
        h7davghi				=otherEntry.h7davghi;					// flag, that indicates alert high for average in 7 day humidity
        h7davghis				=otherEntry.h7davghis;					// high alert value for average in 7 day humidity
        h7davglo				=otherEntry.h7davglo;					// flag, that indicates alert low for average in 7 day humidity;
        h7davglos				=otherEntry.h7davglos;					// low alert value for average in 7 day humidity
        h7davgtactive			=otherEntry.h7davgtactive;				// flag, that indicates that average in 7 day humidity are present


        h30davg					=otherEntry.h30davg;					// humidity 1  average for 30d
        h30davghi				=otherEntry.h30davghi;					// flag, that indicates alert high for average in 30 day humidity
        h30davghis				=otherEntry.h30davghis;					// high alert value for average in 30 day humidity
        h30davglo				=otherEntry.h30davglo;					// flag, that indicates alert low for average in 30 day humidity;
        h30davglos				=otherEntry.h30davglos;					// low alert value for average in 30 day humidity
        h30davgtactive			=otherEntry.h30davgtactive;				// flag, that indicates that average in 30 day humidity are present

        return this;
    }


    /**
     * Positions map 0 = temperature, 1 = humidity, 2..5 = 3h, 24h, 7d and 30d humidity averages.
     * Any other position, or any other sensor type, gives false.
     */
    public boolean isAlarmActiveInMeasurement(int position,ENUM_SENSOR_TYPE actSensorType) {

        boolean type_high=false;
        boolean type_low=false;

        if (actSensorType ==ENUM_SENSOR_TYPE.SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH) {
            switch (position){

                case 0: {
                    type_high=t1hi;
                    type_low=t1lo;
                    break;
                }
                case 1: {
                    type_high=h1hi;
                    type_low=h1lo;
                    break;
                }

                case 2: {
                    type_high=h3havghi;
                    type_low=h3havglo;
                    break;
                }

                case 3: {
                    type_high=h24havghi;
                    type_low=h24havglo;
                    break;
                }
                case 4: {
                    type_high=h7davghi;
                    type_low=h7davglo;
                    break;
                }

                case 5: {
                    type_high=h30davghi;
                    type_low=h30davglo;
                    break;
                }

            }

            return type_high | type_low;
        }
        return false;

    }

    /**
     * Same as isAlarmActiveInMeasurement, but also false unless this record is strictly newer than
     * lastTS, so alerts already shown up to lastTS are not reported again.
     */
    public boolean isAlarmActiveInMeasurementWithTime(int position,ENUM_SENSOR_TYPE actSensorType,long lastTS) {

        boolean type_high=false;
        boolean type_low=false;

        if (actSensorType ==ENUM_SENSOR_TYPE.SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH && ts>lastTS) {
            switch (position){

                case 0: {
                    type_high=t1hi;
                    type_low=t1lo;
                    break;
                }
                case 1: {
                    type_high=h1hi;
                    type_low=h1lo;
                    break;
                }

                case 2: {
                    type_high=h3havghi;
                    type_low=h3havglo;
                    break;
                }

                case 3: {
                    type_high=h24havghi;
                    type_low=h24havglo;
                    break;
                }
                case 4: {
                    type_high=h7davghi;
                    type_low=h7davglo;
                    break;
                }

                case 5: {
                    type_high=h30davghi;
                    type_low=h30davglo;
                    break;
                }

            }

            return type_high | type_low;
        }
        return false;

    }

    /**
     * Start-of-event flags exist only for positions 0 and 1; positions 2..5 and unknown positions
     * give false.
     */
    public boolean isAlarmStartEndEventInMeasurement(int position,ENUM_SENSOR_TYPE actSensorType) {

        boolean type_high=false;
        boolean type_low=false;

        if (actSensorType ==ENUM_SENSOR_TYPE.SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH) {
            switch (position){

                case 0: {
                    type_high=t1hise;
                    type_low=t1lose;
                    break;
                }
                case 1: {
                    type_high=h1hise;
                    type_low=h1lose;
                    break;
                }


            }

            return type_high | type_low;
        }
        return false;

    }


    /**
     * Only position 0 is unit-converted; humidity and its averages are returned as stored. An
     * unknown position or other sensor type returns the sentinel.
     */
    public float getValueForPosition(int position,ENUM_SENSOR_TYPE actSensorType) {

        float retValue=MISSING_FLOAT_VALUE;
        RMGlobalData globalData = ((RMGlobalData)RMMainRegister.mContext.getApplicationContext());

        RMUnits dataUnits=new RMUnits();

        if 	(actSensorType ==ENUM_SENSOR_TYPE.SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH) {
            switch (position){

                case 0: {
                    retValue= t1;
                    // Conversion is applied even when t1 holds the sentinel, so a missing
                    // temperature in Fahrenheit no longer equals MISSING_FLOAT_VALUE.
                    if (globalData.setting_Units_use_celsius==false) {
                        //scale is in fahrenheit
                        retValue=dataUnits.getFahrenheitFromCelsius(retValue);
                    }
                    break;
                }
                case 1: {
                    retValue= h;
                    break;
                }

                case 2: {

                    retValue= h3havg;

                    break;
                }

                case 3: {
                    retValue= h24havg;
                    break;
                }
                case 4: {
                    retValue= h7davg;
                    break;
                }

                case 5: {
                    retValue= h30davg;
                    break;
                }



            }


        }

        return retValue;
    }

    /**
     * Same position mapping as getValueForPosition; is_high picks the high or low threshold.
     * Unknown positions return the sentinel; no sensor type check is made here.
     */
    public float getAlertValueForPosition(int position,boolean is_high) {

        float retValue=MISSING_FLOAT_VALUE;
        RMGlobalData globalData = ((RMGlobalData)RMMainRegister.mContext.getApplicationContext());

        RMUnits dataUnits=new RMUnits();
        if (is_high) {
            switch (position){

                case 0: {
                    retValue= t1his;
                    // As in getValueForPosition, a missing threshold is also converted, so
                    // comparing the result to MISSING_FLOAT_VALUE only works for Celsius.
                    if (globalData.setting_Units_use_celsius==false) {
                        //scale is in fahrenheit
                        retValue=dataUnits.getFahrenheitFromCelsius(retValue);
                    }
                    break;
                }
                case 1: {
                    retValue= h1his;
                    break;
                }

                case 2: {

                    retValue= h3havghis;

                    break;
                }

                case 3: {
                    retValue= h24havghis;
                    break;
                }
                case 4: {
                    retValue= h7davghis;
                    break;
                }

                case 5: {
                    retValue= h30davghis;
                    break;
                }

            }
        } else {
            switch (position){

                case 0: {
                    retValue= t1los;
                    if (globalData.setting_Units_use_celsius==false) {
                        //scale is in fahrenheit
                        retValue=dataUnits.getFahrenheitFromCelsius(retValue);
                    }
                    break;
                }
                case 1: {
                    retValue= h1los;
                    break;
                }

                case 2: {

                    retValue= h3havglos;

                    break;
                }

                case 3: {
                    retValue= h24havglos;

                    break;
                }
                case 4: {
                    retValue= h7davglos;

                    break;
                }

                case 5: {
                    retValue= h30davglos;

                    break;
                }

            }
        }

        return retValue;
    }

    /**
     * Counts high and low flags separately, so one channel can add up to 2; the maximum is 12 for
     * six channels.
     */
    public int getNrOfMeasurementsHasAlerts() {
        int retValue=0;

        if (t1hi) {
            retValue++;
        }
        if (t1lo) {
            retValue++;
        }

        if (h1hi) {
            retValue++;
        }
        if (h1lo) {
            retValue++;
        }

        if (h3havghi) {
            retValue++;
        }
        if (h3havglo) {
            retValue++;
        }

        if (h24havghi) {
            retValue++;
        }
        if (h24havglo) {
            retValue++;
        }

        if (h7davghi) {
            retValue++;
        }
        if (h7davglo) {
            retValue++;
        }

        if (h30davghi) {
            retValue++;
        }
        if (h30davglo) {
            retValue++;
        }

        return retValue;
    }

    /**
     * Only temperature and current humidity alerts count here; average alerts are ignored.
     */
    public boolean hasAlert() {
        if ((t1hi) || (t1lo) ||(h1hi) || (h1lo)) {
            return true;
        }
        return false;
    }

    /**
     * Like hasAlert but limited to this sensor type and to records strictly newer than lastTS.
     */
    public boolean hasAlertForType(ENUM_SENSOR_TYPE sensor_type, long lastTS) {
        if (sensor_type ==ENUM_SENSOR_TYPE.SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH) {
            if ((t1hi) || (t1lo) ||(h1hi) || (h1lo)) {
                if (ts>lastTS) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same mapping as isAlarmActiveInMeasurement without the sensor type check; unknown channels
     * give false.
     */
    public boolean hasAlertForChannel(int actchannel) {

        boolean type_high=false;
        boolean type_low=false;
        switch (actchannel){

            case 0: {
                type_high=t1hi;
                type_low=t1lo;
                break;
            }
            case 1: {
                type_high=h1hi;
                type_low=h1lo;
                break;
            }

            case 2: {
                type_high=h3havghi;
                type_low=h3havglo;
                break;
            }

            case 3: {
                type_high=h24havghi;
                type_low=h24havglo;
                break;
            }
            case 4: {
                type_high=h7davghi;
                type_low=h7davglo;
                break;
            }

            case 5: {
                type_high=h30davghi;
                type_low=h30davglo;
                break;
            }

        }

        return type_high | type_low;
    }

    public boolean hasHighOrLowAlertForIndex(int actchannel) {

        boolean type_high=false;
        boolean type_low=false;

        switch (actchannel){

            case 0: {
                type_high=t1hi;
                type_low=t1lo;
                break;
            }
            case 1: {
                type_high=h1hi;
                type_low=h1lo;
                break;
            }

            case 2: {
                type_high=h3havghi;
                type_low=h3havglo;
                break;
            }

            case 3: {
                type_high=h24havghi;
                type_low=h24havglo;
                break;
            }
            case 4: {
                type_high=h7davghi;
                type_low=h7davglo;
                break;
            }

            case 5: {
                type_high=h30davghi;
                type_low=h30davglo;
                break;
            }

        }

        return type_high | type_low;
    }

    /**
     * For channels 0 and 1 the result also includes the start and end event flags of the chosen
     * direction; the average channels return only their alert flag, because they have no event
     * flags.
     */
    public boolean hasHighAlertOrEventForIndex(int actchannel,boolean is_high) {

        boolean type_high=false;
        boolean type_losehig=false;
        boolean type_eventend=false;

        if (is_high) {
            switch (actchannel){

                case 0: {
                    type_high=t1hi;
                    type_losehig=t1hise;
                    type_eventend=t1hiee;
                    break;
                }
                case 1: {
                    type_high=h1hi;
                    type_losehig=h1hise;
                    type_eventend=h1hiee;
                    break;
                }

                case 2: {
                    return h3havghi;


                }

                case 3: {

                    return h24havghi;

                }
                case 4: {

                    return h7davghi;

                }

                case 5: {

                    return h30davghi;


                }

            }

            return type_high | type_losehig | type_eventend;

        } else {


            switch (actchannel){

                case 0: {
                    type_high=t1lo;
                    type_losehig=t1lose;
                    type_eventend=t1loee;
                    break;
                }
                case 1: {
                    type_high=h1lo;
                    type_losehig=h1lose;
                    type_eventend=h1loee;
                    break;
                }

                case 2: {
                    return h3havglo;


                }

                case 3: {

                    return h24havglo;

                }
                case 4: {

                    return h7davglo;

                }

                case 5: {

                    return h30davglo;


                }

            }

            return type_high | type_losehig | type_eventend;
        }

    }

    /**
     * Only the high-side start flags are consulted; low-side start flags are not seen here.
     */
    public boolean hasStartEventForIndex(int actchannel) {

        boolean type_losehig=false;


        switch (actchannel){

            case 0: {
                type_losehig=t1hise;
                break;
            }
            case 1: {
                type_losehig=h1hise;
                break;
            }

            case 2: {

                return false;


            }

            case 3: {

                return false;

            }
            case 4: {

                return false;

            }

            case 5: {

                return false;


            }

        }

        return type_losehig;
    }

    /**
     * Only the high-side end flags are consulted, like hasStartEventForIndex.
     */
    public boolean hasEndEventForIndex(int actchannel) {

        boolean  type_eventend=false;


        switch (actchannel){

            case 0: {
                type_eventend=t1hiee;
                break;
            }
            case 1: {
                type_eventend=h1hiee;
                break;
            }

            case 2: {

                return false;


            }

            case 3: {

                return false;

            }
            case 4: {

                return false;

            }

            case 5: {

                return false;


            }

        }

        return type_eventend;
    }

    /**
     * Orders by ts only, matching Comparators.RISING; two records with the same ts compare equal
     * even if their values differ.
     */
    @Override
    public int compareTo(RMHumidityMonitorMeasurementRecord otherEntry) {
        if (ts == otherEntry.ts)
            return 0;
        else if (ts < otherEntry.ts)
            return -1;
        else
            return 1;
    }


    //copy the loaded records, sort them rising by time and merge them into arrInit

    public ArrayList<RMHumidityMonitorMeasurementRecord> handleLoadedDataMeasurements(ArrayList<RMHumidityMonitorMeasurementRecord> arrMeasurementRecordOfLoadedFile,ArrayList<RMHumidityMonitorMeasurementRecord> arrInit) {

        // Works on a shallow copy of the list so the caller's list is not reordered by the sort
        // below.
        ArrayList<RMHumidityMonitorMeasurementRecord> arrTmpEntry_Loaded = new ArrayList<RMHumidityMonitorMeasurementRecord>	(arrMeasurementRecordOfLoadedFile);
        ArrayList<RMHumidityMonitorMeasurementRecord> arrTmpEntry_Loaded_Preparse = new ArrayList<RMHumidityMonitorMeasurementRecord>();

        // An empty loaded list returns arrInit unchanged without touching it.
        if (arrTmpEntry_Loaded.size()>0) {
            //loaded

            for (RMHumidityMonitorMeasurementRecord actEntry: arrTmpEntry_Loaded) {

                // Each entry is copied into a new record so the merged list does not share record
                // objects with the loaded list.
                RMHumidityMonitorMeasurementRecord measurementRecord=new RMHumidityMonitorMeasurementRecord();
                measurementRecord.copyData(actEntry);
                arrTmpEntry_Loaded_Preparse.add(measurementRecord);
            }
            // Sorting before the merge is required because mergeMeasurementData compares against
            // the newest stored ts and appends in order.
            Collections.sort(arrTmpEntry_Loaded_Preparse, RMHumidityMonitorMeasurementRecord.Comparators.RISING);

            arrInit=mergeMeasurementData(arrInit,arrTmpEntry_Loaded_Preparse);

        }
        return arrInit;
    }

    public ArrayList<RMHumidityMonitorMeasurementRecord> mergeMeasurementData(ArrayList<RMHumidityMonitorMeasurementRecord> arrMeasurementInit,ArrayList<RMHumidityMonitorMeasurementRecord> arrMeasurementFromBackendRiging) {



        // With an empty arrMeasurementInit maxTS stays 0, so every incoming entry with a positive
        // ts is appended.
        long maxTS=0;

        if (arrMeasurementInit.size()>0) {
            // Only the last element is read, so arrMeasurementInit must already be sorted rising
            // by ts; if it is not, maxTS may not be the newest time and older duplicates can slip
            // in.
            maxTS=arrMeasurementInit.get((int) arrMeasurementInit.size() - 1).ts;
            RMGlobalData globalData = ((RMGlobalData)RMMainRegister.mContext.getApplicationContext());

            String infoString="RMMeasurementRecord: newest history date "+globalData.RMgetTimeDateStringFromGlobalSettings(maxTS);
            RMDbgLog.i("RMINFO",infoString);
        }

        long merged=0;

        // The incoming list must be sorted rising; entries are appended in their given order, so
        // an unsorted input leaves arrMeasurementInit unsorted for the next merge.
        for (long position=0;position<arrMeasurementFromBackendRiging.size();position++) {
            RMHumidityMonitorMeasurementRecord actEntry=arrMeasurementFromBackendRiging.get((int)position);

            // Strictly greater: an entry whose ts equals the newest stored ts is treated as
            // already present and dropped, so repeated loads of the same data add nothing.
            if (actEntry.ts>maxTS) {
                //add entry

                if (position > 0) {
                    RMHumidityMonitorMeasurementRecord actEntryBefore = arrMeasurementFromBackendRiging.get((int)(position - 1));
                }

                //finally add actual entry to measurement-plot-array
                arrMeasurementInit.add(actEntry);
                merged++;
            }
        }

        RMDbgLog.i("RMINFO","RMHumidityMonitorMeasurementRecord: mergeMeasurementData "+merged);


        // The same list object that was passed in is returned, now extended in place; callers
        // holding the old reference see the added entries too.
        return arrMeasurementInit;
    }

    /**
     * Builds the query string from the shared standard parameters; a to of 0 leaves the range open
     * at the end.
     */
    public String getPostURlForHistoryDownload(long from,long to,String devID) {

        RMGlobalData globalData = ((RMGlobalData)RMMainRegister.mContext.getApplicationContext());

        String url=globalData.buildStandardParameterString();
        url=url+String.format("&deviceid=%s",devID);
        url=url+String.format("&from=%d",from);
        if (to!=0) {
            url=url+String.format("&to=%d",to);
        }
        return url;
    }


    /**
     * Below 60 is green, or -1 (white) for any theme other than 0; 60 up to below 70 is yellow; 70
     * and above is red. For example 65.0 is yellow and 70.0 is red.
     */
    public int getColorForHumidity(float actValue) {
        RMGlobalData globalData = ((RMGlobalData)RMMainRegister.mContext.getApplicationContext());
        int color=globalData.globalGreenColor;

        if (actValue<60.0) {
            //green
            if (globalData.globalTheme.themeNr ==0) {
                color=globalData.globalGreenColor;
            } else {
                //white
                color=-1;
            }

        } else if (actValue< 70.0) {
            color=globalData.globalYellowColor;
        } else {
            color=globalData.globalRedColor;
        }
        return color;

    }

    private String 	NSLocalizedString (int textID) {

        return RMMainRegister.mContext.getResources().getString(textID);
    }

    /**
     * Bands: below 34, 34..40, above 40..55, above 55..64, above 64; the lower boundaries of the
     * middle bands are inclusive of the previous upper value, so 40.0 falls in the second band.
     */
    public String getDashboardInfoForHumidity(float actValue) {

        String retValue="";

        if (actValue < 34.0) {
            retValue=NSLocalizedString(R.string.HUMIDITY_MONITOR_START_07);
        } else if (actValue<=40.0) {
            retValue=NSLocalizedString(R.string.HUMIDITY_MONITOR_START_08);
        } else if (actValue<=55.0) {
            retValue=NSLocalizedString(R.string.HUMIDITY_MONITOR_START_09);
        } else if (actValue<=64.0) {
            retValue=NSLocalizedString(R.string.HUMIDITY_MONITOR_START_10);
        } else {
            retValue=NSLocalizedString(R.string.HUMIDITY_MONITOR_START_11);
        }
        return retValue;
    }

    /**
     * Counts channels, not flags: a channel with both high and low set adds 1, so the result is
     * 0..4.
     */
    public int    getNrOfMeasurementsHasAverageAlerts() {

        int retValue=0;

        if (h3havghi || h3havglo) {

            retValue++;
        }

        if (h24havghi || h24havglo) {
            retValue++;
        }
        if (h7davghi || h7davglo) {
            retValue++;
        }
        if (h30davghi || h30davglo) {
            retValue++;
        }
        return retValue;

    }

    public  String getAverageHumidityAlertString() {
        String retValue="";

        // With exactly one average channel in alert, later checks would overwrite earlier ones,
        // but only one can match. Zero alerts also fall into the else branch and get the
        // multiple-alerts text.
        if (getNrOfMeasurementsHasAverageAlerts()==1) {

            if ((h3havghi) || (h3havglo)) {
                retValue=NSLocalizedString(R.string.HUMIDITY_MONITOR_START_12);
            }

            if ((h24havghi) || (h24havglo)) {
                retValue=NSLocalizedString(R.string.HUMIDITY_MONITOR_START_13);
            }

            if ((h7davghi) || (h7davglo)) {
                retValue=NSLocalizedString(R.string.HUMIDITY_MONITOR_START_14);
            }
            if ((h30davghi) || (h30davglo)) {
                retValue=NSLocalizedString(R.string.HUMIDITY_MONITOR_START_15);
            }

        } else {
            retValue=NSLocalizedString(R.string.HUMIDITY_MONITOR_START_16);
        }
        return retValue;
    }

    /**
     * Returns a new list keeping only records strictly newer than noElderThanUTC, in the original
     * order; the input list is not changed.
     */
    public  ArrayList<RMHumidityMonitorMeasurementRecord> removeMeasurementDataOlderUTC(long noElderThanUTC,ArrayList<RMHumidityMonitorMeasurementRecord> arrMeasurementRecord) {
        ArrayList<RMHumidityMonitorMeasurementRecord> arrMeasurementRecordNEW = new ArrayList<RMHumidityMonitorMeasurementRecord>();
        long aktPos=0;
        long anzFound=arrMeasurementRecord.size();

        RMHumidityMonitorMeasurementRecord helpEntry;
        while (aktPos<arrMeasurementRecord.size()) {
            helpEntry=arrMeasurementRecord.get((int)aktPos);
            // A record with ts exactly equal to noElderThanUTC is removed.
            if (helpEntry.ts >noElderThanUTC) {
                arrMeasurementRecordNEW.add(helpEntry);
            }
            aktPos++;
        }

        // Logged count is the number of removed records, e.g. 100 in and 80 kept gives 20.
        anzFound=anzFound-arrMeasurementRecordNEW.size();

        String info=String.format("RMHumidityMonitorMeasurementRecord: removeMeasurementDataOlderUTC %d",anzFound);
        RMDbgLog.i("RMINFO",info);

        return arrMeasurementRecordNEW;
    }
}
