/*
 * Starts the server and the launcher, waits up to 20 seconds for a loaded dashboard with rows,
 * then checks that the launcher holds three tabs. It also checks that the dashboard rows show the
 * sample sensors' names, IDs, units and a temperature reading.
 */
package com.milavia.mobilealerts1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cloudserver.CloudServer;

/** The launcher starts its three tabs and the dashboard lists the server stand-in's sensors. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @After
    public void stopServer() throws Exception {
        AppHost.stopTabTimers();
        CloudServer.stop();
    }

    @Test
    public void dashboardListsTheServersSensors() throws Exception {
        AppHost.startServer();
        AppHost app = new AppHost().start();
        RMGlobalData global = (RMGlobalData) app.launcher.getApplication();
        // Both conditions must hold, so the assertions below run on rows built from the loaded
        // dashboard.
        assertTrue(AppHost.runUntil(() -> global.loadingDashboardDone && app.dashboardRows().size() > 0, 20000));
        assertEquals(3, app.tabs.size());
        List<String> rows = app.dashboardRows();
        String all = String.join("\n", rows);
        // Names and values come from stubs/server/seed.txt through the dashboard request.
        assertTrue(all, all.contains("Sample Sensor Berlin") && all.contains("ID: 0301548CBC4A"));
        assertTrue(all, all.contains("Sample Wind Sensor") && all.contains("m/s"));
        // (?s) lets ".*" cross the newlines of the joined rows. [^\n]* keeps the Hannover name and
        // its °C reading in the same row.
        assertTrue(all, all.matches("(?s).*Sample Sensor Hannover \\| [^\\n]*\\| \\d+\\.\\d \\| °C.*"));
    }
}
