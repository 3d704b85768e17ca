/*
 * Fills the news feed fragment's view fields from whatever layout it is given and hooks two of its
 * click handlers, without failing on views the layout lacks. Every lookup is optional, so a field
 * whose id is absent stays null and the fragment must check it before use. In the same way, each
 * click handler is wired only when its view is found. The ids come from several R classes, so each
 * field depends on the id in the package named on its line. Unbind drops the fragment reference
 * without touching the fields or the listeners.
 */
package com.norvirex.norvirex.newsfeed;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/** Butter Knife view binder for NewsFeedFragment: fills its view fields from the inflated layout (a missing view leaves null) and wires its clicks. */
public class NewsFeedFragment_ViewBinding implements Unbinder {
    public NewsFeedFragment target;

    /**
     * target is final so the anonymous listeners below can capture it. source must be the
     * fragment's inflated root view, because all lookups search beneath it.
     */
    public NewsFeedFragment_ViewBinding(final NewsFeedFragment target, View source) {
        this.target = target;
        // findOptionalViewAsType returns null when the id is not under source, but it still throws
        // if the view it finds is not of the class passed in.
        target.headerView = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.viewHeader, "field 'headerView'", android.view.View.class);
        target.mSwipeRefreshLayout = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.swipeLayout, "field 'mSwipeRefreshLayout'", androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class);
        target.recyclerViewNewsFeed = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.rvDashboard, "field 'recyclerViewNewsFeed'", androidx.recyclerview.widget.RecyclerView.class);
        target.viewEmpty = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.viewEmpty, "field 'viewEmpty'", android.view.View.class);
        target.imgPlayer = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.imgPlayer, "field 'imgPlayer'", com.norvirex.android.view.CircleImageView.class);
        target.tvTitle = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvTitle, "field 'tvTitle'", com.norvirex.android.view.TextView.class);
        target.tvDetail = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvDetail, "field 'tvDetail'", com.norvirex.android.view.TextView.class);
        target.tvShowPin = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvShowPin, "field 'tvShowPin'", com.norvirex.android.view.TextView.class);
        target.btnSubmit = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.btnSubmit, "field 'btnSubmit'", com.norvirex.android.view.Button.class);
        target.btnAction = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.btnAction, "field 'btnAction'", com.norvirex.android.view.Button.class);
        target.btnMaybeLate = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.btnMaybeLate, "field 'btnMaybeLate'", com.norvirex.android.view.Button.class);
        target.lnrBtm = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.lnr_btm, "field 'lnrBtm'", android.widget.LinearLayout.class);
        target.layMain = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.layMain, "field 'layMain'", android.widget.RelativeLayout.class);
        target.layoutNoInternet = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.layoutNoInternet, "field 'layoutNoInternet'", android.widget.LinearLayout.class);
        target.btnRetry = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.btnRetry, "field 'btnRetry'", android.widget.Button.class);
        target.ivImage = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.ivImage, "field 'ivImage'", android.widget.ImageView.class);
        target.tvPhoneNumber = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvPhoneNumber, "field 'tvPhoneNumber'", com.norvirex.android.view.TextView.class);
        // From here on, the ids come from the app's own R class rather than the one used above;
        // either way, the field is null if the inflated layout lacks the id.
        target.btnLoginGuest = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.btnLoginGuest, "field 'btnLoginGuest'", android.widget.Button.class);
        target.btnLogin = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.btn_Login, "field 'btnLogin'", com.norvirex.android.view.TextView.class);
        target.imgPlayerBorder = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.imgPlayerBorder, "field 'imgPlayerBorder'", com.norvirex.android.view.CircleImageView.class);
        target.layPin = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.layPin, "field 'layPin'", android.widget.LinearLayout.class);
        target.llGuestLogin = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.llGuestLogin, "field 'llGuestLogin'", android.widget.LinearLayout.class);
        target.cvNewFeed = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.cvNewFeed, "field 'cvNewFeed'", androidx.cardview.widget.CardView.class);
        target.tvNewFeed = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvNewFeed, "field 'tvNewFeed'", com.norvirex.android.view.TextView.class);
        target.layPostOptions = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.layPostOptions, "field 'layPostOptions'", android.widget.LinearLayout.class);
        target.progressBar = Utils.findOptionalViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", android.widget.ProgressBar.class);
        target.viewLookingFor = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.viewLookingFor, "field 'viewLookingFor'", android.widget.LinearLayout.class);
        // ButterKnife's DebouncingOnClickListener ignores a second click that arrives before its
        // posted reset runs, so a quick double tap calls btn_Login only once.
        bindClick(source, com.norvirex.norvirex.R.id.btn_Login, new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Uses the captured constructor parameter, not the field, so this handler still
                // reaches the fragment after unbind.
                target.btn_Login(v);
            }
        });
        bindClick(source, com.norvirex.norvirex.R.id.tvNewFeed, new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tvNewFeed(v);
            }
        });
    }

    /**
     * Finds the view directly and skips it when absent, so a layout without btn_Login or tvNewFeed
     * simply gets no handler instead of failing.
     */
    private static void bindClick(View source, int id, View.OnClickListener listener) {
        View view = source.findViewById(id);
        if (view != null) view.setOnClickListener(listener);
    }

    @Override
    public void unbind() {
        // Clears only the reference: views stay in the fragment's fields, listeners stay on the
        // views, and a repeated call does nothing more.
        target = null;
    }
}
