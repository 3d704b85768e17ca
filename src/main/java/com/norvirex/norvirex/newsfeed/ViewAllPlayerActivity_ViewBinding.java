/*
 * Binds ViewAllPlayerActivity's annotated view fields to views found by id in a source view, and
 * clears them again on unbind. The constructor must run before the activity reads any of these
 * fields. Each lookup uses ButterKnife's required-view helpers, so a missing id or a view of the
 * wrong type fails binding at once instead of leaving a null field.
 */
package com.norvirex.norvirex.newsfeed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;
import com.google.android.material.tabs.TabLayout;

public class ViewAllPlayerActivity_ViewBinding implements Unbinder {
    public ViewAllPlayerActivity activity;

    /**
     * The description strings name the target field so that a failed lookup reports which binding
     * broke.
     */
    public ViewAllPlayerActivity_ViewBinding(ViewAllPlayerActivity activity, View source) {
        this.activity = activity;
        activity.viewEmpty = Utils.findRequiredView(source, R.id.layoutEmptyView, "field 'viewEmpty'");
        activity.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        activity.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
        activity.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
        activity.layoutNoInternet = Utils.findRequiredViewAsType(source, R.id.layoutNoInternet, "field 'layoutNoInternet'", LinearLayout.class);
        activity.recyclePlayers = Utils.findRequiredViewAsType(source, R.id.recycle_notification, "field 'recyclePlayers'", RecyclerView.class);
        activity.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
        activity.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        activity.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        activity.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        ViewAllPlayerActivity target = activity;
        // The binding can be cleared once; a second unbind throws because the activity reference
        // is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        // Every bound field is set to null so that the activity keeps no references to the old
        // view hierarchy after unbinding.
        target.viewEmpty = null;
        target.tvTitle = null;
        target.tvDetail = null;
        target.ivImage = null;
        target.layoutNoInternet = null;
        target.recyclePlayers = null;
        target.swipeLayout = null;
        target.progressBar = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}
