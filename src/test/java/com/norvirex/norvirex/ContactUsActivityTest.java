/*
 * Fills in a contact-us screen as the signed-in user and checks the message the API server
 * receives. The user is saved before the activity is built so the name field is prefilled; typing
 * updates the word counter; after Send the test polls the server's record of received messages
 * until one arrives, then checks its fields and that the comment box is emptied.
 */
package com.norvirex.norvirex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Contact us: the signed-in user's name and number are filled in, the message is counted in words and sent with the screen's contact type. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest extends ApiServerTest {
    /**
     * Reads the server's "us" resource again on each call and returns its data array of received
     * messages.
     */
    private static JsonArray sent() throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "us").openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data");
        }
    }

    @Test
    public void theMessageIsSentWithTheContactType() throws Exception {
        // Saved before the activity is built, so the screen finds user 5's name and mobile when it
        // loads.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\": 5, \"name\": \"Ravi Kumar\", \"mobile\": \"9876543210\"}").getAsJsonObject());
        // The contact type passed in as an extra must reappear as the sent message's type.
        Intent intent = new Intent(NorviRex.getInstance(), ContactUsActivity.class).putExtra("extra_contact_type", "GROUND");
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class, intent).setup().get();
        // Idling runs any posted work, so the prefilled name is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ravi Kumar", ((TextView) activity.findViewById(R.id.edt_name)).getText().toString());
        ((TextView) activity.findViewById(R.id.edt_comment)).setText("Please list my ground");
        // "Please list my ground" has four words, shown against a limit of 200.
        assertEquals("4/200 (words)", ((TextView) activity.findViewById(R.id.txt_count)).getText().toString());
        activity.findViewById(R.id.btn_send).performClick();
        // Polls up to 100 times, each advancing the looper 50 ms and sleeping 10 ms, until the
        // server has recorded a message.
        for (int i = 0; i < 100 && sent().size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        JsonObject message = sent().get(0).getAsJsonObject();
        assertEquals("9876543210", message.get("mobile").getAsString());
        assertEquals("Please list my ground", message.get("comment").getAsString());
        assertEquals("GROUND", message.get("type").getAsString());
        // Another second of looper time lets the post-send handling run before the cleared comment
        // box is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", ((TextView) activity.findViewById(R.id.edt_comment)).getText().toString()); // cleared once sent
    }
}
