/*
 * Tests the association home from a signed-in launch. The launchHome helpers store a user, mark
 * them onboarded, and run Splash until it starts the home. They can rename the fifth bottom page
 * in the loaded app config, then build the home from Splash's intent. Each test waits on a
 * condition before it asserts. The tests cover the tournaments, matches, My Cricket, news, media,
 * standings and leaderboard pages, the toolbar search, and the drawer's players entry.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.MatchesFragmentHome;
import com.norvirex.norvirex.MyCricketFragmentHome;
import com.norvirex.norvirex.MyMatchesAdapter;
import com.norvirex.norvirex.NewsDetailActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.NewsFeed;
import com.norvirex.norvirex.SplashActivity;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.AppConstants;
import app.util.SharedPrefs;

/** Home: a signed-in launch lands on the association home, whose first page lists the server's tournaments. */
@RunWith(RobolectricTestRunner.class)
public class AssociationMainActivityTest extends ApiServerTest {
    /** A signed-in launch: Splash fetches the app config and opens the home. */
    private static AssociationMainActivity launchHome() throws Exception {
        // A null page keeps the config's fifth bottom page as the server sent it.
        return launchHome(null);
    }

    /** lastPage: the type the config's last bottom page takes instead of NEWS (null keeps it). */
    private static AssociationMainActivity launchHome(String lastPage) throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("name", "Asha");
        user.addProperty("mobile", "9876543210");
        NorviRex.getInstance().saveCurrentUser(user);
        // A user who signed in through the app has passed Splash once, which marked them onboarded.
        SharedPrefs.getInstance(NorviRex.getInstance(), AppConstants.PREF_NAME).putBoolean(AppConstants.PREF_ONBOARDED, true);

        // Splash is set up first, so that the app config it loads is in place before the home is
        // built.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The one-slot array lets the lambda below store the intent, since a lambda can only
        // capture effectively final variables.
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals(AssociationMainActivity.class.getName(), next[0].getComponent().getClassName());
        // Index 4 is the fifth bottom page. Its type is changed in the loaded config before the
        // home exists, so the home builds that page instead of NEWS.
        if (lastPage != null) NorviRex.getInstance().getAppConfig().getBottomNavigation().get(4).setType(lastPage);

