package com.norvirex.norvirex.model;

import org.json.JSONObject;

/** One association (a league, club or child association) as the association lists and search send it. */
public class AssociationModel {
    public int associationId;
    public String name = "";
    public String shortName = "";
    public String logo = "";
    public String cityName = "";
    public int tournamentCount;

    public AssociationModel() {
    }

    /** A null object (a non-object entry of the list) gives an empty association. */
    public AssociationModel(JSONObject json) {
        if (json == null) return;
        associationId = json.optInt("association_id", json.optInt("id"));
        name = json.optString("name");
        shortName = json.optString("short_name");
        logo = json.optString("logo");
        cityName = json.optString("city_name");
        tournamentCount = json.optInt("total_tournaments");
    }

    public int getAssociationId() { return associationId; }
    public String getName() { return name; }
    public String getLogo() { return logo; }
    public String getCityName() { return cityName; }
}
