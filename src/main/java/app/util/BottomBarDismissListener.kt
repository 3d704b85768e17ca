/*
 * ActionDialog listener whose action only dismisses the dialog it receives; the seller payment
 * check uses it for its OK button.
 */
package app.util

import app.widget.ActionDialog

class BottomBarDismissListener: ActionDialog.ActionDialogListener {
    override fun onAction(bar: ActionDialog) {
        bar.dismiss()
    }
}
