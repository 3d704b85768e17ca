/*
 * Connects NewsListingActivity's annotated fields to the views with matching ids under a source
 * view. The constructor fills each field once, and unbind clears them and drops the activity
 * reference.
 */
package com.norvirex.norvirex;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class NewsListingActivity_ViewBinding implements Unbinder {
    public NewsListingActivity target;

    @UiThread
    public NewsListingActivity_ViewBinding(NewsListingActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the quoted field name appears in that error.
        target.pagerNews = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.pagerNews, "field 'pagerNews'", ViewPager.class);
        target.mainRel = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.mainLayoutForTab, "field 'mainRel'", RelativeLayout.class);
        target.btnRetry = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnRetry, "field 'btnRetry'", Button.class);
        // vHide is typed as plain View, so it is looked up without a class check.
        target.vHide = Utils.findRequiredView(source, com.norvirex.gcc.R.id.layoutNoInternet, "field 'vHide'");
        target.tabLayoutNews = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tabLayoutTournament, "field 'tabLayoutNews'", TabLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        NewsListingActivity target = this.target;
        // The binding is one-shot: a second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pagerNews = null;
        target.mainRel = null;
        target.btnRetry = null;
        target.vHide = null;
        target.tabLayoutNews = null;
        target.toolbar = null;
    }
}
