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
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import java.util.ArrayList;

public class RMDashBoardCell extends ArrayAdapter<String>
{

	RMGlobalData GlobalData;
	
	private final Context context;

	private final int rowResourceId;
	private float TEXTSIZE_LABEL_MORE_INFO;

	
  	View setGUIAndMeasurementForType_10(View convertView, ViewGroup parent , int position) {
		// 10: W
		View rowView;
		
		
		// A recycled row is reused only when its tag is a ViewHolderMeasurement. Rows built for
		// other sensor types carry other holders or none, and those are inflated again.
		if ((convertView == null) || (convertView.getTag() == null) || (!(convertView.getTag().getClass().getName().equals(ViewHolderMeasurement.class.getName())))) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(rowResourceId, parent, false);
		
			ViewHolderMeasurement viewHolderMeasurement = new ViewHolderMeasurement();
			viewHolderMeasurement.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelTopSeparator);
			viewHolderMeasurement.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_layoutContent);
	
			viewHolderMeasurement.labelLeft = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelLeft);
			viewHolderMeasurement.labelDescription = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardCell_labelDescription);
			viewHolderMeasurement.labelMoreInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardCell_labelMoreInfo);
			
			viewHolderMeasurement.labelValue1 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue1);
			viewHolderMeasurement.labelValue2 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue2);
			viewHolderMeasurement.labelValue3 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue3);
			viewHolderMeasurement.labelValue4 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue4);
	
			viewHolderMeasurement.labelValue1Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue1Unit);
			viewHolderMeasurement.labelValue2Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue2Unit);
			viewHolderMeasurement.labelValue3Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue3Unit);
			viewHolderMeasurement.labelValue4Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue4Unit);
	
			viewHolderMeasurement.imageAlert1Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert1Set);
			viewHolderMeasurement.layoutImageAlert1Set = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Alert1Set);
			viewHolderMeasurement.imageAlert2Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert2Set);
			viewHolderMeasurement.imageAlert3Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert3Set);
			viewHolderMeasurement.imageAlert4Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert4Set);
			viewHolderMeasurement.imageValue1 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue1);
			viewHolderMeasurement.layoutImageValue1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_1);
			viewHolderMeasurement.imageValue2 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue2);
			viewHolderMeasurement.imageValue3 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue3);
	
			viewHolderMeasurement.labelGust = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelGust);
			viewHolderMeasurement.imageValue4 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue4);
			viewHolderMeasurement.layoutValue1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue1);
			viewHolderMeasurement.layoutValue2 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue2);
			viewHolderMeasurement.layoutValue3 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue3);
			viewHolderMeasurement.layoutValue4 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue4);
			viewHolderMeasurement.layoutEdit = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Edit);
			viewHolderMeasurement.layoutDescriptionMoreInfo = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_layout_DescriptionMoreInfo);

			viewHolderMeasurement.imageUp = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Up);
			viewHolderMeasurement.imageDown = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Down);
			viewHolderMeasurement.imageDelete = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Delete);
			viewHolderMeasurement.layoutImageUp = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Up);
			viewHolderMeasurement.layoutImageDown = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Down);
			viewHolderMeasurement.layoutImageDelete = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Delete);
			viewHolderMeasurement.shrinkDone = false;
			
			rowView.setTag(viewHolderMeasurement);
		}
		else {
			rowView = convertView;
		}
		
		final ViewHolderMeasurement holder = (ViewHolderMeasurement) rowView.getTag();
		
		LinearLayout layoutRoot;		
		layoutRoot = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell);
		rowView = GlobalData.globalTheme.setSubviewFonts(layoutRoot);
	

		// Two passes colour the content area: first a plain milk-glass background with corner
		// radius, later a green, red or yellow tint depending on alert and measurement state.
		int backGroundColor = (int) GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
		holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(holder.layoutContent, (int) 255, backGroundColor);
				
		backGroundColor = (int) GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor);
		rowView.setBackgroundColor(backGroundColor);
		holder.labelLeft.setBackgroundColor(backGroundColor);
		
		holder.layoutValue1.setVisibility(View.VISIBLE);
		holder.layoutValue2.setVisibility(View.GONE);
		holder.layoutValue3.setVisibility(View.GONE);
		holder.layoutValue4.setVisibility(View.GONE);
		LinearLayout lay = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_3);
		lay.setVisibility(View.VISIBLE);
		
		holder.labelValue1Unit.setMaxLines(1);
		holder.labelValue2Unit.setMaxLines(1);
		holder.labelValue3Unit.setMaxLines(1);
		holder.labelValue4Unit.setMaxLines(1);
		

		// The same LayoutParams object is shared by all four value labels, so the weight change to
		// 35 below also applies to labels 2 to 4. Only label 1 is visible here.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.labelValue1.getLayoutParams();
		params.weight = 25;
		holder.labelValue1.setLayoutParams(params);
		holder.labelValue2.setLayoutParams(params);
		holder.labelValue3.setLayoutParams(params);
		holder.labelValue4.setLayoutParams(params);

		holder.labelValue1Unit.setVisibility(View.GONE);
		params = (LinearLayout.LayoutParams) holder.labelValue1.getLayoutParams();
		params.weight = 35;
		holder.labelValue1.setLayoutParams(params);
				
		RMSensorDeviceRecord tempSensor = RMDashBoardViewController.GetbyId(position);
						
		RMScannedSensorRecord tempScannedSensor = RMDashBoardViewController.GetbyIdScannedSensorRecord(position);
		holder.idStr = tempScannedSensor.sensorID;
		
		final RMGlobalData.ENUM_SENSOR_TYPE type = GlobalData.deviceGetTypeByIDString(tempScannedSensor.sensorID);
		ArrayList<String> img = GlobalData.deviceGetImageArray(type);

		// begin: no window sensor directly before, end: no window sensor directly after
		boolean begin=true;
		boolean end=true;
		if (position>0) // es gibt ein Element davor
		{
			RMScannedSensorRecord tempScannedSensorn = RMDashBoardViewController.GetbyIdScannedSensorRecord(position-1);
			RMGlobalData.ENUM_SENSOR_TYPE typen = GlobalData.deviceGetTypeByIDString(tempScannedSensorn.sensorID);
			
			if (typen==RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W)
				begin=false;
		}
		// The bound is taken from GlobalData.arrayScannedSensorIDs, while getHeightForType10 uses
		// RMDashBoardViewController.arrayScannedSensorIDs. Both must describe the same list, or
		// separator and height decisions disagree for the last row.
		if (position<GlobalData.arrayScannedSensorIDs.size()- 1) // es gibt ein Element danach
		{
			RMScannedSensorRecord tempScannedSensorn = RMDashBoardViewController.GetbyIdScannedSensorRecord(position+1);
			RMGlobalData.ENUM_SENSOR_TYPE typen = GlobalData.deviceGetTypeByIDString(tempScannedSensorn.sensorID);
					
			if (typen==RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) 
				end=false;  
		}
		int separatorHeight;
		int separatorInset;
		
		
		// A row continuing a group of window sensors gets a thin inset line, while the first row
		// of a group gets a thick full-width bar. The separator colour also depends on the theme
		// when the full background colour is used.
		if (!begin) {
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
				if (GlobalData.globalTheme.themeNr == 0) {
					holder.labelTopSeparator.setBackgroundColor(Color.WHITE);
				}
				else {
					holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
				}
			}
			else {
				holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
			}


			separatorInset = 10;
			separatorHeight = 1;
		} else {
			separatorInset = 0;
			holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
			separatorHeight = 10;
		}
		
		// The separator height is given in dp and converted with the display density. On a density
		// of 2.0, for example, 10 dp becomes 20 px and 1 dp becomes 2 px; the result is truncated
		// to int.
		float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, separatorHeight, context.getResources().getDisplayMetrics());
		ViewGroup.LayoutParams para = holder.labelTopSeparator.getLayoutParams();
		para.height = (int) pixels;
		holder.labelTopSeparator.setLayoutParams(para);
		ViewGroup.MarginLayoutParams mPara = (ViewGroup.MarginLayoutParams) holder.labelTopSeparator.getLayoutParams();
		// The left inset is three times the right one. A grouped separator at inset 10 dp gets
		// margins of 30 left and 10 right, while the separator for a new group spans the full
		// width. The margin values are passed unconverted, so they are raw pixels, not dp.
		mPara.setMargins((separatorInset*3),0, separatorInset, 0);

		String leftStr = "";
		String description = "";
		if (GlobalData.isSampleSensorID(tempSensor.scannedAndUserData.sensorID) == true) {
			description = GlobalData.getSampleSensorNameString(tempSensor.scannedAndUserData.sensorID);
		}
		else {
			description = tempSensor.scannedAndUserData.sensorUserDescription;
		}
		
		holder.labelDescription.setText(description);
		
		
		String lastSeenDate = tempSensor.getLastSeenStringWithCloningInfo();
		
		// Image 0 serves as the default icon; the open/closed branch below chooses between image 0
		// and image 1. The image array for this type must therefore hold at least two names.
		int resID = context.getResources().getIdentifier(img.get(0), "drawable", context.getPackageName());
		holder.imageValue1.setImageResource(resID);


		holder.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
		// The sensor ID is appended only for a row that forms a group of its own. Grouped rows
		// show only the last-seen text, to fit their reduced height.
		if (begin && end) {
			String tempStr = String.format("%s\nID: %s" , lastSeenDate, tempSensor.scannedAndUserData.sensorID);
			holder.labelMoreInfo.setText(tempStr);
		}
		else {
			holder.labelMoreInfo.setText(lastSeenDate);
		}
	
		int defaultTextColor;
		
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
			defaultTextColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
			holder.labelLeft.setVisibility(View.GONE);
			holder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
		}
		else {
			defaultTextColor = (int) Color.BLACK;
			leftStr = "";
			GlobalData.setStandardLeftWidth(holder.labelLeft, leftStr, 0);
			holder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
		}
		
		GlobalData.globalTheme.setTextColorForSubviews(holder.layoutContent, defaultTextColor);

		if (RMDashBoardViewController.isEditing) {
			holder.layoutValue1.setVisibility(View.GONE);
			holder.layoutEdit.setVisibility(View.VISIBLE);
			
			
			holder.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
			holder.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
			holder.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());
			GlobalData.globalTheme.setSymbolGoneForTheme(holder.layoutImageUp);
			
			
			// The holder is stored as a tag on the delete icon so the listener reads the ID of the
			// row currently bound, not of the row the view was first created for.
			holder.imageDelete.setTag(holder);
			holder.imageDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ViewHolderMeasurement holder = (ViewHolderMeasurement) view.getTag();
					dialogDeleteDevice (holder.idStr);
				}
			});
			
			
			// Empty listeners in edit mode take over clicks on these views, so no other action is
			// triggered while editing.
			holder.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});

			
			holder.labelLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
			
			holder.imageUp.setTag(holder);
			holder.imageDown.setTag(holder);
		}
		else {
			holder.layoutValue1.setVisibility(View.VISIBLE);
			holder.layoutEdit.setVisibility(View.GONE);
		}
		
		/////////// Content //////////
		holder.labelValue1.setText("?");
		holder.labelValue1.setVisibility(View.VISIBLE);
		holder.imageValue1.setVisibility(View.VISIBLE);
		
		holder.imageAlert1Set.setVisibility(View.INVISIBLE);
		
		if (tempSensor.alarmSettingsWindowSensor.isAlertActive() == true) {
			holder.imageAlert1Set.setVisibility(View.VISIBLE);
		}
		else {
			holder.imageAlert1Set.setVisibility(View.INVISIBLE);
		}
		
		if (tempSensor.measurementsWindowSensor.size() > 0) {
			RMWindowSensorMeasurementRecord actualMeasurement;
			
			// Prefers the cached newest record. On first use, index 0 of the list is copied into a
			// fresh record and cached on the sensor, so later redraws read the cache and not the
			// list.
			actualMeasurement = tempSensor.measurementsWindowSensor.get(0);
			
			if (tempSensor.newestMeasurementRecordWindowSensor!= null) {  							            
				actualMeasurement = tempSensor.newestMeasurementRecordWindowSensor;
			}
			else {
				actualMeasurement = tempSensor.measurementsWindowSensor.get(0);
				tempSensor.newestMeasurementRecordWindowSensor = new RMWindowSensorMeasurementRecord();
				tempSensor.newestMeasurementRecordWindowSensor.copyData(actualMeasurement);

			}
			
			if (actualMeasurement.w == true) {
				holder.labelValue1.setText(NSLocalizedString(R.string.WINDOW_02_DASHBOARD)); // Offen
				resID = context.getResources().getIdentifier(img.get(0), "drawable", context.getPackageName());
				holder.imageValue1.setImageResource(resID);

			}
			else {
				holder.labelValue1.setText(NSLocalizedString(R.string.WINDOW_03_DASHBOARD)); // geschlossen
				resID = context.getResources().getIdentifier(img.get(1), "drawable", context.getPackageName());
				holder.imageValue1.setImageResource(resID);

			}
		
			if (actualMeasurement.hasAlert() == true) {
				int colorValue;
				rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
				holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
				
				backGroundColor = GlobalData.globalRedColor;
				holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, (int) 255, backGroundColor);
				
				colorValue = GlobalData.globalTheme.getCellTextAlertColor(defaultTextColor);
				holder.labelDescription.setTextColor(colorValue);
				holder.labelValue1.setTextColor(colorValue);
				
				// For theme 0 the icon keeps its original colours. Other themes tint it with the
				// alert text colour. This relies on the image view holding a BitmapDrawable, which
				// setImageResource above provides for bitmap resources.
				if (GlobalData.globalTheme.themeNr != 0){
					Bitmap imageRed;
						
					imageRed = ((BitmapDrawable)holder.imageValue1.getDrawable()).getBitmap();
					
					Bitmap flippedImage = RMTabhostViewController.colorImageFast(imageRed, colorValue);
					holder.imageValue1.setImageBitmap(flippedImage);
				}
				
			}
			else {
				setBackgroundColorForViewHolderMeasurement(position, rowView);
			}
		}
		else {
			int colorValue;
			holder.labelLeft.setBackgroundColor(GlobalData.globalYellowColor);
			rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			
			backGroundColor = (int) GlobalData.globalYellowColor;
			holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, (int) 255, backGroundColor);
			colorValue = GlobalData.globalTheme.getCellTextWarningColor(defaultTextColor);
			holder.labelDescription.setTextColor(colorValue);
		}
		
		// Without the full background colour mode, the row background is reset to white after the
		// state colour was applied. Only the content area keeps its tint.
		if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
			rowView.setBackgroundColor(Color.WHITE);
		}
				
		float height;
		// Height is scaled by 1.0 here; the grouping rules for the height are computed
		// independently from the ones above.
		height = getHeightForType10(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W, position, 1.0f);
			
		rowViewSetHeight(rowView, (int) height);
		
		
		return rowView;
	}


  	
  	/**
  	 * Returns a fixed row height based on whether neighbouring rows are also window sensors. The
  	 * result is 50 when the row directly follows a window sensor, 60 when it opens a group of
  	 * window sensors, and 67 when it stands alone. Any other type also yields 67. The
  	 * availableHeight argument is not used.
  	 */
  	float getHeightForType10(RMGlobalData.ENUM_SENSOR_TYPE type, int position, float availableHeight) {
		float height;
		
		if (type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
			boolean end=true;
			boolean begin=true;
			
			// At position 0 there is no predecessor, so only the successor is checked. For later
			// rows the successor is examined only when the predecessor is not a window sensor,
			// because begin == false already fixes the height at 50.
			if (position == 0) {
				if (position<RMDashBoardViewController.arrayScannedSensorIDs.size() - 1) {// es gibt ein Element danach
					RMScannedSensorRecord tempScannedSensor = RMDashBoardViewController.arrayScannedSensorIDs.get(position+1);
					RMGlobalData.ENUM_SENSOR_TYPE typen = GlobalData.deviceGetTypeByIDString(tempScannedSensor.sensorID);
							
					if (typen==RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W)
						end = false;
				}
			}
			
			if (position > 0) {// es gibt ein Element davor
				RMScannedSensorRecord tempScannedSensorn = RMDashBoardViewController.arrayScannedSensorIDs.get(position-1);
				RMGlobalData.ENUM_SENSOR_TYPE typen = GlobalData.deviceGetTypeByIDString(tempScannedSensorn.sensorID);
						
				if (typen == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W)
					begin = false;
				
				else if (position<RMDashBoardViewController.arrayScannedSensorIDs.size() - 1) {// es gibt ein Element danach
					RMScannedSensorRecord tempScannedSensor = RMDashBoardViewController.arrayScannedSensorIDs.get(position+1);
					RMGlobalData.ENUM_SENSOR_TYPE typeNext = GlobalData.deviceGetTypeByIDString(tempScannedSensor.sensorID);
							
					if (typeNext == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W)
						end = false;
				}
			}
			
			// fixed heights: following another window sensor, followed by one, or standing alone
			if (begin == false)
				height = 50.0f;
			else if (end == false)
				height = 60.0f;
			else 
				height = 67.0f;
		}
		else 
			height = 67.0f;
		
		return height;
	}
}
