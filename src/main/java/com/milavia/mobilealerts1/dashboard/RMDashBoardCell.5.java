package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWallSwitchMeasurementRecord;
import java.util.Locale;

/**
 * Dashboard list adapter; this method renders one row for a type-15 (wall switch) sensor, reusing
 * the ViewHolderMeasurement layout shared with other measurement rows.
 */
public class RMDashBoardCell  extends ArrayAdapter<String> {
    private final Context context;
    private final int rowResourceId;

    RMGlobalData GlobalData;
    private float TEXTSIZE_LABEL_MORE_INFO;

    /**
     * Rebuilds or reuses the row view for the given list position; the device record and the
     * scanned record are both looked up by that same position, so the two lists must stay
     * index-aligned.
     */
    View setGUIAndMeasurementForType_15(View convertView,ViewGroup parent,int position){
        ViewHolderMeasurement holderMeasurement = null;
        String viewHolderClassName = "";
        // A recycled row may carry a holder of another class from a different cell type; comparing
        // class names decides whether the cached view can be reused.
        if(convertView!=null && convertView.getTag()!=null) {
            viewHolderClassName = ((Object)((Object) convertView.getTag())).getClass().getName();
        }
        // A new view is inflated whenever the recycled one is missing or holds a different holder
        // type, since casting a foreign tag would fail.
        if (convertView == null || !viewHolderClassName.equals(ViewHolderMeasurement.class.getName())) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(rowResourceId, parent, false);
            holderMeasurement = new ViewHolderMeasurement();
            holderMeasurement.labelTopSeparator = convertView.findViewById(R.id.RMDashBoardCell_labelTopSeparator);
            holderMeasurement.layoutContent = convertView.findViewById((R.id.RMDashBoardCell_layoutContent));
            holderMeasurement.labelLeft = convertView.findViewById((R.id.RMDashBoardCell_labelLeft));
            holderMeasurement.labelDescription = convertView.findViewById(R.id.RMDashBoardCell_labelDescription);
            holderMeasurement.labelMoreInfo = convertView.findViewById(R.id.RMDashBoardCell_labelMoreInfo);
            holderMeasurement.labelValue1 = convertView.findViewById(R.id.RMDashBoardCell_labelValue1);
            holderMeasurement.labelValue2 = convertView.findViewById(R.id.RMDashBoardCell_labelValue2);
            holderMeasurement.labelValue3 = convertView.findViewById(R.id.RMDashBoardCell_labelValue3);
            holderMeasurement.labelValue4 = convertView.findViewById(R.id.RMDashBoardCell_labelValue4);
            holderMeasurement.labelValue1Unit = convertView.findViewById(R.id.RMDashBoardCell_labelValue1Unit);
            holderMeasurement.labelValue2Unit = convertView.findViewById(R.id.RMDashBoardCell_labelValue2Unit);
            holderMeasurement.labelValue3Unit = convertView.findViewById(R.id.RMDashBoardCell_labelValue3Unit);
            holderMeasurement.labelValue4Unit = convertView.findViewById(R.id.RMDashBoardCell_labelValue4Unit);
            holderMeasurement.imageAlert1Set = convertView.findViewById(R.id.RMDashBoardCell_image_Alert1Set);
            holderMeasurement.layoutImageAlert1Set = convertView.findViewById(R.id.RMDashBoardCell_Layout_Alert1Set);
            holderMeasurement.imageAlert2Set = convertView.findViewById(R.id.RMDashBoardCell_image_Alert2Set);
            holderMeasurement.imageAlert3Set = convertView.findViewById(R.id.RMDashBoardCell_image_Alert3Set);
            holderMeasurement.imageAlert4Set = convertView.findViewById(R.id.RMDashBoardCell_image_Alert4Set);
            holderMeasurement.imageValue1 = convertView.findViewById(R.id.RMDashBoardCell_imageValue1);
            holderMeasurement.layoutImageValue1 = convertView.findViewById(R.id.RMDashBoardCell_Layout_Image_1);
            holderMeasurement.imageValue2 = convertView.findViewById(R.id.RMDashBoardCell_imageValue2);
            holderMeasurement.imageValue3 = convertView.findViewById(R.id.RMDashBoardCell_imageValue3);
            holderMeasurement.labelGust = convertView.findViewById(R.id.RMDashBoardCell_labelGust);

            holderMeasurement.imageValue4 = convertView.findViewById(R.id.RMDashBoardCell_imageValue4);
            holderMeasurement.layoutValue1 = convertView.findViewById(R.id.RMDashBoardCell_LayoutValue1);
            holderMeasurement.layoutValue2 = convertView.findViewById(R.id.RMDashBoardCell_LayoutValue2);
            holderMeasurement.layoutValue3 = convertView.findViewById(R.id.RMDashBoardCell_LayoutValue3);
            holderMeasurement.layoutValue4 = convertView.findViewById(R.id.RMDashBoardCell_LayoutValue4);
            holderMeasurement.layoutEdit = convertView.findViewById(R.id.RMDashBoardCell_Layout_Edit);
            holderMeasurement.layoutDescriptionMoreInfo = convertView.findViewById(R.id.RMDashBoardCell_layout_DescriptionMoreInfo);
            holderMeasurement.imageUp = convertView.findViewById(R.id.RMDashBoardCell_Image_Up);
            holderMeasurement.imageDown = convertView.findViewById(R.id.RMDashBoardCell_Image_Down);
            holderMeasurement.imageDelete = convertView.findViewById(R.id.RMDashBoardCell_Image_Delete);
            holderMeasurement.layoutImageUp = convertView.findViewById(R.id.RMDashBoardCell_Layout_Image_Up);
            holderMeasurement.layoutImageDown = convertView.findViewById(R.id.RMDashBoardCell_Layout_Image_Down);
            holderMeasurement.layoutImageDelete = convertView.findViewById(R.id.RMDashBoardCell_Layout_Image_Delete);
            // A freshly inflated row starts unshrunk.
            holderMeasurement.shrinkDone = false;
            convertView.setTag((Object)holderMeasurement);
        }
        else{
            holderMeasurement = (ViewHolderMeasurement) convertView.getTag();
        }

