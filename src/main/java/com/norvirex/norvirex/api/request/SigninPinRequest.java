/*
 * Sign-in data made up of mobile, country code and PIN. The four-argument constructor adds an
 * email, which the three-argument form leaves null.
 */
package com.norvirex.norvirex.api.request;

public class SigninPinRequest {
    private String mobile;
    private String countryCode;
    private String pin;
    private String email;


    public SigninPinRequest(String mobile, String countryCode, String pin) {
        this.mobile = mobile;
        this.countryCode = countryCode;
        this.pin = pin;
    }

    public SigninPinRequest(String mobile, String countryCode, String pin,String email) {
        this.mobile = mobile;
        this.countryCode = countryCode;
        this.pin = pin;
        this.email = email;
    }
}
