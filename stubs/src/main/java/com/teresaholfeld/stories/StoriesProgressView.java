// Stand-in for the StoriesProgressView library (not served by any registry here): one bar per story, each filling over the
// story's duration; the listener hears onNext when a story ends or is skipped, onPrev on reverse and onComplete after the last.
package com.teresaholfeld.stories;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class StoriesProgressView extends LinearLayout {
    public interface StoriesListener {
        void onNext();
        void onPrev();
        void onComplete();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::onStoryEnd;
    private StoriesListener listener;
    private long storyDuration = 2000L, startedAt, elapsed;
    private int count, current = -1;
    private boolean paused, running;

    public StoriesProgressView(Context context) { this(context, null); }
    public StoriesProgressView(Context context, AttributeSet attrs) { super(context, attrs); setOrientation(HORIZONTAL); }

    public void setStoriesCount(int storiesCount) {
        count = storiesCount;
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(1000);
            addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
    /**
     * This stub keeps only the first duration and uses it for every story, unlike the library,
     * which gives each story its own duration.
     */
    public void setStoriesCountWithDurations(long[] durations) { setStoriesCount(durations.length); if (durations.length > 0) storyDuration = durations[0]; }
    public void setStoryDuration(long duration) { storyDuration = duration; }
    public void setStoriesListener(StoriesListener storiesListener) { listener = storiesListener; }
    public int getCurrent() { return current; }

    public void startStories() { startStories(0); }
    /** Starts at story from: the bars before it are full. */
    public void startStories(int from) {
        if (count == 0) return;
        current = Math.max(0, Math.min(from, count - 1));
        for (int i = 0; i < count; i++) bar(i).setProgress(i < current ? 1000 : 0);
        begin(0);
    }
    public void pause() {
        if (!running || paused) return;
        paused = true;
        elapsed += SystemClock.uptimeMillis() - startedAt;
        handler.removeCallbacks(tick);
        bar(current).setProgress((int) Math.min(1000, elapsed * 1000 / Math.max(1, storyDuration)));
    }
    public void resume() { if (running && paused) begin(elapsed); }
    /** Ends the current story now and moves to the next one. */
    public void skip() { if (running) onStoryEnd(); }
    /** Goes back one story (or restarts the first). */
    public void reverse() {
        if (!running) return;
        bar(current).setProgress(0);
        if (current > 0) current--;
        bar(current).setProgress(0);
        begin(0);
        if (listener != null) listener.onPrev();
    }
    public void destroy() { running = false; handler.removeCallbacks(tick); }

    private ProgressBar bar(int i) { return (ProgressBar) getChildAt(i); }

    private void begin(long alreadyElapsed) {
        running = true; paused = false; elapsed = alreadyElapsed; startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, Math.max(0, storyDuration - alreadyElapsed));
    }

    private void onStoryEnd() {
        handler.removeCallbacks(tick);
        bar(current).setProgress(1000);
        if (current + 1 < count) {
            current++;
            begin(0);
            if (listener != null) listener.onNext();
        } else {
            running = false;
            if (listener != null) listener.onComplete();
        }
    }
}
