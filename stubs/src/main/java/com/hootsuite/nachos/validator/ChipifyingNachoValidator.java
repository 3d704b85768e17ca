// Stand-in for the Nachos chip text field (not served by any registry here): text split into chips at the terminator characters;
// chips are kept as text, not drawn as chips.
package com.hootsuite.nachos.validator;

/** Text is valid once every token in it is a chip: fixing it ends the text with a terminator. */
public class ChipifyingNachoValidator implements NachoValidator {
    @Override public boolean isValid(CharSequence text) { return text.length() == 0 || Character.isWhitespace(text.charAt(text.length() - 1)) || text.charAt(text.length() - 1) == ';'; }
    @Override public CharSequence fixText(CharSequence invalidText) { return invalidText + " "; }
}
