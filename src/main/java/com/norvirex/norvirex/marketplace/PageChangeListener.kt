/*
 * Implements all three ViewPager.OnPageChangeListener callbacks with empty bodies, so page scroll,
 * state and selection events have no effect.
 */
package com.norvirex.norvirex.marketplace

import androidx.viewpager.widget.ViewPager

class PageChangeListener : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(value: Int) {

    }

    override fun onPageSelected(value: Int) {

    }

}
