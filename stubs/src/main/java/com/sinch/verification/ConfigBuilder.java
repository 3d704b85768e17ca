/*
 * Fluent setters fill both fields; build throws IllegalStateException unless the key and context
 * are both set.
 */
package com.sinch.verification;

import android.content.Context;

/** Stand-in: collects the client's application key and context. */
public final class ConfigBuilder {
    private String applicationKey;
    private Context context;

    public ConfigBuilder applicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
        return this;
    }

    public ConfigBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public Config build() {
        if (applicationKey == null || context == null) throw new IllegalStateException("application key and context are required");
        return new Config(applicationKey, context);
    }
}
