package app.core.booking;

import android.view.View;
import com.norvirex.norvirex.model.NewsfeedComment;

/** Told of taps and long presses on a reply row: the comment, its parent's index and its own index among the replies. */
public interface CommentActionListener {
    void onItemChildClick(View view, NewsfeedComment comment, int parentPosition, int childPosition);

    void onCommentItemLongClick(View view, NewsfeedComment comment, int parentPosition, int childPosition);
}
