/*
 * Callback for a match screen that redraws its scoreboard. refreshScore is the one method to
 * implement. The two default methods forward every argument to it unchanged, so callers may use
 * any of the three names and reach the same code.
 */
package app.booking;

import org.json.JSONObject;

/** The match screen that redraws its scoreboard when a tab has fetched a new score (or failed to). */
public interface RefreshScoreBoardListener {
    void refreshScore(JSONObject response, String fromWhere, boolean showSummery, int tabPosition, boolean isForcefullyCalled, boolean refreshCommentry, boolean checkMarkAsVisible);

    /**
     * Same call under another name; overriding it changes only the callers that use this name.
     */
    default void refreshScoreBoard(JSONObject response, String fromWhere, boolean showSummery, int tabPosition, boolean isForcefullyCalled, boolean refreshCommentry, boolean checkMarkAsVisible) {
        refreshScore(response, fromWhere, showSummery, tabPosition, isForcefullyCalled, refreshCommentry, checkMarkAsVisible);
    }

    /**
     * A third name for refreshScore, forwarding the same seven arguments in the same order.
     */
    default void updateScoreBoard(JSONObject response, String fromWhere, boolean showSummery, int tabPosition, boolean isForcefullyCalled, boolean refreshCommentry, boolean checkMarkAsVisible) {
        refreshScore(response, fromWhere, showSummery, tabPosition, isForcefullyCalled, refreshCommentry, checkMarkAsVisible);
    }
}
