/*
 * Exercises the team expense screen and the expense-history screen against the test server.
 * pinSignIn signs in as user 5 and otpSignIn as a new phone number. Several tests first create or
 * settle expenses through NorviRex.apiService, so the rows each screen lists depend on those calls
 * together with the server's seed. Every test waits, with settle or a bounded idle loop, for the
 * lists to fill from the server's answers before reading rows. The checks cover Settle versus an
 * amount to pay, a Settle tap at a scrolled list's end, the history's Settled and Pending tabs, an
 * empty state, switching a list to settled amounts, and a load interrupted by leaving the screen.
 */
package com.norvirex.norvirex.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.pager.TabPagerAdapter;

import java.time.Duration;

/** A team's CricPay screen lists its expenses; the payer may settle, a member sees what they owe. */
@RunWith(RobolectricTestRunner.class)
public class CricPayExpensesActivityKtTest extends ApiServerTest {
    @Test
    public void listsTeamExpensesWithWhatEachUserMustDo() throws Exception {
        pinSignIn(); // user 5, who paid the ground fee and owes a share of the balls
        // teamId goes in as an int extra, unlike the String team ids used elsewhere.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CricPayExpensesActivityKt.class)
                .putExtra("teamId", 7).putExtra("team_name", "Lakeside Lions");
        CricPayExpensesActivityKt activity = Robolectric.buildActivity(CricPayExpensesActivityKt.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        // Each of at most 300 rounds advances the main looper 100 ms and sleeps 10 ms of real time
        // for the server reply, then lays the list out again so children appear. When the loop
        // runs out, the assertions below fail instead of hanging.
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getChildCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // The first row was paid by user 5, so it offers Settle and hides the amount. The second
        // only owes, so Settle is hidden and the amount line is checked exactly, double space
        // included.
        View paidByMe = list.getChildAt(0), owed = list.getChildAt(1);
        assertEquals("Ground fee", ((TextView) paidByMe.findViewById(R.id.tvExpenseTitle)).getText().toString());
        assertEquals(View.VISIBLE, paidByMe.findViewById(R.id.btnSettle).getVisibility());
        assertEquals(View.GONE, paidByMe.findViewById(R.id.tvAmountToPay).getVisibility());
        assertEquals(View.GONE, owed.findViewById(R.id.btnSettle).getVisibility());
        assertEquals("You need to pay  250.0", ((TextView) owed.findViewById(R.id.tvAmountToPay)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnAddTeam).getVisibility());
    }

    /** Five expenses that I paid fill a team's list past the screen: scrolled to its end, the last card's Settle, tapped by a finger, opens Settle (the list ends above Add expense). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void theLastSettleScrolledToIsTappableAboveAddExpense() throws Exception {
        String token = pinSignIn();
        for (String title : new String[]{"Match balls", "Tea", "Umpire fee", "Kit bag", "Nets"}) {
            // Every expense is 900, paid by user 5 on team 8 with a 450 share for user 7071, and
            // only the description changes. All five are therefore rows user 5 paid, each with a
            // Settle button.
            com.google.gson.JsonObject expense = JsonParser.parseString("{\"expense_id\":0,\"amount\":900,\"expense_date\":\"2026-12-20\",\"mapping_id\":8,"
                    + "\"mapping_type\":\"TEAM\",\"split_type\":\"EQUALLY\",\"paid_by_user_id\":5,\"split_users\":[{\"split_amount\":\"450.0\",\"user_id\":7071}]}").getAsJsonObject();
            expense.addProperty("description", title);
            // The app's access token goes first and the signed-in token from pinSignIn second.
            NorviRex.apiService.createTeamExpense(app.util.AppUtils.getAccessToken(RuntimeEnvironment.getApplication()), token, expense).execute();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CricPayExpensesActivityKt.class)
                .putExtra("teamId", 8).putExtra("team_name", "Harbour Hawks");
        CricPayExpensesActivityKt activity = Robolectric.buildActivity(CricPayExpensesActivityKt.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // After scrolling to the fifth item and idling, canScrollVertically(-1) being true shows
        // the list really moved, so five rows overflow the 891dp-high screen.
        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(list.canScrollVertically(-1));
        View settle = list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.btnSettle);
        int[] at = new int[2];
        // The event is dispatched from the root view, which works in window coordinates, so the
        // button's window position is used and the tap lands at its centre.
        settle.getLocationInWindow(at);
        float x = at[0] + settle.getWidth() / 2f, y = at[1] + settle.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // Sending the touch from the root lets every parent and any overlapping view take part, so
        // the tap reaches Settle only if nothing above the list's end covers it. The expected
        // result is SettleExpenseUserSelectionActivityKt starting.
        settle.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        settle.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(SettleExpenseUserSelectionActivityKt.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A teammate's new expense that he paid, with my share of it, lists for me as his, with my share to pay. */
    @Test
    public void aTeammatesExpenseListsForMeWithMyShareToPay() throws Exception {
        otpSignIn("9811100070"); // the teammate
        // The teammate's user id is read back from the signed-in user and then used as both payer
        // and one of the split users.
        int his = NorviRex.getInstance().getCurrentUser().getUserId();
        // The 200 is split 100 and 100 between the teammate and user 5, and paid by the teammate.
        NorviRex.apiService.createTeamExpense("d", NorviRex.getInstance().getAccessToken2(), JsonParser.parseString("{\"mapping_id\": 70, \"description\": \"Water cans\", \"amount\": 200, \"paid_by_user_id\": " + his
                + ", \"expense_date\": \"2026-12-20\", \"split_type\": \"EQUALLY\", \"split_users\": [{\"user_id\": " + his + ", \"split_amount\": 100}, {\"user_id\": 5, \"split_amount\": 100}]}").getAsJsonObject()).execute();
        // Signing back in as user 5 makes the screen load from that user's side.
        pinSignIn(); // me
        CricPayExpensesActivityKt activity = Robolectric.buildActivity(CricPayExpensesActivityKt.class, new Intent().putExtra("teamId", 70).putExtra("team_name", "Lakeside")).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        // The test expects team 70 to list just this one expense for user 5.
        settle(() -> { list.measure(0, 0); list.layout(0, 0, 1000, 2000); return list.getChildCount() == 1; });
        // The payer is someone else, so the row offers no Settle and shows user 5's 100.0 share to
        // pay.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btnSettle).getVisibility());
        assertEquals("You need to pay  100.0", ((TextView) list.getChildAt(0).findViewById(R.id.tvAmountToPay)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tvAmountToPay).getVisibility());
    }

    /** The history's Settled tab lists what the signed-in user settled of another's expense, per team. */
    @Test
    public void theHistorysSettledTabListsWhatTheUserSettled() throws Exception {
        String token = pinSignIn(); // user 5, whose share of 7071's expense is settled
        // User 7071 pays 300 on team 2, and the whole share goes to user 5. The new id is read
        // from data.expense_id in the response body.
        long id = NorviRex.apiService.createTeamExpense("d", token, JsonParser.parseString("{\"mapping_id\": 2, \"description\": \"Kit\", \"amount\": 300, \"paid_by_user_id\": 7071, \"expense_date\": \"2026-12-20\", \"split_type\": \"EQUALLY\","
                + " \"split_users\": [{\"user_id\": 5, \"split_amount\": 300}]}").getAsJsonObject()).execute().body().getAsJsonObject("data").get("expense_id").getAsLong();
        // The call settles user 5's share of that expense, with is_settle_up 1 and the player
        // mapping given as the string "5".
        NorviRex.apiService.settleExpense("d", token, JsonParser.parseString("{\"expense_id\": " + id + ", \"is_settle_up\": 1, \"paid_on_date\": \"2026-12-20\", \"payment_method_type_id\": 1, \"expense_player_mapping_id\": \"5\"}")).execute();
        YourExpenseHistoryActivityKt activity = Robolectric.buildActivity(YourExpenseHistoryActivityKt.class).setup().visible().get();
        // 600 ms of looper time lets the screen's first loads run before the second tab is
        // selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ViewPager pager = activity.findViewById(R.id.pager);
        RecyclerView settled = ((TabPagerAdapter) pager.getAdapter()).getFragmentAt(1).requireView().findViewById(R.id.rvMatches);
        // Same bounded wait as above, stopping once the Settled list has any child.
        for (int i = 0; i < 300 && settled.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(1, pager.getCurrentItem());
        // The settled row must end with 300.0, the share user 5 just settled.
        assertTrue(((TextView) settled.getChildAt(0).findViewById(R.id.tvExpenseAmount)).getText().toString().endsWith("300.0"));
    }

    /** The history's Pending tab of a user who owes nothing shows its empty state. */
    @Test
    public void theHistorysPendingTabOfAUserWhoOwesNothingShowsItsEmptyState() throws Exception {
        // A fresh phone number gives a user with no expenses, so the Pending tab has nothing to
        // list.
        otpSignIn("9811100073"); // a new player, in no expense
        YourExpenseHistoryActivityKt activity = Robolectric.buildActivity(YourExpenseHistoryActivityKt.class).setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        View pending = ((TabPagerAdapter) pager.getAdapter()).getFragmentAt(0).requireView();
        settle(() -> pending.findViewById(R.id.viewEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, pending.findViewById(R.id.viewEmpty).getVisibility());
        // The empty state's title is the error_book_ground string resource.
        assertEquals(activity.getString(R.string.error_book_ground), ((TextView) pending.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** The Pending tab's list switched to the settled one shows the settled amounts, not the payable ones. */
    @Test
    public void theHistorysListSwitchedToSettledShowsTheSettledAmounts() throws Exception {
        String token = pinSignIn(); // user 5, who owes at Lakeside and settles his share of 7071's kit
        long id = NorviRex.apiService.createTeamExpense("d", token, JsonParser.parseString("{\"mapping_id\": 2, \"description\": \"Kit\", \"amount\": 300, \"paid_by_user_id\": 7071, \"expense_date\": \"2026-12-20\", \"split_type\": \"EQUALLY\","
                + " \"split_users\": [{\"user_id\": 5, \"split_amount\": 300}]}").getAsJsonObject()).execute().body().getAsJsonObject("data").get("expense_id").getAsLong();
        NorviRex.apiService.settleExpense("d", token, JsonParser.parseString("{\"expense_id\": " + id + ", \"is_settle_up\": 1, \"paid_on_date\": \"2026-12-20\", \"payment_method_type_id\": 1, \"expense_player_mapping_id\": \"5\"}")).execute();
        YourExpenseHistoryActivityKt activity = Robolectric.buildActivity(YourExpenseHistoryActivityKt.class).setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The first tab is cast to PendingExpenseFragment so the test can reach its adapter and
        // call setOwnHistory on it.
        app.challenges.PendingExpenseFragment list = (app.challenges.PendingExpenseFragment) ((TabPagerAdapter) pager.getAdapter()).getFragmentAt(0);
        RecyclerView rows = list.requireView().findViewById(R.id.rvMatches);
        settle(() -> list.getAdapter() != null && rows.getChildCount() > 0); // the pending list shown first
        // The pending row's amount must end with a space and the first item's amountPayable.
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tvExpenseAmount)).getText().toString().endsWith(" " + list.getAdapter().getData().get(0).getAmountPayable()));

        // setOwnHistory(false) switches the same fragment to the settled list. The wait re-lays
        // out rows until the first item carries an amountSettled, and that value must then end the
        // row's amount text.
        list.setOwnHistory(false);
        settle(() -> { rows.measure(0, 0); rows.layout(0, 0, 1000, 2000); return list.getAdapter().getData().get(0).getAmountSettled() != null; }); // the settled list, its amount to show
        String settled = String.valueOf(list.getAdapter().getData().get(0).getAmountSettled());
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tvExpenseAmount)).getText().toString().endsWith(" " + settled));
    }

