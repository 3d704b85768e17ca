/*
 * Runs the text-change and key handling for an EditText. Subclasses supply the validation, spacing
 * and length rules. In each edit, onTextChanged records whether isContentAllowed accepts the text.
 * Then afterTextChanged runs applyValidation and, if that allows it, formatText. formatText clears
 * the spacing, removes one overflowing last character, adds spacing at the group positions and
 * reports the result. The watcher's own edits trigger these callbacks again, so internalChange
 * makes those nested calls return early.
 */
package app.card.validation

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import app.card.listener.CardInputCallback
import app.card.validation.ValidationMode.ALLOW_ALL
import app.card.validation.ValidationMode.DISALLOW_CURRENT
import app.card.validation.ValidationMode.SUGGEST_FIX

abstract class BaseCardWatcher: TextWatcher, View.OnKeyListener, CardInputCallback {

    private var internalChange = false
    /**
     * Set by beforeTextChanged and read once, then reset, by the next DEL key in onKey.
     */
    private var deleting = false
    private var contentAllowed = false
    open var validationMode: ValidationMode = ALLOW_ALL

    override fun afterTextChanged(editable: Editable? ) {
        if (editable == null || internalChange) return
        if (!applyValidation(editable.length, editable)) return
        formatText(editable, editable.length)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // True only when the change starts at index 0 and inserts nothing.
        deleting = after == 0 && start == 0
    }

    fun formatText(editable: Editable, length: Int) {
        internalChange = true

        clearSpacing(editable)
        var trailingCharacter: Char? = null

        // A maxLength of 0 or less disables the check. With maxLength 19, text of 20 characters
        // loses its last character, and text of 19 keeps it.
        if ((maxLength >= 1) && (maxLength <= length - 1)) {
            trailingCharacter = popLastChar(editable)
        }

        // Positions are 1-based. The loop still uses the length from before the pop.
        for (i in 1..length) {
            if (isSpacePosition(i)) addGroupSpacing(editable, i)
        }

        if (trailingCharacter != null) onTrailingCharacter(trailingCharacter)
        // This receives the text after any pop. Spans do not change toString.
        onContentChanged(editable.toString())
        internalChange = false
    }

    fun popLastChar(editable: Editable): Char {
        val lastChar = editable[editable.length - 1]
        editable.replace(editable.length - 1, editable.length, "")
        return lastChar
    }

    // Returns whether the text should be formatted afterwards.
    fun applyValidation(length: Int, editable: Editable): Boolean {
        if (!contentAllowed) {
            when (validationMode) {
                // The last character is removed, and the method then falls through to return true,
                // so formatting still runs.
                DISALLOW_CURRENT -> if (length != 0) popLastChar(editable)
                SUGGEST_FIX -> if (length != 0) {
                    internalChange = true
                    val fixed = onInvalidContent(editable, true)
                    internalChange = false
                    return fixed
                } else return false
                // Passes isSuggestion as false, and the subclass's answer decides whether
                // formatting runs.
                ALLOW_ALL -> return onInvalidContent(editable)
            }
        }
        return true
    }

    abstract fun onInvalidContent(editable: Editable, isSuggestion: Boolean = false) : Boolean

    /**
     * Returns whether the key event is consumed. It is always consumed for views that are not an
     * EditText, and for Enter. Any other key is left to the view.
     */
    override fun onKey(view: View, keyCode: Int, event: KeyEvent?): Boolean = when(view) {
        !is EditText -> true
        else -> when (keyCode) {
            KeyEvent.KEYCODE_ENTER -> {
                onEnterPressed(); true
            }

            KeyEvent.KEYCODE_DEL -> {
                val wasDeleting = deleting
                deleting = false
                // With empty text or the caret at the start, there is nothing to delete, so
                // onDeleteRejected is called and the key is consumed.
                if(view.text.isEmpty() || (view.selectionStart == 0 && view.selectionEnd == 0)) {
                    onDeleteRejected()
                    true
                } else {
                    wasDeleting
                }
            }

            else -> false
        }
    }

        /**
         * Runs before afterTextChanged, so contentAllowed is ready by the time applyValidation
         * reads it.
         */
        override fun onTextChanged(constraint: CharSequence?, start: Int, before: Int, count: Int) {
        if (constraint == null) return
        contentAllowed = isContentAllowed(constraint)
    }

    abstract fun isContentAllowed(content: CharSequence) : Boolean

    abstract val maxLength: Int

    abstract fun addGroupSpacing(editable: Editable, position: Int)

    abstract fun onDeleteRejected()

    abstract fun clearSpacing(editable: Editable)

    abstract fun isSpacePosition(position: Int): Boolean

}
