/*
 * Promote dialog callback whose response and failure handlers both do nothing.
 */
package com.norvirex.norvirex.booking

import app.market.promote.ResponseCallback

class GroundPromoteCallback : ResponseCallback {
    override fun onResponse(resp: Any?) {

    }

    override fun onFailure(resp: Any?) {

    }
}
