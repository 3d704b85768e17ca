/*
 * Shows one sponsor, chosen by index from a list passed in the arguments, with its banner, name
 * and description. A Visit button opens the sponsor's site and closes the dialog. Arguments must
 * be set on the newInstance result before it is shown, as SponsorsFragment does. A missing list or
 * an out-of-range position closes the dialog at once.
 */
package com.norvirex.norvirex.tournament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.SponsorModel;

import java.util.ArrayList;

import app.util.AppUtils;

/** A sponsor's banner, name and description ("sponsor_list" at "position"); Visit opens its site. */
public class SponsorDialogFragment extends DialogFragment {
    public SponsorModel sponsor;

    public static SponsorDialogFragment newInstance() {
        return new SponsorDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sponsor, container, false);
        // Missing arguments are treated as an empty bundle, which then fails the list check below.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ArrayList<SponsorModel> list = args.getParcelableArrayList("sponsor_list");
        int position = args.getInt("position");
        if (list == null || position < 0 || position >= list.size()) {
            // dismissAllowingStateLoss still goes through if the host's state is already saved.
            // The bare view is returned because onCreateView must return one.
            dismissAllowingStateLoss();
            return view;
        }
        sponsor = list.get(position);
        ((TextView) view.findViewById(R.id.tvSponsorName)).setText(sponsor.getName());
        ((TextView) view.findViewById(R.id.tvSponsorDescription)).setText(sponsor.getDescription());
        ImageView banner = view.findViewById(R.id.ivSponsorBanner);
        // The banner is loaded only when a URL is given; otherwise the layout's own image stays.
        if (!AppUtils.isEmptyString(sponsor.getBanner())) Glide.with(this).load(sponsor.getBanner()).into(banner);
        Button visit = view.findViewById(R.id.btnVisitSponsor);
        // Visit is hidden when there is no site URL, so its click handler runs only when a URL is
        // present.
        visit.setVisibility(AppUtils.isEmptyString(sponsor.getSiteUrl()) ? View.GONE : View.VISIBLE);
        visit.setOnClickListener(v -> {
            AppUtils.openUrl(getActivity(), sponsor.getSiteUrl());
            dismiss();
        });
        view.findViewById(R.id.btnCloseSponsor).setOnClickListener(v -> dismiss());
        return view;
    }
}
