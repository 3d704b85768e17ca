/*
 * Hosts a rich-text editing screen. Each toolbar button forwards one formatting or insert command
 * to the RichEditor found by id, and the done button checks the plain-text length against bounds
 * read from the launching intent before returning the editor's HTML as the activity result.
 * onCreate inflates the layout, wires the listeners, then reads the extras, in that order.
 * maxCharacter and minCharacter start at -1 and are shared by readIntentExtras, the text-change
 * listener and done. getTheme swaps in a marketplace style when the intent's extra_type equals
 * "MARKETPLACE".
 */
package com.norvirex.norvirex.tournament

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton

import androidx.core.content.ContextCompat

import com.norvirex.android.view.Button
import com.norvirex.android.view.RichEditor
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.R

import app.util.AppUtils
import app.util.showSuccessToast
import app.util.showSuccessToastWithTitle

import app.logging.core.Logger2

@Suppress("DEPRECATION")
class TextEditorActivity : BaseActivity() {

    /**
     * Upper bound on plain-text length, left at -1 unless the intent carries extra_max_character;
     * done enforces it only when above 0, while the text listener updates the counter for any
     * value other than -1.
     */
    var maxCharacter: Int = -1
    /**
     * Lower bound on plain-text length, left at -1 unless the intent carries extra_min_character;
     * done enforces it only when above 0, first rejecting empty text and then text shorter than
     * the bound.
     */
    var minCharacter: Int = -1

