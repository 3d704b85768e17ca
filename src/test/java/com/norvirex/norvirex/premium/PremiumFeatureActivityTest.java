/*
 * Opens the premium feature screen for the super sponsor type and waits until its data has come
 * back from the test server. It then checks the title, price and offer list that the screen shows,
 * taps the contact button and checks the WhatsApp intent that the tap starts.
 */
package com.norvirex.norvirex.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tournament premium features: a feature's page from the server, and its contact button writes to the sales number on WhatsApp. */
@RunWith(RobolectricTestRunner.class)
public class PremiumFeatureActivityTest extends ApiServerTest {
    /**
     * Reads a view's text as a plain String. The cast throws ClassCastException if the id belongs
     * to a view that is not a TextView.
     */
    private static String text(PremiumFeatureActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void superSponsorPageShowsTheOfferAndContactsSales() throws Exception {
        Intent intent = new Intent(NorviRex.getInstance(), PremiumFeatureActivity.class).putExtra("PREMIUM_FEATURE_TYPE", "SUPER_SPONSOR");
        PremiumFeatureActivity activity = Robolectric.buildActivity(PremiumFeatureActivity.class, intent).setup().get();
        // Settles on the feature data being set. The looper is then idled so that UI work posted
        // after the load runs before any view is checked.
        settle(() -> activity.getFeatureData() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnrMainContent).getVisibility());
        assertEquals("Super sponsor", text(activity, R.id.tvMainTitle));
        assertEquals("Rs 4,999", text(activity, R.id.tvPrice));
        // The offer list for this feature has two rows.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        activity.findViewById(R.id.btnContact).performClick();
        // Returns the intent the click started without launching anything. It returns null if the
        // click started nothing.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // The URL is passed as the assertion message so that a failure shows it. Only the prefix
        // is pinned, with spaces in the message percent-encoded as %20, so the rest of the text
        // may change freely.
        assertTrue(sent.getDataString(), sent.getDataString().startsWith("https://wa.me/919800000000?text=I%20want%20to%20sponsor"));
    }
}
