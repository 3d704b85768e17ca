/*
 * Formats a card number by padding the digits that end each group, and detects the card type from
 * the first characters as they are typed or pasted. It also checks the full number's length, its
 * pattern and its Luhn checksum, and reports each result to a CardTextChangeListener. cardType
 * drives the maximum length, the group positions and the validation.
 */
package app.card.validation

import android.text.Editable
import android.text.Spanned
import android.text.TextUtils
import app.card.listener.CardTextChangeListener
import app.card.span.PaddingSpan
import app.card.type.CardType

open class CardNumberWatcher(private val listener: CardTextChangeListener) : BaseCardWatcher() {

    companion object {
        /**
         * Extra width that each PaddingSpan adds after the character it covers.
         */
        private const val PADDING_SPACE = 15
    }

    internal var cardType : CardType = CardType.UNKNOWN

    override val maxLength: Int
        get() = cardType.maxLengthWithSpaces

    override fun onInvalidContent(editable: Editable, edit: Boolean): Boolean {
        // isContentAllowed always returns true here, so applyValidation never reaches this.
        return false
    }

    override fun onContentChanged(currentContent: String) {
        listener.onCardNumberValidated(currentContent, isValidCardNumber(currentContent))
    }

    override fun onTrailingCharacter(character: Char?) {
        listener.onOverflowCharacter(character)
    }

    override fun addGroupSpacing(editable: Editable, position: Int) {
        // Spans the character at index position - 1. If digitGroups contains 4, the fourth
        // character gets the padding after it.
        editable.setSpan(PaddingSpan(PADDING_SPACE), position - 1, position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun onDeleteRejected() {
        listener.onCardInputCleared()
    }

    override fun onTextChanged(constraint: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(constraint, start, before, count)
        // Index just past the inserted text.
        val charCount = start + count

        // Typing the first digit gives start 0 and count 1, so charCount is 1 and the type is
        // UNKNOWN. Pasting 16 digits gives start 0 and count 16, so detection runs through the
        // second condition. Typing the seventh digit gives charCount 7, so the type stays as it
        // was.
        if (charCount < 2) {
            cardType = CardType.UNKNOWN
            listener.onCardTypeChanged(cardType)

        } else if ((charCount in 2..5) ||
                ((start < 2) && (count > 3))) { // slow input (2-5 characters would be validated in ones) OR
            // fast input (the first 5 characters would all be entered in one go)

            cardType = CardType.detect(constraint.toString())
            listener.onCardTypeChanged(cardType)
        }

    }

    override fun clearSpacing(editable: Editable)  {
        // Removes every PaddingSpan so that formatText can add them again for the current
        // cardType.
        val spans = editable.getSpans(0, editable.length, PaddingSpan::class.java)
        for (span in spans) {
            editable.removeSpan(span)
        }
    }

    override fun isSpacePosition(position: Int): Boolean = cardType.digitGroups.contains(position)

    override fun isContentAllowed(content: CharSequence)  = true

    /**
     * Starts from the rightmost digit and doubles every second digit. The sum of a doubled digit's
     * digits is computed as d*2%10 + d/5. For example, 7 gives 4 + 1 = 5, and 4 gives 8 + 0 = 8.
     * Throws IllegalArgumentException on a character that is not a digit.
     */
    open fun isValidLuhn(number: String): Boolean {
        var totalSum = 0
        var isOddLength = true
        val reversedNumber = StringBuilder(number).reverse().toString()
        for (i in reversedNumber.indices) {
            if (!Character.isDigit(reversedNumber[i])) {
                throw IllegalArgumentException(String.format("Not a digit: '%s'", reversedNumber[i]))
            }
            val digitValue = reversedNumber[i].toString().toIntOrNull() ?: -1
            if (isOddLength) {
                totalSum += digitValue
            } else {
                totalSum += digitValue * 2 % 10 + digitValue / 5
            }
            isOddLength = !isOddLength
        }
        return totalSum % 10 == 0
    }

    open fun isValidCardNumber(cardNumber: String): Boolean {
        if (TextUtils.isEmpty(cardNumber)) {
            return false
        }

        if (!TextUtils.isDigitsOnly(cardNumber)) {
            return false
        }

        // The length must equal exactLength exactly.
        if (cardNumber.length < this.cardType.exactLength
                || cardNumber.length > this.cardType.exactLength) {
            return false
        }

        // A null pattern skips the pattern check.
        if (this.cardType.pattern != null) {
            // The number is rejected when the pattern does not match and no alternate pattern matches.
            if (!this.cardType.pattern!!.matcher(cardNumber).matches()) {
                if (this.cardType.alternatePattern == null || !this.cardType.alternatePattern!!.matcher(cardNumber).matches()) {
                    return false
                }
            }
        }
        // Reached only with a string of digits, so isValidLuhn does not throw here.
        return isValidLuhn(cardNumber)
    }
}
