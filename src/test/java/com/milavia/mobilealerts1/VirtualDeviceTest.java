/*
 * Checks the sample weather station, a virtual device made of the Berlin, rain and wind sample
 * sensors: its screen, its merged history, its alerts, its edit screen, and what happens when its
 * outdoor member is deleted. Each test opens the station from a started app with openSample or
 * through the info screen, and then waits on the screen's own load markers or texts, because
 * loading and merging run in the background. stationScreen, historyScreen, waitForTheMerge,
 * deleteBerlin and rowHeight are shared helpers; historyScreen is also used by the settings tab's
 * unit test.
 */
package com.milavia.mobilealerts1;

import static com.milavia.mobilealerts1.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.milavia.mobilealerts1.Records.RMMeasurementRecord;
import com.milavia.mobilealerts1.dashboard.RMDashBoardViewController;
import com.milavia.mobilealerts1.rainsensor.RMRainSensorStartViewController;
import com.milavia.mobilealerts1.virtualdevice.RMVirtualDeviceStartViewController;

import cloudserver.CloudServer;

/** The sample weather station (a virtual device of three sample sensors): view, history, alerts, edit. */
@RunWith(RobolectricTestRunner.class)
public class VirtualDeviceTest {
    /**
     * Stops the tab timers and the server, so no timer from this test runs into the next one.
     */
    @After
    public void stopServer() throws Exception {
        AppHost.stopTabTimers();
        CloudServer.stop();
    }

    static Activity stationScreen(AppHost app) throws Exception {
        Activity start = openSample(app, "Sample Weather Station");
        // The station counts as open once its Berlin member row shows a temperature in °C.
        assertTrue(texts(start), waitFor(() -> texts(start).matches(".*\\| Sample Sensor Berlin \\| .*\\| Temperature \\| -?\\d+\\.\\d \\| °C \\|.*")));
        return start;
    }

    /**
     * History opens once the members' histories are loaded: one row per time with the members' values.
     * The screen merges them on a thread of its own, and History takes the list merged so far, so the
     * tap waits until all three members are loaded and merged into the oldest row, and a row holds a temperature.
     */
    static Activity historyScreen(Activity start) throws Exception {
        // Gives the created history activity; the controller form is there for tests that need its
        // lifecycle.
        return historyController(start).get();
    }

    static ActivityController<Activity> historyController(Activity start) throws Exception {
        // The screen has to be the virtual device start screen, because the load markers and the
        // merged list are read from its fields.
        RMVirtualDeviceStartViewController station = (RMVirtualDeviceStartViewController) start;
        waitForTheMerge(station);
        // A History tap made before the merge is complete may start nothing, so the tap is
        // repeated until an activity is queued. peek leaves it queued for the next line.
        assertTrue(waitFor(() -> {
            start.findViewById(R.id.RMVirtualDeviceToolbar_Layout_History).performClick();
            return Shadows.shadowOf(start).peekNextStartedActivity() != null;
        }));
        // getNextStartedActivity takes the intent off the queue, and build turns it into a
        // controller for the history screen.
        return build(Shadows.shadowOf(start).getNextStartedActivity());
    }

    static void waitForTheMerge(RMVirtualDeviceStartViewController station) throws Exception {
        // A marker of 2 means that member's history is loaded. The oldest merged row has to hold
        // both the outdoor and the wind records, and at least one row needs a real temperature
        // rather than the missing value.
        assertTrue(waitFor(() -> station.markerLoadedTempOutdoor == 2 && station.markerLoadedRain == 2 && station.markerLoadedWind == 2
                && station.arrayPseudoMeasurementsRising != null && station.arrayPseudoMeasurementsRising.size() > 0
                && station.arrayPseudoMeasurementsRising.get(0).mesRecTempOutdoor != null
                && station.arrayPseudoMeasurementsRising.get(0).mesRecWind != null
                && station.arrayPseudoMeasurementsRising.stream().anyMatch(row -> row.mesRecTempOutdoor.t1 != RMMeasurementRecord.MISSING_FLOAT_VALUE)));
    }

