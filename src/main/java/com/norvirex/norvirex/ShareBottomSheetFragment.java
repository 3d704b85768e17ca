/*
 * Bottom sheet that shares an in-memory bitmap, either through a generic share call or to a fixed
 * app package per card. newInstance keeps the bitmap in a field. onCreateView binds the views,
 * reads the share texts and flags from the arguments bundle, and then calls onMoreClick at once,
 * which dismisses the sheet and hands the bitmap to AppUtils.shareBitmap. Each per-app handler
 * dismisses, logs an Analytics event and passes the same values to AppUtils.shareBitmapToApp with
 * its own package name. show adds the sheet with a state-loss commit.
 */
package com.norvirex.norvirex;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.core.main.Analytics;
import app.util.AppUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ShareBottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * Filled from the arguments in onCreateView. They stay null (isShare false) until then, and
     * also when no arguments exist.
     */
    public String dialogTitle, shareText, shareContentType, shareType, shareContentName;
    public boolean isShare;
    /**
     * Set only by newInstance and passed unchanged to every share call.
     */
    public Bitmap shareBitmap;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    @BindView(R.id.layMain)
    public LinearLayout layMain;

    public static ShareBottomSheetFragment newInstance(Bitmap shareBitmap) {
        ShareBottomSheetFragment shareBottomSheetFragment = new ShareBottomSheetFragment();
        shareBottomSheetFragment.shareBitmap = shareBitmap;
        return shareBottomSheetFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_bottom_sheet_dialog, container, false);
        // Binding comes first: onMoreClick, called from here, hides progressBar, which is null
        // until it is bound.
        ButterKnife.bind(this, view);

        // The arguments must be read before the onMoreClick call below, because that call shares
        // using these fields.
        final Bundle args = getArguments();
        if (args != null) {
            dialogTitle = args.getString("dialog_title");
            shareText = args.getString("extra_share_text");
            shareContentType = args.getString("extra_share_content_type");
            shareType = args.getString("extra_share_type");
            shareContentName = args.getString("extra_share_content_name");
            isShare = args.getBoolean("extra_is_share");
        }

        // Opens the generic share chooser right away
        onMoreClick();

        return view;
    }

    @OnClick(R.id.cardFacebook)
    public void onFacebookClick() {
        dismiss();
        // A logging failure is caught and printed, and the share call after it runs anyway. An
        // exception from the share call itself is not caught.
        try {
            Analytics.getInstance(getActivity()).logEvent("Share_Facebook", "item_name", shareContentType, "value", shareContentType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.shareBitmapToApp(getActivity(), shareBitmap, shareType, dialogTitle, shareText, isShare, shareContentType, shareContentName, "com.facebook.katana");
    }

    @OnClick(R.id.cardInstagram)
    public void onInstagramClick() {
        dismiss();
        try {
            Analytics.getInstance(getActivity()).logEvent("Share_Instagram", "item_name", shareContentType, "value", shareContentType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.shareBitmapToApp(getActivity(), shareBitmap, shareType, dialogTitle, shareText, isShare, shareContentType, shareContentName, "com.instagram.android");
    }

    @OnClick(R.id.cardMore)
    public void onMoreClick() {
        // Unlike the per-app handlers, this one logs no Analytics event. The progress bar is
        // hidden only if shareBitmap returns without throwing.
        try {
            dismiss();
            AppUtils.shareBitmap(getActivity(), shareBitmap, shareType, dialogTitle, shareText, isShare, shareContentType, shareContentName);
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.cardTwitter)
    public void onTwitterClick() {
        dismiss();
        try {
            Analytics.getInstance(getActivity()).logEvent("Share_Twitter", "item_name", shareContentType, "value", shareContentType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.shareBitmapToApp(getActivity(), shareBitmap, shareType, dialogTitle, shareText, isShare, shareContentType, shareContentName, "com.twitter.android");
    }

    @OnClick(R.id.cardWhatsApp)
    public void onWhatsAppClick() {
        dismiss();
        try {
            Analytics.getInstance(getActivity()).logEvent("Share_WhatsApp", "item_name", shareContentType, "value", shareContentType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to WhatsApp Business when the regular app is not installed
        AppUtils.shareBitmapToApp(getActivity(), shareBitmap, shareType, dialogTitle, shareText, isShare, shareContentType, shareContentName, AppUtils.isPackageInstalled("com.whatsapp", getActivity())?"com.whatsapp":"com.whatsapp.w4b");
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Committing with state loss lets the sheet be added after the host has saved its state,
        // where a normal commit would throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
