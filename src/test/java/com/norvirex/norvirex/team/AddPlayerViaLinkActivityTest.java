/*
 * Opens AddPlayerViaLinkActivityKt for team 42 and checks three things: the invite link it shows,
 * what the copy button puts on the clipboard, and the text the share option sends.
 */
package com.norvirex.norvirex.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import app.util.CryptoUtil;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Team;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddPlayerViaLinkActivityTest {

    @Test
    public void linkCarriesTheEncryptedTeamIdAndIsCopiedAndSentToWhatsApp() throws Exception {
        Team team = new Team(new JSONObject().put("team_id", 42).put("team_name", "Lions"));
        AddPlayerViaLinkActivityKt activity = Robolectric.buildActivity(AddPlayerViaLinkActivityKt.class,
                new Intent().putExtra("team_name", team)).setup().get();

        String link = ((TextView) activity.findViewById(R.id.tvLink)).getText().toString();
        // The expected prefix is built with the same CryptoUtil.encryptToHex call on the id as the
        // string "42", so the check follows that function's output; the link itself is also the
        // failure message.
        assertTrue(link, link.startsWith("https://teamlink.example/invite-team/" + CryptoUtil.encryptToHex("42") + "/"));

        activity.findViewById(R.id.imgCopy).performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the clipboard's primary clip must hold exactly the link shown on
        // screen.
        assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.lnrShareWhatsApp).performClick();
        Uri sent = shadowOf(activity).getNextStartedActivity().getData();
        // The started intent's data Uri carries the message in its "text" query parameter: the
        // team name followed by the link.
        assertEquals("Join my team Lions: " + link, sent.getQueryParameter("text"));
    }
}
