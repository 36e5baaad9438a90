/*
 * Builds every row of the humidity-monitor detail list as an ArrayAdapter. The rows are the
 * current temperature and humidity cells with min, max and alert summaries, then alert-info or
 * add-alert rows, one time-range graph row, a scroll hint row, and history rows of past
 * measurements. getView asks getItemViewType what kind each position is. Both methods pick between
 * two row orders using the global DASHBOARD_FULL_BG_COLOR flag, then hand the row to one builder,
 * which inflates a view or reuses it through a holder stored in the view tag. All data comes from
 * the parent controller (sensor record, coupled temperature sensor count, min/max values, stored
 * graph view, selected time range) and from its static format, unit and description lists. Taps
 * either write the time range back to the controller or start an alert-editing activity for a
 * result.
 */
package com.milavia.mobilealerts1.humiditymonitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.alerts.RMAlertEditViewController;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMTriangle;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The items are the Ids strings, but the text only supplies an index after parsing; the row kind
 * comes from the position and the parent's alert settings. The two row orders share type numbers,
 * and some kinds share builders. So every builder checks the class of the recycled view's tag
 * before reusing it, and inflates a fresh layout when the class does not match.
 */
public class RMHumidityMonitorCell extends ArrayAdapter<String> {

    /**
     * Scratch result of the last getItemViewType* call. Because it is a field, every call
     * overwrites it, so it does not hold the type of any particular row between calls.
     */
    int type;
    /**
     * Row kinds returned by getItemViewType. The values 0 to 6 must stay below getViewTypeCount,
     * which returns 7, as the adapter contract for recycled views requires.
     */
    private static final int HUMIDITY_MONITOR_CELL_TEMP = 0;
    private static final int HUMIDITY_MONITOR_CELL_HUM = 1;
    private static final int HUMIDITY_MONITOR_CELL_ADD = 2;
    private static final int HUMIDITY_MONITOR_CELL_ALERT_INFO = 3;
    private static final int HUMIDITY_MONITOR_CELL_GRAPH = 4;
    private static final int HUMIDITY_MONITOR_CELL_SCROLL = 5;

    /**
     * History is the default kind: any position not claimed by the checks in getItemViewType*
     * becomes a history row.
     */
    private static final int HUMIDITY_MONITOR_CELL_HISTORY = 6;

    private final Context context;
    /**
     * Item strings. Each one is parsed with Integer.parseInt and reduced by one to give the row
     * id, so a non-numeric entry throws NumberFormatException when its row is drawn.
     */
    private final String[] Ids;
    private final int rowResourceId;
    /**
     * Passed on unchanged as the sensorDashboardIndex extra to both alert-edit screens.
     */
    private final int sensorDashboardIndex;

    /**
     * Controller that owns the measurements, alert settings, min/max values and graph state. Every
     * builder and the type methods read from it, so it must be set before the first getView or
     * getItemViewType call.
     */
    RMHumidityMonitorStartViewController parentVC;
    private final int tableWidth;
    /**
     * This field is read only in createAddAlertCell and as the Parcelable extra of the edit
     * intents. The min/max and history builders shadow it with the type from the controller's
     * static getter.
     */
    private final RMGlobalData.ENUM_SENSOR_TYPE sensorType;
    private final boolean addExportElements;

    /**
     * Ids is also handed to ArrayAdapter, so getCount equals Ids.length. That length decides how
     * many rows the list shows, history rows included.
     */
    public RMHumidityMonitorCell(Context context, int rowResourceId, String[] Ids, int tableWidth, RMGlobalData.ENUM_SENSOR_TYPE sensorType, boolean addExportElements, int sensorDashboardIndex, RMHumidityMonitorStartViewController parentVC) {
        super(context, rowResourceId, Ids);
        this.context = context;
        this.Ids = Ids;
        this.rowResourceId = rowResourceId;
        this.tableWidth = tableWidth;
        this.sensorType = sensorType;
        this.addExportElements = addExportElements;
        this.sensorDashboardIndex = sensorDashboardIndex;
        this.parentVC = parentVC;
    }

    /**
     * Views of the graph row. parentVC is copied into the holder so the Runnable posted during
     * layout can still reach the controller after the builder has returned.
     */
    static class ViewHolderHumidityMonitorGraph {
        public int row;
        public ImageView imageGraph;
        public TextView labelLeft;
        public LinearLayout labelSegmentBackground;
        public SegmentedRadioGroup segmentTimeRange;
        public TextView labelTopSeparator;
        public RMMultiDrawView multidrawViewGraph;
        public LinearLayout layoutContent;
        public int selectedSegmentIndex = 0;
        RadioButton segmentButton1;
        RadioButton segmentButton2;
        RadioButton segmentButton3;
        RadioButton segmentButton4;
        RelativeLayout relativeLayoutGraph;
        RMHumidityMonitorStartViewController parentVC = null;
    }

    /**
     * ll1 to ll4 wrap value slots 1 to 4. Each slot is shown, made invisible or collapsed
     * according to how many measurements the device type has.
     */
    static class ViewHolderHumidityMonitorHistoryCell {
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        public TextView labelValue1X;
        public TextView labelValue1XColor;
        public TextView labelDate;
        public ImageView imagesDate;
        public ImageView imagesValue1;
        public ImageView imagesValue2;
        public ImageView imagesValue3;
        public ImageView imagesValue4;
        public TextView labelValue1;
        public TextView labelValue2;
        public TextView labelValue3;
        public TextView labelValue4;
        public LinearLayout ll1;
        public LinearLayout ll2;
        public LinearLayout ll3;
        public LinearLayout ll4;
    }

    /**
     * row is the id this view was last bound to. The three alert click listeners read it back
     * through the view tag when they fire.
     */
    static class ViewHolderHumidityMonitorMinMaxCell {
        public int row;
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        public TextView labelValue;
        public TextView labelUnit;
        public TextView labelValueDescription;
        public TextView labelAlert;
        public ImageView imagesPen;
        public ImageView imagesAdd;
        public LinearLayout layoutMinMax;
        public TextView labelLeft;
        public TextView labelMin;
        public TextView labelMinValue;
        public TextView labelMax;
        public TextView labelMaxValue;
        public TextView labelSeparatorMinMax1;
        public TextView labelSeparatorMinMax;
        public TextView labelSeparatorMinMax2;
        public LinearLayout layoutAverage;
        public TextView label3H;
        public TextView label3HValue;
        public TextView label3HSeparator;
        public TextView label24H;
        public TextView label24HValue;
        public TextView label24HSeparator;
        public TextView label7D;
        public TextView label7DValue;
        public TextView label7DSeparator;
        public TextView label30D;
        public TextView label30DValue;
    }

    /**
     * viewTriangle stays null until the pointer triangle is created. That happens at most once per
     * holder, so a recycled view keeps its triangle from earlier binds.
     */
    static class ViewHolderHumidityMonitorMinMaxCell2 {
        public int row;
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        public TextView labelValue;
        public TextView labelUnit;
        public TextView labelValueDescription;
        public TextView labelAlert;
        public LinearLayout layoutImagePen;
        public ImageView imagesPen;
        public LinearLayout layoutImageAdd;
        public ImageView imagesAdd;
        public LinearLayout layoutMinMax;
        public TextView label24h;
        public TextView labelLeft;
        public TextView labelMin;
        public TextView labelMinValue;
        public TextView labelMinUnit;
        public TextView labelMax;
        public TextView labelMaxValue;
        public TextView labelMaxUnit;
        public TextView labelDewpointText;

        public LinearLayout labelHumidityRecommandationBackground;
        public TextView labelHumidityBubble;
        public RMTriangle viewTriangle;
        public TextView labelHumidityRecommandation;
        public Button buttonInfo;
        public LinearLayout layoutVentilation;
        public LinearLayout layoutDewpoint;
        public RelativeLayout layoutAbsolut;
    }
    /**
     * logicalAlertIndex is the value a tap on the description passes to the average-alert editor.
     * Every bind resets it, so a recycled row opens the slot it shows now.
     */
    static class ViewHolderHumidityMonitorAddAlertCell {
        public TextView labelTopSeparator;
        public LinearLayout layoutContent;
        public TextView labelDescription;
        public TextView labelLeft;
        public ImageView imagePlus;
        public ImageView imageArrow;
        public int logicalAlertIndex;
    }

    /**
     * Holder of the scroll hint row.
     */
    static class ViewHolderScrollForHistory {
        public TextView labelTopSeparator;
        public TextView labelScroll;
        public LinearLayout layoutContent;
    }

    /**
     * Looks up a string resource through the adapter's context. An unknown id throws
     * Resources.NotFoundException.
     */
    private String NSLocalizedString(int id) {
        return context.getResources().getString(id);
    }

    @Override
    public int getViewTypeCount() {
        // Seven kinds, one for each HUMIDITY_MONITOR_CELL_* constant from 0 to 6.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // Both row orders use the same constants but place them differently. getView checks the
        // same static flag, so within one call the type and the builder always come from the same
        // order.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
            return getItemViewTypeMobileAlerts(position);
        else {
            return getItemViewTypeWeatherHub(position);
        }
    }

    /**
     * Row order in the full-background style: temperature, humidity, a humidity-info row when a
     * temperature sensor is coupled, the alert rows, graph, scroll hint, then history. Example
     * with one coupled sensor and two average alerts: 0 TEMP, 1 HUM, 2 ALERT_INFO, startType3Cell
     * 3, last 5. So 3 and 4 are ALERT_INFO, 5 GRAPH, 6 SCROLL, and 7 onward HISTORY.
     */
    public int getItemViewTypeMobileAlerts(int position) {
        type = HUMIDITY_MONITOR_CELL_HISTORY;

        // Number of configured humidity-average alerts. Each gets its own info row, and the count
        // also shifts the graph, scroll and history rows.
        int alertTypeCount = parentVC.sensorDeviceRec.alarmSettingsHumidityMonitor.getNumberOfHumidityAverageAlerts();
        int alertCellCount = alertTypeCount;

        // If there is no configured alert there will be a Cell with text "Add Alert"
        if (alertCellCount == 0)
            alertCellCount = 1;

        if (position == 0) {
            type = HUMIDITY_MONITOR_CELL_TEMP;
        }
        if (position == 1) {
            type = HUMIDITY_MONITOR_CELL_HUM;
        }

        // Count of coupled temperature sensors. It is tested as a flag and also added to the start
        // of the alert rows, so every later row moves down by that many positions.
        int temperatureSensorCoupled = parentVC.isTemperatureSensorCoupled();

        if (temperatureSensorCoupled > 0) {

            if (position == 2)
                type = HUMIDITY_MONITOR_CELL_ALERT_INFO;
        }
        // First alert position: 2 with nothing coupled, 3 with one coupled sensor.
        int startType3Cell = 2 + temperatureSensorCoupled;

        // With alerts configured this position is one past the last alert row. It lies inside the
        // range test below but fails position < last, and the graph check then claims it.
        int lastAddAlertCell = startType3Cell + alertTypeCount;

        if ((position >= startType3Cell) && position <= lastAddAlertCell) {

            // With no alerts, start and last are equal, so exactly one ADD row appears, at start.
            if (alertTypeCount == 0)
                    type = HUMIDITY_MONITOR_CELL_ADD;
            else {

                if (position < lastAddAlertCell) {
                    type = HUMIDITY_MONITOR_CELL_ALERT_INFO;
                }
            }
        }
        // alertCellCount is at least 1, so with zero alerts the graph follows the single ADD row.
        // With nothing coupled: ADD at 2, GRAPH at 3, SCROLL at 4, history from 5.
        if (position == startType3Cell + alertCellCount) {
            type = HUMIDITY_MONITOR_CELL_GRAPH;
        }
        // The scroll hint always sits directly after the graph, and every later position keeps the
        // HISTORY default.
        if (position == (startType3Cell + alertCellCount + 1)) {
            type = HUMIDITY_MONITOR_CELL_SCROLL;
        }
        return type;
    }

