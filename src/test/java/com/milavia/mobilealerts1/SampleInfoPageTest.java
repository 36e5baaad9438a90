/*
 * Taps a sample sensor's dashboard row and reads the URL its info screen's WebView was told to
 * load, through Robolectric's shadow, without fetching anything. With a network the URL must
 * follow the demo page pattern, and the "further" button leads on to the detail screen. Without an
 * active network no URL is loaded.
 */
package com.milavia.mobilealerts1;

import static com.milavia.mobilealerts1.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.milavia.mobilealerts1.sensor.RMSensorDetailViewController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cloudserver.CloudServer;

/** A sample sensor's row opens its info page (a WebView; nothing is fetched) and leads on to its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class SampleInfoPageTest {
    @After
    public void stopServer() throws Exception {
        AppHost.stopTabTimers();
        CloudServer.stop();
    }

    /**
     * Returns null when the WebView was never told to load a URL.
     */
    static String pageUrl(Activity page) {
        return Shadows.shadowOf((WebView) page.findViewById(R.id.RMDashboardWebView_webView)).getLastLoadedUrl();
    }

    @Test
    public void sampleSensorRowOpensItsInfoPage() throws Exception {
        Activity page = tapRow(startApp(), "Sample Sensor Berlin");
        // Only the page path is fixed; the theme and cnt values may be any digits.
        assertTrue(pageUrl(page), pageUrl(page).matches(
                "https://www\\.vendor-web\\.example/thermoconnect/en/android/demo/ID03\\.html\\?theme=\\d+&cnt=\\d+"));

        // The detail screen then has up to 20 seconds to show the sensor's ID.
        Activity detail = tap(page, R.id.RMDashboardStatusbar_Label_Right2);
        assertEquals(RMSensorDetailViewController.class, detail.getClass());
        assertTrue(texts(detail), waitFor(() -> texts(detail).contains("ID: 0301548CBC4A")));
    }

    @Test
    public void withoutNetworkTheInfoPageLoadsNothing() throws Exception {
        AppHost app = startApp();
        // The active network is cleared before the row is tapped, so the info screen finds no
        // active network when it opens.
        Shadows.shadowOf((ConnectivityManager) app.launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(pageUrl(tapRow(app, "Sample Sensor Berlin")));
    }
}
