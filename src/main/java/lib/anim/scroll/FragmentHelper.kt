package lib.anim.scroll

import android.animation.ObjectAnimator
import android.view.View

/** Builds an animator that scrolls a view (the screen's NestedScrollView) from where it is to a y position. */
object FragmentHelper {
    fun scrollAnimatorFor(view: View) = Builder(view)
    fun of(view: View) = Builder(view)

    class Builder(private val view: View) {
        private var y = 0
        fun toY(y: Int) = apply { this.y = y }
        fun scrollY(y: Int) = apply { this.y = y }
        fun build(): ObjectAnimator = ObjectAnimator.ofInt(view, "scrollY", view.scrollY, y)
    }
}
