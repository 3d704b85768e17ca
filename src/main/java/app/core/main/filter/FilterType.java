package app.core.main.filter;

/** What one tab of a filter screen filters by. */
public enum FilterType {
    YEARS, GROUND, LOCATION, BALL_TYPE, OVERS, WIN_PER, CATEGORY, MATCH_CATEGORY, TOURNAMENT_CATEGORY, STATUS,
    TOURNAMENT, ASSOCIATIONS, CHILD_ASSOCIATION, TEAMS, OPPONENT_TEAM, MATCH_TYPE, INNINGS, OTHERS
}
package app.core.main.filter;

/** The kinds of filter a filter screen offers, one tab each. */
public enum FilterType {
    YEARS, OVERS, GROUND, TOURNAMENT, BALL_TYPE, INNINGS, OTHERS, TOURNAMENT_CATEGORY, TEAMS, OPPONENT_TEAM,
    ASSOCIATIONS, MATCH_CATEGORY, MATCH_TYPE, CHILD_ASSOCIATION, CATEGORY, LOCATION, STATUS, WIN_PER
}
