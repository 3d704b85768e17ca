/*
 * Shows a dialog that invites the user to promote an ecosystem entry in the market. The arguments
 * supply an optional title, an "ecosystemType" and an "ecosystemId". The type chooses the message
 * and image in onViewCreated, and on the positive button it chooses the screen openEcosystemScreen
 * starts. ACADEMY, GROUND and SHOP open MyAcademiesActivityKt with the type; UMPIRE, SCORER and
 * COMMENTATOR open ServicesProfileActivity with the id. Arguments must be set before the dialog is
 * shown, because onViewCreated dereferences them with !!.
 */
package app.market.promote

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.AppUtils
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.booking.MyAcademiesActivityKt
import com.norvirex.norvirex.booking.ServicesProfileActivity
import com.norvirex.gcc.R

class PromoteEcosystemDialog : DialogFragment() {

    companion object {

        fun newInstance(): PromoteEcosystemDialog {

            return PromoteEcosystemDialog()
        }
    }

    /**
     * The default "" matches no branch. Without an argument, no detail text or image is set, and
     * the positive button only dismisses.
     */
    var ecosystemType: String? = ""
    /**
     * Stays 0 when "ecosystemId" is absent. That 0 is then what gets passed to
     * ServicesProfileActivity.
     */
    var ecosystemId: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run in onCreate, before the dialog is built, for the no-title style and DialogStyle
        // theme to apply.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Clears the window background so that only the inflated layout's own drawing is visible
        // around the content.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.raw_dialog_boost, container)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title is only replaced when the key exists. Otherwise the layout's own text stays.
        arguments?.apply {
            if (containsKey("dialog_title")) {
                requireView().findViewById<TextView>(R.id.tvTitle)!!.text = getString("dialog_title", null)
            }
        }

        // arguments!! throws if the dialog was shown without any arguments bundle.
        if (arguments!!.containsKey("ecosystemType")) {
            ecosystemType = arguments!!.getString("ecosystemType")
        }

        if (arguments!!.containsKey("ecosystemId")) {
            ecosystemId = arguments!!.getInt("ecosystemId")
        }

        // equals on a nullable String returns false for null, so a null type falls through like an
        // unknown one. Matching is case-sensitive, so "academy" matches nothing.
        if (ecosystemType.equals("ACADEMY")) {
            requireView().findViewById<TextView>(R.id.tvDetail)!!.text = AppUtils.getSpannableText(activity, getString(R.string.promote_academy_msg), getString(R.string.norvirex_market))
            requireView().findViewById<ImageView>(R.id.ivCenter)!!.setImageResource(R.drawable.ecosystem_to_market_general)
        } else if (ecosystemType.equals("GROUND")) {
            requireView().findViewById<TextView>(R.id.tvDetail)!!.text = AppUtils.getSpannableText(activity, getString(R.string.promote_ground_msg), getString(R.string.norvirex_market))
            requireView().findViewById<ImageView>(R.id.ivCenter)!!.setImageResource(R.drawable.ecosystem_to_market_general)
        } else if (ecosystemType.equals("SHOP")) {
            requireView().findViewById<TextView>(R.id.tvDetail)!!.text = AppUtils.getSpannableText(activity, getString(R.string.promote_shop_msg), getString(R.string.norvirex_market))
            requireView().findViewById<ImageView>(R.id.ivCenter)!!.setImageResource(R.drawable.ecosystem_to_market_general)
        } else if (ecosystemType.equals("UMPIRE")) {
            requireView().findViewById<TextView>(R.id.tvDetail)!!.text = AppUtils.getSpannableText(activity, getString(R.string.promote_umpire_msg), getString(R.string.norvirex_market))
            // The UMPIRE, SCORER and COMMENTATOR branches use the graphic image. The first three
            // branches share the general one.
            requireView().findViewById<ImageView>(R.id.ivCenter)!!.setImageResource(R.drawable.ecosystem_to_market_graphic)
        } else if (ecosystemType.equals("SCORER")) {
            requireView().findViewById<TextView>(R.id.tvDetail)!!.text = AppUtils.getSpannableText(activity, getString(R.string.promote_scorer_msg), getString(R.string.norvirex_market))
            requireView().findViewById<ImageView>(R.id.ivCenter)!!.setImageResource(R.drawable.ecosystem_to_market_graphic)
        } else if (ecosystemType.equals("COMMENTATOR")) {
            requireView().findViewById<TextView>(R.id.tvDetail)!!.text = AppUtils.getSpannableText(activity, getString(R.string.promote_commentator_msg), getString(R.string.norvirex_market))
            requireView().findViewById<ImageView>(R.id.ivCenter)!!.setImageResource(R.drawable.ecosystem_to_market_graphic)
        }

        requireView().findViewById<Button>(R.id.btnNegative)!!.setOnClickListener(View.OnClickListener { onNegativeClick(it) })
        requireView().findViewById<Button>(R.id.btnPositive)!!.setOnClickListener(View.OnClickListener { onPositiveClick(it) })
    }

    private fun onNegativeClick(v: View) {
        dialog!!.dismiss()
    }

    private fun onPositiveClick(v: View) {
        // The next screen is started before dismissing. For an unmatched type, the tap just closes
        // the dialog.
        openEcosystemScreen()
        dialog!!.dismiss()
    }


    /**
     * Adds the fragment with a plain transaction. If commit throws, for example after the
     * manager's state is saved, the exception is printed and the dialog does not appear.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the fields set in onViewCreated. If called before that, the defaults match no branch
     * and nothing is started.
     */
    fun openEcosystemScreen() {
        if (ecosystemType.equals("ACADEMY") ||
                ecosystemType.equals("GROUND") ||
                ecosystemType.equals("SHOP")
        ) {
            val intent = Intent(activity, MyAcademiesActivityKt::class.java)
            intent.putExtra("ecosystemType", ecosystemType)
            startActivity(intent)
        } else if (ecosystemType.equals("UMPIRE") ||
                ecosystemType.equals("SCORER") ||
                ecosystemType.equals("COMMENTATOR")) {
            val intent = Intent(activity, ServicesProfileActivity::class.java)
            // The id, not the type, is forwarded here, so the three service types reach the same
            // screen differentiated only by ecosystemId.
            intent.putExtra("ecosystemId", ecosystemId)
            startActivity(intent)
        }
    }


}
