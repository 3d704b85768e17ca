/*
 * Builds styled text by replacing a placeholder and putting a color, bold or underline span over
 * the inserted text, and posts localized strings from a repository into LiveData. The extension
 * highlightPlaceholder does the replacing and styling. The plain highlightPlaceholder calls it
 * with bold on and may lay a faint color over the same range.
 */
package app.ui.extensions

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.lifecycle.MutableLiveData
import com.evtetra.sdk.core.repository.localization.LocalizationRepository
import org.json.JSONObject

object SpannableUtils {

    /** Applies a foreground color span. */
    fun applyColor(span: SpannableString, colorHex: String, start: Int, end: Int) {
        // Color.parseColor throws if it cannot parse the hex string. With
        // SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end of the range is covered by the span.
        span.setSpan(
            ForegroundColorSpan(Color.parseColor(colorHex)),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
    }

    fun applyBold(span: SpannableString, start: Int, end: Int) {
        span.setSpan(
            StyleSpan(Typeface.BOLD),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
    }

    fun LocalizationRepository.loadLocalizedString(
        localizationKey: String,
        targetField: MutableLiveData<String>,
    ) {
        val key = localizationKey
        val liveData = targetField
        // Nothing is posted when the key has no string, so the LiveData keeps its last value.
        getString(key)?.let { liveData.postValue(it) }
    }

    fun String.highlightPlaceholder(
        targetField: String,
        replacement: String?,
        colorHex: String? = null,
        bold: Boolean = false,
        underline: Boolean = false,
        extendHighlight: Boolean = false
    ): SpannableString {
        val placeHolder = targetField
        // The recursive call turns bold and underline on and leaves extendHighlight false, so it
        // recurses only once.
        if (extendHighlight) return highlightPlaceholder(placeHolder, replacement, colorHex, true, true)
        if (replacement.isNullOrEmpty()) return SpannableString(this.replace(placeHolder, ""))

        // Every occurrence of the placeholder is replaced, but only the first is styled. For "Hi
        // {n}!" with "{n}" replaced by "Bob", start is 3 and end is 6, which covers "Bob".
        val start = this.indexOf(placeHolder)
        if (start == -1) return SpannableString(this)

        val final = this.replace(placeHolder, replacement)
        val end = start + replacement.length
        val span = SpannableString(final)

        colorHex?.let { applyColor(span, it, start, end) }
        if (bold) applyBold(span, start, end)
        if (underline) span.setSpan(UnderlineSpan(), start, end, 0)

        return span
    }

    fun Map<String, Int>.mapToJson(): String {
        // Each key becomes a JSON field holding its Int value, for example {"app":1}.
        val jsonObject = JSONObject(this as Map<*, *>)
        return jsonObject.toString()
    }


    /** Java-style form of [loadLocalizedString] for callers that pass the repository first. */
    @JvmName("loadLocalizedStringFrom")
    fun loadLocalizedString(repository: LocalizationRepository, key: String, liveData: MutableLiveData<in String>) =
        repository.getString(key).let { liveData.postValue(it) }

    /** The source text with [placeholder] replaced by [replacement] in bold; faint (1% opacity) when asked. */
    fun highlightPlaceholder(
        source: String,
        placeholder: String,
        replacement: String?,
        colorHex: String? = null,
        setOnePercentOpacity: Boolean = false
    ): SpannableString {
        val span = source.highlightPlaceholder(placeholder, replacement, colorHex, bold = true)
        val start = source.indexOf(placeholder)
        // The faint color is added only when the placeholder was found and a non-empty replacement
        // was inserted. It covers the same range as the bold span.
        if (setOnePercentOpacity && start >= 0 && !replacement.isNullOrEmpty()) {
            applyColor(span, "#03000000", start, start + replacement.length)
        }
        return span
    }
}
