/*
 * Pairs a label with its value and display hints (type, span size, image), filled by Gson from the
 * server or built in code through the two convenience constructors. The type string drives layout,
 * and the two is-checks compare it case-insensitively, so a null or unknown type counts as a plain
 * row.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**  A label and its value (statements, tabs, search types). */
public class TitleValueModel extends JsonParcelable {
    public static final Creator<TitleValueModel> CREATOR = new JsonCreator<>(TitleValueModel.class);
    @SerializedName("id") @Expose private int id;
    @SerializedName("title") @Expose private String title;
    @SerializedName("value") @Expose private String value;
    @SerializedName("type") @Expose private String type;
    @SerializedName("text") @Expose private String text;
    @SerializedName("span_size") @Expose private int spanSize;
    @SerializedName("image") @Expose private String image;

    public TitleValueModel() {
    }

    /**
     * Copies the title into text as well, so views that read getText show the label; value stays
     * null.
     */
    public TitleValueModel(String title, String type) {
        this.title = title;
        this.text = title;
        this.type = type;
    }

    /**
     * Unlike the two-argument form, this leaves text null, so getText returns null for items built
     * here.
     */
    public TitleValueModel(String title, String value, String type) {
        this.title = title;
        this.value = value;
        this.type = type;
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getSpanSize() { return spanSize; }
    public void setSpanSize(int spanSize) { this.spanSize = spanSize; }
    public String getImage() { return image; }
    /** A statement that heads a section or a card (type "section_title" / "card_title") spans the grid's full width. */
    public boolean isSectionTitle() { return "section_title".equalsIgnoreCase(type); }
    /**
     * Case-insensitive like isSectionTitle: "CARD_TITLE" matches, a null type does not.
     */
    public boolean isCardTitle() { return "card_title".equalsIgnoreCase(type); }
}
