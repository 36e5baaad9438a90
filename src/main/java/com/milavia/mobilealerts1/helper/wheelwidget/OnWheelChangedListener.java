package com.milavia.mobilealerts1.helper.wheelwidget;

/**
 * Called when the current item of a wheel changes.
 */
public interface OnWheelChangedListener {
	// oldValue and newValue are item indexes
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
