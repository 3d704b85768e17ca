package app.booking;

/** Told when the host screen's action is taken (the filter screens' hook; they may ignore it). */
public interface ActionListener {
    default void onAction() {
        applyFilter();
    }

    /** The same hook under the tournament filter's name. */
    default void applyFilter() {
    }
}
