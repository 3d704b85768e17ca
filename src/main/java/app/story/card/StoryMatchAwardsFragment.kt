/*
 * Shows a story card with a match's award winners: up to three player pages (player of the match,
 * best batsman, best bowler) built from JSON fragment arguments in a ViewPager. It can also share
 * a snapshot of the card or open the scorecard on a swipe up. onViewCreated runs initViews, which
 * reads "match_id" and "filter_data_list" and then calls setupPager to fill the shared list that
 * HeroesPagerAdapter renders by position, and then wires the click and swipe listeners. Sharing
 * follows a fixed order: the share click hides the footer, shareWithPermissionCheck gates on
 * storage permission, and shareImage sends the bitmap from getShareBitmap, which draws the main
 * layout and stamps the hashtag and logo on it. The footer is shown again after each attempt. The
 * parent fragment must be a StoryFragment, because the heart state, share text and like toggle are
 * all read from it by cast.
 */
package app.story.card

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.model.Gamification
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.norvirex.gcc.R

import app.util.AppUtils
import app.util.showErrorToast
import app.core.main.Analytics
import app.core.common.view.PagerPageTransformer
import app.core.common.widget.SwipeGestureListener
import app.logging.core.Logger2

import org.json.JSONException
import org.json.JSONObject

/**
 * Must be hosted as a child of StoryFragment: initViews and the share and heart listeners cast
 * parentFragment to it, so any other parent makes those casts throw ClassCastException.
 */
class StoryMatchAwardsFragment : Fragment() {

    /**
     * Set to the player-of-the-match entry when the JSON has one; it keeps the previous value when
     * a later setupPager finds none.
     */
    private var playerOfTheMatch: Player? = null
    /**
     * Refreshed from the parent's shareText on every share click and passed to
     * AppUtils.shareBitmap as the message text.
     */
    private var shareMessage: String? = null
    /**
     * Reset to "" on every share click; shareImage calls AppUtils.shareBitmap only while
     * AppUtils.isEmptyString reports this value as empty.
     */
    private var shareDataUrl: String? = null
    /**
     * Parsed from the "filter_data_list" argument: "title" feeds the header and the "data" object
     * holds the award entries.
     */
    private var matchData: JSONObject? = null
    /**
     * Stays 0 until initViews reads the "match_id" argument; passed to the scorecard screen on a
     * swipe up.
     */
    private var matchId: Int = 0
    /**
     * Award entries in page order; the adapter reads them by position, so setupPager clears and
     * refills this list before the adapter is attached. It holds at most three entries.
     */
    private val list = ArrayList<Player>()

    private var gamifications: ArrayList<Gamification> = ArrayList()

    /**
     * Returns 0 if called before initViews has run.
     */
    fun getMatchId(): Int {
        return matchId
    }

