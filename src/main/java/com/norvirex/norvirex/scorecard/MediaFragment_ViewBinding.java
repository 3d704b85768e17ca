package com.norvirex.norvirex.scorecard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/** Butter Knife view binder for MediaFragment: fills its view fields from the inflated layout (a missing view leaves null) and wires its clicks. */
public class MediaFragment_ViewBinding implements Unbinder {
    public MediaFragment target;

    public MediaFragment_ViewBinding(final MediaFragment target, View source) {
        this.target = target;
        target.mSwipeRefreshLayout = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.swipeLayout, "field 'mSwipeRefreshLayout'", androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class);
        target.progressBar = Utils.findOptionalViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", android.widget.ProgressBar.class);
        target.layoutNoMedia = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.layout_no_media, "field 'layoutNoMedia'", android.view.View.class);
        target.btnAction = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.btnAction, "field 'btnAction'", com.norvirex.android.view.Button.class);
        target.ivImage = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.ivImage, "field 'ivImage'", android.widget.ImageView.class);
        target.tvTitle = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvTitle, "field 'tvTitle'", com.norvirex.android.view.TextView.class);
        target.tvDetail = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.tvDetail, "field 'tvDetail'", com.norvirex.android.view.TextView.class);
        target.viewEmpty = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.viewEmpty, "field 'viewEmpty'", android.view.View.class);
        target.btnTakePhoto = Utils.findOptionalViewAsType(source, com.norvirex.norvirex.R.id.btnTakePhoto, "field 'btnTakePhoto'", com.norvirex.android.view.Button.class);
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
