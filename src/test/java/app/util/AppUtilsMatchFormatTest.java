/*
 * Checks AppUtils' inning names and its match-type checks, including null input.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvirex.norvirex.model.Match;

import org.junit.Test;

/** Inning names and the match-format checks the scoring screens branch on. */
public class AppUtilsMatchFormatTest {
    @Test
    public void inningNames() {
        assertEquals("1st Inning", AppUtils.getInningName(1));
        assertEquals("2nd Inning", AppUtils.getInningName(2));
        assertEquals("3rd Inning", AppUtils.getInningName(3));
        assertEquals("4th Inning", AppUtils.getInningName(4));
        // 11 takes the suffix th, not st.
        assertEquals("11th Inning", AppUtils.getInningName(11));
        assertEquals("2nd Inning (Super Over)", AppUtils.getSuperOverInningName(2));
    }

    @Test
    public void formats() {
        assertTrue(AppUtils.isTestMatch("Test Match"));
        assertFalse(AppUtils.isTestMatch("Limited Overs"));
        // The cast picks the Match overload, and null is not a test match.
        assertFalse(AppUtils.isTestMatch((Match) null));
        assertFalse(AppUtils.isPairMatch(null));
        assertFalse(AppUtils.isFiveBallFormat(null));
        Match pair = new Match(), hundred = new Match();
        pair.setMatchType("Pair Cricket");
        hundred.setMatchType("The Hundred");
        assertTrue(AppUtils.isPairMatch(pair));
        // Pair Cricket does not count as a five-ball format, while The Hundred does.
        assertFalse(AppUtils.isFiveBallFormat(pair));
        assertTrue(AppUtils.isFiveBallFormat(hundred));
        assertFalse(AppUtils.isTestMatch(hundred));
    }

    @Test
    public void quickInsightsSkipPairAndHundredBallMatches() {
        // Pair Cricket is caught by isUnsupportedType and The Hundred by isDisabledType. Limited
        // Overs and Test Match pass neither check.
        assertTrue(AppUtils.isUnsupportedType("Pair Cricket"));
        assertTrue(AppUtils.isDisabledType("The Hundred"));
        assertFalse(AppUtils.isUnsupportedType("Limited Overs") || AppUtils.isDisabledType("Limited Overs"));
        assertFalse(AppUtils.isUnsupportedType("Test Match") || AppUtils.isDisabledType("Test Match"));
    }
}
