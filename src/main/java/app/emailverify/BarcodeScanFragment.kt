/*
 * Hosts a barcode scanner as a child fragment and routes each detected code to a player, team or
 * tournament screen by its URL prefix. onViewCreated builds the scanner from scanMode and
 * cameraFacing. It reads the scan type, team and team id from the host activity's intent,
 * registers itself as listener and adds the scanner to fragment_container. onBarcodeDetected later
 * passes those intent values along, so they hold whatever the intent carried when the view was
 * created.
 */
package app.emailverify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.norvirex.android.barcodescanner.camera.CameraSourcePreview
import com.norvirex.norvirex.model.Team
import com.norvirex.gcc.R
import com.google.android.gms.vision.barcode.Barcode

import app.core.common.barcode.BarcodeScanner
import app.core.common.barcode.ScanMode
import app.util.AppUtils
import app.util.showErrorToast
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_my_match_team_selection.*

class BarcodeScanFragment : Fragment(), BarcodeScanner.Listener  {
    // Read only once, when onViewCreated builds the scanner, so it must be set before the view is
    // created; the value is passed through unchanged.
    var cameraFacing: Int = 0
    var scanMode = ScanMode.SINGLE_AUTO
    var team : Team? = null
    var teamId:Int = 0
    // Forwarded with every opened screen; it stays "globalScan" unless the intent carries
    // barcodeScanType, and becomes an empty string if that extra exists but holds no string.
    var scanType = "globalScan"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_my_match_team_selection, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up button finishes the host activity, yet the method still returns the
            // superclass result rather than true.
            android.R.id.home -> {
                AppUtils.finishActivity(requireActivity())
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val scanner = BarcodeScanner.create(
            scanMode,
            CameraSourcePreview.ScaleType.FIT_CENTER,
            cameraFacing
        )

        if (requireActivity().intent.hasExtra("barcodeScanType")) {
            scanType = requireActivity().intent.extras?.getString("barcodeScanType") ?: ""
        }

        if ((requireActivity().intent != null)) {
            if (requireActivity().intent.hasExtra("team_name")) {
                team = requireActivity().intent.getParcelableExtra("team_name")
            }
        }
        if ((requireActivity().intent != null)) {
            if (requireActivity().intent.hasExtra("teamId")) {
                teamId = requireActivity().intent.getIntExtra("teamId",0)
            }
        }

        // Two views of the inflated layout are hidden; only fragment_container is used here, to
        // hold the scanner.
        btnCreateTeam.visibility = View.GONE
        layoutNoInternet.visibility = View.GONE

        // The listener is set before the transaction is committed, so detections from the scanner
        // come back to this fragment.
        scanner.setListener(this)
        val transaction: FragmentTransaction =
            childFragmentManager.beginTransaction()
        transaction.add(R.id.fragment_container, scanner)
        transaction.commit()
    }

    // Multi-code results are only logged; routing happens in onBarcodeDetected.
    override fun onBarcodesDetected(barcodes: MutableList<out Barcode>?) {
        Logger2.d("BARCODE-SCANNER", "gots in scanner")
    }

    override fun onBarcodeDetected(barcode: Barcode?) {
        Logger2.d("Barcode  detected fragment! ${barcode!!.rawValue!!}")
        barcode.rawValue?.let { it ->
            if (!AppUtils.isEmptyString(it.toString())) {
                if (barcode.rawValue.toString().startsWith("http://sportsapp.example/player-profile/") || barcode.rawValue.toString().startsWith(
                        "https://sportsapp.example/player-profile/"
                    )) {
                    AppUtils.openPlayerProfileFromUrl(activity as AppCompatActivity, barcode.rawValue, scanType,team,true)

                } else if (barcode.rawValue.toString().startsWith("http://sportsapp.example/team-profile/") || barcode.rawValue.toString().startsWith(
                        "https://sportsapp.example/team-profile/"
                    )) {

                    AppUtils.openTeamProfileFromUrl(activity as AppCompatActivity, barcode.rawValue, scanType,teamId,true)

                } else if (barcode.rawValue.toString().startsWith("http://sportsapp.example/tournament/") || barcode.rawValue.toString().startsWith(
                        "https://sportsapp.example/tournament/"
                    )) {
                    AppUtils.openTournamentFromUrl(activity as AppCompatActivity, barcode.rawValue, scanType, true)

                } else {
                    activity?.let {
                        showErrorToast(
                            it,
                            getString(R.string.barcode_not_found, " player or team or tournament")
                        )
                    }
                }
            }
        }
    }

    override fun onScanError(reason: String) {

    }

}
