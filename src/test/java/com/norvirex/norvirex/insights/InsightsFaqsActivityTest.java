/*
 * Opens the FAQ screen and waits for the Pro list's adapter, then checks the item counts of both
 * lists. It lays the Pro list out by hand, clicks the second question and lays the list out again
 * before checking that answer's visibility through a fresh holder lookup.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Go Pro FAQs: both lists come from the server; a tap on a question opens its answer. */
@RunWith(RobolectricTestRunner.class)
public class InsightsFaqsActivityTest extends ApiServerTest {
    @Test
    public void questionOpensItsAnswer() throws Exception {
        InsightsFaqsActivity faqs = Robolectric.buildActivity(InsightsFaqsActivity.class).setup().get();
        RecyclerView pro = faqs.findViewById(R.id.recycleFaqPro);
        settle(() -> pro.getAdapter() != null);
        assertEquals(2, pro.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) faqs.findViewById(R.id.recycleFaqMatch)).getAdapter().getItemCount());
        // Measuring with spec 0 is UNSPECIFIED. The 480x2000 layout creates child rows, so
        // getChildAt(1) is the second question.
        pro.measure(0, 0);
        pro.layout(0, 0, 480, 2000);
        View row = pro.getChildAt(1);
        assertEquals("Can I cancel?", ((TextView) row.findViewById(R.id.tvQuestion)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tvAnswer).getVisibility());
        row.findViewById(R.id.tvQuestion).performClick();
        // With the item animator removed, the change after the click is applied without an
        // animation once the looper is idled.
        pro.setItemAnimator(null);
        shadowOf(Looper.getMainLooper()).idle();
        pro.measure(0, 0);
        // The list is laid out again and the holder fetched anew, because the row may have been
        // rebound since the click.
        pro.layout(0, 0, 480, 2000);
        assertEquals(View.VISIBLE, pro.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvAnswer).getVisibility());
    }
}
