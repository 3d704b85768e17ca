/*
 * Drives a home feed list with several row types. Each row's view type picks one of the layouts
 * registered in init. The base adapter creates holders through onCreateDefViewHolder, which wires
 * what stays fixed per view: horizontal inner lists, more buttons and touch listeners on nested
 * items. It then fills them through convert, which sets titles, images and a fresh inner adapter
 * from the row's current data. Taps end up in FeedActionListener, whose default methods forward to
 * the host's own handler names, and the suggested-player rows also store their inner adapter on
 * the row's model.
 */
package com.norvirex.norvirex.home.adapter

import android.app.Activity
import android.graphics.Typeface
import android.os.Handler
import android.text.Html
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.dashboard.DashboardMatchAdapter
import com.norvirex.norvirex.model.ArrangeMatchTeamData
import com.norvirex.norvirex.model.ForYouFeedDataModel
import com.norvirex.norvirex.model.NewsFeed
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.TournamentModel
import com.norvirex.norvirex.newsfeed.FeaturedTournamentAdapterKt
import com.norvirex.norvirex.newsfeed.ForYouChallengeRequestAdapterKt
import com.norvirex.norvirex.newsfeed.NewsFeedActivity
import com.norvirex.norvirex.newsfeed.SuggestedPlayerAdapter
import com.norvirex.norvirex.quiz.PollAnswersAdapter
import com.norvirex.norvirex.team.YourExpenseHistoryAdapterKt
import app.ui.tooltip.TooltipBuilder
import app.core.common.view.RecyclerItemDecoration
import app.logging.core.Logger2
import app.core.main.Analytics
import app.util.AppUtils
import java.util.ArrayList

/**
 * The constructor context doubles as the action listener. The data holds the feed rows, and each
 * row supplies its own view type through the base adapter's multi-item contract.
 */
class ForYouFeedAdapter(context: Any?, data: ArrayList<ForYouFeedDataModel>?) : BaseMultiItemQuickAdapter<ForYouFeedDataModel, BaseViewHolder>(data) {
    /**
     * Receives every action this adapter forwards. Several call sites use !! on it, so it must be
     * set before rows that report views or follow, dismiss and match taps are bound or tapped.
     */
    var listener: FeedActionListener? = null
    /**
     * Screen metrics kept from the last poll image bound. Each poll bind overwrites it, together
     * with imageHeight.
     */
    private var displayMetrics: DisplayMetrics? = null
    var isSectionVisible = true
    private var typeface: Typeface? = null
    /**
     * Pixel height of the last poll question image resized, derived from the screen width in
     * convert.
     */
    var imageHeight = 0
    /**
     * Stays 0 when the session is logged out at construction time. It is read once, so a later
     * login does not change it.
     */
    var userId = 0
    /**
     * Set once the quiz tooltip has been shown, so the tooltip appears at most once for the life
     * of this adapter, not once per quiz row.
     */
    private var isQuizTooltipShown = false


    /**
     * Two sets of names for the same actions. The adapter calls the first set, and their default
     * bodies forward to the second set, which the host implements. onPlayerClick, onFollowClick
     * and onTournamentClick have no default and must be implemented directly.
     */
    public interface FeedActionListener {
        fun onSectionAction(type: Int) = onViewAllClick(type)
        fun onMatchClick(match: NewsFeed.Match) = onMatchItemClick(match)
        fun onPlayerClick(player: Player)
        fun onFollowClick(type: Int, player: Player?, position: Int, index: Int)
        /**
         * Copies the list without its null entries before handing it on, so the host gets only
         * non-null players. An all-null input gives an empty list.
         */
        fun onFollowAllClick(list: ArrayList<Player?>) = onSuggestedPlayersClick(ArrayList(list.filterNotNull()))
        /**
         * Arguments pass through in order, so the row position lands in the host's newsFeedType
         * parameter and the inner index in pos.
         */
        fun onDismissClick(type: Int, player: Player?, position: Int, index: Int) = onRemovePlayer(type, player, position, index)
        fun onTournamentClick(tournament: TournamentModel)
        fun onTeamLogoClick(type: Int, team: ArrangeMatchTeamData) = onTeamAction(type, team)
        /**
         * The view-tracking hook. convert calls it with the tag NEWS_FEED_VIEW for every bound row
         * except types 10 and 17, and only when the context is a NewsFeedActivity.
         */
        fun onItemViewed(newsFeedId: String?, feedType: String, data: ForYouFeedDataModel?) = onFeedItemAction(newsFeedId, feedType, data)
        // the host's own names for the same actions (row index, then index in the row's list)
        fun onViewAllClick(newsFeedType: Int)
        fun onMatchItemClick(match: NewsFeed.Match)
        fun onSuggestedPlayersClick(suggestedPlayerList: ArrayList<Player>)
        fun onRemovePlayer(actionType: Int, item: Player?, newsFeedType: Int, pos: Int)
        fun onTeamAction(actionType: Int, item: ArrangeMatchTeamData?)
        fun onFeedItemAction(text: String?, type: String?, model: ForYouFeedDataModel?)
    }

