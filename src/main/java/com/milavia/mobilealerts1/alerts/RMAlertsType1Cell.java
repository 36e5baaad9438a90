/*
 * Renders one row per alert in a list. Each adapter item is a numeric string, and the row looks up
 * the measurement record at that number minus one. getView inflates a row or reuses a recycled one
 * through a view holder, then resets its theme colours, fonts and visibility. It then picks a fill
 * method based on the sensor type that RMAlertsViewController reports; that one type covers every
 * row. Each fill method fetches its record from RMAlertsViewController by the same 0-based index
 * and builds a title, a description and an optional end-event line. It picks an icon from the
 * controller's image-name list, and the unit lists are indexed the same way. Theme, colours and
 * the Celsius/Fahrenheit setting come from the RMGlobalData application object. The fill methods
 * can also write a default end-event timestamp back into the record.
 */
package com.milavia.mobilealerts1.alerts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMSmokeDetectorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Each entry of the backing String array is a 1-based record number in decimal, such as "1" or
 * "2". The adapter's item count is the array length that ArrayAdapter takes from the constructor.
 */
public class RMAlertsType1Cell extends ArrayAdapter<String>
{
    /**
     * Used for resources, inflation, the package name for drawable lookups and, through
     * getApplicationContext, the RMGlobalData instance.
     */
    private final Context context;
    /**
     * The same array passed to super; getView parses the entry at each position into a record
     * index.
     */
    private final String[] Ids;
    /**
     * Layout inflated for every new row; it must contain all the view ids looked up in getView, or
     * the holder fields stay null.
     */
    private final int rowResourceId;


    /**
     * Caches the row's subviews so findViewById runs once per inflated row rather than on every
     * bind. It is stored as the row's tag and read back on reuse.
     */
    static class ViewHolderAlerts
    {
        /**
         * Set on each bind to the 0-based record index the row currently shows.
         */
        public int row;
        public TextView labelTopSeparator;
        /**
         * Replaced on each bind by whatever the theme helpers return for it, so it refers to the
         * view those helpers give back.
         */
        public LinearLayout layoutContent;
        ImageView imagesType;
        TextView labelType;
        public TextView labelDescription;
        public TextView labelDate;
        /**
         * Container of the end-event label; getView hides it on every bind, and the fill methods
         * show it only when there is end-event text.
         */
        LinearLayout layoutEndEvents;
        TextView labeEndEvents;
    }

    /*
	 * Constructor
	 */

    RMAlertsType1Cell(Context context, int rowResourceId, String [] Ids)
    {
        // Passing Ids to ArrayAdapter makes getCount equal Ids.length, so positions passed to
        // getView stay inside the array.
        super(context, rowResourceId, Ids);
        this.context = context;
        this.Ids = Ids;
        this.rowResourceId = rowResourceId;
    }

    /**
     * Looks up a string resource by id in the current configuration; a missing id raises
     * Resources.NotFoundException.
     */
    private String NSLocalizedString(int stringId){
        return this.context.getResources().getString(stringId);
    }

