/*
 * Runs once, after a delay, to redraw the answer list of the poll in the feed row that its
 * PollAnswerClickListener belongs to.
 */
package com.norvirex.norvirex.newsfeed;

class PollAnswerRefresher implements Runnable {
    final PollAnswerClickListener clickListener;

    PollAnswerRefresher(PollAnswerClickListener clickListener){
        this.clickListener = clickListener;
    }
    @Override public void run() {

        // Each step looks up the row's item again from the holder's current layout position, so
        // the null checks cover an item or poll that is missing when the delay ends.
        if (clickListener.adapter.getItem(clickListener.viewHolder.getLayoutPosition()) != null) {
            if (clickListener.adapter.getItem(clickListener.viewHolder.getLayoutPosition()).getPollNew() != null) {
                clickListener.adapter.getItem(clickListener.viewHolder.getLayoutPosition()).getPollNew().getAnswersAdapter().notifyDataSetChanged();
            }
        }
    }
}
