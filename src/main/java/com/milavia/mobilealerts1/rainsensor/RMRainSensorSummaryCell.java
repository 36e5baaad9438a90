/*
 * Fills the rows of the rain-sensor summary list with one statistic per row, taken from static
 * data on RMRainSensorSummaryViewController. getView parses the row id, creates or reuses a
 * ViewHolderSummary, applies theme colours and passes to getValueForSummary. That method reads the
 * static range bounds, records and label arrays and switches on the row number. Rows 0 to 5 show
 * total rain, a filterData result, a daily average, the total divided by that filterData result,
 * the longest rain time and a rate from the minimum tick time. The controller's static fields must
 * be filled before the list draws.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Locale;

//--------------------------------------------------------------------
public class RMRainSensorSummaryCell extends ArrayAdapter<String>
{
    /**
     * Cast to RMGlobalData through its application context, so the app's Application object must
     * be an RMGlobalData.
     */
    private final Context context;
    private final String[] Ids;
    private final int rowResourceId;

    int type;

    //--------------------------------------------------------------------
    public RMRainSensorSummaryCell(Context context, int resource, String[] objects)
    {
        super(context, resource, objects);
        this.context = context;
        this.Ids = objects;
        rowResourceId = resource;
    }

    //--------------------------------------------------------------------
    private String NSLocalizedString(int resource)
    {
        return context.getResources().getString(resource);
    }

    //--------------------------------------------------------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Ids hold row numbers counted from 1. The resulting row indexes the description array and
        // picks the statistic, so an id beyond the array's size makes get throw
        // IndexOutOfBoundsException.
        int row = Integer.parseInt(Ids[position]) - 1;

        final RMGlobalData glob = (RMGlobalData) context.getApplicationContext();

        View rowView = convertView;
        ViewHolderSummary viewHolder = null;

        // A view is inflated, and its child lookups are cached as its tag, only when there is no
        // view to recycle.
        if(rowView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(rowResourceId, parent, false);

            viewHolder = new ViewHolderSummary();

            viewHolder.labelTopSeparator = rowView.findViewById(R.id.RMRainSensorSummaryCell_Label_TopSeparator);
            viewHolder.layoutContent = rowView.findViewById(R.id.RMRainSensorSummaryCell_layout_Content);
            viewHolder.imageValue = rowView.findViewById(R.id.RMRainSensorSummaryCell_Image_Value);
            viewHolder.labelDescription = rowView.findViewById(R.id.RMRainSensorSummaryCell_Label_Description);
            viewHolder.labelValueUnit = rowView.findViewById(R.id.RMRainSensorSummaryCell_Label_ValueUnit);

            rowView.setTag(viewHolder);
        }

        viewHolder = (ViewHolderSummary)rowView.getTag();
        viewHolder.row = row;

        viewHolder.labelTopSeparator.setBackgroundColor(glob.globalTheme.getSeparatorFrameColor());

        viewHolder.layoutContent = (LinearLayout)glob.globalTheme.setMilkglasBackground(viewHolder.layoutContent, 255, Color.WHITE);

        rowView.setBackgroundColor(glob.globalTheme.getBackgroundColorForCell(Color.WHITE));

        // These subview text colours are set before getValueForSummary, which then forces the
        // description and value labels to black. Only the other subviews keep the theme text
        // colour.
        int textColor = glob.globalTheme.getTextColor(glob.globalTextColor);
        viewHolder.layoutContent = glob.globalTheme.setTextColorForSubviews(viewHolder.layoutContent, textColor);

        return getValueForSummary(rowView, parent, row, viewHolder);
    }

    //--------------------------------------------------------------------
    View getValueForSummary(View convertView, ViewGroup parent, int row, ViewHolderSummary viewHolder)
    {
        final RMGlobalData glob = (RMGlobalData) context.getApplicationContext();

        RMUnits units = new RMUnits();

        String value;
        long time_hh;
        long time_mm;

        ArrayList<String> arrayImagesStr = RMRainSensorSummaryViewController.getArrayImagesStr();
        ArrayList<String> arrayUnitsStr = RMRainSensorSummaryViewController.getArrayUnitsStr();
        ArrayList<String> arrayDescriptionsStr = RMRainSensorSummaryViewController.getArrayDescriptionsStr();

        viewHolder.labelDescription.setTextColor(Color.BLACK);
        viewHolder.labelValueUnit.setTextColor(Color.BLACK);

        //---------------------------------

        value = String.format("%s", arrayDescriptionsStr.get(row));
        // The description is reset from the array on every call. Rows 4 and 5 append to it below,
        // and this reset keeps recycled views from piling up appended text.
        viewHolder.labelDescription.setText(value);

        // tsNow holds utcRangeStart and tsPast holds utcRangeStop. The day counts below take
        // tsPast - tsNow as the range length in seconds.
        long tsNow = RMRainSensorSummaryViewController.utcRangeStart;
        long tsPast;

        tsPast = RMRainSensorSummaryViewController.utcRangeStop;

        // With no records, no statistic is computed and the value label shows "?". The description
        // and image are still set.
        if (RMRainSensorSummaryViewController.arrayMeasurementRecords.size() == 0) {
            viewHolder.labelValueUnit.setText("?");
        } else {
            switch (row) {
                case 0: {
                    // The range total is treated as clicks and scaled by the per-click amount only
                    // when formatted, after any inch conversion.
                    float mm = RMRainSensorSummaryViewController.getTotalRainInRange(tsNow, tsPast);
                    if (!glob.setting_Units_use_mm) { /* if inch is used */
                        mm = units.getInchFromMM(mm); /* inch */
                    }
                    value = String.format(Locale.ENGLISH, "%.1f %s", mm * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM, arrayUnitsStr.get(0));
                    viewHolder.labelValueUnit.setText(value);
                } break;

                case 1: {
                    // filterData with 24 returns a whole number, which is shown unchanged.
                    long did = RMRainSensorSummaryViewController.filterData(24, tsNow, tsPast);
                    value = String.format("%d", did);
                    viewHolder.labelValueUnit.setText(value);
                } break;

                case 2: {
                    // For a positive range, the total is divided by the number of days the range
                    // touches, rounding partial days up. For example, 90000 seconds is 1 full day
                    // plus a remainder, so days becomes 2, while exactly 86400 stays 1. When start
                    // equals stop, the undivided total is shown.
                    float fValue = RMRainSensorSummaryViewController.getTotalRainInRange(tsNow, tsPast);
                    if (tsNow != tsPast) {
                        long secondsInRange = (tsPast - tsNow);
                        long days = secondsInRange / 86400L;
                        if (secondsInRange > (days * 86400L))
                            days++;
                        fValue = fValue / (float)days;
                    }

                    if (!glob.setting_Units_use_mm) { /* if inch is used */
                        fValue = units.getInchFromMM(fValue); /* inch */
                    }

                    value = String.format(Locale.ENGLISH, "%.2f %s", fValue*RMGlobalData.RAIN_SENSOR_CLICK_IN_MM, arrayUnitsStr.get(0));
                    viewHolder.labelValueUnit.setText(value);
                } break;

                case 3: {
                    // The filterData(24, ...) result shown in row 1 divides the range total here.
                    // The division happens only when that result is positive and start differs
                    // from stop; otherwise the total is shown unchanged.
                    float fAverageRainPerDay = RMRainSensorSummaryViewController.filterData(24, tsNow, tsPast);
                    float fValue = RMRainSensorSummaryViewController.getTotalRainInRange(tsNow, tsPast);

                    if (tsNow != tsPast) {
                        long secondsInRange = tsPast - tsNow;
                        long quotient = secondsInRange / 86400;
                        long remainder = secondsInRange % 86400;

                        if (secondsInRange < (quotient * 86400L))
                            remainder = -1L;
                        else
                            remainder = 0L;

                        if (fAverageRainPerDay > 0)
                            fValue = fValue / fAverageRainPerDay /* mean rain */;
                    }

                    if (!glob.setting_Units_use_mm) { /* if inch is used */
                        fValue = units.getInchFromMM(fValue); /* inch */
                    }

                    value = String.format(Locale.ENGLISH, "%.2f %s", fValue * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM, arrayUnitsStr.get(0));
                    viewHolder.labelValueUnit.setText(value);
                } break;

                case 4:
                {
                    // The longest rain time is divided by 60 twice, so it is treated as seconds
                    // and shown as h:mm. For example, 5430 gives 90 minutes, which prints as
                    // "1:30". The time string for the controller's static retValueAtTime is
                    // appended to the description.
                    long longestRainTime = RMRainSensorSummaryViewController.getLongestRainTime(tsNow, tsPast);

                    String RMgetTimeDateStringFromGlobalSettingsStr = glob.RMgetTimeDateStringFromGlobalSettings(RMRainSensorSummaryViewController.retValueAtTime);
                    time_mm = longestRainTime / 60;
                    time_hh = time_mm / 60;
                    time_mm = time_mm - (time_hh * 60);
                    value = String.format(Locale.ENGLISH, "%d:%02d", time_hh, time_mm);
                    viewHolder.labelValueUnit.setText(value);

                    value = String.format(viewHolder.labelDescription.getText() + " " + RMgetTimeDateStringFromGlobalSettingsStr);
                    viewHolder.labelDescription.setText(value);
                    break;
                }

                case 5: {
                    RMRainSensorMeasurementRecord record = new RMRainSensorMeasurementRecord();
                    // The rate is one click's amount divided by the minimum tick time, raised to
                    // at least one click's amount. A tick time of 0.5 gives two clicks' amount,
                    // while 2 would give half a click's amount and is raised to one.
                    float fValue = record.getMinimumTickTimeForRange(RMRainSensorSummaryViewController.arrayMeasurementRecords, tsNow, tsPast);
                    // atTime is read from the same record object after the call. When it is 0, the
                    // value shown is 0.00.
                    long lAtTime = record.atTime;

                    float mm = RMGlobalData.RAIN_SENSOR_CLICK_IN_MM / fValue;

                    if (mm < RMGlobalData.RAIN_SENSOR_CLICK_IN_MM)
                        mm = RMGlobalData.RAIN_SENSOR_CLICK_IN_MM;

                    if (!glob.setting_Units_use_mm) { /* if inch is used */
                        mm = units.getInchFromMM(mm); /* inch */
                    }

                    String rmGetTimeDateStringFromGlobalSettingsStr = glob.RMgetTimeDateStringFromGlobalSettings(lAtTime);

                    if (lAtTime == 0)
                        mm = 0.0f;

                    value = String.format(Locale.ENGLISH, "%.2f %s/h", mm, arrayUnitsStr.get(0));
                    viewHolder.labelValueUnit.setText(value);

                    // The description gains a second line with the time string and an "(hh:mm)"
                    // marker.
                    value = viewHolder.labelDescription.getText()+"\n"+rmGetTimeDateStringFromGlobalSettingsStr+" (hh:mm)";
                    viewHolder.labelDescription.setText(value);
                } break;

                // Rows past 5 get placeholder value text.
                default:
                    value = "xxx Unit";
                    viewHolder.labelValueUnit.setText(value);
                    break;
            } // switch
        }

        // Every row uses the drawable named by the second entry of the images array, looked up by
        // name at run time.
        value = arrayImagesStr.get(1);
        @SuppressLint("DiscouragedApi") int resID = context.getResources().getIdentifier(value, "drawable", context.getPackageName());
        viewHolder.imageValue.setImageResource(resID);

        return convertView;
    }

    //--------------------------------------------------------------------
    static class ViewHolderSummary
    {
        /**
         * Caches one row's child views so that recycled rows skip the lookups. row records the
         * position last bound to the view.
         */
        public TextView labelTopSeparator;
        public TextView labelDescription;

        public ImageView imageValue;
        public TextView labelValueUnit;

        public LinearLayout layoutContent;

        public int row;
    }

    //--------------------------------------------------------------------

}
