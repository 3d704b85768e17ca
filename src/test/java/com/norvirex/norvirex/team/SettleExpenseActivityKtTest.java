/*
 * Robolectric tests for settling team expenses. Each test either hands an ExpenseModel to the
 * settle screens or creates and settles expenses directly through NorviRex.apiService. Each then
 * reads the result back from the test server or from the expense detail screen's adapter. The
 * tests share the ApiServerTest server's state. The second test edits the payment-method fixture
 * with put and restores it in a finally block, so later tests still see both methods.
 */
package com.norvirex.norvirex.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.ExpenseModel;
import com.norvirex.norvirex.model.ExpensePerUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

/** Settling sends the chosen payment method with the selected members' shares, and the expense's detail shows those shares settled. */
@RunWith(RobolectricTestRunner.class)
public class SettleExpenseActivityKtTest extends ApiServerTest {
    /**
     * Settles two of three shares with the second payment method, then checks both the request the
     * server received and the detail screen's per-share settled flags.
     */
    @Test
    public void settlesTheSelectedSharesWithTheChosenMethod() throws Exception {
        ExpenseModel expense = new ExpenseModel();
        expense.setExpenseId(81);
        for (int id : new int[]{812, 813, 814}) {
            ExpensePerUserModel share = new ExpensePerUserModel();
            share.setExpensePlayerMappingId(id);
            // Only 813 is left unselected, so the settle request is expected to carry 812 and 814
            // and skip 813.
            share.setSelected(id != 813);
            expense.getSplitUsers().add(share);
        }
        SettleExpenseActivityKt activity = Robolectric.buildActivity(SettleExpenseActivityKt.class, new Intent().putExtra("expenseData", expense)).setup().get();
        Spinner methods = activity.findViewById(R.id.spinPaymentMethod);
        // The spinner holds two entries only after the payment methods have been fetched, so the
        // selection below must wait for this.
        settle(() -> methods.getCount() == 2);
        // Position 1 is the method the server identifies as 2, which the detail screen later shows
        // as "UPI".
        methods.setSelection(1);
        activity.findViewById(R.id.btnNext).performClick();
        settle(activity::isFinishing);
        JsonObject sent;
        // The test server's expense endpoint returns what was sent for expense 81, and the first
        // element of its data array is that settle request.
        try (InputStream in = new URL(api.baseUrl() + "expense?expense_id=81").openStream()) {
            sent = JsonParser.parseString(new String(in.readAllBytes())).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        }
        assertEquals(2, sent.get("payment_method_type_id").getAsInt());
        // The selected mapping ids are sent as one comma-joined string in list order.
        assertEquals("812,814", sent.get("expense_player_mapping_id").getAsString());

        // The detail screen is opened as user 5, the expense's payer.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\": 5}").getAsJsonObject()); // the payer
        ExpenseDetailsActivityKt detail = Robolectric.buildActivity(ExpenseDetailsActivityKt.class, new Intent().putExtra("expenseId", 81)).setup().get();
        RecyclerView shares = detail.findViewById(R.id.recyclerView);
        settle(() -> shares.getAdapter() != null);
        StringBuilder settled = new StringBuilder();
        // isSettleUp is an Integer, so each entry is written as id:1 or id:0.
        for (ExpensePerUserModel share : ((ExpensesPerPersonAdapterKt) shares.getAdapter()).getData()) settled.append(share.getExpensePlayerMappingId()).append(':').append(share.isSettleUp()).append(' ');
        // 811 is not among the shares built above, so its row and its settled flag come from the
        // server's own record of expense 81; 813 stays at 0 because it was not selected.
        assertEquals("811:1 812:1 813:0 814:1 ", settled.toString());
        // Index 1 is share 812, one of the two settled with method 2.
        assertEquals("UPI", ((ExpensesPerPersonAdapterKt) shares.getAdapter()).getData().get(1).getPaidPaymentMethodType()); // "Paid on <date> via UPI"
    }

