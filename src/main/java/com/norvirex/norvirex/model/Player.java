/*
 * Represents a player throughout the app. Gson fills it from server answers, four constructors
 * that take a JSONObject read the same keys by hand, getContentValue writes a few columns of the
 * local player table, and the object travels between screens through its JsonParcelable base.
 * Besides profile data it carries team, tournament, match and award fields for hero and award
 * cards, plus five optional ScoreInfo lines. substitute and selected hold screen state; of the
 * JSON constructors only one sets selected. Identity is the id alone, so lists and sets treat any
 * two objects with the same id as one player.
 */
package com.norvirex.norvirex.model;

import android.content.ContentValues;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.json.JSONObject;

import app.booking.database.DbContract;

/**  A cricket player as the server sends it; stored in the player table and sent between screens. */
public class Player extends JsonParcelable {
    /**
     * The platform looks up a Parcelable's creator by the name CREATOR, so this field must stay
     * public, static and keep that name.
     */
    public static final Creator<Player> CREATOR = new JsonCreator<>(Player.class);
    @SerializedName("player_id") @Expose private int pkPlayerId;
    @SerializedName("name") @Expose private String name;
    @SerializedName("profile_photo") @Expose private String photo;
    /**
     * mobile and email start as empty strings, so a player built by Gson or by new Player(id,
     * name) without them gives "" rather than null. The JSON constructor overwrites both through
     * optString, which also gives "" when absent.
     */
    @SerializedName("mobile") @Expose private String mobile = "";
    @SerializedName("email") @Expose private String email = "";
    @SerializedName("country_code") @Expose private String countryCode;
    @SerializedName("country_id") @Expose private int countryId;
    @SerializedName("city_id") @Expose private int fkCityId;
    @SerializedName("city_name") @Expose private String cityName;
    @SerializedName("player_skill") @Expose private String playerSkill;
    @SerializedName("batting_hand") @Expose private String battingHand;
    @SerializedName("bowling_type_id") @Expose private int fkBowlingTypeId;
    @SerializedName("playing_role_id") @Expose private int fkPlayingRoleId;
    /**
     * type is read from the type key, but the hero constructor replaces it with the kind passed
     * in, so there it no longer holds the server's value.
     */
    @SerializedName("type") @Expose private int type;
    /**
     * These is_* fields and endorse are int flags, and both Gson and the JSON constructor leave
     * them 0 when their keys are absent.
     */
    @SerializedName("is_player_pro") @Expose private int isPlayerPro;
    @SerializedName("primary_login_type") @Expose private int primaryLoginType;
    @SerializedName("is_follow") @Expose private int isFollow;
    @SerializedName("is_wicket_keeper") @Expose private int isWicketKeeper;
    @SerializedName("is_played_last_match") @Expose private int isPlayedLastMatch;
    @SerializedName("is_secured") @Expose private int isSecured;
    @SerializedName("is_admin") @Expose private int isAdmin;
    @SerializedName("is_verified") @Expose private int isVerified;
    @SerializedName("endorse") @Expose private int endorse;
    @SerializedName("is_endorsed") @Expose private int isEndorsed;
    @SerializedName("team_id") @Expose private int teamId;
    @SerializedName("team_name") @Expose private String teamName;
    @SerializedName("opp_team_name") @Expose private String oppTeamName;
    @SerializedName("tournament_id") @Expose private int tournamentId;
    @SerializedName("tournament_name") @Expose private String tournamentName;
    @SerializedName("match_id") @Expose private int matchId;
    @SerializedName("match_total_over") @Expose private String matchTotalOver;
    @SerializedName("award_text") @Expose private String awardText;
    @SerializedName("title_color") @Expose private String titleColor;
    @SerializedName("stats_bg_color") @Expose private String statsBgColor;
    @SerializedName("card_title") @Expose private String cardTitle;
    @SerializedName("share_text") @Expose private String shareText;
    @SerializedName("heroes_type") @Expose private String heroesType;
    @SerializedName("last_boundary") @Expose private String lastBoundary;
    @SerializedName("tournament_award_id") @Expose private int tournamentAwardId;
    @SerializedName("tournament_award_mapping_id") @Expose private int tournamentAwardMappingId;
    /**
     * Career totals arrive as text and stay text, so comparing or summing them needs a parse
     * first. A missing key gives "" through the JSON constructor but null through Gson.
     */
    @SerializedName("matches") @Expose private String matches;
    @SerializedName("runs") @Expose private String runs;
    @SerializedName("wickets") @Expose private String wickets;
    @SerializedName("total_four") @Expose private String totalFour;
    @SerializedName("total_six") @Expose private String totalSix;
    @SerializedName("logo") @Expose private String logo;
    @SerializedName("cover_photo") @Expose private String coverPhoto;
    @SerializedName("dob") @Expose private String dOB;
    @SerializedName("res_hero_icon") @Expose private int resHeroIcon;
    /**
     * The plain JSON constructor skips these five. Only the hero constructor, with withScores
     * true, reads them, each through Gson, while a whole player parsed by Gson gets them directly.
     */
    @SerializedName("score_info_bat_1st") @Expose private ScoreInfo scoreInfoBat1st;
    @SerializedName("score_info_bat_2nd") @Expose private ScoreInfo scoreInfoBat2nd;
    @SerializedName("score_info_bowl_1st") @Expose private ScoreInfo scoreInfoBowl1st;
    @SerializedName("score_info_bowl_2nd") @Expose private ScoreInfo scoreInfoBowl2nd;
    @SerializedName("score_info_field") @Expose private ScoreInfo scoreInfoField;

