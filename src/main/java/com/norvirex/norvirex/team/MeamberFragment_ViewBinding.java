/*
 * Connects MeamberFragment's view fields to views found in an inflated layout, and clears them
 * again later. The constructor looks up each id in source, checks its type and stores it on the
 * target. A missing or wrongly typed view fails there, with the quoted field name in the error.
 * unbind nulls the same fields and may run only once per binding.
 */
package com.norvirex.norvirex.team;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

/** Binds MeamberFragment's views (member list, empty state, search box). */
public class MeamberFragment_ViewBinding implements Unbinder {
    private MeamberFragment target;

    public MeamberFragment_ViewBinding(MeamberFragment target, View source) {
        this.target = target;
        // The member list's RecyclerView is found under the rvMatches id.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvMatches, "field 'recyclerView'", RecyclerView.class);
        // This id comes from another package's R class, unlike the other lookups.
        target.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        // viewEmpty is kept as a plain View, so its type is not checked.
        target.viewEmpty = Utils.findRequiredView(source, R.id.viewEmpty, "field 'viewEmpty'");
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
        target.viewSearch = Utils.findRequiredViewAsType(source, R.id.viewSearch, "field 'viewSearch'", CardView.class);
        target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_tool_search, "field 'edtSearch'", EditText.class);
    }

    @Override
    public void unbind() {
        MeamberFragment t = target;
        // A second unbind fails here, because the first one nulled target.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        t.recyclerView = null;
        t.progressBar = null;
        t.viewEmpty = null;
        t.ivImage = null;
        t.tvTitle = null;
        t.tvDetail = null;
        t.viewSearch = null;
        t.edtSearch = null;
    }
}
