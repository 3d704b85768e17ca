/*
 * Loads the sponsors of the tournament whose id is in the host activity's intent, and lists them
 * with name and logo. onCreateView builds the adapter over the sponsors list and starts the load.
 * The reply is parsed into SponsorModel entries in that same list, and the empty text is toggled.
 * A tap hands the whole list and the tapped position to SponsorDialogFragment, which picks the
 * entry by that index, so list order and dialog indexes match.
 */
package com.norvirex.norvirex.tournament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.SponsorModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.logging.core.Logger2;
import app.util.AppUtils;

/** The tournament's sponsors tab: the host's tournamentId sponsors as rows; a tap opens SponsorDialogFragment. */
public class SponsorsFragment extends Fragment {
    /**
     * The adapter's backing list, also handed to the dialog; it is refilled in place.
     */
    private final ArrayList<SponsorModel> sponsors = new ArrayList<>();
    private BaseQuickAdapter<SponsorModel, BaseViewHolder> adapter;
    private TextView tvEmpty;
    private String category = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sponsors, container, false);
        tvEmpty = view.findViewById(R.id.tvSponsorsEmpty);
        RecyclerView recyclerView = view.findViewById(R.id.rvSponsors);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BaseQuickAdapter<SponsorModel, BaseViewHolder>(R.layout.raw_tournament_sponsor, sponsors) {
            @Override
            protected void convert(BaseViewHolder holder, SponsorModel item) {
                holder.setText(R.id.tvSponsorName, item.getName());
                // The logo is set only when a URL is present.
                if (!AppUtils.isEmptyString(item.getLogo()))
                    AppUtils.loadImage(mContext, item.getLogo(), (ImageView) holder.getView(R.id.ivSponsorLogo), false);
            }
        };
        // position is the data index. No headers are added to this adapter, so it indexes sponsors
        // directly.
        adapter.setOnItemClickListener((a, v, position) -> {
            Bundle args = new Bundle();
            args.putParcelableArrayList("sponsor_list", sponsors);
            args.putInt("position", position);
            SponsorDialogFragment dialog = SponsorDialogFragment.newInstance();
            dialog.setArguments(args);
            // Shown through the child fragment manager, so the dialog belongs to this fragment.
            dialog.show(getChildFragmentManager(), "sponsor");
        });
        recyclerView.setAdapter(adapter);
        loadSponsors();
        return view;
    }

    /** The tournament's category (shown above the list when set). */
    public void setCategory(String category) {
        // null is stored as an empty string.
        this.category = category == null ? "" : category;
    }

    private void loadSponsors() {
        // 0 is sent when there is no host activity or no tournamentId extra.
        int tournamentId = getActivity() == null ? 0 : getActivity().getIntent().getIntExtra("tournamentId", 0);
        ApiClient2.call("get-tournament-sponsors", NorviRex.apiService.getTournamentSponsors(AppUtils.getDeviceId(getActivity()),
                NorviRex.getInstance().getAccessToken2(), tournamentId, null), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse res) {
                // A reply that arrives after the fragment has left its activity is ignored.
                if (!isAdded()) return;
                // Cleared before the error check, so a failed load shows the empty text rather
                // than old rows.
                sponsors.clear();
                if (err != null) {
                    Logger2.log("getTournamentSponsors err " + err);
                } else {
                    try {
                        // A null payload becomes the text "null", which fails to parse below and
                        // is logged, leaving the list empty.
                        String data = String.valueOf(res.getData());
                        // Leading spaces are trimmed before the shape test, and a single object
                        // becomes a one-entry array.
                        JSONArray array = data.trim().startsWith("[") ? new JSONArray(data) : new JSONArray().put(new JSONObject(data));
                        for (int i = 0; i < array.length(); i++) sponsors.add(new SponsorModel(array.getJSONObject(i)));
                    } catch (Exception e) {
                        // A parse failure keeps the sponsors parsed before it.
                        Logger2.log("getTournamentSponsors " + e);
                    }
                }
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(sponsors.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
