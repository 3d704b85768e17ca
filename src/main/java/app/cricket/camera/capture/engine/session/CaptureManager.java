package app.cricket.camera.capture.engine.session;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;

/** Starts the device camera for a photo; the picture comes back to the activity's onActivityResult under REQUEST_CAPTURE. */
public final class CaptureManager {
    public static final int REQUEST_CAPTURE = 9102;
    private static final CaptureManager INSTANCE = new CaptureManager();

    private CaptureManager() {
    }

    public static CaptureManager getInstance() {
        return INSTANCE;
    }

    /** Returns false when no camera app can take the photo. */
    public boolean startCapture(Activity activity) {
        try {
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
