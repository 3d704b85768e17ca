/*
 * Shows one match story as a sequence of auto-advancing cards. It reads the story from the
 * fragment arguments and a save flag from the host activity's intent, then fetches the story
 * detail and builds one pager page for each JSON section present. A StoriesProgressView owns the
 * timing: its onNext, onPrev and onComplete callbacks move the pager, which cannot be swiped,
 * while the tap zones and the pull-down layout pause, resume, skip or reverse it. likeState,
 * storyHash and bottomText are shared by all cards and pushed to the visible one through
 * updatePosition. Calls run in this order: onViewCreated, readArguments, fetchStories, then
 * initStoryViews once the response arrives, and resetStoryDetail 500 ms later.
 */
package app.story.card

import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.logging.core.Logger2
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.model.pager.TabPagerAdapter
import app.util.AppUtils
import com.norvirex.android.view.CustomViewPager
import com.norvirex.android.view.PullDownLayout
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.StoryHome
import com.norvirex.norvirex.story.StoryDetailActivityKt
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.teresaholfeld.stories.StoriesProgressView
import org.json.JSONException
import retrofit2.Call

/**
 * Implements the progress view's listener so that each progress segment maps to one adapter page
 * at the same index.
 */
class StoryFragment : Fragment(), StoriesProgressView.StoriesListener {
    /**
     * Stays null until a detail response succeeds, and a new adapter is built on each response.
     */
    var storyAdapter: TabPagerAdapter? = null
    /**
     * Zero-based index of the current card, kept in step by onNext, onPrev and restartStories and
     * read by restoreProgress.
     */
    var storyIndex = 0
    private var gestureDetector: GestureDetector? = null
    private var storyHome: StoryHome? = null
    /**
     * A value of 1 means the story is saved: toggleLike sends "unsave" when it is 1 and flips it
     * after a successful call.
     */
    var likeState: Int = 0
    var isSaveEnabled: Int = 0
    var bottomText: String? = ""
    var storyData: String? = ""
    var storyHash: String? = ""
    var storyId: String = ""
    /**
     * Chooses the endpoint in fetchStories: saved stories are fetched by id, other stories by type
     * code and type id.
     */
    var saveStoryEnabled: Boolean = false
    /**
     * Holds the response's share_text followed by the URL from buildShareUrl.
     */
    var shareText = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated layout must contain every view this class looks up with requireView and !!,
        // or the lookup throws.
        return inflater.inflate(com.norvirex.gcc.R.layout.activity_player_yearly_innings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // readArguments starts the request, which completes asynchronously, so setupTouchListeners
        // still runs on the fresh view before any card exists.
        readArguments()
        setupTouchListeners()
    }
    /**
     * Only onSingleTapUp returns true, so GestureDetector.onTouchEvent reports true on the UP of a
     * quick tap and false for a press that is held or moved.
     */
    inner class SwipeGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }
    }
    /**
     * Set on the pager in initStoryViews. Holding anywhere on a card pauses the progress, and
     * lifting the finger resumes it.
     */
    private val storiesTouchListener = object : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    requireView().findViewById<com.teresaholfeld.stories.StoriesProgressView>(R.id.storiesView)!!.pause()
                    return true
                }

                MotionEvent.ACTION_UP -> {
                    requireView().findViewById<com.teresaholfeld.stories.StoriesProgressView>(R.id.storiesView)!!.resume()
                    return true
                }
            }

            return false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // requireView throws when the view is null, so the nullable view is checked first; the
        // same guard appears in onPause, onResume and the pull-down callbacks.
        if (view?.findViewById<com.teresaholfeld.stories.StoriesProgressView>(R.id.storiesView) != null) {
            requireView().findViewById<com.teresaholfeld.stories.StoriesProgressView>(R.id.storiesView)!!.destroy()
        }
    }

    override fun onPause() {
        super.onPause()
        if (view?.findViewById<com.teresaholfeld.stories.StoriesProgressView>(R.id.storiesView) != null) {
            requireView().findViewById<com.teresaholfeld.stories.StoriesProgressView>(R.id.storiesView)!!.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (view?.findViewById<com.teresaholfeld.stories.StoriesProgressView>(R.id.storiesView) != null) {
            requireView().findViewById<com.teresaholfeld.stories.StoriesProgressView>(R.id.storiesView)!!.resume()
        }
    }

    /**
     * Wraps to the first card after the last. With 3 cards, index 2 becomes 3, which equals count,
     * so it resets to 0. While storyAdapter is null, count is null, the comparison is false, and
     * no wrap happens.
     */
    override fun onNext() {
        storyIndex++
        if (storyIndex == storyAdapter?.count) {
            storyIndex = 0
        }
        // Changing currentItem fires onPageSelected, which calls updatePosition for the new card.
        requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!.currentItem = storyIndex
    }

    /**
     * Unlike onNext this clamps instead of wrapping: from index 0, -1 becomes 0, so the first card
     * is shown again.
     */
    override fun onPrev() {
        storyIndex--
        if (storyIndex < 0) {
            storyIndex = 0
        }
        requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!.currentItem = storyIndex
    }

    /**
     * Casts the host to StoryDetailActivityKt, so a different host activity makes this throw
     * ClassCastException.
     */
    override fun onComplete() {
        (activity as StoryDetailActivityKt).onComplete()
    }

    /**
     * storyHome!! throws if readArguments found no "extra_story" argument.
     */
    fun fetchStories() {
        val call: Call<JsonObject>
        if (saveStoryEnabled) {
            call = NorviRex.apiService.getSavedStoryDetails(AppUtils.getApiHeader(activity), NorviRex.getInstance().accessToken2, storyHome!!.id)
        } else {
            call = NorviRex.apiService.getStoryDetails(AppUtils.getApiHeader(activity), NorviRex.getInstance().accessToken2, storyHome!!.typeCode, storyHome!!.typeId)
        }

        // The isAdded check stops the callback from touching views or the activity after the
        // fragment has been detached.
        ApiClient2.call("get_stories", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, br: BaseResponse?) {
                if (!isAdded) return

                // On an API error the message is shown as a toast and the host activity is closed.
                if (err != null) {
                    Logger2.log("err $err")
                    AppUtils.showToast(activity, err.message, 1, true)
                    (activity as StoryDetailActivityKt).finishWithResult()
                } else {
                    Logger2.log("stories detail response $br")
                    try {
                        val response = br!!.jsonObject
                        val gson = Gson()
                        if (response!=null) {
                            // buildShareUrl starts with a space, so the text and the link stay
                            // separated.
                            shareText = response.optString("share_text") + buildShareUrl()
                            storyId = response.optString("_id")
                            isSaveEnabled = response.optInt("is_story_save_enable")
                            likeState = response.optInt("is_story_save")
                            storyHash = response.optString("hash_code")
                            bottomText = response.optString("bottom_text")
                            // optInt returns 0 when type_id is missing, and every card below
                            // receives this value as match_id.
                            val matchId = response.optInt("type_id")

                            // Pages are added in the order of the blocks below, each only when its
                            // key holds a JSON object. A response with only summary and award
                            // gives 2 pages, and the progress bar later gets 2 segments.
                            storyAdapter = TabPagerAdapter(childFragmentManager, 0)

                            var bundle = Bundle();

                            // summary
                            if (response.optJSONObject("summary")!=null) {
                                // Each card gets match_id and its raw JSON section as a string
                                // under "filter_data_list".
                                bundle = Bundle()
                                bundle.putInt("match_id", matchId);
                                bundle.putString("filter_data_list", response.optJSONObject("summary").toString())
                                storyAdapter!!.addFragmentWithArgs(StoryMatchSummaryFragment(), bundle, "")
                            }

                            // best performance
                            if (response.optJSONObject("best_performances")!=null) {
                                bundle = Bundle()
                                bundle.putInt("match_id", matchId);
                                // This reads match_type from the summary section; it is null when
                                // the summary object or its data is absent.
                                bundle.putString("match_type", response.optJSONObject("summary")?.optJSONObject("data")?.optString("match_type"))
                                bundle.putString("filter_data_list", response.optJSONObject("best_performances").toString())
                                storyAdapter!!.addFragmentWithArgs(BestPerformerCardFragment(), bundle, "")
                            }

                            // Badges
                            if (response.optJSONObject("badges")!=null) {
                                bundle = Bundle()
                                bundle.putInt("match_id", matchId);
                                // The badges card and the moment_of_match card use the same
                                // fragment class, and only my_badges tells them apart: true here,
                                // false below.
                                bundle.putBoolean("my_badges", true)
                                bundle.putString("filter_data_list", response.optJSONObject("badges").toString())
                                storyAdapter!!.addFragmentWithArgs(StoryMatchBadgesFragment(), bundle, "")
                            }

                            // award
                            if (response.optJSONObject("award")!=null) {
                                bundle = Bundle()
                                bundle.putInt("match_id", matchId);
                                bundle.putString("filter_data_list", response.optJSONObject("award").toString())
                                storyAdapter!!.addFragmentWithArgs(StoryMatchAwardsFragment(), bundle, "")
                            }

                            // Quick insight
                            if (response.optJSONObject("quick_insights_statements")!=null) {
                                bundle = Bundle()
                                bundle.putInt("match_id", matchId);
                                // extra_is_official is false here and true in the match_official
                                // block, which reuses QuickInsightsFragment.
                                bundle.putBoolean("extra_is_official", false)
                                bundle.putString("filter_data_list", response.optJSONObject("quick_insights_statements").toString())
                                storyAdapter!!.addFragmentWithArgs(QuickInsightsFragment(), bundle, "")
                            }

                            // Moment of match
                            if (response.optJSONObject("moment_of_match")!=null) {
                                bundle = Bundle()
                                bundle.putInt("match_id", matchId);
                                bundle.putBoolean("my_badges", false)
                                bundle.putString("filter_data_list", response.optJSONObject("moment_of_match").toString())
                                storyAdapter!!.addFragmentWithArgs(StoryMatchBadgesFragment(), bundle, "")
                            }

                            // Official
                            if (response.optJSONObject("match_official")!=null) {
                                bundle = Bundle()
                                bundle.putInt("match_id", matchId);
                                bundle.putString("filter_data_list", response.optJSONObject("match_official").toString())
                                bundle.putBoolean("extra_is_official", true)
                                storyAdapter!!.addFragmentWithArgs(QuickInsightsFragment(), bundle, "")
                            }
                            // When jsonObject is null, neither initStoryViews nor finishWithResult
                            // runs, so no cards appear and the host stays open.
                            initStoryViews()
                        }
                    } catch (e: Exception) {
                        // Any exception while parsing or building the views, including a null br,
                        // closes the host activity.
                        e.printStackTrace()
                        (activity as StoryDetailActivityKt).finishWithResult()
                    }

                }
            }
        })

    }

    /**
     * The save flag comes from the host activity's intent rather than the fragment arguments, and
     * activity!! throws if the fragment is detached.
     */
    fun readArguments() {
        storyHome = arguments?.getParcelable("extra_story")
        saveStoryEnabled = activity!!.intent.getBooleanExtra("extra_is_save_story", false)
        storyData = storyHome?.data
        fetchStories()
    }

    /**
     * Pushes the shared like state, hash and bottom text to the card at position. Each card class
     * has its own method name, but they all take the same three values.
     */
    fun updatePosition(position: Int) {
        println(" position $position")
        val storyMatchSummaryFragment = storyAdapter?.getFragmentAt(position)
        // Returns early when the page has no fragment or the fragment is not attached, so calls
        // made before the pager attaches the card do nothing.
        if (storyMatchSummaryFragment == null || storyMatchSummaryFragment?.activity == null) return

        if (storyMatchSummaryFragment is StoryMatchSummaryFragment) {
            storyMatchSummaryFragment.updateTagAndHeart(likeState, storyHash,bottomText)
        } else if (storyMatchSummaryFragment is BestPerformerCardFragment) {
            (storyMatchSummaryFragment as BestPerformerCardFragment).setCardContent(likeState, storyHash,bottomText)
        } else if (storyMatchSummaryFragment is StoryMatchBadgesFragment) {
            storyMatchSummaryFragment.updateHeader(likeState, storyHash,bottomText)
        } else if (storyMatchSummaryFragment is QuickInsightsFragment) {
            storyMatchSummaryFragment.updateHeader(likeState, storyHash,bottomText)
        }else if(storyMatchSummaryFragment is StoryMatchAwardsFragment){
            storyMatchSummaryFragment.updateHeader(likeState, storyHash,bottomText)
        }
    }

    /**
     * Sends "unsave" when likeState is 1 and "save" otherwise. On error the call is only logged,
     * and likeState stays unchanged.
     */
    fun toggleLike() {
        ApiClient2.call("like-unlike-post", NorviRex.apiService.saveStory(AppUtils.getApiHeader(activity), NorviRex.getInstance().accessToken2, storyId, if (likeState === 1) "unsave" else "save"), object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, br: BaseResponse?) {
                if (!isAdded) return

                if (err != null) {
                    Logger2.log("err $err")
                } else {

                    try {
                        Logger2.log("save story response$br")
                        // The local state flips only after the server succeeds: 1 becomes 0 and 0
                        // becomes 1. The visible card is then refreshed with the new value.
                        if (likeState == 1) {
                            likeState = 0
                        } else {
                            likeState = 1
                        }
                        updatePosition(requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!.currentItem)
                    } catch (je: JSONException) {
                        je.printStackTrace()
                    }

                }
            }
        })
    }

    /**
     * Appends typeCode and typeId as path segments. If storyHome is null, toString on the null
     * values yields the text "null" for both segments.
     */
    fun buildShareUrl(): String {
        return " https://stories.example/story/${storyHome?.typeCode.toString()}/${storyHome?.typeId.toString()}"
    }

    fun setupTouchListeners() {
        // One detector is shared by the next and previous zones, so both read taps the same way.
        gestureDetector = GestureDetector(activity,SwipeGestureListener());
        requireView().findViewById<View>(R.id.next)!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // gestureDetector is assigned before these listeners are set, so the result is
                // never null at the !! below. A completed single tap calls skip(); other DOWN and UP
                // events call pause() and resume().
                val result = gestureDetector?.onTouchEvent(event!!)
                if (result!!) {
                    // A quick tap on the right zone jumps the progress view forward. The page
                    // change then comes through onNext.
                    requireView().findViewById<StoriesProgressView>(R.id.storiesView)!!.skip()
                    return true;
                } else {
                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            requireView().findViewById<StoriesProgressView>(R.id.storiesView)!!.pause()
                            return true
                        }

                        MotionEvent.ACTION_UP -> {
                            requireView().findViewById<StoriesProgressView>(R.id.storiesView)!!.resume()
                            return true
                        }
                    }

                    // Actions other than DOWN and UP, such as MOVE, are not consumed.
                    return false
                }
            }

        })
        requireView().findViewById<View>(R.id.previous)!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Same handling as the next area, except that a completed single tap calls reverse().
                val result = gestureDetector?.onTouchEvent(event!!)
                if (result!!) {
                    // A quick tap on the left zone steps the progress view back, and the page
                    // change comes through onPrev.
                    requireView().findViewById<StoriesProgressView>(R.id.storiesView)!!.reverse()
                    return true;
                } else {
                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            requireView().findViewById<StoriesProgressView>(R.id.storiesView)!!.pause()
                            return true
                        }

                        MotionEvent.ACTION_UP -> {
                            requireView().findViewById<StoriesProgressView>(R.id.storiesView)!!.resume()
                            return true
                        }
                    }

                    return false
                }
            }

        })

        // The start-again button restarts the story from the first card.
        requireView().findViewById<TextView>(R.id.tvStartAgain)!!.setOnClickListener { v: View -> restartStories(v) }
        // Closing the pull-down exits the story, starting a drag pauses the progress, cancelling
        // it resumes the progress, and drag offsets are ignored.
        requireView().findViewById<PullDownLayout>(R.id.haulerView)!!.setCallback(object : PullDownLayout.PullDownListener {
            override fun onClose() {
                (activity as StoryDetailActivityKt).finishWithResult()

            }

            override fun onDrag(offset: Float) {

            }

            override fun onDragStart() {
                if (view?.findViewById<com.teresaholfeld.stories.StoriesProgressView>(R.id.storiesView) != null) {
                    requireView().findViewById<com.teresaholfeld.stories.StoriesProgressView>(R.id.storiesView)!!.pause()
                }
            }

            override fun onCancel() {
                if (view?.findViewById<com.teresaholfeld.stories.StoriesProgressView>(R.id.storiesView) != null) {
                    requireView().findViewById<com.teresaholfeld.stories.StoriesProgressView>(R.id.storiesView)!!.resume()
                }
            }
        })
    }

    /**
     * Hides the finish and share panels, shows the main content, and rebuilds the progress view
     * from card 0.
     */
    private fun restartStories(view: View) {
        requireView().findViewById<RelativeLayout>(R.id.rtlFinishContent)!!.visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rtlShare)!!.visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rtlMainContent)!!.visibility = View.VISIBLE
        storyIndex = 0
        // The progress view is destroyed first, then given the current page count and this
        // listener again, and only then started.
        requireView().findViewById<com.teresaholfeld.stories.StoriesProgressView>(R.id.storiesView)!!.destroy()
        requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!.currentItem = storyIndex
        if (storyAdapter != null) {
            val count = storyAdapter!!.count
            requireView().findViewById<com.teresaholfeld.stories.StoriesProgressView>(R.id.storiesView)!!.setStoriesCount(count)
        }
        requireView().findViewById<com.teresaholfeld.stories.StoriesProgressView>(R.id.storiesView)!!.setStoriesListener(this)
        requireView().findViewById<com.teresaholfeld.stories.StoriesProgressView>(R.id.storiesView)!!.startStories()
        // Analytics failures are caught and printed, so the restart has already finished either
        // way.
        try {

            Analytics.getInstance(activity).logEvent("start_again_story")

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    //set resume progress of story
    fun restoreProgress() {
        // startStories with an index starts the progress at that segment. The pager is then moved
        // to the same card so the two agree.
        requireView().findViewById<com.teresaholfeld.stories.StoriesProgressView>(R.id.storiesView)!!.startStories(storyIndex)
        requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!.currentItem = storyIndex
    }

    /**
     * Attaches the adapter and configures the progress view. Progress is not started here:
     * startStories is only called from restartStories and restoreProgress.
     */
    fun initStoryViews(){
        requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!.adapter = storyAdapter
        requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!.offscreenPageLimit = 1
        requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!.clipToPadding = false
        // With paging disabled, only the progress view callbacks and the tap zones change the
        // card.
        requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!.setPagingEnabled(false)
        requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                updatePosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        if (storyAdapter != null) {
            var count = storyAdapter!!.count
            requireView().findViewById<com.teresaholfeld.stories.StoriesProgressView>(R.id.storiesView)!!.setStoriesCount(count)
        }
        // Each card lasts 10000 ms, or 10 s. With 4 cards an uninterrupted story runs 40 s.
        requireView().findViewById<com.teresaholfeld.stories.StoriesProgressView>(R.id.storiesView)!!.setStoryDuration(10000)
        requireView().findViewById<com.teresaholfeld.stories.StoriesProgressView>(R.id.storiesView)!!.setStoriesListener(this)
        requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!.setOnTouchListener(storiesTouchListener)

        // Setting the adapter does not reach onPageSelected for page 0, so the first card gets its
        // header through this delayed call. Because updatePosition skips unattached cards, the
        // delay gives the pager time to attach it.
        Handler().postDelayed({ resetStoryDetail() }, 500)
    }

    private fun resetStoryDetail(){
        // The call runs 500 ms after being posted, so the fragment may already be gone. Unlike the
        // other casts in this class, the host type is checked before hideProgressBar is called.
        if (isAdded){
            updatePosition(0);
            if(activity is StoryDetailActivityKt){
                (activity as StoryDetailActivityKt).hideProgressBar()
            }
        }
    }
}
