package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonParser;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** Tournament photos (job 33): the gallery opens for several photos, and the picked ones go up one after another against the tournament. */
@RunWith(RobolectricTestRunner.class)
public class MediaUploaderTest extends ApiServerTest {
    private static int uploads(int tournamentId) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "media?tournamentId=" + tournamentId).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data").size();
        }
    }

    @Test
    public void pickedPhotosGoUpOneAfterAnotherForTheTournament() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MediaUploader uploader = new MediaUploader(activity, 42, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the picker ignores taps in its first 600 ms
        uploader.onMultipleGallerySelected();
        assertEquals(188, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String name : new String[]{"first", "second"}) {
            File file = File.createTempFile(name, ".png");
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            LocalMedia media = new LocalMedia();
            media.setPath(file.getAbsolutePath());
            picked.add(media);
        }
        uploader.handleActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        settle(() -> uploader.selectedMedia.isEmpty());
        assertTrue(uploader.selectedMedia.isEmpty());
        assertEquals(2, uploads(42));
        assertEquals(0, uploads(43));
    }
}
