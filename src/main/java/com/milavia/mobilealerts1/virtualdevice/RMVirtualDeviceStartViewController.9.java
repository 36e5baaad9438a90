package com.milavia.mobilealerts1.virtualdevice;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextWatcher;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import java.util.Locale;

public class RMVirtualDeviceStartViewController extends Activity implements View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher {

    private static int FADEOUT_TIME = 16;					// Time for info box fadeout animation

    private static float DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE = 45;	// Spread measure from chart's border in pixels.

    private boolean showValues;					// Show values with amplitudes
    private int fadeoutCounter;					// Info box fadeout animation

    public boolean showOutdoorValues = true;

    private RMMultiDrawView multiDraw = null;			// Multi measurement draw view
    ScaleGestureDetector SGD;
    public RMGlobalData GlobalData;

    private int[] arrayShowMeasurementsVirtualDevice = new int[10];			// Selected mobile alerts measurements
    private float scalePanHandler = 1;

    public static float masterZoomScale = 1;                 // Zoom of screen (normalize widths)
    public LinearLayout linearLayoutMain;
    private LinearLayout layoutSlider;
    private SeekBar sliderDrawView;
    private float drawScrollY;

    private boolean multiDrawVisible = false;	// Indicate multi draw view visible

    private float drawScrollX;

// Show draw view scale and info

    String getFormatScaleString(int index, float x, float y) {


        // Every label string has the form "t;position;x;y;alignment;", where the alignment is l, r
        // or c. An index that no branch handles returns an empty string.
        String text = "";

        float MagicHistoryScale = GlobalData.getMagicDrawScale(this);
        float histScale = MagicHistoryScale * getMasterScale();
        final float w = multiDraw.drawFrameWidth;

        if (index == 0)
            text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;l;", 1f, (int) x, (int) y);

        if (index == 1)
            text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;l;", DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE / 2f * histScale + 1f, (int) x, (int) y);

        if (index == 2)
            text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", w - 1f, (int) x, (int) y);

        if (index == 3) {
            text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", w - 1f, (int) x, (int) y);
        }

        // Index 4 gets a right-aligned label only when outdoor values are hidden; with outdoor
        // values shown, index 4 returns an empty string.
        if (index == 4 && !showOutdoorValues)
            text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", w - 1f, (int) x, (int) y);

        if (index == 5) {
            if (showOutdoorValues)
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", w - 1f - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * 0.65 * histScale, (int) x, (int) y);
            else
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;r;", w - 1f - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE / 2f * histScale, (int) x, (int) y);
        }


        return text;
    }


// Show entered parameter

    String getFormatInfoString(int index, float x, float y) {

        String text = "";

        // The return value is ignored here, so only a side effect of getMasterScale, if it has
        // one, matters.
        getMasterScale();

        final float w = multiDraw.drawFrameWidth;

        if (showOutdoorValues) {
            // With outdoor values the width is split into five columns; for a frame width of 500,
            // delta is 99, so index 0 is centred at 50.5, index 1 at 151, index 2 at 250, index 5
            // at 349 and index 4 at 449.5.
            float delta = w / 5f - 1f;		// -1 as safe distance to border

            if (index == 0)
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", 1f + delta / 2f, (int) x, (int) y);

            if (index == 1)
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", w / 2f - delta, (int) x, (int) y);

            if (index == 2)
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", w / 2f, (int) x, (int) y);

            if (index == 5)
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", w / 2f + delta, (int) x, (int) y);

            if (index == 4)
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", w - 1f - delta / 2f, (int) x, (int) y);
        } else {
            // Without outdoor values there are four columns and index 2 returns an empty string;
            // for width 400, delta is 99, so the centres are 50.5, 150.5, 249.5 and 349.5.
            float delta = w / 4f - 1f;		// -1 as safe distance to border

            if (index == 0)
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", 1f + delta / 2f, (int) x, (int) y);

            if (index == 1)
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", w / 2f - delta / 2f, (int) x, (int) y);

            if (index == 5)
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", w / 2f + delta / 2f, (int) x, (int) y);

            if (index == 4)
                text = String.format(Locale.ENGLISH, "t;%.1f;%d;%d;c;", w - 1f - delta / 2f, (int) x, (int) y);
        }
        return text;
    }


// Orientation changed

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // An exception during relayout is logged and shown on the error page, so the app does not
        // crash on rotation.
        try {

            // Checks the orientation of the screen
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                orientationChangedVirtualDevice(newConfig);

            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

                orientationChangedVirtualDevice(newConfig);

            }

        } catch (Exception exception) {

            RMDbgLog.e("RMINFO", "VirtualDevice: onConfigurationChanged Exception: " + exception.getMessage());
            GlobalData.showErrorPage(false, "VirtualDevice: onConfigurationChanged Exception: " + exception.toString(), this);
        }

    }

