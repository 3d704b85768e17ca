/*
 * Robolectric test that types a search term into the team search screen, then repeatedly advances
 * the main looper and lays out the list until a result row appears. The test then checks that the
 * one returned team is shown with its name.
 */
package com.norvirex.norvirex.team;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A team to arrange a match with is found by name, with its record. */
@RunWith(RobolectricTestRunner.class)
public class SearchTeamForArrangeMatchFragmentTest extends ApiServerTest {
    @Test
    public void teamFoundByNameIsListed() throws Exception {
        SearchTeamForArrangeMatchFragment activity = Robolectric.buildActivity(SearchTeamForArrangeMatchFragment.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchTeamForArrangeMatchFragment.class)).setup().visible().get();
        ((EditText) activity.findViewById(R.id.edt_tool_search)).setText("Hill");
        RecyclerView list = activity.findViewById(R.id.rvTeams);
        // Each round advances the main looper by 100 ms of virtual time and sleeps 10 ms of real
        // time so the background response can arrive. The loop gives up after 400 rounds, leaving
        // the assertions to fail.
        for (int i = 0; i < 400 && list.getChildCount() < 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            // Robolectric creates no child rows until the list is measured and laid out, so the
            // loop condition on getChildCount depends on these two calls.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
        }
        // One item is expected for "Hill", so a second match in the test server's data would fail
        // here.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Hill Rangers", ((TextView) list.getChildAt(0).findViewById(R.id.tvTeamName)).getText().toString());
    }
}
