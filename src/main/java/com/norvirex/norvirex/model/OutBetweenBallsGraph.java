/*
 * Holds one point of a balls-and-outs graph, filled by Gson from balls and out_count plus a gap
 * string that has no Gson annotation, and passes it between Android components as a Parcelable.
 */
package com.norvirex.norvirex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OutBetweenBallsGraph implements Parcelable {
    @SerializedName("balls")
    @Expose
    private Integer balls;
    @SerializedName("out_count")
    @Expose
    private Integer outCount;

    private String gap;

    public Integer getBalls() {
        return balls;
    }

    public String getGap() {
        return gap;
    }

    public Integer getOutCount() {
        return outCount;
    }

    public void setBalls(Integer balls) {
        this.balls = balls;
    }

    public void setGap(String gap) {
        this.gap = gap;
    }

    public void setOutCount(Integer outCount) {
        this.outCount = outCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with each value, so null Integers and a null gap survive
        // the round trip.
        dest.writeValue(this.balls);
        dest.writeValue(this.outCount);
        dest.writeValue(this.gap);
    }

    public OutBetweenBallsGraph() {
    }

    public OutBetweenBallsGraph(Parcel in) {
        // Reads back in write order; each readValue returns the boxed value or null.
        this.balls = (Integer) in.readValue(Integer.class.getClassLoader());
        this.outCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.gap = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Parcelable.Creator<OutBetweenBallsGraph> CREATOR = new Parcelable.Creator<OutBetweenBallsGraph>() {
        @Override
        public OutBetweenBallsGraph createFromParcel(Parcel source) {
            return new OutBetweenBallsGraph(source);
        }

        @Override
        public OutBetweenBallsGraph[] newArray(int size) {
            return new OutBetweenBallsGraph[size];
        }
    };
}
