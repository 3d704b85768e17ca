/*
 * A coaching-centre record that can be filled in two ways: by Gson through the annotated fields
 * and the no-argument constructor, or by hand from a JSONObject through the second constructor.
 * Both read the same keys, but they treat missing strings differently. Gson leaves them null,
 * while optString gives the empty string. The CREATOR lets the record be rebuilt when it is passed
 * in a Parcel.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.json.JSONObject;

/**  A coaching centre (academy) as listed for booking: name, age group, address, fee and photo. */
public class BookCoachModel extends JsonParcelable {
    /**
     * Android finds the Parcel creator by this exact static field name.
     */
    public static final Creator<BookCoachModel> CREATOR = new JsonCreator<>(BookCoachModel.class);
    @SerializedName("center_id") @Expose private int centerId;
    @SerializedName("center_name") @Expose private String centerName;
    /**
     * The key is agr_group, and the field follows it as it stands.
     */
    @SerializedName("agr_group") @Expose private String agrGroup;
    @SerializedName("address") @Expose private String address;
    @SerializedName("price") @Expose private String price;
    @SerializedName("media") @Expose private String media;
    /**
     * The is_active and is_published flags are kept as the raw ints sent; this class gives them no
     * meaning.
     */
    @SerializedName("is_active") @Expose private int isActive;
    @SerializedName("is_published") @Expose private int isPublished;
    @SerializedName("ground_id") @Expose private int groundId;
    @SerializedName("shop_id") @Expose private int shopId;

    /**
     * Gson needs this constructor. Fields it does not find keep 0 or null.
     */
    public BookCoachModel() {
    }

    /**
     * Reads the same keys by hand. A missing int becomes 0 and a missing string becomes "".
     */
    public BookCoachModel(JSONObject json) {
        centerId = json.optInt("center_id");
        centerName = json.optString("center_name");
        agrGroup = json.optString("agr_group");
        address = json.optString("address");
        price = json.optString("price");
        media = json.optString("media");
        isActive = json.optInt("is_active");
        isPublished = json.optInt("is_published");
        groundId = json.optInt("ground_id");
        shopId = json.optInt("shop_id");
    }

    public int getCenterId() { return centerId; }
    public void setCenterId(int centerId) { this.centerId = centerId; }
    public String getCenterName() { return centerName; }
    public void setCenterName(String centerName) { this.centerName = centerName; }
    public String getAgrGroup() { return agrGroup; }
    public void setAgrGroup(String agrGroup) { this.agrGroup = agrGroup; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getMedia() { return media; }
    public void setMedia(String media) { this.media = media; }
    public int getIsActive() { return isActive; }
    public void setIsActive(int isActive) { this.isActive = isActive; }
    public int getIsPublished() { return isPublished; }
    public void setIsPublished(int isPublished) { this.isPublished = isPublished; }
    public int getGroundId() { return groundId; }
    public void setGroundId(int groundId) { this.groundId = groundId; }
    public int getShopId() { return shopId; }
    public void setShopId(int shopId) { this.shopId = shopId; }
    /**
     * Only Gson fills city_name. The JSONObject constructor never reads it, so a record built that
     * way returns null from getCityName.
     */
    @SerializedName("city_name") @Expose private String cityName;
    public String getCityName() { return cityName; }
}
