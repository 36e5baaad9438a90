/*
 * Holds one humidity monitor's alarm settings as a serializable record: a ts1 pair and an h1 pair
 * of low/high thresholds with on/off flags, plus four averaged groups (h3h, h24h, h7d, h30d) that
 * each add a time, a repeat count and a notsunmo flag. copyData overwrites every field from
 * another record, and getPostDataForSettingsUpload flattens the settings into an ampersand-joined
 * parameter string. The index-based getters all use the same slot order: 0=ts1, 1=h1, 2=h3h,
 * 3=h24h, 4=h7d, 5=h30d. The two average-alert methods work as a pair: one counts the enabled
 * average groups, and the other maps a position among those enabled groups back to a group number.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;

import java.io.Serializable;
import java.util.Locale;

public class RMHumidityMonitorAlarmSettingsRecord implements Serializable {

    /**
     * Java serialization compares this value with the one stored in a serialized stream. Changing
     * it makes previously stored instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID=1202;

    /**
     * Starts at -1 and is carried over by copyData, but it is not written into the upload string.
     */
    public int Id = -1;

    /**
     * Every threshold starts with its flag off, so isAlertActive and getAlertActiveForIndex report
     * false for every slot on a fresh record.
     */
    public float ts1loalarm = -10f;
    public boolean ts1loalarmactive = false;

    public float ts1hialarm = 40f;
    public boolean ts1hialarmactive = false;

    public float h1loalarm = 29f;
    public boolean h1loalarmactive = false;

    public float h1hialarm = 60f;
    public boolean h1hialarmactive = false;

    public float h3hloalarm = 29f;
    public boolean h3hloalarmactive = false;

    public float h3hhialarm = 60f;
    public boolean h3hhialarmactive = false;

    /**
     * The time and repeat values are ints and are uploaded with %d. The h3htimeactive flag is
     * copied by copyData but is not written by getPostDataForSettingsUpload; the same holds for
     * the other groups' timeactive flags.
     */
    public int h3htime = 480;
    public boolean h3hnotsunmo = false;
    public int h3hrepeat = 3;
    public boolean h3htimeactive = false;

    public float h24hloalarm = 29f;
    public boolean h24hloalarmactive = false;

    public float h24hhialarm = 60f;
    public boolean h24hhialarmactive = false;

    public int h24htime = 480;
    public boolean h24hnotsunmo = false;
    public int h24hrepeat = 3;
    public boolean h24htimeactive = false;

    public float h7dloalarm = 29f;
    public boolean h7dloalarmactive = false;

    public float h7dhialarm = 60f;
    public boolean h7dhialarmactive = false;

    public int h7dtime = 480;
    public boolean h7dnotsunmo = false;
    public int h7drepeat = 3;
    public boolean h7dtimeactive = false;

    public float h30dloalarm = 29f;
    public boolean h30dloalarmactive = false;

    public float h30dhialarm = 60f;
    public boolean h30dhialarmactive = false;

    public int h30dtime = 480;
    public boolean h30dnotsunmo = false;
    public int h30drepeat = 3;
    public boolean h30dtimeactive = false;

    /**
     * Package-private, so only classes in this package can create instances with new. Every field
     * keeps the default declared above.
     */
    RMHumidityMonitorAlarmSettingsRecord() {
    }

    /**
     * Overwrites every field of this record, Id included, with the values from alarmSettings, and
     * returns this so the call can be chained. A null argument throws NullPointerException at the
     * first field read, and passing the record itself leaves it unchanged.
     */
    public RMHumidityMonitorAlarmSettingsRecord copyData(RMHumidityMonitorAlarmSettingsRecord alarmSettings) {

        Id = alarmSettings.Id;
        ts1loalarm = alarmSettings.ts1loalarm;
        ts1loalarmactive = alarmSettings.ts1loalarmactive;
        ts1hialarm = alarmSettings.ts1hialarm;
        ts1hialarmactive = alarmSettings.ts1hialarmactive;
        h1loalarm = alarmSettings.h1loalarm;
        h1loalarmactive = alarmSettings.h1loalarmactive;
        h1hialarm = alarmSettings.h1hialarm;
        h1hialarmactive = alarmSettings.h1hialarmactive;
        h3hloalarm = alarmSettings.h3hloalarm;
        h3hloalarmactive = alarmSettings.h3hloalarmactive;
        h3hhialarm = alarmSettings.h3hhialarm;
        h3hhialarmactive = alarmSettings.h3hhialarmactive;
        h3htime = alarmSettings.h3htime;
        h3hnotsunmo = alarmSettings.h3hnotsunmo;
        h3hrepeat = alarmSettings.h3hrepeat;
        h3htimeactive = alarmSettings.h3htimeactive;
        h24hloalarm = alarmSettings.h24hloalarm;
        h24hloalarmactive = alarmSettings.h24hloalarmactive;
        h24hhialarm = alarmSettings.h24hhialarm;
        h24hhialarmactive = alarmSettings.h24hhialarmactive;
        h24htime = alarmSettings.h24htime;
        h24hnotsunmo = alarmSettings.h24hnotsunmo;
        h24hrepeat = alarmSettings.h24hrepeat;
        h24htimeactive = alarmSettings.h24htimeactive;
        h7dloalarm = alarmSettings.h7dloalarm;
        h7dloalarmactive = alarmSettings.h7dloalarmactive;
        h7dhialarm = alarmSettings.h7dhialarm;
        h7dhialarmactive = alarmSettings.h7dhialarmactive;
        h7dtime = alarmSettings.h7dtime;
        h7dnotsunmo = alarmSettings.h7dnotsunmo;
        h7drepeat = alarmSettings.h7drepeat;
        h7dtimeactive = alarmSettings.h7dtimeactive;
        h30dloalarm = alarmSettings.h30dloalarm;
        h30dloalarmactive = alarmSettings.h30dloalarmactive;
        h30dhialarm = alarmSettings.h30dhialarm;
        h30dhialarmactive = alarmSettings.h30dhialarmactive;
        h30dtime = alarmSettings.h30dtime;
        h30dnotsunmo = alarmSettings.h30dnotsunmo;
        h30drepeat = alarmSettings.h30drepeat;
        h30dtimeactive = alarmSettings.h30dtimeactive;

        return this;
    }

    /**
     * Returns true only when sensorId is exactly the SENSOR_ID_12 constant and the slot's low or
     * high flag is set. Any other sensor type, or an index outside 0..5, yields false. For
     * example, index 2 with only h3hhialarmactive set returns true.
     */
    public boolean isAlertActive(int index, RMGlobalData.ENUM_SENSOR_TYPE sensorId) {

        boolean anyActive = false;

        if (sensorId == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH) {
            boolean loActive = false;
            boolean hiActive = false;

            switch (index) {
                case 0:
                    loActive = ts1loalarmactive;
                    hiActive = ts1hialarmactive;
                    break;

                case 1:
                    loActive = h1loalarmactive;
                    hiActive = h1hialarmactive;
                    break;

                case 2:
                    loActive = h3hloalarmactive;
                    hiActive = h3hhialarmactive;
                    break;

                case 3:
                    loActive = h24hloalarmactive;
                    hiActive = h24hhialarmactive;
                    break;

                case 4:
                    loActive = h7dloalarmactive;
                    hiActive = h7dhialarmactive;
                    break;

                case 5:
                    loActive = h30dloalarmactive;
                    hiActive = h30dhialarmactive;
                    break;

                default:
                    break;
            }

            // OR-ing both flags makes the result true if either side of the slot is enabled.
            anyActive |= loActive;
            anyActive |= hiActive;
        }

        return anyActive;
    }

    /**
     * Every parameter begins with '&', so the result also starts with '&' and is built to be
     * appended after other parameters. Locale.ENGLISH forces a dot as the decimal separator
     * whatever the device locale is. Thresholds are rounded to one decimal, so 29.96f becomes
     * "30.0".
     */
    public String getPostDataForSettingsUpload() {
        String postData = "";

        // With the default -10f this appends "&ts1loalarm=-10.0".
        postData += String.format(Locale.ENGLISH, "&ts1loalarm=%.1f", ts1loalarm);
        postData += String.format(Locale.ENGLISH, "&ts1hialarm=%.1f", ts1hialarm);
        postData += String.format(Locale.ENGLISH, "&h1loalarm=%.1f", h1loalarm);
        postData += String.format(Locale.ENGLISH, "&h1hialarm=%.1f", h1hialarm);
        postData += String.format(Locale.ENGLISH, "&h3hloalarm=%.1f", h3hloalarm);
        postData += String.format(Locale.ENGLISH, "&h3hhialarm=%.1f", h3hhialarm);
        // Times and repeats are interleaved per group in the same order as the fields: h3h, then
        // h24h, h7d and h30d.
        postData += String.format(Locale.ENGLISH, "&h3htime=%d", h3htime);
        postData += String.format(Locale.ENGLISH, "&h3hrepeat=%d", h3hrepeat);
        postData += String.format(Locale.ENGLISH, "&h24hloalarm=%.1f", h24hloalarm);
        postData += String.format(Locale.ENGLISH, "&h24hhialarm=%.1f", h24hhialarm);
        postData += String.format(Locale.ENGLISH, "&h24htime=%d", h24htime);
        postData += String.format(Locale.ENGLISH, "&h24hrepeat=%d", h24hrepeat);
        postData += String.format(Locale.ENGLISH, "&h7dloalarm=%.1f", h7dloalarm);
        postData += String.format(Locale.ENGLISH, "&h7dhialarm=%.1f", h7dhialarm);
        postData += String.format(Locale.ENGLISH, "&h7dtime=%d", h7dtime);
        postData += String.format(Locale.ENGLISH, "&h7drepeat=%d", h7drepeat);
        postData += String.format(Locale.ENGLISH, "&h30dloalarm=%.1f", h30dloalarm);
        postData += String.format(Locale.ENGLISH, "&h30dhialarm=%.1f", h30dhialarm);
        postData += String.format(Locale.ENGLISH, "&h30dtime=%d", h30dtime);
        postData += String.format(Locale.ENGLISH, "&h30drepeat=%d", h30drepeat);
        // The flags come after all numeric values. Each flag is written explicitly as true or
        // false, so a disabled alarm is sent as well, not left out.
        if(ts1loalarmactive) { postData += "&ts1loalarmactive=true"; } else { postData += "&ts1loalarmactive=false"; }
        if(ts1hialarmactive) { postData += "&ts1hialarmactive=true"; } else { postData += "&ts1hialarmactive=false"; }
        if(h1loalarmactive) { postData += "&h1loalarmactive=true"; }  else { postData += "&h1loalarmactive=false"; }
        if(h1hialarmactive) { postData += "&h1hialarmactive=true"; }  else { postData += "&h1hialarmactive=false"; }
        if(h3hloalarmactive) { postData += "&h3hloalarmactive=true"; }  else { postData += "&h3hloalarmactive=false"; }
        if(h3hhialarmactive) { postData += "&h3hhialarmactive=true"; }  else { postData += "&h3hhialarmactive=false"; }
        // The notsunmo flags are uploaded here, one per average group, in group order.
        if(h3hnotsunmo) { postData += "&h3hnotsunmo=true"; }  else { postData += "&h3hnotsunmo=false"; }
        if(h24hloalarmactive) { postData += "&h24hloalarmactive=true"; }  else { postData += "&h24hloalarmactive=false"; }
        if(h24hhialarmactive) { postData += "&h24hhialarmactive=true"; }  else { postData += "&h24hhialarmactive=false"; }
        if(h24hnotsunmo) { postData += "&h24hnotsunmo=true"; }  else { postData += "&h24hnotsunmo=false"; }
        if(h7dloalarmactive) { postData += "&h7dloalarmactive=true"; }  else { postData += "&h7dloalarmactive=false"; }
        if(h7dhialarmactive) { postData += "&h7dhialarmactive=true"; }  else { postData += "&h7dhialarmactive=false"; }
        if(h7dnotsunmo) { postData += "&h7dnotsunmo=true"; }  else { postData += "&h7dnotsunmo=false"; }
        if(h30dloalarmactive) { postData += "&h30dloalarmactive=true"; }  else { postData += "&h30dloalarmactive=false"; }
        if(h30dhialarmactive) { postData += "&h30dhialarmactive=true"; }  else { postData += "&h30dhialarmactive=false"; }
        if(h30dnotsunmo) { postData += "&h30dnotsunmo=true"; }  else { postData += "&h30dnotsunmo=false"; }

        return postData;
    }


    /**
     * Uses the same slot order as the other getters, with hi choosing the high or low threshold.
     * An index outside 0..5 returns 0f, which a caller cannot tell apart from a threshold that
     * really is 0.
     */
    public float getAlertValueForIndex(int index, boolean hi) {
        float value = 0f;

        // Both branches share one slot mapping, so adding a slot means adding a case to each
        // switch, and to getAlertActiveForIndex as well.
        if(hi) {
            switch (index) {
                case 0:
                    value = ts1hialarm;
                    break;

                case 1:
                    value = h1hialarm;
                    break;

                case 2:
                    value = h3hhialarm;
                    break;

                case 3:
                    value = h24hhialarm;
                    break;

                case 4:
                    value = h7dhialarm;
                    break;

                case 5:
                    value = h30dhialarm;
                    break;

                default:
                    break;
            }
        }
        else {
            switch (index) {
                case 0:
                    value = ts1loalarm;
                    break;

                case 1:
                    value = h1loalarm;
                    break;

                case 2:
                    value = h3hloalarm;
                    break;

                case 3:
                    value = h24hloalarm;
                    break;

                case 4:
                    value = h7dloalarm;
                    break;

                case 5:
                    value = h30dloalarm;
                    break;

                default:
                    break;
            }
        }

        return value;
    }

    /**
     * Counts the average groups that have at least one flag set, giving 0 to 4. A group with both
     * the low and high flags set still counts once, and ts1 and h1 are never counted.
     */
    public int getNumberOfHumidityAverageAlerts() {

        int count = 0;

        // The checks run in the order h3h, h24h, h7d, h30d, which must match
        // getLogicalIndexOfHumidityAverageAlert so that positions agree.
        if(h3hhialarmactive || h3hloalarmactive) {
            count++;
        }

        if(h24hhialarmactive || h24hloalarmactive) {
            count += 1;
        }

        if(h7dhialarmactive || h7dloalarmactive) {
            count += 1;
        }

        if(h30dhialarmactive || h30dloalarmactive) {
            count += 1;
        }

        return count;
    }

    /**
     * Walks the average groups in order while s counts the enabled groups seen so far, minus one,
     * and returns the group number (0=h3h to 3=h30d) of the index-th enabled group. With only h24h
     * and h30d enabled, index 0 gives 1 and index 1 gives 3. Group numbers 0..3 correspond to
     * slots 2..5 of the index-based getters.
     */
    public int getLogicalIndexOfHumidityAverageAlert(int index) {

        int s = -1;

        if(h3hhialarmactive || h3hloalarmactive) {
            s++;

            if(s == index) {
                return 0;
            }
        }

        if(h24hhialarmactive || h24hloalarmactive) {
            s++;

            if(s == index) {
                return 1;
            }
        }

        if(h7dhialarmactive || h7dloalarmactive) {
            s++;

            if(s == index) {
                return 2;
            }
        }

        // The last group is checked here. If it does not match, control falls through to the
        // count-based return below.
        if(h30dhialarmactive || h30dloalarmactive) {
            s++;

            if(s == index) {
                return 3;
            }
        }

        // Reached when index is at least the number of enabled groups. It then returns the count
        // minus one, for example -1 when none are enabled, which is a position rather than a group
        // number.
        return s;
    }

    /**
     * Reports a single flag, chosen by index and hi, using the same slot order as
     * getAlertValueForIndex. Unlike isAlertActive, it does not check the sensor type. An index
     * outside 0..5 returns false.
     */
    public boolean getAlertActiveForIndex(int index, boolean hi) {

        boolean isActive = false;

        // The high and low switches mirror each other case by case. Keep them aligned with the
        // field order used by getAlertValueForIndex.
        if(hi) {
            switch (index) {
                case 0:
                    isActive = ts1hialarmactive;
                    break;

                case 1:
                    isActive = h1hialarmactive;
                    break;

                case 2:
                    isActive = h3hhialarmactive;
                    break;

                case 3:
                    isActive = h24hhialarmactive;
                    break;

                case 4:
                    isActive = h7dhialarmactive;
                    break;

                case 5:
                    isActive = h30dhialarmactive;
                    break;

                default:
                    break;
            }
        }
        else {
            switch (index) {
                case 0:
                    isActive = ts1loalarmactive;
                    break;

                case 1:
                    isActive = h1loalarmactive;
                    break;

                case 2:
                    isActive = h3hloalarmactive;
                    break;

                case 3:
                    isActive = h24hloalarmactive;
                    break;

                case 4:
                    isActive = h7dloalarmactive;
                    break;

                case 5:
                    isActive = h30dloalarmactive;
                    break;

                default:
                    break;
            }
        }

        return isActive;
    }
}
