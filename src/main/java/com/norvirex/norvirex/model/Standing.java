/*
 * Turns one points-table row from a Gson JsonObject into a Standing. Absent or null keys get
 * defaults through three small readers, and the points and the ranking figure are derived here.
 * When the team has played, or run totals are present, StandingMoreInfo supplies either a quotient
 * or a net run rate, and its formatted string is kept as netRunRate. The index, expand flag and
 * match list are left for the screen to set.
 */
package com.norvirex.norvirex.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** One team's row of a tournament points table; its NRR (or quotient) is worked out from the totals of its stored matches. */
public class Standing {
    private int teamId, groupId, roundId, index, won, lost, tied, noResult, points;
    private String teamName, teamLogo, matches, netRunRate;
    private boolean expand;
    private StandingMoreInfo moreInfo;
    private List<StandingMatchInfo> standingMatchInfos = new ArrayList<>();

    /** Reads a row; tournamentInning 2 ranks by quotient (runs per wicket), otherwise by net run rate. */
    public static Standing fromJson(JsonObject json, int tournamentInning) {
        Standing s = new Standing();
        s.teamId = i(json, "team_id");
        s.groupId = i(json, "group_id");
        s.roundId = i(json, "round_id");
        s.teamName = str(json, "team_name");
        s.teamLogo = str(json, "logo");
        // matches is stored as a String of the played count, so a missing "played" shows as "0".
        s.matches = String.valueOf(i(json, "played"));
        s.won = i(json, "won");
        s.lost = i(json, "lost");
        s.tied = i(json, "tied");
        s.noResult = i(json, "no_result");
        // Without a "points" key the points are derived as two per win and one per tie or no
        // result: 3 won, 1 tied and 1 no result give 8.
        s.points = json.has("points") ? i(json, "points") : 2 * s.won + s.tied + s.noResult;
        // A team with no games and no run totals skips the calculation; moreInfo stays null then,
        // so callers must check it before use.
        if (i(json, "played") > 0 || json.has("runs_scored")) {
            s.moreInfo = tournamentInning == 2
                    ? StandingMoreInfo.quotient(i(json, "runs_scored"), i(json, "wickets_lost"), i(json, "runs_conceded"), i(json, "wickets_taken"))
                    : StandingMoreInfo.netRunRate(i(json, "runs_scored"), overs(json, "overs_faced"), i(json, "runs_conceded"), overs(json, "overs_bowled"));
            // Each StandingMoreInfo factory sets only its own result, so the same condition must
            // pick the getter here; the other one would return null.
            s.netRunRate = tournamentInning == 2 ? s.moreInfo.getQuotient() : s.moreInfo.getNetRr();
        } else {
            s.netRunRate = "0.000";
        }
        return s;
    }

    /**
     * Absent keys and JSON nulls both read as 0; any other value is passed to getAsInt as it is.
     */
    private static int i(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String str(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * Empty overs become "0", so the raw divisor that moreInfo shows reads "0" rather than blank.
     */
    private static String overs(JsonObject json, String key) {
        String v = str(json, key);
        return v.isEmpty() ? "0" : v;
    }

    public int getTeamId() { return teamId; }
    public int getGroupId() { return groupId; }
    public int getRoundId() { return roundId; }
    public String getTeamName() { return teamName; }
    public String getTeamLogo() { return teamLogo; }
    public String getMatches() { return matches; }
    public int getWon() { return won; }
    public int getLost() { return lost; }
    public int getTied() { return tied; }
    public int getNoResult() { return noResult; }
    public int getPoints() { return points; }
    public String getNetRunRate() { return netRunRate; }
    public StandingMoreInfo getMoreInfo() { return moreInfo; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public boolean isExpand() { return expand; }
    public void setExpand(boolean expand) { this.expand = expand; }
    public List<StandingMatchInfo> getStandingMatchInfos() { return standingMatchInfos; }
    public void setStandingMatchInfos(List<StandingMatchInfo> standingMatchInfos) { this.standingMatchInfos = standingMatchInfos; }

    @Override
    public String toString() {
        return teamName + " P" + matches + " W" + won + " L" + lost + " Pts" + points + " NRR " + netRunRate;
    }
}