    /**
     * Types 10, 17, 43, 45 and 47 share one section layout with a title, a dataViewer list and
     * more buttons. They differ only in how onCreateDefViewHolder and convert set them up.
     */
    init {
        // suggested players to follow
        addItemType(10, R.layout.raw_suggested_list_item)

        // matches, quiz, poll, media
        addItemType(17, R.layout.raw_suggested_list_item)
        addItemType(21, R.layout.raw_for_you_feed_quiz)
        addItemType(22, R.layout.raw_news_feed_poll_new)
        addItemType(30, R.layout.raw_news_feed_media)


        // tournaments, last week performance
        addItemType(43, R.layout.raw_suggested_list_item)
        addItemType(44, R.layout.raw_last_week_performance)

        // challenges, pro tips, expenses
        addItemType(45, R.layout.raw_suggested_list_item)
        addItemType(46, R.layout.raw_pro_tip)
        addItemType(47, R.layout.raw_suggested_list_item)

        // The context must be null or implement FeedActionListener, otherwise this cast throws. A
        // null context leaves listener null until a caller assigns it.
        listener = context as FeedActionListener?
        if (!NorviRex.getInstance()
                .isLoggedOut()
        )
            userId = NorviRex.getInstance().currentUser.userId
    }


    /**
     * Called for each bind, including rebinding of recycled holders, so every value a row shows is
     * set again here. One-time wiring of the holder lives in onCreateDefViewHolder.
     */
    override fun convert(holder: BaseViewHolder, item: ForYouFeedDataModel?) {
        var listItems: ArrayList<Any> = arrayListOf()
        // log feed scroll depth every 15 items
        try {
            // Fires at positions 15, 30, 45 and so on. Position 0 is excluded because 0 % 15 is
            // also 0. Scrolling back over the same position logs again.
            if (holder.adapterPosition > 0 && holder.adapterPosition % 15 == 0) {
                Analytics.with(mContext).logEvent(
                    "news_feed_scroll", "item_count",
                    holder.adapterPosition.toString()
                )
            }
        } catch (e: Exception) {
            // A failing analytics call is only printed, so the row still binds.
            e.printStackTrace()
        }
        // when item visible
        if (holder.itemViewType != 10 && holder.itemViewType != 17 && mContext is NewsFeedActivity) {
            // if host activity is NewsfeedActivity and not fragment in that activity
            listener!!.onItemViewed(item?.id, "NEWS_FEED_VIEW", item)
        }

        // Picks the branch by the row's view type. Media rows (30) have no branch here, so they
        // get only the view tracking above.
        when (holder.itemViewType) {
            // last week performance
            44 -> {
                // Registered child views report taps through the base adapter's item-child-click
                // listener, which the host sets. This adapter does not handle them itself.
                holder.addOnClickListener(R.id.btnViewMyPerformance)
                holder.addOnClickListener(R.id.tvShareMyPerformance)
                // Falls back to the string resource when the row has no header title. The section
                // branches below follow the same rule.
                holder.setText(
                    R.id.tvTitle, if (AppUtils.isEmptyString(
                            item?.headerTitle
                        )
                    ) mContext.getString(R.string.last_weel_performance) else item?.headerTitle
                )
                val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
                if (recyclerView != null) {
                    // A new inner adapter is built on every bind. lastFiveMatches and its statData
                    // must be non-null for this row type, or the !! throws.
                    recyclerView.adapter = ForYouLastFiveMatchesAdapterKt(
                        R.layout.raw_last_five_matches_stats,
                        item!!.lastFiveMatches!!.statData!!
                    )
                }
            }

            // suggested players to follow
            10 -> {
                holder.setText(
                    R.id.tvTitle,
                    mContext.getString(R.string.suggested_player_to_follow)
                )

                // In this holder API the boolean is a visibility flag: true shows the view and
                // false removes it. Here the bottom view-more button is removed and the top more
                // button is shown.
                holder.setGone(R.id.btnBottomViewMore, false)
                holder.setGone(R.id.btnMore, true)

                val recycler: RecyclerView? = holder.getView(R.id.dataViewer)
                if (recycler != null) {
                    val playerAdapter = SuggestedPlayerAdapter(
                        R.layout.raw_news_feed_suggested_player,
                        mContext,
                        item?.suggestedPlayerList,
                        true
                    )
                    recycler.adapter = playerAdapter
                    // Gives the inner adapter the full player list, which onSuggestedMoreClick
                    // later sends to the listener. The list passed to the constructor is what the
                    // strip displays.
                    playerAdapter.setAllPlayers(item?.suggestedPlayerListAll)

                    // Keeps the inner adapter on the row's model, looked up by layoutPosition, so
                    // code that holds the row can reach and update the strip it shows.
                    data[holder.layoutPosition].playerAdapter = playerAdapter
                }
            }

            // matches around you
            17 -> {
                holder.setText(
                    R.id.tvTitle,
                    if (AppUtils.isEmptyString(item?.headerTitle)) mContext.getString(R.string.matches_around_you)
                    else item?.headerTitle
                )

                val recycler: RecyclerView? = holder.getView(R.id.dataViewer)
                if (recycler != null) {
                    recycler.adapter =
                        DashboardMatchAdapter(mContext, item?.matchesList)
                }
            }

            // challenge requests
            45 -> {
                holder.setText(
                    R.id.tvTitle,
                    if (AppUtils.isEmptyString(item?.headerTitle)) mContext.getString(R.string.challenge_requests)
                    else item?.headerTitle
                )

                val recycler: RecyclerView? = holder.getView(R.id.dataViewer)
                if (recycler != null) {
                    // challengeList must be non-null for this type, or the !! throws. The expense
                    // and tournament branches below require the same of their own lists.
                    recycler.adapter =
                        ForYouChallengeRequestAdapterKt(
                            R.layout.raw_featured_tournaments,
                            item?.challengeList!!
                        )
                }
            }

            // pending expenses
            47 -> {
                holder.setText(
                    R.id.tvTitle,
                    if (AppUtils.isEmptyString(item?.headerTitle)) mContext.getString(R.string.pending_expense)
                    else item?.headerTitle
                )

                val recycler: RecyclerView? = holder.getView(R.id.dataViewer)
                if (recycler != null) {
                    recycler.adapter =
                        YourExpenseHistoryAdapterKt(
                            R.layout.raw_for_you_expense_teams,
                            item?.expenseTeamList!!,
                            true
                        )
                }
            }

            // tournaments around you
            43 -> {
                holder.setText(
                    R.id.tvTitle,
                    if (AppUtils.isEmptyString(item?.headerTitle)) mContext.getString(R.string.tournaments_around_you)
                    else item?.headerTitle
                )

                val recycler: RecyclerView? = holder.getView(R.id.dataViewer)
                if (recycler != null) {
                    recycler.adapter =
                        FeaturedTournamentAdapterKt(
                            R.layout.raw_featured_tournaments,
                            mContext,
                            item?.tournamentsList!!
                        )
                }
            }
            // quiz
            21 -> {
                holder.setText(
                    R.id.tvTitle,
                    if (AppUtils.isEmptyString(item?.headerTitle)) mContext.getString(R.string.title_quiz_activity)
                    else item?.headerTitle
                )
                // Removes the like, share and comment bar for quiz rows.
                hideFeedActions(holder, item)
                bindAvatars(holder, item)
                holder.addOnClickListener(R.id.btnStartQuiz)
                holder.addOnClickListener(R.id.tvViewAll)

                // Shadows the adapter's data list inside this branch. From here on, data is the
                // quiz.
                val data = item?.quiz

                holder.setText(R.id.tvTitleQuiz, data?.title)
                holder.setText(R.id.tvDesc, data?.description?.trim())
                val ivImage = holder.getView<ImageView>(R.id.ivImage)
                // An empty photo shows the placeholder and skips both the tooltip and the resize.
                // The image view then keeps whatever size the layout or an earlier bind gave it.
                if (AppUtils.isEmptyString(data?.photo)) {
                    holder.setImageResource(R.id.ivImage, R.drawable.ic_placeholder_player)
                } else {
                    AppUtils.loadImage(
                        mContext, data?.photo,
                        ivImage,
                        true,
                        true,
                        -1,
                        false,
                        null,
                        "",
                        "survey_media/"
                    )

                    // The first quiz row with a photo anchors the tooltip on its image. This needs
                    // mContext to be an Activity, or the cast throws.
                    if (!isQuizTooltipShown) {
                        isQuizTooltipShown = true
                        TooltipBuilder.Builder(mContext as Activity)
                            .anchor(ivImage)
                            .show()
                    }
                    val metrics: DisplayMetrics =
                        mContext.resources.displayMetrics
                    // The image is 60 percent of the screen width high and full width wide. On a
                    // screen 1080 px wide the height is 1080 * 60 / 100 = 648 px. Multiplying
                    // before dividing keeps integer precision.
                    val imageHeight = metrics.widthPixels * 60 / 100
                    ivImage.getLayoutParams().height = imageHeight
                    ivImage.getLayoutParams().width = metrics.widthPixels
                }
            }
            // poll
            22 -> {
                // Polls drop the like, share and comment bar just as quizzes do.
                hideFeedActions(holder, item)
                bindAvatars(holder, item)

                holder.addOnClickListener(R.id.btnVoteShare)
                holder.addOnClickListener(R.id.tvViewAll)
                val data = item?.pollNew
                val recyclerAnswers = holder.getView<RecyclerView>(R.id.recycleAnswersResult)
                holder.setText(R.id.tvTitle, item?.headerTitle)
                // If the poll is null, the vote count renders as the text null, because toString
                // is called on a null value.
                holder.setText(R.id.tvVotes, mContext.getString(R.string.votes, data?.totalVotes.toString()))
                // The dot beside the time is shown only when a remaining time exists.
                if (!AppUtils.isEmptyString(data?.remainingTime)) {
                    holder.setGone(R.id.ivDot, true)
                    holder.setText(
                        R.id.tvLeftTIme,
                        mContext.getString(R.string.time_left, data?.remainingTime.toString())
                    )
                } else {
                    holder.setGone(R.id.ivDot, false)
                }
                val ivQuestion = holder.getView<ImageView>(R.id.ivQuestion)

                // isApplied equal to 1 gives the answers list pollAnswersResultAdapter and removes
                // the question image. Any other value, or a null poll, takes the voting path,
                // which uses answersAdapter.
                if (data != null && data.isApplied == 1) {
                    ivQuestion.visibility = View.GONE
                    holder.setText(R.id.btnVoteShare, mContext.getString(R.string.view_all_polLs))
                    holder.setGone(R.id.btnVoteShare, false)
                    // Only the first question is shown, and only when the list has at least one
                    // entry.
                    if (!(data.listQuestions == null || data.listQuestions?.size!! <= 0)) {
                        holder.setText(R.id.tvQuestion, data.listQuestions!![0].question)
                        recyclerAnswers.adapter = data.pollAnswersResultAdapter
                    }

                } else {
                    ivQuestion.visibility = View.VISIBLE
                    holder.setGone(R.id.btnVoteShare, true)

                    // The test is for null only, so an empty photo string still goes through
                    // loadImage and the resize below.
                    if (data?.photo == null) {
                        ivQuestion.setImageResource(R.drawable.ic_placeholder_player)
                    } else {
                        AppUtils.loadImage(
                            mContext, data.photo,
                            ivQuestion,
                            false,
                            false,
                            -1,
                            false,
                            null,
                            "",
                            "question/"
                        )
                        displayMetrics = mContext.resources.displayMetrics
                        // The height is 38 percent of the screen width. A screen 1080 px wide
                        // gives 1080 * 38 / 100 = 410 px, because integer division drops the .4.
                        imageHeight = (displayMetrics!!.widthPixels * 38 / 100)
                        ivQuestion.getLayoutParams().height = imageHeight
                        ivQuestion.getLayoutParams().width = displayMetrics!!.widthPixels
                    }
                    holder.setText(R.id.btnVoteShare, mContext.getString(R.string.vote))
                    if ((data?.listQuestions?.size ?: 0) > 0) {
                        holder.setText(R.id.tvQuestion, data?.listQuestions!![0].question)
                        // data is smart-cast to non-null here because the size check passed. This
                        // answersAdapter is the one the answer-tap handler in
                        // onCreateDefViewHolder selects on.
                        recyclerAnswers.adapter = data.answersAdapter
                    }
                }
            }

            // pro tips
            46 -> {
                // Taps on the insights card go to the host through the item-child-click listener.
                holder.addOnClickListener(R.id.cardQuickInsights)
                holder.setText(
                    R.id.tvTitle,
                    if (AppUtils.isEmptyString(item?.headerTitle)) mContext.getString(R.string.tip)
                    else item?.headerTitle
                )

                val lottieInsights = holder.getView<LottieAnimationView>(R.id.lottieInsights)
                val lottieTap = holder.getView<LottieAnimationView>(R.id.lottieTap)
                // getOrNull keeps an empty tip list from throwing. Only a non-blank first
                // statement is rendered, and it is parsed as HTML.
                if (!item?.proTipsList?.getOrNull(0)?.statement.isNullOrBlank()) {
                    // The single-argument fromHtml is deprecated from API 24, hence the
                    // suppression.
                    @Suppress("DEPRECATION")
                    holder.setText(
                        R.id.textSwitchesStatement,
                        Html.fromHtml(item?.proTipsList?.get(0)?.statement)
                    )
                }

                // Both animations are loaded from remote JSON resources through AppUtils on every
                // bind of this row.
                AppUtils.loadLottie(
                    mContext,
                    lottieInsights,
                    "https://media.app.example/android_resources/insights.json"
                )
                AppUtils.loadLottie(
                    mContext,
                    lottieTap,
                    "https://media.app.example/android_resources/tap.json"
                )
            }
        }
    }


