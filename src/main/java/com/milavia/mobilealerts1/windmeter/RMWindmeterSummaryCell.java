/*
 * Binds the rows of the windmeter summary list, which an ArrayAdapter of id strings drives. Each
 * row's layout comes from its position through getItemViewType. Its content comes from the id
 * string at that position minus one, read from static fields of RMWindmeterSummaryViewController
 * that must be filled before the list draws. getView first inflates or reuses a row whose tag
 * holder matches the layout, then restyles it from the global theme, then fills in one of seven
 * contents: measurement count, three direction shares, highest speed, highest gust, two longest
 * time ranges and an export entry. The export entry's labels call actionShowExport, which starts
 * RMSensorExportViewController and needs the adapter's context to be an Activity.
 */
package com.milavia.mobilealerts1.windmeter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.sensor.RMSensorExportViewController;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter whose items are numeric id strings. The content switch in getView casts the row tag to
 * the holder of the layout picked by position, so the ids are expected to run "1", "2", "3" … in
 * position order; otherwise the cast does not match.
 */
public class RMWindmeterSummaryCell extends ArrayAdapter<String>
{
    /**
     * Used for inflation, resources, the application object and, when the export starts, as the
     * Activity that launches it.
     */
    private final Context context;
    /**
     * Row ids as strings; getView parses each one with Integer.parseInt, so a non-numeric entry
     * throws NumberFormatException.
     */
    private final String[] Ids;
    private final int rowResourceId;
    int type;

    public static final int WINDMETER_SUMMARY_CELL_1 = 0;
    public static final int WINDMETER_SUMMARY_CELL_2 = 1;
    public static final int WINDMETER_SUMMARY_CELL_3 = 2;

    /**
     * Caches the views of the single-value layout so that a recycled row needs no findViewById
     * calls; it serves content rows 0 and 6.
     */
    static class ViewHolderSummary
    {
        public TextView labelTopSeparator;
        public TextView labelDescription;
        public TextView labelValueUnit;
        public LinearLayout layoutContent;
        public ImageView imageValue;
        /**
         * Content index (id minus one) of the last bind; set on every bind but not read here.
         */
        public int row;
    }

    /**
     * Holder for the layout with three value/direction pairs, used only by content row 1.
     */
    static class ViewHolderSummary2
    {
        public TextView labelTopSeparator;
        public TextView labelDescription;
        public LinearLayout layoutContent;
        public ImageView imageValue;
        public int row;

        public TextView labelValue1;
        public TextView labelValue2;
        public TextView labelValue3;
        public TextView labelDirection1;
        public TextView labelDirection2;
        public TextView labelDirection3;
    }

    /**
     * Holder for the value plus start/"to"/stop layout, shared by content rows 2 to 5; rows 2 and
     * 3 put a direction string into labelDateStop.
     */
    static class ViewHolderSummary3
    {
        public TextView labelTopSeparator;
        public TextView labelDescription;
        public LinearLayout layoutContent;
        public ImageView imageValue;
        public int row;

        public TextView labelValue;
        public TextView labelDateStart;
        public TextView labelTo;
        public TextView labelDateStop;

    }

    /**
     * rowID is handed to ArrayAdapter and kept, but getView inflates its own three layouts instead
     * of using it.
     */
    public RMWindmeterSummaryCell(Context context, int rowID, String[] Ids)
    {
        super(context, rowID, Ids);
        this.context = context;
        this.Ids = Ids;
        this.rowResourceId = rowID;
    }

