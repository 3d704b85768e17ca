/*
 * Orders MatchInning objects in ascending order of their inning field using compareValues.
 */
package com.norvirex.norvirex.scorecardedit

import com.norvirex.norvirex.model.MatchInning

class MatchInningComparator : Comparator<MatchInning> {
    public override fun compare(matchInning1: MatchInning, matchInning2: MatchInning): Int {
        return compareValues(matchInning1.inning, matchInning2.inning)
    }
}
