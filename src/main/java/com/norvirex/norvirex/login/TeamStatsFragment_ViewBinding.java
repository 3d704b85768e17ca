/*
 * Connects a TeamStatsFragment to its layout. The constructor stores the grid, error text,
 * progress bar, bottom bar and insights button in the fragment's fields, and routes taps on that
 * button to showPlayerInsights. insightsView keeps the button so unbind can detach its listener
 * after nulling the fields. unbind throws if called a second time.
 */
package com.norvirex.norvirex.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

public class TeamStatsFragment_ViewBinding implements Unbinder {
    public TeamStatsFragment fragment;

    /**
     * Held here because the fragment's own btnLogin field is nulled in unbind before the listener
     * is removed.
     */
    public View insightsView;

    public TeamStatsFragment_ViewBinding(final TeamStatsFragment fragment, View source) {
        this.fragment = fragment;
        // Required view
        fragment.recyclerBatsmen = Utils.findRequiredViewAsType(source, R.id.rvStates, "field 'recyclerBatsmen'", RecyclerView.class);
        // Required view
        fragment.txt_error = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txt_error'", TextView.class);
        // Required view
        fragment.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);

        fragment.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);

        // Looked up once as a plain View, then castView checks that it is the app's TextView type
        // before it is stored in btnLogin.
        View view = Utils.findRequiredView(source, R.id.btn_ViewInsights, "field 'btnLogin' and method 'showPlayerInsights'");
        fragment.btnLogin = Utils.castView(view, R.id.btn_ViewInsights, "field 'btnLogin'", TextView.class);
        insightsView = view;
        // DebouncingOnClickListener ignores repeat taps in quick succession, so a double tap does
        // not open two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.showPlayerInsights();
            }
        });
    }

    @Override
    public void unbind() {
        TeamStatsFragment target = this.fragment;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.fragment = null;

        target.recyclerBatsmen = null;
        target.txt_error = null;
        target.progressBar = null;
        target.lnrBtm = null;
        target.btnLogin = null;

        // Detaching the listener stops a tap after unbind from reaching a fragment whose fields
        // are already null.
        insightsView.setOnClickListener(null);
        insightsView = null;
    }
}
