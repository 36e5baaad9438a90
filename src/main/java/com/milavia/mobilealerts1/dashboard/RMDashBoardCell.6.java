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
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import com.milavia.mobilealerts1.helper.RMUnits;
import java.util.ArrayList;

public class RMDashBoardCell extends ArrayAdapter<String> {
	private final Context context;
	private final int rowResourceId;
	RMGlobalData GlobalData;
	RMUnits Units;
	private float TEXTSIZE_LABEL_MORE_INFO;

	View setGUIAndMeasurementForType_0B(	View convertView, 
			ViewGroup parent, 
			final int position) {
		View rowView = convertView;
		ViewHolderMeasurement mHolder;
		
		String clsName = "";
		if (rowView != null && rowView.getTag() != null)
			clsName = rowView.getTag().getClass().getName();
		// A recycled row is reused only when its tag is a ViewHolderMeasurement; rows built for
		// other cell types carry other holder classes, so casting their tag below would throw
		// ClassCastException.
		if (rowView == null || !clsName.equals(ViewHolderMeasurement.class.getName())) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// configure view holder
			rowView = inflater.inflate(rowResourceId, parent, false);
			mHolder = new ViewHolderMeasurement();

			mHolder.labelTopSeparator = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelTopSeparator);
			mHolder.layoutContent = (LinearLayout) rowView
					.findViewById(R.id.RMDashBoardCell_layoutContent);

