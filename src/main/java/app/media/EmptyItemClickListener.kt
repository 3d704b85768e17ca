/*
 * Supplies a list click listener whose simple item clicks do nothing and whose child-view clicks
 * are passed unchanged to the base listener.
 */
package app.media

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

@Suppress("UNUSED_PARAMETER")
class EmptyItemClickListener : OnItemClickListener() {

    override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemChildClick(adapter, view, position)
    }
}
