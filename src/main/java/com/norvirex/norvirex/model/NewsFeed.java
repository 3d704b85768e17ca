/*
 * Groups two feed item kinds. News is filled from a JSONObject with fallback keys, written to and
 * read from a Parcel by hand in one fixed field order, and picks its place line from a flag set at
 * construction. Match is filled by Gson from annotated keys and uses JsonCreator as its CREATOR.
 */
package com.norvirex.norvirex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import java.util.ArrayList;

/** The news feed's item kinds; News is one news story: title, text, picture, place and date. */
public class NewsFeed {

    public static class News implements Parcelable {
        private int newsId;
        private String title;
        private String description;
        private String mediaUrl;
        private String cityName;
        private String tournamentName;
        private String createdDate;
        /** Tournament news name their tournament; association and feed news name their city. */
        private boolean isTournamentNews;

        /**
         * Delegates with false, so getPlace shows the city for news built this way.
         */
        public News(JSONObject json) {
            this(json, false);
        }

        public News(JSONObject json, boolean isTournamentNews) {
            this.isTournamentNews = isTournamentNews;
            // The fallback is computed first: news_id wins when present and numeric, otherwise id,
            // otherwise 0, so {"id":7} gives 7.
            newsId = json.optInt("news_id", json.optInt("id"));
            title = json.optString("title");
            // The content key is used when description is missing: {"content":"Rain stops play"}
            // gives that text, while a present description, even an empty one, wins; media_url and
            // media below follow the same rule.
            description = json.optString("description", json.optString("content"));
            mediaUrl = json.optString("media_url", json.optString("media"));
            cityName = json.optString("city_name");
            tournamentName = json.optString("tournament_name");
            createdDate = json.optString("created_date");
        }

        /**
         * Reads in exactly the order writeToParcel writes; adding a field means adding it at the
         * same position in both, or every later value shifts into the wrong field.
         */
        protected News(Parcel in) {
            newsId = in.readInt();
            title = in.readString();
            description = in.readString();
            mediaUrl = in.readString();
            cityName = in.readString();
            tournamentName = in.readString();
            createdDate = in.readString();
            // Any nonzero byte reads as true, matching the 1 written for true.
            isTournamentNews = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(newsId);
            dest.writeString(title);
            dest.writeString(description);
            dest.writeString(mediaUrl);
            dest.writeString(cityName);
            dest.writeString(tournamentName);
            dest.writeString(createdDate);
            dest.writeByte((byte) (isTournamentNews ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // 0 because no file descriptors are written.
            return 0;
        }

        /**
         * Android looks up this public static field to rebuild News objects from a parcel.
         */
        public static final Creator<News> CREATOR = new Creator<News>() {
            @Override
            public News createFromParcel(Parcel in) {
                return new News(in);
            }

            @Override
            public News[] newArray(int size) {
                return new News[size];
            }
        };

        public int getNewsId() { return newsId; }
        public String getTitle() { return title; }
        public String getDescription() { return description; }
        public String getMediaUrl() { return mediaUrl; }
        public String getCityName() { return cityName; }
        public String getTournamentName() { return tournamentName; }
        public String getCreatedDate() { return createdDate; }
        public boolean isTournamentNews() { return isTournamentNews; }

        /** The place line under the title: the tournament for tournament news, else the city. */
        public String getPlace() {
            // Tournament news with an empty or null tournamentName falls back to the city; news
            // built without the flag shows the city even when a tournament name was read.
            return isTournamentNews && tournamentName != null && !tournamentName.isEmpty() ? tournamentName : cityName;
        }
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
        /**
         * Default to an empty string so an item built through the no-argument constructor whose
         * reply lacks these keys still returns "", not null.
         */
        @SerializedName("match_result") private String matchResult = "";
        @SerializedName("win_by") private String winby = "";
        /**
         * No initializer here, so these lists are null whenever the reply omits them; callers must
         * check before iterating.
         */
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
        /**
         * Hands out the stored list itself, so changes by the caller show in this object.
         */
        public ArrayList<MatchInning> getTeamAInnings() { return teamAInnings; }
        public ArrayList<MatchInning> getTeamBInnings() { return teamBInnings; }
    }
}
