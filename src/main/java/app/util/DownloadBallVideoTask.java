/*
 * The download runs in doInBackground off the main thread, streaming the first URL into a
 * time-stamped .mp4 in the external cache, or in the internal cache when there is none.
 * onPostExecute then stores the result in savedPath and sends the handler message 0. The handler
 * reads savedPath to learn the outcome.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Downloads a ball video into the app's cache and tells the handler (what 0) where it was saved. */
public class DownloadBallVideoTask extends AsyncTask<String, Void, String> {
    public final Context context;
    public final Handler handler;
    public String savedPath;

    public DownloadBallVideoTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(String... urls) {
        File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "ball_video_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = new URL(urls[0]).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return file.getAbsolutePath();
        } catch (Exception e) {
            // The partial file is removed. The null result leaves savedPath null, while message 0
            // is still sent.
            file.delete();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        savedPath = path;
        handler.sendEmptyMessage(0);
    }
}
