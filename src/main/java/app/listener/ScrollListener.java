package app.listener;

import androidx.recyclerview.widget.RecyclerView;

/** Tells a list's scroll direction: onScrolledDown as the content moves up (the user reads on), onScrolledUp back. */
public abstract class ScrollListener extends RecyclerView.OnScrollListener {
    public abstract void onScrolledDown();

    public abstract void onScrolledUp();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) onScrolledDown();
        else if (dy < 0) onScrolledUp();
    }
}