    /**
     * Renders layMain at its laid-out size into an ARGB_8888 bitmap, then draws the hashtag strip
     * and the logo near its bottom edge. Any exception (for example a zero width or height before
     * layout, which createBitmap rejects) is caught, the footer is shown again and null is
     * returned.
     */
    fun getShareBitmap(): Bitmap? {
        try {
            Logger2.log("getShareBitmap")
            val layoutBitmap = Bitmap.createBitmap(
                view?.findViewById<LinearLayout>(R.id.layMain)!!.width,
                view?.findViewById<LinearLayout>(R.id.layMain)!!.height, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(layoutBitmap)
            // draw captures the hierarchy as it looks now, which is why the share click hides the
            // footer before this runs: a hidden footer stays out of the image.
            view?.findViewById<LinearLayout>(R.id.layMain)!!.draw(canvas)

            // draw the hashtag line and the logo at the bottom of the captured card
            val watermark = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo_white)
            // A strip the full card width and 50 px tall. With the centred paint from
            // createTextPaint, the text is centred at half the strip width on a baseline 30 px
            // from the strip top.
            val tagLineBitmap = Bitmap.createBitmap(canvas.width, 50, Bitmap.Config.ARGB_8888)
            val canvasTagline = Canvas(tagLineBitmap)
            val paint = createTextPaint(
                R.color.white,
                40f,
                getString(R.string.font_sourcesans_pro_regular)
            )
            canvasTagline.drawText(
                view?.findViewById<TextView>(R.id.tvHasTag)!!.text.toString(),
                (canvasTagline.width / 2).toFloat(),
                30f,
                paint
            )
            // The strip sits 20 px above the logo's height from the bottom. Example: card 1200 px
            // tall, logo 100 px tall: strip top = 1200 - 100 - 50 - 20 = 1030. The x offset is 0
            // because the strip is as wide as the card.
            canvas.drawBitmap(
                tagLineBitmap,
                (layoutBitmap.width / 2 - tagLineBitmap.width / 2).toFloat(),
                (layoutBitmap.height - watermark.height - tagLineBitmap.height - 20).toFloat(),
                null
            )
            // Logo centred horizontally with its top 30 px plus its own height above the bottom.
            // With the numbers above, the top is at 1200 - 100 - 30 = 1070.
            canvas.drawBitmap(
                watermark,
                (layoutBitmap.width / 2 - watermark.width / 2).toFloat(),
                (layoutBitmap.height - watermark.height - 30).toFloat(),
                null
            )
            return layoutBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            // The share click hid the footer before calling here, so it is shown again on failure.
            setFooterVisible(true)
        }
        return null
    }

    /**
     * Both argument keys must be present: the non-null assertions on arguments and the JSON parse
     * run before any try block, so a missing bundle or bad JSON throws out of onViewCreated.
     */
    fun initViews() {
        matchId = arguments!!.getInt("match_id")
        matchData = JSONObject(arguments!!.getString("filter_data_list"))
        view?.findViewById<TextView>(R.id.tvTitle)!!.text = matchData!!.optString("title")

        //heart show/hide
        view?.findViewById<ImageView>(R.id.ivHart)!!.visibility =
            if ((parentFragment as StoryFragment).isSaveEnabled == 1) View.VISIBLE else View.GONE

        // Shows the swipe-up hint. The animation is loaded from a remote JSON file, and any
        // failure is ignored so the card still appears without it.
        view?.findViewById<LinearLayout>(R.id.layLottie)!!.visibility = View.VISIBLE

        try {
            AppUtils.loadLottieAnimation(
                activity, view?.findViewById<LottieAnimationView>(R.id.lottieView),
                "https://media.example/android_resources/swipe_up.json"
            )
        } catch (e: Exception) {
        }

        // Must run after matchData is assigned above, since setupPager reads the "data" object
        // from it.
        setupPager()

    }

