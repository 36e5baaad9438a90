/*
 * Builds every row of a list that combines several weather sensors into one virtual device: indoor
 * and outdoor temperature with humidity, a wind rose, rain totals, a scroll hint and any number of
 * history rows. getItemViewType maps a list position to one of six row kinds, moving every row up
 * by one when the parent controller has no indoor record. getView wraps getViewX, which sends each
 * position to its own builder and swaps in a plain row if that builder throws. Each builder reuses
 * a recycled row only when its tag is the matching view holder, then applies the theme and fills
 * values from device records, history arrays and flags held by parentViewController. Status
 * colours come from alarms, how fresh the data is, battery state and a past-alert marker. The
 * min/max areas open dialogs that lead to a confirmation, and the confirmation stores a reset time
 * through the parent controller using indexes 0 to 3.
 */
package com.milavia.mobilealerts1.virtualdevice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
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
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;

import java.util.ArrayList;
import java.util.Locale;

//
// Virtual Device rows/cells array adapter and handling for all types
//

public class RMVirtualDeviceCell extends ArrayAdapter<String> {

    /**
     * Used to reach resources, inflate layouts, build dialogs and get the application object,
     * which every method casts to RMGlobalData.
     */
    private final Context context;
    /**
     * Row identifiers as decimal strings. getViewX parses the entry at the row position and
     * subtracts one, so every entry must parse as an int or getView falls back to the plain row.
     */
    private final String[] Ids;
    /**
     * Layout used only for the fallback row that getView inflates after a builder throws. It is
     * also passed to ArrayAdapter as the row resource.
     */
    private final int rowResourceId;

    /**
     * Row kinds returned by getItemViewType. All six values must stay below getViewTypeCount,
     * because ListView uses them as indexes into its per-type recycle pools.
     */
    private static final int TYPE_TEMP_INDOOR = 0;
    private static final int TYPE_ROSE = 1;
    private static final int TYPE_TEMP_OUTDOOR = 2;
    private static final int TYPE_RAIN = 3;
    private static final int TYPE_SCROLL = 4;
    private static final int TYPE_HISTORY = 5;

    /**
     * Source of every device record, processed history array, loading marker and wind direction
     * the builders read. It also receives the 24-hour gust maximum, the rendered rose bitmap and
     * the stored min/max reset times.
     */
    RMVirtualDeviceStartViewController parentViewController;
    /**
     * Application-wide data: theme, colours, unit settings and formatting helpers. Most builders
     * shadow it with a local of the same name that is fetched the same way.
     */
    RMGlobalData GlobalData;
    /**
     * Inverted umbrella bitmap for plain, non full-colour mode. It stays null until the first rain
     * row needs it, then every later rain row drawn by this adapter reuses it.
     */
    Bitmap bitmapUmbrellaNegative;

    /**
     * Hands ids to ArrayAdapter, so the list has ids.length rows. Keeps the parent controller for
     * every later data lookup and dialog action.
     */
    public RMVirtualDeviceCell(Context context,
                                 int rowResourceId, String[] ids,
                                 RMVirtualDeviceStartViewController parentViewController) {
        super(context, rowResourceId, ids);
        this.context = context;
        this.Ids = ids;
        this.rowResourceId = rowResourceId;
        this.parentViewController = parentViewController;
        // Requires the application class to be RMGlobalData; otherwise construction throws
        // ClassCastException.
        GlobalData = (RMGlobalData) context.getApplicationContext();
        bitmapUmbrellaNegative = null;
    }

    /**
     * Looks up a string resource through the stored context, so the text follows the app's current
     * locale.
     */
    private String NSLocalizedString(int id) {
        return context.getResources().getString(id);
    }

    /**
     * Holds the row kind last computed by getItemViewType, which overwrites it on every call
     * before returning it.
     */
    int type;

    /**
     * One recycle pool per row kind, TYPE_TEMP_INDOOR through TYPE_HISTORY, so a recycled view
     * usually arrives with the layout its builder expects.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Without an indoor record the list starts at the wind rose, so position 0 becomes
        // TYPE_ROSE and the rest follow as outdoor, rain, scroll, then history. Example: with no
        // indoor record, position 3 becomes 4 and yields TYPE_SCROLL; with one, it yields
        // TYPE_RAIN.
        position = position + ((parentViewController.devRecTempIndoor != null) ? 0 : 1);
        switch (position) {
            case 0: {
                type = TYPE_TEMP_INDOOR;
            }
            break;
            case 1: {
                type = TYPE_ROSE;
            }
            break;
            case 2: {
                type = TYPE_TEMP_OUTDOOR;
            }
            break;
            case 3: {
                type = TYPE_RAIN;
            }
            break;
            case 4: {
                type = TYPE_SCROLL;
            }
            break;
            // After the shift, every position of 5 or more is a history row, however long the list
            // is.
            default: {
                type = TYPE_HISTORY;
            }
        }

        return type;
    }

    /**
     * Keeps row-building errors inside the adapter. Any exception from getViewX is logged, passed
     * to showErrorPage with the position and exception text, and replaced by a bare row, so the
     * list still gets a view for this position.
     */
    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        try {
            rowView = getViewX(position, rowView, parent); //Try to get the 'normal view'
        } catch (Exception exception) {
            //
            // Recover with a blank standard row, the error is logged and shown.
            //

            RMDbgLog.e("RMINFO", "VirtualDevice: " + position + "getView Exception: " + exception.getMessage());
            GlobalData.showErrorPage(false, "VirtualDevice: " + position + " getView Exception: " + exception.toString(), context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates a new row instead of returning rowView, because the recycled view may
            // already have been partly changed by the failed build.
            rowView = inflater.inflate(rowResourceId, parent, false);
            return rowView; //return a very simple standard-view
        }
        return rowView; //create the normal view
    }

    /**
     * Parses the row id, derives a zero-based index, times the build, and sends the row to the
     * builder for its kind; only the scroll row is built inline. A non-numeric id throws
     * NumberFormatException, and a position past the end of Ids throws an index error; getView
     * catches both.
     */
    public View getViewX(int position, View rowView, ViewGroup parent) {

        long t1 = System.currentTimeMillis();

        int currVirtualDeviceIDFull = Integer.parseInt(Ids[position]);
        // Ids are one-based. For example, id "5" gives index 4, which createHistoryCellForType_FF
        // turns into history entry 0 by subtracting 4.
        int currVirtualDeviceID = currVirtualDeviceIDFull - 1;
        // Local copy that shadows the field of the same name; both come from the same application
        // object.
        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

        // Calls getItemViewType again, which also rewrites the type field. The returned value
        // picks the builder, so row kinds here always match what ListView was told.
        switch (getItemViewType(position)) {

            //
            // TYPE A: Sensor Temperature INDOOR
            //

            case TYPE_TEMP_INDOOR: {
                rowView = createTempIndoorCellForType_FF(rowView, parent, currVirtualDeviceID);
            }
            break;

            //
            // TYPE B: Sensor Windrose
            //

            case TYPE_ROSE: {
                rowView = createRoseCellForType_FF(rowView, parent, currVirtualDeviceID);
            }
            break;

            //
            // TYPE C: Sensor Temperature OUTDOOR
            //

            case TYPE_TEMP_OUTDOOR: {
                rowView = createTempOutdoorCellForType_FF(rowView, parent, currVirtualDeviceID);
            }
            break;

            //
            // TYPE D: Sensor Rain
            //

            case TYPE_RAIN: {
                rowView = createRainCellForType_FF(rowView, parent, currVirtualDeviceID);
            }
            break;

            //
            // TYPE E: Scroll info row above the history
            //
            case TYPE_SCROLL: {
                // Inflates and caches child views only when no view is recycled. Unlike the other
                // builders, this one does not check the tag's class, so the cast below relies on a
                // view from this type's pool always carrying a ViewHolderScrollForHistory.
                if (rowView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.rm_sensor_scroll_cell, parent, false);

                    ViewHolderScrollForHistory p = new ViewHolderScrollForHistory();
                    p.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMSensorScrollCell_Label_TopSeparator);
                    p.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMSensorScrollCell_layoutContent);
                    p.labelScroll = (TextView) rowView.findViewById(R.id.RMSensorScrollCell_Label_Description);
                    rowView.setTag(p);
                }

                // Get holder of View
                ViewHolderScrollForHistory holder = (ViewHolderScrollForHistory) rowView.getTag();

                //Set fonts for subviews
                GlobalData.globalTheme.setSubviewFonts(holder.layoutContent);

                //Set the text color
                int textColor = GlobalData.globalTheme.getTextColor(Color.BLACK);

                //Set text color
                holder.labelScroll.setTextColor(textColor);

                //Set milkglas theme
                holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(holder.layoutContent,
                        255, Color.WHITE);

