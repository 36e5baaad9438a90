/*
 * Renders each row of a sensor measurement history list as an ArrayAdapter whose items are 1-based
 * record ids held as strings. getView parses the id, asks getItemViewType for a layout kind taken
 * from the sensor type that RMHistoryViewController currently holds, and hands the row to one of
 * four fill methods: a generic one for sensors with up to four values, one for the window sensor,
 * one for the four-channel 3+1 sensor and one for the humidity monitor. Each fill method inflates
 * or reuses a cell, caches its child views in a holder stored as the view tag, applies theme
 * colours from the RMGlobalData application object, and writes values, units, icons and alarm
 * colouring. For the row that RMHistoryViewController reports as selected, it also lists the alarm
 * thresholds and makes the row taller. The controller's static lists of format patterns, units and
 * image names must be indexed in step with the value positions used here.
 */
package com.milavia.mobilealerts1.history;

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
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorAlarmSettingsRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;
import com.milavia.mobilealerts1.sensor.RM3Plus1SensorDetailViewController;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Items are the id strings. All rows of one list share a single view kind, because the kind
 * depends only on the current sensor type and not on the row position.
 */
public class RMHistoryCell extends ArrayAdapter<String>
{
    /**
     * Used for resources, the inflater and access to the RMGlobalData application object. Its
     * getApplicationContext must return an RMGlobalData, or the casts in the fill methods throw
     * ClassCastException.
     */
    private final Context context;
    /**
     * Row ids as decimal strings, 1-based. getView parses the entry for its position, so a
     * non-numeric entry throws NumberFormatException while the row is drawn.
     */
    private final String[] Ids;
    private final int rowResourceId;

    /**
     * View kind codes. They must stay between 0 and getViewTypeCount() - 1, because the list keeps
     * one recycle pool per code and uses the code as its index.
     */
    private static final int TYPE_HISTORY_01_To_09 = 0;
    private static final int TYPE_HISTORY_10 = 1;
    private static final int TYPE_HISTORY_11 = 2;
    private static final int TYPE_HISTORY_12 = 3;

    /**
     * Returns the text of a string resource from the adapter's context without any formatting. An
     * unknown id throws Resources.NotFoundException.
     */
    private String NSLocalizedString(int id)
    {
        return context.getResources().getString(id);
    }

    /**
     * Holds the last result of getItemViewType. Only that method writes and reads it.
     */
    int type;

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The position is ignored and the kind follows the sensor type set in
        // RMHistoryViewController. For example, SENSOR_ID_11 maps every row to TYPE_HISTORY_11
        // (2), and any type not listed in the switch falls to the generic code 0.
        RMGlobalData.ENUM_SENSOR_TYPE myType = RMHistoryViewController.getSensorType();

