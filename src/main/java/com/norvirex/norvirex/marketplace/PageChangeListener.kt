package com.norvirex.norvirex.marketplace

import androidx.viewpager.widget.ViewPager

/**
 * All page-change callbacks are empty; registering it has no effect.
 */
class PageChangeListener : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun T0(value: Int) {

    }

    override fun Y0(value: Int) {

    }

}
