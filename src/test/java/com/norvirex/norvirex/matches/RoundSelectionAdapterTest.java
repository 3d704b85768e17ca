/*
 * Puts RoundSelectionAdapter in a real RecyclerView with two rounds and an add row, selects
 * position 1, and checks that getSelectedRound reports that round and that each card is coloured
 * by its state. Nothing is selected until setSelectedPosition is called, so getSelectedRound
 * starts as null. An explicit measure and layout at 480×800 is needed so view holders exist for
 * all three positions before their cards are read.
 */
package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Round;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoundSelectionAdapterTest {

    private static Round round(int id, String name) {
        Round r = new Round();
        r.setRoundId(id);
        r.setRoundName(name);
        return r;
    }

    @Test
    public void onlyTheChosenRoundIsSelectedAndTheAddRowKeepsItsOwnColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Round> rounds = new ArrayList<>();
        rounds.add(round(5, "League"));
        rounds.add(round(6, "Final"));
        // Round id -1 marks the add row.
        rounds.add(round(-1, "Add round"));
        RoundSelectionAdapter adapter = new RoundSelectionAdapter(rounds);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        assertNull(adapter.getSelectedRound());
        adapter.setSelectedPosition(1);
        // EXACTLY specs fix the list at 480×800, which is enough for all three rows to be laid out
        // and bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("Final", adapter.getSelectedRound().getRoundName());

        // League is unselected (raw_background), Final is selected (green_background_color), and
        // the add row keeps dark_gray.
        int[] expected = {R.color.raw_background, R.color.green_background_color, R.color.dark_gray};
        for (int i = 0; i < rounds.size(); i++) {
            CardView card = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.card_view);
            assertEquals(ContextCompat.getColor(activity, expected[i]), card.getCardBackgroundColor().getDefaultColor());
        }
    }
}
