/*
 * Carries one match of a match list. It is filled either by Gson through the annotated keys or by
 * the JSONObject constructor, which also builds both teams' innings lists and the nested sponsor.
 * The constructor reads the flat fields first, then hands each innings array with its side's
 * already-read name to the innings helper, and last parses the sponsor object with a fresh Gson
 * instance. Absent keys end up as 0 or an empty string on the JSON route but stay null on the Gson
 * route, except the two innings lists, which start empty.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import java.io.Serializable;
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** A match in a list of matches (live, upcoming or past; type 4 is a sponsor's card); travels in bundles as Parcelable or Serializable: teams, their innings summaries and the result. */
public class MultipleMatchItem extends JsonParcelable implements Serializable {
    /**
     * Android looks up this public static CREATOR field to unparcel the item; as a static field it
     * is left out by Gson.
     */
    public static final Creator<MultipleMatchItem> CREATOR = new JsonCreator<>(MultipleMatchItem.class);
    @SerializedName("match_id") @Expose private int matchId;
    @SerializedName("type") @Expose private int type;
    @SerializedName("match_type") @Expose private String matchType;
    @SerializedName("match_category_name") @Expose private String matchCategoryName;
    @SerializedName("overs") @Expose private int overs;
    @SerializedName("current_inning") @Expose private int currentInning;
    @SerializedName("match_inning") @Expose private int matchInning;
    @SerializedName("match_start_time") @Expose private String matchStartTime;
    @SerializedName("city_id") @Expose private int cityId;
    @SerializedName("city_name") @Expose private String cityName;
    @SerializedName("ground_id") @Expose private int groundId;
    @SerializedName("ground_name") @Expose private String groundName;
    @SerializedName("tournament_id") @Expose private int tournamentId;
    @SerializedName("tournament_name") @Expose private String tournamentName;
    @SerializedName("tournament_round_id") @Expose private int tournamentRoundId;
    @SerializedName("tournament_round_name") @Expose private String tournamentRoundName;
    @SerializedName("team_a_id") @Expose private int teamAId;
    @SerializedName("team_a") @Expose private String teamA;
    @SerializedName("team_a_logo") @Expose private String teamALogo;
    @SerializedName("team_a_summary") @Expose private String teamASummary;
    @SerializedName("team_b_id") @Expose private int teamBId;
    @SerializedName("team_b") @Expose private String teamB;
    @SerializedName("team_b_logo") @Expose private String teamBLogo;
    @SerializedName("team_b_summary") @Expose private String teamBSummary;
    @SerializedName("bat_first_team_id") @Expose private int batFirstTeamId;
    @SerializedName("winning_team") @Expose private String winningTeam;
    @SerializedName("winby") @Expose private String winby;
    @SerializedName("match_result") @Expose private String matchResult;
    @SerializedName("match_summary") @Expose private String matchSummary;
    @SerializedName("match_event") @Expose private String matchEvent;
    @SerializedName("match_event_type") @Expose private String matchEventType;
    /**
     * Both flags are kept as the raw integers from the reply; no accessor turns them into
     * booleans, so callers compare the number themselves.
     */
    @SerializedName("is_in_review") @Expose private int isInReview;
    @SerializedName("is_watch_live") @Expose private int isWatchLive;

    /**
     * The no-argument route: fields start at 0 or null, and the innings lists at the empty lists
     * from their initializers, until Gson or the setters fill them.
     */
    public MultipleMatchItem() {
    }

