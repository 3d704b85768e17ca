/*
 * Drives three ground fragments inside a bare Robolectric activity and checks what they show. The
 * matches and reviews tabs load from the server asynchronously, so waitText alternates real sleeps
 * with main-looper idling until a row appears. The About tab is bound directly from a JSON object,
 * first with contact details hidden and then shown.
 */
package lib.cricket.app.ground;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.norvirex.norvirex.ApiServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.booking.slot.ReviewsFragment;

/** A ground's tabs: matches and reviews come from the server; the About tab lists only the fields the ground has. */
@RunWith(RobolectricTestRunner.class)
public class GroundTabsTest extends ApiServerTest {
    /**
     * Polls at most 100 times, about five seconds in all. Each round sleeps 50 ms of real time so
     * the reply can arrive, then runs main-looper tasks due in the next 50 ms so the fragment can
     * add its rows. If no row appears, getChildAt(0) gives null and the read throws instead of
     * asserting.
     */
    private static String waitText(android.widget.LinearLayout list) throws InterruptedException {
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return ((TextView) list.getChildAt(0)).getText().toString();
    }

    @Test
    public void matchesAndReviewsLoadFromServer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GroundTabFragment matches = new GroundTabFragment();
        ReviewsFragment reviews = new ReviewsFragment();
        // commitNow attaches both fragments synchronously, so they are added before their views
        // are built and loading starts.
        activity.getSupportFragmentManager().beginTransaction().add(matches, "m").add(reviews, "r").commitNow();
        matches.onCreateView(activity.getLayoutInflater(), null, null);
        reviews.onCreateView(activity.getLayoutInflater(), null, null);
        matches.loadMatches(11, 0);
        reviews.loadReviews(11, 7, "Shivaji Park", "GROUND", false);
        String match = waitText(matches.getList());
        assertTrue(match, match.contains("Sunday Cup Final") && match.contains("Dadar XI vs Parel Strikers"));
        String review = waitText(reviews.getList());
        assertTrue(review, review.contains("Asha") && review.contains("4.5/5"));
    }

    @Test
    public void aboutListsOnlyPresentFieldsAndContactWhenAsked() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GroundAboutFragment about = new GroundAboutFragment();
        activity.getSupportFragmentManager().beginTransaction().add(about, "a").commitNow();
        about.onCreateView(activity.getLayoutInflater(), null, null);
        JSONObject json = new JSONObject().put("description", "Turf wicket").put("contact_person_name", "Manoj");
        // With false, the contact field must stay out even though the JSON has it; Timing is
        // absent from the JSON, so no line may appear for it.
        about.bindDetails(json, false);
        String text = about.getText().getText().toString();
        assertTrue(text, text.contains("Description: Turf wicket") && !text.contains("Manoj") && !text.contains("Timing"));
        about.bindDetails(json, true);
        assertTrue(about.getText().getText().toString().contains("Contact person name: Manoj"));
    }
}