    /**
     * The simple style puts the graph right after humidity at position 2, has no humidity-info
     * row, and starts alert rows at 3. With two alerts: 3 and 4 are ALERT_INFO; 5 is in range but
     * fails position < last and becomes SCROLL; 6 onward is HISTORY. With none: 3 ADD, 4 SCROLL, 5
     * onward HISTORY.
     */
    public int getItemViewTypeWeatherHub(int position) {
        type = HUMIDITY_MONITOR_CELL_HISTORY;

        int alertTypeCount = parentVC.sensorDeviceRec.alarmSettingsHumidityMonitor.getNumberOfHumidityAverageAlerts();
        int alertCellCount = alertTypeCount;

        // If there is no configured alert there will be a Cell with text "Add Alert"
        if (alertCellCount == 0)
            alertCellCount = 1;

        if (position == 0) {
            type = HUMIDITY_MONITOR_CELL_TEMP;
        }
        if (position == 1) {
            type = HUMIDITY_MONITOR_CELL_HUM;
        }
        if (position == 2)
            type = HUMIDITY_MONITOR_CELL_GRAPH;

        // Fixed start: in this style a coupled temperature sensor does not shift any row.
        int startType3Cell = 3;

        int lastAddAlertCell = startType3Cell + alertTypeCount;

        if ((position >= startType3Cell) && position <= lastAddAlertCell) {

            if (alertTypeCount == 0)
                type = HUMIDITY_MONITOR_CELL_ADD;
            else {

                if (position < lastAddAlertCell) {
                    type = HUMIDITY_MONITOR_CELL_ALERT_INFO;
                }
            }
        }
        // The scroll hint follows the last alert or ADD row directly, because there is no graph
        // row here to sit between them.
        if (position == startType3Cell + alertCellCount) {
            type = HUMIDITY_MONITOR_CELL_SCROLL;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses the same flag as getItemViewType, so within one call the type and the builder
        // follow the same row order.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
            return getViewMobileAlerts(position, convertView, parent);
        else {
            return getViewWeatherHub(position, convertView, parent);
        }
    }

    /**
     * id is the Ids entry minus one. The builders use it to index descriptions, units and history,
     * while the row kind comes from the position.
     */
    public View getViewMobileAlerts(int position, View convertView, ViewGroup parent) {
        String s = Ids[position];
        int id = Integer.parseInt(s) - 1;

        // Calls the overridden getItemViewType, which checks the flag again, rather than calling
        // getItemViewTypeMobileAlerts directly.
        int type = getItemViewType(position);
        switch (type) {
            case HUMIDITY_MONITOR_CELL_TEMP:
            case HUMIDITY_MONITOR_CELL_HUM:
                // Temperature and humidity share one builder; the id decides which measurement,
                // limits and extras it shows.
                convertView = createMinMaxCellType12(id, convertView, parent);
                break;

          case HUMIDITY_MONITOR_CELL_ADD:
                // ADD and ALERT_INFO share one layout and builder; the passed type picks the
                // branch inside it.
                convertView = createAddAlertCell(id, convertView, parent, HUMIDITY_MONITOR_CELL_ADD);
                break;

            case HUMIDITY_MONITOR_CELL_ALERT_INFO:
                convertView = createAddAlertCell(id, convertView, parent, HUMIDITY_MONITOR_CELL_ALERT_INFO);
                break;

            case HUMIDITY_MONITOR_CELL_GRAPH:
                convertView = setGUIAndValuesForGraph2(id, convertView, parent);
                break;

            case HUMIDITY_MONITOR_CELL_SCROLL:
                convertView = setGUIAndValueForScrollInfo(id, convertView, parent);
                break;

            case HUMIDITY_MONITOR_CELL_HISTORY:
                convertView = setHistoryForType_12(convertView, parent, id);
                break;

            default:
                break;
        }

        return convertView;
    }

    /**
     * Same dispatch as getViewMobileAlerts, except the temperature and humidity rows use the
     * simple two-column min/max layout.
     */
    public View getViewWeatherHub(int position, View convertView, ViewGroup parent) {
        String s = Ids[position];
        int id = Integer.parseInt(s) - 1;

        int type = getItemViewType(position);
        switch (type) {
            case HUMIDITY_MONITOR_CELL_TEMP:
            case HUMIDITY_MONITOR_CELL_HUM:
                convertView = createMinMaxCellType12WeatherHub(id, convertView, parent);
                break;

            case HUMIDITY_MONITOR_CELL_ADD:
                convertView = createAddAlertCell(id, convertView, parent, HUMIDITY_MONITOR_CELL_ADD);
                break;

            case HUMIDITY_MONITOR_CELL_ALERT_INFO:
                convertView = createAddAlertCell(id, convertView, parent, HUMIDITY_MONITOR_CELL_ALERT_INFO);
                break;

            case HUMIDITY_MONITOR_CELL_GRAPH:
                convertView = setGUIAndValuesForGraph2(id, convertView, parent);
                break;

            case HUMIDITY_MONITOR_CELL_SCROLL:
                convertView = setGUIAndValueForScrollInfo(id, convertView, parent);
                break;

            case HUMIDITY_MONITOR_CELL_HISTORY:
                convertView = setHistoryForType_12(convertView, parent, id);
                break;

            default:
                break;
        }

        return convertView;
    }

    /**
     * Produces one graph row for the whole list. Once the controller has stored a graph view in
     * arrayMultiDrawCell, that view is returned for every graph position and convertView is
     * ignored. Otherwise the builder binds the segment control to timeRangeSelectedIndex and
     * starts drawing: right away if the image already has a width, or later once layout gives it
     * one.
     */
    View setGUIAndValuesForGraph2(int id, View convertView, ViewGroup parent)
    {
        final RMGlobalData appCtx2 = (RMGlobalData) context.getApplicationContext();

        // Reuse the already created graph cell
        if(parentVC.arrayMultiDrawCell.size()>0)
        {
            // Handing back the stored view keeps the drawn graph across scrolling instead of
            // setting it up again in a recycled row.
            View graphView = parentVC.arrayMultiDrawCell.get(0);
            return graphView;
        }

        String customType = "";

        // The tag's class name tells which builder made a recycled view. A holder of another class
        // means the view belongs to a different row kind and must be reinflated.
        if (convertView != null && convertView.getTag() != null) {

            customType = convertView.getTag().getClass().getName();
        }

        if (convertView == null || !customType.equals(ViewHolderHumidityMonitorGraph.class.getName())) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.rm_humidity_monitor_graph_cell, parent, false);

            final ViewHolderHumidityMonitorGraph viewHolder = new ViewHolderHumidityMonitorGraph();
            viewHolder.labelTopSeparator = (TextView) convertView.findViewById(R.id.RMHumdidityMonitorGraphCell_label_TopSeparator);
            viewHolder.layoutContent = (LinearLayout) convertView.findViewById(R.id.RMHumdidityMonitorGraphCell_layout_Content);
            viewHolder.labelLeft = (TextView) convertView.findViewById(R.id.RMHumdidityMonitorGraphCell_label_Left);
            viewHolder.labelSegmentBackground = (LinearLayout) convertView.findViewById(R.id.RMHumdidityMonitorGraphCell_Layout_Segment);
            viewHolder.segmentTimeRange = (SegmentedRadioGroup) convertView.findViewById(R.id.RMHumdidityMonitorGraphCell_Segment);
            viewHolder.segmentButton1 = (RadioButton) convertView.findViewById(R.id.RMHumdidityMonitorGraphCell_Button_01);
            viewHolder.segmentButton2 = (RadioButton) convertView.findViewById(R.id.RMHumdidityMonitorGraphCell_Button_02);
            viewHolder.segmentButton3 = (RadioButton) convertView.findViewById(R.id.RMHumdidityMonitorGraphCell_Button_03);
            viewHolder.segmentButton4 = (RadioButton) convertView.findViewById(R.id.RMHumdidityMonitorGraphCell_Button_04);

            viewHolder.relativeLayoutGraph = (RelativeLayout) convertView.findViewById(R.id.RMHumdidityMonitorGraphCell_layout_Graph);
            viewHolder.imageGraph = (ImageView) convertView.findViewById(R.id.RMHumdidityMonitorGraphCell_image_Graph);
            // Stays null here; drawing is done by the controller's initMultiDraw, which receives
            // the row view.
            viewHolder.multidrawViewGraph = null;

            convertView.setTag(viewHolder);
        }

        final ViewHolderHumidityMonitorGraph viewHolder = (ViewHolderHumidityMonitorGraph) convertView.getTag();

        // Refreshed on every bind so the posted Runnable and later callbacks reach the current
        // controller.
        viewHolder.parentVC = parentVC;
        int backgroundColor = 0;

        viewHolder.labelTopSeparator.setBackgroundColor(appCtx2.globalTheme.getSeparatorFrameColor());

        viewHolder.labelLeft.setVisibility(View.GONE);

        // Selection are two overlapping layout
        viewHolder.labelSegmentBackground.setVisibility(View.VISIBLE);

        // This is just the color of the layout of segments
        backgroundColor = appCtx2.globalTheme.getBackgroundColorForCell(Color.BLACK);
        viewHolder.labelSegmentBackground.setBackgroundColor(backgroundColor);
        int phoneColor = appCtx2.globalTheme.getTextColor(Color.BLACK);
        viewHolder.segmentTimeRange.tintColor = phoneColor;

        // The mode flags are set before changeButtonsImages(true) is called, so that call sees
        // them.
        viewHolder.segmentTimeRange.forceClassicMode = false;
        viewHolder.segmentTimeRange.useInvertedColor = true;
        viewHolder.segmentTimeRange.changeButtonsImages(true);

