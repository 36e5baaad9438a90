package com.milavia.mobilealerts1.virtualdevice;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.rainsensor.MeasurementDrawRecord;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import com.milavia.mobilealerts1.rainsensor.RMRemoteDrawView;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity for a virtual device's chart screen. It builds the graph and footer layers of a
 * multi-draw view from text draw commands, with one graph per measurement type.
 */
public class RMVirtualDeviceStartViewController

        extends Activity

        implements View.OnKeyListener,
        TextView.OnEditorActionListener,
        TextWatcher {

    /**
     * Rebuilds one graph layer, and for graph 0 also the shared footer, from the records that fall
     * in the window from utcSeconds to utcSecondsStop. startIndex is the first record index
     * considered. Graph 2 is precipitation and graph 3 is wind direction; both get their own
     * y-scale and drawing.
     */
    void updateMultidrawLayer(int whichGraph, int startIndex) {
        float scaleFactor = getMasterScale() * GlobalData.getMagicDrawScale(this);
        float fontFactor = 12 * scaleFactor;
        RMRemoteDrawView currentLayer = multiDraw.arrayGraphs.get(whichGraph);
        RMRemoteDrawView footerLayer = multiDraw.footerLayer;
        currentLayer.insertElementByString("d;");
        currentLayer.insertElementByString("n;");
        if (whichGraph == 0 && GlobalData.globalTheme.themeNr != 0) {
            currentLayer.insertElementByString("B;");
        } else {
            if (whichGraph == 0) {
                currentLayer.insertElementByString("c;0.3;0.3;0.3;1");
            } else {
                currentLayer.insertElementByString("c;0.8;0.8;0.8;0.01");
            }

            // Hintergrund zeichnen:
            currentLayer.insertElementByString(
                    String.format(Locale.ENGLISH, "r;0;%d;%d;%d;1",
                            (int) (30 * scaleFactor),
                            (int) currentLayer.width,
                            (int) (currentLayer.height - (DRAW_FRAME_FOOTER_VIRTUAL_DEVICE + 30) * scaleFactor)
                    ));
        }
        if (whichGraph == 0) {
            footerLayer.insertElementByString("d;");
            footerLayer.insertElementByString("n;");
            if (GlobalData.globalTheme.themeNr == 0) {
                footerLayer.insertElementByString("c;0.1;0.1;0.1;1");
            } else {
                footerLayer.insertElementByString("c;0;0;0;0");
            }
            // The footer layer covers both the top band, 30 units high, and the bottom band, so
            // the graph area lies between them.
            footerLayer.insertElementByString(String.format(Locale.ENGLISH, "r;0;%d;%d;%d;1",
                    0,
                    (int) currentLayer.width,
                    (int) (30 * scaleFactor)
            ));
            footerLayer.insertElementByString(String.format(Locale.ENGLISH, "r;0;%d;%d;%d;1",
                    (int) (currentLayer.height - DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scaleFactor),
                    (int) currentLayer.width,
                    (int) (DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scaleFactor)
            ));

            // Schriftfarbe für Graph (weiß)
            footerLayer.insertElementByString(GlobalData.globalTheme.getTextColorForGraphicAsMessage("c;1;1;1;0.6"));

            // Window length in whole hours. For example, 86400 s gives "24 h". Shorter windows
            // truncate toward zero.
            footerLayer.insertElementByString(String.format(Locale.ENGLISH, "t;%d;%d;%d;c;%d h",
                    (int) currentLayer.width / 2,
                    (int) ((currentLayer.height) - (4 * fontFactor)),
                    (int) (15 * scaleFactor),
                    (int) (screenWidthInSeconds / SCREEN_WIDTH_HOUR)
            ));

            // Start/Stop-Labels:
            String infoText = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcSeconds);
            footerLayer.insertElementByString(String.format(Locale.ENGLISH, "t;%d;%d;%.0f;l;%s",
                    0,
                    (int) currentLayer.height - (int) (4 * fontFactor),
                    fontFactor,
                    infoText
            ));
            infoText = GlobalData.RMgetTimeDateStringFromGlobalSettings(utcSecondsStop - 1); // 1 second earlier (23:59:59 instead of next day 00:00:00)
            footerLayer.insertElementByString(String.format(Locale.ENGLISH, "t;%d;%d;%.0f;r;%s",
                    (int) (currentLayer.width),
                    (int) currentLayer.height - (int) (4 * fontFactor),
                    fontFactor,
                    infoText
            ));

            if (GlobalData.globalTheme.themeNr != 0) {
                currentLayer.insertElementByString("c;0;0;0;0.1");
            } else {
                currentLayer.insertElementByString("c;0.1;0.1;0.1;1");
            }

            // The left and right frame bars cover the area between the header and the footer.
            // Their width is the same frame width used to offset the stripes and labels.
            currentLayer.insertElementByString(String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1",
                    0,
                    (int) (30 * scaleFactor),
                    (int) (DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scaleFactor),
                    (int) currentLayer.height - (int) (30 * scaleFactor) - (int) (DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scaleFactor)
            ));

            currentLayer.insertElementByString(String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1",
                    (int) (currentLayer.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scaleFactor),
                    (int) (30 * scaleFactor),
                    (int) (DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scaleFactor),
                    (int) currentLayer.height - (int) (30 * scaleFactor) - (int) (DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scaleFactor)
            ));
            if (GlobalData.globalTheme.themeNr != 0) {
                currentLayer.insertElementByString("c;0.2;0.2;0.2;0.5");
            } else {
                currentLayer.insertElementByString("c;0.2;0.2;0.2;0.5");
            }
            // Stripe count and time-label count for each scale mode. Month uses 28 stripes with 14
            // labels, day uses 24 stripes with 24 labels (12 in 12-hour mode), and hour uses 64
            // stripes with 16 labels.
            int hourBars = 24;
            int hourValues = 24;
            switch (scaleMode) {
                case 0:
                    hourBars = 28;
                    hourValues = 14;
                    break;
                case 1:
                    if (GlobalData.setting_GUI_use_24hour) {
                        hourBars = 24;
                        hourValues = 24;
                    } else {
                        hourBars = 24;
                        hourValues = 12;
                    }
                    break;
                case 2:
                    hourBars = 64;
                    hourValues = 16;
                    break;
                default:
                    hourBars = 1;
                    hourValues = 1;
                    break;
            }
            float xOffset = DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scaleFactor;
            // The plot width between the left and right frames, split into stripes. For example, a
            // width of 1000 with a frame of 45 at scale 1 gives 910 / 24 ≈ 37.9 per stripe.
            float xBarWidth = (float) (currentLayer.width - xOffset * 2) / hourBars;
            float xOffsetValue = (float) (currentLayer.width - xOffset * 2) / hourValues;
            widthBackgroundStripes = xBarWidth;
            // Balken abwechselnd sichtbar/unsichtbar:
            for (int i = 0; i < hourBars; i+=2) {
                xOffset = DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scaleFactor + xBarWidth * i;
                currentLayer.insertElementByString(String.format(Locale.ENGLISH, "r;%d;%d;%d;%d;1",
                        (int) xOffset,
                        (int) (30 * scaleFactor),
                        (int) (xBarWidth),
                        (int) currentLayer.height - (int) (30 * scaleFactor) - (int) (DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scaleFactor)
                ));
            }

            // Uhrzeiten unten:

            // Schriftfarbe für Graph
            footerLayer.insertElementByString(GlobalData.globalTheme.getTextColorForGraphicAsMessage("c;0.8;0.8;0.8;1"));

            long deltaTime = screenWidthInSeconds / hourValues;
            long actTime = utcSeconds;
            // Time labels sit 6 units below the top of the footer band. The tick line runs from 6
            // above to 3 below this position.
            float yPos = (int) currentLayer.height - (int) (DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scaleFactor) + 6;
            // A label and tick are drawn every second value, including the right edge. For a
            // one-day window in 24-hour mode, deltaTime is 3600, and labels sit at i = 0, 2, ...,
            // 24: 13 labels, each 7200 s apart.
            for (int i = 0; i < (hourValues + 1); i+=2) {
                String timeStr = GlobalData.RMgetTimeStringFromGlobalSettings(actTime);
                xOffset = DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scaleFactor + xOffsetValue * i;
                footerLayer.insertElementByString(String.format(Locale.ENGLISH, "t;%d;%d;%.0f;c;%s",
                        (int) xOffset,
                        (int) yPos,
                        fontFactor,
                        timeStr
                ));
                footerLayer.insertElementByString(String.format(Locale.ENGLISH, "l;%d;%d;%d;%d",
                        (int) xOffset,
                        (int) (yPos - (6)),
                        (int) xOffset,
                        (int) (yPos + (3))
                ));

                actTime += 2. * deltaTime;
            }
        }

        // A graph is drawn when its show mode is at least 1. Graphs 4 and 5 share one check in
        // outdoor mode: if either is shown, both get a y-scale.
        boolean allowGraphicDefault = arrayShowMeasurementsVirtualDevice[whichGraph] >= 1 ? true : false;
        if (whichGraph == 4 || whichGraph == 5) {
            if (showOutdoorValues == true) {
                if ((arrayShowMeasurementsVirtualDevice[4] >= 1) || (arrayShowMeasurementsVirtualDevice[5] >= 1)) {
                    allowGraphicDefault = true;
                }
            }
        }
        float fontSizeYScale = fontFactor;
        if (allowGraphicDefault || whichGraph == 3) { // the y-scale is drawn for wind direction in any case
            currentLayer.processedParameterArray.add(currentLayer.lineColor);
            float yBottom = (float) currentLayer.yBottom;
            float yTop = (float) currentLayer.yTop;

            // The y-scale starts at the truncated bottom value and steps in whole units. For
            // example, with yBottom 0 and yTop 40, valuesInY is capped at 9 and deltaY =
            // (int)(40/9) = 4.
            float startValue = (int) yBottom;

            int valuesInY = (int) (yTop - yBottom);

            if (valuesInY > 9) { // max 9 div on y-scale
                valuesInY = 9;
            }

            float deltaY = (int) ((yTop - yBottom) / valuesInY);

            if (whichGraph == 3) {
                fontSizeYScale = 10 * scaleFactor;
            }

            switch (whichGraph) {
                default:
                    // Skalierung Y-Achse:
                    for (int i = 0; i < valuesInY + 10; i++) {
                        Point actPoint = currentLayer.convertValueToPixel(0, startValue);

                        // don't draw scale if above or below draw-Screen:
                        // another 6 pixels to process the text-length (otherwise text gets cut in half)
                        if (actPoint.y <= ((int) currentLayer.height - DRAW_FRAME_FOOTER_VIRTUAL_DEVICE * scaleFactor - 6)) {
                            // Keeps labels below the 30-unit header band plus a 6-unit margin for
                            // the text height.
                            if (actPoint.y >= (30 + 6) * scaleFactor) {
                                currentLayer.insertElementByString(String.format("%s%s",
                                        getFormatScaleString(whichGraph, actPoint.y - 6 * scaleFactor, fontSizeYScale),
                                        String.format(Locale.ENGLISH, "%.0f", startValue)));
                            }
                        }

                        startValue += deltaY;
                    }
                    break;

                case 2: // precipitation
                    if (showOutdoorValues == true) {
                        if (arrayShowMeasurementsVirtualDevice[whichGraph] == 0) { // line is not set?
                            currentLayer.processedParameterArray.add(currentLayer.dotColor);
                        }
                        float logValues[] = new float[7];
                        logValues[0] = 0.3f;
                        logValues[1] = 1.0f;
                        logValues[2] = 3.0f;
                        logValues[3] = 5.0f;
                        for (int i = 0; i < 3; i++) {
                            // Skalierung Y-Achse:
                            float val = logValues[i];
                            Point actPoint = currentLayer.convertValueToPixelLogarithmic(0, val);
                            String infoText = getFormatScaleString(2, actPoint.y - 6, fontSizeYScale);
                            String infoText2 = String.format(Locale.ENGLISH, "%.1f", val);
                            currentLayer.insertElementByString(String.format(Locale.ENGLISH, "%s%s", infoText, infoText2));

                        }
                    }
                    break;

                case 3: // wind direction
                    if (showOutdoorValues == true) {

                        if (arrayShowMeasurementsVirtualDevice[whichGraph] == 0) { // line is not set?
                            currentLayer.processedParameterArray.add(currentLayer.dotColor);
                        }

                        String infoText = "";
                        String directionString = "";
                        startValue = 0;
                        for (int i = 0; i < 16; i++) {
                            // Skalierung Y-Achse:
                            Point actPoint = currentLayer.convertValueToPixel(0, startValue);
                            infoText = getFormatScaleString(3, actPoint.y - 6, fontSizeYScale);
                            directionString = new RMWindmeterMeasurementRecord().getDirectionString(15-i);
                            currentLayer.insertElementByString(
                                    String.format(Locale.ENGLISH, "%s%s", infoText, directionString));
                            startValue += 1;
                        }
                    }
                    break;
            }
        }

        // Legende
        int mappedType = swapPositionForType(whichGraph);
        if (arrayShowMeasurementsVirtualDevice[whichGraph] > 0) {
            currentLayer.processedParameterArray.add(currentLayer.lineColor);
            footerLayer.processedParameterArray.add(currentLayer.lineColor);
        } else {
            currentLayer.processedParameterArray.add(currentLayer.dotColor);
            footerLayer.processedParameterArray.add(currentLayer.dotColor);
        }

        ArrayList<String> arrayText = GlobalData.deviceGetValueDescriptionArray(sensorType);
        ArrayList<String> arrayTextNew = new ArrayList<String>();
        // The description list is cloned so that replacing entries 4 and 5 with the wind texts
        // leaves the list returned by GlobalData unchanged.
        arrayTextNew = (ArrayList<String>) arrayText.clone();
        arrayTextNew.set(4,NSLocalizedString(R.string.WIND_13));
        arrayTextNew.set(5,NSLocalizedString(R.string.WIND_09));

        String infoText = getFormatInfoString(whichGraph, 0, fontSizeYScale);
        int offset = 0;
        // When outdoor values are hidden, types 4 and 5 take their name and unit two entries
        // further on, at 6 and 7.
        if (showOutdoorValues == false && (mappedType == 4 || mappedType == 5)) {
            offset = 2;
        }
        String valueName = arrayTextNew.get(mappedType + offset);
        if (whichGraph != 2) {
            String infoUnitText = String.format(Locale.ENGLISH, "%s (%s)", valueName, arrayUnitsStr.get(mappedType + offset));
            footerLayer.insertElementByString(String.format(Locale.ENGLISH, "%s%s", infoText, infoUnitText));
        }

        // Min/Max erstellen:
        float minValueFloat = 0.0f;
        float maxValueFloat = 1.0f;
        ArrayList<MeasurementDrawRecord> arrayProcessedMeasurements = new ArrayList<MeasurementDrawRecord>();

        RMVirtualDeviceMeasurementRecord minValueRec = null;
        RMVirtualDeviceMeasurementRecord maxValueRec = null;

        // Nothing is processed if startIndex is at or past the end of the list. Min/max then stay
        // unset, and no legend values or reference lines are drawn.
        if (arrayPseudoMeasurementsRising.size() > startIndex) {
            // Precipitation sum for the legend. Only positive values with timestamps inside the
            // window are added.
            if (mappedType == 2 && showOutdoorValues == true) {
                float summaryValue = 0f;
                float value;

                // Loop through all measurements in the recorded data
                for (int i = startIndex; i < arrayPseudoMeasurementsRising.size(); i++) {
                    RMVirtualDeviceMeasurementRecord currentRecord = arrayPseudoMeasurementsRising.get(i);
                    if ((currentRecord.ts >= utcSeconds) &&
                            (currentRecord.ts <= utcSecondsStop)) {
                        value = getValueForPosition(mappedType, currentRecord);
                        if (value > 0) {
                            summaryValue += value;
                        }

                        if (currentRecord.ts > utcSecondsStop) {
                            // Schleife wird verlassen, da der Zeitpunkt,
                            // der momentan am rechten Rand des Anzeige-Fensters
                            // steht bereits erreicht wurde.
                            // Alle weiteren Records werden ignoriert.

                            break;
                        }
                    }
                }

                // DIREKT UMRECHNEN IN ANZAHL REGENTICKS
                long minSecondsPerTick = new RMRainSensorMeasurementRecord().getMinimumTickTimeForRange(arrayProcessedRangeRecRain, utcSeconds, utcSecondsStop);

                // Rain rate per tick interval, taken from 0.258 mm per tick and the shortest tick
                // time in the window. In inch mode it is converted with the mm-to-inch factor and
                // shown with two decimals instead of one.
                float ftz = 0.258f / minSecondsPerTick;
                String mmStepsStr;

                if (GlobalData.setting_Units_use_mm == false) {
                    ftz *= Units.getInchFromMM(1);
                    // The doubled percent signs leave the literal pattern "%.2f%s" (or "%.1f%s"
                    // below). That pattern is used as the format string when maxInfoStr is built.
                    mmStepsStr = String.format(Locale.ENGLISH, "%%.2f%%s");
                } else {
                    mmStepsStr = String.format(Locale.ENGLISH, "%%.1f%%s");
                }

                String mmStr = String.format(Locale.ENGLISH, " %s/h", arrayUnitsStr.get(2));

                String maxInfoStr = String.format(Locale.ENGLISH, mmStepsStr, ftz,
                        mmStr);

                currentLayer.processedParameterArray.add(currentLayer.lineColor);
                String stringValue2 = GlobalData.getFormattedValueString(
                        mappedType, arrayFormatScrollStr, summaryValue);

                footerLayer.insertElementByString(String.format(Locale.ENGLISH, "%s%s: %s %s",
                        infoText, valueName,
                        stringValue2,
                        arrayUnitsStr.get(mappedType)));

                infoText = getFormatInfoString(whichGraph, fontFactor, fontSizeYScale);
                footerLayer.insertElementByString(String.format(Locale.ENGLISH, "%sMAX: %s", infoText, maxInfoStr));

            }

            for (int i = startIndex; i < arrayPseudoMeasurementsRising.size(); i++) {
                RMVirtualDeviceMeasurementRecord currentRecord = arrayPseudoMeasurementsRising.get(i);
                if ((currentRecord.ts > utcSecondsStop) ||
                        (currentRecord.ts < utcSeconds)) {
                    continue;
                }

                if (currentRecord.ts > utcSecondsStop) {
                    // Schleife wird verlassen, da der Zeitpunkt,
                    // der momentan am rechten Rand des Anzeige-Fensters
                    // steht bereits erreicht wurde.
                    // Alle weiteren Records werden ignoriert.

                    break;
                }

                // stellt ein Measurement eines einzelnen Zeitpunkts dar
                MeasurementDrawRecord tempRecord = new MeasurementDrawRecord();
                tempRecord.x = currentRecord.ts;
                tempRecord.y = getValueForPosition(mappedType, currentRecord);
                // Wind direction indices are stored reversed as 15 - y. This matches the y-scale,
                // which labels row i with getDirectionString(15 - i). A raw -1 means no direction,
                // so it becomes MISSING_FLOAT_VALUE and the next check drops it.
                if (mappedType == 3) { // swap y-Value for wind direction
                    if (tempRecord.y != -1) { // not set
                        tempRecord.y = 15 - tempRecord.y;
                    } else {
                        tempRecord.y = MISSING_FLOAT_VALUE;
                    }
                }
                // Records holding either sentinel code or MISSING_FLOAT_VALUE are left out of the
                // plotted list. This keeps them out of min/max as well.
                if ((tempRecord.y == 0xAA0A) ||
                        (tempRecord.y == 0xFF0F) ||
                        tempRecord.y == MISSING_FLOAT_VALUE) {
                    continue; // skip this record because missing value
                }
                arrayProcessedMeasurements.add(tempRecord);
                // The first kept record seeds both min and max. The 0/1 defaults therefore never
                // reach the legend, because minValueRec stays null until a value is kept.
                if (minValueRec == null) { // first overall record
                    minValueRec = currentRecord;
                    maxValueRec = minValueRec;
                    minValueFloat = tempRecord.y;
                    maxValueFloat = tempRecord.y;
                } else {
                    if (tempRecord.y < minValueFloat) {
                        minValueFloat = tempRecord.y;
                        minValueRec = currentRecord;
                    }
                    if (tempRecord.y > maxValueFloat) {
                        maxValueFloat = tempRecord.y;
                        maxValueRec = currentRecord;
                    }
                }
            }
        }

        if ((minValueRec != null) && (maxValueRec != null)) {
            currentLayer.processedParameterArray.add(currentLayer.lineColor);

            infoText = getFormatInfoString(whichGraph, fontFactor, fontFactor);

            String minValueString = GlobalData.getFormattedValueString(
                    mappedType,
                    arrayFormatScrollStr,
                    minValueFloat);

            String maxValueString = GlobalData.getFormattedValueString(
                    mappedType,
                    arrayFormatScrollStr,
                    maxValueFloat);

            // The MIN/MAX text is left out for precipitation and wind direction. Precipitation
            // shows its sum and MAX rate instead.
            if ((mappedType != 2) && (mappedType != 3)) {
                footerLayer.insertElementByString(String.format("%sMIN:%s|MAX:%s",
                        infoText,
                        minValueString,
                        maxValueString));
            }
            // Horizontal lines at the min and max values are drawn only in show mode 1.
            if (arrayShowMeasurementsVirtualDevice[whichGraph] == 1) { // only if drawMode is STANDARD

                Point actPoint = currentLayer.convertValueToPixel(0, minValueFloat);
                currentLayer.insertElementByString(String.format(Locale.ENGLISH, "l;%d;%d;%d;%d;1",
                        (int) (DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scaleFactor),
                        (int) actPoint.y,
                        (int) (currentLayer.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scaleFactor),
                        (int) actPoint.y));

                actPoint = currentLayer.convertValueToPixel(0, maxValueFloat);
                currentLayer.insertElementByString(String.format(Locale.ENGLISH, "l;%d;%d;%d;%d;1",
                        (int) (30 * scaleFactor),
                        (int) actPoint.y,
                        (int) (currentLayer.width - DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE * scaleFactor),
                        (int) actPoint.y));
            }
        }

        // With no filter, the raw series is drawn. Precipitation and wind direction are always
        // drawn raw, whatever nFilter is.
        int filterMode = nFilter;

        if (((filterMode == 0) || (whichGraph == 2) || (whichGraph == 3))
                && (arrayShowMeasurementsVirtualDevice[whichGraph] > 0)) {

            if (whichGraph != 2) {
                if (whichGraph != 3) {
                    if (scaleMode == 2) {
                        // The hour scale uses the plain measurement drawing. Other scales draw a
                        // line whose width is scaled and then set back to 1.
                        multiDraw.drawMeasurements(whichGraph, arrayProcessedMeasurements, true, scaleFactor);
                    } else {
                        currentLayer.insertElementByString(String.format(Locale.ENGLISH, "s;%d;", (int) (1 * scaleFactor)));
                        multiDraw.drawMeasurementsLine(whichGraph, arrayProcessedMeasurements, true, scaleFactor);
                        currentLayer.insertElementByString("s;1;"); /* reset line-width to "1" pixel (default) line-width for subsequent strokes */
                    }
                } else {
                    multiDraw.drawMeasurementsDots(whichGraph, arrayProcessedMeasurements, true, scaleFactor);
                }
            } else { // precipitation
                // For windows longer than one day, rain is drawn from range records as bars about
                // 56 minutes wide, starting 2 minutes into each slot. Shorter windows draw each
                // measurement as a 6-minute-wide bar, shifted by -190.
                int screenWidthInSecondsThreshold = SCREEN_WIDTH_DAY;

                if (screenWidthInSeconds > screenWidthInSecondsThreshold) {
                    Point actPoint = currentLayer.convertValueToPixel(2 * 60, 0);
                    Point pointNextBarX = currentLayer.convertValueToPixel(58 * 60, 0);
                    float deltaX =  pointNextBarX.x - actPoint.x; // offset of bars next to each other

                    ArrayList<MeasurementDrawRecord> processedMeasurementRecordsRain = new ArrayList<MeasurementDrawRecord>();

                    for (int i = 0; i < arrayProcessedRainRec.size(); i++) {
                        RMRainSensorRangeRecord rainRecord = arrayProcessedRainRec.get(i);
                        // A range record is kept when it overlaps the window at all, not only when
                        // it lies fully inside it.
                        if (rainRecord.tsStop >= utcSeconds && rainRecord.tsStart <= utcSecondsStop) {
                            MeasurementDrawRecord measurementRecordRain = new MeasurementDrawRecord();
                            measurementRecordRain.x = rainRecord.tsStart;
                            // Converts the tick count to millimetres at 0.258 mm per tick. For
                            // example, 10 ticks give 2.58 mm.
                            measurementRecordRain.y = rainRecord.v * 0.258f; // 0.258 mm/tick

                            processedMeasurementRecordsRain.add(measurementRecordRain);
                        }
                    }

                    multiDraw.drawMeasurementsRects(whichGraph, processedMeasurementRecordsRain,true
                            ,deltaX
                            ,utcSeconds
                            ,utcSecondsStop
                            ,0
                            ,scaleFactor);
                } else {
                    Point actPoint = currentLayer.convertValueToPixel(0 * 60, 0);
                    Point pointNextBarX = currentLayer.convertValueToPixel(6 * 60, 0);
                    float deltaX =  pointNextBarX.x - actPoint.x; // offset of bars next to each other

                    multiDraw.drawMeasurementsRects(whichGraph, arrayProcessedMeasurements,false
                            ,deltaX
                            ,utcSeconds
                            ,utcSecondsStop
                            ,-190 // offset
                            ,scaleFactor);
                }

            }
            // Records the number of points drawn. The filtered branch below overwrites it when it
            // draws.
            nrFilteredData = arrayProcessedMeasurements.size();
        }

        // Filter aktiv?
        if(arrayShowMeasurementsVirtualDevice[whichGraph] > 0) {
            currentLayer.processedParameterArray.add(currentLayer.lineColor);
        } else {
            currentLayer.processedParameterArray.add(currentLayer.dotColor);
        }
        // Centered moving average over 2*filterMode+1 samples. Indices past either end are clamped
        // to the first or last sample. For example, with filterMode 2 at i = 0 the window is
        // samples 0, 0, 0, 1 and 2, divided by 5. Graphs 2 and 3 are never filtered.
        if (filterMode >= 1 && whichGraph != 2 && whichGraph != 3) {
            currentLayer.insertElementByString("c;1;1;1;0.3");
            ArrayList<MeasurementDrawRecord> filteredMeasurementRecords = new ArrayList<MeasurementDrawRecord>();
            for (int i = 0; i < arrayProcessedMeasurements.size(); i++) {
                float valueFloat = 0;
                for (int j = -filterMode; j <= filterMode; j++) {
                    MeasurementDrawRecord actFilterRecord;
                    if (i + j < 0) {
                        actFilterRecord = arrayProcessedMeasurements.get(0);
                    } else {
                        if (i + j < arrayProcessedMeasurements.size()) {
                            actFilterRecord = arrayProcessedMeasurements.get(i + j);
                        } else {
                            actFilterRecord = arrayProcessedMeasurements.get(arrayProcessedMeasurements.size() - 1);
                        }
                    }
                    valueFloat = valueFloat + actFilterRecord.y;
                }
                MeasurementDrawRecord currentRecord = arrayProcessedMeasurements.get(i);

                MeasurementDrawRecord tempRecord = new MeasurementDrawRecord();
                tempRecord.x = currentRecord.x;
                // A sentinel sample keeps its sentinel instead of being averaged, so the line code
                // still sees it as missing.
                if (currentRecord.y != 0xAA0A &&
                        currentRecord.y != 0xFF0F &&
                        currentRecord.y != MISSING_FLOAT_VALUE) {
                    tempRecord.y = valueFloat / (2 * filterMode + 1);
                } else {
                    tempRecord.y = currentRecord.y; // ignore inserted missing-values
                }

                filteredMeasurementRecords.add(tempRecord);
            }
            if (arrayShowMeasurementsVirtualDevice[whichGraph] > 0) {
                if (scaleMode == 2) {
                    multiDraw.drawMeasurements(whichGraph, filteredMeasurementRecords, true, scaleFactor);
                } else {
                    currentLayer.insertElementByString(String.format(
                            Locale.ENGLISH,
                            "s;%d;",
                            (int) (1 * scaleFactor)));
                    multiDraw.drawMeasurementsLine(whichGraph, filteredMeasurementRecords, true, scaleFactor);
                    currentLayer.insertElementByString("s;1;"); /* reset line-width to "1" pixel (default) line-width for subsequent strokes */
                }

                nrFilteredData = filteredMeasurementRecords.size();
            }
        }
        currentLayer.insertElementByString("u;");
    }

    private float MISSING_FLOAT_VALUE = RMMeasurementRecord.MISSING_FLOAT_VALUE;
    /**
     * Footer and side-frame sizes in unscaled units. They are multiplied by scaleFactor wherever
     * they are used.
     */
    private static float DRAW_FRAME_FOOTER_VIRTUAL_DEVICE = 65.0f;
    private static float DRAW_FRAME_LEFT_RIGHT_VIRTUAL_DEVICE = 45.0f;
    /**
     * Seconds in an hour. SCREEN_WIDTH_DAY is built from this value and decides when rain is drawn
     * from range records.
     */
    private static int SCREEN_WIDTH_HOUR = 60 * 60;
    private static int SCREEN_WIDTH_DAY = 24 * SCREEN_WIDTH_HOUR;

    public static RMGlobalData.ENUM_SENSOR_TYPE sensorType;

    public boolean showOutdoorValues = true;

    public RMGlobalData GlobalData;
    public RMUnits Units;

    public static ArrayList<String> arrayUnitsStr;
    public static ArrayList<String> arrayFormatScrollStr;

    private RMMultiDrawView multiDraw = null;

    private float widthBackgroundStripes;
    /**
     * Show mode per graph index: 0 means the graph is not drawn (dot color), and 1 or more means
     * it is drawn.
     */
    private int[] arrayShowMeasurementsVirtualDevice = new int[10];
    public ArrayList<RMVirtualDeviceMeasurementRecord> arrayPseudoMeasurementsRising;
    private ArrayList<RMRainSensorRangeRecord> arrayProcessedRainRec;

    private int scaleMode; // (0=month, 1=day, 2=hour)
    private int nFilter;
    private long nrFilteredData;
    private long utcSeconds;
    private long utcSecondsStop;
    private int screenWidthInSeconds;
    public ArrayList<RMRainSensorMeasurementRecord> arrayProcessedRangeRecRain;
}
