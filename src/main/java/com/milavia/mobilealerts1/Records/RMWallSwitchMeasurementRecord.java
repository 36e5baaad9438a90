/*
 * Holds one wall switch reading: a timestamp, the sc flag, and four pairs of kp values, one pair
 * per key. It offers positional access to the kp?t values, localized labels for values 0–3, and
 * ordering by ts through compareTo or the RISING and FALLING comparators. It also has helpers that
 * work on RMMeasurementRecord lists: they merge newly loaded records into an existing ascending
 * list and build the parameter string for a history download. Label lookups and the merge log both
 * reach the application through RMMainRegister.mContext.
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
import java.util.Objects;

public class RMWallSwitchMeasurementRecord implements Serializable, Comparable<RMWallSwitchMeasurementRecord> {
    private static final long serialVersionUID = 1002L;

    public static float MISSING_FLOAT_VALUE = (float) -300.0;

    public int Id = -1;
    /**
     * Boxed timestamp, so the comparisons use Objects.equals before unboxing.
     */
    public Integer ts = 0;

    public boolean sc = false;
    /**
     * All eight key fields start at -1, the same value getValueForPosition returns for an unknown
     * position.
     */
    public Integer kp1t = -1;
    public Integer kp1c = -1;

    public Integer kp2t = -1;
    public Integer kp2c = -1;

    public Integer kp3t = -1;
    public Integer kp3c = -1;

    public Integer kp4t = -1;
    public Integer kp4c = -1;

    /**
     * Starts null, unlike the other Integer fields.
     */
    public Integer tsEndEvent;


    public RMWallSwitchMeasurementRecord() {

    }

    /**
     * Copies Id, ts, sc and the four kp pairs, and returns this for chaining.
     */
    public RMWallSwitchMeasurementRecord copyData(RMWallSwitchMeasurementRecord r) {
        this.Id = r.Id;
        this.ts = r.ts;

        this.sc = r.sc;

        this.kp1t = r.kp1t;
        this.kp1c = r.kp1c;

        this.kp2t = r.kp2t;
        this.kp2c = r.kp2c;

        this.kp3t = r.kp3t;
        this.kp3c = r.kp3c;

        this.kp4t = r.kp4t;
        this.kp4c = r.kp4c;

        return this;
    }

    /**
     * Only when sc is set, this returns the index of the first key whose kp?t is not zero,
     * checking keys 1 to 4 in order. For example, kp1t 0 and kp2t 2 give 1. A default of -1 also
     * counts as non-zero, so an untouched kp1t gives 0. When sc is false, or all four values are
     * 0, the result is -1.
     */
    public int getActiveSwitchIndex() {

        if (sc) {
            if(0 != kp1t){
                return 0;
            }
            if(0 != kp2t){
                return 1;
            }
            if(0 != kp3t){
                return 2;
            }
            if(0 != kp4t){
                return 3;
            }
            // some error occured
        }
        return -1;
    }

    public boolean isAlarmActiveInMeasurementWithTime(int pos, RMGlobalData.ENUM_SENSOR_TYPE sType, long times) {

        return false;
    }

    /**
     * For sensor type SENSOR_ID_15_TYPE_S1_S2_S3_S4, positions 0–3 return kp1t–kp4t. Any other
     * position or type returns -1.
     */
    public Integer getValueForPosition(int pos, RMGlobalData.ENUM_SENSOR_TYPE sType) {
        Integer dataReturn = Integer.valueOf(-1);

        if (sType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_15_TYPE_S1_S2_S3_S4) {
            switch (pos) {
                case 0:
                    dataReturn = kp1t;
                    break;
                case 1:
                    dataReturn = kp2t;
                    break;
                case 2:
                    dataReturn = kp3t;
                    break;
                case 3:
                    dataReturn = kp4t;
                    break;
                default:
                    break;

            }

        }
        return dataReturn;
    }

    public int getNrOfMeasurementsHasAlerts() {
        int iReturn = 0;

        return iReturn;
    }

    public boolean hasAlert() {
        return false;
    }

    public boolean hasAlertForType(RMGlobalData.ENUM_SENSOR_TYPE sType, long tNow) {
        return false;
    }

    /**
     * Maps a value to a localized label: 0 to ID15_NONE, 1 to ID15_SHORT, 2 to ID15_DOUBLE and 3
     * to ID15_LONG. Any other value keeps ID15_UNKNOWN. The switch unboxes value.
     */
    public String getInfoStringForValue(Integer value){
        String strRet = NSLocalizedString(R.string.ID15_UNKNOWN);
        switch(value){
            case 0:
                strRet = NSLocalizedString(R.string.ID15_NONE);
                break;
            case 1:
                strRet = NSLocalizedString(R.string.ID15_SHORT);
                break;
            case 2:
                strRet = NSLocalizedString(R.string.ID15_DOUBLE);
                break;
            case 3:
                strRet = NSLocalizedString(R.string.ID15_LONG);
                break;
        }
        return strRet;
    }

    /**
     * Resolves string resources through RMMainRegister.mContext, which must be set before any
     * label lookup.
     */
    private String NSLocalizedString(int stringID){
        return RMMainRegister.mContext.getResources().getString(stringID);
    }

    @Override
    public int compareTo(RMWallSwitchMeasurementRecord recordToCompare) {
        // Uses Objects.equals because == on a boxed Integer compares identity for values outside
        // the Integer cache.
        if (Objects.equals(ts, recordToCompare.ts)) {
            return 0;
        } else if (ts < recordToCompare.ts) {
            return -1;
        } else {
            return 1;
        }
    }

    public static class Comparators {

        public static Comparator<RMWallSwitchMeasurementRecord> RISING = new Comparator<RMWallSwitchMeasurementRecord>() {  // Ascending order
            @Override
            public int compare(final RMWallSwitchMeasurementRecord recordToCompare, RMWallSwitchMeasurementRecord record2) {
                if (Objects.equals(recordToCompare.ts, record2.ts)) {
                    return 0;
                } else if (recordToCompare.ts < record2.ts) {
                    return -1;
                } else {
                    return 1;
                }
            }
        };

        /**
         * Puts the larger ts first, giving newest-first order.
         */
        public static Comparator<RMWallSwitchMeasurementRecord> FALLING = new Comparator<RMWallSwitchMeasurementRecord>() {  // Descending order
            @Override
            public int compare(final RMWallSwitchMeasurementRecord recordToCompare, RMWallSwitchMeasurementRecord record2) {
                if (Objects.equals(recordToCompare.ts, record2.ts)) {
                    return 0;
                } else if (recordToCompare.ts > record2.ts) {
                    return -1;
                } else {
                    return 1;
                }
            }
        };
    }


    /**
     * Copies each new record into a fresh RMMeasurementRecord via copyData, sorts the copies by
     * rising timestamp, and merges them into dataMeasurements. The returned list is
     * dataMeasurements itself, either extended in place or unchanged when no new records arrive.
     * The dataMeasurementsNew list itself is not altered.
     */
    public ArrayList<RMMeasurementRecord> handleLoadedDataMeasurements(ArrayList<RMMeasurementRecord> dataMeasurementsNew, ArrayList<RMMeasurementRecord> dataMeasurements){

        ArrayList<RMMeasurementRecord> dataMeasurementsLocal = new ArrayList<RMMeasurementRecord>(dataMeasurementsNew);
        ArrayList<RMMeasurementRecord> dataMeasurementsMerged = new ArrayList<RMMeasurementRecord>();

        if (dataMeasurementsLocal.size() > 0){
            for (RMMeasurementRecord dataRec: dataMeasurementsLocal) {
                RMMeasurementRecord mesRec = new RMMeasurementRecord();
                mesRec.copyData(dataRec);
                dataMeasurementsMerged.add(mesRec);
            }

            // The sort matters because mergeMeasurementData appends in the order given, so the
            // result stays ascending only if the new records are ascending.
            Collections.sort(dataMeasurementsMerged, RMMeasurementRecord.Comparators.RISING);

            dataMeasurements = mergeMeasurementData(dataMeasurements, dataMeasurementsMerged);
        }
        return dataMeasurements;
    }


    /**
     * Appends to dataMeasurementsToMerge each record of dataMeasurementsToMergeWith whose ts is
     * strictly greater than the ts of its last element, and returns that same list. It relies on
     * the existing list being ascending, so that its last element is the newest. For example, a
     * last ts of 1000 and new records [900, 1000, 1100, 1200] append 1100 and 1200, with
     * countMerged 2. On an empty list the cut-off is 0.
     */
    public ArrayList<RMMeasurementRecord> mergeMeasurementData(ArrayList<RMMeasurementRecord> dataMeasurementsToMerge, ArrayList<RMMeasurementRecord> dataMeasurementsToMergeWith){

        ArrayList<RMMeasurementRecord> toBeMerged = dataMeasurementsToMergeWith;

        long newestHistoryLoadTime = 0;
        long countMerged = 0;

        if (dataMeasurementsToMerge.size() > 0){
            newestHistoryLoadTime = dataMeasurementsToMerge.get(dataMeasurementsToMerge.size() - 1).ts;

            // The date string is built only for the log line.
            String dateString = ((RMGlobalData) RMMainRegister.mContext.getApplicationContext()).RMgetTimeDateStringFromGlobalSettings(newestHistoryLoadTime);
            RMDbgLog.i("RMINFO", "RMMeasurementRecord: newest history date " + dateString);
        }
        for (long xnewsize = 0; xnewsize < toBeMerged.size(); xnewsize++) {

            RMMeasurementRecord mesRec = toBeMerged.get((int)xnewsize);

            long time_old = newestHistoryLoadTime;
            long time_new = mesRec.ts;

            // A record with the same ts as the current newest is not appended again.
            if (time_new > time_old) {

                if(xnewsize > 0){
                    int time_xold = toBeMerged.get((int)xnewsize - 1).ts;
                }
                dataMeasurementsToMerge.add(mesRec);
                countMerged++;
            }
        }
        RMDbgLog.i("RMINFO", "RMMeasurementRecord: mergeMeasurementData " + countMerged);
        return dataMeasurementsToMerge;
    }


    /**
     * Builds the request parameters: the standard string from RMGlobalData followed by &deviceid
     * and &from. &to is added only when tEnd is non-zero. For example, tStart 100, tEnd 0 and
     * deviceID X give the standard string plus &deviceid=X&from=100.
     */
    public String getPostURlForHistoryDownload(long tStart, long tEnd, String deviceID) {
        String urlString = ((RMGlobalData) RMMainRegister.mContext.getApplicationContext()).buildStandardParameterString();

        urlString += String.format("&deviceid=%s", deviceID);
        urlString += String.format("&from=%d", tStart);

        if (tEnd != 0) {
            urlString += String.format("&to=%d", tEnd);
        }
        return urlString;
    }
}
