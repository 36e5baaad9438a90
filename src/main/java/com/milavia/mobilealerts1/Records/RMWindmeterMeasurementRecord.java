/*
 * Represents one timestamped measurement with alarm flags, plus helpers that read it: alarm
 * counting, value lookup by position, localized direction labels from an index or a 16-bit mask,
 * and ordering by ts. Unset floats carry MISSING_FLOAT_VALUE. mergeMeasurementData appends the
 * newer records of a fresh batch onto a history list that is taken to end with its newest entry.
 * compareTo and the two Comparators sort by ts so such lists can be put in order. The localized
 * text and the merge both reach the app through the static RMMainRegister.mContext, which must be
 * set before they run.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Objects;

public class RMWindmeterMeasurementRecord implements Serializable,Comparable<RMWindmeterMeasurementRecord>
{
    /**
     * Placed in ws, wg, wsas and wgas by the default constructor, and returned by
     * getValueForPosition when no value applies.
     */
    public static float MISSING_FLOAT_VALUE = -300.0f;
    private static final long serialVersionUID = 10100L;              // Use when changing data structure

    public int Id = -1;

    /**
     * ts is a boxed Integer. compareTo and the Comparators first test it with Objects.equals and
     * then compare the unboxed values, and mergeMeasurementData compares it against a long.
     */
    public Integer ts = 0;
    public int wd;
    public float ws;
    public float wg;
    public boolean wsa;
    public boolean wsaactive;
    public float wsas;
    public boolean wga;
    public boolean wgaactive;
    public float wgas;
    public int wds;

    /**
     * Besides the field initializers (Id -1, ts 0), this sets wd to -1, every float to
     * MISSING_FLOAT_VALUE, every flag to false and wds to 0. The JSON builder relies on this, so
     * keys absent from a measurement keep these values.
     */
    public RMWindmeterMeasurementRecord() {                // Constructor
        wd = -1;
        ws = MISSING_FLOAT_VALUE;
        wg = MISSING_FLOAT_VALUE;
        wsa = false;
        wsaactive = false;
        wsas = MISSING_FLOAT_VALUE;
        wga = false;
        wgaactive = false;
        wgas = MISSING_FLOAT_VALUE;
        wds = 0;
    }

    /**
     * With initializeall false this matches the no-argument constructor. With true it keeps the
     * Java defaults, so wd, wds and the floats are 0 and the flags false, which cannot be told
     * apart from a real zero reading.
     */
    public RMWindmeterMeasurementRecord(boolean initializeall) {                // Constructor
        if(!initializeall) {
            wd = -1;
            ws = MISSING_FLOAT_VALUE;
            wg = MISSING_FLOAT_VALUE;
            wsa = false;
            wsaactive = false;
            wsas = MISSING_FLOAT_VALUE;
            wga = false;
            wgaactive = false;
            wgas = MISSING_FLOAT_VALUE;
            wds = 0;
        }
    }

    /**
     * Copies Id and all eleven data fields, then returns this. ts is an immutable Integer, so
     * sharing the reference still leaves the two records independent.
     */
    public RMWindmeterMeasurementRecord copyData(RMWindmeterMeasurementRecord source) {

        Id = source.Id;

        ts = source.ts;
        wd = source.wd;
        ws = source.ws;
        wg = source.wg;
        wsa = source.wsa;
        wsaactive = source.wsaactive;
        wsas = source.wsas;
        wga = source.wga;
        wgaactive = source.wgaactive;
        wgas = source.wgas;
        wds = source.wds;

        return this;
    }

    /**
     * Reads only wsa and wga, not the …active flags.
     */
    public boolean hasAlert() {
        return (wsa|wga);
    }

    /**
     * Counts wsa and wga, giving 0 to 2.
     */
    public int getNrOfMeasurementsHasAlerts() {
        int nr = 0;

        if(wsa == true) {nr++;}
        if(wga == true) {nr++;}

        return nr;
    }

    /**
     * alertID 1 maps to wsa and 2 maps to wga; any other id returns false.
     */
    public boolean isAlarmActiveInMeasurement(int alertID) {
        boolean bIsActive = false;

        if (alertID == 1) {bIsActive = wsa;}
        if (alertID == 2) {bIsActive = wga;}

        return bIsActive;
    }

    /**
     * Only sensor type SENSOR_ID_0B_TYPE_D_V_V yields values: position 0 gives wd as a float, 1
     * gives ws and 2 gives wg. Other types or positions return MISSING_FLOAT_VALUE. An unset wd is
     * -1, so position 0 then returns -1.0 rather than the marker.
     */
    public float getValueForPosition(int positionID, RMGlobalData.ENUM_SENSOR_TYPE sensortype) {
        float value = RMWindmeterMeasurementRecord.MISSING_FLOAT_VALUE;

        if(sensortype == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V) {
            switch (positionID) {
                case 0:
                    value = (float)wd;
                    break;
                case 1:
                    value = ws;
                    break;
                case 2:
                    value = wg;
                    break;
                default:
                    break;
            }
        }

        return value;
    }


    /**
     * Maps an index from 0 to 15, in the listed order, onto one of sixteen resource strings from
     * WIND_N to WIND_NNW. Any other index, including the default wd of -1, gives the fixed text
     * ---.
     */
    public String getDirectionString(int directionID) {
        String direction;

        switch(directionID) {
            case 0:
                direction = NSLocalizedString(R.string.WIND_N);
                break;
            case 1:
                direction = NSLocalizedString(R.string.WIND_NNE);
                break;
            case 2:
                direction = NSLocalizedString(R.string.WIND_NE);
                break;
            case 3:
                direction = NSLocalizedString(R.string.WIND_ENE);
                break;
            case 4:
                direction = NSLocalizedString(R.string.WIND_E);
                break;
            case 5:
                direction = NSLocalizedString(R.string.WIND_ESE);
                break;
            case 6:
                direction = NSLocalizedString(R.string.WIND_SE);
                break;
            case 7:
                direction = NSLocalizedString(R.string.WIND_SSE);
                break;
            case 8:
                direction = NSLocalizedString(R.string.WIND_S);
                break;
            case 9:
                direction = NSLocalizedString(R.string.WIND_SSW);
                break;
            case 10:
                direction = NSLocalizedString(R.string.WIND_SW);
                break;
            case 11:
                direction = NSLocalizedString(R.string.WIND_WSW);
                break;
            case 12:
                direction = NSLocalizedString(R.string.WIND_W);
                break;
            case 13:
                direction = NSLocalizedString(R.string.WIND_WNW);
                break;
            case 14:
                direction = NSLocalizedString(R.string.WIND_NW);
                break;
            case 15:
                direction = NSLocalizedString(R.string.WIND_NNW);
                break;
            default:
                direction = "---";
                break;
        }

        return direction;
    }

    /**
     * Bit k of the mask adds the label that getDirectionString returns for index k, in ascending
     * bit order, each label followed by a space. For example, 0x0011 yields the WIND_N label, a
     * space, the WIND_E label and a trailing space. A mask of 0 gives an empty string, and bits
     * above 0x8000 are ignored.
     */
    public String getDirectionStringFormBitmask(int directionBitmask) {
        String direction = "";

        if((directionBitmask&0x0001) == 0x0001) {direction = direction + String.format("%s ", NSLocalizedString(R.string.WIND_N));}
        if((directionBitmask&0x0002) == 0x0002) {direction = direction + String.format("%s ",NSLocalizedString(R.string.WIND_NNE));}
        if((directionBitmask&0x0004) == 0x0004) {direction = direction + String.format("%s ",NSLocalizedString(R.string.WIND_NE));}
        if((directionBitmask&0x0008) == 0x0008) {direction = direction + String.format("%s ",NSLocalizedString(R.string.WIND_ENE));}
        if((directionBitmask&0x0010) == 0x0010) {direction = direction + String.format("%s ",NSLocalizedString(R.string.WIND_E));}
        if((directionBitmask&0x0020) == 0x0020) {direction = direction + String.format("%s ",NSLocalizedString(R.string.WIND_ESE));}
        if((directionBitmask&0x0040) == 0x0040) {direction = direction + String.format("%s ",NSLocalizedString(R.string.WIND_SE));}
        if((directionBitmask&0x0080) == 0x0080) {direction = direction + String.format("%s ",NSLocalizedString(R.string.WIND_SSE));}
        if((directionBitmask&0x0100) == 0x0100) {direction = direction + String.format("%s ",NSLocalizedString(R.string.WIND_S));}
        if((directionBitmask&0x0200) == 0x0200) {direction = direction + String.format("%s ",NSLocalizedString(R.string.WIND_SSW));}
        if((directionBitmask&0x0400) == 0x0400) {direction = direction + String.format("%s ",NSLocalizedString(R.string.WIND_SW));}
        if((directionBitmask&0x0800) == 0x0800) {direction = direction + String.format("%s ",NSLocalizedString(R.string.WIND_WSW));}
        if((directionBitmask&0x1000) == 0x1000) {direction = direction + String.format("%s ",NSLocalizedString(R.string.WIND_W));}
        if((directionBitmask&0x2000) == 0x2000) {direction = direction + String.format("%s ",NSLocalizedString(R.string.WIND_WNW));}
        if((directionBitmask&0x4000) == 0x4000) {direction = direction + String.format("%s ",NSLocalizedString(R.string.WIND_NW));}
        if((directionBitmask&0x8000) == 0x8000) {direction = direction + String.format("%s ",NSLocalizedString(R.string.WIND_NNW));}


        return direction;
    }

    private String NSLocalizedString(int id) {
        return (RMMainRegister.mContext.getResources().getString(id));
    }


    /**
     * Treats the last element of measurementHistoryList as its newest, so that list must already
     * be in rising ts order. A record from newMeasurementsList is appended only if its ts is
     * strictly greater than that newest ts, which drops exact duplicates and older data. The
     * history list passed in is itself modified and returned; no copy is made.
     */
    public ArrayList<RMWindmeterMeasurementRecord> mergeMeasurementData(ArrayList<RMWindmeterMeasurementRecord> measurementHistoryList, ArrayList<RMWindmeterMeasurementRecord> newMeasurementsList) {
        long nr = 0;
        long lastval = 0;
        RMWindmeterMeasurementRecord curRecord;
        RMWindmeterMeasurementRecord nextRecord;

        // The cast requires the application context to be an RMGlobalData; here it is used only to
        // format the date in the log.
        RMGlobalData gd = ((RMGlobalData) (RMMainRegister.mContext).getApplicationContext());

        // An empty history leaves lastval at 0, so every new record with ts above 0 is taken.
        if(measurementHistoryList.size() > 0) {
            lastval = measurementHistoryList.get(measurementHistoryList.size()-1).ts;
            RMDbgLog.i("RMINFO", "RMWindmeterMeasurementRecord: newest history date " + gd.RMgetTimeDateStringFromGlobalSettings(lastval));
        }

        for(long i = 0; i < newMeasurementsList.size(); i++) {
            curRecord = newMeasurementsList.get((int)i);

            // lastval is never updated inside the loop, so each new record is compared with the
            // original newest history ts. As a result, records in the batch that share a ts are
            // all appended. Example: if the history ends at 100, a batch with ts 90, 110, 110 adds
            // both 110s.
            if(curRecord.ts > lastval) {
                // The comparison with the previous batch entry only writes two log lines; the
                // record is appended whatever the result.
                if(i >0) {
                    nextRecord = newMeasurementsList.get((int)(i-1));
                    if(curRecord.ts < nextRecord.ts) {
                        RMDbgLog.i("RMINFO", String.format("Time Alarm no. %4d = %6d, at %10d", i, (int) curRecord.ws, curRecord.ts));
                        RMDbgLog.i("RMINFO", String.format("Time Alarm no. %4d = %6d, at %10d", i-1, (int)nextRecord.ws, nextRecord.ts));
                    }
                }

                measurementHistoryList.add(curRecord);
                nr++;
            }
        }

        RMDbgLog.i("RMINFO", "RMWindmeterMeasurementRecord: mergeMeasurementData " + nr + " total " + measurementHistoryList.size());
        return(measurementHistoryList);
    }

    /**
     * Orders by ts ascending, the same result as Comparators.RISING; equal ts gives 0.
     */
    @Override
    public int compareTo(RMWindmeterMeasurementRecord another) {
        return Objects.equals(ts, another.ts) ? 0 : ts < another.ts ? -1 : 1;
    }

    public static class Comparators {
        /**
         * Example: ts 5 against ts 9 gives -1 here and 1 in FALLING.
         */
        public static Comparator<RMWindmeterMeasurementRecord> RISING = new Comparator<RMWindmeterMeasurementRecord>() {
                @Override
                public int compare(RMWindmeterMeasurementRecord one, RMWindmeterMeasurementRecord another) {
                    return Objects.equals(one.ts, another.ts) ? 0 : one.ts < another.ts ? -1 : 1;
                }
            };

        /**
         * The reverse of RISING, putting the newest ts first.
         */
        public static Comparator<RMWindmeterMeasurementRecord> FALLING = new Comparator<RMWindmeterMeasurementRecord>() {
            @Override
            public int compare(RMWindmeterMeasurementRecord one, RMWindmeterMeasurementRecord another) {
                return Objects.equals(one.ts, another.ts) ? 0 : one.ts > another.ts ? -1 : 1;
            }
        };
    }
}
