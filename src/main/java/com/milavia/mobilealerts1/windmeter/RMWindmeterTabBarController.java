/*
 * Builds a themed footer toolbar with five tabs (dash, battery, alerts, history, total) and
 * inserts it into a caller-given container at a given child index. All the work runs once in the
 * constructor: it tints the theme symbols light grey, inflates the toolbar layout, sets icons and
 * localized labels, sizes the icons in density-independent pixels and applies the footer colour.
 * The shared RMGlobalData supplies the theme and the delegate controller. The finished views stay
 * in public fields for the caller to use.
 */
package com.milavia.mobilealerts1.windmeter;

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

public class RMWindmeterTabBarController {
	Context                cntxt;

	Bitmap				   fa_tachometer, fa_bullhorn, fa_bar_chart, fa_pie_chart;
	Bitmap				   fa_tachometer_inverted, fa_bullhorn_inverted, fa_bar_chart_inverted, fa_pie_chart_inverted;

	boolean				   showNavi;

	public View				viewToolbar;
	public ImageView		imageDash;
	public ImageView		imageBattery;
	public ImageView		imageAlerts;
	public ImageView		imageHistory;
	public ImageView		imageTotal;

	public LinearLayout		layoutDash;
	public TextView         labelBatteryValue;
	public LinearLayout 	batteryImageLayout;
	public LinearLayout		layoutAlerts;
	public LinearLayout		layoutHistory;
	public LinearLayout		layoutTotal;

	public TextView         labelDash;
	public TextView         labelBattery;
	public TextView			labelAlerts;
	public TextView			labelHistory;
	public TextView			labelTotal;

	RMGlobalData GlobalData;

