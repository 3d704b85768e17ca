/*
 * Opens the scorer service profile screen with ecosystemId 7 and checks the header and About
 * fields that arrive from the server. It then checks the SQS dialog that a tap on the SQS title
 * opens. A second test needs no server data: it shows the promote dialog in a bare host activity
 * and checks that its positive button starts the profile screen with the same id. The profile
 * loads asynchronously, so the first test polls with waitFor until the name field fills before it
 * asserts anything.
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A scorer's service profile: header and About tab from the server; the SQS line opens the scorer's SQS dialog; Become certified shows the steps. */
@RunWith(RobolectricTestRunner.class)
public class ServicesProfileActivityTest extends ApiServerTest {
    /**
     * Polls for up to 400 rounds. Each round sleeps 50 ms of real time so background work can
     * finish, then advances the main looper 100 ms so posted callbacks run. On timeout it returns
     * quietly after about 20 s of sleeping, and the caller's assertions then fail.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Casts the view to TextView, so an id that is not a TextView throws ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void scorerProfileShowsDetailsAndSqs() throws Exception {
        ServicesProfileActivity activity = Robolectric.buildActivity(ServicesProfileActivity.class,
                new Intent().putExtra("ecosystemId", 7)).setup().get();
        // The name field is filled only when the response is bound, so non-empty text is the
        // readiness signal for every header assertion below.
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tvPlayerName).length() > 0);
        View root = activity.getWindow().getDecorView();
        assertEquals("Ravi Kulkarni", text(root, R.id.tvPlayerName));
        assertEquals("(Scorer-Pune)", text(root, R.id.tvServiceType));
        // Only the ending is checked, so any currency sign or prefix before the amount is allowed.
        assertTrue(text(root, R.id.tvCost).endsWith("500"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ivBadge).getVisibility());
        assertEquals("40", text(root, R.id.tvMatches));
        assertEquals("Matches scored", text(root, R.id.tvTitleDOB));
        assertEquals("5 yrs", text(root, R.id.tvExperience));
        assertEquals("8.5", text(root, R.id.tvSQS));

        // The dialog is shown through the About fragment's child fragment manager; idling the main
        // looper commits that transaction before the lookup.
        root.findViewById(R.id.tvSQSTitle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the About tab is the first fragment held by the activity's manager.
        androidx.fragment.app.Fragment about = activity.getSupportFragmentManager().getFragments().get(0);
        DialogFragment sqs = (DialogFragment) about.getChildFragmentManager().findFragmentByTag("fragment_alert");
        assertEquals("Ravi Kulkarni", text(sqs.requireView(), R.id.tvTitle));
        assertEquals("SQS score: 8.5", text(sqs.requireView(), R.id.tvSubTitle));
    }

    @Test
    public void promoteDialogLeadsToTheProfile() {
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        app.market.promote.PromoteEcosystemDialog dialog = app.market.promote.PromoteEcosystemDialog.Companion.newInstance();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("ecosystemType", "SCORER");
        args.putInt("ecosystemId", 7);
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "promote");
        shadowOf(Looper.getMainLooper()).idle();
        // With type SCORER in the arguments, the detail text is expected to mention the scorer
        // profile.
        assertTrue(text(dialog.requireView(), R.id.tvDetail).contains("scorer profile"));
        dialog.requireView().findViewById(R.id.btnPositive).performClick();
        // The positive button must start ServicesProfileActivity carrying ecosystemId 7, the value
        // placed in the dialog's arguments.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ServicesProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("ecosystemId", 0));
    }
}
