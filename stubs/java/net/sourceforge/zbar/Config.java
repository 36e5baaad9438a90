// Stand-in for the ZBar Android SDK's Config (no ZBar package is served): the configuration keys RMScannerViewController sets.
package net.sourceforge.zbar;

public class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}
