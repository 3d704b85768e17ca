/*
 * Shows a paged list of contacts to invite and a delayed search over them, each backed by its own
 * ContactsToInviteAdapter and RecyclerView. loadContacts and runSearch each fetch a page through
 * ApiClient2 and turn its JSON array into ContactInviteModel rows. On the first reply they build
 * the adapter; after that they replace its data when clearList is set, or append the page. Both
 * share the requesting and canLoadMore flags, and the searching flag decides which of the two
 * onLoadMoreRequested pages. Typing in the search box schedules a SearchTask after a 1500 ms
 * pause, and tapping a row's WhatsApp or SMS control sends an invite through sendInvite.
 */
package app.emailverify

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.ContactInviteModel
import com.norvirex.norvirex.user.ConnectionsActivityKt
import com.norvirex.norvirex.user.adapter.ContactsToInviteAdapter

import app.util.AppUtils
import app.booking.api.ApiClient2
import app.booking.api.ApiCallback
import app.core.main.Analytics
import app.logging.core.Logger2

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import org.json.JSONException

/**
 * Registered as the load-more listener of both adapters, so one callback serves whichever list is
 * scrolling and tells them apart only through searching.
 */
class ContactInviteFragment : Fragment(), BaseQuickAdapter.RequestLoadMoreListener {

  /**
   * Created on the first successful reply in loadContacts and reused after that, so null means no
   * contacts page has arrived yet.
   */
  var contactsAdapter: ContactsToInviteAdapter? = null
  /**
   * Created on the first successful reply in runSearch and then reused; later searches replace its
   * data instead of building a new adapter.
   */
  var searchAdapter: ContactsToInviteAdapter? = null
  private var newUser = false
  private var cityId = 0
  /**
   * False before the first reply and while a request is in flight, and set true once any reply,
   * success or error, is handled. Besides gating paging, it decides whether the full-screen
   * progress bar appears, which happens only when it is false at request time.
   */
  private var canLoadMore = false
  /**
   * Last successful contacts reply; its page info supplies the next page number and datetime
   * cursor for onLoadMoreRequested, and its message feeds the header.
   */
  private var contactsResponse: BaseResponse? = null
  private var searchResponse: BaseResponse? = null
  /**
   * True between sending a page request and handling its reply; onLoadMoreRequested will not page
   * while it is set.
   */
  private var requesting: Boolean = false
  /**
   * Query text of the latest search; runSearch compares its captured copy against this to drop
   * replies for older queries.
   */
  private var searchText: String? = null
  /**
   * True while the search list is in use; it chooses which list onLoadMoreRequested pages.
   */
  private var searching = false
  /**
   * Holds the first page, or the page loaded with clearList set; its size alone decides whether
   * the contacts empty view is shown.
   */
  var contacts = ArrayList<ContactInviteModel>()
  var searchResults = ArrayList<ContactInviteModel>()

  override fun onCreateView(
    inflater: android.view.LayoutInflater, container: android.view.ViewGroup?,
    savedInstanceState: android.os.Bundle?
  ): android.view.View {
    return inflater.inflate(com.norvirex.gcc.R.layout.activity_suggested_players_follow, container, false)
  }

  /**
   * Pages the visible list only when no request is running, a previous reply has been handled and
   * the last response reports a next page. Otherwise the footer is closed after 1500 ms, but only
   * if canLoadMore is true by then; while a request is in flight it stays false, so that reply
   * settles the footer.
   */
  override fun onLoadMoreRequested() {
    Logger2.log("onLoadMoreRequested")

    if (searching) {
      if (!requesting && canLoadMore && searchResponse != null && searchResponse!!.hasPage() && searchResponse!!.page.hasNextPage()) {
        // clearList false makes runSearch append the next page to the current search results.
        runSearch(
          searchResponse!!.page.getNextPage(), searchResponse!!.page.getDatetime(),
          false
        )
      } else {
        Handler().postDelayed(Runnable {
          if (canLoadMore) {
            searchAdapter?.loadMoreEnd(true)
          }
        }, 1500)
      }
    } else if (!requesting && canLoadMore && contactsResponse != null && contactsResponse!!.hasPage()
      && contactsResponse!!.page.hasNextPage()
    ) {
      loadContacts(
          contactsResponse!!.page.nextPage, contactsResponse!!.page.datetime, false
      )
    } else {
      Handler().postDelayed(Runnable {
        if (canLoadMore) {
          contactsAdapter!!.loadMoreEnd(true)
        }
      }, 1500)
    }
  }

