/*
 * Callback interface through which a chosen ProPlanItem is handed to its listener.
 */
package app.booking

import com.norvirex.norvirex.model.ProPlanItem

interface ProPlanCallback {
    fun onPlanSelected(item: ProPlanItem)
}
