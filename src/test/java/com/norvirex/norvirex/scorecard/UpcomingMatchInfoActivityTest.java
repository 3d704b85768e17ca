/*
 * Opens the upcoming match screen on match 2 from the test API server and checks what it shows. It
 * also covers how repeated binds, taps on officials, the walkover dialog and the APK download task
 * behave. seededMatch builds each activity. Most tests first wait for the second team's name,
 * which marks that the server's match data has been bound. Two bindMatchInfo calls in a row stand
 * in for a refresh.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Upcoming match details: seeded match 2 opens with its teams, overs, ground and ball type. */
@RunWith(RobolectricTestRunner.class)
public class UpcomingMatchInfoActivityTest extends ApiServerTest {
    /** The screen opened on seeded match 2. */
    private static UpcomingMatchInfoActivityKt seededMatch() {
        // The extra key here is matchId in camel case, unlike the match_id used by the other
        // screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpcomingMatchInfoActivityKt.class).putExtra("matchId", 2);
        return Robolectric.buildActivity(UpcomingMatchInfoActivityKt.class, intent).setup().get();
    }

    @Test
    public void seededUpcomingMatchShowsItsDetails() throws Exception {
        UpcomingMatchInfoActivityKt activity = seededMatch();
        TextView teamB = activity.findViewById(R.id.tvTeamBName);
        // Polls up to 200 times, 10 ms apart, idling the looper, until the second team's name
        // appears. The loop does not assert on its own, so the checks below report whatever was
        // shown.
        for (int i = 0; i < 200 && !"Hilltop Hawks".equals(teamB.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Riverside Strikers", ((TextView) activity.findViewById(R.id.tvTeamAName)).getText().toString());
        assertEquals("Hilltop Hawks", teamB.getText().toString());
        assertEquals("20", ((TextView) activity.findViewById(R.id.tvOvers)).getText().toString());
        assertEquals("Riverside Oval, Pune", ((TextView) activity.findViewById(R.id.tvGround)).getText().toString());
        assertEquals("Leather", ((TextView) activity.findViewById(R.id.tvBallType)).getText().toString());
    }

    /** Match info bound again, as a refresh does, lists each official once. */
    @Test
    public void boundAgainTheInfoListsEachOfficialOnce() throws Exception {
        UpcomingMatchInfoActivityKt activity = seededMatch();
        settle(() -> "Hilltop Hawks".equals(((TextView) activity.findViewById(R.id.tvTeamBName)).getText().toString()));
        // A minimal payload with one official; binding it twice must still leave one entry, not
        // two.
        org.json.JSONObject info = new org.json.JSONObject("{\"type\":2,\"match_id\":2,\"team_a\":{\"name\":\"Riverside Strikers\"},"
                + "\"team_b\":{\"name\":\"Hilltop Hawks\"},\"match_official\":[{\"name\":\"Ravi Iyer\"}]}");
        activity.bindMatchInfo(info);
        activity.bindMatchInfo(info);
        assertEquals(1, ((MatchOfficialsAdapter) ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.rvMatchOfficials)).getAdapter()).getData().size());
    }

    /** Officials set up again, as a refresh does, open one profile for a tapped official. */
    @Test
    public void boundAgainATappedOfficialOpensOneProfile() throws Exception {
        UpcomingMatchInfoActivityKt activity = seededMatch();
        settle(() -> "Hilltop Hawks".equals(((TextView) activity.findViewById(R.id.tvTeamBName)).getText().toString()));
        // service_id 32 is expected back as the ecosystemId extra of the profile intent.
        org.json.JSONObject info = new org.json.JSONObject("{\"type\":2,\"match_id\":2,\"team_a\":{\"name\":\"Riverside Strikers\"},"
                + "\"team_b\":{\"name\":\"Hilltop Hawks\"},\"match_official\":[{\"name\":\"Ravi Iyer\",\"service_id\":32}]}");
        activity.bindMatchInfo(info);
        activity.bindMatchInfo(info);
        // Drains the activities started during setup, so the next read returns only the intent
        // from the tap.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        tapRow(activity.findViewById(R.id.rvMatchOfficials), 0);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(32, profile.getIntExtra("ecosystemId", 0));
        // A second read returning null shows the tap started exactly one activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** A walkover's team picked, the dialog cancelled and opened again: confirming asks for a team, as none shows picked. */
    @Test
    public void aWalkoverTeamPickedThenCancelledIsNotConfirmedLater() throws Exception {
        UpcomingMatchInfoActivityKt activity = seededMatch();
        settle(() -> "Hilltop Hawks".equals(((TextView) activity.findViewById(R.id.tvTeamBName)).getText().toString()));
        activity.showWalkoverDialog();
        Dialog first = ShadowDialog.getLatestDialog();
        // viewBatsman1 picks a team in the first dialog, and btnNegative then cancels it.
        first.findViewById(R.id.viewBatsman1).performClick();
        first.findViewById(R.id.btnNegative).performClick();
        activity.showWalkoverDialog();
        Dialog second = ShadowDialog.getLatestDialog();
        // The second dialog has no team picked, so confirming is expected to leave it open.
        second.findViewById(R.id.btnPositive).performClick();
        assertTrue(second.isShowing()); // not ended with the cancelled pick
    }

    /** The streaming app's APK is downloaded into the app's own storage, where no other app can swap it before it is installed. */
    @Test
    public void theApkIsDownloadedIntoTheAppsOwnStorage() throws Exception {
        UpcomingMatchInfoActivityKt activity = seededMatch();
        // The task is an inner class, so it is created through the activity instance; its methods
        // are then called directly on the test thread instead of through execute().
        UpcomingMatchInfoActivityKt.ApkDownloadTask download = activity.new ApkDownloadTask();
        download.onPreExecute(); // its progress bar
        // doInBackground runs synchronously against the test server's association-app-config path,
        // and its result text must start with "Downloaded at: ".
        assertTrue(download.doInBackground(api.baseUrl() + "association-app-config").startsWith("Downloaded at: "));
        // The APK directory must lie under the activity's cache directory.
        assertTrue(download.getApkDirectory().startsWith(activity.getCacheDir().getPath()));
    }

    /** A download that fails (no connection) says so and opens no installer. */
    @Test
    public void aFailedApkDownloadOpensNoInstaller() throws Exception {
        UpcomingMatchInfoActivityKt activity = seededMatch();
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        UpcomingMatchInfoActivityKt.ApkDownloadTask download = activity.new ApkDownloadTask();
        // Port 1 on localhost is expected to refuse the connection, which makes the download fail.
        download.execute("http://127.0.0.1:1/SampleStreaming.apk");
        // execute() runs the work off the main thread; settle waits for FINISHED, and the assert
        // below repeats the check in case the wait gave up.
        settle(() -> download.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertEquals(android.os.AsyncTask.Status.FINISHED, download.getStatus());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
