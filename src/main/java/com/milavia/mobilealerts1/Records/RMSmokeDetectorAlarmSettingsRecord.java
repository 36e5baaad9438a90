/*
 * Holds six alarm switches for one sensor setup. isAlertActive reads a switch by index for one
 * sensor type, and getPostDataForSettingsUpload writes all switches as a parameter string for
 * upload. copyData copies every switch and the Id into this and returns it.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;

import java.io.Serializable;
import java.util.Locale;

public class RMSmokeDetectorAlarmSettingsRecord implements Serializable {

	private static final long serialVersionUID = 2562L;

	public int Id = -1;

	public 	boolean sd1alarmactive = false;
	public 	boolean sd2alarmactive = false;
	public 	boolean sd3alarmactive = false;
	public 	boolean sd4alarmactive = false;
	public 	boolean ts1hialarmactive = false;
	public 	boolean lsalarmactive = false;


	public RMSmokeDetectorAlarmSettingsRecord copyData(RMSmokeDetectorAlarmSettingsRecord src) {
		this.Id = src.Id;
		this.sd1alarmactive = src.sd1alarmactive;
		this.sd2alarmactive = src.sd2alarmactive;
		this.sd3alarmactive = src.sd3alarmactive;
		this.sd4alarmactive = src.sd4alarmactive;
		this.ts1hialarmactive = src.ts1hialarmactive;
		this.lsalarmactive = src.lsalarmactive;
        return this;

	}




	/**
	 * Index 0 to 3 reads sd1 to sd4, 4 reads ts1hi and 5 reads ls, only for
	 * SENSOR_ID_0A_TYPE_A_A_A_A_T; any other type or index returns false.
	 */
	public boolean isAlertActive(int i, RMGlobalData.ENUM_SENSOR_TYPE st) {
		boolean retVal = false;

		if (st == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0A_TYPE_A_A_A_A_T) {
			if (i==0) retVal = this.sd1alarmactive;
			if (i==1) retVal = this.sd2alarmactive;
			if (i==2) retVal = this.sd3alarmactive;
			if (i==3) retVal = this.sd4alarmactive;
			if (i==4) retVal = this.ts1hialarmactive;
			if (i==5) retVal = this.lsalarmactive;
		}

		return retVal;
	}


	/**
	 * Emits all six switches in fixed order, each as true or false, every time; with all off the
	 * result begins "&sd1alarmactive=false&sd2alarmactive=false". The leading ampersand lets the
	 * caller append it after existing parameters.
	 */
	public String getPostDataForSettingsUpload() {
		String returnString = "";

		if (sd1alarmactive) {
			returnString += String.format(Locale.ENGLISH, "&sd1alarmactive=true");
		} else {
			returnString += String.format(Locale.ENGLISH,"&sd1alarmactive=false");
		}

		if (sd2alarmactive) {
			returnString += String.format(Locale.ENGLISH, "&sd2alarmactive=true");
		} else {
			returnString += String.format(Locale.ENGLISH,"&sd2alarmactive=false");
		}

		if (sd3alarmactive) {
			returnString += String.format(Locale.ENGLISH, "&sd3alarmactive=true");
		} else {
			returnString += String.format(Locale.ENGLISH,"&sd3alarmactive=false");
		}

		if (sd4alarmactive) {
			returnString += String.format(Locale.ENGLISH, "&sd4alarmactive=true");
		} else {
			returnString += String.format(Locale.ENGLISH,"&sd4alarmactive=false");
		}

		if (ts1hialarmactive) {
			returnString += String.format(Locale.ENGLISH, "&ts1hialarmactive=true");
		} else {
			returnString += String.format(Locale.ENGLISH,"&ts1hialarmactive=false");
		}

		if (lsalarmactive) {
			returnString += String.format(Locale.ENGLISH, "&lsalarmactive=true");
		} else {
			returnString += String.format(Locale.ENGLISH,"&lsalarmactive=false");
		}

		return returnString;
	}

}
