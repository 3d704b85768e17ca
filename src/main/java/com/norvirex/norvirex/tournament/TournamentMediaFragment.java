package com.norvirex.norvirex.tournament;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.VideoStreamingActivity;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Media;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.media.SlideshowDialog;
import app.logging.core.Logger2;
import app.util.AppUtils;

/** The tournament's media tab: its photos and videos in a grid, newest upload first. */
public class TournamentMediaFragment extends Fragment {
    private final ArrayList<Media> mediaList = new ArrayList<>();
    private BaseQuickAdapter<Media, BaseViewHolder> adapter;
    private TextView tvEmpty;
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tournament_media, container, false);
        tvEmpty = view.findViewById(R.id.tvMediaEmpty);
        RecyclerView recyclerView = view.findViewById(R.id.rvMedia);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new BaseQuickAdapter<Media, BaseViewHolder>(R.layout.raw_tournament_media, mediaList) {
            @Override
            protected void convert(BaseViewHolder holder, Media item) {
                String url = AppUtils.isEmptyString(item.getMediaUrl()) ? item.getVideoUrl() : item.getMediaUrl();
                if (!AppUtils.isEmptyString(url)) AppUtils.loadImage(mContext, url, (ImageView) holder.getView(R.id.imgMedia), false);
            }
        };
        // As on the match's media tab: a video opens in the player, a photo in the slideshow of them all.
        adapter.setOnItemClickListener((quickAdapter, tile, position) -> {
            if (mediaList.get(position).getIsPhoto() == 0) {
                startActivity(new Intent(getActivity(), VideoStreamingActivity.class).putExtra("extra_video_url", mediaList.get(position).getVideoUrl()));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("images", mediaList);
            bundle.putInt("position", position);
            SlideshowDialog slideshow = SlideshowDialog.newInstance();
            slideshow.setArguments(bundle);
            slideshow.show(getParentFragmentManager(), "slideshow");
        });
        recyclerView.setAdapter(adapter);
        showEmpty();
        if (loaded) loadMedia();
        return view;
    }

    /** Fetches the host tournament's media (again) from the server. */
    public void loadMedia() {
        loaded = true;
        if (getActivity() == null || adapter == null) return;
        int tournamentId = getActivity().getIntent().getIntExtra("tournamentId", 0);
        ApiClient2.call("get-tournament-media", NorviRex.apiService.getTournamentMedia(AppUtils.getDeviceId(getActivity()),
                NorviRex.getInstance().getAccessToken2(), tournamentId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse res) {
                if (!isAdded()) return;
                if (err != null) {
                    Logger2.log("getTournamentMedia err " + err);
                } else {
                    mediaList.clear();
                    try {
                        String data = String.valueOf(res.getData());
                        JSONArray array = data.trim().startsWith("[") ? new JSONArray(data) : new JSONArray().put(new JSONObject(data));
                        for (int i = 0; i < array.length(); i++) mediaList.add(new Media(array.getJSONObject(i)));
                    } catch (Exception e) {
                        Logger2.log("getTournamentMedia " + e);
                    }
                }
                adapter.notifyDataSetChanged();
                showEmpty();
            }
        });
    }

    /** A photo or video the user just uploaded: shown first without a reload. */
    public void addMedia(Media media) {
        mediaList.add(0, media);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            showEmpty();
        }
    }

    private void showEmpty() {
        tvEmpty.setVisibility(mediaList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
