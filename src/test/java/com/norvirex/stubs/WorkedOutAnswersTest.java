/*
 * Drives app screens against the API server and checks answers the server derives from records
 * posted in the test. Most tests post records with post as the app would, act through the screens,
 * and read resources back with answer from ApiServerTest. They then check both the screen and the
 * server. Each wait goes through settle with the condition the next assertion needs, and tests
 * that vote or book follow a screen's own intents from one screen to the next.
 */
package com.norvirex.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.booking.BookGroundPreviewActivity;
import com.norvirex.norvirex.booking.BookSlotActivityMainKt;
import com.norvirex.norvirex.booking.GroundRangeListActivityKt;
import com.norvirex.norvirex.booking.ViewGroundBookingActivity;
import com.norvirex.norvirex.model.BookGroundModel;
import com.norvirex.norvirex.model.LeaderBoardModel;
import com.norvirex.norvirex.model.QuizModel;
import com.norvirex.norvirex.model.SlotData;
import com.norvirex.norvirex.model.SlotPerDayData;
import com.norvirex.norvirex.model.QuizQuestion;
import com.norvirex.norvirex.quiz.AllQuizPollActivityKt;
import com.norvirex.norvirex.quiz.PollActivity;
import com.norvirex.norvirex.quiz.PollAnswersResultAdapter;
import com.norvirex.norvirex.model.ExpensePerUserModel;
import com.norvirex.norvirex.team.CricPayExpensesActivityKt;
import com.norvirex.norvirex.team.ExpenseDetailsActivityKt;
import com.norvirex.norvirex.team.ExpenseUsersAdapterKt;
import com.norvirex.norvirex.team.ExpensesPerPersonAdapterKt;
import com.norvirex.norvirex.team.SettleExpenseUserSelectionActivityKt;
import com.norvirex.norvirex.marketplace.MarketPlaceFilterActivity;
import com.norvirex.norvirex.marketplace.WeeklyReportActivityKt;
import com.norvirex.norvirex.tournament.AddGroupActivityKt;
import com.norvirex.norvirex.tournament.StandingsFragment;
import com.norvirex.norvirex.tournament.TournamentMatchesActivity;
import com.norvirex.norvirex.tournament.TournamentHeroesChangeActivityKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.quiz.poll.QuizPollFragment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the stand-in server works out as the backend does: look-ups by all shared ids, an expense's share left, a poll's votes, a month's weekly report, standings not ready. */
@RunWith(RobolectricTestRunner.class)
public class WorkedOutAnswersTest extends ApiServerTest {
    /** Posts a record as the app would (token: the caller's Authorization); the answer's data. */
    private static JsonObject post(String resource, String json, String token) throws Exception {
        // Sends a POST with a JSON body and adds the Authorization header only when token is not
        // null. It returns the whole parsed answer, so callers that need the created record read
        // its data member, as the expense test does for the new expense's id. An error status
        // makes getInputStream throw IOException, which ends the test.
        HttpURLConnection http = (HttpURLConnection) new URL(api.baseUrl() + resource).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        if (token != null) http.setRequestProperty("Authorization", token);
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** A group added to a tournament's second round with groups is listed under that round, not the tournament's first. */
    @Test
    public void aNewGroupIsListedUnderItsOwnRound() throws Exception {
        // Round 83 of tournament 801 is posted with has_group 1, so the add-group screen offers it
        // as a round that takes groups. The assertion below expects its name at position 1 of the
        // screen's round names.
        post("tournament-rounds", "{\"tournamentId\": \"801\", \"round_id\": 83, \"master_round_id\": 3, \"round_name\": \"Super Six\", \"has_group\": 1}", null);
        AddGroupActivityKt activity = Robolectric.buildActivity(AddGroupActivityKt.class, new Intent().putExtra("tournament_id", 801)).setup().get();
        settle(() -> activity.getTeamsAdapter() != null);
        assertEquals("Super Six", activity.getRoundNames().get(1));
        AutoCompleteTextView round = activity.findViewById(R.id.atRound);
        round.setText("Super Six");
        // Setting the text does not by itself record a choice, so the item-click listener is
        // called by hand with position 1 and id 1. It gets a null parent and view, so this works
        // only while the listener reads just the position or the id.
        round.getOnItemClickListener().onItemClick(null, null, 1, 1);
        ((EditText) activity.findViewById(R.id.edtGroup)).setText("Six One");
        // Selecting the first team means the group is added with one team.
        activity.getTeamsAdapter().toggleSelection(0, activity.getTeams().get(0));
        activity.findViewById(R.id.btnAdd).performClick();
        // The screen finishing marks the add as done. The server is then asked for the group by
        // tournament and name, with the name's space encoded as %20.
        settle(activity::isFinishing);
        JsonObject group = answer("tournament-groups?tournamentId=801&group_name=Six%20One").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("Super Six", group.get("round_name").getAsString());
    }

    /** Each declared hero is named after their own leaderboard row, not the tournament's first. */
    @Test
    public void declaredHeroesAreNamedAfterTheirOwnPlayers() throws Exception {
        // Two batting rows for tournament 9 give players 901 and 902 their names and teams. The
        // picks below carry only a player id, so the names shown later must come from these rows.
        post("team-leaderboard", "{\"tournamentId\": 9, \"type\": \"batting\", \"player_id\": 901, \"name\": \"Omkar Sathe\", \"team_name\": \"Sangli XI\"}", null);
        post("team-leaderboard", "{\"tournamentId\": 9, \"type\": \"batting\", \"player_id\": 902, \"name\": \"Yash Gokhale\", \"team_name\": \"Miraj Royals\"}", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TournamentHeroesChangeActivityKt.class).putExtra("tournament_id", 9);
        TournamentHeroesChangeActivityKt activity = Robolectric.buildActivity(TournamentHeroesChangeActivityKt.class, intent).setup().get();
        TextView hero = activity.findViewById(R.id.viewTournamentHero).findViewById(R.id.tvPlayerName);
        // The hero shown before any change comes from the tournament's current heroes, so waiting
        // for it makes sure the screen has loaded before the edits.
        settle(() -> "Arjun Mehta".contentEquals(hero.getText()));
        // Each pick gives the edit view's id name, the result extra and the player id: the
        // tournament hero becomes 902 and the best batsman 901. The ids are looked up by name with
        // getIdentifier, so a misspelt or renamed id gives 0, findViewById returns null and the
        // click throws.
        for (String[] pick : new String[][]{{"tvEditHero", "extra_tournament_hero", "902"}, {"tvEditBatsman", "extra_best_batsman", "901"}}) {
            activity.findViewById(activity.getResources().getIdentifier(pick[0], "id", activity.getPackageName())).performClick();
            LeaderBoardModel player = new LeaderBoardModel();
            player.playerId = Integer.parseInt(pick[2]);
            // Each edit click starts a picker, whose intent is answered with RESULT_OK and a
            // LeaderBoardModel that holds only playerId.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(pick[1], player));
        }
        activity.findViewById(R.id.btnDeclareHeroes).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.norvirex.gcc.R.id.btnAction).performClick(); // the confirmation
        // The server's player_of_tournament becoming 902 marks the declaration as saved.
        settle(() -> answer("tournament-heroes?tournamentId=9").getAsJsonObject("data").getAsJsonObject("player_of_tournament").get("player_id").getAsInt() == 902);

        // A fresh screen with the same intent reads the heroes back from the server. The names it
        // shows must therefore be those of rows 902 and 901, not of the first leaderboard row.
        TournamentHeroesChangeActivityKt again = Robolectric.buildActivity(TournamentHeroesChangeActivityKt.class, intent).setup().get();
        TextView heroAgain = again.findViewById(R.id.viewTournamentHero).findViewById(R.id.tvPlayerName);
        settle(() -> "Yash Gokhale".contentEquals(heroAgain.getText()));
        assertEquals("Yash Gokhale", heroAgain.getText().toString());
        assertEquals("Omkar Sathe", ((TextView) again.findViewById(R.id.viewBatsman).findViewById(R.id.tvPlayerName)).getText().toString());
    }

