package com.milavia.mobilealerts1.dashboard;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import com.milavia.mobilealerts1.helper.RMTriangle;

//Class RMDashBoardCell is a adapter class which suppplies the table view with cells
public class RMDashBoardCell extends ArrayAdapter<String>
{
    private final Context context;						//Context of the created UIView

    RMGlobalData GlobalData;

    /**
     * Sets the row height from a dip value, creating full-width layout params if the view has none
     * yet.
     */
    void rowViewSetHeight(View rowView, float heightdip)
    {
        float dip = heightdip;
        Resources r = context.getResources();
        // the height is truncated to whole dip before conversion
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int)dip,
                r.getDisplayMetrics());
        ViewGroup.LayoutParams lp = rowView.getLayoutParams();
        // A freshly inflated view may have no layout params, so new ones are built instead of
        // editing a null object.
        if (lp==null)
        {
            rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)px));
        }
        else
        {
            lp.height = (int)px;
            rowView.setLayoutParams(lp);
        }
    }

    /**
     * Returns the themed background colour for a row: yellow for stale, low battery or never seen,
     * orange when an alert was active, otherwise green.
     */
    int getBackgroundColorForCommonTypes(int index)
    {
        RMSensorDeviceRecord DevRec = RMDashBoardViewController.GetbyId(index);
        RMScannedSensorRecord ScannedRec = RMDashBoardViewController.GetbyIdScannedSensorRecord(index);
        // The sensor type is looked up from the scanned record's ID string and only selects the
        // last-seen timeout.
        RMGlobalData.ENUM_SENSOR_TYPE sensortype = GlobalData.deviceGetTypeByIDString(ScannedRec.sensorID);
        int cellcolor = GlobalData.globalGreenColor;
        long CompareTime = RMDashBoardViewController.GetXMLDataUpdateTime();
        // Falls back to the current time in seconds so the timeout check still works before the
        // first XML load; without it every device with a nonzero lastseen would compare against a
        // negative bound and never look stale.
        if (CompareTime == 0) // xml not loaded yet
            CompareTime = System.currentTimeMillis() / 1000;
        long TimeOut = GlobalData.getLastSeenTimeoutForType(sensortype);
        // Same warning rule as the measurement cell, but measured against the XML update time, so
        // a cell turns yellow once lastseen falls more than TimeOut seconds behind it, e.g.
        // CompareTime 10000 and TimeOut 3600 flag any lastseen below 6400.
        if ((DevRec.lastseen < (CompareTime - TimeOut)) || (DevRec.lowbattery == true) || (DevRec.lastseen  == 0))
        {
            return GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor);
        }
        else
        {
            if (ScannedRec.alertWasActiveMarker == true)
                cellcolor = GlobalData.globalOrangeColor;
            else
                cellcolor = GlobalData.globalGreenColor;
        }
        return GlobalData.globalTheme.getBackgroundColorForCell(cellcolor);
    }

    /**
     * Colours a measurement cell, its left label, content layout and description text according to
     * the same warning and alert state.
     */
    void setBackgroundColorForViewHolderMeasurement(int index, View theCell)
    {
        RMSensorDeviceRecord DevRec = RMDashBoardViewController.GetbyId(index);
        RMScannedSensorRecord ScannedRec = RMDashBoardViewController.GetbyIdScannedSensorRecord(index);
        RMGlobalData.ENUM_SENSOR_TYPE sensortype = GlobalData.deviceGetTypeByIDString(ScannedRec.sensorID);
        // Assumes the cell was created with a ViewHolderMeasurement tag; any other holder type
        // makes this cast throw.
        ViewHolderMeasurement holder = (ViewHolderMeasurement) theCell.getTag();
        int LabelTextColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        // Unlike getBackgroundColorForCommonTypes this compares against the record's own refresh
        // time, not the XML update time, so the two colouring paths can disagree for the same
        // device.
        long CompareTime = DevRec.lastRefreshTime;
        long TimeOut = GlobalData.getLastSeenTimeoutForType(sensortype);
        // A device counts as stale when it was last seen more than the type's timeout before its
        // own last refresh time; stale, low battery and never seen (lastseen 0) all take
        // precedence over the alert marker.
        if ((DevRec.lastseen < (CompareTime - TimeOut)) || (DevRec.lowbattery == true) || (DevRec.lastseen  == 0))
        {
            theCell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            // The milk-glass call may return a different view, so its result replaces
            // layoutContent in the holder to keep later updates on the view actually shown.
            holder.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, GlobalData.globalYellowColor);
            // Black label text is forced only when the whole cell is not filled with the
            // background colour, before the theme derives the warning colour from it.
            if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false)
                LabelTextColor = Color.BLACK;
            holder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(LabelTextColor));
        }
        else
        {
            // When neither warning nor alert applies, the cell's colours are left untouched, so a
            // recycled view keeps whatever colours the caller set earlier.
            if (ScannedRec.alertWasActiveMarker == true)
            {
                theCell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                holder.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, GlobalData.globalOrangeColor);
                if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false)
                    LabelTextColor = Color.BLACK;
                holder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor(LabelTextColor));
            }
        }
    }

    /**
     * Holds the views of the row that adds a new sensor, so they are looked up only once per
     * recycled row.
     */
    static class ViewHolderAddSensor
    {
        public TextView labelTopSeparator;
        public TextView labelLeft;

        public TextView labelDescription;
        public LinearLayout layoutContent;

        public ImageView imagePlus;
        public ImageView imageArrow;
    }

    /**
     * Cached views of a standard measurement row; shrinkDone records whether the text shrinking
     * was already applied to this row.
     */
    static class ViewHolderMeasurement
    {
        public String idStr;
        public TextView labelTopSeparator;

        public LinearLayout layoutDescriptionMoreInfo;
        public AutoResizeTextView labelDescription;
        public AutoResizeTextView labelMoreInfo;
        public LinearLayout layoutContent;

        public TextView labelLeft;
        public LinearLayout layoutImageUp;
        public ImageView imageUp;
        public LinearLayout layoutImageDown;
        public ImageView imageDown;

        public LinearLayout layoutEdit;
        public LinearLayout layoutImageDelete;
        public ImageView imageDelete;

        public LinearLayout layoutImageValue1;
        public ImageView imageValue1;
        public LinearLayout  layoutValue1;
        public TextView labelValue1;
        public TextView labelValue1Unit;
        public LinearLayout  layoutValue2;
        public TextView labelValue2;
        public TextView labelValue2Unit;
        public LinearLayout  layoutValue3;
        public TextView labelValue3;
        public TextView labelValue3Unit;
        public LinearLayout  layoutValue4;
        public TextView labelValue4;
        public TextView labelValue4Unit;

        public LinearLayout layoutImageAlert1Set;
        public ImageView imageAlert1Set;
        public ImageView imageAlert2Set;
        public ImageView imageAlert3Set;
        public ImageView imageAlert4Set;
        public ImageView imageValue2;
        public ImageView imageValue3;
        public ImageView imageValue4;
        public TextView labelGust;
        public boolean shrinkDone;
    }

    /**
     * Cached views of a type 0A row with four alarm slots and one temperature value.
     */
    static class ViewHolderMeasurementTyp0A
    {
        public String idStr;
        public TextView labelTopSeparator;

        public LinearLayout layoutDescriptionMoreInfo;
        public AutoResizeTextView labelDescription;
        public AutoResizeTextView labelMoreInfo;
        public LinearLayout layoutContent;

        public boolean shrinkDone;
        public TextView labelLeft;
        public LinearLayout layoutImageUp;
        public ImageView imageUp;
        public LinearLayout layoutImageDown;
        public ImageView imageDown;

        public LinearLayout layoutEdit;
        public LinearLayout layoutImageDelete;
        public ImageView imageDelete;

        public LinearLayout layoutAlarm1;
        public LinearLayout layoutAlarm2;
        public LinearLayout layoutAlarm3;
        public LinearLayout layoutAlarm4;
        public ImageView imageAlert1Set;
        public ImageView imageAlert2Set;
        public ImageView imageAlert3Set;
        public ImageView imageAlert4Set;
        public TextView labelAL1;
        public TextView labelAL2;
        public TextView labelAL3;
        public TextView labelAL4;
        public TextView labelValueAlarm1;
        public TextView labelValueAlarm2;
        public TextView labelValueAlarm3;
        public TextView labelValueAlarm4;

        public LinearLayout layoutValueT1;
        public ImageView imageValueT1;
        public TextView labelValueT1;
        public TextView labelValueT1Unit;
        public ImageView imageAlertT1Set;
    }

    /**
     * Cached views of a type 11 row with four temperature and humidity value pairs, each with its
     * own description.
     */
    static class ViewHolderMeasurementTyp11
    {
        public String idStr;
        public TextView labelTopSeparator;

        public LinearLayout layoutDescriptionMoreInfo;
        public AutoResizeTextView labelDescription;
        public AutoResizeTextView labelMoreInfo;
        public LinearLayout layoutContent;

        public boolean shrinkDone;
        public TextView labelLeft;
        public LinearLayout layoutImageUp;
        public ImageView imageUp;
        public LinearLayout layoutImageDown;
        public ImageView imageDown;

        public LinearLayout layoutEdit;
        public LinearLayout layoutImageDelete;
        public ImageView imageDelete;

        public LinearLayout layoutValue1;
        public LinearLayout layoutValue2;
        public LinearLayout layoutValue3;
        public LinearLayout layoutValue4;
        public TextView labelValueT1;
        public TextView labelValueT1Unit;
        public TextView labelValueH1;
        public TextView labelValueH1Unit;
        public TextView labelDescriptionValue1;
        public ImageView imageValueT;
        public ImageView imageValueH;
        public TextView labelValueT2;
        public TextView labelValueT2Unit;
        public TextView labelValueH2;
        public TextView labelValueH2Unit;
        public TextView labelDescriptionValue2;
        public TextView labelValueT3;
        public TextView labelValueT3Unit;
        public TextView labelValueH3;
        public TextView labelValueH3Unit;
        public TextView labelDescriptionValue3;
        public TextView labelValueT4;
        public TextView labelValueT4Unit;
        public TextView labelValueH4;
        public TextView labelValueH4Unit;
        public TextView labelDescriptionValue4;
        public ImageView imageAlert1Set;
        public ImageView imageAlert2Set;
        public ImageView imageAlert3Set;
        public ImageView imageAlert4Set;

        public LinearLayout layoutMeasurement;
        public LinearLayout layoutImages;
    }

    /**
     * Cached views of a type 12 row showing two values plus a humidity ventilation recommendation
     * with a triangle view.
     */
    static class ViewHolderMeasurementTyp12
    {
        public String idStr;
        public TextView labelTopSeparator;

        public LinearLayout layoutDescriptionMoreInfo;
        public AutoResizeTextView labelDescription;
        public AutoResizeTextView labelMoreInfo;
        public LinearLayout layoutContent;

        public boolean shrinkDone;
        public TextView labelLeft;
        public LinearLayout layoutImageUp;
        public ImageView imageUp;
        public LinearLayout layoutImageDown;
        public ImageView imageDown;

        public LinearLayout layoutEdit;
        public LinearLayout layoutImageDelete;
        public ImageView imageDelete;

        public LinearLayout layout_HumdityVentilation;
        public TextView labelVentilationRecomondation;
        public LinearLayout layoutRecomondation;
        public RMTriangle viewTriangle;
        public RelativeLayout layoutAbsolut;
        public TextView labelHumidityInfo;
        public TextView labelLeftHumidity;
        public LinearLayout layoutValue1;
        public LinearLayout layoutValue2;
        public TextView labelValue1;
        public TextView labelValue1Unit;
        public ImageView imageValue1;
        public TextView labelValue2;
        public TextView labelValue2Unit;
        public ImageView imageValue2;
        public ImageView imageAlert1Set;
        public ImageView imageAlert2Set;
    }

    public class RMDashBoardWebViewClient extends WebViewClient
    {
        /**
         * Loads every link inside the same WebView and reports it handled, so navigation never
         * leaves the dashboard cell.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Cached views of an embedded web browser row between two separators.
     */
    public static class ViewHolderWebbrowser
    {
        public WebView webview;
        public TextView labelTopSeparator;
        public TextView labelBottomSeparator;
    }

    /**
     * Must match the number of distinct row layouts the adapter returns; the holder classes above
     * give five: add sensor, measurement, types 0A, 11 and 12 beside the web browser, so any new
     * row type needs this count raised.
     */
    @Override
    public int getViewTypeCount()
    {
        return 5;
    }
}
