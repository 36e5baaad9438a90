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
import com.milavia.mobilealerts1.dashboard.RMKeyboardViewController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Steps the tests take on the screens, as the user does: start the app against the server stand-in,
 * tap a row or a button and build the screen it starts with the Intent it was given, hand a screen's result
 * back to its caller, read what a screen, list or dialog shows, and ask the server stand-in as the app does.
 */
final class Screens {
    /**
     * This class only holds static helpers and has no instances.
     */
    private Screens() {
    }

    static RMGlobalData global() {
        return (RMGlobalData) RuntimeEnvironment.getApplication();
    }

    /** Starts server and launcher and waits for the dashboard; ids (id, name pairs) go into the app's sensor store first. */
    static AppHost startApp(String... ids) throws Exception {
        AppHost.startServer();
        RMGlobalData global = global();
        // The store is replaced on each start so sensors from another test do not carry over.
        global.arrayScannedSensorIDs = new ArrayList<RMScannedSensorRecord>();
        // Pairs are read as (id, name). An unpaired trailing id is ignored: ("A", "a", "B") adds
        // only A.
        for (int i = 0; i + 1 < ids.length; i += 2) {
            RMScannedSensorRecord rec = new RMScannedSensorRecord();
            rec.sensorID = ids[i];
            rec.sensorUserDescription = ids[i + 1];
            rec.sensorDateStr = "01.12.26";
            // An empty sensorMore means the sensor is not paired.
            rec.sensorMore = "";
            global.arrayScannedSensorIDs.add(rec);
        }
        if (ids.length > 0) {
            // The IDs are written to the defaults before the launcher starts, so the app reads
            // them at start. With no IDs, nothing is written.
            global.storeSensorIDsInUserDefaults();
        }
        AppHost app = new AppHost().start();
        // Both the done flag and at least one row are required, so callers can tap rows right
        // away.
        assertTrue(AppHost.runUntil(() -> global.loadingDashboardDone && app.dashboardRows().size() > 0, 20000));
        return app;
    }

