package app.core.common.showcase;

import android.view.View;

/** Told which view of a showcase was clicked: the target's id, or the id of a view inside the showcase. */
public interface ShowcaseListener {
    void onShowcaseClick(int id, View clickedView);
}
