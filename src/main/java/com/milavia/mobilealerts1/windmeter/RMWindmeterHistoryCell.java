/*
 * Row adapter for a list of wind-meter history measurements. Each Ids entry is a 1-based row
 * number; getView turns it back into a 0-based index and setHistoryForType_0B inflates a row or
 * reuses one whose ViewHolder sits in its tag. Units, format strings, images, the record itself
 * and the selected row all come from static members of RMWindmeterHistoryListViewController. Every
 * row shows speed, gust, direction and time, with red text for raised alerts; only the selected
 * row grows from 55 to 120 dp and shows its alert thresholds and direction settings.
 */
package com.milavia.mobilealerts1.windmeter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.ArrayList;
import java.util.Locale;

public class RMWindmeterHistoryCell extends ArrayAdapter<String> 
{
    private final Context context;
    /**
     * Row numbers as strings "1".."n", matching the record index plus one.
     */
    private final String[] Ids;
    private final int rowResourceId; 
    int type;

    public RMWindmeterHistoryCell(Context context, int textViewResourceId, String[] Ids) 
    {
        super(context, textViewResourceId, Ids);
        this.context = context;
        this.Ids = Ids;
        this.rowResourceId = textViewResourceId;
    }

    private String NSLocalizedString(int ressourceStrId)
    {
        return context.getResources().getString(ressourceStrId);
    }

    // -----------------------------------------------------------------------------------------------------------------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View myview;
        
