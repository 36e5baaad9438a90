package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import com.milavia.mobilealerts1.helper.RMUnits;
import java.util.Locale;

/**
 * The adapter for the dashboard list. Each position maps to a sensor, add, clone or web row, and
 * getView builds the matching layout, reusing recycled rows where the holder type matches.
 */
public class RMDashBoardCell extends ArrayAdapter<String> {

	public static final int DASHBOARD_CELL_SENSOR = 0;
	public static final int DASHBOARD_CELL_ADD = 1;
	public static final int DASHBOARD_CELL_WEB = 2; // a Web cell
	public static final int DASHBOARD_CELL_WEB_TFA = 3; // a Web cell for Weatherhub
	public static final int DASHBOARD_CELL_CLONE = 4; // a Clone cell

	RMDashBoardViewController parentVC;

	private final float WEIGHT_VALUE;

	private float TEXTSIZE_LABEL_MORE_INFO;

	private final Context context;
	private final String[] Ids;
	RMGlobalData GlobalData;
	int type;
	private final int rowResourceId;

	RMUnits Units;
	Bitmap bitmapUmbrellaNegative;

	private String NSLocalizedString(int id) {
		return context.getResources().getString(id);
	}

	public RMDashBoardCell(Context context, int resource, String[] ids, RMDashBoardViewController parent) {

		super(context, resource, ids);

		WEIGHT_VALUE = 25.0F;
		this.context = context;
		this.Ids = ids;
		this.rowResourceId = resource;
		// The application object is cast to RMGlobalData, so the app must run with that class as
		// its Application.
		GlobalData = (RMGlobalData) context.getApplicationContext();
		Units = new RMUnits();
		bitmapUmbrellaNegative = null;
		parentVC = parent;
		// 14 dp converted to pixels for the current screen density.
		TEXTSIZE_LABEL_MORE_INFO = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, ((Context) context).getResources().getDisplayMetrics());
    }
    
	/**
	 * DASHBOARD_FULL_BG_COLOR selects between the two position layouts; they differ in how many
	 * web rows follow the add and clone rows.
	 */
	@Override
    public int getItemViewType(int position) {

		int lret = DASHBOARD_CELL_SENSOR;

		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			lret = getItemViewTypeMobileAlerts(position);
		}
		else
		{
			lret = getItemViewTypeWeatherHub(position);
		}
		return lret;
	}

	/**
	 * Row order: dashboard sensors at 0..n-1, the add row at n, then the clone row at n+1 when it
	 * is shown or cloning has started. Every later row is chosen by the app name. With n = 4 and
	 * no clone row, position 5 is a web row for "Mobile Alerts".
	 */
	public int getItemViewTypeMobileAlerts(int position) {
		int lret = DASHBOARD_CELL_SENSOR;

		int nrOfSensorsInDashBoard =  RMDashBoardViewController.GetNrOfSensorsInDashBoard();
		boolean showCloneCell= RMDashBoardViewController.GetShowCloneCell();
		String packageName = context.getPackageName();

		// If no clone cell is drawn then
		if (showCloneCell == false && GlobalData.cloningProcessStarted == false)
		{
			if (position < nrOfSensorsInDashBoard) {
				lret = DASHBOARD_CELL_SENSOR;
			} else if (position == nrOfSensorsInDashBoard) {
				lret = DASHBOARD_CELL_ADD;
			} else if (GlobalData.stringAppName.equals("Mobile Alerts")) {
				lret = DASHBOARD_CELL_WEB_TFA;
			} else if (GlobalData.stringAppName.equals("ELV Alerts")) {
				lret = DASHBOARD_CELL_WEB_TFA;
			} else if (GlobalData.stringAppName.equals("Thermo Connect")) {
				lret = DASHBOARD_CELL_WEB;
			} else {
				lret = DASHBOARD_CELL_SENSOR;
			}
		}
		else	// Show Clone Cell
		{
			if (position < nrOfSensorsInDashBoard)
			{
				lret = DASHBOARD_CELL_SENSOR;
			}
			else if (position == nrOfSensorsInDashBoard)
			{
				lret = DASHBOARD_CELL_ADD;
			}
			else if (position == nrOfSensorsInDashBoard + 1)
			{
				lret = DASHBOARD_CELL_CLONE;
			}
			else if (GlobalData.stringAppName.equals("Mobile Alerts")) {
				lret = DASHBOARD_CELL_WEB_TFA;
			} else if (GlobalData.stringAppName.equals("ELV Alerts")) {
				lret = DASHBOARD_CELL_WEB_TFA;
			} else if (GlobalData.stringAppName.equals("Thermo Connect")) {
				lret = DASHBOARD_CELL_WEB;
			} else {
				lret = DASHBOARD_CELL_SENSOR;
			}
		}

		return lret;
	}

	/**
	 * Same order as above, but only one web row follows, at n+1 (or n+2 with the clone row). Any
	 * position past it falls back to the sensor type.
	 */
	public int getItemViewTypeWeatherHub(int position) {
		int lret = DASHBOARD_CELL_SENSOR;

		int nrOfSensorsInDashBoard =  RMDashBoardViewController.GetNrOfSensorsInDashBoard();
		boolean showCloneCell= RMDashBoardViewController.GetShowCloneCell();

		// If no clone cell is drawn then
	 	if (showCloneCell == false && GlobalData.cloningProcessStarted == false)
		{
			if (position < nrOfSensorsInDashBoard)
			{
				lret = DASHBOARD_CELL_SENSOR;
			}
			else if (position == nrOfSensorsInDashBoard)
			{
				lret = DASHBOARD_CELL_ADD;
			}
			else if (position == nrOfSensorsInDashBoard + 1) {
				lret = DASHBOARD_CELL_WEB_TFA;
			}
		}
		else	// Show Clone Cell
		{
			if (position < nrOfSensorsInDashBoard)
			{
				lret = DASHBOARD_CELL_SENSOR;
			}
			else if (position == nrOfSensorsInDashBoard)
			{
				lret = DASHBOARD_CELL_ADD;
			}
			else if (position == nrOfSensorsInDashBoard + 1)
			{
				lret = DASHBOARD_CELL_CLONE;
			}
			else if (position == nrOfSensorsInDashBoard + 2) {
				lret = DASHBOARD_CELL_WEB_TFA;
			}
		}

		return lret;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			return getViewX(position, convertView, parent);
		}
		catch (Exception ex)
		{
			String info = "Dashboard: "+position + "getView Exception: "+ ex.getMessage();
			RMDbgLog.e("RMINFO", info);
			GlobalData.showErrorPage(false, "Dashboard: "+position + " getView Exception: "+ ex.toString(), context);
		}

		// Reached only when getViewX threw: the error is logged and reported, then a plain row
		// from rowResourceId is returned so the list still gets a non-null view. A recycled
		// convertView is handed back unchanged, whatever layout it holds.
		View cell;
		if (convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cell = inflater.inflate(rowResourceId, parent, false);
		}
		else
			cell = convertView;

		return  cell;
	}

	public View getViewX(int position, View convertView, ViewGroup parent) {
		long time_before = System.currentTimeMillis();
	
		String classname = "";
		View rowView = null;
	
		// The tag's class name tells which holder a recycled row carries; the add/clone and web
		// branches reuse convertView only when it holds their own holder type and inflate a new
		// row otherwise.
		if (convertView != null)
		{
			if (convertView.getTag() != null)
				classname = convertView.getTag().getClass().getName();
		}
	
		// Ids holds 1-based numbers as strings; subtracting 1 gives the 0-based index passed to
		// the sensor lookups, so "3" selects sensor 2. A non-numeric entry throws
		// NumberFormatException, which getView catches.
		int whichSensor = Integer.parseInt(Ids[position]) - 1;
		int type_for_position = getItemViewType(position);
	
		float fontScale =  GlobalData.getGlobalFontScale();

		switch(type_for_position){

			case DASHBOARD_CELL_SENSOR:
				RMScannedSensorRecord record = (RMScannedSensorRecord)RMDashBoardViewController.GetbyIdScannedSensorRecord(whichSensor);

				RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(record.sensorID);
				switch (sensorType)
				{
					case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
						// Virtual devices first get the common layout, then the FF-specific step
						// works on the row that call returned, so the order of these two calls
						// matters.
						rowView = setGUIForTypes_01_to_07_and_09(convertView, parent, whichSensor);
						rowView = setGUIAndMeasurementForType_FF(rowView, parent, whichSensor);
						break;
					case SENSOR_ID_20_TYPE_T:
					case SENSOR_ID_01_TYPE_T_TP:
					case SENSOR_ID_02_TYPE_T:
					case SENSOR_ID_03_TYPE_T_H:
					case SENSOR_ID_04_TYPE_T_HS_H:
					case SENSOR_ID_05_TYPE_T_TP_Q_H:
					case SENSOR_ID_06_TYPE_T_TP_H:
					case SENSOR_ID_07_TYPE_T_H_T_H:
					case SENSOR_ID_09_TYPE_T_TP_H:
					case SENSOR_ID_0E_TYPE_T_H:
					case SENSOR_ID_0F_TYPE_T_TP:
					case SENSOR_ID_17_TYPE_T_AC:
					case SENSOR_ID_18_TYPE_P_T_H:
						rowView = setGUIForTypes_01_to_07_and_09(convertView, parent, whichSensor);
						break;
					case SENSOR_ID_08_TYPE_RAIN:
						rowView = setGUIAndMeasurementForType_08(convertView, parent, whichSensor);
						break;
					case SENSOR_ID_0A_TYPE_A_A_A_A_T:
						rowView = setGUIAndMeasurementForType_0A(convertView, parent, whichSensor);
						break;
					case SENSOR_ID_0B_TYPE_D_V_V:
						rowView = setGUIAndMeasurementForType_0B(convertView, parent, whichSensor);
						break;
					case SENSOR_ID_10_TYPE_W:
						rowView = setGUIAndMeasurementForType_10(convertView, parent, whichSensor);
						break;
					case SENSOR_ID_11_TYPE_TH_TH_TH_TH:
						// The type 11 row is always freshly inflated, so the recycled convertView
						// is dropped for this sensor type.
						LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView = inflater.inflate(R.layout.rm_dashboard_type_11_cell, parent, false);
						rowView = setGUIAndMeasurementForType_11(convertView, parent, whichSensor);
						break;
					case SENSOR_ID_12_TYPE_T_H_AH_AH_AH_AH:
						rowView = setGUIAndMeasurementForType_12(convertView, parent, whichSensor);
						break;
					case SENSOR_ID_15_TYPE_S1_S2_S3_S4:
						rowView = setGUIAndMeasurementForType_15(convertView, parent, whichSensor);
						break;
					// Unlisted sensor types get the recycled view back as is, which is null when
					// nothing was recycled.
					default:
						rowView = convertView;
						break;
				}

				long time_after = System.currentTimeMillis();
				RMDbgLog.i("RMINFO",String.format(Locale.ENGLISH,"Time creating cell %2d %s: %5d" , position, record.sensorID, time_after-time_before)) ;
				break;

			case DASHBOARD_CELL_ADD:
			case DASHBOARD_CELL_CLONE:
				LayoutInflater inflater;

					if (convertView == null || classname.equals(ViewHolderAddSensor.class.getName()) == false) {
						inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						rowView = inflater.inflate(R.layout.rm_dashboard_add_sensor_cell, parent, false);
						// configure view holder
						ViewHolderAddSensor viewHolder = new ViewHolderAddSensor();
						viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashboardAddCell_Label_TopSeparator);
						viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMDashboardAddCell_layout_Content);
						viewHolder.labelDescription = (TextView) rowView.findViewById(R.id.RMDashboardAddCell_Label_Description);
						viewHolder.labelLeft = (TextView) rowView.findViewById(R.id.RMDashboardAddCell_Label_Left);
						viewHolder.imageArrow = (ImageView) rowView.findViewById(R.id.RMDashboardAddCell_Image_Arrow);

						rowView.setTag(viewHolder);

					}
					else
						rowView = convertView;

					// fill data
					ViewHolderAddSensor holder = (ViewHolderAddSensor) rowView.getTag();

					holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
					holder.imageArrow.setImageBitmap(GlobalData.globalTheme.getSymbolForArrowRight());

					if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false)
					{
						GlobalData.setStandardLeftWidth(holder.labelLeft, "", 0);
						holder.labelLeft.setBackgroundColor(GlobalData.globalBlueColor);
						holder.labelDescription.setTextColor(Color.BLACK);
						rowView.setBackgroundColor(Color.WHITE);
					}
					else {

						// Affects only textview in layoutContent
						holder.labelDescription.setTextColor(GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor));
						holder.layoutContent = GlobalData.globalTheme.setSubviewFonts(holder.layoutContent);
						holder.labelLeft.setVisibility(View.INVISIBLE);

						holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, GlobalData.globalBlueColor);

						rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalBlueColor));
					}

					if (type_for_position == DASHBOARD_CELL_ADD)
					{
						holder.labelDescription.setText(NSLocalizedString(R.string.DASH_02));
					}
					else
					{
						holder.labelDescription.setText(NSLocalizedString(R.string.DASH_08));
					}

					// Row height: the add row is always 55; the clone row is 95 with a full
					// background colour and 55 without.
					float height = 95;
					if (type_for_position != DASHBOARD_CELL_ADD)
					{
						if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false)
						{
							height = 55;
						}
					}
					else
					{
						height = 55;
					}
					rowViewSetHeight(rowView, height);

					// While editing, the add and clone rows stay in the list but are hidden, so
					// positions do not shift.
					if (RMDashBoardViewController.isEditing)
					{
						rowView.setVisibility(View.INVISIBLE);
					}

					long time_after2 = System.currentTimeMillis();
					RMDbgLog.i("RMINFO",String.format(Locale.ENGLISH,"Time creating cell %2d Clone/Add: %5d" , position, time_after2-time_before)) ;
				break;

				case DASHBOARD_CELL_WEB:
					rowView = createWebCell(convertView, classname, parent);

					long time_after_web = System.currentTimeMillis();
					RMDbgLog.i("RMINFO",String.format(Locale.ENGLISH,"Time creating cell %2d Web: %5d" , position, time_after_web-time_before)) ;
					break;

				case DASHBOARD_CELL_WEB_TFA:
					rowView = createWebCellWeatherHub(convertView, classname, parent);

					long time_after3 = System.currentTimeMillis();
					RMDbgLog.i("RMINFO",String.format(Locale.ENGLISH,"Time creating cell %2d Web TFA: %5d" , position, time_after3-time_before)) ;
					break;

				default:
					rowView = convertView;

					long time_after_default = System.currentTimeMillis();
					RMDbgLog.i("RMINFO",String.format(Locale.ENGLISH,"Time creating cell %2d: %5d" , position, time_after_default-time_before)) ;
					break;
			}

			return rowView;
	}

	View createWebCell(View convertView, String classname, ViewGroup parent) {
		View rowView;


		if (convertView == null || classname.equals(ViewHolderWebbrowser.class.getName()) == false) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.rm_dashboard_web_cell, parent, false);
			// configure view holder
			ViewHolderWebbrowser viewHolder = new ViewHolderWebbrowser();
			viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashBoardWebCell_Label_TopSeparator);
			viewHolder.webview = (WebView) rowView.findViewById(R.id.RMDashBoardWebCell_WebView);
			viewHolder.labelBottomSeparator = (TextView) rowView.findViewById(R.id.RMDashBoardWebCell_Label_BottomSeparator);

			rowView.setTag(viewHolder);
		}
		else
			rowView = convertView;

		// fill data
		ViewHolderWebbrowser holder = (ViewHolderWebbrowser) rowView.getTag();


		// The connectivity flags are refreshed before being read, so the page only loads while
		// Wi-Fi or mobile data is up. Offline, the row stays empty but keeps its height.
		GlobalData.updateConnectedFlags();
		// wifi oder Mobil connected
		if (RMGlobalData.wifiConnected || RMGlobalData.mobileConnected)
		{

			ViewHolderWebbrowser viewHolder = (ViewHolderWebbrowser) rowView.getTag();
			viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
			viewHolder.labelTopSeparator.setVisibility(View.VISIBLE);
			viewHolder.labelBottomSeparator.setVisibility(View.INVISIBLE);
			viewHolder.webview.setWebViewClient(new RMDashBoardWebViewClient());

			if (RMGlobalData.DEBUG_FAST_START == false) {
				// The time in seconds goes into the URL, so each load has a different address.
				Long timestamp = System.currentTimeMillis() / 1000;
				Locale locale = Locale.getDefault();
				String language = locale.getLanguage();
				// Only German and French are passed through; every other language is sent as "en".
				if (!language.equals("de") && !language.equals("fr"))
					language = "en";

				// URL_START is filled in order with the language, the theme number and the
				// timestamp, formatted with Locale.ENGLISH so the digits do not depend on the
				// device locale.
				String url = String.format(Locale.ENGLISH, GlobalData.URL_START, language, GlobalData.globalTheme.themeNr, timestamp);
				viewHolder.webview.loadUrl(url);

				// The outline provider and clipping need API 21; the rounded corners follow the
				// theme's cell radius and the view's current size.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
						@Override
						public void getOutline(View view, Outline outline) {
							float radius = GlobalData.globalTheme.getCellRadius();
							outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
						}
					};

					viewHolder.webview.setOutlineProvider(viewOutlineProvider);
					viewHolder.webview.setClipToOutline(true);
				}
			}
		}

		if (RMDashBoardViewController.isEditing)
		{
			rowView.setVisibility(View.INVISIBLE);
		}

		// This web row has a fixed height of 730.
		float height = 730;
		rowViewSetHeight(rowView, height);

		return rowView;
	}

	View createWebCellWeatherHub(View convertView, String classname, ViewGroup parent) {
		View rowView;


		if (convertView == null || classname.equals(ViewHolderWebbrowser.class.getName()) == false) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.rm_dashboard_web_cell, parent, false);
			// configure view holder
			ViewHolderWebbrowser viewHolder = new ViewHolderWebbrowser();
			viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashBoardWebCell_Label_TopSeparator);
			viewHolder.webview = (WebView) rowView.findViewById(R.id.RMDashBoardWebCell_WebView);
			viewHolder.labelBottomSeparator = (TextView) rowView.findViewById(R.id.RMDashBoardWebCell_Label_BottomSeparator);

			rowView.setTag(viewHolder);
		}
		else
			rowView = convertView;

		// fill data
		ViewHolderWebbrowser holder = (ViewHolderWebbrowser) rowView.getTag();


		GlobalData.updateConnectedFlags();
		// wifi oder Mobil connected
		if (RMGlobalData.wifiConnected || RMGlobalData.mobileConnected)
		{

			ViewHolderWebbrowser viewHolder = (ViewHolderWebbrowser) rowView.getTag();
			viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
			viewHolder.labelBottomSeparator.setVisibility(View.INVISIBLE);
			viewHolder.webview.setWebViewClient(new RMDashBoardWebViewClient());
			// The touch listener returns true for every event, so the page never scrolls or
			// follows links from touch. Lifting the finger opens the weather hub info.
			viewHolder.webview.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						actionShowMAWeatherHubInfo();
					}
					return true;
				}
			});

			if (RMGlobalData.DEBUG_FAST_START == false) {
				Long timestamp = System.currentTimeMillis() / 1000;
				Locale locale = Locale.getDefault();
				String language = locale.getLanguage();
				if (!language.equals("de") && !language.equals("fr"))
					language = "en";

				String url = String.format(Locale.ENGLISH, GlobalData.URL_START, language, GlobalData.globalTheme.themeNr, timestamp);
				viewHolder.webview.loadUrl(url);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
						@Override
						public void getOutline(View view, Outline outline) {
							float radius = GlobalData.globalTheme.getCellRadius();
							outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
						}
					};

					viewHolder.webview.setOutlineProvider(viewOutlineProvider);
					viewHolder.webview.setClipToOutline(true);
				}
			}
		}

		RMTableBackgroundBuilder rmTableBackgroundBuilder = new RMTableBackgroundBuilder();
		rmTableBackgroundBuilder.activity = parentVC;

		float marginslink = 10.0F;
		// cell height follows the screen width
		int height = (int) ((float)(rmTableBackgroundBuilder.getMetricsWidth() - 2.0F * marginslink) * 0.27142859F + 40.0F);
		ViewGroup.LayoutParams lp = rowView.getLayoutParams();
		// A freshly inflated row may have no layout params yet, so new ones are created instead of
		// setting the height on null.
		if (lp == null)
		{
			rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
		else
		{
			lp.height = height;
			rowView.setLayoutParams(lp);
		}

		if (RMDashBoardViewController.isEditing)
		{
			rowView.setVisibility(View.INVISIBLE);
		}

		return rowView;
	}

	/**
	 * Links clicked inside the page load in the same WebView instead of opening another app.
	 */
	public class RMDashBoardWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	public static class ViewHolderWebbrowser {
		public TextView labelTopSeparator;
		public TextView labelBottomSeparator;
		public WebView webview;
	}

	/**
	 * imagePlus is never set in this class.
	 */
	static class ViewHolderAddSensor {
		public TextView labelTopSeparator;
		public LinearLayout layoutContent;
		public TextView labelDescription;
		public TextView labelLeft;
		public ImageView imageArrow;
		public ImageView imagePlus;
	}
}
