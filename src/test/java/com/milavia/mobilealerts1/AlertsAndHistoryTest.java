/*
 * Robolectric tests that drive the app through its screens against a local CloudServer. They cover
 * alert editors for several sensor kinds, whose changes the detail screen uploads when the editor
 * is left, as well as the alert event list and day histories. Each test starts the app with the
 * Screens and AppHost helpers and taps views. It then waits with AppHost.runUntil on RMGlobalData
 * markers such as markerUpdateSetting or loadingHistoryDone, and checks the rows on screen or the
 * device as the server now answers it. chooseDay, dayRows and assertDay hold the pick-yesterday
 * steps shared by the history tests.
 */
package com.milavia.mobilealerts1;

import static com.milavia.mobilealerts1.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import cloudserver.CloudServer;
import com.milavia.mobilealerts1.alerts.RMAlertEditViewController;
import com.milavia.mobilealerts1.alerts.RMAlertsEditTyp18ViewController;
import com.milavia.mobilealerts1.alerts.RMWindowSensorAlertEditViewController;

/** Alert editors (uploaded by the detail screen), the alert event list and the history of a day. */
@RunWith(RobolectricTestRunner.class)
public class AlertsAndHistoryTest {
    /**
     * Runs after every test so tab timers and the server do not carry over into the next test.
     */
    @After
    public void stopServer() throws Exception {
        AppHost.stopTabTimers();
        CloudServer.stop();
    }

    @Test
    public void alertEditIsUploadedAndChangesTheNextAnswer() throws Exception {
        AppHost app = startApp();
        Activity detail = openSample(app, "ID: 0301548CBC4A");
        // Row 0 of the sample's detail list is its temperature; its alert label opens the editor.
        rowView(detail, R.id.RMSensorDetail_ListView, 0).findViewById(R.id.RMSensorValueCell_Label_Alert).performClick();
        RMAlertEditViewController editor = next(detail);
        CheckBox maximum = (CheckBox) editor.findViewById(R.id.RMAlertsEdit_Switch_Maximum);
        assertTrue(maximum.isChecked());   // the seed's high alarm of 10.0

        // Unchecking the maximum and going back is what makes the detail screen upload the change.
        maximum.performClick();
        back(editor, detail);

        // After the upload the detail screen reloads; the row shows the alarm as the server's answer has it
        assertTrue("uploaded and reloaded", AppHost.runUntil(() -> global().markerUpdateSetting == 2 && global().markerSensorLoaded == 2, 30000));
        assertTrue(rows(detail, R.id.RMSensorDetail_ListView).get(0).endsWith("| Temperature | Add alert |"));
        // The server's stored device confirms that the high-temperature flag is now off.
        assertTrue(serverAnswer("device", "deviceid=0301548CBC4A").contains("\"ts1hialarmactive\":false"));
    }

    @Test
    public void alertEditorKeepsTheAlertTimeOfAnActiveLimit() throws Exception {
        AppHost app = startApp("0E7EA4A71203", "Living Room");
        Activity detail = tapRow(app, "Living Room");
        // Row 1 of this T/H sensor holds the humidity value and its alert label.
        rowView(detail, R.id.RMSensorDetail_ListView, 1).findViewById(R.id.RMSensorType09Cell_Label_Alert).performClick();
        RMAlertEditViewController editor = next(detail);
        CheckBox maximum = (CheckBox) editor.findViewById(R.id.RMAlertsEdit_Switch_Maximum);
        assertTrue(maximum.isChecked());   // the seed's humidity alarm of 55
        assertTrue(((CheckBox) editor.findViewById(R.id.RMAlertsEdit_Switch_Alert_Time)).isChecked());   // and its alert time

        maximum.performClick();
        back(editor, detail);
        assertTrue("uploaded", AppHost.runUntil(() -> global().markerUpdateSetting == 2 && global().markerSensorLoaded == 2, 30000));
        // The maximum is off, yet the alert-time setting is kept: the server still reports
        // lsalarmactive as true.
        assertTrue(serverAnswer("device", "deviceid=0E7EA4A71203").contains("\"lsalarmactive\":true"));
    }

