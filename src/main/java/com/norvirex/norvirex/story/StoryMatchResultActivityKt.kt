/*
 * Plays a match story. After the activity first resumes, it fetches the story JSON, builds one
 * card fragment for each section present and shows them in a pager that cannot be swiped, timed by
 * a progress bar. currentPosition is the shared cursor: onNext and onPrev, called back by the
 * progress view, move it and set the pager's page, and Start Again resets it to 0. Touches on the
 * previous and next areas, the pager and the pull-down container pause and resume the progress
 * view, and a tap on the areas skips forward or back. setupViewPager must run after pagerAdapter
 * is filled, because it sizes the progress bar from the adapter's count.
 */
package com.norvirex.norvirex.story

import android.animation.Animator
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import app.util.AppUtils
import app.core.main.Analytics
import app.model.pager.TabPagerAdapter
import app.booking.api.ApiCallManager
import app.data.api.ApiCallback
import app.story.card.BestPerformerCardFragment
import app.story.card.QuickInsightsFragment
import app.story.card.StoryMatchAwardsFragment
import app.story.card.StoryMatchBadgesFragment
import app.story.card.StoryMatchSummaryFragment
import app.logging.core.Logger2 as Logger
import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.CustomViewPager
import com.norvirex.android.view.PullDownLayout
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ScreenCaptureActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.StoryHome
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.teresaholfeld.stories.StoriesProgressView
import org.json.JSONException
import retrofit2.Call

/**
 * Shows a match story as a paged set of cards, driven by a StoriesProgressView whose callbacks onNext
 * and onPrev move the pager.
 */
class StoryMatchResultActivityKt : ScreenCaptureActivity(), StoriesProgressView.StoriesListener {

    /**
     * Guards loadStories so that onPostResume fetches only once per activity instance, even though
     * resume happens again after every pause.
     */
    var storiesRequested = false
    /**
     * Read from the intent. True fetches the story by its id; false fetches it by the StoryHome
     * type code and type id.
     */
    var isSaveStory = false
    /**
     * This flag and isStorySaveEnabled are copied from the response as integers, and the opt
     * lookup leaves them at 0 when the key is absent.
     */
    var isStorySaved = 0
    var isStorySaveEnabled = 0
    var pagerAdapter: TabPagerAdapter? = null
    /**
     * onNext wraps this cursor to 0 when it reaches the adapter's count, and onPrev clamps it at
     * 0, so once the adapter exists it stays a valid page index.
     */
    var currentPosition: Int = 0
    private var gestureDetector: GestureDetector? = null
    private var storyHome: StoryHome? = null
    private var hashCode: String = ""
    /**
     * storyId and shareText are filled from the response's _id and share_text and stay empty until
     * a load succeeds.
     */
    var storyId: String = ""
    var shareText: String = ""

    public override fun onCreate(savedInstanceState: Bundle?) {
        lockOrientation()
        super.onCreate(savedInstanceState)
        Analytics.from(this)
        setContentView(R.layout.activity_player_yearly_innings)
        // Keeps the display on while the timed cards play, so the screen does not dim in the
        // middle of a story.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Extras are read before onPostResume can trigger loadStories, which dereferences
        // storyHome.
        readIntentExtras()
        setupListeners()
    }

    private fun readIntentExtras() {
        val bundle = intent.extras
        // storyHome stays null if the extra is missing, and loadStories then throws on
        // storyHome!!, so callers must pass extra_story.
        storyHome = bundle?.getParcelable("extra_story") as StoryHome?
        isSaveStory = intent.getBooleanExtra("extra_is_save_story", false)
    }

    override fun onBackPressed() {
        AppUtils.closeScreen(this@StoryMatchResultActivityKt)
    }

    /**
     * StoriesListener callback for the end of the story sequence; it closes the screen the same
     * way Back does.
     */
    override fun onComplete() {
        AppUtils.closeScreen(this)
    }

    override fun onResume() {
        super.onResume()
        // Resumes the progress timer that onPause stopped, so the current card continues where it
        // was left.
        if (findViewById<StoriesProgressView>(R.id.storiesView) != null)
            findViewById<StoriesProgressView>(R.id.storiesView)!!.resume()
    }

    override fun onPause() {
        super.onPause()
        if (findViewById<StoriesProgressView>(R.id.storiesView) != null) {
            findViewById<StoriesProgressView>(R.id.storiesView)!!.pause()
        }
    }

