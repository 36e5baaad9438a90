/*
 * Holds one rain sensor reading and turns a series of readings into per-record rain amounts. Each
 * record carries an absolute tick counter in rfa. mergeMeasurementData appends records newer than
 * the last history entry and rewrites their rf as the tick delta, with rules for counter drops.
 * handleLoadedDataMeasurements and getRainValueLast24Hours copy and sort incoming data before
 * merging, because the merge writes into the records it is given. The last-day method then sums
 * positive deltas into millimetres, while getMinimumTickTimeForRange finds the shortest time per
 * tick and stores where it happened in atTime.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Records order by ts through compareTo, and getMinimumTickTimeForRange writes atTime on the
 * instance it is called on, so that instance carries state between calls.
 */
public class RMRainSensorMeasurementRecord implements Serializable, Comparable<RMRainSensorMeasurementRecord> {

	private static final long serialVersionUID = 10030L;

	public int Id = -1;
	public String idx = "";
	/**
	 * Seconds since the epoch, since getRainValueLast24Hours compares it with
	 * currentTimeMillis()/1000.
	 */
	public long ts = 0;

	/**
	 * The builder first stores the raw counter here, and only after mergeMeasurementData does it
	 * hold the delta.
	 */
	public int rf; // Rain ticks since the previous record
	public int rfa; // Absolute rain tick counter

	/**
	 * rhi, rlo and rb are the three flags that hasAlert and getNrOfMeasurementsHasAlerts test.
	 */
	public boolean rhi;
	public float rhis;
	public float rhist;
	public boolean rlo;
	public float rlos;
	public float rlost;
	public boolean rb;


	public static float MISSING_FLOAT_VALUE = -300.0f;

    /**
     * Set only by getMinimumTickTimeForRange and not copied by copyData, so a copy starts at zero.
     */
    public long atTime;


	/**
	 * Counters start at -1, so a record whose counter is never parsed keeps rf and rfa at -1.
	 */
	public RMRainSensorMeasurementRecord() {
        this.rf = -1;
        this.rfa = -1;

        this.rhi = false;
        this.rhis = (float) 0.0;
        this.rhist = (float) 0.0;
        this.rlo = false;
        this.rlos = (float) 0.0;
        this.rlost = (float) 0.0;
        this.rb = false;
        this.atTime = 0;
	}

    /**
     * With noData true the fields keep Java defaults, so rf and rfa are 0 rather than -1 and flags
     * are false.
     */
    public RMRainSensorMeasurementRecord(boolean noData) {
        if (!noData) {
            this.rf = -1;
            this.rfa = -1;

            this.rhi = false;
            this.rhis = (float) 0.0;
            this.rhist = (float) 0.0;
            this.rlo = false;
            this.rlos = (float) 0.0;
            this.rlost = (float) 0.0;
            this.rb = false;
        } // If noData == true, we do not initialize the values.
        this.atTime = 0;
    }

    /**
     * Copies every field except atTime and returns this, so new
     * RMRainSensorMeasurementRecord().copyData(rec) gives a separate record whose rf can be
     * rewritten without touching rec.
     */
    public RMRainSensorMeasurementRecord copyData(RMRainSensorMeasurementRecord src) {
        this.Id = src.Id;
        this.idx = src.idx;
        this.ts = src.ts;
        this.rf = src.rf;
        this.rfa = src.rfa;
        this.rhi = src.rhi;
        this.rhis = src.rhis;
        this.rhist = src.rhist;
        this.rlo = src.rlo;
        this.rlos = src.rlos;
        this.rlost = src.rlost;
        this.rb = src.rb;

        return this;
    }


	/**
	 * True when any of the three alert flags is set.
	 */
	public boolean hasAlert() {
		if (this.rhi || this.rlo || this.rb) { return true; }
		return false;
	}


	/**
	 * Counts the set alert flags, giving 0 to 3.
	 */
	public int getNrOfMeasurementsHasAlerts() {
		int retVal=0;
		if (this.rhi) { retVal++; }
		if (this.rlo) { retVal++; }
		if (this.rb) { retVal++; }
		return retVal;
	}

