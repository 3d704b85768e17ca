// Stand-in for the Truecaller SDK (not served by any registry here): sign-in through it is not available, so nothing is ever verified.
package com.truecaller.android.sdk;

public interface ITrueCallback {
    void onSuccessProfileShared(TrueProfile trueProfile);
    void onFailureProfileShared(TrueError trueError);
    void onVerificationRequired();
}
