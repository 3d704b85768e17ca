/*
 * Binds the team add and search screen's views into an AddOrSearchTeamFragment and later clears
 * them. The constructor looks up each view by resource id in the given root view and stores it in
 * the matching fragment field. unbind() reverses that, and it may run only once per binding.
 */
package com.norvirex.norvirex.matches;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.AutoCompleteTextView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;
import com.google.android.material.textfield.TextInputLayout;

public class AddOrSearchTeamFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind() runs; a null value marks the binding as already
   * cleared.
   */
  public AddOrSearchTeamFragment fragment;

  /**
   * Each lookup requires the view to exist in the source and to have the stated class; otherwise
   * the lookup fails, and the quoted field name identifies the field in the error. Ids come from
   * two R classes, com.norvirex.gcc.R (imported) and com.norvirex.norvirex.R (written in
   * full), so each id must stay in the package it is referenced from.
   */
  public AddOrSearchTeamFragment_ViewBinding(AddOrSearchTeamFragment fragment, View source) {
    this.fragment = fragment;

    fragment.laySearch = Utils.findRequiredViewAsType(source, R.id.laySearch, "field 'laySearch'", LinearLayout.class);
    fragment.acCityOrTown = Utils.findRequiredViewAsType(source, R.id.atCityTown, "field 'acCityOrTown'", AutoCompleteTextView.class);
    fragment.layoutLocation = Utils.findRequiredViewAsType(source, R.id.layoutLocation, "field 'layoutLocation'", LinearLayout.class);
    fragment.rvTeamLogos = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.rvTeamLogos, "field 'rvTeamLogos'", RecyclerView.class);
    // The field etSearchTeamName is filled from the edt_tool_search id, not from an id of the same
    // name.
    fragment.etSearchTeamName = Utils.findRequiredViewAsType(source, R.id.edt_tool_search, "field 'etSearchTeamName'", EditText.class);
    fragment.etSearchName = Utils.findRequiredViewAsType(source, R.id.etSearchName, "field 'etSearchName'", EditText.class);
    fragment.ilName = Utils.findRequiredViewAsType(source, R.id.ilName, "field 'ilName'", TextInputLayout.class);
    fragment.ilLocation = Utils.findRequiredViewAsType(source, R.id.ilLocation, "field 'ilLocation'", TextInputLayout.class);
    // btnAdd, btnCancel and btnScanCode name the Button class by its full path; it is the same
    // class as the imported Button used for btnAddNewTeam.
    fragment.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", com.norvirex.android.view.Button.class);
    fragment.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", com.norvirex.android.view.Button.class);
    fragment.btnAddNewTeam = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.btnAddNewTeam, "field 'btnAddNewTeam'", Button.class);
    fragment.btnScanCode = Utils.findRequiredViewAsType(source, R.id.btnScanCode, "field 'btnScanCode'", com.norvirex.android.view.Button.class);
    fragment.tvNoteScanCode = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvNoteScanCode, "field 'tvNoteScanCode'", TextView.class);
    fragment.lnrOrPart = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.lnrOrPart, "field 'lnrOrPart'", LinearLayout.class);
    fragment.imgVTeamProfilePicture = Utils.findRequiredViewAsType(source, R.id.imgVTeamProfilePicture, "field 'imgVTeamProfilePicture'", CircleImageView.class);
    fragment.tvCircleOverlayButton = Utils.findRequiredViewAsType(source, R.id.tvCircleOverlayButton, "field 'tvCircleOverlayButton'", TextView.class);
    fragment.tvWeWillSearchTeam = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvWeWillSearchTeam, "field 'tvWeWillSearchTeam'", TextView.class);
  }

  @Override
  public void unbind() {
    AddOrSearchTeamFragment fragment = this.fragment;
    // A second unbind() call fails here instead of nulling fields on a fragment that may be bound
    // again.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // fragment whatever the field writes below do.
    this.fragment = null;

    fragment.laySearch = null;
    fragment.acCityOrTown = null;
    fragment.layoutLocation = null;
    fragment.rvTeamLogos = null;
    fragment.etSearchTeamName = null;
    fragment.etSearchName = null;
    fragment.ilName = null;
    fragment.ilLocation = null;
    fragment.btnAdd = null;
    fragment.btnCancel = null;
    fragment.btnAddNewTeam = null;
    fragment.btnScanCode = null;
    fragment.tvNoteScanCode = null;
    fragment.lnrOrPart = null;
    fragment.imgVTeamProfilePicture = null;
    fragment.tvCircleOverlayButton = null;
    fragment.tvWeWillSearchTeam = null;
  }
}
