package app.core.main.filter;

/** The kinds of filter a filter screen offers, one tab each. */
public enum FilterType {
    YEARS, OVERS, GROUND, TOURNAMENT, BALL_TYPE, INNINGS, OTHERS, TOURNAMENT_CATEGORY, TEAMS, OPPONENT_TEAM,
    ASSOCIATIONS, MATCH_CATEGORY, MATCH_TYPE, CHILD_ASSOCIATION, CATEGORY, LOCATION, STATUS, WIN_PER
}
