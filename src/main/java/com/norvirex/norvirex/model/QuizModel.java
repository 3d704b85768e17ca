/*
 * A quiz or poll as the list, the feed and the quiz screen show it, built from a JSON object and
 * passed between screens as a hand-written Parcelable. The JSON constructor reads the header
 * fields, builds a QuizQuestion for each question object and, for a poll, wraps the first
 * question's answers in two adapters. The Parcel constructor reads the same fields in
 * writeToParcel's order but never creates the adapters, so they exist only on an instance built
 * from JSON. itemType is set separately and is returned through MultiItemEntity.
 */
package com.norvirex.norvirex.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.norvirex.norvirex.quiz.PollAnswersAdapter;
import com.norvirex.norvirex.quiz.PollAnswersResultAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A quiz or poll as the list, the feed and the quiz screen show it. A poll keeps its own answer adapters: one to
 * pick an answer (before voting), one with each answer's share of the votes (after).
 */
public class QuizModel implements Parcelable, MultiItemEntity {
    private int typeId;
    private int feedId;
    private int userEngagementId;
    private String title;
    private String description;
    private String photo;
    private String publishedDate;
    private String remainingTime;
    private int totalVotes;
    private int isApplied;
    private int totalQuestions;
    private int totalCorrectQuestions;
    /**
     * Not read from the JSON; it stays 0 until setItemType is called, and it is written to and
     * read from the parcel.
     */
    private int itemType;
    private ArrayList<QuizQuestion> listQuestions = new ArrayList<>();
    /**
     * Built only by the JSON constructor and never parceled, so both adapters are null after a
     * parcel round trip.
     */
    private PollAnswersAdapter answersAdapter;
    private PollAnswersResultAdapter pollAnswersResultAdapter;

    public QuizModel(JSONObject json, boolean isPoll, Context context) {
        // Falls back to id when type_id is missing: {"id":7} gives 7, {"type_id":3,"id":7} gives
        // 3, and neither key gives 0.
        typeId = json.optInt("type_id", json.optInt("id"));
        feedId = json.optInt("newsfeed_id");
        userEngagementId = json.optInt("user_survey_id");
        title = json.optString("title");
        description = json.optString("description");
        // isNull is true both for a missing key and for a JSON null, so photo is null in those
        // cases and the string otherwise.
        photo = json.isNull("photo") ? null : json.optString("photo", null);
        publishedDate = json.optString("published_date");
        remainingTime = json.optString("remaining_time");
        totalVotes = json.optInt("total_votes");
        isApplied = json.optInt("is_applied");
        totalQuestions = json.optInt("total_question");
        totalCorrectQuestions = json.optInt("total_correct_question");
        JSONArray questions = json.optJSONArray("questions");
        // Entries that are not objects are skipped, so listQuestions can be shorter than the
        // questions array.
        for (int i = 0; questions != null && i < questions.length(); i++) {
            JSONObject q = questions.optJSONObject(i);
            if (q != null) listQuestions.add(new QuizQuestion(q));
        }
        // Both poll adapters wrap the answers of the first question only, and only when isPoll is
        // true and a question was parsed; otherwise they stay null.
        if (isPoll && !listQuestions.isEmpty()) {
            // The two adapters are given the same list returned by getListAnswers, so marking an
            // answer with setIsAnswered shows in both.
            answersAdapter = new PollAnswersAdapter(listQuestions.get(0).getListAnswers());
            pollAnswersResultAdapter = new PollAnswersResultAdapter(listQuestions.get(0).getListAnswers());
        }
    }

    protected QuizModel(Parcel in) {
        typeId = in.readInt();
        feedId = in.readInt();
        userEngagementId = in.readInt();
        title = in.readString();
        description = in.readString();
        photo = in.readString();
        publishedDate = in.readString();
        remainingTime = in.readString();
        totalVotes = in.readInt();
        isApplied = in.readInt();
        totalQuestions = in.readInt();
        totalCorrectQuestions = in.readInt();
        itemType = in.readInt();
        // Read in the position writeTypedList wrote it, last after itemType; QuizQuestion.CREATOR
        // rebuilds each question.
        listQuestions = in.createTypedArrayList(QuizQuestion.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(typeId);
        dest.writeInt(feedId);
        dest.writeInt(userEngagementId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(photo);
        dest.writeString(publishedDate);
        dest.writeString(remainingTime);
        dest.writeInt(totalVotes);
        dest.writeInt(isApplied);
        dest.writeInt(totalQuestions);
        dest.writeInt(totalCorrectQuestions);
        dest.writeInt(itemType);
        dest.writeTypedList(listQuestions);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<QuizModel> CREATOR = new Creator<QuizModel>() {
        @Override
        public QuizModel createFromParcel(Parcel in) { return new QuizModel(in); }

        @Override
        public QuizModel[] newArray(int size) { return new QuizModel[size]; }
    };

    @Override
    public int getItemType() { return itemType; }
    public void setItemType(int itemType) { this.itemType = itemType; }
    public int getTypeId() { return typeId; }
    public int getFeedId() { return feedId; }
    public int getUserEngagementId() { return userEngagementId; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getPhoto() { return photo; }
    public String getPublishedDate() { return publishedDate; }
    public String getRemainingTime() { return remainingTime; }
    public int getTotalVotes() { return totalVotes; }
    public int getIsApplied() { return isApplied; }
    /**
     * isApplied and the two question counters are the only JSON-derived fields with setters, so
     * they can change after the quiz is built.
     */
    public void setIsApplied(int isApplied) { this.isApplied = isApplied; }
    public int getTotalQuestions() { return totalQuestions; }
    public void setTotalQuestions(int totalQuestions) { this.totalQuestions = totalQuestions; }
    public int getTotalCorrectQuestions() { return totalCorrectQuestions; }
    public void setTotalCorrectQuestions(int totalCorrectQuestions) { this.totalCorrectQuestions = totalCorrectQuestions; }
    public ArrayList<QuizQuestion> getListQuestions() { return listQuestions; }
    /**
     * Returns null for a quiz, for a poll with no questions, or for an instance rebuilt from a
     * parcel.
     */
    public PollAnswersAdapter getAnswersAdapter() { return answersAdapter; }
    public PollAnswersResultAdapter getPollAnswersResultAdapter() { return pollAnswersResultAdapter; }
}
