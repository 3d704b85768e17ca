/*
 * Lists the RepresentativeListModel entries passed under "representativesData" in a vertical
 * RecyclerView. Tapping a row whose serviceId is positive opens ServicesProfileActivity for that
 * service.
 */
package app.model.pager

import android.content.Intent
import com.norvirex.norvirex.booking.ServicesProfileActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.model.RepresentativeListModel
import com.norvirex.norvirex.tournament.RepresentativesAdapter
import com.norvirex.gcc.R

class RepresentativesFragment : Fragment() {
    private var adapter: RepresentativesAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_all_representative, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rvRepresentatives)!!.layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // Arguments are required; a fragment created without them throws here.
        val arguments = this.arguments!!
        val representativeListModels = arguments.getParcelableArrayList<RepresentativeListModel>("representativesData")
        // If the list is missing, the adapter stays null, so the RecyclerView shows nothing and no
        // row can be tapped.
        adapter = representativeListModels?.let {
            RepresentativesAdapter(R.layout.row_representatives, it, activity!!)
        }
        requireView().findViewById<RecyclerView>(R.id.rvRepresentatives)!!.adapter = adapter
        // Taps are detected by a touch listener on the RecyclerView. The listener hands back the
        // adapter, and its data list is read directly.
        requireView().findViewById<RecyclerView>(R.id.rvRepresentatives)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                baseQuickAdapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                // Guards against a missing adapter, an empty list and a negative position coming
                // from the touch listener.
                if (baseQuickAdapter != null && baseQuickAdapter.data.size > 0 && position >= 0) {
                    val serviceId = ((baseQuickAdapter.data as ArrayList<*>)[position] as RepresentativeListModel).serviceId
                    // serviceId is turned into a string for the empty check, so a null id
                    // is ruled out first; the positive-number check below filters the rest.
                    if (serviceId != null && !AppUtils.isEmptyString(serviceId.toString())) {
                        // launch booking service profile
                        if (serviceId!!.toInt() > 0) {
                            // For example, serviceId 42 opens the profile with the extra
                            // "ecosystemId" set to 42, while 0 or below does nothing.
                            val intent = Intent(activity, ServicesProfileActivity::class.java)
                            intent.putExtra("ecosystemId", serviceId)
                            startActivity(intent)
                        }
                    }
                }
            }
        })
    }
}
