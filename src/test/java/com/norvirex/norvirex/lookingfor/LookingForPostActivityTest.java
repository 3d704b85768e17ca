/*
 * Posts a looking-for entry end to end against the test API server. It seeds a signed-in user and
 * a matching city row, taps the first option card, fills the pickers and the description, and
 * presses Done. It then reads what the server received and opens the my-posts list. waitFor
 * bridges the server's real-time replies and the paused main looper, and sent() fetches the stored
 * request from the server's "looking-for-post" path. The city row must be inserted before the
 * activity starts, because the where field is checked for its name right after the card tap.
 */
package com.norvirex.norvirex.lookingfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.lookingfor.adapter.MyLookingForAdapter;
import com.norvirex.norvirex.model.City;
import com.norvirex.norvirex.ApiServerTest;

import app.booking.database.CityTable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Post a looking-for: pick "a team", answer its fields, and the post goes to the server with the user's city and shows among my posts. */
@RunWith(RobolectricTestRunner.class)
public class LookingForPostActivityTest extends ApiServerTest {
    /**
     * Makes up to 400 rounds, each sleeping 50 ms of real time and then advancing the main looper
     * by 100 ms. It returns as soon as done is true, or after about 20 s without failing, which
     * leaves the caller's next assertion to report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Reads the whole body of a GET on baseUrl + "looking-for-post". The "\\A" delimiter makes
     * next() return everything as one token.
     */
    private static String sent() {
        try (Scanner in = new Scanner(new InputStreamReader(new URL(api.baseUrl() + "looking-for-post").openStream(), StandardCharsets.UTF_8))) {
            return in.useDelimiter("\\A").next();
        } catch (Exception e) {
            // Any failure, including an empty body that makes next() throw, gives "", so the later
            // assertTrue prints an empty body instead of throwing.
            return "";
        }
    }

    /**
     * Sets the text, then calls the field's item-click listener itself with position 0, so the
     * activity's pick handling runs without a dropdown being shown.
     */
    private static void pick(Activity activity, int id, String value) {
        AutoCompleteTextView field = activity.findViewById(id);
        field.setText(value);
        field.getOnItemClickListener().onItemClick(null, field, 0, 0); // as a pick from the dropdown
    }

    @Test
    public void postsLookingForATeam() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 9);
        user.addProperty("access_token", "t");
        // City 70 is the id the post is later checked to carry as "city_id":[70], and the id of
        // the city row inserted next.
        user.addProperty("city_id", 70);
        NorviRex.getInstance().saveCurrentUser(user);
        NorviRex.getInstance().getLocalStore().bulkInsert(CityTable.CITY_TABLE, new ContentValues[]{
                new City(new JSONObject().put(CityTable.CITY_ID, 70).put(CityTable.CITY_NAME, "Rajkot").put(CityTable.COUNTRY_ID, 1)).getContentValue()});
        LookingForPostActivity activity = Robolectric.buildActivity(LookingForPostActivity.class).setup().get();
        RecyclerView types = activity.findViewById(R.id.recycleLookingOptions);
        // The option cards load asynchronously, so the test waits until the adapter exists and has
        // at least one item.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getItemCount() > 0);
        // Measuring and laying out the list binds its rows, so getChildAt(0) returns the first
        // card.
        types.measure(0, 0);
        types.layout(0, 0, 480, 800);
        View card = types.getChildAt(0);
        assertEquals("a team", ((TextView) card.findViewById(R.id.tvEcoSystemTitle)).getText().toString());
        // The tap point lies 10 px inside the card's left edge and halfway down, in the list's
        // coordinates.
        float x = card.getLeft() + 10, y = card.getTop() + card.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the same point make a tap that goes through
        // the list's own touch handling, instead of a performClick on the card.
        types.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        types.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the card fills the where field from the saved user's city: the name followed by
        // a comma.
        assertEquals("Rajkot,", ((TextView) activity.findViewById(R.id.atWhere)).getText().toString());

        pick(activity, R.id.atWhat, "Bowler");
        pick(activity, R.id.atHow, "CALL");
        ((TextView) activity.findViewById(R.id.edtPostDescription)).setText("Free on Sundays");
        activity.findViewById(R.id.btnDone).performClick();
        // Done sends the post asynchronously. The test waits for the activity to finish, after
        // which the server should hold the request.
        waitFor(activity::isFinishing);
        String body = sent();
        // The body is checked by substring, so the order of keys and any other fields don't
        // matter. The tapped "a team" card is expected to send type_id 1.
        assertTrue(body, body.contains("\"type_id\":1") && body.contains("\"what_value\":\"Bowler\"") && body.contains("\"city_id\":[70]")
                && body.contains("\"how_value\":\"CALL\"") && body.contains("\"comment_value\":\"Free on Sundays\""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A fresh my-posts list loads from the same server, which already holds the seed's post.
        RecyclerView mine = Robolectric.buildActivity(MyLookingForPostListActivityKt.class).setup().get().findViewById(R.id.rvCategory);
        // More than one item means the new post has arrived after the seed's.
        waitFor(() -> mine.getAdapter() != null && ((MyLookingForAdapter) mine.getAdapter()).getData().size() > 1);
        assertEquals("Free on Sundays", ((MyLookingForAdapter) mine.getAdapter()).getData().get(1).getText()); // after the seed's post
    }
}
