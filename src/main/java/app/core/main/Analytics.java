package app.core.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** App analytics: no analytics service is reachable, so events are logged and kept in a local, bounded journal. */
public class Analytics {
    private static final String TAG = "Analytics";
    private static final String PREFS = "analytics_user_properties";
    static final int MAX_EVENTS = 500;
    private static Analytics instance;

    private final SharedPreferences properties;
    private final List<Event> events = new ArrayList<>();

    /** One recorded event: its name and its parameters (key/value pairs). */
    public static final class Event {
        public final String name;
        public final Bundle params;
        public final long time;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
            this.time = System.currentTimeMillis();
        }
    }

    private Analytics(Context context) {
        properties = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            if (context == null) throw new IllegalStateException("Analytics needs a context the first time");
            instance = new Analytics(context);
        }
        return instance;
    }

    public static Analytics getAnalytics(Context context) { return getInstance(context); }
    public static Analytics from(Context context) { return getInstance(context); }
    public static Analytics with(Context context) { return getInstance(context); }
    public static void init(Context context) { getInstance(context); }
    public static void initialize(Context context) { getInstance(context); }
    public static void setup(Context context) { getInstance(context); }

    /** Records that a screen was shown, named after the activity's class. */
    public static void logScreenView(Activity activity) {
        getInstance(activity).logEvent("screen_view", "screen_name", activity.getClass().getSimpleName());
    }
    public static void trackScreen(Activity activity) { logScreenView(activity); }
    public static void logActivity(Activity activity) { logScreenView(activity); }

    /** Records the event {@code name} with parameters given as key, value, key, value... (a key without value is dropped). */
    public synchronized void logEvent(String name, String... keyValues) {
        if (name == null || name.trim().isEmpty()) return;
        Bundle params = new Bundle();
        if (keyValues != null) {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (keyValues[i] != null) params.putString(keyValues[i], keyValues[i + 1]);
            }
        }
        if (events.size() == MAX_EVENTS) events.remove(0);
        events.add(new Event(name, params));
        Log.d(TAG, name + " " + params);
    }

    public void track(String name, String... keyValues) { logEvent(name, keyValues); }
    public void trackEvent(String name, String... keyValues) { logEvent(name, keyValues); }
    public void logEventWithParam(String name, String... keyValues) { logEvent(name, keyValues); }
    public void logEventNew(String name, String... keyValues) { logEvent(name, keyValues); }
    public void callAnalyticsEvents(String name, String... keyValues) { logEvent(name, keyValues); }

    /** Keeps a property of the current user (kept across launches); an empty value removes it. */
    public void setUserProperty(String key, String value) {
        if (key == null) return;
        if (value == null || value.isEmpty()) properties.edit().remove(key).apply();
        else properties.edit().putString(key, value).apply();
        Log.d(TAG, "user property " + key + "=" + value);
    }

    public void setProperty(String key, String value) { setUserProperty(key, value); }

    public String getUserProperty(String key) { return properties.getString(key, null); }

    /** The events recorded since start, oldest first. */
    public synchronized List<Event> getEvents() { return Collections.unmodifiableList(new ArrayList<>(events)); }
}
