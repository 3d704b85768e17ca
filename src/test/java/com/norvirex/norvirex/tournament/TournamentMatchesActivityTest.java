/*
 * Exercises the tournament page against the test server in four cases: the public view of
 * tournament 1 across its tabs, the organiser's drawer for tournament 801, media tile clicks, and
 * a media reload that fails. Each test builds the activity from an intent carrying tournamentId
 * and waits for the tournament to load. It then switches tabs through the activity's ViewPager and
 * reads the fragments' package-visible fields and adapters. tabOf finds a tab by fragment type, so
 * only the matches sub-pager is addressed by a fixed index. The last test replaces the static
 * NorviRex.apiService with one that cannot connect.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.VideoStreamingActivity;
import com.norvirex.norvirex.model.Media;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.norvirex.model.YourAppConfig;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.ApiServerTest;

import app.booking.api.ApiService;
import app.booking.api.ServiceGenerator;
import app.booking.api.ServiceOptions;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** View a tournament: the tournament list's intent opens its page, whose matches, standings and teams tabs show the seeded tournament 1; its organiser's drawer opens the structure, scorer, awards, NRR and edit screens. */
@RunWith(RobolectricTestRunner.class)
public class TournamentMatchesActivityTest extends ApiServerTest {
    @Test
    public void opensTournamentWithMatchesStandingsAndTeams() throws Exception {
        // Opened with no app settings stored (Splash never ran): the flags they leave out read as off.
        Intent intent = new Intent(NorviRex.getInstance(), TournamentMatchesActivity.class)
                .putExtra("title", "Riverside Cup").putExtra("tournamentId", 1);
        TournamentMatchesActivity activity = Robolectric.buildActivity(TournamentMatchesActivity.class, intent).setup().get();
        // Both the loaded tournament and the matches fragment must exist before the nested pager
        // can be driven.
        settle(() -> activity.tournament != null && activity.matchesFragment != null);
        assertNotNull(activity.tournament);
        assertEquals("Riverside Cup", activity.title);

        TournamentMatchesMainFragment main = activity.matchesFragment;
        // Page 2 of the matches fragment's own pager holds the past matches. The wait covers its
        // fragment and adapter being set after the page is selected.
        main.viewPager.setCurrentItem(2);
        settle(() -> main.pastMatchesFragment != null && main.pastMatchesFragment.adapter != null);
        // Two past matches are seeded for tournament 1; the first one's second team is checked to
        // pin the order.
        assertEquals(2, main.pastMatchesFragment.matches.size());
        assertEquals("Hilltop Hawks", main.pastMatchesFragment.matches.get(0).getTeamB());

        activity.viewPager.setCurrentItem(tabOf(activity, StandingsFragment.class));
        // The standings fragment is fetched by the current index from the tab adapter, so it is
        // the instance that the pager is showing.
        StandingsFragment standings = (StandingsFragment) activity.tabAdapter.getFragmentAt(activity.viewPager.getCurrentItem());
        settle(() -> standings.standingsAdapter != null);
        // Group A's header and its two teams, Group B's header.
        assertEquals(4, standings.standingsAdapter.getData().size());
        // isShown is false when the view or any ancestor is not visible, so the empty-state title
        // must be hidden once standings arrive.
        assertFalse(standings.tvTitle.isShown());      // the empty state's "not ready" goes with it

        activity.viewPager.setCurrentItem(tabOf(activity, TournamentTeamFragment.class));
        // The activity keeps a reference to its teams fragment; the wait covers both that
        // reference and the fragment's adapter.
        settle(() -> activity.teamFragment != null && activity.teamFragment.teamAdapter != null);
        assertEquals(2, activity.teamFragment.teamAdapter.getData().size());
        assertEquals("Riverside Strikers", activity.teamFragment.teamAdapter.getData().get(0).getName());
    }

