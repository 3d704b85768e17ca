/*
 * Shows a post's comments, or in reply mode one comment's replies, loads them page by page, and
 * lets the user post, reply, react to, delete or report them. loadComments fills the shared
 * comments list and adapter: the first response builds the adapter, and later pages go on top,
 * with lastResponse holding the cursor that onLoadMoreRequested follows. Taps on top-level rows
 * come through the item touch listener with a parent index of -1, and taps inside reply lists come
 * through the CommentActionListener callbacks with both indexes. On exit the post position and the
 * last changed comment go back to the caller.
 */
package com.norvirex.norvirex.newsfeed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.main.Analytics;
import app.booking.BaseActivity2;
import app.core.booking.CommentActionListener;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.core.common.text.style.CustomTypefaceSpan2;
import app.common.base.widget.ReactionPopup;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.logging.core.Logger2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.SplashActivity;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.NewsfeedComment;
import com.google.gson.JsonObject;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * created for both news feed comment and replies
 */
public class NewsFeedCommentActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
        CommentActionListener {

    /**
     * These views are bound by ButterKnife.bind in onCreate, so they are null until that call;
     * initViews and every callback rely on it having run.
     */
    @BindView(R.id.recycle_notification)
    public RecyclerView recycleFeed;

    @BindView(R.id.swipeLayout)
    public SwipeRefreshLayout swipeLayout;

    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    @BindView(R.id.layChat)
    public LinearLayout layChat;

    @BindView(R.id.edtChat)
    public EditText edtChat;

    @BindView(R.id.ivSend)
    public ImageView ivSend;

    @BindView(R.id.tvReceiveNotification)
    public TextView tvReceiveNotification;

    @BindView(R.id.tvLimit)
    public TextView tvLimit;

    @BindView(R.id.layReplay)
    public LinearLayout layReplay;

    @BindView(R.id.tvCancel)
    public TextView tvCancel;

    @BindView(R.id.tvReplyTo)
    public TextView tvReplyTo;

    @BindView(R.id.layoutNoInternet)
    public LinearLayout layoutNoInternet;

    @BindView(R.id.layoutEmptyView)
    public View viewEmpty;

    @BindView(R.id.ivImage)
    public ImageView ivImage;

    @BindView(R.id.tvDetail)
    public TextView tvDetail;

    @BindView(R.id.tvTitle)
    public TextView tvTitle;

    /**
     * The Comments.
     */
    public ArrayList<NewsfeedComment> comments = new ArrayList<>();

    /**
     * The News feed adapter.
     */
    public NewsFeedCommentAdapter commentAdapter;

    /**
     * The Position post which you clicked
     */
    public int position;

    /**
     * The Position reply comment which you clicked
     */
    public int replyPosition;

    /**
     * The Is refreshing.
     */
    public boolean isRefreshing = false;

    /**
     * The Page index.
     */
    public int pageIndex = 0;
    /**
     * The reply id passed in reply mode.
     */
    public String replyId = "";

    /**
     * set id of news feed
     */
    public String postFeedId;

    /**
     * The comment_id
     */
    public String commentId;

    /**
     * Server time from the latest page response that carried a page; the request cursor itself is
     * read from lastResponse.
     */
    public Long serverDateTime;

    /**
     * The City id.
     */
    public int cityId;

    /**
     * The Is load more.
     */
    public boolean canLoadMore;

    public String feedTitle = "";

    /**
     * The Feed subtitle.
     */
    public String feedSubtitle = "";

    /**
     * The Last response.
     */
    public BaseResponse lastResponse = null;


    /**
     * The Loading.
     */
    public boolean loading = false;

    public String replyText = "";

    public boolean showComments = true;
    /**
     * Is more replies available or not
     */
    public boolean hasMoreReplies = false;

    /**
     * Read from the intent in comment mode only and sent as the card title in analytics events; it
     * stays null in reply mode.
     */
    public String activityTitle;

    public boolean isMySavedPost = false;

    /*
    Comment which is being replied to
     */

    public NewsfeedComment replyComment;
    /**
     * The Selected index.
     */
    public int selectedIndex = 0;
    public String selectedReplyText = "";
    /**
     * Handed back to the caller in the result intent: the new top-level comment after a post, or
     * the parent of a new reply, and null if nothing was posted.
     */
    public NewsfeedComment selectedComment = null;
    /**
     * Set in initViews when the intent carries a comment id; it switches loadComments to the
     * replies endpoint and stops onLoadMoreRequested from paging.
     */
    public boolean isReplyMode = false;

    /**
     * Set after a successful post; onBackPressed only considers the notification nudge once this
     * is true.
     */
    public boolean hasPostedComment = false;

    /** Pull to refresh: the first page again, in place of the list. */
    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once because loadComments never resets it and shows no
        // progress bar once the adapter exists.
        swipeLayout.setRefreshing(false);
        loadComments(null, null, true);
    }

    @Override
    public void onInternetRetry() {

    }

    /**
     * Posts the text in edtChat as a new comment on postFeedId, or as a reply when replyComment is
     * set, and on success puts the returned comment into the adapter without reloading. Only call
     * it with non-blank text; the send button's click handler checks that.
     */
    public final void sendComment() {
        AppUtils.hideKeyboard(this);
        // Send stays disabled until the response arrives, so repeated taps cannot post the same
        // text twice; both the success and error paths enable it again.
        ivSend.setEnabled(false);
        JsonObject jsRequest = new JsonObject();

        jsRequest.addProperty("newsfeed_id", postFeedId);
        jsRequest.addProperty("comment", edtChat.getText().toString());

        // comment_id makes the text a reply; replyComment is always a top-level comment, even when
        // the user tapped reply on a reply.
        if (replyComment != null) {
            jsRequest.addProperty("comment_id", replyComment.getId());
        }

        Logger2.debug("request " + jsRequest);

        ApiClient2.call("like-unlike-post", NorviRex.apiService.likeUnlikePost(AppUtils.getLanguageCode(this),
                NorviRex.getInstance().getAccessToken2(), jsRequest), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {
                ivSend.setEnabled(true);


                if (err != null) {
                    Logger2.debug("err " + err);
                    AppUtils.showMessage(NewsFeedCommentActivity.this, err.getMessage(), 1, true);
                    // The typed text is kept on error, so a failed post can be sent again.
                } else {
                    final boolean isReply = replyComment != null;
                    try {
                        // The field is cleared as soon as the call succeeds, before parsing, so a
                        // parse failure still leaves it empty.
                        edtChat.setText("");
                        hasPostedComment = true;
                        JSONObject jsonObject = response.getJsonObject();

                        if (jsonObject != null) {
                            Logger2.debug("jsonObject " + jsonObject.toString());
                            NewsfeedComment comment = new NewsfeedComment(jsonObject, false, "");
                            if (commentAdapter != null) {
                                // Reply: appended to the end of the parent's reply list at
                                // replyPosition and that row redrawn; the parent becomes
                                // selectedComment and the reply banner is reset so the next send
                                // is top-level again.
                                if (replyComment != null) {
                                    commentAdapter.getData().get(replyPosition).getComments().add(comment);
                                    commentAdapter.notifyItemChanged(replyPosition);
                                    selectedComment = commentAdapter.getData().get(replyPosition);
                                    replyComment = null;
                                    layReplay.setVisibility(View.GONE);
                                    tvReplyTo.setText("");
                                } else {
                                    // Top-level: added at the end of the list, below the older
                                    // pages that loading puts in front.
                                    selectedComment = comment;
                                    commentAdapter.addData(comment);
                                    commentAdapter.notifyDataSetChanged();

                                    // The last index is size minus one, e.g. 7 when eight comments
                                    // are shown.
                                    int position = commentAdapter.getData().size() - 1;
                                    recycleFeed.scrollToPosition(position);


                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Whether this was a reply is captured before replyComment is cleared above,
                    // so a reply reports "comment_reply" here.
                    if (isReply) {

                        try {
                            Analytics.getInstance(NewsFeedCommentActivity.this).track("comment_reply", "userid", "" + NorviRex.getInstance().getCurrentUser().getUserId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        try {
                            Analytics.getInstance(NewsFeedCommentActivity.this).track("newsfeed_card_comment", "userid", "" + NorviRex.getInstance().getCurrentUser().getUserId(), "cardtitle", activityTitle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    /**
     * Deletes the comment on the server, then removes it locally: a parentIndex of 0 or more means
     * the reply at childIndex inside that top-level comment, and -1 means the top-level comment at
     * childIndex. The indexes are used as captured when the menu opened.
     */
    public final void deleteComment(final NewsfeedComment comment, final int parentIndex, final int childIndex) {

        ApiClient2.call("delete_comment", NorviRex.apiService.deleteComment(AppUtils.getLanguageCode(this),
                NorviRex.getInstance().getAccessToken2(), comment.getId()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {

                if (err != null) {
                    Logger2.debug("err " + err);
                    MarketUtilKt.showErrorToast(
                            NewsFeedCommentActivity.this, err.getMessage());

                } else {
                    try {
                        // The chat field is emptied on every successful delete as well.
                        edtChat.setText("");
                        JSONObject jsonObject = response.getJsonObject();

                        if (jsonObject != null) {
                            Logger2.debug("jsonObject " + jsonObject.toString());
                            if (commentAdapter != null) {
                                if (parentIndex >= 0) {
                                    commentAdapter.getData().get(parentIndex).getComments().remove(childIndex);
                                    commentAdapter.notifyItemChanged(parentIndex);
                                } else {
                                    commentAdapter.remove(childIndex);
                                }


                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception while updating the list skips the analytics event below.
                        return;
                    }

                    try {
                        Analytics.getInstance(NewsFeedCommentActivity.this).track("newsfeed_delete_comment",
                                "userid", "" + NorviRex.getInstance().getCurrentUser().getUserId(),
                                "cardtitle", activityTitle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Switches between the list with its input bar and the empty view; the empty view shows only
     * msg as its title, with image and detail hidden.
     */
    public final void showEmptyState(boolean isShow, String msg) {
        if (!isShow) {
            viewEmpty.setVisibility(View.GONE);
            recycleFeed.setVisibility(View.VISIBLE);
            layChat.setVisibility(View.VISIBLE);
        } else {

            recycleFeed.setVisibility(View.GONE);
            layChat.setVisibility(View.GONE);

            viewEmpty.setVisibility(View.VISIBLE);
            ivImage.setVisibility(View.GONE);
            tvTitle.setText(msg);
            tvDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Requests one page of top-level comments, or replies in reply mode, with nextPage and
     * dateTime as the cursor, both null for the first page. loading is true and canLoadMore false
     * while the request runs, so onLoadMoreRequested cannot start a second one; every response
     * path sets them back.
     */
    public void loadComments(Long nextPage, Long dateTime, boolean refresh) {

        // The progress bar shows only before the adapter exists, so later pages load without it.
        if (commentAdapter == null) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        canLoadMore = false;
        loading = true;

        if (cityId == 0 && !NorviRex.getInstance().isLoggedOut()) {
            cityId = NorviRex.getInstance().getCurrentUser().getCityId();
        } else {
            cityId = SharedPrefs.getPrefs(this, AppConstants.norvirexPref).getInt("pref_city_id");
        }
        // Reply mode uses the replies endpoint keyed by commentId, otherwise the comments endpoint
        // keyed by postFeedId; both take the same cursor.
        ApiClient2.call("get_news_feed", isReplyMode ? NorviRex.apiService.getCommentReplies(AppUtils.getLanguageCode(this),
                        NorviRex.getInstance().getAccessToken2(), commentId, nextPage, dateTime) :
                NorviRex.apiService.getNewsFeedComments(AppUtils.getLanguageCode(this), NorviRex.getInstance().getAccessToken2(),
                        postFeedId, nextPage, dateTime), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {

                if (err != null) {
                    canLoadMore = true;
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                    Logger2.debug(err.getMessage());
                    // On error the adapter is still built over the current comments so the list
                    // stays usable; in reply mode with nothing loaded, the error message becomes
                    // the empty state.
                    commentAdapter = new NewsFeedCommentAdapter(NewsFeedCommentActivity.this,
                            R.layout.raw_news_feed_comment, comments,
                            false);
                    commentAdapter.setHasStableIds(true);
                    recycleFeed.setAdapter(commentAdapter);
                    recycleFeed.setVisibility(View.VISIBLE);
                    if (isReplyMode && comments.size() == 0) {
                        showEmptyState(true, err.getMessage());
                    }
                } else {

                    ArrayList<NewsfeedComment> coms = new ArrayList<>();
                    try {
                        JSONArray data = response.getJsonArray();
                        Logger2.debug(data.toString());

                        // Only responses carrying a page update serverDateTime.
                        if (response.getPage() != null) {
                            serverDateTime = response.getPage().getServerdatetime();
                        }
                        for (int i = 0; i < data.length(); i++) {

                            JSONObject jsonObject = data.getJSONObject(i);

                            // Each parsed item gets replyId passed through to NewsfeedComment.
                            NewsfeedComment newsFeedComment = new NewsfeedComment(jsonObject, false, replyId);
                            coms.add(newsFeedComment);
                        }
                        // In reply mode the first returned item becomes replyComment, so text sent
                        // from this screen goes with its id as comment_id even without a reply
                        // tap.
                        if (isReplyMode && coms.size() > 0) {
                            replyComment = coms.get(0);
                        }

                        // The first successful response builds the adapter over the shared
                        // comments list and shows the link for older comments, hidden again when
                        // the response has no page.
                        if (lastResponse == null) {
                            comments.clear();
                            lastResponse = response;
                            comments.addAll(coms);
                            commentAdapter = new NewsFeedCommentAdapter(NewsFeedCommentActivity.this,
                                    R.layout.raw_news_feed_comment, comments,
                                    false);
                            commentAdapter.setHasStableIds(true);
                            recycleFeed.setAdapter(commentAdapter);
                            recycleFeed.setVisibility(View.VISIBLE);
                            tvReceiveNotification.setVisibility(View.VISIBLE);
                            tvReceiveNotification.setText(R.string.view_previous_comments);

                            if (lastResponse != null && !lastResponse.hasPage()) {
                                tvReceiveNotification.setVisibility(View.GONE);
                            }
                        } else {

                            lastResponse = response;
                            // A refresh replaces the whole list with this page; otherwise the page
                            // holds older comments and goes in front of those shown, with the list
                            // scrolled to the top.
                            if (refresh) {
                                commentAdapter.getData().clear();
                                comments.clear();
                                comments.addAll(coms);
                                commentAdapter.setNewData(coms);
                            } else {
                                commentAdapter.addData(0, coms);
                                recycleFeed.scrollToPosition(0);
                            }
                            // A next page of 0 marks the oldest page, so the link for older
                            // comments is hidden.
                            if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0) {
                                tvReceiveNotification.setVisibility(View.GONE);
                            }
                        }
                        canLoadMore = true;
                        loading = false;
                        progressBar.setVisibility(View.GONE);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure resets the flags like the success path, so paging is not
                        // left blocked, and shows a generic error.
                        canLoadMore = true;
                        loading = false;
                        progressBar.setVisibility(View.GONE);
                        MarketUtilKt.showErrorToast(NewsFeedCommentActivity.this, getString(R.string.something_wrong));

                    }
                }
            }
        });
    }

    /**
     * Fetches older replies for the top-level comment at parentPosition and puts them ahead of the
     * replies already shown. The response's page is kept on that comment, so each comment pages
     * from its own cursor.
     */
    public void loadReplies(String commentId, Long nextPage, Long dateTime, int parentPosition) {

        // These flags are shared with loadComments, so a comment page cannot be requested while
        // replies are loading.
        canLoadMore = false;
        loading = true;

        if (cityId == 0 && !NorviRex.getInstance().isLoggedOut()) {
            cityId = NorviRex.getInstance().getCurrentUser().getCityId();
        } else {
            cityId = SharedPrefs.getPrefs(this, AppConstants.norvirexPref).getInt("pref_city_id");
        }
        ApiClient2.call("get_news_feed", NorviRex.apiService.getReplies(AppUtils.getLanguageCode(this),
                NorviRex.getInstance().getAccessToken2(), commentId, nextPage, dateTime), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {

                // An error here only resets the flags; nothing is shown to the user.
                if (err != null) {
                    canLoadMore = true;
                    loading = false;
                    Logger2.debug(err.getMessage());
                } else {

                    ArrayList<NewsfeedComment> replies = new ArrayList<>();
                    try {
                        JSONArray data = response.getJsonArray();
                        Logger2.debug(data.toString());

                        for (int i = 0; i < data.length(); i++) {

                            JSONObject jsonObject = data.getJSONObject(i);

                            NewsfeedComment newsFeedComment = new NewsfeedComment(jsonObject, false, replyId);
                            replies.add(newsFeedComment);
                        }

                        commentAdapter.getData().get(parentPosition).getComments().addAll(0, replies);

                        // The parent's reply page is replaced with each response's page, so the
                        // next tap continues from this comment's own cursor. The adapter can use a
                        // next page of 0 to stop offering "previous replies".
                        if (response != null && response.hasPage()) {
                            commentAdapter.getData().get(parentPosition).setReplayPage(response.getPage());
                        }
                        // Only the parent row is redrawn, since its replies are drawn inside it.
                        commentAdapter.notifyItemChanged(parentPosition);
                        canLoadMore = true;
                        loading = false;

                    } catch (Exception e) {
                        // canLoadMore and loading are reset on a parse failure too, so further
                        // load-more requests are not blocked.
                        e.printStackTrace();
                        canLoadMore = true;
                        loading = false;
                        progressBar.setVisibility(View.GONE);
                        MarketUtilKt.showErrorToast(NewsFeedCommentActivity.this, getString(R.string.something_wrong));

                    }
                }
            }
        });
    }

    /**
     * Sets up the list, wires every tap handler, reads the mode from the intent and starts the
     * first load. It runs from onCreate or from the no-internet retry button, and ButterKnife
     * binding must already have run.
     */
    public final void initViews() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleFeed.setLayoutManager(layoutManager);
        recycleFeed.setPadding(0, 0, 0, 0);
        recycleFeed.setBackgroundResource(R.color.recycle_bg);

        recycleFeed.setNestedScrollingEnabled(false);
        // With no item animator, rows changed by notifyItemChanged after a reaction or reply
        // redraw without a change animation.
        recycleFeed.setItemAnimator(null);

        // The swipe gesture is switched off here, so the pull-to-refresh path runs only if
        // something enables it again.
        swipeLayout.setEnabled(false);
        swipeLayout.setBackgroundResource(R.color.white);


        // Handles taps on top-level rows; position is the index in the adapter's data, and these
        // paths pass -1 as the parent index to reactToComment and showCommentMenu.
        recycleFeed.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (commentAdapter == null) {
                    return;
                }
                // The comment is read from the adapter at tap time, so it matches what the row
                // shows then.
                final NewsfeedComment comment = commentAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ivProfile:
                    case R.id.tvUserName:
                        AppUtils.openPlayerProfile(NewsFeedCommentActivity.this, comment.getUserId(),
                                null, null);
                        break;

                    case R.id.tvLike: {
                        // Like, reply and menu need a signed-in user; logged-out taps only get a
                        // warning.
                        if (NorviRex.getInstance().isLoggedOut()) {
                            MarketUtilKt.showWarningToast(
                                    NewsFeedCommentActivity.this, getString(R.string.please_login_msg));
                            return;
                        }
                        // A tap toggles: a comment that AppUtils.isLiked reports as reacted gets
                        // unlike, any other gets like; other reactions come from the long press.
                        String reaction = AppUtils.isLiked(comment) ? "unlike" : "like";
                        reactToComment(comment, -1, position, view, reaction);

                    }
                    break;

                    case R.id.tvReply: {
                        if (NorviRex.getInstance().isLoggedOut()) {
                            MarketUtilKt.showWarningToast(
                                    NewsFeedCommentActivity.this, getString(R.string.please_login_msg));
                            return;
                        }
                        // Replying to a top-level comment targets that comment and its index,
                        // which sendComment reads; the banner shows its author's name highlighted.
                        replyComment = comment;
                        replyPosition = position;
                        layReplay.setVisibility(View.VISIBLE);
                        String userName = getString(R.string.reply_to, comment.getName());
                        tvReplyTo.setText(AppUtils.highlightText(NewsFeedCommentActivity.this, userName, comment.getName()));
                        AppUtils.showKeyboard(NewsFeedCommentActivity.this, edtChat);
                    }
                    break;

                    case R.id.imgMenu: {
                        if (NorviRex.getInstance().isLoggedOut()) {
                            MarketUtilKt.showWarningToast(
                                    NewsFeedCommentActivity.this, getString(R.string.please_login_msg));
                            return;
                        }
                        showCommentMenu(view, comment, -1, position);
                        break;
                    }
                    case R.id.layLikes: {
                        Logger2.debug("likes" + " " + comment.getTotalReaction());
                        // The reactions list opens only when there is at least one reaction, with
                        // each count passed as an extra.
                        if (comment.getTotalReaction() > 0) {
                            AppUtils.hideKeyboard(NewsFeedCommentActivity.this);
                            Intent intent = new Intent(NewsFeedCommentActivity.this, ViewAllPlayerActivity.class);
                            intent.putExtra("is_suggested", false);
                            intent.putExtra("extra_news_feed_id", comment.getId());
                            intent.putExtra("extra_total_reaction", comment.getTotalReaction());
                            intent.putExtra("extra_total_like", comment.getTotalLikes());
                            intent.putExtra("extra_total_love", comment.getTotalLove());
                            intent.putExtra("extra_total_respect", comment.getTotalRespect());
                            intent.putExtra("extra_total_wellplay", comment.getTotalWellplay());
                            intent.putExtra("extra_total_wow", comment.getTotalWow());
                            intent.putExtra("extra_total_sad", comment.getTotalSad());
                            intent.putExtra("extra_is_news_feed", false);
                            startActivity(intent);
                        }
                        break;
                    }
                    case R.id.tvPreviousReply:
                        Logger2.debug("likes" + " " + comment.getTotalReaction());
                        // Without a stored reply page there is no cursor for older replies, so the
                        // tap does nothing.
                        if (comment.getReplayPage() != null) {
                            AppUtils.hideKeyboard(NewsFeedCommentActivity.this);
                            // Each "previous replies" tap uses the cursor stored on the comment
                            // itself.
                            loadReplies(comment.getId(), comment.getReplayPage().getNextPage(),
                                    comment.getReplayPage().getDatetime(), position);
                        }
                        break;
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildLongClick(adapter, view, position);
                if (commentAdapter == null) {
                    return;
                }
                AppUtils.hideKeyboard(NewsFeedCommentActivity.this);
                final NewsfeedComment comment = commentAdapter.getData().get(position);

                // A long press on like opens the reaction picker instead of toggling.
                if (view.getId() == R.id.tvLike) {
                    ReactionPopup popup = AppUtils.createReactionPopup(NewsFeedCommentActivity.this);
                    popup.setOnReactionSelected(new Function1<Integer, Boolean>() {
                        @Override
                        public Boolean invoke(Integer integer) {
                            Logger2.debug("value " + integer);
                            // Negative values are ignored; 0 or more index the reaction_value
                            // array for the reaction string sent to the server.
                            if (integer >= 0) {
                                String reaction = getResources().getStringArray(R.array.reaction_value)[integer];
                                reactToComment(comment, -1, position, view, reaction);
                            }
                            return null;
                        }
                    });
                    // While the popup is open, layout and scrolling are suppressed and the popup
                    // takes the row's touches, so dragging to pick a reaction does not move the
                    // list; dismissal undoes both.
                    recycleFeed.suppressLayout(true);
                    view.setOnTouchListener(popup);
                    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            recycleFeed.suppressLayout(false);
                            view.setOnTouchListener(null);
                            AppUtils.hideKeyboard(NewsFeedCommentActivity.this);
                        }
                    });
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });


        // The presence of extra_comment_id alone selects reply mode; the post, comment and reply
        // ids then come from the intent, and the post position and title are not read.
        if (getIntent().hasExtra("extra_comment_id")) {
            isReplyMode = true;
            postFeedId = getIntent().getStringExtra("extra_post_feed_id");
            commentId = getIntent().getStringExtra("extra_comment_id");
            replyId = getIntent().getStringExtra("extra_reply_id");
            setTitle(getString(R.string.title_replies));
        } else {
            // getExtras() must be non-null here and at the keyboard check below; the position is
            // handed back to the caller on exit.
            position = getIntent().getExtras().getInt("position");
            postFeedId = getIntent().getStringExtra("extra_post_feed_id");
            activityTitle = getIntent().getStringExtra("activity_title");

            Logger2.info("newfeedId >>>  " + postFeedId);
        }


        // First load: no cursor and no refresh, so its response builds the adapter.
        loadComments(null, null, false);

        layChat.setVisibility(View.VISIBLE);

        edtChat.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // The counter shows the raw length against 280, e.g. "hi " gives 3/280; text that
                // is empty or only whitespace shows the char_count string instead.
                tvLimit.setText(edtChat.length() + "/280");
                if (edtChat.getText().toString().trim().length() == 0) {
                    tvLimit.setText(R.string.char_count);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Runs before the edit, so the counter is reset when the text being replaced was
                // blank.
                if (s.toString().trim().length() == 0) {
                    tvLimit.setText(R.string.char_count);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank text is rejected with a message and never reaches sendComment.
                if (!AppUtils.isBlank(edtChat.getText().toString())) {

                    sendComment();
                } else {

                    AppUtils.showMessage(
                            NewsFeedCommentActivity.this, getString(R.string.error_add_comment),
                            1, true);
                }
            }
        });

        tvReceiveNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The older-comments link goes through the same checks as the adapter's load-more
                // callback.
                onLoadMoreRequested();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling the banner drops the reply target, so the next send posts a top-level
                // comment.
                layReplay.setVisibility(View.GONE);
                tvReplyTo.setText("");
                replyComment = null;
            }
        });
        // The keyboard opens unless the caller asked for it to stay hidden.
        if (!getIntent().getExtras().getBoolean(AppConstants.hideKeyboardExtra)) {
            AppUtils.showKeyboard(this, edtChat);
        }
    }


    /**
     * Handles taps inside a top-level comment's reply list, with the parent's index and the
     * reply's index within that parent's comments. Like and menu pass both indexes on; profile and
     * reactions-list taps need only the comment.
     */
    @Override
    public void onItemChildClick(View view, NewsfeedComment comment, int parentPosition, int childPosition) {
        switch (view.getId()) {
            case R.id.ivProfile:
            case R.id.tvUserName:
                AppUtils.openPlayerProfile(NewsFeedCommentActivity.this, comment.getUserId(),
                        null, null);
                break;

            case R.id.tvLike: {
                if (NorviRex.getInstance().isLoggedOut()) {
                    MarketUtilKt.showWarningToast(
                            NewsFeedCommentActivity.this, getString(R.string.please_login_msg));
                    return;
                }
                String reaction = AppUtils.isLiked(comment) ? "unlike" : "like";
                reactToComment(comment, parentPosition, childPosition, view, reaction);

            }
            break;

            case R.id.tvReply: {
                if (NorviRex.getInstance().isLoggedOut()) {
                    MarketUtilKt.showWarningToast(
                            NewsFeedCommentActivity.this, getString(R.string.please_login_msg));
                    return;
                }
                // A reply to a reply is posted under the parent, because replyComment is taken
                // from the adapter at parentPosition, while the banner names the author of the
                // tapped reply.
                replyComment = commentAdapter.getItem(parentPosition);
                replyPosition = parentPosition;
                layReplay.setVisibility(View.VISIBLE);
                String userName = getString(R.string.reply_to, comment.getName());
                tvReplyTo.setText(AppUtils.highlightText(NewsFeedCommentActivity.this, userName, comment.getName()));
                AppUtils.showKeyboard(NewsFeedCommentActivity.this, edtChat);
            }
            break;

            case R.id.imgMenu: {
                if (NorviRex.getInstance().isLoggedOut()) {
                    MarketUtilKt.showWarningToast(
                            NewsFeedCommentActivity.this, getString(R.string.please_login_msg));
                    return;
                }
                showCommentMenu(view, comment, parentPosition, childPosition);
                break;
            }
            case R.id.layLikes: {
                Logger2.debug("likes" + " " + comment.getTotalReaction());
                if (comment.getTotalReaction() > 0) {
                    AppUtils.hideKeyboard(NewsFeedCommentActivity.this);
                    Intent intent = new Intent(NewsFeedCommentActivity.this, ViewAllPlayerActivity.class);
                    intent.putExtra("is_suggested", false);
                    intent.putExtra("extra_news_feed_id", comment.getId());
                    intent.putExtra("extra_total_reaction", comment.getTotalReaction());
                    intent.putExtra("extra_total_like", comment.getTotalLikes());
                    intent.putExtra("extra_total_love", comment.getTotalLove());
                    intent.putExtra("extra_total_respect", comment.getTotalRespect());
                    intent.putExtra("extra_total_wellplay", comment.getTotalWellplay());
                    intent.putExtra("extra_total_wow", comment.getTotalWow());
                    intent.putExtra("extra_total_sad", comment.getTotalSad());
                    intent.putExtra("extra_is_news_feed", false);
                    startActivity(intent);
                }
                break;
            }

        }
    }

    /**
     * Reports the comment to the server, shows the server's message on success and tracks both the
     * reporter's and the reported author's ids. The list is left as it is.
     */
    public final void reportComment(final NewsfeedComment comment, final int parentIndex, final int childIndex) {

        ApiClient2.call("delete_comment", NorviRex.apiService.reportComment(AppUtils.getLanguageCode(this),
                NorviRex.getInstance().getAccessToken2(), comment.getId()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {

                if (err != null) {
                    Logger2.debug("err " + err);
                    MarketUtilKt.showErrorToast(
                            NewsFeedCommentActivity.this, err.getMessage());

                } else {
                    try {
                        // The chat field is emptied on every successful report as well.
                        edtChat.setText("");
                        JSONObject jsonObject = response.getJsonObject();

                        if (jsonObject != null) {
                            Logger2.debug("jsonObject " + jsonObject.toString());
                            AppUtils.showMessage(
                                    NewsFeedCommentActivity.this, jsonObject.optString("message"), 2, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    try {
                        Analytics.getInstance(NewsFeedCommentActivity.this).track("newsfeed_report_comment",
                                "reporter_userid", "" + NorviRex.getInstance().getCurrentUser().getUserId(),
                                "reported_userid", "" + comment.getUserId(),
                                "cardtitle", activityTitle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends one reaction (like, unlike or a value from reaction_value) and, once the server
     * accepts it, updates the count and flags on the item: a reply when parentIndex is 0 or more,
     * else the top-level comment at childIndex. Nothing changes locally before the response, so a
     * failed call leaves the row as it was.
     */
    public final void reactToComment(final NewsfeedComment currentFeed, final int parentIndex, final int childIndex, final View view, final String reaction) {
        AppUtils.hideKeyboard(NewsFeedCommentActivity.this);
        Logger2.debug("is like " + currentFeed.getIsLike());

        ApiClient2.call("like-unlike-post", NorviRex.apiService.reactToComment(AppUtils.getLanguageCode(this),
                NorviRex.getInstance().getAccessToken2(), currentFeed.getId(), reaction),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse err, BaseResponse response) {
                        // A response arriving after the screen started finishing is dropped before
                        // any view is touched.
                        if (isFinishing()) return;

                        if (err != null) {
                            Logger2.debug("err " + err);
                            return;
                        } else {
                            try {
                                JSONObject jsonObject = response.getJsonObject();

                                if (jsonObject != null) {
                                    Logger2.debug("pricingPlanPaymentKt " + jsonObject.toString());
                                    Logger2.debug("POSITION  " + childIndex);
                                    Logger2.debug("Parent POSITION  " + parentIndex);

                                    AppUtils.showReactionAnimation(NewsFeedCommentActivity.this, view.findViewById(R.id.tvLike));
                                    if (parentIndex >= 0) {  //reply comment liked
                                        // The count is worked out before the flags are reset, so
                                        // isLiked still sees the old state. Starting from 5:
                                        // unlike gives 4; like or love on a comment already
                                        // reacted stays 5, and on one not reacted becomes 6.
                                        int oldReplyTotalLike = commentAdapter.getData().get(parentIndex).getComments().get(childIndex).getTotalReaction();

                                        commentAdapter.getData().get(parentIndex).getComments().get(childIndex).
                                                setTotalReaction(reaction.equalsIgnoreCase("unlike") ?
                                                        (oldReplyTotalLike - 1) :
                                                        (AppUtils.isLiked(commentAdapter.getData().get(parentIndex).getComments().get(childIndex)) ? oldReplyTotalLike : oldReplyTotalLike + 1));
                                        // Exactly one flag is set, the one matching the reaction;
                                        // unlike matches none, so it clears all six.
                                        commentAdapter.getData().get(parentIndex).getComments().get(childIndex).setIsLike(reaction.equalsIgnoreCase("like") ? 1 : 0);
                                        commentAdapter.getData().get(parentIndex).getComments().get(childIndex).setIsLove(reaction.equalsIgnoreCase("love") ? 1 : 0);
                                        commentAdapter.getData().get(parentIndex).getComments().get(childIndex).setIsRespect(reaction.equalsIgnoreCase("respect") ? 1 : 0);
                                        commentAdapter.getData().get(parentIndex).getComments().get(childIndex).setIsWellplay(reaction.equalsIgnoreCase("wellplay") ? 1 : 0);
                                        commentAdapter.getData().get(parentIndex).getComments().get(childIndex).setIsWow(reaction.equalsIgnoreCase("wow") ? 1 : 0);
                                        commentAdapter.getData().get(parentIndex).getComments().get(childIndex).setIsSad(reaction.equalsIgnoreCase("sad") ? 1 : 0);
                                        // The reply is drawn inside its parent's row, so that row
                                        // is redrawn.
                                        commentAdapter.notifyItemChanged(parentIndex);

                                    } else {
                                        // For a top-level row the old count and reacted state come
                                        // from currentFeed, the object the tap found at
                                        // childIndex.
                                        int oldTotalLike = currentFeed.getTotalReaction();
                                        commentAdapter.getData().get(childIndex).
                                                setTotalReaction(reaction.equalsIgnoreCase("unlike") ?
                                                        (oldTotalLike - 1) :
                                                        (AppUtils.isLiked(currentFeed) ? oldTotalLike : oldTotalLike + 1));

                                        commentAdapter.getData().get(childIndex).setIsLike(reaction.equalsIgnoreCase("like") ? 1 : 0);
                                        commentAdapter.getData().get(childIndex).setIsLove(reaction.equalsIgnoreCase("love") ? 1 : 0);
                                        commentAdapter.getData().get(childIndex).setIsRespect(reaction.equalsIgnoreCase("respect") ? 1 : 0);
                                        commentAdapter.getData().get(childIndex).setIsWellplay(reaction.equalsIgnoreCase("wellplay") ? 1 : 0);
                                        commentAdapter.getData().get(childIndex).setIsWow(reaction.equalsIgnoreCase("wow") ? 1 : 0);
                                        commentAdapter.getData().get(childIndex).setIsSad(reaction.equalsIgnoreCase("sad") ? 1 : 0);

                                        commentAdapter.notifyItemChanged(childIndex);
                                    }
                                    AppUtils.hideKeyboard(NewsFeedCommentActivity.this);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Tracked whenever the call returns without error, even if the local
                        // update threw.
                        try {
                            Analytics.getInstance(NewsFeedCommentActivity.this).track("comment_react", "reaction", reaction);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows the dialog asking the user to turn on notifications; either button then finishes the
     * screen with the same result as a plain back press.
     */
    public final void showNotificationNudge() {


        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();

                switch (view.getId()) {
                    case R.id.btnNegative:
                        // Not now records the time, which onBackPressed compares with to keep the
                        // nudge away for 15 days.
                        SharedPrefs.getPrefs(NewsFeedCommentActivity.this, AppConstants.norvirexPref).putLong("key_last_notification_dialog_nudge_time", System.currentTimeMillis());
                        intent.putExtra("position", position);
                        intent.putExtra("extra_feed_comment", selectedComment);

                        setResult(RESULT_OK, intent);
                        AppUtils.closeActivity(NewsFeedCommentActivity.this);
                        break;

                    case R.id.btnPositive:

                        // Sure opens the system notification settings first and records no time,
                        // so the nudge can return on a later exit while notifications stay off.
                        openNotificationSettings();
                        intent.putExtra("position", position);
                        intent.putExtra("extra_feed_comment", selectedComment);

                        setResult(RESULT_OK, intent);
                        AppUtils.closeActivity(NewsFeedCommentActivity.this);

                        try {
                            Analytics.getInstance(NewsFeedCommentActivity.this).track("turn_on_noti_comments");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        AppUtils.showNotificationNudgeDialog(NewsFeedCommentActivity.this, R.drawable.ic_notification_nudge, getString(R.string.get_notified),
                getString(R.string.notification_nudge_msg_from_comment), getString(R.string.sure), getString(R.string.not_now), click);
    }

    /**
     * Opens the comment's popup menu with delete shown for the signed-in user's own comments and
     * report for anyone else's, and hands the comment and both indexes to CommentMenuListener.
     * Callers only open it for a logged-in user.
     */
    public final void showCommentMenu(View view, NewsfeedComment newsfeedComment, int parentPosition, int childPosition) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.comment_menu, popup.getMenu());
        if (newsfeedComment.getUserId() == NorviRex.getInstance().getCurrentUser().getUserId()) {
            popup.getMenu().findItem(R.id.action_delete).setVisible(true);
        } else {
            popup.getMenu().findItem(R.id.action_report).setVisible(true);

        }
        popup.setOnMenuItemClickListener(new CommentMenuListener(this, newsfeedComment, parentPosition, childPosition));
        popup.show();
    }

    public final void openNotificationSettings() {
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        // API 26 and up use the public action and package extra; 21 to 25 use the same action
        // string with the app_package and app_uid extras; older versions open the app's details
        // screen.
        if (apiLevel > 25) {   //android Oreo
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (apiLevel >= 21) {  //  android lollypop
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else { // older versions

            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
        }
        startActivityForResult(intent, 5);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCommentItemLongClick(View v, NewsfeedComment newsfeedComment, int parentPosition, int childPosition) {
        if (v.getId() == R.id.tvLike) {
            ReactionPopup popup = AppUtils.createReactionPopup(this);
            popup.setOnReactionSelected(new Function1<Integer, Boolean>() {
                @Override
                public Boolean invoke(Integer integer) {
                    Logger2.debug("value " + integer);
                    if (integer >= 0) {
                        String reaction = getResources().getStringArray(R.array.reaction_value)[integer];
                        reactToComment(newsfeedComment, parentPosition, childPosition, v, reaction);
                    }
                    return null;
                }
            });
            recycleFeed.suppressLayout(true);
            v.setOnTouchListener(popup);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    recycleFeed.suppressLayout(false);
                    v.setOnTouchListener(null);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        AppUtils.hideKeyboard(this);
        // When AppUtils.isLastActivity reports no screen beneath, the splash screen is started and
        // this one closed, with no result set.
        if (AppUtils.isLastActivity(this)) {
            startActivity(new Intent(this, SplashActivity.class));
            AppUtils.closeActivity(this);
        } else {
            long lastNudgeTime = SharedPrefs.getPrefs(NewsFeedCommentActivity.this, AppConstants.norvirexPref).getLong("key_last_notification_dialog_nudge_time", 0);
            // The nudge shows only after a post in this visit, with notifications off and more
            // than 15 days since the last Not now: 15 × 24 × 3600 × 1000 = 1,296,000,000 ms, which
            // fits in an int before it is added to the long time. With no saved time the default 0
            // lets it show at once.
            if (hasPostedComment && !NotificationManagerCompat.from(this).areNotificationsEnabled() &&
                    System.currentTimeMillis() > (lastNudgeTime + (15 * 24 * 3600 * 1000))) {
                showNotificationNudge();
            } else {
                // Otherwise the caller gets the post position and selectedComment, which is null
                // if nothing was posted.
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("extra_feed_comment", selectedComment);

                setResult(RESULT_OK, intent);
                AppUtils.closeActivity(NewsFeedCommentActivity.this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Analytics.getInstance(this);
        ButterKnife.bind(this);
        layoutNoInternet.setVisibility(View.GONE);
        if (getIntent().hasExtra("extra_is_my_saved_post")) {
            isMySavedPost = getIntent().getExtras().getBoolean("extra_is_my_saved_post", false);
        }
        // Without a network the no-internet view is shown and its retry runs initViews, so loading
        // waits until then.
        if (!AppUtils.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.GONE);
            showNoInternetView(R.id.layoutNoInternet, R.id.swipeLayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initViews();
                }
            });
        } else {
            initViews();
        }


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.title_comments));

    }

    @Override
    public void onLoadMoreRequested() {

        // Paging only runs for top-level comments, with no request in flight, after a first
        // response whose page reports a next page; the cursor is that page's next page and
        // datetime.
        if (!isReplyMode && !loading && canLoadMore && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {

            loadComments(lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
        } else {

            // Otherwise the older-comments link is hidden 1.5 s later, unless a request started in
            // the meantime and cleared canLoadMore.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (canLoadMore) {
                        tvReceiveNotification.setVisibility(View.GONE);
                    }
                }
            }, 1500);
        }
    }

    /**
     * On options item selected boolean.
     *
     * @param item the item
     * @return the boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On stop.
     */
    @Override
    public void onStop() {

        ApiClient2.cancel("get_news_feed_detail");

        super.onStop();
    }

    /**
     * Sets custom title in action bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (getSupportActionBar() != null) {
            // The whole title gets the custom typeface span before it is set; without an action
            // bar the plain framework title is used.
            SpannableString s = new SpannableString(title);
            s.setSpan(new CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(s);
            AppUtils.setActionBarTitle(s.toString(), getSupportActionBar(), NewsFeedCommentActivity.this);
        } else {
            super.setTitle(title);
        }
    }
}
