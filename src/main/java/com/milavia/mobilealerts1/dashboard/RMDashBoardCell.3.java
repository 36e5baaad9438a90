package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewController;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("WeakerAccess")
public class RMDashBoardCell extends ArrayAdapter<String> {
    private final int rowResourceId;
    private final Context context;
    /**
     * Upper bound passed to setMaxTextSize for the last-seen/ID label. It is read on every row
     * build, so it has to be set before the first row is drawn.
     */
    private float TEXTSIZE_LABEL_MORE_INFO;
    RMGlobalData GlobalData;

    //------------------------------------------------------------------------------//
    //row content for standard sensors                                              //
    //------------------------------------------------------------------------------//
    View setGUIForTypes_01_to_07_and_09(View convertView, ViewGroup parent, int row) {
        ViewHolderMeasurement holder;
        Class viewHolderClass;
        // The tag of convertView is only inspected here. It has no effect, because a new row is
        // always inflated below, so every holder starts fresh with shrinkDone false.
        if( convertView != null ){
            if( convertView.getTag() !=null ){
                viewHolderClass = convertView.getTag().getClass();
                viewHolderClass.getName();
            }
        }
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated with attachToRoot false, because the ListView adds the returned view
        // itself.
        View rowView = inflater.inflate(this.rowResourceId, parent, false);
        holder=new ViewHolderMeasurement();
        holder.labelTopSeparator  = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelTopSeparator);
        holder.layoutContent      = (LinearLayout)(LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_layoutContent);
        holder.labelLeft          = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelLeft);
        holder.labelDescription   = (AutoResizeTextView)rowView.findViewById(R.id.RMDashBoardCell_labelDescription);
        holder.labelMoreInfo      = (AutoResizeTextView)rowView.findViewById(R.id.RMDashBoardCell_labelMoreInfo);
        holder.labelValue1        = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue1);
        holder.labelValue2        = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue2);
        holder.labelValue3        = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue3);
        holder.labelValue4        = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue4);
        holder.labelValue1Unit    = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue1Unit);
        holder.labelValue2Unit    = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue2Unit);
        holder.labelValue3Unit    = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue3Unit);
        holder.labelValue4Unit    = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue4Unit);
        holder.imageAlert1Set     = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_image_Alert1Set);
        holder.layoutImageAlert1Set = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Alert1Set);
        holder.imageAlert2Set     = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_image_Alert2Set);
        holder.imageAlert3Set     = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_image_Alert3Set);
        holder.imageAlert4Set     = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_image_Alert4Set);
        holder.imageValue1        = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_imageValue1);
        holder.layoutImageValue1  = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_1);
        holder.imageValue2        = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_imageValue2);
        holder.imageValue3        = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_imageValue3);
        holder.labelGust          = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelGust);
        holder.imageValue4        = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_imageValue4);
        holder.layoutValue1       = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_LayoutValue1);
        holder.layoutValue2       = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_LayoutValue2);
        holder.layoutValue3       = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_LayoutValue3);
        holder.layoutValue4       = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_LayoutValue4);
        holder.layoutEdit         = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Edit);
        holder.layoutDescriptionMoreInfo = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_layout_DescriptionMoreInfo);
        holder.layoutImageUp      = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Up);
        holder.layoutImageDown    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Down);
        holder.layoutImageDelete  = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Delete);
        holder.imageUp            = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_Image_Up);
        holder.imageDown          = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_Image_Down);
        holder.imageDelete        = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_Image_Delete);
        // shrinkDone stays false until the global layout listener of the third value has run once
        // for this holder.
        holder.shrinkDone=false;
        rowView.setTag(holder);

        // This is the same object as holder; it is read back from the tag that the delete button
        // later relies on.
        ViewHolderMeasurement viewHolder = (ViewHolderMeasurement)rowView.getTag();
        viewHolder.imageValue1.setVisibility(View.VISIBLE);
        viewHolder.layoutImageValue1.setVisibility(View.VISIBLE);
        viewHolder.layoutImageAlert1Set.setVisibility(View.VISIBLE);
        viewHolder.labelValue1Unit.setVisibility(View.VISIBLE);

        LinearLayout rowLayout = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell);

        //Set rowView font and text size, depending on themes
        rowView = GlobalData.globalTheme.setSubviewFonts(rowLayout);

        // Theme background for the content box, drawn at alpha 255 (fully opaque) with rounded
        // corners.
        int backgroundColorForMilkglas = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
        holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(holder.layoutContent, 255, backgroundColorForMilkglas);

        View iconLinesDashboardCellView = rowView;
        // Green is the default cell state. Red, yellow or orange later replace it when the
        // measurement state calls for it.
        int globalGreenColor = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor);
        iconLinesDashboardCellView.setBackgroundColor(globalGreenColor);
        globalGreenColor = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor);
        holder.labelLeft.setBackgroundColor(globalGreenColor);

        //Set data for DB
        RMSensorDeviceRecord devRec = RMDashBoardViewController.GetbyId(row);
        // A missing device record is only logged here; the code below reads devRec without a
        // further check.
        if( devRec == null ){
            RMDbgLog.e("RMINFO", "devRec NULL!, + row = " + row );
            RMDbgLog.e("RMINFO", "");
        }
        RMScannedSensorRecord scannedSensorRecord = RMDashBoardViewController.GetbyIdScannedSensorRecord(row);
        // The sensor id is stored in the holder, so that the delete click handler can find out
        // which device to remove.
        holder.idStr = scannedSensorRecord.sensorID;
        // Timestamp of the last data update, compared below with devRec.lastseen in seconds. A
        // value of 0 means that no update time is known.
        long xmlCreationTime = RMDashBoardViewController.GetXMLDataUpdateTime();

        //Hide Values
        holder.layoutValue1.setVisibility(View.GONE);
        holder.layoutValue2.setVisibility(View.GONE);
        holder.layoutValue3.setVisibility(View.GONE);
        holder.layoutValue4.setVisibility(View.GONE);
        holder.labelValue1Unit.setVisibility(View.VISIBLE);
        holder.labelValue2Unit.setVisibility(View.VISIBLE);
        holder.labelValue3Unit.setVisibility(View.VISIBLE);
        holder.labelValue4Unit.setVisibility(View.VISIBLE);
        holder.labelGust.setVisibility(View.GONE);
        LinearLayout layoutImage3 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_3);
        layoutImage3.setVisibility(View.VISIBLE);

        RMGlobalData.ENUM_SENSOR_TYPE sensorType;
        // The sensor type is taken from the id string, and it selects the unit, format and image
        // lists. All three lists are expected to have at least valueCount entries.
        sensorType = GlobalData.deviceGetTypeByIDString(scannedSensorRecord.sensorID);
        ArrayList<String> unitStrings = GlobalData.deviceGetUnitStringArray(sensorType);
        ArrayList<String> formatStrings = GlobalData.deviceGetFormatStringArray(sensorType);
        ArrayList<String> imageArray = GlobalData.deviceGetImageArray(sensorType);
        //special float digits for this sensor type
        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H)
            formatStrings=new ArrayList<String>(Arrays.asList("%.0f", "%.1f", "%.1f"));
        // valueCount is the number of units of the type. It drives every slot below, and values
        // above 4 are not shown.
        int valueCount = unitStrings.size();


        {//top separator
            holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
            // The separator is 10dp high. Example: at a density of 2.0 that is 20px.
            int heightInDp = 10;
            float heightInPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDp, context.getResources().getDisplayMetrics());
            ViewGroup.LayoutParams params = holder.labelTopSeparator.getLayoutParams();
            params.height = (int) heightInPixel;
            holder.labelTopSeparator.setLayoutParams(params);
            // This casts the same params object that was set above, and clears its margins so that
            // the separator touches both neighbours.
            ViewGroup.MarginLayoutParams dummy = (ViewGroup.MarginLayoutParams) holder.labelTopSeparator.getLayoutParams();
            dummy.setMargins(0, 0, 0, 0);
            holder.labelTopSeparator.invalidate();
        }
        // Sample sensors show a fixed name instead of the user description.
        if (GlobalData.isSampleSensorID(devRec.scannedAndUserData.sensorID)) {
            holder.labelDescription.setText(GlobalData.getSampleSensorNameString(devRec.scannedAndUserData.sensorID));
        } else {
            holder.labelDescription.setText(devRec.scannedAndUserData.sensorUserDescription);
        }
        // This text becomes the first line of the more-info label, above the ID.
        String latestUpdateStr = devRec.getLastSeenStringWithCloningInfo();

        //Set measures
        if (valueCount > 0) {
            int image = context.getResources().getIdentifier(imageArray.get(0), "drawable", context.getPackageName());
            holder.imageValue1.setImageResource(image);
            holder.layoutValue1.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParameters = (LinearLayout.LayoutParams) holder.labelValue1.getLayoutParams();
            // All four value labels share the row with weight 25. The AC and on/off slots later
            // switch to 35 because their unit is hidden.
            layoutParameters.weight = 25.0f;
            holder.labelValue1.setLayoutParams(layoutParameters);
        }
        if (valueCount > 1) {
            int image = context.getResources().getIdentifier(imageArray.get(1), "drawable", context.getPackageName());
            holder.imageValue2.setImageResource(image);
            holder.layoutValue2.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParameters = (LinearLayout.LayoutParams) holder.labelValue2.getLayoutParams();
            layoutParameters.weight = 25.0f;
            holder.labelValue2.setLayoutParams(layoutParameters);
        }
        if (valueCount > 2) {
            int image = context.getResources().getIdentifier(imageArray.get(2), "drawable", context.getPackageName());
            holder.imageValue3.setImageResource(image);
            holder.layoutValue3.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParameters = (LinearLayout.LayoutParams) holder.labelValue3.getLayoutParams();
            layoutParameters.weight = 25.0f;
            holder.labelValue3.setLayoutParams(layoutParameters);
        }
        if (valueCount > 3) {
            int image = context.getResources().getIdentifier(imageArray.get(3), "drawable", context.getPackageName());
            holder.imageValue4.setImageResource(image);
            holder.layoutValue4.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParameters = (LinearLayout.LayoutParams) holder.labelValue4.getLayoutParams();
            layoutParameters.weight = 25.0f;
            holder.labelValue4.setLayoutParams(layoutParameters);
        }
        // Text and icon tint color. It stays black unless the full background color mode takes the
        // theme text color.
        int blackColor = Color.BLACK;

        if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {
            blackColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        }
        {
            //Set texts color for all subviews depending on theme
            GlobalData.globalTheme.setTextColorForSubviews(holder.layoutContent, blackColor);
        }
        // In non-default themes the value icons are recolored to the text color. The cast requires
        // these drawables to be BitmapDrawables.
        if (GlobalData.globalTheme.themeNr != 0) {
            //Color images with the text color
            Bitmap b=null;
            if (valueCount>0) {
                Drawable drawable = holder.imageValue1.getDrawable();
                b = ((BitmapDrawable) drawable).getBitmap();
                b = RMTabhostViewController.colorImageFast(b, blackColor);
                holder.imageValue1.setImageBitmap(b);
            }
            if (valueCount>1) {
                Drawable drawable = holder.imageValue2.getDrawable();
                b = ((BitmapDrawable) drawable).getBitmap();
                b = RMTabhostViewController.colorImageFast(b, blackColor);
                holder.imageValue2.setImageBitmap(b);
            }
            if (valueCount>2) {
                Drawable drawable = holder.imageValue3.getDrawable();
                b = ((BitmapDrawable) drawable).getBitmap();
                b = RMTabhostViewController.colorImageFast(b, blackColor);
                holder.imageValue3.setImageBitmap(b);
            }
            if (valueCount>3) {
                Drawable drawable = holder.imageValue4.getDrawable();
                b = ((BitmapDrawable) drawable).getBitmap();
                b = RMTabhostViewController.colorImageFast(b, blackColor);
                holder.imageValue4.setImageBitmap(b);
            }
        }
        if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {//full background color
            //alert
            holder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
            holder.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotWhite);
            holder.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotWhite);
            holder.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotWhite);

            // In the default theme, some types use inverted (white) icons instead of tinted ones.
            if( GlobalData.globalTheme.themeNr == 0 ){
                if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H)
                    holder.imageValue1.setImageBitmap(GlobalData.bitmapValue1_ID18);

                // inverted images are created once and cached
                if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H || sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H) {
                    // The inverted icons are decoded once and kept in GlobalData, so later rows
                    // reuse the same Bitmap objects. Types 05 and 07 share bitmapValue1 and
                    // bitmapValue2. Slots 3 and 4 are kept apart as the "a" bitmaps for type 05
                    // and the "b" bitmaps for type 07.
                    if (GlobalData.bitmapValue1 == null) {
                        int image = context.getResources().getIdentifier(imageArray.get(0), "drawable", context.getPackageName());
                        Bitmap bitmapValue1White = BitmapFactory.decodeResource(context.getResources(), image);
                        bitmapValue1White = RMTabhostViewController.invertBitmap(bitmapValue1White);
                        holder.imageValue1.setImageBitmap(bitmapValue1White);
                        GlobalData.bitmapValue1 = bitmapValue1White;
                    } else {
                        holder.imageValue1.setImageBitmap(GlobalData.bitmapValue1);
                    }
                    if (GlobalData.bitmapValue2 == null) {
                        int image = context.getResources().getIdentifier(imageArray.get(1), "drawable", context.getPackageName());
                        Bitmap bitmapValue2White = BitmapFactory.decodeResource(context.getResources(), image);
                        bitmapValue2White = RMTabhostViewController.invertBitmap(bitmapValue2White);
                        holder.imageValue2.setImageBitmap(bitmapValue2White);
                        GlobalData.bitmapValue2 = bitmapValue2White;
                    } else {
                        holder.imageValue2.setImageBitmap(GlobalData.bitmapValue2);
                    }
                    if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
                        if (GlobalData.bitmapValue3a == null) {
                            int image = context.getResources().getIdentifier(imageArray.get(2), "drawable", context.getPackageName());
                            Bitmap bitmapValue3White = BitmapFactory.decodeResource(context.getResources(), image);
                            bitmapValue3White = RMTabhostViewController.invertBitmap(bitmapValue3White);
                            holder.imageValue3.setImageBitmap(bitmapValue3White);
                            GlobalData.bitmapValue3a = bitmapValue3White;
                        } else {
                            holder.imageValue3.setImageBitmap(GlobalData.bitmapValue3a);
                        }
                    } else {
                        if (GlobalData.bitmapValue3b == null) {
                            int image = context.getResources().getIdentifier(imageArray.get(2), "drawable", context.getPackageName());
                            Bitmap bitmapValue3White = BitmapFactory.decodeResource(context.getResources(), image);
                            bitmapValue3White = RMTabhostViewController.invertBitmap(bitmapValue3White);
                            holder.imageValue3.setImageBitmap(bitmapValue3White);
                            GlobalData.bitmapValue3b = bitmapValue3White;
                        } else {
                            holder.imageValue3.setImageBitmap(GlobalData.bitmapValue3b);
                        }
                    }
                    if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
                        if (GlobalData.bitmapValue4a == null) {
                            int image = context.getResources().getIdentifier(imageArray.get(3), "drawable", context.getPackageName());
                            Bitmap bitmapValue4White = BitmapFactory.decodeResource(context.getResources(), image);
                            bitmapValue4White = RMTabhostViewController.invertBitmap(bitmapValue4White);
                            holder.imageValue4.setImageBitmap(bitmapValue4White);
                            GlobalData.bitmapValue4a = bitmapValue4White;
                        } else {
                            holder.imageValue4.setImageBitmap(GlobalData.bitmapValue4a);
                        }
                    } else {
                        if (GlobalData.bitmapValue4b == null) {
                            int image = context.getResources().getIdentifier(imageArray.get(3), "drawable", context.getPackageName());
                            Bitmap bitmapValue4White = BitmapFactory.decodeResource(context.getResources(), image);
                            bitmapValue4White = RMTabhostViewController.invertBitmap(bitmapValue4White);
                            holder.imageValue4.setImageBitmap(bitmapValue4White);
                            GlobalData.bitmapValue4b = bitmapValue4White;
                        } else {
                            holder.imageValue4.setImageBitmap(GlobalData.bitmapValue4b);
                        }
                    }
                }
            }

            // last seen time and sensor id
            holder.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
            // Two-line text. For example, a last-seen text "5 min" and the id "0A1B" give "5
            // min\nID: 0A1B".
            String string=String.format("%s\nID: %s", latestUpdateStr, devRec.scannedAndUserData.sensorID);
            holder.labelMoreInfo.setText(string);
            // In full background mode the left color bar is hidden, because the whole row carries
            // the state color.
            holder.labelLeft.setVisibility(View.GONE);
        }
        else
        {
            //alert
            holder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
            holder.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotDark);
            holder.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotDark);
            holder.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotDark);

            // last seen time and sensor id
            holder.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
            String string=String.format("%s\nID: %s", latestUpdateStr, devRec.scannedAndUserData.sensorID);
            holder.labelMoreInfo.setText(string);

            // The left bar keeps the standard width, and it carries the state color instead of the
            // row.
            GlobalData.setStandardLeftWidth(holder.labelLeft,"", 0);
            // The text color is reset to black, so the recoloring below uses black whatever the
            // theme returned above.
            blackColor = Color.BLACK;
        }

        {//Set Image for value
            Resources res = context.getResources();
            // The third icon of type 07 is wider, 35x25dp. Example: at a density of 3.0 that is
            // 105x75px. All other types use a 25dp square.
            if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H) {
                ViewGroup.LayoutParams layoutParameters = holder.imageValue3.getLayoutParams();
                int heightInDp = 35;
                layoutParameters.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDp, res.getDisplayMetrics());
                heightInDp = 25;
                layoutParameters.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDp, res.getDisplayMetrics());
                holder.imageValue3.setLayoutParams(layoutParameters);
            } else {
                ViewGroup.LayoutParams layoutParameters = holder.imageValue3.getLayoutParams();
                int sizeInDp = 25;
                layoutParameters.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, res.getDisplayMetrics());
                sizeInDp = 25;
                layoutParameters.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, res.getDisplayMetrics());
                holder.imageValue3.setLayoutParams(layoutParameters);
            }
            // The fourth icon is also 35x25dp for types 07 and 05.
            if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H || sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
                ViewGroup.LayoutParams layoutParameters = holder.imageValue4.getLayoutParams();
                int sizeInDp = 35;
                layoutParameters.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, res.getDisplayMetrics());
                sizeInDp = 25;
                layoutParameters.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, res.getDisplayMetrics());
                holder.imageValue4.setLayoutParams(layoutParameters);
            } else {
                ViewGroup.LayoutParams layoutParameters = holder.imageValue4.getLayoutParams();
                int sizeInDp = 25;
                layoutParameters.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, res.getDisplayMetrics());
                sizeInDp = 25;
                layoutParameters.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, res.getDisplayMetrics());
                holder.imageValue4.setLayoutParams(layoutParameters);
            }
        }

        {
            // This applies the text color to the whole row. It runs before the alert coloring
            // below, so alert colors override it.
            GlobalData.globalTheme.setTextColorForSubviews(rowLayout, blackColor);
        }

        holder.labelValue1Unit.setMaxLines(1);
        holder.labelValue2Unit.setMaxLines(1);
        holder.labelValue3Unit.setMaxLines(1);
        holder.labelValue4Unit.setMaxLines(1);
        // In edit mode the values give way to the delete, up and down symbols.
        if (RMDashBoardViewController.isEditing) {
            holder.layoutValue1.setVisibility(View.GONE);
            holder.layoutValue2.setVisibility(View.GONE);
            holder.layoutValue3.setVisibility(View.GONE);
            holder.layoutValue4.setVisibility(View.GONE);

            holder.layoutEdit.setVisibility(View.VISIBLE);
            holder.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
            holder.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
            holder.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());

            // Depending on the theme, the move-up symbol may be hidden.
            GlobalData.globalTheme.setSymbolGoneForTheme(holder.layoutImageUp);
            // The holder is stored on the button, so the listener can read the sensor id without
            // capturing loop state.
            holder.imageDelete.setTag(holder);
            holder.imageDelete.setOnClickListener
                    (
                            new View.OnClickListener() {
                                /**
                                 * User clicked the delete button.
                                 * @param view  its tag holds the holder with the sensor id
                                 */
                                @Override
                                public void onClick(View view) {
                                    ViewHolderMeasurement myHolder = (ViewHolderMeasurement) view.getTag();
                                    String monitorKeyStr = myHolder.idStr;
                                    dialogDeleteDevice(monitorKeyStr);
                                }
                            }
                    );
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
            // The up and down images carry the holder too, for handlers that read the sensor id
            // from the tag.
            holder.imageUp.setTag(holder);
            holder.imageDown.setTag(holder);
        } else {
            // Outside edit mode, only the slots backed by a unit are shown.
            if (valueCount > 0)
                holder.layoutValue1.setVisibility(View.VISIBLE);
            if (valueCount > 1)
                holder.layoutValue2.setVisibility(View.VISIBLE);
            if (valueCount > 2)
                holder.layoutValue3.setVisibility(View.VISIBLE);
            if (valueCount > 3)
                holder.layoutValue4.setVisibility(View.VISIBLE);
            holder.layoutEdit.setVisibility(View.GONE);
        }
        // "?" stays as the value text when no measurement exists; the real values overwrite it
        // below.
        holder.labelValue1.setText("?");
        holder.labelValue2.setText("?");
        holder.labelValue3.setText("?");
        holder.labelValue4.setText("?");
        holder.labelValue1Unit.setText("");
        holder.labelValue2Unit.setText("");
        holder.labelValue3Unit.setText("");
        holder.labelValue4Unit.setText("");

        // keep unit strings on one line
        holder.labelValue1Unit.setMaxLines(1);
        holder.labelValue2Unit.setMaxLines(1);
        holder.labelValue3Unit.setMaxLines(1);
        holder.labelValue4Unit.setMaxLines(1);
        {//Set unit for values
            int textSize=12;
            // The unit label is not measured before its first layout, so getWidth returns 0. The
            // fallback of 40 then gives AutoShrinkTextToFit a usable width.
            int width=holder.labelValue1Unit.getWidth();
            if( width <= 0 ){ //possible on first call.
                width=40;
            }
            if (valueCount > 0) {
                String title = unitStrings.get(0);
                GlobalData.AutoShrinkTextToFit(holder.labelValue1Unit, title, textSize, width);
                holder.labelValue1Unit.setVisibility(View.VISIBLE);
                holder.labelValue1.setVisibility(View.VISIBLE);
                holder.imageValue1.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space of unused slots, so the columns stay
                // aligned between rows.
                holder.labelValue1Unit.setVisibility(View.INVISIBLE);
                holder.labelValue1.setVisibility(View.INVISIBLE);
                holder.imageValue1.setVisibility(View.INVISIBLE);
            }
            if (valueCount > 1) {
                String title = unitStrings.get(1);
                GlobalData.AutoShrinkTextToFit(holder.labelValue2Unit, title, textSize, width);
                LinearLayout.LayoutParams layoutParameters = (LinearLayout.LayoutParams) holder.labelValue2.getLayoutParams();
                // For type 17 the second value is an on/off text with no unit. The unit is hidden
                // and the label widens to weight 35.
                if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC) {
                    holder.labelValue2Unit.setVisibility(View.GONE);
                    layoutParameters.weight = 35.0f;
                    holder.labelValue2.setLayoutParams(layoutParameters);
                } else {
                    holder.labelValue2Unit.setVisibility(View.VISIBLE);
                    layoutParameters.weight = 25.0f;
                    holder.labelValue2.setLayoutParams(layoutParameters);
                }
                holder.labelValue2.setVisibility(View.VISIBLE);
                holder.imageValue2.setVisibility(View.VISIBLE);
            } else {
                holder.labelValue2Unit.setVisibility(View.INVISIBLE);
                holder.labelValue2.setVisibility(View.INVISIBLE);
                holder.imageValue2.setVisibility(View.INVISIBLE);
            }
            if (valueCount > 2) {
                String title = unitStrings.get(2);
                GlobalData.AutoShrinkTextToFit(holder.labelValue3Unit, title, textSize, width);
                holder.labelValue3Unit.setVisibility(View.VISIBLE);
                holder.labelValue3.setVisibility(View.VISIBLE);
                holder.imageValue3.setVisibility(View.VISIBLE);
            } else {
                holder.labelValue3Unit.setVisibility(View.INVISIBLE);
                holder.labelValue3.setVisibility(View.INVISIBLE);
                holder.imageValue3.setVisibility(View.INVISIBLE);
            }
            if (valueCount > 3) {
                String title =unitStrings.get(3);
                GlobalData.AutoShrinkTextToFit(holder.labelValue4Unit, title, textSize, width);
                // The text is set again after shrinking, so slot 4 shows the full unit string
                // whatever AutoShrinkTextToFit set.
                holder.labelValue4Unit.setText(unitStrings.get(3));
                holder.labelValue4Unit.setVisibility(View.VISIBLE);
                holder.labelValue4.setVisibility(View.VISIBLE);
                holder.imageValue4.setVisibility(View.VISIBLE);
            } else {
                holder.labelValue4Unit.setVisibility(View.INVISIBLE);
                holder.labelValue4.setVisibility(View.INVISIBLE);
                holder.imageValue4.setVisibility(View.INVISIBLE);
            }
        }

        //Set Dots for Alerts
        holder.imageAlert1Set.setVisibility(View.INVISIBLE);
        holder.imageAlert2Set.setVisibility(View.INVISIBLE);
        holder.imageAlert3Set.setVisibility(View.INVISIBLE);
        holder.imageAlert4Set.setVisibility(View.INVISIBLE);

        // set use Alarm flag
        if (valueCount > 0) {
            // Alert indices 0 to 3 match the value slots 1 to 4.
            if( devRec.alarmsettings.isAlertActive(0, sensorType)) {// 0 basic Alert 1
                holder.imageAlert1Set.setVisibility(View.VISIBLE);
            }
        }
        if (valueCount > 1) {
            if( devRec.alarmsettings.isAlertActive(1, sensorType)) {// 1 basic Alert 2
                holder.imageAlert2Set.setVisibility(View.VISIBLE);
            }
        }
        if (valueCount > 2) {
            if( devRec.alarmsettings.isAlertActive(2, sensorType)) {// 2 basic Alert 3
                holder.imageAlert3Set.setVisibility(View.VISIBLE);
            }
        }
        if (valueCount > 3) {
            if( devRec.alarmsettings.isAlertActive(3, sensorType)) {// 3 basic Alert 4
                holder.imageAlert4Set.setVisibility(View.VISIBLE);
            }
        }

        {//set (colored) values
            int measurementCount = devRec.measurements.size(); //newest measurement record is the first entry.
            if (measurementCount > 0) {
                // Only the newest record, the first entry, decides the values and the cell color.
                RMMeasurementRecord theRecord = devRec.measurements.get(0);

                // All four positions are read, but only the first valueCount of them are
                // displayed.
                float value1 = theRecord.getValueForPosition(0, sensorType); //0 basic
                float value2 = theRecord.getValueForPosition(1, sensorType); //1 basic
                float value3 = theRecord.getValueForPosition(2, sensorType); //2 basic
                float value4 = theRecord.getValueForPosition(3, sensorType); //3 basic

                String string;
                if (valueCount > 0) {
                    string = GlobalData.getFormattedValueString(0, formatStrings, value1);
                    holder.labelValue1.setText(string);
                }
                if (valueCount > 1) {
                    if( sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC ){
                        // For type 17 a value of 0 shows the "on" text with the second image, and
                        // any other value shows the "off" text with the third image. The image
                        // list therefore needs at least 3 entries for this type.
                        if(value2 == 0) {
                            holder.labelValue2.setText(NSLocalizedString(R.string.ID17_AC_ON));
                            holder.imageValue2.setImageResource(context.getResources().getIdentifier(imageArray.get(1), "drawable", context.getPackageName()));
                        }else{
                            holder.labelValue2.setText(NSLocalizedString(R.string.ID17_AC_OFF));
                            holder.imageValue2.setImageResource(context.getResources().getIdentifier(imageArray.get(2), "drawable", context.getPackageName()));
                        }
                        if (GlobalData.globalTheme.themeNr!=0) {
                        }

                    }else {
                        string = GlobalData.getFormattedValueString(1, formatStrings, value2);
                        holder.labelValue2.setText(string);
                    }
                }
                boolean on_1_off_0 = false;
                if (valueCount > 2) {
                    // For type 04 the third value is a state rather than a number. 0 shows one
                    // text and marks the state off; any other value shows the other text and marks
                    // it on.
                    if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H) {
                        holder.labelValue3Unit.setVisibility(View.GONE);
                        LinearLayout.LayoutParams layoutParameters = (LinearLayout.LayoutParams) holder.labelValue3.getLayoutParams();
                        layoutParameters.weight = 35.0f;
                        holder.labelValue3.setLayoutParams(layoutParameters);
                        if (value3 == 0) {
                            holder.labelValue3.setText(NSLocalizedString(R.string.SENSOR_08));
                            on_1_off_0 = false;
                        } else {
                            holder.labelValue3.setText(NSLocalizedString(R.string.SENSOR_09));
                            on_1_off_0 = true;
                        }

                        // shrink the text once its real width is known
                        if( holder.shrinkDone == false ) {
                            //noinspection deprecation
                            holder.labelValue3.getViewTreeObserver().addOnGlobalLayoutListener(
                                    new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            holder.shrinkDone=true;
                                            TextView dummy=holder.labelValue3;
                                            //noinspection deprecation
                                            dummy.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                            int width=dummy.getWidth();
                                            String title=(String)dummy.getText();
                                            GlobalData.AutoShrinkTextToFit(holder.labelValue3, title, 14, width);
                                        }
                                    }
                            );
                        }

                    } else {
                        string = GlobalData.getFormattedValueString(2, formatStrings, value3);
                        holder.labelValue3.setText(string);
                    }
                }

                if (valueCount > 3) {
                    string = GlobalData.getFormattedValueString(3, formatStrings, value4);
                    holder.labelValue4.setText(string);
                }

                // The alert check uses lastSettingsChangedTime, so a measurement taken before the
                // settings last changed can be treated differently by hasAlertForType.
                boolean measurementAlertWithTime = theRecord.hasAlertForType(sensorType, devRec.lastSettingsChangedTime);
                //the on state of the third value also counts as alert
                if( (RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H == sensorType) && on_1_off_0 )
                    measurementAlertWithTime = true;
                if( measurementAlertWithTime )
                 {//Alert is active
                    // Red state: the row, the left bar and the content box all take the alert
                    // color, and the description uses the alert text color.
                    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor) );
                    holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                    holder.layoutContent=(LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, GlobalData.globalRedColor);
                    int colorForWhiteGreenBlack1 = GlobalData.globalTheme.getCellTextAlertColor(blackColor);
                    holder.labelDescription.setTextColor(colorForWhiteGreenBlack1);
                    {
                        // Only the slots whose own alarm is active are recolored. In non-default
                        // themes their icons are re-tinted as well.
                        if (theRecord.isAlarmActiveInMeasurementWithTime(0, sensorType, devRec.lastSettingsChangedTime) ) {//0 basic
                            holder.labelValue1.setTextColor(colorForWhiteGreenBlack1);
                            if (GlobalData.globalTheme.themeNr != 0) {
                                Drawable drawable = holder.imageValue1.getDrawable();
                                Bitmap b = ((BitmapDrawable) drawable).getBitmap();
                                b = RMTabhostViewController.colorImageFast(b,colorForWhiteGreenBlack1);
                                holder.imageValue1.setImageBitmap(b);
                            }
                            holder.labelValue1Unit.setTextColor(colorForWhiteGreenBlack1);
                        }
                        if (theRecord.isAlarmActiveInMeasurementWithTime(1, sensorType, devRec.lastSettingsChangedTime)) {//1 basic
                            holder.labelValue2.setTextColor(colorForWhiteGreenBlack1);
                            if (GlobalData.globalTheme.themeNr != 0) {
                                Drawable drawable = holder.imageValue2.getDrawable();
                                Bitmap b = ((BitmapDrawable) drawable).getBitmap();
                                b = RMTabhostViewController.colorImageFast(b,colorForWhiteGreenBlack1);
                                holder.imageValue2.setImageBitmap(b);
                            }
                            holder.labelValue2Unit.setTextColor(colorForWhiteGreenBlack1);
                        }
                        // The on state of type 04 highlights the third slot even when no numeric
                        // alarm is set for it.
                        if ((theRecord.isAlarmActiveInMeasurementWithTime(2, sensorType, devRec.lastSettingsChangedTime)) || on_1_off_0) {//2 basic
                            holder.labelValue3.setTextColor(colorForWhiteGreenBlack1);
                            if (GlobalData.globalTheme.themeNr != 0) {
                                Drawable drawable = holder.imageValue3.getDrawable();
                                Bitmap b = ((BitmapDrawable) drawable).getBitmap();
                                b = RMTabhostViewController.colorImageFast(b,colorForWhiteGreenBlack1);
                                holder.imageValue3.setImageBitmap(b);
                            }
                            holder.labelValue3Unit.setTextColor(colorForWhiteGreenBlack1);
                        }
                        if (theRecord.isAlarmActiveInMeasurementWithTime(3, sensorType, devRec.lastSettingsChangedTime)) {//3 basic
                            holder.labelValue4.setTextColor(colorForWhiteGreenBlack1);
                            if (GlobalData.globalTheme.themeNr != 0) {
                                Drawable drawable = holder.imageValue4.getDrawable();
                                Bitmap b = ((BitmapDrawable) drawable).getBitmap();
                                b = RMTabhostViewController.colorImageFast(b,colorForWhiteGreenBlack1);
                                holder.imageValue4.setImageBitmap(b);
                            }
                            holder.labelValue4Unit.setTextColor(colorForWhiteGreenBlack1);
                        }
                    }
                } else {//alarm
                    long timeToCheck = xmlCreationTime;
                    // Without a known update time, the current time is used, converted from
                    // milliseconds to seconds to match lastseen.
                    if (timeToCheck == 0)
                        timeToCheck = System.currentTimeMillis() / 1000;
                    long lastSeenTimeout = GlobalData.getLastSeenTimeoutForType(sensorType);
                    // The data counts as stale when it is older than the type timeout. Example:
                    // timeToCheck 10000 and timeout 3600 give yellow when lastseen is below 6400.
                    // A low battery or a lastseen of 0 also gives yellow.
                    if ((devRec.lastseen < (timeToCheck - lastSeenTimeout)) || devRec.lowbattery || (devRec.lastseen == 0)) {//we have data, but no recent connection, print yellow
                        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor) );
                        holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                        holder.layoutContent=(LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, GlobalData.globalYellowColor);
                        int colorForWhiteGreenBlack1 = GlobalData.globalTheme.getCellTextWarningColor(blackColor);
                        holder.labelDescription.setTextColor(colorForWhiteGreenBlack1);
                    } else {
                        //check, if an alert was active but is not active anymore, if yes print orange
                        if ( scannedSensorRecord.alertWasActiveMarker ) {
                            //     print orange
                            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor) );
                            holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                            holder.layoutContent=(LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, GlobalData.globalOrangeColor);
                            int colorForWhiteBlack = GlobalData.globalTheme.getCellTextAlertWasActiveColor(blackColor);
                            holder.labelDescription.setTextColor(colorForWhiteBlack);
                        }
                    }
                } //alarm

            } else {//value

                // we have none data, print yellow
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor) );
                holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                holder.layoutContent=(LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, GlobalData.globalYellowColor);
                int colorForWhiteBlack = GlobalData.globalTheme.getCellTextWarningColor(blackColor);
                holder.labelDescription.setTextColor(colorForWhiteBlack);
            }
        }

        // Without full background mode the row itself is always white; only the content box and
        // the left bar keep the state color.
        if( !RMGlobalData.DASHBOARD_FULL_BG_COLOR )
            rowView.setBackgroundColor(Color.WHITE);

        // Row height by number of values: 1 or 2 values give 67, 3 give 95, and any other count,
        // including 0, gives 125.
        float visibleHeight = 67.0f;
        if (valueCount == 1 || valueCount == 2) {
            visibleHeight = 67.0f;
        } else if (valueCount == 3) {
            visibleHeight = 95.0f;
        } else { //all other value counts
            visibleHeight = 125.0f;
        }

        // For type 03 the height may be changed when the device belongs to a hidden virtual
        // device.
        if( sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H ){
            visibleHeight = GlobalData.isMemberOfVirtualDeviceAndHidden( sensorType, row, visibleHeight );
        }
        // The height is applied last, after every visibility change above.
        rowViewSetHeight( rowView, visibleHeight );
        return (rowView);
    }
}
