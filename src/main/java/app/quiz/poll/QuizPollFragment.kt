/*
 * Shows a paged, pull-to-refresh list of quizzes or polls in a RecyclerView and lets a logged-in
 * user open a quiz, vote in a poll or share a voted poll as an image. All items come from one list
 * endpoint, and the kind of item is chosen by a "quiz" or "poll" string. The host calls loadData
 * first, which stores the data type and isPoll; onRefresh and onLoadMoreRequested then pick a
 * loader from isPoll the same way, passing the page and datetime kept in lastResponse. The flags
 * hasLoaded, isLoading and isRefreshing are shared by both loaders and decide whether a spinner
 * shows, whether another page may be requested, and whether a response replaces or extends the
 * list. Sharing runs from the item click through a storage permission check to captureCard, which
 * stacks a logo, a title, the card and a footer into one bitmap for a share sheet.
 */
package app.quiz.poll

import android.Manifest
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
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.QuizModel
import com.norvirex.norvirex.model.QuizQuestion
import com.norvirex.norvirex.quiz.AllQuizPollActivityKt
import com.norvirex.norvirex.quiz.PollAnswersAdapter
import com.norvirex.norvirex.quiz.QuizActivity
import com.norvirex.norvirex.quiz.QuizPollListAdapterKt
import com.norvirex.gcc.R
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

import app.util.AppUtils
import app.util.showErrorToast
import app.util.showWarningToast
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.api.ApiConstants
import app.core.common.view.GridSpacingItemDecoration
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.fragment_player_matches.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the adapter's load-more callback, which the loaders register on rvMatches, and the
 * swipe-refresh callback handled in onRefresh.
 */