        // The home is built from the intent Splash started, so the extras Splash set carry over.
        return Robolectric.buildActivity(AssociationMainActivity.class, next[0]).setup().get();
    }

    @Test
    public void signedInLaunchOpensHomeWithTournaments() throws Exception {
        AssociationMainActivity home = launchHome();
        // Waits until the tournaments page exists and holds the server's two tournaments.
        settle(() -> home.tournamentListFragment != null && home.tournamentListFragment.tournaments.size() == 2);
        TournamentListFragment page = home.tournamentListFragment;
        assertNotNull(page);
        assertEquals("TOURNAMENTS", home.pagerAdapter.getPageTitle(0).toString());
        RecyclerView list = page.rvTournaments;
        assertEquals(2, page.tournaments.size());
        TournamentModel first = page.tournaments.get(0);
        assertEquals("City Premier League", first.getName());
        // GONE on the empty view means the list, not the empty state, is on show.
        assertEquals(android.view.View.GONE, page.viewEmpty.getVisibility());
        assertNotNull(list.getAdapter());
    }

    /** My Cricket: picking My Tournaments after its page loaded the first page on its own lists the user's one tournament once. */
    @Test
    public void myTournamentsListsTheFirstPageOnce() throws Exception {
        AssociationMainActivity home = launchHome();
        // More than two pages must exist before page index 2, My Cricket, can be shown.
        settle(() -> home.pagerAdapter != null && home.pagerAdapter.getCount() > 2);
        home.showFragment(2);
        settle(() -> home.myCricketFragment != null && home.myCricketFragment.pagerAdapter != null);
        MyCricketFragmentHome myCricket = home.myCricketFragment;
        // Page 1 of My Cricket's own pager is the tournaments page, which loads its first page by
        // itself.
        TournamentFragment page = (TournamentFragment) myCricket.pagerAdapter.getFragmentAt(1);
        // Waits until the page's loading flag is true and it holds the user's one tournament.
        settle(() -> page.loading && page.tournamentList.size() == 1);
        // Selecting the tab after that load must not add the same first page again.
        myCricket.tabLayoutTournament.getTabAt(1).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        settle(() -> page.loading);
        // After the tab is picked, the list still has exactly one tournament.
        assertEquals(1, page.tournamentList.size());
    }

    @Test
    public void matchesPageListsServerMatches() throws Exception {
        AssociationMainActivity home = launchHome();
        settle(() -> home.pagerAdapter != null && home.pagerAdapter.getCount() > 1);
        assertEquals("MATCHES", home.pagerAdapter.getPageTitle(1).toString());
        home.showFragment(1);
        settle(() -> home.matchesFragment != null && home.matchesFragment.matches.size() == 2);
        MatchesFragmentHome page = home.matchesFragment;
        assertNotNull(page);
        assertEquals(2, page.matches.size());
        assertEquals("Riverside Strikers", page.matches.get(0).getTeamA());
        assertEquals(2, ((MyMatchesAdapter) page.rvMatches.getAdapter()).getData().size());
        assertEquals(android.view.View.GONE, page.viewEmpty.getVisibility());
    }

    /** The page stopped while its matches load (the app sent to the background) loads them on its return. */
    @Test
    public void matchesPageStoppedWhileLoadingLoadsOnReturn() throws Exception {
        AssociationMainActivity home = launchHome();
        settle(() -> home.pagerAdapter != null && home.pagerAdapter.getCount() > 1);
        home.showFragment(1);
        settle(() -> home.matchesFragment != null && home.matchesFragment.matches.size() == 2);
        MatchesFragmentHome page = home.matchesFragment;
        // A reload is started, then the page is stopped and started again while it is loading. The
        // page must finish the load after the restart: the loading flag ends false and the
        // progress bar is gone.
        page.reloadMatches();
        page.onStop();
        page.onStart();
        settle(() -> !page.loading);
        assertFalse(page.loading);
        assertEquals(android.view.View.GONE, page.progressBar.getVisibility());
    }

    @Test
    public void newsPageListsServerNewsAndOpensOne() throws Exception {
        AssociationMainActivity home = launchHome();
        settle(() -> home.pagerAdapter != null && home.pagerAdapter.getCount() > 4);
        assertEquals("NEWS", home.pagerAdapter.getPageTitle(4).toString()); // after TOURNAMENTS, MATCHES, MY_CRICKET, LEADERBOARD
        home.showFragment(4);
        TournamentNewsFragment[] page = new TournamentNewsFragment[1];
        // The array holds the fragment so the lambda can set it and test it in one expression.
        settle(() -> (page[0] = home.tournamentNewsFragment) != null && page[0].adapter != null && page[0].adapter.getData().size() == 2);
        assertEquals(2, page[0].adapter.getData().size());
        NewsFeed.News second = (NewsFeed.News) page[0].adapter.getData().get(1);
        // 802 is the id of the second news item, and it is passed on to the detail screen.
        assertEquals(802, second.getNewsId());

        // The detail screen is opened by the news id and marked as association news.
        Intent open = new Intent(home, NewsDetailActivity.class).putExtra("newsId", second.getNewsId()).putExtra("isAssociationNews", true);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        // Waits until the detail screen has loaded its news before reading the title and place.
        settle(() -> detail.news != null);
        assertEquals("Under-19 trials open next week", detail.tvNewsTitle.getText().toString());
        assertEquals("Nashik", detail.tvNewsPlace.getText().toString());
    }

    /** The news page refreshed after its first page showed lists each news once, not the first page twice. */
    @Test
    public void refreshedNewsPageListsEachNewsOnce() throws Exception {
        AssociationMainActivity home = launchHome();
        settle(() -> home.pagerAdapter != null && home.pagerAdapter.getCount() > 4);
        home.showFragment(4);
        TournamentNewsFragment[] page = new TournamentNewsFragment[1];
        settle(() -> (page[0] = home.tournamentNewsFragment) != null && page[0].adapter != null && page[0].adapter.getData().size() == 2);
        // After a refresh, the list must hold two items and not four.
        page[0].refreshNews();
        settle(() -> page[0].isRequestComplete);
        assertEquals(2, page[0].adapter.getData().size());
    }

    @Test
    public void toolbarSearchOpensGlobalSearch() throws Exception {
        AssociationMainActivity home = launchHome();
        // This empty loop drains every started intent already queued, such as ones from setup, so
        // the next one read comes from the menu action.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        // A RoboMenuItem with the search id drives onOptionsItemSelected directly, without a real
        // menu.
        home.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.norvirex.norvirex.R.id.action_search));
        assertEquals(com.norvirex.norvirex.GlobalSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerPlayersOpensTheAssociationsPlayersPage() throws Exception {
        AssociationMainActivity home = launchHome();
        while (shadowOf(home).getNextStartedActivity() != null) { }
        home.onNavigationItemSelected(new org.robolectric.fakes.RoboMenuItem(com.norvirex.norvirex.R.id.navPlayer));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(com.norvirex.norvirex.association.AssociationDetailActivity.class.getName(), open.getComponent().getClassName());
        // The association id travels as the string "1", and position 6 selects the players part of
        // the detail page.
        assertEquals("1", open.getStringExtra("association_id"));
        assertEquals(6, open.getIntExtra("position", 0));
    }

    @Test
    public void mediaPageShowsPhotosThenVideos() throws Exception {
        AssociationMainActivity home = launchHome("MEDIA");
        settle(() -> home.pagerAdapter != null && home.pagerAdapter.getCount() > 4);
        assertEquals("MEDIA", home.pagerAdapter.getPageTitle(4).toString()); // after TOURNAMENTS, MATCHES, MY_CRICKET, LEADERBOARD
        home.showFragment(4);
        settle(() -> home.mediaFragment != null && home.mediaFragment.getPhotosFragment() != null && home.mediaFragment.getPhotosFragment().mediaList.size() == 2);
        assertEquals("image", home.mediaFragment.getPhotosFragment().mediaList.get(0).getMediaType());
        // Index 1 makes the media page prepare its videos part after the photos part.
        home.mediaFragment.prepareFragment(1);
        settle(() -> home.mediaFragment.getVideosFragment() != null && home.mediaFragment.getVideosFragment().mediaList.size() == 2);
        assertEquals("video", home.mediaFragment.getVideosFragment().mediaList.get(1).getMediaType());
    }

    @Test
    public void standingsPageShowsTheFirstTournamentsTableAndLeaderboardTheAssociationsRows() throws Exception {
        AssociationMainActivity home = launchHome("STANDINGS");
        // The wait also covers the home getting a tournament id above 0, because the standings
        // page shows the first tournament's table.
        settle(() -> home.pagerAdapter != null && home.pagerAdapter.getCount() > 4 && home.tournamentId > 0);
        assertEquals("STANDINGS", home.pagerAdapter.getPageTitle(4).toString());
        home.showFragment(4);
        settle(() -> home.standingsFragment != null && home.standingsFragment.standingsAdapter != null);
        // The association's first tournament (11): Pool 1's header and its team, Pool 2's header.
        assertEquals(3, home.standingsFragment.standingsAdapter.getData().size());
        // Row 1 is the team row that sits between the two pool headers.
        assertEquals("Deccan Blues", home.standingsFragment.standingsAdapter.getData().get(1).t.getTeamName());
        // This waits for layout so that the three data rows are also drawn as child views.
        settle(() -> home.standingsFragment.recyclerView.getChildCount() == 3);     // the list has room for all its rows
        assertEquals(3, home.standingsFragment.recyclerView.getChildCount());

        assertEquals("LEADERBOARD", home.pagerAdapter.getPageTitle(3).toString());
        home.showFragment(3);
        // The batting part of the leaderboard must exist and hold one row before its name is read.
        settle(() -> home.leaderBoardFragment != null && home.leaderBoardFragment.battingFragment != null
                && home.leaderBoardFragment.battingFragment.statsList.size() == 1);
        // The page is filtered by the association ("1"), so only its batting row stays.
        assertEquals("Neha Kulkarni", home.leaderBoardFragment.battingFragment.statsList.get(0).getName());
    }
}
