package app.model.pager;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norvirex.norvirex.model.Team;

import java.util.List;

/** A spinner of teams: each row shows the team's name (Team.toString) in the text view textId. */
public class TeamSpinnerAdapter extends ArrayAdapter<Team> {
    public TeamSpinnerAdapter(Context context, int layout, int textId, List<Team> teams) {
        super(context, layout, textId, teams);
    }
}