    /**
     * Produces the view for one list position: it binds the shared look first, then hands off to a
     * sensor-specific method that fills in the text, the icon and the end-event line.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = null;
        // parseInt throws NumberFormatException for a non-numeric entry. For example, an entry "3"
        // becomes 3 here and index 2 on the next line.
        int tableViewIndex = Integer.parseInt(this.Ids[position]);
        tableViewIndex = tableViewIndex-1; // Ids are 1-based

        // The cast only works when the manifest's application class is RMGlobalData; otherwise it
        // throws ClassCastException.
        RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();

        // Inflation and the subview lookups happen only for a fresh row; a recycled convertView
        // already carries its holder as its tag.
        if (convertView == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            // attachToRoot is false because the ListView attaches the returned row itself; passing
            // parent still lets the layout params of the row's root be applied.
            convertView = layoutInflater.inflate(rowResourceId, parent, false);
            ViewHolderAlerts holderAlerts = new ViewHolderAlerts();

            holderAlerts.labelTopSeparator = convertView.findViewById(R.id.RMAlertsCell_Label_TopSeparator);
            holderAlerts.layoutContent = convertView.findViewById(R.id.RMAlertsCell_layout_Content);
            holderAlerts.imagesType = convertView.findViewById(R.id.RMAlertsCell_Image_Type);
            holderAlerts.labelType = convertView.findViewById(R.id.RMAlertsCell_Label_Type);
            holderAlerts.labelDescription = convertView.findViewById(R.id.RMAlertsCell_Label_Description);
            holderAlerts.labelDate = convertView.findViewById(R.id.RMAlertsCell_Label_Date);
            // --- endEvents
            holderAlerts.layoutEndEvents = convertView.findViewById(R.id.RMAlertsCell_layout_EndEvents);
            holderAlerts.labeEndEvents = convertView.findViewById(R.id.RMAlertsCell_Label_EndEvents);

            // Storing the holder as the tag is what lets the getTag cast below work for both fresh
            // and recycled rows.
            convertView.setTag(holderAlerts);
        }

        // At this point convertView always has a holder tag, because it was either just set above
        // or set when the recycled row was first created.
        ViewHolderAlerts holder = (ViewHolderAlerts) convertView.getTag();
        // Recorded after every bind, so a recycled row reports the record it now shows and not the
        // one it showed before.
        holder.row = tableViewIndex;

        // The styling below is reapplied on every bind because a recycled row may still carry
        // state from another alert. That state includes a transparent end-event background, a
        // visible end-event box or a hidden date set by the fill methods.
        holder.labelTopSeparator.setBackgroundColor(globalData.globalTheme.getSeparatorFrameColor());
        // The returned view is stored back into the holder so later calls work on whatever the
        // theme helper produced; 255 is passed with the red alert colour.
        holder.layoutContent = (LinearLayout) globalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, globalData.globalRedColor);
        convertView.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
        // Computed once and reused both for the content subviews and for the end-event box's
        // rounded background.
        int textColor = globalData.globalTheme.getTextColor(globalData.globalTextColor);
        holder.layoutContent = (LinearLayout) globalData.globalTheme.setTextColorForSubviews(holder.layoutContent, textColor);
        // Default end-event look: white text on the theme's green. Fill methods switch the
        // background to transparent when an event started but has not ended.
        holder.labeEndEvents.setTextColor(Color.WHITE);
        holder.labeEndEvents.setBackgroundColor(globalData.globalTheme.getTextColor(globalData.globalGreenColor));
        // Theme number 0 gets a plain transparent box; any other theme gets a rounded background
        // built from 240 and the text colour, and the result is stored back into the holder.
        if (globalData.globalTheme.themeNr == 0){
            holder.layoutEndEvents.setBackgroundColor(Color.TRANSPARENT);
        }
        else{
            holder.layoutEndEvents = (LinearLayout) globalData.globalTheme.setCornerRadiusBackground(holder.layoutEndEvents, 240, textColor);
        }
        // Hidden by default on every bind; a fill method makes it visible only once it has
        // non-empty end-event text.
        holder.layoutEndEvents.setVisibility(View.INVISIBLE);
        holder.layoutContent = (LinearLayout) globalData.globalTheme.setSubviewFonts(holder.layoutContent);
        // Reset because the fill methods may hide the date when the record's timestamp equals its
        // end-event timestamp.
        holder.labelDate.setVisibility(View.VISIBLE);


        // Read from the controller and not from the row's record, so every row in the list goes
        // through the same branch.
        RMGlobalData.ENUM_SENSOR_TYPE sensorType = RMAlertsViewController.getSensorType();

        // Four sensor types have their own fill method; every other type falls to the default,
        // which reads a generic measurement record and handles temperature, humidity, CO2 and
        // pressure alerts.
        switch(sensorType){
            case SENSOR_ID_10_TYPE_W:
                rowView = getAlertsForType_10(convertView, parent, tableViewIndex, holder);
                break;
            case SENSOR_ID_0A_TYPE_A_A_A_A_T:
                rowView = getAlertsForType_0A(convertView, parent, tableViewIndex, holder);
                break;
            case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
                rowView = getAlertsForType_11(convertView, parent, tableViewIndex, holder);
                break;
            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
                rowView = getAlertsForType_12(convertView, parent, tableViewIndex, holder);
                break;
            default:
                rowView = getAlertsForTypes_01_to_07_and_9(convertView, parent, tableViewIndex, holder);
                break;
        }


        // Each fill method returns the convertView it received, so the row returned is the
        // inflated or recycled view bound above.
        return rowView;
    }

    /**
     * Fills a row for a window-sensor event from four flags. The ifs run in a fixed order and each
     * one overwrites the title and description, so when several flags are set the last true one
     * wins: wct, then wot, then wc, then wo. For example, wo and wct both true give the WINDOW_22
     * title.
     */
    private View getAlertsForType_10(View convertView, ViewGroup parent, int tableViewIndex, ViewHolderAlerts holder) {
        View rowView = convertView;
        RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();
        // Fetched by the same 0-based index the other sensor types use; the controller decides
        // which window record that is.
        RMWindowSensorMeasurementRecord windowSensorRecord = RMAlertsViewController.getWindowSensorMeasurementRecord(tableViewIndex);
        // --- fetch labels
        String titleString = "";
        String descriptionString;
        descriptionString = "";
        ArrayList<String> arrayImagesStr = RMAlertsViewController.getArrayImagesStr();

        // The casts turn each flag into a primitive boolean for the if tests.
        if ((boolean) windowSensorRecord.wo) {
            titleString = NSLocalizedString(R.string.WINDOW_16);
            descriptionString = NSLocalizedString(R.string.WINDOW_18);
        }
        if ((boolean) windowSensorRecord.wc) {
            titleString = NSLocalizedString(R.string.WINDOW_17);
            descriptionString = NSLocalizedString(R.string.WINDOW_19);
        }
        if ((boolean) windowSensorRecord.wot) {
            titleString = NSLocalizedString(R.string.WINDOW_20);
            // String.format without a Locale argument formats wots with the device's default
            // locale, unlike the generic method, which fixes Locale.ENGLISH.
            descriptionString = String.format(NSLocalizedString(R.string.WINDOW_21), windowSensorRecord.wots);
        }
        if ((boolean) windowSensorRecord.wct) {
            titleString = NSLocalizedString(R.string.WINDOW_22);
            descriptionString = String.format(NSLocalizedString(R.string.WINDOW_23), windowSensorRecord.wcts);
        }

        // Image name 0 is used for open and open-too-long events, and name 1 for closed ones; if
        // both groups are set, the closed check runs second and its image stays.
        if ((boolean) windowSensorRecord.wo || (boolean) windowSensorRecord.wot) {
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
        }
        if ((boolean) windowSensorRecord.wc || (boolean) windowSensorRecord.wct) {
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
        }

        holder.labelType.setText(titleString);
        holder.labelDescription.setText(descriptionString);
        // Cleared explicitly because a recycled row may hold text from another alert; getView
        // already hid the end-event box, and nothing here shows it again.
        holder.labeEndEvents.setText("");
        // The date comes from the record's timestamp formatted by RMGlobalData; this method never
        // hides the date label.
        holder.labelDate.setText(globalData.RMgetTimeDateStringFromGlobalSettings(windowSensorRecord.ts));

        return rowView;
    }