    /**
     * Builds the pages in a fixed order from the "data" object. Each Player gets a label, true,
     * and a type 1, 2 or 3 that the adapter uses to pick colours and which stats to show. Absent
     * awards are skipped, so with only "best_bowler" present the list has one entry, of type 3, at
     * position 0.
     */
    fun setupPager() {
        try {
            val matchDetail = matchData!!.optJSONObject("data")
            list.clear()
            // An award counts only when its object exists and its string form is not empty in
            // AppUtils.isEmptyString's sense.
            if (matchDetail.optJSONObject("player_of_the_match") != null && !AppUtils.isEmptyString(matchDetail.optJSONObject("player_of_the_match").toString())) {
                val p = Player(matchDetail.optJSONObject("player_of_the_match"), "Player Of The Match", true, 1)
                playerOfTheMatch = p
                list.add(p)
            }


            if (matchDetail.optJSONObject("best_batsman") != null && !AppUtils.isEmptyString(matchDetail.optJSONObject("best_batsman").toString())) {
                val p = Player(matchDetail.optJSONObject("best_batsman"), "Best Batsman", true, 2)
                list.add(p)
            }

            if (matchDetail.optJSONObject("best_bowler") != null && !AppUtils.isEmptyString(matchDetail.optJSONObject("best_bowler").toString())) {
                val p = Player(matchDetail.optJSONObject("best_bowler"), "Best Bowler", true, 3)
                list.add(p)
            }

            // The adapter's constructor reads activity!!, so it is created only while attached;
            // true selects the detailed per-innings stat layout.
            if (activity != null) {
                Logger2.log("activity not null")
                val adapter = HeroesPagerAdapter(true)
                view?.findViewById<ViewPager>(R.id.viewPager)!!.adapter = adapter
            }
            // Setting the limit to the list size keeps every award page built, at most three. For
            // an empty list the value 0 is below ViewPager's minimum, so ViewPager falls back to
            // its default of 1.
            view?.findViewById<ViewPager>(R.id.viewPager)!!.offscreenPageLimit = list.size
            // Turning off clipToPadding while adding padding lets neighbouring pages show at the
            // sides. The dp values are scaled by density, so at density 3 the padding is 105 px
            // left and right and 75 px top and bottom.
            view?.findViewById<ViewPager>(R.id.viewPager)!!.clipToPadding = false
            view?.findViewById<ViewPager>(R.id.viewPager)!!.setPadding(
                (35 * AppUtils.getDensity(activity)).toInt(),
                (25 * AppUtils.getDensity(activity)).toInt(),
                (35 * AppUtils.getDensity(activity)).toInt(),
                (25 * AppUtils.getDensity(activity)).toInt()
            )
            if (activity != null) view?.findViewById<ViewPager>(R.id.viewPager)!!.setPageTransformer(
                false,
                PagerPageTransformer(activity, true)
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Applies header state pushed in from outside. A like value of 1 shows the filled heart and
     * any other value the outline. The hashtag set here is the text that getShareBitmap later
     * draws into the shared image.
     */
    fun updateHeader(like: Int, hasTag: String?, seeMore: String?) {
        //see more
        view?.findViewById<TextView>(R.id.tvSeeMore)!!.text = seeMore
        //has tag
        view?.findViewById<TextView>(R.id.tvHasTag)!!.text = hasTag
        //heart icon
        view?.findViewById<ImageView>(R.id.ivHart)!!.setImageResource(if (like == 1) R.drawable.ic_filled_hart_white else R.drawable.ic_hart_white)
    }

    /**
     * The lookup goes through view?, so it returns null instead of throwing when there is no view,
     * and the call then does nothing.
     */
    fun setFooterVisible(visible: Boolean) {
        if (view?.findViewById<View>(R.id.viewFooter) != null)
            view?.findViewById<View>(R.id.viewFooter)!!.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Shares only while shareDataUrl is empty, which the share click ensures, and passes the
     * result of getShareBitmap even when that is null. The footer is made visible again on both
     * the normal and the error path.
     */
    fun shareImage() {
        try {
            Logger2.log("shareBitmap")
            if (AppUtils.isEmptyString(shareDataUrl)) {
                Logger2.log("shareBitmap -2 ")
                AppUtils.shareBitmap(activity, getShareBitmap(), "image/*", "Share via", shareMessage, true,"Story Match Award","")
            }

            setFooterVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setFooterVisible(true)
        }

    }

    /**
     * Builds one page per entry in the outer list. The inflated page view is itself the key
     * object, hence the identity check in isViewFromObject. detailed picks the stat layout: true
     * gives one line per innings (overs/maidens/runs/wickets/economy or runs/fours/sixes/strike
     * rate), false gives one two-line block with innings count, high score or best wickets, and
     * average.
     */
    inner class HeroesPagerAdapter internal constructor(internal val detailed: Boolean) : PagerAdapter() {
        internal val inflater: LayoutInflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        public override fun getCount(): Int {
            return list.size
        }

        public override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val rowView = this.inflater.inflate(R.layout.raw_heroes_new_match, container, false)
            val tvTitle: TextView = rowView.findViewById<View>(R.id.tvTitle) as TextView
            rowView.tag = position
            val tvTeamName: TextView = rowView.findViewById<View>(R.id.tvTeamName) as TextView
            val tvPlayerName: TextView = rowView.findViewById<View>(R.id.tvPlayerName) as TextView
            val tvPlayerStats: TextView = rowView.findViewById<View>(R.id.txt_batting) as TextView
            val bowlerStats: TextView = rowView.findViewById<View>(R.id.txt_bowling) as TextView
            val ivDivider: ImageView = rowView.findViewById<View>(R.id.ivDivider) as ImageView
            val ivProTag: ImageView = rowView.findViewById<View>(R.id.ivProTag) as ImageView
            val ivPlayer: SquaredImageView = rowView.findViewById<View>(R.id.ivPlayer) as SquaredImageView
            val rlMain: LinearLayout = rowView.findViewById<View>(R.id.rlMain) as LinearLayout
            val layShare: RelativeLayout = rowView.findViewById<View>(R.id.layShare) as RelativeLayout
            val layMainData: LinearLayout = rowView.findViewById<View>(R.id.llBottom) as LinearLayout
            val llMainData: LinearLayout = rowView.findViewById<View>(R.id.llMainData) as LinearLayout
            val tvTeamRunOrWicket: TextView = rowView.findViewById<View>(R.id.tvTeamRunOrWicket) as TextView
            val tvOverOrBall: TextView = rowView.findViewById<View>(R.id.tvRunWicketStatus) as TextView
            val ivBottomVertical: ImageView = rowView.findViewById<View>(R.id.ivBottomVertical) as ImageView
            val ivDividerHeader: ImageView = rowView.findViewById<View>(R.id.imgDividerOne) as ImageView
            val layEndorseRaw: RelativeLayout = rowView.findViewById<View>(R.id.layEndorseRaw) as RelativeLayout
            val textEndorseRaw: TextView = rowView.findViewById<View>(R.id.btnEndorseRaw) as TextView
            val btnLike: ImageView = rowView.findViewById<View>(R.id.btnLikeRaw) as ImageView
            val tvChangeHeroes: RelativeLayout = rowView.findViewById<View>(R.id.rlChangeHeroes) as RelativeLayout
            // The llBottom section is hidden for every page, whatever the award type.
            layMainData.visibility = View.GONE

            val player = list[position]

            Logger2.log("GET ENDORSE:" + player.getEndorse() + " IS LOGGED IN ENDORSE:" + player.getIsEndorsed())

            ivProTag.visibility = if (player.getIsPlayerPro() == 1) View.VISIBLE else View.GONE
            // Falls back to the bundled default image when the player has no photo.
            if (AppUtils.isEmptyString(player.getPhoto())) {
                ivPlayer.setImageResource(R.drawable.default_player)
            } else {
                AppUtils.loadImage(context, player.getPhoto(), ivPlayer, true, true, -1, false, null, "sq", "user_profile/")
            }

            // The title and team name come from the first non-null score block, in the order bat
            // 1st, bowl 1st, bat 2nd, bowl 2nd. If all four are null, the layout's default text
            // stays.
            if (player.getScoreInfoBat1st() != null) {
                tvTitle.text = player.getScoreInfoBat1st().getMatchTitle()
                tvTeamName.text = player.getScoreInfoBat1st().getTeamName()
            } else if (player.getScoreInfoBowl1st() != null) {
                tvTitle.text = player.getScoreInfoBowl1st().getMatchTitle()
                tvTeamName.text = player.getScoreInfoBowl1st().getTeamName()
            } else if (player.getScoreInfoBat2nd() != null) {
                tvTitle.text = player.getScoreInfoBat2nd().getMatchTitle()
                tvTeamName.text = player.getScoreInfoBat2nd().getTeamName()
            } else if (player.getScoreInfoBowl2nd() != null) {
                tvTitle.text = player.getScoreInfoBowl2nd().getMatchTitle()
                tvTeamName.text = player.getScoreInfoBowl2nd().getTeamName()
            }
            tvPlayerName.setText(player.getPlayerName())

            // Player of the match uses the red scheme and hides the headline number, its label and
            // the header divider. With no first batting block it shows bowling only; otherwise it
            // shows batting and then, if present, bowling.
            if (player.getType() == 1) { //INSTANCE OF PLAYER OF THE MATCH
                rlMain.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.red_link))
                layMainData.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_a41506))
                llMainData.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.red_link))
                tvOverOrBall.visibility = View.GONE
                tvTeamRunOrWicket.visibility = View.GONE
                ivDividerHeader.visibility = View.GONE