        viewHolder.segmentButton1.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERT_EDIT_01));
        viewHolder.segmentButton2.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERT_EDIT_02));
        viewHolder.segmentButton3.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERT_EDIT_03));
        viewHolder.segmentButton4.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERT_EDIT_04));

        // Indexes 0 to 3 map to buttons 1 to 4. Any other value hits the default and leaves button
        // 1 checked. Example: index 2 checks button 3.
        int timeRangeSelectedIndex = parentVC.timeRangeSelectedIndex;

        int checkedButtonId = viewHolder.segmentButton1.getId();

        switch (timeRangeSelectedIndex) {
            case 0:
                checkedButtonId = viewHolder.segmentButton1.getId();
                break;
            case 1:
                checkedButtonId = viewHolder.segmentButton2.getId();
                break;
            case 2:
                checkedButtonId = viewHolder.segmentButton3.getId();
                break;
            case 3:
                checkedButtonId = viewHolder.segmentButton4.getId();
                break;
            default:
                break;
        }

        // On a freshly inflated view no listener is attached yet, so restoring the saved range
        // here does not call actionChannelChanged.
        viewHolder.segmentTimeRange.check(checkedButtonId);

        // The listener walks every child, so each change recolours all buttons: in theme 0 all go
        // white and the checked one black; other themes call updateTextColors once at the end. The
        // child index i, not the button id, becomes the new time range. The four buttons must
        // therefore stay the group's only children, in order 1 to 4.
        viewHolder.segmentTimeRange.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                final RMGlobalData appCtx2 = (RMGlobalData) context.getApplicationContext();

                for (int i=0; i<group.getChildCount(); i++)
                {
                    RadioButton btn = (RadioButton) group.getChildAt(i);

                    Context mainContext = RMMainRegister.mContext;
                    if (appCtx2.globalTheme.themeNr == 0)
                        btn.setTextColor(Color.WHITE);

                    if(group.getChildAt(i).getId() == checkedId)
                    {
                        if (appCtx2.globalTheme.themeNr == 0)
                            btn.setTextColor(Color.BLACK);

                        RMDbgLog.i("RMINFO","Radio check index " + i + " checkedId: " + checkedId);
                        actionChannelChanged(i);
                    }
                }
                if (appCtx2.globalTheme.themeNr != 0)
                    viewHolder.segmentTimeRange.updateTextColors();
            }
        });
        // Zero while the image has not been laid out yet, which is the usual case right after
        // inflation.
        int width = viewHolder.imageGraph.getWidth();

        // Graph setup happens once per controller; later binds leave an existing multiDraw
        // untouched.
        if (parentVC.multiDraw == null) {

            if (width > 0) {
                // Width is known, so only the initMultiDraw(true) phase runs here; the deferred
                // path below also runs the false phase.
                parentVC.initMultiDraw(true, "initDrawViewGraph", convertView);

            }
            else {

                final View rowView = convertView;
                // Posts to the image's queue and re-posts itself until layout gives the image a
                // non-zero width. It then runs initMultiDraw with true and then false on the
                // captured row view, and hides the placeholder image.
                viewHolder.imageGraph.post(new Runnable() {
                    // Wait until the graph image has been laid out
                    @Override
                    public void run() {

                        int width = viewHolder.imageGraph.getWidth();
                        if (width == 0) {
                            // Retry after the next pass, so initMultiDraw never sees a zero width.
                            viewHolder.imageGraph.post(this);
                            return;
                        }

                        viewHolder.parentVC.initMultiDraw(true, "initDrawViewGraph", rowView);
                        viewHolder.parentVC.initMultiDraw(false, "initDrawViewGraph", rowView);

                        RMDbgLog.i("RMINFO", "RMHumidityMonitorCell Width = " + width);

                        // INVISIBLE rather than GONE keeps the image's measured space inside the
                        // graph row.
                        viewHolder.imageGraph.setVisibility(View.INVISIBLE);
                    }

                });
            }
        }
        // Graph row is 200 dp tall; rowViewSetHeight converts that to pixels for the screen
        // density.
        rowViewSetHeight(convertView, 200);

        // Theme 0 paints the row black; every other theme lets the list background show through.
        if (appCtx2.globalTheme.themeNr == 0) {
            convertView.setBackgroundColor(Color.BLACK);
        }
        else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }

    /**
     * Binds one past measurement. It works out the record's index in measurementsHumidityMonitor
     * from the row id and shows up to four value slots according to the device's measurement
     * count. Slots whose alarm is active, or starts or ends in that record, turn red, and a
     * warning icon appears when the record has any alert.
     */
    View setHistoryForType_12(View convertView, ViewGroup parent, int id) {

        String customType = "";

        if (convertView != null && convertView.getTag() != null) {
            customType = convertView.getTag().getClass().getName();
        }

        // Reinflate when there is no view or the recycled one was made for another row kind.
        if (convertView == null || !customType.equals(ViewHolderHumidityMonitorHistoryCell.class.getName())) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.rm_sensor_history_cell, parent, false);

            final ViewHolderHumidityMonitorHistoryCell viewHolder = new ViewHolderHumidityMonitorHistoryCell();

            viewHolder.labelTopSeparator = (TextView) convertView.findViewById(R.id.RMSensorHistoryCell_labelTopSeparator);
            viewHolder.layoutContent = (LinearLayout) convertView.findViewById(R.id.RMSensorHistoryCell_layoutContent);

            viewHolder.labelDate = (TextView) convertView.findViewById(R.id.RMSensorHistoryCell_Label_Description);
            viewHolder.labelValue1XColor = (TextView) convertView.findViewById(R.id.RMSensorHistoryCell_Label_Value1XColor);
            viewHolder.labelValue1X = (TextView) convertView.findViewById(R.id.RMSensorHistoryCell_Label_Value1X);
            viewHolder.imagesDate = (ImageView) convertView.findViewById(R.id.RMSensorHistoryCell_Image_Date);

            viewHolder.imagesValue1 = (ImageView) convertView.findViewById(R.id.RMSensorHistoryCell_Image_Value1);
            viewHolder.labelValue1 = (TextView) convertView.findViewById(R.id.RMSensorHistoryCell_Label_Value1);

            viewHolder.imagesValue2 = (ImageView) convertView.findViewById(R.id.RMSensorHistoryCell_Image_Value2);
            viewHolder.labelValue2 = (TextView) convertView.findViewById(R.id.RMSensorHistoryCell_Label_Value2);

            viewHolder.imagesValue3 = (ImageView) convertView.findViewById(R.id.RMSensorHistoryCell_Image_Value3);
            viewHolder.labelValue3 = (TextView) convertView.findViewById(R.id.RMSensorHistoryCell_Label_Value3);

            viewHolder.imagesValue4 = (ImageView) convertView.findViewById(R.id.RMSensorHistoryCell_Image_Value4);
            viewHolder.labelValue4 = (TextView) convertView.findViewById(R.id.RMSensorHistoryCell_Label_Value4);

            viewHolder.ll1 = (LinearLayout) convertView.findViewById(R.id.RMSensorHistoryCell_LayoutValue1);
            viewHolder.ll2 = (LinearLayout) convertView.findViewById(R.id.RMSensorHistoryCell_LayoutValue2);
            viewHolder.ll3 = (LinearLayout) convertView.findViewById(R.id.RMSensorHistoryCell_LayoutValue3);
            viewHolder.ll4 = (LinearLayout) convertView.findViewById(R.id.RMSensorHistoryCell_LayoutValue4);

            convertView.setTag(viewHolder);
        }

        final ViewHolderHumidityMonitorHistoryCell viewHolder = (ViewHolderHumidityMonitorHistoryCell) convertView.getTag();
        // The extra value labels of the shared history layout are always hidden in this list.
        viewHolder.labelValue1X.setVisibility(View.GONE);
        viewHolder.labelValue1XColor.setVisibility(View.GONE);

        final RMGlobalData appCtx2 = (RMGlobalData) context.getApplicationContext();
        RMSensorDeviceRecord sensorDeviceRec = parentVC.getSensorDeviceRec();

        ArrayList<String> arrayFormatScrollStr = RMHumidityMonitorStartViewController.getArrayFormatScrollStr();
        ArrayList<String> arrayImagesStr = RMHumidityMonitorStartViewController.getArrayImagesStr();
        ArrayList<String> arrayUnitsStr = RMHumidityMonitorStartViewController.getArrayUnitsStr();

        String imageString = "fa_exclamation_triangle";

        // The warning icon is resolved by resource name; getIdentifier returns 0 for an unknown
        // name.
        int imageIdentifier = context.getResources().getIdentifier(imageString, "drawable", context.getPackageName());
        viewHolder.imagesDate.setImageResource(imageIdentifier);

        int globalTextColor = Color.BLACK;

        // In the full-background style the text colour follows the theme and only theme 0 gets a
        // light grey row. The simple style always uses a white row.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            globalTextColor = appCtx2.globalTheme.getTextColor(appCtx2.globalTextColor);

            if (appCtx2.globalTheme.themeNr == 0) {
                convertView.setBackgroundColor(appCtx2.globalLigthgreyColor);
            }
        } else {
            convertView.setBackgroundColor(Color.WHITE); // for the simple theme
        }
        LinearLayout l = (LinearLayout) convertView.findViewById(R.id.RMSensorHistoryCell);

        // convertView is replaced by the value setSubviewFonts returns for the inner layout l, and
        // that value is what this method returns.
        convertView = appCtx2.globalTheme.setSubviewFonts(l);
        appCtx2.globalTheme.setTextColorForSubviews(l, globalTextColor);

        viewHolder.layoutContent = (LinearLayout) appCtx2.globalTheme.setMilkglasBackground(viewHolder.layoutContent, 255, 0);
        viewHolder.labelTopSeparator.setBackgroundColor(appCtx2.globalTheme.getSeparatorFrameColor());

        // Default color
        viewHolder.labelValue1.setTextColor(globalTextColor);
        // These are reset on every bind because the alarm checks near the end only ever turn
        // labels red, never back. Without the reset a recycled row would keep red text.
        viewHolder.labelValue2.setTextColor(globalTextColor);
        viewHolder.labelValue3.setTextColor(globalTextColor);
        viewHolder.labelValue4.setTextColor(globalTextColor);
        viewHolder.labelDate.setTextColor(globalTextColor);

        RMGlobalData.ENUM_SENSOR_TYPE sensorType = RMHumidityMonitorStartViewController.getSensorType();
        int devValueNr = appCtx2.deviceGetNrOfMeasuremnts(sensorType);

        // With two or more values, a 10 px right margin separates the labels, and the same
        // LayoutParams object is set on all four. With a single value only the first label's
        // margin is cleared.
        if (devValueNr > 1) {

            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) viewHolder.labelValue1.getLayoutParams();
            layoutParams1.setMargins(0, 0, 10, 0);     //(left, top, right, bottom)
            viewHolder.labelValue1.setLayoutParams(layoutParams1);
            viewHolder.labelValue2.setLayoutParams(layoutParams1);
            viewHolder.labelValue3.setLayoutParams(layoutParams1);
            viewHolder.labelValue4.setLayoutParams(layoutParams1);

        } else {

            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) viewHolder.labelValue1.getLayoutParams();
            layoutParams1.setMargins(0, 0, 0, 0);     //(left, top, right, bottom)
            viewHolder.labelValue1.setLayoutParams(layoutParams1);
        }

        // Repeats the row counting of getItemViewType* so the history index lines up. After the
        // adjustment below, alertTypeCount is at least 1, like alertCellCount there.
        int alertTypeCount = sensorDeviceRec.alarmSettingsHumidityMonitor.getNumberOfHumidityAverageAlerts();

        // If there is no configured alert there will be a Cell with text "Add Alert"
        if (alertTypeCount == 0)
            alertTypeCount = 1;
        int alertCount = parentVC.isTemperatureSensorCoupled();
        int histId;

        // Full style, one coupled sensor, two alerts: the first history row is position 7 and
        // histId = id − (1 + 4 + 2). If that row's Ids entry is "8", id is 7 and histId is 0.
        // Simple style with two alerts: the first history row is position 6 and histId = 6 − (2 +
        // 4) = 0.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
            histId = id - (alertCount + 4 + alertTypeCount);
        else
            histId = id - (alertTypeCount + 4);

        // get throws IndexOutOfBoundsException when histId is negative or past the list. Ids must
        // therefore hold no more history rows than there are records.
        RMHumidityMonitorMeasurementRecord measurementRec = sensorDeviceRec.measurementsHumidityMonitor.get(histId);

        // Positions 0 to 3 are read even when the device has fewer values; only the slots allowed
        // by devValueNr are displayed.
        float value1 = measurementRec.getValueForPosition(0, sensorType);
        float value2 = measurementRec.getValueForPosition(1, sensorType);
        float value3 = measurementRec.getValueForPosition(2, sensorType);
        float value4 = measurementRec.getValueForPosition(3, sensorType);

        // Slots 1 to 3 become INVISIBLE so they keep their width and the columns stay aligned,
        // while slot 4 is GONE and frees its space. Example: with three measurements slots 1 to 3
        // show and slot 4 collapses.
        if (devValueNr < 1)
            viewHolder.ll1.setVisibility(View.INVISIBLE);
        else {
            viewHolder.ll1.setVisibility(View.VISIBLE);
        }
        if (devValueNr < 2)
            viewHolder.ll2.setVisibility(View.INVISIBLE);
        else {
            viewHolder.ll2.setVisibility(View.VISIBLE);
        }
        if (devValueNr < 3)
            viewHolder.ll3.setVisibility(View.INVISIBLE);
        else {
            viewHolder.ll3.setVisibility(View.VISIBLE);
        }
        if (devValueNr < 4)
            viewHolder.ll4.setVisibility(View.GONE);
        else {
            viewHolder.ll4.setVisibility(View.VISIBLE);
        }
        // The value labels follow the same rule as their wrapping slots: invisible for slots 1 to
        // 3, gone for slot 4.
        if (devValueNr < 1)
            viewHolder.labelValue1.setVisibility(View.INVISIBLE);
        else {
            viewHolder.labelValue1.setVisibility(View.VISIBLE);
        }
        if (devValueNr < 2)
            viewHolder.labelValue2.setVisibility(View.INVISIBLE);
        else {
            viewHolder.labelValue2.setVisibility(View.VISIBLE);
        }
        if (devValueNr < 3)
            viewHolder.labelValue3.setVisibility(View.INVISIBLE);
        else {
            viewHolder.labelValue3.setVisibility(View.VISIBLE);
        }
        if (devValueNr < 4)
            viewHolder.labelValue4.setVisibility(View.GONE);
        else {
            viewHolder.labelValue4.setVisibility(View.VISIBLE);
        }

        // The formatted value gets "%s" appended and becomes the format string, so String.format
        // adds the unit string of the same position. For example, value text 21.3 and unit U give
        // 21.3U.
        if (devValueNr > 0) {

            String valueFormatTmp1 = appCtx2.getFormattedValueString(0, arrayFormatScrollStr, value1) + "%s";
            String str1 = String.format(valueFormatTmp1, arrayUnitsStr.get(0));
            viewHolder.labelValue1.setText(str1);
            imageString = arrayImagesStr.get(0);
            imageIdentifier = context.getResources().getIdentifier(imageString, "drawable", context.getPackageName());
            viewHolder.imagesValue1.setImageResource(imageIdentifier);
        }

        if (devValueNr > 1) {

            String valueFormatTmp1 = appCtx2.getFormattedValueString(1, arrayFormatScrollStr, value2) + "%s";
            String str1 = String.format(valueFormatTmp1, arrayUnitsStr.get(1));
            viewHolder.labelValue2.setText(str1);
            imageString = arrayImagesStr.get(1);
            imageIdentifier = context.getResources().getIdentifier(imageString, "drawable", context.getPackageName());
            viewHolder.imagesValue2.setImageResource(imageIdentifier);
        }

        if (devValueNr > 2) {
            String str1;
            imageString = arrayImagesStr.get(2);
            imageIdentifier = context.getResources().getIdentifier(imageString, "drawable", context.getPackageName());
            viewHolder.imagesValue3.setImageResource(imageIdentifier);

            // For SENSOR_ID_04_TYPE_T_HS_H the third value is shown as one of two texts: exactly
            // 0.0 shows SENSOR_08, and any other value shows SENSOR_09.
            if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H) {

                if (value3 == 0.0)
                    str1 = NSLocalizedString(R.string.SENSOR_08);
                else
                    str1 = NSLocalizedString(R.string.SENSOR_09);
                viewHolder.labelValue3.setText(str1);
            } else {

                String s = appCtx2.getFormattedValueString(2, arrayFormatScrollStr, value3);
                // SENSOR_ID_05_TYPE_T_TP_Q_H shows its third value as bare formatted text; all
                // other types append unit string 2.
                if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
                    str1 = s;
                    viewHolder.labelValue3.setText(str1);
                } else {
                    String valueFormatTmp1 = s + "%s";
                    str1 = String.format(valueFormatTmp1, arrayUnitsStr.get(2));
                    viewHolder.labelValue3.setText(str1);
                }
            }
        }

        if (devValueNr > 3) {

            String valueFormatTmp1 = appCtx2.getFormattedValueString(3, arrayFormatScrollStr, value4) + "%s";
            String str1 = String.format(valueFormatTmp1, arrayUnitsStr.get(3));
            viewHolder.labelValue4.setText(str1);
            imageString = arrayImagesStr.get(3);
            imageIdentifier = context.getResources().getIdentifier(imageString, "drawable", context.getPackageName());
            viewHolder.imagesValue4.setImageResource(imageIdentifier);
        }

        // INVISIBLE keeps the icon's space, so the date text does not shift between rows with and
        // without an alert.
        if (measurementRec.hasAlert()) {
            viewHolder.imagesDate.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imagesDate.setVisibility(View.INVISIBLE);
        }
        // Timestamp ts is formatted according to the app's global date and time setting.
        String str1 = appCtx2.RMgetTimeDateStringFromGlobalSettings(measurementRec.ts);
        viewHolder.labelDate.setText(str1);

        // Positions 0 to 3 match the four slots. A label turns red when its alarm is active in
        // this record or starts or ends with it; otherwise it keeps the default colour set above.
        if (measurementRec.isAlarmActiveInMeasurement(0, sensorType) || measurementRec.isAlarmStartEndEventInMeasurement(0, sensorType)) {

            viewHolder.labelValue1.setTextColor(appCtx2.globalRedColor);
        }
        if (measurementRec.isAlarmActiveInMeasurement(1, sensorType) || measurementRec.isAlarmStartEndEventInMeasurement(1, sensorType)) {

            viewHolder.labelValue2.setTextColor(appCtx2.globalRedColor);
        }
        if (measurementRec.isAlarmActiveInMeasurement(2, sensorType) || measurementRec.isAlarmStartEndEventInMeasurement(2, sensorType)) {

            viewHolder.labelValue3.setTextColor(appCtx2.globalRedColor);
        }
        if (measurementRec.isAlarmActiveInMeasurement(3, sensorType) || measurementRec.isAlarmStartEndEventInMeasurement(3, sensorType)) {

            viewHolder.labelValue4.setTextColor(appCtx2.globalRedColor);
        }
        
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
        } else {
            // The simple style ends with a white row, whatever the theme calls above did to the
            // background.
            convertView.setBackgroundColor(Color.WHITE);    // for the simple theme
        }

        return convertView;
    }

    /**
     * Builds the alert summary for the full-background min/max cell. SENSOR_ID_04 at row 2 shows
     * SENSOR_24 only when the high alarm is on, otherwise "?". In every other case both limits use
     * SENSOR_21 with low then high, a low limit alone uses SENSOR_22, and all remaining cases,
     * including neither limit active, use SENSOR_23 with the high value.
     */
    String getAlertString(RMGlobalData.UNIT_ENUM_TYPE unit, float loalarm, boolean loalarmactive, float hialarm, boolean hialarmactive, RMGlobalData.ENUM_SENSOR_TYPE sensorType, int row) {
        String alertString;

        if ((sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H) && (row == 2)) {

            if (hialarmactive) {
                alertString = NSLocalizedString(R.string.SENSOR_24);
            } else {
                alertString = "?";
            }
        } else {

            if (loalarmactive && hialarmactive) {

                alertString = String.format(NSLocalizedString(R.string.SENSOR_21), getValueWithUnitString(unit, loalarm, sensorType), getValueWithUnitString(unit, hialarm, sensorType));
            } else {
                if (loalarmactive) {
                    alertString = String.format(NSLocalizedString(R.string.SENSOR_22), getValueWithUnitString(unit, loalarm, sensorType));
                } else {
                    alertString = String.format(NSLocalizedString(R.string.SENSOR_23), getValueWithUnitString(unit, hialarm, sensorType));
                }
            }
        }
        return alertString;
    }

    /**
     * Same three-way choice as getAlertString, using the SENSOR_36 to SENSOR_38 texts of the
     * simple layout. row is not read, and sensorType only affects the number format.
     */
    String getAlertString2(RMGlobalData.UNIT_ENUM_TYPE unit, float loalarm, boolean loalarmactive, float hialarm, boolean hialarmactive, RMGlobalData.ENUM_SENSOR_TYPE sensorType, int row) {
        String alertString;

            if (loalarmactive && hialarmactive) {
                alertString = String.format(NSLocalizedString(R.string.SENSOR_36), getValueWithUnitString(unit, loalarm, sensorType), getValueWithUnitString(unit, hialarm, sensorType));
            } else {
                if (loalarmactive) {
                    alertString = String.format(NSLocalizedString(R.string.SENSOR_37), getValueWithUnitString(unit, loalarm, sensorType));
                } else {
                    alertString = String.format(NSLocalizedString(R.string.SENSOR_38), getValueWithUnitString(unit, hialarm, sensorType));
                }
            }
        return alertString;
    }

    /**
     * Formats a limit value with its unit string. Temperatures are converted first and always get
     * one decimal; SENSOR_ID_05_TYPE_T_TP_Q_H values get none.
     */
    String getValueWithUnitString(RMGlobalData.UNIT_ENUM_TYPE unit, float value, RMGlobalData.ENUM_SENSOR_TYPE sensorType) {
        String str1;
        final RMGlobalData appCtx2 = (RMGlobalData) context.getApplicationContext();

        if (unit == RMGlobalData.UNIT_ENUM_TYPE.UNIT_CELSIUS_FAHRENHEIT) {
            // Temperatures are converted to Fahrenheit when the Celsius setting is off; the unit
            // string comes from deviceGetUnitString for the same enum.
            float value2 = getConvertedTemperatue(value);
            // Locale.ENGLISH keeps a period as the decimal separator. %5.1f pads to five
            // characters, so 21.34 gives " 21.3" and 7.0 gives "  7.0" before the unit.
            str1 = String.format(Locale.ENGLISH, "%5.1f%s", value2, appCtx2.deviceGetUnitString(unit));
            return str1;
        }
        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
            // %5.0f rounds to a whole number padded to five characters: 45.6 becomes "   46".
            str1 = String.format(Locale.ENGLISH, "%5.0f%s", value, appCtx2.deviceGetUnitString(unit));
        } else {
            str1 = String.format(Locale.ENGLISH, "%5.1f%s", value, appCtx2.deviceGetUnitString(unit));
        }
        return str1;
    }

    /**
     * The input is taken as Celsius. It is returned unchanged when Celsius is selected and
     * otherwise converted through getFahrenheitFromCelsius.
     */
    float getConvertedTemperatue(float value) {
        final RMGlobalData appCtx2 = (RMGlobalData) context.getApplicationContext();

        if (appCtx2.setting_Units_use_celsius == false) {
            value = appCtx2.getFahrenheitFromCelsius(value);
        }
        return value;
    }

    /**
     * The height in dp is truncated to an int, so 90.7 becomes 90, then converted to pixels for
     * the display density. Example: 125 dp at density 2.0 becomes 250 px. A view without
     * LayoutParams gets new ones with MATCH_PARENT width.
     */
    void rowViewSetHeight(View convertView, float height)
    {
        int height2 = (int) height;

        height2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height2, context.getResources().getDisplayMetrics());

        ViewGroup.LayoutParams lP;

        lP = (ViewGroup.LayoutParams) convertView.getLayoutParams();

        if (lP == null)
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height2));
        else {
            lP.height = height2;
            convertView.setLayoutParams(lP);
        }
    }

    /**
     * Stores the chosen range on the controller, lets it update for that range, then redraws the
     * stored graph view with initMultiDraw(false). If no graph view has been stored yet, only the
     * range changes.
     */
    void actionChannelChanged(int index) {

        parentVC.timeRangeSelectedIndex = index;

        parentVC.updateTimeRange(parentVC.timeRangeSelectedIndex);

        if(parentVC.arrayMultiDrawCell.size()>0)
        {
            View graphView = parentVC.arrayMultiDrawCell.get(0);
            parentVC.initMultiDraw(false, "actionChannelChanged", graphView);
        }
    }

    /**
     * Binds the full-background temperature cell (id 0) or humidity cell (id 1) from the newest
     * measurement: large value and unit, min and max from the controller, and an alert summary
     * with add or edit icons. The humidity cell also shows four averages. The cell turns red when
     * the alarm is active, green otherwise, and yellow when no measurement exists.
     */
    public View createMinMaxCellType12(int id, View convertView, ViewGroup parent) {

        final RMGlobalData appCtx2 = (RMGlobalData) context.getApplicationContext();

        String customType = "";

        if (convertView != null && convertView.getTag() != null) {

            customType = convertView.getTag().getClass().getName();
        }

        if (convertView == null || !customType.equals(ViewHolderHumidityMonitorMinMaxCell.class.getName())) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.rm_humidity_monitor_minmax_cell, parent, false);

            final ViewHolderHumidityMonitorMinMaxCell viewHolder = new ViewHolderHumidityMonitorMinMaxCell();

            viewHolder.labelTopSeparator = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_TopSeparator);
            viewHolder.layoutContent = (LinearLayout) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Layout_Left);
            viewHolder.labelLeft = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_Left);

            viewHolder.labelValue = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_Value);
            viewHolder.labelUnit = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_LabelUnit);
            viewHolder.labelValueDescription = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_ValueDescription);
            viewHolder.labelAlert = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_Alert);
            viewHolder.imagesPen = (ImageView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Image_Pen);
            viewHolder.imagesAdd = (ImageView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Image_Plus);

            viewHolder.layoutMinMax = (LinearLayout) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Layout_MinMax);
            viewHolder.labelMinValue = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_MinValue);
            viewHolder.labelMin = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_Min);

            viewHolder.labelMax = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_Max);
            viewHolder.labelMaxValue = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_MaxValue);

            viewHolder.labelSeparatorMinMax1 = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_White1);
            viewHolder.labelSeparatorMinMax = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_Black);
            viewHolder.labelSeparatorMinMax2 = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_Label_White2);

            viewHolder.layoutAverage = (LinearLayout) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_layout_MinMaxHumidity);

            viewHolder.label3H = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_3H);
            viewHolder.label3HValue = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_3HValue);
            viewHolder.label3HSeparator = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_3HSeparator);

            viewHolder.label24H = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_24H);
            viewHolder.label24HValue = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_24HValue);
            viewHolder.label24HSeparator = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_24HSeparator);

            viewHolder.label7D = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_7D);
            viewHolder.label7DValue = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_7DValue);
            viewHolder.label7DSeparator = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_7DSeparator);

            viewHolder.label30D = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_30D);
            viewHolder.label30DValue = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell_label_30DValue);

            convertView.setTag(viewHolder);
        }

        final ViewHolderHumidityMonitorMinMaxCell viewHolder = (ViewHolderHumidityMonitorMinMaxCell) convertView.getTag();

        // Stored on every bind so the click handlers, which read the holder from the tag, act on
        // the row this view shows now.
        viewHolder.row = id;

        viewHolder.labelLeft.setText("");

        int globalTextColor = Color.BLACK;
        int alertRealColor = Color.RED; // for text
        int alertRealColorGreen = Color.GREEN; // for text
        int alertRealColorYellow = Color.YELLOW; // for text
        int alertRealColorOrange = Color.MAGENTA; // for text

        // Theme colours apply only in the full-background style, where the left label is hidden.
        // The simple style sizes that label with setStandardLeftWidth instead.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {

            globalTextColor = appCtx2.globalTheme.getTextColor(appCtx2.globalTextColor);

            alertRealColor = appCtx2.globalRedColor;
            alertRealColorGreen = appCtx2.globalGreenColor;
            alertRealColorYellow = appCtx2.globalYellowColor;
            alertRealColorOrange = appCtx2.globalOrangeColor;

            viewHolder.labelLeft.setVisibility(View.GONE);

        } else {
            appCtx2.setStandardLeftWidth(viewHolder.labelLeft, "", 0);
        }

        // Set all Subviews to correct font
        LinearLayout l = viewHolder.layoutContent;

        // Fonts and text colours go to all subviews first, so the specific colours set on
        // individual labels further down override them.
        appCtx2.globalTheme.setSubviewFonts(l);
        appCtx2.globalTheme.setTextColorForSubviews(l, globalTextColor);

        RMSensorDeviceRecord sensorDeviceRec = parentVC.getSensorDeviceRec();

        RMGlobalData.ENUM_SENSOR_TYPE sensorType = RMHumidityMonitorStartViewController.getSensorType();
        ArrayList<String> arrayFormatStr = RMHumidityMonitorStartViewController.getArrayFormatStr();
        ArrayList<String> arrayFormatScrollStr = RMHumidityMonitorStartViewController.getArrayFormatScrollStr();
        ArrayList<String> arrayUnitsStr = RMHumidityMonitorStartViewController.getArrayUnitsStr();
        ArrayList<String> arrayValueDescriptions = RMHumidityMonitorStartViewController.getArrayValueDescriptions();
        ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits = RMHumidityMonitorStartViewController.getArrayUnits();

        viewHolder.labelTopSeparator.setBackgroundColor(appCtx2.globalTheme.getSeparatorFrameColor());

        // setMilkglasBackground returns the view it styled, and the holder keeps that returned
        // view; the corner-radius calls below follow the same pattern.
        viewHolder.layoutContent = (LinearLayout) appCtx2.globalTheme.setMilkglasBackground(viewHolder.layoutContent, 255, appCtx2.globalGreenColor);

        viewHolder.labelValue.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.labelUnit.setBackgroundColor(Color.TRANSPARENT);

        viewHolder.labelValue.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.labelUnit.setBackgroundColor(Color.TRANSPARENT);

        // arrayValueDescriptions must have an entry at id, or get throws.
        viewHolder.labelValueDescription.setText(arrayValueDescriptions.get(id));

        // BG
        int labelColor = Color.WHITE;
        labelColor = appCtx2.globalTheme.getBackgroundColorForMinMaxBackground(Color.WHITE);

        int labelTextBlack = Color.BLACK;
        int labelTextBlue = Color.BLUE;

        viewHolder.labelMin.setBackgroundColor(labelColor);
        viewHolder.labelMinValue = (TextView) appCtx2.globalTheme.setCornerRadiusBackground(viewHolder.labelMinValue, 3, labelColor);

        viewHolder.labelMax.setBackgroundColor(labelColor);
        viewHolder.labelMaxValue = (TextView) appCtx2.globalTheme.setCornerRadiusBackground(viewHolder.labelMaxValue, 12, labelColor);

        viewHolder.labelMin.setTextColor(appCtx2.globalTheme.getTextColorForMinMaxInfo(labelTextBlack));
        viewHolder.labelMinValue.setTextColor(appCtx2.globalTheme.getTextColorForMinValue(labelTextBlue));

        viewHolder.labelMax.setTextColor(appCtx2.globalTheme.getTextColorForMinMaxInfo(labelTextBlack));
        viewHolder.labelMaxValue.setTextColor(appCtx2.globalTheme.getTextColorForMaxValue(appCtx2.globalRedColor));

        viewHolder.labelSeparatorMinMax1.setBackgroundColor(labelColor);
        viewHolder.labelSeparatorMinMax2.setBackgroundColor(labelColor);

        viewHolder.labelMin.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_05));
        viewHolder.labelMax.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_06));

        viewHolder.label3H.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_01));
        viewHolder.label24H.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_02));
        viewHolder.label7D.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_03));
        viewHolder.label30D.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_04));

        // Only humidity has the 3h, 24h, 7d and 30d averages. For temperature the block is GONE
        // and the row is shorter.
        if (id == 0)
            viewHolder.layoutAverage.setVisibility(View.GONE);
        else
            viewHolder.layoutAverage.setVisibility(View.VISIBLE);

        viewHolder.layoutAverage = (LinearLayout) appCtx2.globalTheme.setCornerRadiusBackground(viewHolder.layoutAverage, 240, labelColor);

        int colorWhite = Color.WHITE;
        colorWhite = appCtx2.globalTheme.getTextColorForMinMaxInfo(Color.BLACK);
        viewHolder.label3H.setTextColor(colorWhite);
        viewHolder.label3H.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.label3HValue.setBackgroundColor(Color.TRANSPARENT);

        viewHolder.label24H.setTextColor(colorWhite);
        viewHolder.label24H.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.label24HValue.setBackgroundColor(Color.TRANSPARENT);

        viewHolder.label7D.setTextColor(colorWhite);
        viewHolder.label7D.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.label7DValue.setBackgroundColor(Color.TRANSPARENT);

        viewHolder.label30D.setTextColor(colorWhite);
        viewHolder.label30D.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.label30DValue.setBackgroundColor(Color.TRANSPARENT);


        colorWhite = Color.BLACK;
        // One themed colour fills the three average separators and the middle min/max separator.
        colorWhite = appCtx2.globalTheme.getBackgroundColorForSeparator(Color.BLACK);

        viewHolder.label3HSeparator.setBackgroundColor(colorWhite);
        viewHolder.label24HSeparator.setBackgroundColor(colorWhite);
        viewHolder.label7DSeparator.setBackgroundColor(colorWhite);

        viewHolder.labelSeparatorMinMax.setBackgroundColor(colorWhite);
        // "?" remains in all three strings when there is no measurement or the id is neither 0 nor
        // 1.
        String valueString = "?";
        String minValueString = "?";
        String maxValueString = "?";

        if (sensorDeviceRec.measurementsHumidityMonitor.size() > 0) {

            // Record 0 supplies the current values. Its positions 2 to 5 hold the humidity values
            // shown under the 3h, 24h, 7d and 30d labels.
            RMHumidityMonitorMeasurementRecord measurementRec = sensorDeviceRec.measurementsHumidityMonitor.get(0);
            float temperatureValue = measurementRec.getValueForPosition(0, sensorType);
            float humidityValue = measurementRec.getValueForPosition(1, sensorType);

            float hValue2 = measurementRec.getValueForPosition(2, sensorType);
            float hValue3 = measurementRec.getValueForPosition(3, sensorType);
            float hValue4 = measurementRec.getValueForPosition(4, sensorType);
            float hValue5 = measurementRec.getValueForPosition(5, sensorType);

            int labelTextColor = appCtx2.globalTheme.getCellTextAlertColor(globalTextColor);

            switch (id) {
                case 0:
                    valueString = appCtx2.getFormattedValueString(id, arrayFormatStr, temperatureValue);

                    // The check also takes lastSettingsChangedTime, so the red state depends on
                    // when the alert settings last changed and not only on the record.
                    if (measurementRec.isAlarmActiveInMeasurementWithTime(0, sensorType, sensorDeviceRec.lastSettingsChangedTime)) {

                        viewHolder.labelValue.setTextColor(labelTextColor);
                        viewHolder.labelUnit.setTextColor(labelTextColor);

                        convertView.setBackgroundColor(appCtx2.globalTheme.getBackgroundColorForCell(appCtx2.globalRedColor));
                        viewHolder.labelLeft.setBackgroundColor(appCtx2.globalTheme.getBackgroundColorForCell(appCtx2.globalRedColor));

                        viewHolder.layoutContent = (LinearLayout) appCtx2.globalTheme.setColoredMilkglasBackground(viewHolder.layoutContent, 255, appCtx2.globalRedColor);

                    } else {

                        convertView.setBackgroundColor(appCtx2.globalTheme.getBackgroundColorForCell(appCtx2.globalGreenColor));
                        viewHolder.labelLeft.setBackgroundColor(appCtx2.globalTheme.getBackgroundColorForCell(appCtx2.globalGreenColor));

                        viewHolder.layoutContent = (LinearLayout) appCtx2.globalTheme.setMilkglasBackground(viewHolder.layoutContent, 255, appCtx2.globalGreenColor);
                    }

                    // Temperature min and max are converted with RMUnits and then formatted with
                    // the scroll format. Humidity min and max below are used as stored.
                    minValueString = appCtx2.getFormattedValueString(id, arrayFormatScrollStr, new RMUnits().getConvertedTemperatue(parentVC.temperatureValueMin));
                    minValueString = minValueString + arrayUnitsStr.get(id);

                    maxValueString = appCtx2.getFormattedValueString(id, arrayFormatScrollStr, new RMUnits().getConvertedTemperatue(parentVC.temperatureValueMax));
                    maxValueString = maxValueString + arrayUnitsStr.get(id);
                    break;

                case 1:
                    valueString = appCtx2.getFormattedValueString(id, arrayFormatStr, humidityValue);

                    if (measurementRec.isAlarmActiveInMeasurementWithTime(1, sensorType, sensorDeviceRec.lastSettingsChangedTime)) {

                        viewHolder.labelValue.setTextColor(labelTextColor);
                        viewHolder.labelUnit.setTextColor(labelTextColor);

                        convertView.setBackgroundColor(appCtx2.globalTheme.getBackgroundColorForCell(appCtx2.globalRedColor));
                        viewHolder.labelLeft.setBackgroundColor(appCtx2.globalTheme.getBackgroundColorForCell(appCtx2.globalRedColor));

                        viewHolder.layoutContent = (LinearLayout) appCtx2.globalTheme.setColoredMilkglasBackground(viewHolder.layoutContent, 255, appCtx2.globalRedColor);

                    } else {

                        convertView.setBackgroundColor(appCtx2.globalTheme.getBackgroundColorForCell(appCtx2.globalGreenColor));
                        viewHolder.labelLeft.setBackgroundColor(appCtx2.globalTheme.getBackgroundColorForCell(appCtx2.globalGreenColor));

                        viewHolder.layoutContent = (LinearLayout) appCtx2.globalTheme.setMilkglasBackground(viewHolder.layoutContent, 255, appCtx2.globalGreenColor);
                    }

                    minValueString = appCtx2.getFormattedValueString(id, arrayFormatScrollStr, parentVC.humidityValueMin);
                    minValueString = minValueString + arrayUnitsStr.get(id);

                    maxValueString = appCtx2.getFormattedValueString(id, arrayFormatScrollStr, parentVC.humidityValueMax);
                    maxValueString = maxValueString + arrayUnitsStr.get(id);

                    String s;
                    String averageString;
                    // Each average uses getFormattedValueStringID12 and the unit at its own
                    // position, 2 to 5, and takes its text colour from getColorForHumidity for
                    // that value.
                    s = appCtx2.getFormattedValueStringID12(2, arrayFormatStr, hValue2);
                    averageString = s + arrayUnitsStr.get(2);
                    viewHolder.label3HValue.setText(averageString);
                    int color1 = measurementRec.getColorForHumidity(hValue2);
                    viewHolder.label3HValue.setTextColor(color1);
                    viewHolder.label3HValue.setIncludeFontPadding(false);

                    s = appCtx2.getFormattedValueStringID12(3, arrayFormatStr, hValue3);
                    averageString = s + arrayUnitsStr.get(3);
                    viewHolder.label24HValue.setText(averageString);
                    color1 = measurementRec.getColorForHumidity(hValue3);
                    viewHolder.label24HValue.setTextColor(color1);
                    viewHolder.label24HValue.setIncludeFontPadding(false);

                    s = appCtx2.getFormattedValueStringID12(4, arrayFormatStr, hValue4);
                    averageString = s + arrayUnitsStr.get(4);
                    viewHolder.label7DValue.setText(averageString);
                    color1 = measurementRec.getColorForHumidity(hValue4);
                    viewHolder.label7DValue.setTextColor(color1);
                    viewHolder.label7DValue.setIncludeFontPadding(false);

                    s = appCtx2.getFormattedValueStringID12(5, arrayFormatStr, hValue5);
                    averageString = s + arrayUnitsStr.get(5);
                    viewHolder.label30DValue.setText(averageString);
                    color1 = measurementRec.getColorForHumidity(hValue5);
                    viewHolder.label30DValue.setTextColor(color1);
                    viewHolder.label30DValue.setIncludeFontPadding(false);

                    break;
                default: valueString = "?";
                    break;
            }

        } else {
            // No measurement yet: warning text colour and a yellow cell and content background.
            int labelTextColor = appCtx2.globalTheme.getCellTextWarningColor(globalTextColor);

            viewHolder.labelValue.setTextColor(labelTextColor);
            viewHolder.labelUnit.setTextColor(labelTextColor);

            convertView.setBackgroundColor(appCtx2.globalTheme.getBackgroundColorForCell(appCtx2.globalYellowColor));
            viewHolder.labelLeft.setBackgroundColor(appCtx2.globalTheme.getBackgroundColorForCell(appCtx2.globalYellowColor));

            viewHolder.layoutContent = (LinearLayout) appCtx2.globalTheme.setMilkglasBackground(viewHolder.layoutContent, 255, appCtx2.globalYellowColor);
        }

        viewHolder.labelValue.setText(valueString);
        viewHolder.labelValue.setIncludeFontPadding(false);
        ViewGroup.MarginLayoutParams marginLayoutParams3 = (ViewGroup.MarginLayoutParams) viewHolder.labelValue.getLayoutParams();
        marginLayoutParams3.setMargins(0, 0, 0, 0);

        // Temperature Unit
        viewHolder.labelUnit.setText(arrayUnitsStr.get(id));

        int leftMargin = 0;
        int topMargin = 0;
        int rightMargin = 0;
        int bottomMargin = 0;

        leftMargin = 0;
        topMargin = 0;
        rightMargin = 0;
        // The bottom margin is 40 % of the gap between the two text sizes, truncated. Value 60 px
        // and unit 20 px give 16 px; equal sizes give 0.
        bottomMargin = (int) ((viewHolder.labelValue.getTextSize() - viewHolder.labelUnit.getTextSize()) * 0.4f);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.labelUnit.getLayoutParams();
        marginLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

        // Min & Max
        viewHolder.labelMinValue.setText(minValueString);
        viewHolder.labelMaxValue.setText(maxValueString);

        // Whether an alert is configured for this id decides both the icons and the text below.
        boolean alertActive = sensorDeviceRec.alarmSettingsHumidityMonitor.isAlertActive(id, sensorType);

        String alertString = "";

        // Temperature uses the ts1 limits and humidity the h1 limits; any other id leaves the
        // summary empty.
        switch (id) {
            case 0:
                alertString = getAlertString(arrayUnits.get(id), sensorDeviceRec.alarmSettingsHumidityMonitor.ts1loalarm, sensorDeviceRec.alarmSettingsHumidityMonitor.ts1loalarmactive, sensorDeviceRec.alarmSettingsHumidityMonitor.ts1hialarm, sensorDeviceRec.alarmSettingsHumidityMonitor.ts1hialarmactive, sensorType, id);
                break;
            case 1:
                alertString = getAlertString(arrayUnits.get(id), sensorDeviceRec.alarmSettingsHumidityMonitor.h1loalarm, sensorDeviceRec.alarmSettingsHumidityMonitor.h1loalarmactive, sensorDeviceRec.alarmSettingsHumidityMonitor.h1hialarm, sensorDeviceRec.alarmSettingsHumidityMonitor.h1hialarmactive, sensorType, id);
                break;
            default:
                break;
        }
        // Layout of Image "Add Plus"
        if (alertActive) {
            viewHolder.imagesAdd.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.imagesAdd.setVisibility(View.VISIBLE);
        }
        if (alertActive) {
            viewHolder.imagesPen.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imagesPen.setVisibility(View.INVISIBLE);
        }
        if (alertActive == false) {
            viewHolder.labelAlert.setText(NSLocalizedString(R.string.SENSOR_14));
        } else {
            viewHolder.labelAlert.setText(alertString);
        }

        int labelTextColor = globalTextColor;

        viewHolder.labelAlert.setTextColor(labelTextColor);

        // The holder goes into each clickable view's tag so the shared handlers can read the
        // current row.
        viewHolder.labelAlert.setTag(viewHolder);
        viewHolder.imagesAdd.setTag(viewHolder);
        viewHolder.imagesPen.setTag(viewHolder);

        // Label, plus and pen all open the same generic alert editor with the holder's current
        // row.
        viewHolder.labelAlert.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewHolderHumidityMonitorMinMaxCell row = (ViewHolderHumidityMonitorMinMaxCell) view.getTag();
                actionShowAlertEdit(row.row);
            }
        });
        viewHolder.imagesAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewHolderHumidityMonitorMinMaxCell row = (ViewHolderHumidityMonitorMinMaxCell) view.getTag();
                actionShowAlertEdit(row.row);
            }
        });
        viewHolder.imagesPen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewHolderHumidityMonitorMinMaxCell row = (ViewHolderHumidityMonitorMinMaxCell) view.getTag();
                actionShowAlertEdit(row.row);
            }
        });
        viewHolder.layoutMinMax.setTag(viewHolder);

        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
        } else {
            // only if not using given background color
            convertView.setBackgroundColor(Color.WHITE);  // for the simple theme
        }

        // Temperature row is 90 dp; humidity is 125 dp to make room for the average labels.
        int rowHeight = 90;

        if (id == 1)
            rowHeight = 125;    // add labels 3h, 24h, 7d and 30d

        rowViewSetHeight(convertView, rowHeight);

        return convertView;
    }

    /**
     * Simple-style temperature or humidity cell: black text on white, a coloured left strip for
     * the state, and min and max with separate unit labels. Temperature adds a dew point line.
     * Humidity adds a ventilation recommendation bubble with an info button when a temperature
     * sensor is coupled. Without a measurement, the strip colour comes from last-seen, battery and
     * past-alert state.
     */
    public View createMinMaxCellType12WeatherHub(int id, View convertView, ViewGroup parent) {

        final RMGlobalData appCtx2 = (RMGlobalData) context.getApplicationContext();

        String customType = "";

        if (convertView != null && convertView.getTag() != null) {

            customType = convertView.getTag().getClass().getName();
        }

        if (convertView == null || !customType.equals(ViewHolderHumidityMonitorMinMaxCell2.class.getName())) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.rm_humidity_monitor_minmax_cell2, parent, false);

            final ViewHolderHumidityMonitorMinMaxCell2 viewHolder = new ViewHolderHumidityMonitorMinMaxCell2();

            viewHolder.labelTopSeparator = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_TopSeparator);
            viewHolder.labelLeft = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_Left);

            viewHolder.labelValue = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_Value);
            viewHolder.labelUnit = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_LabelUnit);

            viewHolder.labelValueDescription = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_ValueDescription);
            viewHolder.labelAlert = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_Alert);

            viewHolder.layoutImagePen = (LinearLayout) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Layout_Image_Pen);
            viewHolder.imagesPen = (ImageView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Image_Pen);

            viewHolder.layoutImageAdd = (LinearLayout) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Layout_Image_Add);
            viewHolder.imagesAdd = (ImageView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Image_Plus);

            viewHolder.layoutMinMax = (LinearLayout) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Layout_MinMax);

            viewHolder.label24h = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_label_24h);

            viewHolder.labelMin = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_Min);
            viewHolder.labelMinValue = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_MinValue);
            viewHolder.labelMinUnit = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_MinUnit);

            viewHolder.labelMax = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_Max);
            viewHolder.labelMaxValue = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_MaxValue);
            viewHolder.labelMaxUnit = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Label_MaxUnit);

            // Recommendation
            viewHolder.labelHumidityRecommandationBackground = (LinearLayout) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Layout_Ventilation);
            viewHolder.labelHumidityBubble = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_label_Ventilation_Recommondation);
            viewHolder.viewTriangle = null;
            viewHolder.labelHumidityRecommandation = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_label_Ventilation_Recommondation);
            viewHolder.buttonInfo = (Button) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_button_Info);

            // Dewpoint, relative/absolute
            viewHolder.layoutVentilation = (LinearLayout) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Layout_Ventilation);
            viewHolder.layoutDewpoint = (LinearLayout) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_Layout_Dewpoint);
            viewHolder.layoutAbsolut = (RelativeLayout) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_layout_Absolute);
            viewHolder.labelDewpointText = (TextView) convertView.findViewById(R.id.RMHumidityMonitorMinMaxCell2_label_Dewpoint_Text);

            convertView.setTag(viewHolder);
        }

        final ViewHolderHumidityMonitorMinMaxCell2 viewHolder = (ViewHolderHumidityMonitorMinMaxCell2) convertView.getTag();

        // Refreshed on every bind so the click handlers open the row this view shows now.
        viewHolder.row = id;

        viewHolder.labelLeft.setText("");

        appCtx2.setStandardLeftWidth(viewHolder.labelLeft, "", 0);

        RMSensorDeviceRecord sensorDeviceRec = parentVC.getSensorDeviceRec();

        RMGlobalData.ENUM_SENSOR_TYPE sensorType = RMHumidityMonitorStartViewController.getSensorType();
        ArrayList<String> arrayFormatStr = RMHumidityMonitorStartViewController.getArrayFormatStr();
        ArrayList<String> arrayFormatScrollStr = RMHumidityMonitorStartViewController.getArrayFormatScrollStr();
        ArrayList<String> arrayUnitsStr = RMHumidityMonitorStartViewController.getArrayUnitsStr();
        ArrayList<String> arrayValueDescriptions = RMHumidityMonitorStartViewController.getArrayValueDescriptions();
        ArrayList<RMGlobalData.UNIT_ENUM_TYPE> arrayUnits = RMHumidityMonitorStartViewController.getArrayUnits();

        viewHolder.labelTopSeparator.setBackgroundColor(appCtx2.globalTheme.getSeparatorFrameColor());

        viewHolder.labelValue.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.labelUnit.setBackgroundColor(Color.TRANSPARENT);

        viewHolder.labelValue.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.labelValue.setTextColor(Color.BLACK);
        viewHolder.labelUnit.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.labelUnit.setTextColor(Color.BLACK);

        viewHolder.labelValueDescription.setText(arrayValueDescriptions.get(id));
        viewHolder.labelValueDescription.setTextColor(Color.BLACK);

        // No color neened
        viewHolder.labelMin.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.labelMinValue.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.labelMinUnit.setBackgroundColor(Color.TRANSPARENT);

        viewHolder.labelMax.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.labelMaxValue.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.labelMaxUnit.setBackgroundColor(Color.TRANSPARENT);

        viewHolder.labelMin.setTextColor(Color.BLACK);
        viewHolder.labelMinValue.setTextColor(Color.BLACK);
        viewHolder.labelMinUnit.setTextColor(Color.BLACK);

        viewHolder.labelMax.setTextColor(Color.BLACK);
        viewHolder.labelMaxValue.setTextColor(Color.BLACK);
        viewHolder.labelMaxUnit.setTextColor(Color.BLACK);

        // The dew point line exists only in the temperature cell.
        if (id == 0)
            viewHolder.layoutDewpoint.setVisibility(View.VISIBLE);
        else
            viewHolder.layoutDewpoint.setVisibility(View.GONE);

        String valueString = "?";
        String minValueString = "?";
        String maxValueString = "?";
        // One unit string serves the min and max unit labels. It stays "?" when there is no
        // measurement or the id is neither 0 nor 1.
        String maxValueUnit = "?";

        String dewPointString = "";

        if (sensorDeviceRec.measurementsHumidityMonitor.size() > 0) {

            RMHumidityMonitorMeasurementRecord measurementRec = sensorDeviceRec.measurementsHumidityMonitor.get(0);
            float temperatureValue = measurementRec.getValueForPosition(0, sensorType);
            float humidityValue = measurementRec.getValueForPosition(1, sensorType);

            switch (id) {
                case 0:
                    valueString = appCtx2.getFormattedValueString(id, arrayFormatStr, temperatureValue);

                    // The cell stays white in both cases; only the left strip shows red or green.
                    if (measurementRec.isAlarmActiveInMeasurementWithTime(0, sensorType, sensorDeviceRec.lastSettingsChangedTime)) {

                        convertView.setBackgroundColor(Color.WHITE);
                        viewHolder.labelLeft.setBackgroundColor(appCtx2.globalRedColor);

                    } else {

                        convertView.setBackgroundColor(Color.WHITE);
                        viewHolder.labelLeft.setBackgroundColor(appCtx2.globalGreenColor);
                    }

                    // Temperature min and max are converted with RMUnits; the unit string is
                    // shared with the dew point text.
                    maxValueUnit = arrayUnitsStr.get(id);
                    minValueString = appCtx2.getFormattedValueString(id, arrayFormatScrollStr, new RMUnits().getConvertedTemperatue(parentVC.temperatureValueMin));

                    maxValueString = appCtx2.getFormattedValueString(id, arrayFormatScrollStr, new RMUnits().getConvertedTemperatue(parentVC.temperatureValueMax));

                    // Humidity Dewpoint Calculation
                    // Uses the humidity and temperature to calculate the Dewpoint

                    dewPointString = "";
                    // The dew point is computed from the record's t1 and h through a new
                    // RMSensorDeviceRecord, converted to Fahrenheit when Celsius is off, then
                    // formatted with the temperature format and unit.
                    RMSensorDeviceRecord sensorRec = new RMSensorDeviceRecord();

                    double temperature = measurementRec.t1;
                    double humidity = measurementRec.h;

                    double dewPoint = sensorRec.getDewPointTemperature(humidity, temperature);
                    if (appCtx2.setting_Units_use_celsius == false) {
                        dewPoint = appCtx2.getFahrenheitFromCelsius((float) dewPoint);

                    }
                    String tempDewPoint = appCtx2.getFormattedValueString(id, arrayFormatStr, (float) dewPoint);
                    dewPointString = tempDewPoint + maxValueUnit;

                    // Test if the formula works
                    humidity = 40.0;
                    temperature = 18.0;
                    dewPoint = sensorRec.getDewPointTemperature(humidity, temperature);

                    humidity = 70.0;
                    temperature = 22.0;
                    dewPoint = sensorRec.getDewPointTemperature(humidity, temperature);

                    break;
                case 1:
                    // Humidity shows no dew point, so dewPointString is cleared.
                    valueString = appCtx2.getFormattedValueString(id, arrayFormatStr, humidityValue);

                    if (measurementRec.isAlarmActiveInMeasurementWithTime(1, sensorType, sensorDeviceRec.lastSettingsChangedTime)) {

                        convertView.setBackgroundColor(Color.WHITE);
                        viewHolder.labelLeft.setBackgroundColor(appCtx2.globalRedColor);

                    } else {

                        convertView.setBackgroundColor(Color.WHITE);
                        viewHolder.labelLeft.setBackgroundColor(appCtx2.globalGreenColor);
                    }
                    maxValueUnit = arrayUnitsStr.get(id);
                    minValueString = appCtx2.getFormattedValueString(0, arrayFormatScrollStr, parentVC.humidityValueMin);

                    maxValueString = appCtx2.getFormattedValueString(0, arrayFormatScrollStr, parentVC.humidityValueMax);
                    dewPointString = "";

                    break;
                default:
                    valueString = "?";
                    break;
            }
        } else {

            // No measurement record available, color the cell by the last seen state

            long now = System.currentTimeMillis() / 1000;
            // now is in seconds since the epoch. The sensor counts as powered only if lastseen is
            // at or after now minus the type's timeout, the battery is not low, and lastseen is
            // not 0. Example: now 1,000,000 and timeout 3,600 give 996,400, so a lastseen of
            // 990,000 means no power.
            long lastSeenTimeoutSecondInSeconds = appCtx2.getLastSeenTimeoutForType(sensorType);

            long timeSpan = (now - lastSeenTimeoutSecondInSeconds);

            boolean hasPower = true;

            if (sensorDeviceRec.lastseen < timeSpan) {
                hasPower = false;
            }

            if (sensorDeviceRec.lowbattery)
                hasPower = false;

            if (sensorDeviceRec.lastseen == 0) {
                hasPower = false;
            }
            // A powered sensor gets an orange strip if an alert was active before, green
            // otherwise; an unpowered one gets yellow.
            if (hasPower) {
                if (sensorDeviceRec.alertwasactive) {
                    convertView.setBackgroundColor(Color.WHITE);
                    viewHolder.labelLeft.setBackgroundColor(appCtx2.globalOrangeColor);
                }
                else {
                    convertView.setBackgroundColor(Color.WHITE);
                    viewHolder.labelLeft.setBackgroundColor(appCtx2.globalGreenColor);
                }

            } else {

                convertView.setBackgroundColor(Color.WHITE);
                viewHolder.labelLeft.setBackgroundColor(appCtx2.globalYellowColor);
            }


            valueString = "?";

            minValueString = "?";
            maxValueString = "?";
            maxValueUnit = "?";
            dewPointString = "";
        }

        viewHolder.labelValue.setText(valueString);
        viewHolder.labelValue.setIncludeFontPadding(false);
        ViewGroup.MarginLayoutParams marginLayoutParams3 = (ViewGroup.MarginLayoutParams) viewHolder.labelValue.getLayoutParams();
        marginLayoutParams3.setMargins(0, 0, 0, 0);

        // Temperature Unit
        viewHolder.labelUnit.setText(arrayUnitsStr.get(id));

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.labelUnit.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, 0);

        // Min & Max
        viewHolder.labelMinValue.setText(minValueString);
        viewHolder.labelMaxValue.setText(maxValueString);

        boolean alertActive = false;

        alertActive = sensorDeviceRec.alarmSettingsHumidityMonitor.isAlertActive(id, sensorType);

        String alertString = "";

        switch (id) {
            case 0: alertString = getAlertString2(arrayUnits.get(id), sensorDeviceRec.alarmSettingsHumidityMonitor.ts1loalarm, sensorDeviceRec.alarmSettingsHumidityMonitor.ts1loalarmactive, sensorDeviceRec.alarmSettingsHumidityMonitor.ts1hialarm, sensorDeviceRec.alarmSettingsHumidityMonitor.ts1hialarmactive, sensorType, id);
                break;
            case 1: alertString = getAlertString2(arrayUnits.get(id), sensorDeviceRec.alarmSettingsHumidityMonitor.h1loalarm, sensorDeviceRec.alarmSettingsHumidityMonitor.h1loalarmactive, sensorDeviceRec.alarmSettingsHumidityMonitor.h1hialarm, sensorDeviceRec.alarmSettingsHumidityMonitor.h1hialarmactive, sensorType, id);
                break;
            default:
                break;
        }

        // Red pen and plus bitmaps come ready-made from the controller.
        viewHolder.imagesPen.setImageBitmap(parentVC.bitmapPenRed);
        viewHolder.imagesAdd.setImageBitmap(parentVC.bitmapPlusRed);

        viewHolder.labelAlert.setPadding(0, 0, 0, 0);
        // New MATCH_PARENT params with zero margins replace whatever the label had, on new and
        // recycled views alike.
        android.widget.LinearLayout.LayoutParams imageButtonParams = new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageButtonParams.setMargins(0, 0, 0, 0);
        viewHolder.labelAlert.setLayoutParams(imageButtonParams);

        if (alertActive) {
            viewHolder.layoutImagePen.setVisibility(View.GONE);
            viewHolder.layoutImageAdd.setVisibility(View.VISIBLE);
            viewHolder.labelAlert.setText(alertString);
        } else {
            viewHolder.layoutImagePen.setVisibility(View.VISIBLE);
            viewHolder.layoutImageAdd.setVisibility(View.GONE);
            viewHolder.labelAlert.setText(NSLocalizedString(R.string.SENSOR_14));
        }
        // In this layout the alert text is always red.
        int labelTextColor = Color.RED;

        viewHolder.labelAlert.setTextColor(labelTextColor);

        // The holder goes into each clickable view's tag so the shared handlers read the current
        // row when tapped.
        viewHolder.labelAlert.setTag(viewHolder);
        viewHolder.imagesAdd.setTag(viewHolder);
        viewHolder.imagesPen.setTag(viewHolder);

        viewHolder.labelAlert.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewHolderHumidityMonitorMinMaxCell2 row = (ViewHolderHumidityMonitorMinMaxCell2) view.getTag();
                actionShowAlertEdit(row.row);
            }
        });
        viewHolder.imagesAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewHolderHumidityMonitorMinMaxCell2 row = (ViewHolderHumidityMonitorMinMaxCell2) view.getTag();
                actionShowAlertEdit(row.row);
            }
        });
        viewHolder.imagesPen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewHolderHumidityMonitorMinMaxCell2 row = (ViewHolderHumidityMonitorMinMaxCell2) view.getTag();
                actionShowAlertEdit(row.row);
            }
        });
        viewHolder.layoutMinMax.setTag(viewHolder);

        viewHolder.label24h.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_29));
        viewHolder.labelMin.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_30));
        viewHolder.labelMax.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_31));

        // Min & Max
        viewHolder.labelMinValue.setText(minValueString);
        viewHolder.labelMinUnit.setText(maxValueUnit);
        viewHolder.labelMaxValue.setText(maxValueString);
        viewHolder.labelMaxUnit.setText(maxValueUnit);

        // A coupled temperature sensor turns on the recommendation bubble, the triangle, the info
        // button and the taller humidity row.
        Boolean hasTemperatureNeighbour = false;
        int nrOfTemperatureSensors = parentVC.isTemperatureSensorCoupled();

        if (nrOfTemperatureSensors>0)
            hasTemperatureNeighbour = true;

        // The ventilation block belongs to the humidity cell only; further down it is hidden again
        // when no temperature sensor is coupled.
        if (id == 0)
            viewHolder.layoutVentilation.setVisibility(View.GONE);
        else
            viewHolder.layoutVentilation.setVisibility(View.VISIBLE);

        String s;
        int r;
        int maxWidthPixel;

        // Density used to scale the dp sizes of the triangle and info button, which are placed by
        // hand.
        float pixelScale2 = getContext().getResources().getDisplayMetrics().density;

        // Add Recommandation
        if (id == 1) {

            if (hasTemperatureNeighbour) {

                RMSensorDeviceRecord neighbourSensorRec = parentVC.devRecCoupledTemperature;

                boolean noEmptyData = false;
                // Recommendation text built from this humidity record and the coupled temperature
                // record.
                s = sensorDeviceRec.getHumidtyInfoString(sensorDeviceRec, neighbourSensorRec, noEmptyData, false);
                viewHolder.labelHumidityRecommandation.setText(s);

                r = getContext().getResources().getColor(R.color.RMCOLOR_orangeBubble);
                viewHolder.labelHumidityRecommandation.setBackgroundColor(r);

                // Add Text design like Android
                viewHolder.labelHumidityRecommandation.setTextColor(Color.WHITE);
                viewHolder.labelHumidityRecommandation.setTypeface(null, Typeface.ITALIC);

                LinearLayout.LayoutParams marginLayoutParamsTmp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                marginLayoutParamsTmp.setMargins(0, (int) (10), 0, 0);  // LTRB

                viewHolder.labelHumidityRecommandation.setLayoutParams(marginLayoutParamsTmp);

                // Background orangeBubble
                viewHolder.labelHumidityRecommandation.setBackgroundResource(R.drawable.rm_text_orange_round_shape);
                viewHolder.labelHumidityRecommandation.setPadding(20,0,0,0);

                // Only the simple style shrinks the text to fit. The bounds are the label's
                // current size minus 200 px in width and 10 px in height.
                if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {

                } else {
                    int maxHeighPixel = viewHolder.labelHumidityRecommandation.getHeight();
                    maxWidthPixel = viewHolder.labelHumidityRecommandation.getWidth();

                    RMDbgLog.i("RMINFO", "maxWidthPixel: "+maxWidthPixel+" maxHeighPixel: "+maxHeighPixel);

                    appCtx2.AutoShrinkTextToFitMultiline(viewHolder.labelHumidityRecommandation, s, 18, maxWidthPixel-200, maxHeighPixel-10);

                    viewHolder.labelHumidityRecommandation.invalidate();
                }

                viewHolder.layoutVentilation.setBackgroundColor(appCtx2.globalFrameColor);

                s = NSLocalizedString(R.string.HUMIDITY_MONITOR_START_32);
                viewHolder.buttonInfo.setText(s);
                viewHolder.buttonInfo.setBackgroundResource(R.drawable.rm_button_white_white_orange);

                r = getContext().getResources().getColor(R.color.RMCOLOR_orangeBubble);


                viewHolder.buttonInfo.setTextColor(r);
                viewHolder.buttonInfo.setPadding(0, 0, 0, 0);
                viewHolder.buttonInfo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        actionShowHumidityInfo();
                    }
                });

                // Screen positions of the description label and of the cell. A zero x is taken to
                // mean the cell is not on screen yet, so the triangle is added only after layout
                // and then kept in the holder.
                int[] location = new int[2];

                viewHolder.labelValueDescription.getLocationOnScreen(location);

                float descriptionLabelX = location[0];
                float descriptionLabelY = location[1];

                int[] globalLocation = new int[2];
                // globalLocation[0]  == x, globalLocation[1] == y absolut Screen position

                convertView.getLocationOnScreen(globalLocation);

                float triangleWidth = 18;
                float triangleHeigh = 25;

                if ((viewHolder.viewTriangle == null) && (descriptionLabelX != 0)) {

                    // Example at density 2: label top 300 px, cell top 250 px and label height 40
                    // px give a top margin of 50 + 20 + 4 = 74 px. The left margin is the label's
                    // x plus its width minus 30 px, and the triangle is 36 by 50 px.
                    float ttopMargin = descriptionLabelY - globalLocation[1];
                    ttopMargin = ttopMargin + viewHolder.labelValueDescription.getHeight() / 2 + 2 * pixelScale2;    // Add some pixel to be in the center

                    float leftMargin = descriptionLabelX + viewHolder.labelValueDescription.getWidth() - 15 * pixelScale2;

                    RMTriangle triangle = new RMTriangle(getContext());
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) (triangleWidth*pixelScale2), (int) (triangleHeigh*pixelScale2));

                    layoutParams2.leftMargin = (int) leftMargin;
                    layoutParams2.topMargin = (int) ttopMargin;

                    triangle.setBackgroundColor(Color.TRANSPARENT);
                    triangle.drawMode = 0;
                    triangle.fillColor = getContext().getResources().getColor(R.color.RMCOLOR_orangeBubble);

                    viewHolder.viewTriangle = triangle;

                    viewHolder.layoutAbsolut.addView(triangle, layoutParams2);
                }
                // Put the Button
                location = new int[2];

                viewHolder.labelHumidityRecommandation.getLocationOnScreen(location);

                descriptionLabelX = location[0];
                descriptionLabelY = location[1];

                if (descriptionLabelY != 0) {
                    viewHolder.buttonInfo.setVisibility(View.VISIBLE);

                    float topMargin = descriptionLabelY - globalLocation[1];

                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) (50 * pixelScale2), (int) (20 * pixelScale2));

                    float leftMargin = descriptionLabelX + viewHolder.labelHumidityRecommandation.getWidth();

                    leftMargin = leftMargin - (int) (52 * pixelScale2);

                    topMargin = topMargin + viewHolder.labelHumidityRecommandation.getHeight();

                    topMargin = topMargin - (int) (22 * pixelScale2);

                    layoutParams2.leftMargin = (int) leftMargin;
                    layoutParams2.topMargin = (int) topMargin;

                    viewHolder.buttonInfo.setLayoutParams(layoutParams2);

                } else {

                    // When the label has no position yet, only the full style hides the button;
                    // the simple style leaves its visibility as it was.
                    if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                        viewHolder.buttonInfo.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                viewHolder.layoutVentilation.setVisibility(View.GONE);
            }
        }

        // The dew point caption is set for every id. For humidity or missing data only the caption
        // remains, and its layout is visible only for id 0.
        dewPointString = NSLocalizedString(R.string.HUMIDITY_MONITOR_START_33)+" "+dewPointString;

        viewHolder.labelDewpointText.setText(dewPointString);
        viewHolder.labelDewpointText.setTextColor(Color.BLUE);

        convertView.setBackgroundColor(Color.WHITE);

        // Temperature is 120 dp tall; humidity is 100 dp, or 200 dp with the recommendation.
        int rowHeight = 100;

        if (id == 1) {

            rowHeight = 100;

            if (hasTemperatureNeighbour)
                rowHeight = 200;
        } else
            rowHeight = 120;

        rowViewSetHeight(convertView, rowHeight);

        return convertView;
    }

    /**
     * Shows the ventilation info text in a themed dialog; both buttons only dismiss it.
     */
    void actionShowHumidityInfo() {

        String message;
        String title;

        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomTheme_Dialog);

        title = NSLocalizedString(R.string.HUMIDITY_MONITOR_START_32);
        message = NSLocalizedString(R.string.ID12_INFO_VENTILATION);
        builder.setNegativeButton(NSLocalizedString(R.string.Cancel), null);

        builder.setPositiveButton(NSLocalizedString(R.string.SEARCH_08), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        RMDialogBuilder guiBuilder = new RMDialogBuilder();

        guiBuilder.setRMDialogGUI(context, builder, title, message);

        AlertDialog dialog = builder.create();
        dialog.show();

        // Button styling runs after show() because an AlertDialog creates its buttons when it is
        // shown.
        guiBuilder.setRMDialogButtonGUI(context, dialog, false, false);
    }

    /**
     * Binds one of three rows in the same layout: the add-alert row when no average alert exists,
     * the humidity-info row at id 2 when a temperature sensor is coupled, or an alert-info row. An
     * alert-info row's colour and text show whether that alert is active in the newest record. The
     * row is 40 dp high with a 2 dp top separator.
     */
    View createAddAlertCell(int id, View convertView, ViewGroup parent, int type)
    {
        final RMGlobalData appCtx2 = (RMGlobalData) context.getApplicationContext();

        String customType = "";

        if (convertView != null && convertView.getTag() != null) {

            customType = convertView.getTag().getClass().getName();
        }

        if (convertView == null || !customType.equals(ViewHolderHumidityMonitorAddAlertCell.class.getName())) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.rm_humidity_monitor_add_alert_cell, parent, false);

            final ViewHolderHumidityMonitorAddAlertCell viewHolder = new ViewHolderHumidityMonitorAddAlertCell();

            viewHolder.labelTopSeparator = (TextView) convertView.findViewById(R.id.RMHumidityMonitorAddAlertCell_Label_TopSeparator);
            viewHolder.layoutContent = (LinearLayout) convertView.findViewById(R.id.RMHumidityMonitorAddAlertCell_layout_Content);
            viewHolder.labelDescription = (TextView) convertView.findViewById(R.id.RMHumidityMonitorAddAlertCell_Label_Description);
            viewHolder.labelLeft = (TextView) convertView.findViewById(R.id.RMHumidityMonitorAddAlertCell_Label_Left);
            viewHolder.imagePlus = (ImageView) convertView.findViewById(R.id.RMHumidityMonitorAddAlertCell_Image_Plus);
            viewHolder.imageArrow = (ImageView) convertView.findViewById(R.id.RMHumidityMonitorAddAlertCell_Image_Arrow);
            viewHolder.logicalAlertIndex = 0;

            convertView.setTag(viewHolder);
        }

        final ViewHolderHumidityMonitorAddAlertCell viewHolder = (ViewHolderHumidityMonitorAddAlertCell) convertView.getTag();
        viewHolder.labelTopSeparator.setBackgroundColor(appCtx2.globalTheme.getSeparatorFrameColor());

        viewHolder.labelTopSeparator.setVisibility(View.VISIBLE);

        float height;
        int height2;

        // The separator is 2 dp, which is 4 px at density 2. getLayoutParams is non-null here
        // because the view was inflated against the parent.
        height = 2;

        height2 = (int) height;

        height2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height2, context.getResources().getDisplayMetrics());

        ViewGroup.LayoutParams lP2;

        lP2 = (ViewGroup.LayoutParams) viewHolder.labelTopSeparator.getLayoutParams();
        lP2.height = height2;
        viewHolder.labelTopSeparator.setLayoutParams(lP2);

        Bitmap bitmapRight = appCtx2.globalTheme.getSymbolForArrowRight();
        viewHolder.imageArrow.setImageBitmap(bitmapRight);

        Bitmap bitmapPlus = appCtx2.globalTheme.getSymbolForPlus();
        viewHolder.imagePlus.setImageBitmap(bitmapPlus);

        int globalTextColor = Color.BLACK;

        globalTextColor = appCtx2.globalTheme.getTextColor(appCtx2.globalTextColor);

        // Full style: themed text on a blue-based background with the left strip hidden. Simple
        // style: black text on white with a transparent strip.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {

            viewHolder.labelDescription.setTextColor(globalTextColor);
            viewHolder.labelLeft.setVisibility(View.INVISIBLE);

            int backgroundColor = appCtx2.globalTheme.getBackgroundColorForCell(appCtx2.globalBlueColor);
            convertView.setBackgroundColor(backgroundColor);

        } else {

            appCtx2.setStandardLeftWidth(viewHolder.labelLeft, "", 0);
            viewHolder.labelLeft.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.labelDescription.setTextColor(Color.BLACK);

            convertView.setBackgroundColor(Color.WHITE);  // for the simple theme
        }

        // Set all Subviews to correct font
        LinearLayout l = viewHolder.layoutContent;
        appCtx2.globalTheme.setSubviewFonts(l);

        // Add row: a tap opens the average-alert editor at slot 0.
        if (type == HUMIDITY_MONITOR_CELL_ADD) {

            // Case Add Alert
            if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {

                viewHolder.layoutContent = (LinearLayout) appCtx2.globalTheme.setMilkglasBackground(viewHolder.layoutContent, 255, appCtx2.globalLigthgreyColor);

                if (appCtx2.globalTheme.themeNr == 0) {
                    convertView.setBackgroundColor(appCtx2.globalLigthgreyColor);
                }
                viewHolder.labelDescription.setTextColor(Color.WHITE);

                viewHolder.imageArrow.setVisibility(View.VISIBLE);
                viewHolder.imagePlus.setVisibility(View.VISIBLE);
                viewHolder.labelDescription.setText(NSLocalizedString(R.string.SENSOR_14));

            } else {
                // The simple style shows the red plus bitmap in the arrow's place and hides the
                // separate plus image.
                viewHolder.imageArrow.setImageBitmap(parentVC.bitmapPlusRed);

                viewHolder.imageArrow.setVisibility(View.VISIBLE);
                viewHolder.imagePlus.setVisibility(View.GONE);
                viewHolder.labelDescription.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_ALERTS_9));
            }

            viewHolder.logicalAlertIndex = 0;

            viewHolder.labelDescription.setTag(viewHolder);
            viewHolder.labelDescription.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ViewHolderHumidityMonitorAddAlertCell row = (ViewHolderHumidityMonitorAddAlertCell) view.getTag();
                    actionShowHumidityMonitorAlertEdit(row.logicalAlertIndex);
                }
            });
        }
        else {

            // Case Alert Info
            viewHolder.imageArrow.setVisibility(View.GONE);
            viewHolder.imagePlus.setVisibility(View.VISIBLE);

            int logicalAlertIndex;
            // Maps the row id to an alert slot, counting ids like positions. Full style with a
            // coupled sensor: id 2 is the humidity-info row, and ids 3 and 4 become rowX 0 and 1.
            // Full style without one: id 2 is rowX 0. Simple style: id 3 becomes rowX 0.
            int rowX = id - 2;

            boolean alertActive = false;

            int hasTemperatureSensor = parentVC.isTemperatureSensorCoupled();

            // The humidity-info row has no separator or icons, and its background depends on theme
            // and style.
            if ((rowX == 0) && (hasTemperatureSensor>0)) {

                viewHolder.labelTopSeparator.setVisibility(View.GONE);
                viewHolder.imageArrow.setVisibility(View.GONE);
                viewHolder.imagePlus.setVisibility(View.GONE);

                if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {

                    if (appCtx2.globalTheme.themeNr == 0) {
                        convertView.setBackgroundColor(appCtx2.globalTheme.getBackgroundColorForCell(appCtx2.globalDarkgreyColor));
                        viewHolder.layoutContent = (LinearLayout) appCtx2.globalTheme.setMilkglasBackground(viewHolder.layoutContent, 255, appCtx2.globalLigthgreyColor);

                    } else {

                        if (appCtx2.globalTheme.useColoredText)
                            convertView.setBackgroundColor(Color.TRANSPARENT);
                        else {

                            convertView.setBackgroundColor(appCtx2.globalTheme.getBackgroundColorForMilkglas(appCtx2.globalDarkgreyColor));
                        }
                    }
                }
                else {

                    convertView.setBackgroundColor(appCtx2.globalDarkgreyColor);
                    viewHolder.labelLeft.setVisibility(View.INVISIBLE);
                }

                viewHolder.labelDescription.setTextColor(globalTextColor);
                // Same ventilation text as the simple-style bubble, built from this sensor and the
                // coupled temperature sensor.
                String humidityString = parentVC.sensorDeviceRec.getHumidtyInfoString(parentVC.sensorDeviceRec, parentVC.devRecCoupledTemperature, false, false);
                viewHolder.labelDescription.setText(humidityString);
            } else {

                viewHolder.labelTopSeparator.setVisibility(View.VISIBLE);
                viewHolder.imageArrow.setVisibility(View.VISIBLE);
                viewHolder.imagePlus.setVisibility(View.GONE);

                // In the simple style the graph row sits at offset 0, so alert rows start at 1.
                if ((hasTemperatureSensor>0) || !RMGlobalData.DASHBOARD_FULL_BG_COLOR)
                    rowX = rowX -1;

                // rowX counts the configured alerts. getLogicalIndexOfHumidityAverageAlert turns
                // it into that alert's fixed slot, which picks the text and the measurement
                // position, slot + 2, checked in the newest record. With no records the alert
                // counts as inactive.
                logicalAlertIndex = parentVC.sensorDeviceRec.alarmSettingsHumidityMonitor.getLogicalIndexOfHumidityAverageAlert(rowX);

                ArrayList<RMHumidityMonitorMeasurementRecord> arrayRec = parentVC.sensorDeviceRec.measurementsHumidityMonitor;

                if (arrayRec.size() > 0) {
                    RMHumidityMonitorMeasurementRecord measurementRec = arrayRec.get(0);

                    alertActive = measurementRec.isAlarmActiveInMeasurement(logicalAlertIndex+2, sensorType);
                }

                // Stored so a tap opens the editor on this alert's slot rather than on its row
                // number.
                viewHolder.logicalAlertIndex = logicalAlertIndex;

                viewHolder.labelDescription.setTag(viewHolder);
                viewHolder.labelDescription.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        ViewHolderHumidityMonitorAddAlertCell row = (ViewHolderHumidityMonitorAddAlertCell) view.getTag();
                        actionShowHumidityMonitorAlertEdit(row.logicalAlertIndex);
                    }
                });

                // Active alert: red background or red strip. Inactive alert: green. The full
                // style's theme 0 paints plain colours, while other themes use themed colours and
                // a matching content background.
                if (alertActive == true) {

                    if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {

                        if (appCtx2.globalTheme.themeNr != 0) {
                            convertView.setBackgroundColor(appCtx2.globalTheme.getBackgroundColorForCell(appCtx2.globalRedColor));
                            viewHolder.layoutContent = (LinearLayout) appCtx2.globalTheme.setMilkglasBackground(viewHolder.layoutContent, 255, appCtx2.globalRedColor);
                        }
                        else
                            convertView.setBackgroundColor(appCtx2.globalRedColor);

                        viewHolder.labelDescription.setTextColor(appCtx2.globalTheme.getCellTextAlertColor(globalTextColor));
                    }
                    else {

                        convertView.setBackgroundColor(Color.WHITE);            // for the simple theme
                        viewHolder.labelLeft.setBackgroundColor(appCtx2.globalRedColor);
                    }
                    // The active texts START_12 to 15 and the inactive texts START_17 to 20 are
                    // chosen by slot. A slot outside 0 to 3 leaves the text the view already had.
                    switch (logicalAlertIndex) {
                        case 0: viewHolder.labelDescription.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_12));
                            break;
                        case 1: viewHolder.labelDescription.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_13));
                            break;
                        case 2: viewHolder.labelDescription.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_14));
                            break;
                        case 3: viewHolder.labelDescription.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_15));
                            break;
                        default:

                            break;
                    }
                } else {

                    if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {

                        if (appCtx2.globalTheme.themeNr != 0) {
                            convertView.setBackgroundColor(appCtx2.globalTheme.getBackgroundColorForCell(appCtx2.globalGreenColor));
                            viewHolder.layoutContent = (LinearLayout) appCtx2.globalTheme.setMilkglasBackground(viewHolder.layoutContent, 255, appCtx2.globalGreenColor);
                        }
                        else
                            convertView.setBackgroundColor(appCtx2.globalGreenColor);

                        viewHolder.labelDescription.setTextColor(appCtx2.globalTheme.getTextColor(Color.WHITE));
                    }
                    else {

                        convertView.setBackgroundColor(Color.WHITE);             // for the simple theme
                        viewHolder.labelLeft.setBackgroundColor(appCtx2.globalGreenColor);
                    }
                    switch (logicalAlertIndex) {
                        case 0: viewHolder.labelDescription.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_17));
                            break;
                        case 1: viewHolder.labelDescription.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_18));
                            break;
                        case 2: viewHolder.labelDescription.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_19));
                            break;
                        case 3: viewHolder.labelDescription.setText(NSLocalizedString(R.string.HUMIDITY_MONITOR_START_20));
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // Every row from this builder is 40 dp high.
        height2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        lP2 = (ViewGroup.LayoutParams) convertView.getLayoutParams();

        if (lP2 == null)
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height2));
        else {
            lP2.height = height2;
            convertView.setLayoutParams(lP2);
        }
        return convertView;
    }

    /**
     * Binds the hint row that follows the graph and precedes the history: SENSOR_25 text, theme
     * fonts and a 60 dp height.
     */
    View setGUIAndValueForScrollInfo(int id, View convertView, ViewGroup parent) {

        final RMGlobalData appCtx2 = (RMGlobalData) context.getApplicationContext();

        String customType = "";

        if (convertView != null && convertView.getTag() != null) {

            customType = convertView.getTag().getClass().getName();
        }

        if (convertView == null || !customType.equals(ViewHolderScrollForHistory.class.getName())) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.rm_sensor_scroll_cell, parent, false);

            final ViewHolderScrollForHistory viewHolder = new ViewHolderScrollForHistory();

            viewHolder.labelTopSeparator = (TextView) convertView.findViewById(R.id.RMSensorScrollCell_Label_TopSeparator);
            viewHolder.layoutContent = (LinearLayout) convertView.findViewById(R.id.RMSensorScrollCell_layoutContent);
            viewHolder.labelScroll = (TextView) convertView.findViewById(R.id.RMSensorScrollCell_Label_Description);

            convertView.setTag(viewHolder);
        }

        final ViewHolderScrollForHistory viewholder = (ViewHolderScrollForHistory) convertView.getTag();

        RMHumidityMonitorStartViewController.getNrOfMeasurementValues();

        int globalTextColor=Color.BLACK;
        int globalFrameColor=Color.WHITE;

        // The full style takes text and frame colours from the theme; otherwise black text on a
        // white frame is used.
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            globalTextColor = appCtx2.globalTheme.getTextColor(appCtx2.globalTextColor);
            globalFrameColor = appCtx2.globalHeaderGreyColor;
        }

        viewholder.labelScroll.setTextColor(globalTextColor);
        viewholder.labelTopSeparator.setBackgroundColor(appCtx2.globalTheme.getSeparatorFrameColor());

        LinearLayout l = viewholder.layoutContent;
        appCtx2.globalTheme.setSubviewFonts(l);

        appCtx2.globalTheme.setMilkglasBackground(l, 255, globalFrameColor);

        String infoScrollString = NSLocalizedString(R.string.SENSOR_25);

        viewholder.labelScroll.setText(infoScrollString);

        float height;
        int height2;

        height = 60;

        height2 = (int) height;
        // 60 dp converted for the density, 120 px at density 2, and applied the same way as in
        // rowViewSetHeight.
        height2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height2, context.getResources().getDisplayMetrics());

        ViewGroup.LayoutParams lP2;

        lP2 = (ViewGroup.LayoutParams) convertView.getLayoutParams();

        if (lP2 == null)
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height2));
        else {
            lP2.height = height2;
            convertView.setLayoutParams(lP2);
        }
        return convertView;
    }

    public void actionShowExport() {

    }

    /**
     * Opens the generic alert editor for value rowID. The context must be an Activity, since it is
     * cast for startActivityForResult with request code 1 and to ContextWrapper for the base
     * context. An out-of-range rowID sends "?" as the description but still passes rowID as the
     * selected index.
     */
    void actionShowAlertEdit(int rowID) {

        Intent intent = new Intent(((ContextWrapper) context).getBaseContext(), RMAlertEditViewController.class);

        RMScannedSensorRecord scannedSensorRec = parentVC.scannedSensorRec;

        String valueDescriptionString = "?";

        ArrayList<String> arrayValueDescriptions = RMHumidityMonitorStartViewController.getArrayValueDescriptions();

        if (rowID < arrayValueDescriptions.size()) {
            valueDescriptionString = arrayValueDescriptions.get(rowID);
        }
        Bundle extras = new Bundle();
        // The sensor type enum travels as a Parcelable in a separate Bundle that is merged into
        // the intent's extras.
        extras.putParcelable("unitValue", sensorType);
        intent.putExtras(extras);

        intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
        intent.putExtra("valueDescriptionString", valueDescriptionString);
        intent.putExtra("sensorSelectedIndex", rowID);
        intent.putExtra("sensorRec", scannedSensorRec);

        Activity tmpActivity = (Activity) context;
        tmpActivity.startActivityForResult(intent, 1);
    }

    /**
     * Opens the average-alert editor on segment rowID, clamped to 0 to 3: -1 becomes 0 and 5
     * becomes 3. Like actionShowAlertEdit, it needs the context to be an Activity.
     */
    void actionShowHumidityMonitorAlertEdit(int rowID) {

        Intent intent = new Intent(((ContextWrapper) context).getBaseContext(), RMHumidityMonitorAlertEditViewController.class);

        RMScannedSensorRecord scannedSensorRec = parentVC.scannedSensorRec;

        intent.putExtra("sensorDashboardIndex", sensorDashboardIndex);
        intent.putExtra("sensorRec", scannedSensorRec);

        Bundle extras = new Bundle();
        extras.putParcelable("unitValue", sensorType);
        intent.putExtras(extras);

        if (rowID<0)
            rowID = 0;

        if (rowID>3)
            rowID=3;

        intent.putExtra("selectedSegmentIndex", rowID);

        Activity tmpActivity = (Activity) context;
        tmpActivity.startActivityForResult(intent, 1);
    }
}