// Orientation changed

    void orientationChangedVirtualDevice(Configuration newConfig) {

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RMDbgLog.i("RMINFO", "VirtualDevice: Landscape mode");

            // The multiDrawVisible flag guards this branch, so a repeated landscape change does
            // not stack extra draw views or layout listeners.
            if (!multiDrawVisible) {
                masterZoomScale = GlobalData.setMagicScreenScaler(this, linearLayoutMain, true, false);

                // Indices 0 to 5 are set to 2 every time the view is built; indices 6 to 9 keep
                // their earlier values.
                arrayShowMeasurementsVirtualDevice[0] = 2;
                arrayShowMeasurementsVirtualDevice[1] = 2;
                arrayShowMeasurementsVirtualDevice[2] = 2;
                arrayShowMeasurementsVirtualDevice[3] = 2;
                arrayShowMeasurementsVirtualDevice[4] = 2;
                arrayShowMeasurementsVirtualDevice[5] = 2;

                showValues = true;

                initMultiDraw(true, "orientationChangedVirtualDevice");

                // The multi draw view is built twice: once right away, then again after the first
                // layout pass, when linearLayoutMain reports its real size after rotation.
                ViewTreeObserver vto = linearLayoutMain.getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first, so later layout passes do not
                            // rebuild the view again.
                            linearLayoutMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            RMDbgLog.i("RMINFO", "VirtualDevice: Obersever resize main width " + linearLayoutMain.getWidth() + " height " + linearLayoutMain.getHeight());

                            initMultiDraw(true, "orientationChangedHistory");

                            multiDraw.setAlpha(1);

                            multiDrawVisible = true;
                        }
                    });

                }
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RMDbgLog.i("RMINFO", "VirtualDevice: Portrait mode");

            // The draw view is removed only if it is currently shown. Because multiDrawVisible
            // becomes true only inside the layout callback, rotating back before that callback
            // runs skips this teardown.
            if (multiDrawVisible) {
                masterZoomScale = GlobalData.setMagicScreenScaler(this, linearLayoutMain, true, false);

                // Show main view
                findViewById(R.id.RMVirtualDeviceStart_Main_Layout2).setVisibility(View.VISIBLE);

                // A value of -1 stops any info box fadeout that is still counting down.
                fadeoutCounter = -1;

                Animation fadeout = new AlphaAnimation(1.0f, 0.0f);

                fadeout.setInterpolator(new LinearInterpolator());
                fadeout.setDuration(1000);

                AnimationSet animation = new AnimationSet(true); // true -> share interpolator
                animation.setStartOffset(0);
                // setFillAfter keeps the view fully transparent until it is removed in
                // onAnimationEnd.
                animation.setFillAfter(true);
                animation.addAnimation(fadeout);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hide draw view
                        multiDrawVisible = false;

                        // Deinitialize multi draw
                        multiDraw.multiDrawViewDeInit();
                        // Remove draw view
                        multiDraw.removeAllViews();
                        ((RelativeLayout) findViewById(R.id.RMVirtualDeviceStart_Main_Relative_Layout)).removeView(multiDraw);
                        multiDraw = null;
                        SGD = null;

                        if (sliderDrawView != null) {
                            // The listener is cleared before the slider is removed from its
                            // layout, so a removed slider can no longer deliver callbacks.
                            sliderDrawView.setOnSeekBarChangeListener(null);
                            if (layoutSlider != null)
                                layoutSlider.removeView(sliderDrawView);
                            sliderDrawView = null;
                            layoutSlider = null;
                        }
                    }
                });
                multiDraw.startAnimation(animation);

            }
        }
        RMDbgLog.i("RMINFO", "VirtualDevice: Changed orientation");
    }

// Pan handler

    void panHandler(float x, float y) {

        // Only y is scaled by scalePanHandler; x stays in view coordinates so it can be compared
        // with the info layer width.
        y *= scalePanHandler;

        if (multiDraw != null) {

            if (showValues) {

                drawScrollX = x;
                drawScrollY = y;
                // Outside the info layer's horizontal range, drawScrollX is set to -1 to mark that
                // no position is selected, and the info box starts its fadeout.
                if ((x >= 0) && (x < multiDraw.infoLayer.width)) {
                    RMDbgLog.i("RMINFO", "VirtualDevice: " + String.format("X %4.1f, Y %4.1f", x, y));

                    updateMeasurementInfo(x, y);

                } else {
                    drawScrollX = -1;
                    fadeoutCounter = FADEOUT_TIME;
                }

            } else
                updateScrolling(x, y);
        }

    }

}
