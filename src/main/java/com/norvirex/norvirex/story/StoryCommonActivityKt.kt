/*
 * Shows one story as a series of pages in a pager that cannot be swiped, with a
 * StoriesProgressView timer deciding when each page changes. onCreate reads the StoryHome and the
 * save flag from the intent and sets up touch handling. The first onPostResume calls loadStories,
 * which fetches the story detail or the story list and builds one page per JSON entry.
 * setupViewPager then ties the pager, the progress segment count and this listener together.
 * Progress callbacks onNext and onPrev move the pager, while taps on the next and previous views
 * skip or reverse the timer and press-and-hold pauses it.
 */
package com.norvirex.norvirex.story

import android.animation.Animator
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.util.AppUtils
import app.core.main.Analytics
import app.model.pager.TabPagerAdapter
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.story.card.QuizStoryCardFragment
import app.story.card.StoryNewsCardFragment
import app.story.card.StoryPollCardFragment
import app.story.card.StoryTopPerformersFragment
import app.logging.core.Logger2
import com.norvirex.android.view.PullDownLayout
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ScreenCaptureActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.StoryHome
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.teresaholfeld.stories.StoriesProgressView
import kotlinx.android.synthetic.main.activity_player_yearly_innings.*
import org.json.JSONException
import retrofit2.Call
import com.norvirex.norvirex.model.StoryDetailCommon

class StoryCommonActivityKt : ScreenCaptureActivity(), StoriesProgressView.StoriesListener {

    /**
     * Set on the first onPostResume, so returning to this screen later does not fetch the stories
     * and rebuild the pager again.
     */
    private var dataLoaded = false
    /**
     * Holds is_story_save for each type 6 page, indexed by pager position, and selectFragmentAt
     * reads it; it is filled in the same order the pages are added.
     */
    private val storySaveStates = ArrayList<Int>()
    var pagerAdapter: TabPagerAdapter? = null
    /**
     * Pager position kept in step with the progress view's current segment.
     */
    var currentIndex = 0
    private var gestureDetector: GestureDetector? = null
    var storyHome: StoryHome? = null
    /**
     * Taken from extra_is_save_story; when true, loadStories requests a single story detail
     * instead of the story list.
     */
    private var isSaveStory = false
    private var storyId = ""

    /**
     * Wraps around instead of running past the end: with 3 pages, going from index 2 makes 3,
     * which equals count, so the index becomes 0; if pagerAdapter is null the comparison is always
     * false.
     */
    override fun onNext() {
        if (++currentIndex == pagerAdapter?.count) currentIndex = 0
        viewPagerStories.setCurrentItem(currentIndex)
    }

    /**
     * Clamps at the first page instead of wrapping, so going back from index 0 gives -1, which
     * becomes 0 again.
     */
    override fun onPrev() {
        if (--currentIndex < 0) currentIndex = 0
        viewPagerStories.setCurrentItem(currentIndex)
    }

    /**
     * Called by the progress view after the last segment runs out, so the screen closes by itself.
     */
    override fun onComplete() {
        AppUtils.finishActivity(this)
    }

    /**
     * Visibility changes only when the animation ends, so a view being hidden stays on screen
     * while it animates out.
     */
    fun animateView(view: View, animationId: Int, makeVisible: Boolean) {
        val anim = AnimationUtils.loadAnimation(this, animationId)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                view.visibility = if (makeVisible) View.VISIBLE else View.GONE
            }

