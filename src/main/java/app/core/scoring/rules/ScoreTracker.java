package app.core.scoring.rules;

/** The scoring screen keeps one (a static field) across its restarts; it holds no state of its own yet. */
public class ScoreTracker {
}
