// Stand-in for the Nachos chip text field (not served by any registry here): text split into chips at the terminator characters;
// chips are kept as text, not drawn as chips.
package com.hootsuite.nachos.validator;

import android.widget.AutoCompleteTextView;

public interface NachoValidator extends AutoCompleteTextView.Validator { }
