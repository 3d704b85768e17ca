/*
 * Extracts a few frames from a video file, shows them as a three-column grid, and reports the
 * frame the user picks to a listener. newInstance puts the file path and a caller tag in the
 * arguments. onCreateDialog reads them, samples the frames with MediaMetadataRetriever, builds the
 * adapter with the first frame preselected and wires the buttons. With the tag "videoAnalysis" the
 * shared layout is relabelled for saving, and Discard also reports a null frame; with other tags
 * only Save reports. The listener must be set through setListener before a choice is made.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

import java.util.ArrayList;

public class VideoThumSelectionDialogFragment extends DialogFragment {

    @BindView(R.id.btnOk)
    public Button btnOk;
    @BindView(com.norvirex.norvirex.R.id.tvMatchOver)
    public TextView tvMatchOver;
    @BindView(com.norvirex.norvirex.R.id.tvSelectReason)
    public TextView tvSelectReason;
    @BindView(R.id.btnCancel)
    public Button btnCancel;
    @BindView(com.norvirex.norvirex.R.id.etVideoTitle)
    public EditText etVideoTitle;
    @BindView(com.norvirex.norvirex.R.id.recycleThum)
    public RecyclerView recycleThum;
    public String filePath;
    public String comeFrom;

    public ArrayList<Bitmap> thumbnails = new ArrayList<>();
    public ThumbnailAdapter adapter;

    /**
     * Receives the video path with the chosen frame, or with null when Discard is pressed in
     * videoAnalysis mode.
     */
    public interface ThumbnailSelectionListener {
        void onThumbnailSelected(String path, Bitmap bitmap);
    }

    public ThumbnailSelectionListener listener;

    public static VideoThumSelectionDialogFragment newInstance(String filePath, String comeFrom) {
        VideoThumSelectionDialogFragment fragment = new VideoThumSelectionDialogFragment();
        Bundle args = new Bundle();
        args.putString("filePath", filePath);
        args.putString("comeFrom", comeFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(com.norvirex.norvirex.R.layout.raw_dialog_fragment_video_thum, null);
        ButterKnife.bind(this, dialogView);

        Bundle bundle = getArguments();
        // Both keys are read unguarded; newInstance always puts them, so fragments should be
        // created through it.
        filePath = bundle.getString("filePath");
        comeFrom = bundle.getString("comeFrom");

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The list is cleared first because the field outlives onCreateDialog, so rebuilding the
        // dialog on the same instance would otherwise append a second set of frames.
        try {
            // Add thumbnails taken from the video file to the list.
            thumbnails.clear();
            // setDataSource throws on a path it cannot open; the catch below then leaves the list
            // empty and the grid shows nothing.
            retriever.setDataSource(filePath);

            // Get thumbnails at different positions
            if (comeFrom.equalsIgnoreCase("videoAnalysis")) {
                btnOk.setText(getString(com.norvirex.norvirex.R.string.save));
                btnCancel.setText(getString(com.norvirex.norvirex.R.string.btn_discard));
                etVideoTitle.setVisibility(View.GONE);
                tvMatchOver.setText(getString(com.norvirex.norvirex.R.string.title_save_video));
                tvMatchOver.setTextColor(getResources().getColor(com.norvirex.norvirex.R.color.red_link));
                tvSelectReason.setText(getString(com.norvirex.norvirex.R.string.select_video_thumb));
                tvSelectReason.setTextColor(getResources().getColor(com.norvirex.norvirex.R.color.pie_text));
                // Times are in microseconds. i takes 1,000,000, 4,000,000, 7,000,000, 10,000,000
                // and 13,000,000, and 16,000,000 fails the < 15,000,000 test, so five frames at 1,
                // 4, 7, 10 and 13 seconds are taken. OPTION_CLOSEST_SYNC returns the nearest sync
                // frame, so the frame shown may sit away from the exact time, and a null result is
                // still added.
                for (int i = 1000000; i < 15000000; i += 3000000) { // Get frames every 3 seconds
                    Bitmap bitmap = retriever.getFrameAtTime(i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    thumbnails.add(bitmap);
                }
            } else {
                // Same five sample times as above; only the labels differ between the two modes.
                for (int i = 1000000; i < 15000000; i += 3000000) { // Get frames every 3 seconds
                    Bitmap bitmap = retriever.getFrameAtTime(i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    thumbnails.add(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // release runs whether or not sampling failed, and its own exceptions are caught
                // so they do not stop the dialog from being built.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Setup RecyclerView
        adapter = new ThumbnailAdapter(getActivity(), com.norvirex.norvirex.R.layout.raw_thumbnail, thumbnails);
        // Three columns put the five frames in a row of three above a row of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recycleThum.setLayoutManager(gridLayoutManager);
        recycleThum.setAdapter(adapter);

        // Preselecting the first frame lets Save work without a tap, provided the adapter then
        // holds a selected bitmap.
        adapter.setSelectedPosition(0);
        recycleThum.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The outer class name is needed because the callback's adapter parameter hides
                // the field.
                VideoThumSelectionDialogFragment.this.adapter.setSelectedPosition(position);
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no selected bitmap, Save does nothing and the dialog stays open.
                if (adapter.selectedThumbnail != null) {
                    getDialog().dismiss();
                    if (listener != null) {
                        listener.onThumbnailSelected(filePath, adapter.selectedThumbnail);
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
                // Only in videoAnalysis mode does Discard notify the listener, with a null bitmap;
                // in other modes it just closes.
                if (comeFrom.equalsIgnoreCase("videoAnalysis")) {
                    if (listener != null) {
                        listener.onThumbnailSelected(filePath, null);
                    }
                }
            }
        });

        alertDialogBuilder.setView(dialogView);
        return alertDialogBuilder.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss allows showing after the host saved state, but the add may then
        // be lost on restore.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * The listener is a plain field, not part of the arguments, so a fragment recreated by the
     * system has none and the null checks skip the callbacks.
     */
    public void setListener(ThumbnailSelectionListener listener) {
        this.listener = listener;
    }
}
