/*
 * Shows a scorer's name and score in a dialog and loads that scorer's detail rows from the network
 * into a list. Callers supply arguments carrying the ecosystem id, score and name; onViewCreated
 * reads them, fills the header and starts loadScorerDetails. The request goes through ApiClient2
 * behind a progress dialog. The nested callback parses the JSON array with Gson into the
 * fragment's scorerDetails list, then attaches an adapter to recycleView.
 */
package app.booking.slot

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.booking.ScorerSQSDetailsAdapter
import com.norvirex.norvirex.model.ScorerLeaderboardDetails
import com.norvirex.gcc.R

import app.util.AppUtils
import app.util.showErrorToast
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2

import com.google.gson.Gson
import com.google.gson.JsonElement

import kotlinx.android.synthetic.main.dialog_sqs_detail_fragment.*

import org.json.JSONArray
import org.json.JSONException

class ScorerSqsDialog : DialogFragment() {
    /**
     * These defaults hold when no arguments were set. Missing keys also fall back to 0 and empty
     * strings.
     */
    var ecosystemId = 0
    var sqsScore = ""
    var scorerName = ""
    private var scorerDetails = ArrayList<ScorerLeaderboardDetails>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.dialog_sqs_detail_fragment, container)
        v.setBackgroundResource(R.color.colordialog)

        return v
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            ecosystemId = requireArguments().getInt("ecosystemId")
            sqsScore = requireArguments().getString("extra_sqs_score", "")
            scorerName = requireArguments().getString("extra_scorer_name", "")


        }


        tvTitle.text = scorerName
        tvSubTitle.text = getString(R.string.scorer_sqs_score, sqsScore)
        loadScorerDetails()
    }

    /**
     * Adds the dialog through a plain fragment transaction under the given tag and commits it.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        ft.commit()
    }

    fun loadScorerDetails() {
        // The progress dialog is handed to the callback, which is responsible for dismissing it
        // once the response arrives.
        val progressDialog = AppUtils.showProgressDialog(requireActivity(), true)
        ApiClient2.call(
                "getServicesDetails",
                NorviRex.apiService.ballStatsByInnings(
                        AppUtils.getAccessToken(requireActivity()),
                        NorviRex.getInstance().accessToken2,
                        ecosystemId
                ),
                ScorerDetailsCallback(progressDialog, this)
        )
    }


    fun getScorerDetails(): ArrayList<ScorerLeaderboardDetails> {
        return scorerDetails

    }

    /**
     * Keeps the progress dialog and the fragment so the response can fill the fragment's list and
     * set up its view.
     */
    class ScorerDetailsCallback(private val dialog: Dialog, private val fragment: ScorerSqsDialog) : ApiCallback() {
        override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
            // On an error, the progress dialog is closed and the message toasted before returning,
            // so no parsing happens.
            if (err != null) {
                AppUtils.dismissDialog(dialog)
                Logger2.log("err $err")
                showErrorToast(fragment.activity, err.message ?: "")

                return
            }
            val jsonObject = response!!.data as JsonElement

            try {

                val baseFile = JSONArray(jsonObject.toString())
                Logger2.log("getServicesDetails $baseFile")
                val mResponseObj = Gson()

                // Each array element is mapped with Gson and appended to the existing list. The
                // list is never cleared, so a repeated load adds to the rows already there.
                if (baseFile.length() > 0) {
                    for (j in 0 until baseFile.length()) {

                        fragment.getScorerDetails().add(
                                mResponseObj.fromJson(
                                        baseFile.getJSONObject(j).toString(),
                                        ScorerLeaderboardDetails::class.java
                                )
                        )

                    }
                }
                // An empty result leaves recycleView without an adapter.
                if (fragment.getScorerDetails().size > 0) {
                    val adapter =
                            ScorerSQSDetailsAdapter(
                                    R.layout.raw_scorer_leaderboard_detail,
                                    fragment.getScorerDetails()
                            )
                    fragment.recycleView.adapter = adapter
                }

            } catch (e: JSONException) {
                e.printStackTrace()

            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached after parsing whether it succeeded or threw, so the progress dialog also
            // closes on the success path.
            AppUtils.dismissDialog(dialog)

        }
    }

    companion object {
        /**
         * Returns a dialog with no arguments. Unless the caller sets arguments before showing it,
         * the header and the request use the default values.
         */
        fun create(): ScorerSqsDialog {
            return ScorerSqsDialog()
        }

        fun newInstance(): ScorerSqsDialog = create()
    }


}
