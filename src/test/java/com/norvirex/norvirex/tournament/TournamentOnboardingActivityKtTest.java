/*
 * Runs the role picker for starting a tournament. The roles load from the server, the second row
 * is tapped, and a card describing that role appears. The server then records organiser as the
 * chosen role, and OK starts registration. await polls the main looper until a condition holds or
 * 40 s pass, and role() reads the stored role straight from the server, so the save is seen apart
 * from the screen.
 */
package com.norvirex.norvirex.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** Start a tournament: the roles come from the server; picking the organiser's saves the role and goes on to registration. */
@RunWith(RobolectricTestRunner.class)
public class TournamentOnboardingActivityKtTest extends ApiServerTest {
    /**
     * Each round runs the main looper's queued tasks and then sleeps 20 ms so background replies
     * can post. The final assertTrue fails the test if the condition never held by the deadline.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static JsonObject role() throws Exception {
        // Reads the data object of the server's choose-your-role answer, where the saved role is
        // expected under role.
        return new Gson().fromJson(new InputStreamReader(new URL(api.baseUrl() + "choose-your-role").openStream()), JsonObject.class).getAsJsonObject("data");
    }

    @Test
    public void organiserRoleIsSavedAndLeadsToRegistration() throws Exception {
        TournamentOnboardingActivityKt activity = Robolectric.buildActivity(TournamentOnboardingActivityKt.class,
                new Intent(RuntimeEnvironment.getApplication(), TournamentOnboardingActivityKt.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvRoleData);
        // Exactly two roles are expected from the server.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The list is laid out by hand at 800x600 so that row 1 has real bounds to tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 600);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // A point 5 px in from the row's left edge and halfway down its height lands inside row 1.
        float x = row.getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The role card becomes visible once the tap is handled; its text is the organiser role's
        // description.
        await(() -> activity.findViewById(R.id.cardChooseRole).getVisibility() == View.VISIBLE);
        assertEquals("Register a tournament, add teams and schedule matches", ((TextView) activity.findViewById(R.id.tvRole)).getText().toString());
        // Polls the server until the saved role reads organiser. A failed read counts as not yet,
        // and has() guards against an absent role field.
        await(() -> {
            try { return role().has("role") && "organiser".equals(role().get("role").getAsString()); } catch (Exception e) { return false; }
        });

        activity.findViewById(R.id.btnOk).performClick();
        // OK must start registration, checked through the component of the next started intent.
        assertEquals(TournamentRegistrationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
