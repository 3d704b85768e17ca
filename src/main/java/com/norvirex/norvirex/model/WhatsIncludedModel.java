/*
 * Holds titles, button labels, text lines and three string lists that Gson fills from JSON, and
 * carries part of them between Android components as a Parcelable. Gson writes into the private
 * fields named by each @SerializedName key, and callers read them back through the getters.
 * writeToParcel writes the three lists first and then the two text lines, and the Parcel
 * constructor must read them back in exactly that order. The titles, buttons and headerText are
 * not written to the Parcel, so a copy rebuilt from one has them null.
 */
package com.norvirex.norvirex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WhatsIncludedModel implements Parcelable {

    @SerializedName("accordian1_title")
    @Expose
    private String accordian1Title;

    public String getAccordian1Title() {
        return accordian1Title;
    }

    public String getAccordian2Title() {
        return accordian2Title;
    }

    public List<String> getBatting() {
        return batting;
    }

    public List<String> getBowling() {
        return bowling;
    }

    public String getButton1() {
        return button1;
    }

    public String getButton2() {
        return button2;
    }

    public String getHeaderText() {
        return headerText;
    }

    public List<String> getHeaderTextList() {
        return headerTextList;
    }

    public String getTextLine1() {
        return textLine1;
    }

    public String getTextLine2() {
        return textLine2;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setAccordian1Title(String accordian1Title) {
        this.accordian1Title = accordian1Title;
    }

    public void setAccordian2Title(String accordian2Title) {
        this.accordian2Title = accordian2Title;
    }

    public void setBatting(List<String> batting) {
        this.batting = batting;
    }

    public void setBowling(List<String> bowling) {
        this.bowling = bowling;
    }

    public void setButton1(String button1) {
        this.button1 = button1;
    }

    public void setButton2(String button2) {
        this.button2 = button2;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setHeaderTextList(List<String> headerTextList) {
        this.headerTextList = headerTextList;
    }

    public void setTextLine1(String textLine1) {
        this.textLine1 = textLine1;
    }

    public void setTextLine2(String textLine2) {
        this.textLine2 = textLine2;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    @SerializedName("accordian2_title")
    @Expose
    private String accordian2Title;
    /**
     * Starts as an empty list, so a parsed object whose JSON lacks the key still returns a
     * non-null list, while an explicit JSON null replaces it with null. The Parcel constructor
     * also relies on this list already existing, since readList appends into it.
     */
    @SerializedName("batting")
    @Expose
    private List<String> batting = new ArrayList<>();
    @SerializedName("bowling")
    @Expose
    private List<String> bowling = new ArrayList<>();
    @SerializedName("button_1")
    @Expose
    private String button1;
    @SerializedName("button_2")
    @Expose
    private String button2;
    @SerializedName("header_text")
    @Expose
    private String headerText;
    @SerializedName("header_text_list")
    @Expose
    private List<String> headerTextList = new ArrayList<>();
    @SerializedName("text_line_1")
    @Expose
    private String textLine1;
    @SerializedName("text_line_2")
    @Expose
    private String textLine2;
    @SerializedName("title_1")
    @Expose
    private String title1;
    @SerializedName("title_2")
    @Expose
    private String title2;

    /**
     * No args constructor for use in serialization
     */
    public WhatsIncludedModel() {
    }

    /**
     * Field initializers run before this body, so batting, bowling and headerTextList are already
     * empty lists that readList fills in place. Each read takes the next entry that writeToParcel
     * wrote, so swapping the batting and bowling lines would load each list with the other's
     * items.
     */
    public WhatsIncludedModel(Parcel in) {
        in.readList(this.batting, String.class.getClassLoader());
        in.readList(this.bowling, String.class.getClassLoader());
        in.readList(this.headerTextList, String.class.getClassLoader());
        // readValue pairs with writeValue, which records a type tag first, so a null text line
        // comes back as null.
        this.textLine1 = (String) in.readValue(String.class.getClassLoader());
        this.textLine2 = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(batting);
        dest.writeList(bowling);
        dest.writeList(headerTextList);
        dest.writeValue(this.textLine1);
        dest.writeValue(this.textLine2);
    }

    /**
     * Android finds this static field by name when unparceling. createFromParcel hands the Parcel
     * to the constructor above, and newArray builds typed arrays for Parcel array reads.
     */
    public static final Creator<WhatsIncludedModel> CREATOR = new Creator<WhatsIncludedModel>() {
        @Override
        public WhatsIncludedModel createFromParcel(Parcel source) {
            return new WhatsIncludedModel(source);
        }

        @Override
        public WhatsIncludedModel[] newArray(int size) {
            return new WhatsIncludedModel[size];
        }
    };
}
