/*
 * Renders one list row per favorite or message by mapping each adapter string to a position in the
 * controller's static record list, then filling the description, date and time cells. Rows are
 * recycled through a ViewHolder kept in the view tag. Each bound row gets a fresh state-list
 * background: yellow when pressed or when it is the controller's selected row, otherwise white or
 * light gray by index. The controller must have filled its record list before the list view asks
 * for rows.
 */
package com.milavia.mobilealerts1.pushmessages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.Records.EventRecord;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CIFavoritesItemAdapter extends ArrayAdapter<String> {
    private final Context context;
    /**
     * Holds the strings "1".."n" built by the controller; each is a one-based list position, not
     * an event id.
     */
    private final String[] Ids;
    private final int rowResourceId;


    public CIFavoritesItemAdapter(Context context, int textViewResourceId, String[] Ids) {
        super(context, textViewResourceId, Ids);
        this.context = context;
        this.Ids = Ids;
        this.rowResourceId = textViewResourceId;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {


        // The three text views are inflated and looked up only for new rows; recycled views
        // already carry their holder in the tag.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(rowResourceId, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textViewDescription = (TextView) convertView.findViewById(R.id.HKFavoritesCell_TextDescription);
            viewHolder.textViewDate = (TextView) convertView.findViewById(R.id.HKFavoritesCell_TextDate);
            viewHolder.textViewTime = (TextView) convertView.findViewById(R.id.HKFavoritesCell_TextTime);
            convertView.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Converts the one-based string to a zero-based index, e.g. row 0 holds "1" and reads
        // record 0.
        int EventIndex = Integer.parseInt(Ids[row])-1;
        EventRecord r = CIFavoritesViewController.GetbyId(EventIndex);
        holder.textViewDescription.setText(r.eventDescription);

        String sDateString = "";
        // Parsed dates are shown as day.month.two-digit-year; records without one fall back to
        // their raw date text.
        if (r.eventNSDate != null)
            sDateString = new SimpleDateFormat("dd.MM.yy", Locale.US).format(r.eventNSDate.getTime());
        else
            sDateString = r.eventDate;

        holder.textViewDate.setText(sDateString);
        holder.textViewTime.setText(r.eventTime);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed},
                new ColorDrawable(0xFFFFD400));
        // The selected row keeps the pressed color while enabled, so it stays highlighted after
        // rebinding; the controller uses the same parity rule when it restores a row it deselects.
        if (EventIndex == CIFavoritesViewController.GetSelectedRow()) {
            stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                    new ColorDrawable(0xFFFFD400));
        }
        else {
            if (EventIndex % 2 == 0) {
                stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                        new ColorDrawable(Color.WHITE));
            } else {
                stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                        new ColorDrawable(Color.LTGRAY));

            }
        }
        convertView.setBackgroundDrawable(stateListDrawable);

        return convertView;
    }

    static class ViewHolder {
        public TextView textViewDescription;
        public TextView textViewDate;
        public TextView textViewTime;
    }
}
