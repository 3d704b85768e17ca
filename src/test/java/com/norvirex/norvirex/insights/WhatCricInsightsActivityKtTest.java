/*
 * Follows the Go Pro flow across two activities. GoProPersonalizedActivityKt is built with a model
 * whose card data holds only the "Tell me more" label. A click on tvKnowMore in its last pager
 * page is captured as an activity started for result, and that intent builds
 * WhatCricInsightsActivityKt. Finishing that screen with RESULT_OK is handed back to the first
 * activity, which must then log yes_i_m_in_button_click. A second test stops the screen before it
 * loads and checks that the cards still load after a restart and that no dialog is left showing.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.main.Analytics;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.ChartTypes;
import com.norvirex.norvirex.model.GetProPersonalizedModel;
import com.norvirex.norvirex.model.ProPersonalizedCardData;
import com.norvirex.norvirex.ApiServerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** "Tell me more" on the Go Pro buy card opens what Pro gives (cards and testimonials from the server); its Go Pro answers OK, which replays Buy Now. */
@RunWith(RobolectricTestRunner.class)
public class WhatCricInsightsActivityKtTest extends ApiServerTest {
    @Test
    public void tellMeMoreShowsWhatProGivesAndGoProReplaysBuyNow() throws Exception {
        GetProPersonalizedModel model = new GetProPersonalizedModel();
        model.setChartTypes(new ChartTypes());
        ProPersonalizedCardData card = new ProPersonalizedCardData();
        card.setLastCardButtonSecondary("Tell me more");
        model.setProPersonalizedCardData(card);
        GoProPersonalizedActivityKt buy = Robolectric.buildActivity(GoProPersonalizedActivityKt.class,
                new Intent(NorviRex.getInstance(), GoProPersonalizedActivityKt.class).putExtra("extra_pro_pesonalized_data", model)).setup().get();
        // Idling the main looper lets the pager create its fragments, so requireView below has a
        // view to return.
        shadowOf(Looper.getMainLooper()).idle();
        // The buy card is the last page, at index getCount() - 1.
        View buyCard = buy.getPagerAdapter().getFragmentAt(buy.getPagerAdapter().getCount() - 1).requireView();
        buyCard.findViewById(R.id.tvKnowMore).performClick();
        // The click must start an activity for result rather than a plain start, because the later
        // replay is driven by that result.
        ShadowActivity.IntentForResult opened = shadowOf(buy).getNextStartedActivityForResult();
        assertEquals(WhatCricInsightsActivityKt.class.getName(), opened.intent.getComponent().getClassName());

        WhatCricInsightsActivityKt what = Robolectric.buildActivity(WhatCricInsightsActivityKt.class, opened.intent).setup().get();
        RecyclerView list = what.findViewById(R.id.rvList);
        settle(() -> list.getAdapter() != null);
        // A RecyclerView creates no rows until it is measured and laid out; the 20000 px height
        // leaves room for the first row to exist as child 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 20000);
        assertEquals("Player insights", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        // The testimonials live in the adapter's footer view, not among the list rows.
        View footer = what.getProAdapter().getFooterLayout();
        assertEquals("What Pros say", ((TextView) footer.findViewById(R.id.tvTestimonialTitle)).getText().toString());
        footer.findViewById(R.id.btnGoPro).performClick();
        assertTrue(what.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(what).getResultCode());

        // Robolectric does not return the result on its own: receiveResult passes RESULT_OK back
        // to buy with the captured intent, and the idle lets buy's handler run.
        shadowOf(buy).receiveResult(opened.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Analytics.getInstance(buy).getEvents().contains("yes_i_m_in_button_click"));
    }

    /** Left while the cards load, the screen loads them when the user comes back. */
    @Test
    public void cardsLoadAfterReturn() throws Exception {
        // The screen is created and started, then stopped without being resumed, as when the user
        // leaves before the cards arrive.
        ActivityController<WhatCricInsightsActivityKt> screen = Robolectric.buildActivity(WhatCricInsightsActivityKt.class).create().start().stop();
        screen.restart().resume();
        settle(() -> screen.get().getProAdapter() != null);
        // Two cards come from the server once the screen is restarted and resumed.
        assertEquals(2, screen.get().getProAdapter().getData().size());
        // Any dialog shown while loading must be dismissed by the time the cards are in.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }
}
