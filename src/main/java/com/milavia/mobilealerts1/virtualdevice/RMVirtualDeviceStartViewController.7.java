package com.milavia.mobilealerts1.virtualdevice;

import android.app.Activity;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.Records.RMRainSensorRangeRecord;
import com.milavia.mobilealerts1.Records.RMVirtualDeviceMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMUnits;
import com.milavia.mobilealerts1.rainsensor.RMMultiDrawView;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RMVirtualDeviceStartViewController extends Activity implements
		View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher {
	private static float DRAW_FRAME_FOOTER_VIRTUAL_DEVICE = 65;

	public RMGlobalData GlobalData;
	public RMUnits Units;
	private float MISSING_FLOAT_VALUE = RMMeasurementRecord.MISSING_FLOAT_VALUE;
	public boolean showOutdoorValues = true;
	private RMMultiDrawView multiDraw = null;
	private float scalePanHandler = 1.0f;
	private int[] arrayShowMeasurementsVirtualDevice = new int[10];
	private int nFilter;
	// Contains the scroll position of the draw frame for the multi draw feature
	private float drawScrollX;
	private float drawScrollY;
    // ArrayList, which contains our Rain Sensor data
    private ArrayList<RMRainSensorRangeRecord> arrayProcessedRainRec;
	Timer virtualDeviceMultidrawTimer = null;
	TimerTask virtualDeviceMultidrawTimerTask = null;

	void reinitViewControllerMultiDraw() {
        arrayShowMeasurementsVirtualDevice[0] = 2;
        arrayShowMeasurementsVirtualDevice[1] = 2;
        arrayShowMeasurementsVirtualDevice[2] = 2;
        arrayShowMeasurementsVirtualDevice[3] = 2;
        arrayShowMeasurementsVirtualDevice[4] = 2;
        arrayShowMeasurementsVirtualDevice[5] = 2;

		// The timer is created only once; later calls reset the graph flags without starting a
		// second refresh cycle.
		if (virtualDeviceMultidrawTimer == null) {
			final Handler handlerMultidraw = new Handler();
			// Start timer which makes the refresh cycle
			virtualDeviceMultidrawTimer = new Timer(false);
	        virtualDeviceMultidrawTimerTask = new TimerTask() {
	        	@Override
				public void run() {
	        		// Timer tasks run on a background thread, so the refresh is posted to the
	        		// handler created on the calling thread.
	        		handlerMultidraw.post(new Runnable() {
						@Override
						public void run() {
							cyclicTimerActionVirtualDeviceMultidraw();
						}
	        		});
	        	}
	        };
	        virtualDeviceMultidrawTimer.schedule(
	        		virtualDeviceMultidrawTimerTask, 0L,
	        		250); //Use (float)1000/4 = 250 (milliseconds) for 4 fps
		}
	}

	float getValueForPosition(int nIndexOfTappedGraph, RMVirtualDeviceMeasurementRecord mesRec) {
		float result = MISSING_FLOAT_VALUE;

		switch (nIndexOfTappedGraph) {
			case 0: {
				result = mesRec.mesRecTempOutdoor.t1;
				if ((result != MISSING_FLOAT_VALUE) && (!GlobalData.setting_Units_use_celsius)) {
					result = GlobalData.getFahrenheitFromCelsius(result);
				}
			}
			break;
			case 1: {
				result = mesRec.mesRecTempOutdoor.h;
			}
			break;
			case 2: {
				// With indoor values shown, rain and wind graphs keep the missing marker because
				// no field is read.
				if (showOutdoorValues) {
					result = mesRec.mesRecRain.rf;
					if ((result != MISSING_FLOAT_VALUE) && (result >= 0)) {
						// Raw rain counts are scaled by 0.258 to get millimetres, so 10 counts
						// give 2.58 mm before any inch conversion.
						result *= 0.258f;
						if (!GlobalData.setting_Units_use_mm) {
							result = Units.getInchFromMM(result);
						}
					} else {
						// Missing or negative rain counts are drawn as zero instead of the missing
						// marker.
						result = 0.0f;
					}
				}
			}
			break;
			case 3: {
				if (showOutdoorValues) {
					result = mesRec.mesRecWind.wd;
                    // result value is in degrees 0-360. So conversion is not needed.
				}
			}
			// Graph slots 4 and 5 are shared: wind speed and gust outdoors, indoor temperature and
			// humidity otherwise.
			break;
			case 4: {
				if (showOutdoorValues) {
					result = mesRec.mesRecWind.ws;
					if (result != MISSING_FLOAT_VALUE)
						result = Units.getConvertedSpeedFromMeterPerSeconds(result);
				} else {
					result = mesRec.mesRecTempIndoor.t1;
					if ((result != MISSING_FLOAT_VALUE) && (!GlobalData.setting_Units_use_celsius)) {
						result = Units.getFahrenheitFromCelsius(result);
					}
				}
			}
			break;
			case 5: {
				if (showOutdoorValues) {
					result = mesRec.mesRecWind.wg;
					if (result != MISSING_FLOAT_VALUE)
						result = Units.getConvertedSpeedFromMeterPerSeconds(result);
				} else {
					result = mesRec.mesRecTempIndoor.h;
				}
			}
			break;
		}

		return result;
	}

    // Get value for the selected rain sensor range
	float getValueForRainRange(int nIndexOfTappedRainGraph, RMVirtualDeviceMeasurementRecord mesRec) {
		float result = RMMeasurementRecord.MISSING_FLOAT_VALUE;
		long ts = mesRec.ts;

        // The first range whose inclusive start and stop contain the timestamp wins; if none match
        // the missing marker is returned unconverted.
        for (RMRainSensorRangeRecord rainRangeRec : arrayProcessedRainRec) {
			if (ts >= rainRangeRec.tsStart && ts <= rainRangeRec.tsStop) {
				result = rainRangeRec.v*0.258f;
				break;
			}
        }

		if ((result != MISSING_FLOAT_VALUE) && (!GlobalData.setting_Units_use_mm)) {
			result = Units.getInchFromMM(result);
		}

        return result;
	}
	
	void incrementFilter() {
		nFilter++;
		// The filter index wraps from 8 back to 0, so N cycles 1, 3, ..., 17, 1.
		if (nFilter > 8)
			nFilter = 0;
		// Convert nFilter (range 0-8) to N (1,3,5,7...17)
		int nDisplayFilter = nFilter * 2 + 1;
		String strValue = String.format(Locale.ENGLISH, "N=%d", nDisplayFilter);
		multiDraw.labelAverage.setText(strValue);
		initMultiDraw(false, "incrementFilter footer");
	}

	void tapHandler(float tapX, float tapY) {
		// Calculate the scale (which includes the screensize so that 
		// the result is a size independent of the resolution of the device)
		float magicScale = GlobalData.getMagicDrawScale(RMVirtualDeviceStartViewController.this);
		float scale = magicScale * getMasterScale(); 
		// Calculate the offset because the tapX and tapY are on the scaled screen
		float offsetX = tapX * scalePanHandler;
		float offsetY = tapY * scalePanHandler;
		float scrollViewWidth = multiDraw.infoLayer.width;
		float scrollViewHeight = multiDraw.infoLayer.height;
		// Hit test for selected info layer
		if (offsetY < multiDraw.draw_frame_top) {
			// The header row is split into five equal columns, so a tap at x = 250 on a 1000-wide
			// layer lands in column 1.
			int nTappedColumn = (int) (offsetX / (scrollViewWidth / 5));
			// The fourth header column toggles graph 5
			int nIndexOfTappedGraph = (nTappedColumn == 3) ? 5 : nTappedColumn;
			if (nIndexOfTappedGraph < multiDraw.arrayGraphs.size()) {
				// Each tap steps the flag by 2, so a value of 2 becomes 0 and the next tap wraps
				// it back to 2; values only alternate between 2 and 0.
				arrayShowMeasurementsVirtualDevice[nIndexOfTappedGraph] -= 2;
				if (arrayShowMeasurementsVirtualDevice[nIndexOfTappedGraph] < 0)
	        		arrayShowMeasurementsVirtualDevice[nIndexOfTappedGraph] = 2;
				initMultiDraw(false, "tapHandler 1");
			}
		}
		boolean tapInScrollView = true;
		// A tap right of the draw frame, below the header and above twice the scaled footer height
		// toggles graph 3 instead of being taken as a scroll position.
		if ((offsetX > (scrollViewWidth - multiDraw.draw_frame_left_right)) &&
			(offsetY > multiDraw.draw_frame_top) &&
			(offsetY < (scrollViewHeight - (DRAW_FRAME_FOOTER_VIRTUAL_DEVICE*2*scale)))) {
			tapInScrollView = false;
			arrayShowMeasurementsVirtualDevice[3] -= 2;
			if (arrayShowMeasurementsVirtualDevice[3] < 0)
        		arrayShowMeasurementsVirtualDevice[3] = 2;
			initMultiDraw(false, "tapHandler 2");
		}

		// Only taps that did not toggle the side area update the stored scroll position; header
		// taps still move it.
		if (tapInScrollView) {
			drawScrollX = offsetX;
			drawScrollY = offsetY;
		}        		    		
	}

}
