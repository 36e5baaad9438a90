package com.milavia.mobilealerts1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

/** The README's start command: starts the app against the server stand-in and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The port is printed below so the server can be reached while the app runs.
        int port = AppHost.startServer();
        try {
            AppHost app = new AppHost().start();
            // The result is not checked: after at most 20 s the dashboard is printed as it is.
            AppHost.runUntil(() -> app.dashboardRows().size() > 0 && ((RMGlobalData) app.launcher.getApplication()).loadingDashboardDone, 20000);
            System.out.println("== Cloud server stand-in on 127.0.0.1:" + port);
            System.out.println("== Tabs: " + app.tabTitles);
            System.out.println("== Dashboard");
            for (String row : app.dashboardRows()) {
                System.out.println("  " + row);
            }
        } finally {
            // In finally so that timers and server stop even when start fails.
            AppHost.stopTabTimers();
            CloudServer.stop();
        }
    }
}