    /**
     * Expects historyList sorted ascending by ts and mixedDataList in time order; appends to
     * historyList in place and returns that same list. Only records strictly newer than the last
     * history record are appended, each with rf overwritten by its tick delta. newestExists only
     * matters for the first record when the history is empty.
     */
    public ArrayList<RMRainSensorMeasurementRecord> mergeMeasurementData(ArrayList<RMRainSensorMeasurementRecord> historyList, ArrayList<RMRainSensorMeasurementRecord> mixedDataList, boolean newestExists) {
        long cnt = 0;
        long delta;
        long newestDate;

        RMRainSensorMeasurementRecord newestRecord = new RMRainSensorMeasurementRecord();

        // Used only to format the log date, but it dereferences RMMainRegister.mContext, which
        // must be non-null.
        RMGlobalData globalData = (RMGlobalData) RMMainRegister.mContext.getApplicationContext();

        // An empty history gives newestDate 0, so every record with a positive ts is taken.
        if (historyList.size() > 0) {
            newestRecord = historyList.get(historyList.size()-1);  // Here the history is already sorted.
            newestDate = newestRecord.ts;
            RMDbgLog.i("RMINFO","RainSensorStart: newest history date " + globalData.RMgetTimeDateStringFromGlobalSettings(newestDate));
        } else {
            newestDate = 0;
        }

        RMRainSensorMeasurementRecord oldRecord = null;  // Last record that is not newer than the history.


        for (int i = 0; i < mixedDataList.size(); i++) {
            RMRainSensorMeasurementRecord rec = mixedDataList.get(i);
            // Equal timestamps count as old, so a record matching the newest history entry is not
            // appended twice.
            if (rec.ts > newestDate) {
                // The delta uses the previous list entry even when that entry was older than
                // history and not appended: history newest ts 100, list [ts 90 rfa 38, ts 110 rfa
                // 45] gives rf 7 for ts 110.
                if (i > 0) {  // Get the delta to the previous record.
                    RMRainSensorMeasurementRecord prevRecord = mixedDataList.get(i - 1);
                    delta = rec.rfa - prevRecord.rfa;
                    // Out-of-order timestamps are only logged; the delta is still taken from the
                    // counters.
                    if (rec.ts < prevRecord.ts) {
                        RMDbgLog.i("RMINFO", String.format(Locale.ENGLISH,"Time  Alarm1 no. %4d = %6d, at %10d", i-1, prevRecord.rfa, prevRecord.ts));
                        RMDbgLog.i("RMINFO", String.format(Locale.ENGLISH,"Time  Alarm1 no. %4d = %6d, at %10d", i,   rec.rfa, rec.ts));
                        RMDbgLog.i("RMINFO", "-");
                    }

                    if (delta < 0) {
                        // A negative delta means the counter went back:
                        // a zero counter is skipped, a large drop takes the new counter value,
                        // a small drop is dropped as an outlier.

                        RMDbgLog.i("RMINFO", String.format(Locale.ENGLISH,"Value Alarm1 no. %4d = %6d, at %10d", i-1, prevRecord.rfa, prevRecord.ts));
                        RMDbgLog.i("RMINFO", String.format(Locale.ENGLISH,"Value Alarm1 no. %4d = %6d, at %10d %d", i,   rec.rfa, rec.ts, delta));

                        // Worked cases: prev 50, rec 0 gives 0; prev 120, rec 5 gives -115, below
                        // -8, so rf becomes 5; prev 50, rec 45 gives -5, so rf becomes 0.
                        if (rec.rfa == 0) {
                            RMDbgLog.i("RMINFO", "-- first value after power on.");
                            delta = 0;
                        } else {
                            if (delta < -8) {
                                delta = rec.rfa;
                                RMDbgLog.i("RMINFO", "-- used, value after power on?");
                            } else {
                                RMDbgLog.i("RMINFO", "-- removed");
                                delta = 0;
                            }
                        }
                    }
                } else {
                    // The first list record is compared with the last history record, using the
                    // same drop rules as above.
                    if (historyList.size() > 0) {
                        delta = rec.rfa - newestRecord.rfa;
                        if (delta < 0) {
                            RMDbgLog.i("RMINFO", String.format(Locale.ENGLISH, "Value Alarm2 no. %4d = %6d, at %10d", i - 1, newestRecord.rfa, newestRecord.ts));
                            RMDbgLog.i("RMINFO", String.format(Locale.ENGLISH, "Value Alarm2 no. %4d = %6d, at %10d %d", i, rec.rfa, rec.ts, delta));

                            if (rec.rfa == 0) {
                                RMDbgLog.i("RMINFO", "-- first value after power on.");
                                delta = 0;
                            } else {
                                if (delta < -8) {
                                    delta = rec.rfa;
                                    RMDbgLog.i("RMINFO", "-- used, value after power on?");
                                } else {
                                    RMDbgLog.i("RMINFO", "-- removed");
                                    delta = 0;
                                }
                            }
                        }
                    } else {
                        // With no history and newestExists true, the whole counter counts as rain,
                        // so rfa 37 gives rf 37; otherwise the first record ends with a delta of
                        // 1.
                        if (newestExists) {
                            // No old data, use the absolute rain sensor value:
                            delta = rec.rfa;
                        } else if (oldRecord != null) {
                            delta = rec.rfa - oldRecord.rfa;
                            RMDbgLog.i("RMINFO", String.format("Out of range %4d = %6d, at %10d", i, oldRecord.rfa, oldRecord.ts));
                        } else {
                            RMDbgLog.i("RMINFO", String.format("No old measurement no. %4d = %6d, at %10d", i, rec.rfa, rec.ts));
                            delta = 1;
                        }
                    }
                }

                // rec is the caller's object, so its rf is changed in place; callers in this class
                // pass copies for that reason.
                rec.rf = (int) delta;
                historyList.add(rec);
                cnt++;
            } else {
                oldRecord  = rec;  // Keep the record older than the newest history date,
                                   // it is used as reference for the first new record.
            }

        }

        RMDbgLog.i("RMINFO", "RainSensorStart: mergeMeasurementData " + cnt);

        return historyList;
    }


