/*
 * Runs the delegate start screen under Robolectric in three situations. On a landscape tablet the
 * three frames are shown, the status bar carries the tablet title, the footer offers the info and
 * settings screens, and tapping each footer item opens its screen. A phone gets the tab host
 * started with CLEAR_TOP and its middle and right frames hidden. A start from a saved state makes
 * the delegate the active view controller.
 */
package com.milavia.mobilealerts1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import eu.renrovan.thermoconnect.ThermoConnect_DelegateViewController;

/** The delegate activity shows the multi-frame view on a tablet in landscape, with the tab host and the footer's screens, and hands a phone to the tab host. */
@RunWith(RobolectricTestRunner.class)
public class DelegateViewTest {

    /**
     * The qualifiers give a wide landscape screen; together with the missing phone radio, the app
     * treats the device as a tablet.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void tabletInLandscapeShowsTheFramesTheDashboardAndTheFooterScreens() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);   // no phone radio: a tablet
        ActivityController<ThermoConnect_DelegateViewController> controller = Robolectric.buildActivity(ThermoConnect_DelegateViewController.class).setup();
        RMDelegateViewController delegate = controller.get();

        // useMF is the delegate's multi-frame switch, which should be on for a tablet.
        assertTrue(delegate.useMF);
        for (int frame : new int[] {R.id.RMMultiframe_Layout_Left, R.id.RMMultiframe_Layout_Middle, R.id.RMMultiframe_Layout_Right}) {
            assertEquals(View.VISIBLE, delegate.findViewById(frame).getVisibility());
        }
        assertEquals(View.VISIBLE, delegate.findViewById(R.id.RMMultiframe_Fragment_left).getVisibility());
        assertEquals("Thermo Connect (Tablet Demo-Version)", delegate.statusBar.title.getText().toString());
        assertEquals(delegate.getString(R.string.Tab_Info), delegate.footerRight.labelAlerts.getText().toString());
        assertEquals(delegate.getString(R.string.Tab_Setting), delegate.footerRight.labelHistory.getText().toString());
        // The tab host is started on a tablet too, not only on a phone.
        assertEquals(RMTabhostViewController.class.getName(), shadowOf(delegate).getNextStartedActivity().getComponent().getClassName());

        // tapView returns the activity that the tap started.
        Activity info = Screens.tapView(delegate, delegate.footerRight.layoutAlerts);
        RMGlobalData global = (RMGlobalData) delegate.getApplication();
        String page = shadowOf((WebView) info.findViewById(R.id.RMWebView_webView)).getLastLoadedUrl();   // the help page
        // The help URL is formatted with language, theme number and 0, and the trailing "0" is
        // removed, so only the part before the last argument is compared with the page loaded.
        assertTrue(page, page.startsWith(String.format(global.URL_HELP, "en", global.globalTheme.themeNr, 0L).replaceAll("0$", "")));
        Activity settings = Screens.tapView(delegate, delegate.footerRight.layoutHistory);
        // The texts of the settings screen are the failure message if the start with dashboard row
        // is missing.
        assertTrue(Screens.texts(settings), Screens.rows(settings, R.id.RMSettings_ListView).toString().contains(delegate.getString(R.string.SETTINGS_START_WITH_DASHBOARD)));
        controller.pause();
    }

    /**
     * Default qualifiers and phone type describe a phone.
     */
    @Test
    public void phoneStartsTheTabHost() {
        ActivityController<ThermoConnect_DelegateViewController> controller = Robolectric.buildActivity(ThermoConnect_DelegateViewController.class).setup();
        RMDelegateViewController delegate = controller.get();

        Intent intent = shadowOf(delegate).getNextStartedActivity();
        assertEquals(RMTabhostViewController.class.getName(), intent.getComponent().getClassName());
        // Checks the bit, so other flags on the intent do not matter.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(View.GONE, delegate.findViewById(R.id.RMMultiframe_Layout_Middle).getVisibility());
        assertEquals(View.GONE, delegate.findViewById(R.id.RMMultiframe_Layout_Right).getVisibility());
        controller.pause();
    }

    @Test
    public void restoredAfterTheProcessEndedResumes() {
        // A non-null saved state bundle makes onCreate run as a restore after the process ended.
        ActivityController<ThermoConnect_DelegateViewController> controller = Robolectric.buildActivity(ThermoConnect_DelegateViewController.class).setup(new Bundle());
        assertEquals(controller.get(), ((RMGlobalData) controller.get().getApplication()).activeViewController);
        controller.pause();
    }
}
