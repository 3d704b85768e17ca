/*
 * Connects a StatesListFragment to its inflated layout. The constructor looks up each view id in
 * source and stores it in the matching fragment field, and unbind sets those fields back to null.
 * Utils.findRequiredView and findRequiredViewAsType fail when an id is missing from the layout or
 * the view has a different type, so the layout must contain every id looked up here. The binding
 * holds the fragment until unbind, which may run only once.
 */
package com.norvirex.norvirex.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

public class StatesListFragment_ViewBinding implements Unbinder {
    /**
     * Points at the bound fragment; it is null after unbind, which is how a second unbind is
     * detected.
     */
    public StatesListFragment fragment;

    /**
     * The third argument of each lookup is the field description used in the failure message when
     * the view is missing or of the wrong type.
     */
    public StatesListFragment_ViewBinding(StatesListFragment fragment, View source) {
        this.fragment = fragment;
        // Required view
        fragment.recyclerBatsmen = Utils.findRequiredViewAsType(source, R.id.rvStates, "field 'recyclerBatsmen'", RecyclerView.class);
        // Required view
        fragment.txt_error = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txt_error'", TextView.class);
        // Required view
        fragment.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);

        // viewEmpty is taken as a plain View, so the layout may use any view type for it.
        fragment.viewEmpty = Utils.findRequiredView(source, R.id.viewEmpty, "field 'viewEmpty'");
        fragment.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        fragment.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
        // The ids come from com.norvirex.gcc.R, com.norvirex.norvirex.R and com.razorpay.R, and
        // each must resolve to a view inside the inflated fragment_states_list layout.
        fragment.tvCaptainRecordNote = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvCaptainRecordNote, "field 'tvCaptainRecordNote'", TextView.class);
        fragment.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
        fragment.spinnerType = Utils.findRequiredViewAsType(source, R.id.spinnerType, "field 'spinnerType'", AppCompatSpinner.class);
        fragment.tvFirstColumn = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvFirstColumn, "field 'tvFirstColumn'", TextView.class);
        fragment.tvSecondColumn = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvSecondColumn, "field 'tvSecondColumn'", TextView.class);
        fragment.tvThirdColumn = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvThirdColumn, "field 'tvThirdColumn'", TextView.class);
        fragment.tvOthers = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvOthers, "field 'tvOthers'", TextView.class);
        fragment.headerTab = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.headerTab, "field 'headerTab'", LinearLayout.class);
        fragment.llShare = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.llShare, "field 'llShare'", LinearLayout.class);
        fragment.rlMain = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.rlMain, "field 'rlMain'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        StatesListFragment target = this.fragment;
        // The field was cleared on the first call, so a second call throws IllegalStateException
        // instead of nulling the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.fragment = null;

        // After this, the fragment's view fields are null, so any later call that touches them,
        // such as setEmptyState or showStates, throws NullPointerException.
        target.recyclerBatsmen = null;
        target.txt_error = null;
        target.progressBar = null;
        target.viewEmpty = null;
        target.tvTitle = null;
        target.tvDetail = null;
        target.tvCaptainRecordNote = null;
        target.ivImage = null;
        target.spinnerType = null;
        target.tvFirstColumn = null;
        target.tvSecondColumn = null;
        target.tvThirdColumn = null;
        target.tvOthers = null;
        target.headerTab = null;
        target.llShare = null;
        target.rlMain = null;
    }
}
