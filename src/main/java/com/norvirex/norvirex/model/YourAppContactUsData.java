/*
 * Carries one contact entry (name, role, phone, WhatsApp number, email and country code), filled
 * by Gson from the server keys and changeable through setters, except for the country code.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** YourAppContactUsData as the server sends it (Gson) and as it travels in intents. */
public class YourAppContactUsData extends JsonParcelable {
    public static final Creator<YourAppContactUsData> CREATOR = new JsonCreator<>(YourAppContactUsData.class);
    @SerializedName("name") @Expose private String name;
    @SerializedName("role") @Expose private String role;
    @SerializedName("mobile") @Expose private String mobile;
    @SerializedName("whatsapp_mobile") @Expose private String whatsappMobile;
    @SerializedName("email") @Expose private String email;
    @SerializedName("country_code") @Expose private String countryCode;

    public YourAppContactUsData() {
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getWhatsappMobile() { return whatsappMobile; }
    public void setWhatsappMobile(String whatsappMobile) { this.whatsappMobile = whatsappMobile; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    /**
     * Returns an empty string instead of null when country_code was missing. Prefixing it to a
     * number then adds nothing, rather than the text "null" that Java string joining would give.
     * There is no setter for this field.
     */
    public String getCountryCode() { return countryCode == null ? "" : countryCode; }
}
