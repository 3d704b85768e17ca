// Stand-in for the Truecaller SDK (not served by any registry here): sign-in through it is not available, so nothing is ever verified.
package com.truecaller.android.sdk.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CreateInstallationModel {
    public static final int VERIFICATION_ATTEMPT_FIRST = 1, VERIFICATION_ATTEMPT_SECOND = 2;

    /** The attempt number of a verification: first or second. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerificationAttempts { }
}
