/*
 * Lets the user pick a country. The list comes from the fragment arguments when newInstance
 * supplied one; otherwise the view model is asked to load it. Either way, the view model's
 * countryList is observed and each non-null value replaces the adapter contents. A tap reports the
 * country to the listener set through setOnCountrySelectedListener, then triggers the activity's
 * back handling to close the picker.
 */
package ui.country.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import app.ui.base.BaseFragment
import app.ui.extensions.observeNonNull
import app.viewmodel.CountryListViewModel
import com.evtetra.sdk.ui.uimodel.CountryUiModel
import app.databinding.CountryPickerBinding
import ui.country.adapter.CountryAdapter
import ui.country.adapter.OnCountryClickListener

class CountryPickerFragment : BaseFragment<CountryListViewModel, CountryPickerBinding>() {

    companion object {
        fun newInstance(countryList: List<CountryUiModel>): CountryPickerFragment {
            val fragment = CountryPickerFragment()
            val args = Bundle()
            // The as cast throws ClassCastException unless the list passed in is really a
            // java.util.ArrayList. The key must match the one read in countriesArgLazy.
            args.putParcelableArrayList("KEY_COUNTRY_LIST", countryList as ArrayList<CountryUiModel>)
            fragment.arguments = args
            return fragment
        }
    }

    override val viewModelClass: Class<CountryListViewModel> =
        CountryListViewModel::class.java

    /**
     * This is a plain field kept out of the arguments, so after the fragment is recreated it stays
     * null until set again.
     */
    private var listener: OnCountrySelectedListener? = null
    /**
     * Lazy holders keep one adapter and one read of the arguments for the life of the fragment
     * instance, even when its view is recreated.
     */
    private val adapterLazy: Lazy<CountryAdapter> = lazy { CountryAdapter() }
    private val countriesArgLazy: Lazy<ArrayList<CountryUiModel>?> =
        lazy { arguments?.getParcelableArrayList("KEY_COUNTRY_LIST") }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        setBinding(CountryPickerBinding.inflate(inflater, container, false))

        // This must run after setBinding, since it reads binding.recyclerView.
        setupRecyclerView()
        val countriesArg = countriesArgLazy.value
        if (countriesArg != null) {
            // The argument list is shown at once. The observer registered next can still replace
            // it with later view model values.
            adapterLazy.value.submitList(countriesArg)
        } else {
            viewModel.loadCountryList()
        }
        observeCountries()
        return binding.root
    }

    private fun setupRecyclerView() {
        binding.recyclerView.addItemDecoration(
            DividerItemDecoration(
                binding.recyclerView.context, DividerItemDecoration.VERTICAL
            )
        )
        binding.recyclerView.adapter = adapterLazy.value

        adapterLazy.value.listener = object : OnCountryClickListener {
            override fun onCountryClick(view: View, country: CountryUiModel, position: Int) {
                listener?.onCountrySelected(country)
                // The country is reported first; the back press then removes the picker.
                requireActivity().onBackPressed()
            }
        }
    }

    fun setOnCountrySelectedListener(onCountrySelectedListener: OnCountrySelectedListener) {
        this.listener = onCountrySelectedListener
    }

    private fun observeCountries() {
        // Tying the observer to viewLifecycleOwner stops updates when the view is destroyed.
        viewModel.countryList.observeNonNull(viewLifecycleOwner) {
            adapterLazy.value.submitList(it)
        }
    }
}
