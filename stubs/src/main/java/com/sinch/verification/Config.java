/*
 * Carries the key and context that ConfigBuilder.build has checked.
 */
package com.sinch.verification;

import android.content.Context;

/** Stand-in: the client's settings. */
public final class Config {
    public final String applicationKey;
    public final Context context;

    Config(String applicationKey, Context context) {
        this.applicationKey = applicationKey;
        this.context = context;
    }
}
