/*
 * Draws one horizontal bar row for each rain range record of the parent history screen. The bar's
 * width is scaled from the record's value against the parent's maxMeasurementValue, using either a
 * linear or a log10 scale. Row IDs "1" to "n" map to 0-based rows, which are mirrored when the
 * parent shows data in reverse. The selected row is drawn in yellow and the others in blue. Each
 * row is fixed at 30 dp high.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.helper.RMUnits;

import java.util.Locale;

public class RMRainSensorHistoryGraphCell extends ArrayAdapter<String> {

	private final Context context;
	private final String[] Ids;
	private final int rowResourceId;
	RMRainSensorHistoryViewController parentVC;
	int type;

	static class ViewHolderHistoryGraph {
		public int row;
		public TextView labelGraph;
		public TextView labelRight;
	}
	
	public RMRainSensorHistoryGraphCell(Context context, int viewResourceId,
			String[] IDs, RMRainSensorHistoryViewController parent) {
		super(context, viewResourceId, IDs);
		this.context = context;
		this.Ids = IDs;
		this.rowResourceId = viewResourceId;
		this.parentVC = parent;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int row;
		View rowView = convertView;
		ViewHolderHistoryGraph viewHolder;
		// IDs are 1-based strings, so "1" becomes row 0.
		row = Integer.parseInt(Ids[position]);
		row -= 1;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(rowResourceId, parent, false);
			
			viewHolder = new ViewHolderHistoryGraph();
			viewHolder.labelGraph = (TextView) rowView.findViewById(R.id.RMRainSensorHistoryGraphCell_Label_Graph);
			viewHolder.labelRight = (TextView) rowView.findViewById(R.id.RMRainSensorHistoryGraphCell_Label_Right);

			rowView.setTag(viewHolder);
		}

		viewHolder = (ViewHolderHistoryGraph) rowView.getTag();
		viewHolder.row = row;
		// Recycled rows keep their old colors, so the background and right label color are cleared
		// before the row is painted again.
		rowView.setBackgroundColor(0);
		viewHolder.labelRight.setTextColor(0);
		rowView = getValueForHistoryGraphValue(rowView, parent, row, viewHolder);
		return rowView;
	}

	View getValueForHistoryGraphValue(View rowView, ViewGroup parent, int row, ViewHolderHistoryGraph viewHolder)
	{
		RMGlobalData GlobalData = ((RMGlobalData)context.getApplicationContext());
		int position = row;
		float myMinTemp;
		float localPosition;
		RMUnits theUnits = new RMUnits();
		int selectedTeilt;
		
		// Compared below with the display row, not with the mirrored data position.
		selectedTeilt = parentVC.selectedRowRainsSensorHistoryGraph;

		if (parentVC.showDataInverse) {
			// Mirrors the index. Example: with 10 records, display row 0 reads record 9.
			position = parentVC.getNrOfMeasurementRecords()-1 - position;
		}
		RMRainSensorRangeRecord rainSensorRangeRecord = parentVC.getRainSensorRangeRecord(position);

		float rainSensorGraphHeight = parentVC.tableGraphheight;
		float scale        = context.getResources().getDisplayMetrics().density;
		// The parent's table height in px becomes the full bar length in dp. It is converted back
		// to px when the layout is set.
		rainSensorGraphHeight = (rainSensorGraphHeight / scale);  // convert from px to dp

		if (parentVC.maxMeasurementValue != 0)
		{
			if (parentVC.drawMode == 0)
			{// normal 1:1
				// Example: v 5, max 20 and a length of 200 dp give 0.25 × 200 − 2, which is 48 dp.
				myMinTemp = ((float)rainSensorRangeRecord.v) / parentVC.maxMeasurementValue;  // min value = 0
			}
			else {
				// logarithmic scale
				float currentValue = rainSensorRangeRecord.v;
				// A value of 0 becomes 1, so log10 gives 0 instead of negative infinity; the bar
				// is then clamped to 1 dp.
				if (currentValue == 0)    currentValue = 1;
				float btemp = parentVC.maxMeasurementValue;
				if (btemp  == 0)         btemp = 1;
				float fCurrentValue = (float)Math.log10( currentValue );
				float fMaxValue     = (float)Math.log10( btemp );
				// A maximum of 1 gives log10 = 0, and setting it to 1 avoids dividing by zero.
				// Example: v 10 with max 100 gives 1/2, so a 200 dp length yields 98 dp.
				if (fMaxValue == 0)      fMaxValue = 1;
				myMinTemp = ((float)fCurrentValue / fMaxValue);
			}
			localPosition = myMinTemp * rainSensorGraphHeight - 2;
			if (localPosition < 1)
				localPosition = 1;
		}
		else
		{
			localPosition = 0;
		}

		// Raw counts are turned into millimetres by the per-click constant, then into inches
		// unless mm units are chosen.
		float myvalue = rainSensorRangeRecord.v * RMGlobalData.RAIN_SENSOR_CLICK_IN_MM;
		float mm_value = 0;
		if (GlobalData.setting_Units_use_mm) mm_value = myvalue;
		else  mm_value = theUnits.getInchFromMM(myvalue);

		if (GlobalData.setting_show_debug_info)
		{
			// Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale is.
			viewHolder.labelGraph.setText(String.format(Locale.ENGLISH, "%5.1f", mm_value));
			viewHolder.labelGraph.setTextColor(context.getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
		}
		else {
			viewHolder.labelGraph.setText("");
		}

		int height = (int)localPosition;
		float sizeInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, context.getResources().getDisplayMetrics());
		// The computed dp value sets the bar label's width; the height follows the row.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(  (int)sizeInPx, LinearLayout.LayoutParams.MATCH_PARENT);
		viewHolder.labelGraph.setLayoutParams(layoutParams);
		
		if (row ==  selectedTeilt)
		{
			viewHolder.labelGraph.setBackgroundColor(GlobalData.globalTheme.getColoredMilkglasColor(GlobalData.globalYellowColor, 0.7f));
		}
		else {
			if (RMGlobalData.DASHBOARD_FULL_BG_COLOR) viewHolder.labelGraph.setBackgroundColor(Color.argb(255, 0, 0, 178));
			else                                      viewHolder.labelGraph.setBackgroundColor(GlobalData.globalBlueColor);
		}

		rowView.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor());
		rowViewSetHeight(rowView, 30.0f);
		return rowView;
	}

	/**
	 * Turns the dp height into px and sets it as the row height, creating full-width layout params
	 * when the view has none yet.
	 */
	void rowViewSetHeight(View rowView, float heightDifference)
	{
		int height = (int)heightDifference;
		float sizeInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, context.getResources().getDisplayMetrics());

		ViewGroup.LayoutParams layoutParams = rowView.getLayoutParams();
		if (layoutParams == null)
		{
			layoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, (int)sizeInPx);
			rowView.setLayoutParams(layoutParams);
		}
		else
		{
			layoutParams.height = (int)sizeInPx;
			rowView.setLayoutParams(layoutParams);
		}
	}

	private String NSLocalizedString(int ressourceID) {
		return context.getResources().getString(ressourceID);
	}
}
