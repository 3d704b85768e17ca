/*
 * Hosts an AssociationFragment in layContainer under an action bar with an up arrow, then asks
 * that fragment to open tab index 4 half a second after creation.
 */
package com.norvirex.norvirex.association

import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import androidx.fragment.app.FragmentTransaction
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.R

class ClubsActivityKt : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_moments_of_match)
        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.cricket_clubs)

        val fragmentManager= supportFragmentManager
        // A recreated activity keeps the fragment the framework restored, and opens its tab again.
        val fragment: AssociationFragment = fragmentManager.findFragmentById(R.id.layContainer) as? AssociationFragment ?: AssociationFragment()
        // The add runs only on a fresh start, because after recreation the fragment manager
        // already holds the restored fragment and a second add would stack another copy.
        if (savedInstanceState == null) {
            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
            transaction.add(R.id.layContainer, fragment)
            transaction.commit()
        }

        // Waiting 500 ms gives the committed transaction time to attach the fragment. The isAdded
        // check skips the tab switch if the fragment is not attached by then.
        Handler().postDelayed({
            if (fragment.isAdded)
                fragment.openTab(4)
        }, 500)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up closes the screen instead of moving to a parent activity.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
