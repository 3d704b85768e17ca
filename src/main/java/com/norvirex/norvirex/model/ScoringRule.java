package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/** How one kind of ball is scored (run, extra and out type): whether it counts in the over and for the bowler, is an extra, or is out. */
public class ScoringRule extends JsonParcelable {
    public static final Creator<ScoringRule> CREATOR = new JsonCreator<>(ScoringRule.class);
    @SerializedName("run_type") @Expose private String runType = "0";
    @SerializedName("extra_type") @Expose private String extraType = "0";
    @SerializedName("out_type") @Expose private String outType = "0";
    @SerializedName("update_over") @Expose private int updateOver = 1;
    @SerializedName("count_ball_for_bowler") @Expose private int countBallForBowler = 1;

    public ScoringRule() {
    }

    public ScoringRule(JSONObject json) {
        runType = json.optString("run_type", runType);
        extraType = json.optString("extra_type", extraType);
        outType = json.optString("out_type", outType);
        updateOver = json.optInt("update_over", updateOver);
        countBallForBowler = json.optInt("count_ball_for_bowler", countBallForBowler);
    }

    /** An extra is any ball whose extra type is not "0". */
    public boolean isExtra() { return !"0".equals(extraType); }
    public boolean isOut() { return !"0".equals(outType); }

    public String getRunType() { return runType; }
    public void setRunType(String runType) { this.runType = runType; }
    public String getExtraType() { return extraType; }
    public void setExtraType(String extraType) { this.extraType = extraType; }
    public String getOutType() { return outType; }
    public void setOutType(String outType) { this.outType = outType; }
    public int getUpdateOver() { return updateOver; }
    public void setUpdateOver(int updateOver) { this.updateOver = updateOver; }
    public int getCountBallForBowler() { return countBallForBowler; }
    public void setCountBallForBowler(int countBallForBowler) { this.countBallForBowler = countBallForBowler; }
}
