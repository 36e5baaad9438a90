package com.milavia.mobilealerts1;

import android.app.Application;
import com.milavia.mobilealerts1.helper.RMTheme;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the global settings and the per-sensor-type lookups for measurement units,
 * unit strings and image arrays.
 */
public class RMGlobalData extends Application
{

    public RMTheme globalTheme;

    /**
     * When this is false, every temperature slot shows "°F". It does not affect rain or speed
     * slots.
     */
    public boolean setting_Units_use_celsius;
    /**
     * When this is false, rain slots show "in" instead of "mm".
     */
    public boolean setting_Units_use_mm;
    /**
     * The unit lookups act only on values 0 to 4. Any other value gives empty speed units for the
     * virtual device and an empty list for sensor type 0B.
     */
    public int setting_Units_speed_mode;

    public enum UNIT_ENUM_TYPE
    {
        UNIT_CELSIUS_FAHRENHEIT,
        UNIT_PERCENT,
        UNIT_PERCENT_SWITCH,
        UNIT_PPM,
        UNIT_MM_INCH,
        UNIT_TEXT_ONLY,
        UNIT_SPEED,
        UNIT_PRESSURE
    }

    
  

  /**
   * Returns one unit kind per measurement slot of the sensor type, in slot order. The list must
   * stay index-aligned with deviceGetUnitStringArray for the same type, since both describe the
   * same slots and differ only in how the unit is expressed.
   */
  public ArrayList<UNIT_ENUM_TYPE> deviceGetMeasurementUnitArray(RMGlobalData.ENUM_SENSOR_TYPE sensorType) {

        ArrayList<UNIT_ENUM_TYPE> tmpdata = new ArrayList<RMGlobalData.UNIT_ENUM_TYPE>();
        switch (sensorType)
        {
        case SENSOR_ID_03_TYPE_T_H:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            break;

        case SENSOR_ID_0E_TYPE_T_H:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            break;

        case SENSOR_ID_0F_TYPE_T_TP:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            break;

        case SENSOR_ID_07_TYPE_T_H_T_H:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            break;

        case SENSOR_ID_18_TYPE_P_T_H:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PRESSURE);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            break;

        case SENSOR_ID_09_TYPE_T_TP_H:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            break;

        case SENSOR_ID_08_TYPE_RAIN:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_MM_INCH);
            break;

