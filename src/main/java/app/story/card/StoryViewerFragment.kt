/*
 * Shows one story as a row of cards paced by a timed progress bar. onViewCreated calls
 * initStoryData, which reads the story and the save flag and starts loadStories. loadStories
 * fetches the card list and turns each item into a child fragment in a TabPagerAdapter, choosing
 * the fragment by the story's typeCode. runSetupViews then binds that adapter to the pager and
 * sizes the progress bar to the card count. The progress bar's onNext and onPrev callbacks move
 * currentIndex and the pager together, and touch handlers skip, reverse, pause or resume it.
 */
package app.story.card

import android.animation.Animator
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import app.model.pager.TabPagerAdapter
import app.util.AppUtils
import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.CustomViewPager
import com.norvirex.android.view.PullDownLayout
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
import com.norvirex.norvirex.model.StoryDetailCommon

class StoryViewerFragment : Fragment(), StoriesProgressView.StoriesListener {

    /**
     * Saved flag of the current card, 0 or 1, read from "is_story_save". It is refreshed on page
     * change and flipped after a successful toggle, and toggleSaveStory sends "unsave" only when
     * it is 1.
     */
    private var storySaved: Int = 0
    /**
     * Stays null until loadStories gets a non-null array. While it is null, the comparison in
     * onNext is never true, so currentIndex does not wrap.
     */
    var pagerAdapter: TabPagerAdapter? = null

    /**
     * Index of the card on screen, kept in step with the progress bar by onPrev and onNext and
     * reused by restorePosition.
     */
    private var currentIndex = 0
    private var gestureDetector: GestureDetector? = null
    var story: StoryHome? = null
    /**
     * Chooses the saved-story endpoint in loadStories. It comes from the host activity's intent,
     * not from this fragment's arguments.
     */
    private var isSaveStory: Boolean = false
    private var storyData: String? = ""

    // Pauses the story progress while the pager is pressed and resumes it on release.
    private val progressTouchListener = View.OnTouchListener { _, event ->
        Logger2.log("event " + event.action)
        // Only down and up are consumed here; every other action returns false.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                (requireView().findViewById<View>(R.id.storiesView) as StoriesProgressView).pause()
                return@OnTouchListener true
            }

