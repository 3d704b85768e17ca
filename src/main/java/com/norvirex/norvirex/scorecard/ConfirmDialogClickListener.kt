/*
 * Action-dialog listener whose only reaction is to dismiss the clicked dialog.
 */
package com.norvirex.norvirex.scorecard

import app.widget.ActionDialog

class ConfirmDialogClickListener : ActionDialog.ActionDialogListener {
    override fun onActionClick(bar: ActionDialog) {
        bar.dismiss()
    }
}