    /** Bookings of two slots of another day of the same slot range each show that day on the ground's bookings, and "Slots booked" counts both. */
    @Test
    public void aBookingShowsItsOwnDay() throws Exception {
        // Day config 12 of slot config 1 gets two unbooked slots, 7 at 07:00 AM and 8 at 02:00 PM,
        // both on the server before any booking.
        post("ground-slot-config", "{\"slot_config_id\": 1, \"slot_day_config_id\": 12, \"slot_date\": \"2026-12-27\", \"day_name\": \"Sunday\", \"slot_data\": [{\"slot_day_price_config_id\": 7, \"slot_day_config_id\": 12, \"slot_start_time\": \"07:00 AM\", \"slot_price\": \"1000\", \"is_slot_book\": 0},"
            + " {\"slot_day_price_config_id\": 8, \"slot_day_config_id\": 12, \"slot_start_time\": \"02:00 PM\", \"slot_price\": \"1200\", \"is_slot_book\": 0}]}", null);
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("name", "Ravi Kumar");
        user.addProperty("mobile", "9876543210");
        user.addProperty("country_code", "+91");
        user.addProperty("country_id", 1);
        // The booking user is stored before the forms open.
        com.norvirex.norvirex.NorviRex.getInstance().saveCurrentUser(user);
        BookGroundModel at = new BookGroundModel();
        at.setName("Shivaji Park");
        at.setBookingAppGroundId(101);
        // A team whose name starts with S takes slot 7 at 07:00 AM, and the other takes slot 8 at
        // 02:00 PM. Each pass fills in, previews and confirms one booking.
        for (String team : new String[]{"Satara Sixers", "Wai Warriors"}) {
            SlotData slot = new SlotData();
            slot.setSlotPrice("1000");
            slot.setSlotStartTime(team.startsWith("S") ? "07:00 AM" : "02:00 PM");
            slot.setSlotDayPriceConfigId(team.startsWith("S") ? 7 : 8);
            // day27 copies the posted day's ids, date and day name and carries only the slot being
            // booked.
            SlotPerDayData day27 = new SlotPerDayData();
            day27.setSlotDate("2026-12-27");
            day27.setDayName("Sunday");
            day27.setSlotConfigId(1);
            day27.setSlotDayConfigId(12);
            day27.getSlotData().add(slot);
            BookSlotActivityMainKt form = Robolectric.buildActivity(BookSlotActivityMainKt.class, new Intent().putExtra("extra_ground_details", at).putExtra("extra_slot_data", slot)
                .putExtra("extra_all_slot_data", day27)).setup().get();
            // Idling lets the form finish what it queued while starting, before its fields are
            // set.
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) form.findViewById(R.id.edtNameOfTeam)).setText(team);
            ((CheckBox) form.findViewById(R.id.cbBookFullSlot)).setChecked(true);
            form.findViewById(R.id.btnDone).performClick();
            // Done on the form only starts the preview, which carries the request as a string
            // extra; the test reads that extra here.
            String request = shadowOf(form).getNextStartedActivity().getStringExtra("extra_request_data");
            // The preview gets a fresh intent with the request, the slot name and a null ground.
            // The cast picks which putExtra overload takes the null, which a bare null would leave
            // ambiguous.
            BookGroundPreviewActivity preview = Robolectric.buildActivity(BookGroundPreviewActivity.class, new Intent().putExtra("extra_request_data", request)
                .putExtra("extra_slot_name", slot.getSlotStartTime()).putExtra("extra_ground_details", (BookGroundModel) null)).setup().get();
            preview.findViewById(R.id.btnDone).performClick();
            // The booking is confirmed through the dialog's action button.
            ShadowDialog.getLatestDialog().findViewById(com.norvirex.gcc.R.id.btnAction).performClick();
            // String.valueOf turns a missing data object into the text null instead of throwing,
            // so the wait keeps polling until the team appears in the ground's bookings.
            settle(() -> String.valueOf(answer("view-booking?booking_app_ground_id=101").getAsJsonObject("data")).contains(team));
        }

        BookGroundModel ground = new BookGroundModel();
        ground.setBookingAppGroundId(101);
        ViewGroundBookingActivity bookings = Robolectric.buildActivity(ViewGroundBookingActivity.class, new Intent().putExtra("extra_ground_details", ground)).setup().get();
        settle(() -> bookings.getBookingAdapter() != null);
        StringBuilder days = new StringBuilder();
        // Joins each booking as team, colon and slot date, so both bookings must appear in the
        // server's order and both carry the posted day's date.
        for (com.norvirex.norvirex.model.ViewBookingModel b : bookings.getBookingAdapter().getData()) days.append(b.getTeamName()).append(": ").append(b.getSlotDate()).append("; ");
        assertEquals("Satara Sixers: 2026-12-27; Wai Warriors: 2026-12-27; ", days.toString());
        GroundRangeListActivityKt ranges = Robolectric.buildActivity(GroundRangeListActivityKt.class, new Intent().putExtra("extra_ground_details", ground)).setup().get();
        // The wait needs getRanges to be non-empty before its first entry is read.
        settle(() -> !ranges.getRanges().isEmpty());
        assertEquals("5", ranges.getRanges().get(0).getSlotBookCount()); // the seed's 3 and both slots
    }

    /** A whole day booked books each of its slots, counted in its range, with no new slot. */
    @Test
    public void aWholeDayBookedBooksItsSlots() throws Exception {
        // Day config 21 of slot config 2 gets unbooked slots 31 and 32, and the answer's data is
        // kept as made.
        JsonObject made = post("ground-slot-config", "{\"slot_config_id\": 2, \"slot_day_config_id\": 21, \"slot_date\": \"2027-03-07\", \"day_name\": \"Sunday\", \"slot_data\": [{\"slot_day_price_config_id\": 31, \"slot_day_config_id\": 21, \"slot_start_time\": \"07:00 AM\", \"slot_price\": \"1000\", \"is_slot_book\": 0},"
            + " {\"slot_day_price_config_id\": 32, \"slot_day_config_id\": 21, \"slot_start_time\": \"02:00 PM\", \"slot_price\": \"1200\", \"is_slot_book\": 0}]}", null).getAsJsonObject("data");
        // Reading the stored day back into a SlotPerDayData hands the form the server's own
        // record.
        SlotPerDayData day = new com.google.gson.Gson().fromJson(made, SlotPerDayData.class);
        BookGroundModel ground = new BookGroundModel();
        ground.setBookingAppGroundId(102);
        // Signs in with the PIN before the form opens; the returned token is not used here.
        pinSignIn();
        // With extra_is_all_day_book set to true and no single-slot extra, the form books the
        // whole day.
        BookSlotActivityMainKt form = Robolectric.buildActivity(BookSlotActivityMainKt.class, new Intent().putExtra("extra_ground_details", ground).putExtra("extra_all_slot_data", day).putExtra("extra_is_all_day_book", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.edtNameOfTeam)).setText("Satara Sixers");
        form.findViewById(R.id.btnDone).performClick();
        // Unlike the booking test above, the preview here is built from the exact intent the form
        // started.
        BookGroundPreviewActivity preview = Robolectric.buildActivity(BookGroundPreviewActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.norvirex.gcc.R.id.btnAction).performClick();
        settle(() -> String.valueOf(answer("view-booking?booking_app_ground_id=102").getAsJsonObject("data")).contains("Satara Sixers"));
        StringBuilder slots = new StringBuilder();
        // Writes each slot of day config 21 as its id, a colon and is_slot_book. "31:1 32:1" means
        // both posted slots are now booked and no third slot was added.
        for (com.google.gson.JsonElement slot : answer("ground-slot-config?slot_day_config_id=21").getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("slot_data")) slots.append(slot.getAsJsonObject().get("slot_day_price_config_id")).append(':').append(slot.getAsJsonObject().get("is_slot_book")).append(' ');
        assertEquals("31:1 32:1 ", slots.toString());
        assertEquals("2", answer("ground-slot-ranges?slot_config_id=2").getAsJsonArray("data").get(0).getAsJsonObject().get("slot_book_count").getAsString()); // its range's "Slots booked"
    }

    /** Once another's share is settled, the payer's card asks to settle what is left; the new expense's day reads as the list's date; its details show the payer's share paid, and Settle offers only the shares left. */
    @Test
    public void aSettledShareLowersWhatIsLeftToSettle() throws Exception {
        String token = pinSignIn(); // user 5
        // 900 split equally between users 5, 7071 and 7072 gives each a share of 300.0. User 5
        // paid, so their own share counts as paid.
        JsonObject made = post("team-expense", "{\"expense_id\": 0, \"amount\": 900, \"description\": \"Match balls\", \"expense_date\": \"2026-12-19\", \"mapping_id\": 77, \"mapping_type\": \"TEAM\", \"split_type\": \"EQUALLY\", \"paid_by_user_id\": 5,"
                + " \"split_users\": [{\"user_id\": 5, \"split_amount\": \"300.0\"}, {\"user_id\": 7071, \"split_amount\": \"300.0\"}, {\"user_id\": 7072, \"split_amount\": \"300.0\"}]}", token).getAsJsonObject("data");
        // Settles user 7071's share, which leaves only 7072's 300 of the 900.
        post("expense", "{\"expense_id\": " + made.get("id").getAsLong() + ", \"is_settle_up\": 1, \"note\": \"\", \"paid_on_date\": \"2026-12-20\", \"payment_method_type_id\": 1, \"expense_player_mapping_id\": \"7071\"}", token);

        CricPayExpensesActivityKt activity = Robolectric.buildActivity(CricPayExpensesActivityKt.class, new Intent().putExtra("teamId", 77).putExtra("team_name", "Own XI")).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        // Each pass measures the list with specs of 0, which is UNSPECIFIED, and lays it out in a
        // 1000 by 2000 frame, so rows exist once the data arrives. The wait ends at one card, the
        // single expense of team 77.
        settle(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() == 1;
        });
        View card = list.getChildAt(0);
        // The note must read as settle_your filled with the stored currency and 300.0: 900, less
        // the payer's 300 and the 300 settled by 7071.
        assertEquals(activity.getString(R.string.settle_your, com.norvirex.norvirex.NorviRex.getInstance().getLocalStore().getCurrency(), "300.0"), ((TextView) card.findViewById(R.id.tvSettleForSelfNote)).getText().toString());
        // The card shows expense_date as short weekday, then day-month-year.
        assertEquals("Sat, 19-12-2026", ((TextView) card.findViewById(R.id.tvDate)).getText().toString());

        ExpenseDetailsActivityKt details = Robolectric.buildActivity(ExpenseDetailsActivityKt.class, new Intent().putExtra("expenseId", made.get("id").getAsInt())).setup().get();
        RecyclerView shares = details.findViewById(R.id.recyclerView);
        settle(() -> shares.getAdapter() != null);
        // Three shares, one for each split user.
        assertEquals(3, shares.getAdapter().getItemCount());
        for (ExpensePerUserModel share : ((ExpensesPerPersonAdapterKt) shares.getAdapter()).getData()) assertEquals(share.getSplitUserId() == 7072 ? 0 : 1, (int) share.isSettleUp()); // mine paid, 7071's settled
        details.findViewById(R.id.btnSettleExpense).performClick();
        SettleExpenseUserSelectionActivityKt offer = Robolectric.buildActivity(SettleExpenseUserSelectionActivityKt.class, shadowOf(details).getNextStartedActivity()).setup().get();
        RecyclerView offered = offer.findViewById(R.id.rvList);
        settle(() -> offered.getAdapter() != null);
        // The settle screen, opened from the details screen's own intent, offers one user, 7072,
        // the only share left.
        assertEquals(1, offered.getAdapter().getItemCount());
        assertEquals(7072, (int) ((ExpenseUsersAdapterKt) offered.getAdapter()).getData().get(0).getSplitUserId());
    }

    /** A vote comes back counted: the total one more, each answer's share of the votes with this one. */
    @Test
    public void aVoteIsCountedInTheResults() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        // User 7 is stored as the voter.
        com.norvirex.norvirex.NorviRex.getInstance().saveCurrentUser(user);
        // extra_is_quiz set to false opens the poll list.
        AllQuizPollActivityKt activity = Robolectric.buildActivity(AllQuizPollActivityKt.class, new Intent().putExtra("extra_is_quiz", false)).setup().get();
        // The wait covers the fragment, its adapter and at least one laid-out row, since the vote
        // button is read from row 0.
        settle(() -> activity.getNonAttemptedFragment() != null && activity.getNonAttemptedFragment().getQuizAdapter() != null
                && ((RecyclerView) activity.getNonAttemptedFragment().requireView().findViewById(R.id.rvMatches)).getChildCount() > 0); // the rows laid out
        QuizPollFragment page = activity.getNonAttemptedFragment();
        page.getQuizAdapter().getData().get(0).getAnswersAdapter().selectAnswer(0); // Left-hander, at 60 per cent of 12 votes
        View vote = ((RecyclerView) page.requireView().findViewById(R.id.rvMatches)).getChildAt(0).findViewById(R.id.btnVoteShare);
        // Passing immediate as true scrolls the button into view at once, before its window
        // position is read.
        vote.requestRectangleOnScreen(new Rect(0, 0, vote.getWidth(), vote.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        // getLocationInWindow gives the button's position in window coordinates, which is the
        // frame the root view's dispatchTouchEvent uses, so the events below land on the button's
        // centre.
        vote.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis(); // a finger's tap: the list's touch listener takes it
        vote.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + vote.getWidth() / 2f, at[1] + vote.getHeight() / 2f, 0));
        vote.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + vote.getWidth() / 2f, at[1] + vote.getHeight() / 2f, 0));
        // isApplied becoming 1 marks the vote as counted in the answer shown.
        settle(() -> page.getQuizAdapter().getData().get(0).getIsApplied() == 1);
        QuizModel counted = page.getQuizAdapter().getData().get(0);
        assertEquals(13, counted.getTotalVotes());
        assertEquals(62, ((QuizQuestion) counted.getListQuestions().get(0)).getListAnswers().get(0).getPercentage()); // 8 of 13
        // 38 is 5 of 13, about 38.46, rounded. Together with 62 from 8 of 13, about 61.54, the two
        // add up to 100, and 62 rather than 61 shows the share is rounded to the nearest per cent,
        // not truncated.
        assertEquals(38, ((QuizQuestion) counted.getListQuestions().get(0)).getListAnswers().get(1).getPercentage());
        assertTrue(answer("quiz-poll-list?type=poll&dataType=attempted").toString().contains("Powerplay poll")); // listed as attempted since
    }
    /** A vote from the feed is counted in its poll and remembered as mine: the poll opened from elsewhere shows its results, and the feed's card too. */
    @Test
    public void aVoteFromTheFeedIsCountedAndRemembered() throws Exception {
        post("quiz-data", "{\"user_survey_id\": 17, \"type\": \"POLL\", \"question_id\": 33, \"answer_id\": 46}", null); // the feed's vote for Tigers XI
        // The poll is opened by its id, from outside the feed.
        PollActivity activity = Robolectric.buildActivity(PollActivity.class, new Intent().putExtra("extra_poll_id", 7)).setup().get();
        RecyclerView answers = activity.findViewById(R.id.recycleAnswers);
        settle(() -> answers.getAdapter() instanceof PollAnswersResultAdapter); // results, not Vote
        assertEquals(52, ((PollAnswersResultAdapter) answers.getAdapter()).getData().get(0).getPercentage()); // 11 of 21
        JsonObject card = answer("news-feed").getAsJsonArray("data").get(3).getAsJsonObject().getAsJsonObject("data"); // the feed's card of that poll
        // The feed card's total of 21 matches the 11 of 21 on the poll screen, so both read the
        // same counts.
        assertEquals(21, card.get("total_votes").getAsInt());
        // is_applied 1 and isAnswered 1 on the card's second answer show that the feed card also
        // records the vote as this user's.
        assertEquals(1, card.get("is_applied").getAsInt());
        assertEquals(1, card.getAsJsonArray("questions").get(0).getAsJsonObject().getAsJsonArray("answers").get(1).getAsJsonObject().get("isAnswered").getAsInt());
    }

    /** A quiz submitted is remembered: reopened, it is applied (its result, not its questions) and listed as attempted. */
    @Test
    public void aSubmittedQuizIsRemembered() throws Exception {
        // Posts survey 13's submitted quiz: two questions, one of them correct, and one answered
        // question with its chosen answer.
        post("quiz-data", "{\"user_survey_id\": 13, \"type\": \"QUIZ\", \"total_question\": 2, \"total_correct_question\": 1, \"answers\": [{\"question_id\": 51, \"answers\": [{\"answer_id\": 61, \"isCorrect\": 1, \"isAnswered\": 1}]}]}", null);
        // Quiz 5 now reads as applied, so reopening it shows its result instead of its questions.
        assertEquals(1, answer("quiz-data?quizId=5").getAsJsonObject("data").get("is_applied").getAsInt());
        assertTrue(answer("quiz-poll-list?type=quiz&dataType=attempted").toString().contains("Rules quiz"));
    }

    /** The weekly report of the month picked lists that month's weeks (with no figures there yet, each at 0). */
    @Test
    public void theWeeklyReportIsTheMonthPicked() throws Exception {
        WeeklyReportActivityKt activity = Robolectric.buildActivity(WeeklyReportActivityKt.class).setup().get();
        // The filter offers two months, and the wait makes sure they have loaded before the filter
        // opens.
        settle(() -> activity.getFilterList().size() == 2);
        // The options menu is inflated into a MenuBuilder by hand, and clicking the filter item's
        // action view starts the filter screen for a result.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        menu.findItem(R.id.action_filter).getActionView().performClick();
        ShadowActivity.IntentForResult toFilter = shadowOf(activity).getNextStartedActivityForResult();
        MarketPlaceFilterActivity filter = Robolectric.buildActivity(MarketPlaceFilterActivity.class, toFilter.intent).setup().get();
        ((ListView) filter.findViewById(R.id.recyclerView)).performItemClick(null, 1, 1); // November 2026
        filter.findViewById(R.id.btnApplyFilter).performClick();
        // The filter's own result intent is fed back to the report screen, as if the filter had
        // returned.
        shadowOf(activity).receiveResult(toFilter.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        RecyclerView list = activity.findViewById(R.id.rvWeeklyReport);
        // The picked month's 30 days are cut into seven-day weeks from day 1: 1-7, 8-14, 15-21,
        // 22-28 and 29-30, which makes five reports. The title check makes sure the picked month's
        // answer has replaced the one loaded first.
        settle(() -> activity.getReports().size() == 5 && "1 Nov - 7 Nov".equals(activity.getReports().get(0).getTitle()));
        assertEquals("1 Nov - 7 Nov", activity.getReports().get(0).getTitle());
        assertEquals("29 Nov - 30 Nov", activity.getReports().get(4).getTitle());
        // Measuring and laying out in a 480 by 1600 frame creates row 0, so its first value can be
        // read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals("0", ((TextView) list.getChildAt(0).findViewById(R.id.tvFirstValue)).getText().toString());
    }

    /** A tournament with no standings rows yet shows the table as not ready, not a blank list. */
    @Test
    public void aTournamentWithNoStandingsShowsThemNotReady() throws Exception {
        // Tournament 805 is posted with its details but no standings rows.
        post("tournament-detail", "{\"tournamentId\": \"805\", \"tournament_id\": 805, \"name\": \"Kolhapur Cup\", \"type\": 1, \"creator_id\": 9, \"from_date\": \"2026-12-01T00:00:00\", \"to_date\": \"2027-01-31T23:59:59\"}", null);
        TournamentMatchesActivity activity = Robolectric.buildActivity(TournamentMatchesActivity.class, new Intent().putExtra("title", "Kolhapur Cup").putExtra("tournamentId", 805)).setup().get();
        // The tabs exist only once the tournament has loaded.
        settle(() -> activity.tournament != null && activity.tabAdapter != null);
        // Moves the pager to the standings tab; if there were several such tabs, the last one
        // would win.
        for (int i = 0; i < activity.tabAdapter.getCount(); i++) if (activity.tabAdapter.getFragmentAt(i) instanceof StandingsFragment) activity.viewPager.setCurrentItem(i);
        StandingsFragment standings = (StandingsFragment) activity.tabAdapter.getFragmentAt(activity.viewPager.getCurrentItem());
        // isShown is true only when the view and every ancestor are visible and the view is
        // attached, so the text is read once the not-ready title is actually on screen.
        settle(() -> standings.tvTitle != null && standings.tvTitle.isShown());
        assertEquals(activity.getString(R.string.standings_blank_stat), standings.tvTitle.getText().toString());
    }
}
