/*
 * Plays a video clip in a VideoView, with a RecyclerView list of related clips below it, in one of
 * three modes. Share mode reads the static commentaries list at the "position" extra. Highlight
 * mode reads a parcelable list of PlayerHighlightVideo. Otherwise a single URL is played with no
 * list. Clicking a list item, the controller's next and previous buttons, and clip completion all
 * move currentPosition, re-highlight the adapter, set videoUrl and call replayVideo. In share mode
 * the share icon downloads the current clip through DownloadBallVideoTask, which reports back
 * through downloadHandler, and the file is then shared. onPause and onResume keep the playback
 * offset.
 */
package com.norvirex.norvirex;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.norvirex.model.CommentaryModel;
import com.norvirex.norvirex.model.PlayerHighlightVideo;
import com.norvirex.norvirex.scorecard.BallByBallVideoAdaperKt;
import com.norvirex.norvirex.scorecard.HighlightVideoAdapterKt;

import app.util.AppUtils;
import app.util.DownloadBallVideoTask;
import app.util.MarketUtilKt;
import app.logging.core.Logger2;

import java.util.ArrayList;

public class VideoStreamingActivity extends ScreenCaptureActivity {

    /**
     * Playback offset in milliseconds, stored in onPause and sought to in onResume. It is 0 until
     * the first pause, so the first resume starts from the beginning.
     */
    public int savedPosition = 0;
    /**
     * Set only in share mode and highlightAdapter only in highlight mode; the listeners test which
     * one is non-null to decide which list to index.
     */
    public BallByBallVideoAdaperKt ballByBallAdapter;
    public HighlightVideoAdapterKt highlightAdapter;

    @BindView(R.id.VideoView)
    public VideoView videoview;

    @BindView(R.id.recyclerviewBallVideos)
    public RecyclerView recyclerviewBallVideos;

    /**
     * Static, so it is shared by every instance; this activity only reads it, so it must already
     * hold the clips when share mode starts, since the "position" extra indexes into it.
     */
    public static ArrayList<CommentaryModel> commentaries = new ArrayList<>();

    public String videoUrl;
    public Dialog progressDialog;
    public String commentary;
    /**
     * True only once the share icon is shown; completion with no list then keeps the screen open
     * instead of finishing.
     */
    public boolean shareVisible = false;

    @BindView(com.norvirex.gcc.R.id.ivShare)
    public ImageView ivShare;

    public DownloadBallVideoTask downloadTask;

