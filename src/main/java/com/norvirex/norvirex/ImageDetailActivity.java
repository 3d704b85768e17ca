/*
 * Displays one image fitted to the screen, with an up arrow that closes it.
 */
package com.norvirex.norvirex;

import android.os.Bundle;
import android.widget.ImageView;

import app.booking.BaseActivity2;
import app.util.AppUtils;

/** A picture (a tournament's logo, ...) full screen: the "userPicUrl" image, or the placeholder when it is empty. */
public class ImageDetailActivity extends BaseActivity2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norvirex.gcc.R.layout.preview_image);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ImageView image = findViewById(com.norvirex.gcc.R.id.iv_preview_image);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The URL comes from the "userPicUrl" extra, and the default team logo is the fallback
        // drawable passed to the loader.
        AppUtils.loadImage(this, getIntent().getStringExtra("userPicUrl"), image, false, true, com.norvirex.gcc.R.drawable.default_team_logo, false, null, "", "");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just finishes, returning to whichever screen opened this one rather than to a
        // declared parent.
        finish();
        return true;
    }
}
