package app.core.common.showcase;

import android.view.View;

/**
 * Told which view of a showcase was clicked: the target's id, or the id of a view inside the showcase.
 * Implement the one method that suits: each form passes the click on to the next.
 */
public interface ShowcaseListener {
    default void onShowcaseClick(int id, View clickedView) {
        onViewClick(id, clickedView);
    }

    default void onViewClick(int id, View clickedView) {
        onClick(id, clickedView);
    }

    default void onClick(int id, View clickedView) {
    }
}
