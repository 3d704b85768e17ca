/*
 * Shows the resume scoring screen, hides its no-connection panel on start, and passes both layout
 * ids to showNoInternetView when AppUtils reports no network. The back key and the action bar's up
 * arrow both end the screen through AppUtils.finishActivity instead of the default back handling.
 */
package com.norvirex.norvirex;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;

public class ResumeScoringActivity extends BaseActivity {
    @BindView(R.id.layoutNoInternet)
    public LinearLayout layoutNoInternet;

    @Override
    public void onBackPressed() {
        AppUtils.finishActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_scoring);
        // Binding must follow setContentView, because the binding looks up layoutNoInternet in the
        // inflated content and throws if it is absent.
        ButterKnife.bind(this);
        layoutNoInternet.setVisibility(View.GONE);
        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternetView(R.id.layoutNoInternet, R.id.layoutForResumeScoring);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void btnDoneClick(View view) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            AppUtils.finishActivity(this);
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
