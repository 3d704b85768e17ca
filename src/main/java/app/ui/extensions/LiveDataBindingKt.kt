package app.ui.extensions

import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/* ---------- Generic helpers ---------- */

/** Observe on lifecycle owner only when the value is **non-null**. */
fun <T : Any> LiveData<out T?>.observeNonNull(
    owner: LifecycleOwner,
    observer: (T) -> Unit
) {
    // Null emissions are skipped entirely, so a bound view keeps its previous value when the
    // LiveData is set to null.
    observe(owner) { it?.let(observer) }
}

/* ---------- Specific View-to-LiveData bindings ---------- */

/** Bind a `String` LiveData to an `EditText` hint. */
fun LiveData<out String?>.bindHint(
    owner: LifecycleOwner,
    editText: EditText
) = observeNonNull(owner) { editText.hint = it }

/** Bind a `SpannableString` LiveData to a `TextView`. */
fun LiveData<out SpannableString?>.bindSpannableText(
    owner: LifecycleOwner,
    textView: TextView
) = observeNonNull(owner) { textView.text = it }

/** Bind a `String` LiveData directly to a `TextView` text. */
fun LiveData<out String?>.bindText(
    owner: LifecycleOwner,
    textView: TextView
) = observeNonNull(owner) { textView.text = it }

/**
 * Bind the *visibility* of a [ViewGroup] to a **Boolean** `LiveData`.
 *
 * @param falseVisibility visibility applied when the flag is `false`
 */
fun ViewGroup.bindVisibility(
    visibilityLd: MutableLiveData<Boolean>,
    owner: LifecycleOwner,
    falseVisibility: Int = View.GONE
) = visibilityLd.observeNonNull(owner) { show ->
    visibility = when {
        // A true flag always means VISIBLE. A false flag uses falseVisibility, which is GONE by
        // default, so callers can pass INVISIBLE to keep the layout space.
        show -> View.VISIBLE
        else -> falseVisibility
    }
}

fun LiveData<out String?>.bindButtonText(
    owner: LifecycleOwner,
    button: Button
) {
    observeNonNull(owner) { text ->
        button.text = text
    }
}
