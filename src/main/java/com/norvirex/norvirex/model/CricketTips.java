/*
 * Describes one cricket tip item: a video with title, description and seek time, plus an optional
 * action button and redirect. The JSON constructor accepts two payload shapes; it reads one set of
 * keys first, then takes title, tip id and seek time from alternative keys when those exist.
 * Instances pass between components as Parcelables through writeToParcel and the Parcel
 * constructor, which must keep the same field order.
 */
package com.norvirex.norvirex.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.AppUtils;

import org.json.JSONObject;

public class CricketTips implements Parcelable {

    /**
     * Several fields are public and can be assigned directly, bypassing their setters.
     */
    public int id;
    private String videoId;
    private String title;
    private int tipId;
    private String seekToTime;
    /**
     * Never set by the JSON constructor; it starts at 0 and changes only through setCurrentTime,
     * though it is carried in the parcel.
     */
    private float currentTime;
    private String description;
    public String redirectUrl;
    private int redirectId;
    public String actionText;
    public String redirectType;
    public String actionButtonColor;
    public String actionButtonTextColor;

    public CricketTips() {

    }

    public String getActionButtonColor() {
        return actionButtonColor;
    }

    public String getActionButtonTextColor() {
        return actionButtonTextColor;
    }

    public String getActionText() {
        return actionText;
    }

    public float getCurrentTime() {
        return currentTime;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getRedirectId() {
        return redirectId;
    }

    public String getRedirectType() {
        return redirectType;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getSeekToTime() {
        return seekToTime;
    }

    public int getTipId() {
        return tipId;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setActionButtonColor(String actionButtonColor) {
        this.actionButtonColor = actionButtonColor;
    }

    public void setActionButtonTextColor(String actionButtonTextColor) {
        this.actionButtonTextColor = actionButtonTextColor;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setCurrentTime(float currentTime) {
        this.currentTime = currentTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRedirectId(int redirectId) {
        this.redirectId = redirectId;
    }

    public void setRedirectType(String redirectType) {
        this.redirectType = redirectType;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setSeekToTime(String seekToTime) {
        this.seekToTime = seekToTime;
    }

    public void setTipId(int tipId) {
        this.tipId = tipId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public CricketTips(JSONObject jsonObject) {
        setId(jsonObject.optInt("news_feed_content_id"));
        setTitle(jsonObject.optString("title"));
        // tipId is first taken from "cricket_tip_id" and replaced by "news_feed_content_id" when
        // that key exists, so for such entries tipId equals id. Example:
        // {"cricket_tip_id":7,"news_feed_content_id":12} gives id 12 and tipId 12.
        setTipId(jsonObject.optInt("cricket_tip_id"));

        if (jsonObject.has("news_feed_content_id"))
            setTipId(jsonObject.optInt("news_feed_content_id"));

        // "question" wins over "title" whenever the key is present, even if its value is empty.
        if (jsonObject.has("question"))
            setTitle(jsonObject.optString("question"));

        // videoId is set only when the key exists, so without it the field stays null rather than
        // "".
        if (jsonObject.has("video_id"))
            setVideoId(jsonObject.optString("video_id"));

        // "t" gives the default seek time and "video_time" replaces it when present. Example:
        // {"t":"30","video_time":"45"} gives "45"; with neither key the value is "".
        setSeekToTime(jsonObject.optString("t"));

        if (jsonObject.has("video_time"))
            setSeekToTime(jsonObject.optString("video_time"));

        setDescription(jsonObject.optString("description"));
        setRedirectUrl(jsonObject.optString("redirect_url"));
        setRedirectType(jsonObject.optString("redirect_type"));
        setRedirectId(jsonObject.optInt("redirect_id"));
        setActionText(jsonObject.optString("button_text"));

        // The colours are set only when AppUtils.isValidString accepts the value; otherwise they
        // keep null rather than the raw string.
        if (AppUtils.isValidString(jsonObject.optString("button_color"))) {
            setActionButtonColor(jsonObject.optString("button_color"));
        }
        if (AppUtils.isValidString(jsonObject.optString("button_text_color"))) {
            setActionButtonTextColor(jsonObject.optString("button_text_color"));
        }

    }

    public static final Creator<CricketTips> CREATOR = new Creator<CricketTips>() {
        @Override
        public CricketTips createFromParcel(Parcel in) {
            return new CricketTips(in);
        }

        @Override
        public CricketTips[] newArray(int size) {
            return new CricketTips[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read these fields in this exact order. description and
        // redirectType are written last.
        dest.writeInt(this.id);
        dest.writeString(this.videoId);
        dest.writeString(this.title);
        dest.writeInt(this.tipId);
        dest.writeString(this.seekToTime);
        dest.writeFloat(this.currentTime);
        dest.writeString(this.redirectUrl);
        dest.writeInt(this.redirectId);
        dest.writeString(this.actionText);
        dest.writeString(this.actionButtonColor);
        dest.writeString(this.actionButtonTextColor);
        dest.writeString(this.description);
        dest.writeString(this.redirectType);
    }

    /**
     * Sets only the video id and title; every other field keeps its default of null or 0.
     */
    public CricketTips(String videoId, String title) {
        this.videoId = videoId;
        this.title = title;
    }

    /**
     * Reads in the same sequence writeToParcel writes, so a change to either side has to be made
     * on the other as well.
     */
    public CricketTips(Parcel in) {
        id = in.readInt();
        videoId = in.readString();
        title = in.readString();
        tipId = in.readInt();
        seekToTime = in.readString();
        currentTime = in.readFloat();
        redirectUrl = in.readString();
        redirectId = in.readInt();
        actionText = in.readString();
        this.actionButtonColor = in.readString();
        this.actionButtonTextColor = in.readString();
        description = in.readString();
        redirectType = in.readString();
    }
}
