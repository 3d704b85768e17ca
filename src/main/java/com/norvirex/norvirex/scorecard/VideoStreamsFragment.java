/*
 * Shows a dialog listing video streams and starts playback of the one the user taps. newInstance
 * stores the stream list in the arguments under "extra_video_ids". onCreate runs before
 * onCreateDialog and reads the list back, so the adapter built in onCreateDialog sees it. A tap on
 * a row passes its position to the host's playStream and closes the dialog, while the close icon
 * only closes it.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Dialog;
import android.content.Context;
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
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.model.StreamDetails;
import com.norvirex.gcc.R;

import app.logging.core.Logger2;

import java.util.ArrayList;

public class VideoStreamsFragment extends DialogFragment implements View.OnClickListener{

    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.ivClose)
    public ImageView ivClose;
    public View rootView;
    public Context context;
    @BindView(com.norvirex.norvirex.R.id.recycleSteams)
    public RecyclerView recycleSteams;
    /**
     * Starts empty so the adapter has a list even when the fragment was created without arguments.
     */
    public ArrayList<StreamDetails> streams = new ArrayList<>();
    public MatchYoutubeVideAdapter adapter;

    public VideoStreamsFragment() {
        // Required empty public constructor
    }

    /**
     * Putting the list in the arguments Bundle lets the framework restore it when it recreates the
     * fragment, which a directly set field would not survive.
     */
    public static VideoStreamsFragment newInstance(ArrayList<StreamDetails> streams) {
        VideoStreamsFragment fragment = new VideoStreamsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("extra_video_ids", streams);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Only ivClose is registered with this listener, so any other id falls to the empty default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                getDialog().dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate
        // rather than onCreateDialog.
        setStyle(STYLE_NO_FRAME, com.norvirex.norvirex.R.style.DialogStyle);
        if (getArguments() != null) {
            streams = getArguments().getParcelableArrayList("extra_video_ids");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(com.norvirex.norvirex.R.layout.raw_dialog_fragment_video_streams, null);
        Logger2.log("onCreateDialog ");
        ButterKnife.bind(this, dialogView);

        adapter = new MatchYoutubeVideAdapter(getActivity(), streams, com.norvirex.norvirex.R.layout.raw_video_streams, false);
        // Rows are inflated from raw_video_streams and stacked in a single vertical list.
        recycleSteams.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleSteams.setAdapter(adapter);
        ivClose.setOnClickListener(this);
        tvTitle.setText(getString(com.norvirex.norvirex.R.string.title_video_streams));

        this.rootView = dialogView;
        alertDialogBuilder.setView(dialogView);

        // The cast requires the host to be a VideoYouTubePlayerActivity; with any other host the
        // tap throws a ClassCastException.
        recycleSteams.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ((VideoYouTubePlayerActivity)getActivity()).playStream(position);
                getDialog().dismiss();
            }
        });

        return alertDialogBuilder.create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Failures while adding the fragment are printed instead of thrown, so a failed show
        // leaves no dialog and no crash.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
