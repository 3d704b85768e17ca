/*
 * Bundles the match, tournament, type, city, country and contact details for a match official who
 * is to be created. The constructor sets every field once, and toString lists them all.
 */
package com.norvirex.norvirex.api.request;

public class CreateMatchOfficialRequest {

    private int matchId;
    private int tournamentId;
    private int type;
    private int cityId;
    private int countryId;
    private String countryCode;
    private String name;
    private String mobile;

    /**
     * The argument order differs from the field order: countryCode comes before mobile and
     * countryId comes last, so positional callers must match this order exactly.
     */
    public CreateMatchOfficialRequest(int matchId, int tournamentId, int type, int cityId, String countryCode, String mobile, String name, int countryId) {
        this.matchId = matchId;
        this.tournamentId = tournamentId;
        this.type = type;
        this.cityId = cityId;
        this.mobile = mobile;
        this.countryCode = countryCode;
        this.name = name;
        this.countryId = countryId;
    }


    @Override
    public String toString() {
        return "CreateMatchOfficialRequest{" +
                "matchId=" + matchId +
                ", tournamentId=" + tournamentId +
                ", type=" + type +
                ", cityId=" + cityId +
                ", countryId=" + countryId +
                ", mobile='" + mobile + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
