/*
 * Profile update data for a user, built by one of three constructors that fill different subsets
 * of fields. The first two set profile and playing details, and the second also sets gender. The
 * third sets skill, gender, promo code and PIN. Fields a constructor skips stay null, or 0 for
 * gender.
 */
package com.norvirex.norvirex.api.request;

public class UpdateProfileRequest {
    private int userId;
    private String name;
    private String cityId;
    private String bowlingTypeId;
    private int gender;
    private String battingHand;
    private String dob;
    private String email;
    private String playingRoleId;
    private String countryId;
    private String playerSkill;
    private String promoCode;
    private String pin;
    private String mobile;



    /**
     * playingRoleId comes before battingHand and bowlingTypeId in the arguments, which differs
     * from the field order.
     */
    public UpdateProfileRequest(int userId, String name, String cityId, String email, String playingRoleId, String battingHand, String bowlingTypeId, String dob) {
        this.userId = userId;
        this.name = name;
        this.cityId = cityId;
        this.email = email;
        this.bowlingTypeId = bowlingTypeId;
        this.battingHand = battingHand;
        this.dob = dob;
        this.playingRoleId = playingRoleId;
    }

    public UpdateProfileRequest(int userId, String name, String cityId, String email,String playingRoleId, String battingHand, String bowlingTypeId, String dob,int gender) {
        this.userId = userId;
        this.name = name;
        this.cityId = cityId;
        this.email = email;
        this.bowlingTypeId = bowlingTypeId;
        this.battingHand = battingHand;
        this.dob = dob;
        this.playingRoleId = playingRoleId;
        this.gender = gender;
    }

    /**
     * This form and the first both take eight arguments, and calls are resolved by the fifth: an
     * int gender here, a String playingRoleId there.
     */
    public UpdateProfileRequest(int userId, String name, String cityId, String playerSkill, int gender, String email, String promoCode, String pin) {
        this.userId = userId;
        this.name = name;
        this.cityId = cityId;
        this.playerSkill = playerSkill;
        this.gender = gender;
        this.email = email;
        this.promoCode = promoCode;
        this.pin = pin;
    }

    /** The number typed on the profile form, where the user may change it. */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


}