    @Test
    public void stationShowsItsMembersHistoryAndAlerts() throws Exception {
        Activity start = stationScreen(startApp());
        // The wind member row shows a speed with one decimal in m/s.
        assertTrue(texts(start), texts(start).matches(".*\\| Sample Wind Sensor \\| .*\\| \\d\\.\\d \\| m/s \\| Wind speed \\|.*"));

        Activity history = historyScreen(start);
        // A merged history row holds the temperature, the humidity, the compass letters, the
        // speed, the gust and the rain in mm.
        assertTrue(texts(history), waitFor(() -> texts(history).matches(".*\\| -?\\d+\\.\\d°C \\| \\d+% \\| [NESW]+ \\| \\d\\.\\dm/s \\| Gust \\| \\d+\\.\\dm/s \\| +\\d+\\.\\dmm \\|.*")));

        // The seed's Berlin sensor has a high temperature alert at 10 °C, passed every afternoon
        Activity alerts = tap(start, R.id.RMVirtualDeviceToolbar_Layout_Alerts);
        assertTrue(texts(alerts), waitFor(() -> texts(alerts).contains("| Temperature high | Temperature 1")));
        // The alert text names a value from 10.0 to 19.9 °C above the 10.0 °C limit.
        assertTrue(texts(alerts), texts(alerts).matches(".*Temperature 1\\d\\.\\d°C is above the limit of 10\\.0°C.*"));
    }

    @Test
    public void editingTheStationCanHideItsMembersOnTheDashboard() throws Exception {
        AppHost app = startApp();
        // Berlin takes room on the dashboard before the edit, so the 0 below is caused by the
        // edit.
        assertTrue(rowHeight(app, "Sample Sensor Berlin") > 0);
        Activity start = stationScreen(app);
        Activity edit = tap(start, R.id.RMVirtualDeviceToolbar_Layout_Edit);
        // The edit screen lists the three member IDs in this order.
        assertTrue(texts(edit), texts(edit).matches(".*\\| 0301548CBC4A \\| .*\\| 08004EA0B619 \\| .*\\| 0B002FA7C3D3 \\| .*"));
        ((CheckBox) edit.findViewById(R.id.RMVirtualDeviceConfigure_switch_HideDevicesInDashboard)).setChecked(true);
        // This label's click stores the edited station before going back.
        edit.findViewById(R.id.RMVirtualDeviceConfigure_label_AddVirtualDevice).performClick();
        back(edit, start);

        RMGlobalData global = global();
        // The station's sensorMore holds the member IDs joined by ';', and here it ends in 1 after
        // the hide box was checked.
        assertEquals("0301548CBC4A;08004EA0B619;0B002FA7C3D3;1",
                global.arrayScannedSensorIDs.get(global.getSensorIDIndexInList("FF0000000001")).sensorMore);
        // Back on the dashboard the member rows take no room
        for (String member : new String[] {"Sample Sensor Berlin", "Sample Rain Sensor", "Sample Wind Sensor"}) {
            assertEquals(member, 0, rowHeight(app, member));
        }
        // Hannover is no member, so it keeps its height.
        assertTrue(rowHeight(app, "Sample Sensor Hannover") > 0);
    }

    /** Deletes the sample outdoor sensor on the dashboard: Edit, its delete icon, Yes, Done. */
    static void deleteBerlin(AppHost app) throws Exception {
        RMDashBoardViewController dash = (RMDashBoardViewController) app.tabs.get(0);
        // statusBar is static, so its left button is the dashboard's Edit and Done toggle.
        RMDashBoardViewController.statusBar.leftButton.performClick();   // Edit
        ListView list = dash.findViewById(R.id.RMDashboard_ListView);
        // The delete icon is found in a view newly built by the adapter for Berlin's row.
        dash.eventAdapter.getView(rowOf(list, "Sample Sensor Berlin"), null, list).findViewById(R.id.RMDashBoardCell_Image_Delete).performClick();
        // Yes in the confirmation dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RMDashBoardViewController.statusBar.leftButton.performClick();   // Done
        // The wait ends when the dashboard's update has run and Berlin's row is gone.
        assertTrue(waitFor(() -> !global().updateDashBoard && global().loadingDashboardDone && !app.dashboardRows().toString().contains("Sample Sensor Berlin")));
    }

