/*
 * Turns a string array of 1-based row numbers into list rows for the wind meter history. Each row
 * shows one range record's label, its start and stop times, and its converted wind speed and gust
 * values. getView reuses a row view through a holder kept in its tag, applies theme colors and
 * hands off to getValueForHistoryValue. That method reads records, units, formats, the selected
 * row, the sort direction and section data from the parent controller. It also decides whether a
 * section header appears above the row and sets the row height to match, which rowViewSetHeight
 * turns from dp into pixels.
 */
package com.milavia.mobilealerts1.windmeter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMWindmeterRangeRecord;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RMWindmeterHistoryValueCell extends ArrayAdapter<String> {
    private final Context context;
    /**
     * Row identifiers held as decimal strings; each one is parsed and reduced by one, so a
     * non-numeric entry makes Integer.parseInt throw.
     */
    private final String[] Ids;
    private final int rowResourceId;
	/**
	 * Shared source of the records, unit and format lists, selected row, inverse flag and section
	 * lookups, read again on every bind.
	 */
	RMWindmeterHistoryViewController parentVC;
    int type;

    public RMWindmeterHistoryValueCell(Context context, int resource, String[] objects, RMWindmeterHistoryViewController parent) {
        super(context, resource, objects);
        this.context = context;
        this.Ids = objects;
        this.rowResourceId = resource;
        this.parentVC=parent;
    }

    /**
     * Looks up a string resource in the adapter's context; used for the label prefix in segment 3.
     */
    private String NSLocalizedString(int strID) {
        return context.getResources().getString(strID);
    }

    /**
     * Inflates the row and wires a holder only when the list offers no recycled view; a recycled
     * view already carries its holder, so both paths read it back from the tag below. The
     * application object is cast to RMGlobalData, so the app must run with that Application class.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ViewHolderWindmeterHistoryValue viewHolder;
        // Ids hold 1-based numbers, so an entry "3" yields display row 2.
        int row=Integer.parseInt(Ids[position])-1;

        RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(rowResourceId, parent, false);

            viewHolder = new ViewHolderWindmeterHistoryValue();

            viewHolder.layoutContent =(LinearLayout) rowView.findViewById(R.id.RMWindmeterHistoryValueCell);
            viewHolder.labelSection = (TextView)rowView.findViewById(R.id.RMWindmeterHistoryValueCell_Label_Section);
            viewHolder.labelTopSeparator = (TextView)rowView.findViewById(R.id.RMWindmeterHistoryValueCelll_Label_TopSeparator);

            viewHolder.labelDescription = (TextView)rowView.findViewById(R.id.RMWindmeterHistoryValueCell_Label_Description);
            viewHolder.labeldate = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryValueCell_Label_Date);
            viewHolder.labelValueWindGust = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryValueCell_label_ValueWindGust);
            viewHolder.labelUnitWindGust = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryValueCell_label_UnitWindGust);
            viewHolder.labelValueWindSpeed = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryValueCell_label_ValueWindSpeed);
            viewHolder.labelUnitWindSpeed = (TextView)rowView.findViewById(R.id.RMWindmeterHistoryValueCell_label_UnitWindSpeed);

            // Storing the holder lets later binds of this view skip the findViewById lookups.
            rowView.setTag(viewHolder);
        }

        viewHolder = (ViewHolderWindmeterHistoryValue) rowView.getTag();
        viewHolder.row=row;

        viewHolder.labelTopSeparator.setBackgroundColor(globalData.globalDarkgreyColor);

        // The theme call returns the layout to use, so the holder keeps its result.
        viewHolder.layoutContent=globalData.globalTheme.setSubviewFonts(viewHolder.layoutContent);
        rowView.setBackgroundColor(globalData.globalHeaderGreyColor);

        viewHolder.labelDescription.setTextColor(globalData.globalTextColor);
        viewHolder.labeldate.setTextColor(globalData.globalTextColor);
        viewHolder.labelValueWindGust.setTextColor(globalData.globalTextColor);
        viewHolder.labelUnitWindGust.setTextColor(globalData.globalTextColor);
        viewHolder.labelValueWindSpeed.setTextColor(globalData.globalTextColor);
        viewHolder.labelUnitWindSpeed.setTextColor(globalData.globalTextColor);

        return getValueForHistoryValue(rowView,parent,row,viewHolder);

    }


    /**
     * Binds one record to the row and returns the same view. The display row is mapped to a record
     * index and the labels are filled. A section header is shown when the section differs from the
     * record displayed just above. The row is highlighted when it matches the controller's
     * selected row.
     */
    View getValueForHistoryValue(View rowView, ViewGroup parent, int row, ViewHolderWindmeterHistoryValue viewHolder) {
        RMGlobalData globalData = (RMGlobalData) context.getApplicationContext();

        String unitStr;
        String valueStr;

        RMUnits units = new RMUnits();

        ArrayList<String> arrayUnitsStr = parentVC.getArrayUnitsStr();
        ArrayList<String> arrayFormatStr = parentVC.getArrayFormatStr();

        int row_left=parentVC.selectedRowWindmeterHistoryValue;
        int r2;

        // with inverse display the record index counts from the end
        if (parentVC.showDataInverse==true){
            // Example: with 10 records, display row 0 reads record 9 and display row 9 reads
            // record 0.
            r2=parentVC.getNrOfMeasurementRecords()-row-1;
        }
        else {
            r2=row;
        }
        RMWindmeterRangeRecord windmeterRangeRecord = parentVC.getWindmeterRangeRecord(r2);

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = parentVC.tableGraphheight / metrics.density;

        int drawMode=parentVC.drawMode;

        if (parentVC.maxMeasurementValue!=0) {

            float gfloatWindgustHistoryValueLength;
            float gfloatWindspeedHistoryValueLength;

            int gintWindgustMultiPeriodNr;
            int gintWindspeedMultiPeriodNr;

            if (drawMode==0) {
                gfloatWindgustHistoryValueLength = ((windmeterRangeRecord.wgMax) / parentVC.maxMeasurementValue);
                gfloatWindspeedHistoryValueLength = ((windmeterRangeRecord.wsMax) / parentVC.maxMeasurementValue );
            }

            else {
                // logarithmic scaling relative to the graph height
                float logValGust = ((windmeterRangeRecord.wgMax) / parentVC.maxMeasurementValue) * px;
                if (logValGust==0) {
                    logValGust = 1;
                }
                float logNormalizedValueGust = (float) Math.log10((double) logValGust);
                float maxBarLogValue = (float) Math.log10((double) px);
                gfloatWindgustHistoryValueLength=logNormalizedValueGust / maxBarLogValue;

                float logValWS = ((windmeterRangeRecord.wsMax) / parentVC.maxMeasurementValue) * px;
                if (logValWS==0) {
                    logValWS = 1;
                }
                float logNormalizedValueWS = (float) Math.log10((double) logValWS);

                gfloatWindspeedHistoryValueLength=logNormalizedValueWS / maxBarLogValue;
            }

            float fiWindgustHistoryValueLength=gfloatWindgustHistoryValueLength*px;
            if (fiWindgustHistoryValueLength<1) {
                gintWindgustMultiPeriodNr=-1;
            }
            else {
                if (fiWindgustHistoryValueLength==1) {
                    gintWindgustMultiPeriodNr=0;
                }
                else {
                    gintWindgustMultiPeriodNr=1;
                }
            }

            float fiWindspeedHistoryValueLength=gfloatWindspeedHistoryValueLength*px;
            if (fiWindspeedHistoryValueLength<1) {
                gintWindspeedMultiPeriodNr=-1;
            }
            else {
                if (fiWindspeedHistoryValueLength==1) {
                    gintWindspeedMultiPeriodNr=0;
                }
                else {
                    gintWindspeedMultiPeriodNr=1;

                }
            }
        }

        viewHolder.labelDescription.setTextColor(globalData.globalTextColor);
        viewHolder.labeldate.setTextColor(globalData.globalTextColor);
        viewHolder.labelValueWindGust.setTextColor(globalData.globalTextColor);
        viewHolder.labelUnitWindGust.setTextColor(globalData.globalTextColor);
        viewHolder.labelValueWindSpeed.setTextColor(globalData.globalTextColor);
        viewHolder.labelUnitWindSpeed.setTextColor(globalData.globalTextColor);

        viewHolder.labelDescription.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.labeldate.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.labelValueWindGust.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.labelUnitWindGust.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.labelValueWindSpeed.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.labelUnitWindSpeed.setBackgroundColor(Color.TRANSPARENT);

        String labelText="";
        // The label follows the controller's selected segment: 1 is the time of the range start, 2
        // its date, 3 a localized prefix with the integer part of additionalValue, and 4 the month
        // name in the device locale; any other index leaves the label empty.
        switch (parentVC.selectedSegmentIndex) {
            case 1:
                labelText = globalData. RMgetTimeStringFromGlobalSettings(windmeterRangeRecord.tsStart);
                break;
            case 2:
                labelText =globalData. RMgetDateStringFromGlobalSettings(windmeterRangeRecord.tsStart);
                break;
            case 3:
                // Locale.ENGLISH keeps the number in Western digits whatever the device locale is.
                labelText = String.format(Locale.ENGLISH, "%s %d",NSLocalizedString(R.string.RAIN_HISTORY_03) ,(int)windmeterRangeRecord.additionalValue);
                break;
            case 4:
                Calendar calendar = Calendar.getInstance();
                // tsStart is in seconds, so it is multiplied by 1000 for the millisecond-based
                // Date constructor.
                calendar.setTime(new Date(windmeterRangeRecord.tsStart *1000));
                labelText = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                break;
        }

        viewHolder.labelDescription.setText(labelText);

        // Both values share the unit string at index 1, while the format index is 1 for speed and
        // 2 for gust.
        unitStr = arrayUnitsStr.get(1);
        // Record values are converted from metres per second into the display unit through
        // RMUnits.
        float wgIndexedConvertedFloat = units.getConvertedSpeedFromMeterPerSeconds(windmeterRangeRecord.wgMax) ;
        float wsIndexedConvertedFloat = units.getConvertedSpeedFromMeterPerSeconds(windmeterRangeRecord.wsMax);
        valueStr = globalData.getFormattedValueString(1, arrayFormatStr, wsIndexedConvertedFloat);
        viewHolder.labelValueWindSpeed.setText(valueStr);
        valueStr = globalData.getFormattedValueString(2, arrayFormatStr, wgIndexedConvertedFloat);
        viewHolder.labelValueWindGust.setText(valueStr);
        viewHolder.labelUnitWindSpeed.setText(unitStr);
        viewHolder.labelUnitWindGust.setText(unitStr);
        String dateStringS;
        String dateStringE;
        long timestampDate=windmeterRangeRecord.tsStart;
        // In inverse order the stop time goes on the first line and the start time on the second;
        // in normal order it is the reverse.
        if (parentVC.showDataInverse==true){
            dateStringS=globalData.RMgetTimeWithSecondDateStringFromGlobalSettings(windmeterRangeRecord.tsStop);
            dateStringE=globalData.RMgetTimeWithSecondDateStringFromGlobalSettings(timestampDate);
        }
        else{
            dateStringS=globalData.RMgetTimeWithSecondDateStringFromGlobalSettings(timestampDate);
            dateStringE=globalData.RMgetTimeWithSecondDateStringFromGlobalSettings(windmeterRangeRecord.tsStop);
        }
        viewHolder.labeldate.setText(String.format("%s\n%s",dateStringS,dateStringE));

        // A plain number passed to setTextSize is taken as sp.
        viewHolder.labeldate.setTextSize(10);

        int thisSection = parentVC.getSectionForRow(r2);

        boolean showSectionFlag=false;

        // The first displayed row never gets a section header.
        if (row == 0) {
            showSectionFlag = false;
        } else {
            int prevRow;
            // The previous row is the record shown just above this one. In normal order that is r2
            // - 1; in inverse order it is r2 + 1, because record indices fall as rows go down.
            // Example: inverse with 10 records, display row 1 is record 8 and is compared with
            // record 9.
            if (parentVC.showDataInverse==false) {
                prevRow = r2 - 1;
            }
            else {
                prevRow = r2 + 1;
            }
            int prevSection = parentVC.getSectionForRow(prevRow);
            if (thisSection != prevSection) {
                showSectionFlag = true;
            }
        }

        // Heights are in dp: 50 for a plain row and 70 when the section label needs room above it.
        float rowViewHeight = (float)50.0;
        if (showSectionFlag==true) {
            rowViewHeight = (float)70.0;
            viewHolder.labelSection.setVisibility(View.VISIBLE);
            int sectionBackgroundColor=globalData.globalTheme.getBackgroundColorForSection(Color.WHITE);
            viewHolder.labelSection.setBackgroundColor(sectionBackgroundColor);
            int sectionTextColor=globalData.globalTheme.getTextColor(Color.BLACK);

            viewHolder.labelSection.setTextColor(sectionTextColor);
            String sectionLabelStr=parentVC.getSectionStr(thisSection);
            viewHolder.labelSection.setText(sectionLabelStr);
        }
        else {
            viewHolder.labelSection.setVisibility(View.GONE);
        }

        // row height depends on whether the section label is shown
        rowViewSetHeight(rowView,rowViewHeight);


        // Set last so the selection highlight or separator color replaces the header grey set in
        // getView.
        if (row==row_left){
            rowView.setBackgroundColor(globalData.globalTheme.getColoredMilkglasColor(globalData.globalYellowColor,0.7f));
        }
        else {
            rowView.setBackgroundColor(globalData.globalTheme.getSeparatorFrameColor());
        }

        return rowView;
    }
    /**
     * Cached child views of one row, stored in the row's tag; row records the display row last
     * bound to it.
     */
    static class ViewHolderWindmeterHistoryValue {
        public TextView labelSection;
        public int row;
        public TextView labelTopSeparator;
        public TextView labelDescription;
        public TextView labeldate;
        public TextView labelValueWindGust;
        public TextView labelUnitWindGust;
        public TextView labelValueWindSpeed;
        public TextView labelUnitWindSpeed;
        public LinearLayout layoutContent;
    }

    /**
     * Converts dp to pixels with the display density, so 50 dp at density 2.0 gives 100 px. It
     * then updates the existing layout params, or creates params with MATCH_PARENT width when the
     * view has none yet. The int casts drop any fractional dp and pixels.
     */
    void rowViewSetHeight(View rowView, float newRowHeightfloat) {
        float px;
        int padding_in_dp = (int)newRowHeightfloat;
        Resources r = context.getResources();
        px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_in_dp, r.getDisplayMetrics());
        ViewGroup.LayoutParams params;

        params=rowView.getLayoutParams();
        if (params != null) {
            params.height=(int)px;
            rowView.setLayoutParams(params);
        }
        else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)px);
            rowView.setLayoutParams(params);
        }
    }
}
