/*
 * Saves a logged-in user, then opens MyAcademiesActivityKt for the ACADEMY type. It polls until
 * the list has a row, and checks that row's name and owner Promote button, and that the empty view
 * is hidden.
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** My listings: the academies the server holds for the user are listed with their owner controls. */
@RunWith(RobolectricTestRunner.class)
public class MyAcademiesActivityTest extends ApiServerTest {
    @Test
    public void listsTheUsersAcademies() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 8);
        user.addProperty("access_token", "t");
        NorviRex.getInstance().saveCurrentUser(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAcademiesActivityKt.class).putExtra("ecosystemType", "ACADEMY");
        MyAcademiesActivityKt activity = Robolectric.buildActivity(MyAcademiesActivityKt.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvCoaches);
        // The child count rises above zero only after the adapter has items and the list has been
        // laid out. The loop allows up to 400 rounds of 50 ms of real sleep and 100 ms of looper
        // time.
        for (int i = 0; i < 400 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View row = list.getChildAt(0);
        assertEquals("Pace Academy", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        // Promote is one of the owner controls on the row, and the empty placeholder is hidden
        // once a row exists.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnPromote).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.viewEmpty).getVisibility());
    }
}
