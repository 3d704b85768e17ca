package com.norvirex.norvirex.team;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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

import java.io.InputStream;
import java.net.URL;

/** Job 39: settling sends the chosen payment method with the selected members' shares, and the expense's detail shows those shares settled. */
@RunWith(RobolectricTestRunner.class)
public class SettleExpenseActivityKtTest extends ApiServerTest {
    @Test
    public void settlesTheSelectedSharesWithTheChosenMethod() throws Exception {
        ExpenseModel expense = new ExpenseModel();
        expense.setExpenseId(81);
        for (int id : new int[]{812, 813, 814}) {
            ExpensePerUserModel share = new ExpensePerUserModel();
            share.setExpensePlayerMappingId(id);
            share.setSelected(id != 813);
            expense.getSplitUsers().add(share);
        }
        SettleExpenseActivityKt activity = Robolectric.buildActivity(SettleExpenseActivityKt.class, new Intent().putExtra("expenseData", expense)).setup().get();
        Spinner methods = activity.findViewById(R.id.spinPaymentMethod);
        settle(() -> methods.getCount() == 2);
        methods.setSelection(1);
        activity.findViewById(R.id.btnNext).performClick();
        settle(activity::isFinishing);
        JsonObject sent;
        try (InputStream in = new URL(api.baseUrl() + "expense?expense_id=81").openStream()) {
            sent = JsonParser.parseString(new String(in.readAllBytes())).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        }
        assertEquals(2, sent.get("payment_method_type_id").getAsInt());
        assertEquals("812,814", sent.get("expense_player_mapping_id").getAsString());

        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\": 5}").getAsJsonObject()); // the payer
        ExpenseDetailsActivityKt detail = Robolectric.buildActivity(ExpenseDetailsActivityKt.class, new Intent().putExtra("expenseId", 81)).setup().get();
        RecyclerView shares = detail.findViewById(R.id.recyclerView);
        settle(() -> shares.getAdapter() != null);
        StringBuilder settled = new StringBuilder();
        for (ExpensePerUserModel share : ((ExpensesPerPersonAdapterKt) shares.getAdapter()).getData()) settled.append(share.getExpensePlayerMappingId()).append(':').append(share.isSettleUp()).append(' ');
        assertEquals("811:1 812:1 813:0 814:1 ", settled.toString());
        assertEquals("UPI", ((ExpensesPerPersonAdapterKt) shares.getAdapter()).getData().get(1).getPaidPaymentMethodType()); // "Paid on <date> via UPI"
    }
}