	/**
	 * Takes records inside [dateBegin, dateEnd] with rf > 0, pairs neighbours in list order, and
	 * returns the shortest seconds per tick divided by 3600. One qualifying record returns 1.0; no
	 * qualifying pair returns 1000000/3600, about 277.78. atTime is left unchanged when nothing
	 * qualifies.
	 */
	public float getMinimumTickTimeForRange(ArrayList<RMRainSensorMeasurementRecord> rainSensorMeasurementList, long dateBegin, long dateEnd) {
        ArrayList<RMRainSensorMeasurementRecord> oldCopiedMixedData = new ArrayList<RMRainSensorMeasurementRecord>();
        int sortIdx = 0;
        for (RMRainSensorMeasurementRecord rec : rainSensorMeasurementList) {
            if ((rec.ts >= dateBegin) && (rec.ts <= dateEnd)) {
                if (rec.rf > 0) { // Drops != Zero.
                    oldCopiedMixedData.add(rec);
                    sortIdx++;
                }
            }
        }


		float retTickTime;
        // A single rainy record has no pair, so a tick time of one hour is assumed at that
        // record's ts.
        if (sortIdx == 1) {
            atTime = oldCopiedMixedData.get(0).ts;
            retTickTime = 3600.0f;
        } else {
            // Sentinel that any real pair, capped at 3600 s, will undercut.
            retTickTime = 1000000;
            float tempDifferenceInTime;
            boolean haves = false;
            RMRainSensorMeasurementRecord rec1;
            RMRainSensorMeasurementRecord rec2;
            long difference;
            long divisor;
            for (int i = 0; i < oldCopiedMixedData.size()-1; i++) {
                rec1 = oldCopiedMixedData.get(i);
                rec2 = oldCopiedMixedData.get(i+1);
                if ((rec1.ts >= dateBegin) && (rec1.ts <= dateEnd) && (rec2.ts >= dateBegin) && (rec2.ts <= dateEnd)) {
                    difference = rec2.ts - rec1.ts;
                    divisor = rec2.rf;

                    if ((rec1.rf > 0) && (rec2.rf > 0)) {
                        // Gaps are capped at one hour and pairs under 3 s apart are ignored; ts
                        // 1000 and 1600 give 600 s, returned as about 0.1667.
                        if (difference > 3600) difference = 3600;  // Limited to one hour.
                        if (difference >= 3) {
                            if (rec2.rf > 1) {
                                divisor = 1;
                            }
                            // divisor is 1 in either branch, so the tick time equals the capped
                            // gap.
                            tempDifferenceInTime = (float) (difference / divisor);  // This is the time, for a tick value.
                            // The first valid pair sets the baseline and only a strictly smaller
                            // time replaces it, so ties keep the earliest pair.
                            if (!haves) {
                                haves = true;
                                atTime = rec1.ts;
                                retTickTime = tempDifferenceInTime;
                            } else {
                                if (tempDifferenceInTime < retTickTime)	{
                                    atTime = rec1.ts;
                                    retTickTime = tempDifferenceInTime;
                                }
                            }
                        }
                    }
                }
                // Stopping here relies on the list being in time order.
                if (rec2.ts > dateEnd) break;

            }
        }

        RMGlobalData globalData = (RMGlobalData) RMMainRegister.mContext.getApplicationContext();
        RMDbgLog.i("RMINFO",String.format("max rain at %s",
				globalData.RMgetTimeWithSecondDateStringFromGlobalSettings(atTime)));

		return retTickTime / 3600.0f;  // Need to normalize to hour!
	}