    /** A payment method the server sends without a name is not offered, and the one picked is the one sent. */
    @Test
    public void aNamelessPaymentMethodLeavesThePickedOneSent() throws Exception {
        // Method 1 loses its name for this test only; the finally block puts the named entry back.
        put("settle-payment-methods", "{\"payment_method_id\": 1, \"payment_method\": null}"); // Cash, first, loses its name
        try {
            ExpenseModel expense = new ExpenseModel();
            expense.setExpenseId(8201);
            SettleExpenseActivityKt activity = Robolectric.buildActivity(SettleExpenseActivityKt.class, new Intent().putExtra("expenseData", expense)).setup().get();
            Spinner methods = activity.findViewById(R.id.spinPaymentMethod);
            // With the nameless method dropped, the spinner holds one entry and its default
            // position 0 is method 2.
            settle(() -> methods.getCount() == 1); // UPI alone
            activity.findViewById(R.id.btnNext).performClick();
            settle(activity::isFinishing);
            // No selection is made, so the id sent is the spinner's only remaining method, 2.
            assertEquals(2, answer("expense?expense_id=8201").getAsJsonArray("data").get(0).getAsJsonObject().get("payment_method_type_id").getAsInt());
        } finally {
            put("settle-payment-methods", "{\"payment_method_id\": 1, \"payment_method\": \"Cash\"}");
        }
    }

