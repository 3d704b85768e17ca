/*
 * Shows a tabbed scan screen held by a TabPagerAdapter in a ViewPager: a BarcodeScanFragment tab
 * and, for signed-in users, a ScanTagFragment tab. Selecting a tab moves the pager and shows the
 * gallery menu item only on the first tab. The gallery path runs through ImagePicker, decodeImage
 * and BarcodeDecoder, which report back to onSuccess. For codes that link to player or team
 * profiles, the numeric id is cut from the URL path and the matching screen opens. The scanType
 * extra decides how team profiles open.
 */
package com.norvirex.norvirex.user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.barcode.BarcodeDecoder
import app.barcode.BarcodeScanListener
import app.emailverify.BarcodeScanFragment
import app.emailverify.ScanTagFragment
import app.core.image.ImagePicker
import app.logging.core.Logger2
import app.model.pager.TabPagerAdapter
import app.util.AppUtils
import app.util.showSuccessToast
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.team.TeamDetailProfileActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.gms.vision.barcode.Barcode
import java.io.File
import java.io.IOException

class GlobalScanActivityKt : BaseActivity(), TabLayout.OnTabSelectedListener, BarcodeScanListener<Barcode> {

    var tabAdapter: TabPagerAdapter? = null
    /**
     * Tab index to show, taken from the position extra, and 0 when that extra is absent.
     */
    var position: Int = 0
    var scanner: ImagePicker? = null
    private var imagePath: String? = null
    var barcodeProcessor: BarcodeDecoder? = null
    var team: Team? = null
    /**
     * True only while tab 0 is selected. onCreateOptionsMenu reads it to show or hide the gallery
     * item.
     */
    var showGalleryOption = true
    var scanType = "globalScan"

    /**
     * The menu is invalidated first so it is rebuilt, then the pager jumps to position.
     */
    private fun selectDefaultTab() {
        invalidateOptionsMenu()
        val viewPagerTournament = findViewById<ViewPager>(R.id.pager)
        viewPagerTournament!!.currentItem = position
    }

    fun openGallery() {
        scanner?.setMaxSize(1000, 1000)
        scanner?.pickImage(this)
    }

    override fun onSuccess(bitmap: Bitmap?, barcodes: MutableList<Barcode>?) {
        // Every barcode in the list is checked, and since nothing leaves the loop early, each
        // match opens its own profile. Only the player and team prefixes are recognised here.
        if (barcodes?.size!! > 0) {
            barcodes.forEachIndexed { index, barcode ->
                Logger2.log("Barcode  detected! " + barcodes[index].rawValue)
                if (barcode.rawValue != null && !AppUtils.isEmptyString(barcode.rawValue.toString())) {
                    if (barcode.rawValue.toString().startsWith("http://scoreapp.example/player-profile/") || barcode.rawValue.toString().startsWith("https://scoreapp.example/player-profile/")) {
                        openPlayerProfile(barcode.rawValue)
                    } else if (barcode.rawValue.toString().startsWith("http://scoreapp.example/team-profile/") || barcode.rawValue.toString().startsWith("https://scoreapp.example/team-profile/")) {
                        openTeamProfile(barcode.rawValue)
                    }
                }
            }
        } else {
            // An empty list shows the not-found message with player or team filled in.
            showSuccessToast(this, getString(R.string.barcode_not_found, " player or team"))
        }
    }

    override fun onFailure(cause: Exception?) {}

