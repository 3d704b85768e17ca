/*
 * Hosts a MediaFragment for sharing match media. onCreate inflates the layout, binds Butter Knife
 * views, sets the title and up arrow, then commits a new fragment into the container view. The
 * toolbar up button finishes the activity.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ScreenCaptureActivity;

public  class ShareMediaActivity extends ScreenCaptureActivity {

	/**
	 * Holds the fragment created in onCreate, which is replaced by a new instance each time
	 * onCreate runs again, such as after recreation.
	 */
	public MediaFragment mediaFragment;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_media);
		ButterKnife.bind(this);
		setTitle(getString(R.string.title_share_media));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		mediaFragment = new MediaFragment();
		// Replace rather than add, so any fragment already in the container is removed first.
		transaction.replace(com.norvirex.gcc.R.id.container, mediaFragment);
		transaction.commit();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				// falls through to the default handling
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
