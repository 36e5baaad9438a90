/*
 * Stacks several chart layers, an info layer, a footer layer, a floating menu and an info web page
 * inside one relative layout. Each layer pairs a full-size ImageView with an RMRemoteDrawView that
 * owns its bitmap and a list of queued drawing records. The expected order is RMMultiDrawViewInit
 * to set the frame size and reset the layer list, then addDrawView for each graph, then
 * addInfoLayer, addFooterLayer and addMenu. The draw methods then convert measurement values to
 * pixels through the chosen layer and append colour, line, path, arc or rectangle records to that
 * layer's queue. multiDrawViewDeInit releases listeners and bitmaps when the view is torn down.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewController;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.segmented.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.Locale;

public class RMMultiDrawView extends RelativeLayout {

    /**
     * Placeholder label that fills the whole view but stays invisible; it is the first child, so
     * every later layer is drawn above it.
     */
    TextView tv;

    Context ctx;
    /**
     * Graph layers in the order they were added; the layerNr passed to the draw methods indexes
     * this list. It is null until RMMultiDrawViewInit runs.
     */
    public ArrayList<RMRemoteDrawView> arrayGraphs;

    // menu
    public View viewMenu;
    public LinearLayout layoutMenu;
    public LinearLayout buttonMenuLayout;
    public LinearLayout buttonSnapshotLayout, buttonShowValuesLayout, buttonAverageLayout, buttonInfoLayout, buttonCloseLayout;
    public LinearLayout segmentLayout;
    public TextView labelAverage;

    public SegmentedRadioGroup segmentTimeScale;
    public RadioButton segmentButton1;
    public RadioButton segmentButton2;
    public RadioButton segmentButton3;
    public ImageView imageViewArrow;
    public ImageView imageShowValues;
    /**
     * True while the menu buttons are faded out or hidden; fadeMenu reads it to pick the fade
     * direction and flips it only when the fade ends.
     */
    public boolean menuHidden;

    public ImageView imageClose;

    // info
    public WebView webViewInfo;

    // layer info and footer
    public RMRemoteDrawView infoLayer;
    public RMRemoteDrawView footerLayer;

    /**
     * Margins in pixels that addDrawView copies into draw_frame_top and draw_frame_left_right,
     * which addMenu then uses to inset the menu.
     */
    public static final float DRAW_FRAME_TOP = 30.0f;
    public static final float DRAW_FRAME_FOOTER = 50.0f;
    public static final float DRAW_FRAME_LEFT_RIGHT = 30.0f;

    /**
     * Bitmap size handed to every RMRemoteDrawView created here; set by RMMultiDrawViewInit, so
     * layers added before that call get 0 by 0.
     */
    public int drawFrameWidth;
    public int drawFrameHeight;
    /**
     * Stay 0 until a graph layer completes in addDrawView, so calling addMenu before that leaves
     * the menu with no side or top margin.
     */
    public float draw_frame_left_right;
    public float draw_frame_top;
    /**
     * When false, only the first graph gets its own bitmap and later graphs are initialised with
     * the first graph's bitmap, so they all draw into one image.
     */
    public boolean everyGraphHasOwnBitmnap = true;

    /**
     * FIT_XY stretches each layer's bitmap to the full view, so all stacked layers line up pixel
     * for pixel whatever the aspect ratio.
     */
    public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;  // FIT_CENTER CENTER_CROP FIT_XY

    /**
     * While false, addDrawView adds the ImageView but returns before creating a draw layer, so
     * arrayGraphs does not grow.
     */
    public boolean initDone = false;

    /**
     * Running counter shared by graph, info and footer layers; for example two graphs, then the
     * info layer and the footer get drawViewNr 0, 1, 2 and 3.
     */
    int nrOfRemoteDrawView = 0;

    /**
     * default constructor
     * @param context
     */
    public RMMultiDrawView(Context context) {
        // The placeholder label must exist before init, which adds it as a child.
        super(context);
        tv = new TextView(context);
        init(context);
    }

    public RMMultiDrawView(Context context, AttributeSet attrs){
        super(context, attrs);
        tv = new TextView(context);
        init(context);
    }

    public RMMultiDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tv = new TextView(context);
        init(context);
    }

    /**
     * Stores the context used by every later addView call and adds the invisible placeholder label
     * at full size and centred.
     */
    public void init(Context ctx) {

        this.ctx = ctx;

        addView(tv);
        RelativeLayout.LayoutParams prmLayout1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(prmLayout1);
        tv.setGravity(Gravity.CENTER);
        tv.setText("MultiDraw RelativeLayout");
        tv.setVisibility(View.INVISIBLE);
    }

    /**
     * deinit view
     */
    public void multiDrawViewDeInit() {

        // Clearing the listeners drops the references the image view holds to its handlers; this
        // dereferences infoLayer and footerLayer, so both layers must have been added first.
        if (infoLayer.imageView != null) {
            infoLayer.imageView.setOnClickListener(null);
            infoLayer.imageView.setOnTouchListener(null);
        }
        // Recycling frees the bitmap memory at once, and nulling the field ensures later code sees
        // no bitmap rather than a recycled one.
        if (infoLayer.drawBitmap != null) {
            infoLayer.drawBitmap.recycle();
            infoLayer.drawBitmap = null;
        }
        if (footerLayer.drawBitmap != null) {
            footerLayer.drawBitmap.recycle();
            footerLayer.drawBitmap = null;
        }

        if (buttonMenuLayout != null) buttonMenuLayout.setOnClickListener(null);
        if (buttonSnapshotLayout != null) buttonSnapshotLayout.setOnClickListener(null);
        if (buttonShowValuesLayout != null) buttonShowValuesLayout.setOnClickListener(null);
        if (buttonAverageLayout != null) buttonAverageLayout.setOnClickListener(null);
        if (buttonInfoLayout != null) buttonInfoLayout.setOnClickListener(null);
        if (segmentTimeScale != null) segmentTimeScale.setOnCheckedChangeListener(null);
        if (buttonCloseLayout != null) buttonCloseLayout.setOnClickListener(null);

        // graphs
        for (RMRemoteDrawView lay : arrayGraphs) {

            if (lay.drawBitmap != null) {
                lay.drawBitmap.recycle();
                lay.drawBitmap = null;
            }
        }
    }

    /**
     * init view
     */
    public void RMMultiDrawViewInit(int sizeX, int sizeY, boolean everyGraphHasOwnBitmnap) {

        drawFrameWidth = sizeX;
        drawFrameHeight = sizeY;

        arrayGraphs = new ArrayList<>();

        // reset info and footer
        infoLayer = null;
        footerLayer = null;

        this.everyGraphHasOwnBitmnap = everyGraphHasOwnBitmnap;
    }

    /**
     * add a new graph layer
     * @param xLeft
     * @param xRight
     * @param yBottom
     * @param yTop
     * @param baseColor
     * @param myLabel
     * @return
     */
    public boolean addDrawView(float xLeft, float xRight, float yBottom, float yTop, int baseColor, String myLabel) {

        // Each layer is a full-size, centred LinearLayout holding one ImageView; since children
        // added later are drawn over earlier ones, graphs stack in the order they are added.
        LinearLayout dynamicLayout = new LinearLayout(this.ctx);

        RelativeLayout.LayoutParams prmLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        prmLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        prmLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        dynamicLayout.setLayoutParams(prmLayout);
        dynamicLayout.setOrientation(LinearLayout.VERTICAL);

        final ImageView imageView = new ImageView(this.ctx);
        // Shows a bar-chart icon until the layer draws its own bitmap, and is the only content
        // when the view is in edit mode or initDone is false.
        imageView.setImageBitmap(BitmapFactory.decodeResource(this.ctx.getResources(), R.drawable.fa_bar_chart));

        imageView.setScaleType(scaleType);

        LinearLayout.LayoutParams prmImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(prmImage);

        dynamicLayout.addView(imageView);

        addView(dynamicLayout);

        RMRemoteDrawView remoteDrawView;

        // In the layout editor or before initDone is set, no RMRemoteDrawView is built and true is
        // returned; drawing on such a layer through arrayGraphs would then find no entry for it.
        if (this.isInEditMode() || this.initDone == false) return true;

        remoteDrawView = new RMRemoteDrawView(this.drawFrameWidth, this.drawFrameHeight, imageView, myLabel);
        remoteDrawView.drawViewNr = this.nrOfRemoteDrawView++;

        boolean retVal;

        // The first graph always gets a new bitmap; later graphs reuse graph 0's bitmap unless
        // everyGraphHasOwnBitmnap is set.
        if (this.arrayGraphs.size() == 0 || this.everyGraphHasOwnBitmnap) {

            retVal = remoteDrawView.drawInitImage(null);

        } else {

            retVal = remoteDrawView.drawInitImage(this.arrayGraphs.get(0).drawBitmap);
        }

        this.draw_frame_left_right = DRAW_FRAME_LEFT_RIGHT;
        this.draw_frame_top = DRAW_FRAME_TOP;

        // The value range mapped onto the bitmap, used by the layer's conversion from values to
        // pixel points.
        remoteDrawView.xLeft = xLeft;
        remoteDrawView.xRight = xRight;
        remoteDrawView.yBottom = yBottom;
        remoteDrawView.yTop = yTop;

        remoteDrawView.width = this.drawFrameWidth;
        remoteDrawView.height = this.drawFrameHeight;

        remoteDrawView.drawDircectly = 0;

        // Splits the ARGB colour into 0..1 channels; for example 0x80FF0000 gives r 1.0, g 0, b 0
        // and a about 0.502.
        float r = Color.red(baseColor) / 255.0f;
        float g = Color.green(baseColor) / 255.0f;
        float b = Color.blue(baseColor) / 255.0f;
        float a = Color.alpha(baseColor) / 255.0f;

        ColorRecord colorRecordBase = new ColorRecord();
        colorRecordBase.r = r;
        colorRecordBase.g = g;
        colorRecordBase.b = b;
        // The base colour is forced fully opaque, while the line keeps the given alpha and dots
        // use half of it, about 0.251 in the example above.
        colorRecordBase.a = 1.0f;
        remoteDrawView.baseColor = colorRecordBase;

        ColorRecord colorRecordLine = new ColorRecord();
        colorRecordLine.r = r;
        colorRecordLine.g = g;
        colorRecordLine.b = b;
        colorRecordLine.a = a;
        remoteDrawView.lineColor = colorRecordLine;

        ColorRecord colorRecordDot = new ColorRecord();
        colorRecordDot.r = r;
        colorRecordDot.g = g;
        colorRecordDot.b = b;
        colorRecordDot.a = a * 0.5f;
        remoteDrawView.dotColor = colorRecordDot;

        // A transparent background lets the layers below show through wherever this layer's bitmap
        // is transparent.
        remoteDrawView.imageView.setBackgroundColor(Color.argb(0, 0, 0, 0));

        // Added only after full setup, so its index here matches the layerNr callers pass to the
        // draw methods.
        this.arrayGraphs.add(remoteDrawView);

        return retVal;
    }

    /**
     * Builds the same full-size layer as addDrawView but always with its own bitmap, no colours
     * and no initDone check, and stores it in infoLayer instead of the graph list.
     */
    public boolean addInfoLayer(float xLeft, float xRight, float yBottom, float yTop) {

        LinearLayout dynamicLayout = new LinearLayout(this.ctx);

        RelativeLayout.LayoutParams prmLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        prmLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        prmLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        dynamicLayout.setLayoutParams(prmLayout);
        dynamicLayout.setOrientation(LinearLayout.VERTICAL);

        final ImageView imageView = new ImageView(this.ctx);
        imageView.setImageBitmap(BitmapFactory.decodeResource(this.ctx.getResources(), R.drawable.fa_bar_chart));
        imageView.setScaleType(scaleType);
        LinearLayout.LayoutParams prmImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(prmImage);
        dynamicLayout.addView(imageView);
        addView(dynamicLayout);

        RMRemoteDrawView remoteDrawView;

        remoteDrawView = new RMRemoteDrawView(this.drawFrameWidth, this.drawFrameHeight, imageView, "Info");
        remoteDrawView.drawViewNr = this.nrOfRemoteDrawView++;

        boolean retVal = remoteDrawView.drawInitImage(null);

        remoteDrawView.xLeft = xLeft;
        remoteDrawView.xRight = xRight;
        remoteDrawView.yBottom = yBottom;
        remoteDrawView.yTop = yTop;

        remoteDrawView.width = this.drawFrameWidth;
        remoteDrawView.height = this.drawFrameHeight;

        remoteDrawView.drawDircectly = 0;

        remoteDrawView.imageView.setBackgroundColor(Color.argb(0, 0, 0, 0));

        this.infoLayer = remoteDrawView;

        // Moves the info layer above every child added so far, so it covers the graphs even if
        // they were added after it.
        dynamicLayout.bringToFront();

        return retVal;
    }

    /**
     * Same build as the info layer, stored in footerLayer; it is not brought to front, so it sits
     * at its insertion position among the children.
     */
    public boolean addFooterLayer(float xLeft, float xRight, float yBottom, float yTop) {

        LinearLayout dynamicLayout = new LinearLayout(this.ctx);

        RelativeLayout.LayoutParams prmLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        prmLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        prmLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        dynamicLayout.setLayoutParams(prmLayout);
        dynamicLayout.setOrientation(LinearLayout.VERTICAL);

        final ImageView imageView = new ImageView(this.ctx);
        imageView.setImageBitmap(BitmapFactory.decodeResource(this.ctx.getResources(), R.drawable.fa_bar_chart));
        imageView.setScaleType(scaleType);
        LinearLayout.LayoutParams prmImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(prmImage);
        dynamicLayout.addView(imageView);
        addView(dynamicLayout);

        RMRemoteDrawView remoteDrawView;

        remoteDrawView = new RMRemoteDrawView(this.drawFrameWidth, this.drawFrameHeight, imageView, "Footer");
        remoteDrawView.drawViewNr = this.nrOfRemoteDrawView++;

        boolean retVal = remoteDrawView.drawInitImage(null);

        remoteDrawView.xLeft = xLeft;
        remoteDrawView.xRight = xRight;
        remoteDrawView.yBottom = yBottom;
        remoteDrawView.yTop = yTop;

        remoteDrawView.width = this.drawFrameWidth;
        remoteDrawView.height = this.drawFrameHeight;

        remoteDrawView.drawDircectly = 0;

        remoteDrawView.imageView.setBackgroundColor(Color.argb(0, 0, 0, 0));

        this.footerLayer = remoteDrawView;

        return retVal;
    }

    /**
     * draws measurement
     * @param layerNr
     * @param monthArrayMeasurements
     * @param localColorSelect
     * @param pixelSize1
     */
    public void drawMeasurements(int layerNr, ArrayList<MeasurementDrawRecord> monthArrayMeasurements, boolean localColorSelect, float pixelSize1) {

        // Queues a colour record, then for each neighbouring pair of measurements a line and a dot
        // at the first point, plus a final dot at the last point. With fewer than two measurements
        // only the colour record is queued.
        RMRemoteDrawView remoteDrawView = this.arrayGraphs.get(layerNr);

        // The line colour is queued once up front, so with localColorSelect false every line and
        // dot uses it.
        remoteDrawView.processedParameterArray.add(remoteDrawView.lineColor);   // get stored color

        MeasurementDrawRecord measurement1;
        MeasurementDrawRecord measurement2 = new MeasurementDrawRecord();
        Point point1;
        Point point2 = new Point();
        float pixelSize2 = pixelSize1 * 2.0f;

        // For three measurements: i 1 queues line p0-p1 and a dot at p0; i 2 queues line p1-p2, a
        // dot at p1 and the final dot at p2.
        for (int i = 1; i < monthArrayMeasurements.size(); i++) {
            if (i == 1) {
                measurement1 = monthArrayMeasurements.get(i - 1);
                measurement2 = monthArrayMeasurements.get(i);
                point1 = remoteDrawView.convertValueToPixel(measurement1.x, measurement1.y);
                point2 = remoteDrawView.convertValueToPixel(measurement2.x, measurement2.y);
            } else {
                // Reuses the previous end point as the new start so each measurement is converted
                // to pixels only once.
                measurement1 = measurement2;
                point1 = point2;
                measurement2 = monthArrayMeasurements.get(i);
                point2 = remoteDrawView.convertValueToPixel(measurement2.x, measurement2.y);
            }
            // A segment is skipped when either end has one of these two y values, but the dot at
            // point1 is still queued below.
            if (measurement1.y != (float)0xAA0A && measurement1.y != (float)0xFF0F &&
                    measurement2.y != (float)0xAA0A && measurement2.y != (float)0xFF0F) {

                // With localColorSelect the colour is requeued before each line and dot, switching
                // between line colour and the half-alpha dot colour.
                if (localColorSelect) {
                    remoteDrawView.processedParameterArray.add(remoteDrawView.lineColor);   // get stored color
                }

                LineRecord lineRecord = new LineRecord();
                lineRecord.x1 = point1.x;
                lineRecord.y1 = point1.y;
                lineRecord.x2 = point2.x;
                lineRecord.y2 = point2.y;
                remoteDrawView.processedParameterArray.add(lineRecord);
            }

            if (localColorSelect) {
                remoteDrawView.processedParameterArray.add(remoteDrawView.dotColor);   // get stored color
            }

            ArcRecord arcRecord = new ArcRecord();
            arcRecord.x = point1.x;
            arcRecord.y = point1.y;
            arcRecord.r = pixelSize2;
            arcRecord.a1 = 0.0f;
            // An angle range from 0 to 6.3 radians, just over 2π, draws a full circle.
            arcRecord.a2 = 6.3f;
            arcRecord.c = 0.0f;
            arcRecord.f = 1.0f;
            remoteDrawView.processedParameterArray.add(arcRecord);


            if (i == monthArrayMeasurements.size() - 1) {

                ArcRecord arcRecord2 = new ArcRecord();
                arcRecord2.x = point2.x;
                arcRecord2.y = point2.y;
                // The last point gets a fixed radius of 2 rather than the pixelSize1 * 2 used for
                // the other dots.
                arcRecord2.r = 2.0f;        // always draw a dot at the last point
                arcRecord2.a1 = 0.0f;
                arcRecord2.a2 = 6.3f;
                arcRecord2.c = 0.0f;
                arcRecord2.f = 1.0f;
                remoteDrawView.processedParameterArray.add(arcRecord2);
            }
        }
    }

    /**
     * draws measurement
     * @param layerNr
     * @param monthArrayMeasurements
     * @param localColorSelect
     * @param pixelSize1
     */
    public void drawMeasurementsLine(int layerNr, ArrayList<MeasurementDrawRecord> monthArrayMeasurements, boolean localColorSelect, float pixelSize1) {

        RMRemoteDrawView remoteDrawView = this.arrayGraphs.get(layerNr);

        if (localColorSelect) {
            remoteDrawView.processedParameterArray.add(remoteDrawView.lineColor);   // get stored color
        }

        float tmpStrength = remoteDrawView.drawStrength;

        LineStrengthRecord lineStrengthRecord1 = new LineStrengthRecord();
        // The width is scaled for the path and set back afterwards; for example drawStrength 2 and
        // pixelSize1 3 give 6 for the path, then 2 again.
        lineStrengthRecord1.s = tmpStrength * pixelSize1;
        remoteDrawView.processedParameterArray.add(lineStrengthRecord1);

        long now = System.currentTimeMillis();

        if (monthArrayMeasurements.size() > 0) {

            for (int i = 0; i < monthArrayMeasurements.size(); i++) {

                MeasurementDrawRecord measurementDrawRecord = monthArrayMeasurements.get(i);

                // Points with either of these two y values or the missing-value marker are left
                // out, so the path joins the neighbouring valid points directly.
                if (measurementDrawRecord.y != (float) 0xAA0A &&
                        measurementDrawRecord.y != (float) 0xFF0F &&
                        measurementDrawRecord.y != RMMeasurementRecord.MISSING_FLOAT_VALUE) {

                    Point point = remoteDrawView.convertValueToPixel(measurementDrawRecord.x, measurementDrawRecord.y);

                    PathRecord pathRecord = new PathRecord();
                    pathRecord.x1 = point.x;
                    pathRecord.y1 = point.y;
                    remoteDrawView.processedParameterArray.add(pathRecord);
                }
            }
        }

        LineStrengthRecord lineStrengthRecord2 = new LineStrengthRecord();
        lineStrengthRecord2.s = tmpStrength;
        remoteDrawView.processedParameterArray.add(lineStrengthRecord2);

        // Logs how long queuing the records took, measured from just before the loop.
        RMDbgLog.i("RMINFO", "drawMeasurementsLine: time calculate layer " + layerNr + ": " + (System.currentTimeMillis() - now) + " ms, elements " + monthArrayMeasurements.size());
    }

    /**
     * draws measurement
     * @param layerNr
     * @param monthArrayMeasurements
     * @param localColorSelect
     * @param pixelSize1
     */
    public void drawMeasurementsDots(int layerNr, ArrayList<MeasurementDrawRecord> monthArrayMeasurements, boolean localColorSelect, float pixelSize1) {

        RMRemoteDrawView remoteDrawView = this.arrayGraphs.get(layerNr);

        remoteDrawView.processedParameterArray.add(remoteDrawView.lineColor);   // get stored color

        MeasurementDrawRecord measurement1 = new MeasurementDrawRecord();
        Point point1 = new Point();
        float pixelSize2 = pixelSize1 * 1.5f;

        for (int i = 0; i < monthArrayMeasurements.size(); i++) {

            measurement1 = monthArrayMeasurements.get(i);
            if (measurement1.y != -1.0f) {
                point1 = remoteDrawView.convertValueToPixel(measurement1.x, measurement1.y);

                ArcRecord arcRecord = new ArcRecord();
                arcRecord.x = point1.x;
                arcRecord.y = point1.y;
                arcRecord.r = pixelSize2;
                arcRecord.a1 = 0.0f;
                arcRecord.a2 = 6.3f;
                arcRecord.c = 0.0f;
                arcRecord.f = 1.0f;
                remoteDrawView.processedParameterArray.add(arcRecord);
            }
        }
    }

    /**
     * draws measurement
     * @param layerNr
     * @param monthArrayMeasurements
     * @param barColor
     * @param barWidth
     * @param timestampStart
     * @param timestampEnd
     * @param lastRecord
     * @param lastRainTicks
     */
    public void drawMeasurementsRects(int layerNr, ArrayList<MeasurementDrawRecord> monthArrayMeasurements, boolean barColor, float barWidth, long timestampStart, long timestampEnd, long lastRecord, float lastRainTicks) {

        RMRemoteDrawView remoteDrawView = this.arrayGraphs.get(layerNr);

        // A bar is at least one pixel wide.
        if (barWidth < 1.0f) barWidth = 1.0f;

        if (barColor) {
            remoteDrawView.processedParameterArray.add(remoteDrawView.lineColor);   // get stored color
        }

        // Pixel positions of the visible start and end times, used only for their x coordinates to
        // clip the bars.
        Point pointUntilNow = remoteDrawView.convertValueToPixelLogarithmic(timestampStart, 0.0d);
        Point pointUntilEnd = remoteDrawView.convertValueToPixelLogarithmic(timestampEnd, 0.0d);
        Point pointZero = new Point();

        for (int i = 0; i < monthArrayMeasurements.size(); i++) {

            MeasurementDrawRecord measurement = monthArrayMeasurements.get(i);
            Point point = remoteDrawView.convertValueToPixelLogarithmic(measurement.x + lastRecord, measurement.y);

            // The baseline point at value 0 is converted once, from the first measurement, and its
            // y is reused as the base of every bar.
            if (i == 0) {
                pointZero = remoteDrawView.convertValueToPixelLogarithmic(measurement.x + lastRecord, 0.0d);
            }

            RectRecord rectRecord = new RectRecord();
            rectRecord.x = point.x;
            rectRecord.y = (float)pointZero.y;

            // With barWidth 10, start x 100 and end x 500: x 200 keeps width 10; x 495 would reach
            // 505, so the width shrinks to 5.
            if (rectRecord.x + barWidth <= pointUntilEnd.x && rectRecord.x >= pointUntilNow.x) {  // normal mode in range

                rectRecord.w = barWidth;
            } else if (rectRecord.x + barWidth > pointUntilEnd.x) {  // too large

                rectRecord.w = pointUntilEnd.x - rectRecord.x;
            } else {  // start at left

                rectRecord.w = barWidth - (pointUntilNow.x - rectRecord.x);
                rectRecord.x = pointUntilNow.x;
            }

            // Height is the pixel distance from the baseline to the value, and the extra pixel
            // keeps zero-value bars visible.
            rectRecord.h = point.y - pointZero.y;

            rectRecord.h = rectRecord.h + 1.0f; // always draw the bars

            rectRecord.f = 1.0f;

            remoteDrawView.processedParameterArray.add(rectRecord);
        }
    }

    /**
     * add menu on top
     * @param screenWidth
     * @param htmlImports
     */
    public void addMenu(float screenWidth, String htmlImports) {

        // The application context must be an RMGlobalData, which supplies the theme for the
        // settings icon and the info page address.
        RMGlobalData globalData = (RMGlobalData) this.ctx.getApplicationContext();

        // menu
        this.layoutMenu = new LinearLayout(this.ctx);
        RelativeLayout.LayoutParams menuLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        menuLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        menuLayout.addRule(RelativeLayout.ALIGN_TOP);

        this.ctx.getResources();
        float px = 0.0f;

        // Insets the menu by the frame margins on the left, top and right, so it sits inside the
        // drawn chart area.
        menuLayout.setMargins((int)(draw_frame_left_right + px), (int)(draw_frame_top + px), (int)(draw_frame_left_right + px), 0);
        this.layoutMenu.setLayoutParams(menuLayout);
        this.layoutMenu.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewMenu = inflater.inflate(R.layout.rm_history_multidraw_menu, null);
        this.viewMenu.setAlpha(0.8f);

        this.layoutMenu.addView(this.viewMenu);
        // The inflated menu must be attached to this view before the findViewById calls below,
        // which only search this view's children.
        addView(layoutMenu);

        int bgColor = Color.rgb(55, 55, 55);

        // menu
        this.buttonMenuLayout = (LinearLayout)this.findViewById(R.id.RMHistoryMultidrawMenu_LinearLayout1);
        this.buttonMenuLayout.setBackgroundColor(bgColor);
        this.imageViewArrow = (ImageView)this.findViewById(R.id.RMHistoryMultidrawMenu_Image_Arrow);

        // settings
        ImageView imageSettings = (ImageView)this.findViewById(R.id.RMHistoryMultidrawMenu_Image_Settings);
        imageSettings.setImageBitmap(RMTabhostViewController.colorImageFast(globalData.globalTheme.getSymbolForSettings(), Color.argb(255, 155, 155, 155)));

        // snapshot
        this.buttonSnapshotLayout = (LinearLayout)this.findViewById(R.id.RMHistoryMultidrawMenu_LinearLayout2);
        this.buttonSnapshotLayout.setBackgroundColor(bgColor);

        // show values
        this.buttonShowValuesLayout = (LinearLayout)this.findViewById(R.id.RMHistoryMultidrawMenu_LinearLayout3);
        this.buttonShowValuesLayout.setBackgroundColor(bgColor);
        this.imageShowValues = (ImageView)this.findViewById(R.id.RMHistoryMultidrawMenu_Image_Scroll);

        // average
        this.buttonAverageLayout = (LinearLayout)this.findViewById(R.id.RMHistoryMultidrawMenu_LinearLayout4);
        this.buttonAverageLayout.setBackgroundColor(bgColor);

        // label
        this.labelAverage = (TextView)this.findViewById(R.id.RMHistoryMultidrawMenu_Label_Filter);
        this.labelAverage.setTextColor(Color.argb(255, 100, 100, 100));

        // info
        this.buttonInfoLayout = (LinearLayout)this.findViewById(R.id.RMHistoryMultidrawMenu_LinearLayout5);
        this.buttonInfoLayout.setBackgroundColor(bgColor);

        // filter
        this.segmentLayout = (LinearLayout)this.findViewById(R.id.RMHistoryMultidrawMenu_LinearLayout6);
        this.segmentLayout.setBackgroundColor(bgColor);
        this.segmentTimeScale = (SegmentedRadioGroup)this.findViewById(R.id.RMHistoryMultidrawMenu_Segment_Range);
        this.segmentButton1 = (RadioButton)this.findViewById(R.id.RMHistoryMultidrawMenu_Button_01);
        this.segmentButton2 = (RadioButton)this.findViewById(R.id.RMHistoryMultidrawMenu_Button_02);
        this.segmentButton3 = (RadioButton)this.findViewById(R.id.RMHistoryMultidrawMenu_Button_03);
        this.segmentTimeScale.setBackgroundColor(bgColor);

        // init filter
        this.segmentTimeScale.forceClassicMode = true;

        this.segmentTimeScale.changeButtonsImages(true);
        this.segmentButton1.setTextColor(bgColor);
        this.segmentButton2.setTextColor(bgColor);
        this.segmentButton3.setTextColor(bgColor);
        // The first button takes the third text resource and the third button the first, reversing
        // the order of the labels.
        this.segmentButton1.setText(NSLocalizedString(R.string.RAIN_HISTORY_03));
        this.segmentButton2.setText(NSLocalizedString(R.string.RAIN_HISTORY_02));
        this.segmentButton3.setText(NSLocalizedString(R.string.RAIN_HISTORY_01));

        // add webview
        LinearLayout dynamicLayout = new LinearLayout(this.ctx);
        RelativeLayout.LayoutParams prmLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        prmLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        prmLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        dynamicLayout.setLayoutParams(prmLayout);
        dynamicLayout.setOrientation(LinearLayout.VERTICAL);

        // The WebView is added after the menu, so it covers the menu when shown; it starts GONE.
        this.webViewInfo = new WebView(this.ctx);
        LinearLayout.LayoutParams prmWeb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.webViewInfo.setLayoutParams(prmWeb);
        dynamicLayout.addView(this.webViewInfo);

        addView(dynamicLayout);

        // webview
        this.webViewInfo.setVisibility(View.GONE);

        // ---------- url
        String finalLanguage;
        // Only German and French have their own info page; every other device language falls back
        // to English.
        String deviceLanguage = Locale.getDefault().getLanguage();
        if (deviceLanguage.equals("de") || deviceLanguage.equals("fr")) {
            finalLanguage = deviceLanguage;
        } else {
            finalLanguage = "en";
        }
        long nowUnix = System.currentTimeMillis() / 1000L;
        // htmlImports is a format string taking the language, the theme number and the current
        // Unix time in seconds, in that order.
        String urlString = String.format(htmlImports, finalLanguage, globalData.globalTheme.themeNr, nowUnix);
        webViewInfo.loadUrl(urlString);

        // add close button to the info window
        this.buttonCloseLayout = new LinearLayout(this.ctx);
        RelativeLayout.LayoutParams menuCloseLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        menuCloseLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menuCloseLayout.addRule(RelativeLayout.ALIGN_TOP);

        this.buttonCloseLayout.setLayoutParams(menuCloseLayout);
        this.buttonCloseLayout.setOrientation(LinearLayout.VERTICAL);

        this.imageClose = new ImageView(this.ctx);
        this.imageClose.setImageResource(R.drawable.fa_times_32_invert_155);
        this.buttonCloseLayout.addView(this.imageClose);
        // Added after the WebView so the close button is drawn over it, aligned to the top right
        // corner; it starts GONE.
        addView(this.buttonCloseLayout);

        this.buttonCloseLayout.setVisibility(View.GONE);
    }

    /**
     * fade menu
     */
    public void fadeMenu() {

        Animation fade;

        if (this.menuHidden) {
            fade = new AlphaAnimation(0.0f, 1.0f);
        } else {
            fade = new AlphaAnimation(1.0f, 0.0f);
        }
        fade.setInterpolator(new LinearInterpolator());
        fade.setDuration(500);

        AnimationSet animation = new AnimationSet(true);
        animation.setStartOffset(0);
        // fillAfter keeps the final alpha after the animation ends; without it the buttons would
        // snap back to full visibility.
        animation.setFillAfter(true);
        animation.addAnimation(fade);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // menuHidden changes only here, so a call made while a fade is running picks the
                // same direction again.
                RMMultiDrawView.this.menuHidden = !RMMultiDrawView.this.menuHidden;

                if (RMMultiDrawView.this.menuHidden) {
                    RMMultiDrawView.this.imageViewArrow.setImageResource(R.drawable.fa_chevron_right_32_invert_155);
                    // When hidden, the arrow button loses its grey background and only the arrow
                    // remains.
                    RMMultiDrawView.this.buttonMenuLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));


                } else {
                    RMMultiDrawView.this.imageViewArrow.setImageResource(R.drawable.fa_chevron_left_32_invert_155);
                    RMMultiDrawView.this.buttonMenuLayout.setBackgroundColor(Color.rgb(55, 55, 55));

                }

                // Faded-out buttons stay in the layout, so they are made unclickable to stop taps
                // on invisible controls.
                RMMultiDrawView.this.buttonSnapshotLayout.setClickable(!RMMultiDrawView.this.menuHidden);
                RMMultiDrawView.this.buttonShowValuesLayout.setClickable(!RMMultiDrawView.this.menuHidden);
                RMMultiDrawView.this.buttonAverageLayout.setClickable(!RMMultiDrawView.this.menuHidden);
                RMMultiDrawView.this.buttonInfoLayout.setClickable(!RMMultiDrawView.this.menuHidden);
                RMMultiDrawView.this.segmentLayout.setClickable(!RMMultiDrawView.this.menuHidden);
            }
        });
        this.buttonSnapshotLayout.startAnimation(animation);
        this.buttonShowValuesLayout.startAnimation(animation);
        this.buttonAverageLayout.startAnimation(animation);
        this.buttonInfoLayout.startAnimation(animation);
        this.segmentLayout.startAnimation(animation);
    }

    /**
     * hide menu
     * @param invisible
     */
    public void hideMenu(boolean invisible) {

        this.menuHidden = invisible;
        if (invisible) {
            this.layoutMenu.setVisibility(INVISIBLE);
        } else {
            this.layoutMenu.setVisibility(VISIBLE);
        }
    }

    /**
     * toggle button show values/arrows
     * @param scroll
     */
    public void changeScroll(boolean scroll) {

        if (scroll) {
            this.imageShowValues.setImageResource(R.drawable.fa_comment_o_32_invert_155);
        } else {
            this.imageShowValues.setImageResource(R.drawable.fa_arrow_32_invert_155);
            this.buttonSnapshotLayout.setVisibility(View.VISIBLE);
            this.buttonShowValuesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up a string resource in the app's current locale.
     */
    private String NSLocalizedString(int resourceId) {

        return getResources().getString(resourceId);
    }
}
