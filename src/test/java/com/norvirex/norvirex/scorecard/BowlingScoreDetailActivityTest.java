/*
 * Launches the bowling detail screen with a team name and a bowling-lines string in its extras,
 * then reads the title and the parsed figures the activity holds. The lines use bare keys and
 * single quotes, so they must be read leniently. An economy of '0.00' is expected to be worked out
 * again from overs and runs, while a real economy is kept.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The landscape bowling figures of an innings, from the scorecard's bowling lines. */
@RunWith(RobolectricTestRunner.class)
public class BowlingScoreDetailActivityTest {
    @Test
    public void figuresShowWithEconomyWorkedOutWhenTheAnswerHasNone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BowlingScoreDetailActivity.class)
                .putExtra("team_name", "Hilltop Hawks")
                .putExtra("bowling_jason", "[{player_id:21,name:'V Rao',overs:'3.4',runs:22,wickets:3,economy_rate:'0.00',wide:'2',noball:'x'},"
                        + "{player_id:22,name:'K Iyer',overs:'0',runs:0,economy_rate:'0.00'},{player_id:23,name:'M Desai',overs:'4',runs:27,economy_rate:'6.75'}]");
        BowlingScoreDetailActivity activity = Robolectric.buildActivity(BowlingScoreDetailActivity.class, intent).setup().get();
        assertEquals("Hilltop Hawks", activity.txt_title.getText().toString());
        assertEquals(3, activity.bowlingDetails.size());
        // 3.4 overs is 3×6+4 = 22 balls, and 22 runs off 22 balls is 6.00 an over; the text wide
        // '2' reads as 2 and noball 'x' as 0.
        assertEquals(6.0f, activity.bowlingDetails.get(0).getEconomy(), 0.001f);
        assertEquals(2, activity.bowlingDetails.get(0).getWd());
        assertEquals(0, activity.bowlingDetails.get(0).getNb());
        assertEquals(0f, activity.bowlingDetails.get(1).getEconomy(), 0.001f);
        assertEquals(6.75f, activity.bowlingDetails.get(2).getEconomy(), 0.001f);
    }
}
