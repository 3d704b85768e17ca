/*
 * Shows a modal card about one player in a match: a new batsman, an out batsman or a new bowler,
 * built from a PlayerStatsData passed in the arguments bundle. onViewCreated reads the arguments,
 * sets up two lists and the shared touch listener, then bindPlayerViews fills the texts, photo,
 * stat rows and statements and starts a single five-second story progress bar. Pressing the screen
 * pauses that bar, and when it completes onComplete dismisses the dialog and tells the host. The
 * host must be a ScoreBoardActivity, because the code casts to it to clear its pending player data
 * and to report completion.
 */
package app.media

import com.norvirex.norvirex.insights.GoProActivityKt
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.login.StatesAdapter
import com.norvirex.norvirex.model.PlayerStatsData
import com.norvirex.norvirex.scorecard.PlayerMatchStatmentsAdapter
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.teresaholfeld.stories.StoriesProgressView
import app.insights.compare.AlertDialogFragment
import app.util.AppUtils
import app.logging.core.Logger2
import com.norvirex.norvirex.insights.PlayerInsighsActivity

class PlayerStatsDialog : DialogFragment(), StoriesProgressView.StoriesListener {
    /**
     * isBatsman and isOut together pick one of three cases: out batsman, new batsman or bowler.
     * isOut is ignored when isBatsman is false.
     */
    private var isBatsman: Boolean = true
    private var isOut: Boolean = false
    var matchId: Int = 0
    var playerStats: PlayerStatsData? = null

    private var storyCount = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is built, for the no-title style and
        // theme to take effect.
        setStyle(STYLE_NO_TITLE, com.norvirex.gcc.R.style.DialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        var view = inflater.inflate(com.norvirex.gcc.R.layout.raw_dialog_new_player_in_match, container)
        // The root view gets the shared touch listener, so a press anywhere outside the lists also
        // pauses the story timer.
        view.setOnTouchListener(touchListener)
        return view
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing match_id becomes 0 and missing flags become false, so a bundle without flags
        // is treated as a bowler.
        matchId = requireArguments().getInt("match_id", 0)
        isBatsman = requireArguments().getBoolean("isBatsman")
        isOut = requireArguments().getBoolean("extra_is_out")
        // The stat rows scroll horizontally and the statements scroll vertically.
        val layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclePlayerStats)!!.layoutManager = layoutManager

