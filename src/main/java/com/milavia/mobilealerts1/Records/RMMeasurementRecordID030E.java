/*
 * Holds one timestamped measurement with two float readings, t1 and h, four groups of three alarm
 * flags, four more floats and tsEndEvent, and answers per-position queries about it. Position 0
 * maps to t1 and its flags, and position 1 maps to h and its flags, for the two sensor types
 * handled. Records are ordered by ts. Downloaded history is copied, sorted ascending and appended
 * to an existing list, keeping only entries newer than that list's last one. The units setting and
 * the history query string come from the RMGlobalData reached through RMMainRegister.mContext.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RMMeasurementRecordID030E implements Serializable, Comparable<RMMeasurementRecordID030E> {
	private static final long serialVersionUID = 1049358L;
	
	/**
	 * Used as the default for every float field and returned by getValueForPosition for any
	 * unhandled type or position.
	 */
	public static float MISSING_FLOAT_VALUE = -300f;
	
	
	public int Id;
	public Integer ts;
	
	public float t1;
	public float h;
	
	public boolean t1hi;
	public boolean t1hise;
	public boolean t1hiee;

	public boolean t1lo;
	public boolean t1lose;
	public boolean t1loee;

	public boolean hhi;
	public boolean hhise;
	public boolean hhiee;

	public boolean hlo;
	public boolean hlose;
	public boolean hloee;

	public float t1his;
	public float t1los;
	public float hhis;
	public float hlos;

	public Integer tsEndEvent;

	
	/**
	 * Starts with Id -1, both timestamps 0, every flag false and every float at
	 * MISSING_FLOAT_VALUE.
	 */
	public RMMeasurementRecordID030E(){
		Id = -1;
		
		ts = 0;
		t1 = MISSING_FLOAT_VALUE;
		h = MISSING_FLOAT_VALUE;

		t1hi = false;
		t1hise = false;
		t1hiee = false;

		t1lo = false;
		t1lose = false;
		t1loee = false;

		hhi = false;
		hhise = false;
		hhiee = false;

		hlo = false;
		hlose = false;
		hloee = false;

		t1his = MISSING_FLOAT_VALUE;
		t1los = MISSING_FLOAT_VALUE;
		hhis = MISSING_FLOAT_VALUE;
		hlos = MISSING_FLOAT_VALUE;

		tsEndEvent = 0;
	}
	
	
	/**
	 * Copies every field one by one and returns this, so a new instance can be filled in one
	 * expression. Any new field must also be added here, in copyDataFromMeasurementRecord and in
	 * the constructor.
	 */
	public RMMeasurementRecordID030E copyData(RMMeasurementRecordID030E sourceClass){
		Id = sourceClass.Id;
		ts = sourceClass.ts;
		t1 = sourceClass.t1;
		h = sourceClass.h;

		t1hi = sourceClass.t1hi;
		t1hise = sourceClass.t1hise;
		t1hiee = sourceClass.t1hiee;

		t1lo = sourceClass.t1lo;
		t1lose = sourceClass.t1lose;
		t1loee = sourceClass.t1loee;

		hhi = sourceClass.hhi;
		hhise = sourceClass.hhise;
		hhiee = sourceClass.hhiee;

		hlo = sourceClass.hlo;
		hlose = sourceClass.hlose;
		hloee = sourceClass.hloee;

		t1his = sourceClass.t1his;
		t1los = sourceClass.t1los;
		hhis = sourceClass.hhis;
		hlos = sourceClass.hlos;

		tsEndEvent = sourceClass.tsEndEvent;
		return this;
	}
	
	
	public RMMeasurementRecordID030E copyDataFromMeasurementRecord(RMMeasurementRecord sourceClass){
		Id = sourceClass.Id;
		ts = sourceClass.ts;
		t1 = sourceClass.t1;
		h = sourceClass.h;

		t1hi = sourceClass.t1hi;
		t1hise = sourceClass.t1hise;
		t1hiee = sourceClass.t1hiee;

		t1lo = sourceClass.t1lo;
		t1lose = sourceClass.t1lose;
		t1loee = sourceClass.t1loee;

		hhi = sourceClass.hhi;
		hhise = sourceClass.hhise;
		hhiee = sourceClass.hhiee;

		hlo = sourceClass.hlo;
		hlose = sourceClass.hlose;
		hloee = sourceClass.hloee;

		t1his = sourceClass.t1his;
		t1los = sourceClass.t1los;
		hhis = sourceClass.hhis;
		hlos = sourceClass.hlos;

		tsEndEvent = sourceClass.tsEndEvent;
		return this;
	}
	
	
	/**
	 * Returns false unless ts is strictly greater than timeFrame; for example, ts 1000 with
	 * timeFrame 1000 gives false. Both sensor types are treated the same, and any other position
	 * or type yields false.
	 */
	public boolean isAlarmActiveInMeasurementWithTime(int sensorPosition, RMGlobalData.ENUM_SENSOR_TYPE sensorType, long timeFrame){
		boolean retValue = false;
		
		switch(sensorType){
			case SENSOR_ID_03_TYPE_T_H:
				if(ts > timeFrame){
					if(sensorPosition == 0){
						retValue = (t1hi | t1lo);
					}
					if(sensorPosition == 1){
						retValue = (hhi | hlo);
					}
				}
				break;
				
			case SENSOR_ID_0E_TYPE_T_H:
				if(ts > timeFrame){
					if(sensorPosition == 0){
						retValue = (t1hi | t1lo);
					}
					if(sensorPosition == 1){
						retValue = (hhi | hlo);
					}
				}
				break;
				
			default:
				break;
		}
		
		return retValue;
	}
	
	
	
	
	/**
	 * Checks only the se flags of the chosen position, with no time test. Any other position or
	 * sensor type returns false.
	 */
	public boolean isAlarmStartEndEventInMeasurement(int sensorPosition, RMGlobalData.ENUM_SENSOR_TYPE sensorType){
		boolean retValue = false;
		
		switch(sensorType){
			case SENSOR_ID_03_TYPE_T_H:
				if(sensorPosition == 0){
					retValue = (t1hise | t1lose);
				}
				if(sensorPosition == 1){
					retValue = (hhise | hlose);
				}
				break;
				
			case SENSOR_ID_0E_TYPE_T_H:
				if(sensorPosition == 0){
					retValue = (t1hise | t1lose);
				}
				if(sensorPosition == 1){
					retValue = (hhise | hlose);
				}
				break;
				
			default:
				break;
		}
		
		return retValue;
	}
	
	
	
	
	/**
	 * Only t1 is converted. It goes through getFahrenheitFromCelsius when
	 * setting_Units_use_celsius is false, and h is returned unchanged.
	 */
	public float getValueForPosition(int sensorPosition, RMGlobalData.ENUM_SENSOR_TYPE sensorType){
		float retValue = RMMeasurementRecordID030E.MISSING_FLOAT_VALUE;

		RMGlobalData globalData = (RMGlobalData)RMMainRegister.mContext.getApplicationContext();
		
		switch(sensorType){
			case SENSOR_ID_03_TYPE_T_H:
			case SENSOR_ID_0E_TYPE_T_H:
				switch(sensorPosition){
				case 0:
					retValue = t1;
					if(!globalData.setting_Units_use_celsius){
						retValue = globalData.getFahrenheitFromCelsius(retValue);
					}
					break;
				case 1:
					retValue = h;
					break;
				default:
					break;
				}
				break;
				
			default:
				break;
		}
		
		return retValue;
	}

	
	/**
	 * Counts the four hi/lo flags, giving 0 to 4; with t1hi and hlo set, the result is 2. The se
	 * and ee flags are not counted.
	 */
	public int getNrOfMeasurementsHasAlerts(){
		int nrOfMeasurementsHasAlerts = 0;

		if(t1hi){
			nrOfMeasurementsHasAlerts++;
		}

		if(t1lo){
			nrOfMeasurementsHasAlerts++;
		}
		
		if(hhi){
			nrOfMeasurementsHasAlerts++;
		}
		
		if(hlo)
			nrOfMeasurementsHasAlerts++;
			
		return nrOfMeasurementsHasAlerts;
	}
	
	
	/**
	 * True exactly when getNrOfMeasurementsHasAlerts would return more than 0.
	 */
	public boolean hasAlert(){
		boolean retValue = false;
		retValue = (t1hi | hhi | t1lo | hlo);
		return retValue;
	}
	

	/**
	 * RISING sorts ascending by ts and FALLING sorts descending. Both unbox ts, so every record
	 * compared needs a non-null ts.
	 */
	public static class Comparators {
		public static Comparator<RMMeasurementRecordID030E> RISING = new Comparator<RMMeasurementRecordID030E>() {
			@Override
			public int compare(RMMeasurementRecordID030E o1, RMMeasurementRecordID030E o2) {
				if (o1.ts == o2.ts || o1.ts.equals(o2.ts)) {
					return 0;
				}
				return o1.ts < o2.ts ? -1 : 1;
			}
		};
		public static Comparator<RMMeasurementRecordID030E> FALLING = new Comparator<RMMeasurementRecordID030E>() {
			@Override
			public int compare(RMMeasurementRecordID030E o1, RMMeasurementRecordID030E o2) {
				if (o1.ts == o2.ts || o1.ts.equals(o2.ts)) {
					return 0;
				}
				return o1.ts > o2.ts ? -1 : 1;
			}
		};
	}


  /**
   * Same ordering as Comparators.RISING, so sorting without a comparator also gives oldest first.
   */
  @Override
	public int compareTo(RMMeasurementRecordID030E another) {
		if (ts == another.ts || ts.equals(another.ts)){
			return 0;
		}
		return ts < another.ts ? -1 : 1;

	}

 
  /**
   * Works on fresh copies of the histData items, so sorting and appending never touch histData's
   * objects. If histData is empty, measurementsList is returned unchanged. Otherwise the returned
   * list is measurementsList itself, extended in place.
   */
  public ArrayList<RMMeasurementRecordID030E> handleLoadedDataMeasurements(ArrayList<RMMeasurementRecordID030E> histData, ArrayList<RMMeasurementRecordID030E> measurementsList) {

  		/** copy loaded measurements and order them from oldest to newest **/
  		ArrayList<RMMeasurementRecordID030E> targetHistoryList = new ArrayList<RMMeasurementRecordID030E>(histData);
  		ArrayList<RMMeasurementRecordID030E> newTargetHistoryList = new ArrayList<RMMeasurementRecordID030E>();

  		if(targetHistoryList.size() > 0){

  			for(RMMeasurementRecordID030E tempItem : targetHistoryList){
  				RMMeasurementRecordID030E newTempItem = new RMMeasurementRecordID030E();
  				newTempItem.copyData(tempItem);
  				newTargetHistoryList.add(newTempItem);
  			}

  			/** order target history **/
  			Collections.sort(newTargetHistoryList, RMMeasurementRecordID030E.Comparators.RISING);

  			measurementsList = mergeMeasurementData(measurementsList, newTargetHistoryList);
  		}
  		
  		return measurementsList;
	}
	
	/**
	 * Expects sourceList to be sorted ascending and targetHistoryList sorted ascending. The cutoff
	 * is the ts of sourceList's last item, or 0 if sourceList is empty. For example, with a cutoff
	 * of 500 and incoming timestamps 400, 500, 600 and 700, only 600 and 700 are appended. Items
	 * equal to the cutoff are skipped.
	 */
	public ArrayList<RMMeasurementRecordID030E> mergeMeasurementData(ArrayList<RMMeasurementRecordID030E> sourceList, ArrayList<RMMeasurementRecordID030E> targetHistoryList){
		long newestHistoryTimeStamp = 0;
		
		if(sourceList.size() > 0){
			/** last item in sorted list has highest timestamp **/
			newestHistoryTimeStamp = sourceList.get(sourceList.size() - 1).ts;
			RMGlobalData globalData = (RMGlobalData)RMMainRegister.mContext.getApplicationContext();
			RMDbgLog.i("RMINFO", "RMMeasurementRecordID030E: newest history date " + globalData.RMgetTimeDateStringFromGlobalSettings(newestHistoryTimeStamp));
		}
		

		/** process loaded values **/
		long nrCopiedMeasurements = 0;
		for(long i = 0;i < targetHistoryList.size();i++){
			RMMeasurementRecordID030E tempItem = targetHistoryList.get((int)i);
			/** is new item newer than newest in list? **/
			if(tempItem.ts > newestHistoryTimeStamp){
				if(i > 0){
					RMMeasurementRecordID030E tempPreviousItem = targetHistoryList.get((int)i-1);
					tempItem.ts.intValue();
					tempPreviousItem.ts.intValue();
				}
				// Appending in ascending order keeps sourceList sorted for the next merge.
				sourceList.add(tempItem);
				nrCopiedMeasurements++;
			}
		}
		RMDbgLog.i("RMINFO", "RMMeasurementRecordID030E: mergeMeasurementData " + nrCopiedMeasurements);
		
		return sourceList;
	}

	/**
	 * Appends deviceid and from to the standard parameter string. A toDate of 0 omits the to
	 * parameter; for example, from 100 and to 0 produce "...&deviceid=X&from=100".
	 */
	public String getPostURlForHistoryDownload(long fromDate, long toDate, String macStringId){
		String postUrlStringRetValue="";
		RMGlobalData globalData = (RMGlobalData)RMMainRegister.mContext.getApplicationContext();
		postUrlStringRetValue = globalData.buildStandardParameterString() +
			String.format("&deviceid=%s",macStringId);

		postUrlStringRetValue = postUrlStringRetValue +
				String.format("&from=%d",fromDate);

		if(toDate != 0){
			postUrlStringRetValue = postUrlStringRetValue +
					String.format("&to=%d",toDate);
		}

		return postUrlStringRetValue;
	}	

}
