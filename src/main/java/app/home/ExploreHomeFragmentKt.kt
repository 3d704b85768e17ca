package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.lookingfor.feed.LookingForFeedFragment
import com.norvirex.norvirex.R
import com.norvirex.norvirex.lookingfor.model.LookingPostAddPopUp

/** The looking-for tab: hosts the feed and keeps its filter (post type, cities, ground); a filter change reloads the feed. */
class ExploreHomeFragmentKt : Fragment() {
    var postType: String? = null
    var cityIds: String? = null
    var groundId: String? = null
    /** How many cities the feed is filtered to. */
    var locationCount = 0
    private var loaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext()).apply { id = R.id.frmLookingFor }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (feed() == null) childFragmentManager.beginTransaction().replace(R.id.frmLookingFor, LookingForFeedFragment()).commitNow()
    }

    override fun onStart() {
        super.onStart()
        if (!loaded) {
            loaded = true
            reload()
        }
    }

    fun feed(): LookingForFeedFragment? = childFragmentManager.findFragmentById(R.id.frmLookingFor) as LookingForFeedFragment?

    private fun reload() {
        feed()?.reloadFeed(postType, cityIds, groundId, true, true)
    }

    fun clearAllFilters() {
        postType = null
        cityIds = null
        groundId = null
        locationCount = 0
        reload()
    }

    /** With a filter set, clears it; else reloads the whole feed. */
    fun refreshFilterIfEmpty() {
        if (locationCount > 0 || postType != null || groundId != null) clearAllFilters() else reload()
    }

    /** Filters the feed to the posts that match a new post (its type, cities and ground). */
    fun applyLookingForResponse(model: LookingPostAddPopUp) {
        postType = model.type
        cityIds = model.cityIds.joinToString(",")
        groundId = model.groundIds.firstOrNull()?.toString()
        locationCount = model.cityIds.size
        reload()
    }
}
