/*
 * Opens an external rules page for the current match: the pair cricket page when the activity's
 * match type is pair cricket, otherwise the hundred page.
 */
package com.norvirex.norvirex.matches;

import android.view.View;

import com.norvirex.norvirex.R;

import app.util.AppUtils;

public class RulesLinkClickListener implements View.OnClickListener{
    public final StartMatchActivityNew matchActivity;

    public RulesLinkClickListener(StartMatchActivityNew matchActivity) {
        this.matchActivity = matchActivity;
    }

    // Opens the rules page that fits the selected match format
    @Override
    public void onClick(View view) {
        // Every match type other than pair cricket falls through to the hundred rules link.
        if (AppUtils.isPairCricket(StartMatchActivityNew.getMatchType(matchActivity))) {
            AppUtils.openUrl(matchActivity, matchActivity.getString(R.string.pair_cricket_url));
        } else {
            AppUtils.openUrl(matchActivity, matchActivity.getString(R.string.the_hundred_url));
        }
    }
}
