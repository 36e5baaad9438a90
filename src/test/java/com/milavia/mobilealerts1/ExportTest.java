package com.milavia.mobilealerts1;

import static com.milavia.mobilealerts1.Screens.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.milavia.mobilealerts1.Records.RMScannedSensorRecord;
import com.milavia.mobilealerts1.sensor.RMExportWebserverViewController;
import com.milavia.mobilealerts1.sensor.RMSensorDetailViewController;
import com.milavia.mobilealerts1.sensor.RMSensorExportViewController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;

import cloudserver.CloudServer;

/** Job 18: export settings of a sensor (e-mail, weekly flag) sent to the server, and the on-phone web server. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    static final String LIVING_ROOM = "0E7EA4A71203";   // a T/H sensor of the seed, added as the user's own
    final RMGlobalData global = (RMGlobalData) RuntimeEnvironment.getApplication();
    ActivityController<RMExportWebserverViewController> web;
    int port;

    @After
    public void stop() {
        if (web != null) {
            web.get().onBackPressed();
            web.pause().stop().destroy();
        }
        CloudServer.stop();
    }

    /** Dashboard -> detail screen of the user's sensor -> its export row. */
    RMSensorExportViewController openExportScreen() throws Exception {
        RMScannedSensorRecord sensor = new RMScannedSensorRecord();
        sensor.sensorID = LIVING_ROOM;
        sensor.sensorUserDescription = "Living Room";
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
        return open(detail, RMSensorExportViewController.class).get();
    }

    @Test
    public void exportSettingsReachTheServerAndTheWebServerServesItsPage() throws Exception {
        // The web server screen pings the Wi-Fi /24: the phone's Wi-Fi address is on loopback here.
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.5"));
        shadowOf((WifiManager) global.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        RMSensorExportViewController export = openExportScreen();
        export.textEmail.setText("t4@example.org");
        export.switchWeekly.performClick();
        assertTrue(export.switchWeekly.isChecked());
        export.buttonSendToServer.performClick();
        assertTrue(AppHost.runUntil(() -> global.markerExportSettings == 2, 20000));
        assertTrue(dialogText(), dialogText().contains(export.getString(R.string.EXPORT_SETTINGS_04, "t4@example.org")));
        String device = serverAnswer("device", "deviceid=" + LIVING_ROOM);
        assertTrue(device, device.contains("\"exportemail\":\"t4@example.org\"") && device.contains("\"exportweeklyactive\":true"));

        export.buttonWebserver.performClick();
        web = open(export, RMExportWebserverViewController.class);
        assertTrue(AppHost.runUntil(() -> web.get().labelMoreInfo.getText().toString().contains("http://127.0.0.5:8080"), 10000));
        String page;
        try (Socket socket = new Socket("127.0.0.1", 8080)) {
            socket.setSoTimeout(10000);
            socket.getOutputStream().write("GET / HTTP/1.0\r\n".getBytes(StandardCharsets.US_ASCII));
            InputStream in = socket.getInputStream();
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.startsWith("HTTP/1.0 200") && page.contains(export.getString(R.string.EXPORT_32))
                && page.contains("<A href=\"weatherstation_export.zip\">"));
    }

    @Test
    public void exportOfASensorTheServerDoesNotKnowShowsTheServersError() throws Exception {
        RMSensorExportViewController export = openExportScreen();
        // The server restarts without the sensor: it answers success:false "unknown device".
        Path seed = Files.createTempFile("seed", ".txt");
        Files.write(seed, Collections.singletonList("device 0301548CBC4A 3 15 1 t1=8~4,h=75~12 Sample Sensor Berlin"));
        CloudServer.start(port, seed.toString());

        export.textEmail.setText("t4@example.org");
        export.buttonSendToServer.performClick();
        assertTrue(AppHost.runUntil(() -> global.markerExportSettings == 3, 20000));
        String dialog = dialogText();
        assertTrue(dialog, dialog.contains(export.getString(R.string.EXPORT_SETTINGS_05)) && dialog.contains("unknown device " + LIVING_ROOM));
    }
}
