package com.milavia.mobilealerts1;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Steps the device screen tests share: start the app against the server stand-in, tap a dashboard
 * row or a button as the user does and build the screen it starts with the Intent it was given,
 * hand a screen's result back to its caller, and read what a screen or dialog shows.
 */
final class DeviceScreens {
    private DeviceScreens() {
    }

    static RMGlobalData global() {
        return (RMGlobalData) RuntimeEnvironment.getApplication();
    }

    /** Starts server and launcher and waits for the dashboard; ids (id, name pairs) go into the app's sensor store first. */
    static AppHost startApp(String... ids) throws Exception {
        AppHost.startServer();
        RMGlobalData global = global();
        global.arrayScannedSensorIDs = new ArrayList<RMScannedSensorRecord>();
        for (int i = 0; i + 1 < ids.length; i += 2) {
            RMScannedSensorRecord rec = new RMScannedSensorRecord();
            rec.sensorID = ids[i];
            rec.sensorUserDescription = ids[i + 1];
            rec.sensorDateStr = "01.12.26";
            rec.sensorMore = "";
            global.arrayScannedSensorIDs.add(rec);
        }
        if (ids.length > 0) {
            global.storeSensorIDsInUserDefaults();
        }
        AppHost app = new AppHost().start();
        assertTrue(AppHost.runUntil(() -> global.loadingDashboardDone && app.dashboardRows().size() > 0, 20000));
        return app;
    }

    /** The position of the dashboard row that starts with the name. */
    static int rowOf(AppHost app, String name) {
        List<String> rows = app.dashboardRows();
        int row = 0;
        while (!rows.get(row).startsWith(name)) {
            row++;
        }
        return row;
    }

    /** Taps the dashboard row that starts with the name and builds the screen it opens. */
    static Activity tapRow(AppHost app, String name) {
        int row = rowOf(app, name);
        ListView list = (ListView) app.tabs.get(0).findViewById(R.id.RMDashboard_ListView);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return next(app.tabs.get(0));
    }

    /** Taps the view and builds the screen it starts. */
    static Activity tap(Activity screen, int viewId) {
        screen.findViewById(viewId).performClick();
        return next(screen);
    }

    /** Taps a view the screen shows (e.g. inside a list row) and builds the screen it starts. */
    static Activity tapView(Activity screen, View view) {
        view.performClick();
        return next(screen);
    }

    /** Builds the screen the given one started last, with the Intent it was given. */
    @SuppressWarnings("unchecked")
    static Activity next(Activity screen) {
        Intent intent = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Presses back on the screen and hands its result to the caller that started it for a result. */
    static void back(Activity screen, Activity caller) {
        screen.onBackPressed();
        Shadows.shadowOf(caller).receiveResult(screen.getIntent(), Shadows.shadowOf(screen).getResultCode(),
                Shadows.shadowOf(screen).getResultIntent());
    }

    /** Lets the main looper's clock run on, for the app's CountDownTimers. */
    static void passTime(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        return AppHost.runUntil(done, 20000);
    }

    /** The texts the screen shows, joined by " | ". */
    static String texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    static String texts(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    /** The texts of the dialog shown last, or "" when none is showing. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText().toString().replace('\n', ' ')).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
