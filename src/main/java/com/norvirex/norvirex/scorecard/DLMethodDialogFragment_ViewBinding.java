/*
 * Attaches the views of a DLMethodDialogFragment layout to its fields and sends taps on four
 * clickable views to the fragment's methods of the same names. The constructor looks up every view
 * by id in source and keeps a second reference to each clickable view in this binding. Later,
 * unbind nulls the fragment's fields and then uses those kept references to detach the click
 * listeners. Binding and unbinding happen once each, in that order, and the root must hold every
 * listed id.
 */
package com.norvirex.norvirex.scorecard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.CheckBox;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

public class DLMethodDialogFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which also marks the binding as cleared.
   */
  public DLMethodDialogFragment target;

  /**
   * Kept here as well as in the fragment, as are the three views below, so unbind can still reach
   * each view to remove its listener after the fragment's field has been nulled.
   */
  public View viewTeam1;

  public View viewTeam2;

  public View viewContinue;

  public View viewEnd;

  /**
   * target is final because the anonymous click listeners capture it, so each listener calls back
   * into the fragment passed here and not into this.target.
   */
  public DLMethodDialogFragment_ViewBinding(final DLMethodDialogFragment target, View source) {
    this.target = target;

    View view;
    // Every findRequiredViewAsType call throws if the id is missing under source or the found view
    // is not of the requested class, so a layout change that drops or retypes any of these views
    // fails here, at bind time.
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.rgDLSOptions = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.rgDLSOptions, "field 'rgDLSOptions'", RadioGroup.class);
    target.rbDLS = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.rbDLS, "field 'rbDLS'", RadioButton.class);
    target.rbVJDOther = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.rbVJDOther, "field 'rbVJDOther'", RadioButton.class);
    target.tvInfoMsgCont = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvInfoMsgCont, "field 'tvInfoMsgCont'", TextView.class);
    target.tvInfoMsgEnd = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvInfoMsgEnd, "field 'tvInfoMsgEnd'", TextView.class);
    target.layRunCont = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layRunCont, "field 'layRunCont'", LinearLayout.class);
    target.layContinueMain = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layContinueMain, "field 'layContinueMain'", LinearLayout.class);
    target.edtRunsCont = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.edtRunsCont, "field 'edtRunsCont'", EditText.class);
    target.edtRunsEnd = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.edtRunsEnd, "field 'edtRunsEnd'", EditText.class);
    target.edtOversCont = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.edtOversCont, "field 'edtOversCont'", EditText.class);
    target.edtOversEnd = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.edtOversEnd, "field 'edtOversEnd'", EditText.class);
    target.layEndSecond = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layEndSecond, "field 'layEndSecond'", LinearLayout.class);
    target.layEndFirst = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layEndFirst, "field 'layEndFirst'", LinearLayout.class);
    target.layEndMain = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layEndMain, "field 'layEndMain'", LinearLayout.class);
    target.layTeams = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layTeams, "field 'layTeams'", LinearLayout.class);
    target.layWinRun = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layWinRun, "field 'layWinRun'", LinearLayout.class);
    target.cbTie = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.cbTie, "field 'cbTie'", CheckBox.class);
    // findRequiredView returns a plain View with no type check, since only a View field and click
    // handling are needed; the description names both the field and the method for the error
    // message.
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.viewTeam1, "field 'viewTeam1' and method 'viewTeam1'");
    target.viewTeam1 = view;
    viewTeam1 = view;
    // The debouncing listener ignores taps that arrive before the main thread has re-enabled
    // clicks after the previous one, so a quick double tap on this view calls viewTeam1 once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewTeam1(v);
      }
    });
    // Same pattern as viewTeam1: the view goes into the fragment's field and this binding's copy,
    // and a debounced tap is forwarded to the method of that name.
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.viewTeam2, "field 'viewTeam2' and method 'viewTeam2'");
    target.viewTeam2 = view;
    viewTeam2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewTeam2(v);
      }
    });
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.viewContinue, "field 'viewContinue' and method 'viewContinue'");
    target.viewContinue = view;
    viewContinue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewContinue(v);
      }
    });
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.viewEnd, "field 'viewEnd' and method 'viewEnd'");
    target.viewEnd = view;
    viewEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewEnd(v);
      }
    });
    // These lookups come after the clickable views; their order changes nothing in the result,
    // only which missing id is reported first.
    target.edtRunsWin = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.edtRunsWin, "field 'edtRunsWin'", EditText.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.layVJD = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layVJD, "field 'layVJD'", LinearLayout.class);
    target.layDLS = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layDLS, "field 'layDLS'", LinearLayout.class);
    target.edtOversLost = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.edtOversLost, "field 'edtOversLost'", EditText.class);
    target.btnCalculateTarget = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.btnCalculateTarget, "field 'btnCalculateTarget'", Button.class);
    target.tvRevisedTarget = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvRevisedTarget, "field 'tvRevisedTarget'", TextView.class);
    target.tvDlsInfoMsg = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvDlsInfoMsg, "field 'tvDlsInfoMsg'", TextView.class);
    target.tvDlsInfoMsg2 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvDlsInfoMsg2, "field 'tvDlsInfoMsg2'", TextView.class);
    target.tvVjdInfoMsg2 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvVjdInfoMsg2, "field 'tvVjdInfoMsg2'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying to a local before clearing this.target lets the rest of the method use the fragment,
    // while any later call already sees null and throws.
    DLMethodDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOk = null;
    target.btnCancel = null;
    target.rgDLSOptions = null;
    target.rbDLS = null;
    target.rbVJDOther = null;
    target.tvInfoMsgCont = null;
    target.tvInfoMsgEnd = null;
    target.layRunCont = null;
    target.layContinueMain = null;
    target.edtRunsCont = null;
    target.edtRunsEnd = null;
    target.edtOversCont = null;
    target.edtOversEnd = null;
    target.layEndSecond = null;
    target.layEndFirst = null;
    target.layEndMain = null;
    target.layTeams = null;
    target.layWinRun = null;
    target.cbTie = null;
    // These four are cleared on the fragment before their listeners are removed; the binding's own
    // references below still point at the same views.
    target.viewTeam1 = null;
    target.viewTeam2 = null;
    target.viewContinue = null;
    target.viewEnd = null;
    target.edtRunsWin = null;
    target.tvTitle = null;
    target.layVJD = null;
    target.layDLS = null;
    target.edtOversLost = null;
    target.btnCalculateTarget = null;
    target.tvRevisedTarget = null;
    target.tvDlsInfoMsg = null;
    target.tvDlsInfoMsg2 = null;
    target.tvVjdInfoMsg2 = null;

    // Removing each listener drops the anonymous listener's reference to the fragment, so the
    // views no longer call into a fragment whose fields are now null.
    viewTeam1.setOnClickListener(null);
    viewTeam1 = null;
    viewTeam2.setOnClickListener(null);
    viewTeam2 = null;
    viewContinue.setOnClickListener(null);
    viewContinue = null;
    viewEnd.setOnClickListener(null);
    viewEnd = null;
  }
}