    /**
     * No JSON constructor touches these two. They start as empty objects, so their getters return
     * non-null unless a setter passes null.
     */
    private PlayerBattingInfo battingInfo = new PlayerBattingInfo();
    private PlayerBowlingInfo bowlingInfo = new PlayerBowlingInfo();
    /**
     * equals ignores substitute and selected, so a selected and an unselected copy of one player
     * compare equal.
     */
    private boolean substitute;
    private boolean selected;

    public Player() {
    }

    /**
     * Sets only the id and name. Everything else keeps its default: mobile and email "", the
     * batting and bowling info empty, flags 0, other strings null.
     */
    public Player(int pkPlayerId, String name) {
        this.pkPlayerId = pkPlayerId;
        this.name = name;
    }

    public Player(JSONObject json) {
        pkPlayerId = json.optInt("player_id");
        name = json.optString("name");
        photo = json.optString("profile_photo");
        mobile = json.optString("mobile");
        email = json.optString("email");
        countryCode = json.optString("country_code");
        countryId = json.optInt("country_id");
        fkCityId = json.optInt("city_id");
        cityName = json.optString("city_name");
        playerSkill = json.optString("player_skill");
        battingHand = json.optString("batting_hand");
        fkBowlingTypeId = json.optInt("bowling_type_id");
        fkPlayingRoleId = json.optInt("playing_role_id");
        type = json.optInt("type");
        isPlayerPro = json.optInt("is_player_pro");
        primaryLoginType = json.optInt("primary_login_type");
        isFollow = json.optInt("is_follow");
        isWicketKeeper = json.optInt("is_wicket_keeper");
        isPlayedLastMatch = json.optInt("is_played_last_match");
        isSecured = json.optInt("is_secured");
        isAdmin = json.optInt("is_admin");
        isVerified = json.optInt("is_verified");
        endorse = json.optInt("endorse");
        isEndorsed = json.optInt("is_endorsed");
        teamId = json.optInt("team_id");
        teamName = json.optString("team_name");
        oppTeamName = json.optString("opp_team_name");
        tournamentId = json.optInt("tournament_id");
        tournamentName = json.optString("tournament_name");
        matchId = json.optInt("match_id");
        matchTotalOver = json.optString("match_total_over");
        awardText = json.optString("award_text");
        titleColor = json.optString("title_color");
        statsBgColor = json.optString("stats_bg_color");
        cardTitle = json.optString("card_title");
        shareText = json.optString("share_text");
        heroesType = json.optString("heroes_type");
        lastBoundary = json.optString("last_boundary");
        tournamentAwardId = json.optInt("tournament_award_id");
        tournamentAwardMappingId = json.optInt("tournament_award_mapping_id");
        matches = json.optString("matches");
        runs = json.optString("runs");
        wickets = json.optString("wickets");
        totalFour = json.optString("total_four");
        totalSix = json.optString("total_six");
        logo = json.optString("logo");
        coverPhoto = json.optString("cover_photo");
        dOB = json.optString("dob");
        resHeroIcon = json.optInt("res_hero_icon");
    }

