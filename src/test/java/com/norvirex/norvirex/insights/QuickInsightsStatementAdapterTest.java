/*
 * Binds two HTML statements into a QuickInsightsStatementAdapterKt inside a plain activity and
 * checks the first card. Its HTML tags are removed from the text, and the <b> run becomes exactly
 * one bold StyleSpan covering only the team name. The card's layout params must also carry a
 * bottom margin of 12 dp converted to pixels.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Quick insight statements: the server's HTML statements shown styled, one card each with a 12dp gap below. */
@RunWith(RobolectricTestRunner.class)
public class QuickInsightsStatementAdapterTest {
    @Test
    public void statementsAreStyledCardsWithAGap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new QuickInsightsStatementAdapterKt(R.layout.raw_match_quick_insights, Arrays.asList("<b>Riverside XI</b> won 7 of 9 here", "Pace took 80% of wickets")));
        activity.setContentView(rv);
        // Measuring and laying out at 1080 by 1920 makes the list bind its first rows, so
        // findViewHolderForAdapterPosition(0) returns a holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);

        View card = rv.findViewHolderForAdapterPosition(0).itemView;
        TextView statement = card.findViewById(R.id.tvStatement);
        assertEquals("Riverside XI won 7 of 9 here", statement.getText().toString());
        Spanned text = (Spanned) statement.getText();
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        // The span's start and end must enclose exactly the text that was inside <b>, with nothing
        // before or after it.
        assertEquals("Riverside XI", text.subSequence(text.getSpanStart(bold[0]), text.getSpanEnd(bold[0])).toString());
        // 12 dp becomes pixels by multiplying by the display density and rounding: 12 at density
        // 1.0, 24 at 2.0, and 18 at 1.5.
        assertEquals(Math.round(12 * activity.getResources().getDisplayMetrics().density), ((RecyclerView.LayoutParams) card.getLayoutParams()).bottomMargin);
    }
}
