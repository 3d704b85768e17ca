/*
 * Connects NewsFeedActivity to its inflated layout in the Butter Knife style: the constructor
 * finds each view by id in the source view, casts it to the type of the activity's field and
 * stores it there. Only btn_Login gets a click handler, which calls the activity's btn_Login
 * method. Every other view, buttons included, is only stored. unbind reverses the binding once,
 * nulling every field and removing that single listener.
 */
package com.norvirex.norvirex.newsfeed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvirex.android.view.CustomViewPager;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class NewsFeedActivity_ViewBinding implements Unbinder {
  public NewsFeedActivity target;

  /**
   * Kept only so that unbind can remove the login click listener.
   */
  public View btnLoginView;

  public NewsFeedActivity_ViewBinding(final NewsFeedActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an IllegalStateException naming the field if the id is absent or the view
    // is not of the given class, so the layout must contain every one of these views.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", CustomViewPager.class);
    target.layoutNoInternet = Utils.findRequiredViewAsType(source, R.id.layoutNoInternet, "field 'layoutNoInternet'", LinearLayout.class);
    target.layMain = Utils.findRequiredViewAsType(source, R.id.layMain, "field 'layMain'", RelativeLayout.class);
    // btnRetry is cast to android.widget.Button, while btnMaybeLate and btnSubmit below use the
    // app's own Button class. In each case the class passed must be the class of the layout's view
    // or one of its supertypes.
    target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'btnRetry'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvShowPin = Utils.findRequiredViewAsType(source, R.id.tvShowPin, "field 'tvShowPin'", TextView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tvPhoneNumber, "field 'tvPhoneNumber'", TextView.class);
    target.tvPinTitle = Utils.findRequiredViewAsType(source, R.id.tvPinTitle, "field 'tvPinTitle'", TextView.class);
    target.btnMaybeLate = Utils.findRequiredViewAsType(source, R.id.btnMaybeLate, "field 'btnMaybeLate'", com.norvirex.android.view.Button.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", com.norvirex.android.view.Button.class);
    target.layPin = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layPin, "field 'layPin'", LinearLayout.class);
    target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    // The login view is looked up once and used twice: as the activity's btnLogin field, cast to
    // the app's TextView, and as the owner of a debounced click handler.
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.btn_Login, "field 'btnLogin' and method 'btn_Login'");
    target.btnLogin = Utils.castView(view, com.norvirex.norvirex.R.id.btn_Login, "field 'btnLogin'", TextView.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_Login(p0);
      }
    });
    target.ivAppLogo = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.ivAppLogo, "field 'ivAppLogo'", ImageView.class);
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.navigation, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.bottomBar, "field 'bottomBar'", BottomAppBar.class);
    target.lnrAdHolder = Utils.findRequiredViewAsType(source, R.id.lnrAdHolder, "field 'lnrAdHolder'", LinearLayout.class);
    target.lnrAdView = Utils.findRequiredViewAsType(source, R.id.lnrAdView, "field 'lnrAdView'", LinearLayout.class);
    target.tvRemoveAds = Utils.findRequiredViewAsType(source, R.id.tvRemoveAds, "field 'tvRemoveAds'", TextView.class);
  }

  @Override
  public void unbind() {
    // Nulling target before clearing makes a repeated unbind throw IllegalStateException.
    NewsFeedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.viewPager = null;
    target.layoutNoInternet = null;
    target.layMain = null;
    target.btnRetry = null;
    target.progressBar = null;
    target.tvShowPin = null;
    target.tvPhoneNumber = null;
    target.tvPinTitle = null;
    target.btnMaybeLate = null;
    target.btnSubmit = null;
    target.layPin = null;
    target.lnrBtm = null;
    target.btnLogin = null;
    target.ivAppLogo = null;
    target.bottomNavigationView = null;
    target.bottomBar = null;
    target.lnrAdHolder = null;
    target.lnrAdView = null;
    target.tvRemoveAds = null;

    // Removing the listener stops the view from holding the anonymous handler, which refers to the
    // activity.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
