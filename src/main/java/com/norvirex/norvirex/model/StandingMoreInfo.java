/*
 * Computes a team's net run rate or quotient from run, over and wicket totals. It keeps the result
 * and its operands as display strings, with results formatted to three decimals in Locale.US. Each
 * factory fills only its own result, netRr or quotient, and leaves the other null. The ten strings
 * travel through a Parcel as one array, and the Parcel constructor and writeToParcel share its
 * index order.
 */
package com.norvirex.norvirex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/** A team's net run rate (or quotient) and the sums it is worked out from, as the NRR info dialog shows them. */
public class StandingMoreInfo implements Parcelable {
    private String devision1, devidor1, devision2, devidor2;
    private String battingDevision, battingDevidor, bowlingDevision, bowlingDevidor;
    private String netRr, quotient;

    /** Net run rate from runs scored over overs faced less runs conceded over overs bowled; overs in cricket notation (19.3 = 19 overs 3 balls). */
    public static StandingMoreInfo netRunRate(int runsFor, String oversFaced, int runsAgainst, String oversBowled) {
        StandingMoreInfo info = new StandingMoreInfo();
        // Overs arrive as notation strings and are converted once; devidor1 and devidor2 keep the
        // raw text, while battingDevidor and bowlingDevidor show the converted decimal.
        double faced = oversToDecimal(oversFaced), bowled = oversToDecimal(oversBowled);
        info.devision1 = String.valueOf(runsFor);
        info.devidor1 = oversFaced;
        info.devision2 = String.valueOf(runsAgainst);
        info.devidor2 = oversBowled;
        info.battingDevision = String.valueOf(runsFor);
        info.battingDevidor = format(faced);
        info.bowlingDevision = String.valueOf(runsAgainst);
        info.bowlingDevidor = format(bowled);
        // A side with zero overs contributes 0 instead of dividing by zero. Example: 150 runs in
        // "20" overs is 7.5 and 140 conceded in "19.3" (19.5) is about 7.179, so netRr is
        // "+0.321".
        double nrr = (faced == 0 ? 0 : runsFor / faced) - (bowled == 0 ? 0 : runsAgainst / bowled);
        info.netRr = signed(nrr);
        return info;
    }

    /** Quotient: runs per wicket lost divided by runs per wicket taken. */
    public static StandingMoreInfo quotient(int runsFor, int wicketsLost, int runsAgainst, int wicketsTaken) {
        StandingMoreInfo info = new StandingMoreInfo();
        info.devision1 = info.battingDevision = String.valueOf(runsFor);
        info.devidor1 = info.battingDevidor = String.valueOf(wicketsLost);
        info.devision2 = info.bowlingDevision = String.valueOf(runsAgainst);
        info.devidor2 = info.bowlingDevidor = String.valueOf(wicketsTaken);
        // With no wickets lost the runs themselves are used, as if one wicket had fallen, and
        // likewise with no wickets taken. Example: 200 for 5 is 40 and 180 for 6 is 30, giving
        // quotient "1.333".
        double batting = wicketsLost == 0 ? runsFor : (double) runsFor / wicketsLost;
        double bowling = wicketsTaken == 0 ? runsAgainst : (double) runsAgainst / wicketsTaken;
        // A zero bowling figure yields "0.000" instead of a division by zero.
        info.quotient = format(bowling == 0 ? 0 : batting / bowling);
        return info;
    }

    /** "19.3" overs -> 19.5; balls past 5 in the decimal part are rejected. */
    public static double oversToDecimal(String overs) {
        if (overs == null || overs.trim().isEmpty()) {
            return 0;
        }
        // Splits on a literal dot. "20" has no ball part, and anything after the dot must be a
        // whole number from 0 to 5, so "19.6" or "19.10" throws; a non-numeric part makes parseInt
        // throw NumberFormatException.
        String[] parts = overs.trim().split("\\.");
        int balls = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        if (balls > 5) {
            throw new IllegalArgumentException("Not an overs value: " + overs);
        }
        return Integer.parseInt(parts[0]) + balls / 6.0;
    }

    private static String format(double value) {
        // Locale.US keeps the decimal separator a dot whatever the device locale.
        return String.format(Locale.US, "%.3f", value);
    }

    private static String signed(double value) {
        // Only positive values gain "+"; negative values already carry "-" from the format, and
        // zero prints as "0.000".
        return (value > 0 ? "+" : "") + format(value);
    }

    public String getDevision1() { return devision1; }
    public String getDevidor1() { return devidor1; }
    public String getDevision2() { return devision2; }
    public String getDevidor2() { return devidor2; }
    public String getBattingDevision() { return battingDevision; }
    public String getBattingDevidor() { return battingDevidor; }
    public String getBowlingDevision() { return bowlingDevision; }
    public String getBowlingDevidor() { return bowlingDevidor; }
    public String getNetRr() { return netRr; }
    public String getQuotient() { return quotient; }

    public StandingMoreInfo() {
    }

    protected StandingMoreInfo(Parcel in) {
        // Indices 0 to 9 must match the array order in writeToParcel; a new field means extending
        // both in the same position.
        String[] v = in.createStringArray();
        devision1 = v[0]; devidor1 = v[1]; devision2 = v[2]; devidor2 = v[3];
        battingDevision = v[4]; battingDevidor = v[5]; bowlingDevision = v[6]; bowlingDevidor = v[7];
        netRr = v[8]; quotient = v[9];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{devision1, devidor1, devision2, devidor2, battingDevision,
                battingDevidor, bowlingDevision, bowlingDevidor, netRr, quotient});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StandingMoreInfo> CREATOR = new Creator<StandingMoreInfo>() {
        @Override
        public StandingMoreInfo createFromParcel(Parcel in) {
            return new StandingMoreInfo(in);
        }

        @Override
        public StandingMoreInfo[] newArray(int size) {
            return new StandingMoreInfo[size];
        }
    };
}
