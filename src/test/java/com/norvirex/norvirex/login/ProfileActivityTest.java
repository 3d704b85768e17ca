/*
 * Robolectric tests of the profile screen, run against the test API server inherited from
 * ApiServerTest. Each test either seeds a current user and a city row into the local store or
 * arrives from the OTP screen. It then drives the name, city and photo controls and Save, and
 * checks the next started activity and what the server recorded. Requests the app posted are read
 * back over HTTP from a per-resource list. Answers come back off the main thread, so the tests
 * wait by idling the main looper in bounded loops or by calling settle.
 */
package com.norvirex.norvirex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.tournament.AssociationMainActivity;
import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.squarecamera.stickercamera.app.camera.ui.PhotoProcessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.booking.database.CityTable;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest extends ApiServerTest {
    /**
     * Runs before each test, so every test has Clicks.enable in effect before its first
     * performClick on a Butter Knife bound view.
     */
    @Before
    public void enableBoundClicks() {
        butterknife.internal.Clicks.enable();
    }

    /**
     * Reads the profile resource of the test server and returns its data array. The tests treat
     * each element as one request body the app sent there, oldest first, so the latest save is at
     * size minus one.
     */
    private static JsonArray sent() throws Exception {
        // Try-with-resources closes the reader and its URL stream even when the JSON fails to
        // parse.
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "profile").openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data");
        }
    }

    /**
     * The OTP sign-in carries country id 1 and the code 13579. The profile screen opened by
     * verification must then list two city suggestions and have no dialog still showing.
     */
    @Test
    public void countryOfTheOtpSignInGivesTheCitySuggestions() throws Exception {
        Intent otp = new Intent().putExtra("phone_no", "9876543213").putExtra("country_code", "+91")
                .putExtra("extra_country_id", 1).putExtra("otp_from_api_response", "13579");
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, otp).setup().get();
        // Verification finishing is taken as the sign that it has started its next activity, so
        // the intent is read only after this.
        settle(verification::isFinishing);
        // Builds the profile screen from exactly the intent verification started, so the extras
        // reach it as the app passed them.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, shadowOf(verification).getNextStartedActivity()).setup().get();
        // The city adapter is attached only once the answer arrives, so asserting earlier would
        // meet a null adapter.
        settle(() -> activity.acCityOrTown.getAdapter() != null);
        assertEquals(2, activity.acCityOrTown.getAdapter().getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * "Arjun" alone is refused with the full-name error and no navigation. "Arjun Mehta" is
     * posted, stored on the current user, and opens home with the city id of the typed city.
     */
    @Test
    public void newUsersNameAndCityAreSentAndLeadHome() throws Exception {
        // A signed-in user with an empty name and country id 1, the state a new account is in when
        // it reaches this screen.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":7,\"name\":\"\",\"access_token\":\"t\",\"country_code\":\"+91\",\"country_id\":1,\"mobile\":\"9876543210\"}").getAsJsonObject());
        // The local Pune row with id 1 lets the typed city name resolve to an id, which later
        // appears as the cityId extra.
        ContentValues pune = new ContentValues();
        pune.put(CityTable.CITY_ID, 1);
        pune.put(CityTable.CITY_NAME, "Pune");
        pune.put(CityTable.COUNTRY_ID, 1);
        NorviRex.localStore.getWritableDatabase().insert(CityTable.CITY_TABLE, null, pune);

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        activity.etFullName.setText("Arjun");
        activity.acCityOrTown.setText("Pune");
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(activity.getString(R.string.error_valid_fullname), ((TextInputLayout) activity.findViewById(R.id.ilFullname)).getError());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.etFullName.setText("Arjun Mehta");
        activity.findViewById(R.id.btnSave).performClick();
        Intent next = null;
        // Polls up to 300 rounds, idling the looper and then sleeping 10 ms. That gives the server
        // thread about 3 s of real time to answer before the assertion fails on null.
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(next);
        assertEquals(AssociationMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("cityId", 0));
        // sent() is fetched twice, once for its size and once for the element, so the last entry
        // is this save only if nothing else posts in between.
        JsonObject request = sent().get(sent().size() - 1).getAsJsonObject();
        assertEquals("Arjun Mehta", request.get("name").getAsString());
        assertEquals("Arjun Mehta", NorviRex.getInstance().getCurrentUser().getName());
    }

    /** A city typed over a picked suggestion is the one saved, not the suggestion. */
    @Test
    public void cityTypedOverAPickedOneIsSaved() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":7,\"name\":\"\",\"access_token\":\"t\",\"country_code\":\"+91\",\"country_id\":1,\"mobile\":\"9876543210\"}").getAsJsonObject());
        // Each entry holds an id before the comma and a name after it, giving Pune id 1 and Nashik
        // id 2, both in country 1.
        for (String city : new String[]{"1,Pune", "2,Nashik"}) {
            ContentValues row = new ContentValues();
            row.put(CityTable.CITY_ID, Integer.parseInt(city.split(",")[0]));
            row.put(CityTable.CITY_NAME, city.split(",")[1]);
            row.put(CityTable.COUNTRY_ID, 1);
            NorviRex.localStore.getWritableDatabase().insert(CityTable.CITY_TABLE, null, row);
        }
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        activity.etFullName.setText("Arjun Mehta");
        activity.acCityOrTown.setText("Nashik");
        // Null views and id 0 are passed, so the listener is expected to act on the position
        // alone.
        activity.acCityOrTown.getOnItemClickListener().onItemClick(null, null, 0, 0); // Nashik, the first suggestion
        activity.acCityOrTown.setText("Pune");
        activity.findViewById(R.id.btnSave).performClick();
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent it pops, because
        // getNextStartedActivity removes it and a captured local must be effectively final.
        settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Expecting 1 (Pune) rather than 2 (Nashik) shows that the text typed last wins over the
        // earlier pick.
        assertEquals(1, next[0].getIntExtra("cityId", 0));
    }

    /** Onboarding's Save with a photo: the photo goes up, is answered with the url it is served at, and home opens. */
    @Test
    public void newUsersPhotoGoesUpWithTheProfile() throws Exception {
        // User 8 is the key of the media lookup below, so its upload is what the query returns.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":8,\"name\":\"\",\"access_token\":\"t\",\"country_code\":\"+91\",\"country_id\":1,\"mobile\":\"9876543219\"}").getAsJsonObject());
        ContentValues pune = new ContentValues();
        pune.put(CityTable.CITY_ID, 1);
        pune.put(CityTable.CITY_NAME, "Pune");
        pune.put(CityTable.COUNTRY_ID, 1);
        NorviRex.localStore.getWritableDatabase().insert(CityTable.CITY_TABLE, null, pune);
        // A two-byte temporary file is the photo, and its size is the value checked after the
        // round trip.
        File photo = File.createTempFile("photo", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{7, 8});
        // The test relies on Save reading the photo from this path in the camera prefs.
        app.util.SharedPrefs.getInstance(RuntimeEnvironment.getApplication(), app.util.AppConstants.cameraPref).putString(app.util.AppConstants.profileImagePathPref, photo.getPath());

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        activity.etFullName.setText("Asha Patil");
        activity.acCityOrTown.setText("Pune");
        activity.findViewById(R.id.btnSave).performClick();
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(AssociationMainActivity.class.getName(), next[0].getComponent().getClassName());
        // The media resource for userId=8 lists the upload with the url it is served at.
        // Downloading that url must return exactly the two bytes that were written.
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "media?userId=8").openStream(), StandardCharsets.UTF_8)) {
            String url = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("url").getAsString();
            assertEquals(2, new URL(url).openStream().readAllBytes().length);
        }
    }

    /**
     * The storage and camera permissions are granted first, so tapping the picture starts the
     * capture intent directly. A RESULT_OK with a file uri must then be forwarded to the photo
     * editor with the same path.
     */
    @Test
    public void theCamerasPhotoGoesToThePhotoEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        activity.imgVProfilePicture.performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // The file is never created; only its path is compared.
        File photo = new File(activity.getCacheDir(), "nets.png");
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoProcessActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getPath(), editor.getData().getPath());
    }
}
