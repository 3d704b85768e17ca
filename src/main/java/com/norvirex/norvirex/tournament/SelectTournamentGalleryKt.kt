/*
 * Shows a selectable gallery of images fetched from the server and returns the chosen image to the
 * caller as a saved file path. onCreate calls setupViews, which reads "galleryType" and
 * "galleryFor" from the launching intent, and then loadGallery chooses one of three API calls and
 * fills the adapter. Swipe-to-refresh repeats that load. Tapping an item selects it and shows the
 * Done button, which checks storage permissions before saveSelectedImage starts a
 * SaveTournamentImageTask. The task reports back through the handler, which sets RESULT_OK with
 * the path and closes the screen; a permission grant that arrives later also resumes the save.
 */
package com.norvirex.norvirex.tournament

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.booking.BaseActivity2
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppConstants
import app.util.AppUtils
import app.util.SaveTournamentImageTask
import app.logging.core.Logger2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.GalleryModelKt
import com.norvirex.gcc.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONException
import retrofit2.Call

class SelectTournamentGalleryKt : BaseActivity2(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * The handler acts only on messages whose what equals this value. Nothing here reassigns it,
     * so it stays 0.
     */
    private var requestCode = 0
    var progressDialog: Dialog? = null
    var galleryAdapter: TournamentGalleryAdapterKt? = null
    /**
     * A new task is created on each save in saveSelectedImage. The handler reads its savedPath, so
     * it must be assigned before any message arrives.
     */
    lateinit var download: SaveTournamentImageTask
    /**
     * Set only in onRequestPermissionsResult and never cleared, so after read access is granted
     * once, every later result for this request code also triggers a save.
     */
    private var readPermissionGranted = false
    /**
     * Passed to requestPermissions. onRequestPermissionsResult handles only results that carry it
     * and forwards all others to super.
     */
    private val permissionRequestCode = 1
    /**
     * Shared with the adapter and refilled in place on each load, so the adapter's selected
     * position indexes into it when saving.
     */
    var galleryList=ArrayList<GalleryModelKt>()
    /**
     * "logo" in any case gives a two-column grid and the logo row layout; any other value gives a
     * vertical list with the banner row layout.
     */
    private var galleryType = ""
    /**
     * "tournament" in any case, or exactly "LIVE_STREAM_PROVIDER", selects a dedicated endpoint;
     * any other value falls back to the general gallery call.
     */
    private var galleryFor = ""

    // Returns the saved image path to the caller once the download task reports back
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Messages with any other what are ignored, and the screen stays open.
            if (msg.what == requestCode) {
                if (download != null) {
                    val result = Intent()
                    result.putExtra(AppConstants.EXTRA_IMAGE_PATH, download.savedPath)
                    setResult(Activity.RESULT_OK, result)
                    Logger2.log("getTournamentGallery " + download.savedPath)
                    AppUtils.finishActivity(this@SelectTournamentGalleryKt)
                }
            }
        }
    }

    /**
     * Opens TournamentGroupsActivityKt only when the clicked view is btnPositive; other ids do
     * nothing.
     */
    private val listener = View.OnClickListener { view ->
        if (view.id == R.id.btnPositive) {
            startActivity(Intent(this, TournamentGroupsActivityKt::class.java))
        }
    }

    /**
     * Reloads with the type read at creation. The load callback stops the refresh spinner.
     */
    override fun onRefresh() {
        loadGallery(galleryType)
    }

    /**
     * Returns true when storage access is already granted, or when the OS is below Marshmallow,
     * where permissions are granted at install. Otherwise it shows an explanation dialog and
     * returns false. The request is made only if the user taps btnAction, and the save then
     * continues from onRequestPermissionsResult. Only write and read are ever requested.
     */
    private fun checkStoragePermissions(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            val cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            val listPermissionsNeeded = ArrayList<String>()
            if (writePermission != PackageManager.PERMISSION_GRANTED)
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (readPermission != PackageManager.PERMISSION_GRANTED)
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)

            // For example, if write is granted and read is not, only READ_EXTERNAL_STORAGE goes
            // into the request.
            if (!listPermissionsNeeded.isEmpty()) {
                AppUtils.showPermissionDialog(
                    this, R.drawable.files_graphic, getString(R.string.permission_title), getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now),
                    View.OnClickListener { if (it.id == R.id.btnAction) requestPermissions(listPermissionsNeeded.toTypedArray(), permissionRequestCode) }, false)
                return false
            } else
                return true
        }
        return true
    }

    /**
     * Switches between the list container and the empty view. In the empty case it also hides
     * btnAddOrSearch and sets its label and the message text. In the non-empty case it toggles
     * only the two containers.
     */
    private fun updateEmptyState(isEmpty: Boolean, messageEmpty: String) {
        if (isEmpty) {
            findViewById<RelativeLayout>(R.id.layoutTeamData)!!.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.layoutEmptyView)!!.visibility = View.VISIBLE
            findViewById<Button>(R.id.btnAddOrSearch)!!.visibility = View.GONE

            findViewById<TextView>(R.id.tvMsgEmpty)!!.text = messageEmpty
            findViewById<Button>(R.id.btnAddOrSearch)!!.text = getString(R.string.title_activity_add_rounds)
        } else {
            findViewById<RelativeLayout>(R.id.layoutTeamData)!!.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.layoutEmptyView)!!.visibility = View.GONE
        }
    }

    private fun loadGallery(type: String) {
       // This match ignores case, so "Tournament" also reaches the tournament endpoint; the
       // live-stream check below is exact.
       val callGallery: Call<JsonObject> = if (galleryFor.equals("tournament", true)) {
            NorviRex.apiService.getTournamentGallery(
                AppUtils.getRequestHeaders(this),
                NorviRex.getInstance().accessToken2,type)
        } else if (galleryFor == "LIVE_STREAM_PROVIDER") {
            NorviRex.apiService.getLiveStreamProviderGallery(
                AppUtils.getRequestHeaders(this),
                NorviRex.getInstance().accessToken2,type)
        } else {
            NorviRex.apiService.getGallery(
                AppUtils.getRequestHeaders(this),
                NorviRex.getInstance().accessToken2,type)
        }

        // Shown after the call is built. Both the error path and the success path of the callback
        // dismiss it.
        progressDialog = AppUtils.showProgressDialog(this, true)

        ApiClient2.call("getTournamentGallery", callGallery, object : ApiCallback() {
            override fun handleResult(err: ErrorResponse?, successResponse: BaseResponse?) {
                // The spinner is stopped first so that it clears whether the response failed or
                // succeeded.
                if (findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.isRefreshing) findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.isRefreshing = false

                if (err != null) {
                    Logger2.log("err $err")
                    AppUtils.dismissDialog(progressDialog)
                    val errorMessage = err.message
                    // The server's error message becomes the empty-state text, and the list is
                    // hidden.
                    updateEmptyState(true, errorMessage)
                    return
                }

                // Success data is cast to a Gson JsonArray of strings, then parsed again with
                // org.json so each entry can be read and wrapped in a GalleryModelKt.
                val jsonArray = successResponse!!.data as JsonArray
                Logger2.log("getTournamentGallery $jsonArray")
                try {
                    // The list is cleared before parsing, so a refresh replaces the entries
                    // instead of adding to them. If parsing throws partway through, the entries
                    // added so far are kept.
                    galleryList.clear()
                    val jsonArray = JSONArray(jsonArray.toString())
                    val len = jsonArray.length()
                    for(i in 0 until len)
                    {
                        var s=jsonArray.get(i) as String
                        galleryList.add(GalleryModelKt(s))
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // The adapter is rebuilt and the list shown only when at least one image was
                // parsed.
                if (galleryList.size > 0) {

                    // Logos use image folder "s" with the logo row layout; everything else uses
                    // folder "l" with the banner row layout.
                    if(type.equals("logo",true)){
                        galleryAdapter = TournamentGalleryAdapterKt(R.layout.raw_tournamet_gallery_logo, galleryList, this@SelectTournamentGalleryKt,true)
                        galleryAdapter!!.imageFolder = "s"
                        findViewById<RecyclerView>(R.id.rvTeams)!!.adapter = galleryAdapter
                    }else{
                        galleryAdapter = TournamentGalleryAdapterKt(R.layout.raw_tournamet_gallery_banner, galleryList, this@SelectTournamentGalleryKt,true)
                        galleryAdapter!!.imageFolder = "l"
                        findViewById<RecyclerView>(R.id.rvTeams)!!.adapter = galleryAdapter
                    }


                    updateEmptyState(false, "")
                } else {
                    galleryAdapter?.notifyDataSetChanged()
                    findViewById<Button>(R.id.btnDone)!!.visibility = View.GONE
                    updateEmptyState(true, "")
                }
                AppUtils.dismissDialog(progressDialog)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the fragment_my_match layout, which supplies rvTeams, swipeLayout, btnDone and the
        // empty-state views looked up in this class.
        setContentView(R.layout.fragment_my_match)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = getString(R.string.title_activity_gallery)
        // Must run before loadGallery, because it sets galleryType and galleryFor, which the load
        // depends on.
        setupViews()
        loadGallery(galleryType)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up arrow closes the screen without setting a result.
            android.R.id.home -> AppUtils.finishActivity(this)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                   grantResults: IntArray) {
        if (requestCode == permissionRequestCode) {
            // Results are matched by permission name rather than by fixed index, because the
            // request may hold one or two entries.
            if (grantResults.isNotEmpty()) {
                // Check Permissions Now
                for (i in permissions.indices) {
                    if (permissions[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Logger2.logWithTag("msg", "storage granted")
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                readPermissionGranted = true
                        }
                    } else if (permissions[i] == Manifest.permission.READ_EXTERNAL_STORAGE) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Logger2.logWithTag("msg", "READ granted")
                            readPermissionGranted = true
                        }

                    }
                }
            }

            // Read access decides whether the save resumes; a write grant counts only when read is
            // already held.
            if (readPermissionGranted)
                saveSelectedImage()

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun setupViews() {
        // Both extras must be present as strings, otherwise these casts throw.
        galleryType = intent.extras?.get("galleryType") as String
        galleryFor = intent.extras!!.get("galleryFor") as String
        // Done stays hidden until the first item tap.
        findViewById<Button>(R.id.btnDone)!!.visibility = View.GONE
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setColorSchemeResources(R.color.colorPrimary, R.color.green_background_color, R.color.orange_dark, R.color.blue)
        findViewById<RecyclerView>(R.id.rvTeams)!!.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color_old))

        if(galleryType.equals("logo",true))
            findViewById<RecyclerView>(R.id.rvTeams)!!.layoutManager = GridLayoutManager(this@SelectTournamentGalleryKt, 2)
        else
            findViewById<RecyclerView>(R.id.rvTeams)!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Each tap toggles selection on the tapped item through the adapter and shows Done.
        // galleryAdapter is set only after a non-empty load, which is when there are items to tap.
        findViewById<RecyclerView>(R.id.rvTeams)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                galleryAdapter!!.toggleSelection(position, galleryAdapter!!.data[position])
                findViewById<Button>(R.id.btnDone)!!.visibility = View.VISIBLE
            }
        })

        // When permissions are missing, the save is deferred to onRequestPermissionsResult instead
        // of running here.
        findViewById<Button>(R.id.btnDone)!!.setOnClickListener {
            if (checkStoragePermissions())
                saveSelectedImage()
        }
        findViewById<Button>(R.id.btnAddOrSearch)!!.setOnClickListener { }
    }

    private fun saveSelectedImage() {
        // A negative selected position means nothing is picked, so no download starts. The URL is
        // read from galleryList at the adapter's selected index, which relies on the two lists
        // having the same order.
        if (galleryAdapter!!.selectedPosition >= 0) {

            // The handler given here receives the task's completion message.
            download = SaveTournamentImageTask(this, handler)
            download.execute(galleryList[galleryAdapter!!.selectedPosition].url)
        }
    }
}