                if (player.getScoreInfoBat1st() == null) {
                    ivDivider.visibility = View.GONE
                    tvPlayerStats.visibility = View.GONE

                    // A bowling line is shown only when the first bowling block exists and has an
                    // overs value.
                    if (player.getScoreInfoBowl1st() != null && player.getScoreInfoBowl1st().getBowlOver() != null) {
                        bowlerStats.visibility = View.VISIBLE
                        var bowlerStatsText = ""
                        if (detailed) {
                            // The values are joined by four non-breaking spaces wrapped in a font
                            // tag. Example: overs 4, maidens 1, runs 22, wickets 3, economy 5.50
                            // give one line reading 4, 1, 22, 3 and 5.50 with gaps between them. A
                            // second-innings line follows a <br/> only when that block has overs.
                            bowlerStatsText = player.getScoreInfoBowl1st().getBowlOver() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getMaidenOvers() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlEco()
                            if (player.getScoreInfoBowl2nd() != null && player.getScoreInfoBowl2nd().getBowlOver() != null) {
                                bowlerStatsText = bowlerStatsText + "<br/>" + player.getScoreInfoBowl2nd().getBowlOver() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getMaidenOvers() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getBowlRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getBowlWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getBowlEco()
                            }
                        } else {
                            // The compact form lists innings, overs, maidens and best wickets,
                            // then after a line break the wickets and economy.
                            bowlerStatsText = player.getScoreInfoBowl1st().getInnings() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlOver() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getMaidenOvers() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlHeighestWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font><BR/>" + player.getScoreInfoBowl1st().getBowlWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlEco()
                        }

                        bowlerStats.text = Html.fromHtml(bowlerStatsText)
                    } else {
                        bowlerStats.visibility = View.GONE
                        ivDivider.visibility = View.GONE
                    }
                } else {
                    // Fills the headline with runs only; the label and headline views were hidden
                    // above for this type, so the value is set but not shown.
                    tvTeamRunOrWicket.text = (player.getScoreInfoBat1st().getOnlyRuns())

                    var runcount = ""
                    if (detailed) {
                        // Detailed batting lists runs, fours, sixes and strike rate. The
                        // second-innings line is added only when that block has a non-null fours
                        // value.
                        runcount = player.getScoreInfoBat1st().getBatRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatFour() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatSix() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getStrikeRate()
                        if (player.getScoreInfoBat2nd() != null && player.getScoreInfoBat2nd().getBatFour() != null) {
                            runcount = runcount + "<br/>" + player.getScoreInfoBat2nd().getBatRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat2nd().getBatFour() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat2nd().getBatSix() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat2nd().getStrikeRate()
                        }
                    } else {
                        // The compact batting form lists innings, runs, high score and fours, then
                        // after a line break sixes, strike rate and average.
                        runcount = player.getScoreInfoBat1st().getInnings() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatHighScore() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatFour() + "<font color='#BA4234'>&#160&#160&#160&#160</font><BR/>" + player.getScoreInfoBat1st().getBatSix() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getStrikeRate() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatAvg()
                    }
                    tvPlayerStats.text = Html.fromHtml(runcount)
                    //bowlerStats
                    if (player.getScoreInfoBowl1st() != null && player.getScoreInfoBowl1st().getBowlOver() != null) {
                        bowlerStats.visibility = View.VISIBLE
                        var bowlerStatsText = ""
                        if (detailed) {
                            bowlerStatsText = player.getScoreInfoBowl1st().getBowlOver() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getMaidenOvers() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlEco()
                            if (player.getScoreInfoBowl2nd() != null && player.getScoreInfoBowl2nd().getBowlOver() != null) {
                                bowlerStatsText = bowlerStatsText + "<br/>" + player.getScoreInfoBowl2nd().getBowlOver() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getMaidenOvers() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getBowlRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getBowlWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getBowlEco()
                            }
                        } else {
                            bowlerStatsText = player.getScoreInfoBowl1st().getInnings() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlOver() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getMaidenOvers() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlHeighestWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font><BR/>" + player.getScoreInfoBowl1st().getBowlWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlEco()
                        }

                        bowlerStats.text = Html.fromHtml(bowlerStatsText)
                    } else {
                        bowlerStats.visibility = View.GONE
                        ivDivider.visibility = View.GONE
                    }
                }
            } else if (player.getType() == 2) {
                // Best batsman uses the green scheme. The first batting block is read without a
                // null check here, so that block must exist for a type 2 entry.
                rlMain.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.win_team))
                layMainData.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_11aa8b))
                llMainData.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.win_team))
                // The vertical bar takes a colour resource as its image, tinting it with the
                // scheme's light shade.
                ivBottomVertical.setImageResource(R.color.green_light)
                tvTeamRunOrWicket.text = player.getScoreInfoBat1st().getOnlyRuns()
                tvPlayerStats.visibility = View.VISIBLE

                var runcount = ""
                if (detailed) {
                    runcount = player.getScoreInfoBat1st().getBatRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatFour() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatSix() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getStrikeRate()
                    if (player.getScoreInfoBat2nd() != null && player.getScoreInfoBat2nd().getBatFour() != null) {
                        runcount = runcount + "<br/>" + player.getScoreInfoBat2nd().getBatRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat2nd().getBatFour() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat2nd().getBatSix() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat2nd().getStrikeRate()
                    }
                } else {
                    runcount = player.getScoreInfoBat1st().getInnings() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatHighScore() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatFour() + "<font color='#BA4234'>&#160&#160&#160&#160</font><BR/>" + player.getScoreInfoBat1st().getBatSix() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getStrikeRate() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatAvg()
                }

                tvPlayerStats.text = Html.fromHtml(runcount)
                // A best batsman page shows batting only, so the bowling text and the divider are
                // hidden.
                bowlerStats.visibility = View.GONE
                ivDivider.visibility = View.GONE
            } else if (player.getType() == 3) {
                // Best bowler uses the yellow scheme, a wickets headline labelled "w" and bowling
                // stats only. The first bowling block must exist, because it is read without a
                // null check.
                rlMain.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.yellow_count))
                layMainData.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_eb9308))
                llMainData.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.yellow_count))
                ivBottomVertical.setImageResource(R.color.yellow_light)
                bowlerStats.visibility = View.VISIBLE
                var bowlerText = ""

                tvTeamRunOrWicket.text = (player.getScoreInfoBowl1st().getOnlyWickets())
                tvOverOrBall.text = "w"
                bowlerStats.visibility = View.VISIBLE
                if (detailed) {
                    bowlerText = player.getScoreInfoBowl1st().getBowlOver() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getMaidenOvers() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlEco()
                    if (player.getScoreInfoBowl2nd() != null && player.getScoreInfoBowl2nd().getBowlOver() != null) {
                        bowlerText = bowlerText + "<br/>" + player.getScoreInfoBowl2nd().getBowlOver() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getMaidenOvers() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getBowlRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getBowlWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getBowlEco()
                    }
                } else {
                    bowlerText = player.getScoreInfoBowl1st().getInnings() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlOver() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getMaidenOvers() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlHeighestWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font><BR/>" + player.getScoreInfoBowl1st().getBowlWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlEco()
                }

                bowlerStats.text = Html.fromHtml(bowlerText)
                tvPlayerStats.visibility = View.GONE
                ivDivider.visibility = View.GONE

            }
            // The page is added to the container and returned as its own key; destroyItem removes
            // that same view when the pager drops the page.
            container.addView(rowView)
            return rowView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    /**
     * Only inflates the layout; all setup waits for onViewCreated, where the view property is set
     * and the findViewById lookups with non-null assertions can succeed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_story_match_awards_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first so that matchId is set before the swipe listener can read it.
        initViews()
        setupClickListeners()
    }

    /**
     * Wires the share button, the heart and the footer swipes. All three lookups assert non-null,
     * so the layout must contain each view.
     */
    fun setupClickListeners() {
        view?.findViewById<ImageView>(R.id.ivShare)!!.setOnClickListener { view ->
            Logger2.log("ivShare click")
            // Resetting the URL lets shareImage take its bitmap path. Hiding the footer before the
            // permission check keeps it out of the captured image.
            shareDataUrl = ""
            shareMessage = (parentFragment as StoryFragment).shareText
            setFooterVisible(false)
            shareWithPermissionCheck()
        }

        // Analytics failures are swallowed so that the like toggle on the parent still runs.
        view?.findViewById<ImageView>(R.id.ivHart)!!.setOnClickListener { view ->
            try {
                Analytics.getInstance(activity).logEvent("story_highlights", "categories", "Your Match")

            } catch (e: Exception) {
                e.printStackTrace()
            }
            (parentFragment as StoryFragment).toggleLike()
        }

        // Swipes are detected on the footer only. A swipe down just logs; a swipe up logs
        // analytics and opens the scorecard for this match with the showHeroes and fromMatch flags
        // set.
        view?.findViewById<View>(R.id.viewFooter)!!.setOnTouchListener(object : SwipeGestureListener(activity) {
            override fun onSwipeBottom() {
                Logger2.log("onSwipeBottom")

            }

            override fun onSwipeTop() {
                Logger2.log("onSwipeTop")
                try {
                    Analytics.getInstance(activity).logEvent("story_seemore", "categories", "Your Match")

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val intent = Intent(activity, ScoreBoardActivity::class.java)
                intent.putExtra("match_id", getMatchId())
                intent.putExtra("showHeroes", true)
                intent.putExtra("fromMatch", true)
                startActivity(intent)
                // The screen transition is applied right after startActivity so that it affects
                // the launch that was just started.
                AppUtils.applyTransition(activity, true);
            }
        })
    }

    /**
     * Loads a typeface from the assets path given by the string resource and resolves the colour
     * resource against the activity. The centre alignment makes the x passed to drawText the
     * text's midpoint. Needs an attached activity, because of activity!!.
     */
    fun createTextPaint(id: Int, fontSize: Float, typefaceName: String): Paint {
        val tf = Typeface.createFromAsset(activity?.assets, typefaceName)
        val textPaint = Paint()
        textPaint.color = ContextCompat.getColor(activity!!, id)
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface = tf
        textPaint.textSize = fontSize
        return textPaint
    }

    fun shareWithPermissionCheck() {
        // Below Android M, storage permission is granted at install, so sharing goes ahead without
        // a prompt.
        // From Android 13 the write storage permission is never granted, so none is asked there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            shareImage()
        } else if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            shareImage()
        } else {
            // The dialog's confirm button requests the permission with code 102, which
            // onRequestPermissionsResult handles; the cancel button only restores the footer.
            val onClickListener = View.OnClickListener { v ->
                when (v.id) {
                    R.id.btnAction -> requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
                    R.id.btnCancel -> setFooterVisible(true)
                }
            }

            AppUtils.showPermissionDialog(activity!!, R.drawable.files_graphic, getString(R.string.permission_title), getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), onClickListener, false)
            // The footer is restored as soon as the dialog is shown; the result handler hides it
            // again before sharing if the permission is granted.
            setFooterVisible(true)

        }
    }

    /**
     * For request 102 the permission is checked again directly instead of reading grantResults. If
     * granted, the footer is hidden and the share goes ahead; otherwise the footer stays visible
     * and an error toast appears if still attached.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                setFooterVisible(false)
                shareImage()
            } else {
                setFooterVisible(true)
                activity?.let { showErrorToast(it, getString(R.string.permission_not_granted)) }
            }
        }
    }

    companion object

}
