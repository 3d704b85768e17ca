package com.norvirex.norvirex.priteno;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A player's yearly recap: the year's recap loads and gets the opening page plus one page a section it holds. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPriteNoActivityKtTest extends ApiServerTest {
    @Test
    public void yearlyRecapShowsItsSections() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("name", "Asha");
        NorviRex.getInstance().saveCurrentUser(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerPriteNoActivityKt.class).putExtra("playerId", 7).putExtra("year", "2025");
        PlayerPriteNoActivityKt activity = Robolectric.buildActivity(PlayerPriteNoActivityKt.class, intent).setup().get();
        settle(() -> activity.getPagerAdapter() != null);
        assertEquals("Your 2025 in cricket", activity.getPriteNoModel().getTitle());
        assertEquals(2, activity.getPagerAdapter().getCount()); // opening page + batting; no bowling, badges, awards or insights
        assertEquals("Thanks for a great season", ((TextView) activity.findViewById(R.id.tvThankYouMessage)).getText().toString());
    }
}
