/*
 * Holds the country code, mobile number and name used to check whether a player exists. Only the
 * four-argument constructor sets email; the other leaves it null.
 */
package com.norvirex.norvirex.api.request;

public class CheckPlayerExistRequest {
    private String mobile;
    private String email;

    private String countryCode;
    private String name;

    public CheckPlayerExistRequest(String countryCode, String mobile, String name) {
        this.mobile = mobile;
        this.countryCode = countryCode;
        this.name = name;
    }

    public CheckPlayerExistRequest(String countryCode, String mobile, String email, String name) {
        this.mobile = mobile;
        this.email = email;
        this.countryCode = countryCode;
        this.name = name;
    }
}
