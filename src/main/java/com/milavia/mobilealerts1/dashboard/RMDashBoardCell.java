package com.milavia.mobilealerts1.dashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.RMTabhostViewController;
import com.milavia.mobilealerts1.Records.RM3Plus1MeasurementRecord;
import com.milavia.mobilealerts1.Records.RMHumidityMonitorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMSmokeDetectorMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWallSwitchMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMWindowSensorMeasurementRecord;
import com.milavia.mobilealerts1.helper.AutoResizeTextView;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMDialogBuilder;
import com.milavia.mobilealerts1.helper.RMHistoryDownloaderPost;
import com.milavia.mobilealerts1.helper.RMTableBackgroundBuilder;
import com.milavia.mobilealerts1.helper.RMTriangle;
import com.milavia.mobilealerts1.helper.RMUnits;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Row source for the dashboard ListView. ArrayAdapter derives getCount from the ids array, so that
 * array's length fixes how many rows exist: the sensor rows plus the add, clone and web rows.
 * getView then decides per position which kind of row to build. The adapter keeps no per-row state
 * of its own; records, edit mode and refresh flags are read from RMGlobalData and from static
 * members of RMDashBoardViewController.
 */
@SuppressWarnings("WeakerAccess")
public class RMDashBoardCell extends ArrayAdapter<String> {

	/**
	 * Row kind ids returned by getItemViewType. ListView keeps one recycle pool per id, so every
	 * value must stay below the count returned by getViewTypeCount, which is 5. Adding a sixth
	 * kind means raising that count as well.
	 */
	public static final int DASHBOARD_CELL_SENSOR = 0;
	public static final int DASHBOARD_CELL_ADD = 1;
	public static final int DASHBOARD_CELL_WEB = 2; // a Web cell
	public static final int DASHBOARD_CELL_WEB_TFA = 3; // a Web cell for Weatherhub
	public static final int DASHBOARD_CELL_CLONE = 4; // a Clone cell

	/**
	 * Owning screen. dialogDeleteDevice checks it with isFinishing before showing a dialog,
	 * refreshEventAdapter and the type 12 builder redraw its eventAdapter, and
	 * createWebCellWeatherHub hands it to RMTableBackgroundBuilder to read the screen width.
	 */
	RMDashBoardViewController parentVC;

	private final float WEIGHT_VALUE;

	/**
	 * Maximum text size for every labelMoreInfo, in pixels. The constructor converts 14 dip once
	 * with the display density, e.g. 28 px at density 2.0, and the value is not recomputed while
	 * the adapter lives.
	 */
	private float TEXTSIZE_LABEL_MORE_INFO;

	/**
	 * Used to inflate layouts, read resources and strings, open the rain cache file and start the
	 * browser intent. dialogDeleteDevice also builds an AlertDialog on it, so it has to be able to
	 * host a dialog window.
	 */
	private final Context context;
	/**
	 * The same array that is passed to ArrayAdapter. getViewX parses each entry as a 1-based
	 * integer, so the add, clone and web positions need numeric entries too.
	 */
	private final String[] Ids;
	RMGlobalData GlobalData;
	int type;
	/**
	 * Default row layout. The generic, rain, wall switch, wind and window builders inflate it, and
	 * getView inflates it as an empty fallback after an exception. Types 0A, 11 and 12 use their
	 * own layouts.
	 */
	private final int rowResourceId;

	/**
	 * Converter for rain values from millimetres to inches and for wind speeds from metres per
	 * second to the chosen speed unit.
	 */
	RMUnits Units;
	Bitmap bitmapUmbrellaNegative;

	/**
	 * Resolves a string resource id through the adapter's context, so texts follow that context's
	 * locale configuration. Every user-facing text in these cells is fetched through this method.
	 */
	private String NSLocalizedString(int id) {
		return context.getResources().getString(id);
	}

