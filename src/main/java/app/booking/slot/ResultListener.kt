/*
 * Declares a single callback that hands back an untyped, nullable result.
 */
package app.booking.slot

interface ResultListener {
    fun onResult(result: Any?)
}
