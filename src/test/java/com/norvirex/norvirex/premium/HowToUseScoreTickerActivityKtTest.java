/*
 * Tests the score ticker how-to screen for match 501 with the NIGHT theme. The screen fetches and
 * shows the embed link, and the start button opens a confirm dialog. Once confirmed, the server is
 * asked to link the theme to the match, and the test polls the server's record until match 501
 * appears.
 */
package com.norvirex.norvirex.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Score ticker: the screen shows the server's embed link; starting the stream, once confirmed, links the chosen theme to the match. */
@RunWith(RobolectricTestRunner.class)
public class HowToUseScoreTickerActivityKtTest extends ApiServerTest {
    /**
     * Fetches a path from the test server and returns the whole body as one string.
     */
    private static String get(String path) throws Exception {
        try (Scanner in = new Scanner(new InputStreamReader(new URL(api.baseUrl() + path).openStream(), StandardCharsets.UTF_8))) {
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void confirmedStartLinksTheThemeToTheMatch() throws Exception {
        // The intent has no component; buildActivity points it at the activity class.
        Intent start = new Intent().putExtra("match_id", 501).putExtra("tickerTheme", "NIGHT");
        HowToUseScoreTickerActivityKt screen = Robolectric.buildActivity(HowToUseScoreTickerActivityKt.class, start).setup().get();
        TextView link = screen.findViewById(R.id.tvEmbedLink);
        // The link is filled only after the server answers, so the test waits for it.
        settle(() -> link.getText().length() > 0);
        assertEquals("https://ticker.example/m/501", link.getText().toString());
        screen.findViewById(R.id.btnStartStreaming).performClick();
        // The confirm is the newest dialog, and its action button is what confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnAction).performClick();
        settle(() -> { // until the server has the link (a progress dialog replaces the confirm before the answer)
            // A failed read counts as not yet linked, so polling goes on.
            try { return get("score-ticker-with-match").contains("\"matchId\":501"); } catch (Exception e) { return false; }
        });
        String linked = get("score-ticker-with-match");
        // Both the match id and the theme from the intent's extra must be in the server's record.
        assertTrue(linked, linked.contains("\"matchId\":501") && linked.contains("\"theme_type\":\"NIGHT\""));
    }
}
