/*
 * Moves a city between three forms: server JSON, read by Gson or by the JSONObject constructor; a
 * local row, read through a Cursor; and ContentValues for writing that row. All three use the
 * CityTable column constants as keys, so JSON names and column names match. active_users is the
 * exception: it exists only in JSON and is never stored.
 */
package com.norvirex.norvirex.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import app.booking.database.CityTable;

/** A city from the server's metadata, stored in CityTable; shown by its name. */
public class City extends JsonParcelable {
    public static final Creator<City> CREATOR = new JsonCreator<>(City.class);
    /**
     * The JSON key is the column-name constant, so Gson and the database agree on every stored
     * field.
     */
    @SerializedName(CityTable.CITY_ID) @Expose private int pkCityId;
    @SerializedName(CityTable.CITY_NAME) @Expose private String cityName;
    @SerializedName(CityTable.STATE_ID) @Expose private int fkStateId;
    @SerializedName(CityTable.COUNTRY_ID) @Expose private int fkCountryId;
    @SerializedName(CityTable.STATE_NAME) @Expose private String stateName;
    /**
     * This field is read only from JSON. The Cursor constructor leaves it 0, and getContentValue
     * never writes it.
     */
    @SerializedName("active_users") @Expose private int activeUsers;

    public City() {
    }

    public City(JSONObject json) {
        pkCityId = json.optInt(CityTable.CITY_ID);
        cityName = json.optString(CityTable.CITY_NAME);
        fkStateId = json.optInt(CityTable.STATE_ID);
        fkCountryId = json.optInt(CityTable.COUNTRY_ID);
        stateName = json.optString(CityTable.STATE_NAME);
        // optInt falls back to 0 when active_users is missing.
        activeUsers = json.optInt("active_users");
    }

    /**
     * Reads the cursor's current row without moving it. A missing column throws.
     */
    public City(Cursor cursor) {
        pkCityId = cursor.getInt(cursor.getColumnIndexOrThrow(CityTable.CITY_ID));
        cityName = cursor.getString(cursor.getColumnIndexOrThrow(CityTable.CITY_NAME));
        fkStateId = cursor.getInt(cursor.getColumnIndexOrThrow(CityTable.STATE_ID));
        fkCountryId = cursor.getInt(cursor.getColumnIndexOrThrow(CityTable.COUNTRY_ID));
        stateName = cursor.getString(cursor.getColumnIndexOrThrow(CityTable.STATE_NAME));
    }

    /**
     * Unlike BattingDuration, this writes the id too, so the stored row keeps the server's city
     * id.
     */
    public ContentValues getContentValue() {
        ContentValues values = new ContentValues();
        values.put(CityTable.CITY_ID, pkCityId);
        values.put(CityTable.CITY_NAME, cityName);
        values.put(CityTable.STATE_ID, fkStateId);
        values.put(CityTable.COUNTRY_ID, fkCountryId);
        values.put(CityTable.STATE_NAME, stateName);
        return values;
    }

    public int getPkCityId() { return pkCityId; }
    public void setPkCityId(int pkCityId) { this.pkCityId = pkCityId; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public int getFkStateId() { return fkStateId; }
    public void setFkStateId(int fkStateId) { this.fkStateId = fkStateId; }
    public int getFkCountryId() { return fkCountryId; }
    public void setFkCountryId(int fkCountryId) { this.fkCountryId = fkCountryId; }
    public String getStateName() { return stateName; }
    public void setStateName(String stateName) { this.stateName = stateName; }
    public int getActiveUsers() { return activeUsers; }
    public void setActiveUsers(int activeUsers) { this.activeUsers = activeUsers; }

    /**
     * Anything that shows an object through toString, such as an ArrayAdapter, displays the city
     * name. A null name gives null.
     */
    @Override
    public String toString() {
        return cityName;
    }
}
