/*
 * Builds the rows of a list of virtual-device alerts, where each adapter string is a 1-based
 * number pointing into RMVirtualDeviceAlertsViewController.arrayAlerts. getView wraps getViewX:
 * any exception is logged, an error page is shown and a plain row is returned instead. getViewX
 * creates or reuses a ViewHolderAlerts, applies the theme colours and fonts, and resets the
 * end-event area to hidden. It then passes the row to one filler per non-null sub-record (outdoor
 * temperature, rain, wind, indoor temperature). Each filler overwrites the holder's labels and
 * image, so the last matching sub-record decides what is shown.
 */
package com.milavia.mobilealerts1.virtualdevice;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Locale;

public class RMVirtualDeviceAlertsCell extends ArrayAdapter<String> {

	private final int rowResourceId;
	private final Context context;
	
	/**
	 * Each entry is a decimal string holding a 1-based row number; getViewX subtracts one to index
	 * arrayAlerts.
	 */
	private final String[] Ids;

	RMVirtualDeviceAlertsViewController parentViewController;
	RMGlobalData GlobalData;
	
	int type;
	
	public RMVirtualDeviceAlertsCell(Context context, int rowResourceId, String[] values,  RMVirtualDeviceAlertsViewController  parentViewControllerRef ) {
		
		super(context, rowResourceId, values);
		this.context = context;
		this.Ids = values;
		this.rowResourceId = rowResourceId;
		parentViewController = parentViewControllerRef;
		
		GlobalData = ((RMGlobalData)context.getApplicationContext());
	}	
	
