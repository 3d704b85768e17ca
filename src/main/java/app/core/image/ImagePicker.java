/*
 * Starts a gallery pick or a camera capture from an Activity or Fragment host. When the host
 * passes its activity and permission results back in, it decodes the returned photo, scales it
 * down to the size limit, writes it as JPEG into the app's cache and hands the path to the
 * listener. The camera path first asks for the CAMERA permission and goes on once
 * onRequestPermissionsResult reports it granted. Launch errors, denials and unreadable answers all
 * go through failed. Only the size limit is kept in a Bundle; the host and listener have to be set
 * again after a restart.
 */
package app.core.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Gets a photo from the gallery or the camera, scales it down to a size and hands the listener a JPEG file path. */
public class ImagePicker {
    /**
     * The host has to route results with these codes back here. Other codes are ignored, so the
     * picker can share a host's callbacks.
     */
    static final int REQUEST_GALLERY = 9101, REQUEST_CAMERA = 9102, REQUEST_CAMERA_PERMISSION = 9103;
    private static final String STATE_WIDTH = "image_picker_width", STATE_HEIGHT = "image_picker_height";

    /** Told the path of the picked photo, or that picking failed. */
    public interface PickerListener {
        void onSuccess(String path);
        /**
         * On a failure failed calls both, onError first, so a listener may implement either one.
         */
        default void onError() { }
        default void onFailure() { }
    }

    private final Context context;
    /**
     * Results come back to this Activity or Fragment. Each open call replaces it, so they go to
     * the host used last.
     */
    private Object host;
    private PickerListener listener;
    /**
     * Limits are 1000 x 1000 px unless changed; a value of 0 or less turns scaling off.
     */
    private int maxWidth = 1000, maxHeight = 1000;

    public ImagePicker(Activity activity) { context = activity; host = activity; }
    public ImagePicker(Fragment fragment) { context = fragment.requireContext(); host = fragment; }

    public void setPickerListener(PickerListener l) { listener = l; }
    public void setPickListener(PickerListener l) { listener = l; }
    public void setListener(PickerListener l) { listener = l; }
    public void setCallback(PickerListener l) { listener = l; }

    /** The largest width and height (px) of the photo handed on; bigger photos are scaled down, keeping their shape. */
    public void setImageSize(int width, int height) { maxWidth = width; maxHeight = height; }
    public void setMaxSize(int width, int height) { setImageSize(width, height); }
    public void setSize(int width, int height) { setImageSize(width, height); }
    public void setOutputImageSize(int width, int height) { setImageSize(width, height); }
    public void setMaxDimensions(int width, int height) { setImageSize(width, height); }
    public void maxSize(int width, int height) { setImageSize(width, height); }
    public void setMaxImageSize(int width, int height) { setImageSize(width, height); }

