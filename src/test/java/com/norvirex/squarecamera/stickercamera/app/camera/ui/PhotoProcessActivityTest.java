/*
 * Hands a photo file to the photo screen through StickerCameraManager from a bare caller activity,
 * then waits for the screen to prepare its photoFile. It then presses Done and checks what the
 * screen left in the camera preferences. The path stored there must be photoFile's, and the file
 * at that path must hold the same bytes as the photo taken.
 */
package com.norvirex.squarecamera.stickercamera.app.camera.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norvirex.norvirex.R;
import com.norvirex.squarecamera.stickercamera.app.model.PhotoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.camera.StickerCameraManager;
import app.util.AppConstants;
import app.util.SharedPrefs;

/** A taken photo goes to the photo screen; Done leaves a copy's path where the profile screens read it on resume. */
@RunWith(RobolectricTestRunner.class)
public class PhotoProcessActivityTest {
    @Test
    public void doneHandsThePhotoBack() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        File taken = File.createTempFile("taken", ".jpg");
        byte[] bytes = {1, 2, 3, 4};
        Files.write(taken.toPath(), bytes);
        // addPhoto starts the photo screen from caller, and the intent it started is taken next to
        // build that screen.
        StickerCameraManager.getInstance().addPhoto(caller, new PhotoItem(taken.getPath(), 0));
        Intent opened = shadowOf(caller).getNextStartedActivity();
        PhotoProcessActivity activity = Robolectric.buildActivity(PhotoProcessActivity.class, opened).setup().get();
        // Up to 200 passes. Each pass advances the main looper's clock by 100 ms, so delayed posts
        // run, and sleeps 20 ms to give work on other threads time. The loop ends once photoFile
        // is set.
        for (int i = 0; i < 200 && activity.photoFile == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        activity.findViewById(R.id.btnDone).performClick();
        String path = SharedPrefs.getInstance(caller, AppConstants.cameraPref).getString(AppConstants.profileImagePathPref);
        assertEquals(activity.photoFile.getAbsolutePath(), path);
        // Equal bytes, 1 to 4, show that the stored file is a full copy of the taken one.
        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
    }
}
