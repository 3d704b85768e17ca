/*
 * Holds one story page with its text, image, hashtag, share and quiz fields, and moves it between
 * screens as a Parcelable. The parcel layout is two ints, id and then quizId, followed by one
 * array of ten strings, and the constructor must read them in exactly the order writeToParcel
 * writes them. Three getters are extra names over the same fields: image, hashTag and shareText.
 */
package com.norvirex.norvirex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** One page of a story (news, poll, quiz or general card), parsed from the story's data list; the cards read it from "extra_story_detail". */
public class StoryDetailCommon implements Parcelable {
    @SerializedName("id") private int id;
    @SerializedName("type") private String type;
    @SerializedName("value") private String value;
    @SerializedName("title") private String title;
    @SerializedName("description") private String description;
    @SerializedName("image") private String image;
    @SerializedName("hash_tag") private String hashTag;
    @SerializedName("see_more_text") private String seeMoreText;
    @SerializedName("share_text") private String shareText;
    @SerializedName("quiz_id") private int quizId;
    @SerializedName("date") private String date;
    @SerializedName("source") private String source;

    public StoryDetailCommon() {
    }

    /**
     * The reads mirror writeToParcel: the two ints are read first, in the same order, and then the
     * string array.
     */
    protected StoryDetailCommon(Parcel in) {
        id = in.readInt();
        quizId = in.readInt();
        String[] v = in.createStringArray();
        // The array index fixes each field, for example v[4] is image and v[8] is date, so adding
        // or reordering a string means changing both this list and the array in writeToParcel.
        type = v[0]; value = v[1]; title = v[2]; description = v[3]; image = v[4];
        hashTag = v[5]; seeMoreText = v[6]; shareText = v[7]; date = v[8]; source = v[9];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(quizId);
        // Null strings are written as array elements and come back as null, so an unset field
        // keeps its null after the trip.
        dest.writeStringArray(new String[]{type, value, title, description, image, hashTag, seeMoreText, shareText, date, source});
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only ints and strings, with no file descriptors.
        return 0;
    }

    public static final Creator<StoryDetailCommon> CREATOR = new Creator<StoryDetailCommon>() {
        @Override
        public StoryDetailCommon createFromParcel(Parcel in) {
            return new StoryDetailCommon(in);
        }

        @Override
        public StoryDetailCommon[] newArray(int size) {
            return new StoryDetailCommon[size];
        }
    };

    public int getId() { return id; }
    public String getType() { return type; }
    public String getValue() { return value; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    /**
     * Returns the same image field as getImage; it does not build or change the value.
     */
    public String getImageUrl() { return image; }
    public String getHashTag() { return hashTag; }
    /**
     * Returns hashTag, the same as getHashTag.
     */
    public String getTag() { return hashTag; }
    public String getSeeMoreText() { return seeMoreText; }
    public String getShareText() { return shareText; }
    /**
     * Returns the whole shareText field, the same as getShareText; no prefix is cut from it.
     */
    public String getShareTextPrefix() { return shareText; }
    public int getQuizId() { return quizId; }
    public String getDate() { return date; }
    public String getSource() { return source; }
}
