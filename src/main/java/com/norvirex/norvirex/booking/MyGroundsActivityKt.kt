/*
 * Lists the signed-in user's grounds and lets the user delete, edit or add entries. onCreate sets
 * up the list's click handling, and loadGrounds then fetches the grounds, fills the grounds list
 * and attaches a BookGroundAdapter in edit mode, or shows the empty view when none come back. A
 * delete tap goes through confirmDelete, onDeleteDialogClick and deleteGround, and the row is
 * removed only after the server answers without an error. Both requests store their dialog in the
 * shared progressDialog field. The edit, row-tap and add actions each open another screen and
 * finish this one.
 */
package com.norvirex.norvirex.booking

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.core.content.res.ResourcesCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ScreenCaptureActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.BookGroundModel
import com.google.gson.JsonArray

import app.util.AppUtils
import app.util.showSuccessToast
import app.logging.core.Logger2

import app.data.api.ApiCallback
import app.booking.api.ApiClient2

import org.json.JSONArray
import org.json.JSONException

class MyGroundsActivityKt : ScreenCaptureActivity() {
    /**
     * Holds the progress dialog of the latest request, because loadGrounds and deleteGround each
     * overwrite it before calling the API and dismiss whatever it holds when their answer arrives.
     */
    var progressDialog: Dialog? = null
    /**
     * Stays null until loadGrounds receives at least one ground, which is why deleteGround checks
     * it before notifying.
     */
    private var adapter: BookGroundAdapter? = null
    /**
     * Shared with the adapter, and rows are removed from it by position, so its indices must stay
     * in step with the adapter's rows.
     */
    private var grounds: ArrayList<BookGroundModel> = ArrayList()

    /**
     * Only the positive button starts a server delete. The negative button just closes the dialog,
     * and any other button value does nothing.
     */
    private fun onDeleteDialogClick(coach: BookGroundModel, position: Int, dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                dialog.dismiss()
                deleteGround(coach.groundId, position)
            }

            DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
        }
    }

    /**
     * Calling finish means that leaving the registration screen does not return to this list.
     */
    private fun onAddAcademyClick(view: View) {
        var intent = Intent(this, RegisterAcademyActivityKt::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Sends the ground id as a string along with the device id and access token. On success it
     * removes the row at position, so deleting position 1 of three rows leaves two rows, and the
     * row that was at index 2 moves to index 1.
     */
    private fun deleteGround(groundId: Int, position: Int) {
        val call = NorviRex.apiService.deleteGround(
            AppUtils.getDeviceId(this@MyGroundsActivityKt),
            NorviRex.getInstance().accessToken2,
            "" + groundId!!
        )
        progressDialog = AppUtils.showProgressDialog(this@MyGroundsActivityKt, true)
        ApiClient2.makeApiCall("deleteTeamFromTournament", call, object : ApiCallback {
            override fun handleResult(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                // On failure the list is left as it was and the server's message is shown to the
                // user.
                if (errorResponse != null) {
                    Logger2.debug("err $errorResponse")
                    showSuccessToast(this@MyGroundsActivityKt, errorResponse.message)
                    AppUtils.dismissProgressDialog(progressDialog)
                    return
                }
                // Skips the removal when position is out of range, for example position 3 when
                // only indices 0 to 2 exist.
                if (adapter != null && grounds.size > position) {
                    grounds.removeAt(position)
                    // A full refresh rebinds every row, so the rows after the removed one pick up
                    // their new positions.
                    adapter!!.notifyDataSetChanged()
                }
                // Removing the last ground switches the screen to the empty view.
                if (grounds.isEmpty()) {
                    showHideEmptyView(true, "")
                }


                AppUtils.dismissProgressDialog(progressDialog)
            }
        })
    }

    /**
     * The dialog listener captures position, so that position must still match the grounds list
     * when the user confirms.
     */
    fun confirmDelete(coach: BookGroundModel, position: Int) {
        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            onDeleteDialogClick(coach, position, dialog, which)
        }
        AppUtils.showAlertDialog(
            this,
            getString(R.string.mnu_title_delete),
            getString(R.string.alert_msg_confirmed_delete_academy),
            "YES",
            "NO",
            dialogClickListener,
            true
        )
    }

    /**
     * Passing true shows the empty view with its image, title, detail text and add action, and
     * passing false hides it. errorMessage is never read.
     */
    private fun showHideEmptyView(normalScreen: Boolean, errorMessage: String?) {
        if (normalScreen) {
            findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
            // Loading the blank-state image can throw OutOfMemoryError. Catching it lets the rest
            // of the empty view still be filled in.
            try {
                findViewById<ImageView>(R.id.ivImage)!!.setImageResource(R.drawable.coach_blank_state)
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }

            findViewById<TextView>(R.id.tvTitle)!!.setText(R.string.no_coaches_title)
            findViewById<ImageView>(R.id.ivAction)!!.visibility = View.VISIBLE
            // The action icon opens academy registration and closes this screen.
            findViewById<ImageView>(R.id.ivAction)!!.setOnClickListener { view -> onAddAcademyClick(view) }
            findViewById<TextView>(R.id.tvDetail)!!.setText(R.string.no_coaches_message)
        } else {
            findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
        }
    }

    private fun loadGrounds() {
        val call = NorviRex.apiService.getMyGrounds(
            AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2
        )
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.makeApiCall("get_my_grounds", call, object : ApiCallback {
            override fun handleResult(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                // A failed request is handled the same way as a result with no grounds.
                if (errorResponse != null) {
                    Logger2.debug("err $errorResponse")
                    AppUtils.dismissProgressDialog(progressDialog)
                    showHideEmptyView(true, "")
                    return
                }
                // Expects a successful response to carry a JSON array in data, and the cast throws
                // if it does not.
                val response = baseResponse!!.data as JsonArray
                Logger2.debug("get_my_grounds $response")
                try {
                    // The list is cleared before parsing so that a repeated load does not
                    // duplicate rows.
                    grounds.clear()
                    // Converts the Gson array to org.json so that each element can be passed to
                    // BookGroundModel as a JSONObject.
                    val jsonArray = JSONArray(response.toString())
                    val len = jsonArray.length()
                    if (len > 0) {
                        for (i in 0 until len) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            val coach = BookGroundModel(jsonObject)
                            grounds.add(coach)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                if (grounds.size > 0) {
                    // Each successful load creates a new adapter, but it is always bound to the
                    // same grounds list.
                    adapter = BookGroundAdapter(this@MyGroundsActivityKt, R.layout.raw_book_ground, grounds)
                    adapter!!.isEditMode = true
                    findViewById<RecyclerView>(R.id.rvCoaches)!!.adapter = adapter
                    showHideEmptyView(false, "")
                } else {
                    showHideEmptyView(true, "")
                }

                AppUtils.dismissProgressDialog(progressDialog)
            }
        })
    }

    /**
     * This must run before loadGrounds so that the layout manager and click listener are in place
     * when the adapter arrives.
     */
    private fun setupRecyclerView() {
        findViewById<LinearLayout>(R.id.layBottom)!!.visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvCoaches)!!.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        findViewById<RecyclerView>(R.id.rvCoaches)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // A tap on the delete icon asks for confirmation first. A tap on the edit icon
                // opens ground registration with the ground id and active flag, the same as
                // tapping the row itself.
                if (view!!.id == R.id.ivDelete) {
                    confirmDelete(grounds[position], position)
                } else if (view.id == R.id.ivEdit) {
                    intent = Intent(this@MyGroundsActivityKt, RegisterGroundActivityKt::class.java)
                    intent.putExtra("extra_ground_id", grounds[position].groundId)
                    intent.putExtra("extra_is_active", grounds[position].isActive)
                    startActivity(intent)
                    finish()
                }
            }

            // A plain tap on a row opens the same edit screen as the edit icon.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                intent = Intent(this@MyGroundsActivityKt, RegisterGroundActivityKt::class.java)
                intent.putExtra("extra_ground_id", grounds[position].groundId)
                intent.putExtra("extra_is_active", grounds[position].isActive)
                startActivity(intent)
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must come before the findViewById calls in setupRecyclerView.
        setContentView(R.layout.activity_coaches)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setupRecyclerView()
        // Assigning title goes through the overridden setTitle below, which applies the styling.
        title = getString(R.string.my_grounds)
        loadGrounds()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu resource is shared: the add-coach item is hidden and the add-academy item is
        // shown.
        menuInflater.inflate(R.menu.menu_add_coach, menu)
        val item = menu.findItem(R.id.action_add_coach)
        val itemAddAcademy = menu.findItem(R.id.action_add_academy)
        item.setVisible(false)
        itemAddAcademy.setVisible(true)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> AppUtils.finishActivity(this)
            R.id.action_add_academy -> {
                var intent = Intent(this, RegisterAcademyActivityKt::class.java)
                startActivity(intent)
                finish()
            }
        }
        // Every selected item is still passed to the superclass after it has been handled here.
        return super.onOptionsItemSelected(item)
    }

    /**
     * If an action bar exists, the title is wrapped in a SpannableString with a span built from
     * the roboto_slab_regular font across its full length, then handed to the action bar.
     * Otherwise the default behaviour applies.
     */
    override fun setTitle(titleId: CharSequence?) {
        if (supportActionBar != null) {
            val spannableString = SpannableString(titleId)
            val typeface = ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular)
            spannableString.setSpan(typeface, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            supportActionBar!!.setTitle(spannableString)
            AppUtils.updateActionBarTitle(spannableString.toString(), supportActionBar, this)
        } else {
            super.setTitle(titleId)
        }
    }
}
