package com.norvirex.norvirex.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/** One ball's video clip of a player (a boundary with its runs, or a wicket). */
public class PlayerHighlightVideo extends JsonParcelable {
    public static final Creator<PlayerHighlightVideo> CREATOR = new JsonCreator<>(PlayerHighlightVideo.class);

    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("run")
    private int run;
    @SerializedName("is_boundary")
    private Integer isBoundary;

    public PlayerHighlightVideo(JSONObject json) {
        videoUrl = json.optString("video_url");
        run = json.optInt("run");
        isBoundary = json.optInt("is_boundary");
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getRun() {
        return run;
    }

    public Integer isBoundary() {
        return isBoundary;
    }

    /** The clips of a JSON array, none when it is absent. */
    static java.util.ArrayList<PlayerHighlightVideo> listOf(org.json.JSONArray array) {
        java.util.ArrayList<PlayerHighlightVideo> list = new java.util.ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                list.add(new PlayerHighlightVideo(array.optJSONObject(i)));
            }
        }
        return list;
    }
}
