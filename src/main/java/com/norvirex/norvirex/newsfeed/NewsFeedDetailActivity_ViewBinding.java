/*
 * Fills the feed post screen's view fields from the layout at construction, including the ad
 * holder, the ad view and the remove-ads text, and releases the activity on unbind. Every lookup
 * is required, so a layout that lacks any of these ids throws.
 */
package com.norvirex.norvirex.newsfeed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.norvirex.android.view.TextView;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.norvirex.norvirex.R;

/** Binds the feed post screen's views (what ButterKnife's processor writes for its @BindView fields). */
public class NewsFeedDetailActivity_ViewBinding implements Unbinder {
    /**
     * Null once unbound; unbind checks it to refuse a second call.
     */
    private NewsFeedDetailActivity target;

    @UiThread
    public NewsFeedDetailActivity_ViewBinding(NewsFeedDetailActivity target) {
        // Uses the window's decor view, so call it only after the activity's content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewsFeedDetailActivity_ViewBinding(NewsFeedDetailActivity target, View source) {
        this.target = target;
        // A missing id, or a view of the wrong class, fails here with IllegalStateException; the
        // quoted field name is used only in that message.
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
        target.layoutNoInternet = Utils.findRequiredViewAsType(source, R.id.layoutNoInternet, "field 'layoutNoInternet'", LinearLayout.class);
        // viewEmpty is bound as a plain View from layoutEmptyView, with no type check; the id
        // decides which view a field gets, not the field's name.
        target.viewEmpty = Utils.findRequiredView(source, R.id.layoutEmptyView, "field 'viewEmpty'");
        target.recycleFeed = Utils.findRequiredViewAsType(source, R.id.recycle_notification, "field 'recycleFeed'", RecyclerView.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.lnrAdHolder = Utils.findRequiredViewAsType(source, R.id.lnrAdHolder, "field 'lnrAdHolder'", LinearLayout.class);
        target.lnrAdView = Utils.findRequiredViewAsType(source, R.id.lnrAdView, "field 'lnrAdView'", LinearLayout.class);
        target.tvRemoveAds = Utils.findRequiredViewAsType(source, R.id.tvRemoveAds, "field 'tvRemoveAds'", TextView.class);
        target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        // Only the activity reference is dropped; the fields keep their views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
