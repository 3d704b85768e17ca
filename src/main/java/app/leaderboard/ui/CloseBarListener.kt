/*
 * Dismisses the dialog whenever its close action fires, and does nothing else.
 */
package app.leaderboard.ui

import app.widget.ActionDialog

class CloseBarListener() : ActionDialog.ActionDialogListener {
    override fun onClose(bar: ActionDialog) {
        bar.dismiss()
    }
}