    /**
     * Each toolbar handler from here down looks the editor up by id on every click and forwards
     * exactly one command to it; the !! throws if the inflated layout has no mEditor.
     */
    private fun undo(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            undo()
        }
    }

    private fun redo(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            redo()
        }
    }

    private fun bold(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            setBold()
        }
    }

    private fun italic(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            setItalic()
        }
    }

    private fun subscript(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            setSubscript()
        }
    }

    private fun superscript(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            setSuperscript()
        }
    }

    private fun strikethrough(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            setStrikeThrough()
        }
    }

    /**
     * Runs once, 900 ms after readIntentExtras has loaded the initial HTML, so that the editor
     * takes focus with that content in place.
     */
    private fun refreshEditor(activity: Activity) {
        val editor = activity.findViewById<RichEditor>(R.id.mEditor)!!
        editor.focusEditor()
    }

    /**
     * Finishes through AppUtils without calling setResult here, so no extra_editor_text comes back
     * to the caller from this path.
     */
    private fun cancel(activity: Activity, view: View) {
        AppUtils.finishActivity(activity)
    }

    private fun underline(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            setUnderline()
        }
    }

    //Headings
    private fun heading1(activity: Activity, view: View) {
        // Each heading button passes its own level straight to setHeading; the six handlers differ
        // only in the number, 1 to 6.
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            setHeading(1)
        }
    }

    private fun heading2(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            setHeading(2)
        }
    }

    private fun heading3(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            setHeading(3)
        }
    }

    private fun heading4(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            setHeading(4)
        }
    }

    private fun heading5(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            setHeading(5)
        }
    }

    private fun heading6(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            setHeading(6)
        }
    }

    private fun indent(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            setIndent()
        }
    }

    private fun outdent(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            setOutdent()
        }
    }

    private fun alignLeft(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            setAlignLeft()
        }
    }

    private fun alignCenter(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            setAlignCenter()
        }
    }

    private fun alignRight(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            setAlignRight()
        }
    }

    private fun blockquote(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            setBlockquote()
        }
    }

    private fun insertBullets(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            setBullets()
        }
    }

    private fun insertNumbers(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            setNumbers()
        }
    }

    private fun insertImage(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            insertImage(
                "http://www.photos.example/dachshund/image/7.21/7.21_3_thumb.JPG",
                "dachshund"
            )
        }
    }

    private fun insertLink(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            insertLink("https://github.com/sampleuser", "sampleuser")
        }
    }

    private fun insertCheckbox(activity: Activity, view: View) {
        with(activity.findViewById<RichEditor>(R.id.mEditor)!!) {
            insertTodo()
        }
    }

    /**
     * Checks run in a fixed order: hide keyboard, maximum length, empty text, minimum length; the
     * first failing check shows a toast and returns, leaving the screen open with its text intact.
     * Example: maxCharacter 500 and 512 plain characters stops at the first check with the maximum
     * message.
     */
    private fun done(activity: Activity, view: View) {
        AppUtils.hideKeyboard(activity)
        if (activity.findViewById<RichEditor>(R.id.mEditor) != null) {
            //checking is max character is provided and checking is entered text greter than max character
            if (maxCharacter > 0 && activity.findViewById<RichEditor>(R.id.mEditor)!!.plainContents?.length ?: 0 > maxCharacter) {
                showSuccessToast(activity, activity.getString(R.string.maximum_character_allowed, maxCharacter.toString()))
                return
            }

            // The empty check runs only when a minimum is set, so with minCharacter at -1 an empty
            // text passes straight through to the result.
            if (minCharacter > 0 && AppUtils.isEmptyString(activity.findViewById<RichEditor>(R.id.mEditor)!!.plainContents)) {
                showSuccessToastWithTitle(activity, "", activity.getString(R.string.enter_description))
                return
            }

            // Example: minCharacter 20 and 12 plain characters shows the minimum message formatted
            // with 20 and returns without a result.
            if (minCharacter > 0 && activity.findViewById<RichEditor>(R.id.mEditor)!!.plainContents?.length ?: 0 < minCharacter ) {
                showSuccessToastWithTitle(activity, "", activity.getString(R.string.minimum_character_allowed, minCharacter))
                return
            }

            // The result carries the HTML rather than the plain text, under the same key
            // readIntentExtras reads to seed the editor, so a caller can pass the returned value
            // back in to reopen it for editing.
            val intent = Intent()
            intent.putExtra("extra_editor_text", activity.findViewById<RichEditor>(R.id.mEditor)!!.html)
            setResult(RESULT_OK, intent)
            AppUtils.finishActivity(activity)
        }
    }


    /**
     * Must run after setContentView because every lookup here uses !!; each extra that is absent
     * leaves its default untouched (title as set, empty editor, no placeholder, both bounds at
     * -1).
     */
    fun readIntentExtras() {
        if (intent.hasExtra("activity_title")) {
            title = intent.extras!!.getString("activity_title", "")
        }

        if (intent.hasExtra("extra_editor_text")) {
            findViewById<RichEditor>(R.id.mEditor)!!.setHtml(
                intent.extras!!.getString(
                    "extra_editor_text",
                    ""
                )
            )

            val activity = this
            // Focus is requested 900 ms later instead of immediately after setHtml; the
            // no-argument Handler uses the looper of the calling thread, which is the main thread
            // when called from onCreate.
            Handler().postDelayed({refreshEditor(activity)},900L)
        }

        if (intent.hasExtra("extra_editor_hint_text")) {
            findViewById<RichEditor>(R.id.mEditor)!!.setPlaceholder(
                intent.extras!!.getString(
                    "extra_editor_hint_text",
                    ""
                )
            )
        }

        if (intent.hasExtra("extra_max_character")) {
            // Bundle.getInt yields 0 for a value of another type, and done treats 0 as no bound.
            maxCharacter = intent.extras!!.getInt("extra_max_character")
        }

        if (intent.hasExtra("extra_min_character")) {
            minCharacter = intent.extras!!.getInt("extra_min_character")
        }

        // Shows the up arrow, which onOptionsItemSelected routes to onBackPressed; the !! throws
        // if the theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<RichEditor>(R.id.mEditor)!!.setPadding(10, 10, 10, 10)

        // The counter starts at 0 even when HTML was preloaded and is corrected on the next
        // plain-text change. Example: maxCharacter 300 shows "0/300".
        if (maxCharacter > 0) {
            findViewById<TextView>(R.id.tvDescriptionCharacterLimit)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDescriptionCharacterLimit)!!.text = "0/$maxCharacter"
        }
    }

    /**
     * onCreate calls this before readIntentExtras, so the listeners exist before the bounds are
     * read; the text listener reads maxCharacter on each change, so it picks up the value once
     * extras are loaded.
     */
    fun setupListeners() {
        val activity = this
        findViewById<Button>(R.id.btnCancel)!!.setOnClickListener { view ->
            cancel(activity, view)
        }

        findViewById<Button>(R.id.btnDone)!!.setOnClickListener { view ->
            done(activity, view)
        }

        with(findViewById<RichEditor>(R.id.mEditor)!!) {
            setOnTextChangeListener(object : RichEditor.OnTextChangeListener {
                override fun onPlainTextChange(plainText: String) {
                    // Example: with maxCharacter 10, ten characters shows "10/10" in red and nine
                    // shows "9/10" in the lighter colour; the counter turns red on reaching the
                    // limit, while done rejects only text beyond it.
                    if (maxCharacter != -1) {
                        this@TextEditorActivity.findViewById<TextView>(R.id.tvDescriptionCharacterLimit)!!.text =
                            "${plainText.length}/$maxCharacter"
                        if (plainText.length >= maxCharacter) {
                            this@TextEditorActivity.findViewById<TextView>(R.id.tvDescriptionCharacterLimit)!!.setTextColor(
                                ContextCompat.getColor(
                                    this@TextEditorActivity,
                                    R.color.red_link
                                )
                            )
                        } else {
                            this@TextEditorActivity.findViewById<TextView>(R.id.tvDescriptionCharacterLimit)!!.setTextColor(
                                ContextCompat.getColor(
                                    this@TextEditorActivity,
                                    R.color.sign_up_text_light
                                )
                            )
                        }
                    }
                    Logger2.d("Plain Text $plainText")
                }

                // HTML changes are only logged; nothing else reacts to them.
                override fun onTextChange(text: String) {
                    Logger2.d("HTMl Text $text")
                }
            })

        }

        /**** Toolbar buttons ****/

        //undo
        findViewById<ImageButton>(R.id.action_undo)!!.setOnClickListener { view ->
            undo(activity, view)
        }
        //redo
        findViewById<ImageButton>(R.id.action_redo)!!.setOnClickListener { view ->
            redo(activity, view)
        }
        //bold
        findViewById<ImageButton>(R.id.action_bold)!!.setOnClickListener { view ->
            bold(activity, view)
        }
        //italic
        findViewById<ImageButton>(R.id.action_italic)!!.setOnClickListener { view ->
            italic(activity, view)
        }
        //subscript
        findViewById<ImageButton>(R.id.action_subscript)!!.setOnClickListener { view ->
            subscript(activity, view)
        }
        //superscript
        findViewById<ImageButton>(R.id.action_superscript)!!.setOnClickListener { view ->
            superscript(activity, view)
        }
        //strikethrough
        findViewById<ImageButton>(R.id.action_strikethrough)!!.setOnClickListener { view ->
            strikethrough(activity, view)
        }
        //underline
        findViewById<ImageButton>(R.id.action_underline)!!.setOnClickListener { view ->
            underline(activity, view)
        }

        //Heading1
        findViewById<ImageButton>(R.id.action_heading1)!!.setOnClickListener { view ->
            heading1(activity, view)
        }
        //Heading2
        findViewById<ImageButton>(R.id.action_heading2)!!.setOnClickListener { view ->
            heading2(activity, view)
        }
        //Heading3
        findViewById<ImageButton>(R.id.action_heading3)!!.setOnClickListener { view ->
            heading3(activity, view)
        }
        //Heading4
        findViewById<ImageButton>(R.id.action_heading4)!!.setOnClickListener { view ->
            heading4(activity, view)
        }
        //Heading5
        findViewById<ImageButton>(R.id.action_heading5)!!.setOnClickListener { view ->
            heading5(activity, view)
        }
        //Heading6
        findViewById<ImageButton>(R.id.action_heading6)!!.setOnClickListener { view ->
            heading6(activity, view)
        }

        //Txt Color
        findViewById<ImageButton>(R.id.action_txt_color)!!.setOnClickListener(object : View.OnClickListener {
            // Per-button flag: the first click sets red, the next black, and so on alternately. It
            // follows click count, not the colour actually under the current selection.
            private var toggled: Boolean = false

            override fun onClick(v: View) {
                with (findViewById<RichEditor>(R.id.mEditor)!!) {
                    setTextColor(if (toggled) Color.BLACK else Color.RED)
                    toggled = !toggled
                }
            }
        })
        //BG Color
        findViewById<ImageButton>(R.id.action_bg_color)!!.setOnClickListener(object : View.OnClickListener {
            // Same alternation as the text colour: the first click sets a yellow background, the
            // next transparent.
            private var toggled: Boolean = false

            override fun onClick(v: View) {
                with (findViewById<RichEditor>(R.id.mEditor)!!) {
                    setTextBackgroundColor(if (toggled) Color.TRANSPARENT else Color.YELLOW)
                    toggled = !toggled
                }
            }
        })

        //indent
        findViewById<ImageButton>(R.id.action_indent)!!.setOnClickListener { view ->
            indent(activity, view)
        }
        //outdent
        findViewById<ImageButton>(R.id.action_outdent)!!.setOnClickListener { view ->
            outdent(activity, view)
        }
        //AlignLeft
        findViewById<ImageButton>(R.id.action_align_left)!!.setOnClickListener { view ->
            alignLeft(activity, view)
        }
        //AlignCenter
        findViewById<ImageButton>(R.id.action_align_center)!!.setOnClickListener { view ->
            alignCenter(activity, view)
        }
        //AlignRight
        findViewById<ImageButton>(R.id.action_align_right)!!.setOnClickListener { view ->
            alignRight(activity, view)
        }
        //Blockquote
        findViewById<ImageButton>(R.id.action_blockquote)!!.setOnClickListener { view ->
            blockquote(activity, view)
        }
        //InsertBullets
        findViewById<ImageButton>(R.id.action_insert_bullets)!!.setOnClickListener { view ->
            insertBullets(activity, view)
        }
        //InsertNumbers
        findViewById<ImageButton>(R.id.action_insert_numbers)!!.setOnClickListener { view ->
            insertNumbers(activity, view)
        }
        //InsertImage
        findViewById<ImageButton>(R.id.action_insert_image)!!.setOnClickListener { view ->
            insertImage(activity, view)
        }
        //InsertLink
        findViewById<ImageButton>(R.id.action_insert_link)!!.setOnClickListener { view ->
            insertLink(activity, view)
        }
        //InsertCheckbox
        findViewById<ImageButton>(R.id.action_insert_checkbox)!!.setOnClickListener { view ->
            insertCheckbox(activity, view)
        }
    }


    /**
     * Returns the base theme unchanged when there is no intent or no extra_type; only a value
     * equal to "MARKETPLACE" layers the marketplace style on top, with force true so its
     * attributes override those already set.
     */
    override fun getTheme(): Resources.Theme {
        val theme = super.getTheme()

        if (intent == null || !intent.hasExtra("extra_type")) {
            return theme
        }

        if ((intent.extras?.get("extra_type")?.equals("MARKETPLACE"))!!) {
            theme.applyStyle(R.style.AppThemeMarketPlace, true)
        }

        return theme
    }

    /**
     * The framework's back handling runs first, then AppUtils.finishActivity, and neither sets a
     * result here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AppUtils.finishActivity(this)
    }

    /**
     * The order matters: the layout must exist before setupListeners and readIntentExtras look up
     * views, and the listeners are registered before the extras load the bounds and initial HTML.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_editor)

        setupListeners()
        readIntentExtras()
    }

    /**
     * The action-bar up arrow is handled like the back key and consumed by returning true; any
     * other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
