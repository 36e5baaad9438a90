/*
 * Robolectric tests of the export screen against a local CloudServer. Export settings typed on a
 * sensor's screen must reach the server, a result that arrives after the screen is left must show
 * no dialog, and a server error must appear as the failure text. From a virtual device's history,
 * the export screen's web-server button serves that history as a ZIP over HTTP. openExportScreen
 * seeds one own sensor, starts the server and the app, and walks from the dashboard to the detail
 * screen and then to the export row. stop backs out of any web-server screen before the tabs and
 * the server are shut down.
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
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;

import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.Records.RMSensorDeviceRecord;
import com.milavia.mobilealerts1.sensor.RMExportWebserverViewController;
import com.milavia.mobilealerts1.sensor.RMSensorDetailViewController;
import com.milavia.mobilealerts1.sensor.RMSensorExportViewController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipInputStream;

import cloudserver.CloudServer;

/** Export settings of a sensor (e-mail, weekly flag) sent to the server, and the on-phone web server's ZIP of a virtual device's history. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    static final String LIVING_ROOM = "0E7EA4A71203";   // a T/H sensor of the seed, added as the user's own
    final RMGlobalData global = (RMGlobalData) RuntimeEnvironment.getApplication();
    /**
     * Set only by the web-server test; stop backs out of it and destroys it when it is set.
     */
    ActivityController<RMExportWebserverViewController> web;
    /**
     * Kept so that a test can restart CloudServer on the same port with a different seed.
     */
    int port;

    @After
    public void stop() throws Exception {
        if (web != null) {
            web.get().onBackPressed();
            web.pause().stop().destroy();
        }
        AppHost.stopTabTimers();
        CloudServer.stop();
    }

    /** Dashboard -> detail screen of the user's sensor -> its export row. */
    RMSensorExportViewController openExportScreen() throws Exception {
        RMScannedSensorRecord sensor = new RMScannedSensorRecord();
        sensor.sensorID = LIVING_ROOM;
        sensor.sensorUserDescription = "Living Room";
        // Stored as the user's sensor list before the app starts, so the dashboard loads it.
        global.arrayScannedSensorIDs = new ArrayList<>(Collections.singletonList(sensor));
        global.storeSensorIDsInUserDefaults();
        port = AppHost.startServer();
        AppHost app = new AppHost().start();
        ListView dashboard = app.tabs.get(0).findViewById(R.id.RMDashboard_ListView);
        assertTrue(AppHost.runUntil(() -> global.loadingDashboardDone && rowOf(dashboard, "ID: " + LIVING_ROOM) >= 0, 20000));
        clickRow(dashboard, "ID: " + LIVING_ROOM);

        RMSensorDetailViewController detail = open(app.tabs.get(0), RMSensorDetailViewController.class).get();
        ListView values = detail.findViewById(R.id.RMSensorDetail_ListView);
        String export = detail.getString(R.string.EXPORT_00);
        assertTrue(AppHost.runUntil(() -> rowOf(values, export) >= 0, 20000));
        textView(rowView(values, export), export).performClick();
        // The export row's tap opens the export screen, whose instance is returned.
        return open(detail, RMSensorExportViewController.class).get();
    }

    @Test
    public void exportSettingsOfASensorReachTheServer() throws Exception {
        RMSensorExportViewController export = openExportScreen();
        assertEquals(View.GONE, export.buttonWebserver.getVisibility());   // no rows to serve from a sensor's detail
        export.textEmail.setText("t4@example.org");
        export.switchWeekly.performClick();
        assertTrue(export.switchWeekly.isChecked());
        export.buttonSendToServer.performClick();
        // Marker 2 is set only on the success path of the export screen's result handler.
        assertTrue(AppHost.runUntil(() -> global.markerExportSettings == 2, 20000));
        // The success text is formatted with the address that was typed.
        assertTrue(dialogText(), dialogText().contains(export.getString(R.string.EXPORT_SETTINGS_04, "t4@example.org")));
        String device = serverAnswer("device", "deviceid=" + LIVING_ROOM);
        assertTrue(device, device.contains("\"exportemail\":\"t4@example.org\"") && device.contains("\"exportweeklyactive\":true"));
    }

    @Test
    public void exportLeftBeforeTheServerAnswersShowsNoDialog() throws Exception {
        RMSensorExportViewController export = openExportScreen();
        export.textEmail.setText("t4@example.org");
        export.buttonSendToServer.performClick();
        // Leaving right after sending: the answer still sets marker 2, but dialogOK returns early
        // on a finishing screen.
        export.onBackPressed();
        assertTrue(AppHost.runUntil(() -> global.markerExportSettings == 2, 20000));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void historyBackFromItsExportStillHandsOnAllTheStationsRows() throws Exception {
        Activity start = VirtualDeviceTest.stationScreen(startApp());
        ActivityController<Activity> history = VirtualDeviceTest.historyController(start);
        // The history's intent names the station's dashboard index, and that record's row list is
        // watched.
        RMSensorDeviceRecord station = global.arrayDashBoard.get(history.getIntent().getIntExtra("sensorDashboardIndex", -1));
        int all = station.measurementsVirtualDevice.size();
        history.get().findViewById(R.id.RMVirtualDeviceHistory_Label_DateFrom).performClick();   // from today on
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        from.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        passTime(50);   // the dialog hands its click on through the main looper
        // Tapping the export entry narrows the station's row list to the chosen range of dates.
        tapView(history.get(), textView(history.get().getWindow().getDecorView(), history.get().getString(R.string.EXPORT_13)));
        assertTrue(station.measurementsVirtualDevice.size() < all);   // the rows of today
        history.pause().resume();   // back from the export screen
        assertEquals(all, station.measurementsVirtualDevice.size());
    }

    @Test
    public void webServerServesTheVirtualDeviceHistoryRowsAsZip() throws Exception {
        // The web server screen pings the Wi-Fi /24: the phone's Wi-Fi address is on loopback here.
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.5"));
        shadowOf((WifiManager) global.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        Activity history = VirtualDeviceTest.historyScreen(VirtualDeviceTest.stationScreen(startApp()));
        ListView table = history.findViewById(R.id.RMVirtualDeviceHistory_ListView);
        assertTrue(waitFor(() -> table.getCount() > 0));
        // the history table's first row, its units left out: time;temperature;humidity;direction;speed;gust;rain
        String shown = rows(history, R.id.RMVirtualDeviceHistory_ListView).get(0).replaceAll("°C|%|m/s|mm| \\| Gust", "");
        // Joins the cells with ";" to match a CSV line; for example, "a | b" becomes "a;b".
        String row = String.join(";", shown.split(" *\\| *"));
        RMSensorExportViewController export = (RMSensorExportViewController) tapView(history, textView(history.getWindow().getDecorView(), history.getString(R.string.EXPORT_13)));
        export.buttonWebserver.performClick();
        web = open(export, RMExportWebserverViewController.class);
        // The label shows the server's address once it is listening.
        assertTrue(AppHost.runUntil(() -> web.get().labelMoreInfo.getText().toString().contains("http://127.0.0.5:8080"), 10000));
        // The index page links the ZIP by its file name.
        assertTrue(get("/").contains("<A href=\"weatherstation_export.zip\">"));

        byte[] answer = get("/weatherstation_export.zip").getBytes(StandardCharsets.ISO_8859_1);
        // The body begins after the blank line that ends the headers; the +4 skips CR LF CR LF.
        int body = new String(answer, StandardCharsets.ISO_8859_1).indexOf("\r\n\r\n") + 4;
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(answer, body, answer.length - body));
        assertEquals("weatherstation_export.csv", zip.getNextEntry().getName());
        List<String> csv = Arrays.asList(new String(zip.readAllBytes(), StandardCharsets.UTF_8).split("\r\n"));
        assertEquals("Time;Temperature (°C);Humidity (%);Wind direction;Wind speed (m/s);Gust (m/s);Rain (mm)", csv.get(0));
        assertTrue(row + " in " + csv, row.matches(".*;-?\\d+\\.\\d;\\d+;[NESW]+;\\d+\\.\\d;\\d+\\.\\d;\\d+\\.\\d") && csv.contains(row));
        // One CSV header line plus one line for each table row.
        assertEquals(table.getCount() + 1, csv.size());
    }

    /** The on-phone web server's answer to a GET of the path, as ISO-8859-1 text. */
    static String get(String path) throws Exception {
        // The web server listens on loopback port 8080; a 10-second read timeout fails the test
        // instead of letting it hang.
        try (Socket socket = new Socket("127.0.0.1", 8080)) {
            socket.setSoTimeout(10000);
            // A bare HTTP/1.0 request line; readAllBytes then reads until the server closes the
            // connection.
            socket.getOutputStream().write(("GET " + path + " HTTP/1.0\r\n").getBytes(StandardCharsets.US_ASCII));
            // ISO-8859-1 maps each byte to one char, so getBytes with the same charset gives back
            // the exact ZIP bytes.
            String answer = new String(socket.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(answer, answer.startsWith("HTTP/1.0 200"));
            return answer;
        }
    }

    @Test
    public void exportOfASensorTheServerDoesNotKnowShowsTheServersError() throws Exception {
        RMSensorExportViewController export = openExportScreen();
        // The server restarts without the sensor: it answers success:false "unknown device".
        Path seed = Files.createTempFile("seed", ".txt");
        // The seed holds only the sample device and not LIVING_ROOM.
        Files.write(seed, Collections.singletonList("device 0301548CBC4A 3 15 1 t1=8~4,h=75~12 Sample Sensor Berlin"));
        // Restarts on the same port, so the app still reaches it.
        CloudServer.start(port, seed.toString());

        export.textEmail.setText("t4@example.org");
        export.buttonSendToServer.performClick();
        // Marker 3 is the failure path, and the server's error text is appended to the dialog.
        assertTrue(AppHost.runUntil(() -> global.markerExportSettings == 3, 20000));
        String dialog = dialogText();
        assertTrue(dialog, dialog.contains(export.getString(R.string.EXPORT_SETTINGS_05)) && dialog.contains("unknown device " + LIVING_ROOM));
    }
}
