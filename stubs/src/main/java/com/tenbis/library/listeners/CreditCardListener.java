// Stand-in for the compact credit-card input library (not served by any registry here): number, expiry (MM/YY) and CVV fields,
// checked as typed; a listener hears the number change and gets the card once all three are valid.
package com.tenbis.library.listeners;

import com.tenbis.library.models.CardType;
import com.tenbis.library.models.CreditCard;

public interface CreditCardListener {
    void onCreditCardNumberChanged(String creditCardNumber);
    void onCreditCardValid(CreditCard creditCard);
    default void onCreditCardTypeChanged(CardType cardType) { }
    /** A full-length number that is not a valid card number. */
    default void onInvalidCardTyped() { }
}
