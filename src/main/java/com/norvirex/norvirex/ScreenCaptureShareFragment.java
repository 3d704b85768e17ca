/*
 * Bottom sheet that previews a captured image from a file path and offers two share actions for
 * it. newInstance stores the path in a field, and onCreate and onSaveInstanceState carry it across
 * recreation. onCreateView binds the views, reads the share texts and flags from the arguments
 * bundle, and loads the preview. Both click handlers dismiss the sheet, log an Analytics event and
 * pass the path plus those values to AppUtils share helpers.
 */
package com.norvirex.norvirex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.core.main.Analytics;
import app.util.AppUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;

public class ScreenCaptureShareFragment extends BottomSheetDialogFragment {
    /**
     * All of these except shareImagePath are filled from the arguments in onCreateView. They stay
     * null (isShare false) until the view exists, and also when no arguments were set.
     */
    public String dialogTitle, shareText, shareContentType, shareType, shareImagePath, shareContentName;
    public boolean isShare;
    @BindView(R.id.ivImage)
    public ImageView ivImage;

    @BindView(R.id.layMain)
    public LinearLayout layMain;

    /**
     * The image path goes in a field, not the arguments bundle; it is kept in the saved state so an
     * instance the framework recreates still has it.
     */
    public static ScreenCaptureShareFragment newInstance(String imagePath) {
        ScreenCaptureShareFragment screenCaptureShareFragment = new ScreenCaptureShareFragment();
        screenCaptureShareFragment.shareImagePath = imagePath;
        return screenCaptureShareFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps a path already set by newInstance, so only a framework-recreated
        // instance, whose field starts null, takes the saved value.
        if (savedInstanceState != null && shareImagePath == null) {
            shareImagePath = savedInstanceState.getString("share_image_path");
        }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("share_image_path", shareImagePath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_screen_capture_dialog, container, false);
        ButterKnife.bind(this, view);

        // Arguments are read each time the view is created. A missing boolean key gives false and
        // a missing string key gives null.
        final Bundle args = getArguments();
        if (args != null) {
            dialogTitle = args.getString("dialog_title");
            shareText = args.getString("extra_share_text");
            shareContentType = args.getString("extra_share_content_type");
            shareType = args.getString("extra_share_type");
            shareContentName = args.getString("extra_share_content_name");
            isShare = args.getBoolean("extra_is_share");
        }

        // Without a path the preview stays empty.
        if (shareImagePath != null) {
            AppUtils.loadImage(getActivity(), shareImagePath, ivImage, true, false, -1, true, new File(shareImagePath),"","");
        }
        return view;
    }


    @OnClick(R.id.cardMore)
    public void onMoreClick() {
        // The share call and the logging sit in one try, so an exception from shareImageFile also
        // skips the Analytics event. item_name and value both carry the content type.
        try {
            dismiss();
            AppUtils.shareImageFile(getActivity(), shareType, shareImagePath, dialogTitle, shareText, isShare, shareContentType, shareContentName);
            Analytics.getInstance(getActivity()).logEvent("screenshot_more_options", "item_name", shareContentType, "value", shareContentType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.cardWhatsApp)
    public void onWhatsAppClick() {
        dismiss();
        // Only the logging is guarded here, so an exception from the share call below reaches the
        // click listener.
        try {
            Analytics.getInstance(getActivity()).logEvent("screenshot_whatsapp_share", "item_name", shareContentType, "value", shareContentType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to WhatsApp Business when the regular app is not installed
        AppUtils.shareImageFileToApp(getActivity(), shareImagePath, shareType, dialogTitle, shareText, isShare, shareContentType, shareContentName, AppUtils.isPackageInstalled("com.whatsapp", getActivity())?"com.whatsapp":"com.whatsapp.w4b");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Committing with state loss lets the sheet be added after the host has saved its state,
        // where a normal commit would throw. The added fragment may then be lost when the host is
        // recreated.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
