/*
 * Signs in a user and opens the premium landing screen, then checks the section titles and
 * WhatsApp button text that come from the test server. It then checks that the Pro entry leads to
 * the paywall screen and that the payment details menu item opens the details screen. A second
 * test loads the payment details screen, checks its bank transfer list and copies the bank lines
 * to the clipboard.
 */
package com.norvirex.norvirex.premium;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Tournament premium features: the landing shows the server's sections, its Pro card stops at the paywall for a user who has not paid, and the payment details copy the bank transfer lines. */
@RunWith(RobolectricTestRunner.class)
public class PremiumFeatureLandingTest extends ApiServerTest {
    @Test
    public void landingShowsSectionsAndProCardStopsAtThePaywall() throws Exception {
        // Saves user 7 as the current user so the landing loads signed in. That user has not paid,
        // so the Pro card must still stop at the paywall.
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("name", "Asha");
        NorviRex.getInstance().saveCurrentUser(user);
        PremiumFeatureLandingActivity landing = Robolectric.buildActivity(PremiumFeatureLandingActivity.class).setup().get();
        TextView bottom = landing.findViewById(R.id.tvBottomTitle);
        // The bottom title gaining text is taken as the sign that the server's sections have
        // arrived. Once it has text, the header title and button text are checked as well.
        settle(() -> bottom.getText().length() > 0);
        assertEquals("For players", ((TextView) landing.findViewById(R.id.tvHeaderTitle)).getText().toString());
        assertEquals("For tournaments", bottom.getText().toString());
        assertEquals("Ask on WhatsApp", ((TextView) landing.findViewById(R.id.btnWhatsAppNow)).getText().toString());

        // Calls the Pro entry directly with a source tag and a user type. It does not go through a
        // tap.
        landing.openProScreen("SIDE_MENU_GO_PRO", "player");
        Intent next = shadowOf(landing).getNextStartedActivity();
        // The started screen is matched by its class name as a string, which here is the paywall
        // activity.
        assertEquals("com.norvirex.norvirex.insights.GoProActivityKt", next.getComponent().getClassName());

        // A RoboMenuItem carrying only the menu id drives the options handler the same way a tap
        // on the menu entry would.
        landing.onOptionsItemSelected(new RoboMenuItem(R.id.action_payment_details));
        assertEquals(PremiumFeaturePaymentDetailsActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paymentDetailsCopyTheBankLines() throws Exception {
        PremiumFeaturePaymentDetailsActivity details = Robolectric.buildActivity(PremiumFeaturePaymentDetailsActivity.class).setup().get();
        RecyclerView list = details.findViewById(R.id.recyclerNEFT);
        // Waits until the NEFT list has an adapter, which means the payment details have loaded.
        settle(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bank transfer", ((TextView) details.findViewById(R.id.tvNEFTTitle)).getText().toString());
        details.findViewById(R.id.ivCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text joins the account name line and the IFSC line with a newline followed by
        // a space. The space is part of the expected text, so removing it fails this check.
        assertEquals("Account name : Example Sports\n IFSC : EXMP0000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
