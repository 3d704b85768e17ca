package com.norvirex.norvirex.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import org.json.JSONObject

/** One FAQ: a question and its answer; expanded while its answer shows. */
class FaqsQueAnsModel(var question: String?, var answer: String?) : MultiItemEntity {
    var isExpanded = false

    constructor(json: JSONObject) : this(json.optString("question"), json.optString("answer"))

    override fun getItemType(): Int = 0
}