            override fun onAnimationStart(animation: Animation) {

            }
        })
        view.startAnimation(anim)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation is requested before super.onCreate so it is set before the layout is
        // built.
        lockOrientation()
        super.onCreate(savedInstanceState)
        Analytics.init(this)
        setContentView(R.layout.activity_player_yearly_innings)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // readIntentExtras must run before any loading, because loadStories dereferences storyHome
        // with !!; the fetch itself waits for onPostResume.
        readIntentExtras()
        setupTouchListeners()
    }

    override fun onResume() {
        super.onResume()
        Logger2.log("onResume")
        if (storiesView != null)
            storiesView.resume()
    }

    private fun lockOrientation() {
        try {
            // Orientation is left unspecified only on API 26 exactly, and every other level is
            // forced to portrait; any exception from the request is printed and ignored.
            this.requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        if (storiesView != null)
            storiesView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (storiesView != null)
            storiesView.destroy()
    }

    override fun onBackPressed() {
        AppUtils.finishActivity(this)
    }

    override fun onPostResume() {
        super.onPostResume()
        Logger2.log("onPostResume")
        // The flag is set before loading starts, so a resume during the request does not start a
        // second fetch.
        if (!dataLoaded) {
            dataLoaded = true
            loadStories()
        }
    }

    private fun setupTouchListeners() {
        // TapGestureListener returns true only for a single tap up, so the detector tells quick
        // taps apart from press-and-hold.
        gestureDetector = GestureDetector(this, TapGestureListener())

        // A release that the detector reports as a single tap skips to the next segment, and that
        // change reaches the pager through onNext. Otherwise a press pauses the timer and the
        // release resumes it, so holding a finger down freezes the page.
        val touchListener = View.OnTouchListener { v, event ->
            if (gestureDetector?.onTouchEvent(event)!!) {
                storiesView.skip()
                return@OnTouchListener true
            }

            return@OnTouchListener when (event?.action) {
                ACTION_DOWN -> {
                    storiesView.pause()
                    return@OnTouchListener true
                }
                ACTION_UP -> {
                    storiesView.resume()
                    return@OnTouchListener true
                }
                else -> false
            }
        }

        next.setOnTouchListener(touchListener)

        // Same as the next view's listener, except that a tap calls reverse, which reaches the
        // pager through onPrev.
        val prevTouchListener = View.OnTouchListener { v, event ->
            if (gestureDetector?.onTouchEvent(event)!!) {
                storiesView.reverse()
                return@OnTouchListener true
            }

            return@OnTouchListener when (event?.action) {
                ACTION_DOWN -> {
                    storiesView.pause()
                    return@OnTouchListener true
                }
                ACTION_UP -> {
                    storiesView.resume()
                    return@OnTouchListener true
                }
                else -> false
            }
        }
        previous.setOnTouchListener(prevTouchListener)

        // Once the lottie animation finishes, rtlShare slides in from the bottom. It is made
        // visible first because animateView sets visibility only after its own animation ends.
        lottieView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(p0: Animator) {
                rtlShare.visibility = View.VISIBLE
                animateView(rtlShare, R.anim.item_animation_from_bottom, true)
            }

            override fun onAnimationCancel(p0: Animator) {
            }

            override fun onAnimationStart(p0: Animator) {
            }

            override fun onAnimationRepeat(p0: Animator) {
            }
        })

        // A pull-down drag pauses the timer, a drag let go without closing resumes it, and a
        // completed pull closes the screen.
        haulerView.setCallback(object : PullDownLayout.PullDownListener {
            override fun onDrag(offset: Float) {
            }

            override fun onDragStart() {
                if (storiesView != null)
                    storiesView.pause()
            }

            override fun onClose() {
                AppUtils.finishActivity(this@StoryCommonActivityKt)
            }

            override fun onCancel() {
                if (storiesView != null)
                    storiesView.resume()
            }
        })
    }

    /**
     * Every gesture other than a single tap up keeps the default false result.
     */
    inner class TapGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(event: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * When isSaveStory is set, the request is for one story detail by storyHome's id; otherwise it
     * is for the list by typeCode and typeId. Both branches need storyHome to be non-null.
     */
    private fun loadStories() {
        var requestCall: Call<JsonObject>
        if (isSaveStory) {
            requestCall = NorviRex.apiService.getStoryDetail(
                AppUtils.getUserId(this),
                NorviRex.getInstance().accessToken2,
                storyHome!!.id
            )
        } else {
            requestCall = NorviRex.apiService.getStoryList(
                AppUtils.getUserId(this),
                NorviRex.getInstance().accessToken2,
                storyHome!!.typeCode,
                storyHome!!.typeId
            )
        }

        ApiClient2.call(
            "get_stories",
            requestCall,
            object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                    // On an API error the screen closes without showing any page.
                    if (err != null) {
                        Logger2.log("err $err")
                        finish()
                        return
                    }

                    try {
                        Logger2.log("stories detail response $response")

                        val gson = Gson()
                        var jsonArray = response!!.getJsonArray()
                        // When the array is null, setupViewPager never runs, so the pager stays
                        // empty and the progress timer never starts.
                        if (jsonArray != null) {
                            // The adapter is created again for each response, and the pages are
                            // added to it in the same order as the JSON entries.
                            pagerAdapter = TabPagerAdapter(supportFragmentManager, 0)

                            val bundle = Bundle()

                            for (i in 0 until jsonArray.length()) {
                                // Type 6 gets one top-performers page per entry, with the raw JSON
                                // passed in and its is_story_save kept by page; storyId keeps the
                                // value of the last entry only.
                                if (storyHome!!.typeCode == 6) {
                                    val bundle = Bundle()
                                    storyId = jsonArray.optJSONObject(i).optString("_id")
                                    storySaveStates.add(jsonArray.optJSONObject(i).optInt("is_story_save"))

                                    bundle.putString("filter_data_list", jsonArray.optJSONObject(i).toString())
                                    pagerAdapter!!.addFragmentWithArgs(StoryTopPerformersFragment(), bundle, "")
                                } else {
                                    // Each entry is parsed into a StoryDetailCommon and passed
                                    // under extra_story_detail to a new fragment chosen by the
                                    // story's type.
                                    val detailCommon = gson.fromJson(
                                        jsonArray.optJSONObject(i).toString(),
                                        StoryDetailCommon::class.java
                                    )

                                    val bundle = Bundle()
                                    bundle.putParcelable("extra_story_detail", detailCommon)
                                    // Types other than 1, 2, 3 and 6 make createFragmentForStory
                                    // return null, so the screen closes with nothing shown.
                                    val fragment = createFragmentForStory()
                                    if (fragment == null) {
                                        finish()
                                        return
                                    }
                                    pagerAdapter!!.addFragmentWithArgs(fragment, bundle, "")
                                }
                            }

                            // Runs only after every page has been added, because setupViewPager
                            // takes the offscreen limit and the progress segment count from the
                            // adapter's count.
                            setupViewPager()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Makes a new fragment on each call, so every page gets its own instance: 1 is a news card, 2
     * a poll card and 3 a quiz card.
     */
    private fun createFragmentForStory(): Fragment? {
        var fragment: Fragment? = null

        if (storyHome!!.typeCode == 1) {
            fragment = StoryNewsCardFragment()
        } else if (storyHome!!.typeCode == 2) {
            fragment = StoryPollCardFragment()
        } else if (storyHome!!.typeCode == 3) {
            fragment = QuizStoryCardFragment()
        }
        return fragment
    }

    private fun setupViewPager() {

        viewPagerStories.setAdapter(pagerAdapter)
        // Setting the offscreen limit to the page count keeps every page's fragment alive, so none
        // of them is rebuilt as the pages advance.
        viewPagerStories.setOffscreenPageLimit(pagerAdapter!!.count)
        viewPagerStories.setClipToPadding(false)
        // Swiping is turned off, so only the progress callbacks onNext and onPrev change the page.
        viewPagerStories.setPagingEnabled(false)
        viewPagerStories.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                selectFragmentAt(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        if (pagerAdapter != null) {
            val numberOfStories = pagerAdapter!!.count
            storiesView.setStoriesCount(numberOfStories) // <- set stories
        }

        // Each segment lasts 10000 ms, so three pages run for 30 seconds before onComplete closes
        // the screen.
        storiesView.setStoryDuration(10000) // <- set a story duration
        storiesView.setStoriesListener(this) // <- set listener
        storiesView.startStories() // <- start progress

        // Press-and-hold anywhere on the pager pauses the timer, but taps here do not skip.
        viewPagerStories.setOnTouchListener(touchListener)


        // The listener is added after setAdapter, so page 0 gets no onPageSelected; it is selected
        // here after a 500 ms delay.
        Handler().postDelayed({ selectFragmentAt(0) }, 500)
    }

    /**
     * Returns false for anything other than down and up, such as moves, so those events are not
     * consumed.
     */
    val touchListener = object : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            Logger2.log("event ${event.action}")
            when (event.action) {
                ACTION_DOWN -> {
                    storiesView.pause()
                    return true
                }
                ACTION_UP -> {
                    storiesView.resume()
                    return true
                }
            }
            return false
        }
    }

    private fun readIntentExtras() {
        val extras = intent.extras
        // storyHome stays null if the extra is missing, and loadStories depends on it being
        // present.
        storyHome = extras?.getParcelable("extra_story")
        isSaveStory = intent.getBooleanExtra("extra_is_save_story", false)
    }

    /*** select fragment at specific position */
    private fun selectFragmentAt(position: Int) {
        println(" position $position")
        val fragment = pagerAdapter?.getFragmentAt(position)
        when (fragment) {
            is StoryTopPerformersFragment -> {
                fragment.updateHeartIcon(storySaveStates[position])
            }
        }
    }
}
