/*
 * Builds the comment screen's view bindings once, at construction, by copying each view from the
 * layout into the activity's fields, and fails at once if any id is missing. Afterwards unbind
 * lets go of the activity. The one-argument constructor searches the activity's whole window, so
 * the content view must already be set when it runs.
 */
package com.norvirex.norvirex.newsfeed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.norvirex.norvirex.R;

/** Binds the comment screen's views (what ButterKnife's processor writes for its @BindView fields). */
public class NewsFeedCommentActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. It is null after unbind, and that is how a second unbind is detected.
     */
    private NewsFeedCommentActivity target;

    @UiThread
    public NewsFeedCommentActivity_ViewBinding(NewsFeedCommentActivity target) {
        // Searches the window's decor view, so it must run after setContentView; before that,
        // every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewsFeedCommentActivity_ViewBinding(NewsFeedCommentActivity target, View source) {
        this.target = target;
        // Each lookup goes by id, not by field name (recycleFeed comes from recycle_notification).
        // A missing view, or one of another class, throws IllegalStateException naming the quoted
        // field.
        target.recycleFeed = Utils.findRequiredViewAsType(source, R.id.recycle_notification, "field 'recycleFeed'", RecyclerView.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.layChat = Utils.findRequiredViewAsType(source, R.id.layChat, "field 'layChat'", LinearLayout.class);
        target.edtChat = Utils.findRequiredViewAsType(source, R.id.edtChat, "field 'edtChat'", EditText.class);
        target.ivSend = Utils.findRequiredViewAsType(source, R.id.ivSend, "field 'ivSend'", ImageView.class);
        target.tvReceiveNotification = Utils.findRequiredViewAsType(source, R.id.tvReceiveNotification, "field 'tvReceiveNotification'", TextView.class);
        target.tvLimit = Utils.findRequiredViewAsType(source, R.id.tvLimit, "field 'tvLimit'", TextView.class);
        target.layReplay = Utils.findRequiredViewAsType(source, R.id.layReplay, "field 'layReplay'", LinearLayout.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
        target.tvReplyTo = Utils.findRequiredViewAsType(source, R.id.tvReplyTo, "field 'tvReplyTo'", TextView.class);
        target.layoutNoInternet = Utils.findRequiredViewAsType(source, R.id.layoutNoInternet, "field 'layoutNoInternet'", LinearLayout.class);
        // viewEmpty is a plain View, so it is found without any type check.
        target.viewEmpty = Utils.findRequiredView(source, R.id.layoutEmptyView, "field 'viewEmpty'");
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
        target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind throws rather than passing silently. The view fields themselves are left
        // as they are.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
