/*
 * Drives the humidity monitor sample through Robolectric and checks what its screens show, by
 * matching the " | "-joined texts of a screen against regular expressions. Each test opens the
 * sample's screen from the dashboard through its info page, then waits until a humidity reading is
 * shown. One test clears the monitor's pairing and sets it again with the configure screen's
 * picker. Another edits a 24 h average alert and checks that the server returns it after the
 * upload and a reload. The tests share the application's global data, and the tab timers and
 * server are stopped after every test.
 */
package com.milavia.mobilealerts1;

import static com.milavia.mobilealerts1.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.milavia.mobilealerts1.Records.RMHumidityMonitorAlarmSettingsRecord;
import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

/** The humidity monitor's screen, pairing an outdoor sensor, and its average alert editor. */
@RunWith(RobolectricTestRunner.class)
public class HumidityMonitorTest {
    /**
     * Both " | " separators are part of the pattern, so the advice must be a whole cell of the
     * screen's texts and not part of a longer text.
     */
    static final String ADVICE = ".*\\| (Ventilate now|Do not ventilate|Ventilating changes little) \\|.*";

    /**
     * JUnit runs this after failing tests too, so the timers and the server never carry over into
     * the next test.
     */
    @After
    public void stopServer() throws Exception {
        AppHost.stopTabTimers();
        CloudServer.stop();
    }

    /**
     * Waits up to 20 seconds for a one-decimal number followed by the "%" and "Humidity" cells,
     * which means the monitor's reading has arrived. On timeout the assertion message is the
     * screen's texts.
     */
    static Activity monitorScreen(AppHost app) throws Exception {
        Activity start = openSample(app, "Sample Sensor Humidity Guard");
        assertTrue(texts(start), waitFor(() -> texts(start).matches(".*\\| \\d+\\.\\d \\| % \\| Humidity \\|.*")));
        return start;
    }

    @Test
    public void monitorShowsItsValuesAndAverages() throws Exception {
        Activity start = monitorScreen(startApp());
        assertTrue(texts(start), texts(start).matches(".*\\| \\d+\\.\\d \\| °C \\| Temperature \\|.*"));
        // The 3 h, 24 h and 7 d averages only need to be whole percentages. The 30 d average is
        // pinned to 56, 57 or 58 %.
        assertTrue(texts(start), texts(start).matches(".*\\| 3 h \\| \\d+% \\| 24 h \\| \\d+% \\| 7 d \\| \\d+% \\| 30 d \\| 5[678]% \\|.*"));
        // Paired with the sample outdoor sensor: a ventilation advice
        assertTrue(texts(start), texts(start).matches(ADVICE));
    }

    @Test
    public void pairingAnOutdoorSensorBringsTheVentilationAdvice() throws Exception {
        AppHost app = startApp();
        // The record is changed in place in the app's list. Its sensorMore holds the paired
        // sensor's ID, as the check after the picker shows. Clearing it before the screen opens
        // makes the monitor start unpaired.
        RMScannedSensorRecord monitor = global().arrayScannedSensorIDs.get(global().getSensorIDIndexInList("1200099803A1"));
        monitor.sensorMore = "";   // not paired
        Activity start = monitorScreen(app);
        assertTrue(texts(start), !texts(start).matches(ADVICE));

        Activity configure = tap(start, R.id.RMVirtualDeviceToolbar_Layout_Edit);
        Spinner picker = (Spinner) configure.findViewById(R.id.RMHumidityMonitorConfigure_spinner_EditTemperatureID);
        // The screen opens the sensor picker by itself after a second
        assertTrue(waitFor(() -> { passTime(250); return picker.getVisibility() == View.VISIBLE; }));
        // The pauses before and after the selection let posted work run, so the picker's listener
        // has stored the ID by the time of the next check.
        passTime(250);
        picker.setSelection(0);    // the sample outdoor sensor
        passTime(250);
        assertEquals("0301548CBC4A", monitor.sensorMore);
        // Hands the configure screen's result to the start screen, which then has to show the
        // advice. The wait gives it up to 20 seconds.
        back(configure, start);
        assertTrue(texts(start), waitFor(() -> texts(start).matches(ADVICE)));
    }

    @Test
    public void anAverageAlertEditReachesTheServer() throws Exception {
        Activity start = monitorScreen(startApp());
        ListView list = (ListView) start.findViewById(R.id.RMHumidityMonitorStart_ListView);
        // Rows: temperature, humidity, ventilation advice, then "Add alert" for the average alerts
        View addRow = list.getAdapter().getView(3, null, list);
        Activity edit = tapView(start, addRow.findViewById(R.id.RMHumidityMonitorAddAlertCell_Label_Description));
        // Segment 0 is what the "Add alert" row passes. The radio button then switches the editor
        // to 24 h.
        assertEquals(0, edit.getIntent().getIntExtra("selectedSegmentIndex", -1));
        ((RadioButton) edit.findViewById(R.id.RMHumidityMonitorAlertEdit_Button_02)).performClick();   // 24 h
        ((CheckBox) edit.findViewById(R.id.RMHumidityMonitorAlertEdit_Switch_High)).setChecked(true);
        ((Spinner) edit.findViewById(R.id.RMHumidityMonitorAlertEdit_Spinner_High)).setSelection(50);   // 70 %
        passTime(100);
        // The edited device's position in the dashboard array comes from the editor's Intent. The
        // object is kept so the reload can be detected as a replaced record.
        int index = edit.getIntent().getIntExtra("sensorDashboardIndex", -1);
        RMSensorDeviceRecord edited = global().arrayDashBoard.get(index);
        back(edit, start);

        // The start screen uploads one second later; its reload button then loads the device again
        passTime(1000);
        assertTrue(waitFor(() -> global().markerUpdateSetting == 2));
        start.findViewById(R.id.RMDashboardStatusbar_Layout_Refresh).performClick();
        // Compares references: the test goes on once the reload has put a new record object at
        // that position.
        assertTrue(waitFor(() -> global().arrayDashBoard.get(index) != edited));
        RMHumidityMonitorAlarmSettingsRecord fromServer = global().arrayDashBoard.get(index).alarmSettingsHumidityMonitor;
        assertTrue(fromServer.h24hhialarmactive);
        assertEquals(70.0f, fromServer.h24hhialarm, 0.01f);
        // The row at position 3 is rebuilt from the adapter. It must now show the new alert in
        // place of "Add alert".
        assertTrue(waitFor(() -> texts(list.getAdapter().getView(3, null, list)).startsWith("24 h average")));
    }
}
