package app.logging.core;

/** The debug log under the name some screens use: lines go to Logger2's log. */
public final class AppLogger {
    private AppLogger() { }

    public static void log(String message) {
        Logger2.log(message);
    }

    public static void logFormatted(String format, Object... args) {
        Logger2.log(String.format(java.util.Locale.ENGLISH, format, args));
    }
}
