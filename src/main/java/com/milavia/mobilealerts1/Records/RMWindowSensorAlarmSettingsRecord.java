/*
 * Holds the alarm settings for one sensor: four on/off switches and two integer values, wotalarm
 * and wctalarm. It turns them into localized alert text and into a form-encoded string for upload.
 * getAlertString and getAlertStringLong select entries by position: 0 to 3 pick one alarm, and any
 * negative position joins every active alarm in that order. getAlertInfo returns the long text for
 * one index whether or not that alarm is active. All text comes from NSLocalizedString, so
 * RMMainRegister.mContext must be set before any text method is called.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMMainRegister;

import java.io.Serializable;

public class RMWindowSensorAlarmSettingsRecord implements Serializable {

	private static final long serialVersionUID = 1021L;

	// ------------------------------------------------------------------------------------------------------------------------
	public RMWindowSensorAlarmSettingsRecord() {
	
	}

	// ------------------------------------------------------------------------------------------------------------------------
	public RMWindowSensorAlarmSettingsRecord copyData(RMWindowSensorAlarmSettingsRecord otherRecord) {
		// Overwrites all seven fields from otherRecord, which must not be null, and returns this
		// so the call can be chained.
		this.Id = otherRecord.Id;
		this.woalarmactive = otherRecord.woalarmactive;
		this.wcalarmactive = otherRecord.wcalarmactive;
		this.wotalarmactive = otherRecord.wotalarmactive;
		this.wotalarm = otherRecord.wotalarm;
		this.wctalarmactive = otherRecord.wctalarmactive;
		this.wctalarm = otherRecord.wctalarm;
		
		return this;
	}
	
	/**
	 * Stays -1 unless copyData brings in another value; neither the text methods nor the upload
	 * string read it.
	 */
	public int Id = -1;

	public boolean woalarmactive = false;
	public boolean wcalarmactive = false;
	public boolean wotalarmactive = false;
	/**
	 * Both integer values default to 1 and only reach the output as the %d argument of the text
	 * and upload formats.
	 */
	public int wotalarm = 1;
	public boolean wctalarmactive = false;
	public int wctalarm = 1;
	
	// ------------------------------------------------------------------------------------------------------------------------
	public boolean isAlertActive() {

		// The result is true when any of the four switches is set; the integer values play no
		// part.
		return woalarmactive | wcalarmactive | wotalarmactive | wctalarmactive;
	}

	// ------------------------------------------------------------------------------------------------------------------------
	public String getAlertString(int position) {

		String returnString = "";

		// An entry is added only when its switch is on and the position is its own index or
		// negative. For example, position 2 with wotalarmactive true gives only the WINDOW_26
		// text, and position -1 with all four active joins four texts with no separator. Positions
		// above 3 return "".
		if (woalarmactive & (position == 0 | position < 0)) {
			// String.format runs even without arguments, so a literal percent sign in this
			// resource must be written as %%.
			returnString += String.format(NSLocalizedString(R.string.WINDOW_24));
		}
		if (wcalarmactive & (position == 1 | position < 0)) {
			returnString += String.format(NSLocalizedString(R.string.WINDOW_25));
		}

		if (wotalarmactive & (position == 2 | position < 0)) {
			returnString += String.format(NSLocalizedString(R.string.WINDOW_26), wotalarm);
		}

		if (wctalarmactive & (position == 3 | position < 0)) {
			returnString += String.format(NSLocalizedString(R.string.WINDOW_27), wctalarm);
		}

		return returnString;
	}

	public String getAlertStringLong(int position) {

		String returnString = "";

		// Uses the same selection rule as getAlertString but reads the _HISTORY resources.
		if (woalarmactive & (position == 0 | position < 0)) {
			returnString += String.format(NSLocalizedString(R.string.WINDOW_28_HISTORY));
		}
		if (wcalarmactive & (position == 1 | position < 0)) {
			returnString += String.format(NSLocalizedString(R.string.WINDOW_29_HISTORY));
		}

		if (wotalarmactive & (position == 2 | position < 0)) {
			returnString += String.format(NSLocalizedString(R.string.WINDOW_30_HISTORY), wotalarm);
		}

		if (wctalarmactive & (position == 3 | position < 0)) {
			returnString += String.format(NSLocalizedString(R.string.WINDOW_31_HISTORY), wctalarm);
		}

		return returnString;
	}

	public String getAlertInfo(int alarmIndex) {

		String returnString = "";

		// Unlike the two methods above, this ignores the switches and has no all-entries case, so
		// an index outside 0 to 3 returns "".
		if (alarmIndex == 0) {
			// The first two texts are used as stored, not passed through String.format.
			returnString += NSLocalizedString(R.string.WINDOW_28_HISTORY);
		}
		if (alarmIndex == 1) {
			returnString += NSLocalizedString(R.string.WINDOW_29_HISTORY);
		}

		if (alarmIndex == 2) {
			returnString += String.format(NSLocalizedString(R.string.WINDOW_30_HISTORY), wotalarm);
		}

		if (alarmIndex == 3) {
			returnString += String.format(NSLocalizedString(R.string.WINDOW_31_HISTORY), wctalarm);
		}

		return returnString;
	}


	// ------------------------------------------------------------------------------------------------------------------------
	public String getPostDataForSettingsUpload() {
		
		
		// Each pair starts with &, so the result can be appended to existing parameters. With
		// default values it reads
		// &woalarmactive=false&wcalarmactive=false&wotalarmactive=false&wotalarm=1&wctalarmactive=false&wctalarm=1.
		// Id is not included.
		String returnValue = "";
		
		if(woalarmactive) returnValue += "&woalarmactive=true";
		else returnValue += "&woalarmactive=false";
		
		if(wcalarmactive) returnValue += "&wcalarmactive=true";
		else returnValue += "&wcalarmactive=false";

		if(wotalarmactive) returnValue += "&wotalarmactive=true";
		else returnValue += "&wotalarmactive=false";
		
		returnValue += String.format("&wotalarm=%d", wotalarm);
		
		if(wctalarmactive) returnValue += "&wctalarmactive=true";
		else returnValue += "&wctalarmactive=false";
		
		returnValue += String.format("&wctalarm=%d", wctalarm);
		
		return returnValue;
		
	}

	// ------------------------------------------------------------------------------------------------------------------------
	private String NSLocalizedString(int StringID) {

		// Reads the string through the static context; an unknown resource id makes getString
		// throw Resources.NotFoundException.
		return RMMainRegister.mContext.getResources().getString(StringID);

	}
}
