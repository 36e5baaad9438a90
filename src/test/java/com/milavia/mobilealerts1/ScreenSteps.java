package com.milavia.mobilealerts1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Steps the job tests take on the screens: follow a started Intent, find a row or a text, read a dialog. */
public class ScreenSteps {

    /**
     * Like AppHost.runUntil, but the main looper's clock also moves on with the time, so that Handler.postDelayed
     * timers (e.g. the gateway search's 250 ms tick) run.
     */
    public static boolean waitFor(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        return AppHost.runUntil(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        }, millis);
    }

    /** The Intent of the next screen of that class the activity started (others it started, e.g. the terms screen, are skipped). */
    public static Intent started(Activity from, Class<? extends Activity> cls) throws InterruptedException {
        Intent[] found = new Intent[1];
        AppHost.runUntil(() -> {
            for (Intent i; (i = Shadows.shadowOf(from).getNextStartedActivity()) != null; ) {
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
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) throws InterruptedException {
        return Robolectric.buildActivity(cls, started(from, cls)).setup();
    }

    /** Position of the first list row whose texts contain the text, or -1. */
    public static int row(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The view of the first list row whose texts contain the text. */
    public static View rowView(ListView list, String text) {
        int i = row(list, text);
        if (i < 0) {
            throw new AssertionError("no row '" + text + "' in " + texts(list));
        }
        return list.getAdapter().getView(i, null, list);
    }

    public static void clickRow(ListView list, String text) {
        int i = row(list, text);
        if (i < 0) {
            throw new AssertionError("no row '" + text + "' in " + texts(list));
        }
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** The first TextView (or subclass) under the view that shows exactly the text. */
    public static TextView view(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = view(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** All texts under the view (list rows included), joined with " | ". */
    public static String texts(View root) {
        StringBuilder text = new StringBuilder();
        if (root instanceof TextView) {
            text.append(((TextView) root).getText()).append(" | ");
        }
        if (root instanceof ListView && ((ListView) root).getAdapter() != null) {
            ListView list = (ListView) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                text.append(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                text.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The texts of the latest alert dialog that is showing, "" when none. */
    public static String dialogTexts() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** A form POST to the server stand-in, as the app sends them; returns its answer. */
    public static String post(int port, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/api/v1/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
