/*
 * Carries the details for adding a player to a team: country code and id, mobile, name, team id
 * and email. All of them are given to one constructor, and toString quotes each value, so a null
 * prints as 'null'.
 */
package com.norvirex.norvirex.api.request;

public class CreatePlayerRequest {

    private String mobile;
    private String countryCode;
    private String countryId;
    private String name;
    private String teamId;
    private String email;

    /**
     * countryCode is the first argument even though mobile is the first field, so positional
     * callers must follow this order.
     */
    public CreatePlayerRequest(String countryCode, String countryId, String mobile, String name, String teamId, String email) {
        this.mobile = mobile;
        this.countryCode = countryCode;
        this.countryId = countryId;
        this.name = name;
        this.teamId = teamId;
        this.email = email;
    }

    @Override
    public String toString() {
        return "CreatePlayerRequest{" +
                "mobile='" + mobile + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", countryId='" + countryId + '\'' +
                ", name='" + name + '\'' +
                ", teamId='" + teamId + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
