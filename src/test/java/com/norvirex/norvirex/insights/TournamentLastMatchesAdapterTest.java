/*
 * Checks the last-matches row binding in TournamentLastMatchesAdapter by calling convert directly
 * on a view holder inflated from the row layout, with no RecyclerView involved. The winner's name
 * differs from team B's only in letter case, and the test expects no ForegroundColorSpan. The
 * winner is therefore matched to a team case-sensitively.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.LastMatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A tournament's last matches (tournament insights): each row's teams with the winner coloured. */
@RunWith(RobolectricTestRunner.class)
public class TournamentLastMatchesAdapterTest {
    @Test
    public void aWinnerSpelledOtherwiseThanItsTeamLeavesTheRowUncoloured() {
        LastMatch match = new LastMatch();
        match.setTeamAName("Lakeside Lions");
        match.setTeamBName("Hilltop Hawks");
        match.setWinningTeamName("Hilltop hawks");
        match.setMatchResult("Resulted");
        match.setWinBy("12 runs");
        match.setOvers("20");
        match.setMatchDateTime("2026-11-02T14:00:00");
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.raw_tournament_last_matches, null));
        // An empty list is enough, since convert binds only the match it is given to the holder.
        new TournamentLastMatchesAdapter(R.layout.raw_tournament_last_matches, new ArrayList<>()).convert(holder, match);
        CharSequence teams = ((TextView) holder.getView(R.id.tvMatch)).getText();
        // The teams text keeps each name as set, joined by " vs ", whatever the winner's spelling.
        assertEquals("Lakeside Lions vs Hilltop Hawks", teams.toString());
        assertEquals(0, ((Spanned) teams).getSpans(0, teams.length(), ForegroundColorSpan.class).length);
    }
}
