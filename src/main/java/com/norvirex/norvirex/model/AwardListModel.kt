package com.norvirex.norvirex.model

/** A kind of tournament award (tournament_award_id, award_type, award_text, description). */
class AwardListModel {
    var tournamentAwardId = 0
    var awardType = ""
    var awardText = ""
    var description = ""
}