        LinearLayout testLayout = (LinearLayout) convertView.findViewById(R.id.RMDashBoardCell);
        // Theme fonts are applied on every bind, and the returned view replaces convertView, so
        // all later calls work on the themed view.
        convertView = GlobalData.globalTheme.setSubviewFonts(testLayout);
        // layoutContent
        int bgColor = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
        holderMeasurement.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(holderMeasurement.layoutContent, 255, bgColor);
        int cellBG = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor);
        int textColor;

        convertView.setBackgroundColor(cellBG);
        holderMeasurement.labelLeft.setBackgroundColor(cellBG);
        // Every visibility is reset explicitly because a recycled row keeps whatever state the
        // previous position left on it.
        holderMeasurement.layoutValue1.setVisibility(View.VISIBLE);
        holderMeasurement.layoutValue2.setVisibility(View.GONE);
        holderMeasurement.layoutValue3.setVisibility(View.GONE);
        holderMeasurement.layoutValue4.setVisibility(View.GONE);
        holderMeasurement.labelValue1Unit.setVisibility(View.VISIBLE);
        holderMeasurement.labelValue2Unit.setVisibility(View.VISIBLE);
        holderMeasurement.labelValue3Unit.setVisibility(View.VISIBLE);
        holderMeasurement.labelValue4Unit.setVisibility(View.VISIBLE);
        RMSensorDeviceRecord device = RMDashBoardViewController.GetbyId(position);
        RMScannedSensorRecord scannedRecord = RMDashBoardViewController.GetbyIdScannedSensorRecord(position);
        // The sensor ID is stored on the holder so the delete click handler can recover it from
        // the view tag rather than from a captured position.
        holderMeasurement.idStr = scannedRecord.sensorID;
        long timeOfLastUpdate = RMDashBoardViewController.GetXMLDataUpdateTime();

        RMGlobalData.ENUM_SENSOR_TYPE type = GlobalData.deviceGetTypeByIDString(scannedRecord.sensorID);
        holderMeasurement.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        // The top separator height is set to 10 dp converted to pixels; for example, on a density
        // of 2.0 this gives 20 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams vlp = holderMeasurement.labelTopSeparator.getLayoutParams() ;
        vlp.height = (int)px;
        holderMeasurement.labelTopSeparator.setLayoutParams(vlp);
        ((ViewGroup.MarginLayoutParams) holderMeasurement.labelTopSeparator.getLayoutParams()).setMargins(0,0,0,0);

        // labelDescription
        if(GlobalData.isSampleSensorID(device.scannedAndUserData.sensorID)){
            holderMeasurement.labelDescription.setText(GlobalData.getSampleSensorNameString(device.scannedAndUserData.sensorID));
        }
        else{
            holderMeasurement.labelDescription.setText(device.scannedAndUserData.sensorUserDescription);
        }
        // labelMoreInfo
        String lastSeen = device.getLastSeenStringWithCloningInfo();
        String formatStr = "%s\nID: %s";
        holderMeasurement.imageValue1.setVisibility(View.INVISIBLE);
        holderMeasurement.layoutValue1.setVisibility(View.VISIBLE);
        // All four value labels share one LayoutParams object with weight 25, so changing it later
        // affects all of them.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holderMeasurement.labelValue1.getLayoutParams();
        layoutParams.weight = 25;
        holderMeasurement.labelValue1.setLayoutParams(layoutParams);
        holderMeasurement.labelValue2.setLayoutParams(layoutParams);
        holderMeasurement.labelValue3.setLayoutParams(layoutParams);
        holderMeasurement.labelValue4.setLayoutParams(layoutParams);
        holderMeasurement.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
        // For example, a last-seen text "5 min" and ID "X1" give two lines: "5 min" and "ID: X1".
        String moreInfoStr = String.format(formatStr, lastSeen, device.scannedAndUserData.sensorID);

        holderMeasurement.labelMoreInfo.setText(moreInfoStr);

        //labelLeft / imageAlert1Set
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR){
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            holderMeasurement.labelLeft.setVisibility(View.GONE);
            holderMeasurement.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
        }
        else{
            GlobalData.setStandardLeftWidth(holderMeasurement.labelLeft, "", 0);
            holderMeasurement.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
            textColor = Color.BLACK;
        }
        // Text colour is applied only after it has been chosen by the branch above, so every
        // subview gets the same colour.
        holderMeasurement.layoutContent = (LinearLayout) GlobalData.globalTheme.setTextColorForSubviews(holderMeasurement.layoutContent, textColor);


        // In edit mode the value area is replaced by the delete and move controls.
        if(RMDashBoardViewController.isEditing){
            holderMeasurement.layoutValue1.setVisibility(View.GONE);
            holderMeasurement.layoutEdit.setVisibility(View.VISIBLE);
            holderMeasurement.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
            holderMeasurement.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
            holderMeasurement.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());
            GlobalData.globalTheme.setSymbolGoneForTheme(holderMeasurement.layoutImageUp);
            // The holder is stored as the tag so the shared listener can read idStr for whichever
            // row was tapped.
            holderMeasurement.imageDelete.setTag(holderMeasurement);
            holderMeasurement.imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolderMeasurement holder = (ViewHolderMeasurement) v.getTag();
                    dialogDeleteDevice(holder.idStr);
                }
            });
            // Empty listeners take the clicks on these areas while editing, so they trigger
            // nothing.
            holderMeasurement.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holderMeasurement.labelLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holderMeasurement.imageUp.setTag(holderMeasurement);
            holderMeasurement.imageDown.setTag(holderMeasurement);
        }
        else{
            holderMeasurement.layoutValue1.setVisibility(View.VISIBLE);
            holderMeasurement.layoutEdit.setVisibility(View.GONE);
        }


        // labelValue1
        holderMeasurement.labelValue1.setText("?");
        holderMeasurement.labelValue1.setVisibility(View.VISIBLE);
        holderMeasurement.imageValue1.setVisibility(View.GONE);
        holderMeasurement.layoutImageValue1.setVisibility(View.GONE);
        holderMeasurement.imageAlert1Set.setVisibility(View.GONE);
        holderMeasurement.layoutImageAlert1Set.setVisibility(View.GONE);
        holderMeasurement.labelValue1Unit.setVisibility(View.GONE);

        if (device.measurementsWallSwitch.size() > 0) {
            RMWallSwitchMeasurementRecord wallSwitchMeasurement = device.measurementsWallSwitch.get(0);
            // A negative active index means no switch is active, and the row then shows the
            // CLONE_05 text instead.
            int activeIndex = wallSwitchMeasurement.getActiveSwitchIndex();
            if (activeIndex >= 0) {
                int activeValue = wallSwitchMeasurement.getValueForPosition(activeIndex, type);
                final String valString = wallSwitchMeasurement.getInfoStringForValue(activeValue);
                String cellWallSwitchStr = NSLocalizedString(R.string.ID15_SWITCH);
                // Positions are shown 1-based; for example, active index 0 is displayed as switch
                // 1. The English locale keeps number formatting the same in every language.
                String cellWallControllerStr = String.format(Locale.ENGLISH, cellWallSwitchStr, activeIndex + 1, valString);
                holderMeasurement.labelValue1.setText(cellWallControllerStr);
            } else {
                holderMeasurement.labelValue1.setText(NSLocalizedString(R.string.CLONE_05));
            }
        }


        // A stored update time of 0 falls back to the current time in seconds, so the timeout
        // check still has a reference point.
        if (timeOfLastUpdate == 0) {
            timeOfLastUpdate = System.currentTimeMillis() / 1000l; //now
        }
        long lastSeenTimeout = GlobalData.getLastSeenTimeoutForType(type);
        // not seen within the timeout, low battery or never seen: show warning colors
        if (device.lastseen < timeOfLastUpdate - lastSeenTimeout || device.lowbattery || device.lastseen == 0) {
            int cellBGWarning = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor);
            convertView.setBackgroundColor(cellBGWarning);
            holderMeasurement.labelLeft.setBackgroundColor(cellBGWarning);
            // The warning colour replaces the green background set earlier, so this step must come
            // after the normal background is applied.
            holderMeasurement.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(holderMeasurement.layoutContent, 255, GlobalData.globalYellowColor);
            holderMeasurement.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
        }

        // Without full-background mode, the row background is forced to white last, which also
        // overrides any warning colour on the row itself.
        if(!RMGlobalData.DASHBOARD_FULL_BG_COLOR){
            convertView.setBackgroundColor(Color.WHITE);
        }
        // The row height is fixed at 67 for every wall-switch row.
        rowViewSetHeight(convertView,67.0f);
        return convertView;
    }
}
