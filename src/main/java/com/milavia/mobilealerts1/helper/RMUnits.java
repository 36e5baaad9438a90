/*
 * Converts raw sensor values in Celsius, millimetres and metres per second to the units chosen in
 * the app settings and back, and maps wind speed to and from Beaufort bands. Settings come from
 * RMGlobalData, which reInit fetches lazily through RMMainRegister.mContext; each
 * settings-dependent conversion calls reInit first and returns its input unchanged when that
 * fails. Vapour pressure and an expected indoor humidity are derived with a Magnus-type formula.
 */
package com.milavia.mobilealerts1.helper;

import android.content.Context;
import android.util.Log;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;

public class RMUnits 
{

	public Context context					= null;
	public RMGlobalData GlobalData 			= null;
	
	public RMUnits()
	{
		// If the shared context is not yet available here, the settings-dependent methods retry
		// through reInit on each call.
		reInit();
	}
	// ============================================================================================
	public boolean reInit()
	{
		boolean result = false;
		
		// Once both fields are set no further lookup happens; a null mContext throws inside the
		// try and gives false.
		if ((this.context == null) || (GlobalData == null))
		{   
			try 
			{
				this.context = RMMainRegister.mContext;

				GlobalData = (RMGlobalData) this.context.getApplicationContext();
				
				result = true;
			}
			catch (Exception e)
			{
				result = false;
				
				Log.e("RMINFO", "RMUnits reInit: " + e.getLocalizedMessage());
			}
		}
		else
			result = true;
		
		return result;
	}
	// ==========================================================================================
	public float getConvertedTemperatue(float rawTemperature)
	{
		float converted = rawTemperature;
        
		// Fahrenheit is chosen only when the Celsius setting is off; 20 becomes 68.
		if (reInit())
        {
        	// A missing value stays the marker, so that it is shown as such in either unit.
        	if (GlobalData.setting_Units_use_celsius == false && rawTemperature != RMMeasurementRecord.MISSING_FLOAT_VALUE)
        		converted = getFahrenheitFromCelsius(rawTemperature);
        }
		return converted;
	}
	// ----------------------------------------------------------------------------------------------------
	public float getConvertedLength(float rawLength)
	{
		float converted = rawLength;
        
		if (reInit())
        {
        	// With millimetres off, 25.4 becomes 1.0 inch.
        	if (GlobalData.setting_Units_use_mm == false)
        		converted = getInchFromMM(rawLength);
        }
		return converted;
	}
	// ----------------------------------------------------------------------------------------------------
	public float getBeaufortFromMeterPerSeconds(float rawSpeed)
	{
		float beaufort = rawSpeed;
		
		// The missing marker is returned as is; other speeds fall into half-open bands, so 9.0 m/s
		// is Beaufort 5 and exactly 10.8 is 6.
		if (rawSpeed != RMMeasurementRecord.MISSING_FLOAT_VALUE)
		{
			if ((rawSpeed >= 0.0f) && (rawSpeed < 0.3f))
			{
				beaufort = 0.0f;
			}
			else
			if ((rawSpeed >= 0.3f) && (rawSpeed < 1.6f))
			{
				beaufort = 1.0f;
			}
			else
			if ((rawSpeed >= 1.6f) && (rawSpeed < 3.4f))
			{
				beaufort = 2.0f;
			}
			else
			if ((rawSpeed >= 3.4f) && (rawSpeed < 5.5f))
			{
				beaufort = 3.0f;
			}
			else
			if ((rawSpeed >= 5.5f) && (rawSpeed < 8.0f))
			{
				beaufort = 4.0f;
			}
			else
			if ((rawSpeed >= 8.0f) && (rawSpeed < 10.8f))
			{
				beaufort = 5.0f;
			}
			else
			if ((rawSpeed >= 10.8f) && (rawSpeed < 13.9f))
			{
				beaufort = 6.0f;
			}
			else
			if ((rawSpeed >= 13.9f) && (rawSpeed < 17.2f))
			{
				beaufort = 7.0f;
			}
			else
			if ((rawSpeed >= 17.2f) && (rawSpeed < 20.8f))
			{
				beaufort = 8.0f;
			}
			else
			if ((rawSpeed >= 20.8f) && (rawSpeed < 24.5f))
			{
				beaufort = 9.0f;
			}
			else
			if ((rawSpeed >= 24.5f) && (rawSpeed < 28.5f))
			{
				beaufort = 10.0f;
			}
			else
			if ((rawSpeed >= 28.5f) && (rawSpeed < 32.7f))
			{
				beaufort = 11.0f;
			}
			else
				beaufort = 12.0f;
		}
		
		return beaufort;
	}
	// ----------------------------------------------------------------------------------------------------
	public float getMaximumMeterPerSecondsFromBeaufort(int speedData)
	{
		// The upper limit of a band is just under the next band's lower limit: Beaufort 3 gives
		// 5.5 - 0.01 = 5.49; 12 and above keep the open-ended 1000000.
		float result = 1000000.0f;
		
		if (speedData < 12)
		{
			float lower = getMinimumMeterPerSecondsFromBeaufort(speedData+1);
			
			result = lower - 0.01f;
		}
			
		
		return result;
	}
	// ----------------------------------------------------------------------------------------------------
	public float getConvertedSpeedFromMeterPerSeconds(float rawSpeed)
	{
		// Unknown mode values leave the speed in metres per second.
		if ((rawSpeed != RMMeasurementRecord.MISSING_FLOAT_VALUE) && reInit())
		{
			// Like the other conversions this calls reInit, so GlobalData is set here.
			switch(GlobalData.setting_Units_speed_mode)
	        {
	        	case 0:
	        		// meter per second
	        		break;
	        	case 1:
	        		// kilometres per hour
	        		rawSpeed = rawSpeed * 3.6f;
	        		break;
	        	case 2:
	        		// miles per hour
	        		rawSpeed = rawSpeed * 2.2369363f;
	        		break;
	        	case 3:
	        		// knots (nautical miles per hour)
	        		rawSpeed = rawSpeed * 1.9438446f;
	        		break;
	        	case 4:
	        		// bft Beaufort
	        		rawSpeed = getBeaufortFromMeterPerSeconds(rawSpeed);
	        		break;
	        }
        }
        
        return rawSpeed;
	}
	// ----------------------------------------------------------------------------------------------------
	public float getConvertedSpeedinMeterPerSeconds(float convertedSpeed)
	{
		// Inverse of getConvertedSpeedFromMeterPerSeconds; for Beaufort it returns the band's
		// lower limit after truncating the value, so 5.7 becomes band 5 and 8.0 m/s.
		float rawSpeed = convertedSpeed;
		
		if (reInit())
        {
			switch(GlobalData.setting_Units_speed_mode)
	        {
	        	case 0:
	        		// meter per second
	        		break;
	        	case 1:
	        		// kilometres per hour
	        		rawSpeed = convertedSpeed / 3.6f;
	        		break;
	        	case 2:
	        		// miles per hour
	        		rawSpeed = convertedSpeed / 2.2369363f;
	        		break;
	        	case 3:
	        		// knots (nautical miles per hour)
	        		rawSpeed = convertedSpeed / 1.9438446f;
	        		break;
	        	case 4:
	        		// bft Beaufort
	        		rawSpeed = getMinimumMeterPerSecondsFromBeaufort((int)convertedSpeed);
	        		break;
	        }
        }
		
        return rawSpeed;
	}
	// ---------------------------------------------------------------------------------
	public float getSaturationVapourPressure(float currentTemperature)
	{
		float result = RMMeasurementRecord.MISSING_FLOAT_VALUE;
		
		if (currentTemperature != RMMeasurementRecord.MISSING_FLOAT_VALUE)
		{
			// Magnus-type saturation vapour pressure in hPa: 10 degrees gives about 12.3 and 20
			// degrees about 23.3.
			result = (float)(6.1120f*Math.exp((17.62f * currentTemperature)/(243.12f + currentTemperature)));
		}
		
		return result;
	}
	// ---------------------------------------------------------------------------------
	public float getExpectedRelativHumidityInside(float outsideTemp, float outsideHumidity, float roomTemperature)
	{
		float result = RMMeasurementRecord.MISSING_FLOAT_VALUE;
		
		// Both pressures are computed before the check; with a missing temperature they are simply
		// not used.
		float stdOutside = getSaturationVapourPressure(outsideTemp);
		float stdInside = getSaturationVapourPressure(roomTemperature);
		
		// Assumes equal vapour pressure inside and outside; 10 degrees and 80% outside give about
		// 37% at 20 degrees inside. A missing temperature gives the missing marker.
		if ((outsideTemp != RMMeasurementRecord.MISSING_FLOAT_VALUE) && (roomTemperature != RMMeasurementRecord.MISSING_FLOAT_VALUE))
			result = (outsideHumidity * stdOutside)/stdInside;
		
		return result;
	}
	// ----------------------------------------------------------------------------------------------------
	public float getCelsiusFromFahrenheit(float fahrenheit)
	{
		float celsius = 0;
		
		// 0.5555556 approximates 5/9; 212 becomes 100.
		celsius = (fahrenheit - 32.0f) * 0.5555556f;
        
		return celsius;
	}
	// ----------------------------------------------------------------------------------------------------
	public float getFahrenheitFromCelsius(float celsius)
	{
		float fahrenheit = 0;
		
		// The overflow and not-connected markers pass through unchanged so they stay recognisable
		// after conversion.
		if ((celsius == RMGlobalData.TEMPERATURE_OVERFLOW) || (celsius == RMGlobalData.TEMPERATURE_NOTCONNECTED))
			fahrenheit = celsius;
		else
			fahrenheit = (celsius * 1.8f) + 32.0f;
        
		return fahrenheit;
	}
	// ----------------------------------------------------------------------------------------------------
	public float getInchFromMM(float mm)
	{
		float inches = 0;
		
		// Lengths reuse the temperature markers, which are likewise kept as they are.
		if ((mm == RMGlobalData.TEMPERATURE_OVERFLOW) || (mm == RMGlobalData.TEMPERATURE_NOTCONNECTED))
			inches = mm;
		else
			inches = (mm)/25.4f;
        
		return inches;
	}
	// ----------------------------------------------------------------------------------------------------
	public float getMMFromInch(float inch)
	{
		float mm = 0;
		
		mm = (inch * 25.4f);
        
		return mm;
	}
	// ----------------------------------------------------------------------------------------------------
	public float getMinimumMeterPerSecondsFromBeaufort(int bft)
	{
		float result = 0.0f;
		
		// Any other value, including 0, leaves 0.0, the bottom of band 0.
		switch(bft)
        {
        	case 1:
        		result = 0.3f;
        		break;
        	case 2:
        		result = 1.6f;
        		break;
        	case 3:
        		result = 3.4f;
        		break;
        	case 4:
        		result = 5.5f;
        		break;
        	case 5:
        		result = 8.0f;
        		break;
        	case 6:
        		result = 10.8f;
        		break;
        	case 7:
        		result = 13.9f;
        		break;
        	case 8:
        		result = 17.2f;
        		break;
        	case 9:
        		result = 20.8f;
        		break;
        	case 10:
        		result = 24.5f;
        		break;
        	case 11:
        		result = 28.5f;
        		break;
        	case 12:
        		result = 32.7f;
        		break;
        }
		
		return result;
	}

}
