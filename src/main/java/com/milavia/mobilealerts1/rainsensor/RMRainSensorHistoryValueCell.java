/*
 * Fills one row of the rain-sensor history list from the parent view controller's range records.
 * getView parses the row number from the adapter's string ids, creates or reuses a
 * ViewHolderHistoryValue, applies theme fonts and then hands off to getValueForHistoryValue. That
 * method maps the displayed row to a record index (reversed when showDataInverse is set) and fills
 * the description, amount and start/stop time labels. It also shows a section header on the first
 * row of a new section, and sizes and highlights the row. All data and display state (segment
 * index, sort direction, selected row, unit strings) is read from parentVC on every call, so the
 * controller must be filled before the list draws.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

//--------------------------------------------------------------------
public class RMRainSensorHistoryValueCell extends ArrayAdapter<String> {
    /**
     * Used for resources and cast to RMGlobalData through its application context, so the app's
     * Application object must be an RMGlobalData or the cast throws ClassCastException.
     */
    private final Context context;
    /**
     * Row numbers kept as strings, counted from 1; getView subtracts one, so the id "1" becomes
     * row 0.
     */
    private final String[] Ids;
    private final int rowResourceId;

    int type;
    /**
     * Source of every value this adapter shows: records, section titles, unit strings, sort
     * direction, segment index and selected row.
     */
    RMRainSensorHistoryViewController parentVC;

    //--------------------------------------------------------------------
    public RMRainSensorHistoryValueCell(Context context, int resource, String[] objects,
                                        RMRainSensorHistoryViewController parentVCiewController) {
        super(context, resource, objects);
        this.context = context;
        this.Ids = objects;
        rowResourceId = resource;
        parentVC = parentVCiewController;
    }

    //--------------------------------------------------------------------
    private String NSLocalizedString(int resource) {
        return context.getResources().getString(resource);
    }

    //--------------------------------------------------------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A non-numeric id makes Integer.parseInt throw NumberFormatException.
        int row = Integer.parseInt(Ids[position]) - 1;

        final RMGlobalData glob = (RMGlobalData) context.getApplicationContext();

        View rowView = convertView;
        ViewHolderHistoryValue viewHolder = null;

        // A view is inflated, and its child lookups are cached in a holder, only when the list has
        // no view to recycle. Recycled views carry their holder as the tag, so the findViewById
        // calls run once per view.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(rowResourceId, parent, false);

            viewHolder = new ViewHolderHistoryValue();

            viewHolder.layoutContent = rowView.findViewById(R.id.RMRainSensorHistoryValueCell);
            viewHolder.labelSection = rowView.findViewById(R.id.RMRainSensorHistoryValueCell_Label_Section);
            viewHolder.labelTopSeparator = rowView.findViewById(R.id.RMRainSensorHistoryValueCell_Label_TopSeparator);
            viewHolder.labelDescription = rowView.findViewById(R.id.RMRainSensorHistoryValueCell_Label_Description);
            viewHolder.labelValue = rowView.findViewById(R.id.RMRainSensorHistoryValueCell_Label_Value);
            viewHolder.labeldate = rowView.findViewById(R.id.RMRainSensorHistoryValueCell_Label_Date);

            rowView.setTag(viewHolder);
        }

        viewHolder = (ViewHolderHistoryValue) rowView.getTag();
        // Rows are recycled, so everything drawn below must be set on every call, including values
        // that only some rows change, such as section visibility and background.
        viewHolder.row = row;

        viewHolder.layoutContent = glob.globalTheme.setSubviewFonts(viewHolder.layoutContent);
        // getValueForHistoryValue later replaces this dark grey with a theme-dependent colour, so
        // the later assignment is the one that shows.
        viewHolder.labelTopSeparator.setBackgroundColor(glob.globalDarkgreyColor);

        return getValueForHistoryValue(rowView, parent, row, viewHolder);
    }

    //--------------------------------------------------------------------
    View getValueForHistoryValue(View convertView, ViewGroup parent, int row, ViewHolderHistoryValue viewHolder) {

        final RMGlobalData glob = (RMGlobalData) context.getApplicationContext();

        RMUnits units = new RMUnits();

        String description;
        String value;

        ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();

        int row2;
        int section2;
        int sectionRow;
        int selectedRowRainsSensorHistoryValue = parentVC.selectedRowRainsSensorHistoryValue;

        // With showDataInverse the displayed order is reversed: with 10 records, row 0 reads
        // record 9 and row 9 reads record 0. row stays the displayed position and is still used
        // for the header check and the selection highlight.
        if (parentVC.showDataInverse) {
            row2 = parentVC.getNrOfMeasurementRecords() - 1 - row;
        } else {
            row2 = row;
        }
        RMRainSensorRangeRecord rainSensorRangeRecord = parentVC.getRainSensorRangeRecord(row2);

        int colorCellLight = glob.globalTheme.getBackgroundColorForCell(glob.globalFrameColor);
        int colorCellTransLight = glob.globalTheme.getBackgroundColorForMilkglas(colorCellLight);

        // Theme 0 gives the top separator the plain cell colour; any other theme uses its
        // milk-glass variant.
        if (glob.globalTheme.themeNr == 0) {
            viewHolder.labelTopSeparator.setBackgroundColor(colorCellLight);
        } else {
            viewHolder.labelTopSeparator.setBackgroundColor(colorCellTransLight);
        }

        viewHolder.labelDescription.setTextColor(glob.globalTextColor);
        viewHolder.labelValue.setTextColor(glob.globalTextColor);
        viewHolder.labeldate.setTextColor(glob.globalTextColor);
        viewHolder.labeldate.setTextColor(glob.globalTextColor);

        viewHolder.labelDescription.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.labelValue.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.labeldate.setBackgroundColor(Color.TRANSPARENT);


        // The description depends on the parent's selected segment. 0 gives the start time, 1 the
        // start date, 2 a localized label plus additionalValue, 3 the month name of tsStart and 4
        // additionalValue alone. Any other index leaves it empty. additionalValue is truncated to
        // int for display.
        switch (parentVC.selectedSegmentIndex) {
            case 0:
                description = glob.RMgetTimeStringFromGlobalSettings(rainSensorRangeRecord.tsStart);
                break;

            case 1:
                description = glob.RMgetDateStringFromGlobalSettings(rainSensorRangeRecord.tsStart);
                break;

            case 2:
                description = String.format(Locale.ENGLISH, "%s %d",
                        NSLocalizedString(R.string.RAIN_HISTORY_03),
                        (int) rainSensorRangeRecord.additionalValue);
                break;

            case 3:
                Calendar calendar = Calendar.getInstance();
                // tsStart is in seconds, and multiplying by the long 1000L gives milliseconds for
                // Date without int overflow. The month name uses the device locale, unlike the
                // number formats.
                calendar.setTime(new Date(rainSensorRangeRecord.tsStart*1000L));
                description = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                break;

            case 4:
                description = String.format(Locale.ENGLISH, "%d", (int) rainSensorRangeRecord.additionalValue);
                break;

            default:
                description = "";
                break;
        }


        viewHolder.labelDescription.setText(description);


        value = arrayUnitsStr.get(0);
        // v is a click count, so multiplying it by the per-click amount gives the rain depth. That
        // depth is converted to inches when the mm setting is off. "%5.1f" pads to width 5, so 2.5
        // prints as "  2.5".
        float mm = RMGlobalData.RAIN_SENSOR_CLICK_IN_MM * (float) rainSensorRangeRecord.v; /* mm */

        if (!glob.setting_Units_use_mm) { /* if inch is used */
            mm = units.getInchFromMM(mm); /* inch */
        }

        value = String.format(Locale.ENGLISH, "%5.1f %s", mm, value);
        viewHolder.labelValue.setText(value);


        long tsStart = rainSensorRangeRecord.tsStart;
        long tsEnd = rainSensorRangeRecord.tsStop;
        String date1;
        String date2;

        // In reversed order the stop time is printed on the first line and the start time on the
        // second.
        if (parentVC.showDataInverse) {
            date1 = glob.RMgetTimeWithSecondDateStringFromGlobalSettings(tsEnd);
            date2 = glob.RMgetTimeWithSecondDateStringFromGlobalSettings(tsStart);
        } else {
            date1 = glob.RMgetTimeWithSecondDateStringFromGlobalSettings(tsStart);
            date2 = glob.RMgetTimeWithSecondDateStringFromGlobalSettings(tsEnd);
        }

        value = String.format("%s\n%s", date1, date2);
        viewHolder.labeldate.setText(value);



        // A row starts a new section when its record's section differs from that of the row
        // displayed above it. That is record row2 - 1 in normal order and row2 + 1 in reversed
        // order. Row 0 keeps isFirstCellInSection false, so it never shows the section label.
        section2 = parentVC.getSectionForRow(row2);
        boolean isFirstCellInSection = false;
        if (row != 0) {
            if (!parentVC.showDataInverse) {
                sectionRow = parentVC.getSectionForRow(row2 - 1);
            } else {
                sectionRow = parentVC.getSectionForRow(row2 + 1);
            }
            isFirstCellInSection = (section2 != sectionRow);
        }

        // Heights are in dp: 50 for a plain row and 70 when the section label is shown.
        // rowViewSetHeight converts them to pixels.
        float cellHeight = 50;

        if (isFirstCellInSection) {
            cellHeight = 70;
            viewHolder.labelSection.setVisibility(View.VISIBLE);


            /* Set background and textcolor for section title */

            int bgColorSection;
            int textColorSection;


            bgColorSection = glob.globalTheme.getBackgroundColorForSection(Color.WHITE);
            viewHolder.labelSection.setBackgroundColor(bgColorSection);

            textColorSection = glob.globalTheme.getTextColor(Color.BLACK);
            viewHolder.labelSection.setTextColor(textColorSection);



            /* Set text of section title*/

            String sectionStr = parentVC.getSectionStr(section2);
            viewHolder.labelSection.setText(sectionStr);



        } else {
            // GONE removes the label's space. Setting it here also clears a header left on a
            // recycled view.
            viewHolder.labelSection.setVisibility(View.GONE);
        }

        rowViewSetHeight(convertView, cellHeight);

        // The highlight compares the displayed row, not the record index row2, with the parent's
        // selected row. The selected row gets a milk-glass tint of yellow at 0.7, and all others
        // get the theme's separator frame colour.
        if (row == selectedRowRainsSensorHistoryValue) {


            int color2 = glob.globalYellowColor;

            int newColorValue = glob.globalTheme.getColoredMilkglasColor(color2, 0.7f);
            convertView.setBackgroundColor(newColorValue);
        } else {
            convertView.setBackgroundColor(glob.globalTheme.getSeparatorFrameColor());
        }

        return convertView;
    }

    //--------------------------------------------------------------------
    void rowViewSetHeight(View rowView, float height) {
        /* get rowHeight in pixels (for different screen-densities) */
        float rowHeightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) height, context.getResources().getDisplayMetrics());

        // The float height is cast to int before conversion and the pixel result is truncated
        // after it; 70 dp at density 2.0 gives 140 px. A view without layout params gets new
        // params with MATCH_PARENT width; otherwise only the height is changed.
        ViewGroup.LayoutParams params = rowView.getLayoutParams();

        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) rowHeightPx);
        } else {
            /* Changes the height to the specified *pixels* */
            params.height = (int) rowHeightPx;
        }

        rowView.setLayoutParams(params);
    }

    //--------------------------------------------------------------------
    static class ViewHolderHistoryValue {
        /**
         * Caches the child views of one inflated row so that recycled rows skip the lookups. row
         * records the position last bound to the view.
         */
        public TextView labelTopSeparator;
        public TextView labelSection;
        public TextView labelDescription;
        public TextView labelValue;
        public TextView labeldate;

        public LinearLayout layoutContent;

        public int row;
    }

    //--------------------------------------------------------------------

}
