/*
 * Connects ShareBottomSheetFragment's layMain and progressBar fields and puts debounced click
 * listeners on the five share cards, each of which calls the matching handler on the fragment.
 * unbind clears the fields and removes every listener. The card views are kept in fields so that
 * unbind can reach them.
 */
package com.norvirex.norvirex;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShareBottomSheetFragment_ViewBinding implements Unbinder {
    public ShareBottomSheetFragment target;

    /**
     * Each card field holds the view whose listener unbind later removes. All of them are null
     * after unbind.
     */
    public View whatsAppCard;
    public View facebookCard;
    public View instagramCard;
    public View twitterCard;
    public View moreCard;

    public ShareBottomSheetFragment_ViewBinding(final ShareBottomSheetFragment target, View source) {
        this.target = target;

        // If a view is missing or has the wrong type, findRequiredViewAsType throws an
        // IllegalStateException that names the field, so the layout must contain every id bound
        // here.
        target.layMain = Utils.findRequiredViewAsType(source, R.id.layMain, "field 'layMain'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.cardWhatsApp, "method 'onWhatsAppClick'");
        this.whatsAppCard = view;
        // The debounced listener turns off clicks on every debounced view until a reset posted on
        // the first click runs on the main thread, so a quick double tap shares only once.
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p0){target.onWhatsAppClick();}
        });
        view = Utils.findRequiredView(source, R.id.cardFacebook, "method 'onFacebookClick'");
        this.facebookCard = view;
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p0){target.onFacebookClick();}
        });
        view = Utils.findRequiredView(source, R.id.cardInstagram, "method 'onInstagramClick'");
        this.instagramCard = view;
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p0){target.onInstagramClick();}
        });
        view = Utils.findRequiredView(source, R.id.cardTwitter, "method 'onTwitterClick'");
        this.twitterCard = view;
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p0){target.onTwitterClick();}
        });
        view = Utils.findRequiredView(source, R.id.cardMore, "method 'onMoreClick'");
        this.moreCard = view;
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p0){target.onMoreClick();}
        });
    }

    @Override
    public void unbind() {
        ShareBottomSheetFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layMain = null;
        target.progressBar = null;

        // Clearing each listener releases the anonymous listener that captured the fragment, so
        // the card views no longer reference it.
        this.whatsAppCard.setOnClickListener(null);
        this.whatsAppCard = null;
        this.facebookCard.setOnClickListener(null);
        this.facebookCard = null;
        this.instagramCard.setOnClickListener(null);
        this.instagramCard = null;
        this.twitterCard.setOnClickListener(null);
        this.twitterCard = null;
        this.moreCard.setOnClickListener(null);
        this.moreCard = null;
    }
}
