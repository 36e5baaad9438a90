/*
 * Checks the wind sample sensor's screens and its alert editor against the server's seeded wind
 * data. windScreen opens the sensor from a started app and waits until the history download has
 * filled the current values. Each later screen is reached by tapping a toolbar label. The alert
 * test follows the upload and the dashboard reload by pushing time forward and waiting on the
 * app's markers.
 */
package com.milavia.mobilealerts1;

import static com.milavia.mobilealerts1.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.Records.RMWindmeterAlarmSettingsRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

/** The wind meter's screens (current wind, rose, history, summary) and its alert editor. */
@RunWith(RobolectricTestRunner.class)
public class WindmeterTest {
    @After
    public void stopServer() throws Exception {
        // Stops the tab timers and the server after each test.
        AppHost.stopTabTimers();
        CloudServer.stop();
    }

    static Activity windScreen(AppHost app) throws Exception {
        Activity start = openSample(app, "Sample Wind Sensor");
        // The history download fills the current values
        assertTrue(texts(start), waitFor(() -> texts(start).matches(".*\\| \\d\\.\\d m/s \\| Wind speed .*")));
        return start;
    }

    @Test
    public void windScreensShowTheServersWind() throws Exception {
        Activity start = windScreen(startApp());
        assertTrue(texts(start).contains("ID: 0B002FA7C3D3"));

        // Seed: speed 3~2 and gust 6~4 m/s every 10 minutes over 3 days, so 433 measurements
        Activity rose = tap(start, R.id.RMWindmeterStart_labelGraph);
        assertTrue(texts(rose), texts(rose).contains("| 1 day | Max wind | 5.0 | m/s | Max gust | 10.0 | m/s |"));

        Activity summary = tap(start, R.id.RMRainSensorToolbar_Layout_Total);
        assertTrue(texts(summary), texts(summary).contains("Measurements | 433 |"));
        assertTrue(texts(summary), texts(summary).contains("Max wind speed | 5.0 m/s |"));

        Activity history = tap(start, R.id.RMRainSensorToolbar_Layout_History);
        assertTrue(texts(history), texts(history).matches(".*\\| \\d\\.\\d \\| m/s \\| 10\\.0 \\| m/s \\|.*"));
    }

    @Test
    public void anAlertEditReachesTheServer() throws Exception {
        Activity start = windScreen(startApp());
        RMGlobalData global = global();
        // The history download ends with a reload of this sensor alone, which brings a record too
        assertTrue(waitFor(() -> global.loadingSensorDetailDone));
        Activity edit = tap(start, R.id.RMWindmeterStart_label_AlertWindDirection);
        ((CheckBox) edit.findViewById(R.id.RMWindmeterAlertsEdit_Switch_Speed)).setChecked(true);
        ((Spinner) edit.findViewById(R.id.RMWindmeterAlertsEdit_Spinner_Speed)).setSelection(7);   // 8 m/s
        // The wait lets the spinner's selection reach the editor before Back.
        passTime(100);
        int index = edit.getIntent().getIntExtra("sensorDashboardIndex", -1);
        // The edited record object is kept, so a different object at the same index later shows
        // that the dashboard was reloaded.
        RMSensorDeviceRecord edited = global.arrayDashBoard.get(index);
        back(edit, start);

        // The start screen uploads one second later, then reloads the dashboard one second after the answer
        passTime(1000);
        assertTrue(waitFor(() -> global.markerUpdateSetting == 2));
        passTime(1000);
        // The record at the index has to be a new object, loaded from the server after the upload.
        assertTrue(waitFor(() -> global.loadingDashboardDone && global.arrayDashBoard.get(index) != edited));
        RMWindmeterAlarmSettingsRecord fromServer = global.arrayDashBoard.get(index).alarmSettingsWindmeter;
        assertTrue(fromServer.wsalarmactive);
        assertEquals(8.0f, fromServer.ws, 0.01f);
        // The start screen shows the server's new limit.
        assertTrue(texts(start), texts(start).contains("Alert above 8"));
    }

    @Test
    public void aWindMeterTheServerDoesNotKnowShowsTheServersError() throws Exception {
        // The app starts with a wind meter ID that the server does not have, and tapping its row
        // asks the server for its data.
        tapRow(startApp("0BFFFFFFFFF1", "Roof Wind"), "Roof Wind");
        assertTrue(dialogText(), waitFor(() -> dialogText().contains("unknown device 0BFFFFFFFFF1")));
        // The dialog also shows the server's error code in parentheses.
        assertTrue(dialogText(), dialogText().contains("(0701)"));
    }
}
