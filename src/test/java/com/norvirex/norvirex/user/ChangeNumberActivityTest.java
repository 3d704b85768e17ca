package com.norvirex.norvirex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.login.VerificationActivity;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.booking.database.CountryTable;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ChangeNumberActivityTest extends ApiServerTest {
    @Test
    public void confirmedNewNumberIsSentAndLeadsToTheOtpScreen() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":1,\"name\":\"Me\",\"access_token\":\"t\",\"country_code\":\"+91\",\"mobile\":\"9876543210\"}").getAsJsonObject());
        ContentValues india = new ContentValues();
        india.put(CountryTable.COLUMN_COUNTRY_ID, 1);
        india.put(CountryTable.COLUMN_COUNTRY_NAME, "India");
        india.put(CountryTable.COLUMN_COUNTRY_CODE, "+91");
        india.put(CountryTable.COLUMN_MOBILE_MAX_LENGTH, 10);
        india.put(CountryTable.COLUMN_MOBILE_MIN_LENGTH, 10);
        india.put(CountryTable.COLUMN_IS_ACTIVE, 1);
        NorviRex.localStore.getWritableDatabase().insert(CountryTable.TABLE_NAME, null, india);

        ChangeNumberActivity activity = Robolectric.buildActivity(ChangeNumberActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.btnLater).isShown());
        assertFalse(activity.findViewById(R.id.btnDone).isShown());
        ((EditText) activity.findViewById(R.id.etPhoneNumber)).setText("9876543210");
        activity.findViewById(R.id.btnLater).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());

        ((EditText) activity.findViewById(R.id.etPhoneNumber)).setText("9123456780");
        activity.findViewById(R.id.btnLater).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_txt_yes).performClick();

        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(next);
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9123456780", next.getStringExtra("phone_no"));
        assertEquals("24680", next.getStringExtra("otp_from_api_response"));
        try (InputStreamReader in = new InputStreamReader(new URL(api.baseUrl() + "number-send-otp").openStream(), StandardCharsets.UTF_8)) {
            JsonObject sent = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data");
            assertEquals("9123456780", sent.get("mobile").getAsString());
        }

        VerificationActivity otp = Robolectric.buildActivity(VerificationActivity.class, next).setup().get();
        settle(otp::isFinishing);
        assertEquals(EditUserProfileActivityKt.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Me", NorviRex.getInstance().getCurrentUser().getName());
        assertEquals("9123456780", NorviRex.getInstance().getCurrentUser().getMobile());
    }
}
