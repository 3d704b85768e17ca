/*
 * Builds the language screen and checks what Apply returns. In the first test, a real tap is sent
 * to the first row of the rvLanguege list before Apply is pressed. In the second, Apply is pressed
 * straight away. Both expect the screen to finish and return the English string under
 * pref_key_app_guide_language.
 */
package com.norvirex.norvirex.association;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home drawer, change language: Apply returns the language marked or tapped and ends the screen. */
@RunWith(RobolectricTestRunner.class)
public class MultiLangWhiteLabelActivityTest {

    @Test
    public void applyReturnsTheTappedLanguage() {
        // visible() attaches the window so the list lays out its rows; without it, getChildAt(0)
        // can be null.
        MultiLangWhiteLabelActivityKt activity = Robolectric.buildActivity(MultiLangWhiteLabelActivityKt.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rvLanguege);
        View row = list.getChildAt(0);
        assertNotNull(row);
        // The touch is aimed at the row's centre in the list's coordinates and sent as a down,
        // then an up 50 ms later, which the list treats as a tap on that row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSelectedLanguage());

        activity.findViewById(R.id.btnApplyFilter).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.english), shadowOf(activity).getResultIntent().getStringExtra("pref_key_app_guide_language"));
    }

    @Test
    public void applyReturnsTheLanguageShownSelected() {
        // There is no visible() call and no tap here, so the language already shown as selected
        // must be returned as it is.
        MultiLangWhiteLabelActivityKt activity = Robolectric.buildActivity(MultiLangWhiteLabelActivityKt.class).setup().get();
        activity.findViewById(R.id.btnApplyFilter).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.english), shadowOf(activity).getResultIntent().getStringExtra("pref_key_app_guide_language"));
    }
}
