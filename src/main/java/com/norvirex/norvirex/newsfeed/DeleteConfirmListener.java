/*
 * Deletes the comment when the confirm dialog's action button is tapped, using the activity,
 * comment and positions held by its menu listener; other buttons do nothing.
 */
package com.norvirex.norvirex.newsfeed;

import android.view.View;

import com.norvirex.gcc.R;

public class DeleteConfirmListener implements View.OnClickListener {

    public final CommentMenuListener menuListener;

    public DeleteConfirmListener(CommentMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAction) {
            menuListener.activity.deleteComment(menuListener.comment, menuListener.parentPosition, menuListener.childPosition);
        }
    }
}
