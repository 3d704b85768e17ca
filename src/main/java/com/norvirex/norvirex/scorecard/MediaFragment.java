/*
 * Shows a two-column grid of match, filtered or team media that is fetched page by page through
 * ApiClient2 and grown by the adapter's load-more. Each loader clears dataLoaded, stores the
 * response whose page info drives refresh and the next page, parses the JSON array into Media
 * items and hands them to displayMedia. displayMedia builds the adapter on the first batch and
 * afterwards either replaces or appends items, then sets dataLoaded again. Filter setters store
 * their values in fields, drop the adapter and reload from the first page. Tapping an item shares
 * its image through a download and a chooser, plays a video or opens a slideshow, depending on
 * fromShare and the media type.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.VideoStreamingActivity;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Media;
import com.norvirex.gcc.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.media.SlideshowDialog;
import app.booking.api.ApiClient2;
import app.booking.api.ApiCallback;
import app.core.main.Analytics;
import app.logging.core.Logger2;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that lists media and also serves as the upload-progress callback, the click handler for
 * both capture buttons, the swipe-refresh listener and the adapter's load-more listener.
 */
public class MediaFragment extends Fragment implements ProgressRequestBody.UploadCallbacks, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    //member variables

    public RecyclerView recyclerView;
    /**
     * Read from the "media_show" argument and set by showNoMediaView; when true, onActivityCreated
     * starts the first match-media load.
     */
    public boolean mediaShow;

    /**
     * matchResponse holds the last match or filtered response and teamResponse the last team
     * response; their page info picks what onRefresh reloads and what onLoadMoreRequested fetches
     * next.
     */
    public BaseResponse matchResponse, teamResponse;

    @BindView(R.id.swipeLayout)
    public SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The list given to the adapter when it is created. The response handlers check its size, so
     * that an error or an empty page keeps the items already shown rather than switching to the
     * empty state.
     */
    public ArrayList<Media> mediaList;

    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    public MediaAdapter mediaAdapter;

    @BindView(com.norvirex.norvirex.R.id.layout_no_media)
    public View layoutNoMedia;

    @BindView(R.id.btnAction)
    public Button btnAction;

    @BindView(R.id.ivImage)
    public ImageView ivImage;

    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvDetail)
    public TextView tvDetail;
    @BindView(R.id.viewEmpty)
    public View viewEmpty;

    /**
     * Taken from the "is_match_player" extra and forced true by showNoMediaView(true); it decides
     * whether the take-photo button appears once items exist and whether the empty state offers
     * the capture action.
     */
    public boolean isMatchPlayer;
    public boolean fromVideo;
    public TabLayout tabLayout;

    public View rootView;

    /**
     * Makes refresh and load-more call loadMatchMedia rather than loadFilteredMedia, and selects
     * the match wording in the empty state.
     */
    public boolean matchMode = false;
    public boolean errorShown = false;

    /**
     * False while a request is in flight, and true after displayMedia or an error response. It
     * keeps load-more from starting a second request and limits the loaders to showing the
     * progress bar once.
     */
    public boolean dataLoaded;

    public MediaFragment() {
        // Required empty public constructor
    }

    /**
     * Binds the views, reads the arguments and the host activity's intent extras, and sets up a
     * two-column grid; loading starts in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(com.norvirex.norvirex.R.layout.fragment_media, container, false);
        ButterKnife.bind(this, rootView);
        Analytics.getInstance(getActivity());
        // A missing argument bundle leaves mediaShow false.
        if (getArguments() != null) {
            mediaShow = getArguments().getBoolean("media_show", false);
        }


        Activity activity = getActivity();
        // Looked up in the activity's layout rather than the fragment's, so the host must contain
        // this view id.
        tabLayout = (TabLayout) activity.findViewById(R.id.tabLayout);

        // initlization
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvTeams);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(com.norvirex.norvirex.R.color.colorPrimary,
                com.norvirex.norvirex.R.color.green_background_color, com.norvirex.norvirex.R.color.orange_dark,
                com.norvirex.norvirex.R.color.blue);

        mediaList = new ArrayList<>();

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);


        // These extras come from the activity's intent and are shared by every fragment of that
        // screen; match_id is 0 when absent.
        fromShare = getActivity().getIntent().getBooleanExtra("FromShare", false);
        matchId = getActivity().getIntent().getIntExtra("match_id", 0);
        fromVideo = getActivity().getIntent().getBooleanExtra("FromVideo", false);
        isMatchPlayer = getActivity().getIntent().getBooleanExtra("is_match_player", false);
        // Players see the take-photo button and can use either capture button; everyone else has
        // the take-photo button hidden.
        if (isMatchPlayer) {
            btnTakePhoto.setVisibility(View.VISIBLE);
            btnTakePhoto.setOnClickListener(this);
            btnAction.setOnClickListener(this);
        } else
            btnTakePhoto.setVisibility(View.GONE);


        // Only logged-in users inside ScoreBoardActivity get the empty-view texts chosen by the
        // activity's media flag.
        if (!NorviRex.getInstance().isLoggedOut() && getActivity() instanceof ScoreBoardActivity) {

            showNoMediaView(((ScoreBoardActivity) getActivity()).isMatchMediaEnable);
        }
        return rootView;
    }

    /**
     * With false, switches to the plain no-media text. With true, treats the user as a player and
     * shows one of the two capture buttons: the small one if the adapter already has items, the
     * large action button if not. It then tells the activity that match media is on.
     */
    public void showNoMediaView(boolean isShow) {
        if (!isShow) {
            mediaShow = false;
            tvTitle.setText(com.norvirex.norvirex.R.string.no_photo_video_message);
            tvDetail.setText("");
        } else {
            mediaShow = true;
            isMatchPlayer = true;

            // Example: an adapter holding 3 items shows btnTakePhoto and hides btnAction; no
            // adapter, or 0 items, does the reverse.
            if (mediaAdapter != null && mediaAdapter.getData().size() > 0) {
                btnTakePhoto.setVisibility(View.VISIBLE);
                btnAction.setVisibility(View.GONE);
            } else {
                btnTakePhoto.setVisibility(View.GONE);
                btnAction.setVisibility(View.VISIBLE);
            }

            btnTakePhoto.setOnClickListener(this);
            btnAction.setOnClickListener(this);

            tvTitle.setText(com.norvirex.norvirex.R.string.no_media_title);
            tvDetail.setText(com.norvirex.norvirex.R.string.no_media_message);


            if (getActivity() instanceof ScoreBoardActivity)
                ((ScoreBoardActivity) getActivity()).setMatchMediaEnable(true);
        }
    }


    /**
     * From the "FromShare" extra; when true, tapping an item shares its image instead of opening
     * it.
     */
    public boolean fromShare;
    /**
     * Id returned by DownloadManager.enqueue for the current share; the completion receiver
     * ignores broadcasts for any other id.
     */
    public long shareDownloadId;
    /**
     * At most one share receiver stays registered. It is removed when its download completes, when
     * a new share starts, or in onDestroy.
     */
    public BroadcastReceiver shareReceiver;
    @BindView(com.norvirex.norvirex.R.id.btnTakePhoto)
    public Button btnTakePhoto;
    /**
     * teamId through extraFilter are stored by the apply*Filters methods and read by the loaders
     * each time they build a request, so every later page uses the same filters.
     */
    public String teamId;
    public String dateFilter;
    public String typeFilter;
    public String categoryFilter;
    public String sortFilter;
    public String statusFilter;
    public int matchId;
    public String mediaTypeFilter;
    public String extraFilter;
    /**
     * Set by applyMatchFilters, or by loadTyped from the "filter_id" argument.
     */
    public int filterId;

    /**
     * Reloads the first page (null page and datetime) of whichever source produced a response,
     * checking matchResponse before teamResponse. Passing true makes displayMedia replace the
     * shown items. With no source yet, the spinner is stopped here, or it would keep spinning.
     */
    @Override
    public void onRefresh() {

        if (matchResponse != null) {

            if (matchMode) {
                loadMatchMedia(null, null, true);
            } else {
                loadFilteredMedia(null, null, true);
            }
        } else if (teamResponse != null) {
            loadTeamMedia(null, null, true);
        } else
            mSwipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Only logs the upload percentage.
     */
    @Override
    public void onProgressUpdate(int percentage) {
        Logger2.log("percentage " + percentage);
    }

    /**
     * Loads match media when mediaShow is set. Otherwise, if the intent carries a ready-made
     * "mediaList", shows it with no request and turns off swipe-refresh, since there is no source
     * to reload.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mediaShow) {
            loadMatchMedia(null, null, false);
        } else if (getActivity().getIntent().hasExtra("mediaList")) {

            mSwipeRefreshLayout.setEnabled(false);
            recyclerView.setVisibility(View.VISIBLE);
            // displayMedia copies the items into mediaList itself
            ArrayList<Media> intentMedia = getActivity().getIntent().getParcelableArrayListExtra("mediaList");
            // The adapter is still null here, so displayMedia takes its creation path.
            displayMedia(intentMedia, false, matchResponse);
        }
    }


    /**
     * Sets the mode, then loads the first match page with false. If an adapter already exists,
     * displayMedia appends these items rather than replacing them.
     */
    public void setMatchMode(boolean value) {
        matchMode = value;
        loadMatchMedia(null, null, false);
    }

    /**
     * page and datetime are null for the first page; onLoadMoreRequested passes the values from
     * matchResponse's page. isShowProgress is true on swipe-refresh: it hides the centre progress
     * bar because the swipe spinner is showing, and it tells displayMedia to replace the list.
     */
    public void loadMatchMedia(Long page, Long datetime, boolean isShowProgress) {

        // The bar appears only when the previous load has finished; the flag is then cleared so
        // load-more waits for this response.
        if (!dataLoaded) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (isShowProgress) {
            progressBar.setVisibility(View.GONE);
        }
        dataLoaded = false;
        showEmptyState(false);

        // The "get_match_media" tag lets onStop cancel this call.
        ApiClient2.call("get_match_media", NorviRex.apiService.getMatchMedia(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(), matchId, page, datetime), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                // The response can arrive after the fragment is detached, when its views and
                // activity are no longer usable.
                if (!isAdded()) {
                    return;
                }

                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // On error the page is marked finished so load-more can retry, and the adapter's
                // footer shows a failure. The empty state appears only if nothing is on screen
                // yet.
                if (error != null) {
                    dataLoaded = true;
                    Logger2.log("err " + error);
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (mediaAdapter != null)
                        mediaAdapter.loadMoreFail();

                    if (mediaList.size() > 0)
                        return;

                    showEmptyState(true);

                    // Hides the no-media layout so that only the generic empty view shows.
                    layoutNoMedia.setVisibility(View.GONE);
                    return;
                }
                Logger2.log("response " + response);
                // Stored before parsing because parseMediaArray passes matchResponse on to
                // displayMedia, which reads its page info.
                matchResponse = response;
                JSONArray cJsonArray = null;
                // The payload is expected to be a Gson JSON array; it is turned into an org.json
                // array by re-parsing its string form.
                JsonElement jsonElement = (JsonArray) response.getData();
                try {

                    cJsonArray = new JSONArray(jsonElement.toString());
                    parseMediaArray(cJsonArray, isShowProgress);

                } catch (JSONException e) {
                    e.printStackTrace();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Same flow as loadMatchMedia, but the request sends the stored filter fields, the filter id
     * and the app config's child association ids. It shares the "get_match_media" tag, so onStop
     * cancels it too, and its response also goes into matchResponse, so refresh and load-more
     * follow it.
     */
    public final void loadFilteredMedia(Long page, Long datetime, boolean isShowProgress) {

        if (!dataLoaded) {
            progressBar.setVisibility(View.VISIBLE);
        }
        dataLoaded = false;
        showEmptyState(false);

        ApiClient2.call("get_match_media", NorviRex.apiService.getFilteredMedia(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(),
                filterId, teamId, dateFilter, typeFilter, categoryFilter,
                sortFilter, statusFilter, NorviRex.getInstance().getAppConfig().getChildAssociationIds(), extraFilter, page, datetime, mediaTypeFilter),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse response) {

                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        if (error != null) {
                            dataLoaded = true;
                            Logger2.log("err " + error);
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (mediaAdapter != null)
                                mediaAdapter.loadMoreFail();

                            if (mediaList.size() > 0)
                                return;

                            showEmptyState(true);
                            layoutNoMedia.setVisibility(View.GONE);
                            return;
                        }
                        Logger2.log("response " + response);
                        matchResponse = response;
                        JSONArray cJsonArray = null;
                        JsonElement jsonElement = (JsonArray) response.getData();
                        try {
                            cJsonArray = new JSONArray(jsonElement.toString());
                            parseMediaArray(cJsonArray, isShowProgress);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });

    }

    /**
     * Team counterpart of the match loader. teamId is parsed as an int, so it must hold a number.
     * removeAll plays the part of isShowProgress: true replaces the shown items. The response goes
     * into teamResponse.
     */
    public final void loadTeamMedia(Long page, Long datetime, boolean removeAll) {

        if (!dataLoaded) {
            progressBar.setVisibility(View.VISIBLE);
        }
        dataLoaded = false;
        showEmptyState(false);

        ApiClient2.call("get_team_media", NorviRex.apiService.getTeamMedia(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(),
                Integer.parseInt(teamId), dateFilter, typeFilter, categoryFilter, sortFilter, statusFilter, mediaTypeFilter, page, datetime),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse response) {

                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        if (error != null) {
                            dataLoaded = true;
                            Logger2.log("err " + error);
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (mediaAdapter != null)
                                mediaAdapter.loadMoreFail();

                            if (mediaList.size() > 0)
                                return;

                            showEmptyState(true);
                            layoutNoMedia.setVisibility(View.GONE);
                            return;
                        }
                        Logger2.log("response " + response);
                        teamResponse = response;
                        JSONArray cJsonArray = null;

                        JsonElement jsonElement = (JsonArray) response.getData();
                        try {
                            cJsonArray = new JSONArray(jsonElement.toString());
                            ArrayList<Media> mediaItems = new ArrayList<>();
                            // Same three cases as parseMediaArray: a non-empty page is shown; an
                            // empty page with nothing shown gives the empty state; an empty page
                            // after earlier items just ends load-more.
                            if (cJsonArray.length() > 0) {

                                showEmptyState(false);

                                if (isMatchPlayer) {
                                    btnTakePhoto.setVisibility(View.VISIBLE);
                                }

                                try {
                                    for (int counter2 = 0; counter2 < cJsonArray.length(); counter2++) {
                                        JSONObject obj = cJsonArray.getJSONObject(counter2);
                                        mediaItems.add(new Media(obj));
                                    }

                                    displayMedia(mediaItems, removeAll, teamResponse);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                            } else if (mediaList.size() == 0) {
                                showEmptyState(true);
                                if (mediaAdapter != null)
                                    mediaAdapter.loadMoreEnd(true);
                                mSwipeRefreshLayout.setRefreshing(false);
                            } else {
                                if (mediaAdapter != null)
                                    mediaAdapter.loadMoreEnd(true);
                                mSwipeRefreshLayout.setRefreshing(false);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                    }
                });

    }

    /**
     * With false, shows the grid and hides the empty view. With true, hides the grid and fills the
     * empty view with an image and texts chosen by matchMode and isMatchPlayer. Both paths stop
     * the swipe spinner. It does nothing once the fragment is detached.
     */
    public final void showEmptyState(boolean emptyState) {
        if (!isAdded()) {
            return;
        }
        if (!emptyState) {
            viewEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            recyclerView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            viewEmpty.setVisibility(View.VISIBLE);
            // If decoding the blank-state image runs out of memory, the error is logged and the
            // image is left unset rather than crashing.
            try {
                ivImage.setImageResource(com.norvirex.norvirex.R.drawable.gallery_blankstate_new);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }


            tvDetail.setText("");

            if (matchMode) {

                btnTakePhoto.setVisibility(View.GONE);
                btnAction.setText(getString(com.norvirex.norvirex.R.string.menu_take_photo));
                tvTitle.setText(com.norvirex.norvirex.R.string.no_media_title);
                // Non-players and logged-out users get the general match text with no action;
                // players see btnAction, labelled take photo, plus the detail text.
                if (!isMatchPlayer | NorviRex.getInstance().isLoggedOut()) {
                    tvTitle.setText(com.norvirex.norvirex.R.string.media_blank_stat_general_match);
                } else {
                    btnAction.setVisibility(View.VISIBLE);
                    tvDetail.setText(com.norvirex.norvirex.R.string.media_blank_stat);
                }
            } else {
                tvTitle.setText(com.norvirex.norvirex.R.string.no_photo_video_message);
                tvDetail.setText("");
            }
        }
    }

    /**
     * Shows a blocking progress dialog and asks the server to delete the item, identified by
     * uploader id, media id and type. On error it dismisses the dialog and toasts the server
     * message. On success it toasts the returned "message" and removes the entry at the position
     * captured when the item was tapped.
     */
    public final void removeMediaItem(final Media media, final int position) {

        Dialog progressDialog = AppUtils.showProgress(getActivity(), true);
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {

                if (error != null) {
                    AppUtils.dismissProgress(progressDialog);
                    Logger2.log("err " + error);
                    MarketUtilKt.showErrorToastWithTitle(getActivity(), "", error.getMessage());
                    return;
                }

                Logger2.log("remove-match-media " + response.getData());
                try {

                    AppUtils.dismissProgress(progressDialog);
                    JSONObject cJsonObject = new JSONObject(response.getData().toString());
                    MarketUtilKt.showSuccessToast(getActivity(), cJsonObject.optString("message"));
                    mediaAdapter.getData().remove(position);
                    mediaAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        ApiClient2.call("remove-match-media", NorviRex.apiService.removeMatchMedia(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(), media.getUploadedById(), media.getMediaId(), media.getType()), callback);
    }

    /**
     * Returns the directory only. The file name must match the name given to
     * setDestinationInExternalFilesDir, and the download is queued, not finished, when this
     * returns.
     */
    public String downloadImage(String DownloadUrl) {
        // The folder sits under the app's external files directory, the same place
        // setDestinationInExternalFilesDir writes to below.
        String dir = getActivity().getExternalFilesDir(null) + "/temp_image";
        File file = new File(dir);

        if (!file.exists()) {
            file.mkdirs();
        }
        // An earlier share's file would make the download manager save this one under another name
        new File(dir, "shared_image.jpg").delete();


        Context context = getActivity();
        DownloadManager mgr = (DownloadManager) (context.getSystemService(Context.DOWNLOAD_SERVICE));


        Uri downloadUri = Uri.parse(DownloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        // The download may use Wi-Fi or mobile data but not roaming.
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Share")
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalFilesDir(context, null, "temp_image/shared_image.jpg");

        // Stored so the share receiver registered in displayMedia can match the completion
        // broadcast to this request.
        shareDownloadId = mgr.enqueue(request);
        return dir;
    }

    /**
     * On the first call (no adapter) it builds the adapter over mediaList and wires its item
     * clicks and load-more; a first response without page info ends load-more at once. On later
     * calls, isShowProgress true replaces the items and false appends them. Either way it marks
     * the data loaded and stops the spinner.
     */
    public final void displayMedia(ArrayList<Media> items, boolean isShowProgress, BaseResponse response) {


        if (mediaAdapter == null) {
            showEmptyState(false);

            if (isMatchPlayer) {
                btnTakePhoto.setVisibility(View.VISIBLE);
            }
            mediaList.addAll(items);
            mediaAdapter = new MediaAdapter(com.norvirex.norvirex.R.layout.raw_media, mediaList);
            // In share mode the adapter shows share icons on its items.
            if (fromShare) {
                mediaAdapter.showShareIcon = true;
                mediaAdapter.enableShare = true;
            }
            mediaAdapter.setEnableLoadMore(true);
            recyclerView.setAdapter(mediaAdapter);

            if (mediaAdapter != null)
                MarketUtilKt.replaceTouchListener(recyclerView, new OnItemClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        super.onItemChildClick(adapter, view, position);
                        // Only the delete icon inside an item triggers a child-click action.
                        if (view.getId() == com.norvirex.norvirex.R.id.ivDelete) {
                            removeMediaItem((Media) adapter.getData().get(position), position);
                        }
                    }

                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Logger2.log("adapter.getData().size() " + adapter.getData().size());
                        Logger2.log("mediaAdapter.getData().size() " + mediaAdapter.getData().size());
                        if (adapter.getData().size() > 0) {
                            if (fromShare) {
                                // The share path is stopped on emulators with a toast.
                                if (AppUtils.isEmulator()) {
                                    MarketUtilKt.showSuccessToast(getActivity(), "You can not check in emulator this functionality");
                                    return;
                                }
                                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                                share.setType("image/*");

                                // The chooser opens once the download manager reports this
                                // download complete.
                                if (shareReceiver != null) getActivity().unregisterReceiver(shareReceiver);
                                // ACTION_DOWNLOAD_COMPLETE is broadcast for every download, so the
                                // id check keeps other downloads from opening the chooser.
                                shareReceiver = new BroadcastReceiver() {
                                    @Override
                                    public void onReceive(Context context, Intent intent) {
                                        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != shareDownloadId) return;
                                        getActivity().unregisterReceiver(this);
                                        shareReceiver = null;
                                        startActivity(Intent.createChooser(share, "Share via"));
                                    }
                                };
                                // The receiver is registered before the download is enqueued, so a
                                // download that finishes quickly still reaches it.
                                getActivity().registerReceiver(shareReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                String strPath = downloadImage(((ArrayList<Media>) adapter.getData()).get(position).getMediaUrl());
                                // downloadImage returns only the folder; the name here must match
                                // the fixed name it gives the download manager.
                                File sharedImageFile = new File(strPath, "shared_image.jpg");

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", sharedImageFile));
                                } else {
                                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sharedImageFile));
                                }
                                share.putExtra(Intent.EXTRA_TEXT, getString(com.norvirex.norvirex.R.string.share_app_text));
                                try {
                                    // An analytics failure is logged and does not block the share.
                                    Analytics.getInstance(getActivity()).logEvent("share", "item_name", ((ArrayList<Media>) adapter.getData()).get(position).getTitle(),
                                            "value", "Match moment share");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                            // getIsPhoto() == 0 marks a video; it is streamed by URL in
                            // VideoStreamingActivity.
                            if (mediaAdapter.getData().get(position).getIsPhoto() == 0) {
                                Media video = mediaAdapter.getData().get(position);

                                Intent videoIntent = new Intent(getActivity(), VideoStreamingActivity.class);
                                videoIntent.putExtra("extra_video_url", video.getVideoUrl());
                                startActivity(videoIntent);
                                AppUtils.applyTransition(getActivity(), true);

                                return;
                            }


                            // The slideshow receives the whole adapter list plus the tapped
                            // position, so it can page through every loaded item.
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("images", (ArrayList<? extends Parcelable>) mediaAdapter.getData());
                            bundle.putInt("position", position);

                            androidx.fragment.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            // Create and show the dialog.
                            SlideshowDialog newFragment = SlideshowDialog.newInstance();
                            newFragment.setArguments(bundle);

                            newFragment.show(ft, "slideshow");
                        }
                    }
                });


            // Load-more events go to onLoadMoreRequested.
            mediaAdapter.setOnLoadMoreListener(MediaFragment.this, recyclerView);

            if (response != null && !response.hasPage()) {
                mediaAdapter.loadMoreEnd(true);
            }
        } else {

            // Replace path: both lists are emptied, the new items are set and load-more is enabled
            // again, because an earlier loadMoreEnd switches it off.
            if (isShowProgress) {
                mediaAdapter.getData().clear();
                mediaList.clear();
                mediaList.addAll(items);
                mediaAdapter.setNewData(items);
                mediaAdapter.setEnableLoadMore(true);

            } else {
                mediaAdapter.addData(items);
                mediaAdapter.loadMoreComplete();
            }

            // A next page of 0 means this was the last page, so the load-more footer is hidden.
            if (response != null && response.hasPage() && response.getPage().getNextPage() == 0) {
                mediaAdapter.loadMoreEnd(true);
            }
        }
        dataLoaded = true;
        mSwipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Stores every filter, shows the progress bar, and 400 ms later empties the grid and its
     * recycled views. It then drops the adapter, so displayMedia builds and wires a fresh one, and
     * loads the first filtered page.
     */
    public void applyMatchFilters(int filterId, String teamId, String dateFilter, String typeFilter, String categoryFilter, String sortFilter, String statusFilter, String mediaTypeFilter, String extraFilter) {

        this.filterId = filterId;
        this.teamId = teamId;
        this.dateFilter = dateFilter;
        this.typeFilter = typeFilter;
        this.categoryFilter = categoryFilter;
        this.sortFilter = sortFilter;
        this.statusFilter = statusFilter;
        this.mediaTypeFilter = mediaTypeFilter;
        this.extraFilter = extraFilter;

        progressBar.setVisibility(View.VISIBLE);
        // new Handler() binds to the looper of the calling thread, so the Runnable runs on the UI
        // thread when this is called from it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaAdapter != null) {
                    mediaAdapter.setNewData(new ArrayList<>());
                    mediaAdapter.notifyDataSetChanged();
                    recyclerView.getRecycledViewPool().clear();
                }
                showEmptyState(false);

                mediaAdapter = null;
                mediaList.clear();
                loadFilteredMedia(null, null, false);
            }
        }, 400);

    }

    /**
     * Team version of applyMatchFilters; filterId and extraFilter keep their earlier values
     * because the team request does not use them.
     */
    public void applyTeamFilters(String teamId, String dateFilter, String typeFilter, String categoryFilter, String sortFilter, String statusFilter, String mediaTypeFilter) {

        this.teamId = teamId;
        this.dateFilter = dateFilter;
        this.typeFilter = typeFilter;
        this.categoryFilter = categoryFilter;
        this.sortFilter = sortFilter;
        this.statusFilter = statusFilter;
        this.mediaTypeFilter = mediaTypeFilter;

        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaAdapter != null) {
                    mediaAdapter.setNewData(new ArrayList<>());
                    mediaAdapter.notifyDataSetChanged();
                    recyclerView.getRecycledViewPool().clear();
                }
                showEmptyState(false);

                mediaAdapter = null;
                mediaList.clear();
                loadTeamMedia(null, null, false);
            }
        }, 400);
    }

    /**
     * Used by the match and filtered loaders. A non-empty array is turned into Media objects and
     * shown. An empty or null array gives the empty state when nothing is shown yet; otherwise it
     * ends load-more. A malformed element drops the whole page and only stops the spinner.
     */
    public void parseMediaArray(JSONArray jsonArray, boolean isShowProgress) {
        ArrayList<Media> mediaItems = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {

            showEmptyState(false);
            if (isMatchPlayer) {
                btnTakePhoto.setVisibility(View.VISIBLE);
            }

            try {
                for (int counter = 0; counter < jsonArray.length(); counter++) {
                    JSONObject obj = jsonArray.getJSONObject(counter);
                    mediaItems.add(new Media(obj));
                }

                displayMedia(mediaItems, isShowProgress, matchResponse);
            } catch (JSONException e) {
                e.printStackTrace();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else if (mediaList.size() == 0) {
            showEmptyState(true);
            if (mediaAdapter != null)
                mediaAdapter.loadMoreEnd(true);
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            if (mediaAdapter != null)
                mediaAdapter.loadMoreEnd(true);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Stamps the logged-in user as uploader, so the item carries the uploader id that
     * removeMediaItem sends to the server. The item is then appended through displayMedia, which
     * also creates the adapter if none exists yet.
     */
    public void addUploadedMedia(Media media) {
        ArrayList<Media> mediaItems = new ArrayList<>();
        if (NorviRex.getInstance().getCurrentUser() != null) {
            media.setUploadedById(NorviRex.getInstance().getCurrentUser().getUserId());
        }
        mediaItems.add(media);
        displayMedia(mediaItems, false, matchResponse);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }


    /**
     * Cancels the tagged calls so their callbacks do not arrive after the fragment stops. Match
     * and filtered loads share the "get_match_media" tag.
     */
    @Override
    public void onStop() {
        ApiClient2.cancel("get_match_media");
        ApiClient2.cancel("upload_match_media");
        ApiClient2.cancel("check_media_button");
        ApiClient2.cancel("remove-match-media");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A share still waiting for its download goes with the screen
        if (shareReceiver != null) getActivity().unregisterReceiver(shareReceiver);
        super.onDestroy();
    }

    /**
     * Both capture buttons do the same thing: ask ScoreBoardActivity to capture media. In any
     * other host activity they do nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnAction || id == com.norvirex.norvirex.R.id.btnTakePhoto) {
            if (getActivity() instanceof ScoreBoardActivity) {
                ((ScoreBoardActivity) getActivity()).captureMedia();
            }
        }

    }

    @Override
    public void onLoadMoreRequested() {

        // A match or filtered page loads when matchResponse says a next page exists, else a team
        // page when teamResponse does. With neither, a 1500 ms delayed call ends load-more, and
        // only if no request has started by then (dataLoaded still true).
        if (dataLoaded && matchResponse != null && matchResponse.hasPage() && matchResponse.getPage().hasNextPage()) {
            if (matchMode) {
                loadMatchMedia(matchResponse.getPage().getNextPage(), matchResponse.getPage().getDatetime(), false);
            } else {
                loadFilteredMedia(matchResponse.getPage().getNextPage(), matchResponse.getPage().getDatetime(), false);
            }
        } else if (dataLoaded && teamResponse != null && teamResponse.hasPage() && teamResponse.getPage().hasNextPage()) {
            loadTeamMedia(teamResponse.getPage().getNextPage(), teamResponse.getPage().getDatetime(), false);
        } else {
            // The adapter exists whenever this runs, because load-more events only come from the
            // adapter displayMedia wired.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (dataLoaded)
                        mediaAdapter.loadMoreEnd(true);//true is gone,false is visible
                }
            }, 1500);

        }

    }

    /** Players of a match with media switched on may add photos and videos. */
    public void setCanUploadMedia(boolean canUpload) {
        // Returns when the views are not bound yet, that is before onCreateView.
        if (btnTakePhoto == null) return;
        btnTakePhoto.setVisibility(canUpload ? View.VISIBLE : View.GONE);
        btnTakePhoto.setOnClickListener(this);
    }

    /** Loads the match's media from the first page. */
    public void loadMedia(boolean isShowProgress) {
        loadMatchMedia(null, null, isShowProgress);
    }

    /** A page of one media type ("PHOTOS" or "VIDEOS") of what filterId names (the home's tournament). */
    public static MediaFragment newInstance(String mediaType, int filterId) {
        MediaFragment fragment = new MediaFragment();
        Bundle args = new Bundle();
        args.putString("media_type", mediaType);
        args.putInt("filter_id", filterId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null when the fragment was built without arguments.
     */
    public String getMediaType() {
        return getArguments() == null ? null : getArguments().getString("media_type");
    }

    public void loadPhotos(Long page, Long datetime, boolean isShowProgress) {
        loadTyped("PHOTOS", page, datetime, isShowProgress);
    }

    public void loadVideos(Long page, Long datetime, boolean isShowProgress) {
        loadTyped("VIDEOS", page, datetime, isShowProgress);
    }

    /**
     * Reads filterId from the arguments (0 when there are none) and sets the media type, then runs
     * a filtered load. The other filter fields keep whatever values were last set.
     */
    private void loadTyped(String type, Long page, Long datetime, boolean isShowProgress) {
        filterId = getArguments() == null ? 0 : getArguments().getInt("filter_id");
        mediaTypeFilter = type;
        loadFilteredMedia(page, datetime, isShowProgress);
    }
}
