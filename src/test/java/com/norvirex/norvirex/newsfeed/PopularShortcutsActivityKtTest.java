/*
 * Tests the shortcut picker against the test server: it loads the server's five shortcuts, and
 * Done sends at most the first four in the list's current order, then finishes with RESULT_OK. The
 * first test reorders the list directly and reads back what the server stored. The second trims
 * the list to two and checks buildRequest(), which builds the body Done sends. From both tests,
 * the server's order is Start a match, Polls, Quizzes, My teams, Search.
 */
package com.norvirex.norvirex.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Scanner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Feed shortcuts: the screen lists the server's shortcuts; Done saves the first four in the order the user left them. */
@RunWith(RobolectricTestRunner.class)
public class PopularShortcutsActivityKtTest extends ApiServerTest {
    @Test
    public void savesTheFirstFourShortcutsInTheirNewOrder() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("name", "Asha");
        NorviRex.getInstance().saveCurrentUser(user);
        // The shortcuts arrive after setup(), so the next line waits for the adapter.
        PopularShortcutsActivityKt activity = Robolectric.buildActivity(PopularShortcutsActivityKt.class).setup().get();
        settle(() -> activity.getAdapter() != null);
        assertNotNull(activity.getAdapter());
        assertEquals(5, activity.getShortcuts().size());

        // Swapping 0 and 4 of Start a match, Polls, Quizzes, My teams, Search gives Search, Polls,
        // Quizzes, My teams, Start a match. Start a match, now fifth, is left out of the save.
        Collections.swap(activity.getShortcuts(), 0, 4); // as a drag of the last shortcut to the top leaves them
        activity.findViewById(R.id.btnNext).performClick();
        // Finishing follows the server's answer, so the test waits for it.
        settle(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String saved;
        // Reads back from the test server the body it stored for popular-actions.
        try (Scanner in = new Scanner(new InputStreamReader(new URL(api.baseUrl() + "popular-actions").openStream(), StandardCharsets.UTF_8))) {
            saved = in.useDelimiter("\\A").next();
        }
        // contains rather than equals, so the stored body may carry more after the array.
        assertTrue(saved, saved.contains("{\"action\":[{\"name\":\"Search\",\"action\":\"search\"},{\"name\":\"Polls\",\"action\":\"polls\"},"
                + "{\"name\":\"Quizzes\",\"action\":\"quizzes\"},{\"name\":\"My teams\",\"action\":\"my_teams\"}]"));
    }

    @Test
    public void fewerThanFourShortcutsAreSentAsTheyAre() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("name", "Asha");
        NorviRex.getInstance().saveCurrentUser(user);
        PopularShortcutsActivityKt activity = Robolectric.buildActivity(PopularShortcutsActivityKt.class).setup().get();
        settle(() -> activity.getAdapter() != null);
        // subList(...).clear() removes indices 2 to the end from the backing list, leaving the
        // first two.
        activity.getShortcuts().subList(2, activity.getShortcuts().size()).clear(); // as a server with two shortcuts lists them

        // Called directly, without pressing Done; two shortcuts go out as they are, with no
        // padding up to four.
        assertEquals("{\"action\":[{\"name\":\"Start a match\",\"action\":\"start_a_match\"},{\"name\":\"Polls\",\"action\":\"polls\"}]}",
                activity.buildRequest().toString()); // what Done sends
    }
}
