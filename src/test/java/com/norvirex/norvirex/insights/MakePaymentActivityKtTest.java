package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.PaymentRequestDetails;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Make a payment (job 50): the chosen plan's request goes to the server; the gateway stand-in declines, so the user stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class MakePaymentActivityKtTest extends ApiServerTest {
    private static void await(BooleanSupplier done) throws InterruptedException {
        settle(done);
        assertTrue(done.getAsBoolean());
    }

    private static JsonArray sent() {
        try {
            return JsonParser.parseReader(new InputStreamReader(new URL(api.baseUrl() + "live-stream-payment-request").openStream(),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("data");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aChosenPlansPaymentIsSentAndTheDeclinedPaymentLeavesTheUserUnpaid() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("mobile", "9876543210");
        user.addProperty("email", "a@b.in");
        NorviRex.getInstance().saveCurrentUser(user);
        PaymentRequestDetails plan = new PaymentRequestDetails();
        plan.setPaymentFor("go_pro");
        plan.setPlanId(2);
        plan.setPrice("799");
        plan.setTitle("PRO + YEARLY");
        Intent intent = new Intent(NorviRex.getInstance(), MakePaymentActivityKt.class).putExtra("extra_payment_details", plan);
        MakePaymentActivityKt activity = Robolectric.buildActivity(MakePaymentActivityKt.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.lnrWallets).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.lnrPlanDetails).getVisibility() == View.VISIBLE);
        assertEquals("₹799", ((TextView) activity.findViewById(R.id.tvFinalPrice)).getText().toString());

        activity.onPaymentMethodSelected("wallet");
        activity.findViewById(R.id.btnPayNow).performClick();
        await(() -> sent().size() > 0);
        JsonObject request = sent().get(0).getAsJsonObject();
        assertEquals(2, request.get("plan_id").getAsInt());
        assertEquals("799", request.get("amount").getAsString());
        assertTrue(NorviRex.getInstance().getCurrentUser().getIsPro() != 1);
    }
}