    fun lockOrientation() {
        try {
            // Only API level 26 leaves the orientation unspecified; every other level is locked to
            // portrait. Any exception from the request is printed and ignored.
            requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupListeners() {

        // One detector is shared by the next and previous touch areas.
        gestureDetector = GestureDetector(this, GestureListener())

        findViewById<View>(R.id.next)!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                // The detector returns true on the release of a quick tap, because
                // GestureListener.onSingleTapUp returns true. Despite the variable name, a plain
                // tap on this area therefore skips to the next card, while ACTION_DOWN, for which
                // the detector reports false, falls through to pause the timer.
                val isDoubleTap = gestureDetector!!.onTouchEvent(event!!)
                if (isDoubleTap) {
                    findViewById<StoriesProgressView>(R.id.storiesView)!!.skip()
                    return true
                }

                // Holding the area pauses the timer, and a release that is not reported as a tap
                // resumes it, so a long press freezes the current card.
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        findViewById<StoriesProgressView>(R.id.storiesView)!!.pause()
                        return true
                    }
                    MotionEvent.ACTION_UP // Release
                    -> {
                        findViewById<StoriesProgressView>(R.id.storiesView)!!.resume()
                        return true
                    }
                }

                // Moves and cancels return false and leave the timer as it is.
                return false
            }
        })

        findViewById<View>(R.id.previous)!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                val isDoubleTap = gestureDetector!!.onTouchEvent(event!!)
                if (isDoubleTap) {
                    // Mirror of the next area: a tap here steps the progress view back with
                    // reverse().
                    findViewById<StoriesProgressView>(R.id.storiesView)!!.reverse()
                    return true
                }

                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        findViewById<StoriesProgressView>(R.id.storiesView)!!.pause()
                        return true
                    }
                    MotionEvent.ACTION_UP // Release
                    -> {
                        findViewById<StoriesProgressView>(R.id.storiesView)!!.resume()
                        return true
                    }
                }

                return false
            }
        })

        // Restarts the story from the first card. The finish and share panels are hidden, the
        // cursor and pager go back to 0, and the progress view is destroyed and set up again with
        // the adapter's count before it starts.
        findViewById<TextView>(R.id.tvStartAgain)!!.setOnClickListener {
            findViewById<RelativeLayout>(R.id.rtlFinishContent)!!.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rtlShare)!!.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rtlMainContent)!!.visibility = View.VISIBLE

            currentPosition = 0
            // destroy() comes before setStoriesCount and startStories, so the old progress run is
            // torn down before a fresh one is configured.
            findViewById<StoriesProgressView>(R.id.storiesView)!!.destroy()
            findViewById<CustomViewPager>(R.id.viewPagerStories)!!.currentItem = currentPosition
            if (pagerAdapter != null) {
                val count = (this.pagerAdapter as TabPagerAdapter).count
                findViewById<StoriesProgressView>(R.id.storiesView)!!.setStoriesCount(count)
            }
            findViewById<StoriesProgressView>(R.id.storiesView)!!.setStoriesListener(this@StoryMatchResultActivityKt)
            findViewById<StoriesProgressView>(R.id.storiesView)!!.startStories()
            // A failure in analytics logging is printed and does not stop the restart.
            try {
                Analytics.from(this).logEvent("start_again_story")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        findViewById<LottieAnimationView>(R.id.lottieView)!!.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // When the Lottie animation ends, the share panel is made visible and slid in from the
            // bottom, and animateView's listener leaves it visible when the slide finishes.
            override fun onAnimationEnd(animation: Animator) {
                findViewById<RelativeLayout>(R.id.rtlShare)!!.visibility = View.VISIBLE
                animateView(findViewById<RelativeLayout>(R.id.rtlShare)!!, R.anim.item_animation_from_bottom, true)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })

        // Pull-down gesture: starting a drag pauses the story, a cancelled drag resumes it and a
        // completed pull closes the screen.
        findViewById<PullDownLayout>(R.id.haulerView)!!.setCallback(object : PullDownLayout.PullDownListener {
            override fun onClose() {
                AppUtils.closeScreen(this@StoryMatchResultActivityKt)
            }

            override fun onDrag(fraction: Float) {
            }

            override fun onCancel() {
                if (findViewById<StoriesProgressView>(R.id.storiesView) != null) {
                    findViewById<StoriesProgressView>(R.id.storiesView)!!.resume()
                }
            }

            override fun onDragStart() {
                if (findViewById<StoriesProgressView>(R.id.storiesView) != null) {
                    findViewById<StoriesProgressView>(R.id.storiesView)!!.pause()
                }
            }
        })
    }

    // Pauses the story while the pager is pressed and resumes it on release
    private val touchListener = View.OnTouchListener { view, event ->
        if (event.action == MotionEvent.ACTION_DOWN) {
            findViewById<StoriesProgressView>(R.id.storiesView)!!.pause()
            // Down and up return true, so this listener claims those events; other actions fall
            // through to the pager.
            true
        } else if (event.action == MotionEvent.ACTION_UP) {
            findViewById<StoriesProgressView>(R.id.storiesView)!!.resume()
            true
        } else {
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the progress view together with the activity, the same call Start Again makes
        // before a restart.
        if (findViewById<StoriesProgressView>(R.id.storiesView) != null) {
            findViewById<StoriesProgressView>(R.id.storiesView)!!.destroy()
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        Logger.log("onPostResume")
        // onPostResume runs on every resume. The flag makes the network load happen only on the
        // first one, after the activity is fully resumed.
        if (!storiesRequested) {
            storiesRequested = true
            loadStories()
        }
    }


    private fun loadStories() {
        var apiCall: Call<JsonObject>
        // A saved story is fetched by its StoryHome id. Otherwise the story is looked up by its
        // type code and type id.
        if (isSaveStory) {
            apiCall = NorviRex.apiService.getStories(AppUtils.getUserToken(this), NorviRex.getInstance().accessToken2, storyHome!!.id)
        } else {
            apiCall = NorviRex.apiService.getStoriesByType(AppUtils.getUserToken(this), NorviRex.getInstance().accessToken2, storyHome!!.typeCode, storyHome!!.typeId)
        }

        ApiCallManager.enqueue("get_stories", apiCall, object : ApiCallback {
            override fun onRequestComplete(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                // Any error response finishes the activity without showing cards.
                if (errorResponse != null) {
                    Logger.log("err " + errorResponse)
                    finish()
                } else {
                    Logger.log("stories detail response " + baseResponse)
                    try {
                        val jsonObject = baseResponse!!.jsonObject
                        val gson = Gson()

                        // A null body builds no pager, so setupViewPager is never reached and the
                        // progress view is never started.
                        if (jsonObject != null) {
                            // The opt lookups return empty text or 0 for absent keys instead of
                            // throwing.
                            shareText = jsonObject.optString("share_text")
                            storyId = jsonObject.optString("_id")
                            isStorySaveEnabled = jsonObject.optInt("is_story_save_enable")
                            isStorySaved = jsonObject.optInt("is_story_save")
                            hashCode = jsonObject.optString("hash_code")
                            var filterArgs: Bundle

                            // type_id is handed to every card as match_id.
                            var matchId = jsonObject.optInt("type_id")

                            // A fresh adapter is built on each successful load. Sections become
                            // pages in a fixed order: summary, best performances, badges, award,
                            // quick insights, moment of match and match officials, each only when
                            // its key holds a JSON object. For example, a response with only
                            // summary and award gives two pages, summary at index 0 and award at
                            // index 1.
                            pagerAdapter = TabPagerAdapter(supportFragmentManager, 0)
                            filterArgs = Bundle()

                            if (jsonObject.optJSONObject("summary") != null) {
                                filterArgs = Bundle()
                                filterArgs.putInt("match_id", matchId)
                                // Each section's JSON is passed to its fragment as a string under
                                // filter_data_list.
                                filterArgs.putString("filter_data_list", jsonObject.optJSONObject("summary").toString())
                                pagerAdapter!!.addFragmentWithArgs(StoryMatchSummaryFragment(), filterArgs, "")
                            }

                            if (jsonObject.optJSONObject("best_performances") != null) {
                                filterArgs = Bundle()
                                filterArgs.putInt("match_id", matchId)
                                filterArgs.putString("filter_data_list", jsonObject.optJSONObject("best_performances").toString())
                                pagerAdapter!!.addFragmentWithArgs(BestPerformerCardFragment(), filterArgs, "")
                            }

                            // Badges and moment of match both use StoryMatchBadgesFragment and
                            // differ only in the my_badges flag, true here and false below.
                            if (jsonObject.optJSONObject("badges") != null) {
                                filterArgs = Bundle()
                                filterArgs.putInt("match_id", matchId)
                                filterArgs.putBoolean("my_badges", true)
                                filterArgs.putString("filter_data_list", jsonObject.optJSONObject("badges").toString())
                                pagerAdapter!!.addFragmentWithArgs(StoryMatchBadgesFragment(), filterArgs, "")
                            }

                            if (jsonObject.optJSONObject("award") != null) {
                                filterArgs = Bundle()
                                filterArgs.putInt("match_id", matchId)
                                filterArgs.putString("filter_data_list", jsonObject.optJSONObject("award").toString())
                                pagerAdapter!!.addFragmentWithArgs(StoryMatchAwardsFragment(), filterArgs, "")
                            }

                            // Quick insights and match officials both use QuickInsightsFragment
                            // and differ only in extra_is_official, false here and true below.
                            if (jsonObject.optJSONObject("quick_insights_statements") != null) {
                                filterArgs = Bundle()
                                filterArgs.putInt("match_id", matchId)
                                filterArgs.putBoolean("extra_is_official", false)
                                filterArgs.putString("filter_data_list", jsonObject.optJSONObject("quick_insights_statements").toString())
                                pagerAdapter!!.addFragmentWithArgs(QuickInsightsFragment(), filterArgs, "")
                            }

                            if (jsonObject.optJSONObject("moment_of_match") != null) {
                                filterArgs = Bundle()
                                filterArgs.putInt("match_id", matchId)
                                filterArgs.putBoolean("my_badges", false)
                                filterArgs.putString("filter_data_list", jsonObject.optJSONObject("moment_of_match").toString())
                                pagerAdapter!!.addFragmentWithArgs(StoryMatchBadgesFragment(), filterArgs, "")
                            }

                            if (jsonObject.optJSONObject("match_official") != null) {
                                filterArgs = Bundle()
                                filterArgs.putInt("match_id", matchId)
                                filterArgs.putString("filter_data_list", jsonObject.optJSONObject("match_official").toString())
                                filterArgs.putBoolean("extra_is_official", true)
                                pagerAdapter!!.addFragmentWithArgs(QuickInsightsFragment(), filterArgs, "")
                            }

                            // Called only after every section is added, because setupViewPager
                            // reads the adapter's count for the page limit and for the progress
                            // segments.
                            setupViewPager()
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    private fun setupViewPager() {

        findViewById<CustomViewPager>(R.id.viewPagerStories)!!.adapter = this.pagerAdapter
        // Keeping as many offscreen pages as there are cards keeps every card's fragment alive
        // while the story cycles.
        findViewById<CustomViewPager>(R.id.viewPagerStories)!!.offscreenPageLimit = this.pagerAdapter!!.count
        findViewById<CustomViewPager>(R.id.viewPagerStories)!!.setClipToPadding(false)
        // Swipes are disabled, so the page changes only when onNext, onPrev or Start Again set the
        // current item.
        findViewById<CustomViewPager>(R.id.viewPagerStories)!!.setPagingEnabled(false)

        findViewById<CustomViewPager>(R.id.viewPagerStories)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {

                onPageChanged(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })

        if (pagerAdapter != null) {
            val count = pagerAdapter!!.count
            // One progress segment per page keeps the segment index equal to the page index; for
            // example, 3 cards give 3 segments.
            findViewById<StoriesProgressView>(R.id.storiesView)!!.setStoriesCount(count)
        }
        // Each card runs for 10000 ms, that is 10 seconds, before the progress view moves on.
        findViewById<StoriesProgressView>(R.id.storiesView)!!.setStoryDuration(10000L)
        findViewById<StoriesProgressView>(R.id.storiesView)!!.setStoriesListener(this)
        findViewById<StoriesProgressView>(R.id.storiesView)!!.startStories()
        // The pager also pauses the timer while pressed, through touchListener.
        findViewById<CustomViewPager>(R.id.viewPagerStories)!!.setOnTouchListener(touchListener)

        // onPageSelected does not fire for the initial page, so page 0 is passed to onPageChanged
        // after a 500 ms delay.
        Handler().postDelayed({ onPageChanged(0) }, 500)
    }

    private fun onPageChanged(position: Int) {
        println(" position $position")
        pagerAdapter?.getFragmentAt(position)
    }

    override fun onNext() {
        // Advances the cursor and wraps it. With 4 pages, moving on from index 3 makes it 4, which
        // equals the count, so it becomes 0.
        currentPosition += 1
        if (pagerAdapter != null) {
            if (currentPosition == pagerAdapter!!.count) {
                currentPosition = 0
            }
        }
        findViewById<CustomViewPager>(R.id.viewPagerStories)!!.setCurrentItem(currentPosition)

    }

    override fun onPrev() {
        currentPosition -= 1
        // Going back from the first card stays on it, because -1 is clamped to 0.
        if (currentPosition < 0) {
            currentPosition = 0
        }
        findViewById<CustomViewPager>(R.id.viewPagerStories)!!.setCurrentItem(currentPosition)

    }

    /**
     * Returning true from onSingleTapUp makes the detector report a completed quick tap, which the
     * next and previous areas treat as a skip.
     */
    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(event: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * Sets the view's final visibility when the animation ends, so a slide-in leaves the view
     * shown and a slide-out leaves it gone.
     */
    class VisibilityAnimationListener(private val view: View, private val visible: Boolean) : Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }

        override fun onAnimationRepeat(animation: Animation) {

        }

    }

    /**
     * Loads the animation resource, attaches the visibility listener and starts the animation on
     * the view. The Lottie callback sets the view visible first, so the slide plays on a view that
     * is already shown.
     */
    fun animateView(view: View, animationId: Int, visible: Boolean) {
        val animation = AnimationUtils.loadAnimation(this, animationId)
        animation.setAnimationListener(VisibilityAnimationListener(view, visible))
        view.startAnimation(animation)
    }

}
