/*
 * Exercises the edit-ball screen on a 3.2 ball worth one run. Player names are seeded in the local
 * store and the ball is passed in the intent, and each test changes something and presses Done.
 * Done hands the edited ball back as extra_ball_statistics. The cases cover turning the single
 * into a boundary four, swapping between striker and non-striker and back, and marking the run as
 * a bye before changing the bowler.
 */
package com.norvirex.norvirex.scorecardedit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.OverBall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.booking.database.DbContract;

/** Editing a ball of a finished scorecard: a single corrected to a boundary four is handed back with the ball. */
@RunWith(RobolectricTestRunner.class)
public class EditBallActivityTest {

    @Test
    public void aSingleBecomesABoundaryFour() {
        // The ball opens with one run, so the runs field starts at "1".
        EditBallActivity activity = openSingle();
        EditText runs = activity.findViewById(R.id.edtRun);
        assertEquals("1", runs.getText().toString());

        // Entering 4 runs is what makes the boundary checkbox appear. The next line checks it is
        // visible before clicking it.
        runs.setText("4");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cbIsBoundary).getVisibility());
        activity.findViewById(R.id.cbIsBoundary).performClick();
        activity.findViewById(R.id.btnDone).performClick();
        // getRun() returns a boxed value, so it is cast to int for assertEquals. isBoundry is a
        // plain int flag that becomes 1 after the checkbox click.
        OverBall edited = shadowOf(activity).getResultIntent().getParcelableExtra("extra_ball_statistics");
        assertEquals(4, (int) edited.getRun());
        assertEquals(1, edited.getIsBoundry());
        // position 2 is the value given to the screen when it was opened, returned so the caller
        // can find the ball in its list.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("position", 0));
    }

    /**
     * Opens the screen on ball 3.2 of match 7, with Ava (201) on strike, Ben (202) at the other
     * end and Cal (101) bowling.
     */
    private static EditBallActivity openSingle() {
        // Each player is inserted into the player table so the screen can resolve ids 201, 202 and
        // 101 to names.
        for (Object[] p : new Object[][]{{201, "Ava"}, {202, "Ben"}, {101, "Cal"}}) {
            ContentValues v = new ContentValues();
            v.put(DbContract.PLAYER_ID, (Integer) p[0]);
            v.put(DbContract.PLAYER_NAME, (String) p[1]);
            NorviRex.getInstance().getLocalStore().insertAll(DbContract.PLAYER_TABLE, new ContentValues[]{v});
        }
        OverBall ball = new OverBall();
        ball.setBall("3.2");
        ball.setRun(1);
        ball.setSbPlayerID(201);
        ball.setNsbPlayerID(202);
        ball.setBowlerPlayerID(101);
        ball.setBowlerName("Cal");
        ball.setBatsmanName("Ava");
        // The caller is expected to send match_id, position and the ball itself. Robolectric
        // builds the activity from this intent.
        Intent intent = new Intent().putExtra("match_id", 7).putExtra("position", 2).putExtra("extra_ball_statistics", ball);
        return Robolectric.buildActivity(EditBallActivity.class, intent).setup().get();
    }

    @Test
    public void tappingTheOtherBatterAndBackKeepsTheStriker() {
        EditBallActivity activity = openSingle();
        // Tapping the non-striker and then the striker again must leave the ball as it was. Ava
        // stays on strike and her name stays the batsman name.
        activity.findViewById(R.id.viewBatsman2).performClick();
        activity.findViewById(R.id.viewBatsman1).performClick();
        activity.findViewById(R.id.btnDone).performClick();
        OverBall edited = shadowOf(activity).getResultIntent().getParcelableExtra("extra_ball_statistics");
        assertEquals(201, (int) edited.getSbPlayerID());
        assertEquals(202, (int) edited.getNsbPlayerID());
        assertEquals("Ava", edited.getBatsmanName());
    }

    @Test
    public void byeRunsStayWhenTheBowlerIsChanged() {
        EditBallActivity activity = openSingle();
        // The bye button turns the single into a bye. The one run moves from runs to extra runs,
        // and the extra type becomes 4, as asserted below.
        activity.findViewById(R.id.btnBye).performClick();
        activity.findViewById(R.id.cardBowler).performClick();
        // The bowler card starts a picker for a result. getNextStartedActivity returns that
        // intent, and an OK result with an empty intent is fed back to simulate a pick.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent());
        // Returning from the bowler picker must not reset the runs field. It still shows the 1
        // that the bye now counts.
        assertEquals("1", ((EditText) activity.findViewById(R.id.edtRun)).getText().toString());
        activity.findViewById(R.id.btnDone).performClick();
        OverBall edited = shadowOf(activity).getResultIntent().getParcelableExtra("extra_ball_statistics");
        assertEquals(4, edited.getExtraTypeId());
        assertEquals(1, edited.getExtraRun());
        assertEquals(0, (int) edited.getRun());
    }
}
