/*
 * Drives MediaUploader against the test API server and checks the results by querying that server
 * over HTTP. The first test opens the multi-photo gallery for tournament 42 and feeds two picked
 * files back through handleActivityResult. It then waits until selectedMedia has been drained and
 * counts the tournament's media on the server. The second test uploads one file for match 77
 * directly, captures the returned Media through mediaCallback, and reads both the served bytes and
 * the match's media listing. The tests pair the boolean true with a tournament id and false with a
 * match id.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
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

/** Tournament photos: the gallery opens for several photos, and the picked ones go up one after another against the tournament. */
@RunWith(RobolectricTestRunner.class)
public class MediaUploaderTest extends ApiServerTest {
    /**
     * Counts the server's media entries for the given tournament id by reading the response's data
     * array and keeping only entries that carry a tournamentId key.
     */
    private static int uploads(int tournamentId) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "media?tournamentId=" + tournamentId).openStream(), StandardCharsets.UTF_8)) {
            return (int) JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data").asList().stream().filter(m -> m.getAsJsonObject().has("tournamentId")).count(); // not a match's
        }
    }

    @Test
    public void pickedPhotosGoUpOneAfterAnotherForTheTournament() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // 42 is the tournament id the uploads must be filed under, checked later with uploads(42).
        MediaUploader uploader = new MediaUploader(activity, 42, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the picker ignores taps in its first 600 ms
        uploader.onMultipleGallerySelected();
        // The gallery is launched for a result with request code 188, the same code handed back
        // below.
        assertEquals(188, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String name : new String[]{"first", "second"}) {
            File file = File.createTempFile(name, ".png");
            // Three arbitrary bytes are enough, since these uploads are only checked by count.
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            LocalMedia media = new LocalMedia();
            media.setPath("content://media/external/images/media/" + name); // the picker's address; the file is its real path
            media.setRealPath(file.getAbsolutePath());
            picked.add(media);
        }
        // Wraps the picked list the way the picker returns it, so the uploader queues both files.
        uploader.handleActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // selectedMedia empties only once every queued file has been handled, so waiting on it
        // waits for both uploads.
        settle(() -> uploader.selectedMedia.isEmpty());
        assertTrue(uploader.selectedMedia.isEmpty());
        assertEquals(2, uploads(42));
        // A neighbouring tournament id gets nothing, which shows the uploads were filed against 42
        // only.
        assertEquals(0, uploads(43));
    }

    /** A match photo: the upload comes back as a photo with its id and a url served with its bytes, and stays among the match's media. */
    @Test
    public void aMatchsPhotoComesBackAsAPhotoAndStaysWithTheMatch() throws Exception {
        MediaUploader uploader = new MediaUploader(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), 77, false);
        // A one-element array lets the lambda store the result for the assertions below.
        com.norvirex.norvirex.model.Media[] uploaded = new com.norvirex.norvirex.model.Media[1];
        uploader.mediaCallback = media -> uploaded[0] = media;
        File file = File.createTempFile("net", ".jpg");
        Files.write(file.toPath(), new byte[]{4, 5, 6});
        // Bypasses the picker and uploads the path directly.
        uploader.uploadPhoto(file.getAbsolutePath());
        settle(() -> uploaded[0] != null);
        assertEquals(1, uploaded[0].getIsPhoto());
        assertTrue(uploaded[0].getMediaId() > 0);
        // Downloading from the returned url must give back exactly the bytes written above.
        try (java.io.InputStream in = new URL(uploaded[0].getMediaUrl()).openStream()) {
            assertArrayEquals(new byte[]{4, 5, 6}, in.readAllBytes());
        }
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "match-media?matchId=77&page=1").openStream(), StandardCharsets.UTF_8)) {
            // The first entry of page 1 is expected to be this upload, as no other media was
            // uploaded for match 77 in this test.
            com.google.gson.JsonObject kept = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
            assertEquals(uploaded[0].getMediaId(), kept.get("media_id").getAsInt());
            assertEquals(1, kept.get("is_photo").getAsInt());
        }
    }
}
