package com.norvirex.norvirex.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.norvirex.norvirex.R;
import com.norvirex.stubs.ApiServer;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Score ticker (job 52): the screen shows the server's embed link; starting the stream, once confirmed, links the chosen theme to the match. */
@RunWith(RobolectricTestRunner.class)
public class HowToUseScoreTickerActivityKtTest {
    private static ApiServer api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = ApiServer.start(0);
        System.setProperty("norvirex.api.url", api.baseUrl());
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(60);
        }
    }

    private static String get(String path) throws Exception {
        try (Scanner in = new Scanner(new InputStreamReader(new URL(api.baseUrl() + path).openStream(), StandardCharsets.UTF_8))) {
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void confirmedStartLinksTheThemeToTheMatch() throws Exception {
        Intent start = new Intent().putExtra("match_id", 501).putExtra("tickerTheme", "NIGHT");
        HowToUseScoreTickerActivityKt screen = Robolectric.buildActivity(HowToUseScoreTickerActivityKt.class, start).setup().get();
        TextView link = screen.findViewById(R.id.tvEmbedLink);
        settle(() -> link.getText().length() > 0);
        assertEquals("https://ticker.example/m/501", link.getText().toString());
        screen.findViewById(R.id.btnStartStreaming).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnAction).performClick();
        settle(() -> { // until the server has the link (a progress dialog replaces the confirm before the answer)
            try { return get("score-ticker-with-match").contains("\"matchId\":501"); } catch (Exception e) { return false; }
        });
        String linked = get("score-ticker-with-match");
        assertTrue(linked, linked.contains("\"matchId\":501") && linked.contains("\"theme_type\":\"NIGHT\""));
    }
}
