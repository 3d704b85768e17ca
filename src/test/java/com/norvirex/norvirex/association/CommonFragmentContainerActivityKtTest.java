package com.norvirex.norvirex.association;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.tournament.TournamentAboutUsFragment;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The drawer's About us (job 12): the container screen shows the association's story from the server. */
@RunWith(RobolectricTestRunner.class)
public class CommonFragmentContainerActivityKtTest extends ApiServerTest {
    @Test
    public void aboutUsShowsTheAssociationsStory() throws Exception {
        Intent intent = new Intent(NorviRex.getInstance(), CommonFragmentContainerActivityKt.class)
                .putExtra("Content Type", CommonFragmentContainerActivityKt.ContentType.ABOUT_US);
        CommonFragmentContainerActivityKt screen = Robolectric.buildActivity(CommonFragmentContainerActivityKt.class, intent).setup().get();
        TournamentAboutUsFragment about = (TournamentAboutUsFragment) screen.getSupportFragmentManager().findFragmentByTag("TournamentAboutUsFragment");
        for (int i = 0; i < 150 && (about.tvName == null || about.tvName.getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("District Cricket Association", about.tvName.getText().toString());
        assertEquals("Runs the district's leagues and age-group cricket since 1972.", about.tvAbout.getText().toString());
        assertEquals(View.GONE, about.viewEmpty.getVisibility());
    }
}
