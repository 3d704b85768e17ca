package com.norvirex.norvirex.insights

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.TitleValueModel

/** An insights card's statements: each a value over its title, in a grid whose cell spans the caller decides. */
class StatementAdapter(context: Context, data: List<TitleValueModel>?) :
    BaseQuickAdapter<TitleValueModel, BaseViewHolder>(R.layout.raw_player_insights, data?.toMutableList() ?: ArrayList()) {
    private var spanSizeLookup: ((GridLayoutManager, Int) -> Int)? = null
    private var infoText = 0

    /** A string resource that statements without a value show in its place (0: a dash). */
    fun setInfoText(textResId: Int) { infoText = textResId }

    fun setLayoutResId(layoutResId: Int) { mLayoutResId = layoutResId }

    /** 0: the plain statement row (value over title). */
    fun setViewType(viewType: Int) { if (viewType == 0) mLayoutResId = R.layout.raw_player_insights }

    private var itemBackground = 0

    /** A background resource for every statement row (0 keeps the row's own). */
    fun setSelectedPosition(backgroundRes: Int) { itemBackground = backgroundRes }

    private var valueTextSize = 0

    /** The value's text size in sp (0 keeps the row's own). */
    fun setPicSize(size: Int) { valueTextSize = size }

    fun setSpanSizeLookup(lookup: (GridLayoutManager, Int) -> Int) { spanSizeLookup = lookup }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager as? GridLayoutManager ?: return
        val lookup = spanSizeLookup ?: return
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = lookup(manager, position).coerceIn(1, manager.spanCount)
        }
    }

    override fun convert(helper: BaseViewHolder, item: TitleValueModel) {
        if (itemBackground != 0) helper.itemView.setBackgroundResource(itemBackground)
        helper.setText(R.id.tvTitle, item.title)
        if (valueTextSize > 0) helper.getView<android.widget.TextView>(R.id.tvValue).textSize = valueTextSize.toFloat()
        helper.setText(R.id.tvValue, if (!item.value.isNullOrEmpty()) item.value else if (infoText != 0) mContext.getString(infoText) else "-")
    }
}
