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
import com.milavia.mobilealerts1.Records.RMSmokeDetectorMeasurementRecord;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import java.util.ArrayList;

/**
 * Adapter for dashboard rows; this part builds the row for one smoke-detector sensor type and
 * returns it ready to display.
 */
public class RMDashBoardCell extends ArrayAdapter<String >{

    private final Context context;

    RMGlobalData GlobalData;
    private float  TEXTSIZE_LABEL_MORE_INFO;

    /**
     * Reuses rowView only when its tag is a ViewHolderMeasurementTyp0A; any other tag, or no tag,
     * means a row built for another sensor type, so a fresh layout is inflated. Every visible
     * property is set again below on each call, because a reused row still carries the colours,
     * visibilities and listeners of the sensor it showed before.
     */
    View setGUIAndMeasurementForType_0A(View rowView, ViewGroup parent, int position){

        // preparation for reuse
        String oldRowViewClassString = "";
        if (rowView != null && rowView.getTag() != null) {
            Object tagOfRowView = rowView.getTag();
            oldRowViewClassString = tagOfRowView.getClass().getName();
        }
        // The class-name comparison decides reuse; a null rowView or a foreign holder both take
        // the inflate path, so the cast of the tag further down cannot fail.
        if (rowView == null || !oldRowViewClassString.equals(ViewHolderMeasurementTyp0A.class.getName())) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rm_dashboard_type_0a_cell, parent, false);

