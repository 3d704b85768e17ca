// Stand-in for the Truecaller SDK (not served by any registry here): sign-in through it is not available, so nothing is ever verified.
package com.truecaller.android.sdk;

public class TrueError {
    public static final int ERROR_TYPE_INTERNAL = 0, ERROR_TYPE_NETWORK = 1, ERROR_TYPE_USER_DENIED = 2, ERROR_TYPE_UNAUTHORIZED_PARTNER = 3,
            ERROR_TYPE_TRUECALLER_CLOSED_UNEXPECTEDLY = 5, ERROR_TYPE_TRUESDK_TOO_OLD = 6, ERROR_TYPE_PARTNER_INFO_NULL = 10;
    private final int errorType;
    public TrueError(int errorType) { this.errorType = errorType; }
    public int getErrorType() { return errorType; }
}
