package app.logging.util;

import app.logging.core.Logger2;

/** Debug lines through the app's logger. */
public final class DebugLogger {
    private DebugLogger() { }

    public static void log(Object msg) { Logger2.d(msg); }
}