    /** The organiser, signed in with the config Splash stores, opens the drawer's screens of tournament 801. */
    @Test
    public void organiserDrawerOpensTheTournamentsScreens() throws Exception {
        // Fetches the app config the server serves and stores its data object as the app config.
        // The organiser-only drawer items depend on these flags.
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "association-app-config").openStream(), StandardCharsets.UTF_8)) {
            NorviRex.getInstance().setAppConfig(new Gson().fromJson(JsonParser.parseReader(in).getAsJsonObject().get("data"), YourAppConfig.class));
        }
        // Signs in as user 5. The edit and add-match items being visible below shows that this
        // user is taken as tournament 801's organiser.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\": 5, \"name\": \"Arjun Mehta\"}").getAsJsonObject());
        Intent intent = new Intent(NorviRex.getInstance(), TournamentMatchesActivity.class).putExtra("tournamentId", 801);
        TournamentMatchesActivity activity = Robolectric.buildActivity(TournamentMatchesActivity.class, intent).setup().get();
        // The drawer is read only after the raw tournament JSON has arrived.
        settle(() -> activity.tournamentJson != null);
        Menu drawer = activity.navigationView.getMenu();
        assertTrue(drawer.findItem(R.id.navEditTournament).isVisible());
        assertTrue(drawer.findItem(R.id.navAddMatch).isVisible());
        // Each drawer item, when selected, must start an activity whose intent identifies
        // tournament 801.
        for (int id : new int[]{R.id.navRounds, R.id.navGroups, R.id.navAddScorer, R.id.navTournamentHeroes, R.id.navNrr, R.id.navEditTournament}) {
            activity.onNavigationItemSelected(drawer.findItem(id));
            // getNextStartedActivity takes each started intent off the queue, so every loop round
            // sees the intent that its own item started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Screens get the tournament in one of three ways: a parcelable under tournaments, one
            // under is_tournament_edit, or a bare tournament_id int. An absent parcelable key
            // gives null, which sends the check to the int extra; its default of 0 fails the
            // assertion.
            TournamentModel model = next.getParcelableExtra(next.hasExtra("tournaments") ? "tournaments" : "is_tournament_edit");
            assertEquals(801, model != null ? model.getTournamentId() : next.getIntExtra("tournament_id", 0));
        }
    }

    /** The Media tab's tiles open as the match's do: a video in the player, a photo in the slideshow. */
    @Test
    public void mediaTilesOpenTheVideoInThePlayerAndThePhotoInTheSlideshow() throws Exception {
        Intent intent = new Intent(NorviRex.getInstance(), TournamentMatchesActivity.class).putExtra("tournamentId", 1);
        TournamentMatchesActivity activity = Robolectric.buildActivity(TournamentMatchesActivity.class, intent).setup().get();
        settle(() -> activity.tournament != null);
        activity.viewPager.setCurrentItem(tabOf(activity, TournamentMediaFragment.class));
        RecyclerView grid = activity.findViewById(R.id.rvMedia);
        settle(() -> grid.getAdapter().getItemCount() > 0);
        // A photo (is_photo 1) and a video (is_photo 0 with a video_url) are handed to the
        // activity directly. The clicks below expect tile 0 to open the video and tile 1 the
        // photo.
        activity.onMediaSelected(new Media(new JSONObject("{\"media_id\": 61, \"is_photo\": 1, \"media\": \"https://example.org/six.jpg\"}")));
        activity.onMediaSelected(new Media(new JSONObject("{\"media_id\": 62, \"is_photo\": 0, \"video_url\": \"https://example.org/six.mp4\"}")));
        // A measure spec of 0 is UNSPECIFIED with size 0. The layout then gives the grid a
        // 1000x2000 box, so getChildAt has children to return.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);

        grid.getChildAt(0).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        // A video opens as a started activity: the player, with the clip's URL under
        // extra_video_url.
        assertEquals(VideoStreamingActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://example.org/six.mp4", player.getStringExtra("extra_video_url"));
        grid.getChildAt(1).performClick();
        // A photo opens as a fragment tagged slideshow rather than as an activity, so the test
        // waits for the fragment manager to hold it.
        settle(() -> activity.getSupportFragmentManager().findFragmentByTag("slideshow") != null);
        // The slideshow's position argument must be 1, the index of the tapped tile.
        assertEquals(1, activity.getSupportFragmentManager().findFragmentByTag("slideshow").requireArguments().getInt("position"));
    }

    /** A reload of the Media tab that fails (no connection) keeps the media it showed, not the empty state. */
    @Test
    public void aFailedMediaReloadKeepsTheMediaShown() throws Exception {
        Intent intent = new Intent(NorviRex.getInstance(), TournamentMatchesActivity.class).putExtra("tournamentId", 1);
        TournamentMatchesActivity activity = Robolectric.buildActivity(TournamentMatchesActivity.class, intent).setup().get();
        settle(() -> activity.tournament != null);
        activity.viewPager.setCurrentItem(tabOf(activity, TournamentMediaFragment.class));
        RecyclerView grid = activity.findViewById(R.id.rvMedia);
        settle(() -> grid.getAdapter().getItemCount() > 0);
        // The count shown before the failure is kept, so it can be compared after the reload.
        int shown = grid.getAdapter().getItemCount();
        // Nothing listens on port 1 of the loopback address, so calls made through this service
        // fail to connect.
        NorviRex.apiService = ServiceGenerator.createService(ApiService.class, new ServiceOptions("http://127.0.0.1:1/"));
        // A one-element array, because the anonymous observer can capture only effectively final
        // locals.
        boolean[] answered = {false};
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answered[0] = true;
            }
        });
        activity.mediaFragment.loadMedia();
        settle(() -> answered[0]);
        // The same count and a hidden empty view show that the failure left the earlier media in
        // place.
        assertEquals(shown, grid.getAdapter().getItemCount());
        assertFalse(activity.findViewById(R.id.tvMediaEmpty).isShown());
    }

    /**
     * Scans the tab adapter's pages in order and returns the first index whose fragment is an
     * instance of type. If none matches, it fails with an AssertionError naming the type.
     */
    private static int tabOf(TournamentMatchesActivity activity, Class<?> type) {
        for (int i = 0; i < activity.tabAdapter.getCount(); i++) {
            if (type.isInstance(activity.tabAdapter.getFragmentAt(i))) return i;
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }
}
