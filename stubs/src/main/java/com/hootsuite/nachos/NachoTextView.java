// Stand-in for the Nachos chip text field (not served by any registry here): text split into chips at the terminator characters;
// chips are kept as text, not drawn as chips.
package com.hootsuite.nachos;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.MultiAutoCompleteTextView;
import com.hootsuite.nachos.chip.Chip;
import com.hootsuite.nachos.validator.IllegalCharacterIdentifier;
import com.hootsuite.nachos.validator.NachoValidator;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NachoTextView extends MultiAutoCompleteTextView {
    public interface OnChipClickListener { void onChipClick(Chip chip, MotionEvent event); }
    public interface OnChipRemoveListener { void onChipRemoved(Chip chip); }

    private final Map<Character, Integer> terminators = new TreeMap<>();
    private IllegalCharacterIdentifier illegalCharacters;
    private OnChipClickListener chipClickListener;
    private OnChipRemoveListener chipRemoveListener;
    private List<String> lastChips = new ArrayList<>();

    public NachoTextView(Context context) { this(context, null); }
    public NachoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[] {(source, start, end, dest, dstart, dend) -> {
            if (illegalCharacters == null) return null;
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (terminators.containsKey(c) || !illegalCharacters.isCharacterIllegal(c)) kept.append(c);
            }
            return kept.length() == end - start ? null : kept;
        }});
        addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                List<String> now = getChipValues();
                // A removal is detected by comparing chip text before and after each edit, so
                // removing one of two equal chips reports nothing here, while Nachos reports each
                // removed chip.
                if (chipRemoveListener != null) for (String old : lastChips) if (!now.contains(old)) chipRemoveListener.onChipRemoved(chip(old));
                lastChips = now;
            }
        });
    }

    /**
     * The behavior argument is stored but never read, so every terminator simply splits the text,
     * whatever chipify behavior Nachos would apply.
     */
    public void addChipTerminator(char character, int behavior) { terminators.put(character, behavior); }
    public void setIllegalCharacterIdentifier(IllegalCharacterIdentifier identifier) { illegalCharacters = identifier; }
    public void setNachoValidator(NachoValidator validator) { setValidator(validator); }
    /**
     * The body is empty, so touching a chip never turns it back into editable text as it does in
     * Nachos.
     */
    public void enableEditChipOnTouch(boolean moveChipToEnd, boolean chipifyUnterminatedTokens) { }
    public void setOnChipClickListener(OnChipClickListener listener) { chipClickListener = listener; }
    public void setOnChipRemoveListener(OnChipRemoveListener listener) { chipRemoveListener = listener; }

    /** The chips: the tokens between terminator characters, trimmed, empty ones left out. */
    public List<String> getChipValues() {
        List<String> values = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        CharSequence text = getText();
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || terminators.containsKey(text.charAt(i)) || terminators.isEmpty() && Character.isWhitespace(text.charAt(i))) {
                String value = token.toString().trim();
                if (!value.isEmpty()) values.add(value);
                token.setLength(0);
            } else token.append(text.charAt(i));
        }
        return values;
    }

    public List<Chip> getAllChips() { List<Chip> chips = new ArrayList<>(); for (String v : getChipValues()) chips.add(chip(v)); return chips; }

    /** Shows the given values as chips. */
    public void setText(List<String> chipValues) {
        char terminator = terminators.containsKey(' ') || terminators.isEmpty() ? ' ' : terminators.keySet().iterator().next();
        StringBuilder b = new StringBuilder();
        if (chipValues != null) for (String v : chipValues) b.append(v).append(terminator);
        setText(b);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (chipClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            String chip = chipAt(offset);
            if (chip != null) chipClickListener.onChipClick(chip(chip), event);
        }
        return super.onTouchEvent(event);
    }

    private String chipAt(int offset) {
        CharSequence text = getText();
        if (offset < 0 || offset >= text.length() || terminators.containsKey(text.charAt(offset))) return null;
        int s = offset, e = offset;
        while (s > 0 && !terminators.containsKey(text.charAt(s - 1))) s--;
        while (e < text.length() && !terminators.containsKey(text.charAt(e))) e++;
        String v = text.subSequence(s, e).toString().trim();
        return v.isEmpty() ? null : v;
    }

    private static Chip chip(final String text) {
        return new Chip() {
            @Override public CharSequence getText() { return text; }
            @Override public Object getData() { return null; }
            @Override public String toString() { return text; }
        };
    }
}
