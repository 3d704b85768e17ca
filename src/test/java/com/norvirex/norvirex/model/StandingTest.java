/*
 * Checks Standing.fromJson on points-table rows parsed with Gson's JsonParser. It also calls the
 * net run rate and overs helpers of StandingMoreInfo directly, with no Android runtime.
 */
package com.norvirex.norvirex.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

/** Net run rate and quotient of a points-table row, from the totals of the team's stored matches. */
public class StandingTest {
    /**
     * Gson's JsonParser parses leniently, so the rows can use unquoted keys and single quotes.
     */
    private static JsonObject row(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    @Test
    public void netRunRateCountsBallsAsSixthsOfAnOver() {
        // 300 in 50 overs, 280 conceded in 49.3 overs (= 49.5): 6.000 - 5.657 = +0.343
        Standing s = Standing.fromJson(row("{team_id:7,team_name:'Lions',played:2,won:2,runs_scored:300,overs_faced:'50',"
                + "runs_conceded:280,overs_bowled:'49.3'}"), 1);
        assertEquals("+0.343", s.getNetRunRate());
        // Two wins give 4 points in this row.
        assertEquals(4, s.getPoints());
        // The overs bowled, 49.3, are kept as the decimal divisor 49.500, to three places.
        assertEquals("49.500", s.getMoreInfo().getBowlingDevidor());
        // 100 runs in 20 overs against 120 in 20 overs: 5.0 minus 6.0 is -1.000, with the sign
        // kept and three decimals.
        assertEquals("-1.000", StandingMoreInfo.netRunRate(100, "20", 120, "20").getNetRr());
    }

    @Test
    public void quotientDividesRunsPerWicket() {
        // (200 / 5) / (150 / 10) = 40 / 15
        Standing s = Standing.fromJson(row("{played:1,runs_scored:200,wickets_lost:5,runs_conceded:150,wickets_taken:10}"), 2);
        assertEquals("2.667", s.getNetRunRate());
    }

    @Test(expected = IllegalArgumentException.class)
    public void oversWithSixOrMoreBallsAreRejected() {
        // A ball part of 6 or more is not a valid over, so 10.6 throws.
        StandingMoreInfo.oversToDecimal("10.6");
    }

    @Test
    public void teamWithoutMatchesHasNoRateBreakdown() {
        // A team that has played 0 matches reports a rate of 0.000 and no breakdown object.
        Standing s = Standing.fromJson(row("{team_id:3,team_name:'New',played:0}"), 1);
        assertEquals("0.000", s.getNetRunRate());
        assertEquals(null, s.getMoreInfo());
    }
}
