/*
 * ArrayAdapter that draws one rain-sensor alert per list row. Each item is a numeric string;
 * getView turns it into a zero-based row, inflates or reuses the row layout through a cached
 * ViewHolderAlerts, and applies the global theme colors. It then hands off to getAlertsForType_08,
 * which fetches the measurement record for that row from RMRainSensorAlertsViewController's static
 * accessors and fills in the icon, title, description and date. The record's rhi, rlo and rb flags
 * are tested in that order, and each flag that is true overwrites the texts set by an earlier one.
 */
package com.milavia.mobilealerts1.rainsensor;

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
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Locale;

public class RMRainSensorAlertsCell extends ArrayAdapter<String>
{
    int type;

    private final Context     context;
    /**
     * Item strings as passed to the adapter; each must parse as an integer and counts from one.
     */
    private final String[]    Ids;
    private final int         rowResourceId;

    public RMRainSensorAlertsCell(Context pContext, int rowLayoutId, String[] pIds)
    {
        super(pContext, rowLayoutId, pIds);
        context       = pContext;
        Ids           = pIds;
        rowResourceId = rowLayoutId;
    }

    /**
     * Resolves a string resource id through the adapter's context; an unknown id throws
     * Resources.NotFoundException.
     */
    private String NSLocalizedString(int resource_id)
    {
        return context.getResources().getString(resource_id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Ids count from one, so "1" becomes row 0; a non-numeric id throws NumberFormatException.
        int row = Integer.parseInt(Ids[position]) - 1;
        
        // Casting the application object to RMGlobalData gives access to the theme, colors, unit
        // setting and date formatting used below.
        RMGlobalData globalData = (RMGlobalData) (context.getApplicationContext());

        View rowView = convertView;
        
        // optimize Layout handling
        if (rowView == null)
        {
            // Inflating with attachToRoot false lets the ListView attach the row itself; the
            // findViewById lookups run once per new view and are reused when Android recycles it
            // as convertView.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(rowResourceId, parent, false);
            
            // cache the views
            ViewHolderAlerts holder  = new ViewHolderAlerts();
            holder.labelTopSeparator = (TextView)     rowView.findViewById(R.id.RMRainSensorAlertsCell_Label_TopSeparator);
            holder.layoutContent     = (LinearLayout) rowView.findViewById(R.id.RMRainSensorAlertsCell_layout_Content);
            holder.imagesType        = (ImageView)    rowView.findViewById(R.id.RMRainSensorAlertsCell_Image_Type);
            holder.labelType         = (TextView)     rowView.findViewById(R.id.RMRainSensorAlertsCell_Label_Type);
            holder.labelDescription  = (TextView)     rowView.findViewById(R.id.RMRainSensorAlertsCell_Label_Description);
            holder.labelDate         = (TextView)     rowView.findViewById(R.id.RMRainSensorAlertsCell_Label_Date);
            holder.labeEndEvents     = (TextView)     rowView.findViewById(R.id.RMRainSensorAlertsCell_Label_EndEvents);

            rowView.setTag(holder);
        }

        // fill data by row number
        ViewHolderAlerts holder = (ViewHolderAlerts) rowView.getTag();
        // Set on every call because a recycled holder still carries the row of its earlier
        // position.
        holder.row = row;
        
        // themes
        holder.labelTopSeparator.setBackgroundColor(globalData.globalTheme.getSeparatorFrameColor());
        
        // The theme call returns the layout it styled, and that result is stored back in the
        // holder so later steps work on it.
        holder.layoutContent     = (LinearLayout) globalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, globalData.globalRedColor);
            
        rowView.setBackgroundColor(globalData.globalTheme.getBackgroundColorForCell(globalData.globalRedColor));
        
        int textColor = globalData.globalTheme.getTextColor(globalData.globalTextColor);
        holder.layoutContent = globalData.globalTheme.setTextColorForSubviews(holder.layoutContent, textColor);
        
        // The green background is set on every row, yet getAlertsForType_08 then hides this label.
        holder.labeEndEvents.setBackgroundColor(globalData.globalGreenColor);
        
        // Row content is filled last so the texts it sets are not affected by the theme steps
        // above.
        rowView = getAlertsForType_08(rowView, parent, row, holder);
        
        return rowView;
    }
    
