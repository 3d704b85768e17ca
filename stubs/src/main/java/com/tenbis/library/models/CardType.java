// Stand-in for the compact credit-card input library (not served by any registry here): number, expiry (MM/YY) and CVV fields,
// checked as typed; a listener hears the number change and gets the card once all three are valid.
package com.tenbis.library.models;

public enum CardType {
    VISA, MASTERCARD, AMERICAN_EXPRESS, DISCOVER, UNKNOWN;

    /** The card type a number's first digits tell. */
    public static CardType of(String number) {
        if (number.startsWith("4")) return VISA;
        if (number.matches("^(5[1-5]|2[2-7]).*")) return MASTERCARD;
        if (number.matches("^3[47].*")) return AMERICAN_EXPRESS;
        if (number.matches("^6(011|5).*")) return DISCOVER;
        return UNKNOWN;
    }
}
