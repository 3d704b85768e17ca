package app.core.common.showcase

import android.view.View

/** `ShowcaseListener { id, view -> }` for Kotlin callers (the interface has no single abstract method). */
fun ShowcaseListener(onClick: (Int, View) -> Unit): ShowcaseListener = object : ShowcaseListener {
    override fun onShowcaseClick(id: Int, clickedView: View) = onClick(id, clickedView)
}