            ViewHolderMeasurementTyp0A viewHolder = new ViewHolderMeasurementTyp0A();
            viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelTopSeparator);

            viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_layoutContent);
            viewHolder.labelLeft = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelLeft);
            viewHolder.labelDescription = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelDescription);
            viewHolder.labelMoreInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelMoreInfo);

            viewHolder.labelAL1 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAL1);
            viewHolder.labelAL2 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAL2);
            viewHolder.labelAL3 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAL3);
            viewHolder.labelAL4 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAL4);

            viewHolder.imageAlert1Set = (ImageView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_image_Alert1Set);
            viewHolder.imageAlert2Set = (ImageView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_image_Alert2Set);
            viewHolder.imageAlert3Set = (ImageView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_image_Alert3Set);
            viewHolder.imageAlert4Set = (ImageView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_image_Alert4Set);

            viewHolder.labelValueAlarm1 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAlarm1);
            viewHolder.labelValueAlarm2 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAlarm2);
            viewHolder.labelValueAlarm3 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAlarm3);
            viewHolder.labelValueAlarm4 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAlarm4);

            viewHolder.imageValueT1     = (ImageView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_imageT1);
            viewHolder.labelValueT1     = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelValueT1);
            viewHolder.labelValueT1Unit = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelValueT1Unit);
            viewHolder.imageAlertT1Set  = (ImageView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_image_AlertT1Set);

            viewHolder.layoutAlarm1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_LayoutValue1);
            viewHolder.layoutAlarm2 = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_LayoutValue2);
            viewHolder.layoutAlarm3 = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_LayoutValue3);
            viewHolder.layoutAlarm4 = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_LayoutValue4);
            viewHolder.layoutValueT1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_LayoutT1);

            viewHolder.layoutEdit = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Layout_Edit);
            viewHolder.layoutDescriptionMoreInfo = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_layout_DescriptionMoreInfo);
            viewHolder.imageUp           = (ImageView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Image_Up);
            viewHolder.imageDown         = (ImageView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Image_Down);
            viewHolder.imageDelete       = (ImageView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Image_Delete);
            viewHolder.layoutImageUp     = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Layout_Image_Up);
            viewHolder.layoutImageDown   = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Layout_Image_Down);
            viewHolder.layoutImageDelete = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Layout_Image_Delete);

            // shrinkDone starts false only for new holders; reused holders keep whatever value
            // they had.
            viewHolder.shrinkDone = false;

            // The holder is stored as the tag so later calls can recognise the row type and skip
            // the findViewById lookups.
            rowView.setTag(viewHolder);

        }
        ViewHolderMeasurementTyp0A holder = (ViewHolderMeasurementTyp0A) rowView.getTag();
        LinearLayout cellLayout = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell);
        // rowView is replaced by the result of setSubviewFonts, so everything after this point
        // works on the view that call returns.
        rowView = GlobalData.globalTheme.setSubviewFonts(cellLayout);
        // setorundeten Hintergrund dem layout setzen
        int cornerRadius = 255;
        int themeNumber = 0;
        int scannerID = GlobalData.globalTheme.getBackgroundColorForMilkglas(themeNumber);
        holder.layoutContent = (LinearLayout)GlobalData.globalTheme.setCornerRadiusBackground(
                holder.layoutContent, cornerRadius, scannerID);

        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

        // Both records are looked up by list position; they are read without null checks, so the
        // position must be valid in both lookups.
        RMSensorDeviceRecord sensor = RMDashBoardViewController.GetbyId(position);
        RMScannedSensorRecord scannedSensor = RMDashBoardViewController.GetbyIdScannedSensorRecord(position);
        // idStr is kept in the holder so the delete listener, which receives only the view, can
        // find the sensor through the tag.
        holder.idStr = scannedSensor.sensorID;
        RMDashBoardViewController.GetXMLDataUpdateTime();
        RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(scannedSensor.sensorID);
        // gibt Array mit Strings für die Units zurück
        ArrayList<String> arrayUnits = GlobalData.deviceGetUnitStringArray(sensorType);
        // gibt Array mit Strings für das Format zurück
        ArrayList<String> arrayFormat = GlobalData.deviceGetFormatStringArray(sensorType);
        // gibt Array mit String für die Icons zurück
        ArrayList<String> arrayPictures = GlobalData.deviceGetImageArray(sensorType);


        // setze Farbe für Trennlinie über Zelle
        holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        // Separator
        float heightSeparator = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams paramsSeparator = holder.labelTopSeparator.getLayoutParams();
        // 10 dp becomes pixels here; at density 2.0 that is 20 px, cut to int.
        paramsSeparator.height = (int)heightSeparator;
        holder.labelTopSeparator.setLayoutParams(paramsSeparator);
        ((ViewGroup.MarginLayoutParams) holder.labelTopSeparator.getLayoutParams()).setMargins(0, 0, 0, 0);

        // holt bei Beispielsensoren den statischen Beispielnamen statt dem user default name
        if(GlobalData.isSampleSensorID(sensor.scannedAndUserData.sensorID))
        {
            holder.labelDescription.setText(GlobalData.getSampleSensorNameString(sensor.scannedAndUserData.sensorID));
        }
        else
        {
            holder.labelDescription.setText(sensor.scannedAndUserData.sensorUserDescription);
        }

        String dateTimeString = sensor.getLastSeenStringWithCloningInfo();

        //Bild Temperatur
        String imageName = arrayPictures.get(4);
        String packageName = context.getPackageName();
        int imageId = context.getResources().getIdentifier(imageName, "drawable", packageName);
        holder.imageValueT1.setImageResource(imageId);

        //Beschreibungstext einfärben
        int color = Color.BLACK;

        // In full-background mode the left label is hidden and text takes the theme colour;
        // otherwise text stays black and the left label gets its standard width.
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            color = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            // linkes Label ausblenden
            holder.labelLeft.setVisibility(View.GONE);
        }
        else
        {
            GlobalData.setStandardLeftWidth(holder.labelLeft, "", 0);
        }

        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            holder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
            holder.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotDark);
            holder.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotDark);
            holder.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotDark);
            holder.imageAlertT1Set.setImageBitmap(GlobalData.bitmapDotDark);
        }
        else {
            holder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
            holder.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotWhite);
            holder.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotWhite);
            holder.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotWhite);
            holder.imageAlertT1Set.setImageBitmap(GlobalData.bitmapDotWhite);
        }

        // The info label shows the last-seen text on one line and the sensor ID on the next.
        holder.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
        holder.labelMoreInfo.setText(String.format("%s\nID: %s", dateTimeString,sensor.scannedAndUserData.sensorID));
        holder.labelDescription.setTextColor(color);
        holder.labelMoreInfo.setTextColor(color);

        holder.labelAL1.setTextColor(color);
        holder.labelAL2.setTextColor(color);
        holder.labelAL3.setTextColor(color);
        holder.labelAL4.setTextColor(color);

        holder.labelValueAlarm1.setTextColor(color);
        holder.labelValueAlarm2.setTextColor(color);
        holder.labelValueAlarm3.setTextColor(color);
        holder.labelValueAlarm4.setTextColor(color);

        holder.labelValueT1Unit.setTextColor(color);
        holder.labelValueT1.setTextColor(color);

        // im Bearbeitungsmodus Werte ausblenden und Bearbeitungssymbole zeigen
        if(RMDashBoardViewController.isEditing)
        {
            holder.layoutAlarm1.setVisibility(View.GONE);
            holder.layoutAlarm2.setVisibility(View.GONE);
            holder.layoutAlarm3.setVisibility(View.GONE);
            holder.layoutAlarm4.setVisibility(View.GONE);
            holder.layoutValueT1.setVisibility(View.GONE);
            holder.layoutEdit.setVisibility(View.VISIBLE);

            holder.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
            holder.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
            holder.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());
            GlobalData.globalTheme.setSymbolGoneForTheme(holder.layoutImageUp);

            holder.imageDelete.setTag(holder);
            holder.imageDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ViewHolderMeasurementTyp0A holderView = (ViewHolderMeasurementTyp0A) v.getTag();
                    dialogDeleteDevice(holderView.idStr);

                }
            });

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

            // Up and down images only get the holder as tag; their click handling is not set here.
            holder.imageUp.setTag(holder);
            holder.imageDown.setTag(holder);
        }
        else
        {
            holder.layoutAlarm1.setVisibility(View.VISIBLE);
            holder.layoutAlarm2.setVisibility(View.VISIBLE);
            holder.layoutAlarm3.setVisibility(View.VISIBLE);
            holder.layoutAlarm4.setVisibility(View.VISIBLE);
            holder.layoutValueT1.setVisibility(View.VISIBLE);
            holder.layoutEdit.setVisibility(View.GONE);
        }

        holder.labelAL1.setText(NSLocalizedString(R.string.SMOKE_02));
        holder.labelAL2.setText(NSLocalizedString(R.string.SMOKE_03));
        holder.labelAL3.setText(NSLocalizedString(R.string.SMOKE_04));
        holder.labelAL4.setText(NSLocalizedString(R.string.SMOKE_05));
        holder.labelValueAlarm1.setText(NSLocalizedString(R.string.SMOKE_06));
        holder.labelValueAlarm2.setText(NSLocalizedString(R.string.SMOKE_06));
        holder.labelValueAlarm3.setText(NSLocalizedString(R.string.SMOKE_06));
        holder.labelValueAlarm4.setText(NSLocalizedString(R.string.SMOKE_06));


        // Layout initialisieren
        holder.labelValueAlarm1.setVisibility(View.INVISIBLE);
        holder.labelValueAlarm2.setVisibility(View.INVISIBLE);
        holder.labelValueAlarm3.setVisibility(View.INVISIBLE);
        holder.labelValueAlarm4.setVisibility(View.INVISIBLE);

        LinearLayout.LayoutParams valueT1Params = ( LinearLayout.LayoutParams) holder.labelValueT1.getLayoutParams();
        valueT1Params.weight = 25.0f;
        // speicher Änderung
        holder.labelValueT1.setLayoutParams(valueT1Params);

        // alle Alarm Layout haben dieselben daher nur einmal Breite setzen und nur Visibilität ändern
        LinearLayout.LayoutParams paramsAlarm1 = (LinearLayout.LayoutParams)holder.labelValueAlarm1.getLayoutParams();
        paramsAlarm1.weight = 35.0f;
        // speicher Änderung
        holder.labelValueAlarm1.setLayoutParams(paramsAlarm1);
        holder.labelValueAlarm2.setLayoutParams(paramsAlarm1);
        holder.labelValueAlarm3.setLayoutParams(paramsAlarm1);
        holder.labelValueAlarm4.setLayoutParams(paramsAlarm1);

        // Default Layout ? anzeigen
        holder.labelValueT1.setText("?");
        holder.labelValueT1Unit.setText("");

        // eine Glocke nur bei gesetzten Alarm anzeigen
        holder.imageAlert1Set.setVisibility(View.INVISIBLE);
        holder.imageAlert2Set.setVisibility(View.INVISIBLE);
        holder.imageAlert3Set.setVisibility(View.INVISIBLE);
        holder.imageAlert4Set.setVisibility(View.INVISIBLE);
        holder.imageAlertT1Set.setVisibility(View.INVISIBLE);

        // zeige Glocke für gesetzte Alarme
        if(sensor.alarmSettingsSmokeDetector.isAlertActive(0, sensorType))
        {
            holder.imageAlert1Set.setVisibility(View.VISIBLE);
        }
        if(sensor.alarmSettingsSmokeDetector.isAlertActive(1, sensorType))
        {
            holder.imageAlert2Set.setVisibility(View.VISIBLE);
        }
        if(sensor.alarmSettingsSmokeDetector.isAlertActive(2, sensorType))
        {
            holder.imageAlert3Set.setVisibility(View.VISIBLE);
        }
        if(sensor.alarmSettingsSmokeDetector.isAlertActive(3, sensorType))
        {
            holder.imageAlert4Set.setVisibility(View.VISIBLE);
        }
        if(sensor.alarmSettingsSmokeDetector.isAlertActive(4, sensorType))
        {
            holder.imageAlertT1Set.setVisibility(View.VISIBLE);
        }

        // sensor unit
        holder.labelValueT1Unit.setText(arrayUnits.get(4));


        // setzt 1 measurement
        if (sensor.measurementsSmokeDetector.size() > 0) {

            RMSmokeDetectorMeasurementRecord measure = sensor.measurementsSmokeDetector.get(0);

            float value1 = measure.getValueForPosition(0, sensorType);
            float value2 = measure.getValueForPosition(1, sensorType);
            float value3 = measure.getValueForPosition(2, sensorType);
            float value4 = measure.getValueForPosition(3, sensorType);

            // Exact comparison with 0: any non-zero value, including a negative one, shows the
            // label.
            if(value1 != 0)
            {
                // zeige label value 1
                holder.labelValueAlarm1.setVisibility(View.VISIBLE);
            }
            if(value2 != 0)
            {
                // zeige label value 2
                holder.labelValueAlarm2.setVisibility(View.VISIBLE);
            }
            if(value3 != 0)
            {
                // zeige label value 3
                holder.labelValueAlarm3.setVisibility(View.VISIBLE);
            }
            if(value4 != 0)
            {
                // zeige label value 4
                holder.labelValueAlarm4.setVisibility(View.VISIBLE);
            }

            // temperatur

            float value_tempSensor = measure.getValueForPosition(4, sensorType);
            // setze Texte
            String output_tempSensor = GlobalData.getFormattedValueString(4, arrayFormat, value_tempSensor);
            holder.labelValueT1.setText(output_tempSensor);


            // setzte rote Markierung bei detected
            if (measure.hasAlert()) {
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                holder.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(
                        holder.layoutContent, cornerRadius, GlobalData.globalRedColor);
                // Text einfärben
                color = GlobalData.globalTheme.getCellTextAlertColor(color);
                holder.labelDescription.setTextColor(color);

                if (measure.isAlarmActiveInMeasurement(0, sensorType)) {
                    holder.labelValueAlarm1.setTextColor(color);
                }
                if (measure.isAlarmActiveInMeasurement(1, sensorType)) {
                    holder.labelValueAlarm2.setTextColor(color);
                }
                if (measure.isAlarmActiveInMeasurement(2, sensorType)) {
                    holder.labelValueAlarm3.setTextColor(color);
                }
                if (measure.isAlarmActiveInMeasurement(3, sensorType)) {
                    holder.labelValueAlarm4.setTextColor(color);
                }

                if (measure.isAlarmActiveInMeasurement(4, sensorType)) {
                    holder.labelValueT1.setTextColor(color);
                    holder.labelValueT1Unit.setTextColor(color);

                    // The temperature icon is recoloured only when themeNr is not 0. The cast
                    // assumes the drawable set from the resource above is a BitmapDrawable.
                    if (GlobalData.globalTheme.themeNr != 0) {
                        Bitmap bitmap = ((BitmapDrawable) holder.imageValueT1.getDrawable()).getBitmap();
                        bitmap = RMTabhostViewController.colorImageFast(bitmap, color);
                        holder.imageValueT1.setImageBitmap(bitmap);
                    }
                }
            } else {
                // falls der Scanner eine Sensor länger nicht sehen konnte oder ein Sensor lowbattery im Sensor meldet
                // setze die Wert gelb für eine Warnung

                //update time sensor, update time scanner,max update time for sensor
                long updatetime_scanner= sensor.lastRefreshTime;
                long updatetime_sensor=sensor.lastseen;
                long lastSeenTimeoutForType = GlobalData.getLastSeenTimeoutForType(sensorType);

                // not-seen oder low battery
                if ((updatetime_sensor < (updatetime_scanner - lastSeenTimeoutForType)) || (sensor.lowbattery == true) || (updatetime_sensor == 0) ) {
                    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    holder.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, cornerRadius, GlobalData.globalYellowColor);
                    color = GlobalData.globalTheme.getCellTextWarningColor(color);
                    holder.labelDescription.setTextColor(color);
                } else {
                    // alter Alaram markieren
                    if (scannedSensor.alertWasActiveMarker) {
                        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                        holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                        holder.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, cornerRadius, GlobalData.globalOrangeColor);
                        color = GlobalData.globalTheme.getCellTextAlertWasActiveColor(color);
                        holder.labelDescription.setTextColor(color);
                    }
                }
            }
        } else {
            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            holder.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, cornerRadius, GlobalData.globalYellowColor);
            color = GlobalData.globalTheme.getCellTextWarningColor(color);
            holder.labelDescription.setTextColor(color);
        }
        // Outside full-background mode the row background is always set to white at the end, which
        // overrides the red, yellow or orange row colour set above. The content background and the
        // left label keep their state colour.
        if(!RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            rowView.setBackgroundColor(Color.WHITE);
        }
        // The fixed height is applied last, after all content is set.
        rowViewSetHeight(rowView, 130);

        return rowView;
    }

}
