package com.melvotor.remotetv.remote.util;

/**
 * The app's log calls, passed on to android.util.Log.
 */
public final class Log {
    private Log() {
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
