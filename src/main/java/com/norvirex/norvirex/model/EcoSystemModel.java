/*
 * Describes one ecosystem category for display: title, type code, type label, icon and color. It
 * implements Serializable so it can go into a Bundle or intent extra as is; Gson fills it from
 * JSON, or the three-argument constructor builds one locally.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One kind of ecosystem listing (academy, ground, umpire, other provider...): its name, type and how it is drawn. */
public class EcoSystemModel implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private String type;
    @SerializedName("type_text")
    private String typeText;
    @SerializedName("icon")
    private String icon;
    @SerializedName("color")
    private String color;

    public EcoSystemModel() {
    }

    /**
     * Leaves type and typeText null; set them through their setters when they are needed.
     */
    public EcoSystemModel(String title, String icon, String color) {
        this.title = title;
        this.icon = icon;
        this.color = color;
    }

    public String getTitle() { return title; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTypeText() { return typeText; }
    public void setTypeText(String typeText) { this.typeText = typeText; }
    public String getIcon() { return icon; }
    public String getColor() { return color; }
}
