/*
 * TimerTask that carries the four parsed result arrays with their SearchCallback and, when the
 * timer fires on its background thread, posts a SearchResultRunnable to the activity's UI thread.
 */
package com.norvirex.norvirex;

import java.util.TimerTask;

import org.json.JSONArray;

public class SearchResultTask extends TimerTask {

    public final JSONArray players;
    public final JSONArray teams;
    public final JSONArray tournaments;
    public final JSONArray matches;
    public final SearchCallback callback;

    public SearchResultTask(SearchCallback callback, JSONArray players,
                            JSONArray teams, JSONArray tournaments,
                            JSONArray matches) {
        super();
        this.callback = callback;
        this.players = players;
        this.teams = teams;
        this.tournaments = tournaments;
        this.matches = matches;
    }

    @Override
    public void run() {
        // Views may only be touched on the UI thread.
        callback.activity.runOnUiThread(new SearchResultRunnable(this));
    }
}
