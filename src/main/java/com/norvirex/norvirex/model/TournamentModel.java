/*
 * Models a tournament through two parsing paths that must stay in step: Gson fills the annotated
 * fields straight from a response, while the JSONObject constructor reads the same keys by hand
 * with org.json opt calls. The paths differ on absent keys. The hand-written one turns a missing
 * string into "" and a missing grounds or help-video array into an empty collection, whereas Gson
 * leaves such fields null. Grounds are held as a Gson JsonArray and handed out by getGrounds as a
 * new org.json JSONArray. Adding a field means adding it to both paths.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**  A tournament as listed and opened; itemType tells a list row from a sponsor card (promotionl). */
public class TournamentModel extends JsonParcelable {
    public static final Creator<TournamentModel> CREATOR = new JsonCreator<>(TournamentModel.class);
    @SerializedName("tournament_id") @Expose private int tournamentId;
    @SerializedName("name") @Expose private String name;
    @SerializedName("cover_photo") @Expose private String coverPhoto;
    @SerializedName("logo") @Expose private String logo;
    @SerializedName("from_date") @Expose private String fromDate;
    @SerializedName("to_date") @Expose private String toDate;
    @SerializedName("type") @Expose private int type;
    @SerializedName("tournament_type") @Expose private String tournamentType;
    @SerializedName("city_id") @Expose private String cityId;
    @SerializedName("city_name") @Expose private String cityName;
    @SerializedName("category") @Expose private String category;
    @SerializedName("category_name") @Expose private String categoryName;
    @SerializedName("about") @Expose private String about;
    @SerializedName("tags") @Expose private ArrayList<String> tags;
    /**
     * Kept as a Gson JsonArray rather than a typed list, so each ground's keys pass through as
     * sent; callers read it through getGrounds.
     */
    @SerializedName("grounds") @Expose private com.google.gson.JsonArray grounds;
    @SerializedName("ball_type") @Expose private String ballType;
    @SerializedName("is_in_review") @Expose private int isInReview;
    @SerializedName("is_favourite") @Expose private int isFavourite;
    @SerializedName("is_organizer") @Expose private boolean isOrganizer;
    @SerializedName("item_type") @Expose private int itemType;
    @SerializedName("tournament_inning") @Expose private int tournamentInning;
    @SerializedName("match_category_id") @Expose private int matchCategoryId;
    @SerializedName("association_year_id") @Expose private int associationYearId;
    @SerializedName("point_table_video_id") @Expose private String pointTableVideoId;
    @SerializedName("match_video_id") @Expose private String matchVideoId;
    @SerializedName("team_video_id") @Expose private String teamVideoId;
    @SerializedName("help_tournament_video") @Expose private ArrayList<InsightVideos> helpTournamentVideo;
    @SerializedName("promotion") @Expose private SponsorPromotion promotionl;

    public TournamentModel() {
    }

    /**
     * Absent ints become 0 and absent strings become "", so optString never leaves a String field
     * null here; only tags and promotionl can end up null from this constructor.
     */
    public TournamentModel(JSONObject json) {
        tournamentId = json.optInt("tournament_id");
        name = json.optString("name");
        coverPhoto = json.optString("cover_photo");
        logo = json.optString("logo");
        fromDate = json.optString("from_date");
        toDate = json.optString("to_date");
        type = json.optInt("type");
        tournamentType = json.optString("tournament_type");
        cityId = json.optString("city_id");
        cityName = json.optString("city_name");
        category = json.optString("category");
        categoryName = json.optString("category_name");
        about = json.optString("about");
        // Tags are null, not empty, when the key is absent or not an array. Otherwise the shared
        // GSON instance re-parses the array's text into strings, so ["U19","Night"] becomes a
        // two-element list.
        tags = json.optJSONArray("tags") == null ? null : GSON.fromJson(json.optJSONArray("tags").toString(), new com.google.gson.reflect.TypeToken<ArrayList<String>>() {}.getType());
        // Falls back to the text "[]", so grounds is an empty JsonArray rather than null after
        // this constructor. For a present array, String.valueOf gives its JSON text for the Gson
        // parser.
        grounds = com.google.gson.JsonParser.parseString(String.valueOf(json.optJSONArray("grounds") == null ? "[]" : json.optJSONArray("grounds"))).getAsJsonArray();
        ballType = json.optString("ball_type");
        isInReview = json.optInt("is_in_review");
        isFavourite = json.optInt("is_favourite");
        // Accepts either encoding of the flag, the number 1 or the boolean true, and each opt call
        // returns its default for the other type, so both checks are needed. For example, 1 gives
        // optInt 1 and so true; true gives optInt 0 but optBoolean true and so true; 0 or an
        // absent key gives false.
        isOrganizer = json.optInt("is_organizer") == 1 || json.optBoolean("is_organizer");
        itemType = json.optInt("item_type");
        tournamentInning = json.optInt("tournament_inning");
        matchCategoryId = json.optInt("match_category_id");
        associationYearId = json.optInt("association_year_id");
        pointTableVideoId = json.optString("point_table_video_id");
        matchVideoId = json.optString("match_video_id");
        teamVideoId = json.optString("team_video_id");
        // Like grounds, an absent array becomes "[]", so this list is empty rather than null; Gson
        // builds each element as InsightVideos.
        helpTournamentVideo = GSON.fromJson(String.valueOf(json.optJSONArray("help_tournament_video") == null ? "[]" : json.optJSONArray("help_tournament_video")), new com.google.gson.reflect.TypeToken<ArrayList<InsightVideos>>() {}.getType());
        // Null when the key is absent or not an object; otherwise Gson builds the SponsorPromotion
        // from the object's text.
        promotionl = json.optJSONObject("promotion") == null ? null : GSON.fromJson(json.optJSONObject("promotion").toString(), SponsorPromotion.class);
    }

