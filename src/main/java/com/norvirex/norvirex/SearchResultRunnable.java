/*
 * Runs on the UI thread and hands each result array to its tab's GlobalSearchFragment. An array is
 * delivered only when it is non-null and its title has an entry in tabPositions; the fragment is
 * looked up by that index and used only when it exists and is attached to an activity. After
 * handing over an array, it ends that fragment's load-more when the array is empty or the cached
 * response for that type has no page. The order is players, teams, tournaments, matches, so
 * searchFragment is left pointing at the last fragment filled. Finally it sets searchDone, which
 * lets loadMore request further pages.
 */
package com.norvirex.norvirex;

public class SearchResultRunnable implements Runnable {
    public final SearchResultTask task;

    public SearchResultRunnable(SearchResultTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The tabPositions check skips types that got no tab in the fresh search, because their
        // arrays were missing or empty.
        if (task.players != null && task.callback.activity.tabPositions.containsKey(task.callback.activity.getString(R.string.fr_players))) {
            task.callback.activity.searchFragment = ((GlobalSearchFragment) task.callback.activity.pagerAdapter.getFragment(task.callback.activity.tabPositions.get(task.callback.activity.getString(R.string.fr_players))));
            if (task.callback.activity.searchFragment != null && task.callback.activity.searchFragment.getActivity() != null) {
                task.callback.activity.searchFragment.setPlayers(task.players);
                // An empty array means this response had no further rows for players.
                if (task.players.length() == 0) {
                    task.callback.activity.searchFragment.loadMoreEnd(task.callback.activity.getString(R.string.fr_players));
                }

                // A response without paging data means there are no more pages, so load-more ends
                // for players.
                if (task.callback.activity.playersResponse != null && !task.callback.activity.playersResponse.hasPage()) {
                    task.callback.activity.searchFragment.loadMoreEnd(task.callback.activity.getString(R.string.fr_players));
                }
            }
        }

        if (task.teams != null && task.callback.activity.tabPositions.containsKey(task.callback.activity.getString(R.string.title_teams))) {
            task.callback.activity.searchFragment = ((GlobalSearchFragment) task.callback.activity.pagerAdapter.getFragment(task.callback.activity.tabPositions.get(task.callback.activity.getString(R.string.title_teams))));
            if (task.callback.activity.searchFragment != null && task.callback.activity.searchFragment.getActivity() != null) {
                task.callback.activity.searchFragment.setTeams(task.teams);
                if (task.teams.length() == 0) {
                    task.callback.activity.searchFragment.loadMoreEnd(task.callback.activity.getString(R.string.title_teams));
                }
                if (task.callback.activity.teamsResponse != null && !task.callback.activity.teamsResponse.hasPage()) {
                    task.callback.activity.searchFragment.loadMoreEnd(task.callback.activity.getString(R.string.title_teams));
                }
            }
        }

        if (task.tournaments != null && task.callback.activity.tabPositions.containsKey(task.callback.activity.getString(R.string.title_tournament))) {
            task.callback.activity.searchFragment = ((GlobalSearchFragment) task.callback.activity.pagerAdapter.getFragment(task.callback.activity.tabPositions.get(task.callback.activity.getString(R.string.title_tournament))));
            if (task.callback.activity.searchFragment != null && task.callback.activity.searchFragment.getActivity() != null) {
                // Tournaments also receive selectTournamentOnly from the launching intent.
                task.callback.activity.searchFragment.setTournaments(task.tournaments, task.callback.activity.selectTournamentOnly);
                if (task.tournaments.length() == 0) {
                    task.callback.activity.searchFragment.loadMoreEnd(task.callback.activity.getString(R.string.title_tournament));
                }
                if (task.callback.activity.tournamentsResponse != null && !task.callback.activity.tournamentsResponse.hasPage()) {
                    task.callback.activity.searchFragment.loadMoreEnd(task.callback.activity.getString(R.string.title_tournament));
                }
            }
        }

        if (task.matches != null && task.callback.activity.tabPositions.containsKey(task.callback.activity.getString(R.string.tab_title_matches))) {
            task.callback.activity.searchFragment = ((GlobalSearchFragment) task.callback.activity.pagerAdapter.getFragment(task.callback.activity.tabPositions.get(task.callback.activity.getString(R.string.tab_title_matches))));
            if (task.callback.activity.searchFragment != null && task.callback.activity.searchFragment.getActivity() != null) {
                task.callback.activity.searchFragment.setMatches(task.matches);
                if (task.matches.length() == 0) {
                    task.callback.activity.searchFragment.loadMoreEnd(task.callback.activity.getString(R.string.tab_title_matches));
                }
                if (task.callback.activity.matchesResponse != null && !task.callback.activity.matchesResponse.hasPage()) {
                    task.callback.activity.searchFragment.loadMoreEnd(task.callback.activity.getString(R.string.tab_title_matches));
                }
            }
        }
        // Set even when no array was delivered, so loadMore is never left waiting on this
        // response.
        task.callback.activity.searchDone = true;
    }
}
