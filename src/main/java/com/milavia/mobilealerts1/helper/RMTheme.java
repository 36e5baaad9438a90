/*
 * Maps one theme number onto the colors, backgrounds, icons, fonts and layout details that the
 * app's screens ask for. Screens pass in their own default and get back either that default (theme
 * 0) or a themed value. init must run once after construction: it picks themeNr from app-wide
 * flags, builds the font list from the system font folder, resolves the current font and sets up
 * the image name tables that themes 1 to 6 index with themeNr minus one. Colors are packed ARGB
 * ints, several themed colors are derived from the per-theme footer color, and rounded backgrounds
 * share one eight-bit corner mask scheme. Icons load as raw resources by name through the activity
 * held in RMMainRegister, typefaces stay cached until clearFontBuffer, and recursive helpers push
 * fonts and text colors through view trees of a fixed set of exact view classes.
 */
package com.milavia.mobilealerts1.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mobeta.android.dslv.DragSortListView;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMMainRegister;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.RMTabhostViewController;
import com.milavia.mobilealerts1.rainsensor.ColorRecord;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class RMTheme {
    /**
     * Application object cast to RMGlobalData; it supplies the global frame, top/bottom, yellow
     * and green colors, the app name and the shared globalTheme used by the radio button helper.
     */
    public RMGlobalData GlobalData;
    public Context context;

    /**
     * 0 selects the default look, in which getters hand back the caller's default. 1 to 6 pick a
     * footer color and, through themeNr minus one, an entry in the background and header image
     * tables. init itself only ever sets 0, 1 or 3.
     */
    public int themeNr;
    public String fontName;
    /**
     * Reference width of "System Font", measured in init. getFontlist keeps fonts up to 1.26 times
     * this value, and getFontNr divides by it to get fontScale.
     */
    public float defaultFontwidth;
    /**
     * Built lazily by getSelectedFont and reused on later calls. It is not rebuilt when fontNr or
     * themeNr change, only after clearFontBuffer sets it back to null.
     */
    public Typeface fontBuffer;
    /**
     * Cached plain bold typeface for getBoldSystemFont, reset by clearFontBuffer together with
     * fontBuffer.
     */
    public Typeface fontBufferBold;

    /**
     * Holds substrings, not full names: isFontInBlacklist drops any font file whose name contains
     * one of these entries.
     */
    public ArrayList<String> arrayFontBlacklist;
    /**
     * Always starts with "System Font" at index 0, followed by the accepted files from
     * /system/fonts in the order listFiles returned them. fontNr is an index into this list.
     */
    public ArrayList<String> arrayFontNames;
    /**
     * Width of the selected font divided by defaultFontwidth, written by getFontNr; it is 1.0 when
     * both widths match.
     */
    public float fontScale;
    /**
     * Index into arrayFontNames, written by getFontNr, which falls back to the "System Font" index
     * for names it cannot find.
     */
    public int fontNr;

    /**
     * Six entries, one per theme 1 to 6, read at index themeNr minus one. Lookups are only valid
     * for themeNr 1 to 6, and the callers here only index it when themeNr is not 0.
     */
    public ArrayList<String> arrayBackgroundImagesNames;
    /**
     * Same indexing as the background list; getHeaderImage and getFooterImage both read from this
     * list.
     */
    public ArrayList<String> arrayHeaderImagesNames;

    /**
     * When true, themed cells keep the grey milk-glass background and alert and warning text gets
     * colored. When false, the text stays in the themed text color and cell backgrounds are tinted
     * with the caller's color instead.
     */
    public boolean useColoredText;
    /**
     * Opacity from 0 to 1 for tinted milk-glass; 0.9 becomes alpha (int)(0.9 * 255) = 229. Values
     * above 1 would overflow the alpha byte in getColoredMilkglasColor.
     */
    public float alphaColoredBackground;
    public boolean toggleColoredBackgrounds;

    /**
     * Reads the static context from RMMainRegister, so that context must be set before any RMTheme
     * is created. The application object must be an RMGlobalData, or the cast throws
     * ClassCastException.
     */
    public RMTheme() {
        this.context = RMMainRegister.mContext;
        this.GlobalData = (RMGlobalData) this.context.getApplicationContext();
    }

    /**
     * Order matters here. defaultFontwidth and the blacklist must exist before getFontlist filters
     * the folder, and arrayFontNames must exist before getFontNr searches it. Returns this so
     * construction and initialisation can be chained.
     */
    public RMTheme init() {
        // Theme choice: start at 1, drop to 0 when the dashboard flag is off, and force 3 for the
        // app named "Thermo Connect" whatever the flag says.
        this.themeNr = 1;

        if(! RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            this.themeNr = 0;
        }

        if(this.GlobalData.stringAppName.equals("Thermo Connect") ) {
            this.themeNr = 3;
        }



        this.fontName = "System Font";
        this.defaultFontwidth = getSizeForFont("System Font");
        this.fontBuffer = null;
        this.fontBufferBold = null;

        // Matching is by substring, so an entry such as NotoSans also removes every file whose
        // name merely contains it.
        this.arrayFontBlacklist = new ArrayList<String>( Arrays.asList("AndroidClock", "NotoSans", "SamsungNeoNum-3T", "SamsungSansNum-35", "SamsungSansNum-3L", "SamsungSansNum-3Lv", "SamsungSansNum-3R", "SamsungSansNum-3T", "SamsungSansNum-45", "SamsungSansNum-4L", "SamsungSansNum-4Lv", "SamsungSansNum-4R", "SamsungSansNum-4T", "SamsungNeoNum-3L", "SamsungNeoNum-3T", "NotoColorEmoji") );

        this.arrayFontNames = getFontlist();
        this.fontScale = 1.0f;
        // getFontNr also writes fontNr, fontName and fontScale itself; the name "System Font"
        // resolves to index 0 because getFontlist puts it first.
        this.fontNr = getFontNr(this.fontName);

        this.arrayBackgroundImagesNames = new ArrayList<String>( Arrays.asList("bg_01_blue", "bg_02_green", "bg_03_grey", "bg_04_turquoise", "bg_05_violet", "bg_06_orange"));
        this.arrayHeaderImagesNames = new ArrayList<String>( Arrays.asList("hdr_01_blue", "hdr_02_green", "hdr_03_grey", "hdr_04_turquoise", "hdr_05_violet", "hdr_06_orange"));

        this.useColoredText = false;
        this.alphaColoredBackground = 0.9f;
        this.toggleColoredBackgrounds = false;

        return this;
    }

    // cell colors
    public int getAlertColor() {
        // Opaque alert red, shared by the themed alert text getters.
        return Color.rgb(255, 59, 47);
    }

    public int getWarningColor() {
        return Color.rgb(229, 224, 142);
    }

    public int getAlertWasActiveColor() {
        // Opaque color for alerts that were active earlier; only used for text when coloured text
        // is on.
        return Color.rgb(213, 150, 94);
    }

    public int getSeparatorFrameColor() {
        // Starts from the global frame color and replaces it with transparent in every theme other
        // than 0.
        int result = this.GlobalData.globalFrameColor;

        if(this.themeNr != 0) {
            result = Color.TRANSPARENT;
        }

        return result;
    }

    public int getBackgroundColorForCell(int defaultColor) {
        // Most getters below share this shape. The caller's default passes straight through under
        // theme 0 and is replaced by a fixed themed value otherwise, so a theme 0 screen looks
        // exactly as if the getter were not called.
        int color = defaultColor;

        if(this.themeNr != 0) {
            color = Color.TRANSPARENT;
        }

        return color;
    }

    public int getBackgroundColorForMilkglas(int defaultColor) {
        // Theme 0 keeps the caller's color; themes use the half-transparent grey from
        // getMilkglasColor.
        int color = defaultColor;

        if(this.themeNr != 0) {
            color = getMilkglasColor();
        }

        return color;
    }

    public int getMilkglasColor() {
        // & and << bind tighter than |, so this is 0xE5E5E5 | (0x7F << 24) = 0x7FE5E5E5: light
        // grey at alpha 127, about half opacity.
        return Color.rgb(229, 229, 229) & 0xFFFFFF | 0x7F << 24;
    }

    public int getBackgroundColorForColoredMilkglas(int defaultColor) {
        // Unlike most getters, theme 0 returns transparent rather than the default. In themes,
        // coloured text keeps the plain grey milk-glass; otherwise the default's RGB is reused at
        // alphaColoredBackground.
        int color = Color.TRANSPARENT;

        if(this.themeNr != 0) {
            if(this.useColoredText == true) {
                color = Color.rgb(229, 229, 229) & 0xFFFFFF | 0x7F << 24;
            } else {
                color = getColoredMilkglasColor(defaultColor, this.alphaColoredBackground);
            }
        }

        return color;
    }

    public int getColoredMilkglasColor(int color, float alpha) {
        int coloredMilkglas = color;

        if(this.themeNr != 0) {
            // The original alpha byte is discarded; only red, green and blue survive, and the new
            // alpha comes from the alpha argument.
            int r = (color >> 0x10) & 0xFF; // bitwise AND to get the red value
            int g = (color >> 0x8) & 0xFF; // bitwise AND to get the green value
            int b = (color >> 0x0) & 0xFF; // bitwise AND to get the blue value

            // Example: color 0xFF336699 with alpha 0.9 gives about 229.5, truncated to 229 = 0xE5
            // and shifted into the top byte, so the result is 0xE5336699. The cast happens before
            // the shift, and the mask with 0xFFFFFF keeps the low bytes out of the alpha.
            coloredMilkglas = (int)(alpha * 255.0f) << 0x18 | Color.rgb(r,g,b) & 0xFFFFFF;
        }

        return coloredMilkglas;
    }

    /**
     * Themed text is always this opaque dark blue; the tint, button, warning and graphic-message
     * helpers below reuse it.
     */
    public int getTextColor(int defaultColor) {
        int color = defaultColor;

        if(this.themeNr != 0) {
            color = Color.rgb(14, 45, 66);
        }

        return color;
    }

    public int getTextColorForAlertEndEvent(int defaultColor) {
        int color = defaultColor;

        if(this.themeNr != 0) {
            // Alert end events use white text in themes, drawn over the footer color from
            // getBackgroundColorForAlertEndEventBackground.
            color = Color.rgb(255, 255, 255);
        }

        return color;
    }


    public int getBackgroundColorForAlertEndEvent(int defaultColor) {
        int color = defaultColor;

        if(this.themeNr != 0) {
            color = Color.TRANSPARENT;
        }

        return  color;
    }

    public int getBackgroundColorForAlertEndEventBackground(int defaultColor) {
        int color = defaultColor;

        if(this.themeNr != 0) {
            // Themes use the opaque footer color of the active theme instead of the default.
            color = getFooterColor();
        }

        return color;
    }

    public int getCellTextAlertColor(int defaultColor) {
        int color = defaultColor;

        // Needs both a theme and useColoredText; otherwise the default is kept.
        if((this.themeNr != 0) && (this.useColoredText == true)) {
            color = getAlertColor();
        }

        return color;
    }

    public int getCellTextAlertColor(int defaultColor, boolean active) {
        int color = defaultColor;

        // Same as the one-argument form, but also only when active is true. An inactive alert
        // keeps the default even with coloured text on.
        if((this.themeNr != 0) && (active == true) && (this.useColoredText == true)) {
            color = getAlertColor();
        }

        return color;
    }

    public int getCellTextWarningColor(int defaultColor) {
        int color = defaultColor;

        if((this.themeNr != 0) && (this.useColoredText == true)) {
            color = getWarningColor();
        }

        return color;
    }

    public int getTextColorForWarningAlways(int defaultColor) {
        int color = defaultColor;

        // Ignores useColoredText: every theme gets the warning yellow.
        if(this.themeNr != 0) {
            color = getWarningColor();
        }

        return color;
    }

    public int getTextColorForWarning(int defaultColor) {
        int color = defaultColor;

        // Themes with coloured text get the warning yellow. Themes without it fall back to the
        // themed dark-blue text color rather than to the default.
        if(this.themeNr != 0) {
            if(this.useColoredText == true) {
                color = getWarningColor();
            } else {
                color = getTextColor(defaultColor);
            }
        }

        return color;
    }

    public int getCellTextAlertWasActiveColor(int defaultColor) {
        int color = defaultColor;

        if((this.themeNr != 0) && (this.useColoredText == true)) {
            color = getAlertWasActiveColor();
        }

        return color;
    }

    public int getBackgroundColorForMinMaxBackground(int defaultColor) {
        int color = defaultColor;

        if(this.themeNr != 0) {
            // Footer color lightened by 15 percent. Theme 1 example: (0,57,96) becomes
            // (38,86,119), because each step is (int)((255 - c) * 0.15); for green, (255 - 57) *
            // 0.15 = 29.7 truncates to 29.
            color = getlighterColor2(getFooterColor());
        }

        return color;
    }

    public int getTextColorForMinValue(int defaultColor) {
        int result = defaultColor;

        if(this.themeNr != 0) {
            result = Color.rgb(73, 180, 252);
        }

        return result;
    }

    public int getTextColorForMaxValue(int defaultColor) {
        int result = defaultColor;

        if(this.themeNr != 0) {
            // Orange for every theme except 6, which the switch below turns to pure green.
            result = Color.rgb(238, 92,  13);

            switch(this.themeNr) {
                case 6: {
                    result = 0xff00ff00; // grün
                    break;
                }
            }

        }

        return result;
    }

    public int getTextColorForMinMaxInfo(int defaultColor) {
        int result = defaultColor;

        if(this.themeNr != 0) {
            result = Color.rgb(255, 255, 255);
        }

        return result;
    }

    public int getBackgroundColorForSeparator(int defaultColor) {
        int result = defaultColor;

        if(this.themeNr != 0) {
            // Footer color at full alpha, lightened halfway to white. Theme 1: (0,57,96) becomes
            // (127,156,175), since 127.5 truncates to 127, 198 * 0.5 = 99 and 79.5 truncates to
            // 79.
            result = getlighterColor(getFooterColorWithAlfa(1.0f));
        }

        return result;
    }

    public int getBackgroundColorForSeparatorTempHum(int defaultColor) {
        int result = defaultColor;

        if(this.themeNr != 0) {
            // Computed the same way as getBackgroundColorForSeparator.
            result = getlighterColor(getFooterColorWithAlfa(1.0f));
        }

        return result;
    }

    // get the color for different components
    public int getDrawColorForRose(int defaultColor) {
        int result = defaultColor;

        if(this.themeNr != 0) {
            result = Color.rgb(67, 119, 150);
        }

        return result;
    }

    public int getBackgroundColorForEdit(int defaultColor) {
        int result = defaultColor;

        if(this.themeNr != 0) {
            result = Color.rgb(255, 255, 255);
        }

        return result;
    }

    public int getBackgroundColorForSection(int defaultColor) {
        int result = defaultColor;

        if(this.themeNr != 0) {
            // Same grey as milk-glass, but with alpha 0xCC = 204, about 80 percent opaque.
            result = (Color.rgb(229, 229, 229) & 0xFFFFFF) | 0xCC << 24;
        }

        return result;
    }

    // Farben für Navigationsleiste (Header)
    public int getFooterColor() {
        // themeNr 0 and any number outside 1 to 6 keep the global top/bottom color; themes 1 to 6
        // use their own opaque color.
        int result = this.GlobalData.globalTopBottomColor;

        switch(this.themeNr)
        {
            case 0: {
                result = this.GlobalData.globalTopBottomColor;
                break;
            }

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
                result = getFooterColorWithAlfa(1.0f);
                break;
            }

        }

        return result;
    }

    public int getFooterColorWithAlfa(float alpha) {
        // The alpha argument only matters for themes 1 to 6. It is scaled by 255 and truncated, so
        // 0.5 gives 127 and 1.0 gives 255. Theme 0 and unknown numbers return the global color
        // with its own alpha.
        int result = this.GlobalData.globalTopBottomColor;

        switch(this.themeNr)
        {
            case 1: {   // blau
                result = Color.argb((int)(alpha * 255.0f), 0, 57, 96);

                break;
            }

            case 2: {   // grün
                result = Color.argb((int)(alpha * 255.0f), 23, 82, 51);

                break;
            }

            case 3: {   // grau
                result = Color.argb((int)(alpha * 255.0f), 62, 62, 62);

                break;
            }

            case 4: {   // türkis
                result = Color.argb((int)(alpha * 255.0f), 0, 91, 87);

                break;
            }

            case 5: {   // violet
                result = Color.argb((int)(alpha * 255.0f), 51, 74, 105);

                break;
            }

            case 6: {   // orange
                result = Color.argb((int)(alpha * 255.0f), 189, 57, 4);

                break;
            }
        }

        return result;
    }

    // get lighter color from original color
    public int getlighterColor(int originalColor){
        // Moves each RGB channel halfway toward 255 and keeps the original alpha. Because of
        // truncation a channel reaches 255 only if it already was 255. Example: (14,45,66) becomes
        // (134,150,160).
        float percentage = 0.5f;

        int r = (originalColor >> 0x10) & 0xFF; // bitwise AND to get the red value
        int g = (originalColor >> 0x8) & 0xFF; // bitwise AND to get the green value
        int b = (originalColor >> 0x0) & 0xFF; // bitwise AND to get the blue value

        int alpha = (originalColor >> 0x18) & 0xFF;

        r += (int)((255-r)*percentage);
        g += (int)((255-g)*percentage);
        b += (int)((255-b)*percentage);

        return Color.argb(alpha, r, g, b);
    }

    public int getlighterColor2(int originalColor){
        // Same scheme as getlighterColor with a 15 percent step, which gives a much smaller lift;
        // getBackgroundColorForMinMaxBackground has a worked value.
        float percentage = 0.15f;

        int r = (originalColor >> 0x10) & 0xFF; // bitwise AND to get the red value
        int g = (originalColor >> 0x8) & 0xFF; // bitwise AND to get the green value
        int b = (originalColor >> 0x0) & 0xFF; // bitwise AND to get the blue value

        int alpha = (originalColor >> 0x18) & 0xFF;

        r += (int)((255-r)*percentage);
        g += (int)((255-g)*percentage);
        b += (int)((255-b)*percentage);

        return Color.argb(alpha, r, g, b);
    }

    public int getTintColorForSegment(int defaultColor) {
        // Segment tint, switch tint and button background all resolve to the themed dark-blue text
        // color when a theme is active.
        int result = defaultColor;

        if(this.themeNr != 0) {
            result = getTextColor(defaultColor);
        }

        return result;
    }

    public int getTintColorForSwitch(int defaultColor) {
        int result = defaultColor;

        if(this.themeNr != 0) {
            result = getTextColor(defaultColor);
        }

        return result;
    }

    public int getBackgroundColorForButton(int defaultColor) {
        int result = defaultColor;

        if(this.themeNr != 0) {
            result = getTextColor(defaultColor);
        }

        return result;
    }

    public int getTitleColorForButton(int defaultColor) {
        int result = defaultColor;

        if(this.themeNr != 0) {
            // Themed buttons get the dark-blue background from getBackgroundColorForButton, and
            // their titles switch to white.
            result = Color.rgb(255, 255, 255);
        }

        return result;
    }

    public int getBackgroundColorForTopLabel(int defaultColor) {
        int result = defaultColor;

        // Transparent only when both a theme and coloured text are active. The grey, blue and
        // history label variants below go transparent in every theme.
        if((this.themeNr != 0) && (this.useColoredText == true)) {
            result = Color.TRANSPARENT;
        }

        return result;
    }

    public int getBackgroundColorForGreyTopLabel(int defaultColor) {
        int result = defaultColor;

        if(this.themeNr != 0) {
            result = Color.TRANSPARENT;
        }

        return result;
    }

    public int getBackgroundColorForBlueTopLabel(int defaultColor) {
        int result = defaultColor;

        if(this.themeNr != 0) {
            result = Color.TRANSPARENT;
        }

        return result;
    }

    public int getBackgroundColorForHistoryTopLabel(int defaultColor) {
        int result = defaultColor;

        if(this.themeNr != 0) {
            result = Color.TRANSPARENT;
        }

        return result;
    }

    public int getBackgroundColorForRefreshHeaderView() {
        // Takes no default; theme 0 uses the global frame color directly.
        int result = this.GlobalData.globalFrameColor;

        if(this.themeNr != 0) {
            result = Color.TRANSPARENT;
        }

        return result;
    }

    public int getBackgroundColorForAlertSettingsLight(int defaultColor) {
        int result = defaultColor;

        if(this.themeNr != 0) {
            // Alpha 0x7F (127), the same value as getMilkglasColor.
            result = (Color.rgb(229, 229, 229) & 0xFFFFFF) | 0x7F << 24;
        }

        return result;
    }

    public int getBackgroundColorForAlertSettingsDark(int defaultColor) {
        int result = defaultColor;

        if(this.themeNr != 0) {
            // Alpha 0x33 = 51, about 20 percent, so these rows show more of what lies underneath
            // than the light rows at 127.
            result = (Color.rgb(229, 229, 229) & 0xFFFFFF) | 0x33 << 24;
        }

        return result;
    }

    public int getBackgroundColorForPicker(int defaultColor) {
        int result = defaultColor;

        if(this.themeNr != 0) {
            // Alpha 0xCC (204); the settings variant below uses the same grey fully opaque.
            result = (Color.rgb(229, 229, 229) & 0xFFFFFF) | 0xCC << 24;
        }

        return result;
    }

    public int getBackgroundColorForPickerForSettings(int defaultColor) {
        int result = defaultColor;

        if(this.themeNr != 0) {
            result = Color.rgb(229, 229, 229);
        }

        return result;
    }

    // alle übrigen Farben
    public ColorRecord getWindColorRecord() {
        // Channels are floats from 0 to 1 rather than packed ints. Theme 0 draws wind in dark
        // green (g 0.4), themes in dark blue (b 0.4), both opaque.
        ColorRecord record = new ColorRecord();

        if(this.themeNr == 0) {
            record.r = 0.0f;
            record.g = 0.4f;
            record.b = 0.0f;
            record.a = 1.0f;
        } else {
            record.r = 0.0f;
            record.g = 0.0f;
            record.b = 0.4f;
            record.a = 1.0f;
        }

        return record;
    }

    public ColorRecord getGustColorRecord() {
        ColorRecord record = new ColorRecord();

        // Gust is bright green under theme 0 and opaque white in themes.
        if(this.themeNr == 0) {
            record.r = 0.0f;
            record.g = 1.0f;
            record.b = 0.0f;
            record.a = 1.0f;
        } else {
            record.r = 1.0f;
            record.g = 1.0f;
            record.b = 1.0f;
            record.a = 1.0f;
        }

        return record;
    }

    // graphic messages for rainsensor
    public String getTextColorForGraphicAsMessage(String defaultColor) {
        // Builds the rainsensor drawing command "c;r;g;b;a;" with each channel as a fraction of
        // 255, to three decimals. Locale.ENGLISH keeps the decimal point even on devices that use
        // a comma. Themed example: rgb(14,45,66) gives "c;0.055;0.176;0.259;1.000;". The white
        // passed to getTextColor has no effect, because this branch only runs with a theme active.
        String result = defaultColor;

        if(this.themeNr != 0) {
            int color = getTextColor(Color.rgb(255, 255, 255));

            float a = ((color >> 0x18) & 0xFF)/255.0f; // bitwise AND to get the alpha value
            float r = ((color >> 0x10) & 0xFF)/255.0f; // bitwise AND to get the red value
            float g = ((color >> 0x8) & 0xFF)/255.0f; // bitwise AND to get the green value
            float b = ((color >> 0x0) & 0xFF)/255.0f; // bitwise AND to get the blue value

            result =  String.format(Locale.ENGLISH,"c;%.3f;%.3f;%.3f;%.3f;", r, g, b, a);
        }

        return result;
    }

    /**
     * Same message format as above, for any color and without a theme check. Example: 0x80FF0000
     * gives "c;1.000;0.000;0.000;0.502;". The int is negative, so >> sign-extends, but the & 0xFF
     * mask still yields 128 for alpha.
     */
    public String getColorForGraphicAsMessage(int color) {
        String result = "";

        float a = ((color >> 0x18) & 0xFF)/255.0f; // bitwise AND to get the alpha value
        float r = ((color >> 0x10) & 0xFF)/255.0f; // bitwise AND to get the red value
        float g = ((color >> 0x8) & 0xFF)/255.0f; // bitwise AND to get the green value
        float b = ((color >> 0x0) & 0xFF)/255.0f; // bitwise AND to get the blue value

        result =  String.format(Locale.ENGLISH,"c;%.3f;%.3f;%.3f;%.3f;", r, g, b, a);

        return result;
    }

    // Konstanten für den Theme
    // Sonstiges
    public float getCellRadius() {
        // Radius in pixels, handed to the GradientDrawable corner radii: 0 under theme 0, 20 in
        // themes.
        float cellRadius = 0.0f;

        if(this.themeNr != 0) {
            cellRadius = 20.0f;
        }

        return cellRadius;
    }

    public float getCellRadiusSmall() {
        // 8 pixels in themes; createStateListDrawableForRadioButton reads it through the global
        // theme.
        float cellRadius = 0.0f;

        if(this.themeNr != 0) {
            cellRadius = 8.0f;
        }

        return cellRadius;
    }

    /**
     * In themes, replaces the view's background with a rounded solid milk-glass shape. Under theme
     * 0 it paints the flat default color and ignores cornerFlag. The view is returned for
     * chaining.
     */
    public View setMilkglasBackground(View containerView, int cornerFlag, int defaultColor) {
        if(this.themeNr != 0) {
            float radius = getCellRadius();

            // The two gradient colors never show: setColor further down turns the drawable into a
            // single solid color.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int [] {0xFF757775, 0xFF151515} );

            float[] radiusArray = new float[8];

            // auf 0 setzen
            for (int i = 0; i < 8; i++) {
                radiusArray[i] = 0.0f;
            }

            // Bit n of cornerFlag sets radiusArray[n]. GradientDrawable reads the eight values as
            // x/y radius pairs for top-left, top-right, bottom-right and bottom-left. So 0x03
            // rounds the top-left corner, 0x0F both top corners and 0xFF all four.
            if( (cornerFlag & 0x01) == 0x01 ) {
                radiusArray[0] = radius;
            }

            if( (cornerFlag & 0x02) == 0x02 ) {
                radiusArray[1] = radius;
            }

            if( (cornerFlag & 0x04) == 0x04 ) {
                radiusArray[2] = radius;
            }

            if( (cornerFlag & 0x08) == 0x08 ) {
                radiusArray[3] = radius;

            }

            if( (cornerFlag & 0x10) == 0x10 ) {
                radiusArray[4] = radius;
            }

            if( (cornerFlag & 0x20) == 0x20 ) {
                radiusArray[5] = radius;

            }

            if( (cornerFlag & 0x40) == 0x40 ) {
                radiusArray[6] = radius;
            }

            if( (cornerFlag & 0x80) == 0x80 ) {
                radiusArray[7] = radius;
            }

            gradientDrawable.setCornerRadii(radiusArray);
            gradientDrawable.setColor(getMilkglasColor());

            containerView.setBackgroundColor(Color.TRANSPARENT);

            containerView.setBackgroundDrawable(gradientDrawable);

        } else {
            containerView.setBackgroundColor(defaultColor);
        }

        return containerView;
    }

    /**
     * Same shape as setMilkglasBackground, but the fill depends on useColoredText, and theme 0
     * clears the background to transparent instead of using defaultColor.
     */
    public View setColoredMilkglasBackground(View containerView, int cornerFlag, int defaultColor) {

        if(this.themeNr != 0) {
            float radius = getCellRadius();

            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xFF757775, 0xFF151515} );

             float[] radiusArray = new float[8];

            // auf 0 setzen
            for (int i = 0; i < 8; i++) {
                radiusArray[i] = 0.0f;
            }

            if( (cornerFlag & 0x01) == 0x01 ) {
                radiusArray[0] = radius;
            }

            if( (cornerFlag & 0x02) == 0x02 ) {
                radiusArray[1] = radius;
            }

            if( (cornerFlag & 0x04) == 0x04 ) {
                radiusArray[2] = radius;
            }

            if( (cornerFlag & 0x08) == 0x08 ) {
                radiusArray[3] = radius;

            }

            if( (cornerFlag & 0x10) == 0x10 ) {
                radiusArray[4] = radius;
            }

            if( (cornerFlag & 0x20) == 0x20 ) {
                radiusArray[5] = radius;

            }

            if( (cornerFlag & 0x40) == 0x40 ) {
                radiusArray[6] = radius;
            }

            if( (cornerFlag & 0x80) == 0x80 ) {
                radiusArray[7] = radius;
            }

            gradientDrawable.setCornerRadii(radiusArray);

            // With coloured text on, this is the same grey that
            // getBackgroundColorForColoredMilkglas would return. Without it, the fill is
            // defaultColor's RGB at alphaColoredBackground.
            if( this.useColoredText == true ) {
                gradientDrawable.setColor(getMilkglasColor());
            } else {
                gradientDrawable.setColor(getBackgroundColorForColoredMilkglas(defaultColor));
            }

            containerView.setBackgroundColor(Color.TRANSPARENT);
            containerView.setBackgroundDrawable(gradientDrawable);

        } else {
            containerView.setBackgroundColor(Color.TRANSPARENT);
        }

        return containerView;
    }

    // setzt einen Hintergrund mit den bestimmten Ecken und der bestimmten Farbe
    public View setCornerRadiusBackground(View containerView, int cornerFlag, int color) {
        // Uses the theme cell radius, 20 pixels in themes. Under theme 0 the flat color branch
        // runs and no radius applies.
        return setCornerRadiusBackground2(containerView, cornerFlag, color, getCellRadius());
    }

    /**
     * Same corner mask as the milk-glass helpers, with a radius and fill color chosen by the
     * caller. Theme 0 sets color as a plain rectangular background.
     */
    public View setCornerRadiusBackground2(View containerView, int cornerFlag, int color, float radius) {
        if(this.themeNr != 0) {
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xFF757775, 0xFF151515} );


            float[] radiusArray = new float[8];

            // auf 0 setzen
            for (int i = 0; i < 8; i++) {
                radiusArray[i] = 0.0f;
            }

            if( (cornerFlag & 0x01) == 0x01 ) {
                radiusArray[0] = radius;
            }

            if( (cornerFlag & 0x02) == 0x02 ) {
                radiusArray[1] = radius;
            }

            if( (cornerFlag & 0x04) == 0x04 ) {
                radiusArray[2] = radius;
            }

            if( (cornerFlag & 0x08) == 0x08 ) {
                radiusArray[3] = radius;

            }

            if( (cornerFlag & 0x10) == 0x10 ) {
                radiusArray[4] = radius;
            }

            if( (cornerFlag & 0x20) == 0x20 ) {
                radiusArray[5] = radius;

            }

            if( (cornerFlag & 0x40) == 0x40 ) {
                radiusArray[6] = radius;
            }

            if( (cornerFlag & 0x80) == 0x80 ) {
                radiusArray[7] = radius;
            }

            gradientDrawable.setCornerRadii(radiusArray);
            gradientDrawable.setColor(color);

            containerView.setBackgroundColor(Color.TRANSPARENT);
            containerView.setBackgroundDrawable(gradientDrawable);

        } else {
            containerView.setBackgroundColor(color);
        }

        return containerView;
    }


    /**
     * Works on a mutable ARGB_8888 copy, so the input bitmap keeps its pixels. A PaintDrawable
     * sized to the whole bitmap gets the corner radii from the same eight-bit mask, in pixels, and
     * is drawn onto the copy.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap, int cornerFlag, float radius) {
        Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(output);

        PaintDrawable paintDrawable = new PaintDrawable();

        float[] radiusArray = new float[8];

        // auf 0 setzen
        for (int i = 0; i < 8; i++) {
            radiusArray[i] = 0.0f;
        }

        if( (cornerFlag & 0x01) == 0x01 ) {
            radiusArray[0] = radius;
        }

        if( (cornerFlag & 0x02) == 0x02 ) {
            radiusArray[1] = radius;
        }

        if( (cornerFlag & 0x04) == 0x04 ) {
            radiusArray[2] = radius;
        }

        if( (cornerFlag & 0x08) == 0x08 ) {
            radiusArray[3] = radius;

        }

        if( (cornerFlag & 0x10) == 0x10 ) {
            radiusArray[4] = radius;
        }

        if( (cornerFlag & 0x20) == 0x20 ) {
            radiusArray[5] = radius;

        }

        if( (cornerFlag & 0x40) == 0x40 ) {
            radiusArray[6] = radius;
        }

        if( (cornerFlag & 0x80) == 0x80 ) {
            radiusArray[7] = radius;
        }

        paintDrawable.setBounds(0, 0, output.getWidth(), output.getHeight());
        paintDrawable.setCornerRadii(radiusArray);
        paintDrawable.draw(canvas);

        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        return output;
    }



    /**
     * Mask technique: draw an opaque rounded rectangle on a transparent canvas, then draw the
     * source with SRC_IN so that only pixels under the rectangle survive. The red only serves as
     * an opaque mask and never shows. pixels is the radius used on all four corners.
     */
    public Bitmap  getRoundedCornerBitmap2(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xffff0000;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // Fills with fully transparent black, so the corners outside the rounded rectangle start
        // empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the destination already has alpha, that is, inside
        // the rounded rectangle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Returns a width by height bitmap filled with color. createBitmap throws
     * IllegalArgumentException when either size is 0 or less. The theme 0 header and footer use a
     * 10 by 10 tile.
     */
    public Bitmap imageWithColor(int color, int width, int height)
    {
        Rect rect = new Rect(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap( rect.width(), rect.height(), Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( bitmap );
        Paint paint = new Paint();
        paint.setColor( color );
        canvas.drawRect( rect, paint );

        return bitmap;
    }

    public ListView getTableBackgroundImage(ListView listview, Activity activity) {
        // Theme 0 gets the drawable that RMTableBackgroundBuilder builds for the activity; themes
        // clear the list to transparent.
        if(this.themeNr == 0) {
            RMTableBackgroundBuilder backgroundBuilder = new RMTableBackgroundBuilder();

            Drawable tableBackground = backgroundBuilder.buildDefaultTableBackground(activity);

            listview.setBackgroundDrawable(tableBackground);
        } else {
            listview.setBackgroundColor(Color.TRANSPARENT);
        }

        return listview;
    }


    public DragSortListView complex(DragSortListView listview, Activity activity) {
        // Same behaviour as getTableBackgroundImage, for a DragSortListView.
        if(this.themeNr == 0) {
            RMTableBackgroundBuilder backgroundBuilder = new RMTableBackgroundBuilder();

            Drawable tableBackground = backgroundBuilder.buildDefaultTableBackground(activity);

            listview.setBackgroundDrawable(tableBackground);
        } else {
            listview.setBackgroundColor(Color.TRANSPARENT);
        }

        return listview;
    }


    public LinearLayout setViewControllerBackgroundImage(LinearLayout linearLayout, Activity activity) {

        // Themes load the raw background image for themeNr minus one, scale it to the display size
        // and set it as the layout background; theme 0 uses the global frame color. Any exception
        // on the way also ends in the frame color.
        try {
            if(this.themeNr != 0)   {
                String backImageName = this.arrayBackgroundImagesNames.get(this.themeNr-1);

                // getIdentifier returns 0 for a name that does not exist in the package's raw
                // resources.
                int backgroundId = activity.getResources().getIdentifier(backImageName, "raw", activity.getPackageName());

                Point displaySize = getMetricsWidth(activity);

                // auf Standardgröße setzen, wenn zu groß oder unbekannt
                if( (displaySize.y > 1334) || (displaySize.x > 750) || (displaySize.y == 1) || (displaySize.x == 1) ) {
                    displaySize.y = 1334;
                    displaySize.x = 750;
                }

                Bitmap scaledBitmap = BitmapFactory.decodeResource(activity.getResources(), backgroundId);
                // createScaledBitmap stretches to exactly these dimensions without keeping the
                // image's own aspect ratio; the filter flag smooths the result.
                scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, displaySize.x, displaySize.y, true);
                Drawable background = new BitmapDrawable( scaledBitmap);

                // setBackground exists only from API 16, so older devices take
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < 16) {
                    linearLayout.setBackgroundDrawable(background);
                } else {
                    linearLayout.setBackground(background);
                }
            } else {
                linearLayout.setBackgroundColor(this.GlobalData.globalFrameColor);
            }
        } catch (Exception e) {
            linearLayout.setBackgroundColor(this.GlobalData.globalFrameColor);
        }

        return linearLayout;
    }


    /**
     * Returns the display size in pixels from up to three sources, each overwriting the one before
     * when it succeeds: DisplayMetrics, then Display.getRawWidth and getRawHeight, then
     * Display.getRealSize. Both later calls go through reflection. A method that does not exist on
     * the device only logs to Crashlytics and leaves the earlier value in place.
     */
    public Point getMetricsWidth(Activity mActivity) {
        Point size = new Point();
        size.x = 1;
        size.y = 1;

        Display mdisp = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        mdisp.getMetrics(metrics);

        size.x = metrics.widthPixels;
        size.y = metrics.heightPixels;

        // Rohgröße des Displays per Reflection
        try {
            Method mGetRawW = Display.class.getMethod("getRawWidth");
            Method mGetRawH = Display.class.getMethod("getRawHeight");

            // Both methods are looked up before either assignment, so a missing method leaves both
            // axes unchanged.
            size.x = (Integer) mGetRawW.invoke(mdisp);
            size.y = (Integer) mGetRawH.invoke(mdisp);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("RMTheme getMetricsWidth(),  getRawWidth/getRawHeight");
        }

        // reale Größe des Displays per Reflection
        try {
            Point realSize = new Point();
            // getRealSize fills the passed Point; any reflection failure keeps the values from the
            // earlier steps.
            Display.class.getMethod("getRealSize", Point.class).invoke(mdisp, realSize);
            size.x = realSize.x;
            size.y = realSize.y;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("RMTheme getMetricsWidth(),  getRealSize");
        }

        return size;
    }


    public Bitmap getHeaderImage(Activity mActivity) {
        Bitmap bitmap;

        if(mActivity == null) {
            FirebaseCrashlytics.getInstance().log("RMTheme getHeaderImage RMMainRegister.mActivity null");
        }

        // Theme 0 returns a 10 by 10 tile of the global top/bottom color and needs no activity.
        // Themes decode the header image for themeNr minus one through mActivity, so for them a
        // non-null activity is required; a null one is only logged above.
        if(this.themeNr == 0) {
            bitmap = imageWithColor(this.GlobalData.globalTopBottomColor, 10, 10);
        } else {
            String backImageName = this.arrayHeaderImagesNames.get(this.themeNr-1);
            // For an unknown name getIdentifier gives 0 and decodeResource returns null, so themed
            // callers can receive null here.
            int backgroundId = mActivity.getResources().getIdentifier(backImageName, "raw", mActivity.getPackageName());

            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), backgroundId);
        }

        return bitmap;
    }

    public Bitmap getFooterImage(Activity mActivity, float navBarHeight) {
        Bitmap bitmap;

        if(mActivity == null) {
            FirebaseCrashlytics.getInstance().log("RMTheme getFooterImage RMMainRegister.mActivity null");
        }

        // Same result as getHeaderImage: in themes it also reads from the header image list.
        if(this.themeNr == 0) {
            bitmap = imageWithColor(this.GlobalData.globalTopBottomColor, 10, 10);
        } else {
            String backImageName = this.arrayHeaderImagesNames.get(this.themeNr-1);
            int backgroundId = mActivity.getResources().getIdentifier(backImageName, "raw", mActivity.getPackageName());

            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), backgroundId);
        }

        return bitmap;
    }

    // images for theme
    public Bitmap getImageFromResoure(String resoureName) {
        Bitmap bitmap;

        Activity mActivity = RMMainRegister.mActivity;
        if(mActivity == null) {
            FirebaseCrashlytics.getInstance().log("RMTheme getImageFromResoure RMMainRegister.mActivity null");
        }

        int imageId = mActivity.getResources().getIdentifier(resoureName, "raw", mActivity.getPackageName());

        // lade Bild
        bitmap = BitmapFactory.decodeResource(mActivity.getResources(), imageId);
        if(bitmap == null) {
            imageId = mActivity.getResources().getIdentifier("fa_question", "raw",  mActivity.getPackageName());
            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), imageId);
        }

        return bitmap;
    }

    public Bitmap getSymbolForDashboard(float size) {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {

            // Exact float comparison: only a size of exactly 48.0 selects the 48 pixel theme 0
            // icon, and any other value the 32 pixel one. Themes use one sym_ image for every
            // size.
            if(size == 48.0f) {
                resoureName = "fa_tachometer_48";
            } else {
                resoureName = "fa_tachometer_32";
            }

        } else  {
            resoureName = "sym_dashboard";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    public String getSymbolNameForDashboard() {
        String resoureName;

        // Returns the name that getSymbolForDashboard loads for any size other than 48, for
        // callers that need the resource name rather than the bitmap.
        if(this.themeNr == 0) {
            resoureName = "fa_tachometer_32";
        } else  {
            resoureName = "sym_dashboard";
        }

        return resoureName;
    }

    public Bitmap getSymbolForSettings() {
        Bitmap bitmap;
        String resoureName;

        // The remaining symbol getters follow one pattern. Theme 0 chooses its own resource name
        // and every theme chooses a sym_ name, then getImageFromResoure loads it with its
        // fa_question fallback.
        if(this.themeNr == 0) {
            resoureName = "fa_gears_32";
        } else  {
            resoureName = "sym_settings";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    public String getSymbolNameForSettings() {
        String resoureName;

        // Name-only counterpart of getSymbolForSettings, returning the same names.
        if(this.themeNr == 0) {
            resoureName = "fa_gears_32";
        } else  {
            resoureName = "sym_settings";
        }

        return resoureName;
    }

    public Bitmap getSymbolForInfo(float size) {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            if(size == 48.0f) {
                resoureName = "fa_info_48";
            } else {
                resoureName = "fa_info_32";
            }

        } else  {
            resoureName = "sym_info";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    public String getSymbolNameForInfo() {
        String resoureName;

        // Name-only counterpart of getSymbolForInfo for a size other than 48.
        if(this.themeNr == 0) {
            resoureName = "fa_info_32";
        } else  {
            resoureName = "sym_info";
        }

        return resoureName;
    }

    public Bitmap getSymbolForPencil() {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            resoureName = "fa_pencil_2";
        } else  {
            resoureName = "sym_pencil";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    public Bitmap getSymbolForPencilInvert() {
        Bitmap bitmap;
        String resoureName;

        // Themes use the same sym_pencil image for the normal and inverted variants; only theme 0
        // tells them apart.
        if(this.themeNr == 0) {
            resoureName = "fa_pencil_invert_2";
        } else  {
            resoureName = "sym_pencil";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    public Bitmap getSymbolForPlus() {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            resoureName = "fa_plus_circle";
        } else  {
            resoureName = "sym_plus";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    // Dashboard
    public Bitmap getSymbolForAlerts() {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            resoureName = "fa_bullhorn";
        } else  {
            resoureName = "sym_alert";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    public Bitmap getSymbolForHistory() {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            resoureName = "fa_bar_chart";
        } else  {
            resoureName = "sym_history";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    public Bitmap getSymbolForSummary() {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            resoureName = "fa_pie_chart_32";
        } else  {
            resoureName = "sym_summary";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    public Bitmap getSymbolForConfiguration(float size) {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            // Theme 0 picks fa_gears_48 only for exactly 48.0 and fa_gears for any other size;
            // themes share sym_settings with getSymbolForSettings.
            if(size == 48.0f) {
                resoureName = "fa_gears_48";
            } else
            {
                resoureName = "fa_gears";
            }
        } else  {
            resoureName = "sym_settings";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    // Regensensor
    public Bitmap getSymbolForUmbrellaInvert() {
        Bitmap bitmap;
        String resoureName;

        // Themes use the same sym_umbrella image as getSymbolForUmbrella; only theme 0 has a
        // separate inverted image.
        if(this.themeNr == 0) {
            resoureName = "fa_umbrella_invert_32";
        } else  {
            resoureName = "sym_umbrella";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    public Bitmap getSymbolForUmbrella() {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            resoureName = "fa_umbrella_32";
        } else  {
            resoureName = "sym_umbrella";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    // Fenstersensor
    public Bitmap getSymbolForWindowOpened() {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            resoureName = "window_opened_32";
        } else  {
            resoureName = "sym_window_opened";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    public Bitmap getSymbolForWindowClosed() {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            resoureName = "window_closed_32";
        } else  {
            resoureName = "sym_window_opened";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    // Temperatursensor
    public Bitmap getSymbolForTemperature() {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            resoureName = "icon_device_temperature";
        } else  {
            resoureName = "sym_temperature";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    public String getSymbolNameForTemperature() {
        String resoureName;

        // Name-only counterpart of getSymbolForTemperature, returning the same names.
        if(this.themeNr == 0) {
            resoureName = "icon_device_temperature";
        } else  {
            resoureName = "sym_temperature";
        }

        return resoureName;
    }

    public Bitmap getSymbolForTemperatureProbe() {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            resoureName = "icon_device_temperature_probe";
        } else  {
            resoureName = "sym_temperature_probe";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    // Windsensor (wind und Windrichtung)
    public Bitmap getSymbolForWind() {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            resoureName = "wind_32_invert_255";
        } else  {
            resoureName = "sym_wind";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    public String getSymbolNameForWind() {
        String resoureName;

        // Name-only counterpart of getSymbolForWind, returning the same names.
        if(this.themeNr == 0) {
            resoureName = "wind_32_invert_255";
        } else  {
            resoureName = "sym_wind";
        }

        return resoureName;
    }

    public Bitmap getSymbolForWindDirection() {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            resoureName = "windrose_32_invert_255";
        } else  {
            resoureName = "sym_wind_direction";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    public Bitmap getSymbolForArrowDown() {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            resoureName = "arrow_down_grey";
        } else  {
            resoureName = "sym_arrow_down";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    public Bitmap getSymbolForArrowUp() {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            resoureName = "arrow_up_grey";
        } else  {
            resoureName = "sym_arrow_up";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    // E-Mail
    public Bitmap getSymbolForEmail() {
        Bitmap bitmap;
        // Both branches start from the same "email" image. In themes it is passed through
        // RMTabhostViewController.colorImageFast with the themed text color.
        String resoureName = "email";

        bitmap = getImageFromResoure(resoureName);
        if(this.themeNr != 0)   {
            bitmap = RMTabhostViewController.colorImageFast(bitmap, getTextColor(Color.BLACK));
        }

        return bitmap;
    }


    // Navigationsleiste
    public Bitmap getSymbolForArrowRight() {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            resoureName = "arrow_grey";
        } else  {
            resoureName = "sym_arrow_right";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    public Bitmap getSymbolForBack() {
        Bitmap bitmap;
        // Every branch resolves to "sym_back", so the theme has no effect here.
        String resoureName = "sym_back";

        if(this.themeNr == 0) {
            resoureName = "sym_back";
        } else  {
            resoureName = "sym_back";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    // Actionbar
    public Bitmap getSymbolForRefresh() {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            resoureName = "fa_repeat";
        } else  {
            resoureName = "sym_refresh";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    public Bitmap getSymbolForMoveUp() {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            // Theme 0 chooses between two arrow images by DASHBOARD_FULL_BG_COLOR. init sets
            // themeNr to 0 only when that flag is false, so the flag-true name is reached only if
            // themeNr is later set to 0 from outside.
            if(RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                resoureName = "pfeil_hoch";
            } else
            {
                resoureName = "hoch_s";
            }

        } else  {
            resoureName = "sym_move";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    public Bitmap getSymbolForMoveDown() {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            if(RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                resoureName = "pfeil_runter";
            } else
            {
                resoureName = "runter_s";
            }

        } else  {
            resoureName = "sym_move";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    public Bitmap getSymbolForDelete() {
        Bitmap bitmap;
        String resoureName;

        if(this.themeNr == 0) {
            // Same flag split as the move icons.
            if(RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                resoureName = "papierkorb";
            } else
            {
                resoureName = "papierkorb_s_2";
            }

        } else  {
            resoureName = "sym_delete";
        }

        bitmap = getImageFromResoure(resoureName);

        return bitmap;
    }

    public View setSymbolGoneForTheme(View imageView) {
        // Themes hide the view completely, so it takes no layout space. Theme 0 makes it visible,
        // which also undoes an earlier hide.
        if(this.themeNr != 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }

        return imageView;
    }




    public Bitmap getSymbolForBattery(boolean bad) {

        Bitmap bitmap = null;

        String lang = Locale.getDefault().getLanguage();

        // Any default language other than de or fr is treated as en, so exactly one branch below
        // runs. Example: an Italian locale reports "it" and gets sym_battery_good_en or
        // sym_battery_bad_en.
        if(! lang.equals("de") && ! lang.equals("fr") ) {
            lang = "en";
        }

        // bei Theme = 0 nicht notwendig - wird anders angezeigt wie die übrigen Images
        if(lang.equals("en"))    {
            if(bad == true) {
                bitmap = getImageFromResoure("sym_battery_bad_en");
            } else {
                bitmap = getImageFromResoure("sym_battery_good_en");
            }
        }
        else if(lang.equals("de"))    {
            if(bad == true) {
                bitmap = getImageFromResoure("sym_battery_bad_de");
            } else {
                bitmap = getImageFromResoure("sym_battery_good_de");
            }
        }
        else if(lang.equals("fr"))    {
            if(bad == true) {
                bitmap = getImageFromResoure("sym_battery_bad_fr");
            } else {
                bitmap = getImageFromResoure("sym_battery_good_fr");
            }
        }

        return bitmap;
    }

    public void setImageViewMargins(ImageView view) {
        // Expects LinearLayout.LayoutParams on the view, or the cast throws ClassCastException.
        // setMargins takes pixels, so themes add a fixed 10 pixel left margin whatever the
        // density.
        LinearLayout.LayoutParams linearLayoutParameter = (LinearLayout.LayoutParams) view.getLayoutParams();

        if(this.themeNr == 0) {
            linearLayoutParameter.setMargins(0,0,0,0);
        } else
        {
            linearLayoutParameter.setMargins(10,0,0,0);
        }

        view.setLayoutParams(linearLayoutParameter);
    }


    public void setHelpViewMargins(TextView helpView) {
        LinearLayout.LayoutParams linearLayoutParameter = (LinearLayout.LayoutParams) helpView.getLayoutParams();

        // Left margin in dp, converted to pixels with the screen density: 32 dp in themes and 25
        // dp under theme 0, which is 64 or 50 pixels at density 2.0. Needs
        // LinearLayout.LayoutParams, like setImageViewMargins.
        int size = 32;
        if(this.themeNr == 0) {
            size = 25;
        }

        linearLayoutParameter.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
        helpView.setLayoutParams(linearLayoutParameter);
    }

    public void setLayoutWidth(LinearLayout layout) {
        LinearLayout.LayoutParams linearLayoutParameter = (LinearLayout.LayoutParams) layout.getLayoutParams();

        // Same dp sizes as setHelpViewMargins, applied as the layout's width.
        int size = 32;
        if(this.themeNr == 0) {
            size = 25;
        }

        linearLayoutParameter.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
        layout.setLayoutParams(linearLayoutParameter);
    }

    private String NSLocalizedString(int key) {
        // Resolves a string resource through RMMainRegister.mContext, read at call time rather
        // than from the context field.
        return RMMainRegister.mContext.getResources().getString(key);
    }

    public void updateBatteryInfo(TextView textView, ImageView imageView, boolean warningNeeded) {
        // Theme 0 shows the state as text: SENSOR_19 in the global yellow when a warning is
        // needed, SENSOR_18 in green otherwise. Themes leave the text view alone and instead show
        // the localised battery image passed through colorImageFast with opaque light grey
        // (200,200,200).
        if(this.themeNr == 0) {
            if(warningNeeded == true) {
                textView.setText(NSLocalizedString(R.string.SENSOR_19));
                textView.setTextColor(GlobalData.globalYellowColor);
            } else {
                textView.setText(NSLocalizedString(R.string.SENSOR_18));
                textView.setTextColor(GlobalData.globalGreenColor);
            }

        } else {
            Bitmap image = getSymbolForBattery(warningNeeded);

            int color = Color.argb(255, 200, 200, 200);
            Bitmap newImage = RMTabhostViewController.colorImageFast(image, color);

            imageView.setImageBitmap(newImage);
        }
    }


    public ArrayList<String> getFontlist() {
        // Starts with "System Font" and adds each file name from /system/fonts that passes two
        // tests. Its measured width must be at most 1.26 times defaultFontwidth, and it must
        // contain no blacklist entry. getSizeForFont returns 350 for every name, so the limit is
        // 441, the width test always passes, and only the blacklist removes files. File.listFiles
        // has no guaranteed order, so a fontNr index only holds for the list it was taken from.
        File rootFolder = new File("/system/fonts");

        ArrayList<String> tmpFontlist = new ArrayList<String>();
        tmpFontlist.add("System Font");

        final File[] files = rootFolder.listFiles();

        int totalCount = 0;
        int removedCount = 0;
        for (int i = 0; i < files.length; i++) {
            File entry = files[i];

            String name = entry.getName();
            totalCount++;

            // Font darf höchstens etwas breiter als "System Font" sein, damit nur lesbare Fonts angezeigt werden
            boolean kleinGenug = false;
            float currentFontWith = getSizeForFont(name);

            if(currentFontWith <= (this.defaultFontwidth*1.26f)) {
                kleinGenug = true;
            }

            boolean notInList = false;
            if(isFontInBlacklist(name) == true) {
                notInList = true;
            }

            if((kleinGenug == true) &&  (notInList == false)) {
                tmpFontlist.add(name);
            } else {
                removedCount++;
            }
        }

        // Both counts leave out the leading "System Font" entry.
        RMDbgLog.i("RMINFO","Theme: Fonts total: " + totalCount + "  removed: " + removedCount);


        return tmpFontlist;
    }

    public float getSizeForFont(String fontName) {
        // Returns 350.0f for every name, so every font counts as the same width as "System Font".
        float result = 350.0f;

        Typeface fontPattern = Typeface.create("sans-serif-light", Typeface.NORMAL);

        return result;
    }


    public boolean isFontInBlacklist(String fontName) {
        // Case-sensitive substring test that stops at the first hit; an empty blacklist gives
        // false.
        boolean result = false;

        for (String entry : this.arrayFontBlacklist) {
            if(fontName.contains( entry) == true) {
                result = true;
                break;
            }
        }

        return result;
    }


    public int getFontNr(String fontName) {
        // Returns the index of an exact name match, and stores it in fontNr, the resolved name in
        // fontName and the width ratio in fontScale. An unknown name is logged and replaced by the
        // index of "System Font", or by 0 if even that is absent. Example: a font file no longer
        // on the device resolves to 0, and fontName becomes "System Font". getFontlist always
        // supplies at least one entry, so the final get has an index to read.
        int result = -1;

        for (int i = 0; i < this.arrayFontNames.size(); i++) {
            String name = this.arrayFontNames.get(i);

            if(fontName.equals(name)) {
                result = i;
                break;
            }
        }

        if(result < 0) {
            Log.e("RMINFO", "RMTheme: Error, unkown font '" + fontName + "'");
            result = -1;

            for (int i = 0; i < this.arrayFontNames.size(); i++) {
                String name = this.arrayFontNames.get(i);

                if("System Font".equals(name)) {
                    result = i;
                    break;
                }
            }

            if(result < 0) {
                Log.e("RMINFO", "RMTheme: Error, unkown font '" + "System Font" + "'");
                result = 0;
            }
        }

        this.fontNr = result;
        this.fontName = this.arrayFontNames.get(result);

        // einfache Skalierung berechnen
        float fontwidth = getSizeForFont(this.fontName);

        // Guards against division by zero. With the constant width from getSizeForFont the ratio
        // is 350 / 350 = 1.0.
        if(this.defaultFontwidth != 0.0f) {
            this.fontScale = (fontwidth/this.defaultFontwidth);
        } else {
            this.fontScale = 1.0f;
        }

        return result;
    }


    public Typeface getSelectedFont() {
        // Built once, then cached in fontBuffer. Theme 0 and the "System Font" entry get the
        // default normal typeface; any other name is loaded from /system/fonts, and a failed load
        // falls back to the default. A cached value wins even if themeNr or fontNr have changed
        // since, until clearFontBuffer runs.
        Typeface font = this.fontBuffer;

        if(font == null) {
            if(this.themeNr != 0)
            {
                String currentFont = this.arrayFontNames.get(this.fontNr);

                if(currentFont.equals("System Font") == false) {
                    try
                    {
                        font = Typeface.createFromFile("/system/fonts/" + currentFont);
                    }
                    catch (Exception e) {
                        font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                    }
                }
            }

            if(font == null) {
                font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            }

            this.fontBuffer = font;
        }

        return font;
    }


    public String getSelectedFontName() {
        // Theme 0 always reports "System Font", matching getSelectedFont, whatever fontNr holds.
        String result = "System Font";

        if(this.themeNr != 0) {
            result = this.arrayFontNames.get(this.fontNr);
        }

        return result;
    }

    public LinearLayout setSubviewFonts(LinearLayout view) {
        // The three overloads apply the selected font to direct children only. Deeper levels are
        // reached because setFontForView calls back into these overloads for nested containers.
        Typeface font = getSelectedFont();

        for(int i=0;i<view.getChildCount();i++){
            setFontForView(view.getChildAt(i), font);
        }

        return view;
    }

    public LinearLayout setSubviewFontsX(LinearLayout view) {
        // Returns the layout as it is, without touching any fonts.
        return view;
    }

    public RelativeLayout setSubviewFonts(RelativeLayout view) {
        Typeface font = getSelectedFont();

        for(int i=0;i<view.getChildCount();i++){
            setFontForView(view.getChildAt(i), font);
        }

        return view;
    }

    public ScrollView setSubviewFonts(ScrollView view) {
        Typeface font = getSelectedFont();

        for(int i=0;i<view.getChildCount();i++){
            setFontForView(view.getChildAt(i), font);
        }

        return view;
    }



    public View setFontForView(View parentView, Typeface font) {

        // Dispatches on the exact runtime class name. A subclass of TextView, Button or EditText,
        // and any container other than LinearLayout, RelativeLayout or ScrollView, is left as it
        // is unless it has its own branch. Null comes back as null.
        if(parentView == null) {
            return parentView;
        }

        String classname =  parentView.getClass().getName();

        if(classname.equals(TextView.class.getName()))
        {
            TextView currentView = (TextView) parentView;

            int lineheight = currentView.getLineHeight();
            // Resets line spacing to no extra space and a multiplier of 1 before the typeface
            // changes.
            currentView.setLineSpacing(0,1);

            currentView.setTypeface(font);
        }
        else if(classname.equals(AutoResizeTextView.class.getName()))
        {
            AutoResizeTextView currentView = (AutoResizeTextView) parentView;

            currentView.setLineSpacing(0,1);

            currentView.setTypeface(font);
        }
        else if(classname.equals(Button.class.getName()))
        {
            Button currentView = (Button) parentView;
            currentView.setTypeface(font);
        }
        else if(classname.equals(EditText.class.getName()))
        {
            EditText currentView = (EditText) parentView;
            currentView.setTypeface(font);
        }
        else if(classname.equals(LinearLayout.class.getName()))
        {
            parentView = setSubviewFonts( (LinearLayout) parentView);
        }
        else if(classname.equals(RelativeLayout.class.getName()))
        {
            parentView = setSubviewFonts( (RelativeLayout) parentView);
        }
        else if(classname.equals(ScrollView.class.getName()))
        {
            parentView = setSubviewFonts( (ScrollView) parentView);
        }

        return parentView;
    }

    // ändert die Textfarbe für Layouts und Labels etc.
    public LinearLayout setTextColorForSubviews(LinearLayout view, int oldTextColor) {
        // A LinearLayout that carries a tag is skipped with all its children, unless the tag is an
        // RMStatusBar; untagged layouts are always walked. The RelativeLayout and ScrollView
        // overloads have no such check.
        Object tag = view.getTag();
        if(tag != null) {
            if(!(tag instanceof RMStatusBar)) {
                return view;
            }
        }

        for(int i=0;i<view.getChildCount();i++){
            View parentView = view.getChildAt(i);
            setTextColorForSingleView(parentView, oldTextColor);
        }

        return view;
    }

    public RelativeLayout setTextColorForSubviews(RelativeLayout view, int oldTextColor) {
        for(int i=0;i<view.getChildCount();i++){
            View parentView = view.getChildAt(i);
            setTextColorForSingleView(parentView, oldTextColor);
        }

        return view;
    }

    public ScrollView setTextColorForSubviews(ScrollView view, int oldTextColor) {
        for(int i=0;i<view.getChildCount();i++){
            View parentView = view.getChildAt(i);
            setTextColorForSingleView(parentView, oldTextColor);
        }

        return view;
    }



    public View setTextColorForSingleView(View parentView, int oldTextColor) {

        // Same exact-class dispatch as setFontForView, but without a null check, so parentView
        // must not be null. Every matched text view gets getTextColor(oldTextColor). Under theme 0
        // that is oldTextColor itself, so all text is set to the passed color; in themes it is
        // always the dark-blue text color.
        String classname =  parentView.getClass().getName();

        if(classname.equals(TextView.class.getName()))
        {
            TextView currentView = (TextView) parentView;
            currentView.setTextColor(getTextColor(oldTextColor));
        }
        else if(classname.equals(AutoResizeTextView.class.getName()))
        {
            AutoResizeTextView currentView = (AutoResizeTextView) parentView;
            currentView.setTextColor(getTextColor(oldTextColor));
        }
        else if(classname.equals(Button.class.getName()))
        {
            Button currentView = (Button) parentView;
            currentView.setTextColor(getTextColor(oldTextColor));
        }
        else if(classname.equals(EditText.class.getName()))
        {
            EditText currentView = (EditText) parentView;
            currentView.setTextColor(getTextColor(oldTextColor));
        }
        else if(classname.equals(LinearLayout.class.getName()))
        {
            parentView = setTextColorForSubviews( (LinearLayout) parentView, oldTextColor);
        }
        else if(classname.equals(RelativeLayout.class.getName()))
        {
            parentView = setTextColorForSubviews( (RelativeLayout) parentView, oldTextColor);
        }
        else if(classname.equals(ScrollView.class.getName()))
        {
            parentView = setTextColorForSubviews( (ScrollView) parentView, oldTextColor);
        }

        return parentView;
    }

    public Button setStateListDrawableAndTextcolorForButton(Button button) {
        // Theme 0 uses the drawable resource and black text. Themes build a state list: pressed is
        // the text color lightened by half, enabled is the text color, both with 20 pixel corners
        // and a 3 pixel white stroke. Example: (14,45,66) becomes (134,150,160) when pressed.
        if(this.themeNr == 0) {
            button.setBackgroundResource(R.drawable.rm_button_grey_grey_black);
            button.setTextColor(context.getResources().getColor(R.color.RMCOLOR_BLACK));
        } else {
            float radius = getCellRadius();
            float[] radiusArray = {radius, radius, radius, radius, radius, radius, radius, radius};

            int normalColor = getTextColor(Color.BLACK);
            int pressedColor = getlighterColor(normalColor);

            StateListDrawable stateListDrawable = new StateListDrawable();

            // gedrückt
            int[] statePressed = {android.R.attr.state_pressed};
            // StateListDrawable uses the first entry whose states match, and a pressed button is
            // also enabled, so the pressed entry must be added before the enabled one.
            GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {pressedColor, pressedColor});
            pressedDrawable.setCornerRadii(radiusArray);
            pressedDrawable.setStroke(3, Color.WHITE);
            stateListDrawable.addState(statePressed, pressedDrawable);

            // normal
            int[] stateEnabled = {android.R.attr.state_enabled};
            GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {normalColor, normalColor});
            normalDrawable.setCornerRadii(radiusArray);
            normalDrawable.setStroke(3, Color.WHITE);
            stateListDrawable.addState(stateEnabled, normalDrawable);

            button.setTextColor(Color.WHITE);
            button.setBackgroundDrawable(stateListDrawable);
        }

        return button;
    }

    public StateListDrawable createStateListDrawableForRadioButton(int cornerFlag, int color) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        float radius;
        // The radius comes from the shared GlobalData.globalTheme rather than this instance, so it
        // follows that theme's number: 8 pixels in themes, 0 under theme 0. 10 pixels is used only
        // without GlobalData. Corner bits work as in the milk-glass helpers.
        if(this.GlobalData != null) {
            radius = this.GlobalData.globalTheme.getCellRadiusSmall();
        } else {
            radius = 10.0f;
        }

        float[] radiusArray = new float[8];

        // auf 0 setzen
        for (int i = 0; i < 8; i++) {
            radiusArray[i] = 0.0f;
        }

        if( (cornerFlag & 0x01) == 0x01 ) {
            radiusArray[0] = radius;
        }

        if( (cornerFlag & 0x02) == 0x02 ) {
            radiusArray[1] = radius;
        }

        if( (cornerFlag & 0x04) == 0x04 ) {
            radiusArray[2] = radius;
        }

        if( (cornerFlag & 0x08) == 0x08 ) {
            radiusArray[3] = radius;
        }

        if( (cornerFlag & 0x10) == 0x10 ) {
            radiusArray[4] = radius;
        }

        if( (cornerFlag & 0x20) == 0x20 ) {
            radiusArray[5] = radius;
        }

        if( (cornerFlag & 0x40) == 0x40 ) {
            radiusArray[6] = radius;
        }

        if( (cornerFlag & 0x80) == 0x80 ) {
            radiusArray[7] = radius;
        }

        // fokussiert und ausgewählt
        int[] stateFocusedChecked = {android.R.attr.state_focused, android.R.attr.state_checked, -android.R.attr.state_pressed};
        // Entries match in insertion order, so the specific focused combinations come first, and
        // the empty default set, which matches every state, is added last. A negative attribute
        // requires that state to be absent, so both focused entries apply only while the button is
        // not pressed.
        GradientDrawable focusedCheckedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {color, color});
        focusedCheckedDrawable.setCornerRadii(radiusArray);
        focusedCheckedDrawable.setStroke(3, color);
        stateListDrawable.addState(stateFocusedChecked, focusedCheckedDrawable);

        // fokussiert und nicht ausgewählt
        int[] stateFocusedUnchecked = {android.R.attr.state_focused, -android.R.attr.state_checked, -android.R.attr.state_pressed};
        GradientDrawable focusedUncheckedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.TRANSPARENT, Color.TRANSPARENT});
        focusedUncheckedDrawable.setCornerRadii(radiusArray);
        focusedUncheckedDrawable.setStroke(3, color);
        stateListDrawable.addState(stateFocusedUnchecked, focusedUncheckedDrawable);

        // gedrückt
        int[] statePressed = {android.R.attr.state_pressed};
        // Pressed shows a translucent light grey, alpha 127 of 255, inside the colored 3 pixel
        // outline.
        int pressedColor = Color.argb(127, 200, 200, 200);
        GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {pressedColor, pressedColor});
        pressedDrawable.setCornerRadii(radiusArray);
        pressedDrawable.setStroke(3, color);
        stateListDrawable.addState(statePressed, pressedDrawable);

        // ausgewählt
        int[] stateChecked = {android.R.attr.state_checked};
        // Checked is filled with color; the unchecked and default entries stay transparent and
        // show only the outline.
        GradientDrawable checkedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {color, color});
        checkedDrawable.setCornerRadii(radiusArray);
        checkedDrawable.setStroke(3, color);
        stateListDrawable.addState(stateChecked, checkedDrawable);

        // alle übrigen Zustände
        int[] stateDefault = new int[0];
        GradientDrawable defaultDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.TRANSPARENT, Color.TRANSPARENT});
        defaultDrawable.setCornerRadii(radiusArray);
        defaultDrawable.setStroke(3, color);
        stateListDrawable.addState(stateDefault, defaultDrawable);

        return stateListDrawable;
    }

    public GradientDrawable createBackgroundWithRoundShape(int cornerFlag, int strokeColor, int fillColor) {
        // Uses a fixed 20 pixel radius for the selected corners whatever the theme, with a solid
        // fillColor and a 1 pixel strokeColor outline.
        float[] radiusArray = new float[8];

        // auf 0 setzen
        for (int i = 0; i < 8; i++) {
            radiusArray[i] = 0.0f;
        }

        if( (cornerFlag & 0x01) == 0x01 ) {
            radiusArray[0] = 20.0f;
        }

        if( (cornerFlag & 0x02) == 0x02 ) {
            radiusArray[1] = 20.0f;
        }

        if( (cornerFlag & 0x04) == 0x04 ) {
            radiusArray[2] = 20.0f;
        }

        if( (cornerFlag & 0x08) == 0x08 ) {
            radiusArray[3] = 20.0f;
        }

        if( (cornerFlag & 0x10) == 0x10 ) {
            radiusArray[4] = 20.0f;
        }

        if( (cornerFlag & 0x20) == 0x20 ) {
            radiusArray[5] = 20.0f;
        }

        if( (cornerFlag & 0x40) == 0x40 ) {
            radiusArray[6] = 20.0f;
        }

        if( (cornerFlag & 0x80) == 0x80 ) {
            radiusArray[7] = 20.0f;
        }

        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {fillColor, fillColor});
        gradientDrawable.setCornerRadii(radiusArray);
        gradientDrawable.setStroke(1, strokeColor);

        return gradientDrawable;
    }

    public Typeface getSystemFont() {
        // Alias for getSelectedFont.
        return getSelectedFont();
    }

    public Typeface getBoldSystemFont(boolean forceBold) {
        Typeface font;

        // In themes without forceBold this returns the regular selected font, not a bold one.
        // Theme 0, or forceBold in any theme, gets the cached default bold typeface.
        if((this.themeNr != 0) && (forceBold == false)) {
            font = getSelectedFont();
        } else {
            font = this.fontBufferBold;

            if(font == null) {
                font = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                this.fontBufferBold = font;
            }
        }

        return font;
    }

    public void clearFontBuffer() {
        // Must run after themeNr or fontNr change, so that getSelectedFont and getBoldSystemFont
        // build new typefaces.
        this.fontBuffer = null;
        this.fontBufferBold = null;
    }

    public float DegreesToRadians(float degrees) {
        // Example: 180 degrees gives π, and 90 gives about 1.5708.
        return (degrees * (float) Math.PI / 180.0f);
    }

    public TextView autoScaleLabel(TextView label, float defaultSize) {
        // Returns the label as it is.
        return label;
    }


    public int darkerColor(int color) {
        // Returns the input color as it is.
        return color;
    }


}
