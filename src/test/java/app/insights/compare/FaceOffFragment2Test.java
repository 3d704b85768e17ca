/*
 * Checks the compare tab of the player insights screen for a Pro user. The flow goes from picking
 * a player, through the picked name showing, to the batting comparison page's first row holding
 * both players' values. A second test checks that Save writes exactly one image under the app's
 * own pictures folder and passes it to the media scanner. Each test first calls openCompare. It
 * saves the current user, starts the activity, waits for insights and selects the tab, so every
 * later lookup on compareFragment relies on that order.
 */
package app.insights.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.insights.PlayerInsighsActivity;
import com.norvirex.norvirex.insights.SelectPlayerActivity;
import com.norvirex.norvirex.model.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Player insights, compare tab: the player picked to compare with, then the batting page's numbers for both. */
@RunWith(RobolectricTestRunner.class)
public class FaceOffFragment2Test extends ApiServerTest {
    /**
     * Hands settle a condition that first measures and lays out each given view at 1000 by 2000.
     * RecyclerView adds its row views only during layout, so a child count stays at zero without
     * this pass. Afterwards the condition is asserted once more, so the test fails here if settle
     * returns while it is still false.
     */
    private static void waitFor(java.util.function.BooleanSupplier done, View... layout) throws InterruptedException {
        settle(() -> {
            for (View v : layout) {
                v.measure(0, 0);
                v.layout(0, 0, 1000, 2000);
            }
            return done.getAsBoolean();
        });
        assertTrue(done.getAsBoolean());
    }

    /** Player 11's insights as a Pro user sees them, on the compare tab once it has its insights. */
    private static PlayerInsighsActivity openCompare() throws InterruptedException {
        // The user is saved before the activity is built, so the activity already sees user 7 with
        // is_pro 1 when it starts and loads.
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("is_pro", 1);
        NorviRex.getInstance().saveCurrentUser(user);
        Intent open = new Intent(NorviRex.getInstance(), PlayerInsighsActivity.class).putExtra("playerId", 11);
        // setup() runs create, start and resume, and visible() attaches the window so clicks and
        // layout behave as on screen.
        PlayerInsighsActivity activity = Robolectric.buildActivity(PlayerInsighsActivity.class, open).setup().visible().get();
        // The tab is selected only once the insights have arrived.
        waitFor(() -> activity.playerInsights != null);
        // Index 2 is the compare tab here, while the face-off test takes the last tab instead.
        activity.tabLayoutScoreCard.getTabAt(2).select();
        waitFor(() -> activity.compareFragment != null && activity.compareFragment.getInsights() != null);
        return activity;
    }

    @Test
    public void thePlayerPickedIsComparedAsBatsman() throws Exception {
        PlayerInsighsActivity activity = openCompare();
        FaceOffFragment2 compare = activity.compareFragment;

        // The click must start the select-player screen for a result, with the isComapre flag set.
        compare.requireView().findViewById(R.id.lnrSelectPlayer).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectPlayerActivity.class.getName(), sent.getComponent().getClassName());
        assertTrue(sent.getBooleanExtra("isComapre", false));
        Player ravi = new Player();
        ravi.setPkPlayerId(12);
        ravi.setName("Ravi Kale");
        // The pick is fed straight back as a result carrying player 12, without running the select
        // screen.
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("Selected Player", ravi));
        assertEquals("Ravi Kale", ((TextView) compare.requireView().findViewById(R.id.tvSelectPlayerName)).getText().toString());

        View batting = null;
        // If no BattingComparisonFragment is among the child fragments, batting stays null and the
        // lookup below fails the test with a NullPointerException.
        for (Fragment f : compare.getChildFragmentManager().getFragments()) if (f instanceof BattingComparisonFragment) batting = f.requireView();
        // The loop reassigns batting, so it cannot be captured by the lambda below; page is the
        // effectively final copy it needs.
        View page = batting;
        RecyclerView rows = page.findViewById(R.id.rvBattingStatistics);
        // Passing page lays out the batting page on every round, so the two rows can appear.
        waitFor(() -> rows.getChildCount() == 2, page);
        // In row 0, value A is the opened player's (11) and value B is the picked player's (12).
        assertEquals("412", ((TextView) rows.getChildAt(0).findViewById(R.id.tvValueA)).getText().toString());
        assertEquals("287", ((TextView) rows.getChildAt(0).findViewById(R.id.tvValueB)).getText().toString());
    }

    @Test
    public void saveWritesTheImageWithoutAskingForStorage() throws Exception {
        PlayerInsighsActivity activity = openCompare();

        activity.compareFragment.requireView().findViewById(R.id.btnSave).performClick();
        // The expected folder is the package name plus batting-insight, under the app-specific
        // Pictures directory. Writing there needs no storage permission, which matches the test's
        // name.
        java.io.File folder = new java.io.File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), activity.getPackageName() + "/batting-insight");
        String[] saved = folder.list();
        assertTrue(saved != null && saved.length == 1 && saved[0].startsWith("face-off"));
        // and handed to the media scanner, so the gallery shows it
        assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(new java.io.File(folder, saved[0]).getAbsolutePath()));
    }
}
