/*
 * Models a phone contact with its name, mobile number and country code, built from separate values
 * or from a JSON entry; only the JSON path can set invite.
 */
package com.norvirex.norvirex.model;

import org.json.JSONObject;

/** A phone contact offered for adding to a team or inviting to the app. */
public class ContactInviteModel {
    private String contactName;
    private String mobile;
    private String countryCode;
    /**
     * Neither constructor sets selected, so it starts false.
     */
    private boolean selected;
    private boolean invite;

    public ContactInviteModel(String contactName, String mobile, String countryCode) {
        this.contactName = contactName;
        this.mobile = mobile;
        this.countryCode = countryCode;
    }

    public ContactInviteModel(JSONObject json) {
        // The name comes from "name", falling back to "contact_name" when "name" is absent; with
        // neither key it is an empty string.
        this(json.optString("name", json.optString("contact_name")), json.optString("mobile"), json.optString("country_code"));
        // Accepts both forms of the flag: {"is_invite":1} makes optInt return 1, and
        // {"is_invite":true} makes optInt fall back to 0 but optBoolean return true; 0, false or a
        // missing key leave invite false.
        invite = json.optInt("is_invite") == 1 || json.optBoolean("is_invite");
    }

    public String getContactName() { return contactName; }
    public void setContactName(String contactName) { this.contactName = contactName; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isInvite() { return invite; }
    public void setInvite(boolean invite) { this.invite = invite; }
}
