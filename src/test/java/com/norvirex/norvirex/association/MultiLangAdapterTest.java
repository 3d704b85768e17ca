/*
 * Puts the multi-language adapter, holding two rows with the first marked true, into a
 * RecyclerView. The list is laid out by hand at 480 by 800 pixels, and each row's rlMainData
 * background color is read. The selected row must carry the green color and the other the plain
 * row color, both before and after updateSelectedPosition(1).
 */
package com.norvirex.norvirex.association;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.FilterModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The language list highlights one row: the first at start, then the one the user picks, and only that one. */
@RunWith(RobolectricTestRunner.class)
public class MultiLangAdapterTest {
    @Test
    public void pickingALanguageMovesTheHighlight() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        List<FilterModel> languages = new ArrayList<>();
        languages.add(new FilterModel("English", true));
        languages.add(new FilterModel("Hindi", false));
        MultiLangAdapterKt adapter = new MultiLangAdapterKt(R.layout.raw_selelct_multi_language, languages, activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // This RecyclerView is never attached to a window, so it is measured and laid out here to
        // create and bind the row view holders.
        layout(list);
        int selected = ContextCompat.getColor(activity, R.color.green_75_opacity);
        int plain = ContextCompat.getColor(activity, R.color.raw_background);
        assertEquals(selected, background(list, 0));
        assertEquals(plain, background(list, 1));

        adapter.updateSelectedPosition(1);
        // Layout runs again so the rows are rebound after the position change before their colors
        // are read.
        layout(list);
        assertEquals(plain, background(list, 0));
        assertEquals(selected, background(list, 1));
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that was not laid out, and the cast
     * assumes a plain color drawable; either case ends in an exception, not an assertion failure.
     */
    private static int background(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rlMainData);
        return ((ColorDrawable) row.getBackground()).getColor();
    }
}
