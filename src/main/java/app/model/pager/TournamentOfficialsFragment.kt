/*
 * A fragment that shows a tournament's officials of one type in a three-column grid, fetched from
 * the API, and lets the user add or remove them. The official type comes from the fragment
 * arguments, and the tournament id and selection mode come from the host activity's intent. The
 * fetch, create and remove callbacks all edit the shared officials list, then either build the
 * adapter through setupAdapter or notify the existing one. In selection mode, picking or creating
 * an official returns it to the calling activity and finishes it. A fetch interrupted by onStop is
 * run again in onStart.
 */
package app.model.pager

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.booking.EcosystemListingActivityKt
import com.norvirex.norvirex.model.MatchOfficials
import com.norvirex.norvirex.search.SearchLiveStreamerActivity
import com.norvirex.norvirex.search.SearchMatchOfficialsActivity
import com.norvirex.norvirex.tournament.TournamentOfficialAdapterKt
import com.norvirex.gcc.R
import com.google.gson.JsonObject

import app.util.AppUtils
import app.util.showSuccessToast
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.fragment_reviews.*

import org.json.JSONArray
import org.json.JSONException

class TournamentOfficialsFragment : Fragment(){

    /**
     * Holds the grid rows. When the list is not empty and the user is not logged out, index 0 is
     * an add-new placeholder. setupAdapter hands this list to the adapter, and the code follows
     * later edits with notifyDataSetChanged.
     */
    private val officials = ArrayList<MatchOfficials>()
    /**
     * Set while a fetch awaits its callback. onStop reads it to decide whether the fetch must be
     * repeated in onStart.
     */
    private var fetchPending = false
    private var fetchCancelled = false
    /**
     * Dismisses the progress dialog of the latest fetch, so onStop can close it without keeping
     * the dialog in a field.
     */
    private var dismissFetchDialog: (() -> Unit)? = null
    var adapter: TournamentOfficialAdapterKt? = null
    var tournamentId = 0
    var scorerId = 0
    /**
     * Besides 1 and 2, the code also branches on 3 (commentator strings) and 7 (live streamer
     * search and strings). The value stays -1 unless the arguments carry official_type.
     */
    var officialType = -1 // 1 - umpire, 2-scorer
    var isSelectTournament = false

