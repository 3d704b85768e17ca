/*
 * Writes a 5000-byte temporary file through the upload body into an in-memory Okio buffer. The
 * callbacks are recorded in a two-slot array: the last progress percentage, and how many times
 * onFinish ran.
 */
package com.norvirex.norvirex.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import okio.Buffer;

/** A file upload's body: it reports its progress up to the end, and then its finish. */
@RunWith(RobolectricTestRunner.class)
public class ProgressRequestBodyTest {
    @Test
    public void uploadReachesItsEnd() throws Exception {
        File file = File.createTempFile("match notes", ".png");
        Files.write(file.toPath(), new byte[5000]);
        // Slot 0 holds the latest percentage and slot 1 counts onFinish calls; an array is used so
        // the anonymous callback can change them.
        int[] progress = {0, 0};
        ProgressRequestBody body = ProgressRequestBody.create(file, new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {
                progress[0] = percentage;
            }

            @Override
            public void onFinish() {
                progress[1]++;
            }
        });
        body.writeTo(new Buffer());
        // Running everything queued on the main looper means callbacks delivered there are counted
        // before the checks for 100 and for exactly one finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, progress[0]);
        assertEquals(1, progress[1]);
    }
}
