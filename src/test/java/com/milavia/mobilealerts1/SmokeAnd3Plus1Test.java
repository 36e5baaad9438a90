package com.milavia.mobilealerts1;

import static com.milavia.mobilealerts1.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

/**
 * The detail screens of a smoke detector and of a 3+1 sensor, both added to the phone's sensor
 * list before start and kept by the server stand-in (stubs/server/seed.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class SmokeAnd3Plus1Test {
    @After
    public void stopServer() throws Exception {
        AppHost.stopTabTimers();
        CloudServer.stop();
    }

    /**
     * Rows past the end read as "", so waitFor can poll before the list is filled without an index
     * error.
     */
    static String row(Activity screen, int listId, int row) {
        ListView list = (ListView) screen.findViewById(listId);
        return row < list.getAdapter().getCount() ? texts(list.getAdapter().getView(row, null, list)) : "";
    }

    @Test
    public void smokeDetectorShowsItsDetectorsTemperatureAndReadings() throws Exception {
        // The sensor is put on the phone's list before start, by id and name.
        Activity detail = tapRow(startApp("0A01234ABCDE", "Smoke Detector Hall"), "Smoke Detector Hall");
        assertEquals("RMSmokeDetectorSensorDetailViewController", detail.getClass().getSimpleName());
        assertTrue(texts(detail), texts(detail).contains("ID: 0A01234ABCDE"));
        int list = R.id.RMSensorDetail_ListView;
        // Rows 0 to 3 are the four detectors, so the temperature is row 4.
        assertTrue(row(detail, list, 4), waitFor(() -> row(detail, list, 4).matches("2[012]\\.\\d \\| °C \\| Temperature \\| .*")));
        for (int detector = 0; detector < 4; detector++) {
            assertTrue(row(detail, list, detector).startsWith("Smoke detector " + (detector + 1) + " | "));
        }
        // The latest readings follow, newest first
        assertTrue(row(detail, list, 6), row(detail, list, 6).matches("\\d\\d\\.\\d\\d\\.\\d\\d .*\\| 2[012]\\.\\d \\| °C \\| Smoke detector 1 \\|.*"));
    }

    @Test
    public void threePlusOneSensorShowsEachChannel() throws Exception {
        Activity detail = tapRow(startApp("11012345ABCD", "Sensor 3+1 Cellar"), "Sensor 3+1 Cellar");
        assertEquals("RM3Plus1SensorDetailViewController", detail.getClass().getSimpleName());
        int list = R.id.RM3Plus1SensorDetail_ListView;
        // Seed: channel 1 at 21~1 °C and 50~5 %, channel 4 at -18~1 °C and 40~3 %
        assertTrue(row(detail, list, 0), waitFor(() -> row(detail, list, 0).matches("2[012]\\.\\d \\| °C \\| Temperature \\|.*")));
        // The seed's 50~5 % means 45 to 55.
        assertTrue(row(detail, list, 1), row(detail, list, 1).matches("(4[5-9]|5[0-5]) \\| % \\| Humidity \\|.*"));
        // Button 04 switches the rows to channel 4.
        detail.findViewById(R.id.RM3Plus1SensorDetail_Button_04).performClick();
        // The seed's -18~1 °C means -19.x to -17.x.
        assertTrue(row(detail, list, 0), waitFor(() -> row(detail, list, 0).matches("-1[789]\\.\\d \\| °C \\| Temperature \\|.*")));
        // The seed's 40~3 % means 37 to 43.
        assertTrue(row(detail, list, 1), row(detail, list, 1).matches("(3[7-9]|4[0-3]) \\| % \\| Humidity \\|.*"));
    }
}
