package app.booking;

/** A screen that reloads its data on a pull, or when its empty view's action is tapped. */
public interface ReloadListener {
    void onRefresh();

    void onEmptyEvent();
}
