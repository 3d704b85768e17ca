/*
 * Sign-in data holding mobile, country code and a public country id, plus a captcha token or an
 * email depending on the constructor. The first two constructors derive token from the mobile with
 * CryptoUtil.encryptToHex; if that fails, the trace is printed and token is left null.
 */
package com.norvirex.norvirex.api.request;

import app.util.CryptoUtil;

public class SigninRequest {
  private String mobile;
  private String countryCode;
  private String token;
  public int countryId;
  private String captchaToken;
  private String email;


  public SigninRequest(String mobile, String countryCode, int countryId) {
    this.mobile = mobile;
    this.countryCode = countryCode;
    this.countryId = countryId;
    try {
      this.token = CryptoUtil.encryptToHex(mobile);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The captcha token comes first, so the signature (String, String, String, int) stays distinct
   * from the email form's (String, String, int, String).
   */
  public SigninRequest(String captchaToken, String mobile, String countryCode, int countryId) {
    this.mobile = mobile;
    this.countryCode = countryCode;
    this.countryId = countryId;
    this.captchaToken = captchaToken;
    try {
      this.token = CryptoUtil.encryptToHex(mobile);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * This form sets no token, so token stays null.
   */
  public SigninRequest(String mobile, String countryCode, int countryId,String email) {
    this.mobile = mobile;
    this.countryCode = countryCode;
    this.countryId = countryId;
    this.email = email;
  }

}
