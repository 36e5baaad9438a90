/*
 * Horizontal scroll view that calls the start view controller's scrollInfo on each scroll change,
 * before the base class handles it; nothing is called while the parent field is still null.
 */
package com.milavia.mobilealerts1.windmeter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class RMWindmeterHorizontalScroller extends HorizontalScrollView {

    RMWindmeterStartViewController parent=null;

    public RMWindmeterHorizontalScroller(Context context) {
        super(context);
    }

    public RMWindmeterHorizontalScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (parent!=null){
            parent.scrollInfo();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
