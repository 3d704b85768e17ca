/*
 * At the end of the team-swap animation, shows the first pair of team-name layouts and the first
 * VS view and hides the second set. If the match details are still hidden, it then reveals them
 * along with the save/next buttons.
 */
package com.norvirex.norvirex.matches;

import android.animation.Animator;
import android.view.View;

public class TeamLayoutAnimationListener extends StartMatchActivityNew.EmptyAnimatorListener {
    public final StartMatchActivityNew matchActivity;

    public TeamLayoutAnimationListener(StartMatchActivityNew matchActivity) {
        // EmptyAnimatorListener is an inner class, so its constructor needs the enclosing activity
        // instance, passed here with the qualified super call.
        matchActivity.super(null);
        this.matchActivity = matchActivity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        matchActivity.layTeamNameA1.setVisibility(View.VISIBLE);
        matchActivity.layTeamNameB1.setVisibility(View.VISIBLE);
        matchActivity.layTeamNameA2.setVisibility(View.GONE);
        matchActivity.layTeamNameB2.setVisibility(View.GONE);
        matchActivity.viewVS.setVisibility(View.VISIBLE);
        matchActivity.viewVS2.setVisibility(View.GONE);

        // The details and buttons are revealed only the first time, while they are still GONE, so
        // later animations do not run the show animation again.
        if (matchActivity.layoutMatchData.getVisibility() == View.GONE) {
            StartMatchActivityNew.runShowLayout(matchActivity, matchActivity.layoutMatchData);
            StartMatchActivityNew.runShowLayout(matchActivity, matchActivity.layoutButtonSaveOrNext);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);

    }

}
