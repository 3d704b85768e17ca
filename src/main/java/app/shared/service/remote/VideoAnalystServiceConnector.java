package app.shared.service.remote;

import android.content.Intent;

/** The intent that binds the video-analyst companion app's service. */
public final class VideoAnalystServiceConnector {
    public static final String PACKAGE = "com.norvirex.videoanalyst";

    private VideoAnalystServiceConnector() {
    }

    public static Intent getServiceIntent() {
        return new Intent(VideoAnalystService.DESCRIPTOR).setPackage(PACKAGE);
    }
}
