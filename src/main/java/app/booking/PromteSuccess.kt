package app.booking

import app.market.promote.ResponseCallback

/** A promote-click callback that only hears that the step ran. */
interface PromteSuccess : ResponseCallback {
    fun callBackAfterExec()
    override fun onResponse(response: Any?) = callBackAfterExec()
    override fun onFailure(response: Any?) {}
}
