/*
 * Tests NotificationSettingsAdapter on its own, without a server, over two fresh
 * NotificationCategory objects in a laid-out list. Clicking the second row's switch writes active
 * into that category only. setEnabled(false) stops toggleItem from changing a category, and
 * setEnabled(true) lets it work again. The adapter changes the caller's own category objects, so
 * the list passed in is checked directly.
 */
package com.norvirex.norvirex.notification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.NotificationCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A notification setting the user switches is written into its category; a read-only list does not change. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsAdapterTest {
    @Test
    public void switchingARowStoresItAndReadOnlyListsKeepTheirValues() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // SwitchCompat is an AppCompat widget, so the app theme is set before rows are inflated.
        activity.setTheme(R.style.AppTheme);
        List<NotificationCategory> categories = new ArrayList<>();
        categories.add(new NotificationCategory());
        categories.add(new NotificationCategory());
        NotificationSettingsAdapter adapter = new NotificationSettingsAdapter(categories, true);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // An exact 480 by 800 pass creates the row views, so the switch at position 1 can be
        // looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        SwitchCompat second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switchNotification);
        second.performClick();
        assertTrue(categories.get(1).isActive());
        // The click changes only its own row's category.
        assertFalse(categories.get(0).isActive());

        adapter.setEnabled(false);
        // While disabled, toggleItem leaves category 0 inactive.
        adapter.toggleItem(0);
        assertFalse(categories.get(0).isActive());
        adapter.setEnabled(true);
        // Enabled again, the same call makes it active.
        adapter.toggleItem(0);
        assertTrue(categories.get(0).isActive());
    }
}
