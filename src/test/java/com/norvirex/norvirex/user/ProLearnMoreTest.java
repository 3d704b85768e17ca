/*
 * Opens the two Pro learn-more screens against the API server and checks the cards they list,
 * reading each card's texts through its row views. Every test goes through cards, which hands back
 * the list only once it has an adapter and laid-out rows, so tests can read getChildAt(0)
 * directly. Two tests stop the screen before the cards can arrive and then bring it back. They
 * check that the cards are there and that every dialog shown along the way has been closed.
 */
package com.norvirex.norvirex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Pro membership, learn more: the cards of what Pro gives come from the server, each with its Go Pro and sample buttons. */
@RunWith(RobolectricTestRunner.class)
public class ProLearnMoreTest extends ApiServerTest {
    /**
     * The assertion fails the test if the list still has no laid-out row once settle returns, so
     * callers may index children without null checks.
     */
    private static RecyclerView cards(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rvList);
        settle(() -> !(list.getAdapter() == null || list.getChildCount() == 0));
        assertTrue(list.getChildCount() > 0);
        return list;
    }

    private static String text(View row, int id) {
        // Buttons pass the cast, since Button is a TextView, which is how the Go Pro and sample
        // labels are read. An id that names another kind of view throws ClassCastException, and an
        // id missing from the row gives a NullPointerException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void abVariantListsTheCardsWithTheirButtons() throws Exception {
        RecyclerView list = cards(Robolectric.buildActivity(ProLearnMoreABTestingActivityKt.class).setup().get());
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Player insights", text(first, R.id.tvTitle));
        assertEquals("See a sample", text(first, R.id.btnSample));
        assertEquals("Go Pro", text(first, R.id.btnGoPro));
    }

    @Test
    public void learnMoreHidesGoProWhenAskedTo() throws Exception {
        // The hide extra set to true is what the later check that btnGoPro is GONE depends on.
        // This screen's first card title differs from the A/B variant's.
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), ProLearnMoreActivityKt.class).putExtra("extra_hide_go_pro", true);
        RecyclerView list = cards(Robolectric.buildActivity(ProLearnMoreActivityKt.class, intent).setup().get());
        View first = list.getChildAt(0);
        assertEquals("Team insights", text(first, R.id.tvTitle));
        assertEquals(View.GONE, first.findViewById(R.id.btnGoPro).getVisibility());
    }

    /** Left while the cards load, the screen loads them when the user comes back. */
    @Test
    public void abVariantLoadsTheCardsAfterReturn() throws Exception {
        // Create, start and then stop leaves the screen stopped before the load's answer can be
        // shown. Restart, resume and visible then bring it back, as a user returning would.
        ActivityController<ProLearnMoreABTestingActivityKt> screen = Robolectric.buildActivity(ProLearnMoreABTestingActivityKt.class).create().start().stop();
        screen.restart().resume().visible();
        assertEquals(2, cards(screen.get()).getAdapter().getItemCount());
        // getShownDialogs keeps every dialog that was ever shown, so the loop checks that each one
        // was dismissed rather than that none appeared.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    /** Left while the cards load, learn more loads them when the user comes back. */
    @Test
    public void learnMoreLoadsTheCardsAfterReturn() throws Exception {
        ActivityController<ProLearnMoreActivityKt> screen = Robolectric.buildActivity(ProLearnMoreActivityKt.class).create().start().stop();
        screen.restart().resume().visible();
        assertEquals("Team insights", text(cards(screen.get()).getChildAt(0), R.id.tvTitle));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }
}
