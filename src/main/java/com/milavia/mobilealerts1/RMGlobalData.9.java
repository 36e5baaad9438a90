package com.milavia.mobilealerts1;

import android.app.Application;
import java.util.ArrayList;
import java.util.Arrays;

public class RMGlobalData extends Application
{
	/**
	 * Read on every call of both icon methods, so changing it switches every later lookup
	 * app-wide. Lists returned earlier are not updated. Being static, it is shared by all
	 * instances.
	 */
	public static boolean DASHBOARD_FULL_BG_COLOR = true;


	/**
	 * Returns the modern icon names for the given sensor type;
	 * the icon set depends on DASHBOARD_FULL_BG_COLOR
	 */
	public ArrayList<String> deviceGetImageArrayModern (
							ENUM_SENSOR_TYPE devType)
	{
		// This starting value is replaced in every branch, including default, so the method never
		// returns it unchanged.
		ArrayList<String> o = new ArrayList<> ();
		// Switching on a null devType throws NullPointerException before any case runs; callers
		// must pass a non-null type.
		switch (devType)
		{
			case SENSOR_ID_01_TYPE_T_TP:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_temperature",
																					"sym_temperature_probe"))
											:	new ArrayList<> (Arrays.asList ("icon_device_temperature",
																					"icon_device_temperature_probe"));
				break;

			case SENSOR_ID_02_TYPE_T:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_temperature"))
											:	new ArrayList<> (Arrays.asList ("icon_device_temperature"));
				break;