    // tableViewIndex starts with 0
    private View getAlertsForTypes_01_to_07_and_9(View convertView, ViewGroup parent, int tableViewIndex, ViewHolderAlerts holder) {
        // The recycled or fresh view from getView is returned unchanged once its subviews are
        // filled.
        View rowView = convertView;

        RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();
        // The record carries, for each measured quantity, an alert flag plus start-event and
        // end-event flags, the current value and the limits.
        RMMeasurementRecord measurementRecord = RMAlertsViewController.getMeasurementRecord(tableViewIndex);

        // Unit strings are raw list entries picked by the per-channel index below; they are passed
        // to String.format, where %s renders each entry with toString.
        ArrayList arrayUnitsStr = RMAlertsViewController.getArrayUnitsStr();
        ArrayList<String> arrayImagesStr = RMAlertsViewController.getArrayImagesStr();


        // --- values
        float temperatureChannel1 = measurementRecord.t1;
        float temperatureChannel2 = measurementRecord.t2;

        // Queried again here because the choice of unit and image index for a channel depends on
        // the concrete sensor type.
        RMGlobalData.ENUM_SENSOR_TYPE sensorType = RMAlertsViewController.getSensorType();

        // --- fetch labels
        String titleString = "";
        // An empty description remains when no flag on the record is set, and the row then shows
        // only the title and date, both possibly empty.
        String descriptionString = "";
        // Stays empty unless some block sees an end-event flag; the end-event box is shown only
        // when this is non-empty.
        String endEventsDate = "";


        // Each block runs when its alert flag, its start-event flag or its end-event flag is set.
        // The blocks run in a fixed order and each one overwrites the title, description and icon,
        // so the last matching block decides what the row shows.
        if(measurementRecord.t1hi || measurementRecord.t1hise || measurementRecord.t1hiee){
            int unitsIndex = 0;

            // ID18 keeps its temperature unit and image at position 1, while other sensors use
            // position 0 for channel 1.
            if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H)
                unitsIndex = 1;

            temperatureChannel1 = measurementRecord.t1;
            float highLimit = measurementRecord.t1his;

            // Both the reading and the limit are converted so the description compares them in the
            // same unit; the setting is read on every bind.
            if (!globalData.setting_Units_use_celsius){
                temperatureChannel1 = globalData.getFahrenheitFromCelsius(temperatureChannel1);
                highLimit = globalData.getFahrenheitFromCelsius(highLimit);
            }
            titleString = NSLocalizedString(R.string.ALERTS_05);
            // Locale.ENGLISH makes the numbers in the format use a dot as decimal separator
            // whatever the device language. The same unit string is passed twice, once after the
            // value and once after the limit.
            descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_06), temperatureChannel1, arrayUnitsStr.get(unitsIndex), highLimit, arrayUnitsStr.get(unitsIndex));

            // An event that started but has not ended keeps the green label background off; since
            // the end-event text stays empty in that case, the box also stays hidden.
            if (measurementRecord.t1hise && !measurementRecord.t1hiee) {
                // --- hide green endEvent label
                holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            }
            if (measurementRecord.t1hiee) {
                // With no stored end time, the record's own timestamp is written into it, and this
                // write changes the shared record. For example, ts = 1000 and tsEndEvent = 0 give
                // tsEndEvent = 1000: the end-event line shows time 1000, and the date label is
                // hidden further down because ts now equals tsEndEvent.
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;
                // ALERTS_09 is a format that takes the formatted end-event time as its single
                // argument.
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }
            // The image and the unit use the same position, 0 or 1 for ID18, matching the units
            // lookup above.
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(unitsIndex), "drawable", context.getPackageName()));

        }
        // Low-limit counterpart of the block above: same unit and image choice, same Fahrenheit
        // conversion, with the limit taken from t1los.
        if(measurementRecord.t1lo || measurementRecord.t1lose || measurementRecord.t1loee){
            int unitsIndex = 0;

            if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H)
                unitsIndex = 1;

            temperatureChannel1 = measurementRecord.t1;
            float lowLimit = measurementRecord.t1los;
            if (!globalData.setting_Units_use_celsius) {
                temperatureChannel1 = globalData.getFahrenheitFromCelsius(temperatureChannel1);
                lowLimit = globalData.getFahrenheitFromCelsius(lowLimit);
            }
            titleString = NSLocalizedString(R.string.ALERTS_11);
            descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_12), temperatureChannel1, arrayUnitsStr.get(unitsIndex), lowLimit, arrayUnitsStr.get(unitsIndex));

            if (measurementRecord.t1lose && !measurementRecord.t1loee) {
                // --- hide green endEvent label
                holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            }
            if (measurementRecord.t1loee) {
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(unitsIndex), "drawable", context.getPackageName()));
        }

        // --- temperatureChannel2 t2 ---------------------------------------------------------------------
        if(measurementRecord.t2hi || measurementRecord.t2hise || measurementRecord.t2hiee){
            // The second channel's meaning depends on the sensor type, so the title, unit and
            // image are chosen by type below.
            temperatureChannel2 = measurementRecord.t2;
            float highLimit = measurementRecord.t2his;

            // For ID04 and ID17 the second-channel high alert is a fixed message with no reading
            // or limit, so no unit conversion is needed here.
            if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H || sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC) {
                if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H) {
                    titleString =  NSLocalizedString(R.string.SENSOR_07);
                    descriptionString =  NSLocalizedString(R.string.ALERTS_22);
                    holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName()));
                }
                else{ // alert for ID17
                    // ID17 uses image position 1, while ID04 uses position 2.
                    titleString =  NSLocalizedString(R.string.ID17_SENSOR);
                    descriptionString =  NSLocalizedString(R.string.ID17_ALERT_INFO);
                    holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
                }
            }
            else
            {
                // Conversion is applied only in this branch, because the branches above print no
                // temperature.
                if (!globalData.setting_Units_use_celsius) {
                    temperatureChannel2 = globalData.getFahrenheitFromCelsius(temperatureChannel2);
                    highLimit = globalData.getFahrenheitFromCelsius(highLimit);
                }

                // ID05 and ID07 treat channel 2 with the channel-1 high texts but take both unit
                // and image from position 3.
                if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H || sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H) {
                    titleString = NSLocalizedString(R.string.ALERTS_05);
                    descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_06), temperatureChannel2, arrayUnitsStr.get(3), highLimit, arrayUnitsStr.get(3));
                    holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(3), "drawable", context.getPackageName()));
                }
                else{
                    // Default position 2 for the second channel; ID01 and ID0F use position 1
                    // instead. The same index selects both the unit and the image.
                    int unitsIndex = 2;
                    if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP || sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP)
                        unitsIndex = 1;
                    titleString = NSLocalizedString(R.string.ALERTS_13);
                    descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_14), temperatureChannel2, arrayUnitsStr.get(unitsIndex), highLimit, arrayUnitsStr.get(unitsIndex));
                    holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(unitsIndex), "drawable", context.getPackageName()));
                }
            }

            // Same start and end-event handling as channel 1, applied to the t2 event flags.
            if (measurementRecord.t2hise && !measurementRecord.t2hiee) {
                // --- hide green endEvent label
                holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            }
            if (measurementRecord.t2hiee) {
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }
        }
        // Unlike the high block, there is no ID04/ID17 branch here, so every type gets the
        // Fahrenheit conversion and a formatted description with the reading and limit.
        if(measurementRecord.t2lo || measurementRecord.t2lose || measurementRecord.t2loee){
            temperatureChannel2 = measurementRecord.t2;
            float lowLimit = measurementRecord.t2los;

            if (!globalData.setting_Units_use_celsius) {
                temperatureChannel2 = globalData.getFahrenheitFromCelsius(temperatureChannel2);
                lowLimit = globalData.getFahrenheitFromCelsius(lowLimit);
            }
            // Same type split as the high block: ID05 and ID07 use position 3 with the channel-1
            // low texts, and the rest use ALERTS_15/16.
            if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H || sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H){
                titleString = NSLocalizedString(R.string.ALERTS_11);
                descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_12), temperatureChannel2, arrayUnitsStr.get(3), lowLimit, arrayUnitsStr.get(3));
                holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(3), "drawable", context.getPackageName()));
            }
            else{
                int unitsIndex = 2;
                if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP || sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP)
                    unitsIndex = 1;
                titleString = NSLocalizedString(R.string.ALERTS_15);
                descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_16), temperatureChannel2, arrayUnitsStr.get(unitsIndex), lowLimit, arrayUnitsStr.get(unitsIndex));
                holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(unitsIndex), "drawable", context.getPackageName()));
            }
            if (measurementRecord.t2lose && !measurementRecord.t2loee) {
                // --- hide green endEvent label
                holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            }
            if (measurementRecord.t2loee) {
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }
        }
        //--- Humidity -----------------------------------------------------------------------------
        if(measurementRecord.hhi || measurementRecord.hhise || measurementRecord.hhiee){
            // Humidity uses position 1, or 2 for ID18, whose positions shift by one because ID18
            // has pressure at position 0.
            int unitsIndex = 1;
            if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H)
                unitsIndex = 2;

            // Humidity is printed as stored, with no unit conversion.
            float humidityChannel1 = measurementRecord.h;
            float highLimit = measurementRecord.hhis;

            titleString = NSLocalizedString(R.string.ALERTS_17);
            descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_18), humidityChannel1, arrayUnitsStr.get(unitsIndex), highLimit, arrayUnitsStr.get(unitsIndex));
            if (measurementRecord.hhise && !measurementRecord.hhiee) {
                // --- hide green endEvent label
                holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            }
            if (measurementRecord.hhiee) {
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(unitsIndex), "drawable", context.getPackageName()));
        }
        // Low-humidity counterpart with the same position choice as the high block.
        if(measurementRecord.hlo || measurementRecord.hlose || measurementRecord.hloee){
            int unitsIndex = 1;
            if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H)
                unitsIndex = 2;

            float humidityChannel1 = measurementRecord.h;
            float lowLimit = measurementRecord.hlos;

            titleString = NSLocalizedString(R.string.ALERTS_19);
            descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_20), humidityChannel1, arrayUnitsStr.get(unitsIndex), lowLimit, arrayUnitsStr.get(unitsIndex));
            if (measurementRecord.hlose && !measurementRecord.hloee) {
                // --- hide green endEvent label
                holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            }
            if (measurementRecord.hloee) {
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(unitsIndex), "drawable", context.getPackageName()));
        }

        //--- CO2 ----------------------------------------------------------------------------------
        if(measurementRecord.ppmhi || measurementRecord.ppmhise || measurementRecord.ppmhiee){
            // The CO2 reading always uses unit and image position 2 and no conversion.
            float co2ValueChannel1 = measurementRecord.ppm;
            float highLimit = measurementRecord.ppmhis;

            titleString = NSLocalizedString(R.string.SENSOR_06);
            descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_21), co2ValueChannel1, arrayUnitsStr.get(2), highLimit, arrayUnitsStr.get(2));
            if (measurementRecord.ppmhise && !measurementRecord.ppmhiee) {
                // --- hide green endEvent label
                holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            }
            if (measurementRecord.ppmhiee) {
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName()));
        }
        //--- Humidity secondary channel -----------------------------------------------------------
        if(measurementRecord.h2hi || measurementRecord.h2hise || measurementRecord.h2hiee){
            // The second humidity channel has a fixed position 3 for any sensor type.
            int unitsIndex = 3;
            // Printed with the same humidity texts as the first channel; the only difference is
            // position 3 for unit and image.
            float humidityChannel1 = measurementRecord.h2;
            float highLimit = measurementRecord.h2his;

            titleString = NSLocalizedString(R.string.ALERTS_17);
            descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_18), humidityChannel1, arrayUnitsStr.get(unitsIndex), highLimit, arrayUnitsStr.get(unitsIndex));
            if (measurementRecord.h2hise && !measurementRecord.h2hiee) {
                // --- hide green endEvent label
                holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            }
            if (measurementRecord.h2hiee) {
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(unitsIndex), "drawable", context.getPackageName()));
        }
        if(measurementRecord.h2lo || measurementRecord.h2lose || measurementRecord.h2loee){
            int unitsIndex = 3;
            float humidityChannel1 = measurementRecord.h2;
            float lowLimit = measurementRecord.h2los;
            titleString = NSLocalizedString(R.string.ALERTS_19);
            descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_20), humidityChannel1, arrayUnitsStr.get(unitsIndex), lowLimit, arrayUnitsStr.get(unitsIndex));
            if (measurementRecord.h2lose && !measurementRecord.h2loee) {
                // --- hide green endEvent label
                holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            }
            if (measurementRecord.h2loee) {
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(unitsIndex), "drawable", context.getPackageName()));
        }

        //--- air pressure -------------------------------------------------------------------------
        if(measurementRecord.aphi || measurementRecord.aphise || measurementRecord.aphiee){
            // Pressure uses position 0; on ID18 with theme 0 the icon comes from a bitmap held in
            // RMGlobalData instead of a drawable name.
            int unitsIndex = 0;  // here we have for ID18 P&T&H a different grafic

            float pressure1 = measurementRecord.ap;
            float highLimit = measurementRecord.aphis;

            titleString = NSLocalizedString(R.string.ID18_05);
            descriptionString =  String.format(Locale.ENGLISH, NSLocalizedString(R.string.ID18_06), pressure1, arrayUnitsStr.get(unitsIndex), highLimit, arrayUnitsStr.get(unitsIndex));
            if (measurementRecord.aphise && !measurementRecord.aphiee) {
                // --- hide green endEvent label
                holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            }
            if (measurementRecord.aphiee) {
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }
            // This condition also requires theme 0; other themes look up image name 0 as a
            // drawable.
            if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H && globalData.globalTheme.themeNr == 0) // ID18 sensor
                holder.imagesType.setImageBitmap(globalData.bitmapValue1_ID18);
            else
                holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(unitsIndex), "drawable", context.getPackageName()));

        }
        // Low-pressure counterpart with the same icon rule; the limit comes from aplos.
        if(measurementRecord.aplo || measurementRecord.aplose || measurementRecord.aploee){
            int unitsIndex = 0;  // here we have for ID18 P&T&H a different grafic
            float pressure1 = measurementRecord.ap;
            float lowLimit = measurementRecord.aplos;
            titleString = NSLocalizedString(R.string.ID18_07);
            descriptionString =  String.format(Locale.ENGLISH, NSLocalizedString(R.string.ID18_08), pressure1, arrayUnitsStr.get(unitsIndex), lowLimit, arrayUnitsStr.get(unitsIndex));
            if (measurementRecord.aplose && !measurementRecord.aploee) {
                // --- hide green endEvent label
                holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            }
            if (measurementRecord.aploee) {
                if (measurementRecord.tsEndEvent == 0)
                    measurementRecord.tsEndEvent = measurementRecord.ts;
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.tsEndEvent));
            }

            if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H && globalData.globalTheme.themeNr == 0) // ID18 sensor
                holder.imagesType.setImageBitmap(globalData.bitmapValue1_ID18);
            else
                holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(unitsIndex), "drawable", context.getPackageName()));
        }

        // Pressure-rise alert: there are no start or end-event flags, so it never sets end-event
        // text. Five values feed the ID18_10 format in order: reading, unit, change, unit and a
        // day value.
        if(measurementRecord.apcr){
            int unitsIndex = 0;  // here we have for ID18 P&T&H a different grafic
            float pressure1 = measurementRecord.ap;
            float pressureChange = measurementRecord.apcrt;
            float currentDays = measurementRecord.apcrdt;
            titleString = NSLocalizedString(R.string.ID18_09);
            descriptionString =  String.format(Locale.ENGLISH, NSLocalizedString(R.string.ID18_10), pressure1, arrayUnitsStr.get(unitsIndex), pressureChange, arrayUnitsStr.get(unitsIndex), currentDays);
            if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H && globalData.globalTheme.themeNr == 0) // ID18 sensor
                holder.imagesType.setImageBitmap(globalData.bitmapValue1_ID18);
            else
                holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(unitsIndex), "drawable", context.getPackageName()));

        }
        // Pressure-fall counterpart of the rise block, using apcft and apcfdt with the ID18_12
        // format.
        if(measurementRecord.apcf){
            int unitsIndex = 0;  // here we have for ID18 P&T&H a different grafic

            float pressure1 = measurementRecord.ap;
            float pressureChange = measurementRecord.apcft;
            float currentDays = measurementRecord.apcfdt;

            titleString = NSLocalizedString(R.string.ID18_11);
            descriptionString =  String.format(Locale.ENGLISH, NSLocalizedString(R.string.ID18_12), pressure1, arrayUnitsStr.get(unitsIndex), pressureChange, arrayUnitsStr.get(unitsIndex), currentDays);
            if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H && globalData.globalTheme.themeNr == 0) // ID18 sensor
                holder.imagesType.setImageBitmap(globalData.bitmapValue1_ID18);
            else
                holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(unitsIndex), "drawable", context.getPackageName()));

        }

        // --- fill labels --------------------------------------------------------------------------

        holder.labelType.setText(titleString);
        // The text shown comes from whichever block ran last. For example, a record with both t1hi
        // and hhi shows the humidity title and description, because the humidity block runs later.
        holder.labelDescription.setText(descriptionString);

        // The box is shown only when some block with an end-event flag formatted a date; otherwise
        // it stays hidden as set in getView.
        if(endEventsDate.length() != 0){
            holder.layoutEndEvents.setVisibility(View.VISIBLE);
        }
        // Also sets empty text, which clears anything left from a recycled row.
        holder.labeEndEvents.setText(endEventsDate);

        holder.labelDate.setText(globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord.ts));
        // The date is hidden when the end-event time equals the record time, as happens after the
        // default assignment above. In that case the end-event line already shows the same moment.
        if(measurementRecord.ts == measurementRecord.tsEndEvent)
            holder.labelDate.setVisibility(View.INVISIBLE);
        else
            holder.labelDate.setVisibility(View.VISIBLE);


        return rowView;
    }


    // for ID11 Multi 1
    private View getAlertsForType_11(View convertView, ViewGroup parent, int tableViewIndex, ViewHolderAlerts holder) {
        // Same flow as the generic method, but channels are addressed by position through the
        // record's helper methods instead of named fields.
        View rowView = convertView;

        RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();
        // The record exposes alert, event and value lookups by channel position, so one selected
        // channel can drive all four blocks.
        RM3Plus1MeasurementRecord measurementRecord3Plus1 = RMAlertsViewController.get3Plus1MeasurementRecord(tableViewIndex);

        // Raw list indexed by the channel position chosen below.
        ArrayList arrayUnitsStr = RMAlertsViewController.getArrayUnitsStr();
        ArrayList<String> arrayImagesStr = RMAlertsViewController.getArrayImagesStr();
        // Passed to getValueForPosition, which may read a channel differently per sensor type.
        RMGlobalData.ENUM_SENSOR_TYPE sensorType = RMAlertsViewController.getSensorType();

        // --- values
        int unitsIndex;

        // --- fetch labels
        String titleString = "";
        String descriptionString = "";
        String endEventsDate = "";

        // The channel comes from global state and not from the row, so every row in the list shows
        // the same channel. Its second group sits 4 positions higher; for example, channel 2 reads
        // positions 2 and 6.
        int selectedChannel = globalData.typ11SelectedChannel;

        // --- TH1
        if (measurementRecord3Plus1.hasHighAlertOrEventForIndex(selectedChannel, true)) {
            unitsIndex = selectedChannel;

            // No Fahrenheit conversion happens in this method; the value and limit are printed as
            // the record returns them.
            float actualValue = measurementRecord3Plus1.getValueForPosition(selectedChannel, sensorType);
            float highLimit = measurementRecord3Plus1.getAlertValueForPosition(selectedChannel, true);

            titleString = NSLocalizedString(R.string.ALERTS_05);
            descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_06), actualValue, arrayUnitsStr.get(unitsIndex), highLimit, arrayUnitsStr.get(unitsIndex));

            // Start and end events are queried per position, not per high or low, so the high and
            // low blocks of one position share them.
            if (measurementRecord3Plus1.hasStartEventForIndex(selectedChannel) && !measurementRecord3Plus1.hasEndEventForIndex(selectedChannel)) {
                // --- hide green endEvent label
                holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            }
            if (measurementRecord3Plus1.hasEndEventForIndex(selectedChannel)) {
                // Writes back a default end time as in the generic method, which later hides the
                // date label for this row.
                if (measurementRecord3Plus1.tsEndEvent == 0)
                    measurementRecord3Plus1.tsEndEvent = measurementRecord3Plus1.ts;
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord3Plus1.tsEndEvent));

            }
            // Image 0 is used for the first channel group at any selected channel, while the units
            // follow the channel position.
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
        }
        // --- TH1 low
        if (measurementRecord3Plus1.hasHighAlertOrEventForIndex(selectedChannel, false)) {
            unitsIndex = selectedChannel;

            float actualValue = measurementRecord3Plus1.getValueForPosition(selectedChannel, sensorType);
            float lowLimit = measurementRecord3Plus1.getAlertValueForPosition(selectedChannel, false);

            titleString = NSLocalizedString(R.string.ALERTS_11);
            descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_12), actualValue, arrayUnitsStr.get(unitsIndex), lowLimit, arrayUnitsStr.get(unitsIndex));

            if (measurementRecord3Plus1.hasStartEventForIndex(selectedChannel) && !measurementRecord3Plus1.hasEndEventForIndex(selectedChannel)) {
                // --- hide green endEvent label
                holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            }
            if (measurementRecord3Plus1.hasEndEventForIndex(selectedChannel)) {
                if (measurementRecord3Plus1.tsEndEvent == 0)
                    measurementRecord3Plus1.tsEndEvent = measurementRecord3Plus1.ts;
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord3Plus1.tsEndEvent));
            }
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
        }

        // --- TH2
        if (measurementRecord3Plus1.hasHighAlertOrEventForIndex(selectedChannel + 4, true)) {
            unitsIndex = selectedChannel + 4;

            float actualValue = measurementRecord3Plus1.getValueForPosition(selectedChannel + 4, sensorType);
            float highLimit = measurementRecord3Plus1.getAlertValueForPosition(selectedChannel + 4, true);

            titleString = NSLocalizedString(R.string.ALERTS_17);
            descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_18), actualValue, arrayUnitsStr.get(unitsIndex), highLimit, arrayUnitsStr.get(unitsIndex));

            if (measurementRecord3Plus1.hasStartEventForIndex(selectedChannel + 4) && !measurementRecord3Plus1.hasEndEventForIndex(selectedChannel + 4)) {
                // --- hide green endEvent label
                holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            }
            if (measurementRecord3Plus1.hasEndEventForIndex(selectedChannel + 4)) {
                if (measurementRecord3Plus1.tsEndEvent == 0)
                    measurementRecord3Plus1.tsEndEvent = measurementRecord3Plus1.ts;
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord3Plus1.tsEndEvent));
            }
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
        }
        // --- TH2 low
        if (measurementRecord3Plus1.hasHighAlertOrEventForIndex(selectedChannel + 4, false)) {
            unitsIndex = selectedChannel + 4;

            float actualValue = measurementRecord3Plus1.getValueForPosition(selectedChannel + 4, sensorType);
            float lowLimit = measurementRecord3Plus1.getAlertValueForPosition(selectedChannel + 4, false);

            titleString = NSLocalizedString(R.string.ALERTS_19);
            descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_20), actualValue, arrayUnitsStr.get(unitsIndex), lowLimit, arrayUnitsStr.get(unitsIndex));

            if (measurementRecord3Plus1.hasStartEventForIndex(selectedChannel + 4) && !measurementRecord3Plus1.hasEndEventForIndex(selectedChannel + 4)) {
                // --- hide green endEvent label
                holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            }
            if (measurementRecord3Plus1.hasEndEventForIndex(selectedChannel + 4)) {
                if (measurementRecord3Plus1.tsEndEvent == 0)
                    measurementRecord3Plus1.tsEndEvent = measurementRecord3Plus1.ts;
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord3Plus1.tsEndEvent));
            }
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
        }

        // --- fill labels --------------------------------------------------------------------------

        holder.labelType.setText(titleString);
        holder.labelDescription.setText(descriptionString);

        // The box is shown only if one of the four blocks formatted an end-event date.
        if(endEventsDate.length() != 0){
            holder.layoutEndEvents.setVisibility(View.VISIBLE);
        }
        holder.labeEndEvents.setText(endEventsDate);

        holder.labelDate.setText(globalData.RMgetTimeDateStringFromGlobalSettings(measurementRecord3Plus1.ts));
        // Same rule as the generic method: equal timestamps hide the date so only the end-event
        // line shows that moment.
        if(measurementRecord3Plus1.ts == measurementRecord3Plus1.tsEndEvent)
            holder.labelDate.setVisibility(View.INVISIBLE);
        else
            holder.labelDate.setVisibility(View.VISIBLE);

        return rowView;
    }


    // for ID0A Smoke Detector
    private View getAlertsForType_0A(View convertView, ViewGroup parent, int tableViewIndex, ViewHolderAlerts holder) {
        // Fills a smoke-detector row: a combined alarm line naming each alarmed detector, and an
        // optional temperature alert that runs later and replaces that text when its flags are
        // set.
        View rowView = convertView;
        Bitmap bitmap;

        RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();
        RMSmokeDetectorMeasurementRecord smokeDetectorMeasurementRecord = RMAlertsViewController.getSmokeDetectorMeasurementRecord(tableViewIndex);

        ArrayList arrayUnitsStr = RMAlertsViewController.getArrayUnitsStr();
        ArrayList<String> arrayImagesStr = RMAlertsViewController.getArrayImagesStr();

        int unitsIndex;

        // --- values
        RMAlertsViewController.getSensorType();
        // Supplies the user-set names sd1name to sd4name used in the alarm description; its
        // length() calls need each name to be non-null.
        RMSensorDeviceRecord sensorDeviceRecord = RMAlertsViewController.getSensorDeviceRecord();

        // --- fetch labels
        String titleString = "";
        String descriptionString = "";

        String endEventsDate = "";
        // --- smoke alert
        if (smokeDetectorMeasurementRecord.getHasAlertAsBitmask() > 0) {
            titleString = NSLocalizedString(R.string.SMOKE_06);
            descriptionString = NSLocalizedString(R.string.SMOKE_DETECTOR_ALERT_ALERT_INFO);

            // Each alarmed detector is added as a quoted name, using the user name when non-empty
            // and a fallback string otherwise. From the second name on, SMOKE_16 joins it to the
            // earlier ones. For example, a1a and a3a, with sd1name "Hall" and sd3name empty, give
            // the base text + " 'Hall' " + SMOKE_16 + " '" + SMOKE_09 + "'" + ".".
            if (smokeDetectorMeasurementRecord.a1a) {
                if (sensorDeviceRecord.sd1name.length() > 0)
                    descriptionString = descriptionString + String.format(" '%s'", sensorDeviceRecord.sd1name);
                else
                    descriptionString = descriptionString + String.format(" '%s'", NSLocalizedString(R.string.SMOKE_07));
            }
            if (smokeDetectorMeasurementRecord.a2a) {
                if (smokeDetectorMeasurementRecord.a1a)
                    descriptionString = descriptionString + String.format(" %s", NSLocalizedString(R.string.SMOKE_16));
                if (sensorDeviceRecord.sd2name.length() > 0)
                    descriptionString = descriptionString + String.format(" '%s'", sensorDeviceRecord.sd2name);
                else
                    descriptionString = descriptionString + String.format(" '%s'", NSLocalizedString(R.string.SMOKE_08));
            }
            if (smokeDetectorMeasurementRecord.a3a) {
                // The non-short-circuit | gives the same result as || on these booleans: the
                // joiner is added when any earlier detector was already named.
                if (smokeDetectorMeasurementRecord.a1a | smokeDetectorMeasurementRecord.a2a)
                    descriptionString = descriptionString + String.format(" %s", NSLocalizedString(R.string.SMOKE_16));
                if (sensorDeviceRecord.sd3name.length() > 0)
                    descriptionString = descriptionString + String.format(" '%s'", sensorDeviceRecord.sd3name);
                else
                    descriptionString = descriptionString + String.format(" '%s'", NSLocalizedString(R.string.SMOKE_09));
            }
            if (smokeDetectorMeasurementRecord.a4a) {
                if (smokeDetectorMeasurementRecord.a1a | smokeDetectorMeasurementRecord.a2a | smokeDetectorMeasurementRecord.a3a)
                    descriptionString = descriptionString + String.format(" %s", NSLocalizedString(R.string.SMOKE_16));
                if (sensorDeviceRecord.sd4name.length() > 0)
                    descriptionString = descriptionString + String.format(" '%s'", sensorDeviceRecord.sd4name);
                else
                    descriptionString = descriptionString + String.format(" '%s'", NSLocalizedString(R.string.SMOKE_10));
            }
            // The full stop is added once after the whole list, even when no a-flag was set and
            // only the base text precedes it.
            descriptionString = descriptionString + ".";

            // Unlike the other sensor types, no default end time is taken from ts: the line
            // appears only when the record already has a positive end-event time. The green
            // background is set again here, in case the temperature block on a previous bind left
            // it transparent.
            if (smokeDetectorMeasurementRecord.tsEndEvent > 0) {
                // --- show green endEvent label
                holder.labeEndEvents.setBackgroundColor(globalData.globalGreenColor);
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(smokeDetectorMeasurementRecord.tsEndEvent));
                holder.labeEndEvents.setVisibility(View.VISIBLE);
            }

            // alert image, tinted with the text color for non-default themes
            bitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
            if(globalData.globalTheme.themeNr != 0)
                bitmap = RMTabhostViewController.colorImageFast(bitmap, globalData.globalTheme.getTextColor(globalData.globalTextColor));
            holder.imagesType.setImageBitmap(bitmap);
        }
        // --- temperatur
        if (smokeDetectorMeasurementRecord.t1hi || smokeDetectorMeasurementRecord.t1hiee) {
            // Position 4 holds the temperature unit, and image position 4 is hard-coded below to
            // match.
            unitsIndex = 4;
            float temperature1 = smokeDetectorMeasurementRecord.t1;
            // The limit comes from t1hison, and both values are converted together when the
            // Fahrenheit setting is active.
            float highLimit = smokeDetectorMeasurementRecord.t1hison;

            if (!globalData.setting_Units_use_celsius) {
                temperature1 = globalData.getFahrenheitFromCelsius(temperature1);
                highLimit = globalData.getFahrenheitFromCelsius(highLimit);
            }

            titleString = NSLocalizedString(R.string.ALERTS_05);
            descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_06), temperature1, arrayUnitsStr.get(unitsIndex), highLimit, arrayUnitsStr.get(unitsIndex));

            // Without an end event, the label background is made transparent even if the smoke
            // block above had just set it green.
            if (!smokeDetectorMeasurementRecord.t1hiee) {
                // --- hide green endEvent label
                holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            }
            // The end-event line needs both the flag and a positive stored time; with only the
            // flag, endEventsDate keeps whatever the smoke block set.
            if (smokeDetectorMeasurementRecord.t1hiee && smokeDetectorMeasurementRecord.tsEndEvent > 0) {
                // --- show green endEvent label
                holder.labeEndEvents.setBackgroundColor(globalData.globalGreenColor);
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(smokeDetectorMeasurementRecord.tsEndEvent));
                holder.labeEndEvents.setVisibility(View.VISIBLE);
            }
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(4), "drawable", context.getPackageName()));

        }

        // --- fill labels --------------------------------------------------------------------------

        holder.labelType.setText(titleString);
        holder.labelDescription.setText(descriptionString);

        if(endEventsDate.length() != 0){
            holder.layoutEndEvents.setVisibility(View.VISIBLE);
        }
        holder.labeEndEvents.setText(endEventsDate);

        // This method never hides the date label; it stays visible as reset in getView.
        holder.labelDate.setText(globalData.RMgetTimeDateStringFromGlobalSettings(smokeDetectorMeasurementRecord.ts));

        return rowView;
    }

    // for ID12 Humidity Monitor
    private View getAlertsForType_12(View convertView, ViewGroup parent, int tableViewIndex, ViewHolderAlerts holder) {
        // Fills a humidity-monitor row from current-value alerts for temperature and humidity and
        // from mean-value alerts over four periods. The blocks run in order and the last matching
        // one decides the text.
        View rowView = convertView;

        RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();
        // The record is fetched by the row's 0-based index, like the other types.
        RMHumidityMonitorMeasurementRecord humidityMonitorMeasurementRecord = RMAlertsViewController.getHumidityMonitorMeasurementRecord(tableViewIndex);

        ArrayList arrayUnitsStr = RMAlertsViewController.getArrayUnitsStr();
        ArrayList<String> arrayImagesStr = RMAlertsViewController.getArrayImagesStr();

        int unitsIndex;

        // --- fetch labels
        String titleString = "";
        String descriptionString = "";
        String endEventsDate = "";

        // --- Sensor temperature -------------------------------------------------------------------
        if (humidityMonitorMeasurementRecord.t1hi || humidityMonitorMeasurementRecord.t1hise || humidityMonitorMeasurementRecord.t1hiee) {
            unitsIndex = 0;

            float temperatureChannel1 = humidityMonitorMeasurementRecord.t1;
            float highLimit = humidityMonitorMeasurementRecord.t1his;

            if (!globalData.setting_Units_use_celsius){
                temperatureChannel1 = globalData.getFahrenheitFromCelsius(temperatureChannel1);
                highLimit = globalData.getFahrenheitFromCelsius(highLimit);
            }
            titleString = NSLocalizedString(R.string.ALERTS_05);
            descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_06), temperatureChannel1, arrayUnitsStr.get(unitsIndex), highLimit, arrayUnitsStr.get(unitsIndex));

            if (humidityMonitorMeasurementRecord.t1hise && !humidityMonitorMeasurementRecord.t1hiee) {
                // --- hide green endEvent label
                holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            }
            if (humidityMonitorMeasurementRecord.t1hiee) {
                // Same default as elsewhere: an end event without a stored time takes the record
                // time, which later hides the date label.
                if (humidityMonitorMeasurementRecord.tsEndEvent == 0)
                    humidityMonitorMeasurementRecord.tsEndEvent = humidityMonitorMeasurementRecord.ts;
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(humidityMonitorMeasurementRecord.tsEndEvent));
            }
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));

        }
        // Low-temperature counterpart; the limit comes from t1los.
        if (humidityMonitorMeasurementRecord.t1lo || humidityMonitorMeasurementRecord.t1lose || humidityMonitorMeasurementRecord.t1loee) {
            unitsIndex = 0;
            float temperatureChannel1 = humidityMonitorMeasurementRecord.t1;
            float lowLimit = humidityMonitorMeasurementRecord.t1los;
            if (!globalData.setting_Units_use_celsius) {
                temperatureChannel1 = globalData.getFahrenheitFromCelsius(temperatureChannel1);
                lowLimit = globalData.getFahrenheitFromCelsius(lowLimit);
            }
            titleString = NSLocalizedString(R.string.ALERTS_11);
            descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_12), temperatureChannel1, arrayUnitsStr.get(unitsIndex), lowLimit, arrayUnitsStr.get(unitsIndex));

            if (humidityMonitorMeasurementRecord.t1lose && !humidityMonitorMeasurementRecord.t1loee) {
                // --- hide green endEvent label
                holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            }
            if (humidityMonitorMeasurementRecord.t1loee) {
                if (humidityMonitorMeasurementRecord.tsEndEvent == 0)
                    humidityMonitorMeasurementRecord.tsEndEvent = humidityMonitorMeasurementRecord.ts;
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(humidityMonitorMeasurementRecord.tsEndEvent));
            }
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));

        }
        // --- Humidity -----------------------------------------------------------------------------
        if (humidityMonitorMeasurementRecord.h1hi || humidityMonitorMeasurementRecord.h1hise || humidityMonitorMeasurementRecord.h1hiee) {
            // Humidity uses position 1 for unit and image and is printed without conversion.
            unitsIndex = 1;
            float humidityChannel1 = humidityMonitorMeasurementRecord.h;
            float highLimit = humidityMonitorMeasurementRecord.h1his;

            titleString = NSLocalizedString(R.string.ALERTS_17);
            descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_18), humidityChannel1, arrayUnitsStr.get(unitsIndex), highLimit, arrayUnitsStr.get(unitsIndex));
            if (humidityMonitorMeasurementRecord.h1hise && !humidityMonitorMeasurementRecord.h1hiee) {
                // --- hide green endEvent label
                holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            }
            if (humidityMonitorMeasurementRecord.h1hiee) {
                if (humidityMonitorMeasurementRecord.tsEndEvent == 0)
                    humidityMonitorMeasurementRecord.tsEndEvent = humidityMonitorMeasurementRecord.ts;
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(humidityMonitorMeasurementRecord.tsEndEvent));
            }
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(unitsIndex), "drawable", context.getPackageName()));
        }
        // Low-humidity counterpart, with the limit from h1los.
        if (humidityMonitorMeasurementRecord.h1lo || humidityMonitorMeasurementRecord.h1lose || humidityMonitorMeasurementRecord.h1loee) {
            unitsIndex = 1;
            float humidityChannel1 = humidityMonitorMeasurementRecord.h;
            float lowLimit = humidityMonitorMeasurementRecord.h1los;

            titleString = NSLocalizedString(R.string.ALERTS_19);
            descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_20), humidityChannel1, arrayUnitsStr.get(unitsIndex), lowLimit, arrayUnitsStr.get(unitsIndex));
            if (humidityMonitorMeasurementRecord.h1lose && !humidityMonitorMeasurementRecord.h1loee) {
                // --- hide green endEvent label
                holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            }
            if (humidityMonitorMeasurementRecord.h1loee) {
                if (humidityMonitorMeasurementRecord.tsEndEvent == 0)
                    humidityMonitorMeasurementRecord.tsEndEvent = humidityMonitorMeasurementRecord.ts;
                endEventsDate = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_09), globalData.RMgetTimeDateStringFromGlobalSettings(humidityMonitorMeasurementRecord.tsEndEvent));
            }
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(unitsIndex), "drawable", context.getPackageName()));
        }

        // --- mean value events (3h, 24h, 7d, 30d) -------------------------------------------------
        if (humidityMonitorMeasurementRecord.h3havghi | humidityMonitorMeasurementRecord.h24havghi | humidityMonitorMeasurementRecord.h7davghi | humidityMonitorMeasurementRecord.h30davghi){
            unitsIndex = 1;

            // The missing-value starting point is always replaced, because the block only runs
            // when at least one of the four ifs below is true.
            float meanValue = RMMeasurementRecord.MISSING_FLOAT_VALUE;
            float highLimitValue = RMMeasurementRecord.MISSING_FLOAT_VALUE;

            if(humidityMonitorMeasurementRecord.h3havghi){
                meanValue = humidityMonitorMeasurementRecord.h3havg;
                highLimitValue = humidityMonitorMeasurementRecord.h3havghis;
                titleString = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_1);
            }
            if(humidityMonitorMeasurementRecord.h24havghi){
                meanValue = humidityMonitorMeasurementRecord.h24havg;
                highLimitValue = humidityMonitorMeasurementRecord.h24havghis;
                titleString = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_2);
            }
            if(humidityMonitorMeasurementRecord.h7davghi){
                meanValue = humidityMonitorMeasurementRecord.h7davg;
                highLimitValue = humidityMonitorMeasurementRecord.h7davghis;
                titleString = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_3);
            }
            if(humidityMonitorMeasurementRecord.h30davghi){
                meanValue = humidityMonitorMeasurementRecord.h30davg;
                highLimitValue = humidityMonitorMeasurementRecord.h30davghis;
                titleString = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_4);
            }

            // The mean-value alert reuses the ordinary high-humidity description format, with the
            // period's mean in place of the current reading.
            descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_18), meanValue, arrayUnitsStr.get(unitsIndex), highLimitValue, arrayUnitsStr.get(unitsIndex));
            // Mean-value alerts have no end-event handling: the label background turns transparent
            // and endEventsDate is not set here.
            holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(unitsIndex), "drawable", context.getPackageName()));
        }

        // Low-mean counterpart with the same longest-period-wins order and titles 5 to 8.
        if (humidityMonitorMeasurementRecord.h3havglo | humidityMonitorMeasurementRecord.h24havglo | humidityMonitorMeasurementRecord.h7davglo | humidityMonitorMeasurementRecord.h30davglo){
            unitsIndex = 1;

            float meanValue = RMMeasurementRecord.MISSING_FLOAT_VALUE;
            float lowLimitValue = RMMeasurementRecord.MISSING_FLOAT_VALUE;

            if(humidityMonitorMeasurementRecord.h3havglo){
                meanValue = humidityMonitorMeasurementRecord.h3havg;
                lowLimitValue = humidityMonitorMeasurementRecord.h3havglos;
                titleString = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_5);
            }
            if(humidityMonitorMeasurementRecord.h24havglo){
                meanValue = humidityMonitorMeasurementRecord.h24havg;
                lowLimitValue = humidityMonitorMeasurementRecord.h24havglos;
                titleString = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_6);
            }
            if(humidityMonitorMeasurementRecord.h7davglo){
                meanValue = humidityMonitorMeasurementRecord.h7davg;
                lowLimitValue = humidityMonitorMeasurementRecord.h7davglos;
                titleString = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_7);
            }
            if(humidityMonitorMeasurementRecord.h30davglo){
                meanValue = humidityMonitorMeasurementRecord.h30davg;
                lowLimitValue = humidityMonitorMeasurementRecord.h30davglos;
                titleString = NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_8);
            }

            descriptionString = String.format(Locale.ENGLISH, NSLocalizedString(R.string.ALERTS_20), meanValue, arrayUnitsStr.get(unitsIndex), lowLimitValue, arrayUnitsStr.get(unitsIndex));
            holder.labeEndEvents.setBackgroundColor(Color.TRANSPARENT);
            holder.imagesType.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(unitsIndex), "drawable", context.getPackageName()));
        }

        // --- fill labels --------------------------------------------------------------------------

        holder.labelType.setText(titleString);
        holder.labelDescription.setText(descriptionString);


        // Only the current-value blocks can set endEventsDate, so only they can make the box
        // visible.
        if(endEventsDate.length() != 0){
            holder.layoutEndEvents.setVisibility(View.VISIBLE);
        }
        holder.labeEndEvents.setText(endEventsDate);

        holder.labelDate.setText(globalData.RMgetTimeDateStringFromGlobalSettings(humidityMonitorMeasurementRecord.ts));
        // Equal timestamps hide the date, as in the generic and ID11 methods.
        if(humidityMonitorMeasurementRecord.ts == humidityMonitorMeasurementRecord.tsEndEvent)
            holder.labelDate.setVisibility(View.INVISIBLE);
        else
            holder.labelDate.setVisibility(View.VISIBLE);

        return rowView;
    }


    /**
     * Formats a value with a width of 5 and the unit string RMGlobalData gives for the unit type.
     * Temperatures go through the Celsius/Fahrenheit conversion and get one decimal. ID05 prints
     * other units with no decimals, so 412.6 becomes "  413". Everything else gets one decimal, so
     * 21.34 becomes " 21.3". Locale.ENGLISH keeps the dot as decimal separator.
     */
    String getValueWithUnitString(RMGlobalData.UNIT_ENUM_TYPE unitType, float value, RMGlobalData.ENUM_SENSOR_TYPE sensorType){
        RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();

        if(unitType == RMGlobalData.UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT){
            // Despite the local name, this holds the converted value, which is Fahrenheit when the
            // Celsius setting is off.
            float celsiusValue = getConvertedTemperatue(value);
            return String.format(Locale.ENGLISH, "%5.1f%s",celsiusValue, globalData.deviceGetUnitString(unitType));
        }

        // The ID05 check applies only to non-temperature units, because temperatures have already
        // returned above.
        if(sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H){
            return String.format(Locale.ENGLISH, "%5.0f%s", value, globalData.deviceGetUnitString(unitType));
        }
        return String.format(Locale.ENGLISH, "%5.1f%s",value, globalData.deviceGetUnitString(unitType));

    }

    /**
     * Returns the value unchanged when the Celsius setting is on; otherwise it returns
     * RMGlobalData's Fahrenheit conversion. The setting is read on each call.
     */
    private float getConvertedTemperatue(float value) {
        RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();

        if (!globalData.setting_Units_use_celsius)
            return globalData.getFahrenheitFromCelsius(value);
        return value;
    }
}
