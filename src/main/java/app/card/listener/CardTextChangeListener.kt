package app.card.listener

import app.card.type.CardType

/** Told by the card-number watchers what the typed number is and whether it is complete and valid. */
interface CardTextChangeListener {
    fun onCardNumberChanged(number: String?, complete: Boolean) {}
    fun onCardNumberValidated(number: String, valid: Boolean) {}
    fun onCardTypeChanged(cardType: CardType) {}
    fun onOverflowCharacter(character: Char?) {}
    fun onCardInputCleared() {}
}
