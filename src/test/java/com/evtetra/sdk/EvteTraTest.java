/*
 * Exercises the EvteTra singleton. init reads the client credentials, startVerification launches
 * VerificationActivity for a result with request code 2101, and onActivityResult turns the
 * activity's answer into a listener call. The second test points the SDK at a local HttpServer
 * whose reply is held back by a latch, and saves a reference id so that an earlier session is
 * checked first. It then proves that startVerification returns before the check answers and that
 * the flow opens afterwards. Because EvteTra is a singleton, each test calls init itself.
 */
package com.evtetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evtetra.sdk.base.EvteTraError;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The verification SDK: init reads the manifest's client credentials; the flow opens its screen and reports a cancel. */
@RunWith(RobolectricTestRunner.class)
public class EvteTraTest {

    @Test
    public void initReadsManifestCredentialsAndStartVerificationOpensTheFlow() throws Exception {
        EvteTra.INSTANCE.init(RuntimeEnvironment.getApplication(), new EvteTraOptions(false, null, null));
        // getC and getS expose the two values init read from the manifest.
        assertEquals("placeholder-client-key", EvteTra.INSTANCE.getC());
        assertEquals("00112233445566778899aabbccddeeff", EvteTra.INSTANCE.getS());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<EvteTraError> failures = new ArrayList<>();
        EvteTra.INSTANCE.startVerification(host, new VerifyCompleteListener() {
            // No session is saved in this test, so a success call fails it.
            @Override public void onSuccess(String sessionID) { throw new AssertionError("no session was saved"); }
            @Override public void onFail(EvteTraError error) { failures.add(error); }
        });
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.evtetra.sdk.ui.VerificationActivity", started.intent.getComponent().getClassName());
        assertEquals(2101, started.requestCode);

        // A cancelled result for the same request code is reported through onFail.
        EvteTra.INSTANCE.onActivityResult(2101, Activity.RESULT_CANCELED, new Intent());
        assertEquals(1, failures.size());
        assertTrue(failures.get(0) instanceof EvteTraError.ProcessCancelledByUserException);
    }

    /** A verification left unfinished is checked first; the tap returns at once, and the flow opens when the check answers. */
    @Test
    public void anInterruptedSessionIsCheckedWithoutHoldingTheScreen() throws Exception {
        // Holds back the server's reply until the test releases it.
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system pick a free port.
        HttpServer check = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        check.createContext("/", exchange -> {
            // The handler blocks for up to 10 seconds, so the check stays unanswered.
            try { answer.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            // The reply has no session id and validationStatus false, so the check finds nothing
            // to resume.
            byte[] body = "{\"meta\":{\"httpStatusCode\":200},\"result\":{\"sessionId\":null,\"validationStatus\":false}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        check.start();
        try {
            // Set before init so the SDK sends its check to the local server.
            System.setProperty("evtetra.api.url", "http://127.0.0.1:" + check.getAddress().getPort() + "/");
            EvteTra.INSTANCE.init(RuntimeEnvironment.getApplication(), new EvteTraOptions(false, null, null));
            // The saved reference id is what makes startVerification check an earlier session
            // first.
            com.evtetra.sdk.core.di.DataSourceModule.INSTANCE.getSharedPrefDataSource().saveRefId("earlier-reference");
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            EvteTra.INSTANCE.startVerification(host, new VerifyCompleteListener() {
                @Override public void onSuccess(String sessionID) { throw new AssertionError("the check gave no session"); }
                @Override public void onFail(EvteTraError error) { throw new AssertionError(error); }
            });
            // Nothing has started yet, because the call returned while the check is still held.
            assertNull(shadowOf(host).getNextStartedActivityForResult());

            answer.countDown();
            ShadowActivity.IntentForResult started = null;
            // Polls for up to 5 seconds (200 × 25 ms), idling the main looper so the check's
            // result can start the activity.
            for (int i = 0; i < 200 && started == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                started = shadowOf(host).getNextStartedActivityForResult();
                if (started == null) Thread.sleep(25);
            }
            assertNotNull(started);
            assertEquals("com.evtetra.sdk.ui.VerificationActivity", started.intent.getComponent().getClassName());
        } finally {
            // Released again in case an assertion failed before the first release, so the handler
            // thread does not stay blocked; counting down twice does no harm.
            answer.countDown();
            // stop(0) closes the server without waiting.
            check.stop(0);
            // Cleared so the setting does not reach later tests.
            System.clearProperty("evtetra.api.url");
        }
    }
}
