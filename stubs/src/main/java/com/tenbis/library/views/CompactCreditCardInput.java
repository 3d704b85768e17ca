// Stand-in for the compact credit-card input library (not served by any registry here): number, expiry (MM/YY) and CVV fields,
// checked as typed (ids cardNumberInput, cardExpirationDateInput, cardCvvNumberInput); a listener hears the number change and gets the card once all three are valid.
package com.tenbis.library.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.lifecycle.Lifecycle;
import com.tenbis.library.listeners.CreditCardListener;
import com.tenbis.library.models.CardType;
import com.tenbis.library.models.CreditCard;
import java.util.Calendar;

public class CompactCreditCardInput extends LinearLayout {
    private final EditText cardNumberInput, cardExpirationDateInput, cardCvvNumberInput;
    private CreditCardListener listener;
    private Lifecycle lifecycle;
    private CardType cardType = CardType.UNKNOWN;

    public CompactCreditCardInput(Context context) { this(context, null); }
    public CompactCreditCardInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        cardNumberInput = field(context, "cardNumberInput", "Card number", 3f);
        cardExpirationDateInput = field(context, "cardExpirationDateInput", "MM/YY", 1f);
        cardCvvNumberInput = field(context, "cardCvvNumberInput", "CVV", 1f);
    }

    /** A field with the id of that name, which the app's resources declare. */
    private EditText field(Context context, String id, String hint, float weight) {
        EditText e = new EditText(context);
        e.setId(context.getResources().getIdentifier(id, "id", context.getPackageName()));
        e.setHint(hint);
        e.setInputType(InputType.TYPE_CLASS_NUMBER | (hint.startsWith("MM") ? InputType.TYPE_NUMBER_VARIATION_NORMAL : 0));
        e.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) { changed(e); }
        });
        addView(e, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return e;
    }

    private void changed(EditText which) {
        if (listener == null || lifecycle != null && !lifecycle.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) return;
        if (which == cardNumberInput) {
            String number = digits(cardNumberInput);
            listener.onCreditCardNumberChanged(number);
            CardType type = CardType.of(number);
            if (type != cardType) { cardType = type; listener.onCreditCardTypeChanged(type); }
            if (number.length() >= 16 && !getCardNumberValid()) listener.onInvalidCardTyped();
        }
        if (getCardNumberValid() && getCardDateValid() && getCardCvvValid()) {
            String[] mmyy = cardExpirationDateInput.getText().toString().split("/");
            listener.onCreditCardValid(new CreditCard(digits(cardNumberInput), mmyy[0].trim(), mmyy[1].trim(), digits(cardCvvNumberInput)));
        }
    }

    private static String digits(EditText e) { return e.getText().toString().replaceAll("[^0-9]", ""); }

    public void observeLifecycle(Lifecycle lifecycle) { this.lifecycle = lifecycle; }
    public void setCreditCardListener(CreditCardListener listener) { this.listener = listener; }
    public EditText getCardNumberInput() { return cardNumberInput; }
    public EditText getCardExpirationDateInput() { return cardExpirationDateInput; }
    public EditText getCardCvvNumberInput() { return cardCvvNumberInput; }

    /** 13 to 19 digits that pass the Luhn check. */
    public boolean getCardNumberValid() {
        String n = digits(cardNumberInput);
        if (n.length() < 13 || n.length() > 19) return false;
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) { d *= 2; if (d > 9) d -= 9; }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** MM/YY, a month 01 to 12, not before this month. */
    public boolean getCardDateValid() {
        String t = cardExpirationDateInput.getText().toString().trim();
        if (!t.matches("\\d{2}/\\d{2}")) return false;
        int month = Integer.parseInt(t.substring(0, 2)), year = 2000 + Integer.parseInt(t.substring(3));
        if (month < 1 || month > 12) return false;
        Calendar now = Calendar.getInstance();
        return year > now.get(Calendar.YEAR) || year == now.get(Calendar.YEAR) && month >= now.get(Calendar.MONTH) + 1;
    }

    /** Three or four digits. */
    public boolean getCardCvvValid() { String c = digits(cardCvvNumberInput); return c.length() == 3 || c.length() == 4; }
}
