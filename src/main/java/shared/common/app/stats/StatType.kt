package shared.common.app.stats

/** The kind of figures a leaderboard ranks players by: the one enum, PlayerStatType. */
typealias StatType = app.model.pager.PlayerStatType
