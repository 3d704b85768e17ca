/*
 * Builds MakePaymentActivityKt with a go_pro plan extra, waits for the payment options to load and
 * pays, using the API server, settle and put from ApiServerTest. The server records each request
 * the screen posts, and sent reads that record back so tests can check what was asked for.
 * openDeclined is the shared path: save a user, open plan 3, pay by wallet and wait for the
 * failure status. The retry tests then press the status action button and pay again through the
 * UPI sheet or the bank list. Request counts are compared with a size taken earlier, because the
 * record keeps payments from the class's other tests.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.PaymentDataModel;
import com.norvirex.norvirex.model.PaymentRequestDetails;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.insights.compare.UpiBottomSheetFragment;

import com.razorpay.Razorpay;
import com.razorpay.ValidateVpaCallback;

import org.json.JSONObject;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Make a payment: the chosen plan's block and request; the gateway stand-in declines, the screen says so and the
 * user stays unpaid; Retry pays again by a typed UPI id and by a bank picked from the bank list.
 */
@RunWith(RobolectricTestRunner.class)
public class MakePaymentActivityKtTest extends ApiServerTest {
    /**
     * A timeout fails the test here instead of at some later, less telling assertion.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        settle(done);
        assertTrue(done.getAsBoolean());
    }

    /**
     * GETs the resource from the API server and returns its "data" array. The IOException is
     * rethrown unchecked so sent can be called inside BooleanSupplier lambdas, as in the later
     * awaits.
     */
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

    /** A finger's tap on row n of the list, as the list sees it. */
    private static void tap(RecyclerView list, int n) {
        // Measures the list 1000 px wide and at most 2000 px tall, then lays it out, so its rows
        // get real bounds; without layout the rows could be absent or have zero size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        // n is a child index among the laid-out rows, not an adapter position.
        View row = list.getChildAt(n);
        long t = SystemClock.uptimeMillis();
        // ACTION_DOWN is 0 and ACTION_UP is 1, so action * 50 puts the down at t and the up at t +
        // 50 ms, both at the row's centre, which the list reads as a tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + action * 50, action, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
    }

    /**
     * Returns the activity already showing the payment failure, ready for a retry.
     */
    private static MakePaymentActivityKt openDeclined() throws Exception {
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
        // The title is shown upper-cased after "PRO + ": "Yearly + T-shirt" becomes "PRO + YEARLY
        // + T-SHIRT", and price "1199" becomes "₹1199".
        assertEquals("PRO + YEARLY + T-SHIRT", text(activity, R.id.tvPlanName));
        assertEquals("₹1199", text(activity, R.id.tvFinalPrice));

        // Chooses the wallet method through the activity's callback rather than through a tap.
        activity.onPaymentMethodSelected("wallet");
        activity.findViewById(R.id.btnPayNow).performClick();
        await(() -> activity.findViewById(R.id.layoutPaymentStatus).getVisibility() == View.VISIBLE);
        assertEquals("Payment failed", text(activity, R.id.tvTitlePayment));
        // Once the failure shows, no dialog opened during the payment may still be on screen.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        return activity;
    }

    @Test
    public void theChosenPlansPaymentIsDeclinedAndTheUserStaysUnpaid() throws Exception {
        openDeclined();
        // The first recorded live-stream payment request must carry plan_id 3 from the plan extra.
        assertEquals(3, sent("live-stream-payment-request").get(0).getAsJsonObject().get("plan_id").getAsInt());
        JsonObject order = sent("payment-request").get(0).getAsJsonObject();
        // The recorded order holds the failure status and the gateway's error reason, not a
        // success.
        assertEquals("TXN_FAILURE", order.get("status").getAsString());
        assertEquals("payment_failed", order.getAsJsonObject("payment_response").getAsJsonObject("error").get("reason").getAsString());
        // is_pro was never saved for this user; any value but 1 passes.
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
        // Opens the card form, whose fields are filled in below.
        activity.findViewById(R.id.tvCreditDebitCards).performClick();
        ((TextView) activity.findViewById(R.id.cardNumberInput)).setText("4111 1111 1111 1112");
        ((TextView) activity.findViewById(R.id.cardExpirationDateInput)).setText("12/29");
        ((TextView) activity.findViewById(R.id.cardCvvNumberInput)).setText("123");
        ((TextView) activity.findViewById(R.id.edtCardHolderName)).setText("Asha Patil");
        ((TextView) activity.findViewById(R.id.edtEmail)).setText("a@b.in");
        // This number differs from the accepted one only in its last digit; the screen must refuse
        // it and move focus back to the number field.
        activity.findViewById(R.id.btnMakeCreditDebitCardPayment).performClick();
        await(() -> activity.findViewById(R.id.cardNumberInput).hasFocus());
        // The refused card starts no payment, so the status layout stays hidden.
        assertTrue(activity.findViewById(R.id.layoutPaymentStatus).getVisibility() != View.VISIBLE);

        ((TextView) activity.findViewById(R.id.cardNumberInput)).setText("4111 1111 1111 1111");
        activity.findViewById(R.id.btnMakeCreditDebitCardPayment).performClick();
        await(() -> activity.findViewById(R.id.layoutPaymentStatus).getVisibility() == View.VISIBLE);
        assertEquals("Payment failed", text(activity, R.id.tvTitlePayment));
    }

