package com.sinch.verification;

/** Stand-in: one flash-call verification; initiating it reports that no call can be placed. */
public final class Verification {
    private final Config config;
    private final String phoneNumber;
    private final VerificationListener listener;

    Verification(Config config, String phoneNumber, VerificationListener listener) {
        this.config = config;
        this.phoneNumber = phoneNumber;
        this.listener = listener;
    }

    public void initiate() {
        listener.onInitiationFailed(new Exception("No flash call can be placed to " + phoneNumber + " here"));
    }
}
