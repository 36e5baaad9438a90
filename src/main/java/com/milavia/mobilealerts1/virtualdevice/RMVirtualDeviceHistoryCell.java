/*
 * Renders each row of a virtual device's measurement history list. Each string in Ids is a 1-based
 * record number; getView parses it, subtracts one and passes it to createHistoryCellForType_FF.
 * That method reuses or inflates a row with a ViewHolder tag, applies theme colours, fonts and
 * tinted icons, then fills the labels from the record fetched through
 * RMVirtualDeviceHistoryViewController. The parent controller's showOutdoorValues flag picks
 * between an outdoor layout (temperature, humidity, wind, rain) and an indoor layout (outdoor and
 * indoor temperature and humidity). Every row is then forced to a fixed height of 55 dp.
 */
package com.milavia.mobilealerts1.virtualdevice;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewController;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Locale;

public class RMVirtualDeviceHistoryCell extends ArrayAdapter<String> {

    /**
     * Only read for its showOutdoorValues flag, which decides whether a row shows wind and rain or
     * indoor values.
     */
    RMVirtualDeviceHistoryViewController    parentViewController;

    private final Context   context;

    private static final int TYPE_HISTORY = 0;

    /**
     * Each element must parse as an integer in getView; a non-numeric entry makes Integer.parseInt
     * throw a NumberFormatException while the list draws.
     */
    private final String[]  Ids;
    int     type;

    public RMVirtualDeviceHistoryCell(Context context, int resource, String[] Ids, RMVirtualDeviceHistoryViewController parent) {
        super(context, resource, Ids);

        this.context = context;
        this.Ids = Ids;
        this.parentViewController = parent;
    }

    /**
     * Resolves a string resource id through the adapter's context, so the text follows the device
     * locale.
     */
    private String NSLocalizedString(int id) {
        return context.getResources().getString(id);
    }

    /**
     * With a single view type, the ListView may hand any recycled row to any position, so
     * createHistoryCellForType_FF checks the tag type itself before reusing a row.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        type = (RMVirtualDeviceHistoryCell.TYPE_HISTORY);
        return RMVirtualDeviceHistoryCell.TYPE_HISTORY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Ids hold 1-based record numbers: the entry "1" becomes index 0 for the record lookup.
        String temp = this.Ids[position] ;

        return createHistoryCellForType_FF(convertView, parent, (Integer.parseInt(temp) - 1));
    }

    /**
     * Returns a fully populated row for record mIndex. Every label and visibility is reset on each
     * call, because a recycled row still carries the values and layout of the record it showed
     * before.
     */
    View createHistoryCellForType_FF(View convertView, ViewGroup parent, int mIndex) {

        RMGlobalData            globalData = (RMGlobalData)context.getApplicationContext();
        View                    rowView;
        RMUnits                 MAUnits = new RMUnits();
        String                  tagName = "";

        //Find the view to be set
        if ((convertView != null) && (convertView.getTag() != null)) {
            tagName = convertView.getTag().getClass().getName();
        }

        if ((convertView != null) && (tagName.equals(ViewHolderVirtualDeviceHistoryCell.class.getName()))) {
            rowView = convertView;
        }
        else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the ListView adds the returned row to parent itself;
            // passing parent still lets the layout's root parameters apply.
            rowView = inflater.inflate(R.layout.rm_virtualdevice_history_cell, parent, false);

            //View has not yet been initilized, so init it here and hold the page elements
            ViewHolderVirtualDeviceHistoryCell viewHolder = new ViewHolderVirtualDeviceHistoryCell();

            viewHolder.labelTopSeparator = (TextView) rowView.findViewById((R.id.RMVirtualDeviceHistoryCell_label_TopSeparator));

            viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_layout_Content);

            viewHolder.labelDate = (TextView) rowView.findViewById((R.id.RMVirtualDeviceHistoryCell_label_Description));

