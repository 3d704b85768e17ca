package shared.common.app.stats

/** The kind of figures a leaderboard ranks players by. */
enum class StatType { BATTING, BOWLING, FIELDING }
