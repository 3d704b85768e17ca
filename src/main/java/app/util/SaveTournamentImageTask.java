/*
 * execute starts a plain Thread that saves the first URL through save, writes the result to
 * savedPath and then messages the handler, whose own thread reads savedPath afterwards. save trims
 * the URL, creates images/ under the internal files directory if needed, and streams the body into
 * a time-stamped .jpg.
 */
package app.util;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Downloads an image to the app's files (images/) off the main thread; then savedPath holds it and the handler gets message 0 (MSG_FAILED on failure). */
public class SaveTournamentImageTask {
    public static final int MSG_SAVED = 0;
    public static final int MSG_FAILED = -1;
    private final Context context;
    private final Handler handler;
    /**
     * It is volatile so the handler's thread sees the path the worker thread wrote.
     */
    public volatile String savedPath;

    public SaveTournamentImageTask(Context context, Handler handler) {
        // Keeping the application context stops the task from holding an activity while the
        // download runs.
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    public Thread execute(String... urls) {
        Thread thread = new Thread(() -> {
            // When no URL is given, the result is null and the handler gets MSG_FAILED.
            String path = urls.length > 0 ? save(urls[0]) : null;
            savedPath = path;
            if (handler != null) {
                handler.sendEmptyMessage(path != null ? MSG_SAVED : MSG_FAILED);
            }
        });
        thread.start();
        return thread;
    }

    private String save(String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "images");
        File file = new File(dir, "image_" + System.currentTimeMillis() + ".jpg");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try (InputStream in = new URL(url.trim()).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // A partly written file is deleted, so a failure leaves no file behind.
            file.delete();
            return null;
        }
    }
}
