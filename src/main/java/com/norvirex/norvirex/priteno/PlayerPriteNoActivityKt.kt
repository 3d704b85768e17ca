/*
 * Shows a player's yearly recap as a series of timed story pages, followed by a finish screen with
 * share buttons. onCreate reads the player and year from the intent, sets up the touch and click
 * handlers, clears old story files when storage access allows, and requests the recap. The
 * response fills model, and only then does setupStories build pages for the sections that are
 * present. StoriesProgressView drives the timing: its onNext and onPrev callbacks move a pager
 * that cannot be swiped, each page is bound to the model through showStoryAt the first time it is
 * shown, and onComplete brings in the finish screen. Sharing gathers the image file each page has
 * produced and sends the files as content URIs.
 */
package com.norvirex.norvirex.priteno

import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager
import app.util.AppUtils
import app.util.showErrorToast
import app.util.showWarningToastDuration
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.model.pager.TabPagerAdapter
import app.priteno.stories.StoriesBadgesFragment
import app.priteno.stories.StoriesInsightsFragment
import app.priteno.stories.StoriesOneFragment
import app.priteno.stories.PriteNoStoryFragment
import app.priteno.stories.YearlyStoryFragment
import app.logging.core.Logger2
import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.Button
import com.norvirex.android.view.CustomViewPager
import com.norvirex.android.view.PullDownLayout
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ScreenCaptureActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.login.PlayerProfileActivity
import com.norvirex.norvirex.model.PriteNoModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.teresaholfeld.stories.StoriesProgressView
import java.io.File
import org.apache.commons.io.FileUtils

