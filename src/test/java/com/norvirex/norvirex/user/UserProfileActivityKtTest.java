/*
 * Opens the user profile screen for the fixed stored user USER and checks what the screen takes
 * from the API server. That covers the profile fields it stores and shows, a camera photo that
 * passes through the photo editor and is uploaded, and the registered-device list after removals.
 * Each test first saves USER as the current user, which the screen reads at start. uploads counts
 * the server's media records, which is how the photo test tells that the upload happened.
 */
package com.norvirex.norvirex.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.squarecamera.stickercamera.app.camera.ui.PhotoProcessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityKtTest extends ApiServerTest {
    private static final String USER = "{\"user_id\":5,\"name\":\"Arjun Mehta\",\"access_token\":\"t\",\"country_code\":\"+91\",\"mobile\":\"9876543210\",\"gender\":\"0\",\"player_role\":\"\",\"batting_hand\":\"\",\"bowling_type\":\"\"}";

    @Test
    public void profileFromTheServerIsStoredAndShown() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString(USER).getAsJsonObject());
        UserProfileActivityKt activity = Robolectric.buildActivity(UserProfileActivityKt.class).setup().get();
        // The TextView is taken before the profile loads, so the later check confirms that this
        // same view was updated in place.
        TextView batting = activity.findViewById(R.id.tvBattingStyle);
        // Gender "0" is shown as the male string as soon as the screen is set up, before any
        // server answer.
        assertEquals(activity.getString(R.string.male), ((TextView) activity.findViewById(R.id.tvGender)).getText().toString());

        // Polls up to 300 passes, each a main-looper idle and a 10 ms sleep, which is about three
        // seconds, until the server's player data is set.
        for (int i = 0; i < 300 && activity.getPlayerData() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The batting hand is checked both in the stored current user and on screen, so the answer
        // must be saved as well as shown.
        assertEquals("Right hand bat", NorviRex.getInstance().getCurrentUser().getBattingHand());
        assertEquals("Right hand bat", batting.getText().toString());
        assertEquals("My connections", ((TextView) activity.findViewById(R.id.tvConnectionTitle)).getText().toString());
    }

    private static int uploads() throws Exception {
        // Returns how many media records the server holds, taken from the size of the data array
        // in its JSON answer.
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "media").openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data").size();
        }
    }

    /** The camera's photo goes on to the photo editor, and what it saves is uploaded when the profile shows again. */
    @Test
    public void theCamerasPhotoIsEditedAndUploaded() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString(USER).getAsJsonObject());
        // Storage and camera permissions are granted before the click, because the assertions that
        // follow expect the capture intent to be the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<UserProfileActivityKt> controller = Robolectric.buildActivity(UserProfileActivityKt.class).setup();
        UserProfileActivityKt activity = controller.get();
        activity.findViewById(R.id.ivCamera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Answers the capture the way a camera app returning a thumbnail would: RESULT_OK with an
        // 8 by 8 bitmap under the data extra.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoProcessActivity.class.getName(), editor.getComponent().getClassName());

        // The editor is built from the same intent the profile started, so it receives exactly
        // what the profile put in it.
        PhotoProcessActivity process = Robolectric.buildActivity(PhotoProcessActivity.class, editor).setup().get();
        settle(() -> process.photoFile != null);
        process.findViewById(R.id.btnDone).performClick();
        // Pausing and resuming the profile runs its resume path, which is where the photo that the
        // editor's Done left behind is picked up and sent.
        controller.pause().resume();
        // A failed request counts as not uploaded yet, so an error during the wait keeps the loop
        // polling instead of ending the test.
        settle(() -> { try { return uploads() > 0; } catch (Exception e) { return false; } });
        // Exactly one media record shows that the resume sent the photo once.
        assertEquals(1, uploads());

        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString(USER).getAsJsonObject()); // another run: the photo is the server's
        UserProfileActivityKt again = Robolectric.buildActivity(UserProfileActivityKt.class).setup().get();
        settle(() -> again.getPlayerData() != null);
        // After a fresh screen loads the player data, the stored profile photo must be a server
        // path under /uploads/, not the local file the editor wrote.
        org.junit.Assert.assertTrue(NorviRex.getInstance().getCurrentUser().getProfilePhoto().contains("/uploads/"));
    }

    /** The last registered device removed: the server's empty list replaces the shown one, so no row of a removed device stays. */
    @Test
    public void removingTheLastDeviceEmptiesTheList() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString(USER).getAsJsonObject());
        UserProfileActivityKt activity = Robolectric.buildActivity(UserProfileActivityKt.class).setup().get();
        settle(() -> activity.getPlayerData() != null);
        RecyclerView rows = activity.findViewById(R.id.rvDevices);
        // removeRegisteredDevice is called directly with a device id. Removing 4 must leave one
        // row and removing 5 must leave none, so the server's empty list has to replace the shown
        // rows.
        activity.removeRegisteredDevice(4);
        settle(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals(1, rows.getAdapter().getItemCount());
        activity.removeRegisteredDevice(5);
        // The adapter was already checked non-null in the wait above, so this condition reads it
        // directly.
        settle(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(0, rows.getAdapter().getItemCount());
    }
}
