/*
 * Shows a screen that hosts AddPlayerFragment2 in layContainer. The title is picked from the
 * current user's country settings. onCreate sets the layout first, so the container exists when
 * setupScreen swaps in the fragment.
 */
package com.norvirex.norvirex.team

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import app.booking.BaseActivity2
import app.market.invite.AddPlayerFragment2
import app.util.AppUtils
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R

class AddPlayerViaPhoneNumberActivityKt : BaseActivity2() {

    fun setupScreen() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val defaultCountryId = 1
        if (NorviRex.getInstance().currentUser != null) {
            NorviRex.getInstance().currentUser.countryCode
        }
        // With no signed-in user, or a null countryId, country id 1 is used.
        val countryId = NorviRex.getInstance().currentUser?.countryId ?: defaultCountryId
        val country = NorviRex.getInstance().localStore.getCountry(countryId)
        // The phone-only title appears only when the country is found and isEmailLoginEnabled is
        // exactly 0. A missing country or any other value gives the phone-and-email title.
        title = if (country != null && country.isEmailLoginEnabled == 0)
            getString(R.string.add_player_via_phone_number)
        else
            getString(R.string.add_player_via_phone_number_email)
        val fragment = AddPlayerFragment2()
        showFragment(fragment)
    }

    fun showFragment(fragment: Fragment?) {
        if (fragment != null) {
            // Replaces whatever is in layContainer and tags it with the class's simple name. A
            // null fragment is ignored.
            supportFragmentManager.beginTransaction().replace(
                R.id.layContainer, fragment,
                fragment.javaClass.simpleName
            ).commit()
        }
    }

    override fun onBackPressed() {
        // The superclass handles the back press first, then the AppUtils back-navigation helpers
        // run in this order.
        super.onBackPressed()
        AppUtils.handleBackNavigation(this)
        AppUtils.finishBackNavigation(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_moments_of_match)
        setupScreen()

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

}