    public boolean isShareMode;
    public ArrayList<PlayerHighlightVideo> highlightVideos = new ArrayList<>();
    /**
     * Index into whichever list the active adapter shows; every navigation path updates it before
     * reading videoUrl.
     */
    public int currentPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_streaming);
        ButterKnife.bind(this);
        hideActionBar();

        // getExtras() is dereferenced directly, so every launch must carry at least one extra.
        isShareMode = getIntent().getExtras().getBoolean("extra_is_share", false);
        if (isShareMode) {
            currentPosition = getIntent().getExtras().getInt("position");
            // The "position" extra must be a valid index into commentaries. When the list no longer
            // holds it, for example after a process restart, the screen closes.
            if (currentPosition < 0 || currentPosition >= commentaries.size()) {
                finish();
                return;
            }
            videoUrl = commentaries.get(currentPosition).getVideoUrl();

            ballByBallAdapter = new BallByBallVideoAdaperKt(this, R.layout.raw_over_commentary_ball, commentaries);
            // The highlight is set and the list refreshed before attaching, so the row at the
            // start position is marked from the first draw.
            ballByBallAdapter.setHighlightedPosition(currentPosition);
            ballByBallAdapter.notifyDataSetChanged();
            recyclerviewBallVideos.setAdapter(ballByBallAdapter);
            recyclerviewBallVideos.smoothScrollToPosition(currentPosition);
        } else {
            if (getIntent().hasExtra("extra_live_streaming_data")) {
                highlightVideos = getIntent().getParcelableArrayListExtra("extra_live_streaming_data");
                // Highlight mode always starts at index 0, so the passed list must contain at
                // least one video.
                videoUrl = highlightVideos.get(currentPosition).getVideoUrl();
                highlightAdapter = new HighlightVideoAdapterKt(this, R.layout.raw_over_commentary_ball, highlightVideos);
                highlightAdapter.setHighlightedPosition(currentPosition);
                highlightAdapter.notifyDataSetChanged();
                recyclerviewBallVideos.setAdapter(highlightAdapter);
                recyclerviewBallVideos.smoothScrollToPosition(currentPosition);
                Logger2.d("Videos " + highlightVideos.size());
            } else {
                // Single-URL mode creates no adapter, so the item-click, next, previous and
                // completion handlers all leave the position unchanged.
                videoUrl = getIntent().getStringExtra("extra_video_url");
            }
        }

        recyclerviewBallVideos.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click only switches the current clip; the list is not scrolled because the
                // tapped row is already on screen.
                currentPosition = position;
                if (ballByBallAdapter != null) {
                    ballByBallAdapter.setHighlightedPosition(position);
                    ballByBallAdapter.notifyDataSetChanged();
                    videoUrl = commentaries.get(currentPosition).getVideoUrl();

                } else if (highlightAdapter != null) {
                    highlightAdapter.setHighlightedPosition(position);
                    highlightAdapter.notifyDataSetChanged();
                    videoUrl = highlightVideos.get(currentPosition).getVideoUrl();
                }

                replayVideo();
            }
        });

        // Runs last because setupPlayer parses videoUrl, which each branch above has just set.
        setupPlayer();
    }

    public final void hideActionBar() {
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.hide();
    }

    public final void setupPlayer() {

        // Dismissed by the OnPreparedListener below once the stream is ready.
        progressDialog = AppUtils.showProgressDialog(this, true);

        try {
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoview);

            Uri video = Uri.parse(videoUrl);
            // MediaController takes the next listener first and the previous listener second, in
            // that order.
            mediaController.setPrevNextListeners(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Next button clicked

                    if (ballByBallAdapter != null) {
                        // The last index is size - 1, so with 5 clips the next button does nothing
                        // at index 4.
                        if (currentPosition < commentaries.size() - 1) {
                            currentPosition++;
                            ballByBallAdapter.setHighlightedPosition(currentPosition);
                            ballByBallAdapter.notifyDataSetChanged();
                            recyclerviewBallVideos.smoothScrollToPosition(currentPosition);
                            videoUrl = commentaries.get(currentPosition).getVideoUrl();
                            replayVideo();
                        }
                    } else if (highlightAdapter != null) {
                        if (currentPosition < highlightVideos.size() - 1) {
                            currentPosition++;
                            highlightAdapter.setHighlightedPosition(currentPosition);
                            highlightAdapter.notifyDataSetChanged();
                            recyclerviewBallVideos.smoothScrollToPosition(currentPosition);
                            videoUrl = highlightVideos.get(currentPosition).getVideoUrl();
                            replayVideo();
                        }
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The bound is checked before either branch, so at index 0 previous does
                    // nothing in both modes.
                    if (currentPosition > 0) {


                        if (ballByBallAdapter != null) {
                            currentPosition--;
                            ballByBallAdapter.setHighlightedPosition(currentPosition);
                            ballByBallAdapter.notifyDataSetChanged();
                            recyclerviewBallVideos.smoothScrollToPosition(currentPosition);
                            videoUrl = commentaries.get(currentPosition).getVideoUrl();
                            replayVideo();

                            // Previous button clicked
                        } else if (highlightAdapter != null) {

                            currentPosition--;
                            highlightAdapter.setHighlightedPosition(currentPosition);
                            highlightAdapter.notifyDataSetChanged();
                            recyclerviewBallVideos.smoothScrollToPosition(currentPosition);
                            videoUrl = highlightVideos.get(currentPosition).getVideoUrl();
                            replayVideo();
                        }
                    }
                }
            });
            videoview.setMediaController(mediaController);
            videoview.setVideoURI(video);
        } catch (Exception e) {
            Logger2.d("Error", e.getMessage());
            e.printStackTrace();
        }
        videoview.requestFocus();
        // start is called before preparation finishes; VideoView begins playback once the media is
        // prepared.
        videoview.start();

        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Close the progress bar
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                AppUtils.dismissDialog(progressDialog);
            }
        });


        // Completion auto-advances to the next clip; after the last clip of a list the activity
        // finishes.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                if (ballByBallAdapter != null) {
                    if (currentPosition < commentaries.size() - 1) {
                        currentPosition++;
                        ballByBallAdapter.setHighlightedPosition(currentPosition);
                        ballByBallAdapter.notifyDataSetChanged();
                        recyclerviewBallVideos.smoothScrollToPosition(currentPosition);
                        videoUrl = commentaries.get(currentPosition).getVideoUrl();

                        replayVideo();
                    } else {
                        VideoStreamingActivity.this.finish();
                    }
                } else if (highlightAdapter != null) {
                    if (currentPosition < highlightVideos.size() - 1) {
                        currentPosition++;
                        highlightAdapter.setHighlightedPosition(currentPosition);
                        highlightAdapter.notifyDataSetChanged();
                        recyclerviewBallVideos.smoothScrollToPosition(currentPosition);
                        videoUrl = highlightVideos.get(currentPosition).getVideoUrl();
                        replayVideo();
                    } else {
                        VideoStreamingActivity.this.finish();
                    }
                } else if (!shareVisible) {
                    finish();
                }
            }
        });

        // The share icon is shown only in share mode, because startDownload reads its text from
        // commentaries.
        if (isShareMode) {
            ivShare.setVisibility(View.VISIBLE);
            shareVisible = true;
        }

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 23 storage permission is granted at install time, so the download
                // starts without a runtime check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    startDownload();
                } else {
                    if (ContextCompat.checkSelfPermission(VideoStreamingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only the dialog's action button requests the permission; code
                                // 102 is matched again in onRequestPermissionsResult.
                                if (view.getId() == com.norvirex.gcc.R.id.btnAction)
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            102);
                            }
                        };

                        AppUtils.showPermissionDialog(VideoStreamingActivity.this, R.drawable.files_graphic, getString(R.string.permission_title), getString(R.string.file_permission_msg), getString(R.string.im_ok),
                                getString(R.string.not_now), onClickListener, false);
                    } else {
                        startDownload();
                    }
                }
            }
        });
    }

    /**
     * Receives the download task's result on the main thread; what == 0 is treated as finished,
     * and the file is shared only when a non-empty saved path exists.
     */
    public Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && downloadTask != null) {
                Logger2.d("download----   " + downloadTask.savedPath);
                if (!AppUtils.isNullOrEmpty(downloadTask.savedPath)) {
                    // commentary was captured in startDownload, so the share text describes the
                    // clip that was downloaded even if the user has moved on since.
                    AppUtils.shareFile(VideoStreamingActivity.this, "video/*", downloadTask.savedPath, "Share via", getString(R.string.share_ball_video_msg, commentary), true, "Commentary ball video", "");
                }

            }

        }
    };

    public final void startDownload() {
        // Reads the commentary text at currentPosition and starts downloading the current
        // videoUrl; the task later posts to downloadHandler.
        commentary = commentaries.get(currentPosition).getCommentry();
        downloadTask = new DownloadBallVideoTask(VideoStreamingActivity.this, downloadHandler);
        downloadTask.execute(videoUrl);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102) {
            // The permission is checked again instead of reading grantResults, so a grant from any
            // source starts the download.
            if (ContextCompat.checkSelfPermission(VideoStreamingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startDownload();
            } else {
                MarketUtilKt.showErrorMessage(this, getString(R.string.permission_not_granted));
            }
        }
    }


    /**
     * Swaps the URI on the same VideoView for the clip in videoUrl. A new progress dialog is
     * created each time and the field then points to it.
     */
    public final void replayVideo() {
        progressDialog = AppUtils.showProgressDialog(this, true);

        try {
            Uri video = Uri.parse(videoUrl);
            videoview.setVideoURI(video);
        } catch (Exception e) {
            Logger2.d("Error", e.getMessage());
            e.printStackTrace();
        }
        videoview.requestFocus();
        videoview.start();

        // Replaces the listener from setupPlayer; it closes the progress dialog of this replay.
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Close the progress bar
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                AppUtils.dismissDialog(progressDialog);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pending messages are dropped and the task is cancelled first, so no share is started
        // after the activity is gone.
        downloadHandler.removeCallbacksAndMessages(null);
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The offset is read before pausing so that onResume can seek back to the same frame.
        savedPosition = videoview.getCurrentPosition();
        if (videoview.isPlaying()) {
            videoview.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoview != null) {
            // Seeks to the saved offset, then restarts playback, which also resumes a clip that
            // was paused by onPause.
            videoview.seekTo(savedPosition);
            videoview.start();
        }
    }
}