    /** The history left while its Pending tab loaded lists it when the user comes back. */
    @Test
    public void theHistoryLeftWhileItsPendingTabLoadedListsItOnReturn() throws Exception {
        pinSignIn(); // user 5, who owes at Lakeside
        // The controller is kept so the lifecycle can be driven by hand afterwards.
        org.robolectric.android.controller.ActivityController<YourExpenseHistoryActivityKt> screen = Robolectric.buildActivity(YourExpenseHistoryActivityKt.class).setup().visible();
        // 500 ms lets the Pending tab send its request. pause and stop then leave before the
        // reply, and restart, start and resume come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the Pending tab asks for its list
        screen.pause().stop(); // left before the list answered
        screen.restart().start().resume();
        ViewPager pager = screen.get().findViewById(R.id.pager);
        View pending = ((TabPagerAdapter) pager.getAdapter()).getFragmentAt(0).requireView();
        RecyclerView rows = pending.findViewById(R.id.rvMatches);
        // On return, rows must appear and the progress bar must be gone, so the load started
        // before leaving still ends in a list.
        settle(() -> rows.getChildCount() > 0);
        assertTrue(rows.getChildCount() > 0);
        assertEquals(View.GONE, pending.findViewById(R.id.progressBar).getVisibility());
    }
}