    /**
     * Reads every key by hand with org.json: optInt gives 0 and optString an empty string when a
     * key is missing or of the wrong type, so {"match_id":12} yields matchId 12, overs 0 and teamA
     * "".
     */
    public MultipleMatchItem(JSONObject json) {
        matchId = json.optInt("match_id");
        type = json.optInt("type");
        matchType = json.optString("match_type");
        matchCategoryName = json.optString("match_category_name");
        overs = json.optInt("overs");
        currentInning = json.optInt("current_inning");
        matchInning = json.optInt("match_inning");
        matchStartTime = json.optString("match_start_time");
        cityId = json.optInt("city_id");
        cityName = json.optString("city_name");
        groundId = json.optInt("ground_id");
        groundName = json.optString("ground_name");
        tournamentId = json.optInt("tournament_id");
        tournamentName = json.optString("tournament_name");
        tournamentRoundId = json.optInt("tournament_round_id");
        tournamentRoundName = json.optString("tournament_round_name");
        teamAId = json.optInt("team_a_id");
        teamA = json.optString("team_a");
        teamALogo = json.optString("team_a_logo");
        teamASummary = json.optString("team_a_summary");
        teamBId = json.optInt("team_b_id");
        teamB = json.optString("team_b");
        teamBLogo = json.optString("team_b_logo");
        teamBSummary = json.optString("team_b_summary");
        batFirstTeamId = json.optInt("bat_first_team_id");
        winningTeam = json.optString("winning_team");
        winby = json.optString("winby");
        matchResult = json.optString("match_result");
        matchSummary = json.optString("match_summary");
        matchEvent = json.optString("match_event");
        matchEventType = json.optString("match_event_type");
        isInReview = json.optInt("is_in_review");
        isWatchLive = json.optInt("is_watch_live");
        // These four fields are declared further down; the innings lists' own initializers run
        // before this body, so the lists built here replace those empty defaults.
        buyOn = json.optString("buy_on");
        // Must follow the assignment of teamA above: the name passed in is whatever teamA holds at
        // this point, so moving this line earlier would tag every inning with null.
        teamAInnings = innings(json.optJSONArray("team_a_innings"), teamA);
        teamBInnings = innings(json.optJSONArray("team_b_innings"), teamB);
        // optJSONObject returns null when the key is missing or holds something other than an
        // object, and in that case sponsor stays null instead of an empty SponsorPromotion.
        JSONObject sponsorJson = json.optJSONObject("sponsor");
        // The nested object is turned back into text and parsed by a new Gson instance, so
        // SponsorPromotion is mapped by its own annotations.
        sponsor = sponsorJson == null ? null : new com.google.gson.Gson().fromJson(sponsorJson.toString(), SponsorPromotion.class);
    }

    @SerializedName("sponsor") @Expose private SponsorPromotion sponsor;
    /**
     * Start as empty lists so a Gson-built item whose reply lacks the key still returns a list
     * rather than null; the JSON constructor always replaces them, with an empty list when the
     * array is absent.
     */
    @SerializedName("team_a_innings") @Expose private List<MatchInning> teamAInnings = new ArrayList<>();
    @SerializedName("team_b_innings") @Expose private List<MatchInning> teamBInnings = new ArrayList<>();

