package com.milavia.mobilealerts1;

import android.app.Application;
import android.text.format.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

//
// multiple common objects ..
//
public class RMGlobalData extends Application {

	public boolean setting_GUI_use_24hour;
	public int     setting_GUI_timezone;
	public boolean setting_GUI_automatic_timezone;
	public boolean setting_GUI_use_local_time;
	public boolean setting_Units_use_celsius;
	public boolean setting_Units_use_mm;
	public int     setting_Units_speed_mode;
	
	public enum UNIT_ENUM_TYPE {
		UNIT_CELSIUS_FAHRENHEIT,
		UNIT_PERCENT,
		UNIT_PERCENT_SWITCH,
		UNIT_PPM,
		UNIT_MM_INCH,
		UNIT_TEXT_ONLY,
		UNIT_SPEED,
		UNIT_PRESSURE
		};
	
	
	/**
	 * Returns one printf pattern per displayed value of the sensor type, in the order the values
	 * are shown. Callers must match this count and order.
	 */
	public ArrayList<String> deviceGetFormatStringArray(ENUM_SENSOR_TYPE type)
	{
		ArrayList<String> stringList;
		stringList = new ArrayList<String>();
    	    	
    	switch(type)
    	{
    	case SENSOR_ID_03_TYPE_T_H:
   	    {
   	    	stringList = new ArrayList<String>(Arrays.asList(
   	    			"%.1f",
   	    			"%.1f"
   	    			) );
    	}
   	    break;
    	case SENSOR_ID_0E_TYPE_T_H:
   	    	{
   	    	stringList = new ArrayList<String>(Arrays.asList(
   	    			"%.1f",
   	    			"%.1f"
   	    			) );
   	    	}
   	    	break;
    	case SENSOR_ID_0F_TYPE_T_TP:
	    	{
		    	stringList = new ArrayList<String>(Arrays.asList(
			    	"%.1f",
			    	"%.1f",
			    	"%.1f"
			    	) );
	    	}
    	    break;
    	case SENSOR_ID_07_TYPE_T_H_T_H:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
		    			"%.1f",
		    			"%.1f",
		    			"%.1f",
		    			"%.1f"
		    			) );
		    }
    	    break;
		case SENSOR_ID_18_TYPE_P_T_H:
			{
				stringList = new ArrayList<String>(Arrays.asList(
						"%.1f",
						"%.1f",
						"%.1f"
						) );
			}
			break;
    	case SENSOR_ID_09_TYPE_T_TP_H:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",
    					"%.1f",
    					"%.1f"
    					) );
		    }
    	    break;
		case SENSOR_ID_08_TYPE_RAIN:
			{
				stringList = new ArrayList<String>(Arrays.asList(
						"%.1f"
				) );
			}
			break;
		case SENSOR_ID_0B_TYPE_D_V_V:
			{
				// Speed mode 4 shows speeds as whole numbers, while the other modes show one
				// decimal place.
				if (setting_Units_speed_mode == 4)
					stringList = new ArrayList<String>(Arrays.asList(
						"%s",
						"%.0f",
						"%.0f"
						) );
				else
					stringList = new ArrayList<String>(Arrays.asList(
							"%s",
							"%.1f",
							"%.1f"
							) );
			}
			break;
		case SENSOR_ID_01_TYPE_T_TP:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",
    					"%.1f",
    					"%.1f"
    					) );
		    }
    	    break;
		case SENSOR_ID_02_TYPE_T:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f"
    					) );
		    }
    	    break;
		case SENSOR_ID_04_TYPE_T_HS_H:
			{
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",
    					"%.1f",
    					"%@"
    					) );
			}
			break;
		case SENSOR_ID_05_TYPE_T_TP_Q_H:
		    {
				stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",		// Temperatur
    					"%.1f",		// Taupunkt
    					"%.0f",		// CO2-Wert
    					"%.1f"		// Feuchte
    					) );
		    }
    	    break;
		case SENSOR_ID_06_TYPE_T_TP_H:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",
    					"%.1f",
    					"%.1f"
    					) );
		    }
    	    break;
		case SENSOR_ID_17_TYPE_T_AC:
			{
				stringList = new ArrayList<String>(Arrays.asList(
						"%.1f",		// Temperatur
						"%s"
						) );
			}
			break;
		case SENSOR_ID_20_TYPE_T:
			{
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f"
    					) );
			}
    	    break;
		case SENSOR_ID_0A_TYPE_A_A_A_A_T:
			{
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%s",
    					"%s",
    					"%s",
    					"%s",
    					"%.1f"
    					) );
			}
    	    break;
		case SENSOR_ID_10_TYPE_W:
			{
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%s"
    					) );
			}
		    break;
		case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
		    {
	    	    stringList = new ArrayList<String>(Arrays.asList(
	    	    			"%.1f",
	    	    			"%.1f",
	    	    			"%.1f",
	    	    			"%.1f",
	    	    			"%.0f",
	    	    			"%.0f",
	    	    			"%.0f",
	    	    			"%.0f"
	    				) );
		    }
    	    break;
		case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",
    					"%.1f",
    					"%.0f",
    					"%.0f",
    					"%.0f",
    					"%.0f"
    					) );
		    }
    	    break;
		// This type returns an empty list, so there are no patterns for it.
		case SENSOR_ID_15_TYPE_S1_S2_S3_S4:
			{
    			stringList = new ArrayList<String>();
			}
    	    break;
		case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
			{
				if (setting_Units_speed_mode == 4)
					stringList = new ArrayList<String>(Arrays.asList(
						"%.1f",
						"%.0f",
						"%.1f",
						"%s",
						"%.0f",
						"%.0f",
						"%.1f",
						"%.0f"
						) );
				else
					stringList = new ArrayList<String>(Arrays.asList(
							"%.1f",
							"%.0f",
							"%.1f",
							"%s",
							"%.1f",
							"%.1f",
							"%.1f",
							"%.0f"
							) );
			}
			break;
		// Types not listed here get three one-decimal patterns.
		default:
			{
		    	stringList = new ArrayList<String>(Arrays.asList(
		    			"%.1f",
		    			"%.1f",
		    			"%.1f"
		    			) );
			}
	    	break;
    	}
    	
		
		return stringList;
	}
	
	/**
	 * Same layout as deviceGetFormatStringArray, but for the scroll view, which often drops
	 * decimals. Some types also return fewer entries here; for example, SENSOR_ID_0F gives 2
	 * instead of 3, and SENSOR_ID_0A is not listed and so falls through to the default.
	 */
	public ArrayList<String> deviceGetFormatScrollStringArray(ENUM_SENSOR_TYPE type)
	{
		ArrayList<String> stringList;
		stringList = new ArrayList<String>();
		
    	switch(type)
    	{
    	case SENSOR_ID_03_TYPE_T_H:
   	    {
   	    	stringList = new ArrayList<String>(Arrays.asList(
     	    			"%.1f",
     	    			"%.0f"
     	    			) );
  	    }
   	    break;
    	case SENSOR_ID_0E_TYPE_T_H:
   	    	{
   	    	stringList = new ArrayList<String>(Arrays.asList(
   	    			"%.1f",
   	    			"%.1f"
   	    			) );
   	    	}
   	    	break;
    	case SENSOR_ID_0F_TYPE_T_TP:
	    	{
		    	stringList = new ArrayList<String>(Arrays.asList(
			    	"%.1f",
			    	"%.1f"
			    	) );
	    	}
    	    break;
    	case SENSOR_ID_07_TYPE_T_H_T_H:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",
    					"%.0f",
    					"%.1f",
    					"%.0f"
		    			) );
		    }
    	    break;
		case SENSOR_ID_18_TYPE_P_T_H:
		{
			stringList = new ArrayList<String>(Arrays.asList(
					"%.1f",
					"%.1f",
					"%.0f"
			) );
		}
		break;
    	case SENSOR_ID_09_TYPE_T_TP_H:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
		    			"%.1f",
		    			"%.0f",
		    			"%.1f"
		    			) );
		    }
    	    break;
		case SENSOR_ID_08_TYPE_RAIN:
		{
			stringList = new ArrayList<String>(Arrays.asList(
					"%.1f"
			) );
		}
		break;
		case SENSOR_ID_0B_TYPE_D_V_V:
		{
			if (setting_Units_speed_mode == 4)
				stringList = new ArrayList<String>(Arrays.asList(
					"%s",
					"%.0f",
					"%.0f"
					) );
			else
				stringList = new ArrayList<String>(Arrays.asList(
						"%s",
						"%.1f",
						"%.1f"
						) );
		}
		break;
		case SENSOR_ID_01_TYPE_T_TP:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
		    			"%.1f",
		    			"%.1f"
		    			) );
		    }
    	    break;
		case SENSOR_ID_02_TYPE_T:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
		    			"%.1f"
		    			) );
		    }
    	    break;
		case SENSOR_ID_04_TYPE_T_HS_H:
			{
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",
    					"%.0f",
    					"%@"
		    			) );
			}
			break;
		case SENSOR_ID_05_TYPE_T_TP_Q_H:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",		// Temperatur
    					"%.0f",		// Taupunkt
    					"%.0f",		// CO2-Wert
    					"%.1f"		// Feuchte
    					) );
		    }
    	    break;
		case SENSOR_ID_06_TYPE_T_TP_H:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",
    					"%.0f",
    					"%.1f"
    					) );
		    }
    	    break;
		case SENSOR_ID_17_TYPE_T_AC:
			{
				stringList = new ArrayList<String>(Arrays.asList(
						"%.1f",		// Temperatur
						"%s"
						) );
			}
			break;
		case SENSOR_ID_20_TYPE_T:
			{
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f"
    					) );
			}
    	    break;
		case SENSOR_ID_10_TYPE_W:
			{
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%s"
    					) );
			}
		    break;
		case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
		    {
	    	    stringList = new ArrayList<String>(Arrays.asList(
	    	    			"%.1f",
	    	    			"%.1f",
	    	    			"%.1f",
	    	    			"%.1f",
	    	    			"%.0f",
	    	    			"%.0f",
	    	    			"%.0f",
	    	    			"%.0f"
	    				) );
		    }
    	    break;
		case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
		    {
    			stringList = new ArrayList<String>(Arrays.asList(
    					"%.1f",
    					"%.0f",
    					"%.0f",
    					"%.0f",
    					"%.0f",
    					"%.0f"
    					) );
		    }
    	    break;
		case SENSOR_ID_15_TYPE_S1_S2_S3_S4:
			{
    			stringList = new ArrayList<String>();
			}
    	    break;
		case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
			{
				if (setting_Units_speed_mode == 4)
					stringList = new ArrayList<String>(Arrays.asList(
						"%.1f",
						"%.0f",
						"%.1f",
						"%s",
						"%.0f",
						"%.0f",
						"%.1f",
						"%.0f"
						) );
				else
					stringList = new ArrayList<String>(Arrays.asList(
							"%.1f",
							"%.0f",
							"%.1f",
							"%s",
							"%.1f",
							"%.1f",
							"%.1f",
							"%.0f"
							) );
			}
			break;
		default:
			{
		    	stringList = new ArrayList<String>(Arrays.asList(
		    			"%.1f",
		    			"%.0f",
		    			"%.1f"
		    			) );
			}
	    	break;
    	}
		
		return stringList;
	}

	/**
	 * Returns the unit label for a value, following the Celsius and mm settings. UNIT_SPEED has no
	 * case and so yields "?".
	 */
	public String deviceGetUnitString(UNIT_ENUM_TYPE unit_type)
	{
		String unit;
		
		switch(unit_type) {
			case UNIT_CELSIUS_FAHRENHEIT: {
				if (setting_Units_use_celsius)
					unit = "\u00B0C";
				else
					unit = "\u00B0F";
				}
				break;
	         
			case UNIT_PERCENT:
			case UNIT_PERCENT_SWITCH:
				unit = "%";
				break;
	
			case UNIT_PPM:
				unit = "ppm";
				break;
			
			case UNIT_PRESSURE:
				unit = "hPa";
				break;
			
			case UNIT_MM_INCH: {
				if (setting_Units_use_mm)
					unit = "mm";
				else
					unit = "in";
			}
			break;
			case UNIT_TEXT_ONLY: {
				unit = "";
				}
			break; 
			
			default: {
				unit = "?";
				}
			break;
		}
		return unit;
	}
	
	
	/**
	 * Formats the millisecond time with the formatter's default zone.
	 */
	public static String getDate(long milliSeconds, String dateFormat)
	{
	    // Create a DateFormatter object for displaying date in specified format.
	    SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

	    // Create a calendar object that will convert the date and time value in milliseconds to date. 
	    Calendar calendar = Calendar.getInstance();
	    TimeZone temp = calendar.getTimeZone();
	    // Calendar.getTimeZone may hand back the calendar's own zone object, so setRawOffset(0)
	    // can change that shared instance rather than a copy. The returned string is produced by
	    // the formatter, which keeps its own default zone, so the raw offset here does not shift
	    // the formatted text.
	    temp.setRawOffset(0);										// remove timezone from calender, not from formatter!
	    calendar.setTimeZone(temp);
	    calendar.setTimeInMillis(milliSeconds);
	    return formatter.format(calendar.getTime());
	}
	
	
	//
	// global setting information ...
	//
	public String RMgetTimeDateStringFromGlobalSettings(long unixTime) {
		return RMgetTimeDateStringFromGlobal(unixTime,0);
	}

	public String RMgetTimeStringFromGlobalSettings(long unixTime) {
		return RMgetTimeDateStringFromGlobal(unixTime,2);
	}

	public String RMgetDateStringFromGlobalSettings(long unixTime) {
		return RMgetTimeDateStringFromGlobal(unixTime,1);
	}

	public String RMgetTimeWithSecondDateStringFromGlobalSettings(long unixTime) {
		return RMgetTimeDateStringFromGlobal(unixTime,3);
	}
	
	public String RMgetUTCTimeStringFromGlobalSettings(long unixTime) {
		return RMgetTimeDateStringFromGlobal(unixTime,4);
	}

	/**
	 * mode picks the layout: 0 is date and time, 1 is date only, 2 is time only, 3 is date and
	 * time with seconds, and 4 is time only at offset zero. Any other value falls back to the mode
	 * 0 layout.
	 */
	String RMgetTimeDateStringFromGlobal(long unixTime, int mode) {
		String datum;

		// A timestamp of 0 means there is no time to show, so a localized placeholder is returned
		// instead of a date.
		if (unixTime == 0) {
			datum = NSLocalizedString(R.string.DASH_05);
		} else {

			// The 24-hour flag is read from the system on every call, so any value stored earlier
			// in setting_GUI_use_24hour is overwritten here.
			setting_GUI_use_24hour = DateFormat.is24HourFormat(RMGlobalData.this);
		
			long localTimetStamp;
			
			// mode 4 always shows UTC
			if (this.setting_GUI_use_local_time && mode != 4)
				if (this.setting_GUI_automatic_timezone)
					localTimetStamp = (unixTime + this.getDefaultGMTOffsetTimeWithDst(unixTime)*60);
				else
					localTimetStamp = (unixTime + this.setting_GUI_timezone*60);
			else
				localTimetStamp = unixTime;
    	   
			Calendar cal = new GregorianCalendar();
			cal.setTimeZone(TimeZone.getTimeZone("gmt"));
			cal.set(Calendar.DST_OFFSET, 0);
			cal.set(Calendar.ZONE_OFFSET, 0);
    	   
			// localTimetStamp is in seconds and already carries the chosen offset, so the GMT
			// calendar reads wall-clock fields straight from it. For example, unixTime 3600 with
			// setting_GUI_timezone 60 gives 7200 s, which formats as 02:00.
			cal.setTimeInMillis(localTimetStamp*1000L);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int month = cal.get(Calendar.MONTH) + 1;
			// The year is kept as two digits for the short formats. The four-digit formats add
			// 2000 back, so a year of 2024 is shown as "24" or "2024".
			int year = cal.get(Calendar.YEAR) - 2000;
			int hour_of_day = cal.get(Calendar.HOUR_OF_DAY);
			int hour = cal.get(Calendar.HOUR);
			int minute = cal.get(Calendar.MINUTE);
			int am_pm = cal.get(Calendar.AM_PM); // 0 = AM, 1 = PM
			int second = cal.get(Calendar.SECOND);
    	   
			String temp_string_datum = "ERROR";
    	   
			if (setting_GUI_use_24hour) {
    		   switch (mode) { /* 24-Stundenanzeige */
    		   	   case 0:		temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d", day, month, year, hour_of_day, minute);					break;
      		   	   case 1:		temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%04d", day, month, year + 2000);											break;
      		   	   case 2:		temp_string_datum = String.format(Locale.ENGLISH, "%02d:%02d", hour_of_day, minute);																	break;
      		   	   case 3:		temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d:%02d", day, month, year, hour_of_day, minute, second);						break;
      		   	   case 4:		temp_string_datum = String.format(Locale.ENGLISH, "%02d:%02d", hour_of_day, minute);																	break;
      		   	   default:		temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d", day, month, year, hour_of_day, minute);					break;
    		   		}
      		   } 
    	   else {
    		   // Calendar.HOUR runs from 0 to 11. Showing 0 as 12 makes midnight read 12:00 AM and
    		   // noon read 12:00 PM.
    		   if (hour == 0)	hour = 12;  // zeigt immer einen wert an auch wenn 0 wird 0Uhr oder 12Uhr als AM/PM ausgegeben
    		   if (am_pm == 0)		// 0 = AM  	
    			   switch (mode) { /* 12-Stundenanzeige, AM */
    			   case 0: 			temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d AM", day, month, year, hour, minute);							break;
    			   case 1:  		temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%04d", day, month, year + 2000);													break;
    			   case 2: 		 	temp_string_datum = String.format(Locale.ENGLISH, "%02d:%02d AM", hour, minute);																break;
    			   case 3: 		 	temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d:%02d AM", day, month, year, hour, minute, second);				break;
    			   case 4: 		 	temp_string_datum = String.format(Locale.ENGLISH, "%02d:%02d AM", hour, minute);																break;
    			   default:    		temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d AM", day, month, year, hour, minute);							break;
    			   }
    		   else	// 1 = PM
    			   switch (mode) { /* 12-Stundenanzeige, PM */
    			   case 0:  		temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d PM", day, month, year, hour, minute);							break;
    			   case 1:   		temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%04d", day, month, year + 2000); 													break;
    			   case 2:   		temp_string_datum = String.format(Locale.ENGLISH, "%02d:%02d PM", hour, minute);																break;
    			   case 3:   		temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d:%02d PM", day, month, year, hour, minute, second);				break;
    			   case 4:   		temp_string_datum = String.format(Locale.ENGLISH, "%02d:%02d PM", hour, minute);																break;
    			   default:   		temp_string_datum = String.format(Locale.ENGLISH, "%02d.%02d.%02d  %02d:%02d PM", day, month, year, hour, minute);							break;
    			   }    		   	
    	   }

		datum = temp_string_datum;
		}
		return datum;
	}


	/**
	 * Returns the same day as date, with the hour, minute and second replaced.
	 */
	public Date RMsetDate(Date date, int new_hour, int new_minute, int new_second)
	{
		long dateTimeStamp = date.getTime();
		long timetStamp = dateTimeStamp / 1000L;
		
		long offset;
		
		if (this.setting_GUI_use_local_time)
			if (this.setting_GUI_automatic_timezone)
				offset = this.getDefaultGMTOffsetTimeWithDst(timetStamp) *60;
			else
				offset = this.setting_GUI_timezone * 60;
		else
			offset = 0;

		Calendar cal_utc = new GregorianCalendar();
		cal_utc.setTimeZone(TimeZone.getTimeZone("gmt"));
		cal_utc.set(Calendar.DST_OFFSET, 0);
		// ZONE_OFFSET is set here from a value counted in seconds, whereas Calendar expects
		// milliseconds. The fields read from cal_utc below are then overwritten from cal_local.
		cal_utc.set(Calendar.ZONE_OFFSET, (int)offset);
		   
		cal_utc.setTimeInMillis(timetStamp*1000L);
		int day = cal_utc.get(Calendar.DAY_OF_MONTH);
		int month = cal_utc.get(Calendar.MONTH) + 1;
		int year = cal_utc.get(Calendar.YEAR) - 2000;
		int hour_of_day = cal_utc.get(Calendar.HOUR_OF_DAY);
		int hour = cal_utc.get(Calendar.HOUR);
		int minute = cal_utc.get(Calendar.MINUTE);
		int am_pm = cal_utc.get(Calendar.AM_PM); // 0 = AM, 1 = PM
		
		Calendar cal_local = new GregorianCalendar();
	    cal_local.setTimeZone(TimeZone.getDefault());
	   
		cal_local.setTimeInMillis(timetStamp*1000L);
		day = cal_local.get(Calendar.DAY_OF_MONTH);
		month = cal_local.get(Calendar.MONTH) + 1;
		year = cal_local.get(Calendar.YEAR) - 2000;
		hour_of_day = cal_local.get(Calendar.HOUR_OF_DAY);
		hour = cal_local.get(Calendar.HOUR);
		minute = cal_local.get(Calendar.MINUTE);
		am_pm = cal_local.get(Calendar.AM_PM); // 0 = AM, 1 = PM
		   
		Calendar c;
		// Only the calendar chosen here is changed and returned. With local time on, it uses the
		// device default zone, not setting_GUI_timezone.
		if (this.setting_GUI_use_local_time)
			c = cal_local;
		else
			c = cal_utc;
		
		// A negative new_hour keeps the current hour. Minute and second are always replaced.
		if (new_hour >= 0)
			c.set(Calendar.HOUR_OF_DAY, new_hour);
		
		c.set(Calendar.MINUTE, new_minute);
		c.set(Calendar.SECOND, new_second);
		
		long dt = c.getTimeInMillis();
		Date d = new Date(dt);
		
		return d;
	}
	
	// last seen timeout in seconds
	public int getLastSeenTimeoutForType(ENUM_SENSOR_TYPE type)
	{
		 // Returns how many seconds may pass without data before a sensor counts as not seen.
		 // Unlisted types use 900 s, which is 15 min; for example, SENSOR_ID_10 allows 780*60 =
		 // 46800 s.
		 int last_seen_treshhold_in_seconds = 900;
    	    	 
		 switch(type) {
			case SENSOR_ID_08_TYPE_RAIN: {last_seen_treshhold_in_seconds = 15000;} break;
			case SENSOR_ID_0A_TYPE_A_A_A_A_T: {last_seen_treshhold_in_seconds = 300*60;} break;
			case SENSOR_ID_0B_TYPE_D_V_V: {last_seen_treshhold_in_seconds = 30*60;} break;
			case SENSOR_ID_10_TYPE_W: {last_seen_treshhold_in_seconds = 780*60;} break;
			case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH: {last_seen_treshhold_in_seconds = 32*60;} break;
			case SENSOR_ID_15_TYPE_S1_S2_S3_S4: {last_seen_treshhold_in_seconds = 120*60;} break;
			case SENSOR_ID_20_TYPE_T: {last_seen_treshhold_in_seconds = 31*60;} break;
			default: {last_seen_treshhold_in_seconds = 900;} break;
		 	}
		
		return last_seen_treshhold_in_seconds;
	}
	
	/**
	 * Returns the device zone's offset from GMT in minutes at the given unix second, adding DST
	 * savings when that instant falls in daylight time. For example, a raw offset of 3600000 ms
	 * plus 3600000 ms of DST gives 120.
	 */
	public int getDefaultGMTOffsetTimeWithDst(long unixTime) {
		Date d = new Date();
		d.setTime(unixTime*1000L);		// Millisekunden
		
		Calendar cal = new GregorianCalendar();
		
		TimeZone tz = cal.getTimeZone();
		
		// Get the offset value
		int offset = tz.getRawOffset();
		  
		if (tz.inDaylightTime(d))
			// Add modifier offset of DST
			offset += tz.getDSTSavings();
		
		// Integer division cuts off any seconds part of the offset.
		int offset_in_minutes = offset / (1000*60);
		
		return offset_in_minutes;
	}
	
	/**
	 * Same as getDefaultGMTOffsetTimeWithDst, but for the current moment.
	 */
	public int getDefaultTimezoneInMinutes() {
		Calendar cal = new GregorianCalendar();
		Date d = cal.getTime();
		
		TimeZone tz = cal.getTimeZone();
		
		// Get the offset value
		int offset = tz.getRawOffset();
		  
		if (tz.inDaylightTime(d))
			// Add modifier offset of DST
			offset += tz.getDSTSavings();
		
		int offset_in_minutes = offset / (1000*60);
		
		return offset_in_minutes;
	}

}
