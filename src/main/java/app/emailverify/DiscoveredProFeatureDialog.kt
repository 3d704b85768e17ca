/*
 * Shows a full-screen dialog that logs a paywall visit tagged with sourceTag and binds its texts
 * through AppUtils.getString. Not now and a tap on the outside area dismiss it, Go Pro dismisses
 * it and starts the upgrade intent built from the same sourceTag, and the language toggle switches
 * the guide language and rebinds the texts. View ids come from com.norvirex.norvirex.R, while the
 * style, layout and strings come from com.norvirex.gcc.R.
 */
package app.emailverify

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.booking.api.ApiClient2
import app.core.main.Analytics
import app.util.AppUtils
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R

/**
 * Full-screen dialog telling the user they have reached a Pro feature, with an option to go Pro.
 */
class DiscoveredProFeatureDialog : DialogFragment() {
    /**
     * Set by the companion factories; it is the source value of the analytics event and is passed
     * to AppUtils.getProUpgradeIntent.
     */
    var sourceTag: String = ""

    companion object {
        /**
         * create, newInstance and getInstance all return a new instance with sourceTag set; no
         * arguments bundle is used.
         */
        fun create(sourceTag: String): DiscoveredProFeatureDialog {
            val dialog = DiscoveredProFeatureDialog()
            dialog.sourceTag = sourceTag
            return dialog
        }

        fun newInstance(sourceTag: String) = create(sourceTag)

        fun getInstance(sourceTag: String) = create(sourceTag)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.norvirex.gcc.R.style.AppTheme_FullScreenDialog)
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(com.norvirex.gcc.R.layout.dialog_discovered_pro_feature, container)
    }

    /**
     * Done in onStart, after the dialog window exists, stretching it to fill the screen in both
     * directions.
     */
    public override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val window = dialog?.window
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onStop() {
        // Each stop asks ApiClient2 to cancel the request tagged getPlayerProfileByMobile before
        // the superclass stop runs.
        ApiClient2.cancelRequest("getPlayerProfileByMobile")
        super.onStop()
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTexts()
        bindClickListeners()
    }

    public override fun show(fm: FragmentManager, tag: String?) {
        try {
            val ft = fm.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun bindTexts() {
        // bindTexts also runs on every language toggle, so each toggle logs another
        // paywall_pro_visit event; analytics failures are printed and do not stop the texts from
        // binding.
        try {
            Analytics.getInstance(activity).logEvent("paywall_pro_visit", "source", sourceTag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        requireView().findViewById<TextView>(R.id.tvLangChange)!!.text =
            AppUtils.getString(context, com.norvirex.gcc.R.string.hindi)
        requireView().findViewById<TextView>(R.id.tvHeaderTextOne)!!.text =
            AppUtils.getString(context, com.norvirex.gcc.R.string.you_discovered_a)
        requireView().findViewById<TextView>(R.id.tvHeaderTextTwo)!!.text =
            AppUtils.getString(context, com.norvirex.gcc.R.string.feature)
        requireView().findViewById<TextView>(R.id.tvDiscoveredProMessage)!!.text =
            AppUtils.getString(context, com.norvirex.gcc.R.string.msg_discovered_pro_feature)
    }

    /** Wires click listeners for every interactive control on this screen. */
    fun bindClickListeners() {
        requireView().findViewById<TextView>(R.id.btnNotNow)!!.setOnClickListener { onCloseClicked(it) }
        requireView().findViewById<RelativeLayout>(R.id.rtlOutSide)!!.setOnClickListener { onOutsideClicked(it) }
        requireView().findViewById<Button>(R.id.btnGoPro)!!.setOnClickListener { onGoProClicked(it) }
        requireView().findViewById<TextView>(R.id.tvLangChange)!!.setOnClickListener { onLanguageToggled(it) }
    }

    fun onCloseClicked(view: View) {
        dismiss()
    }

    fun onOutsideClicked(view: View) {
        // Triggers the Not now button's own listener, so an outside tap behaves exactly like Not
        // now and dismisses.
        requireView().findViewById<TextView>(R.id.btnNotNow)!!.callOnClick()
    }

    fun onGoProClicked(view: View) {
        dismiss()
        // The dialog is dismissed first; when getProUpgradeIntent returns null no activity is
        // started.
        val intent = AppUtils.getProUpgradeIntent(activity, sourceTag, "", false)
        if (intent != null) {
            startActivity(intent)
        }
    }

    fun onLanguageToggled(view: View) {
        // Switches first, then bindTexts reads every string again through AppUtils.getString.
        AppUtils.switchGuideLanguage(context)
        bindTexts()
        requireView().findViewById<TextView>(R.id.tvLangChange)!!.text =
            AppUtils.getString(context, com.norvirex.gcc.R.string.hindi)
    }
}