    /**
     * GET_CONTENT with the openable category asks for an image that can be read as a stream, which
     * decode needs.
     */
    public void openGallery(Activity activity) { host = activity; start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_GALLERY); }
    public void openGallery(Fragment fragment) { host = fragment; start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_GALLERY); }
    public void pickFromGallery(Activity activity) { openGallery(activity); }
    public void pickFromGallery(Fragment fragment) { openGallery(fragment); }
    public void pickImage(Activity activity) { openGallery(activity); }
    public void pickImage(Fragment fragment) { openGallery(fragment); }
    public void selectImage(Activity activity) { openGallery(activity); }
    /** The gallery, or the camera when fromCamera. */
    public void pickImage(Activity activity, boolean fromCamera) { if (fromCamera) openCamera(activity); else openGallery(activity); }

    /** Opens the camera, asking for the camera permission first when needed. */
    public void openCamera(Activity activity) { host = activity; camera(); }
    public void openCamera(Fragment fragment) { host = fragment; camera(); }
    public void pickFromCamera(Activity activity) { openCamera(activity); }
    public void pickFromCamera(Fragment fragment) { openCamera(fragment); }
    public void takePhoto(Activity activity) { openCamera(activity); }
    public void captureFromCamera(Activity activity) { openCamera(activity); }
    public void takePhoto(Fragment fragment) { openCamera(fragment); }
    public void startCamera(Activity activity) { openCamera(activity); }
    public void startCamera(Fragment fragment) { openCamera(fragment); }

    private void camera() {
        // Without the permission nothing is launched. The request goes through the Fragment when
        // there is one, so the answer reaches that Fragment's callback, and the camera opens only
        // once onRequestPermissionsResult sees the grant.
        if (ContextCompat.checkSelfPermission(ctx(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            String[] perms = {Manifest.permission.CAMERA};
            if (host instanceof Fragment) ((Fragment) host).requestPermissions(perms, REQUEST_CAMERA_PERMISSION);
            else ActivityCompat.requestPermissions((Activity) host, perms, REQUEST_CAMERA_PERMISSION);
            return;
        }
        start(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    private void start(Intent intent, int requestCode) {
        try {
            // With no app to handle the intent, ActivityNotFoundException, a RuntimeException, is
            // thrown; catching it turns that into failed rather than a crash.
            if (host instanceof Fragment) ((Fragment) host).startActivityForResult(intent, requestCode);
            else ((Activity) host).startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            failed();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) return;
        // An empty grantResults counts as a denial. On a grant, camera() checks the permission
        // again before launching.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) camera();
        else failed();
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) { onRequestPermissionsResult(requestCode, permissions, grantResults); }
    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) { onRequestPermissionsResult(requestCode, permissions, grantResults); }

    /** Takes the gallery's or camera's answer: a cancelled pick says nothing, a photo goes to the listener. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) return;
        // A cancelled or failed pick returns without calling the listener.
        if (resultCode != Activity.RESULT_OK) return;
        try {
            Bitmap bitmap = null;
            // A gallery answer carries a content Uri. Anything else, including the camera, is read
            // from a Bitmap in the "data" extra, and a gallery answer without a Uri falls through
            // to that extra as well.
            if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
                bitmap = decode(data.getData());
            } else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
            if (bitmap == null) {
                failed();
                return;
            }
            File out = new File(ctx().getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                // E.g. a 3000 x 2000 photo under 1000 x 1000 scales by min(1/3, 1/2) to 1000 x 667
                // before JPEG at quality 90.
                scaleDown(bitmap, maxWidth, maxHeight).compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            if (listener != null) listener.onSuccess(out.getAbsolutePath());
        } catch (IOException | RuntimeException e) {
            failed();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) { onActivityResult(requestCode, resultCode, data); }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_WIDTH, maxWidth);
        outState.putInt(STATE_HEIGHT, maxHeight);
    }
    public void saveState(Bundle outState) { onSaveInstanceState(outState); }
    public void onSaveState(Bundle outState) { onSaveInstanceState(outState); }

    public void onRestoreInstanceState(Bundle state) {
        if (state == null) return;
        maxWidth = state.getInt(STATE_WIDTH, maxWidth);
        maxHeight = state.getInt(STATE_HEIGHT, maxHeight);
    }
    public void restoreState(Bundle state) { onRestoreInstanceState(state); }
    public void onRestoreState(Bundle state) { onRestoreInstanceState(state); }

    private Bitmap decode(Uri uri) throws IOException {
        try (InputStream in = ctx().getContentResolver().openInputStream(uri)) {
            // A null stream from the resolver gives a null bitmap, which onActivityResult reports
            // as a failure.
            return in == null ? null : BitmapFactory.decodeStream(in);
        }
    }

    private void failed() {
        if (listener == null) return;
        listener.onError();
        listener.onFailure();
    }

    /** The bitmap scaled to fit inside maxWidth x maxHeight with its aspect kept; smaller bitmaps are left alone. */
    static Bitmap scaleDown(Bitmap bitmap, int maxWidth, int maxHeight) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // The same rule as the scaling step of ImageCropper.cropped: a limit of 0 or less, or a
        // bitmap already inside the limit, comes back unchanged.
        if (maxWidth <= 0 || maxHeight <= 0 || (w <= maxWidth && h <= maxHeight)) return bitmap;
        float scale = Math.min(maxWidth / (float) w, maxHeight / (float) h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    /**
     * Leaves context null, so ctx() takes its context from the host that a later open call sets.
     */
    private ImagePicker() { context = null; }

    private Context ctx() {
        if (context != null) return context;
        // A Fragment host is asked each time, because requireContext works only while it is
        // attached; an Activity host is itself the Context.
        return host instanceof Fragment ? ((Fragment) host).requireContext() : (Context) host;
    }

    /** A gallery pick that is started later by start(activity). */
    public static ImagePicker create() { return new ImagePicker(); }

    public void start(Activity activity) { openGallery(activity); }

    /**
     * Made on the first getInstance call and held in a static field. The listener and host one
     * screen sets stay until another screen replaces them or reset clears the listener.
     */
    private static ImagePicker shared;

    /** The one picker the feed screens share. */
    public static ImagePicker getInstance() {
        if (shared == null) shared = create();
        return shared;
    }

    /** Drops the listener and the size limits set on this picker. */
    public void reset(Context context) {
        // The host is kept as it is; the next open call replaces it.
        listener = null;
        maxWidth = maxHeight = 1000;
    }

    /** The gallery pick, under the name the seller profile calls once its callbacks are set. */
    public void setCallbacks(Activity activity) { openGallery(activity); }
    public void openChooser(Activity activity) { openGallery(activity); }
    public void captureImage(Activity activity) { openCamera(activity); }

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { onRequestPermissionsResult(requestCode, permissions, grantResults); }
}