                //Set theme color
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(Color.WHITE));

                //Theme frame colors
                holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

                //Set scroll text
                holder.labelScroll.setText(NSLocalizedString(R.string.SENSOR_25));

                // Fixed height of 60 dp, which rowViewSetHeight converts to pixels for the current
                // screen density.
                rowViewSetHeight(rowView, 60);
            }
            break;

            //
            // TYPE F: History
            //
            case TYPE_HISTORY: {
                rowView = createHistoryCellForType_FF(rowView, parent, currVirtualDeviceID);
            }
        }

        long t2 = System.currentTimeMillis();

        // Logs the build time for every row at info level, so slow builders show up per position
        // in the log.
        RMDbgLog.i("RMINFO", "VirtualDeviceCell: time creating cell " + position + ": " + (t2 - t1) + " ms");

        return rowView;
    }

    //
    // TYPE F: History rows
    //
    // Historic data, scrolled by date.
    //

    View createHistoryCellForType_FF(View rowView, ViewGroup parent, int tagFillListArrayIndex) {

        // Builds one history row. It themes the row, loads four tinted icons, and fills outdoor
        // temperature and humidity from one pseudo-measurement. It then shows either wind and
        // rain, or indoor temperature and humidity in the wind and rain slots, depending on
        // showOutdoorValues.
        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
        RMUnits myUnit = new RMUnits();

        //----------- Initialize rowView from scratch -----------

        //Check if the view already exists or not
        String viewTagClassName = "";
        // Compares the tag's class name instead of using instanceof. A null row or a null tag
        // leaves the name empty, which never equals a class name, so a new row is inflated.
        if ((rowView != null) && (rowView.getTag() != null))
            viewTagClassName = rowView.getTag().getClass().getName();

        //Is this rowView already equal to the CELL
        if ((rowView == null) || (viewTagClassName.equals(ViewHolderVirtualDeviceHistoryCell.class.getName()) == false)) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rm_virtualdevice_history_cell, parent, false);

            ViewHolderVirtualDeviceHistoryCell p = new ViewHolderVirtualDeviceHistoryCell();
            p.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_label_TopSeparator);
            p.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_layout_Content);

            p.labelDate = (TextView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_label_Description);

            p.labelValueTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_label_ValueTemp);
            p.labelValueHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_label_ValueHum);
            p.labelValueWindDir = (TextView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_label_ValueWindDir);
            p.labelValueWindSpeed = (TextView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_label_ValueWindSpeed);
            p.labelValueWindGust = (TextView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_label_ValueWindGust);
            p.labelValueWindGustInfo = (TextView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_label_ValueWindGustInfo);
            p.labelValueRain = (TextView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_label_ValueRain);

            p.imageTemp = (ImageView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_image_Temp);
            p.imageHum = (ImageView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_image_Hum);
            p.imageWind = (ImageView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_image_Wind);
            p.imageRain = (ImageView) rowView.findViewById(R.id.RMVirtualDeviceHistoryCell_image_Rain);

            // The holder keeps every child lookup, so later reuses of this row skip all the
            // findViewById calls above.
            rowView.setTag(p);
        }

        //----------- Fill the dynamic data for the given Tag/Row --------

        // Get holder of View
        ViewHolderVirtualDeviceHistoryCell holder = (ViewHolderVirtualDeviceHistoryCell) rowView.getTag();

        int textColor;
        // In full-colour mode the theme chooses the text colour, starting from the global text
        // colour; otherwise white is used. The same colour also tints the four icons below.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        else
            textColor = Color.WHITE;

        //Set fonts for subviews
        holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setSubviewFonts(holder.layoutContent);
        // Applies textColor to every text child of the content layout at once, after the fonts, so
        // the per-label calls that follow only need to set text.
        GlobalData.globalTheme.setTextColorForSubviews(holder.layoutContent, textColor);

        //Set milkglas theme
        holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(holder.layoutContent,
                255, Color.TRANSPARENT);

        //Set theme color
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalLigthgreyColor));

        //Theme frame colors
        holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

        //----------- Fill the cell with content --------

        ArrayList<String> arrayImagesStr = RMVirtualDeviceStartViewController.getArrayImagesStr();
        // The parent controller's static getters return parallel lists indexed by value kind. This
        // row uses 0 for temperature, 1 for humidity, 2 for rain, 4 for wind speed and 5 for gust,
        // for both images and units.
        ArrayList<String> arrayFormatScrollStr = RMVirtualDeviceStartViewController.getArrayFormatScrollStr();
        ArrayList<String> arrayUnitsStr = RMVirtualDeviceStartViewController.getArrayUnitsStr();

        // Every value label starts as "---", so a recycled row never keeps numbers from the entry
        // it showed before if a later step leaves a label untouched.
        holder.labelValueTemp.setText("---");
        holder.labelValueHum.setText("---");
        holder.labelValueWindDir.setText("---");
        holder.labelValueWindSpeed.setText("---");
        holder.labelValueWindGust.setText("---");
        holder.labelValueWindGustInfo.setText("---");
        holder.labelValueRain.setText("---");

        //Load and color image
        Bitmap image = GlobalData.globalTheme.getImageFromResoure(arrayImagesStr.get(0));
        // Each icon is loaded by resource name and recoloured with textColor, so icons follow the
        // same light or dark choice as the text. Wind uses image slot 4 and rain uses slot 2.
        Bitmap imageResized = RMTabhostViewController.colorImageFast(image, textColor);
        holder.imageTemp.setImageBitmap(imageResized);
        image = GlobalData.globalTheme.getImageFromResoure(arrayImagesStr.get(1));
        imageResized = RMTabhostViewController.colorImageFast(image, textColor);
        holder.imageHum.setImageBitmap(imageResized);
        image = GlobalData.globalTheme.getImageFromResoure(arrayImagesStr.get(4));
        imageResized = RMTabhostViewController.colorImageFast(image, textColor);
        holder.imageWind.setImageBitmap(imageResized);
        image = GlobalData.globalTheme.getImageFromResoure(arrayImagesStr.get(2));
        imageResized = RMTabhostViewController.colorImageFast(image, textColor);
        holder.imageRain.setImageBitmap(imageResized);

        // History rows begin at builder index 4, so subtracting 4 gives the entry in
        // arrayPseudoMeasurementsFalling. Example: index 7 reads entry 3. An index below 4 or past
        // the end of the list throws, and getView then shows the fallback row.
        int currIndex = tagFillListArrayIndex - 4;
        RMVirtualDeviceMeasurementRecord p = parentViewController.arrayPseudoMeasurementsFalling.get(currIndex);
        // The row title is the entry's timestamp, formatted as time and date according to the
        // global settings.
        holder.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(p.ts));
        // Gust-info text is set here for both modes; the indoor branch later hides that label.
        holder.labelValueWindGustInfo.setText(NSLocalizedString(R.string.WIND_09));

        String formatString;
        String valueString;

        // The formatted value becomes a format string by appending "%s", and String.format then
        // inserts the unit. Locale.ENGLISH keeps any formatting this step does independent of the
        // device locale.
        formatString = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, p.mesRecTempOutdoor.t1) + "%s";
        valueString = String.format(Locale.ENGLISH, formatString, arrayUnitsStr.get(0));
        holder.labelValueTemp.setText(valueString);

        formatString = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, p.mesRecTempOutdoor.h) + "%s";
        valueString = String.format(Locale.ENGLISH, formatString, arrayUnitsStr.get(1));
        holder.labelValueHum.setText(valueString);

        // Layout params, gravity and visibility are set in both branches, because a recycled row
        // may have been used in the other mode. Outdoor mode gives the direction label weight 25,
        // left aligned; indoor mode widens it to 95, right aligned, to hold a text.
        if (parentViewController.showOutdoorValues) {
            //Outdoor
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 25f);
            params.setMargins(0, 0, 5, 0);
            holder.labelValueWindDir.setLayoutParams(params);
            holder.labelValueWindDir.setGravity(Gravity.LEFT);
            holder.imageWind.setVisibility(View.VISIBLE);
            holder.imageRain.setVisibility(View.VISIBLE);
            holder.labelValueWindSpeed.setVisibility(View.VISIBLE);
            holder.labelValueWindGustInfo.setVisibility(View.VISIBLE);

            //Rain
            String myUnitString = arrayUnitsStr.get(2);
            // rf counts rain-sensor clicks. Multiplying by RAIN_SENSOR_CLICK_IN_MM gives
            // millimetres, which are converted to inches when setting_Units_use_mm is false.
            // Example: 10 clicks become 10 times that constant in mm before any inch conversion.
            float f = (float) p.mesRecRain.rf;
            f = f * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM; //ml
            if (GlobalData.setting_Units_use_mm == false)
                f = (float) myUnit.getInchFromMM(f);
            // "%5.1f" pads the number to five characters with one decimal, so rain values line up
            // from row to row.
            valueString = String.format(Locale.ENGLISH, "%5.1f%s", f, myUnitString);
            holder.labelValueRain.setText(valueString);

            //Wind dir
            valueString = p.mesRecWind.getDirectionString(p.mesRecWind.wd);
            holder.labelValueWindDir.setText(valueString);

            //Wind speed
            formatString = GlobalData.getFormattedValueString(4, arrayFormatScrollStr, myUnit.getConvertedSpeedFromMeterPerSeconds(p.mesRecWind.ws)) + (String) arrayUnitsStr.get(4);
            holder.labelValueWindSpeed.setText(formatString);

            //Wind gust (interval)
            formatString = GlobalData.getFormattedValueString(4, arrayFormatScrollStr, myUnit.getConvertedSpeedFromMeterPerSeconds(p.mesRecWind.wg)) + (String) arrayUnitsStr.get(5);
            holder.labelValueWindGust.setText(formatString);
        } else {
            //Indoor
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 95f);
            params.setMargins(10, 0, 5, 0);
            holder.labelValueWindDir.setLayoutParams(params);
            holder.labelValueWindDir.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_CFG_16));
            holder.labelValueWindDir.setGravity(Gravity.RIGHT);
            holder.imageWind.setVisibility(View.INVISIBLE);
            holder.imageRain.setVisibility(View.INVISIBLE);
            holder.labelValueWindSpeed.setVisibility(View.GONE);
            holder.labelValueWindGustInfo.setVisibility(View.GONE);

            //Indoor temperature (overwrite gust label)
            formatString = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, p.mesRecTempIndoor.t1) + "%s";
            valueString = String.format(Locale.ENGLISH, formatString, arrayUnitsStr.get(0));
            holder.labelValueWindGust.setText(valueString);

            //Indoor humidity (overwrite rain label)
            formatString = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, p.mesRecTempIndoor.h) + "%s";
            valueString = String.format(Locale.ENGLISH, formatString, arrayUnitsStr.get(1));
            holder.labelValueRain.setText(valueString);
        }

        // History rows are a fixed 55 dp high.
        rowViewSetHeight(rowView, 55);

        return rowView;
    }

    //
    // TYPE C: Sensor Temperature OUTDOOR
    //

    View createTempOutdoorCellForType_FF(View rowView, ViewGroup parent, int tagFillListArrayIndex) {

        // Builds the outdoor temperature and humidity row from
        // parentViewController.devRecTempOutdoor. It shows the description or loading progress,
        // last seen, current values, and min and max with click handlers that open dialogs. The
        // status colour is chosen from alarms, data age, battery and the dashboard's past-alert
        // marker.
        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

        // ----------- Initialize rowView from scratch -----------

        //Check if the view already exists or not
        String viewTagClassName = "";
        if ((rowView != null) && (rowView.getTag() != null))
            viewTagClassName = rowView.getTag().getClass().getName();

        //Is this rowView already equal to the CELL
        if ((rowView == null) || (viewTagClassName.equals(ViewHolderVirtualDeviceTemperatureCell.class.getName()) == false)) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rm_virtualdevice_temperature_cell, parent, false);

            // The outdoor holder also caches the separator between temperature and humidity, which
            // the indoor builder leaves null.
            ViewHolderVirtualDeviceTemperatureCell p = new ViewHolderVirtualDeviceTemperatureCell();
            p.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_TopSeparator);
            p.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_Content);
            p.labelLeftTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_LeftTemp);
            p.labelLeftHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_LeftHum);
            p.labelValueUserDescriptionTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_ValueUserDescriptionTemp);
            p.labelLastSeen = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_LastSeen);
            p.layoutBackgroundTemp = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_ValueTemp);
            p.labelValueTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_ValueTemp);
            p.labelUnitTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_UnitTemp);
            p.labelValueDescriptionTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_ValueDescriptionTemp);
            p.imageTemp = (ImageView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_image_Temp);

            p.layoutMinMaxTemp = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_MinMaxTemp);

            p.labelMinTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MinTemp);
            p.labelMinValueTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MinValueTemp);
            p.labelSeparatorTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_SeparatorMinTemp);
            p.labelMaxTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MaxTemp);
            p.labelMaxValueTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MaxValueTemp);

            p.labelSeparatorTempHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_SeparatorTempHum);

            p.layoutBackgroundHum = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_ValueHum);
            p.labelValueHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_ValueHum);
            p.labelUnitHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_UnitHum);
            p.labelValueDescriptionHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_ValueDescriptionHum);
            p.imageHum = (ImageView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_image_Hum);

            p.layoutMinMaxHum = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_MinMaxHumidity);

            p.labelMinHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MinHum);
            p.labelMinValueHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MinValueHum);
            p.labelSeparatorHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_SeparatorHum);
            p.labelMaxHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MaxHum);
            p.labelMaxValueHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MaxValueHum);

            rowView.setTag(p);
        }

        //----------- Fill the dynamic data for the given Tag/Row --------

        // Get holder of View
        ViewHolderVirtualDeviceTemperatureCell holder = (ViewHolderVirtualDeviceTemperatureCell) rowView.getTag();

        ArrayList<String> arrayImagesStr = RMVirtualDeviceStartViewController.getArrayImagesStr();
        // arrayFormatStr formats the large current values, while arrayFormatScrollStr formats the
        // smaller min and max values.
        ArrayList<String> arrayFormatStr = RMVirtualDeviceStartViewController.getArrayFormatStr();
        ArrayList<String> arrayFormatScrollStr = RMVirtualDeviceStartViewController.getArrayFormatScrollStr();
        ArrayList<String> arrayUnitsStr = RMVirtualDeviceStartViewController.getArrayUnitsStr();
        ArrayList<String> arrayValueDescriptions = RMVirtualDeviceStartViewController.getArrayValueDescriptions();

        int textColor;

        // Full-colour mode hides the left status strips and lets the theme choose the text colour.
        // Plain mode gives the strips a small standard width with no text and uses black text.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);

            int redColor = GlobalData.globalRedColor;
            int greenColor = GlobalData.globalGreenColor;
            int yellowColor = GlobalData.globalYellowColor;
            int orangeColor = GlobalData.globalOrangeColor;
            holder.labelLeftTemp.setVisibility(View.GONE);
            holder.labelLeftHum.setVisibility(View.GONE);
        } else {
            GlobalData.setStandardLeftWidthSmall(holder.labelLeftTemp, "", 0);
            GlobalData.setStandardLeftWidthSmall(holder.labelLeftHum, "", 0);
            textColor = Color.BLACK;
        }

        //Set fonts for subviews
        GlobalData.globalTheme.setSubviewFonts(holder.layoutContent);
        GlobalData.globalTheme.setTextColorForSubviews(holder.layoutContent, textColor);

        //Set the background color of the cell
        int bgColor = GlobalData.globalTheme.getBackgroundColorForMilkglas(Color.TRANSPARENT);
        GlobalData.globalTheme.setCornerRadiusBackground(holder.layoutBackgroundTemp, 3, bgColor);
        GlobalData.globalTheme.setCornerRadiusBackground(holder.layoutBackgroundHum, 12, bgColor);

        //Set theme color
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        holder.labelLeftHum.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        holder.labelLeftTemp.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

        //Theme frame colors
        holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

        //----------- Fill the cell with content --------

        holder.labelMinTemp.setTextColor(GlobalData.globalTheme.getTextColorForMinMaxInfo(-16777216));
        holder.labelMinValueTemp.setTextColor(GlobalData.globalTheme.getTextColorForMinValue(-16776961));
        holder.labelMaxTemp.setTextColor(GlobalData.globalTheme.getTextColorForMinMaxInfo(-16777216));
        holder.labelMaxValueTemp.setTextColor(GlobalData.globalTheme.getTextColorForMaxValue(GlobalData.globalRedColor));
        holder.labelMinHum.setTextColor(GlobalData.globalTheme.getTextColorForMinMaxInfo(-16777216));
        holder.labelMinValueHum.setTextColor(GlobalData.globalTheme.getTextColorForMinValue(-16776961));
        holder.labelMaxHum.setTextColor(GlobalData.globalTheme.getTextColorForMinMaxInfo(-16777216));
        holder.labelMaxValueHum.setTextColor(GlobalData.globalTheme.getTextColorForMaxValue(GlobalData.globalRedColor));

        holder.layoutMinMaxTemp.setBackgroundColor(Color.WHITE);
        holder.layoutMinMaxHum.setBackgroundColor(Color.WHITE);

        // The min/max areas first get a plain white background, which the rounded theme background
        // then replaces.
        bgColor = GlobalData.globalTheme.getBackgroundColorForMinMaxBackground(Color.WHITE);
        GlobalData.globalTheme.setCornerRadiusBackground(holder.layoutMinMaxTemp, 192, bgColor);
        GlobalData.globalTheme.setCornerRadiusBackground(holder.layoutMinMaxHum, 48, bgColor);

        holder.labelValueUserDescriptionTemp.setBackgroundColor(Color.TRANSPARENT);
        holder.labelValueDescriptionHum.setBackgroundColor(Color.TRANSPARENT);
        holder.labelValueDescriptionTemp.setBackgroundColor(Color.TRANSPARENT);
        holder.labelValueDescriptionHum.setBackgroundColor(Color.TRANSPARENT);

        holder.labelMinTemp.setBackgroundColor(Color.TRANSPARENT);
        holder.labelMaxTemp.setBackgroundColor(Color.TRANSPARENT);
        holder.labelMinHum.setBackgroundColor(Color.TRANSPARENT);
        holder.labelMaxHum.setBackgroundColor(Color.TRANSPARENT);

        // One separator colour is shared by the temperature, humidity and between-values
        // separators.
        int separatorColor = GlobalData.globalTheme.getBackgroundColorForSeparator(-16777216);
        holder.labelSeparatorTemp.setBackgroundColor(separatorColor);
        holder.labelSeparatorHum.setBackgroundColor(separatorColor);
        holder.labelSeparatorTempHum.setBackgroundColor(separatorColor);

        RMSensorDeviceRecord p = parentViewController.devRecTempOutdoor;
        // A missing outdoor record is replaced by a new empty RMSensorDeviceRecord, so the rest of
        // the method can read fields without null checks and shows that record's defaults.
        if (p == null) p = new RMSensorDeviceRecord(); //dummy Sensor

        //Output user description or the name of the sample sensor
        if (GlobalData.isSampleSensorID(p.scannedAndUserData.sensorID) == false)
            holder.labelValueUserDescriptionTemp.setText(p.scannedAndUserData.sensorUserDescription);
        else
            holder.labelValueUserDescriptionTemp.setText(GlobalData.getSampleSensorNameString(p.scannedAndUserData.sensorID));

        //Modify label
        String details;

        // When the loading marker is 1, the description is temporarily replaced by history-loading
        // progress, computed from the processed range array.
        if (parentViewController.markerLoadedTempOutdoor == 1) {
            //Loading progress of the history
            if (parentViewController.arrayProcessedRangeRecTempOutdoor != null) {
                //Percent
                long now = System.currentTimeMillis() / 1000;
                // Progress is (newest processed timestamp minus oldest measurement) divided by
                // (now minus oldest measurement). Example: oldest measurement 1000 s ago and
                // newest processed entry 250 s after it give diff1 1000, diff2 250, and "25%".
                long diff1 = now - parentViewController.devRecTempOutdoor.oldestmeasurementt;
                long diff2 = 0;
                // An empty processed array leaves diff2 at 0, so the percentage is 0 and the
                // description is not replaced.
                if (parentViewController.arrayProcessedRangeRecTempOutdoor.size() > 0)
                    diff2 = parentViewController.arrayProcessedRangeRecTempOutdoor.get(parentViewController.arrayProcessedRangeRecTempOutdoor.size() - 1).ts.intValue()
                            - parentViewController.devRecTempOutdoor.oldestmeasurementt;
                Double percent = ((double) diff2 / (double) diff1) * 100.0;

                //Set label
                if ((percent > 1.0) && (percent < 99.0)) {
                    // "%.0f" rounds the percentage to a whole number, and "%%" prints a literal
                    // percent sign after it.
                    details = String.format(Locale.ENGLISH, "%s %.0f%%", NSLocalizedString(R.string.VIRTUAL_DEVICE_START_10), percent);
                    holder.labelValueUserDescriptionTemp.setText(details);
                }
            }
        }

        //Modify label with visible TS
        details = p.getLastSeenString();
        holder.labelLastSeen.setText(details);

        //Value description and units
        holder.labelValueDescriptionTemp.setText(arrayValueDescriptions.get(0));
        holder.labelValueDescriptionHum.setText(arrayValueDescriptions.get(1));
        // Drawables are looked up by name at runtime; a name with no matching drawable makes
        // getIdentifier return 0.
        holder.imageTemp.setImageResource(context.getResources().getIdentifier(
                arrayImagesStr.get(0), "drawable", context.getPackageName()));
        holder.imageHum.setImageResource(context.getResources().getIdentifier(
                arrayImagesStr.get(1), "drawable", context.getPackageName()));
        holder.labelUnitTemp.setText(arrayUnitsStr.get(0));
        holder.labelUnitHum.setText(arrayUnitsStr.get(1));

        holder.labelMinHum.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_06));
        holder.labelMaxHum.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_07));
        holder.labelMinTemp.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_06));
        holder.labelMaxTemp.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_07));

        //No extra font padding
        holder.labelMinHum.setIncludeFontPadding(false);
        holder.labelMaxHum.setIncludeFontPadding(false);
        holder.labelMinTemp.setIncludeFontPadding(false);
        holder.labelMaxTemp.setIncludeFontPadding(false);
        holder.labelValueTemp.setIncludeFontPadding(false);
        holder.labelValueHum.setIncludeFontPadding(false);
        holder.labelMinValueTemp.setIncludeFontPadding(false);
        holder.labelMaxValueTemp.setIncludeFontPadding(false);
        holder.labelMinValueHum.setIncludeFontPadding(false);
        holder.labelMaxValueHum.setIncludeFontPadding(false);

        // These "?" placeholders stay visible when the record has no measurements, because only
        // the measurement branch overwrites the current values.
        holder.labelValueTemp.setText("?");
        holder.labelValueHum.setText("?");
        holder.labelMinValueTemp.setText("?");
        holder.labelMaxValueTemp.setText("?");
        holder.labelMinValueHum.setText("?");
        holder.labelMaxValueHum.setText("?");

        //Temp/Hum min. max.
        String min;
        String max;
        String formatString;

        // Min and max temperatures go through RMUnits for the display unit before being formatted
        // with scroll slot 0. Humidity min and max are formatted as stored, with scroll slot 1.
        formatString = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, new RMUnits().getConvertedTemperatue(p.t1min)) + (String) arrayUnitsStr.get(0);
        min = formatString;
        formatString = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, new RMUnits().getConvertedTemperatue(p.t1max)) + (String) arrayUnitsStr.get(0);
        max = formatString;
        holder.labelMinValueTemp.setText(min);
        holder.labelMaxValueTemp.setText(max);

        formatString = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, p.hmin) + (String) arrayUnitsStr.get(1);
        min = formatString;
        formatString = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, p.hmax) + (String) arrayUnitsStr.get(1);
        max = formatString;
        holder.labelMinValueHum.setText(min);
        holder.labelMaxValueHum.setText(max);

        //Click on min. max. to show/reset humidity.
        holder.layoutMinMaxHum.setTag(holder);
        holder.layoutMinMaxHum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionShowAlertMinMaxHum(1);
            }
        });

        //Click on min. max. to show/reset temperature.
        holder.layoutMinMaxTemp.setTag(holder);
        holder.layoutMinMaxTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionShowAlertMinMaxTemp(0);
            }
        });

        //Have measurements
        if (p.measurements.size() > 0) {

            RMMeasurementRecord m = p.measurements.get(0); //Latest entry

            //Temp
            // getValueForPosition gives the temperature in the display unit already.
            float t1 = (float) m.getValueForPosition(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
            // Current values use arrayFormatStr; min and max above use the scroll formats.
            String st1 = GlobalData.getFormattedValueString(0, arrayFormatStr, t1);

            //Hum
            float t2 = (float) m.getValueForPosition(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
            String st2 = GlobalData.getFormattedValueString(1, arrayFormatStr, t2);

            //Set
            holder.labelValueTemp.setText(st1);
            holder.labelValueHum.setText(st2);

            //Check for alert with the time of the last settings change
            p.loadLastSettingsChangedTimeFromApplicationCache();
            boolean alertTemp = m.isAlarmActiveInMeasurementWithTime(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, p.lastSettingsChangedTime);
            boolean alertHum = m.isAlarmActiveInMeasurementWithTime(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, p.lastSettingsChangedTime);
            long actualTime = 0L;
            // Staleness is measured against the time the parent last fetched outdoor data, in
            // seconds. The clock is used only when that time is unknown, so data fetched long ago
            // is not judged against the current time.
            if (RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceTempOutdoor != null)
                actualTime = (long) (RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceTempOutdoor.getTime() / 1000L);
            else
                actualTime = (long) (System.currentTimeMillis() / 1000L);
            // Timeout in seconds for the temperature/humidity sensor type; a sensor last seen
            // earlier than reference time minus this is treated as stale.
            long lastSeenTimeout = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
            int cellTextAlertColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);

            //Temp
            if (alertTemp == true) {
                GlobalData.globalTheme.setCornerRadiusBackground(holder.layoutBackgroundTemp, 3,
                        GlobalData.globalRedColor);
                holder.labelLeftTemp.setBackgroundColor(GlobalData.globalRedColor);
                holder.labelValueTemp.setTextColor(cellTextAlertColor);
                holder.labelUnitTemp.setTextColor(cellTextAlertColor);
            } else {
                holder.labelLeftTemp.setBackgroundColor(GlobalData.globalGreenColor); //GREEN
            }

            //Hum
            if (alertHum == true) {
                GlobalData.globalTheme.setCornerRadiusBackground(holder.layoutBackgroundHum, 12,
                        GlobalData.globalRedColor);
                holder.labelLeftHum.setBackgroundColor(GlobalData.globalRedColor);
                holder.labelValueHum.setTextColor(cellTextAlertColor);
                holder.labelUnitHum.setTextColor(cellTextAlertColor);
            } else {
                holder.labelLeftHum.setBackgroundColor(GlobalData.globalGreenColor); //GREEN
            }

            //No alert, check LastSeen and battery
            if ((alertTemp == false) && (alertHum == false)) {
                if ((p.lastseen < (actualTime - lastSeenTimeout)) || (p.lowbattery == true) || (p.lastseen == 0)) {
                    //Sensor "not expected to deliver any results"
                    setBackgroundColorForCell(rowView, GlobalData.globalYellowColor, true);
                } else {
                    //Valid results, display green or orange color like the main dashboard
                    if (GlobalData.arrayScannedSensorIDs.get(
                            RMVirtualDeviceStartViewController.dashboardIndexTempOutdoor).alertWasActiveMarker == true) {
                        setBackgroundColorForCell(rowView, GlobalData.globalOrangeColor, true);
                    } else {
                        // False keeps the value backgrounds set earlier in this bind, unless the
                        // theme uses coloured text.
                        setBackgroundColorForCell(rowView, GlobalData.globalGreenColor, false);
                    }
                }
            }
        } else {
            //no data
            setBackgroundColorForCell(rowView, GlobalData.globalYellowColor, true);
        }

        // Plain mode overrides every status background with a white row and transparent value
        // areas. Only the left strips keep the status colour.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
            rowView.setBackgroundColor(Color.WHITE);
            holder.layoutBackgroundTemp.setBackgroundColor(Color.TRANSPARENT);
            holder.layoutBackgroundHum.setBackgroundColor(Color.TRANSPARENT);
        }

        // Temperature rows are a fixed 120 dp high.
        rowViewSetHeight(rowView, 120);

        return rowView;
    }

    //
    // setBackgroundColorForCell
    //

    public View setBackgroundColorForCell(View rowViewTemp, int color, boolean theFirstTime) {

        // Paints a temperature-style row with a status colour: always the whole row, then either
        // the left strips (plain mode) or the rounded value backgrounds (full-colour mode). The
        // row's tag must be a ViewHolderVirtualDeviceTemperatureCell, or the cast throws.
        ViewHolderVirtualDeviceTemperatureCell holder = (ViewHolderVirtualDeviceTemperatureCell) rowViewTemp.getTag();
        rowViewTemp.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(color));

        // Plain mode puts the colour on the left strips and clears the value backgrounds, matching
        // the white override at the end of the builders.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
            holder.labelLeftTemp.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(color));
            holder.labelLeftHum.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(color));
            holder.layoutBackgroundTemp.setBackgroundColor(Color.TRANSPARENT);
            holder.layoutBackgroundHum.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // With coloured text, the value areas always take the milkglas version of the colour.
            // Without it, they are repainted only when theFirstTime is true, so a green status
            // passed with false keeps the earlier backgrounds.
            if (GlobalData.globalTheme.useColoredText == true) {
                int bgColor = GlobalData.globalTheme.getBackgroundColorForMilkglas(color);
                GlobalData.globalTheme.setCornerRadiusBackground(holder.layoutBackgroundTemp, 3, bgColor);
                GlobalData.globalTheme.setCornerRadiusBackground(holder.layoutBackgroundHum, 12, bgColor);
            } else {
                //Value backgrounds only when requested by the flag
                if (theFirstTime == true) {
                    int bgColor = GlobalData.globalTheme.getBackgroundColorForCell(color);
                    GlobalData.globalTheme.setCornerRadiusBackground(holder.layoutBackgroundTemp,
                            3, bgColor);
                    GlobalData.globalTheme.setCornerRadiusBackground(holder.layoutBackgroundHum,
                            12, bgColor);
                }
            }
        }

        // Returns the same view it was given, so callers may chain or reassign without effect.
        return rowViewTemp;
    }

    //
    // TYPE A: Indoor Temperature
    //

    View createTempIndoorCellForType_FF(View rowView, ViewGroup parent, int tagFillListArrayIndex) {

        // Builds the indoor temperature and humidity row from devRecTempIndoor. Unlike the outdoor
        // row, it sets most colours directly rather than through theme getters and
        // setBackgroundColorForCell. It also calls the parent to get indoor min and max before
        // showing them.
        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

        //----------- Initialize rowView from scratch -----------

        //Check if the view already exists or not
        String viewTagClassName = "";
        if ((rowView != null) && (rowView.getTag() != null))
            viewTagClassName = rowView.getTag().getClass().getName();

        //Is this rowView already equal to the CELL
        if ((rowView == null) || (viewTagClassName.equals(ViewHolderVirtualDeviceTemperatureCell.class.getName()) == false)) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rm_virtualdevice_temperature_cell, parent, false);

            ViewHolderVirtualDeviceTemperatureCell p = new ViewHolderVirtualDeviceTemperatureCell();
            p.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_TopSeparator);
            p.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_Content);
            p.labelLeftTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_LeftTemp);
            p.labelLeftHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_LeftHum);
            p.labelValueUserDescriptionTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_ValueUserDescriptionTemp);
            p.labelLastSeen = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_LastSeen);
            p.layoutBackgroundTemp = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_ValueTemp);
            p.labelValueTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_ValueTemp);
            p.labelUnitTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_UnitTemp);
            p.labelValueDescriptionTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_ValueDescriptionTemp);
            p.imageTemp = (ImageView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_image_Temp);

            p.layoutMinMaxTemp = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_MinMaxTemp);

            p.labelMinTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MinTemp);
            p.labelMinValueTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MinValueTemp);
            p.labelMaxTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MaxTemp);
            p.labelMaxValueTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MaxValueTemp);
            p.labelSeparatorTemp = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_SeparatorMinTemp);

            p.layoutBackgroundHum = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_ValueHum);
            p.labelValueHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_ValueHum);
            p.labelUnitHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_UnitHum);
            p.labelValueDescriptionHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_ValueDescriptionHum);
            p.imageHum = (ImageView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_image_Hum);

            p.layoutMinMaxHum = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_MinMaxHumidity);

            p.labelMinHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MinHum);
            p.labelMinValueHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MinValueHum);
            p.labelMaxHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MaxHum);
            p.labelMaxValueHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_MaxValueHum);
            p.labelSeparatorHum = (TextView) rowView.findViewById(R.id.RMVirtualDeviceTemperatureCell_label_SeparatorHum);

            rowView.setTag(p);
        }

        //----------- Fill the dynamic data for the given Tag/Row --------

        // Get holder of View
        ViewHolderVirtualDeviceTemperatureCell holder = (ViewHolderVirtualDeviceTemperatureCell) rowView.getTag();

        ArrayList<String> arrayImagesStr = RMVirtualDeviceStartViewController.getArrayImagesStr();
        ArrayList<String> arrayFormatStr = RMVirtualDeviceStartViewController.getArrayFormatStr();
        ArrayList<String> arrayFormatScrollStr = RMVirtualDeviceStartViewController.getArrayFormatScrollStr();
        ArrayList<String> arrayUnitsStr = RMVirtualDeviceStartViewController.getArrayUnitsStr();
        ArrayList<String> arrayValueDescriptions = RMVirtualDeviceStartViewController.getArrayValueDescriptions();

        int textColor;
        int redColor, greenColor, orangeColor, yellowColor;

        // In plain mode all status colours for the value areas are white, so only the left strips
        // show red, yellow, orange or green. Full-colour mode uses the global colours for both.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTextColor;
            redColor = GlobalData.globalRedColor;
            greenColor = GlobalData.globalGreenColor;
            yellowColor = GlobalData.globalYellowColor;
            orangeColor = GlobalData.globalOrangeColor;

            holder.labelLeftTemp.setVisibility(View.GONE);
            holder.labelLeftHum.setVisibility(View.GONE);
        } else {
            textColor = Color.BLACK;
            redColor = Color.WHITE;
            greenColor = Color.WHITE;
            yellowColor = Color.WHITE;
            orangeColor = Color.WHITE;
            GlobalData.setStandardLeftWidthSmall(holder.labelLeftTemp, "", 0);
            GlobalData.setStandardLeftWidthSmall(holder.labelLeftHum, "", 0);
        }

        //Set theme colors
        holder.labelTopSeparator.setBackgroundColor(GlobalData.globalFrameColor);
        rowView.setBackgroundColor(GlobalData.globalLigthgreyColor);
        holder.labelTopSeparator.setTextColor(textColor);
        holder.labelValueUserDescriptionTemp.setTextColor(textColor);
        holder.labelLastSeen.setTextColor(textColor);
        holder.labelValueTemp.setTextColor(textColor);
        holder.labelUnitTemp.setTextColor(textColor);
        holder.labelValueDescriptionTemp.setTextColor(textColor);

        // Min/max text colours are fixed here rather than taken from the theme, with max values in
        // the global red.
        holder.labelMinTemp.setTextColor(Color.BLACK);
        holder.labelMinValueTemp.setTextColor(Color.BLUE);
        holder.labelMaxTemp.setTextColor(Color.BLACK);
        holder.labelMaxValueTemp.setTextColor(GlobalData.globalRedColor);

        holder.labelValueHum.setTextColor(textColor);
        holder.labelUnitHum.setTextColor(textColor);
        holder.labelValueDescriptionHum.setTextColor(textColor);

        holder.labelMinHum.setTextColor(Color.BLACK);
        holder.labelMinValueHum.setTextColor(Color.BLUE);
        holder.labelMaxHum.setTextColor(Color.BLACK);
        holder.labelMaxValueHum.setTextColor(GlobalData.globalRedColor);

        //Set theme on bg
        holder.layoutMinMaxTemp.setBackgroundColor(Color.WHITE);
        holder.layoutMinMaxHum.setBackgroundColor(Color.WHITE);

        holder.labelValueDescriptionTemp.setBackgroundColor(Color.TRANSPARENT);
        holder.labelValueDescriptionHum.setBackgroundColor(Color.TRANSPARENT);

        holder.labelMinTemp.setBackgroundColor(Color.TRANSPARENT);
        holder.labelMaxTemp.setBackgroundColor(Color.TRANSPARENT);
        holder.labelMinHum.setBackgroundColor(Color.TRANSPARENT);
        holder.labelMaxHum.setBackgroundColor(Color.TRANSPARENT);

        //----------- Fill the cell with content --------

        RMSensorDeviceRecord p = parentViewController.devRecTempIndoor;
        // A new empty record stands in when no indoor sensor is assigned, so the field reads below
        // need no null checks.
        if (p == null) p = new RMSensorDeviceRecord(); //dummy Sensor

        //Output user description or the name of the sample sensor
        if (GlobalData.isSampleSensorID(p.scannedAndUserData.sensorID) == false)
            holder.labelValueUserDescriptionTemp.setText(p.scannedAndUserData.sensorUserDescription);
        else
            holder.labelValueUserDescriptionTemp.setText(GlobalData.getSampleSensorNameString(p.scannedAndUserData.sensorID));

        //Modify label
        String details;

        // Loading progress works as in the outdoor row, but uses the indoor marker, the indoor
        // processed range array and the indoor record's oldest measurement time.
        if (parentViewController.markerLoadedTempIndoor == 1) {
            //Loading progress of the history
            if (parentViewController.arrayProcessedRangeRecTempIndoor != null) {
                //Percent
                long now = System.currentTimeMillis() / 1000;
                long diff1 = now - parentViewController.devRecTempIndoor.oldestmeasurementt;
                long diff2 = 0;
                if (parentViewController.arrayProcessedRangeRecTempIndoor.size() > 0)
                    diff2 = parentViewController.arrayProcessedRangeRecTempIndoor.get(parentViewController.arrayProcessedRangeRecTempIndoor.size() - 1).ts.intValue()
                            - parentViewController.devRecTempIndoor.oldestmeasurementt;
                Double percent = ((double) diff2 / (double) diff1) * 100.0;

                //Set label
                if ((percent > 1.0) && (percent < 99.0)) {
                    details = String.format(Locale.ENGLISH, "%s %.0f%%", NSLocalizedString(R.string.VIRTUAL_DEVICE_START_10), percent);
                    holder.labelValueUserDescriptionTemp.setText(details);
                }
            }
        }

        //Modify label with visible TS
        details = p.getLastSeenString();
        holder.labelLastSeen.setText(details);

        //Value description and units
        holder.labelValueDescriptionTemp.setText(arrayValueDescriptions.get(0));
        holder.labelValueDescriptionHum.setText(arrayValueDescriptions.get(1));
        holder.imageTemp.setImageResource(context.getResources().getIdentifier(
                arrayImagesStr.get(0), "drawable", context.getPackageName()));
        holder.imageHum.setImageResource(context.getResources().getIdentifier(
                arrayImagesStr.get(1), "drawable", context.getPackageName()));
        holder.labelUnitTemp.setText(arrayUnitsStr.get(0));
        holder.labelUnitHum.setText(arrayUnitsStr.get(1));

        holder.labelMinHum.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_06));
        holder.labelMaxHum.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_07));
        holder.labelMinTemp.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_06));
        holder.labelMaxTemp.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_07));

        //No extra font padding
        holder.labelMinHum.setIncludeFontPadding(false);
        holder.labelMaxHum.setIncludeFontPadding(false);
        holder.labelMinTemp.setIncludeFontPadding(false);
        holder.labelMaxTemp.setIncludeFontPadding(false);
        holder.labelValueTemp.setIncludeFontPadding(false);
        holder.labelValueHum.setIncludeFontPadding(false);
        holder.labelMinValueTemp.setIncludeFontPadding(false);
        holder.labelMaxValueTemp.setIncludeFontPadding(false);
        holder.labelMinValueHum.setIncludeFontPadding(false);
        holder.labelMaxValueHum.setIncludeFontPadding(false);

        holder.labelValueTemp.setText("?");
        holder.labelValueHum.setText("?");
        holder.labelMinValueTemp.setText("?");
        holder.labelMaxValueTemp.setText("?");
        holder.labelMinValueHum.setText("?");
        holder.labelMaxValueHum.setText("?");

        //Temp/Hum min. max.
        String min;
        String max;
        String formatString;

        // Called just before the record's min/max fields are read, so whatever it stores on the
        // indoor record appears in this bind.
        parentViewController.getMinMaxTemperaturAndHumidityIndoor();

        formatString = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, new RMUnits().getConvertedTemperatue(p.t1min)) + (String) arrayUnitsStr.get(0);
        min = formatString;
        formatString = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, new RMUnits().getConvertedTemperatue(p.t1max)) + (String) arrayUnitsStr.get(0);
        max = formatString;
        holder.labelMinValueTemp.setText(min);
        holder.labelMaxValueTemp.setText(max);

        formatString = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, p.hmin) + (String) arrayUnitsStr.get(1);
        min = formatString;
        formatString = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, p.hmax) + (String) arrayUnitsStr.get(1);
        max = formatString;
        holder.labelMinValueHum.setText(min);
        holder.labelMaxValueHum.setText(max);

        //Click on min. max. to show/reset humidity.
        holder.layoutMinMaxHum.setTag(holder);
        holder.layoutMinMaxHum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionShowAlertMinMaxHum(3);
            }
        });

        //Click on min. max. to show/reset temperature.
        holder.layoutMinMaxTemp.setTag(holder);
        holder.layoutMinMaxTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionShowAlertMinMaxTemp(2);
            }
        });

        //Have measurements
        if (p.measurements.size() > 0) {

            RMMeasurementRecord m = p.measurements.get(0); //Latest entry

            //Temp
            float t1 = (float) m.getValueForPosition(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
            String st1 = GlobalData.getFormattedValueString(0, arrayFormatStr, t1);

            //Hum
            float t2 = (float) m.getValueForPosition(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
            String st2 = GlobalData.getFormattedValueString(1, arrayFormatStr, t2);

            //Set
            holder.labelValueTemp.setText(st1);
            holder.labelValueHum.setText(st2);

            //Check for alert with the time of the last settings change
            p.loadLastSettingsChangedTimeFromApplicationCache();
            boolean alertTemp = m.isAlarmActiveInMeasurementWithTime(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, p.lastSettingsChangedTime);
            boolean alertHum = m.isAlarmActiveInMeasurementWithTime(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, p.lastSettingsChangedTime);

            // The reference time in seconds comes from xmlDataUpdateTimeDeviceTempOutdoor when it
            // is set, otherwise from the clock. The timeout is the one for the
            // temperature/humidity type.
            long actualTime = 0L;
            if (RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceTempOutdoor != null)
                actualTime = (long) (RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceTempOutdoor.getTime() / 1000L);
            else
                actualTime = (long) (System.currentTimeMillis() / 1000L);
            long lastSeenTimeout = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);

            //Temp
            if (alertTemp == true) {
                holder.layoutBackgroundTemp.setBackgroundColor(redColor);
                holder.labelLeftTemp.setBackgroundColor(GlobalData.globalRedColor);
            } else {
                holder.layoutBackgroundTemp.setBackgroundColor(greenColor);
                holder.labelLeftTemp.setBackgroundColor(GlobalData.globalGreenColor);
            }

            //Hum
            if (alertHum == true) {
                holder.layoutBackgroundHum.setBackgroundColor(redColor);
                holder.labelLeftHum.setBackgroundColor(GlobalData.globalRedColor);
            } else {
                holder.layoutBackgroundHum.setBackgroundColor(greenColor);
                holder.labelLeftHum.setBackgroundColor(GlobalData.globalGreenColor);
            }

            //No alert, check LastSeen and battery
            if ((alertTemp == false) && (alertHum == false)) {
                if ((p.lastseen < (actualTime - lastSeenTimeout)) || (p.lowbattery == true) || (p.lastseen == 0)) {
                    //Sensor "not expected to deliver any results"
                    holder.labelLeftTemp.setBackgroundColor(GlobalData.globalYellowColor);
                    holder.labelLeftHum.setBackgroundColor(GlobalData.globalYellowColor);
                    holder.layoutBackgroundTemp.setBackgroundColor(yellowColor);
                    holder.layoutBackgroundHum.setBackgroundColor(yellowColor);
                } else {
                    //Valid results, display green or orange color like the main dashboard
                    if (GlobalData.arrayScannedSensorIDs.get(
                            RMVirtualDeviceStartViewController.dashboardIndexTempOutdoor).alertWasActiveMarker == true) {
                        holder.labelLeftTemp.setBackgroundColor(GlobalData.globalOrangeColor);
                        holder.labelLeftHum.setBackgroundColor(GlobalData.globalOrangeColor);
                        holder.layoutBackgroundTemp.setBackgroundColor(orangeColor);
                        holder.layoutBackgroundHum.setBackgroundColor(orangeColor);
                    } else {
                        holder.labelLeftTemp.setBackgroundColor(GlobalData.globalGreenColor);
                        holder.labelLeftHum.setBackgroundColor(GlobalData.globalGreenColor);
                        holder.layoutBackgroundTemp.setBackgroundColor(greenColor);
                        holder.layoutBackgroundHum.setBackgroundColor(greenColor);
                    }
                }
            }
        } else {
            //no data
            holder.labelLeftTemp.setBackgroundColor(GlobalData.globalYellowColor);
            holder.labelLeftHum.setBackgroundColor(GlobalData.globalYellowColor);
            holder.layoutBackgroundTemp.setBackgroundColor(yellowColor);
            holder.layoutBackgroundHum.setBackgroundColor(yellowColor);
        }

        // Plain mode ends with a white row and transparent value areas, just as the outdoor
        // builder does.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
            rowView.setBackgroundColor(Color.WHITE);
            holder.layoutBackgroundTemp.setBackgroundColor(Color.TRANSPARENT);
            holder.layoutBackgroundHum.setBackgroundColor(Color.TRANSPARENT);
        }

        rowViewSetHeight(rowView, 120);

        return rowView;
    }

    //
    // initDrawViewCircle: startup bitmap for rose
    //

    View initDrawViewCircle(View rowView) {
        // Creates the RMRemoteDrawView for the rose from the ImageView's current size, so it must
        // run after layout when the width is non-zero; the rose builder checks that first. It also
        // fills the sixteen direction names used by redrawCircleWithColor.
        ViewHolderVirtualDeviceRoseCell p = (ViewHolderVirtualDeviceRoseCell) rowView.getTag(); //Virtual Device Cell

        //Measure bounds of Circle
        int w = p.imageCircle.getWidth();
        int h = p.imageCircle.getHeight();
        p.imageCircle.setBackgroundColor(Color.TRANSPARENT);

        int offsetX;
        int offsetY;

        // The bitmap is 80 % of the view width in full-colour mode and 85 % otherwise, at full
        // height, both scaled by masterZoomScale. Example: a 400 x 300 view at scale 1 in
        // full-colour mode gives 320 x 300.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
            offsetX = (int) ((int) ((float) w * 0.8f) * RMVirtualDeviceStartViewController.masterZoomScale);
        else
            offsetX = (int) ((int) ((float) w * 0.85f) * RMVirtualDeviceStartViewController.masterZoomScale);
        offsetY = (int) ((int) ((float) h) * RMVirtualDeviceStartViewController.masterZoomScale);

        //Create DrawView, drawable bitmap
        RMRemoteDrawView v1 = new RMRemoteDrawView(offsetX, offsetY,
                p.imageCircle, "Circle");
        v1.drawInitImage(null); //Display an initial image first
        v1.drawDircectly = 0;
        // Stored in the holder, so later binds of the same inflated row draw into this view
        // instead of creating a new one.
        p.drawViewCircle = v1; //Remember the current DrawViewCircle

        //Direction names for Rose-View
        p.arrayWindDirectionNames = new ArrayList<String>();
        p.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_N));
        p.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_NNE));
        p.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_NE));
        p.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_ENE));
        p.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_E));
        p.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_ESE));
        p.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_SE));
        p.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_SSE));
        p.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_S));
        p.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_SSW));
        p.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_SW));
        p.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_WSW));
        p.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_W));
        p.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_WNW));
        p.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_NW));
        p.arrayWindDirectionNames.add(NSLocalizedString(R.string.WIND_NNW));

        return rowView;
    }

    //
    // redrawCircleWithColor: fill the RMRemoteDrawView of the rose with draw commands
    //

    View redrawCircleWithColor(View rowView, int position, float redBG, float greenBG, float blueBG,
                               int actualWindDirection,
                               int actualWindDirection2,
                               int actualWindDirection3) {
        // Rebuilds the rose by queueing text commands into the draw view. It clears, sets colour
        // and line width, draws the outer ellipse, eight direction labels, sixteen transparent and
        // sixteen visible tick lines, and arrows for up to three direction indexes, then sends a
        // closing command.
        ViewHolderVirtualDeviceRoseCell p = (ViewHolderVirtualDeviceRoseCell) rowView.getTag(); //Virtual Device Cell
        RMRemoteDrawView s = p.drawViewCircle;

        //Safety
        if (s == null) return rowView;

        //Android Factor
        float androidFactor = context.getResources().getDisplayMetrics().density;
        androidFactor = androidFactor * RMVirtualDeviceStartViewController.masterZoomScale;

        float w2 = s.bitmapWidth;
        float h2 = s.bitmapHeight;

        // The ellipse is 75 % of the bitmap width and 65 % of its height, placed at half of 25 %
        // and half of 35 %, which centres it. Example: 320 x 300 gives left 40, top 52.5, width
        // 240, height 195.
        float mh = h2 / 2.0f;
        float cw = w2 * 0.75f; //CirclePos Width
        float ch = h2 * 0.65f; //CirclePos Height

        float mcw = w2 * 0.25f; //MiddleCirclePos Width
        float mch = h2 * 0.35f; //MiddleCirclePos Height

        //Clear Circle
        s.insertElementByString("d;"); //Clear drawings
        s.insertElementByString("n;");

        //Draw color of the lines
        String lineColor;
        // Theme 0 in full-colour mode draws with a fixed colour string, other themes ask the theme
        // for a rose colour, and plain mode uses another fixed string. Later ticks reuse the same
        // lineColor.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            if (GlobalData.globalTheme.themeNr == 0)
                lineColor = "c;1.0;1.0;1.0;1";
            else
                lineColor = GlobalData.globalTheme.getColorForGraphicAsMessage(GlobalData.globalTheme.getDrawColorForRose(Color.WHITE));
        } else {
            lineColor = "c;0.0;0.0;0.0;1";
        }
        s.insertElementByString(lineColor);

        //Normal line
        float lineWidth = androidFactor * 2.0f;
        s.insertElementByString(String.format(Locale.ENGLISH, "s;%.0f", lineWidth)); //Line Width
        // The ellipse command takes left, top, width and height, formatted with one decimal in
        // English locale so the command parser always sees dots.
        s.insertElementByString(String.format(Locale.ENGLISH, "e;%.1f;%.1f;%.1f;%.1f;0", mcw / 2.0f, mch / 2.0f, cw, ch)); //Ellipse Outside

        // Radians measured counter-clockwise from east: north is 0.5π, and each step turns
        // clockwise. The spacing is uneven (NNE 0.3π, NE 0.175π, ENE 0.075π), so the marks are not
        // spaced evenly around the ellipse.
        double directionArray[] =
                {0.5 * Math.PI, //0  N
                        0.3 * Math.PI, //1  NNE
                        0.175 * Math.PI, //2  NE
                        0.075 * Math.PI, //3  ENE
                        0, //4  E
                        -0.075 * Math.PI, //5  ESE
                        -0.175 * Math.PI, //6  SE
                        -0.3 * Math.PI, //7  SSE
                        -0.5 * Math.PI, //8  S
                        -0.7 * Math.PI, //9  SSW
                        -0.825 * Math.PI, //10  SW
                        -0.925 * Math.PI, //11  WSW
                        -1.0 * Math.PI, //12  W
                        -1.075 * Math.PI, //13  WNW
                        -1.175 * Math.PI, //14  NW
                        -1.3 * Math.PI, //15  NNW
                };

        // Per direction, arrayInsideCircleText scales how far ticks reach inward, and angleDiffLen
        // is the arrow's half-width in radians. Both follow a repeating pattern that is symmetric
        // across the sixteen directions.
        float arrayInsideCircleText[] = {4.0f, 4.5f, 5.0f, 4.5f, 4.0f, 4.5f, 5.0f, 4.5f, 4.0f, 4.5f, 5.0f, 4.5f, 4.0f, 4.5f, 5.0f, 4.5f};
        float angleDiffLen[] = {0.08f, 0.06f, 0.05f, 0.04f, 0.03f, 0.04f, 0.05f, 0.06f, 0.08f, 0.06f, 0.05f, 0.04f, 0.03f, 0.04f, 0.05f, 0.06f};

        float mw = w2 / 2.0f;
        float cw2 = cw / 2.0f;
        // Labels sit on a larger ellipse, 25 px beyond the half-width and 15 px beyond the
        // half-height. These offsets are not scaled by density.
        float tw = cw2 + 25.0f; //Offset of the direction labels
        float ch2 = ch / 2.0f;
        float th = ch2 + 15.0f; //Offset of the direction labels
        int fontSize = (int) (androidFactor * 12.0f);
        int fontSizeBiggest = (int) (androidFactor * 14.0f);

        //Write the direction names around the circle
        if (GlobalData.globalTheme.themeNr == 0)
            s.insertElementByString("c;0.2;0.2;0.2;1");
        else
            s.insertElementByString(GlobalData.globalTheme.getColorForGraphicAsMessage(GlobalData.globalTheme.getTextColor(Color.WHITE)));
        s.insertElementByString("s;3");
        // Only the eight even directions (N, NE, E and so on) get labels. Inside this loop an even
        // angle means index 0, 4, 8 or 12, so N, E, S and W use the bigger font.
        for (int angle = 0; angle < 8; angle++) {
            int index = angle * 2;
            double i = directionArray[index];

            //Radius of the ellipse for the given angle
            double product = th * th * Math.cos(i) * Math.cos(i) + tw * tw * Math.sin(i) * Math.sin(i);
            double length2 = Math.sqrt(product);
            float length3 = (float) ((tw * th) / length2);

            float x = (float) Math.cos(i) * length3;
            // Negated because screen y grows downward while the angles grow counter-clockwise.
            float y = -length3 * (float) Math.sin(i);

            float yPosFix = -5.0f * androidFactor;
            float xPosFix = 0.0f;
            // Bitmaps taller than 130 px get per-angle nudges: north up by 15, the two northern
            // diagonals up by 10, east to west across the south down by 5, and east and west moved
            // sideways. Smaller bitmaps only get the general upward shift of 5, all times the
            // factor.
            if (h2 > 130.0f) {
                if (angle == 0)
                    yPosFix = -15.0f * androidFactor;
                if ((angle == 1) || (angle == 7))
                    yPosFix = -10.0f * androidFactor;
                if ((angle == 3) || (angle == 4) || (angle == 5))
                    yPosFix = 5.0f * androidFactor;
                if (angle == 2)
                    xPosFix = androidFactor * 15.0f;
                if (angle == 6)
                    xPosFix = -15.0f * androidFactor;
            }

            String sWindDirectionLabel;
            if (angle % 2 == 0) {
                //Main directions with the biggest font
                sWindDirectionLabel = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%d;c;%s", x + mw + xPosFix, y + mh - 9.0f + yPosFix, fontSizeBiggest, p.arrayWindDirectionNames.get(index));
            } else {
                sWindDirectionLabel = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%d;c;%s", x + mw, y + mh - 9.0f + yPosFix, fontSize, p.arrayWindDirectionNames.get(index));
            }
            s.insertElementByString(sWindDirectionLabel);
        }

        //Transparent tick lines around the circle
        float tw2 = cw2 + 5.0f;
        float th2 = ch2 + 5.0f;
        // First tick pass: wide lines (10 times the factor) in a colour with zero alpha, from 5 px
        // outside the ellipse inward by 5·factor times each direction's multiplier. They are drawn
        // before the visible ticks.
        for (int angle = 0; angle < 16; angle++) {
            double i = directionArray[angle];

            double product = th2 * th2 * Math.cos(i) * Math.cos(i) + tw2 * tw2 * Math.sin(i) * Math.sin(i);
            double length2 = Math.sqrt(product);
            float length3 = (float) ((tw2 * th2) / length2);

            float x = (float) Math.cos(i) * length3;
            float y = -length3 * (float) Math.sin(i);

            float innerLength = length3 - arrayInsideCircleText[angle] * 5.0f * androidFactor;
            float x2 = (float) Math.cos(i) * innerLength;
            float y2 = -innerLength * (float) Math.sin(i);

            s.insertElementByString("c;0.0;0.0;0.0;0.0");
            s.insertElementByString(String.format(Locale.ENGLISH, "s;%.0f", 10.0f * androidFactor));
            s.insertElementByString(String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", x + mw, y + mh, x2 + mw, y2 + mh));
        }

        //Tick lines and wind direction arrows
        float tw3 = cw2 + 2.0f;
        float th3 = ch2 + 2.0f;
        // Visible ticks start 2 px outside the ellipse and run inward by 3·factor times the
        // multiplier. So N (4.0) is shorter than NE (5.0). Directions equal to any of the three
        // wind indexes get an arrow instead of a tick.
        for (int angle = 0; angle < 16; angle++) {
            double i = directionArray[angle];

            double product = th3 * th3 * Math.cos(i) * Math.cos(i) + tw3 * tw3 * Math.sin(i) * Math.sin(i);
            double length2 = Math.sqrt(product);
            float length3 = (float) ((tw3 * th3) / length2);

            float x = (float) Math.cos(i) * length3;
            float y = -length3 * (float) Math.sin(i);

            float innerLength = length3 - arrayInsideCircleText[angle] * 3.0f * androidFactor;
            float x2 = (float) Math.cos(i) * innerLength;
            float y2 = -innerLength * (float) Math.sin(i);

            // A direction is a plain tick only if it differs from all three wind indexes. Passing
            // the same index more than once simply marks fewer directions.
            if (angle != actualWindDirection && (angle != actualWindDirection2 && angle != actualWindDirection3)) {
                //Normal tick line
                if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
                    s.insertElementByString(lineColor);
                else
                    s.insertElementByString("c;0.0;0.0;0.0;1");
                s.insertElementByString(String.format(Locale.ENGLISH, "s;%.0f", lineWidth));
                s.insertElementByString(String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", mw + x, y + mh, mw + x2, y2 + mh));
            } else {
                //Arrow for the wind direction
                float arrowLength = length3 - (h2 > 130.0f ? 22.0f : 16.0f) * androidFactor;
                float arrowX = (float) Math.cos(i) * arrowLength;
                float arrowY = -arrowLength * (float) Math.sin(i);
                float arcRadius = length3 - 4.0f * androidFactor;
                float outerLength = length3 + (h2 > 130.0f ? androidFactor * 10.0f : 6.0f * androidFactor);
                float outerX = (float) Math.cos(i) * outerLength;
                float outerY = -outerLength * (float) Math.sin(i);

                double distance = angleDiffLen[angle];
                // Fills the arrow by drawing up to 30 nested outlines, narrowing the half-angle by
                // 0.0025 rad per step until it reaches zero. Example: N starts at 0.08 and stops
                // at the 30-step cap with 0.005 left, while narrower directions end sooner.
                for (int step = 0; step < 30 && distance > 0.0; step++) {
                    double left = i - distance;
                    float lx = (float) Math.cos(left) * arcRadius;
                    float ly = (float) Math.sin(left) * -arcRadius;
                    double right = i + distance;
                    float rx = (float) Math.cos(right) * arcRadius;
                    float ry = -arcRadius * (float) Math.sin(right);

                    distance -= 0.0025f;

                    // The main direction uses lineColor in full-colour mode or a fixed colour
                    // string in plain mode. It is tested first, so the second and third indexes
                    // never take its colour.
                    if (angle == actualWindDirection) {
                        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
                            s.insertElementByString(lineColor);
                        else
                            s.insertElementByString("c;1.0;0.0;0.0;1");
                    } else if ((actualWindDirection2 != actualWindDirection && angle == actualWindDirection2)
                            || (actualWindDirection3 != actualWindDirection && angle == actualWindDirection3)) {
                        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
                            s.insertElementByString("c;0.0;0.0;0.0;1");
                        else
                            s.insertElementByString("c;0.0;1.0;0.0;1");
                    } else {
                        s.insertElementByString(lineColor);
                    }

                    s.insertElementByString(String.format(Locale.ENGLISH, "s;%.0f", 1.0f * androidFactor));
                    float startX = mw + x;
                    float startY = mh + y;
                    float leftX = mw + lx;
                    float leftY = mh + ly;
                    s.insertElementByString(String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", startX, startY, leftX, leftY));
                    float rightX = mw + rx;
                    float rightY = mh + ry;
                    s.insertElementByString(String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", startX, startY, rightX, rightY));
                    float tipX = mw + arrowX;
                    float tipY = mh + arrowY;
                    s.insertElementByString(String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", tipX, tipY, leftX, leftY));
                    s.insertElementByString(String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", tipX, tipY, rightX, rightY));
                    // Only the main arrow gets the two extra lines to the outer point, so it looks
                    // longer and pointed beyond the ellipse.
                    if (angle == actualWindDirection) {
                        float outerPosX = mw + outerX;
                        float outerPosY = mh + outerY;
                        s.insertElementByString(String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", outerPosX, outerPosY, leftX, leftY));
                        s.insertElementByString(String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", outerPosX, outerPosY, rightX, rightY));
                    }
                }

                // After filling, the main arrow gets an outline at full half-width. Its colour
                // string depends on whether theme 0 is active.
                if (angle == actualWindDirection) {
                    //Outline of the main arrow
                    double angleDiff = angleDiffLen[angle];
                    double left = i - angleDiff;
                    float lx = (float) Math.cos(left) * arcRadius;
                    float ly = (float) Math.sin(left) * -arcRadius;
                    double right = i + angleDiff;
                    float rx = arcRadius * (float) Math.cos(right);
                    float ry = -arcRadius * (float) Math.sin(right);
                    if (GlobalData.globalTheme.themeNr == 0)
                        s.insertElementByString("c;0;0;0;1");
                    else
                        s.insertElementByString("c;0;0;0;0");
                    s.insertElementByString(String.format(Locale.ENGLISH, "s;%.0f", 1.0f * androidFactor));
                    float startX = mw + x;
                    float startY = mh + y;
                    s.insertElementByString(String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", startX, startY, mw + lx, mh + ly));
                    s.insertElementByString(String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f", startX, startY, mw + rx, mh + ry));
                }
            }
        }

        // The final command closes the sequence that began with the clear command.
        s.insertElementByString("u;");

        return rowView;
    }

    //
    // TYPE B: Sensor Windrose
    //

    View createRoseCellForType_FF(View rowView, ViewGroup parent, int tagFillListArrayIndex) {

        // Builds the wind rose row from devRecWind. It shows the description or loading progress,
        // last seen, current speed, latest gust, the highest gust of the last 24 hours taken from
        // the processed history, and the status colour. It then redraws the rose or reuses the
        // parent's saved rose bitmap.
        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
        RMUnits myUnit = new RMUnits();

        //----------- Initialize rowView from scratch -----------

        //Check if the view already exists or not
        String viewTagClassName = "";
        if ((rowView != null) && (rowView.getTag() != null))
            viewTagClassName = rowView.getTag().getClass().getName();

        //Is this rowView already equal to the CELL
        if ((rowView == null) || (viewTagClassName.equals(ViewHolderVirtualDeviceRoseCell.class.getName()) == false)) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rm_virtualdevice_rose_cell, parent, false);

            ViewHolderVirtualDeviceRoseCell p = new ViewHolderVirtualDeviceRoseCell();
            p.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_TopSeparator);
            p.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_layout_Content);

            p.labelLeft = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_Left);

            p.labelValueDescription = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_ValueDescription);
            p.labelLastSeen = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_LastSeen);
            p.labelValue = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_Value);
            p.labelUnit = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_Unit);
            p.labelSpeed = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_Speed);
            p.labelGustInfoLeft = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_GustInfoLeft);
            p.labelGustLeft = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_GustLeft);
            p.labelGustInfoRight = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_GustInfoRight);
            p.labelGustRight = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_label_GustRight);

            p.imageCircle = (ImageView) rowView.findViewById(R.id.RMVirtualDeviceRoseCell_image_drawViewRose2);

            rowView.setTag(p);
        }

        //----------- Fill the dynamic data for the given Tag/Row --------

        // Get holder of View
        ViewHolderVirtualDeviceRoseCell holder = (ViewHolderVirtualDeviceRoseCell) rowView.getTag();

        ArrayList<String> arrayFormatStr = RMVirtualDeviceStartViewController.getArrayFormatStr();
        ArrayList<String> arrayUnitsStr = RMVirtualDeviceStartViewController.getArrayUnitsStr();

        int textColor;

        // Full-colour mode hides the left strip; plain mode gives it a small fixed width and uses
        // black text.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            holder.labelLeft.setVisibility(View.GONE);
        } else {
            GlobalData.setStandardLeftWidthSmall(holder.labelLeft, "", 0);
            textColor = Color.BLACK;
        }

        //Set fonts for subviews
        holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setSubviewFonts(holder.layoutContent);
        GlobalData.globalTheme.setTextColorForSubviews(holder.layoutContent, textColor);

        //Set milkglas theme
        holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(holder.layoutContent,
                255, Color.TRANSPARENT);

        //Set theme color
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        // The row and strip start green. The alert, stale and no-data branches below may recolour
        // them.
        holder.labelLeft.setBackgroundColor(GlobalData.globalGreenColor);

        //Theme frame colors
        holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

        //----------- Fill the cell with content --------

        holder.imageCircle.setBackgroundColor(Color.TRANSPARENT);

        RMSensorDeviceRecord p = parentViewController.devRecWind;
        // A new empty record stands in when no wind sensor is assigned, so the reads below need no
        // null checks.
        if (p == null) p = new RMSensorDeviceRecord(); //dummy Sensor

        //Set label with description
        if (GlobalData.isSampleSensorID(p.scannedAndUserData.sensorID) == false)
            holder.labelValueDescription.setText(p.scannedAndUserData.sensorUserDescription);
        else
            holder.labelValueDescription.setText(GlobalData.getSampleSensorNameString(p.scannedAndUserData.sensorID));

        // Loading progress as in the temperature rows, but computed in float from the wind
        // processed array and the wind record's oldest measurement time.
        if (parentViewController.markerLoadedWind == 1) {
            //Loading progress of the history
            if (parentViewController.arrayProcessedRangeRecWind != null) {
                //Percent
                long now = System.currentTimeMillis() / 1000;
                long diff1 = now - parentViewController.devRecWind.oldestmeasurementt;
                ArrayList<RMWindmeterMeasurementRecord> array = parentViewController.arrayProcessedRangeRecWind;
                long diff2 = 0;
                if (array.size() > 0)
                    diff2 = (long) array.get(array.size() - 1).ts - parentViewController.devRecWind.oldestmeasurementt;
                // Example: oldest measurement 2000 s ago and newest processed entry 500 s after it
                // give 25 %, which is shown because it is between 1 and 99.
                Float percent = ((float) diff2 / (float) diff1) * 100.0f;

                //Set label
                if ((percent > 1.0f) && (percent < 99.0f)) {
                    String details = String.format(Locale.ENGLISH, "%s %.0f%%", NSLocalizedString(R.string.VIRTUAL_DEVICE_START_10), percent);
                    holder.labelValueDescription.setText(details);
                }
            }
        }

        //Modify label with visible TS
        String details = p.getLastSeenString();
        holder.labelLastSeen.setText(details);

        //
        //Wind Gust info (left: latest gust, right: maximum gust of the last 24 hours)
        //

        //Name of the label
        holder.labelGustInfoLeft.setText(NSLocalizedString(R.string.WIND_ROSE_05));

        //Do Preparations
        holder.labelGustRight.setText("?");
        holder.labelGustLeft.setText("?");
        holder.labelGustInfoRight.setText(NSLocalizedString(R.string.VIRTUAL_DEVICE_START_05));

        //No extra font padding
        holder.labelGustInfoLeft.setIncludeFontPadding(false);
        holder.labelGustInfoRight.setIncludeFontPadding(false);
        holder.labelGustLeft.setIncludeFontPadding(false);
        holder.labelGustRight.setIncludeFontPadding(false);
        holder.labelUnit.setIncludeFontPadding(false);
        holder.labelValue.setIncludeFontPadding(false);

        //Wind value unit
        String formatString;

        // Wind speed uses unit slot 4; gust values use slot 5.
        String myUnitString = arrayUnitsStr.get(4);
        holder.labelUnit.setText(myUnitString);

        //Wind speed info text
        holder.labelSpeed.setText(NSLocalizedString(R.string.WIND_ALERTS_00));

        //Value text
        holder.labelValue.setText("?");

        // History is scanned only when processed wind data exists and the loading marker is not 1.
        // Otherwise the empty list keeps the 24-hour maximum at 0.
        ArrayList<RMWindmeterMeasurementRecord> array = new ArrayList<RMWindmeterMeasurementRecord>();
        if ((parentViewController.arrayProcessedRangeRecWind.size() > 0) && (parentViewController.markerLoadedWind != 1))
            array = parentViewController.arrayProcessedRangeRecWind;

        //We might not find any date, then leave this empty
        float maxDay;
        maxDay = 0.0f;

        //Find a start index shortly before the last 24 hours
        long now = System.currentTimeMillis() / 1000L;
        // 86400 seconds is 24 hours, so this is the start of the window.
        long timeOfLastValues = now - (86400L);
        int TRYNEXAMPLES = 100;
        int startPos = 0;
        // Coarse search: steps 100 entries at a time to the first sampled entry inside the window,
        // then backs up one step. This relies on timestamps rising with the index. Example: 450
        // entries with entry 300 in range give startPos 200. With 100 or fewer entries, or no hit,
        // startPos stays 0.
        for (int x = 0; x < (array.size() - TRYNEXAMPLES); x += TRYNEXAMPLES) {
            RMWindmeterMeasurementRecord entry = array.get(x);
            if (entry.ts < timeOfLastValues)
                continue;
            startPos = x - TRYNEXAMPLES;
            if (startPos < 0)
                startPos = 0;
            break;
        }

        // From startPos, every entry up to now can raise maxDay with its gust wg. Entries between
        // startPos and the window start are included as well.
        for (int y = startPos; y < array.size(); y++) {
            RMWindmeterMeasurementRecord entry = array.get(y);
            //Collect only values up to now
            if (entry.ts <= now) {
                float windSpeed = entry.wg;
                if (windSpeed > maxDay)
                    maxDay = windSpeed;
            } else {
                // The loop stops at the first entry stamped after now, because later entries are
                // assumed to be later still.
                if (entry.ts > now)
                    break; //Stop the loop at the first entry in the future
            }
        }

        // The parent keeps the maximum in metres per second, before the unit conversion below.
        parentViewController.gustMaximumLast24Hour = maxDay;

        // The unit conversion happens only for display. Format slot 5 and unit slot 5 are used for
        // the gust.
        float f = myUnit.getConvertedSpeedFromMeterPerSeconds(maxDay);
        String valueString2 = GlobalData.getFormattedValueString(5, arrayFormatStr, f) + (String) arrayUnitsStr.get(5);
        holder.labelGustRight.setText(valueString2);

        //
        // Fill data
        //

        //Have measurements
        if (p.measurementsWindmeter.size() > 0) {

            // Position 1 of the latest windmeter entry is the speed and position 2 the gust, both
            // in metres per second until converted.
            RMWindmeterMeasurementRecord m = p.measurementsWindmeter.get(0); //Latest entry

            //Ws
            float Ws = (float) m.getValueForPosition(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V);
            Ws = myUnit.getConvertedSpeedFromMeterPerSeconds(Ws);
            //Gust (interval)
            float Wg = (float) m.getValueForPosition(2, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V);

            //Set
            formatString = GlobalData.getFormattedValueString(4, arrayFormatStr, Ws);

            holder.labelValue.setText(formatString);
            Wg = myUnit.getConvertedSpeedFromMeterPerSeconds(Wg);
            formatString = GlobalData.getFormattedValueString(5, arrayFormatStr, Wg);
            holder.labelGustLeft.setText(formatString + (String) arrayUnitsStr.get(5));

            // An alert turns the row, milkglas and strip red and gives the value and unit the
            // alert text colour. Data age and battery are not checked in that case.
            boolean alert = m.hasAlert();

            long actualTime = 0L;
            if (RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceWind != null)
                actualTime = (long) (RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceWind.getTime() / 1000L);
            else
                actualTime = (long) (System.currentTimeMillis() / 1000L);
            long lastSeenTimeout = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V);

            //Set background color
            if (alert == true) {
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(holder.layoutContent,
                        255, GlobalData.globalRedColor);
                holder.labelLeft.setBackgroundColor(GlobalData.globalRedColor);
                textColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
                holder.labelValue.setTextColor(textColor);
                holder.labelUnit.setTextColor(textColor);
            } else {
                //Sensor expected to deliver results and no low battery
                if ((p.lastseen >= (actualTime - lastSeenTimeout)) && (p.lowbattery == false) && (p.lastseen != 0)) {
                    //Valid results, display orange color like the main dashboard
                    if (GlobalData.arrayScannedSensorIDs.get(
                            RMVirtualDeviceStartViewController.dashboardIndexWind).alertWasActiveMarker == true) {
                        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                        holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(holder.layoutContent,
                                255, GlobalData.globalOrangeColor);
                        holder.labelLeft.setBackgroundColor(GlobalData.globalOrangeColor);
                        textColor = GlobalData.globalTheme.getCellTextAlertWasActiveColor(textColor);
                        holder.labelValue.setTextColor(textColor);
                        holder.labelUnit.setTextColor(textColor);
                    }
                } else {
                    //Sensor "not expected to deliver any results"
                    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(holder.layoutContent,
                            255, GlobalData.globalYellowColor);
                    holder.labelLeft.setBackgroundColor(GlobalData.globalYellowColor);
                    textColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
                    holder.labelLastSeen.setTextColor(textColor);
                    holder.labelValueDescription.setTextColor(textColor);
                }
            }
        } else {
            //no data
            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(holder.layoutContent,
                    255, GlobalData.globalYellowColor);
            holder.labelLeft.setBackgroundColor(GlobalData.globalYellowColor);
            textColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
            holder.labelValue.setTextColor(textColor);
            holder.labelUnit.setTextColor(textColor);
        }

        // Plain mode forces a white row. The rose below reads this final background colour.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
            rowView.setBackgroundColor(Color.WHITE);
        }

        //Draw the rose only when the view has a size and new wind data is available
        if ((holder.imageCircle.getWidth() > 0) && (RMVirtualDeviceStartViewController.newWindData == true)) {
            RMVirtualDeviceStartViewController.newWindData = false;
            holder.imageCircle.setVisibility(View.VISIBLE);
            // The draw view is created once per inflated row and kept in the holder for later
            // redraws.
            if (holder.drawViewCircle == null)
                rowView = initDrawViewCircle(rowView);

            //Get background color in RGB
            int viewColor = ((ColorDrawable) rowView.getBackground()).getColor();
            float redBG = (float) Color.red(viewColor);
            float greenBG = (float) Color.green(viewColor);
            float blueBG = (float) Color.blue(viewColor);

            rowView = redrawCircleWithColor(rowView, tagFillListArrayIndex, redBG, greenBG, blueBG, parentViewController.actualWindDirection,
                    parentViewController.actualWindDirection2,
                    parentViewController.actualWindDirection3);
            //Save it locally
            parentViewController.virtualDeviceBitmapImageRose = holder.drawViewCircle.drawBitmap;
        } else if (parentViewController.virtualDeviceBitmapImageRose != null) {
            //Reuse the last drawn rose
            holder.imageCircle.setImageBitmap(parentViewController.virtualDeviceBitmapImageRose);
        } else {
            holder.imageCircle.setVisibility(View.INVISIBLE);
        }

        // Rose rows are a fixed 150 dp high.
        rowViewSetHeight(rowView, 150);

        return rowView;
    }

    //
    // TYPE D: Sensor RAIN
    //

    View createRainCellForType_FF(View rowView, ViewGroup parent, int tagFillListArrayIndex) {

        // Builds the rain row from devRecRain and the parent's processed rain history. The large
        // value is the last 24 hours, and three boxes show the last hour, seven days, and either
        // rain strength (full-colour) or 30 days (plain). The row colour reflects data age,
        // battery, past alerts and loading state.
        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
        RMUnits myUnit = new RMUnits();

        //----------- Initialize rowView from scratch -----------

        //Check if the view already exists or not
        String viewTagClassName = "";
        if ((rowView != null) && (rowView.getTag() != null))
            viewTagClassName = rowView.getTag().getClass().getName();

        //Is this rowView already equal to the CELL
        if ((rowView == null) || (viewTagClassName.equals(ViewHolderVirtualDeviceRainCell.class.getName()) == false)) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rm_virtualdevice_rain_cell, parent, false);

            ViewHolderVirtualDeviceRainCell p = new ViewHolderVirtualDeviceRainCell();
            p.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_TopSeparator);
            p.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceRainCell_layout_Content);
            p.labelLeft = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_Left);

            p.labelValueUserDescriptionRain = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_ValueUserDescriptionRain);
            p.labelLastSeen = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_LastSeen);
            p.labelValueRain = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_ValueRain);
            p.labelUnitRain = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_UnitRain);
            p.labelValueDescriptionRain = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_ValueDescriptionRain);
            p.imageRain = (ImageView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_image_Rain);

            p.label60Min = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_60Min);
            p.label60MinValue = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_60MinValue);
            p.labelSeparator60Min = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_Separator60Min);
            p.label7Days = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_7Days);
            p.label7DaysValue = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_7DaysValue);
            p.labelSeparator7Days = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_Separator7Days);
            p.labelRainStrength = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_RainStrength);
            p.labelRainStrengthValue = (TextView) rowView.findViewById(R.id.RMVirtualDeviceRainCell_label_RainStrengthValue);

            p.layoutBackgroundRain = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceRainCell_layout_ValueRain);

            p.layoutBackgroundMinMax = (LinearLayout) rowView.findViewById(R.id.RMVirtualDeviceRainCell_layout_SpecialValues);

            rowView.setTag(p);
        }

        //----------- Fill the dynamic data for the given Tag/Row --------

        // Get holder of View
        ViewHolderVirtualDeviceRainCell holder = (ViewHolderVirtualDeviceRainCell) rowView.getTag();

        int textColor;

        // Full-colour mode hides the left strip and uses the theme text colour; plain mode shows a
        // small empty strip and black text.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            holder.labelLeft.setVisibility(View.GONE);
        } else {
            GlobalData.setStandardLeftWidthSmall(holder.labelLeft, "", 0);
            textColor = Color.BLACK;
        }

        //Set fonts for subviews
        holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setSubviewFonts(holder.layoutContent);
        GlobalData.globalTheme.setTextColorForSubviews(holder.layoutContent, textColor);

        //Set milkglas theme
        holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(holder.layoutContent,
                255, Color.TRANSPARENT);

        //Set theme color
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        holder.labelLeft.setBackgroundColor(GlobalData.globalGreenColor);

        //Theme frame colors
        holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

        ArrayList<String> arrayImagesStr = RMVirtualDeviceStartViewController.getArrayImagesStr();
        ArrayList<String> arrayUnitsStr = RMVirtualDeviceStartViewController.getArrayUnitsStr();

        //----------- Fill the cell with content --------

        holder.label60Min.setTextColor(GlobalData.globalTheme.getTextColorForMinMaxInfo(-16777216));
        holder.label60MinValue.setTextColor(GlobalData.globalTheme.getTextColorForMinValue(-16776961));
        holder.label7Days.setTextColor(GlobalData.globalTheme.getTextColorForMinMaxInfo(-16777216));
        holder.label7DaysValue.setTextColor(GlobalData.globalTheme.getTextColorForMinValue(-16776961));
        holder.labelRainStrength.setTextColor(GlobalData.globalTheme.getTextColorForMinMaxInfo(-16777216));
        holder.labelRainStrengthValue.setTextColor(GlobalData.globalTheme.getTextColorForMinValue(-16776961));

        // The three info areas get rounded theme backgrounds with different corner values, built
        // on the theme's min/max background colour.
        int bgColor = GlobalData.globalTheme.getBackgroundColorForMinMaxBackground(Color.WHITE);
        GlobalData.globalTheme.setCornerRadiusBackground(holder.label60Min, 192, bgColor);
        GlobalData.globalTheme.setCornerRadiusBackground(holder.labelRainStrength, 48, bgColor);
        GlobalData.globalTheme.setCornerRadiusBackground(holder.layoutBackgroundMinMax, 240, bgColor);

        int separatorColor = GlobalData.globalTheme.getBackgroundColorForSeparator(-16777216);
        holder.labelSeparator60Min.setBackgroundColor(separatorColor);
        holder.labelSeparator7Days.setBackgroundColor(separatorColor);

        holder.label60Min.setBackgroundColor(Color.TRANSPARENT);
        holder.label60MinValue.setBackgroundColor(Color.TRANSPARENT);
        holder.label7Days.setBackgroundColor(Color.TRANSPARENT);
        holder.label7DaysValue.setBackgroundColor(Color.TRANSPARENT);
        holder.labelRainStrength.setBackgroundColor(Color.TRANSPARENT);
        holder.labelRainStrengthValue.setBackgroundColor(Color.TRANSPARENT);

        holder.layoutBackgroundRain.setBackgroundColor(Color.TRANSPARENT);

        RMSensorDeviceRecord p = parentViewController.devRecRain;
        // A new empty record stands in when no rain sensor is assigned, so description and
        // last-seen reads need no null checks.
        if (p == null) p = new RMSensorDeviceRecord(); //dummy Sensor

        //Set label with description
        if (GlobalData.isSampleSensorID(p.scannedAndUserData.sensorID) == false)
            holder.labelValueUserDescriptionRain.setText(p.scannedAndUserData.sensorUserDescription);
        else
            holder.labelValueUserDescriptionRain.setText(GlobalData.getSampleSensorNameString(p.scannedAndUserData.sensorID));

        //Modify label with visible TS
        String details;
        details = p.getLastSeenString();
        holder.labelLastSeen.setText(details);

        //Value description and Unit
        holder.labelValueDescriptionRain.setText(R.string.VIRTUAL_DEVICE_START_09);
        // Full-colour mode shows the umbrella drawable by name. Plain mode decodes it once,
        // inverts it with negativeImage, and caches the result in bitmapUmbrellaNegative for every
        // later rain row.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
            holder.imageRain.setImageResource(context.getResources().getIdentifier(
                    arrayImagesStr.get(2), "drawable", context.getPackageName()));
        else {
            //Negative umbrella image, created once
            Bitmap bitmap = bitmapUmbrellaNegative;
            if (bitmap == null) {
                Bitmap bitmapNeutral = BitmapFactory.decodeResource(context.getResources(),
                        (context.getResources().getIdentifier(
                                arrayImagesStr.get(2), "drawable", context.getPackageName())));
                bitmap = RMTabhostViewController.negativeImage(bitmapNeutral, 145);
                bitmapUmbrellaNegative = bitmap;
            }
            holder.imageRain.setImageBitmap(bitmap);
        }
        holder.labelUnitRain.setText(arrayUnitsStr.get(2));

        // Before layout the label width is 0. Using 20 in that case makes maxTextWidth 0 instead
        // of negative. Example: a width of 180 gives a limit of 160.
        int iw = holder.label60Min.getWidth();
        if (iw == 0)
            iw = 20;
        float maxTextWidth = iw - 20; //Safety margin

        //
        // Auto size fit
        //

        GlobalData.AutoShrinkTextToFit(holder.label60Min,
                NSLocalizedString(R.string.VIRTUAL_DEVICE_START_02), 35, (int) maxTextWidth);

        GlobalData.AutoShrinkTextToFit(holder.label7Days,
                NSLocalizedString(R.string.VIRTUAL_DEVICE_START_03), 35, (int) maxTextWidth);

        // The third caption matches its value below: rain strength in full-colour mode, the 30-day
        // total in plain mode.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
            GlobalData.AutoShrinkTextToFit(holder.labelRainStrength,
                    NSLocalizedString(R.string.VIRTUAL_DEVICE_START_04), 35, (int) maxTextWidth);
        else
            GlobalData.AutoShrinkTextToFit(holder.labelRainStrength,
                    NSLocalizedString(R.string.VIRTUAL_DEVICE_START_08), 35, (int) maxTextWidth);

        holder.label60Min.setBackgroundColor(Color.TRANSPARENT);
        holder.label7Days.setBackgroundColor(Color.TRANSPARENT);
        holder.labelRainStrength.setBackgroundColor(Color.TRANSPARENT);

        // Placeholders are set before the data check; they stay when the processed rain list is
        // empty.
        holder.label60MinValue.setText("?");
        holder.label7DaysValue.setText("?");
        holder.labelRainStrengthValue.setText("?");

        //UnitRain
        holder.labelUnitRain.setText(arrayUnitsStr.get(2));

        //ValueRain
        holder.labelValueRain.setText("---");

        //No extra font padding
        holder.label60Min.setIncludeFontPadding(false);
        holder.label60MinValue.setIncludeFontPadding(false);
        holder.label7Days.setIncludeFontPadding(false);
        holder.label7DaysValue.setIncludeFontPadding(false);
        holder.labelRainStrength.setIncludeFontPadding(false);
        holder.labelRainStrengthValue.setIncludeFontPadding(false);

        //Values description and units
        ArrayList<RMRainSensorMeasurementRecord> array = parentViewController.arrayProcessedRangeRecRain;
        if (array.size() > 0) {

            // Window starts in seconds before now: 3600 for one hour, 86400 for a day, 604800 for
            // seven days and 2592000 for thirty days.
            long now = System.currentTimeMillis() / 1000;
            long start24 = now - (60 * 60 * 24);
            long start1Hour = now - (60 * 60);
            long start7 = now - (60 * 60 * 24 * 7);
            long start30 = now - (60 * 60 * 24 * 30);

            float l24 = 0.0f;
            float l7 = 0.0f;
            float l1 = 0.0f;
            float l30 = 0.0f;
            ArrayList<RMRainSensorMeasurementRecord> array60Minutes = new ArrayList<RMRainSensorMeasurementRecord>();

            //Find a start index shortly before the last 30 days
            int startPos = 0;
            // The same 100-step coarse search as the wind rose, aimed at the 30-day start, because
            // that is the widest window summed below.
            for (int x = 0; x < (array.size() - 100); x += 100) {
                RMRainSensorMeasurementRecord e = array.get(x);
                if (e.ts < start30) continue;
                startPos = x - 100;
                if (startPos < 0)
                    startPos = 0;
                break;
            }

            // Each entry from startPos adds its positive click count to every window it falls in,
            // so one entry can count in all four sums. Entries after now are skipped but do not
            // end the loop.
            for (int y = startPos; y < array.size(); y++) {
                RMRainSensorMeasurementRecord e = array.get(y);
                //1 hour
                if ((e.ts >= start1Hour) && (e.ts <= now)) {
                    if (e.rf > 0)
                        l1 += e.rf; //Last 1 hour
                }
                //24 hours
                if ((e.ts >= start24) && (e.ts <= now))
                    array60Minutes.add(e);
                if ((e.ts >= start24) && (e.ts <= now)) {
                    if (e.rf > 0)
                        l24 += e.rf; //Last 24 hours
                }
                //7 Days
                if ((e.ts >= start7) && (e.ts <= now)) {
                    if (e.rf > 0)
                        l7 += e.rf;
                }
                //30 Days
                if ((e.ts >= start30) && (e.ts <= now)) {
                    if (e.rf > 0)
                        l30 += e.rf;
                }
            }

            //Get rain strength
            float rainStrength;
            RMRainSensorMeasurementRecord dummyRecord = new RMRainSensorMeasurementRecord();
            // Rain strength is one click's depth divided by the tick time that
            // getMinimumTickTimeForRange finds over the 24-hour entries. A tick time of 0 makes
            // the float division infinite.
            float tickTime = dummyRecord.getMinimumTickTimeForRange(array60Minutes, start24, now);
            rainStrength = RMGlobalData.RAIN_SENSOR_CLICK_IN_MM / tickTime;

            //24 hours
            l24 = l24 * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM; //ml
            if (GlobalData.setting_Units_use_mm == false)
                l24 = (float) myUnit.getInchFromMM(l24);
            holder.labelValueRain.setText(String.format(Locale.ENGLISH, "%.1f", l24));

            //7 days
            l7 = l7 * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM; //ml
            if (GlobalData.setting_Units_use_mm == false)
                l7 = (float) myUnit.getInchFromMM(l7);
            holder.label7DaysValue.setText(String.format(Locale.ENGLISH, "%.1f%s", l7, arrayUnitsStr.get(2)));

            //1 hour
            l1 = l1 * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM; //ml
            if (GlobalData.setting_Units_use_mm == false)
                l1 = (float) myUnit.getInchFromMM(l1);
            holder.label60MinValue.setText(String.format(Locale.ENGLISH, "%.1f%s", l1, arrayUnitsStr.get(2)));

            // Full-colour mode shows rain strength with "/h" appended to the unit. For inches, f
            // becomes the inch value of 1 mm and two decimals are used, so small rates stay
            // visible. Plain mode shows the 30-day sum instead.
            if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                //Rain strength per hour
                float f = 1.0f;
                String formatString = "%.1f%s";
                if (GlobalData.setting_Units_use_mm == false) {
                    f = (float) myUnit.getInchFromMM(f);
                    formatString = "%.2f%s";
                }
                String myUnitString = String.format("%s/h", arrayUnitsStr.get(2));
                String valueString = String.format(Locale.ENGLISH, formatString, rainStrength * f, myUnitString);
                holder.labelRainStrengthValue.setText(valueString);
            } else {
                //30 days
                l30 = l30 * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM; //ml
                if (GlobalData.setting_Units_use_mm == false)
                    l30 = (float) myUnit.getInchFromMM(l30);
                holder.labelRainStrengthValue.setText(String.format(Locale.ENGLISH, "%.1f%s", l30, arrayUnitsStr.get(2)));
            }

            // The reference time in seconds is the parent's last rain data update, or the clock
            // when that is unknown. The timeout is the one for the rain sensor type.
            long actualTime = 0L;
            if (RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceRain != null)
                actualTime = (long) (RMVirtualDeviceStartViewController.xmlDataUpdateTimeDeviceRain.getTime() / 1000L);
            else
                actualTime = (long) (System.currentTimeMillis() / 1000L);
            long lastSeenTimeout = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN);

            // Fresh data with good battery and a known last-seen time turns the row orange only
            // when the dashboard entry had an alert, and otherwise leaves the earlier green.
            // Anything else turns it yellow.
            if ((p.lastseen >= (actualTime - lastSeenTimeout)) && (p.lowbattery == false) && (p.lastseen != 0)) {
                if (GlobalData.arrayScannedSensorIDs.get(
                        RMVirtualDeviceStartViewController.dashboardIndexRain).alertWasActiveMarker == true) {
                    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                    holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(holder.layoutContent,
                            255, GlobalData.globalOrangeColor);
                    holder.labelLeft.setBackgroundColor(GlobalData.globalOrangeColor);
                    textColor = GlobalData.globalTheme.getCellTextAlertWasActiveColor(textColor);
                    holder.labelValueRain.setTextColor(textColor);
                    holder.labelUnitRain.setTextColor(textColor);
                }
            } else {
                //Sensor "not expected to deliver any results"
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(holder.layoutContent,
                        255, GlobalData.globalYellowColor);
                holder.labelLeft.setBackgroundColor(GlobalData.globalYellowColor);
            }

        } else if (RMVirtualDeviceStartViewController.loadedRainData == false) {
            //No items and rain data not loaded yet
            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(holder.layoutContent,
                    255, GlobalData.globalYellowColor);
            holder.labelLeft.setBackgroundColor(GlobalData.globalYellowColor);
            textColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
            holder.labelValueRain.setTextColor(textColor);
            holder.labelUnitRain.setTextColor(textColor);
        }

        int themeNr = GlobalData.globalTheme.themeNr;
        // Plain mode forces a white row at the end, after all status colouring.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false) {
            rowView.setBackgroundColor(Color.WHITE);
        }

        // Rain rows are a fixed 120 dp high, like the temperature rows.
        rowViewSetHeight(rowView, 120);

        return rowView;
    }

    //
    // actionShowAlertMinMaxTemp:
    //
    // Dialog with min./max. temperature and the option to reset them
    //

    void actionShowAlertMinMaxTemp(int tagIndexForResetTemp) {

        // Shows a dialog with the minimum and maximum temperature, their times and dates, and the
        // last reset. Index 0 picks the outdoor record and any other value the indoor one; without
        // a record nothing is shown. The reset button passes the same index on to
        // dialogMinMaxConfirmReset.
        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

        ArrayList<String> arrayFormatScrollStr = RMVirtualDeviceStartViewController.getArrayFormatScrollStr();
        ArrayList<String> arrayUnitsStr = RMVirtualDeviceStartViewController.getArrayUnitsStr();

        //
        // Dialog: Outdoor / Indoor
        //

        RMSensorDeviceRecord devRec;
        if (tagIndexForResetTemp == 0)
            devRec = parentViewController.devRecTempOutdoor;
        else
            devRec = parentViewController.devRecTempIndoor;
        if (devRec == null)
            return;

        String min;
        String max;
        String formatString;
        String msg = "";
        String dummy = "";

        // Both values are converted to the display unit and formatted with scroll slot 0, exactly
        // as on the row, so the dialog and the row agree.
        formatString = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, new RMUnits().getConvertedTemperatue(devRec.t1min)) + (String) arrayUnitsStr.get(0);
        min = formatString;
        formatString = GlobalData.getFormattedValueString(0, arrayFormatScrollStr, new RMUnits().getConvertedTemperatue(devRec.t1max)) + (String) arrayUnitsStr.get(0);
        max = formatString;

        //Unit-corrected time
        String minTime = GlobalData.RMgetTimeStringFromGlobalSettings(devRec.t1mint);
        String maxTime = GlobalData.RMgetTimeStringFromGlobalSettings(devRec.t1maxt);
        String resetTime = GlobalData.RMgetTimeStringFromGlobalSettings(devRec.t1resett);
        String minDate = GlobalData.RMgetDateStringFromGlobalSettings(devRec.t1mint);
        String maxDate = GlobalData.RMgetDateStringFromGlobalSettings(devRec.t1maxt);
        String resetDate = GlobalData.RMgetDateStringFromGlobalSettings(devRec.t1resett);

        String myTitle = NSLocalizedString(R.string.SENSOR_29);
        // SENSOR_31 takes title, reset time and reset date. SENSOR_32 takes min, its time and
        // date, then max, its time and date, so every translation must keep that argument order.
        msg = String.format(NSLocalizedString(R.string.SENSOR_31), myTitle, resetTime, resetDate);
        dummy = String.format(NSLocalizedString(R.string.SENSOR_32), min, minTime, minDate, max, maxTime, maxDate);

        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.CustomTheme_Dialog);

        // The negative button only closes the dialog; the positive button leads to the
        // confirmation step.
        alert.setNegativeButton(NSLocalizedString(R.string.SEARCH_08), null);
        alert.setPositiveButton(NSLocalizedString(R.string.SENSOR_34), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Ask for confirmation of the reset
                dialogMinMaxConfirmReset(tagIndexForResetTemp);
            }
        });

        //Special theming for the dialog
        RMDialogBuilder theme = new RMDialogBuilder();
        theme.setRMDialogGUI(context, alert, msg, dummy);

        AlertDialog dialog = alert.create();

        // Button styling and the title image lookup happen after show(), because the dialog's
        // window views exist only once it is shown.
        dialog.show();

        theme.setRMDialogButtonGUI(context, dialog, true, false);
        ImageView imageView = (ImageView) dialog.getWindow().findViewById(R.id.RMDialog_Image_Title);
        // The themed layout has a title image, which these min/max dialogs hide.
        imageView.setVisibility(View.GONE);
    }

    //
    // actionShowAlertMinMaxHum:
    //
    // Dialog with min./max. humidity and the option to reset them
    //

    void actionShowAlertMinMaxHum(int tagIndexForResetHum) {
        // Same dialog for humidity. Index 1 picks the outdoor record and any other value the
        // indoor one, matching the 1 and 3 passed by the row handlers.
        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

        ArrayList<String> arrayFormatScrollStr = RMVirtualDeviceStartViewController.getArrayFormatScrollStr();
        ArrayList<String> arrayUnitsStr = RMVirtualDeviceStartViewController.getArrayUnitsStr();

        //
        // Dialog: Outdoor / Indoor
        //

        RMSensorDeviceRecord devRec;
        if (tagIndexForResetHum == 1)
            devRec = parentViewController.devRecTempOutdoor;
        else
            devRec = parentViewController.devRecTempIndoor;
        if (devRec == null)
            return;

        String min;
        String max;
        String formatString;
        String msg = "";
        String dummy = "";

        // Humidity is formatted as stored with scroll slot 1, without unit conversion, like the
        // min/max on the rows.
        formatString = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, devRec.hmin) + (String) arrayUnitsStr.get(1);
        min = formatString;
        formatString = GlobalData.getFormattedValueString(1, arrayFormatScrollStr, devRec.hmax) + (String) arrayUnitsStr.get(1);
        max = formatString;

        //Unit-corrected time
        String minTime = GlobalData.RMgetTimeStringFromGlobalSettings(devRec.hmint);
        String maxTime = GlobalData.RMgetTimeStringFromGlobalSettings(devRec.hmaxt);
        String resetTime = GlobalData.RMgetTimeStringFromGlobalSettings(devRec.hresett);
        String minDate = GlobalData.RMgetDateStringFromGlobalSettings(devRec.hmint);
        String maxDate = GlobalData.RMgetDateStringFromGlobalSettings(devRec.hmaxt);
        String resetDate = GlobalData.RMgetDateStringFromGlobalSettings(devRec.hresett);

        // Only the title differs from the temperature dialog; both use the same two message
        // formats.
        String myTitle = NSLocalizedString(R.string.SENSOR_30);
        msg = String.format(NSLocalizedString(R.string.SENSOR_31), myTitle, resetTime, resetDate);
        dummy = String.format(NSLocalizedString(R.string.SENSOR_32), min, minTime, minDate, max, maxTime, maxDate);

        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.CustomTheme_Dialog);

        alert.setNegativeButton(NSLocalizedString(R.string.SEARCH_08), null);
        alert.setPositiveButton(NSLocalizedString(R.string.SENSOR_34), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Ask for confirmation of the reset
                dialogMinMaxConfirmReset(tagIndexForResetHum);
            }
        });

        //Special theming for the dialog
        RMDialogBuilder theme = new RMDialogBuilder();
        theme.setRMDialogGUI(context, alert, msg, dummy);

        AlertDialog dialog = alert.create();

        dialog.show();

        theme.setRMDialogButtonGUI(context, dialog, true, false);
        ImageView imageView = (ImageView) dialog.getWindow().findViewById(R.id.RMDialog_Image_Title);
        imageView.setVisibility(View.GONE);
    }

    //
    // dialogMinMaxConfirmReset: Confirm for both, temp + hum
    //

    void dialogMinMaxConfirmReset(int tagIndexForReset2) {

        //
        // Dialog: Yes-No
        //
        String msg = String.format(NSLocalizedString(R.string.SENSOR_33));
        // Yes/no confirmation for both min/max dialogs. The positive button is Cancel with no
        // action, and the negative button carries the reset.
        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.CustomTheme_Dialog);
        alert.setPositiveButton(NSLocalizedString(R.string.Cancel), null);
        alert.setNegativeButton(NSLocalizedString(R.string.SEARCH_08), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Store the reset time for the selected value
                RMSensorDeviceRecord p;
                // Index 0 is outdoor temperature, 1 outdoor humidity, 2 indoor temperature and 3
                // indoor humidity; other values do nothing. The record is read when the button is
                // pressed, not when the first dialog opened.
                switch (tagIndexForReset2) {
                    case 0: //Outdoor Temperature
                        p = parentViewController.devRecTempOutdoor;
                        parentViewController.storeTemperatureResetTime(p.deviceid);
                        break;
                    case 1: //Outdoor Humidity
                        p = parentViewController.devRecTempOutdoor;
                        parentViewController.storeHumidityResetTime(p.deviceid);
                        break;
                    case 2: //Indoor Temperature
                        p = parentViewController.devRecTempIndoor;
                        parentViewController.storeTemperatureResetTime(p.deviceid);
                        break;
                    case 3: //Indoor Humidity
                        p = parentViewController.devRecTempIndoor;
                        parentViewController.storeHumidityResetTime(p.deviceid);
                        break;
                }
            }
        });

        //Special theming for the dialog
        RMDialogBuilder theme = new RMDialogBuilder();
        // No second text is passed, so the confirmation shows only the SENSOR_33 message.
        theme.setRMDialogGUI(context, alert, msg, "");

        AlertDialog dialog = alert.create();

        dialog.show();

        // As in the other dialogs, buttons are styled after show(); this one passes true for both
        // options, unlike the min/max dialogs.
        theme.setRMDialogButtonGUI(context, dialog, true, true);
    }

    //
    // rowViewSetHeight
    //

    void rowViewSetHeight(View row, float heightDP) {

        // Truncates the dp value to a whole number, then converts it to pixels with the display
        // density. Example: 120 dp at density 2.0 gives 240 px.
        heightDP = (int) heightDP;
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDP, context.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams lp = row.getLayoutParams();

        // A row without layout params gets new ones with MATCH_PARENT width. Otherwise only the
        // height changes, and the other fields of the existing params are kept.
        if (lp == null) {
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) px));
        } else {
            lp.height = (int) px;
            row.setLayoutParams(lp);
        }
    }

    /**
     * Caches the history layout's child views so reuses skip lookups. The builder checks for this
     * exact class name before casting a recycled row's tag.
     */
    static class ViewHolderVirtualDeviceHistoryCell {
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        public TextView labelDate;
        public TextView labelValueTemp;
        public TextView labelValueHum;
        public TextView labelValueWindDir;
        public TextView labelValueWindSpeed;
        public TextView labelValueWindGust;
        public TextView labelValueWindGustInfo;
        public TextView labelValueRain;

        public ImageView imageTemp;
        public ImageView imageHum;
        public ImageView imageWind;
        public ImageView imageRain;
    }

    /**
     * Shared by the indoor and outdoor temperature builders, which both inflate the same layout.
     * setBackgroundColorForCell casts the row tag to this class.
     */
    static class ViewHolderVirtualDeviceTemperatureCell {
        public int row;

        public TextView labelTopSeparator;
        public LinearLayout layoutContent;

        public TextView labelLeftTemp;
        public TextView labelLeftHum;

        public TextView labelValueUserDescriptionTemp;
        public TextView labelLastSeen;

        public LinearLayout layoutBackgroundTemp;
        public TextView labelValueTemp;
        public TextView labelUnitTemp;
        public TextView labelValueDescriptionTemp;
        public ImageView imageTemp;
        public LinearLayout layoutMinMaxTemp;
        public TextView labelMinTemp;
        public TextView labelMinValueTemp;
        public TextView labelMaxTemp;
        public TextView labelMaxValueTemp;

        public TextView labelSeparatorTemp;
        public TextView labelSeparatorHum;
        public TextView labelSeparatorTempHum;

        public LinearLayout layoutBackgroundHum;
        public TextView labelValueHum;
        public TextView labelUnitHum;
        public TextView labelValueDescriptionHum;
        public ImageView imageHum;
        public LinearLayout layoutMinMaxHum;
        public TextView labelMinHum;
        public TextView labelMinValueHum;
        public TextView labelMaxHum;
        public TextView labelMaxValueHum;
    }

    /**
     * Keeps the rose's draw view and direction names with the inflated row, so initDrawViewCircle
     * runs once per row rather than on every bind.
     */
    static class ViewHolderVirtualDeviceRoseCell {
        public int row;

        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        public TextView labelLeft;

        public ImageView imageCircle;
        public RMRemoteDrawView drawViewCircle; //Rose circle with the wind direction

        public TextView labelValueDescription;
        public TextView labelLastSeen;
        public TextView labelValue;
        public TextView labelUnit;
        public TextView labelSpeed;
        public TextView labelGustInfoLeft;

        public TextView labelGustInfoRight;
        public TextView labelGustLeft;
        public TextView labelGustRight;

        /**
         * Filled by initDrawViewCircle and null until it runs. redrawCircleWithColor reads the
         * entries at indexes 0, 2 and so on up to 14.
         */
        public ArrayList<String> arrayWindDirectionNames;
    }

    /**
     * Caches the rain layout's child views, including the three info captions whose width the
     * builder reads for text fitting.
     */
    static class ViewHolderVirtualDeviceRainCell {
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;

        public TextView labelLeft;

        public TextView labelValueUserDescriptionRain;
        public TextView labelLastSeen;
        public TextView labelValueRain;
        public TextView labelUnitRain;
        public TextView labelValueDescriptionRain;
        public ImageView imageRain;

        public TextView label60Min;
        public TextView label60MinValue;
        public TextView labelSeparator60Min;
        public TextView label7Days;
        public TextView label7DaysValue;
        public TextView labelSeparator7Days;
        public TextView labelRainStrength;
        public TextView labelRainStrengthValue;

        public LinearLayout layoutBackgroundRain;
        public LinearLayout layoutBackgroundMinMax;
    }

    /**
     * Caches the scroll hint row's three views; the scroll branch casts every recycled scroll
     * row's tag to this class.
     */
    static class ViewHolderScrollForHistory {
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        public TextView labelScroll;
    }
}
