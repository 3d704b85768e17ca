package com.norvirex.android.chipcloud;

/** Told of a ChipCloud's selection; each screen overrides the calls it wants. */
public interface ChipListener {
    default void onChipSelected(int index) {
    }

    default void onChipDeselected(int index) {
    }

    /** Selected, for screens that keep a list of the selected positions. */
    default void onChipAdded(int index) {
    }

    /** Deselected, for screens that keep a list of the selected positions. */
    default void onChipRemoved(int index) {
    }

    /** The last selected chip was deselected (the three names are one event). */
    default void onAllDeselected() {
    }

    default void onChipSelectionCleared() {
    }

    default void onChipsCleared() {
    }
}
