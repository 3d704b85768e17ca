/*
 * Closes the post detail activity with an OK result flagged as an ad draft once the dialog's
 * positive button is pressed.
 */
package com.norvirex.norvirex.marketplace

import android.app.Activity
import android.content.Intent
import app.widget.ActionDialog

class AdDraftConfirmListener(val activity: MarketPlacePostDetailActivity) : ActionDialog.ActionDialogListener {
    override fun onPositiveButtonClicked(bar: ActionDialog) {
        bar.dismiss()
        val bundle = Intent()
        bundle.putExtra("is_ad_draft", true)
        activity.setResult(Activity.RESULT_OK, bundle)
        activity.finish()
    }
}
