package com.norvirex.norvirex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A seller's weekly report: each week from the server is a row with its figures. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyReportTest extends ApiServerTest {
    @Test
    public void showsEachWeekWithItsFigures() {
        WeeklyReportActivityKt activity = Robolectric.buildActivity(WeeklyReportActivityKt.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvWeeklyReport);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(30); } catch (InterruptedException ignored) { } // the server answers in real time
        }
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals("1 Dec - 7 Dec", ((TextView) list.getChildAt(0).findViewById(R.id.tvHeaderTitle)).getText().toString());
        assertEquals("Views:", ((TextView) list.getChildAt(0).findViewById(R.id.tvFirstTitle)).getText().toString());
        assertEquals("120", ((TextView) list.getChildAt(0).findViewById(R.id.tvFirstValue)).getText().toString());
    }
}
