package com.norvirex.norvirex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvirex.stubs.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Base of the Robolectric tests: the stand-in API server for the class (norvirex.api.url points at it), and settle(). */
public abstract class ApiServerTest {
    protected static ApiServer api;

    @BeforeClass
    public static void startApiServer() throws Exception {
        api = ApiServer.start(0);
        System.setProperty("norvirex.api.url", api.baseUrl());
    }

    @AfterClass
    public static void stopApiServer() {
        api.stop();
    }

    /** Idles the main looper in 100 ms steps (up to 40 s of its clock, ~30 s real) until done holds. */
    protected static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(60);
        }
    }
}
