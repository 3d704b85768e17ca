/*
 * Shows a bottom sheet that offers a pro plan, filled from a JSON object passed to create.
 * onCreateDialog builds the sheet and expands it fully once it is shown, and onCreateView inflates
 * the layout. onViewCreated then records the showing in shared preferences, fills the texts and
 * item list from the JSON, and binds the two buttons. Views are reached through Kotlin synthetic
 * properties, so populateFromData and bindClickListeners work only after the view exists.
 */
package app.emailverify

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.norvirex.norvirex.model.ProLearnMoreData
import com.norvirex.norvirex.newsfeed.NewsFeedActivity
import com.norvirex.norvirex.user.adapter.ProUnlockDialogAdapter
import com.norvirex.gcc.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.util.AppConstants
import app.util.SharedPrefs
import kotlinx.android.synthetic.main.go_pro_unlock_bottom_sheet_dialog.*
import org.json.JSONObject
import java.util.ArrayList

class ProUnlockDialog : BottomSheetDialogFragment() {

    /**
     * JSON config for the sheet, read through the keys "media", "title", "plan_note",
     * "primary_button_text" and "secondary_button_text". When it is null, every text stays as the
     * layout defines it.
     */
    var data: JSONObject? = null
    private var adapter: ProUnlockDialogAdapter? = null
    private var learnMoreItems = ArrayList<ProLearnMoreData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    companion object {
        fun create(data: JSONObject?): ProUnlockDialog {
            val fragment = ProUnlockDialog()
            fragment.data = data
            return fragment
        }
    }

    /**
     * Commits with commitAllowingStateLoss, so showing the sheet after the host has saved its
     * state does not throw an IllegalStateException. Exceptions from the transaction itself are
     * not caught here.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateFromData()
        bindClickListeners()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This creates the Dialog instance we will show on screen
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Expand the sheet once the dialog is shown
        dialog.setOnShowListener { dialog ->
            expandBottomSheet(dialog)
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.go_pro_unlock_bottom_sheet_dialog, container, false)
    }

    private fun populateFromData() {
        SharedPrefs.getInstance(activity, AppConstants.norvirexPref)
                .putLong("key_last_pro_unlock_time", System.currentTimeMillis())

        // This counter goes up by one on every view creation: a stored 2 becomes 3 after the write
        // below.
        val unlockCount =
                SharedPrefs.getInstance(activity, AppConstants.norvirexPref).getInteger("key_last_pro_unlock_limit")
        SharedPrefs.getInstance(activity, AppConstants.norvirexPref).putInt(
                "key_last_pro_unlock_limit",
                unlockCount + 1
        )

        data?.let { data ->
            if ((data.optJSONArray("media")?.length() ?: 0) > 0) {
                val gson = Gson()
                val json = data.optJSONArray("media")
                // Gson maps each array element to a ProLearnMoreData. The anonymous TypeToken
                // keeps the generic list type, which would otherwise be lost to erasure.
                learnMoreItems = gson.fromJson(json.toString(), object : TypeToken<ArrayList<ProLearnMoreData>>() {
                }.type)
                // The adapter is built only on the first fill, using the list parsed at that
                // moment.
                if (adapter == null) {
                    adapter = ProUnlockDialogAdapter(R.layout.raw_unlock_pro_dialog_items, learnMoreItems)
                    recyclerView.adapter = adapter
                }
                tvTitle.text = data.optString("title")
                tvDescription.text = data.optString("plan_note")
                tvBecomePro.text = data.optString("primary_button_text")
                tvNotNow.text = data.optString("secondary_button_text")
            }
        }
    }

    private fun bindClickListeners() {
        tvBecomePro.setOnClickListener {
            onBecomeProClicked(it)
        }
        tvNotNow.setOnClickListener {
            onDismissClicked(it)
        }
    }

    private fun onBecomeProClicked(view: View) {
        // goToProPlan runs only when the host is NewsFeedActivity. Under any other host, the
        // button just dismisses the sheet.
        if (activity is NewsFeedActivity) {
            val currentActivity = activity
            (currentActivity as NewsFeedActivity).goToProPlan("UNLOCK_PRO_DIALOG", "player")
        }
        dismiss()
    }

    private fun expandBottomSheet(di: DialogInterface) {
        val dialog = di as BottomSheetDialog
        // Called from the show listener set in onCreateDialog, once the dialog's views are in
        // place. It looks up the Material sheet container by design_bottom_sheet; if that view is
        // absent, the sheet keeps its default state.
        val parentLayout = dialog.findViewById<View>(R.id.design_bottom_sheet)
        parentLayout?.let { bottomView ->
            val behaviour = BottomSheetBehavior.from(bottomView)
            behaviour.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    private fun onDismissClicked(view: View) {
        dismiss()
    }
}
