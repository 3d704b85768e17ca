/*
 * Request to send an OTP again, keyed by mobile and country code, with an email in the
 * three-argument form. Only the two-argument form sets token, computed from the mobile by
 * CryptoUtil.encryptToHex; if that throws, the stack trace is printed and token stays null.
 */
package com.norvirex.norvirex.api.request;

import app.util.CryptoUtil;

public class ResendOtpRequest {
    private String mobile;
    private String countryCode;
    private String token;
    private String email;

    public ResendOtpRequest(String mobile, String countryCode) {
        this.mobile = mobile;
        this.countryCode = countryCode;
        try {
            token = CryptoUtil.encryptToHex(mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ResendOtpRequest(String mobile, String countryCode, String email) {
        this.mobile = mobile;
        this.countryCode = countryCode;
        this.email = email;
    }
}
