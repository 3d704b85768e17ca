/*
 * Connects ResumeScoringActivity's layoutNoInternet field to its view when constructed and clears
 * it on unbind. ButterKnife.bind finds this class by name for the activity.
 */
package com.norvirex.norvirex;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ResumeScoringActivity_ViewBinding implements Unbinder {
    public ResumeScoringActivity target;

    public ResumeScoringActivity_ViewBinding(ResumeScoringActivity target, View source) {
        this.target = target;

        target.layoutNoInternet = Utils.findRequiredViewAsType(source, R.id.layoutNoInternet, "field 'layoutNoInternet'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ResumeScoringActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutNoInternet = null;
    }
}
