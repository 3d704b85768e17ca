// Stand-in for the Truecaller SDK (not served by any registry here): sign-in through it is not available, so nothing is ever verified.
package com.truecaller.android.sdk;

public class TrueException extends Exception {
    public static final int TYPE_UNKNOWN_MESSAGE = 1;
    private final int exceptionType;
    public TrueException(int exceptionType, String message) { super(message); this.exceptionType = exceptionType; }
    public int getExceptionType() { return exceptionType; }
    public String getExceptionMessage() { return getMessage(); }
}
