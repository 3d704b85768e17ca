package app.booking;

/** Host of a shared picker (filter, language, tournament dialogs): the choice made comes back as (id or position, label); a host overrides the ones it takes. */
public interface InsightsHost {
    default void onFilterSelected(Integer position, String label) {
    }

    default void onFilterChanged(Integer position, String label) {
        onFilterSelected(position, label);
    }

    default void onSelectLanguage(Integer langId, String langName) {
        title(langId, langName);
    }

    default void onTournamentSelected(Integer tournamentId, String name) {
    }

    default void onDialogConfirm(Integer id, String text) {
    }

    default void onCitySelected(Integer cityId, String cityName) {
    }

    /** A player was saved (added or created) from an add-player page: its id and where it was searched from. */
    default void onPlayerSaved(Integer playerId, String fromSearch) {
    }

    /** A button of an info dialog was tapped: its type and action. */
    default void onDialogButtonClick(Integer type, String action) {
    }

    /** Whether the host's insights may be opened (shared, filtered): false while they are locked behind Pro. */
    default boolean hasData() {
        return true;
    }

    /** An insights request ended with this message resource and text. */
    default void onInsightsResult(Integer messageRes, String text) {
    }

    /** onSelectLanguage under the names some hosts implement (a language picked from an info dialog). */
    default void title(Integer langId, String langName) {
        onInsightsCallback(langId, langName);
    }

    default void onInsightsCallback(Integer langId, String langName) {
        onLanguageSelected(langId, langName);
    }

    default void onLanguageSelected(Integer langId, String langName) {
    }
}
