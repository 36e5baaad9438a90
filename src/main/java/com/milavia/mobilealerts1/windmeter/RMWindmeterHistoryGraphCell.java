/*
 * Renders one row of a windmeter history bar graph per adapter entry, using state read from the
 * parent RMWindmeterHistoryViewController. Each entry string is parsed as a 1-based number and
 * mapped to a record, reversed when the parent shows data inverse. Wind speed and the gust excess
 * are drawn as two side-by-side TextView bars, sized linearly or on a log10 scale against the
 * parent's maximum value. The parent's selected row is highlighted in yellow, and each row is
 * given a fixed 30 dp height.
 */
package com.milavia.mobilealerts1.windmeter;

import android.content.Context;
import android.content.res.Resources;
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
import com.milavia.mobilealerts1.Records.RMWindmeterRangeRecord;
import com.milavia.mobilealerts1.helper.RMUnits;

/**
 * Entries in values must parse as integers, because getView turns each entry into a zero-based row
 * index.
 */
public class RMWindmeterHistoryGraphCell extends ArrayAdapter<String> {
	private final Context context;
	private final String[] Ids;
	private final int rowResourceId;
	RMWindmeterHistoryViewController parentVC;

	/**
	 * Cached in the row's tag so recycled rows skip findViewById; row is rewritten on every bind.
	 */
	static class ViewHolderWindmeterHistoryGraphCell {
		public TextView labelGraphWindSpeed;
		public TextView labelGraphWindGust;
		public TextView labelGraphRight;
		public int row;
	}

	int type;

	public RMWindmeterHistoryGraphCell(Context context, int rowResourceId, String[] values,   RMWindmeterHistoryViewController parentVC) {
		super(context, rowResourceId, values);
		this.context = context;
		this.Ids = values;
		this.rowResourceId = rowResourceId;
		this.parentVC   = parentVC; // Save parentVC
	}
	