        switch (myType)
        {
            case SENSOR_ID_10_TYPE_W:
                type = TYPE_HISTORY_10;
                break;
            case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
                type = TYPE_HISTORY_11;
                break;
            case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
                type = TYPE_HISTORY_12;
                break;
            default:
                type = TYPE_HISTORY_01_To_09;
        }
        return type;
    }

    /**
     * Passing objects to super makes the adapter's count equal the array length, so getView is
     * called with positions 0 to length - 1 and each one indexes Ids.
     */
    public RMHistoryCell(Context context, int resource, String[] objects)
    {
        super(context, resource, objects);
        this.context = context;
        this.Ids = objects;
        this.rowResourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Example: an entry "7" gives index 6. That index is used both to fetch the record from
        // RMHistoryViewController and to compare against the controller's selected row.
        int rowviewhistoryselectedindex = Integer.parseInt(Ids[position])-1; // ids are 1-based

        // May be null, or a recycled row of the same kind still showing an older record. The fill
        // methods inflate a new row when it is null and otherwise overwrite what the old binding
        // set.
        View v = convertView;

        // Dispatches on the same code reported to the list, so each fill method only gets back
        // views it inflated itself and its tag cast holds.
        switch (getItemViewType(position))
        {
            case TYPE_HISTORY_01_To_09:
                v = setHistoryForTypes_01_to_09(v, parent, rowviewhistoryselectedindex);
                break;
            case TYPE_HISTORY_10:
                v = setHistoryForType_10(v, parent, rowviewhistoryselectedindex);
                break;
            case TYPE_HISTORY_11:
                v = setHistoryForType_11(v, parent, rowviewhistoryselectedindex);
                break;
            case TYPE_HISTORY_12:
                v = setHistoryForType_12(v, parent, rowviewhistoryselectedindex);
                break;
        }

        return v;
    }

    /**
     * Fills rm_history_cell for every sensor type routed to the generic kind.
     * deviceGetNrOfMeasuremnts sets how many of the four slots are shown. Slots 1 to 4 read record
     * positions 0 to 3 and are formatted with the controller's format, unit and image lists at the
     * same indices, apart from the per-type special cases below. Alarm flags on the record decide
     * the warning icon and red text. The selected row also lists the thresholds and grows from 55
     * to 110 dp, or to 150 dp for ID18.
     */
    View setHistoryForTypes_01_to_09(View paramView, ViewGroup parent, int rowviewhistoryselectedindex)
    {
        View v = paramView;
        RMGlobalData myGlobalData = (RMGlobalData) context.getApplicationContext();
        // Read once per bind. Every index choice and special case below compares against this
        // value.
        RMGlobalData.ENUM_SENSOR_TYPE sensor_type = RMHistoryViewController.getSensorType();

        if (v == null)
        {
            // Inflating with attachToRoot false gives the row layout params from the parent
            // without adding it; the ListView attaches it itself.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.rm_history_cell, parent, false);
            ViewHolderHistory viewholder = new ViewHolderHistory();
            // Each child is looked up once at inflation and cached in the holder, so recycled rows
            // skip findViewById on every scroll.
            viewholder.labelTopSeparator = (TextView) v.findViewById(R.id.RMHistoryCell_labelTopSeparator);
            viewholder.layoutContent = (LinearLayout) v.findViewById(R.id.RMHistoryCell_layout_Content);

            viewholder.labelDate = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Description);
            viewholder.imagesDate = (ImageView) v.findViewById(R.id.RMHistoryCell_Image_Date);

            viewholder.ll1 = (LinearLayout) v.findViewById(R.id.RMHistoryCell_LayoutValues1);
            viewholder.ll2 = (LinearLayout) v.findViewById(R.id.RMHistoryCell_LayoutValue2);
            viewholder.ll3 = (LinearLayout) v.findViewById(R.id.RMHistoryCell_LayoutValue3);
            viewholder.ll4 = (LinearLayout) v.findViewById(R.id.RMHistoryCell_LayoutValue4);

            viewholder.imagesValue1 = (ImageView) v.findViewById(R.id.RMHistoryCell_Image_Value1);
            viewholder.labelValue1 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Value1);
            viewholder.imagesValue2 = (ImageView) v.findViewById(R.id.RMHistoryCell_Image_Value2);
            viewholder.labelValue2 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Value2);
            viewholder.imagesValue3 = (ImageView) v.findViewById(R.id.RMHistoryCell_Image_Value3);
            viewholder.labelValue3 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Value3);
            viewholder.imagesValue4 = (ImageView) v.findViewById(R.id.RMHistoryCell_Image_Value4);
            viewholder.labelValue4 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Value4);

            viewholder.labelAlertSettings = (TextView) v.findViewById(R.id.RMHistoryCell_Label_AlertSettings);
            viewholder.labelAlert1 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Alert1);
            viewholder.labelAlert2 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Alert2);
            viewholder.labelAlert3 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Alert3);
            viewholder.labelAlert4 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Alert4);

            // The holder stored as the tag is what later binds read back through getTag.
            v.setTag(viewholder);
        }

        // The cast holds because rows of this kind are only ever inflated above with a
        // ViewHolderHistory tag.
        ViewHolderHistory holder = (ViewHolderHistory) v.getTag();
        // The three lists are shared static state in RMHistoryViewController, indexed by value
        // position. Their sizes must cover every index used below, or get throws
        // IndexOutOfBoundsException.
        ArrayList<String> arrayFormatScrollStr = RMHistoryViewController.getArrayFormatScrollStr();
        ArrayList<String> arrayImagesStr = RMHistoryViewController.getArrayImagesStr();
        ArrayList<String> arrayUnitsStr = RMHistoryViewController.getArrayUnitsStr();

        // The icon is set on every bind, but it becomes visible further down only when the record
        // carries a high or low flag.
        holder.imagesDate.setImageResource(context.getResources().getIdentifier("fa_exclamation_triangle", "drawable", context.getPackageName()));

        // White text is the default. With full-colour dashboard backgrounds, the theme picks the
        // colour from the global text colour index instead.
        int myTextColor = Color.WHITE;
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            int textcolorIndex = myGlobalData.globalTextColor;
            myTextColor = myGlobalData.globalTheme.getTextColor(textcolorIndex);
        }
        holder.labelTopSeparator.setBackgroundColor(myGlobalData.globalTheme.getSeparatorFrameColor());
        // The theme calls return the layout they styled. Reassigning them keeps the holder
        // pointing at the returned view.
        holder.layoutContent = (LinearLayout) myGlobalData.globalTheme.setSubviewFonts(holder.layoutContent);
        holder.layoutContent = (LinearLayout) myGlobalData.globalTheme.setTextColorForSubviews(holder.layoutContent, myTextColor);

        // This themed cell background is replaced with white near the end of the method when
        // full-colour backgrounds are off.
        v.setBackgroundColor(myGlobalData.globalTheme.getBackgroundColorForCell(myGlobalData.globalLigthgreyColor));
        holder.layoutContent = (LinearLayout) myGlobalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, myGlobalData.globalLigthgreyColor);

        // Resets what an earlier binding of a recycled row may have left. Alert labels show ---
        // unless thresholds are written below, and the settings header stays hidden unless this is
        // the selected row.
        holder.labelAlert1.setText("---");
        holder.labelAlert2.setText("---");
        holder.labelAlert3.setText("---");
        holder.labelAlert4.setText("---");
        holder.labelAlertSettings.setVisibility(View.INVISIBLE);

        // Number of values the sensor type reports; it decides which of the four slots are shown.
        // For example, 2 shows slots 1 and 2, leaves slot 3 invisible and removes slot 4.
        int nrOfMeasurements = myGlobalData.deviceGetNrOfMeasuremnts(sensor_type);

        if (nrOfMeasurements > 1)
        {
            // One LayoutParams object is taken from labelValue1 and set on every value and alert
            // label. Any later change to lParams is therefore seen by every view that holds it.
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) holder.labelValue1.getLayoutParams();
            lParams.setMargins(0, 0, RMHistoryViewController.measurementMarginsRightHistory, 0);
            holder.labelValue1.setLayoutParams(lParams);
            holder.labelValue2.setLayoutParams(lParams);
            holder.labelValue3.setLayoutParams(lParams);
            holder.labelValue4.setLayoutParams(lParams);
            holder.labelAlert1.setLayoutParams(lParams);
            holder.labelAlert2.setLayoutParams(lParams);
            holder.labelAlert3.setLayoutParams(lParams);
            holder.labelAlert4.setLayoutParams(lParams);

            if (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H)
            {
                // For ID18 the right margin is halved on that same shared object and re-applied to
                // value 1 and alert 1.
                lParams.setMargins(0, 0, RMHistoryViewController.measurementMarginsRightHistory / 2, 0);
                holder.labelValue1.setLayoutParams(lParams);
                holder.labelAlert1.setLayoutParams(lParams);
            }
        }
        else
        {
            // With a single value, only label 1 gets a zero right margin. The other slots are
            // hidden by the visibility rules below.
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) holder.labelValue1.getLayoutParams();
            lParams.setMargins(0, 0, 0, 0);
            holder.labelValue1.setLayoutParams(lParams);
        }
        // Records are fetched by the 0-based index computed in getView.
        RMMeasurementRecord myRec = RMHistoryViewController.getByID(rowviewhistoryselectedindex);

        // All four positions are read whatever the count; positions beyond the count are simply
        // not displayed.
        float value1 = myRec.getValueForPosition(0, sensor_type);
        float value2 = myRec.getValueForPosition(1, sensor_type);
        float value3 = myRec.getValueForPosition(2, sensor_type);
        float value4 = myRec.getValueForPosition(3, sensor_type);

        // Clears text left by a recycled row, because the per-slot branches below only write the
        // slots in use.
        holder.labelValue1.setText("");
        holder.labelValue2.setText("");
        holder.labelValue3.setText("");
        holder.labelValue4.setText("");

        // Unused slots 1 to 3 become INVISIBLE, so they keep their width and the columns stay
        // aligned. Slot 4 becomes GONE and gives up its space. Example with a count of 3:
        // containers 1 to 3 are visible and container 4 is gone.
        if (nrOfMeasurements >= 1)
        {
            holder.ll1.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.ll1.setVisibility(View.INVISIBLE);
        }
        if (nrOfMeasurements >= 2)
        {
            holder.ll2.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.ll2.setVisibility(View.INVISIBLE);
        }
        if (nrOfMeasurements >= 3)
        {
            holder.ll3.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.ll3.setVisibility(View.INVISIBLE);
        }
        if (nrOfMeasurements >= 4)
        {
            holder.ll4.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.ll4.setVisibility(View.GONE);
        }

        // The value labels inside the containers follow the same rule, INVISIBLE for slots 1 to 3
        // and GONE for slot 4.
        if (nrOfMeasurements >= 1)
        {
            holder.labelValue1.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.labelValue1.setVisibility(View.INVISIBLE);
        }
        if (nrOfMeasurements >= 2)
        {
            holder.labelValue2.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.labelValue2.setVisibility(View.INVISIBLE);
        }
        if (nrOfMeasurements >= 3)
        {
            holder.labelValue3.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.labelValue3.setVisibility(View.INVISIBLE);
        }
        if (nrOfMeasurements >= 4)
        {
            holder.labelValue4.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.labelValue4.setVisibility(View.GONE);
        }

        if (nrOfMeasurements > 0)
        {
            // The text returned by getFormattedValueString is used as a format pattern, with %s
            // appended so String.format can insert the unit. Any other % sequence in the returned
            // text is therefore also read by String.format.
            String formatvalue1Str = myGlobalData.getFormattedValueString(0, arrayFormatScrollStr, value1) + "%s";
            holder.labelValue1.setText(String.format(formatvalue1Str, arrayUnitsStr.get(0)));

            // ID18 on theme 0 uses a bitmap held in RMGlobalData instead of a drawable looked up
            // by name.
            if(sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H &&
                    myGlobalData.globalTheme.themeNr == 0)
            {
                holder.imagesValue1.setImageBitmap(myGlobalData.bitmapValue1_ID18);
            }
            else
            {
                // getIdentifier resolves the drawable from the name at index 0 of the image list.
                // An unknown name yields 0.
                holder.imagesValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
            }
        }
        if (nrOfMeasurements > 1)
        {
            // ID17 shows its second value as a state rather than a number. A value of 0.0 selects
            // ID17_AC_ON with image index 1; any other value selects ID17_AC_OFF with image index
            // 2. Its image list therefore needs at least three entries.
            if (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC)
            {
                if (value2 == 0.0f)
                {
                    holder.labelValue2.setText(NSLocalizedString(R.string.ID17_AC_ON));
                    holder.imagesValue2.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
                }
                else
                {
                    holder.labelValue2.setText(NSLocalizedString(R.string.ID17_AC_OFF));
                    holder.imagesValue2.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName()));
                }
            }
            else
            {
                // Other types format slot 2 at index 1 of each list.
                String formatvalue2Str = myGlobalData.getFormattedValueString(1, arrayFormatScrollStr, value2) + "%s";
                holder.labelValue2.setText(String.format(formatvalue2Str, arrayUnitsStr.get(1)));

                holder.imagesValue2.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
            }
        }
        if (nrOfMeasurements > 2)
        {
            // index2 is the format, unit and image index for the third slot. ID01 uses index 1
            // instead of 2.
            int index2 = 2;
            if ((sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP))
            {
                index2 = 1;
            }
            // ID04 shows its third value as one of two fixed texts: 0.0 gives SENSOR_08, anything
            // else gives SENSOR_09.
            if (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H)
            {
                if (value3 == 0.0f)
                {
                    holder.labelValue3.setText(NSLocalizedString(R.string.SENSOR_08));
                }
                else
                {
                    holder.labelValue3.setText(NSLocalizedString(R.string.SENSOR_09));
                }
            }
            else if (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H)
            {
                // ID05's third value gets its format pattern only, with no unit suffix.
                String str3 = myGlobalData.getFormattedValueString(index2, arrayFormatScrollStr, value3);
                holder.labelValue3.setText(str3);
            }
            else
            {
                if (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP)
                {
                    String formatvalue3Str = myGlobalData.getFormattedValueString(index2, arrayFormatScrollStr, value2) + "%s";
                    holder.labelValue2.setText(String.format(formatvalue3Str, arrayUnitsStr.get(index2)));
                }
                else
                {
                    String formatvalue3Str = myGlobalData.getFormattedValueString(index2, arrayFormatScrollStr, value3) + "%s";
                    holder.labelValue3.setText(String.format(formatvalue3Str, arrayUnitsStr.get(index2)));
                }
            }
            // The third image always uses index2, whichever text branch ran.
            holder.imagesValue3.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(index2), "drawable", context.getPackageName()));
        }
        // Slot 4 exists only for sensor types reporting four values, and it uses index 3 of every
        // list.
        if (nrOfMeasurements > 3)
        {
            String formatvalue4Str = myGlobalData.getFormattedValueString(3, arrayFormatScrollStr, value4) + "%s";
            holder.labelValue4.setText(String.format(formatvalue4Str, arrayUnitsStr.get(3)));
            holder.imagesValue4.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(3), "drawable", context.getPackageName()));
        }
        // The warning icon next to the date is shown when any one of these eleven high or low
        // flags on the record is set.
        if ((myRec.t1hi == true) ||
                (myRec.t2hi == true) ||
                (myRec.hhi == true) ||
                (myRec.h2hi == true) ||
                (myRec.aphi == true) ||
                (myRec.t1lo == true) ||
                (myRec.t2lo == true) ||
                (myRec.hlo == true) ||
                (myRec.h2lo == true) ||
                (myRec.aplo == true) ||
                (myRec.ppmhi == true))
        {
            holder.imagesDate.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.imagesDate.setVisibility(View.INVISIBLE);
        }
        // ts is turned into an int with intValue before it goes to the date helper.
        holder.labelDate.setText(myGlobalData.RMgetTimeDateStringFromGlobalSettings(myRec.ts.intValue()));

        // A value text turns red when its alarm is active at time 0, or when the record marks an
        // alarm start or end at that position.
        if (myRec.isAlarmActiveInMeasurementWithTime(0, sensor_type, 0) || myRec.isAlarmStartEndEventInMeasurement(0, sensor_type))
        {
            holder.labelValue1.setTextColor(myGlobalData.globalRedColor);
        }
        if (myRec.isAlarmActiveInMeasurementWithTime(1, sensor_type, 0) || myRec.isAlarmStartEndEventInMeasurement(1, sensor_type))
        {
            holder.labelValue2.setTextColor(myGlobalData.globalRedColor);
        }
        if (myRec.isAlarmActiveInMeasurementWithTime(2, sensor_type, 0) || myRec.isAlarmStartEndEventInMeasurement(2, sensor_type))
        {
            holder.labelValue3.setTextColor(myGlobalData.globalRedColor);
        }
        if (myRec.isAlarmActiveInMeasurementWithTime(3, sensor_type, 0) || myRec.isAlarmStartEndEventInMeasurement(3, sensor_type))
        {
            holder.labelValue4.setTextColor(myGlobalData.globalRedColor);
        }
        // Index of the expanded row, taken from the controller. A negative value means no row
        // shows alarm details.
        int rowViewHistorySelectedIndex = RMHistoryViewController.getselectedRow();
        // The selected index is compared with the 0-based index from getView, so only the record
        // at that index shows details.
        if ((rowViewHistorySelectedIndex >= 0) && (rowviewhistoryselectedindex == rowViewHistorySelectedIndex))
        {
            // Alert labels follow the same rule as the value slots: unused slots 1 to 3 are
            // INVISIBLE and slot 4 is GONE, so the thresholds line up under their values.
            if (nrOfMeasurements < 1)
            {
                holder.labelAlert1.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.labelAlert1.setVisibility(View.VISIBLE);
            }
            if (nrOfMeasurements < 2)
            {
                holder.labelAlert2.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.labelAlert2.setVisibility(View.VISIBLE);
            }
            if (nrOfMeasurements < 3)
            {
                holder.labelAlert3.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.labelAlert3.setVisibility(View.VISIBLE);
            }
            if (nrOfMeasurements < 4)
            {
                holder.labelAlert4.setVisibility(View.GONE);
            }
            else
            {
                holder.labelAlert4.setVisibility(View.VISIBLE);
            }

            holder.labelAlertSettings.setVisibility(View.VISIBLE);
            // HISTORY_11 is the header text shown above the threshold columns.
            holder.labelAlertSettings.setText(NSLocalizedString(R.string.HISTORY_11));

            String alerttext1Str = "";
            // For ID18, column 1 shows a single text from getAlarmString for position 0 and is
            // given four lines of height. Its temperature and humidity thresholds move to columns
            // 2 and 3.
            if (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H)
            {
                // type18 >>> only one alertstring
                alerttext1Str = alerttext1Str + myRec.getAlarmString(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H, 0);
                holder.labelAlert1.setLines(4);
            }
            else
            {
                // A threshold is printed only when the record holds a real value, not
                // MISSING_FLOAT_VALUE, and its high flag is set. Stored values are Celsius and are
                // converted when the Celsius setting is off. Example: 30.0 with Celsius on gives
                // ">", then " 30.0" (%5.1f pads to five characters), then the unit and a newline.
                if (myRec.t1his != RMMeasurementRecord.MISSING_FLOAT_VALUE && myRec.t1hi == true)
                {
                    float ts1his = myRec.t1his;
                    if (!myGlobalData.setting_Units_use_celsius)
                    {
                        ts1his = myGlobalData.getFahrenheitFromCelsius(ts1his);
                    }
                    // Locale.ENGLISH forces a dot as the decimal separator, whatever the device
                    // language.
                    alerttext1Str = alerttext1Str + String.format(Locale.ENGLISH, ">%5.1f%s\n", ts1his, arrayUnitsStr.get(0));
                }
                // When both flags are set, the low threshold follows on its own line in the same
                // label.
                if (myRec.t1los != RMMeasurementRecord.MISSING_FLOAT_VALUE && myRec.t1lo == true)
                {
                    float ts1los = myRec.t1los;
                    if (!myGlobalData.setting_Units_use_celsius)
                    {
                        ts1los = myGlobalData.getFahrenheitFromCelsius(ts1los);
                    }
                    alerttext1Str = alerttext1Str + String.format(Locale.ENGLISH, "<%5.1f%s\n", ts1los, arrayUnitsStr.get(0));
                }
            }
            // Written even when empty, which replaces the --- placeholder with blank text for this
            // column on the selected row.
            holder.labelAlert1.setText(alerttext1Str);

            String alerttext2Str = "";
            // ID18 puts its temperature thresholds in column 2, with the unit at index 1, which is
            // where its temperature value sits.
            if (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H)
            {
                if (myRec.t1his != RMMeasurementRecord.MISSING_FLOAT_VALUE && myRec.t1hi == true)
                {
                    float ts1his = myRec.t1his;
                    if (!myGlobalData.setting_Units_use_celsius)
                    {
                        ts1his = myGlobalData.getFahrenheitFromCelsius(ts1his);
                    }
                    alerttext2Str = alerttext2Str + String.format(Locale.ENGLISH, ">%5.1f%s\n", ts1his, arrayUnitsStr.get(1));
                }
                if (myRec.t1los != RMMeasurementRecord.MISSING_FLOAT_VALUE && myRec.t1lo == true)
                {
                    float ts1los = myRec.t1los;
                    if (!myGlobalData.setting_Units_use_celsius)
                    {
                        ts1los = myGlobalData.getFahrenheitFromCelsius(ts1los);
                    }
                    alerttext2Str = alerttext2Str + String.format(Locale.ENGLISH, "<%5.1f%s\n", ts1los, arrayUnitsStr.get(1));
                }
            }
            else
            {
                // Humidity thresholds use %4.0f with no decimals and no unit conversion. For
                // example, 55.4 prints as "  55".
                if (myRec.hhis != RMMeasurementRecord.MISSING_FLOAT_VALUE && myRec.hhi == true)
                {
                    float hhis = myRec.hhis;
                    alerttext2Str = alerttext2Str + String.format(Locale.ENGLISH, ">%4.0f%s\n", hhis, arrayUnitsStr.get(1));
                }
                if (myRec.hlos != RMMeasurementRecord.MISSING_FLOAT_VALUE && myRec.hlo == true)
                {
                    float hlos = myRec.hlos;
                    alerttext2Str = alerttext2Str + String.format(Locale.ENGLISH, "<%4.0f%s\n", hlos, arrayUnitsStr.get(1));
                }
            }
            // Like column 1, always written, so the placeholder disappears on the selected row.
            holder.labelAlert2.setText(alerttext2Str);

            String alerttext3Str = "";
            // Column 3 is always written for ID18. In the branches below it is written only when
            // its threshold exists, so otherwise it keeps ---.
            if (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H)
            {
                if (myRec.hhis != RMMeasurementRecord.MISSING_FLOAT_VALUE && myRec.hhi == true)
                {
                    float hhis = myRec.hhis;
                    alerttext3Str = alerttext3Str + String.format(Locale.ENGLISH, ">%4.0f%s\n", hhis, arrayUnitsStr.get(2));
                }
                if (myRec.hlos != RMMeasurementRecord.MISSING_FLOAT_VALUE && myRec.hlo == true)
                {
                    float hlos = myRec.hlos;
                    alerttext3Str = alerttext3Str + String.format(Locale.ENGLISH, "<%4.0f%s\n", hlos, arrayUnitsStr.get(2));
                }
                holder.labelAlert3.setText(alerttext3Str);
            }
            else if (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H)
            {
                if (myRec.ppmhis != RMMeasurementRecord.MISSING_FLOAT_VALUE && myRec.ppmhi == true)
                {
                    float ppmhis = myRec.ppmhis;
                    // The ppm high threshold has no decimals, and the unit comes after the line
                    // break, on its own line. For example, 1200 gives "> 1200", a newline, then
                    // the unit.
                    alerttext3Str = alerttext3Str + String.format(Locale.ENGLISH, ">%5.0f\n%s", ppmhis, arrayUnitsStr.get(2));
                    holder.labelAlert3.setText(alerttext3Str);
                }
            }
            else
            {
                // index2 chooses the unit for the second temperature thresholds. It is index 1 for
                // 01, 0F and 17, matching the label routing below, and index 2 otherwise.
                int index2 = 2;
                if ((sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP) ||
                        (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP) ||
                        (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC))
                {
                    index2 = 1;
                }
                if (myRec.t2his != RMMeasurementRecord.MISSING_FLOAT_VALUE && myRec.t2hi == true)
                {
                    float t2his = myRec.t2his;
                    if (!myGlobalData.setting_Units_use_celsius)
                    {
                        t2his = myGlobalData.getFahrenheitFromCelsius(t2his);
                    }
                    // When the high flag is set, ID17 and ID04 show a fixed text instead of a
                    // number. These texts carry no trailing newline, so an appended low line
                    // follows directly after them.
                    if (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC)
                    {
                        alerttext3Str = alerttext3Str + NSLocalizedString(R.string.ID17_ACTIVE);
                    }
                    else if (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H)
                    {
                        alerttext3Str = alerttext3Str + NSLocalizedString(R.string.SENSOR_09);
                    }
                    else
                    {
                        alerttext3Str = alerttext3Str + String.format(Locale.ENGLISH, ">%5.1f%s\n", t2his, arrayUnitsStr.get(index2));
                    }
                    // The high-threshold text goes to labelAlert2 for 01, 0F and 17, and the
                    // low-threshold branch below does the same, so both parts share one label.
                    if ((sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP) ||
                            (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP) ||
                            (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC))
                    {
                        holder.labelAlert2.setText(alerttext3Str);
                    }
                    else
                    {
                        holder.labelAlert3.setText(alerttext3Str);
                    }
                }
                // The low text is appended to the same buffer. With both flags set, the label
                // receives the high text followed by the low line.
                if (myRec.t2los != RMMeasurementRecord.MISSING_FLOAT_VALUE && myRec.t2lo == true)
                {
                    float t2los = myRec.t2los;
                    if (!myGlobalData.setting_Units_use_celsius)
                    {
                        t2los = myGlobalData.getFahrenheitFromCelsius(t2los);
                    }
                    alerttext3Str = alerttext3Str + String.format(Locale.ENGLISH, "<%5.1f%s\n", t2los, arrayUnitsStr.get(index2));
                    if ((sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_01_TYPE_T_TP) ||
                            (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0F_TYPE_T_TP) ||
                            (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC))
                    {
                        holder.labelAlert2.setText(alerttext3Str);
                    }
                    else
                    {
                        holder.labelAlert3.setText(alerttext3Str);
                    }
                }
            }
            // ID05 shows its second temperature thresholds in column 4, with the unit at index 3,
            // in addition to the ppm threshold in column 3.
            if (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H)
            {
                String alerttext4Str = "";
                if (myRec.t2his != RMMeasurementRecord.MISSING_FLOAT_VALUE && myRec.t2hi == true)
                {
                    float t2his = myRec.t2his;
                    if (!myGlobalData.setting_Units_use_celsius)
                    {
                        t2his = myGlobalData.getFahrenheitFromCelsius(t2his);
                    }
                    alerttext4Str = alerttext4Str + String.format(Locale.ENGLISH, ">%5.1f%s\n", t2his, arrayUnitsStr.get(3));
                }
                if (myRec.t2los != RMMeasurementRecord.MISSING_FLOAT_VALUE && myRec.t2lo == true)
                {
                    float t2los = myRec.t2los;
                    if (!myGlobalData.setting_Units_use_celsius)
                    {
                        t2los = myGlobalData.getFahrenheitFromCelsius(t2los);
                    }
                    alerttext4Str = alerttext4Str + String.format(Locale.ENGLISH, "<%5.1f%s\n", t2los, arrayUnitsStr.get(3));
                }
                holder.labelAlert4.setText(alerttext4Str);
            }
        }
        // Replaces the themed background set earlier. With full-colour backgrounds on, the theme
        // colour stays.
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            v.setBackgroundColor(Color.WHITE);
        }
        // Heights are in dp: 55 when collapsed, 110 for the selected row, and 150 for a selected
        // ID18 row whose first alert label spans four lines.
        float rowViewHeight = 55f;
        if (rowviewhistoryselectedindex == rowViewHistorySelectedIndex)
        {
            if (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H)
            {
                rowViewHeight = 150f;
            }
            else
            {
                rowViewHeight = 110f;
            }
        }
        // Applied on every bind, because a recycled row keeps the height of whatever record it
        // showed before.
        rowViewSetHeight(v, rowViewHeight);

        return v;
    }

    /**
     * Converts H from dp to pixels and sets it as the row height. The dp value is cut to an int
     * before conversion and the pixel result is cut again. For example, 55 dp at density 2.0 gives
     * 110 px.
     */
    void rowViewSetHeight(View v, float H)
    {
        float pixels = H;
        pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) pixels, context.getResources().getDisplayMetrics());

        ViewGroup.LayoutParams params = v.getLayoutParams();
        // A view without layout params gets new ones that match the parent width. Otherwise only
        // the height of the existing params changes, so their other fields are kept.
        if (params == null)
        {
            ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) pixels);
            v.setLayoutParams(params2);
        }
        else
        {
            params.height = (int) pixels;
            v.setLayoutParams(params);
        }
    }

    /**
     * Builds a one-line threshold text from the localized patterns SENSOR_21 (high and low),
     * SENSOR_22 (high only) and SENSOR_23 (low only). For ID04 at position 2 it returns SENSOR_24
     * when loSet is true, and "?" otherwise. When neither flag is set, the low branch runs with
     * value2. Each value goes through the sensor-type overload of getValueWithUnitString.
     */
    String getAlertString(RMGlobalData.UNIT_ENUM_TYPE unit1, float value1, boolean hiSet, float value2, boolean loSet, RMGlobalData.ENUM_SENSOR_TYPE sensor_type, int pos)
    {
        String alertStr = "";
        if (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H && pos == 2)
        {
            if (loSet)
            {
                alertStr = NSLocalizedString(R.string.SENSOR_24);
            }
            else
            {
                alertStr = "?";
            }
        }
        else
        {
            if (hiSet && loSet)
            {
                String str1 = getValueWithUnitString(unit1, value1, sensor_type);
                String str2 = getValueWithUnitString(unit1, value2, sensor_type);
                // The pattern comes from resources and receives the two already formatted value
                // strings, low after high.
                alertStr = String.format(Locale.ENGLISH, NSLocalizedString(R.string.SENSOR_21), str1, str2);
            }
            else if (hiSet)
            {
                String str1 = getValueWithUnitString(unit1, value1, sensor_type);
                alertStr = String.format(Locale.ENGLISH, NSLocalizedString(R.string.SENSOR_22), str1);
            }
            else
            {
                String str2 = getValueWithUnitString(unit1, value2, sensor_type);
                alertStr = String.format(Locale.ENGLISH, NSLocalizedString(R.string.SENSOR_23), str2);
            }
        }
        return alertStr;
    }

    /**
     * Formats a value with its unit. UNIT_CELSIUS_FAHRENHEIT values are converted according to the
     * Celsius setting and shown with one decimal, ID05 values use none, and everything else uses
     * one. For example, 21.46 with one decimal gives " 21.5" followed by the unit string.
     */
    String getValueWithUnitString(RMGlobalData.UNIT_ENUM_TYPE unit, float value, RMGlobalData.ENUM_SENSOR_TYPE sensor_type)
    {
        RMGlobalData myGlobalData = (RMGlobalData) context.getApplicationContext();

        if (unit == RMGlobalData.UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT)
        {
            value = getConvertedTemperatue(value);
            return String.format(Locale.ENGLISH, "%5.1f%s", value, myGlobalData.deviceGetUnitString(unit));
        }
        if (sensor_type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H)
        {
            return String.format(Locale.ENGLISH, "%5.0f%s", value, myGlobalData.deviceGetUnitString(unit));
        }
        return String.format(Locale.ENGLISH, "%5.1f%s", value, myGlobalData.deviceGetUnitString(unit));
    }

    /**
     * Returns the value unchanged when the Celsius setting is on; otherwise RMGlobalData converts
     * it to Fahrenheit.
     */
    float getConvertedTemperatue(float value)
    {
        RMGlobalData myGlobalData = (RMGlobalData) context.getApplicationContext();
        if (!myGlobalData.setting_Units_use_celsius)
        {
            value = myGlobalData.getFahrenheitFromCelsius(value);
        }
        return value;
    }

    /**
     * Fills the window sensor layout. The record's w flag chooses one of two texts and images 0 or
     * 1, and hasAlert shows the warning icon and turns the text red. On the selected row, the four
     * alert labels show the device's configured alarm descriptions 0 to 3 for the flags wo, wc,
     * wot and wct. Selected rows grow to 120 dp.
     */
    View setHistoryForType_10(View paramView, ViewGroup parent, int rowviewhistoryselectedindex)
    {
        View v = paramView;
        RMGlobalData myGlobalData = (RMGlobalData) context.getApplicationContext();

        if (v == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.rm_window_sensor_history_cell, parent, false);

            // This holder has a single value slot, plus ll2 as a second container and four alert
            // labels.
            ViewHolderHistoryType10 viewholder = new ViewHolderHistoryType10();
            viewholder.labelTopSeparator = (TextView) v.findViewById(R.id.RMWindowSensorHistoryCell_labelTopSeparator);
            viewholder.layoutContent = (LinearLayout) v.findViewById(R.id.RMWindowSensorHistoryCell_layout_Content);
            viewholder.labelDate = (TextView) v.findViewById(R.id.RMWindowSensorHistoryCell_Label_Description);
            viewholder.imagesDate = (ImageView) v.findViewById(R.id.RMWindowSensorHistoryCell_Image_Date);

            viewholder.ll1 = (LinearLayout) v.findViewById(R.id.RMWindowSensorHistoryCell_LayoutValues1);
            viewholder.ll2 = (LinearLayout) v.findViewById(R.id.RMWindowSensorHistoryCell_LayoutValue2);

            viewholder.imagesValue1 = (ImageView) v.findViewById(R.id.RMWindowSensorHistoryCell_Image_Value1);
            viewholder.labelValue1 = (TextView) v.findViewById(R.id.RMWindowSensorHistoryCell_Label_Value1);
            viewholder.labelAlertSettings = (TextView) v.findViewById(R.id.RMWindowSensorHistoryCell_Label_AlertSettings);
            viewholder.labelAlert1 = (TextView) v.findViewById(R.id.RMWindowSensorHistoryCell_Label_Alert1);
            viewholder.labelAlert2 = (TextView) v.findViewById(R.id.RMWindowSensorHistoryCell_Label_Alert2);
            viewholder.labelAlert3 = (TextView) v.findViewById(R.id.RMWindowSensorHistoryCell_Label_Alert3);
            viewholder.labelAlert4 = (TextView) v.findViewById(R.id.RMWindowSensorHistoryCell_Label_Alert4);

            v.setTag(viewholder);
        }

        // The cast holds because rows of the window kind are only inflated above with this holder.
        ViewHolderHistoryType10 holder = (ViewHolderHistoryType10) v.getTag();
        ArrayList<String> arrayImagesStr = RMHistoryViewController.getArrayImagesStr();

        holder.imagesDate.setImageResource(context.getResources().getIdentifier("fa_exclamation_triangle", "drawable", context.getPackageName()));

        int myTextColor = Color.WHITE;
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            int textcolorIndex = myGlobalData.globalTextColor;
            myTextColor = myGlobalData.globalTheme.getTextColor(textcolorIndex);
        }
        // Unlike the other kinds, the separator takes globalFrameColor directly rather than the
        // theme's separator colour.
        holder.labelTopSeparator.setBackgroundColor(myGlobalData.globalFrameColor);
        holder.layoutContent = (LinearLayout) myGlobalData.globalTheme.setSubviewFonts(holder.layoutContent);
        holder.layoutContent = (LinearLayout) myGlobalData.globalTheme.setTextColorForSubviews(holder.layoutContent, myTextColor);

        v.setBackgroundColor(myGlobalData.globalTheme.getBackgroundColorForCell(myGlobalData.globalLigthgreyColor));
        holder.layoutContent = (LinearLayout) myGlobalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, myGlobalData.globalLigthgreyColor);

        holder.labelAlert1.setText("---");
        holder.labelAlert2.setText("---");
        holder.labelAlert3.setText("---");
        holder.labelAlert4.setText("---");
        holder.labelAlertSettings.setVisibility(View.INVISIBLE);

        // Visibility is fixed here: the window sensor always shows one value, so there is no
        // count-based logic.
        holder.ll1.setVisibility(View.VISIBLE);
        holder.ll2.setVisibility(View.VISIBLE);
        holder.labelValue1.setVisibility(View.VISIBLE);
        holder.imagesValue1.setVisibility(View.VISIBLE);

        // Zero right margin for the single value label.
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) holder.labelValue1.getLayoutParams();
        lParams.setMargins(0, 0, 0, 0);
        holder.labelValue1.setLayoutParams(lParams);

        RMWindowSensorMeasurementRecord myRec = RMHistoryViewController.getWindowSensorByID(rowviewhistoryselectedindex);

        // w true selects WINDOW_28_HISTORY and image 0; false selects WINDOW_29_HISTORY and image
        // 1.
        if (myRec.w == true)
        {
            holder.labelValue1.setText(NSLocalizedString(R.string.WINDOW_28_HISTORY));
        }
        else
        {
            holder.labelValue1.setText(NSLocalizedString(R.string.WINDOW_29_HISTORY));
        }
        if (myRec.w == true)
        {
            holder.imagesValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
        }
        else
        {
            holder.imagesValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));
        }
        // A record with an alert shows the icon next to the date and turns the value red.
        if (myRec.hasAlert() == true)
        {
            holder.imagesDate.setVisibility(View.VISIBLE);
            holder.labelValue1.setTextColor(myGlobalData.globalRedColor);
        }
        else
        {
            holder.imagesDate.setVisibility(View.INVISIBLE);
        }
        holder.labelDate.setText(myGlobalData.RMgetTimeDateStringFromGlobalSettings(myRec.ts.intValue()));

        int rowViewHistorySelectedIndex = RMHistoryViewController.getselectedRow();
        if ((rowViewHistorySelectedIndex >= 0) && (rowviewhistoryselectedindex == rowViewHistorySelectedIndex))
        {
            holder.labelAlert1.setVisibility(View.VISIBLE);
            holder.labelAlert2.setVisibility(View.VISIBLE);
            holder.labelAlert3.setVisibility(View.VISIBLE);
            holder.labelAlert4.setVisibility(View.VISIBLE);
            holder.labelAlertSettings.setVisibility(View.VISIBLE);
            holder.labelAlertSettings.setText(NSLocalizedString(R.string.HISTORY_11));
            // The alarm descriptions come from the device record held by RMHistoryViewController,
            // not from the measurement. The measurement's four flags only decide which
            // descriptions appear, and labels whose flag is false keep ---.
            RMWindowSensorAlarmSettingsRecord alarmSettings = RMHistoryViewController.getSensorDeviceRec().alarmSettingsWindowSensor;
            if (myRec.wo == true)
            {
                String alarmstring = alarmSettings.getAlertInfo(0);
                holder.labelAlert1.setText(alarmstring);
            }
            if (myRec.wc == true)
            {
                String alarmstring = alarmSettings.getAlertInfo(1);
                holder.labelAlert2.setText(alarmstring);
            }
            if (myRec.wot == true)
            {
                String alarmstring = alarmSettings.getAlertInfo(2);
                holder.labelAlert3.setText(alarmstring);
            }
            if (myRec.wct == true)
            {
                String alarmstring = alarmSettings.getAlertInfo(3);
                holder.labelAlert4.setText(alarmstring);
            }
        }
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            v.setBackgroundColor(Color.WHITE);
        }
        // Selected window rows grow to 120 dp instead of 55.
        float rowViewHeight = 55f;
        if (rowviewhistoryselectedindex == rowViewHistorySelectedIndex)
        {
            rowViewHeight = 120f;
        }
        rowViewSetHeight(v, rowViewHeight);

        return v;
    }

    /**
     * Caches the children of rm_history_cell for the generic, 3+1 and humidity kinds. It is stored
     * as the row's tag when the row is inflated and read back when the row is reused.
     */
    static class ViewHolderHistory
    {
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;

        public TextView labelDate;
        public ImageView imagesDate;
        public LinearLayout ll1;
        public LinearLayout ll2;
        public LinearLayout ll3;
        public LinearLayout ll4;
        public ImageView imagesValue1;
        public TextView labelValue1;
        public ImageView imagesValue2;
        public TextView labelValue2;
        public ImageView imagesValue3;
        public TextView labelValue3;
        public ImageView imagesValue4;
        public TextView labelValue4;
        public TextView labelAlertSettings;
        public TextView labelAlert1;
        public TextView labelAlert2;
        public TextView labelAlert3;
        public TextView labelAlert4;
    }

    /**
     * Children of rm_window_sensor_history_cell: one value slot, two containers and four alert
     * labels.
     */
    public static class ViewHolderHistoryType10
    {
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;

        public TextView labelDate;
        public ImageView imagesDate;
        public LinearLayout ll1;
        public LinearLayout ll2;
        public ImageView imagesValue1;
        public TextView labelValue1;
        public TextView labelAlertSettings;
        public TextView labelAlert1;
        public TextView labelAlert2;
        public TextView labelAlert3;
        public TextView labelAlert4;
    }


    /**
     * Fills the shared layout for the 3+1 sensor, showing only the channel chosen in
     * RMGlobalData.typ11SelectedChannel. The channel's temperature sits at record position channel
     * and its humidity at channel + 4; for example, channel 2 reads positions 2 and 6. Slots 3 and
     * 4 are hidden. On the selected row, the alert texts come from getAlertStringTyp11 using the
     * device's alarm settings.
     */
    View setHistoryForType_11(View paramView, ViewGroup parent, int rowviewhistoryselectedindex)
    {
        View v = paramView;
        RMGlobalData myGlobalData = (RMGlobalData) context.getApplicationContext();
        RMGlobalData.ENUM_SENSOR_TYPE sensor_type = RMHistoryViewController.getSensorType();

        if (v == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.rm_history_cell, parent, false);
            ViewHolderHistory viewholder = new ViewHolderHistory();
            viewholder.labelTopSeparator = (TextView) v.findViewById(R.id.RMHistoryCell_labelTopSeparator);
            viewholder.layoutContent = (LinearLayout) v.findViewById(R.id.RMHistoryCell_layout_Content);

            viewholder.labelDate = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Description);
            viewholder.imagesDate = (ImageView) v.findViewById(R.id.RMHistoryCell_Image_Date);

            viewholder.ll1 = (LinearLayout) v.findViewById(R.id.RMHistoryCell_LayoutValues1);
            viewholder.ll2 = (LinearLayout) v.findViewById(R.id.RMHistoryCell_LayoutValue2);
            viewholder.ll3 = (LinearLayout) v.findViewById(R.id.RMHistoryCell_LayoutValue3);
            viewholder.ll4 = (LinearLayout) v.findViewById(R.id.RMHistoryCell_LayoutValue4);

            viewholder.imagesValue1 = (ImageView) v.findViewById(R.id.RMHistoryCell_Image_Value1);
            viewholder.labelValue1 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Value1);
            viewholder.imagesValue2 = (ImageView) v.findViewById(R.id.RMHistoryCell_Image_Value2);
            viewholder.labelValue2 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Value2);
            viewholder.imagesValue3 = (ImageView) v.findViewById(R.id.RMHistoryCell_Image_Value3);
            viewholder.labelValue3 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Value3);
            viewholder.imagesValue4 = (ImageView) v.findViewById(R.id.RMHistoryCell_Image_Value4);
            viewholder.labelValue4 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Value4);

            viewholder.labelAlertSettings = (TextView) v.findViewById(R.id.RMHistoryCell_Label_AlertSettings);
            viewholder.labelAlert1 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Alert1);
            viewholder.labelAlert2 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Alert2);
            viewholder.labelAlert3 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Alert3);
            viewholder.labelAlert4 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Alert4);

            v.setTag(viewholder);
        }

        ViewHolderHistory holder = (ViewHolderHistory) v.getTag();

        ArrayList<String> arrayFormatScrollStr = RMHistoryViewController.getArrayFormatScrollStr();
        ArrayList<String> arrayImagesStr = RMHistoryViewController.getArrayImagesStr();
        // Unit enums, read only to pick the unit for getAlertStringTyp11.
        ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits = RMHistoryViewController.getArrayUnits();
        ArrayList<String> arrayUnitsStr = RMHistoryViewController.getArrayUnitsStr();

        // Read once per bind, so a change of the global channel shows on rows as they are next
        // bound.
        int typ11SelectedChannel = myGlobalData.typ11SelectedChannel;

        holder.imagesDate.setImageResource(context.getResources().getIdentifier("fa_exclamation_triangle", "drawable", context.getPackageName()));

        int myTextColor = Color.WHITE;
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            int textcolorIndex = myGlobalData.globalTextColor;
            myTextColor = myGlobalData.globalTheme.getTextColor(textcolorIndex);
        }
        holder.labelTopSeparator.setBackgroundColor(myGlobalData.globalTheme.getSeparatorFrameColor());
        holder.layoutContent = (LinearLayout) myGlobalData.globalTheme.setSubviewFonts(holder.layoutContent);
        holder.layoutContent = (LinearLayout) myGlobalData.globalTheme.setTextColorForSubviews(holder.layoutContent, myTextColor);

        v.setBackgroundColor(myGlobalData.globalTheme.getBackgroundColorForCell(myGlobalData.globalLigthgreyColor));
        holder.layoutContent = (LinearLayout) myGlobalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, myGlobalData.globalLigthgreyColor);

        holder.labelAlert1.setText("---");
        holder.labelAlert2.setText("---");
        holder.labelAlert3.setText("---");
        holder.labelAlert4.setText("---");
        holder.labelAlertSettings.setVisibility(View.INVISIBLE);


        // show only the selected temperature and humidity
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) holder.labelValue1.getLayoutParams();
        // The cast applies to the literal 5 only. The margin is five times
        // RM3Plus1SensorDetailViewController.measurementMarginsRight, and all four value labels
        // share it through one LayoutParams object.
        lParams.setMargins(0, 0, (int) 5 * RM3Plus1SensorDetailViewController.measurementMarginsRight, 0);
        holder.labelValue1.setLayoutParams(lParams);
        holder.labelValue2.setLayoutParams(lParams);
        holder.labelValue3.setLayoutParams(lParams);
        holder.labelValue4.setLayoutParams(lParams);

        RM3Plus1MeasurementRecord myRec = RMHistoryViewController.get3Plus1ByID(rowviewhistoryselectedindex);

        // Position channel holds the temperature and channel + 4 the humidity of the same channel,
        // matching the ts and h split in getAlertStringTyp11.
        float val1 = myRec.getValueForPosition(typ11SelectedChannel, sensor_type);
        float val2 = myRec.getValueForPosition(4 + typ11SelectedChannel, sensor_type);

        holder.ll1.setVisibility(View.VISIBLE);
        holder.ll2.setVisibility(View.VISIBLE);
        holder.ll3.setVisibility(View.INVISIBLE);
        holder.ll4.setVisibility(View.GONE);

        holder.labelValue1.setVisibility(View.VISIBLE);
        holder.labelValue2.setVisibility(View.VISIBLE);
        holder.labelValue3.setVisibility(View.INVISIBLE);
        holder.labelValue4.setVisibility(View.GONE);

        // The formats use the channel index, but the first unit is always index 0 while the second
        // uses index 4 + channel. The images are fixed at 0 and 1.
        String formatstr1 = myGlobalData.getFormattedValueString(typ11SelectedChannel, arrayFormatScrollStr, val1) + "%s";
        holder.labelValue1.setText(String.format(formatstr1, arrayUnitsStr.get(0)));

        holder.imagesValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));

        String formatstr2 = myGlobalData.getFormattedValueString(4 + typ11SelectedChannel, arrayFormatScrollStr, val2) + "%s";
        holder.labelValue2.setText(String.format(formatstr2, arrayUnitsStr.get(4 + typ11SelectedChannel)));

        holder.imagesValue2.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));

        // The icon depends on the whole channel through hasAlertForChannel. Red text is decided
        // separately for the temperature and humidity positions.
        boolean hasAlert = myRec.hasAlertForChannel(typ11SelectedChannel);
        if (myRec.isAlarmActiveInMeasurement(typ11SelectedChannel, sensor_type) || myRec.isAlarmStartEndEventInMeasurement(typ11SelectedChannel, sensor_type))
        {
            holder.labelValue1.setTextColor(myGlobalData.globalRedColor);
        }

        if (myRec.isAlarmActiveInMeasurement(typ11SelectedChannel + 4, sensor_type) || myRec.isAlarmStartEndEventInMeasurement(typ11SelectedChannel + 4, sensor_type))
        {
            holder.labelValue2.setTextColor(myGlobalData.globalRedColor);
        }

        if (hasAlert)
        {
            holder.imagesDate.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.imagesDate.setVisibility(View.INVISIBLE);
        }
        holder.labelDate.setText(myGlobalData.RMgetTimeDateStringFromGlobalSettings(myRec.ts.intValue()));

        int rowViewHistorySelectedIndex = RMHistoryViewController.getselectedRow();

        if ((rowViewHistorySelectedIndex >= 0) && (rowviewhistoryselectedindex == rowViewHistorySelectedIndex))
        {
            holder.labelAlert1.setVisibility(View.VISIBLE);
            holder.labelAlert2.setVisibility(View.VISIBLE);
            holder.labelAlert3.setVisibility(View.INVISIBLE);
            holder.labelAlert4.setVisibility(View.GONE);

            holder.labelAlertSettings.setVisibility(View.VISIBLE);
            // Only alert labels 1 and 2 are used, for the channel's temperature and humidity.
            holder.labelAlertSettings.setText(NSLocalizedString(R.string.HISTORY_11));
            // alert string
            if (myRec.hasHighOrLowAlertForIndex(typ11SelectedChannel))
            {
                String alarmstring = getAlertStringTyp11(arrayUnits.get(typ11SelectedChannel), sensor_type, typ11SelectedChannel);
                holder.labelAlert1.setText(alarmstring);
            }
            if (myRec.hasHighOrLowAlertForIndex(typ11SelectedChannel + 4))
            {
                String alarmstring = getAlertStringTyp11(arrayUnits.get(typ11SelectedChannel + 4), sensor_type, typ11SelectedChannel + 4);
                holder.labelAlert2.setText(alarmstring);
            }
        }
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            v.setBackgroundColor(Color.WHITE);
        }
        float rowViewHeight = 55f;
        if (rowviewhistoryselectedindex == rowViewHistorySelectedIndex)
        {
            rowViewHeight = 110f;
        }
        rowViewSetHeight(v, rowViewHeight);
        return v;
    }

    /**
     * Builds the threshold text for one 3+1 position from the alarm settings of the current device
     * record. Positions 0 to 3 read the ts1 to ts4 settings and 4 to 7 read h1 to h4. typeIndex
     * gives one decimal for 0, 1, 4 and 5, and none for 2, 3, 6 and 7. Any other channel leaves
     * both flags false and both values 0.
     */
    String getAlertStringTyp11(RMGlobalData.UNIT_ENUM_TYPE unit, RMGlobalData.ENUM_SENSOR_TYPE sensor_type, int channel1)
    {
        float valueHi = 0f;
        float valueLo = 0f;
        boolean hiSet = false;
        boolean loSet = false;

        RMSensorDeviceRecord mySensorDeviceRec = RMHistoryViewController.getSensorDeviceRec();
        int typeIndex = 0;

        switch (channel1)
        {
            case 0:
                valueLo = mySensorDeviceRec.alarmSettings3Plus1Sensor.ts1loalarm;
                loSet = mySensorDeviceRec.alarmSettings3Plus1Sensor.ts1loalarmactive;
                valueHi = mySensorDeviceRec.alarmSettings3Plus1Sensor.ts1hialarm;
                hiSet = mySensorDeviceRec.alarmSettings3Plus1Sensor.ts1hialarmactive;
                typeIndex = 0;
                break;
            case 1:
                valueLo = mySensorDeviceRec.alarmSettings3Plus1Sensor.ts2loalarm;
                loSet = mySensorDeviceRec.alarmSettings3Plus1Sensor.ts2loalarmactive;
                valueHi = mySensorDeviceRec.alarmSettings3Plus1Sensor.ts2hialarm;
                hiSet = mySensorDeviceRec.alarmSettings3Plus1Sensor.ts2hialarmactive;
                typeIndex = 0;
                break;
            case 2:
                valueLo = mySensorDeviceRec.alarmSettings3Plus1Sensor.ts3loalarm;
                loSet = mySensorDeviceRec.alarmSettings3Plus1Sensor.ts3loalarmactive;
                valueHi = mySensorDeviceRec.alarmSettings3Plus1Sensor.ts3hialarm;
                hiSet = mySensorDeviceRec.alarmSettings3Plus1Sensor.ts3hialarmactive;
                typeIndex = 1;
                break;
            case 3:
                valueLo = mySensorDeviceRec.alarmSettings3Plus1Sensor.ts4loalarm;
                loSet = mySensorDeviceRec.alarmSettings3Plus1Sensor.ts4loalarmactive;
                valueHi = mySensorDeviceRec.alarmSettings3Plus1Sensor.ts4hialarm;
                hiSet = mySensorDeviceRec.alarmSettings3Plus1Sensor.ts4hialarmactive;
                typeIndex = 1;
                break;
            case 4:
                valueLo = mySensorDeviceRec.alarmSettings3Plus1Sensor.h1loalarm;
                loSet = mySensorDeviceRec.alarmSettings3Plus1Sensor.h1loalarmactive;
                valueHi = mySensorDeviceRec.alarmSettings3Plus1Sensor.h1hialarm;
                hiSet = mySensorDeviceRec.alarmSettings3Plus1Sensor.h1hialarmactive;
                typeIndex = 0;
                break;
            case 5:
                valueLo = mySensorDeviceRec.alarmSettings3Plus1Sensor.h2loalarm;
                loSet = mySensorDeviceRec.alarmSettings3Plus1Sensor.h2loalarmactive;
                valueHi = mySensorDeviceRec.alarmSettings3Plus1Sensor.h2hialarm;
                hiSet = mySensorDeviceRec.alarmSettings3Plus1Sensor.h2hialarmactive;
                typeIndex = 0;
                break;
            case 6:
                valueLo = mySensorDeviceRec.alarmSettings3Plus1Sensor.h3loalarm;
                loSet = mySensorDeviceRec.alarmSettings3Plus1Sensor.h3loalarmactive;
                valueHi = mySensorDeviceRec.alarmSettings3Plus1Sensor.h3hialarm;
                hiSet = mySensorDeviceRec.alarmSettings3Plus1Sensor.h3hialarmactive;
                typeIndex = 1;
                break;
            case 7:
                valueLo = mySensorDeviceRec.alarmSettings3Plus1Sensor.h4loalarm;
                loSet = mySensorDeviceRec.alarmSettings3Plus1Sensor.h4loalarmactive;
                valueHi = mySensorDeviceRec.alarmSettings3Plus1Sensor.h4hialarm;
                hiSet = mySensorDeviceRec.alarmSettings3Plus1Sensor.h4hialarmactive;
                typeIndex = 1;
                break;
        }
        // Both set: the low text comes first, then the high text on a second line. For example, lo
        // 18.0 and hi 25.0 with typeIndex 0 give "< 18.0" plus unit plus " &", a newline, then ">
        // 25.0" plus unit. Only low set gives the "<" text. Otherwise, including when neither flag
        // is set, the high text is used.
        String alertStr = "";
        if (loSet && hiSet)
        {
            // typeIndex is an int, so Java picks the (unit, float, int) overload below rather than
            // the sensor-type one.
            String str1 = getValueWithUnitString(unit, valueLo, typeIndex);
            String str2 = getValueWithUnitString(unit, valueHi, typeIndex);
            alertStr = String.format("<%s &\n>%s", str1, str2);
        }
        else if (loSet)
        {
            String str1 = getValueWithUnitString(unit, valueLo, typeIndex);
            alertStr = String.format("<%s", str1);
        }
        else
        {
            String str2 = getValueWithUnitString(unit, valueHi, typeIndex);
            alertStr = String.format(">%s", str2);
        }
        return alertStr;
    }

    /**
     * Formats with one decimal for typeIndex 0 and none for any other value, followed by
     * deviceGetUnitString for the unit. No temperature conversion happens here. String.format uses
     * the default locale, so the decimal separator follows the device language.
     */
    String getValueWithUnitString(RMGlobalData.UNIT_ENUM_TYPE unit, float value, int typeIndex)
    {
        RMGlobalData myGlobalData = (RMGlobalData) context.getApplicationContext();
        if (typeIndex == 0)
        {
            return String.format("%5.1f%s", value, myGlobalData.deviceGetUnitString(unit));
        }
        return String.format("%5.0f%s", value, myGlobalData.deviceGetUnitString(unit));
    }

    /**
     * Fills the shared layout for the humidity monitor. Record positions 0 and 1 go to slots 1 and
     * 2 using list indices 0 and 1, and slots 3 and 4 are hidden. The selected row shows the t1
     * and h1 thresholds in alert labels 1 and 2 and grows to 110 dp.
     */
    View setHistoryForType_12(View paramView, ViewGroup parent, int rowviewhistoryselectedindex)
    {
        View v = paramView;
        RMGlobalData myGlobalData = (RMGlobalData) context.getApplicationContext();
        RMGlobalData.ENUM_SENSOR_TYPE sensor_type = RMHistoryViewController.getSensorType();

        if (v == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.rm_history_cell, parent, false);
            ViewHolderHistory viewholder = new ViewHolderHistory();
            viewholder.labelTopSeparator = (TextView) v.findViewById(R.id.RMHistoryCell_labelTopSeparator);
            viewholder.layoutContent = (LinearLayout) v.findViewById(R.id.RMHistoryCell_layout_Content);

            viewholder.labelDate = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Description);
            viewholder.imagesDate = (ImageView) v.findViewById(R.id.RMHistoryCell_Image_Date);

            viewholder.ll1 = (LinearLayout) v.findViewById(R.id.RMHistoryCell_LayoutValues1);
            viewholder.ll2 = (LinearLayout) v.findViewById(R.id.RMHistoryCell_LayoutValue2);
            viewholder.ll3 = (LinearLayout) v.findViewById(R.id.RMHistoryCell_LayoutValue3);
            viewholder.ll4 = (LinearLayout) v.findViewById(R.id.RMHistoryCell_LayoutValue4);

            viewholder.imagesValue1 = (ImageView) v.findViewById(R.id.RMHistoryCell_Image_Value1);
            viewholder.labelValue1 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Value1);
            viewholder.imagesValue2 = (ImageView) v.findViewById(R.id.RMHistoryCell_Image_Value2);
            viewholder.labelValue2 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Value2);
            viewholder.imagesValue3 = (ImageView) v.findViewById(R.id.RMHistoryCell_Image_Value3);
            viewholder.labelValue3 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Value3);
            viewholder.imagesValue4 = (ImageView) v.findViewById(R.id.RMHistoryCell_Image_Value4);
            viewholder.labelValue4 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Value4);

            viewholder.labelAlertSettings = (TextView) v.findViewById(R.id.RMHistoryCell_Label_AlertSettings);
            viewholder.labelAlert1 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Alert1);
            viewholder.labelAlert2 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Alert2);
            viewholder.labelAlert3 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Alert3);
            viewholder.labelAlert4 = (TextView) v.findViewById(R.id.RMHistoryCell_Label_Alert4);

            v.setTag(viewholder);
        }

        ViewHolderHistory holder = (ViewHolderHistory) v.getTag();
        ArrayList<String> arrayFormatScrollStr = RMHistoryViewController.getArrayFormatScrollStr();
        ArrayList<String> arrayImagesStr = RMHistoryViewController.getArrayImagesStr();
        ArrayList<String> arrayUnitsStr = RMHistoryViewController.getArrayUnitsStr();

        holder.imagesDate.setImageResource(context.getResources().getIdentifier("fa_exclamation_triangle", "drawable", context.getPackageName()));

        int myTextColor = Color.WHITE;
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            int textcolorIndex = myGlobalData.globalTextColor;
            myTextColor = myGlobalData.globalTheme.getTextColor(textcolorIndex);
        }

        holder.labelTopSeparator.setBackgroundColor(myGlobalData.globalTheme.getSeparatorFrameColor());
        holder.layoutContent = (LinearLayout) myGlobalData.globalTheme.setSubviewFonts(holder.layoutContent);
        holder.layoutContent = (LinearLayout) myGlobalData.globalTheme.setTextColorForSubviews(holder.layoutContent, myTextColor);

        v.setBackgroundColor(myGlobalData.globalTheme.getBackgroundColorForCell(myGlobalData.globalLigthgreyColor));
        holder.layoutContent = (LinearLayout) myGlobalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, myGlobalData.globalLigthgreyColor);

        holder.labelAlert1.setText("---");
        holder.labelAlert2.setText("---");
        holder.labelAlert3.setText("---");
        holder.labelAlert4.setText("---");
        holder.labelAlertSettings.setVisibility(View.INVISIBLE);


        // All value and alert labels share one LayoutParams object with the history right margin.
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) holder.labelValue1.getLayoutParams();
        lParams.setMargins(0, 0, RMHistoryViewController.measurementMarginsRightHistory, 0);
        holder.labelValue1.setLayoutParams(lParams);
        holder.labelValue2.setLayoutParams(lParams);
        holder.labelValue3.setLayoutParams(lParams);
        holder.labelValue4.setLayoutParams(lParams);
        holder.labelAlert1.setLayoutParams(lParams);
        holder.labelAlert2.setLayoutParams(lParams);
        holder.labelAlert3.setLayoutParams(lParams);
        holder.labelAlert4.setLayoutParams(lParams);

        RMHumidityMonitorMeasurementRecord myRec = RMHistoryViewController.getHumidityMonitorByID(rowviewhistoryselectedindex);

        float value1 = myRec.getValueForPosition(0, sensor_type);
        float value2 = myRec.getValueForPosition(1, sensor_type);
        holder.ll1.setVisibility(View.VISIBLE);
        holder.ll2.setVisibility(View.VISIBLE);
        holder.ll3.setVisibility(View.INVISIBLE);
        holder.ll4.setVisibility(View.GONE);

        holder.labelValue1.setVisibility(View.VISIBLE);
        holder.labelValue2.setVisibility(View.VISIBLE);
        holder.labelValue3.setVisibility(View.INVISIBLE);
        holder.labelValue4.setVisibility(View.GONE);

        String formatstr1 = myGlobalData.getFormattedValueString(0, arrayFormatScrollStr, value1) + "%s";
        holder.labelValue1.setText(String.format(formatstr1, arrayUnitsStr.get(0)));

        holder.imagesValue1.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName()));
        String formatstr2 = myGlobalData.getFormattedValueString(1, arrayFormatScrollStr, value2) + "%s";
        holder.labelValue2.setText(String.format(formatstr2, arrayUnitsStr.get(1)));

        holder.imagesValue2.setImageResource(context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName()));

        // hasAlert drives only the icon; red text is decided per position below.
        if (myRec.hasAlert())
        {
            holder.imagesDate.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.imagesDate.setVisibility(View.INVISIBLE);
        }
        if (myRec.isAlarmActiveInMeasurement(0, sensor_type) || myRec.isAlarmStartEndEventInMeasurement(0, sensor_type))
        {
            holder.labelValue1.setTextColor(myGlobalData.globalRedColor);
        }
        if (myRec.isAlarmActiveInMeasurement(1, sensor_type) || myRec.isAlarmStartEndEventInMeasurement(1, sensor_type))
        {
            holder.labelValue2.setTextColor(myGlobalData.globalRedColor);
        }

        // ts is passed directly, without the intValue conversion the other record kinds use.
        holder.labelDate.setText(myGlobalData.RMgetTimeDateStringFromGlobalSettings(myRec.ts));

        int rowViewHistorySelectedIndex = RMHistoryViewController.getselectedRow();

        if ((rowViewHistorySelectedIndex >= 0) && (rowviewhistoryselectedindex == rowViewHistorySelectedIndex))
        {
            holder.labelAlert1.setVisibility(View.VISIBLE);
            holder.labelAlert2.setVisibility(View.VISIBLE);
            holder.labelAlert3.setVisibility(View.INVISIBLE);
            holder.labelAlert4.setVisibility(View.GONE);

            holder.labelAlertSettings.setVisibility(View.VISIBLE);
            holder.labelAlertSettings.setText(NSLocalizedString(R.string.HISTORY_11));

            String alerttext1Str = "";
            // Unlike the generic kind, labels are written only inside the threshold branches, so a
            // column without any set threshold keeps ---. Temperatures are converted when the
            // Celsius setting is off.
            if (myRec.t1his != RMHumidityMonitorMeasurementRecord.MISSING_FLOAT_VALUE && myRec.t1hi == true)
            {
                float ts1his = myRec.t1his;
                if (!myGlobalData.setting_Units_use_celsius)
                {
                    ts1his = myGlobalData.getFahrenheitFromCelsius(ts1his);
                }
                alerttext1Str = alerttext1Str + String.format(Locale.ENGLISH, ">%5.1f%s\n", ts1his, arrayUnitsStr.get(0));
                holder.labelAlert1.setText(alerttext1Str);

            }
            if (myRec.t1los != RMHumidityMonitorMeasurementRecord.MISSING_FLOAT_VALUE && myRec.t1lo == true)
            {
                float ts1los = myRec.t1los;
                if (!myGlobalData.setting_Units_use_celsius)
                {
                    ts1los = myGlobalData.getFahrenheitFromCelsius(ts1los);
                }
                alerttext1Str = alerttext1Str + String.format(Locale.ENGLISH, "<%5.1f%s\n", ts1los, arrayUnitsStr.get(0));
                holder.labelAlert1.setText(alerttext1Str);
            }
            String alerttext2Str = "";
            // Humidity thresholds have no decimals and no unit conversion. The low line is
            // appended under the high line when both flags are set.
            if (myRec.h1his != RMHumidityMonitorMeasurementRecord.MISSING_FLOAT_VALUE && myRec.h1hi == true)
            {
                float h1his = myRec.h1his;
                alerttext2Str = alerttext2Str + String.format(Locale.ENGLISH, ">%4.0f%s\n", h1his, arrayUnitsStr.get(1));
                holder.labelAlert2.setText(alerttext2Str);
            }
            if (myRec.h1los != RMHumidityMonitorMeasurementRecord.MISSING_FLOAT_VALUE && myRec.h1lo == true)
            {
                float h1los = myRec.h1los;
                alerttext2Str = alerttext2Str + String.format(Locale.ENGLISH, "<%4.0f%s\n", h1los, arrayUnitsStr.get(1));
                holder.labelAlert2.setText(alerttext2Str);
            }
        }
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            v.setBackgroundColor(Color.WHITE);
        }
        // Selected rows grow to 110 dp; the others stay at 55 dp.
        float rowViewHeight = 55f;
        if (rowviewhistoryselectedindex == rowViewHistorySelectedIndex)
        {
            rowViewHeight = 110f;
        }
        rowViewSetHeight(v, rowViewHeight);

        return v;
    }
}