class PlayerPriteNoActivityKt : ScreenCaptureActivity(), StoriesProgressView.StoriesListener {
    /**
     * Built in setupStories and null until the recap has loaded, so the share methods and the
     * restart handler check it before use.
     */
    var pagerAdapter: TabPagerAdapter?=null
    /**
     * These six fields each hold the page already bound for one section; showStoryAt fills them so
     * a page is bound to model at most once, even when it is shown again.
     */
    private var battingFragment: YearlyStoryFragment?=null
    private var bowlingFragment: YearlyStoryFragment?=null
    private var gamificationFragment: StoriesBadgesFragment?=null
    private var awardsFragment: PriteNoStoryFragment?=null
    private var highlightsFragment: PriteNoStoryFragment?=null
    private var insightsFragment: StoriesInsightsFragment?=null
    /**
     * Index of the page on screen, kept in step with the pager by onNext, onPrev and the restart
     * handler.
     */
    var currentPosition = 0
    var model: PriteNoModel?=null
    private var gestureDetector: GestureDetector?=null
    /**
     * Stays null when the intent has no extras, and the !! in loadInningsData then throws.
     */
    var playerId: Int? = 0
    /**
     * Used when the intent carries no year; it is sent with the request and also formatted into
     * the share text.
     */
    private var year: String = "2019"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the orientation is requested before the layout is inflated.
        lockOrientation()
        super.onCreate(savedInstanceState)
        Analytics.getInstance(this)
        setContentView(R.layout.activity_player_yearly_innings)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // playerId and year must be read before prepareAndLoad sends the request that uses them.
        readIntentExtras()
        setupListeners()
        prepareAndLoad()
    }

    /**
     * Runs only after model is set. Page 0 is always the intro page, then one page for each
     * non-null section in a fixed order. For example, if only batting and award are present, there
     * are three pages (intro, batting, awards) and three progress segments.
     */
    private fun setupStories() {
        val fragmentManager = supportFragmentManager
        pagerAdapter = TabPagerAdapter(fragmentManager, 0)
        pagerAdapter?.addFragment(StoriesOneFragment(), "")

        if (model?.batting != null) {
            pagerAdapter?.addFragment(YearlyStoryFragment.newInstance("batting"), "")
        }
        if (model?.bowling != null) {
            pagerAdapter?.addFragment(YearlyStoryFragment.newInstance("bowling"), "")
        }
        if (model?.gamificationList != null) {
            pagerAdapter?.addFragment(StoriesBadgesFragment.newInstance("gamification_list"), "")
        }
        if (model?.award != null) {
            pagerAdapter?.addFragment(PriteNoStoryFragment.newInstance("awards"), "")
        }
        if (model?.highlight != null) {
            pagerAdapter?.addFragment(PriteNoStoryFragment.newInstance("highlights"), "")
        }
        if (model?.insight != null) {
            pagerAdapter?.addFragment(StoriesInsightsFragment.newInstance(), "")
        }
        // An offscreen page limit equal to the page count keeps every page alive, so the share
        // methods can reach each page's story file through getFragmentAt.
        findViewById<CustomViewPager>(R.id.viewPagerStories)!!.adapter = pagerAdapter
        findViewById<CustomViewPager>(R.id.viewPagerStories)!!.setOffscreenPageLimit(pagerAdapter!!.count)

        findViewById<CustomViewPager>(R.id.viewPagerStories)!!.clipToPadding = false

        // Swiping is off; the page changes only when onNext, onPrev or the restart handler sets
        // currentItem.
        findViewById<CustomViewPager>(R.id.viewPagerStories)!!.setPagingEnabled(false)
        findViewById<CustomViewPager>(R.id.viewPagerStories)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Binds the page just shown to the model the first time it appears.
                showStoryAt(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // One progress segment per page, so the bar runs out exactly as the last page's segment
        // ends.
        if (pagerAdapter != null) {
            val count = pagerAdapter!!.count
            findViewById<StoriesProgressView>(R.id.storiesView)!!.setStoriesCount(count)
        }

        // storyDuration is read as seconds per page; when the model has none it is 10, giving
        // 10000 ms.
        findViewById<StoriesProgressView>(R.id.storiesView)!!.setStoryDuration((1000 * (model?.storyDuration ?: 10)).toLong())
        findViewById<StoriesProgressView>(R.id.storiesView)!!.setStoriesListener(this)
        // The timer starts only here, once the pages exist.
        findViewById<StoriesProgressView>(R.id.storiesView)!!.startStories()
        // Holding anywhere on the pager pauses the current segment until the finger is lifted.
        findViewById<CustomViewPager>(R.id.viewPagerStories)!!.setOnTouchListener(storiesTouchListener)
    }


    /*******************************************************
     * Treats a single tap as a gesture so taps can skip or reverse the stories
     */
    private inner class TapGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true makes the detector report a tap when the finger lifts, which the next and
         * previous handlers treat as skip or reverse.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * Called by the progress bar when it moves forward. Past the last index the position wraps to
     * 0: with 4 pages, 3 becomes 4 and then 0.
     */
    override fun onNext() {
        currentPosition++
        if (currentPosition == pagerAdapter?.count) {
            currentPosition = 0
        }
        findViewById<CustomViewPager>(R.id.viewPagerStories)!!.currentItem = currentPosition
    }

    override fun onPrev() {
        // Going back from the first page stays on page 0 rather than wrapping.
        currentPosition--
        if (currentPosition < 0) {
            currentPosition = 0
        }
        findViewById<CustomViewPager>(R.id.viewPagerStories)!!.currentItem = currentPosition
    }

    /**
     * Runs after the last segment ends. It slides the stories out, slides the finish panel in,
     * then loads and plays the closing animation.
     */
    override fun onComplete() {
        findViewById<RelativeLayout>(R.id.rtlFinishContent)!!.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivBg)!!.visibility = View.VISIBLE

        AppUtils.loadImage(this, "https://media.appstatic.example/android_resources/innings_white_bg.png", findViewById(R.id.ivBg), true, true, -1, false, null, "", "")
        animateView(findViewById(R.id.rtlMainContent)!!, R.anim.view_slide_out, false)
        animateView(findViewById(R.id.rtlFinishContent)!!, R.anim.view_slide_in, true)

        // A failure to load the animation is swallowed so the finish screen still appears.
        try {
            AppUtils.loadLottieAnimation(this, findViewById<LottieAnimationView>(R.id.lottieView), "https://media.appstatic.example/android_resources/end_of_innings.json")
        } catch (e: Exception) {

        }
        // Plays after 1.5 s unless the activity is already finishing. When it ends, the listener
        // set in setupListeners reveals the share panel.
        Handler().postDelayed({
            if (!isFinishing)
                findViewById<LottieAnimationView>(R.id.lottieView)!!.playAnimation()
        }, 1500)
    }


    /**
     * Called once from onCreate, before any data exists; the calls these handlers make on the
     * stories bar only take effect after setupStories has started it.
     */
    private fun setupListeners() {
        gestureDetector = GestureDetector(this, TapGestureListener())

        // A quick tap is reported by the detector when the finger lifts and skips ahead. A hold
        // falls through, so it pauses on press and resumes on release.
        findViewById<View>(R.id.next)!!.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (gestureDetector!!.onTouchEvent(event!!)) {
                    findViewById<StoriesProgressView>(R.id.storiesView)!!.skip()
                    return true
                }

                // Press of previous and next elements will be handled
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        findViewById<StoriesProgressView>(R.id.storiesView)!!.pause()
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        findViewById<StoriesProgressView>(R.id.storiesView)!!.resume()
                        return true
                    }
                }
                return false
            }
        })
        // Mirrors the next handler, with reverse in place of skip.
        findViewById<View>(R.id.previous)!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (gestureDetector!!.onTouchEvent(event!!)) {
                    findViewById<StoriesProgressView>(R.id.storiesView)!!.reverse()
                    return true
                }

                // Press of previous and next elements will be handled
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        findViewById<StoriesProgressView>(R.id.storiesView)!!.pause()
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        findViewById<StoriesProgressView>(R.id.storiesView)!!.resume()
                        return true
                    }
                }
                return false
            }
        })

        // Both share buttons go through shareStories so the permission check comes first.
        findViewById<Button>(R.id.btnShare)!!.setOnClickListener {
            shareStories(false)
        }

        findViewById<Button>(R.id.btnShareWhatsApp)!!.setOnClickListener {
            shareStories(true)
        }

        // Restart: hides the finish and share panels, shows the stories again, and rebuilds the
        // progress bar with the same count, duration and listener as setupStories. Inside this
        // lambda, this is still the activity. onRequestPermissionsResult also reaches this handler
        // through callOnClick.
        findViewById<TextView>(R.id.tvStartAgain)!!.setOnClickListener {
            findViewById<RelativeLayout>(R.id.rtlFinishContent)!!.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rtlShare)!!.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rtlMainContent)!!.visibility = View.VISIBLE

            currentPosition = 0
            // The running bar is destroyed before it is set up again.
            findViewById<StoriesProgressView>(R.id.storiesView)!!.destroy()
            findViewById<CustomViewPager>(R.id.viewPagerStories)!!.currentItem = 0
            if (pagerAdapter != null) {
                val count = pagerAdapter!!.count
                findViewById<StoriesProgressView>(R.id.storiesView)!!.setStoriesCount(count)
            }
            findViewById<StoriesProgressView>(R.id.storiesView)!!.setStoryDuration((1000 * (model?.storyDuration ?: 10)).toLong())
            findViewById<StoriesProgressView>(R.id.storiesView)!!.setStoriesListener(this)
            findViewById<StoriesProgressView>(R.id.storiesView)!!.startStories()

            // An analytics failure is printed and does not stop the restart.
            try{
                Analytics.getInstance(this).logEvent("start_again_story")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        findViewById<LottieAnimationView>(R.id.lottieView)!!.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // Fires when the closing animation ends; the share panel then slides up from the
            // bottom.
            override fun onAnimationEnd(animation: Animator) {

                findViewById<RelativeLayout>(R.id.rtlShare)!!.visibility = View.VISIBLE
                animateView(findViewById(R.id.rtlShare)!!, R.anim.item_animation_from_bottom, true)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })

        // Starting a pull-down pauses the stories and letting go without closing resumes them; a
        // completed pull finishes the activity.
        findViewById<PullDownLayout>(R.id.haulerView)!!.setCallback(object : PullDownLayout.PullDownListener {
            override fun onDragStart() {
                if (findViewById<StoriesProgressView>(R.id.storiesView) != null)
                    findViewById<StoriesProgressView>(R.id.storiesView)!!.pause()

            }

            override fun onDrag(f: Float) {

            }

            override fun onClose() {
                finish()
            }

            override fun onCancel() {
                if (findViewById<StoriesProgressView>(R.id.storiesView) != null)
                    findViewById<StoriesProgressView>(R.id.storiesView)!!.resume()
            }

        })


    }

    /**
     * Below Android 6.0 the permission is granted at install, and from Android 11 the stories are
     * in the app's own folder and go out by content URI, which needs none, so the share goes ahead
     * directly. From 6 to 10 the storage permission must be granted at runtime first; otherwise a
     * dialog offers to request it with code 103.
     */
    private fun shareStories(shareToWhatsApp: Boolean) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (shareToWhatsApp)
                shareStoriesToWhatsApp()
            else
                shareStoriesElsewhere()
        } else {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (shareToWhatsApp)
                    shareStoriesToWhatsApp()
                else
                    shareStoriesElsewhere()
            } else {

                // Only the dialog's action button requests the permission, and the answer arrives
                // in onRequestPermissionsResult under code 103.
                val listener = View.OnClickListener { view ->
                    if (view.id == com.norvirex.gcc.R.id.btnAction) {
                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 103)
                    }
                }
                AppUtils.showPermissionDialog(this, R.drawable.files_graphic, getString(R.string.permission_title), getString(R.string.file_permission_msg_story), getString(R.string.im_ok), getString(R.string.not_now), listener, false)

            }
        }
    }

    /**
     * Adds a content URI for each page that has produced a story file and shares them with the
     * model's share message. The intro page and pages whose file is still null add nothing, so the
     * list can be short or empty.
     */
    private fun shareStoriesElsewhere() {

        if (pagerAdapter != null) {

            val uriList = ArrayList<Uri>()
            val count = pagerAdapter!!.count
            if (count > 0) {

                for (i in 0..(count-1)) {
                    val fragment = pagerAdapter!!.getFragmentAt(i)
                    when (fragment) {
                        is YearlyStoryFragment -> if (fragment.getStoryFile() != null)
                            uriList.add(getShareUri(fragment.getStoryFile()!!))
                        is StoriesBadgesFragment -> if (fragment.storyFile != null)
                            uriList.add(getShareUri(fragment.storyFile!!))
                        is PriteNoStoryFragment -> if (fragment.storyFile != null)
                            uriList.add(getShareUri(fragment.storyFile!!))
                        is StoriesInsightsFragment -> if (fragment.storyFile != null)
                            uriList.add(getShareUri(fragment.storyFile!!))
                    }
                }
            }


            AppUtils.shareImageUris(this, model?.shareMessage, uriList, "")
            try{
                Analytics.getInstance(this).logEvent("share_story_elsewhere")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Collects files the same way as shareStoriesElsewhere, but takes the text from a string
     * resource formatted with year and sends it to a fixed target package.
     */
    private fun shareStoriesToWhatsApp() {
        if (pagerAdapter != null) {
            val uriList = ArrayList<Uri>()
            val count = pagerAdapter!!.count
            if (count > 0) {
                for (i in 0..(count-1)) {
                    val fragment = pagerAdapter!!.getFragmentAt(i)
                    when (fragment) {
                        is YearlyStoryFragment -> if (fragment.getStoryFile() != null)
                            uriList.add(getShareUri(fragment.getStoryFile()!!))
                        is StoriesBadgesFragment -> if (fragment.storyFile != null)
                            uriList.add(getShareUri(fragment.storyFile!!))
                        is PriteNoStoryFragment -> if (fragment.storyFile != null)
                            uriList.add(getShareUri(fragment.storyFile!!))
                        is StoriesInsightsFragment -> if (fragment.storyFile != null)
                            uriList.add(getShareUri(fragment.storyFile!!))
                    }
                }
            }
            // Uses the first package if it is installed, otherwise the second.
            var whatAppPackageName= "com.whatsapp"
            if(!AppUtils.isAppInstalled(whatAppPackageName,this))
                whatAppPackageName= "com.whatsapp.w4b"

            AppUtils.shareImageUris(this, getString(R.string.whats_app_share_story, year), uriList, whatAppPackageName)

            try{
                Analytics.getInstance(this).logEvent("share_story_WA")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Removes a folder named after the package under the external storage root; any exception,
     * including one caused by a missing permission, is swallowed.
     */
    private fun deleteStoryDirectory() {
        try {
            val rootDir = File(Environment.getExternalStorageDirectory().toString() + File.separator + packageName + File.separator + "CriHeroesStory")

            Logger2.debug("root Dir " + rootDir.absoluteFile)
            if (rootDir.exists()) {

                Logger2.debug("Delete Dir")
                Logger2.debug("Delete Dir is " + rootDir.delete())
                Logger2.debug("Delete Dir is is  " + FileUtils.deleteDirectory(rootDir))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The recap is requested in every branch; only the clearing of old files depends on storage
     * access.
     */
    private fun prepareAndLoad() {

        // Old story files are only cleared when storage access is available
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            deleteStoryDirectory()
            loadInningsData()
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                deleteStoryDirectory()
                loadInningsData()
            } else {
                loadInningsData()
            }
        }
    }

    /**
     * These lifecycle hooks keep the stories bar in step: it is released on destroy, paused while
     * the screen is hidden and resumed when it returns.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (findViewById<StoriesProgressView>(R.id.storiesView) != null)
            findViewById<StoriesProgressView>(R.id.storiesView)?.destroy()
    }

    override fun onPause() {
        super.onPause()
        if (findViewById<StoriesProgressView>(R.id.storiesView) != null)
            findViewById<StoriesProgressView>(R.id.storiesView)?.pause()
    }

    override fun onResume() {
        super.onResume()
        if (findViewById<StoriesProgressView>(R.id.storiesView) != null)
            findViewById<StoriesProgressView>(R.id.storiesView)?.resume()
    }

    /**
     * getInt gives 0 when extras exist but have no playerId; with no extras at all, playerId stays
     * null.
     */
    private fun readIntentExtras() {
        playerId = intent.extras?.getInt("playerId")
        year = intent.extras?.getString("year") ?: "2019"
    }

    /**
     * On error, opens the player's profile and closes this screen. On success the response data
     * must be a JsonObject or the cast throws; it is mapped to PriteNoModel, and only then are the
     * pages built.
     */
    private fun loadInningsData() {
        val api = NorviRex.apiService.getInningsOfData(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2, playerId!!,year)

        ApiClient2.call("getInningsOfData", api, object : ApiCallback {

            override fun onApiResponse(err: ErrorResponse?, resp: BaseResponse?) {
                if (err != null) {
                    Logger2.debug("err $err")

                    val intent = Intent(this@PlayerPriteNoActivityKt, PlayerProfileActivity::class.java)
                    intent.putExtra("playerId", playerId!!)
                    startActivity(intent)
                    finish()
                } else {

                    val gson = Gson()
                    val jsonObject = resp?.data as JsonObject
                    Logger2.debug("getInningsOfData $jsonObject")
                    model = gson.fromJson(jsonObject.toString(), PriteNoModel::class.java)
                    setupStories()
                    findViewById<TextView>(R.id.tvThankYouMessage)!!.text = model?.thankYouMessage
                }
            }
        })

    }

    /**
     * Binds each page to model at most once, using the cached fields as the record. A
     * YearlyStoryFragment or PriteNoStoryFragment that is not yet attached is neither bound nor
     * recorded, so a later visit tries again. The intro page matches no branch.
     */
    private fun showStoryAt(pos: Int) {
        println(" position $pos")

        val fragment = pagerAdapter?.getFragmentAt(pos)
        when (fragment) {
            is YearlyStoryFragment -> {
                if (fragment.activity != null) {
                    // The type string passed to newInstance in setupStories decides which cached
                    // field this page fills.
                    if (fragment.getStatType()!!.contains("batting") && battingFragment == null) {
                        battingFragment = fragment
                        fragment.bindData(model)
                    } else if (fragment.getStatType()!!.contains("bowling") && bowlingFragment == null) {
                        bowlingFragment = fragment
                        fragment.bindData(model)
                    }
                }
            }
            is StoriesBadgesFragment -> {
                if (gamificationFragment == null) {
                    gamificationFragment = fragment
                    if (fragment.activity != null)
                        fragment.bindData(model)
                }
            }
            is PriteNoStoryFragment ->{
                if(fragment.activity!=null){
                    if(fragment.inningsType.contains("awards") && awardsFragment == null){
                        awardsFragment = fragment
                        fragment.bindData(model)
                    }else if(fragment.inningsType.contains("highlights") && highlightsFragment==null){
                        highlightsFragment = fragment
                        fragment.bindData(model)
                    }
                }
            }
            is StoriesInsightsFragment -> {
                if (insightsFragment == null) {
                    insightsFragment = fragment
                    if (fragment.activity != null)
                        fragment.bindData(model)
                }
            }
        }
    }


    /**
     * When the animation ends, the listener sets the view visible if showAtEnd is true and gone
     * otherwise.
     */
    fun animateView(view: View, animId: Int, showAtEnd: Boolean) {
        val anim = AnimationUtils.loadAnimation(this, animId)
        anim.setAnimationListener(ViewVisibilityAnimationListener(view, showAtEnd))
        view.startAnimation(anim)

    }

    /**
     * Shared by the pager and, through getTouchListener, by the pages. A press pauses and a
     * release resumes; only those two actions return true, so moves and other actions are left
     * unhandled by this listener.
     */
    val storiesTouchListener = View.OnTouchListener { view, motionEvent ->

        var b:Boolean = false
        Logger2.debug("event ${motionEvent.action}")
        when(motionEvent.action){
            MotionEvent.ACTION_DOWN -> {
                findViewById<StoriesProgressView>(R.id.storiesView)!!.pause()
               b = true
            }
            MotionEvent.ACTION_UP -> {
                findViewById<StoriesProgressView>(R.id.storiesView)!!.resume()
               b = true
            }
            else -> {
                b = false
            }
        }

        return@OnTouchListener b
    }

    /**
     * When the permission is granted, replays the stories through the restart handler and shows a
     * notice for 7000 ms; when it is refused, shows an error toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 103) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                findViewById<TextView>(R.id.tvStartAgain)!!.callOnClick()
                val infoMsg = getString(R.string.story_restart_info_msg)
                showWarningToastDuration(this, infoMsg, 7000)
            } else {
                val errorMessage = getString(R.string.permission_not_granted)
                showErrorToast(this, errorMessage)

            }
        }

    }

    /**
     * The authority is the package name plus ".provider" and must match a FileProvider declared in
     * the manifest; getUriForFile throws if the file is outside that provider's configured paths.
     */
    private fun getShareUri(file: File): Uri {
        val authority = applicationContext.packageName + ".provider"

        return FileProvider.getUriForFile(this, authority, file)
    }

    /**
     * Reports RESULT_OK and finishes without calling super.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun lockOrientation() {
        try {
            // Orientation is left unspecified on Android 8.0, portrait elsewhere
            requestedOrientation = if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.O)) {
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

        } catch (e: Exception) {
            // A failure to set the orientation is printed and otherwise ignored.
            e.printStackTrace()
        }
    }

    /** The loaded recap, read by the pages. */
    fun getPriteNoModel(): PriteNoModel? = model

    /** The pager's tap/hold handling, which the pages' own scrolling views pass touches to. */
    fun getTouchListener(): View.OnTouchListener = storiesTouchListener
}