	private String NSLocalizedString( int resourceID ) {
		
		return context.getResources().getString( resourceID );
	}
		
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Any exception in getViewX, including a bad number or an out-of-range row, ends up in the
		// catch below instead of reaching the ListView.
		try {
    		
			return getViewX( position, convertView, parent ); 
	    	
	    } catch (  Exception e) {
			RMDbgLog.e("RMINFO", "Dashboard: " + position + "getView Exception: " + e.getMessage());
    		GlobalData.showErrorPage(false,"Dashboard: " + position + " getView Exception: " + e.toString() ,context);
    		
    		// A recycled view is returned as it is, possibly half-updated; a fresh row is inflated
    		// so the list never gets null.
    		if ( convertView == null ) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(rowResourceId, parent, false);
    		}
    	}
		return convertView;
	}

	
	public View getViewX(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater;
		RMGlobalData GlobalData;
	
	
		// For example, the string "3" gives rowNr 2, the third element of arrayAlerts.
		int num = Integer.parseInt( Ids[position] );
		int rowNr = num - 1;
		GlobalData = ((RMGlobalData)context.getApplicationContext());
			
		// Views are looked up only when a row is first inflated; recycled rows get their holder
		// back from the tag.
		if( convertView == null) {
				
				
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(rowResourceId, parent, false);
			
			ViewHolderAlerts viewHolder  = new ViewHolderAlerts();
			viewHolder.labelTopSeparator = (TextView)convertView.findViewById(R.id.RMVirtualDeviceAlertsCell_Label_TopSeparator);
			viewHolder.layoutContent = (LinearLayout)convertView.findViewById(R.id.RMVirtualDeviceAlertsCell_layout_Content);
			
			
			viewHolder.imagesType = (ImageView)convertView.findViewById(R.id.RMVirtualDeviceAlertsCell_Image_Type);
			
			viewHolder.labelType = (TextView)convertView.findViewById(R.id.RMVirtualDeviceAlertsCell_Label_Type);
			viewHolder.labelDescription = (TextView)convertView.findViewById(R.id.RMVirtualDeviceAlertsCell_Label_Description);
			viewHolder.labelDate = (TextView)convertView.findViewById(R.id.RMVirtualDeviceAlertsCell_Label_Date);
			viewHolder.layoutEndEvents = (LinearLayout)convertView.findViewById(R.id.RMVirtualDeviceAlertsCell_layout_EndEvents);
			viewHolder.labeEndEvents = (TextView)convertView.findViewById(R.id.RMVirtualDeviceAlertsCell_Label_EndEvents);
			
	    	convertView.setTag(viewHolder);
     	}
	
		// Holder laden
		final ViewHolderAlerts holder = (ViewHolderAlerts) convertView.getTag();
		
		holder.row = rowNr;
		holder.labelTopSeparator.setBackgroundColor( GlobalData.globalTheme.getSeparatorFrameColor() );
		
		holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground( holder.layoutContent, 255, GlobalData.globalRedColor );
		
		convertView.setBackgroundColor( GlobalData.globalTheme.getBackgroundColorForCell( GlobalData.globalRedColor ) );

		int textColor = GlobalData.globalTheme.getTextColor( GlobalData.globalTextColor );
		holder.layoutContent = GlobalData.globalTheme.setTextColorForSubviews( holder.layoutContent, textColor );
		
		// The end-event label is white text on the theme's green colour; the temperature filler
		// clears the background to transparent when only the start flag is set.
		holder.labeEndEvents.setTextColor( 0xFFFFFFFF );
		
		int color = GlobalData.globalTheme.getTextColor( GlobalData.globalGreenColor );
		holder.labeEndEvents.setBackgroundColor( color );
		
		// Theme 0 leaves the end-event container transparent; other themes give it a rounded
		// background in the text colour.
		if ( GlobalData.globalTheme.themeNr == 0 ) {
			int colorAlertBackground = Color.TRANSPARENT ;
		  	holder.layoutEndEvents.setBackgroundColor( colorAlertBackground );	
		} else {
			
			// Evaluates to 240, a nearly opaque alpha.
			int alpha = 240*255/255;
			holder.layoutEndEvents = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground( holder.layoutEndEvents, alpha, textColor );	
			
		}
		// Reset on every bind because a recycled row may still have it visible; only the
		// temperature filler shows it again, and only when it has end-event text.
		holder.layoutEndEvents.setVisibility( View.INVISIBLE );
		holder.labeEndEvents.setVisibility( View.VISIBLE );
		
		//change the fonts of all text fields according to the selected font
		holder.layoutContent = GlobalData.globalTheme.setSubviewFonts( holder.layoutContent );
		
		
		// arrayAlerts is a static list on the view controller, so rowNr must be within its current
		// size.
		RMVirtualDeviceMeasurementRecord alertRecord = RMVirtualDeviceAlertsViewController.arrayAlerts.get(rowNr);
		
		View returnView = convertView;
		
		// The fillers run in this order on the same holder, so indoor temperature overrides wind,
		// wind overrides rain, and rain overrides outdoor temperature.
		if ( ( alertRecord.mesRecTempOutdoor ) != null) {
			returnView = getAlertsForTypes_01_to_07_and_9( returnView, alertRecord.mesRecTempOutdoor );
			
		}
		
		
		if ( ( alertRecord.mesRecRain ) != null) {
			returnView = getAlertsForType_08( returnView, alertRecord.mesRecRain );
			
		}
		
		
		if ( ( alertRecord.mesRecWind ) != null) {
			returnView = getAlertsForType_0B( returnView, alertRecord.mesRecWind );
			
		}
		
		if ( ( alertRecord.mesRecTempIndoor  ) != null) {
			returnView = getAlertsForTypes_01_to_07_and_9( returnView, alertRecord.mesRecTempIndoor );
			
		}
		
		
		
	  return returnView;
	}
	
	
	
	/**
	 * Checks four alert groups in turn: high temperature, low temperature, high humidity and low
	 * humidity. A group matches when any one of its three flags is set. A later match replaces the
	 * type, description and image of an earlier one. Temperatures use unit and image index 0, and
	 * humidity uses index 1.
	 */
	View getAlertsForTypes_01_to_07_and_9( View convertView, RMMeasurementRecord oneMesRec ) {
		
		RMGlobalData GlobalData;
		GlobalData = ((RMGlobalData)context.getApplicationContext());
		
		// Holder laden
		final ViewHolderAlerts holder = (ViewHolderAlerts) convertView.getTag();
		
		ArrayList<String>  arrayUnitsStr = RMVirtualDeviceAlertsViewController.getArrayUnitsStr();
		ArrayList<String>  arrayImagesStr = RMVirtualDeviceAlertsViewController.getArrayImagesStr();
		// The returned value is not used.
		RMVirtualDeviceAlertsViewController.getSensorType();
		
		String measurementType = "";
		String measurementDescription =	"";
		
		
		String measurementTypeEndEvent = "";
		
			float measurement;
			float thMeasurement;
		
		
		
			//check high temperature alerts
			if (
				
				( oneMesRec.t1hi  ||
		      	oneMesRec.t1hise  ||
		      	oneMesRec.t1hiee  )
		    	
				)
		    {
		    	
		    	measurement = oneMesRec.t1;
		    	thMeasurement = oneMesRec.t1his;
				
				// Only temperature is converted to Fahrenheit; humidity values are shown as
				// stored.
				if ( !GlobalData.setting_Units_use_celsius ) {
					measurement = GlobalData.getFahrenheitFromCelsius( measurement );
					thMeasurement = GlobalData.getFahrenheitFromCelsius( thMeasurement );
				}		    	
		    	
		    	
		    	
		    	measurementType = NSLocalizedString( R.string.ALERTS_05 );
				// Locale.ENGLISH makes the number format independent of the device locale, so
				// decimals always use a point.
				measurementDescription =	String.format(Locale.ENGLISH, NSLocalizedString( R.string.ALERTS_06 ),
						measurement,arrayUnitsStr.get(0),thMeasurement,arrayUnitsStr.get(0));

				if ( oneMesRec.t1hise && !oneMesRec.t1hiee ) {
					holder.labeEndEvents.setBackgroundColor( Color.TRANSPARENT );
				}
				
				// When the end flag is set, the end-event text holds the formatted tsEndEvent
				// time, and tsEndEvent must then be non-null.
				if ( oneMesRec.t1hiee ) {
					measurementTypeEndEvent	= String.format(Locale.ENGLISH, NSLocalizedString( R.string.ALERTS_09),
							GlobalData.RMgetTimeDateStringFromGlobalSettings( oneMesRec.tsEndEvent.intValue() ));
				}
				
				int sensorNr = 0;
				holder.imagesType.setImageResource( 
						context.getResources().getIdentifier( arrayImagesStr.get(sensorNr), "drawable", context.getPackageName() ) );
				
			}	    
		    
			//low temperature alerts
			if (
				
				( oneMesRec.t1lo  ||
		      	oneMesRec.t1lose  ||
		      	oneMesRec.t1loee  )
		    	
				)
		    {
		    	
		    	measurement = oneMesRec.t1;
		    	thMeasurement = oneMesRec.t1los;
				
				if ( !GlobalData.setting_Units_use_celsius ) {
					measurement = GlobalData.getFahrenheitFromCelsius( measurement );
					thMeasurement = GlobalData.getFahrenheitFromCelsius( thMeasurement );
				}		    	
		    	
		    	
		    	measurementType = NSLocalizedString( R.string.ALERTS_11 );
				measurementDescription =	String.format(Locale.ENGLISH, NSLocalizedString( R.string.ALERTS_12 ),
						measurement,arrayUnitsStr.get(0),thMeasurement,arrayUnitsStr.get(0));

				if ( oneMesRec.t1lose && !oneMesRec.t1loee ) {
					holder.labeEndEvents.setBackgroundColor( Color.TRANSPARENT );
				}
				
				if ( oneMesRec.t1loee ) {
					measurementTypeEndEvent	= String.format(Locale.ENGLISH, NSLocalizedString( R.string.ALERTS_09),
							GlobalData.RMgetTimeDateStringFromGlobalSettings( oneMesRec.tsEndEvent.intValue() ));
				}
				
				int sensorNr = 0;
				holder.imagesType.setImageResource( 
						context.getResources().getIdentifier( arrayImagesStr.get(sensorNr), "drawable", context.getPackageName() ) );
				
			}	    
		    
		    
		 //humidity alerts
		    if (
					
					(oneMesRec.hhi  ||
			      	oneMesRec.hhise  ||
			      	oneMesRec.hhiee )
			    	
					)
			    {
			    	
			    	measurement = oneMesRec.h;
			    	thMeasurement = oneMesRec.hhis;
			    	
			    	measurementType = NSLocalizedString( R.string.ALERTS_17 );
					measurementDescription =	String.format(Locale.ENGLISH, NSLocalizedString( R.string.ALERTS_18 ),
							measurement,arrayUnitsStr.get(1),thMeasurement,arrayUnitsStr.get(1));

					if ( oneMesRec.hhise && !oneMesRec.hhiee ) {
						holder.labeEndEvents.setBackgroundColor( Color.TRANSPARENT );
					}
					
					if ( oneMesRec.hhiee ) {
						measurementTypeEndEvent	= String.format(Locale.ENGLISH, NSLocalizedString( R.string.ALERTS_09),
								GlobalData.RMgetTimeDateStringFromGlobalSettings( oneMesRec.tsEndEvent.intValue() ));
					}
					
					int sensorNr = 1;
					holder.imagesType.setImageResource( 
							context.getResources().getIdentifier( arrayImagesStr.get(sensorNr), "drawable", context.getPackageName() ) );
					
				}	    		    
	    
		if (
				
				(oneMesRec.hlo  ||
		      	oneMesRec.hlose  ||
		      	oneMesRec.hloee )
		    	
				)
		    {
		    	
		    	measurement = oneMesRec.h;
		    	thMeasurement = oneMesRec.hlos;
		    	
		    	measurementType = NSLocalizedString( R.string.ALERTS_19 );
				measurementDescription =	String.format(Locale.ENGLISH, NSLocalizedString( R.string.ALERTS_20 ),
						measurement,arrayUnitsStr.get(1),thMeasurement,arrayUnitsStr.get(1));

				if ( oneMesRec.hlose && !oneMesRec.hloee ) {
					holder.labeEndEvents.setBackgroundColor( Color.TRANSPARENT );
				}
				
				if ( oneMesRec.hloee ) {
					measurementTypeEndEvent	= String.format(Locale.ENGLISH, NSLocalizedString( R.string.ALERTS_09),
							GlobalData.RMgetTimeDateStringFromGlobalSettings( oneMesRec.tsEndEvent.intValue() ));
				}
				
				int sensorNr = 1;
				holder.imagesType.setImageResource( 
						context.getResources().getIdentifier( arrayImagesStr.get(sensorNr), "drawable", context.getPackageName() ) );
				
			}	    		    		    
		 
		//set values
		holder.labelType.setText( measurementType );
		holder.labelDescription.setText( measurementDescription );
		
		// The end-event container becomes visible only when some group produced end-event text;
		// otherwise it stays hidden as getViewX left it.
		if ( measurementTypeEndEvent.length() != 0 ) {
			//display end event alert
			holder.layoutEndEvents.setVisibility( View.VISIBLE );
		}
		holder.labeEndEvents.setText( measurementTypeEndEvent );
		
		holder.labelDate.setText(  GlobalData.RMgetTimeDateStringFromGlobalSettings( oneMesRec.ts.intValue() ) );
		
		return convertView;
		
	}

	
	/**
	 * Shows rain alerts from three flags checked in order: high, low, and then the flag that
	 * replaces both texts with fixed strings. Unit index 2 and image 2 are used, and the rain
	 * image is set even when no flag is set.
	 */
	View getAlertsForType_08( View convertView, RMRainSensorMeasurementRecord oneMesRec ) {
		
		RMGlobalData GlobalData;
		GlobalData = ((RMGlobalData)context.getApplicationContext());
		RMUnits units = new RMUnits();
		
		// Holder laden
		final ViewHolderAlerts holder = (ViewHolderAlerts) convertView.getTag();
		
		ArrayList<String>  arrayImagesStr = RMVirtualDeviceAlertsViewController.getArrayImagesStr();
		int sensorNr = 2;
		
		ArrayList<String>  arrayUnitsStr = RMVirtualDeviceAlertsViewController.getArrayUnitsStr();
		
		int indexByte = sensorNr;
		
		String measurementType = "";
		String measurementDescription =	"";
		
		
		String measurementTypeEndEvent = "";
		
		float rlos;
		float rlost;
		
		float rhis;
		float rhist;
		
		float rainfall;
			
			
			//check rainfall alerts
			if ( oneMesRec.rhi )
		    {
		    	rhis = oneMesRec.rhis;
		    	rhist = oneMesRec.rhist;
				
				// Only the threshold is converted to inches; rhist is passed to the format
				// unchanged.
				if ( !GlobalData.setting_Units_use_mm ) {
					rhis = units.getInchFromMM( rhis );
				}				
		    	
		    	measurementType = NSLocalizedString( R.string.RAIN_ALERT_01 );

		    	try {
			    	// rhis and its unit are passed twice, so the format string can refer to the
			    	// threshold in two places.
			    	measurementDescription =	String.format(Locale.ENGLISH, NSLocalizedString( R.string.RAIN_ALERT_02 ),
	    					rhis, arrayUnitsStr.get(indexByte),
	    					rhis, arrayUnitsStr.get(indexByte), 
	    					rhist);		    		
		    		

		    	} catch ( Exception e ) {
		    		
		    		measurementDescription = "";
					RMDbgLog.e("RMINFO", "RMRainSensorAlertsCell Format " + e.toString());
		    	}
					
			}	    
		    
			//low rainfall alerts
			if ( oneMesRec.rlo )
		    {
		    	
		    	// The count in rf is turned into millimetres with a fixed per-click amount; for
		    	// example, 4 counts give 4 times RAIN_SENSOR_CLICK_IN_MM.
		    	rainfall = oneMesRec.rf*RMGlobalData.RAIN_SENSOR_CLICK_IN_MM;
		    	rlos = oneMesRec.rlos;
		    	rlost = oneMesRec.rlost;
				
				if ( !GlobalData.setting_Units_use_mm ) {
					rainfall = units.getInchFromMM( rainfall );
					rlos = units.getInchFromMM( rlos );
				}				
		    	
		    	measurementType = NSLocalizedString( R.string.RAIN_ALERT_03 );
		    	try {
					measurementDescription =	String.format(Locale.ENGLISH, NSLocalizedString( R.string.RAIN_ALERT_04 ),
							rainfall,arrayUnitsStr.get(indexByte),rlos,arrayUnitsStr.get(indexByte),rlost);
		    	} catch ( Exception e ) {
					RMDbgLog.e("RMINFO", "RMRainSensorAlertsCell Format " + e.toString());
		    	}
				
			}	    		
		    
		if ( oneMesRec.rb )
	    {
			measurementType = NSLocalizedString( R.string.RAIN_ALERT_05 );
			measurementDescription =	NSLocalizedString( R.string.RAIN_ALERT_06 );
	    }
		//set values
		int sensorImageNr = 2;
		holder.imagesType.setImageResource( context.getResources().getIdentifier( arrayImagesStr.get( sensorImageNr ), "drawable", context.getPackageName() ) );
			
		
		holder.labelType.setText( measurementType );
		holder.labelDescription.setText( measurementDescription );
		
			// Rain alerts never have end-event text, so the label is hidden and its text cleared.
			holder.labeEndEvents.setVisibility( View.INVISIBLE );

		holder.labeEndEvents.setText( measurementTypeEndEvent );
		
		// ts is passed directly here, while the other fillers pass ts.intValue().
		holder.labelDate.setText(  GlobalData.RMgetTimeDateStringFromGlobalSettings( oneMesRec.ts ) );
	
		return convertView;
	}
	
	/**
	 * Shows wind alerts. A speed alert uses unit and image index 4, and a gust alert uses index 5
	 * and replaces the speed texts. Both values are converted from metres per second by RMUnits,
	 * and the direction text comes from wd.
	 */
	View getAlertsForType_0B( View convertView, RMWindmeterMeasurementRecord oneMesRec ) {
		
		RMGlobalData GlobalData;
		GlobalData = ((RMGlobalData)context.getApplicationContext());
		
		RMUnits units = new RMUnits();
		
		// Holder laden
		final ViewHolderAlerts holder = (ViewHolderAlerts) convertView.getTag();
		
		ArrayList<String>  arrayImagesStr = RMVirtualDeviceAlertsViewController.getArrayImagesStr();
		ArrayList<String>  arrayUnitsStr = RMVirtualDeviceAlertsViewController.getArrayUnitsStr();
		
		String measurementType = "";
		String measurementDescription = "";
		float spdValue;
		float thdValue;

		if ( oneMesRec.wsa ) {
			spdValue = oneMesRec.ws;
			thdValue = oneMesRec.wsas;
			
			String direction =  oneMesRec.getDirectionString( oneMesRec.wd );
			
			spdValue = units.getConvertedSpeedFromMeterPerSeconds( spdValue );
			thdValue = units.getConvertedSpeedFromMeterPerSeconds( thdValue );
			
			
			measurementType = NSLocalizedString( R.string.WIND_ALERTS_00 );
			measurementDescription = String.format(Locale.ENGLISH, NSLocalizedString( R.string.WIND_ALERTS_02 ),spdValue,arrayUnitsStr.get(4), direction, thdValue, arrayUnitsStr.get(4) );
			
			int sensorNr = 4;
			holder.imagesType.setImageResource( 
					context.getResources().getIdentifier(arrayImagesStr.get(sensorNr), "drawable", context.getPackageName() ) );
		}
		
			// wind gust alert overrides the wind speed texts
			if ( oneMesRec.wga ) {
				spdValue = oneMesRec.wg;
				thdValue = oneMesRec.wgas;
				
				String direction =  oneMesRec.getDirectionString( oneMesRec.wd );
				
				spdValue = units.getConvertedSpeedFromMeterPerSeconds( spdValue );
				thdValue = units.getConvertedSpeedFromMeterPerSeconds( thdValue );
				
				
				measurementType = NSLocalizedString( R.string.WIND_ALERTS_01 );
				measurementDescription = String.format(Locale.ENGLISH, NSLocalizedString( R.string.WIND_ALERTS_03 ),spdValue,arrayUnitsStr.get(5), direction, thdValue, arrayUnitsStr.get(5) );
				
				int sensorNr = 5;
				holder.imagesType.setImageResource( 
						context.getResources().getIdentifier(arrayImagesStr.get(sensorNr), "drawable", context.getPackageName() ) );
			}
	
			
			//set values
			holder.labelType.setText( measurementType );
			holder.labelDescription.setText( measurementDescription );		
		
			holder.labelDate.setText(  GlobalData.RMgetTimeDateStringFromGlobalSettings( oneMesRec.ts.intValue() ) );
			// Wind rows clear and hide the end-event label so text left from a recycled row is not
			// shown.
			holder.labeEndEvents.setText( "" );
			holder.labeEndEvents.setVisibility( View.INVISIBLE );
	
		return convertView;
		
	}
	
	/**
	 * Caches the row's child views in the row's tag, so recycled rows skip findViewById; row holds
	 * the 0-based index into arrayAlerts.
	 */
	static class ViewHolderAlerts {
		
		public int row; 
		public TextView labelTopSeparator;
		
		public LinearLayout layoutContent;
		public ImageView imagesType;
		public TextView labelType;
		public TextView labelDescription;
		public TextView labelDate;
		
		public LinearLayout layoutEndEvents;
		public TextView labeEndEvents;
	}
}
