package lib.cricket.app.ground

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.norvirex.norvirex.model.Media
import app.util.AppUtils

/** One full-width image page per ground photo. */
class GroundMediaPagerAdapter(private val context: Context, private val mediaList: List<Media>) : PagerAdapter() {
    override fun getCount(): Int = mediaList.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.contentDescription = mediaList[position].mediaUrl
        AppUtils.loadImage(context, mediaList[position].mediaUrl, image, false, true, -1, false, null, null, "ground_media/")
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
