package butterknife.internal;

/** Bound clicks are debounced until the main looper runs again; Robolectric drops that message between tests. */
public final class Clicks {
    private Clicks() {
    }

    public static void enable() {
        DebouncingOnClickListener.enabled = true;
    }
}
