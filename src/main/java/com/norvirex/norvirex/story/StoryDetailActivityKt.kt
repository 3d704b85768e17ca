/*
 * Shows a list of stories as swipeable pages, one page per story of a supported type, and hands
 * the list back to the caller with viewed flags set. onCreate builds the pages from extra_story
 * and wires the pull-down close. Each page selection restores that page's fragment and marks its
 * story as viewed. Back, a completed pull-down, closeStory, and onComplete on the last page all
 * end in finishWithResult, which returns the whole list with RESULT_OK.
 */
package com.norvirex.norvirex.story

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import androidx.viewpager.widget.ViewPager
import app.util.AppUtils
import app.util.RotatePageTransformer
import app.core.main.Analytics
import app.model.pager.TabPagerAdapter
import app.story.card.StoryFragment
import app.story.card.StoryViewerFragment
import app.logging.core.Logger2
import com.norvirex.android.view.PullDownLayout
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ScreenCaptureActivity
import com.norvirex.norvirex.model.StoryHome
import kotlinx.android.synthetic.main.activity_player_yearly_innings.*

class StoryDetailActivityKt : ScreenCaptureActivity() {

    var pagerAdapter: TabPagerAdapter? = null
    // The full list from the intent, including stories that got no page; this list is what goes
    // back to the caller.
    var stories = ArrayList<StoryHome>()
    private val pageStories = ArrayList<StoryHome>()
    // Last selected pager position; onComplete moves forward from it.
    private var currentPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        lockOrientation()
        super.onCreate(savedInstanceState)
        Analytics.init(this)
        setContentView(R.layout.activity_player_yearly_innings)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        loadStoryList()
        setupCallback()
    }

    private fun lockOrientation() {
        try {
            // Orientation is left unspecified only on API 26, and every other level is forced to
            // portrait; exceptions are printed and ignored.
            requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun hideProgressBar() {
        Logger2.log("Hide Progressbar")
        // Reached through onStoryLoaded to hide the loading indicator.
        progressBar.visibility = View.GONE
    }

    private fun setupCallback() {
        // pauseStory and resumeStory have empty bodies, so of the pull-down events only a
        // completed pull has an effect, closing the screen with the result.
        haulerView.setCallback(object : PullDownLayout.PullDownListener {
            override fun onDrag(offset: Float) {
            }

            override fun onDragStart() {
                pauseStory()
            }

            override fun onClose() {
                finishWithResult()
            }

            override fun onCancel() {
                resumeStory()
            }
        })
    }

    private fun pauseStory() {
    }

    private fun resumeStory() {
    }

    private fun loadStoryList() {
        // A missing extra gives an empty list, so the pager has no pages and the result returned
        // is an empty list.
        stories = intent.extras?.getParcelableArrayList("extra_story") ?: ArrayList()
        pagerAdapter = TabPagerAdapter(supportFragmentManager, 0)
        val count = stories.size
        if (count > 0) {
            for (story in stories) {
                val bundle = Bundle()
                bundle.putParcelable("extra_story", story)
                // Types 1, 2, 3, 6, 8 to 20 and 22 to 25 use the viewer page and type 4 uses the
                // story page; any other type gets no page, so pageStories keeps the stories in
                // pager order.
                val isStoryViewer =
                    story.typeCode == 1 || story.typeCode == 2 || story.typeCode == 3 ||
                            story.typeCode == 6 || story.typeCode in 22..25
                            || story.typeCode in 8..20
                if (isStoryViewer) {
                    pagerAdapter?.addFragmentWithArgs(StoryViewerFragment(), bundle, "")
                } else {
                    if (story.typeCode == 4)
                        pagerAdapter?.addFragmentWithArgs(StoryFragment(), bundle, "")
                }
                if (isStoryViewer || story.typeCode == 4) pageStories.add(story)
            }
        }
        setupPager()
    }

    private fun setupPager() {
        viewPagerStories.setAdapter(pagerAdapter)
        // Only the neighbouring pages are kept alive, while swiping is enabled and
        // RotatePageTransformer animates each page change.
        viewPagerStories.setOffscreenPageLimit(1)
        viewPagerStories.setClipToPadding(false)
        viewPagerStories.setPagingEnabled(true)
        viewPagerStories.setPageTransformer(true, RotatePageTransformer())
        viewPagerStories.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                showPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // Page 0 gets no onPageSelected, so it is shown here after 1000 ms, unless the activity is
        // already finishing by then.
        Handler().postDelayed({
            if (!isFinishing)
                showPosition(0)
        }, 1000)
    }

    // Records the position and asks the fragment to restore its state: a viewer fragment its
    // position, a story fragment its progress.
    private fun showPosition(position: Int) {
        currentPosition = position
        println(" position $position")
        val fragment = pagerAdapter?.getFragmentAt(position)
        when (fragment) {
            is StoryViewerFragment -> {
                fragment.restorePosition()
            }
            is StoryFragment -> {
                fragment.restoreProgress()
            }
        }
        // Marks the story as viewed so the flag goes back to the caller; pageStories holds the
        // same objects as stories, indexed by pager position.
        pageStories.getOrNull(position)?.isViewed = 1
    }


    override fun onBackPressed() {
        finishWithResult()
    }

    fun finishWithResult() {
        val intent = Intent()
        intent.apply {
            // The full stories list is sent back, not pageStories, so stories of unsupported types
            // are returned unchanged.
            putExtra("extra_story", stories)
        }
        setResult(Activity.RESULT_OK, intent)
        AppUtils.finishActivity(this)
    }

    fun closeStory() = finishWithResult()

    fun onStoryLoaded() = hideProgressBar()

    // Advances with a smooth scroll, which fires onPageSelected and so showPosition. With 3 pages,
    // position 1 is below 2 and moves to 2, and position 2 finishes with the result.
    fun onComplete() {
        Logger2.log("Change story")
        if (viewPagerStories != null && currentPosition < pagerAdapter?.count?.minus(1)!!) {
            viewPagerStories.setCurrentItem(currentPosition + 1, true)
        } else {
            finishWithResult()
        }
    }
}