    @Test
    public void penOfAnActiveAlertOpensTheAlertEditor() throws Exception {
        // Two sensors, so the pen is checked both on a sample's value cell and on a type-09 cell
        // of the user's sensor.
        AppHost app = startApp("0E7EA4A71203", "Living Room", "0301548CBC4A", "Berlin");
        Activity berlin = openSample(app, "Berlin");
        rowView(berlin, R.id.RMSensorDetail_ListView, 0).findViewById(R.id.RMDashBoardCell_Image_Pen).performClick();
        assertTrue(next(berlin) instanceof RMAlertEditViewController);
        Activity livingRoom = tapRow(app, "Living Room");
        rowView(livingRoom, R.id.RMSensorDetail_ListView, 1).findViewById(R.id.RMSensorType09Cell_Image_Pen).performClick();
        assertTrue(next(livingRoom) instanceof RMAlertEditViewController);
    }

    @Test
    public void windowSensorAlertEditIsUploaded() throws Exception {
        AppHost app = startApp();
        Activity detail = openSample(app, "ID: 107EEEB46F02");
        rowView(detail, R.id.RMSensorDetail_ListView, 0).findViewById(R.id.RMSensorValueCell_Label_Alert).performClick();
        RMWindowSensorAlertEditViewController editor = next(detail);
        assertEquals("Sample Contact Sensor", editor.labelDescription.getText().toString());

        editor.switchaAlert1.performClick();   // alert when opened
        editor.pickerOpenTime.setSelection(29);   // open longer than 30 minutes
        // The third switch turns on the open-time limit, checked below as wotalarmactive with
        // wotalarm 30.
        editor.switchaAlert3.performClick();
        // Idling the main looper runs the posted spinner-selection callbacks, so the picked values
        // are in place before the upload.
        shadowOf(Looper.getMainLooper()).idle();
        back(editor, detail);

        assertTrue("uploaded", AppHost.runUntil(() -> global().markerUpdateSetting == 2, 30000));
        String answer = serverAnswer("device", "deviceid=107EEEB46F02");
        assertTrue(answer, answer.contains("\"woalarmactive\":true") && answer.contains("\"wotalarmactive\":true") && answer.contains("\"wotalarm\":30"));
    }

    @Test
    public void barometerPressureAlertEditIsUploaded() throws Exception {
        AppHost app = startApp();
        // Adds the barometer by its ID through the keypad, then opens it from the dashboard.
        addSensorByKeypad(app, "18004A7B39C2");
        Activity detail = tapRow(app, "ID: 18004A7B39C2");
        rowView(detail, R.id.RMSensorDetail_ListView, 0).findViewById(R.id.RMSensorType09Cell_Label_Alert).performClick();
        RMAlertsEditTyp18ViewController editor = next(detail);

        editor.switchHigh.performClick();
        // The picker holds pressures as strings; indexOf finds "1030", which the server stores as
        // 1030.0.
        editor.pickerHigh.setSelection(editor.arrPressureForPicker.indexOf("1030"));
        shadowOf(Looper.getMainLooper()).idle();
        back(editor, detail);

        assertTrue("uploaded", AppHost.runUntil(() -> global().markerUpdateSetting == 2, 30000));
        String answer = serverAnswer("device", "deviceid=18004A7B39C2");
        assertTrue(answer, answer.contains("\"aphialarmactive\":true") && answer.contains("\"aphialarm\":1030.0"));
    }

    @Test
    public void alertListReloadShowsTheServersAlarmEvents() throws Exception {
        AppHost app = startApp();
        Activity detail = openSample(app, "ID: 0301548CBC4A");
        detail.findViewById(R.id.RMSensorToolbar_Layout_Alerts).performClick();
        Activity alerts = next(detail);

        alerts.findViewById(R.id.RMDashboardStatusbar_Layout_Refresh).performClick();
        assertTrue("alert events", AppHost.runUntil(() -> global().loadingAlertsDone, 30000));
        assertEquals(2, global().markerUpdateAlerts);   // the screen took the loaded list
        // Loaded events are also kept in a per-sensor JSON file named after the device ID.
        assertTrue(new File(alerts.getFilesDir(), "RMAlerts_0301548CBC4A.json").exists());
        List<String> rows = rows(alerts, R.id.RMAlerts_ListView);
        assertTrue(rows.toString(), rows.size() >= 2);   // the 3-day seed crosses the 10.0 °C limit every day
        for (String row : rows) {
            assertTrue(row, row.matches("Temperature high \\| Temperature -?\\d+\\.\\d°C is above the limit of 10\\.0°C \\| .*"));
        }
    }

