/*
 * Opens the badge detail screen as if from the news feed, with an empty badge list and a
 * gamification id, so the badge has to come from the test server. It then checks the first pager
 * page's badge and player names, the award text, and that the right arrow is hidden.
 */
package com.norvirex.norvirex.badges;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BadgeDetailActivityTest extends ApiServerTest {
    @Test
    public void newsFeedBadgeOpensWithItsDetails() throws Exception {
        // badges_list is empty, so only gamification_id 71 can lead to the badge shown in the
        // pager.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BadgeDetailActivity.class).putExtra("my_badges", false)
                .putExtra("extra_is_news_feed", true).putExtra("badges_list", new ArrayList<>()).putExtra("gamification_id", 71);
        BadgeDetailActivity activity = Robolectric.buildActivity(BadgeDetailActivity.class, intent).setup().get();
        // Polls for at most 300 rounds, each idling the main looper by 50 ms and sleeping 10 ms of
        // real time, so a reply arriving on another thread can land; the checks run after that
        // either way.
        for (int i = 0; i < 300 && activity.badges.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The first page is found by the tag myview0, which the pager's first page view is
        // expected to carry.
        View page = activity.viewPagerBadge.findViewWithTag("myview0");
        assertEquals("Century Maker", ((TextView) page.findViewById(R.id.tvBadgeName)).getText().toString());
        assertEquals("Arjun Mehta", ((TextView) page.findViewById(R.id.tvPlayerName)).getText().toString());
        assertEquals(activity.getString(R.string.badge_unlocked), activity.tvAward.getText().toString());
        assertEquals(View.GONE, activity.ivRight.getVisibility());
    }
}