    /**
     * Looks up a string resource through the adapter's context.
     */
    private String NSLocalizedString(int ID)
    {
        return(context.getResources().getString(ID));
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent)
    {
        // The application object must be an RMGlobalData, or this cast throws ClassCastException.
        RMGlobalData sappData = (RMGlobalData) context.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RMUnits        sappUnits = new RMUnits();

        // textColor is later pushed to every text subview of the content layout.
        int textColor = sappData.globalTheme.getTextColor(0xFF000000);

        // An empty class name never equals a holder class name, so a row with no tag is always
        // inflated fresh.
        String className = "";
        if(rowView != null)
        {
            if(rowView.getTag() != null)
            {
                // The tag's class identifies which layout a recycled row has; the check below
                // reinflates when it differs from the one this position needs.
                className = rowView.getTag().getClass().getName();
            }
        }

        // Ids are 1-based; e.g. "3" gives index 2, the highest-speed content.
        int index = Integer.parseInt(Ids[position]) - 1;

        ArrayList<String> arrayUnits;
        // Index 1 of this list is used below as the speed unit label.
        arrayUnits = RMWindmeterSummaryViewController.arrayUnitsStr;

        switch(getItemViewType(position))
        {
            case WINDMETER_SUMMARY_CELL_1:
            {
                // A recycled row of another type cannot be reused, since its tag holder would not
                // fit the cast below.
                if ((rowView == null) || (!className.equals(ViewHolderSummary.class.getName())))
                {
                    rowView = inflater.inflate(R.layout.rm_windmeter_summary_cell , parent, false);

                    ViewHolderSummary holder    = new ViewHolderSummary();
                    holder.labelTopSeparator    = (TextView)   rowView.findViewById(R.id.RMWindmeterSummaryCell_Label_TopSeparator);
                    holder.layoutContent        = (LinearLayout) rowView.findViewById(R.id.RMWindmeterSummaryCell_layout_Content);
                    holder.imageValue           = (ImageView)  rowView.findViewById(R.id.RMWindmeterSummaryCell_Image_Value);
                    holder.labelDescription     = (TextView)   rowView.findViewById(R.id.RMWindmeterSummaryCell_Label_Description);
                    holder.labelValueUnit       = (TextView)   rowView.findViewById(R.id.RMWindmeterSummaryCell_Label_ValueUnit);

                    // The holder lives in the tag, and its class name is read back on the next
                    // bind for the reuse check.
                    rowView.setTag(holder);
                }

                ViewHolderSummary holder = (ViewHolderSummary) rowView.getTag();
                holder.row  = index;

                // Theme styling runs on every bind, not only on inflation, so recycled rows pick
                // up current theme colours.
                holder.labelTopSeparator.setBackgroundColor( sappData.globalTheme.getSeparatorFrameColor());
                // The theme helpers return the layout they styled, and the holder keeps that
                // returned reference.
                holder.layoutContent = (LinearLayout) sappData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, 0xFFFFFFFF);
                rowView.setBackgroundColor( sappData.globalTheme.getBackgroundColorForCell(0xFFFFFFFF));
                holder.layoutContent = sappData.globalTheme.setTextColorForSubviews(holder.layoutContent, textColor);
                holder.layoutContent = sappData.globalTheme.setSubviewFonts(holder.layoutContent);

                break;
            }

            case WINDMETER_SUMMARY_CELL_2:
            {
                if ((rowView == null) || (!className.equals(ViewHolderSummary2.class.getName())))
                {
                    rowView = inflater.inflate(R.layout.rm_windmeter_summary_cell_2 , parent, false);

                    ViewHolderSummary2 holder    = new ViewHolderSummary2();
                    holder.labelTopSeparator    = (TextView) rowView.findViewById(R.id.RMWindmeterSummaryCell2_Label_TopSeparator);
                    holder.layoutContent        = (LinearLayout) rowView.findViewById(R.id.RMWindmeterSummaryCell2_layout_Content);
                    holder.imageValue           = (ImageView) rowView.findViewById(R.id.RMWindmeterSummaryCell2_Image_Value);
                    holder.labelDescription     = (TextView) rowView.findViewById(R.id.RMWindmeterSummaryCell2_Label_Description);
                    holder.labelValue1          = (TextView) rowView.findViewById(R.id.RMWindmeterSummaryCell2_label_Value1);
                    holder.labelValue2          = (TextView) rowView.findViewById(R.id.RMWindmeterSummaryCell2_label_Value2);
                    holder.labelValue3          = (TextView) rowView.findViewById(R.id.RMWindmeterSummaryCell2_label_Value3);
                    holder.labelDirection1      = (TextView) rowView.findViewById(R.id.RMWindmeterSummaryCell2_label_Direction1);
                    holder.labelDirection2      = (TextView) rowView.findViewById(R.id.RMWindmeterSummaryCell2_label_Direction2);
                    holder.labelDirection3      = (TextView) rowView.findViewById(R.id.RMWindmeterSummaryCell2_label_Direction3);

                    rowView.setTag(holder);
                }

                ViewHolderSummary2 holder = (ViewHolderSummary2) rowView.getTag();
                holder.row  = index;

                holder.labelTopSeparator.setBackgroundColor( sappData.globalTheme.getSeparatorFrameColor());
                holder.layoutContent = (LinearLayout) sappData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, 0xFFFFFFFF);
                rowView.setBackgroundColor( sappData.globalTheme.getBackgroundColorForCell(0xFFFFFFFF));
                holder.layoutContent = sappData.globalTheme.setTextColorForSubviews(holder.layoutContent, textColor);
                holder.layoutContent = sappData.globalTheme.setSubviewFonts(holder.layoutContent);

                break;
            }


