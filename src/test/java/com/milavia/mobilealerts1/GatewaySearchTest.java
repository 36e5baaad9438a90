package com.milavia.mobilealerts1;

import static com.milavia.mobilealerts1.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.milavia.mobilealerts1.configurator.RMNetworkSettingsViewController;
import com.milavia.mobilealerts1.configurator.RMSearchViewController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Properties;

import cloudserver.CloudServer;
import gateway.GatewayResponder;

/**
 * The settings tab's gateway search finds a gateway over UDP port 8003 and shows its network settings.
 * The app sends its search to the broadcast address of its DHCP info, set here to 127.0.0.1; as a responder
 * cannot bind 8003 beside the app, the test answers with the stand-in's record from another socket.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewaySearchTest {
    ActivityController<RMSearchViewController> search;

    @After
    public void stop() throws Exception {
        if (search != null) {
            search.pause().stop().destroy();
        }
        AppHost.stopTabTimers();
        CloudServer.stop();
    }

    static Properties gateway(String name, String mac, String ip) {
        Properties config = new Properties();
        config.setProperty("name", name);
        config.setProperty("mac", mac);
        config.setProperty("actual_ip", ip);
        config.setProperty("ip", ip);
        config.setProperty("dns_ip", "127.0.0.53");
        return config;
    }

    /** Settings tab -> gateway search; its list. */
    ListView openSearch() throws Exception {
        RMGlobalData global = (RMGlobalData) RuntimeEnvironment.getApplication();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;   // 127.0.0.1, first octet in the low byte
        dhcp.netmask = 0xFFFFFFFF;     // broadcast = the address itself
        shadowOf((WifiManager) global.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        AppHost.startServer();
        AppHost app = new AppHost().start();
        ListView settings = app.tabs.get(1).findViewById(R.id.RMSettings_ListView);
        rowView(settings, app.launcher.getString(R.string.SETTINGS_GATEWAY_SEARCH)).performClick();
        search = open(app.tabs.get(1), RMSearchViewController.class);
        return search.get().findViewById(R.id.DeviLANSearch_List);
    }

    /** Sends the records to the app's port 8003 until the list holds that many rows. */
    static void answer(ListView found, int rows, byte[]... records) throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            assertTrue(AppHost.runUntil(() -> {
                try {
                    for (byte[] record : records) {
                        socket.send(new DatagramPacket(record, record.length, InetAddress.getLoopbackAddress(), GatewayResponder.SEARCH_PORT));
                    }
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                return found.getAdapter() != null && found.getAdapter().getCount() >= rows;
            }, 10000));
        }
    }

    @Test
    public void searchListsTheAnsweringGatewayAndShowsItsNetworkSettings() throws Exception {
        ListView found = openSearch();

        // A record cut short is no gateway; the full record that follows is listed.
        byte[] shortRecord = Arrays.copyOf(GatewayResponder.record(gateway("GW-SHORT", "02:00:00:00:00:01", "127.0.0.41")), 185);
        byte[] record = GatewayResponder.record(gateway("GW-T4", "02:00:00:12:34:56", "127.0.0.42"));
        answer(found, 1, shortRecord, record);
        AppHost.runUntil(() -> false, 500);   // answers still on their way are parsed too
        assertEquals(texts(found), 1, found.getAdapter().getCount());
        assertTrue(texts(found), texts(found).contains("127.0.0.42 | GW-T4"));

        clickRow(found, "GW-T4");
        RMNetworkSettingsViewController settingsScreen = open(search.get(), RMNetworkSettingsViewController.class).get();
        String shown = texts(settingsScreen.findViewById(R.id.RMNetworkSettings_layoutValues));
        assertTrue(shown, shown.contains("Name | GW-T4 | ") && shown.contains("MAC | 02:00:00:12:34:56 | ")
                && shown.contains("IP | 127.0.0.42 | ") && shown.contains("Netmask | 255.0.0.0 | ")
                && shown.contains("DNS | 127.0.0.53 | "));
    }

    @Test
    public void searchResumedRightAfterAPauseStillFindsGateways() throws Exception {
        ListView found = openSearch();
        answer(found, 1, GatewayResponder.record(gateway("GW-T4", "02:00:00:12:34:56", "127.0.0.42")));
        search.pause().resume();   // e.g. the screen turned off and on again
        AppHost.runUntil(() -> false, 300);   // the socket of the first search is closed by now
        answer(found, 2, GatewayResponder.record(gateway("GW-T5", "02:00:00:12:34:57", "127.0.0.43")));
        assertTrue(texts(found), texts(found).contains("127.0.0.43 | GW-T5"));
    }
}
