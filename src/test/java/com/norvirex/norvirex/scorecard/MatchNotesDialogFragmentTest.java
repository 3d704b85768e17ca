/*
 * Shows the match-notes dialog on a bare host activity and presses its positive button twice. With
 * no note the dialog stays open. With a note padded by spaces it closes, and tbl_MatchNote holds
 * the note for match 8 without the spaces, beside the over 7.4 taken from the batting detail in
 * the arguments.
 */
package com.norvirex.norvirex.scorecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.MatchScore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Scoring menu, match notes: an empty note is refused; a note is kept at the innings' over. */
@RunWith(RobolectricTestRunner.class)
public class MatchNotesDialogFragmentTest {
    @Test
    public void noteIsKeptAtTheOver() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MatchNotesDialogFragment notes = MatchNotesDialogFragment.newInstance("Add scorer notes");
        Bundle args = new Bundle();
        // Overs played here, 7.4, is what the saved row must hold as over_no, and match 8 is how
        // the query finds that row.
        args.putParcelable("bat_match_detail", new MatchScore(new JSONObject().put("match_id", 8).put("team_id", 3).put("inning", 1).put("overs_played", "7.4")));
        notes.setArguments(args);
        notes.show(host.getSupportFragmentManager(), "fragment_alert");
        // Idling the main looper lets show() commit the fragment, so getDialog() returns the built
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) notes.getDialog();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An empty note is refused, so the dialog is still showing.
        assertTrue(dialog.isShowing());

        notes.edtNote.setText(" Rain stopped play ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idled again so any work queued by the click has run before the dialog and the table are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        try (Cursor c = NorviRex.getInstance().database.getReadableDatabase().rawQuery("SELECT over_no, note FROM tbl_MatchNote WHERE fk_match_id=8", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("7.4", c.getString(0));
            assertEquals("Rain stopped play", c.getString(1));
        }
    }
}
