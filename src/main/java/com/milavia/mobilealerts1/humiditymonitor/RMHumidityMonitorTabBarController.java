/*
 * Builds the humidity monitor's bottom toolbar from a shared layout. It tints the symbols, sets
 * the slot labels and shows the battery as either text or an image depending on the theme. It also
 * sizes the symbols in dp and adds the finished view into the given root at the given child
 * position. The public fields let the caller reach the slots after the constructor returns. The
 * constructor does all the work, and nothing here handles clicks.
 */
package com.milavia.mobilealerts1.humiditymonitor;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewController;

/**
 * Builds the bottom toolbar of the humidity monitor screen (Dash, Battery, Alerts, History,
 * Edit) from rm_virtualdevice_toolbar, which has the same slots, and inserts it into the given
 * root view at the given child index.
 */
public class RMHumidityMonitorTabBarController {
    Context cntxt;
    RMGlobalData GlobalData;

    public View viewToolbar;
    public ImageView imageBattery;

    public LinearLayout layoutDash;
    public LinearLayout layoutAlerts;
    public LinearLayout layoutHistory;
    public LinearLayout layoutEdit;
    public TextView labelDash;
    public TextView labelBatteryValue;
    public TextView labelBattery;
    public TextView labelAlerts;
    public TextView labelHistory;
    public TextView labelEdit;

    /**
     * The rootview must be a ViewGroup, since the toolbar is added to it.
     */
    public RMHumidityMonitorTabBarController(Context context, View rootview, int index) {
        cntxt = context;
        // The application context is cast to RMGlobalData, which gives access to the theme and
        // delegate settings.
        GlobalData = (RMGlobalData) cntxt.getApplicationContext();

        LayoutInflater vi = (LayoutInflater) cntxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // It is inflated without a parent, so layout params from the layout root are not applied.
        // They are given at addView below.
        viewToolbar = vi.inflate(R.layout.rm_virtualdevice_toolbar, null);

        // symbols tinted light grey as in the other toolbars
        int symbolColor = Color.argb(255, 200, 200, 200);
        ImageView imageDash = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Image_Dash);
        ImageView imageAlerts = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Image_Alerts);
        ImageView imageHistory = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Image_History);
        ImageView imageEdit = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Image_Edit);
        imageBattery = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Image_Battery);
        // Each theme symbol is tinted the same light grey. The dashboard and configuration symbols
        // are requested at size 32.
        imageDash.setImageBitmap(RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForDashboard(32.f), symbolColor));
        imageAlerts.setImageBitmap(RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForAlerts(), symbolColor));
        imageHistory.setImageBitmap(RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForHistory(), symbolColor));
        imageEdit.setImageBitmap(RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForConfiguration(32.f), symbolColor));

        layoutDash = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Layout_Dash);
        labelBatteryValue = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Label_LargeBattery);
        LinearLayout batteryImageLayout = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Layout_Battery_Image);
        layoutAlerts = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Layout_Alerts);
        layoutHistory = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Layout_History);
        layoutEdit = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Layout_Edit);

        labelDash = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Label_Dash);
        labelBattery = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Label_Battery);
        labelAlerts = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Label_Alerts);
        labelHistory = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Label_History);
        labelEdit = viewToolbar.findViewById(R.id.RMVirtualDeviceToolbar_Label_Edit);

        labelDash.setText(NSLocalizedString(R.string.Tab_Dash));
        labelBattery.setText(NSLocalizedString(R.string.SENSOR_15));
        labelAlerts.setText(NSLocalizedString(R.string.SENSOR_16));
        labelHistory.setText(NSLocalizedString(R.string.SENSOR_17));
        labelEdit.setText(NSLocalizedString(R.string.Edit));

        // Theme 0 shows the battery as text, every other theme as image.
        if (GlobalData.globalTheme.themeNr == 0) {
            // Only one of the two battery views stays visible: the image holder here, or the text
            // label in the other branch.
            batteryImageLayout.setVisibility(View.GONE);
        } else {
            labelBatteryValue.setVisibility(View.GONE);
        }

        // Pixels per dp. For example, at density 2, 45 dp is 90 px and 3 dp is 6 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, cntxt.getResources().getDisplayMetrics());

        // 45dp x 45dp symbols, 3dp below the top
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int)(45*px), (int)(45*px));
        imageParams.setMargins(0, (int)(3*px), 0, 0);
        // One LayoutParams object is shared by the four symbols, so any later change to it affects
        // all of them.
        imageDash.setLayoutParams(imageParams);
        imageAlerts.setLayoutParams(imageParams);
        imageHistory.setLayoutParams(imageParams);
        imageEdit.setLayoutParams(imageParams);
        // The battery image keeps its size from the layout and only gets the same top margin. The
        // cast requires its parent to be a LinearLayout.
        LinearLayout.LayoutParams imageParamsBattery = (LinearLayout.LayoutParams)imageBattery.getLayoutParams();
        imageParamsBattery.setMargins(0, (int)(3*px), 0, 0);

        viewToolbar.setBackgroundColor(GlobalData.globalTheme.getFooterColor());

        // The default is full width with the content's height. The rootview must be a ViewGroup
        // for the addView cast.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (GlobalData.delegateVC != null && GlobalData.delegateVC.useMF) {
            // When the delegate uses useMF, the height is a fixed 80 pixels, not dp.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80);
        }

        ((ViewGroup) rootview).addView(viewToolbar, index, new ViewGroup.LayoutParams(params));
    }

    private String NSLocalizedString(int id) {
        // Resources come from the context passed to the constructor.
        return cntxt.getResources().getString(id);
    }
}
