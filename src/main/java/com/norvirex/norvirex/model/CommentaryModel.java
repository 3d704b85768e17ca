/*
 * Holds one row of a match commentary feed and builds that row from a server JSON entry. The JSON
 * constructor reads the entry's "type" and fills only the fields for that kind. It then sets
 * itemType to one of the row constants so the multi-item adapter can pick a layout; a type it does
 * not recognise leaves itemType at -1. Rows move between components as Parcelables: writeToParcel
 * and the Parcel constructor form a matched pair, and withVideoUrl reuses that pair to copy a row.
 * Sorting goes by ballId.
 */
package com.norvirex.norvirex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.login.StatesAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentaryModel implements MultiItemEntity, Parcelable, Comparable<CommentaryModel> {

    /**
     * Row kinds returned by getItemType for the multi-item adapter; the JSON constructor sets at
     * most one of them per entry, and both "common_text" and "start_inning" map to COMMON_TEXT.
     */
    public static final int MATCH_COMMENTARY = 11;
    public static final int QUICK_INSIGHTS = 23;
    public static final int MATCH_SUMMARY = 22;
    public static final int BOWLER_WITH_SIDE = 24;
    public static final int POWER_PLAY = 25;
    public static final int NEW_PLAYER = 26;
    public static final int COMMON_TEXT = 27;

    private int over;
    private String ball;
    private String balls;
    private int run;
    private int isBoundry;
    private String extraTypeCode;
    private int extraRun;
    private String dismissTypeCode;
    private int isOut;
    private String howOut;
    private int dismissPlayerId;
    private String commentry;
    private String videoUrl;
    /**
     * Starts as an empty list so the "ball" branch can append to it directly; setVideoUrls
     * replaces the reference, so the row then holds whatever list the caller passed in.
     */
    public ArrayList<String> videoUrls = new ArrayList<>();
    /**
     * overSummary and isOverChange are not filled by the JSON constructor; they stay null and
     * false until their setters are called, though both still travel through the parcel.
     */
    private String overSummary;
    private boolean isOverChange;
    /**
     * -1 matches no row constant; it remains for an unrecognised type and for a quick insight that
     * the gating check rejected.
     */
    private int itemType = -1;
    private CommentaryMatchOverSummaryModel commentaryMatchOverSummaryModel;
    private String insightStatement;
    private String type;
    private PlayerStatsData playerStatsData;
    private String commonText;
    /**
     * Because it is left out of the parcel, it is null on any row rebuilt by the Parcel
     * constructor or by withVideoUrl.
     */
    public StatesAdapter statesAdapter;
    private int powerPlayNumber;
    private String powerPlayStart;
    private String powerPlayEnd;
    private String bowlingType;
    private int bowlingSide;
    private String bowlingSideStatement;
    /**
     * Filled only for "ball" entries; rows built from other types keep 0, which decides where they
     * fall in compareTo.
     */
    private int ballId;

    public String getBall() {
        return ball;
    }

    public int getBallId() {
        return ballId;
    }

    public String getBalls() {
        return balls;
    }

    public int getBowlingSide() {
        return bowlingSide;
    }

    public String getBowlingSideStatement() {
        return bowlingSideStatement;
    }

    public String getBowlingType() {
        return bowlingType;
    }

    public CommentaryMatchOverSummaryModel getCommentaryMatchOverSummaryModel() {
        return commentaryMatchOverSummaryModel;
    }

    public String getCommentry() {
        return commentry;
    }

    public String getCommonText() {
        return commonText;
    }

    public int getDismissPlayerId() {
        return dismissPlayerId;
    }

    public String getDismissTypeCode() {
        return dismissTypeCode;
    }

    public int getExtraRun() {
        return extraRun;
    }

    public String getExtraTypeCode() {
        return extraTypeCode;
    }

    public String getHowOut() {
        return howOut;
    }

    public String getInsightStatement() {
        return insightStatement;
    }

    public int getIsBoundry() {
        return isBoundry;
    }

    public int getIsOut() {
        return isOut;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getOver() {
        return over;
    }

    public String getOverSummary() {
        return overSummary;
    }

    public PlayerStatsData getPlayerStatsData() {
        return playerStatsData;
    }

    public String getPowerPlayEnd() {
        return powerPlayEnd;
    }

    public int getPowerPlayNumber() {
        return powerPlayNumber;
    }

    public String getPowerPlayStart() {
        return powerPlayStart;
    }

    public int getRun() {
        return run;
    }

    public StatesAdapter getStatesAdapter() {
        return statesAdapter;
    }

    public String getType() {
        return type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public ArrayList<String> getVideoUrls() {
        return videoUrls;
    }

    public boolean isOverChange() {
        return isOverChange;
    }

    public CommentaryModel() {
    }

    public void setBall(String ball) {
        this.ball = ball;
    }

    public void setBallId(int ballId) {
        this.ballId = ballId;
    }

    public void setBalls(String balls) {
        this.balls = balls;
    }

    public void setBowlingSide(int bowlingSide) {
        this.bowlingSide = bowlingSide;
    }

    public void setBowlingSideStatement(String bowlingSideStatement) {
        this.bowlingSideStatement = bowlingSideStatement;
    }

    public void setBowlingType(String bowlingType) {
        this.bowlingType = bowlingType;
    }

    public void setCommentaryMatchOverSummaryModel(CommentaryMatchOverSummaryModel commentaryMatchOverSummaryModel) {
        this.commentaryMatchOverSummaryModel = commentaryMatchOverSummaryModel;
    }

    public void setCommentry(String commentry) {
        this.commentry = commentry;
    }

    public void setCommonText(String commonText) {
        this.commonText = commonText;
    }

    public void setDismissPlayerId(int dismissPlayerId) {
        this.dismissPlayerId = dismissPlayerId;
    }

    public void setDismissTypeCode(String dismissTypeCode) {
        this.dismissTypeCode = dismissTypeCode;
    }

    public void setExtraRun(int extraRun) {
        this.extraRun = extraRun;
    }

    public void setExtraTypeCode(String extraTypeCode) {
        this.extraTypeCode = extraTypeCode;
    }

    public void setHowOut(String howOut) {
        this.howOut = howOut;
    }

    public void setInsightStatement(String insightStatement) {
        this.insightStatement = insightStatement;
    }

    public void setIsBoundry(int isBoundry) {
        this.isBoundry = isBoundry;
    }

    public void setIsOut(int isOut) {
        this.isOut = isOut;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setOver(int over) {
        this.over = over;
    }

    public void setOverChange(boolean overChange) {
        isOverChange = overChange;
    }

    public void setOverSummary(String overSummary) {
        this.overSummary = overSummary;
    }

    public void setPlayerStatsData(PlayerStatsData playerStatsData) {
        this.playerStatsData = playerStatsData;
    }

    public void setPowerPlayEnd(String powerPlayEnd) {
        this.powerPlayEnd = powerPlayEnd;
    }

    public void setPowerPlayNumber(int powerPlayNumber) {
        this.powerPlayNumber = powerPlayNumber;
    }

    public void setPowerPlayStart(String powerPlayStart) {
        this.powerPlayStart = powerPlayStart;
    }

    public void setRun(int run) {
        this.run = run;
    }

    public void setStatesAdapter(StatesAdapter statesAdapter) {
        this.statesAdapter = statesAdapter;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoUrls(ArrayList<String> videoUrls) {
        this.videoUrls = videoUrls;
    }

    /**
     * Lets Android rebuild single rows and arrays of rows from a parcel by way of the Parcel
     * constructor.
     */
    public static final Creator<CommentaryModel> CREATOR = new Creator<CommentaryModel>() {
        @Override
        public CommentaryModel createFromParcel(Parcel in) {
            return new CommentaryModel(in);
        }

        @Override
        public CommentaryModel[] newArray(int size) {
            return new CommentaryModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in the Parcel constructor must match this write order exactly, field for
        // field and type for type. Adding, removing or reordering a field on only one side shifts
        // every later read. Note that commonText, powerPlay and bowling fields are written, and
        // commentaryMatchOverSummaryModel is written as Gson JSON, but statesAdapter is not.
        dest.writeStringList(this.videoUrls);
        dest.writeInt(this.over);
        dest.writeInt(this.isOut);
        dest.writeInt(this.run);
        dest.writeInt(this.isBoundry);
        dest.writeInt(this.extraRun);
        dest.writeInt(this.dismissPlayerId);
        dest.writeString(this.ball);
        dest.writeString(this.balls);
        dest.writeString(this.extraTypeCode);
        dest.writeString(this.howOut);
        dest.writeString(this.commentry);
        dest.writeString(this.overSummary);
        dest.writeString(this.dismissTypeCode);
        dest.writeString(this.videoUrl);
        dest.writeByte((byte) (this.isOverChange ? 1 : 0));
        dest.writeInt(this.itemType);
        dest.writeString(this.insightStatement);
        dest.writeString(this.type);
        dest.writeString(this.commonText);
        dest.writeInt(this.powerPlayNumber);
        dest.writeString(this.powerPlayStart);
        dest.writeString(this.powerPlayEnd);
        dest.writeString(this.bowlingType);
        dest.writeInt(this.bowlingSide);
        dest.writeString(this.bowlingSideStatement);
        dest.writeParcelable(this.playerStatsData, flags);
        dest.writeInt(this.ballId);
        // Gson writes the text "null" for a null summary, and fromJson on "null" returns null, so
        // a row without a summary comes back without one.
        dest.writeString(new Gson().toJson(this.commentaryMatchOverSummaryModel));
    }

    /**
     * Expects an object with a "type" string and a "data" object; optString gives "" for a missing
     * "type", so getType() is never null here and no branch matches. Type matching ignores case.
     * Each recognised branch reads jsonData without a null check, so "data" must be present for
     * those types.
     */
    public CommentaryModel(JSONObject jsonObject) {
        setType(jsonObject.optString("type"));
        JSONObject jsonData = jsonObject.optJSONObject("data");
        if (getType().equalsIgnoreCase("ball")) {
            setItemType(MATCH_COMMENTARY);
            // optInt and optString fall back to 0 and "" for missing keys, so an incomplete ball
            // entry gives zeros and empty strings rather than an exception.
            setOver(jsonData.optInt("current_over"));
            setBall(jsonData.optString("ball"));
            setBalls(jsonData.optString("balls"));
            setRun(jsonData.optInt("run"));
            setIsBoundry(jsonData.optInt("is_boundry"));
            setExtraTypeCode(jsonData.optString("extra_type_code"));
            setDismissTypeCode(jsonData.optString("dismiss_type_code"));
            setExtraRun(jsonData.optInt("extra_run"));
            setIsOut(jsonData.optInt("is_out"));
            setHowOut(jsonData.optString("out_how"));
            setCommentry(jsonData.optString("commentary"));
            setVideoUrl(jsonData.optString("video_url"));
            setDismissPlayerId(jsonData.optInt("dismiss_player_id"));
            setBallId(jsonData.optInt("ball_id"));
            // A missing or empty "videos_url" array leaves videoUrls unchanged; otherwise each
            // element's string form is appended in array order.
            JSONArray jsonVideoArray = jsonData.optJSONArray("videos_url");
            if (null != jsonVideoArray && jsonVideoArray.length() > 0) {
                for (int i = 0; i < jsonVideoArray.length(); i++) {
                    videoUrls.add(jsonVideoArray.optString(i));
                }
            }
        } else if (getType().equalsIgnoreCase("over")) {
            // The over summary is built from the same data object; no other field of this row is
            // filled for this type.
            setCommentaryMatchOverSummaryModel(new CommentaryMatchOverSummaryModel(jsonData));
            setItemType(MATCH_SUMMARY);
        } else if (getType().equalsIgnoreCase("common_text")) {
            setCommonText(jsonData.optString("commentary"));
            setItemType(COMMON_TEXT);
        } else if (getType().equalsIgnoreCase("new_player")) {
            // Gson maps the whole data object onto PlayerStatsData; the loop below needs
            // getPlayerStat() to return a list.
            PlayerStatsData playerStatsData = new Gson().fromJson(jsonData.toString(), PlayerStatsData.class);
            StringBuilder stringBuilder = new StringBuilder("");
            // Joins each stat as "title: value", with "  |  " between entries. Example: stats
            // Runs=45 and Balls=30 give "Runs: 45  |  Balls: 30"; an empty list gives an empty
            // commentry string.
            for (int i = 0; i < playerStatsData.getPlayerStat().size(); i++) {
                if (i == 0) {
                    stringBuilder.append(playerStatsData.getPlayerStat().get(i).getTitle() + ": " + playerStatsData.getPlayerStat().get(i).getValue());
                } else {
                    stringBuilder.append("  |  " + playerStatsData.getPlayerStat().get(i).getTitle() + ": " + playerStatsData.getPlayerStat().get(i).getValue());
                }
            }
            setPlayerStatsData(playerStatsData);
            setCommentry(stringBuilder.toString());
            setItemType(NEW_PLAYER);
        } else if (getType().equalsIgnoreCase("quick_insights")) {
            // The row is kept only when the app config exists, insights are switched on (1), the
            // user is not logged out and the current user is pro (1). Because && short-circuits,
            // getCurrentUser() is called only after the logged-out check passes. If any test
            // fails, itemType stays -1 and insightStatement stays null.
            if (null != NorviRex.getInstance().getAppConfig() && NorviRex.getInstance().getAppConfig().isHavingInsights() == 1 && !NorviRex.getInstance().isLoggedOut() && NorviRex.getInstance().getCurrentUser().getIsPro() == 1) {
                setInsightStatement(jsonData.optString("commentary"));
                setItemType(QUICK_INSIGHTS);
            }
        } else if (getType().equalsIgnoreCase("bowling_side")) {
            setBowlingSideStatement(jsonData.optString("commentary"));
            setBowlingSide(jsonData.optInt("bowling_side"));
            setBowlingType(jsonData.optString("bowling_type"));
            setItemType(BOWLER_WITH_SIDE);
        } else if (getType().equalsIgnoreCase("power_play")) {
            // Start and end overs are kept as strings, "" when their keys are missing, while the
            // power play number falls back to 0.
            setPowerPlayNumber(jsonData.optInt("power_play_no"));
            setPowerPlayStart(jsonData.optString("start_over"));
            setPowerPlayEnd(jsonData.optString("end_over"));
            setItemType(POWER_PLAY);
        } else if (getType().equalsIgnoreCase("start_inning")) {
            setCommonText(jsonData.optString("commentary"));
            setItemType(COMMON_TEXT);
        }
    }

    /** A copy of this row (through its parcel form) whose videoUrl is the given one, for a playlist entry of its own. */
    public CommentaryModel withVideoUrl(String url) {
        // Writing leaves the parcel position at the end, so setDataPosition(0) is needed before
        // reading it back; the copy is fully read before recycle() hands the parcel back to the
        // pool.
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CommentaryModel copy = new CommentaryModel(parcel);
        parcel.recycle();
        // Only videoUrl is replaced. videoUrls is a fresh list from createStringArrayList, and the
        // over summary is a fresh object from Gson, so changing them on the copy does not touch
        // this row.
        copy.setVideoUrl(url);
        return copy;
    }

    public CommentaryModel(Parcel in) {
        // createStringArrayList returns null when a null list was written, so videoUrls can be
        // null after unparcelling even though the field starts as an empty list.
        videoUrls = in.createStringArrayList();
        over = in.readInt();
        isOut = in.readInt();
        run = in.readInt();
        isBoundry = in.readInt();
        extraRun = in.readInt();
        dismissPlayerId = in.readInt();
        ball = in.readString();
        balls = in.readString();
        extraTypeCode = in.readString();
        howOut = in.readString();
        commentry = in.readString();
        overSummary = in.readString();
        dismissTypeCode = in.readString();
        videoUrl = in.readString();
        isOverChange = in.readByte() != 0;
        itemType = in.readInt();
        insightStatement = in.readString();
        type = in.readString();
        commonText = in.readString();
        powerPlayNumber = in.readInt();
        powerPlayStart = in.readString();
        powerPlayEnd = in.readString();
        bowlingType = in.readString();
        bowlingSide = in.readInt();
        bowlingSideStatement = in.readString();
        // The PlayerStatsData class loader lets the nested Parcelable's class be resolved; a null
        // value written by writeParcelable reads back as null.
        playerStatsData = in.readParcelable(PlayerStatsData.class.getClassLoader());
        ballId = in.readInt();
        commentaryMatchOverSummaryModel = new Gson().fromJson(in.readString(), CommentaryMatchOverSummaryModel.class);
    }

    /** Balls in the order they were bowled (by ball id). */
    @Override
    public int compareTo(CommentaryModel other) {
        // Integer.compare avoids the overflow that subtracting two ids could cause. Rows built
        // from non-ball entries keep ballId 0, so they compare equal to each other and sort before
        // every positive id.
        return Integer.compare(ballId, other.ballId);
    }
}
