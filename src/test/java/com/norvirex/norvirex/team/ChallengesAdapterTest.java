/*
 * Builds ChallengesAdapterKt directly over two challenges parsed from JSON, with no server
 * involved. The SEND row must offer only a cancel button and colour the team name in its
 * statement. The CALL row must offer only a call-the-captain button.
 */
package com.norvirex.norvirex.team;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.ChallengesKt;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChallengesAdapterTest {

    @Test
    public void sentChallengeOffersCancelReceivedCallOffersCallingTheCaptain() {
        // Gson fills ChallengesKt from the keys team_name, statement and status. The anonymous
        // TypeToken keeps the List element type that erasure would drop.
        List<ChallengesKt> items = new Gson().fromJson("[{\"team_name\":\"Lions\",\"statement\":\"You challenged Lions\",\"status\":\"SEND\"},"
                + "{\"team_name\":\"Tigers\",\"statement\":\"Tigers accepted\",\"status\":\"CALL\"}]",
                new TypeToken<List<ChallengesKt>>() { }.getType());
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new ChallengesAdapterKt(list.getContext(), items));
        // Passing 0 for both measure specs means UNSPECIFIED with size 0. The layout call is what
        // binds both rows so getChildAt(0) and getChildAt(1) exist.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        View sent = list.getChildAt(0);
        assertEquals(View.GONE, sent.findViewById(R.id.btnAccept).getVisibility());
        assertEquals("Cancel challenge", ((TextView) sent.findViewById(R.id.btnIgnore)).getText().toString());
        Spanned msg = (Spanned) ((TextView) sent.findViewById(R.id.tvMag)).getText();
        ForegroundColorSpan[] spans = msg.getSpans(0, msg.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // "You challenged " is 15 characters long, so the single colour span must start at index
        // 15, where the team name begins.
        assertEquals("You challenged ".length(), msg.getSpanStart(spans[0]));

        View call = list.getChildAt(1);
        assertEquals(View.GONE, call.findViewById(R.id.btnIgnore).getVisibility());
        assertEquals("Call captain", ((TextView) call.findViewById(R.id.btnAccept)).getText().toString());
    }
}
