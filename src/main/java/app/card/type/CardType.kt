package app.card.type

import java.util.regex.Pattern

/**
 * Card networks told apart by their leading digits; a group gap is drawn (not typed) after each digitGroups position.
 */
enum class CardType(val exactLength: Int, val digitGroups: Set<Int>, val pattern: Pattern?, val alternatePattern: Pattern?) {
    VISA(16, setOf(4, 8, 12), Pattern.compile("^4\\d*"), null),
    MASTERCARD(16, setOf(4, 8, 12), Pattern.compile("^5[1-5]\\d*"), Pattern.compile("^2[2-7]\\d*")),
    AMEX(15, setOf(4, 10), Pattern.compile("^3[47]\\d*"), null),
    DISCOVER(16, setOf(4, 8, 12), Pattern.compile("^6(011|5)\\d*"), null),
    RUPAY(16, setOf(4, 8, 12), Pattern.compile("^(60|65|81|82|508)\\d*"), null),
    UNKNOWN(16, setOf(4, 8, 12), null, null);

    /** Digits allowed in the field. */
    val maxLength: Int get() = exactLength

    /** The gaps are spans, not characters, so the field holds as many characters as digits. */
    val maxLengthWithSpaces: Int get() = exactLength

    companion object {
        /** The first type whose pattern (or alternate) matches the start of the number, else UNKNOWN. */
        fun detect(number: String): CardType = values().firstOrNull { type ->
            type.pattern != null && (type.pattern.matcher(number).matches() || type.alternatePattern?.matcher(number)?.matches() == true)
        } ?: UNKNOWN
    }
}
