/*
 * Holds one generic feed card read from server JSON and passes it between Android components as a
 * Parcelable. The card has a title, description, photo, action button, coupon, media and
 * statements. The one-argument JSON constructor fills only the text and colour fields. The Context
 * variant fills the same fields, then builds the media list, a MatchMediaPagerAdapter over that
 * same list, and the statement list. Button colours are copied only when AppUtils.isValidColor
 * accepts them. The parcel stores the data fields in a fixed order that the Parcel constructor
 * mirrors.
 */
package com.norvirex.norvirex.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.AppUtils;
import app.calvalix.MatchMediaPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model class for a common news feed item type.
 */

public class NewsfeedCommonType implements Parcelable {
    public int id;
    /**
     * Read from the user_enagagement_id key. Only this field and the three list and adapter fields
     * are private; the rest can also be written directly.
     */
    private int typeId;
    public String title;
    public String description;
    public String photo;
    public String playerName;
    public String redirectUrl;
    public String publishedDate;
    public String actionText;
    public String actionButtonColor;
    public String actionButtonTextColor;
    public String couponCode;
    /**
     * Null unless the Context constructor finds a non-empty media array or setMediaList is called.
     */
    private List<Media> mediaList;
    /**
     * Built once from the same list instance stored in mediaList, using the Context given to the
     * constructor.
     */
    private MatchMediaPagerAdapter newsFeedPagerAdapter;
    /**
     * Null unless a non-empty statements array is present.
     */
    private List<String> statements;

    /**
     * Leaves every field at its default, for code that fills the item through setters or public
     * fields.
     */
    public NewsfeedCommonType() {
    }

    /**
     * Parses the same keys as the Context constructor but skips media and statements, so
     * mediaList, the adapter and statements stay null.
     */
    public NewsfeedCommonType(JSONObject obj) {
        setId(obj.optInt("news_feed_content_id"));
        setTypeId(obj.optInt("user_enagagement_id"));
        setTitle(obj.optString("title"));
        setDescription(obj.optString("description"));
        setPhoto(obj.optString("photo"));
        setPlayerName(obj.optString("name"));
        setRedirectUrl(obj.optString("redirect_url"));
        setActionText(obj.optString("button_text"));

        // When isValidColor rejects the value, the field keeps its prior value, which is null in a
        // newly built object.
        if (AppUtils.isValidColor(obj.optString("button_color")))
            setActionButtonColor(obj.optString("button_color"));

        if (AppUtils.isValidColor(obj.optString("button_text_color")))
            setActionButtonTextColor(obj.optString("button_text_color"));

        setCouponCode(obj.optString("coupon_code"));

        // Rewrites the server timestamp from the pattern yyyy-MM-dd'T'HH:mm:ss into day-month-year
        // with a 12-hour clock and an AM/PM marker.
        setPublishedDate(AppUtils.convertDateFormat(obj.optString("published_date"), "yyyy-MM-dd'T'HH:mm:ss", "dd-MM-yyyy hh:mm a"));
    }

