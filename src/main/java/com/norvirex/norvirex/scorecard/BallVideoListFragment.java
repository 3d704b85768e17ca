/*
 * A dialog that lists video ids taken from its arguments, with the over and ball they belong to as
 * its title. onCreate reads the ids, the share text and the over string. onCreateDialog then
 * inflates the layout, binds the views, fills the list through BallVideoAdapter and sets the
 * title. Tapping a row opens VideoStreamingActivity for that row's id and closes the dialog.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.VideoStreamingActivity;
import com.norvirex.gcc.R;

import app.util.AppUtils;
import app.logging.core.Logger2;

import java.util.ArrayList;

public class BallVideoListFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Starts as an empty list so the adapter has data when no arguments are given. onCreate
     * replaces it wholesale with the argument list.
     */
    private ArrayList<String> videoIds = new ArrayList<>();
    private Context context;
    private View dialogView;
    private String shareText;
    private BallVideoAdapter adapter;

    @BindView(com.norvirex.norvirex.R.id.recycleSteams)
    RecyclerView recycleSteams;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    /**
     * Over and ball as text, such as "12.3". It is read from the arguments and rewritten by
     * formatOver for the title.
     */
    private String overBall;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with DialogStyle gives the theme that getTheme() later hands to the
        // AlertDialog builder.
        setStyle(DialogFragment.STYLE_NO_FRAME, com.norvirex.norvirex.R.style.DialogStyle);
        if (getArguments() != null) {
            videoIds = getArguments().getStringArrayList("extra_video_ids");
            shareText = getArguments().getString("extra_share_text");
            overBall = getArguments().getString("extra_over_ball");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getTheme());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(com.norvirex.norvirex.R.layout.raw_dialog_fragment_video_streams, null);

        Logger2.log("onCreateDialog ");

        // Binding must come before the adapter, close button and title lines, since all of them
        // use bound fields.
        ButterKnife.bind(this, dialogView);
        adapter = new BallVideoAdapter(getActivity(), videoIds, com.norvirex.norvirex.R.layout.raw_video_streams);
        recycleSteams.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleSteams.setAdapter(adapter);

        ivClose.setOnClickListener(this);

        tvTitle.setText(formatOver(overBall));

        this.dialogView = dialogView;

        builder.setView(dialogView);

        // The position indexes videoIds, which is also the adapter's data list, so each row opens
        // the id it was numbered for.
        recycleSteams.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), VideoStreamingActivity.class);
                intent.putExtra("extra_video_url", videoIds.get(position));
                intent.putExtra("extra_is_share", true);
                intent.putExtra("extra_share_text", shareText);
                startActivity(intent);
                AppUtils.applyAnimation(getActivity(), true);
                // The activity is started and the transition applied before the dialog is
                // dismissed.
                getDialog().dismiss();
            }
        });

        return builder.create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // A ball number ending in ".0" is shown as the sixth ball of the previous over
    private String formatOver(String over) {
        // Split takes a regex, so the dot is escaped. For example, "5.0" gives ["5","0"], which
        // becomes 4 and then "4.6". "5.3" and "5" come back unchanged, and a non-numeric over part
        // before ".0" makes parseInt throw NumberFormatException.
        String str[] = over.split("\\.");

        if (str.length > 1) {
            if (str[1].equalsIgnoreCase("0")) {
                int fOver = Integer.parseInt(str[0]);
                fOver--;
                return fOver + ".6";
            }
        }
        return over;
    }
}
