// Stand-in for the Places SDK (not served by any registry here): no Places service can be reached, so lookups fail; the place picker
// is an Intent whose result carries the picked place as plain extras.
package com.google.android.libraries.places.api;

import android.content.Context;
import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static String apiKey;
    private Places() { }
    public static void initialize(Context context, String key) { apiKey = key; }
    public static boolean isInitialized() { return apiKey != null; }
    public static PlacesClient createClient(Context context) {
        if (!isInitialized()) throw new IllegalStateException("Places must be initialized first.");
        return new PlacesClient();
    }
}
