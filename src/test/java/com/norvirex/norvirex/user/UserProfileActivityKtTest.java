package com.norvirex.norvirex.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityKtTest extends ApiServerTest {
    @Test
    public void profileFromTheServerIsStoredAndShown() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun Mehta\",\"access_token\":\"t\",\"country_code\":\"+91\",\"mobile\":\"9876543210\",\"gender\":\"0\",\"player_role\":\"\",\"batting_hand\":\"\",\"bowling_type\":\"\"}").getAsJsonObject());
        UserProfileActivityKt activity = Robolectric.buildActivity(UserProfileActivityKt.class).setup().get();
        TextView batting = activity.findViewById(R.id.tvBattingStyle);
        assertEquals(activity.getString(R.string.male), ((TextView) activity.findViewById(R.id.tvGender)).getText().toString());

        for (int i = 0; i < 300 && activity.getPlayerData() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Right hand bat", NorviRex.getInstance().getCurrentUser().getBattingHand());
        assertEquals("Right hand bat", batting.getText().toString());
        assertEquals("My connections", ((TextView) activity.findViewById(R.id.tvConnectionTitle)).getText().toString());
    }
}
