/*
 * Runs SaveTournamentImageTask on a real file and then on a missing one, recording in order the
 * what codes its handler receives.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The task copies the image into the app's files and reports 0; a bad address reports MSG_FAILED with no path. */
@RunWith(RobolectricTestRunner.class)
public class SaveTournamentImageTaskTest {
    private final List<Integer> messages = new ArrayList<>();
    /**
     * Messages are posted to the main looper, so they arrive only when the test idles it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    @Test
    public void savesAndReports() throws Exception {
        File source = File.createTempFile("logo", ".jpg");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        SaveTournamentImageTask task = new SaveTournamentImageTask(RuntimeEnvironment.getApplication(), handler);
        // join waits for the background copy to finish.
        task.execute(source.toURI().toString()).join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(SaveTournamentImageTask.MSG_SAVED), messages);
        // savedPath points at the copy, which holds the source bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(task.savedPath).toPath()));

        SaveTournamentImageTask bad = new SaveTournamentImageTask(RuntimeEnvironment.getApplication(), handler);
        // Refers to a file that does not exist.
        bad.execute("file:///no/such/image.jpg").join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(bad.savedPath);
        // messages still holds the first task's code, so both codes appear in order.
        assertEquals(List.of(SaveTournamentImageTask.MSG_SAVED, SaveTournamentImageTask.MSG_FAILED), messages);
    }
}
