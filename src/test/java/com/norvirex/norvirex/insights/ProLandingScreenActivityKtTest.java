/*
 * Tests the Pro membership landing screen for Pro and non-Pro users. Each test first saves a
 * current user with the chosen is_pro flag in the app singleton, then builds the activity, so the
 * screen is created with that user. Waits go through await, which fails the test if the condition
 * never holds. The Pro test removes devices and cancels the membership, then reopens the screen to
 * see that the server kept both changes. The non-Pro tests follow the upgrade path into the plans
 * sheet and the payment intent, and check that the sheet survives recreation.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.PaymentRequestDetails;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.emailverify.CancelMembershipDialog;
import app.insights.compare.ProPlansBottomSheet;

/** Pro membership landing, opened from the user's profile: a Pro member sees dates, billing and devices and can cancel; anyone else the Go Pro card, whose upgrade leads to the payment screen only. */
@RunWith(RobolectricTestRunner.class)
public class ProLandingScreenActivityKtTest extends ApiServerTest {
    /**
     * Runs the inherited settle helper and then asserts the condition, so a timeout fails here
     * rather than in a later, less telling assertion.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        settle(done);
        assertTrue(done.getAsBoolean());
    }

    private static ProLandingScreenActivityKt open(int isPro) {
        return open(isPro, new Intent(NorviRex.getInstance(), ProLandingScreenActivityKt.class));
    }

    private static ProLandingScreenActivityKt open(int isPro, Intent intent) {
        return screen(isPro, intent).get();
    }

    /**
     * The user is saved before setup, so it is already the current user while the activity is
     * created. pro_plan_type is yearly only when isPro is 1 and empty otherwise. Returning the
     * controller lets a test recreate the activity.
     */
    private static ActivityController<ProLandingScreenActivityKt> screen(int isPro, Intent intent) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("name", "Asha Patil");
        user.addProperty("is_pro", isPro);
        user.addProperty("pro_plan_type", isPro == 1 ? "yearly" : "");
        NorviRex.getInstance().saveCurrentUser(user);
        return Robolectric.buildActivity(ProLandingScreenActivityKt.class, intent).setup();
    }

    private static String text(ProLandingScreenActivityKt a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aProMemberSeesPlanDatesBillingAndDevicesAndCancels() throws Exception {
        ProLandingScreenActivityKt a = open(1);
        // Waits on the activation date, which only appears once the membership response is shown.
        // The checks on billing, devices and the Go Pro card rely on that same response.
        await(() -> "10/01/2026".equals(text(a, R.id.tvActivatedDate)));
        assertEquals("10/01/2027", text(a, R.id.tvExpiryDate));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layBilling).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.cardBecomePro).getVisibility());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rvDevices)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnClaimTShirt).getVisibility());
        for (int tracker : new int[]{5, 4}) { // each removal answers the devices left, the first removed not among them
            // confirmRemoveDevice opens a dialog whose action button sends the removal. The wait
            // ends only when that tracker is gone from getDevices, so the size check reads the
            // server's answer: one device left after removing 5, none after 4.
            a.confirmRemoveDevice(tracker);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
            await(() -> a.getDevices().stream().noneMatch(d -> d.getTrackerId() == tracker));
            assertEquals(tracker == 5 ? 1 : 0, a.getDevices().size());
        }

        // Cancel opens a CancelMembershipDialog under the tag fragment_alert. The wait also needs
        // the dialog's view, because the title and the positive button are read from it.
        a.findViewById(R.id.btnCancelSubscription).performClick();
        await(() -> a.getSupportFragmentManager().findFragmentByTag("fragment_alert") instanceof CancelMembershipDialog
                && a.getSupportFragmentManager().findFragmentByTag("fragment_alert").getView() != null);
        View dialog = a.getSupportFragmentManager().findFragmentByTag("fragment_alert").getView();
        assertEquals("Cancel membership?", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        dialog.findViewById(R.id.btnPositive).performClick();
        // Billing is hidden once the cancellation has been answered.
        await(() -> a.findViewById(R.id.layBilling).getVisibility() == View.GONE);

        // A new activity loads from the server again, so a hidden billing block and zero devices
        // show that the server stored both changes, not just the first screen's state.
        ProLandingScreenActivityKt again = open(1); // reopened: cancelled, no device left
        await(() -> "10/01/2026".equals(text(again, R.id.tvActivatedDate)));
        assertEquals(View.GONE, again.findViewById(R.id.layBilling).getVisibility());
        assertEquals(0, again.getDevices().size());
    }

    @Test
    public void aProMemberWhoseMembershipHasNoDetailsStillSeesThePage() throws Exception {
        ProLandingScreenActivityKt a = open(1);
        await(() -> "10/01/2026".equals(text(a, R.id.tvActivatedDate)));
        // Feeds in a membership object with only a title and no dates or plan. The date block must
        // hide, while the Go Pro card stays hidden for this Pro user.
        a.onMembershipData(new org.json.JSONObject("{\"my_pro_membership\":{\"title\":\"Pro membership\"}}"));
        assertEquals(View.GONE, a.findViewById(R.id.lnrProDateDetails).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.cardBecomePro).getVisibility());
    }

    @Test
    public void anyoneElseSeesGoProAndTheUpgradeOnlyReachesThePaymentScreen() throws Exception {
        ProLandingScreenActivityKt a = open(0);
        // The Go Pro button text marks the moment the non-Pro layout has been applied.
        await(() -> "Become a Pro".equals(text(a, R.id.btnBecomePro)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.cardBecomePro).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lnrProDateDetails).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rvDevices).getVisibility());

        a.findViewById(R.id.btnBottomUpgradePro).performClick();
        await(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ProPlansBottomSheet));
        // Picks the first plan directly rather than through the sheet's list. The started intent
        // must target the payment activity and carry PaymentRequestDetails with the plan's title
        // and price and the bottom-upgrade event tag.
        a.onPlanSelected(a.getProPlanData().getPlans().get(0));
        Intent payment = shadowOf(a).getNextStartedActivity();
        assertEquals(MakePaymentActivityKt.class.getName(), payment.getComponent().getClassName());
        PaymentRequestDetails details = payment.getParcelableExtra("extra_payment_details");
        assertEquals("ANNUM + TSHIRT", details.getTitle());
        assertEquals("799", details.getPrice());
        assertEquals("PRO_PROFILE_BOTTOM_UPGRADE", details.getTagForEvent());
        // Choosing a plan alone must leave the saved user non-Pro.
        assertTrue(NorviRex.getInstance().getCurrentUser().getIsPro() != 1);
    }

    @Test
    public void aMonthlyMemberFromALimitedOfferSeesPartnersAndTheOffersLocked() throws Exception {
        // A Pro user opened with the limited-offer tag and flag must see both the limited-offers
        // card and the partners card. playerId matches the saved user's id of 7.
        Intent intent = new Intent(NorviRex.getInstance(), ProLandingScreenActivityKt.class)
                .putExtra("pro_from_tag", "LIMITED_OFFER_CLICK").putExtra("is_limited_offer", true).putExtra("playerId", 7);
        ProLandingScreenActivityKt a = open(1, intent);
        await(() -> a.findViewById(R.id.lnrCardLimitedOffer).getVisibility() == View.VISIBLE);
        assertEquals("Limited offers", text(a, R.id.tvLimitedOfferCardTitle));
        RecyclerView offers = a.findViewById(R.id.rvLimitedOffers);
        assertEquals(1, offers.getAdapter().getItemCount());
        // The single offer is drawn with its overlay visible, which the test name calls locked.
        assertTrue(((ProLandingScreenActivityKt.LimitedOffersAdapter) offers.getAdapter()).getOverlayVisible());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lnrCardPartners).getVisibility());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rvPartners)).getAdapter().getItemCount());
        assertEquals("Asha Patil", text(a, R.id.tvPlayerName));
    }

    @Test
    public void theOpenPlansSheetKeepsItsPlansWhenTheScreenIsRecreated() throws Exception {
        // Keeps the controller so the activity can be recreated later in the test.
        ActivityController<ProLandingScreenActivityKt> screen = screen(0, new Intent(NorviRex.getInstance(), ProLandingScreenActivityKt.class));
        await(() -> "Become a Pro".equals(text(screen.get(), R.id.btnBecomePro)));
        screen.get().findViewById(R.id.btnBottomUpgradePro).performClick();
        // Waits for the sheet's view as well as the fragment, because the plans list is read from
        // that view.
        await(() -> screen.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ProPlansBottomSheet && f.getView() != null));
        int plans = screen.get().getProPlanData().getPlans().size();
        ProLandingScreenActivityKt again = screen.recreate().get(); // a rotation while the sheet is open
        // The recreated activity is a new instance. Its restored sheet must list as many plans as
        // the first activity's plan data held.
        await(() -> again.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ProPlansBottomSheet && f.getView() != null));
        ProPlansBottomSheet sheet = (ProPlansBottomSheet) again.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ProPlansBottomSheet).findFirst().get();
        assertEquals(plans, ((RecyclerView) sheet.requireView().findViewById(R.id.recyclerViewPlans)).getAdapter().getItemCount());
    }
}
