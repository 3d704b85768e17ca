/*
 * Selects how applyValidation reacts when isContentAllowed rejects the text.
 */
package app.card.validation

enum class ValidationMode {
    ALLOW_ALL,
    DISALLOW_CURRENT,
    SUGGEST_FIX
}
