package com.norvirex.norvirex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.model.FilterModel;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A seller's weekly report: each week from the server is a row with its figures; the filter lists the report's months and shows the one picked, one at a time. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyReportTest extends ApiServerTest {
    /** The first load asks no month (-1) and shows this month's weeks, the seed's December 2026 week with its figures. */
    @Test
    public void showsThisMonthsWeeksWithTheirFigures() {
        WeeklyReportActivityKt activity = Robolectric.buildActivity(WeeklyReportActivityKt.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvWeeklyReport);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(30); } catch (InterruptedException ignored) { } // the server answers in real time
        }
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        YearMonth now = YearMonth.now();
        String month = now.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
        assertEquals((now.lengthOfMonth() + 6) / 7, list.getAdapter().getItemCount());
        assertEquals("1 " + month + " - 7 " + month, ((TextView) list.getChildAt(0).findViewById(R.id.tvHeaderTitle)).getText().toString());
        assertEquals("Views:", ((TextView) list.getChildAt(0).findViewById(R.id.tvFirstTitle)).getText().toString());
        assertEquals(now.equals(YearMonth.of(2026, 12)) ? "120" : "0", ((TextView) list.getChildAt(0).findViewById(R.id.tvFirstValue)).getText().toString());
    }

    @Test
    public void theFilterShowsThePickedMonthsReport() throws Exception {
        WeeklyReportActivityKt activity = Robolectric.buildActivity(WeeklyReportActivityKt.class).setup().get();
        settle(() -> activity.getFilterList().size() == 2); // the seed's December and November 2026
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        // November, then December: the month ticked is the one shown (the list is one choice, so November is no longer ticked).
        for (int month : new int[]{1, 0}) {
            menu.findItem(R.id.action_filter).getActionView().performClick();
            ShadowActivity.IntentForResult toFilter = shadowOf(activity).getNextStartedActivityForResult();
            MarketPlaceFilterActivity filter = Robolectric.buildActivity(MarketPlaceFilterActivity.class, toFilter.intent).setup().get();
            ListView months = filter.findViewById(R.id.recyclerView);
            assertEquals(2, months.getCount());
            months.performItemClick(null, month, month);
            filter.findViewById(R.id.btnApplyFilter).performClick();
            shadowOf(activity).receiveResult(toFilter.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        }
        assertEquals(activity.getString(R.string.header_weekly_report) + " (December 2026)", ((TextView) activity.findViewById(R.id.tvHeaderTitle)).getText().toString());
    }

    /** A filter that hands back no months (their request failed) leaves the report on this month. */
    @Test
    public void aFilterWithNoMonthsShowsThisMonth() {
        WeeklyReportActivityKt activity = Robolectric.buildActivity(WeeklyReportActivityKt.class).setup().get();
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        menu.findItem(R.id.action_filter).getActionView().performClick();
        ShadowActivity.IntentForResult toFilter = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(toFilter.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("weekly_report", new ArrayList<FilterModel>()));
        assertEquals(activity.getString(R.string.header_weekly_report) + " (" + new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(new Date()) + ")",
                ((TextView) activity.findViewById(R.id.tvHeaderTitle)).getText().toString());
    }
}