    @Test
    public void historyShowsTheChosenDayAndKeepsItForOffline() throws Exception {
        AppHost app = startApp();
        Activity detail = openSample(app, "ID: 0301548CBC4A");
        detail.findViewById(R.id.RMSensorToolbar_Layout_History).performClick();
        Activity history = next(detail);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Yesterday is a full past day; the rows show dates in dd.MM.yy form, which is why the
        // format is built the same way.
        String day = new SimpleDateFormat("dd.MM.yy").format(yesterday.getTime());

        chooseDay(history, yesterday);
        assertTrue("history", AppHost.runUntil(() -> global().loadingHistoryDone, 30000));
        List<String> rows = rows(history, R.id.RMHistory_ListView);
        assertTrue(rows.size() + " rows", rows.size() >= 95 && rows.size() <= 97);   // every 15 minutes
        assertTrue(rows.get(0) + rows.get(48), rows.get(0).startsWith(day + " ") && rows.get(48).startsWith(day + " "));
        for (String row : rows) {
            assertTrue(row, row.matches(".* \\| -?\\d+\\.\\d°C \\| --- \\| \\d+% \\| --- \\|"));
        }
        // Calendar.MONTH is zero-based and goes into the name unchanged, so a day in March gives
        // _02_ in the file name.
        assertTrue(new File(history.getFilesDir(), String.format("RMHistory_0301548CBC4A_%d_%02d_%02d.json",
                yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))).exists());

        // Without network a forced reload says so; choosing the past day again shows it from the kept file
        CloudServer.stop();
        // A null active network makes the app see no connection at all.
        shadowOf((ConnectivityManager) history.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        history.findViewById(R.id.RMDashboardStatusbar_Layout_Refresh).performClick();
        assertTrue(dialogText(), dialogText().contains(history.getString(R.string.HISTORY_08)));
        ShadowDialog.getLatestDialog().dismiss();
        chooseDay(history, yesterday);
        assertTrue("history from file", AppHost.runUntil(() -> global().loadingHistoryDone, 30000));
        // The day comes back from the kept file with the same rows as before and without any
        // dialog.
        assertEquals(rows, rows(history, R.id.RMHistory_ListView));
        assertEquals("", dialogText());
    }

    @Test
    public void dayHistoryOfEachKindListsItsRowsOneAfterAnother() throws Exception {
        AppHost app = startApp("107EEEB46F02", "Contact Sensor", "0E7EA4A71203", "Living Room", "1200099803A1", "Humidity Guard",
                "11012345ABCD", "Sensor 3+1 Cellar", "0A01234ABCDE", "Smoke Detector Hall");
        int history = R.id.RMSensorToolbar_Layout_History;
        // The detail screens of a contact sensor and a smoke detector hide their History; tapped all the same, it lists the day
        assertDay(dayRows(openSample(app, "Contact Sensor"), history), 96, "(Open|Closed) \\|.*");
        // Then other kinds on the same start: each History starts from an empty list and shows its own day
        String values = "-?\\d+\\.\\d°C \\| --- \\| \\d+(\\.\\d)?% \\| --- \\|";
        assertDay(dayRows(tapRow(app, "Living Room"), history), 96, values);
        assertDay(dayRows(openSample(app, "Humidity Guard"), R.id.RMVirtualDeviceToolbar_Layout_History), 96, values);
        assertDay(dayRows(tapRow(app, "Sensor 3+1 Cellar"), history), 96, values);
        assertDay(dayRows(tapRow(app, "Smoke Detector Hall"), history), 48, ".*");   // every 30 minutes
    }

    static void assertDay(List<String> rows, int count, String values) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        String day = new SimpleDateFormat("dd.MM.yy").format(yesterday.getTime());
        // Allows one row more or less than count: for 96, any of 95, 96 or 97 passes.
        assertTrue(rows.size() + " rows", Math.abs(rows.size() - count) <= 1);
        for (String row : rows) {
            // Each row must start with yesterday's date, then any time text, then " | " and the
            // value pattern.
            assertTrue(row, row.matches(day + " .* \\| " + values));
        }
    }

    // The screen's History, yesterday chosen: the rows it lists
    static List<String> dayRows(Activity screen, int historyButton) throws Exception {
        // tap returns the History screen that the button opened.
        Activity history = tap(screen, historyButton);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        chooseDay(history, yesterday);
        assertTrue("history", AppHost.runUntil(() -> global().loadingHistoryDone, 30000));
        return rows(history, R.id.RMHistory_ListView);
    }

    /**
     * Opens the date picker from the choose-date label, sets the day and presses OK, which starts
     * the day's load.
     */
    static void chooseDay(Activity history, Calendar day) {
        history.findViewById(R.id.RMHistory_Label_ChooseDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