    /**
     * Fills the holder's views for row pRow and returns pRowView unchanged; the title and
     * description stay empty when none of the three flags is set.
     */
    View getAlertsForType_08(View pRowView, ViewGroup pParent, int pRow, ViewHolderAlerts pHolder)
    {
        View rowView = pRowView;
        
        RMGlobalData globalData = (RMGlobalData) (context.getApplicationContext());
        
        RMUnits  localUnits = new RMUnits();
        
        String infoStr    = "";
        String textStr    = "";
        
        // A null record here would throw at the first flag test below.
        RMRainSensorMeasurementRecord rainSensorMeasurementRecord = RMRainSensorAlertsViewController.getRainSensorMeasurementRecord(pRow);
        
        // Only index 0 of each list is read: the first image name for the icon and the first unit
        // for both amounts.
        ArrayList<String> arrayImagesStr = RMRainSensorAlertsViewController.getArrayImagesStr();
        ArrayList<String> arrayUnitsStr  = RMRainSensorAlertsViewController.getArrayUnitsStr();
        
        if (rainSensorMeasurementRecord.rhi == true)
        {
            // ri and rhis both read rhis; only those two are converted to inches when mm is off,
            // while rhist is passed through unchanged.
            float ri   = rainSensorMeasurementRecord.rhis;
            float rhis = rainSensorMeasurementRecord.rhis;
            float rhist= rainSensorMeasurementRecord.rhist;
            
            if (globalData.setting_Units_use_mm == false){
                ri   = localUnits.getInchFromMM(ri);
                rhis = localUnits.getInchFromMM(rhis);
            }
            
            textStr    = NSLocalizedString(R.string.RAIN_ALERT_01);

            try
            {
                // Locale.ENGLISH keeps the decimal separator as '.'; if the localized pattern does
                // not match the five arguments, the error is logged and infoStr is cleared.
                infoStr = String.format(Locale.ENGLISH, NSLocalizedString(R.string.RAIN_ALERT_02), 
                                      ri, arrayUnitsStr.get(0), rhis, arrayUnitsStr.get(0), rhist);
            }
            catch (Exception e)
            {
                RMDbgLog.e("RMINFO", "RMRainSensorAlertsCell Format " + e.toString());
                infoStr = "";
            }
        }
        
        if (rainSensorMeasurementRecord.rlo == true)
        {
            // rf is a count scaled by RAIN_SENSOR_CLICK_IN_MM into millimetres, for example rf of
            // 10 gives ten times that constant.
            float rf   = (float) rainSensorMeasurementRecord.rf * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM;
            float rlos = rainSensorMeasurementRecord.rlos;
            float rlost= rainSensorMeasurementRecord.rlost;
            
            if (globalData.setting_Units_use_mm == false){
                rf   = localUnits.getInchFromMM(rf);
                rlos = localUnits.getInchFromMM(rlos);
            }
            
            textStr    = NSLocalizedString(R.string.RAIN_ALERT_03);

            try
            {
                infoStr = String.format(Locale.ENGLISH, NSLocalizedString(R.string.RAIN_ALERT_04), 
                                      rf, arrayUnitsStr.get(0), rlos, arrayUnitsStr.get(0), rlost);
            }
            catch (Exception e)
            {
                // Unlike the rhi branch, infoStr is not reset here, so on failure it keeps the rhi
                // text or stays empty.
                RMDbgLog.e("RMINFO", "RMRainSensorAlertsCell Format " + e.toString());
            }
        }
        
        // Tested last, so when rb is true its fixed texts replace whatever the rhi or rlo branches
        // produced.
        if (rainSensorMeasurementRecord.rb == true)
        {
            textStr    = NSLocalizedString(R.string.RAIN_ALERT_05);

            infoStr = NSLocalizedString(R.string.RAIN_ALERT_06);
        }
        
        // getIdentifier resolves the drawable by its name at runtime and returns 0 when no
        // drawable has that name.
        int resId = context.getResources().getIdentifier(arrayImagesStr.get(0), "drawable", context.getPackageName());
        
        pHolder.imagesType.setImageResource(resId);
        
        pHolder.labelType.setText(textStr);
            
        pHolder.labelDescription.setText(infoStr);
        
        // Hidden and emptied for every row, so a recycled view never shows leftover end-event
        // text.
        pHolder.labeEndEvents.setVisibility(View.INVISIBLE);
        pHolder.labeEndEvents.setText("");
        
        // The record's ts timestamp is formatted according to the app's global date and time
        // settings.
        pHolder.labelDate.setText(globalData.RMgetTimeDateStringFromGlobalSettings(rainSensorMeasurementRecord.ts));

        return rowView;
    }
    
    /**
     * Caches the row's child views as the root view's tag so recycled rows skip the findViewById
     * lookups.
     */
    static class ViewHolderAlerts
    {
        public int        row;

        public TextView   labelTopSeparator;
        
        public LinearLayout layoutContent; 
        
        public ImageView  imagesType;
        public TextView   labelType;
        public TextView   labelDescription;
        public TextView   labelDate;
        public TextView   labeEndEvents;
    }
}
