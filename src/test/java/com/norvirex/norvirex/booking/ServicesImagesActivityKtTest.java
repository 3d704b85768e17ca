package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.google.android.libraries.places.api.Places;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The photo step of a listing. */
@RunWith(RobolectricTestRunner.class)
public class ServicesImagesActivityKtTest extends ApiServerTest {
    /** A new ground without photos, whose place's photos can't be had, shows the empty state. */
    @Test
    public void groundWithoutPhotosShowsEmptyState() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 5);
        user.addProperty("access_token", "t");
        NorviRex.getInstance().saveCurrentUser(user);
        Places.initialize(RuntimeEnvironment.getApplication(), "key"); // as the form that opens this step does
        Intent intent = new Intent().putExtra("extra_academy_id", 9901).putExtra("extra_type_ID", 3).putExtra("extra_place_id", "place-9901");
        ServicesImagesActivityKt activity = Robolectric.buildActivity(ServicesImagesActivityKt.class, intent).setup().get();
        settle(() -> activity.findViewById(R.id.viewEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewEmpty).getVisibility());
    }
}
