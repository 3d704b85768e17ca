package com.norvirex.norvirex.scorecardedit

import com.norvirex.norvirex.model.MatchInning

/**
 * Sort Match inning detail in ascending order
 *
 */

class MatchInningSortComparator : Comparator<MatchInning> {
    /**
     * This sorts in ascending inning order, with null innings first, exactly like
     * MatchInningComparator.
     */
    public override fun compare(matchInning1: MatchInning, matchInning2: MatchInning): Int {
        return compareValues(matchInning1.inning, matchInning2.inning)
    }
}
