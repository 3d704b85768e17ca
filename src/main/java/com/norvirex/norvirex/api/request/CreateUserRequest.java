/*
 * Carries the details for creating a user: country code and id, mobile, name, city id and email.
 * All of them are given to one constructor, and toString quotes each value, so a null prints as
 * 'null'.
 */
package com.norvirex.norvirex.api.request;

public class CreateUserRequest {
    private String mobile;
    private String countryCode;
    private String countryId;
    private String name;
    private String cityId;
    private String email;

    /**
     * countryCode is the first argument even though mobile is the first field, so positional
     * callers must follow this order.
     */
    public CreateUserRequest(String countryCode, String countryId, String mobile, String name, String cityId, String email) {
        this.mobile = mobile;
        this.countryCode = countryCode;
        this.countryId = countryId;
        this.name = name;
        this.cityId = cityId;
        this.email = email;
    }

    @Override
    public String toString() {
        return "CreateUserRequest{" +
                "mobile='" + mobile + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", countryId='" + countryId + '\'' +
                ", name='" + name + '\'' +
                ", cityId='" + cityId + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
