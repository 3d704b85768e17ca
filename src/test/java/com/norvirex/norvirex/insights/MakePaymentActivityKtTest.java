package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Make a payment (job 50): the chosen plan's block and request; the gateway stand-in declines, the screen says so and the user stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class MakePaymentActivityKtTest extends ApiServerTest {
    private static void await(BooleanSupplier done) throws InterruptedException {
        settle(done);
        assertTrue(done.getAsBoolean());
    }

    private static JsonArray sent(String resource) {
        try {
            return JsonParser.parseReader(new InputStreamReader(new URL(api.baseUrl() + resource).openStream(),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("data");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(MakePaymentActivityKt activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theChosenPlansPaymentIsDeclinedAndTheUserStaysUnpaid() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("mobile", "9876543210");
        user.addProperty("email", "a@b.in");
        NorviRex.getInstance().saveCurrentUser(user);
        PaymentRequestDetails plan = new PaymentRequestDetails();
        plan.setPaymentFor("go_pro");
        plan.setPlanId(3);
        plan.setPrice("1199");
        plan.setTitle("Yearly + T-shirt");
        Intent intent = new Intent(NorviRex.getInstance(), MakePaymentActivityKt.class).putExtra("extra_payment_details", plan);
        MakePaymentActivityKt activity = Robolectric.buildActivity(MakePaymentActivityKt.class, intent).setup().get();
        RecyclerView features = activity.findViewById(R.id.recyclerViewPlanFeatures);
        await(() -> activity.findViewById(R.id.lnrWallets).getVisibility() == View.VISIBLE && features.getChildCount() == 2);
        assertEquals("PRO + YEARLY + T-SHIRT", text(activity, R.id.tvPlanName));
        assertEquals("₹1199", text(activity, R.id.tvFinalPrice));

        activity.onPaymentMethodSelected("wallet");
        activity.findViewById(R.id.btnPayNow).performClick();
        await(() -> activity.findViewById(R.id.layoutPaymentStatus).getVisibility() == View.VISIBLE);
        assertEquals("Payment failed", text(activity, R.id.tvTitlePayment));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        assertEquals(3, sent("live-stream-payment-request").get(0).getAsJsonObject().get("plan_id").getAsInt());
        JsonObject order = sent("payment-request").get(0).getAsJsonObject();
        assertEquals("TXN_FAILURE", order.get("status").getAsString());
        assertEquals("payment_failed", order.getAsJsonObject("payment_response").getAsJsonObject("error").get("reason").getAsString());
        assertTrue(NorviRex.getInstance().getCurrentUser().getIsPro() != 1);
    }

    @Test
    public void aCardTypedIntoItsFieldsIsCheckedThenDeclined() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":7,\"mobile\":\"9876543210\",\"email\":\"a@b.in\"}").getAsJsonObject());
        PaymentRequestDetails plan = new PaymentRequestDetails();
        plan.setPaymentFor("go_pro");
        plan.setPlanId(3);
        plan.setPrice("1199");
        Intent intent = new Intent(NorviRex.getInstance(), MakePaymentActivityKt.class).putExtra("extra_payment_details", plan);
        MakePaymentActivityKt activity = Robolectric.buildActivity(MakePaymentActivityKt.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.lnrWallets).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tvCreditDebitCards).performClick();
        ((TextView) activity.findViewById(R.id.cardNumberInput)).setText("4111 1111 1111 1112");
        ((TextView) activity.findViewById(R.id.cardExpirationDateInput)).setText("12/29");
        ((TextView) activity.findViewById(R.id.cardCvvNumberInput)).setText("123");
        ((TextView) activity.findViewById(R.id.edtCardHolderName)).setText("Asha Patil");
        ((TextView) activity.findViewById(R.id.edtEmail)).setText("a@b.in");
        activity.findViewById(R.id.btnMakeCreditDebitCardPayment).performClick();
        await(() -> activity.findViewById(R.id.cardNumberInput).hasFocus());
        assertTrue(activity.findViewById(R.id.layoutPaymentStatus).getVisibility() != View.VISIBLE);

        ((TextView) activity.findViewById(R.id.cardNumberInput)).setText("4111 1111 1111 1111");
        activity.findViewById(R.id.btnMakeCreditDebitCardPayment).performClick();
        await(() -> activity.findViewById(R.id.layoutPaymentStatus).getVisibility() == View.VISIBLE);
        assertEquals("Payment failed", text(activity, R.id.tvTitlePayment));
    }
}
