package com.milavia.mobilealerts1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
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

import com.milavia.mobilealerts1.dashboard.RMKeyboardViewController;

/** Steps the sensor job tests share: start the app, open screens as the app opens them, read what they show. */
class SensorScreens {
    final int port;
    final AppHost app;
    final RMGlobalData global;

    /** Starts the server stand-in and the launcher and waits for the first dashboard answer. */
    SensorScreens() throws Exception {
        port = AppHost.startServer();
        app = new AppHost().start();
        global = (RMGlobalData) app.launcher.getApplication();
        check(run(() -> global.loadingDashboardDone && app.dashboardRows().size() > 0), "dashboard loaded");
    }

    /**
     * Like AppHost.runUntil, but also moves the main looper's clock on, so the app's CountDownTimers
     * (the upload one second after an edit) come due.
     */
    static boolean run(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    static void check(boolean ok, String what) {
        if (!ok) {
            throw new AssertionError("timed out waiting for: " + what);
        }
    }

    /** The activity the given one started last, built with the Intent it passed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Clicks the dashboard row that shows the text and returns the screen it opens. */
    Activity openDashboardRow(String text) throws Exception {
        Activity dashboard = app.tabs.get(0);
        ListView list = (ListView) dashboard.findViewById(R.id.RMDashboard_ListView);
        int row = 0;
        while (!app.dashboardRows().get(row).contains(text)) {
            row++;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return next(dashboard);
    }

    /** Sample sensors open their info page first; its "further" button opens the detail screen. */
    Activity openSampleSensorDetail(String id) throws Exception {
        Activity info = openDashboardRow("ID: " + id);
        info.findViewById(R.id.RMDashboardStatusbar_Label_Right2).performClick();
        return next(info);
    }

    /** Types the ID on the add-sensor keypad, as the dashboard's "Add sensor" row offers it, and waits for its row. */
    void addSensorByKeypad(String id) throws Exception {
        Activity keypad = Robolectric.buildActivity(RMKeyboardViewController.class).setup().get();
        for (char c : id.toCharArray()) {
            keypad.findViewById(keypad.getResources().getIdentifier("RMKeyboard_Button_Key" + c, "id", keypad.getPackageName())).performClick();
        }
        keypad.findViewById(R.id.RMKeyboard_Button_OK).performClick();
        check(run(() -> app.dashboardRows().toString().contains("ID: " + id) && global.loadingDashboardDone), "row of " + id);
    }

    /** Hands the result the editor set back to the screen that started it for a result. */
    static void returnResult(Activity caller, Activity editor) {
        editor.onBackPressed();
        shadowOf(caller).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    static View row(Activity screen, int listId, int position) {
        ListView list = (ListView) screen.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts each row of the list shows. */
    static List<String> rows(Activity screen, int listId) {
        ListView list = (ListView) screen.findViewById(listId);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    static String texts(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString().trim();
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

    /** What the latest dialog shows, "" when none is showing. */
    static String dialogText() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** The server's answer to a request of the app's form (e.g. "device", "deviceid=..."). */
    String serverAnswer(String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/api/v1/" + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
