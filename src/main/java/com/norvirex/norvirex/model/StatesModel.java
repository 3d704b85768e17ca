/*
 * Holds a titled option with a string value, a numeric id and a type. Gson fills all four keys,
 * the JSONObject constructor reads title, value and id, and the one-argument constructor sets only
 * a title.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.json.JSONObject;

/** StatesModel as the server sends it (Gson) and as it travels in intents. */
public class StatesModel extends JsonParcelable {
    public static final Creator<StatesModel> CREATOR = new JsonCreator<>(StatesModel.class);
    @SerializedName("title") @Expose private String title;
    @SerializedName("value") @Expose private String value;
    @SerializedName("id") @Expose private int id;
    @SerializedName("type") @Expose private String type;

    public StatesModel() {
    }

    /**
     * Only the title is set here, so value and type stay null and id stays 0 until the setters
     * fill them.
     */
    public StatesModel(String title) {
        this.title = title;
    }

    /**
     * An absent key gives an empty string or 0 rather than an exception, and type is left null on
     * this path.
     */
    public StatesModel(JSONObject json) {
        title = json.optString("title");
        value = json.optString("value");
        id = json.optInt("id");
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public int getId() { return id; }
    public String getType() { return type; }
    public void setId(int id) { this.id = id; }
}