    /** The row of the player table. */
    public ContentValues getContentValue() {
        // Only id, name, photo, mobile, batting hand and bowling type id are written, so a player
        // read back from this table has none of its other fields.
        ContentValues values = new ContentValues();
        values.put(DbContract.PLAYER_ID, pkPlayerId);
        values.put(DbContract.PLAYER_NAME, name);
        values.put(DbContract.PLAYER_PHOTO, photo);
        values.put(DbContract.PLAYER_MOBILE, mobile);
        values.put(DbContract.BATTING_HAND, battingHand);
        values.put(DbContract.BOWLING_TYPE_ID_COLUMN, fkBowlingTypeId);
        return values;
    }

    /** A player is the same player by id. */
    @Override
    public boolean equals(Object o) { return o instanceof Player && ((Player) o).pkPlayerId == pkPlayerId; }
    /**
     * Returns the id itself, which keeps it consistent with equals. Players built without an id
     * all hash to 0 and compare equal to one another.
     */
    @Override
    public int hashCode() { return pkPlayerId; }

    public boolean isSubstitute() { return substitute; }
    public void setSubstitute(boolean substitute) { this.substitute = substitute; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    /**
     * Changing the id changes equals and hashCode, so a player must not get a new id while it sits
     * in a HashSet or serves as a HashMap key.
     */
    public int getPkPlayerId() { return pkPlayerId; }
    public void setPkPlayerId(int pkPlayerId) { this.pkPlayerId = pkPlayerId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public int getCountryId() { return countryId; }
    public void setCountryId(int countryId) { this.countryId = countryId; }
    public int getFkCityId() { return fkCityId; }
    public void setFkCityId(int fkCityId) { this.fkCityId = fkCityId; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getPlayerSkill() { return playerSkill; }
    public void setPlayerSkill(String playerSkill) { this.playerSkill = playerSkill; }
    public String getBattingHand() { return battingHand; }
    public void setBattingHand(String battingHand) { this.battingHand = battingHand; }
    public int getFkBowlingTypeId() { return fkBowlingTypeId; }
    public void setFkBowlingTypeId(int fkBowlingTypeId) { this.fkBowlingTypeId = fkBowlingTypeId; }
    public int getFkPlayingRoleId() { return fkPlayingRoleId; }
    public void setFkPlayingRoleId(int fkPlayingRoleId) { this.fkPlayingRoleId = fkPlayingRoleId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getIsPlayerPro() { return isPlayerPro; }
    public void setIsPlayerPro(int isPlayerPro) { this.isPlayerPro = isPlayerPro; }
    public int getPrimaryLoginType() { return primaryLoginType; }
    public void setPrimaryLoginType(int primaryLoginType) { this.primaryLoginType = primaryLoginType; }
    public int getIsFollow() { return isFollow; }
    public void setIsFollow(int isFollow) { this.isFollow = isFollow; }
    public int getIsWicketKeeper() { return isWicketKeeper; }
    public void setIsWicketKeeper(int isWicketKeeper) { this.isWicketKeeper = isWicketKeeper; }
    public int getIsPlayedLastMatch() { return isPlayedLastMatch; }
    public void setIsPlayedLastMatch(int isPlayedLastMatch) { this.isPlayedLastMatch = isPlayedLastMatch; }
    public int getIsSecured() { return isSecured; }
    public void setIsSecured(int isSecured) { this.isSecured = isSecured; }
    public int getIsAdmin() { return isAdmin; }
    public void setIsAdmin(int isAdmin) { this.isAdmin = isAdmin; }
    public int getIsVerified() { return isVerified; }
    public void setIsVerified(int isVerified) { this.isVerified = isVerified; }
    public int getEndorse() { return endorse; }
    public void setEndorse(int endorse) { this.endorse = endorse; }
    public int getIsEndorsed() { return isEndorsed; }
    public void setIsEndorsed(int isEndorsed) { this.isEndorsed = isEndorsed; }
    public int getTeamId() { return teamId; }
    public void setTeamId(int teamId) { this.teamId = teamId; }
    public String getTeamName() { return teamName; }
    public void setTeamName(String teamName) { this.teamName = teamName; }
    public String getOppTeamName() { return oppTeamName; }
    public void setOppTeamName(String oppTeamName) { this.oppTeamName = oppTeamName; }
    public int getTournamentId() { return tournamentId; }
    public void setTournamentId(int tournamentId) { this.tournamentId = tournamentId; }
    public String getTournamentName() { return tournamentName; }
    public void setTournamentName(String tournamentName) { this.tournamentName = tournamentName; }
    public int getMatchId() { return matchId; }
    public void setMatchId(int matchId) { this.matchId = matchId; }
    public String getMatchTotalOver() { return matchTotalOver; }
    public void setMatchTotalOver(String matchTotalOver) { this.matchTotalOver = matchTotalOver; }
    public String getAwardText() { return awardText; }
    public void setAwardText(String awardText) { this.awardText = awardText; }
    public String getTitleColor() { return titleColor; }
    public void setTitleColor(String titleColor) { this.titleColor = titleColor; }
    public String getStatsBgColor() { return statsBgColor; }
    public void setStatsBgColor(String statsBgColor) { this.statsBgColor = statsBgColor; }
    public String getCardTitle() { return cardTitle; }
    public void setCardTitle(String cardTitle) { this.cardTitle = cardTitle; }
    public String getShareText() { return shareText; }
    public void setShareText(String shareText) { this.shareText = shareText; }
    public String getHeroesType() { return heroesType; }
    public void setHeroesType(String heroesType) { this.heroesType = heroesType; }
    public String getLastBoundary() { return lastBoundary; }
    public void setLastBoundary(String lastBoundary) { this.lastBoundary = lastBoundary; }
    public int getTournamentAwardId() { return tournamentAwardId; }
    public void setTournamentAwardId(int tournamentAwardId) { this.tournamentAwardId = tournamentAwardId; }
    public int getTournamentAwardMappingId() { return tournamentAwardMappingId; }
    public void setTournamentAwardMappingId(int tournamentAwardMappingId) { this.tournamentAwardMappingId = tournamentAwardMappingId; }
    public String getMatches() { return matches; }
    public void setMatches(String matches) { this.matches = matches; }
    public String getRuns() { return runs; }
    public void setRuns(String runs) { this.runs = runs; }
    public String getWickets() { return wickets; }
    public void setWickets(String wickets) { this.wickets = wickets; }
    public String getTotalFour() { return totalFour; }
    public void setTotalFour(String totalFour) { this.totalFour = totalFour; }
    public String getTotalSix() { return totalSix; }
    public void setTotalSix(String totalSix) { this.totalSix = totalSix; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getCoverPhoto() { return coverPhoto; }
    public void setCoverPhoto(String coverPhoto) { this.coverPhoto = coverPhoto; }
    public String getDOB() { return dOB; }
    public void setDOB(String dOB) { this.dOB = dOB; }
    public int getResHeroIcon() { return resHeroIcon; }
    public void setResHeroIcon(int resHeroIcon) { this.resHeroIcon = resHeroIcon; }
    public ScoreInfo getScoreInfoBat1st() { return scoreInfoBat1st; }
    public void setScoreInfoBat1st(ScoreInfo scoreInfoBat1st) { this.scoreInfoBat1st = scoreInfoBat1st; }
    public ScoreInfo getScoreInfoBat2nd() { return scoreInfoBat2nd; }
    public void setScoreInfoBat2nd(ScoreInfo scoreInfoBat2nd) { this.scoreInfoBat2nd = scoreInfoBat2nd; }
    public ScoreInfo getScoreInfoBowl1st() { return scoreInfoBowl1st; }
    public void setScoreInfoBowl1st(ScoreInfo scoreInfoBowl1st) { this.scoreInfoBowl1st = scoreInfoBowl1st; }
    public ScoreInfo getScoreInfoBowl2nd() { return scoreInfoBowl2nd; }
    public void setScoreInfoBowl2nd(ScoreInfo scoreInfoBowl2nd) { this.scoreInfoBowl2nd = scoreInfoBowl2nd; }
    public ScoreInfo getScoreInfoField() { return scoreInfoField; }
    public void setScoreInfoField(ScoreInfo scoreInfoField) { this.scoreInfoField = scoreInfoField; }

    /** A photo picked for a player being added, before upload; not sent or parcelled. */
    private transient android.net.Uri imageUri;
    /**
     * The Uri stays null until setImageUri is called, and none of the constructors fills it.
     */
    public android.net.Uri getImageUri() { return imageUri; }
    public void setImageUri(android.net.Uri imageUri) { this.imageUri = imageUri; }
    /**
     * Returns the held object rather than a copy, so changes made through it stay on this player.
     */
    public PlayerBattingInfo getBattingInfo() { return battingInfo; }
    public void setBattingInfo(PlayerBattingInfo battingInfo) { this.battingInfo = battingInfo; }
    public PlayerBowlingInfo getBowlingInfo() { return bowlingInfo; }
    public void setBowlingInfo(PlayerBowlingInfo bowlingInfo) { this.bowlingInfo = bowlingInfo; }

    /** A player row of a search answer (the list kind, 0 for a plain search, changes nothing in the row). */
    public Player(JSONObject json, int listType) {
        // Delegates straight to the plain JSON constructor, so the row is read exactly as there.
        this(json);
    }

    /** A player read from JSON, marked picked (selected) or not. */
    public Player(JSONObject json, boolean selected) {
        // The plain JSON read runs first, then selected is set, so the read cannot reset the flag
        // passed in.
        this(json);
        this.selected = selected;
    }

    /**
     * Only Gson and the hero constructor fill this field; the other constructors leave it null.
     * For name "A" with player_name "" or absent, getPlayerName returns A; with player_name "B" it
     * returns B.
     */
    @SerializedName("player_name") @Expose private String playerName;

    /** The name an award or hero row shows: player_name when the answer has it, else name. */
    public String getPlayerName() { return playerName != null && !playerName.isEmpty() ? playerName : name; }
    public void setPlayerName(String playerName) { this.playerName = playerName; }

    /** A match or tournament hero: its label, its kind (1 POM, 2 batsman, 3 bowler, 4 POT, 5 award), with its score lines when withScores. */
    public Player(JSONObject json, String heroesType, boolean withScores, int type) {
        // Reads the plain fields first, then replaces heroesType and type with the arguments, so
        // the heroes_type and type values in the JSON are overwritten.
        this(json);
        this.heroesType = heroesType;
        this.type = type;
        // The null fallback keeps an absent key as null rather than "". getPlayerName treats the
        // two alike and falls back to name in both cases.
        this.playerName = json.optString("player_name", null);
        // When withScores is false the five score lines stay null, so getHeroesBattingInfo and
        // getHeroesBowlingInfo return empty lists.
        if (withScores) {
            scoreInfoBat1st = scoreInfo(json, "score_info_bat_1st");
            scoreInfoBat2nd = scoreInfo(json, "score_info_bat_2nd");
            scoreInfoBowl1st = scoreInfo(json, "score_info_bowl_1st");
            scoreInfoBowl2nd = scoreInfo(json, "score_info_bowl_2nd");
            scoreInfoField = scoreInfo(json, "score_info_field");
        }
    }

    /**
     * Returns null when the key is missing or its value is not a JSON object. Otherwise it parses
     * that object's text with the shared JsonParcelable.GSON into a ScoreInfo.
     */
    private static ScoreInfo scoreInfo(JSONObject json, String key) {
        JSONObject o = json.optJSONObject(key);
        return o == null ? null : JsonParcelable.GSON.fromJson(o.toString(), ScoreInfo.class);
    }

    /** A hero's batting lines, first innings then second (those the answer has). */
    public java.util.List<ScoreInfo> getHeroesBattingInfo() { return innings(scoreInfoBat1st, scoreInfoBat2nd); }
    /** A hero's bowling lines, first innings then second (those the answer has). */
    public java.util.List<ScoreInfo> getHeroesBowlingInfo() { return innings(scoreInfoBowl1st, scoreInfoBowl2nd); }

    /**
     * Keeps first-then-second order and skips nulls. A hero with only a second-innings line gets a
     * one-element list holding it, one with neither gets an empty list, and the result is never
     * null.
     */
    private static java.util.List<ScoreInfo> innings(ScoreInfo first, ScoreInfo second) {
        java.util.List<ScoreInfo> list = new java.util.ArrayList<>();
        if (first != null) list.add(first);
        if (second != null) list.add(second);
        return list;
    }
}
