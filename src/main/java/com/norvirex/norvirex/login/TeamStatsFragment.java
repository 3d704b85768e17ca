/*
 * Loads and shows one team's statistics as a three-column grid, with an insights button gated on
 * login and pro status. A caller sets the team and filters through updateFilters, which debounces
 * for 400 ms, clears the old results and calls loadTeamStats. The API response is parsed into
 * statesList, and setupAdapter then rebuilds the grid. statesList is shared by these steps and is
 * emptied only in updateFilters, so loadTeamStats on its own appends. captureView draws the root
 * view into a bitmap sized to the grid; captureWithTitle and the permission callback both go
 * through it.
 */
package com.norvirex.norvirex.login;

import com.norvirex.norvirex.insights.GoProActivityKt;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.StatesModel;
import com.norvirex.norvirex.model.User;
import com.norvirex.gcc.R;
import com.google.gson.JsonArray;

import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.booking.api.ApiClient2;
import app.booking.api.ApiCallback;
import app.insights.compare.AlertDialogFragment;
import app.logging.core.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import com.norvirex.norvirex.insights.TeamInsighsActivity;

public class TeamStatsFragment extends Fragment {


    @BindView(R.id.rvStates)
    public RecyclerView recyclerBatsmen;
    @BindView(R.id.txt_error)
    public TextView txt_error;
    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    /**
     * Appended to by loadTeamStats and cleared only in updateFilters; handed to each new
     * StatesAdapter.
     */
    public List<StatesModel> statesList = new ArrayList<>();
    public StatesAdapter statesAdapter;
    public View rootView;


    /**
     * Kept as a string but parsed with Integer.parseInt in loadTeamStats and showPlayerInsights,
     * so it must hold a decimal integer or those calls throw NumberFormatException.
     */
    public String teamId = "0";
    /**
     * These filter values are forwarded unchanged to getTeamStats and may still be null if
     * updateFilters was never called.
     */
    public String matchType;
    public String season;
    public String fromDate;
    public String toDate;
    public String tournamentFilter;
    public String groundId;
    public String shareTitle = "";
    /**
     * Kept so the next setupAdapter can remove this listener before adding a new one.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Created without a Looper argument, so it posts to the thread that created the fragment; one
     * instance lets updateFilters cancel a pending reload.
     */
    private final Handler filterHandler = new Handler();

    @BindView(R.id.lnr_btm)
    public LinearLayout lnrBtm;

    @BindView(R.id.btn_ViewInsights)
    public TextView btnLogin;


    /**
     * Called after every successful load, so each load builds a fresh adapter; the touch listener
     * of the previous load is replaced, not added to.
     */
    public final void setupAdapter() {
        statesAdapter = new StatesAdapter(getActivity(), com.norvirex.norvirex.R.layout.raw_player_states, statesList);
        recyclerBatsmen.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerBatsmen.setAdapter(statesAdapter);

        if (itemClickListener != null) {
            recyclerBatsmen.removeOnItemTouchListener(itemClickListener);
        }
        itemClickListener = new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        };
        recyclerBatsmen.addOnItemTouchListener(itemClickListener);

