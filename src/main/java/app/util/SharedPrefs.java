/*
 * Wraps one SharedPreferences file, opened in private mode through the application context. Every
 * factory name returns a fresh wrapper from getInstance. Each put, set or remove opens its own
 * editor and calls apply, so the change shows in memory at once and the disk write happens later.
 * Doubles are kept as the raw long bits of the value, written by putValue and read by getDouble.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preference file of the app; writes are applied at once.
 */
public class SharedPrefs {
    private final SharedPreferences prefs;

    private SharedPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Using the application context keeps the wrapper from holding an activity. SharedPreferences
     * returns the same underlying object for the same name, so separate wrappers see one another's
     * writes.
     */
    public static SharedPrefs getInstance(Context context, String name) {
        return new SharedPrefs(context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public static SharedPrefs getPrefs(Context context, String name) {
        return getInstance(context, name);
    }

    public static SharedPrefs getSharedPrefs(Context context, String name) {
        return getInstance(context, name);
    }

    public static SharedPrefs getPreferences(Context context, String name) {
        return getInstance(context, name);
    }

    public static SharedPrefs getPref(Context context, String name) {
        return getInstance(context, name);
    }

    public static SharedPrefs get(Context context, String name) {
        return getInstance(context, name);
    }

    public static SharedPrefs from(Context context, String name) {
        return getInstance(context, name);
    }

    public static SharedPrefs of(Context context, String name) {
        return getInstance(context, name);
    }

    /** An editor of the file, for callers that write several keys and apply them together. */
    public static SharedPreferences.Editor getEditor(Context context, String name) {
        // Nothing is written until the caller calls apply or commit on the returned editor.
        return getInstance(context, name).prefs.edit();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * An absent key gives the empty string, not null.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putInteger(String key, int value) {
        putInt(key, value);
    }

    /** Stores an int, a long, a boolean, a float or a double (as its bits), or any other value as its text. */
    public void putValue(String key, Object value) {
        SharedPreferences.Editor e = prefs.edit();
        // A Short, or any other type not listed, falls to the last branch and is stored as text;
        // for example, (short) 5 becomes "5".
        if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else if (value instanceof Double) e.putLong(key, Double.doubleToRawLongBits((Double) value));
        else e.putString(key, value == null ? null : value.toString());
        // A null value reaches putString(key, null), which SharedPreferences treats as removing
        // the key.
        e.apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public int getInteger(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInteger(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void setLong(String key, long value) {
        putLong(key, value);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putDouble(String key, double value) {
        putValue(key, value);
    }

    /**
     * Reads the long bits that putValue stored. The default is the bits of 0.0, so a missing key
     * gives 0.0. For example, 1.5 is stored as 0x3FF8000000000000 and reads back as 1.5.
     */
    public double getDouble(String key) {
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToRawLongBits(0d)));
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /**
     * Drops every key in this file only.
     */
    public void clearAll() {
        prefs.edit().clear().apply();
    }

    public void clear() {
        clearAll();
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    /** Stores a long (a server time) under key. */
    public void putString(String key, long value) {
        // The value is stored as a long, so read it with getLong; getString on that key would
        // throw a ClassCastException.
        putLong(key, value);
    }

    /** putValue under the short name the looking-for help guide calls. */
    public void put(String key, Object value) {
        putValue(key, value);
    }
}
