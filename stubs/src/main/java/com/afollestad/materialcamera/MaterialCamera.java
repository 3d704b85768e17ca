/* Stand-in for MaterialCamera (com.afollestad:material-camera, served by no registry here), a device-facing video
 * recorder: it keeps the settings and hands the recording to the device's own video-capture activity, which
 * writes to a file in saveDir and returns its Uri. */
package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MaterialCamera {
    private final Activity activity;
    private File saveDir;
    private long maxFileSize, countdownMillis;
    private int qualityProfile = 1;

    public MaterialCamera(Activity activity) { this.activity = activity; }

    public MaterialCamera saveDir(File dir) { saveDir = dir; return this; }
    public MaterialCamera showPortraitWarning(boolean show) { return this; }
    public MaterialCamera allowRetry(boolean allow) { return this; }
    public MaterialCamera defaultToFrontFacing(boolean front) { return this; }
    public MaterialCamera maxAllowedFileSize(long size) { maxFileSize = size; return this; }
    public MaterialCamera audioEncodingBitRate(int rate) { return this; }
    public MaterialCamera countdownMillis(long millis) { countdownMillis = millis; return this; }
    public MaterialCamera autoSubmit(boolean auto) { return this; }
    public MaterialCamera videoFrameRate(int rate) { return this; }
    public MaterialCamera videoPreferredAspect(float aspect) { return this; }
    public MaterialCamera qualityProfile(int profile) { qualityProfile = profile; return this; }
    public MaterialCamera videoEncodingBitRate(int rate) { return this; }
    public MaterialCamera iconRecord(int res) { return this; }
    public MaterialCamera iconStop(int res) { return this; }
    public MaterialCamera iconFrontCamera(int res) { return this; }
    public MaterialCamera iconRearCamera(int res) { return this; }
    public MaterialCamera labelConfirm(int res) { return this; }

    /** Starts the recording; the result (data's Uri: the file) comes back to the activity under requestCode. */
    public MaterialCamera start(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_VIDEO_QUALITY, qualityProfile);
        if (saveDir != null) intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(saveDir, "VID_" + System.currentTimeMillis() + ".mp4")));
        if (maxFileSize > 0) intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxFileSize);
        if (countdownMillis > 0) intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, (int) (countdownMillis / 1000));
        activity.startActivityForResult(intent, requestCode);
        return this;
    }
}
