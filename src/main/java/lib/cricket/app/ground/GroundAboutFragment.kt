package lib.cricket.app.ground

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.util.AppUtils
import org.json.JSONObject

/** The About tab of a ground: description, timings, facilities and contact person. */
class GroundAboutFragment : Fragment() {
    var text: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val scroll = ScrollView(requireContext())
        text = TextView(requireContext()).apply { setPadding(24, 16, 24, 16) }
        scroll.addView(text)
        return scroll
    }

    /** Lists each non-empty field; the contact person only when showContact. */
    fun bindDetails(json: JSONObject, showContact: Boolean) {
        val keys = mutableListOf("description", "timing", "facilities", "pitch_type")
        if (showContact) keys.add("contact_person_name")
        text?.text = keys.filter { !AppUtils.isEmptyString(json.optString(it)) }
            .joinToString("\n\n") { it.replace('_', ' ').replaceFirstChar(Char::uppercase) + ": " + json.optString(it) }
    }
}
