/*
 * Turns each numeric id string into a list row for one configuration record. The record comes from
 * RMSearchViewController.GetbyId, looked up by the id minus one. Rows are reused through a
 * ViewHolder stored as the view's tag. Every call restyles the row from the application's global
 * theme and marks the row whose index equals the controller's selected row. The controller's
 * sorting value decides whether the IP address, the name or the MAC address is the main line.
 */
package com.milavia.mobilealerts1.configurator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMApplicationConfigDataStruct;

import java.util.Locale;

public class RMSearchItemAdapter extends ArrayAdapter<String> {

    private final Context context;
    private int rowResourceId;
    private String[] Ids;

    /**
     * The same array goes to ArrayAdapter, so the row count follows its length, and getView reads
     * it again by position.
     */
    public RMSearchItemAdapter(Context context, int rsourceId, String[] Ids) {
        super(context, rsourceId, Ids);

        this.context = context;
        this.Ids = Ids;
        this.rowResourceId = rsourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Casting requires the application object to be RMGlobalData, which holds the theme used
        // for all styling below.
        RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();

        View cellView;

        // no view to reuse: create a new one
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the list attaches the row itself; passing parent still
            // lets the row's layout params resolve.
            cellView = inflater.inflate(rowResourceId, parent, false);

            ViewHolder vh = new ViewHolder();

            // Create ViewHolder to store references to the subviews
            vh.labelTopSeparator = (TextView) cellView.findViewById(R.id.RMSearchCell_label_TopSeparator);
            vh.layoutContent = (LinearLayout) cellView.findViewById(R.id.RMSearchCell_layout_Content);
            vh.mainLabel = (TextView) cellView.findViewById(R.id.RMSearchCell_TextMain);
            vh.subLabel = (TextView) cellView.findViewById(R.id.RMSearchCell_TextSubtitle);
            vh.imageArrow = (ImageView) cellView.findViewById(R.id.RMSearchCell_ImageArrow);

            // Store the ViewHolder on the cellView
            cellView.setTag(vh);

        } else {
            // A recycled view already carries the ViewHolder tag set when this adapter first
            // inflated it.
            cellView = convertView;
        }


        ViewHolder vh = (ViewHolder) cellView.getTag();

        Bitmap bmpButton;

        // Ids are one-based numeric strings: "1" gives index 0. A non-numeric entry throws
        // NumberFormatException.
        int curIdx = Integer.parseInt(Ids[position]) - 1;
        RMApplicationConfigDataStruct ac;
        ac = RMSearchViewController.GetbyId(curIdx);

        bmpButton = GlobalData.globalTheme.getSymbolForArrowRight();

        vh.imageArrow.setImageBitmap(bmpButton);


        // default: black text in cell
        int textColor = GlobalData.globalTheme.getTextColor(Color.BLACK);

        vh.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());

        // The theme methods return the layout they styled, and it is stored back in the holder.
        vh.layoutContent = GlobalData.globalTheme.setSubviewFonts(vh.layoutContent);

        vh.layoutContent = GlobalData.globalTheme.setTextColorForSubviews(vh.layoutContent, textColor);

        // The selected row is compared against the zero-based index, not the raw id string.
        if (curIdx == RMSearchViewController.GetSelectedRow()) {
            cellView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(Color.GRAY));
            vh.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(vh.layoutContent, 255, Color.GRAY);
        } else {
            cellView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(Color.WHITE));
            vh.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(vh.layoutContent, 255, Color.WHITE);
        }

        String strName = ac.name;

        long ip = ac.actual_ip;
        String strIP = String.format(Locale.getDefault(), "%d.%d.%d.%d",
                (ip >> 24) & 0xff,
                (ip >> 16) & 0xff,
                (ip >> 8) & 0xff,
                (ip >> 0) & 0xff);

        String strMAC;

        // Reads the first six entries of mac as two-digit uppercase hex, so mac must hold at least
        // six values.
        strMAC = String.format(Locale.getDefault(), "%02X:%02X:%02X:%02X:%02X:%02X",
                ac.mac[0], ac.mac[1], ac.mac[2], ac.mac[3], ac.mac[4], ac.mac[5]);


        // Sorting 0 shows the IP with the name below it, and 1 shows the name with the IP below
        // it. Any other value shows the MAC with the IP below it.
        if (RMSearchViewController.GetSelectedSorting() == 0) {
            vh.mainLabel.setText(strIP);
            vh.subLabel.setText(strName);
        } else if (RMSearchViewController.GetSelectedSorting() == 1) {

            vh.mainLabel.setText(strName);
            vh.subLabel.setText(strIP);
        } else {
            vh.mainLabel.setText(strMAC);
            vh.subLabel.setText(strIP);
        }

        // create the new highlighted drawable
        StateListDrawable stateListDrawable = new StateListDrawable();

        // Set Pressed background
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.BLUE));

        // Set normal return background
        if (curIdx == RMSearchViewController.GetSelectedRow()) {
            stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(Color.BLUE));
        } else {
            stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(Color.WHITE));
        }

        return cellView;
    }

    /**
     * Holds the row's subviews so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        // cached sub views
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        public TextView mainLabel;
        public TextView subLabel;
        public ImageView imageArrow;
    }

}