    private fun setupTabs() {
        val adapter = TabPagerAdapter(supportFragmentManager, findViewById<TabLayout>(R.id.tabLayout)!!.tabCount)
        tabAdapter = adapter
        findViewById<TabLayout>(R.id.tabLayout)!!.tabMode = TabLayout.MODE_FIXED
        // The scan page is always index 0. The tag page is added only when the user is not logged
        // out, so a logged-out user gets a single page.
        var topFragment: Fragment = BarcodeScanFragment()
        adapter.addFragment(topFragment, getString(R.string.scan))
        if (!NorviRex.getInstance().isLoggedOut) {
            topFragment = ScanTagFragment()
            adapter.addFragment(topFragment, getString(R.string.my_scan_tag))
        }
        findViewById<ViewPager>(R.id.pager)!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById(R.id.tabLayout)))
        findViewById<ViewPager>(R.id.pager)!!.adapter = adapter
        // An offscreen limit equal to the page count keeps every page's fragment alive while
        // swiping.
        findViewById<ViewPager>(R.id.pager)!!.offscreenPageLimit = adapter.count
        findViewById<TabLayout>(R.id.tabLayout)!!.addOnTabSelectedListener(this)
        // TabLayoutOnPageChangeListener keeps the tabs in step with swipes. This activity, as tab
        // listener, moves the pager when a tab is tapped.
        findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(findViewById<ViewPager>(R.id.pager))
        // The default tab is applied 500 ms later on the current thread's looper, after onCreate
        // returns. For example, position 1 opens the tag page for a signed-in user.
        Handler().postDelayed({
            selectDefaultTab()
        }, 500)

        if (intent.hasExtra("barcodeScanType"))
            scanType = intent.extras?.getString("barcodeScanType").orEmpty()

        // team stays null without this extra. Only the addTeam branch of openTeamProfile uses it.
        if (intent != null && intent.hasExtra("team_name")) {
            team = intent.getParcelableExtra<Team>("team_name")
        }
    }

    /**
     * The decoder is built with this activity, the BarcodeScanListener that receives its results
     * in onSuccess.
     */
    private fun initScanner() {
        barcodeProcessor = BarcodeDecoder(this)
        scanner = ImagePicker(this)
        scanner?.setPickerListener(object : ImagePicker.PickerListener {
            override fun onSuccess(path: String) {
                if (!TextUtils.isEmpty(path)) {
                    Logger2.log("Retrieved image $path")
                    this@GlobalScanActivityKt.imagePath = path
                    decodeImage()
                } else {
                    showSuccessToast(this@GlobalScanActivityKt, getString(R.string.error_select_file))
                }
            }

            override fun onError() {
                showSuccessToast(this@GlobalScanActivityKt, getString(R.string.error_select_file))
            }
        })
    }

    /**
     * finish only schedules the close, so the keyboard hide and transition after it still run.
     * Exceptions are printed and swallowed.
     */
    private fun finishWithResult() {
        try {
            val returnIntent = Intent()
            setResult(RESULT_OK, returnIntent)
            finish()
            AppUtils.hideKeyboard(this)
            AppUtils.finishTransition(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun openPlayerProfile(barcode: String?) {
        // For a path whose segments are player-profile and 1.024, segment 1 becomes 1024 after
        // stripping. A path with fewer than two segments, or with letters left in that segment,
        // opens nothing.
        val uri = Uri.parse(barcode)
        // The id is the second path segment; separator characters are stripped before parsing
        val playerId = uri.pathSegments.getOrNull(1)?.replace(Regex("[-+.^:,]"), "")?.toIntOrNull() ?: return
        AppUtils.openPlayerById(this, playerId, null, null)
    }

    /**
     * A null path or an unreadable file ends the decode with no message.
     */
    private fun decodeImage() {
        try {
            if (imagePath == null) {
                return
            }
            val file = File(imagePath)
            val options = BitmapFactory.Options()
            val bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
            if (bitmap != null) {
                barcodeProcessor?.decode(bitmap)
            }
        } catch (e: IOException) {
            Logger2.log("Error retrieving saved image")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are forwarded, so a cancelled pick never reaches the picker.
        if (resultCode == Activity.RESULT_OK) {
            scanner?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        AppUtils.hideKeyboard(this)
        finishWithResult()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_selection)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        title = getString(R.string.scan_a_code)

        val actionBar: ActionBar? = supportActionBar!!
        actionBar?.elevation = 0f
        actionBar!!.setDisplayHomeAsUpEnabled(true)

        if (intent.hasExtra("position"))
            // When the extras bundle is null, the tab index is set to 0.
            position = if (intent.extras == null) 0 else intent.extras?.getInt("position")!!

        // setupTabs reads the position set just above, so it must come after it.
        setupTabs()
        initScanner()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_scan_tag, menu)
        // Visibility follows showGalleryOption, which onTabSelected updates before it invalidates
        // the menu.
        menu.findItem(R.id.action_gallery).isVisible = showGalleryOption
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finishWithResult()
        } else if (item.itemId == R.id.action_gallery) {
            openGallery();
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        scanner?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        scanner?.onRestoreInstanceState(savedInstanceState)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        scanner?.onSaveInstanceState(outState)
    }

    private fun openTeamProfile(scanResult: String?) {
        val uri = Uri.parse(scanResult)
        // The id is extracted the same way as in openPlayerProfile: segment 1 with - + . ^ : ,
        // removed, then parsed as an integer.
        val teamId = uri.pathSegments.getOrNull(1)?.replace(Regex("[-+.^:,]"), "")?.toIntOrNull()
        if (teamId == null) {
            showSuccessToast(this, getString(R.string.barcode_not_found, " player or team"))
            return
        }

        // globalScan and searchTeam open the team detail screen, with teamId passed as a String
        // extra. addTeam hands the id and the intent's team to AppUtils.openProfile. Any other
        // scanType opens nothing.
        if (scanType == "globalScan" ||
                scanType == "searchTeam") {
            val intent = Intent(this, TeamDetailProfileActivity::class.java)
            intent.putExtra("teamId", teamId.toString() + "")
            startActivity(intent)
        } else if (scanType == "addTeam") {
            AppUtils.openProfile(this, "team", teamId, team, false)
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    /**
     * A tap moves the pager, and the gallery option is kept only for tab 0. invalidateOptionsMenu
     * makes onCreateOptionsMenu run again and apply it.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val currentViewPager = findViewById<ViewPager>(R.id.pager)
        currentViewPager!!.currentItem = tab!!.position
        showGalleryOption = tab.position == 0
        invalidateOptionsMenu()
    }
}
