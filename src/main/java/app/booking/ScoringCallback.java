package app.booking;

import com.norvirex.norvirex.model.Player;

/** A scoring host told of a fielding event on the ball: its kind (runs saved or missed, dropped catch), the fielder and the runs. */
public interface ScoringCallback {
    void onFieldingEventSelected(String eventType, Player selectedPlayer, Integer runs);
}
