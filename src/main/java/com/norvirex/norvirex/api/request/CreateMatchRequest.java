/*
 * Holds the settings sent to create or update a match: teams, city, ground, date-time, ball and
 * match type, tournament placement, and overs and ball limits. The two constructors fill almost
 * the same fields. The first sets mappingId and isAutoSchedule and leaves matchId null, while the
 * second sets matchId and groupId instead. The fields are public, so callers may change any of
 * them after construction.
 */
package com.norvirex.norvirex.api.request;

public class CreateMatchRequest {
    // for create match
    public String teamAId;
    public String teamBId;
    public String cityId;
    public String groundId;
    public String groundName;
    public String matchDatetime;
    public String ballType;
    public String matchType;

    /**
     * These fields place the match within a tournament, and any that a constructor skips stay 0.
     */
    public int tournamentId;
    public int roundId;
    public int groupId;
    public int mappingId;

    public String matchId;
    public String lang;

    /**
     * These numeric match settings are ints, while the ids above are strings.
     */
    public int overs;
    public int matchCategoryId;
    public int matchSubCategoryId;
    public int matchInning;
    public int oversPerBowler;
    public int ballsPerBowler;
    public int balls;
    public int oversPerPair;
    public int isAutoSchedule;


    /**
     * Used when no matchId exists yet, so matchId stays null and groupId stays 0. Both
     * constructors take 21 arguments, and the compiler tells them apart by the seventh. Here it is
     * overs, an int, while in the other constructor it is matchDatetime, a String. Note that balls
     * comes before ballsPerBowler in the arguments, and lang comes before isAutoSchedule.
     */
    public CreateMatchRequest(String teamAId, String teamBId, String cityId, String groundId, String groundName, String matchDatetime, int overs, String ballType, int matchInning, String matchType, int tournamentId, int roundId, int mappingId, int oversPerBowler, int balls, int ballsPerBowler, int oversPerPair, String lang, int isAutoSchedule, int matchCategoryId, int matchSubCategoryId) {
        this.teamAId = teamAId;
        this.teamBId = teamBId;
        this.cityId = cityId;
        this.groundId = groundId;
        this.groundName = groundName;
        this.matchDatetime = matchDatetime;
        this.overs = overs;
        this.ballType = ballType;
        this.matchInning = matchInning;
        this.matchType = matchType;
        this.tournamentId = tournamentId;
        this.roundId = roundId;
        this.mappingId = mappingId;
        this.oversPerBowler = oversPerBowler;
        this.balls = balls;
        this.ballsPerBowler = ballsPerBowler;
        this.oversPerPair = oversPerPair;
        this.lang = lang;
        this.matchCategoryId = matchCategoryId;
        this.matchSubCategoryId = matchSubCategoryId;
        this.isAutoSchedule = isAutoSchedule;
    }

    /**
     * Takes matchId first and groupId in the fourteenth position where the other constructor has
     * mappingId. mappingId and isAutoSchedule are left at 0.
     */
    public CreateMatchRequest(String matchId, String teamAId, String teamBId, String cityId, String groundId, String groundName, String matchDatetime, int overs, String ballType, int matchInning, String matchType, int tournamentId, int roundId, int groupId, int oversPerBowler, int balls, int ballsPerBowler, int oversPerPair, String lang, int matchCategoryId, int matchSubCategoryId) {
        this.matchId = matchId;
        this.teamAId = teamAId;
        this.teamBId = teamBId;
        this.cityId = cityId;
        this.groundId = groundId;
        this.groundName = groundName;
        this.matchDatetime = matchDatetime;
        this.overs = overs;
        this.ballType = ballType;
        this.matchInning = matchInning;
        this.matchType = matchType;
        this.tournamentId = tournamentId;
        this.roundId = roundId;
        this.groupId = groupId;
        this.oversPerBowler = oversPerBowler;
        this.balls = balls;
        this.ballsPerBowler = ballsPerBowler;
        this.oversPerPair = oversPerPair;
        this.lang = lang;
        this.matchCategoryId = matchCategoryId;
        this.matchSubCategoryId = matchSubCategoryId;
    }

    /**
     * Prints every field except isAutoSchedule, and an unset string shows as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "CreateMatchRequest{" +
                "matchId='" + matchId + '\'' +
                ", teamAId='" + teamAId + '\'' +
                ", teamBId='" + teamBId + '\'' +
                ", cityId='" + cityId + '\'' +
                ", groundId='" + groundId + '\'' +
                ", groundName='" + groundName + '\'' +
                ", matchDatetime='" + matchDatetime + '\'' +
                ", ballType='" + ballType + '\'' +
                ", matchType='" + matchType + '\'' +
                ", lang='" + lang + '\'' +
                ", overs=" + overs +
                ", matchCategoryId=" + matchCategoryId +
                ", matchSubCategoryId=" + matchSubCategoryId +
                ", matchInning=" + matchInning +
                ", tournamentId=" + tournamentId +
                ", roundId=" + roundId +
                ", groupId=" + groupId +
                ", mappingId=" + mappingId +
                ", oversPerBowler=" + oversPerBowler +
                ", ballsPerBowler=" + ballsPerBowler +
                ", balls=" + balls +
                ", oversPerPair=" + oversPerPair +
                '}';
    }
}
