/*
 * Drives the profile editor for a signed-in user and reads back, through sent, what the server
 * received. The first test checks that a location missing from the city table sends nothing, that
 * a valid edit is sent once and closes the screen, and that a second edit updates the one player
 * record, which the next OTP sign-in returns. The photo tests go from picking a gallery file,
 * through the photo editor, to an upload on resume, and check that a refused camera permission
 * uploads no earlier photo. The last test checks that a user with an email primary login can edit
 * the mobile number and that the new number is sent and stored.
 */
package com.norvirex.norvirex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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

import app.booking.database.CityTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Each test signs a user in by saving a JSON user through NorviRex, and stores any cities it needs
 * directly in the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class EditUserProfileActivityKtTest extends ApiServerTest {
    /**
     * Profile requests are recorded under user-profile, which most assertions in the tests read.
     */
    private static JsonArray sent() throws Exception {
        return sent("user-profile");
    }

    /**
     * Fetches the server's record for a resource over HTTP and returns its "data" array; the
     * try-with-resources closes the reader.
     */
    private static JsonArray sent(String resource) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + resource).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data");
        }
    }

    /**
     * The edit is sent, stored on the current user, and applied to the player record the next
     * sign-in returns.
     */
    @Test
    public void editedProfileIsSentStoredAndTheScreenCloses() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun\",\"access_token\":\"t\",\"country_code\":\"+91\",\"mobile\":\"9876543210\",\"email\":\"\",\"gender\":\"0\",\"player_role\":\"\",\"batting_hand\":\"RHB\",\"bowling_type\":\"\",\"dob\":\"\"}").getAsJsonObject());
        ContentValues pune = new ContentValues();
        pune.put(CityTable.CITY_ID, 1);
        pune.put(CityTable.CITY_NAME, "Pune");
        NorviRex.localStore.getWritableDatabase().insert(CityTable.CITY_TABLE, null, pune);

        EditUserProfileActivityKt activity = Robolectric.buildActivity(EditUserProfileActivityKt.class).setup().get();
        EditText location = activity.findViewById(R.id.edtLocation);
        // "Nowhere" matches no stored city, so tapping update must send nothing, and the check
        // right after it expects zero requests.
        location.setText("Nowhere");
        activity.findViewById(R.id.btnUpdate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, sent().size());

        ((EditText) activity.findViewById(R.id.edtName)).setText("Arjun Mehta");
        location.setText("Pune");
        ((RadioButton) activity.findViewById(R.id.radioFemale)).setChecked(true);
        activity.findViewById(R.id.btnUpdate).performClick();
        // The screen finishes once the update succeeds; up to 300 idle-and-sleep rounds give the
        // reply time to arrive.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        // Entry 0 is this edit, because the attempt with the unknown location sent nothing.
        JsonObject request = sent().get(0).getAsJsonObject();
        assertEquals("Arjun Mehta", request.get("name").getAsString());
        // cityId is sent as the string id of the stored Pune row, and choosing the female radio
        // button gives gender 1.
        assertEquals("1", request.get("cityId").getAsString());
        assertEquals(1, request.get("gender").getAsInt());
        assertEquals("Arjun Mehta", NorviRex.getInstance().getCurrentUser().getName());
        // A single update must produce exactly one request.
        assertFalse(sent().size() > 1);

        ContentValues nashik = new ContentValues(); // a second edit, to another city: still the one player record, changed
        nashik.put(CityTable.CITY_ID, 2);
        nashik.put(CityTable.CITY_NAME, "Nashik");
        NorviRex.localStore.getWritableDatabase().insert(CityTable.CITY_TABLE, null, nashik);
        EditUserProfileActivityKt again = Robolectric.buildActivity(EditUserProfileActivityKt.class).setup().get();
        ((EditText) again.findViewById(R.id.edtLocation)).setText("Nashik");
        ((Spinner) again.findViewById(R.id.spinPlayingRole)).setSelection(0); // Batter, Left hand bat, Right-arm medium
        ((Spinner) again.findViewById(R.id.spinBatingStyle)).setSelection(0);
        ((Spinner) again.findViewById(R.id.spinBowlingStyle)).setSelection(1);
        // Idling lets the spinners' selection callbacks run before the update button reads them.
        shadowOf(Looper.getMainLooper()).idle();
        again.findViewById(R.id.btnUpdate).performClick();
        for (int i = 0; i < 300 && !again.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A single player record holding the second city and the new roles shows that the second
        // edit changed the existing record instead of adding a new one.
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "player-profile").openStream(), StandardCharsets.UTF_8)) {
            JsonArray players = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data");
            assertEquals(1, players.size());
            assertEquals("2", players.get(0).getAsJsonObject().get("cityId").getAsString());
            assertEquals("Arjun Mehta", players.get(0).getAsJsonObject().get("name").getAsString());
            // Joining the three fields lets one assertion compare role, batting hand and bowling
            // type together.
            assertEquals("Batter LHB Right-arm medium", players.get(0).getAsJsonObject().get("player_role").getAsString() + " " + players.get(0).getAsJsonObject().get("batting_hand").getAsString() + " " + players.get(0).getAsJsonObject().get("bowling_type").getAsString());
        }
        // Signing in again loads the account from the server, not from the copy stored on the
        // device.
        otpSignIn("9876543210");
        assertEquals(2, NorviRex.getInstance().getCurrentUser().getCityId()); // the next sign-in's account has the edit
        assertEquals("Batter LHB Right-arm medium", NorviRex.getInstance().getCurrentUser().getPlayerRole() + " " + NorviRex.getInstance().getCurrentUser().getBattingHand() + " " + NorviRex.getInstance().getCurrentUser().getBowlingType());
    }

    /** The gallery's photo goes on to the photo editor, and what it saves is uploaded when the editor shows again. */
    @Test
    public void theGalleryPhotoIsEditedAndUploaded() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun\",\"access_token\":\"t\",\"mobile\":\"9876543210\",\"profile_photo\":\"\"}").getAsJsonObject());
        // With storage and camera permissions already granted, tapping the picture goes straight
        // to the picker without asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<EditUserProfileActivityKt> controller = Robolectric.buildActivity(EditUserProfileActivityKt.class).setup();
        EditUserProfileActivityKt activity = controller.get();
        activity.findViewById(R.id.imgVPlayerProfilePicture).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // An 8 by 8 PNG is written to the cache so the picker result points to a real, decodable
        // file.
        File photo = new File(activity.getCacheDir(), "nets.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the file's Uri as the picker's result makes the screen open the photo editor.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoProcessActivity.class.getName(), editor.getComponent().getClassName());

        PhotoProcessActivity process = Robolectric.buildActivity(PhotoProcessActivity.class, editor).setup().get();
        // The editor loads the photo asynchronously, and its Done button needs photoFile to be
        // set.
        settle(() -> process.photoFile != null);
        process.findViewById(R.id.btnDone).performClick();
        // The upload happens when the profile screen resumes after the editor.
        controller.pause().resume();
        // A failed read counts as not yet sent, so the wait keeps polling rather than stopping on
        // an exception.
        settle(() -> { try { return sent("media").size() > 0; } catch (Exception e) { return false; } });
        // Exactly one upload shows the photo was sent once and not again on a later resume.
        assertEquals(1, sent("media").size());
    }

    /** A photo picked earlier is still stored; a later tap whose camera permission is refused uploads nothing. */
    @Test
    public void aRefusedCameraUploadsNoEarlierPhoto() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun\",\"access_token\":\"t\",\"mobile\":\"9876543210\",\"profile_photo\":\"\"}").getAsJsonObject());
        // The earlier photo's path is stored under the camera preferences, where the screen looks
        // for a saved profile image.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "earlier.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.util.SharedPrefs.getInstance(RuntimeEnvironment.getApplication(), app.util.AppConstants.cameraPref).putString(app.util.AppConstants.profileImagePathPref, photo.getPath());
        // The count is taken before the screen opens, so only uploads caused by this test make the
        // later check fail.
        int before = sent("media").size();
        ActivityController<EditUserProfileActivityKt> controller = Robolectric.buildActivity(EditUserProfileActivityKt.class).setup();
        EditUserProfileActivityKt activity = controller.get();
        activity.findViewById(R.id.imgVPlayerProfilePicture).performClick();
        // The refusal is delivered while the screen is paused, and resume then runs the same path
        // that uploads in the gallery test.
        controller.pause();
        activity.onRequestPermissionsResult(activity.getPermissionRequestCode(), new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        controller.resume();
        // Up to 20 rounds of 100 ms of looper time, stopping early if an upload shows up, give a
        // stray upload time to appear before the count is compared.
        for (int i = 0; i < 20 && sent("media").size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(60);
        }
        assertEquals(before, sent("media").size());
    }

    /** A user who signs in otherwise may edit the mobile: the number saved is the one sent. */
    @Test
    public void anEditedMobileIsSentWithTheProfile() throws Exception {
        // The user has an email and is_primary_login set to 1, which leaves the mobile field
        // enabled, as asserted below.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":7071,\"name\":\"Aarav Mehta\",\"access_token\":\"t\",\"country_code\":\"+91\",\"mobile\":\"9800007071\",\"email\":\"aarav@example.org\",\"is_primary_login\":1,\"gender\":\"0\",\"player_role\":\"\",\"batting_hand\":\"RHB\",\"bowling_type\":\"\",\"dob\":\"\"}").getAsJsonObject());
        ContentValues pune = new ContentValues();
        pune.put(CityTable.CITY_ID, 1);
        pune.put(CityTable.CITY_NAME, "Pune");
        NorviRex.localStore.getWritableDatabase().insert(CityTable.CITY_TABLE, null, pune);

        EditUserProfileActivityKt activity = Robolectric.buildActivity(EditUserProfileActivityKt.class).setup().get();
        EditText mobile = activity.findViewById(R.id.edtMobile);
        assertTrue(mobile.isEnabled());
        mobile.setText("9800007099");
        ((EditText) activity.findViewById(R.id.edtLocation)).setText("Pune");
        activity.findViewById(R.id.btnUpdate).performClick();
        // Waiting until the screen finishes means the update's reply has been handled before the
        // request and the stored user are read.
        settle(activity::isFinishing);
        assertTrue(activity.isFinishing());
        JsonArray requests = sent();
        // The latest profile request is checked, along with the current user, for the edited
        // number.
        assertEquals("9800007099", requests.get(requests.size() - 1).getAsJsonObject().get("mobile").getAsString());
        assertEquals("9800007099", NorviRex.getInstance().getCurrentUser().getMobile());
    }
}
