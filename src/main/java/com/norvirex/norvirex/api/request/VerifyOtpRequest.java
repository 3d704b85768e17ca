/*
 * OTP check data made up of country code, mobile and the code. The four-argument form also carries
 * an email, placed before otp in its arguments.
 */
package com.norvirex.norvirex.api.request;

public class VerifyOtpRequest {
    private String countryCode;
    private String mobile;
    private String otp;
    private String email;


    public VerifyOtpRequest(String countryCode, String mobile, String otp) {
        this.countryCode = countryCode;
        this.mobile = mobile;
        this.otp = otp;
    }

    public VerifyOtpRequest(String countryCode, String mobile, String email, String otp) {
        this.countryCode = countryCode;
        this.mobile = mobile;
        this.email = email;
        this.otp = otp;
    }
}
