/*
 * Handles taps on poll answers inside a news feed row. It marks the tapped answer on that row's
 * answer adapter, then schedules a PollAnswerRefresher to redraw the answers half a second later.
 */
package com.norvirex.norvirex.newsfeed;

import android.os.Handler;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.norvirex.quiz.PollAnswersAdapter;

class PollAnswerClickListener extends OnItemClickListener {
    final NewsFeedAdapter adapter;
    final NewsFeedAdapter.NewsFeedViewHolder viewHolder;

    PollAnswerClickListener(NewsFeedAdapter adapter, NewsFeedAdapter.NewsFeedViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter parameter is the adapter that was tapped, and it shadows the field. Only
        // clicks from a PollAnswersAdapter are handled, and position is the answer's index in it,
        // while this.adapter is the feed adapter.
        if (adapter instanceof PollAnswersAdapter) {

            if (this.adapter.getItem(viewHolder.getLayoutPosition()) != null) {
                if (this.adapter.getItem(viewHolder.getLayoutPosition()).getPollNew() != null) {
                    this.adapter.getItem(viewHolder.getLayoutPosition()).getPollNew().getAnswersAdapter().selectAnswer(position);
                    // new Handler() binds to the calling thread's Looper, so the refresh runs on
                    // the thread that delivered the click, 500 ms after selectAnswer.
                    Handler handler = new Handler();
                    handler.postDelayed(new PollAnswerRefresher(this), 500);

                }
            }
        }
    }
}
