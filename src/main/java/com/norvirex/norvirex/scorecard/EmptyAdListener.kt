/*
 * Banner ad listener that ignores both load success and load failure.
 */
package com.norvirex.norvirex.scorecard

import app.core.main.ads.BannerAdListener

class EmptyAdListener : BannerAdListener {
    override fun onAdFailedToLoad() {}

    override fun onAdLoaded() {}
}
