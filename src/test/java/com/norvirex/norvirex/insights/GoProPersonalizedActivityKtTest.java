/*
 * Builds a personalised Go Pro model by hand and passes it in the intent extra, so the test needs
 * no server. It then moves a two-page pager and watches one header TextView in the activity. The
 * header reads the card header at start and the last-card header on page 1. After returning to
 * page 0 it reads the T-shirt header. The second page's fragment is checked through the pager
 * adapter, since its own views hold the last-card text and button text.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.ChartTypes;
import com.norvirex.norvirex.model.GetProPersonalizedModel;
import com.norvirex.norvirex.model.MyInsightsLandingCardData;
import com.norvirex.norvirex.model.ProPersonalizedCardData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Personalised Go Pro: the reward card and the closing buy card fill the pager; landing on the last card shows its header and drops the ball. */
@RunWith(RobolectricTestRunner.class)
public class GoProPersonalizedActivityKtTest {
    @Test
    public void lastCardShowsItsHeaderAndDropsTheBall() {
        GetProPersonalizedModel model = new GetProPersonalizedModel();
        // The model gets an empty ChartTypes; the test sets no chart fields on it.
        model.setChartTypes(new ChartTypes());
        ProPersonalizedCardData card = new ProPersonalizedCardData();
        card.setHeaderText("Charts made from your matches");
        card.setLastCardHeaderText("Ready for more?");
        card.setLastCardText("Go Pro for every chart");
        card.setLastCardButtonSecondary("Tell me more");
        model.setProPersonalizedCardData(card);
        MyInsightsLandingCardData shirt = new MyInsightsLandingCardData();
        shirt.setHeaderTextTwo("Claim your free Pro T-shirt");
        shirt.setDisplay(1);
        model.setClaimTShirtData(shirt);
        Intent intent = new Intent(NorviRex.getInstance(), GoProPersonalizedActivityKt.class)
                .putExtra("pro_from_tag", "drawer").putExtra("extra_pro_pesonalized_data", model);
        GoProPersonalizedActivityKt activity = Robolectric.buildActivity(GoProPersonalizedActivityKt.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // This header is looked up from the activity before any page changes; its text is asserted
        // after each move.
        TextView header = activity.findViewById(R.id.tvHeaderTitle);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Charts made from your matches", header.getText().toString());
        // requireView throws if the page-1 fragment has no view yet. The pager therefore has to
        // have created it by the time setup and idle finish.
        View buy = activity.getPagerAdapter().getFragmentAt(1).requireView();
        // Inside the buy fragment the same id carries the last-card text rather than a header.
        assertEquals("Go Pro for every chart", ((TextView) buy.findViewById(R.id.tvHeaderTitle)).getText().toString());
        assertEquals("Tell me more", ((TextView) buy.findViewById(R.id.tvKnowMore)).getText().toString());
        pager.setCurrentItem(1);
        // Idling lets the page-change callbacks update the header and the ball image before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ready for more?", header.getText().toString());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.imgBall).getVisibility());
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Claim your free Pro T-shirt", header.getText().toString());
    }
}
