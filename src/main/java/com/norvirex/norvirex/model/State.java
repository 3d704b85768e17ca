/*
 * Holds one state's id, name and owning country id. Gson fills it through the annotated keys, or
 * the JSONObject constructor reads the same three keys. On a missing name the two paths differ:
 * Gson leaves the field null, while optString leaves an empty string.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.json.JSONObject;

/**  A state or province of a country, parent of cities in the location filters. */
public class State extends JsonParcelable {
    public static final Creator<State> CREATOR = new JsonCreator<>(State.class);
    @SerializedName("state_id") @Expose private int pkStateId;
    @SerializedName("state_name") @Expose private String stateName;
    @SerializedName("country_id") @Expose private int fkCountryId;

    public State() {
    }

    /**
     * Absent or non-numeric ids come back as 0 from optInt, so an id of 0 means the key was
     * missing or unreadable rather than a real state.
     */
    public State(JSONObject json) {
        pkStateId = json.optInt("state_id");
        stateName = json.optString("state_name");
        fkCountryId = json.optInt("country_id");
    }

    public int getPkStateId() { return pkStateId; }
    public void setPkStateId(int pkStateId) { this.pkStateId = pkStateId; }
    public String getStateName() { return stateName; }
    public void setStateName(String stateName) { this.stateName = stateName; }
    public int getFkCountryId() { return fkCountryId; }
    public void setFkCountryId(int fkCountryId) { this.fkCountryId = fkCountryId; }
}
