/*
 * Dismisses the dialog when its close action fires, with no other handling.
 */
package app.leaderboard.ui

import app.widget.ActionDialog

class CloseBarListenerThree() : ActionDialog.ActionDialogListener {
    override fun onClose(bar: ActionDialog) {
        bar.dismiss()
    }
}