    public int getTournamentId() { return tournamentId; }
    public void setTournamentId(int tournamentId) { this.tournamentId = tournamentId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCoverPhoto() { return coverPhoto; }
    public void setCoverPhoto(String coverPhoto) { this.coverPhoto = coverPhoto; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getFromDate() { return fromDate; }
    public void setFromDate(String fromDate) { this.fromDate = fromDate; }
    public String getToDate() { return toDate; }
    public void setToDate(String toDate) { this.toDate = toDate; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTournamentType() { return tournamentType; }
    public void setTournamentType(String tournamentType) { this.tournamentType = tournamentType; }
    public String getCityId() { return cityId; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public String getAbout() { return about; }
    public void setAbout(String about) { this.about = about; }
    public ArrayList<String> getTags() { return tags; }
    public void setTags(ArrayList<String> tags) { this.tags = tags; }
    /** The tournament's grounds, each {ground_name, ...}. */
    public org.json.JSONArray getGrounds() {
        try {
            // Builds a new org.json array from the stored text on every call, so edits to the
            // result do not reach this model. Returns null when grounds is null, which can happen
            // after Gson parsing without the key, or when the text fails to parse.
            return grounds == null ? null : new org.json.JSONArray(grounds.toString());
        } catch (org.json.JSONException e) {
            return null;
        }
    }
    
    public String getBallType() { return ballType; }
    public void setBallType(String ballType) { this.ballType = ballType; }
    public int getIsInReview() { return isInReview; }
    public void setIsInReview(int isInReview) { this.isInReview = isInReview; }
    public int getIsFavourite() { return isFavourite; }
    public void setIsFavourite(int isFavourite) { this.isFavourite = isFavourite; }
    public boolean isOrganizer() { return isOrganizer; }
    public void setOrganizer(boolean organizer) { isOrganizer = organizer; }
    public int getItemType() { return itemType; }
    public void setItemType(int itemType) { this.itemType = itemType; }
    public int getTournamentInning() { return tournamentInning; }
    public void setTournamentInning(int tournamentInning) { this.tournamentInning = tournamentInning; }
    public int getMatchCategoryId() { return matchCategoryId; }
    public void setMatchCategoryId(int matchCategoryId) { this.matchCategoryId = matchCategoryId; }
    public int getAssociationYearId() { return associationYearId; }
    public void setAssociationYearId(int associationYearId) { this.associationYearId = associationYearId; }
    public String getPointTableVideoId() { return pointTableVideoId; }
    public void setPointTableVideoId(String pointTableVideoId) { this.pointTableVideoId = pointTableVideoId; }
    public String getMatchVideoId() { return matchVideoId; }
    public void setMatchVideoId(String matchVideoId) { this.matchVideoId = matchVideoId; }
    public ArrayList<InsightVideos> getHelpTournamentVideo() { return helpTournamentVideo; }
    public void setHelpTournamentVideo(ArrayList<InsightVideos> helpTournamentVideo) { this.helpTournamentVideo = helpTournamentVideo; }
    public SponsorPromotion getPromotionl() { return promotionl; }
    public void setPromotionl(SponsorPromotion promotionl) { this.promotionl = promotionl; }
    /**
     * teamVideoId and grounds have no setters, so they change only through parsing.
     */
    public String getTeamVideoId() { return teamVideoId; }
}
