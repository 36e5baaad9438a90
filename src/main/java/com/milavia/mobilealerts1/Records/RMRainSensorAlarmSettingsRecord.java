/*
 * Holds low and high rain alarm settings with their default values, plus a third flag,
 * rbalarmactive. The settings can be copied from another record, checked for any active alarm, and
 * written as query parameters for upload.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;

public class RMRainSensorAlarmSettingsRecord implements Serializable {
	private static final long serialVersionUID = 10032L;
	
	public int Id = -1;

	public float rloalarm = 10f;
	public float rlotalarm = 24f;
	public boolean rloalarmactive = false;
	
	public float rhialarm = 10f;
	public float rhitalarm = 24f;
	public boolean rhialarmactive = false;
	
	public boolean rbalarmactive = false;

	public RMRainSensorAlarmSettingsRecord copyData(RMRainSensorAlarmSettingsRecord sourceClass){
		this.Id = sourceClass.Id;
		this.rloalarm = sourceClass.rloalarm;
		this.rlotalarm = sourceClass.rlotalarm;
		this.rloalarmactive = sourceClass.rloalarmactive;

		this.rhialarm = sourceClass.rhialarm;
		this.rhitalarm = sourceClass.rhitalarm;
		this.rhialarmactive = sourceClass.rhialarmactive;
		
		this.rbalarmactive = sourceClass.rbalarmactive;
		
		return this;
	}
	
	/**
	 * True if any of the three active flags is set, whatever the thresholds are.
	 */
	public boolean isAlertActive(){
		boolean retVal = rloalarmactive | rhialarmactive | rbalarmactive;
		return retVal;
	}

	/**
	 * Always emits all seven parameters, each starting with "&", so the result is meant to be
	 * appended to an existing parameter string. %.0f rounds the floats to whole numbers, so 10.6
	 * becomes "11". Id is not sent.
	 */
	public String getPostDataForSettingsUpload()
	{
		String retValue = "";
		retValue = retValue + String.format("&rloalarm=%.0f",rloalarm);
		retValue = retValue + String.format("&rlotalarm=%.0f",rlotalarm);
		retValue = retValue + String.format("&rhialarm=%.0f",rhialarm);
		retValue = retValue + String.format("&rhitalarm=%.0f",rhitalarm);
		
		if(rloalarmactive)
		{
			retValue = retValue + "&rloalarmactive=true";
		}
		else
		{
			retValue = retValue + "&rloalarmactive=false";
		}

		if(rhialarmactive)
		{
			retValue = retValue + "&rhialarmactive=true";
		}
		else
		{
			retValue = retValue + "&rhialarmactive=false";
		}
		
		
		if(rbalarmactive)
		{
			retValue = retValue + "&rbalarmactive=true";
		}
		else
		{
			retValue = retValue + "&rbalarmactive=false";
		}

		return retValue;
	}
}
