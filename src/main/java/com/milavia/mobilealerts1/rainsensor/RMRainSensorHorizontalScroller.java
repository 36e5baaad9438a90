/*
 * Horizontal scroll view that tells an RMRainSensorStartViewController about each scroll change.
 */
package com.milavia.mobilealerts1.rainsensor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class RMRainSensorHorizontalScroller extends HorizontalScrollView {

    RMRainSensorStartViewController parent;

    public RMRainSensorHorizontalScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        parent = null;
    }

    public RMRainSensorHorizontalScroller(Context context) {
        super(context);
        parent = null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // parent stays null until another class assigns it, and until then scrolling notifies
        // nobody. scrollInfo runs before the superclass handler.
        if (parent != null) {
            parent.scrollInfo();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
