package app.ui.extensions

import android.graphics.Color
import android.os.Build
import android.text.InputFilter
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.evtetra.sdk.R
import com.evtetra.sdk.core.util.Logger

/* ---------- RecyclerView helpers ---------- */

 fun RecyclerView.addSpacing(space: Int) {
    addItemDecoration(SpaceItemDecoration(space))
}

/* ---------- Misc. view helpers ---------- */

fun View.setupBackKeyHandling() {
    isFocusableInTouchMode = true
    requestFocus()
    // The listener consumes only the back key's ACTION_UP and does nothing else. ACTION_DOWN still
    // passes through, and focus is required to receive it.
    setOnKeyListener { v, keyCode, event -> isBackKeyUp(v, keyCode, event) }
}

private inline  fun isBackKeyUp(v: View, keyCode: Int, event: KeyEvent): Boolean {
    return keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP
}

/* ---------- Fragment helpers ---------- */

fun FragmentManager.removeFragmentByTag(tag: String) {
    findFragmentByTag(tag)?.let { fragment ->
        beginTransaction()
            .remove(fragment)
            .commit()
    }
}

/**
 * Replaces the container's content with [fragment] using a slide transition,
 * optionally adding the transaction to the back stack.
 *
 * @param containerId Resource id of the container to replace (defaults to
 * [R.id.verification_container]).
 */
fun FragmentManager.addFragment(
    fragment: Fragment,
    addToBackStack: Boolean = true,
    containerId: Int = R.id.verification_container
) {
    // The simple class name serves as the tag and back-stack name, so two instances of the same
    // class share a tag.
    val tag = fragment.javaClass.simpleName
    try {
        beginTransaction().apply {
            // Using the same name lets callers pop back to this entry by its class name.
            if (addToBackStack) addToBackStack(tag)
            setSlideTransition()
            replace(containerId, fragment, tag)
        }.commit()
    } catch (e: Exception) {
        // Exceptions are logged and swallowed, including IllegalStateException from committing
        // after state save, so the fragment is simply not shown.
        Logger.error(e.message)
    }
}

fun EditText.setMaxLength(max: Int) {
    // This replaces every existing input filter, not just the length limit.
    filters = arrayOf(InputFilter.LengthFilter(max))
}

fun View.setBackgroundTint(colorCode: String) {
    // colorCode must be given without the leading "#", for example "FF0000".
    val finalColor = Color.parseColor("#$colorCode")
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // This assumes the view has a non-null background. On older APIs the background is
        // replaced instead of tinted.
        background.setTint(finalColor)
    } else setBackgroundColor(finalColor)
}

/** Pops the top back-stack entry now, not at the next frame. */
fun FragmentManager.popBackStackNow() {
    popBackStackImmediate()
}

/** Pops every back-stack entry, leaving the screens that were added without one. */
fun FragmentManager.clearBackStack() {
    if (backStackEntryCount > 0) popBackStackImmediate(getBackStackEntryAt(0).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
}
