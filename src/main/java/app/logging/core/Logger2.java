/*
 * Writes app log lines to logcat through one private write step. Every public method funnels into
 * it, passing an Android log priority (2 verbose, 3 debug, 4 info, 5 warning, 6 error) with the
 * message and its arguments. The tag and the on switch are static state shared by all callers and
 * set by init; before init runs, lines go out under "NorviRex" and logging is on. The many method
 * names are spellings over those five levels, and format builds the text each of them writes.
 */
package app.logging.core;

import android.util.Log;

/** The app's logging facade: one line per call to logcat under the app's tag, off in release (init). */
public final class Logger2 {
    private static String tag = "NorviRex";
    private static boolean enabled = true;

    private Logger2() {
    }

    /** Sets the tag and whether lines are written at all. */
    public static void init(String appTag, boolean on) {
        tag = appTag;
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** The line a call writes: a format string with its arguments, or the message and the arguments joined by spaces. */
    public static String format(Object msg, Object... args) {
        String text = String.valueOf(msg);
        // With no arguments the message is returned alone, so a lone "%" in it is never read as a
        // format.
        if (args == null || args.length == 0) return text;
        // Only a message holding "%" is tried as a format: format("overs=%d", 7) gives "overs=7".
        if (text.contains("%")) {
            try {
                return String.format(text, args);
            } catch (java.util.IllegalFormatException ignored) {
                // falls through to joining
            }
        }
        // Reached when the message has no "%" or its format does not fit the arguments.
        // format("%d", "x") throws IllegalFormatConversionException and yields "%d x";
        // format("score", 10, 2) yields "score 10 2".
        StringBuilder sb = new StringBuilder(text);
        for (Object a : args) sb.append(' ').append(a);
        return sb.toString();
    }

    private static void write(int level, Object msg, Object... args) {
        // When logging is disabled, format is not called either, so the arguments' toString runs
        // only for lines that are written.
        if (enabled) Log.println(level, tag, format(msg, args));
    }

    public static void d(Object msg, Object... args) {
        write(3, msg, args);
    }

    public static void i(Object msg, Object... args) {
        write(4, msg, args);
    }

    public static void v(Object msg, Object... args) {
        write(2, msg, args);
    }

    public static void debug(Object msg, Object... args) {
        write(3, msg, args);
    }

    public static void debugWithTag(Object msg, Object... args) {
        write(3, msg, args);
    }

    public static void dump(Object msg, Object... args) {
        write(3, msg, args);
    }

    public static void e(Object msg, Object... args) {
        write(6, msg, args);
    }

    public static void error(Object msg, Object... args) {
        write(6, msg, args);
    }

    public static void info(Object msg, Object... args) {
        write(4, msg, args);
    }

    public static void infoWithTag(Object msg, Object... args) {
        write(4, msg, args);
    }

    public static void json(Object msg, Object... args) {
        write(3, msg, args);
    }

    public static void log(Object msg, Object... args) {
        write(3, msg, args);
    }

    public static void logDebug(Object msg, Object... args) {
        write(3, msg, args);
    }

    public static void logDebugWithTag(Object msg, Object... args) {
        write(3, msg, args);
    }

    public static void logE(Object msg, Object... args) {
        write(6, msg, args);
    }

    public static void logError(Object msg, Object... args) {
        write(6, msg, args);
    }

    public static void logFormat(Object msg, Object... args) {
        write(3, msg, args);
    }

    public static void logFormatted(Object msg, Object... args) {
        write(3, msg, args);
    }

    public static void logInfo(Object msg, Object... args) {
        write(4, msg, args);
    }

    public static void logObject(Object msg, Object... args) {
        write(3, msg, args);
    }

    public static void logTag(Object msg, Object... args) {
        write(3, msg, args);
    }

    public static void logTagged(Object msg, Object... args) {
        write(3, msg, args);
    }

    public static void logValue(Object msg, Object... args) {
        write(3, msg, args);
    }

    public static void logWarning(Object msg, Object... args) {
        write(5, msg, args);
    }

    public static void logWithTag(Object msg, Object... args) {
        write(3, msg, args);
    }

    public static void print(Object msg, Object... args) {
        write(3, msg, args);
    }

    public static void printJson(Object msg, Object... args) {
        write(3, msg, args);
    }

    public static void printNetworkRequest(Object msg, Object... args) {
        write(3, msg, args);
    }

    public static void printTagged(Object msg, Object... args) {
        write(3, msg, args);
    }

    public static void verbose(Object msg, Object... args) {
        write(2, msg, args);
    }

    public static void warn(Object msg, Object... args) {
        write(5, msg, args);
    }

    /** Logs a JSON text at debug level. */
    public static void logJson(String json) {
        // The JSON text goes out as is, with no arguments, so any "%" in it stays literal.
        write(3, json);
    }


    public static void logMessage(Object msg, Object... args) {
        // Delegates to log, so the line is written at debug level, the same as log.
        log(msg, args);
    }
}
