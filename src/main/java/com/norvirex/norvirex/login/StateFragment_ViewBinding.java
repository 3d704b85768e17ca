/*
 * Binds StateFragment's views by id into its public fields and clears them again. The constructor
 * looks up each required view in source and casts it to the field's type. It also routes clicks on
 * cardAnalyse and btn_ViewInsights to showPlayerInsights. unbind nulls every bound field, removes
 * both click listeners and refuses a second call.
 */
package com.norvirex.norvirex.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;
import com.google.android.material.tabs.TabLayout;

public class StateFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    public StateFragment target;

    /**
     * These two views are kept so unbind can remove their click listeners.
     */
    public View cardAnalyseView;
    public View btnViewInsightsView;

    public StateFragment_ViewBinding(final StateFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from source or the view has the wrong
        // type.
        target.txt_error = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txt_error'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.txtFielder1 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.txt_fielder1, "field 'txtFielder1'", TextView.class);
        target.txtFielder2 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.txt_fielder2, "field 'txtFielder2'", TextView.class);
        target.txt_fielding = Utils.findRequiredViewAsType(source, R.id.txt_fielding, "field 'txt_fielding'", TextView.class);
        target.ivDivider = Utils.findRequiredViewAsType(source, R.id.ivDivider, "field 'ivDivider'", ImageView.class);
        target.ivDivider2 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.ivDivider2, "field 'ivDivider2'", ImageView.class);
        target.tvMVP = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvMVP, "field 'tvMVP'", TextView.class);
        target.cardTop = Utils.findRequiredViewAsType(source, R.id.card_top, "field 'cardTop'", CardView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.leader_pager, "field 'viewPager'", ViewPager.class);
        // Lookup and cast are split here because the same view is needed both for the field and
        // for its click listener.
        view = Utils.findRequiredView(source, R.id.cardAnalyse, "field 'cardAnalyse' and method 'showPlayerInsights'");
        target.cardAnalyse = Utils.castView(view, R.id.cardAnalyse, "field 'cardAnalyse'", CardView.class);
        cardAnalyseView = view;
        // The debouncing listener ignores a repeat click that comes before the previous one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showPlayerInsights();
            }
        });
        target.tvInsightsMessage = Utils.findRequiredViewAsType(source, R.id.tvInsightsMessage, "field 'tvInsightsMessage'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_ViewInsights, "field 'btnLogin' and method 'showPlayerInsights'");
        target.btnLogin = Utils.castView(view, R.id.btn_ViewInsights, "field 'btnLogin'", com.norvirex.android.view.TextView.class);
        btnViewInsightsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showPlayerInsights();
            }
        });
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewEmpty = Utils.findRequiredView(source, R.id.viewEmpty, "field 'viewEmpty'");
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        StateFragment target = this.target;
        // A second unbind throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txt_error = null;
        target.progressBar = null;
        target.txtFielder1 = null;
        target.txtFielder2 = null;
        target.txt_fielding = null;
        target.ivDivider = null;
        target.ivDivider2 = null;
        target.tvMVP = null;
        target.cardTop = null;
        target.viewPager = null;
        target.cardAnalyse = null;
        target.tvInsightsMessage = null;
        target.btnLogin = null;
        target.tabLayout = null;
        target.viewEmpty = null;
        target.tvTitle = null;
        target.tvDetail = null;
        target.ivImage = null;

        // The listeners capture target, so clearing them drops the last link from these views to
        // the fragment.
        cardAnalyseView.setOnClickListener(null);
        cardAnalyseView = null;
        btnViewInsightsView.setOnClickListener(null);
        btnViewInsightsView = null;
    }
}
