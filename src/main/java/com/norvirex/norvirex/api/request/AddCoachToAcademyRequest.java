/*
 * Gson body for saving an academy's coach. The SerializedName annotations fix the server's keys,
 * so renaming the Java fields leaves the JSON unchanged. All fields are final and set only by the
 * constructor, so each instance is built complete.
 */
package com.norvirex.norvirex.api.request;

import com.google.gson.annotations.SerializedName;

/** Body of adding (id 0) or updating a coach of an academy. */
public class AddCoachToAcademyRequest {
    /**
     * The coach's name is sent as contact_person_name, not as "name".
     */
    @SerializedName("contact_person_name") private final String name;
    @SerializedName("city_id") private final int cityId;
    @SerializedName("coaching_center_id") private final int academyId;
    @SerializedName("coach_id") private final int coachId;
    @SerializedName("mobile") private final String mobile;
    @SerializedName("coach_profile") private final String profile;

    public AddCoachToAcademyRequest(String name, int cityId, int academyId, int coachId, String mobile, String profile) {
        this.name = name;
        this.cityId = cityId;
        this.academyId = academyId;
        this.coachId = coachId;
        this.mobile = mobile;
        this.profile = profile;
    }
}
