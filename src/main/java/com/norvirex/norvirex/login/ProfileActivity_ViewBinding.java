/*
 * Connects ProfileActivity's view fields to the views of an inflated layout and later lets them
 * go. The constructor finds each view by resource id in the source tree and stores it on the
 * target activity. unbind nulls those same fields so the activity stops holding the views. The
 * constructor needs the layout to exist already, and unbind can succeed only once per binding.
 */
package com.norvirex.norvirex.login;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.util.CircularButton;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds its target until unbind; a null target marks the binding as already cleared.
 */
public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled in unbind, which relies on it being non-null to recognise a
   * first call.
   */
  public ProfileActivity target;

  /**
   * Each lookup uses Butter Knife's required-view helper, which throws IllegalStateException
   * naming the quoted field when the id is absent from source or the view is not the stated class.
   * A single missing or retyped view in the layout therefore aborts the whole binding.
   */
  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    // Several fields take their view from an id whose name differs from the field, as here where
    // atCityTown fills acCityOrTown and ilFullname fills ilayoutfullname. Renaming either side
    // must keep each pair in step.
    target.acCityOrTown = Utils.findRequiredViewAsType(source, R.id.atCityTown, "field 'acCityOrTown'", AutoCompleteTextView.class);
    target.tvBowling = Utils.findRequiredViewAsType(source, R.id.tvBowling, "field 'tvBowling'", TextView.class);
    target.tvBatting = Utils.findRequiredViewAsType(source, R.id.tvBatting, "field 'tvBatting'", TextView.class);
    target.tvAllRounder = Utils.findRequiredViewAsType(source, R.id.tvAllRounder, "field 'tvAllRounder'", TextView.class);
    target.ilayoutfullname = Utils.findRequiredViewAsType(source, R.id.ilFullname, "field 'ilayoutfullname'", TextInputLayout.class);
    target.ilPhoneNumber = Utils.findRequiredViewAsType(source, R.id.ilPhoneNumber, "field 'ilPhoneNumber'", TextInputLayout.class);
    target.ilEmail = Utils.findRequiredViewAsType(source, R.id.ilEmail, "field 'ilEmail'", TextInputLayout.class);
    target.etFullName = Utils.findRequiredViewAsType(source, R.id.etFullName, "field 'etFullName'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    // The three role pickers are bound as CircularButton, while their captions tvBatting,
    // tvBowling and tvAllRounder are separate TextViews bound above.
    target.imgBatting =
        Utils.findRequiredViewAsType(source, R.id.imgBatting, "field 'imgBatting'", CircularButton.class);
    target.imgBowling =
        Utils.findRequiredViewAsType(source, R.id.imgBowling, "field 'imgBowling'", CircularButton.class);
    target.imgAllRounder =
        Utils.findRequiredViewAsType(source, R.id.imgAllRounder, "field 'imgAllRounder'", CircularButton.class);
    target.layoutNoInternet =
        Utils.findRequiredViewAsType(source, R.id.layoutNoInternet, "field 'layoutNoInternet'", LinearLayout.class);
    target.ilLocation = Utils.findRequiredViewAsType(source, R.id.ilLocation, "field 'ilLocation'", TextInputLayout.class);
    target.imgVProfilePicture =
        Utils.findRequiredViewAsType(source, R.id.imgVProfilePicture, "field 'imgVProfilePicture'", CircleImageView.class);
    target.tvShowPin = Utils.findRequiredViewAsType(source, R.id.tvShowPin, "field 'tvShowPin'", TextView.class);
    target.txtAddPhoto = Utils.findRequiredViewAsType(source, R.id.txtAddPhoto, "field 'txtAddPhoto'", TextView.class);
    // The promo-code field reads the view with id etReferralCode. The lines below likewise map
    // tvLookLikeStar and ivClearReferralCode onto fields with different names.
    target.etPromoCode = Utils.findRequiredViewAsType(source, R.id.etReferralCode, "field 'etPromoCode'", EditText.class);
    target.edtMobile = Utils.findRequiredViewAsType(source, R.id.edtMobile, "field 'edtMobile'", EditText.class);
    target.txtLoolLikeStar = Utils.findRequiredViewAsType(source, R.id.tvLookLikeStar, "field 'txtLoolLikeStar'", TextView.class);
    target.imgReferralCode = Utils.findRequiredViewAsType(source, R.id.ivClearReferralCode, "field 'imgReferralCode'", ImageView.class);
    target.imgBlurBackground = Utils.findRequiredViewAsType(source, R.id.imgBlurBackground, "field 'imgBlurBackground'", ImageView.class);
    target.layRaferralCode =  Utils.findRequiredViewAsType(source, R.id.layRaferralCode, "field 'layRaferralCode'", LinearLayout.class);
    target.lnrApplyCode =  Utils.findRequiredViewAsType(source, R.id.lnrApplyCode, "field 'lnrApplyCode'", LinearLayout.class);
    // Both gender options are bound one by one, and nothing here groups them, so any exclusive
    // choice comes from the layout or the activity.
    target.radioMale =  Utils.findRequiredViewAsType(source, R.id.radioMale, "field 'radioMale'", RadioButton.class);
    target.radioFemale =  Utils.findRequiredViewAsType(source, R.id.radioFemale, "field 'radioFemale'", RadioButton.class);
    target.tvApplyNow = Utils.findRequiredViewAsType(source, R.id.tvApplyNow, "field 'tvApplyNow'", TextView.class);
    target.tvEmailInfoText =  Utils.findRequiredViewAsType(source, R.id.tvEmailInfoText, "field 'tvEmailInfoText'", TextView.class);

  }

  @Override
  public void unbind() {
    // Copying to a local lets the field be cleared before the views are, so a second call sees
    // null and throws.
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls exactly the set of fields the constructor filled. A field added above without a
    // matching line here keeps its view referenced after unbind.
    target.acCityOrTown = null;
    target.tvBowling = null;
    target.tvBatting = null;
    target.tvAllRounder = null;
    target.ilayoutfullname = null;
    target.ilPhoneNumber = null;
    target.ilEmail = null;
    target.etFullName = null;
    target.etEmail = null;
    target.btnSave = null;
    target.imgBatting = null;
    target.imgBowling = null;
    target.imgAllRounder = null;
    target.layoutNoInternet = null;
    target.ilLocation = null;
    target.imgVProfilePicture = null;
    target.tvShowPin = null;
    target.txtAddPhoto = null;
    target.etPromoCode = null;
    target.edtMobile = null;
    target.txtLoolLikeStar = null;
    target.imgReferralCode = null;
    target.imgBlurBackground = null;
    target.layRaferralCode = null;
    target.lnrApplyCode = null;
    target.radioMale = null;
    target.radioFemale = null;
    target.tvApplyNow = null;
    target.tvEmailInfoText = null;
  }
}
