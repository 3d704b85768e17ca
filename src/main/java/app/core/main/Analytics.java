/*
 * Keeps one shared event log for the app: getInstance creates it once, and every static alias
 * returns or creates that same object, whatever the context. logEvent turns a name and key/value
 * pairs into one line such as "tap {id=5}". It writes that line to Logger2 under the tag
 * "analytics" and keeps the most recent ones in a bounded deque. User properties are held as
 * strings in an insertion-ordered map. Each method that touches the deque or the map locks the
 * instance, so events logged from several threads are kept whole and in order.
 */
package app.core.main;

import android.app.Activity;
import android.content.Context;

import app.logging.core.Logger2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The app's event tracking: events with key/value parameters and user properties, written to the log and kept (the last 100) for the session. */
public final class Analytics {
    /**
     * Upper bound on kept events; the 101st event pushes out the oldest.
     */
    private static final int KEEP = 100;
    /**
     * Created lazily on first request and never reset, so events and properties live as long as
     * the process.
     */
    private static Analytics instance;
    private final Deque<String> events = new ArrayDeque<>();
    /**
     * Insertion order is kept, and a value may be null when a property was set to null.
     */
    private final Map<String, String> userProperties = new LinkedHashMap<>();

    private Analytics() {
    }

    /**
     * The context is not used; the class lock means two threads asking at once still get one
     * instance.
     */
    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) instance = new Analytics();
        return instance;
    }

    /**
     * The aliases from, with, getAnalytics, init, initialize and setup all only reach getInstance,
     * so calling any of them early just creates the instance ahead of use.
     */
    public static Analytics from(Context context) {
        return getInstance(context);
    }

    public static Analytics with(Context context) {
        return getInstance(context);
    }

    public static Analytics getAnalytics(Context context) {
        return getInstance(context);
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public static void initialize(Context context) {
        getInstance(context);
    }

    public static void setup(Context context) {
        getInstance(context);
    }

    /** Records the screen's class name as a screen_view event. */
    public static void logScreenView(Activity activity) {
        // A null activity records nothing; otherwise the event reads like "screen_view
        // {screen=MainActivity}".
        if (activity != null) getInstance(activity).logEvent("screen_view", "screen", activity.getClass().getSimpleName());
    }

    public static void trackScreen(Activity activity) {
        logScreenView(activity);
    }

    public static void logActivity(Activity activity) {
        logScreenView(activity);
    }

    /** An event with parameters given as key, value, key, value...; a key without a value is dropped. */
    public synchronized void logEvent(String name, Object... keyValues) {
        // A null name becomes an empty string, so the event may start straight with " {".
        StringBuilder sb = new StringBuilder(name == null ? "" : name);
        if (keyValues != null) {
            // Walks pairs while a value exists: for ("id", 5, "x") only id=5 is written and the
            // lone "x" is skipped.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                sb.append(i == 0 ? " {" : ", ").append(keyValues[i]).append('=').append(keyValues[i + 1]);
            }
            // Closes the brace only when at least one pair was written; a single argument gives no
            // braces at all.
            if (keyValues.length > 1) sb.append('}');
        }
        String event = sb.toString();
        // The check is done under the same lock as the add, so the deque never grows past KEEP.
        if (events.size() == KEEP) events.removeFirst();
        events.addLast(event);
        Logger2.info("analytics", event);
    }

    public void track(String name, Object... keyValues) {
        logEvent(name, keyValues);
    }

    public void trackEvent(String name, Object... keyValues) {
        logEvent(name, keyValues);
    }

    public void callAnalyticsEvents(String name, Object... keyValues) {
        logEvent(name, keyValues);
    }

    public void logEventNew(String name, Object... keyValues) {
        logEvent(name, keyValues);
    }

    public void logEventWithParam(String name, Object... keyValues) {
        logEvent(name, keyValues);
    }

    public synchronized void setUserProperty(String key, Object value) {
        // Values are stored through String.valueOf, so 5 and "5" read back the same; null clears
        // the value but keeps the key.
        userProperties.put(key, value == null ? null : String.valueOf(value));
    }

    public void setProperty(String key, Object value) {
        setUserProperty(key, value);
    }

    /**
     * Returns null both for a key never set and for one set to null.
     */
    public synchronized String getUserProperty(String key) {
        return userProperties.get(key);
    }

    /** The events of this session, oldest first, as "name {key=value, ...}". */
    public synchronized List<String> getEvents() {
        // A copy is returned so callers can read or change it without holding the lock or touching
        // the live deque.
        return new ArrayList<>(events);
    }

    public void setWithItems(String name, Object... keyValues) {
        logEvent(name, keyValues);
    }
}
