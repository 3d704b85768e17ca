/*
 * On the dialog's positive button, finishes the fragment's host activity with an OK result flagged
 * as an ad draft.
 */
package com.norvirex.norvirex.marketplace

import android.app.Activity
import android.content.Intent
import app.widget.ActionDialog

class FragmentAdDraftConfirmListener(val fragment: MarketPlacePostDetailFragmentKt) : ActionDialog.ActionDialogListener {
    override fun onPositiveButtonClicked(bar: ActionDialog) {
        bar.dismiss()
        val bundle = Intent()
        bundle.putExtra("is_ad_draft", true)
        // A detached fragment has no activity, so no result is set and nothing finishes.
        fragment.activity?.setResult(Activity.RESULT_OK, bundle)
        fragment.activity?.finish()
    }
}
