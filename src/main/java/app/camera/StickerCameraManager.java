package app.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.norvirex.squarecamera.stickercamera.app.camera.ui.PhotoProcessActivity;
import com.norvirex.squarecamera.stickercamera.app.model.PhotoItem;

import java.io.File;

/** Starts the camera and hands a photo to the photo editor screen. */
public class StickerCameraManager {
    /** The request code the camera's picture comes back under. */
    public static final int REQUEST_CAMERA = 9162;
    private static final StickerCameraManager INSTANCE = new StickerCameraManager();

    public static StickerCameraManager getInstance() {
        return INSTANCE;
    }

    public void openCamera(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /** Opens the photo editor on the photo. */
    public void addPhoto(Activity activity, PhotoItem photo) {
        activity.startActivity(new Intent(activity, PhotoProcessActivity.class).setData(Uri.fromFile(new File(photo.getImageUri()))));
    }
}
