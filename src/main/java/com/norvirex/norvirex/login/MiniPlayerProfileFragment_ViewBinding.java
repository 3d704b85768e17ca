/*
 * Connects a MiniPlayerProfileFragment to the views of its inflated layout. The constructor looks
 * up each view by id and stores the typed view in the fragment's field. For tappable views it also
 * attaches a listener that forwards the tap to the fragment's handler method. The binding keeps
 * its own reference to every view that got a listener, so unbind can later detach them. The
 * constructor must run once the layout exists, and unbind may be called at most once afterwards.
 */
package com.norvirex.norvirex.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

/**
 * Holds the fragment and the clickable views between binding and unbinding; an instance is
 * single-use because unbind drops the target.
 */
public class MiniPlayerProfileFragment_ViewBinding implements Unbinder {
    public MiniPlayerProfileFragment target;

    /**
     * Each of these keeps the view a listener was set on, including btnClose, which has no field
     * in the fragment, so unbind can clear listeners without going through the fragment.
     */
    public View viewPlayerPhoto;
    public View viewFollow;
    public View viewShare;
    public View viewChat;
    public View viewInsights;
    public View viewProfile;
    public View viewBatterStyle;
    public View viewClose;

    /**
     * Lookups run in layout order and stop at the first failure. findRequiredView throws
     * IllegalStateException when an id is absent from source, and castView throws when the view is
     * not of the requested class. Each message is built from the quoted field and method
     * description, so a layout change that drops or retypes one of these ids fails here rather
     * than later with a null field.
     */
    public MiniPlayerProfileFragment_ViewBinding(final MiniPlayerProfileFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ivPlayerPhoto, "field 'ivPlayerPhoto' and method 'ivPlayerPhoto'");
        target.ivPlayerPhoto = Utils.castView(view, R.id.ivPlayerPhoto, "field 'ivPlayerPhoto'", ImageView.class);
        viewPlayerPhoto = view;
        // The debouncing listener ignores repeat clicks until it re-enables itself on the next
        // main-thread pass, so a quick double tap calls the handler once instead of twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ivPlayerPhoto(v);
            }
        });
        // Views with no click handler are found and type-checked in one call.
        target.ivProTag = Utils.findRequiredViewAsType(source, R.id.ivProTag, "field 'ivProTag'", ImageView.class);
        target.tvPlayerName = Utils.findRequiredViewAsType(source, R.id.tvPlayerName, "field 'tvPlayerName'", com.norvirex.android.view.TextView.class);
        target.tvCity = Utils.findRequiredViewAsType(source, R.id.tvCity, "field 'tvCity'", com.norvirex.android.view.TextView.class);
        target.tvSkills = Utils.findRequiredViewAsType(source, R.id.tvSkills, "field 'tvSkills'", com.norvirex.android.view.TextView.class);
        // Field and handler names differ here: the ivFollow view calls btnFollow, and ivShare
        // below calls btnShare.
        view = Utils.findRequiredView(source, R.id.ivFollow, "field 'ivFollow' and method 'btnFollow'");
        target.ivFollow = Utils.castView(view, R.id.ivFollow, "field 'ivFollow'", ImageView.class);
        viewFollow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnFollow(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivShare, "field 'ivShare' and method 'btnShare'");
        target.ivShare = Utils.castView(view, R.id.ivShare, "field 'ivShare'", ImageView.class);
        viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnShare(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivChat, "field 'ivChat' and method 'ivChat'");
        target.ivChat = Utils.castView(view, R.id.ivChat, "field 'ivChat'", ImageView.class);
        viewChat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ivChat(v);
            }
        });
        target.recycleStats = Utils.findRequiredViewAsType(source, R.id.recycleStats, "field 'recycleStats'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btnViewInsights, "field 'btnViewInsights' and method 'btnViewInsights'");
        target.btnViewInsights = Utils.castView(view, R.id.btnViewInsights, "field 'btnViewInsights'", LinearLayout.class);
        viewInsights = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnViewInsights(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnViewProfile, "field 'btnViewProfile' and method 'btnViewProfile'");
        target.btnViewProfile = Utils.castView(view, R.id.btnViewProfile, "field 'btnViewProfile'", com.norvirex.android.view.Button.class);
        viewProfile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnViewProfile(v);
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.tvAssociationTag = Utils.findRequiredViewAsType(source, R.id.tvAssociationTag, "field 'tvAssociationTag'", com.norvirex.android.view.TextView.class);
        target.layContent = Utils.findRequiredViewAsType(source, R.id.layContent, "field 'layContent'", LinearLayout.class);
        target.ivBottomShadow = Utils.findRequiredViewAsType(source, R.id.ivBottomShadow, "field 'ivBottomShadow'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tvBatterStyle, "field 'tvBatterStyle' and method 'tvBatterStyle'");
        target.tvBatterStyle = Utils.castView(view, R.id.tvBatterStyle, "field 'tvBatterStyle'", TextView.class);
        viewBatterStyle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tvBatterStyle(v);
            }
        });
        // btnClose is bound only for its click, so the fragment gets no field for it and a missing
        // id reports only the btnBack method.
        view = Utils.findRequiredView(source, R.id.btnClose, "method 'btnBack'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnBack(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying the target to a local and nulling the field first makes a second call throw
        // instead of touching the views again.
        MiniPlayerProfileFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fragment's fields drops its references to views of a layout that is being
        // torn down.
        target.ivPlayerPhoto = null;
        target.ivProTag = null;
        target.tvPlayerName = null;
        target.tvCity = null;
        target.tvSkills = null;
        target.ivFollow = null;
        target.ivShare = null;
        target.ivChat = null;
        target.recycleStats = null;
        target.btnViewInsights = null;
        target.btnViewProfile = null;
        target.progressBar = null;
        target.tvAssociationTag = null;
        target.layContent = null;
        target.ivBottomShadow = null;
        target.tvBatterStyle = null;

        // The anonymous listeners capture the fragment, so removing them keeps the view hierarchy
        // from holding the fragment alive. This relies on the constructor having set every one of
        // these fields.
        viewPlayerPhoto.setOnClickListener(null);
        viewPlayerPhoto = null;
        viewFollow.setOnClickListener(null);
        viewFollow = null;
        viewShare.setOnClickListener(null);
        viewShare = null;
        viewChat.setOnClickListener(null);
        viewChat = null;
        viewInsights.setOnClickListener(null);
        viewInsights = null;
        viewProfile.setOnClickListener(null);
        viewProfile = null;
        viewBatterStyle.setOnClickListener(null);
        viewBatterStyle = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
