/*
 * Fills the form fields of TournamentRegistrationActivity from a view tree and clears them in
 * unbind. The fields cover the dates, name, city, about text, organizer contact, ball-type radio
 * buttons, tags, grounds, banner and logo, type and category spinners, and the guest-login views.
 * The constructor must run before the activity reads any of these fields, and after unbind every
 * one of them is null again.
 */
package com.norvirex.norvirex.tournament;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.chipcloud.ChipCloud;
import com.norvirex.android.chips.ChipsView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.CheckBox;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.RichEditor;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.hootsuite.nachos.NachoTextView;

/**
 * Binds every view of the registration form by id, and all of them are required. Ids come from two
 * R classes, com.norvirex.gcc.R and com.norvirex.norvirex.R, so each view must exist under
 * the id in the class named on its line.
 */
public class TournamentRegistrationActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings were already cleared.
   */
  private TournamentRegistrationActivity target;

  @UiThread
  public TournamentRegistrationActivity_ViewBinding(TournamentRegistrationActivity target,
      View source) {
    // Each lookup searches source for its id and casts the view to the field's type. A missing
    // view or a wrong type throws, and the quoted string names the field in that error. Lookups
    // run in order, so a throw leaves earlier fields set and later ones untouched.
    this.target = target;

    // tvStartDate is an EditText found through the gcc R class, while its TextInputLayout
    // tlStartDate is found through the norvirex R class, so the two ids live in different classes.
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tvStartDate, "field 'tvStartDate'", EditText.class);
    target.tlStartDate = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tlStartDate, "field 'tlStartDate'", TextInputLayout.class);
    target.ilTags = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.ilTags, "field 'ilTags'", TextInputLayout.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tvEndDate, "field 'tvEndDate'", EditText.class);
    target.tlEndDate = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tlEndDate, "field 'tlEndDate'", TextInputLayout.class);
    target.imgVProfilePicture = Utils.findRequiredViewAsType(source, R.id.imgVProfilePicture, "field 'imgVProfilePicture'", ImageView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
    // The field ettournamenName is filled from the id etTournamentName; because the field name and
    // the id differ, renaming one does not rename the other.
    target.ettournamenName = Utils.findRequiredViewAsType(source, R.id.etTournamentName, "field 'ettournamenName'", EditText.class);
    target.edtCityTown = Utils.findRequiredViewAsType(source, R.id.edtCityTown, "field 'edtCityTown'", EditText.class);
    target.edtAboutTournament = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.edtAboutTournament, "field 'edtAboutTournament'", RichEditor.class);
    target.lnrAboutUs = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.lnrAboutUs, "field 'lnrAboutUs'", LinearLayout.class);
    target.etOrganizerName = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.etOrganizerName, "field 'etOrganizerName'", EditText.class);
    target.etOrganizerNumber = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.etOrganizerNumber, "field 'etOrganizerNumber'", EditText.class);
    target.cbContact = Utils.findRequiredViewAsType(source, R.id.cbContact, "field 'cbContact'", CheckBox.class);
    // The three ball-type radio buttons rbTennis, rbLeather and rbOther are each required, so the
    // layout must carry all three.
    target.rbTennis = Utils.findRequiredViewAsType(source, R.id.rbTennis, "field 'rbTennis'", RadioButton.class);
    target.rbLeather = Utils.findRequiredViewAsType(source, R.id.rbLeather, "field 'rbLeather'", RadioButton.class);
    target.rbOther = Utils.findRequiredViewAsType(source, R.id.rbOther, "field 'rbOther'", RadioButton.class);
    target.ilTournamentname = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.ilTournamentname, "field 'ilTournamentname'", TextInputLayout.class);
    target.ilCity = Utils.findRequiredViewAsType(source, R.id.ilCity, "field 'ilCity'", TextInputLayout.class);
    target.ilGround = Utils.findRequiredViewAsType(source, R.id.ilGround, "field 'ilGround'", TextInputLayout.class);
    target.ilOrgName = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.ilOrgName, "field 'ilOrgName'", TextInputLayout.class);
    target.ilOrgNumber = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.ilOrgNumber, "field 'ilOrgNumber'", TextInputLayout.class);
    target.imgCircleIcon = Utils.findRequiredViewAsType(source, R.id.imgCircleIcon, "field 'imgCircleIcon'", CircleImageView.class);
    target.llCover = Utils.findRequiredViewAsType(source, R.id.llCover, "field 'llCover'", LinearLayout.class);
    // rlGalleryIconBackgroundCover takes the view with id layGalleryIconCover and must be a
    // RelativeLayout.
    target.rlGalleryIconBackgroundCover = Utils.findRequiredViewAsType(source, R.id.layGalleryIconCover, "field 'rlGalleryIconBackgroundCover'", RelativeLayout.class);
    // vHide uses findRequiredView with no type, so any View under layoutGuestUser fits, but the
    // view must still exist.
    target.vHide = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.layoutGuestUser, "field 'vHide'");
    target.tournamentScrollView = Utils.findRequiredViewAsType(source, R.id.tournamentScrollView, "field 'tournamentScrollView'", NestedScrollView.class);
    target.loginMsg = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.loginMsg, "field 'loginMsg'", TextView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.btnLogin, "field 'btnLogin'", Button.class);
    // chipCloud, chipSearchTags and tvTagsView are three tag widgets of different classes
    // (ChipCloud, ChipsView and NachoTextView), and each must be present with its exact type.
    target.chipCloud = Utils.findRequiredViewAsType(source, R.id.chipCloud, "field 'chipCloud'", ChipCloud.class);
    target.chipSearchTags = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.chipSearchTags, "field 'chipSearchTags'", ChipsView.class);
    target.tvTagsView = Utils.findRequiredViewAsType(source, R.id.tvTagsView, "field 'tvTagsView'", NachoTextView.class);
    target.tvSelectBallType = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvSelectBallType, "field 'tvSelectBallType'", TextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvCategory, "field 'tvCategory'", TextView.class);
    target.tvGroundLabel = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvGroundLabel, "field 'tvGroundLabel'", TextView.class);
    target.tvTagsNote = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvTagsNote, "field 'tvTagsNote'", TextView.class);
    target.chipGroupGround = Utils.findRequiredViewAsType(source, R.id.chipGroupGround, "field 'chipGroupGround'", ChipGroup.class);
    target.lnrGrounds = Utils.findRequiredViewAsType(source, R.id.lnrGrounds, "field 'lnrGrounds'", LinearLayout.class);
    target.tvAddBanner = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvAddBanner, "field 'tvAddBanner'", TextView.class);
    target.tvAddLogo = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvAddLogo, "field 'tvAddLogo'", TextView.class);
    // Both spinners are plain android.widget.Spinner, while the text fields and buttons use the
    // app's own view classes, so the layout must declare those exact types.
    target.spinTournamentType = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.spinTournamentType, "field 'spinTournamentType'", Spinner.class);
    target.spinMatchCategory = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.spinMatchCategory, "field 'spinMatchCategory'", Spinner.class);
    target.lnrMatchCategory = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.lnrMatchCategory, "field 'lnrMatchCategory'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulls every field the constructor set, in the same order, so the activity drops its view
    // references; the activity must not read them afterwards.
    TournamentRegistrationActivity target = this.target;
    // A second call throws, because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStartDate = null;
    target.tlStartDate = null;
    target.ilTags = null;
    target.tvEndDate = null;
    target.tlEndDate = null;
    target.imgVProfilePicture = null;
    target.btnSave = null;
    target.btnDelete = null;
    target.ettournamenName = null;
    target.edtCityTown = null;
    target.edtAboutTournament = null;
    target.lnrAboutUs = null;
    target.etOrganizerName = null;
    target.etOrganizerNumber = null;
    target.cbContact = null;
    target.rbTennis = null;
    target.rbLeather = null;
    target.rbOther = null;
    target.ilTournamentname = null;
    target.ilCity = null;
    target.ilGround = null;
    target.ilOrgName = null;
    target.ilOrgNumber = null;
    target.imgCircleIcon = null;
    target.llCover = null;
    target.rlGalleryIconBackgroundCover = null;
    target.vHide = null;
    target.tournamentScrollView = null;
    target.loginMsg = null;
    target.btnLogin = null;
    target.chipCloud = null;
    target.chipSearchTags = null;
    target.tvTagsView = null;
    target.tvSelectBallType = null;
    target.tvCategory = null;
    target.tvGroundLabel = null;
    target.tvTagsNote = null;
    target.chipGroupGround = null;
    target.lnrGrounds = null;
    target.tvAddBanner = null;
    target.tvAddLogo = null;
    target.spinTournamentType = null;
    target.spinMatchCategory = null;
    target.lnrMatchCategory = null;
  }
}
