/*
 * Turns text drawing commands into a picture on an ImageView, and also draws a scrolling
 * multi-series chart with a grey value legend. Each command string is split on ";" and its first
 * letter picks the kind. preprocessDrawCommand parses the command into a small record object and
 * adds it to processedParameterArray. updateGraph then clears the bitmap and replays the whole
 * list through redrawAllElements, unless direct drawing has been switched off with "n". Colour and
 * stroke width live in fields that the records change, so later shapes depend on the ones before
 * them. The chart path is separate: addValues draws a thin strip of new values, and
 * scrollImageLeft moves the old picture aside and puts the strip in the gap.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.ImageView;

import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;
import com.milavia.mobilealerts1.helper.RMDbgLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class RMRemoteDrawView {
    public int bitmapHeight;          // Bitmap size height
    public int bitmapWidth;           // Bitmap size width
    public ImageView imageView;         // View
    public Bitmap drawBitmap;          // bitmap for drawing

    public boolean debugOn;
    private int drawColor;           // actual or next drawing color
    /**
     * Size of the plotting area used by the value/pixel conversion methods; these are separate
     * from bitmapWidth/bitmapHeight, which size the drawing bitmap.
     */
    public float width,height;         // device width and height
    public int drawViewNr;
    /**
     * Pixel gap added on the left by convertValueToPixel and convertValueToPixelLogarithmic and
     * subtracted from width when computing the horizontal scale.
     */
    public float xOffset;                 // left offset using instead shift
    public float draw_frame_footer;       // drawframe footer gap in pixel
    public float drawStrength;
    /**
     * Set to 0 by an "n" command and back to 1 by a "u" command; while 0, updateGraph only
     * collects records and draws nothing.
     */
    public int drawDircectly;          // 1= draw and refresh Screen after each command, 0= no screen refresh
    public Bitmap scaleBackgroundImage; // background Image for axis display
    /**
     * Raw list of record objects in the order the commands arrived; each redraw replays it from
     * the start, and a "d" command empties it.
     */
    public ArrayList processedParameterArray;  // parameter
    public int linesCnt;
    public ColorRecord baseColor;
    public ColorRecord lineColor;
    public ColorRecord dotColor;

    public float valueScale;
    public float valueOffset;

    public float horizontalGridUnit;
    public int horizontalGridLines;

    public int legendWidth;
    public String legendFormat;
    public String parentStr;
    /**
     * When 1, updateGraph wipes the bitmap to transparent before replaying the list, so the
     * picture shows only the current command list.
     */
    public int clearBitmapAlways;
    /**
     * Pixels per value unit on each axis, filled by updateScaleXY and read by convertValueToPixel;
     * they start at 1.0.
     */
    double scaleX,scaleY;
    /**
     * Strip of freshly drawn chart values that scrollImageLeft puts into the gap it opens;
     * addValues replaces it on every call.
     */
    public Bitmap deltaBitmap;
    public double yBottom,yTop;
    /**
     * One colour per chart series, indexed by series number, so addValues can draw at most eight
     * series.
     */
    int lineColors[];                         // for scrolled graphs
    /**
     * Previous value of each series, so every strip joins the last point to the new one.
     */
    double lastValues[] = new double[8];      // for scrolled graphs
    /**
     * Chooses the scroll direction: true moves the picture left and adds new data at the right
     * edge, false moves it right and adds data just after the legend.
     */
    public boolean scrollLeft;
    public int scrollWidth;
    public double xLeft,xRight;
    /**
     * Counts addValues calls; at 31 it resets and a vertical marker line is drawn in that strip.
     */
    int cnt = 0;

    /**
     * False until the first addValues call, which seeds lastValues with the first values so the
     * first segment is flat.
     */
    private boolean firstInit = false;
    /**
     * Cleared by a failed drawInitImage; redrawAllElements then does nothing.
     */
    public boolean initSuccees = true;

    final float PI = 3.1415927F;
    final float scaleArc = (float) (180.0 / PI);  // grad/Radian 57.295779513082320876798154814105

    /**
     * Only sets defaults and remembers the target view and size; no bitmap exists until
     * drawInitImage or the first directly drawn updateGraph creates one. The default colour is
     * opaque blue and the default stroke width is 1.
     */
    public RMRemoteDrawView(int pixelW,int pixelH, ImageView iview,String param) {
        drawViewNr = -1;
        debugOn = true;
        drawColor = Color.argb(255, 0, 0, 255);
        drawStrength = 1.0f;
        drawDircectly = 1;
        processedParameterArray = new ArrayList();
        clearBitmapAlways = 1;
        scaleX = scaleY = 1.0;
        drawBitmap = null;
        deltaBitmap = null;
        bitmapHeight = pixelH;
        bitmapWidth = pixelW;
        imageView = iview;
        parentStr = param;
        xOffset = 0.0f;    // left display gap in pixel
        draw_frame_footer = 0.0f;  // display gap
        scaleBackgroundImage = null; // all free
        scrollLeft = false;
        scrollWidth = 0;

        // Fixed palette for the chart series; its length caps the colorNr handled by addValues.
        lineColors = new int[8];
        lineColors[0] = Color.RED;
        lineColors[1] = Color.GREEN;
        lineColors[2] = Color.BLUE;
        lineColors[3] = Color.YELLOW;
        lineColors[4] = Color.argb(255,255,0,255); // Magenta
        lineColors[5] = Color.argb(255,0,255,255); // Cyan
        lineColors[6] = Color.BLACK;
        lineColors[7] = Color.WHITE;

        // The shared paint starts with the same colour and stroke width as drawColor/drawStrength
        // and normal (non-erasing) blending.
        globalPaint = new Paint();
        globalPaint.setXfermode(null);
        globalPaint.setColor(drawColor);
        globalPaint.setStrokeWidth(drawStrength);
    }

    //*****************************************************************************************************************
    float secureParseFloat(String strwert,float erg,String function)
    {
        // An empty string keeps the caller's default. Otherwise blanks are removed first, so "1
        // 2.5" parses as 12.5; text that still fails to parse is logged and the default is
        // returned.
        if (strwert.length() > 0) {
            try {
                strwert = strwert.replace(" ","");
                erg=Float.parseFloat(strwert);
            } catch (NumberFormatException e) {
                RMDbgLog.e("RMRemoteDrawView", "NumberFormatException (" + function + "): " + e);
            }
        }
        return erg;
    }

    //*****************************************************************************************************************
    int secureParseInt(String strwert,int erg,String function)
    {
        // Same rules as secureParseFloat, but for whole numbers: an empty or unparsable string
        // returns the given default.
        if (strwert.length() > 0) {
            try {
                strwert = strwert.replace(" ","");
                erg=Integer.parseInt(strwert);
            } catch (NumberFormatException e) {
                RMDbgLog.e("RC Switch3", "NumberFormatException ("+function+"): " + e);
            }
        }
        return erg;
    }

    //*****************************************************************************************************************
    public boolean drawInitImage(Bitmap image)
    {
        // With no image passed, a new transparent ARGB bitmap of bitmapWidth x bitmapHeight is
        // created and shown. Passing an image uses that very object as the drawing surface.
        boolean succ = false;
        if (image == null) {
            // normal path
            try {
                Bitmap bm = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                imageView.setImageBitmap(bm);
                drawBitmap = bm;
                succ = true;
            } catch (Exception e) {
                RMDbgLog.e("RMINFO", "drawInitImage exception: " + e.toString());
                drawErrorImage(e.toString());
            } catch (OutOfMemoryError e) {
                RMDbgLog.e("RMINFO", "drawInitImage error: " + e.toString());
                drawErrorImage(e.toString());
            }

        } else {
            imageView.setImageBitmap(image);
            drawBitmap = image;
            succ = true;
        }
        initSuccees = succ;    // remember whether a bitmap is available for drawing
        return succ;
    }

    //*****************************************************************************************************************
    void drawErrorImage(String errText)
    {
        // The error picture is always 300 px high and keeps the aspect ratio of the normal bitmap;
        // for example, 800x400 gives 2.0 and a 600x300 image.
        final float scaleH = 300.0f;

        float orientation = (float) bitmapWidth / (float) bitmapHeight;
        int ww = (int) ((float) scaleH * orientation);
        Bitmap image = Bitmap.createBitmap(ww, (int) scaleH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        int textSize = 60;
        Paint paint = new Paint();

        canvas.drawColor(Color.RED);
        paint.setColor(Color.BLACK);

        // The message is cut into 60-character pieces, at most ten of them. They are drawn 20 px
        // apart, starting at y=150; any text beyond 600 characters is not drawn.
        String errStr = "Graphic Error:\n".concat(errText);
        int cnt = 0;
        while (cnt < 10) {
            int end = ((cnt + 1) * textSize);
            if (end > errStr.length()) {
                String str = errStr.substring(cnt * textSize, errStr.length());
                canvas.drawText(str, 20, 150 + cnt * 20, paint);
                break;
            } else {
                String str = errStr.substring(cnt * textSize, (cnt + 1) * textSize);
                canvas.drawText(str, 20, 150 + cnt * 20, paint);
            }
            cnt++;
        }
        imageView.setImageBitmap(image);
        drawBitmap = image;
        System.gc();
    }
    
    // *****************************************************************************************************************
    void preprocessDrawCommand(ArrayList<String> elements)
    {
        // Only the first character of the first element picks the record type. Numeric fields that
        // are empty or unparsable become 0. A command with too few elements is dropped without a
        // record being added.
        String mainString = elements.get(0);
        if (mainString.charAt(0) == 'a') {
        // Arc: centre x/y, radius, start and end angle in radians, a direction flag and a fill
        // mode; drawNewArc later truncates the last two to int.
        if (elements.size() >= 8) {
            ArcRecord record = new ArcRecord();
            float f = 0f;
            String values[] = new String[8];
            values[1] = elements.get(1);
            f = 0f;
            record.x = secureParseFloat(values[1], f, "arc.x");
            values[2] = elements.get(2);
            record.y = secureParseFloat(values[2], f, "arc.y");
            values[3] = elements.get(3);
            record.r = secureParseFloat(values[3], f, "arc.r");
            values[4] = elements.get(4);
            record.a1 = secureParseFloat(values[4], f, "arc.a1");
            values[5] = elements.get(5);
            record.a2 = secureParseFloat(values[5], f, "arc.a2");
            values[6] = elements.get(6);
            record.c = secureParseFloat(values[6], f, "arc.c");
            values[7] = elements.get(7);
            record.f = secureParseFloat(values[7], f, "arc.f");
            processedParameterArray.add(record);
        }
        return;
        }

        // Rectangle: corner x/y, width, height and a fill flag, where 1 means filled.
        if (mainString.charAt(0) == 'r') {    // rectangle
            if (elements.size() >= 6) {
                RectRecord record = new RectRecord();
                float f = 0f;
                String values[] = new String[6];
                values[1] = elements.get(1);
                f = 0f;
                record.x = secureParseFloat(values[1], f, "rect.x");
                values[2] = elements.get(2);
                record.y = secureParseFloat(values[2], f, "rect.y");
                values[3] = elements.get(3);
                record.w = secureParseFloat(values[3], f, "rect.w");
                values[4] = elements.get(4);
                record.h = secureParseFloat(values[4], f, "rect.h");
                values[5] = elements.get(5);
                record.f = secureParseFloat(values[5], f, "rect.f");
                processedParameterArray.add(record);
            }
        return;
        }
        // Ellipse: the bounding box as x/y/width/height plus a fill flag, where 0 means outline
        // only.
        if (mainString.charAt(0) == 'e') {    // ellipse
            if (elements.size() >= 6) {
                EllipseRecord record = new EllipseRecord();
                float f = 0f;
                String values[] = new String[6];
                values[1] = elements.get(1);
                f = 0f;
                record.x = secureParseFloat(values[1], f, "ellipse.x");
                values[2] = elements.get(2);
                record.y = secureParseFloat(values[2], f, "ellipse.y");
                values[3] = elements.get(3);
                record.w = secureParseFloat(values[3], f, "ellipse.w");
                values[4] = elements.get(4);
                record.h = secureParseFloat(values[4], f, "ellipse.h");
                values[5] = elements.get(5);
                record.f = secureParseFloat(values[5], f, "ellipse.f");
                processedParameterArray.add(record);
            }
        return;
        }
        // Colour components are expected as fractions of 1 here; redrawAllElements scales them to
        // 0..255.
        if (mainString.charAt(0) == 'c') {    // color
            if (elements.size() >= 5) {
                ColorRecord record = new ColorRecord();
                float f = 0f;
                String values[] = new String[5];
                values[1] = elements.get(1);
                f = 0f;
                record.r = secureParseFloat(values[1], f, "color.r");
                values[2] = elements.get(2);
                record.g = secureParseFloat(values[2], f, "color.g");
                values[3] = elements.get(3);
                record.b = secureParseFloat(values[3], f, "color.b");
                values[4] = elements.get(4);
                record.a = secureParseFloat(values[4], f, "color.a");
                processedParameterArray.add(record);
            }
            return;
        }
        // A stroke-width record; it also controls bold text, because drawNewText uses bold when
        // the width is above 1.
        if (mainString.charAt(0) == 's') {    // strength
            if (elements.size() >= 2) {
                LineStrengthRecord lsRecord = new LineStrengthRecord();
                String values[] = new String[2];
                values[1] = elements.get(1);
                float f = 0f;
                lsRecord.s = secureParseFloat(values[1], f, "strengthRec.s");
                processedParameterArray.add(lsRecord);
            }
            return;
        }
        // Background needs no parameters; at replay time it draws the cached, scaled theme image.
        if (mainString.charAt(0) == 'B') {    // Background
            BackgroundRecord bckgRecord = new BackgroundRecord();
            processedParameterArray.add(bckgRecord);
            return;
        }
        // Text: x/y, font size, alignment and the text itself. Alignment looks only at the first
        // letter: 'r' gives right (1), 'c' gives centre (2), anything else gives left (0).
        if (mainString.charAt(0) == 't') {    // text
            if (elements.size() >= 6) {
                TextRecord record = new TextRecord();
                float f = 0f;
                String values[] = new String[6];
                values[1] = elements.get(1);
                record.x = secureParseFloat(values[1], f, "text.x");
                values[2] = elements.get(2);
                record.y = secureParseFloat(values[2], f, "text.y");
                values[3] = elements.get(3);
                record.s = secureParseFloat(values[3], f, "text.s");
                values[4] = elements.get(4);
                record.align = 0;    // default is left
                if (values[4].charAt(0) == 'r')
                    record.align = 1;
                if (values[4].charAt(0) == 'c')
                    record.align = 2;
                values[5] = elements.get(5);
                record.text = values[5];
                processedParameterArray.add(record);
            }
            return;
        }

        // line command
        if (mainString.charAt(0) == 'l') {
            if (elements.size() >= 5) {
                LineRecord lineRecord = new LineRecord();
                float f = 0f;

                String values[] = new String[5];
                values[1] = elements.get(1);
                lineRecord.x1 = secureParseFloat(values[1], f, "line.x1");
                values[2] = elements.get(2);
                lineRecord.y1 = secureParseFloat(values[2], f, "line.y1");
                values[3] = elements.get(3);
                lineRecord.x2 = secureParseFloat(values[3], f, "line.x2");
                values[4] = elements.get(4);
                lineRecord.y2 = secureParseFloat(values[4], f, "line.y2");
                processedParameterArray.add(lineRecord);
            }
        }
    } //*****************************************************************************************************************
    void redrawAllElements(Canvas canvas)
    {
        // initSuccees is false after a failed drawInitImage, so nothing is drawn on a surface that
        // may not exist.
        if (initSuccees == false) {
            return;     // bitmap is not available
        }
        long milli = System.currentTimeMillis();
        if (debugOn)
            RMDbgLog.i("RMINFO", "RMRemoteDrawView "+parentStr+" Redraw elements "+ processedParameterArray.size());

        // Records are told apart by their class name and replayed in order. Colour and strength
        // records change state that every later record uses, and that state carries over into the
        // next redraw.
        for (int i = 0; i < processedParameterArray.size(); i++) {
            String str = processedParameterArray.get(i).getClass().getName();
            if (str.equals(LineRecord.class.getName())) {
                LineRecord lineRec = (LineRecord) processedParameterArray.get(i);
                canvas.drawLine(lineRec.x1, lineRec.y1, lineRec.x2, lineRec.y2, globalPaint);
            } else if (str.equals(PathRecord.class.getName())) {
                // Setting STROKE here stays on the shared paint after the path is drawn; plain
                // lines are not affected by the style.
                globalPaint.setStyle(Paint.Style.STROKE);
                Path path = new Path();
                path.reset();
                PathRecord lineRec = (PathRecord) processedParameterArray.get(i);
                path.moveTo(lineRec.x1, lineRec.y1);
                do {
                    lineRec = (PathRecord) processedParameterArray.get(i);
                    path.lineTo(lineRec.x1, lineRec.y1);
                    if (i < processedParameterArray.size() - 1) {
                        i++;
                        String strInt = processedParameterArray.get(i).getClass().getName();
                        if (!strInt.equals(PathRecord.class.getName())) {
                            i--;
                            break;
                        }
                    } else {
                        break;
                    }
                } while (true);
                globalPaint.setPathEffect(null);
                canvas.drawPath(path, globalPaint);
            } else if (str.equals(ColorRecord.class.getName())) {
                ColorRecord colRec = (ColorRecord) processedParameterArray.get(i);
                // Fractions become 0..255 and are masked to 8 bits; for example, 0.5 gives 127 and
                // 1.0 gives 255, while 1.2 gives 306, which the mask turns into 50.
                int r = (int) (colRec.r * 255.0f) & 0x000000ff;
                int g = (int) (colRec.g * 255.0f) & 0x000000ff;
                int b = (int) (colRec.b * 255.0f) & 0x000000ff;
                int a = (int) (colRec.a * 255.0f) & 0x000000ff;
                drawColor = Color.argb(a, r, g, b);
                globalPaint.setColor(drawColor);
                // The right shift leaves only the alpha byte's sign-extended value, which is 0
                // only for alpha 0. A fully transparent colour therefore switches the shared paint
                // to CLEAR, so later lines and paths erase pixels instead of painting them.
                if (drawColor >> 24 == 0) {
                    globalPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                } else {
                    globalPaint.setXfermode(null);
                }

            } else if (str.equals(ArcRecord.class.getName())) {
                ArcRecord record = (ArcRecord) processedParameterArray.get(i);
                drawNewArc(canvas, record.x, record.y, record.r, record.a1, record.a2, (int)record.c, (int)record.f);

            } else if (str.equals(RectRecord.class.getName())) {
                RectRecord record = (RectRecord) processedParameterArray.get(i);
                drawNewRect(canvas, record.x, record.y, record.w, record.h,(int)record.f);

            } else if (str.equals(EllipseRecord.class.getName())) {
                EllipseRecord record = (EllipseRecord) processedParameterArray.get(i);
                drawNewEllipse(canvas, record.x, record.y, record.w, record.h,(int)record.f);

            } else if (str.equals(TextRecord.class.getName())) {
                TextRecord record = (TextRecord) processedParameterArray.get(i);
                drawNewText(canvas, record.x, record.y, record.s, (int)record.align,record.text);

            } else if (str.equals(LineStrengthRecord.class.getName())) {
                LineStrengthRecord record = (LineStrengthRecord) processedParameterArray.get(i);
                // Shapes and text build their own Paint from drawStrength, but lines and paths use
                // globalPaint, so both places are updated.
                drawStrength = record.s;
                globalPaint.setStrokeWidth(drawStrength);

            } else if (str.equals(BackgroundRecord.class.getName())) {
                drawNewBackground(canvas);
            }
        }
        if (debugOn) {
            long milli2 = System.currentTimeMillis();
            RMDbgLog.i("RMINFO", "RMRemoteDrawView: time for redraw layer " + drawViewNr + ": " + (milli2 - milli) + " ms, elements " + processedParameterArray.size());
        }
    }

    /**
     * Paint shared by lines and paths; colour, stroke width, style and CLEAR mode set by records
     * stay on it between records and redraws.
     */
    Paint globalPaint;

    //*****************************************************************************************************************
    void drawNewLine(Canvas canvas,float x1,float y1,float x2,float y2)
    {
        // With alpha 0 the line is drawn in CLEAR mode, which erases it, and then normal blending
        // is restored on the shared paint.
        if (drawColor >> 24 == 0) {
            globalPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawLine(x1, y1, x2, y2, globalPaint);
            globalPaint.setXfermode(null);

        } else {
            canvas.drawLine(x1, y1, x2, y2, globalPaint);
        }
    }
    //*****************************************************************************************************************
    void drawNewLineOld(Canvas canvas,float x1,float y1,float x2,float y2)
    {
        // Builds a throwaway paint from the current colour and stroke width instead of using
        // globalPaint.
        Paint paint = new Paint();
        paint.setColor(drawColor);
        paint.setStrokeWidth(drawStrength);

        if (drawColor >> 24 == 0) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setXfermode(null);
        }
        canvas.drawLine(x1, y1, x2, y2, paint);

    }

    //*****************************************************************************************************************
    void drawNewRect(Canvas canvas,float x,float y,float w,float h,int fill)
    {
        Paint paint = new Paint();
        paint.setColor(drawColor);
        paint.setStrokeWidth(drawStrength);

        // x1..y2 are sorted corners, so a negative width or height still gives a proper box for
        // the filled case; for example, x=100 and w=-40 give 60..100.
        float x1 = x;
        float y1 = y;
        float x2 = x + w;
        float y2 = y + h;
        if (x2 > x) {
            x1 = x;
            x2 = x + w;
        } else {
            x1 = x + w;
            x2 = x;
        }
        if (y2 > y) {
            y1 = y;
            y2 = y + h;
        } else {
            y1 = y + h;
            y2 = y;
        }

        if (drawColor >> 24 == 0) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setXfermode(null);
        }

        // Only 1 fills the box; any other value strokes it using the raw x/y/w/h.
        if (fill == 1) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x1, y1, x2, y2, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(x, y, x + w, y + h, paint);
        }
        // paint is local, so resetting its mode only matters if the paint is reused.
        paint.setXfermode(null);
    }

    //*****************************************************************************************************************
    void drawNewEllipse(Canvas canvas,float x,float y,float w,float h,int fill)
    {
        Paint paint = new Paint();
        paint.setColor(drawColor);
        paint.setStrokeWidth(drawStrength);

        // The ellipse is drawn as a full 360-degree arc inside the x/y/w/h box; this paint does
        // not switch to CLEAR for a transparent colour.
        RectF rect = new RectF();
        rect.left = x;
        rect.top = y;
        rect.right = x + w;
        rect.bottom = y + h;
        if (fill == 0)
            paint.setStyle(Paint.Style.STROKE);
        else
            paint.setStyle(Paint.Style.FILL);
        canvas.drawArc(rect,0.0f,360.0f,false,paint);   // ellipse is full
    }

    //*****************************************************************************************************************
    void drawNewArc(Canvas canvas, float x, float y, float r, float grad1, float grad2, int cw, int fill) // cw 1 = cw draw, 0 = ccw draw
    {
        float scaleArc = 57.295776F;  // grad/Radian
        float pi2 = 3.1415927F;
        double da;

        Paint paint = new Paint();
        paint.setColor(drawColor);
        paint.setStrokeWidth(drawStrength);

        // The box is the circle's square around the centre. If the circle reaches above y=0 the
        // top edge is cut to 0, which squashes the box and so the arc drawn in it.
        RectF rect = new RectF();
        rect.left = x - r;
        rect.top = y - r;
        rect.right = x + r;
        rect.bottom = y + r;
        if (rect.top < 0.0f)
            rect.top = 0.0f; // Vollkreis geht nicht !!!!!
        // Angles arrive in radians and Android wants degrees, so they are multiplied by degrees
        // per radian. For example, a1=0 and a2=pi/2 give start 0 and sweep 90 when cw is 0. With
        // cw=1 the other side is taken: -(2*pi - pi/2) gives a sweep of -270.
        float int1 = grad1 * scaleArc;
        float int2 = (grad2 - grad1) * scaleArc;
        if (cw == 1)
            int2 = -(2 * pi2 - (grad2 - grad1)) * scaleArc;
        float da1 = int2 / scaleArc;        // sweep angle in radians

        // fillMode    0=full circle, 1=pie, 2=circle chord , 3=arc
        switch (fill) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // Mode 0 draws the arc as a path; a sweep of a full turn or more is drawn as a
                // whole circle instead.
                if (Math.abs(int2) < 360.0) {
                    Path p = new Path();
                    // circle arc
                    p.arcTo(rect, int1, int2, true);
                    canvas.drawPath(p, paint);
                } else {
                    // full circle
                    canvas.drawCircle(x, y, r, paint);
                }
                break;

            case 1:
                paint.setStyle(Paint.Style.FILL);     // circle pie
                // With useCenter true the arc is closed through the centre; mode 1 fills it as a
                // pie slice.
                canvas.drawArc(rect, int1, int2, true, paint);
                break;

            case 2:
                paint.setStyle(Paint.Style.STROKE);
                // Mode 2 uses the same closed shape as mode 1 but only strokes it, so the outline
                // includes both radii.
                canvas.drawArc(rect, int1, int2, true, paint);  // circle chord
                break;

            case 3:
                paint.setStyle(Paint.Style.STROKE);      // arc chord
                Path p = new Path();
                p.arcTo(rect, int1, int2, true);
                // Mode 3 adds a straight line between the arc's two end points. These are worked
                // out in radians as centre + r*(cos, sin) of the start angle and of start + sweep.
                da = (double) grad1;
                float x1 = (float) ((double) x + (double) r * Math.cos(da));
                float y1 = (float) ((double) y + (double) r * Math.sin(da));
                float x2 = (float) ((double) x + (double) r * Math.cos(grad1 + da1));
                float y2 = (float) ((double) y + (double) r * Math.sin(grad1 + da1));

                p.moveTo(x1, y1);
                p.lineTo(x2, y2);
                canvas.drawPath(p, paint);
                break;

            // A fill value outside 0..3 draws nothing.
            default:
                break;
        }
    }

    //*****************************************************************************************************************
    void drawNewText(Canvas canvas,float x,float y,float fontSize,int align,String text)
    {
        Paint textPaint = new Paint();

        // The text paint uses the current colour but ignores CLEAR mode, so text with alpha 0 is
        // drawn with transparent paint rather than erasing.
        textPaint.setColor(drawColor);

        Paint.Align alignment = Paint.Align.LEFT;
        if (align == 0)
            alignment = Paint.Align.LEFT;
        if (align == 2)
            alignment = Paint.Align.CENTER;
        if (align == 1)
            alignment = Paint.Align.RIGHT;
        textPaint.setTextAlign(alignment);

        // Fonts come from the application's global theme, reached through the static context held
        // by RMMainRegister.
        RMGlobalData gd = (RMGlobalData) (RMMainRegister.mContext).getApplicationContext();
        boolean boldFont = drawStrength > 1.0f;
        textPaint.setTypeface(boldFont ? gd.globalTheme.getBoldSystemFont(true) : gd.globalTheme.getSystemFont());

        textPaint.setTextSize(fontSize);

        // y is moved down by the font size because drawText places the baseline at y. Given y then
        // acts roughly as the top of the text.
        canvas.drawText(text, x, y+fontSize, textPaint);   // text start y
    }

    //*****************************************************************************************************************
    void drawNewBackground(Canvas canvas)
    {
        Paint bkgPaint = new Paint();

        try {
            // The scaled theme image is built once and cached in scaleBackgroundImage; later
            // background records reuse it even if the bitmap size changes.
            if (scaleBackgroundImage == null) {
                // get image from global data
                Context context = RMMainRegister.mContext;
                RMGlobalData gd = (RMGlobalData) context.getApplicationContext();

                // The image is chosen by the current theme number, one-based, and looked up by
                // name among the raw resources.
                String raw = gd.globalTheme.arrayBackgroundImagesNames.get(gd.globalTheme.themeNr - 1);
                int imageCnt = context.getResources().getIdentifier(raw, "raw", context.getPackageName());
                Bitmap scaleBackground = BitmapFactory.decodeResource(context.getResources(), imageCnt);
                int width = scaleBackground.getWidth();
                int height = scaleBackground.getHeight();
                if (width > 0 && height > 0) {
                    // The scale factors stretch the image to exactly the drawing bitmap's size;
                    // for example, 400 px scaled by 800/400 gives 800 px.
                    float scaleX = (float) bitmapWidth / (float) width;
                    float scaleY = (float) bitmapHeight / (float) height;
                    scaleBackgroundImage = Bitmap.createScaledBitmap(scaleBackground, (int) ((float) width * scaleX), (int) ((float) height * scaleY), true);

                }
            }
            canvas.drawBitmap(scaleBackgroundImage, 0, 0, bkgPaint);

        } catch (Exception e) {
            Log.e("RMINFO", "RMRemoteDrawView drawNewBackground " + e.getLocalizedMessage().toString());
        }
    }
    // *****************************************************************************************************
    public void updateGraph(ArrayList<String> elements)                  // draw graphic
    {
        // "d", "n" and "u" are control commands and are checked before parsing. "d" empties the
        // record list but leaves the current bitmap unchanged until the next direct draw.
        String str = elements.get(0);
        if (str.charAt(0) == 'd') {   // Delete Screen
            processedParameterArray.clear();
            return;
        }
        if (str.charAt(0) == 'n') {   // dont draw directly, allow array filling before draw
            drawDircectly = 0;
            return;
        }
        // "u" switches direct drawing back on and then falls through, so everything collected
        // while deferred is drawn in one pass.
        if (str.charAt(0) == 'u') {   // update, draw after each command
            drawDircectly = 1;
        }
        preprocessDrawCommand(elements);
        if (drawDircectly == 1) {
            Canvas canvas = null;
            try {
                // A bitmap is created on first use if drawInitImage was never called. If that
                // fails, the error image becomes drawBitmap and the drawing goes onto it.
                if (drawBitmap == null) {
                    Bitmap bm = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    imageView.setImageBitmap(bm);
                    drawBitmap = bm;
                }
            } catch (Exception e) {
                RMDbgLog.e("RMINFO", "updateGraph exception: " + e.toString());
                drawErrorImage(e.toString());
            } catch (OutOfMemoryError e) {
                RMDbgLog.e("RMINFO", "updateGraph error: " + e.toString());
                drawErrorImage(e.toString());
            }
            // Each direct command clears and replays the whole list, so the cost grows with the
            // number of stored records.
            canvas = new Canvas(drawBitmap);
            if (clearBitmapAlways == 1)
                clearBitmap();

            redrawAllElements(canvas);
            // The bitmap is changed in place, so the view must be invalidated to show the new
            // pixels.
            imageView.invalidate();    // redraw View !!!
        }
    }

    //*****************************************************************************************************************
    void clearBitmap()
    {
        Canvas canvas = new Canvas(drawBitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.TRANSPARENT);
        // CLEAR mode sets every pixel to transparent, leaving the bitmap fully transparent.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawRect(0, 0, bitmapWidth, bitmapHeight, paint);  // clear background
    }
    //***************************************************************************************************************
    public void legendInit()
    {
        // Replaces drawBitmap with a new bitmap of the same size that holds only a grey legend
        // strip at the left, so whatever was drawn before is gone. This expects drawBitmap,
        // legendWidth, horizontalGridLines and legendFormat to be set first.
        int height = drawBitmap.getHeight();
        int width = drawBitmap.getWidth();

        Bitmap legend = Bitmap.createBitmap(legendWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(legend);
        Paint paint = new Paint();
        canvas.drawColor(Color.LTGRAY);

        // Grid lines are spaced height/horizontalGridLines apart and centred vertically. For
        // example, height 400 and 10 lines give a 40 px step, with 5 lines above and 5 below the
        // middle.
        float gridUnit_hor = (float) height / (float) horizontalGridLines;
        int gridCnt = horizontalGridLines / 2;
        DrawGridlinesX(canvas, 0.0f, (float) legendWidth, gridCnt, height, (int) gridUnit_hor, height / 2);

        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.RIGHT);
        int textSize = 16;
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Labels go from top to bottom as valueOffset - unit*yCnt, so the top is highest. With
        // offset 20 and unit 5, the label at yCnt=-5 reads 45, the middle reads 20 and the bottom
        // reads -5. textSize/2 moves each label down to centre it on its line.
        for (int yCnt = -gridCnt; yCnt <= gridCnt; yCnt++) {
            float valueInt = valueOffset - horizontalGridUnit * yCnt;
            // legendFormat is a format string that gets one float value, such as "%.1f"; the
            // ENGLISH locale always uses a dot as the decimal point.
            String text = String.format(Locale.ENGLISH, legendFormat, valueInt);

            canvas.drawText(text, legendWidth - 3, textSize / 2 + gridUnit_hor * (float) yCnt + height / 2, paint);
        }
        // copy legend into a bitmap of the full size
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bitmap);
        Paint paint2 = new Paint();
        paint2.setColor(Color.LTGRAY);
        canvas2.drawBitmap(legend, 0, 0, paint2);
        // The legend sits on a transparent full-size bitmap, so chart strips added later by
        // scrollImageLeft fill the area to its right.
        imageView.setImageBitmap(bitmap);
        drawBitmap = bitmap;
    }

    //******************************************************************************************************************
    void DrawGridlinesX(Canvas canvas,float x0,float x1,int gridCnt,int height,int gridStep,float y)
    {
        Paint paint = new Paint();

        paint.setColor(Color.DKGRAY);
        // Draws 2*gridCnt+1 horizontal lines, gridStep apart and centred on y. x1 is used as a
        // length added to x0, not as an end point. For example, gridCnt 2, step 40 and y 200 give
        // lines at 120, 160, 200, 240 and 280.
        for (int yCnt = -gridCnt * gridStep; yCnt <= gridCnt * gridStep; yCnt += gridStep) {
            canvas.drawLine(x0, y + yCnt, x0 + x1, y + yCnt, paint);
        }
    }

    //******************************************************************************************************************
    public void scrollImageLeft(int widthNew)
    {
        // scrollWidth is recorded before the checks, so it changes even when nothing scrolls.
        // Nothing happens without a bitmap, or when the strip width is not between 1 and the
        // bitmap width minus 1.
        scrollWidth = widthNew;
        if (drawBitmap == null)
            return;
        int width = drawBitmap.getWidth();
        int height = drawBitmap.getHeight();
        // Both factors are a size divided by itself, so the matrix copies the pieces at 1:1
        // without scaling.
        float scaleX = (float) width / (float) width;
        float scaleY = (float) height / (float) height;
        int cWidth = width - widthNew;       // width of canvas
        if (cWidth <= 0 || widthNew <= 0)
            return;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.LTGRAY);

        Paint paint = new Paint();
        // The legend area is copied unchanged, so only the part right of legendWidth moves.
        if (legendWidth > 0) {
            Bitmap bitmapTemp0 = Bitmap.createBitmap(drawBitmap, 0, 0, legendWidth, drawBitmap.getHeight(), matrix, true);
            canvas.drawBitmap(bitmapTemp0, 0, 0, paint);          // Dz Anzeige im Legendenbereich
        }
        int offset = 0;
        // Example with width 500, legend 60 and strip 5: scrolling left copies x 65..500 to x 60,
        // which leaves the gap at 495..500. Otherwise x 60..495 is copied to x 65, which leaves
        // the gap at 60..65. The oldest 5 px fall off in both cases.
        if (scrollLeft) {
            Bitmap bitmapTemp = Bitmap.createBitmap(drawBitmap, legendWidth + widthNew, offset, width - (legendWidth + widthNew), drawBitmap.getHeight(), matrix, true);
            canvas.drawBitmap(bitmapTemp, legendWidth, 0, paint);
        } else {
            Bitmap bitmapTemp = Bitmap.createBitmap(drawBitmap, legendWidth, offset, width - (widthNew + legendWidth), drawBitmap.getHeight(), matrix, true);
            canvas.drawBitmap(bitmapTemp, legendWidth + widthNew, 0, paint);
        }

        // If no strip was prepared, a plain grey one of the requested width is made and kept for
        // later calls.
        if (deltaBitmap == null) {
            deltaBitmap = Bitmap.createBitmap(widthNew, height, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(deltaBitmap);
            canvas2.drawColor(Color.LTGRAY);
        }
        if (scrollLeft) {
            canvas.drawBitmap(deltaBitmap, cWidth, 0, paint);
        } else {
            canvas.drawBitmap(deltaBitmap, legendWidth, 0, paint);
        }
        // The result is a new bitmap that replaces drawBitmap and the view's image; the old bitmap
        // is simply dropped.
        imageView.setImageBitmap(bitmap);
        drawBitmap = bitmap;
    }

    //******************************************************************************************************************
    public void addValues(double values[], int colorNr,int deltaX)
    {
        // Draws only the newest slice of the chart, deltaX wide, and then scrollImageLeft puts it
        // into the picture.
        scrollWidth = deltaX;
        Bitmap bitmap = Bitmap.createBitmap(deltaX, bitmapHeight, Bitmap.Config.ARGB_8888);  // delta info
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.LTGRAY);
        Paint paint = new Paint();

        cnt++;
        // Every 31st call draws a dark vertical line at the strip's left edge as a time marker.
        if (cnt >= 31) {
            cnt = 0;
            paint.setColor(Color.DKGRAY);
            canvas.drawLine(0, 0, 0, bitmapHeight, paint);
        }

        int htGridCnt = horizontalGridLines / 2;
        // The strip gets the same horizontal grid as legendInit, so the lines match across the
        // legend and the chart.
        DrawGridlinesX(canvas, 0.0f, (float) scrollWidth, htGridCnt, bitmapHeight, (int) ((float) bitmapHeight / (float) (horizontalGridLines)), bitmapHeight / 2);

        paint.setStrokeWidth(3.0f);
        // Draw new values
        for (int i = 0; i < colorNr; i++) {
            if (firstInit == false)
                lastValues[i] = values[i];

            paint.setColor(lineColors[i]);
            // The newest value goes on the side facing the incoming data: the right end of the
            // strip when scrolling left, the left end otherwise.
            if (scrollLeft) {
                canvas.drawLine(0, bitmapHeight / 2 - (float) lastValues[i], scrollWidth, bitmapHeight / 2 - (float) values[i], paint);
            } else {
                canvas.drawLine(0, bitmapHeight / 2 - (float) values[i], scrollWidth, bitmapHeight / 2 - (float) lastValues[i], paint);
            }
            lastValues[i] = values[i];
        }
        firstInit = true;
        deltaBitmap = bitmap;
        scrollImageLeft(deltaX);
    }

    //******************************************************************************************************************
    public double convertXPixelToValue(double x)
    {
        // Linear map from a pixel x to a value. With xLeft 0, xRight 100, width 500 and xOffset
        // 100 there are 400 px for 100 units, so x=200 gives 50. x is not shifted by xOffset here.
        return xLeft+x*((xRight-xLeft)/(double)(width-xOffset));
    }
    //******************************************************************************************************************
    public Point convertValueToPixel(double x, double y)
    {
        Point pt = new Point();

        // Uses the scales from updateScaleXY, so that method must run after width, height and the
        // axis ranges change. With xLeft 0, xRight 10, width 110 and xOffset 10, scaleX is 10 and
        // x=3 gives pixel 40.
        double xPos = ((x - xLeft) * scaleX);
        double yPos = ((y - yBottom) * scaleY);
        double xWork = xPos + (double) xOffset;
        // Screen y grows downward, so the scaled value is subtracted from height. With yBottom 0,
        // yTop 50 and height 200, scaleY is 4 and y=10 gives pixel 160.
        double yWork = height - yPos; // Display coordinates !!!!

        pt.x = (int) xWork;
        pt.y = (int) yWork;
        return pt;
    }

    //******************************************************************************************************************
    public Point convertValueToPixelLogarithmic(double x, double y)
    {
        Point pt = new Point();

        // Values at or below 0 are raised to 0.001. Their log10(y*10) is then -2, which is clamped
        // to 0, so they sit on the bottom line.
        if (y <= 0.0) {
            y = 0.001;    // log 0-1 expanded to 0-10
        }
        double h0 = Math.log10(y * 10.0);    // 1 = 1  10= 2
        if (h0 < 0.0) {
            h0 = 0.0;
        }
        // The log is normalised against the log of ten times the range and then scaled back to
        // yTop. With range 0..100, log10(1000)=3, so y=10 gives log10(100)=2, which becomes
        // 2/3*100, about 66.7, before the linear pixel mapping.
        h0 = h0 / Math.log10((yTop - yBottom) * 10.0);    // 0 ... 1
        h0 = h0 * yTop;                                    // 0 ... yTop

        // Unlike convertValueToPixel, this works out its own scales on each call and does not need
        // updateScaleXY.
        double scaleX = (double) (width - xOffset) / (xRight - xLeft);
        double scaleY = 1.0;
        if (yTop - yBottom != 0.0) {
            scaleY = (double) height / (yTop - yBottom);
        } else {
            RMDbgLog.e("RMINFO", "RMRemoreDrawView: convertValueToPixelLogarithmic(), Error devision by zero");
        }

        double xPos = ((x - xLeft) * scaleX);
        double yPos = ((h0 - yBottom) * scaleY);
        double yWork = height - yPos; // Display coordinates !!!!

        pt.x = (int) xPos + (int) xOffset;
        pt.y = (int) yWork;
        return pt;
    }

    //******************************************************************************************************************
    public void updateScaleXY()
    {
        // Pixels per unit: the drawable width without the left gap over the x range, and the
        // height over the y range. If the y range is empty, scaleY stays 1.0 and only a log entry
        // is written.
        scaleX = (double) (width - xOffset) / (xRight - xLeft);
        scaleY = 1.0;
        if (yTop - yBottom != 0.0) {
            scaleY = (double) height / (yTop - yBottom);
        } else {
            RMDbgLog.i("RMINFO", "RMRemoteDrawView: convertValueToPixel(), Error devision by zero");
        }
    }
    //******************************************************************************************************************
    public void insertElementByString(String record) // parameter format "command;param1;param2;..."
    {
        // For example, "l;0;0;100;50" becomes the list [l, 0, 0, 100, 50] and is handled as a
        // line. Trailing empty fields are dropped by split, and a text that itself holds ";" is
        // cut into several fields.
        String str[] = record.split(";");
        ArrayList<String> BKGList = new ArrayList<>(Arrays.asList(str));
        updateGraph(BKGList);
    }
}
