package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewController;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;
import java.util.ArrayList;
import java.util.Locale;

//--------------------------------------------------------------------------------------------------------------
// RMDashBoardCell
//--------------------------------------------------------------------------------------------------------------
public class RMDashBoardCell extends ArrayAdapter<String>
{
	private final Context context;
	private final int rowResourceId;

	RMGlobalData GlobalData;
	RMUnits Units;
	
	private float TEXTSIZE_LABEL_MORE_INFO;
	
	/*
	 * type bit8
	 */
	View setGUIAndMeasurementForType_08(View rowView, ViewGroup parent, int position) 
	{
		ViewHolderMeasurement holder_measurement;
		
		//--------------------------------------------------
		// Cell handling: recycle
		// (tag gives us some kind of cell type)
		// once there is a recyclable cell -> use it
		//--------------------------------------------------
		String cellClass = "";
		// A recycled row may come from a different cell type with a different holder class;
		// comparing the tag's class name makes sure only rows built by this method are reused, and
		// any other row is inflated again.
		if (rowView != null && rowView.getTag() != null)
		{
			Class<? extends Object> theClass = rowView.getTag().getClass();
			cellClass = theClass.getName();
		}
		if (rowView != null && cellClass.equals(ViewHolderMeasurement.class.getName()))
		{
			holder_measurement = (ViewHolderMeasurement) rowView.getTag();
		}
		else
		{
			//--------------------------------------------------
			// Create the cell from layout & add required fields
			//--------------------------------------------------
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(rowResourceId, parent, false);
			holder_measurement = new ViewHolderMeasurement();
			holder_measurement.labelTopSeparator		= (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelTopSeparator);
			holder_measurement.layoutContent	= (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_layoutContent);

			
			holder_measurement.labelLeft = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelLeft);
			holder_measurement.labelDescription = (AutoResizeTextView)rowView.findViewById(R.id.RMDashBoardCell_labelDescription);
			holder_measurement.labelMoreInfo = (AutoResizeTextView)rowView.findViewById(R.id.RMDashBoardCell_labelMoreInfo);
			holder_measurement.labelValue1	 = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue1);
			holder_measurement.labelValue2	 = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue2);
			holder_measurement.labelValue3	 = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue3);
			holder_measurement.labelValue4	 = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue4);

			holder_measurement.labelValue1Unit	= (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue1Unit);
			holder_measurement.labelValue2Unit	= (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue2Unit);
			holder_measurement.labelValue3Unit	= (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue3Unit);
			holder_measurement.labelValue4Unit	= (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue4Unit);
			
			holder_measurement.imageAlert1Set	= (ImageView)rowView.findViewById(R.id.RMDashBoardCell_image_Alert1Set);
			holder_measurement.layoutImageAlert1Set	= (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Alert1Set);
			holder_measurement.imageAlert2Set	= (ImageView)rowView.findViewById(R.id.RMDashBoardCell_image_Alert2Set);
			holder_measurement.imageAlert3Set	= (ImageView)rowView.findViewById(R.id.RMDashBoardCell_image_Alert3Set);
			holder_measurement.imageAlert4Set	= (ImageView)rowView.findViewById(R.id.RMDashBoardCell_image_Alert4Set);
			
			holder_measurement.imageValue1    = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_imageValue1);
			holder_measurement.layoutImageValue1    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_1);

			holder_measurement.imageValue2    = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_imageValue2);
			holder_measurement.imageValue3    = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_imageValue3);
			holder_measurement.labelGust	= (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelGust);
			holder_measurement.imageValue4    = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_imageValue4);

			holder_measurement.layoutValue1    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_LayoutValue1);
			holder_measurement.layoutValue2    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_LayoutValue2);
			holder_measurement.layoutValue3    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_LayoutValue3);
			holder_measurement.layoutValue4    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_LayoutValue4);

			//- edit stuff
			holder_measurement.layoutEdit    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Edit);
			holder_measurement.layoutDescriptionMoreInfo    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_layout_DescriptionMoreInfo);
			holder_measurement.imageUp    = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_Image_Up);
			holder_measurement.imageDown    = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_Image_Down);
			holder_measurement.imageDelete    = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_Image_Delete);
			holder_measurement.layoutImageUp    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Up);
			holder_measurement.layoutImageDown    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Down);
			holder_measurement.layoutImageDelete    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Delete);

			holder_measurement.shrinkDone = false;
			rowView.setTag(holder_measurement);
		}

		// This reads the holder back from the tag in both paths, so it always matches the row view
		// actually being returned.
		holder_measurement = (ViewHolderMeasurement) rowView.getTag();
		
		//Grundeinstellungen
		holder_measurement.imageValue1.setVisibility(View.VISIBLE);
		holder_measurement.layoutImageValue1.setVisibility(View.VISIBLE);
		holder_measurement.layoutImageAlert1Set.setVisibility(View.VISIBLE);
		holder_measurement.labelValue1Unit.setVisibility(View.VISIBLE);
		
		//--------------------------------------------------
		// Main Frame + Special Setup
		//--------------------------------------------------
		// view controls
		LinearLayout cellLayout = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell);
		
		// default: no change of colors in "cell"/"row"
		int dashboard__default_bg_color  = 0;
		
		// Font Subview einstellen
		View view = GlobalData.globalTheme.setSubviewFonts(cellLayout);
		
		int MilkglasAlpha = 255;
		
		
		// setCornerRadiusBackground returns the view it styles, so the holder field is reassigned
		// with the result; the same pattern is used for the later milkglas and text-color calls.
		holder_measurement.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(holder_measurement.layoutContent, MilkglasAlpha, GlobalData.globalTheme.getBackgroundColorForMilkglas(dashboard__default_bg_color));
		
		view.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
		holder_measurement.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
		
		//- default
		holder_measurement.layoutValue1.setVisibility(View.VISIBLE);
		holder_measurement.layoutValue2.setVisibility(View.GONE);
 
		holder_measurement.layoutValue3.setVisibility(View.GONE);
		holder_measurement.layoutValue4.setVisibility(View.GONE);
		
		holder_measurement.labelValue1Unit.setVisibility(View.VISIBLE);
		holder_measurement.labelValue2Unit.setVisibility(View.VISIBLE);
		holder_measurement.labelValue3Unit.setVisibility(View.VISIBLE);
		holder_measurement.labelValue4Unit.setVisibility(View.VISIBLE);
		
		//--------------------------------------------------
		// Device information and timebase
		//--------------------------------------------------
		RMSensorDeviceRecord sensorDevice = RMDashBoardViewController.GetbyId(position);
		RMScannedSensorRecord foundDevice = RMDashBoardViewController.GetbyIdScannedSensorRecord(position);
		
		holder_measurement.idStr = foundDevice.sensorID;
		
		long xmlDataUpdateTime = RMDashBoardViewController.GetXMLDataUpdateTime();
		RMGlobalData.ENUM_SENSOR_TYPE typ         = GlobalData.deviceGetTypeByIDString(foundDevice.sensorID);
		ArrayList<String> image_names             = GlobalData.deviceGetImageArray(typ);
		ArrayList<String> unit_string             = GlobalData.deviceGetUnitStringArray(typ);
		
		//--------------------------------------------------
		// Top - label separator
		//--------------------------------------------------
		holder_measurement.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
		//- height
		float p = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
		
		android.view.ViewGroup.LayoutParams params = holder_measurement.labelTopSeparator.getLayoutParams();
		params.height = (int) p;
		holder_measurement.labelTopSeparator.setLayoutParams(params);
		//- Margin
		ViewGroup.MarginLayoutParams marginP = (ViewGroup.MarginLayoutParams) holder_measurement.labelTopSeparator.getLayoutParams();
		marginP.setMargins(0,0,0,0); // Left, Top, Right, Bottom
		
		//--------------------------------------------------
		// Description - user data
		//--------------------------------------------------
		if (GlobalData.isSampleSensorID(sensorDevice.scannedAndUserData.sensorID))
			holder_measurement.labelDescription.setText(GlobalData.getSampleSensorNameString(sensorDevice.scannedAndUserData.sensorID));
		else
			holder_measurement.labelDescription.setText(sensorDevice.scannedAndUserData.sensorUserDescription);
		
		//--------------------------------------------------
		// labelMoreInfo
		//--------------------------------------------------
		String moreInfoString = sensorDevice.getLastSeenStringWithCloningInfo();
		
		//--------------------------------------------------
		// imageheader
		//--------------------------------------------------
		holder_measurement.imageValue1.setImageResource(context.getResources().getIdentifier(image_names.get(0), "drawable", context.getPackageName()));
		
		//--------------------------------------------------
		// Measurement information
		//--------------------------------------------------
		
		//- default
		holder_measurement.layoutValue1.setVisibility(View.VISIBLE);
		
		// fill in what we have
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)holder_measurement.labelValue1.getLayoutParams();
		// All four value labels share one LayoutParams instance with weight 25, so together they
		// split the row into equal quarters.
		float startWeight = 25f;
		param.weight = startWeight;
		holder_measurement.labelValue1.setLayoutParams(param);
		holder_measurement.labelValue2.setLayoutParams(param);
		holder_measurement.labelValue3.setLayoutParams(param);
		holder_measurement.labelValue4.setLayoutParams(param);
		
		// The limit is set before setText, so the auto-resize uses it when it sizes the two-line
		// text.
		holder_measurement.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
		
		//- last seen info and ID on two lines
		String moreInfoIDString = "ID: ";
		// The text is last-seen info on the first line and "ID: " plus the sensor ID on the
		// second.
		String attributedString = moreInfoString + "\n" + moreInfoIDString + sensorDevice.scannedAndUserData.sensorID;
		holder_measurement.labelMoreInfo.setText(attributedString);

		int textColor = Color.BLACK;
		
		//- if the user likes it ...
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
			holder_measurement.labelLeft.setVisibility(View.GONE);
			// icons
			holder_measurement.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
		}
		else
		{
			GlobalData.setStandardLeftWidth(holder_measurement.labelLeft, "", 0);
			// icons
			holder_measurement.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
		}
		
		// The text color is applied to every subview of the content, including the description,
		// which may be recolored again below for the warning or alert state.
		holder_measurement.layoutContent = GlobalData.globalTheme.setTextColorForSubviews(holder_measurement.layoutContent, textColor);
		

		// Recolors the header icon to the text color for any theme other than 0. This cast assumes
		// the drawable set from image_names is a BitmapDrawable.
		if (GlobalData.globalTheme.themeNr != 0)
		{
			// The drawable is the one set from image_names above, so the recoloring always starts
			// from the original resource and not from an icon already tinted on an earlier pass.
			Bitmap icon = ((BitmapDrawable)holder_measurement.imageValue1.getDrawable()).getBitmap();
			// change color
			Bitmap newImg = RMTabhostViewController.colorImageFast(icon, textColor);
			
			holder_measurement.imageValue1.setImageBitmap(newImg);
		}

		
		
		
		// edit mode
		if (RMDashBoardViewController.isEditing)
		{
			holder_measurement.layoutValue1.setVisibility(View.GONE);
			holder_measurement.layoutEdit.setVisibility(View.VISIBLE);

			// symbols
			holder_measurement.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
			holder_measurement.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
			holder_measurement.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());
			GlobalData.globalTheme.setSymbolGoneForTheme(holder_measurement.layoutImageUp);

			//- Delete Image
			holder_measurement.imageDelete.setTag(holder_measurement);
			holder_measurement.imageDelete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
			    	ViewHolderMeasurement holder = (ViewHolderMeasurement) v.getTag();
					
					//- delete
					dialogDeleteDevice(holder.idStr);
				}
			});
			//- Edit Label means - Image Up / Down
			holder_measurement.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});
			holder_measurement.labelLeft.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});

			//- Finalize with tag attached
			holder_measurement.imageUp.setTag(holder_measurement);
			holder_measurement.imageDown.setTag(holder_measurement);
		}
		else
		{
			holder_measurement.layoutValue1.setVisibility(View.VISIBLE);
			holder_measurement.layoutEdit.setVisibility(View.GONE);
		}
		
		//Einheiten einstellen
		holder_measurement.labelValue1.setText("?");
		holder_measurement.labelValue1.setVisibility(View.VISIBLE);

		holder_measurement.imageValue1.setVisibility(View.VISIBLE);
		
		//labelValue1Unit
		int label_value_unit_dim_width = holder_measurement.labelValue1Unit.getWidth();
		holder_measurement.labelValue1Unit.setMaxLines(1);
		int label_value_unit_dim_width_to_use = 40;
		if (label_value_unit_dim_width > 0)
		{
			label_value_unit_dim_width_to_use = label_value_unit_dim_width;
		}
		int label_value_unit_font_size_maximum = 12;
		
		// The unit text is shrunk from at most 12 so it fits on one line within that width.
		GlobalData.AutoShrinkTextToFit(holder_measurement.labelValue1Unit, unit_string.get(0), label_value_unit_font_size_maximum, label_value_unit_dim_width_to_use);
		float hmax = 0;
		
		// Use hmax from measurement record if available
		if (sensorDevice.hmax != RMMeasurementRecord.MISSING_FLOAT_VALUE)
		{
			hmax = sensorDevice.hmax;
			RMDbgLog.i("RMINFO","Dashboard uses hmax for rain value");
		}
		else
		{
			RMDbgLog.i("RMINFO","Dashboard uses file data for rain");
			//Use file data (time consuming)
			ArrayList<RMRainSensorMeasurementRecord> sensorRainFileData = loadRainSensorMeasurementsFromApplicationCache(sensorDevice.scannedAndUserData.sensorID);
			RMRainSensorMeasurementRecord measRain = new RMRainSensorMeasurementRecord();
			// The total is built from the device's in-memory rain measurements combined with the
			// measurements loaded from the application cache.
			hmax = measRain.getRainValueLast24Hours(sensorDevice.measurementsRainSensor,sensorRainFileData);
			
			// Storing the result here is what lets the next call take the fast branch above
			// instead of reloading the rain file data.
			sensorDevice.hmax = hmax;
		}
		
		//- Liter display
		if (!GlobalData.setting_Units_use_mm)
			hmax = Units.getInchFromMM(hmax);
		
		// Locale.ENGLISH keeps the decimal point as '.', whatever the device locale; for example,
		// 12.345 is shown as "12.3".
		holder_measurement.labelValue1.setText(String.format(Locale.ENGLISH, "%.1f",hmax));
		
		//- Test if cell background has to be colored
		if (xmlDataUpdateTime == 0)
		{
			// Dividing by 1000 converts milliseconds to seconds, the unit the comparison with
			// lastseen relies on.
			xmlDataUpdateTime = System.currentTimeMillis()/1000;
		}
		
		long lastSeenTimeOut = GlobalData.getLastSeenTimeoutForType(typ);
		
		// The cell turns yellow when the sensor was last seen before (update time - timeout),
		// reports low battery, or has never been seen (lastseen 0). Example: update time 10000 s
		// and timeout 3600 s means anything last seen before 6400 s is stale. This check runs
		// before the alert check, so a stale sensor shows yellow even when an alert was active.
		if ((sensorDevice.lastseen < (xmlDataUpdateTime - lastSeenTimeOut)) || sensorDevice.lowbattery == true || sensorDevice.lastseen == 0)
		{
			int yellowCell = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor);
			view.setBackgroundColor(yellowCell);
			holder_measurement.labelLeft.setBackgroundColor(yellowCell);
			holder_measurement.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(holder_measurement.layoutContent, MilkglasAlpha, GlobalData.globalYellowColor);
			holder_measurement.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor((textColor)));

		}
		else if (foundDevice.alertWasActiveMarker)
		{
			view.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
			holder_measurement.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
			holder_measurement.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(holder_measurement.layoutContent, MilkglasAlpha, GlobalData.globalOrangeColor);
			holder_measurement.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor((textColor)));
		}
		
		//Alarm setzen
		//--------------------------------------------
		// alarm
		//--------------------------------------------
		holder_measurement.imageAlert1Set.setVisibility(View.INVISIBLE);
		
		// imageAlert1Set
		if (sensorDevice.alarmSettingsRainSensor.isAlertActive())
		{
			holder_measurement.imageAlert1Set.setVisibility(View.VISIBLE);
		} else
		{
			holder_measurement.imageAlert1Set.setVisibility(View.INVISIBLE);
		}

		//- white bg color for "dummy" calls
		if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			//Weisser Hintergrund wenn Touchi
			view.setBackgroundColor(Color.WHITE);
		}
		
		// The height may change when the row belongs to a hidden virtual device; 67.0f is passed
		// along with the type and position.
		rowViewSetHeight(view, GlobalData.isMemberOfVirtualDeviceAndHidden(typ,position,67.0f));
		return view;
	}// 8
}
