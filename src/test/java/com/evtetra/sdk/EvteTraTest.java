package com.evtetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evtetra.sdk.base.EvteTraError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The verification SDK: init reads the manifest's client credentials; the flow opens its screen and reports a cancel. */
@RunWith(RobolectricTestRunner.class)
public class EvteTraTest {

    @Test
    public void initReadsManifestCredentialsAndStartVerificationOpensTheFlow() throws Exception {
        EvteTra.INSTANCE.init(RuntimeEnvironment.getApplication(), new EvteTraOptions(false, null, null));
        assertEquals("placeholder-client-key", EvteTra.INSTANCE.getC());
        assertEquals("00112233445566778899aabbccddeeff", EvteTra.INSTANCE.getS());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<EvteTraError> failures = new ArrayList<>();
        EvteTra.INSTANCE.startVerification(host, new VerifyCompleteListener() {
            @Override public void onSuccess(String sessionID) { throw new AssertionError("no session was saved"); }
            @Override public void onFail(EvteTraError error) { failures.add(error); }
        });
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.evtetra.sdk.ui.VerificationActivity", started.intent.getComponent().getClassName());
        assertEquals(2101, started.requestCode);

        EvteTra.INSTANCE.onActivityResult(2101, Activity.RESULT_CANCELED, new Intent());
        assertEquals(1, failures.size());
        assertTrue(failures.get(0) instanceof EvteTraError.ProcessCancelledByUserException);
    }
}