    /**
     * Turns one innings array into MatchInning objects, each given teamName. The null check sits
     * in the loop condition, so a missing array gives an empty list; an array of two objects gives
     * a list of two, in array order. Elements are read with optJSONObject, so an element that is
     * not an object reaches MatchInning as null.
     */
    private static List<MatchInning> innings(JSONArray array, String teamName) {
        List<MatchInning> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new MatchInning(array.optJSONObject(i), teamName));
        }
        return list;
    }

    public SponsorPromotion getSponsor() { return sponsor; }
    public void setSponsor(SponsorPromotion sponsor) { this.sponsor = sponsor; }
    /**
     * Returns the list itself, not a copy, so a caller that adds or removes innings changes this
     * item.
     */
    public List<MatchInning> getTeamAInnings() { return teamAInnings; }
    /**
     * Replaces the whole list; passing null makes getTeamAInnings return null.
     */
    public void setTeamAInnings(List<MatchInning> teamAInnings) { this.teamAInnings = teamAInnings; }
    public List<MatchInning> getTeamBInnings() { return teamBInnings; }
    public void setTeamBInnings(List<MatchInning> teamBInnings) { this.teamBInnings = teamBInnings; }

    public int getMatchId() { return matchId; }
    public void setMatchId(int matchId) { this.matchId = matchId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getMatchType() { return matchType; }
    public void setMatchType(String matchType) { this.matchType = matchType; }
    public String getMatchCategoryName() { return matchCategoryName; }
    public void setMatchCategoryName(String matchCategoryName) { this.matchCategoryName = matchCategoryName; }
    public int getOvers() { return overs; }
    public void setOvers(int overs) { this.overs = overs; }
    public int getCurrentInning() { return currentInning; }
    public void setCurrentInning(int currentInning) { this.currentInning = currentInning; }
    public int getMatchInning() { return matchInning; }
    public void setMatchInning(int matchInning) { this.matchInning = matchInning; }
    public String getMatchStartTime() { return matchStartTime; }
    public void setMatchStartTime(String matchStartTime) { this.matchStartTime = matchStartTime; }
    public int getCityId() { return cityId; }
    public void setCityId(int cityId) { this.cityId = cityId; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public int getGroundId() { return groundId; }
    public void setGroundId(int groundId) { this.groundId = groundId; }
    public String getGroundName() { return groundName; }
    public void setGroundName(String groundName) { this.groundName = groundName; }
    public int getTournamentId() { return tournamentId; }
    public void setTournamentId(int tournamentId) { this.tournamentId = tournamentId; }
    public String getTournamentName() { return tournamentName; }
    public void setTournamentName(String tournamentName) { this.tournamentName = tournamentName; }
    public int getTournamentRoundId() { return tournamentRoundId; }
    public void setTournamentRoundId(int tournamentRoundId) { this.tournamentRoundId = tournamentRoundId; }
    public String getTournamentRoundName() { return tournamentRoundName; }
    public void setTournamentRoundName(String tournamentRoundName) { this.tournamentRoundName = tournamentRoundName; }
    public int getTeamAId() { return teamAId; }
    public void setTeamAId(int teamAId) { this.teamAId = teamAId; }
    public String getTeamA() { return teamA; }
    public void setTeamA(String teamA) { this.teamA = teamA; }
    public String getTeamALogo() { return teamALogo; }
    public void setTeamALogo(String teamALogo) { this.teamALogo = teamALogo; }
    public String getTeamASummary() { return teamASummary; }
    public void setTeamASummary(String teamASummary) { this.teamASummary = teamASummary; }
    public int getTeamBId() { return teamBId; }
    public void setTeamBId(int teamBId) { this.teamBId = teamBId; }
    public String getTeamB() { return teamB; }
    public void setTeamB(String teamB) { this.teamB = teamB; }
    public String getTeamBLogo() { return teamBLogo; }
    public void setTeamBLogo(String teamBLogo) { this.teamBLogo = teamBLogo; }
    public String getTeamBSummary() { return teamBSummary; }
    public void setTeamBSummary(String teamBSummary) { this.teamBSummary = teamBSummary; }
    public int getBatFirstTeamId() { return batFirstTeamId; }
    public void setBatFirstTeamId(int batFirstTeamId) { this.batFirstTeamId = batFirstTeamId; }
    public String getWinningTeam() { return winningTeam; }
    public void setWinningTeam(String winningTeam) { this.winningTeam = winningTeam; }
    public String getWinby() { return winby; }
    public void setWinby(String winby) { this.winby = winby; }
    public String getMatchResult() { return matchResult; }
    public void setMatchResult(String matchResult) { this.matchResult = matchResult; }
    public String getMatchSummary() { return matchSummary; }
    public void setMatchSummary(String matchSummary) { this.matchSummary = matchSummary; }
    public String getMatchEvent() { return matchEvent; }
    public void setMatchEvent(String matchEvent) { this.matchEvent = matchEvent; }
    public String getMatchEventType() { return matchEventType; }
    public void setMatchEventType(String matchEventType) { this.matchEventType = matchEventType; }
    public int getIsInReview() { return isInReview; }
    public void setIsInReview(int isInReview) { this.isInReview = isInReview; }
    public int getIsWatchLive() { return isWatchLive; }
    public void setIsWatchLive(int isWatchLive) { this.isWatchLive = isWatchLive; }

    /** When the user unlocked this match's insights (yyyy-MM-dd'T'HH:mm:ss). */
    @SerializedName("buy_on") @Expose private String buyOn;
    /**
     * Returns an empty string when the JSON constructor found no buy_on key, but null for a
     * Gson-built item without it; nothing here parses the timestamp.
     */
    public String getBuyOn() { return buyOn; }
}
