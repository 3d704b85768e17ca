package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.model.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

/** Match photos and videos: the share screen opens on a match with its media list in place. */
@RunWith(RobolectricTestRunner.class)
public class ShareMediaActivityTest extends ApiServerTest {
    @Test
    public void opensWithTheMatchMedia() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareMediaActivity.class).putExtra("match_id", 1).putExtra("FromShare", true);
        ShareMediaActivity activity = Robolectric.buildActivity(ShareMediaActivity.class, intent).setup().get();
        assertEquals("Share media", activity.getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(com.norvirex.gcc.R.id.container) instanceof MediaFragment);
    }

    /** A tapped photo is shared once its download is complete, under the name shared, not beside an earlier share's file. */
    @Test
    public void aTappedPhotoIsSharedOnceDownloaded() throws Exception {
        ShadowBuild.setFingerprint("google/phone/phone:14/UP1A/1:user/release-keys"); // a phone, where sharing is offered
        // FileProvider keeps the folders of the first test that asked it, and each test's folders are new
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Media photo = new Media("https://example.org/p1.jpg");
        photo.setIsPhoto(1);
        ArrayList<Media> media = new ArrayList<>();
        media.add(photo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareMediaActivity.class).putExtra("match_id", 1)
                .putExtra("FromShare", true).putParcelableArrayListExtra("mediaList", media);
        ShareMediaActivity activity = Robolectric.buildActivity(ShareMediaActivity.class, intent).setup().get();
        File earlier = new File(activity.getExternalFilesDir(null) + "/temp_image", "shared_image.jpg");
        earlier.getParentFile().mkdirs();
        assertTrue(earlier.createNewFile());

        tapRow(activity.mediaFragment.recyclerView, 0);
        assertFalse(earlier.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, activity.mediaFragment.shareDownloadId));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
