/*
 * Builds a rain-sensor toolbar and inserts it into a parent view. The constructor inflates the
 * toolbar layout, looks up its images, labels and containers, and gives them theme symbols tinted
 * light gray and localized titles. It shows one of two battery displays depending on the theme,
 * sizes the icons in density-independent units, colours the background, and adds the toolbar to
 * the parent. The view references stay in public fields, so callers can reach the toolbar's parts
 * after construction.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.content.Context;
import android.graphics.Bitmap;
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

public class RMRainSensorTabBarController
{
	Context cntxt;
	RMGlobalData GlobalData;
	
	public ImageView imageDash, imageBattery, imageAlerts, imageHistory, imageTotal;
	public TextView labelDash, labelBattery, labelAlerts, labelHistory, labelTotal, labelBatteryValue;
	public LinearLayout layoutDash, layoutAlerts, layoutHistory, layoutTotal, batteryImageLayout;
	boolean showNavi;
	
	Bitmap fa_tachometer_inverted, fa_bullhorn_inverted, fa_bar_chart_inverted, fa_pie_chart_inverted;
	Bitmap fa_tachometer, fa_bullhorn, fa_bar_chart, fa_pie_chart;
	
	public View viewToolbar;
	
	
    /**
     * Everything happens at construction time. The tabBarView argument must be a ViewGroup, and
     * currentTabIndex must be a valid insertion position for addView on it.
     */
    @SuppressWarnings("deprecation")
	public RMRainSensorTabBarController(Context context, View tabBarView, int currentTabIndex)
	{
		cntxt = context;
		// The application object is cast to RMGlobalData, so the app must run with that class as
		// its Application, or the cast throws.
		GlobalData = (RMGlobalData)(cntxt.getApplicationContext());

        // Each theme symbol is tinted with opaque gray 200,200,200. Only the dashboard symbol is
        // requested with an explicit size of 32.
        fa_tachometer_inverted = RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForDashboard(32), Color.argb(255, 200, 200, 200));   		// Tachometer
        fa_bullhorn_inverted = RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForAlerts(), Color.argb(255, 200, 200, 200));  	// Bullhorn
        fa_bar_chart_inverted = RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForHistory(), Color.argb(255, 200, 200, 200));  	// Bar chart
        fa_pie_chart_inverted = RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForSummary(), Color.argb(255, 200, 200, 200));  	// Pie chart

		
		LayoutInflater inflater = (LayoutInflater)(cntxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// The layout is inflated without a parent, so the root's XML layout parameters are not
		// used. The toolbar's size is set later, when it is added to tabBarView.
		viewToolbar = inflater.inflate(R.layout.rm_rainsensor_toolbar, null);
	
		imageDash = (ImageView) viewToolbar.findViewById(R.id.RMRainSensorToolbar_Image_Dash);
		imageBattery = (ImageView) viewToolbar.findViewById(R.id.RMRainSensorToolbar_Image_Battery);
		imageAlerts = (ImageView) viewToolbar.findViewById(R.id.RMRainSensorToolbar_Image_Alerts);
		imageHistory = (ImageView) viewToolbar.findViewById(R.id.RMRainSensorToolbar_Image_History);
		imageTotal = (ImageView) viewToolbar.findViewById(R.id.RMRainSensorToolbar_Image_Total);	
		
		imageDash.setImageBitmap(fa_tachometer_inverted);
		// The battery image shows the same tinted dashboard symbol as the dash image.
		imageBattery.setImageBitmap(fa_tachometer_inverted);
		imageAlerts.setImageBitmap(fa_bullhorn_inverted);
		imageHistory.setImageBitmap(fa_bar_chart_inverted);
		imageTotal.setImageBitmap(fa_pie_chart_inverted);
		
		layoutDash = (LinearLayout) viewToolbar.findViewById(R.id.RMRainSensorToolbar_Layout_Dash);
		labelBatteryValue = (TextView) viewToolbar.findViewById(R.id.RMRainSensorToolbar_Label_LargeBattery);
		batteryImageLayout = (LinearLayout) viewToolbar.findViewById(R.id.RMRainSensorToolbar_Layout_Battery_Image);
		layoutAlerts = (LinearLayout) viewToolbar.findViewById(R.id.RMRainSensorToolbar_Layout_Alerts);
		layoutHistory = (LinearLayout) viewToolbar.findViewById(R.id.RMRainSensorToolbar_Layout_History);
		layoutTotal = (LinearLayout) viewToolbar.findViewById(R.id.RMRainSensorToolbar_Layout_Total);
		
		
		labelDash = (TextView) viewToolbar.findViewById(R.id.RMRainSensorToolbar_Label_Dash);
		labelBattery = (TextView) viewToolbar.findViewById(R.id.RMRainSensorToolbar_Label_Battery);
		labelAlerts = (TextView) viewToolbar.findViewById(R.id.RMRainSensorToolbar_Label_Alerts);
		labelHistory = (TextView) viewToolbar.findViewById(R.id.RMRainSensorToolbar_Label_History);
		labelTotal = (TextView) viewToolbar.findViewById(R.id.RMRainSensorToolbar_Label_Total);
		
		labelDash.setText(NSLocalizedString(R.string.Tab_Dash));
		labelBattery.setText(NSLocalizedString(R.string.SENSOR_15));
		labelAlerts.setText(NSLocalizedString(R.string.SENSOR_16));
		labelHistory.setText(NSLocalizedString(R.string.SENSOR_17));
		labelTotal.setText(NSLocalizedString(R.string.RAIN_START_03));
		
		// Theme 0 hides the battery image container and leaves the numeric battery label visible.
		// Every other theme hides the label instead, so only one battery display is ever shown.
		if (GlobalData.globalTheme.themeNr == 0)
		{
			batteryImageLayout.setVisibility(View.GONE);
		}
		else
			labelBatteryValue.setVisibility(View.GONE);
		
		// The scale is pixels per dp. At a display density of 2.0, the icons become 90 px squares
		// with a 6 px top margin.
		float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, cntxt.getResources().getDisplayMetrics());
		
		int imgSize = (int)(45 * scale);
		// One LayoutParams instance is assigned to all four tab images, so later changes to it
		// apply to all of them.
		LinearLayout.LayoutParams linParas = new LinearLayout.LayoutParams(imgSize,imgSize);
		linParas.setMargins(0,(int)(3 * scale),0,0);
		imageDash.setLayoutParams(linParas);
		imageAlerts.setLayoutParams(linParas);
		imageHistory.setLayoutParams(linParas);
		imageTotal.setLayoutParams(linParas);
		
		// The battery image keeps the size from its XML params. Only the top margin of that
		// existing object is changed in place.
		linParas = (android.widget.LinearLayout.LayoutParams)imageBattery.getLayoutParams();
		linParas.setMargins(0,(int)(3 * scale),0,0);
		
		viewToolbar.setBackgroundColor(GlobalData.globalTheme.getFooterColor());
		
		// The toolbar fills the width and wraps its height by default. When a delegate exists and
		// its useMF flag is set, the height is a fixed 80 raw pixels, not scaled by density. These
		// params are then copied into plain ViewGroup params when the toolbar is inserted at
		// currentTabIndex.
		LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (GlobalData.delegateVC != null)
		{
			if (GlobalData.delegateVC.useMF)
			{
				lay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)((80)));
			}
		}
		 
		((ViewGroup)tabBarView).addView(viewToolbar, currentTabIndex, new ViewGroup.LayoutParams(lay));
		
	}
	
	/**
	 * Looks up a string resource in the current locale; Resources throws NotFoundException for an
	 * unknown id.
	 */
	private String NSLocalizedString(int id) { return cntxt.getResources().getString(id); }
	
}
