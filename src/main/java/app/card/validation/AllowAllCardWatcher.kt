/*
 * Reports the raw card text to a CardTextChangeListener without adding any spacing or limiting the
 * input. It takes its length limit from cardType.maxLength.
 */
package app.card.validation

import android.text.Editable
import app.card.listener.CardTextChangeListener
import app.card.type.CardType

open class AllowAllCardWatcher (private val listener: CardTextChangeListener) : BaseCardWatcher() {
    companion object {}

    internal var cardType : CardType = CardType.UNKNOWN

    override val maxLength: Int
        get() = cardType.maxLength

    /**
     * Returning true tells applyValidation to go on and format the text, so content that fails the
     * check is still accepted.
     */
    override fun onInvalidContent(editable: Editable, edit: Boolean): Boolean {
        return true
    }

    override fun onContentChanged(currentContent: String) {
        // The branches are checked in order, so if maxLength were 3 the first branch would match
        // and report true. Any length other than maxLength or 3 reports null and false.
        when(currentContent.length) {
            maxLength -> listener.onCardNumberChanged(currentContent, true)

            3 -> listener.onCardNumberChanged(currentContent, false)

            else -> listener.onCardNumberChanged(null, false)
        }
    }

    override fun addGroupSpacing(editable: Editable, position: Int) {   }

    override fun onDeleteRejected() {
        listener.onCardInputCleared()
    }

    override fun clearSpacing(editable: Editable)  { }

    override fun isSpacePosition(position: Int): Boolean = false

    override fun isContentAllowed(content: CharSequence)  = true
}
