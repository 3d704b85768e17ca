package com.norvirex.norvirex;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Copies views from the inflated layout into the fragment's public fields and clears them again on
 * unbind.
 */
public class ContactWriteFragment_ViewBinding implements Unbinder {
    public ContactWriteFragment target;

    @UiThread
    public ContactWriteFragment_ViewBinding(ContactWriteFragment target, View source) {
        this.target = target;

        // Each lookup is required. A missing id or a view of a different type fails here at bind
        // time, not later as a null or a cast error inside the fragment.
        target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", Button.class);
        target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
        target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_mobile, "field 'edtPhone'", EditText.class);
        target.edtComment = Utils.findRequiredViewAsType(source, R.id.edt_comment, "field 'edtComment'", EditText.class);
        target.txtCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txtCount'", TextView.class);
        target.ilName = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.ilName, "field 'ilName'", TextInputLayout.class);
        target.btnTournament = Utils.findRequiredViewAsType(source, R.id.btnTournament, "field 'btnTournament'", TextView.class);
        target.lnrPlanTournament = Utils.findRequiredViewAsType(source, R.id.lnrPlanTournament, "field 'lnrPlanTournament'", LinearLayout.class);
        target.edtNewMobile = Utils.findRequiredViewAsType(source, R.id.edt_new_mobile, "field 'edtNewMobile'", EditText.class);
        target.edtPrimaryNumber = Utils.findRequiredViewAsType(source, R.id.edt_primary_number, "field 'edtPrimaryNumber'", EditText.class);
        // layoutPaymentStatus is looked up as a plain View, so any view type with that id is
        // accepted.
        target.layoutPaymentStatus = Utils.findRequiredView(source, com.norvirex.gcc.R.id.layoutPaymentStatus, "field 'layoutPaymentStatus'");
        target.lottieView = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.lottieView, "field 'lottieView'", LottieAnimationView.class);
        target.tvTournamentMsg = Utils.findRequiredViewAsType(source, R.id.tvTournamentMsg, "field 'tvTournamentMsg'", TextView.class);
        target.ilNewMobile = Utils.findRequiredViewAsType(source, R.id.ilNewMobile, "field 'ilNewMobile'", TextInputLayout.class);
        target.ilMergeNumber = Utils.findRequiredViewAsType(source, R.id.ilMergeNumber, "field 'ilMergeNumber'", TextInputLayout.class);
    }

    /**
     * Clears every bound field so the fragment keeps no references to the destroyed view
     * hierarchy. After this, the fragment's view fields are null until the next bind.
     */
    @Override
    @CallSuper
    public void unbind() {
        ContactWriteFragment target = this.target;
        // Unbinding twice is an error: target is cleared on the first call, so the second one
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnSend = null;
        target.edtName = null;
        target.edtPhone = null;
        target.edtComment = null;
        target.txtCount = null;
        target.ilName = null;
        target.btnTournament = null;
        target.lnrPlanTournament = null;
        target.edtNewMobile = null;
        target.edtPrimaryNumber = null;
        target.layoutPaymentStatus = null;
        target.lottieView = null;
        target.tvTournamentMsg = null;
        target.ilNewMobile = null;
        target.ilMergeNumber = null;
    }
}
