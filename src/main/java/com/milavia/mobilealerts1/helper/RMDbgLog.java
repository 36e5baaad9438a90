package com.milavia.mobilealerts1.helper;

/**
 * All logging calls in the app go through here, so message strings are built but never output.
 */
public class RMDbgLog {
    // Logging is disabled; both methods intentionally do nothing.
    public static void i(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }
}
