/*
 * Stores one device's network configuration: MAC address, the current and static IPv4 values, DHCP
 * and proxy settings, name and data server. It sorts through compareTo by a criterion chosen by
 * compType. The constructor zeroes or empties every field, and copyData overwrites them all from
 * another instance.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;
import java.util.Locale;

public class RMApplicationConfigDataStruct implements Comparable<RMApplicationConfigDataStruct>, Serializable {
    private static final long serialVersionUID=2001;

    // db Id
    public int Id = -1;

    // selects the sort criterion used by compareTo
    public int compType;

    // always 6 bytes
    public byte[] mac = new byte[6];

    /**
     * compareTo orders by this value numerically when compType is 0.
     */
    public long actual_ip;

    public char dhcp;

    public long ip;

    public long netmask;

    public long gateway;

    public String name;

    public String data_server;

    public char proxy;

    public String proxy_server;

    public int proxy_port;

    public long dns_ip;

    // Compare to Interface: 0 = by actual ip, 1 = by name, otherwise by mac
    public int compareTo(RMApplicationConfigDataStruct dd) {
        int retval = 0;

        // Only this object's compType picks the criterion, so a list sorts consistently only if
        // every element has the same compType.
        if (this.compType == 0) {
            if (this.actual_ip == dd.actual_ip) {
                retval = 0;
            } else
                if (this.actual_ip > dd.actual_ip) {
                retval = 1;
            } else {
                retval = -1;
            }
        } else if (this.compType == 1) {
            // Names sort by String order, which is case-sensitive. The constructor starts every
            // name as "", but copyData can bring in whatever the source holds.
            retval = this.name.compareTo(dd.name);
        } else {
            String p1;
            String p2;

            // %02X prints a negative byte as its unsigned value, so 0xFF becomes "FF" and not
            // "-1". Each MAC becomes a fixed 12-character uppercase hex string, and comparing the
            // strings orders the MACs as unsigned bytes. Example: 00:1A:... sorts before
            // 00:B0:....
            p1 = String.format(Locale.getDefault(), "%02X%02X%02X%02X%02X%02X", this.mac[0], this.mac[1], this.mac[2], this.mac[3], this.mac[4], this.mac[5]);
            p2 = String.format(Locale.getDefault(), "%02X%02X%02X%02X%02X%02X", dd.mac[0], dd.mac[1], dd.mac[2], dd.mac[3], dd.mac[4], dd.mac[5]);

            retval = p1.compareTo(p2);
        }

        return retval;
    }

    /**
     * Returns this for chaining. The MAC bytes are copied one by one into this object's own array,
     * so later changes to copyfrom.mac do not show through here. copyfrom.mac needs at least 6
     * elements.
     */
    public RMApplicationConfigDataStruct copyData(RMApplicationConfigDataStruct copyfrom) {
        this.Id = copyfrom.Id;
        this.compType = copyfrom.compType;
        for (int i = 0; i < 6; i++) {
            this.mac[i] = copyfrom.mac[i];
        }
        this.actual_ip = copyfrom.actual_ip;
        this.dhcp = copyfrom.dhcp;
        this.ip = copyfrom.ip;
        this.netmask = copyfrom.netmask;
        this.gateway = copyfrom.gateway;
        this.name = copyfrom.name;
        this.data_server = copyfrom.data_server;
        this.proxy = copyfrom.proxy;
        this.proxy_server = copyfrom.proxy_server;
        this.proxy_port = copyfrom.proxy_port;
        this.dns_ip = copyfrom.dns_ip;

        return this;
    }

    /**
     * Gives compType 0 by default, so a new instance sorts by actual_ip until compType is changed.
     */
    public RMApplicationConfigDataStruct() {
        for (int i = 0; i < 6; i++) {
            this.mac[i] = 0;
        }
        this.actual_ip = 0;
        this.dhcp = 0;
        this.ip = 0;
        this.proxy_port = 0;
        this.netmask = 0;
        this.gateway = 0;
        this.name = "";
        this.data_server = "";
        this.proxy = 0;
        this.proxy_server = "";
        this.dns_ip = 0;
        this.compType = 0;
    }
}
