package app.insights.compare

/** Whose insights a shared screen (current form list, filters) shows: a player's batting or bowling, or a team's. */
enum class InsightsType { BATTING_INSIGHTS, BOWLING_INSIGHTS, TEAM_INSIGHTS }
