package com.milavia.mobilealerts1;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import com.milavia.mobilealerts1.dashboard.RMDashBoardViewController;
import com.milavia.mobilealerts1.settings.RMSettingsViewController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTabHost;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import cloudserver.CloudServer;
import eu.renrovan.thermoconnect.ThermoConnect_TabhostViewController;

/**
 * The host's part of a run under Robolectric: starts the cloud server stand-in on 127.0.0.1, points the
 * app's server address setting at it, starts the launcher, and starts each tab's Intent as the TabHost
 * would (Robolectric records tab Intents without starting them).
 */
public class AppHost {
    /** The tabs started since the last stopTabTimers: their timers tick until the host stops them. */
    static final List<Activity> TABS = new ArrayList<Activity>();
    public RMTabhostViewController launcher;
    public final List<Activity> tabs = new ArrayList<Activity>();
    public final List<String> tabTitles = new ArrayList<String>();

    /** Starts the server stand-in and writes its address into the app's settings; returns the port. */
    public static int startServer() throws Exception {
        // Port 0 lets the system pick a free port, so parallel or repeated runs do not collide.
        int port = CloudServer.start(0);
        RMGlobalData app = (RMGlobalData) RuntimeEnvironment.getApplication();
        // The address is host:port without a scheme; with https set to 0 the app talks plain HTTP
        // to the local server.
        app.defaultsWrite("127.0.0.1:" + port, "setting_server_address");
        app.defaultsWrite("0", "setting_use_https");
        return port;
    }

    @SuppressWarnings("deprecation")
    public AppHost start() {
        // setup() runs create, start and resume, so the TabHost and its specs exist.
        launcher = Robolectric.buildActivity(ThermoConnect_TabhostViewController.class).setup().get();
        ShadowTabHost host = Shadows.shadowOf(launcher.getTabHost());
        // The order fixes the indexes the tests use: 0 dashboard, 1 settings, 2 info.
        for (int tab : new int[] {R.string.Tab_Dash, R.string.Tab_Setting, R.string.Tab_Info}) {
            String title = launcher.getString(tab);
            // Each spec's tag is its tab title.
            TabHost.TabSpec spec = host.getSpecByTag(title);
            Intent intent = Shadows.shadowOf(spec).getContentAsIntent();
            tabTitles.add(title);
            tabs.add(Screens.build(intent).get());
        }
        // Kept in the static list as well, so stopTabTimers can reach these tabs from an @After
        // method that has no AppHost.
        TABS.addAll(tabs);
        return this;
    }

    /**
     * Cancels the timers of the dashboard (250 ms) and settings (500 ms) tabs started so far, as the app does when
     * it goes to the background, so that none of them reloads, shows its error or rebuilds the settings tab's
     * shared cells while a later test runs. Call it before the server stops.
     */
    public static void stopTabTimers() throws Exception {
        for (Activity tab : TABS) {
            cancelTimer(tab, RMDashBoardViewController.class, "timerDashboard");
            cancelTimer(tab, RMSettingsViewController.class, "timer");
        }
        // Cleared so the next test cancels only the tabs it started.
        TABS.clear();
    }

    private static void cancelTimer(Activity tab, Class<?> type, String name) throws Exception {
        if (type.isInstance(tab)) {
            Field timer = type.getDeclaredField(name);
            timer.setAccessible(true);
            // A tab whose timer was never started holds null there.
            if (timer.get(tab) != null) {
                ((Timer) timer.get(tab)).cancel();
            }
        }
    }

    /**
     * Lets the main looper and the app's background tasks run until the condition holds or the time is up.
     * The looper's clock moves on with the time, so Handler.postDelayed timers (e.g. the gateway search's
     * 250 ms tick) and CountDownTimers (e.g. the upload one second after an edit) come due.
     */
    public static boolean runUntil(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        // The deadline is wall-clock time. Each round moves the looper 50 ms and sleeps 50 ms so
        // background threads can finish; 30000 ms gives at most about 600 rounds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Screens.passTime(50);
            // The condition is checked after the looper ran, so work that was already due counts.
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The texts each dashboard row shows, as its views hold them. */
    public List<String> dashboardRows() {
        return Screens.rows(tabs.get(0), R.id.RMDashboard_ListView);
    }
}
