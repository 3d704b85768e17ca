/*
 * Checks PowerPlayOversAdapter against four overs that cover every combination of the power-play
 * and disabled flags. joinPowerPlayOvers lists the power-play over numbers, comma-joined in list
 * order. Each bound row shows its over number on a background colour, with the power-play flag
 * taking precedence over disabled. The adapter works on the same list the test holds, so clearing
 * that list afterwards yields an empty string.
 */
package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.PowerPlayOver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PowerPlayOversAdapterTest {

    /**
     * The second constructor argument is the power-play flag; the disabled flag is set separately
     * with setDisable.
     */
    private static PowerPlayOver over(int n, int powerPlay, int disabled) {
        PowerPlayOver o = new PowerPlayOver(n, powerPlay);
        o.setDisable(disabled);
        return o;
    }

    @Test
    public void joinsMarkedOversInOrderAndColoursPowerPlayBeforeDisabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<PowerPlayOver> overs = new ArrayList<>();
        overs.add(over(1, 1, 1));
        overs.add(over(2, 0, 1));
        overs.add(over(3, 1, 0));
        overs.add(over(4, 0, 0));
        PowerPlayOversAdapter adapter = new PowerPlayOversAdapter(activity, R.layout.raw_power_play_over, overs);
        // Overs 1 and 3 have the power-play flag, giving "1,3" whether or not they are disabled.
        assertEquals("1,3", adapter.joinPowerPlayOvers());

        // Over 1 is both power play and disabled but still gets header_green. Over 2 is only
        // disabled (background_color), over 3 is only power play (header_green), and over 4 is
        // neither (white).
        int[] expected = {R.color.header_green, R.color.background_color, R.color.header_green, R.color.white};
        FrameLayout parent = new FrameLayout(activity);
        for (int i = 0; i < overs.size(); i++) {
            // Rows are created and bound directly without a RecyclerView; the FrameLayout only
            // serves as the parent for inflation.
            BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            android.widget.TextView tv = holder.getView(R.id.tvOver);
            assertEquals(String.valueOf(i + 1), tv.getText().toString());
            assertEquals(ContextCompat.getColor(activity, expected[i]), ((ColorDrawable) tv.getBackground()).getColor());
        }
        // Clearing the shared list with no notify call is enough, since the join reads the list
        // directly.
        overs.clear();
        assertEquals("", adapter.joinPowerPlayOvers());
    }
}
