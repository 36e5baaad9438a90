/*
 * Bundles the measurements of a virtual device (outdoor temperature, rain and wind) under one Id
 * and timestamp. Both constructors create the outdoor, rain and wind sub-records and leave
 * mesRecTempIndoor null. copyData delegates to each sub-record's own copy method. Records order by
 * ts, either through compareTo or through the RISING and FALLING comparators.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;
import java.util.Comparator;

public class RMVirtualDeviceMeasurementRecord implements Serializable, Comparable<RMVirtualDeviceMeasurementRecord> {
    private static final long serialVersionUID = 0XFF00L;

    public RMMeasurementRecord mesRecTempIndoor = null;
    public RMMeasurementRecord mesRecTempOutdoor = null;
    public RMRainSensorMeasurementRecord mesRecRain = null;
    public RMWindmeterMeasurementRecord mesRecWind = null;

    public int Id = -1;
    public long ts = 0;

    public RMVirtualDeviceMeasurementRecord() {
        mesRecTempOutdoor = new RMMeasurementRecord();

        mesRecRain = new RMRainSensorMeasurementRecord();
        mesRecWind = new RMWindmeterMeasurementRecord();
    }

    /**
     * initData is passed unchanged to each sub-record constructor.
     */
    public RMVirtualDeviceMeasurementRecord(boolean initData) {
        mesRecTempOutdoor = new RMMeasurementRecord(initData);

        mesRecRain = new RMRainSensorMeasurementRecord(initData);
        mesRecWind = new RMWindmeterMeasurementRecord(initData);
    }

    /**
     * Copies Id and ts, and copies the three sub-records through their own copy methods. Both this
     * and r need non-null outdoor, rain and wind sub-records, which both constructors provide.
     * mesRecTempIndoor is not copied.
     */
    public RMVirtualDeviceMeasurementRecord copyData(RMVirtualDeviceMeasurementRecord r) {
        this.Id = r.Id;

        this.ts = r.ts;

        this.mesRecTempOutdoor.copyDataWeatherStation(r.mesRecTempOutdoor);

        this.mesRecRain.copyData(r.mesRecRain);
        this.mesRecWind.copyData(r.mesRecWind);
        return this;
    }

    @Override
    public int compareTo(RMVirtualDeviceMeasurementRecord recordToCompare) {
        // ts is a primitive long here, so == compares values directly.
        if (ts == recordToCompare.ts) {
            return 0;
        } else if (ts < recordToCompare.ts) {
            return -1;
        } else {
            return 1;
        }
    }

    public static class Comparators {

        public static Comparator<RMVirtualDeviceMeasurementRecord> RISING = new Comparator<RMVirtualDeviceMeasurementRecord>() {  // Ascending order
            @Override
            public int compare(final RMVirtualDeviceMeasurementRecord recordToCompare, RMVirtualDeviceMeasurementRecord record2) {
                if (recordToCompare.ts == record2.ts) {
                    return 0;
                } else if (recordToCompare.ts < record2.ts) {
                    return -1;
                } else {
                    return 1;
                }
            }
        };

        /**
         * Reverses RISING, so a ts of 200 sorts before a ts of 100 and the newest record comes
         * first.
         */
        public static Comparator<RMVirtualDeviceMeasurementRecord> FALLING = new Comparator<RMVirtualDeviceMeasurementRecord>() {  // Descending order
            @Override
            public int compare(final RMVirtualDeviceMeasurementRecord recordToCompare, RMVirtualDeviceMeasurementRecord record2) {
                if (recordToCompare.ts == record2.ts) {
                    return 0;
                } else if (recordToCompare.ts > record2.ts) {
                    return -1;
                } else {
                    return 1;
                }
            }
        };
    }
}
