/*
 * Builds a sensor screen's toolbar with dashboard, battery, alerts and history entries and inserts
 * it into a caller-supplied view group, all inside the constructor. Icons come from the theme held
 * in the application object RMGlobalData and are tinted light grey, and labels come from string
 * resources. The theme number decides whether the battery appears as an image layout or as a text
 * value. After construction the toolbar's views are reached through the public fields.
 */
package com.milavia.mobilealerts1.sensor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewController;

public class RMSensorTabBarController {
    
    Context cntxt;
    RMGlobalData GlobalData;
    
    // Images
    Bitmap fa_tachometer_inverted;
    Bitmap fa_bullhorn_inverted;
    Bitmap fa_bar_chart_inverted;
    
    // Toolbar mit ImageViews
    public View viewToolbar;
    public ImageView imageDash;
    public ImageView imageBattery;
    public ImageView imageAlerts;
    public ImageView imageHistory;

    // Toobar mit Buttons
    public LinearLayout layoutDash;
    /**
     * Battery shown as text; it stays visible only when the theme number is 0, while
     * batteryImageLayout stays visible only for every other theme.
     */
    public TextView  	labelBatteryValue;
    public LinearLayout batteryImageLayout;
    public LinearLayout layoutAlerts;
    public LinearLayout layoutHistory;
    public TextView     labelDash;
    public TextView     labelBattery;
    public TextView     labelAlerts;
    public TextView     labelHistory;
    
    Bitmap fa_tachometer;
    Bitmap fa_bullhorn;
    Bitmap fa_bar_chart;
    
    boolean showNavi;
    
    private String NSLocalizedString(int strResourceID) {
        return cntxt.getResources().getString(strResourceID);
    }

    /**
     * arg_allView must be a ViewGroup, since it is cast to one at the end, and arg_viewGroupNr is
     * the child index passed to addView, so it must lie between 0 and that group's child count, or
     * be -1 to append.
     */
    public RMSensorTabBarController(Context arg_context, View arg_allView, int arg_viewGroupNr) {
        super();
        if(arg_context == null)
            FirebaseCrashlytics.getInstance().log("RMSensorTabBar Context null");
        cntxt = arg_context;
        GlobalData = (RMGlobalData) cntxt.getApplicationContext();
        // Every step below reads globalTheme for symbols, theme number and footer color; when it
        // is missing, FAVerifyTheme is called with this class's name before any of them run.
        if(GlobalData ==null)
            FirebaseCrashlytics.getInstance().log("RMSensorTabBar GlobalData null");
        else if(GlobalData.globalTheme==null)
            GlobalData.FAVerifyTheme(getClass().toString());

        // Opaque light grey, with red, green and blue all 200, used to tint the three symbols
        // below.
        int fgColor = Color.argb(255,200,200,200);
        // Images
        fa_tachometer_inverted = RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForDashboard(32),fgColor);
        fa_bullhorn_inverted = RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForAlerts(),fgColor);
        fa_bar_chart_inverted = RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForHistory(),fgColor);

        LayoutInflater li = (LayoutInflater)arg_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout parameters are not applied; the
        // parameters given to addView at the end set its size instead.
        viewToolbar =  li.inflate(R.layout.rm_sensor_toolbar, null);

        imageDash = (ImageView) viewToolbar.findViewById(R.id.RMSensorToolbar_Image_Dash);
        imageBattery = (ImageView) viewToolbar.findViewById(R.id.RMSensorToolbar_Image_Battery);
        imageAlerts = (ImageView) viewToolbar.findViewById(R.id.RMSensorToolbar_Image_Alerts);
        imageHistory = (ImageView) viewToolbar.findViewById(R.id.RMSensorToolbar_Image_History);

        imageDash.setImageBitmap(fa_tachometer_inverted);
        imageAlerts.setImageBitmap(fa_bullhorn_inverted);
        imageHistory.setImageBitmap(fa_bar_chart_inverted);

        layoutDash = (LinearLayout) viewToolbar.findViewById(R.id.RMSensorToolbar_Layout_Dash);
        labelBatteryValue = (TextView) viewToolbar.findViewById(R.id.RMSensorToolbar_Label_LargeBattery);
        batteryImageLayout = (LinearLayout) viewToolbar.findViewById(R.id.RMSensorToolbar_Layout_Battery_Image);
        layoutAlerts = (LinearLayout) viewToolbar.findViewById(R.id.RMSensorToolbar_Layout_Alerts);
        layoutHistory = (LinearLayout) viewToolbar.findViewById(R.id.RMSensorToolbar_Layout_History);
    
        labelDash = (TextView) viewToolbar.findViewById(R.id.RMSensorToolbar_Label_Dash);
        labelBattery = (TextView) viewToolbar.findViewById(R.id.RMSensorToolbar_Label_Battery);
        labelAlerts = (TextView) viewToolbar.findViewById(R.id.RMSensorToolbar_Label_Alerts);
        labelHistory = (TextView) viewToolbar.findViewById(R.id.RMSensorToolbar_Label_History);

        labelDash.setText(NSLocalizedString(R.string.Tab_Dash));
        labelBattery.setText(NSLocalizedString(R.string.SENSOR_15));
        labelAlerts.setText(NSLocalizedString(R.string.SENSOR_16));
        labelHistory.setText(NSLocalizedString(R.string.SENSOR_17));

        // Converts fixed dp sizes to pixels: at density 2.0 the icons become 90 by 90 pixels with
        // a 6 pixel top margin.
        final float scale = arg_context.getResources().getDisplayMetrics().density;
        int px = (int) (45 * scale);
        // This one LayoutParams object is shared by the three icon views, so a later change to it
        // through any of them affects all three.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(px, px);
        int imageMargin = (int) (3 * scale);
        ll.setMargins(0,imageMargin,0,0);
        
        imageDash.setLayoutParams(ll);
        imageAlerts.setLayoutParams(ll);
        imageHistory.setLayoutParams(ll);
        
        // The battery image keeps its XML width and height; only the top margin is changed, on its
        // existing parameters object.
        ll = (LinearLayout.LayoutParams) imageBattery.getLayoutParams();
        ll.setMargins(0,imageMargin,0,0);
        
        // Theme 0
        if(GlobalData.globalTheme.themeNr == 0) {
            batteryImageLayout.setVisibility(View.GONE);
        }
        else {
            labelBatteryValue.setVisibility(View.GONE);
        }

        viewToolbar.setBackgroundColor(GlobalData.globalTheme.getFooterColor());

        // Full width and content height by default; when delegateVC exists and useMF is true the
        // height is fixed to 80, a raw pixel value that is not scaled by density.
        LinearLayout.LayoutParams toolbarLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if(GlobalData.delegateVC != null && GlobalData.delegateVC.useMF == true)
            toolbarLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 80);
        ((ViewGroup) arg_allView).addView(viewToolbar, arg_viewGroupNr, new ViewGroup.LayoutParams(toolbarLayout));
   }
}
