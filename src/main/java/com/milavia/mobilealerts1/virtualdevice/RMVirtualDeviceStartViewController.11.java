package com.milavia.mobilealerts1.virtualdevice;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import java.util.ArrayList;
import java.util.Date;

public class RMVirtualDeviceStartViewController extends Activity implements View.OnKeyListener, TextView.OnEditorActionListener,
        TextWatcher {

    /**
     * Time-window widths in seconds: one hour, one day and seven days. Pinch zoom steps between
     * them and the segment buttons match only these exact values.
     */
    private static int SCREEN_WIDTH_HOUR = 3600, SCREEN_WIDTH_DAY = 86400, SCREEN_WIDTH_WEEK = 86400 * 7;

    public RMGlobalData GlobalData;
    private RMMultiDrawView multiDraw = null;
    public int markerLoadedTempIndoor, markerLoadedTempOutdoor, markerLoadedRain, markerLoadedWind;
    private boolean multiDrawVisible = false;
    private boolean multiDrawUpdate = false;
    public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsRising;
    private ArrayList<RMRainSensorRangeRecord> arrayProcessedRainRec;
    private long utcSeconds, utcSecondsStop, utcSecondsStopFirstInit;
    private int screenWidthInSeconds;
    private int fadeoutCounter;
    private static int FADEOUT_TIME = 16;// lets fade the time horizonal line after x ticks
    private boolean showValues;
    private float drawScrollX;
    private boolean xIsScrolling;
    private boolean yIsScrolling;
    private SeekBar sliderDrawView;
    private LinearLayout layoutSlider;

    /**
     * Sums rain into consecutive buckets of gazpachoMinutes each, from the timestamp at
     * firstPseudoIndex up to utcSecondsStop. The single index walks forward across all buckets, so
     * arrayPseudoMeasurementsRising must be sorted by ascending ts or values land in the wrong
     * bucket.
     */
    void createRainMeasurements(int gazpachoMinutes, int firstPseudoIndex) {

        int arrayPseudoMeasurementsRisingSize = arrayPseudoMeasurementsRising.size();
        long startTS = 0;
        long stopTS = 0;
        // With an empty list both bounds stay 0, so no buckets are created and
        // arrayProcessedRainRec ends up empty.
        if (arrayPseudoMeasurementsRisingSize > 0) {
            stopTS = utcSecondsStop;
            // An index past the end leaves startTS at 0, so buckets would then start at epoch
            // second 0.
            if (firstPseudoIndex < arrayPseudoMeasurementsRising.size())
                startTS = arrayPseudoMeasurementsRising.get(firstPseudoIndex).ts;
        }

        arrayProcessedRainRec = new ArrayList<>();
        ArrayList<RMRainSensorRangeRecord> range = new ArrayList<>();
        // create ranges for rain values
        if (gazpachoMinutes > 0) {
            long stepSize = gazpachoMinutes * 60;
            long startSecond = startTS;
            // Example: 60 minutes and start 7200 give buckets [7200, 10799], [10800, 14399] and so
            // on. The last bucket may reach past stopTS.
            while (startSecond < stopTS) {
                RMRainSensorRangeRecord rrRec = new RMRainSensorRangeRecord();
                rrRec.tsStart = startSecond;
                startSecond = startSecond + stepSize;
                rrRec.tsStop = startSecond;
                // Each bucket ends one second before the next one starts, so a boundary second is
                // not shared by two buckets.
                rrRec.tsStop = rrRec.tsStop - 1;//lets exclude this second
                range.add(rrRec);
            }
        }

        // collect rain values by timestamp
        for (RMRainSensorRangeRecord rrRec : range) {
            // A bucket with no matching measurements keeps the value 0.
            float rfSum = 0;
            boolean loop = true;
            do {
                RMRainSensorMeasurementRecord rain;
                if (firstPseudoIndex < arrayPseudoMeasurementsRising.size()) {
                    rain = arrayPseudoMeasurementsRising.get(firstPseudoIndex).mesRecRain;
                    // The test uses ts < tsStop, so a measurement stamped exactly at tsStop is
                    // left for the next bucket. A measurement before tsStart is still counted in
                    // the current bucket.
                    if (rain.ts < rrRec.tsStop) { //must be smaller, we have start in time and not stop in time
                        // Zero and negative rain values are skipped.
                        if (rain.rf > 0)
                            rfSum = rfSum + rain.rf;
                        firstPseudoIndex++;
                    } else {// after new range we will use the current measurement again
                        // The index is not advanced, so this measurement is tested again against
                        // the next bucket.
                        loop = false;
                    }
                } else {// end of looking for rain values
                    loop = false;
                    firstPseudoIndex = arrayPseudoMeasurementsRising.size();
                }
            } while (loop);
            // The fractional part of the sum is truncated here, e.g. 2.7 becomes 2.
            rrRec.v = (long) rfSum;
        }
        arrayProcessedRainRec = range;
    }

    /**
     * Runs once per timer tick. fadeoutCounter counts down after a touch is released; -1 means
     * idle.
     */
    void cyclicTimerActionVirtualDeviceMultidraw() {//for buttonfade out, time seperator on x-axis and scrolling

        if (fadeoutCounter > 0) {
            fadeoutCounter = fadeoutCounter - 1;

            // With FADEOUT_TIME 16 the buttons reappear on the second tick after release, when the
            // counter reaches 14.
            if (fadeoutCounter == FADEOUT_TIME - 2) {
                if (multiDraw != null) {
                    multiDraw.buttonSnapshotLayout.setVisibility(View.VISIBLE);
                    multiDraw.buttonShowValuesLayout.setVisibility(View.VISIBLE);
                }
            }
            if (fadeoutCounter == 0) {
                if (multiDraw != null) {
                    // When the countdown ends, the scrolling time and value markers are switched
                    // off. The counter is then set to -1 so this runs only once.
                    multiDraw.infoLayer.insertElementByString("d;");
                    multiDraw.infoLayer.insertElementByString("u;");
                }
                fadeoutCounter = -1; // we reached the last tick
            }
        }

        if (multiDrawVisible) {
            if (showValues) {
                // Scrolling is skipped while a redraw is running, so a scroll cannot start another
                // redraw mid-update.
                if (!multiDrawUpdate)//scrolling, but if screen is updating we wait to prevent loops
                    scrollLeftRight();
            }
        }
    }

    /**
     * The slider has one step per hour between the first and last measurement. It starts at its
     * maximum, which is the newest end. Example: a 48-hour span gives max 48 and progress 48.
     */
    void addSlider(float alpha, float corr) {
        if(arrayPseudoMeasurementsRising.size() > 0) {
            float scale = getMasterScale();
            long fromTS = arrayPseudoMeasurementsRising.get(0).ts;
            long toTS = arrayPseudoMeasurementsRising.get(arrayPseudoMeasurementsRising.size() - 1).ts;

            sliderDrawView = new SeekBar(this);
            sliderDrawView.setMax((int) ((toTS - fromTS) / 3600));
            sliderDrawView.setProgress((int) ((toTS - fromTS) / 3600));
            sliderDrawView.setAlpha(0.5f);

            Drawable thumb = this.getResources().getDrawable(R.drawable.hk_scrubber_control);
            int w = thumb.getIntrinsicWidth();
            int h = thumb.getIntrinsicHeight();
            // Theme 0 keeps the image thumb. Other themes use a gray oval with the same size.
            if (GlobalData.globalTheme.themeNr != 0) {
                ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
                drawable.setIntrinsicHeight(h);
                drawable.setIntrinsicWidth(w);
                drawable.getPaint().setColor(Color.GRAY);
                thumb = drawable;
            }
            thumb.setBounds(new Rect(0, 0, w, h));
            sliderDrawView.setThumb(thumb);

            Drawable progress = this.getResources().getDrawable(R.drawable.hk_scrubber_progress);
            sliderDrawView.setProgressDrawable(progress);

            // Padding is in raw pixels. The side margins are scaled by getMasterScale().
            sliderDrawView.setPadding(30, 0, 30, 0);
            sliderDrawView.setVisibility(View.VISIBLE);
            sliderDrawView.setBackgroundColor(Color.TRANSPARENT);
            sliderDrawView.setScaleX(1f);
            sliderDrawView.setScaleY(1f);

            RelativeLayout relative_virtualdevice = (RelativeLayout) findViewById(R.id.RMVirtualDeviceStart_Main_Relative_Layout);
            layoutSlider = new LinearLayout(this);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            int margVxDPI = (int) (scale * 10);
            int margVyDPI = (int) (scale * 0);
            params.setMargins(margVxDPI, margVyDPI, margVxDPI, 1);
            layoutSlider.setLayoutParams(params);

            layoutSlider.setOrientation(LinearLayout.VERTICAL);
            layoutSlider.setGravity(Gravity.BOTTOM);
            layoutSlider.addView(sliderDrawView);

            relative_virtualdevice.addView(layoutSlider);

            sliderSetOnSeekBarChangeListener();
        }
    }

    void sliderSetOnSeekBarChangeListener() {
        sliderDrawView.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        RMDbgLog.i("RMINFO", "VirtualDevice: onStopTrackingTouch");
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        RMDbgLog.i("RMINFO", "VirtualDevice: onStartTrackingTouch");
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        sliderAction(progress);
                        RMDbgLog.i("RMINFO", "VirtualDevice: onProgressChanged " + progress);
                    }
                }
        );
    }

    /**
     * Maps slider hours to a window start: progress hours after the first measurement. The window
     * end is held at or before utcSecondsStopFirstInit, so the window keeps its full width.
     * Example: progress 5 gives start = first ts + 18000.
     */
    void sliderAction(long progress) {
        long utcStart = arrayPseudoMeasurementsRising.get(0).ts;
        // This needs a non-empty list. addSlider only attaches the listener when the list has
        // entries.
        utcSeconds = progress * 3600 + utcStart;
        if(utcSeconds <= utcSecondsStopFirstInit - screenWidthInSeconds)
            utcSeconds = utcSeconds;
        else//first initialilzation time for stop
            utcSeconds = utcSecondsStopFirstInit - screenWidthInSeconds;
        utcSecondsStop = utcSeconds + screenWidthInSeconds;
        initMultiDraw(false, "sliderAction");
    }

    void updateSlider() {
        if(arrayPseudoMeasurementsRising.size() > 0) {
            // The window and slider are reset to "now" only when none of the load markers equals
            // 1.
            if (markerLoadedTempOutdoor != 1 && markerLoadedRain != 1 && markerLoadedWind != 1 && markerLoadedTempIndoor != 1) {
                // Date.getTime() is in milliseconds; dividing by 1000 gives epoch seconds, the
                // unit of ts.
                long utcNow = (new Date()).getTime() / 1000;
                utcSeconds = utcNow - screenWidthInSeconds;
                utcSecondsStop = utcNow;
                utcSecondsStopFirstInit = utcNow;

                long fromTS = arrayPseudoMeasurementsRising.get(0).ts;
                long toTS = arrayPseudoMeasurementsRising.get(arrayPseudoMeasurementsRising.size() - 1).ts;
                sliderDrawView.setMax((int) ((toTS - fromTS) / 3600));
                sliderDrawView.setProgress((int) ((toTS - fromTS) / 3600));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored until the pinch detector exists.
        if(SGD == null)
            return false;

        SGD.onTouchEvent(event);
        int actionMask = event.getAction();

        RMDbgLog.i("RMINFO", "VirtualDevice: onTouch Motion event " + actionMask);

        // Any other action, for example a cancel or a second pointer, switches off the scroll
        // markers.
        if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_MOVE) {
            RMDbgLog.i("RMINFO", "VirtualDevice: onTouch Motion event " + actionMask);
            multiDraw.infoLayer.insertElementByString("d;");// disable scrolling times
            multiDraw.infoLayer.insertElementByString("u;");// disable scrolling values
        } else {
            float xPos = event.getX();
            float yPos = event.getY();
            float imageViewWidth = multiDraw.infoLayer.imageView.getWidth();
            float statusBarHeight = (float) getStatusBarHeight();
            float xTps = xPos, yTps = yPos;

            // Converts the view x into bitmap pixels. Example: view width 1080 and bitmapWidth 540
            // divide x by 2.
            xTps = xTps / (imageViewWidth / multiDraw.infoLayer.bitmapWidth); //adjust position to hidden scaled bitmap
            if (yTps < statusBarHeight)
                return false; // touches inside the status bar are ignored
            // The status bar height is subtracted on every touch. It is 0 when the platform has no
            // such dimension.
            yTps = yTps - statusBarHeight; // make the position relative to the area below the status bar
            panHandler(xTps, yTps);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {//only on Down get the color for multidrawdetails to ignore crossing
                // tapHandler receives the unscaled xPos but the shifted y.
                tapHandler(xPos, yTps);// try to find the color and handle gui
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                RMDbgLog.i("RMINFO", "VirtualDevice: onClick  Event");
                fadeoutCounter = FADEOUT_TIME; //after touchmove is released we can start to fade out
                xIsScrolling = false; //stop to increment pixel per second to move scale with every clock tick via scrollLeftRight
                yIsScrolling = false; //stop to increment pixel per second to move scale with every clock tick via scrollUpDown
                drawScrollX = -1; //reset position for next user input
            }
        }
        // The event is never reported as consumed.
        return false;
    }

    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    boolean isInScrollXRange(float xPos, float yPos) {
        return true;
    }

    // android editor action
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    // swap device type left and right side
    int swapPositionForType(int xCurrentCube) {
        int swapped = xCurrentCube;
        if (xCurrentCube == 0)
            swapped = 1;
        if (xCurrentCube == 1)
            swapped = 0;
        return swapped;
    }

    /**
     * Swaps 0 with 1 and 3 with 5. All other values are returned unchanged.
     */
    int swapPositionForTypeEllipse(int xCurrentCube) {
        int swapped = xCurrentCube;
        if (xCurrentCube == 0)
            swapped = 1;
        if (xCurrentCube == 1)
            swapped = 0;
        if (xCurrentCube == 2)
            swapped = 2;
        if (xCurrentCube == 3)
            swapped = 5;
        if (xCurrentCube == 4)
            swapped = 4;
        if (xCurrentCube == 5)
            swapped = 3;
        return swapped;
    }

    //pinch to zoom
    ScaleGestureDetector SGD;

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector ScaleGestureDetector) {
            float scaleFactor = ScaleGestureDetector.getScaleFactor();
            if(SGD == null)
                return true;
            boolean update = false;
            float multiplay = 1;

            // Zoom step size: 1 hour below a day, 2 hours from one day, 6 hours from two days.
            if (screenWidthInSeconds >= SCREEN_WIDTH_DAY)
                multiplay = 2;
            if (screenWidthInSeconds >= SCREEN_WIDTH_DAY * 2)
                multiplay = 6;
            // Scale factors between 0.98 and 1.02 are ignored, so small finger jitter does not
            // zoom.
            if (scaleFactor < 0.98f) {
                // Zooming out adds one step up to a week. Near the cap it snaps to exactly a week.
                // Example: at 164 h with a 6 h step it becomes 168 h.
                if (screenWidthInSeconds <= SCREEN_WIDTH_WEEK - SCREEN_WIDTH_HOUR * multiplay) {
                    screenWidthInSeconds = (int) (screenWidthInSeconds + SCREEN_WIDTH_HOUR * multiplay);
                    update = true;
                } else if (screenWidthInSeconds == SCREEN_WIDTH_WEEK)
                    update = false;
                else {
                    screenWidthInSeconds = SCREEN_WIDTH_WEEK;
                    update = true;
                }
            }
            if (scaleFactor > 1.02f) {
                // Zooming in stops once the width is no larger than one step, so the width never
                // reaches 0.
                if (screenWidthInSeconds > SCREEN_WIDTH_HOUR * multiplay) {
                    screenWidthInSeconds = (int) (screenWidthInSeconds - SCREEN_WIDTH_HOUR * multiplay);
                    update = true;
                }
            }
            if (update) {
                // The window keeps its end time, so zooming moves only the start.
                utcSeconds = utcSecondsStop - screenWidthInSeconds;

                initMultiDraw(false, "pinchHandler");

                int resId = -1;
                if (screenWidthInSeconds == SCREEN_WIDTH_HOUR)
                    resId = multiDraw.segmentButton1.getId();
                else if (screenWidthInSeconds == SCREEN_WIDTH_DAY)
                    resId = multiDraw.segmentButton2.getId();
                else if (screenWidthInSeconds == SCREEN_WIDTH_WEEK)
                    resId = multiDraw.segmentButton3.getId();
                // Widths between the preset values leave no segment button selected.
                if (resId == -1)
                    multiDraw.segmentTimeScale.clearCheck();
                else
                    multiDraw.segmentTimeScale.check(resId);
            }
            return true;
        }
    }
}
