package e.g.b.playerstats;

/** What a team screen does when its roster asks to take a player off the team. */
public interface TeamScreenCallback {
    void onDeletePlayer(int id, int pos);

    /** A roster row asks to verify its player's number. */
    default void showVerifyDialog(com.norvirex.norvirex.model.TeamPlayers teamPlayers) {
    }

    /** The screen's help tour, asked for from its help menu. */
    default void showHelpTour() {
    }
}
