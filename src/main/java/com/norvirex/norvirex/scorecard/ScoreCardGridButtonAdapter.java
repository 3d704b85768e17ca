package com.norvirex.norvirex.scorecard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.BallTypeText;

import java.util.ArrayList;
import java.util.List;

/** The balls of the current over as chips ("1", "4", "2,wd", "W"), coloured by kind: extra, four, six, wicket. */
public class ScoreCardGridButtonAdapter extends RecyclerView.Adapter<ScoreCardGridButtonAdapter.Holder> {
    private final Context context;
    private final int layout;
    private List<BallTypeText> balls;
    public final boolean isSuperOver;

    public ScoreCardGridButtonAdapter(Context context, int layout, List<BallTypeText> balls, boolean isSuperOver) {
        this.context = context;
        this.layout = layout;
        this.balls = balls == null ? new ArrayList<>() : balls;
        this.isSuperOver = isSuperOver;
    }

    public void setBallList(List<BallTypeText> balls) {
        this.balls = balls == null ? new ArrayList<>() : balls;
    }

    public void updateData(List<BallTypeText> balls) {
        setBallList(balls);
        notifyDataSetChanged();
    }

    public BallTypeText getItem(int position) {
        return balls.get(position);
    }

    @Override
    public int getItemCount() {
        return balls.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BallTypeText ball = balls.get(position);
        holder.text.setText(ball.getText());
        String type = ball.getType() == null ? "" : ball.getType();
        int colour = type.equals("extra") ? R.color.ball_wide_no : type.equals("four") ? R.color.ball_four : type.equals("six") ? R.color.ball_six : 0;
        holder.text.setBackgroundColor(type.equals("wicket") ? Color.RED : colour == 0 ? Color.TRANSPARENT : ContextCompat.getColor(context, colour));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View view) {
            super(view);
            text = view.findViewById(R.id.tvGridButton);
        }
    }
}
