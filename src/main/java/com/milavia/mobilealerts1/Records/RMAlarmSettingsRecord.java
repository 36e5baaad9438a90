/*
 * Holds one alarm configuration: low and high thresholds with enable flags for the ts1 and ts2
 * channels, two humidity channels and a ppm high limit, plus air-pressure level and change alarms
 * and weekly export settings. copyData overwrites this record from another one. isAlertActive and
 * getAlarmString map a sensor type and a channel index onto these flags, and getAlarmStringLines
 * counts the lines getAlarmString produces for the same input. getPostDataForSettingsUpload turns
 * the thresholds and flags into a string of "&key=value" pairs. The pressure change texts come
 * from Android string resources through the static context in RMMainRegister, so that context must
 * be set before they are formatted.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;

import java.io.Serializable;
import java.util.Locale;

public class RMAlarmSettingsRecord implements Serializable {
    /**
     * Fixed so that serialized records still deserialize after the class changes; changing this
     * value makes Java serialization reject streams written with the old value, throwing
     * InvalidClassException.
     */
    private static final long serialVersionUID=1002;

    /**
     * Package-private, so outside the Records package new instances come only from deserialization
     * or from code in this package. It sets the same defaults as the field initializers, with
     * every alarm disabled.
     */
    RMAlarmSettingsRecord() {
        // 0x01 TS 1
        ts1loalarm = -10.0f;
        ts1loalarmactive = false;
        ts1hialarm = 40.0f;
        ts1hialarmactive = false;

        // TS 2
        ts2loalarm = -10.0f;
        ts2loalarmactive = false;
        ts2hialarm = 40.0f;
        ts2hialarmactive = false;

        // 0x04 Humidity 1
        hloalarm = 20.0f;
        hloalarmactive = false;
        hhialarm = 60.0f;
        hhialarmactive = false;

        // 0x05 PPM
        ppmhialarm = 1050.0f;
        ppmhialarmactive = false;

        // 0x07 Humidity 2
        h2loalarm = 20.0f;
        h2loalarmactive = false;
        h2hialarm = 60.0f;
        h2hialarmactive = false;

        // 0x18 AirPressure alarms
        aploalarm = 1023;
        aphialarm = 1023;
        apcralarm = 3;
        apcrdtalarm = 3;
        apcfalarm = 3;
        apcfdtalarm = 3;
        apcfalarmactive = false;
        apcralarmactive = false;
        aploalarmactive = false;
        aphialarmactive = false;

        lsalarmactive = false;
    }

    /**
     * Copies every instance field from newData into this object and returns this, so a caller can
     * chain the call. This object keeps its identity, but the two records then share the same
     * exportemail String reference.
     */
    public RMAlarmSettingsRecord copyData(RMAlarmSettingsRecord newData) {
        // The Id is copied too, so afterwards this record carries the source record's id.
        Id = newData.Id;

        ts1loalarm = newData.ts1loalarm;
        ts1loalarmactive = newData.ts1loalarmactive;
        ts1hialarm = newData.ts1hialarm;
        ts1hialarmactive = newData.ts1hialarmactive;

        ts2loalarm = newData.ts2loalarm;
        ts2loalarmactive = newData.ts2loalarmactive;
        ts2hialarm = newData.ts2hialarm;
        ts2hialarmactive = newData.ts2hialarmactive;

        hloalarm = newData.hloalarm;
        hloalarmactive = newData.hloalarmactive;
        hhialarm = newData.hhialarm;
        hhialarmactive = newData.hhialarmactive;

        ppmhialarm = newData.ppmhialarm;
        ppmhialarmactive = newData.ppmhialarmactive;

        h2loalarm = newData.h2loalarm;
        h2loalarmactive = newData.h2loalarmactive;
        h2hialarm = newData.h2hialarm;
        h2hialarmactive = newData.h2hialarmactive;

        aploalarm = newData.aploalarm;
        aploalarmactive = newData.aploalarmactive;
        aphialarm = newData.aphialarm;
        aphialarmactive = newData.aphialarmactive;
        apcralarm = newData.apcralarm;
        apcrdtalarm = newData.apcrdtalarm;
        apcralarmactive = newData.apcralarmactive;
        apcfalarm = newData.apcfalarm;
        apcfdtalarm = newData.apcfdtalarm;
        apcfalarmactive = newData.apcfalarmactive;

        // The export settings are carried over here, but getPostDataForSettingsUpload does not
        // write them into its string.
        exportweeklyactive = newData.exportweeklyactive;
        exportemail = newData.exportemail;

        lsalarmactive = newData.lsalarmactive;

        return this;
    }

    /**
     * Reports whether any alarm is enabled for one channel of a sensor type. Channel positions
     * differ by type. For example, ts2 is index 1 for SENSOR_ID_01 and SENSOR_ID_17, index 2 for
     * SENSOR_ID_04, 06 and 09, and index 3 for SENSOR_ID_05 and SENSOR_ID_07. An unknown type or
     * index returns false. The flags are combined with the non-short-circuit "|", which gives the
     * same boolean result as "||" here.
     */
    public boolean isAlertActive(int sensorIndex, RMGlobalData.ENUM_SENSOR_TYPE se) {
        boolean retVal = false;

        switch (se) {
            case SENSOR_ID_01_TYPE_T_TP:
            case SENSOR_ID_0F_TYPE_T_TP:
                // Separate ifs rather than else-if: the index values are mutually exclusive, so at
                // most one branch assigns retVal.
                if (sensorIndex == 0) {
                    retVal = (ts1loalarmactive | ts1hialarmactive);
                }
                if (sensorIndex == 1) {
                    retVal = (ts2loalarmactive | ts2hialarmactive);
                }
                break;
            case SENSOR_ID_02_TYPE_T:
                if (sensorIndex == 0) {
                    retVal = (ts1loalarmactive | ts1hialarmactive);
                }
                break;
            case SENSOR_ID_03_TYPE_T_H:
            case SENSOR_ID_0E_TYPE_T_H:
                if (sensorIndex == 0) {
                    retVal = (ts1loalarmactive | ts1hialarmactive);
                }
                if (sensorIndex == 1) {
                    retVal = (hloalarmactive | hhialarmactive);
                }
                break;
            case SENSOR_ID_04_TYPE_T_HS_H:
                if (sensorIndex == 0) {
                    retVal = (ts1loalarmactive | ts1hialarmactive);
                }
                if (sensorIndex == 1) {
                    retVal = (hloalarmactive|hhialarmactive);
                }
                if (sensorIndex == 2) {
                    retVal = (ts2loalarmactive | ts2hialarmactive);
                }
                break;
            case SENSOR_ID_06_TYPE_T_TP_H:
                if (sensorIndex == 0) {
                    retVal = (ts1loalarmactive | ts1hialarmactive);
                }
                if (sensorIndex == 1) {
                    retVal = (hloalarmactive|hhialarmactive);
                }
                if (sensorIndex == 2) {
                    retVal = (ts2loalarmactive | ts2hialarmactive);
                }
                break;
            case SENSOR_ID_09_TYPE_T_TP_H:
                if (sensorIndex == 0) {
                    retVal = (ts1loalarmactive | ts1hialarmactive);
                }
                if (sensorIndex == 1) {
                    retVal = (hloalarmactive | hhialarmactive);
                }
                if (sensorIndex == 2) {
                    retVal = (ts2loalarmactive | ts2hialarmactive);
                }
                break;
            case SENSOR_ID_17_TYPE_T_AC:
                if (sensorIndex == 0) {
                    retVal = (ts1loalarmactive | ts1hialarmactive);
                }
                if (sensorIndex == 1) {
                    retVal = (ts2loalarmactive | ts2hialarmactive);
                }
                break;
            case SENSOR_ID_20_TYPE_T:
                if (sensorIndex == 0) {
                    retVal = (ts1loalarmactive | ts1hialarmactive);
                }
                break;
            // Index 2 maps to the ppm channel, which has only a high alarm, so its state is
            // ppmhialarmactive alone.
            case SENSOR_ID_05_TYPE_T_TP_Q_H:
                if (sensorIndex == 0) {
                    retVal = (ts1loalarmactive | ts1hialarmactive);
                }
                if (sensorIndex == 1) {
                    retVal = (hloalarmactive | hhialarmactive);
                }
                if (sensorIndex == 2) {
                    retVal = (ppmhialarmactive);
                }
                if (sensorIndex == 3) {
                    retVal = (ts2loalarmactive | ts2hialarmactive);
                }
                break;
            case SENSOR_ID_07_TYPE_T_H_T_H:
                if (sensorIndex == 0) {
                    retVal = (ts1loalarmactive | ts1hialarmactive);
                }
                if (sensorIndex == 1) {
                    retVal = (hloalarmactive|hhialarmactive);
                }
                if (sensorIndex == 2) {
                    retVal = (ts2loalarmactive | ts2hialarmactive);
                }
                if (sensorIndex == 3) {
                    retVal = (h2loalarmactive | h2hialarmactive);
                }
                break;
            // For this type, index 0 is the pressure channel, and any one of its four alarms (low,
            // high and the two change alarms) counts as active. Temperature and humidity move to
            // indices 1 and 2.
            case SENSOR_ID_18_TYPE_P_T_H:
                if (sensorIndex == 0) {
                    retVal = (aploalarmactive | aphialarmactive | apcfalarmactive | apcralarmactive);
                }
                if (sensorIndex == 1) {
                    retVal = (ts1loalarmactive | ts1hialarmactive);
                }
                if (sensorIndex == 2) {
                    retVal = (hloalarmactive|hhialarmactive);
                }
                break;
            default:
                break;
        }

        return retVal;
    }

    /**
     * Builds a multi-line description of the enabled pressure alarms for channel 0 of
     * SENSOR_ID_18. Every other type or index yields an empty string. Example: with the low alarm
     * at 980 and the high alarm at 1013.6 both enabled, the result is "< 980hPa\n> 1014hPa",
     * because %.0f rounds to whole numbers.
     */
    public String getAlarmString(int sensorIndex, RMGlobalData.ENUM_SENSOR_TYPE se, int lines) {
        String retVal = "";

        switch (se) {
            case SENSOR_ID_18_TYPE_P_T_H:
                if (sensorIndex == 0) {
                    if (aploalarmactive == true) {
                        retVal=retVal + String.format(Locale.ENGLISH, "< %.0fhPa", aploalarm);
                    }

                    if (aphialarmactive == true) {
                        // A newline is added only when text already exists, so the result never
                        // starts with a blank line, whichever alarms are enabled.
                        if (retVal.length() > 0) retVal = retVal + "\n";
                        retVal=retVal + String.format(Locale.ENGLISH, "> %.0fhPa", aphialarm);
                    }

                    if (apcfalarmactive == true) {
                        if (retVal.length() > 0) retVal = retVal + "\n";
                        // The localized resource text is the format pattern, and it receives
                        // apcfalarm and then apcfdtalarm as float arguments. If the pattern asks
                        // for more arguments than these two, String.format throws an exception.
                        retVal=retVal + String.format(Locale.ENGLISH, NSLocalizedString(R.string.ID18_13), apcfalarm, apcfdtalarm);
                    }

                    if (apcralarmactive == true) {
                        if (retVal.length() > 0) retVal = retVal + "\n";
                        retVal=retVal + String.format(Locale.ENGLISH, NSLocalizedString(R.string.ID18_14), apcralarm, apcrdtalarm);
                    }
                }
                break;
        }

        return retVal;
    }

    /**
     * Returns lines plus one for each enabled pressure alarm, which is the number of lines
     * getAlarmString builds for the same type and index. Example: lines = 2 with the low and
     * change-falling alarms enabled gives 4. For any other type or index, lines comes back
     * unchanged.
     */
    public int getAlarmStringLines(int sensorIndex, RMGlobalData.ENUM_SENSOR_TYPE se, int lines)
    {
        // The count starts from the caller's running total rather than from zero.
        int retVal = lines;

        switch (se)
        {
            case SENSOR_ID_18_TYPE_P_T_H:
                if (sensorIndex == 0)
                {
                    if (aploalarmactive == true)
                    {
                        retVal=retVal + 1;
                    }
                    if (aphialarmactive == true)
                    {
                        retVal=retVal + 1;
                    }
                    if (apcfalarmactive == true)
                    {
                        retVal=retVal + 1;
                    }
                    if (apcralarmactive == true)
                    {
                        retVal=retVal + 1;
                    }
                }
            // Control falls through from the case into this empty default, which has no effect.
            default:
        }

        return retVal;
    }

    /**
     * Resolves a string resource through the static RMMainRegister.mContext, so it depends on that
     * context already holding a usable value when this is called.
     */
    private String NSLocalizedString(int id) {
        return RMMainRegister.mContext.getResources().getString(id);
    }

    // calculate post data for uploading to server
    public String getPostDataForSettingsUpload()
    {
        // Every pair starts with "&", so the result also begins with "&". Threshold values come
        // first, then one flag per alarm written as the literal "true" or "false".
        String htmlPostData = "";

        // Locale.ENGLISH keeps "." as the decimal separator on every device locale. For example,
        // the default ts1loalarm of -10.0 produces "&ts1loalarm=-10.0".
        htmlPostData = htmlPostData + String.format(Locale.ENGLISH, "&ts1loalarm=%.1f", ts1loalarm);
        htmlPostData = htmlPostData + String.format(Locale.ENGLISH, "&ts1hialarm=%.1f", ts1hialarm);
        htmlPostData = htmlPostData + String.format(Locale.ENGLISH, "&ts2loalarm=%.1f", ts2loalarm);
        htmlPostData = htmlPostData + String.format(Locale.ENGLISH, "&ts2hialarm=%.1f", ts2hialarm);

        htmlPostData = htmlPostData + String.format(Locale.ENGLISH, "&hloalarm=%.1f", hloalarm);
        htmlPostData = htmlPostData + String.format(Locale.ENGLISH, "&hhialarm=%.1f", hhialarm);

        // The ppm limit is sent with no decimals, so the default 1050.0 becomes
        // "&ppmhialarm=1050".
        htmlPostData = htmlPostData + String.format(Locale.ENGLISH, "&ppmhialarm=%.0f", ppmhialarm);

        htmlPostData = htmlPostData + String.format(Locale.ENGLISH, "&h2loalarm=%.1f", h2loalarm);
        htmlPostData = htmlPostData + String.format(Locale.ENGLISH, "&h2hialarm=%.1f", h2hialarm);

        // The pressure values are sent with one decimal even though getAlarmString shows them
        // rounded to whole hPa.
        htmlPostData = htmlPostData + String.format(Locale.ENGLISH, "&aploalarm=%.1f", aploalarm);
        htmlPostData = htmlPostData + String.format(Locale.ENGLISH, "&aphialarm=%.1f", aphialarm);

        htmlPostData = htmlPostData + String.format(Locale.ENGLISH, "&apcfalarm=%.1f", apcfalarm);
        htmlPostData = htmlPostData + String.format(Locale.ENGLISH, "&apcralarm=%.1f", apcralarm);
        htmlPostData = htmlPostData + String.format(Locale.ENGLISH, "&apcfdtalarm=%.1f", apcfdtalarm);
        htmlPostData = htmlPostData + String.format(Locale.ENGLISH, "&apcrdtalarm=%.1f", apcrdtalarm);

        // Each flag is always written, whether true or false, so the result has the same keys in
        // the same order every time.
        if (ts1loalarmactive == true)
        {
            htmlPostData = htmlPostData + "&ts1loalarmactive=true";
        } else {
            htmlPostData = htmlPostData + "&ts1loalarmactive=false";
        }
        if (ts1hialarmactive == true)
        {
            htmlPostData = htmlPostData + "&ts1hialarmactive=true";
        } else {
            htmlPostData = htmlPostData + "&ts1hialarmactive=false";
        }
        if (ts2loalarmactive == true)
        {
            htmlPostData = htmlPostData + "&ts2loalarmactive=true";
        } else {
            htmlPostData = htmlPostData + "&ts2loalarmactive=false";
        }
        if (ts2hialarmactive == true)
        {
            htmlPostData = htmlPostData + "&ts2hialarmactive=true";
        } else {
            htmlPostData = htmlPostData + "&ts2hialarmactive=false";
        }
        if (hloalarmactive == true)
        {
            htmlPostData = htmlPostData + "&hloalarmactive=true";
        } else {
            htmlPostData = htmlPostData + "&hloalarmactive=false";
        }
        if (hhialarmactive == true)
        {
            htmlPostData = htmlPostData + "&hhialarmactive=true";
        } else {
            htmlPostData = htmlPostData + "&hhialarmactive=false";
        }
        if (ppmhialarmactive == true)
        {
            htmlPostData = htmlPostData + "&ppmhialarmactive=true";
        } else {
            htmlPostData = htmlPostData + "&ppmhialarmactive=false";
        }
        if (h2loalarmactive == true)
        {
            htmlPostData = htmlPostData + "&h2loalarmactive=true";
        } else {
            htmlPostData = htmlPostData + "&h2loalarmactive=false";
        }
        if (h2hialarmactive == true)
        {
            htmlPostData = htmlPostData + "&h2hialarmactive=true";
        } else {
            htmlPostData = htmlPostData + "&h2hialarmactive=false";
        }
        if (apcfalarmactive == true)
        {
            htmlPostData = htmlPostData + "&apcfalarmactive=true";
        } else {
            htmlPostData = htmlPostData + "&apcfalarmactive=false";
        }
        if (apcralarmactive == true)
        {
            htmlPostData = htmlPostData + "&apcralarmactive=true";
        } else {
            htmlPostData = htmlPostData + "&apcralarmactive=false";
        }
        if (aploalarmactive == true)
        {
            htmlPostData = htmlPostData + "&aploalarmactive=true";
        } else {
            htmlPostData = htmlPostData + "&aploalarmactive=false";
        }
        if (aphialarmactive == true)
        {
            htmlPostData = htmlPostData + "&aphialarmactive=true";
        } else {
            htmlPostData = htmlPostData + "&aphialarmactive=false";
        }
        if (lsalarmactive == true)
        {
            htmlPostData = htmlPostData + "&lsalarmactive=true";
        } else {
            htmlPostData = htmlPostData + "&lsalarmactive=false";
        }

        return htmlPostData;
    }

    // alarm record id
    public int Id=-1;

    // 0x01 TS 1
    public float ts1loalarm = -10.0f;
    /**
     * Each threshold is paired with its own enable flag. The threshold keeps its value while the
     * flag is off, so re-enabling an alarm restores the earlier limit.
     */
    public boolean ts1loalarmactive = false;
    public float ts1hialarm = 40.0f;
    public boolean ts1hialarmactive = false;

    // TS 2
    public float ts2loalarm = -10.0f;
    public boolean ts2loalarmactive = false;
    public float ts2hialarm = 40.0f;
    public boolean ts2hialarmactive = false;

    // 0x04 Humidity 1
    public float hloalarm = 20.0f;
    public boolean hloalarmactive = false;
    public float hhialarm = 60.0f;
    public boolean hhialarmactive = false;

    // 0x05 PPM
    public float ppmhialarm = 1050.0f;
    public boolean ppmhialarmactive = false;

    // 0x07 second TS/H
    public float h2loalarm = 20.0f;
    public boolean h2loalarmactive = false;
    public float h2hialarm = 60.0f;
    public boolean h2hialarmactive = false;

    // 0x18 AirPressure alarms
    public float aploalarm = 1023;
    public boolean aploalarmactive = false;
    public float aphialarm = 1023;
    public boolean aphialarmactive = false;
    /**
     * apcralarm and apcrdtalarm are formatted together in getAlarmString through resource ID18_14,
     * and apcfalarm and apcfdtalarm through ID18_13.
     */
    public float apcralarm = 3;
    public float apcrdtalarm = 3;
    public boolean apcralarmactive = false;
    public float apcfalarm = 3;
    public float apcfdtalarm = 3;
    public boolean apcfalarmactive = false;

    // weekly e-mail export
    public boolean exportweeklyactive = false;
    // optional e-mail address
    public String exportemail = "";

    /**
     * This flag has no threshold of its own. It is read only by copyData and
     * getPostDataForSettingsUpload.
     */
    public boolean lsalarmactive = false;
}
