package com.milavia.mobilealerts1;

import static com.milavia.mobilealerts1.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cloudserver.CloudServer;

/** Sensor detail, rename and min/max reset, and the error answers they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SensorDetailTest {
    /**
     * Captures a temperature row's min and max as signed decimals, e.g. "Min | -3.5°C | Max |
     * 12.0°C" gives "-3.5" and "12.0".
     */
    static final Pattern MIN_MAX = Pattern.compile("Min \\| (-?[\\d.]+)°C \\| Max \\| (-?[\\d.]+)°C");

    /**
     * Runs after every test, a failed one too. Tab timers stop before the server, and the next
     * test starts its own server and screens.
     */
    @After
    public void stopServer() throws Exception {
        AppHost.stopTabTimers();
        CloudServer.stop();
    }

    @Test
    public void detailShowsTheDashboardSensorsValues() throws Exception {
        AppHost app = startApp();
        String dashboardRow = app.dashboardRows().stream().filter(r -> r.contains("ID: 0301548CBC4A")).findFirst().get();
        Activity detail = openSample(app, "ID: 0301548CBC4A");

        String screen = texts(detail);
        assertTrue(screen, screen.contains("Sample Sensor Berlin | Last seen: ") && screen.contains("ID: 0301548CBC4A"));
        List<String> rows = rows(detail, R.id.RMSensorDetail_ListView);
        // Takes the dashboard's temperature, e.g. "... ID: 0301548CBC4A | 7.3 | °C ..." gives
        // "7.3". The detail rows must show the same string.
        String temperature = dashboardRow.replaceAll(".*ID: 0301548CBC4A \\| ([-\\d.]+) \\| °C.*", "$1");
        assertEquals(temperature + " | °C | Temperature | Alert above  10.0°C |", rows.get(0));   // the seed's active high alarm
        assertTrue(rows.get(1), rows.get(1).matches("[\\d.]+ \\| % \\| Humidity \\| Add alert \\|"));
        // The dashboard asks for a weather station member's last day: a row per 15 minutes below the values
        assertTrue(rows.size() + " rows", rows.size() > 90);
        // Row 3 is the newest history row, so it must carry the same temperature as the current
        // value.
        assertTrue(rows.get(3), rows.get(3).matches(".*\\d\\d:\\d\\d [AP]M \\| " + temperature + "°C \\| \\d+% \\|"));
    }

    @Test
    public void renamedSensorNameReachesTheServersNextAnswer() throws Exception {
        AppHost app = startApp();
        addSensorByKeypad(app, "0E7EA4A71203");
        Activity detail = tapRow(app, "ID: 0E7EA4A71203");
        EditText name = (EditText) detail.findViewById(R.id.RMSensorDetail_label_Description);
        assertEquals("New sensor", name.getText().toString());

        name.setText("Kitchen");
        // Done on the keyboard is what uploads the name. Setting the text alone sends nothing.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // The detail screen reloads the dashboard after the upload; that answer carries the stored name
        assertTrue("uploaded and reloaded", AppHost.runUntil(() -> global().markerUpdateSetting == 2 && global().markerSensorLoaded == 2, 30000));
        // The name is checked three ways: in the loaded record, in a fresh server answer, and in
        // the drawn dashboard row.
        assertTrue(global().arrayDashBoard.stream().anyMatch(r -> r.deviceid.equals("0E7EA4A71203") && "Kitchen".equals(r.name)));
        assertTrue(serverAnswer("dashboard", "deviceids=0E7EA4A71203").contains("\"name\":\"Kitchen\""));
        assertTrue(app.dashboardRows().toString(), app.dashboardRows().stream().anyMatch(r -> r.startsWith("Kitchen |")));
    }

    @Test
    public void minMaxResetStartsAgainFromTheNewestValue() throws Exception {
        AppHost app = startApp();
        Activity detail = openSample(app, "ID: 090005AC99E2");
        String before = rows(detail, R.id.RMSensorDetail_ListView).get(0);
        Matcher m = MIN_MAX.matcher(before);
        // Min and max must differ before the reset, or the equal values checked afterwards would
        // prove nothing.
        assertTrue(before, m.find() && !m.group(1).equals(m.group(2)));

        rowView(detail, R.id.RMSensorDetail_ListView, 0).findViewById(R.id.RMSensorType09Cell_Layout_MinMax).performClick();
        confirmLatestDialog(DialogInterface.BUTTON_POSITIVE);   // "Reset"
        confirmLatestDialog(DialogInterface.BUTTON_NEGATIVE);   // "OK" asks for the reset

        assertTrue("reset and reload", AppHost.runUntil(() -> global().markerMinMaxReset == 2 && global().markerSensorLoaded == 2, 30000));
        String after = rows(detail, R.id.RMSensorDetail_ListView).get(0);
        // Keeps the text before the first " |", e.g. "7.3 | °C | ..." gives "7.3". After the
        // reset, current, min and max must all equal it.
        String value = after.replaceAll(" \\|.*", "");
        assertTrue(after, after.startsWith(value + " | °C | Temperature | Min | " + value + "°C | Max | " + value + "°C |"));
    }

    @Test
    public void unknownDeviceAnswersShowAsErrors() throws Exception {
        AppHost app = startApp();
        addSensorByKeypad(app, "0E0000000001");
        Activity detail = tapRow(app, "ID: 0E0000000001");

        // Refresh asks the server for this device. An unknown id comes back as an error dialog
        // with the server's code.
        detail.findViewById(R.id.RMDashboardStatusbar_Layout_Refresh).performClick();
        assertTrue("device answer", AppHost.runUntil(() -> global().loadingSensorDetailDone, 30000));
        // Each request shows its own code: 0201 for the device query here, 0211 for the settings
        // upload below.
        assertTrue(dialogText(), dialogText().contains("unknown device 0E0000000001") && dialogText().contains("(0201)"));

        EditText name = (EditText) detail.findViewById(R.id.RMSensorDetail_label_Description);
        name.setText("Cellar");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue("settings answer", AppHost.runUntil(() -> global().loadingUpdateSettingDone, 30000));
        assertTrue(dialogText(), dialogText().contains("unknown device 0E0000000001") && dialogText().contains("(0211)"));
    }

    @Test
    public void withoutNetworkNothingIsSentAndTheScreenSaysSo() throws Exception {
        AppHost app = startApp();
        Activity detail = openSample(app, "ID: 090005AC99E2");
        ConnectivityManager connectivity = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen must refuse to send and show the HISTORY_08 text
        // instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        detail.findViewById(R.id.RMDashboardStatusbar_Layout_Refresh).performClick();
        assertTrue(dialogText(), dialogText().contains(detail.getString(R.string.HISTORY_08)));
        // Dismissed so that the dialogs found next are the min/max ones.
        ShadowDialog.getLatestDialog().dismiss();

        rowView(detail, R.id.RMSensorDetail_ListView, 0).findViewById(R.id.RMSensorType09Cell_Layout_MinMax).performClick();
        confirmLatestDialog(DialogInterface.BUTTON_POSITIVE);
        confirmLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        // The flag is cleared once the reset attempt has ended, whether or not anything was sent.
        assertTrue("reset asked", AppHost.runUntil(() -> !global().startMinMaxUpdate, 30000));
        assertTrue(dialogText(), dialogText().contains(detail.getString(R.string.HISTORY_08)));
        // A t1resett of 0 on the server shows that no reset request got through.
        assertTrue(serverAnswer("device", "deviceid=090005AC99E2").contains("\"t1resett\":0"));
    }

    /**
     * Idling the main looper runs the work posted by the click, such as the next dialog. Without
     * it, two calls in a row would press the same dialog.
     */
    static void confirmLatestDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
