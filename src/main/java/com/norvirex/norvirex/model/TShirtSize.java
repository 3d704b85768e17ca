/*
 * Holds one shirt size's label, its id, a separate size id and the chest-size text. Gson or the
 * setters fill it, since the only constructor takes no arguments.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** TShirtSize as the server sends it (Gson) and as it travels in intents. */
public class TShirtSize extends JsonParcelable {
    public static final Creator<TShirtSize> CREATOR = new JsonCreator<>(TShirtSize.class);
    @SerializedName("size") @Expose private String size;
    /**
     * id and sizeId come from different keys ("id" and "size_id") and each stays 0 when its key is
     * absent.
     */
    @SerializedName("id") @Expose private int id;
    @SerializedName("size_id") @Expose private int sizeId;
    @SerializedName("chest_size_text") @Expose private String chestSizeText;

    public TShirtSize() {
    }

    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getSizeId() { return sizeId; }
    public String getChestSizeText() { return chestSizeText; }
}