    @Test
    public void stationWhoseOutdoorSensorWasDeletedStillTakesATapOnItsMinMax() throws Exception {
        AppHost app = startApp();
        deleteBerlin(app);

        Activity start = openSample(app, "Sample Weather Station");
        // The wind member row shows that the station loaded without Berlin.
        assertTrue(texts(start), waitFor(() -> texts(start).contains("| Sample Wind Sensor |")));
        ListView rows = start.findViewById(R.id.RMVirtualDeviceStart_ListView);
        int row = 0;
        // This walks the rows until one has the min and max layout of a temperature cell.
        while (rows.getAdapter().getView(row, null, rows).findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_MinMaxTemp) == null) {
            row++;   // the first temperature row is the outdoor one
        }
        // The latest dialog is kept before the tap; if it is still the same object afterwards, the
        // tap opened no new dialog.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.RMVirtualDeviceTemperatureCell_layout_MinMaxTemp).performClick();
        assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());   // no min/max dialog without the sensor
    }

    @Test
    public void stationResumedAfterItsOutdoorSensorWasDeletedReloadsAndItsChartTimerRunsAgain() throws Exception {
        AppHost app = startApp();
        Activity info = tapRow(app, "Sample Weather Station");
        // The info screen's right label opens the station's start screen.
        info.findViewById(R.id.RMDashboardStatusbar_Label_Right2).performClick();
        ActivityController<RMVirtualDeviceStartViewController> station = open(info, RMVirtualDeviceStartViewController.class);
        waitForTheMerge(station.get());
        // The outdoor sensor is deleted while the station is paused, so resume has to cope with a
        // member that no longer exists.
        station.pause();
        deleteBerlin(app);
        station.resume();

        station.get().findViewById(R.id.RMDashboardStatusbar_Layout_Refresh).performClick();   // reload
        assertTrue(texts(station.get()), waitFor(() -> texts(station.get()).contains("| Sample Wind Sensor |")));
        // The chart's fade-out counter counts down on the chart timer (one tick each 250 ms)
        Field fadeout = RMVirtualDeviceStartViewController.class.getDeclaredField("fadeoutCounter");
        fadeout.setAccessible(true);
        // Starting the counter at 3 makes the timer's ticks visible. If it counts down by one per
        // 250 ms tick, reaching -1 takes four ticks, about a second.
        fadeout.setInt(station.get(), 3);
        assertTrue(waitFor(() -> {
            try {
                return fadeout.getInt(station.get()) == -1;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    @Test
    public void stationWithoutIndoorSensorOpensNothingOnATapOnItsFirstValueRow() throws Exception {
        Activity start = stationScreen(startApp());
        ListView rows = start.findViewById(R.id.RMVirtualDeviceStart_ListView);
        // The row at position 3 starts nothing; getNextStartedActivity also clears the queue, so
        // the check below sees only the rain row's start.
        rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
        assertEquals(null, Shadows.shadowOf(start).getNextStartedActivity());
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);   // the rain row
        assertEquals(RMRainSensorStartViewController.class.getName(), Shadows.shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** The height the dashboard gives the row (inside the drag-sort list's item view). */
    static int rowHeight(AppHost app, String name) {
        ListView list = (ListView) app.tabs.get(0).findViewById(R.id.RMDashboard_ListView);
        // The dashboard hides a row by giving the first child of the item view a height of 0.
        return ((ViewGroup) list.getAdapter().getView(rowOf(list, name), null, list)).getChildAt(0).getLayoutParams().height;
    }
}
