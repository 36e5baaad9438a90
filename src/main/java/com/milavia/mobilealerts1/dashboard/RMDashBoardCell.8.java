package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewController;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import java.util.ArrayList;

public class RMDashBoardCell extends ArrayAdapter<String> {
    private final Context context;
    RMGlobalData GlobalData;
    private float TEXTSIZE_LABEL_MORE_INFO;
    RMDashBoardViewController parentVC;

    View setGUIAndMeasurementForType_12(View rowView, ViewGroup parent, int position) {
        String className;
        // A recycled row without a tag is treated like an untagged row, giving an empty class name
        // that never matches the holder class.
        if (rowView == null || rowView.getTag() == null) {
            className = "";
        } else {
            className = rowView.getTag().getClass().getName();
        }
        // Inflate a fresh row when there is none to recycle or when the recycled row's tag belongs
        // to another cell type, since its view holder would not match this layout.
        if (rowView == null || !className.equals(ViewHolderMeasurementTyp12.class.getName())) {
            rowView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.rm_dashboard_type_12_cell, parent, false);
            ViewHolderMeasurementTyp12 viewHolder = new ViewHolderMeasurementTyp12();
            viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_TopSeparator);
            viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_Content);
            viewHolder.labelLeft = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Left);
            viewHolder.labelDescription = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Description);
            viewHolder.labelMoreInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_MoreInfo);
            viewHolder.labelValue1 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Value1);
            viewHolder.labelValue2 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Value2);
            viewHolder.labelValue1Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Value1Unit);
            viewHolder.labelValue2Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Value2Unit);
            viewHolder.imageAlert1Set = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_image_Alert1Set);
            viewHolder.imageAlert2Set = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_image_Alert2Set);
            viewHolder.imageValue1 = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_image_Value1);
            viewHolder.imageValue2 = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_image_Value2);
            viewHolder.layout_HumdityVentilation = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_HumdityVentilation);
            viewHolder.labelLeftHumidity = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_LeftHumidity);
            viewHolder.labelHumidityInfo = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_HumidityInfo);
            viewHolder.labelVentilationRecomondation = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_VentilationRecomondation);
            viewHolder.layoutValue1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_Value1);
            viewHolder.layoutValue2 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_Value2);
            viewHolder.layoutEdit = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Layout_Edit);
            viewHolder.layoutDescriptionMoreInfo = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_DescriptionMoreInfo);
            viewHolder.imageUp = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Image_Up);
            viewHolder.imageDown = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Image_Down);
            viewHolder.imageDelete = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Image_Delete);
            viewHolder.layoutImageUp = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Layout_Image_Up);
            viewHolder.layoutImageDown = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Layout_Image_Down);
            viewHolder.layoutImageDelete = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Layout_Image_Delete);
            viewHolder.layoutRecomondation = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_HumdityVentilation2);
            // The triangle view starts out null, so the non-full-color branch below adds it the
            // first time this holder is bound.
            viewHolder.viewTriangle = null;
            viewHolder.layoutAbsolut = (RelativeLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_Absolute);
            // shrinkDone starts false for every newly inflated holder.
            viewHolder.shrinkDone = false;
            rowView.setTag(viewHolder);
        }
        // From here on the holder is always a ViewHolderMeasurementTyp12, either the one just
        // created or the one from a recycled row of the same type.
        ViewHolderMeasurementTyp12 holder = (ViewHolderMeasurementTyp12) rowView.getTag();
        LinearLayout mainview = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell);
        // rowView is replaced by the result of applying the theme fonts, so later calls work on
        // whatever view that returns.
        rowView = this.GlobalData.globalTheme.setSubviewFonts(mainview);
        int viewBG = this.GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
        holder.layoutContent = (LinearLayout) this.GlobalData.globalTheme.setCornerRadiusBackground(holder.layoutContent, 15, viewBG);
        rowView.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalGreenColor));
        holder.labelLeft.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalGreenColor));
        holder.labelLeftHumidity.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalGreenColor));
        holder.layoutValue1.setVisibility(0);
        holder.layoutValue2.setVisibility(0);
        holder.labelValue1Unit.setMaxLines(1);
        holder.labelValue2Unit.setMaxLines(1);
        // One weight of 25 is shared by both value labels, so the two columns stay equal in width.
        LinearLayout.LayoutParams pV1 = (LinearLayout.LayoutParams) holder.labelValue1.getLayoutParams();
        pV1.weight = 25.0f;
        holder.labelValue1.setLayoutParams(pV1);
        // The same LayoutParams object is given to the second value label as well.
        holder.labelValue2.setLayoutParams(pV1);
        // Both lookups use the same list position, so the device record and the scanned record
        // describe the same sensor.
        RMSensorDeviceRecord sensorRec = RMDashBoardViewController.GetbyId(position);
        RMScannedSensorRecord sRec = RMDashBoardViewController.GetbyIdScannedSensorRecord(position);
        // The sensor ID is kept on the holder so the delete listener can read it later from the
        // clicked view's tag.
        holder.idStr = sRec.sensorID;
        RMGlobalData.ENUM_SENSOR_TYPE ty = this.GlobalData.deviceGetTypeByIDString(sRec.sensorID);
        ArrayList<String> idmg = this.GlobalData.deviceGetImageArray(ty);
        ArrayList<String> unit = this.GlobalData.deviceGetUnitStringArray(ty);
        ArrayList<String> formats = this.GlobalData.deviceGetFormatStringArray(ty);
        float deviceDensity = getContext().getResources().getDisplayMetrics().density;
        holder.labelTopSeparator.setBackgroundColor(this.GlobalData.globalTheme.getSeparatorFrameColor());
        // Unit 1 is dip, so 10 dp becomes 10 × density pixels; at density 2.0 the separator is 20
        // px high.
        float valueInDP = TypedValue.applyDimension(1, 10.0f, this.context.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams lp = holder.labelTopSeparator.getLayoutParams();
        lp.height = (int) valueInDP;
        holder.labelTopSeparator.setLayoutParams(lp);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.labelTopSeparator.getLayoutParams();
        marginParams.setMargins(0, 0, 0, 0);
        if (GlobalData.isSampleSensorID(sensorRec.scannedAndUserData.sensorID)) {
            holder.labelDescription.setText(GlobalData.getSampleSensorNameString(sensorRec.scannedAndUserData.sensorID));
        } else {
            holder.labelDescription.setText(sensorRec.scannedAndUserData.sensorUserDescription);
        }
        String descString = sensorRec.getLastSeenStringWithCloningInfo();
        // Image names are looked up as drawable resources of this package, and the type's image
        // list needs at least two entries.
        holder.imageValue1.setImageResource(this.context.getResources().getIdentifier(idmg.get(0), "drawable", this.context.getPackageName()));
        holder.imageValue2.setImageResource(this.context.getResources().getIdentifier(idmg.get(1), "drawable", this.context.getPackageName()));
        holder.labelMoreInfo.setMaxTextSize(this.TEXTSIZE_LABEL_MORE_INFO);
        // The second line of the more-info text always shows the sensor ID after the last-seen
        // text.
        holder.labelMoreInfo.setText(String.format("%s\nID: %s", new Object[]{descString, sensorRec.scannedAndUserData.sensorID}));
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            viewBG = this.GlobalData.globalTheme.getTextColor(this.GlobalData.globalTextColor);
            holder.labelLeft.setVisibility(8);
            holder.labelLeftHumidity.setVisibility(8);
            holder.imageAlert1Set.setImageBitmap(this.GlobalData.bitmapDotWhite);
        } else {
            GlobalData.setStandardLeftWidth(holder.labelLeft, "", 0);
            GlobalData.setStandardLeftWidth(holder.labelLeftHumidity, "", 0);
            holder.imageAlert1Set.setImageBitmap(this.GlobalData.bitmapDotDark);
            holder.labelVentilationRecomondation.setVisibility(8);
            // With no triangle yet, one is added to the row and the event list is told to redraw.
            if (holder.viewTriangle == null) {
                RMDbgLog.e("RMINFO", " " + holder.idStr + ": NULL VTO");
                rowView = addTriangle(rowView);
                this.parentVC.eventAdapter.notifyDataSetChanged();
            }
            // -16777216 is opaque black (0xFF000000), used as the text and icon tint color when
            // the full background color is off.
            viewBG = -16777216;
        }
        this.GlobalData.globalTheme.setTextColorForSubviews(holder.layoutContent, viewBG);
        holder.labelVentilationRecomondation.setTextColor(-16777216);
        if (this.GlobalData.globalTheme.themeNr != 0) {
            // With a theme other than 0, the value icons are recolored to the text color; this
            // casts the drawable to BitmapDrawable, so the icons must be bitmap drawables.
            holder.imageValue1.setImageBitmap(RMTabhostViewController.colorImageFast(((BitmapDrawable) holder.imageValue1.getDrawable()).getBitmap(), viewBG));
            holder.imageValue2.setImageBitmap(RMTabhostViewController.colorImageFast(((BitmapDrawable) holder.imageValue2.getDrawable()).getBitmap(), viewBG));
        }
        // In edit mode the value columns are hidden, the edit controls are shown, and the triangle
        // is hidden if there is one.
        if (RMDashBoardViewController.isEditing) {
            holder.layoutValue1.setVisibility(8);
            holder.layoutValue2.setVisibility(8);
            holder.layoutEdit.setVisibility(0);
            if (holder.viewTriangle != null) {
                holder.viewTriangle.setVisibility(8);
            }
            holder.imageDelete.setImageBitmap(this.GlobalData.globalTheme.getSymbolForDelete());
            holder.imageDown.setImageBitmap(this.GlobalData.globalTheme.getSymbolForMoveDown());
            holder.imageUp.setImageBitmap(this.GlobalData.globalTheme.getSymbolForMoveUp());
            this.GlobalData.globalTheme.setSymbolGoneForTheme(holder.layoutImageUp);
            // The delete image carries the holder as its tag, so the click handler reads the ID of
            // the sensor currently bound to this recycled row, not one captured at creation.
            holder.imageDelete.setTag(holder);
            holder.imageDelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ViewHolderMeasurementTyp12 myHolder = (ViewHolderMeasurementTyp12) v.getTag();
                    RMDashBoardCell.this.dialogDeleteDevice(myHolder.idStr);
                }
            });
            // Swallow clicks while editing
            holder.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
            // An empty listener here consumes taps on the left label while editing.
            holder.labelLeft.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
            // The up and down images get the holder as tag, but no click listener is set on them
            // in this method.
            holder.imageUp.setTag(holder);
            holder.imageDown.setTag(holder);
        } else {
            holder.layoutValue1.setVisibility(0);
            holder.layoutValue2.setVisibility(0);
            holder.layoutEdit.setVisibility(8);
            if (holder.viewTriangle != null) {
                holder.viewTriangle.setVisibility(0);
            }
        }
        // Values and info start as "?" and stay so when there is no humidity measurement.
        holder.labelValue1.setText("?");
        holder.labelValue2.setText("?");
        holder.labelHumidityInfo.setText("?");
        holder.labelValue1.setVisibility(0);
        holder.labelValue1Unit.setVisibility(0);
        holder.imageValue1.setVisibility(0);
        holder.labelValue2.setVisibility(0);
        holder.imageValue2.setVisibility(0);
        holder.labelValue2Unit.setVisibility(0);
        GlobalData.AutoShrinkTextToFit(holder.labelValue1Unit, unit.get(0), 12, 40);
        GlobalData.AutoShrinkTextToFit(holder.labelValue2Unit, unit.get(1), 12, 40);
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            holder.imageAlert1Set.setImageBitmap(this.GlobalData.bitmapDotWhite);
            holder.imageAlert2Set.setImageBitmap(this.GlobalData.bitmapDotWhite);
        } else {
            holder.imageAlert1Set.setImageBitmap(this.GlobalData.bitmapDotDark);
            holder.imageAlert2Set.setImageBitmap(this.GlobalData.bitmapDotDark);
        }
        // Alert dots start invisible (4) and are shown below only for channels with an active
        // alert.
        holder.imageAlert1Set.setVisibility(4);
        holder.imageAlert2Set.setVisibility(4);
        String temperatureDeviceID = sensorRec.scannedAndUserData.sensorMore;
        // The return value is compared with 1 below to mean a coupled temperature sensor is
        // available; other values count as not coupled.
        int isTemperatureSensorCoupled = sensorRec.isTemperatureSensorCoupled(temperatureDeviceID);
        holder.labelVentilationRecomondation.setText("?");
        holder.labelVentilationRecomondation.setTextColor(-16777216);
        holder.labelHumidityInfo.setText("?");
        holder.labelHumidityInfo.setTextColor(-16777216);
        int alertBGColor = this.GlobalData.globalTheme.getBackgroundColorForMinMaxBackground(-1);
        int alertInfoTextColor = this.GlobalData.globalTheme.getTextColorForMinMaxInfo(-16777216);
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            // A radius of 240 gives this label a rounded, pill-like background in the alert
            // background color.
            holder.labelVentilationRecomondation = (TextView) this.GlobalData.globalTheme.setCornerRadiusBackground(holder.labelVentilationRecomondation, 240, alertBGColor);
            holder.labelVentilationRecomondation.setText("?");
            holder.labelVentilationRecomondation.setTextColor(alertInfoTextColor);
            holder.labelHumidityInfo.setBackgroundColor(alertBGColor);
            holder.labelHumidityInfo.setTextColor(alertInfoTextColor);
        } else {
            holder.layout_HumdityVentilation.setBackgroundColor(-1);
            holder.labelVentilationRecomondation.setBackgroundColor(this.GlobalData.globalLigthgreyColor);
            holder.labelHumidityInfo.setTextColor(-1);
            holder.labelHumidityInfo.setTypeface(null, 2);
            // -1 means MATCH_PARENT for width; the height is 40 dp rounded to pixels, e.g. 40 ×
            // 2.0 + 0.5 = 80.5, which becomes 80 px.
            LinearLayout.LayoutParams humiLP = new LinearLayout.LayoutParams(-1, ((int) ((40.0f * deviceDensity) + 0.5f)));
            humiLP.setMargins(10, 5, 10, 3);
            holder.labelHumidityInfo.setLayoutParams(humiLP);
            holder.labelHumidityInfo.setBackgroundResource(R.drawable.rm_text_orange_round_shape);
        }
        // Only the first humidity monitor measurement is shown; with none, the cell takes the
        // yellow warning look below.
        if (sensorRec.measurementsHumidityMonitor.size() > 0) {
            RMHumidityMonitorMeasurementRecord rec = sensorRec.measurementsHumidityMonitor.get(0);
            // Position 0 is read as the first value and position 1 as the second, matching the
            // image, unit and format entries at the same index.
            float t = rec.getValueForPosition(0, ty);
            float h = rec.getValueForPosition(1, ty);
            holder.labelValue1.setText(this.GlobalData.getFormattedValueString(0, formats, t));
            holder.labelValue2.setText(this.GlobalData.getFormattedValueString(1, formats, h));
            GlobalData.AutoShrinkTextToFit(holder.labelValue1Unit, unit.get(0), 12, 40);
            GlobalData.AutoShrinkTextToFit(holder.labelValue2Unit, unit.get(1), 12, 40);
            if (isTemperatureSensorCoupled == 1) {
                RMSensorDeviceRecord tempRec = sensorRec.getCoupledTemperatureSensorDeviceRecord(temperatureDeviceID);
                holder.labelVentilationRecomondation.setText(sensorRec.getHumidtyInfoString(sensorRec, tempRec, false, true));
            } else if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                // Without a coupled temperature sensor in full-color mode, the rounded background
                // goes on the humidity info label.
                holder.labelHumidityInfo = (TextView) this.GlobalData.globalTheme.setCornerRadiusBackground(holder.labelHumidityInfo, 240, alertBGColor);
            }
            if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                if (isTemperatureSensorCoupled == 1) {
                    holder.labelVentilationRecomondation.setVisibility(0);
                } else {
                    holder.labelVentilationRecomondation.setVisibility(8);
                }
            } else {
                holder.labelVentilationRecomondation.setVisibility(8);
            }
            // Any averaged-alert count above zero switches the info text to the alert string and
            // color in full-color mode, and marks the cell as an alert in the other mode.
            int countAlertMeasurements = rec.getNrOfMeasurementsHasAverageAlerts();
            if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                if (countAlertMeasurements == 0) {
                    holder.labelHumidityInfo.setTextColor(this.GlobalData.globalTheme.getTextColorForMinMaxInfo(-16777216));
                    holder.labelHumidityInfo.setText(rec.getDashboardInfoForHumidity(rec.h));
                } else {
                    holder.labelHumidityInfo.setTextColor(this.GlobalData.globalTheme.getCellTextAlertColor(this.GlobalData.globalRedColor));
                    holder.labelHumidityInfo.setText(rec.getAverageHumidityAlertString());
                }
            } else if (isTemperatureSensorCoupled == 1) {
                holder.labelHumidityInfo.setText(sensorRec.getHumidtyInfoString(sensorRec, sensorRec.getCoupledTemperatureSensorDeviceRecord(temperatureDeviceID), false, true));
            } else {
                holder.labelHumidityInfo.setText(sensorRec.getExtendedVentitaltionRecommonadtion(0.0f, rec.h, true));
            }
            // Alert dots mark channels that have an active alert setting, whether or not that
            // alert has fired.
            if (sensorRec.alarmSettingsHumidityMonitor.isAlertActive(0, ty)) {
                holder.imageAlert1Set.setVisibility(0);
            }
            if (sensorRec.alarmSettingsHumidityMonitor.isAlertActive(1, ty)) {
                holder.imageAlert2Set.setVisibility(0);
            }
            // The red alert look has priority; the yellow and orange looks are only checked when
            // it does not apply.
            boolean isFullColor = rec.hasAlertForType(ty, sensorRec.lastSettingsChangedTime);
            if (isFullColor || (!RMGlobalData.DASHBOARD_FULL_BG_COLOR && countAlertMeasurements > 0)) {
                int cellBG = this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalRedColor);
                rowView.setBackgroundColor(cellBG);
                holder.labelLeft.setBackgroundColor(cellBG);
                holder.labelLeftHumidity.setBackgroundColor(cellBG);
                holder.layoutContent = (LinearLayout) this.GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 15, this.GlobalData.globalRedColor);
                // alertBGColor is reused here as the alert text color; the background value set
                // earlier is no longer needed.
                alertBGColor = this.GlobalData.globalTheme.getCellTextAlertColor(viewBG);
                holder.labelDescription.setTextColor(alertBGColor);
                // Only the channel whose alarm fired after the last settings change is colored in
                // the alert color.
                if (rec.isAlarmActiveInMeasurementWithTime(0, ty, sensorRec.lastSettingsChangedTime)) {
                    holder.labelValue1.setTextColor(alertBGColor);
                    holder.labelValue1Unit.setTextColor(alertBGColor);
                    if (this.GlobalData.globalTheme.themeNr != 0) {
                        holder.imageValue1.setImageBitmap(RMTabhostViewController.colorImageFast(((BitmapDrawable) holder.imageValue1.getDrawable()).getBitmap(), alertBGColor));
                    }
                }
                if (rec.isAlarmActiveInMeasurementWithTime(1, ty, sensorRec.lastSettingsChangedTime)) {
                    holder.labelValue2.setTextColor(alertBGColor);
                    holder.labelValue2Unit.setTextColor(alertBGColor);
                    if (this.GlobalData.globalTheme.themeNr != 0) {
                        holder.imageValue2.setImageBitmap(RMTabhostViewController.colorImageFast(((BitmapDrawable) holder.imageValue2.getDrawable()).getBitmap(), alertBGColor));
                    }
                }
            } else {
                long referenceTime = sensorRec.lastRefreshTime;
                long timeout = this.GlobalData.getLastSeenTimeoutForType(ty);
                // Yellow when the sensor has not been seen within the type's timeout before the
                // last refresh, has a low battery, or was never seen (lastseen 0).
                if (sensorRec.lastseen < referenceTime - timeout || sensorRec.lowbattery || sensorRec.lastseen == 0) {
                    rowView.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalYellowColor));
                    holder.labelLeft.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalYellowColor));
                    holder.labelLeftHumidity.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalYellowColor));
                    holder.layoutContent = (LinearLayout) this.GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 15, this.GlobalData.globalYellowColor);
                    holder.labelDescription.setTextColor(this.GlobalData.globalTheme.getCellTextWarningColor(viewBG));
                } else if (sRec.alertWasActiveMarker) {
                    rowView.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalOrangeColor));
                    holder.labelLeft.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalOrangeColor));
                    holder.labelLeftHumidity.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalOrangeColor));
                    holder.layoutContent = (LinearLayout) this.GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 15, this.GlobalData.globalOrangeColor);
                    holder.labelDescription.setTextColor(this.GlobalData.globalTheme.getCellTextAlertWasActiveColor(viewBG));
                }
            }
        } else {
            rowView.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalYellowColor));
            holder.labelLeft.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalYellowColor));
            holder.labelLeftHumidity.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalYellowColor));
            holder.layoutContent = (LinearLayout) this.GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 15, this.GlobalData.globalYellowColor);
            holder.labelDescription.setTextColor(this.GlobalData.globalTheme.getCellTextWarningColor(viewBG));
        }
        // Heights are in dp: 95 normally, 115 with a coupled temperature sensor so the ventilation
        // line fits.
        float DPValuesensorStandard = 95.0f;
        float rowHeight = 115.0f;
        if (isTemperatureSensorCoupled == 1) {
            DPValuesensorStandard = 115.0f;
        }
        // Without the full background color the row always uses the tall height
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            // In this mode the row background is set to white (-1), replacing any state color set
            // above on the row itself.
            rowView.setBackgroundColor(-1);
        } else {
            rowHeight = DPValuesensorStandard;
        }
        // The height is passed through the virtual-device check before it is applied to the row.
        rowViewSetHeight(rowView, this.GlobalData.isMemberOfVirtualDeviceAndHidden(ty, position, rowHeight));
        return rowView;
    }
}
