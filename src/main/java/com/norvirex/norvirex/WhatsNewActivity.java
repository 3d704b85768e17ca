/*
 * Shows one full-screen image after the layout is inflated and its views are bound with
 * ButterKnife. The image is a welcome picture when the launching intent carries a true "new_user"
 * extra, and a what's-new picture otherwise. The start button and the back key both end the screen
 * the same way: they return RESULT_OK and clear the show-what's-new flag through AppUtils.
 */
package com.norvirex.norvirex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.Button;

import app.util.AppUtils;

public class WhatsNewActivity extends Activity {
    @BindView(R.id.btn_start)
    public Button btn_start;
    @BindView(R.id.recycleview)
    public RecyclerView recyclerView;
    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.ivWhatsNew)
    public ImageView ivWhatsNew;
    public boolean newUser = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.whats_new_screen);
        // Binding has to come after setContentView because the views are looked up in the inflated
        // layout, and setupScreen relies on the bound fields.
        ButterKnife.bind(this);
        setupScreen();

    }

    public final void setupScreen() {
        // When the extra is absent, newUser keeps its default of false and the what's-new image is
        // shown.
        if (getIntent().hasExtra("new_user")) {
            newUser = getIntent().getBooleanExtra("new_user", false);
        }
        if (newUser)
            ivWhatsNew.setImageResource(R.drawable.welcome_screen);
        else
            ivWhatsNew.setImageResource(R.drawable.whats_new);

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
                AppUtils.setShowWhatsNew(WhatsNewActivity.this, false);
            }
        });

    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        AppUtils.setShowWhatsNew(this, false);
    }
}
