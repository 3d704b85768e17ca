/*
 * Shows one landing card built from a key and card data. newInstance puts both into the fragment
 * arguments so they survive recreation, and onCreate reads them back before the view exists.
 * onViewCreated fills the text, background colour, image and button from the data. The button
 * looks up the signed-in user when it is tapped and picks a screen by the key's prefix.
 */
package app.core.main.insights

import com.norvirex.norvirex.user.ClaimTShirtActivityKt
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.util.AppUtils
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.insights.PlayerInsighsActivity
import com.norvirex.norvirex.model.MyInsightsLandingCardData

/** One landing card (my insights, T-shirt claim or partner shop): its text, picture and button, which opens the card's screen. */
class InsightsCardFragment : Fragment() {
    /**
     * Starts empty and is set from the arguments in onCreate, so it is only meaningful from then
     * on.
     */
    var key: String = ""
    val cardKey get() = key
    /**
     * Stays null when the arguments carry no card data, and then the view is left as inflated.
     */
    private var data: MyInsightsLandingCardData? = null

    companion object {
        /**
         * Both values go into the arguments Bundle; a null data is stored as null and leads to an
         * empty card.
         */
        fun newInstance(key: String, data: MyInsightsLandingCardData?) = InsightsCardFragment().apply { arguments = Bundle().apply { putString("key", key); putParcelable("data", data) } }
        /**
         * Returns the companion itself, so factory.create(...) and newInstance(...) are the same
         * call.
         */
        val factory get() = this
        fun create(key: String, data: MyInsightsLandingCardData?) = newInstance(key, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was made without newInstance; a missing key
        // gives "".
        key = requireArguments().getString("key", "")
        data = requireArguments().getParcelable("data")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.raw_insights_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without data, no text is set and no click listener is added.
        val d = data ?: return
        // Flag 0 is the legacy HTML mode; a null description shows as empty text.
        view.findViewById<TextView>(R.id.tvCardDescription)!!.text = android.text.Html.fromHtml(d.description ?: "", 0)
        view.findViewById<TextView>(R.id.tvCardFooter)!!.text = d.footerNote
        // A colour string that Color.parseColor rejects is ignored, and the layout's own
        // background stays.
        if (!d.bgColor.isNullOrEmpty()) try { view.setBackgroundColor(Color.parseColor(d.bgColor)) } catch (e: IllegalArgumentException) {}
        if (!d.mediaUrl.isNullOrEmpty()) AppUtils.loadImageFromUrl(activity, d.mediaUrl, view.findViewById<ImageView>(R.id.imgCardMedia), false, false, -1, false, null, "", "")
        val button = view.findViewById<TextView>(R.id.btnCardPrimary)!!
        button.text = d.primaryButtonText
        button.setOnClickListener {
            // The user is read at tap time, not when the view is built; with no signed-in user the
            // tap does nothing.
            val user = NorviRex.getInstance().currentUser ?: return@setOnClickListener
            when {
                // Prefix matching means keys such as "MY_INSIGHTS_2" also open insights; the extra
                // passes the user's id and "InsightsCardFragment" as the source tag.
                key.startsWith("MY_INSIGHTS") -> startActivity(Intent(activity, PlayerInsighsActivity::class.java).putExtra("playerId", user.userId).putExtra("pro_from_tag", javaClass.simpleName))
                // Any key matching neither prefix leaves the button without effect.
                key.startsWith("CLAIM_T_SHIRT") -> startActivity(Intent(requireContext(), ClaimTShirtActivityKt::class.java))
            }
        }
    }
}
