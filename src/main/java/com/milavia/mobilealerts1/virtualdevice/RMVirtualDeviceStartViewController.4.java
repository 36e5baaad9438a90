package com.milavia.mobilealerts1.virtualdevice;

import android.app.Activity;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

    public class RMVirtualDeviceStartViewController extends Activity implements View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher {

        public static boolean loadedRainData;

        public RMGlobalData GlobalData;

        public float temperatureValueMinIndoor, temperatureValueMaxIndoor;
        public float temperatureValueMinOutdoor, temperatureValueMaxOutdoor;
        public float humidityValueMinIndoor, humidityValueMaxIndoor;
        public float humidityValueMinOutdoor,  humidityValueMaxOutdoor;

        public Date temperatureResetTimeIndoor, temperatureResetTimeOutdoor;
        public Date humdityResetTimeIndoor, humdityResetTimeOutdoor;

        public ArrayList<RMVirtualDeviceMeasurementRecord>  arrayPseudoMeasurementsRising, arrayPseudoMeasurementsFalling;

        public ArrayList<RMMeasurementRecord>  arrayMesRecTempIndoor, arrayMesRecTempOutdoor;
        public ArrayList<RMMeasurementRecord>  arrayProcessedRangeRecTempIndoor, arrayProcessedRangeRecTempOutdoor;

        public ArrayList<RMRainSensorMeasurementRecord>  arrayProcessedRangeRecRain;
        public ArrayList<RMWindmeterMeasurementRecord>  arrayProcessedRangeRecWind;

        public RMSensorDeviceRecord devRecTempIndoor, devRecTempOutdoor;

        public int markerLoadedRain, markerLoadedTempIndoor, markerLoadedTempOutdoor, markerLoadedWind;

        private float
                MISSING_FLOAT_VALUE = RMMeasurementRecord.MISSING_FLOAT_VALUE;

public RMVirtualDeviceCell eventAdapter = null;

public boolean mergingRuns = false;
private boolean multiDrawVisible = false;

        /**
         * Saves the current time in whole seconds as the temperature reset point for this sensor
         * and mirrors it into the outdoor device record, so min/max tracking restarts from now.
         * The key text must stay exactly as written here, in load and in delete, or stored values
         * will no longer be found.
         */
        public Date storeTemperatureResetTime(String deviceScanID) {
            String key = String.format("Measurements_%s_TemperatueResetTime", deviceScanID);

            Date now = new Date();

            long timestmap = (long) (now.getTime() / 1000);
            // Locale.ENGLISH keeps the digits ASCII so that the Integer.parseInt in the load
            // methods can read the value back.
            String timestampStr = String.format(Locale.ENGLISH, "%d", timestmap);

            GlobalData.defaultsWrite(timestampStr, key);

            devRecTempOutdoor.t1resett = timestmap;
            // The adapter may not exist yet; the new reset time then only shows on its next
            // refresh.
            if (eventAdapter != null)
            {
                eventAdapter.notifyDataSetChanged();
            }
            return (now);
        }

        /**
         * Same as the temperature variant, but under the humidity key and into hresett.
         */
        Date storeHumidityResetTime(String deviceScanID) {
            String key = String.format("Measurements_%s_HumidityResetTime", deviceScanID);

            Date now = new Date();

            long timestmap = (long) (now.getTime() / 1000);
            String timestampStr = String.format(Locale.ENGLISH, "%d", timestmap);

            GlobalData.defaultsWrite(timestampStr, key);
            devRecTempOutdoor.hresett = timestmap;

            if (eventAdapter != null)
            {
                eventAdapter.notifyDataSetChanged();
            }
            return (now);
        }


        /**
         * Returns the stored reset time, or Date(0) when the key is empty or not a number. A
         * result of 0 seconds is read by the min/max methods as "never reset".
         */
        Date loadTemperatureResetTime(String deviceScanID)
        {
            String key = String.format("Measurements_%s_TemperatueResetTime", deviceScanID);

            String timestamp = GlobalData.defaultsRead(key);

            long lTimestamp = 0;
            if (timestamp.length() > 0) {
                try {
                    // The value is parsed as an int, so only timestamps that fit in an int are
                    // read back; anything else falls into the catch and becomes 0.
                    lTimestamp = Integer.parseInt(timestamp);
                } catch (NumberFormatException e) {
                    lTimestamp = 0;
                }
            }
            // The stored value is in seconds and Date expects milliseconds, so 1700000000 becomes
            // 1700000000000.
            Date temperatureResetTime = new Date(lTimestamp * 1000L);

            return (temperatureResetTime);
        }


        /**
         * Mirror of loadTemperatureResetTime for the humidity key, with the same fallback to
         * Date(0).
         */
        Date loadHumidityResetTime(String deviceScanID)
        {
            String key = String.format("Measurements_%s_HumidityResetTime", deviceScanID);

            String timestamp = GlobalData.defaultsRead(key);

            long lTimestamp = 0;
            if (timestamp.length() > 0)
            {
                try
                {
                    lTimestamp = Integer.parseInt(timestamp);
                }
                catch (NumberFormatException e)
                {
                    lTimestamp = 0;
                }
            }

            Date temperatureResetTime = new Date(lTimestamp * 1000L);

            return (temperatureResetTime);
        }


        /**
         * Removing the key makes the next load return Date(0), so min/max again covers all
         * records.
         */
        void deleteTemperatureResetTime(String deviceScanID) {
            String key = String.format("Measurements_%s_TemperatueResetTime", deviceScanID);

            GlobalData.defaultsDelete(key);
        }

    void deleteHumidityResetTime(String deviceScanID) {
        String key = String.format("Measurements_%s_HumidityResetTime", deviceScanID);

        GlobalData.defaultsDelete(key);
    }


    /**
     * Stores the time of the last detail update in seconds, in the same format the reset times
     * use.
     */
    Date storeUpdateTimeInApplicationCache(String deviceScanID) {
            String key = String.format("SensorDetail_%s_UpdateTime", deviceScanID);

            Date now = new Date();

            long timestmap = (long) (now.getTime() / 1000);
            String timestampStr = String.format(Locale.ENGLISH, "%d", timestmap);

            GlobalData.defaultsWrite(timestampStr, key);

            return (now);
        }


        /**
         * Returns Date(0) when nothing readable is stored under the update-time key.
         */
        Date loadUpdateTimeFromApplicationCache(String deviceScanID)
        {
            String key = String.format("SensorDetail_%s_UpdateTime", deviceScanID);

            String timestamp = GlobalData.defaultsRead(key);

            long lTimestamp = 0;
            if (timestamp.length() > 0)
            {
                try
                {
                    lTimestamp = Integer.parseInt(timestamp);
                }
                catch (NumberFormatException e)
                {
                    lTimestamp = 0;
                }
            }

            Date updateTime = new Date(lTimestamp * 1000L);

            return (updateTime);
        }



        /**
         * Computes outdoor min/max temperature and humidity, and their times, over the records at
         * or after each reset time. Records must be sorted by ascending ts, because the skip-ahead
         * search relies on that order.
         */
        void getMinMaxTemperaturAndHumidityOutdoor()
        {
            long temperatureResetTimestamp = 0;
            long humidityResetTimestamp = 0;

            if (devRecTempOutdoor != null) {
                temperatureResetTimeOutdoor = loadTemperatureResetTime(devRecTempOutdoor.scannedAndUserData.sensorID);
                humdityResetTimeOutdoor = loadHumidityResetTime(devRecTempOutdoor.scannedAndUserData.sensorID);
                temperatureResetTimestamp = (temperatureResetTimeOutdoor.getTime() / 1000L);
                humidityResetTimestamp = (humdityResetTimeOutdoor.getTime() / 1000L);
            }

            // Without a stored reset, the first record's ts is used, so every record counts.
            if ((temperatureResetTimestamp == 0) && (arrayMesRecTempOutdoor.size() > 0))
            {
                temperatureResetTimestamp = arrayMesRecTempOutdoor.get(0).ts;
            }

            if ((humidityResetTimestamp == 0) && (arrayMesRecTempOutdoor.size() > 0))
            {
                humidityResetTimestamp = arrayMesRecTempOutdoor.get(0).ts;
            }

            // Starting values lie outside any real reading, so the first valid record replaces
            // both min and max.
            float tempMinOutdoor = 100000;
            float tempMaxOutdoor= -100;

            // An empty list gives MISSING_FLOAT_VALUE for both values rather than the starting
            // values.
            if (arrayMesRecTempOutdoor.size() == 0) {
                tempMinOutdoor = MISSING_FLOAT_VALUE;
                tempMaxOutdoor = MISSING_FLOAT_VALUE;
            }

            float humidityMinOutdoor = 100000;
            float humidityMaxOutdoor = 0;

            if (arrayMesRecTempOutdoor.size() == 0) {
                humidityMinOutdoor = MISSING_FLOAT_VALUE;
                humidityMaxOutdoor = MISSING_FLOAT_VALUE;
            }

            long tempMinTimestamp = 0;
            long tempMaxTimestamp = 0;
            long humidityMinTimestamp = 0;
            long humidityMaxTimestamp = 0;

            boolean foundTemperature = false;
            boolean foundHumidity = false;

            int arrayindex = 0;

            // Jumps ahead 100 records at a time while records are older than the reset, then steps
            // back one jump so the scan starts no later than the first qualifying record. For
            // example, with the first qualifying record at 250, the index visits 0, 100, 200 and
            // 300, stops at 300 and moves back to 200. With 100 records or fewer the limit is 0 or
            // negative, so the scan starts at 0.
            while (true)
            {
                if (arrayindex >= (arrayMesRecTempOutdoor.size() - 100))
                {
                    // no start found while skipping ahead: scan from the beginning
                    arrayindex = 0;
                    break;
                }
                if (arrayMesRecTempOutdoor.get(arrayindex).ts < temperatureResetTimestamp)
                    arrayindex += 100;
                else {
                    arrayindex -= 100;
                    if (arrayindex < 0)
                    {
                        arrayindex = 0;
                    }
                    break;
                }
            }

            while(arrayindex < arrayMesRecTempOutdoor.size())
            {
                RMMeasurementRecord mesRec = arrayMesRecTempOutdoor.get(arrayindex);

                // Records skipped over but still older than the reset are filtered out here.
                if (mesRec.ts >= temperatureResetTimestamp)
                {


                        // Missing readings must never become a min or max, so they are excluded
                        // explicitly.
                        if ((mesRec.t1 > tempMaxOutdoor) && (mesRec.t1 != MISSING_FLOAT_VALUE)) {
                            tempMaxOutdoor = mesRec.t1;
                            tempMaxTimestamp = mesRec.ts;
                        }

                        if ((mesRec.t1 < tempMinOutdoor) && (mesRec.t1 != MISSING_FLOAT_VALUE)) {
                            tempMinOutdoor = mesRec.t1;
                            tempMinTimestamp = mesRec.ts;
                        }

                        foundTemperature = true;
                }
                arrayindex++;
            }


            // Humidity has its own reset time, so the skip-ahead search is done again for it.
            arrayindex = 0;

            while (true)
            {
                if (arrayindex >= (arrayMesRecTempOutdoor.size() - 100))
                {
                    // no start found while skipping ahead: scan from the beginning
                    arrayindex = 0;
                    break;
                }
                if (arrayMesRecTempOutdoor.get(arrayindex).ts < humidityResetTimestamp)
                    arrayindex += 100;
                else {
                    arrayindex -= 100;
                    if (arrayindex < 0)
                    {
                        arrayindex = 0;
                    }
                    break;
                }
            }


            while(arrayindex < arrayMesRecTempOutdoor.size())
            {
                RMMeasurementRecord mesRec = arrayMesRecTempOutdoor.get(arrayindex);
                if (mesRec.ts >= humidityResetTimestamp)
                {
                    if ((mesRec.h > humidityMaxOutdoor) && (mesRec.h != MISSING_FLOAT_VALUE)) {
                        humidityMaxOutdoor = mesRec.h;
                        humidityMaxTimestamp = mesRec.ts;
                    }


                    if ((mesRec.h < humidityMinOutdoor) && (mesRec.h != MISSING_FLOAT_VALUE)) {
                        humidityMinOutdoor = mesRec.h;
                        humidityMinTimestamp = mesRec.ts;
                    }

                    foundHumidity = true;
                }

                arrayindex++;
            }

            // If no record is at or after the reset, both values are marked missing instead of
            // keeping the starting values.
            if (foundTemperature == false)
            {
                tempMinOutdoor = MISSING_FLOAT_VALUE;
                tempMaxOutdoor = MISSING_FLOAT_VALUE;
            }

            if (foundHumidity == false)
            {
                humidityMinOutdoor = MISSING_FLOAT_VALUE;
                humidityMaxOutdoor = MISSING_FLOAT_VALUE;
            }

            temperatureValueMinOutdoor = tempMinOutdoor;
            temperatureValueMaxOutdoor = tempMaxOutdoor;

            humidityValueMinOutdoor = humidityMinOutdoor;
            humidityValueMaxOutdoor = humidityMaxOutdoor;

            // Results also go onto the device record together with the reset time actually used,
            // which is the first record's ts when no reset was stored.
            if (devRecTempOutdoor != null) {
                devRecTempOutdoor.t1max = tempMaxOutdoor;
                devRecTempOutdoor.t1min = tempMinOutdoor;
                devRecTempOutdoor.t1maxt = tempMaxTimestamp;
                devRecTempOutdoor.t1mint = tempMinTimestamp;
                devRecTempOutdoor.t1resett = temperatureResetTimestamp;

                devRecTempOutdoor.hmax = humidityMaxOutdoor;
                devRecTempOutdoor.hmin = humidityMinOutdoor;
                devRecTempOutdoor.hmaxt = humidityMaxTimestamp;
                devRecTempOutdoor.hmint = humidityMinTimestamp;
                devRecTempOutdoor.hresett = humidityResetTimestamp;
            }
        }

    /**
     * Indoor variant of the same min/max computation. It scans the whole list once and checks both
     * reset times for each record, so it does not depend on sort order.
     */
    void getMinMaxTemperaturAndHumidityIndoor()
    {
        long temperatureResetTimestamp = 0;
        long humidityResetTimestamp = 0;

        if (devRecTempIndoor != null) {
            temperatureResetTimeIndoor = loadTemperatureResetTime(devRecTempIndoor.scannedAndUserData.sensorID);
            humdityResetTimeIndoor = loadHumidityResetTime(devRecTempIndoor.scannedAndUserData.sensorID);
            temperatureResetTimestamp = (temperatureResetTimeIndoor.getTime() / 1000);
            humidityResetTimestamp = (humdityResetTimeIndoor.getTime() / 1000);
        }

        if ((temperatureResetTimestamp == 0) && (arrayMesRecTempIndoor.size() > 0))
        {
            temperatureResetTimestamp = arrayMesRecTempIndoor.get(0).ts;
        }

        if ((humidityResetTimestamp == 0) && (arrayMesRecTempIndoor.size() > 0))
        {
            humidityResetTimestamp = arrayMesRecTempIndoor.get(0).ts;
        }

        float tempMinIndoor = 100000;
        float tempMaxIndoor= -100;

        if (arrayMesRecTempIndoor.size() == 0) {
            tempMinIndoor = MISSING_FLOAT_VALUE;
            tempMaxIndoor = MISSING_FLOAT_VALUE;
        }

        float humidityMinIndoor = 100000;
        float humidityMaxIndoor = 0;

        if (arrayMesRecTempIndoor.size() == 0) {
            humidityMinIndoor = MISSING_FLOAT_VALUE;
            humidityMaxIndoor = MISSING_FLOAT_VALUE;
        }

        long tempMinTimestamp = 0;
        long tempMaxTimestamp = 0;
        long humidityMinTimestamp = 0;
        long humidityMaxTimestamp = 0;

        boolean foundTemperature = false;
        boolean foundHumidity = false;

        for (RMMeasurementRecord mesRec : arrayMesRecTempIndoor)
        {
            if (mesRec.ts >= temperatureResetTimestamp)
            {
                if ((mesRec.t1 > tempMaxIndoor) && (mesRec.t1 != MISSING_FLOAT_VALUE)) {
                    tempMaxIndoor = mesRec.t1;
                    tempMaxTimestamp = mesRec.ts;
                }

                if ((mesRec.t1 < tempMinIndoor) && (mesRec.t1 != MISSING_FLOAT_VALUE)) {
                    tempMinIndoor = mesRec.t1;
                    tempMinTimestamp = mesRec.ts;
                }

                foundTemperature = true;
            }

            if (mesRec.ts >= humidityResetTimestamp)
            {
                if ((mesRec.h > humidityMaxIndoor) && (mesRec.h != MISSING_FLOAT_VALUE)) {
                    humidityMaxIndoor = mesRec.h;
                    humidityMaxTimestamp = mesRec.ts;
                }

                if ((mesRec.h < humidityMinIndoor) && (mesRec.h != MISSING_FLOAT_VALUE)) {
                    humidityMinIndoor = mesRec.h;
                    humidityMinTimestamp = mesRec.ts;
                }

                foundHumidity = true;
            }

        }

        if (foundTemperature == false)
        {
            tempMinIndoor = MISSING_FLOAT_VALUE;
            tempMaxIndoor = MISSING_FLOAT_VALUE;
        }

        if (foundHumidity == false)
        {
            humidityMinIndoor = MISSING_FLOAT_VALUE;
            humidityMaxIndoor = MISSING_FLOAT_VALUE;
        }

        temperatureValueMinIndoor = tempMinIndoor;
        temperatureValueMaxIndoor = tempMaxIndoor;

        humidityValueMinIndoor = humidityMinIndoor;
        humidityValueMaxIndoor = humidityMaxIndoor;

        if (devRecTempIndoor != null) {
            devRecTempIndoor.t1max = tempMaxIndoor;
            devRecTempIndoor.t1min = tempMinIndoor;
            devRecTempIndoor.t1maxt = tempMaxTimestamp;
            devRecTempIndoor.t1mint = tempMinTimestamp;
            devRecTempIndoor.t1resett = temperatureResetTimestamp;

            devRecTempIndoor.hmax = humidityMaxIndoor;
            devRecTempIndoor.hmin = humidityMinIndoor;
            devRecTempIndoor.hmaxt = humidityMaxTimestamp;
            devRecTempIndoor.hmint = humidityMinTimestamp;
            devRecTempIndoor.hresett = humidityResetTimestamp;
        }
    }

    /**
     * Builds one pseudo measurement every 7 minutes between dateOlder and dateNewer (seconds) by
     * picking matching outdoor temperature, rain and wind records. Each source list is copied
     * first so that later changes to the fields do not affect this pass. Every source must be
     * sorted by ascending ts, because each search resumes from where the previous time slot
     * stopped.
     */
    void mergePseudoMeasurements(final long dateOlder, final long dateNewer, boolean runOverAll) {
        long startAnalyzing = System.currentTimeMillis();

        long eTime = dateNewer;

        long sTime = dateOlder;

        ArrayList<RMVirtualDeviceMeasurementRecord> arrayTempPseudoMeasurements = new ArrayList<RMVirtualDeviceMeasurementRecord>();

        ArrayList<RMMeasurementRecord> arrayProcessedRangeMesRecTempOutdoor = new ArrayList<RMMeasurementRecord>(arrayProcessedRangeRecTempOutdoor);
        ArrayList<RMRainSensorMeasurementRecord> arrayProcessedRangeRecRainSensor = new ArrayList<RMRainSensorMeasurementRecord>(arrayProcessedRangeRecRain);
        ArrayList<RMWindmeterMeasurementRecord> arrayProcessedRangeRecWindmeter = new ArrayList<RMWindmeterMeasurementRecord>(arrayProcessedRangeRecWind);
        ArrayList<RMMeasurementRecord> arrayProcessedRangeRecTempIndoor = new ArrayList<RMMeasurementRecord>(this.arrayProcessedRangeRecTempIndoor);

        RMDbgLog.i("RMINFO", String.format(Locale.ENGLISH, "VirtualDevice: TempOut: %5d   Rain: %5d   Wind: %5d   TempIn: %5d",
                arrayProcessedRangeMesRecTempOutdoor.size(),
                arrayProcessedRangeRecRainSensor.size(),
                arrayProcessedRangeRecWindmeter.size(),
                arrayProcessedRangeRecTempIndoor.size()));

        // When runOverAll is set, the range is widened to include the oldest and newest record of
        // every source. A ts of 0 is never taken as the start.
        if (runOverAll) {
            if (arrayProcessedRangeMesRecTempOutdoor.size() > 0) {
                long t = arrayProcessedRangeMesRecTempOutdoor.get(0).ts;

                if ((sTime > t) && (t != 0)) {
                    sTime = t;
                }
                t = arrayProcessedRangeMesRecTempOutdoor.get(arrayProcessedRangeMesRecTempOutdoor.size() - 1).ts;
                if (eTime < t) {
                    eTime = t;
                }
            }

            if (arrayProcessedRangeRecRainSensor.size() > 0) {
                long t = arrayProcessedRangeRecRainSensor.get(0).ts;
                if ((sTime > t) && (t != 0))
                    sTime = t;
                t = arrayProcessedRangeRecRainSensor.get(arrayProcessedRangeRecRainSensor.size() - 1).ts;
                if (eTime < t)
                    eTime = t;
                // Records that rain data took part in a merge.
                loadedRainData = true;
            }

            if (arrayProcessedRangeRecWindmeter.size() > 0) {
                long t = arrayProcessedRangeRecWindmeter.get(0).ts;
                if ((sTime > t) && (t != 0))
                    sTime = t;
                t = arrayProcessedRangeRecWindmeter.get(arrayProcessedRangeRecWindmeter.size() - 1).ts;
                if (eTime < t)
                    eTime = t;
            }


            if (arrayProcessedRangeRecTempIndoor.size() > 0) {
                long t = arrayProcessedRangeRecTempIndoor.get(0).ts;
                if ((sTime > t) && (t != 0))
                    sTime = t;
                t = arrayProcessedRangeRecTempIndoor.get(arrayProcessedRangeRecTempIndoor.size() - 1).ts;
                if (eTime < t)
                    eTime = t;
            }

            RMDbgLog.i("RMINFO", "VirtualDevice: Oldest pseudo measurement: " + this.GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(sTime));
        }

        RMDbgLog.i("RMINFO", "VirtualDevice: Newest pseudo measurement: " + this.GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(eTime)  );


        final long NUM_SECONDS_PER_YEAR = 60 * 60 * 24 * 366;

        // The start is clamped to three 366-day years before now and rounded down to a whole
        // minute. For example, now=1000000123 minus 94867200 gives 905132923, which rounds down to
        // 905132880.
        long minimumDate = System.currentTimeMillis() / 1000;

        minimumDate -= (NUM_SECONDS_PER_YEAR * 3);

        long timestampInMinutes = minimumDate / 60;
        timestampInMinutes *= 60;

        if (sTime < timestampInMinutes)
        {
            long sTimeString  = sTime;
            RMDbgLog.i("RMINFO", "VirtualDevice: Warning oldest pseudo measurement older 3 year: "+ this.GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(sTimeString));
            sTime = timestampInMinutes;

            RMDbgLog.i("RMINFO", "VirtualDevice: Limiting oldest pseudo measurement to date:     "+ this.GlobalData.RMgetTimeWithSecondDateStringFromGlobalSettings(sTime));
            RMDbgLog.i("RMINFO", "");
        }


        final long minuteLeftBorder  = 1;      // 1 min left border
        final long minuteRightBorder = 7;	   // 7 min right border

        // For a slot at i=1000: ts=940 (1 minute before), tea=1420 (7 minutes after) and
        // te=940+540=1480. Temperature records are accepted in [ts, te), rain in [i, tea), and
        // wind in [i-20, tea+20).
        final long searchLeftBorder  = minuteLeftBorder * 60;
        final long searchRightBorder = (minuteRightBorder) * 60;
        final long searchRange = (searchLeftBorder + searchRightBorder) + 60;



        long pseudoIndexTempOutdoor = 0;
        long pseudoIndexRain = 0;
        long pseudoIndexWind = 0;

        // one pseudo measurement every 7 minutes
        final long timeStep = minuteRightBorder * 60;

        for (long i = sTime; i <= eTime; i+=timeStep)
        {
            RMVirtualDeviceMeasurementRecord pseudoMeasurementRecord = new RMVirtualDeviceMeasurementRecord(true);

            pseudoMeasurementRecord.ts = i;

            long ts = pseudoMeasurementRecord.ts - searchLeftBorder;
            long tea = pseudoMeasurementRecord.ts + searchRightBorder;
            long te = ts + searchRange;

            boolean dataFound = false;

            // A marker value of 1 skips this source. Any other value means the source is merged.
            if (markerLoadedTempOutdoor != 1)
            {
                long idx;
                for (idx = pseudoIndexTempOutdoor; idx < arrayProcessedRangeMesRecTempOutdoor.size(); idx++)
                {
                    RMMeasurementRecord measurementRec = arrayProcessedRangeMesRecTempOutdoor.get((int) idx);

                    // every record looked at marks this time slot as having data
                    dataFound = true;

                    if ((measurementRec.ts >= ts) && (measurementRec.ts < te)) {

                        // Each later record in the window overwrites the earlier copy. The search
                        // stops at the first record before tea, so that record is the one kept.
                        pseudoMeasurementRecord.mesRecTempOutdoor.copyDataWeatherStation(measurementRec);

                        if (measurementRec.ts < tea) {
                            break;
                        } else {
                            // A record in the window but at or after tea may also belong to the
                            // next slot, so the resume point is kept one record back.
                            pseudoIndexTempOutdoor = idx - 1;

                            if (pseudoIndexTempOutdoor < 0) {
                                pseudoIndexTempOutdoor = 0;
                            }
                        }
                    } else if (measurementRec.ts >= tea) {
                        break;
                    }
                }

                // the next time slot continues where the search stopped
                if (idx < arrayProcessedRangeMesRecTempOutdoor.size()) {
                    pseudoIndexTempOutdoor = idx;
                }
            }

            long u;

            int rainIdx;
            float rainFall = 0;
            RMRainSensorMeasurementRecord rainRec;

            if (markerLoadedRain != 1) {

                // Rain records are consumed: the resume index moves past each summed record, so no
                // rainfall is counted in two slots.
                for (u = pseudoIndexRain; u < arrayProcessedRangeRecRainSensor.size(); u++) {

                    rainIdx = (int) u;
                    rainRec = arrayProcessedRangeRecRainSensor.get(rainIdx);

                    if ((rainRec.ts >= pseudoMeasurementRecord.ts) && (rainRec.ts < tea))
                    {
                        rainFall += rainRec.rf;

                        pseudoMeasurementRecord.mesRecRain.copyData(rainRec);

                        pseudoIndexRain = u + 1;
                        dataFound = true;
                    } else if (rainRec.ts >= tea)
                    {
                        break;
                    }
                }

                if (pseudoMeasurementRecord.mesRecRain != null)
                {
                    if (rainFall >= 0) {
                        // The summed rainfall is truncated to int when stored.
                        pseudoMeasurementRecord.mesRecRain.rf = (int)rainFall;
                    }
                }
            }


            int windIdx;
            RMWindmeterMeasurementRecord windRec;

            if (markerLoadedWind != 1)
            {
                for (u = pseudoIndexWind; u < arrayProcessedRangeRecWindmeter.size(); u++)
                {
                    windIdx = (int) u;

                    windRec = (RMWindmeterMeasurementRecord) arrayProcessedRangeRecWindmeter.get(windIdx);

                    // Wind allows 20 seconds of tolerance on each side of the slot. The resume
                    // index stays on the matched record so that the next slot can reuse it.
                    if ((windRec.ts >= (pseudoMeasurementRecord.ts - 20)) && (windRec.ts < (tea + 20)))
                    {
                        pseudoMeasurementRecord.mesRecWind.copyData(windRec);

                        pseudoIndexWind = u;
                        dataFound = true;

                        if (windRec.ts < tea) {
                            break;
                        }
                    } else if (windRec.ts >= tea)
                    {
                        break;
                    }
                }
            }

            // Slots are added only if some source had data for them.
            if (dataFound == true)
            {
                arrayTempPseudoMeasurements.add(pseudoMeasurementRecord);
            }
        }

        arrayPseudoMeasurementsRising = new ArrayList<RMVirtualDeviceMeasurementRecord>(arrayTempPseudoMeasurements);

        // The falling list holds at most the 51 newest pseudo measurements, newest first. These
        // are the same objects as in the rising list, not copies.
        arrayPseudoMeasurementsFalling = new ArrayList<RMVirtualDeviceMeasurementRecord>();

        long itemCount = arrayPseudoMeasurementsRising.size();

        long itemsToAdd = 51;

        for (long ii = 0; ii < itemsToAdd; ii++)
        {
            long index = itemCount - 1 - ii;

            if (index < 0)
            {
                break;
            }

            RMVirtualDeviceMeasurementRecord pseudoMeasurement = (RMVirtualDeviceMeasurementRecord) arrayPseudoMeasurementsRising.get((int) index);
            arrayPseudoMeasurementsFalling.add(pseudoMeasurement);
        }

        long timeToAnalyze = System.currentTimeMillis() - startAnalyzing;
        RMDbgLog.i("RMINFO", "VirtualDevice: time for merging " + timeToAnalyze + " ms, datasets " + arrayPseudoMeasurementsRising.size());
        RMDbgLog.i("RMINFO", "");
    }

    /**
     * The mergingRuns flag prevents a second merge from starting while one is running. The merge
     * covers the last day, plus the full data range because runOverAll is true.
     */
    void threadMergeMeasurements()
    {
        if (mergingRuns == false)
        {
            mergingRuns = true;

            startAnimators();

            Date now = new Date();
            long runningTimestamp = now.getTime() / 1000;

            // merge starting one day (in seconds) back
            mergePseudoMeasurements(runningTimestamp - 86400L, runningTimestamp, true);

            if (multiDrawVisible) {
                initMultiDraw(false, "threadMergeMeasurements");
            }

            mergingRuns = false;

            // The animators stop only when no source marker equals 1.
            if ((markerLoadedTempOutdoor != 1) && (markerLoadedRain != 1) && (markerLoadedWind != 1) && (markerLoadedTempIndoor != 1)) {

                stopAnimators();
            }
        }
    }

    void startThreadMergeMeasurements()
    {
        new Runnable()
        {
            @Override
            public void run()
            {
                if (!mergingRuns) {
                    threadMergeMeasurements();
                }
            }
        };
    }

}