            MotionEvent.ACTION_UP -> {
                (requireView().findViewById<View>(R.id.storiesView) as StoriesProgressView).resume()
                return@OnTouchListener true
            }
        }
        false
    }
    /**
     * Id of the current card, sent to the save endpoint by toggleSaveStory.
     */
    private var storyId: String = ""
    /**
     * Both maps are keyed by pager position and filled only for type codes 6, 22 and 23 to 25. For
     * other types, notifyFragmentPosition finds no entry and keeps the previous storyId and
     * storySaved.
     */
    private val itemIds = HashMap<Int, String>()
    private val itemSaved = HashMap<Int, Int>()
    /**
     * Plays the animation resource animId on view. The final VISIBLE or GONE state is applied only
     * when the animation ends, through VisibilityAnimationListener.
     */
    fun animateView(view: View, animId: Int, visible: Boolean) {
        val anim = AnimationUtils.loadAnimation(activity, animId) //animation load
        anim.setAnimationListener(
            VisibilityAnimationListener(
                view,
                visible
            )
        ) //animation visibility listener
        view.startAnimation(anim) //trigger animation on view.
    }

    /**
     * The view must be non-null by the time the animation ends, because onAnimationEnd
     * dereferences it with !!.
     */
    class VisibilityAnimationListener(private var view: View?, private var visible: Boolean) :
        Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            //triggers on start
        }

        override fun onAnimationEnd(animation: Animation) {
            view!!.visibility = if (visible) View.VISIBLE else View.GONE
            //updating visibility at the end of animation
        }

        override fun onAnimationRepeat(animation: Animation) {
            //triggers on repeat
        }
    }

    /**
     * Every lookup here uses requireView, so this must run only once the view exists.
     * onViewCreated calls it right after initStoryData.
     */
    fun setupTouchListeners() {
        // TapGestureListener reports true only for a single tap-up, so the detector separates
        // quick taps from held presses.
        val listener: GestureDetector.SimpleOnGestureListener = TapGestureListener()
        gestureDetector = GestureDetector(activity, listener)

        requireView().findViewById<View>(R.id.next)!!
            .setOnTouchListener { v, event ->
                var result = gestureDetector!!.onTouchEvent(event)
                // Quick tap: on DOWN the detector returns false, so the bar pauses. On UP it
                // reports the tap and skip() moves to the next card. When UP comes without a tap,
                // as after a hold, the bar resumes instead.
                if (result) {
                    (requireView().findViewById<View>(R.id.storiesView) as StoriesProgressView).skip()
                } else {
                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            (requireView().findViewById<View>(R.id.storiesView) as StoriesProgressView).pause()
                            return@setOnTouchListener true
                        }
                        MotionEvent.ACTION_UP -> {
                            (requireView().findViewById<View>(R.id.storiesView) as StoriesProgressView).resume()
                            return@setOnTouchListener true
                        }
                    }
                    // Other actions, such as moves, are left unconsumed.
                    result = false
                }
                result
            }

        requireView().findViewById<View>(R.id.previous)!!
            .setOnTouchListener { v, event ->
                var result = gestureDetector!!.onTouchEvent(event)
                // Same handling as the next zone, except that a tap calls reverse() to go back one
                // card.
                if (result) {
                    (requireView().findViewById<View>(R.id.storiesView) as StoriesProgressView).reverse()
                } else {
                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            (requireView().findViewById<View>(R.id.storiesView) as StoriesProgressView).pause()
                            return@setOnTouchListener true
                        }
                        MotionEvent.ACTION_UP -> {
                            (requireView().findViewById<View>(R.id.storiesView) as StoriesProgressView).resume()
                            return@setOnTouchListener true
                        }
                    }
                    result = false
                }
                result
            }

        // When the Lottie animation finishes, the share layout is revealed and slid in from the
        // bottom.
        requireView().findViewById<LottieAnimationView>(R.id.lottieView)!!
            .addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // A GONE view is not drawn, so it is made visible first to let the slide-in be
                    // seen. The listener sets VISIBLE again at the end.
                    requireView().findViewById<RelativeLayout>(R.id.rtlShare)!!.setVisibility(View.VISIBLE)
                    //set shared button visible
                    animateView(requireView().findViewById(R.id.rtlShare)!!,
                        com.norvirex.gcc.R.anim.item_animation_from_bottom,
                        true)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })

        // Pull-down gesture: starting a drag pauses the bar, a cancelled drag resumes it, and a
        // completed pull closes the story.
        requireView().findViewById<PullDownLayout>(R.id.haulerView)!!.setCallback(object : PullDownLayout.PullDownListener {
            // The cast requires the host activity to be StoryDetailActivityKt; any other host
            // throws ClassCastException.
            override fun onClose() {
                (activity as StoryDetailActivityKt).closeStory()
            }

            override fun onDrag(percent: Float) {
            }

            override fun onDragStart() {
                // These callbacks look the view up with null checks, so a callback that arrives
                // without a view does nothing instead of throwing.
                if (view?.findViewById<View>(R.id.storiesView) != null) {
                    (view?.findViewById<View>(R.id.storiesView) as StoriesProgressView).pause()
                }
            }

            override fun onCancel() {
                if (view?.findViewById<View>(R.id.storiesView) != null) {
                    (view?.findViewById<View>(R.id.storiesView) as StoriesProgressView).resume()
                }
            }
        })
    }

    override fun onPrev() {
        Logger2.log("onPrev")
        // Clamps at the first card: from 0, the decrement gives -1, which is reset to 0.
        if (--currentIndex < 0) currentIndex = 0
        requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!
            .setCurrentItem(currentIndex)
    }

    override fun onNext() {
        Logger2.log("onNext")
        // Wraps around: with 3 cards, moving on from index 2 gives 3, which equals count, so the
        // index goes back to 0.
        if (++currentIndex == pagerAdapter?.count) currentIndex = 0
        requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!
            .setCurrentItem(currentIndex)
    }

    /**
     * What follows the last card is left to the host activity.
     */
    override fun onComplete() {
        Logger2.log("single complete")
        (activity as StoryDetailActivityKt).onComplete()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is not attached to container here; the fragment manager attaches it.
        return inflater.inflate(com.norvirex.gcc.R.layout.activity_player_yearly_innings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initStoryData only starts the request. The touch handlers are wired while the request is
        // in flight, and the pager is filled later in its callback.
        initStoryData()
        setupTouchListeners()
    }
    fun getShareUrl(): String {
        // Built from typeCode and typeId. If story is null, both path segments become the text
        // "null".
        return " https://stories.example/story/${story?.typeCode}/${story?.typeId}"
    }

    /**
     * The choice depends only on story.typeCode, so every item of one story gets the same card
     * class, as a new instance on each call. Requires story to be non-null.
     */
    private fun createFragmentForType(): Fragment? {
        return when {
            story!!.typeCode == 1 -> {
                StoryNewsCardFragment()
            }
            story!!.typeCode == 2 -> {
                StoryPollCardFragment()
            }
            story!!.typeCode == 3 -> {
                QuizStoryCardFragment()
            }

              // Type codes 8 to 20 share one general card; any other code not matched above yields
              // null, for which loadStories closes the story.
              story!!.typeCode in 8..20 -> {
                GeneralStoryCardFragment()
            }

            else -> {
                null
            }
        }
    }
    fun loadStories() {

        // Saved stories are fetched by story id; all others by typeCode and typeId.
        val call: Call<JsonObject> = if (isSaveStory) {
            NorviRex.apiService.getSavedStoryDetail(AppUtils.getDeviceId(activity),
                NorviRex.instance.accessToken2, story!!.id)
        } else {
            NorviRex.apiService.getStoryDetail(AppUtils.getDeviceId(activity),
                NorviRex.instance.accessToken2, story!!.typeCode, story!!.typeId)

        }

        ApiClient2.call("get_stories", call, object : ApiCallback {
            override fun onApiResponse(err: ErrorResponse?, response: BaseResponse?) {
                // The response can arrive after the fragment is detached. Returning here avoids
                // the requireView and activity calls below, which would fail then.
                if (!isAdded)
                    return

                // On any error the message is shown as a toast and the whole story is closed.
                if (err != null) {
                    Logger2.log("err " + err)
                    AppUtils.showToast(activity, err.message, 1, true)
                    (activity as StoryDetailActivityKt).closeStory()
                    return
                }
                Logger2.log("stories detail response $response")
                try {
                    val gson = Gson()

                    val objArray = response!!.jsonArray

                    // A null array builds nothing and skips runSetupViews, so the progress bar is
                    // never set up.
                    if (objArray != null) {

                        // A new adapter is built on childFragmentManager, so the cards are
                        // children of this fragment.
                        pagerAdapter = TabPagerAdapter(childFragmentManager, 0)
                        val bundle = Bundle()
                        val len = objArray.length()
                        // An empty array still reaches runSetupViews, with an adapter of zero
                        // pages.
                        if (len > 0) {
                            for (i in 0 until len) {
                                // Types 6, 22 and 23 to 25 pass the raw JSON item as
                                // "filter_data_list" and record its id and saved flag per
                                // position. Types 23 to 25 also pass the story as "extra_story".
                                // All other types parse the item into StoryDetailCommon.
                                if (story!!.typeCode == 6) {
                                    val bundle = Bundle()
                                    // storyId and storySaved are overwritten on each pass, so
                                    // after the loop they hold the last item's values. They stay
                                    // that way until notifyFragmentPosition(0) runs after the
                                    // delay in runSetupViews.
                                    storyId = objArray.optJSONObject(i).optString("_id")
                                    storySaved = objArray.optJSONObject(i).optInt("is_story_save")
                                    itemIds[i] = storyId
                                    itemSaved[i] = storySaved
                                    bundle.putString("filter_data_list", objArray.optJSONObject(i).toString())
                                    pagerAdapter!!.addFragmentWithArgs(StoryTopPerformersFragment(), bundle, "")
                                } else if (story!!.typeCode == 22) {
                                    val bundle = Bundle()
                                    storyId = objArray.optJSONObject(i).optString("_id")
                                    storySaved = objArray.optJSONObject(i).optInt("is_story_save")
                                    itemIds[i] = storyId
                                    itemSaved[i] = storySaved
                                    bundle.putString("filter_data_list", objArray.optJSONObject(i).toString())
                                    pagerAdapter!!.addFragmentWithArgs(LastWeekPerformanceStoryFragment(), bundle, "")
                                }else if (story!!.typeCode in 23..25) {
                                    val bundle = Bundle()
                                    storyId = objArray.optJSONObject(i).optString("_id")
                                    storySaved = objArray.optJSONObject(i).optInt("is_story_save")
                                    itemIds[i] = storyId
                                    itemSaved[i] = storySaved
                                    bundle.putString("filter_data_list", objArray.optJSONObject(i).toString())
                                    bundle.putParcelable("extra_story", story)

                                    pagerAdapter!!.addFragmentWithArgs(StoryCenturyFiftyFiferFragment(), bundle, "")
                                } else {
                                    val storiesDetail = gson.fromJson(objArray.optJSONObject(i).toString(), StoryDetailCommon::class.java)
                                    val bundle = Bundle()
                                    bundle.putParcelable("extra_story_detail", storiesDetail)

                                    // The type is the same for every item, so an unmatched type
                                    // fails on the first item. The story then closes and the
                                    // method returns before any pager is set up.
                                    val fragment = createFragmentForType() ?: run {
                                        (activity as StoryDetailActivityKt).closeStory()
                                        return
                                    }

                                    pagerAdapter!!.addFragmentWithArgs(fragment, bundle, "")
                                }
                            }
                        }
                        runSetupViews()
                    }
                } catch (e: JSONException) {
                    // Parse failures are only printed. If one is thrown before runSetupViews, the
                    // viewer stays without cards.
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Binds the filled adapter to the pager, then configures the progress bar. The bar runs 10
     * seconds per card and reports back to this fragment, but it is not started here;
     * restorePosition starts it.
     */
    private fun runSetupViews() {

        requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!.setAdapter(pagerAdapter)
        requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!.setOffscreenPageLimit(1)
        requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!.setClipToPadding(false)
        // With paging disabled, swipes do not change pages; only the progress callbacks and
        // restorePosition move the pager.
        requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!.setPagingEnabled(false)
        requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Each newly selected page gets its id and saved flag loaded and its heart icon
                // refreshed.
                notifyFragmentPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        // The count is null only when the adapter is null.
        val storiesCount = pagerAdapter?.count

        if (storiesCount != null) {
            (requireView().findViewById<View>(R.id.storiesView) as StoriesProgressView).setStoriesCount(
                storiesCount
            )
        }

        (requireView().findViewById<View>(R.id.storiesView) as StoriesProgressView).setStoryDuration(10000L)
        (requireView().findViewById<View>(R.id.storiesView) as StoriesProgressView).setStoriesListener(
            this
        )

        // Holding anywhere on the pager pauses the bar, and releasing resumes it.
        requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!.setOnTouchListener(progressTouchListener)

        // After 500 ms, if the fragment is still added, the first page's saved state is applied
        // and the activity is told the story has loaded. The initial page does not trigger
        // onPageSelected, so this call is needed.
        Handler().postDelayed({
            if (isAdded) {
                notifyFragmentPosition(0)
                if (activity is StoryDetailActivityKt) {
                    (activity as StoryDetailActivityKt).onStoryLoaded()
                }
            }
        }, 500)
    }

    /**
     * Claims only single tap-ups; all other gestures keep the default false result.
     */
    inner class TapGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(event: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * The progress bar is destroyed before super.onDestroyView, while the view can still be
     * reached.
     */
    override fun onDestroyView() {
        if (view?.findViewById<View>(R.id.storiesView) != null) {
            (view?.findViewById<View>(R.id.storiesView) as StoriesProgressView).destroy()
        }
        super.onDestroyView()
    }

    fun initStoryData() {
        story = arguments?.getParcelable("extra_story")
        // The flag is read from the activity's intent, so every viewer fragment in that activity
        // sees the same value.
        isSaveStory = requireActivity().intent.getBooleanExtra("extra_is_save_story",false)
        storyData = story?.data
        loadStories()
    }

    /**
     * The progress bar follows the fragment lifecycle: it resumes here and pauses in onPause. The
     * lookup is null-checked because the view may not exist yet.
     */
    override fun onResume() {
        super.onResume()
        Logger2.log("onResume")
        if (view?.findViewById<View>(R.id.storiesView) != null) {
            (view?.findViewById<View>(R.id.storiesView) as StoriesProgressView).resume()
        }
    }
    override fun onPause() {
        super.onPause()
        if (view?.findViewById<View>(R.id.storiesView) != null) {
            (view?.findViewById<View>(R.id.storiesView) as StoriesProgressView).pause()
        }
    }
    /**
     * Restarts the progress bar at currentIndex and moves the pager to match. Does nothing when
     * the fragment is not added.
     */
    fun restorePosition() {
        if (!isAdded) return
        (requireView().findViewById<View>(R.id.storiesView) as StoriesProgressView).startStories(currentIndex)
        requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!.setCurrentItem(currentIndex)
    }


    /**
     * Positions missing from the maps keep the previous values through the elvis fallback. Only
     * the top-performers and last-week cards show a heart icon; other cards are left unchanged.
     */
    private fun notifyFragmentPosition(position: Int) {
        println(" position $position")
        storyId = itemIds[position] ?: storyId
        storySaved = itemSaved[position] ?: storySaved
        val f = pagerAdapter?.getFragmentAt(position)

        if (f is StoryTopPerformersFragment) {
            f.updateHeartIcon(storySaved)
        } else if (f is LastWeekPerformanceStoryFragment) {
            f.updateHeartIcon(storySaved)
        }
    }

    /**
     * The action is chosen from the current flag. The local state changes only after a response
     * without error; on error nothing changes and no message is shown.
     */
    fun toggleSaveStory() {
        ApiClient2.call("like-unlike-post",
            NorviRex.apiService.saveUnsaveStory(AppUtils.getDeviceId(activity),
                NorviRex.instance.accessToken2,
                storyId, if(storySaved==1) "unsave" else "save"),object :
                ApiCallback {
                override fun onApiResponse(err: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded)
                        return

                    if (err != null) {
                        Logger2.log("err " + err)
                        return
                    }
                    try {
                        Logger2.log("save story response$response")

                        // Example: with storySaved = 1, "unsave" is sent, and on success the flag
                        // becomes 0. Storing it in itemSaved under the current page keeps the new
                        // state when the user comes back to this page.
                        storySaved = if (storySaved == 1) 0 else 1
                        val current = requireView().findViewById<CustomViewPager>(R.id.viewPagerStories)!!.currentItem
                        itemSaved[current] = storySaved

                        val f = pagerAdapter?.getFragmentAt(current)

                        if (f is StoryTopPerformersFragment) {
                            f.updateHeartIcon(storySaved)
                        }else{
                            val f2 = pagerAdapter?.getFragmentAt(current)

                            if (f2 is LastWeekPerformanceStoryFragment) {
                                f2.updateHeartIcon(storySaved)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })

    }

}
