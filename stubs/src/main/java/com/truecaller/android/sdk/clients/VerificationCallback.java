// Stand-in for the Truecaller SDK (not served by any registry here): sign-in through it is not available, so nothing is ever verified.
package com.truecaller.android.sdk.clients;

import android.os.Bundle;
import com.truecaller.android.sdk.TrueException;

/** What a phone-number verification reports: a request that succeeded (with its data), or one that failed. */
public interface VerificationCallback {
    int TYPE_MISSED_CALL_INITIATED = 1, TYPE_MISSED_CALL_RECEIVED = 2, TYPE_OTP_INITIATED = 3, TYPE_OTP_RECEIVED = 4,
            TYPE_VERIFICATION_COMPLETE = 5, TYPE_PROFILE_VERIFIED_BEFORE = 6;
    void onRequestSuccess(int requestCode, Bundle extras);
    void onRequestFailure(int requestCode, TrueException e);
}