	/**
	 * Copies and sorts measurementList so the merge can rewrite rf without touching the caller's
	 * records. It merges them after the history records of the last 24 hours and sums positive rf
	 * inside that window times RAIN_SENSOR_CLICK_IN_MM. An empty measurementList returns 0.
	 */
	public float getRainValueLast24Hours(ArrayList<RMRainSensorMeasurementRecord> measurementList,
										 ArrayList<RMRainSensorMeasurementRecord> historyList) {

        long timeDebugTime = System.currentTimeMillis();
		RMDbgLog.i("RMINFO","RMRainSensorMeasurementRecord: getRainValueLast24Hours ");

        float rain = 0.0f;
		long tsNow;
		long tsLast24Hours;
		RMGlobalData globalData = (RMGlobalData) RMMainRegister.mContext.getApplicationContext();

		ArrayList<RMRainSensorMeasurementRecord> data = new ArrayList<RMRainSensorMeasurementRecord>();
        ArrayList<RMRainSensorMeasurementRecord> oldCopiedHistoryList;
		ArrayList<RMRainSensorMeasurementRecord> getMeasurement;
		if (measurementList.size() > 0) {

			tsNow = System.currentTimeMillis()/1000;
			// For tsNow 1,000,000 the window starts at 913,600.
			tsLast24Hours = tsNow-(24*60*60);


            oldCopiedHistoryList = new ArrayList<RMRainSensorMeasurementRecord>();
            for (RMRainSensorMeasurementRecord rec : measurementList) {
                RMRainSensorMeasurementRecord newRec = new RMRainSensorMeasurementRecord();
                newRec.copyData(rec);
                // Zero deltas are only logged; the record is still kept.
                if (rec.rf == 0) {
                    RMDbgLog.i("RMINFO", String.format("RainSenesorMeasurementRecord handleLoadedDataMeasurements 1: %s, .rf %d",
                            globalData.RMgetTimeWithSecondDateStringFromGlobalSettings(rec.ts), rec.rf));
                }
                oldCopiedHistoryList.add(newRec);
            }
            Collections.sort(oldCopiedHistoryList);

            RMRainSensorMeasurementRecord rainSensorMeasurementRecord;

            // With history newestExists is true, so if no history falls in the window the first
            // new record counts its whole absolute counter.
            if (historyList.size() > 0) {
                getMeasurement = new ArrayList<RMRainSensorMeasurementRecord>();
                for (RMRainSensorMeasurementRecord rec : historyList) {
                    if ((rec.ts >= tsLast24Hours) && (rec.ts <= tsNow)) {
                        getMeasurement.add(rec);
                    }
                }
                rainSensorMeasurementRecord = new RMRainSensorMeasurementRecord();

                // getMeasurement is a new list, so the merge appends there and historyList itself
                // is not extended.
                getMeasurement = rainSensorMeasurementRecord.mergeMeasurementData(getMeasurement, oldCopiedHistoryList, true);
            } else {
                // No history: merge into an empty list.
                getMeasurement = new ArrayList<RMRainSensorMeasurementRecord>();
                ArrayList<RMRainSensorMeasurementRecord> emptyRainSensorList = new ArrayList<RMRainSensorMeasurementRecord>();
                rainSensorMeasurementRecord = new RMRainSensorMeasurementRecord();
                // Without history the first record counts as one tick.
                getMeasurement = rainSensorMeasurementRecord.mergeMeasurementData(getMeasurement, oldCopiedHistoryList, false);
            }


			// Second filter is needed because the merge also appends records older than 24 hours
			// when the history window is empty.
			for (RMRainSensorMeasurementRecord rec : getMeasurement)
                if ((rec.ts >= tsLast24Hours) && (rec.ts <= tsNow)) {
                    RMRainSensorMeasurementRecord newRec = new RMRainSensorMeasurementRecord();
                    newRec.copyData(rec);
                    if (rec.rf == 0) {
                        RMDbgLog.i("RMINFO", String.format("RainSenesorMeasurementRecord handleLoadedDataMeasurements 2: %s, .rf %d",
                    globalData.RMgetTimeWithSecondDateStringFromGlobalSettings(rec.ts), rec.rf));

                    }
                    data.add(newRec);
                }
		}
		float sum = 0;
		for (int i = 0; i < data.size(); i++) {
			RMRainSensorMeasurementRecord r = data.get(i);
			// Data is already merged (.rf = delta is written), only positive deltas are summed.
			if (r.rf > 0) {
				sum += r.rf;
			}
		}
		// For example 12 ticks give 12 times the click size in millimetres.
		rain = sum * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM;
        RMDbgLog.i("RMINFO","RMRainSensorMeasurementRecord:  08  time for getRainValueLast24Hours " + (System.currentTimeMillis() - timeDebugTime) + " ms");
        return rain;
	}