        // An empty result shows the team-specific message, with 175 pixels of bottom padding, in
        // place of the grid.
        if (statesList != null && statesList.size() == 0) {
            txt_error.setVisibility(View.VISIBLE);
            txt_error.setPadding(0, 0, 0, 175);
            txt_error.setText("No team statistics found.");
        } else {
            txt_error.setVisibility(View.GONE);
        }
    }


    public final Bitmap captureView(View v) {
        try {
            // The bitmap takes the grid's size, not the size of v, so anything of v outside that
            // area is cut off. A zero width or height makes createBitmap throw, which is caught
            // below and gives null.
            Bitmap b = Bitmap.createBitmap(recyclerBatsmen.getWidth(), recyclerBatsmen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);

            v.draw(c);
            // The insights button is only shown to logged-in pro users when insights are enabled
            if (NorviRex.getInstance().getAppConfig() != null &&
                    NorviRex.getInstance().getAppConfig().isHavingInsights() == 1) {
                if (!NorviRex.getInstance().isLoggedOut()) {
                    if (NorviRex.getInstance().getCurrentUser().getIsPro() == 1) {
                        lnrBtm.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                lnrBtm.setVisibility(View.GONE);

            }
            return b;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the title in shareTitle and captures the root view. It returns null when capture
     * fails, including before onCreateView, when recyclerBatsmen is still null.
     */
    public Bitmap captureWithTitle(String title) {
        shareTitle = title;
        return captureView(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.norvirex.norvirex.R.layout.fragment_states_list, container, false);
        ButterKnife.bind(this, rootView);

        // setupAdapter sets a new three-column manager again on every load.
        recyclerBatsmen.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerBatsmen.setNestedScrollingEnabled(true);
        // Default text only; the error branch of loadTeamStats and setupAdapter replace it.
        txt_error.setText("No statistics found.");

        return rootView;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        Logger2.log("requestCode " + requestCode);
        switch (requestCode) {
            // Only request code 102 is handled; any other code goes straight to super.
            case 102: {

                // Reads the current permission state rather than grantResults.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    if (rootView != null) {
                        captureView(rootView);
                    }

                } else {
                    MarketUtilKt.showErrorToast(getActivity(), getString(com.norvirex.norvirex.R.string.permission_not_granted));
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @OnClick(R.id.btn_ViewInsights)
    public void showPlayerInsights() {
        if (NorviRex.getInstance().isLoggedOut()) {
            MarketUtilKt.showWarningToast(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));
        } else {
            User user = NorviRex.getInstance().getCurrentUser();
            if (user.getIsPro() == 1) {

                if (user.getIsValidDevice() == 1) {
                    Intent i = new Intent(getActivity(), TeamInsighsActivity.class);
                    i.putExtra("pro_from_tag", "StatsTab");
                    i.putExtra("teamId", teamId);
                    startActivity(i);
                } else {
                    // The child fragment manager ties the dialog's lifetime to this fragment.
                    FragmentManager fm = getChildFragmentManager();
                    AlertDialogFragment alertDialog = AlertDialogFragment.AlertDialogFragmentFactory.newInstance();
                    alertDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    alertDialog.setCancelable(true);
                    alertDialog.show(fm, "fragment_alert");
                }

            } else {
                Intent i = new Intent(getActivity(), GoProActivityKt.class);
                i.putExtra("pro_from_tag", "TEAM_STAT_PRO");
                i.putExtra("isProFromType", "team");
                i.putExtra("isProFromTypeId", Integer.parseInt(teamId));
                startActivity(i);
                AppUtils.animateActivityTransition(getActivity(), true);
            }
        }
    }


    public final void loadTeamStats() {
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse apiResponse) {
                // The grid is made visible before branching, so a success after an earlier error
                // brings it back.
                recyclerBatsmen.setVisibility(View.VISIBLE);

                if (error != null) {
                    Logger2.log("getTeam Stat err " + error);
                    if (statesAdapter != null)
                        statesAdapter.loadMoreFail();
                    // If earlier results are on screen they stay, and the error text is not shown.
                    if (statesList.size() > 0) {
                        return;
                    }
                    txt_error.setText(error.getMessage());
                    txt_error.setVisibility(View.VISIBLE);
                    recyclerBatsmen.setVisibility(View.GONE);
                } else {
                    // The cast expects a Gson JsonArray; any other data type throws
                    // ClassCastException, which nothing here catches. The array is re-parsed
                    // through its text because StatesModel is built from org.json objects.
                    JsonArray data = (JsonArray) apiResponse.getData();
                    JSONArray ss = null;
                    try {
                        ss = new JSONArray(data.toString());
                        Logger2.log("getTeam " + data);
                        for (int i = 0; i < ss.length(); i++) {
                            // Each element has its own try, so a malformed element is skipped and
                            // the rest are still added.
                            try {
                                StatesModel statesModel = new StatesModel(ss.getJSONObject(i));
                                statesList.add(statesModel);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Runs only when the whole array parsed; if the outer parse fails, the
                        // previous grid stays as it was.
                        setupAdapter();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };


        // The device id and access token come first, then the team id as an int, then the stored
        // filters in fixed order.
        ApiClient2.call("get_team_stats", NorviRex.apiService.getTeamStats(AppUtils.getDeviceId(getActivity()),
                NorviRex.getInstance().getAccessToken2(), Integer.parseInt(teamId), matchType, season, fromDate, toDate, tournamentFilter, groundId), callback);
    }

    /**
     * Fields change at once, but the load uses whatever they hold when the delayed run executes.
     * For example, with two calls 100 ms apart, the first reload is cancelled and one load starts
     * 400 ms after the second call, using its values.
     */
    public void updateFilters(String teamId, String matchType, String season, String fromDate, String toDate, String tournamentFilter, String groundId) {
        this.teamId = teamId;
        this.matchType = matchType;
        this.season = season;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.tournamentFilter = tournamentFilter;
        this.groundId = groundId;

        // Clear the current stats and reload them with the new filters after a short delay
        filterHandler.removeCallbacksAndMessages(null);
        filterHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The old rows are emptied and the view pool is cleared so no stale row is reused.
                // The adapter is then nulled, so an error before the next setupAdapter skips
                // loadMoreFail.
                if (statesAdapter != null) {
                    statesAdapter.setNewData(new ArrayList<>());
                    statesAdapter.notifyDataSetChanged();
                    recyclerBatsmen.getRecycledViewPool().clear();
                }
                statesAdapter = null;

                statesList.clear();
                loadTeamStats();
            }
        }, 400);


    }
}
