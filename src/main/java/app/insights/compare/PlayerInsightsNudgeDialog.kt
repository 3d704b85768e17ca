/*
 * A bottom sheet that promotes the pro upgrade, opened through the factory with a source tag. When
 * it is shown, the sheet is forced to fully expanded. Its button either warns a logged-out user or
 * opens GoProActivityKt with the source tag, the type "player" and the current user's id, then
 * logs an analytics event. The sheet closes after either branch.
 */
package app.insights.compare

import com.norvirex.norvirex.insights.GoProActivityKt
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.norvirex.norvirex.NorviRex
import com.norvirex.gcc.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.core.main.Analytics
import app.util.showWarningToast
import kotlinx.android.synthetic.main.go_pro_bottom_sheet_dialog.*

class PlayerInsightsNudgeDialog : BottomSheetDialogFragment() {
    
    // Forwarded as "pro_from_tag"; it lives only in this field, so a fragment the system recreates
    // starts again with "".
    var sourceTag: String = ""
    
    companion object InsightsNudgeDialogFactory {
        fun newInstance(sourceTag: String): PlayerInsightsNudgeDialog {
            return PlayerInsightsNudgeDialog().apply {
                this.sourceTag = sourceTag
            }
        }

        fun create(sourceTag: String) = newInstance(sourceTag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The theme is the one set in onCreate through setStyle.
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Expansion waits for the show callback, because only then does the sheet view exist
        // inside the dialog.
        dialog.setOnShowListener { dialog ->
            expandBottomSheet(dialog)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.go_pro_bottom_sheet_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupButtons()
    }

    private fun expandBottomSheet(dialog: DialogInterface) {
        val bottomSheetDialog = dialog as BottomSheetDialog
        // design_bottom_sheet is the Material container id; if it is not found, the sheet keeps
        // its default state.
        val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun setupButtons() {
        btnBecomePro.setOnClickListener {
            onProButtonClick(it)
        }
    }

    private fun onProButtonClick(view: View) {
        // Logged-out users get a warning toast and no navigation.
        if (NorviRex.getInstance().isLoggedOut()) {
            showWarningToast(
                activity,
                getString(R.string.please_login_msg)
            )
        } else {
            activity?.let {
                val intent = Intent(activity!!, GoProActivityKt::class.java)
                intent.putExtra("pro_from_tag", sourceTag)
                intent.putExtra("isProFromType", "player")

                // Player ID
                intent.putExtra("isProFromTypeId", NorviRex.getInstance().currentUser.userId)
                startActivity(intent)

                try {
                    // Analytics errors are caught and printed, so they cannot interrupt the
                    // navigation that already started.
                    Analytics.getInstance(activity!!).logEvent(
                        "my_performance_pro_dialog_button_click"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Runs in both branches, so the sheet closes even after the login warning.
        dismiss()
    }

    // Commits directly, so a commit after the host's state is saved throws to the caller.
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commit()
    }
}