class QuizPollFragment : Fragment(), BaseQuickAdapter.RequestLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set to false when each list request starts and back to true once its response is handled.
     * The progress bar shows only if a request starts while this is false, so later pages and
     * refreshes run without it. onLoadMoreRequested also waits for it.
     */
    private var hasLoaded: Boolean = false
    /**
     * Defaults to true and is set by loadData. When true it selects loadQuizData, lets a plain row
     * tap open QuizActivity, is passed to the adapter and picks quiz_blank_state as the empty
     * image. When false it selects loadPollData.
     */
    private var isPoll: Boolean = true
    /**
     * Sent unchanged with every list request; only loadData changes it.
     */
    private var dataType = ""
    /**
     * Latest list response, kept for paging: its page supplies nextPage and datetime for the next
     * request, and a nextPage of 0 or no page at all ends the load-more footer.
     */
    private var lastResponse: BaseResponse? = null
    /**
     * True while a list request is in flight; onRefresh and onLoadMoreRequested start no new
     * request while it is set.
     */
    private var isLoading: Boolean = false
    /**
     * Set by onRefresh so that the next non-empty response replaces the list instead of appending
     * to it; cleared after such a response.
     */
    var isRefreshing: Boolean = false
    /**
     * Click handlers index this list with adapter positions, so it must hold the same items in the
     * same order as the adapter's rows.
     */
    val quizList: ArrayList<QuizModel> = ArrayList()
    /**
     * Request code for launching QuizActivity, matched again in onActivityResult.
     */
    val quizRequestCode = 7
    var quizAdapter: QuizPollListAdapterKt? = null
    /**
     * Card view of the poll being shared. The share click sets it; setShareButtonVisible,
     * shareBitmap and the permission result read it and assume it is non-null.
     */
    private var selectedItemView: View? = null
    /**
     * Share link built from the poll's feedId with every space replaced by a hyphen; it is
     * appended to the share text.
     */
    private var pollLink: String? = null
    /**
     * Text of the poll's first question, used in the share message and as the shared content name.
     */
    private var pollQuestion: String? = null
    private var shareUrl: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The synthetic views used throughout the class (rvMatches, progressBar) come from this
        // layout.
        return inflater.inflate(R.layout.fragment_player_matches, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvMatches.setBackgroundColor(
            ContextCompat.getColor(
                activity!!,
                R.color.background_color_old
            )
        )
        rvMatches.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // With no item animator, the notifyItemChanged after a vote redraws the row without the
        // default change animation.
        rvMatches.itemAnimator = null
        val spacing = resources.getDimensionPixelOffset(com.norvirex.norvirex.R.dimen.dp_10)
        rvMatches.addItemDecoration(
            GridSpacingItemDecoration(
                0,
                0,
                0,
                spacing,
                spacing
            )
        )

        // One touch listener serves both row taps and child-button taps. While the user is logged
        // out, every branch only shows a login warning toast.
        rvMatches.addOnItemTouchListener(object : OnItemClickListener() {
            // A plain row tap acts only when isPoll is true. It starts QuizActivity with the id
            // and title of quizList at that position, and the result returns to onActivityResult
            // under quizRequestCode.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {

                if (NorviRex.instance.isLoggedOut) {
                    if (activity != null) {
                        showWarningToast(activity, getString(R.string.please_login_msg))
                    }
                } else {
                    if (isPoll) {
                        val intent = Intent(activity, QuizActivity::class.java)
                        intent.putExtra("extra_quiz_id", quizList[position].typeId)
                        intent.putExtra("activity_title", quizList[position].title)
                        intent.putExtra("extra_news_feed_id", "")
                        startActivityForResult(intent, quizRequestCode)
                        AppUtils.applyActivityTransition(activity, true)
                    }
                }
            }

            // btnStartQuiz opens QuizActivity exactly like a row tap but regardless of isPoll.
            // btnVoteShare either shares an already answered poll or submits the chosen answer.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.btnStartQuiz) {
                    if (NorviRex.instance.isLoggedOut) {
                        if (activity != null) {
                            showWarningToast(activity, getString(R.string.please_login_msg))
                        }
                    } else {
                        val intent = Intent(activity, QuizActivity::class.java)
                        intent.putExtra("extra_quiz_id", quizList[position].typeId)
                        intent.putExtra("activity_title", quizList[position].title)
                        intent.putExtra("extra_news_feed_id", "")
                        startActivityForResult(intent, quizRequestCode)
                        AppUtils.applyActivityTransition(activity, true)
                    }
                } else if (view.id == R.id.btnVoteShare) {
                    if (NorviRex.instance.isLoggedOut) {
                        if (activity != null) {
                            showWarningToast(activity, getString(R.string.please_login_msg))
                        }
                    } else {
                        val model = quizList[position]
                        // When isApplied is 1 the button shares the poll; any other value takes
                        // the vote path in the else branch.
                        if (model.isApplied == 1) {
                            pollLink =
                                "https://share.example/association-poll/" + model.feedId.toString()
                            // Only the first question of the poll is used, for both the share text
                            // and the content name.
                            pollQuestion = (model.listQuestions[0] as QuizQuestion).question
                            pollLink = pollLink!!.replace(" ", "-", ignoreCase = false)
                            // getViewByPosition returns null when the row has no bound view
                            // holder, which is why the share call below is guarded.
                            selectedItemView = adapter!!.getViewByPosition(
                                rvMatches,
                                position,
                                R.id.layCenterCard
                            )
                            // Hides this card's vote/share button. The sheet being shown, a share
                            // failure, a dialog cancel and a permission denial each show it again
                            // through setShareButtonVisible(true).
                            setShareButtonVisible(false)

                            if (selectedItemView != null) {
                                shareWithPermission(selectedItemView!!)
                            }
                            // A failure in analytics is caught here so it cannot break the share
                            // flow.
                            try {
                                Analytics.with(activity).logEvent("poll_share_button")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            // Reads the answer choice from the adapter of the card's inner answers
                            // list. A selectedPosition of -1 means nothing is chosen, so an error
                            // toast is shown and no request is sent.
                            val answersList =
                                adapter?.getViewByPosition(
                                    rvMatches,
                                    position,
                                    R.id.recycleAnswersResult
                                ) as RecyclerView?
                            val pollAnswersAdapter = answersList!!.adapter as PollAnswersAdapter?
                            if (pollAnswersAdapter != null && pollAnswersAdapter.selectedPosition == -1) {
                                if (activity != null) {
                                    activity!!.showErrorToast(getString(R.string.error_select_answer_poll))
                                }
                                return
                            }
                            // Sets isAnswered to 1 on the chosen answer before sending, because
                            // submitVote takes answer_id from that flag. If the inner adapter is
                            // null, no vote is sent.
                            pollAnswersAdapter?.apply {
                                (model.listQuestions[0] as QuizQuestion).listAnswers[pollAnswersAdapter.selectedPosition].isAnswered = 1
                                submitVote(model, position)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Requests one page of "poll" items; page and datetime are null for the first page or a
     * refresh and otherwise come from lastResponse.page. Each element becomes a QuizModel with
     * itemType 2. The first non-empty response creates the adapter, and later ones append or, when
     * refreshing, replace. It also records shareUrl.
     */
    private fun loadPollData(page: Long?, datetime: Long?) {
        if (!hasLoaded) {
            progressBar.visibility = View.VISIBLE
        }
        // Cleared before the request so onLoadMoreRequested cannot start another page until this
        // response has been handled.
        hasLoaded = false
        isLoading = true
        ApiClient2.call(
            "getAllQuizPollData", NorviRex.apiService.getQuizPollList(
                AppUtils.getAuthHeader(activity),
                NorviRex.instance.accessToken2,
                "poll",
                dataType,
                ApiConstants.PLATFORM,
                page,
                datetime, 12
            ), object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                    // Responses that arrive after the fragment is detached are dropped, because
                    // the code below needs its views, activity and resources.
                    if (!isAdded)
                        return
                    try {
                        progressBar.visibility = View.GONE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // On error the flags are reset so that refresh and load-more can run again,
                    // and the server message replaces the list area, even when earlier pages are
                    // already loaded.
                    if (err != null) {
                        hasLoaded = true
                        isLoading = false
                        showEmptyState(true, err.message)
                        return
                    }

                    // Stored before parsing so that the end checks below and the next
                    // onLoadMoreRequested use this page's paging data.
                    lastResponse = response
                    Logger2.log("getAllQuizPollData $response")
                    try {
                        // A null response without an error throws here and lands in the generic
                        // catch, which only resets the flags.
                        val data = response!!.getJsonArray()
                        if (data != null && data.length() > 0) {

                            val list = ArrayList<QuizModel>()
                            val size = data.length()
                            if (size > 0) {
                                for (i in 0 until size) {
                                    val json = data.getJSONObject(i)
                                    val model = QuizModel(json, true, activity)
                                    // The vote success path in submitVote also gives a replaced
                                    // poll model itemType 2.
                                    model.itemType = 2
                                    list.add(model)
                                }
                            }

                            // The first non-empty response builds the adapter over quizList and
                            // registers this fragment for load-more. A response with no page data
                            // ends the footer at once, since there is no next page to request.
                            if (quizAdapter == null) {
                                quizList.addAll(list)
                                quizAdapter = QuizPollListAdapterKt(quizList, isPoll, activity!!)
                                quizAdapter!!.setEnableLoadMore(true)
                                rvMatches.adapter = quizAdapter
                                quizAdapter!!.setOnLoadMoreListener(
                                    this@QuizPollFragment,
                                    rvMatches
                                )

                                if (lastResponse != null && !lastResponse!!.hasPage()) {
                                    quizAdapter!!.loadMoreEnd(true)
                                }
                            } else {
                                // On refresh both collections are cleared and the adapter gets the
                                // new page. Load-more is enabled again so paging can resume after
                                // an earlier loadMoreEnd.
                                if (isRefreshing) {
                                    quizAdapter!!.data.clear()
                                    quizList.clear()
                                    quizList.addAll(list)
                                    quizAdapter!!.setNewData(list)
                                    quizAdapter!!.setEnableLoadMore(true)
                                } else {
                                    // Otherwise the page is appended and the current load-more is
                                    // marked complete, so the footer can trigger again at the
                                    // bottom.
                                    quizAdapter!!.addData(list)
                                    quizAdapter!!.loadMoreComplete()
                                }

                                // For example, page.nextPage = 0 ends the footer, while nextPage =
                                // 3 leaves it open so the next scroll to the bottom makes
                                // onLoadMoreRequested ask for page 3.
                                if (lastResponse != null && lastResponse!!.hasPage()) {
                                    if (lastResponse!!.page!!.nextPage == 0L) {
                                        quizAdapter!!.loadMoreEnd(true)
                                    }
                                }
                            }
                            // The share link of the first item of the latest page is kept in
                            // shareUrl, so every later page overwrites it.
                            shareUrl = data.getJSONObject(0).optString("share_url")
                            // isRefreshing is cleared only on this non-empty path, so the next
                            // non-empty response after a refresh still replaces the list.
                            hasLoaded = true
                            isLoading = false
                            isRefreshing = false

                            if (quizList.size == 0) {
                                showEmptyState(true, getString(R.string.error_book_ground))
                            } else {
                                showEmptyState(false, "")
                            }
                        } else {
                            // An empty page resets the loading flags. The empty state appears only
                            // if nothing is loaded yet, so rows from earlier pages stay visible.
                            hasLoaded = true
                            isLoading = false
                            if (quizList.size == 0) {
                                showEmptyState(true, getString(R.string.error_book_ground))
                            }
                        }

                        // This repeats the end check for empty pages too, so an empty last page
                        // with nextPage 0 still ends the footer.
                        if (lastResponse != null && lastResponse!!.hasPage()) {
                            if (lastResponse!!.page!!.nextPage == 0L) {
                                quizAdapter!!.loadMoreEnd(true)
                            }
                        }
                    } catch (e: JSONException) {
                        // A parsing failure only resets the flags: existing rows stay and no empty
                        // state is shown.
                        e.printStackTrace()
                        hasLoaded = true
                        isLoading = false
                    } catch (e: Exception) {
                        e.printStackTrace()
                        hasLoaded = true
                        isLoading = false
                    }
                }
            })
    }

    /**
     * Follows the same flow as loadPollData but with type "quiz", false as the QuizModel flag,
     * itemType 1 and no shareUrl. Paging or merge changes must be made in both loaders.
     */
    private fun loadQuizData(page: Long?, datetime: Long?) {

        if (!hasLoaded) {
            progressBar.visibility = View.VISIBLE
        }
        hasLoaded = false
        isLoading = true
        ApiClient2.call(
            "getAllQuizPollData", NorviRex.apiService.getQuizPollList(
                AppUtils.getAuthHeader(activity),
                NorviRex.instance.accessToken2,
                "quiz",
                dataType,
                ApiConstants.PLATFORM,
                page,
                datetime, 12
            ), object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded)
                        return
                    try {
                        progressBar.visibility = View.GONE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (err != null) {
                        hasLoaded = true
                        isLoading = false
                        showEmptyState(true, err.message)
                        return
                    }

                    lastResponse = response
                    Logger2.log("getAllQuizPollData $response")
                    try {
                        val data = response!!.getJsonArray()
                        if (data != null && data.length() > 0) {

                            val list = ArrayList<QuizModel>()
                            val size = data.length()
                            if (size > 0) {
                                for (i in 0 until size) {
                                    val json = data.getJSONObject(i)
                                    val model = QuizModel(json, false, activity)
                                    // Quiz items get itemType 1, where poll items get 2.
                                    model.itemType = 1
                                    list.add(model)
                                }
                            }

                            if (quizAdapter == null) {
                                quizList.addAll(list)
                                quizAdapter = QuizPollListAdapterKt(quizList, isPoll, activity!!)
                                quizAdapter!!.setEnableLoadMore(true)
                                rvMatches.adapter = quizAdapter
                                quizAdapter!!.setOnLoadMoreListener(
                                    this@QuizPollFragment,
                                    rvMatches
                                )

                                if (lastResponse != null && !lastResponse!!.hasPage()) {
                                    quizAdapter!!.loadMoreEnd(true)
                                }
                            } else {
                                if (isRefreshing) {
                                    quizAdapter!!.data.clear()
                                    quizList.clear()
                                    quizList.addAll(list)
                                    quizAdapter!!.setNewData(list)
                                    quizAdapter!!.setEnableLoadMore(true)
                                } else {
                                    quizAdapter!!.addData(list)
                                    quizAdapter!!.loadMoreComplete()
                                }

                                if (lastResponse != null && lastResponse!!.hasPage()) {
                                    if (lastResponse!!.page!!.nextPage == 0L) {
                                        quizAdapter!!.loadMoreEnd(true)
                                    }
                                }
                            }
                            hasLoaded = true
                            isLoading = false
                            isRefreshing = false

                            if (quizList.size == 0) {
                                showEmptyState(true, getString(R.string.error_book_ground))
                            } else {
                                showEmptyState(false, "")
                            }
                        } else {
                            hasLoaded = true
                            isLoading = false
                            if (quizList.size == 0) {
                                showEmptyState(true, getString(R.string.error_book_ground))
                            }
                        }

                        if (lastResponse != null && lastResponse!!.hasPage()) {
                            if (lastResponse!!.page!!.nextPage == 0L) {
                                quizAdapter!!.loadMoreEnd(true)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        hasLoaded = true
                        isLoading = false
                    } catch (e: Exception) {
                        e.printStackTrace()
                        hasLoaded = true
                        isLoading = false
                    }
                }
            })
    }

    /**
     * Toggles the viewEmpty overlay. When showing it, the image depends on isPoll
     * (quiz_blank_state when true, poll_blank_state otherwise), the title shows message and the
     * detail line is hidden. A failed lookup throws from !! and is only printed.
     */
    private fun showEmptyState(isEmpty: Boolean, message: String) {
        try {
            if (!isAdded)
                return
            if (isEmpty) {
                requireView().findViewById<View>(com.norvirex.norvirex.R.id.viewEmpty)!!.visibility = View.VISIBLE
                if (isPoll)
                    requireView().findViewById<AppCompatImageView>(com.norvirex.norvirex.R.id.ivImage)!!.setImageResource(R.drawable.quiz_blank_state)
                else
                    requireView().findViewById<AppCompatImageView>(com.norvirex.norvirex.R.id.ivImage)!!.setImageResource(R.drawable.poll_blank_state)
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvTitle)!!.text = message
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvDetail)!!.visibility = View.GONE
            } else {
                requireView().findViewById<View>(com.norvirex.norvirex.R.id.viewEmpty)!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Continues paging with the loader chosen from isPoll. For example, after a response whose
     * page has a next page of 2 and a datetime D, it calls the loader with (2, D). While a request
     * is in flight, before the first response, or when no next page remains, it falls through to
     * the delayed footer end.
     */
    override fun onLoadMoreRequested() {
        Logger2.log("onLoadMoreRequested")
        if (!isLoading && hasLoaded) {
            if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page!!.hasNextPage()) {
                if (isPoll) {
                    loadQuizData(lastResponse!!.page!!.nextPage, lastResponse!!.page!!.datetime)
                } else {
                    loadPollData(lastResponse!!.page!!.nextPage, lastResponse!!.page!!.datetime)
                }
                return
            }
        }
        // nothing more to load: end the load-more footer after a short delay
        Handler().postDelayed({
            // hasLoaded is checked again when the delay fires, so a request still in flight after
            // 1.5 s keeps the footer open.
            if (hasLoaded) {
                quizAdapter!!.loadMoreEnd(true)
            }
        }, 1500)
    }

    /**
     * Ignored while a request is in flight. Otherwise it restarts from the first page with null
     * page and datetime and sets isRefreshing so the response replaces the list.
     */
    override fun onRefresh() {
        if (!isLoading) {
            isRefreshing = true
            if (isPoll) {
                loadQuizData(null, null)
            } else {
                loadPollData(null, null)
            }

        }
    }

    /**
     * Entry point for the host: stores the type and mode used by every later refresh and
     * load-more, then fetches the first page if the activity is still alive.
     */
    fun loadData(type: String, isPoll: Boolean) {
        this.dataType = type
        this.isPoll = isPoll
        if (AppUtils.isActivityAlive(activity)) {
            if (isPoll) {
                //first load data
                loadQuizData(null, null)
            } else {
                //first load data
                loadPollData(null, null)
            }
        }
    }

    /**
     * Share Image to social networking
     */
    private fun shareBitmap(view: View) {
        // Captures the selected card as a bitmap and opens the share sheet with an image MIME
        // type. The share text is poll_share_msg filled with the question, a newline, then
        // pollLink. The share button is restored after the sheet is shown or after any failure.
        try {
            val shareFragment = ShareBottomSheetFragment
                .newInstance(captureCard(view))
            val bundle = Bundle()
            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            bundle.putString(
                "extra_share_text",
                getString(R.string.poll_share_msg, pollQuestion) + "\n" + pollLink
            )
            bundle.putBoolean("extra_is_share", true)
            bundle.putString(
                "extra_share_content_type", "Poll share"
            )
            bundle.putString(
                "extra_share_content_name", pollQuestion
            )
            shareFragment.arguments = bundle
            // Needs an attached activity; if it is detached, the !! throws and the catch restores
            // the button.
            shareFragment.show(activity!!.supportFragmentManager, shareFragment.tag)
            setShareButtonVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setShareButtonVisible(true)
        }
    }

    /**
     * For adding logo into image before sharing
     */
    private fun captureCard(view: View): Bitmap? {
        // Layout example with a 100 px logo, title height T, card height H and footer height F:
        // the total height is 20+100+T+H+F. The logo sits at y=10, the title at 120, the card at
        // 120+T and the footer at 120+T+H, ending exactly at the bottom. The 20 extra pixels are
        // 10 above the logo and 10 between the logo and the title.
        try {
            // A view of zero width or height makes createBitmap throw; the catch below then
            // returns null.
            val bigBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvasBig = Canvas(bigBitmap)
            val logoBitmap = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo)
            // Draws the card in its current on-screen state at its own size.
            view.draw(canvasBig)

            //heading text
            val bitmapTextTitle = Bitmap.createBitmap(
                canvasBig.width,
                AppUtils.dpToPx(activity, 65),
                Bitmap.Config.ARGB_8888
            )
            val canvasText = Canvas(bitmapTextTitle)
            val typeface =
                Typeface.createFromAsset(activity!!.assets, getString(R.string.font_pacifico_regular))
            val paint = Paint()
            paint.color = ContextCompat.getColor(activity!!, R.color.dark_bold_text)
            paint.textAlign = Paint.Align.CENTER
            paint.typeface = typeface
            paint.textSize = AppUtils.dpToPx(activity, 36).toFloat()
            canvasText.drawColor(ContextCompat.getColor(activity!!, R.color.background_color))
            canvasText.drawText(
                getString(R.string.cric_poll),
                canvasText.width / 2.0f,
                AppUtils.dpToPx(activity, 45).toFloat(),
                paint
            )

            //footer text
            //url text
            val bitmapTextFooter = Bitmap.createBitmap(
                bigBitmap.width,
                AppUtils.dpToPx(activity, 30),
                Bitmap.Config.ARGB_8888
            )
            val canvasTextFooter = Canvas(bitmapTextFooter)
            val typefaceFooter =
                Typeface.createFromAsset(activity?.assets, getString(R.string.font_sourcesans_pro_regular))
            val paintFooter = Paint()
            paintFooter.color = ContextCompat.getColor(activity!!, R.color.color_72797f)
            paintFooter.textAlign = Paint.Align.CENTER
            paintFooter.typeface = typefaceFooter
            paintFooter.textSize = AppUtils.dpToPx(activity, 14).toFloat()
            canvasTextFooter.drawColor(ContextCompat.getColor(activity!!, R.color.background_color_old))
            canvasTextFooter.drawText(
                getString(R.string.website_link),
                canvasTextFooter.width / 2.0f,
                AppUtils.dpToPx(activity, 15).toFloat(),
                paintFooter
            )

            //combine poll image with logo, title, share link
            val bitmapCombined = Bitmap.createBitmap(
                bigBitmap.width,
                20 + bigBitmap.height + bitmapTextTitle.height + logoBitmap.height + bitmapTextFooter.height,
                Bitmap.Config.ARGB_8888
            )
            val canvasCombined = Canvas(bitmapCombined)
            // White fill shows on both sides of the logo, since only the logo bitmap is drawn in
            // that band.
            canvasCombined.drawColor(ContextCompat.getColor(activity!!, R.color.white))

            //combine logo
            canvasCombined.drawBitmap(
                logoBitmap,
                (bigBitmap.width / 2 - logoBitmap.width / 2).toFloat(),
                10f,
                null
            )

            //combine title text
            canvasCombined.drawBitmap(
                bitmapTextTitle,
                0f,
                (20 + logoBitmap.height).toFloat(),
                null
            )

            //combine image
            canvasCombined.drawBitmap(
                bigBitmap,
                0f,
                (20 + bitmapTextTitle.height + logoBitmap.height).toFloat(),
                null
            )

            //combine footer text
            canvasCombined.drawBitmap(
                bitmapTextFooter,
                0f,
                (20 + bitmapTextTitle.height + logoBitmap.height + bigBitmap.height).toFloat(),
                null
            )
            return bitmapCombined
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any failure while building the image gives null, which is what shareBitmap then passes
        // to the share sheet.
        return null
    }

    /**
     * Check write external storage permission for share image
     * If not granted then request runtime permission
     */
    private fun shareWithPermission(view: View) {
        // Below Android M, permissions are granted at install time, so sharing goes ahead without
        // a runtime check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareBitmap(view)
        } else {
            val permissionCheck =
                ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                //call your action
                shareBitmap(view)
            } else {
                // In the explanation dialog, btnAction requests the permission with code 102,
                // which is handled in onRequestPermissionsResult. btnCancel only restores the
                // share button.
                val l = View.OnClickListener { v ->
                    when (v.id) {
                        R.id.btnAction -> {
                            requestPermissions(
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                102
                            )
                        }
                        R.id.btnCancel -> setShareButtonVisible(true)
                    }
                }

                AppUtils.showPermissionDialog(
                    activity,
                    R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    l, false
                )
            }
        }
    }

    /**
     * Handling runtime permission result for sharing the poll image
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For code 102 the permission is checked again with checkSelfPermission instead of reading
        // grantResults. On success it shares selectedItemView, which the share click must have
        // set.
        when (requestCode) {
            102 -> {
                if (ContextCompat.checkSelfPermission(
                        activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    shareBitmap(selectedItemView!!)
                } else {
                    if (activity != null) {
                        activity!!.showErrorToast(getString(R.string.permission_not_granted))
                    }
                    setShareButtonVisible(true)
                }
            }
        }
    }

    /**
     * Finds btnVoteShare inside selectedItemView. This throws if selectedItemView is null or has
     * no such child, so it may only run after the share click has set the view.
     */
    private fun setShareButtonVisible(visible: Boolean) {
        if (visible) {
            selectedItemView!!.findViewById<View>(R.id.btnVoteShare)!!
                .visibility = View.VISIBLE
        } else {
            selectedItemView!!.findViewById<View>(R.id.btnVoteShare)!!
                .visibility = View.GONE
        }
    }

    /**
     * Sends the vote as one JSON body: user_survey_id, type POLL, answer_id, question_id, and an
     * answers array holding one question object with every answer and its isCorrect and isAnswered
     * flags. For example, answers 11, 12 and 13 with only 12 flagged give answer_id 12.
     */
    private fun submitVote(model: QuizModel, position: Int) {
        progressBar.visibility = View.VISIBLE
        // If several answers are flagged, the last one wins; if none is, 0 is sent.
        var selectedAnswerID = 0
        val jsonObject = JSONObject()
        val answerJsonArray = JSONArray()
        try {
            val question = model.listQuestions[0] as QuizQuestion
            val questionObject = JSONObject()
            questionObject.put("question_id", question.questionId)
            questionObject.put("question", question.question)
            questionObject.put("photo", question.photo)

            val jsonArray = JSONArray()
            val n = question.listAnswers.size
            if (n > 0) {
                for (i in 0 until n) {
                    val answer = question.listAnswers[i]
                    val answerObject = JSONObject()
                    answerObject.put("question_id", question.questionId)
                    answerObject.put("question", question.question)
                    answerObject.put("photo", question.photo)
                    answerObject.put("answer", answer.answer)
                    answerObject.put("answer_id", answer.answerId)
                    answerObject.put("isCorrect", answer.isCorrect)
                    answerObject.put("isAnswered", answer.isAnswered)

                    if (answer.isAnswered == 1) {
                        selectedAnswerID = answer.answerId
                    }
                    jsonArray.put(answerObject)
                }
            }

            questionObject.put("answers", jsonArray)

            answerJsonArray.put(questionObject)
            jsonObject.put("user_survey_id", model.userEngagementId)
            jsonObject.put("type", "POLL")
            jsonObject.put("answer_id", selectedAnswerID)
            jsonObject.put("question_id", question.questionId)
            jsonObject.put("answers", answerJsonArray)
        } catch (e: JSONException) {
            // A JSON error is only logged, and whatever was built up to that point is still sent.
            e.printStackTrace()
        }

        Logger2.json(jsonObject.toString())
        // Reparses the org.json text into a Gson JsonObject, the type the submit call takes.
        val mJson = GsonBuilder().create().fromJson(jsonObject.toString(), JsonObject::class.java)

        ApiClient2.call(
            "submit-quiz_data", NorviRex.apiService.submitQuizPoll(
                AppUtils.getAuthHeader(activity),
                NorviRex.instance.accessToken2,
                mJson
            ), object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded)
                        return
                    progressBar?.visibility = View.GONE
                    // On error every answer's isAnswered is reset to 0, so the choice set before
                    // sending does not stay in the model. The server message is shown as a
                    // warning.
                    if (err != null) {
                        Logger2.log("err $err")
                        for (answer in (model.listQuestions[0] as QuizQuestion).listAnswers) {
                            answer.isAnswered = 0
                        }
                        showWarningToast(activity, err.message)
                        return
                    }
                    try {
                        val obj = response!!.getJsonObject()
                        Logger2.log("jsonObject $obj")
                        // A response with no object leaves the row unchanged and logs no
                        // analytics.
                        if (obj == null)
                            return

                        // The server's returned poll replaces the row at the same position with
                        // itemType 2, and notifyItemChanged redraws only that row.
                        val model = QuizModel(obj, true, activity)
                        model.itemType = 2
                        quizAdapter!!.getData()[position] = model

                        quizAdapter!!.notifyItemChanged(position)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        return
                    }
                    try {
                        // The vote event is logged only after a successful update; a failure here
                        // is caught.
                        Analytics.with(activity).logEvent("poll_vote_button")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    override fun onStop() {
        super.onStop()

        // Cancels the requests made under both tags the loaders and the vote use when the fragment
        // stops.
        ApiClient2.cancel("submit-quiz_data")
        ApiClient2.cancel("getAllQuizPollData")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Refreshes only when QuizActivity returns RESULT_OK with data whose attempted extra is
        // true. The cast requires the host activity to be AllQuizPollActivityKt and throws
        // otherwise.
        if (resultCode == Activity.RESULT_OK && requestCode == quizRequestCode && null != data) {
            if (data.hasExtra("attempted") && data.getBooleanExtra("attempted", false)) {
                (activity as AllQuizPollActivityKt).refreshData()
            }
        }
    }
}
