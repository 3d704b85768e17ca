/*
 * Shows a paged feed of cards in a RecyclerView and routes taps on those cards to other screens,
 * the insights, quiz, poll, match, team and profile screens. loadFeed fetches a page and places
 * its rows in feedItems and ForYouFeedAdapter. lastResponse keeps the paging cursor that
 * onLoadMoreRequested reads, and setting it to null forces the next response to rebuild the list.
 * isLoading and lastRefreshTime gate onRefresh and refreshIfStale, so a new request is skipped
 * while one is running and full reloads are at least 20 seconds apart. Filter lists come from
 * loadFilterData, are edited in LookingForFilterActivity and return through onActivityResult,
 * which rebuilds the id strings and the header and then reloads. The follow, unfollow, poll and
 * share flows change adapter rows in place from their API callbacks.
 */
package app.foryou

import com.norvirex.norvirex.insights.PastMatchInsightActivityKT
import com.norvirex.norvirex.insights.UpcomingMatchInsightsActivityKt
import com.norvirex.norvirex.insights.GoProActivityKt
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.main.Analytics
import app.emailverify.FindFriendsDialog
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToast
import app.util.showErrorToastWithTitle
import app.util.showInfoToast
import app.logging.core.Logger2
import app.core.common.view.GridSpacingItemDecoration
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.request.PlayerIdRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.home.adapter.ForYouFeedAdapter
import com.norvirex.norvirex.insights.PlayerInsighsActivity
import com.norvirex.norvirex.lookingfor.LookingForPostActivity
import com.norvirex.norvirex.lookingfor.model.LookingPostAddPopUp
import com.norvirex.norvirex.model.ArrangeMatchTeamData
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.ForYouFeedDataModel
import com.norvirex.norvirex.model.NewsFeed
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.QuizAnswer
import com.norvirex.norvirex.model.QuizModel
import com.norvirex.norvirex.model.QuizQuestion
import com.norvirex.norvirex.model.TournamentModel
import com.norvirex.norvirex.newsfeed.NewsFeedActivity
import com.norvirex.norvirex.newsfeed.SuggestedPlayerActivity
import com.norvirex.norvirex.quiz.AllQuizPollActivityKt
import com.norvirex.norvirex.quiz.PollAnswersAdapter
import com.norvirex.norvirex.quiz.QuizActivity
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt
import com.norvirex.norvirex.team.ArrangeMatchActivityKt
import com.norvirex.norvirex.team.CricPayExpensesActivityKt
import com.norvirex.norvirex.team.TeamDetailProfileActivity
import com.norvirex.norvirex.team.YourExpenseHistoryActivityKt
import com.norvirex.norvirex.tournament.TournamentMatchesActivity
import com.norvirex.gcc.R
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.fragment_looking_for.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import com.norvirex.norvirex.lookingfor.MyLookingForPostListActivityKt
import com.norvirex.norvirex.lookingfor.RelevantLookingForPostListActivityKt
import com.norvirex.norvirex.lookingfor.LookingForFilterActivity

/**
 * The fragment is its own swipe-refresh listener, load-more listener and feed-action listener, so
 * the swipe layout and the adapter call these methods directly.
 */
class ForYouFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
    ForYouFeedAdapter.FeedActionListener {

    /**
     * When true, shareFeedImage passes the bitmap straight to AppUtils.shareImage and skips the
     * bottom sheet. Only setDirectShare writes it, and the only call in this class sets it to
     * true.
     */
    private var directShare:Boolean = false
    private var postAdded: Boolean = false
    /**
     * Holds the showcase that is on screen now. showTutorial dismisses it before creating a new
     * one, so at most one showcase from this fragment is visible.
     */
    private var tutorial: ShowcaseView? = null
    private var feedAdapter: ForYouFeedAdapter? = null
    /**
     * Set to false at the start of every loadFeed and back to true when a response is handled. If
     * the fragment is detached when the response arrives, the flag stays false.
     */
    private var canLoadMore:Boolean = false
    /**
     * Holds the last feed response. Its page gives the next page number and the datetime cursor. A
     * null value means the next response builds a new adapter, and it is also the case in which
     * loadFeed shows the progress bar.
     */
    private var lastResponse: BaseResponse? = null
    private var isLoading:Boolean = false
    /**
     * Reaches the feed request only through AppUtils.isEmpty, as a boolean argument.
     */
    private var filterKey:String = ""
    /**
     * Starts at -1 until initViews fills it. It is sent with every feed request, and its string
     * form counts as the default city filter in loadFeed's error path.
     */
    private var cityId = -1
    /**
     * Sent with the feed request only when it is neither null nor 0; in every other case the
     * request gets null.
     */
    private var serverTime: Long? = null
    /**
     * The list handed to the adapter when it is first built. A refresh clears and refills it.
     * After each response its size decides whether the empty state is shown.
     */
    private var feedItems = ArrayList<ForYouFeedDataModel>()
    /**
     * postTitle and postLocation are the two halves of the header line. updatePostLocation joins
     * them, and only the postLocation part is made clickable.
     */
    private var postTitle: String = ""
    private var postLocation:String = ""
    /**
     * Holds 0 until the first timed reload. After that it holds the epoch milliseconds of the last
     * reload started by onRefresh or refreshIfStale, and both methods use it for the 20-second
     * throttle.
     */
    private var lastRefreshTime = 0L

    /**
     * The three filter lists are appended to by loadFilterData. applyFilterResult replaces them
     * with the lists returned by the filter screen.
     */
    private var locationFilters = ArrayList<FilterModel>()
    private var cardTypeFilters = ArrayList<FilterModel>()
    private var ballTypeFilters = ArrayList<FilterModel>()
    /**
     * Comma-joined ids of the checked cities. initViews sets it to the user's single city,
     * resetFilters sets it to null, and loadFeed's error path compares it with cityId.
     */
    private var cityIds: String? = null

    private var cardTypeIds: String? = null
    private var ballTypeIds: String? = null
    /**
     * Counts the checked filters across all lists. initViews starts it at 1 for the default city.
     * It drives the badge, the header text and the label of btnAction in the empty state.
     */
    private var selectedFilterCount = 0

    /**
     * The share fields are captured when the share button is tapped, so the share can go on in
     * onRequestPermissionsResult after the storage permission dialog.
     */
    private var shareLink = ""
    private var shareTitle = ""
    private var shareMessage = ""
    private var shareCardView: View? = null

    /**
     * Inflates the layout whose synthetic view properties (rvDashboard, mSwipeRefreshLayout,
     * btnAction and the rest) every other method uses.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_looking_for, container, false)
    }

    /**
     * The view must exist before initViews and setupListeners run, because the synthetic
     * properties resolve against the fragment's view. No feed request starts here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupListeners()
    }

    /**
     * Handles the filter screen and the two post screens. Any result other than RESULT_OK is
     * dropped before the request code is checked.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return

        if (requestCode == REQUEST_FILTER) {
            Logger2.logInfo("onActivityResultplayer profile")
            if (data != null) {
                applyFilterResult(data)
                // isRefresh and isQuery are both true, so a failed request shows the empty state
                // with the server's message rather than calling onFeedError.
                loadFeed(null, null, true, true)
            }
        } else if (requestCode == REQUEST_LOOKING_POST) {
            if (data != null) {
                // An extra_post_type of 1 switches the host activity to the For You tab, and 2 to
                // 5 open the ecosystem tab with that number. Any other value does nothing. A host
                // that is not NewsFeedActivity throws at the cast.
                if (data.hasExtra("extra_post_type")) {
                    val postType = data.getIntExtra("extra_post_type", 0)
                    when (postType) {
                        1 -> (activity as NewsFeedActivity).selectForYouTab()
                        2, 3, 4, 5 -> (activity as NewsFeedActivity).onEcosystemTabClick(postType)
                    }
                } else {
                    // With no post-type extra, the add-post popup decides the next step. A missing
                    // popup just scrolls to the top and, if stale, refreshes.
                    val postPopUp = data.getParcelableExtra<LookingPostAddPopUp>("extra_post_add_response")
                    postAdded = true
                    if (postPopUp != null) {
                        handlePostAddResult(postPopUp)
                    } else {
                        scrollAndRefresh()
                    }
                }
            }
        }
    }

    /**
     * Sets up the list, the refresh colours and the starting city. When cityId is still -1 and a
     * user is logged in, the city comes from the current user; otherwise it comes from
     * pref_city_id. cityId is no longer -1 on any later call, so a recreated view always reads the
     * preference, even for a logged-in user.
     */
    private fun initViews() {
        rvDashboard.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rvDashboard.setPadding(0, AppUtils.dpToPx(activity, 10), 0, AppUtils.dpToPx(activity, 40))
        // Item change animations are off here and are turned off again after every load, because
        // loadFeed may attach a new adapter.
        rvDashboard.itemAnimator = null
        val space = resources.getDimensionPixelOffset(com.chad.library.R.dimen.dp_10)
        rvDashboard.addItemDecoration(GridSpacingItemDecoration(0, 0, 0, space, space))
        mSwipeRefreshLayout.setOnRefreshListener(this)
        mSwipeRefreshLayout.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.green_background_color,
            R.color.orange_dark,
            R.color.blue
        )

        mSwipeRefreshLayout.visibility = View.VISIBLE
        cityId = if (this.cityId == -1 && !NorviRex.getInstance().isLoggedOut) {
            val user = NorviRex.getInstance().currentUser
            user.cityId
        } else {
            SharedPrefs.getPrefs(activity, AppConstants.norvirexPref).getInt("pref_city_id")
        }
        cityIds = this.cityId.toString()
        // Counts the default city as one active filter, so the header and btnAction treat the feed
        // as filtered from the start.
        selectedFilterCount = 1
        layHeader.visibility = View.GONE
    }

    private fun setupListeners() {
        // A single item-touch listener handles both whole-row taps and taps on child views, and it
        // sorts the child taps by view id.
        rvDashboard.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // The local value shadows the field. Until the first response builds the adapter,
                // every tap is ignored.
                val feedAdapter = feedAdapter ?: return
                val model = feedAdapter.data?.get(i)

                if (model != null) {
                    when (model.itemType) {
                        // Rows with itemType 21 open QuizActivity. The row's typeId is passed as
                        // the quiz id and its id as the feed id. A logged-out user gets a login
                        // toast instead.
                        21 -> {
                            if (NorviRex.getInstance().isLoggedOut) {
                                showInfoToast(activity, getString(R.string.please_login_msg))
                            } else {
                                val quizIntent = Intent(activity, QuizActivity::class.java)
                                quizIntent.putExtra("extra_quiz_id", model.typeId)
                                quizIntent.putExtra("extra_news_feed_id", model.id)
                                startActivity(quizIntent)
                                AppUtils.applyActivityTransition(activity, true)
                            }
                        }
                    }
                }
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val feedAdapter = feedAdapter ?: return
                val data = feedAdapter.data
                // model is null when the adapter has no data list. The branches below that read
                // model use safe calls or return early, except btnVoteShare.
                val model: ForYouFeedDataModel? = if (adapter != null && data != null) {
                    data[position]
                } else {
                    null
                }
                when (view.id) {
                    R.id.cardQuickInsights -> {
                        if (NorviRex.getInstance().isLoggedOut) {
                            activity?: return
                            showInfoToast(activity, getString(R.string.please_login_msg))
                        } else {
                            // Only the first pro tip of the row is used. A row with no tips does
                            // nothing, for pro and non-pro users alike.
                            if (model?.proTipsList?.isNotEmpty() == true){
                                val type = model?.proTipsList?.get(0)?.type
                                val subType = model?.proTipsList?.get(0)?.subType
                                val id = model?.proTipsList?.get(0)?.redirectionId

                                // Pro users go to the insights screen picked by the tip's type,
                                // compared case-insensitively. Other users go to the upgrade
                                // screen, tagged with their own user id.
                                if (NorviRex.getInstance().currentUser.isPro == 1) {
                                    var intentPro: Intent? = null
                                    if (type.equals("PLAYER_BATTING_INSIGHTS", true)){
                                        intentPro = Intent(context, PlayerInsighsActivity::class.java)
                                        intentPro.putExtra("pro_from_tag", "PRO_TIP")
                                        intentPro.putExtra("extra_selected_tab_name", "batting")
                                        // The card name is the tip's subType with underscores
                                        // turned into hyphens and lowercased. For example,
                                        // STRIKE_RATE becomes strike-rate.
                                        intentPro.putExtra("extra_selected_card_name", subType?.replace("_","-")?.lowercase())
                                        // A redirectionId of 0 is replaced by the current user's
                                        // id, so the screen shows the viewer's own insights.
                                        if (id?.toInt() == 0) {
                                            intentPro.putExtra("playerId", NorviRex.getInstance().currentUser.userId)
                                        } else {
                                            intentPro.putExtra("playerId", id)
                                        }
                                    } else if (type.equals("PLAYER_BOWLING_INSIGHTS", true)){
                                        intentPro = Intent(context, PlayerInsighsActivity::class.java)
                                        intentPro.putExtra("pro_from_tag", "PRO_TIP")
                                        intentPro.putExtra("extra_selected_tab_name", "bowling")
                                        intentPro.putExtra("extra_selected_card_name", subType?.replace("_","-")?.lowercase())
                                        if (id?.toInt() == 0) {
                                            intentPro.putExtra("playerId", NorviRex.getInstance().currentUser.userId)
                                        } else {
                                            intentPro.putExtra("playerId", id)
                                        }
                                    } else if (type.equals("PAST_MATCH_BATTING_INSIGHTS", true)){
                                        intentPro = Intent(requireActivity(), PastMatchInsightActivityKT::class.java)
                                        intentPro.putExtra("pro_from_tag", "PRO_TIP")
                                        intentPro.putExtra("extra_selected_tab_name", "batting")
                                        intentPro.putExtra("extra_selected_card_name", subType?.replace("_","-")?.lowercase())
                                        intentPro.putExtra("match_id", id)
                                    } else if (type.equals("PAST_MATCH_BOWLING_INSIGHTS", true)){
                                        intentPro = Intent(requireActivity(), PastMatchInsightActivityKT::class.java)
                                        intentPro.putExtra("pro_from_tag", "PRO_TIP")
                                        intentPro.putExtra("extra_selected_tab_name", "bowling")
                                        intentPro.putExtra("extra_selected_card_name", subType?.replace("_","-")?.lowercase())
                                        intentPro.putExtra("match_id", id)
                                    } else if (type.equals("UPCOMING_MATCH_INSIGHTS", true)){
                                        intentPro = Intent(requireActivity(), UpcomingMatchInsightsActivityKt::class.java)
                                        intentPro.putExtra("pro_from_tag", "PRO_TIP")
                                        intentPro.putExtra("extra_selected_card_name", subType?.replace("_","-")?.lowercase())
                                        intentPro.putExtra("match_id", id)
                                    }

                                    // A type that matches none of the five leaves intentPro null,
                                    // so nothing opens, but the analytics event below is still
                                    // sent.
                                    if (intentPro != null){
                                        startActivity(intentPro)
                                    }
                                } else {
                                    val intent = Intent(requireActivity(), GoProActivityKt::class.java)
                                    intent.putExtra("insights_promo_code", "")
                                    intent.putExtra("pro_from_tag", "PRO_TIP")
                                    intent.putExtra("isProFromType", "player")
                                    intent.putExtra("isProFromTypeId", NorviRex.getInstance().currentUser.userId)
                                    startActivity(intent)
                                    AppUtils.applyActivityTransition(activity, true)
                                }
                                // Any exception thrown while logging is printed and swallowed, so
                                // navigation has already happened and is not affected. The logged
                                // id applies the same rule as above: 0 becomes the current user's
                                // id.
                                try {
                                    Analytics.getAnalytics(activity).logEvent("pro_tip_for_you_click",
                                        "category", model?.proTipsList?.get(0)?.category,
                                        "type", type,
                                        "subType", subType,
                                        "id", if (id?.toInt() == 0) {
                                            NorviRex.getInstance().currentUser.userId.toString()
                                        } else {
                                            id.toString()
                                        }
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    // Opens the player insights screen for the logged-in user, with this
                    // activity's simple class name as the source tag.
                    R.id.btnViewMyPerformance -> {
                        if (NorviRex.getInstance().isLoggedOut) {
                            activity?: return
                            showInfoToast(activity, getString(R.string.please_login_msg))
                        } else {
                            val intent = Intent(activity, PlayerInsighsActivity::class.java)
                            intent.putExtra("pro_from_tag", NewsFeedActivity::class.java.simpleName)
                            intent.putExtra("playerId", NorviRex.getInstance().currentUser.userId)
                            startActivity(intent)
                            AppUtils.applyActivityTransition(activity, true)
                            try {
                                Analytics.getAnalytics(activity).logEvent("my_performance_for_you",
                                    "source", "for_you_feed",
                                    "is_pro", "${NorviRex.getInstance().currentUser.isPro == 1}")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // Passes the row's itemType to onViewAllClick, which chooses the destination.
                    // A null model is dropped.
                    R.id.tvViewAll -> {
                        if (model == null) return
                        onViewAllClick(model.itemType)
                    }

                    // Fills the share fields from the tapped row, then shares only if the adapter
                    // can find the row's centre-card view. getViewByPosition gives null for a row
                    // that is not laid out, and then only the analytics event is sent.
                    R.id.tvShareMyPerformance -> {
                        shareLink = "https://app.example/explore/for-you"
                        shareCardView = adapter.getViewByPosition(rvDashboard, position, R.id.layCenterCard)
                        shareTitle = model?.headerTitle?: ""
                        shareMessage = getString(R.string.share_last_week_performance, shareLink)

                        if (shareCardView != null) {
                            shareLink = shareLink.replace(" ", "-")
                            shareCardImage(shareCardView)
                        }
                        try {
                            Analytics.getAnalytics(activity).logEvent("performance_share_for_you",
                                "source", "for_you_feed")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Only a NewsFeedActivity host can switch to the ecosystem tab. Any other host
                    // makes this tap do nothing.
                    R.id.btnViewAll -> {
                        if (activity != null && activity is NewsFeedActivity) {
                            (activity as NewsFeedActivity).selectEcosystemTab()
                        }
                    }

                    R.id.btnStartQuiz -> {
                        if (NorviRex.getInstance().isLoggedOut) {
                            showInfoToast(activity, getString(R.string.please_login_msg))
                        } else {
                            val quizIntent = Intent(activity, QuizActivity::class.java)
                            quizIntent.putExtra("extra_quiz_id", model?.typeId)
                            quizIntent.putExtra("extra_news_feed_id", model?.id)
                            startActivity(quizIntent)
                            AppUtils.applyActivityTransition(activity, true)
                            try {
                                Analytics.getAnalytics(activity).logEvent("cricket_quiz_for_you")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // If the user has already voted, the tap opens the full poll list. Otherwise
                    // the choice is read from the nested PollAnswersAdapter, where a
                    // selectedPosition of -1 means no answer was picked, and the tap stops with an
                    // error toast.
                    R.id.btnVoteShare -> {
                        if (NorviRex.getInstance().isLoggedOut) {
                            showInfoToast(activity, getString(R.string.please_login_msg))
                        } else {
                            val quizModel = model?.pollNew!!
                            if (quizModel.isApplied == 1) {
                                val intent = Intent(activity, AllQuizPollActivityKt::class.java)
                                intent.putExtra("extra_is_quiz", false)
                                startActivity(intent)
                                AppUtils.applyActivityTransition(activity, true)
                            } else {
                                // Finds the answers RecyclerView inside the tapped row. The cast
                                // assumes the row is laid out; an off-screen row gives null and
                                // the cast throws.
                                val recyclerView = adapter.getViewByPosition(rvDashboard, position, R.id.recycleAnswersResult) as RecyclerView
                                val pollAnswersAdapter = recyclerView.adapter as PollAnswersAdapter?
                                if (pollAnswersAdapter != null) {
                                    if (pollAnswersAdapter.selectedPosition == -1) {
                                        showErrorToast(activity, getString(R.string.error_select_answer_poll))
                                        return
                                    }

                                    val question = quizModel.getListQuestions()[0] as QuizQuestion
                                    // Clears every answer before marking the chosen one, so
                                    // exactly one answer has isAnswered set to 1 when submitPoll
                                    // builds its request.
                                    for (answer in question.getListAnswers()) (answer as QuizAnswer).setIsAnswered(0)
                                    val quizAnswer = question.getListAnswers()[pollAnswersAdapter.selectedPosition] as QuizAnswer
                                    quizAnswer.setIsAnswered(1)
                                    submitPoll(quizModel, position, model!!)
                                    try {
                                        Analytics.getAnalytics(activity).logEvent("vote_for_you" )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }

                    R.id.layAction -> {
                        // directShare is set before the login check, so it becomes true even when
                        // a logged-out user taps.
                        setDirectShare(true)
                        if (NorviRex.getInstance().isLoggedOut) {
                            showInfoToast(activity, getString(R.string.please_login_msg))
                        }
                    }
                }
            }
        })

        // Opens the user's own posts for a result. Whatever that screen returns arrives in
        // onActivityResult under REQUEST_LOOKING_POST.
        imgPlayer.setOnClickListener {
            if (NorviRex.getInstance().isLoggedOut) {
                AppUtils.showLoginScreen(activity)
            } else {
                val intent = Intent(requireActivity(), MyLookingForPostListActivityKt::class.java)
                startActivityForResult(intent, REQUEST_LOOKING_POST)
                AppUtils.applyActivityTransition(activity, true)
                try {
                    Analytics.getAnalytics(requireActivity()).logEvent("looking_for_my_active_posts_click")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Opens the post-creation screen under the same request code as the my-posts screen, so
        // onActivityResult handles both results the same way.
        layPostOptions.setOnClickListener {
            if (NorviRex.getInstance().isLoggedOut) {
                AppUtils.showLoginScreen(activity)
            } else {
                val intent = Intent(activity, LookingForPostActivity::class.java)
                startActivityForResult(intent, REQUEST_LOOKING_POST)
                AppUtils.applyActivityTransition(activity, true)
                try {
                    Analytics.getAnalytics(requireActivity()).logEvent("looking_for_click")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The safe call leaves the layout free to omit tvChangeLocation.
        tvChangeLocation?.setOnClickListener {
            openFilterScreen()
        }

        // The action depends on the label showEmptyState set. The "go to my match" label opens my
        // matches. If any filter is active, the filters are reset. Otherwise the tap behaves like
        // a tap on the post options. loadFeed's error path also triggers this listener through
        // callOnClick.
        btnAction.setOnClickListener {
            if (btnAction.text.toString() == getString(R.string.go_to_my_match)) {
                (activity as NewsFeedActivity).openMyMatches()
            } else if (selectedFilterCount > 0) {
                resetFilters()
            } else {
                layPostOptions.callOnClick()
            }
        }

        ivImage.setOnClickListener {
            resetFilters()
        }
    }

    /**
     * Unchecks the location and card-type filters, clears all three id strings and sets the count
     * to 0, then starts a full reload with isQuery false, so a failure goes to onFeedError rather
     * than the empty state.
     */
    private fun resetFilters() {
        for (i in locationFilters.indices) {
            locationFilters[i].setCheck(false)
        }

        for (i in cardTypeFilters.indices) {
            cardTypeFilters[i].setCheck(false)
        }

        selectedFilterCount = 0
        updateHeaderText(selectedFilterCount)
        cityIds = null
        cardTypeIds = null
        ballTypeIds = null

        loadFeed(null, null, true, false)
    }

    /**
     * Callback method for match item click
     *
     * @param match
     */
    override fun onMatchItemClick(match: NewsFeed.Match) {
        // Match types 1 and 3 go to the scoreboard and type 2 to the upcoming-match screen. Any
        // other type is ignored.
        when (match.type) {
            1, 3 -> {
                openMatchScoreboard(match)
            }

            2 -> {
                val intent = Intent(activity, UpcomingMatchInfoActivityKt::class.java)
                intent.putExtra("matchId", match.matchId)
                intent.putExtra("team1", match.teamA)
                intent.putExtra("team2", match.teamB)
                intent.putExtra("team_A", match.teamAId)
                intent.putExtra("team_B", match.teamBId)
                intent.putExtra("tournament_id", match.tournamentId)
                startActivity(intent)
                AppUtils.applyActivityTransition(activity, true)
            }
        }
    }

    /**
     * Filter data is fetched on the first open only. With an empty location list, loadFilterData
     * fetches it and then opens the filter screen itself. If the server sends no cities, the list
     * stays empty and the next open fetches again.
     */
    fun openFilterScreen() {
        if (locationFilters.size == 0) {
            loadFilterData(true, null)
        } else {
            openFilter()
        }
    }
    /**
     * With a count of 0, the header shows the default title and the location placeholder.
     * Otherwise the title is the label of the first checked card type, and it keeps its previous
     * value if none is checked. It falls back to the default title only when no card types are
     * loaded.
     */
    private fun updateHeaderText(count: Int) {
        if (count == 0) {
            postTitle = getString(R.string.today_post_in, "")
            postLocation = getString(R.string.location_in_square)
        } else {
            if (cardTypeFilters.size > 0){
                for (i in cardTypeFilters.indices) {
                    if (cardTypeFilters[i].isCheck()) {
                        postTitle = cardTypeFilters[i].labelValue
                        break
                    }
                }
            } else {
                postTitle = getString(R.string.today_post_in, "")
            }
            postLocation = buildLocationText()
        }
        updatePostLocation()

        // The badge shows the selectedFilterCount field, not the count argument. Every caller in
        // this class passes that field, so the two agree.
        if (selectedFilterCount > 0) {
            (activity as NewsFeedActivity?)?.updateThirdBadge(selectedFilterCount)
        } else {
            (activity as NewsFeedActivity?)?.updateThirdBadge(0)
        }
        activity?.invalidateOptionsMenu()
    }

    /**
     * Shows the header text with the location part clickable to open the filter
     */
    private fun updatePostLocation() {
        // The span reopens the filter screen, so tapping the location part of the header changes
        // the filters.
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                openFilterScreen()
            }
        }
        tvPostLocation.text = "$postTitle $postLocation"
        // Only the postLocation substring becomes a link. The title before it stays plain text.
        AppUtils.makeLinks(tvPostLocation, arrayOf(postLocation), arrayOf(clickableSpan))
    }

    /**
     * Only the first id in cityIds is named. The name comes from the local store and, if that
     * gives none, from locationFilters by matching id, where the last match wins. For example, a
     * count of 3 with a found name gives "<name> + 2 more", and a count of 1 gives the name alone.
     * A blank name gives the placeholder followed by the full count.
     */
    private fun buildLocationText(): String {
        val ids = cityIds?.split(",")

        var locationName = ""

        if (ids != null && ids.isNotEmpty()) {
            locationName = NorviRex.getInstance().localStore
                .getCityNameById(ids[0].toInt())
            if (locationName.isEmpty()) {
                for (filter in locationFilters) {
                    if (filter.id.toInt() == ids[0].toInt()) {
                        locationName = filter.name
                    }
                }
            }
        }

        return if (locationName.isBlank()) {
            "${getString(R.string.location_in_square)} + ${selectedFilterCount} more"
        } else {
            "$locationName" + if (selectedFilterCount > 1) " + ${selectedFilterCount - 1} more" else ""
        }
    }

    /**
     * Action type 45 opens the team profile in arrange-match mode and 47 opens the team's
     * expenses. Any other action type is ignored.
     */
    override fun onTeamAction(actionType: Int, item: ArrangeMatchTeamData?) {
        if (actionType == 45) {
            val intent = Intent(activity, TeamDetailProfileActivity::class.java)
            intent.putExtra("teamId", item?.teamId.toString())
            intent.putExtra("isArrangeMatch", true)
            startActivity(intent)
        } else if (actionType == 47) {
            val intent = Intent(activity, CricPayExpensesActivityKt::class.java)
            intent.putExtra("teamId", item?.teamId)
            intent.putExtra("team_name", item?.teamName)
            startActivity(intent)
            AppUtils.applyActivityTransition(activity, true)
        }
    }

    /**
     * Without a network, the spinner is stopped and a toast is shown. For example, a refresh at 0
     * s followed by a pull at 15 s is dropped, and a pull at 25 s reloads.
     */
    override fun onRefresh() {
        val isNetwork = AppUtils.isNetworkAvailable(activity)
        if (isNetwork) {
            // Skip while a request is already running
            if (isLoading) {
                mSwipeRefreshLayout.isRefreshing = false
                return
            }

            // Throttle if last refresh was within 20 seconds
            if (lastRefreshTime > 0 && System.currentTimeMillis() - lastRefreshTime < 20000) {
                mSwipeRefreshLayout.isRefreshing = false
                return
            }

            // Update last refresh time
            lastRefreshTime = System.currentTimeMillis()

            // Clearing lastResponse makes loadFeed show the progress bar and makes its response
            // build a new adapter rather than append.
            lastResponse = null
            loadFeed(null, null, true, false)
        } else {
            mSwipeRefreshLayout.isRefreshing = false
            if (activity != null) {
                showErrorToast(activity, getString(R.string.alert_no_internet_found))
            }

        }
    }

    /**
     * Callback method for tournament item click
     *
     * @param tournamentModel
     */
    override fun onTournamentClick(tournamentModel: TournamentModel) {
        // Passes the tournament's name, id, logo and cover photo to the tournament matches screen.
        val intent = Intent(activity, TournamentMatchesActivity::class.java)
        intent.putExtra("title", tournamentModel.name)
        intent.putExtra("tournamentId", tournamentModel.tournamentId)
        intent.putExtra("tournament_logo", tournamentModel.logo)
        intent.putExtra("tournament_cover", tournamentModel.coverPhoto)
        startActivity(intent)
        AppUtils.applyActivityTransition(activity, true)
    }

    /**
     * Callback method for suggested player item click
     *
     * @param suggestedPlayerModel
     */
    override fun onPlayerClick(suggestedPlayerModel: Player) {
        AppUtils.openPlayerProfile(
            activity as AppCompatActivity?,
            suggestedPlayerModel.pkPlayerId,
            null,
            null
        )
    }

    override fun onRemovePlayer(actionType: Int, item: Player?, newsFeedType: Int, pos: Int) {
        // The adapter's newsFeedType and pos arrive in the opposite order from
        // removeSuggestedPlayer's parameters, so they are swapped here to match that signature.
        removeSuggestedPlayer(actionType, item, pos, newsFeedType)
    }

    /**
     * Callback method for follow suggested players
     *
     * @param actionType
     * @param item
     * @param position
     */
    override fun onFollowClick(actionType: Int, item: Player?, newsFeedType: Int, position: Int) {
        // Same reordering as onRemovePlayer: position comes before newsFeedType in
        // followSuggestedPlayer.
        followSuggestedPlayer(actionType, item, position, newsFeedType)
    }

    /**
     * Follows a suggested player
     *
     * @param clickedId
     * @param player
     * @param position
     * @param newsFeedType
     */
    private fun followSuggestedPlayer(
        clickedId: Int,
        player: Player?,
        position: Int,
        newsFeedType: Int
    ) {
        // Follows the player through the API. newsFeedType is used as the row index into the
        // adapter's data, and position as the index inside that row's suggested list. An error is
        // only logged and no UI changes.
        val call = NorviRex.apiService.followPlayer(
            AppUtils.getDeviceId(activity),
            NorviRex.getInstance().accessToken2,
            PlayerIdRequest(player?.pkPlayerId.toString())
        )
        ApiClient2.call("follow-player", call, object : ApiCallback{
            override fun onApiResponse(errorNode: ErrorResponse?, response: BaseResponse?) {
                // The callback can arrive after the fragment is detached. Touching views or the
                // activity then would fail, so it returns early.
                if (!this@ForYouFragment.isAdded) {
                    return
                }

                if (errorNode != null) {
                    Logger2.logValue("err $errorNode")
                    return
                }

                val jsonResponse = response!!.data as JsonObject

                Logger2.logValue("pricingPlanPaymentKt $jsonResponse")

                // Only clickedId 10 updates the row in place: the player is marked as followed and
                // only the nested player adapter redraws that item.
                if (clickedId == 10) {
                    if (feedAdapter?.data != null) {
                        val model = if (feedAdapter != null && feedAdapter!!.data != null) feedAdapter!!.data!![newsFeedType] else null
                        if (model?.suggestedPlayerList != null) {
                            (feedAdapter?.data?.get(newsFeedType)?.suggestedPlayerList?.get(position))?.isFollow = 1
                            (feedAdapter?.data?.get(newsFeedType)?.playerAdapter)?.notifyItemChanged(position)
                        }
                    }
                }

                // The follow counter goes up on every successful follow, whatever the clickedId.
                // checkFindFriendsNudge reads it straight after.
                SharedPrefs.getPrefs(activity, AppConstants.norvirexPref).putInt("key_find_friends_follow_count", SharedPrefs.getPrefs(activity, AppConstants.norvirexPref).getInt("key_find_friends_follow_count") + 1)

                checkFindFriendsNudge()

                try {
                    Analytics.getAnalytics(activity).logEvent("global_follow_click",
                        "destination", "player",
                        "destinationId", "${player?.pkPlayerId}"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun removeSuggestedPlayer(clickedId: Int, player: Player?, position: Int, newsFeedType: Int){
        val call = NorviRex.apiService.unfollowPlayer(
            AppUtils.getDeviceId(activity),
            NorviRex.getInstance().accessToken2,
            PlayerIdRequest(player?.pkPlayerId.toString())
        )
        // Unfollows through the API. On success with clickedId 10, the player is removed from the
        // row's suggested list. When that empties the list, the whole row is removed from the
        // feed.
        ApiClient2.call("follow-player", call, object : ApiCallback{
            override fun onApiResponse(errorNode: ErrorResponse?, response: BaseResponse?) {
                if (!this@ForYouFragment.isAdded) {
                    return
                }

                if (errorNode != null) {
                    Logger2.logValue("err $errorNode")
                    return
                }

                val jsonResponse = response!!.data as JsonObject

                Logger2.logValue("pricingPlanPaymentKt $jsonResponse")

                if (clickedId == 10) {
                    val suggestedPlayerList =
                        if (feedAdapter?.data != null) {
                            val model = if (feedAdapter != null && feedAdapter!!.data != null) feedAdapter!!.data!![newsFeedType] else null
                            model?.suggestedPlayerList
                        } else {
                            null
                        }

                    if (suggestedPlayerList != null) {
                        // The size check skips a position that is no longer in range, for example
                        // after an earlier removal from the same row shrank the list.
                        if (feedAdapter?.data?.get(newsFeedType)?.suggestedPlayerList?.size ?: 0 > position) {
                            feedAdapter?.data?.get(newsFeedType)?.suggestedPlayerList?.removeAt(position)
                            feedAdapter?.data?.get(newsFeedType)?.playerAdapter?.notifyItemRemoved(position)

                            val value = if (feedAdapter?.data?.get(newsFeedType)?.suggestedPlayerList?.size == 0) {
                                true
                            } else {
                                false
                            }

                            // For example, a row with one remaining player loses that player and
                            // then the row itself, and the outer adapter is told about the removed
                            // row.
                            if (value) {
                                feedAdapter?.data?.removeAt(newsFeedType)
                                feedAdapter?.notifyItemRemoved(newsFeedType)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Callback method for all cricketer of suggested player
     *
     * @param suggestedPlayerList
     */
    override fun onSuggestedPlayersClick(suggestedPlayerList: ArrayList<Player>) {
        // The open counter only counts up while it is below 3. At 2 it becomes 3, and after that
        // it stays 3.
        if (SharedPrefs.getPrefs(activity, AppConstants.norvirexPref).getInt(AppConstants.KEY_SUGGESTED_PLAYERS_OPEN_COUNT) < 3) {
            SharedPrefs.getPrefs(activity, AppConstants.norvirexPref)
                .putInt(AppConstants.KEY_SUGGESTED_PLAYERS_OPEN_COUNT, SharedPrefs.getPrefs(activity, AppConstants.norvirexPref).getInt(AppConstants.KEY_SUGGESTED_PLAYERS_OPEN_COUNT) + 1)
        }
        val intent = Intent(activity, SuggestedPlayerActivity::class.java)
        intent.putExtra("is_suggested", true)
        intent.putParcelableArrayListExtra("Selected Player", suggestedPlayerList)
        startActivity(intent)
        AppUtils.applyActivityTransition(activity, true)
    }

    /**
     * Callback method for view all item click
     *
     * @param newsFeedType
     */
    override fun onViewAllClick(newsFeedType: Int) {
        // Maps the row's feed type to a destination. Types 21 and 22 open the quiz list and the
        // poll list for logged-in users. Types not listed here start nothing.
        when (newsFeedType) {
            10 -> {
                showInfoDialog(getString(R.string.suggested_player_to_follow), getString(R.string.info_msg_suggested_player))
                try {
                    Analytics.getAnalytics(activity).logEvent("view_all_cricketers_for_you")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            17 -> {
                (activity as NewsFeedActivity?)?.selectMyCricketTab()
                try {
                    Analytics.getAnalytics(activity).logEvent("view_all_matches_for_you")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            43 -> {
                (activity as NewsFeedActivity?)?.selectForYouTabWithRefresh()
            }

            47 -> {
                startActivity(Intent(activity, YourExpenseHistoryActivityKt::class.java))
                AppUtils.applyActivityTransition(activity, true)
            }

            45 -> {
                val intent = Intent(activity, ArrangeMatchActivityKt::class.java)
                intent.putExtra("position", 1)
                startActivity(intent)
                AppUtils.applyActivityTransition(activity, true)
            }

            21 -> {
                if (NorviRex.getInstance().isLoggedOut) {
                    showInfoToast(activity, getString(R.string.please_login_msg))
                } else {
                    val intent = Intent(activity, AllQuizPollActivityKt::class.java)
                    intent.putExtra("extra_is_quiz", true)
                    startActivity(intent)
                    AppUtils.applyActivityTransition(activity, true)
                }
                try {
                    Analytics.getAnalytics(activity).logEvent("view_all_quiz_for_you")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            22 -> {
                if (NorviRex.getInstance().isLoggedOut) {
                    showInfoToast(activity, getString(R.string.please_login_msg))
                } else {
                    val intent = Intent(activity, AllQuizPollActivityKt::class.java)
                    intent.putExtra("extra_is_quiz", false)
                    startActivity(intent)
                    AppUtils.applyActivityTransition(activity, true)
                }
            }
        }
        // Runs for every feed type after its branch, including the types that start no activity.
        AppUtils.applyActivityTransition(activity, true)
    }

    override fun onFeedItemAction(text: String?, type: String?, model: ForYouFeedDataModel?) {
    }

    /**
     * The nudge shows only when at least 3 follows are counted and more than one day has passed
     * since key_last_find_friend_nudge_time. With the default time of 0 and a count of 3, it shows
     * 700 ms later.
     */
    private fun checkFindFriendsNudge() {
        val lastShownTime = SharedPrefs.getPrefs(activity, AppConstants.norvirexPref).getLong("key_last_find_friend_nudge_time", 0)
        val followCount = SharedPrefs.getPrefs(activity, AppConstants.norvirexPref).getInt("key_find_friends_follow_count")
        val oneDayMillis = 86400000L
        if (System.currentTimeMillis() > lastShownTime + oneDayMillis && followCount >= 3) {
            Handler().postDelayed({ showFollowNudgeSheet() }, 700)
        }
    }

    private fun showFollowNudgeSheet() {
        // Showing through childFragmentManager ties the dialog to this fragment's lifecycle rather
        // than the activity's.
        val dialog = FindFriendsDialog.newInstance("FOR_YOU")
        dialog.show(childFragmentManager, dialog.tag)
    }

    private var isShown = false

    /**
     * Scrolls to the top, then posts refreshIfStale so it runs after the current frame. A full
     * load started by resetFilters or a filter result does not stamp lastRefreshTime, so when the
     * last timed refresh is more than 20 s old, this call can start a second full load.
     */
    fun scrollAndRefresh() {
        if (rvDashboard != null) {
            isShown = true
            rvDashboard.smoothScrollToPosition(0)
            mSwipeRefreshLayout.post {
                refreshIfStale()
            }
        }
    }

    /**
     * Shows the my-post locations help once, after a short delay
     */
    private fun showMyPostLocationsHelp() {
        // Shows the my-post help at most once. showTutorial writes the preference flag that gates
        // it. The 100 ms delay lets the dialog that called this close first.
        val prefs = SharedPrefs.getPrefs(activity, AppConstants.norvirexPref)
        if (prefs.getBoolean("pref_kay_looking_my_post_locations_help", false)) {
            return
        }
        try {
            Handler().postDelayed({ showTutorial(imgPlayer) }, 100)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The flag is written before the null check, so the help counts as shown even when no view is
     * given. The language button opens language selection and then shows the tutorial again.
     * Tapping the highlighted view dismisses it.
     */
    fun showTutorial(view: View?) {
        val prefs = SharedPrefs.getPrefs(activity, AppConstants.norvirexPref)
        prefs.putBoolean("pref_kay_looking_my_post_locations_help", true)

        if (view == null) return

        val showcaseListener = ShowcaseListener { i, _ ->
            if (i == R.id.tvShowCaseLanguage) {
                AppUtils.openLanguageSelection(activity)
                dismissTutorial()
                showTutorial(view)
            } else if (i == view.id) {
                dismissTutorial()
            }
        }

        tutorial?.dismiss()

        tutorial = ShowcaseView(activity, view)
        tutorial!!.setType(0)
            .setTitle(AppUtils.getString(activity, R.string.looking_my_post_title))
            .setContentText(AppUtils.getString(activity, R.string.looking_my_post_help))
            .setButtonText(AppUtils.getString(activity, R.string.guide_language))
            .setButtonClickListener(R.id.tvShowCaseLanguage, showcaseListener)
            .setSkipClickListener(view.id, showcaseListener)
            .setOffset(AppUtils.dpToPx(activity, -4))
        tutorial!!.show()
    }

    fun dismissTutorial() {
        tutorial?.dismiss()
    }

    /**
     * Sends the current filter lists to the filter screen. They come back under different keys
     * (extra_location, cardType, ball_type), which applyFilterResult reads.
     */
    private fun openFilter() {
        val intent = Intent(requireActivity(), LookingForFilterActivity::class.java)
        intent.putExtra("location", locationFilters)
        intent.putExtra("cardType", cardTypeFilters)
        intent.putExtra("ball_type", ballTypeFilters)
        startActivityForResult(intent, REQUEST_FILTER)
        activity!!.overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
    }

    /**
     * When isEmpty is false, only the list is shown. Otherwise the list and header are hidden and
     * btnAction is hidden too. Its label is still set, because loadFeed's error path triggers the
     * button through callOnClick, and that label decides what the listener does.
     */
    private fun showEmptyState(isEmpty: Boolean, errorMsg: String?, code: Int) {
        if (!isEmpty) {
            viewEmpty.visibility = View.GONE
            mSwipeRefreshLayout.visibility = View.VISIBLE
        } else {
            mSwipeRefreshLayout.visibility = View.GONE
            layHeader.visibility = View.GONE
            viewEmpty.visibility = View.VISIBLE
            tvDetail.text = errorMsg
            tvTitle.visibility = View.GONE
            btnAction.visibility = View.GONE
            // Error code 1998 replaces the message, hides the image and sets the label that makes
            // btnAction open my matches.
            if (code == 1998) {
                tvDetail.text = getString(R.string.looking_server_down_msg)
                ivImage.visibility = View.GONE
                btnAction.text = getString(R.string.go_to_my_match)
            } else {
                ivImage.visibility = View.VISIBLE
                ivImage.setImageResource(R.drawable.looking_for_blanstate_icon)

                if (selectedFilterCount > 0) {
                    btnAction.text = getString(R.string.reset_filter)
                } else {
                    btnAction.text = getString(R.string.start_looking)
                }
            }
        }
    }

    /**
     * The popup must carry cityIds, since the non-null assertion throws otherwise. An isRelevant
     * value of 1 shows a graphic dialog. Any other value shows the message as a toast and
     * refreshes.
     */
    private fun handlePostAddResult(result: LookingPostAddPopUp) {
        Logger2.logObject(result.cityIds)
        val citiesList = result.cityIds!!
        val isRelevantInt = result.isRelevant?.toInt() ?: 0
        Logger2.logValue("isRelevant " + citiesList.size)

        if (isRelevantInt == 1) {
            val onClickListener = View.OnClickListener { v ->
                when (v.id) {
                    R.id.btnPositive -> {
                        val prefs = SharedPrefs.getPrefs(activity, AppConstants.norvirexPref)
                        prefs.putBoolean("pref_kay_looking_my_post_enable_help", true)
                        // The post type is compared in lowercase. Team, player and match posts
                        // open the relevant post list for the popup's cities and first ground. The
                        // other types switch tabs: for example, umpire opens ecosystem tab 3. An
                        // unknown type opens nothing but still refreshes.
                        when (result.type?.lowercase()) {
                            "team", "player", "match" -> {
                                val intent = Intent(requireActivity(), RelevantLookingForPostListActivityKt::class.java)
                                val cityIds = joinCityIds(result.cityIds!!)
                                intent.putExtra("city_id", cityIds)
                                val groundIds = result.groundIds!!
                                if (groundIds.isNotEmpty()) {
                                    // Only the first ground id is passed on. An empty list sends
                                    // an empty extra.
                                    intent.putExtra("extra_ground_id", groundIds[0].toString())
                                } else {
                                    intent.putExtra("extra_ground_id", "")
                                }
                                intent.putExtra("extra_post_type", result.type)
                                startActivity(intent)
                            }

                            "tournament" -> {
                                (activity as NewsFeedActivity).selectForYouTab()
                            }

                            "ground" -> {
                                (activity as NewsFeedActivity).onEcosystemTabClick(2)
                            }

                            "umpire" -> {
                                (activity as NewsFeedActivity).onEcosystemTabClick(3)
                            }

                            "scorer" -> {
                                (activity as NewsFeedActivity).onEcosystemTabClick(4)
                            }

                            "commentator" -> {
                                (activity as NewsFeedActivity).onEcosystemTabClick(5)
                            }
                        }

                        scrollAndRefresh()
                    }

                    R.id.btnNegative -> {
                        // The negative button shows the my-post help, once per install, and then
                        // refreshes.
                        showMyPostLocationsHelp()
                        scrollAndRefresh()
                    }
                }
            }

            AppUtils.showGraphicDialog(activity, R.drawable.modal_graphic, "", result.message, result.primaryButtonText, result.secondaryButtonText, onClickListener)
        } else {
            result.message?.let {
                if (activity != null) {
                    showErrorToastWithTitle(activity, "", it)
                }
            }

            scrollAndRefresh()
        }
    }

    /**
     * Joins the ids with commas and no spaces. For example, [3, 7, 9] gives "3,7,9".
     */
    fun joinCityIds(list: List<Int>): String {
        var result = ""
        for (i in list.indices) {
            result = if (i == 0) {
                list[i].toString()
            } else {
                result + "," + list[i].toString()
            }
        }
        return result
    }
    /**
     * Show the info dialog
     * @param title
     * @param msg
     */
    private fun showInfoDialog(title: String, msg: String) {
        // Shows a non-cancellable alert built from the given title and message with an OK button.
        AppUtils.showAlertDialog(
            activity, title, msg, "", java.lang.Boolean.FALSE, 4,
            getString(R.string.btn_ok), "", null, false
        )
    }

    /**
     * Loads the next page only when no request is running, the last response allowed more and its
     * page reports a next page. Otherwise load-more is ended 1.5 s later by onLoadMoreTimeout. For
     * example, a tap during a running load waits and then ends the footer.
     */
    override fun onLoadMoreRequested() {
        Logger2.logValue("onLoadMoreRequested")
        if (!isLoading && canLoadMore) {
            if (lastResponse != null) {
                if (lastResponse!!.hasPage() && lastResponse!!.page.hasNextPage()) {
                    loadFeed(lastResponse!!.page.nextPage, lastResponse!!.page.datetime, false, false)
                    return
                }
            }
        }

        // Set adapter to load more end if no more data or conditions not met
        Handler().postDelayed({ onLoadMoreTimeout() }, 1500)
    }

    private fun onLoadMoreTimeout() {
        if (canLoadMore)
            // The footer is ended only when canLoadMore is true. While a request is still running
            // the flag is false, and the footer is left as it is.
            feedAdapter!!.loadMoreEnd(true)
    }

    /**
     * Load Dashboard data
     */
    fun loadFeed(page: Long?, datetime: Long?, isRefresh: Boolean, isQuery: Boolean) {
        if (lastResponse == null) {
            progressBar?.visibility = View.VISIBLE
        } else {
            progressBar?.visibility = View.GONE
        }

        canLoadMore = false
        if (page == null && datetime == null && isRefresh) {
            // Resets isShown on a full first-page refresh. scrollAndRefresh sets it back to true.
            isShown = false
        }
        // isLoading stays true until the response is handled; onRefresh, refreshIfStale and
        // onLoadMoreRequested all return early while it is set. The catch blocks below also
        // reset it.
        isLoading = true
        // Requests 10 items per page. A serverTime of 0 or null is sent as null.
        val call = NorviRex.apiService.getNewsFeedsForYou(
            AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken2,
            cityId, AppUtils.getLanguage(activity),
            page,
            datetime, 10, AppUtils.isEmpty(filterKey), if (serverTime == null || serverTime == 0L) null else serverTime
        )
        ApiClient2.call("getNewsFeedsForYou", call, object : ApiCallback {
            override fun onApiResponse(errorNode: ErrorResponse?, response: BaseResponse?) {
                // If the fragment is detached, the callback returns with isLoading still set and
                // canLoadMore still false.
                if (!this@ForYouFragment.isAdded) {
                    return
                }
                if (errorNode != null) {
                    canLoadMore = true
                    isLoading = false
                    progressBar?.visibility = View.GONE
                    if (feedAdapter != null) {
                        feedAdapter!!.loadMoreEnd(true)
                    }
                    // If a page append fails while rows are already on screen, the list is kept
                    // and the spinner and empty state are left alone.
                    if (feedItems.size > 0 && !isRefresh) {
                        return
                    }
                    mSwipeRefreshLayout.isRefreshing = false
                    Logger2.logValue("getNewsFeedsForYou err " + errorNode.message + " code " + errorNode.code)
                    // If the first page fails while the only filter is the default city, btnAction
                    // is triggered. With the normal label and a count of 1, that resets the
                    // filters and reloads without a city. A second failure then has cityIds null
                    // and goes to onFeedError.
                    if (page == null && (cityIds != null && cityIds!! == cityId.toString()) && cardTypeIds == null && ballTypeIds == null && errorNode.code != 1998) {
                        btnAction.callOnClick()
                    } else {
                        if (isQuery) {
                            showEmptyState(true, errorNode.message, errorNode.code)
                        } else {
                            onFeedError(errorNode.code, true)
                        }
                    }
                    return
                }

                val feed = ArrayList<ForYouFeedDataModel>()
                try {
                    val jsonFeed = response!!.jsonArray
                    Logger2.logValue("getNewsFeedsForYou response $jsonFeed")
                    if (response.page != null) {
                        (activity as NewsFeedActivity).lastCheckTime = response.page.serverdatetime
                    }
                    var i = 0
                    val jsonFeedLength = jsonFeed.length()
                    if (jsonFeedLength > 0) {
                        while (i < jsonFeedLength) {
                            val jsonObject = jsonFeed.getJSONObject(i)
                            val feedData = ForYouFeedDataModel(activity, jsonObject)
                            // Rows with itemType 0 are dropped, so the feed can end up with fewer
                            // rows than the JSON array.
                            if (feedData.itemType != 0) feed.add(feedData)
                            i++
                        }
                    }

                    // First build: feedItems is filled and handed to a new adapter, and the
                    // load-more listener is attached. A response with no page information ends
                    // load-more at once.
                    if (lastResponse == null) {
                        feedItems.clear()
                        lastResponse = response
                        feedItems.addAll(feed)

                        feedAdapter = ForYouFeedAdapter(this@ForYouFragment, feedItems)
                        feedAdapter?.setHasStableIds(true)
                        feedAdapter?.setEnableLoadMore(true)
                        rvDashboard.adapter = feedAdapter
                        feedAdapter?.setOnLoadMoreListener(this@ForYouFragment, rvDashboard)

                        if (lastResponse != null && lastResponse?.hasPage() == false) {
                            feedAdapter?.loadMoreEnd(true)
                        }

                        rvDashboard.itemAnimator = null
                    } else {
                        this@ForYouFragment.lastResponse = response
                        // A refresh replaces the adapter's data with the new page list and refills
                        // feedItems with the same rows, then scrolls to the top. An append adds
                        // only to the adapter; feedItems is not appended to here.
                        if (isRefresh) {
                            feedAdapter?.data?.clear()
                            feedItems.clear()
                            feedItems.addAll(feed)
                            feedAdapter?.setNewData(feed)
                            feedAdapter?.setEnableLoadMore(true)
                            scrollAndRefresh()
                        } else {
                            feedAdapter?.addData(feed)
                            feedAdapter?.loadMoreComplete()
                        }
                        // A nextPage of 0 marks the last page and ends load-more.
                        if (lastResponse != null && lastResponse!!.hasPage() && lastResponse?.page?.nextPage == 0L) {
                            feedAdapter?.loadMoreEnd(true)
                        }
                        rvDashboard.itemAnimator = null
                    }

                    canLoadMore = true
                    isLoading = false
                    progressBar.visibility = View.GONE
                } catch (e: JSONException) {
                    e.printStackTrace()
                    canLoadMore = true
                    isLoading = false
                    progressBar.visibility = View.GONE
                    mSwipeRefreshLayout.isRefreshing = false
                    if (activity != null) {
                        showErrorToast(activity, getString(R.string.something_wrong))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    canLoadMore = true
                    isLoading = false
                    progressBar.visibility = View.GONE
                    mSwipeRefreshLayout.isRefreshing = false
                    if (activity != null) {
                        showErrorToast(activity, getString(R.string.something_wrong))
                    }
                }

                // Reached after a success or a parse error. The empty state shows only when
                // feedItems is empty.
                if (feedItems.size != 0) {
                    showEmptyState(false, "", 0)
                } else {
                    val errMsg = getString(R.string.looking_for_blank_stat)
                    showEmptyState(true, errMsg, 0)
                }
                mSwipeRefreshLayout.isRefreshing = false
            }
        })
    }

    /**
     * Reloads the feed and the header text while attached
     */
    fun reloadFeed() {
        // Runs a non-refresh load of the first page. When lastResponse is already set, that
        // response goes down the append branch. Only a null lastResponse rebuilds the list.
        if (isAdded) {
            loadFeed(null, null, false, false)
            updateHeaderText(selectedFilterCount)
        }
    }

    /**
     * Call quiz data to submit
     *
     * @param quizModel
     * @param postion
     */
    private fun submitPoll(quizModel: QuizModel, postion: Int, item: ForYouFeedDataModel) {
        // Sends the poll's first question with all its answers and the chosen answer_id. If no
        // answer is marked, answer_id stays 0. On success the row's poll is replaced by the
        // returned model and only that row is redrawn.
        progressBar.visibility = View.VISIBLE
        val jsonSend = JSONObject()
        val jsonArray = JSONArray()
        try {
            val quizQuestion = quizModel.listQuestions[0] as QuizQuestion
            val question = JSONObject()
            question.put("question_id", quizQuestion.questionId)
            question.put("question", quizQuestion.question)
            question.put("photo", quizQuestion.photo)
            val jsonAnswers = JSONArray()
            var optionSelected = 0
            for (j in quizQuestion.listAnswers.indices) {
                val quizAnswer = quizQuestion.listAnswers[j] as QuizAnswer
                val answer = JSONObject()
                answer.put("question_id", quizQuestion.questionId)
                answer.put("question", quizQuestion.question)
                answer.put("photo", quizQuestion.photo)
                answer.put("answer", quizAnswer.answer)
                answer.put("answer_id", quizAnswer.answerId)
                answer.put("isCorrect", quizAnswer.isCorrect)
                answer.put("isAnswered", quizAnswer.isAnswered)
                // The last answer marked as answered wins. For example, answers with ids 11, 12
                // and 13 where only 12 is marked send 12.
                optionSelected = if (quizAnswer.isAnswered == 1) quizAnswer.answerId else optionSelected
                jsonAnswers.put(answer)
            }
            question.put("answers", jsonAnswers)
            jsonArray.put(question)

            jsonSend.put("user_survey_id", quizModel.userEngagementId)
            jsonSend.put("type", "POLL")
            jsonSend.put("answer_id", optionSelected)
            jsonSend.put("question_id", quizQuestion.questionId)
            jsonSend.put("answers", jsonArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Logger2.logJson(jsonSend.toString())
        val gson = GsonBuilder().create()
        // The org.json payload is converted to a Gson JsonObject, which is the type submitQuizData
        // takes.
        val myCustomModel: JsonObject = gson.fromJson(jsonSend.toString(), JsonObject::class.java)

        val call = NorviRex.apiService.submitQuizData(
            AppUtils.getDeviceId(activity),
            NorviRex.getInstance().accessToken2,
            myCustomModel
        )
        ApiClient2.call("submit-quiz_data", call, object : ApiCallback{
            override fun onApiResponse(errorNode: ErrorResponse?, response: BaseResponse?) {
                // The view may be gone by now, so the bar is reached through a safe call; the row's
                // poll is still updated for when the view comes back.
                progressBar?.visibility = View.GONE
                if (errorNode != null) {
                    Logger2.logValue("err $errorNode")
                    return
                }

                try {
                    val jsonObject = response!!.jsonObject
                    Logger2.logValue("jsonObject $jsonObject")
                    if (jsonObject != null) {
                        val quizModel = QuizModel(jsonObject, true, activity)
                        item.pollNew = quizModel
                        feedAdapter?.data?.set(postion, item)
                        feedAdapter?.notifyItemChanged(postion)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Below API 23, no runtime permission is needed. With permission granted, the card is shared
     * at once. Otherwise a dialog asks, and its action button requests the permission with code
     * 102, which onRequestPermissionsResult handles.
     */
    private fun shareCardImage(view: View?) {
        if (view == null) {
            return
        }

        if (Build.VERSION.SDK_INT < 23) {
            shareFeedImage(view)
        } else if (ContextCompat.checkSelfPermission(
                activity!!,
                WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            shareFeedImage(view)
        } else {
            val listener = View.OnClickListener { v ->
                if (v.id == R.id.btnAction) {
                    requestPermissions(arrayOf(WRITE_EXTERNAL_STORAGE), 102)
                }
            }
            AppUtils.showActionDialog(
                activity, R.drawable.files_graphic, getString(R.string.permission_title),
                getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now),
                listener, false
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 102) {
            // Checks the permission again rather than reading grantResults, then shares the card
            // view saved in shareCardView when the share was tapped.
            if (ContextCompat.checkSelfPermission(activity!!, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                shareFeedImage(shareCardView)
            } else {
                if (activity != null) {
                    showErrorToast(activity, getString(R.string.permission_not_granted))
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun shareFeedImage(view: View?) {
        if (view == null) {
            return
        }

        val text = StringBuilder()
        var finalMessage = ""

        text.append(getString(R.string.share_market_place_post, shareTitle, shareLink))

        finalMessage += text.toString()
        finalMessage = "$finalMessage " + getString(R.string.share_via_app)

        // The direct path shares the image with shareMessage. Otherwise a bottom sheet gets the
        // bitmap and its share settings through its arguments bundle.
        if (directShare) {
            AppUtils.shareImage(activity, createShareBitmap(view), shareMessage)
        } else {
            val shareType = getString(R.string.for_you)
            val sheetFragment = ShareBottomSheetFragment
                .newInstance(createShareBitmap(view))
            val bundle = Bundle()
            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", shareMessage)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", "NewsFeed share")
            bundle.putString("extra_share_content_name", shareType)
            sheetFragment.arguments = bundle

            // The sheet is added only while attached, because childFragmentManager cannot commit
            // for a detached fragment.
            if (isAdded) {
                val fragmentTransaction =
                    childFragmentManager.beginTransaction()
                fragmentTransaction.add(sheetFragment, sheetFragment.tag)
                fragmentTransaction.commit()
            }
        }
    }

    /**
     * Draws the card and stacks the app logo above it and a link strip below it. For example, a
     * 1000x600 card and a 300x100 logo give a 1000x780 canvas. The logo is drawn at x 350, y 10,
     * the card from y 120 and the strip from y 730. Any exception returns null.
     */
    private fun createShareBitmap(view: View?): Bitmap? {
        var BmpOne: Bitmap? = null
        try {
            BmpOne = Bitmap.createBitmap(
                view!!.width,
                view.height, Bitmap.Config.ARGB_8888
            )

            val canvasOne = Canvas(BmpOne)

            val header = BitmapFactory
                .decodeResource(resources, R.drawable.norvirex_logo)

            view.draw(canvasOne)

            val BmpLink = Bitmap.createBitmap(
                canvasOne.width, 80, Bitmap.Config.ARGB_8888
            )
            val canvasLink = Canvas(BmpLink)
            val tf = Typeface.createFromAsset(
                activity!!.assets,
                getString(R.string.font_sourcesans_pro_regular)
            )
            val paintLink = Paint()
            paintLink.color = ContextCompat.getColor(activity!!, R.color.black_text)
            paintLink.textAlign = Paint.Align.CENTER
            paintLink.typeface = tf
            paintLink.textSize = 40f
            // The link text is centred horizontally on the 80-pixel strip, with its baseline 30
            // pixels from the top.
            canvasLink.drawText(
                getString(R.string.website_link),
                (canvasLink.width / 2).toFloat(),
                30f, paintLink
            )


            val BmpFinal = Bitmap.createBitmap(
                BmpOne.width,
                BmpOne.height + header.height + BmpLink.height,
                Bitmap.Config.ARGB_8888
            )
            val canvasFinal = Canvas(BmpFinal)
            canvasFinal.drawColor(ContextCompat.getColor(activity!!, R.color.white))
            canvasFinal.drawBitmap(
                header, (BmpOne.width / 2 - header.width / 2).toFloat(),
                10f, null
            )
            canvasFinal.drawBitmap(
                BmpOne, 0f,
                (header.height + 20).toFloat(), null
            )

            val h = (header.height + BmpOne.height + 30).toFloat()
            canvasFinal.drawBitmap(
                BmpLink,
                0f,
                h, null
            )

            return BmpFinal
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun getFeedAdapter(): ForYouFeedAdapter? {
        return feedAdapter
    }

    fun getFeedItems(): ArrayList<ForYouFeedDataModel> {
        // Returns the field's list itself, so changes a caller makes also change the fragment's
        // empty-state check.
        return feedItems
    }

    fun onFeedError(code: Int, isFrom: Boolean) {

    }

    //setter
    fun setDirectShare(directShare: Boolean) {
        this.directShare = directShare
    }

    /**
     * Checks the first card-type filter whose id equals the popup's cityId, rebuilds cardTypeIds,
     * refreshes the header and reloads with isQuery true.
     */
    private fun applyCityFilter(popUp: LookingPostAddPopUp?) {
        val locations = cardTypeFilters
        if (locations.size > 0) {
            for (i in locations.indices) {
                if (popUp?.cityId == locations[i].id) {
                    locations[i].isCheck = true
                    break
                }
            }
        }

        cardTypeIds = joinCheckedIds(cardTypeFilters, false)
        if (selectedFilterCount > 0) {
            updateHeaderText(selectedFilterCount)
        } else {
            updateHeaderText(0)
        }

        //to load updated data
        loadFeed(null, null, true, true)
    }

    fun getCityId(): Int {
        return this.cityId
    }

    fun getLocationFilters(): ArrayList<FilterModel> {
        return locationFilters
    }

    fun getCardTypeFilters(): ArrayList<FilterModel> {
        return cardTypeFilters
    }

    fun getBallTypeFilters(): ArrayList<FilterModel> {
        return ballTypeFilters
    }

    /**
     * An abandoned or walkover match opens the scoreboard if either team has innings, and the
     * upcoming-match screen otherwise. Other matches open the scoreboard, live for type 1. The
     * team that batted first is always sent as team1 and teamId_A. For example, if team B batted
     * first, B goes first.
     */
    private fun openMatchScoreboard(match: NewsFeed.Match) {
        if (match.matchResult.equals(getString(R.string.abandoned), true) || match.winby.equals(getString(R.string.walkover),true)) {
            if (match.teamAInnings != null && match.teamAInnings!!.size > 0 || match.teamBInnings != null && match.teamBInnings!!.size > 0) {
                val scoreboardIntent = Intent(activity, ScoreBoardActivity::class.java)
                scoreboardIntent.putExtra("isLiveMatch", false)
                scoreboardIntent.putExtra("showHeroes", true)
                scoreboardIntent.putExtra("fromMatch", true)
                if (match.batFirstTeamId == match.teamAId) {
                    scoreboardIntent.putExtra("team1", match.teamA)
                    scoreboardIntent.putExtra("team2", match.teamB)
                    scoreboardIntent.putExtra("teamId_A", match.teamAId)
                    scoreboardIntent.putExtra("teamId_B", match.teamBId)
                    scoreboardIntent.putExtra("team_A_logo", match.teamALogo)
                    scoreboardIntent.putExtra("team_B_logo", match.teamBLogo)
                } else {
                    scoreboardIntent.putExtra("team1", match.teamB)
                    scoreboardIntent.putExtra("team2", match.teamA)
                    scoreboardIntent.putExtra("teamId_A", match.teamBId)
                    scoreboardIntent.putExtra("teamId_B", match.teamAId)
                    scoreboardIntent.putExtra("team_A_logo", match.teamBLogo)
                    scoreboardIntent.putExtra("team_B_logo", match.teamALogo)
                }
                scoreboardIntent.putExtra("groundName", match.groundName)
                scoreboardIntent.putExtra("match_id", match.matchId)
                startActivity(scoreboardIntent)
            } else {
                val intent = Intent(activity, UpcomingMatchInfoActivityKt::class.java)
                intent.putExtra("matchId", match.matchId)
                intent.putExtra("team1", match.teamA)
                intent.putExtra("team2", match.teamB)
                intent.putExtra("team_A", match.teamAId)
                intent.putExtra("team_B", match.teamBId)
                intent.putExtra("tournament_id", match.tournamentId)
                startActivity(intent)
            }
        } else {
            val scoreboardIntent = Intent(activity, ScoreBoardActivity::class.java)
            if (match.type == 1) {
                scoreboardIntent.putExtra("isLiveMatch", true)
                scoreboardIntent.putExtra("showHeroes", false)
            } else {
                scoreboardIntent.putExtra("isLiveMatch", false)
                scoreboardIntent.putExtra("showHeroes", true)
            }

            scoreboardIntent.putExtra("fromMatch", true)
            if (match.batFirstTeamId == match.teamAId) {
                scoreboardIntent.putExtra("team1", match.teamA)
                scoreboardIntent.putExtra("team2", match.teamB)
                scoreboardIntent.putExtra("teamId_A", match.teamAId)
                scoreboardIntent.putExtra("teamId_B", match.teamBId)
                scoreboardIntent.putExtra("team_A_logo", match.teamALogo)
                scoreboardIntent.putExtra("team_B_logo", match.teamBLogo)
            } else {
                scoreboardIntent.putExtra("team1", match.teamB)
                scoreboardIntent.putExtra("team2", match.teamA)
                scoreboardIntent.putExtra("teamId_A", match.teamBId)
                scoreboardIntent.putExtra("teamId_B", match.teamAId)
                scoreboardIntent.putExtra("team_A_logo", match.teamBLogo)
                scoreboardIntent.putExtra("team_B_logo", match.teamALogo)
            }
            scoreboardIntent.putExtra("groundName", match.groundName)
            scoreboardIntent.putExtra("match_id", match.matchId)
            startActivity(scoreboardIntent)
        }
        AppUtils.applyActivityTransition(activity, true)
    }

    /**
     * Joins the ids of the checked items with commas and returns null when none are checked. For
     * example, checked ids 5 and 9 give "5,9" and add 2 to selectedFilterCount.
     */
    fun joinCheckedIds(list: ArrayList<FilterModel>?, isCount: Boolean): String? {
        var result: String? = null
        if (list != null && list.size > 0) {
            for (i in list.indices) {
                if (list[i].isCheck) {
                    // The count is never reset here, so it adds up across calls. applyFilterResult
                    // sets it to 0 before its three calls.
                    selectedFilterCount++
                    result = if (AppUtils.isEmpty(result)) {
                        list[i].id
                    } else result + "," + list[i].id
                }
            }
        }
        return result
    }

    /**
     * apply filter result
     *
     * @param data
     */
    private fun applyFilterResult(data: Intent) {
        // Resets the count, then joins all three lists, so the count ends as the total number of
        // checked filters. For example, two cities and one card type give 3 and a header ending "+
        // 2 more". Missing extras throw at the non-null assertions.
        selectedFilterCount = 0
        locationFilters = data.getParcelableArrayListExtra("extra_location")!!
        cardTypeFilters = data.getParcelableArrayListExtra("cardType")!!
        ballTypeFilters = data.getParcelableArrayListExtra("ball_type")!!

        cityIds = joinCheckedIds(locationFilters, true)
        cardTypeIds = joinCheckedIds(cardTypeFilters, false)
        ballTypeIds = joinCheckedIds(ballTypeFilters, true)

        if (selectedFilterCount > 0) {
            updateHeaderText(selectedFilterCount)
        } else {
            updateHeaderText(0)
        }

    }

    /**
     * Does nothing while a request runs or within 20 s of the last timed reload. Otherwise it
     * shows the spinner, stamps the time, clears lastResponse and starts a full reload.
     */
    fun refreshIfStale() {
        if (isLoading) return
        if (lastRefreshTime > 0 && System.currentTimeMillis() - lastRefreshTime < 20000) {
            return // Don't refresh if last refresh was within 20 seconds
        }

        if (lastRefreshTime == 0L) {
            mSwipeRefreshLayout.isRefreshing = true
            lastRefreshTime = System.currentTimeMillis()
            lastResponse = null
            loadFeed(null, null, true, false)
        } else {
            mSwipeRefreshLayout.isRefreshing = true
            lastRefreshTime = System.currentTimeMillis()
            lastResponse = null
            loadFeed(null, null, true, false)
        }
    }

    /**
     * Load list filter data
     */
    private fun loadFilterData(showFilter: Boolean, resPopUp: LookingPostAddPopUp?) {
        // Fetches the city, card-type and ball-type lists and appends them to the existing filter
        // lists. A logged-out user sends a null token. Afterwards it either opens the filter
        // screen or applies the popup's city.
        val dialog = AppUtils.showProgressDialog(activity, true)

        val call = NorviRex.apiService.getLookingForCities(
            AppUtils.getDeviceId(activity),
            if (NorviRex.getInstance().isLoggedOut) null else NorviRex.getInstance().currentUser.accessToken
        )
        ApiClient2.call("getLookingForCitiesData", call, object : ApiCallback{
            override fun onApiResponse(errorNode: ErrorResponse?, baseResp: BaseResponse?) {
                // The progress dialog is dismissed even when the fragment has been detached.
                AppUtils.dismissDialog(dialog)
                // The isAdded check comes after the dialog dismissal, so the dialog is dismissed
                // even when the fragment is detached.
                if (!this@ForYouFragment.isAdded) {
                    return
                }

                if (errorNode != null) {
                    Logger2.logValue("err $errorNode")
                    if (activity != null) {
                        showErrorToast(activity, errorNode.message)
                    }
                    return
                }

                try {
                    val jsonObject = baseResp!!.jsonObject
                    Logger2.logValue("getLookingForCitiesData onApiResponse: $jsonObject")

                    if (jsonObject != null) {
                        //city filter
                        val cityList = jsonObject.optJSONArray("city")
                        var modelFilter: FilterModel
                        //card type filter
                        val cardTypeList = jsonObject.optJSONArray("type")
                        var modelFilterCard: FilterModel
                        val ballTypeList = jsonObject.optJSONArray("ball_type")
                        var modelFilterBall: FilterModel
                        if (cityList != null && cityList.length() > 0) {
                            for (i in 0 until cityList.length()) {
                                modelFilter = FilterModel()
                                try {
                                    modelFilter.id = cityList.getJSONObject(i).optString("city_id")
                                    modelFilter.name = cityList.getJSONObject(i).optString("city_name")
                                    // A city starts checked when its id equals cityId as a string.
                                    // For example, cityId 14 checks the entry whose city_id is
                                    // "14".
                                    modelFilter.isCheck = cityId.toString().equals(modelFilter.id, true)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                // The model is added even when reading its element threw, so a bad
                                // element leaves a partly filled entry in the list.
                                locationFilters.add(modelFilter)
                            }
                        }
                        if (cardTypeList != null && cardTypeList.length() > 0) {
                            for (i in 0 until cardTypeList.length()) {
                                modelFilterCard = FilterModel()
                                try {
                                    modelFilterCard.id = cardTypeList.getJSONObject(i).optString("type_id")

                                    modelFilterCard.name = cardTypeList.getJSONObject(i).optString("type")
                                    modelFilterCard.labelValue = cardTypeList.getJSONObject(i).optString("type_label")
                                    modelFilterCard.isCheck = false
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                cardTypeFilters.add(modelFilterCard)
                            }
                        }

                        if (ballTypeList != null && ballTypeList.length() > 0) {
                            for (i in 0 until ballTypeList.length()) {
                                modelFilterBall = FilterModel()
                                try {
                                    modelFilterBall.id = ballTypeList.getJSONObject(i).optString("ball_type_id")
                                    modelFilterBall.name = ballTypeList.getJSONObject(i).optString("ball_type")
                                    modelFilterBall.isCheck = false
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                ballTypeFilters.add(modelFilterBall)
                            }
                        }

                        if (showFilter) {
                            openFilter()
                        } else {
                            applyCityFilter(resPopUp)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Request codes that onActivityResult uses to tell the filter result from the post-screen
     * results.
     */
    companion object {
        @JvmField
        val REQUEST_FILTER = 501

        @JvmField
        val REQUEST_LOOKING_POST = 502
    }

}
