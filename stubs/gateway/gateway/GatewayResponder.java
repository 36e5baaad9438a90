// Stand-in for the gateway on the LAN that configurator/RMSearchViewController searches for: a UDP
// responder that answers the 10-byte search packet (00 01 00 00 00 00 00 00 00 0A, port 8003) with
// the 186-byte configuration record the search parses (RMSearchViewController.UDPProcessData). The
// record is built from this stand-in's own configuration: the defaults below, or a properties file
// whose keys are the field names of Records/RMApplicationConfigDataStruct (name, mac, actual_ip,
// dhcp, ip, netmask, gateway, data_server, proxy, proxy_server, proxy_port, dns_ip). The addresses
// are only data in the reply; nothing is ever sent to them.
//
// Run: java gateway.GatewayResponder [port] [config.properties]   (port 8003 by default)
// Test: DatagramSocket s = GatewayResponder.start(port, props); ... s.close();
package gateway;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class GatewayResponder {
    public static final int SEARCH_PORT = 8003;
    public static final int RECORD_SIZE = 186;

    static final String[][] DEFAULTS = {
        {"name", "GW-STANDIN"},
        {"mac", "02:00:00:00:80:03"},
        {"actual_ip", "127.0.0.1"},
        {"dhcp", "1"},
        {"ip", "127.0.0.1"},
        {"netmask", "255.0.0.0"},
        {"gateway", "127.0.0.1"},
        {"data_server", "localhost"},
        {"proxy", "0"},
        {"proxy_server", ""},
        {"proxy_port", "8080"},
        {"dns_ip", "127.0.0.1"},
    };

    /** The reply record for the given configuration (null or missing keys: the defaults). */
    public static byte[] record(Properties config) throws IOException {
        Properties c = new Properties();
        for (String[] d : DEFAULTS) c.setProperty(d[0], d[1]);
        if (config != null) c.putAll(config);

        byte[] b = new byte[RECORD_SIZE];
        b[0] = 0;
        b[1] = 3;
        String[] mac = c.getProperty("mac").split("[:\\- ]");
        for (int i = 0; i < 6; i++) b[2 + i] = (byte) Integer.parseInt(mac[i], 16);
        b[8] = (byte) (RECORD_SIZE >> 8);
        b[9] = (byte) RECORD_SIZE;
        putIp(b, 11, c.getProperty("actual_ip"));
        b[15] = (byte) Integer.parseInt(c.getProperty("dhcp"));
        putIp(b, 16, c.getProperty("ip"));
        putIp(b, 20, c.getProperty("netmask"));
        putIp(b, 24, c.getProperty("gateway"));
        putText(b, 28, 21, c.getProperty("name"));
        putText(b, 49, 65, c.getProperty("data_server"));
        b[114] = (byte) Integer.parseInt(c.getProperty("proxy"));
        putText(b, 115, 65, c.getProperty("proxy_server"));
        int port = Integer.parseInt(c.getProperty("proxy_port"));
        b[180] = (byte) (port >> 8);
        b[181] = (byte) port;
        putIp(b, 182, c.getProperty("dns_ip"));
        return b;
    }

    static void putIp(byte[] b, int at, String ip) throws IOException {
        System.arraycopy(InetAddress.getByName(ip).getAddress(), 0, b, at, 4);
    }

    // Zero-terminated text in a fixed slot; the last byte always stays 0.
    static void putText(byte[] b, int at, int width, String text) {
        byte[] t = text.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(t, 0, b, at, Math.min(t.length, width - 1));
    }

    /**
     * Binds the port on all addresses and answers each search packet from a daemon thread, to the
     * sender's address and port, until the returned socket is closed.
     */
    public static DatagramSocket start(int port, Properties config) throws IOException {
        final byte[] reply = record(config);
        final DatagramSocket socket = new DatagramSocket(port);
        Thread t = new Thread(new Runnable() {
            public void run() {
                byte[] buf = new byte[4096];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        socket.receive(p);
                        if (p.getLength() == 10 && buf[0] == 0 && buf[1] == 1 && buf[9] == 0x0A) {
                            socket.send(new DatagramPacket(reply, reply.length, p.getAddress(), p.getPort()));
                            System.out.println("GatewayResponder: answered " + p.getAddress().getHostAddress() + ":" + p.getPort());
                        }
                    } catch (SocketException e) {
                        break;  // closed
                    } catch (IOException e) {
                        System.out.println("GatewayResponder: " + e);
                    }
                }
            }
        }, "GatewayResponder");
        t.setDaemon(true);
        t.start();
        return socket;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : SEARCH_PORT;
        Properties config = new Properties();
        if (args.length > 1) {
            try (FileInputStream in = new FileInputStream(args[1])) {
                config.load(in);
            }
        }
        DatagramSocket socket = start(port, config);
        System.out.println("GatewayResponder: listening on UDP port " + socket.getLocalPort());
        Thread.currentThread().join();
    }
}
