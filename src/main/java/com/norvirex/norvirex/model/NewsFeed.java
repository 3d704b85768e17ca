package com.norvirex.norvirex.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import java.util.ArrayList;

/** The news and match items that feed cards and lists carry. */
public class NewsFeed {

    /** A cricket news article. */
    public static class News extends JsonParcelable {
        public static final Creator<News> CREATOR = new JsonCreator<>(News.class);
        @SerializedName("news_id") private int newsId;
        @SerializedName("title") private String title;
        @SerializedName("description") private String description;
        @SerializedName("media") private String mediaUrl;
        @SerializedName("city_name") private String cityName;
        @SerializedName("created_date") private String createdDate;

        public News() {
        }

        public News(JSONObject json) {
            this(json, false);
        }

        /** tournamentNews: the article is a tournament's own, keyed by news_id; else by news_id or id. */
        public News(JSONObject json, boolean tournamentNews) {
            newsId = tournamentNews ? json.optInt("news_id") : json.optInt("news_id", json.optInt("id"));
            title = json.optString("title");
            description = json.optString("description");
            mediaUrl = json.optString("media", json.optString("media_url"));
            cityName = json.optString("city_name");
            createdDate = json.optString("created_date");
        }

        public int getNewsId() { return newsId; }
        public String getTitle() { return title; }
        public String getDescription() { return description; }
        public String getMediaUrl() { return mediaUrl; }
        public String getCityName() { return cityName; }
        public String getCreatedDate() { return createdDate; }
    }

    /** A match as a feed card lists it (live 1, upcoming 2, past 3). */
    public static class Match extends JsonParcelable {
        public static final Creator<Match> CREATOR = new JsonCreator<>(Match.class);
        @SerializedName("match_id") private int matchId;
        @SerializedName("type") private int type;
        @SerializedName("tournament_id") private int tournamentId;
        @SerializedName("tournament_round_id") private int tournamentRoundId;
        @SerializedName("team_a_id") private int teamAId;
        @SerializedName("team_b_id") private int teamBId;
        @SerializedName("team_a") private String teamA;
        @SerializedName("team_b") private String teamB;
        @SerializedName("team_a_logo") private String teamALogo;
        @SerializedName("team_b_logo") private String teamBLogo;
        @SerializedName("bat_first_team_id") private int batFirstTeamId;
        @SerializedName("ground_name") private String groundName;
        @SerializedName("match_result") private String matchResult = "";
        @SerializedName("win_by") private String winby = "";
        @SerializedName("team_a_innings") private ArrayList<MatchInning> teamAInnings;
        @SerializedName("team_b_innings") private ArrayList<MatchInning> teamBInnings;

        public int getMatchId() { return matchId; }
        public int getType() { return type; }
        public int getTournamentId() { return tournamentId; }
        public int getTournamentRoundId() { return tournamentRoundId; }
        public int getTeamAId() { return teamAId; }
        public int getTeamBId() { return teamBId; }
        public String getTeamA() { return teamA; }
        public String getTeamB() { return teamB; }
        public String getTeamALogo() { return teamALogo; }
        public String getTeamBLogo() { return teamBLogo; }
        public int getBatFirstTeamId() { return batFirstTeamId; }
        public String getGroundName() { return groundName; }
        public String getMatchResult() { return matchResult; }
        public String getWinby() { return winby; }
        public ArrayList<MatchInning> getTeamAInnings() { return teamAInnings; }
        public ArrayList<MatchInning> getTeamBInnings() { return teamBInnings; }
    }
}
