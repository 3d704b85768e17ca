/*
 * Opens the live contests landing screen and the monthly scorer contest screen against the API
 * server from ApiServerTest, and checks what they show once the server has answered. The landing
 * test also clicks the monthly scorer card and reads the next started activity. The contest test
 * clicks the terms button and checks the HTML that WebViewHtmlActivity receives.
 */
package com.norvirex.norvirex.livecontests;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.WebViewHtmlActivity;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live contests show only the running ones; the monthly scorer contest shows its content and terms. */
@RunWith(RobolectricTestRunner.class)
public class LiveContestsTest extends ApiServerTest {
    @Test
    public void onlyRunningContestsAreOffered() throws Exception {
        LiveContentsLandingActivity activity = Robolectric.buildActivity(LiveContentsLandingActivity.class, new Intent()).setup().get();
        // The player section turning GONE marks that the server's contest list has been applied,
        // since no player contest is running.
        settle(() -> activity.findViewById(R.id.layPlayer).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.tvPlayerTitle).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardMonthlyScorer).getVisibility());
        activity.findViewById(R.id.cardMonthlyScorer).performClick();
        assertEquals(MonthlyScorerContestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void monthlyContestShowsItsContentAndTerms() throws Exception {
        MonthlyScorerContestActivity activity = Robolectric.buildActivity(MonthlyScorerContestActivity.class, new Intent()).setup().get();
        // The main content turns visible only after loading, so the title read below is the
        // server's.
        settle(() -> activity.findViewById(R.id.rtlMainContent).getVisibility() == View.VISIBLE);
        assertEquals("Score 10 matches this month", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        activity.findViewById(R.id.btnTerms).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewHtmlActivity.class.getName(), terms.getComponent().getClassName());
        // The terms are passed unchanged as the extra_html string.
        assertEquals("<p>One entry per scorer.</p>", terms.getStringExtra("extra_html"));
    }
}
