/*
 * Builds the association tabs from a string array and passes each selected tab's index to the one
 * AssociationFragment, which does all the loading. The intent's position picks the starting tab,
 * clamped into 0..3. The first load happens once, in onStart, with whatever association id and tab
 * the fragment holds by then.
 */
package com.norvirex.norvirex.association;

import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.R;

/** The associations browser: tabs of state, district, ICC and other associations (extra position 0..3) over one AssociationFragment. */
public class AssociationActivity extends BaseActivity {
    public AssociationFragment fragment;
    private boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_association);
        setTitle(getString(R.string.cricket_associations));
        // A recreated activity keeps the fragment the framework restored.
        fragment = (AssociationFragment) getSupportFragmentManager().findFragmentById(R.id.layContainer);
        if (fragment == null) {
            fragment = new AssociationFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layContainer, fragment).commit();
        }
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        for (String title : getResources().getStringArray(R.array.association_tabs_s7)) tabLayout.addTab(tabLayout.newTab().setText(title));
        // The listener is added after the tabs, so TabLayout's own selection of the first added
        // tab never reaches the fragment. Picking tab 0 again below counts as a reselect and loads
        // nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                fragment.openTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // For example an extra of 7 becomes 3 and -1 becomes 0. A tab chosen here only sets the
        // fragment's tab, because its views, which a load needs, don't exist yet.
        TabLayout.Tab first = tabLayout.getTabAt(Math.max(0, Math.min(3, getIntent().getIntExtra("position", 0))));
        if (first != null) first.select();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!loaded) { // the fragment's views exist from here on
            loaded = true;
            fragment.refreshData(true, fragment.associationId);
        }
    }
}
