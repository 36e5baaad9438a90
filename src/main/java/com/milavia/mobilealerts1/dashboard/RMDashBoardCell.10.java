package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
import android.graphics.Color;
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
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import java.util.ArrayList;

public class RMDashBoardCell extends ArrayAdapter<String> {
    RMGlobalData GlobalData;

	private final Context context;
    private float TEXTSIZE_LABEL_MORE_INFO;

    /**
     * Builds or reuses the dashboard row for a type-11 sensor: up to four T values and four H
     * values, alert dots, and a status colour for the cell background. The recycled view is reused
     * only when its tag is a ViewHolderMeasurementTyp11; rows of other types store other holder
     * classes, so comparing class names keeps a foreign layout from being cast to this holder.
     */
    View setGUIAndMeasurementForType_11(View rowView, ViewGroup parent, int row)
	{
		String currentClassName="";
		if(rowView != null && rowView.getTag()!= null)
			currentClassName = rowView.getTag().getClass().getName();

		// The reuse branch is left empty on purpose. Every field below is written again on each
		// call, so a recycled row carries nothing over from its previous sensor.
		if (rowView != null && currentClassName.equals(ViewHolderMeasurementTyp11.class.getName()))
		{
			// reuse views

		}
		else
		{
			// create a new view
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater
					.inflate(R.layout.rm_dashboard_type_11_cell, parent, false);

			// configure view holder
			ViewHolderMeasurementTyp11 viewHolder = new ViewHolderMeasurementTyp11();
			viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelTopSeparator);

			viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_layoutContent);
			viewHolder.labelLeft = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelLeft);
			viewHolder.labelDescription = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelDescription);
			viewHolder.labelMoreInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelMoreInfo);

			viewHolder.labelDescriptionValue1 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelDescriptionValue1);
			viewHolder.labelDescriptionValue2 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelDescriptionValue2);
			viewHolder.labelDescriptionValue3 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelDescriptionValue3);
			viewHolder.labelDescriptionValue4 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelDescriptionValue4);
			viewHolder.labelValueT1 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT1);
			viewHolder.labelValueT2 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT2);
			viewHolder.labelValueT3 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT3);
			viewHolder.labelValueT4 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT4);
			viewHolder.labelValueT1Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT1Unit);
			viewHolder.labelValueT2Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT2Unit);
			viewHolder.labelValueT3Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT3Unit);
			viewHolder.labelValueT4Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT4Unit);
			viewHolder.labelValueH1 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH1);
			viewHolder.labelValueH2 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH2);
			viewHolder.labelValueH3 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH3);
			viewHolder.labelValueH4 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH4);
			viewHolder.labelValueH1Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH1Unit);
			viewHolder.labelValueH2Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH2Unit);
			viewHolder.labelValueH3Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH3Unit);
			viewHolder.labelValueH4Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH4Unit);

			viewHolder.imageAlert1Set = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_image_Alert1Set);
			viewHolder.imageAlert2Set = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_image_Alert2Set);
			viewHolder.imageAlert3Set = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_image_Alert3Set);
			viewHolder.imageAlert4Set = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_image_Alert4Set);

			viewHolder.imageValueT = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_imageValueT);
			viewHolder.imageValueH = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_imageValueH);

			viewHolder.layoutImages = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_LayoutImages);
			viewHolder.layoutValue1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_LayoutValue1);
			viewHolder.layoutValue2 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_LayoutValue2);
			viewHolder.layoutValue3 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_LayoutValue3);
			viewHolder.layoutValue4 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_LayoutValue4);
			viewHolder.layoutEdit = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_Layout_Edit);
			viewHolder.layoutMeasurement = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_layoutMeasurement);
			viewHolder.layoutDescriptionMoreInfo = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_layout_DescriptionMoreInfo);
			viewHolder.imageUp = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_Image_Up);
			viewHolder.imageDown = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_Image_Down);
			viewHolder.imageDelete = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_Image_Delete);
			viewHolder.layoutImageUp = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_Layout_Image_Up);
			viewHolder.layoutImageDown = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_Layout_Image_Down);
			viewHolder.layoutImageDelete = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_Layout_Image_Delete);

			viewHolder.shrinkDone = false;

			// The holder goes into the tag so the class-name check above can spot this layout
			// again when the row is recycled.
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolderMeasurementTyp11 holder = (ViewHolderMeasurementTyp11) rowView.getTag();

		// Measurement Cell.
		LinearLayout measurementLayout = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell);
		View measurementCell = GlobalData.globalTheme.setSubviewFonts(measurementLayout);
		int theme_milkglas_white = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
		// The returned view replaces holder.layoutContent, so later calls must keep using the
		// holder field rather than a local copy made before this line.
		holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(holder.layoutContent, 255, theme_milkglas_white);

		measurementCell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
		holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

		RMSensorDeviceRecord deviceRecord = null;
		RMScannedSensorRecord scannedSensorRecord = null;

		// Both lookups go by the row index and must point at the same sensor. scannedSensorRecord
		// is dereferenced right away, and deviceRecord is used throughout, so neither may be null
		// for a valid row.
		deviceRecord = RMDashBoardViewController.GetbyId(row);
		scannedSensorRecord = RMDashBoardViewController.GetbyIdScannedSensorRecord(row);
		holder.idStr = scannedSensorRecord.sensorID;

		// Every optional area starts hidden. The code below shows only what applies to the current
		// mode, so a recycled row never keeps visibility from an earlier render.
		holder.layoutImages.setVisibility(View.GONE);
		holder.layoutValue1.setVisibility(View.GONE);
		holder.layoutValue2.setVisibility(View.GONE);
		holder.layoutValue3.setVisibility(View.GONE);
		holder.layoutValue4.setVisibility(View.GONE);

		RMGlobalData.ENUM_SENSOR_TYPE measurementType = GlobalData.deviceGetTypeByIDString(scannedSensorRecord.sensorID);
		ArrayList<String> unitArray = GlobalData.deviceGetUnitStringArray(measurementType);                   // array for unit
		ArrayList<String> formatArray = GlobalData.deviceGetFormatStringArray(measurementType);               // array for format
		ArrayList<String> imageArray = GlobalData.deviceGetImageArray(measurementType);                       // array for image
        long xmlDataUpdateTime = RMDashBoardViewController.GetXMLDataUpdateTime();

		holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
		float marginDP = 10.0f;
		// Turns 10 dp into pixels for the separator height. On a display with density 2.0 this
		// gives 20 px.
		float marginPX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDP, context.getResources().getDisplayMetrics());
		ViewGroup.LayoutParams separatorParams = holder.labelTopSeparator.getLayoutParams();
		separatorParams.height = (int) marginPX;
		holder.labelTopSeparator.setLayoutParams(separatorParams);
		// This is the same LayoutParams object set just above. The margins are cleared in place,
		// without another setLayoutParams call.
		ViewGroup.MarginLayoutParams statsLayoutParams =(ViewGroup.MarginLayoutParams) holder.labelTopSeparator.getLayoutParams();
		statsLayoutParams.setMargins(0,0,0,0);

		if(GlobalData.isSampleSensorID(deviceRecord.scannedAndUserData.sensorID))
			holder.labelDescription.setText(GlobalData.getSampleSensorNameString(deviceRecord.scannedAndUserData.sensorID));
		else
			holder.labelDescription.setText(deviceRecord.scannedAndUserData.sensorUserDescription);

		String leftString = deviceRecord.getLastSeenStringWithCloningInfo();

		// imageArray entries are drawable resource names, not ids, so they are resolved at run
		// time. An unknown name gives id 0, and no image is shown.
		holder.imageValueT.setImageResource(context.getResources().getIdentifier(imageArray.get(0), "drawable", context.getPackageName()));                // type of temp value: default temperature image
		holder.layoutValue1.setVisibility(View.VISIBLE);

		holder.imageValueH.setImageResource(context.getResources().getIdentifier(imageArray.get(1), "drawable", context.getPackageName()));                // type of humidity value: default humidity image
		holder.layoutValue2.setVisibility(View.VISIBLE);

		int labelTextColorStandard = Color.BLACK;
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			labelTextColorStandard = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
			holder.labelLeft.setVisibility(View.GONE);
			holder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
			holder.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotWhite);
			holder.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotWhite);
			holder.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotWhite);

		}
		else
		{
			labelTextColorStandard = Color.BLACK;
			GlobalData.setStandardLeftWidth(holder.labelLeft, "", 0);
			holder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
			holder.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotDark);
			holder.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotDark);
			holder.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotDark);

		}

		// TEXTSIZE_LABEL_MORE_INFO only caps the auto-resize; the view may still shrink the text
		// below it.
		holder.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
		holder.labelMoreInfo.setText(String.format("%s\nID: %s", leftString, deviceRecord.scannedAndUserData.sensorID));
		holder.layoutContent = GlobalData.globalTheme.setTextColorForSubviews(holder.layoutContent, labelTextColorStandard);

		// Edit mode hides all value columns and shows the move and delete controls, giving the
		// description 60 and the measurement area 40 of the layout weight. Normal mode uses 45 and
		// 55. Both branches set the weights because a recycled row may come from either mode.
		if (RMDashBoardViewController.isEditing)
		{
			holder.layoutValue1.setVisibility(View.GONE);
			holder.layoutValue2.setVisibility(View.GONE);
			holder.layoutValue3.setVisibility(View.GONE);
			holder.layoutValue4.setVisibility(View.GONE);
			holder.layoutEdit.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lParams =(LinearLayout.LayoutParams) holder.layoutDescriptionMoreInfo.getLayoutParams();
			lParams.weight = 60;
			holder.layoutDescriptionMoreInfo.setLayoutParams(lParams);
			lParams =(LinearLayout.LayoutParams) holder.layoutMeasurement.getLayoutParams();
			lParams.weight = 40;
			holder.layoutMeasurement.setLayoutParams(lParams);
			holder.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
			holder.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
			holder.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());
			GlobalData.globalTheme.setSymbolGoneForTheme( holder.layoutImageUp);
			// The holder is attached to the button, and the listener reads it back from the view.
			// The sensor deleted is therefore the one the row shows at click time, not one
			// captured when the listener was created.
			holder.imageDelete.setTag(holder);
			holder.imageDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolderMeasurementTyp11 deleteHolder = (ViewHolderMeasurementTyp11)v.getTag();
					dialogDeleteDevice(deleteHolder.idStr);
				}
			});
			// These empty listeners still make the views clickable in edit mode. A click on the
			// description or left label is consumed there and goes no further.
			holder.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			holder.labelLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			holder.imageUp.setTag(holder);
			holder.imageDown.setTag(holder);
		}
		else
		{
			holder.layoutImages.setVisibility(View.VISIBLE);
			holder.layoutValue1.setVisibility(View.VISIBLE);
			holder.layoutValue2.setVisibility(View.VISIBLE);
			holder.layoutValue3.setVisibility(View.VISIBLE);
			holder.layoutValue4.setVisibility(View.VISIBLE);
			holder.layoutEdit.setVisibility(View.GONE);
			LinearLayout.LayoutParams lParams =(LinearLayout.LayoutParams) holder.layoutDescriptionMoreInfo.getLayoutParams();
			lParams.weight = 45;
			holder.layoutDescriptionMoreInfo.setLayoutParams(lParams);
			lParams =(LinearLayout.LayoutParams) holder.layoutMeasurement.getLayoutParams();
			lParams.weight = 55;
			holder.layoutMeasurement.setLayoutParams(lParams);
		}

		// Placeholders are written before the measurement check. If the sensor has no measurements
		// yet, the row shows "?" and no unit instead of stale values from a recycled row.
		holder.labelValueT1.setText("?");
		holder.labelValueT2.setText("?");
		holder.labelValueT3.setText("?");
		holder.labelValueT4.setText("?");
		holder.labelValueT1Unit.setText("");
		holder.labelValueT2Unit.setText("");
		holder.labelValueT3Unit.setText("");
		holder.labelValueT4Unit.setText("");

		holder.labelValueH1.setText("?");
		holder.labelValueH2.setText("?");
		holder.labelValueH3.setText("?");
		holder.labelValueH4.setText("?");
		holder.labelValueH1Unit.setText("");
		holder.labelValueH2Unit.setText("");
		holder.labelValueH3Unit.setText("");
		holder.labelValueH4Unit.setText("");

		holder.imageAlert1Set.setVisibility(View.INVISIBLE);
		holder.imageAlert2Set.setVisibility(View.INVISIBLE);
		holder.imageAlert3Set.setVisibility(View.INVISIBLE);
		holder.imageAlert4Set.setVisibility(View.INVISIBLE);


		// positions 0-3 are T1-T4, positions 4-7 are H1-H4
		if (deviceRecord.alarmSettings3Plus1Sensor.isAlertActive(0, measurementType) | deviceRecord.alarmSettings3Plus1Sensor.isAlertActive(4, measurementType))
			holder.imageAlert1Set.setVisibility(View.VISIBLE);

		if (deviceRecord.alarmSettings3Plus1Sensor.isAlertActive(1, measurementType) | deviceRecord.alarmSettings3Plus1Sensor.isAlertActive(5, measurementType))
			holder.imageAlert2Set.setVisibility(View.VISIBLE);

		if (deviceRecord.alarmSettings3Plus1Sensor.isAlertActive(2, measurementType) | deviceRecord.alarmSettings3Plus1Sensor.isAlertActive(6, measurementType))
			holder.imageAlert3Set.setVisibility(View.VISIBLE);

		if (deviceRecord.alarmSettings3Plus1Sensor.isAlertActive(3, measurementType) | deviceRecord.alarmSettings3Plus1Sensor.isAlertActive(7, measurementType))
			holder.imageAlert4Set.setVisibility(View.VISIBLE);

			// Before layout the view has width 0, so a fixed 40 px fallback is used. All eight
			// unit labels share the width taken from T1's unit label.
			int nAlertImageWidth = holder.labelValueT1Unit.getWidth();
			holder.labelValueT1Unit.setMaxLines(1);
			if(nAlertImageWidth<=0)
				nAlertImageWidth=40;
			// unitArray must hold at least 8 entries for this sensor type: indices 0-3 are T1-T4
			// and 4-7 are H1-H4.
			GlobalData.AutoShrinkTextToFit(holder.labelValueT1Unit, unitArray.get(0), 12, nAlertImageWidth);
			GlobalData.AutoShrinkTextToFit(holder.labelValueT2Unit, unitArray.get(1), 12, nAlertImageWidth);
			GlobalData.AutoShrinkTextToFit(holder.labelValueT3Unit, unitArray.get(2), 12, nAlertImageWidth);
			GlobalData.AutoShrinkTextToFit(holder.labelValueT4Unit, unitArray.get(3), 12, nAlertImageWidth);

			GlobalData.AutoShrinkTextToFit(holder.labelValueH1Unit, unitArray.get(4), 12, nAlertImageWidth);
			GlobalData.AutoShrinkTextToFit(holder.labelValueH2Unit, unitArray.get(5), 12, nAlertImageWidth);
			GlobalData.AutoShrinkTextToFit(holder.labelValueH3Unit, unitArray.get(6), 12, nAlertImageWidth);
			GlobalData.AutoShrinkTextToFit(holder.labelValueH4Unit, unitArray.get(7), 12, nAlertImageWidth);

			// Only entry 0 is read as the latest measurement, so the list is expected to be
			// ordered newest first. An empty list skips the values and paints the cell in the
			// warning (yellow) colour.
			if (deviceRecord.measurements3Plus1Sensor.size() > 0)
			{
				RM3Plus1MeasurementRecord lastMeasure = deviceRecord.measurements3Plus1Sensor.get(0);

	    			float lastMeasure_T1 = lastMeasure.getValueForPosition(0, measurementType);   // T1
					float lastMeasure_T2 = lastMeasure.getValueForPosition(1, measurementType);   // T2
					float lastMeasure_T3 = lastMeasure.getValueForPosition(2, measurementType);   // T3
					float lastMeasure_T4 = lastMeasure.getValueForPosition(3, measurementType);   // T4
					float lastMeasure_H1 = lastMeasure.getValueForPosition(4, measurementType);  // H1
					float lastMeasure_H2 = lastMeasure.getValueForPosition(5, measurementType);  // H2
					float lastMeasure_H3 = lastMeasure.getValueForPosition(6, measurementType);  // H3
					float lastMeasure_H4 = lastMeasure.getValueForPosition(7, measurementType);  // H4

					holder.labelValueT1.setText(GlobalData.getFormattedValueString(0, formatArray, lastMeasure_T1));
					holder.labelValueT2.setText(GlobalData.getFormattedValueString(1, formatArray, lastMeasure_T2));
					holder.labelValueT3.setText(GlobalData.getFormattedValueString(2, formatArray, lastMeasure_T3));
					holder.labelValueT4.setText(GlobalData.getFormattedValueString(3, formatArray, lastMeasure_T4));
					holder.labelValueH1.setText(GlobalData.getFormattedValueString(4, formatArray, lastMeasure_H1));
					holder.labelValueH2.setText(GlobalData.getFormattedValueString(5, formatArray, lastMeasure_H2));
					holder.labelValueH3.setText(GlobalData.getFormattedValueString(6, formatArray, lastMeasure_H3));
					holder.labelValueH4.setText(GlobalData.getFormattedValueString(7, formatArray, lastMeasure_H4));


				// Status order, highest first: an alert in the latest measurement gives red; a
				// stale reading, low battery or never seen gives yellow; an alert that was active
				// before gives orange. Otherwise the green colour set near the top stays.
				boolean hasAlert = lastMeasure.hasAlert();
				if (hasAlert)
				{
					measurementCell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
					holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
					holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, GlobalData.globalRedColor);
					holder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard));
					// Theme 0 keeps the standard value colours. Other themes colour each T or H
					// value and its unit on its own, depending on whether that index has a high or
					// low alert.
					switch (GlobalData.globalTheme.themeNr)
					{
						case 0:;
							// default settings
							break;
						default:;
							holder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard));
							boolean hasAlertForMeasure = lastMeasure.hasHighOrLowAlertForIndex(0);
							holder.labelValueT1.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));
							holder.labelValueT1Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));

							hasAlertForMeasure = lastMeasure.hasHighOrLowAlertForIndex(1);
							holder.labelValueT2.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));
							holder.labelValueT2Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));

							hasAlertForMeasure = lastMeasure.hasHighOrLowAlertForIndex(2);
							holder.labelValueT3.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));
							holder.labelValueT3Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));

							hasAlertForMeasure = lastMeasure.hasHighOrLowAlertForIndex(3);
							holder.labelValueT4.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));
							holder.labelValueT4Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));
							hasAlertForMeasure = lastMeasure.hasHighOrLowAlertForIndex(4);
							holder.labelValueH1.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));
							holder.labelValueH1Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));

							hasAlertForMeasure = lastMeasure.hasHighOrLowAlertForIndex(5);
							holder.labelValueH2.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));
							holder.labelValueH2Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));

							hasAlertForMeasure = lastMeasure.hasHighOrLowAlertForIndex(6);
							holder.labelValueH3.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));
							holder.labelValueH3Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));

							hasAlertForMeasure = lastMeasure.hasHighOrLowAlertForIndex(7);
							holder.labelValueH4.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));
							holder.labelValueH4Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));
					}
				}
				else
				{
					// The XML data update time is preferred as "now", so staleness is judged
					// against when the data was fetched. 0 means no such time, and the device
					// clock is used instead, in seconds to match lastseen.
					long baseTime=xmlDataUpdateTime;
					if(baseTime==0)
						baseTime=System.currentTimeMillis()/1000;  // actual date in seconds since 1970

					long allowedLastSeenTimeout = GlobalData.getLastSeenTimeoutForType(measurementType);

					// Example: with a base time of 10000 s and a timeout of 3600 s, a lastseen of
					// 6000 counts as stale because it is below 6400. lastseen == 0 is also tested
					// on its own, so a sensor never seen is flagged in every case.
					if ((deviceRecord.lastseen < baseTime - allowedLastSeenTimeout) || deviceRecord.lowbattery || (deviceRecord.lastseen==0) )
					{
						measurementCell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
						holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
						holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, GlobalData.globalYellowColor);
						holder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(labelTextColorStandard));
					}
					else
					{
						if(scannedSensorRecord.alertWasActiveMarker)
						{
							measurementCell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
							holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
							holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, GlobalData.globalOrangeColor);
							holder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor(labelTextColorStandard));
						}

					}
				}
			}
			else
			{
				measurementCell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
				holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
				holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, GlobalData.globalYellowColor);
				holder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(labelTextColorStandard));
			}

		// Without the full-background mode, all the status colours set on the cell above are
		// replaced with white. Only labelLeft and the milk-glass content keep the status colour.
		if(!RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			measurementCell.setBackgroundColor(Color.WHITE);
		}
		// The returned view is measurementCell, the result of setSubviewFonts, not rowView itself.
		// It gets a fixed height of 125.
		rowViewSetHeight(measurementCell, 125.0f);
		return measurementCell;
	}

}
