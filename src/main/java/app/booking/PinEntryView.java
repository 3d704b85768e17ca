/*
 * Drives a four-box PIN entry screen where the real typing goes into one hidden field and the four
 * visible boxes only mirror it. init must run before registerListeners, because registerListeners
 * attaches this activity as text, focus and key listener to the fields that init looks up. Focus
 * on any visible box is passed on to the hidden field, and the keyboard is shown there. Each text
 * change in the hidden field redraws the boxes and highlights the next one. When the fourth
 * character arrives, the keyboard is hidden and onPinComplete receives the whole hidden text.
 */
package app.booking;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norvirex.android.view.EditText;
import com.norvirex.gcc.R;

import app.logging.core.Logger2;

public class PinEntryView extends BaseActivity2  implements View.OnFocusChangeListener, View.OnKeyListener, TextWatcher {

    /**
     * Each visible box shows one character. hiddenInput holds the full entered text and is the
     * only source the boxes are rebuilt from.
     */
    public EditText firstDigit, secondDigit, thirdDigit;
    public EditText fourthDigit, hiddenInput;
    public PasswordTransformationMethod maskTransform;

    public void init() {
        //Create interconnected views
        firstDigit = (EditText)findViewById(R.id.pin_first_edittext);
        secondDigit = (EditText)findViewById(R.id.pin_second_edittext);
        thirdDigit = (EditText)findViewById(R.id.pin_third_edittext);
        fourthDigit = (EditText)findViewById(R.id.pin_forth_edittext);
        hiddenInput = (EditText)findViewById(R.id.pin_hidden_edittext);

        // One masking instance is shared by all four boxes in setPinVisible. The mask shown is the
        // first character of this string.
        maskTransform = new MaskingTransformation("*");

    }

    public void registerListeners() {

        // Only the hidden field gets the text watcher, so a character typed straight into a box is
        // not mirrored. The boxes get focus listeners so they can hand input back to the hidden
        // field.
        hiddenInput.addTextChangedListener(this);
        firstDigit.setOnFocusChangeListener(this);
        secondDigit.setOnFocusChangeListener(this);
        thirdDigit.setOnFocusChangeListener(this);
        fourthDigit.setOnFocusChangeListener(this);

        firstDigit.setOnKeyListener(this);
        secondDigit.setOnKeyListener(this);
        thirdDigit.setOnKeyListener(this);
        fourthDigit.setOnKeyListener(this);
        // Delete is handled through the hidden field's key listener. For the four boxes, onKey
        // finds no matching case and returns false.
        hiddenInput.setOnKeyListener(this);

    }

    public final void setActiveBackground(EditText pinInput) {

        applyBackground( pinInput, getResources().getDrawable(R.drawable.input_active));

    }

    public final void setInactiveBackground(EditText pinInput) {
        applyBackground( pinInput, getResources().getDrawable(R.drawable.input) );

    }



