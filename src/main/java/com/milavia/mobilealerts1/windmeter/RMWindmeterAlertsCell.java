/*
 * Adapts an array of numeric id strings into rows of a wind alert list. getView turns each id into
 * a zero-based row and inflates a row layout only when no recycled view is given. It caches the
 * row's child views in a holder stored as the view's tag and applies theme colors. It then hands
 * the row to getAlertsForType_0B, which fetches the measurement record for that row through
 * RMWindmeterAlertsViewController's static accessors. That method writes the alert title, a
 * description with converted speeds, an icon and a timestamp. The controller's unit and image name
 * lists need entries at indexes 1 and 2 whenever a speed or gust flag is set.
 */
package com.milavia.mobilealerts1.windmeter;

import android.content.Context;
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
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Locale;

public class RMWindmeterAlertsCell extends ArrayAdapter<String> {
    private final Context context;
    /**
     * Numeric id strings, one per list position, parsed in getView.
     */
    private final String[] Ids;
    /**
     * Layout resource inflated for each new row.
     */
    private final int rowResourceId;
    int type;

    private String NSLocalizedString(int id) {
        return context.getResources().getString(id);
    }

    /**
     * The same ids array goes to ArrayAdapter, which derives the row count from it, and is also
     * kept for parsing in getView.
     */
    public RMWindmeterAlertsCell(Context context, int resource, String[] ids) {
        super(context, resource, ids);
        this.context = context;
        Ids = ids;
        rowResourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Ids are one-based: id "3" maps to row 2; a non-numeric id makes parseInt throw
        // NumberFormatException.
        int row = Integer.parseInt(Ids[position]) - 1;

        View rowView = convertView;

        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

        // Views are inflated only when the list has none to recycle; a recycled view already
        // carries its holder as tag.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with attachToRoot false keeps the row layout's params without adding
            // the row to the list, which the list does itself.
            rowView = inflater.inflate(rowResourceId, parent, false);

            // configure view holder
            ViewHolderAlerts viewHolder = new ViewHolderAlerts();
            viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMWindmeterAlertsCell_Label_TopSeparator);
            viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMWindmeterAlertsCell_layout_Content);
            viewHolder.imagesType = (ImageView) rowView.findViewById(R.id.RMWindmeterAlertsCell_Image_Type);
            viewHolder.labelType = (TextView) rowView.findViewById(R.id.RMWindmeterAlertsCell_Label_Type);
            viewHolder.labelDescription = (TextView) rowView.findViewById(R.id.RMWindmeterAlertsCell_Label_Description);
            viewHolder.labelDate = (TextView) rowView.findViewById(R.id.RMWindmeterAlertsCell_Label_Date);
            viewHolder.labeEndEvents = (TextView) rowView.findViewById(R.id.RMWindmeterAlertsCell_Label_EndEvents);
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolderAlerts holder = (ViewHolderAlerts) rowView.getTag();
        // Every binding rewrites the holder fields and colors, because a recycled view still holds
        // values from the row it showed before.
        holder.row = row;
        holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        // The theme helpers return the view they styled, and the holder keeps that returned
        // reference.
        holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, GlobalData.globalRedColor);
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
        int textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setTextColorForSubviews(holder.layoutContent, textColor);
        holder.labeEndEvents.setBackgroundColor(GlobalData.globalGreenColor);

        rowView = getAlertsForType_0B(rowView, parent, row, holder);
        return rowView;
    }

    View getAlertsForType_0B(View rowView, ViewGroup parent, int row, ViewHolderAlerts holder) {
        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

        RMUnits units = new RMUnits();

        RMWindmeterMeasurementRecord iterator = RMWindmeterAlertsViewController.getWindmeterMeasurementRecord(row);
        ArrayList<String> arrayImagesStr = RMWindmeterAlertsViewController.getArrayImagesStr();
        ArrayList<String> arrayUnitsStr = RMWindmeterAlertsViewController.getArrayUnitsStr();

        // Mein Label
        String labelTT = "";
        String labelDD = "";

        // Average speed alert: ws and wsas are in meters per second and are converted to the
        // user's unit; the unit and image entries at index 1 are used.
        if (iterator.wsa) {
            float ws = iterator.ws;
            float widSpeedAvgDay = iterator.wsas;
            String dir = iterator.getDirectionString(iterator.wd);

            // Konvertierungen
            float  w = units.getConvertedSpeedFromMeterPerSeconds(ws);
            float as = units.getConvertedSpeedFromMeterPerSeconds(widSpeedAvgDay);


            labelTT = NSLocalizedString(R.string.WIND_ALERTS_00);
            // Locale.ENGLISH keeps a dot as decimal separator whatever the device locale; the
            // format receives speed, unit, direction, daily value and unit in that order.
            labelDD = String.format(Locale.ENGLISH, NSLocalizedString(R.string.WIND_ALERTS_02), w, arrayUnitsStr.get(1), dir, as, arrayUnitsStr.get(1));

            // The icon is looked up by drawable name at run time; getIdentifier returns 0 when no
            // drawable has that name.
            int identifier = context.getResources().getIdentifier(arrayImagesStr.get(1), "drawable", context.getPackageName());
            holder.imagesType.setImageResource(identifier);
        }

        // Gust alert uses the index 2 entries; it runs after the speed block, so when both flags
        // are set the gust texts and icon replace the speed ones, and when neither is set both
        // labels stay empty.
        if (iterator.wga) {
            float wg = iterator.wg;
            float widSpeedMaxDay = iterator.wgas;
            String dir = iterator.getDirectionString(iterator.wd);


            // Konvertierungen
            float w = units.getConvertedSpeedFromMeterPerSeconds(wg);
            float mx = units.getConvertedSpeedFromMeterPerSeconds(widSpeedMaxDay);

            labelTT = NSLocalizedString(R.string.WIND_ALERTS_01);
            labelDD = String.format(Locale.ENGLISH, NSLocalizedString(R.string.WIND_ALERTS_03), w, arrayUnitsStr.get(2), dir, mx, arrayUnitsStr.get(2));

            int identifier = context.getResources().getIdentifier(arrayImagesStr.get(2), "drawable", context.getPackageName());
            holder.imagesType.setImageResource(identifier);
        }

        holder.labelType.setText(labelTT);
        holder.labelDescription.setText(labelDD);
        // ts is a boxed number narrowed to int before being formatted with the global date
        // settings.
        holder.labelDate.setText(GlobalData.RMgetTimeDateStringFromGlobalSettings(iterator.ts.intValue()));
        holder.labeEndEvents.setText("");

        // INVISIBLE, unlike GONE, keeps the end-events label's space in the row.
        holder.labeEndEvents.setVisibility(View.INVISIBLE);

        return rowView;
    }

    /**
     * Caches the row's child view lookups so findViewById runs only once per inflated view.
     */
    static class ViewHolderAlerts {
        public int row;
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;

        public ImageView imagesType;
        public TextView labelType;
        public TextView labelDescription;
        public TextView labelDate;
        public TextView labeEndEvents;
    }
}
