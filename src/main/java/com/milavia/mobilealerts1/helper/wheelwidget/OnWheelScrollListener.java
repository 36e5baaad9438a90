package com.milavia.mobilealerts1.helper.wheelwidget;

/**
 * Called when the user starts and stops scrolling a wheel.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	/**
	 * Sent on finger up or cancel, and only after a scroll or fling has started.
	 */
	void onScrollingFinished(WheelView wheel);
}
