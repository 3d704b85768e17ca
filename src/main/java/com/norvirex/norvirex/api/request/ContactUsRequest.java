package com.norvirex.norvirex.api.request;

/** Body of a message to the support team: who writes, the message and its kind. */
public class ContactUsRequest {
    private String name;
    private String mobile;
    private String comment;
    private String type;
    private String countryCode;

    public ContactUsRequest(String name, String mobile, String comment, String type, String countryCode) {
        this.name = name;
        this.mobile = mobile;
        this.comment = comment;
        this.type = type;
        this.countryCode = countryCode;
    }
}
