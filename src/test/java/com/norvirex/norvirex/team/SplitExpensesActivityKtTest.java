/*
 * Robolectric tests for the expense split screen. In each test the screen is built with players
 * passed as TeamPlayers extras, Select All is tapped, and btnAddTeam submits the expense. The
 * first test reads back the request the server stored at "team-expense". The second follows the
 * new expense onto the team's CricPay list. NAME_ASCENDING makes equalSplitIsSentWithEachShare run
 * first, because the first test reads element 0 of the shared server's expense list.
 */
package com.norvirex.norvirex.team;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.TeamPlayers;
import com.norvirex.norvirex.ApiServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/** An expense split equally among all players is sent with each player's share, and its new id goes back to the list; only those who missed the last match are marked. */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class SplitExpensesActivityKtTest extends ApiServerTest {
    /**
     * Submits an equal three-way split of 900 and checks both the last-match marks and the stored
     * request.
     */
    @Test
    public void equalSplitIsSentWithEachShare() throws Exception {
        ArrayList<TeamPlayers> players = new ArrayList<>();
        // Only 7012 has is_played_last_match set to 1; the other two are 0.
        for (int id : new int[]{7011, 7012, 7013}) players.add(new TeamPlayers(new JSONObject("{\"player_id\": " + id + ", \"name\": \"P" + id + "\", \"is_played_last_match\": " + (id == 7012 ? 1 : 0) + "}")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplitExpensesActivityKt.class).putExtra("teamId", 7).putExtra("amount", 900.0)
                .putExtra("extraDescription", "Ground fee").putExtra("extra_init_date", "2026-11-02").putExtra("paidById", 7011).putExtra("extra_player", players);
        SplitExpensesActivityKt activity = Robolectric.buildActivity(SplitExpensesActivityKt.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        activity.findViewById(R.id.tvSelectAll).performClick();
        // Rows exist only after measure and layout, and the idle lets pending updates bind them
        // before their views are read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        shadowOf(Looper.getMainLooper()).idle();
        // The player who played the last match sorts first and has no mark, so row 0 is 7012.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tvLastMatchPlayed).getVisibility()); // P7012 played, sorted first
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tvLastMatchPlayed).getVisibility());
        activity.findViewById(R.id.btnAddTeam).performClick();
        settle(() -> activity.isFinishing());
        // The screen returns RESULT_OK, and the expense id is handed back in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonArray sent;
        try (InputStream in = new URL(api.baseUrl() + "team-expense").openStream()) {
            sent = JsonParser.parseString(new String(in.readAllBytes())).getAsJsonObject().getAsJsonArray("data");
        }
        JsonObject expense = sent.get(0).getAsJsonObject();
        // The result intent's expenseId must equal the id the server gave the stored expense; -1
        // is only the fallback when the extra is absent.
        assertEquals(expense.get("id").getAsInt(), shadowOf(activity).getResultIntent().getIntExtra("expenseId", -1));
        assertEquals("EQUALLY", expense.get("split_type").getAsString());
        assertEquals(900.0, expense.get("amount").getAsDouble(), 0);
        JsonArray shares = expense.getAsJsonArray("split_users");
        assertEquals(3, shares.size());
        // 900 divided by the three selected players gives each share as the string "300.0".
        assertEquals("300.0", shares.get(2).getAsJsonObject().get("split_amount").getAsString());
    }

    /** (Runs after the test above, which reads the first expense sent.) The payer's new expense lists on the team's CricPay screen as paid by them, with Settle and what they get back. */
    @Test
    public void myNewExpenseListsAsPaidByMeWithSettle() throws Exception {
        // pinSignIn signs the test in as user 5, the same user passed as paidById below.
        pinSignIn(); // user 5, who paid
        ArrayList<TeamPlayers> players = new ArrayList<>();
        for (int id : new int[]{5, 7071, 7072}) players.add(new TeamPlayers(new JSONObject("{\"player_id\": " + id + ", \"name\": \"P" + id + "\"}")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplitExpensesActivityKt.class).putExtra("teamId", 7).putExtra("amount", 900.0)
                .putExtra("extraDescription", "Match balls").putExtra("extra_init_date", "2026-12-19").putExtra("paidById", 5).putExtra("extra_player", players);
        SplitExpensesActivityKt split = Robolectric.buildActivity(SplitExpensesActivityKt.class, intent).setup().visible().get();
        split.findViewById(R.id.tvSelectAll).performClick();
        split.findViewById(R.id.btnAddTeam).performClick();
        settle(split::isFinishing);
        CricPayExpensesActivityKt cricPay = Robolectric.buildActivity(CricPayExpensesActivityKt.class, new Intent().putExtra("teamId", 7)).setup().visible().get();
        RecyclerView list = cricPay.findViewById(R.id.rvList);
        // A one-element array lets the lambda store the found row, since a lambda may only capture
        // effectively final locals.
        View[] mine = new View[1];
        // Every polling round lays the list out again and scans each row's title, because rows for
        // newly arrived data exist only after layout.
        settle(() -> { list.measure(0, 0); list.layout(0, 0, 1000, 3000);
            for (int i = 0; i < list.getChildCount(); i++) if ("Match balls".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tvExpenseTitle)).getText())) mine[0] = list.getChildAt(i);
            return mine[0] != null; });
        assertEquals("Paid by you", ((TextView) mine[0].findViewById(R.id.tvPaidBy)).getText().toString());
        assertEquals(View.VISIBLE, mine[0].findViewById(R.id.btnSettle).getVisibility());
        // The payer's own share is 900 / 3 = 300, so 600 of the 900 is still owed back to them.
        assertEquals(View.VISIBLE, mine[0].findViewById(R.id.tvSettleForSelfNote).getVisibility()); // 600 of 900 to get back
    }
}
