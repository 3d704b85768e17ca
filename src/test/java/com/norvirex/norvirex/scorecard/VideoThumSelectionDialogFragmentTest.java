/*
 * Registers five 4x4 frames for one path with Robolectric's MediaMetadataRetriever shadow and
 * opens the thumbnail dialog on that path. It then checks the frames offered, the starting
 * selection and the bitmap the listener receives after OK. The assertSame checks require the
 * listener to get the very object held in the dialog's thumbnails list.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.norvirex.norvirex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The thumbnail picker offers the video's frames, the first picked to start with, and hands back the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class VideoThumSelectionDialogFragmentTest {
    @Test
    public void handsBackTheChosenFrame() {
        Bitmap[] frames = new Bitmap[5];
        for (int i = 0; i < 5; i++) {
            frames[i] = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            // Frame times are in microseconds: 1,000,000 plus 3,000,000 per step gives frames at
            // 1, 4, 7, 10 and 13 seconds, and the dialog is expected to find exactly these five.
            ShadowMediaMetadataRetriever.addFrame("/tmp/clip.mp4", 1000000L + i * 3000000L, frames[i]);
        }
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the controller's activity before setup() runs its creation.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        VideoThumSelectionDialogFragment dialog = VideoThumSelectionDialogFragment.newInstance("/tmp/clip.mp4", "media");
        Bitmap[] chosen = new Bitmap[1];
        // A one-slot array lets the lambda store the bitmap, since a lambda can only capture
        // effectively final locals.
        dialog.setListener((path, bitmap) -> chosen[0] = bitmap);
        dialog.show(activity.getSupportFragmentManager(), "thumb");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, dialog.thumbnails.size());
        assertSame(dialog.thumbnails.get(0), dialog.adapter.selectedThumbnail);
        // Selecting position 3 must change what OK hands back from the default first frame to the
        // fourth.
        dialog.adapter.setSelectedPosition(3);
        dialog.btnOk.performClick();
        assertNotNull(chosen[0]);
        assertSame(dialog.thumbnails.get(3), chosen[0]);
    }
}
