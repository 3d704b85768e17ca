/*
 * Holds one notification entry parsed from server JSON that may use camelCase or snake_case keys,
 * and passes it between Android components as a Parcelable. For each field with two spellings, the
 * JSON constructor reads one key first and overwrites it when the other is present. Link details
 * come from a nested keydata or key_data object. titleSection is never read from JSON; it is set
 * only through its setter or restored from a parcel.
 */
package com.norvirex.norvirex.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class NotificationModel implements Parcelable {
    public int notificationId;
    public String notificationMsg;
    public String status;
    public String linkText;
    public String type;
    public String subType;
    public String id;
    public String dateTime;
    public String ago;
    public String photo;
    public String time;
    public int mappingId;
    public String newsfeedId;
    public String replyId;

    /**
     * Filled only through setTitleSection or when read back from a parcel.
     */
    public String titleSection;

    public NotificationModel(JSONObject jsonObject) {
        // Example: {"notification_id":7} gives 7. With only notificationId that value stays, and
        // with neither key the result is 0.
        notificationId = jsonObject.optInt("notificationId");
        if (jsonObject.has("notification_id")) {
            notificationId = jsonObject.optInt("notification_id");
        }
        notificationMsg = jsonObject.optString("notification");
        status = jsonObject.optString("status");
        dateTime = jsonObject.optString("notificationDate");
        if (jsonObject.has("notification_date")) {
            dateTime = jsonObject.optString("notification_date");
        }
        ago = jsonObject.optString("ago");
        photo = jsonObject.optString("photo");

        // Stays null when neither nested key exists or its value is not a JSON object, leaving all
        // link fields null and mappingId 0.
        JSONObject object = null;
        if (jsonObject.has("keydata")) {
            object = jsonObject.optJSONObject("keydata");

        }

        // Checked after keydata, so key_data wins when both are present, even if its value is not
        // an object.
        if (jsonObject.has("key_data")) {
            object = jsonObject.optJSONObject("key_data");
        }

        if (object != null) {
            linkText = object.optString("linktext");
            type = object.optString("type");
            // eco_type is the fallback; sub_type overrides it whenever the key exists, even with
            // an empty value.
            subType = object.optString("eco_type");
            if (object.has("sub_type")) {
                subType = object.optString("sub_type");
            }
            id = object.optString("id");
            mappingId = object.optInt("mapping_id");
            time = object.optString("time");

            // These two keys are read only in camelCase, unlike the top-level fields that accept
            // both spellings.
            replyId = object.optString("replyId");
            newsfeedId = object.optString("feedId");
        }

    }

    public String getAgo() {
        return ago;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getId() {
        return id;
    }

    public String getLinkText() {
        return linkText;
    }

    public int getMappingId() {
        return mappingId;
    }

    public String getNewsfeedId() {
        return newsfeedId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getNotificationMsg() {
        return notificationMsg;
    }

    public String getPhoto() {
        return photo;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getStatus() {
        return status;
    }

    public String getSubType() {
        return subType;
    }

    public String getTime() {
        return time;
    }

    public String getTitleSection() {
        return titleSection;
    }

    public String getType() {
        return type;
    }

    public void setAgo(String ago) {
        this.ago = ago;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public void setMappingId(int mappingId) {
        this.mappingId = mappingId;
    }

    public void setNewsfeedId(String newsfeedId) {
        this.newsfeedId = newsfeedId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setNotificationMsg(String notificationMsg) {
        this.notificationMsg = notificationMsg;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitleSection(String titleSection) {
        this.titleSection = titleSection;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field for field.
        dest.writeInt(this.notificationId);
        dest.writeString(this.notificationMsg);
        dest.writeString(this.status);
        dest.writeString(this.linkText);
        dest.writeString(this.type);
        dest.writeString(this.subType);
        dest.writeString(this.id);
        dest.writeString(this.dateTime);
        dest.writeString(this.ago);
        dest.writeString(this.photo);
        dest.writeString(this.time);
        dest.writeInt(this.mappingId);
        dest.writeString(this.newsfeedId);
        dest.writeString(this.replyId);
        dest.writeString(this.titleSection);
    }

    /**
     * Reads back in the same order writeToParcel used; titleSection is restored last.
     */
    public NotificationModel(Parcel in) {
        this.notificationId = in.readInt();
        this.notificationMsg = in.readString();
        this.status = in.readString();
        this.linkText = in.readString();
        this.type = in.readString();
        this.subType = in.readString();
        this.id = in.readString();
        this.dateTime = in.readString();
        this.ago = in.readString();
        this.photo = in.readString();
        this.time = in.readString();
        this.mappingId = in.readInt();
        this.newsfeedId = in.readString();
        this.replyId = in.readString();
        this.titleSection = in.readString();
    }

    /**
     * Lets Android rebuild notifications and arrays of them from a parcel.
     */
    public static final Creator<NotificationModel> CREATOR = new Creator<NotificationModel>() {
        @Override
        public NotificationModel createFromParcel(Parcel source) {
            return new NotificationModel(source);
        }

        @Override
        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    };
}