    /**
     * The Context is used only to build the pager adapter.
     */
    public NewsfeedCommonType(Context context, JSONObject obj) {
        setId(obj.optInt("news_feed_content_id"));
        setTypeId(obj.optInt("user_enagagement_id"));
        setTitle(obj.optString("title"));
        setDescription(obj.optString("description"));
        setPhoto(obj.optString("photo"));
        setPlayerName(obj.optString("name"));
        setRedirectUrl(obj.optString("redirect_url"));
        setActionText(obj.optString("button_text"));

        if (AppUtils.isValidColor(obj.optString("button_color")))
            setActionButtonColor(obj.optString("button_color"));

        if (AppUtils.isValidColor(obj.optString("button_text_color")))
            setActionButtonTextColor(obj.optString("button_text_color"));

        setCouponCode(obj.optString("coupon_code"));

        setPublishedDate(AppUtils.convertDateFormat(obj.optString("published_date"), "yyyy-MM-dd'T'HH:mm:ss", "dd-MM-yyyy hh:mm a"));

        JSONArray mediaArray = obj.optJSONArray("media");
        // An absent or empty media array leaves both mediaList and the adapter null, so callers
        // must check them before use.
        if (mediaArray != null && mediaArray.length() > 0) {
            ArrayList<Media> list = new ArrayList<>();
            for (int i = 0; i < mediaArray.length(); i++) {
                // optJSONObject yields null for an element that is not an object, and that null is
                // handed to Media as is.
                list.add(new Media(mediaArray.optJSONObject(i)));
            }
            setMediaList(list);
            MatchMediaPagerAdapter newsFeedPagerAdapter = new MatchMediaPagerAdapter(context, list, false);
            setNewsFeedPagerAdapter(newsFeedPagerAdapter);
        }

        if (obj.has("statements")) {
            JSONArray objArray = obj.optJSONArray("statements");
            if (objArray != null && objArray.length() > 0) {
                ArrayList<String> statementList = new ArrayList<>();
                for (int i = 0; i < objArray.length(); i++) {
                    // optString(i) turns number or boolean elements into their text form.
                    statementList.add(objArray.optString(i));
                }
                setStatements(statementList);
            }
        }
    }

    public String getActionButtonColor() {
        return actionButtonColor;
    }

    public String getActionButtonTextColor() {
        return actionButtonTextColor;
    }

    public String getActionText() {
        return actionText;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public List<Media> getMediaList() {
        return mediaList;
    }

    public MatchMediaPagerAdapter getNewsFeedPagerAdapter() {
        return newsFeedPagerAdapter;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public List<String> getStatements() {
        return statements;
    }

    public String getTitle() {
        return title;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setActionButtonColor(String actionButtonColor) {
        this.actionButtonColor = actionButtonColor;
    }

    public void setActionButtonTextColor(String actionButtonTextColor) {
        this.actionButtonTextColor = actionButtonTextColor;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMediaList(List<Media> mediaList) {
        this.mediaList = mediaList;
    }

    public void setNewsFeedPagerAdapter(MatchMediaPagerAdapter newsFeedPagerAdapter) {
        this.newsFeedPagerAdapter = newsFeedPagerAdapter;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setStatements(List<String> statements) {
        this.statements = statements;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order fixes the parcel layout; the Parcel constructor must read the same
        // sequence.
        dest.writeInt(this.id);
        dest.writeInt(this.typeId);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.photo);
        dest.writeString(this.playerName);
        dest.writeString(this.redirectUrl);
        dest.writeString(this.publishedDate);
        dest.writeString(this.actionText);
        dest.writeString(this.actionButtonColor);
        dest.writeString(this.actionButtonTextColor);
        dest.writeString(this.couponCode);
        // Media items go through their own Parcelable code. A null list is recorded as such and
        // reads back as null.
        dest.writeTypedList(this.mediaList);
        dest.writeStringList(this.statements);
    }

    /**
     * The pager adapter is not restored from the parcel, so getNewsFeedPagerAdapter returns null
     * on a rebuilt copy.
     */
    public NewsfeedCommonType(Parcel in) {
        this.id = in.readInt();
        this.typeId = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.photo = in.readString();
        this.playerName = in.readString();
        this.redirectUrl = in.readString();
        this.publishedDate = in.readString();
        this.actionText = in.readString();
        this.actionButtonColor = in.readString();
        this.actionButtonTextColor = in.readString();
        this.couponCode = in.readString();
        this.mediaList = in.createTypedArrayList(Media.CREATOR);
        this.statements = in.createStringArrayList();
    }

    /**
     * Lets Android rebuild cards and card arrays from a parcel.
     */
    public static final Parcelable.Creator<NewsfeedCommonType> CREATOR = new Parcelable.Creator<NewsfeedCommonType>() {
        @Override
        public NewsfeedCommonType createFromParcel(Parcel source) {
            return new NewsfeedCommonType(source);
        }

        @Override
        public NewsfeedCommonType[] newArray(int size) {
            return new NewsfeedCommonType[size];
        }
    };
}
