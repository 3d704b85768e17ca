package com.norvirex.norvirex.faq

import android.text.Html
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.FaqsQueAnsModel

/** FAQ rows: the question, and its answer shown while the row is expanded (a tap on the question toggles it). */
open class HelpFAQsAdapter(data: List<MultiItemEntity>) : BaseQuickAdapter<MultiItemEntity, BaseViewHolder>(R.layout.raw_help_faq, data) {
    /** The rows are in Hindi: the answer keeps a little more line spacing for the script. */
    var lang = false

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        val faq = item as FaqsQueAnsModel
        holder.setText(R.id.tvQuestion, faq.question)
        holder.setText(R.id.tvAnswer, Html.fromHtml(faq.answer ?: ""))
        holder.getView<android.widget.TextView>(R.id.tvAnswer).setLineSpacing(0f, if (lang) 1.2f else 1f)
        holder.setGone(R.id.tvAnswer, faq.isExpanded)
        holder.getView<View>(R.id.tvQuestion).setOnClickListener {
            faq.isExpanded = !faq.isExpanded
            notifyItemChanged(holder.adapterPosition)
        }
    }
}
