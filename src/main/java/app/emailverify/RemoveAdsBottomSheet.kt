/*
 * Shows a bottom sheet that opens fully expanded, lists items parsed from a JSON array in a
 * snapping carousel with a page indicator, and offers two buttons. Use newInstance so the array
 * and source tag are set before the view is built. When the view is created, a timestamp and an
 * incremented counter are saved to shared preferences, and then the list is bound. Each button
 * logs an analytics event tagged with the source and closes the sheet; the go-pro button also
 * starts the intent from AppUtils when it is not null.
 */
package app.emailverify

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.norvirex.norvirex.model.ProLearnMoreData
import com.norvirex.norvirex.user.adapter.RemoveAdsDialogAdapter
import com.norvirex.gcc.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.core.ui.widget.EdgeSnapHelper
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.core.main.Analytics
import kotlinx.android.synthetic.main.remove_ad_go_pro_bottom_sheet_dialog.*
import org.json.JSONArray

class RemoveAdsBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set only through setJsonArray; if it is null or empty, no adapter is attached and the
     * carousel stays unbound.
     */
    private var jsonArray: JSONArray? = null
    private var adapter: RemoveAdsDialogAdapter? = null
    private var proLearnMoreList = ArrayList<ProLearnMoreData>()
    /**
     * Sent with both analytics events and to getGoProIntent; it stays REMOVE_ADS unless
     * newInstance replaces it.
     */
    private var source: String = "REMOVE_ADS"

    companion object {
        fun newInstance(array: JSONArray?, removeAdsTag: String): RemoveAdsBottomSheet {
            val  dialog = RemoveAdsBottomSheet()
            dialog.setJsonArray(array)
            dialog.source = removeAdsTag
            return dialog
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme).apply {
            // The sheet's container is looked up on the shown dialog, so expanding happens in the
            // show listener and not here.
            setOnShowListener { di -> expandBottomSheet(di) }
        }
        return dialog
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.remove_ad_go_pro_bottom_sheet_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapter()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        tvBecomePro.setOnClickListener { view ->
            onBecomeProClicked(view)
        }

        tvNotNow.setOnClickListener {
            onNotNowClicked(it)
        }
    }

    private fun onBecomeProClicked(view: View) {
        try {
            // A logging failure is printed and swallowed, so the intent still starts and the sheet
            // still closes.
            Analytics.getInstance(context).logEvent("remove_ad_popup_go_pro", "source", source)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val intent = AppUtils.getGoProIntent(activity,source,"", false)
        if (intent != null) {
            startActivity(intent)
        }
        // Dismissed only after getGoProIntent has read activity, while the fragment is still
        // attached.
        dismiss()
    }

    private fun onNotNowClicked(view: View) {
        dismiss()
        try {
            Analytics.getInstance(context).logEvent("remove_ad_popup_not_now", "source", source)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun expandBottomSheet(di: DialogInterface) {
        val bottomSheet = (di as BottomSheetDialog)
        val contentView = bottomSheet.findViewById<View>(R.id.design_bottom_sheet)
        if (contentView != null) {
            // The expanded state skips the collapsed peek height, so the whole content is visible
            // at once.
            BottomSheetBehavior.from(contentView).state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * commitAllowingStateLoss lets the sheet be added even after the host has saved its state,
     * where a plain commit would throw.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    private fun setupAdapter() {
        // This runs each time the view is created. It stores the current time and raises the
        // stored count by one, so a count of 2 becomes 3.
        SharedPrefs.getInstance(activity, AppConstants.PREFS_NAME).putLong("key_last_pro_unlock_time", System.currentTimeMillis())
        val value = SharedPrefs.getInstance(activity, AppConstants.PREFS_NAME).getInt("key_last_pro_unlock_limit") + 1
        SharedPrefs.getInstance(activity, AppConstants.PREFS_NAME).putInt("key_last_pro_unlock_limit", value)
        if (jsonArray != null && jsonArray?.length()!! > 0) {
            val gson = Gson()
            val type = object : TypeToken<ArrayList<ProLearnMoreData?>?>() {}.type
            // Gson parses the array's JSON text into the list that the adapter below receives.
            proLearnMoreList = gson.fromJson(jsonArray.toString(), type)

            if (adapter == null) {
                adapter = RemoveAdsDialogAdapter(R.layout.raw_remove_ads_dialog_items, proLearnMoreList)

                recyclerView.adapter = adapter
                // Clears any existing fling listener so the snap helper attached next can handle
                // flings.
                recyclerView.setOnFlingListener(null)
                val snapHelper = EdgeSnapHelper(Gravity.START, false)
                snapHelper.attach(recyclerView)
                circleIndicator.attachToRecyclerView(recyclerView)
            }
        }
    }

    /**
     * Must be called before onViewCreated for the list to appear; newInstance calls it right after
     * construction.
     */
    fun setJsonArray(jsonArray: JSONArray?) {
        this.jsonArray = jsonArray
    }
}
