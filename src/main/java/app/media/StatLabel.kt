/*
 * Holds a stat's display name, its integer value and a resource name.
 */
package app.media

class StatLabel(val name: String, val value: Int, val resourceName: String)
