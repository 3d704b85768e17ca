/*
 * Binds a legend model to a freshly inflated raw_wagon_legends row through the adapter's convert
 * method, without a RecyclerView. It then checks the title, the text colour, the card background
 * and the hidden value. A second legend with only a title is compared against a row that was never
 * bound, to show that the layout's default text colour is kept.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.WagonWheelLegendsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Wagon wheel legends: each region's title (no value) in its own colours; a legend without colours keeps the row's. */
@RunWith(RobolectricTestRunner.class)
public class WagonWheelLegendsAdapterTest {
    /**
     * Each call builds a new adapter over an empty list and a holder over a new inflation, so
     * every bind starts from the layout's own defaults.
     */
    private static BaseViewHolder bind(WagonWheelLegendsModel legend) {
        WagonWheelLegendsAdapter adapter = new WagonWheelLegendsAdapter(R.layout.raw_wagon_legends, new ArrayList<>());
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.raw_wagon_legends, null));
        adapter.convert(holder, legend);
        return holder;
    }

    @Test
    public void legendsCarryTheirColours() {
        WagonWheelLegendsModel coloured = new WagonWheelLegendsModel();
        coloured.setTitle("Cover");
        coloured.setItemColor("#1E88E5");
        coloured.setFontColor("#FFFFFF");
        BaseViewHolder holder = bind(coloured);
        TextView title = holder.getView(R.id.tvTitle);
        assertEquals("Cover", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(Color.parseColor("#1E88E5"), ((CardView) holder.getView(R.id.cardView)).getCardBackgroundColor().getDefaultColor());
        // The value view is GONE, so a legend shows its title alone.
        assertEquals(View.GONE, holder.getView(R.id.tvValue).getVisibility());

        WagonWheelLegendsModel plain = new WagonWheelLegendsModel();
        plain.setTitle("Mid wicket");
        BaseViewHolder plainHolder = bind(plain);
        // The default colour comes from a separate inflation of the same layout that is never
        // bound, so the check holds whatever colour the layout sets.
        int rowDefault = ((TextView) new BaseViewHolder(LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.raw_wagon_legends, null)).getView(R.id.tvTitle)).getCurrentTextColor();
        assertEquals(rowDefault, ((TextView) plainHolder.getView(R.id.tvTitle)).getCurrentTextColor());
    }
}
