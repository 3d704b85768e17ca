/*
 * Builds one comment on a feed post from server JSON, with at most one level of replies, and
 * passes it between Android components as a Parcelable. The JSON constructor copies the scalar
 * fields first. Then, for a top-level comment only, it reads the "reply" block either as a paged
 * list or as a single reply. Each reply is built through the same constructor with parseReply set,
 * so a reply never parses replies of its own. While walking a paged list, it records the index of
 * the reply whose id matches relayId. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.norvirex.norvirex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvirex.norvirex.api.response.Page;

import app.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsfeedComment implements Parcelable {
    private String id;
    private String comment;
    private int userId;
    private String name;
    private String profilePhoto;
    private String timeAgo;
    /**
     * Replies to this comment. It starts as an empty list, so a comment without a reply block, or
     * a reply itself, yields an empty list rather than null.
     */
    private ArrayList<NewsfeedComment> comments = new ArrayList<>();
    private int totalLikes;
    private int totalReaction;
    private int totalRespect;
    private int totalWellplay;
    private int totalLove;
    private int totalWow;
    private int totalSad;
    /**
     * Per-reaction flags read as ints from keys such as is_liked and is_loved, kept apart from the
     * matching total counters above.
     */
    private int isLike;
    private int isWellplay;
    private int isLove;
    private int isWow;
    private int isRespect;
    private int isSad;
    private int totalReply;
    /**
     * Cursor for loading more replies; stays null unless the reply block holds a page object with
     * a next key.
     */
    private Page replayPage;
    /**
     * Index within comments of the reply whose id equals relayId. It stays 0 when nothing matches,
     * which cannot be told apart from a match at the first position.
     */
    private int replayPosition;
    private int isPro;

    /**
     * parseReply is true when jsonObject is itself a reply. relayId names a reply to locate; child
     * replies are always built with an empty one.
     */
    public NewsfeedComment(JSONObject jsonObject, boolean parseReply, String relayId) {
        // optString and optInt return "" and 0 for missing keys, so absent fields leave defaults
        // instead of throwing.
        setId(jsonObject.optString("_id"));
        setComment(jsonObject.optString("comment"));
        setUserId(jsonObject.optInt("user_id"));
        setName(jsonObject.optString("name"));
        setProfilePhoto(jsonObject.optString("profile_photo"));
        setTimeAgo(jsonObject.optString("time_ago"));

        setTotalReaction(jsonObject.optInt("total_reaction"));
        setTotalReply(jsonObject.optInt("total_reply"));

        setTotalLikes(jsonObject.optInt("total_like"));
        setTotalRespect(jsonObject.optInt("total_respect"));
        setTotalWellplay(jsonObject.optInt("total_wellplay"));
        setTotalLove(jsonObject.optInt("total_love"));
        setTotalWow(jsonObject.optInt("total_wow"));
        setTotalSad(jsonObject.optInt("total_sad"));

        setIsLike(jsonObject.optInt("is_liked"));
        setIsLove(jsonObject.optInt("is_loved"));
        setIsRespect(jsonObject.optInt("is_respected"));
        setIsWellplay(jsonObject.optInt("is_wellplayed"));
        setIsWow(jsonObject.optInt("is_wow"));
        setIsSad(jsonObject.optInt("is_sad"));
        setIsPro(jsonObject.optInt("is_player_pro"));


        // Only top-level comments read their reply block, and recursion stops one level deep
        // because every child is constructed with parseReply true.
        if (!parseReply) {
            JSONObject replayObject = jsonObject.optJSONObject("reply");

            // An empty JSON object prints as "{}", which has length 2, so a reply block with no
            // keys is skipped here.
            if (replayObject != null && replayObject.toString().length() > 2) {
                // if data loaded pagination then contains data and paging object
                if (replayObject.has("data")) {
                    // Paged form: the page object holds the cursors and data holds the reply
                    // array.
                    JSONObject replayPageObject = replayObject.optJSONObject("page");
                    JSONArray rawArray = replayObject.optJSONArray("data");

                    if (replayPageObject != null) {
                        // The page is stored only when a next key exists. Its previous and
                        // serverdatetime values fall back to "" and 0 if absent.
                        if (replayPageObject.has("next")) {
                            setReplayPage(new Page(replayPageObject.optString("next"), replayPageObject.optString("previous"), replayPageObject.optLong("serverdatetime")));
                        }
                    }

                    if (rawArray != null && rawArray.length() > 0) {
                        for (int j = 0; j < rawArray.length(); j++) {
                            try {
                                // getJSONObject throws when an element is not an object; the catch
                                // logs it and the loop continues, so one bad element drops only
                                // that reply.
                                JSONObject childObject = rawArray.getJSONObject(j);

                                NewsfeedComment newsfeedComment = new NewsfeedComment(childObject, true, "");
                                // The id comparison ignores case. Example: replies with ids a, B,
                                // c and relayId "b" give replayPosition 1. If several ids match,
                                // the last match wins because each one overwrites the position.
                                if (!AppUtils.isNullOrEmpty(relayId) && relayId.equalsIgnoreCase(newsfeedComment.id))
                                    setReplayPosition(j);
                                comments.add(newsfeedComment);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else {

                    // parse as single object
                    comments.add(new NewsfeedComment(replayObject, true, ""));
                }
            }
        }
    }

    public String getComment() {
        return comment;
    }

    public ArrayList<NewsfeedComment> getComments() {
        return comments;
    }

    public String getId() {
        return id;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getIsLove() {
        return isLove;
    }

    public int getIsPro() {
        return isPro;
    }

    public int getIsRespect() {
        return isRespect;
    }

    public int getIsSad() {
        return isSad;
    }

    public int getIsWellplay() {
        return isWellplay;
    }

    public int getIsWow() {
        return isWow;
    }

    public String getName() {
        return name;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public Page getReplayPage() {
        return replayPage;
    }

    public int getReplayPosition() {
        return replayPosition;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public int getTotalLikes() {
        return totalLikes;
    }

    public int getTotalLove() {
        return totalLove;
    }

    public int getTotalReaction() {
        return totalReaction;
    }

    public int getTotalReply() {
        return totalReply;
    }

    public int getTotalRespect() {
        return totalRespect;
    }

    public int getTotalSad() {
        return totalSad;
    }

    public int getTotalWellplay() {
        return totalWellplay;
    }

    public int getTotalWow() {
        return totalWow;
    }

    public int getUserId() {
        return userId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Stores the given list reference itself, so later changes through either reference affect
     * this comment.
     */
    public void setComments(ArrayList<NewsfeedComment> comments) {
        this.comments = comments;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setIsLove(int isLove) {
        this.isLove = isLove;
    }

    public void setIsPro(int isPro) {
        this.isPro = isPro;
    }

    public void setIsRespect(int isRespect) {
        this.isRespect = isRespect;
    }

    public void setIsSad(int isSad) {
        this.isSad = isSad;
    }

    public void setIsWellplay(int isWellplay) {
        this.isWellplay = isWellplay;
    }

    public void setIsWow(int isWow) {
        this.isWow = isWow;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public void setReplayPage(Page replayPage) {
        this.replayPage = replayPage;
    }

    public void setReplayPosition(int replayPosition) {
        this.replayPosition = replayPosition;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    public void setTotalLikes(int totalLikes) {
        this.totalLikes = totalLikes;
    }

    public void setTotalLove(int totalLove) {
        this.totalLove = totalLove;
    }

    public void setTotalReaction(int totalReaction) {
        this.totalReaction = totalReaction;
    }

    public void setTotalReply(int totalReply) {
        this.totalReply = totalReply;
    }

    public void setTotalRespect(int totalRespect) {
        this.totalRespect = totalRespect;
    }

    public void setTotalSad(int totalSad) {
        this.totalSad = totalSad;
    }

    public void setTotalWellplay(int totalWellplay) {
        this.totalWellplay = totalWellplay;
    }

    public void setTotalWow(int totalWow) {
        this.totalWow = totalWow;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel layout. A new field must be written and read at
        // the same position in both methods, or every later read shifts.
        dest.writeString(this.id);
        dest.writeString(this.comment);
        dest.writeInt(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.profilePhoto);
        dest.writeString(this.timeAgo);
        // Replies are written recursively through their own writeToParcel.
        dest.writeTypedList(this.comments);
        dest.writeInt(this.totalLikes);
        dest.writeInt(this.totalReaction);
        dest.writeInt(this.totalRespect);
        dest.writeInt(this.totalWellplay);
        dest.writeInt(this.totalLove);
        dest.writeInt(this.totalWow);
        dest.writeInt(this.totalSad);
        dest.writeInt(this.isLike);
        dest.writeInt(this.isWellplay);
        dest.writeInt(this.isLove);
        dest.writeInt(this.isWow);
        dest.writeInt(this.isRespect);
        dest.writeInt(this.isSad);
        dest.writeInt(this.totalReply);
        dest.writeInt(this.replayPosition);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    public NewsfeedComment(Parcel in) {
        this.id = in.readString();
        this.comment = in.readString();
        this.userId = in.readInt();
        this.name = in.readString();
        this.profilePhoto = in.readString();
        this.timeAgo = in.readString();
        // Rebuilds the reply list through CREATOR, recursing into each nested reply.
        this.comments = in.createTypedArrayList(NewsfeedComment.CREATOR);
        this.totalLikes = in.readInt();
        this.totalReaction = in.readInt();
        this.totalRespect = in.readInt();
        this.totalWellplay = in.readInt();
        this.totalLove = in.readInt();
        this.totalWow = in.readInt();
        this.totalSad = in.readInt();
        this.isLike = in.readInt();
        this.isWellplay = in.readInt();
        this.isLove = in.readInt();
        this.isWow = in.readInt();
        this.isRespect = in.readInt();
        this.isSad = in.readInt();
        this.totalReply = in.readInt();
        this.replayPosition = in.readInt();
    }

    /**
     * Lets Android rebuild instances and arrays from a parcel; the Parcel constructor also uses it
     * for nested replies.
     */
    public static final Parcelable.Creator<NewsfeedComment> CREATOR = new Parcelable.Creator<NewsfeedComment>() {
        @Override
        public NewsfeedComment createFromParcel(Parcel source) {
            return new NewsfeedComment(source);
        }

        @Override
        public NewsfeedComment[] newArray(int size) {
            return new NewsfeedComment[size];
        }
    };
}
