package e.g.b.playerstats;

/** What a team screen does when its roster asks to take a player off the team. */
public interface TeamScreenCallback {
    void onDeletePlayer(int id, int pos);
}
