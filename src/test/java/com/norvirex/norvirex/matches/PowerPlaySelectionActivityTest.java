/*
 * Feeds PowerPlaySelectionActivity a six-over match and a JSON string of earlier power plays, then
 * presses Done. The first test checks that the overs survive the round trip, that a third, empty
 * power play is added, and that the number of the last used power play comes back. The second
 * checks that Done does not finish when the first power play is empty but the second has overs.
 */
package com.norvirex.norvirex.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norvirex.norvirex.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PowerPlaySelectionActivityTest {

    private static PowerPlaySelectionActivity open(String data) {
        Intent intent = new Intent().putExtra("match_overs", 6).putExtra("extra_power_play_data", data);
        intent.setClassName("com.norvirex.norvirex", PowerPlaySelectionActivity.class.getName());
        return Robolectric.buildActivity(PowerPlaySelectionActivity.class, intent).setup().get();
    }

    @Test
    public void doneReturnsTheChosenOversOfEachPowerPlayAndTheLastPowerPlayUsed() throws Exception {
        PowerPlaySelectionActivity activity = open("{\"power_play_data\":[{\"overs\":[1,2]},{\"overs\":[5,6]}]}");
        // Overs 1 and 2 already belong to the first power play, so over 1 is disabled in the
        // second power play's list.
        assertEquals(1, (int) activity.getOvers2().get(0).isDisable());
        activity.findViewById(R.id.btnDone).performClick();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Two power plays have overs, so 2 is returned as the last one used.
        assertEquals(2, result.getIntExtra("extra_power_play_number", 0));
        JSONArray plays = new JSONObject(result.getStringExtra("extra_power_play_data")).getJSONArray("power_play_data");
        assertEquals("[1,2]", plays.getJSONObject(0).getJSONArray("overs").toString());
        assertEquals("[5,6]", plays.getJSONObject(1).getJSONArray("overs").toString());
        // The result holds a third entry whose overs array is empty.
        assertEquals(0, plays.getJSONObject(2).getJSONArray("overs").length());
    }

    @Test
    public void aSecondPowerPlayWithoutAFirstIsRefused() {
        PowerPlaySelectionActivity activity = open("{\"power_play_data\":[{\"overs\":[]},{\"overs\":[3,4]}]}");
        activity.findViewById(R.id.btnDone).performClick();
        // The activity stays open, so the incomplete order is refused without a result.
        assertFalse(activity.isFinishing());
    }
}