        // Get row# and set value
        int IdsIndex = Integer.parseInt(Ids[position]) - 1;
        // The Ids entry minus one is the record index, e.g. "4" gives 3; a string that is not a
        // number throws NumberFormatException.
        myview = setHistoryForType_0B(convertView, parent, IdsIndex);    
        return myview;
    }

    // -----------------------------------------------------------------------------------------------------------------------------
    
    View setHistoryForType_0B(View convertView, ViewGroup parent, int IdsIndex)
    {
        View rowView = convertView;
        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
        
        // A new converter per row, used for every speed conversion below.
        RMUnits globalUnit = new RMUnits();
        
        // Views are looked up only when a row is first inflated; recycled rows get them from the
        // tag.
        if (rowView == null) 
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rm_windmeter_history_cell, parent,false);

            // The ViewHolder is stored as the tag of the row view
            ViewHolderWindmeterHistory holder           = new ViewHolderWindmeterHistory();
           
            holder.labelTopSeparator      = (TextView)     rowView.findViewById(R.id.RMWindmeterHistoryCell_label_TopSeparator);
            holder.layoutContent          = (LinearLayout) rowView.findViewById(R.id.RMWindmeterHistoryCell_layout_Content);
            
            holder.imagesWind             = (ImageView)    rowView.findViewById(R.id.RMWindmeterHistoryCell_images_Wind);
            holder.labelWind              = (TextView)     rowView.findViewById(R.id.RMWindmeterHistoryCell_label_Wind);
            
            holder.labelGust              = (TextView)     rowView.findViewById(R.id.RMWindmeterHistoryCell_label_Gust);
            holder.labelGustValue         = (TextView)     rowView.findViewById(R.id.RMWindmeterHistoryCell_label_GustValue);
            
            holder.imagesDirection        = (ImageView)    rowView.findViewById(R.id.RMWindmeterHistoryCell_images_Direction);
            holder.labelDirection         = (TextView)     rowView.findViewById(R.id.RMWindmeterHistoryCell_label_Direction);
            
            holder.imagesDate             = (ImageView)    rowView.findViewById(R.id.RMWindmeterHistoryCell_images_Date);
            holder.labelDate              = (TextView)     rowView.findViewById(R.id.RMWindmeterHistoryCell_label_Date);
            
            holder.labelAlertSettings     = (TextView)     rowView.findViewById(R.id.RMWindmeterHistoryCell_label_AlertSettings);
            holder.labelAlert1            = (TextView)     rowView.findViewById(R.id.RMWindmeterHistoryCell_label_Alert1);
            holder.labelAlert2            = (TextView)     rowView.findViewById(R.id.RMWindmeterHistoryCell_label_Alert2);
            holder.labelAlert3            = (TextView)     rowView.findViewById(R.id.RMWindmeterHistoryCell_label_Alert3);
            holder.labelAlert4            = (TextView)     rowView.findViewById(R.id.RMWindmeterHistoryCell_label_Alert4);
            
            rowView.setTag(holder);
        }

        // Fill data in row
        ViewHolderWindmeterHistory holder = (ViewHolderWindmeterHistory) rowView.getTag();
        // Index 1 of the unit and format arrays is used for speed and index 2 for gust.
        ArrayList<String> unitsArrayStr      =  RMWindmeterHistoryListViewController.arrayUnitsStr;
        ArrayList<String> formatScrollArray  =  RMWindmeterHistoryListViewController.arrayFormatScrollStr;
        ArrayList<String> imageArray         =  RMWindmeterHistoryListViewController.getArrayImagesStr();
        
        String imagestr;
        imagestr  = "fa_exclamation_triangle";
        // The warning icon fills the date image slot and is shown or hidden by hasAlert below.
        holder.imagesDate.setImageResource(context.getResources().getIdentifier(imagestr, "drawable", context.getPackageName()));
        
        // We need special images to show on different backgounds
        if (GlobalData.globalTheme.themeNr == 0)
        {
            // Theme 0 uses fixed inverted icons; other themes take image 1 for wind and image 0
            // for direction from the type's image array.
            holder.imagesWind.setImageResource(context.getResources().getIdentifier("wind_32_invert_255", "drawable", context.getPackageName()));
            holder.imagesDirection.setImageResource(context.getResources().getIdentifier("windrose_32_invert_255", "drawable", context.getPackageName()));
        }
        else
        {
            holder.imagesWind.setImageResource(context.getResources().getIdentifier(imageArray.get(1), "drawable", context.getPackageName()));
            holder.imagesDirection.setImageResource(context.getResources().getIdentifier(imageArray.get(0), "drawable", context.getPackageName()));
        }
        
        //------------------------------------------------------------
        // set colors and fonts
        int    foregroundColor  = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        
        holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setSubviewFonts(holder.layoutContent);
        // The theme calls return the layout to keep, so holder.layoutContent is replaced each
        // time.
        holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setTextColorForSubviews( holder.layoutContent, foregroundColor );
        
        // Set after the subview colouring, so the gust caption is black whatever the theme colour.
        holder.labelGust.setTextColor(Color.BLACK);
        
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalLigthgreyColor));
        
        holder.layoutContent = (LinearLayout)GlobalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, GlobalData.globalLigthgreyColor);         
        
        // Fill data in row
        holder.labelAlert1.setText("---");
        // A recycled row may still show another record's alert lines, so every row resets all four
        // to "---" and hides them; only the selected row shows them again.
        holder.labelAlert2.setText("---");
        holder.labelAlert3.setText("---");
        holder.labelAlert4.setText("---");
        
        holder.labelAlertSettings.setVisibility(View.INVISIBLE);
        holder.labelAlert1.setVisibility(View.INVISIBLE);
        holder.labelAlert2.setVisibility(View.INVISIBLE);
        holder.labelAlert3.setVisibility(View.INVISIBLE);
        holder.labelAlert4.setVisibility(View.INVISIBLE);
        
        RMWindmeterMeasurementRecord current_record0B =  RMWindmeterHistoryListViewController.getWindmeterMeasurementRecord(IdsIndex);
        
        // The speed is converted from m/s, formatted with format index 1, and the unit string is
        // appended directly after it.
        String textStr =  (GlobalData.getFormattedValueString(1, formatScrollArray, globalUnit.getConvertedSpeedFromMeterPerSeconds(current_record0B.ws))) +  unitsArrayStr.get(1);
        holder.labelWind.setText(textStr);
        
        textStr =  (GlobalData.getFormattedValueString(2, formatScrollArray, globalUnit.getConvertedSpeedFromMeterPerSeconds(current_record0B.wg))) +  unitsArrayStr.get(2);
        holder.labelGustValue.setText(textStr);
        holder.labelGust.setText(NSLocalizedString(R.string.WIND_ROSE_05));
        
        // Computed once here and reused as the third alert line of the selected row.
        String directionStr = current_record0B.getDirectionString(current_record0B.wd);
        holder.labelDirection.setText(directionStr);
        
        if (current_record0B.hasAlert() == false)
            holder.imagesDate.setVisibility(View.INVISIBLE);
        else
            holder.imagesDate.setVisibility(View.VISIBLE);
        
        // The timestamp is passed as an int via intValue.
        textStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(current_record0B.ts.intValue());
        holder.labelDate.setText(textStr);
        
        if  (current_record0B.wsa)
            holder.labelWind.setTextColor(GlobalData.globalRedColor);
        
        if  (current_record0B.wga)
            holder.labelGustValue.setTextColor(GlobalData.globalRedColor);
        
        int selectedRow =  RMWindmeterHistoryListViewController.getselectedRow();
        // The -1 default matches no row, since IdsIndex starts at 0.
        if (  (selectedRow >= 0) 
                && (IdsIndex == selectedRow))
        {
            // Stays 0 unless a speed or gust alert is set; either one sets it to 1.
            int anzAlerts=0;
            
            holder.labelAlert1.setVisibility(View.VISIBLE);
            holder.labelAlert2.setVisibility(View.VISIBLE);
            holder.labelAlert3.setVisibility(View.VISIBLE);
            holder.labelAlert4.setVisibility(View.VISIBLE);
            
            holder.labelAlertSettings.setVisibility(View.VISIBLE);
            textStr = NSLocalizedString(R.string.HISTORY_11);
            holder.labelAlertSettings.setText(textStr);
            
            if  (current_record0B.wsa)
            {
                float fvalue = globalUnit.getConvertedSpeedFromMeterPerSeconds(current_record0B.wsas);
                // Locale.ENGLISH keeps a dot as the decimal sign, e.g. a converted 12.345 gives
                // ">12.3 " followed by the unit.
                textStr =  String.format(Locale.ENGLISH, ">%.1f %s", fvalue, unitsArrayStr.get(1));
                holder.labelAlert1.setText(textStr);
                anzAlerts = 1;
            }
            
            if  (current_record0B.wga)
            {
                float fvalue = globalUnit.getConvertedSpeedFromMeterPerSeconds(current_record0B.wgas);
                textStr =  String.format(Locale.ENGLISH, ">%.1f %s", fvalue, unitsArrayStr.get(2));
                holder.labelAlert2.setText(textStr);
                anzAlerts = 1;
            }
            
            if (anzAlerts == 1)
            {
                // Direction settings come from the wds bitmask, shown under the measured
                // direction.
                String textStr2 = current_record0B.getDirectionStringFormBitmask(current_record0B.wds);
                holder.labelAlert3.setText(directionStr);
                holder.labelAlert4.setText(textStr2);
            }
        }
        
        // Set correct height for the selected view ------------------------
        float  newHeight;
        // The selected row is 120 dp high and all others 55 dp, so the extra alert lines get room.
        newHeight =  (IdsIndex == selectedRow) ? 120 : 55;
        
        rowViewSetHeight(rowView, newHeight);
        return rowView;
    }
    
    // -----------------------------------------------------------------------------------------------------------------------------
    
    @Override
    public int getViewTypeCount() 
    {
        // One view type lets any recycled row be reused for any position.
        return 1;
    }
    
    // -----------------------------------------------------------------------------------------------------------------------------
    
    void rowViewSetHeight(View view, float myHeight)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int newheight = (int) myHeight; 
        // Converts dp to pixels by screen density, e.g. 55 dp at density 2.0 is 110 px.
        float fpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newheight, metrics);
        
        LayoutParams Params = view.getLayoutParams();
        // Rows inflated with a parent normally already have layout params; otherwise full-width
        // params are created with the new height.
        if (Params == null)
        {
            LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, (int) fpixels);
            view.setLayoutParams(params2);
        }
        else
        {
            Params.height = (int) fpixels;       
            view.setLayoutParams(Params);
        }
    }
    
    // -----------------------------------------------------------------------------------------------------------------------------
    
    static class ViewHolderWindmeterHistory 
    {
        /**
         * Views found once per inflated row and carried in the row's tag for reuse.
         */
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        
        public ImageView imagesWind;
        public TextView  labelWind;
        public TextView  labelGust;
        public TextView  labelGustValue;
        public ImageView imagesDirection;
        public TextView  labelDirection;
        public ImageView imagesDate;
        public TextView  labelDate;
        public TextView  labelAlertSettings;
        public TextView  labelAlert1;
        public TextView  labelAlert2;
        public TextView  labelAlert3;
        public TextView  labelAlert4;
    }
    
    // -----------------------------------------------------------------------------------------------------------------------------
    
}
