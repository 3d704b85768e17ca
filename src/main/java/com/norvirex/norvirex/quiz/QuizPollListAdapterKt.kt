/*
 * Binds a mixed feed of quiz cards and poll cards into one list, picking the row layout from each
 * QuizModel's item type (1 quiz, 2 poll). onCreateDefViewHolder runs once per new holder: it
 * registers the clickable buttons and, for polls, sets up the nested answers list. convert then
 * fills the holder on every bind. A poll card shows either its answer options or its results,
 * depending on isApplied, by swapping which of the item's own adapters the nested list uses. Taps
 * on a nested answer travel through PollItemClickListener back to the owning poll item.
 */
package com.norvirex.norvirex.quiz

import android.content.Context
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.QuizAnswer
import com.norvirex.norvirex.model.QuizModel
import app.util.AppUtils
import app.logging.core.Logger2 as Logger

class QuizPollListAdapterKt(
    data: List<QuizModel>,
    private var isQuizType: Boolean,
    var context: Context,
) : BaseMultiItemQuickAdapter<QuizModel, BaseViewHolder>(data) {

    /**
     * Screen metrics captured once from the constructor context and later used to size the poll
     * question image.
     */
    private val displayMetrics: DisplayMetrics

    init {
        // convert and onCreateDefViewHolder branch on these same numbers, so a new type needs a
        // layout here and a branch in both.
        addItemType(1, R.layout.raw_news_feed_quiz)
        addItemType(2, R.layout.raw_news_feed_poll_new)
        displayMetrics = context.resources.displayMetrics
    }

    /**
     * Runs on every bind, including recycled holders, so each branch sets every view it changes;
     * item is asserted non-null in both branches.
     */
    override fun convert(holder: BaseViewHolder, item: QuizModel?) {
        when (holder.itemViewType) {
            1 -> {
                // In this holder, setGone with false hides the view, so quiz cards never show the
                // like/share row, its divider or the quiz title label.
                holder.setGone(R.id.lnrLikeShare, false)
                holder.setGone(R.id.ivDividerShare, false)
                holder.setGone(R.id.tvTitleQuiz, false)
                holder.setText(R.id.tvTitle, item!!.title)
                val html = item.description
                holder.setText(R.id.tvDesc, html.trim().toString())
                // An empty photo falls back to the placeholder so a recycled holder does not keep
                // the previous card's image.
                if (AppUtils.isEmptyString(item.photo)) {
                    holder.setImageResource(R.id.ivImage, R.drawable.ic_placeholder_player)
                } else {
                    AppUtils.loadImageFromUrl(
                        mContext,
                        item.photo,
                        holder.getView(R.id.ivImage),
                        true,
                        true,
                        -1,
                        false,
                        null,
                        "l",
                        "survey_media/"
                    )

                }
                // The banner height is 60 percent of the screen width in pixels; for example, a
                // 1080 px screen gives 1080 * 60 / 100 = 648 px tall by 1080 px wide.
                val displayMetrics = mContext.resources.displayMetrics
                val width = displayMetrics.widthPixels
                val mBannerImageHeight = width * 60 / 100

                holder.getView<ImageView>(R.id.ivImage).layoutParams.height = mBannerImageHeight
                holder.getView<ImageView>(R.id.ivImage).layoutParams.width = width
                holder.setGone(R.id.ivDivider, false)
                // tvDateTime
                holder.setText(R.id.tvDateTime, item.publishedDate)
            }
            2 -> {
                holder.setGone(R.id.lnrLikeShare, false)
                holder.setGone(R.id.ivDividerShare, false)

                holder.setText(R.id.tvTitle, item!!.title)
                holder.setText(
                    R.id.tvVotes,
                    mContext.getString(R.string.votes, "${item.totalVotes}")
                )
                holder.setText(R.id.tvDateTime, item.publishedDate)

                // isRemainingtTime is true when remainingTime is empty; the dot and the time-left
                // text show only when a remaining time exists, and otherwise the text is cleared
                // for recycled holders.
                val isRemainingtTime = AppUtils.isEmptyString(item.remainingTime)
                if (!isRemainingtTime) {
                    holder.setGone(R.id.ivDot, true)
                    holder.setText(R.id.tvLeftTIme, mContext.getString(R.string.time_left,"${item.remainingTime.toString()}"))
                } else {
                    holder.setGone(R.id.ivDot, false)
                    holder.setText(R.id.tvLeftTIme, "")
                }


                val recycleAnswersResult: RecyclerView = holder.getView(R.id.recycleAnswersResult)
                val ivQuestion: ImageView = holder.getView(R.id.ivQuestion)

                // An isApplied of 1 selects results mode: no question image, a share button and
                // the results adapter. Any other value shows the vote form.
                if (item.isApplied == 1) {
                    ivQuestion.visibility = View.GONE
                    holder.setText(
                        R.id.btnVoteShare,
                        mContext.getString(R.string.share)
                    )

                    // Results mode reads the first question directly, so it expects listQuestions
                    // to hold at least one entry.
                    holder.setText(
                        R.id.tvQuestion,
                        item.listQuestions[0].question
                    )
                    // Each poll item owns its answer and result adapters, so switching mode only
                    // swaps the adapter on the shared nested list.
                    recycleAnswersResult.adapter=item.pollAnswersResultAdapter
                } else {
                    ivQuestion.visibility = View.VISIBLE

                    Logger.d("question.photo ${item.photo}")
                    if (item.photo == null) {
                        ivQuestion.setImageResource(R.drawable.ic_placeholder_player)
                    } else {
                        AppUtils.loadImageFromUrl(
                            mContext,
                            item.photo,
                            ivQuestion,
                            false,
                            false,
                            -1,
                            false,
                            null,
                            "",
                            "question/"
                        )
                        // The question image height is 38 percent of the width from the metrics
                        // captured at construction; a 1080 px screen gives 1080 * 38 / 100 = 410
                        // px after integer division.
                        val height = displayMetrics.widthPixels * 38 / 100
                        Logger.d("hhhh $height")
                        ivQuestion.layoutParams.height = height
                        ivQuestion.layoutParams.width = displayMetrics.widthPixels
                    }

                    holder.setText(R.id.btnVoteShare, mContext.getString(R.string.vote))
                    if (item.listQuestions != null && item.listQuestions.size > 0) {
                        holder.setText(
                            R.id.tvQuestion,
                            item.listQuestions[0].question
                        )
                    }
                    recycleAnswersResult.adapter=item.answersAdapter
                }
            }
        }
    }

    /**
     * Touch listener on a poll row's nested answers list; it keeps the outer row's holder so a
     * tapped answer can be tied to its poll.
     */
    class PollItemClickListener(
        private val viewHolder: BaseViewHolder,
        private val pollAdapter: QuizPollListAdapterKt
    ) :
        com.chad.library.adapter.base.listener.OnItemClickListener() {
        /**
         * position indexes the nested adapter, while viewHolder.layoutPosition is read at tap time
         * and so reflects whichever poll the recycled holder now shows.
         */
        override fun onSimpleItemClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {

            Logger.d("POS " + position + " parent pos " + viewHolder.layoutPosition)

            // In vote mode a tap marks the answer on that poll's answersAdapter and posts
            // runDelayedUpdate 500 ms later on the current thread's looper. In results mode the
            // tap is only logged.
            when (adapter) {
                is PollAnswersAdapter -> {
                    Logger.d("Anwer adapter ${(adapter.data[position] as QuizAnswer).answer}")
                    val item = pollAdapter.getItem(viewHolder.layoutPosition)
                    item!!.answersAdapter.setSelectedAnswer(position)

                    Handler().postDelayed(
                        { pollAdapter.runDelayedUpdate(viewHolder) },
                        500
                    )

                }
                is PollAnswersResultAdapter -> {
                    Logger.d("REsult adapter ")
                }
            }
        }

        fun QuizPollListAdapterKt.runDelayedUpdate(viewHolder: BaseViewHolder) {
        }
    }

    /**
     * Setup here happens once per holder and survives recycling, unlike convert, which runs on
     * every bind.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateDefViewHolder(parent, viewType)
        Logger.d("viewType $viewType")
        when (viewType) {
            1 -> {
                viewHolder.addOnClickListener(R.id.btnStartQuiz)
            }
            2 -> {
                viewHolder.addOnClickListener(R.id.btnVoteShare)
                val recycleAnswersResult: RecyclerView =
                    viewHolder.getView(R.id.recycleAnswersResult)
                recycleAnswersResult.layoutManager = LinearLayoutManager(
                    mContext,
                    androidx.recyclerview.widget.RecyclerView.VERTICAL, false
                )
                recycleAnswersResult.isNestedScrollingEnabled = false
                recycleAnswersResult.addOnItemTouchListener(PollItemClickListener(viewHolder, this))
            }

        }
        return viewHolder
    }

}
