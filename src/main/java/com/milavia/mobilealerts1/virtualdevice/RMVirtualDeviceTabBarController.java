/*
 * Builds the bottom toolbar for a virtual device screen and inserts it into a parent view supplied
 * by the caller, all inside the constructor. It tints four theme symbols light grey, inflates the
 * toolbar layout, binds its image views and labels, and fills the labels with localized strings.
 * It shows the battery either as text or as an image, depending on the theme number. It then sizes
 * the icons in density-independent pixels, colors the background with the theme footer color and
 * adds the toolbar at a given child index. The application context must be an RMGlobalData whose
 * globalTheme is set before construction.
 */
package com.milavia.mobilealerts1.virtualdevice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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

public class RMVirtualDeviceTabBarController {
    Context cntxt;
    RMGlobalData GlobalData;

    Bitmap fa_tachometer_inverted;
    Bitmap fa_bullhorn_inverted;
    Bitmap fa_bar_chart_inverted;
    Bitmap fa_gears_inverted;

    Bitmap fa_tachometer;
    Bitmap fa_bullhorn;
    Bitmap fa_bar_chart;
    Bitmap fa_gears;

    boolean showNavi;

    /**
     * Root of the inflated toolbar; once the constructor finishes it is a child of the rootview
     * passed in.
     */
    public View viewToolbar;

    public ImageView imageDash;
    public ImageView imageBattery;
    public ImageView imageAlerts;
    public ImageView imageHistory;
    public ImageView imageEdit;

    /**
     * Public handles into the toolbar; the constructor looks each one up once, and nothing in this
     * class reassigns them afterwards.
     */
    public LinearLayout layoutDash;
    public TextView labelBatteryValue;
    public LinearLayout batteryImageLayout;
    public LinearLayout layoutAlerts;
    public LinearLayout layoutHistory;
    public LinearLayout layoutEdit;
    public TextView labelDash;
    public TextView labelBattery;
    public TextView labelAlerts;
    public TextView labelHistory;
    public TextView labelEdit;


    /**
     * Requires rootview to be a ViewGroup, since it is cast for addView, and index to be a valid
     * insertion position in it (addView treats -1 as append).
     */
    public RMVirtualDeviceTabBarController(Context context, View rootview, int index) {
        if (context == null)
            FirebaseCrashlytics.getInstance().log("RMVirtualDeviceTabBarController Context null");
        cntxt = context;
        GlobalData = (RMGlobalData) cntxt.getApplicationContext();
        if (GlobalData == null)
            FirebaseCrashlytics.getInstance().log("RMVirtualDeviceTabBarController GlobalData null");
        else if (GlobalData.globalTheme == null)
            FirebaseCrashlytics.getInstance().log("RMVirtualDeviceTabBarController GlobalData.globalTheme null");


        // Each symbol is recolored to opaque RGB 200,200,200; the dashboard and configuration
        // symbols are requested at size 32, while the alerts and history getters take no size
        // argument.
        fa_tachometer_inverted = RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForDashboard(32.f), Color.argb(255, 200, 200, 200));
        fa_bullhorn_inverted = RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForAlerts(), Color.argb(255, 200, 200, 200));
        fa_bar_chart_inverted = RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForHistory(), Color.argb(255, 200, 200, 200));
        fa_gears_inverted = RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForConfiguration(32.f), Color.argb(255, 200, 200, 200));



        LayoutInflater vi = (LayoutInflater) cntxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout parameters declared on the XML root, so
        // the toolbar's size comes only from the parameters given to addView at the end.
        viewToolbar = vi.inflate(R.layout.rm_virtualdevice_toolbar, null);

        imageDash =  viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Image_Dash);
        imageBattery =  viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Image_Battery);
        imageAlerts =  viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Image_Alerts);
        imageHistory =  viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Image_History);
        imageEdit =  viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Image_Edit);
        // The battery image view gets no bitmap here; only the four tab icons are set.
        imageDash.setImageBitmap(fa_tachometer_inverted);
        imageAlerts.setImageBitmap(fa_bullhorn_inverted);
        imageHistory.setImageBitmap(fa_bar_chart_inverted);
        imageEdit.setImageBitmap(fa_gears_inverted);

        layoutDash = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Layout_Dash);
        labelBatteryValue = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Label_LargeBattery);
        batteryImageLayout = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Layout_Battery_Image);
        layoutAlerts = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Layout_Alerts);
        layoutHistory = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Layout_History);
        layoutEdit = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Layout_Edit);

        labelDash = (TextView) viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Label_Dash);
        labelBattery = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Label_Battery);
        labelAlerts = (TextView) viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Label_Alerts);
        labelHistory = (TextView) viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Label_History);
        labelEdit = (TextView) viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Label_Edit);

        labelDash.setText(NSLocalizedString(R.string.Tab_Dash));
        labelBattery.setText(NSLocalizedString(R.string.SENSOR_15));
        labelAlerts.setText(NSLocalizedString(R.string.SENSOR_16));
        labelHistory.setText(NSLocalizedString(R.string.SENSOR_17));
        labelEdit.setText(NSLocalizedString(R.string.Edit));

        // Theme 0 shows the battery as the text label and hides the image layout; every other
        // theme number shows the image layout and hides the text.
        if (GlobalData.globalTheme.themeNr == 0) {
            batteryImageLayout.setVisibility(View.GONE);
        } else {
            labelBatteryValue.setVisibility(View.GONE);
        }


        DisplayMetrics metrics = cntxt.getResources().getDisplayMetrics();
        // px is pixels per dp on this display: at density 2.0 it is 2, so the 45dp icons below
        // become 90 px and the 3dp top margin 6 px; the int casts truncate any fraction.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);



        // 45dp x 45dp
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int)(45*px), (int)(45*px));
        imageParams.setMargins(0, (int)(3*px), 0, 0);

        // All four icons share one LayoutParams object, so a later change to it through any one of
        // them affects all four.
        imageDash.setLayoutParams(imageParams);
        imageAlerts.setLayoutParams(imageParams);
        imageHistory.setLayoutParams(imageParams);
        imageEdit.setLayoutParams(imageParams);

        // The battery icon keeps the size from its XML layout; only its existing params object
        // receives the 3dp top margin.
        LinearLayout.LayoutParams imageParamsBattery = (LinearLayout.LayoutParams)imageBattery.getLayoutParams();
        imageParamsBattery.setMargins(0, (int)(3*px), 0, 0);

        // Set Footer Color
        viewToolbar.setBackgroundColor(GlobalData.globalTheme.getFooterColor());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // When the delegate uses MF the toolbar height is fixed at 80, a raw pixel count not
        // multiplied by px, instead of wrapping its content.
        if (GlobalData.delegateVC != null && GlobalData.delegateVC.useMF) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80);
        }

        ((ViewGroup) rootview).addView(viewToolbar, index,  new ViewGroup.LayoutParams(params));
    }


    private String NSLocalizedString(int id) {
        return cntxt.getResources().getString(id);
    }
}
