/*
 * Opens the container screen with the ABOUT_US content type under the "Content Type" key and finds
 * the about fragment by its tag. Once the server's reply has filled the fragment, it checks the
 * name, the story text, and that the empty view is hidden.
 */
package com.norvirex.norvirex.association;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.tournament.TournamentAboutUsFragment;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's About us: the container screen shows the association's story from the server. */
@RunWith(RobolectricTestRunner.class)
public class CommonFragmentContainerActivityKtTest extends ApiServerTest {
    @Test
    public void aboutUsShowsTheAssociationsStory() throws Exception {
        Intent intent = new Intent(NorviRex.getInstance(), CommonFragmentContainerActivityKt.class)
                .putExtra("Content Type", CommonFragmentContainerActivityKt.ContentType.ABOUT_US);
        CommonFragmentContainerActivityKt screen = Robolectric.buildActivity(CommonFragmentContainerActivityKt.class, intent).setup().get();
        // The fragment is looked up by the tag TournamentAboutUsFragment; with any other tag this
        // returns null and the wait below fails.
        TournamentAboutUsFragment about = (TournamentAboutUsFragment) screen.getSupportFragmentManager().findFragmentByTag("TournamentAboutUsFragment");
        // The condition covers both a name view that does not exist yet and one that is still
        // empty.
        settle(() -> !(about.tvName == null || about.tvName.getText().length() == 0));
        assertEquals("District Cricket Association", about.tvName.getText().toString());
        assertEquals("Runs the district's leagues and age-group cricket since 1972.", about.tvAbout.getText().toString());
        assertEquals(View.GONE, about.viewEmpty.getVisibility());
    }
}
