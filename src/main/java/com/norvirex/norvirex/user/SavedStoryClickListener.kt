/*
 * Opens the item tapped in the saved stories list. Items with a typeCode of 1, 2, 3, 4 or 6 open
 * the story detail screen marked as a saved story, and other positive codes do nothing. Items with
 * a typeCode of zero or below open the current user's yearly screen, using the item's type as the
 * year, and log an analytics event.
 */
package com.norvirex.norvirex.user

import android.content.Intent
import android.view.View
import com.norvirex.norvirex.priteno.PlayerPriteNoActivityKt
import app.core.main.Analytics
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.model.StoryHome
import com.norvirex.norvirex.story.StoryDetailActivityKt

class SavedStoryClickListener(private val savedStories: ArrayList<StoryHome>, private val activity: UserProfileActivityKt) : OnItemClickListener() {
    override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // position indexes savedStories directly, so the list must stay in the adapter's order.
        val story = savedStories[position]

        if (story.typeCode > 0) {
            var intent: Intent? = null

            // For example, typeCode 5 leaves intent null, so the tap is ignored.
            if (story.typeCode == 1 || story.typeCode == 2 || story.typeCode == 3 || story.typeCode == 4 || story.typeCode == 6) {
                intent = Intent(activity, StoryDetailActivityKt::class.java)
                // The story travels as a one-element list under "extra_story".
                intent.putExtra("extra_story", arrayListOf(story))
            }

            if (null != intent) {
                intent.putExtra("extra_is_save_story", true)
                activity.startActivity(intent)
                AppUtils.transitionOut(activity, true)
            }
        } else {
            val playerPriteNo = Intent(activity, PlayerPriteNoActivityKt::class.java)
            val user = NorviRex.getInstance().currentUser
            playerPriteNo.putExtra("playerId", user?.userId)
            playerPriteNo.putExtra("year", story.type)
            activity.startActivity(playerPriteNo)
            AppUtils.transitionOut(activity, true)
            try {
                // A failure in analytics is only printed, and the screen has already been started
                // by then.
                Analytics.getInstance(activity).logEvent("user_profile_story", "Year", story.type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
