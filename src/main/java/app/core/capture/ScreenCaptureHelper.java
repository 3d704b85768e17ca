/*
 * Detects new screenshots by observing the external images collection between start() and stop().
 * Each change notification queries the newest image, which is reported only if it was added after
 * start(), its path reads as a screenshot and it differs from the last path reported.
 */
package app.core.capture;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/** Watches the picture store while started and reports each new screenshot's file path to the callback. */
public class ScreenCaptureHelper {

    public interface ScreenCaptureCallback {
        void onCaptureSaved(String path);

        void onCaptureFinished();
    }

    private final Activity activity;
    private final ScreenCaptureCallback callback;
    private final ContentObserver observer;
    private long startedAt;
    private String lastPath;

    public ScreenCaptureHelper(Activity activity, ScreenCaptureCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // The observer's handler is on the main looper, so check runs on the main thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                check(uri);
            }
        };
    }

    public void start() {
        // Kept in seconds to match the unit of the DATE_ADDED column.
        startedAt = System.currentTimeMillis() / 1000;
        activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stop() {
        activity.getContentResolver().unregisterContentObserver(observer);
    }

    /** Whether the file looks like a screenshot: its path or name says so. */
    public static boolean isScreenshot(String path) {
        // Case, underscores and spaces are dropped first, so "Screen_Shot 1.png" becomes
        // "screenshot1.png" and matches.
        return path != null && path.toLowerCase(Locale.ROOT).replace("_", "").replace(" ", "").contains("screenshot");
    }

    private void check(Uri uri) {
        String[] cols = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        // A null uri falls back to the whole collection; rows come newest first and only the first
        // row is read.
        try (Cursor c = activity.getContentResolver().query(uri == null ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : uri,
                cols, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (c == null || !c.moveToFirst()) return;
            String path = c.getString(0);
            long added = c.getLong(1);
            // The lastPath check keeps repeat notifications for one file from reporting it twice.
            if (added >= startedAt && isScreenshot(path) && !path.equals(lastPath)) {
                lastPath = path;
                callback.onCaptureSaved(path);
                callback.onCaptureFinished();
            }
        } catch (SecurityException | IllegalArgumentException ignored) {
            // no permission to read the picture store
        }
    }
}
