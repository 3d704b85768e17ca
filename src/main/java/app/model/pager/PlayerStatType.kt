package app.model.pager

/** The leaderboards of players: by batting, bowling, fielding or MVP points. */
enum class PlayerStatType { BATTING, BOWLING, FIELDING, MVP }