    /** A new expense's Settle lists its members' shares; one settled with a note shows the note on the expense. */
    @Test
    public void aNewExpensesShareIsSettledWithItsNote() throws Exception {
        // The 400 total is split as two shares of 200 for users 7071 and 7072, with user 5 as
        // payer.
        JsonObject posted = JsonParser.parseString("{\"mapping_id\": 7, \"description\": \"Nets\", \"amount\": 400, \"paid_by_user_id\": 5, \"expense_date\": \"2026-12-20\", \"split_type\": \"EQUALLY\","
                + " \"split_users\": [{\"user_id\": 7071, \"split_amount\": 200}, {\"user_id\": 7072, \"split_amount\": 200}]}").getAsJsonObject();
        // The new expense's id is read from the create response's data.expense_id and is used by
        // every screen below.
        int id = NorviRex.apiService.createTeamExpense("d", "t", posted).execute().body().getAsJsonObject("data").get("expense_id").getAsInt();
        ExpenseModel expense = new ExpenseModel();
        expense.setExpenseId(id);
        SettleExpenseUserSelectionActivityKt pick = Robolectric.buildActivity(SettleExpenseUserSelectionActivityKt.class, new Intent().putExtra("expenseData", expense)).setup().get();
        RecyclerView members = pick.findViewById(R.id.rvList);
        // The member picker must show both shares before the first one can be taken from its
        // adapter.
        settle(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 2);
        ExpensePerUserModel share = (ExpensePerUserModel) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) members.getAdapter()).getData().get(0);
        share.setSelected(true);
        // Only this one selected share goes into the expense handed to the settle screen, so only
        // it is settled.
        expense.getSplitUsers().add(share);
        SettleExpenseActivityKt activity = Robolectric.buildActivity(SettleExpenseActivityKt.class, new Intent().putExtra("expenseData", expense)).setup().get();
        Spinner methods = activity.findViewById(R.id.spinPaymentMethod);
        settle(() -> methods.getCount() == 2);
        ((android.widget.EditText) activity.findViewById(R.id.edtNote)).setText("Paid at the nets");
        // The note entered in edtNote is sent with the settle request and is checked on the detail
        // screen below.
        activity.findViewById(R.id.btnNext).performClick();
        settle(activity::isFinishing);
        // As in the first test, the detail screen is opened as the payer, user 5.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\": 5}").getAsJsonObject()); // the payer
        ExpenseDetailsActivityKt detail = Robolectric.buildActivity(ExpenseDetailsActivityKt.class, new Intent().putExtra("expenseId", id)).setup().get();
        RecyclerView shares = detail.findViewById(R.id.recyclerView);
        settle(() -> shares.getAdapter() != null);
        ExpensePerUserModel settled = ((ExpensesPerPersonAdapterKt) shares.getAdapter()).getData().get(0);
        // Share 0 is the one selected above; it reads settled and carries the typed note.
        assertEquals(Integer.valueOf(1), settled.isSettleUp());
        assertEquals("Paid at the nets", settled.getNote());
    }

    /** The payer unsettles a settled share of an expense settled up: the expense is open again, the share unsettled, and Settle offers it again. */
    @Test
    public void anUnsettledShareIsOfferedAgain() throws Exception {
        // The payer, user 5, holds one share and 7071 the other, so settling 7071 leaves the
        // expense settled up.
        JsonObject posted = JsonParser.parseString("{\"mapping_id\": 7, \"description\": \"Kit\", \"amount\": 400, \"paid_by_user_id\": 5, \"expense_date\": \"2026-12-20\", \"split_type\": \"EQUALLY\","
                + " \"split_users\": [{\"user_id\": 5, \"split_amount\": 200}, {\"user_id\": 7071, \"split_amount\": 200}]}").getAsJsonObject();
        int id = NorviRex.apiService.createTeamExpense("d", "t", posted).execute().body().getAsJsonObject("data").get("expense_id").getAsInt();
        // The share is settled straight through the API, with no settle screen involved.
        NorviRex.apiService.settleExpense("d", "t", JsonParser.parseString("{\"expense_id\": " + id + ", \"is_settle_up\": 1, \"paid_on_date\": \"2026-12-20\", \"payment_method_type_id\": 1, \"expense_player_mapping_id\": \"7071\"}")).execute();
        assertEquals(1, answer("expense-detail-by-id?expenseId=" + id).getAsJsonObject("data").get("is_settle_up").getAsInt()); // settled up: its "Settled" tag, no Settle
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\": 5}").getAsJsonObject()); // the payer
        ExpenseDetailsActivityKt detail = Robolectric.buildActivity(ExpenseDetailsActivityKt.class, new Intent().putExtra("expenseId", id)).setup().get();
        RecyclerView shares = detail.findViewById(R.id.recyclerView);
        settle(() -> shares.getAdapter() != null);
        // Exact 800 by 1200 specs lay out real rows, so findViewHolderForAdapterPosition below
        // returns a holder for position 1.
        shares.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        shares.layout(0, 0, 800, 1200);
        View row = shares.findViewHolderForAdapterPosition(1).itemView; // 7071's share
        long now = SystemClock.uptimeMillis();
        // A down at the row's left edge and its vertical centre, then an up 50 ms later, is
        // delivered to the list as a tap on that row.
        shares.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + row.getHeight() / 2f, 0));
        shares.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, row.getLeft() + 5, row.getTop() + row.getHeight() / 2f, 0));
        // The confirmation dialog's button comes from the com.norvirex.gcc module's resources.
        ShadowDialog.getLatestDialog().findViewById(com.norvirex.gcc.R.id.btnAction).performClick(); // the confirmation
        // The Settle button becoming visible again is the sign that the expense is open after the
        // unsettle.
        settle(() -> detail.findViewById(R.id.btnSettleExpense).getVisibility() == View.VISIBLE);
        assertEquals("The share is unsettled: it is owed again", ((android.widget.TextView) detail.findViewById(R.id.tvActionMessage)).getText().toString()); // its bar
        assertEquals(Integer.valueOf(0), ((ExpensesPerPersonAdapterKt) shares.getAdapter()).getData().get(1).isSettleUp());
        ExpenseModel expense = new ExpenseModel();
        expense.setExpenseId(id);
        SettleExpenseUserSelectionActivityKt pick = Robolectric.buildActivity(SettleExpenseUserSelectionActivityKt.class, new Intent().putExtra("expenseData", expense)).setup().get();
        RecyclerView members = pick.findViewById(R.id.rvList);
        settle(() -> members.getAdapter() != null);
        // The picker lists only shares still owing, so 7071's unsettled share is first.
        ExpensePerUserModel offered = ((ExpenseUsersAdapterKt) members.getAdapter()).getData().get(0);
        // The int 7071 joins the string, giving "7071:200.0" for the double amount 200.
        assertEquals(7071 + ":200.0", offered.getSplitUserId() + ":" + offered.getSplitUserAmount());
    }

    /**
     * The fetch of members still owing starts before the screen is stopped; the test checks that
     * their list is still set once the screen resumes.
     */
    @Test
    public void theMembersToSettleLoadWhenTheUserComesBackBeforeTheyArrived() throws Exception {
        ExpenseModel expense = new ExpenseModel();
        expense.setExpenseId(81);
        ActivityController<SettleExpenseUserSelectionActivityKt> screen = Robolectric.buildActivity(SettleExpenseUserSelectionActivityKt.class, new Intent().putExtra("expenseData", expense));
        // create then start then stop leaves the screen in the background while the fetch is in
        // flight.
        screen.create().start().stop(); // the user leaves while the members are fetched
        screen.restart().resume(); // and comes back
        RecyclerView members = screen.get().findViewById(R.id.rvList);
        settle(() -> members.getAdapter() != null);
        assertNotNull(members.getAdapter()); // the members still owing are listed
    }
}
