/*
 * Checks two display rules in Robolectric against the stub API server that ApiServerTest provides.
 * The first for-you card must show its data viewer while hiding a feed post's date, comment, like,
 * share and action views. No visible, non-checkable button in the news feed, the scorecard-changes
 * screen or the payment screen may have empty text. blankButtons walks each window's view tree and
 * returns the ids it flags, so a failing assertion prints which buttons lack words.
 */
package app.foryou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.insights.MakePaymentActivityKt;
import com.norvirex.norvirex.model.PaymentRequestDetails;
import com.norvirex.norvirex.newsfeed.NewsFeedActivity;
import com.norvirex.norvirex.scorecardedit.EditMatchScorecardNotification;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The for-you suggested-player card shows none of a feed post's views, and the buttons the feed, a scorecard's changes and the payment screen show carry a word. */
@RunWith(RobolectricTestRunner.class)
public class ForYouCardViewsTest extends ApiServerTest {
    /** Ids of the shown buttons under v that have no text. */
    private static List<String> blankButtons(View v, List<String> found) {
        // CompoundButton extends Button, so checkboxes and switches, which often have no text, are
        // left out. isShown also excludes buttons inside any hidden ancestor, and a button without
        // an id is reported as "?".
        if (v instanceof Button && !(v instanceof CompoundButton) && v.isShown() && ((Button) v).getText().length() == 0)
            found.add(v.getId() == View.NO_ID ? "?" : v.getResources().getResourceEntryName(v.getId()));
        // Recurses depth-first into every child and appends to the one shared list. The list is
        // returned, so a caller can pass a fresh list and compare its toString in one expression.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) blankButtons(((ViewGroup) v).getChildAt(i), found);
        return found;
    }

    @Test
    public void suggestedCardHidesPostViewsAndShownButtonsHaveWords() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        NorviRex.getInstance().saveCurrentUser(user);
        NewsFeedActivity activity = Robolectric.buildActivity(NewsFeedActivity.class,
                new Intent().putExtra("extra_parent_position", NewsFeedActivity.FOR_YOU)).setup().get();
        // A one-element array lets the lambda assign the fragment, since captured locals must be
        // effectively final. The loop keeps the last ForYouFragment the manager lists.
        ForYouFragment[] forYou = new ForYouFragment[1];
        settle(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof ForYouFragment) forYou[0] = (ForYouFragment) f;
            return forYou[0] != null && forYou[0].getFeedItems().size() == 2;
        });
        RecyclerView list = forYou[0].getView().findViewById(R.id.rvDashboard);
        // A layout pass at exact 1080 by 4000 pixel sizes makes the RecyclerView create its item
        // views. Without it, findViewByPosition(0) has no view to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View card = list.getLayoutManager().findViewByPosition(0);
        assertTrue(card.findViewById(R.id.dataViewer).isShown());
        // Each view's resource name is the assertion message, so a failure names the view that is
        // still shown.
        for (int id : new int[]{R.id.tvDateTime, R.id.tvComment, R.id.layComment, R.id.layLike, R.id.layShare, R.id.btnAction, R.id.btnViewAll})
            assertFalse(card.getResources().getResourceEntryName(id), card.findViewById(id).isShown());
        assertEquals("[]", blankButtons(activity.getWindow().getDecorView(), new ArrayList<>()).toString());

        EditMatchScorecardNotification changes = Robolectric.buildActivity(EditMatchScorecardNotification.class,
                new Intent().putExtra("match_id", 7)).setup().get();
        assertEquals("[]", blankButtons(changes.getWindow().getDecorView(), new ArrayList<>()).toString());

        PaymentRequestDetails plan = new PaymentRequestDetails();
        plan.setPaymentFor("go_pro");
        plan.setPlanId(3);
        MakePaymentActivityKt payment = Robolectric.buildActivity(MakePaymentActivityKt.class,
                new Intent().putExtra("extra_payment_details", plan)).setup().get();
        // The button check waits until the wallet section is shown on the payment screen.
        settle(() -> payment.findViewById(R.id.lnrWallets).isShown());
        assertEquals("[]", blankButtons(payment.getWindow().getDecorView(), new ArrayList<>()).toString());
    }
}
