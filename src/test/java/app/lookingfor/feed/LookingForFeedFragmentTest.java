/*
 * Starts NewsFeedActivity on its looking-for tab as a signed-in user and finds the feed through
 * the ExploreHomeFragmentKt that holds it. Once the feed has the server's two posts, the list is
 * measured and laid out by hand and the first card's message is read. A popup built from JSON is
 * then shown and its positive button tapped. The intent of the activity it starts is checked for
 * the city and post type taken from the popup.
 */
package app.lookingfor.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.home.ExploreHomeFragmentKt;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.lookingfor.RelevantLookingForPostListActivityKt;
import com.norvirex.norvirex.lookingfor.model.LookingPostAddPopUp;
import com.norvirex.norvirex.newsfeed.NewsFeedActivity;
import com.norvirex.norvirex.ApiServerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Looking-for posts: the looking-for tab of the home screen lists the server's posts; a new post's popup opens the matching posts. */
@RunWith(RobolectricTestRunner.class)
public class LookingForFeedFragmentTest extends ApiServerTest {
    @Test
    public void lookingForTabListsTheSeedPostsAndANewPostsPopupOpensTheMatchingOnes() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("name", "Asha");
        NorviRex.getInstance().saveCurrentUser(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsFeedActivity.class)
                .putExtra("extra_parent_position", NewsFeedActivity.LOOKING_FOR);
        NewsFeedActivity activity = Robolectric.buildActivity(NewsFeedActivity.class, intent).setup().get();
        assertEquals(NewsFeedActivity.LOOKING_FOR, activity.currentTab);

        // A one-element array lets the lambda store the fragment it finds, since a plain local
        // cannot be assigned from inside a lambda.
        LookingForFeedFragment[] feed = new LookingForFeedFragment[1];
        settle(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof ExploreHomeFragmentKt) feed[0] = ((ExploreHomeFragmentKt) f).feed();
            // The feed can exist before its posts arrive, so the wait also requires both posts to
            // be in its list.
            return feed[0] != null && feed[0].getLookingForList().size() == 2;
        });
        assertNotNull(feed[0]);
        assertEquals(2, feed[0].getLookingForList().size());
        RecyclerView list = feed[0].getView().findViewById(R.id.rvDashboard);
        // Measuring exactly at 1080 by 4000 px and then laying out makes the list bind and place
        // its rows, so findViewByPosition(0) returns a card.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View card = list.getLayoutManager().findViewByPosition(0);
        assertNotNull(card);
        assertEquals("Looking for a team to play on Sunday", ((TextView) card.findViewById(R.id.tvMsg)).getText().toString());

        feed[0].showPostAddPopup(new Gson().fromJson("{\"is_relevant\": 1, \"type\": \"team\", \"city_id\": [70], \"ground_id\": [],"
                + " \"message\": \"2 teams near you are looking too\", \"primary_button_text\": \"See matching posts\", \"secondary_button_text\": \"Later\"}", LookingPostAddPopUp.class));
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btnPositive).performClick();
        // Tapping the positive button dismisses the popup.
        assertFalse(popup.isShowing());
        Intent matching = shadowOf(activity).getNextStartedActivity();
        assertEquals(RelevantLookingForPostListActivityKt.class.getName(), matching.getComponent().getClassName());
        // The city id 70 from the JSON list reaches the intent as the string "70".
        assertEquals("70", matching.getStringExtra("city_id"));
        assertEquals("team", matching.getStringExtra("extra_post_type"));
    }
}
