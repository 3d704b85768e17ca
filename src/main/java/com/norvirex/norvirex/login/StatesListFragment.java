/*
 * Shows a grid of player statistics for one StateFragment.StatsType, with an empty-state panel as
 * fallback. The type travels in the fragment arguments, so instances must come from newInstance.
 * onCreateView binds the views, reads that type back and sets up the grid. When the parent
 * StateFragment already holds states for that type, it passes them to showStates, which builds the
 * adapter and then chooses between the list and setEmptyState.
 */
package com.norvirex.norvirex.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.StatesModel;
import com.norvirex.norvirex.model.TournamentWiseStatModel;

import app.util.AppUtils;
import app.logging.core.Logger2;

import java.util.List;

public class StatesListFragment extends Fragment {
    @BindView(R.id.headerTab)
    public LinearLayout headerTab;
    @BindView(R.id.tvOthers)
    public TextView tvOthers;
    @BindView(R.id.tvThirdColumn)
    public TextView tvThirdColumn;
    @BindView(R.id.tvSecondColumn)
    public TextView tvSecondColumn;
    @BindView(R.id.tvFirstColumn)
    public TextView tvFirstColumn;
    @BindView(com.norvirex.gcc.R.id.spinnerType)
    public AppCompatSpinner spinnerType;
    @BindView(R.id.rlMain)
    public RelativeLayout rlMain;
    @BindView(R.id.llShare)
    public LinearLayout llShare;
    @BindView(R.id.tvCaptainRecordNote)
    public TextView tvCaptainRecordNote;
    @BindView(com.norvirex.gcc.R.id.rvStates)
    public RecyclerView recyclerBatsmen;
    @BindView(com.norvirex.gcc.R.id.txt_error)
    public TextView txt_error;
    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(com.norvirex.gcc.R.id.viewEmpty)
    public View viewEmpty;
    @BindView(com.norvirex.gcc.R.id.tvTitle)
    public TextView tvTitle;
    @BindView(com.norvirex.gcc.R.id.tvDetail)
    public TextView tvDetail;
    @BindView(com.norvirex.gcc.R.id.ivImage)
    public ImageView ivImage;
    /**
     * Replaced with a new adapter on every showStates call.
     */
    public StatesAdapter statesAdapter;
    /**
     * Read from the arguments in onCreateView; it is the key used to ask the parent StateFragment
     * for its states.
     */
    public StateFragment.StatsType statType;
    public TournamentWiseStatModel tournamentStats = new TournamentWiseStatModel();
    /**
     * The item-tap handler set up in onCreateView acts only while this is non-null.
     */
    public TournamentWiseStatesAdapter tournamentAdapter;

    /**
     * Stores the type as a Serializable under "extra_type", the same key onCreateView reads back.
     */
    public static StatesListFragment newInstance(StateFragment.StatsType statType) {

        StatesListFragment f = new StatesListFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_type", statType);
        f.setArguments(args);
        return f;
    }


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the type
     * then comes back through the saved arguments, not through this constructor.
     */
    public StatesListFragment() {

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_states_list, container, false);
        ButterKnife.bind(this, rootView);

        // getArguments() is null for an instance not made through newInstance, so this line would
        // throw NullPointerException.
        statType = (StateFragment.StatsType) getArguments().getSerializable("extra_type");

        // The column count is worked out by AppUtils from the activity and 120 rather than fixed,
        // unlike the three-column grid in TeamStatsFragment.
        recyclerBatsmen.setLayoutManager(new GridLayoutManager(getActivity(), AppUtils.getColumnCount(getActivity(), 120)));
        recyclerBatsmen.setNestedScrollingEnabled(true);

        // Starts with the list visible and the empty panel hidden until data arrives, so nothing
        // flashes as empty before showStates runs.
        setEmptyState(false, "No statistics found.");

        recyclerBatsmen.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Logger2.log("POs " + position);
                if (tournamentAdapter != null) {
                    // The row view can be null when the tapped row has no bound view, hence the
                    // null check below.
                    TextView tvOtherData = (TextView) tournamentAdapter.getViewByPosition(recyclerBatsmen, position, R.id.tvOtherData);
                    // Toggle the extra data row of the tapped item
                    if (tvOtherData != null && !AppUtils.isEmptyString(tvOtherData.getText().toString())) {
                        // A hidden row is expanded, any other state collapses it; rows whose extra
                        // text is empty are never toggled.
                        if (tvOtherData.getVisibility() == View.GONE)
                            AppUtils.expandView(adapter.getViewByPosition(recyclerBatsmen, position, R.id.tvOtherData));
                        else
                            AppUtils.collapseView(adapter.getViewByPosition(recyclerBatsmen, position, R.id.tvOtherData));
                    }
                }
            }
        });

        // Only a StateFragment parent that returns a non-null list for statType fills the grid
        // here; otherwise the grid stays empty until showStates is called from outside.
        if (getParentFragment() instanceof StateFragment && ((StateFragment) getParentFragment()).getStates(statType) != null) showStates(((StateFragment) getParentFragment()).getStates(statType));
        return rootView;
    }


    /**
     * With setEmpty false the message is ignored; with true the image and title are shown and both
     * the list and the detail line are hidden.
     */
    public final void setEmptyState(boolean setEmpty, String message) {
        if (!setEmpty) {
            viewEmpty.setVisibility(View.GONE);
            recyclerBatsmen.setVisibility(View.VISIBLE);
        } else {
            viewEmpty.setVisibility(View.VISIBLE);

            ivImage.setVisibility(View.VISIBLE);
            ivImage.setImageResource(R.drawable.player_stats_blank_state);
            tvTitle.setText(message);
            recyclerBatsmen.setVisibility(View.GONE);
            tvDetail.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds the adapter from the given list each call, then picks list or empty panel from the
     * list's size.
     */
    public void showStates(List<StatesModel> statesModels) {
        rlMain.setBackgroundResource(R.color.white);
        statesAdapter = new StatesAdapter(getActivity(), R.layout.raw_player_states, statesModels);
        recyclerBatsmen.setAdapter(statesAdapter);

        recyclerBatsmen.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        // Only a non-null, zero-size list shows the empty panel, with err_msg_stats filled with
        // "Tournament". A null list takes the else branch and leaves an empty grid visible.
        if (statesModels != null && statesModels.size() == 0) {
                setEmptyState(true, getString(R.string.err_msg_stats, "Tournament"));
        } else
            setEmptyState(false, "");
    }
}
