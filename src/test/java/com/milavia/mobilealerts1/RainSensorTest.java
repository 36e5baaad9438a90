package com.milavia.mobilealerts1;

import static com.milavia.mobilealerts1.Screens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

/** The rain sensor's screens (current rain graph, history, totals) on the server stand-in's rain counter. */
@RunWith(RobolectricTestRunner.class)
public class RainSensorTest {
    @After
    public void stopServer() throws Exception {
        AppHost.stopTabTimers();
        CloudServer.stop();
    }

    @Test
    public void rainScreensShowTheServersRain() throws Exception {
        AppHost app = startApp();
        Activity start = openSample(app, "Sample Rain Sensor");
        // The seed's counter grows by one tick (0.258 mm) every 2.5 hours: 9 or 10 ticks in 24 hours.
        assertTrue(texts(start), waitFor(() -> texts(start).matches(".*\\| 2\\.[36] mm \\| Now \\|.*")));
        assertTrue(texts(start).contains("Sample Rain Sensor | ") && texts(start).contains("ID: 08004EA0B619"));

        // Totals over the whole download: 28 ticks in the seed's 3 days
        Activity summary = tap(start, R.id.RMRainSensorToolbar_Layout_Total);
        // 28 × 0.258 = 7.224 mm, shown as 7.2.
        assertTrue(texts(summary), texts(summary).contains("Total rain | 7.2 mm |"));

        Activity history = tap(start, R.id.RMRainSensorToolbar_Layout_History);
        assertTrue(texts(history), texts(history).matches(".*\\| \\s*\\d+\\.\\d mm \\|.*"));
    }

    @Test
    public void aRainSensorTheServerDoesNotKnowShowsTheServersError() throws Exception {
        // The ID and name go into the app's sensor store, but the server seed does not have this
        // ID.
        AppHost app = startApp("08FFFFFFFFF1", "Garden Rain");
        Activity start = tapRow(app, "Garden Rain");
        // The error arrives as a dialog after the request, so the test waits for it.
        assertTrue(waitFor(() -> dialogText().contains("unknown device 08FFFFFFFFF1")));
        // The dialog also shows the code in parentheses.
        assertTrue(dialogText(), dialogText().contains("(0721)"));
    }
}
