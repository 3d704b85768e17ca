/*
 * Holds the YouTube ids of the per-screen help videos. Gson fills it from the snake_case keys and
 * writes it back under the same keys, since the annotations bind the names. A screen whose key is
 * missing gets a null id, so callers have to check for null before playing.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**  YouTube ids of the help videos per screen; kept as JSON in preferences. */
public class HelpVideos {
    /**
     * Java field names differ from the keys; the annotation is what ties each to its key, so keep
     * it when renaming.
     */
    @SerializedName("start_match_video") @Expose private String startMatchVideo;
    @SerializedName("add_tournament_team_video") @Expose private String addTournamentTeamVideo;
    @SerializedName("register_tournament_video") @Expose private String registerTournamentVideo;
    @SerializedName("add_scorer_video") @Expose private String addScorerVideo;
    @SerializedName("round_group_video") @Expose private String roundGroupVideo;

    /**
     * Empty constructor so Gson can create the object before setting the fields.
     */
    public HelpVideos() {
    }

    public String getStartMatchVideo() { return startMatchVideo; }
    public void setStartMatchVideo(String startMatchVideo) { this.startMatchVideo = startMatchVideo; }
    public String getAddTournamentTeamVideo() { return addTournamentTeamVideo; }
    public void setAddTournamentTeamVideo(String addTournamentTeamVideo) { this.addTournamentTeamVideo = addTournamentTeamVideo; }
    public String getRegisterTournamentVideo() { return registerTournamentVideo; }
    public void setRegisterTournamentVideo(String registerTournamentVideo) { this.registerTournamentVideo = registerTournamentVideo; }
    public String getAddScorerVideo() { return addScorerVideo; }
    public void setAddScorerVideo(String addScorerVideo) { this.addScorerVideo = addScorerVideo; }
    public String getRoundGroupVideo() { return roundGroupVideo; }
    public void setRoundGroupVideo(String roundGroupVideo) { this.roundGroupVideo = roundGroupVideo; }
}
