/*
 * Rates a match official again on the review dialog and checks that the posted review carries the
 * earlier rating's id. The dialog is shown in a bare activity, filled in and submitted, and the
 * main looper is pumped until it closes. The test then reads the review back from the test API
 * server for service 31 and expects the rating id 55, a star value of 3.0 and the comment text.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.MatchOfficials;
import com.norvirex.norvirex.ApiServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Reviewing a match official again (is_tournament_edit): the stars and text go with the earlier rating's id. */
@RunWith(RobolectricTestRunner.class)
public class WriteReviewFromScorecardFragmentTest extends ApiServerTest {
    @Test
    public void anEditedReviewIsPostedWithItsRatingId() throws Exception {
        Bundle args = new Bundle();
        // The official carries user_rating_id 55; that is the id the submitted review must reuse.
        args.putParcelable("extra_popup_data", new MatchOfficials(new JSONObject().put("name", "R. Iyer").put("service_id", 31).put("service_type", 2)
                .put("match_official_id", 9).put("user_rating_id", 55)));
        args.putString("dialog_title", "Rate and review");
        args.putInt("match_id", 1);
        // With is_tournament_edit true, the dialog treats this as an edit of the earlier rating
        // rather than a new review.
        args.putBoolean("is_tournament_edit", true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // setArguments replaces the whole bundle, so anything newInstance("") put in the arguments
        // is dropped in favour of these.
        WriteReviewFromScorecardFragment dialog = WriteReviewFromScorecardFragment.Companion.newInstance("");
        dialog.setArguments(args);
        dialog.showNow(activity.getSupportFragmentManager(), "review");
        dialog.getRatingBar().setRating(3);
        ((EditText) dialog.requireView().findViewById(R.id.edtComment)).setText("Fair calls");
        dialog.requireView().findViewById(R.id.btnSubmit).performClick();
        // The submit goes through the network, so the main looper is idled until the dialog
        // removes itself. The cap of 400 rounds with 100 ms sleeps gives about 40 s; if the dialog
        // is still added after that, the next assertion fails.
        for (int i = 0; i < 400 && dialog.isAdded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertFalse(dialog.isAdded());
        // The "\\A" delimiter makes next() return the whole response body as a single token.
        try (Scanner in = new Scanner(new InputStreamReader(new URL(api.baseUrl() + "ecosystem-reviews?service_id=31").openStream(), StandardCharsets.UTF_8))) {
            String sent = in.useDelimiter("\\A").next();
            // The star value is expected as a float, 3.0 rather than 3. The body is passed as the
            // message so that a failure shows what the server holds.
            assertTrue(sent, sent.contains("\"rating_id\":55") && sent.contains("\"rating\":3.0") && sent.contains("Fair calls"));
        }
    }
}