			mHolder.labelLeft = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelLeft);
			mHolder.labelDescription = (AutoResizeTextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelDescription);
			mHolder.labelMoreInfo = (AutoResizeTextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelMoreInfo);
			mHolder.labelValue1 = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelValue1);
			mHolder.labelValue2 = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelValue2);
			mHolder.labelValue3 = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelValue3);
			mHolder.labelValue4 = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelValue4);
			mHolder.labelValue1Unit = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelValue1Unit);
			mHolder.labelValue2Unit = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelValue2Unit);
			mHolder.labelValue3Unit = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelValue3Unit);
			mHolder.labelValue4Unit = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelValue4Unit);
			mHolder.imageAlert1Set = (ImageView) rowView
					.findViewById(R.id.RMDashBoardCell_image_Alert1Set);
			mHolder.layoutImageAlert1Set = (LinearLayout) rowView
					.findViewById(R.id.RMDashBoardCell_Layout_Alert1Set);

			mHolder.imageAlert2Set = (ImageView) rowView
					.findViewById(R.id.RMDashBoardCell_image_Alert2Set);
			mHolder.imageAlert3Set = (ImageView) rowView
					.findViewById(R.id.RMDashBoardCell_image_Alert3Set);
			mHolder.imageAlert4Set = (ImageView) rowView
					.findViewById(R.id.RMDashBoardCell_image_Alert4Set);

			mHolder.imageValue1 = (ImageView) rowView
					.findViewById(R.id.RMDashBoardCell_imageValue1);
			mHolder.layoutImageValue1 = (LinearLayout) rowView
					.findViewById(R.id.RMDashBoardCell_Layout_Image_1);
			
			mHolder.imageValue2 = (ImageView) rowView
					.findViewById(R.id.RMDashBoardCell_imageValue2);
			mHolder.imageValue3 = (ImageView) rowView
					.findViewById(R.id.RMDashBoardCell_imageValue3);

			mHolder.labelGust = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelGust);

			mHolder.imageValue4 = (ImageView) rowView
					.findViewById(R.id.RMDashBoardCell_imageValue4);

			mHolder.layoutValue1 = (LinearLayout) rowView
					.findViewById(R.id.RMDashBoardCell_LayoutValue1);
			mHolder.layoutValue2 = (LinearLayout) rowView
					.findViewById(R.id.RMDashBoardCell_LayoutValue2);
			mHolder.layoutValue3 = (LinearLayout) rowView
					.findViewById(R.id.RMDashBoardCell_LayoutValue3);
			mHolder.layoutValue4 = (LinearLayout) rowView
					.findViewById(R.id.RMDashBoardCell_LayoutValue4);
			mHolder.layoutEdit = (LinearLayout) rowView
					.findViewById(R.id.RMDashBoardCell_Layout_Edit);
			mHolder.layoutDescriptionMoreInfo = (LinearLayout) rowView
					.findViewById(R.id.RMDashBoardCell_layout_DescriptionMoreInfo);
			
			mHolder.imageUp = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Up);
			mHolder.imageDown = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Down);
			mHolder.imageDelete = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Delete);
			mHolder.layoutImageUp = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Up);
			mHolder.layoutImageDown = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Down);
			mHolder.layoutImageDelete = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Delete);
			
			mHolder.shrinkDone = false;
			rowView.setTag(mHolder);
		}

		// Read back from the tag on both paths, so a freshly inflated row and a recycled one are
		// handled the same way from here on.
		mHolder = (ViewHolderMeasurement) rowView.getTag();
		
		LinearLayout cellLayout = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell);
		View backView = GlobalData.globalTheme.setSubviewFonts(cellLayout);
		int color = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
		// setCornerRadiusBackground returns the view to keep, so the holder field is reassigned
		// rather than assuming the same instance comes back.
		mHolder.layoutContent= (LinearLayout)GlobalData.globalTheme.setCornerRadiusBackground(mHolder.layoutContent,255,color);
		backView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

		mHolder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

		// always 3 measurements
		mHolder.layoutValue1.setVisibility(View.VISIBLE);
		mHolder.layoutValue2.setVisibility(View.VISIBLE);
		mHolder.layoutValue3.setVisibility(View.VISIBLE);
		// The fourth value column is hidden on every call because a recycled row may still show it
		// from an earlier layout.
		mHolder.layoutValue4.setVisibility(View.GONE);

		// units on a single line
		mHolder.labelValue1Unit.setMaxLines(1);
		mHolder.labelValue2Unit.setMaxLines(1);
		mHolder.labelValue3Unit.setMaxLines(1);
		mHolder.labelValue4Unit.setMaxLines(1);
		
		// One LayoutParams object with weight 25 is shared by all four value labels, so a later
		// change to it on one label affects the other three.
		LinearLayout.LayoutParams lpv1 = (LinearLayout.LayoutParams) mHolder.labelValue1.getLayoutParams();
		lpv1.weight=25.0f;
		mHolder.labelValue1.setLayoutParams(lpv1);
		mHolder.labelValue2.setLayoutParams(lpv1);
		mHolder.labelValue3.setLayoutParams(lpv1);
		mHolder.labelValue4.setLayoutParams(lpv1);

        // Both lookups use the adapter position; the sensor record and the scanned record are
        // expected to describe the same device, and idStr is taken from the scanned one for the
        // delete dialog.
        RMSensorDeviceRecord sensor = RMDashBoardViewController.GetbyId(position);
        RMScannedSensorRecord scannedRecord = RMDashBoardViewController.GetbyIdScannedSensorRecord(position);
        mHolder.idStr = scannedRecord.sensorID;
        RMGlobalData.ENUM_SENSOR_TYPE sType = GlobalData.deviceGetTypeByIDString(scannedRecord.sensorID);
		ArrayList<String> images = GlobalData.deviceGetImageArray(sType);
		ArrayList<String> units = GlobalData.deviceGetUnitStringArray(sType);
		ArrayList<String> formats = GlobalData.deviceGetFormatStringArray(sType);
				
		mHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());	
		// 10 dp converted to pixels for the current screen density, e.g. 20 px at a density of
		// 2.0; the name says width but the value is used as the separator height.
		float SEPARATOR_HEIGHT = 10;
		int separator_width_pixels = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                SEPARATOR_HEIGHT,
                context.getResources().getDisplayMetrics()
        );
		
		ViewGroup.LayoutParams lp = mHolder.labelTopSeparator.getLayoutParams();
		lp.height = separator_width_pixels;
		mHolder.labelTopSeparator.setLayoutParams(lp);
		
    	ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mHolder.labelTopSeparator.getLayoutParams();
        marginParams.setMargins(0, 0, 0, 0);

		
		if (GlobalData.isSampleSensorID(sensor.scannedAndUserData.sensorID))
			mHolder.labelDescription.setText(GlobalData.getSampleSensorNameString(sensor.scannedAndUserData.sensorID));
		else
			mHolder.labelDescription.setText(sensor.scannedAndUserData.sensorUserDescription);
		

		
		String lastSeenStr = sensor.getLastSeenStringWithCloningInfo();
		// Drawable names come from the image array for this sensor type, so that array needs at
		// least two entries; an unknown name yields resource id 0.
		mHolder.imageValue1.setImageResource(context.getResources().getIdentifier(images.get(0), 
				"drawable",
				context.getPackageName()));				
		mHolder.imageValue2.setImageResource(context.getResources().getIdentifier(images.get(1), 
				"drawable",
				context.getPackageName()));						

        mHolder.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
		// Two lines: the last-seen text, then the sensor ID.
		mHolder.labelMoreInfo.setText(String.format("%s\nID: %s", lastSeenStr, sensor.scannedAndUserData.sensorID));

		
		// set the standard (no alarm) colors
        int textColor = Color.BLACK;
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);				
			mHolder.labelLeft.setVisibility(View.GONE);
			mHolder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite );
		}
		else
		{	
			// colors for white background
			GlobalData.setStandardLeftWidth(mHolder.labelLeft,"",0);
			mHolder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
		}

        GlobalData.globalTheme.setTextColorForSubviews(mHolder.layoutContent, textColor);
		Bitmap tmpBmp;
		// For themes other than 0 the icons are recolored with the text color; this needs the
		// image to be a BitmapDrawable, which setImageResource on a bitmap drawable provides.
		if (GlobalData.globalTheme.themeNr != 0) {
                tmpBmp = RMTabhostViewController.colorImageFast(
                        ((BitmapDrawable) mHolder.imageValue1.getDrawable())
                                .getBitmap(), textColor);

            mHolder.imageValue1.setImageBitmap(tmpBmp);
                tmpBmp = RMTabhostViewController.colorImageFast(
                        ((BitmapDrawable) mHolder.imageValue2.getDrawable())
                                .getBitmap(), textColor);
            mHolder.imageValue2.setImageBitmap(tmpBmp);
		}

        ((LinearLayout) backView.findViewById(R.id.RMDashBoardCell_Layout_Image_3)).setVisibility(View.GONE);
        // In edit mode the value columns give way to the delete and move controls.
        if (RMDashBoardViewController.isEditing)
        {
            mHolder.layoutValue1.setVisibility(View.GONE);
            mHolder.layoutValue2.setVisibility(View.GONE);
            mHolder.layoutValue3.setVisibility(View.GONE);
            mHolder.layoutEdit.setVisibility(View.VISIBLE);

            mHolder.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
            mHolder.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
            mHolder.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());

            GlobalData.globalTheme.setSymbolGoneForTheme(mHolder.layoutImageUp);

            // The holder rides on the button's tag so the listener reads the ID of the row it is
            // currently bound to, not the one at creation time, since rows are recycled.
            mHolder.imageDelete.setTag(mHolder);
            mHolder.imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolderMeasurement holder = (ViewHolderMeasurement) v.getTag();
                    RMDashBoardCell.this.dialogDeleteDevice(holder.idStr);
                }
            });
            // Empty listeners take the clicks on the description and left label while editing so
            // they do nothing.
            mHolder.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            mHolder.labelLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            mHolder.imageUp.setTag(mHolder);

            mHolder.imageDown.setTag(mHolder);

        }
        else
        {
            mHolder.layoutValue1.setVisibility(View.VISIBLE);
            mHolder.layoutValue2.setVisibility(View.VISIBLE);
            mHolder.layoutValue3.setVisibility(View.VISIBLE);
            mHolder.layoutEdit.setVisibility(View.GONE);
        }


        // preset minimum text
        mHolder.labelValue1.setText("?");
        mHolder.labelValue2.setText("?");
        mHolder.labelValue3.setText("?");

        mHolder.labelValue1.setVisibility(View.VISIBLE);
        // The direction column has no unit, so its unit label stays invisible but keeps its space.
        mHolder.labelValue1Unit.setVisibility(View.INVISIBLE);
        mHolder.imageValue1.setVisibility(View.VISIBLE);
        mHolder.labelValue2.setVisibility(View.VISIBLE);
        mHolder.imageValue2.setVisibility(View.VISIBLE);
        mHolder.labelValue2Unit.setVisibility(View.VISIBLE);
        mHolder.labelValue3.setVisibility(View.VISIBLE);
        mHolder.imageValue3.setVisibility(View.INVISIBLE);
        mHolder.labelValue3Unit.setVisibility(View.VISIBLE);

        // don't shrink measurement text
        int availableUnitWidth = 20;
        if (RMDashBoardViewController.widthLabelUnitWindmeter > 0)
            availableUnitWidth = RMDashBoardViewController.widthLabelUnitWindmeter;
        else
        {
            availableUnitWidth = mHolder.labelValue2Unit.getWidth();
            if (availableUnitWidth == 0)
                availableUnitWidth = 20;		// to prevent no shrink at all if no info
            else
                RMDashBoardViewController.widthLabelUnitWindmeter = availableUnitWidth;
        }
            // Unit arrays for this type need at least three entries; index 1 is wind speed and
            // index 2 is gust.
            GlobalData.AutoShrinkTextToFit(mHolder.labelValue2Unit, units.get(1), 12, availableUnitWidth);
            GlobalData.AutoShrinkTextToFit(mHolder.labelValue3Unit, units.get(2), 12, availableUnitWidth);
            if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                mHolder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
                mHolder.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotWhite);
                mHolder.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotWhite);
            } else {
                mHolder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
                mHolder.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotDark);
                mHolder.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotDark);
            }
            // Direction has no alarm, so its dot is always hidden; dots 2 and 3 mirror the speed
            // and gust alarm flags.
            mHolder.imageAlert1Set.setVisibility(View.INVISIBLE);
            if (sensor.alarmSettingsWindmeter.wsalarmactive)
                mHolder.imageAlert2Set.setVisibility(View.VISIBLE);
            else
                mHolder.imageAlert2Set.setVisibility(View.INVISIBLE);
            if (sensor.alarmSettingsWindmeter.wgalarmactive)
                mHolder.imageAlert3Set.setVisibility(View.VISIBLE);
            else
                mHolder.imageAlert3Set.setVisibility(View.INVISIBLE);

        mHolder.labelGust.setText(NSLocalizedString(R.string.WIND_09));
        mHolder.labelGust.setVisibility(View.VISIBLE);

                // Only the first stored measurement is shown. Without any measurement the cell
                // turns yellow as a warning.
                if (sensor.measurementsWindmeter.size()>0) {

                    RMWindmeterMeasurementRecord record = sensor.measurementsWindmeter.get(0);
                    float windspeed = record.getValueForPosition(1,sType);
                    float windgust = record.getValueForPosition(2, sType);
                    // Raw values are in meters per second and are converted to the user's chosen
                    // speed unit before formatting.
                    windspeed = Units.getConvertedSpeedFromMeterPerSeconds(windspeed);
                    windgust = Units.getConvertedSpeedFromMeterPerSeconds(windgust);
                    String dirStr = record.getDirectionString(record.wd);
                    mHolder.labelValue1.setText(dirStr);
                    mHolder.labelValue2.setText(GlobalData.getFormattedValueString(1, formats, windspeed));
                    mHolder.labelValue3.setText(GlobalData.getFormattedValueString(2, formats, windgust));
                    // formatting
                    if (record.hasAlert()) {
                        int alarmTextColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
                        backView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                        mHolder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                        mHolder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(mHolder.layoutContent, 255, GlobalData.globalRedColor);
                        mHolder.labelDescription.setTextColor(alarmTextColor);
                        if (record.isAlarmActiveInMeasurement(1))
                        {
                            mHolder.labelValue2.setTextColor(alarmTextColor);
                            mHolder.labelValue2Unit.setTextColor(alarmTextColor);
                            if (GlobalData.globalTheme.themeNr != 0)
                            {
                                    // The speed icon is recolored again with the alert color,
                                    // replacing the text-color version made above.
                                    tmpBmp = RMTabhostViewController.colorImageFast(((BitmapDrawable)mHolder.imageValue2.getDrawable()).getBitmap(), alarmTextColor);
                                mHolder.imageValue2.setImageBitmap(tmpBmp);
                            }
                        }
                        if (record.isAlarmActiveInMeasurement(2))
                        {
                                mHolder.labelValue3.setTextColor(alarmTextColor);
                                mHolder.labelValue3Unit.setTextColor(alarmTextColor);
                                mHolder.labelGust.setTextColor(alarmTextColor);

                        }
                    }
                    else {
                        setBackgroundColorForViewHolderMeasurement(position, backView);
                    }
                }
                else{
                    backView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    mHolder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    mHolder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(mHolder.layoutContent, 255, GlobalData.globalYellowColor);
                    mHolder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
                }
        // Without full background color the outer view always ends up white, overriding the green,
        // red or yellow set earlier.
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR){
            backView.setBackgroundColor(Color.WHITE);
        }

        // Row height depends on whether this position is a hidden member of a virtual device; 95
        // is passed as the height value.
        rowViewSetHeight(backView, GlobalData.isMemberOfVirtualDeviceAndHidden(sType,position,95.0f));

        return backView;
	}

}
