/*
 * Holds wicket and match counts for one point of a wicket graph, filled by Gson from JSON and
 * passed between Android components as a Parcelable. The Parcel constructor reads the four counts
 * in the order writeToParcel writes them: wickets, matches, player A matches, player B matches.
 * compareTo orders entries by wickets alone, so sorting a list puts the fewest wickets first.
 */
package com.norvirex.norvirex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WicketMatchInfoGraph implements Parcelable, Comparable<WicketMatchInfoGraph> {

    @SerializedName("player_b_matches")
    @Expose
    private Integer matchesPlayerB;

    public Integer getMatches() {
        return matches;
    }

    public Integer getMatchesPlayerA() {
        return matchesPlayerA;
    }

    public Integer getMatchesPlayerB() {
        return matchesPlayerB;
    }

    public Integer getWickets() {
        return wickets;
    }

    public void setMatches(Integer matches) {
        this.matches = matches;
    }

    public void setMatchesPlayerA(Integer matchesPlayerA) {
        this.matchesPlayerA = matchesPlayerA;
    }

    public void setMatchesPlayerB(Integer matchesPlayerB) {
        this.matchesPlayerB = matchesPlayerB;
    }

    public void setWickets(Integer wickets) {
        this.wickets = wickets;
    }

    @SerializedName("player_a_matches")
    @Expose
    private Integer matchesPlayerA;
    @SerializedName("matches")
    @Expose
    private Integer matches;
    @SerializedName("wickets")
    @Expose
    private Integer wickets;

    /**
     * No args constructor for use in serialization
     */
    public WicketMatchInfoGraph() {
    }

    public WicketMatchInfoGraph(Parcel in) {
        // The fields are boxed Integers, so they are read with readValue, and a null count written
        // by writeValue comes back null instead of failing.
        this.wickets = (Integer) in.readValue(Integer.class.getClassLoader());
        this.matches = (Integer) in.readValue(Integer.class.getClassLoader());
        this.matchesPlayerA = (Integer) in.readValue(Integer.class.getClassLoader());
        this.matchesPlayerB = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.wickets);
        dest.writeValue(this.matches);
        dest.writeValue(this.matchesPlayerA);
        dest.writeValue(this.matchesPlayerB);
    }

    public static final Parcelable.Creator<WicketMatchInfoGraph> CREATOR = new Parcelable.Creator<WicketMatchInfoGraph>() {
        @Override
        public WicketMatchInfoGraph createFromParcel(Parcel source) {
            return new WicketMatchInfoGraph(source);
        }

        @Override
        public WicketMatchInfoGraph[] newArray(int size) {
            return new WicketMatchInfoGraph[size];
        }
    };

    @Override
    public int compareTo(WicketMatchInfoGraph wicketMatchInfoGraph) {
        // Unboxing wickets, on this entry or the other one, throws a NullPointerException when
        // that count is null. For example, 3 against 5 wickets gives a negative result and 5
        // against 5 gives 0, so entries with the same wickets compare equal whatever their match
        // counts.
        float fApay = wickets;
        float fbpay = wicketMatchInfoGraph.wickets;

        int intpa = Float.compare(fApay, fbpay);

        return intpa;
    }
}
