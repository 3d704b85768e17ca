/*
 * Checks the face-off tab of the player insights screen for a Pro user, running the select-player
 * screen itself rather than faking its result. openFaceOff saves a Pro user, opens player 11 and
 * waits for insights. It then selects the last tab and waits for the face-off fragment's insights.
 * The first test types a search and taps the first result. It feeds that result intent back, then
 * reads the title, the first tile and the outs from the batsman page. The second test checks that
 * Save writes one face-off image and hands it to the media scanner.
 */
package app.insights.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.insights.PlayerInsighsActivity;
import com.norvirex.norvirex.insights.SelectPlayerActivity;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Player face-off: the face-off tab, the opponent picked on the select-player screen, the batsman page's tiles from the server. */
@RunWith(RobolectricTestRunner.class)
public class FaceOffFragmentTest extends ApiServerTest {
    /**
     * Waits in rounds for a condition, with at most 400 rounds. Each round advances the main
     * looper by 100 ms of clock time and sleeps 10 ms of real time so other threads can run. It
     * then lays out each given view so RecyclerView rows exist. The worst case is 40 s of looper
     * time, about 4 s of sleeping, and then a failing assert.
     */
    private static void waitFor(BooleanSupplier done, View... layout) throws InterruptedException {
        // The condition is checked before each round, so a condition that already holds costs no
        // waiting.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            for (View v : layout) {
                v.measure(0, 0);
                v.layout(0, 0, 1000, 2000);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Player 11's insights as a Pro user sees them, on the face-off tab once it has its insights. */
    private static PlayerInsighsActivity openFaceOff() throws InterruptedException {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("is_pro", 1);
        NorviRex.getInstance().saveCurrentUser(user);
        Intent open = new Intent(NorviRex.getInstance(), PlayerInsighsActivity.class).putExtra("playerId", 11);
        PlayerInsighsActivity activity = Robolectric.buildActivity(PlayerInsighsActivity.class, open).setup().visible().get();
        waitFor(() -> activity.playerInsights != null);
        // The face-off tab is the pager's last page, at index getCount() - 1.
        activity.tabLayoutScoreCard.getTabAt(activity.pagerAdapter.getCount() - 1).select();
        waitFor(() -> activity.faceOffFragment != null && activity.faceOffFragment.getInsights() != null);
        return activity;
    }

    @Test
    public void theOpponentPickedShowsTheirFaceOffAsBatsman() throws Exception {
        PlayerInsighsActivity activity = openFaceOff();
        FaceOffFragment faceOff = activity.faceOffFragment;

        faceOff.requireView().findViewById(R.id.lnrSelectPlayer).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectPlayerActivity.class.getName(), sent.getComponent().getClassName());
        // The request carries the opened player's id, 11.
        assertEquals(11, sent.getIntExtra("playerId", 0));

        // The select screen is built from the very intent the fragment sent, so it reads the same
        // extras.
        SelectPlayerActivity select = Robolectric.buildActivity(SelectPlayerActivity.class, sent).setup().visible().get();
        ((EditText) select.findViewById(R.id.edt_tool_search)).setText("Ravi");
        RecyclerView found = select.findViewById(R.id.list_search);
        // Results appear only after the search for "Ravi" answers and the list is laid out.
        waitFor(() -> found.getChildCount() > 0, found);
        View row = found.getChildAt(0);
        // A real DOWN and UP pair at 10 px inside the first row goes through the list's own touch
        // handling. Both events share downTime t, and the UP comes 50 ms later.
        long t = SystemClock.uptimeMillis();
        found.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, row.getTop() + 10, 0));
        found.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, row.getTop() + 10, 0));
        // Idling runs whatever the tap posted, including setting the result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // The select screen's own result intent is passed back, so the fragment parses what the
        // app really sends.
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("Ravi Kale", ((TextView) faceOff.requireView().findViewById(R.id.tvSelectPlayerName)).getText().toString());
        // Page 0 of the face-off pager is the batsman page.
        View batsman = faceOff.getPagerAdapter().getItem(0).requireView();
        RecyclerView tiles = batsman.findViewById(R.id.rvStates);
        waitFor(() -> tiles.getAdapter() != null && tiles.getChildCount() == 3, batsman);
        // The title names the opened player, not the picked opponent.
        assertEquals("Asha Patil as a Batsman", ((TextView) batsman.findViewById(R.id.tvFaceOffTitle)).getText().toString());
        assertEquals("46", ((TextView) tiles.getChildAt(0).findViewById(R.id.tvValue)).getText().toString());
        assertEquals("2 Outs", ((TextView) batsman.findViewById(R.id.tvTotalOuts)).getText().toString());
    }

    @Test
    public void saveWritesTheImageWithoutAskingForStorage() throws Exception {
        PlayerInsighsActivity activity = openFaceOff();

        // This is the same save check as on the compare tab: one face-off image in the app's
        // pictures folder, with no permission asked.
        activity.faceOffFragment.requireView().findViewById(R.id.btnSave).performClick();
        java.io.File folder = new java.io.File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), activity.getPackageName() + "/batting-insight");
        String[] saved = folder.list();
        assertTrue(saved != null && saved.length == 1 && saved[0].startsWith("face-off"));
        // and handed to the media scanner, so the gallery shows it
        assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(new java.io.File(folder, saved[0]).getAbsolutePath()));
    }
}
