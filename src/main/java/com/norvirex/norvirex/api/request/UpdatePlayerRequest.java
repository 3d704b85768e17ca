/*
 * Player update data. One constructor sets country code and id, mobile, name, player id and email,
 * and the other sets only name and player id.
 */
package com.norvirex.norvirex.api.request;

public class UpdatePlayerRequest {

    private String mobile;
    private String countryCode;
    private String countryId;
    private String name;
    private String playerId;
    private String email;

    /**
     * countryCode is the first argument, matching the argument order of CreatePlayerRequest.
     */
    public UpdatePlayerRequest(String countryCode, String countryId, String mobile, String name, String playerId, String email) {
        this.countryCode = countryCode;
        this.countryId = countryId;
        this.mobile = mobile;
        this.name = name;
        this.playerId = playerId;
        this.email = email;
    }

    /**
     * Rename-only form, in which every field other than name and playerId stays null.
     */
    public UpdatePlayerRequest(String name, String playerId) {
        this.name = name;
        this.playerId = playerId;
    }
}
