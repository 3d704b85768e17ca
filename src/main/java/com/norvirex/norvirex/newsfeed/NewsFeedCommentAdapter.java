package com.norvirex.norvirex.newsfeed;

import android.content.Context;
import android.widget.ImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.core.booking.CommentActionListener;
import app.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.NewsfeedComment;
import java.util.List;

/**
 * Comments of a post: the writer (photo, name), the text, its age, the viewer's reaction and the reaction count. In
 * reply mode a comment also lists its replies (under recyclerReply, as their own adapter) with a "previous replies" link
 * while more are left to load. Taps on the writer, like, reply, menu, reactions and previous-replies report as child clicks.
 */
public class NewsFeedCommentAdapter extends BaseQuickAdapter<NewsfeedComment, BaseViewHolder> {
    public final Context context;
    /** This list holds replies (no nested lists, no reply link). */
    public final boolean isReply;
    public boolean replyMode = true;

    public NewsFeedCommentAdapter(Context context, int layoutResId, List<NewsfeedComment> data, boolean isReply) {
        super(layoutResId, data);
        this.context = context;
        this.isReply = isReply;
    }

    @Override
    public long getItemId(int position) {
        return position < getHeaderLayoutCount() || position - getHeaderLayoutCount() >= getData().size()
                ? position : String.valueOf(getData().get(position - getHeaderLayoutCount()).getId()).hashCode();
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsfeedComment comment) {
        helper.setText(R.id.tvUserName, comment.getName());
        helper.setText(R.id.tvComment, comment.getComment());
        helper.setText(R.id.tvAgo, comment.getTimeAgo());
        AppUtils.loadImage(context, comment.getProfilePhoto(), (ImageView) helper.getView(R.id.ivProfile), false, false, -1, false, null, "s", "user_profile/");
        AppUtils.setLikeButton(context, comment, (TextView) helper.getView(R.id.tvLike));
        helper.setText(R.id.tvLikes, String.valueOf(comment.getTotalReaction()));
        helper.setGone(R.id.layLikes, comment.getTotalReaction() > 0);
        helper.addOnClickListener(R.id.ivProfile).addOnClickListener(R.id.tvUserName).addOnClickListener(R.id.tvLike)
                .addOnClickListener(R.id.imgMenu).addOnClickListener(R.id.layLikes).addOnLongClickListener(R.id.tvLike);
        if (helper.getView(R.id.tvReply) != null) {
            helper.setGone(R.id.tvReply, !isReply);
            helper.addOnClickListener(R.id.tvReply);
        }
        RecyclerView replies = helper.getView(R.id.recyclerReply);
        if (replies == null) return;
        boolean show = replyMode && !isReply && comment.getComments() != null && !comment.getComments().isEmpty();
        helper.setGone(R.id.recyclerReply, show);
        if (helper.getView(R.id.tvPreviousReply) != null) {
            helper.setGone(R.id.tvPreviousReply, show && comment.getTotalReply() > comment.getComments().size());
            helper.addOnClickListener(R.id.tvPreviousReply);
        }
        if (show) {
            if (replies.getLayoutManager() == null) replies.setLayoutManager(new LinearLayoutManager(context));
            NewsFeedCommentAdapter replyAdapter = new NewsFeedCommentAdapter(context, R.layout.raw_news_feed_comment_reply, comment.getComments(), true);
            if (context instanceof CommentActionListener) {
                // Reply rows report to the screen with their parent's index and their own.
                CommentActionListener listener = (CommentActionListener) context;
                int parent = getData().indexOf(comment);
                replyAdapter.setOnItemChildClickListener((a, v, p) -> listener.onItemChildClick(v, comment.getComments().get(p), parent, p));
                replyAdapter.setOnItemChildLongClickListener((a, v, p) -> {
                    listener.onCommentItemLongClick(v, comment.getComments().get(p), parent, p);
                    return true;
                });
            }
            replies.setAdapter(replyAdapter);
        }
    }
}
