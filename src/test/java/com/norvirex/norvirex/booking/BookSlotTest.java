/*
 * Covers slot booking from the form through the preview and the confirm dialog to the server, then
 * back through the screens that read bookings. open builds the form around one 1000-priced slot on
 * a fixed day and ground 101. submit fills the team name, clicks Done, and returns the request
 * JSON handed to the preview. The longer tests build the preview from that JSON, confirm it, and
 * poll server endpoints until the booking lands. Only then do they open the bookings, slots or
 * range screens to check the result. Tests share server state only within a test; each waits for
 * one booking to register before starting the next.
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.BookGroundModel;
import com.norvirex.norvirex.model.RangeListModel;
import com.norvirex.norvirex.model.SlotData;
import com.norvirex.norvirex.model.SlotPerDayData;
import com.norvirex.norvirex.ApiServerTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Book a slot: half the slot price per team, the full price for both; a slot one team holds is offered to the second team only; the request reaches the server and the booking shows on the ground's bookings and, booked, on the slots screen and in its range's count. */
@RunWith(RobolectricTestRunner.class)
public class BookSlotTest extends ApiServerTest {
    /**
     * Every test starts signed in as this user; the signed-out test logs out afterwards.
     */
    @Before
    public void signIn() {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("name", "Ravi Kumar");
        user.addProperty("mobile", "9876543210");
        user.addProperty("country_code", "+91");
        user.addProperty("country_id", 1);
        NorviRex.getInstance().saveCurrentUser(user);
    }

    /**
     * A userBookingId of 0 means the slot names no earlier booking.
     */
    private static BookSlotActivityMainKt open(int isSlotBook) {
        return open(isSlotBook, 0);
    }

    /**
     * The slot's price 1000 gives 500 for one team and 1000 for both. isSlotBook is the slot's
     * booked state as the form receives it; the tests use 0 for open, 1 and 3 for a slot one team
     * already holds.
     */
    private static BookSlotActivityMainKt open(int isSlotBook, int userBookingId) {
        SlotData slot = new SlotData();
        slot.setUserBookingId(userBookingId);
        slot.setSlotPrice("1000");
        slot.setSlotStartTime("07:00 AM");
        slot.setSlotDayPriceConfigId(5);
        slot.setSlotBook(isSlotBook);
        SlotPerDayData day = new SlotPerDayData();
        day.setSlotDate("2026-12-20");
        day.setDayName("Sunday");
        day.setSlotConfigId(1); // the seed's day of slots (ground-slot-config)
        day.setSlotDayConfigId(11);
        day.getSlotData().add(slot);
        BookGroundModel ground = new BookGroundModel();
        ground.setName("Shivaji Park");
        ground.setBookingAppGroundId(101);
        Intent intent = new Intent().putExtra("extra_ground_details", ground).putExtra("extra_slot_data", slot)
            .putExtra("extra_all_slot_data", day);
        BookSlotActivityMainKt activity = Robolectric.buildActivity(BookSlotActivityMainKt.class, intent).setup().get();
        // Runs work posted to the main looper during setup before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Done must start the preview; the request JSON is read from its extra. Since
     * getNextStartedActivity removes the intent it returns, calling this twice on one screen reads
     * each submission in turn.
     */
    private static JSONObject submit(BookSlotActivityMainKt activity) throws Exception {
        ((EditText) activity.findViewById(R.id.edtNameOfTeam)).setText("Park Rangers");
        activity.findViewById(R.id.btnDone).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookGroundPreviewActivity.class.getName(), next.getComponent().getClassName());
        return new JSONObject(next.getStringExtra("extra_request_data"));
    }

    @Test
    public void oneTeamPaysHalfBothTeamsPayAllAndTheBookingIsSent() throws Exception {
        BookSlotActivityMainKt activity = open(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnrBookFullSlot).getVisibility());
        // The full-slot box is unchecked, so this is one team's half: 500 tagged TEAMA.
        JSONObject half = submit(activity);
        assertEquals("500", half.getString("slot_price"));
        assertEquals("TEAMA", half.getString("tag"));
        ((CheckBox) activity.findViewById(R.id.cbBookFullSlot)).setChecked(true);
        JSONObject full = submit(activity);
        assertEquals("1000", full.getString("slot_price"));
        assertEquals(1, full.getInt("is_full_slot_book"));

