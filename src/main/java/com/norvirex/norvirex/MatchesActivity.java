package com.norvirex.norvirex;

/** Flags the match lists read when the user comes back to them: a match was scored, or one was scheduled or changed. */
public final class MatchesActivity {
    public static boolean isBackFromScoring;
    public static boolean isRefreshNeeded;

    private MatchesActivity() {
    }
}