	public RMWindmeterTabBarController(Context ctx, View container, int index) {

		// Init
		cntxt = ctx;

		// The cast throws ClassCastException unless the application object is an RMGlobalData; its
		// globalTheme and delegateVC are read throughout the constructor.
		GlobalData = (RMGlobalData)cntxt.getApplicationContext ();

		// Fetch Images for Footer
		int iconColorTag = Color.argb(255, 200, 200, 200 );
		// Passed only to the dashboard symbol; the other symbol getters take no size.
		float textsize = 32.0f;

		// Every symbol is recoloured with the same opaque grey, argb(255, 200, 200, 200).
		fa_tachometer_inverted = RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForDashboard( textsize ) , iconColorTag );
		fa_bullhorn_inverted = RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForAlerts( ) , iconColorTag );
		fa_bar_chart_inverted = RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForHistory( ) , iconColorTag );
		fa_pie_chart_inverted = RMTabhostViewController.colorImageFast(GlobalData.globalTheme.getSymbolForSummary( ) , iconColorTag );


		int toolbarXml = R.layout.rm_rainsensor_toolbar;

		LayoutInflater mInflater = (LayoutInflater) cntxt.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

		// With a null parent, the layout params of the XML root are not applied; the toolbar gets
		// its params later, when it is added to the container.
		viewToolbar = mInflater.inflate( toolbarXml, null);

		imageDash = (ImageView) viewToolbar.findViewById (R.id.RMRainSensorToolbar_Image_Dash);
		imageBattery = (ImageView) viewToolbar.findViewById (R.id.RMRainSensorToolbar_Image_Battery);
		imageAlerts = (ImageView) viewToolbar.findViewById (R.id.RMRainSensorToolbar_Image_Alerts);
		imageHistory = (ImageView) viewToolbar.findViewById (R.id.RMRainSensorToolbar_Image_History);
		imageTotal = (ImageView) viewToolbar.findViewById (R.id.RMRainSensorToolbar_Image_Total);

		imageDash.setImageBitmap( fa_tachometer_inverted);
		imageBattery.setImageBitmap( fa_tachometer_inverted);
		imageAlerts.setImageBitmap( fa_bullhorn_inverted );
		imageHistory.setImageBitmap(fa_bar_chart_inverted );
		imageTotal.setImageBitmap(fa_pie_chart_inverted );


		layoutDash = (LinearLayout) viewToolbar.findViewById (R.id.RMRainSensorToolbar_Layout_Dash);
		labelBatteryValue = (TextView) viewToolbar.findViewById (R.id.RMRainSensorToolbar_Label_LargeBattery);
		batteryImageLayout = (LinearLayout) viewToolbar.findViewById (R.id.RMRainSensorToolbar_Layout_Battery_Image);
		layoutAlerts = (LinearLayout) viewToolbar.findViewById (R.id.RMRainSensorToolbar_Layout_Alerts);
		layoutHistory = (LinearLayout) viewToolbar.findViewById (R.id.RMRainSensorToolbar_Layout_History);
		layoutTotal = (LinearLayout) viewToolbar.findViewById (R.id.RMRainSensorToolbar_Layout_Total);

		labelDash = (TextView) viewToolbar.findViewById (R.id.RMRainSensorToolbar_Label_Dash);
		labelBattery = (TextView) viewToolbar.findViewById (R.id.RMRainSensorToolbar_Label_Battery);
		labelAlerts = (TextView) viewToolbar.findViewById (R.id.RMRainSensorToolbar_Label_Alerts);
		labelHistory = (TextView) viewToolbar.findViewById (R.id.RMRainSensorToolbar_Label_History);
		labelTotal = (TextView) viewToolbar.findViewById (R.id.RMRainSensorToolbar_Label_Total);

		labelDash.setText( NSLocalizedString(R.string.Tab_Dash ) );
		labelBattery.setText( NSLocalizedString(R.string.SENSOR_15 ) );
		labelAlerts.setText( NSLocalizedString(R.string.SENSOR_16 ) );
		labelHistory.setText(NSLocalizedString(R.string.SENSOR_17 ) );
		labelTotal.setText( NSLocalizedString (R.string.RAIN_START_03 ) );

		// Theme 0 shows the battery as a text value and hides the battery image layout; any other
		// theme keeps the image and hides the text.
		if ( GlobalData.globalTheme.themeNr == 0 ) {
			batteryImageLayout.setVisibility(View.GONE);
		} else {
			labelBatteryValue.setVisibility(View.GONE);
		}

		// scaleDP is the number of pixels in one dp; on a density-2.0 screen buttonSize is 90 px
		// and marginTop is 6 px, and the int casts truncate any fraction.
		float scaleDP = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, cntxt.getResources ().getDisplayMetrics());

		int buttonSize = (int) ( ( scaleDP * 45 ) );
		// One params object is shared by the four icons, so changing it later changes all of them;
		// the battery icon keeps its own params from the layout file.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonSize, buttonSize);
		int marginTop = (int) ( ( scaleDP * 3) );
		params.setMargins(0 , marginTop, 0 , 0 );
		imageDash.setLayoutParams( params );
		imageAlerts.setLayoutParams( params );
		imageHistory.setLayoutParams( params );
		imageTotal.setLayoutParams( params );

		// The cast requires the battery icon's parent in the layout to be a LinearLayout. The
		// params are changed in place before the toolbar is attached, so the first layout pass
		// already uses the new margin.
		LinearLayout.LayoutParams paramsBattery = (LinearLayout.LayoutParams) imageBattery.getLayoutParams ();
		paramsBattery.setMargins(0 , marginTop, 0 , 0);


		viewToolbar.setBackgroundColor(GlobalData.globalTheme.getFooterColor( ) );

		// Fixed toolbar height when MF is used
		LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The null check lets the toolbar be built before any delegate controller exists. The
		// fixed height of 80 is in raw pixels, not dp.
		if ( ( GlobalData.delegateVC != null ) && ( GlobalData.delegateVC.useMF ) ) {
			paramsLayout = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, 80);

		}

		((ViewGroup) container).addView(viewToolbar, index, new ViewGroup.LayoutParams (paramsLayout));

	}

	/**
	 * Looks up a string resource in the current locale; an unknown id throws
	 * Resources.NotFoundException.
	 */
	private String NSLocalizedString(int resourceid ) {
		return cntxt.getResources ().getString (resourceid);
	}

}
