/*
 * Edits the dismissal of a caught ball on the edit-out screen. The screen shows the current out
 * type and starts the out-type picker with it. It displays the type picked there and returns the
 * ball with that type, together with the parent position it was given, when Done is pressed.
 */
package com.norvirex.norvirex.scorecardedit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.OverBall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Editing a dismissed ball of a finished scorecard: the new out type is shown and handed back with the ball. */
@RunWith(RobolectricTestRunner.class)
public class EditBallOutActivityTest {

    @Test
    public void aCaughtBallBecomesBowled() {
        OverBall ball = new OverBall();
        ball.setBall("3.2");
        ball.setBowlerName("Cal");
        ball.setBatsmanName("Ava");
        // Dismiss type id 2 is shown as "Caught". The picker below returns 1, which is shown as
        // "Bowled".
        ball.setDismissTypeId(2);
        Intent intent = new Intent().putExtra("match_id", 7).putExtra("position", 1).putExtra("extra_parent_position", 3).putExtra("extra_ball_statistics", ball);
        EditBallOutActivity activity = Robolectric.buildActivity(EditBallOutActivity.class, intent).setup().get();
        TextView outType = activity.findViewById(R.id.tvOutType);
        assertEquals("Caught", outType.getText().toString());

        activity.findViewById(R.id.tvChangeOutType).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectOutTypeActivity.class.getName(), asked.getComponent().getClassName());
        // The picker receives the current dismiss type as out_type so that it knows which
        // dismissal is being replaced.
        assertEquals(2, asked.getIntExtra("out_type", 0));
        // The picker's answer comes back under extra_dismiss_type_id. Feeding it in with
        // receiveResult runs the activity's result handling at once.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("extra_dismiss_type_id", 1));
        assertEquals("Bowled", outType.getText().toString());

        activity.findViewById(R.id.btnDone).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, ((OverBall) result.getParcelableExtra("extra_ball_statistics")).getDismissTypeId());
        // extra_parent_position 3 is handed back unchanged alongside the edited ball.
        assertEquals(3, result.getIntExtra("extra_parent_position", 0));
    }
}
