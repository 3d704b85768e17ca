/*
 * Item-swipe listener for the notification list, holding the fragment for its context and strings.
 * Start, swiped and reset events are only logged. While a row moves, the whole canvas is filled
 * with the primary colour and a white "Delete" label is drawn. The fragment must be attached to an
 * activity, since colours are resolved through activity!!.
 */
package app.notification.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemSwipeListener
import com.norvirex.gcc.R
import app.logging.core.Logger2

class SwipeDeleteListener(private val fragment: NotificationFragment): OnItemSwipeListener {

    override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        Logger2.d("SWIPE", "view swiped start: " + pos)
        val holder = viewHolder as BaseViewHolder?
    }

    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        Logger2.d("SWIPE", "View Swiped: " + pos);
    }

    override fun clearView(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        Logger2.d("SWIPE", "View reset: " + pos);
        val holder = viewHolder as BaseViewHolder?
    }

    override fun onItemSwipeMoving(canvas: Canvas, viewHolder: RecyclerView.ViewHolder,
                                   dX: Float,
                                   dY: Float, isCurrentlyActive: Boolean) {
        Logger2.d("dx "+dX+"  dY  "+dY)

        Logger2.d("width "+canvas.width+"  height  "+canvas.height)

        // The full canvas is filled, not only the area uncovered by dX.
        canvas.drawColor(ContextCompat.getColor(fragment.activity!!, R.color.colorPrimary))
        val pack = Paint()
        // The typeface is loaded from assets on every move event.
        val typeface = Typeface.createFromAsset(fragment.activity?.assets, fragment.getString(R.string.font_sourcesans_pro_regular))
        pack.color = ContextCompat.getColor(fragment.activity!!, R.color.white)
        pack.textAlign= Paint.Align.CENTER
        pack.setTypeface(typeface)
        pack.textSize= 80F
        // The text is centre-aligned, so x 200 is the label's centre. Its position is fixed and
        // does not follow dX or the row's bounds.
        canvas.drawText("Delete", 200F, 200F, pack)

    }

}
