/*
 * Builds a suggested batting order and its position headings as JSON strings, parses them with
 * Gson and hands them to SuggestedBattingOrderFragment through populateBattingOrder. Only the
 * first position holds a player, so the list should show every heading followed by either that
 * player or a placeholder note. A tap on the player's wagon-wheel link is then synthesized, and
 * the intent of the activity it starts is checked for the player id and the match's ball type.
 */
package app.insights.compare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.TeamSuggestedBattingOrder;
import com.norvirex.norvirex.model.TitleBattingOrder;
import com.norvirex.norvirex.model.UpcomingMatchDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Upcoming match insights, suggested batting order: each position's players or a note, and a player's wagon wheel one tap away. */
@RunWith(RobolectricTestRunner.class)
public class SuggestedBattingOrderFragmentTest {
    /**
     * JSON keys for the eleven batting positions, in batting order; they name both the fields of
     * the order object and the key of each heading.
     */
    private static final String[] POSITIONS = {"first", "second", "third", "fourth", "fifth", "sixth", "seventh", "eighth", "ninth", "tenth", "eleventh"};

    @Test
    public void positionsListPlayersOrANoteAndOpenTheWagonWheel() {
        // The order object opens with player 77, Ravi, at the first position; the loop adds an
        // empty array for every other position.
        StringBuilder order = new StringBuilder("{\"first\":[{\"player_id\":77,\"player_name\":\"Ravi\"}]");
        StringBuilder titles = new StringBuilder("[");
        for (int i = 0; i < POSITIONS.length; i++) {
            // Index 0 is skipped here because the opening literal already holds it; once closed
            // the text reads {"first":[...],"second":[],...,"eleventh":[]}.
            if (i > 0) order.append(",\"").append(POSITIONS[i]).append("\":[]");
            // Each heading is a one-key object, for example {"third":"No. 3"} when i is 2, with a
            // comma before every entry after the first.
            titles.append(i > 0 ? "," : "").append("{\"").append(POSITIONS[i]).append("\":\"No. ").append(i + 1).append("\"}");
        }
        Gson gson = new Gson();
        TeamSuggestedBattingOrder team = gson.fromJson(order.append("}").toString(), TeamSuggestedBattingOrder.class);
        // The anonymous TypeToken subclass carries the full List<TitleBattingOrder> type, so Gson
        // builds typed list elements.
        List<TitleBattingOrder> heads = gson.fromJson(titles.append("]").toString(), new TypeToken<List<TitleBattingOrder>>() {}.getType());
        UpcomingMatchDetail match = new UpcomingMatchDetail();
        // The ball type is set so it can be checked later as an extra on the wagon-wheel intent.
        match.setBallType("LEATHER");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SuggestedBattingOrderFragment fragment = new SuggestedBattingOrderFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.populateBattingOrder(team, heads, 1, match, false);
        // Idling the main looper lets any work posted while binding finish before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = fragment.requireView().findViewById(R.id.recycle_player);
        // Rows alternate heading and entry, so the heading for position i sits at adapter index 2i
        // and its player or note at 2i + 1.
        assertEquals(22, list.getAdapter().getItemCount()); // 11 headings, Ravi and 10 notes
        // Index 3 is the entry under the second heading, a position with no player.
        View second = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("No player suggested for this position", ((TextView) second.findViewById(R.id.tvPlayerName)).getText().toString());
        // A placeholder row shows no wagon-wheel link.
        assertEquals(View.GONE, second.findViewById(R.id.tvTopPlayerWagonWheel).getVisibility());

        // Index 1 is Ravi's row, the only row with a player.
        View link = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvTopPlayerWagonWheel);
        int[] at = new int[2], origin = new int[2];
        link.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        // The link's centre is first taken in screen coordinates.
        float x = at[0] + link.getWidth() / 2f, y = at[1] + link.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t + (action == MotionEvent.ACTION_UP ? 50 : 0), action, x, y, 0);
            // Subtracting the list's own screen origin turns the point into the list's
            // coordinates, which dispatchTouchEvent on the list expects.
            e.offsetLocation(-origin[0], -origin[1]);
            list.dispatchTouchEvent(e);
        }
        // The shadow records the activity the tap would have started instead of launching it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The target is compared by class name, as a string.
        assertEquals("com.norvirex.norvirex.insights.PlayerWagonWheelActivityKt", next.getComponent().getClassName());
        // A missing extra would read as the default 0, so 77 shows the player's id was put on the
        // intent as an int.
        assertEquals(77, next.getIntExtra("playerId", 0));
        assertEquals("LEATHER", next.getStringExtra("ball_type"));
    }
}
