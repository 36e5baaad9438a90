package com.milavia.mobilealerts1;

import static com.milavia.mobilealerts1.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.milavia.mobilealerts1.dashboard.RMDashBoardViewController;
import com.milavia.mobilealerts1.dashboard.RMKeyboardViewController;
import com.milavia.mobilealerts1.info.RMTermsAndConditionsViewController;
import com.milavia.mobilealerts1.info.RMWebViewController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloudserver.CloudServer;

/** The info tab's help page, the terms and conditions gate before adding a sensor, what's new. */
@RunWith(RobolectricTestRunner.class)
public class InfoTabTest {
    /**
     * The application object is the app's RMGlobalData, so the tests read and set its fields
     * directly.
     */
    final RMGlobalData global = (RMGlobalData) RuntimeEnvironment.getApplication();
    AppHost app;

    @After
    public void stopServer() throws Exception {
        AppHost.stopTabTimers();
        CloudServer.stop();
    }

    void startApp() throws Exception {
        AppHost.startServer();
        app = new AppHost().start();
    }

    /** The page the screen's WebView loads: the format filled with language, theme and a timestamp of now. */
    void assertShowsPage(Activity screen, int webView, String format, long before) {
        String url = shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
        // The format is filled with timestamp 0, and its last character is then dropped to leave
        // the prefix. This only works if the timestamp is the last thing the format writes. For
        // example, a format ending in "&cnt=%3$d" gives "...&cnt=0", and the prefix is "...&cnt=".
        String prefix = String.format(format, "en", global.globalTheme.themeNr, 0L);
        prefix = prefix.substring(0, prefix.length() - 1);
        assertTrue(url, url != null && url.startsWith(prefix));
        // parseLong throws if anything follows the timestamp, so this also checks that nothing
        // trails it.
        long ts = Long.parseLong(url.substring(prefix.length()));
        // The timestamp is in seconds and must lie between the test's start and now.
        assertTrue(url, ts >= before && ts <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void infoTabShowsTheHelpPage() throws Exception {
        // This is taken before the app starts, so no page timestamp can be earlier.
        long before = System.currentTimeMillis() / 1000;
        startApp();
        assertEquals(RMWebViewController.class, app.tabs.get(2).getClass());
        assertTrue(global.URL_HELP, global.URL_HELP.contains("/thermoconnect/"));
        assertShowsPage(app.tabs.get(2), R.id.RMWebView_webView, global.URL_HELP, before);
    }

    @Test
    public void termsMustBeAcceptedBeforeASensorIsAdded() throws Exception {
        long before = System.currentTimeMillis() / 1000;
        startApp();
        Activity dashboard = app.tabs.get(0);
        // Each test starts with empty defaults, so the terms are not yet accepted.
        assertFalse(global.setting_accept_tac);   // first start of this package
        // The dashboard opens the terms by itself once its start picture is gone ...
        RMTermsAndConditionsViewController terms = open(dashboard, RMTermsAndConditionsViewController.class).get();
        assertShowsPage(terms, R.id.RMTerms_webView, global.URL_AGB, before);
        // ... and again in place of the scanner while they are not accepted.
        ListView list = dashboard.findViewById(R.id.RMDashboard_ListView);
        String addSensor = dashboard.getString(R.string.DASH_02);
        clickRow(list, addSensor);
        // getNextStartedActivity takes the start off the queue, so the later check only sees
        // starts made after acceptance.
        assertEquals(RMTermsAndConditionsViewController.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        terms.findViewById(R.id.RMTerms_Button_Accept).performClick();
        // Accepting finishes the terms screen.
        assertTrue(terms.isFinishing());
        assertTrue(global.setting_accept_tac);
        // The acceptance is persisted as the string "1".
        assertEquals("1", global.defaultsRead("setting_accept_tac"));
        clickRow(list, addSensor);
        // No camera here: the scanner's keyboard entry opens.
        assertEquals(RMKeyboardViewController.class.getName(), started(dashboard, RMKeyboardViewController.class).getComponent().getClassName());
    }

    @Test
    public void whatsNewIsNotShownForThisPackage() throws Exception {
        // This build ran before and its terms were accepted.
        global.defaultsWrite("201", "setting_oldBuildStr");
        global.defaultsWrite("1", "setting_accept_tac");
        startApp();
        RMDashBoardViewController dashboard = (RMDashBoardViewController) app.tabs.get(0);
        // This waits up to 10 s for allowTAC, since the timer does nothing with terms or what's
        // new before it is set.
        assertTrue(AppHost.runUntil(() -> dashboard.allowTAC, 10000));   // the timer checks terms and what's new from now on
        assertTrue(global.setting_accept_tac);
        // A what's-new request (set on an update of two other packages) is taken by the dashboard's timer,
        // which opens the page only for those packages.
        global.goToWhatIsNew = true;
        // The timer clears the flag when it takes the request. It is still cleared here, even
        // though no page opens.
        assertTrue(AppHost.runUntil(() -> !global.goToWhatIsNew, 5000));
        // Null means the dashboard started no screen.
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // Those packages start the info screen with the what's-new page in "urlStr".
        long before = System.currentTimeMillis() / 1000;
        Intent whatsNew = new Intent(dashboard, RMWebViewController.class).putExtra("urlStr", global.URL_WHAT_IS_NEW);
        // The page is built directly from the Intent, as those packages would start it.
        Activity page = Robolectric.buildActivity(RMWebViewController.class, whatsNew).setup().get();
        assertShowsPage(page, R.id.RMWebView_webView, global.URL_WHAT_IS_NEW, before);
    }
}