    /**
     * Uses setBackground on API 16 and later and setBackgroundDrawable below that. A null view or
     * a null drawable makes this do nothing.
     */
    public void applyBackground(View view, Drawable background){
        if(view!=null && background!=null){
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(background);
            } else {
                view.setBackgroundDrawable(background);
            }

        }
    }

    /**
     * The field is made focusable in both touch and non-touch mode before focus is requested, so
     * the request can take effect on a field that was not focusable.
     */
    public static void focusInput(EditText editText){
        if(editText==null)
            return;

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

    }

    /**
     * true removes the transformation so digits show as typed. false applies maskTransform to all
     * four boxes. The hidden field is not changed in either case.
     */
    public void setPinVisible(boolean value){

        if(value){
            //Show the pin
            firstDigit.setTransformationMethod(null);
            secondDigit.setTransformationMethod(null);
            thirdDigit.setTransformationMethod(null);
            fourthDigit.setTransformationMethod(null);

        }
        else{
            //Mask the pin
            firstDigit.setTransformationMethod(maskTransform);
            secondDigit.setTransformationMethod(maskTransform);
            thirdDigit.setTransformationMethod(maskTransform);
            fourthDigit.setTransformationMethod(maskTransform);
        }

    }

    /**
     * Every box passes focus straight to the hidden field and opens the keyboard there. Only the
     * first box also gets the active background, and onTextChanged moves that highlight later.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){

            case R.id.pin_first_edittext:
                if(hasFocus){
                    setActiveBackground(firstDigit);
                    focusInput(hiddenInput);
                    showKeyboard(hiddenInput);
                }
                break;

            case R.id.pin_second_edittext:
                if(hasFocus){
                    focusInput(hiddenInput);
                    showKeyboard(hiddenInput);
                }
                break;

            case R.id.pin_third_edittext:
                if(hasFocus){
                    focusInput(hiddenInput);
                    showKeyboard(hiddenInput);
                }

                break;

            case R.id.pin_forth_edittext:
                if(hasFocus){
                    focusInput(hiddenInput);
                    showKeyboard(hiddenInput);
                }

                break;

        }
    }

    /**
     * Empty hook. hideKeyboardAndSubmit calls it with the four-character hidden text, and a
     * subclass overrides it to use the PIN.
     */
    public void onPinComplete(String pin){

    }

    /**
     * On key-down of delete in the hidden field, the box that matches the current length is
     * cleared. Then the last character is dropped and the cursor is moved to the end. Example:
     * with text 123, delete clears thirdDigit and sets the text to 12, which fires onTextChanged
     * and redraws the boxes with the third one highlighted. Delete is consumed with true even on
     * empty text. Other keys return false, so normal handling continues.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN){

            switch (v.getId()){

                case R.id.pin_hidden_edittext:
                    if(keyCode == KeyEvent.KEYCODE_DEL){
                        if(hiddenInput.getText().length()==4)
                            fourthDigit.setText("");
                        else if(hiddenInput.getText().length()==3)
                            thirdDigit.setText("");
                        else if(hiddenInput.getText().length()==2)
                            secondDigit.setText("");
                        else if(hiddenInput.getText().length()==1)
                            firstDigit.setText("");

                        if(hiddenInput.length() > 0) {
                            hiddenInput.setText(hiddenInput.getText().subSequence(0, hiddenInput.length() - 1));
                            hiddenInput.setSelection(hiddenInput.getText().length());
                        }

                        return true;

                    }
                    break;

            }

        }

        return false;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Rebuilds all boxes from the hidden text on every change. All backgrounds are first reset to
     * inactive, then the length decides which box is active and which boxes show characters.
     * Example: length 2 fills boxes one and two, clears three and four, and highlights the third
     * box. A length above four matches no branch, so the boxes keep their earlier contents.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {





        //Update views
        setInactiveBackground(firstDigit);
        setInactiveBackground(secondDigit);
        setInactiveBackground(thirdDigit);
        setInactiveBackground(fourthDigit);

        Logger2.d("TExt length "+s.length());

        if (s.length() == 0) {
            //Yet to receive a digit
            setActiveBackground(firstDigit);
            firstDigit.setText("");
            secondDigit.setText("");
            thirdDigit.setText("");
            fourthDigit.setText("");

        } else if (s.length() == 1) {
            //Received number 1
            setActiveBackground(secondDigit);

            firstDigit.setText(""+s.charAt(0));
            secondDigit.setText("");
            thirdDigit.setText("");
            fourthDigit.setText("");

        } else if (s.length() == 2) {
            //Received numbers 1 &2
            setActiveBackground(thirdDigit);

            firstDigit.setText(""+s.charAt(0));
            secondDigit.setText(""+s.charAt(1));
            thirdDigit.setText("");
            fourthDigit.setText("");

        } else if (s.length() == 3) {
            //Received 3 digits
            setActiveBackground(fourthDigit);

            firstDigit.setText(""+s.charAt(0));
            secondDigit.setText(""+s.charAt(1));
            thirdDigit.setText(""+s.charAt(2));
            fourthDigit.setText("");

        } else if(s.length() == 4){
            firstDigit.setText(""+s.charAt(0));
            secondDigit.setText(""+s.charAt(1));
            thirdDigit.setText(""+s.charAt(2));
            fourthDigit.setText(""+s.charAt(3));
            hideKeyboardAndSubmit(fourthDigit);
        }
    }

    public void afterTextChanged(Editable s) {

    }

    /**
     * Hides the keyboard using the given view's window token, then passes the hidden field's full
     * text to onPinComplete. The PIN is therefore read from hiddenInput, not from the boxes.
     */
    public void hideKeyboardAndSubmit(EditText v){


        if(v==null)
            return;

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        onPinComplete(hiddenInput.getText().toString());
    }



    public void showKeyboard(EditText v){

        if(v==null)
            return;

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(v, 0);


    }


    /**
     * Shows the first character of maskChar in place of every displayed character. length still
     * follows the source, so the box keeps its width and cursor positions.
     */
    public class MaskingTransformation extends PasswordTransformationMethod {
        public String maskChar;

        public MaskingTransformation(String maskChar){
            this.maskChar = maskChar;
        }

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new MaskedSequence(source);
        }



        public class MaskedSequence implements CharSequence {
            public CharSequence sequence;
            public MaskedSequence(CharSequence source){
                sequence = source;
            }

            @Override
            public char charAt(int i) {
                return maskChar.charAt(0);
            }

            @Override
            public int length() {
                return sequence.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return sequence.subSequence(start, end);
            }
        }
    }


}
