/*
 * Opens ScoreCardBottomSheet from a JSON score and checks which rows it fills and which it hides.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvirex.norvirex.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Follow a match, score details sheet: partnership with its run rate, no target row when there is none, no last-five-overs row in a hundred-ball match. */
@RunWith(RobolectricTestRunner.class)
public class ScoreCardBottomSheetTest {
    @Test
    public void rowsFollowTheScore() throws Exception {
        // org.json accepts the unquoted keys and single quotes here. A target of '-' stands for no
        // target, and the match_type The Hundred is what should hide the last-five-overs row.
        JSONObject score = new JSONObject("{current_partnership:'34 (21)',current_partnership_data:{runRate:'9.71'},last_wicket:'A Kulkarni 41 (30)',"
                + "recent_over:'1 4 0 W 1 6',match_type:'The Hundred',match_summary:{target:'-'},last5_over:{runs:'42',wickets:'1',runrate:'8.4'}}");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ScoreCardBottomSheet sheet = ScoreCardBottomSheet.Factory.newInstance(score);
        sheet.show(activity.getSupportFragmentManager(), "score");
        // Idling the main looper lets the fragment transaction run, so the view exists.
        shadowOf(Looper.getMainLooper()).idle();
        View view = sheet.requireView();
        // The partnership text and the runRate from current_partnership_data are joined with two
        // spaces on either side of RR:.
        assertEquals("34 (21)  RR:  9.71", ((TextView) view.findViewById(R.id.tvPartnership)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.tvTarget).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tvLastFiveOvers).getVisibility());
        // The recent-overs heading reads Recent Balls for this match.
        assertEquals("Recent Balls", ((TextView) view.findViewById(R.id.tvLastOversText)).getText().toString());
    }
}
