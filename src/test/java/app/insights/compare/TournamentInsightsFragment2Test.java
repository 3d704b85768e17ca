/*
 * Hosts TournamentInsightsFragment2 in a themed AppCompatActivity as a signed-in user, calls
 * onRefresh and waits for the tournament list to receive its adapter from the server's reply. It
 * then checks that two tournaments are listed, that the first is named Monsoon Premier Cup, and
 * that the empty view is hidden.
 */
package app.insights.compare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.norvirex.tournament.TournamentAdapter;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Insights history, tournament tab (job: tournament insights): a refresh lists the tournaments whose insights the user viewed. */
@RunWith(RobolectricTestRunner.class)
public class TournamentInsightsFragment2Test extends ApiServerTest {
    @Test
    public void refreshListsViewedTournaments() throws Exception {
        // The current user, with an access token, is saved before the fragment exists.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun Mehta\",\"access_token\":\"t\"}").getAsJsonObject());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup creates its views, because AppCompat
        // widgets need an AppCompat theme at inflation.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        TournamentInsightsFragment2 fragment = new TournamentInsightsFragment2();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling first lets the fragment's own startup work finish before the refresh is
        // triggered.
        shadowOf(Looper.getMainLooper()).idle();
        fragment.onRefresh();
        RecyclerView list = fragment.requireView().findViewById(R.id.rvMatches);
        // Polls at most 300 times, idling the main looper and sleeping 10 ms on each pass, so
        // about three seconds, until the adapter is set.
        for (int i = 0; i < 300 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If the wait ran out, the adapter is null here and the next line throws.
        TournamentAdapter adapter = (TournamentAdapter) list.getAdapter();
        assertEquals(2, adapter.getData().size());
        // The data list is untyped, so each item is cast to TournamentModel to read its name.
        assertEquals("Monsoon Premier Cup", ((TournamentModel) adapter.getData().get(0)).getName());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.viewEmpty).getVisibility());
    }
}
