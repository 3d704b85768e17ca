package app.picker;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Where the app's recordings go: a folder of the app's own movies (its cache when external storage is absent). */
public class FileHelper {
    public static File getOutputFile(Context context, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        File file = new File(dir != null ? dir : context.getCacheDir(), name);
        if (name.isEmpty()) file.mkdirs();
        return file;
    }
}