	private String NSLocalizedString(int intId) {
		return context.getResources().getString(intId);
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		// Entry "1" gives index 0; a non-numeric entry throws NumberFormatException here.
		final int positionNr    = Integer.parseInt(Ids[position]);
		final int positionIndex = positionNr - 1;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(rowResourceId, parent, false);

			// cache view fields into the holder 
			ViewHolderWindmeterHistoryGraphCell viewHolder         = new ViewHolderWindmeterHistoryGraphCell();
			viewHolder.labelGraphWindSpeed   = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryGraphCell_label_GraphWindSpeed);
			viewHolder.labelGraphWindGust = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryGraphCell_label_GraphWindGust);
			viewHolder.labelGraphRight       = (TextView) rowView.findViewById(R.id.RMWindmeterHistoryGraphCell_label_Right);

			// store complete holder
			rowView.setTag(viewHolder);
		}
		else {
			rowView = convertView;
		}

		// fill data
		ViewHolderWindmeterHistoryGraphCell holder = (ViewHolderWindmeterHistoryGraphCell) rowView.getTag();
		holder.row = positionIndex;

		// Recycled views keep earlier colours, so the row background and the right label's text
		// colour are reset on every bind.
		rowView.setBackgroundColor(Color.TRANSPARENT);
		holder.labelGraphRight.setTextColor(Color.TRANSPARENT);

		// --------------------------------------------------------------------------------------------------------------------------------------
		// get value for sample: return OUR OWN VIEW
		// --------------------------------------------------------------------------------------------------------------------------------------
		return getValueForHistoryGraphValue(rowView, parent, positionIndex, holder);
	}		


	View getValueForHistoryGraphValue(View rowView, ViewGroup parent, int row, ViewHolderWindmeterHistoryGraphCell holder) {
		RMGlobalData GlobalData = (RMGlobalData) context.getApplicationContext();
		RMUnits utils = new  RMUnits();

		final int selectedRowWindmeterHistoryGraph = parentVC.selectedRowWindmeterHistoryGraph;
		int adjustedRow;
		adjustedRow = row;

		// With 10 records, row 0 reads record 9 and row 9 reads record 0.
		if (parentVC.showDataInverse)
			adjustedRow = parentVC.getNrOfMeasurementRecords() -1 - row;

		RMWindmeterRangeRecord MR = parentVC.getWindmeterRangeRecord(adjustedRow);

		final float ROW_WIDTH = 30;

		// graph height in dp
		float dps = parentVC.tableGraphheight / context.getResources().getDisplayMetrics().density;
		float pxLabelGraphWindSpeed = 0;
		float pxLabelGraphWindGust = 0;

		float dpiMeasurementMaxValue = parentVC.maxMeasurementValue;
		int parentDrawMode = parentVC.drawMode;
		// When the maximum is 0, both bars keep width 0 and no division by zero happens.
		if (dpiMeasurementMaxValue != 0) {
			float part_wgMax = 0;
			float part_wsMax = 0;
			if (parentDrawMode == 0) {
				// In speed mode 4, value and maximum are both passed through the unit conversion
				// before dividing; other modes divide the raw values.
				if ( GlobalData.setting_Units_speed_mode == 4) {
					part_wgMax    = utils.getConvertedSpeedFromMeterPerSeconds(MR.wgMax   ) / utils.getConvertedSpeedFromMeterPerSeconds(dpiMeasurementMaxValue);
					part_wsMax    = utils.getConvertedSpeedFromMeterPerSeconds(MR.wsMax   ) / utils.getConvertedSpeedFromMeterPerSeconds(dpiMeasurementMaxValue);
					dpiMeasurementMaxValue = utils.getConvertedSpeedFromMeterPerSeconds(dpiMeasurementMaxValue);
				}
				else {
					part_wgMax = (MR.wgMax ) / dpiMeasurementMaxValue;
					part_wsMax = (MR.wsMax ) / dpiMeasurementMaxValue;
				}
			}
			else {
				// logarithmic scale
				float wgMaxLog = (MR.wgMax / parentVC.maxMeasurementValue) * dps; if (wgMaxLog == 0) wgMaxLog = 1; wgMaxLog = (float) Math.log10(wgMaxLog); part_wgMax = (float) wgMaxLog / (float) Math.log10(dps);
				float wsMaxLog = (MR.wsMax / parentVC.maxMeasurementValue) * dps; if (wsMaxLog == 0) wsMaxLog = 1; wsMaxLog = (float) Math.log10(wsMaxLog); part_wsMax = (float) wsMaxLog / (float) Math.log10(dps) ;
			}

			// Bars are at least 1 dp long whenever a maximum exists.
			pxLabelGraphWindSpeed = (float) part_wsMax     * dps;
			if (pxLabelGraphWindSpeed < 1)
				pxLabelGraphWindSpeed = 1;

			pxLabelGraphWindGust = (float) part_wgMax     * dps;
			if (pxLabelGraphWindGust < 1)
				pxLabelGraphWindGust = 1;
		}
		
		Resources resources = context.getResources();
		// The length is truncated to whole dp before conversion to pixels.
		float dp = (int) pxLabelGraphWindSpeed;
		int   px2pxLabelGraphWindSpeed   =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(px2pxLabelGraphWindSpeed, LinearLayout.LayoutParams.MATCH_PARENT );
		holder.labelGraphWindSpeed.setLayoutParams(param2);

		// The gust label holds only the gust excess over speed, so both labels together end at the
		// gust length; speed 40 and gust 65 give a 25 dp gust label.
		dp = (int) (pxLabelGraphWindGust-pxLabelGraphWindSpeed);
		int   px2labelGraphWindGustPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
		param2 = new LinearLayout.LayoutParams(px2labelGraphWindGustPixel, LinearLayout.LayoutParams.MATCH_PARENT );
		holder.labelGraphWindGust.setLayoutParams(param2);

		
		// Debug mode writes two "%5.1f/%5.1f" values into the gust label and colours both labels
		// with the debug colour.
		if (GlobalData.setting_show_debug_info) {
			float windSpeedOrgUnit = MR.wsMax;
			float windGustOrgUnit = MR.wgMax;
			
			windGustOrgUnit  = utils.getConvertedSpeedFromMeterPerSeconds(pxLabelGraphWindGust);
			windSpeedOrgUnit = utils.getConvertedSpeedFromMeterPerSeconds(MR.wsMax); 
			holder.labelGraphWindGust.setText(String.format("%5.1f/%5.1f", windSpeedOrgUnit, windGustOrgUnit));
			holder.labelGraphWindGust.setTextColor(context.getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
			holder.labelGraphWindSpeed.setTextColor(context.getResources().getColor(R.color.RMCOLOR_COLOR_DEBUG));
		}
		else {
			holder.labelGraphWindGust.setText("");
			holder.labelGraphWindSpeed.setText("");
		}

		// row is the display index rather than adjustedRow, so the highlight follows screen
		// position in both orders.
		if (row == selectedRowWindmeterHistoryGraph) {
			// selected item
			holder.labelGraphWindGust.setBackgroundColor(Color.YELLOW);
			holder.labelGraphWindSpeed.setBackgroundColor(GlobalData.globalYellowColor);
		}
		else {
			// unselected item
			holder.labelGraphWindGust.setBackgroundColor(Color.rgb(0, 178, 0));
			holder.labelGraphWindSpeed.setBackgroundColor(Color.rgb(0, 127, 0));
		}


		// set background col of rowLayout
		rowView.setBackgroundColor(GlobalData.globalTheme.getSeparatorFrameColor() ) ;

		// The 30 dp constant is applied as the row's height.
		rowViewSetHeight(rowView, ROW_WIDTH);
		
		return rowView;
	}	

	/**
	 * Truncates the height to whole dp and converts it to pixels. A row with no layout params gets
	 * MATCH_PARENT width; otherwise only the height is changed.
	 */
	void rowViewSetHeight(View rowView, float dpsHeight) {
		float dp = (int) dpsHeight;
		Resources r = context.getResources();
		int px =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());

		ViewGroup.LayoutParams param = rowView.getLayoutParams();
		if (param == null) {
			rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px));
		}
		else {
			param.height = px;
			rowView.setLayoutParams(param);
		}
	}

}
