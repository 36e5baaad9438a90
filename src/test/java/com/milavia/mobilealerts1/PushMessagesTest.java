/*
 * Feeds push messages straight into the messaging service's onMessageReceived and follows them to
 * three places: the system notifications, the app's in-memory list with its newline-joined
 * setting, and the dialogs the active screen's timer shows. The favourites screen is reached
 * through the settings tab's cell, lists the messages, and deletes one in edit mode. Each test
 * starts the server and app in @Before. @After clears the active screen and stops timers and
 * server. All tests share the application's global data.
 */
package com.milavia.mobilealerts1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.milavia.mobilealerts1.googlecloudmessaging.RMFirebaseMessagingService;
import com.milavia.mobilealerts1.pushmessages.CIFavoritesViewController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cloudserver.CloudServer;
import eu.renrovan.thermoconnect.ThermoConnect_TabhostViewController;

/** A push message is notified, stored and shown, and listed and deleted in the favourites screen. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    /**
     * Each text is compared exactly with notification texts, stored entries and favourites cells,
     * so sending and checking must use the same constant.
     */
    static final String FROST = "Frost warning: Living Room below 2.0 °C";
    static final String BATTERY = "Battery low: Sample Sensor Berlin";
    static final String WINDOW = "Window open: Kitchen";
    static final String STORM = "Storm warning: gusts of 21.0 m/s";

    AppHost app;
    RMGlobalData global;

    @Before
    public void startApp() throws Exception {
        AppHost.startServer();
        app = new AppHost().start();
        global = (RMGlobalData) app.launcher.getApplication();
    }

    @After
    public void stop() throws Exception {
        // Without this a screen of the finished run could still show message dialogs while the
        // next test runs.
        global.activeViewController = null;   // no screen of this run shows messages after the test
        AppHost.stopTabTimers();
        CloudServer.stop();
    }

    @Test
    public void messagesAreNotifiedStoredAndShown() throws Exception {
        // create() runs the service's onCreate, so onMessageReceived can be called directly, as
        // the messaging library would call it.
        RMFirebaseMessagingService service = Robolectric.buildService(RMFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("message", FROST), null));
        assertTrue(notificationTexts().contains(FROST));
        // Only FROST has been posted at this point, so get(0) is its notification.
        Notification first = shadowOf(manager()).getAllNotifications().get(0);
        assertEquals("Thermo Connect", first.extras.getString(Notification.EXTRA_TITLE));
        // The PendingIntent's saved Intent shows which screen a tap would start.
        Intent open = shadowOf(first.contentIntent).getSavedIntent();   // a tap opens the launcher
        assertEquals(ThermoConnect_TabhostViewController.class.getName(), open.getComponent().getClassName());
        service.onMessageReceived(new RemoteMessage("sender", null, BATTERY));   // notification payload only
        assertTrue(notificationTexts().contains(BATTERY));

        // Messages are kept in arrival order. The setting stores each message followed by "\n", so
        // the last one ends with a newline too.
        assertEquals(Arrays.asList(FROST, BATTERY), global.arrayPushMessages);
        assertEquals(FROST + "\n" + BATTERY + "\n", global.defaultsRead("setting_CIMessages"));
        // the active screen's timer shows the new messages one at a time
        assertTrue(AppHost.runUntil(() -> shownMessages().size() == 2, 10000));
        assertTrue(shownMessages().get(0).startsWith(FROST) && shownMessages().get(1).startsWith(BATTERY));
    }

    @Test
    public void favouritesListAndDeleteMessages() throws Exception {
        RMFirebaseMessagingService service = Robolectric.buildService(RMFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("message", WINDOW), null));
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("message", STORM), null));

        // Tab 1 is the settings tab, whose cell opens the favourites screen.
        CIFavoritesViewController favourites = openFavourites(app.tabs.get(1));
        ListView list = (ListView) favourites.findViewById(R.id.HKFavoritesListView);
        // The header counts no events and the two messages sent above.
        assertEquals("Meine Favoriten: 0 Event(s), 2 Nachricht(en)", text(favourites.findViewById(R.id.HKFavoritesTextSection)));
        assertEquals(Arrays.asList(WINDOW, STORM), descriptions(list));

        View edit = favourites.findViewById(R.id.HKFavoritesButtonDelete);
        // The first click turns on edit mode. In edit mode, tapping row 0 asks for confirmation
        // before deleting WINDOW.
        edit.performClick();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm button posted to the main looper, so the row is gone before
        // edit mode ends.
        shadowOf(Looper.getMainLooper()).idle();
        edit.performClick();   // leaving edit mode stores the list

        assertEquals(Collections.singletonList(STORM), descriptions(list));
        assertEquals(STORM + "\n", global.defaultsRead("setting_CIMessages"));
        // The deletion must reach the screen's list, the stored setting and the global list alike.
        assertEquals(Collections.singletonList(STORM), global.arrayPushMessages);

        // Done stored the empty favourites list: the next start still comes up with its dashboard
        AppHost next = new AppHost().start();
        // The second AppHost uses the same global data as the first, with only STORM left stored.
        assertTrue(AppHost.runUntil(() -> global.loadingDashboardDone && next.dashboardRows().size() > 0, 20000));
    }

    // The settings tab's favourites cell opens the favourites screen.
    static CIFavoritesViewController openFavourites(Activity settings) {
        // Clicks every cell whose title matches; none of them starts the screen by itself. The
        // started Intent is read from the settings screen's shadow afterwards.
        ListView cells = (ListView) settings.findViewById(R.id.RMSettings_ListView);
        String title = settings.getString(R.string.SETTINGS_FAVORITES);
        for (int i = 0; i < cells.getAdapter().getCount(); i++) {
            View cell = cells.getAdapter().getView(i, null, cells);
            if (title.equals(text(cell.findViewById(R.id.RMSettingsCell_Label_Title)))) {
                cell.performClick();
            }
        }
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(CIFavoritesViewController.class.getName(), intent.getComponent().getClassName());
        // The screen is built with the Intent the settings screen started, so it gets the same
        // extras as in the app.
        return Robolectric.buildActivity(CIFavoritesViewController.class, intent).setup().get();
    }

    NotificationManager manager() {
        return (NotificationManager) global.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    List<String> notificationTexts() {
        List<String> texts = new ArrayList<String>();
        // Each notification posted through this manager in the test is read in posting order, and
        // every one must carry an EXTRA_TEXT.
        for (Notification notification : shadowOf(manager()).getAllNotifications()) {
            texts.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        return texts;
    }

    static List<String> descriptions(ListView list) {
        ListAdapter adapter = list.getAdapter();
        String[] texts = new String[adapter.getCount()];
        for (int i = 0; i < texts.length; i++) {
            // Each row's view is built fresh from the adapter at its position, so the list holds
            // the descriptions in adapter order.
            texts[i] = text(adapter.getView(i, null, list).findViewById(R.id.HKFavoritesCell_TextDescription));
        }
        return Arrays.asList(texts);
    }

    static List<String> shownMessages() {
        List<String> texts = new ArrayList<String>();
        // getShownDialogs also returns dialogs already dismissed, so the list only grows during a
        // test. Dialogs without RMDialog_TextMessage, such as the delete confirmation, are
        // skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View message = dialog.findViewById(R.id.RMDialog_TextMessage);
            if (message != null) {
                texts.add(text(message));
            }
        }
        return texts;
    }

    static String text(View view) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) view).getText().toString();
    }
}
