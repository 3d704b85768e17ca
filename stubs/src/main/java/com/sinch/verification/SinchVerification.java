package com.sinch.verification;

/**
 * Stand-in for the flash-call verification client (its SDK is served from no registry here): a flash call is a
 * phone call placed by the service, which can't be had here, so every verification fails to start.
 */
public final class SinchVerification {
    private SinchVerification() {}

    public static ConfigBuilder config() {
        return new ConfigBuilder();
    }

    public static Verification createFlashCallVerification(Config config, String phoneNumber, VerificationListener listener,
                                                           boolean honourEarlyReject) {
        return new Verification(config, phoneNumber, listener);
    }

    public static Verification createFlashCallVerification(Config config, String phoneNumber, VerificationListener listener) {
        return new Verification(config, phoneNumber, listener);
    }
}
