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
        db.insertUndoTransaction(new UndoTransaction(5, 2, 1, "3.2", "{\"so\":1}", 1));
        UndoTransaction step = db.getUndoTransaction(5, 2, 1, "3.2", 0);
        assertEquals("{\"v\":2}", step.getTable_old_row());
        assertEquals("{\"so\":1}", db.getUndoTransaction(5, 2, 1, "3.2", 1).getTable_old_row());
        assertNull(db.getUndoTransaction(5, 2, 2, "3.2", 0).getTable_old_row());
        db.deleteUndoTransaction(step.getPk_ID());
        assertEquals("{\"v\":1}", db.getUndoTransaction(5, 2, 1, "3.2", 0).getTable_old_row());
        db.close();
    }
}
