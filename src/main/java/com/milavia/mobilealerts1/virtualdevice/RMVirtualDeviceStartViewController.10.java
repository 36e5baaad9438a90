package com.milavia.mobilealerts1.virtualdevice;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextWatcher;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.rainsensor.ColorRecord;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;
import java.util.ArrayList;
import java.util.Locale;

public class RMVirtualDeviceStartViewController extends Activity implements
        View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher {

    private int startMeasurementIndex;
    private float yScaleFactor;

    private float drawScrollX, drawScrollY;
    private long utcSeconds;
    private long utcSecondsStop;
    private long utcSecondsStopFirstInit;
    private SeekBar sliderDrawView;

    private static int SCREEN_WIDTH_DAY = 24 * 60 * 60;
    private static float DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE = 45.0f; // left width for graph lines
    private int screenWidthInSeconds;
    private boolean xIsScrolling, yIsScrolling;
    private float xDeltaScroll;
    private float yDeltaScroll;
    private float xLastValue, yLastValue;
    private float MISSING_FLOAT_VALUE = RMMeasurementRecord.MISSING_FLOAT_VALUE;
    public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsRising;

    public RMGlobalData GlobalData;

    private float widthBackgroundStripes;
    private boolean showValues; // true to show measurements in our info layer
    public boolean showOutdoorValues = true;
    private RMMultiDrawView multiDraw = null;
    private float arrayYOffsets[] = new float[10];
    private int arrayShowMeasurementsVirtualDevice[] = new int[10];
    private float multidrawScale = 1.0f;

    void updateMeasurementInfo(float indoorX, float indoorY) {
        float masterScale = getMasterScale();
        float magicDrawScale = GlobalData.getMagicDrawScale(this);
        float finalScale = masterScale * magicDrawScale;
        // The layer is cleared and rebuilt on every call, so the colour, destroy and create
        // commands must come before any drawing command.
        multiDraw.infoLayer.insertElementByString("c;0;0;0;0");
        multiDraw.infoLayer.insertElementByString("d"); // destroy layer
        multiDraw.infoLayer.insertElementByString("n"); // create layer
        multiDraw.infoLayer.insertElementByString("c;1.0;0.0;0.0;1");
        // line height
        float lineHeight = 14.0f * finalScale;
        float fontSize = 14.0f * finalScale;
        // measurement box -width
        float boxWidth = 80.0f * finalScale;
        // keep indoorX away from the layer edges
        if (indoorX < 30)
            indoorX = 30;
        else if (indoorX > multiDraw.infoLayer.width - 30)
            indoorX = multiDraw.infoLayer.width - 30;
        // find the ts for time
        float ts = (long) multiDraw.infoLayer.convertXPixelToValue((double) indoorX);
        int nrOfMesVd = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
        // measurement box - nrOfVisibleMeasurements
        float boxHeight = (nrOfMesVd + 1) * lineHeight;
        // The box top sits a third of the frame height above the touch point.
        float boxYTop = indoorY - multiDraw.drawFrameHeight / 3;
        // find the first measurement at or after ts
        for (int measurementIndex = startMeasurementIndex; measurementIndex < arrayPseudoMeasurementsRising.size(); measurementIndex++) {
            RMVirtualDeviceMeasurementRecord record = arrayPseudoMeasurementsRising.get(measurementIndex);
            if (record.ts >= ts) {
                // found - draw vertical line
                // find the graph values
                RMRemoteDrawView drawView = multiDraw.arrayGraphs.get(0);
                float value1 = getValueForPosition(0, record);
                Point pixelIndoor1 = drawView.convertValueToPixel(record.ts, value1);
                // draw the line
                multiDraw.infoLayer.insertElementByString("c;1;0;0;1");
                String str = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f",
                        Float.valueOf(pixelIndoor1.x),
                        Float.valueOf(0.0f),
                        Float.valueOf(pixelIndoor1.x),
                        Float.valueOf(multiDraw.infoLayer.height));
                multiDraw.infoLayer.insertElementByString(str);
                multiDraw.infoLayer.insertElementByString("c;0.2;0.2;0.2;0.8");
                // draw an ellisis right of indoorX, indoorY
                if (indoorX < multiDraw.infoLayer.width / 2.0f) {
                    str = String.format(Locale.ENGLISH, "e;%.1f;%.1f;%.1f;%.1f;1",
                            Float.valueOf(indoorX + boxWidth / 4),
                            Float.valueOf(boxYTop),
                            Float.valueOf(boxWidth),
                            Float.valueOf(boxHeight));
                } else {
                    // draw an ellisis left of indoorX, indoorY
                    str = String.format(Locale.ENGLISH, "e;%.1f;%.1f;%.1f;%.1f;1",
                            Float.valueOf(indoorX - 1.25f * boxWidth),
                            Float.valueOf(boxYTop),
                            Float.valueOf(boxWidth),
                            Float.valueOf(boxHeight));
                }
                multiDraw.infoLayer.insertElementByString(str);
                multiDraw.infoLayer.insertElementByString("c;1;0;0;1");
                // Time
                String timeStr = GlobalData.RMgetTimeDateStringFromGlobalSettings(record.ts);
                // The time is drawn on the side away from the box, left-aligned or right-aligned
                // to match.
                if (indoorX < multiDraw.infoLayer.width / 2.0f)
                    str = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;l;%s",
                            indoorX + 1.25 * boxWidth,
                            boxHeight / 2.0f + boxYTop + lineHeight / 2.0f,
                            Float.valueOf(fontSize),
                            timeStr);
                else
                    str = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%.0f;r;%s",
                            indoorX - 1.25 * boxWidth,
                            boxHeight / 2.0f + boxYTop + lineHeight / 2.0f,
                            Float.valueOf(fontSize),
                            timeStr);
                multiDraw.infoLayer.insertElementByString(str);
                // draw every measurement
                for (int i = 0; i < nrOfMesVd; i++) {
                    // A row index is mapped first to a measurement line and then to a graph index.
                    // Both mappings must agree with how the graphs were created.
                    int dereferencedCurrentLine = swapPositionForTypeEllipse(i);
                    // get the graph
                    int graphIndex = swapPositionForType(dereferencedCurrentLine);
                    // draw only if measurement is in MV
                    if (arrayShowMeasurementsVirtualDevice[graphIndex] <= 0)
                        continue;
                    RMRemoteDrawView drawView1 = multiDraw.arrayGraphs.get(graphIndex);
                    RMRemoteDrawView drawView2 = multiDraw.arrayGraphs.get(graphIndex);
                    ColorRecord colorRec = null;
                    colorRec = new ColorRecord();
                    colorRec.r = drawView1.baseColor.r;
                    colorRec.g = drawView1.baseColor.g;
                    colorRec.b = drawView1.baseColor.b;
                    colorRec.a = 0.4f;
                    // The colour is added straight to the parameter array instead of as a string
                    // command. Alpha 0.4 makes the scale marker translucent.
                    multiDraw.infoLayer.processedParameterArray.add(colorRec);
                    // find x and y - for our measurement
                    float value;
                    // Line 2 is rain. In windows longer than one day the value comes from the rain
                    // range, not the single position.
                    if (dereferencedCurrentLine == 2) {
                        if (screenWidthInSeconds <= SCREEN_WIDTH_DAY)
                            value = getValueForPosition(dereferencedCurrentLine, record);
                        else
                            value = getValueForRainRange(dereferencedCurrentLine, record);
                    } else {
                        value = getValueForPosition(dereferencedCurrentLine, record);
                    }
                    // Line 3 is wind. The value is mirrored as 15 - value, for example 4 becomes
                    // 11, and -1 is turned into the missing marker.
                    if (dereferencedCurrentLine == 3) {
                        if (value != -1.0f)
                            value = 15.0f - value;
                        else
                            value = MISSING_FLOAT_VALUE;
                    }
                    // The marker is drawn between this setting and the reset to 1.0 after it.
                    multiDraw.infoLayer.insertElementByString("s;5.0");
                    Point pixelIndoor2;
                    // The rain graph uses a logarithmic axis, so its pixel position needs the
                    // logarithmic conversion.
                    if ((dereferencedCurrentLine == 2)) {
                        // rain is logarithmically
                        pixelIndoor2 = drawView2.convertValueToPixelLogarithmic(record.ts, value);
                    } else
                        pixelIndoor2 = drawView2.convertValueToPixel(record.ts, value);
                    // draw a marker line on the scale of the value
                    switch (dereferencedCurrentLine) {
                        case 0:
                            str = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f",
                                    Float.valueOf(0.0f),
                                    Float.valueOf(pixelIndoor2.y),
                                    Float.valueOf(DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale / 2.0f),
                                    Float.valueOf(pixelIndoor2.y));
                            break;
                        case 1:
                            str = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f",
                                    Float.valueOf(DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale / 2.0f),
                                    Float.valueOf(pixelIndoor2.y),
                                    Float.valueOf(DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale),
                                    Float.valueOf(pixelIndoor2.y));
                            break;
                        // str is left unchanged here, so the previously built string is inserted
                        // once more below.
                        case 2: // fall through
                        case 3:
                            // no line for rain and wind, the last text element is inserted again
                            break;
                        case 4:
                            // When outdoor values are hidden, line 4 moves to the outer half of
                            // the right frame.
                            if (showOutdoorValues)
                                str = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f",
                                        Float.valueOf(multiDraw.infoLayer.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale),
                                        Float.valueOf(pixelIndoor2.y),
                                        Float.valueOf(multiDraw.infoLayer.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE / 2.0f * finalScale),
                                        Float.valueOf(pixelIndoor2.y));
                            else
                                str = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f",
                                        Float.valueOf(multiDraw.infoLayer.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE / 2.0f * finalScale),
                                        Float.valueOf(pixelIndoor2.y),
                                        Float.valueOf(multiDraw.infoLayer.width),
                                        Float.valueOf(pixelIndoor2.y));
                            break;
                        case 5:
                            str = String.format(Locale.ENGLISH, "l;%.1f;%.1f;%.1f;%.1f",
                                    Float.valueOf(multiDraw.infoLayer.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale / 2.0f),
                                    Float.valueOf(pixelIndoor2.y),
                                    Float.valueOf(multiDraw.infoLayer.width),
                                    Float.valueOf(pixelIndoor2.y));
                            break;
                    }
                    multiDraw.infoLayer.insertElementByString(str);
                    multiDraw.infoLayer.insertElementByString("s;1.0");
                    // draw description and value
                    colorRec = new ColorRecord();
                    colorRec.r = drawView1.baseColor.r;
                    colorRec.g = drawView1.baseColor.g;
                    colorRec.b = drawView1.baseColor.b;
                    colorRec.a = 1.0f;
                    multiDraw.infoLayer.processedParameterArray.add(colorRec);
                    String text;
                    // With outdoor values hidden, lines 4 and 5 read their format and unit entries
                    // 2 positions further on, so both arrays need at least 8 entries.
                    int divideBy = 0;
                    if ((!showOutdoorValues)) {
                        if ((dereferencedCurrentLine == 4) || (dereferencedCurrentLine == 5)) {
                            divideBy = 2;
                        }
                    }
                    if (dereferencedCurrentLine != 3) {
                        text = GlobalData.getFormattedValueString(divideBy + dereferencedCurrentLine, arrayFormatScrollStr, value) + arrayUnitsStr.get(divideBy + dereferencedCurrentLine);
                    } else {
                        // wind direction
                        text = new RMWindmeterMeasurementRecord().getDirectionString(record.mesRecWind.wd);
                    }
                    // With outdoor values hidden, rain and wind keep their row but show no text.
                    if ((!showOutdoorValues) && ((dereferencedCurrentLine == 2) || (dereferencedCurrentLine == 3))) {
                        text = "";
                    }
                    if (indoorX < multiDraw.infoLayer.width / 2.0f) {
                        // text starts at the left or right of value
                        str = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%d;c;%s", indoorX + 0.75 * boxWidth, boxYTop + ((float) i + 0.5) * lineHeight, (int) lineHeight, text);
                    } else {
                        str = String.format(Locale.ENGLISH, "t;%.1f;%.1f;%d;c;%s", indoorX - 0.75 * boxWidth, boxYTop + ((float) i + 0.5) * lineHeight, (int) lineHeight, text);
                    }
                    multiDraw.infoLayer.insertElementByString(str);
                }
                // Only the first matching record is shown.
                break;
            }
        }
        // The layer is updated even when no record matched, so the cleared state is shown.
        multiDraw.infoLayer.insertElementByString("u"); // update layer
    }

    void scrollLeftRight() {
        float magicDrawScale = GlobalData.getMagicDrawScale(this);
        float masterScale = getMasterScale();
        float finalScale = masterScale * magicDrawScale;
        int customBrp = (int) (DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale);
        // One scroll step is 1/24 of the visible window. A one-day window of 86400 s gives 3600 s,
        // one hour per step.
        int nextScreenWidthInSeconds = screenWidthInSeconds / 24;
        // Only touches with x > 0 and y below 50 px can scroll.
        if (drawScrollX > 0 && drawScrollY > 50.0f) {
            // Scrolling is triggered only inside the left or right frame strip, which is 45 *
            // finalScale px wide.
            if ((drawScrollX < customBrp) || (drawScrollX >= multiDraw.infoLayer.width - customBrp)) {
                long utcSecondsHistStart = utcSeconds;
                if (arrayPseudoMeasurementsRising.size() > 0)
                    utcSecondsHistStart = arrayPseudoMeasurementsRising.get(0).ts;
                // scroll left
                if (drawScrollX < customBrp) {
                    // The deeper the touch is inside the left frame, the more steps are taken, one
                    // step per 7 px. For example, a 90 px frame touched at x = 20 gives (90 - 20)
                    // / 7 = 10 steps, which is 10 hours on a day window.
                    int deltaTimeScroll = (int) ((DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale - drawScrollX) / 7.0f);
                    long deltaTimeForScroll = deltaTimeScroll * nextScreenWidthInSeconds;
                    long utcSecondsAtStartMeasurement = arrayPseudoMeasurementsRising.get(0).ts;
                    // move the time window to earlier measurements
                    if (utcSeconds >= utcSecondsAtStartMeasurement - deltaTimeForScroll) {
                        RMDbgLog.i("RMINFO", "VirtualDevice: Scroll left");
                        utcSeconds -= deltaTimeForScroll;
                        utcSecondsStop -= deltaTimeForScroll;
                        // The listener is detached so that setting the progress does not fire the
                        // slider handler. The progress is counted in hours since the first
                        // measurement.
                        sliderDrawView.setOnSeekBarChangeListener(null);
                        sliderDrawView.setProgress((int) ((utcSeconds - utcSecondsHistStart) / 3600));
                        sliderSetOnSeekBarChangeListener();
                        initMultiDraw(false, "scroll left");
                        if (showValues)
                            updateMeasurementInfo(drawScrollX, drawScrollY);
                    }
                } else {
                    // scroll right, one step at most
                    int deltaTimeScroll = (int) ((drawScrollX - (multiDraw.infoLayer.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale)) / 7.0f);
                    if (deltaTimeScroll > 0) {
                        long deltaTimeForScroll = deltaTimeScroll * nextScreenWidthInSeconds;
                        // The stop time never passes the stop time set at first init.
                        if (utcSecondsStop < utcSecondsStopFirstInit - deltaTimeForScroll) {
                            // move the time window to later measurements
                            RMDbgLog.i("RMINFO", "VirtualDevice: Scroll right");
                            utcSeconds += deltaTimeForScroll;
                            utcSecondsStop += deltaTimeForScroll;
                            sliderDrawView.setOnSeekBarChangeListener(null);
                            sliderDrawView.setProgress((int) ((utcSeconds - utcSecondsHistStart) / 3600));
                            sliderSetOnSeekBarChangeListener();
                            initMultiDraw(false, "scroll right");
                            if (showValues)
                                updateMeasurementInfo(drawScrollX, drawScrollY);
                        } else {
                            // When a full step would overshoot, the window snaps to end exactly at
                            // the initial stop and keeps its width.
                            if (utcSecondsStop != utcSecondsStopFirstInit) {
                                utcSecondsStop = utcSecondsStopFirstInit;
                                utcSeconds = utcSecondsStopFirstInit - screenWidthInSeconds;
                                initMultiDraw(false, "scroll right 2");
                            }
                        }
                    }
                }
            }
        }
    }

    void updateScrolling(float x, float y) {
        GlobalData.getMagicDrawScale(this);
        getMasterScale();
        int nrOfMeasurements = GlobalData.deviceGetNrOfMeasuremnts(sensorType);
        {
            // deltaScroll
            boolean somethingWasScrolled = false;
            // The first event of a gesture only records the position and starts the delta at zero.
            if (yIsScrolling)
                yDeltaScroll += yLastValue - y;
            else {
                yDeltaScroll = 0.0f;
                yIsScrolling = true;
            }
            yLastValue = y;
            if (xIsScrolling)
                xDeltaScroll += xLastValue - x;
            else
            {
                xDeltaScroll = 0.0f;
                xIsScrolling = true;
            }
            xLastValue = x;
            // Each measurement whose scale strip contains the touch shifts its y offset by one
            // yScaleFactor once the drag passes 10 px.
            for (int i = 0; i < nrOfMeasurements; i++) {
                // first find the right measurement
                if (isInScrollYRange(i, x, y)) {
                    if (yDeltaScroll > 10)
                    {
                        arrayYOffsets[i] += yScaleFactor; // -scroll down
                        initMultiDraw(false, "panHandler");
                        // scroll the draw view
                        somethingWasScrolled = true;
                    }
                    else if (yDeltaScroll < -10)
                    {
                        arrayYOffsets[i] -= yScaleFactor; // +scroll up
                        initMultiDraw(false, "panHandler");
                        // scroll the draw view
                        somethingWasScrolled = true;
                    }
                }
            }
            // The y delta is reset only after an offset change, so small moves add up until they
            // pass the threshold.
            if (somethingWasScrolled)
                yDeltaScroll = 0.0f;
            // Horizontal drags are consumed in units of one background stripe width, and any
            // remainder is kept for the next event.
            if (isInScrollXRange(x, y)) {
                if (xDeltaScroll > widthBackgroundStripes)
                {
                    xDeltaScroll -= widthBackgroundStripes;
                    // try scroll right
                    drawScrollY = 100.0f;
                    drawScrollX = multiDraw.infoLayer.width - multiDraw.draw_frame_left_right + 10.0f;
                    scrollLeftRight();
                    drawScrollX = multiDraw.infoLayer.width - multiDraw.draw_frame_left_right - 10.0f;
                } else if (xDeltaScroll < -widthBackgroundStripes) {
                    xDeltaScroll += widthBackgroundStripes;
                    // try scroll left
                    drawScrollY = 100.0f;
                    // Same as above, mirrored for the left frame.
                    drawScrollX = multiDraw.draw_frame_left_right - 10.0f;
                    scrollLeftRight();
                    drawScrollX = multiDraw.draw_frame_left_right + 10.0f;
                }
            }
        }
    }


    // check if scroll pos is in y scroll range
    boolean isInScrollYRange(int positionInArray, float x, float y)
    {
        boolean retVal = false;
        float masterScale = getMasterScale();
        float magicDrawScale = GlobalData.getMagicDrawScale(this);
        float finalScale = masterScale * magicDrawScale;
        // calculate info width
        float infoWidth = multiDraw.infoLayer.width;
        switch (positionInArray)
        {
            case 0: // outer half of the left frame
                if ((x >= 0) && (x < DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale/2.0f))
                    return true;
                break;
            case 1: // inner half of the left frame
                if ((x >= DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale/2.0f) && (x < DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale))
                    return true;
                break;
            case 4: // fall through
            case 5:
                if ((x >= infoWidth - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * finalScale) && (x < infoWidth))
                    return true;
                break;
            case 2: // fall through
            case 3:
                break;
        }
        return retVal;
    }


    /**
     * Pixels per density-independent unit of the display.
     */
    float getDensityViewScale() {
        return getResources().getDisplayMetrics().density;
    }

    /**
     * The scale set for the multi-draw view, combined with the magic draw scale into finalScale.
     */
    float getMasterScale() {
        float dScale = this.multidrawScale * 1.0f;
        return dScale;
    }

    public static ArrayList<String> arrayFormatScrollStr;

    public static ArrayList<String> arrayUnitsStr;
    public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;
}
