/*
 * Checks four screens loaded by ecosystemId from the ApiServerTest server: the organiser details
 * screen, its Tournaments tab, the organiser edit form, and another provider's details screen.
 * Each test waits until the screen's name field is non-empty before reading the rest. The call
 * test also reads the server's contact log over HTTP to confirm the call was recorded. The
 * tournaments test posts one tournament to the server before opening the screen, so the tab's list
 * has exactly one row.
 */
package com.norvirex.norvirex.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/** Organisers and other providers: the profile from the server; Call logs the contact and opens the dialer; the organiser's edit form is filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class OrganiserProfileTest extends ApiServerTest {
    /**
     * Allows up to 400 rounds of 50 ms of real sleep and 100 ms of looper time, about 20 seconds
     * in all, and returns quietly if the condition never holds.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Reads a view's text as a String; it throws ClassCastException if the id does not belong to a
     * TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Saves user 5 with a token in the app singleton. The organiser tests call it before building
     * their screen; otherProviderProfile does not.
     */
    private static void logIn() {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 5);
        user.addProperty("access_token", "t");
        NorviRex.getInstance().saveCurrentUser(user);
    }

    @Test
    public void organiserProfileAndCallIsLogged() throws Exception {
        logIn();
        TournamentOrganizersDetailsActivityKt activity = Robolectric.buildActivity(TournamentOrganizersDetailsActivityKt.class,
                new Intent().putExtra("ecosystemId", 31)).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tvPlayerName).length() > 0);
        assertEquals("Deccan Cup Events", text(root, R.id.tvPlayerName));
        assertEquals("Tournament organiser", text(root, R.id.tvServiceType));
        assertEquals("Pune, Mumbai", text(root, R.id.tvLocation));
        assertEquals("12", text(root, R.id.tvMatches));
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnCall).getVisibility());

        // Call opens a dialog, and its btnAction confirms it. The dial intent may start only after
        // further looper work, hence the wait with peek, which looks at the intent without
        // consuming it.
        root.findViewById(R.id.btnCall).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9800000031", dial.getData().toString());
        // The \A delimiter makes Scanner return the whole response as one token. The check passes
        // only if the contact log for service 31 holds an entry naming the organiser as the
        // contact person.
        try (Scanner in = new Scanner(new InputStreamReader(new URL(api.baseUrl() + "services-contact-log?service_id=31").openStream(), StandardCharsets.UTF_8))) {
            assertTrue(in.useDelimiter("\\A").next().contains("\"contact_person_name\":\"Deccan Cup Events\""));
        }
    }

    /** The organiser's Tournaments tab lists their one tournament; scrolled to its end, with no next page, the list stays. */
    @Test
    public void tournamentsTabWithNoNextPageStays() throws Exception {
        logIn();
        // The tournament is stored on the test server for service 31 before launch, so the tab's
        // first page returns exactly that one.
        post("tournaments-by-organizer", "{\"serviceId\": 31, \"tournament_id\": 801, \"name\": \"Dadar Premier League\", \"city_name\": \"Pune\"}");
        TournamentOrganizersDetailsActivityKt activity = Robolectric.buildActivity(TournamentOrganizersDetailsActivityKt.class,
                new Intent().putExtra("ecosystemId", 31)).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tvPlayerName).length() > 0);
        ((com.google.android.material.tabs.TabLayout) root.findViewById(R.id.tabLayout)).getTabAt(2).select();
        androidx.recyclerview.widget.RecyclerView list = activity.getPagerAdapter().getFragmentAt(2).requireView().findViewById(R.id.recycle_news);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));     // the load-more asked at the last row, and its footer closed
        // A count still at 1 after the load-more shows that no further rows were appended, and the
        // list stays visible instead of being swapped out.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void organiserEditFormIsFilled() throws Exception {
        logIn();
        UpdateOrganiserActivityKt activity = Robolectric.buildActivity(UpdateOrganiserActivityKt.class,
                new Intent().putExtra("ecosystemId", 31)).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.etName).length() > 0);
        assertEquals("Deccan Cup Events", text(root, R.id.etName));
        assertEquals("Leagues every winter", text(root, R.id.edtAboutCoach));
        // The contact checkbox is filled from the organiser data on the server, like the name and
        // about fields.
        assertTrue(((android.widget.CheckBox) root.findViewById(R.id.cbContact)).isChecked());
    }

    @Test
    public void otherProviderProfile() throws Exception {
        OtherServiceProviderDetailsActivityKt activity = Robolectric.buildActivity(OtherServiceProviderDetailsActivityKt.class,
                new Intent().putExtra("ecosystemId", 41)).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tvPlayerName).length() > 0);
        assertEquals("Snap Sports", text(root, R.id.tvPlayerName));
        assertEquals("Cricket Photographer", text(root, R.id.tvServiceType));
        assertEquals("Pune", text(root, R.id.tvLocation));
        assertEquals("FC Road", text(root, R.id.tvMatches));
        // The server's record for provider 41 gives a partner mark and a Facebook link but no
        // YouTube link, so only the first two are shown.
        assertEquals(View.VISIBLE, root.findViewById(R.id.lnrPartner).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ivFacebook).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ivYoutube).getVisibility());
    }
}