    /**
     * Runs once per new holder, not per bind. Layout managers, decorations and touch listeners
     * added here stay with the holder as it is recycled across rows of the same type, while
     * convert only swaps data.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder: BaseViewHolder = super.onCreateDefViewHolder(parent, viewType)

        // Any layout that has recyclerReply gets a vertical list with nested scrolling off. A
        // failure here is printed rather than thrown, so the holder is still returned.
        try {
            val recyclerView = holder.getView<RecyclerView>(R.id.recyclerReply)
            if (recyclerView != null) {
                recyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
                recyclerView.isNestedScrollingEnabled = false
                recyclerView.suppressLayout(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        when (viewType) {
            // last week performance
            44 -> {
                // The font asset path comes from a string resource. The typeface is kept in the
                // adapter field, and each new holder of this type replaces it.
                typeface = Typeface.createFromAsset(
                    mContext.assets,
                    mContext.getString(R.string.font_sourcesans_pro_regular))
            }

            // suggested players to follow
            10 -> {
                // The non-null RecyclerView type means this layout must contain dataViewer, or
                // this line throws.
                val recycler: RecyclerView = holder.getView(R.id.dataViewer)
                recycler.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                // Clears any fling listener on the view, so flinging falls back to RecyclerView's
                // default scrolling.
                recycler.onFlingListener = null
                RecyclerItemDecoration(Gravity.START, false).attachTo(recycler)
                // The handler captures this holder's recycler, so it reads whatever inner adapter
                // convert last set on it.
                holder.getView<View>(R.id.btnMore).setOnClickListener { v -> this.onSuggestedMoreClick(recycler, v) }

                val ivInfo = holder.getView<ImageView>(R.id.ivInfo)
                ivInfo.visibility = View.VISIBLE
                // The info icon opens the suggested-players section through onInfoClick.
                ivInfo.setOnClickListener { v -> this@ForYouFeedAdapter.onInfoClick(v) }

                // One touch listener per holder handles taps inside the strip. position is the
                // index in the inner list, and holder.layoutPosition, read at tap time, is the
                // feed row.
                recycler.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
                    override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // A logged-out user gets a login prompt instead of a follow or dismiss.
                        if (NorviRex.getInstance().isLoggedOut)
                            AppUtils.showLoginPrompt(mContext)
                        else {

                            val adapter = baseQuickAdapter as SuggestedPlayerAdapter
                            val followerContent = adapter.getItem(position)
                            if (view.id == R.id.btnFollow) {
                                // Follow is sent only when isFollow is 0, so taps on an already
                                // followed player do nothing.
                                if (followerContent!!.isFollow == 0)
                                    this@ForYouFeedAdapter.listener!!.onFollowClick(
                                        10,
                                        followerContent,
                                        holder.layoutPosition,
                                        position
                                    )
                            }
                            if (view.id == R.id.ivCross) {
                                this@ForYouFeedAdapter.listener!!.onDismissClick(
                                    10,
                                    followerContent,
                                    holder.layoutPosition,
                                    position
                                )
                            }
                        }
                    }

                    override fun onSimpleItemClick(
                        baseQuickAdapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {

                        // A tap on the card body, rather than on a child button, opens that
                        // player.
                        val player = (baseQuickAdapter as SuggestedPlayerAdapter).data[position] as Player
                        listener?.onPlayerClick(player)
                    }
                })
            }

            // matches around you
            17 -> {
                val recycler: RecyclerView = holder.getView(R.id.dataViewer)
                recycler.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                recycler.onFlingListener = null
                RecyclerItemDecoration(Gravity.START, false).attachTo(recycler)

                val btnMore = holder.getView<View>(R.id.btnMore)
                // The more button is removed for matches, so onMatchesMoreClick runs only if
                // something makes the button visible again.
                btnMore.visibility = View.GONE
                btnMore.setOnClickListener { v -> this.onMatchesMoreClick(v) }

                recycler.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
                    override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // Assumes the inner adapter holds NewsFeed.Match items, as
                        // DashboardMatchAdapter is given in convert.
                        listener!!.onMatchClick(baseQuickAdapter.data[position] as NewsFeed.Match)
                    }
                })
            }

            // tournaments around you
            43 -> {
                val recycler: RecyclerView = holder.getView(R.id.dataViewer)
                val btnMore = holder.getView<View>(R.id.btnMore)
                // Tournaments, challenges and expenses all show their more button and use a
                // horizontal strip.
                btnMore.visibility = View.VISIBLE
                btnMore.setOnClickListener { v -> this.onTournamentsMoreClick(v) }
                recycler.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                recycler.onFlingListener = null
                recycler.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
                    override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        listener?.onTournamentClick(baseQuickAdapter.data[position] as TournamentModel)
                    }
                })
            }


            // challenge requests
            45 -> {
                val recycler: RecyclerView = holder.getView(R.id.dataViewer)
                val btnMore = holder.getView<View>(R.id.btnMore)
                btnMore.visibility = View.VISIBLE
                btnMore.setOnClickListener { v -> this.onChallengeMoreClick(v) }
                recycler.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                recycler.onFlingListener = null
                recycler.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
                    override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // viewType is 45 here and 47 in the expense branch, which lets the host
                        // tell the two sections apart in onTeamAction.
                        listener?.onTeamLogoClick(viewType, baseQuickAdapter.data[position] as ArrangeMatchTeamData)
                    }
                })
            }

            // pending expenses
            47 -> {
                val recycler: RecyclerView = holder.getView(R.id.dataViewer)
                val btnMore = holder.getView<View>(R.id.btnMore)
                btnMore.visibility = View.VISIBLE
                btnMore.setOnClickListener { v -> this.onExpenseMoreClick(v) }
                recycler.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                recycler.onFlingListener = null
                recycler.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
                    override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        listener?.onTeamLogoClick(viewType, baseQuickAdapter.data[position] as ArrangeMatchTeamData)
                    }
                })
            }


            // media
            30 -> {
                val viewPagerImage = holder.getView<ViewPager>(com.norvirex.norvirex.R.id.imageViewPager)
            }

            // poll
            22 -> {
                // The view-all link is always shown for polls.
                holder.getView<View>(R.id.tvViewAll).visibility = View.VISIBLE
                val rvAnswersResult = holder.getView<RecyclerView>(com.norvirex.norvirex.R.id.recycleAnswersResult)
                rvAnswersResult.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
                rvAnswersResult.isNestedScrollingEnabled = false
                // A tap on an answer marks it in the row's answersAdapter, then refreshes that
                // adapter 500 ms later on the thread that created the Handler. The row is read
                // again after the delay because the holder may be showing a different row by then.
                rvAnswersResult.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
                    override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View, position: Int)
                    {
                        // Taps are handled only when the inner adapter is a PollAnswersAdapter and
                        // the row has a poll.
                        if (baseQuickAdapter is PollAnswersAdapter
                            && getItem(holder.layoutPosition) != null
                            && getItem(holder.layoutPosition)!!.pollNew != null
                        ) {
                            getItem(holder.layoutPosition)!!.pollNew!!.answersAdapter.selectItem(position)
                            val handler = Handler()
                            handler.postDelayed({
                                if (getItem(holder.layoutPosition) != null &&
                                    getItem(holder.layoutPosition)!!.pollNew != null) {
                                    getItem(holder.layoutPosition)!!.pollNew!!.answersAdapter.notifyDataSetChanged()
                                }
                            }, 500)
                        }
                    }
                })
            }
        }

        return holder
    }


    @Suppress("UNUSED_PARAMETER")
    fun bindAvatars(holder: BaseViewHolder?, item: ForYouFeedDataModel?) {
    }

    @Suppress("UNUSED_PARAMETER")
    fun hideFeedActions(holder: BaseViewHolder?, item: ForYouFeedDataModel?) {
        // Removes the feed's like, share and comment bar, since false is the gone value of this
        // flag.
        holder?.setGone(R.id.lnrFeedLikeShareComment, false)
    }


    /**
     * Each more-button handler passes its section's view type to onSectionAction, which by default
     * reaches the host's onViewAllClick.
     */
    private fun onTournamentsMoreClick(v: View?) {
        listener?.onSectionAction(43)
    }

    private fun onChallengeMoreClick(v: View?) {
        listener?.onSectionAction(45)
    }

    private fun onExpenseMoreClick(v: View?) {
        listener?.onSectionAction(47)
    }

    /**
     * Sends the full list that convert set with setAllPlayers, not only the displayed strip.
     * Nothing happens before an inner adapter exists, and the cast expects a
     * SuggestedPlayerAdapter.
     */
    private fun onSuggestedMoreClick(recycler: RecyclerView, v: View?) {
        if (recycler.adapter != null) {
            val adapter = recycler.adapter as SuggestedPlayerAdapter
            if (listener != null) {
                listener?.onFollowAllClick(adapter.getAllPlayers() as ArrayList<Player?>)
            }
        }
    }

    /**
     * Logs one marker before and one after the listener check, then opens the suggested-players
     * section through onSectionAction(10).
     */
    private fun onInfoClick(view: View) {
        Logger2.log("click 1")
        if (listener != null) {
            Logger2.log("click 1-1")
            listener?.onSectionAction(10)
        }
    }

    /**
     * Would open the matches section with type 17, but the button is hidden at holder creation.
     */
    private fun onMatchesMoreClick(v: View?) {
        if (listener != null) {
            listener!!.onSectionAction(17)
        }
    }


}
