// Stand-in for Firebase Performance's FirebasePerfUrlConnection (not served by any registry here): no traces are sent, so the
// connection and stream are the plain ones.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() { }
    public static Object instrument(Object connection) { return connection; }
    public static InputStream openStream(URL url) throws IOException { return url.openStream(); }
    public static Object getContent(URL url) throws IOException { return url.getContent(); }
}
