/*
 * Builds one question with its answer list either from a server JSON object or from a Parcel, and
 * writes it back to a Parcel in the same field order. The JSON constructor tolerates missing keys.
 * The Parcel constructor and writeToParcel must stay in step: the int id, then three strings, then
 * the typed answer list.
 */
package com.norvirex.norvirex.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** One question of a quiz or poll with its answers. */
public class QuizQuestion implements Parcelable {
    private int questionId;
    private String question;
    private String photo;
    private String source;
    private ArrayList<QuizAnswer> listAnswers = new ArrayList<>();

    public QuizQuestion(JSONObject json) {
        questionId = json.optInt("question_id");
        question = json.optString("question");
        // isNull is true both for a missing key and for an explicit JSON null, so photo stays null
        // rather than "" in either case; question and source fall back to "" instead.
        photo = json.isNull("photo") ? null : json.optString("photo", null);
        source = json.optString("source");
        JSONArray answers = json.optJSONArray("answers");
        // A missing "answers" array leaves the list empty, and entries that are not objects are
        // skipped, so the list can be shorter than the array.
        for (int i = 0; answers != null && i < answers.length(); i++) {
            JSONObject a = answers.optJSONObject(i);
            if (a != null) listAnswers.add(new QuizAnswer(a));
        }
    }

    protected QuizQuestion(Parcel in) {
        questionId = in.readInt();
        question = in.readString();
        photo = in.readString();
        source = in.readString();
        // Read order mirrors writeToParcel; a new field has to be added at the same position in
        // both.
        listAnswers = in.createTypedArrayList(QuizAnswer.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(questionId);
        dest.writeString(question);
        dest.writeString(photo);
        dest.writeString(source);
        dest.writeTypedList(listAnswers);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<QuizQuestion> CREATOR = new Creator<QuizQuestion>() {
        @Override
        public QuizQuestion createFromParcel(Parcel in) { return new QuizQuestion(in); }

        @Override
        public QuizQuestion[] newArray(int size) { return new QuizQuestion[size]; }
    };

    public int getQuestionId() { return questionId; }
    public String getQuestion() { return question; }
    public String getPhoto() { return photo; }
    public String getSource() { return source; }
    public ArrayList<QuizAnswer> getListAnswers() { return listAnswers; }
}