	/**
	 * Stores the collaborators. The ids array goes both to the superclass, which derives the row
	 * count from it, and to Ids, which getViewX parses for each position.
	 */
	public RMDashBoardCell(Context context, int resource, String[] ids, RMDashBoardViewController parent) {

		super(context, resource, ids);

		WEIGHT_VALUE = 25.0F;
		this.context = context;
		this.Ids = ids;
		this.rowResourceId = resource;
		// The application object must be an RMGlobalData; with any other application class this
		// cast throws ClassCastException and the adapter cannot be built.
		GlobalData = (RMGlobalData) context.getApplicationContext();
		Units = new RMUnits();
		bitmapUmbrellaNegative = null;
		parentVC = parent;
		TEXTSIZE_LABEL_MORE_INFO = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, ((Context) context).getResources().getDisplayMetrics());
    }
    
	/**
	 * Dispatches on RMGlobalData.DASHBOARD_FULL_BG_COLOR: with full background colors the order
	 * comes from getItemViewTypeMobileAlerts, otherwise from getItemViewTypeWeatherHub. Both read
	 * the sensor count and the clone flags at call time, so the answer for a position changes as
	 * soon as those statics change.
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
	 * Maps a position to a row kind: sensors first, then the add row, then an optional clone row,
	 * then a web row chosen by the exact app-name string. With 3 sensors and no clone row,
	 * positions 0 to 2 are sensors, 3 is the add row, and 4 and later are web rows. With the clone
	 * row, position 4 becomes the clone row and web rows start at 5. An app name that matches none
	 * of the three strings yields DASHBOARD_CELL_SENSOR for the trailing positions.
	 */
	public int getItemViewTypeMobileAlerts(int position) {
		int lret = DASHBOARD_CELL_SENSOR;

		int nrOfSensorsInDashBoard =  RMDashBoardViewController.GetNrOfSensorsInDashBoard();
		// The clone row is inserted when the controller's flag or GlobalData.cloningProcessStarted
		// is set. Only when both are false do the positions after the add row go straight to the
		// web row.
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
	 * Same order as getItemViewTypeMobileAlerts, but with a single web row of the
	 * DASHBOARD_CELL_WEB_TFA kind directly after the add row, or after the clone row when that is
	 * shown. Positions past it match no branch and keep the initial DASHBOARD_CELL_SENSOR. With 2
	 * sensors and a clone row: 0 and 1 are sensors, 2 is add, 3 is clone, 4 is web.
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

	/**
	 * Wraps getViewX so that no exception reaches the ListView. A failure is logged with the
	 * position, passed to GlobalData.showErrorPage, and a placeholder row is returned instead of
	 * the built one.
	 */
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

		// ListView needs a non-null view, so after a failure either the recycled view is returned
		// unchanged, still showing whatever it held before, or the default layout is inflated with
		// no data filled in.
		View cell;
		if (convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cell = inflater.inflate(rowResourceId, parent, false);
		}
		else
			cell = convertView;

		return  cell;
	}

	/**
	 * Builds the row for one position. It first captures the class name of the recycled view's tag
	 * so the builders can tell whether convertView already carries the matching view holder. The
	 * row kind then selects a builder, and each branch logs how many milliseconds the build took.
	 */
	public View getViewX(int position, View convertView, ViewGroup parent) {
		long time_before = System.currentTimeMillis();
	
		String classname = "";
		View rowView = null;
	
		if (convertView != null)
		{
			if (convertView.getTag() != null)
				classname = convertView.getTag().getClass().getName();
		}
	
		// Ids hold 1-based sensor numbers, so "1" selects index 0 in the controller's lists. The
		// parse runs for every position, including add, clone and web rows, so a non-numeric entry
		// throws NumberFormatException, which getView catches.
		int whichSensor = Integer.parseInt(Ids[position]) - 1;
		int type_for_position = getItemViewType(position);
	
		float fontScale =  GlobalData.getGlobalFontScale();

		switch(type_for_position){

			case DASHBOARD_CELL_SENSOR:
				// The record is looked up by the parsed id, not by the list position. Its sensor
				// id string gives the sensor type, and the type decides which builder runs.
				RMScannedSensorRecord record = (RMScannedSensorRecord)RMDashBoardViewController.GetbyIdScannedSensorRecord(whichSensor);

				RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(record.sensorID);
				switch (sensorType)
				{
					// A virtual device row is first built as a generic sensor row and then filled
					// by setGUIAndMeasurementForType_FF. That method takes its
					// ViewHolderMeasurement from the row's tag, so swapping the two calls would
					// leave it without a holder.
					case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
						rowView = setGUIForTypes_01_to_07_and_09(convertView, parent, whichSensor);
						rowView = setGUIAndMeasurementForType_FF(rowView, parent, whichSensor);
						break;
					// These types share one builder, which takes the number of values and their
					// units, formats and images from the per-type arrays in RMGlobalData.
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
						// Type 11 always gets a freshly inflated row here. That view has no tag
						// yet, so the builder's reuse check does not match and it inflates its own
						// copy of the same layout.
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
					// Sensor types without a builder return the recycled view unchanged.
					default:
						rowView = convertView;
						break;
				}

				long time_after = System.currentTimeMillis();
				// The elapsed time covers the record lookup, the type decision and the whole
				// builder call for this sensor row.
				RMDbgLog.i("RMINFO",String.format(Locale.ENGLISH,"Time creating cell %2d %s: %5d" , position, record.sensorID, time_after-time_before)) ;
				break;

			case DASHBOARD_CELL_ADD:
			case DASHBOARD_CELL_CLONE:
				// Add and clone rows share the rm_dashboard_add_sensor_cell layout and differ only
				// in their text and height.
				LayoutInflater inflater;

					// A recycled view is reused only when its tag is a ViewHolderAddSensor. Any
					// other tag, such as a sensor holder, means the layout does not match, and a
					// new row is inflated.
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

						// The holder is kept in the row's tag so that a recycled add or clone row
						// skips the findViewById lookups.
						rowView.setTag(viewHolder);

					}
					else
						rowView = convertView;

					// fill data
					ViewHolderAddSensor holder = (ViewHolderAddSensor) rowView.getTag();

					// The separator color and the arrow symbol come from the current theme on
					// every bind, so a theme change shows on the next redraw.
					holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
					holder.imageArrow.setImageBitmap(GlobalData.globalTheme.getSymbolForArrowRight());

					// Without full background colors the row is a white cell with a standard-width
					// blue left bar and black text. With them, the left bar is hidden and the
					// content area gets the theme's frosted background tinted with the blue color.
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
						// The theme helpers return the view they styled, and the holder field is
						// replaced with that returned view so that later steps work on the same
						// object.
						holder.layoutContent = GlobalData.globalTheme.setSubviewFonts(holder.layoutContent);
						holder.labelLeft.setVisibility(View.INVISIBLE);

						holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setMilkglasBackground(holder.layoutContent, 255, GlobalData.globalBlueColor);

						// The row background becomes the theme's cell color derived from the same
						// blue that tints the content area.
						rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalBlueColor));
					}

					// DASH_02 labels the add row and DASH_08 labels the clone row; one holder
					// serves both because they share one layout.
					if (type_for_position == DASHBOARD_CELL_ADD)
					{
						holder.labelDescription.setText(NSLocalizedString(R.string.DASH_02));
					}
					else
					{
						holder.labelDescription.setText(NSLocalizedString(R.string.DASH_08));
					}

					// Height in dip: the add row is always 55; the clone row is 95 with full
					// background colors and 55 without. rowViewSetHeight converts to pixels, e.g.
					// 55 dip at density 3.0 gives 165 px.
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

					// In edit mode the row stays in the list but is hidden with INVISIBLE, so it
					// keeps its height and the other rows do not shift.
					if (RMDashBoardViewController.isEditing)
					{
						rowView.setVisibility(View.INVISIBLE);
					}

					long time_after2 = System.currentTimeMillis();
					RMDbgLog.i("RMINFO",String.format(Locale.ENGLISH,"Time creating cell %2d Clone/Add: %5d" , position, time_after2-time_before)) ;
				break;

				case DASHBOARD_CELL_WEB:
					// The web builders receive the tag class name so that they can reuse a
					// recycled ViewHolderWebbrowser row.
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

	/**
	 * Builds the plain web row. The page loads only when a connection is flagged and
	 * DEBUG_FAST_START is off; otherwise the WebView is left as it was, which is empty for a new
	 * row. Because loadUrl runs on every call, each rebind of this row, for example after
	 * scrolling, reloads the page. The height is a fixed 730 dip.
	 */
	View createWebCell(View convertView, String classname, ViewGroup parent) {
		View rowView;


		// Both web builders inflate rm_dashboard_web_cell, so a row recycled from either one
		// passes this check and is reused.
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


		// Refreshes the static wifiConnected and mobileConnected flags before they are read, so
		// the decision reflects the network state at bind time.
		GlobalData.updateConnectedFlags();
		// wifi oder Mobil connected
		if (RMGlobalData.wifiConnected || RMGlobalData.mobileConnected)
		{

			ViewHolderWebbrowser viewHolder = (ViewHolderWebbrowser) rowView.getTag();
			viewHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
			viewHolder.labelTopSeparator.setVisibility(View.VISIBLE);
			// The separators are styled only inside this connected branch: the top one gets the
			// frame color and is shown, and the bottom one is hidden.
			viewHolder.labelBottomSeparator.setVisibility(View.INVISIBLE);
			// A new RMDashBoardWebViewClient is set on every bind; it keeps followed links inside
			// this WebView.
			viewHolder.webview.setWebViewClient(new RMDashBoardWebViewClient());

			if (RMGlobalData.DEBUG_FAST_START == false) {
				// Seconds since the epoch. It goes into the URL, so each load carries a different
				// value.
				Long timestamp = System.currentTimeMillis() / 1000;
				Locale locale = Locale.getDefault();
				String language = locale.getLanguage();
				// Only German and French are passed through; every other language code, such as
				// "it" or "es", becomes "en".
				if (!language.equals("de") && !language.equals("fr"))
					language = "en";

				// GlobalData.URL_START is a format string that takes the language, the theme
				// number and the timestamp in that order. Locale.ENGLISH keeps the numbers in
				// ASCII digits whatever the device locale.
				String url = String.format(Locale.ENGLISH, GlobalData.URL_START, language, GlobalData.globalTheme.themeNr, timestamp);
				viewHolder.webview.loadUrl(url);

				// Outline clipping needs API 21; on older devices the WebView keeps square
				// corners. The radius is read each time the outline is requested, so it follows
				// the theme that is current at that moment.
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

		// Fixed height in dip for this row kind, e.g. 730 dip becomes 1460 px at density 2.0.
		float height = 730;
		rowViewSetHeight(rowView, height);

		return rowView;
	}

	/**
	 * Builds the other web row kind. It differs from createWebCell in three ways: the top
	 * separator is not made visible here, a touch listener opens an external page instead of
	 * letting the WebView react, and the height is derived from the screen width and set in pixels
	 * directly instead of going through rowViewSetHeight.
	 */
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
			// The listener returns true for every event, so the WebView never receives touches and
			// cannot scroll or follow links. Each finger-up, even one that ends a drag, opens the
			// info page through actionShowMAWeatherHubInfo.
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

			// Same language rule, URL template and outline clipping as createWebCell; only the
			// touch handling and the height differ.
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

		// The builder is created only to read the screen width, and it needs parentVC as its
		// activity for that.
		RMTableBackgroundBuilder rmTableBackgroundBuilder = new RMTableBackgroundBuilder();
		rmTableBackgroundBuilder.activity = parentVC;

		float marginslink = 10.0F;
		// cell height follows the screen width
		int height = (int) ((float)(rmTableBackgroundBuilder.getMetricsWidth() - 2.0F * marginslink) * 0.27142859F + 40.0F);
		// A new row may have no layout params yet, so in that case params are created with
		// MATCH_PARENT width, as rowViewSetHeight also does.
		ViewGroup.LayoutParams lp = rowView.getLayoutParams();
		if (lp == null)
		{
			rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
		else
		{
			lp.height = height;
			rowView.setLayoutParams(lp);
		}

		// Hidden but still taking space in edit mode, like the add, clone and plain web rows.
		if (RMDashBoardViewController.isEditing)
		{
			rowView.setVisibility(View.INVISIBLE);
		}

		return rowView;
	}

    /**
     * Opens the info page in whichever app handles ACTION_VIEW for the URL. The URL uses
     * GlobalData.URL_START2 with the same three arguments and the same de/fr/en language rule as
     * the web rows.
     */
    void actionShowMAWeatherHubInfo() {

        long time = System.currentTimeMillis();
        long timestamp = time / 1000;

        String languageToLoad = Locale.getDefault().getLanguage();
        // The empty branch keeps "de" and "fr"; every other language code becomes "en".
        if (languageToLoad.equals("de") || languageToLoad.equals("fr")) {
        } else languageToLoad = "en";

        // language,theme,currentTimeStampUTC
        String url = String.format(Locale.ENGLISH,GlobalData.URL_START2,languageToLoad,GlobalData.globalTheme.themeNr,timestamp);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        this.context.startActivity(i);
    }

    /**
     * Asks for confirmation before deleting the sensor with the given id. The id is searched
     * linearly in the controller's scanned list. When it is found, a styled two-button dialog
     * opens whose positive button calls deleteDevice with the index found now. An unknown id shows
     * nothing, and any exception while building the dialog is only logged.
     */
    void dialogDeleteDevice(String sensorID) {
        try {
            // No dialog is shown for a screen that is already finishing, since its window can no
            // longer host one.
            if (parentVC.isFinishing()) return;
            int foundIndex= -1;
            for (int i=0;i< RMDashBoardViewController.arrayScannedSensorIDs.size();i++) {
                RMScannedSensorRecord record=RMDashBoardViewController.GetbyIdScannedSensorRecord(i);
                if (record.sensorID.equals(sensorID)) {
                    foundIndex=i;
                    break;
                }
            }
            if (foundIndex>=0) {
                // The dialog uses the app's CustomTheme_Dialog style. The Cancel button has no
                // listener, so it only closes the dialog.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.CustomTheme_Dialog);
                String s1= NSLocalizedString(R.string.DASH_03);
                String s2= NSLocalizedString(R.string.DASH_04);
                builder.setNegativeButton(NSLocalizedString(R.string.Cancel), null);
                // The index is captured when the dialog opens. deleteDevice only checks its
                // bounds, so the entry removed is whichever record holds that index when the
                // button is pressed.
                final int rowToDelete=foundIndex;
                builder.setPositiveButton(this.NSLocalizedString(R.string.Delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDevice(rowToDelete);
                    }
                });
                RMDialogBuilder dialogBuilder = new RMDialogBuilder();
                // RMDialogBuilder styles the builder before create. Its button styling runs after
                // show because an AlertDialog's buttons exist only once it has been shown.
                dialogBuilder.setRMDialogGUI(this.context, builder, s1, s2);

                AlertDialog alert = builder.create();
                alert.show();
                dialogBuilder.setRMDialogButtonGUI(this.context, alert, true, false);

            }
        } catch (Exception e) {
            Log.e("RMINFO", "RMDashBoardCell dialogDeleteDevice: " + e.getLocalizedMessage().toString());
        }
    }

    /**
     * Removes the sensor at indexPath from the dashboard. Type-specific cleanup first deletes
     * cached measurements, settings keys and files for its id. Then the entry is removed at the
     * same index from the controller's scanned list and from GlobalData.arrayDashBoard, the ids
     * are saved, and flags ask the dashboard and settings to refresh. An index outside the scanned
     * list does nothing.
     */
    void deleteDevice(int indexPath) {

        if (indexPath >= 0 && indexPath < RMDashBoardViewController.arrayScannedSensorIDs.size()) {

            RMScannedSensorRecord record = RMDashBoardViewController.arrayScannedSensorIDs.get(indexPath);
            RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(record.sensorID);
            // Types without their own case go to default, which deletes the detail, alert and
            // history files. The T_H case falls through into default as well, while the rain, wind
            // and virtual cases stop before it.
            switch (sensorType) {
                case SENSOR_ID_03_TYPE_T_H:
                    // The downloader is created only to call
                    // deleteMeasurementsFromApplicationCache for this sensor id.
                    RMHistoryDownloaderPost downloader=new RMHistoryDownloaderPost(null,this.context,null,"",record.sensorID,0,0,null,null,true,true,true,0);
                    downloader.deleteMeasurementsFromApplicationCache(record.sensorID);
                    // The per-sensor reset-time keys for temperature and humidity are removed from
                    // the stored defaults.
                    this.deleteTemperatureResetTime(record.sensorID);
                    this.deleteHumidityResetTime(record.sensorID);
                    // Tells other code that the settings rows must be rebuilt. It is set on every
                    // path except default reached directly by a type without its own case.
                    GlobalData.updateSettingCells=true;
                    // falls through: these sensors also drop their cached detail, alert and history files
                default:
                {
                    String storedName=String.format("RMSensorDetail_%s",record.sensorID);
                    // RMSensorDetail_ and RMAlerts_ cache entries are named by sensor id, and both
                    // are deleted for every type that reaches default.
                    GlobalData.deleteCatalogInApplicationCache(storedName);

                    storedName=String.format("RMAlerts_%s",record.sensorID);
                    GlobalData.deleteCatalogInApplicationCache(storedName);

                    // Starts from the current local time and walks back one day per pass, so
                    // history files for today and the 100 days before are removed: 101 names in
                    // all.
                    final Calendar c = Calendar.getInstance();

                    long timestamp = c.getTimeInMillis() / 1000;

                    for (int i=0;i<101;i++) {

                        int y = c.get(Calendar.YEAR);
                        int m = c.get(Calendar.MONTH);
                        int d = c.get(Calendar.DAY_OF_MONTH);
                        // Calendar.MONTH is zero-based, so with year Y, month index 2 and day 7
                        // the part is "Y_02_07". The name must match how the history files were
                        // written, or those files stay on disk.
                        String y_m_d_string = String.format(Locale.ENGLISH,"%02d_%02d_%02d",y,m,d);
                        String filenameHistoryData = String.format("RMHistory_%s_%s.json",record.sensorID, y_m_d_string);
                        GlobalData.deleteCatalogInApplicationCache(filenameHistoryData);
                        // Steps back exactly 86400 seconds and rebuilds the calendar from that, so
                        // the next pass reads the previous day's fields.
                        timestamp=timestamp-24*3600;
                        c.setTimeInMillis(timestamp * 1000);
                    }
                    break;
                }
                case SENSOR_ID_08_TYPE_RAIN:
                    // Same file name that loadRainSensorMeasurementsFromApplicationCache builds,
                    // so the cached rain history used for the 24-hour total goes away with the
                    // sensor. A failed delete is only logged.
                    String storedName=String.format("RMMeasurementsCache_%s",record.sensorID);
                    storedName += ".xml";
                    if (!GlobalData.deleteCatalogInApplicationCache(storedName)) {
                        RMDbgLog.i("RMINFO","Delete: error deleting file " + storedName);
                    }
                    GlobalData.updateSettingCells=true;
                    break;
                case SENSOR_ID_0B_TYPE_D_V_V:
                    RMHistoryDownloaderPost downloader2=new RMHistoryDownloaderPost(null,this.context,null,"",record.sensorID,0,0,null,null,true,true,true,0);
                    // Wind meters keep their measurements in the downloader's cache, so the same
                    // helper as for T_H sensors removes them.
                    downloader2.deleteMeasurementsFromApplicationCache(record.sensorID);
                    GlobalData.updateSettingCells=true;
                    break;
                case SENSOR_ID_FF_TYPE_VIRTUAL_DEVICE:
                    // Virtual devices have no cache files of their own here; only the settings
                    // rows are flagged for refresh.
                    GlobalData.updateSettingCells=true;
                    break;
            }

            // Sample sensors are also recorded as deleted through RMGlobalData, in addition to
            // being removed from the lists.
            if (GlobalData.isSampleSensorID(record.sensorID)) {
                GlobalData.storeSampleSensorAsDeleted(record.sensorID);
            }

            // The (int) casts select List.remove(int index) rather than remove(Object). Both lists
            // lose the same index, which keeps them aligned for every builder that reads one
            // position from both.
            RMDashBoardViewController.arrayScannedSensorIDs.remove((int)indexPath);
            GlobalData.arrayDashBoard.remove((int)indexPath);
            // The new id order is written to storage, and the two flags ask the dashboard to
            // reload and its list view to refresh.
            GlobalData.storeSensorIDsInUserDefaults();
            GlobalData.updateDashBoard=true;
            RMDashBoardViewController.updateListView=true;

            // With no sensors left, edit mode ends: the flag is cleared, the status bar button
            // shows the Edit text again, and dragging in the events table is turned off.
            if (RMDashBoardViewController.arrayScannedSensorIDs.size()==0) {
                RMDashBoardViewController.isEditing=false;

                RMDashBoardViewController.statusBar.leftButton.setText(this.NSLocalizedString(R.string.Edit));
                RMDashBoardViewController.tableEvents.setDragEnabled(false);
            }
            // Re-evaluates, for the remaining sensors, whether the clone row should be shown.
            RMDashBoardViewController.checkShowCloneCell(this.context);
        }
    }

    /**
     * The key must match exactly, character for character, the one used when the reset time was
     * stored; any other string leaves the stored value in place.
     */
    void deleteTemperatureResetTime(String sensorID) {
        String key = String.format("Measurements_%s_TemperatueResetTime",sensorID);
        GlobalData.defaultsDelete(key);
    }

    void deleteHumidityResetTime(String sensorID) {
        String key = String.format("Measurements_%s_HumidityResetTime",sensorID);
        GlobalData.defaultsDelete(key);
    }

    /**
     * Swaps the row with the one above it; the first row cannot move up.
     */
    void moveUp(int indexPath) {
        if (indexPath>0) {
            moveRowAtIndexPath(indexPath,indexPath-1);
        }
    }

    /**
     * Swaps the row with the one below it. The bound uses GlobalData.arrayDashBoard, so the last
     * row cannot move down.
     */
    void moveDown(int indexPath) {
        if (indexPath<GlobalData.arrayDashBoard.size()-1) {
            moveRowAtIndexPath(indexPath,indexPath+1);
        }
    }

    /**
     * Moves one entry in both lists by removing it and inserting a copy at destIndex. For adjacent
     * moves this swaps two rows: moving 2 to 3 removes index 2, the old index 3 slides down to 2,
     * and the copy lands at 3 behind it. The new order is then saved and the list redrawn.
     */
    void moveRowAtIndexPath(int sourceIndex, int destIndex) {

        RMScannedSensorRecord scannedBackup = new RMScannedSensorRecord();
        // copyData fills a fresh record from the source before the source is removed, so the list
        // receives a separate object at the new index.
        scannedBackup.copyData(RMDashBoardViewController.arrayScannedSensorIDs.get(sourceIndex));
        RMDashBoardViewController.arrayScannedSensorIDs.remove(sourceIndex);
        RMDashBoardViewController.arrayScannedSensorIDs.add(destIndex,scannedBackup);


        RMSensorDeviceRecord dashboardBackup = new RMSensorDeviceRecord();
        dashboardBackup.copyData(RMDashBoardViewController.arrayDashBoard.get(sourceIndex));
        GlobalData.arrayDashBoard.remove(sourceIndex);
        GlobalData.arrayDashBoard.add(destIndex,dashboardBackup);

        GlobalData.storeSensorIDsInUserDefaults();

        // Redraws the list so that both moved rows are rebuilt from their new positions.
        this.notifyDataSetChanged();
    }

    //------------------------------------------------------------------------------//
    //row content for standard sensors                                              //
    //------------------------------------------------------------------------------//
    View setGUIForTypes_01_to_07_and_09(View convertView, ViewGroup parent, int row) {
        // Builds the generic row for sensors with up to four values. It always inflates a new row
        // from rowResourceId with a fresh holder, so the recycled view is not reused. The number
        // of unit strings for the type decides how many value columns appear and how tall the row
        // is. The newest measurement fills the values, and the cell is then tinted by alert,
        // staleness or earlier alert.
        ViewHolderMeasurement holder;
        Class viewHolderClass;
        if( convertView != null ){
            if( convertView.getTag() !=null ){
                viewHolderClass = convertView.getTag().getClass();
                viewHolderClass.getName();
            }
        }
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(this.rowResourceId, parent, false);
        holder=new ViewHolderMeasurement();
        // Every sub-view is looked up by id once here. All of these ids must exist in
        // rowResourceId, because the code below uses each reference without a null check.
        holder.labelTopSeparator  = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelTopSeparator);
        holder.layoutContent      = (LinearLayout)(LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_layoutContent);
        holder.labelLeft          = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelLeft);
        holder.labelDescription   = (AutoResizeTextView)rowView.findViewById(R.id.RMDashBoardCell_labelDescription);
        holder.labelMoreInfo      = (AutoResizeTextView)rowView.findViewById(R.id.RMDashBoardCell_labelMoreInfo);
        holder.labelValue1        = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue1);
        holder.labelValue2        = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue2);
        holder.labelValue3        = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue3);
        holder.labelValue4        = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue4);
        holder.labelValue1Unit    = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue1Unit);
        holder.labelValue2Unit    = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue2Unit);
        holder.labelValue3Unit    = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue3Unit);
        holder.labelValue4Unit    = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue4Unit);
        holder.imageAlert1Set     = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_image_Alert1Set);
        holder.layoutImageAlert1Set = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Alert1Set);
        holder.imageAlert2Set     = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_image_Alert2Set);
        holder.imageAlert3Set     = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_image_Alert3Set);
        holder.imageAlert4Set     = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_image_Alert4Set);
        holder.imageValue1        = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_imageValue1);
        holder.layoutImageValue1  = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_1);
        holder.imageValue2        = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_imageValue2);
        holder.imageValue3        = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_imageValue3);
        holder.labelGust          = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelGust);
        holder.imageValue4        = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_imageValue4);
        holder.layoutValue1       = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_LayoutValue1);
        holder.layoutValue2       = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_LayoutValue2);
        holder.layoutValue3       = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_LayoutValue3);
        holder.layoutValue4       = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_LayoutValue4);
        holder.layoutEdit         = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Edit);
        holder.layoutDescriptionMoreInfo = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_layout_DescriptionMoreInfo);
        holder.layoutImageUp      = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Up);
        holder.layoutImageDown    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Down);
        holder.layoutImageDelete  = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Delete);
        holder.imageUp            = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_Image_Up);
        holder.imageDown          = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_Image_Down);
        holder.imageDelete        = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_Image_Delete);
        // Starts false so that the type 04 state label registers its one-time shrink listener
        // further down.
        holder.shrinkDone=false;
        rowView.setTag(holder);

        ViewHolderMeasurement viewHolder = (ViewHolderMeasurement)rowView.getTag();
        viewHolder.imageValue1.setVisibility(View.VISIBLE);
        viewHolder.layoutImageValue1.setVisibility(View.VISIBLE);
        viewHolder.layoutImageAlert1Set.setVisibility(View.VISIBLE);
        viewHolder.labelValue1Unit.setVisibility(View.VISIBLE);

        // The root LinearLayout of the row. setSubviewFonts returns the view to style, and from
        // here on rowView is that returned view, which receives the status background colors and
        // is returned.
        LinearLayout rowLayout = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell);

        //Set rowView font and text size, depending on themes
        rowView = GlobalData.globalTheme.setSubviewFonts(rowLayout);

        // The content area gets the theme's frosted background in its neutral color; status tints
        // replace it later.
        int backgroundColorForMilkglas = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
        holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(holder.layoutContent, 255, backgroundColorForMilkglas);

        View iconLinesDashboardCellView = rowView;
        // Green is the default status color. The measurement step below replaces it with red,
        // yellow or orange when needed.
        int globalGreenColor = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor);
        iconLinesDashboardCellView.setBackgroundColor(globalGreenColor);
        globalGreenColor = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor);
        holder.labelLeft.setBackgroundColor(globalGreenColor);

        //Set data for DB
        RMSensorDeviceRecord devRec = RMDashBoardViewController.GetbyId(row);
        if( devRec == null ){
            RMDbgLog.e("RMINFO", "devRec NULL!, + row = " + row );
            RMDbgLog.e("RMINFO", "");
        }
        RMScannedSensorRecord scannedSensorRecord = RMDashBoardViewController.GetbyIdScannedSensorRecord(row);
        holder.idStr = scannedSensorRecord.sensorID;
        // Time of the last XML data update in seconds. Zero means no data has loaded yet, and the
        // staleness check below then compares against the current time instead.
        long xmlCreationTime = RMDashBoardViewController.GetXMLDataUpdateTime();

        //Hide Values
        holder.layoutValue1.setVisibility(View.GONE);
        holder.layoutValue2.setVisibility(View.GONE);
        holder.layoutValue3.setVisibility(View.GONE);
        holder.layoutValue4.setVisibility(View.GONE);
        holder.labelValue1Unit.setVisibility(View.VISIBLE);
        holder.labelValue2Unit.setVisibility(View.VISIBLE);
        holder.labelValue3Unit.setVisibility(View.VISIBLE);
        holder.labelValue4Unit.setVisibility(View.VISIBLE);
        // The gust caption is used only by the wind row and stays hidden in generic rows.
        holder.labelGust.setVisibility(View.GONE);
        LinearLayout layoutImage3 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_3);
        layoutImage3.setVisibility(View.VISIBLE);

        RMGlobalData.ENUM_SENSOR_TYPE sensorType;
        sensorType = GlobalData.deviceGetTypeByIDString(scannedSensorRecord.sensorID);
        // The unit, format and image arrays are parallel per type: index i describes value i.
        // Their lengths must cover valueCount, which is taken from the unit array.
        ArrayList<String> unitStrings = GlobalData.deviceGetUnitStringArray(sensorType);
        ArrayList<String> formatStrings = GlobalData.deviceGetFormatStringArray(sensorType);
        ArrayList<String> imageArray = GlobalData.deviceGetImageArray(sensorType);
        //special float digits for this sensor type
        if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H)
            formatStrings=new ArrayList<String>(Arrays.asList("%.0f", "%.1f", "%.1f"));
        // Number of values shown, 1 to 4 for these types. It gates each column, image, unit and
        // alarm dot below and picks the row height. For example, three unit strings show columns 1
        // to 3, hide column 4 and give a 95 dip row.
        int valueCount = unitStrings.size();


        {//top separator
            holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
            int heightInDp = 10;
            // 10 dip in pixels for the current density, e.g. 30 px at density 3.0. The separator's
            // margins are then cleared so it spans the full width.
            float heightInPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDp, context.getResources().getDisplayMetrics());
            ViewGroup.LayoutParams params = holder.labelTopSeparator.getLayoutParams();
            params.height = (int) heightInPixel;
            holder.labelTopSeparator.setLayoutParams(params);
            ViewGroup.MarginLayoutParams dummy = (ViewGroup.MarginLayoutParams) holder.labelTopSeparator.getLayoutParams();
            dummy.setMargins(0, 0, 0, 0);
            holder.labelTopSeparator.invalidate();
        }
        // Sample sensors show a fixed name from RMGlobalData instead of the user's description.
        if (GlobalData.isSampleSensorID(devRec.scannedAndUserData.sensorID)) {
            holder.labelDescription.setText(GlobalData.getSampleSensorNameString(devRec.scannedAndUserData.sensorID));
        } else {
            holder.labelDescription.setText(devRec.scannedAndUserData.sensorUserDescription);
        }
        // The last-seen text from the device record, shown above the id in labelMoreInfo.
        String latestUpdateStr = devRec.getLastSeenStringWithCloningInfo();

        //Set measures
        if (valueCount > 0) {
            // Image names are resolved to drawable ids at run time. getIdentifier returns 0 for an
            // unknown name, which leaves the image empty.
            int image = context.getResources().getIdentifier(imageArray.get(0), "drawable", context.getPackageName());
            holder.imageValue1.setImageResource(image);
            holder.layoutValue1.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParameters = (LinearLayout.LayoutParams) holder.labelValue1.getLayoutParams();
            // Value labels get a layout weight of 25. Types 04 and 17 later widen one label to 35
            // when they hide its unit.
            layoutParameters.weight = 25.0f;
            holder.labelValue1.setLayoutParams(layoutParameters);
        }
        if (valueCount > 1) {
            int image = context.getResources().getIdentifier(imageArray.get(1), "drawable", context.getPackageName());
            holder.imageValue2.setImageResource(image);
            holder.layoutValue2.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParameters = (LinearLayout.LayoutParams) holder.labelValue2.getLayoutParams();
            layoutParameters.weight = 25.0f;
            holder.labelValue2.setLayoutParams(layoutParameters);
        }
        if (valueCount > 2) {
            int image = context.getResources().getIdentifier(imageArray.get(2), "drawable", context.getPackageName());
            holder.imageValue3.setImageResource(image);
            holder.layoutValue3.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParameters = (LinearLayout.LayoutParams) holder.labelValue3.getLayoutParams();
            layoutParameters.weight = 25.0f;
            holder.labelValue3.setLayoutParams(layoutParameters);
        }
        if (valueCount > 3) {
            int image = context.getResources().getIdentifier(imageArray.get(3), "drawable", context.getPackageName());
            holder.imageValue4.setImageResource(image);
            holder.layoutValue4.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParameters = (LinearLayout.LayoutParams) holder.labelValue4.getLayoutParams();
            layoutParameters.weight = 25.0f;
            holder.labelValue4.setLayoutParams(layoutParameters);
        }
        int blackColor = Color.BLACK;

        // With full background colors the theme's text color is used for text and icons; otherwise
        // they stay black.
        if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {
            blackColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        }
        {
            //Set texts color for all subviews depending on theme
            GlobalData.globalTheme.setTextColorForSubviews(holder.layoutContent, blackColor);
        }
        // Themes other than 0 recolor the value icons to the text color. The casts require the
        // icons to be bitmap drawables.
        if (GlobalData.globalTheme.themeNr != 0) {
            //Color images with the text color
            Bitmap b=null;
            if (valueCount>0) {
                Drawable drawable = holder.imageValue1.getDrawable();
                b = ((BitmapDrawable) drawable).getBitmap();
                b = RMTabhostViewController.colorImageFast(b, blackColor);
                holder.imageValue1.setImageBitmap(b);
            }
            if (valueCount>1) {
                Drawable drawable = holder.imageValue2.getDrawable();
                b = ((BitmapDrawable) drawable).getBitmap();
                b = RMTabhostViewController.colorImageFast(b, blackColor);
                holder.imageValue2.setImageBitmap(b);
            }
            if (valueCount>2) {
                Drawable drawable = holder.imageValue3.getDrawable();
                b = ((BitmapDrawable) drawable).getBitmap();
                b = RMTabhostViewController.colorImageFast(b, blackColor);
                holder.imageValue3.setImageBitmap(b);
            }
            if (valueCount>3) {
                Drawable drawable = holder.imageValue4.getDrawable();
                b = ((BitmapDrawable) drawable).getBitmap();
                b = RMTabhostViewController.colorImageFast(b, blackColor);
                holder.imageValue4.setImageBitmap(b);
            }
        }
        // Full-color mode gets white alarm dots, inverted icons for theme 0 and no left bar. The
        // else branch uses dark dots and a standard-width left bar.
        if( RMGlobalData.DASHBOARD_FULL_BG_COLOR ) {//full background color
            //alert
            holder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
            holder.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotWhite);
            holder.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotWhite);
            holder.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotWhite);

            // Theme 0 shows inverted icons for types 05 and 07. Each inverted bitmap is decoded
            // once and kept in a GlobalData field for all later rows. Slots 1 and 2 share one
            // field across both types, while slots 3 and 4 keep separate fields: a for type 05 and
            // b for type 07.
            if( GlobalData.globalTheme.themeNr == 0 ){
                if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_18_TYPE_P_T_H)
                    holder.imageValue1.setImageBitmap(GlobalData.bitmapValue1_ID18);

                // inverted images are created once and cached
                if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H || sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H) {
                    if (GlobalData.bitmapValue1 == null) {
                        int image = context.getResources().getIdentifier(imageArray.get(0), "drawable", context.getPackageName());
                        Bitmap bitmapValue1White = BitmapFactory.decodeResource(context.getResources(), image);
                        bitmapValue1White = RMTabhostViewController.invertBitmap(bitmapValue1White);
                        holder.imageValue1.setImageBitmap(bitmapValue1White);
                        GlobalData.bitmapValue1 = bitmapValue1White;
                    } else {
                        holder.imageValue1.setImageBitmap(GlobalData.bitmapValue1);
                    }
                    if (GlobalData.bitmapValue2 == null) {
                        int image = context.getResources().getIdentifier(imageArray.get(1), "drawable", context.getPackageName());
                        Bitmap bitmapValue2White = BitmapFactory.decodeResource(context.getResources(), image);
                        bitmapValue2White = RMTabhostViewController.invertBitmap(bitmapValue2White);
                        holder.imageValue2.setImageBitmap(bitmapValue2White);
                        GlobalData.bitmapValue2 = bitmapValue2White;
                    } else {
                        holder.imageValue2.setImageBitmap(GlobalData.bitmapValue2);
                    }
                    if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
                        if (GlobalData.bitmapValue3a == null) {
                            int image = context.getResources().getIdentifier(imageArray.get(2), "drawable", context.getPackageName());
                            Bitmap bitmapValue3White = BitmapFactory.decodeResource(context.getResources(), image);
                            bitmapValue3White = RMTabhostViewController.invertBitmap(bitmapValue3White);
                            holder.imageValue3.setImageBitmap(bitmapValue3White);
                            GlobalData.bitmapValue3a = bitmapValue3White;
                        } else {
                            holder.imageValue3.setImageBitmap(GlobalData.bitmapValue3a);
                        }
                    } else {
                        if (GlobalData.bitmapValue3b == null) {
                            int image = context.getResources().getIdentifier(imageArray.get(2), "drawable", context.getPackageName());
                            Bitmap bitmapValue3White = BitmapFactory.decodeResource(context.getResources(), image);
                            bitmapValue3White = RMTabhostViewController.invertBitmap(bitmapValue3White);
                            holder.imageValue3.setImageBitmap(bitmapValue3White);
                            GlobalData.bitmapValue3b = bitmapValue3White;
                        } else {
                            holder.imageValue3.setImageBitmap(GlobalData.bitmapValue3b);
                        }
                    }
                    if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
                        if (GlobalData.bitmapValue4a == null) {
                            int image = context.getResources().getIdentifier(imageArray.get(3), "drawable", context.getPackageName());
                            Bitmap bitmapValue4White = BitmapFactory.decodeResource(context.getResources(), image);
                            bitmapValue4White = RMTabhostViewController.invertBitmap(bitmapValue4White);
                            holder.imageValue4.setImageBitmap(bitmapValue4White);
                            GlobalData.bitmapValue4a = bitmapValue4White;
                        } else {
                            holder.imageValue4.setImageBitmap(GlobalData.bitmapValue4a);
                        }
                    } else {
                        if (GlobalData.bitmapValue4b == null) {
                            int image = context.getResources().getIdentifier(imageArray.get(3), "drawable", context.getPackageName());
                            Bitmap bitmapValue4White = BitmapFactory.decodeResource(context.getResources(), image);
                            bitmapValue4White = RMTabhostViewController.invertBitmap(bitmapValue4White);
                            holder.imageValue4.setImageBitmap(bitmapValue4White);
                            GlobalData.bitmapValue4b = bitmapValue4White;
                        } else {
                            holder.imageValue4.setImageBitmap(GlobalData.bitmapValue4b);
                        }
                    }
                }
            }

            // last seen time and sensor id
            holder.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
            // The last-seen text goes on the first line and "ID: " followed by the sensor id on
            // the second.
            String string=String.format("%s\nID: %s", latestUpdateStr, devRec.scannedAndUserData.sensorID);
            holder.labelMoreInfo.setText(string);
            holder.labelLeft.setVisibility(View.GONE);
        }
        else
        {
            //alert
            holder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
            holder.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotDark);
            holder.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotDark);
            holder.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotDark);

            // last seen time and sensor id
            holder.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
            String string=String.format("%s\nID: %s", latestUpdateStr, devRec.scannedAndUserData.sensorID);
            holder.labelMoreInfo.setText(string);

            // White style: a standard-width empty left bar, and the text color set back to black
            // for the coloring below.
            GlobalData.setStandardLeftWidth(holder.labelLeft,"", 0);
            blackColor = Color.BLACK;
        }

        {//Set Image for value
            Resources res = context.getResources();
            // Type 07 gets a wider third icon, 35 by 25 dip; all other types get 25 by 25. At
            // density 2.0 that is 70 by 50 px against 50 by 50 px.
            if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H) {
                ViewGroup.LayoutParams layoutParameters = holder.imageValue3.getLayoutParams();
                int heightInDp = 35;
                layoutParameters.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDp, res.getDisplayMetrics());
                heightInDp = 25;
                layoutParameters.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDp, res.getDisplayMetrics());
                holder.imageValue3.setLayoutParams(layoutParameters);
            } else {
                ViewGroup.LayoutParams layoutParameters = holder.imageValue3.getLayoutParams();
                int sizeInDp = 25;
                layoutParameters.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, res.getDisplayMetrics());
                sizeInDp = 25;
                layoutParameters.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, res.getDisplayMetrics());
                holder.imageValue3.setLayoutParams(layoutParameters);
            }
            // The fourth icon is 35 by 25 dip for types 05 and 07 and a 25 dip square for the
            // rest.
            if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_07_TYPE_T_H_T_H || sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_05_TYPE_T_TP_Q_H) {
                ViewGroup.LayoutParams layoutParameters = holder.imageValue4.getLayoutParams();
                int sizeInDp = 35;
                layoutParameters.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, res.getDisplayMetrics());
                sizeInDp = 25;
                layoutParameters.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, res.getDisplayMetrics());
                holder.imageValue4.setLayoutParams(layoutParameters);
            } else {
                ViewGroup.LayoutParams layoutParameters = holder.imageValue4.getLayoutParams();
                int sizeInDp = 25;
                layoutParameters.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, res.getDisplayMetrics());
                sizeInDp = 25;
                layoutParameters.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, res.getDisplayMetrics());
                holder.imageValue4.setLayoutParams(layoutParameters);
            }
        }

        {
            // Applies the text color to the whole row, not only the content area, once icons and
            // sizes are in place.
            GlobalData.globalTheme.setTextColorForSubviews(rowLayout, blackColor);
        }

        holder.labelValue1Unit.setMaxLines(1);
        holder.labelValue2Unit.setMaxLines(1);
        holder.labelValue3Unit.setMaxLines(1);
        holder.labelValue4Unit.setMaxLines(1);
        // Edit mode hides all value columns and shows the delete, up and down controls. Only the
        // delete button gets a listener here; up and down only receive the holder as their tag.
        if (RMDashBoardViewController.isEditing) {
            holder.layoutValue1.setVisibility(View.GONE);
            holder.layoutValue2.setVisibility(View.GONE);
            holder.layoutValue3.setVisibility(View.GONE);
            holder.layoutValue4.setVisibility(View.GONE);

            holder.layoutEdit.setVisibility(View.VISIBLE);
            // The edit symbols come from the theme so that they match its colors.
            holder.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
            holder.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
            holder.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());

            // The theme decides whether the move-up symbol is shown; setSymbolGoneForTheme is
            // given its container.
            GlobalData.globalTheme.setSymbolGoneForTheme(holder.layoutImageUp);
            // The holder goes into the button's tag so that the listener can read the sensor id at
            // click time.
            holder.imageDelete.setTag(holder);
            holder.imageDelete.setOnClickListener
                    (
                            new View.OnClickListener() {
                                /**
                                 * User clicked the delete button.
                                 * @param view  its tag holds the holder with the sensor id
                                 */
                                @Override
                                public void onClick(View view) {
                                    // The holder in the tag carries the sensor id that the
                                    // confirmation dialog searches for.
                                    ViewHolderMeasurement myHolder = (ViewHolderMeasurement) view.getTag();
                                    String monitorKeyStr = myHolder.idStr;
                                    dialogDeleteDevice(monitorKeyStr);
                                }
                            }
                    );
            // These empty listeners make the description area and the left bar clickable, so taps
            // on them are consumed while editing instead of reaching the list row.
            holder.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            holder.labelLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            holder.imageUp.setTag(holder);
            holder.imageDown.setTag(holder);
        } else {
            // Outside edit mode only the first valueCount columns are shown; the rest stay GONE
            // from the reset above.
            if (valueCount > 0)
                holder.layoutValue1.setVisibility(View.VISIBLE);
            if (valueCount > 1)
                holder.layoutValue2.setVisibility(View.VISIBLE);
            if (valueCount > 2)
                holder.layoutValue3.setVisibility(View.VISIBLE);
            if (valueCount > 3)
                holder.layoutValue4.setVisibility(View.VISIBLE);
            holder.layoutEdit.setVisibility(View.GONE);
        }
        // Placeholders shown until a measurement overwrites them; a sensor with no measurements
        // keeps "?".
        holder.labelValue1.setText("?");
        holder.labelValue2.setText("?");
        holder.labelValue3.setText("?");
        holder.labelValue4.setText("?");
        holder.labelValue1Unit.setText("");
        holder.labelValue2Unit.setText("");
        holder.labelValue3Unit.setText("");
        holder.labelValue4Unit.setText("");

        // keep unit strings on one line
        holder.labelValue1Unit.setMaxLines(1);
        holder.labelValue2Unit.setMaxLines(1);
        holder.labelValue3Unit.setMaxLines(1);
        holder.labelValue4Unit.setMaxLines(1);
        {//Set unit for values
            // Unit labels are shrunk from size 12 to fit their width. A freshly inflated label has
            // not been measured, so getWidth returns 0 and 40 px is used instead. Since this
            // builder always inflates a new row, that fallback applies on every call.
            int textSize=12;
            int width=holder.labelValue1Unit.getWidth();
            if( width <= 0 ){ //possible on first call.
                width=40;
            }
            if (valueCount > 0) {
                String title = unitStrings.get(0);
                // AutoShrinkTextToFit receives the label, the unit string, the maximum text size
                // and the available width in pixels.
                GlobalData.AutoShrinkTextToFit(holder.labelValue1Unit, title, textSize, width);
                holder.labelValue1Unit.setVisibility(View.VISIBLE);
                holder.labelValue1.setVisibility(View.VISIBLE);
                holder.imageValue1.setVisibility(View.VISIBLE);
            } else {
                // Unused slots are made INVISIBLE inside their columns; the columns themselves are
                // already GONE from the reset above.
                holder.labelValue1Unit.setVisibility(View.INVISIBLE);
                holder.labelValue1.setVisibility(View.INVISIBLE);
                holder.imageValue1.setVisibility(View.INVISIBLE);
            }
            if (valueCount > 1) {
                String title = unitStrings.get(1);
                GlobalData.AutoShrinkTextToFit(holder.labelValue2Unit, title, textSize, width);
                LinearLayout.LayoutParams layoutParameters = (LinearLayout.LayoutParams) holder.labelValue2.getLayoutParams();
                // Type 17 shows a state text instead of a number in column 2, so its unit is
                // hidden and the label is widened to weight 35.
                if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC) {
                    holder.labelValue2Unit.setVisibility(View.GONE);
                    layoutParameters.weight = 35.0f;
                    holder.labelValue2.setLayoutParams(layoutParameters);
                } else {
                    holder.labelValue2Unit.setVisibility(View.VISIBLE);
                    layoutParameters.weight = 25.0f;
                    holder.labelValue2.setLayoutParams(layoutParameters);
                }
                holder.labelValue2.setVisibility(View.VISIBLE);
                holder.imageValue2.setVisibility(View.VISIBLE);
            } else {
                holder.labelValue2Unit.setVisibility(View.INVISIBLE);
                holder.labelValue2.setVisibility(View.INVISIBLE);
                holder.imageValue2.setVisibility(View.INVISIBLE);
            }
            if (valueCount > 2) {
                String title = unitStrings.get(2);
                GlobalData.AutoShrinkTextToFit(holder.labelValue3Unit, title, textSize, width);
                holder.labelValue3Unit.setVisibility(View.VISIBLE);
                holder.labelValue3.setVisibility(View.VISIBLE);
                holder.imageValue3.setVisibility(View.VISIBLE);
            } else {
                holder.labelValue3Unit.setVisibility(View.INVISIBLE);
                holder.labelValue3.setVisibility(View.INVISIBLE);
                holder.imageValue3.setVisibility(View.INVISIBLE);
            }
            if (valueCount > 3) {
                String title =unitStrings.get(3);
                GlobalData.AutoShrinkTextToFit(holder.labelValue4Unit, title, textSize, width);
                // The fourth unit text is set again after shrinking, with the same string.
                holder.labelValue4Unit.setText(unitStrings.get(3));
                holder.labelValue4Unit.setVisibility(View.VISIBLE);
                holder.labelValue4.setVisibility(View.VISIBLE);
                holder.imageValue4.setVisibility(View.VISIBLE);
            } else {
                holder.labelValue4Unit.setVisibility(View.INVISIBLE);
                holder.labelValue4.setVisibility(View.INVISIBLE);
                holder.imageValue4.setVisibility(View.INVISIBLE);
            }
        }

        //Set Dots for Alerts
        holder.imageAlert1Set.setVisibility(View.INVISIBLE);
        holder.imageAlert2Set.setVisibility(View.INVISIBLE);
        holder.imageAlert3Set.setVisibility(View.INVISIBLE);
        holder.imageAlert4Set.setVisibility(View.INVISIBLE);

        // set use Alarm flag
        if (valueCount > 0) {
            // Alarm settings are indexed by value position, in the same order as the unit array.
            if( devRec.alarmsettings.isAlertActive(0, sensorType)) {// 0 basic Alert 1
                holder.imageAlert1Set.setVisibility(View.VISIBLE);
            }
        }
        if (valueCount > 1) {
            if( devRec.alarmsettings.isAlertActive(1, sensorType)) {// 1 basic Alert 2
                holder.imageAlert2Set.setVisibility(View.VISIBLE);
            }
        }
        if (valueCount > 2) {
            if( devRec.alarmsettings.isAlertActive(2, sensorType)) {// 2 basic Alert 3
                holder.imageAlert3Set.setVisibility(View.VISIBLE);
            }
        }
        if (valueCount > 3) {
            if( devRec.alarmsettings.isAlertActive(3, sensorType)) {// 3 basic Alert 4
                holder.imageAlert4Set.setVisibility(View.VISIBLE);
            }
        }

        {//set (colored) values
            int measurementCount = devRec.measurements.size(); //newest measurement record is the first entry.
            if (measurementCount > 0) {
                RMMeasurementRecord theRecord = devRec.measurements.get(0);

                // All four positions are read even when there are fewer values; only the first
                // valueCount are displayed.
                float value1 = theRecord.getValueForPosition(0, sensorType); //0 basic
                float value2 = theRecord.getValueForPosition(1, sensorType); //1 basic
                float value3 = theRecord.getValueForPosition(2, sensorType); //2 basic
                float value4 = theRecord.getValueForPosition(3, sensorType); //3 basic

                String string;
                if (valueCount > 0) {
                    // Each value is formatted with the format string at its own index.
                    string = GlobalData.getFormattedValueString(0, formatStrings, value1);
                    holder.labelValue1.setText(string);
                }
                if (valueCount > 1) {
                    // Type 17: a second value of 0 shows the ID17_AC_ON text with image 1, and any
                    // other value shows ID17_AC_OFF with image 2. setImageResource replaces the
                    // icon, so it is no longer recolored by the theme step above.
                    if( sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_17_TYPE_T_AC ){
                        if(value2 == 0) {
                            holder.labelValue2.setText(NSLocalizedString(R.string.ID17_AC_ON));
                            holder.imageValue2.setImageResource(context.getResources().getIdentifier(imageArray.get(1), "drawable", context.getPackageName()));
                        }else{
                            holder.labelValue2.setText(NSLocalizedString(R.string.ID17_AC_OFF));
                            holder.imageValue2.setImageResource(context.getResources().getIdentifier(imageArray.get(2), "drawable", context.getPackageName()));
                        }
                        if (GlobalData.globalTheme.themeNr!=0) {
                        }

                    }else {
                        string = GlobalData.getFormattedValueString(1, formatStrings, value2);
                        holder.labelValue2.setText(string);
                    }
                }
                // Set for type 04 when its third value is non-zero. It marks the whole cell as
                // alerting and colors the third value below.
                boolean on_1_off_0 = false;
                if (valueCount > 2) {
                    // The third value of type 04 is an on/off state: 0 shows SENSOR_08, anything
                    // else SENSOR_09. The unit is hidden and the label widened to weight 35 for
                    // the text.
                    if (sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H) {
                        holder.labelValue3Unit.setVisibility(View.GONE);
                        LinearLayout.LayoutParams layoutParameters = (LinearLayout.LayoutParams) holder.labelValue3.getLayoutParams();
                        layoutParameters.weight = 35.0f;
                        holder.labelValue3.setLayoutParams(layoutParameters);
                        if (value3 == 0) {
                            holder.labelValue3.setText(NSLocalizedString(R.string.SENSOR_08));
                            on_1_off_0 = false;
                        } else {
                            holder.labelValue3.setText(NSLocalizedString(R.string.SENSOR_09));
                            on_1_off_0 = true;
                        }

                        // shrink the text once its real width is known
                        if( holder.shrinkDone == false ) {
                            //noinspection deprecation
                            holder.labelValue3.getViewTreeObserver().addOnGlobalLayoutListener(
                                    new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            // Runs after the first layout pass, once the label has
                                            // a real width. The listener removes itself so later
                                            // layouts do not shrink again, then fits the text to a
                                            // maximum size of 14. This builder makes a new holder
                                            // every time, so the guard above is open on every
                                            // build and each new row registers its own listener.
                                            holder.shrinkDone=true;
                                            TextView dummy=holder.labelValue3;
                                            //noinspection deprecation
                                            dummy.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                            int width=dummy.getWidth();
                                            String title=(String)dummy.getText();
                                            GlobalData.AutoShrinkTextToFit(holder.labelValue3, title, 14, width);
                                        }
                                    }
                            );
                        }

                    } else {
                        string = GlobalData.getFormattedValueString(2, formatStrings, value3);
                        holder.labelValue3.setText(string);
                    }
                }

                if (valueCount > 3) {
                    string = GlobalData.getFormattedValueString(3, formatStrings, value4);
                    holder.labelValue4.setText(string);
                }

                // Whether the newest record has an alert for this type; the device's
                // lastSettingsChangedTime is passed along to the check.
                boolean measurementAlertWithTime = theRecord.hasAlertForType(sensorType, devRec.lastSettingsChangedTime);
                //the on state of the third value also counts as alert
                if( (RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_04_TYPE_T_HS_H == sensorType) && on_1_off_0 )
                    measurementAlertWithTime = true;
                if( measurementAlertWithTime )
                 {//Alert is active
                    // Red state: the row, the left bar and the content area are tinted, and the
                    // description takes the theme's alert text color. Each value whose own alarm
                    // is active then gets that color too, including its icon for themes other than
                    // 0.
                    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor) );
                    holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                    holder.layoutContent=(LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, GlobalData.globalRedColor);
                    // The alert text color is derived from the base text color, so it differs
                    // between full-color mode and white style.
                    int colorForWhiteGreenBlack1 = GlobalData.globalTheme.getCellTextAlertColor(blackColor);
                    holder.labelDescription.setTextColor(colorForWhiteGreenBlack1);
                    {
                        if (theRecord.isAlarmActiveInMeasurementWithTime(0, sensorType, devRec.lastSettingsChangedTime) ) {//0 basic
                            holder.labelValue1.setTextColor(colorForWhiteGreenBlack1);
                            if (GlobalData.globalTheme.themeNr != 0) {
                                Drawable drawable = holder.imageValue1.getDrawable();
                                Bitmap b = ((BitmapDrawable) drawable).getBitmap();
                                b = RMTabhostViewController.colorImageFast(b,colorForWhiteGreenBlack1);
                                holder.imageValue1.setImageBitmap(b);
                            }
                            holder.labelValue1Unit.setTextColor(colorForWhiteGreenBlack1);
                        }
                        if (theRecord.isAlarmActiveInMeasurementWithTime(1, sensorType, devRec.lastSettingsChangedTime)) {//1 basic
                            holder.labelValue2.setTextColor(colorForWhiteGreenBlack1);
                            if (GlobalData.globalTheme.themeNr != 0) {
                                Drawable drawable = holder.imageValue2.getDrawable();
                                Bitmap b = ((BitmapDrawable) drawable).getBitmap();
                                b = RMTabhostViewController.colorImageFast(b,colorForWhiteGreenBlack1);
                                holder.imageValue2.setImageBitmap(b);
                            }
                            holder.labelValue2Unit.setTextColor(colorForWhiteGreenBlack1);
                        }
                        // For type 04 the on state colors the third value even without an alarm on
                        // it.
                        if ((theRecord.isAlarmActiveInMeasurementWithTime(2, sensorType, devRec.lastSettingsChangedTime)) || on_1_off_0) {//2 basic
                            holder.labelValue3.setTextColor(colorForWhiteGreenBlack1);
                            if (GlobalData.globalTheme.themeNr != 0) {
                                Drawable drawable = holder.imageValue3.getDrawable();
                                Bitmap b = ((BitmapDrawable) drawable).getBitmap();
                                b = RMTabhostViewController.colorImageFast(b,colorForWhiteGreenBlack1);
                                holder.imageValue3.setImageBitmap(b);
                            }
                            holder.labelValue3Unit.setTextColor(colorForWhiteGreenBlack1);
                        }
                        if (theRecord.isAlarmActiveInMeasurementWithTime(3, sensorType, devRec.lastSettingsChangedTime)) {//3 basic
                            holder.labelValue4.setTextColor(colorForWhiteGreenBlack1);
                            if (GlobalData.globalTheme.themeNr != 0) {
                                Drawable drawable = holder.imageValue4.getDrawable();
                                Bitmap b = ((BitmapDrawable) drawable).getBitmap();
                                b = RMTabhostViewController.colorImageFast(b,colorForWhiteGreenBlack1);
                                holder.imageValue4.setImageBitmap(b);
                            }
                            holder.labelValue4Unit.setTextColor(colorForWhiteGreenBlack1);
                        }
                    }
                } else {//alarm
                    // A sensor is stale when it was not seen within its type's timeout before the
                    // reference time. With a reference of 10000 s and a 3600 s timeout, any
                    // lastseen below 6400 is stale. Low battery or a lastseen of 0 also give the
                    // yellow state.
                    long timeToCheck = xmlCreationTime;
                    if (timeToCheck == 0)
                        timeToCheck = System.currentTimeMillis() / 1000;
                    long lastSeenTimeout = GlobalData.getLastSeenTimeoutForType(sensorType);
                    if ((devRec.lastseen < (timeToCheck - lastSeenTimeout)) || devRec.lowbattery || (devRec.lastseen == 0)) {//we have data, but no recent connection, print yellow
                        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor) );
                        holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                        holder.layoutContent=(LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, GlobalData.globalYellowColor);
                        int colorForWhiteGreenBlack1 = GlobalData.globalTheme.getCellTextWarningColor(blackColor);
                        holder.labelDescription.setTextColor(colorForWhiteGreenBlack1);
                    } else {
                        //check, if an alert was active but is not active anymore, if yes print orange
                        if ( scannedSensorRecord.alertWasActiveMarker ) {
                            //     print orange
                            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor) );
                            // Orange marks an alert that was active earlier but is not active now;
                            // the marker comes from the scanned record. When neither condition
                            // holds, the green default stays.
                            holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                            holder.layoutContent=(LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, GlobalData.globalOrangeColor);
                            int colorForWhiteBlack = GlobalData.globalTheme.getCellTextAlertWasActiveColor(blackColor);
                            holder.labelDescription.setTextColor(colorForWhiteBlack);
                        }
                    }
                } //alarm

            } else {//value

                // we have none data, print yellow
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor) );
                holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                holder.layoutContent=(LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, GlobalData.globalYellowColor);
                int colorForWhiteBlack = GlobalData.globalTheme.getCellTextWarningColor(blackColor);
                holder.labelDescription.setTextColor(colorForWhiteBlack);
            }
        }

        // In white style the row background is reset to white after all status coloring, so only
        // the left bar and the content area show the status. In full-color mode the row keeps its
        // status color.
        if( !RMGlobalData.DASHBOARD_FULL_BG_COLOR )
            rowView.setBackgroundColor(Color.WHITE);

        // Height in dip by value count: 1 or 2 values give 67, 3 give 95, and 0 or 4 fall into the
        // last branch and give 125.
        float visibleHeight = 67.0f;
        if (valueCount == 1 || valueCount == 2) {
            visibleHeight = 67.0f;
        } else if (valueCount == 3) {
            visibleHeight = 95.0f;
        } else { //all other value counts
            visibleHeight = 125.0f;
        }

        if( sensorType == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H ){
            // For type 03 the final height comes from isMemberOfVirtualDeviceAndHidden, which
            // receives this row's position and the normal height.
            visibleHeight = GlobalData.isMemberOfVirtualDeviceAndHidden( sensorType, row, visibleHeight );
        }
        rowViewSetHeight( rowView, visibleHeight );
        return (rowView);
    }

	/*
	 * type bit8
	 */
	View setGUIAndMeasurementForType_08(View rowView, ViewGroup parent, int position) 
	{
		// Builds the rain sensor row, whose only value is the rain of the last 24 hours with one
		// decimal, in millimetres or inches. A recycled view tagged with ViewHolderMeasurement is
		// reused. The value comes from the device's cached hmax when present; otherwise it is
		// computed from in-memory records and the cache file and then stored in hmax. The cell
		// turns yellow when stale and orange for an earlier alert; there is no red state.
		ViewHolderMeasurement holder_measurement;
		
		//--------------------------------------------------
		// Cell handling: recycle
		// (tag gives us some kind of cell type)
		// once there is a recyclable cell -> use it
		//--------------------------------------------------
		String cellClass = "";
		if (rowView != null && rowView.getTag() != null)
		{
			Class<? extends Object> theClass = rowView.getTag().getClass();
			cellClass = theClass.getName();
		}
		// Reuse needs both a recycled view and a ViewHolderMeasurement tag. That holder class is
		// shared by the rowResourceId rows of the generic, wind, window and wall switch builders,
		// so a row from any of them can be taken over here.
		if (rowView != null && cellClass.equals(ViewHolderMeasurement.class.getName()))
		{
			holder_measurement = (ViewHolderMeasurement) rowView.getTag();
		}
		else
		{
			//--------------------------------------------------
			// Create the cell from layout & add required fields
			//--------------------------------------------------
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row needs every holder field looked up once; reused rows skip this block
			// entirely.
			rowView = inflater.inflate(rowResourceId, parent, false);
			holder_measurement = new ViewHolderMeasurement();
			holder_measurement.labelTopSeparator		= (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelTopSeparator);
			holder_measurement.layoutContent	= (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_layoutContent);

			
			holder_measurement.labelLeft = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelLeft);
			holder_measurement.labelDescription = (AutoResizeTextView)rowView.findViewById(R.id.RMDashBoardCell_labelDescription);
			holder_measurement.labelMoreInfo = (AutoResizeTextView)rowView.findViewById(R.id.RMDashBoardCell_labelMoreInfo);
			holder_measurement.labelValue1	 = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue1);
			holder_measurement.labelValue2	 = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue2);
			holder_measurement.labelValue3	 = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue3);
			holder_measurement.labelValue4	 = (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue4);

			holder_measurement.labelValue1Unit	= (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue1Unit);
			holder_measurement.labelValue2Unit	= (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue2Unit);
			holder_measurement.labelValue3Unit	= (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue3Unit);
			holder_measurement.labelValue4Unit	= (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelValue4Unit);
			
			holder_measurement.imageAlert1Set	= (ImageView)rowView.findViewById(R.id.RMDashBoardCell_image_Alert1Set);
			holder_measurement.layoutImageAlert1Set	= (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Alert1Set);
			holder_measurement.imageAlert2Set	= (ImageView)rowView.findViewById(R.id.RMDashBoardCell_image_Alert2Set);
			holder_measurement.imageAlert3Set	= (ImageView)rowView.findViewById(R.id.RMDashBoardCell_image_Alert3Set);
			holder_measurement.imageAlert4Set	= (ImageView)rowView.findViewById(R.id.RMDashBoardCell_image_Alert4Set);
			
			holder_measurement.imageValue1    = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_imageValue1);
			holder_measurement.layoutImageValue1    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_1);

			holder_measurement.imageValue2    = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_imageValue2);
			holder_measurement.imageValue3    = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_imageValue3);
			holder_measurement.labelGust	= (TextView)rowView.findViewById(R.id.RMDashBoardCell_labelGust);
			holder_measurement.imageValue4    = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_imageValue4);

			holder_measurement.layoutValue1    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_LayoutValue1);
			holder_measurement.layoutValue2    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_LayoutValue2);
			holder_measurement.layoutValue3    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_LayoutValue3);
			holder_measurement.layoutValue4    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_LayoutValue4);

			//- edit stuff
			holder_measurement.layoutEdit    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Edit);
			holder_measurement.layoutDescriptionMoreInfo    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_layout_DescriptionMoreInfo);
			holder_measurement.imageUp    = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_Image_Up);
			holder_measurement.imageDown    = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_Image_Down);
			holder_measurement.imageDelete    = (ImageView)rowView.findViewById(R.id.RMDashBoardCell_Image_Delete);
			holder_measurement.layoutImageUp    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Up);
			holder_measurement.layoutImageDown    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Down);
			holder_measurement.layoutImageDelete    = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Delete);

			holder_measurement.shrinkDone = false;
			rowView.setTag(holder_measurement);
		}

		// Reading the tag again covers both paths, the new row and the reused one.
		holder_measurement = (ViewHolderMeasurement) rowView.getTag();
		
		//Grundeinstellungen
		holder_measurement.imageValue1.setVisibility(View.VISIBLE);
		// Resets the parts that the wall switch builder turns GONE or INVISIBLE, so that a row
		// reused from a wall switch shows its icon, alarm dot container and unit again.
		holder_measurement.layoutImageValue1.setVisibility(View.VISIBLE);
		holder_measurement.layoutImageAlert1Set.setVisibility(View.VISIBLE);
		holder_measurement.labelValue1Unit.setVisibility(View.VISIBLE);
		
		//--------------------------------------------------
		// Main Frame + Special Setup
		//--------------------------------------------------
		// view controls
		LinearLayout cellLayout = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell);
		
		// default: no change of colors in "cell"/"row"
		int dashboard__default_bg_color  = 0;
		
		// Font Subview einstellen
		View view = GlobalData.globalTheme.setSubviewFonts(cellLayout);
		
		// Passed as the second argument of every milkglas call in this builder.
		int MilkglasAlpha = 255;
		
		
		holder_measurement.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(holder_measurement.layoutContent, MilkglasAlpha, GlobalData.globalTheme.getBackgroundColorForMilkglas(dashboard__default_bg_color));
		
		// view is the result of setSubviewFonts; it is the object tinted, sized and returned
		// below.
		view.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
		holder_measurement.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
		
		//- default
		holder_measurement.layoutValue1.setVisibility(View.VISIBLE);
		// Only the first column is used; columns 2 to 4 are hidden for rain rows.
		holder_measurement.layoutValue2.setVisibility(View.GONE);
 
		holder_measurement.layoutValue3.setVisibility(View.GONE);
		holder_measurement.layoutValue4.setVisibility(View.GONE);
		
		holder_measurement.labelValue1Unit.setVisibility(View.VISIBLE);
		holder_measurement.labelValue2Unit.setVisibility(View.VISIBLE);
		holder_measurement.labelValue3Unit.setVisibility(View.VISIBLE);
		holder_measurement.labelValue4Unit.setVisibility(View.VISIBLE);
		
		//--------------------------------------------------
		// Device information and timebase
		//--------------------------------------------------
		RMSensorDeviceRecord sensorDevice = RMDashBoardViewController.GetbyId(position);
		RMScannedSensorRecord foundDevice = RMDashBoardViewController.GetbyIdScannedSensorRecord(position);
		
		// The sensor id stored in the holder is what the delete listener later passes to the
		// dialog.
		holder_measurement.idStr = foundDevice.sensorID;
		
		// Zero means no XML update yet; the staleness check then uses the current time.
		long xmlDataUpdateTime = RMDashBoardViewController.GetXMLDataUpdateTime();
		RMGlobalData.ENUM_SENSOR_TYPE typ         = GlobalData.deviceGetTypeByIDString(foundDevice.sensorID);
		// Only index 0 of the image and unit arrays is used for rain.
		ArrayList<String> image_names             = GlobalData.deviceGetImageArray(typ);
		ArrayList<String> unit_string             = GlobalData.deviceGetUnitStringArray(typ);
		
		//--------------------------------------------------
		// Top - label separator
		//--------------------------------------------------
		holder_measurement.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
		//- height
		float p = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
		
		android.view.ViewGroup.LayoutParams params = holder_measurement.labelTopSeparator.getLayoutParams();
		params.height = (int) p;
		holder_measurement.labelTopSeparator.setLayoutParams(params);
		//- Margin
		ViewGroup.MarginLayoutParams marginP = (ViewGroup.MarginLayoutParams) holder_measurement.labelTopSeparator.getLayoutParams();
		// Margins are cleared because a reused window sensor row may carry an inset separator.
		marginP.setMargins(0,0,0,0); // Left, Top, Right, Bottom
		
		//--------------------------------------------------
		// Description - user data
		//--------------------------------------------------
		if (GlobalData.isSampleSensorID(sensorDevice.scannedAndUserData.sensorID))
			holder_measurement.labelDescription.setText(GlobalData.getSampleSensorNameString(sensorDevice.scannedAndUserData.sensorID));
		else
			holder_measurement.labelDescription.setText(sensorDevice.scannedAndUserData.sensorUserDescription);
		
		//--------------------------------------------------
		// labelMoreInfo
		//--------------------------------------------------
		String moreInfoString = sensorDevice.getLastSeenStringWithCloningInfo();
		
		//--------------------------------------------------
		// imageheader
		//--------------------------------------------------
		holder_measurement.imageValue1.setImageResource(context.getResources().getIdentifier(image_names.get(0), "drawable", context.getPackageName()));
		
		//--------------------------------------------------
		// Measurement information
		//--------------------------------------------------
		
		//- default
		holder_measurement.layoutValue1.setVisibility(View.VISIBLE);
		
		// fill in what we have
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)holder_measurement.labelValue1.getLayoutParams();
		// One LayoutParams object is set on all four value labels, so they share it, and a later
		// change to the weight of one label changes the others too.
		float startWeight = 25f;
		param.weight = startWeight;
		holder_measurement.labelValue1.setLayoutParams(param);
		holder_measurement.labelValue2.setLayoutParams(param);
		holder_measurement.labelValue3.setLayoutParams(param);
		holder_measurement.labelValue4.setLayoutParams(param);
		
		// Caps the auto-resizing text at the 14 dip size computed in the constructor.
		holder_measurement.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
		
		//- last seen info and ID on two lines
		String moreInfoIDString = "ID: ";
		String attributedString = moreInfoString + "\n" + moreInfoIDString + sensorDevice.scannedAndUserData.sensorID;
		holder_measurement.labelMoreInfo.setText(attributedString);

		int textColor = Color.BLACK;
		
		//- if the user likes it ...
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			// Full-color mode takes the theme's text color, hides the left bar and uses the white
			// dot; white style keeps black text, the dark dot and a standard left bar.
			textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
			holder_measurement.labelLeft.setVisibility(View.GONE);
			// icons
			holder_measurement.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
		}
		else
		{
			GlobalData.setStandardLeftWidth(holder_measurement.labelLeft, "", 0);
			// icons
			holder_measurement.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
		}
		
		// The helper returns the styled content layout, which replaces the holder reference.
		holder_measurement.layoutContent = GlobalData.globalTheme.setTextColorForSubviews(holder_measurement.layoutContent, textColor);
		

		// Themes other than 0 recolor the rain icon to the text color; the cast requires a bitmap
		// drawable.
		if (GlobalData.globalTheme.themeNr != 0)
		{
			Bitmap icon = ((BitmapDrawable)holder_measurement.imageValue1.getDrawable()).getBitmap();
			// change color
			Bitmap newImg = RMTabhostViewController.colorImageFast(icon, textColor);
			
			holder_measurement.imageValue1.setImageBitmap(newImg);
		}

		
		
		
		// edit mode
		if (RMDashBoardViewController.isEditing)
		{
			// Edit mode hides the value and shows the delete and move controls, with the same
			// listener pattern as the other builders.
			holder_measurement.layoutValue1.setVisibility(View.GONE);
			holder_measurement.layoutEdit.setVisibility(View.VISIBLE);

			// symbols
			holder_measurement.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
			holder_measurement.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
			holder_measurement.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());
			GlobalData.globalTheme.setSymbolGoneForTheme(holder_measurement.layoutImageUp);

			//- Delete Image
			holder_measurement.imageDelete.setTag(holder_measurement);
			holder_measurement.imageDelete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
			    	ViewHolderMeasurement holder = (ViewHolderMeasurement) v.getTag();
					
					//- delete
					dialogDeleteDevice(holder.idStr);
				}
			});
			//- Edit Label means - Image Up / Down
			holder_measurement.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});
			holder_measurement.labelLeft.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});

			//- Finalize with tag attached
			holder_measurement.imageUp.setTag(holder_measurement);
			// Up and down carry the holder in their tags; no click listener is set on them in this
			// builder.
			holder_measurement.imageDown.setTag(holder_measurement);
		}
		else
		{
			holder_measurement.layoutValue1.setVisibility(View.VISIBLE);
			holder_measurement.layoutEdit.setVisibility(View.GONE);
		}
		
		//Einheiten einstellen
		holder_measurement.labelValue1.setText("?");
		// "?" stays only until the rain total below overwrites it, which happens on every call.
		holder_measurement.labelValue1.setVisibility(View.VISIBLE);

		holder_measurement.imageValue1.setVisibility(View.VISIBLE);
		
		//labelValue1Unit
		int label_value_unit_dim_width = holder_measurement.labelValue1Unit.getWidth();
		holder_measurement.labelValue1Unit.setMaxLines(1);
		int label_value_unit_dim_width_to_use = 40;
		if (label_value_unit_dim_width > 0)
		{
			label_value_unit_dim_width_to_use = label_value_unit_dim_width;
		}
		int label_value_unit_font_size_maximum = 12;
		
		GlobalData.AutoShrinkTextToFit(holder_measurement.labelValue1Unit, unit_string.get(0), label_value_unit_font_size_maximum, label_value_unit_dim_width_to_use);
		float hmax = 0;
		
		// Use hmax from measurement record if available
		if (sensorDevice.hmax != RMMeasurementRecord.MISSING_FLOAT_VALUE)
		{
			hmax = sensorDevice.hmax;
			RMDbgLog.i("RMINFO","Dashboard uses hmax for rain value");
		}
		else
		{
			RMDbgLog.i("RMINFO","Dashboard uses file data for rain");
			//Use file data (time consuming)
			ArrayList<RMRainSensorMeasurementRecord> sensorRainFileData = loadRainSensorMeasurementsFromApplicationCache(sensorDevice.scannedAndUserData.sensorID);
			RMRainSensorMeasurementRecord measRain = new RMRainSensorMeasurementRecord();
			// getRainValueLast24Hours combines the records held on the device with those read from
			// the file.
			hmax = measRain.getRainValueLast24Hours(sensorDevice.measurementsRainSensor,sensorRainFileData);
			
			sensorDevice.hmax = hmax;
		}
		
		//- Liter display
		if (!GlobalData.setting_Units_use_mm)
			hmax = Units.getInchFromMM(hmax);
		
		// One decimal with English formatting, e.g. 12.34 shows as "12.3", always with a dot
		// whatever the device locale.
		holder_measurement.labelValue1.setText(String.format(Locale.ENGLISH, "%.1f",hmax));
		
		//- Test if cell background has to be colored
		if (xmlDataUpdateTime == 0)
		{
			xmlDataUpdateTime = System.currentTimeMillis()/1000;
		}
		
		// Each sensor type has its own last-seen timeout in seconds.
		long lastSeenTimeOut = GlobalData.getLastSeenTimeoutForType(typ);
		
		// Yellow when not seen within the timeout, on low battery, or when never seen. Otherwise
		// orange if the scanned record marks an earlier alert; otherwise the green set above
		// stays.
		if ((sensorDevice.lastseen < (xmlDataUpdateTime - lastSeenTimeOut)) || sensorDevice.lowbattery == true || sensorDevice.lastseen == 0)
		{
			int yellowCell = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor);
			view.setBackgroundColor(yellowCell);
			holder_measurement.labelLeft.setBackgroundColor(yellowCell);
			holder_measurement.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(holder_measurement.layoutContent, MilkglasAlpha, GlobalData.globalYellowColor);
			holder_measurement.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor((textColor)));

		}
		else if (foundDevice.alertWasActiveMarker)
		{
			view.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
			holder_measurement.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
			holder_measurement.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(holder_measurement.layoutContent, MilkglasAlpha, GlobalData.globalOrangeColor);
			holder_measurement.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor((textColor)));
		}
		
		//Alarm setzen
		//--------------------------------------------
		// alarm
		//--------------------------------------------
		holder_measurement.imageAlert1Set.setVisibility(View.INVISIBLE);
		
		// imageAlert1Set
		if (sensorDevice.alarmSettingsRainSensor.isAlertActive())
		{
			// The dot shows when the rain alarm settings report an active alert.
			holder_measurement.imageAlert1Set.setVisibility(View.VISIBLE);
		} else
		{
			holder_measurement.imageAlert1Set.setVisibility(View.INVISIBLE);
		}

		//- white bg color for "dummy" calls
		if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			//Weisser Hintergrund wenn Touchi
			view.setBackgroundColor(Color.WHITE);
		}
		
		// 67 dip is the normal height; the final value comes from isMemberOfVirtualDeviceAndHidden
		// for this type and position.
		rowViewSetHeight(view, GlobalData.isMemberOfVirtualDeviceAndHidden(typ,position,67.0f));
		return view;
	}// 8

    /**
     * Builds the wall switch row: one text value naming the active switch and its state, with no
     * icon, unit or alarm dot. A recycled view tagged with ViewHolderMeasurement is reused.
     * Without any wall switch measurement the value stays "?". The cell turns yellow when stale
     * and has no red or orange state. The height is a fixed 67 dip.
     */
    View setGUIAndMeasurementForType_15(View convertView,ViewGroup parent,int position){
        ViewHolderMeasurement holderMeasurement = null;
        String viewHolderClassName = "";
        if(convertView!=null && convertView.getTag()!=null) {
            viewHolderClassName = ((Object)((Object) convertView.getTag())).getClass().getName();
        }
        if (convertView == null || !viewHolderClassName.equals(ViewHolderMeasurement.class.getName())) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(rowResourceId, parent, false);
            holderMeasurement = new ViewHolderMeasurement();
            holderMeasurement.labelTopSeparator = convertView.findViewById(R.id.RMDashBoardCell_labelTopSeparator);
            holderMeasurement.layoutContent = convertView.findViewById((R.id.RMDashBoardCell_layoutContent));
            holderMeasurement.labelLeft = convertView.findViewById((R.id.RMDashBoardCell_labelLeft));
            holderMeasurement.labelDescription = convertView.findViewById(R.id.RMDashBoardCell_labelDescription);
            holderMeasurement.labelMoreInfo = convertView.findViewById(R.id.RMDashBoardCell_labelMoreInfo);
            holderMeasurement.labelValue1 = convertView.findViewById(R.id.RMDashBoardCell_labelValue1);
            holderMeasurement.labelValue2 = convertView.findViewById(R.id.RMDashBoardCell_labelValue2);
            holderMeasurement.labelValue3 = convertView.findViewById(R.id.RMDashBoardCell_labelValue3);
            holderMeasurement.labelValue4 = convertView.findViewById(R.id.RMDashBoardCell_labelValue4);
            holderMeasurement.labelValue1Unit = convertView.findViewById(R.id.RMDashBoardCell_labelValue1Unit);
            holderMeasurement.labelValue2Unit = convertView.findViewById(R.id.RMDashBoardCell_labelValue2Unit);
            holderMeasurement.labelValue3Unit = convertView.findViewById(R.id.RMDashBoardCell_labelValue3Unit);
            holderMeasurement.labelValue4Unit = convertView.findViewById(R.id.RMDashBoardCell_labelValue4Unit);
            holderMeasurement.imageAlert1Set = convertView.findViewById(R.id.RMDashBoardCell_image_Alert1Set);
            holderMeasurement.layoutImageAlert1Set = convertView.findViewById(R.id.RMDashBoardCell_Layout_Alert1Set);
            holderMeasurement.imageAlert2Set = convertView.findViewById(R.id.RMDashBoardCell_image_Alert2Set);
            holderMeasurement.imageAlert3Set = convertView.findViewById(R.id.RMDashBoardCell_image_Alert3Set);
            holderMeasurement.imageAlert4Set = convertView.findViewById(R.id.RMDashBoardCell_image_Alert4Set);
            holderMeasurement.imageValue1 = convertView.findViewById(R.id.RMDashBoardCell_imageValue1);
            holderMeasurement.layoutImageValue1 = convertView.findViewById(R.id.RMDashBoardCell_Layout_Image_1);
            holderMeasurement.imageValue2 = convertView.findViewById(R.id.RMDashBoardCell_imageValue2);
            holderMeasurement.imageValue3 = convertView.findViewById(R.id.RMDashBoardCell_imageValue3);
            holderMeasurement.labelGust = convertView.findViewById(R.id.RMDashBoardCell_labelGust);

            holderMeasurement.imageValue4 = convertView.findViewById(R.id.RMDashBoardCell_imageValue4);
            holderMeasurement.layoutValue1 = convertView.findViewById(R.id.RMDashBoardCell_LayoutValue1);
            holderMeasurement.layoutValue2 = convertView.findViewById(R.id.RMDashBoardCell_LayoutValue2);
            holderMeasurement.layoutValue3 = convertView.findViewById(R.id.RMDashBoardCell_LayoutValue3);
            holderMeasurement.layoutValue4 = convertView.findViewById(R.id.RMDashBoardCell_LayoutValue4);
            holderMeasurement.layoutEdit = convertView.findViewById(R.id.RMDashBoardCell_Layout_Edit);
            holderMeasurement.layoutDescriptionMoreInfo = convertView.findViewById(R.id.RMDashBoardCell_layout_DescriptionMoreInfo);
            holderMeasurement.imageUp = convertView.findViewById(R.id.RMDashBoardCell_Image_Up);
            holderMeasurement.imageDown = convertView.findViewById(R.id.RMDashBoardCell_Image_Down);
            holderMeasurement.imageDelete = convertView.findViewById(R.id.RMDashBoardCell_Image_Delete);
            holderMeasurement.layoutImageUp = convertView.findViewById(R.id.RMDashBoardCell_Layout_Image_Up);
            holderMeasurement.layoutImageDown = convertView.findViewById(R.id.RMDashBoardCell_Layout_Image_Down);
            holderMeasurement.layoutImageDelete = convertView.findViewById(R.id.RMDashBoardCell_Layout_Image_Delete);
            holderMeasurement.shrinkDone = false;
            convertView.setTag((Object)holderMeasurement);
        }
        else{
            holderMeasurement = (ViewHolderMeasurement) convertView.getTag();
        }

        LinearLayout testLayout = (LinearLayout) convertView.findViewById(R.id.RMDashBoardCell);
        // From here convertView is the view returned by setSubviewFonts, which is tinted, sized
        // and returned.
        convertView = GlobalData.globalTheme.setSubviewFonts(testLayout);
        // layoutContent
        int bgColor = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
        holderMeasurement.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(holderMeasurement.layoutContent, 255, bgColor);
        int cellBG = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor);
        int textColor;

        // Green default status for the row and the left bar, replaced by yellow further down when
        // the sensor is stale.
        convertView.setBackgroundColor(cellBG);
        holderMeasurement.labelLeft.setBackgroundColor(cellBG);
        holderMeasurement.layoutValue1.setVisibility(View.VISIBLE);
        holderMeasurement.layoutValue2.setVisibility(View.GONE);
        holderMeasurement.layoutValue3.setVisibility(View.GONE);
        holderMeasurement.layoutValue4.setVisibility(View.GONE);
        holderMeasurement.labelValue1Unit.setVisibility(View.VISIBLE);
        holderMeasurement.labelValue2Unit.setVisibility(View.VISIBLE);
        holderMeasurement.labelValue3Unit.setVisibility(View.VISIBLE);
        holderMeasurement.labelValue4Unit.setVisibility(View.VISIBLE);
        // The device and scanned records are read at the same position, which relies on the two
        // lists being aligned.
        RMSensorDeviceRecord device = RMDashBoardViewController.GetbyId(position);
        RMScannedSensorRecord scannedRecord = RMDashBoardViewController.GetbyIdScannedSensorRecord(position);
        holderMeasurement.idStr = scannedRecord.sensorID;
        long timeOfLastUpdate = RMDashBoardViewController.GetXMLDataUpdateTime();

        RMGlobalData.ENUM_SENSOR_TYPE type = GlobalData.deviceGetTypeByIDString(scannedRecord.sensorID);
        holderMeasurement.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams vlp = holderMeasurement.labelTopSeparator.getLayoutParams() ;
        vlp.height = (int)px;
        holderMeasurement.labelTopSeparator.setLayoutParams(vlp);
        ((ViewGroup.MarginLayoutParams) holderMeasurement.labelTopSeparator.getLayoutParams()).setMargins(0,0,0,0);

        // labelDescription
        if(GlobalData.isSampleSensorID(device.scannedAndUserData.sensorID)){
            holderMeasurement.labelDescription.setText(GlobalData.getSampleSensorNameString(device.scannedAndUserData.sensorID));
        }
        else{
            holderMeasurement.labelDescription.setText(device.scannedAndUserData.sensorUserDescription);
        }
        // labelMoreInfo
        String lastSeen = device.getLastSeenStringWithCloningInfo();
        String formatStr = "%s\nID: %s";
        // The icon is hidden here and removed from the layout further down, together with its
        // container, its unit and the alarm dot.
        holderMeasurement.imageValue1.setVisibility(View.INVISIBLE);
        holderMeasurement.layoutValue1.setVisibility(View.VISIBLE);
        // One params object is shared by all four value labels, so their weights always match.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holderMeasurement.labelValue1.getLayoutParams();
        layoutParams.weight = 25;
        holderMeasurement.labelValue1.setLayoutParams(layoutParams);
        holderMeasurement.labelValue2.setLayoutParams(layoutParams);
        holderMeasurement.labelValue3.setLayoutParams(layoutParams);
        holderMeasurement.labelValue4.setLayoutParams(layoutParams);
        holderMeasurement.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
        String moreInfoStr = String.format(formatStr, lastSeen, device.scannedAndUserData.sensorID);

        holderMeasurement.labelMoreInfo.setText(moreInfoStr);

        //labelLeft / imageAlert1Set
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR){
            textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            holderMeasurement.labelLeft.setVisibility(View.GONE);
            holderMeasurement.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
        }
        else{
            GlobalData.setStandardLeftWidth(holderMeasurement.labelLeft, "", 0);
            holderMeasurement.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
            textColor = Color.BLACK;
        }
        // Text color for every label in the content area: the theme's color in full-color mode,
        // black in white style.
        holderMeasurement.layoutContent = (LinearLayout) GlobalData.globalTheme.setTextColorForSubviews(holderMeasurement.layoutContent, textColor);


        // Edit mode hides the value and shows the delete and move controls; the delete button's
        // tag holds the holder with the sensor id.
        if(RMDashBoardViewController.isEditing){
            holderMeasurement.layoutValue1.setVisibility(View.GONE);
            holderMeasurement.layoutEdit.setVisibility(View.VISIBLE);
            holderMeasurement.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
            holderMeasurement.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
            holderMeasurement.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());
            GlobalData.globalTheme.setSymbolGoneForTheme(holderMeasurement.layoutImageUp);
            holderMeasurement.imageDelete.setTag(holderMeasurement);
            holderMeasurement.imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolderMeasurement holder = (ViewHolderMeasurement) v.getTag();
                    dialogDeleteDevice(holder.idStr);
                }
            });
            holderMeasurement.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holderMeasurement.labelLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holderMeasurement.imageUp.setTag(holderMeasurement);
            holderMeasurement.imageDown.setTag(holderMeasurement);
        }
        else{
            holderMeasurement.layoutValue1.setVisibility(View.VISIBLE);
            holderMeasurement.layoutEdit.setVisibility(View.GONE);
        }


        // labelValue1
        holderMeasurement.labelValue1.setText("?");
        // The single column is stripped down to its text: image, image container, alarm dot and
        // its container, and unit all become GONE. The rain builder turns these back on when it
        // reuses such a row.
        holderMeasurement.labelValue1.setVisibility(View.VISIBLE);
        holderMeasurement.imageValue1.setVisibility(View.GONE);
        holderMeasurement.layoutImageValue1.setVisibility(View.GONE);
        holderMeasurement.imageAlert1Set.setVisibility(View.GONE);
        holderMeasurement.layoutImageAlert1Set.setVisibility(View.GONE);
        holderMeasurement.labelValue1Unit.setVisibility(View.GONE);

        // Only the newest wall switch record is used.
        if (device.measurementsWallSwitch.size() > 0) {
            RMWallSwitchMeasurementRecord wallSwitchMeasurement = device.measurementsWallSwitch.get(0);
            int activeIndex = wallSwitchMeasurement.getActiveSwitchIndex();
            // A negative active index means no switch is active, which shows the CLONE_05 text
            // instead.
            if (activeIndex >= 0) {
                // ID15_SWITCH is a format string that takes a 1-based switch number and the state
                // text, so active index 0 is shown as switch 1. Locale.ENGLISH keeps the number in
                // ASCII digits.
                int activeValue = wallSwitchMeasurement.getValueForPosition(activeIndex, type);
                final String valString = wallSwitchMeasurement.getInfoStringForValue(activeValue);
                String cellWallSwitchStr = NSLocalizedString(R.string.ID15_SWITCH);
                String cellWallControllerStr = String.format(Locale.ENGLISH, cellWallSwitchStr, activeIndex + 1, valString);
                holderMeasurement.labelValue1.setText(cellWallControllerStr);
            } else {
                holderMeasurement.labelValue1.setText(NSLocalizedString(R.string.CLONE_05));
            }
        }


        // Without an XML update time the current time in seconds is the reference for staleness.
        if (timeOfLastUpdate == 0) {
            timeOfLastUpdate = System.currentTimeMillis() / 1000l; //now
        }
        long lastSeenTimeout = GlobalData.getLastSeenTimeoutForType(type);
        // not seen within the timeout, low battery or never seen: show warning colors
        if (device.lastseen < timeOfLastUpdate - lastSeenTimeout || device.lowbattery || device.lastseen == 0) {
            int cellBGWarning = GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor);
            convertView.setBackgroundColor(cellBGWarning);
            holderMeasurement.labelLeft.setBackgroundColor(cellBGWarning);
            holderMeasurement.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(holderMeasurement.layoutContent, 255, GlobalData.globalYellowColor);
            holderMeasurement.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
        }

        // In white style the row background goes back to white, so only the left bar and the
        // content area keep the status tint.
        if(!RMGlobalData.DASHBOARD_FULL_BG_COLOR){
            convertView.setBackgroundColor(Color.WHITE);
        }
        rowViewSetHeight(convertView,67.0f);
        return convertView;
    }

	/**
	 * Builds the wind meter row: direction text in column 1, wind speed in column 2 and gust speed
	 * in column 3, with speeds converted from metres per second. A recycled view tagged with
	 * ViewHolderMeasurement is reused. The cell turns red when the newest record has an alert;
	 * otherwise setBackgroundColorForViewHolderMeasurement applies yellow or orange, and with no
	 * wind records it is yellow. The normal height is 95 dip.
	 */
	View setGUIAndMeasurementForType_0B(	View convertView, 
			ViewGroup parent, 
			final int position) {
		View rowView = convertView;
		ViewHolderMeasurement mHolder;
		
		String clsName = "";
		if (rowView != null && rowView.getTag() != null)
			clsName = rowView.getTag().getClass().getName();
		// The tag class is the reuse key: only a ViewHolderMeasurement row inflated from
		// rowResourceId can be filled by this builder.
		if (rowView == null || !clsName.equals(ViewHolderMeasurement.class.getName())) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// configure view holder
			rowView = inflater.inflate(rowResourceId, parent, false);
			mHolder = new ViewHolderMeasurement();

			mHolder.labelTopSeparator = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelTopSeparator);
			mHolder.layoutContent = (LinearLayout) rowView
					.findViewById(R.id.RMDashBoardCell_layoutContent);

			mHolder.labelLeft = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelLeft);
			mHolder.labelDescription = (AutoResizeTextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelDescription);
			mHolder.labelMoreInfo = (AutoResizeTextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelMoreInfo);
			mHolder.labelValue1 = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelValue1);
			mHolder.labelValue2 = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelValue2);
			mHolder.labelValue3 = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelValue3);
			mHolder.labelValue4 = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelValue4);
			mHolder.labelValue1Unit = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelValue1Unit);
			mHolder.labelValue2Unit = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelValue2Unit);
			mHolder.labelValue3Unit = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelValue3Unit);
			mHolder.labelValue4Unit = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelValue4Unit);
			mHolder.imageAlert1Set = (ImageView) rowView
					.findViewById(R.id.RMDashBoardCell_image_Alert1Set);
			mHolder.layoutImageAlert1Set = (LinearLayout) rowView
					.findViewById(R.id.RMDashBoardCell_Layout_Alert1Set);

			mHolder.imageAlert2Set = (ImageView) rowView
					.findViewById(R.id.RMDashBoardCell_image_Alert2Set);
			mHolder.imageAlert3Set = (ImageView) rowView
					.findViewById(R.id.RMDashBoardCell_image_Alert3Set);
			mHolder.imageAlert4Set = (ImageView) rowView
					.findViewById(R.id.RMDashBoardCell_image_Alert4Set);

			mHolder.imageValue1 = (ImageView) rowView
					.findViewById(R.id.RMDashBoardCell_imageValue1);
			mHolder.layoutImageValue1 = (LinearLayout) rowView
					.findViewById(R.id.RMDashBoardCell_Layout_Image_1);
			
			mHolder.imageValue2 = (ImageView) rowView
					.findViewById(R.id.RMDashBoardCell_imageValue2);
			mHolder.imageValue3 = (ImageView) rowView
					.findViewById(R.id.RMDashBoardCell_imageValue3);

			mHolder.labelGust = (TextView) rowView
					.findViewById(R.id.RMDashBoardCell_labelGust);

			mHolder.imageValue4 = (ImageView) rowView
					.findViewById(R.id.RMDashBoardCell_imageValue4);

			mHolder.layoutValue1 = (LinearLayout) rowView
					.findViewById(R.id.RMDashBoardCell_LayoutValue1);
			mHolder.layoutValue2 = (LinearLayout) rowView
					.findViewById(R.id.RMDashBoardCell_LayoutValue2);
			mHolder.layoutValue3 = (LinearLayout) rowView
					.findViewById(R.id.RMDashBoardCell_LayoutValue3);
			mHolder.layoutValue4 = (LinearLayout) rowView
					.findViewById(R.id.RMDashBoardCell_LayoutValue4);
			mHolder.layoutEdit = (LinearLayout) rowView
					.findViewById(R.id.RMDashBoardCell_Layout_Edit);
			mHolder.layoutDescriptionMoreInfo = (LinearLayout) rowView
					.findViewById(R.id.RMDashBoardCell_layout_DescriptionMoreInfo);
			
			mHolder.imageUp = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Up);
			mHolder.imageDown = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Down);
			mHolder.imageDelete = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Delete);
			mHolder.layoutImageUp = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Up);
			mHolder.layoutImageDown = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Down);
			mHolder.layoutImageDelete = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Delete);
			
			mHolder.shrinkDone = false;
			rowView.setTag(mHolder);
		}

		// Reading the tag covers both the new row and the reused one.
		mHolder = (ViewHolderMeasurement) rowView.getTag();
		
		LinearLayout cellLayout = (LinearLayout)rowView.findViewById(R.id.RMDashBoardCell);
		// backView is the view returned by setSubviewFonts; it gets the status colors and is the
		// view returned.
		View backView = GlobalData.globalTheme.setSubviewFonts(cellLayout);
		int color = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
		mHolder.layoutContent= (LinearLayout)GlobalData.globalTheme.setCornerRadiusBackground(mHolder.layoutContent,255,color);
		backView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

		mHolder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

		// always 3 measurements
		mHolder.layoutValue1.setVisibility(View.VISIBLE);
		// Three columns are shown for direction, speed and gust; the fourth is hidden.
		mHolder.layoutValue2.setVisibility(View.VISIBLE);
		mHolder.layoutValue3.setVisibility(View.VISIBLE);
		mHolder.layoutValue4.setVisibility(View.GONE);

		// units on a single line
		mHolder.labelValue1Unit.setMaxLines(1);
		mHolder.labelValue2Unit.setMaxLines(1);
		mHolder.labelValue3Unit.setMaxLines(1);
		mHolder.labelValue4Unit.setMaxLines(1);
		
		// One params object is shared by all four value labels.
		LinearLayout.LayoutParams lpv1 = (LinearLayout.LayoutParams) mHolder.labelValue1.getLayoutParams();
		lpv1.weight=25.0f;
		mHolder.labelValue1.setLayoutParams(lpv1);
		mHolder.labelValue2.setLayoutParams(lpv1);
		mHolder.labelValue3.setLayoutParams(lpv1);
		mHolder.labelValue4.setLayoutParams(lpv1);

        RMSensorDeviceRecord sensor = RMDashBoardViewController.GetbyId(position);
        RMScannedSensorRecord scannedRecord = RMDashBoardViewController.GetbyIdScannedSensorRecord(position);
        mHolder.idStr = scannedRecord.sensorID;
        RMGlobalData.ENUM_SENSOR_TYPE sType = GlobalData.deviceGetTypeByIDString(scannedRecord.sensorID);
		ArrayList<String> images = GlobalData.deviceGetImageArray(sType);
		ArrayList<String> units = GlobalData.deviceGetUnitStringArray(sType);
		ArrayList<String> formats = GlobalData.deviceGetFormatStringArray(sType);
				
		mHolder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());	
		// 10 dp converted to pixels for the current screen density, e.g. 20 px at a density of
		// 2.0.
		float SEPARATOR_HEIGHT = 10;
		int separatorHeightPixels = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                SEPARATOR_HEIGHT,
                context.getResources().getDisplayMetrics()
        );
		
		ViewGroup.LayoutParams lp = mHolder.labelTopSeparator.getLayoutParams();
		lp.height = separatorHeightPixels;
		mHolder.labelTopSeparator.setLayoutParams(lp);
		
    	ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mHolder.labelTopSeparator.getLayoutParams();
        marginParams.setMargins(0, 0, 0, 0);

		
		if (GlobalData.isSampleSensorID(sensor.scannedAndUserData.sensorID))
			mHolder.labelDescription.setText(GlobalData.getSampleSensorNameString(sensor.scannedAndUserData.sensorID));
		else
			mHolder.labelDescription.setText(sensor.scannedAndUserData.sensorUserDescription);
		

		
		String lastSeenStr = sensor.getLastSeenStringWithCloningInfo();
		// Only icons 0 and 1 are set. The gust column has no icon; it shows the labelGust caption.
		mHolder.imageValue1.setImageResource(context.getResources().getIdentifier(images.get(0), 
				"drawable",
				context.getPackageName()));				
		mHolder.imageValue2.setImageResource(context.getResources().getIdentifier(images.get(1), 
				"drawable",
				context.getPackageName()));						

        mHolder.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
		// Last-seen text on the first line, "ID: " and the id on the second.
		mHolder.labelMoreInfo.setText(String.format("%s\nID: %s", lastSeenStr, sensor.scannedAndUserData.sensorID));

		
		// set the standard (no alarm) colors
        int textColor = Color.BLACK;
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			// Full-color mode takes the theme's text color and hides the left bar; white style
			// keeps black text and a standard left bar.
			textColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);				
			mHolder.labelLeft.setVisibility(View.GONE);
			mHolder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite );
		}
		else
		{	
			// colors for white background
			GlobalData.setStandardLeftWidth(mHolder.labelLeft,"",0);
			mHolder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
		}

        GlobalData.globalTheme.setTextColorForSubviews(mHolder.layoutContent, textColor);
		Bitmap tmpBmp;
		// Themes other than 0 recolor the direction and speed icons to the text color.
		if (GlobalData.globalTheme.themeNr != 0) {
                tmpBmp = RMTabhostViewController.colorImageFast(
                        ((BitmapDrawable) mHolder.imageValue1.getDrawable())
                                .getBitmap(), textColor);

            mHolder.imageValue1.setImageBitmap(tmpBmp);
                tmpBmp = RMTabhostViewController.colorImageFast(
                        ((BitmapDrawable) mHolder.imageValue2.getDrawable())
                                .getBitmap(), textColor);
            mHolder.imageValue2.setImageBitmap(tmpBmp);
		}

        ((LinearLayout) backView.findViewById(R.id.RMDashBoardCell_Layout_Image_3)).setVisibility(View.GONE);
        if (RMDashBoardViewController.isEditing)
        {
            // Edit mode hides all three columns and shows the delete and move controls.
            mHolder.layoutValue1.setVisibility(View.GONE);
            mHolder.layoutValue2.setVisibility(View.GONE);
            mHolder.layoutValue3.setVisibility(View.GONE);
            mHolder.layoutEdit.setVisibility(View.VISIBLE);

            mHolder.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
            mHolder.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
            mHolder.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());

            GlobalData.globalTheme.setSymbolGoneForTheme(mHolder.layoutImageUp);

            mHolder.imageDelete.setTag(mHolder);
            mHolder.imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolderMeasurement holder = (ViewHolderMeasurement) v.getTag();
                    RMDashBoardCell.this.dialogDeleteDevice(holder.idStr);
                }
            });
            mHolder.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            mHolder.labelLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            mHolder.imageUp.setTag(mHolder);

            mHolder.imageDown.setTag(mHolder);

        }
        else
        {
            mHolder.layoutValue1.setVisibility(View.VISIBLE);
            mHolder.layoutValue2.setVisibility(View.VISIBLE);
            mHolder.layoutValue3.setVisibility(View.VISIBLE);
            mHolder.layoutEdit.setVisibility(View.GONE);
        }


        // preset minimum text
        mHolder.labelValue1.setText("?");
        mHolder.labelValue2.setText("?");
        mHolder.labelValue3.setText("?");

        // Column 1 shows the direction, which has no unit, so its unit is made invisible; column 3
        // has no icon.
        mHolder.labelValue1.setVisibility(View.VISIBLE);
        mHolder.labelValue1Unit.setVisibility(View.INVISIBLE);
        mHolder.imageValue1.setVisibility(View.VISIBLE);
        mHolder.labelValue2.setVisibility(View.VISIBLE);
        mHolder.imageValue2.setVisibility(View.VISIBLE);
        mHolder.labelValue2Unit.setVisibility(View.VISIBLE);
        mHolder.labelValue3.setVisibility(View.VISIBLE);
        mHolder.imageValue3.setVisibility(View.INVISIBLE);
        mHolder.labelValue3Unit.setVisibility(View.VISIBLE);

        // don't shrink measurement text
        int availableUnitWidth = 20;
        // The unit width is measured once and kept in a static on RMDashBoardViewController that
        // all wind rows share. Until a laid-out label reports a non-zero width, 20 px is used and
        // nothing is stored. The first non-zero width, e.g. 48, is stored and used from then on,
        // even if the layout changes later.
        if (RMDashBoardViewController.widthLabelUnitWindmeter > 0)
            availableUnitWidth = RMDashBoardViewController.widthLabelUnitWindmeter;
        else
        {
            availableUnitWidth = mHolder.labelValue2Unit.getWidth();
            if (availableUnitWidth == 0)
                availableUnitWidth = 20;		// to prevent no shrink at all if no info
            else
                RMDashBoardViewController.widthLabelUnitWindmeter = availableUnitWidth;
        }
            // Units 1 and 2 are speed units shrunk from a maximum size of 12 to that width; unit 0
            // is not displayed.
            GlobalData.AutoShrinkTextToFit(mHolder.labelValue2Unit, units.get(1), 12, availableUnitWidth);
            GlobalData.AutoShrinkTextToFit(mHolder.labelValue3Unit, units.get(2), 12, availableUnitWidth);
            if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                mHolder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
                mHolder.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotWhite);
                mHolder.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotWhite);
            } else {
                mHolder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
                mHolder.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotDark);
                mHolder.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotDark);
            }
            // Column 1 never shows a dot; dots 2 and 3 follow the speed and gust alarm flags of
            // the wind alarm settings.
            mHolder.imageAlert1Set.setVisibility(View.INVISIBLE);
            if (sensor.alarmSettingsWindmeter.wsalarmactive)
                mHolder.imageAlert2Set.setVisibility(View.VISIBLE);
            else
                mHolder.imageAlert2Set.setVisibility(View.INVISIBLE);
            if (sensor.alarmSettingsWindmeter.wgalarmactive)
                mHolder.imageAlert3Set.setVisibility(View.VISIBLE);
            else
                mHolder.imageAlert3Set.setVisibility(View.INVISIBLE);

        // The gust column's caption is the WIND_09 text in labelGust, made visible on every bind.
        mHolder.labelGust.setText(NSLocalizedString(R.string.WIND_09));
        mHolder.labelGust.setVisibility(View.VISIBLE);

                // Only the newest wind record is shown; without records the cell goes yellow in
                // the else branch.
                if (sensor.measurementsWindmeter.size()>0) {

                    RMWindmeterMeasurementRecord record = sensor.measurementsWindmeter.get(0);
                    // Positions 1 and 2 are speed and gust in metres per second; the direction
                    // comes from the record's wd field through getDirectionString.
                    float windspeed = record.getValueForPosition(1,sType);
                    float windgust = record.getValueForPosition(2, sType);
                    windspeed = Units.getConvertedSpeedFromMeterPerSeconds(windspeed);
                    windgust = Units.getConvertedSpeedFromMeterPerSeconds(windgust);
                    String dirStr = record.getDirectionString(record.wd);
                    mHolder.labelValue1.setText(dirStr);
                    mHolder.labelValue2.setText(GlobalData.getFormattedValueString(1, formats, windspeed));
                    mHolder.labelValue3.setText(GlobalData.getFormattedValueString(2, formats, windgust));
                    // formatting
                    if (record.hasAlert()) {
                        int alarmTextColor = GlobalData.globalTheme.getCellTextAlertColor(textColor);
                        backView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                        mHolder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                        mHolder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(mHolder.layoutContent, 255, GlobalData.globalRedColor);
                        mHolder.labelDescription.setTextColor(alarmTextColor);
                        if (record.isAlarmActiveInMeasurement(1))
                        {
                            mHolder.labelValue2.setTextColor(alarmTextColor);
                            mHolder.labelValue2Unit.setTextColor(alarmTextColor);
                            if (GlobalData.globalTheme.themeNr != 0)
                            {
                                    tmpBmp = RMTabhostViewController.colorImageFast(((BitmapDrawable)mHolder.imageValue2.getDrawable()).getBitmap(), alarmTextColor);
                                mHolder.imageValue2.setImageBitmap(tmpBmp);
                            }
                        }
                        if (record.isAlarmActiveInMeasurement(2))
                        {
                                mHolder.labelValue3.setTextColor(alarmTextColor);
                                mHolder.labelValue3Unit.setTextColor(alarmTextColor);
                                mHolder.labelGust.setTextColor(alarmTextColor);

                        }
                    }
                    else {
                        // No current alert: yellow or orange comes from the shared helper, which
                        // reads the holder from backView's tag.
                        setBackgroundColorForViewHolderMeasurement(position, backView);
                    }
                }
                else{
                    backView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    mHolder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    mHolder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(mHolder.layoutContent, 255, GlobalData.globalYellowColor);
                    mHolder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(textColor));
                }
        // In white style only the left bar and the content area keep the status tint.
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR){
            backView.setBackgroundColor(Color.WHITE);
        }

        // 95 dip is the normal height, passed through isMemberOfVirtualDeviceAndHidden with this
        // type and position.
        rowViewSetHeight(backView, GlobalData.isMemberOfVirtualDeviceAndHidden(sType,position,95.0f));

        return backView;
	}

  	/**
  	 * Builds the window sensor row: one open or closed text with a matching icon. Consecutive
  	 * window sensors are drawn as a group, because each row looks at its neighbours to choose a
  	 * thinner separator, a shorter height and a last-seen text without the id. A recycled view
  	 * tagged with ViewHolderMeasurement is reused. The cell turns red for an alert, takes yellow
  	 * or orange from the shared helper otherwise, and turns yellow when there are no records.
  	 */
  	View setGUIAndMeasurementForType_10(View convertView, ViewGroup parent , int position) {
		// 10: W
		View rowView;
		
		
		if ((convertView == null) || (convertView.getTag() == null) || (!(convertView.getTag().getClass().getName().equals(ViewHolderMeasurement.class.getName())))) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(rowResourceId, parent, false);
		
			ViewHolderMeasurement viewHolderMeasurement = new ViewHolderMeasurement();
			viewHolderMeasurement.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelTopSeparator);
			viewHolderMeasurement.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_layoutContent);
	
			viewHolderMeasurement.labelLeft = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelLeft);
			viewHolderMeasurement.labelDescription = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardCell_labelDescription);
			viewHolderMeasurement.labelMoreInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardCell_labelMoreInfo);
			
			viewHolderMeasurement.labelValue1 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue1);
			viewHolderMeasurement.labelValue2 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue2);
			viewHolderMeasurement.labelValue3 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue3);
			viewHolderMeasurement.labelValue4 = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue4);
	
			viewHolderMeasurement.labelValue1Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue1Unit);
			viewHolderMeasurement.labelValue2Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue2Unit);
			viewHolderMeasurement.labelValue3Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue3Unit);
			viewHolderMeasurement.labelValue4Unit = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelValue4Unit);
	
			viewHolderMeasurement.imageAlert1Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert1Set);
			viewHolderMeasurement.layoutImageAlert1Set = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Alert1Set);
			viewHolderMeasurement.imageAlert2Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert2Set);
			viewHolderMeasurement.imageAlert3Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert3Set);
			viewHolderMeasurement.imageAlert4Set = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_image_Alert4Set);
			viewHolderMeasurement.imageValue1 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue1);
			viewHolderMeasurement.layoutImageValue1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_1);
			viewHolderMeasurement.imageValue2 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue2);
			viewHolderMeasurement.imageValue3 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue3);
	
			viewHolderMeasurement.labelGust = (TextView) rowView.findViewById(R.id.RMDashBoardCell_labelGust);
			viewHolderMeasurement.imageValue4 = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_imageValue4);
			viewHolderMeasurement.layoutValue1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue1);
			viewHolderMeasurement.layoutValue2 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue2);
			viewHolderMeasurement.layoutValue3 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue3);
			viewHolderMeasurement.layoutValue4 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_LayoutValue4);
			viewHolderMeasurement.layoutEdit = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Edit);
			viewHolderMeasurement.layoutDescriptionMoreInfo = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_layout_DescriptionMoreInfo);

			viewHolderMeasurement.imageUp = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Up);
			viewHolderMeasurement.imageDown = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Down);
			viewHolderMeasurement.imageDelete = (ImageView) rowView.findViewById(R.id.RMDashBoardCell_Image_Delete);
			viewHolderMeasurement.layoutImageUp = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Up);
			viewHolderMeasurement.layoutImageDown = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Down);
			viewHolderMeasurement.layoutImageDelete = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_Delete);
			viewHolderMeasurement.shrinkDone = false;
			
			rowView.setTag(viewHolderMeasurement);
		}
		else {
			rowView = convertView;
		}
		
		final ViewHolderMeasurement holder = (ViewHolderMeasurement) rowView.getTag();
		
		LinearLayout layoutRoot;		
		layoutRoot = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell);
		// rowView now refers to the view returned by setSubviewFonts, which is tinted and
		// returned.
		rowView = GlobalData.globalTheme.setSubviewFonts(layoutRoot);
	

		int backGroundColor = (int) GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
		holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(holder.layoutContent, (int) 255, backGroundColor);
				
		backGroundColor = (int) GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor);
		rowView.setBackgroundColor(backGroundColor);
		holder.labelLeft.setBackgroundColor(backGroundColor);
		
		// Only column 1 is used; the third image container is made visible because the wind
		// builder hides it on rows that may be reused here.
		holder.layoutValue1.setVisibility(View.VISIBLE);
		holder.layoutValue2.setVisibility(View.GONE);
		holder.layoutValue3.setVisibility(View.GONE);
		holder.layoutValue4.setVisibility(View.GONE);
		LinearLayout lay = (LinearLayout) rowView.findViewById(R.id.RMDashBoardCell_Layout_Image_3);
		lay.setVisibility(View.VISIBLE);
		
		holder.labelValue1Unit.setMaxLines(1);
		holder.labelValue2Unit.setMaxLines(1);
		holder.labelValue3Unit.setMaxLines(1);
		holder.labelValue4Unit.setMaxLines(1);
		

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.labelValue1.getLayoutParams();
		params.weight = 25;
		holder.labelValue1.setLayoutParams(params);
		holder.labelValue2.setLayoutParams(params);
		holder.labelValue3.setLayoutParams(params);
		holder.labelValue4.setLayoutParams(params);

		// Column 1 holds text, so its unit is removed and the label widened to 35. params is the
		// same object that was set on all four labels above, so their weight becomes 35 as well.
		holder.labelValue1Unit.setVisibility(View.GONE);
		params = (LinearLayout.LayoutParams) holder.labelValue1.getLayoutParams();
		params.weight = 35;
		holder.labelValue1.setLayoutParams(params);
				
		RMSensorDeviceRecord tempSensor = RMDashBoardViewController.GetbyId(position);
						
		RMScannedSensorRecord tempScannedSensor = RMDashBoardViewController.GetbyIdScannedSensorRecord(position);
		holder.idStr = tempScannedSensor.sensorID;
		
		// Declared final although it is only read here; the image array gives the open icon at
		// index 0 and the closed icon at index 1.
		final RMGlobalData.ENUM_SENSOR_TYPE type = GlobalData.deviceGetTypeByIDString(tempScannedSensor.sensorID);
		ArrayList<String> img = GlobalData.deviceGetImageArray(type);

		// begin: no window sensor directly before, end: no window sensor directly after
		boolean begin=true;
		boolean end=true;
		// begin becomes false when the previous row is also a window sensor, and end becomes false
		// when the next row is one.
		if (position>0) // es gibt ein Element davor
		{
			RMScannedSensorRecord tempScannedSensorn = RMDashBoardViewController.GetbyIdScannedSensorRecord(position-1);
			RMGlobalData.ENUM_SENSOR_TYPE typen = GlobalData.deviceGetTypeByIDString(tempScannedSensorn.sensorID);
			
			if (typen==RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W)
				begin=false;
		}
		// The upper bound comes from GlobalData.arrayScannedSensorIDs while the neighbour itself
		// is read through the controller; getHeightForType10 bounds the same check with the
		// controller's list.
		if (position<GlobalData.arrayScannedSensorIDs.size()- 1) // es gibt ein Element danach
		{
			RMScannedSensorRecord tempScannedSensorn = RMDashBoardViewController.GetbyIdScannedSensorRecord(position+1);
			RMGlobalData.ENUM_SENSOR_TYPE typen = GlobalData.deviceGetTypeByIDString(tempScannedSensorn.sensorID);
					
			if (typen==RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) 
				end=false;  
		}
		int separatorHeight;
		int separatorInset;
		
		
		// Inside a run of window sensors the separator is a 1 dip line, white for theme 0 in
		// full-color mode and the theme's frame color otherwise. At the start of a run it is the
		// usual 10 dip block at full width in the frame color.
		if (!begin) {
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
				if (GlobalData.globalTheme.themeNr == 0) {
					holder.labelTopSeparator.setBackgroundColor(Color.WHITE);
				}
				else {
					holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
				}
			}
			else {
				holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
			}


			separatorInset = 10;
			separatorHeight = 1;
		} else {
			separatorInset = 0;
			holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
			separatorHeight = 10;
		}
		
		// The chosen separator height in dip converted to pixels, e.g. 1 dip at density 3.0 gives
		// 3 px.
		float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, separatorHeight, context.getResources().getDisplayMetrics());
		ViewGroup.LayoutParams para = holder.labelTopSeparator.getLayoutParams();
		para.height = (int) pixels;
		holder.labelTopSeparator.setLayoutParams(para);
		ViewGroup.MarginLayoutParams mPara = (ViewGroup.MarginLayoutParams) holder.labelTopSeparator.getLayoutParams();
		// setMargins takes pixels, so the inset is not scaled by density: 30 px on the left and 10
		// px on the right on every screen, and 0 at the start of a run.
		mPara.setMargins((separatorInset*3),0, separatorInset, 0);

		String leftStr = "";
		String description = "";
		if (GlobalData.isSampleSensorID(tempSensor.scannedAndUserData.sensorID) == true) {
			description = GlobalData.getSampleSensorNameString(tempSensor.scannedAndUserData.sensorID);
		}
		else {
			description = tempSensor.scannedAndUserData.sensorUserDescription;
		}
		
		holder.labelDescription.setText(description);
		
		
		String lastSeenDate = tempSensor.getLastSeenStringWithCloningInfo();
		
		int resID = context.getResources().getIdentifier(img.get(0), "drawable", context.getPackageName());
		holder.imageValue1.setImageResource(resID);


		holder.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
		// Only a window sensor without window neighbours on either side shows its id; inside a run
		// the text is the last-seen string alone.
		if (begin && end) {
			String tempStr = String.format("%s\nID: %s" , lastSeenDate, tempSensor.scannedAndUserData.sensorID);
			holder.labelMoreInfo.setText(tempStr);
		}
		else {
			holder.labelMoreInfo.setText(lastSeenDate);
		}
	
		int defaultTextColor;
		
		// Full-color mode takes the theme's text color and hides the left bar; white style keeps
		// black text and a standard left bar.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
			defaultTextColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
			holder.labelLeft.setVisibility(View.GONE);
			holder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
		}
		else {
			defaultTextColor = (int) Color.BLACK;
			leftStr = "";
			GlobalData.setStandardLeftWidth(holder.labelLeft, leftStr, 0);
			holder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
		}
		
		GlobalData.globalTheme.setTextColorForSubviews(holder.layoutContent, defaultTextColor);

		// Edit mode hides the value and shows the delete and move controls.
		if (RMDashBoardViewController.isEditing) {
			holder.layoutValue1.setVisibility(View.GONE);
			holder.layoutEdit.setVisibility(View.VISIBLE);
			
			
			holder.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
			holder.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
			holder.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());
			GlobalData.globalTheme.setSymbolGoneForTheme(holder.layoutImageUp);
			
			
			holder.imageDelete.setTag(holder);
			holder.imageDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ViewHolderMeasurement holder = (ViewHolderMeasurement) view.getTag();
					dialogDeleteDevice (holder.idStr);
				}
			});
			
			
			holder.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});

			
			holder.labelLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
			
			holder.imageUp.setTag(holder);
			holder.imageDown.setTag(holder);
		}
		else {
			holder.layoutValue1.setVisibility(View.VISIBLE);
			holder.layoutEdit.setVisibility(View.GONE);
		}
		
		/////////// Content //////////
		holder.labelValue1.setText("?");
		holder.labelValue1.setVisibility(View.VISIBLE);
		holder.imageValue1.setVisibility(View.VISIBLE);
		
		holder.imageAlert1Set.setVisibility(View.INVISIBLE);
		
		// The dot shows when the window alarm settings report an active alert.
		if (tempSensor.alarmSettingsWindowSensor.isAlertActive() == true) {
			holder.imageAlert1Set.setVisibility(View.VISIBLE);
		}
		else {
			holder.imageAlert1Set.setVisibility(View.INVISIBLE);
		}
		
		if (tempSensor.measurementsWindowSensor.size() > 0) {
			RMWindowSensorMeasurementRecord actualMeasurement;
			
			actualMeasurement = tempSensor.measurementsWindowSensor.get(0);
			
			// The newest record is cached on the device record the first time it is needed. From
			// then on newestMeasurementRecordWindowSensor is used even if the list's first entry
			// has changed, until something clears the cache.
			if (tempSensor.newestMeasurementRecordWindowSensor!= null) {  							            
				actualMeasurement = tempSensor.newestMeasurementRecordWindowSensor;
			}
			else {
				actualMeasurement = tempSensor.measurementsWindowSensor.get(0);
				tempSensor.newestMeasurementRecordWindowSensor = new RMWindowSensorMeasurementRecord();
				tempSensor.newestMeasurementRecordWindowSensor.copyData(actualMeasurement);

			}
			
			// w true shows WINDOW_02 with image 0, false shows WINDOW_03 with image 1.
			if (actualMeasurement.w == true) {
				holder.labelValue1.setText(NSLocalizedString(R.string.WINDOW_02_DASHBOARD)); // Offen
				resID = context.getResources().getIdentifier(img.get(0), "drawable", context.getPackageName());
				holder.imageValue1.setImageResource(resID);

			}
			else {
				holder.labelValue1.setText(NSLocalizedString(R.string.WINDOW_03_DASHBOARD)); // geschlossen
				resID = context.getResources().getIdentifier(img.get(1), "drawable", context.getPackageName());
				holder.imageValue1.setImageResource(resID);

			}
		
			// Red on alert: the row, the left bar and the content area are tinted, and the
			// description and value take the alert text color.
			if (actualMeasurement.hasAlert() == true) {
				int colorValue;
				rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
				holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
				
				backGroundColor = GlobalData.globalRedColor;
				holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, (int) 255, backGroundColor);
				
				colorValue = GlobalData.globalTheme.getCellTextAlertColor(defaultTextColor);
				holder.labelDescription.setTextColor(colorValue);
				holder.labelValue1.setTextColor(colorValue);
				
				// Themes other than 0 also recolor the open/closed icon to the alert color.
				if (GlobalData.globalTheme.themeNr != 0){
					Bitmap imageRed;
						
					imageRed = ((BitmapDrawable)holder.imageValue1.getDrawable()).getBitmap();
					
					Bitmap flippedImage = RMTabhostViewController.colorImageFast(imageRed, colorValue);
					holder.imageValue1.setImageBitmap(flippedImage);
				}
				
			}
			else {
				// No alert: yellow or orange from the shared helper, or the green set above.
				setBackgroundColorForViewHolderMeasurement(position, rowView);
			}
		}
		else {
			int colorValue;
			// No window record yet, so the cell is yellow. The first call with the raw color is
			// replaced by the themed color on the next lines.
			holder.labelLeft.setBackgroundColor(GlobalData.globalYellowColor);
			rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
			
			backGroundColor = (int) GlobalData.globalYellowColor;
			holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, (int) 255, backGroundColor);
			colorValue = GlobalData.globalTheme.getCellTextWarningColor(defaultTextColor);
			holder.labelDescription.setTextColor(colorValue);
		}
		
		// In white style only the left bar and the content area keep the status tint.
		if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
			rowView.setBackgroundColor(Color.WHITE);
		}
				
		float height;
		// Window rows get their height from the neighbour rules in getHeightForType10 instead of a
		// fixed value.
		height = getHeightForType10(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W, position, 1.0f);
			
		rowViewSetHeight(rowView, (int) height);
		
		
		return rowView;
	}


  	
  	/**
  	 * Height in dip for a window sensor row, judged by its neighbours in
  	 * RMDashBoardViewController.arrayScannedSensorIDs: 50 when the previous row is also a window
  	 * sensor, 60 when it starts a run because the next row is one, and 67 otherwise or for any
  	 * other type. Window sensors at positions 0, 1 and 2 get 60, 50 and 50. Position 0 checks only
  	 * the next row; later positions check the next row only when the previous one is not a window
  	 * sensor.
  	 */
  	float getHeightForType10(RMGlobalData.ENUM_SENSOR_TYPE type, int position, float availableHeight) {
		float height;
		
		if (type == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W) {
			boolean end=true;
			boolean begin=true;
			
			if (position == 0) {
				if (position<RMDashBoardViewController.arrayScannedSensorIDs.size() - 1) {// es gibt ein Element danach
					RMScannedSensorRecord tempScannedSensor = RMDashBoardViewController.arrayScannedSensorIDs.get(position+1);
					RMGlobalData.ENUM_SENSOR_TYPE typen = GlobalData.deviceGetTypeByIDString(tempScannedSensor.sensorID);
							
					if (typen==RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W)
						end = false;
				}
			}
			
			if (position > 0) {// es gibt ein Element davor
				RMScannedSensorRecord tempScannedSensorn = RMDashBoardViewController.arrayScannedSensorIDs.get(position-1);
				RMGlobalData.ENUM_SENSOR_TYPE typen = GlobalData.deviceGetTypeByIDString(tempScannedSensorn.sensorID);
						
				if (typen == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W)
					begin = false;
				
				else if (position<RMDashBoardViewController.arrayScannedSensorIDs.size() - 1) {// es gibt ein Element danach
					RMScannedSensorRecord tempScannedSensor = RMDashBoardViewController.arrayScannedSensorIDs.get(position+1);
					RMGlobalData.ENUM_SENSOR_TYPE typeNext = GlobalData.deviceGetTypeByIDString(tempScannedSensor.sensorID);
							
					if (typeNext == RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_10_TYPE_W)
						end = false;
				}
			}
			
			// fixed heights: following another window sensor, followed by one, or standing alone
			if (begin == false)
				height = 50.0f;
			else if (end == false)
				height = 60.0f;
			else 
				height = 67.0f;
		}
		else 
			height = 67.0f;
		
		return height;
	}

    /**
     * Builds the humidity monitor row from its own layout: temperature and humidity values, a
     * humidity info text, a ventilation recommendation when a temperature sensor is coupled, and
     * in white style an orange triangle pointer. A recycled view tagged with
     * ViewHolderMeasurementTyp12 is reused. The cell is red for alerts and, in white style, for
     * averaged humidity alerts; otherwise it is yellow or orange as in the other builders, with
     * staleness judged against lastRefreshTime.
     */
    View setGUIAndMeasurementForType_12(View rowView, ViewGroup parent, int position) {
        String className;
        if (rowView == null || rowView.getTag() == null) {
            className = "";
        } else {
            className = rowView.getTag().getClass().getName();
        }
        if (rowView == null || !className.equals(ViewHolderMeasurementTyp12.class.getName())) {
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
            rowView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.rm_dashboard_type_12_cell, parent, false);
            ViewHolderMeasurementTyp12 viewHolder = new ViewHolderMeasurementTyp12();
            viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_TopSeparator);
            viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_Content);
            viewHolder.labelLeft = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Left);
            viewHolder.labelDescription = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Description);
            viewHolder.labelMoreInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_MoreInfo);
            viewHolder.labelValue1 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Value1);
            viewHolder.labelValue2 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Value2);
            viewHolder.labelValue1Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Value1Unit);
            viewHolder.labelValue2Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_Value2Unit);
            viewHolder.imageAlert1Set = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_image_Alert1Set);
            viewHolder.imageAlert2Set = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_image_Alert2Set);
            viewHolder.imageValue1 = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_image_Value1);
            viewHolder.imageValue2 = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_image_Value2);
            viewHolder.layout_HumdityVentilation = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_HumdityVentilation);
            viewHolder.labelLeftHumidity = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_LeftHumidity);
            viewHolder.labelHumidityInfo = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_HumidityInfo);
            viewHolder.labelVentilationRecomondation = (TextView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_label_VentilationRecomondation);
            viewHolder.layoutValue1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_Value1);
            viewHolder.layoutValue2 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_Value2);
            viewHolder.layoutEdit = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Layout_Edit);
            viewHolder.layoutDescriptionMoreInfo = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_DescriptionMoreInfo);
            viewHolder.imageUp = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Image_Up);
            viewHolder.imageDown = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Image_Down);
            viewHolder.imageDelete = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Image_Delete);
            viewHolder.layoutImageUp = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Layout_Image_Up);
            viewHolder.layoutImageDown = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Layout_Image_Down);
            viewHolder.layoutImageDelete = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_Layout_Image_Delete);
            viewHolder.layoutRecomondation = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_HumdityVentilation2);
            // The triangle view starts null and is created later by addTriangle, once the row has
            // screen coordinates.
            viewHolder.viewTriangle = null;
            viewHolder.layoutAbsolut = (RelativeLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell_layout_Absolute);
            viewHolder.shrinkDone = false;
            rowView.setTag(viewHolder);
        }
        ViewHolderMeasurementTyp12 holder = (ViewHolderMeasurementTyp12) rowView.getTag();
        LinearLayout mainview = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp12Cell);
        // rowView now refers to the view returned by setSubviewFonts, which is tinted, sized and
        // returned.
        rowView = this.GlobalData.globalTheme.setSubviewFonts(mainview);
        int viewBG = this.GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
        // This builder passes 15 as the second argument of the milkglas helpers, where the other
        // builders pass 255.
        holder.layoutContent = (LinearLayout) this.GlobalData.globalTheme.setCornerRadiusBackground(holder.layoutContent, 15, viewBG);
        rowView.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalGreenColor));
        holder.labelLeft.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalGreenColor));
        // The humidity section has its own left bar, tinted like the main one throughout.
        holder.labelLeftHumidity.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalGreenColor));
        // The integer visibilities here and below are the View constants: 0 is VISIBLE, 4 is
        // INVISIBLE and 8 is GONE.
        holder.layoutValue1.setVisibility(0);
        holder.layoutValue2.setVisibility(0);
        holder.labelValue1Unit.setMaxLines(1);
        holder.labelValue2Unit.setMaxLines(1);
        // One params object is shared by both value labels.
        LinearLayout.LayoutParams pV1 = (LinearLayout.LayoutParams) holder.labelValue1.getLayoutParams();
        pV1.weight = 25.0f;
        holder.labelValue1.setLayoutParams(pV1);
        holder.labelValue2.setLayoutParams(pV1);
        RMSensorDeviceRecord sensorRec = RMDashBoardViewController.GetbyId(position);
        RMScannedSensorRecord sRec = RMDashBoardViewController.GetbyIdScannedSensorRecord(position);
        holder.idStr = sRec.sensorID;
        RMGlobalData.ENUM_SENSOR_TYPE ty = this.GlobalData.deviceGetTypeByIDString(sRec.sensorID);
        ArrayList<String> idmg = this.GlobalData.deviceGetImageArray(ty);
        ArrayList<String> unit = this.GlobalData.deviceGetUnitStringArray(ty);
        ArrayList<String> formats = this.GlobalData.deviceGetFormatStringArray(ty);
        // Screen density, e.g. 2.0, used below to turn 40 dip into pixels.
        float deviceDensity = getContext().getResources().getDisplayMetrics().density;
        holder.labelTopSeparator.setBackgroundColor(this.GlobalData.globalTheme.getSeparatorFrameColor());
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this is 10 dip converted to pixels.
        float valueInDP = TypedValue.applyDimension(1, 10.0f, this.context.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams lp = holder.labelTopSeparator.getLayoutParams();
        lp.height = (int) valueInDP;
        holder.labelTopSeparator.setLayoutParams(lp);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.labelTopSeparator.getLayoutParams();
        marginParams.setMargins(0, 0, 0, 0);
        if (GlobalData.isSampleSensorID(sensorRec.scannedAndUserData.sensorID)) {
            holder.labelDescription.setText(GlobalData.getSampleSensorNameString(sensorRec.scannedAndUserData.sensorID));
        } else {
            holder.labelDescription.setText(sensorRec.scannedAndUserData.sensorUserDescription);
        }
        String descString = sensorRec.getLastSeenStringWithCloningInfo();
        holder.imageValue1.setImageResource(this.context.getResources().getIdentifier(idmg.get(0), "drawable", this.context.getPackageName()));
        holder.imageValue2.setImageResource(this.context.getResources().getIdentifier(idmg.get(1), "drawable", this.context.getPackageName()));
        holder.labelMoreInfo.setMaxTextSize(this.TEXTSIZE_LABEL_MORE_INFO);
        // The explicit Object array is the same as passing the two arguments separately: the
        // last-seen text, then "ID: " with the id.
        holder.labelMoreInfo.setText(String.format("%s\nID: %s", new Object[]{descString, sensorRec.scannedAndUserData.sensorID}));
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            // viewBG changes role here: from now on it holds the text color, which is the theme's
            // color in full-color mode and -16777216 (Color.BLACK) in white style.
            viewBG = this.GlobalData.globalTheme.getTextColor(this.GlobalData.globalTextColor);
            holder.labelLeft.setVisibility(8);
            holder.labelLeftHumidity.setVisibility(8);
            holder.imageAlert1Set.setImageBitmap(this.GlobalData.bitmapDotWhite);
        } else {
            GlobalData.setStandardLeftWidth(holder.labelLeft, "", 0);
            GlobalData.setStandardLeftWidth(holder.labelLeftHumidity, "", 0);
            holder.imageAlert1Set.setImageBitmap(this.GlobalData.bitmapDotDark);
            holder.labelVentilationRecomondation.setVisibility(8);
            // In white style the triangle is added on the first bind that lacks one. Before the
            // row is laid out its screen coordinates are zero and addTriangle only logs, so the
            // parent adapter is asked to redraw, which gives a later bind the chance to add it.
            if (holder.viewTriangle == null) {
                RMDbgLog.e("RMINFO", " " + holder.idStr + ": NULL VTO");
                rowView = addTriangle(rowView);
                this.parentVC.eventAdapter.notifyDataSetChanged();
            }
            viewBG = -16777216;
        }
        this.GlobalData.globalTheme.setTextColorForSubviews(holder.layoutContent, viewBG);
        // -16777216 is Color.BLACK, so the recommendation text stays black whatever the theme's
        // text color is.
        holder.labelVentilationRecomondation.setTextColor(-16777216);
        // Themes other than 0 recolor both icons to the text color held in viewBG.
        if (this.GlobalData.globalTheme.themeNr != 0) {
            holder.imageValue1.setImageBitmap(RMTabhostViewController.colorImageFast(((BitmapDrawable) holder.imageValue1.getDrawable()).getBitmap(), viewBG));
            holder.imageValue2.setImageBitmap(RMTabhostViewController.colorImageFast(((BitmapDrawable) holder.imageValue2.getDrawable()).getBitmap(), viewBG));
        }
        if (RMDashBoardViewController.isEditing) {
            holder.layoutValue1.setVisibility(8);
            holder.layoutValue2.setVisibility(8);
            holder.layoutEdit.setVisibility(0);
            // The triangle is hidden in edit mode and shown again outside it, once it exists.
            if (holder.viewTriangle != null) {
                holder.viewTriangle.setVisibility(8);
            }
            holder.imageDelete.setImageBitmap(this.GlobalData.globalTheme.getSymbolForDelete());
            holder.imageDown.setImageBitmap(this.GlobalData.globalTheme.getSymbolForMoveDown());
            holder.imageUp.setImageBitmap(this.GlobalData.globalTheme.getSymbolForMoveUp());
            this.GlobalData.globalTheme.setSymbolGoneForTheme(holder.layoutImageUp);
            holder.imageDelete.setTag(holder);
            holder.imageDelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ViewHolderMeasurementTyp12 myHolder = (ViewHolderMeasurementTyp12) v.getTag();
                    RMDashBoardCell.this.dialogDeleteDevice(myHolder.idStr);
                }
            });
            // Swallow clicks while editing
            holder.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
            holder.labelLeft.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
            holder.imageUp.setTag(holder);
            holder.imageDown.setTag(holder);
        } else {
            holder.layoutValue1.setVisibility(0);
            holder.layoutValue2.setVisibility(0);
            holder.layoutEdit.setVisibility(8);
            if (holder.viewTriangle != null) {
                holder.viewTriangle.setVisibility(0);
            }
        }
        // Placeholders until the newest humidity record overwrites them.
        holder.labelValue1.setText("?");
        holder.labelValue2.setText("?");
        holder.labelHumidityInfo.setText("?");
        holder.labelValue1.setVisibility(0);
        holder.labelValue1Unit.setVisibility(0);
        holder.imageValue1.setVisibility(0);
        holder.labelValue2.setVisibility(0);
        holder.imageValue2.setVisibility(0);
        holder.labelValue2Unit.setVisibility(0);
        // Unit labels are fitted to a fixed 40 px with a maximum size of 12, and fitted again once
        // values are known.
        GlobalData.AutoShrinkTextToFit(holder.labelValue1Unit, unit.get(0), 12, 40);
        GlobalData.AutoShrinkTextToFit(holder.labelValue2Unit, unit.get(1), 12, 40);
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            holder.imageAlert1Set.setImageBitmap(this.GlobalData.bitmapDotWhite);
            holder.imageAlert2Set.setImageBitmap(this.GlobalData.bitmapDotWhite);
        } else {
            holder.imageAlert1Set.setImageBitmap(this.GlobalData.bitmapDotDark);
            holder.imageAlert2Set.setImageBitmap(this.GlobalData.bitmapDotDark);
        }
        // Both alarm dots start INVISIBLE and appear only for active alarm settings.
        holder.imageAlert1Set.setVisibility(4);
        holder.imageAlert2Set.setVisibility(4);
        // sensorMore holds the id of the coupled temperature sensor. isTemperatureSensorCoupled
        // returns an int, and only the value 1 is treated as coupled below.
        String temperatureDeviceID = sensorRec.scannedAndUserData.sensorMore;
        int isTemperatureSensorCoupled = sensorRec.isTemperatureSensorCoupled(temperatureDeviceID);
        holder.labelVentilationRecomondation.setText("?");
        holder.labelVentilationRecomondation.setTextColor(-16777216);
        holder.labelHumidityInfo.setText("?");
        holder.labelHumidityInfo.setTextColor(-16777216);
        // -1 is Color.WHITE and -16777216 is Color.BLACK; the theme maps them to the min/max info
        // background and text colors.
        int alertBGColor = this.GlobalData.globalTheme.getBackgroundColorForMinMaxBackground(-1);
        int alertInfoTextColor = this.GlobalData.globalTheme.getTextColorForMinMaxInfo(-16777216);
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            // Full-color mode gives the recommendation a rounded background passed 240 and the
            // theme's min/max colors; the returned view replaces the holder reference.
            holder.labelVentilationRecomondation = (TextView) this.GlobalData.globalTheme.setCornerRadiusBackground(holder.labelVentilationRecomondation, 240, alertBGColor);
            holder.labelVentilationRecomondation.setText("?");
            holder.labelVentilationRecomondation.setTextColor(alertInfoTextColor);
            holder.labelHumidityInfo.setBackgroundColor(alertBGColor);
            holder.labelHumidityInfo.setTextColor(alertInfoTextColor);
        } else {
            // White style: white area behind the humidity block, light grey recommendation
            // background, and white italic info text on an orange rounded shape.
            holder.layout_HumdityVentilation.setBackgroundColor(-1);
            holder.labelVentilationRecomondation.setBackgroundColor(this.GlobalData.globalLigthgreyColor);
            holder.labelHumidityInfo.setTextColor(-1);
            // Style 2 is Typeface.ITALIC; a null typeface selects the default family in that
            // style.
            holder.labelHumidityInfo.setTypeface(null, 2);
            // 40 dip rounded to whole pixels: at density 2.0, 40 * 2.0 + 0.5 = 80.5, truncated to
            // 80. Width -1 is MATCH_PARENT, and the margins 10, 5, 10 and 3 are raw pixels.
            LinearLayout.LayoutParams humiLP = new LinearLayout.LayoutParams(-1, ((int) ((40.0f * deviceDensity) + 0.5f)));
            humiLP.setMargins(10, 5, 10, 3);
            holder.labelHumidityInfo.setLayoutParams(humiLP);
            holder.labelHumidityInfo.setBackgroundResource(R.drawable.rm_text_orange_round_shape);
        }
        // Only the newest humidity record is used; without records the cell goes yellow in the
        // else branch.
        if (sensorRec.measurementsHumidityMonitor.size() > 0) {
            RMHumidityMonitorMeasurementRecord rec = sensorRec.measurementsHumidityMonitor.get(0);
            // Position 0 is the temperature and position 1 the humidity, each formatted with its
            // own format entry.
            float t = rec.getValueForPosition(0, ty);
            float h = rec.getValueForPosition(1, ty);
            holder.labelValue1.setText(this.GlobalData.getFormattedValueString(0, formats, t));
            holder.labelValue2.setText(this.GlobalData.getFormattedValueString(1, formats, h));
            GlobalData.AutoShrinkTextToFit(holder.labelValue1Unit, unit.get(0), 12, 40);
            GlobalData.AutoShrinkTextToFit(holder.labelValue2Unit, unit.get(1), 12, 40);
            // With a coupled temperature sensor the recommendation combines both devices' data
            // through getHumidtyInfoString.
            if (isTemperatureSensorCoupled == 1) {
                RMSensorDeviceRecord tempRec = sensorRec.getCoupledTemperatureSensorDeviceRecord(temperatureDeviceID);
                holder.labelVentilationRecomondation.setText(sensorRec.getHumidtyInfoString(sensorRec, tempRec, false, true));
            } else if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                holder.labelHumidityInfo = (TextView) this.GlobalData.globalTheme.setCornerRadiusBackground(holder.labelHumidityInfo, 240, alertBGColor);
            }
            // The recommendation line is shown only in full-color mode with a coupled sensor; in
            // white style the same text goes into labelHumidityInfo instead.
            if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                if (isTemperatureSensorCoupled == 1) {
                    holder.labelVentilationRecomondation.setVisibility(0);
                } else {
                    holder.labelVentilationRecomondation.setVisibility(8);
                }
            } else {
                holder.labelVentilationRecomondation.setVisibility(8);
            }
            // Number of measurements with averaged humidity alerts. In full-color mode a non-zero
            // count replaces the info text with the alert text in red; in white style it turns the
            // whole cell red.
            int countAlertMeasurements = rec.getNrOfMeasurementsHasAverageAlerts();
            if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
                if (countAlertMeasurements == 0) {
                    holder.labelHumidityInfo.setTextColor(this.GlobalData.globalTheme.getTextColorForMinMaxInfo(-16777216));
                    holder.labelHumidityInfo.setText(rec.getDashboardInfoForHumidity(rec.h));
                } else {
                    holder.labelHumidityInfo.setTextColor(this.GlobalData.globalTheme.getCellTextAlertColor(this.GlobalData.globalRedColor));
                    holder.labelHumidityInfo.setText(rec.getAverageHumidityAlertString());
                }
            } else if (isTemperatureSensorCoupled == 1) {
                holder.labelHumidityInfo.setText(sensorRec.getHumidtyInfoString(sensorRec, sensorRec.getCoupledTemperatureSensorDeviceRecord(temperatureDeviceID), false, true));
            } else {
                // Without a coupled sensor, white style shows the extended recommendation built
                // from the measured humidity h, with 0.0 as the first argument.
                holder.labelHumidityInfo.setText(sensorRec.getExtendedVentitaltionRecommonadtion(0.0f, rec.h, true));
            }
            // Dots 1 and 2 follow the humidity monitor's alarm settings for positions 0 and 1.
            if (sensorRec.alarmSettingsHumidityMonitor.isAlertActive(0, ty)) {
                holder.imageAlert1Set.setVisibility(0);
            }
            if (sensorRec.alarmSettingsHumidityMonitor.isAlertActive(1, ty)) {
                holder.imageAlert2Set.setVisibility(0);
            }
            // Red when the newest record has an alert, or in white style when any averaged alert
            // is counted.
            boolean isFullColor = rec.hasAlertForType(ty, sensorRec.lastSettingsChangedTime);
            if (isFullColor || (!RMGlobalData.DASHBOARD_FULL_BG_COLOR && countAlertMeasurements > 0)) {
                int cellBG = this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalRedColor);
                rowView.setBackgroundColor(cellBG);
                holder.labelLeft.setBackgroundColor(cellBG);
                holder.labelLeftHumidity.setBackgroundColor(cellBG);
                holder.layoutContent = (LinearLayout) this.GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 15, this.GlobalData.globalRedColor);
                // alertBGColor is reused to hold the alert text color, derived from the text color
                // in viewBG.
                alertBGColor = this.GlobalData.globalTheme.getCellTextAlertColor(viewBG);
                holder.labelDescription.setTextColor(alertBGColor);
                if (rec.isAlarmActiveInMeasurementWithTime(0, ty, sensorRec.lastSettingsChangedTime)) {
                    holder.labelValue1.setTextColor(alertBGColor);
                    holder.labelValue1Unit.setTextColor(alertBGColor);
                    if (this.GlobalData.globalTheme.themeNr != 0) {
                        holder.imageValue1.setImageBitmap(RMTabhostViewController.colorImageFast(((BitmapDrawable) holder.imageValue1.getDrawable()).getBitmap(), alertBGColor));
                    }
                }
                if (rec.isAlarmActiveInMeasurementWithTime(1, ty, sensorRec.lastSettingsChangedTime)) {
                    holder.labelValue2.setTextColor(alertBGColor);
                    holder.labelValue2Unit.setTextColor(alertBGColor);
                    if (this.GlobalData.globalTheme.themeNr != 0) {
                        holder.imageValue2.setImageBitmap(RMTabhostViewController.colorImageFast(((BitmapDrawable) holder.imageValue2.getDrawable()).getBitmap(), alertBGColor));
                    }
                }
            } else {
                // Staleness is judged against the device's lastRefreshTime, not against the XML
                // update time used by the generic builder.
                long referenceTime = sensorRec.lastRefreshTime;
                long timeout = this.GlobalData.getLastSeenTimeoutForType(ty);
                if (sensorRec.lastseen < referenceTime - timeout || sensorRec.lowbattery || sensorRec.lastseen == 0) {
                    rowView.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalYellowColor));
                    holder.labelLeft.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalYellowColor));
                    holder.labelLeftHumidity.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalYellowColor));
                    holder.layoutContent = (LinearLayout) this.GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 15, this.GlobalData.globalYellowColor);
                    holder.labelDescription.setTextColor(this.GlobalData.globalTheme.getCellTextWarningColor(viewBG));
                } else if (sRec.alertWasActiveMarker) {
                    rowView.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalOrangeColor));
                    holder.labelLeft.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalOrangeColor));
                    holder.labelLeftHumidity.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalOrangeColor));
                    holder.layoutContent = (LinearLayout) this.GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 15, this.GlobalData.globalOrangeColor);
                    holder.labelDescription.setTextColor(this.GlobalData.globalTheme.getCellTextAlertWasActiveColor(viewBG));
                }
            }
        } else {
            // No humidity record yet, so the cell is yellow in all three tinted parts.
            rowView.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalYellowColor));
            holder.labelLeft.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalYellowColor));
            holder.labelLeftHumidity.setBackgroundColor(this.GlobalData.globalTheme.getBackgroundColorForCell(this.GlobalData.globalYellowColor));
            holder.layoutContent = (LinearLayout) this.GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 15, this.GlobalData.globalYellowColor);
            holder.labelDescription.setTextColor(this.GlobalData.globalTheme.getCellTextWarningColor(viewBG));
        }
        // Height in dip: full-color mode gives 95, or 115 with a coupled temperature sensor; white
        // style always gives 115. The result then passes through isMemberOfVirtualDeviceAndHidden.
        float DPValuesensorStandard = 95.0f;
        float rowHeight = 115.0f;
        if (isTemperatureSensorCoupled == 1) {
            DPValuesensorStandard = 115.0f;
        }
        // Without the full background color the row always uses the tall height
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            // -1 is Color.WHITE.
            rowView.setBackgroundColor(-1);
        } else {
            rowHeight = DPValuesensorStandard;
        }
        rowViewSetHeight(rowView, this.GlobalData.isMemberOfVirtualDeviceAndHidden(ty, position, rowHeight));
        return rowView;
    }

    /**
     * Builds the row for the four-channel sensor: temperatures T1 to T4 and humidities H1 to H4
     * from the newest record, at value positions 0 to 3 and 4 to 7. The alarm dot for channel i
     * shows when either its temperature alarm or its humidity alarm is active. A recycled view is
     * reused only when tagged with ViewHolderMeasurementTyp11, which getViewX's fresh inflate
     * never is. The height is a fixed 125 dip.
     */
    View setGUIAndMeasurementForType_11(View rowView, ViewGroup parent, int row)
	{
		String currentClassName="";
		if(rowView != null && rowView.getTag()!= null)
			currentClassName = rowView.getTag().getClass().getName();

		// A matching row is reused as it is; the holder is read from the tag after this block.
		if (rowView != null && currentClassName.equals(ViewHolderMeasurementTyp11.class.getName()))
		{
			// reuse views

		}
		else
		{
			// create a new view
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater
					.inflate(R.layout.rm_dashboard_type_11_cell, parent, false);

			// configure view holder
			ViewHolderMeasurementTyp11 viewHolder = new ViewHolderMeasurementTyp11();
			viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelTopSeparator);

			viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_layoutContent);
			viewHolder.labelLeft = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelLeft);
			viewHolder.labelDescription = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelDescription);
			viewHolder.labelMoreInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelMoreInfo);

			viewHolder.labelDescriptionValue1 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelDescriptionValue1);
			viewHolder.labelDescriptionValue2 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelDescriptionValue2);
			viewHolder.labelDescriptionValue3 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelDescriptionValue3);
			viewHolder.labelDescriptionValue4 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelDescriptionValue4);
			viewHolder.labelValueT1 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT1);
			viewHolder.labelValueT2 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT2);
			viewHolder.labelValueT3 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT3);
			viewHolder.labelValueT4 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT4);
			viewHolder.labelValueT1Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT1Unit);
			viewHolder.labelValueT2Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT2Unit);
			viewHolder.labelValueT3Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT3Unit);
			viewHolder.labelValueT4Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueT4Unit);
			viewHolder.labelValueH1 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH1);
			viewHolder.labelValueH2 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH2);
			viewHolder.labelValueH3 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH3);
			viewHolder.labelValueH4 = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH4);
			viewHolder.labelValueH1Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH1Unit);
			viewHolder.labelValueH2Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH2Unit);
			viewHolder.labelValueH3Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH3Unit);
			viewHolder.labelValueH4Unit = (TextView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_labelValueH4Unit);

			viewHolder.imageAlert1Set = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_image_Alert1Set);
			viewHolder.imageAlert2Set = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_image_Alert2Set);
			viewHolder.imageAlert3Set = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_image_Alert3Set);
			viewHolder.imageAlert4Set = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_image_Alert4Set);

			viewHolder.imageValueT = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_imageValueT);
			viewHolder.imageValueH = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_imageValueH);

			viewHolder.layoutImages = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_LayoutImages);
			viewHolder.layoutValue1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_LayoutValue1);
			viewHolder.layoutValue2 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_LayoutValue2);
			viewHolder.layoutValue3 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_LayoutValue3);
			viewHolder.layoutValue4 = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_LayoutValue4);
			viewHolder.layoutEdit = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_Layout_Edit);
			viewHolder.layoutMeasurement = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_layoutMeasurement);
			viewHolder.layoutDescriptionMoreInfo = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_layout_DescriptionMoreInfo);
			viewHolder.imageUp = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_Image_Up);
			viewHolder.imageDown = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_Image_Down);
			viewHolder.imageDelete = (ImageView) rowView.findViewById(R.id.RMDashBoardTyp11Cell_Image_Delete);
			viewHolder.layoutImageUp = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_Layout_Image_Up);
			viewHolder.layoutImageDown = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_Layout_Image_Down);
			viewHolder.layoutImageDelete = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell_Layout_Image_Delete);

			viewHolder.shrinkDone = false;

			// The holder stays in the tag, which is the reuse key for this layout.
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolderMeasurementTyp11 holder = (ViewHolderMeasurementTyp11) rowView.getTag();

		// Measurement Cell.
		LinearLayout measurementLayout = (LinearLayout) rowView.findViewById(R.id.RMDashBoardTyp11Cell);
		// measurementCell is the view returned by setSubviewFonts; it is tinted, sized and
		// returned.
		View measurementCell = GlobalData.globalTheme.setSubviewFonts(measurementLayout);
		int theme_milkglas_white = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);
		holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setCornerRadiusBackground(holder.layoutContent, 255, theme_milkglas_white);

		measurementCell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
		holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

		RMSensorDeviceRecord deviceRecord = null;
		RMScannedSensorRecord scannedSensorRecord = null;

		deviceRecord = RMDashBoardViewController.GetbyId(row);
		scannedSensorRecord = RMDashBoardViewController.GetbyIdScannedSensorRecord(row);
		holder.idStr = scannedSensorRecord.sensorID;

		// All measurement parts start hidden, and the mode below decides what reappears.
		holder.layoutImages.setVisibility(View.GONE);
		holder.layoutValue1.setVisibility(View.GONE);
		holder.layoutValue2.setVisibility(View.GONE);
		holder.layoutValue3.setVisibility(View.GONE);
		holder.layoutValue4.setVisibility(View.GONE);

		// The unit and format arrays for this type must hold at least eight entries, one per
		// channel value, because indices 0 to 7 are read below.
		RMGlobalData.ENUM_SENSOR_TYPE measurementType = GlobalData.deviceGetTypeByIDString(scannedSensorRecord.sensorID);
		ArrayList<String> unitArray = GlobalData.deviceGetUnitStringArray(measurementType);                   // array for unit
		ArrayList<String> formatArray = GlobalData.deviceGetFormatStringArray(measurementType);               // array for format
		ArrayList<String> imageArray = GlobalData.deviceGetImageArray(measurementType);                       // array for image
        long xmlDataUpdateTime = RMDashBoardViewController.GetXMLDataUpdateTime();

		holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
		float marginDP = 10.0f;
		float marginPX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDP, context.getResources().getDisplayMetrics());
		ViewGroup.LayoutParams separatorParams = holder.labelTopSeparator.getLayoutParams();
		separatorParams.height = (int) marginPX;
		holder.labelTopSeparator.setLayoutParams(separatorParams);
		ViewGroup.MarginLayoutParams statsLayoutParams =(ViewGroup.MarginLayoutParams) holder.labelTopSeparator.getLayoutParams();
		statsLayoutParams.setMargins(0,0,0,0);

		if(GlobalData.isSampleSensorID(deviceRecord.scannedAndUserData.sensorID))
			holder.labelDescription.setText(GlobalData.getSampleSensorNameString(deviceRecord.scannedAndUserData.sensorID));
		else
			holder.labelDescription.setText(deviceRecord.scannedAndUserData.sensorUserDescription);

		String leftString = deviceRecord.getLastSeenStringWithCloningInfo();

		// Image 0 is the shared temperature icon and image 1 the shared humidity icon for all four
		// channels.
		holder.imageValueT.setImageResource(context.getResources().getIdentifier(imageArray.get(0), "drawable", context.getPackageName()));                // type of temp value: default temperature image
		holder.layoutValue1.setVisibility(View.VISIBLE);

		holder.imageValueH.setImageResource(context.getResources().getIdentifier(imageArray.get(1), "drawable", context.getPackageName()));                // type of humidity value: default humidity image
		holder.layoutValue2.setVisibility(View.VISIBLE);

		int labelTextColorStandard = Color.BLACK;
		// Full-color mode takes the theme's text color, hides the left bar and uses white dots;
		// white style keeps black text, dark dots and a standard left bar.
		if (RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			labelTextColorStandard = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
			holder.labelLeft.setVisibility(View.GONE);
			holder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
			holder.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotWhite);
			holder.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotWhite);
			holder.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotWhite);

		}
		else
		{
			labelTextColorStandard = Color.BLACK;
			GlobalData.setStandardLeftWidth(holder.labelLeft, "", 0);
			holder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
			holder.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotDark);
			holder.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotDark);
			holder.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotDark);

		}

		holder.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
		holder.labelMoreInfo.setText(String.format("%s\nID: %s", leftString, deviceRecord.scannedAndUserData.sensorID));
		// The helper returns the styled content layout, which replaces the holder reference.
		holder.layoutContent = GlobalData.globalTheme.setTextColorForSubviews(holder.layoutContent, labelTextColorStandard);

		// Edit mode gives the description area weight 60 and the measurement area 40; normal mode
		// gives 45 and 55 and shows the images and the four channel rows.
		if (RMDashBoardViewController.isEditing)
		{
			holder.layoutValue1.setVisibility(View.GONE);
			holder.layoutValue2.setVisibility(View.GONE);
			holder.layoutValue3.setVisibility(View.GONE);
			holder.layoutValue4.setVisibility(View.GONE);
			holder.layoutEdit.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lParams =(LinearLayout.LayoutParams) holder.layoutDescriptionMoreInfo.getLayoutParams();
			lParams.weight = 60;
			holder.layoutDescriptionMoreInfo.setLayoutParams(lParams);
			lParams =(LinearLayout.LayoutParams) holder.layoutMeasurement.getLayoutParams();
			lParams.weight = 40;
			holder.layoutMeasurement.setLayoutParams(lParams);
			holder.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
			holder.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
			holder.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());
			GlobalData.globalTheme.setSymbolGoneForTheme( holder.layoutImageUp);
			holder.imageDelete.setTag(holder);
			holder.imageDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolderMeasurementTyp11 deleteHolder = (ViewHolderMeasurementTyp11)v.getTag();
					dialogDeleteDevice(deleteHolder.idStr);
				}
			});
			holder.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			holder.labelLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			holder.imageUp.setTag(holder);
			holder.imageDown.setTag(holder);
		}
		else
		{
			holder.layoutImages.setVisibility(View.VISIBLE);
			holder.layoutValue1.setVisibility(View.VISIBLE);
			holder.layoutValue2.setVisibility(View.VISIBLE);
			holder.layoutValue3.setVisibility(View.VISIBLE);
			holder.layoutValue4.setVisibility(View.VISIBLE);
			holder.layoutEdit.setVisibility(View.GONE);
			LinearLayout.LayoutParams lParams =(LinearLayout.LayoutParams) holder.layoutDescriptionMoreInfo.getLayoutParams();
			lParams.weight = 45;
			holder.layoutDescriptionMoreInfo.setLayoutParams(lParams);
			lParams =(LinearLayout.LayoutParams) holder.layoutMeasurement.getLayoutParams();
			lParams.weight = 55;
			holder.layoutMeasurement.setLayoutParams(lParams);
		}

		// Placeholders until the newest record overwrites them.
		holder.labelValueT1.setText("?");
		holder.labelValueT2.setText("?");
		holder.labelValueT3.setText("?");
		holder.labelValueT4.setText("?");
		holder.labelValueT1Unit.setText("");
		holder.labelValueT2Unit.setText("");
		holder.labelValueT3Unit.setText("");
		holder.labelValueT4Unit.setText("");

		holder.labelValueH1.setText("?");
		holder.labelValueH2.setText("?");
		holder.labelValueH3.setText("?");
		holder.labelValueH4.setText("?");
		holder.labelValueH1Unit.setText("");
		holder.labelValueH2Unit.setText("");
		holder.labelValueH3Unit.setText("");
		holder.labelValueH4Unit.setText("");

		holder.imageAlert1Set.setVisibility(View.INVISIBLE);
		holder.imageAlert2Set.setVisibility(View.INVISIBLE);
		holder.imageAlert3Set.setVisibility(View.INVISIBLE);
		holder.imageAlert4Set.setVisibility(View.INVISIBLE);


		// positions 0-3 are T1-T4, positions 4-7 are H1-H4
		if (deviceRecord.alarmSettings3Plus1Sensor.isAlertActive(0, measurementType) | deviceRecord.alarmSettings3Plus1Sensor.isAlertActive(4, measurementType))
			holder.imageAlert1Set.setVisibility(View.VISIBLE);

		// The single | evaluates both alarm checks every time; the result is the same as with ||.
		if (deviceRecord.alarmSettings3Plus1Sensor.isAlertActive(1, measurementType) | deviceRecord.alarmSettings3Plus1Sensor.isAlertActive(5, measurementType))
			holder.imageAlert2Set.setVisibility(View.VISIBLE);

		if (deviceRecord.alarmSettings3Plus1Sensor.isAlertActive(2, measurementType) | deviceRecord.alarmSettings3Plus1Sensor.isAlertActive(6, measurementType))
			holder.imageAlert3Set.setVisibility(View.VISIBLE);

		if (deviceRecord.alarmSettings3Plus1Sensor.isAlertActive(3, measurementType) | deviceRecord.alarmSettings3Plus1Sensor.isAlertActive(7, measurementType))
			holder.imageAlert4Set.setVisibility(View.VISIBLE);

			// Width of the first unit label, used for all eight units, or 40 px before the row has
			// been laid out.
			int nAlertImageWidth = holder.labelValueT1Unit.getWidth();
			holder.labelValueT1Unit.setMaxLines(1);
			if(nAlertImageWidth<=0)
				nAlertImageWidth=40;
			GlobalData.AutoShrinkTextToFit(holder.labelValueT1Unit, unitArray.get(0), 12, nAlertImageWidth);
			GlobalData.AutoShrinkTextToFit(holder.labelValueT2Unit, unitArray.get(1), 12, nAlertImageWidth);
			GlobalData.AutoShrinkTextToFit(holder.labelValueT3Unit, unitArray.get(2), 12, nAlertImageWidth);
			GlobalData.AutoShrinkTextToFit(holder.labelValueT4Unit, unitArray.get(3), 12, nAlertImageWidth);

			GlobalData.AutoShrinkTextToFit(holder.labelValueH1Unit, unitArray.get(4), 12, nAlertImageWidth);
			GlobalData.AutoShrinkTextToFit(holder.labelValueH2Unit, unitArray.get(5), 12, nAlertImageWidth);
			GlobalData.AutoShrinkTextToFit(holder.labelValueH3Unit, unitArray.get(6), 12, nAlertImageWidth);
			GlobalData.AutoShrinkTextToFit(holder.labelValueH4Unit, unitArray.get(7), 12, nAlertImageWidth);

			// Only the newest record is used; without records the cell turns yellow.
			if (deviceRecord.measurements3Plus1Sensor.size() > 0)
			{
				RM3Plus1MeasurementRecord lastMeasure = deviceRecord.measurements3Plus1Sensor.get(0);

	    			float lastMeasure_T1 = lastMeasure.getValueForPosition(0, measurementType);   // T1
					float lastMeasure_T2 = lastMeasure.getValueForPosition(1, measurementType);   // T2
					float lastMeasure_T3 = lastMeasure.getValueForPosition(2, measurementType);   // T3
					float lastMeasure_T4 = lastMeasure.getValueForPosition(3, measurementType);   // T4
					float lastMeasure_H1 = lastMeasure.getValueForPosition(4, measurementType);  // H1
					float lastMeasure_H2 = lastMeasure.getValueForPosition(5, measurementType);  // H2
					float lastMeasure_H3 = lastMeasure.getValueForPosition(6, measurementType);  // H3
					float lastMeasure_H4 = lastMeasure.getValueForPosition(7, measurementType);  // H4

					// Format index i matches value position i, so each of the eight values uses
					// its own format entry.
					holder.labelValueT1.setText(GlobalData.getFormattedValueString(0, formatArray, lastMeasure_T1));
					holder.labelValueT2.setText(GlobalData.getFormattedValueString(1, formatArray, lastMeasure_T2));
					holder.labelValueT3.setText(GlobalData.getFormattedValueString(2, formatArray, lastMeasure_T3));
					holder.labelValueT4.setText(GlobalData.getFormattedValueString(3, formatArray, lastMeasure_T4));
					holder.labelValueH1.setText(GlobalData.getFormattedValueString(4, formatArray, lastMeasure_H1));
					holder.labelValueH2.setText(GlobalData.getFormattedValueString(5, formatArray, lastMeasure_H2));
					holder.labelValueH3.setText(GlobalData.getFormattedValueString(6, formatArray, lastMeasure_H3));
					holder.labelValueH4.setText(GlobalData.getFormattedValueString(7, formatArray, lastMeasure_H4));


				boolean hasAlert = lastMeasure.hasAlert();
				// Red on any alert. Theme 0 colors only the description. Other themes color each
				// value and unit by whether that channel has a high or low alert, through the
				// two-argument getCellTextAlertColor.
				if (hasAlert)
				{
					measurementCell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
					holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
					holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, GlobalData.globalRedColor);
					holder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard));
					switch (GlobalData.globalTheme.themeNr)
					{
						case 0:;
							// default settings
							break;
						default:;
							holder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard));
							boolean hasAlertForMeasure = lastMeasure.hasHighOrLowAlertForIndex(0);
							holder.labelValueT1.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));
							holder.labelValueT1Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));

							hasAlertForMeasure = lastMeasure.hasHighOrLowAlertForIndex(1);
							holder.labelValueT2.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));
							holder.labelValueT2Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));

							hasAlertForMeasure = lastMeasure.hasHighOrLowAlertForIndex(2);
							holder.labelValueT3.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));
							holder.labelValueT3Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));

							hasAlertForMeasure = lastMeasure.hasHighOrLowAlertForIndex(3);
							holder.labelValueT4.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));
							holder.labelValueT4Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));
							hasAlertForMeasure = lastMeasure.hasHighOrLowAlertForIndex(4);
							holder.labelValueH1.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));
							holder.labelValueH1Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));

							hasAlertForMeasure = lastMeasure.hasHighOrLowAlertForIndex(5);
							holder.labelValueH2.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));
							holder.labelValueH2Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));

							hasAlertForMeasure = lastMeasure.hasHighOrLowAlertForIndex(6);
							holder.labelValueH3.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));
							holder.labelValueH3Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));

							hasAlertForMeasure = lastMeasure.hasHighOrLowAlertForIndex(7);
							holder.labelValueH4.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));
							holder.labelValueH4Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(labelTextColorStandard, hasAlertForMeasure));
					}
				}
				else
				{
					// Without an XML update time, the current time in seconds is the reference.
					long baseTime=xmlDataUpdateTime;
					if(baseTime==0)
						baseTime=System.currentTimeMillis()/1000;  // actual date in seconds since 1970

					long allowedLastSeenTimeout = GlobalData.getLastSeenTimeoutForType(measurementType);

					// Yellow when not seen within the type's timeout, on low battery or when never
					// seen; otherwise orange for an earlier alert, or the green default.
					if ((deviceRecord.lastseen < baseTime - allowedLastSeenTimeout) || deviceRecord.lowbattery || (deviceRecord.lastseen==0) )
					{
						measurementCell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
						holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
						holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, GlobalData.globalYellowColor);
						holder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(labelTextColorStandard));
					}
					else
					{
						if(scannedSensorRecord.alertWasActiveMarker)
						{
							measurementCell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
							holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
							holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, GlobalData.globalOrangeColor);
							holder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor(labelTextColorStandard));
						}

					}
				}
			}
			else
			{
				measurementCell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
				holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
				holder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, GlobalData.globalYellowColor);
				holder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(labelTextColorStandard));
			}

		// In white style only the left bar and the content area keep the status tint.
		if(!RMGlobalData.DASHBOARD_FULL_BG_COLOR)
		{
			measurementCell.setBackgroundColor(Color.WHITE);
		}
		// Fixed 125 dip for the four-channel row, e.g. 250 px at density 2.0.
		rowViewSetHeight(measurementCell, 125.0f);
		return measurementCell;
	}

    /**
     * Builds the smoke detector row from its own layout: four alarm lines, each with a fixed
     * caption and a SMOKE_06 text that appears only when the matching value is non-zero, plus a
     * temperature at value position 4. Alarm dots cover the four alarms and the temperature. The
     * cell turns red when the newest record has an alert; otherwise staleness is judged against
     * lastRefreshTime, as in the humidity builder. The height is a fixed 130 dip.
     */
    View setGUIAndMeasurementForType_0A(View rowView, ViewGroup parent, int position){

        // preparation for reuse
        String oldRowViewClassString = "";
        if (rowView != null && rowView.getTag() != null) {
            Object tagOfRowView = rowView.getTag();
            oldRowViewClassString = tagOfRowView.getClass().getName();
        }
        // A recycled view is reused only when tagged with ViewHolderMeasurementTyp0A, the holder
        // for this layout.
        if (rowView == null || !oldRowViewClassString.equals(ViewHolderMeasurementTyp0A.class.getName())) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rm_dashboard_type_0a_cell, parent, false);

            ViewHolderMeasurementTyp0A viewHolder = new ViewHolderMeasurementTyp0A();
            viewHolder.labelTopSeparator = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelTopSeparator);

            viewHolder.layoutContent = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_layoutContent);
            viewHolder.labelLeft = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelLeft);
            viewHolder.labelDescription = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelDescription);
            viewHolder.labelMoreInfo = (AutoResizeTextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelMoreInfo);

            viewHolder.labelAL1 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAL1);
            viewHolder.labelAL2 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAL2);
            viewHolder.labelAL3 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAL3);
            viewHolder.labelAL4 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAL4);

            viewHolder.imageAlert1Set = (ImageView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_image_Alert1Set);
            viewHolder.imageAlert2Set = (ImageView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_image_Alert2Set);
            viewHolder.imageAlert3Set = (ImageView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_image_Alert3Set);
            viewHolder.imageAlert4Set = (ImageView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_image_Alert4Set);

            viewHolder.labelValueAlarm1 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAlarm1);
            viewHolder.labelValueAlarm2 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAlarm2);
            viewHolder.labelValueAlarm3 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAlarm3);
            viewHolder.labelValueAlarm4 = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelAlarm4);

            viewHolder.imageValueT1     = (ImageView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_imageT1);
            viewHolder.labelValueT1     = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelValueT1);
            viewHolder.labelValueT1Unit = (TextView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_labelValueT1Unit);
            viewHolder.imageAlertT1Set  = (ImageView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_image_AlertT1Set);

            viewHolder.layoutAlarm1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_LayoutValue1);
            viewHolder.layoutAlarm2 = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_LayoutValue2);
            viewHolder.layoutAlarm3 = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_LayoutValue3);
            viewHolder.layoutAlarm4 = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_LayoutValue4);
            viewHolder.layoutValueT1 = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_LayoutT1);

            viewHolder.layoutEdit = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Layout_Edit);
            viewHolder.layoutDescriptionMoreInfo = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_layout_DescriptionMoreInfo);
            viewHolder.imageUp           = (ImageView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Image_Up);
            viewHolder.imageDown         = (ImageView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Image_Down);
            viewHolder.imageDelete       = (ImageView) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Image_Delete);
            viewHolder.layoutImageUp     = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Layout_Image_Up);
            viewHolder.layoutImageDown   = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Layout_Image_Down);
            viewHolder.layoutImageDelete = (LinearLayout) rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell_Layout_Image_Delete);

            viewHolder.shrinkDone = false;

            rowView.setTag(viewHolder);

        }
        ViewHolderMeasurementTyp0A holder = (ViewHolderMeasurementTyp0A) rowView.getTag();
        LinearLayout cellLayout = (LinearLayout)rowView.findViewById(R.id.RMDashBoard_Type_0A_Cell);
        // rowView now refers to the view returned by setSubviewFonts, which is tinted and
        // returned.
        rowView = GlobalData.globalTheme.setSubviewFonts(cellLayout);
        // setorundeten Hintergrund dem layout setzen
        int cornerRadius = 255;
        int themeNumber = 0;
        // The value from getBackgroundColorForMilkglas is the content area's background color, and
        // cornerRadius is the same 255 that the other builders pass.
        int scannerID = GlobalData.globalTheme.getBackgroundColorForMilkglas(themeNumber);
        holder.layoutContent = (LinearLayout)GlobalData.globalTheme.setCornerRadiusBackground(
                holder.layoutContent, cornerRadius, scannerID);

        // Green default for the row and the left bar, replaced below when an alert, staleness or
        // earlier alert applies.
        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

        RMSensorDeviceRecord sensor = RMDashBoardViewController.GetbyId(position);
        RMScannedSensorRecord scannedSensor = RMDashBoardViewController.GetbyIdScannedSensorRecord(position);
        holder.idStr = scannedSensor.sensorID;
        RMDashBoardViewController.GetXMLDataUpdateTime();
        RMGlobalData.ENUM_SENSOR_TYPE sensorType = GlobalData.deviceGetTypeByIDString(scannedSensor.sensorID);
        // gibt Array mit Strings für die Units zurück
        ArrayList<String> arrayUnits = GlobalData.deviceGetUnitStringArray(sensorType);
        // gibt Array mit Strings für das Format zurück
        ArrayList<String> arrayFormat = GlobalData.deviceGetFormatStringArray(sensorType);
        // gibt Array mit String für die Icons zurück
        ArrayList<String> arrayPictures = GlobalData.deviceGetImageArray(sensorType);


        // setze Farbe für Trennlinie über Zelle
        holder.labelTopSeparator.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
        // Separator
        float heightSeparator = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams paramsSeparator = holder.labelTopSeparator.getLayoutParams();
        paramsSeparator.height = (int)heightSeparator;
        holder.labelTopSeparator.setLayoutParams(paramsSeparator);
        ((ViewGroup.MarginLayoutParams) holder.labelTopSeparator.getLayoutParams()).setMargins(0, 0, 0, 0);

        // holt bei Beispielsensoren den statischen Beispielnamen statt dem user default name
        if(GlobalData.isSampleSensorID(sensor.scannedAndUserData.sensorID))
        {
            holder.labelDescription.setText(GlobalData.getSampleSensorNameString(sensor.scannedAndUserData.sensorID));
        }
        else
        {
            holder.labelDescription.setText(sensor.scannedAndUserData.sensorUserDescription);
        }

        String dateTimeString = sensor.getLastSeenStringWithCloningInfo();

        //Bild Temperatur
        String imageName = arrayPictures.get(4);
        String packageName = context.getPackageName();
        // Image index 4 belongs to the temperature; indices 0 to 3 are the alarm lines, which use
        // text instead of icons.
        int imageId = context.getResources().getIdentifier(imageName, "drawable", packageName);
        holder.imageValueT1.setImageResource(imageId);

        //Beschreibungstext einfärben
        int color = Color.BLACK;

        // color starts as the base text color and is replaced step by step with the alert, warning
        // or earlier-alert color below.
        if(RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            color = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
            // linkes Label ausblenden
            holder.labelLeft.setVisibility(View.GONE);
        }
        else
        {
            GlobalData.setStandardLeftWidth(holder.labelLeft, "", 0);
        }

        // White style uses dark dots and full-color mode white dots, for the four alarms and the
        // temperature alike.
        if (!RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            holder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotDark);
            holder.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotDark);
            holder.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotDark);
            holder.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotDark);
            holder.imageAlertT1Set.setImageBitmap(GlobalData.bitmapDotDark);
        }
        else {
            holder.imageAlert1Set.setImageBitmap(GlobalData.bitmapDotWhite);
            holder.imageAlert2Set.setImageBitmap(GlobalData.bitmapDotWhite);
            holder.imageAlert3Set.setImageBitmap(GlobalData.bitmapDotWhite);
            holder.imageAlert4Set.setImageBitmap(GlobalData.bitmapDotWhite);
            holder.imageAlertT1Set.setImageBitmap(GlobalData.bitmapDotWhite);
        }

        holder.labelMoreInfo.setMaxTextSize(TEXTSIZE_LABEL_MORE_INFO);
        holder.labelMoreInfo.setText(String.format("%s\nID: %s", dateTimeString,sensor.scannedAndUserData.sensorID));
        // The base color goes to every label here because this layout is not passed through
        // setTextColorForSubviews.
        holder.labelDescription.setTextColor(color);
        holder.labelMoreInfo.setTextColor(color);

        holder.labelAL1.setTextColor(color);
        holder.labelAL2.setTextColor(color);
        holder.labelAL3.setTextColor(color);
        holder.labelAL4.setTextColor(color);

        holder.labelValueAlarm1.setTextColor(color);
        holder.labelValueAlarm2.setTextColor(color);
        holder.labelValueAlarm3.setTextColor(color);
        holder.labelValueAlarm4.setTextColor(color);

        holder.labelValueT1Unit.setTextColor(color);
        holder.labelValueT1.setTextColor(color);

        // im Bearbeitungsmodus Werte ausblenden und Bearbeitungssymbole zeigen
        if(RMDashBoardViewController.isEditing)
        {
            holder.layoutAlarm1.setVisibility(View.GONE);
            holder.layoutAlarm2.setVisibility(View.GONE);
            holder.layoutAlarm3.setVisibility(View.GONE);
            holder.layoutAlarm4.setVisibility(View.GONE);
            holder.layoutValueT1.setVisibility(View.GONE);
            holder.layoutEdit.setVisibility(View.VISIBLE);

            holder.imageDelete.setImageBitmap(GlobalData.globalTheme.getSymbolForDelete());
            holder.imageDown.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveDown());
            holder.imageUp.setImageBitmap(GlobalData.globalTheme.getSymbolForMoveUp());
            GlobalData.globalTheme.setSymbolGoneForTheme(holder.layoutImageUp);

            holder.imageDelete.setTag(holder);
            holder.imageDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ViewHolderMeasurementTyp0A holderView = (ViewHolderMeasurementTyp0A) v.getTag();
                    dialogDeleteDevice(holderView.idStr);

                }
            });

            holder.layoutDescriptionMoreInfo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            holder.labelLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            holder.imageUp.setTag(holder);
            holder.imageDown.setTag(holder);
        }
        else
        {
            holder.layoutAlarm1.setVisibility(View.VISIBLE);
            holder.layoutAlarm2.setVisibility(View.VISIBLE);
            holder.layoutAlarm3.setVisibility(View.VISIBLE);
            holder.layoutAlarm4.setVisibility(View.VISIBLE);
            holder.layoutValueT1.setVisibility(View.VISIBLE);
            holder.layoutEdit.setVisibility(View.GONE);
        }

        // Captions for the four alarm lines come from SMOKE_02 to SMOKE_05; each value label
        // carries the same SMOKE_06 text.
        holder.labelAL1.setText(NSLocalizedString(R.string.SMOKE_02));
        holder.labelAL2.setText(NSLocalizedString(R.string.SMOKE_03));
        holder.labelAL3.setText(NSLocalizedString(R.string.SMOKE_04));
        holder.labelAL4.setText(NSLocalizedString(R.string.SMOKE_05));
        holder.labelValueAlarm1.setText(NSLocalizedString(R.string.SMOKE_06));
        holder.labelValueAlarm2.setText(NSLocalizedString(R.string.SMOKE_06));
        holder.labelValueAlarm3.setText(NSLocalizedString(R.string.SMOKE_06));
        holder.labelValueAlarm4.setText(NSLocalizedString(R.string.SMOKE_06));


        // Layout initialisieren
        holder.labelValueAlarm1.setVisibility(View.INVISIBLE);
        // The four value texts start invisible and are revealed below only for non-zero values.
        holder.labelValueAlarm2.setVisibility(View.INVISIBLE);
        holder.labelValueAlarm3.setVisibility(View.INVISIBLE);
        holder.labelValueAlarm4.setVisibility(View.INVISIBLE);

        LinearLayout.LayoutParams valueT1Params = ( LinearLayout.LayoutParams) holder.labelValueT1.getLayoutParams();
        // The temperature label gets weight 25, the same as value labels in the generic rows.
        valueT1Params.weight = 25.0f;
        // speicher Änderung
        holder.labelValueT1.setLayoutParams(valueT1Params);

        // alle Alarm Layout haben dieselben daher nur einmal Breite setzen und nur Visibilität ändern
        LinearLayout.LayoutParams paramsAlarm1 = (LinearLayout.LayoutParams)holder.labelValueAlarm1.getLayoutParams();
        paramsAlarm1.weight = 35.0f;
        // speicher Änderung
        holder.labelValueAlarm1.setLayoutParams(paramsAlarm1);
        holder.labelValueAlarm2.setLayoutParams(paramsAlarm1);
        holder.labelValueAlarm3.setLayoutParams(paramsAlarm1);
        holder.labelValueAlarm4.setLayoutParams(paramsAlarm1);

        // Default Layout ? anzeigen
        holder.labelValueT1.setText("?");
        // Placeholder until the newest record supplies a temperature.
        holder.labelValueT1Unit.setText("");

        // eine Glocke nur bei gesetzten Alarm anzeigen
        holder.imageAlert1Set.setVisibility(View.INVISIBLE);
        holder.imageAlert2Set.setVisibility(View.INVISIBLE);
        holder.imageAlert3Set.setVisibility(View.INVISIBLE);
        holder.imageAlert4Set.setVisibility(View.INVISIBLE);
        holder.imageAlertT1Set.setVisibility(View.INVISIBLE);

        // zeige Glocke für gesetzte Alarme
        if(sensor.alarmSettingsSmokeDetector.isAlertActive(0, sensorType))
        {
            // Dots follow the smoke alarm settings for positions 0 to 4, with position 4 being the
            // temperature.
            holder.imageAlert1Set.setVisibility(View.VISIBLE);
        }
        if(sensor.alarmSettingsSmokeDetector.isAlertActive(1, sensorType))
        {
            holder.imageAlert2Set.setVisibility(View.VISIBLE);
        }
        if(sensor.alarmSettingsSmokeDetector.isAlertActive(2, sensorType))
        {
            holder.imageAlert3Set.setVisibility(View.VISIBLE);
        }
        if(sensor.alarmSettingsSmokeDetector.isAlertActive(3, sensorType))
        {
            holder.imageAlert4Set.setVisibility(View.VISIBLE);
        }
        if(sensor.alarmSettingsSmokeDetector.isAlertActive(4, sensorType))
        {
            holder.imageAlertT1Set.setVisibility(View.VISIBLE);
        }

        // sensor unit
        holder.labelValueT1Unit.setText(arrayUnits.get(4));


        // setzt 1 measurement
        if (sensor.measurementsSmokeDetector.size() > 0) {

            // Only the newest smoke detector record is used; without records the cell turns
            // yellow.
            RMSmokeDetectorMeasurementRecord measure = sensor.measurementsSmokeDetector.get(0);

            float value1 = measure.getValueForPosition(0, sensorType);
            float value2 = measure.getValueForPosition(1, sensorType);
            float value3 = measure.getValueForPosition(2, sensorType);
            float value4 = measure.getValueForPosition(3, sensorType);

            // A non-zero value at positions 0 to 3 reveals that alarm's SMOKE_06 text; a zero
            // leaves it invisible but still taking space.
            if(value1 != 0)
            {
                // zeige label value 1
                holder.labelValueAlarm1.setVisibility(View.VISIBLE);
            }
            if(value2 != 0)
            {
                // zeige label value 2
                holder.labelValueAlarm2.setVisibility(View.VISIBLE);
            }
            if(value3 != 0)
            {
                // zeige label value 3
                holder.labelValueAlarm3.setVisibility(View.VISIBLE);
            }
            if(value4 != 0)
            {
                // zeige label value 4
                holder.labelValueAlarm4.setVisibility(View.VISIBLE);
            }

            // temperatur

            float value_tempSensor = measure.getValueForPosition(4, sensorType);
            // setze Texte
            String output_tempSensor = GlobalData.getFormattedValueString(4, arrayFormat, value_tempSensor);
            // Position 4 is formatted with format index 4.
            holder.labelValueT1.setText(output_tempSensor);


            // setzte rote Markierung bei detected
            if (measure.hasAlert()) {
                // Red on alert: the row, the left bar and the content area are tinted, and every
                // alarm line and the temperature with an active alarm take the alert color.
                rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                holder.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(
                        holder.layoutContent, cornerRadius, GlobalData.globalRedColor);
                // Text einfärben
                color = GlobalData.globalTheme.getCellTextAlertColor(color);
                // color now holds the alert color and is reused for each active alarm line and the
                // temperature.
                holder.labelDescription.setTextColor(color);

                if (measure.isAlarmActiveInMeasurement(0, sensorType)) {
                    holder.labelValueAlarm1.setTextColor(color);
                }
                if (measure.isAlarmActiveInMeasurement(1, sensorType)) {
                    holder.labelValueAlarm2.setTextColor(color);
                }
                if (measure.isAlarmActiveInMeasurement(2, sensorType)) {
                    holder.labelValueAlarm3.setTextColor(color);
                }
                if (measure.isAlarmActiveInMeasurement(3, sensorType)) {
                    holder.labelValueAlarm4.setTextColor(color);
                }

                if (measure.isAlarmActiveInMeasurement(4, sensorType)) {
                    holder.labelValueT1.setTextColor(color);
                    holder.labelValueT1Unit.setTextColor(color);

                    // Themes other than 0 also recolor the temperature icon to the alert color.
                    if (GlobalData.globalTheme.themeNr != 0) {
                        Bitmap bitmap = ((BitmapDrawable) holder.imageValueT1.getDrawable()).getBitmap();
                        bitmap = RMTabhostViewController.colorImageFast(bitmap, color);
                        holder.imageValueT1.setImageBitmap(bitmap);
                    }
                }
            } else {
                // falls der Scanner eine Sensor länger nicht sehen konnte oder ein Sensor lowbattery im Sensor meldet
                // setze die Wert gelb für eine Warnung

                //update time sensor, update time scanner,max update time for sensor
                long updatetime_scanner= sensor.lastRefreshTime;
                long updatetime_sensor=sensor.lastseen;
                // The staleness rule is the same as in the other builders, but with the device's
                // lastRefreshTime as the reference.
                long lastSeenTimeoutForType = GlobalData.getLastSeenTimeoutForType(sensorType);

                // not-seen oder low battery
                if ((updatetime_sensor < (updatetime_scanner - lastSeenTimeoutForType)) || (sensor.lowbattery == true) || (updatetime_sensor == 0) ) {
                    rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    holder.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, cornerRadius, GlobalData.globalYellowColor);
                    color = GlobalData.globalTheme.getCellTextWarningColor(color);
                    holder.labelDescription.setTextColor(color);
                } else {
                    // alter Alaram markieren
                    if (scannedSensor.alertWasActiveMarker) {
                        // Orange for an earlier alert recorded on the scanned record, once the
                        // sensor is known to be fresh.
                        rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                        holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                        holder.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, cornerRadius, GlobalData.globalOrangeColor);
                        color = GlobalData.globalTheme.getCellTextAlertWasActiveColor(color);
                        holder.labelDescription.setTextColor(color);
                    }
                }
            }
        } else {
            // No smoke detector record yet, so the cell is yellow.
            rowView.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            holder.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, cornerRadius, GlobalData.globalYellowColor);
            color = GlobalData.globalTheme.getCellTextWarningColor(color);
            holder.labelDescription.setTextColor(color);
        }
        // In white style only the left bar and the content area keep the status tint.
        if(!RMGlobalData.DASHBOARD_FULL_BG_COLOR)
        {
            rowView.setBackgroundColor(Color.WHITE);
        }
        // Fixed 130 dip for the smoke detector row.
        rowViewSetHeight(rowView, 130);

        return rowView;
    }

    // Fills one dashboard row for a sensor group (T/H sensor, rain sensor, wind meter and an optional fifth sensor)
    View setGUIAndMeasurementForType_FF(View row, final ViewGroup parent, int position) {
        // Fills a virtual-device row that setGUIForTypes_01_to_07_and_09 has just built, so the
        // ViewHolderMeasurement comes from the row's tag. The device's sensorMore lists member ids
        // separated by ';': entry 0 is a temperature/humidity sensor, 1 a rain sensor, 2 a wind
        // meter and 4 an optional fifth sensor; entry 3 is not read. Each member that is found
        // supplies values, alarm dots and a last-seen time, and the cell is tinted from all
        // members together. The height is 130 dip.
        ViewHolderMeasurement viewHolder = (ViewHolderMeasurement) row.getTag();

        RMMeasurementRecord measurement;
        RMMeasurementRecord measurement1;
        RMWindmeterMeasurementRecord WindMeasurement;
        float fValueForViewTag1 = 0;
        float fValueForViewTag2 = 0;
        float fValueForViewTag3 = 0;
        float fValueForViewTag4 = 0;
        // Each column starts with "?" and keeps it when its member is missing or has no
        // measurement.
        String sValueForViewTag1 = "?";
        String sValueForViewTag2 = "?";
        String sValueForViewTag3 = "?";
        String sValueForViewTag4 = "?";
        long lastseenForAll = 0;

        RMSensorDeviceRecord sensorRec = RMDashBoardViewController.GetbyId(position);
        RMScannedSensorRecord sensorRecScanned = RMDashBoardViewController.GetbyIdScannedSensorRecord(position);

        RMGlobalData.ENUM_SENSOR_TYPE enumSensorType = GlobalData.deviceGetTypeByIDString(sensorRecScanned.sensorID);

        ArrayList<String> imageNameArray = GlobalData.deviceGetImageArray(enumSensorType);
        ArrayList<String> unitStringArray = GlobalData.deviceGetUnitStringArray(enumSensorType);
        ArrayList<String> formatStringArray = GlobalData.deviceGetFormatStringArray(enumSensorType);


        // The gust caption is not used in this row.
        viewHolder.labelGust.setVisibility(View.GONE);

        viewHolder.labelValue1.setText(sValueForViewTag1);
        viewHolder.labelValue2.setText(sValueForViewTag2);
        viewHolder.labelValue3.setText(sValueForViewTag3);
        viewHolder.labelValue4.setText(sValueForViewTag4);

        viewHolder.labelValue1Unit.setText("");
        viewHolder.labelValue2Unit.setText("");
        viewHolder.labelValue3Unit.setText("");
        viewHolder.labelValue4Unit.setText("");

        // always show units
        viewHolder.labelValue1Unit.setVisibility(View.VISIBLE);
        viewHolder.labelValue2Unit.setVisibility(View.VISIBLE);
        viewHolder.labelValue3Unit.setVisibility(View.VISIBLE);
        viewHolder.labelValue4Unit.setVisibility(View.VISIBLE);

        // The flag is copied once so that all checks in this call see the same value.
        boolean local_DASHBOARD_FULL_BG_COLOR = RMGlobalData.DASHBOARD_FULL_BG_COLOR;

        // composite textview with three id values
        String[] sensorIDsForMoreInfo;
        // "A;B;C" gives three entries. A missing entry, or an id that is not on the dashboard,
        // leaves that member null and shows its id as "---".
        sensorIDsForMoreInfo =  sensorRec.scannedAndUserData.sensorMore.split(";");
        int location = 0;
        String sensorID0 = "---";
        Boolean sensorID0AlertWasActiveMarker = false;
        RMSensorDeviceRecord sensorRec0 = null;

        if (sensorIDsForMoreInfo.length > 0) {
            // array GlobalData.arrayDashBoard: attached records!
            location = GlobalData.getSensorIDIndexInList((sensorIDsForMoreInfo[0]));
            if (location >= 0) {
                sensorID0 = sensorIDsForMoreInfo[0];
                // sensor 0
                sensorRec0 = GlobalData.arrayDashBoard.get(location);
                // lastseenForAll ends up as the newest non-zero last-seen time of members 0 to 2,
                // so 1200, 1500 and 1400 give 1500. A fifth member with a non-zero time then
                // replaces that value, whatever it is.
                if (sensorRec0.lastseen > 0) {
                    lastseenForAll = sensorRec0.lastseen;
                }
                // The earlier-alert marker comes from the member's own scanned record at the same
                // index.
                sensorID0AlertWasActiveMarker = GlobalData.arrayScannedSensorIDs.get(location).alertWasActiveMarker;
            }
        }
        String sensorID1 = "---";
        Boolean sensorID1AlertWasActiveMarker = false;
        RMSensorDeviceRecord sensorRec1 = null;

        if (sensorIDsForMoreInfo.length > 1) {
            // array GlobalData.arrayDashBoard: attached records!
            location = GlobalData.getSensorIDIndexInList((sensorIDsForMoreInfo[1]));
            if (location >= 0) {
                sensorID1 = sensorIDsForMoreInfo[1];

                // sensor 1
                sensorRec1 = GlobalData.arrayDashBoard.get(location);
                if (sensorRec1.lastseen > 0) {
                    if ((sensorRec1.lastseen >= lastseenForAll) || (lastseenForAll == 0)) {
                        lastseenForAll = sensorRec1.lastseen;
                    }
                }
                sensorID1AlertWasActiveMarker = GlobalData.arrayScannedSensorIDs.get(location).alertWasActiveMarker;
            }
        }
        String sensorID2 = "---";
        Boolean sensorID2AlertWasActiveMarker = false;
        RMSensorDeviceRecord sensorRec2 = null;

        if (sensorIDsForMoreInfo.length > 2) {
            // array GlobalData.arrayDashBoard: attached records!
            location = GlobalData.getSensorIDIndexInList((sensorIDsForMoreInfo[2]));
            if (location >= 0) {
                sensorID2 = sensorIDsForMoreInfo[2];

                // sensor 2
                sensorRec2 = GlobalData.arrayDashBoard.get(location);
                if (sensorRec2.lastseen > 0) {
                    if ( (sensorRec2.lastseen >= lastseenForAll) || (lastseenForAll == 0)) {
                        lastseenForAll = sensorRec2.lastseen;
                    }
                }
                sensorID2AlertWasActiveMarker = GlobalData.arrayScannedSensorIDs.get(location).alertWasActiveMarker;
            }
        }
        Boolean sensorID4AlertWasActiveMarker = false;
        RMSensorDeviceRecord sensorRec4 = null;

        if (sensorIDsForMoreInfo.length > 4) {
            String sensorID4 = "";
            // array GlobalData.arrayDashBoard: attached records!
            location = GlobalData.getSensorIDIndexInList((sensorIDsForMoreInfo[4]));
            if (location >= 0) {
                sensorID4 = sensorIDsForMoreInfo[4];

                // sensor 4
                sensorRec4 = GlobalData.arrayDashBoard.get(location);
                if (sensorRec4.lastseen > 0) {
                    lastseenForAll = sensorRec4.lastseen;
                }
                sensorID4AlertWasActiveMarker = GlobalData.arrayScannedSensorIDs.get(location).alertWasActiveMarker;
            }
        }

        // global
        String  sGlobalTimeWarningText = NSLocalizedString(R.string.DASH_05);
        if (lastseenForAll > 0) {
            sGlobalTimeWarningText = GlobalData.RMgetTimeDateStringFromGlobalSettings(lastseenForAll);
        }


        viewHolder.labelMoreInfo.setMaxTextSize((float)TEXTSIZE_LABEL_MORE_INFO);
        // White style lists the three member ids under the time after a blank line; full-color
        // mode shows only the time and a padding line.
        if (!local_DASHBOARD_FULL_BG_COLOR) {
            viewHolder.labelMoreInfo.setText(String.format("%s\n\nID: %s\nID: %s\nID: %s", sGlobalTimeWarningText, sensorID0, sensorID1, sensorID2));
        } else {
            viewHolder.labelMoreInfo.setText(String.format("%s\n    ", sGlobalTimeWarningText));
        }

        viewHolder.imageValue1.setImageResource(context.getResources().getIdentifier(imageNameArray.get(0), "drawable", context.getPackageName()));
        viewHolder.imageValue2.setImageResource(context.getResources().getIdentifier(imageNameArray.get(1), "drawable", context.getPackageName()));
        viewHolder.imageValue3.setImageResource(context.getResources().getIdentifier(imageNameArray.get(2), "drawable", context.getPackageName()));
        // The fourth column shows the wind value, so it uses image index 4 of this type's arrays,
        // as the unit and format below do; index 3 is skipped.
        viewHolder.imageValue4.setImageResource(context.getResources().getIdentifier(imageNameArray.get(4), "drawable", context.getPackageName()));

        int localColor = Color.BLACK;
        if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) {
            localColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        }
        // Themes other than 0 recolor all four icons to the text color.
        if (GlobalData.globalTheme.themeNr != 0) {
            Bitmap b = ((BitmapDrawable)viewHolder.imageValue1.getDrawable()).getBitmap();
            b = RMTabhostViewController.colorImageFast(b, localColor);
            viewHolder.imageValue1.setImageBitmap(b);
            b = ((BitmapDrawable)viewHolder.imageValue2.getDrawable()).getBitmap();
            b = RMTabhostViewController.colorImageFast(b, localColor);
            viewHolder.imageValue2.setImageBitmap(b);
            b = ((BitmapDrawable)viewHolder.imageValue3.getDrawable()).getBitmap();
            b = RMTabhostViewController.colorImageFast(b, localColor);
            viewHolder.imageValue3.setImageBitmap(b);
            b = ((BitmapDrawable)viewHolder.imageValue4.getDrawable()).getBitmap();
            b = RMTabhostViewController.colorImageFast(b, localColor);
            viewHolder.imageValue4.setImageBitmap(b);
        }

        viewHolder.labelValue1Unit.setMaxLines(1);
        viewHolder.labelValue2Unit.setMaxLines(1);
        viewHolder.labelValue3Unit.setMaxLines(1);
        viewHolder.labelValue4Unit.setMaxLines(1);

        // Width of the first unit label, or 40 px before layout, used for all four units.
        int maxLabeZExtendX = 40;
        int unitLabelWidth = viewHolder.labelValue1Unit.getWidth();
        if (unitLabelWidth > 0) {
            maxLabeZExtendX = unitLabelWidth;
        }

        // adjust text width
        GlobalData.AutoShrinkTextToFit(viewHolder.labelValue1Unit, unitStringArray.get(0), 12, maxLabeZExtendX);
        GlobalData.AutoShrinkTextToFit(viewHolder.labelValue2Unit, unitStringArray.get(1), 12, maxLabeZExtendX);
        GlobalData.AutoShrinkTextToFit(viewHolder.labelValue3Unit, unitStringArray.get(2), 12, maxLabeZExtendX);
        GlobalData.AutoShrinkTextToFit(viewHolder.labelValue4Unit, unitStringArray.get(4), 12, maxLabeZExtendX);


        // hide alerts
        viewHolder.imageAlert1Set.setVisibility(View.INVISIBLE);
        viewHolder.imageAlert2Set.setVisibility(View.INVISIBLE);
        viewHolder.imageAlert3Set.setVisibility(View.INVISIBLE);
        viewHolder.imageAlert4Set.setVisibility(View.INVISIBLE);

        // Real-time alert states for temperature, humidity and wind; they decide the red state and
        // which values get the alert color.
        Boolean alertState1RealTime = false;
        Boolean alertState2RealTime = false;
        Boolean alertState4RealTime = false;

        // sensor 1
        if (sensorRec0 != null) {
            if (sensorRec0.measurements.size() > 0) {
                measurement = sensorRec0.measurements.get(0);

                // Member 0 is read as a type 03 sensor: position 0 goes to column 1 and position 1
                // to column 2, both formatted with format index 0.
                fValueForViewTag1 = measurement.getValueForPosition(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
                fValueForViewTag2 = measurement.getValueForPosition(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);

                sValueForViewTag1 = GlobalData.getFormattedValueString(0, formatStringArray, fValueForViewTag1);
                sValueForViewTag2 = GlobalData.getFormattedValueString(0, formatStringArray, fValueForViewTag2);
                viewHolder.labelValue1.setText(sValueForViewTag1);
                viewHolder.labelValue2.setText(sValueForViewTag2);

                // The member's settings-changed time is reloaded from the cache before the alarm
                // checks, so they use the stored value rather than whatever the record held.
                sensorRec0.loadLastSettingsChangedTimeFromApplicationCache();

                alertState1RealTime = measurement.isAlarmActiveInMeasurementWithTime(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, sensorRec0.lastSettingsChangedTime);
                alertState2RealTime = measurement.isAlarmActiveInMeasurementWithTime(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, sensorRec0.lastSettingsChangedTime);
            }
            if (sensorRec0.alarmsettings.isAlertActive(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H)) {
                viewHolder.imageAlert1Set.setVisibility(View.VISIBLE);
            }
            if (sensorRec0.alarmsettings.isAlertActive(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H)) {
                viewHolder.imageAlert2Set.setVisibility(View.VISIBLE);
            }
        }

        // sensor 2
        if (sensorRec1 != null) {
            if (sensorRec1.measurementsRainSensor.size() > 0) {
                // Rain total as in the rain builder: the cached hmax when present, otherwise
                // computed once from the cache file and stored on the member record. It is
                // converted to inches only for display.
                if (sensorRec1.hmax != RMMeasurementRecord.MISSING_FLOAT_VALUE) {
                    fValueForViewTag3 = sensorRec1.hmax;
                    RMDbgLog.i("RMINFO", "Dashboard uses hmax for rain value station");
                } else {
                    ArrayList<RMRainSensorMeasurementRecord> localMeasurementsRainSensorCache = loadRainSensorMeasurementsFromApplicationCache(sensorRec1.scannedAndUserData.sensorID);
                    RMRainSensorMeasurementRecord rainSensorMeasurementRecordObject = new RMRainSensorMeasurementRecord();

                    fValueForViewTag3 = rainSensorMeasurementRecordObject.getRainValueLast24Hours(sensorRec1.measurementsRainSensor, localMeasurementsRainSensorCache);
                    // store in the record
                    sensorRec1.hmax = fValueForViewTag3;
                }

                if (!GlobalData.setting_Units_use_mm) {
                    fValueForViewTag3 = Units.getInchFromMM(fValueForViewTag3);
                }
                sValueForViewTag3 = String.format(Locale.ENGLISH, "%.1f", fValueForViewTag3);
                viewHolder.labelValue3.setText(sValueForViewTag3);
            }

            // The rain dot follows the rain alarm settings; the rain value itself never counts as
            // an alert here.
            if (sensorRec1.alarmSettingsRainSensor.isAlertActive()) {
                viewHolder.imageAlert3Set.setVisibility(View.VISIBLE);
            }
        }

        // sensor 3
        if (sensorRec2 != null) {
            if (sensorRec2.measurementsWindmeter.size() > 0) {
                WindMeasurement = sensorRec2.measurementsWindmeter.get(0);

                // Wind position 1 is the speed in metres per second, converted by RMUnits; the
                // gust is not shown in this row.
                fValueForViewTag4 = WindMeasurement.getValueForPosition(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V);
                fValueForViewTag4 = Units.getConvertedSpeedFromMeterPerSeconds(fValueForViewTag4);

                sValueForViewTag4 = GlobalData.getFormattedValueString(4, formatStringArray, fValueForViewTag4);
                viewHolder.labelValue4.setText(sValueForViewTag4);

                // The wind member counts as alerting when its newest record has any alert.
                alertState4RealTime = WindMeasurement.hasAlert();
            }
            if (sensorRec2.alarmSettingsWindmeter.isAlertActive()) {
                viewHolder.imageAlert4Set.setVisibility(View.VISIBLE);
            }
        }

        if (sensorRec4 != null && sensorRec4.measurements.size() > 0) {
            measurement1 = sensorRec4.measurements.get(0);

            sensorRec4.loadLastSettingsChangedTimeFromApplicationCache();

            measurement1.isAlarmActiveInMeasurementWithTime(0, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, sensorRec4.lastSettingsChangedTime);
            measurement1.isAlarmActiveInMeasurementWithTime(1, RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H, sensorRec4.lastSettingsChangedTime);
        }


        int iCellBackgroundColor = GlobalData.globalTheme.getBackgroundColorForMilkglas(0);

        // round corners
        viewHolder.layoutContent = (LinearLayout)GlobalData.globalTheme.setCornerRadiusBackground(viewHolder.layoutContent,  255,  iCellBackgroundColor);
        // Green default, replaced below by red, orange or yellow.
        row.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));
        viewHolder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalGreenColor));

        // Alert and freshness coloring needs all three members 0 to 2; if any of them is missing,
        // the row is yellow.
        if ((sensorRec0 != null) && (sensorRec1 != null) && (sensorRec2 != null)) {
            // Red when the temperature, humidity or wind alert is active; the single | evaluates
            // all three.
            if (alertState1RealTime |  alertState4RealTime | alertState2RealTime) {

                // The raw red set here is replaced by the themed red two lines further down.
                row.setBackgroundColor(GlobalData.globalRedColor);
                viewHolder.labelLeft.setBackgroundColor(GlobalData.globalRedColor);

                row.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));
                viewHolder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalRedColor));

                viewHolder.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(viewHolder.layoutContent,  255, GlobalData.globalRedColor);

                // text
                viewHolder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(localColor));
                int alertColor = GlobalData.globalTheme.getCellTextAlertColor(localColor);

                // The two-argument getCellTextAlertColor picks the color by the flag, so only
                // alerting values stand out; the rain column always gets the non-alert color.
                viewHolder.labelValue1.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(localColor, alertState1RealTime));
                viewHolder.labelValue2.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(localColor, alertState2RealTime));
                viewHolder.labelValue3.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(localColor, false));
                viewHolder.labelValue4.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(localColor, alertState4RealTime));

                viewHolder.labelValue1Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(localColor, alertState1RealTime));
                viewHolder.labelValue2Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(localColor, alertState2RealTime));
                viewHolder.labelValue3Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(localColor, false));
                viewHolder.labelValue4Unit.setTextColor(GlobalData.globalTheme.getCellTextAlertColor(localColor, alertState4RealTime));

                // Themes other than 0 recolor only the icons of alerting values.
                if (GlobalData.globalTheme.themeNr != 0) {
                    // alerts only here
                    if (alertState1RealTime) {
                        Bitmap b = ((BitmapDrawable)viewHolder.imageValue1.getDrawable()).getBitmap();
                        b = RMTabhostViewController.colorImageFast(b, alertColor);
                        viewHolder.imageValue1.setImageBitmap(b);
                    }
                    if (alertState2RealTime) {
                        Bitmap b = ((BitmapDrawable)viewHolder.imageValue2.getDrawable()).getBitmap();
                        b = RMTabhostViewController.colorImageFast(b, alertColor);
                        viewHolder.imageValue2.setImageBitmap(b);
                    }
                    if (alertState4RealTime) {
                        Bitmap b = ((BitmapDrawable)viewHolder.imageValue4.getDrawable()).getBitmap();
                        b = RMTabhostViewController.colorImageFast(b, alertColor);
                        viewHolder.imageValue4.setImageBitmap(b);
                    }
                }
            } else {
                long lastRefreshTime0 = sensorRec0.lastRefreshTime;
                long lastRefreshTime1 = sensorRec1.lastRefreshTime;
                long lastRefreshTime2 = sensorRec2.lastRefreshTime;
                // without a fifth sensor its checks always pass
                long lastseen4 = 1;
                boolean lowbattery4;
                long lastRefreshTime4;
                if (sensorRec4 != null) {
                    lastRefreshTime4 = sensorRec4.lastRefreshTime;
                    lowbattery4 = sensorRec4.lowbattery;
                    lastseen4 = sensorRec4.lastseen;
                } else {
                    lastRefreshTime4 = 0;
                    lowbattery4 = false;
                }
                // Each member is judged with its own type's timeout; the fifth member uses the
                // temperature/humidity timeout.
                long timeoutTH = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_03_TYPE_T_H);
                long timeoutRain = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_08_TYPE_RAIN);
                long timeoutWind = GlobalData.getLastSeenTimeoutForType(RMGlobalData.ENUM_SENSOR_TYPE.SENSOR_ID_0B_TYPE_D_V_V);

                // all sensors seen in time and no low battery
                if (sensorRec0.lastseen >= lastRefreshTime0 - timeoutTH && !sensorRec0.lowbattery && sensorRec0.lastseen != 0
                        && sensorRec1.lastseen >= lastRefreshTime1 - timeoutRain && !sensorRec1.lowbattery && sensorRec1.lastseen != 0
                        && sensorRec2.lastseen >= lastRefreshTime2 - timeoutWind && !sensorRec2.lowbattery && sensorRec2.lastseen != 0
                        && lastseen4 >= lastRefreshTime4 - timeoutTH && !lowbattery4 && lastseen4 != 0) {
                    // check for alarm state from cache
                    if (sensorID0AlertWasActiveMarker || sensorID1AlertWasActiveMarker || sensorID2AlertWasActiveMarker) {
                        // orange area
                        row.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                        viewHolder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                        viewHolder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(viewHolder.layoutContent, 255, GlobalData.globalOrangeColor);
                        viewHolder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor(localColor));
                    }
                } else {
                    // Any member that is stale, low on battery or never seen makes the whole row
                    // yellow.
                    row.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    viewHolder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
                    viewHolder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(viewHolder.layoutContent, 255, GlobalData.globalYellowColor);
                    viewHolder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(localColor));
                }
            }
        } else {
            row.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            viewHolder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            viewHolder.layoutContent = (LinearLayout) GlobalData.globalTheme.setColoredMilkglasBackground(viewHolder.layoutContent, 255, GlobalData.globalYellowColor);
            viewHolder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(localColor));
        }
        // In white style only the left bar and the content area keep the status tint.
        if (!local_DASHBOARD_FULL_BG_COLOR) {
            row.setBackgroundColor(Color.WHITE);
        }

        // Fixed 130 dip for the virtual device row.
        rowViewSetHeight(row, (float)130.0);


        return row;
    }

    /**
     * Asks the parent screen's adapter to redraw all rows.
     */
    void refreshEventAdapter()
    {
        parentVC.eventAdapter.notifyDataSetChanged();
    }


    /**
     * Works like addTriangle but takes the holder and redraws the list right before adding the
     * triangle. It places a 15 by 20 dip triangle next to the second alarm dot once that dot has
     * screen coordinates. A dot at screen y 500, a separator at 400 and a dot height of 40 give a
     * top margin of 500 - 400 + 20 = 120 px; the left margin is the dot's screen x as it is.
     */
    ViewHolderMeasurementTyp12 addTriangle2(ViewHolderMeasurementTyp12 holder)
    {
        float scale = getContext().getResources().getDisplayMetrics().density;

        int[] xyPosAlert = new int[2];
        int[] xyPosLabel = new int[2];
        holder.imageAlert2Set.getLocationOnScreen(xyPosAlert);
        holder.labelTopSeparator.getLocationOnScreen(xyPosLabel);

        if (holder.viewTriangle == null)
        {
            // Zero coordinates mean the row has not been laid out yet; nothing is added and the
            // position is logged.
            if ( xyPosAlert[0] != 0f && xyPosLabel[1] != 0)
            {
                refreshEventAdapter();

                float x = xyPosAlert[0];
                float y = (xyPosAlert[1] - xyPosLabel[1]) + holder.imageAlert2Set.getHeight() / 2;

                RMTriangle triangle = new RMTriangle(getContext());
                RelativeLayout.LayoutParams triangleParams = new RelativeLayout.LayoutParams
                        ((int) (15 * scale), (int) (20 * scale));

                triangleParams.leftMargin = (int) x;
                triangleParams.topMargin = (int) y;

                triangle.setBackgroundColor(0x00000000);
                triangle.drawMode = 1;
                triangle.fillColor = getContext().getResources().getColor(R.color.RMCOLOR_orangeBubble);
                triangle.setLayoutParams(triangleParams);

                holder.viewTriangle = triangle;

                holder.layoutAbsolut.addView(triangle, triangleParams);
                RMDbgLog.e("RMINFO", "Triangle X= "+ x + "  Y= "+y);
            }
            else
            {
                RMDbgLog.e("RMINFO", "Error X= "+xyPosAlert[0] +"  Y= "+xyPosAlert[1]);
            }
        }
        else
        {
            RMDbgLog.e("RMINFO", " "+holder.idStr +": NULL 2");
        }

        return(holder);
    }


    /**
     * Adds the orange pointer triangle once to the type 12 row's absolute layout, next to the
     * second alarm dot. x is the dot's screen x; y is the distance from the separator's top to the
     * dot plus half the dot's height. Before layout both coordinates are zero and only a log line
     * is written; the type 12 builder requests a redraw so that a later bind can try again.
     */
    View addTriangle(View cellView)
    {
        // Density turns the 15 by 20 dip size into pixels, e.g. 30 by 40 px at density 2.0.
        float scale = getContext().getResources().getDisplayMetrics().density;

        ViewHolderMeasurementTyp12 holder = (ViewHolderMeasurementTyp12)cellView.getTag();

        int[] xyPosAlert = new int[2];
        int[] xyPosLabel = new int[2];
        holder.imageAlert2Set.getLocationOnScreen(xyPosAlert);
        holder.labelTopSeparator.getLocationOnScreen(xyPosLabel);

        if (holder.viewTriangle == null)
        {
            if ( xyPosAlert[0] != 0f && xyPosLabel[1] != 0)
            {
                float x = xyPosAlert[0];
                float y = (xyPosAlert[1] - xyPosLabel[1]) + holder.imageAlert2Set.getHeight() / 2;

                RMTriangle triangle = new RMTriangle(getContext());
                RelativeLayout.LayoutParams triangleParams = new RelativeLayout.LayoutParams
                        ((int) (15 * scale), (int) (20 * scale));

                triangleParams.leftMargin = (int) x;
                triangleParams.topMargin = (int) y;

                // A transparent background, so only the triangle's fill shows.
                triangle.setBackgroundColor(0x00000000);
                triangle.drawMode = 1;
                triangle.fillColor = getContext().getResources().getColor(R.color.RMCOLOR_orangeBubble);
                triangle.setLayoutParams(triangleParams);

                // Storing the view in the holder prevents a second triangle on later binds of the
                // same row.
                holder.viewTriangle = triangle;

                holder.layoutAbsolut.addView(triangle, triangleParams);
                RMDbgLog.e("RMINFO", "Triangle X= "+ x + "  Y= "+y);
            }
            else
            {
                RMDbgLog.e("RMINFO", "Error X= "+xyPosAlert[0] +"  Y= "+xyPosAlert[1]);
            }
        }
        else
        {
            RMDbgLog.e("RMINFO", " "+holder.idStr +": NULL 2");
        }

        return(cellView);
    }


    /**
     * Reads the rain history cache of a device: a Java-serialized list stored in the app's private
     * file RMMeasurementsCache_<id>.xml, whatever the extension suggests. It returns a new list of
     * the records when the file holds a non-empty list whose first element is an
     * RMRainSensorMeasurementRecord. In every other case it returns an empty list: missing file,
     * read error, another object type, or a list of other records. An empty stored list also
     * counts as success.
     */
    public ArrayList<RMRainSensorMeasurementRecord> loadRainSensorMeasurementsFromApplicationCache(String deviceId)
    {
        long startTime = System.currentTimeMillis();
        Boolean success = false;

        RMDbgLog.i("RMINFO", "Dashboard: loadRainSensorMeasurementsFromApplicationCache ");

        ArrayList<RMRainSensorMeasurementRecord> lastKnownReceivedMeasurements =
                new ArrayList<RMRainSensorMeasurementRecord>();

        String cacheFileName = String.format("RMMeasurementsCache_%s", deviceId);
        cacheFileName += ".xml";

        FileInputStream fis = null;
        try
        {
            fis = context.openFileInput(cacheFileName);
            BufferedInputStream bis = new BufferedInputStream(fis);
            ObjectInputStream ois = new ObjectInputStream(bis);
            // Any Throwable, including a missing file or a class that no longer deserializes,
            // lands in the catch and leaves the result empty.
            Object object = ois.readObject();

            if (object instanceof ArrayList<?>)
            {
                ArrayList<?> objectList = (ArrayList<?>) object;

                //only cache file written with ArrayList<RMRainSensorMeasurementRecord>, all other content is invalid
                if (objectList.size() > 0)
                {
                    // Only the first element's type is checked before the unchecked cast; the copy
                    // is a new ArrayList holding the same record objects.
                    if (objectList.get(0) instanceof RMRainSensorMeasurementRecord)
                    {
                        lastKnownReceivedMeasurements = new ArrayList<RMRainSensorMeasurementRecord>((ArrayList<RMRainSensorMeasurementRecord>)objectList);
                        success = true;
                    }
                }
                else
                {
                    success = true;
                }
            }
        }
        catch (Throwable e)
        {
            RMDbgLog.i("RMINFO", "Dashboard: loadRainSensorMeasurementsFromApplicationCache Exception: " + e.toString());
        }

        if (success)
        {
            RMDbgLog.i("RMINFO", "Dashboard: loadRainSensorMeasurementsFromApplicationCache " + deviceId + " " + String.valueOf(lastKnownReceivedMeasurements.size())+" datasets");
        }
        else
        {
            RMDbgLog.i("RMINFO", "Dashboard: loadMeasurementsFromApplicationCache " + deviceId + " error");
        }
        // Logs the elapsed milliseconds and the number of records, whether the read succeeded or
        // not.
        RMDbgLog.i("RMINFO", "Dashboard: " + deviceId + " time for loadMeasurementsFromApplicationCache " + String.valueOf((System.currentTimeMillis() - startTime)) + " ms, datasets " + String.valueOf(lastKnownReceivedMeasurements.size()));

        return lastKnownReceivedMeasurements;
    }

    /**
     * Sets a row's height from a value in dip; 67.9 dip at density 2.75 gives 67 * 2.75 = 184.25,
     * so 184 px. A view without layout params gets new ones with MATCH_PARENT width.
     */
    void rowViewSetHeight(View rowView, float heightdip)
    {
        float dip = heightdip;
        Resources r = context.getResources();
        // the height is truncated to whole dip before conversion
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int)dip,
                r.getDisplayMetrics());
        ViewGroup.LayoutParams lp = rowView.getLayoutParams();
        if (lp==null)
        {
            rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)px));
        }
        else
        {
            lp.height = (int)px;
            rowView.setLayoutParams(lp);
        }
    }

    /**
     * Returns the themed status background for a row without touching any view: yellow when stale,
     * low on battery or never seen, orange when the scanned record marks an earlier alert, and
     * green otherwise. Staleness is checked against the XML update time, or against the current
     * time when that is 0. There is no red case; alerts are decided by the builders.
     */
    int getBackgroundColorForCommonTypes(int index)
    {
        RMSensorDeviceRecord DevRec = RMDashBoardViewController.GetbyId(index);
        RMScannedSensorRecord ScannedRec = RMDashBoardViewController.GetbyIdScannedSensorRecord(index);
        RMGlobalData.ENUM_SENSOR_TYPE sensortype = GlobalData.deviceGetTypeByIDString(ScannedRec.sensorID);
        int cellcolor = GlobalData.globalGreenColor;
        long CompareTime = RMDashBoardViewController.GetXMLDataUpdateTime();
        if (CompareTime == 0) // xml not loaded yet
            CompareTime = System.currentTimeMillis() / 1000;
        long TimeOut = GlobalData.getLastSeenTimeoutForType(sensortype);
        // With a reference of 5000 s and a 600 s timeout, a lastseen below 4400 gives yellow.
        if ((DevRec.lastseen < (CompareTime - TimeOut)) || (DevRec.lowbattery == true) || (DevRec.lastseen  == 0))
        {
            return GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor);
        }
        else
        {
            if (ScannedRec.alertWasActiveMarker == true)
                cellcolor = GlobalData.globalOrangeColor;
            else
                cellcolor = GlobalData.globalGreenColor;
        }
        return GlobalData.globalTheme.getBackgroundColorForCell(cellcolor);
    }

    /**
     * Applies the yellow or orange state to a cell whose tag is a ViewHolderMeasurement, judged
     * against the device's lastRefreshTime. In the green case nothing is changed, so the caller's
     * defaults stay. The text color starts from the theme, and white style forces black before the
     * warning color is derived from it.
     */
    void setBackgroundColorForViewHolderMeasurement(int index, View theCell)
    {
        RMSensorDeviceRecord DevRec = RMDashBoardViewController.GetbyId(index);
        RMScannedSensorRecord ScannedRec = RMDashBoardViewController.GetbyIdScannedSensorRecord(index);
        RMGlobalData.ENUM_SENSOR_TYPE sensortype = GlobalData.deviceGetTypeByIDString(ScannedRec.sensorID);
        // The cast requires theCell's tag to be a ViewHolderMeasurement; the wind and window
        // builders pass the view they return.
        ViewHolderMeasurement holder = (ViewHolderMeasurement) theCell.getTag();
        int LabelTextColor = GlobalData.globalTheme.getTextColor(GlobalData.globalTextColor);
        // With a lastRefreshTime of 0 and a positive timeout the threshold is negative, so only
        // low battery or a lastseen of 0 can give yellow.
        long CompareTime = DevRec.lastRefreshTime;
        long TimeOut = GlobalData.getLastSeenTimeoutForType(sensortype);
        if ((DevRec.lastseen < (CompareTime - TimeOut)) || (DevRec.lowbattery == true) || (DevRec.lastseen  == 0))
        {
            theCell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalYellowColor));
            holder.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, GlobalData.globalYellowColor);
            if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false)
                LabelTextColor = Color.BLACK;
            holder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextWarningColor(LabelTextColor));
        }
        else
        {
            if (ScannedRec.alertWasActiveMarker == true)
            {
                theCell.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                holder.labelLeft.setBackgroundColor(GlobalData.globalTheme.getBackgroundColorForCell(GlobalData.globalOrangeColor));
                holder.layoutContent = (LinearLayout)GlobalData.globalTheme.setColoredMilkglasBackground(holder.layoutContent, 255, GlobalData.globalOrangeColor);
                if (RMGlobalData.DASHBOARD_FULL_BG_COLOR == false)
                    LabelTextColor = Color.BLACK;
                holder.labelDescription.setTextColor(GlobalData.globalTheme.getCellTextAlertWasActiveColor(LabelTextColor));
            }
        }
    }

    /**
     * View references for rows inflated from rowResourceId, filled when a row is created and kept
     * in its tag. Its class name is the reuse key, so the rain, wall switch, wind and window
     * builders can take over one another's rows, while layouts with different views need a holder
     * class of their own.
     */
    static class ViewHolderMeasurement
    {
        /**
         * Sensor id of the bound row; delete listeners read it from the holder stored in the
         * button's tag.
         */
        public String idStr;
        public TextView labelTopSeparator;

        public LinearLayout layoutDescriptionMoreInfo;
        public AutoResizeTextView labelDescription;
        public AutoResizeTextView labelMoreInfo;
        public LinearLayout layoutContent;

        public TextView labelLeft;
        public LinearLayout layoutImageUp;
        public ImageView imageUp;
        public LinearLayout layoutImageDown;
        public ImageView imageDown;

        public LinearLayout layoutEdit;
        public LinearLayout layoutImageDelete;
        public ImageView imageDelete;

        public LinearLayout layoutImageValue1;
        public ImageView imageValue1;
        public LinearLayout  layoutValue1;
        public TextView labelValue1;
        public TextView labelValue1Unit;
        public LinearLayout  layoutValue2;
        public TextView labelValue2;
        public TextView labelValue2Unit;
        public LinearLayout  layoutValue3;
        public TextView labelValue3;
        public TextView labelValue3Unit;
        public LinearLayout  layoutValue4;
        public TextView labelValue4;
        public TextView labelValue4Unit;

        public LinearLayout layoutImageAlert1Set;
        public ImageView imageAlert1Set;
        public ImageView imageAlert2Set;
        public ImageView imageAlert3Set;
        public ImageView imageAlert4Set;
        public ImageView imageValue2;
        public ImageView imageValue3;
        public ImageView imageValue4;
        public TextView labelGust;
        /**
         * Guards the one-time text shrink of the type 04 state label; the layout listener sets it
         * once it has run.
         */
        public boolean shrinkDone;
    }

    /**
     * Holder for the smoke detector layout: four alarm lines with caption, value text and dot,
     * plus one temperature line with icon, value, unit and dot.
     */
    static class ViewHolderMeasurementTyp0A
    {
        public String idStr;
        public TextView labelTopSeparator;

        public LinearLayout layoutDescriptionMoreInfo;
        public AutoResizeTextView labelDescription;
        public AutoResizeTextView labelMoreInfo;
        public LinearLayout layoutContent;

        public boolean shrinkDone;
        public TextView labelLeft;
        public LinearLayout layoutImageUp;
        public ImageView imageUp;
        public LinearLayout layoutImageDown;
        public ImageView imageDown;

        public LinearLayout layoutEdit;
        public LinearLayout layoutImageDelete;
        public ImageView imageDelete;

        public LinearLayout layoutAlarm1;
        public LinearLayout layoutAlarm2;
        public LinearLayout layoutAlarm3;
        public LinearLayout layoutAlarm4;
        public ImageView imageAlert1Set;
        public ImageView imageAlert2Set;
        public ImageView imageAlert3Set;
        public ImageView imageAlert4Set;
        public TextView labelAL1;
        public TextView labelAL2;
        public TextView labelAL3;
        public TextView labelAL4;
        public TextView labelValueAlarm1;
        public TextView labelValueAlarm2;
        public TextView labelValueAlarm3;
        public TextView labelValueAlarm4;

        public LinearLayout layoutValueT1;
        public ImageView imageValueT1;
        public TextView labelValueT1;
        public TextView labelValueT1Unit;
        public ImageView imageAlertT1Set;
    }

    /**
     * Holder for the four-channel layout: eight value labels with units, one description label per
     * channel, one shared temperature icon and one shared humidity icon, and one alarm dot per
     * channel.
     */
    static class ViewHolderMeasurementTyp11
    {
        public String idStr;
        public TextView labelTopSeparator;

        public LinearLayout layoutDescriptionMoreInfo;
        public AutoResizeTextView labelDescription;
        public AutoResizeTextView labelMoreInfo;
        public LinearLayout layoutContent;

        public boolean shrinkDone;
        public TextView labelLeft;
        public LinearLayout layoutImageUp;
        public ImageView imageUp;
        public LinearLayout layoutImageDown;
        public ImageView imageDown;

        public LinearLayout layoutEdit;
        public LinearLayout layoutImageDelete;
        public ImageView imageDelete;

        public LinearLayout layoutValue1;
        public LinearLayout layoutValue2;
        public LinearLayout layoutValue3;
        public LinearLayout layoutValue4;
        public TextView labelValueT1;
        public TextView labelValueT1Unit;
        public TextView labelValueH1;
        public TextView labelValueH1Unit;
        public TextView labelDescriptionValue1;
        public ImageView imageValueT;
        public ImageView imageValueH;
        public TextView labelValueT2;
        public TextView labelValueT2Unit;
        public TextView labelValueH2;
        public TextView labelValueH2Unit;
        public TextView labelDescriptionValue2;
        public TextView labelValueT3;
        public TextView labelValueT3Unit;
        public TextView labelValueH3;
        public TextView labelValueH3Unit;
        public TextView labelDescriptionValue3;
        public TextView labelValueT4;
        public TextView labelValueT4Unit;
        public TextView labelValueH4;
        public TextView labelValueH4Unit;
        public TextView labelDescriptionValue4;
        public ImageView imageAlert1Set;
        public ImageView imageAlert2Set;
        public ImageView imageAlert3Set;
        public ImageView imageAlert4Set;

        public LinearLayout layoutMeasurement;
        public LinearLayout layoutImages;
    }

    /**
     * Holder for the humidity monitor layout. Besides the two values it keeps the info and
     * recommendation labels, the second left bar, and the triangle that is later added into
     * layoutAbsolut.
     */
    static class ViewHolderMeasurementTyp12
    {
        public String idStr;
        public TextView labelTopSeparator;

        public LinearLayout layoutDescriptionMoreInfo;
        public AutoResizeTextView labelDescription;
        public AutoResizeTextView labelMoreInfo;
        public LinearLayout layoutContent;

        public boolean shrinkDone;
        public TextView labelLeft;
        public LinearLayout layoutImageUp;
        public ImageView imageUp;
        public LinearLayout layoutImageDown;
        public ImageView imageDown;

        public LinearLayout layoutEdit;
        public LinearLayout layoutImageDelete;
        public ImageView imageDelete;

        public LinearLayout layout_HumdityVentilation;
        public TextView labelVentilationRecomondation;
        public LinearLayout layoutRecomondation;
        /**
         * Null until addTriangle succeeds; the builder uses null to decide whether to try again.
         */
        public RMTriangle viewTriangle;
        public RelativeLayout layoutAbsolut;
        public TextView labelHumidityInfo;
        public TextView labelLeftHumidity;
        public LinearLayout layoutValue1;
        public LinearLayout layoutValue2;
        public TextView labelValue1;
        public TextView labelValue1Unit;
        public ImageView imageValue1;
        public TextView labelValue2;
        public TextView labelValue2Unit;
        public ImageView imageValue2;
        public ImageView imageAlert1Set;
        public ImageView imageAlert2Set;
    }

    /**
     * ListView keeps one recycle pool per type, and 5 covers the ids 0 to 4 that getItemViewType
     * can return. A type at or above this count is out of range for ListView's recycler.
     */
    @Override
    public int getViewTypeCount()
    {
        return 5;
    }

	/**
	 * Keeps link navigation inside the WebView: every URL is loaded in the same view, and
	 * returning true tells the WebView that the load has been handled.
	 */
	public class RMDashBoardWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Holder shared by both web row builders, which inflate the same layout, so a recycled row
	 * from one of them can be reused by the other.
	 */
	public static class ViewHolderWebbrowser {
		public TextView labelTopSeparator;
		public TextView labelBottomSeparator;
		public WebView webview;
	}

	/**
	 * Holds the views of the row that adds a new sensor, so they are looked up only once per
	 * recycled row.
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