    /** Types the ID on the add-sensor keypad, as the dashboard's "Add sensor" row offers it, and waits for its row. */
    static void addSensorByKeypad(AppHost app, String id) throws Exception {
        Activity keypad = Robolectric.buildActivity(RMKeyboardViewController.class).setup().get();
        for (char c : id.toCharArray()) {
            // Each character needs a key view named after it: '0' uses RMKeyboard_Button_Key0.
            keypad.findViewById(keypad.getResources().getIdentifier("RMKeyboard_Button_Key" + c, "id", keypad.getPackageName())).performClick();
        }
        keypad.findViewById(R.id.RMKeyboard_Button_OK).performClick();
        // This waits up to 30 s, for the new row and for the finished dashboard load.
        assertTrue("row of " + id, AppHost.runUntil(() -> app.dashboardRows().toString().contains("ID: " + id) && global().loadingDashboardDone, 30000));
    }

    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // This returns false after 20 s instead of throwing, so callers wrap it in an assertion.
        return AppHost.runUntil(done, 20000);
    }

    /** Lets the main looper's clock run on, for the app's CountDownTimers. */
    static void passTime(long millis) {
        // This advances the paused main looper's clock and runs everything due within that time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Builds and sets up the screen the Intent names, with that Intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> build(Intent intent) {
        try {
            // The Intent needs an explicit component, because the class is loaded from its name.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds the screen the given one started last, with the Intent it was given. */
    static <T extends Activity> T next(Activity screen) {
        // getNextStartedActivity removes the Intent from the queue, so each start is handed out
        // only once.
        Intent intent = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return Screens.<T>build(intent).get();
    }

    /** The Intent of the next screen of that class the activity started (others it started, e.g. the terms screen, are skipped). */
    static Intent started(Activity from, Class<? extends Activity> cls) throws InterruptedException {
        // A one-element array lets the lambda hand back the Intent it finds.
        Intent[] found = new Intent[1];
        AppHost.runUntil(() -> {
            // The queue is drained, so non-matching Intents are dropped and cannot be taken later.
            for (Intent i; (i = Shadows.shadowOf(from).getNextStartedActivity()) != null; ) {
                // Intents without a component are skipped.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, 10000);
        if (found[0] == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " did not start " + cls.getSimpleName());
        }
        return found[0];
    }

    /** Builds the next screen of that class the activity started, with the Intent it started it with. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) throws InterruptedException {
        return build(started(from, cls));
    }

    /** Taps the view and builds the screen it starts. */
    static Activity tap(Activity screen, int viewId) {
        return tapView(screen, screen.findViewById(viewId));
    }

    /** Taps a view the screen shows (e.g. inside a list row) and builds the screen it starts. */
    static Activity tapView(Activity screen, View view) {
        view.performClick();
        return next(screen);
    }

    /** Taps the dashboard row that shows the text and builds the screen it opens. */
    static Activity tapRow(AppHost app, String text) {
        Activity dashboard = app.tabs.get(0);
        clickRow((ListView) dashboard.findViewById(R.id.RMDashboard_ListView), text);
        return next(dashboard);
    }

    /** Sample sensors open their info page first; its "further" button opens the sensor's own screen. */
    static Activity openSample(AppHost app, String text) {
        return tap(tapRow(app, text), R.id.RMDashboardStatusbar_Label_Right2);
    }

    /** Presses back on the screen and hands its result to the caller that started it for a result. */
    static void back(Activity screen, Activity caller) {
        // Pressing back lets the screen set its result and finish.
        screen.onBackPressed();
        // The result is handed to the caller by hand, so its onActivityResult runs as on a device.
        Shadows.shadowOf(caller).receiveResult(screen.getIntent(), Shadows.shadowOf(screen).getResultCode(),
                Shadows.shadowOf(screen).getResultIntent());
    }

    /** Position of the first list row whose texts contain the text, or -1. */
    static int rowOf(ListView list, String text) {
        // A list without an adapter counts as having no rows.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The view of the first list row whose texts contain the text. */
    static View rowView(ListView list, String text) {
        return list.getAdapter().getView(shownRow(list, text), null, list);
    }

    static View rowView(Activity screen, int listId, int position) {
        ListView list = (ListView) screen.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    static void clickRow(ListView list, String text) {
        int i = shownRow(list, text);
        // The position is passed as both the position and the id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static int shownRow(ListView list, String text) {
        int i = rowOf(list, text);
        if (i < 0) {
            // The failure lists every text the list shows, to show what was there.
            throw new AssertionError("no row '" + text + "' in " + texts(list));
        }
        return i;
    }

    /** The texts each row of the list shows. */
    static List<String> rows(Activity screen, int listId) {
        ListView list = (ListView) screen.findViewById(listId);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    /** The first TextView (or subclass) under the view that shows exactly the text. */
    static TextView textView(View root, String text) {
        // This needs an exact match, unlike the row lookups, which match by containment.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    private static void collect(View view, StringBuilder text) {
        // Views that are not visible, along with their children, add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and newlines become spaces so patterns without (?s) still
        // match. Every text ends with " | ", so "55.0" then "%" gives "55.0 | % | ".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText().toString().replace('\n', ' ')).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The texts of the dialog shown last, or "" when none is showing. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // If the latest dialog was dismissed, this returns "" even while an older dialog still
        // shows.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** The answer of the server the app is set to, to a form POST as the app sends them (e.g. "device", "deviceid=..."). */
    static String serverAnswer(String path, String form) throws Exception {
        String address = global().defaultsRead("setting_server_address");
        // The request goes over plain http to /api/v1/ on the address the app stores in its
        // settings.
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + address + "/api/v1/" + path).openConnection();
        // Writing a body makes this a POST.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            // getInputStream throws on an HTTP error status, so an error answer fails the test
            // rather than being returned.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
