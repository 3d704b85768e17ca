/*
 * Checks how the two chat list adapters bind rows. View holders are created and bound by hand
 * against a bare activity, with no RecyclerView layout involved. ChatAdapter gets a message list
 * plus the conversation user, whose block flag dims rows; a message's deleted flag swaps in the
 * placeholder text. ChatUserListAdapter binds one conversation summary row with its preview text
 * and unread count.
 */
package com.norvirex.norvirex.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.chat.model.ChatMessage;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.chat.adapter.ChatAdapter;
import com.norvirex.norvirex.chat.adapter.ChatUserListAdapter;
import com.norvirex.norvirex.chat.model.ChatUserMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Chat rows: a deleted message shows the placeholder, a blocked user's rows are dimmed, unread counts show. */
@RunWith(RobolectricTestRunner.class)
public class ChatRowsTest {

    /**
     * The fixed creation time makes the date label predictable. itemType is set directly as a
     * field and selects the sent or received view type.
     */
    private static ChatMessage msg(int type, String text, int deleted) {
        ChatMessage m = new ChatMessage();
        m.itemType = type;
        m.setText(text);
        m.setCreatedDate("2020-01-05T10:15:00");
        m.setDeleted(deleted);
        return m;
    }

    /**
     * Creates a holder for the view type at pos with a throwaway FrameLayout parent, then binds
     * it, so only the adapter's bind logic runs.
     */
    private BaseViewHolder bind(Activity a, ChatAdapter adapter, int pos) {
        BaseViewHolder h = adapter.createViewHolder(new FrameLayout(a), adapter.getItemViewType(pos));
        adapter.onBindViewHolder(h, pos);
        return h;
    }

    @Test
    public void messagesShowTextDayAndDeletedPlaceholder() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<ChatMessage> list = new ArrayList<>();
        list.add(msg(ChatMessage.Companion.getTYPE_SENT(), "hello", 0));
        list.add(msg(ChatMessage.Companion.getTYPE_RECEIVED(), "secret", 1));
        ChatUserMessage user = new ChatUserMessage();
        user.setBlock(1);
        ChatAdapter adapter = new ChatAdapter(a, list, user);
        BaseViewHolder sent = bind(a, adapter, 0);
        assertEquals("hello", ((TextView) sent.getView(R.id.tvMsg)).getText().toString());
        // The creation time set in msg is shown as day/month only, with no clock time.
        assertEquals("05/01", ((TextView) sent.getView(R.id.tvTime)).getText().toString());
        // Because the user's block flag is 1, even an ordinary sent message is drawn at half
        // opacity.
        assertEquals(0.5f, sent.getView(R.id.tvMsg).getAlpha(), 0.001);
        BaseViewHolder got = bind(a, adapter, 1);
        // Deleted flag 1 replaces the stored text with the msg_deleted string, so the stored text
        // must not appear.
        assertEquals(a.getString(R.string.msg_deleted), ((TextView) got.getView(R.id.tvMsg)).getText().toString());
    }

    @Test
    public void conversationRowShowsOneLinePreviewAndUnread() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ChatUserMessage u = new ChatUserMessage();
        u.setName("Ravi");
        u.setText("hi\nthere");
        u.setModifiedDate("2020-01-05T10:15:00");
        u.setTotalUnread(3);
        ArrayList<ChatUserMessage> list = new ArrayList<>();
        list.add(u);
        ChatUserListAdapter adapter = new ChatUserListAdapter(R.layout.raw_chat_user, list);
        // Calls onCreateViewHolder directly with the view type of position 0 and a bare parent.
        BaseViewHolder h = adapter.onCreateViewHolder(new FrameLayout(a), adapter.getItemViewType(0));
        adapter.onBindViewHolder(h, 0);
        // The newline in the last message is replaced by a space, keeping the preview on one line.
        assertEquals("hi there", ((TextView) h.getView(R.id.tvLastMsg)).getText().toString());
        // An unread count of 3 is shown as text, and its badge is visible.
        assertEquals("3", ((TextView) h.getView(R.id.tvCount)).getText().toString());
        assertEquals(android.view.View.VISIBLE, h.getView(R.id.tvCount).getVisibility());
    }
}
