/*
 * Drives the SDK's verification screen under Robolectric against a local VerificationServer,
 * started fresh in each test that needs it and stopped in a finally block. Tests open the activity
 * by class name, then poll the main looper with settle() until the awaited fragment, preference or
 * finish state appears, because network answers arrive from background threads. They cover the
 * first screen the init call picks, the handoff of the typed number to the code screen, the
 * loading dialog ending with the screen, a single status check on resume, and a failed init. After
 * each test the SDK's saved preferences are destroyed, so no test inherits a started verification.
 */
package com.evtetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.verify.flow.OtpFragment;
import app.verify.flow.SingleMethodFragments;
import app.viewmodel.NumberValidationViewModel;
import app.viewmodel.ProviderVm;

import com.evtetra.sdk.core.def.ValidationMethod;
import com.evtetra.sdk.core.model.response.check.CheckValidationResult;
import com.evtetra.sdk.core.model.response.init.ProviderListItem;
import com.norvirex.norvirex.R;
import com.norvirex.stubs.VerificationServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/** The SDK's flow against the stand-in sign-in service: init's providers pick the first screen, whose code goes to the typed number; a failed init returns to the app. */
@RunWith(RobolectricTestRunner.class)
public class VerificationFlowTest {

    /**
     * The class is looked up by name, so both casts are unchecked; a missing class surfaces as
     * ClassNotFoundException. setup() takes the activity through create, start and resume before
     * it is returned.
     */
    @SuppressWarnings("unchecked")
    private static ActivityController<FragmentActivity> open() throws Exception {
        Class<? extends FragmentActivity> cls =
                (Class<? extends FragmentActivity>) Class.forName("com.evtetra.sdk.ui.VerificationActivity");
        return (ActivityController<FragmentActivity>) Robolectric.buildActivity(cls).setup();
    }

    /** Runs the main looper until the IO coroutines have answered (bounded). */
    private static void settle(Activity activity, java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of idle plus a 25 ms sleep, so about 5 s of real time; the sleep
        // gives background threads time to post their answers to the looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle after the loop runs whatever was posted after the last check, including
        // the case where done already held on entry.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A flow started here leaves its reference saved, as an interrupted one does; later tests start with none. */
    @After
    public void forgetTheStartedVerification() {
        com.evtetra.sdk.core.di.DataSourceModule.INSTANCE.getSharedPrefDataSource().destroy();
    }

    @Test
    public void otpOnlyProvidersOpenThePhoneNumberScreen() throws Exception {
        // The server is started with port argument 0 and its URL is not passed to the SDK here.
        VerificationServer server = VerificationServer.start(0);
        try {
            FragmentActivity activity = open().get();
            // Waits until init's answer has put some fragment into the container; the test then
            // checks which one it is.
            settle(activity, () -> activity.getSupportFragmentManager().findFragmentById(R.id.verification_container) != null);
            Fragment first = activity.getSupportFragmentManager().findFragmentById(R.id.verification_container);
            // The fragment's toString is the failure message, so a wrong first screen is named in
            // the report.
            assertTrue(String.valueOf(first), first instanceof SingleMethodFragments);
            ((TextView) activity.findViewById(R.id.edtPhoneNumber)).setText("9876543215");
            activity.findViewById(R.id.btnSend).performClick();
            // The Send click only starts the request, so the test waits until the container holds
            // OtpFragment.
            settle(activity, () -> activity.getSupportFragmentManager().findFragmentById(R.id.verification_container) instanceof OtpFragment);
            String title = ((TextView) activity.findViewById(R.id.tvCheckSms)).getText().toString();
            // The OTP screen's title must carry the number typed on the previous screen, showing
            // it was passed along.
            assertTrue(title, title.contains("9876543215"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theLoadingOverlayClosesWithTheScreen() throws Exception {
        VerificationServer server = VerificationServer.start(0);
        try {
            ActivityController<FragmentActivity> screen = open();
            settle(screen.get(), () -> screen.get().getSupportFragmentManager().findFragmentById(R.id.verification_container) != null);
            ((app.ui.base.BaseActivity2) screen.get()).showFullScreenLoading();
            shadowOf(Looper.getMainLooper()).idle();
            // ShadowDialog returns the last dialog shown, which here is the one just opened by
            // showFullScreenLoading.
            android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Driving the lifecycle to destroy must dismiss the dialog; a dialog still showing
            // after that would fail the assertion below.
            screen.pause().stop().destroy();
            assertFalse(loading.isShowing());
        } finally {
            server.stop();
        }
    }

    /** Back from the SMS app, the status check that answers at once is the run's only result: no failed one follows it. */
    @Test
    public void aCheckThatAnswersIsTheOnlyResult() throws Exception {
        VerificationServer server = VerificationServer.start(0);
        try {
            ActivityController<FragmentActivity> screen = open();
            FragmentActivity activity = screen.get();
            // Both conditions are needed: the saved ref_id in the evtetra_sdk preferences, and the
            // single-method screen whose view model the test observes.
            settle(activity, () -> activity.getSharedPreferences("evtetra_sdk", 0).getString("ref_id", null) != null
                    && activity.getSupportFragmentManager().findFragmentById(R.id.verification_container) instanceof SingleMethodFragments);
            NumberValidationViewModel vm = ((SingleMethodFragments) activity.getSupportFragmentManager().findFragmentById(R.id.verification_container)).viewModel;
            java.util.List<CheckValidationResult> results = new java.util.ArrayList<>();
            // observeForever records every emission without a lifecycle owner; it also delivers a
            // value already held, so an earlier result would count too.
            vm.getCheckValidationResult().observeForever(results::add);
            vm.setLoading(true);              // as the SMS app's launch leaves it
            // Pausing and resuming replays the return from the SMS app, which starts the status
            // checks.
            screen.pause().resume();
            // 300 steps of 50 ms advance the looper 15 s, with 10 ms real sleeps (about 3 s) to
            // let the server's answers arrive.
            for (int i = 0; i < 300; i++) {   // 15 s of the looper's clock: longer than all three polls
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(10);
            }
            // Exactly one result: the check that answered, with no later failure delivered after
            // it.
            assertEquals(1, results.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedInitReturnsToTheAppWithoutValidation() throws Exception {
        // Points the SDK's API URL at a local address on which this test expects init to fail.
        System.setProperty("evtetra.api.url", "http://127.0.0.1:9/");
        FragmentActivity activity = open().get();
        // settle is handed isFinishing, so it returns as soon as the activity closes itself.
        settle(activity, activity::isFinishing);
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The extra's default is true, so a result intent missing VALIDATION_STATUS also fails
        // here.
        assertFalse(shadow.getResultIntent().getBooleanExtra("VALIDATION_STATUS", true));
    }

    @Test
    public void alternativeProviderIsShownFromTheBackgroundLoad() throws Exception {
        // The view model is built directly, with no activity or server involved.
        ProviderVm vm = new ProviderVm();
        vm.showAlternativeValidation(Collections.singletonList(
                new ProviderListItem("", ValidationMethod.OTP, null, "SMS", "", null, null, false)));
        // settle never reads its activity argument, so null is passed; it waits for the background
        // load to publish the provider.
        settle(null, () -> vm.getProviderList().getValue() != null);
        assertEquals(Boolean.TRUE, vm.getAlternativesVisible().getValue());
        assertEquals("SMS", vm.getProviderList().getValue().getName());
    }
}
