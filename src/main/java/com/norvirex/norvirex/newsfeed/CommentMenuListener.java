/*
 * Handles the choice made in a comment's popup menu: delete first asks for confirmation through a
 * dialog whose button listener holds this object, while report calls the activity at once. The
 * comment and both positions are stored so either path can act on the right row later.
 */
package com.norvirex.norvirex.newsfeed;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.NewsfeedComment;

import app.util.AppUtils;

public class CommentMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final NewsFeedCommentActivity activity;
    public final int parentPosition, childPosition;
    public final NewsfeedComment comment;

    public CommentMenuListener(NewsFeedCommentActivity activity, NewsfeedComment comment, int parentPosition, int childPosition) {
        this.activity = activity;
        this.comment = comment;
        this.parentPosition = parentPosition;
        this.childPosition = childPosition;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            DeleteConfirmListener mDeleteConfirmListener = new DeleteConfirmListener(this);
            AppUtils.showConfirmDialog(
                    activity, activity.getString(R.string.title_confirm_delete),
                    activity.getString(R.string.mgs_delete_comment), "", Boolean.valueOf(true), 1,
                    activity.getString(R.string.btn_delete), activity.getString(R.string.btn_cancel),
                    mDeleteConfirmListener, false);
        } else if (item.getItemId() == R.id.action_report) {
            activity.reportComment(comment, parentPosition, childPosition);
        }
        // Returns true for any item, so the click counts as handled even when the id matches
        // neither action.
        return true;
    }
}
