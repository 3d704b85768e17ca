/*
 * Holds the texts, image and field limits of the screen where a user claims a T-shirt: the title,
 * description and button text, the placeholder hints of the name, number and address fields, and
 * two length limits. Gson fills each field from the JSON key named in its annotation, and the
 * class is passed between screens through the parcel support of its base class.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** ClaimTshirtScreenSetting as the server sends it (Gson) and as it travels in intents. */
public class ClaimTshirtScreenSetting extends JsonParcelable {
    /**
     * Android's Parcelable machinery looks this field up by the exact name CREATOR, so it must
     * stay public and static. It is built for this class, so unparcelling yields a
     * ClaimTshirtScreenSetting.
     */
    public static final Creator<ClaimTshirtScreenSetting> CREATOR = new JsonCreator<>(ClaimTshirtScreenSetting.class);
    @SerializedName("title") @Expose private String title;
    @SerializedName("description") @Expose private String description;
    @SerializedName("image") @Expose private String image;
    @SerializedName("button_text") @Expose private String buttonText;
    /**
     * The placeholder fields have getters but no setters, so only deserialization gives them
     * values; a key missing from the JSON leaves its field null.
     */
    @SerializedName("tshirt_name_placeholder") @Expose private String tshirtnameplaceholder;
    @SerializedName("tshirt_number_placeholder") @Expose private String tshirtnumberplaceholder;
    @SerializedName("first_name_placeholder") @Expose private String firstNamePlaceholder;
    @SerializedName("last_name_placeholder") @Expose private String lastNamePlaceholder;
    @SerializedName("street_apartment_placeholder") @Expose private String streetApartmentPlaceholder;
    @SerializedName("street_area_placeholder") @Expose private String streetAreaPlaceholder;
    @SerializedName("landmark_placeholder") @Expose private String landmarkPlaceholder;
    @SerializedName("pincode_placeholder") @Expose private String pincodeplaceholder;
    /**
     * The limits are boxed Integers: an absent key leaves null, and unboxing that into an int
     * throws NullPointerException, so check for null before use.
     */
    @SerializedName("tshirt_name_limit") @Expose private Integer tshirtnamelimit;
    @SerializedName("tshirt_number_limit") @Expose private Integer tshirtnumberlimit;

    public ClaimTshirtScreenSetting() {
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getButtonText() { return buttonText; }
    public void setButtonText(String buttonText) { this.buttonText = buttonText; }
    public String getTshirtnameplaceholder() { return tshirtnameplaceholder; }
    public String getTshirtnumberplaceholder() { return tshirtnumberplaceholder; }
    public String getFirstNamePlaceholder() { return firstNamePlaceholder; }
    public String getLastNamePlaceholder() { return lastNamePlaceholder; }
    public String getStreetApartmentPlaceholder() { return streetApartmentPlaceholder; }
    public String getStreetAreaPlaceholder() { return streetAreaPlaceholder; }
    public String getLandmarkPlaceholder() { return landmarkPlaceholder; }
    public String getPincodeplaceholder() { return pincodeplaceholder; }
    public Integer getTshirtnamelimit() { return tshirtnamelimit; }
    public Integer getTshirtnumberlimit() { return tshirtnumberlimit; }
}