            viewHolder.labelValueTemp = (TextView) rowView.findViewById((R.id.RMVirtualDeviceHistoryCell_label_ValueTemp));
            viewHolder.labelValueHum = (TextView) rowView.findViewById((R.id.RMVirtualDeviceHistoryCell_label_ValueHum));
            viewHolder.labelValueWindDir = (TextView) rowView.findViewById((R.id.RMVirtualDeviceHistoryCell_label_ValueWindDir));
            viewHolder.labelValueWindSpeed = (TextView) rowView.findViewById((R.id.RMVirtualDeviceHistoryCell_label_ValueWindSpeed));
            viewHolder.labelValueWindGust = (TextView) rowView.findViewById((R.id.RMVirtualDeviceHistoryCell_label_ValueWindGust));
            viewHolder.labelValueWindGustInfo = (TextView) rowView.findViewById((R.id.RMVirtualDeviceHistoryCell_label_ValueWindGustInfo));
            viewHolder.labelValueRain = (TextView) rowView.findViewById((R.id.RMVirtualDeviceHistoryCell_label_ValueRain));

            viewHolder.imageTemp = (ImageView) rowView.findViewById((R.id.RMVirtualDeviceHistoryCell_image_Temp));
            viewHolder.imageHum = (ImageView) rowView.findViewById((R.id.RMVirtualDeviceHistoryCell_image_Hum));
            viewHolder.imageWind = (ImageView) rowView.findViewById((R.id.RMVirtualDeviceHistoryCell_image_Wind));
            viewHolder.imageRain = (ImageView) rowView.findViewById((R.id.RMVirtualDeviceHistoryCell_image_Rain));

