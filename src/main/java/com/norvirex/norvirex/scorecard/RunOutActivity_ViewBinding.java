package com.norvirex.norvirex.scorecard;

import android.view.View;
import android.widget.RadioGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.SquaredImageView;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RunOutActivity_ViewBinding implements Unbinder {
  private RunOutActivity target;
  private View view0;
  private View view1;

  @UiThread
  public RunOutActivity_ViewBinding(final RunOutActivity target, View source) {
    this.target = target;
    target.layBye = Utils.findRequiredViewAsType(source, R.id.layBye, "field 'layBye'", RadioGroup.class);
    target.btnBye = Utils.findRequiredViewAsType(source, R.id.btnBye, "field 'btnBye'", Button.class);
    target.btnLegBye = Utils.findRequiredViewAsType(source, R.id.btnLegBye, "field 'btnLegBye'", Button.class);
    target.btnNoBall = Utils.findRequiredViewAsType(source, R.id.btnNoBall, "field 'btnNoBall'", Button.class);
    target.btnWide = Utils.findRequiredViewAsType(source, R.id.btnWideBall, "field 'btnWide'", Button.class);
    target.cbBye = Utils.findRequiredViewAsType(source, R.id.cbBye, "field 'cbBye'", RadioButton.class);
    target.cbLegBye = Utils.findRequiredViewAsType(source, R.id.cbLegBye, "field 'cbLegBye'", RadioButton.class);
    target.cbFromBat = Utils.findRequiredViewAsType(source, R.id.cbFromBat, "field 'cbFromBat'", RadioButton.class);
    target.edtRun = Utils.findRequiredViewAsType(source, R.id.edtRun, "field 'edtRun'", EditText.class);
    target.recyclePlayer = Utils.findRequiredViewAsType(source, R.id.recycle_player, "field 'recyclePlayer'", RecyclerView.class);
    target.recycle_player2 = Utils.findRequiredViewAsType(source, R.id.recycle_player2, "field 'recycle_player2'", RecyclerView.class);
    target.txtFielder1 = Utils.findRequiredViewAsType(source, R.id.txt_fielder1, "field 'txtFielder1'", TextView.class);
    target.txtFielder2 = Utils.findRequiredViewAsType(source, R.id.txt_fielder2, "field 'txtFielder2'", TextView.class);
    target.tvFielder1 = Utils.findRequiredViewAsType(source, R.id.tvFielder1, "field 'tvFielder1'", TextView.class);
    target.tvFielder2 = Utils.findRequiredViewAsType(source, R.id.tvFielder2, "field 'tvFielder2'", TextView.class);
    target.ivFielder1 = Utils.findRequiredViewAsType(source, R.id.ivFielder1, "field 'ivFielder1'", SquaredImageView.class);
    target.ivFielder2 = Utils.findRequiredViewAsType(source, R.id.ivFielder2, "field 'ivFielder2'", SquaredImageView.class);
    target.viewBatsman1 = Utils.findRequiredView(source, R.id.viewBatsman1, "field 'viewBatsman1'");
    target.viewBatsman2 = Utils.findRequiredView(source, R.id.viewBatsman2, "field 'viewBatsman2'");
    target.btnOut = Utils.findRequiredViewAsType(source, R.id.btn_out, "field 'btnOut'", Button.class);
    view0 = Utils.findRequiredView(source, R.id.cardFielder2, "method 'cardFielder2'");
    view0.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cardFielder2(p0);
      }
    });
    view1 = Utils.findRequiredView(source, R.id.cardFielder1, "method 'cardFielder1'");
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cardFielder1(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RunOutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.layBye = null;
    target.btnBye = null;
    target.btnLegBye = null;
    target.btnNoBall = null;
    target.btnWide = null;
    target.cbBye = null;
    target.cbLegBye = null;
    target.cbFromBat = null;
    target.edtRun = null;
    target.recyclePlayer = null;
    target.recycle_player2 = null;
    target.txtFielder1 = null;
    target.txtFielder2 = null;
    target.tvFielder1 = null;
    target.tvFielder2 = null;
    target.ivFielder1 = null;
    target.ivFielder2 = null;
    target.viewBatsman1 = null;
    target.viewBatsman2 = null;
    target.btnOut = null;
    view0.setOnClickListener(null);
    view0 = null;
    view1.setOnClickListener(null);
    view1 = null;
  }
}

