/*
 * Builds a rating model holding one umpire with service id 31, opens RateMatchOfficialDialog for
 * match 1, gives that row 4 stars and submits. The dialog removes itself once the post is done.
 * The test then reads back what the API server recorded for match 1 and looks for the service id
 * and the rating in the raw text.
 */
package app.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.MatchEcoSystemRateModel;
import com.norvirex.norvirex.model.MatchServices;
import com.norvirex.norvirex.model.MatchServicesData;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

/** Rating a match's officials from the summary: each rated official is posted with the match, its service and the stars. */
@RunWith(RobolectricTestRunner.class)
public class RateMatchOfficialDialogTest extends ApiServerTest {
    @Test
    public void aRatedUmpireIsPosted() throws Exception {
        MatchServicesData umpire = new MatchServicesData();
        umpire.setServiceId(31);
        umpire.setName("R. Iyer");
        MatchServices umpires = new MatchServices();
        umpires.setTitle("Umpires");
        umpires.setData(new ArrayList<>(java.util.List.of(umpire)));
        MatchEcoSystemRateModel rate = new MatchEcoSystemRateModel();
        rate.setMatchUmpires(umpires);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // 1 is the match id, the same one queried from ecosystem-reviews below.
        RateMatchOfficialDialog dialog = RateMatchOfficialDialog.Companion.newInstance(1, rate);
        dialog.showNow(activity.getSupportFragmentManager(), "rate");
        // Each row pairs an official with its rating widget, and the second element takes the
        // stars.
        dialog.getRows().get(0).getSecond().setRating(4);
        dialog.requireView().findViewById(R.id.btnSubmit).performClick();
        // Polls for up to 40 seconds (400 × 100 ms), idling the main looper so the post's result
        // can dismiss the dialog.
        for (int i = 0; i < 400 && dialog.isAdded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertFalse(dialog.isAdded());
        try (Scanner in = new Scanner(new InputStreamReader(new URL(api.baseUrl() + "ecosystem-reviews?match_id=1").openStream(), StandardCharsets.UTF_8))) {
            String sent = in.useDelimiter("\\A").next();
            // The rating is matched as 4.0, the form the float stars take in the posted JSON.
            assertTrue(sent, sent.contains("\"service_id\":31") && sent.contains("\"rating\":4.0"));
        }
    }
}