        case SENSOR_ID_0B_TYPE_D_V_V:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_SPEED);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_SPEED);
           break;

        case SENSOR_ID_01_TYPE_T_TP:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            break;

        case SENSOR_ID_02_TYPE_T:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            break;

        case SENSOR_ID_04_TYPE_T_HS_H:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT_SWITCH);
            break;

        case SENSOR_ID_05_TYPE_T_TP_Q_H:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PPM);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            break;

        case SENSOR_ID_06_TYPE_T_TP_H:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
           break;

        case SENSOR_ID_17_TYPE_T_AC:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT_SWITCH);
            break;

        case SENSOR_ID_20_TYPE_T:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            break;

        case SENSOR_ID_0A_TYPE_A_A_A_A_T:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            break;

        case SENSOR_ID_10_TYPE_W:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
            break;

        // This type contributes no unit slots, so callers get an empty list here rather than null.
        // deviceGetUnitStringArray also returns an empty list for it, so both lists have length
        // zero.
        case SENSOR_ID_15_TYPE_S1_S2_S3_S4:
            break;

        case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            break;

        // The first humidity slot is followed by four more percent slots, for six entries in all.
        // The string lookup gives "°C" or "°F" first, then five "%" entries.
        case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            break;

        // The virtual device packs eight slots: temperature, humidity, rain, a text slot, two
        // speed slots, then a second temperature and humidity. deviceGetUnitStringArray builds its
        // strings in this same order.
        case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_MM_INCH);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_TEXT_ONLY);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_SPEED);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_SPEED);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            break;

        // Sensor types with no case of their own get the temperature, humidity, temperature
        // layout. deviceGetUnitStringArray falls back to the same three slots, so the two lookups
        // still line up for unlisted types.
        default:
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_PERCENT);
            tmpdata.add(UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT);
            break;
        }

        return tmpdata;

    }


    /**
     * Builds the display unit string for each slot of the sensor type from the current settings.
     * Entries with no unit are empty strings rather than missing, so the list length still matches
     * deviceGetMeasurementUnitArray. For example, type 07 with Fahrenheit gives "°F", "%", "°F",
     * "%".
     */
    public ArrayList<String> deviceGetUnitStringArray(RMGlobalData.ENUM_SENSOR_TYPE sensorType){
        // This start value is returned as it is only when a nested switch matches none of its
        // cases. With a speed mode outside 0 to 4, sensor type 0B returns this empty list, while
        // deviceGetMeasurementUnitArray still reports three slots for it.
        ArrayList<String> tmpunits =new ArrayList<String>();
        switch (sensorType) {
            case SENSOR_ID_03_TYPE_T_H: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "%"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "%"));
                }
                break;
            }
            case SENSOR_ID_0E_TYPE_T_H: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "%"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "%"));
                }
                break;
            }

            case SENSOR_ID_0F_TYPE_T_TP: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "°C"));
                   } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "°F"));
                }
                break;
            }

            case SENSOR_ID_07_TYPE_T_H_T_H: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "%", "°C", "%"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "%", "°F", "%"));
                }
                break;
            }
            case SENSOR_ID_18_TYPE_P_T_H: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("hPa", "°C", "%"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("hPa", "°F", "%"));
                }
                break;
            }
            case SENSOR_ID_09_TYPE_T_TP_H: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "%", "°C"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "%", "°F"));
                }
                break;
            }

            case SENSOR_ID_08_TYPE_RAIN: {
                if (this.setting_Units_use_mm) {
                    tmpunits = new ArrayList<String>(Arrays.asList("mm"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("in"));
                }
                break;
            }

            // The direction slot has no unit, so it gets an empty string. Both speed slots use the
            // same localized label chosen by setting_Units_speed_mode, where 0 to 4 match the m/s,
            // km/h, miles/h, kn and Bft labels.
            case SENSOR_ID_0B_TYPE_D_V_V: {
                switch (setting_Units_speed_mode) {
                    case 0:
                        tmpunits = new ArrayList<String>(Arrays.asList("", NSLocalizedString(R.string.WIND_SETTINGS_03), NSLocalizedString(R.string.WIND_SETTINGS_03))); //m/s
                        break;
                    case 1:
                        tmpunits = new ArrayList<String>(Arrays.asList("", NSLocalizedString(R.string.WIND_SETTINGS_04),NSLocalizedString(R.string.WIND_SETTINGS_04))); //kmh
                        break;
                    case 2:
                        tmpunits = new ArrayList<String>(Arrays.asList("", NSLocalizedString(R.string.WIND_SETTINGS_05),NSLocalizedString(R.string.WIND_SETTINGS_05))); //Miles/h
                        break;
                    case 3:
                        tmpunits = new ArrayList<String>(Arrays.asList("", NSLocalizedString(R.string.WIND_SETTINGS_06), NSLocalizedString(R.string.WIND_SETTINGS_06))); //kn
                        break;
                    case 4:
                        tmpunits = new ArrayList<String>(Arrays.asList("", NSLocalizedString(R.string.WIND_SETTINGS_07), NSLocalizedString(R.string.WIND_SETTINGS_07))); //Bft
                        break;
                    default:
                        break;
                }

                break;
            }

            case SENSOR_ID_01_TYPE_T_TP: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "°C"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "°F"));
                }
                break;
            }
            case SENSOR_ID_02_TYPE_T: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F"));
                }
                break;
            }
            // The switch slot maps to UNIT_PERCENT_SWITCH in the kind list, but it shows no unit
            // text here.
            case SENSOR_ID_04_TYPE_T_HS_H: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "%", ""));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "%", ""));
                }
                break;
            }

            case SENSOR_ID_05_TYPE_T_TP_Q_H: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "%", "ppm", "°C"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "%", "ppm", "°F"));

                }
                break;
            }
            case SENSOR_ID_06_TYPE_T_TP_H: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "%", "°C"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "%", "°F"));
                }
                break;
            }

            case SENSOR_ID_17_TYPE_T_AC: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", ""));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", ""));
                }
                break;
            }

            case SENSOR_ID_20_TYPE_T: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F"));
                }
                break;
            }

            case SENSOR_ID_0A_TYPE_A_A_A_A_T: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("", "", "", "", "°C"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("", "", "", "", "°F"));
                }
                break;
            }

            case SENSOR_ID_10_TYPE_W: {
                tmpunits = new ArrayList<String>(Arrays.asList(""));
                break;
            }
            // An empty array gives an empty list, matching the zero slots reported for this type.
            case SENSOR_ID_15_TYPE_S1_S2_S3_S4: {
                tmpunits = new ArrayList<String>(Arrays.asList((new String[0])));
                break;
            }
            case SENSOR_ID_11_TYPE_TH_TH_TH_TH: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "°C", "°C", "°C", "%", "%", "%", "%"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "°F", "°F", "°F", "%", "%", "%", "%"));
                }
                break;
            }
            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH: {
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "%", "%", "%", "%", "%"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "%", "%", "%", "%", "%"));
                }
                break;
            }
            case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE: {
                // Fahrenheit and inches are the defaults, and they are replaced only when the
                // matching setting is true.
                String temp_unit = "°F";
                if (this.setting_Units_use_celsius) temp_unit = "°C";
                String windspeed_unit = "";
                // These speed labels are fixed literals rather than the localized WIND_SETTINGS
                // strings used for type 0B. A mode outside 0 to 4 leaves both speed slots empty,
                // but all eight entries are still kept.
                switch (setting_Units_speed_mode) {
                    case 0:
                        windspeed_unit = "m/s";
                        break;
                    case 1:
                        windspeed_unit = "km/h";
                        break;
                    case 2:
                        windspeed_unit = "miles/h";
                        break;
                    case 3:
                        windspeed_unit = "kn";
                        break;
                    case 4:
                        windspeed_unit = "Bft";
                        break;
                    default:
                        windspeed_unit = "";
                        break;
                }
                String rain_unit = "in";
                if (this.setting_Units_use_mm) {
                    rain_unit = "mm";
                }

                // Temperature and humidity appear twice, in slots 0 and 1 and again in slots 6 and
                // 7. Slot 3 is the text-only slot, so it stays empty.
                tmpunits = new ArrayList<String>(Arrays.asList(temp_unit, "%", rain_unit, "", windspeed_unit, windspeed_unit, temp_unit, "%"));
                break;
            }

            default:
                if (this.setting_Units_use_celsius) {
                    tmpunits = new ArrayList<String>(Arrays.asList("°C", "%", "°C"));
                } else {
                    tmpunits = new ArrayList<String>(Arrays.asList("°F", "%", "°F"));
                }
                break;
        }
        return tmpunits;
    }






    /**
     * Picks the image set by theme. Only theme number 0 uses the classic images, and every other
     * number uses the modern set. globalTheme must be assigned before this call, because a null
     * theme makes the themeNr read fail.
     */
    public ArrayList<String> deviceGetImageArray(RMGlobalData.ENUM_SENSOR_TYPE sensorType){

                    if (this.globalTheme.themeNr == 0) {

                        return deviceGetImageArrayClassic(sensorType);
                    }
                    else {

                        return deviceGetImageArrayModern(sensorType);
                    }
                }

}
