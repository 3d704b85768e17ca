package app.booking;

/** A screen that reloads its data on a pull; the other events are optional (empty view action, summary detached, eco rating reset). */
public interface ReloadListener {
    void onRefresh();

    default void onEmptyEvent() {
    }

    default void onSummaryDetached() {
    }

    default void onEcoRatingReset() {
    }
}