    @Test
    public void retryPaysByATypedUpiIdAndByAPickedBank() throws Exception {
        // Later counts are read as differences from this.
        int earlier = sent("live-stream-payment-request").size(); // the class's other payments
        // Replaces the payment screen settings with net banking enabled and a single bank; it must
        // come before openDeclined so the screen loads these settings.
        put("payment-screen-setting", "{\"net_banking\": {\"title\": \"Net banking\", \"is_enable\": 1, \"banks\": [{\"title\": \"Harbour Bank\", \"code\": \"HARB\"}]}}");
        MakePaymentActivityKt activity = openDeclined();
        activity.findViewById(R.id.btnAction).performClick(); // Retry payment
        tap(activity.findViewById(R.id.recyclerViewUPIOptions), 0); // Enter UPI
        UpiBottomSheetFragment[] sheet = {null};
        // The one-element array lets the lambda hand out the sheet it finds; the wait lasts until
        // that sheet has a view.
        await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UpiBottomSheetFragment && (sheet[0] = (UpiBottomSheetFragment) f).getView() != null));
        EditText upi = sheet[0].requireView().findViewById(R.id.edtUPI);
        upi.setText("rohit.d@"); // no handle: the sheet says so and stays
        sheet[0].requireView().findViewById(R.id.btnMakePayment).performClick();
        await(() -> activity.getString(R.string.enter_valid_upi).equals(ShadowToast.getTextOfLatestToast()));
        // earlier + 1 is the wallet payment from openDeclined; the id with no handle added none.
        assertEquals(earlier + 1, sent("live-stream-payment-request").size());
        upi.setText("rohit.d@okbank");
        sheet[0].requireView().findViewById(R.id.btnMakePayment).performClick();
        // A well-formed id starts exactly one more payment.
        await(() -> sent("live-stream-payment-request").size() == earlier + 2);
        // A typed UPI id is recorded under the merchant name "Other VPA".
        assertEquals("Other VPA", activity.getSelectedMerchantName());
        await(() -> activity.findViewById(R.id.layoutPaymentStatus).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.btnAction).performClick();
        activity.findViewById(R.id.lnrNetBanking).performClick();
        // Net banking starts BankListActivity for a result, passing the bank list it loaded.
        Intent banks = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BankListActivity.class.getName(), banks.getComponent().getClassName());
        // The first bank in the list sent is the one configured by the put above.
        PaymentDataModel bank = ((java.util.ArrayList<PaymentDataModel>) banks.getSerializableExtra("bankList")).get(0);
        // Hands the bank back as the picked result, which starts the third payment.
        shadowOf(activity).receiveResult(banks, Activity.RESULT_OK, new Intent().putExtra("selectedBank", bank));
        await(() -> sent("live-stream-payment-request").size() == earlier + 3);
        assertEquals("Harbour Bank", activity.getSelectedMerchantName());
    }

    /** A well-formed UPI id that the gateway answers is not valid (no such address) is refused: the sheet says so and no payment starts. */
    @Test
    public void aUpiIdTheGatewayRejectsStartsNoPayment() throws Exception {
        // Taken after openDeclined, so its wallet payment is already counted.
        MakePaymentActivityKt activity = openDeclined();
        int earlier = sent("live-stream-payment-request").size();
        activity.findViewById(R.id.btnAction).performClick(); // Retry payment
        tap(activity.findViewById(R.id.recyclerViewUPIOptions), 0); // Enter UPI
        UpiBottomSheetFragment[] sheet = {null};
        await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UpiBottomSheetFragment && (sheet[0] = (UpiBottomSheetFragment) f).getView() != null));
        // Replaces the sheet's gateway client with one that answers the address check at once and
        // with no network call.
        sheet[0].setRazorpay(new Razorpay(activity) { // the gateway knows no holder of this address
            @Override
            public void isValidVpa(String vpa, ValidateVpaCallback callback) {
                try {
                    // The callback gets the address back with success false, the answer for an
                    // address with no holder.
                    callback.onResponse(new JSONObject().put("vpa", vpa).put("success", false));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        ((EditText) sheet[0].requireView().findViewById(R.id.edtUPI)).setText("nobody.here@okbank");
        sheet[0].requireView().findViewById(R.id.btnMakePayment).performClick();
        await(() -> activity.getString(R.string.enter_valid_upi).equals(ShadowToast.getTextOfLatestToast()));
        // The count is unchanged, so the refused address asked for no payment.
        assertEquals(earlier, sent("live-stream-payment-request").size()); // no payment asked for
    }
}
