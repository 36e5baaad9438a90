package com.milavia.mobilealerts1;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;

/**
 * Part of the host: Robolectric's TabHost only records the tabs that are added. As the real TabHost does,
 * this also puts an indicator view for each tab (icon {@code android.R.id.icon} and label
 * {@code android.R.id.title}) into the TabWidget, where the launcher sets its touch listeners and icons.
 * Tab contents are still not started here.
 */
@Implements(TabHost.class)
public class TabIndicatorShadow extends ShadowTabHost {
    @Implementation
    @Override
    protected void addTab(TabHost.TabSpec tabSpec) {
        // The superclass still records the tab, so Robolectric's own tab lookups keep working.
        super.addTab(tabSpec);
        ShadowTabSpec spec = Shadows.shadowOf(tabSpec);
        // Built on the TabWidget's context, like the views the launcher adds there.
        LinearLayout indicator = new LinearLayout(getTabWidget().getContext());
        indicator.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(indicator.getContext());
        // The launcher finds the icon and label by these framework ids, so they must stay as they
        // are.
        icon.setId(android.R.id.icon);
        icon.setImageDrawable(spec.getIndicatorIcon());
        indicator.addView(icon);
        TextView title = new TextView(indicator.getContext());
        title.setId(android.R.id.title);
        title.setText(spec.getIndicatorLabel());
        indicator.addView(title);
        // Indicators are appended in addTab order, so child i of the TabWidget belongs to tab i.
        getTabWidget().addView(indicator);
    }
}
