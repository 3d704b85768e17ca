/*
 * Shows a two-tab chat screen, Messages then Requests, with each tab backed by its own
 * ChatUserListFragment inside a TabPagerAdapter. showTab moves the pager to a tab and, the first
 * time that tab is reached, takes its fragment from the adapter, tells it its chat type and caches
 * it. The add action opens a player search, and a picked player other than the current user opens
 * ChatActivity. Returning from ChatActivity clears both cached fragments so showTab sets the type
 * again. Any other successful result is passed on to every attached fragment.
 */
package com.norvirex.norvirex.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.res.ResourcesCompat
import app.util.AppUtils
import app.util.ToastUtils
import app.core.main.Analytics
import app.model.pager.TabPagerAdapter
import app.chat.userlist.ChatUserListFragment
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ScreenCaptureActivity
import com.norvirex.norvirex.model.Player
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_team_selection.*

class ChatUserModulesActivity : ScreenCaptureActivity(), TabLayout.OnTabSelectedListener {

    private var pagerAdapter: TabPagerAdapter? = null
    private var conversationFragment: ChatUserListFragment? = null
    private var requestFragment: ChatUserListFragment? = null
    // onActivityResult matches these request codes to tell a player pick apart from a return from
    // ChatActivity; any other code is forwarded to the fragments.
    private val selectPlayerRequestCode = 1
    private val chatRequestCode = 3
    // Tab to open first, read from the "position" extra; it stays 0 when that extra is missing.
    private var position = 0
    private var playerId = 0
    private var chatType: String? = ""

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_selection)
        setSupportActionBar(toolbar)
        title = getString(R.string.title_messages)
        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setupTabs()
        AppUtils.configureWindow(this)
    }

    // Fragments must be added in tab order: index 0 is the conversation list and index 1 the
    // request list, and showTab depends on that order.
    private fun setupTabs() {
        layoutNoInternet.visibility = View.GONE
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.title_messages)))
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.title_requests)))
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        tabLayout.tabMode = TabLayout.MODE_FIXED
        pagerAdapter = TabPagerAdapter(supportFragmentManager, tabLayout.tabCount)
        pagerAdapter!!.addFragment(ChatUserListFragment(), getString(R.string.title_messages))
        pagerAdapter!!.addFragment(ChatUserListFragment(), getString(R.string.title_requests))
        pager.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        pager.adapter = pagerAdapter
        // With the limit equal to the page count (2), both pages are retained, so getFragmentAt
        // keeps returning the instances cached in showTab.
        pager.offscreenPageLimit = pagerAdapter!!.count
        tabLayout.addOnTabSelectedListener(this)
        tabLayout.setupWithViewPager(pager)

        if (intent.hasExtra("position")) {
            position = intent.extras?.getInt("position", 0) ?: 0
            playerId = intent.extras?.getInt("playerId") ?: position
            chatType = intent.extras?.getString("extra_chat_type")
        }
        // Runs on the main thread after 500 ms, and is the first showTab call, so the opening
        // tab's chat type is set only then.
        Handler().postDelayed({ showTab(position) }, 500)
    }

    // Only positions 0 and 1 get a chat type, "conversation" or "request"; any other position just
    // moves the pager. A non-null cached fragment means its type is already set, so it is not set
    // again.
    private fun showTab(position: Int) {
        pager.currentItem = position
        if (position == 0) {
            if (conversationFragment == null) {
                conversationFragment = pagerAdapter!!.getFragmentAt(position) as ChatUserListFragment?
                conversationFragment?.setChatType("conversation")
            }
        } else {
            if (position == 1) {
                if (requestFragment == null) {
                    requestFragment = pagerAdapter!!.getFragmentAt(position) as ChatUserListFragment?
                    requestFragment?.setChatType("request")
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored completely and are not forwarded to the
        // fragments either.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == selectPlayerRequestCode) {
                if (data!!.hasExtra("Selected Player")) {
                    val p = data.extras!!.getParcelable<Parcelable>("Selected Player") as Player?
                    if (p != null) {
                        // If the user picks themselves, a message is shown instead of opening a
                        // chat.
                        if (p.pkPlayerId == NorviRex.getInstance().currentUser.userId) {
                            val string = getString(R.string.error_chat_with_yourself)
                            ToastUtils.showErrorToast(this, string)
                        } else {
                            var intent = Intent(this, ChatActivity::class.java)
                            intent.putExtra("playerId", p.pkPlayerId)
                            // Started for a result with chatRequestCode so that coming back runs
                            // the refresh branch below.
                            startActivityForResult(intent, chatRequestCode)

                            // The chat has already been started, so an analytics failure is only
                            // printed and does not undo it.
                            try {
                                Analytics.getInstance(this)
                                    .logEvent("select_player", "userid", p.pkPlayerId.toString())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            } else if (requestCode == chatRequestCode) {
                // Clearing both caches makes showTab fetch the current tab's fragment and set its
                // type again; the other tab is set again the next time it is selected.
                conversationFragment = null
                requestFragment = null
                showTab(pager.currentItem)
            } else {
                // Every other request code is handed to all fragments in the manager, with null
                // entries skipped.
                val fragments = supportFragmentManager.fragments
                for (fragment in fragments) {
                    fragment?.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add_new_chat, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        } else if (item.itemId == R.id.action_add) {
            val intent = Intent(this, com.norvirex.norvirex.search.SearchActivity::class.java)
            intent.putExtra("extra_search_type", "player")
            intent.putExtra("hasAddOption", false)
            intent.putExtra("isAddScorer", false)
            intent.putExtra("extra_only_my_network", true)
            startActivityForResult(intent, selectPlayerRequestCode)
            AppUtils.showLoader(this, true)
        }
        return super.onOptionsItemSelected(item)
    }

    // onCreate calls this after setSupportActionBar, so the action-bar branch runs there; before
    // an action bar exists, the platform title is used.
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val titleSpannable = SpannableString(title)
            val customTypeface = ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular)
            titleSpannable.setSpan(customTypeface, 0, titleSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            supportActionBar!!.title = titleSpannable
            AppUtils.setActionBarTitle(titleSpannable.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }

    // Selecting a tab by tap or swipe goes through showTab, so each fragment gets its type on its
    // first visit.
    override fun onTabSelected(tab: TabLayout.Tab?) {
        showTab(tab!!.position)
    }

    override fun onTabReselected(p0: TabLayout.Tab?) {

    }

    override fun onTabUnselected(p0: TabLayout.Tab?) {

    }
}
