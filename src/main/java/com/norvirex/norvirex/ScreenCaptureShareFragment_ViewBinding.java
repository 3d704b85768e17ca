/*
 * Connects ScreenCaptureShareFragment's layMain and ivImage fields and puts debounced click
 * listeners on the two share cards, which call onWhatsAppClick and onMoreClick. unbind undoes all
 * of it. The card views are kept here so that unbind can remove their listeners.
 */
package com.norvirex.norvirex;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ScreenCaptureShareFragment_ViewBinding implements Unbinder {
    public ScreenCaptureShareFragment target;

    public View whatsAppCard;
    public View moreCard;

    public ScreenCaptureShareFragment_ViewBinding(final ScreenCaptureShareFragment target, View source) {
        this.target = target;

        target.layMain = Utils.findRequiredViewAsType(source, R.id.layMain, "field 'layMain'", LinearLayout.class);
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.cardWhatsApp, "method 'onWhatsAppClick'");
        this.whatsAppCard = view;
        // DebouncingOnClickListener turns off clicks on every debounced view until a reset posted
        // on the first click runs on the main thread, so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p0){target.onWhatsAppClick();}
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
        ScreenCaptureShareFragment target = this.target;
        // Unbinding twice throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layMain = null;
        target.ivImage = null;

        this.whatsAppCard.setOnClickListener(null);
        this.whatsAppCard = null;
        this.moreCard.setOnClickListener(null);
        this.moreCard = null;
    }
}
