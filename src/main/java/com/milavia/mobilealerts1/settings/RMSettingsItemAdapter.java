/*
 * Feeds the settings list: each item string is parsed as a 1-based number and the row view is
 * taken from RMSettingsViewController.GetCellView with the 0-based index. Any exception while
 * building a row is logged, reported through showErrorPage and replaced by an empty section-cell
 * layout, so one bad row does not stop the list.
 */
package com.milavia.mobilealerts1.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

public class RMSettingsItemAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final String[] Ids;
	private RMGlobalData GlobalData;

    public RMSettingsItemAdapter(Context cntxt, String[] items) {
        super(cntxt, 0, items);
        this.context = cntxt;
        this.Ids = items;
		GlobalData = (RMGlobalData) context.getApplicationContext(); 
    }
    
    @Override
    public View getView(int position, final View convertView, final ViewGroup parent) {
        View view = null;
        try
        {
            view = getViewX(position,convertView,parent);
        }
        catch (final Exception e)
        {
            RMDbgLog.e("RMINFO", "Settings: "+position + "getView Exception: " + e.getMessage());
            GlobalData.showErrorPage(false,"Settings: "+position + " getView Exception: " + e.toString(),context);

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.rm_settings_section_cell, parent, false);
        }
        return view;
    }

    public View getViewX(int position, View convertView, ViewGroup parent) {
        // Items must be decimal strings starting at 1, so "3" asks for cell 2; a non-number throws
        // NumberFormatException, which getView catches, and convertView is never reused.
        return RMSettingsViewController.GetCellView(Integer.parseInt(Ids[position])-1);
    }
}
