package app.insights.compare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerInsights;
import com.norvirex.stubs.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Player insights, compare (job 42), batting page: both players' batting numbers from the server, row by row. */
@RunWith(RobolectricTestRunner.class)
public class BattingComparisonFragmentTest {
    private static ApiServer api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = ApiServer.start(0);
        System.setProperty("norvirex.api.url", api.baseUrl());
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Test
    public void comparedPlayersBattingIsShownSideBySide() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        BattingComparisonFragment fragment = new BattingComparisonFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        PlayerInsights a = new PlayerInsights();
        a.setPlayerId(11);
        a.setName("Asha Patil");
        Player b = new Player();
        b.setPkPlayerId(12);
        b.setName("Ravi Kale");
        fragment.setData(a, b, null, null, null, null, null, null, null, null, null);
        View page = fragment.requireView();
        RecyclerView rows = page.findViewById(R.id.rvBattingStatistics);
        for (int i = 0; i < 400 && rows.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            page.measure(0, 0);
            page.layout(0, 0, 1000, 2000);
        }
        assertEquals(2, rows.getChildCount());
        assertEquals("Ravi Kale", text(page, R.id.tvBattingPlayerBName));
        assertEquals("Batting", text(page, R.id.tvBattingStatistics));
        assertEquals("412", text(rows.getChildAt(0), R.id.tvValueA));
        assertEquals("Runs", text(rows.getChildAt(0), R.id.tvTitle));
        assertEquals("28.7", text(rows.getChildAt(1), R.id.tvValueB));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