  override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupViews()
    setupListeners()
  }

  /**
   * Cancels pending requests under the tags used by loadContacts and sendInvite.
   */
  override fun onStop() {
    ApiClient2.cancelRequest("getContactsInvite")
    ApiClient2.cancelRequest("inviteContact")
    super.onStop()
  }

  fun setupViews() {
    // When the launching intent carries new_user, newUser and cityId come from its extras, with
    // cityId defaulting to 0; otherwise a logged-in user's city is used and a guest keeps 0.
    if (activity!!.intent.hasExtra("new_user")) {
      newUser = activity!!.intent.getBooleanExtra("new_user", true)
      cityId = activity!!.intent.getIntExtra("cityId", 0)
    } else if (!NorviRex.getApp().isGuestLogin) {
      cityId = NorviRex.getApp().currentUser.getCityId()
    }
    requireView().findViewById<LinearLayout>(R.id.layoutBottom)!!.visibility = android.view.View.GONE
    requireView().findViewById<com.norvirex.android.view.Button>(R.id.btnSkip)!!.visibility = android.view.View.GONE

    val linearLayoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
    requireView().findViewById<RecyclerView>(R.id.recycle_news)!!.layoutManager = linearLayoutManager

    requireView().findViewById<RecyclerView>(R.id.rvSearchResult)!!
      .layoutManager =
      LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
    requireView().findViewById<androidx.cardview.widget.CardView>(R.id.viewSearch)!!
      .visibility =
      android.view.View.VISIBLE
  }

  /**
   * Adds the note header only when the last contacts reply has a non-empty message; any failure
   * while building it is logged and the list is shown without a header.
   */
  private fun addHeader() {
    try {
      if (contactsResponse != null) {
        if (!AppUtils.isEmptyString(contactsResponse!!.message)) {
          contactsAdapter!!.addHeaderView(createTitleNoteView())
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  fun createTitleNoteView(): android.view.View {
    val headerView = android.view.LayoutInflater.from(activity!!)
      .inflate(com.norvirex.gcc.R.layout.raw_title_note, null)
    val mBtnNote = headerView.findViewById<android.widget.TextView>(com.norvirex.gcc.R.id.tvNote)
    mBtnNote!!.text = contactsResponse!!.message
    mBtnNote!!.visibility = android.view.View.VISIBLE
    return headerView
  }

  fun loadContacts(
    nextPage: Long?, date: Long?,
    clearList: Boolean
  ) {
    // Callers may reach this after the fragment is detached, when requireView would throw.
    if (!isAdded) {
      return
    }
    // The full-screen spinner shows only for a first load, while canLoadMore is still false; later
    // pages rely on the adapter's footer.
    if (!canLoadMore)
      requireView().findViewById<android.view.View>(R.id.progressBar)!!
        .visibility = android.view.View.VISIBLE

    canLoadMore = false
    requesting = true

    // Asks for 10 contacts per page; nextPage and date are null for the first page and otherwise
    // come from the previous reply's page info.
    var mApiCall = NorviRex.apiService.getContactsToInvite(
      AppUtils.getDeviceId(activity!!),
      NorviRex.getApp().accessToken, nextPage, date, 10
    )

    ApiClient2.call("getContactsInvite", mApiCall, object : ApiCallback() {
      override fun onResponse(errorResponse: ErrorResponse?, body: BaseResponse?) {

        // The reply can arrive after the fragment is detached, when view lookups would fail.
        if (!isAdded) return

        try {
          requireView().findViewById<android.view.View>(R.id.progressBar)!!.visibility =
            android.view.View.GONE
        } catch (e: Exception) {
          e.printStackTrace()
        }
        if(errorResponse != null){
          // error
          canLoadMore = true
          requesting = false
          // A failed next page shows the adapter's retry footer and keeps the rows already loaded;
          // a failed first or reload request replaces the list with the empty view and the
          // server's message.
          if (!clearList && contactsAdapter != null) {
            contactsAdapter!!.loadMoreFail()
          } else {
            updateEmptyView(true, errorResponse.message)
          }
          return
        }

        contactsResponse = body
        Logger2.log("getContactsInvite $body")
        try {
          val jsonArray = body?.jsonArray
          Logger2.log("getContactsInvite$jsonArray")

          val contactInviteModels = ArrayList<ContactInviteModel>()
          // A missing or empty array gives an empty page, not an error, and then falls through to
          // the empty-view check.
          if (jsonArray != null && jsonArray.length() > 0) {
            val jsonArray = jsonArray
            val JsonArrayLength: Int = jsonArray.length()
            var i = 0
            while (i < JsonArrayLength) {
              val jsonObject = jsonArray.getJSONObject(i)
              val model = ContactInviteModel(jsonObject)
              contactInviteModels.add(model)
              i++
            }
          }

          // The first reply builds the adapter around this page and registers the load-more
          // listener. A reply without page info means there is nothing more, so the footer is
          // closed at once.
          if (contactsAdapter == null) {
            contacts.addAll(contactInviteModels)
            contactsAdapter =
              ContactsToInviteAdapter(
                com.norvirex.gcc.R.layout.raw_player_to_invite, contactInviteModels,
                activity!!
              )

            contactsAdapter!!.setEnableLoadMore(true)
            requireView().findViewById<RecyclerView>(R.id.recycle_news)!!.adapter =
              (contactsAdapter)
            contactsAdapter!!.setOnLoadMoreListener(this@ContactInviteFragment, requireView().findViewById(R.id.recycle_news))
            if (contactsResponse != null && !contactsResponse!!.hasPage()) {
              contactsAdapter!!.loadMoreEnd(true)
            }

            addHeader()
          } else {
            // clearList replaces every row; otherwise the page is appended and the footer is reset
            // for the next scroll.
            if (clearList) {
              contactsAdapter!!.data.clear()
              contacts.clear()
              contacts.addAll(contactInviteModels)
              contactsAdapter!!.setNewData(contactInviteModels)
              contactsAdapter!!.setEnableLoadMore(true)
            } else {
              contactsAdapter!!.addData(contactInviteModels)
              contactsAdapter!!.loadMoreComplete()
            }
            // A nextPage of 0 marks the last page. An appended page whose reply says nextPage 0
            // closes the footer, so onLoadMoreRequested fetches nothing more.
            if (contactsResponse != null && contactsResponse!!.hasPage() && contactsResponse!!.page.getNextPage() == 0L) {
              contactsAdapter!!.loadMoreEnd(true)
            }
          }

          // Set only after the adapter is updated, so onLoadMoreRequested cannot start another
          // page before this one is shown.
          canLoadMore = true
          requesting = false

          if (contacts.size == 0) {
            updateEmptyView(true, getString(com.norvirex.gcc.R.string.error_book_ground))
          } else {
            updateEmptyView(false, "")
          }

          // Also covers the first-reply branch above, which only handled a missing page; a first
          // reply with page info and nextPage 0 has its footer closed here.
          if (contactsResponse != null && contactsResponse!!.hasPage() && contactsResponse!!.page.getNextPage() == 0L) {
            contactsAdapter!!.loadMoreEnd(true)
          }
        } catch (e: JSONException) {
          e.printStackTrace()
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
    })
  }

  /**
   * Runs on the Timer's background thread, so the search is posted to the UI thread, and the
   * isAdded check skips it once the fragment is detached.
   */
  private class SearchTask(val fragment: ContactInviteFragment ,val text: Editable) :
    TimerTask() {
    override fun run() {
      if (!fragment.isAdded) {
        return
      }
      fragment.activity!!.runOnUiThread { applySearch(text,fragment) }
    }

    companion object {
      /**
       * Non-empty text starts a fresh search: the flags are reset so runSearch shows the full
       * spinner and replaces the results with clearList true. Empty text returns to the contact
       * list and hides the keyboard.
       */
      fun applySearch(s: Editable,  thisRun: ContactInviteFragment) {
        if (s.toString().length > 0) {
          thisRun.searching = true
          // Stored before the request so runSearch can capture it and later see that a newer query
          // has replaced it.
          thisRun.searchText = thisRun.requireView().findViewById<EditText>(R.id.edtSearch)!!.text!!.toString()
          thisRun.searchResults.clear()

          if (thisRun.searchAdapter != null) {
            thisRun.searchAdapter?.notifyDataSetChanged()
          }
          thisRun.requesting = false
          thisRun.canLoadMore = false
          thisRun.runSearch(null, null, true)
        } else {
          AppUtils.hideKeyboard(thisRun.activity, thisRun.requireView().findViewById<EditText>(R.id.edtSearch))
          thisRun.updateEmptyView(false, "")
          thisRun.searching = false
          thisRun.requireView().findViewById<RecyclerView>(R.id.recycle_news)!!
            .visibility =
            View.VISIBLE
          thisRun.requireView().findViewById<RecyclerView>(R.id.rvSearchResult)!!
            .visibility =
            View.GONE
        }
      }
    }
  }

  fun setupListeners() {
    requireView().findViewById<RecyclerView>(R.id.recycle_news)!!.addOnItemTouchListener(object :
      OnItemClickListener() {
      override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: android.view.View?,
        i: Int
      ) {
        super.onItemChildClick(adapter, view, i)
        // Main-list rows are looked up in contactsAdapter; the search listener below reads from
        // the adapter it is passed.
        val mContactModel = contactsAdapter!!.data[i] as ContactInviteModel
        // Only the WhatsApp icon and the SMS frame send invites; taps on other child views do
        // nothing.
        when {
          view!!.id == com.norvirex.gcc.R.id.ivWhatsApp -> {
            sendInvite(mContactModel, i, "whatsapp")
          }
          view.id == com.norvirex.gcc.R.id.frmInviteSendSMS -> {
            sendInvite(mContactModel, i, "sms")
          }
        }
      }

      override fun onSimpleItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: android.view.View,
        position: Int
      ) {
      }
    })
    requireView().findViewById<RecyclerView>(R.id.rvSearchResult)!!.addOnItemTouchListener(object :
      OnItemClickListener() {
      override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: android.view.View?,
        i: Int
      ) {
        super.onItemChildClick(adapter, view, i)
        val mContactModel = adapter!!.data[i] as ContactInviteModel
        when {
          view!!.id == com.norvirex.gcc.R.id.ivWhatsApp -> {
            sendInvite(mContactModel, i, "whatsapp")
          }
          view.id == com.norvirex.gcc.R.id.frmInviteSendSMS -> {
            sendInvite(mContactModel, i, "sms")
          }
        }
      }

      override fun onSimpleItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: android.view.View,
        position: Int
      ) {
      }
    })

    requireView().findViewById<EditText>(R.id.edtSearch)!!.addTextChangedListener(object :
      TextWatcher {
      // Each keystroke gets a new Timer, and cancelling the old one drops its pending SearchTask,
      // so only text left unchanged for 1500 ms is searched. For example, typing a and then b 1000
      // ms later cancels the first task and searches once, 1500 ms after b.
      internal var timer = Timer()
      internal val delay = 1500L // delay in ms before the search runs

      override fun afterTextChanged(s: Editable) {
        timer.cancel()
        timer = Timer()
        val f = s.toString().length > 0
        // The search list and spinner show at once, before the delayed search starts, and stale
        // search rows are cleared so old results are not shown for the new text.
        if (f) {

          requireView().findViewById<ProgressBar>(R.id.progressBar)!!
            .visibility = View.VISIBLE
          requireView().findViewById<RecyclerView>(R.id.recycle_news)!!
            .visibility =
            View.GONE
          requireView().findViewById<RecyclerView>(R.id.rvSearchResult)!!
            .visibility =
            View.VISIBLE

          if (searchAdapter != null) {
            searchAdapter?.data?.clear()
            searchAdapter?.notifyDataSetChanged()
          }
        } else {
          updateEmptyView(false, "")
          requireView().findViewById<RecyclerView>(R.id.recycle_news)!!
            .visibility =
            View.VISIBLE
          requireView().findViewById<RecyclerView>(R.id.rvSearchResult)!!
            .visibility =
            View.GONE
          requireView().findViewById<ProgressBar>(R.id.progressBar)!!
            .visibility = View.GONE

        }

        timer.schedule(SearchTask(this@ContactInviteFragment,s), delay)
      }

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Clearing the text switches back to the contact list at once instead of waiting for the
        // delayed task.
        if (s.toString().length == 0) {
          searching = false
          requireView().findViewById<RecyclerView>(R.id.recycle_news)!!
            .visibility =
            View.VISIBLE
          requireView().findViewById<RecyclerView>(R.id.rvSearchResult)!!
            .visibility =
            View.GONE
          AppUtils.hideKeyboard(activity, requireView().findViewById<EditText>(R.id.edtSearch))
        }
      }
    })
    requireView().findViewById<android.view.View>(R.id.img_tool_cross)!!
      .setOnClickListener {
        clearSearch(
          it
        )
      }
  }

  fun clearSearch(view: android.view.View) {
    searching = false
    // setText fires the text watcher above, which shows the main list again and schedules a task
    // that takes the empty branch of applySearch.
    requireView().findViewById<EditText>(R.id.edtSearch)!!.setText("")
    requireView().findViewById<RecyclerView>(R.id.recycle_news)!!
      .visibility = android.view.View.VISIBLE
    requireView().findViewById<RecyclerView>(R.id.rvSearchResult)!!
      .visibility = android.view.View.GONE
    AppUtils.hideKeyboard(activity, requireView().findViewById<EditText>(R.id.edtSearch))

    requireView().findViewById<ImageView>(R.id.img_tool_cross)!!.visibility = View.GONE
  }

  /**
   * isVisible true hides the data layout and shows the empty view with the invite image and the
   * message as its title; false does the reverse. It does nothing when detached, and lookup errors
   * are only logged.
   */
  private fun updateEmptyView(isVisible: Boolean, message: String) {
    try {
      if (!isAdded) {
        return
      }

      if (!isVisible) {
        requireView().findViewById<LinearLayout>(R.id.lnrData)!!.visibility =
          View.VISIBLE
        requireView().findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
      } else {
        requireView().findViewById<LinearLayout>(R.id.lnrData)!!.visibility =
          View.GONE
        requireView().findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
        (requireView().findViewById<View>(R.id.ivImage) as AppCompatImageView).setImageResource(
          com.norvirex.gcc.R.drawable.invite_friends
        )
        requireView().findViewById<TextView>(R.id.tvTitle)!!.text = message

        val btnAction = requireView().findViewById<TextView>(R.id.tvDetail)
        btnAction!!.visibility = View.GONE
      }
    } catch (ex: Exception) {
      ex.printStackTrace()
    }
  }

  private fun sendInvite(mContactModel: ContactInviteModel?, position: Int, type: String) {
    if (mContactModel == null) {
      return
    }

    // An already-invited contact sends nothing, so repeated taps on a marked row do not call the
    // API.
    if (mContactModel.isInvite()) return
    // The number sent is countryCode and mobile joined as strings with nothing between them.
    var mApiCall = NorviRex.apiService.inviteContact(
      AppUtils.getDeviceId(activity!!), NorviRex.getApp()
        .accessToken, mContactModel.countryCode + mContactModel.mobile, type
    )

    ApiClient2.call("inviteContact", mApiCall, object : ApiCallback() {
      override fun onResponse(errorMessage: ErrorResponse?, baseResponse: BaseResponse?) {
        if (!isAdded) {
          return
        }

        if (errorMessage != null) {
          Logger2.log("inviteContact $errorMessage")
          return
        }

        // The reply data is read as a Gson JsonObject; for WhatsApp its message field is the text
        // that gets shared.
        val status = baseResponse!!.data!!
        val jsonObject = status as com.google.gson.JsonObject
        Logger2.log("inviteContact $jsonObject")

        if (type.equals("sms", true)) {
          // The tapped model itself is marked, so the row stays correct whichever list is
          // showing when the response arrives.
          mContactModel.setInvite(true)
          searchAdapter?.notifyDataSetChanged()
          contactsAdapter?.notifyDataSetChanged()
        } else if (type.equals("whatsapp", true)) {
          // For WhatsApp the server's message text is opened for sharing to the same joined
          // number; the row is not marked invited, so it can be invited again.
          AppUtils.shareOnWhatsApp(
            activity!!, jsonObject.get("message").asString,
            mContactModel.countryCode + mContactModel.mobile
          )
        }

        // Logs the invite with the hosting activity's source; if the host is not a
        // ConnectionsActivityKt, the cast fails and only the analytics event is skipped.
        try {
          Analytics.getInstance(activity).logEvent(
            "contact_invite_find_friends", arrayOf(
              "source",
              (activity as ConnectionsActivityKt).source,
              "type",
              type
            )
          )
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
    })
  }

  private fun runSearch(
    nextPage: Long?, date: Long?,
    clearList: Boolean
  ) {
    // As in loadContacts, the full spinner shows only when no reply has been handled yet;
    // applySearch sets canLoadMore false for every new query.
    if (!canLoadMore)
    requireView().findViewById<android.view.View>(R.id.progressBar)!!
      .visibility = android.view.View.VISIBLE

    canLoadMore = false
    requesting = true
    // Shows the clear icon in its enabled state whenever a search request goes out.
    requireView().findViewById<android.widget.ImageView>(R.id.img_tool_cross)!!
      .setImageResource(com.norvirex.gcc.R.drawable.ic_clear_enabled)
    requireView().findViewById<android.widget.ImageView>(R.id.img_tool_cross)!!.visibility =
      android.view.View.VISIBLE
    // Captured so the callback can tell whether a newer query has been typed since this request.
    val query = searchText
    // Asks for 12 results per page and uses the same cursor scheme as loadContacts, with null for
    // the first page.
    var d = NorviRex.apiService.searchContactsToInvite(
      AppUtils.getDeviceId(activity), NorviRex.getApp()
        .accessToken, searchText, nextPage, date, 12
    )
    ApiClient2.call("getContactInviteSearch", d, object : ApiCallback() {
      override fun onResponse(errorMessage: ErrorResponse?, baseResponse: BaseResponse?) {

        if (!isAdded) return
        // Drops replies for superseded queries. If jo is sent and then joh, a late reply for jo is
        // ignored here, and the flags are left to the joh request.
        if (query != searchText) return

          requireView().findViewById<android.view.View>(R.id.progressBar)!!.visibility =
            android.view.View.GONE
        AppUtils.hideKeyboard(activity, requireView().findViewById<android.widget.EditText>(R.id.edtSearch))

        if (errorMessage != null) {
          canLoadMore = true
          requesting = false
          if (!clearList && searchAdapter != null) {
            searchAdapter!!.loadMoreFail()
          } else {
            updateEmptyView(true, errorMessage.message)
          }
          return
        }

        searchResponse = baseResponse

        requireView().findViewById<RecyclerView>(R.id.rvSearchResult)!!.visibility =
          View.VISIBLE
        Logger2.log("getContactInviteSearch JSON $baseResponse")
        try {
          val jsonArray = baseResponse?.jsonArray

          val contactsModels = ArrayList<ContactInviteModel>()
          if (jsonArray != null && jsonArray.length() > 0) {
            val jsonArray = jsonArray
            val JsonArrayLength: Int = jsonArray.length()
            var i = 0
            while (i < JsonArrayLength) {
              val jsonObject = jsonArray.getJSONObject(i)
              val model = ContactInviteModel(jsonObject)
              contactsModels.add(model)
              i++
            }
          }

          // Same build, replace or append steps as loadContacts, applied to searchAdapter and
          // searchResults.
          if (searchAdapter == null) {
            searchResults.clear()
            searchResults.addAll(contactsModels)
            searchAdapter =
              ContactsToInviteAdapter(
                com.norvirex.gcc.R.layout.raw_player_to_invite,
                contactsModels, activity!!
              )

            requireView().findViewById<RecyclerView>(R.id.rvSearchResult)!!.adapter =
              (searchAdapter)
            searchAdapter!!.setEnableLoadMore(true)

            searchAdapter!!.setOnLoadMoreListener(this@ContactInviteFragment, requireView().findViewById(R.id.rvSearchResult))
            if (searchResponse != null && !searchResponse!!.hasPage()) {
              searchAdapter?.loadMoreEnd(true)
            }
          } else {
            if (clearList) {
              searchAdapter?.data!!.clear()
              searchResults.clear()
              searchResults.addAll(contactsModels)
              searchAdapter?.setNewData(contactsModels)
              searchAdapter?.setEnableLoadMore(true)
            } else {
              searchAdapter?.addData(contactsModels)
              searchAdapter?.loadMoreComplete()
            }

            if (searchResponse != null && searchResponse!!.hasPage() && searchResponse!!.page.getNextPage() == 0L) {
              searchAdapter?.loadMoreEnd(true)
            }
          }

          canLoadMore = true
          requesting = false

          if (isAdded) {
            // searchResults holds the first or reloaded page; if it is empty, the not-found
            // message is shown.
            if (searchResults.size == 0) {
              updateEmptyView(true, getString(com.norvirex.gcc.R.string.no_team_found))
            } else {
              updateEmptyView(false, "")
            }
          }

        } catch (e: JSONException) {
          e.printStackTrace()
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
    })
  }
}
