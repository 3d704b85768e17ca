/*
 * Immutable body for the create and update tournament call: every field is final and set once by
 * the constructor, and the @SerializedName keys give its JSON names. There are no getters, so the
 * object serves only for serialization and for toString.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.SerializedName;

/** Body of the create / update tournament request: what the organiser entered on the registration form. */
public class TournamentRegistrationRequest {
    @SerializedName("tournament_id") private final int tournamentId;
    @SerializedName("association_id") private final int associationId;
    @SerializedName("association_year_id") private final int associationYearId;
    /**
     * Named inningsType in Java but sent as tournament_inning, the same key TournamentModel reads
     * back into tournamentInning.
     */
    @SerializedName("tournament_inning") private final int inningsType;
    @SerializedName("name") private final String name;
    @SerializedName("organizer_name") private final String organizerName;
    @SerializedName("country_code") private final String countryCode;
    @SerializedName("organizer_number") private final String organizerNumber;
    @SerializedName("to_date") private final String toDate;
    @SerializedName("from_date") private final String fromDate;
    @SerializedName("ball_type") private final String ballType;
    @SerializedName("about") private final String about;
    @SerializedName("is_active") private final int isActive;
    @SerializedName("is_contact_public") private final int isContactPublic;
    @SerializedName("category") private final String category;
    /**
     * hasLogo and hasCover go out as JSON booleans, while isActive and isContactPublic go out as
     * ints; keep these types when changing the form.
     */
    @SerializedName("has_logo") private final boolean hasLogo;
    @SerializedName("has_cover") private final boolean hasCover;
    @SerializedName("language") private final String language;
    @SerializedName("match_type") private final String matchType;
    @SerializedName("match_category_id") private final int matchCategoryId;

    /**
     * Takes twenty arguments in field order, and several neighbours share a type, such as toDate
     * before fromDate, both Strings, so swapped arguments still compile.
     */
    public TournamentRegistrationRequest(int tournamentId, int associationId, int associationYearId, int inningsType,
                                         String name, String organizerName, String countryCode, String organizerNumber,
                                         String toDate, String fromDate, String ballType, String about, int isActive,
                                         int isContactPublic, String category, boolean hasLogo, boolean hasCover,
                                         String language, String matchType, int matchCategoryId) {
        this.tournamentId = tournamentId;
        this.associationId = associationId;
        this.associationYearId = associationYearId;
        this.inningsType = inningsType;
        this.name = name;
        this.organizerName = organizerName;
        this.countryCode = countryCode;
        this.organizerNumber = organizerNumber;
        this.toDate = toDate;
        this.fromDate = fromDate;
        this.ballType = ballType;
        this.about = about;
        this.isActive = isActive;
        this.isContactPublic = isContactPublic;
        this.category = category;
        this.hasLogo = hasLogo;
        this.hasCover = hasCover;
        this.language = language;
        this.matchType = matchType;
        this.matchCategoryId = matchCategoryId;
    }

    @Override
    public String toString() {
        // Prints only the id, name, organiser, date range, ball type and category, leaving out the
        // phone number, country code and the other fields.
        return "TournamentRegistrationRequest{" + tournamentId + ", " + name + ", " + organizerName + ", " + fromDate + " - " + toDate + ", " + ballType + ", " + category + "}";
    }
}