            // Storing the holder as the tag lets later reuses skip all the findViewById lookups
            // above.
            rowView.setTag(viewHolder);
        }

        //And finally get a handle to the viewholder object and set the data
        ViewHolderVirtualDeviceHistoryCell tempHolder = (ViewHolderVirtualDeviceHistoryCell)rowView.getTag();

        // These lists are shared statically through the controller. Images are read at indexes 0,
        // 1, 2 and 4, and units at 0 to 2, 4 and 5. The lists must hold at least six unit entries
        // whenever the outdoor branch runs.
        ArrayList<String>    arrayImagesStr = RMVirtualDeviceHistoryViewController.getArrayImagesStr();
        ArrayList<String>    arrayFormatScrollStr = RMVirtualDeviceHistoryViewController.getArrayFormatScrollStr();
        ArrayList<String>    arrayUnitsStr = RMVirtualDeviceHistoryViewController.getArrayUnitsStr();

        //And now apply settings to the page elements
        int tempColor = Color.WHITE;
        // Text and icons stay white unless the full-background-colour dashboard flag is set, in
        // which case the theme's text colour is used.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            tempColor = globalData.globalTheme.getTextColor(globalData.globalTextColor);
        }

        tempHolder.labelTopSeparator.setBackgroundColor(globalData.globalTheme.getSeparatorFrameColor());

        // The theme helpers return the layout they modified, so layoutContent is reassigned each
        // time.
        tempHolder.layoutContent = globalData.globalTheme.setSubviewFonts(tempHolder.layoutContent);
        tempHolder.layoutContent = globalData.globalTheme.setTextColorForSubviews(tempHolder.layoutContent, tempColor);

        rowView.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalLigthgreyColor));

        tempHolder.layoutContent = (LinearLayout) globalData.globalTheme.setMilkglasBackground(tempHolder.layoutContent, 255, 0);

        //Prefill with default text
        tempHolder.labelValueTemp.setText("---");
        tempHolder.labelValueHum.setText("---");
        tempHolder.labelValueWindDir.setText("---");
        tempHolder.labelValueWindSpeed.setText("---");
        tempHolder.labelValueWindGust.setText("---");
        tempHolder.labelValueWindGustInfo.setText("---");
        tempHolder.labelValueRain.setText("---");

        Bitmap tempBitmap;

        // Each icon is loaded by name from the theme and tinted with the same colour as the text:
        // list entry 0 for temperature, 1 for humidity, 4 for wind and 2 for rain.
        tempBitmap = globalData.globalTheme.getImageFromResoure(arrayImagesStr.get(0));
        tempBitmap = RMTabhostViewController.colorImageFast(tempBitmap, tempColor);
        tempHolder.imageTemp.setImageBitmap(tempBitmap);

        tempBitmap = globalData.globalTheme.getImageFromResoure(arrayImagesStr.get(1));
        tempBitmap = RMTabhostViewController.colorImageFast(tempBitmap, tempColor);
        tempHolder.imageHum.setImageBitmap(tempBitmap);

        tempBitmap = globalData.globalTheme.getImageFromResoure(arrayImagesStr.get(4));
        tempBitmap = RMTabhostViewController.colorImageFast(tempBitmap, tempColor);
        tempHolder.imageWind.setImageBitmap(tempBitmap);

        tempBitmap = globalData.globalTheme.getImageFromResoure(arrayImagesStr.get(2));
        tempBitmap = RMTabhostViewController.colorImageFast(tempBitmap, tempColor);
        tempHolder.imageRain.setImageBitmap(tempBitmap);

        String tempTextString;

        //Fill with live data from list
        RMVirtualDeviceMeasurementRecord virtualDevicerMeasurementRecord = RMVirtualDeviceHistoryViewController.getVirtualDevicerMeasurementRecord(mIndex);

        //Now apply the measurement values to the page elements
        tempHolder.labelDate.setText(globalData.RMgetTimeDateStringFromGlobalSettings(virtualDevicerMeasurementRecord.ts));

        // Outdoor rows leave this gust caption visible; indoor rows hide it.
        tempHolder.labelValueWindGustInfo.setText(NSLocalizedString(R.string.WIND_09));

        // The formatted value gets a "%s" appended, and String.format then substitutes the unit.
        // For example, a formatted value of "21.5" produces "21.5%s" and then "21.5" followed by
        // the unit text. Locale.ENGLISH is used only for that substitution step.
        tempTextString = globalData.getFormattedValueString(0, arrayFormatScrollStr, MAUnits.getConvertedTemperatue(virtualDevicerMeasurementRecord.mesRecTempOutdoor.t1)) + "%s";
        tempHolder.labelValueTemp.setText(String.format(Locale.ENGLISH, tempTextString, arrayUnitsStr.get(0)));

        tempTextString = globalData.getFormattedValueString(1, arrayFormatScrollStr, virtualDevicerMeasurementRecord.mesRecTempOutdoor.h) + "%s";
        tempHolder.labelValueHum.setText(String.format(Locale.ENGLISH, tempTextString, arrayUnitsStr.get(1)));

        // Both branches set the layout params, gravity and visibility of the shared views
        // explicitly. A row recycled from the other mode would otherwise keep the wrong
        // arrangement.
        if (parentViewController.showOutdoorValues) {
            // Width 0 with weight 25 makes the wind-direction label share the row's width with its
            // siblings by weight.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 25.0f);
            lp.setMargins(0, 0, 5, 0);
            tempHolder.labelValueWindDir.setLayoutParams(lp);
            tempHolder.labelValueWindDir.setGravity(Gravity.LEFT);
            tempHolder.imageWind.setVisibility(View.VISIBLE);
            tempHolder.imageRain.setVisibility(View.VISIBLE);
            tempHolder.labelValueWindSpeed.setVisibility(View.VISIBLE);
            tempHolder.labelValueWindGustInfo.setVisibility(View.VISIBLE);

            String tempRainUnitString = arrayUnitsStr.get(2);
            // The rain field rf is multiplied by RAIN_SENSOR_CLICK_IN_MM to give millimetres, then
            // converted to inches when the millimetre setting is off.
            float tempRainFloat = virtualDevicerMeasurementRecord.mesRecRain.rf * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM;
            if (!globalData.setting_Units_use_mm)
            {
                tempRainFloat = MAUnits.getInchFromMM(tempRainFloat);
            }

            // "%5.1f" pads the number to five characters with one decimal: 3.0 becomes "  3.0"
            // followed by the rain unit.
            tempTextString = String.format(Locale.ENGLISH, "%5.1f%s", tempRainFloat, tempRainUnitString);
            tempHolder.labelValueRain.setText(tempTextString);

            tempTextString = virtualDevicerMeasurementRecord.mesRecWind.getDirectionString(virtualDevicerMeasurementRecord.mesRecWind.wd);
            tempHolder.labelValueWindDir.setText(tempTextString);

            // Speed and gust share format entry 4 but take their unit suffix from different
            // entries (4 and 5). Both are converted from metres per second by RMUnits.
            tempTextString = globalData.getFormattedValueString(4, arrayFormatScrollStr, MAUnits.getConvertedSpeedFromMeterPerSeconds(virtualDevicerMeasurementRecord.mesRecWind.ws)) + arrayUnitsStr.get(4);
            tempHolder.labelValueWindSpeed.setText(tempTextString);

            tempTextString = globalData.getFormattedValueString(4, arrayFormatScrollStr, MAUnits.getConvertedSpeedFromMeterPerSeconds(virtualDevicerMeasurementRecord.mesRecWind.wg)) + arrayUnitsStr.get(5);
            tempHolder.labelValueWindGust.setText(tempTextString);
        }
        else {
            // The indoor layout widens the direction label to weight 95 and right-aligns it so it
            // can hold a caption string instead of a direction.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 95.0f);
            lp.setMargins(10, 0, 5, 0);
            tempHolder.labelValueWindDir.setLayoutParams(lp);
            tempHolder.labelValueWindDir.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_16));
            tempHolder.labelValueWindDir.setGravity(Gravity.RIGHT);

            // INVISIBLE keeps the wind and rain icons' space so the columns stay aligned. GONE
            // removes the speed and gust captions entirely.
            tempHolder.imageWind.setVisibility(View.INVISIBLE);
            tempHolder.imageRain.setVisibility(View.INVISIBLE);
            tempHolder.labelValueWindSpeed.setVisibility(View.GONE);
            tempHolder.labelValueWindGustInfo.setVisibility(View.GONE);

            // In the indoor layout, the gust label shows the indoor temperature and the rain label
            // shows the indoor humidity, using the same format and unit entries as the outdoor
            // values.
            tempTextString = globalData.getFormattedValueString(0, arrayFormatScrollStr, MAUnits.getConvertedTemperatue(virtualDevicerMeasurementRecord.mesRecTempIndoor.t1)) + "%s";
            tempHolder.labelValueWindGust.setText(String.format(Locale.ENGLISH, tempTextString, arrayUnitsStr.get(0)));

            tempTextString = globalData.getFormattedValueString(1, arrayFormatScrollStr, virtualDevicerMeasurementRecord.mesRecTempIndoor.h) + "%s";
            tempHolder.labelValueRain.setText(String.format(Locale.ENGLISH, tempTextString, arrayUnitsStr.get(1)));
        }

        // Sets every row to 55 dp, regardless of the height declared in the inflated layout.
        rowViewSetHeight(rowView, 55);
        return rowView;
    }

    /**
     * Truncates corrFactor to an int and converts it from dp to pixels with the screen density: 55
     * dp at density 2.0 gives 110 px. A freshly inflated row may have no params yet, so new
     * MATCH_PARENT-wide params are created; otherwise only the height is changed.
     */
    void rowViewSetHeight(View rowView, float corrFactor) {

        Resources r = context.getResources();
        int heightPx = (int)corrFactor;
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightPx, r.getDisplayMetrics());

        LayoutParams rowParams = rowView.getLayoutParams();
        if (rowParams == null) {
            rowParams = (LayoutParams) new LayoutParams(LayoutParams.MATCH_PARENT, (int) px);
            rowView.setLayoutParams(rowParams);
        }
        else {
            rowParams.height = (int)px;
            rowView.setLayoutParams(rowParams);
        }
    }

    /**
     * Caches the row's child views once at inflation. Its class name serves as the marker that a
     * recycled view can be reused.
     */
    static class ViewHolderVirtualDeviceHistoryCell
    {
        public TextView     labelTopSeparator;

        public LinearLayout layoutContent;
        public TextView     labelDate;
        public TextView     labelValueTemp;
        public TextView     labelValueHum;
        public TextView     labelValueWindDir;
        public TextView     labelValueWindSpeed;
        public TextView     labelValueWindGust;
        public TextView     labelValueWindGustInfo;
        public TextView     labelValueRain;

        public ImageView    imageTemp;
        public ImageView    imageHum;
        public ImageView    imageWind;
        public ImageView    imageRain;
    }
}