        BookSlotActivityMainKt host = activity;
        // Robolectric does not run a started activity, so the preview is built by hand from the
        // full request; the ground extra is deliberately null.
        Intent preview = new Intent(host, BookGroundPreviewActivity.class).putExtra("extra_request_data", full.toString())
            .putExtra("extra_slot_name", "07:00 AM").putExtra("extra_ground_details", (BookGroundModel) null);
        BookGroundPreviewActivity screen = Robolectric.buildActivity(BookGroundPreviewActivity.class, preview).setup().get();
        screen.findViewById(R.id.btnDone).performClick();
        // The confirm dialog's button comes from the gcc module's resources, not this app's.
        ShadowDialog.getLatestDialog().findViewById(com.norvirex.gcc.R.id.btnAction).performClick();
        String sent = "";
        // Up to 150 rounds, each advancing 100 ms of main-looper time and sleeping 20 ms, reading
        // the slot endpoint until it holds the team name.
        for (int i = 0; i < 150 && !sent.contains("Park Rangers"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            try (InputStream in = new URL(api.baseUrl() + "slot").openStream()) {
                sent = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        assertTrue(sent, sent.contains("\"slot_price\":\"1000\""));

        BookGroundModel ground = new BookGroundModel();
        ground.setBookingAppGroundId(101);
        ViewGroundBookingActivity bookings = Robolectric.buildActivity(ViewGroundBookingActivity.class, new Intent().putExtra("extra_ground_details", ground)).setup().get();
        // The bookings are read only once getBookingAdapter is non-null.
        settle(() -> bookings.getBookingAdapter() != null);
        assertEquals("Park Rangers", bookings.getBookingAdapter().getData().get(0).getTeamName()); // the booking shows on the ground's bookings

        // slot_config_id 1 matches the day built in open, so the slots screen shows that same day.
        RangeListModel range = new Gson().fromJson("{\"slot_config_id\": 1}", RangeListModel.class);
        RangeWiseSlotDetailsActivityKt slots = Robolectric.buildActivity(RangeWiseSlotDetailsActivityKt.class, new Intent().putExtra("extra_range_details", range)
            .putExtra("extra_ground_details", ground)).setup().get();
        RecyclerView days = slots.findViewById(R.id.rvList);
        settle(() -> days.getAdapter() != null);
        // isSlotBook is compared as an Integer because assertEquals here takes objects.
        assertEquals(Integer.valueOf(1), ((DayWiseSlotsAdapterKt) days.getAdapter()).getData().get(0).getSlotData().get(0).isSlotBook()); // the slots screen shows the slot booked
    }

    @Test
    public void aBookingForOneTeamLeavesTheSlotHalfBookedAndItsRowHasItsDay() throws Exception {
        BookSlotActivityMainKt activity = open(0);
        // Unchecked box, so only team one's half is booked.
        JSONObject half = submit(activity);
        Intent preview = new Intent(activity, BookGroundPreviewActivity.class).putExtra("extra_request_data", half.toString())
            .putExtra("extra_slot_name", "07:00 AM").putExtra("extra_ground_details", (BookGroundModel) null);
        BookGroundPreviewActivity screen = Robolectric.buildActivity(BookGroundPreviewActivity.class, preview).setup().get();
        screen.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.norvirex.gcc.R.id.btnAction).performClick();
        BookGroundModel ground = new BookGroundModel();
        ground.setBookingAppGroundId(101);
        RangeListModel range = new Gson().fromJson("{\"slot_config_id\": 1}", RangeListModel.class);
        // Waits for the server's day of slots to show the slot as 3 before opening the screens
        // that read it.
        settle(() -> { try (InputStream in = new URL(api.baseUrl() + "ground-slot-config?slotConfigId=1").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"is_slot_book\":3"); } catch (Exception e) { return false; } });
        RangeWiseSlotDetailsActivityKt slots = Robolectric.buildActivity(RangeWiseSlotDetailsActivityKt.class, new Intent().putExtra("extra_range_details", range)
            .putExtra("extra_ground_details", ground)).setup().get();
        RecyclerView days = slots.findViewById(R.id.rvList);
        settle(() -> days.getAdapter() != null);
        assertEquals(Integer.valueOf(3), ((DayWiseSlotsAdapterKt) days.getAdapter()).getData().get(0).getSlotData().get(0).isSlotBook()); // half booked: the second team's to book
        ViewGroundBookingActivity bookings = Robolectric.buildActivity(ViewGroundBookingActivity.class, new Intent().putExtra("extra_ground_details", ground)).setup().get();
        settle(() -> bookings.getBookingAdapter() != null);
        assertEquals("2026-12-20", bookings.getBookingAdapter().getData().get(0).getSlotDate()); // the row's "Slot:" day
    }

