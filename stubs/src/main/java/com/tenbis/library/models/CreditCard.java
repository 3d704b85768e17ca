// Stand-in for the compact credit-card input library (not served by any registry here): number, expiry (MM/YY) and CVV fields,
// checked as typed; a listener hears the number change and gets the card once all three are valid.
package com.tenbis.library.models;

public class CreditCard {
    private final String cardNumber, cvv, expiryMonth, expiryYear;
    public CreditCard(String cardNumber, String expiryMonth, String expiryYear, String cvv) { this.cardNumber = cardNumber; this.expiryMonth = expiryMonth; this.expiryYear = expiryYear; this.cvv = cvv; }
    public String getCardNumber() { return cardNumber; }
    public String getCvv() { return cvv; }
    public String getExpiryMonth() { return expiryMonth; }
    public String getExpiryYear() { return expiryYear; }
}
