/*
 * Tests the batsman wagon wheel and the career wagon wheel screens against the test API server.
 * Two tests first POST a replacement ball list to the server, ending with a ball that has no wagon
 * degrees or percentage, to check that such a ball neither stops loading nor adds to a legend. The
 * other tests use the server's existing data. Each test launches the activity with player extras
 * and polls until an adapter or run list appears. It then taps legend rows with real touch events
 * or reads views directly. The filter test calls onFilterSelected itself to narrow the shown
 * innings.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.android.view.WagonWheelImageView;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Wagon wheels: the server's balls load; a legend counts its shots, within the innings the filter keeps; the career screen shows its statements. */
@RunWith(RobolectricTestRunner.class)
public class PlayerWagonWheelActivityKtTest extends ApiServerTest {
    /**
     * Polls up to 400 times with 100 ms sleeps, about 40 seconds in all. It then always advances
     * the looper clock by a further 600 ms, so posts delayed by up to that much also run before
     * the assertions.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Lays the list out at a fixed 1200 by 200 pixels so that view holders exist for the visible
     * rows. The requested position must fit in that area, or the holder lookup returns null. It
     * then dispatches a down and an up 50 ms apart, 5 px inside the row's left edge at its
     * vertical middle, which the list handles as a tap.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1200, 200);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The wheel's balls as the server keeps them: the seed's, then a ball whose placement the scorer left out. */
    private static void ballsWithOneUnplaced(String resource, String field, String balls) throws Exception {
        // The body is a JSON object whose single key is field, holding the given balls followed by
        // an innings-1, one-run ball with no wagon_degrees or wagon_percentage.
        HttpURLConnection post = (HttpURLConnection) new URL(api.baseUrl() + resource).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            // For example, with field wagon_wheel_data and one seed ball b, the body becomes
            // {"wagon_wheel_data": [b, {"inning": 1, "run": 1}]}.
            out.write(("{\"" + field + "\": [" + balls + ", {\"inning\": 1, \"run\": 1}]}").getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the reply. Anything other than 200 fails
        // the test before any screen opens.
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void aBallWithNoPlacementLeavesTheWheelAndItsLegends() throws Exception {
        // Three placed balls: a boundary four in each of innings 1 and 2, plus an innings-1
        // single, followed by the unplaced single. The fours legend must still count exactly the
        // two placed fours.
        ballsWithOneUnplaced("batsman-wagon-wheel", "wagon_wheel_data", "{\"inning\": 1, \"run\": 4, \"is_boundary\": 1, \"wagon_degrees\": \"45\", \"wagon_percentage\": \"80\"}, "
                + "{\"inning\": 1, \"run\": 1, \"wagon_degrees\": \"120\", \"wagon_percentage\": \"30\"}, {\"inning\": 2, \"run\": 4, \"is_boundary\": 1, \"wagon_degrees\": \"200\", \"wagon_percentage\": \"90\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerWagonWheelActivityKt.class)
                .putExtra("playerId", 77).putExtra("playerName", "Ravi Kumar").putExtra("isBatsman", true).putExtra("teamId", 3);
        PlayerWagonWheelActivityKt activity = Robolectric.buildActivity(PlayerWagonWheelActivityKt.class, intent).setup().get();
        RecyclerView legends = activity.findViewById(R.id.recycleWagonLegend);
        idleUntil(() -> legends.getAdapter() != null);
        // Legend position 4 is the fours legend, as the asserted 4s label shows.
        tap(legends, 4);
        assertEquals("4s : 2", ((TextView) activity.findViewById(R.id.tvShotsCount)).getText().toString());
    }

    @Test
    public void aBallWithNoPlacementLeavesTheCareerWheel() throws Exception {
        // One placed six plus the unplaced ball. The career screen must still load its statements,
        // which the hidden empty view confirms.
        ballsWithOneUnplaced("batsman-career-wagon-wheel", "type_of_runs_graph_data", "{\"inning\": 1, \"run\": 6, \"is_boundary\": 1, \"wagon_degrees\": \"60\", \"wagon_percentage\": \"95\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerCareerWagonWheelActivityKt.class)
                .putExtra("playerId", 77).putExtra("playerName", "Ravi Kumar").putExtra("isBatsman", true).putExtra("ball_type", "LEATHER");
        PlayerCareerWagonWheelActivityKt activity = Robolectric.buildActivity(PlayerCareerWagonWheelActivityKt.class, intent).setup().get();
        RecyclerView statements = activity.findViewById(R.id.rvWagonWheelStatement);
        idleUntil(() -> statements.getAdapter() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.layEmptyView).getVisibility());
    }

    @Test
    public void foursLegendCountsShotsOfTheChosenInnings() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerWagonWheelActivityKt.class)
                .putExtra("playerId", 77).putExtra("playerName", "Ravi Kumar").putExtra("isBatsman", true).putExtra("teamId", 3);
        PlayerWagonWheelActivityKt activity = Robolectric.buildActivity(PlayerWagonWheelActivityKt.class, intent).setup().get();
        RecyclerView legends = activity.findViewById(R.id.recycleWagonLegend);
        idleUntil(() -> legends.getAdapter() != null);
        // The empty view stays hidden once the server's balls have loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.layEmptyView).getVisibility());
        TextView count = activity.findViewById(R.id.tvShotsCount);
        tap(legends, 4);
        assertEquals("4s : 2", count.getText().toString());

        // Filter index 1 clears the shots label. Re-tapping the fours legend then counts 1 instead
        // of 2, so this filter keeps only part of the innings.
        activity.onFilterSelected(1, "filterWagonWheel");
        assertEquals("", count.getText().toString());
        tap(legends, 4);
        assertEquals("4s : 1", count.getText().toString());
    }

    @Test
    public void wheelLinesStartAtTheGroundsCentre() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerWagonWheelActivityKt.class)
                .putExtra("playerId", 77).putExtra("playerName", "Ravi Kumar").putExtra("isBatsman", true).putExtra("teamId", 3);
        PlayerWagonWheelActivityKt activity = Robolectric.buildActivity(PlayerWagonWheelActivityKt.class, intent).setup().get();
        WagonWheelImageView ground = activity.findViewById(R.id.ivGround);
        // Waits until the view has turned the server's balls into run lines with end points.
        idleUntil(() -> !ground.getRunDataList().isEmpty());
        // The first ball: 80% of the way out, at 45 degrees.
        float cx = ground.getWidth() / 2f, cy = ground.getHeight() / 2f;
        // The radius is the ball's percentage of half the view width, truncated to int: with a
        // 1000 px wide view, cx is 500 and radius is 400. The angle is negated because screen y
        // grows downward, so the end lands up and right at about (782.8, cy - 282.8). Both
        // coordinates are checked to within 1 pixel.
        int radius = (int) (80 * cx / 100);
        assertEquals(cx + radius * Math.cos(Math.toRadians(-45)), ground.getRunDataList().get(0).getEndX(), 1);
        assertEquals(cy + radius * Math.sin(Math.toRadians(-45)), ground.getRunDataList().get(0).getEndY(), 1);
    }

    @Test
    public void careerWheelShowsBallTypeAndStatements() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerCareerWagonWheelActivityKt.class)
                .putExtra("playerId", 77).putExtra("playerName", "Ravi Kumar").putExtra("isBatsman", true).putExtra("ball_type", "LEATHER");
        PlayerCareerWagonWheelActivityKt activity = Robolectric.buildActivity(PlayerCareerWagonWheelActivityKt.class, intent).setup().get();
        RecyclerView statements = activity.findViewById(R.id.rvWagonWheelStatement);
        idleUntil(() -> statements.getAdapter() != null);
        // The title is the name extra followed by " - Batting", since isBatsman is true. The
        // LEATHER ball_type extra is shown as "Leather ball".
        assertEquals("Ravi Kumar - Batting", activity.getTitle().toString());
        assertEquals("Leather ball", ((TextView) activity.findViewById(R.id.tvBallType)).getText().toString());
        // The server gives two statements, so the statements card is shown and the empty view is
        // hidden.
        assertEquals(2, statements.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layStatement).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layEmptyView).getVisibility());
    }
}