	/**
	 * Elements of the raw mixedData must be RMRainSensorMeasurementRecord or the loop throws
	 * ClassCastException. Copies and sorts them ascending, then merges into historyData, which
	 * must already be sorted. Empty mixedData returns historyData unchanged.
	 */
	public ArrayList<RMRainSensorMeasurementRecord> handleLoadedDataMeasurements(ArrayList mixedData, ArrayList<RMRainSensorMeasurementRecord> historyData) {

        // Shallow copy: the records are shared, which is why each one is copied again below.
        ArrayList<RMRainSensorMeasurementRecord> oldCopiedMixedData = new ArrayList<RMRainSensorMeasurementRecord>(mixedData);

		ArrayList<RMRainSensorMeasurementRecord> oldCopiedHistoryList;
		if (oldCopiedMixedData.size() > 0) {
			oldCopiedHistoryList = new ArrayList<RMRainSensorMeasurementRecord>();

			for (RMRainSensorMeasurementRecord rec : oldCopiedMixedData) {
				RMRainSensorMeasurementRecord newRec = new RMRainSensorMeasurementRecord();
				newRec.copyData(rec);
				oldCopiedHistoryList.add(newRec);
			}

			// The merge pairs neighbours by position, so sorting first keeps deltas between
			// consecutive times.
			Collections.sort(oldCopiedHistoryList, RMRainSensorMeasurementRecord.Comparators.RISING);

			historyData = mergeMeasurementData(historyData, oldCopiedHistoryList, true);
		}

		return historyData;
	}


    @Override
    public int compareTo(RMRainSensorMeasurementRecord otherRowItem) {
        if (this.ts == otherRowItem.ts) {
            return 0;
        } else if (this.ts < otherRowItem.ts) {
            return -1;
        } else {
            return 1;
        }

    }


    /**
     * Compare with == and < instead of subtracting, so large ts values cannot overflow the int
     * result.
     */
    public static class Comparators {
        public static Comparator<RMRainSensorMeasurementRecord> RISING = new Comparator<RMRainSensorMeasurementRecord>() {
            @Override
            public int compare(RMRainSensorMeasurementRecord a, RMRainSensorMeasurementRecord b) {
                if (a.ts == b.ts) {
                    return 0;
                } else if (a.ts < b.ts) {
                    return -1;
                } else {
                    return 1;
                }
            }
        };

        /**
         * Reverse of RISING, newest first.
         */
        public static Comparator<RMRainSensorMeasurementRecord> FALLING = new Comparator<RMRainSensorMeasurementRecord>() {
            @Override
            public int compare(RMRainSensorMeasurementRecord a, RMRainSensorMeasurementRecord b) {
                if (a.ts == b.ts) {
                    return 0;
                } else if (a.ts > b.ts) {
                    return -1;
                } else {
                    return 1;
                }
            }
        };
    }

}
