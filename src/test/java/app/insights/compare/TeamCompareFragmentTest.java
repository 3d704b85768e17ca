/*
 * Opens TeamInsighsActivity for team 5 as a signed-in pro user, switches to the Compare tab and
 * drives its TeamCompareFragment against the server of ApiServerTest. The first test picks team 6
 * through a faked SelectPlayerActivity result, then checks the head-to-head card and, after a
 * simulated scroll, the stats card with both teams' numbers. The second test repeats the same
 * steps up to the loaded stats card and opens that card's info popup. Each step waits for the view
 * state the server fills in, so order matters: team B is picked before the face-off list fills,
 * and the scroll comes before the stats card loads.
 */
package app.insights.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.insights.SelectPlayerActivity;
import com.norvirex.norvirex.insights.TeamInsighsActivity;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** Team comparison: the team insights' Compare tab, a team picked to compare with, the cards' numbers from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class TeamCompareFragmentTest extends ApiServerTest {
    /**
     * Runs settle on the condition and then asserts it, so a wait that runs out fails here rather
     * than at a later, less telling assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        settle(done);
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reads the text of a TextView found by id under the given root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theTeamPickedIsComparedHeadToHeadAndOnStats() throws Exception {
        // The user, id 7 with is_pro set to 1, is saved before the activity is built, so the
        // screen starts as this user.
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("is_pro", 1);
        NorviRex.getInstance().saveCurrentUser(user);
        Intent open = new Intent(NorviRex.getInstance(), TeamInsighsActivity.class).putExtra("teamId", "5");
        TeamInsighsActivity activity = Robolectric.buildActivity(TeamInsighsActivity.class, open).setup().visible().get();
        // Passing false as smoothScroll switches pages without animation, so the Compare tab is
        // current at once.
        activity.viewPager.setCurrentItem(1, false); // the Compare tab
        // compareBound is the activity's flag for the compare fragment being bound, so
        // teamCompareFragment is ready to use after this.
        waitFor(() -> activity.compareBound);
        View root = activity.teamCompareFragment.requireView();
        // Team A's name appears once team 5's details have arrived; Lakeside Lions is the name the
        // server holds for team 5.
        waitFor(() -> "Lakeside Lions".equals(text(root, R.id.tvTeamAName)));

        root.findViewById(R.id.lnrSelectTeamB).performClick();
        // The click starts the team picker for a result; the shadow records that intent instead of
        // launching anything.
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectPlayerActivity.class.getName(), sent.getComponent().getClassName());
        assertTrue(sent.getBooleanExtra("isSelectTeam", false));
        Team picked = new Team();
        picked.setPk_teamID(6);
        picked.setName("Hill Stars");
        // receiveResult delivers the picked team as if the picker had returned it, under the
        // "Selected Team" key.
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("Selected Team", picked));
        // Team B's name is set as soon as the result is delivered, with no wait.
        assertEquals("Hill Stars", text(root, R.id.tvTeamBName));

        RecyclerView faceOff = root.findViewById(R.id.rvFaceOff);
        // The face-off list must have its adapter and two laid-out rows; row 1 holds 4 for team A
        // and 2 for team B.
        waitFor(() -> faceOff.getAdapter() != null && faceOff.getChildCount() == 2);
        assertEquals("Head to head", text(root, R.id.tvFaceOff));
        assertEquals("4", text(faceOff.getChildAt(1), R.id.tvValueA));
        assertEquals("2", text(faceOff.getChildAt(1), R.id.tvValueB));

        // Scrolling loads each card once it is in view: the stats card holds both teams' numbers.
        root.findViewById(R.id.nestedScrollView).scrollTo(0, 1);
        // dispatchOnScrollChanged is not public, so reflection calls it to fire the scroll-changed
        // listeners after scrollTo moves the view by one pixel.
        Method frame = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        frame.setAccessible(true);
        frame.invoke(root.getViewTreeObserver());
        RecyclerView stats = root.findViewById(R.id.rvStats);
        // The stats list gets two rows once the card has loaded; row 0 holds 24 for team A and 18
        // for team B.
        waitFor(() -> stats.getAdapter() != null && stats.getChildCount() == 2);
        assertEquals(View.VISIBLE, root.findViewById(R.id.cardStats).getVisibility());
        assertEquals("24", text(stats.getChildAt(0), R.id.tvValueA));
        assertEquals("18", text(stats.getChildAt(0), R.id.tvValueB));
    }

    @Test
    public void theStatsCardsInfoShowsItsHelp() throws Exception {
        // Repeats the first test's steps without its assertions, so the stats card is loaded
        // before its info icon is tapped.
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("is_pro", 1);
        NorviRex.getInstance().saveCurrentUser(user);
        Intent open = new Intent(NorviRex.getInstance(), TeamInsighsActivity.class).putExtra("teamId", "5");
        TeamInsighsActivity activity = Robolectric.buildActivity(TeamInsighsActivity.class, open).setup().visible().get();
        activity.viewPager.setCurrentItem(1, false); // the Compare tab
        waitFor(() -> activity.compareBound);
        View root = activity.teamCompareFragment.requireView();
        waitFor(() -> "Lakeside Lions".equals(text(root, R.id.tvTeamAName)));
        root.findViewById(R.id.lnrSelectTeamB).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Team picked = new Team();
        picked.setPk_teamID(6);
        picked.setName("Hill Stars");
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("Selected Team", picked));
        RecyclerView faceOff = root.findViewById(R.id.rvFaceOff);
        waitFor(() -> faceOff.getAdapter() != null && faceOff.getChildCount() == 2);
        root.findViewById(R.id.nestedScrollView).scrollTo(0, 1);
        Method frame = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        frame.setAccessible(true);
        frame.invoke(root.getViewTreeObserver());
        RecyclerView stats = root.findViewById(R.id.rvStats);
        waitFor(() -> stats.getAdapter() != null && stats.getChildCount() == 2);

        root.findViewById(R.id.ivInfoStats).performClick();
        // The help appears in a PopupWindow, which the application shadow records as the latest
        // one shown.
        PopupWindow tip = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ViewGroup box = (ViewGroup) tip.getContentView();
        // The help text is read from the last child of the popup's content view.
        assertEquals("Team stats of both teams", ((TextView) box.getChildAt(box.getChildCount() - 1)).getText().toString());
    }
}