			case SENSOR_ID_03_TYPE_T_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_temperature",
																			"sym_humidity"))
											:	new ArrayList<> (Arrays.asList ("icon_device_temperature",
																			"icon_device_humidity"));
				break;

			case SENSOR_ID_04_TYPE_T_HS_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_temperature",
																			"sym_humidity",
																			"sym_h2o"))
											:	new ArrayList<> (Arrays.asList ("icon_device_temperature",
																			"icon_device_humidity",
																			"icon_h2o_dark_32"));
				break;

			case SENSOR_ID_07_TYPE_T_H_T_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (
																							"sym_temperature_inside",
																							"sym_humidity_inside",
																							"sym_temperature_outside",
																							"sym_humidity_outside"))
											:   new ArrayList<> (Arrays.asList (
																							"temperature_inside_32",
																							"humidity_inside_32",
																							"temperature_outside_32",
																							"humidity_outside_32"));
				break;

			case SENSOR_ID_0E_TYPE_T_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_temperature",
																			"sym_humidity"))
											:	new ArrayList<> (Arrays.asList ("icon_device_temperature",
																			"icon_device_humidity"));
				break;

			// Both branches end with the same fa_umbrella_32; only the first entry depends on the
			// flag.
			case SENSOR_ID_08_TYPE_RAIN:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_umbrella",
																			"fa_umbrella_32"))
											:	new ArrayList<> (Arrays.asList ("fa_umbrella_invert_32",
																			"fa_umbrella_32"));
				break;

			case SENSOR_ID_0F_TYPE_T_TP:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_temperature",
																			"sym_temperature_probe"))
											:	new ArrayList<> (Arrays.asList ("icon_device_temperature",
																			"icon_device_temperature_probe"));
				break;

			case SENSOR_ID_20_TYPE_T:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_temperature"))
											:	new ArrayList<> (Arrays.asList ("icon_device_temperature"));
				break;

			// Six entries: four identical volume icons, then temperature, then clock. The repeats
			// are deliberate, so do not collapse them or the count drops to three.
			case SENSOR_ID_0A_TYPE_A_A_A_A_T:
				// The full-colour set uses the _255 variants and the other set uses the _155
				// variants; only that suffix differs between the two volume icon names.
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("fa_volume_up_32_invert_255",
																				"fa_volume_up_32_invert_255",
																				"fa_volume_up_32_invert_255",
																				"fa_volume_up_32_invert_255",
																				"sym_temperature","fa_clock_o"))
											:   new ArrayList<> (Arrays.asList ("fa_volume_up_32_invert_155",
																				"fa_volume_up_32_invert_155",
																				"fa_volume_up_32_invert_155",
																				"fa_volume_up_32_invert_155",
																				"icon_device_temperature","fa_clock_o"));
				break;

			case SENSOR_ID_09_TYPE_T_TP_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList  ("sym_temperature",
																			"sym_humidity",
																			"sym_temperature_probe"))
											:	new ArrayList<> (Arrays.asList ("icon_device_temperature",
																			"icon_device_humidity",
																			"icon_device_temperature_probe"));
				break;

			// The full-colour third entry differs from the one used for 09 and 0F; the other
			// branch uses the probe icon.
			case SENSOR_ID_06_TYPE_T_TP_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_temperature",
																			"sym_humidity",
																			"sym_temperature_pool"))

											:	new ArrayList<> (Arrays.asList ("icon_device_temperature",
																			"icon_device_humidity",
																			"icon_device_temperature_probe"));
				break;

			// Direction comes first, followed by two identical wind entries, three in all.
			case SENSOR_ID_0B_TYPE_D_V_V:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_wind_direction",
																			"sym_wind",
																			"sym_wind"))
											:	new ArrayList<> (Arrays.asList ("windrose_32_invert_255",
																			"wind_32_invert_255",
																			"wind_32_invert_255"));
				break;

			case SENSOR_ID_05_TYPE_T_TP_Q_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (
																				"sym_temperature_inside",
																				"sym_humidity_inside",
																				"sym_airquality",
																				"sym_temperature_outside"))
											:   new ArrayList<> (Arrays.asList (
																				"temperature_inside_32",
																				"humidity_inside_32",
																				"air_quality_inside_32",
																				"temperature_outside_32"));
				break;

			// The two AC icons are the same in both branches; only the temperature icon follows
			// the flag.
			case SENSOR_ID_17_TYPE_T_AC:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList ("sym_temperature",
																			"ac_on","ac_off"))
											:	new ArrayList<> (Arrays.asList ("icon_device_temperature",
																			"ac_on","ac_off"));
				break;

			// air_pressure comes first and is the same in both branches.
			case SENSOR_ID_18_TYPE_P_T_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList ("air_pressure",
																				"sym_temperature",
																				"sym_humidity"))
											:	new ArrayList<>(Arrays.asList ("air_pressure",
																				"icon_device_temperature",
																				"icon_device_humidity"));
				break;

			// One temperature entry followed by five identical humidity entries, six in all. Keep
			// the repeats so the length stays six.
			case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList ("sym_temperature",
																					"sym_humidity",
																					"sym_humidity",
																					"sym_humidity",
																					"sym_humidity",
																					"sym_humidity"))
											:	new ArrayList<>(Arrays.asList ("icon_device_temperature",
																					"icon_device_humidity",
																					"icon_device_humidity",
																					"icon_device_humidity",
																					"icon_device_humidity",
																					"icon_device_humidity"));
				break;

			case SENSOR_ID_10_TYPE_W:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList ("sym_window_opened",
																					"sym_window_closed"))
											:	new ArrayList<>(Arrays.asList ("window_opened_invert_32",
																					"window_closed_invert_32"));
				break;

			// Only two entries are returned here, even though the type name lists four groups.
			case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList ("sym_temperature",
																					"sym_humidity"))
											:	new ArrayList<>(Arrays.asList ("icon_device_temperature","icon_device_humidity"));
				break;

			// Returns an empty list, not null, so callers that iterate it simply get no icons.
			case SENSOR_ID_15_TYPE_S1_S2_S3_S4:    //no icons for this type
			{
				o = new ArrayList<>();
			}
			break;

			// Eight entries: temperature, humidity, rain, wind direction, two wind entries, then
			// temperature and humidity again. The repeated names are part of the sequence.
			case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList ("sym_temperature", "sym_humidity",
						"sym_umbrella","sym_wind_direction", "sym_wind", "sym_wind",
						"sym_temperature", "sym_humidity" ))
											:	new ArrayList<>(Arrays.asList ("icon_device_temperature", "icon_device_humidity",
											"fa_umbrella_invert_32","windrose_32_invert_255", "wind_32_invert_255", "wind_32_invert_255",
											"icon_device_temperature", "icon_device_humidity" ));
				break;

			// Any type without its own case, including constants added to the enum later, gets the
			// three-entry temperature/humidity/probe set. In the full-colour branch this mixes one
			// sym_ name with two icon_small_sensor_ names.
			default:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList ("sym_temperature",
																				"icon_small_sensor_humidity",
																				"icon_small_sensor_temperature_probe"))

											:	new ArrayList<>(Arrays.asList ("icon_device_temperature",
																				"icon_device_humidity",
																				"icon_device_temperature_probe"));
				break;
		}
		return o;
	}


	/**
	 * Returns the classic icon names for the given sensor type;
	 * the icon set depends on DASHBOARD_FULL_BG_COLOR
	 */
	public ArrayList<String> deviceGetImageArrayClassic (
							ENUM_SENSOR_TYPE devType)
	{
		ArrayList<String> o = new ArrayList<> ();
		switch (devType)
		{
			case SENSOR_ID_01_TYPE_T_TP:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList  (   "icon_small_sensor_temperature",
																					"icon_small_sensor_temperature_probe" ))
											:	new ArrayList<> (Arrays.asList (    "icon_device_temperature",
																					"icon_device_temperature_probe"  ));
				break;

			case SENSOR_ID_02_TYPE_T:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList  ("icon_small_sensor_temperature"))
											:	new ArrayList<> (Arrays.asList  ("icon_device_temperature"));
				break;

			case SENSOR_ID_03_TYPE_T_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList  (   "icon_small_sensor_temperature",
																					"icon_small_sensor_humidity"))
											:	new ArrayList<> (Arrays.asList (    "icon_device_temperature",
																					"icon_device_humidity"));
				break;

			case SENSOR_ID_04_TYPE_T_HS_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList  (   "icon_small_sensor_temperature",
																					"icon_small_sensor_humidity",
																					"icon_h2o_32"))
											:	new ArrayList<> (Arrays.asList (    "icon_device_temperature",
																					"icon_device_humidity",
																					"icon_h2o_dark_32"));
				break;

			// Both branches return identical lists, so the flag has no effect for this type.
			case SENSOR_ID_07_TYPE_T_H_T_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList  (   "temperature_inside_32",
																					"humidity_inside_32",
																					"temperature_outside_32",
																					"humidity_outside_32"))
											:	new ArrayList<> (Arrays.asList  (   "temperature_inside_32",
																					"humidity_inside_32",
																					"temperature_outside_32",
																					"humidity_outside_32"));
				break;

			case SENSOR_ID_0E_TYPE_T_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (    "icon_small_sensor_temperature",
																					"icon_small_sensor_humidity"))
											:	new ArrayList<> (Arrays.asList (    "icon_device_temperature",
																					"icon_device_humidity"));
				break;

			// With the flag off, both entries are fa_umbrella_32. That keeps two entries, matching
			// the full-colour branch.
			case SENSOR_ID_08_TYPE_RAIN:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (    "fa_umbrella_invert_32",
																					"fa_umbrella_32"))
											:	new ArrayList<> (Arrays.asList (    "fa_umbrella_32","fa_umbrella_32"));
				break;

			case SENSOR_ID_0F_TYPE_T_TP:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (    "icon_small_sensor_temperature",
																					"icon_small_sensor_temperature_probe"))
											:	new ArrayList<> (Arrays.asList (    "icon_device_temperature",
																					"icon_device_temperature_probe"));
				break;

			case SENSOR_ID_20_TYPE_T:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (    "icon_small_sensor_temperature"))
											:	new ArrayList<> (Arrays.asList (    "icon_device_temperature"));
				break;

			// Six entries, as in the modern set: four volume icons, temperature, clock.
			case SENSOR_ID_0A_TYPE_A_A_A_A_T:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (    "fa_volume_up_32_invert_255",
																					"fa_volume_up_32_invert_255",
																					"fa_volume_up_32_invert_255",
																					"fa_volume_up_32_invert_255",
																					"icon_small_sensor_temperature",
																					"fa_clock_o"))
											:   new ArrayList<> (Arrays.asList (    "fa_volume_up_32_invert_155",
																					"fa_volume_up_32_invert_155",
																					"fa_volume_up_32_invert_155",
																					"fa_volume_up_32_invert_155",
																					"icon_device_temperature",
																					"fa_clock_o"));
				break;

			case SENSOR_ID_09_TYPE_T_TP_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (    "icon_small_sensor_temperature",
																					"icon_small_sensor_humidity",
																					"icon_small_sensor_temperature_probe"))
											:	new ArrayList<> (Arrays.asList (    "icon_device_temperature",
																					"icon_device_humidity",
																					"icon_device_temperature_probe"));
				break;

			case SENSOR_ID_06_TYPE_T_TP_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (    "icon_small_sensor_temperature",
																					"icon_small_sensor_humidity",
																					"icon_small_sensor_temperature_probe"))
											:	new ArrayList<> (Arrays.asList (    "icon_device_temperature",
																					"icon_device_humidity",
																					"icon_device_temperature_probe"));
				break;

			case SENSOR_ID_0B_TYPE_D_V_V:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (    "windrose_32","wind_32","wind_32"))
											:	new ArrayList<> (Arrays.asList (    "windrose_32_invert_255", "wind_32_invert_255","wind_32_invert_255" ));
				break;

			// Both branches are identical, so the flag has no effect for this type.
			case SENSOR_ID_05_TYPE_T_TP_Q_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList ("temperature_inside_32",
																				"humidity_inside_32",
																				"air_quality_inside_32",
																				"temperature_outside_32"))
											:   new ArrayList<>(Arrays.asList ("temperature_inside_32",
																				"humidity_inside_32",
																				"air_quality_inside_32",
																				"temperature_outside_32"));
				break;

			case SENSOR_ID_17_TYPE_T_AC:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<> (Arrays.asList (    "icon_small_sensor_temperature",
																					"ac_on","ac_off"))
											:	new ArrayList<> (Arrays.asList (    "icon_device_temperature",
																					"ac_on","ac_off"));
				break;
			case SENSOR_ID_18_TYPE_P_T_H:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList (	"air_pressure",
																					"icon_small_sensor_temperature",
																					"icon_small_sensor_humidity"))
											:	new ArrayList<>(Arrays.asList (	"air_pressure",
																					"icon_device_temperature",
																					"icon_device_humidity"));
				break;

			// Six entries, with five repeated humidity icons after the temperature icon.
			case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList (	"icon_small_sensor_temperature",
																					"icon_small_sensor_humidity",
																					"icon_small_sensor_humidity",
																					"icon_small_sensor_humidity",
																					"icon_small_sensor_humidity",
																					"icon_small_sensor_humidity"))
											:	new ArrayList<>(Arrays.asList (	"icon_device_temperature",
																					"icon_device_humidity",
																					"icon_device_humidity",
																					"icon_device_humidity",
																					"icon_device_humidity",
																					"icon_device_humidity"));
				break;

			case SENSOR_ID_10_TYPE_W:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList  (	"window_opened_32",
																					"window_closed_32"))
											:	new ArrayList<>(Arrays.asList  (	"window_opened_invert_32",
																					"window_closed_invert_32"));
				break;

			case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList (     "icon_small_sensor_temperature",
																					"icon_small_sensor_humidity"))
											:	new ArrayList<>(Arrays.asList (     "icon_device_temperature",
																					"icon_device_humidity"));
				break;

			// Empty list, not null, as in the modern set.
			case SENSOR_ID_15_TYPE_S1_S2_S3_S4:    //no icons for this type
				{
					o = new ArrayList<>();
				}
				break;

			// Eight entries in the same order as the modern virtual device list.
			case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList (     "icon_small_sensor_temperature",
																						"icon_small_sensor_humidity",
																						"fa_umbrella_invert_32","windrose_32", "wind_32", "wind_32",
																						"icon_small_sensor_temperature",
																						"icon_small_sensor_humidity"))

											:	new ArrayList<>(Arrays.asList (     "icon_device_temperature",
																						"icon_device_humidity",
																						"fa_umbrella_32","windrose_32_invert_255",
																						"wind_32_invert_255","wind_32_invert_255",
																						"icon_device_temperature","icon_device_humidity"));
				break;

			// Fallback for any type without its own case, three entries.
			default:
				o = DASHBOARD_FULL_BG_COLOR ?   new ArrayList<>(Arrays.asList  (   "icon_small_sensor_temperature",
																						"icon_small_sensor_humidity",
																						"icon_small_sensor_temperature_probe"))
											:	new ArrayList<>(Arrays.asList  (   "icon_device_temperature",
																						"icon_device_humidity",
																						"icon_device_temperature_probe"));
				break;

		}
		return o;
	};

}