    @Test
    public void aSlotOneTeamHoldsIsOfferedToTheSecondTeamOnly() throws Exception {
        // With isSlotBook 1 the full-slot option is hidden and only team B's half at 500 is
        // offered.
        BookSlotActivityMainKt activity = open(1);
        assertEquals(View.GONE, activity.findViewById(R.id.lnrBookFullSlot).getVisibility());
        JSONObject request = submit(activity);
        assertEquals("TEAMB", request.getString("tag"));
        assertEquals("500", request.getString("slot_price"));
    }

    /** The second team's booking of a slot the first team holds names that booking. */
    @Test
    public void theSecondTeamsBookingNamesTheFirstTeamsBooking() throws Exception {
        // isSlotBook 3 with booking id 31 makes the request name 31 as slot_book_user_id.
        assertEquals(31, submit(open(3, 31)).getInt("slot_book_user_id"));
    }

    @Test
    public void signedOutTheContactFieldsStartEmptyAndTheFormSubmits() throws Exception {
        // Logging out clears the user set in the @Before method, so the contact fields have
        // nothing to prefill.
        NorviRex.getInstance().logout();
        BookSlotActivityMainKt activity = open(0);
        assertEquals("", ((EditText) activity.findViewById(R.id.edtContactName)).getText().toString());
        ((EditText) activity.findViewById(R.id.edtContactName)).setText("Asha Patil");
        ((EditText) activity.findViewById(R.id.edtContactNumber)).setText("9876543214");
        // Once contact details are typed by hand, the form still submits one team's 500 half.
        assertEquals("500", submit(activity).getString("slot_price"));
    }

    /** Team one's half, then team two's half (the form a half-booked slot opens): the slot is full on the slots screen. */
    @Test
    public void theSecondTeamsHalfMakesTheSlotFull() throws Exception {
        // Pass one books the open slot's first half and waits for 3. Pass two opens the form as
        // half-booked, books the second half and waits for 1. Each pass waits before the next, so
        // the second booking sees the first.
        for (int isSlotBook : new int[]{0, 3}) {
            BookSlotActivityMainKt activity = open(isSlotBook);
            Intent preview = new Intent(activity, BookGroundPreviewActivity.class).putExtra("extra_request_data", submit(activity).toString())
                .putExtra("extra_slot_name", "07:00 AM").putExtra("extra_ground_details", (BookGroundModel) null);
            Robolectric.buildActivity(BookGroundPreviewActivity.class, preview).setup().get().findViewById(R.id.btnDone).performClick();
            ShadowDialog.getLatestDialog().findViewById(com.norvirex.gcc.R.id.btnAction).performClick();
            String booked = isSlotBook == 0 ? "\"is_slot_book\":3" : "\"is_slot_book\":1";
            settle(() -> { try (InputStream in = new URL(api.baseUrl() + "ground-slot-config?slotConfigId=1").openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(booked); } catch (Exception e) { return false; } });
        }
        BookGroundModel ground = new BookGroundModel();
        ground.setBookingAppGroundId(101);
        RangeWiseSlotDetailsActivityKt slots = Robolectric.buildActivity(RangeWiseSlotDetailsActivityKt.class, new Intent().putExtra("extra_range_details", new Gson().fromJson("{\"slot_config_id\": 1}", RangeListModel.class))
            .putExtra("extra_ground_details", ground)).setup().get();
        RecyclerView days = slots.findViewById(R.id.rvList);
        settle(() -> days.getAdapter() != null);
        assertEquals(Integer.valueOf(1), ((DayWiseSlotsAdapterKt) days.getAdapter()).getData().get(0).getSlotData().get(0).isSlotBook());
        GroundRangeListActivityKt ranges = Robolectric.buildActivity(GroundRangeListActivityKt.class, new Intent().putExtra("extra_ground_details", ground)).setup().get();
        settle(() -> !ranges.getRanges().isEmpty());
        // The count is compared as text.
        assertEquals("4", ranges.getRanges().get(0).getSlotBookCount()); // the seed's 3 and this slot, once for both teams
    }
}
