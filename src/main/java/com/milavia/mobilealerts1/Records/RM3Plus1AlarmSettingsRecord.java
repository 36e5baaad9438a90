/*
 * Stores a low and a high threshold, each with its own enable flag, for the eight channels ts1–ts4
 * and h1–h4. Index 0–3 selects ts1–ts4 and 4–7 selects h1–h4 in isAlertActive,
 * getAlertValueForIndex and getAlertActiveForIndex. Any other index yields false, or 0.0f for a
 * value. getPostDataForSettingsUpload serializes all 16 thresholds and then all 16 flags into one
 * parameter string. copyData duplicates every field from another record.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;

import java.io.Serializable;
import java.util.Locale;

public class RM3Plus1AlarmSettingsRecord implements Serializable {

    /**
     * Objects serialized under one value of this id fail to deserialize with InvalidClassException
     * if the value is changed.
     */
    private static final long serialVersionUID = 1102;

    /**
     * Starts at -1 and is carried over by copyData; no other method in this class reads it.
     */
    public int Id;

    /**
     * Each channel has four fields: a low threshold, its flag, a high threshold and its flag. The
     * same pattern repeats for all eight channels, so a new channel needs edits in the
     * constructor, copyData, the upload string and all three index switches.
     */
    public float ts1loalarm;
    public boolean ts1loalarmactive;
    public float ts1hialarm;
    public boolean ts1hialarmactive;

    public float ts2loalarm;
    public boolean ts2loalarmactive;
    public float ts2hialarm;
    public boolean ts2hialarmactive;

    public float ts3loalarm;
    public boolean ts3loalarmactive;
    public float ts3hialarm;
    public boolean ts3hialarmactive;

    public float ts4loalarm;
    public boolean ts4loalarmactive;
    public float ts4hialarm;
    public boolean ts4hialarmactive;

    public float h1loalarm;
    public boolean h1loalarmactive;
    public float h1hialarm;
    public boolean h1hialarmactive;

    public float h2loalarm;
    public boolean h2loalarmactive;
    public float h2hialarm;
    public boolean h2hialarmactive;

    public float h3loalarm;
    public boolean h3loalarmactive;
    public float h3hialarm;
    public boolean h3hialarmactive;

    public float h4loalarm;
    public boolean h4loalarmactive;
    public float h4hialarm;
    public boolean h4hialarmactive;

    /**
     * Every flag starts disabled; the ts thresholds default to -10 and 40, and the h thresholds to
     * 20 and 60.
     */
    public RM3Plus1AlarmSettingsRecord()
    {
        this.Id = -1;

        this.ts1loalarm = -10;
        this.ts1loalarmactive = false;
        this.ts1hialarm = 40;
        this.ts1hialarmactive = false;

        this.ts2loalarm = -10;
        this.ts2loalarmactive = false;
        this.ts2hialarm = 40;
        this.ts2hialarmactive = false;

        this.ts3loalarm = -10;
        this.ts3loalarmactive = false;
        this.ts3hialarm = 40;
        this.ts3hialarmactive = false;

        this.ts4loalarm = -10;
        this.ts4loalarmactive = false;
        this.ts4hialarm = 40;
        this.ts4hialarmactive = false;

        this.h1loalarm = 20;
        this.h1loalarmactive = false;
        this.h1hialarm = 60;
        this.h1hialarmactive = false;

        this.h2loalarm = 20;
        this.h2loalarmactive = false;
        this.h2hialarm = 60;
        this.h2hialarmactive = false;

        this.h3loalarm = 20;
        this.h3loalarmactive = false;
        this.h3hialarm = 60;
        this.h3hialarmactive = false;

        this.h4loalarm = 20;
        this.h4loalarmactive = false;
        this.h4hialarm = 60;
        this.h4hialarmactive = false;

    }

    /**
     * Every field is a primitive, so after the copy the two records are independent. Id is copied
     * too. A null argument throws NullPointerException on the first field read, before anything is
     * changed.
     */
    public RM3Plus1AlarmSettingsRecord copyData(RM3Plus1AlarmSettingsRecord fromRM3Plus1Record)
    {
        this.Id = fromRM3Plus1Record.Id;

        this.ts1loalarm = fromRM3Plus1Record.ts1loalarm;
        this.ts1loalarmactive = fromRM3Plus1Record.ts1loalarmactive;
        this.ts1hialarm = fromRM3Plus1Record.ts1hialarm;
        this.ts1hialarmactive = fromRM3Plus1Record.ts1hialarmactive;

        this.ts2loalarm = fromRM3Plus1Record.ts2loalarm;
        this.ts2loalarmactive = fromRM3Plus1Record.ts2loalarmactive;
        this.ts2hialarm = fromRM3Plus1Record.ts2hialarm;
        this.ts2hialarmactive = fromRM3Plus1Record.ts2hialarmactive;

        this.ts3loalarm = fromRM3Plus1Record.ts3loalarm;
        this.ts3loalarmactive = fromRM3Plus1Record.ts3loalarmactive;
        this.ts3hialarm = fromRM3Plus1Record.ts3hialarm;
        this.ts3hialarmactive = fromRM3Plus1Record.ts3hialarmactive;

        this.ts4loalarm = fromRM3Plus1Record.ts4loalarm;
        this.ts4loalarmactive = fromRM3Plus1Record.ts4loalarmactive;
        this.ts4hialarm = fromRM3Plus1Record.ts4hialarm;
        this.ts4hialarmactive = fromRM3Plus1Record.ts4hialarmactive;

        this.h1loalarm = fromRM3Plus1Record.h1loalarm;
        this.h1loalarmactive = fromRM3Plus1Record.h1loalarmactive;
        this.h1hialarm = fromRM3Plus1Record.h1hialarm;
        this.h1hialarmactive = fromRM3Plus1Record.h1hialarmactive;

        this.h2loalarm = fromRM3Plus1Record.h2loalarm;
        this.h2loalarmactive = fromRM3Plus1Record.h2loalarmactive;
        this.h2hialarm = fromRM3Plus1Record.h2hialarm;
        this.h2hialarmactive = fromRM3Plus1Record.h2hialarmactive;

        this.h3loalarm = fromRM3Plus1Record.h3loalarm;
        this.h3loalarmactive = fromRM3Plus1Record.h3loalarmactive;
        this.h3hialarm = fromRM3Plus1Record.h3hialarm;
        this.h3hialarmactive = fromRM3Plus1Record.h3hialarmactive;

        this.h4loalarm = fromRM3Plus1Record.h4loalarm;
        this.h4loalarmactive = fromRM3Plus1Record.h4loalarmactive;
        this.h4hialarm = fromRM3Plus1Record.h4hialarm;
        this.h4hialarmactive = fromRM3Plus1Record.h4hialarmactive;

        return this;
    }

    /**
     * Returns true when the low or the high alert is enabled for the channel at index. Only the
     * sensor type SENSOR_ID_11_TYPE_TH_TH_TH_TH is checked; any other type returns false whatever
     * the flags say. For example, index 5 with only h2hialarmactive set returns true, and index 8
     * returns false through the default case.
     */
    public boolean isAlertActive(int index, RMGlobalData.ENUM_SENSOR_TYPE sensorType)
    {
        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_11_TYPE_TH_TH_TH_TH)
        {
            boolean loAlarmActive = false;
            boolean hiAlarmActive = false;

            switch (index)
            {
                case 0:
                    loAlarmActive = this.ts1loalarmactive;
                    hiAlarmActive = this.ts1hialarmactive;
                    break;
                case 1:
                    loAlarmActive = this.ts2loalarmactive;
                    hiAlarmActive = this.ts2hialarmactive;
                    break;
                case 2:
                    loAlarmActive = this.ts3loalarmactive;
                    hiAlarmActive = this.ts3hialarmactive;
                    break;
                case 3:
                    loAlarmActive = this.ts4loalarmactive;
                    hiAlarmActive = this.ts4hialarmactive;
                    break;
                case 4:
                    loAlarmActive = this.h1loalarmactive;
                    hiAlarmActive = this.h1hialarmactive;
                    break;
                case 5:
                    loAlarmActive = this.h2loalarmactive;
                    hiAlarmActive = this.h2hialarmactive;
                    break;
                case 6:
                    loAlarmActive = this.h3loalarmactive;
                    hiAlarmActive = this.h3hialarmactive;
                    break;
                case 7:
                    loAlarmActive = this.h4loalarmactive;
                    hiAlarmActive = this.h4hialarmactive;
                    break;
                // An index outside 0–7 returns at once, so the two locals never leave their false
                // defaults.
                default:
                    return false;

            }
            // Both operands are plain booleans, so the non-short-circuit | gives the same result
            // as ||.
            return (loAlarmActive | hiAlarmActive);
        }

        return false;
    }


    /**
     * Every parameter starts with "&", so the result also starts with "&" and the caller must join
     * it to any leading parameters. The 16 thresholds come first, in channel order, then the 16
     * flags. With the defaults the string begins
     * "&ts1loalarm=-10.0&ts1hialarm=40.0&ts2loalarm=-10.0".
     */
    public String getPostDataForSettingsUpload()
    {
        String postDataParams = "";

        // Locale.ENGLISH forces a dot as the decimal separator regardless of the device locale,
        // and %.1f rounds to one decimal, so 40 becomes "40.0".
        postDataParams += String.format(Locale.ENGLISH, "&ts1loalarm=%.1f", ts1loalarm);
        postDataParams += String.format(Locale.ENGLISH, "&ts1hialarm=%.1f", ts1hialarm);
        postDataParams += String.format(Locale.ENGLISH, "&ts2loalarm=%.1f", ts2loalarm);
        postDataParams += String.format(Locale.ENGLISH, "&ts2hialarm=%.1f", ts2hialarm);
        postDataParams += String.format(Locale.ENGLISH, "&ts3loalarm=%.1f", ts3loalarm);
        postDataParams += String.format(Locale.ENGLISH, "&ts3hialarm=%.1f", ts3hialarm);
        postDataParams += String.format(Locale.ENGLISH, "&ts4loalarm=%.1f", ts4loalarm);
        postDataParams += String.format(Locale.ENGLISH, "&ts4hialarm=%.1f", ts4hialarm);
        postDataParams += String.format(Locale.ENGLISH, "&h1loalarm=%.1f", h1loalarm);
        postDataParams += String.format(Locale.ENGLISH, "&h1hialarm=%.1f", h1hialarm);
        postDataParams += String.format(Locale.ENGLISH, "&h2loalarm=%.1f", h2loalarm);
        postDataParams += String.format(Locale.ENGLISH, "&h2hialarm=%.1f", h2hialarm);
        postDataParams += String.format(Locale.ENGLISH, "&h3loalarm=%.1f", h3loalarm);
        postDataParams += String.format(Locale.ENGLISH, "&h3hialarm=%.1f", h3hialarm);
        postDataParams += String.format(Locale.ENGLISH, "&h4loalarm=%.1f", h4loalarm);
        postDataParams += String.format(Locale.ENGLISH, "&h4hialarm=%.1f", h4hialarm);

        // These format calls have no arguments, so each adds its literal text; flags are always
        // sent explicitly as true or false, never left out.
        if (ts1loalarmactive)
            postDataParams += String.format("&ts1loalarmactive=true");
        else
            postDataParams += String.format("&ts1loalarmactive=false");

        if (ts1hialarmactive)
            postDataParams += String.format("&ts1hialarmactive=true");
        else
            postDataParams += String.format("&ts1hialarmactive=false");

        if (ts2loalarmactive)
            postDataParams += String.format("&ts2loalarmactive=true");
        else
            postDataParams += String.format("&ts2loalarmactive=false");

        if (ts2hialarmactive)
            postDataParams += String.format("&ts2hialarmactive=true");
        else
            postDataParams += String.format("&ts2hialarmactive=false");

        if (ts3loalarmactive)
            postDataParams += String.format("&ts3loalarmactive=true");
        else
            postDataParams += String.format("&ts3loalarmactive=false");

        if (ts3hialarmactive)
            postDataParams += String.format("&ts3hialarmactive=true");
        else
            postDataParams += String.format("&ts3hialarmactive=false");

        if (ts4loalarmactive)
            postDataParams += String.format("&ts4loalarmactive=true");
        else
            postDataParams += String.format("&ts4loalarmactive=false");

        if (ts4hialarmactive)
            postDataParams += String.format("&ts4hialarmactive=true");
        else
            postDataParams += String.format("&ts4hialarmactive=false");

        if (h1loalarmactive)
            postDataParams += String.format("&h1loalarmactive=true");
        else
            postDataParams += String.format("&h1loalarmactive=false");

        if (h1hialarmactive)
            postDataParams += String.format("&h1hialarmactive=true");
        else
            postDataParams += String.format("&h1hialarmactive=false");

        if (h2loalarmactive)
            postDataParams += String.format("&h2loalarmactive=true");
        else
            postDataParams += String.format("&h2loalarmactive=false");

        if (h2hialarmactive)
            postDataParams += String.format("&h2hialarmactive=true");
        else
            postDataParams += String.format("&h2hialarmactive=false");

        if (h3loalarmactive)
            postDataParams += String.format("&h3loalarmactive=true");
        else
            postDataParams += String.format("&h3loalarmactive=false");

        if (h3hialarmactive)
            postDataParams += String.format("&h3hialarmactive=true");
        else
            postDataParams += String.format("&h3hialarmactive=false");

        if (h4loalarmactive)
            postDataParams += String.format("&h4loalarmactive=true");
        else
            postDataParams += String.format("&h4loalarmactive=false");

        // The last flag closes the list; any parameter added after it also needs a leading "&" to
        // stay separated.
        if (h4hialarmactive)
            postDataParams += String.format("&h4hialarmactive=true");
        else
            postDataParams += String.format("&h4hialarmactive=false");


        // Always holds exactly 32 name=value pairs, whatever the field values.
        return postDataParams;
    }

    /**
     * Returns the high threshold when hiAlarm is true, else the low one, using the same 0–7 index
     * mapping as isAlertActive. Unlike isAlertActive it ignores the sensor type. An index outside
     * 0–7 matches no case and returns 0.0f, which looks the same as a stored threshold of 0. For
     * example, index 2 with hiAlarm false returns ts3loalarm, -10 by default.
     */
    public float getAlertValueForIndex(int index, boolean hiAlarm)
    {
        float value = 0.0f;

        if (hiAlarm)
        {
            switch (index)
            {
                case 0:
                    value = this.ts1hialarm;
                    break;
                case 1:
                    value = this.ts2hialarm;
                    break;
                case 2:
                    value = this.ts3hialarm;
                    break;
                case 3:
                    value = this.ts4hialarm;
                    break;
                case 4:
                    value = this.h1hialarm;
                    break;
                case 5:
                    value = this.h2hialarm;
                    break;
                case 6:
                    value = this.h3hialarm;
                    break;
                case 7:
                    value = this.h4hialarm;
                    break;
            }
        }
        else
        {
            // The low branch mirrors the high one case for case, so the two switches must be kept
            // in step when channels change.
            switch (index)
            {
                case 0:
                    value = this.ts1loalarm;
                    break;
                case 1:
                    value = this.ts2loalarm;
                    break;
                case 2:
                    value = this.ts3loalarm;
                    break;
                case 3:
                    value = this.ts4loalarm;
                    break;
                case 4:
                    value = this.h1loalarm;
                    break;
                case 5:
                    value = this.h2loalarm;
                    break;
                case 6:
                    value = this.h3loalarm;
                    break;
                case 7:
                    value = this.h4loalarm;
                    break;
            }
        }
        return value;
    }

    /**
     * Returns one flag, the high one when hiAlarm is true, else the low one, while isAlertActive
     * ORs both together. It does not check the sensor type. An index outside 0–7 returns false,
     * the same as a disabled alert. For example, index 7 with hiAlarm true returns
     * h4hialarmactive.
     */
    public boolean getAlertActiveForIndex(int index, boolean hiAlarm)
    {
        boolean value = false;

        if (hiAlarm)
        {
            switch (index)
            {
                case 0:
                    value = this.ts1hialarmactive;
                    break;
                case 1:
                    value = this.ts2hialarmactive;
                    break;
                case 2:
                    value = this.ts3hialarmactive;
                    break;
                case 3:
                    value = this.ts4hialarmactive;
                    break;
                case 4:
                    value = this.h1hialarmactive;
                    break;
                case 5:
                    value = this.h2hialarmactive;
                    break;
                case 6:
                    value = this.h3hialarmactive;
                    break;
                case 7:
                    value = this.h4hialarmactive;
                    break;
            }
        }
        else
        {
            // Uses the same index order as the high branch above and as getAlertValueForIndex, so
            // a threshold and its flag are always read from the same channel.
            switch (index)
            {
                case 0:
                    value = this.ts1loalarmactive;
                    break;
                case 1:
                    value = this.ts2loalarmactive;
                    break;
                case 2:
                    value = this.ts3loalarmactive;
                    break;
                case 3:
                    value = this.ts4loalarmactive;
                    break;
                case 4:
                    value = this.h1loalarmactive;
                    break;
                case 5:
                    value = this.h2loalarmactive;
                    break;
                case 6:
                    value = this.h3loalarmactive;
                    break;
                case 7:
                    value = this.h4loalarmactive;
                    break;
            }
        }
        return value;
    }

}