        val layoutManager1 = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvCurrentFormStatement)!!.layoutManager = layoutManager1
        requireView().findViewById<RecyclerView>(R.id.recyclePlayerStats)!!.setOnTouchListener(touchListener)
        requireView().findViewById<RecyclerView>(R.id.rvCurrentFormStatement)!!.setOnTouchListener(touchListener)
        // The stats are read before bindPlayerViews runs, which dismisses the dialog when they are
        // null.
        playerStats = requireArguments().getParcelable("extra_new_player_data")

        bindPlayerViews()
        // Clearing the matching field on ScoreBoardActivity marks that pending player data as
        // consumed. This runs even when bindPlayerViews has just dismissed the dialog for missing
        // data.
        if (isBatsman) {
            if (isOut) {
                (activity as ScoreBoardActivity).mOutPlayerData = null
                requireView().findViewById<ImageView>(R.id.ivGraphics)!!
                    .setImageResource(com.norvirex.gcc.R.drawable.out_batsman_graphic)
            } else {
                (activity as ScoreBoardActivity).mNewBatsmanData = null
                requireView().findViewById<ImageView>(R.id.ivGraphics)!!
                    .setImageResource(com.norvirex.gcc.R.drawable.batsman_graphic)
            }
        } else {
            (activity as ScoreBoardActivity).mNewBowlerData = null
            requireView().findViewById<ImageView>(R.id.ivGraphics)!!
                .setImageResource(com.norvirex.gcc.R.drawable.bowler_graphic)
        }

    }

    override fun onPrev() {}

    override fun onNext() {}

    /**
     * StoriesProgressView calls this once the single 5000 ms story ends. The dialog is dismissed
     * first, and then the host activity is notified.
     */
    override fun onComplete() {
        dialog.let {
            if (it != null) {
                it.dismiss()
            }
        }
        (activity as ScoreBoardActivity).onPlayerStatsDialogComplete()
    }

    // Adds the dialog through its own transaction and ignores any failure
    override fun show(fm: FragmentManager, tag: String?) {
        try {
            val ft = fm.beginTransaction()
            ft.add(this, tag)
            // commit schedules the add rather than running it at once, and any exception it throws
            // is only printed.
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When playerStats or its playerInfo is null, this dismisses the dialog and returns before
     * anything is bound. The story bar is then never started, so onComplete is not triggered.
     */
    private fun bindPlayerViews() {
        if (playerStats == null) {
            dialog.let {
                if (it != null) {
                    it.dismiss()
                }
            }
            return
        }

        playerStats?.let {

            if (it.playerInfo == null) {
                dialog.let {
                    if (it != null) {
                        it.dismiss()
                    }
                }
                return
            }
            requireView().findViewById<TextView>(R.id.tvTitle)!!.text = it.headerText

            val playerInfo = it.playerInfo!!
            requireView().findViewById<TextView>(R.id.tvPlayerName)!!.text = playerInfo.playerName

            // The subtitle shows the dismissal text for an out batsman, the batting hand for a new
            // batsman and the bowling type for a bowler.
            if (isBatsman) {
                if (isOut) {
                    requireView().findViewById<TextView>(R.id.tvStyle)!!.text = playerInfo.howToOut
                } else {
                    requireView().findViewById<TextView>(R.id.tvStyle)!!.text =
                        playerInfo.battingHand
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvStyle)!!.text = playerInfo.bowlingType
            }

            requireView().findViewById<TextView>(R.id.tvFooter)!!.text = it.footerText
            requireView().findViewById<TextView>(R.id.tvFooter1)!!.text = it.footerText1
            requireView().findViewById<TextView>(R.id.btnViewInsights)!!.text = it.buttonText

            // The photo is requested only when AppUtils.isEmptyString rejects the URL. Otherwise
            // the layout's own image stays in place.
            if (!AppUtils.isEmptyString(playerInfo.profilePhoto)) {
                AppUtils.loadImage(
                    activity,
                    playerInfo.profilePhoto,
                    requireView().findViewById<ImageView>(R.id.ivPlayerPhoto),
                    true, true, -1, false, null, "m", "user_profile/"
                )
            }

            val adapter = StatesAdapter(
                activity,
                com.norvirex.gcc.R.layout.raw_player_match_states,
                it.playerStat
            )
            val recyclePlayerStats: RecyclerView =
                requireView().findViewById(R.id.recyclePlayerStats)!!
            recyclePlayerStats.adapter = adapter

            // The statements list and its divider are hidden or shown together, and both
            // visibilities are set explicitly in each branch.
            if (it.statements.isEmpty()) {
                requireView().findViewById<View>(R.id.rawCurrentFormDivider)!!.visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvCurrentFormStatement)!!.visibility =
                    View.GONE
            } else {
                val bowlingAdapter =
                    PlayerMatchStatmentsAdapter(it.statements)
                requireView().findViewById<RecyclerView>(R.id.rvCurrentFormStatement)!!.adapter =
                    bowlingAdapter
                requireView().findViewById<RecyclerView>(R.id.rvCurrentFormStatement)!!.visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.rawCurrentFormDivider)!!.visibility =
                    View.VISIBLE
            }

            // With matchCount above 1 only layFooter1 can show, otherwise only layFooter2. The
            // chosen footer is visible only when the app config is loaded, isHavingInsights is 1,
            // the user is not logged out and currentUser.isPro is 1. For example, matchCount 1 for
            // a pro user with insights enabled leaves layFooter2 visible and layFooter1 gone.
            if (it.matchCount > 1) {
                requireView().findViewById<LinearLayout>(R.id.layFooter2)!!.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layFooter1)!!.visibility =
                    if ("1".equals("0", ignoreCase = true) || ("1".equals("1", ignoreCase = true) && NorviRex.getInstance().appConfig != null && NorviRex.getInstance().appConfig.isHavingInsights == 1 && !NorviRex.getInstance().isLoggedOut && NorviRex.getInstance().currentUser.isPro == 1)) View.VISIBLE else View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.layFooter1)!!.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layFooter2)!!.visibility =
                    if ("1".equals("0", ignoreCase = true) || ("1".equals("1", ignoreCase = true) && NorviRex.getInstance().appConfig != null && NorviRex.getInstance().appConfig.isHavingInsights == 1 && !NorviRex.getInstance().isLoggedOut && NorviRex.getInstance().currentUser.isPro == 1)) View.VISIBLE else View.GONE
            }

            // A logged-out user gets a toast. A pro user on a valid device opens insights and the
            // dialog closes. A pro user on another device gets an alert shown through the child
            // fragment manager, and this dialog stays open. Anyone else is sent to the Go Pro
            // screen with a transition, and the dialog closes.
            requireView().findViewById<TextView>(R.id.btnViewInsights)!!.setOnClickListener {
                if (NorviRex.getInstance().isLoggedOut) {
                    AppUtils.showToast(
                        activity,
                        getString(com.norvirex.gcc.R.string.please_login_msg),
                        3,
                        false
                    )
                } else {
                    val user = NorviRex.getInstance().currentUser!!
                    if (user.isPro == 1) {
                        if (user.isValidDevice == 1) {
                            val intent =
                                Intent(requireActivity(), PlayerInsighsActivity::class.java)
                            // playerInfo is non-null here, because bindPlayerViews returns before
                            // setting this listener when it is null.
                            intent.putExtra("playerId", playerStats?.playerInfo!!.playerId)
                            intent.putExtra(
                                "pro_from_tag",
                                "ScoreBoardViewerInsights"
                            )
                            startActivity(intent)
                            dialog!!.dismiss()
                        } else {
                            val dialogAlertFragment = AlertDialogFragment.create()
                            dialogAlertFragment.setStyle(STYLE_NO_TITLE, 0)
                            dialogAlertFragment.isCancelable = true

                            dialogAlertFragment.show(childFragmentManager, "fragment_alert")
                        }
                    } else {
                        val intent = Intent(requireActivity(), GoProActivityKt::class.java)
                        intent.putExtra("pro_from_tag", "MINI_PROFILE_PRO")
                        intent.putExtra("isProFromType", "player")
                        startActivity(intent)
                        AppUtils.applyActivityTransition(activity, true)
                        dialog!!.dismiss()
                    }
                }
            }

            // There is one story of 5000 ms. When it runs out, onComplete fires, unless a touch
            // has paused it.
            val stories: StoriesProgressView = requireView().findViewById(R.id.stories)!!
            stories.setStoriesCount(1) // <- set stories
            stories.setStoryDuration(5000L) // <- set a story duration
            stories.setStoriesListener(this) // <- set listener
            stories.startStories()

        }
    }


    /**
     * Shared by the root view and both lists. DOWN, UP and CANCEL are forwarded to the stories
     * view and consumed only by the root view, so the lists still get their scroll gestures.
     */
    private val touchListener = object : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            Logger2.log("event " + event.action)
            when (event.action) {
                MotionEvent.ACTION_DOWN ->
                    requireView().findViewById<StoriesProgressView>(R.id.stories)!!.pause()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    requireView().findViewById<StoriesProgressView>(R.id.stories)!!.resume()
                else -> return false
            }
            return v !is RecyclerView
        }
    }


    companion object {

        /**
         * The caller has to attach arguments with match_id, isBatsman, extra_is_out and
         * extra_new_player_data before showing the dialog, since onViewCreated reads them through
         * requireArguments.
         */
        fun create(): PlayerStatsDialog {
            return PlayerStatsDialog()
        }
    }
}
