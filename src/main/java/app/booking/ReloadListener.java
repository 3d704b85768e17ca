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

    /** A match action (start, delete, ...) changed a listed match. */
    default void onMatchItemUpdated(int position, com.norvirex.norvirex.model.NewsFeed.Match match, com.norvirex.norvirex.model.MultipleMatchItem item) {
    }

    default void onMatchActionFinished() {
    }

    default void onReload() {
    }
}
