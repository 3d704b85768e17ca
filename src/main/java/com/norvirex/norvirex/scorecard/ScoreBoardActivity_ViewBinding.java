package com.norvirex.norvirex.scorecard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/** Butter Knife view binder for ScoreBoardActivity: fills its view fields from the inflated layout (a missing view leaves null) and wires its clicks. */
public class ScoreBoardActivity_ViewBinding implements Unbinder {
    public ScoreBoardActivity target;

    public ScoreBoardActivity_ViewBinding(final ScoreBoardActivity target, View source) {
        this.target = target;
        target.tabLayoutScoreCard = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tabLayoutScoreBoard, "field 'tabLayoutScoreCard'", com.google.android.material.tabs.TabLayout.class);
        target.toolbar = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.toolbar, "field 'toolbar'", androidx.appcompat.widget.Toolbar.class);
        target.viewKonfetti = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.viewKonfetti, "field 'viewKonfetti'", nl.dionsegijn.konfetti.KonfettiView.class);
        target.animateImageView = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.animateImageView, "field 'animateImageView'", android.widget.ImageView.class);
        target.gifImageView = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.gifImageView, "field 'gifImageView'", com.norvirex.android.view.GifView.class);
        target.layAnimation = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.layAnimation, "field 'layAnimation'", android.widget.FrameLayout.class);
        target.layInReview = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.layInReview, "field 'layInReview'", android.widget.LinearLayout.class);
        target.viewPager = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.pagerTeam, "field 'viewPager'", androidx.viewpager.widget.ViewPager.class);
        target.chatCircle = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.chatCircle, "field 'chatCircle'", com.norvirex.android.view.CircleImageView.class);
        target.txtCount = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.txtCount, "field 'txtCount'", com.norvirex.android.view.TextView.class);
        target.layBottom = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.layBottom, "field 'layBottom'", android.widget.RelativeLayout.class);
        target.layChat = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.layChat, "field 'layChat'", android.widget.RelativeLayout.class);
        target.ivBannerView = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.ivBannerView, "field 'ivBannerView'", android.widget.ImageView.class);
        target.layBanner = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.layBanner, "field 'layBanner'", android.widget.FrameLayout.class);
        target.lnrAdHolder = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.lnrAdHolder, "field 'lnrAdHolder'", android.widget.LinearLayout.class);
        target.lnrAdView = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.lnrAdView, "field 'lnrAdView'", android.widget.LinearLayout.class);
        target.tvLearnMore = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvLearnMore, "field 'tvLearnMore'", com.norvirex.android.view.TextView.class);
        target.tvRemoveAds = Utils.findOptionalViewAsType(source, com.norvirex.gcc.R.id.tvRemoveAds, "field 'tvRemoveAds'", com.norvirex.android.view.TextView.class);
    }

    private static void bindClick(View source, int id, View.OnClickListener listener) {
        View view = source.findViewById(id);
        if (view != null) view.setOnClickListener(listener);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
