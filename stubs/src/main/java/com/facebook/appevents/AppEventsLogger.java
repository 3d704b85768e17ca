// Stand-in for the Facebook SDK's app events (its reports need an app registered with Facebook's backend, which
// can't be had here): activation records nothing.
package com.facebook.appevents;

import android.app.Application;

public final class AppEventsLogger {
    private AppEventsLogger() { }
    public static void activateApp(Application application) { }
}
