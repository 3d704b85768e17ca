/*
 * Types a card number one character at a time into a fresh EditText watched by a
 * CardNumberWatcher. The listener records only the latest card type and the latest validation
 * result. These fields are not reset between typeInto calls, so each assertion reads what the last
 * typed number produced.
 */
package app.card.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import app.card.listener.CardTextChangeListener;
import app.card.type.CardType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card-number field: the type follows the leading digits, a number is valid only at its full length and Luhn-checked. */
@RunWith(RobolectricTestRunner.class)
public class CardNumberWatcherTest {
    private CardType type;
    /**
     * A Boolean rather than a boolean, so it stays null until a validation callback fires.
     */
    private Boolean valid;

    private void typeInto(String number) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.addTextChangedListener(new CardNumberWatcher(new CardTextChangeListener() {
            @Override public void onCardTypeChanged(CardType cardType) { type = cardType; }
            @Override public void onCardNumberValidated(String n, boolean ok) { valid = ok; }
            @Override public void onCardNumberChanged(String n, boolean complete) { }
            @Override public void onOverflowCharacter(Character c) { }
            @Override public void onCardInputCleared() { }
        }));
        // Appending one character at a time triggers the watcher on each change, as typing would.
        for (char c : number.toCharArray()) field.append(String.valueOf(c));
    }

    @Test
    public void visaNumberPassesLuhnAtFullLength() {
        typeInto("4111111111111111");
        assertEquals(CardType.VISA, type);
        assertTrue(valid);
    }

    @Test
    public void brokenCheckDigitAndShortNumbersFail() {
        // The number has full length, but its last digit fails the Luhn check, so it is invalid.
        typeInto("4111111111111112");
        assertFalse(valid);
        typeInto("378282246310005");
        assertEquals(CardType.AMEX, type);
        assertTrue(valid);
        // One digit short of the 15 accepted above, so the watcher reports the number as not
        // valid.
        typeInto("37828224631000");
        assertFalse(valid);
    }
}
