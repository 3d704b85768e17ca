package app.shared.service.remote;

import android.content.Intent;

/** The intent that binds the live-streaming companion app's service. */
public final class StreamingServiceConnector {
    public static final String PACKAGE = "com.norvirex.streaming";

    private StreamingServiceConnector() {
    }

    public static Intent getServiceIntent() {
        return new Intent(StreamingService.DESCRIPTOR).setPackage(PACKAGE);
    }
}
