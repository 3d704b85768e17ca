/*
 * Hosts the past match fielding fragment for match 901 and checks its dropped catches list. An
 * innings title shows only on that innings' first row. The wagon wheel loads only after a scroll
 * brings it into view, and the test drives that scroll and the scroll-changed dispatch by hand. It
 * then waits for the wheel's title and counts its legend rows.
 */
package app.insights.compare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Past match insights, fielding tab: the match's dropped catches, each innings' title on its first row, and its fielding wagon wheel. */
@RunWith(RobolectricTestRunner.class)
public class FieldingInsightsFragmentTest extends ApiServerTest {
    @Test
    public void droppedCatchesOfTheMatch() throws Exception {
        // The fragment is given no arguments, so the match id reaches it only through the host
        // activity's intent.
        Intent intent = new Intent().putExtra("match_id", 901);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        FieldingInsightsFragment fragment = new FieldingInsightsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.recycleDroppedCatch);
        // Once the adapter is set, idling the looper lets the list bind its rows before view
        // holders are looked up.
        settle(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dropped catches", ((TextView) fragment.requireView().findViewById(R.id.tvDroppedCatchTitle)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so a
        // missing row fails the test here.
        View first = list.findViewHolderForAdapterPosition(0).itemView, second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Lions innings", ((TextView) first.findViewById(R.id.tvInningTitle)).getText().toString());
        assertEquals("Dropped on 23 (4.2 ov)", ((TextView) first.findViewById(R.id.tvStatement)).getText().toString());
        // Both catches fall in the same innings, so only the first row carries its title.
        assertEquals(View.GONE, second.findViewById(R.id.tvInningTitle).getVisibility());

        NestedScrollView scroll = fragment.requireView().findViewById(R.id.nestedScrollView); // the wagon wheel loads once wholly in sight
        // Scrolling to the top of the wagon wheel layout puts it in the position the fragment's
        // check looks for.
        scroll.scrollTo(0, fragment.requireView().findViewById(R.id.layWagonWheel).getTop());
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged"); // as Android's draw tells it
        TextView wheel = fragment.requireView().findViewById(R.id.tvWagonWheel);
        // The wheel's title is set only once its data loads.
        settle(() -> "Fielding wagon wheel".contentEquals(wheel.getText()));
        assertEquals("Fielding wagon wheel", wheel.getText().toString());
        assertEquals(5, ((RecyclerView) fragment.requireView().findViewById(R.id.recycleLegend)).getAdapter().getItemCount()); // All, and each kind of fielding
    }
}
