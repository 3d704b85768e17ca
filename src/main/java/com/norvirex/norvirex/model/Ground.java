/*
 * A ground can be built four ways: by Gson from the keys, from a JSONObject, from a GroundTable
 * cursor row, or from id, name and city. Only six columns go into and come out of the table. A
 * ground read from a cursor therefore has distance null and matchCount 0. selected carries no key
 * in the table or in either JSON path, so it is local list state only.
 */
package com.norvirex.norvirex.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.json.JSONObject;

import app.booking.database.GroundTable;

/**  A cricket ground; stored in GroundTable for the city pickers. */
public class Ground extends JsonParcelable {
    /**
     * Static CREATOR that Android reads, built with this class so parcels come back as Ground.
     */
    public static final Creator<Ground> CREATOR = new JsonCreator<>(Ground.class);
    @SerializedName("ground_id") @Expose private int pkGroundId;
    @SerializedName("ground_name") @Expose private String groundName;
    @SerializedName("city_id") @Expose private int fkCityId;
    @SerializedName("is_active") @Expose private int isActive;
    @SerializedName("latitude") @Expose private double latitude;
    @SerializedName("longitude") @Expose private double longitude;
    @SerializedName("distance") @Expose private String distance;
    @SerializedName("match_count") @Expose private int matchCount;

    /**
     * Picker selection state; false on every new instance, whichever constructor made it.
     */
    private boolean selected;

    public Ground() {
    }

    public Ground(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
        // query must project all six GroundTable columns.
        pkGroundId = cursor.getInt(cursor.getColumnIndexOrThrow(GroundTable.GROUND_ID));
        groundName = cursor.getString(cursor.getColumnIndexOrThrow(GroundTable.GROUND_NAME));
        fkCityId = cursor.getInt(cursor.getColumnIndexOrThrow(GroundTable.CITY_ID));
        isActive = cursor.getInt(cursor.getColumnIndexOrThrow(GroundTable.IS_ACTIVE));
        latitude = cursor.getDouble(cursor.getColumnIndexOrThrow(GroundTable.LATITUDE));
        longitude = cursor.getDouble(cursor.getColumnIndexOrThrow(GroundTable.LONGITUDE));
    }

    /**
     * Writes the same six columns the Cursor constructor reads, so a store-and-load round trip
     * keeps exactly these fields.
     */
    public ContentValues getContentValue() {
        ContentValues values = new ContentValues();
        values.put(GroundTable.GROUND_ID, pkGroundId);
        values.put(GroundTable.GROUND_NAME, groundName);
        values.put(GroundTable.CITY_ID, fkCityId);
        values.put(GroundTable.IS_ACTIVE, isActive);
        values.put(GroundTable.LATITUDE, latitude);
        values.put(GroundTable.LONGITUDE, longitude);
        return values;
    }

    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    /**
     * Widgets that show an item's toString, such as ArrayAdapter, display the ground name; this
     * returns null if no name was ever set.
     */
    @Override
    public String toString() {
        return groundName;
    }

    /**
     * Sets only id, name and city; isActive and matchCount stay 0, and the coordinates stay 0.0,
     * 0.0.
     */
    public Ground(int pkGroundId, String groundName, int fkCityId) {
        this.pkGroundId = pkGroundId;
        this.groundName = groundName;
        this.fkCityId = fkCityId;
    }

    public Ground(JSONObject json) {
        pkGroundId = json.optInt("ground_id");
        groundName = json.optString("ground_name");
        fkCityId = json.optInt("city_id");
        isActive = json.optInt("is_active");
        // optDouble returns the default 0 for a missing or non-numeric value, and converts a
        // numeric string such as "12.97" to 12.97.
        latitude = json.optDouble("latitude", 0);
        longitude = json.optDouble("longitude", 0);
        // optString gives "" for a missing key, unlike a Gson parse, which leaves distance null.
        distance = json.optString("distance");
        matchCount = json.optInt("match_count");
    }

    public int getPkGroundId() { return pkGroundId; }
    public void setPkGroundId(int pkGroundId) { this.pkGroundId = pkGroundId; }
    public String getGroundName() { return groundName; }
    public void setGroundName(String groundName) { this.groundName = groundName; }
    public int getFkCityId() { return fkCityId; }
    public void setFkCityId(int fkCityId) { this.fkCityId = fkCityId; }
    public int getIsActive() { return isActive; }
    public void setIsActive(int isActive) { this.isActive = isActive; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public String getDistance() { return distance; }
    public void setDistance(String distance) { this.distance = distance; }
    public int getMatchCount() { return matchCount; }
    public void setMatchCount(int matchCount) { this.matchCount = matchCount; }
}
