package app.logging.core;

import android.util.Log;

/** Debug logging under one tag; each spelling the callers use writes one debug line. */
public final class DebugLog {
    private static final String TAG = "NorviRex";

    private DebugLog() {
    }

    public static void log(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logValue(Object value) {
        log(value);
    }

    public static void debug(Object message) {
        log(message);
    }

    public static void print(Object message) {
        log(message);
    }

    public static void d(Object message) {
        log(message);
    }
}