            case WINDMETER_SUMMARY_CELL_3:
            {
                if ((rowView == null) || (!className.equals(ViewHolderSummary3.class.getName())))
                {
                    rowView = inflater.inflate(R.layout.rm_windmeter_summary_cell_3 , parent, false);

                    ViewHolderSummary3 holder   = new ViewHolderSummary3();
                    holder.labelTopSeparator    = (TextView) rowView.findViewById(R.id.RMWindmeterSummaryCell3_Label_TopSeparator);
                    holder.layoutContent        = (LinearLayout) rowView.findViewById(R.id.RMWindmeterSummaryCell3_layout_Content);
                    holder.imageValue           = (ImageView) rowView.findViewById(R.id.RMWindmeterSummaryCell3_Image_Value);
                    holder.labelDescription     = (TextView) rowView.findViewById(R.id.RMWindmeterSummaryCell3_Label_Description);
                    holder.labelValue           = (TextView) rowView.findViewById(R.id.RMWindmeterSummaryCell3_Label_ValueUnit);
                    holder.labelDateStart       = (TextView) rowView.findViewById(R.id.RMWindmeterSummaryCell3_label_DateStart);
                    holder.labelTo              = (TextView) rowView.findViewById(R.id.RMWindmeterSummaryCell3_label_To);
                    holder.labelDateStop        = (TextView) rowView.findViewById(R.id.RMWindmeterSummaryCell3_label_DateStop);


                    rowView.setTag(holder);
                }

                ViewHolderSummary3 holder = (ViewHolderSummary3) rowView.getTag();
                holder.row  = index;

                holder.labelTopSeparator.setBackgroundColor( sappData.globalTheme.getSeparatorFrameColor());
                holder.layoutContent = (LinearLayout) sappData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, 0xFFFFFFFF);
                rowView.setBackgroundColor( sappData.globalTheme.getBackgroundColorForCell(0xFFFFFFFF));
                holder.layoutContent = sappData.globalTheme.setTextColorForSubviews(holder.layoutContent, textColor);
                holder.layoutContent = sappData.globalTheme.setSubviewFonts(holder.layoutContent);

