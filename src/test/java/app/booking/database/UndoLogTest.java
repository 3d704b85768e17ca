/*
 * Undo rows are keyed by match, team, inning, ball text and a 0 or 1 kind, and carry a JSON
 * payload of old rows. The first test checks lookup order and deletion. The second takes the
 * match's DLS and note rows as JSON, deletes them, rebuilds them from that JSON with bulkInsert,
 * and requires the same JSON back.
 */
package app.booking.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norvirex.norvirex.model.UndoTransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Undo: a ball's old rows are found by match, team, inning, ball and kind (latest first); once undone the step is gone. */
@RunWith(RobolectricTestRunner.class)
public class UndoLogTest {
    @Test
    public void latestStepOfTheBallIsRestoredOnce() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertUndoTransaction(new UndoTransaction(5, 2, 1, "3.2", "{\"v\":1}", 0));
        db.insertUndoTransaction(new UndoTransaction(5, 2, 1, "3.2", "{\"v\":2}", 0));
        // This row has the same match, team, inning and ball but kind 1, so it is found only by a
        // kind-1 lookup.
        db.insertUndoTransaction(new UndoTransaction(5, 2, 1, "3.2", "{\"so\":1}", 1));
        // Two kind-0 rows share the key, and the later insert is returned first.
        UndoTransaction step = db.getUndoTransaction(5, 2, 1, "3.2", 0);
        assertEquals("{\"v\":2}", step.getTable_old_row());
        assertEquals("{\"so\":1}", db.getUndoTransaction(5, 2, 1, "3.2", 1).getTable_old_row());
        // With no row for inning 2 the lookup still returns an object, but its old-row payload is
        // null.
        assertNull(db.getUndoTransaction(5, 2, 2, "3.2", 0).getTable_old_row());
        // Deleting by primary key removes only the latest step, so the earlier payload becomes the
        // next one found.
        db.deleteUndoTransaction(step.getPk_ID());
        assertEquals("{\"v\":1}", db.getUndoTransaction(5, 2, 1, "3.2", 0).getTable_old_row());
        db.close();
    }

    @Test
    public void notesAndDlsRowsComeBackFromTheSnapshot() throws Exception {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        android.content.ContentValues dls = new android.content.ContentValues();
        dls.put(MatchDlsKeys.FK_MATCH_ID, 5);
        dls.put(MatchDlsKeys.INNING, 2);
        dls.put(MatchDlsKeys.REVISED_TARGET, 151);
        dls.put(MatchDlsKeys.REVISED_OVERS, "17.0");
        dls.put(MatchDlsKeys.PAR_SCORE, 120);
        dls.put(MatchDlsKeys.CREATED_DATE, "2026-12-18 10:00:00");
        // The DLS and note rows go straight into their tables, so the snapshot reads rows that did
        // not come from the model classes.
        db.getWritableDatabase().insert(MatchDlsKeys.TABLE_NAME, null, dls);
        android.content.ContentValues note = new android.content.ContentValues();
        note.put(MatchNoteKeys.FK_MATCH_ID, 5);
        note.put(MatchNoteKeys.INNING, 2);
        note.put(MatchNoteKeys.FK_TEAM_ID, 3);
        note.put(MatchNoteKeys.OVER, "12.4");
        note.put(MatchNoteKeys.CREATED_DATE, "2026-12-18 10:00:00");
        note.put(MatchNoteKeys.NOTE, "rain delay");
        db.getWritableDatabase().insert(MatchNoteKeys.TABLE_NAME, null, note);
        // The snapshot is taken before deletion. DLS rows are read by match alone and notes by
        // match and inning.
        org.json.JSONObject dlsRow = db.getMatchDlsSyncData(5).getJSONObject(0);
        org.json.JSONObject noteRow = db.getMatchNoteSyncData(5, 2).getJSONObject(0);
        db.deleteByMatch(MatchDlsKeys.TABLE_NAME, 5);
        db.deleteByMatch(MatchNoteKeys.TABLE_NAME, 5);
        // The model classes are rebuilt from the snapshot JSON, and their content values are
        // inserted in place of the deleted rows.
        db.bulkInsert(MatchDlsKeys.TABLE_NAME, new android.content.ContentValues[]{new com.norvirex.norvirex.model.MatchDLS(dlsRow).getContentValues()});
        db.bulkInsert(MatchNoteKeys.TABLE_NAME, new android.content.ContentValues[]{new com.norvirex.norvirex.model.MatchNote(noteRow).getContentValues()});
        // Comparing the whole JSON strings means every column, the created date included, must
        // survive the round trip unchanged.
        assertEquals(dlsRow.toString(), db.getMatchDlsSyncData(5).getJSONObject(0).toString());
        assertEquals(noteRow.toString(), db.getMatchNoteSyncData(5, 2).getJSONObject(0).toString());
        db.close();
    }
}
