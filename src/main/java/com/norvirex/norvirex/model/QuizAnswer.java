/*
 * One answer of a quiz or poll question, built from JSON and passed between screens as a
 * hand-written Parcelable. The Parcel constructor reads the five fields in the same order
 * writeToParcel writes them. isAnswered is the only field that can change after construction.
 */
package com.norvirex.norvirex.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** One answer of a quiz or poll question: whether it is right, whether the user chose it, and its share of votes. */
public class QuizAnswer implements Parcelable {
    private int answerId;
    private String answer;
    private int isCorrect;
    private int isAnswered;
    private int percentage;

    /**
     * The keys mix styles: answer_id and percentage, but camelCase isCorrect and isAnswered; a
     * missing key gives 0 or an empty string.
     */
    public QuizAnswer(JSONObject json) {
        answerId = json.optInt("answer_id");
        answer = json.optString("answer");
        isCorrect = json.optInt("isCorrect");
        isAnswered = json.optInt("isAnswered");
        percentage = json.optInt("percentage");
    }

    /**
     * The read order must match writeToParcel field for field; a change to one side alone would
     * shift every later value.
     */
    protected QuizAnswer(Parcel in) {
        answerId = in.readInt();
        answer = in.readString();
        isCorrect = in.readInt();
        isAnswered = in.readInt();
        percentage = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(answerId);
        dest.writeString(answer);
        dest.writeInt(isCorrect);
        dest.writeInt(isAnswered);
        dest.writeInt(percentage);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<QuizAnswer> CREATOR = new Creator<QuizAnswer>() {
        @Override
        public QuizAnswer createFromParcel(Parcel in) { return new QuizAnswer(in); }

        @Override
        public QuizAnswer[] newArray(int size) { return new QuizAnswer[size]; }
    };

    public int getAnswerId() { return answerId; }
    public String getAnswer() { return answer; }
    public int getIsCorrect() { return isCorrect; }
    public int getIsAnswered() { return isAnswered; }
    /**
     * Lets the answer the user picked be marked after the object is built.
     */
    public void setIsAnswered(int isAnswered) { this.isAnswered = isAnswered; }
    public int getPercentage() { return percentage; }
}