                break;
            }


        }

        // Read into a long for the count text and as the divisor of the direction shares.
        long numberOfMeasurementValues = RMWindmeterSummaryViewController.numberOfMeasurementValues;
        switch(index)
        {
            case 0:
            {
                ViewHolderSummary holder = (ViewHolderSummary) rowView.getTag();

                holder.labelDescription.setText(RMWindmeterSummaryViewController.arrayDescriptionsStr.get(index));
                // The icon is found by name at runtime; getIdentifier returns 0 when no drawable
                // has that name.
                holder.imageValue.setImageResource( context.getResources().getIdentifier("wind_32_invert_255", "drawable", context.getPackageName()));
                holder.labelValueUnit.setText(String.format("%d", numberOfMeasurementValues));
                break;
            }

            case 1:
            {
                ViewHolderSummary2 holder = (ViewHolderSummary2) rowView.getTag();

                holder.labelDescription.setText(RMWindmeterSummaryViewController.arrayDescriptionsStr.get(index));

                RMWindmeterMeasurementRecord mesRec = new RMWindmeterMeasurementRecord();
                holder.imageValue.setImageResource( context.getResources().getIdentifier("wind_32_invert_255", "drawable", context.getPackageName()));
                // A count of zero would make a/b divide by zero, so placeholders are shown
                // instead.
                if(RMWindmeterSummaryViewController.numberOfMeasurementValues > 0)
                {
                    double a = RMWindmeterSummaryViewController.maxValueDirection1;
                    double b = numberOfMeasurementValues;
                    // Share of all measurements for the first direction, e.g. 30 of 120 gives
                    // 30/120*100 = "25.0 %"; Locale.ENGLISH keeps a dot as the decimal mark.
                    holder.labelValue1.setText(String.format(Locale.ENGLISH, "%.1f %%", a/b * 100));
                    // Direction code converted to text by the record's helper; a fresh empty
                    // record is used only for that method.
                    holder.labelDirection1.setText(mesRec.getDirectionString(RMWindmeterSummaryViewController.maxDirection1));

                    a = RMWindmeterSummaryViewController.maxValueDirection2;
                    holder.labelValue2.setText(String.format(Locale.ENGLISH, "%.1f %%", a/b * 100));
                    holder.labelDirection2.setText(mesRec.getDirectionString(RMWindmeterSummaryViewController.maxDirection2));

                    a = RMWindmeterSummaryViewController.maxValueDirection3;
                    holder.labelValue3.setText(String.format(Locale.ENGLISH, "%.1f %%", a/b * 100));
                    holder.labelDirection3.setText(mesRec.getDirectionString(RMWindmeterSummaryViewController.maxDirection3));
                }
                else
                {
                    holder.labelValue1.setText("?");
                    holder.labelDirection1.setText("?");

                    holder.labelValue2.setText("?");
                    holder.labelDirection2.setText("?");

                    holder.labelValue3.setText("?");
                    holder.labelDirection3.setText("?");
                }
                break;
            }
            case 2:
            {
                ViewHolderSummary3 holder = (ViewHolderSummary3) rowView.getTag();

                holder.labelDescription.setText(RMWindmeterSummaryViewController.arrayDescriptionsStr.get(index));
                holder.imageValue.setImageResource( context.getResources().getIdentifier("wind_32_invert_255", "drawable", context.getPackageName()));

                // ws is narrowed to float before the unit conversion from metres per second to the
                // user's speed unit.
                double max = sappUnits.getConvertedSpeedFromMeterPerSeconds((float) (double) RMWindmeterSummaryViewController.mesRecHighestWindSpeed.ws);
                // The timestamp is truncated to int for the date formatter.
                String timeInfo = sappData.RMgetTimeDateStringFromGlobalSettings(RMWindmeterSummaryViewController.mesRecHighestWindSpeed.ts.intValue());

                holder.labelValue.setText(String.format(Locale.ENGLISH, "%.1f %s", max, arrayUnits.get(1)));
                holder.labelDateStart.setText(timeInfo);

                // The "stop" label shows the wind direction of the highest-speed record, and the
                // "to" label is cleared, as this row has no range.
                holder.labelDateStop.setText(RMWindmeterSummaryViewController.mesRecHighestWindSpeed.getDirectionString(RMWindmeterSummaryViewController.mesRecHighestWindSpeed.wd));
                holder.labelTo.setText("");

                break;
            }
            case 3:
            {
                ViewHolderSummary3 holder = (ViewHolderSummary3) rowView.getTag();

                holder.labelDescription.setText(RMWindmeterSummaryViewController.arrayDescriptionsStr.get(index));
                holder.imageValue.setImageResource( context.getResources().getIdentifier("wind_32_invert_255", "drawable", context.getPackageName()));

                // Same as the speed row but based on the gust value wg of the highest-gust record.
                double max = sappUnits.getConvertedSpeedFromMeterPerSeconds((float) (double) RMWindmeterSummaryViewController.mesRecHighestWindGust.wg);
                String timeInfo = sappData.RMgetTimeDateStringFromGlobalSettings(RMWindmeterSummaryViewController.mesRecHighestWindGust.ts.intValue());

                holder.labelValue.setText(String.format(Locale.ENGLISH, "%.1f %s", max, arrayUnits.get(1)));
                holder.labelDateStart.setText(timeInfo);

                holder.labelDateStop.setText(RMWindmeterSummaryViewController.mesRecHighestWindGust.getDirectionString(RMWindmeterSummaryViewController.mesRecHighestWindGust.wd));
                holder.labelTo.setText("");

                break;
            }
            case 4:
            {
                ViewHolderSummary3 holder = (ViewHolderSummary3) rowView.getTag();

                holder.labelDescription.setText(RMWindmeterSummaryViewController.arrayDescriptionsStr.get(index));
                holder.imageValue.setImageResource( context.getResources().getIdentifier("wind_32_invert_255", "drawable", context.getPackageName()));

                // "?" stays if no range is present; both date labels are then formatted from
                // timestamp 0.
                holder.labelValue.setText("?");

                long tsStart = 0;
                long tsStop  = 0;

                // A null range or one whose start is not positive counts as absent.
                if((RMWindmeterSummaryViewController.rangeRecLongestTimeWithWind != null) && (RMWindmeterSummaryViewController.rangeRecLongestTimeWithWind.tsStart > 0))
                {
                    tsStart  = RMWindmeterSummaryViewController.rangeRecLongestTimeWithWind.tsStart;
                    tsStop   = RMWindmeterSummaryViewController.rangeRecLongestTimeWithWind.tsStop;
                    long min = 0;
                    long sec = RMWindmeterSummaryViewController.rangeRecLongestTimeWithWind.v;
                    // v is divided by 60, then split into whole 60s and a remainder; e.g. v = 7500
                    // gives 125, then min = 2 and sec = 5, shown as "2:05".
                    sec = sec /60;

                    min = sec/60;
                    sec = sec - min*60;

                    // %02d pads the remainder, so 2 and 5 read "2:05" and not "2:5".
                    holder.labelValue.setText(String.format("%d:%02d", min, sec));
                }

                String timeInfoTsStart = sappData.RMgetTimeDateStringFromGlobalSettings(tsStart);
                String timeInfoTsStop  = sappData.RMgetTimeDateStringFromGlobalSettings(tsStop);

                holder.labelDateStart.setText(timeInfoTsStart);
                holder.labelDateStop.setText(timeInfoTsStop);
                // The localized joining word goes between the start and stop dates.
                holder.labelTo.setText(NSLocalizedString(R.string.WIND_SUMMARY_06));

                break;
            }

            case 5:
            {
                ViewHolderSummary3 holder = (ViewHolderSummary3) rowView.getTag();

                holder.labelDescription.setText(RMWindmeterSummaryViewController.arrayDescriptionsStr.get(index));
                holder.imageValue.setImageResource( context.getResources().getIdentifier("wind_32_invert_255", "drawable", context.getPackageName()));

                holder.labelValue.setText("?");
                long tsStart = 0;
                long tsStop  = 0;

                // Same range logic as the row before, applied to the range without wind.
                if((RMWindmeterSummaryViewController.rangeRecLongestTimeWithoutWind != null) && (RMWindmeterSummaryViewController.rangeRecLongestTimeWithoutWind.tsStart > 0))
                {
                    tsStart  = RMWindmeterSummaryViewController.rangeRecLongestTimeWithoutWind.tsStart;
                    tsStop   = RMWindmeterSummaryViewController.rangeRecLongestTimeWithoutWind.tsStop;
                    long min = 0;
                    long sec = RMWindmeterSummaryViewController.rangeRecLongestTimeWithoutWind.v;
                    // Same split as above: v = 3660 gives 61, then "1:01".
                    sec = sec /60;

                    min = sec/60;
                    sec = sec - min*60;

                    holder.labelValue.setText(String.format("%d:%02d", min, sec));
                }

                String timeInfoTsStart = sappData.RMgetTimeDateStringFromGlobalSettings(tsStart);
                String timeInfoTsStop  = sappData.RMgetTimeDateStringFromGlobalSettings(tsStop);

                holder.labelDateStart.setText(timeInfoTsStart);
                holder.labelDateStop.setText(timeInfoTsStop);
                holder.labelTo.setText(NSLocalizedString(R.string.WIND_SUMMARY_06));

                break;
            }

            case 6:
            {
                ViewHolderSummary holder = (ViewHolderSummary) rowView.getTag();

                holder.labelDescription.setText(RMWindmeterSummaryViewController.arrayDescriptionsStr.get(index));
                holder.imageValue.setImageResource( context.getResources().getIdentifier("wind_32_invert_255", "drawable", context.getPackageName()));
                // The export entry shows "..." instead of a value; both its labels open the
                // export.
                holder.labelValueUnit.setText("...");

                // Listeners are attached anew on every bind; only the description and value labels
                // react, not the whole row.
                holder.labelDescription.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        actionShowExport();
                    }
                });

                holder.labelValueUnit.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        actionShowExport();
                    }
                });

                break;
            }

            default:
            {
                // Any index above 6 only gets its value text set, so its description and icon are
                // left as they were.
                ViewHolderSummary holder = (ViewHolderSummary) rowView.getTag();

                holder.labelValueUnit.setText("xxx Unit");
                break;
            }
        }

        return (rowView);
    }

    /**
     * Opens the export screen for the sensor the summary shows, passing its dashboard index and
     * sensor record from the controller's static fields.
     */
    public void actionShowExport()
    {
        RMDbgLog.i("RMINFO", "Windmeter Summary: Start Export");

        // The intent is built from the wrapped base context, while the launch below casts the
        // context to Activity, so the adapter must be created with an Activity.
        Intent intent = new Intent(((ContextWrapper)context).getBaseContext(),RMSensorExportViewController.class);
        intent.putExtra("sensorDashboardIndex", RMWindmeterSummaryViewController.sensorDashboardIndex);

        intent.putExtra("scannedSensorRec", RMWindmeterSummaryViewController.sensorRec);

        ((Activity) context).startActivityForResult(intent, 1);
    }

    @Override
    public int getViewTypeCount()
    {
        return(3);
    }

    @Override
    public int getItemViewType(int position)
    {
        // This local shadows the unused field of the same name.
        int type = WINDMETER_SUMMARY_CELL_1;
        switch(position)
        {
            case 1:
                type = WINDMETER_SUMMARY_CELL_2;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                type=WINDMETER_SUMMARY_CELL_3;
                break;

            case 0:
            case 6:
                default:
                break;


        }
        return(type);
    }
}
