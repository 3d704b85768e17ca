/*
 * Runs the one-to-one chat screen end to end against a stub API server and a stub MQTT broker,
 * both started once for the class. The API URL is published as the norvirex.api.url system
 * property before any activity is built. A second Paho client subscribed to the conversation topic
 * plays the other player: it captures what the screen publishes and publishes a reply that the
 * screen must show. NAME_ASCENDING fixes the order as aNewConversation, historyThen, then
 * playerOnes. Each test saves a different current user and destroys its activity at the end.
 */
package com.norvirex.norvirex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.model.ChatMessage;
import app.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.stubs.ApiServer;
import com.norvirex.stubs.MqttBroker;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 1:1 chat: the history loads from the server, a message typed is published on the conversation's topic, one published there shows. */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class ChatActivityTest {
    private static ApiServer api;
    private static MqttBroker broker;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 asks for any free port, and baseUrl() then reports the real address.
        api = ApiServer.start(0);
        System.setProperty("norvirex.api.url", api.baseUrl());
        broker = MqttBroker.start();
    }

    /**
     * Runs once after every test in the class, shutting down both stubs.
     */
    @AfterClass
    public static void stop() {
        api.stop();
        broker.stop();
    }

    /**
     * Runs up to 300 rounds of advancing the main looper 50 ms and sleeping 10 ms of real time,
     * stopping as soon as the condition holds. On timeout it simply returns, so each caller
     * asserts afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void historyThenSendAndReceiveOverTheBroker() throws Exception {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":1,\"name\":\"Me\",\"access_token\":\"t\"}").getAsJsonObject());
        // Both sides must land on the same topic, so the id may not depend on argument order; the
        // assertion below checks that (5, 1) and (1, 5) give the same value.
        long cid = AppUtils.createConversationId(5, 1);
        assertEquals(cid, AppUtils.createConversationId(1, 5));
        String topic = NorviRex.getApp().getTopicChatConversation() + cid;

        // Connects to the same broker URL the app uses, under its own client id and in-memory
        // persistence.
        MqttClient other = new MqttClient(NorviRex.getApp().chatBrokerUrl, "other-player", new MemoryPersistence());
        other.connect();
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        // Subscribing before the screen opens means no publish from the screen can be missed.
        // Payloads are decoded as UTF-8 and queued for the poll loop below.
        other.subscribe(topic, (t, m) -> heard.add(new String(m.getPayload(), StandardCharsets.UTF_8)));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("playerId", 5);
        org.robolectric.android.controller.ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity activity = screen.get();
        RecyclerView list = activity.findViewById(R.id.recycleChat);
        // History loads asynchronously, so a non-empty adapter is the sign that it has been bound.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Expects two history messages: the first shown as received, the second as sent by the
        // current user.
        assertEquals(2, adapter.getData().size());
        assertEquals(ChatMessage.Companion.getTYPE_RECEIVED(), ((ChatMessage) adapter.getData().get(0)).getItemType());
        assertEquals(ChatMessage.Companion.getTYPE_SENT(), ((ChatMessage) adapter.getData().get(1)).getItemType());

        // The send is tried only after the app reports that its chat connection is up.
        await(() -> NorviRex.getApp().isChatConnected());
        assertTrue(NorviRex.getApp().isChatConnected());
        ((EditText) activity.findViewById(R.id.edtChat)).setText("  See you at 7  ");
        activity.findViewById(R.id.ivSend).performClick();
        String sent = null;
        // Alternates idling the main looper, so the send can run, with a 50 ms blocking poll of
        // the captured queue, for up to 100 rounds.
        for (int i = 0; i < 100 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sent = heard.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertNotNull(sent);
        JsonObject json = JsonParser.parseString(sent).getAsJsonObject();
        assertEquals("See you at 7", json.get("text").getAsString());
        // from_id is the saved user 1 and to_id is the playerId extra 5.
        assertEquals(1, json.get("from_id").getAsInt());
        assertEquals(5, json.get("to_id").getAsInt());

        // A reply from user 5 to user 1, published by the other client on the shared topic.
        other.publish(topic, new MqttMessage("{\"_id\":\"m9\",\"from_id\":5,\"to_id\":1,\"text\":\"Great\",\"created_date\":\"2026-12-18T10:00:00\",\"is_deleted\":0}".getBytes(StandardCharsets.UTF_8)));
        // Waits for at least four items: the two history messages, the message just sent and the
        // reply.
        await(() -> adapter.getData().size() >= 4);
        // Counting exactly one copy of each checks that neither the sent message nor the reply is
        // added to the list twice.
        int received = 0, sentBack = 0;
        for (Object o : adapter.getData()) {
            ChatMessage m = (ChatMessage) o;
            if ("Great".equals(m.getText()) && m.getItemType() == ChatMessage.Companion.getTYPE_RECEIVED()) received++;
            if ("See you at 7".equals(m.getText()) && m.getItemType() == ChatMessage.Companion.getTYPE_SENT()) sentBack++;
        }
        assertEquals(1, received);
        assertEquals(1, sentBack);
        other.disconnect();
        other.close();
        screen.pause().stop().destroy(); // leaves no receiver behind for later test classes
    }

    /** User 5 opens a chat with player 1, whose name heads it over their history (runs after the test above, which leaves no receiver). */
    @Test
    public void playerOnesChatOpensWithHisNameOverTheirHistory() throws Exception {
        // Switches the saved user to 5, so player 1 is now the other side of the same conversation
        // id used above.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun Mehta\",\"access_token\":\"t\"}").getAsJsonObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("playerId", 1);
        org.robolectric.android.controller.ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        RecyclerView list = screen.get().findViewById(R.id.recycleChat);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The title shows the other player's name as loaded for player 1, not the saved current
        // user's name.
        assertEquals("Sahil Patwardhan", ((TextView) screen.get().findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Are you free for a net session?", ((ChatMessage) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getText());
        screen.pause().stop().destroy();
    }

    /** A first message to a player with no history counts toward the day's new conversations. */
    @Test
    public void aNewConversationCountsTowardTheDailyLimit() throws Exception {
        // User 7 opens a chat with player 1; per the test's doc comment, the two have no history.
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":7,\"name\":\"Kiran Rao\",\"access_token\":\"t\"}").getAsJsonObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("playerId", 1);
        org.robolectric.android.controller.ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity activity = screen.get();
        RecyclerView list = activity.findViewById(R.id.recycleChat);
        // Waits for both the adapter, which means history finished loading, and the chat
        // connection before sending.
        await(() -> list.getAdapter() != null && NorviRex.getApp().isChatConnected());
        ((EditText) activity.findViewById(R.id.edtChat)).setText("Nets on Sunday?");
        activity.findViewById(R.id.ivSend).performClick();
        // No looper idling follows the click, so the count must already be written when the click
        // returns. The key ends in today's date, so this first message of the run reads back as 1.
        assertEquals(1, app.util.SharedPrefs.getInstance(activity, app.util.AppConstants.PREF_NAME).getInt("key_daily_chat_conversation_count-" + AppUtils.getTodayDate(), 0));
        screen.pause().stop().destroy();
    }
}
