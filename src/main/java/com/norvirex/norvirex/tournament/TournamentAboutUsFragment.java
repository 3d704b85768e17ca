/*
 * Shows one about record in a fragment. The caller hands a JSONObject to setAboutData, which fills
 * the name, the description rendered as HTML, the address and a contact line. When there is no
 * description it swaps in the empty view instead. Data that arrives before onCreateView has found
 * the views is parked in pendingData and pendingBlank, then replayed once the views exist.
 */
package com.norvirex.norvirex.tournament;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.R;

import org.json.JSONObject;

import app.util.AppUtils;

/** The About tab of a tournament or an association: its name, its description and where to reach it; a blank message when it tells nothing. */
public class TournamentAboutUsFragment extends Fragment {
    public TextView tvName, tvAbout, tvAddress, tvContact;
    public View layAbout, viewEmpty;
    public TextView tvTitle;
    /**
     * Holds data passed in before the views were found. It is cleared as soon as that data is
     * shown.
     */
    private JSONObject pendingData;
    private String pendingBlank;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tournament_about_us, container, false);
        tvName = view.findViewById(R.id.tvName);
        tvAbout = view.findViewById(R.id.tvAbout);
        tvAddress = view.findViewById(R.id.tvAddress);
        tvContact = view.findViewById(R.id.tvContact);
        layAbout = view.findViewById(R.id.layAbout);
        viewEmpty = view.findViewById(R.id.viewEmpty);
        tvTitle = view.findViewById(R.id.tvTitle);
        if (pendingData != null) {
            setAboutData(pendingData, pendingBlank);
        }
        return view;
    }

    /** Shows the data, or blankMessage when it has no description; kept until the views are up. */
    public void setAboutData(JSONObject data, String blankMessage) {
        // tvAbout is null until onCreateView has run. All the views are found together there, so
        // this one check stands for all of them.
        if (tvAbout == null) {
            pendingData = data;
            pendingBlank = blankMessage;
            return;
        }
        pendingData = null;
        // Reads "about" first and falls back to "description" only when "about" is absent. For
        // example, {"description":"x"} shows x, while {"about":""} gives an empty string and the
        // blank view.
        String about = data.optString("about", data.optString("description"));
        boolean blank = AppUtils.isEmptyString(about);
        layAbout.setVisibility(blank ? View.GONE : View.VISIBLE);
        viewEmpty.setVisibility(blank ? View.VISIBLE : View.GONE);
        // Set before the blank check, so it is updated on every call whichever view ends up
        // visible.
        tvTitle.setText(blankMessage);
        if (blank) return;
        tvName.setText(data.optString("name"));
        tvAbout.setText(Html.fromHtml(about));
        show(tvAddress, data.optString("address"));
        // Joins email and mobile with two spaces and then trims, so a missing part leaves no stray
        // spaces. For example, "" and "98" give "98", and two empty parts give "", which hides the
        // line.
        String contact = (data.optString("email") + "  " + data.optString("mobile")).trim();
        show(tvContact, contact);
    }

    /**
     * Hides the view for empty text and shows it otherwise; the text is set in both cases.
     */
    private static void show(TextView view, String text) {
        view.setVisibility(AppUtils.isEmptyString(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }
}
