// Stand-in for the Nachos chip text field (not served by any registry here): text split into chips at the terminator characters;
// chips are kept as text, not drawn as chips.
package com.hootsuite.nachos.chip;

public interface Chip {
    CharSequence getText();
    Object getData();
}
