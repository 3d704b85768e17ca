package app.common.main;

import app.booking.InsightsHost;

/** Host of a picker whose choice (position, label) comes back as a dialog result. */
public interface OnPlayerDetailClick extends InsightsHost {
    void onDialogResult(Integer position, String label);

    @Override
    default void onFilterSelected(Integer position, String label) {
        onDialogResult(position, label);
    }
}
