package com.norvirex.norvirex.faq

import com.norvirex.norvirex.model.FaqsQueAnsModel

/** The live-stream plans' FAQ rows: question, and the answer shown while expanded. */
class LiveStreamFAQsAdapter(data: List<FaqsQueAnsModel>) : HelpFAQsAdapter(data)