    companion object {
        /**
         * Stores the type under official_type, the key initViews reads back into officialType.
         */
        fun newInstance(type: Int): TournamentOfficialsFragment {
            val bundle = Bundle()
            bundle.putInt("official_type", type)

            val fragment = TournamentOfficialsFragment()
            fragment.arguments = bundle

            return fragment
        }

        /**
         * Request codes passed to startActivityForResult. onActivityResult uses them to tell the
         * two search screens apart.
         */
        const val REQUEST_SEARCH_OFFICIAL = 2
        const val REQUEST_SEARCH_LIVE_STREAMER = 3
        /** The name the officials screen reaches newInstance by. */
        val factory get() = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_reviews, container, false)
        // Resets the id on each view creation. initViews then takes it from the intent when
        // present, otherwise 0 goes into the fetch request.
        tournamentId = 0
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first, because fetchOfficials sends tournamentId and officialType,
        // which it fills in.
        initViews()
        fetchOfficials()
        setClickListeners()
    }

    override fun onStop() {
        super.onStop()
        // A fetch still running at stop is marked cancelled and its dialog closed, so onStart
        // knows to fetch again.
        if (fetchPending) {
            fetchCancelled = true
            dismissFetchDialog?.invoke()
        }
        // Cancels the fetch and removal calls by the tags they were started with.
        ApiClient2.cancel("getTournamentOfficials")
        ApiClient2.cancel("removeOfficialFromTournament")
    }

    override fun onStart() {
        super.onStart()
        // Refetches only when onStop interrupted a fetch. A plain stop and start keeps the current
        // list.
        if (fetchCancelled) {
            fetchCancelled = false
            fetchOfficials()
        }
    }

    fun initViews() {
        if (requireActivity().intent.hasExtra("tournament_id")) {
            tournamentId = requireActivity().intent.extras!!.getInt("tournament_id")
        }

        if (requireActivity().intent.hasExtra("scorerId")) {
            // The extra is read untyped and cast, so the caller has to put it as an Int.
            scorerId = requireActivity().intent.extras?.get("scorerId") as Int
        }

        arguments?.let {
            if (it.containsKey("official_type")) {
                officialType = it.getInt("official_type")
            }
        }

        if (requireActivity().intent.hasExtra("extra_select_tournament")) {
            isSelectTournament = requireActivity().intent.getBooleanExtra("extra_select_tournament", false)
        }

        // Three columns, laid out vertically.
        val mLayoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        rvReviews.layoutManager = mLayoutManager

        btnWriteReview.text = when (officialType) {
            1 -> getString(R.string.title_add_umpire)
            2 -> getString(R.string.add_scorer)
            3 -> getString(R.string.title_add_commentator)
            0 -> getString(R.string.btn_title_add)
            else -> getString(R.string.btn_title_add)
        }
    }

    fun setClickListeners() {
        // This button stays hidden but serves as the shared entry point into the search flow: the
        // primary button and the placeholder row both trigger it through callOnClick.
        btnWriteReview.visibility = View.GONE
        btnWriteReview.setOnClickListener { view1 ->
            onWriteReviewClick(view1)
        }

        btnAction.setOnClickListener { view ->
            onPrimaryButtonClick(view)
        }

        btnActionSecondary.setOnClickListener { openEcosystemListing(it) }

        rvReviews.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view.id == R.id.btnDelete) {
                    // The position indexes the adapter's data, which setupAdapter builds from
                    // officials, so the same index is later used to remove from officials.
                    val official = adapter.data[position] as MatchOfficials
                    confirmRemove(official, position)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Position 0 holds the add-new placeholder that setupAdapter inserts, so tapping
                // it opens the same search as the add button.
                if (position == 0) {
                    btnWriteReview.callOnClick()
                } else if (isSelectTournament) {
                    val intent = Intent()
                    intent.putExtra("selected_official", adapter.data[position] as MatchOfficials)
                    intent.putExtra("from_add", false)
                    intent.putExtra("official_type", officialType)
                    if (requireActivity().intent.hasExtra("position")) {
                        intent.putExtra("position", activity?.intent?.getIntExtra("position", 0))
                    }
                    if (requireActivity().intent.hasExtra("match_official_id")) {
                        intent.putExtra("match_official_id", activity?.intent?.getIntExtra("match_official_id", 0))
                    }
                    activity?.setResult(Activity.RESULT_OK, intent)
                    activity?.finish()
                    AppUtils.applyActivityTransition(activity, false)
                }
            }
        })
    }

    /**
     * Shows a blocking progress dialog, records the pending state for onStop, then asks for the
     * tournament's officials of officialType. The callback replaces the list and rebuilds the
     * adapter.
     */
    fun fetchOfficials() {
        val dialog = AppUtils.showProgressDialog(activity, true)
        fetchPending = true
        fetchCancelled = false
        dismissFetchDialog = { AppUtils.dismissDialog(dialog) }
        ApiClient2.call("getTournamentOfficials", NorviRex.apiClient.getTournamentOfficials(AppUtils.getUserToken(activity),
                NorviRex.getInstance().accessToken2, tournamentId, officialType, AppUtils.getAppLanguage(activity)),
                object : ApiCallback {
                    override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                        // Cleared before the isAdded check, so a reply that arrives after detach
                        // still counts as finished.
                        fetchPending = false
                        // Without this guard, a reply after detach would reach getString and view
                        // lookups on a fragment with no host.
                        if (!isAdded) { return }

                        if (err != null) {
                            AppUtils.dismissDialog(dialog)
                            Logger2.d("err $err")
                            // On error, the server message appears as the detail text of the empty
                            // view.
                            setEmptyView(true, err.message)
                            return
                        } else {
                            AppUtils.dismissDialog(dialog)
                            val data = response!!.jsonArray
                            val json = response.jsonArray
                            Logger2.d("getTournamentOfficials $json")

                            try {
                                // Clears the list first, so a refetch replaces rows instead of
                                // appending to them, and no second placeholder gets added.
                                officials.clear()
                                // Rebuilds an org.json JSONArray from the response array's string
                                // form, then parses each element into a MatchOfficials.
                                val secondInnings = JSONArray(data.toString())
                                if(secondInnings.length() > 0) {
                                    for (j in 0 until secondInnings.length()) {
                                        val official = MatchOfficials(secondInnings.optJSONObject(j))
                                        officials.add(official)
                                    }
                                }

                                setupAdapter()

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
    }

    private fun setupAdapter() {
        // Adds the placeholder only to a non-empty list. An empty reply therefore shows the empty
        // view instead of a grid with only the add-new row.
        if (!NorviRex.getInstance().isLoggedOut && officials.size > 0)
        {
            val official  = MatchOfficials()
            official.name = getString(R.string.add_new).toUpperCase()
            official.profilePhoto=""
            officials.add(0,official)
        }

        // After the placeholder step, the list is empty only when nothing came back. For example,
        // two fetched officials become three rows, while zero stay zero and show no_data.
        if (officials.size == 0) {
            setEmptyView(true, getString(R.string.no_data))
        } else {
            setEmptyView(false, "")
            // A new adapter is built on each call, so callers use this only when adapter is null
            // or the list was replaced by a fetch.
            adapter = TournamentOfficialAdapterKt(R.layout.raw_team_data_grid_activity, officials, requireActivity(), true)
            // Passes the scorer id from the intent and the current user's id to the adapter as
            // strings.
            adapter?.currentUserId = scorerId.toString()
            adapter?.ownerId = NorviRex.getInstance().currentUser.userId.toString()
            rvReviews.adapter = adapter
        }
    }

    /**
     * Switches between the data pane and the empty pane. When the empty pane is shown, the type
     * also sets its button labels, image and detail message.
     */
    private fun setEmptyView(isDisplay: Boolean, msg: String) {
        if (!isAdded) { return }
        if (!isDisplay) {
            viewEmpty.visibility = View.GONE
            scrollViewViewEmpty.visibility = View.GONE
            viewData.visibility = View.VISIBLE
        } else {
            viewEmpty.visibility = View.VISIBLE
            scrollViewViewEmpty.visibility = View.VISIBLE
            viewData.visibility = View.GONE
            ivImage.visibility = View.VISIBLE

            btnAction.visibility = View.VISIBLE

            btnActionSecondary.visibility = if (isSelectTournament || "1".equals("1", true)) View.GONE else View.VISIBLE
            btnActionSecondary.setBackgroundResource(R.drawable.ripple_btn_from_gallary_corner)
            btnActionSecondary.setTextColor(ContextCompat.getColor(requireActivity(), R.color.pie_text))

            btnWriteReview.visibility = View.GONE

            // Live streamer lists never show the secondary find button.
            if (officialType == 7) {
                btnActionSecondary.visibility = View.GONE
            }

            // The primary button opens the search flow, so its label names the kind of official to
            // add. Types outside 1, 2, 3 and 7 fall back to the generic add label.
            btnAction.text = when(officialType) {
                1 -> getString(R.string.title_add_umpire)
                2 -> getString(R.string.add_scorer)
                3 -> getString(R.string.title_add_commentator)
                7 -> getString(R.string.add_live_streamer)
                0 -> getString(R.string.btn_title_add)
                else -> getString(R.string.btn_title_add)
            }

            btnActionSecondary.text = when(officialType) {
                1 -> getString(R.string.find_umpire)
                2 -> getString(R.string.find_scorer)
                3 -> getString(R.string.find_commentator)
                7 -> getString(R.string.find_live_streamer)
                else -> "Find"
            }

            // Each type has its own blank-state image. Scorers and unknown types share
            // rating_blankstate.
            val emptyDrawable = when (officialType) {
                1 -> {
                    R.drawable.ic_umpire_blank_stat
                }
                2 -> {
                    R.drawable.rating_blankstate
                }
                3 -> {
                    R.drawable.ic_commentator_blank_stat
                }
                7 -> {
                    R.drawable.ic_live_streamer_blankstate
                }
                else -> {
                    R.drawable.rating_blankstate
                }
            }
            ivImage.setImageResource(emptyDrawable)

            tvTitle.text = getString(R.string.its_empty_in_here)
            tvDetail.text = msg
        }
    }

    /**
     * Opens the search screen that matches the type and forwards association_id from the host
     * intent when present, defaulting to -1. The result comes back in onActivityResult under the
     * matching request code.
     */
    private fun onWriteReviewClick(view: View?) {
        // Live streamers (type 7) are searched separately from the other officials
        if (officialType == 7) {
            val intent = Intent(activity, SearchLiveStreamerActivity::class.java)
            intent.putExtra("official_type", 7)
            if (activity != null && requireActivity().intent.hasExtra("association_id")) {
                intent.putExtra("association_id", activity?.intent?.getIntExtra("association_id", -1))
            }
            startActivityForResult(intent, REQUEST_SEARCH_LIVE_STREAMER)
            AppUtils.applyActivityTransition(activity, true)
        } else {
            // Unlike the live streamer search, this search also receives the tournament id.
            val intent = Intent(activity, SearchMatchOfficialsActivity::class.java)
            intent.putExtra("official_type", officialType)
            intent.putExtra("tournament_id", tournamentId)
            if (activity != null && requireActivity().intent.hasExtra("association_id")) {
                intent.putExtra("association_id", activity?.intent?.getIntExtra("association_id", -1))
            }
            startActivityForResult(intent, REQUEST_SEARCH_OFFICIAL)
            AppUtils.applyActivityTransition(activity, true)
        }
    }

    private fun onPrimaryButtonClick(view: View?) {
        // Runs the shared search flow first, then logs an analytics event. Only types 1 to 3 have
        // an event name, so other types log nothing.
        btnWriteReview.callOnClick()
        var eventName = ""
        when (officialType) {
            1 -> {
                eventName = "add_umpire_button_click"
            }
            2 -> {
                eventName = "add_scorer_button_click"
            }
            3 -> {
                eventName = "add_commentators_button_click"
            }
        }

        // An analytics failure is caught and printed, so it cannot break the add flow.
        try {
            if (!AppUtils.isEmptyString(eventName)) {
                Analytics.getInstance(activity).logEvent(eventName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Acts as the confirm dialog's click listener. Only a click from a view with the btnAction id
     * goes on to remove.
     */
    private fun onRemoveClick(official: MatchOfficials?, position: Int, view: View?) {
        when (view?.id) {
            R.id.btnAction -> {
                removeOfficial(official, position)
            }
        }
    }

    /**
     * Deletes the official by its tournamentOfficialId. On success, it drops the row locally
     * instead of refetching. On error, it shows the server message in a toast and leaves the list
     * untouched.
     */
    fun removeOfficial(official: MatchOfficials?, position: Int) {
        if (official == null) {
            return
        }
        val call = NorviRex.apiClient.removeOfficialFromTournament(AppUtils.getUserToken(activity),
                NorviRex.getInstance().accessToken2, official.tournamentOfficialId)
        val dialog = AppUtils.showProgressDialog(activity, true)
        ApiClient2.call("removeOfficialFromTournament", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                if (err != null) {
                    Logger2.d("err $err")
                    activity?.let { it.showSuccessToast(err.message) }
                    AppUtils.dismissDialog(dialog)
                    return

                } else {
                    Logger2.d("removeOfficialFromTournament ${response?.jsonObject}")

                    if (adapter != null) {
                        // The size check skips the local removal when the position no longer
                        // exists in the list.
                        if (officials.size > position) {
                            officials.removeAt(position)
                            adapter?.notifyDataSetChanged()
                        }
                    }

                    // Removing the last entry brings back the empty view. The list is cleared
                    // and the adapter dropped, so the next add builds it again.
                    if (officials.size == 0 || (officials.size == 1 && adapter != null && !NorviRex.getInstance().isLoggedOut)) {
                        // A size of one here, with an adapter and a logged-in user, means only the
                        // placeholder is left. For example, removing A from [placeholder, A]
                        // leaves [placeholder], which is cleared and shows the empty view.
                        officials.clear()
                        adapter?.notifyDataSetChanged()
                        adapter = null
                        setEmptyView(true, getString(R.string.no_data))
                    }

                    AppUtils.dismissDialog(dialog)
                }
            }
        })
    }

    fun confirmRemove(official: MatchOfficials?, position: Int) {
        // The position is captured when the dialog is built and used as it was when the user
        // confirms.
        val listener = View.OnClickListener { view -> onRemoveClick(official, position, view) }

        AppUtils.showConfirmDialog(activity, getString(R.string.remove),
                getString(R.string.remove_city_confirmation, official?.name),
                "", true, 1, getString(R.string.btn_remove), getString(R.string.btn_cancel),
                listener, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled searches are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_SEARCH_OFFICIAL -> {
                    if (data!!.hasExtra("selected_official")) {
                        val official = data.extras!!.getParcelable<MatchOfficials>("selected_official")
                        // Defaults used when the search screen sends no value: position 1, match
                        // official id 0, type 1.
                        val position = data.getIntExtra("position", 1)
                        val id = data.getIntExtra("match_official_id", 0)
                        val type = data.getIntExtra("official_type", 1)
                        // from_add means the search screen has already added the official, so it
                        // is only appended if not listed. Otherwise createOfficial registers it
                        // with the tournament.
                        if (data.getBooleanExtra("from_add", false)) {
                            if (!officials.contains(official) && official != null) {
                                officials.add(official)
                            }

                            // A null adapter means the list was empty or cleared, so setupAdapter
                            // builds the grid and inserts the placeholder again.
                            if (adapter == null) {
                                setupAdapter()
                            } else {
                                adapter?.notifyDataSetChanged()
                            }
                        } else {
                            if (official != null) {
                                createOfficial(official, type, position, id)
                            }
                        }
                    }
                }
                REQUEST_SEARCH_LIVE_STREAMER -> {
                    if (data!!.hasExtra("selected_official")) {
                        val official = data.extras!!.getParcelable<MatchOfficials>("selected_official")
                        val id = data.getIntExtra("match_official_id", 0)
                        // A live streamer always goes through createOfficial, with type 7 and
                        // position 1.
                        createOfficial(official!!, 7, 1, id)
                    }
                }
            }
        }
    }

    fun createOfficial(official: MatchOfficials, type: Int, position: Int, matchOfficialId: Int) {
        // Only create the official when no match official id came with the selection
        if (matchOfficialId != 0) {
            return
        }
        // The request body sends the fragment's officialType, the selected user's serviceId and -1
        // as tournament_official_id.
        val officialObject = JsonObject()
        officialObject.addProperty("tournament_id", tournamentId)
        officialObject.addProperty("type", officialType)
        officialObject.addProperty("service_user_id", official.serviceId)
        officialObject.addProperty("tournament_official_id", -1)

        val dialog = AppUtils.showProgressDialog(activity, true)
        ApiClient2.call("create_official", NorviRex.apiClient.createTournamentOfficial(AppUtils.getUserToken(activity),
                NorviRex.getInstance().accessToken2, officialObject), object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                // The isAdded guard comes before dismissing the dialog, so a reply after detach
                // changes nothing.
                if (!isAdded) { return }
                AppUtils.dismissDialog(dialog)
                if (err != null) {
                    Logger2.d("err $err")
                    activity?.let { it.showSuccessToast(err.message) }

                } else {
                    val json = response?.jsonArray
                    Logger2.d("JSON SET OFFICIAL $json")

                    try {
                        // Appends each official from the reply to the end of the list, after any
                        // placeholder.
                        if (json != null && json.length() > 0) {
                            for (j in 0 until json.length()) {
                                val addedOfficial = MatchOfficials(json.optJSONObject(j))
                                officials.add(addedOfficial)
                            }
                        }

                        if (adapter == null) {
                            setupAdapter()
                        } else {
                            adapter?.notifyDataSetChanged()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // When selecting for an umpire slot, or for a live streamer, the official that
                    // was picked goes back to the caller, which then finishes. This matches what a
                    // grid tap does in selection mode.
                    if (officialType == 1 && isSelectTournament) {

                        val intent = Intent()
                        intent.putExtra("selected_official", official)
                        intent.putExtra("from_add", false)
                        intent.putExtra("official_type", officialType)
                        if (requireActivity().intent.hasExtra("position")) {
                            intent.putExtra("position", activity?.intent?.getIntExtra("position", 0))
                        }
                        if (requireActivity().intent.hasExtra("match_official_id")) {
                            intent.putExtra("match_official_id", activity?.intent?.getIntExtra("match_official_id", 0))
                        }
                        activity?.setResult(Activity.RESULT_OK, intent)
                        activity?.finish()
                        AppUtils.applyActivityTransition(activity, false)

                    } else if (type == 7) {
                        val intent = Intent()
                        intent.putExtra("selected_official", official)
                        intent.putExtra("from_add", false)
                        intent.putExtra("official_type", officialType)
                        if (requireActivity().intent.hasExtra("position")) {
                            intent.putExtra("position", activity?.intent?.getIntExtra("position", 0))
                        }
                        if (requireActivity().intent.hasExtra("match_official_id")) {
                            intent.putExtra("match_official_id", activity?.intent?.getIntExtra("match_official_id", 0))
                        }
                        activity?.setResult(Activity.RESULT_OK, intent)
                        activity?.finish()
                        AppUtils.applyActivityTransition(activity, false)
                    }
                }
            }
        })
    }

    /**
     * Opens the ecosystem listing without waiting for a result, so nothing here changes when it
     * closes.
     */
    private fun openEcosystemListing(view: View) {
        startActivity(Intent(activity, EcosystemListingActivityKt::class.java))
        AppUtils.applyActivityTransition(activity, true)
    }
}
